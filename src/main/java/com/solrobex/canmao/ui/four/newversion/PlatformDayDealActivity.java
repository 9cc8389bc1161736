/*
 * Lists one day's delivered orders at platform scope in a paged pull-to-refresh list below a
 * summary header. Intent extras supply the summary, the base date, a day offset and the header
 * date text. startRefresh at the end of setup triggers onRefresh, which resets to page 1 and sends
 * the request. Each reply sets the page limit, merges new orders into mList and hands the list to
 * CommonMethod.onLoad. onLoadMore then fetches further pages up to that limit.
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

public class PlatformDayDealActivity extends DMYItemActivity implements
		IXListViewLoadMore, IXListViewRefreshListener {
	private XListView xListView;
	private View headView;
	private List<Order> mList = new ArrayList<Order>();
	private DayDealAdapter mAdapter;
	private ShopStatDisplay display;
	private String timeStr;
	private String dateStr;
	private String dataJson;
	private String totalCountStr = "1";
	/**
	 * Day offset from the intent, 0 when absent; with 0 the request asks for the day one day
	 * before timeStr.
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

		headView = View
				.inflate(this, R.layout.common_dmy_item_head, null);
		initTop();
		initHeadView(headView);
		setHeadDealView(dateStr, display);
		initView();
	}

	private void initTop() {
		initTopBar();
		initCenterTV(R.string.platform_count_deal);
		Drawable leftDrawable = getResources().getDrawable(R.drawable.left);
		initLeftTV(R.string.back, leftDrawable, new TopBarClickListener() {
			@Override
			public void hit() {
				PlatformDayDealActivity.this.onBackPressed();
			}
		});
	}

	private void initView() {
		xListView = (XListView) findViewById(R.id.xlistview);
		mAdapter = new DayDealAdapter(this, mList, null);
		// The header is added before setAdapter, because older ListView versions reject headers
		// added once an adapter is set.
		this.xListView.addHeaderView(headView);
		xListView.setAdapter(mAdapter);
		xListView.setPullRefreshEnable(this);
		xListView.setPullLoadEnable(this);
		// Starting the refresh here runs onRefresh, which loads page 1, so setup sends no separate
		// first request.
		xListView.startRefresh();
	}

	private void listDeliveredDay() {
		// the requested day lies num + 1 days before timeStr
		httpGetRequest(
				CountUrlUtil.getListDeliveredDayUrl(
						sp.getInt("SHOPID", 0),
						Integer.parseInt(TimeUtil.getSpecifiedDay2Before(
								timeStr, num + 1)), CountUrlUtil.Platform,
						currentPage, PAGE_SIZE),
				CountUrlUtil.API_LIST_DELIVERED_DAY);
	}

	@Override
	public void httpResponse(String result, int tips) {
		super.httpResponse(result, tips);
		switch (tips) {
		case CountUrlUtil.API_LIST_DELIVERED_DAY:
			dayDealHandler(result);
			break;
		}
	}

	private void dayDealHandler(String result) {
		try {
			JSONObject j = new JSONObject(result);
			// On a JSONException, dataJson keeps the previous reply's value, or null on the first
			// reply, so Gson yields nothing new and no rows are added.
			totalCountStr = j.getString("totalCount");
			dataJson = j.getString("data");
			// Page count is totalCount divided by the 30 rows a page asks for, rounded up. For
			// example, a totalCount of 31 gives 31/30 = 1.03, so 2 pages.
			maxPage = (int) Math.ceil(Float.parseFloat(totalCountStr)
					/ PAGE_SIZE);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<Order> list = null;
		try {
			Gson gson = new Gson();
			list = gson.fromJson(dataJson, new TypeToken<List<Order>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (list != null && list.size() > 0) {
			// A non-empty reply is added to the rows. An empty or unparsable reply leaves the
			// current contents as they are.
			if (!mList.containsAll(list)) {
				list.removeAll(mList);
				mList.addAll(list);
			}
		}
		// This runs whatever the parse outcome, so the list leaves its refresh or load state even
		// when nothing was added.
		CommonMethod.onLoad(xListView);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		if (mList != null) {
			// Clearing first lets the page 1 reply fill the list again instead of being dropped by
			// the containsAll merge.
			mList.clear();
		}
		mAdapter.notifyDataSetChanged();
		currentPage = 1;
		listDeliveredDay();
	}

	@Override
	public void onLoadMore() {
		// currentPage rises even when no request is sent: with maxPage 2, a third pull makes it 3
		// and shows the no-more toast, and it stays raised until onRefresh sets it back to 1.
		currentPage = currentPage + 1;
		if (currentPage <= maxPage) {
			listDeliveredDay();
		} else {
			CommonMethod.onLoad(xListView);
			ToastUtil.showShort(this, R.string.no_more_data);
		}

	}
}
