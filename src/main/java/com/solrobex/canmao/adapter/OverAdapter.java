/*
 * Binds each Order in the given list to an order card showing number, date, state label, source,
 * address, contact, delivery slot, remark, a nested list of its items and the money totals. The
 * state label is first picked from order.state and may then be overwritten by the branch on
 * order.orderFrom, which also decides whether the set-state text is shown. Taps on the state area
 * and the phone area are forwarded by row position to the DoubleCallBackListener as state(pos) and
 * call(pos); with a null listener both taps do nothing. Each bind builds a fresh
 * OverSubItemAdapter for the card's nested list.
 */
package com.solrobex.canmao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrobex.canmao.R;
import com.solrobex.canmao.model.Order;
import com.solrobex.canmao.model.OrderItem;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.DoubleCallBackListener;
import com.solrobex.canmao.utils.TimeUtil;
import com.solrobex.canmao.utils.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class OverAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, and getCount and getItem read it on every call, so changes to the
	 * caller's list appear after notifyDataSetChanged.
	 */
	private List<Order> mList;
	/**
	 * Overwritten on every bind with the items of the order being bound, so it holds the last
	 * bound order's items rather than those of any fixed row.
	 */
	private List<OrderItem>orderItems = new ArrayList<OrderItem>();
	/**
	 * Also replaced on each bind; each card's nested list keeps its own instance through
	 * setAdapter.
	 */
	private OverSubItemAdapter mAdapter;
	private DoubleCallBackListener doubleCallBackListener;

	public OverAdapter(Context context, List<Order> list,DoubleCallBackListener doubleCallBackListener) {
		this.mContext = context;
		this.mList = list;
		this.doubleCallBackListener = doubleCallBackListener;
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

	/**
	 * pos is final so the click listeners created below can capture it.
	 */
	public View getView(final int pos, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.over_fragment_item, null);
			holder.orderNumberSetTV = (TextView)convertView.findViewById(R.id.order_number_set_textview);
			holder.orderTimeSetTV = (TextView)convertView.findViewById(R.id.order_time_set_textview);
			holder.setStateLayout = (RelativeLayout)convertView.findViewById(R.id.set_state_layout);
			holder.orderStateSetTV = (TextView)convertView.findViewById(R.id.order_state_set_textview);
			holder.setStateTV = (TextView)convertView.findViewById(R.id.set_state_textview);
			holder.orderFromSetTV = (TextView)convertView.findViewById(R.id.order_from_set_textview);
			holder.orderAddressSetTV = (TextView)convertView.findViewById(R.id.order_address_set_textview);
			holder.phoneLayout = (RelativeLayout)convertView.findViewById(R.id.phone_layout);
			holder.orderContactorSetTV = (TextView)convertView.findViewById(R.id.order_contactor_set_textview);
			holder.orderContactorPhoneSetTV = (TextView)convertView.findViewById(R.id.order_contactor_phone_set_textview);
			holder.phoneIV = (ImageView)convertView.findViewById(R.id.phone_imageview);
			holder.orderDeliveryTimeSetTV = (TextView)convertView.findViewById(R.id.order_delivery_time_set_textview);
			holder.orderRemarkSetTV = (TextView)convertView.findViewById(R.id.order_remark_set_textview);
			holder.myListView = (MyListView)convertView.findViewById(R.id.mylistview);
			holder.orderTotalSetTV = (TextView)convertView.findViewById(R.id.order_total_set_textview);
			holder.transportFeeSetTV = (TextView)convertView.findViewById(R.id.transport_fee_set_textview);
			holder.totalCountSetTV = (TextView)convertView.findViewById(R.id.total_count_set_textview);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Order order = (Order) getItem(pos);
		holder.orderNumberSetTV.setText(order.orderCode);
		// planDate is formatted as year, month and day with Chinese unit characters; the same
		// value feeds the delivery line below in the default format.
		holder.orderTimeSetTV.setText(TimeUtil.getDateStrByDateInt(order.planDate,"yyyy年MM月dd日"));
		// A new listener is set on each bind so a recycled card reports its current position, not
		// the one it was first built for.
		holder.setStateLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (null!=doubleCallBackListener) {
					doubleCallBackListener.state(pos);
				}
			}
		});
		// Hidden first so a recycled card never keeps the set-state text from a previous order;
		// only two source branches below show it again.
		holder.setStateTV.setVisibility(View.INVISIBLE);
		// Maps each known state to its label (pending shipment, shipped, cancelled, receipt
		// confirmed, reviewed, invalid); any other value clears the label.
		if (order.state ==Order.STATE_UNDELIVERY ) {
			holder.orderStateSetTV.setText("待发货");
		}
		else if (order.state == Order.STATE_DELIVERED) {
			holder.orderStateSetTV.setText("已发货");
		}
		else if (order.state == Order.STATE_CANCELLED) {
			holder.orderStateSetTV.setText("已取消");
		}
		else if (order.state == Order.STATE_CONFIRMED) {
			holder.orderStateSetTV.setText("确认收货");
		}
		else if (order.state == Order.STATE_EVALUATED) {
			holder.orderStateSetTV.setText("已评价");
		}
		else if (order.state == Order.STATE_INVALID) {
			holder.orderStateSetTV.setText("无效");
		}
		else {
			holder.orderStateSetTV.setText("");
		}
		// This runs after the state mapping and can override it: personal WeChat shop orders never
		// show a state label, and orders from an unknown source clear both the source and state
		// labels.
		if (order.orderFrom == Order.ORDERFROM_PERSONAL_WEIXINSHOP) {
			holder.orderFromSetTV.setText(R.string.person_wx_shop);
			holder.orderStateSetTV.setText("");
			holder.setStateTV.setVisibility(View.INVISIBLE);
		}
		
		else if (order.orderFrom == Order.ORDERFROM_PERSONAL_ONLINESHOP) {
			holder.orderFromSetTV.setText(R.string.person_net_shop);
			// For personal online shop orders only the delivered state shows the set-state text;
			// other states keep the label chosen above.
			if (order.state==Order.STATE_DELIVERED) {
				holder.orderStateSetTV.setText("已发货");
				holder.setStateTV.setVisibility(View.VISIBLE);
			}
		}
		
		else if (order.orderFrom == Order.ORDERFROM_PLATFORM_WEIXINMALL) {
			holder.orderFromSetTV.setText(R.string.platform_net_shop);
			// Delivered platform orders show an awaiting-confirmation label in place of the
			// shipped label and also show the set-state text.
			if (order.state==Order.STATE_DELIVERED) {
				holder.orderStateSetTV.setText("待确认");
				holder.setStateTV.setVisibility(View.VISIBLE);
			}
		}
		else {
			holder.orderFromSetTV.setText("");
			holder.orderStateSetTV.setText("");
			holder.setStateTV.setVisibility(View.INVISIBLE);
		}
		holder.orderAddressSetTV.setText(CommonMethod.getAddress(order.siteAddress, order.county, order.address));
		holder.phoneLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (null!=doubleCallBackListener) {
					doubleCallBackListener.call(pos);
				}
			}
		});
		holder.orderContactorSetTV.setText(order.receiverName);
		// Two leading spaces are put before the number.
		holder.orderContactorPhoneSetTV.setText("  "+order.mobilePhone);
		// planPeriod is turned into a string before CommonMethod.showNoon, and the result follows
		// the date after two spaces.
		holder.orderDeliveryTimeSetTV.setText(TimeUtil.getDateStrByDateInt(order.planDate)+"  "+CommonMethod.showNoon(String.valueOf(order.planPeriod)));
		holder.orderRemarkSetTV.setText(order.specialComment);
		// A null or empty item list becomes a new empty list, so the nested adapter always gets a
		// non-null list to size.
		if (order.orderItems!=null&&order.orderItems.size()>0) {
			orderItems = order.orderItems;
		} else {
			orderItems = new ArrayList<OrderItem>();
		}
		mAdapter = new OverSubItemAdapter(mContext, orderItems);
		holder.myListView.setAdapter(mAdapter);
		// Amounts go through CommonMethod.toDivision100 and get the yuan sign; the grand total
		// adds totalAmount and freight before conversion, e.g. 1250 and 300 pass 1550.
		holder.orderTotalSetTV.setText("¥"+CommonMethod.toDivision100(order.totalAmount));
		holder.transportFeeSetTV.setText("¥"+CommonMethod.toDivision100(order.freight));
		holder.totalCountSetTV.setText("¥"+CommonMethod.toDivision100(order.totalAmount+order.freight));
		return convertView;
	}

	/**
	 * Caches the card's views on the row's tag so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		TextView orderNumberSetTV;
		TextView orderTimeSetTV;
		RelativeLayout setStateLayout;
		TextView orderStateSetTV;
		TextView setStateTV;
		TextView orderFromSetTV;
		TextView orderAddressSetTV;
		RelativeLayout phoneLayout;
		TextView orderContactorSetTV;
		TextView orderContactorPhoneSetTV;
		ImageView phoneIV;
		TextView orderDeliveryTimeSetTV;
		TextView orderRemarkSetTV;
		MyListView myListView;
		TextView orderTotalSetTV;
		TextView transportFeeSetTV;
		TextView totalCountSetTV;
	}
}
