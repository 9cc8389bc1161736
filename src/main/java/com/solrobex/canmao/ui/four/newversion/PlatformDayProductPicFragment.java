/*
 * Draws one day's platform product sales as a donut chart. onCreateView reads timeStr and num,
 * shows a loading dialog that a touch outside cannot cancel, and requests the same day as the list
 * tab. dayProductHandler parses the reply, appends rows not yet held, reverses the list and passes
 * it to DountChart01View through renderChart.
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xclcharts.common.DensityUtil;

public class PlatformDayProductPicFragment extends BaseFragment {
	private List<ShopProductSaleStat> mList = new ArrayList<ShopProductSaleStat>();
	private String timeStr;
	private int num = -1;

	private LinearLayout mLaychart = null;
	private int mMoveHeight = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.day_product_pic, null);
		if (getActivity() != null) {
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		timeStr = getArguments().getString("timeStr");
		num = getArguments().getInt("num");
		initView(view);

		// The request is sent on every onCreateView, so each switch to this tab fetches the data
		// again.
		listProductDay();
		return view;
	}

	private void initView(View view) {
		mLaychart = (LinearLayout) view.findViewById(R.id.lay_chart);
	}

	private void renderChart(int type) {
		// 300 by 420 dp are converted to pixels for the screen density, and CENTER_IN_PARENT
		// centers the chart in its parent.
		int w = DensityUtil.dip2px(getActivity(), 300f);
		int h = DensityUtil.dip2px(getActivity(), 420f);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		// Clearing first keeps repeated calls from stacking charts; with an empty list the area is
		// left blank.
		mLaychart.removeAllViews();
		if (mList.size() > 0) {
			DountChart01View chart = new DountChart01View(getActivity(), mList);
			mLaychart.addView(chart, params);
		}
	}

	// 我的 平台 产品销量
	private void listProductDay() {
		mProgressDialog = getProgressDialog(R.string.loading);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		int shopId = sp.getInt("SHOPID", 0);
		// Same day derivation as the list tab, so both tabs show the same date for the same
		// timeStr and num.
		int date = Integer.parseInt(TimeUtil.getSpecifiedDay2Before(timeStr, num + 1));
		String listProductDayUrl = CountUrlUtil.getListProductDayUrl(shopId, date, CountUrlUtil.Platform);
		httpGetRequest(listProductDayUrl, CountUrlUtil.API_LIST_PRODUCT_DAY);
	}

	@Override
	public void httpResponse(String response, int actionId) {
		super.httpResponse(response, actionId);

		switch (actionId) {
		case CountUrlUtil.API_LIST_PRODUCT_DAY:
			dayProductHandler(response);
			break;
		}
	}

	private void dayProductHandler(String response) {
		List<ShopProductSaleStat> productList = null;
		try {
			Gson gson = new Gson();
			productList = gson.fromJson(response, new TypeToken<List<ShopProductSaleStat>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Merges by equals as in the list tab: rows already in mList are removed from the reply,
		// and a reply holding only known rows is skipped.
		if (productList != null && productList.size() > 0 && !mList.containsAll(productList)) {
			productList.removeAll(mList);
			mList.addAll(productList);
		}

		// A reply that arrives after the fragment has left its activity skips the drawing, since
		// renderChart needs the activity for dip2px and the chart view.
		if (getActivity() != null) {
			// Reverses in place before drawing, so [A, B, C] is passed to the chart as [C, B, A].
			Collections.reverse(mList);
			// Tag:用于区分图表类型 2:饼形图
			renderChart(2);
		}
	}
}
