/*
 * Binds each Order in the supplied list to one search_order_item row, filling its text fields from
 * the order and choosing from the order's state which actions are shown. Rows are recycled through
 * a ViewHolder kept as the view's tag, so each bind must set visibility, clickability and
 * listeners again for the current order. Taps on the date, state, phone, print and delivery
 * controls are not handled here. They are passed, with the row position, to the
 * OrderDetailCallBackListener, and do nothing when that listener is null. Each row's line items go
 * to a fresh OverSubItemAdapter on the nested MyListView.
 */
package com.solrobex.canmao.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrobex.canmao.R;
import com.solrobex.canmao.model.Order;
import com.solrobex.canmao.model.OrderItem;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.OrderDetailCallBackListener;
import com.solrobex.canmao.utils.TimeUtil;
import com.solrobex.canmao.utils.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class SearchOrderAdapter extends BaseAdapter {

	// context
	private Context mContext;
	// data list
	private List<Order> mList;
	// over sub item adapter
	private OverSubItemAdapter mAdapter;
	// data
	private List<OrderItem> orderItems = new ArrayList<OrderItem>();
	// listener
	private OrderDetailCallBackListener mBackListener;

	/**
	 * The list is kept by reference, not copied, so changes the caller makes to it show up the
	 * next time the list view asks for a count or a row. The listener may be null; every click
	 * handler checks for that before calling it.
	 */
	public SearchOrderAdapter(Context context, List<Order> list,
			OrderDetailCallBackListener backListener) {
		mContext = context;
		mList = list;
		mBackListener = backListener;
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
		// Every row reports id 0, so the position is the only way to identify a row, and the
		// position is what the callbacks receive.
		return 0;
	}

	/**
	 * The position is final because the anonymous click listeners capture it; the callbacks then
	 * resolve it against the caller's list, not against this row's Order object.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and the findViewById lookups happen only for a new view; a recycled view
		// brings its holder back through the tag, so the binding below has to overwrite anything
		// left from the order it showed before.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.search_order_item,
					null);
			holder.orderNumberSetTV = (TextView) convertView
					.findViewById(R.id.order_number_set_textview);
			holder.orderTimeSetTV = (TextView) convertView
					.findViewById(R.id.order_time_set_textview);
			holder.changeOrderDateLayout = (RelativeLayout) convertView
					.findViewById(R.id.change_order_date_layout);
			holder.changeOrderDateTV = (TextView) convertView
					.findViewById(R.id.change_order_date_textview);
			holder.setStateLayout = (RelativeLayout) convertView
					.findViewById(R.id.set_state_layout);
			holder.orderStateSetTV = (TextView) convertView
					.findViewById(R.id.order_state_set_textview);
			holder.setStateTV = (TextView) convertView
					.findViewById(R.id.cancel_order_textview);
			holder.orderFromSetTV = (TextView) convertView
					.findViewById(R.id.order_from_set_textview);
			holder.orderAddressSetTV = (TextView) convertView
					.findViewById(R.id.order_address_set_textview);
			holder.phoneLayout = (RelativeLayout) convertView
					.findViewById(R.id.phone_layout);
			holder.orderContactorSetTV = (TextView) convertView
					.findViewById(R.id.order_contactor_set_textview);
			holder.orderContactorPhoneSetTV = (TextView) convertView
					.findViewById(R.id.order_contactor_phone_set_textview);
			holder.phoneIV = (ImageView) convertView
					.findViewById(R.id.phone_imageview);
			holder.orderDeliveryTimeSetTV = (TextView) convertView
					.findViewById(R.id.order_delivery_time_set_textview);
			holder.orderRemarkSetTV = (TextView) convertView
					.findViewById(R.id.order_remark_set_textview);
			holder.myListView = (MyListView) convertView
					.findViewById(R.id.mylistview);
			holder.orderTotalSetTV = (TextView) convertView
					.findViewById(R.id.order_total_set_textview);
			holder.transportFeeSetTV = (TextView) convertView
					.findViewById(R.id.transport_fee_set_textview);
			holder.totalCountSetTV = (TextView) convertView
					.findViewById(R.id.total_count_set_textview);
			holder.bookTimeSetTV = (TextView) convertView
					.findViewById(R.id.book_time_set_textview);
			holder.printBtn = (Button) convertView.findViewById(R.id.print_btn);
			holder.overDeliveryBtn = (Button) convertView
					.findViewById(R.id.over_delivery_btn);

			// The holder is stored as the tag so the else branch can get it back; a recycled view
			// without this tag would fail the cast below.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The cast holds because getItem returns the caller's list element unchanged.
		Order order = (Order) getItem(position);
		
		// set order number
		holder.orderNumberSetTV.setText(order.orderCode);
		// This shows planDate concatenated as a raw number, while the delivery-time line below
		// passes the same field through TimeUtil for display.
		holder.orderTimeSetTV.setText(order.planDate + "");
		// set order state
		// 订单状态   1:待发货  2：已发货    3: 已取消     4：确认收货    5：已评价  9：无效 
		
		if (order.state == Order.STATE_UNDELIVERY) {// 待发货
			// In the undelivered state both the change-date and cancel actions are offered and the
			// delivery button is shown; the listeners are set again on each bind because a
			// recycled row may hold ones made for another position.
			holder.orderStateSetTV.setText("待发货");
			// changeOrderDateLayout
			holder.changeOrderDateTV.setVisibility(View.VISIBLE);
			holder.changeOrderDateLayout.setClickable(true);
			holder.changeOrderDateLayout
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mBackListener != null) {
								mBackListener.changeDate(position);
							}
						}
					});

			// setStateLayout
			holder.setStateTV.setVisibility(View.VISIBLE);
			holder.setStateTV.setText("取消订单");
			// Setting a click listener also makes the layout clickable, which restores a row that
			// an earlier bind had set to not clickable.
			holder.setStateLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mBackListener != null) {
						mBackListener.state(position);
					}
				}
			});
			holder.overDeliveryBtn.setVisibility(View.VISIBLE);

		} else if (order.state == Order.STATE_DELIVERED) {// 已发货
			holder.orderStateSetTV.setText("已发货");
			// changeOrderDateLayout
			holder.changeOrderDateTV.setVisibility(View.INVISIBLE);
			// The earlier listener stays attached to a recycled row, so setting clickable to false
			// is what stops a change-date tap from reaching the callback for delivered orders.
			holder.changeOrderDateLayout.setClickable(false);
			// setStateLayout
			holder.setStateTV.setVisibility(View.VISIBLE);
			holder.setStateTV.setText("取消订单");
			holder.setStateLayout.setClickable(true);
			holder.setStateLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mBackListener != null) {
						mBackListener.state(position);
					}

				}
			});
			holder.overDeliveryBtn.setVisibility(View.VISIBLE);

		} else if (order.state == Order.STATE_CANCELLED) {// 已取消
			holder.orderStateSetTV.setText("已取消");
			holder.changeOrderDateTV.setVisibility(View.INVISIBLE);
			holder.setStateTV.setVisibility(View.INVISIBLE);
			holder.changeOrderDateLayout.setClickable(false);
			holder.setStateLayout.setClickable(false);
			// GONE, not INVISIBLE, takes the delivery button out of the layout so it keeps no
			// space; the terminal states below do the same.
			holder.overDeliveryBtn.setVisibility(View.GONE);
		} else if (order.state == Order.STATE_INVALID) {// 无效
			holder.orderStateSetTV.setText("无效");
			holder.changeOrderDateTV.setVisibility(View.INVISIBLE);
			holder.setStateTV.setVisibility(View.INVISIBLE);
			holder.changeOrderDateLayout.setClickable(false);
			holder.setStateLayout.setClickable(false);
			holder.overDeliveryBtn.setVisibility(View.GONE);
		} else if (order.state == Order.STATE_CONFIRMED) {// 确认收货
			holder.orderStateSetTV.setText("确认收货");
			holder.changeOrderDateTV.setVisibility(View.INVISIBLE);
			holder.setStateTV.setVisibility(View.INVISIBLE);
			holder.changeOrderDateLayout.setClickable(false);
			holder.setStateLayout.setClickable(false);
			holder.overDeliveryBtn.setVisibility(View.GONE);
		} else if (order.state == Order.STATE_EVALUATED) {// 已评价
			holder.orderStateSetTV.setText("已评价");
			holder.changeOrderDateTV.setVisibility(View.INVISIBLE);
			holder.setStateTV.setVisibility(View.INVISIBLE);
			holder.changeOrderDateLayout.setClickable(false);
			holder.setStateLayout.setClickable(false);
			holder.overDeliveryBtn.setVisibility(View.GONE);
		} else {
			// A state that matches no constant gets an empty label and every action off, so a
			// recycled row never keeps the label or buttons of the order it showed before.
			holder.orderStateSetTV.setText("");
			holder.changeOrderDateTV.setVisibility(View.INVISIBLE);
			holder.setStateTV.setVisibility(View.INVISIBLE);
			holder.changeOrderDateLayout.setClickable(false);
			holder.setStateLayout.setClickable(false);
			holder.overDeliveryBtn.setVisibility(View.GONE);
		}

		// Unknown order sources clear the text instead of leaving the source shown for an earlier
		// order in the recycled row.
		if (order.orderFrom == Order.ORDERFROM_PERSONAL_WEIXINSHOP) {// 微信个人店
			holder.orderFromSetTV.setText(R.string.person_wx_shop);

		} else if (order.orderFrom == Order.ORDERFROM_PERSONAL_ONLINESHOP) {// 个人网店
			holder.orderFromSetTV.setText(R.string.person_net_shop);
		} else if (order.orderFrom == Order.ORDERFROM_PLATFORM_WEIXINMALL) {// 平台网店
			holder.orderFromSetTV.setText(R.string.platform_net_shop);

		} else {
			holder.orderFromSetTV.setText("");
		}

		// The address is put together by CommonMethod from the site address, county and street
		// fields.
		holder.orderAddressSetTV.setText(CommonMethod.getAddress(
				order.siteAddress, order.county, order.address));

		holder.phoneLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mBackListener != null) {
					mBackListener.call(position);
				}

			}
		});
		holder.orderContactorSetTV.setText(order.receiverName);
		holder.orderContactorPhoneSetTV.setText("  " + order.mobilePhone);
		// The delivery line joins the formatted plan date and a period label built from
		// planPeriod, separated by two spaces.
		holder.orderDeliveryTimeSetTV
				.setText(TimeUtil.getDateStrByDateInt(order.planDate) + "  "
						+ CommonMethod.showNoon(String.valueOf(order.planPeriod)));
		holder.orderRemarkSetTV.setText(order.specialComment);

		// set book time
		holder.bookTimeSetTV.setText(TimeUtil.getTimestampForString(order.orderTimestamp, "yyyy年MM月dd日 HH:mm"));

		// data for myListView
		if (order.orderItems != null && order.orderItems.size() > 0) {
			// The field is overwritten on each bind, so after scrolling it holds only the items of
			// the last row bound; an order without items gets an empty list, so the nested list
			// shows no rows.
			orderItems = order.orderItems;
		} else {
			orderItems = new ArrayList<OrderItem>();
		}
		// A new sub-adapter is built on every bind, including for recycled rows, so the nested
		// list never shows items from the order the row held before.
		mAdapter = new OverSubItemAdapter(mContext, orderItems);
		holder.myListView.setAdapter(mAdapter);

		holder.orderTotalSetTV.setText("¥"
				+ CommonMethod.toDivision100(order.totalAmount));
		holder.transportFeeSetTV.setText("¥"
				+ CommonMethod.toDivision100(order.freight));

		// The total is added before conversion, so the same amounts go through one call: for
		// example totalAmount 1250 and freight 500 pass 1750 to toDivision100.
		holder.totalCountSetTV.setText("¥"
				+ CommonMethod.toDivision100(order.totalAmount + order.freight));

		// The print and delivery listeners are set on every bind whatever the state; for states
		// where the delivery button is GONE it cannot be tapped.
		holder.printBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mBackListener != null) {
					mBackListener.print(position);
				}
			}
		});
		holder.overDeliveryBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mBackListener != null) {
					mBackListener.overDelivery(position);
				}
			}
		});

		return convertView;
	}

	/**
	 * Holds the child views found once at inflation so a rebind needs no findViewById calls; it is
	 * an inner class, not static, so each instance keeps a reference to this adapter.
	 */
	class ViewHolder {
		TextView orderNumberSetTV;// 订单编号设置
		TextView orderTimeSetTV;// 下单时间设置
		RelativeLayout changeOrderDateLayout;// 更改日期layout
		TextView changeOrderDateTV;// 更改日期textview
		RelativeLayout setStateLayout;// 订单状态设置layout
		TextView orderStateSetTV;// 订单状态显示
		TextView setStateTV;// 订单状态未发货状态的时候改动的字段
		TextView orderFromSetTV;// 订单来源设置
		TextView orderAddressSetTV;// 订单地址设置
		RelativeLayout phoneLayout;// 设置电话layout
		TextView orderContactorSetTV;// 订单联系人设置
		TextView orderContactorPhoneSetTV;// 订单设置手机号
		ImageView phoneIV;// 手机图标
		TextView orderDeliveryTimeSetTV;// 订单送货时间设置
		TextView orderRemarkSetTV;// 订单备注设置
		MyListView myListView;
		TextView orderTotalSetTV;// 现价总计
		TextView transportFeeSetTV;// 运费
		TextView totalCountSetTV;// 总计
		TextView bookTimeSetTV;// 下单时间
		Button printBtn;// 打印
		Button overDeliveryBtn;// 发货

	}

}
