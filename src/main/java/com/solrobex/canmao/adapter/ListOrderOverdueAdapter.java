/*
 * Builds one card per past Order, showing its code, dates, status, source, address, contact,
 * remark, order time, an item sub-list and money totals. getView reuses the card's ViewHolder from
 * the view tag, fills each field from the Order, and creates a fresh OverSubItemAdapter for the
 * embedded MyListView on each call. Taps on the date, status, phone, print and finish-delivery
 * areas are forwarded to the OrderDetailCallBackListener with the row position, so the owner looks
 * the order up in its own list and does the work; the adapter changes no order itself.
 */
package com.solrobex.canmao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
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

/**
 * 往日订单Adapter
 * 
 */
public class ListOrderOverdueAdapter extends BaseAdapter {

	/** 上下文 */
	private Context mContext;
	/** 列表数据 */
	private List<Order> mList;
	/** 子ListView适配器 */
	private OverSubItemAdapter mAdapter;
	/**
	 * Receiver of the per-row actions; it may be null, in which case every tap is ignored, because
	 * each click handler checks it first.
	 */
	private OrderDetailCallBackListener mBackListener;
	/**
	 * Reassigned on each getView call to the bound order's items or to a new empty list, so it
	 * reflects only the most recently bound card.
	 */
	private List<OrderItem> orderItems = new ArrayList<OrderItem>();

	public ListOrderOverdueAdapter(Context mContext, List<Order> mList,
			OrderDetailCallBackListener mBackListener) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		// The order list is stored as given; the listener's position arguments index into this
		// same list.
		this.mBackListener = mBackListener;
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
	public View getView(final int position, View convertView, ViewGroup group) {
		ViewHolder holder;
		// The card has many views, so they are looked up once at inflation and kept in the holder
		// stored as the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.list_order_overdue_item, null);
			holder.orderNumberSetTV = (TextView) convertView
					.findViewById(R.id.order_number_set_textview);
			holder.orderTimeSetTV = (TextView) convertView
					.findViewById(R.id.order_time_set_textview);

			holder.changeOrderDateLayout = (RelativeLayout) convertView
					.findViewById(R.id.change_order_date_layout);
			holder.setStateLayout = (RelativeLayout) convertView
					.findViewById(R.id.set_state_layout);
			holder.orderStateSetTV = (TextView) convertView
					.findViewById(R.id.order_state_set_textview);
			holder.setStateTV = (TextView) convertView
					.findViewById(R.id.set_state_textview);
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

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Order order = (Order) getItem(position);
		holder.orderNumberSetTV.setText(order.orderCode);
		// planDate is shown here as its raw number, while the delivery-time line below formats the
		// same value through TimeUtil.
		holder.orderTimeSetTV.setText(order.planDate + "");

		// Handlers are set anew on every bind, so a recycled card reports its current position,
		// not the one it was built for.
		holder.changeOrderDateLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mBackListener != null) {
					mBackListener.changeDate(position);
				}

			}
		});

		holder.setStateLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mBackListener != null) {
					mBackListener.state(position);
				}

			}
		});
		// 订单状态
		if (order.state == Order.STATE_UNDELIVERY) {
			// Any state matching none of the listed constants falls to the last branch and clears
			// the text, so a recycled card never keeps an old status.
			holder.orderStateSetTV.setText("待发货");
		} else if (order.state == Order.STATE_DELIVERED) {
			holder.orderStateSetTV.setText("已发货");
		} else if (order.state == Order.STATE_CANCELLED) {
			holder.orderStateSetTV.setText("已取消");
		} else if (order.state == Order.STATE_CONFIRMED) {
			holder.orderStateSetTV.setText("确认收货");
		} else if (order.state == Order.STATE_EVALUATED) {
			holder.orderStateSetTV.setText("已评价");
		} else if (order.state == Order.STATE_INVALID) {
			holder.orderStateSetTV.setText("无效");
		} else {
			holder.orderStateSetTV.setText("");
		}
		// An orderFrom outside 1 to 3 clears the text.
		if (order.orderFrom == Order.ORDERFROM_PERSONAL_WEIXINSHOP) {
			holder.orderFromSetTV.setText(R.string.person_wx_shop);
		} else if (order.orderFrom == Order.ORDERFROM_PERSONAL_ONLINESHOP) {
			holder.orderFromSetTV.setText(R.string.person_net_shop);
		} else if (order.orderFrom == Order.ORDERFROM_PLATFORM_WEIXINMALL) {
			holder.orderFromSetTV.setText(R.string.platform_net_shop);
		} else {
			holder.orderFromSetTV.setText("");
		}
		// The shown address is whatever CommonMethod.getAddress builds from siteAddress, county
		// and address together.
		holder.orderAddressSetTV.setText(CommonMethod.getAddress(order.siteAddress, order.county, order.address));// 配送地址
		holder.phoneLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mBackListener != null) {
					mBackListener.call(position);
				}
			}
		});
		holder.orderContactorSetTV.setText(order.receiverName);

		holder.orderContactorPhoneSetTV.setText("  " + order.mobilePhone);// 联系电话
		// Delivery time is the TimeUtil date text for planDate, two spaces, then
		// CommonMethod.showNoon of planPeriod as a decimal string; planPeriod 2 is passed as "2".
		holder.orderDeliveryTimeSetTV.setText(TimeUtil
				.getDateStrByDateInt(order.planDate)
				+ "  "
				+ CommonMethod.showNoon(String.valueOf(order.planPeriod)));
		holder.orderRemarkSetTV.setText(order.specialComment);// 特别提示：

		// The pattern gives year, month and day with Chinese unit characters, then hour and minute
		// on a 24-hour clock.
		holder.bookTimeSetTV.setText(TimeUtil.getTimestampForString(
				order.orderTimestamp, "yyyy年MM月dd日 HH:mm"));
		// 商品
		if (order.orderItems != null && order.orderItems.size() > 0) {
			// A null or empty orderItems becomes a new empty list, so the sub-adapter always
			// receives a non-null list.
			orderItems = order.orderItems;
		} else {
			orderItems = new ArrayList<OrderItem>();
		}
		// A new sub-adapter per bind ties each card's item list to its own order even when the
		// card view is recycled.
		mAdapter = new OverSubItemAdapter(mContext, orderItems);
		holder.myListView.setAdapter(mAdapter);
		holder.orderTotalSetTV.setText("¥"
				+ CommonMethod.toDivision100(order.totalAmount));// 商品总价
		holder.transportFeeSetTV.setText("¥"
				+ CommonMethod.toDivision100(order.freight));// 运费
		// The total adds the raw amounts before formatting: totalAmount 2500 plus freight 500
		// passes 3000 to toDivision100.
		holder.totalCountSetTV.setText("¥"
				+ CommonMethod.toDivision100(order.totalAmount + order.freight));// 总计

		// Print and finish-delivery only report the position; the listener does the printing or
		// state change.
		holder.printBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mBackListener != null) {
					mBackListener.print(position);
				}
			}
		});
		holder.overDeliveryBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mBackListener != null) {
					mBackListener.overDelivery(position);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView orderNumberSetTV;// 订单号码
		private TextView orderTimeSetTV;// 订单时间
		private RelativeLayout changeOrderDateLayout;// 改变订单日期
		private RelativeLayout setStateLayout;// 设置状态
		private TextView orderStateSetTV;// 订单状态
		private TextView setStateTV;// 设置状态
		private TextView orderFromSetTV;// 订单来源
		private TextView orderAddressSetTV;// 配送地址内容
		private RelativeLayout phoneLayout;// 电话布局
		private TextView orderContactorSetTV;// 订单联系人
		private TextView orderContactorPhoneSetTV;// 订单电话
		private ImageView phoneIV;// 电话
		private TextView orderDeliveryTimeSetTV;// 配送时间
		private TextView orderRemarkSetTV;// 特别提示
		private MyListView myListView;// 商品列表listview
		private TextView orderTotalSetTV;// 商品总价
		private TextView transportFeeSetTV;// 运费
		private TextView totalCountSetTV;// 总计
		private TextView bookTimeSetTV;// 下单时间
		private Button printBtn;// 打印按钮
		private Button overDeliveryBtn;// 配送完毕按钮
	}
}
