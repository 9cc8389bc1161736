/*
 * Lists the items of one order, one row per OrderItem showing product name, quantity and line
 * price; OverAdapter creates one per order card and hands it that order's item list.
 */
package com.solrobex.canmao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrobex.canmao.R;
import com.solrobex.canmao.model.OrderItem;
import com.solrobex.canmao.utils.CommonMethod;

import java.util.List;

public class OverSubItemAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * Must be non-null because getCount sizes it directly; OverAdapter passes an empty list when
	 * an order has no items.
	 */
	private List<OrderItem> mList;
	
	public OverSubItemAdapter(Context context,List<OrderItem>list) {
		this.mContext = context;
		this.mList = list;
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

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.over_fragment_sub_item, null);
			holder.nameTV = (TextView)convertView.findViewById(R.id.name_textview);
			holder.numberTV = (TextView)convertView.findViewById(R.id.number_textview);
			holder.priceTV = (TextView)convertView.findViewById(R.id.price_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderItem orderItem = (OrderItem)getItem(position);
		holder.nameTV.setText(orderItem.productName);
		// Quantity is shown as x, then the count, then the piece unit, coloured with the orange
		// colour resource on every bind.
		holder.numberTV.setText("x"+orderItem.boughtNum+"件");
		holder.numberTV.setTextColor(mContext.getResources().getColor(R.color.orange));
		// The line price is boughtNum times price passed to CommonMethod.toDivision100, e.g. 3
		// items at 450 give 1350.
		holder.priceTV.setText("¥"+CommonMethod.toDivision100(orderItem.boughtNum*orderItem.price));
		
		return convertView;
	}

	class ViewHolder {
		TextView nameTV;
		TextView numberTV;
		TextView priceTV;
	}
}
