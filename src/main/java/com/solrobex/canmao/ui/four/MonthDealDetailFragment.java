/*
 * Lists monthly deal statistics in a pull-to-refresh XListView and publishes the loaded rows to
 * MonthDealActivity for the chart tab. initView binds an adapter over mList and starts a refresh;
 * onRefresh clears mList and calls listDeliveredMonth, whose reply comes back through httpResponse
 * into monthDealHandler. The handler merges new rows, points the activity's statList at mList, and
 * raises the activity's size to the largest bargainOrderAmount.
 */
package com.solrobex.canmao.ui.four;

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

/**
 *<p><b>Description:</b><br> 成交商明细
 */
public class MonthDealDetailFragment extends BaseFragment implements
		IXListViewRefreshListener {

	private XListView xListView;
	private MonthDealAdapter mAdapter;
	private List<ShopStatDisplay> mList = new ArrayList<ShopStatDisplay>();

	private String timeStr;
	/**
	 * Replaced by the "num" argument, which Bundle.getInt returns as 0 when absent.
	 */
	private int num = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.month_deal_detail, null);

		if (getActivity() != null) {
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}

		timeStr = getArguments().getString("timeStr");
		num = getArguments().getInt("num");
		initView(view);
		
		return view;
	}

	private void initView(View view) {
		xListView = (XListView) view.findViewById(R.id.xlistview);
		
		// The adapter is given mList itself, so clearing or appending to it and then notifying
		// updates the rows.
		mAdapter = new MonthDealAdapter(getActivity(), mList, null);
		xListView.setAdapter(mAdapter);
		// Registering this fragment makes pull-down gestures call onRefresh.
		xListView.setPullRefreshEnable(this);
		xListView.startRefresh();
	}

	
	

	/*****************************
	 * 取成交商月统计
	 */
	private void listDeliveredMonth() {

		// The month sent is TimeUtil.getSpecifiedMonth2Before(timeStr, num + 1) parsed as an int;
		// with num -1 the offset passed is 0, with num 2 it is 3.
		httpGetRequest(
				CountUrlUtil.getListDeliveredMonthUrl(sp.getInt("SHOPID", 0), Integer.parseInt(TimeUtil.getSpecifiedMonth2Before(timeStr, num + 1)),
						(short)0), CountUrlUtil.API_LIST_DELIVERED_MONTH);

	}

	@Override
	public void httpResponse(String result, int action) {
		super.httpResponse(result, action);
		switch (action) {
		case CountUrlUtil.API_LIST_DELIVERED_MONTH:
			monthDealHandler(result);
			break;

		}
	}

	/*****************************
	 * 成交商月统计处理
	 */
	private void monthDealHandler(String result) {
		Gson gson = new Gson();
		List<ShopStatDisplay> list = null;
		try {
			list = gson.fromJson(result,
					new TypeToken<List<ShopStatDisplay>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty or unparsable reply changes neither mList nor the activity, but the loading
		// state is still ended below.
		if (list != null && list.size() > 0 ) {
			if (!mList.containsAll(list)) {
			
				list.removeAll(mList);
				mList.addAll(list);
			}
			
			if (getActivity() != null) {
				MonthDealActivity activity = (MonthDealActivity) getActivity();
				// The activity gets the same list object, not a copy, so a later onRefresh clear
				// also empties the activity's list.
				activity.statList = mList;
				
				
				for (ShopStatDisplay statDisplay : mList) {
					// Null amounts are skipped and size is never lowered; amounts 300, null, 1250
					// starting from 0 leave size at 1250.
					if (statDisplay.bargainOrderAmount != null && statDisplay.bargainOrderAmount > activity.size) {
						activity.size = statDisplay.bargainOrderAmount;
					}
				}
			}
		}

		// Runs whether or not rows arrived, so the refresh indicator always stops after a reply.
		CommonMethod.onLoad(xListView);
		mAdapter.notifyDataSetChanged();

	}

	@Override
	public void httpNoData(int action) {
		super.httpNoData(action);
		switch (action) {
		case CountUrlUtil.API_LIST_DELIVERED_MONTH:
			// A no-data reply only ends the refresh; mList stays as onRefresh left it.
			CommonMethod.onLoad(xListView);
			break;
		}
	}

	@Override
	public void onRefresh() {
		if (mList != null) {
			// Clearing before the request keeps old rows from showing during the reload.
			mList.clear();
			mAdapter.notifyDataSetChanged();
		}
		currentPage = 1;
		listDeliveredMonth();

	}


}
