/*
 * Draws a month-trade bar chart from statistics the hosting MonthOrderActivity already holds,
 * rather than from a response of its own. onCreateView copies the activity's statList and reverses
 * the copy. It then passes the copy to renderChart, with a scale limit taken from the activity's
 * size field, so the host must fill those fields before this view is created. A request path
 * through listOrderMonth, httpResponse and monthOrderHandler merges server rows into the same
 * list, skipping rows already held.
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
import com.solrobex.canmao.utils.xchats.MonthOrderChartView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xclcharts.common.DensityUtil;

/**
 * 月交易-图表fragment
 */
public class MonthOrderPicFragment extends BaseFragment {
	/**
	 * Chart rows, held in the reverse of the activity's order once onCreateView has run.
	 */
	private List<ShopStatDisplay> mList = new ArrayList<ShopStatDisplay>();
	private LinearLayout mLaychart = null;
	private int mMoveHeight = 0;/* 柱图Y轴移动 */
	private String timeStr;
	private int size = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.month_deal_pic, null);
		
		if (getActivity() != null) {
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		// Kept for the request URL, where it is parsed as an integer, so it must be numeric.
		timeStr = getArguments().getString("timeStr");
		initView(view);
		
		MonthOrderActivity activity = (MonthOrderActivity) getActivity();
		if(activity.statList != null) {
			// a copy, so the reverse below leaves the activity's list in its order
			mList = new ArrayList<ShopStatDisplay>(activity.statList);
			// Integer division: an activity size of 250 gives a scale limit of 2, and any size
			// under 100 gives 0.
			size = activity.size/100;
			Collections.reverse(mList);
			renderChart(1,size);
		}
		
		return view;
	}

	private void initView(View view) {
		mLaychart = (LinearLayout) view.findViewById(R.id.lay_chart);
	}

	/**
	 * 绘图--月交易
	 * 
	 * @param nType
	 *            图表类型
	 * @param max
	 *            图表刻度上限
	 */
	private void renderChart(int nType, int max) {
		int width = DensityUtil.dip2px(getActivity(), 320);
		int height = DensityUtil.dip2px(getActivity(), 420);
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(width, height);
		rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Clearing first means a repeated call replaces the chart instead of adding a second one;
		// with an empty list the container is left empty.
		mLaychart.removeAllViews();

		if (mList.size() > 0) {
			MonthOrderChartView barChart01 = new MonthOrderChartView(getActivity(),
					nType,mMoveHeight,mList,max);
			mLaychart.addView(barChart01, rllp);
		}
	}
	
	private void listOrderMonth() {
		mProgressDialog = getProgressDialog(R.string.loading);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		// The shop id comes from shared preferences, with 0 when none is stored.
		String url = CountUrlUtil.getListOrderMonthUrl(sp.getInt("SHOPID", 0), Integer.parseInt(timeStr), (short)0);
		httpGetRequest(url, CountUrlUtil.API_LIST_ORDER_MONTH);
	}

	@Override
	public void httpResponse(String result, int action) {
		super.httpResponse(result, action);
		switch (action) {
		case CountUrlUtil.API_LIST_ORDER_MONTH:
			monthOrderHandler(result);
			break;
		}

	}

	private void monthOrderHandler(String result) {
		List<ShopStatDisplay> timeList = null;
		try {
			Gson gson = new Gson();
			timeList = gson.fromJson(result,
					new TypeToken<List<ShopStatDisplay>>() {
					}.getType());

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null != timeList && timeList.size() > 0) {
			// Parsed rows equal to ones already held are removed before appending, so only new
			// rows are added; if every parsed row is already present nothing changes. A parse
			// failure leaves timeList null and mList untouched.
			if (!mList.containsAll(timeList)) {
				timeList.removeAll(mList);
				mList.addAll(timeList);
			}
		}
		
		if(getActivity() != null) {
			Collections.reverse(mList);
		}
	}
	
}
