/*
 * Draws monthly platform buyer stats as a chart from data the list tab already loaded into
 * PlatformMonthBuyerActivity. onCreateView copies activity.statList and activity.size, reverses
 * the copy and passes it with type 1 to MonthBuyerChartView through renderChart. When statList is
 * still null, the chart area stays empty.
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
import com.solrobex.canmao.utils.xchats.MonthBuyerChartView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xclcharts.common.DensityUtil;

public class PlatformMonthBuyerPicFragment extends BaseFragment {
	private List<ShopStatDisplay> mList = new ArrayList<ShopStatDisplay>();
	private String timeStr;

	private LinearLayout mLaychart = null;
	/**
	 * Passed to MonthBuyerChartView; nothing in this class changes it from 0.
	 */
	private int mMoveHeight = 0;

	/**
	 * Copied from activity.size, the largest buyerIncrement the list tab has seen, and passed to
	 * the chart.
	 */
	private int size = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.month_deal_pic, null);
		if (getActivity() != null) {
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		timeStr = getArguments().getString("timeStr");
		initView(view);

		// 从所属 Activity 的集合里面获取数据即可
		PlatformMonthBuyerActivity activity = (PlatformMonthBuyerActivity) getActivity();
		// Stays null until the list tab has had a non-empty reply, so no chart is drawn before
		// that.
		if (activity.statList != null) {
			// a copy, so the reverse below leaves the activity's list in its order
			mList = new ArrayList<ShopStatDisplay>(activity.statList);
			size = activity.size;
			// Reversing the copy gives the chart [C, B, A] for an activity list [A, B, C].
			Collections.reverse(mList);
			// Tag:传给图表的类型
			renderChart(1, size);
		}
		return view;
	}

	private void initView(View view) {
		mLaychart = (LinearLayout) view.findViewById(R.id.lay_chart);
	}

	private void renderChart(int type, int size) {
		// 320 by 420 dp are converted to pixels for the screen density, and the chart is centered
		// in its parent.
		int w = DensityUtil.dip2px(getActivity(), 320f);
		int h = DensityUtil.dip2px(getActivity(), 420f);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		// Clearing first keeps a second render from stacking charts; an empty list leaves the area
		// blank.
		mLaychart.removeAllViews();
		if (mList.size() > 0) {
			MonthBuyerChartView chart = new MonthBuyerChartView(getActivity(), type, mMoveHeight, mList, size);
			mLaychart.addView(chart, params);
		}
	}

	// 我的 平台 买家数
	private void listBuyerMonth() {
		mProgressDialog = getProgressDialog(R.string.loading);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		int shopId = sp.getInt("SHOPID", 0);
		// Uses timeStr itself as the month, parsed as an integer, so it must be all digits or
		// parseInt throws.
		int date = Integer.parseInt(timeStr);
		String listBuyerMonthUrl = CountUrlUtil.getListBuyerMonthUrl(shopId, date, CountUrlUtil.Platform);
		httpGetRequest(listBuyerMonthUrl, CountUrlUtil.API_LIST_BUYER_MONTH);
	}

	@Override
	public void httpResponse(String response, int actionId) {
		super.httpResponse(response, actionId);

		switch (actionId) {
		case CountUrlUtil.API_LIST_BUYER_MONTH:
			monthBuyerHandler(response);
			break;
		}
	}

	private void monthBuyerHandler(String response) {
		List<ShopStatDisplay> buyerList = null;
		try {
			Gson gson = new Gson();
			buyerList = gson.fromJson(response, new TypeToken<List<ShopStatDisplay>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Merges by equals: rows already in mList are removed from the reply, and a reply holding
		// only known rows is skipped.
		if (buyerList != null && buyerList.size() > 0 && !mList.containsAll(buyerList)) {
			buyerList.removeAll(mList);
			mList.addAll(buyerList);
		}

		if (getActivity() != null) {
			// Reverses mList in place, so [A, B, C] becomes [C, B, A].
			Collections.reverse(mList);
		}
	}

}
