/*
 * Binds each pending order to one inflated row that shows its code, planned date, state, source,
 * address, contact, delivery slot, remark, order time, line items and money totals. Rows are
 * recycled through a ViewHolder stored as the view's tag, so child views are looked up only when a
 * new row is inflated. Each click target in the row passes the row position to the
 * OrderDetailCallBackListener through changeDate, state, call, print or overDelivery, and is
 * skipped when no listener was given. The order's line items fill a nested list through a new
 * OverSubItemAdapter built on every bind.
 */
package com.solrobex.canmao.adapter;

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
 * 待处理订单
 */
public class ListOrderWaitAdapter extends BaseAdapter {
    private Context mContext;
    private List<Order> mList;
    private OrderDetailCallBackListener mBackListener;
    /**
     * Shared by all rows: replaced on every getView call with the item list of the order being
     * bound, so between calls it holds the last bound order's items.
     */
    private List<OrderItem> orderItems = new ArrayList<OrderItem>();
    /**
     * Also replaced on every bind, so between calls it refers to the nested adapter of the last
     * bound row.
     */
    private OverSubItemAdapter mAdapter;

    /**
     * The order list is stored by reference, so edits made to it by the caller show after
     * notifyDataSetChanged; a null listener is allowed because every click handler checks for it.
     */
    public ListOrderWaitAdapter(Context context, List<Order> mList, OrderDetailCallBackListener mCallBackListener) {
        this.mContext = context;
        this.mList = mList;
        this.mBackListener = mCallBackListener;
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
        // Every row reports id 0, so rows are told apart only by position, which is also what
        // every callback receives.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views are looked up once; a recycled row gets the
        // same holder back through getTag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.list_order_wait_item, null);
            //订单编号
            holder.orderNumberSetTV = (TextView) convertView.findViewById(R.id.order_number_set_textview);
            //计划送达时间
            holder.orderTimeSetTV = (TextView) convertView.findViewById(R.id.order_time_set_textview);
            holder.changeOrderDateLayout = (RelativeLayout) convertView.findViewById(R.id.change_order_date_layout);
            holder.setStateLayout = (RelativeLayout) convertView.findViewById(R.id.set_state_layout);
            //订单状态
            holder.orderStateSetTV = (TextView) convertView.findViewById(R.id.order_state_set_textview);
            holder.setStateTV = (TextView) convertView.findViewById(R.id.set_state_textview);
            //订单来源
            holder.orderFromSetTV = (TextView) convertView.findViewById(R.id.order_from_set_textview);
            //订单地址
            holder.orderAddressSetTV = (TextView) convertView.findViewById(R.id.order_address_set_textview);
            holder.phoneLayout = (RelativeLayout) convertView.findViewById(R.id.phone_layout);
            //联系人
            holder.orderContactorSetTV = (TextView) convertView.findViewById(R.id.order_contactor_set_textview);
            //联系人电话
            holder.orderContactorPhoneSetTV = (TextView) convertView.findViewById(R.id.order_contactor_phone_set_textview);
            holder.phoneIV = (ImageView) convertView.findViewById(R.id.phone_imageview);
            //送达时间
            holder.orderDeliveryTimeSetTV = (TextView) convertView.findViewById(R.id.order_delivery_time_set_textview);
            //备注
            holder.orderRemarkSetTV = (TextView) convertView.findViewById(R.id.order_remark_set_textview);
            holder.myListView = (MyListView) convertView.findViewById(R.id.mylistview);
            //总计
            holder.orderTotalSetTV = (TextView) convertView.findViewById(R.id.order_total_set_textview);
            //运费
            holder.transportFeeSetTV = (TextView) convertView.findViewById(R.id.transport_fee_set_textview);
            //合计
            holder.totalCountSetTV = (TextView) convertView.findViewById(R.id.total_count_set_textview);
            //预定时间
            holder.bookTimeSetTV = (TextView) convertView.findViewById(R.id.book_time_set_textview);
            holder.printBtn = (Button) convertView.findViewById(R.id.print_btn);
            holder.overDeliveryBtn = (Button) convertView.findViewById(R.id.over_delivery_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getItem returns the order at this position, so position must be within 0 to getCount() -
        // 1.
        Order order = (Order) this.getItem(position);
        holder.orderNumberSetTV.setText(order.orderCode);
        // The raw planDate number is shown with no formatting, unlike the delivery time field
        // below, which formats it through TimeUtil.
        holder.orderTimeSetTV.setText(order.planDate + "");
        // Listeners are set again on every bind so the captured position belongs to the current
        // order rather than to the order this recycled row showed before.
        holder.changeOrderDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBackListener != null) {
                    mBackListener.changeDate(position);
                }
            }
        });
        holder.setStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBackListener != null) {
                    mBackListener.state(position);
                }
            }
        });
        //状态：1待发货,2已发货,3已取消,4确认收货,5已评价,9无效
        if (order.state == Order.STATE_UNDELIVERY) {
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
        //订单来源：1，个人微店 2，个人网店 3，平台网店
        if (order.orderFrom == Order.ORDERFROM_PERSONAL_WEIXINSHOP) {
            holder.orderFromSetTV.setText(R.string.person_wx_shop);
        } else if (order.orderFrom == Order.ORDERFROM_PERSONAL_ONLINESHOP) {
            holder.orderFromSetTV.setText(R.string.person_net_shop);
        } else if (order.orderFrom == Order.ORDERFROM_PLATFORM_WEIXINMALL) {
            holder.orderFromSetTV.setText(R.string.platform_net_shop);
        } else {
            holder.orderFromSetTV.setText("");
        }
        // The shown address is built by CommonMethod.getAddress from siteAddress, county and
        // address, in that order.
        holder.orderAddressSetTV.setText(CommonMethod.getAddress(order.siteAddress, order.county, order.address));
        holder.phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBackListener != null) {
                    mBackListener.call(position);
                }
            }
        });
        holder.orderContactorSetTV.setText(order.receiverName);
        holder.orderContactorPhoneSetTV.setText("  " + order.mobilePhone);
        // The delivery slot is the formatted planDate, two spaces, then planPeriod turned into a
        // string and passed to CommonMethod.showNoon.
        holder.orderDeliveryTimeSetTV.setText(TimeUtil.getDateStrByDateInt(order.planDate) + "  " + CommonMethod.showNoon(String.valueOf(order.planPeriod)));
        holder.orderRemarkSetTV.setText(order.specialComment);
        // orderTimestamp is formatted with a year-month-day hour:minute pattern that uses Chinese
        // date markers.
        holder.bookTimeSetTV.setText(TimeUtil.getTimestampForString(order.orderTimestamp, "yyyy年MM月dd日 HH:mm"));

        // An order whose orderItems is null or empty gets a new empty list, so the nested list is
        // emptied instead of keeping a recycled row's items.
        if (order.orderItems != null && order.orderItems.size() > 0) {
            orderItems = order.orderItems;
        } else {
            orderItems = new ArrayList<OrderItem>();
        }
        // A new nested adapter is built on each bind, because the nested list must show this
        // order's items even when the row view is reused.
        mAdapter = new OverSubItemAdapter(mContext, orderItems);
        holder.myListView.setAdapter(mAdapter);
        holder.orderTotalSetTV.setText("¥" + CommonMethod.toDivision100(order.totalAmount));
        holder.transportFeeSetTV.setText("¥" + CommonMethod.toDivision100(order.freight));
        // The grand total adds totalAmount and freight before conversion; for example, totalAmount
        // 2500 and freight 500 pass 3000 to toDivision100.
        holder.totalCountSetTV.setText("¥" + CommonMethod.toDivision100(order.totalAmount + order.freight));
        holder.printBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBackListener != null) {
                    mBackListener.print(position);
                }
            }
        });
        holder.overDeliveryBtn.setOnClickListener(new View.OnClickListener() {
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
     * Caches the row's child views so a recycled row skips the findViewById lookups; it is created
     * once per inflated row.
     */
    class ViewHolder {
        TextView orderNumberSetTV, orderTimeSetTV, orderStateSetTV, setStateTV, orderFromSetTV;
        TextView orderAddressSetTV, orderContactorSetTV, orderContactorPhoneSetTV, orderDeliveryTimeSetTV;
        TextView orderRemarkSetTV, orderTotalSetTV, transportFeeSetTV, totalCountSetTV, bookTimeSetTV;
        RelativeLayout phoneLayout, changeOrderDateLayout, setStateLayout;
        ImageView phoneIV;
        MyListView myListView;
        Button printBtn, overDeliveryBtn;
    }
}
