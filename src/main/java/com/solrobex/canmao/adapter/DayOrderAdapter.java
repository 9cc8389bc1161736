/*
 * Keeps DayDealAdapter's rows and click wiring and overrides only the time hook, so each row shows
 * when the order was placed instead of when it was delivered.
 */
package com.solrobex.canmao.adapter;

import android.content.Context;

import com.solrobex.canmao.model.Order;
import com.solrobex.canmao.utils.ClickCallBackListener;

import java.util.List;

/** Orders placed on a day: the rows of DayDealAdapter with the time the order was placed. */
public class DayOrderAdapter extends DayDealAdapter {

	public DayOrderAdapter(Context mContext, List<Order> mList, ClickCallBackListener clickCallBackListener) {
		super(mContext, mList, clickCallBackListener);
	}

	@Override
	protected long time(Order order) {
		return order.orderTimestamp;
	}
}
