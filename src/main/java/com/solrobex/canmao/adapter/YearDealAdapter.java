/*
 * Lists one row per ShopStatDisplay with a month label and that month's bargain order count and
 * amount, using the common_dmy_item layout and a ViewHolder in the view tag for recycling.
 */
package com.solrobex.canmao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrobex.canmao.R;
import com.solrobex.canmao.model.ShopStatDisplay;
import com.solrobex.canmao.utils.ClickCallBackListener;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.TimeUtil;

import java.util.List;

public class YearDealAdapter extends BaseAdapter{
	private List<ShopStatDisplay> mList;
	private Context mContext;
	private ClickCallBackListener clickCallBackListener;
	public YearDealAdapter(Context mContext,List<ShopStatDisplay> mList,ClickCallBackListener clickCallBackListener){
		this.mContext=mContext;
		this.mList=mList;
		this.clickCallBackListener=clickCallBackListener;
	}
	@Override
	public int getCount() {
		return mList.size();
	}
	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.common_dmy_item, null);
			holder.nameTV = (TextView) convertView.findViewById(R.id.name_tv);
			holder.describeTV = (TextView) convertView.findViewById(R.id.describe_tv);
			convertView.setTag(holder); 
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopStatDisplay display=(ShopStatDisplay) getItem(position);
		// The yyyyMM month, for example 202403, goes to TimeUtil.getDMByDateInt with the MM月
		// output pattern; without a month the label is blanked so that recycled text does not
		// linger.
		if (display.statMonth!= null) {
			int statDateInt=display.statMonth.intValue();
			String statMonthStr=TimeUtil.getDMByDateInt(statDateInt, "yyyyMM", "MM月");
			holder.nameTV.setText(statMonthStr);
		}else {
			holder.nameTV.setText("");
		}
		// The count and the amount must both be present; if either is null the row falls back to
		// 0单/¥0.00. Otherwise the amount's int value goes through CommonMethod.toDivision100, so a
		// count of 3 reads as 3单/¥ followed by that result.
		if(display.bargainOrderNum!=null&&display.bargainOrderAmount!=null){
			holder.describeTV.setText(display.bargainOrderNum+"单/¥"+CommonMethod.toDivision100(display.bargainOrderAmount.intValue()));
		}else {
			holder.describeTV.setText("0单/¥0.00");
		}
		return convertView;

	}
	class ViewHolder {
		TextView nameTV;
		TextView describeTV;
	}
}
