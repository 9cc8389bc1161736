/*
 * Lists one day's orders, page by page, under a header filled from the ShopStatDisplay and dateStr
 * extras. Pull refresh clears the list and asks for page 1, and load-more asks for the next page
 * up to maxPage. Each reply reaches dayorderHandler through httpResponse. currentPage, maxPage,
 * PAGE_SIZE and sp come from the superclass and are shared by these steps.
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

/** 
* @Description:  日订单量详情
*/
public class PersonDayOrderActivity extends DMYItemActivity  implements
        IXListViewRefreshListener, IXListViewLoadMore{

	private View headView;
	private String dataJson, totalCountStr = "1", dateStr;
	private XListView xListView;
	private List<Order> mList = new ArrayList<Order>();
	private DayOrderAdapter mAdapter;
	private ShopStatDisplay display;
	private String timeStr;
	/**
	 * Starts at -1, but onCreate always replaces it; a missing num extra gives 0.
	 */
	public int num = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.day_deal);
		sp = CommonMethod.initSharedPreferences(this, sp);
		
		display=(ShopStatDisplay) getIntent().getSerializableExtra("display");
		timeStr=getIntent().getStringExtra("timeStr");
		dateStr=getIntent().getStringExtra("dateStr");
		num=getIntent().getIntExtra("num", 0);

		headView = View.inflate(this, R.layout.common_dmy_item_head, null);
		initTop();
		initHeadView(headView);
		setHeadOrderView(dateStr,display);
		initView();

	}
	
	private void initTop() {
		initTopBar();
		initCenterTV(R.string.person_count_order);
		Drawable dwLeft = getResources().getDrawable(R.drawable.left);
		initLeftTV(R.string.back, dwLeft, new TopBarClickListener() {
			@Override
			public void hit() {
				onBackPressed();
			}
		});
	}

	private void initView() {
		this.xListView = (XListView) this.findViewById(R.id.xlistview);
		mAdapter=new DayOrderAdapter(this, mList, null);
		xListView.addHeaderView(headView);
		xListView.setAdapter(mAdapter);
		xListView.setPullRefreshEnable(this);
		xListView.setPullLoadEnable(this);
		// onRefresh is the only caller of listOrderedDay, so the first page is requested only
		// through this refresh.
		xListView.startRefresh();

	}

	/**
	 * Passes the shop id from preferences (0 if unset), the value TimeUtil.getSpecifiedDay2Before
	 * returns for timeStr and num+1, and the current page and page size. A result that is not an
	 * integer string makes Integer.parseInt throw.
	 */
	private void listOrderedDay() {
		String url = CountUrlUtil.getListOrderedDayUrl(sp.getInt("SHOPID", 0),
				 Integer.parseInt(TimeUtil.getSpecifiedDay2Before(timeStr, (num+1))), CountUrlUtil.Personform,
				currentPage, PAGE_SIZE);
		httpGetRequest(url, CountUrlUtil.API_LIST_ORDERED_DAY);
	}

	@Override
	public void httpResponse(String json, int requestId) {
		super.httpResponse(json, requestId);
		switch (requestId) {
		case CountUrlUtil.API_LIST_ORDERED_DAY:
			dayorderHandler(json);
			break;

		}
	}

	private void dayorderHandler(String json) {
		try {
			JSONObject js = new JSONObject(json);
			totalCountStr = js.getString("totalCount");
			dataJson = js.getString("data");
			// For example, a totalCount of "45" gives maxPage = ceil(45 / 30) = 2.
			maxPage = (int) Math.ceil(Float.parseFloat(totalCountStr) / PAGE_SIZE);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// 集合队列
		List<Order> li = null;
		try {
			li = new Gson().fromJson(dataJson,
					new TypeToken<List<Order>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();

		}
		// Orders match by Order.equals. With mList [A, B] and a reply [B, C], B is dropped from
		// the reply and mList becomes [A, B, C]; a reply of [A] adds nothing.
		if (li != null && li.size() > 0) {
			if (!mList.containsAll(li)) {
				li.removeAll(mList);
				mList.addAll(li);
			}
		}
		// Reached even after a parse failure, so the list's load always ends.
		CommonMethod.onLoad(xListView);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		if (mList != null)
			mList.clear();
		mAdapter.notifyDataSetChanged();
		currentPage = 1;
		listOrderedDay();
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the check. With maxPage 2 and currentPage 2 it becomes 3, no
		// request is sent and the no-more-data toast shows. It stays past maxPage until onRefresh
		// sets it back to 1.
		++currentPage;
		if (currentPage <= maxPage) {
			listOrderedDay();
		} else {
			CommonMethod.onLoad(xListView);
			ToastUtil.showShort(this, R.string.no_more_data);
		}
	}
}
