/*
 * Lists a year's delivered-deal statistics in a pull-to-refresh XListView and publishes them to
 * YearDealActivity. A refresh clears the list and requests the year's data. The response is parsed
 * from JSON, merged into mList and handed to the activity together with the largest
 * bargainOrderAmount, and then the adapter is notified. Both success and failure end the refresh
 * indicator.
 */
package com.solrobex.canmao.ui.four;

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

public class YearDealDetailFragment extends BaseFragment implements IXListViewRefreshListener{

	private XListView xListView;

	private YearDealAdapter mAdapter;

	private List<ShopStatDisplay> mList = new ArrayList<ShopStatDisplay>(); 
	
	private String timeStr;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.year_deal_detail, null);
		if(getActivity()!=null){
			sp=CommonMethod.initSharedPreferences(getActivity(), sp);
		}
	
		timeStr=getArguments().getString("timeStr");
		initView(view);
		return view;
	}

	private void initView(View view) {
		xListView = (XListView) view.findViewById(R.id.xlistview);
		// The adapter shares mList, so clearing or appending to the list only needs
		// notifyDataSetChanged afterwards.
		mAdapter = new YearDealAdapter(getActivity(), mList, null);
		xListView.setAdapter(mAdapter);
		xListView.setPullRefreshEnable(YearDealDetailFragment.this);
		// listDeliveredYear is called only from onRefresh, so data arrives through the refresh
		// listener set above.
		xListView.startRefresh();
	}
	
	private void listDeliveredYear() {

		final	int shopId = sp.getInt("SHOPID", 0);
		// Throws NumberFormatException if timeStr is not a plain integer year.
		int year = Integer.parseInt(timeStr);
		String urlStr=CountUrlUtil.getListDeliveredYearUrl(shopId, year, (short)0);
		httpGetRequest(urlStr, CountUrlUtil.API_LIST_DELIVERED_YEAR);
	}

	@Override
	public void onRefresh() {
		if (mList != null) {
			mList.clear();
			mAdapter.notifyDataSetChanged();
		}
		currentPage = 1;
		listDeliveredYear();
	}

	@Override
	public void httpResponse(String result, int action) {
		super.httpResponse(result, action);
		switch (action) {
		case CountUrlUtil.API_LIST_DELIVERED_YEAR:
			yearDealHandler(result);
			break;
		}
	}

	private void yearDealHandler(String result) {
		List<ShopStatDisplay> statList = null;
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<List<ShopStatDisplay>>() {
			}.getType();
			statList = gson.fromJson(result, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (statList != null && statList.size() > 0) {
			if (!mList.containsAll(statList)) {
				statList.removeAll(mList);
				mList.addAll(statList);
			}

			// The activity gets a reference to mList, so the chart tab later reads the same
			// entries. For example, amounts 120, null and 450 with size 0 leave size at 450; null
			// amounts are skipped, and the value is never lowered, even after a refresh.
			if (getActivity() != null) {
				YearDealActivity activity = (YearDealActivity) getActivity();
				activity.statList = mList;
				for (ShopStatDisplay display : mList) {
					if (display.bargainOrderAmount != null) {
						if (display.bargainOrderAmount > activity.size)
							activity.size = display.bargainOrderAmount;
					}
				}
			}
		}
		// Runs even when the response is empty or cannot be parsed, so the refresh indicator
		// always stops.
		CommonMethod.onLoad(xListView);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 加载失败
	 */
	@Override
	public void httpNoData(int action) {
		super.httpNoData(action);
		switch (action) {
		case  CountUrlUtil.API_LIST_DELIVERED_YEAR:
			CommonMethod.onLoad(xListView);
			break;
		}
	}
}
