/*
 * Fills the shared order-list screen with overdue orders. It supplies the layout, the title and
 * the row adapter, and listOrders asks the server for one page of them by shop id.
 */
package com.solrobex.canmao.ui.first;

import android.os.Bundle;

import com.solrobex.canmao.R;
import com.solrobex.canmao.adapter.ListOrderOverdueAdapter;
import com.solrobex.canmao.utils.OrderUrlUtil;

/**
 * 已过期订单：the to-ship orders whose plan time has passed (WaitFragment's "已过期" group).
 */
public class ListOrderOverdueActivity extends OrderListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.layout.list_order_overdue, getString(R.string.order_overdue),
				new ListOrderOverdueAdapter(this, mList, this));
		// startRefresh goes through onRefresh, which sets currentPage to 1 and loads the first
		// page.
		xListView.startRefresh();
	}

	@Override
	protected void listOrders() {
		httpGetRequest(OrderUrlUtil.getListOrderOverdueUrl(sp.getInt("SHOPID", 0), currentPage, PAGE_SIZE), OrderUrlUtil.API_LIST_ORDER_OVERDUE);
	}
}
