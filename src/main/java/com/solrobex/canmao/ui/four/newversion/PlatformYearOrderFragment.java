/*
 * Draws a chart of yearly order counts from the rows the detail tab left in
 * PlatformYearOrderActivity.statList. onCreateView takes that shared list and its largest
 * createdOrderNum. renderChart then places a YearOrder2ChartView of fixed 320 by 420 dp in
 * lay_chart. If statList is still null, the container stays empty. The request and reply methods
 * fetch the same yearly data under the API_LIST_ORDER_YEAR tag, append unseen rows to mList and
 * reverse its order.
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
import com.solrobex.canmao.utils.xchats.YearOrder2ChartView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xclcharts.common.DensityUtil;

public class PlatformYearOrderFragment extends BaseFragment {

	/**
	 * Replaced by activity.statList when that exists, so the fragment then holds the detail
	 * fragment's own list.
	 */
	private List<ShopStatDisplay> mList = new ArrayList<ShopStatDisplay>();
	private String timeStr;
	private LinearLayout mLaychart = null;
	/**
	 * Passed to the chart unchanged and stays 0 here.
	 */
	private int mMoveHeight = 0;
	/**
	 * Largest createdOrderNum, passed to the chart as its size argument.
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
		// The cast requires PlatformYearOrderActivity as host. Any other host throws
		// ClassCastException.
		PlatformYearOrderActivity activity = (PlatformYearOrderActivity) getActivity();
		if (activity.statList != null) {
			mList = activity.statList;
			// size ends as the largest createdOrderNum. For example, counts 4, 9, 7, null give 9;
			// size stays 0 if none is positive.
			for (ShopStatDisplay stat : mList) {
				if (stat.createdOrderNum != null && stat.createdOrderNum > size) {
					size = stat.createdOrderNum;
				}
			}
			renderChart(1, size);
		}
		return view;
	}

	private void initView(View view) {
		mLaychart = (LinearLayout) view.findViewById(R.id.lay_chart);
	}

	private void renderChart(int intType, int size) {
		// Fixed dp sizes converted to pixels for this device. They do not reflect the actual
		// screen size.
		int screenwidth = DensityUtil.dip2px(getActivity(), 320);
		int screenheight = DensityUtil.dip2px(getActivity(), 420);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				screenwidth, screenheight);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Clears any earlier chart so repeated calls show only one. An empty mList leaves the area
		// blank.
		mLaychart.removeAllViews();
		if (mList.size() > 0) {
			YearOrder2ChartView barChart01 = new YearOrder2ChartView(
					getActivity(), intType, mMoveHeight, mList, size);
			mLaychart.addView(barChart01, params);
		}
	}

	private void listOrderYear() {
		mProgressDialog = getProgressDialog(R.string.loading);
		// Tapping outside the dialog does not dismiss it.
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		int shopId = sp.getInt("SHOPID", 0);
		String url = CountUrlUtil.getListOrderYearUrl(shopId, Integer.parseInt(timeStr), CountUrlUtil.Platform);
		httpGetRequest(url, CountUrlUtil.API_LIST_ORDER_YEAR);
	}

	@Override
	public void httpResponse(String content, int type) {
		super.httpResponse(content, type);
		switch (type) {
		case CountUrlUtil.API_LIST_ORDER_YEAR:
			yearOrderHandler(content);
			break;
		default:
			break;
		}
	}

	private void yearOrderHandler(String content) {
		List<ShopStatDisplay> list = null;
		try {
			Gson gson = new Gson();
			list = gson
					.fromJson(content, new TypeToken<List<ShopStatDisplay>>() {
					}.getType());

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (list != null && list.size() > 0) {
			// Appends only rows not already in mList, compared with equals.
			if (!mList.containsAll(list)) {
				list.removeAll(mList);
				mList.addAll(list);
			}
		}
		if (getActivity() != null){
			// Reverses mList in place. Because mList may be the activity's statList, the new order
			// is shared with the other tabs.
			Collections.reverse(mList);
		}
	}

}
