/*
 * Lists a shop's delivered-order figures for one month in a pull-to-refresh XListView and shares
 * them with PersonMonthDealActivity. A refresh clears the list and requests the month's data. The
 * reply is parsed with Gson and merged into mList. The list is then handed to the activity as
 * statList, and the largest bargainOrderAmount goes into size; the chart tabs read both.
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

public class PersonMonthDealDetailFragment extends BaseFragment implements
		IXListViewRefreshListener {

	private MonthDealAdapter mAdapter;
	private XListView xListView;

	private List<ShopStatDisplay> mList = new ArrayList<ShopStatDisplay>();

	private String timeStr;
	private int num=-1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.month_deal_detail, null);
		if (getActivity() != null) {
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}

		Bundle args = getArguments();
		timeStr = args.getString("timeStr");
		// getInt returns 0 when the key is missing.
		num = args.getInt("num");
		initView(v);

		return v;
	}

	private void initView(View v) {
		xListView = (XListView) v.findViewById(R.id.xlistview);
		// The adapter wraps mList itself, so clearing or merging mList and then calling
		// notifyDataSetChanged updates the rows.
		mAdapter = new MonthDealAdapter(getActivity(), mList, null);
		xListView.setAdapter(mAdapter);
		xListView.setPullRefreshEnable(PersonMonthDealDetailFragment.this);
		xListView.startRefresh();
	}

	/**
	 * The month value comes from TimeUtil using timeStr and num + 1. It must parse as an int, or
	 * parseInt throws; SHOPID defaults to 0.
	 */
	private void listDeliveredMonth() {
		httpGetRequest(CountUrlUtil.getListDeliveredMonthUrl(
				sp.getInt("SHOPID", 0),
				Integer.parseInt(TimeUtil.getSpecifiedMonth2Before(timeStr,num+1)),
				CountUrlUtil.Personform), CountUrlUtil.API_LIST_DELIVERED_MONTH);
	}

	@Override
	public void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case CountUrlUtil.API_LIST_DELIVERED_MONTH:
			monthDealHandler(json);
			break;
		}
	}

	@SuppressWarnings("unchecked")
	private void monthDealHandler(String json) {
		List<ShopStatDisplay> newList = null;
		try {
			Gson gson = new Gson();
			newList = gson.fromJson(json,
					new TypeToken<List<ShopStatDisplay>>() {
					}.getType());

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (newList != null && newList.size() > 0) {
			// The merge only appends new items. With mList [A, B] and a reply [B, C], mList
			// becomes [A, B, C].
			if (mList.containsAll(newList) == false) {
				newList.removeAll(mList);
				mList.addAll(newList);
			}

			if (getActivity() != null) {
				PersonMonthDealActivity activity = (PersonMonthDealActivity) getActivity();
				// The activity gets this same list object, not a copy. A later refresh that clears
				// mList therefore also empties the activity's statList until new rows arrive.
				activity.statList = mList;
				// size only grows. With activity.size at 0 and amounts 120, null and 450, it ends
				// at 450; null amounts are skipped.
				for (ShopStatDisplay stat : mList) {
					if (stat.bargainOrderAmount != null) {
						if (stat.bargainOrderAmount > activity.size) {
							activity.size = stat.bargainOrderAmount;
						}
					}
				}
			}

		}
		// Runs even when parsing failed or the reply was empty, so every reply stops the refresh
		// indicator.
		CommonMethod.onLoad(xListView);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void httpNoData(int action) {
		super.httpNoData(action);
		switch (action) {
		case CountUrlUtil.API_LIST_DELIVERED_MONTH:
			// Only the indicator is stopped; mList stays as onRefresh left it, which is empty.
			CommonMethod.onLoad(xListView);
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Clearing before the request keeps old rows from mixing with the new reply, since the
		// merge only appends.
		if (mList != null) {
			mList.clear();
			mAdapter.notifyDataSetChanged();
		}
		currentPage = 1;
		listDeliveredMonth();
	}

}
