/*
 * Draws a yearly deal chart from the statistics that the hosting YearDealActivity collected
 * through YearDealDetailFragment. onCreateView copies and reverses the activity's list, divides
 * its maximum by 100, and passes both to a YearDealChartView centred in the chart layout. A
 * separate request path parses JSON into ShopStatDisplay entries and merges unseen ones into mList
 * without redrawing.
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
import com.solrobex.canmao.utils.xchats.YearDealChartView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xclcharts.common.DensityUtil;

public class YearDealPicFragment extends BaseFragment {

	private LinearLayout mLaychart = null;

	private String timeStr;

	private List<ShopStatDisplay> mList = new ArrayList<ShopStatDisplay>();

	private int mMoveHeight = 0;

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
		// The cast requires a YearDealActivity host; if the detail tab has not loaded yet,
		// statList is null and nothing is drawn.
		YearDealActivity activity = (YearDealActivity) getActivity();
		if (activity.statList != null) {
			mList = new ArrayList<ShopStatDisplay>(activity.statList);
			// This is integer division: a largest bargainOrderAmount of 2350 gives 23, and
			// anything under 100 gives 0.
			size = activity.size / 100;
			// mList is a copy, so activity.statList keeps its order for the next chart tab.
			Collections.reverse(mList);
			renderChart(1, size);
		}

		return view;
	}

	private void initView(View view) {
		mLaychart = (LinearLayout) view.findViewById(R.id.lay_chart);
	}

	private void renderChart(int type, int size) {
		// The chart is 340 dp wide and 420 dp tall, converted to pixels for the screen's density
		// and centred by the rule below.
		int width = DensityUtil.dip2px(getActivity(), 340);
		int height = DensityUtil.dip2px(getActivity(), 420);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mLaychart.removeAllViews();

		if (mList.size() > 0) {
			YearDealChartView barChart01 = new YearDealChartView(getActivity(),
					type, mMoveHeight, mList, size);
			mLaychart.addView(barChart01, params);
		}
	}

	private void listDeliveredYear() {
		mProgressDialog = getProgressDialog(R.string.loading);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		int shopId = sp.getInt("SHOPID", 0);
		// timeStr must be a plain integer year, or parseInt throws.
		int yearId = Integer.parseInt(timeStr);
		String urlStr = CountUrlUtil.getListDeliveredYearUrl(shopId, yearId,
				(short) 0);
		httpGetRequest(urlStr, CountUrlUtil.API_LIST_DELIVERED_YEAR);
	}

	@Override
	public void httpResponse(String result, int action) {
		super.httpResponse(result, action);
		switch (action) {
		case CountUrlUtil.API_LIST_DELIVERED_YEAR:
			yearDealHandler(result);
			break;
		}
	}

	private void yearDealHandler(String result) {
		List<ShopStatDisplay> statList = null;
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<List<ShopStatDisplay>>() {
			}.getType();
			statList = gson.fromJson(result, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (statList != null && statList.size() > 0) {
			// Skips the merge when every parsed entry is already present according to
			// ShopStatDisplay.equals; otherwise only the new entries are appended.
			if (!mList.containsAll(statList)) {
				statList.removeAll(mList);
				mList.addAll(statList);
			}

		}
		if (getActivity() != null) {
		}
	}
}
