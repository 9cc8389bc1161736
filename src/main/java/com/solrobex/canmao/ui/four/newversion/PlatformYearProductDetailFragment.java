/*
 * Loads a shop's platform product sales for the year in timeStr and lists them in a
 * pull-to-refresh XListView through DayProductAdapter. Creating the view starts a refresh, and
 * onRefresh clears the list and sends the request. The tagged reply reaches yearProductHandler
 * through httpResponse. The handler appends rows not yet listed, ends the refresh and redraws.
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

public class PlatformYearProductDetailFragment extends BaseFragment implements IXListViewRefreshListener{

	private XListView xListView;
	private DayProductAdapter mAdapter;
	/**
	 * Owned here and shared with the adapter, so changes appear after notifyDataSetChanged.
	 */
	private List<ShopProductSaleStat> mList = new ArrayList<ShopProductSaleStat>();
	private String timeStr;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.day_product_detail, null);
		if (getActivity() != null) {
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		// The year as text. listProductYear parses it with Integer.parseInt, so a non-numeric
		// value throws there.
		timeStr = getArguments().getString("timeStr");
		initView(view);
		return view;
	}

	private void initView(View view) {
		xListView = (XListView) view.findViewById(R.id.xlistview);
		mAdapter = new DayProductAdapter(getActivity(), mList, null);
		xListView.setAdapter(mAdapter);
		xListView.setPullRefreshEnable(this);
		// The first load comes from this refresh, because no other code in the fragment calls
		// onRefresh.
		xListView.startRefresh();
	}
	
	private void listProductYear() {
		// A missing SHOPID falls back to 0.
		int shopId = sp.getInt("SHOPID", 0);
		String url = CountUrlUtil.getListProductYearUrl(shopId, Integer.parseInt(timeStr), CountUrlUtil.Platform);
		// The CountUrlUtil.API_LIST_PRODUCT_YEAR tag routes the response to yearProductHandler.
		httpGetRequest(url, CountUrlUtil.API_LIST_PRODUCT_YEAR);
	}

	@Override
	public void httpResponse(String content, int type) {
		super.httpResponse(content, type);
		switch (type) {
		case CountUrlUtil.API_LIST_PRODUCT_YEAR:
			yearProductHandler(content);
			break;
		default:
			break;
		}
	}

	private void yearProductHandler(String content) {
		List<ShopProductSaleStat> list = null;
		try {
			Gson gson = new Gson();
			list = gson
					.fromJson(content, new TypeToken<List<ShopProductSaleStat>>() {
					}.getType());

		} catch (Exception e) {
			e.printStackTrace();
		}
		// An unparsable reply leaves list null and an empty reply is skipped. The refresh still
		// ends below.
		if (list != null && list.size() > 0) {
			// Only rows not already present, compared with ShopProductSaleStat.equals, are
			// appended.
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
		// Clears and redraws first so old rows disappear while the new request is in flight.
		if (mList != null) {
			mList.clear();
			mAdapter.notifyDataSetChanged();
		}
		currentPage = 1;
		listProductYear();
	}
}
