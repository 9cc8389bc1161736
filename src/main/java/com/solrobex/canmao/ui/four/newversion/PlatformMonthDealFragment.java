/*
 * Draws a monthly deal chart from the rows the detail tab stored on PlatformMonthDealActivity. On
 * creation it takes statList, finds the largest bargainOrderNum and passes it with the rows to
 * MonthDeal2ChartView; while statList is still null no chart is drawn. It also holds a request and
 * response path that fetches the month given by timeStr, merges rows as the detail tab does and
 * then reverses the list.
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

public class PlatformMonthDealFragment extends BaseFragment {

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
			// This is the activity's list object itself, so changes here are seen by the detail
			// tab too.
			mList = activity.statList;
			// size ends as the largest bargainOrderNum. Rows 5, 9, 3 give 9.
			for (ShopStatDisplay stat : mList) {
				if (stat.bargainOrderNum != null && stat.bargainOrderNum > size) {
					size = stat.bargainOrderNum;
				}
			}

			renderChart(1,size);
		}
		return view;
	}
	
	private void initView(View view){
		mLaychart = (LinearLayout) view.findViewById(R.id.lay_chart);
		
	}
	
	/**
	 * The chart is 320 by 420 dp converted to pixels and centred. Old views are removed first so a
	 * redraw never stacks two charts; an empty list leaves the area blank.
	 */
	private void renderChart(int type, int size) {
		int w = DensityUtil.dip2px(getActivity(), 320);
		int h = DensityUtil.dip2px(getActivity(), 420);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		mLaychart.removeAllViews();
		if (mList.size() > 0) {
			MonthDeal2ChartView chart = new MonthDeal2ChartView(getActivity(), type, mMoveHeight, mList, size);
			mLaychart.addView(chart, layoutParams);
		}
	}

	 
	private void listDeliveredMonth() {
		mProgressDialog = getProgressDialog(R.string.loading);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		// Here timeStr itself must parse as an int, unlike the detail tab, which derives its month
		// from timeStr and num.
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
			// Same merge as the detail tab: only rows not yet held are appended.
			if (!mList.containsAll(list)) {
				list.removeAll(mList);
				mList.addAll(list);
			}
		}
		if (getActivity() != null) {
			// Reverses in place, which also reorders the activity's shared list when mList came
			// from statList.
			Collections.reverse(mList);
		}
	}

}
