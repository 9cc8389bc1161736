/*
 * Loads the platform's yearly buyer list for the period in timeStr and shows it in a
 * pull-to-refresh XListView through YearBuyerAdapter. onRefresh clears the list and sends the
 * request. httpResponse passes the reply to yearBuyerHandler, which parses it with Gson and merges
 * it into mList. The handler then publishes mList and the largest buyerIncrement to the hosting
 * PlatformYearBuyerActivity, where the chart tab reads them. Because of the cast there, this
 * fragment must be hosted by that activity.
 */
package com.solrobex.canmao.ui.four.newversion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrobex.canmao.R;
import com.solrobex.canmao.adapter.YearBuyerAdapter;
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

public class PlatformYearBuyerDetailFragment extends BaseFragment implements IXListViewRefreshListener{

	private XListView xListView;
	private YearBuyerAdapter mAdapter;
	/**
	 * The adapter holds this same list, so it is cleared and filled in place and never replaced.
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
		mAdapter = new YearBuyerAdapter(getActivity(), mList,null);
		xListView.setAdapter(mAdapter);
		// This registers the fragment as the refresh callback. onRefresh is the only place the
		// buyer request is sent.
		xListView.setPullRefreshEnable(this);
		xListView.startRefresh();
	}
	
	private void listBuyerYear() {
		// action CountUrlUtil.API_LIST_BUYER_YEAR must match the cases in httpResponse and httpNoData; a missing SHOPID sends
		// shop 0.
		httpGetRequest(CountUrlUtil.getListBuyerYearUrl(sp.getInt("SHOPID", 0), Integer.parseInt(timeStr),CountUrlUtil.Platform), CountUrlUtil.API_LIST_BUYER_YEAR);
	}
	
	@Override
	public void httpResponse(String response, int action) {
		super.httpResponse(response, action);
		switch (action) {
		case CountUrlUtil.API_LIST_BUYER_YEAR:
			yearBuyerHandler(response);
			break;

		default:
			break;
		}
	}
	
	private void yearBuyerHandler(String json) {
		List<ShopStatDisplay> returnList = null;
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<List<ShopStatDisplay>>() {}.getType();
			// If parsing fails, the exception is only printed and returnList stays null. The merge
			// is then skipped, but onLoad and the adapter update below still run.
			returnList = gson.fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (returnList != null && returnList.size()>0) {
			// Merge: reply items already in mList (by ShopStatDisplay equality) are dropped and
			// the rest are appended. For example, mList [A,B] and reply [B,C] give [A,B,C]. A
			// reply that mList already contains in full adds nothing.
			if (!mList.containsAll(returnList)) {
				returnList.removeAll(mList);
				mList.addAll(returnList);
			}
			if (getActivity()!= null) {
				PlatformYearBuyerActivity activity = (PlatformYearBuyerActivity)getActivity();
				activity.statList = mList;
				// The loop scans the whole merged list, not just the new items. Because size is
				// never lowered here, the activity keeps the largest value seen, including values
				// from earlier loads.
				for (ShopStatDisplay display : mList) {
					if (display.buyerIncrement != null && display.buyerIncrement>activity.size) {
						activity.size = display.buyerIncrement;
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
		case CountUrlUtil.API_LIST_BUYER_YEAR:
			CommonMethod.onLoad(xListView);
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		if (mList!= null) {
			// Clearing before the request means the merge in yearBuyerHandler normally starts from
			// an empty list.
			mList.clear();
			mAdapter.notifyDataSetChanged();
		}
		currentPage = 1;
		listBuyerYear();
	}

}
