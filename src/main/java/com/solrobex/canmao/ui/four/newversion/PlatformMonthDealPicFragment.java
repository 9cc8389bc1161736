/*
 * Draws a monthly deal chart with MonthDealChartView from the rows the detail tab left on
 * PlatformMonthDealActivity, passing the activity's largest bargainOrderAmount divided by 100 as
 * the chart's size. Without statList no chart is drawn. Its request, merge and reverse path
 * matches PlatformMonthDealFragment's.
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
import com.solrobex.canmao.utils.xchats.MonthDealChartView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xclcharts.common.DensityUtil;

public class PlatformMonthDealPicFragment extends BaseFragment {

	private List<ShopStatDisplay> mList = new ArrayList<ShopStatDisplay>();
	private LinearLayout mLaychart = null;
	private int mMoveHeight = 0;
	private String timeStr;
	private int size = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.month_deal_pic, null);
		if (getActivity()!=null) {
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}

		timeStr = getArguments().getString("timeStr");
		
		initView(view);
		
		// Cast without a null check, so this fragment only works inside PlatformMonthDealActivity.
		PlatformMonthDealActivity activity = (PlatformMonthDealActivity) getActivity();
		if (activity.statList != null) {
			// Same list object as the activity's statList, not a copy.
			mList = activity.statList;
			
			// Integer division: a largest amount of 1250 gives 12, and any maximum under 100 gives
			// 0.
			size = (activity.size) / 100;
			renderChart(1,size);			
		}
		
		return view;
	}
	
	private void initView(View view){
		mLaychart = (LinearLayout) view.findViewById(R.id.lay_chart);
		
	}
	
	/**
	 * Same 320 by 420 dp centred layout as PlatformMonthDealFragment; removing old views first
	 * keeps a single chart.
	 */
	private void renderChart(int type, int size) {
		int w = DensityUtil.dip2px(getActivity(), 320);
		int h = DensityUtil.dip2px(getActivity(), 420);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		mLaychart.removeAllViews();
		if (mList.size() > 0) {
			MonthDealChartView chart = new MonthDealChartView(getActivity(), type, mMoveHeight, mList, size);
			mLaychart.addView(chart, layoutParams);
		}
	}

	 
	private void listDeliveredMonth() {
		mProgressDialog = getProgressDialog(R.string.loading);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		// timeStr must parse as an int here, else parseInt throws.
		httpGetRequest(
				CountUrlUtil.getListDeliveredMonthUrl(
						sp.getInt("SHOPID", 0),
						Integer.parseInt(timeStr), CountUrlUtil.Platform),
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

	private void monthDealHandler(String json) {

		List<ShopStatDisplay> list = null;
		try {
			list = new Gson().fromJson(json,
					new TypeToken<List<ShopStatDisplay>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (list != null && list.size() > 0) {
			// Only rows not already held are appended, as in the detail tab.
			if (!mList.containsAll(list)) {
				list.removeAll(mList);
				mList.addAll(list);
			}
		}
		if (getActivity() != null) {
			// Reversing in place also reorders the activity's shared list when mList came from
			// statList.
			Collections.reverse(mList);
		}
	}

}
