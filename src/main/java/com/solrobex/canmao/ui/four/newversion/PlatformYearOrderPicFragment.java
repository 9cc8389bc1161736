/*
 * Draws a chart of yearly order amounts from PlatformYearOrderActivity.statList, scaled by the
 * activity's largest createdOrderAmount. It follows the count chart tab but passes size divided by
 * 100 to a YearOrderChartView. Nothing is drawn until the detail tab has filled statList. The
 * request and reply methods fetch the same yearly data, append unseen rows and reverse the list in
 * place.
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
import com.solrobex.canmao.utils.xchats.YearOrderChartView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xclcharts.common.DensityUtil;

public class PlatformYearOrderPicFragment extends BaseFragment {

	private List<ShopStatDisplay> mList = new ArrayList<ShopStatDisplay>();
	private String timeStr;
	private LinearLayout mLaychart = null;
	private int mMoveHeight = 0;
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
			// Integer division, so a largest amount of 1250 gives 12 and any value under 100 gives
			// 0.
			size = activity.size / 100;
			renderChart(1, size);
		}
		return view;
	}

	private void initView(View view) {
		mLaychart = (LinearLayout) view.findViewById(R.id.lay_chart);
	}

	private void renderChart(int intType, int size) {
		// Fixed dp sizes converted to pixels for this device rather than the real screen size.
		int screenwidth = DensityUtil.dip2px(getActivity(), 320);
		int screenheight = DensityUtil.dip2px(getActivity(), 420);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				screenwidth, screenheight);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Clears any earlier chart first. An empty mList leaves the area blank.
		mLaychart.removeAllViews();
		if (mList.size() > 0) {
			YearOrderChartView barChart01 = new YearOrderChartView(
					getActivity(), intType, mMoveHeight, mList, size);
			mLaychart.addView(barChart01, params);
		}
	}

	private void listOrderYear() {
		mProgressDialog = getProgressDialog(R.string.loading);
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
		// Appends only unseen rows. A null, empty or fully duplicate reply changes nothing before
		// the reverse below.
		if (list != null && list.size() > 0 && !mList.containsAll(list)) {
			list.removeAll(mList);
			mList.addAll(list);
		}
		if (getActivity() != null){
			// Reverses mList in place, and that list may be the activity's shared statList.
			Collections.reverse(mList);
		}
	}

}
