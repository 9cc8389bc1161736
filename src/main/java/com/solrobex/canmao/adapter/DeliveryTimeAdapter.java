/*
 * Shows one row per DeliveryTime as a list of delivery-period choices, each with its name and a
 * tick mark. getView reuses a recycled row through its ViewHolder tag, writes nameStr for the
 * morning, afternoon and evening kinds, shows the tick for items whose isChecked is true, and
 * passes the row, the shared ClickCallBackListener and the position to CommonMethod.itemClick.
 * Selection state lives in the DeliveryTime objects, so the owner updates isChecked and notifies
 * the adapter to redraw.
 */
package com.solrobex.canmao.adapter;

import android.annotation.SuppressLint;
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

/**
 * 送达时间
 * 
 */
public class DeliveryTimeAdapter extends BaseAdapter {

	/** 上下文 */
	private Context mContext;
	/** 数据 */
	private List<DeliveryTime> mList;
	/** 点击事件 */
	private ClickCallBackListener clickCallBackListener;

	public DeliveryTimeAdapter(Context mContext, List<DeliveryTime> mList,
			ClickCallBackListener clickCallBackListener) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		// The list is stored as given, not copied.
		this.clickCallBackListener = clickCallBackListener;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		ViewHolder holder;
		// A new row is inflated only when no recycled view is offered; its holder is kept as the
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.delivery_time_item,
					null);
			holder.timeTV = (TextView) convertView.findViewById(R.id.time_tv);
			holder.tickIV = (ImageView) convertView
					.findViewById(R.id.tick_imageview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DeliveryTime deliveryTime = (DeliveryTime) getItem(position);

		// 各类型均显示 nameStr
		if (DeliveryTime.DELIVERYPERIOD_MORNING == deliveryTime.kind) {
			holder.timeTV.setText(deliveryTime.nameStr);
		} else if (DeliveryTime.DELIVERYPERIOD_AFTERNOON == deliveryTime.kind) {
			holder.timeTV
					.setText(deliveryTime.nameStr);

		} else if (DeliveryTime.DELIVERYPERIOD_EVENING == deliveryTime.kind) {
			holder.timeTV
					.setText(deliveryTime.nameStr);

		}
		// GONE, unlike the INVISIBLE used in the sibling adapters, frees the tick's space, so an
		// unchecked row's label can take the full width.
		if (deliveryTime.isChecked) {
			holder.tickIV.setVisibility(View.VISIBLE);
		} else {
			holder.tickIV.setVisibility(View.GONE);
		}

		// Click wiring runs on each bind, so a recycled row reports its current position.
		CommonMethod.itemClick(convertView, clickCallBackListener, position);
		return convertView;
	}

	class ViewHolder {
		/** 时间 */
		private TextView timeTV;
		/** 时间图标 */
		private ImageView tickIV;

	}
}
