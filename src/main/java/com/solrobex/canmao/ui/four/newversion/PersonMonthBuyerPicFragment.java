/*
 * Draws a monthly buyer chart from statistics that the hosting PersonMonthBuyerActivity already
 * holds, instead of loading them itself. When the view is created it copies the activity's
 * statList, reverses the copy and passes it, with the activity's size, to a MonthBuyerChartView
 * placed in lay_chart. There is also a request path: listBuyerMonth asks for the month's buyer
 * list, and httpResponse sends the reply to monthBuyerHandler. That handler merges the reply into
 * mList and reverses it, but does not redraw the chart.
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

public class PersonMonthBuyerPicFragment extends BaseFragment {

	private String timeStr;

	private List<ShopStatDisplay> mList = new ArrayList<ShopStatDisplay>();

	// 定义控件
	private LinearLayout mLaychart = null;
	/**
	 * Passed to the chart view as it is; nothing in this class changes it from 0.
	 */
	private int mMoveHeight = 0;
	private int size=0;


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

		// The cast throws ClassCastException under any other host activity. When statList is null,
		// nothing is drawn and lay_chart stays empty.
		PersonMonthBuyerActivity activity = (PersonMonthBuyerActivity) getActivity();
		if (activity.statList != null) {
			mList = new ArrayList<ShopStatDisplay>(activity.statList);
			size = activity.size;
			// mList is a copy, so the activity's list keeps its order for the next chart tab.
			Collections.reverse(mList);
			renderChart(1, size);
		}

		return v;
	}

	private void initView(View v) {
		mLaychart = (LinearLayout) v.findViewById(R.id.lay_chart);
	}

	/**
	 * Converts a fixed 320 x 420 dp box to pixels and centers it. Old children are removed first,
	 * so a second call replaces the chart rather than adding another. An empty list leaves the
	 * area blank.
	 */
	private void renderChart(int num, int size) {
		int w = DensityUtil.dip2px(getActivity(), 320);
		int h = DensityUtil.dip2px(getActivity(), 420);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(w, h);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);

		mLaychart.removeAllViews();
		if (mList.size() > 0) {
			MonthBuyerChartView barChart01 = new MonthBuyerChartView(
					getActivity(), num, mMoveHeight, mList, size);
			mLaychart.addView(barChart01, rlp);
		}
	}

	private void listBuyerMonth() {
		mProgressDialog = getProgressDialog(R.string.loading);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();

		// SHOPID defaults to 0 when unset, and timeStr must be all digits or parseInt throws
		// NumberFormatException.
		httpGetRequest(CountUrlUtil.getListBuyerMonthUrl(
				sp.getInt("SHOPID", 0), Integer.parseInt(timeStr),
				CountUrlUtil.Personform), CountUrlUtil.API_LIST_BUYER_MONTH);
	}

	@Override
	public void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case CountUrlUtil.API_LIST_BUYER_MONTH:
			monthBuyerHandler(json);
			break;
		}
	}

	@SuppressWarnings("unchecked")
	private void monthBuyerHandler(String json) {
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
			// Only items not already in mList, judged by equals, are appended. With mList [A, B]
			// and a reply [B, C], only C is added; a reply of [A] adds nothing.
			if (mList.containsAll(newList) == false) {
				newList.removeAll(mList);
				mList.addAll(newList);
			}
		}
		if (getActivity() != null) {
			Collections.reverse(mList);
		}
	}

}
