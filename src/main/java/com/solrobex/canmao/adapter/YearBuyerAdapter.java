/*
 * Shows one row per ShopStatDisplay with a month label and that month's buyer increment, recycling
 * row views through a ViewHolder kept in the view tag.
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
import com.solrobex.canmao.utils.TimeUtil;

import java.util.List;

public class YearBuyerAdapter extends BaseAdapter{
	private List<ShopStatDisplay> mList;
	private Context mContext;
	private ClickCallBackListener clickCallBackListener;
	public YearBuyerAdapter(Context mContext,List<ShopStatDisplay> mList,ClickCallBackListener clickCallBackListener){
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
		// Row ids are always 0; this adapter never reads them.
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.common_buyer_item, null);
			holder.nameTV = (TextView) convertView.findViewById(R.id.name_tv);
			holder.describeTV = (TextView) convertView.findViewById(R.id.describe_tv);
			convertView.setTag(holder); 
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopStatDisplay display=(ShopStatDisplay) getItem(position);
		// statMonth is an int in yyyyMM form, such as 202403, and TimeUtil.getDMByDateInt is given
		// that input pattern and the MM月 output pattern. A null month clears the label so that a
		// recycled row keeps no old month.
		if (display.statMonth!= null) {
			int statDateInt=display.statMonth.intValue();
			String statMonthStr=TimeUtil.getDMByDateInt(statDateInt, "yyyyMM", "MM月");
			holder.nameTV.setText(statMonthStr);
		}else {
			holder.nameTV.setText("");
		}
		// A null increment shows 0人 rather than the text null that string concatenation would
		// produce.
		if(display.buyerIncrement!=null){
			holder.describeTV.setText(display.buyerIncrement+"人");
		}else {
			holder.describeTV.setText("0人");	
		}
		return convertView;

	}
	class ViewHolder {
		TextView nameTV;
		TextView describeTV;
	}
}
