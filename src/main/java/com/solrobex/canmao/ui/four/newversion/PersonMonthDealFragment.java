/*
 * Draws a month's deal chart from the rows the detail tab already stored in
 * PersonMonthDealActivity. When its view is created, it takes the activity's statList, scales the
 * chart by the largest bargainOrderNum and places a MonthDeal2ChartView in lay_chart. With no
 * statList the area stays empty. listDeliveredMonth can request the month's delivered list;
 * httpResponse sends that reply to monthDealHandler, which merges it into mList and reverses the
 * list without redrawing.
 */
package com.solrobex.canmao.ui.four.newversion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solrobex.canmao.R;
import com.solrobex.canmao.model.ShopStatDisplay;
import com.solrobex.canmao.ui.BaseFragment;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.CountUrlUtil;
import com.solrobex.canmao.utils.xchats.MonthDeal2ChartView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xclcharts.common.DensityUtil;

public class PersonMonthDealFragment extends BaseFragment {
	private String timeStr;

	private List<ShopStatDisplay> mList = new ArrayList<ShopStatDisplay>();

	// 定义控件
	private LinearLayout mLaychart = null;
	/**
	 * Passed to the chart view as it is; nothing in this class changes it from 0.
	 */
	private int mMoveHeight = 0;
	private int size = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.month_deal_pic, null);
		if (getActivity() != null) {
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}

		Bundle args = getArguments();
		timeStr = args.getString("timeStr");

		initView(v);

		PersonMonthDealActivity activity = (PersonMonthDealActivity) getActivity();
		if (activity.statList != null) {
			// This is the activity's own list, not a copy, so anything done to mList here also
			// changes what the other tabs read.
			mList = activity.statList;
			// size ends as the largest bargainOrderNum. For counts 5, 9, 3 it ends as 9. With no
			// positive counts it stays 0.
			for (ShopStatDisplay stat : mList) {
				if (stat.bargainOrderNum != null) {
					if (stat.bargainOrderNum > size) {
						size = stat.bargainOrderNum;
					}
				}
			}
			renderChart(1, size);

		}

		return v;
	}

	private void initView(View v) {
		mLaychart = (LinearLayout) v.findViewById(R.id.lay_chart);
	}

	/**
	 * Converts a fixed 320 x 420 dp box to pixels and centers it. Clearing lay_chart first means a
	 * repeat call replaces the chart, and an empty list draws nothing.
	 */
	private void renderChart(int num, int size) {
		int w = DensityUtil.dip2px(getActivity(), 320);
		int h = DensityUtil.dip2px(getActivity(), 420);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(w, h);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);

		mLaychart.removeAllViews();
		if (mList.size() > 0) {
			MonthDeal2ChartView barChart01 = new MonthDeal2ChartView(
					getActivity(), num, mMoveHeight, mList, size);
			mLaychart.addView(barChart01, rlp);
		}
	}

	private void listDeliveredMonth() {
		mProgressDialog = getProgressDialog(R.string.loading);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();

		// SHOPID defaults to 0 when unset, and timeStr must be all digits or parseInt throws
		// NumberFormatException.
		httpGetRequest(CountUrlUtil.getListDeliveredMonthUrl(
				sp.getInt("SHOPID", 0), Integer.parseInt(timeStr),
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
			// Appends only reply items not already present by equals: with [A, B] held and [B, C]
			// received, only C is added.
			if (mList.containsAll(newList) == false) {
				newList.removeAll(mList);
				mList.addAll(newList);
			}
		}

		if (getActivity() != null) {
			// When mList is the activity's list, this reversal also changes the order that the
			// other tabs see.
			Collections.reverse(mList);
		}

	}

}
