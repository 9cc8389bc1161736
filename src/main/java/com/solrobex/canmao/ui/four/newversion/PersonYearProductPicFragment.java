/*
 * Shows one year's product sales as a donut chart. On view creation it reads the year string from
 * the arguments and shows a loading dialog while it requests the year's stats for the stored shop.
 * When the reply tagged API_LIST_PRODUCT_YEAR arrives, it is parsed, merged into mList and drawn
 * inside lay_chart.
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
import com.solrobex.canmao.utils.xchats.DountChart01View;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xclcharts.common.DensityUtil;

public class PersonYearProductPicFragment extends BaseFragment {

	/**
	 * Year key from the fragment arguments; it must hold only digits because listProductYear
	 * passes it through Integer.parseInt.
	 */
	private String timeStr;
	/**
	 * Stats handed to the chart; it collects entries across replies and is never cleared here.
	 */
	private List<ShopProductSaleStat> mList = new ArrayList<ShopProductSaleStat>();
	private LinearLayout mLaychart = null;
	private int mMoveHeight = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.day_product_pic, null);

		if (this.getActivity() != null) {
			sp = CommonMethod.initSharedPreferences(this.getActivity(), sp);
		}

		// The fragment must be given arguments with a "timeStr" entry, otherwise reading them
		// fails before any request is made.
		Bundle bundle = getArguments();
		timeStr = bundle.getString("timeStr");
		
		initView(view);
		
		listProductYear();
		return view;
	}

	private void initView(View view) {
		mLaychart = (LinearLayout) view.findViewById(R.id.lay_chart);
	}

	private void renderChart(int posi) {
		// The chart is fixed at 300 by 420 dip, converted to pixels for the screen density, and
		// centred in its parent.
		int chartW = DensityUtil.dip2px(getActivity(), 300);
		int chartH = DensityUtil.dip2px(getActivity(), 420);

		RelativeLayout.LayoutParams params_linear = new RelativeLayout.LayoutParams(
				chartW, chartH);
		params_linear.addRule(RelativeLayout.CENTER_IN_PARENT);

		// The old chart is removed first so repeated renders never stack; with an empty mList the
		// area is left blank.
		mLaychart.removeAllViews();

		if (mList.size() > 0) {
			DountChart01View dChartView = new DountChart01View(getActivity(),
					mList);
			mLaychart.addView(dChartView, params_linear);
		}

	}

	private void listProductYear() {
		mProgressDialog = getProgressDialog(R.string.loading);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		// The reply comes back through httpResponse tagged CountUrlUtil.API_LIST_PRODUCT_YEAR, which is the only tag this
		// fragment handles.
		httpGetRequest(CountUrlUtil.getListProductYearUrl(
				sp.getInt("SHOPID", 0),
				Integer.parseInt(timeStr), CountUrlUtil.Personform),
				CountUrlUtil.API_LIST_PRODUCT_YEAR);
	}

	@Override
	public void httpResponse(String result, int tips) {
		super.httpResponse(result, tips);
		switch (tips) {
		case CountUrlUtil.API_LIST_PRODUCT_YEAR:
			yearProductHandler(result);
			break;
		}
	}

	private void yearProductHandler(String result) {
		List<ShopProductSaleStat> list = null;
		try {
			Gson gson = new Gson();
			list = gson.fromJson(result,
					new TypeToken<List<ShopProductSaleStat>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Merging keeps entries unique by equals: if every parsed entry is already held nothing
		// changes, otherwise held ones are removed from the reply and the rest appended.
		if (list != null && list.size() > 0) {
			if (!mList.containsAll(list)) {
				list.removeAll(mList);
				mList.addAll(list);
			}
		}

		// Skipped when detached, since the chart needs the activity as context; the reverse flips
		// the whole list on each reply, not only the new entries.
		if (this.getActivity() != null) {
			Collections.reverse(mList);
			renderChart(2);
		}

	}

}
