/*
 * Shows a yearly sales chart built from statistics that the hosting PlatformYearDealActivity
 * already holds. onCreateView reads the year argument and finds the chart container. When the
 * activity's statList is set, it takes that list and the activity's size scaled down by 100, then
 * draws one YearDealChartView. A separate request path parses a JSON list from the server response
 * and merges entries that are not yet present into mList.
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
import com.solrobex.canmao.utils.xchats.YearDealChartView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.xclcharts.common.DensityUtil;

/**
 * 年度销售额
 *
 */
public class PlatformYearDealPicFragment extends BaseFragment{

	/**
	 * Rows drawn by the chart. After onCreateView it refers to the activity's own statList object,
	 * so later merges change that same list.
	 */
	private List<ShopStatDisplay> mList = new ArrayList<ShopStatDisplay>();
	
	private LinearLayout mLaychart = null;
	/**
	 * Passed to the chart view as its move height; nothing in this class changes it from 0.
	 */
	private int mMoveHeight = 0;
	private int size = 0;
	private String timeStr;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.month_deal_pic, null);
		if(getActivity() != null){
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		// The year string is later parsed with Integer.parseInt for the request URL, so it must
		// hold digits only.
		timeStr = getArguments().getString("timeStr");
		initView(view);
		
		// The cast requires the host to be PlatformYearDealActivity; any other host throws
		// ClassCastException.
		PlatformYearDealActivity platformYearDealActivity = (PlatformYearDealActivity) getActivity();
		if(platformYearDealActivity.statList!=null){
			mList = platformYearDealActivity.statList;
			// Integer division: an activity size of 250 gives 2, and any value under 100 gives 0.
			size = platformYearDealActivity.size/100;
			renderChart(1, size);
		}
		return view;
	}


	/**
	 * 初始化界面
	 * @param view
	 */
	private void initView(View view) {
		mLaychart = (LinearLayout)view.findViewById(R.id.lay_chart);
	}
	
	/**
	 * 初始化统计图
	 */
	private void renderChart(int nID,int size) {
		// The chart is 340 by 420 dp, converted to pixels for this screen's density.
		int w = DensityUtil.dip2px(getActivity(), 340);
		int h = DensityUtil.dip2px(getActivity(), 420);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,h);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Clearing first keeps a redraw from stacking a second chart; with an empty list the
		// container stays empty.
		mLaychart.removeAllViews();
		if (mList.size() > 0) {
			YearDealChartView chartv = new YearDealChartView(
					getActivity(), nID, mMoveHeight,
					mList,size);
			mLaychart.addView(chartv, params);
		}
	}
	
	/**
	 * 商家为某客户年度销售记录求和
	 */
	private void listDeliveredYear() {
		mProgressDialog = getProgressDialog(R.string.loading);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		httpGetRequest(
				CountUrlUtil.getListDeliveredYearUrl(sp.getInt("SHOPID", 0),
						Integer.parseInt(timeStr),CountUrlUtil.Platform),
				CountUrlUtil.API_LIST_DELIVERED_YEAR);
	}
	
	@Override
	public void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case CountUrlUtil.API_LIST_DELIVERED_YEAR:
			yearDealHandler(json);
			break;
		}
	}
	
	/**
	 * 商家为某客户年度销售记录求和
	 *
	 */
	private void yearDealHandler(String json) {
		
		List<ShopStatDisplay> shopStatDisplays = null;

		try {
			shopStatDisplays = new Gson().fromJson(json, new TypeToken<List<ShopStatDisplay>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Merges only when parsing gave a non-empty list not already wholly in mList, compared by
		// equals. Removing the existing entries first keeps duplicates out: a response [A, B] with
		// mList [A] appends only B.
		if (shopStatDisplays != null && shopStatDisplays.size() > 0
				&& !mList.containsAll(shopStatDisplays)) {
			shopStatDisplays.removeAll(mList);
			mList.addAll(shopStatDisplays);
		}
	}
}
