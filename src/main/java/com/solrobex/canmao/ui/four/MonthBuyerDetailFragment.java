/*
 * Lists one month's buyer statistics in a pull-to-refresh list and shares the results with
 * MonthBuyerActivity. onRefresh clears the list and sends the request. httpResponse routes the
 * matching reply to monthBuyerHandler, and httpNoData ends the loading state when the base class
 * reports no data for this request. The handler merges new entries, then gives the host its list
 * and the largest buyerIncrement.
 */
package com.solrobex.canmao.ui.four;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrobex.canmao.R;
import com.solrobex.canmao.adapter.MonthBuyerAdapter;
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

public class MonthBuyerDetailFragment extends BaseFragment implements IXListViewRefreshListener {
	
	private XListView xListView;
	private MonthBuyerAdapter mAdapter;
	private List<ShopStatDisplay> mList = new ArrayList<ShopStatDisplay>();

	private String timeStr;
	private int num = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.month_deal_detail, null);
		if (this.getActivity() != null){
			sp = CommonMethod.initSharedPreferences(this.getActivity(), sp);
		}
        // Arguments are required; MonthBuyerActivity always sets them, and creating this fragment
        // without them throws a NullPointerException here.
        timeStr = getArguments().getString("timeStr");
        num = getArguments().getInt("num");
		initView(view);
		return view;
	}

	/**
	 * 初始化控件
	 * @param view
	 */
	private void initView(View view){
		xListView = (XListView) view.findViewById(R.id.xlistview);
		mAdapter = new MonthBuyerAdapter(getActivity(), mList, null);
		xListView.setAdapter(mAdapter);
		xListView.setPullRefreshEnable(this);
		xListView.startRefresh();
	}
	
	private void listBuyerMonth(){
		// Month variant: the month string must parse as an int, and CountUrlUtil.API_LIST_BUYER_MONTH tags the reply.
		httpGetRequest(CountUrlUtil.getListBuyerMonthUrl(sp.getInt("SHOPID", 0), 
				Integer.parseInt(TimeUtil.getSpecifiedMonth2Before(timeStr, num + 1)), (short)0), CountUrlUtil.API_LIST_BUYER_MONTH);
	}

	@Override
	public void httpResponse(String response, int action) {
		super.httpResponse(response, action);
		switch (action){
		case CountUrlUtil.API_LIST_BUYER_MONTH :
			monthBuyerHandler(response);
			break;
		}
	}
	
	@Override
	public void httpNoData(int action) {
		super.httpNoData(action);
		switch(action){
		case CountUrlUtil.API_LIST_BUYER_MONTH :
			CommonMethod.onLoad(xListView);
			break;
		}
	}

	/**
	 * 每月买家量的处理方法
	 * @param response
	 */
	private void monthBuyerHandler(String response){
		List<ShopStatDisplay> list = null;
		try {
			list = new Gson().fromJson(response, new TypeToken<List<ShopStatDisplay>>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(list != null && list.size() > 0){
			if (!mList.containsAll(list)){
				list.removeAll(mList);
				mList.addAll(list);
			}
			if (getActivity() != null){
				// The cast assumes the host is MonthBuyerActivity; any other host throws a
				// ClassCastException.
				MonthBuyerActivity activity = (MonthBuyerActivity) getActivity();
				// The host gets the same list object, not a copy, so the clear in onRefresh also
				// empties activity.statList.
				activity.statList = mList;
				for (ShopStatDisplay stat : mList){
					// Null increments are skipped before unboxing; for example, 3, null and 7 with
					// size 0 leave size at 7.
					if (stat.buyerIncrement != null && stat.buyerIncrement > activity.size){
						activity.size = stat.buyerIncrement;
					}
				}
			}
		}
		// Runs even when the reply was empty or unparsable, so the refresh state always ends here.
		CommonMethod.onLoad(xListView);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		if (mList != null) mList.clear();
		mAdapter.notifyDataSetChanged();
		currentPage = 1;
		listBuyerMonth();
	}
}
