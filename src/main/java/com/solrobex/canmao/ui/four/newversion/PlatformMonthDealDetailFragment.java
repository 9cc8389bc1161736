/*
 * Loads one month's delivered-deal rows into a pull-to-refresh list and publishes them to
 * PlatformMonthDealActivity for the chart tabs. Each refresh clears the list and requests the
 * month derived from timeStr and num; the response handler merges the parsed rows, shares the list
 * with the activity and raises the activity's size.
 */
package com.solrobex.canmao.ui.four.newversion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrobex.canmao.R;
import com.solrobex.canmao.adapter.MonthDealAdapter;
import com.solrobex.canmao.model.ShopStatDisplay;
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

public class PlatformMonthDealDetailFragment extends BaseFragment implements IXListViewRefreshListener{

	private XListView xListView;
	/**
	 * Backs the adapter directly and is handed to the activity, so clearing or appending here
	 * changes what both see.
	 */
	private List<ShopStatDisplay> mList = new ArrayList<ShopStatDisplay>();
	private MonthDealAdapter mAdapter;
	private String timeStr;
	private int num = -1;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.month_deal_detail, null);
		if (getActivity()!=null) {
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}

		// Both arguments are set by the activity before it adds or swaps in this fragment.
		timeStr = getArguments().getString("timeStr");
		num = getArguments().getInt("num");
		
		initView(view);
		return view;
	}
	
	private void initView(View view) {
		xListView = (XListView) view.findViewById(R.id.xlistview);
		
		mAdapter = new MonthDealAdapter(getActivity(), mList, null);
		xListView.setAdapter(mAdapter);
		xListView.setPullRefreshEnable(this);
		
		// Requests a refresh at once so the first load needs no pull from the user.
		xListView.startRefresh();
	}
	
	private void listDeliveredMonth() {
		// The month value comes from TimeUtil.getSpecifiedMonth2Before(timeStr, num + 1) and must
		// parse as an int, else parseInt throws; with num 0 the helper gets 1. The shop id falls
		// back to 0 when unset.
		httpGetRequest(CountUrlUtil.getListDeliveredMonthUrl(sp.getInt("SHOPID", 0),
				Integer.parseInt(TimeUtil.getSpecifiedMonth2Before(timeStr,num + 1)) , CountUrlUtil.Platform),
				CountUrlUtil.API_LIST_DELIVERED_MONTH);
	}
	
	@Override
	public void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case CountUrlUtil.API_LIST_DELIVERED_MONTH:
			monthDealHandler(json);
			break;
		default:
			break;
		}
	}

	private void monthDealHandler(String json){

		List<ShopStatDisplay> list = null;
		try {
			list = new Gson().fromJson(json,
					new TypeToken<List<ShopStatDisplay>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (list != null && list.size() > 0) {
			// Rows already held are dropped before appending: holding A, B and receiving B, C
			// leaves A, B, C. If every received row is already held, nothing is added. A parse
			// failure leaves list null and skips this whole block.
			if (!mList.containsAll(list)) {
				list.removeAll(mList);
				mList.addAll(list);
			}

			if(getActivity() != null)
			{
				PlatformMonthDealActivity activity = (PlatformMonthDealActivity) getActivity();
				activity.statList = mList;
				for (ShopStatDisplay stat : mList) {
					// Null amounts are skipped; amounts 1200, null, 800 raise a size of 0 to 1200.
					if (stat.bargainOrderAmount != null) {
						if (stat.bargainOrderAmount > activity.size) {
							activity.size = stat.bargainOrderAmount;
						}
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
		case CountUrlUtil.API_LIST_DELIVERED_MONTH:
			// Gets the same onLoad call as the data path, so an empty answer also ends the refresh
			// cycle.
			CommonMethod.onLoad(xListView);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		if (mList != null) {
			// Clearing before the request keeps the merge from discarding re-sent rows as
			// duplicates of the old ones.
			mList.clear();
			mAdapter.notifyDataSetChanged();
		}
		currentPage = 1;
		listDeliveredMonth();
	}

}
