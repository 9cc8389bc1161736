/*
 * Searches orders by order-code text across the state list "1,2,3,4,5,9". The search button stores
 * the encoded text and triggers a refresh, and every page request sends that stored text.
 */
package com.solrobex.canmao.ui.first;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.solrobex.canmao.R;
import com.solrobex.canmao.adapter.SearchOrderAdapter;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.OrderUrlUtil;

/**
 * 搜索订单：orders of every state whose order code contains the typed text.
 */
public class SearchOrderActivity extends OrderListActivity {
	private EditText autoTV;// 订单号
	/**
	 * A refresh before any search sends "null", the same as an empty search.
	 */
	private String orderCodeLikeStr = "null";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.layout.search_order, getString(R.string.search_order), new SearchOrderAdapter(this, mList, this));
		autoTV = (EditText) findViewById(R.id.auto_textview);
		findViewById(R.id.search_textview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 空串按"null"查询，即不限订单号；other text goes as one encoded path segment
				String str = CommonMethod.getETText(autoTV);
				// Uri.encode escapes spaces and slashes, so "A 1" is sent as "A%201".
				orderCodeLikeStr = str.length() > 0 ? Uri.encode(str) : "null";
				// Goes through onRefresh, which starts the results again at page 1.
				xListView.startRefresh();
			}
		});
	}

	@Override
	protected void listOrders() {
		httpGetRequest(OrderUrlUtil.getSearchByConditionsGetUrl(sp.getInt("SHOPID", 0), "1,2,3,4,5,9",
				orderCodeLikeStr, currentPage, PAGE_SIZE, 0), OrderUrlUtil.API_SEARCH_BY_CONDITIONS_get);
	}
}
