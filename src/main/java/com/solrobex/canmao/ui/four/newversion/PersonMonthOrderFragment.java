/*
 * Draws a bar chart of monthly order counts from the list PersonMonthOrderActivity already holds
 * in statList. onCreateView reads timeStr and finds the chart container. When the activity has a
 * list, it shares that same list object, takes the largest createdOrderNum as the scale and
 * renders MonthOrder2ChartView. listOrderMonth shows a progress dialog and requests timeStr's
 * month; the reply is merged into mList and the list is reversed in place.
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
import com.solrobex.canmao.utils.xchats.MonthOrder2ChartView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xclcharts.common.DensityUtil;

public class PersonMonthOrderFragment extends BaseFragment {

	/**
	 * Replaced by the activity's statList in onCreateView, so changes made here, such as the
	 * reversal in monthOrderHandler, change the activity's list too.
	 */
	private List<ShopStatDisplay> mList = new ArrayList<ShopStatDisplay>();
	private LinearLayout mLaychart = null;
	/**
	 * Passed to the chart view as its move height and left at 0.
	 */
	private int mMoveHeight = 0;
	/**
	 * Chart scale, the largest createdOrderNum found; starts at 0.
	 */
	private int size = 0;
	private String timeStr;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.month_deal_pic, null);
		

		if (getActivity() != null) {
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		timeStr = getArguments().getString("timeStr");
		initView(view);
		
        // The cast needs the host to be PersonMonthOrderActivity. While statList is null, no chart
        // is drawn and the container stays empty.
        if (((PersonMonthOrderActivity)getActivity()).statList != null) {
        	mList = ((PersonMonthOrderActivity)getActivity()).statList;
          	// size ends as the largest createdOrderNum. For example, 5, 12, 3 gives 12; with no
          	// positive entry it stays 0.
          	for (ShopStatDisplay stat : mList) {
        		if (stat.createdOrderNum !=null && stat.createdOrderNum > size)
        			size = stat.createdOrderNum;
        	}
        	renderChart(1, size);
        }
		return view;
	}

	private void initView(View view) {
		
		mLaychart = (LinearLayout) view.findViewById(R.id.lay_chart);
	}

	

	private void renderChart(int flag, int size) {
		// The chart box is 320 by 420 dp, converted to pixels for the screen density and centred
		// in its parent.
		int chartW = DensityUtil.dip2px(getActivity(), 320f);
		int chartH = DensityUtil.dip2px(getActivity(), 420f);
		RelativeLayout.LayoutParams chartParams = new RelativeLayout.LayoutParams(
				chartW, chartH);
		chartParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		// Old chart views are removed first so repeated renders do not stack; an empty list leaves
		// the container blank.
		mLaychart.removeAllViews();
		if (mList.size() > 0) {
			MonthOrder2ChartView barChart01 = new MonthOrder2ChartView(
					getActivity(), flag, mMoveHeight, mList, size);
			mLaychart.addView(barChart01, chartParams);
		}
	}
	
	private void listOrderMonth() {
		mProgressDialog = getProgressDialog(R.string.loading);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		// timeStr must be a decimal integer string, or Integer.parseInt throws
		// NumberFormatException.
		String url = CountUrlUtil.getListOrderMonthUrl(sp.getInt("SHOPID", 0),
				Integer.parseInt(timeStr),
				CountUrlUtil.Personform);
		httpGetRequest(url, CountUrlUtil.API_LIST_ORDER_MONTH);
	}

	@Override
	public void httpResponse(String result, int requestCode) {
		super.httpResponse(result, requestCode);
		switch (requestCode) {
		case CountUrlUtil.API_LIST_ORDER_MONTH:
			monthOrderHandler(result);
			break;
		}
	}

	private void monthOrderHandler(String result) {
		List<ShopStatDisplay> orderList = null;
		try {
			Gson gson = new Gson();
			orderList = gson.fromJson(result,
					new TypeToken<List<ShopStatDisplay>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Same duplicate-free merge as the list tab: held [A,B] and reply [B,C] leave [A,B,C], and
		// nothing changes when all incoming rows are held.
		if (orderList != null && orderList.size() > 0) {
			if (!mList.containsAll(orderList)) {
				orderList.removeAll(mList);
				mList.addAll(orderList);
			}
			
		}
		// The reversal runs even when nothing was merged, so each reply flips the order of all
		// rows; it is skipped once the fragment has no activity.
		if (getActivity() != null) {
			Collections.reverse(mList);
		}
	}


}
