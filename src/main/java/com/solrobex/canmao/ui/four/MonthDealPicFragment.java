/*
 * Draws the monthly deal bar chart from rows that MonthDealDetailFragment has already stored on
 * MonthDealActivity. onCreateView copies the activity's statList, scales its size by dividing by
 * 100, reverses the copy, and renderChart places one MonthDealChartView in the chart container.
 * listDeliveredMonth sends a GET tagged API_LIST_DELIVERED_MONTH, and httpResponse passes that
 * reply to monthDealHandler for merging into mList.
 */
package com.solrobex.canmao.ui.four;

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

/**
 *<p><b>Description:</b><br> 成交商
 */
public class MonthDealPicFragment extends BaseFragment {


	/**
	 * Month from the "timeStr" argument; Integer.parseInt in listDeliveredMonth needs it to be all
	 * digits.
	 */
	private String timeStr;

	private List<ShopStatDisplay> mList = new ArrayList<ShopStatDisplay>();
	
	private LinearLayout mLaychart = null;
	
	/**
	 * Always 0 here and passed straight to the chart view.
	 */
	private int mMoveHeight = 0;
	
	private int size = 0;

	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
						 	 Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.month_deal_pic, null);

		if (getActivity() != null) {
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}

		timeStr = getArguments().getString("timeStr");

		initView(view);
		
		// Casting ties this fragment to MonthDealActivity; another host throws ClassCastException.
		MonthDealActivity activity = (MonthDealActivity) getActivity();
		
		// If the detail tab has not loaded yet, statList is null and no chart is drawn.
		if (activity.statList != null) {
			mList = new ArrayList<ShopStatDisplay>(activity.statList);
			// Integer division: a largest amount of 1250 gives 12, and anything under 100 gives 0.
			size = activity.size / 100;
			// mList is a copy, so the activity's list keeps its order for the next chart tab.
			Collections.reverse(mList);
			renderChart(1, size);
		}

		return view;
	}

	private void initView(View view) {
		mLaychart = (LinearLayout) view.findViewById(R.id.lay_chart);
	}
	

	
	
	/**
	 * 画柱状图
	 * 
	 */
	private void renderChart(int type, int size) {

		// Converting 320 by 420 dp to pixels keeps the chart the same physical size across
		// densities.
		int width = DensityUtil.dip2px(getActivity(), 320);
		int height = DensityUtil.dip2px(getActivity(), 420);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Removing old views first makes a repeat render replace the chart rather than add
		// another.
		mLaychart.removeAllViews();

		// An empty list leaves the container blank.
		if (mList.size() > 0) {
			MonthDealChartView barChart01 = new MonthDealChartView(getActivity(), type, mMoveHeight, mList, size);
			mLaychart.addView(barChart01, layoutParams);
		}

	}
	
	
	
	/*****************************
	 * 取成交商月统计图
	 */
	private void listDeliveredMonth() {
		mProgressDialog = getProgressDialog(R.string.loading);
		// The dialog cannot be closed by tapping outside it while the request runs.
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		
		
		// CountUrlUtil.API_LIST_DELIVERED_MONTH must match the case in httpResponse.
		httpGetRequest(
				CountUrlUtil.getListDeliveredMonthUrl(sp.getInt("SHOPID", 0), Integer
						.parseInt(timeStr), (short)0),
				CountUrlUtil.API_LIST_DELIVERED_MONTH);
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
	 * 成交商月统计图处理
	 */
	private void monthDealHandler(String result) {
		Gson gson = new Gson();
		List<ShopStatDisplay> list = null;
		try {
			list = gson.fromJson(result, new TypeToken<List<ShopStatDisplay>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Skips the reply when all its records are already held; otherwise drops duplicates and
		// appends the rest, e.g. [A,B] plus [B,C] becomes [A,B,C].
		if (list != null && list.size() > 0 && !mList.containsAll(list)) {
			list.removeAll(mList);
			mList.addAll(list);
		}
		
		if (getActivity() != null) {
			// mList is reversed in place on every handled reply, whether or not anything was
			// added.
			Collections.reverse(mList);
			
		}

	}
}
