/*
 * Shows one row per ReserveTime as a list of advance-booking choices, each with a label and a tick
 * mark. getView reuses a recycled row through its ViewHolder tag, builds the label from the
 * reserve flag and the hours or days strings, shows the tick when isChecked is set, and hands the
 * row, the shared ClickCallBackListener and the position to CommonMethod.itemClick.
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
import com.solrobex.canmao.model.ReserveTime;
import com.solrobex.canmao.utils.ClickCallBackListener;
import com.solrobex.canmao.utils.CommonMethod;

import java.util.List;

/**
 * 预约时间
 * 
 */
public class BookInAdvanceAdapter extends BaseAdapter {
	/** 上下文 */
	private Context mContext;
	/** 数据集合 */
	private List<ReserveTime> mList;
	/** 点击事件 */
	private ClickCallBackListener clickCallBackListener;

	public BookInAdvanceAdapter(Context mContext, List<ReserveTime> mList,
			ClickCallBackListener clickCallBackListener) {
		super();
		this.mContext = mContext;
		// The list is stored as given, so the caller's later changes to it appear after
		// notifyDataSetChanged.
		this.mList = mList;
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
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered; its holder is stored as the tag
		// so later binds skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.book_in_advance_item, null);
			holder.timeTV = (TextView) convertView.findViewById(R.id.time_tv);
			holder.tickIV = (ImageView) convertView
					.findViewById(R.id.tick_imageview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ReserveTime reserveTime = (ReserveTime) getItem(position);
		// 0:关闭；1:开启
		if (ReserveTime.COMMON_NO.equals(reserveTime.reserve)) {
			holder.timeTV.setText(R.string.no_book_in_advance);
		} else if (ReserveTime.COMMON_YES.equals(reserveTime.reserve)) {
			// 前端显示单位小时或天
			// 如果 hours 不为空，显示 XX 小时
			if (0 != reserveTime.aheadHoursStr.length()
					&& "-99".equals(reserveTime.aheadDaysStr)) {
				holder.timeTV.setText(reserveTime.aheadHoursStr + "小时");
			}
			// 如果是 -99,days 不为空，显示 XX 天
			if ("-99".equals(reserveTime.aheadHoursStr)
					&& 0 != reserveTime.aheadDaysStr.length()) {
				holder.timeTV.setText(reserveTime.aheadDaysStr + "天");
			}
		}
		if (reserveTime.isChecked) {
			// INVISIBLE keeps the tick's space, so labels line up whether or not a row is chosen.
			holder.tickIV.setVisibility(View.VISIBLE);
		} else {
			holder.tickIV.setVisibility(View.INVISIBLE);
		}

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
