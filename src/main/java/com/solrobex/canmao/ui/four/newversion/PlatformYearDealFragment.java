/*
 * Draws the yearly deal chart of bargainOrderNum from rows the list tab has already loaded. When
 * the view is created, it takes the hosting PlatformYearDealActivity's statList, finds the largest
 * bargainOrderNum itself and passes both to a YearDeal2ChartView in lay_chart. If the list tab has
 * not loaded yet, statList is null and nothing is drawn. Its layout is month_deal_pic.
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
import com.solrobex.canmao.utils.xchats.YearDeal2ChartView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xclcharts.common.DensityUtil;

public class PlatformYearDealFragment extends BaseFragment {

	
	private List<ShopStatDisplay> mList = new ArrayList<ShopStatDisplay>();
	private String timeStr;
	private LinearLayout mLaychart = null;
	private int mMoveHeight = 0;
	/**
	 * This value is computed here from bargainOrderNum. It is not taken from the activity's size,
	 * which tracks bargainOrderAmount.
	 */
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
		PlatformYearDealActivity activity = (PlatformYearDealActivity)getActivity();
		if (activity.statList != null) {
			// This is the same list object as the activity's and the list fragment's, not a copy,
			// and this fragment keeps its order.
			mList = activity.statList;
			// largest order count, used as the chart's maximum
			for (ShopStatDisplay display : mList) {
				// bargainOrderNum values 4, null and 9 give size 9. If every value is null or at
				// most 0, size stays 0.
				if (display.bargainOrderNum != null && display.bargainOrderNum>size) {
					size = display.bargainOrderNum;
				}
			}
			renderChart(1, size);
		}
		return view;
	}

	private void initView(View view) {
		mLaychart = (LinearLayout) view.findViewById(R.id.lay_chart);
	}

	private void renderChart(int type, int max) {
		// The chart is a fixed 340x420 dp area, converted to pixels for this screen's density.
		int width = DensityUtil.dip2px(getActivity(), 340);
		int height = DensityUtil.dip2px(getActivity(), 420);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				width, height);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Any old chart is removed first. An empty list leaves the area empty.
		mLaychart.removeAllViews();
		if (mList.size() > 0) {
			YearDeal2ChartView chart01 = new YearDeal2ChartView(
					getActivity(), type, mMoveHeight,mList, max);
			mLaychart.addView(chart01, lp);
		}
	}
	
	private void listDeliveredYear() {
		mProgressDialog = getProgressDialog(R.string.loading);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		// This uses the delivered-year endpoint and action, the same request the list tab sends.
		httpGetRequest(CountUrlUtil.getListDeliveredYearUrl(sp.getInt("SHOPID", 0), Integer.parseInt(timeStr),CountUrlUtil.Platform), CountUrlUtil.API_LIST_DELIVERED_YEAR);
	}
	
	@Override
	public void httpResponse(String response, int action) {
		super.httpResponse(response, action);
		switch (action) {
		case CountUrlUtil.API_LIST_DELIVERED_YEAR:
			yearDealHandler(response);
			break;

		default:
			break;
		}
	}
	
	private void yearDealHandler(String json) {
		List<ShopStatDisplay> returnList = null;
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<List<ShopStatDisplay>>() {}.getType();
			returnList = gson.fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only reply items not already in mList are appended. When mList is the activity's shared
		// list, the additions show up there as well.
		if (returnList != null && returnList.size()>0 && !mList.containsAll(returnList)) {
			returnList.removeAll(mList);
			mList.addAll(returnList);
		}
	}
}
