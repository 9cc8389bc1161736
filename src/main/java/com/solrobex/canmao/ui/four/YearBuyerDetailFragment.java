/*
 * Lists a shop's buyer statistics for one year in a pull-to-refresh list and shares the loaded
 * rows with the hosting YearBuyerActivity. onRefresh clears mList and requests the year given by
 * timeStr. yearBuyerHandler merges the parsed rows, sets the activity's statList to mList and
 * raises its size to the largest buyerIncrement, then ends loading and redraws. httpNoData ends
 * the loading state when the request returns no data.
 */
package com.solrobex.canmao.ui.four;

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

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

/**
 * 年顾客数fragment
 */
public class YearBuyerDetailFragment extends BaseFragment implements IXListViewRefreshListener {
	private XListView xListView;
	private List<ShopStatDisplay> mList = new ArrayList<ShopStatDisplay>();
	private YearBuyerAdapter mAdapter;
	
	private String timeStr;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.year_deal_detail, null);
		
		if (getActivity() != null) {
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		
		timeStr = getArguments().getString("timeStr");
		
		initView(view);
		
		return view;
	}

	private void initView(View view) {
		xListView = (XListView) view.findViewById(R.id.xlistview);
		mAdapter = new YearBuyerAdapter(getActivity(),
				mList, null);
		xListView.setAdapter(mAdapter);
		xListView.setPullRefreshEnable(this);
		// The adapter wraps mList here, so later merges need only a notifyDataSetChanged to show.
		xListView.startRefresh();
	}
	
	private void listBuyerYear() {
		// timeStr must parse as an integer or parseInt throws; the shop id falls back to 0 when
		// none is stored.
		String url = CountUrlUtil.getListBuyerYearUrl(sp.getInt("SHOPID", 0), Integer.parseInt(timeStr), (short)0);
		httpGetRequest(url, CountUrlUtil.API_LIST_BUYER_YEAR);
	}

	@Override
	public void httpResponse(String result, int action) {
		super.httpResponse(result, action);
		switch (action) {
		case CountUrlUtil.API_LIST_BUYER_YEAR:
			yearBuyerHandler(result);
			break;
		}

	}

	@SuppressWarnings("unchecked")
	private void yearBuyerHandler(String result) {
		List<ShopStatDisplay> list = null;
		try {// JSON转换BEAN
			Gson gson = new Gson();
			list = gson.fromJson(result,
					new TypeToken<List<ShopStatDisplay>>() {
					}.getType());

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null != list && list.size() > 0) {
			// Rows already listed are removed before appending; if every parsed row is present,
			// nothing is added.
			if (!mList.containsAll(list)) {
				list.removeAll(mList);
				mList.addAll(list);
			}
			if(getActivity() != null) {
				YearBuyerActivity activity = (YearBuyerActivity) getActivity();
				// The activity receives this same list object, not a copy, so the clear in
				// onRefresh also empties the activity's statList.
				activity.statList = mList;
				for(ShopStatDisplay stat:mList) {
					// Null increments are skipped. Example: increments 120, null and 340 with size
					// 200 leave size at 340, because only 340 exceeds the current value.
					if(stat.buyerIncrement !=null && stat.buyerIncrement > activity.size) {
						activity.size = stat.buyerIncrement;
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
				// Ends the list's loading state for the no-data case, as yearBuyerHandler does
				// after a parsed response.
				CommonMethod.onLoad(xListView);
				break;
			default:
				break;
		}
	}

	@Override
	public void onRefresh() {
		if (null != mList)
			mList.clear();
		mAdapter.notifyDataSetChanged();
		// Clearing and notifying first keeps old rows off screen while the request runs;
		// currentPage goes back to the first page.
		currentPage = 1;
		listBuyerYear();
	}

}
