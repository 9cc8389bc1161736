/*
 * Loads the platform's yearly delivered-deal list for the period in timeStr and shows it in a
 * pull-to-refresh XListView through YearDealAdapter. onRefresh clears the list and sends the
 * request. httpResponse passes the reply to yearDealHandler, which parses it with Gson and merges
 * it into mList. The handler then hands mList and the largest bargainOrderAmount to the hosting
 * PlatformYearDealActivity, where the chart tabs read them. Because of the cast, this fragment
 * must run inside that activity.
 */
package com.solrobex.canmao.ui.four.newversion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrobex.canmao.R;
import com.solrobex.canmao.adapter.YearDealAdapter;
import com.solrobex.canmao.model.ShopStatDisplay;
import com.solrobex.canmao.ui.BaseFragment;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.CountUrlUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

public class PlatformYearDealDetailFragment extends BaseFragment implements IXListViewRefreshListener{

	private XListView xListView;
	private YearDealAdapter mAdapter;
	/**
	 * The adapter holds this same list, so it is cleared and filled in place and never reassigned.
	 */
	private List<ShopStatDisplay> mList = new ArrayList<ShopStatDisplay>();
	private String timeStr;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.year_deal_detail, null);
		if (getActivity()!= null) {
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		timeStr = getArguments().getString("timeStr");
		initView(view);
		return view;
	}

	private void initView(View view) {
		xListView = (XListView)view.findViewById(R.id.xlistview);
		mAdapter = new YearDealAdapter(getActivity(), mList,null);
		xListView.setAdapter(mAdapter);
		// This registers the fragment as the refresh callback. onRefresh is the only caller of
		// listDeliveredYear.
		xListView.setPullRefreshEnable(this);
		xListView.startRefresh();
	}
	
	private void listDeliveredYear() {
		// CountUrlUtil.API_LIST_DELIVERED_YEAR must match the httpResponse and httpNoData cases; a missing SHOPID sends shop 0.
		httpGetRequest(CountUrlUtil.getListDeliveredYearUrl(sp.getInt("SHOPID", 0), Integer.parseInt(timeStr),CountUrlUtil.Platform), CountUrlUtil.API_LIST_DELIVERED_YEAR);
	}
	
	@Override
	public void httpResponse(String response, int action) {
		super.httpResponse(response, action);
		switch (action) {
		case CountUrlUtil.API_LIST_DELIVERED_YEAR:
			yearDealHandler(response);
			break;

		default:
			break;
		}
	}
	
	private void yearDealHandler(String json) {
		List<ShopStatDisplay> returnList = null;
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<List<ShopStatDisplay>>() {}.getType();
			// If parsing fails, the exception is only printed and returnList stays null. The merge
			// is skipped, but onLoad and notifyDataSetChanged still run.
			returnList = gson.fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (returnList != null && returnList.size()>0) {
			// Reply items already in mList are removed and the others appended. For example, mList
			// [A] and reply [A,B] give [A,B]. If the reply is wholly contained in mList, nothing
			// is added.
			if (!mList.containsAll(returnList)) {
				returnList.removeAll(mList);
				mList.addAll(returnList);
			}
			if (getActivity()!= null) {
				PlatformYearDealActivity activity = (PlatformYearDealActivity)getActivity();
				activity.statList = mList;
				// Every row is scanned, not just the new ones. With amounts 5, null and 12 and a
				// starting size of 0, size becomes 12. size is never lowered.
				for (ShopStatDisplay display : mList) {
					if (display.bargainOrderAmount != null && display.bargainOrderAmount>activity.size) {
						activity.size = display.bargainOrderAmount;
					}
				}
			}
		}
		CommonMethod.onLoad(xListView);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void httpNoData(int action) {
		super.httpNoData(action);
		switch (action) {
		case CountUrlUtil.API_LIST_DELIVERED_YEAR:
			CommonMethod.onLoad(xListView);
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		if (mList!= null) {
			// Emptying the list first means the merge usually starts from nothing, so the reply
			// replaces what was shown.
			mList.clear();
			mAdapter.notifyDataSetChanged();
		}
		currentPage = 1;
		listDeliveredYear();
	}
}
