/*
 * Shows a paged, pull-to-refresh list of one day's orders for the shop id kept in preferences,
 * under a header filled from the "display" and "dateStr" intent extras. onRefresh clears the list
 * and asks for page 1. httpResponse hands the matching reply to dayorderHandler, which sets
 * maxPage from totalCount and appends orders not already shown. onLoadMore moves to the next page
 * and sends a request only while that page does not pass maxPage.
 */
package com.solrobex.canmao.ui.four;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.solrobex.canmao.R;
import com.solrobex.canmao.adapter.DayOrderAdapter;
import com.solrobex.canmao.model.Order;
import com.solrobex.canmao.model.ShopStatDisplay;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.CountUrlUtil;
import com.solrobex.canmao.utils.TimeUtil;
import com.solrobex.canmao.utils.ToastUtil;
import com.solrobex.canmao.utils.TopBarClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

public class DayOrderActivity extends DMYItemActivity implements IXListViewRefreshListener, IXListViewLoadMore {
	
	private DayOrderAdapter mAdapter;
	private XListView xListView;
	private View headView;
	private List<Order> mList = new ArrayList<Order>();
	
	private ShopStatDisplay display;
	private String timeStr;
	private String dateStr;
	private String dataJson;
	/**
	 * Holds the totalCount of the last reply that had one; maxPage is computed from it after each
	 * parse.
	 */
	private String totalCountStr = "1";
	/**
	 * Stays -1 until onCreate, then takes the "num" extra or 0; listOrderedDay passes num + 1 to
	 * TimeUtil as the day offset.
	 */
	public int num = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.day_deal);
		sp = CommonMethod.initSharedPreferences(this, sp);
		display = (ShopStatDisplay) getIntent().getSerializableExtra("display");
		timeStr = getIntent().getStringExtra("timeStr");
		dateStr = getIntent().getStringExtra("dateStr");
		num = getIntent().getIntExtra("num", 0);
		// The header must exist before initHeadView and setHeadOrderView fill it, and before
		// initView attaches it to the list.
		headView = View.inflate(this, R.layout.common_dmy_item_head, null);
		initTop();
		initHeadView(headView);
		setHeadOrderView(dateStr, display);
		initView();
	}
	
	private void initTop(){
		initTopBar();
		initCenterTV(R.string.count_order);
		Drawable drawable= getResources().getDrawable(R.drawable.left);
		initLeftTV(R.string.back, drawable, new TopBarClickListener() {
			@Override
			public void hit() {
				onBackPressed();
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initView(){
		xListView = (XListView) findViewById(R.id.xlistview);
		// The adapter is built on mList itself, so every later change to mList only needs
		// notifyDataSetChanged, never a new adapter.
		mAdapter = new DayOrderAdapter(this, mList, null);
		xListView.addHeaderView(headView);
		xListView.setAdapter(mAdapter);
		xListView.setPullRefreshEnable(this);
		xListView.setPullLoadEnable(this);
		xListView.startRefresh();
	}
	
	private void listOrderedDay(){
		// The date string from TimeUtil is parsed with parseInt, so it must be all digits or a
		// NumberFormatException escapes. Each request asks for 30 rows, and CountUrlUtil.API_LIST_ORDERED_DAY tags the reply
		// for httpResponse.
		httpGetRequest(CountUrlUtil.getListOrderedDayUrl(sp.getInt("SHOPID", 0), 
				Integer.parseInt(TimeUtil.getSpecifiedDay2Before(timeStr, num + 1)), (short)0, currentPage, PAGE_SIZE), CountUrlUtil.API_LIST_ORDERED_DAY);
	}
	
	@Override
	public void httpResponse(String response, int action) {
		super.httpResponse(response, action);
		switch (action){
		case CountUrlUtil.API_LIST_ORDERED_DAY :
			dayorderHandler(response);
			break;
		}
	}

	/**
	 * 每天交易量的处理方法
	 * @param response
	 */
	private void dayorderHandler(String response){
		try {
			JSONObject jsonObject = new JSONObject(response);
			totalCountStr = jsonObject.getString("totalCount");
			dataJson = jsonObject.getString("data");
			// For example, a totalCount of "31" gives ceil(31 / 30f) = 2. A non-numeric totalCount
			// throws an uncaught NumberFormatException. If a key is missing, dataJson keeps its
			// earlier value.
			maxPage = (int)Math.ceil((Float.parseFloat(totalCountStr)/PAGE_SIZE));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Gson returns null for a null dataJson, and a malformed array is caught here, so both
		// fall through with list left null.
		List<Order> list = null;
		try {
			list = new Gson().fromJson(dataJson, new TypeToken<List<Order>>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Merging relies on Order.equals: for example, with [A, B] shown and a reply of [B, C],
		// only C is appended; a reply whose orders are all present adds nothing.
		if(list != null && list.size() > 0){
			if (!mList.containsAll(list)){
				list.removeAll(mList);
				mList.addAll(list);
			}
		}
		
		// Runs whether or not any row was added, so a failed parse still ends the refresh or
		// load-more state.
		CommonMethod.onLoad(xListView);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		// Cleared in place rather than replaced, because the adapter keeps a reference to this
		// same list.
		if (mList != null) mList.clear();
		mAdapter.notifyDataSetChanged();
		currentPage = 1;
		listOrderedDay();
	}

	@Override
	public void onLoadMore() {
		// The counter grows even when the request is skipped: with maxPage 2 and currentPage 2,
		// the next call makes it 3, shows the toast and sends nothing, and only onRefresh resets
		// it to 1.
		currentPage ++;
		if (currentPage <= maxPage){
			listOrderedDay();
		}else{
			CommonMethod.onLoad(xListView);
			ToastUtil.showShort(DayOrderActivity.this, R.string.no_more_data);
		}
	}
}
