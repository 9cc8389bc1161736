/*
 * Lists the orders of the to-ship group passed in the intent. The title shows the group's date and
 * period, and each page request sends that same date and period.
 */
package com.solrobex.canmao.ui.first;

import android.os.Bundle;

import com.solrobex.canmao.R;
import com.solrobex.canmao.adapter.ListOrderWaitAdapter;
import com.solrobex.canmao.model.OrderPrepareStat;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.OrderUrlUtil;
import com.solrobex.canmao.utils.TimeUtil;

/**
 * 待发货订单：the orders of one to-ship group (plan date and period) of WaitFragment.
 */
public class ListOrderWaitActivity extends OrderListActivity {
	private OrderPrepareStat orderPrepareStat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This extra must be present: both the title and every page request read it.
		orderPrepareStat = (OrderPrepareStat) getIntent().getSerializableExtra("orderPrepareStat");
		initView(R.layout.list_order_wait, TimeUtil.getDateStrByDateInt(orderPrepareStat.prepareDate) + "  "
				+ CommonMethod.showNoon(String.valueOf(orderPrepareStat.preparePeriod)),
				new ListOrderWaitAdapter(this, mList, this));
		xListView.startRefresh();
	}

	@Override
	protected void listOrders() {
		// The shop id falls back to 0 when none is stored. The fixed "1", together with the
		// group's date and period, narrows the list.
		httpGetRequest(OrderUrlUtil.getListOrderDayUrl(sp.getInt("SHOPID", 0), "1", orderPrepareStat.prepareDate,
				orderPrepareStat.preparePeriod, currentPage, PAGE_SIZE), OrderUrlUtil.API_LIST_ORDER_DAY);
	}
}
