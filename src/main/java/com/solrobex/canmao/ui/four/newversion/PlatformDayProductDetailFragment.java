/*
 * Lists one day's platform product sales in a pull-to-refresh list. onCreateView reads timeStr and
 * num from the arguments and starts a refresh. onRefresh clears the list and sends a GET request,
 * and httpResponse passes a reply with the matching action id to dayProductHandler. That handler
 * parses the reply with Gson, appends the rows not yet shown, stops the refresh animation and
 * redraws the adapter.
 */
package com.solrobex.canmao.ui.four.newversion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrobex.canmao.R;
import com.solrobex.canmao.adapter.DayProductAdapter;
import com.solrobex.canmao.model.ShopProductSaleStat;
import com.solrobex.canmao.ui.BaseFragment;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.CountUrlUtil;
import com.solrobex.canmao.utils.TimeUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

public class PlatformDayProductDetailFragment extends BaseFragment implements IXListViewRefreshListener {
	private XListView xListView;
	private DayProductAdapter mAdapter;
	/**
	 * The adapter holds this same list object, so it is changed in place with clear and addAll and
	 * is never reassigned.
	 */
	private List<ShopProductSaleStat> mList = new ArrayList<ShopProductSaleStat>();

	private String timeStr;
	private int num = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.day_product_detail, null);
		if (getActivity() != null) {
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}

		// Needs the "timeStr" and "num" arguments that PlatformDayProductActivity puts in the
		// bundle of every fragment it builds.
		timeStr = getArguments().getString("timeStr");
		num = getArguments().getInt("num");

		initView(view);
		return view;
	}

	private void initView(View view) {
		xListView = (XListView) view.findViewById(R.id.xlistview);
		mAdapter = new DayProductAdapter(getActivity(), mList, null);
		xListView.setAdapter(mAdapter);

		xListView.setPullRefreshEnable(this);
		// listProductDay is called only from onRefresh, so the first load depends on this refresh
		// reaching the listener registered above.
		xListView.startRefresh();
	}

	// 我的 平台 产品销量
	private void listProductDay() {
		int shopId = sp.getInt("SHOPID", 0);
		// The day is derived from timeStr with num + 1, for example 1 when num is 0; the helper's
		// result must be all digits or parseInt throws NumberFormatException.
		int date = Integer.parseInt(TimeUtil.getSpecifiedDay2Before(timeStr, num + 1));
		String listProductDayUrl = CountUrlUtil.getListProductDayUrl(shopId, date, CountUrlUtil.Platform);
		// CountUrlUtil.API_LIST_PRODUCT_DAY is the action id; httpResponse handles only a reply that carries this same id.
		httpGetRequest(listProductDayUrl, CountUrlUtil.API_LIST_PRODUCT_DAY);
	}

	@Override
	public void httpResponse(String response, int actionId) {
		super.httpResponse(response, actionId);

		switch (actionId) {
		case CountUrlUtil.API_LIST_PRODUCT_DAY:
			dayProductHandler(response);
			break;
		}
	}

	private void dayProductHandler(String response) {
		List<ShopProductSaleStat> productList = null;
		try {
			Gson gson = new Gson();
			productList = gson.fromJson(response, new TypeToken<List<ShopProductSaleStat>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Rows are compared with equals: with mList [A, B], a reply [B, C] appends only C, giving
		// [A, B, C]; a reply [A] is skipped as nothing new. An empty or unparsable reply adds
		// nothing.
		if (productList != null && productList.size() > 0 && !mList.containsAll(productList)) {
			productList.removeAll(mList);
			mList.addAll(productList);
		}
		// Runs even when parsing failed or nothing was added, so the refresh header always stops
		// after a reply.
		CommonMethod.onLoad(xListView); // 停止刷新
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		// 去除本地缓存数据，重新初始化数据
		if (mList != null) { // 避免调用 clear 方法时候 为null
			mList.clear();
			mAdapter.notifyDataSetChanged();
		}
		currentPage = 1;

		listProductDay();
	}

}
