/*
 * Shows a list of DeliveryTime options, each row with its name and a tick when that option is
 * checked. The checked state lives in each DeliveryTime's isChecked flag, so the caller updates
 * those flags and refreshes the adapter. Row taps are wired through CommonMethod.itemClick with
 * the row position and the given ClickCallBackListener.
 */
package com.solrobex.canmao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrobex.canmao.R;
import com.solrobex.canmao.model.DeliveryTime;
import com.solrobex.canmao.utils.ClickCallBackListener;
import com.solrobex.canmao.utils.CommonMethod;

import java.util.List;

public class PickupTimeAdapter extends BaseAdapter {

	private Context mContext;
	private List<DeliveryTime> mList;
	private ClickCallBackListener clickCallBackListener;

	public PickupTimeAdapter(Context context, List<DeliveryTime> list,ClickCallBackListener clickCallBackListener) {
		this.mContext = context;
		this.mList = list;
		this.clickCallBackListener = clickCallBackListener;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int pos, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.delivery_time_item, null);
			holder.timeTV = (TextView) convertView.findViewById(R.id.time_tv);
			holder.tickIV = (ImageView) convertView.findViewById(R.id.tick_imageview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DeliveryTime deliveryTime = (DeliveryTime) getItem(pos);
		// The name is set only for the morning, afternoon and evening kinds, and all three use the
		// same nameStr field; a row of any other kind keeps whatever text its view last had.
		if (DeliveryTime.DELIVERYPERIOD_MORNING == deliveryTime.kind) {
			holder.timeTV.setText(deliveryTime.nameStr);
		}
		else if (DeliveryTime.DELIVERYPERIOD_AFTERNOON == deliveryTime.kind) {
			holder.timeTV.setText(deliveryTime.nameStr);
		}
		else if (DeliveryTime.DELIVERYPERIOD_EVENING == deliveryTime.kind) {
			holder.timeTV.setText(deliveryTime.nameStr);
		}

		// Tick visibility is set in both branches; GONE also removes the tick's space when the
		// option is unchecked.
		if (deliveryTime.isChecked) {
			holder.tickIV.setVisibility(View.VISIBLE);
		}
		else {
			holder.tickIV.setVisibility(View.GONE);
		}
		// Called on every bind so a recycled row is rewired to its current position.
		CommonMethod.itemClick(convertView, clickCallBackListener, pos);

		return convertView;
	}

	class ViewHolder {
		TextView timeTV;
		ImageView tickIV;
	} 
}
