/*
 * Lists the orders delivered on one day, shown under a header with that day's deal totals. The day
 * comes from the timeStr and num extras that DayFragment passes, and the header is filled once
 * from the passed ShopStatDisplay. Rows arrive page by page: a pull to refresh reloads from page
 * 1, and a pull to load more asks for the next page until maxPage is passed. Each response reaches
 * httpResponse and is merged into mList, which the adapter displays.
 */
package com.solrobex.canmao.ui.four;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.solrobex.canmao.R;
import com.solrobex.canmao.adapter.DayDealAdapter;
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

/**
 * 日成交
 */
public class DayDealActivity extends DMYItemActivity implements IXListViewRefreshListener, IXListViewLoadMore {
	private XListView xListView;
	private DayDealAdapter mAdapter;
	/**
	 * Backs the adapter directly, so changing it must be followed by notifyDataSetChanged.
	 */
	private List<Order> mList = new ArrayList<Order>();
	private String dataJson;
	/**
	 * Replaced by each response's totalCount; maxPage is derived from it.
	 */
	private String totalCountStr = "1";
	private String timeStr,dateStr;
	private ShopStatDisplay display;
	/**
	 * Day offset relative to timeStr. num+1 is handed to TimeUtil, the same way DayFragment builds
	 * its stats request, so both screens resolve to the same day.
	 */
	public int num=-1;
	private View headView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate sets the header layout as content and binds the head fields to it. The
		// next setContentView replaces that layout, so initHeadView(headView) must run before
		// setHeadDealView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.day_deal);
		sp = CommonMethod.initSharedPreferences(this, sp);
		display = (ShopStatDisplay) getIntent().getSerializableExtra("display");
		timeStr=getIntent().getStringExtra("timeStr");
		dateStr=getIntent().getStringExtra("dateStr");
		// Defaults to 0 when the extra is absent, which gives offset 1 instead of the fragment's
		// usual starting value of -1.
		num=getIntent().getIntExtra("num", 0);
		headView=View.inflate(DayDealActivity.this, R.layout.common_dmy_item_head, null);
		initTop();
		initHeadView(headView);
		// A null display leaves the header counts at their layout text.
		setHeadDealView(dateStr, display);
		initView();
	}

	// 初始化头部栏
	private void initTop() {
		initTopBar();
		initCenterTV(R.string.count_deal);
		// ------------------返回键设置----------------------------
		Drawable drawable = getResources().getDrawable(
				R.drawable.left);
		initLeftTV(R.string.back, drawable, new TopBarClickListener() {
			@Override
			public void hit() {
				onBackPressed();
			}
		});
	}

	// 初始化视图
	private void initView() {
		xListView = (XListView) findViewById(R.id.xlistview);
		mAdapter=new DayDealAdapter(this, mList, null);
		// The header is attached before the adapter is set, and it scrolls with the rows.
		xListView.addHeaderView(headView);
		xListView.setAdapter(mAdapter);
		xListView.setPullRefreshEnable(this);
		xListView.setPullLoadEnable(this);
		// No request is sent from onCreate itself; loading starts from this call.
		xListView.startRefresh();
	}
	
	private void listDeliveredDay(){
		// Action CountUrlUtil.API_LIST_DELIVERED_DAY routes the response to dayDealHandler. Pages hold 30 rows.
		httpGetRequest(CountUrlUtil.getListDeliveredDayUrl(sp.getInt("SHOPID", 0), Integer.parseInt(TimeUtil.getSpecifiedDay2Before(timeStr,num+1)), (short)0,currentPage, PAGE_SIZE), CountUrlUtil.API_LIST_DELIVERED_DAY); 
	}
	
	/**
	 * 返回结果监听
	 */
	@Override
	public void httpResponse(String result, int action) {
		super.httpResponse(result, action);
		switch (action) {
		case CountUrlUtil.API_LIST_DELIVERED_DAY:// 查询某日交付订单
			dayDealHandler(result);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 日成交
	 */
	private void dayDealHandler(String result){
		List<Order> list = null;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			totalCountStr = jsonObject.getString("totalCount");
			dataJson =jsonObject.getString("data");
			// Worked example: a totalCount of "61" with a PAGE_SIZE of 30 gives ceil(2.03) = 3
			// pages. If JSON parsing fails, totalCountStr, dataJson and maxPage keep their
			// previous values.
			maxPage = (int) Math.ceil(Float.parseFloat(totalCountStr)/PAGE_SIZE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			Gson gson = new Gson();
			list = gson.fromJson(dataJson, new TypeToken<List<Order>>() {}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Rows already in mList (compared with Order's equals) are removed before appending. A
		// page whose rows are all present already adds nothing.
		if (list != null && list.size() > 0) {
			if (!mList.containsAll(list)) {
				list.removeAll(mList);
				mList.addAll(list);
			}
		}
		// Runs for every response, even an empty or unparsable one, so the list's pending refresh
		// or load state is always ended.
		CommonMethod.onLoad(xListView);
		mAdapter.notifyDataSetChanged();
	}
	

	@Override
	public void onRefresh() {
		// The list is cleared and redrawn before page 1 is requested, so old rows are not shown
		// while it loads.
		if (mList != null) {
			mList.clear();
		}
		mAdapter.notifyDataSetChanged();
		currentPage = 1;
		listDeliveredDay();
	}

	@Override
	public void onLoadMore() {
		// currentPage is advanced before the bound check. Past the last page, only the loading
		// state is ended and a toast is shown.
		currentPage++;
		if (currentPage <= maxPage) {
			listDeliveredDay();
		} else {
			CommonMethod.onLoad(xListView);
			ToastUtil.showShort(this, R.string.no_more_data);
		}
	}
}
