/*
 * Shows one month of a shop's product sales as a DountChart01View chart. Unlike the list tab, it
 * sends its request as soon as the view is created: listProductMonth shows a progress dialog and
 * sends the request. httpResponse routes the reply to monthProductHandler, which merges new rows
 * into mList and renders the chart while the fragment is attached. Each render clears the chart
 * container before adding the chart built from mList.
 */
package com.solrobex.canmao.ui.four.newversion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solrobex.canmao.R;
import com.solrobex.canmao.model.ShopProductSaleStat;
import com.solrobex.canmao.ui.BaseFragment;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.CountUrlUtil;
import com.solrobex.canmao.utils.TimeUtil;
import com.solrobex.canmao.utils.xchats.DountChart01View;
import com.solrobex.canmao.utils.xchats.ProductPieChartView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xclcharts.common.DensityUtil;

public class PersonMonthProductPicFragment extends BaseFragment {

	private List<ShopProductSaleStat> mList = new ArrayList<ShopProductSaleStat>();
	private LinearLayout mLaychart = null;
	private int mMoveHeight = 0;
	/**
	 * Month offset from the arguments; the request passes num + 1 with timeStr to
	 * TimeUtil.getSpecifiedMonth2Before.
	 */
	private int num = -1;
	private String timeStr;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.day_product_pic, null);

		if (getActivity() != null) {
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		timeStr = getArguments().getString("timeStr");
		num = getArguments().getInt("num");
		initView(view);
		// The request goes out before the view is returned; the chart appears only when the reply
		// reaches monthProductHandler.
		listProductMonth();
		return view;
	}

	private void initView(View view) {
		mLaychart = (LinearLayout) view.findViewById(R.id.lay_chart);
	}

	private void renderChart(int flag) {
		// The chart box is 300 by 420 dp, converted to pixels and centred in its parent.
		int chartW = DensityUtil.dip2px(getActivity(), 300f);
		int chartH = DensityUtil.dip2px(getActivity(), 420f);
		RelativeLayout.LayoutParams chartParams = new RelativeLayout.LayoutParams(
				chartW, chartH);
		chartParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		// Clearing first keeps repeated replies from stacking charts; an empty mList leaves the
		// area blank.
		mLaychart.removeAllViews();
		if (mList.size() > 0) {
			ProductPieChartView pieChart02View = new ProductPieChartView(
					getActivity(), flag, mMoveHeight, mList);
			DountChart01View pie2ChartView = new DountChart01View(
					getActivity(), mList);
			mLaychart.addView(pie2ChartView, chartParams);
		}
	}

	private void listProductMonth() {
		// Touches outside the dialog do not close it while the request runs.
		mProgressDialog = getProgressDialog(R.string.loading);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		// The TimeUtil result must parse as an int, or Integer.parseInt throws; the shop id falls
		// back to 0 when SHOPID is not stored.
		String url = CountUrlUtil.getListProductMonthUrl(sp
				.getInt("SHOPID", 0), Integer.parseInt(TimeUtil.getSpecifiedMonth2Before(timeStr, num+1)),
				CountUrlUtil.Personform);
		httpGetRequest(url, CountUrlUtil.API_LIST_PRODUCT_MONTH);
	}

	@Override
	public void httpResponse(String result, int requestCode) {
		super.httpResponse(result, requestCode);
		switch (requestCode) {
		case CountUrlUtil.API_LIST_PRODUCT_MONTH:
			monthProductHandler(result);
			break;
		}
	}

	private void monthProductHandler(String result) {
		List<ShopProductSaleStat> finalList = null;
		try {
			Gson gson = new Gson();
			finalList = gson.fromJson(result,
					new TypeToken<List<ShopProductSaleStat>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Example: held [A] and reply [A,B,C] become [B,C] after removeAll, then [C,B] after the
		// reversal, giving mList [A,C,B]. When every incoming row is already held, mList is left
		// as it is.
		if (finalList != null && finalList.size() > 0) {
			if (!mList.containsAll(finalList)) {
				finalList.removeAll(mList);
				// only the new entries are reversed, so the kept ones stay in their order
				Collections.reverse(finalList);
				mList.addAll(finalList);
			}

		}
		// The chart views take the activity as their context, so rendering waits for the fragment
		// to be attached. A failed parse still redraws whatever mList already holds.
		if (getActivity() != null) {
			renderChart(2);
		}
	}

}
