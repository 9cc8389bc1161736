/*
 * Shows one row per DeliveryService as a list of selectable delivery options, each with its name
 * and a tick mark. getView reuses a recycled row through its ViewHolder tag, writes nameStr, shows
 * the tick only for the item whose isChecked is true, and passes the row, the shared
 * ClickCallBackListener and the position to CommonMethod.itemClick. Which item is checked is
 * decided by whoever owns the list, not by this adapter.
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
import com.solrobex.canmao.model.DeliveryService;
import com.solrobex.canmao.utils.ClickCallBackListener;
import com.solrobex.canmao.utils.CommonMethod;

import java.util.List;

/**
 * 配送服务
 * 
 */
public class DeliveryServiceAdapter extends BaseAdapter {
	/** 上下文 */
	private Context mContext;
	/** 数据集合 */
	private List<DeliveryService> mList;
	/** 点击事件 */
	private ClickCallBackListener clickCallBackListener;

	public DeliveryServiceAdapter(Context mContext,
			List<DeliveryService> mList,
			ClickCallBackListener clickCallBackListener) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		// The list is stored as given, so flipping isChecked in it and notifying the adapter
		// redraws the ticks.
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
		// A new row is inflated only when no recycled view is offered; the holder goes into the
		// tag so later binds reuse the looked-up views.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.delivery_service_item, null);
			holder.timeTV = (TextView) convertView.findViewById(R.id.time_tv);
			holder.tickIV = (ImageView) convertView
					.findViewById(R.id.tick_imageview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DeliveryService deliveryService = (DeliveryService) getItem(position);
		holder.timeTV.setText(deliveryService.nameStr);
		// INVISIBLE keeps the tick's space, so names stay aligned between chosen and unchosen
		// rows.
		if (deliveryService.isChecked) {
			holder.tickIV.setVisibility(View.VISIBLE);
		} else {
			holder.tickIV.setVisibility(View.INVISIBLE);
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
