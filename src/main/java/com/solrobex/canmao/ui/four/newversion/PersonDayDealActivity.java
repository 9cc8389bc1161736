/*
 * Shows a paged list of one day's delivered orders for the shop, under a header filled from the
 * summary object passed in the intent. onCreate reads that summary, the date strings and the day
 * offset from the intent, builds the top bar and header, then initView binds the adapter and
 * starts a refresh. Pull-to-refresh clears the rows and asks for page 1; load-more advances
 * currentPage until maxPage, which each reply resets from its totalCount. httpResponse routes the
 * delivered-day reply to dayDealHandler, which merges the orders into mList, the list the adapter
 * displays.
 */
package com.solrobex.canmao.ui.four.newversion;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.solrobex.canmao.R;
import com.solrobex.canmao.adapter.DayDealAdapter;
import com.solrobex.canmao.model.Order;
import com.solrobex.canmao.model.ShopStatDisplay;
import com.solrobex.canmao.ui.four.DMYItemActivity;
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

/**
 * 网络加载每日日结 交易金额 data
 * 
 */
public class PersonDayDealActivity extends DMYItemActivity implements IXListViewRefreshListener, IXListViewLoadMore {

	private XListView xListView;
	private DayDealAdapter mAdapter;
	private List<Order> mList = new ArrayList<Order>(); // 数据存储
	private View headView;
	private String dateStr;
	private ShopStatDisplay display;
	private String dataJson;
	private String totalCountStr = "1";
	private String timeStr;
	public int num = -1; // 日期
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.day_deal);
		sp = CommonMethod.initSharedPreferences(this, sp);
		
		display = (ShopStatDisplay) getIntent().getSerializableExtra("display");
		timeStr = getIntent().getStringExtra("timeStr");
		dateStr = getIntent().getStringExtra("dateStr");
		// The offset defaults to 0 here when the extra is absent, unlike the field's -1. Requests
		// pass num+1 with timeStr to TimeUtil, the same day arithmetic the fragment uses for its
		// summary, so both screens ask for the same day.
		num = getIntent().getIntExtra("num",0);
		// The header is inflated before initView because initHeadView and setHeadDealView fill it
		// first and initView then adds it to the list.
		headView = View.inflate(this, R.layout.common_dmy_item_head, null);

		initTop();
		initHeadView(headView);
		setHeadDealView(dateStr, display);
		initView();
	}

	private void initTop() {
		initTopBar();
		initCenterTV(R.string.person_count_deal);
		Drawable leftDrawable = getResources().getDrawable(R.drawable.left);
		initLeftTV(R.string.back, leftDrawable, new TopBarClickListener() {

			@Override
			public void hit() {
				onBackPressed();
			}
		});
	}

	private void initView() {
		xListView = (XListView) this.findViewById(R.id.xlistview);
		// 数据适配
		mAdapter = new DayDealAdapter(this, mList,null);

		xListView.addHeaderView(headView);
		xListView.setAdapter(mAdapter);
		// This activity is the listener for both pull directions, so onRefresh and onLoadMore
		// issue every request after the first.
		xListView.setPullRefreshEnable(this);
		xListView.setPullLoadEnable(this);
		xListView.startRefresh();
	}

	private void listDeliveredDay() {
		// The shop id comes from preferences and falls back to 0 when unset; the day is parsed to
		// an int, so a non-numeric TimeUtil result throws NumberFormatException.
		String wholeUrl = CountUrlUtil.getListDeliveredDayUrl(sp.getInt("SHOPID", 0), 
												Integer.parseInt(TimeUtil.getSpecifiedDay2Before(timeStr,num+1)) ,CountUrlUtil.Personform, currentPage, PAGE_SIZE);
		httpGetRequest(wholeUrl, CountUrlUtil.API_LIST_DELIVERED_DAY);// 日结成交列表
	}

	@Override
	public void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case CountUrlUtil.API_LIST_DELIVERED_DAY:
			dayDealHandler(json);
			break;
		}
	}

	private void dayDealHandler(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// When either key is missing the exception is only printed, and dataJson keeps the
			// previous reply's value (null before any reply), which is what Gson parses below.
			totalCountStr = jsonObject.getString("totalCount");
			dataJson = jsonObject.getString("data");
			// Page count is totalCount divided by the 30 rows a page asks for, rounded up. For
			// example, a totalCount of 31 gives 2 pages.
			maxPage = (int) Math.ceil(Float.parseFloat(totalCountStr)
					/ PAGE_SIZE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<Order> list = null;
		try {
			list = new Gson().fromJson(dataJson, new TypeToken<List<Order>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A non-empty page is added to the rows (onRefresh cleared them for page 1). An empty or
		// unparseable reply keeps the current rows, but the loading indicator is still stopped below.
		if (list != null && list.size() > 0) {
			// Nothing is added when every incoming order is already shown; otherwise orders
			// already present are dropped before appending, using Order equality. Example: rows
			// [A, B] and page [B, C] append only C.
			if (!mList.containsAll(list)) {
				list.removeAll(mList);
				mList.addAll(list);
			}
		}

		CommonMethod.onLoad(xListView);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		if (mList != null) {
			mList.clear();
		}
		mAdapter.notifyDataSetChanged();
		// The page is reset after clearing so the request fetches page 1 into an empty list.
		currentPage = 1;
		listDeliveredDay();
	}

	@Override
	public void onLoadMore() {
		// currentPage still rises past maxPage when there is no more data; the next refresh sets
		// it back to 1. Example: with maxPage 2 and currentPage 2, it becomes 3, no request is
		// sent and the toast appears.
		currentPage++; // 翻页+1
		if (currentPage <= maxPage) {
			listDeliveredDay();
		} else {
			CommonMethod.onLoad(xListView);
			ToastUtil.showShort(this, R.string.no_more_data);
		}
	}

}
