/*
 * Lists one day's platform orders under a header that shows that day's summary, loading them page
 * by page in a pull-to-refresh list. The summary, base date string timeStr, label dateStr and
 * offset num come from the intent, and every page query works the day out from timeStr and num+1.
 * onRefresh clears the list and requests page 1, and onLoadMore requests the next page until
 * maxPage. Each reply passes through httpResponse to dayorderHandler, which sets maxPage and adds
 * the new orders.
 */
package com.solrobex.canmao.ui.four.newversion;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.solrobex.canmao.R;
import com.solrobex.canmao.adapter.DayOrderAdapter;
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

public class PlatformDayOrderActivity extends DMYItemActivity implements
		IXListViewRefreshListener, IXListViewLoadMore {

	private ShopStatDisplay display;
	private String timeStr,dateStr;
	public int num = -1;
	private View headView;
	private XListView xListView;
	private DayOrderAdapter mAdapter;
	private String dataJson;
	private List<Order> mList = new ArrayList<Order>();
	/**
	 * Kept as the raw string from the reply and parsed only to compute maxPage.
	 */
	private String totalCountStr = "1";// 订单总数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.day_deal);
		sp = CommonMethod.initSharedPreferences(this, sp);// 初始化 SharedPreferences
		display=(ShopStatDisplay) getIntent().getSerializableExtra("display");
        timeStr=getIntent().getStringExtra("timeStr");
        dateStr=getIntent().getStringExtra("dateStr");
        // A missing num extra gives 0, so the query offset num+1 becomes 1 rather than the 0 that
        // the fragment's starting -1 gives.
        num=getIntent().getIntExtra("num", 0);
        headView = View.inflate(this, R.layout.common_dmy_item_head, null);
		initTop();//标题部分
		initHeadView(headView);
        // headView must be inflated and set up before setHeadOrderView fills it and before
        // initView adds it to the list.
        setHeadOrderView(dateStr, display);
        initView();
	}

	private void initTop() {
		initTopBar();
		initCenterTV(R.string.platform_count_order);
		Drawable back = getResources().getDrawable(R.drawable.left);//左边
		initLeftTV(R.string.back, back, new TopBarClickListener() {
			@Override
			public void hit() {
				onBackPressed();
			}
		});
	}

	private void initView() {
		xListView = (XListView) findViewById(R.id.xlistview);
		mAdapter = new DayOrderAdapter(this, mList, null);
		// The header is added before setAdapter, the order a ListView needs to show a header view.
		xListView.addHeaderView(headView);
		xListView.setAdapter(mAdapter);
		xListView.setPullRefreshEnable(this);
		xListView.setPullLoadEnable(this);
		xListView.startRefresh();
	}
	
	/**
	 * 查询当日订单列表
	 */
	private void listOrderedDay() {
		int shopid = sp.getInt("SHOPID", 0);
		// Same day expression as the fragment, so the list matches the header. Action CountUrlUtil.API_LIST_ORDERED_DAY routes
		// the reply to dayorderHandler.
		httpGetRequest(CountUrlUtil.getListOrderedDayUrl(shopid, Integer.parseInt(TimeUtil.getSpecifiedDay2Before(timeStr, num+1)), CountUrlUtil.Platform, currentPage, PAGE_SIZE), CountUrlUtil.API_LIST_ORDERED_DAY);
	}

	@Override
	public void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case CountUrlUtil.API_LIST_ORDERED_DAY:
			dayorderHandler(json);
			break;
		default:
			break;
		}
	}

	/**
	 * 处理订单列表数据
	 */
	private void dayorderHandler(String json) {		
		try {
			JSONObject object=new JSONObject(json);
			totalCountStr=object.getString("totalCount");
			dataJson=object.getString("data");
			// For example, a totalCount of 31 gives ceil(31/30) = 2 pages. A non-numeric count
			// throws NumberFormatException, which this catch does not handle.
			maxPage = (int) Math.ceil(Float.parseFloat(totalCountStr)
					/ PAGE_SIZE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<Order> dataList = null;
		try {
			Gson mGson = new Gson();
			dataList = mGson.fromJson(dataJson,
					new TypeToken<List<Order>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (dataList != null && dataList.size() > 0) {
			// Orders already listed are skipped using Order's equality: if every received order is
			// present nothing changes, otherwise only the new ones are appended.
			if (!mList.containsAll(dataList)) {
				dataList.removeAll(mList);
				mList.addAll(dataList);
			}
		}
		// Runs on every reply, including empty or unparsable ones, before the adapter is told to
		// redraw.
		CommonMethod.onLoad(xListView);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		if (mList != null) {
			// Clearing before page 1 keeps refreshed orders from mixing with those of older pages.
			mList.clear();
		}
		mAdapter.notifyDataSetChanged();
		currentPage = 1;
		listOrderedDay();
	}

	@Override
	public void onLoadMore() {
		// The page counter rises even past maxPage; with maxPage 2 and page 2 shown, a pull makes
		// it 3, only the message appears, and onRefresh later resets it to 1.
		currentPage++;
		if (currentPage <= maxPage) {
			listOrderedDay();
		} else {
			CommonMethod.onLoad(xListView);
			ToastUtil.showShort(this, R.string.no_more_data);
		}
	}

}
