/*
 * Binds each Order to an over_fragment_item row that shows the order's details, line items and
 * totals, with a state label worked out from both the order's state and its source. Rows are
 * recycled through a ViewHolder kept as the view's tag, so each bind sets the label and the state
 * marker's visibility again. Taps on the state area and the phone area are passed, with the row
 * position, to a DoubleCallBackListener, which may be null, in which case taps do nothing.
 */
package com.solrobex.canmao.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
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

public class ToReceiveGoodsAdapter extends BaseAdapter {
	// context
	private Context mContext;
	// data list
	private List<Order> mList;
	// over sub item adapter
	private OverSubItemAdapter mAdapter;
	// data
	private List<OrderItem> orderItems = new ArrayList<OrderItem>();
	private DoubleCallBackListener doubleCallBackListener;


	/**
	 * The order list is kept by reference, so the caller's later changes to it are what getCount
	 * and getItem see.
	 */
	public ToReceiveGoodsAdapter(Context context, List<Order> list, DoubleCallBackListener doubleCallBackListener) {
		mContext = context;
		mList = list;
		this.doubleCallBackListener = doubleCallBackListener;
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
		// All rows report id 0; callbacks identify rows by position only.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views and lookups are created only for a new row; a recycled row reuses its holder, and
		// every field is rebound below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.over_fragment_item, null);
			holder.orderNumberSetTV = (TextView) convertView.findViewById(R.id.order_number_set_textview);
			holder.orderTimeSetTV = (TextView) convertView.findViewById(R.id.order_time_set_textview);
			holder.setStateLayout = (RelativeLayout) convertView.findViewById(R.id.set_state_layout);
			holder.orderStateSetTV = (TextView) convertView.findViewById(R.id.order_state_set_textview);
			holder.setStateTV =(TextView)convertView.findViewById(R.id.set_state_textview);
			holder.orderFromSetTV = (TextView) convertView.findViewById(R.id.order_from_set_textview);
			holder.orderAddressSetTV = (TextView) convertView.findViewById(R.id.order_address_set_textview);
			holder.phoneLayout = (RelativeLayout)convertView.findViewById(R.id.phone_layout);
			holder.orderContactorSetTV = (TextView) convertView.findViewById(R.id.order_contactor_set_textview);
			holder.orderContactorPhoneSetTV = (TextView) convertView.findViewById(R.id.order_contactor_phone_set_textview);
			holder.phoneIV = (ImageView)convertView.findViewById(R.id.phone_imageview);
			holder.orderDeliveryTimeSetTV = (TextView) convertView.findViewById(R.id.order_delivery_time_set_textview);
			holder.orderRemarkSetTV = (TextView) convertView.findViewById(R.id.order_remark_set_textview);
			holder.myListView = (MyListView) convertView.findViewById(R.id.mylistview);
			holder.orderTotalSetTV = (TextView) convertView.findViewById(R.id.order_total_set_textview);
			holder.transportFeeSetTV = (TextView) convertView.findViewById(R.id.transport_fee_set_textview);
			holder.totalCountSetTV = (TextView) convertView.findViewById(R.id.total_count_set_textview);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Order order = (Order) getItem(position);
		
		// set order number
		holder.orderNumberSetTV.setText(order.orderCode);
		// Unlike the delivery line further down, this formats planDate with an explicit pattern.
		holder.orderTimeSetTV.setText(TimeUtil.getDateStrByDateInt(order.planDate, "yyyy年MM月dd日"));

		// The state-area listener is attached for every order, whatever its state, so the callback
		// receives taps on rows where the marker text is hidden as well; hiding the marker does
		// not stop the layout from being clicked.
		holder.setStateLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (doubleCallBackListener != null) {
					doubleCallBackListener.state(position);
				}

			}
		});
		
		// This first pass sets the label and the marker from the state alone, showing the marker
		// only for delivered orders; the source check below can then overwrite both.
		if (order.state == Order.STATE_UNDELIVERY) {// 待发货
			holder.orderStateSetTV.setText("待发货");
			holder.setStateTV.setVisibility(View.INVISIBLE);
		} else if (order.state == Order.STATE_DELIVERED) {// 已发货
			holder.orderStateSetTV.setText("已发货");
			holder.setStateTV.setVisibility(View.VISIBLE);
		} else if (order.state == Order.STATE_CANCELLED) {// 已取消
			holder.orderStateSetTV.setText("已取消");
			holder.setStateTV.setVisibility(View.INVISIBLE);
		} else if (order.state == Order.STATE_CONFIRMED) {// 确认收货
			holder.orderStateSetTV.setText("确认收货");
			holder.setStateTV.setVisibility(View.INVISIBLE);
		} else if (order.state == Order.STATE_EVALUATED) {// 已评价
			holder.orderStateSetTV.setText("已评价");
			holder.setStateTV.setVisibility(View.INVISIBLE);
		} else if (order.state == Order.STATE_INVALID) {// 无效
			holder.orderStateSetTV.setText("无效");
			holder.setStateTV.setVisibility(View.INVISIBLE);
		} else {
			holder.orderStateSetTV.setText("");
			holder.setStateTV.setVisibility(View.INVISIBLE);
		}

		// The source decides the final label: for the personal WeChat shop source the state label
		// is always cleared and the marker hidden, whatever the state. For the personal online
		// shop a delivered order keeps the delivered label and shows the marker. For the platform
		// mall a delivered order is relabelled as awaiting confirmation; for example state
		// STATE_DELIVERED with source ORDERFROM_PLATFORM_WEIXINMALL ends with that label and a
		// visible marker. Any other source clears both the source and the state text.
		if (order.orderFrom == Order.ORDERFROM_PERSONAL_WEIXINSHOP) {// 微信个人店
			holder.orderFromSetTV.setText(R.string.person_wx_shop);
			holder.orderStateSetTV.setText("");
			holder.setStateTV.setVisibility(View.INVISIBLE);
		} else if (order.orderFrom == Order.ORDERFROM_PERSONAL_ONLINESHOP) {// 个人网店
			holder.orderFromSetTV.setText(R.string.person_net_shop);
			// For other states this source keeps whatever the state pass above set.
			if(order.state == Order.STATE_DELIVERED){
				holder.orderStateSetTV.setText("已发货");
				holder.setStateTV.setVisibility(View.VISIBLE);
			}
			
		} else if (order.orderFrom == Order.ORDERFROM_PLATFORM_WEIXINMALL) {// 平台网店
			holder.orderFromSetTV.setText(R.string.platform_net_shop);
			if(order.state == Order.STATE_DELIVERED){
				holder.orderStateSetTV.setText("待确认");
				holder.setStateTV.setVisibility(View.VISIBLE);
				
			}
		} else {
			holder.orderFromSetTV.setText("");
			holder.orderStateSetTV.setText("");
			holder.setStateTV.setVisibility(View.INVISIBLE);
		}
		
		holder.orderAddressSetTV.setText(CommonMethod.getAddress(order.siteAddress, order.county, order.address));
		
		// The phone listener is set again on each bind so a recycled row calls back with its
		// current position, not the one it was made for.
		holder.phoneLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(doubleCallBackListener != null){
					doubleCallBackListener.call(position);
				}
				
			}
		});
		holder.orderContactorSetTV.setText(order.receiverName);
		holder.orderContactorPhoneSetTV.setText("  "+order.mobilePhone);
		holder.orderDeliveryTimeSetTV.setText(TimeUtil.getDateStrByDateInt(order.planDate)+"  "+ CommonMethod.showNoon(String.valueOf(order.planPeriod)));
		holder.orderRemarkSetTV.setText(order.specialComment);
		
		//data for myListView
		if (order.orderItems != null && order.orderItems.size() > 0) {
			// The shared field is replaced on every bind; an order with a null or empty item list
			// gets a new empty list, so the nested list shows no rows instead of items from an
			// earlier order.
			orderItems = order.orderItems;
		} else {
			orderItems = new ArrayList<OrderItem>();
		}

		// Each bind builds a new sub-adapter for the nested list, so recycled rows never show
		// stale line items.
		mAdapter = new OverSubItemAdapter(mContext, orderItems);
		holder.myListView.setAdapter(mAdapter);

		holder.orderTotalSetTV.setText("¥" + CommonMethod.toDivision100(order.totalAmount));
		holder.transportFeeSetTV.setText("¥" + CommonMethod.toDivision100(order.freight));

		// The goods total and freight are added before conversion, so toDivision100 gets one sum,
		// for example 1250 + 500 = 1750.
		holder.totalCountSetTV.setText("¥" + CommonMethod.toDivision100(order.totalAmount + order.freight));

		return convertView;
	}

	/**
	 * Caches the child views found at inflation so rebinding skips findViewById; it has no print
	 * or delivery button fields because this row layout is not given any here.
	 */
	class ViewHolder {
		TextView orderNumberSetTV;// 订单编号设置
		TextView orderTimeSetTV;// 下单时间设置
		RelativeLayout setStateLayout;// 订单状态设置layout
		TextView orderStateSetTV;// 订单状态显示
		TextView setStateTV;//订单状态未发货状态的时候改动的字段
		TextView orderFromSetTV;// 订单来源设置
		TextView orderAddressSetTV;// 订单地址设置
		RelativeLayout phoneLayout;//设置电话layout
		TextView orderContactorSetTV;// 订单联系人设置
		TextView orderContactorPhoneSetTV;//订单设置手机号
		ImageView phoneIV;//手机图标
		TextView orderDeliveryTimeSetTV;// 订单送货时间设置
		TextView orderRemarkSetTV;// 订单备注设置
		MyListView myListView;
		TextView orderTotalSetTV;// 现价总计
		TextView transportFeeSetTV;// 运费
		TextView totalCountSetTV;// 总计

	}

}
