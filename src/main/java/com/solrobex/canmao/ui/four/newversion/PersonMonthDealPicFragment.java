/*
 * Draws a month's deal chart as a MonthDealChartView in lay_chart, built from the rows and size
 * that the detail tab stored in PersonMonthDealActivity. Unlike the deal tab, it does not compute
 * its own scale; it divides the activity's size by 100. listDeliveredMonth and httpResponse form a
 * request path. Its reply is merged into mList and reversed by monthDealHandler, which does not
 * redraw the chart.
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
import com.solrobex.canmao.utils.xchats.MonthDealChartView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xclcharts.common.DensityUtil;

public class PersonMonthDealPicFragment extends BaseFragment {
	private String timeStr;

	private List<ShopStatDisplay> mList = new ArrayList<ShopStatDisplay>();

	// 定义控件
	private LinearLayout mLaychart = null;
	private int mMoveHeight = 0;
	private int size = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.month_deal_pic, null);
		if (getActivity() != null) {
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}

		Bundle args = getArguments();
		timeStr = args.getString("timeStr");

		initView(v);

		PersonMonthDealActivity activity = (PersonMonthDealActivity) getActivity();
		if (activity.statList != null) {
			// Shares the activity's list object, so any change here is also seen by the other
			// tabs.
			mList = activity.statList;
			// Integer division: a size of 12345 gives 123, and any size under 100 gives 0.
			size = activity.size / 100;
			renderChart(1, size);
		}
		return v;
	}

	private void initView(View v) {
		mLaychart = (LinearLayout) v.findViewById(R.id.lay_chart);
	}

	/**
	 * The 320 x 420 dp box is converted to pixels and centered. Removing old children first keeps
	 * a second call from stacking charts, and an empty list draws nothing.
	 */
	private void renderChart(int num, int size) {
		int w = DensityUtil.dip2px(getActivity(), 320);
		int h = DensityUtil.dip2px(getActivity(), 420);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(w, h);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);

		mLaychart.removeAllViews();
		if (mList.size() > 0) {
			MonthDealChartView barChart01 = new MonthDealChartView(
					getActivity(), num, mMoveHeight, mList, size);
			mLaychart.addView(barChart01, rlp);
		}
	}

	private void listDeliveredMonth() {
		mProgressDialog = getProgressDialog(R.string.loading);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();

		// SHOPID defaults to 0 when unset, and timeStr must be all digits or parseInt throws
		// NumberFormatException.
		httpGetRequest(CountUrlUtil.getListDeliveredMonthUrl(
				sp.getInt("SHOPID", 0), Integer.parseInt(timeStr),
				CountUrlUtil.Personform), CountUrlUtil.API_LIST_DELIVERED_MONTH);
	}

	@Override
	public void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case CountUrlUtil.API_LIST_DELIVERED_MONTH:
			monthDealHandler(json);
			break;
		}
	}

	@SuppressWarnings("unchecked")
	private void monthDealHandler(String json) {
		List<ShopStatDisplay> newList = null;
		try {
			Gson gson = new Gson();
			newList = gson.fromJson(json,
					new TypeToken<List<ShopStatDisplay>>() {
					}.getType());

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (newList != null && newList.size() > 0) {
			// Reply items already in mList by equals are dropped and the rest appended, so [A, B]
			// plus [B, C] gives [A, B, C].
			if (mList.containsAll(newList) == false) {
				newList.removeAll(mList);
				mList.addAll(newList);
			}
		}

		if (getActivity() != null) {
			// Because mList is normally the activity's list, reversing it here also reverses the
			// rows the other tabs read.
			Collections.reverse(mList);
		}

	}
}
