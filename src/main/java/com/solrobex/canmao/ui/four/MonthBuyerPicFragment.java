/*
 * Draws the monthly buyer bar chart from the statistics list that the hosting MonthBuyerActivity
 * already holds. onCreateView copies the activity's statList and size value, reverses the copy,
 * and renderChart puts one MonthBuyerChartView into the chart container. listBuyerMonth sends a
 * GET tagged API_LIST_BUYER_MONTH, and httpResponse routes that reply to monthBuyerHandler, which
 * merges new records into mList.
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
import com.solrobex.canmao.utils.xchats.MonthBuyerChartView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xclcharts.common.DensityUtil;

/**
 *<p><b>Description:</b><br> 进货商
 */
public class MonthBuyerPicFragment extends BaseFragment {


	/**
	 * Month taken from the "timeStr" argument; listBuyerMonth parses it with Integer.parseInt, so
	 * it must hold digits only.
	 */
	private String timeStr;

	private List<ShopStatDisplay> mList = new ArrayList<ShopStatDisplay>();
	
	private LinearLayout mLaychart = null;
	
	/**
	 * Stays 0 in this class and is passed to the chart view unchanged.
	 */
	private int mMoveHeight = 0;
	
	/**
	 * Copied from the activity's size field and handed to the chart view without scaling.
	 */
	private int size = 0;

	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
						 	 Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.month_deal_pic, null);

		if (getActivity() != null) {
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}

		// The creator must supply arguments, since getArguments() is dereferenced directly.
		timeStr = getArguments().getString("timeStr");

		initView(view);
		
		// The cast means this fragment may only be hosted by MonthBuyerActivity; any other host
		// throws ClassCastException.
		MonthBuyerActivity activity = (MonthBuyerActivity) getActivity();
		
		// Until the activity has a list, no chart is built and the container stays as inflated.
		if (activity.statList != null) {
			mList = new ArrayList<ShopStatDisplay>(activity.statList);
			size = activity.size;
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

		// 320 by 420 dp is converted to pixels, so the chart keeps the same physical size on every
		// screen density.
		int width = DensityUtil.dip2px(getActivity(), 320);
		int height = DensityUtil.dip2px(getActivity(), 420);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Clearing first makes a second render replace the old chart instead of stacking a new one
		// beside it.
		mLaychart.removeAllViews();

		// With an empty list the container is left blank rather than showing an empty chart.
		if (mList.size() > 0) {
			MonthBuyerChartView barChart01 = new MonthBuyerChartView(getActivity(), type, mMoveHeight, mList, size);
			mLaychart.addView(barChart01, layoutParams);
		}

	}
	
	
	
	/*****************************
	 * 取进货商月统计图
	 */
	private void listBuyerMonth() {
		mProgressDialog = getProgressDialog(R.string.loading);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		
		
		// CountUrlUtil.API_LIST_BUYER_MONTH must match the case in httpResponse, or the result is ignored.
		httpGetRequest(
				CountUrlUtil.getListBuyerMonthUrl(sp.getInt("SHOPID", 0), Integer
						.parseInt(timeStr), (short)0),
				CountUrlUtil.API_LIST_BUYER_MONTH);
	}

	@Override
	public void httpResponse(String result, int action) {
		super.httpResponse(result, action);
		switch (action) {
		case CountUrlUtil.API_LIST_BUYER_MONTH:
			monthBuyerHandler(result);
			break;

		}
	}

	/*****************************
	 * 进货商月统计图处理
	 */
	private void monthBuyerHandler(String result) {
		Gson gson = new Gson();
		List<ShopStatDisplay> list = null;
		try {
			list = gson.fromJson(result, new TypeToken<List<ShopStatDisplay>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A reply is skipped when every record is already present; otherwise records already in
		// mList are dropped and the rest appended, e.g. mList [A,B] plus reply [B,C] gives
		// [A,B,C].
		if (list != null && list.size() > 0 && !mList.containsAll(list)) {
			list.removeAll(mList);
			mList.addAll(list);
		}
		
		if (getActivity() != null) {
			// The reversal runs on every handled reply, even when nothing was merged.
			Collections.reverse(mList);
			
		}

	}
}
