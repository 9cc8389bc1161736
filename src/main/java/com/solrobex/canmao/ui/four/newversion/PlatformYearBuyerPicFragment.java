/*
 * Draws the yearly buyer chart from data the list tab has already loaded. When the view is
 * created, it copies the hosting PlatformYearBuyerActivity's statList and size, reverses the copy
 * and passes it to a YearBuyerChartView placed in lay_chart. If the list tab has not published
 * data yet, statList is null and no chart is added. The fragment also has a Gson merge path for
 * the buyer endpoint that matches the list fragment's.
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
import com.solrobex.canmao.utils.xchats.YearBuyerChartView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xclcharts.common.DensityUtil;

public class PlatformYearBuyerPicFragment extends BaseFragment {

	private List<ShopStatDisplay> mList = new ArrayList<ShopStatDisplay>();
	private String timeStr;
	private LinearLayout mLaychart = null;
	private int mMoveHeight = 0;
	/**
	 * This chart maximum is copied from the activity's size. It is not computed here.
	 */
	private int size = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.year_deal_pic, null);
		if (getActivity() != null) {
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		timeStr = getArguments().getString("timeStr");
		initView(view);
		PlatformYearBuyerActivity activity = (PlatformYearBuyerActivity)getActivity();
		if (activity.statList != null) {
			// Copying first means the reverse below does not reorder the activity's list, which is
			// the list fragment's own mList.
			mList = new ArrayList<ShopStatDisplay>(activity.statList);
			size = activity.size;
			// The chart gets the entries in the reverse of the list tab's order.
			Collections.reverse(mList);
			// 1 goes in as the chart's type argument, and the activity's largest buyerIncrement
			// goes in as its max.
			renderChart(1, size);
		}
		return view;
	}

	private void initView(View view) {
		mLaychart = (LinearLayout) view.findViewById(R.id.lay_chart);
	}

	private void renderChart(int type, int max) {
		// The chart is a fixed 320x420 dp area, converted to pixels for this screen's density and
		// centered.
		int width = DensityUtil.dip2px(getActivity(), 320);
		int height = DensityUtil.dip2px(getActivity(), 420);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				width, height);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Any earlier chart is cleared first, so each call leaves at most one chart. An empty list
		// leaves the area blank.
		mLaychart.removeAllViews();
		if (mList.size() > 0) {
			YearBuyerChartView chart01 = new YearBuyerChartView(
					getActivity(), type, mMoveHeight,mList, max);
			mLaychart.addView(chart01, lp);
		}
	}

	private void listBuyerYear() {
		mProgressDialog = getProgressDialog(R.string.loading);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		// This uses the same endpoint, shop id and action as the list tab, so the same parse rules
		// apply.
		httpGetRequest(CountUrlUtil.getListBuyerYearUrl(sp.getInt("SHOPID", 0), Integer.parseInt(timeStr),CountUrlUtil.Platform), CountUrlUtil.API_LIST_BUYER_YEAR);
	}
	
	@Override
	public void httpResponse(String response, int action) {
		super.httpResponse(response, action);
		switch (action) {
		case CountUrlUtil.API_LIST_BUYER_YEAR:
			yearBuyerHandler(response);
			break;

		default:
			break;
		}
	}
	
	private void yearBuyerHandler(String json) {
		List<ShopStatDisplay> returnList = null;
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<List<ShopStatDisplay>>() {}.getType();
			returnList = gson.fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Same merge rule as the list fragment: only reply items not already in mList are
		// appended. A null or empty reply changes nothing.
		if (returnList != null && returnList.size()>0 && !mList.containsAll(returnList)) {
			returnList.removeAll(mList);
			mList.addAll(returnList);
		}
		if (getActivity() != null) {
			// The whole list is reversed in place, and only while the fragment is attached to an
			// activity.
			Collections.reverse(mList);
		}
	}
	
}
