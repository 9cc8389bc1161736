/*
 * Shows a donut chart of a shop's yearly product sales for the platform. onCreateView reads the
 * year from the fragment arguments and calls listProductYear, which shows a progress dialog and
 * sends a GET request. The reply comes back through httpResponse, which sends the
 * API_LIST_PRODUCT_YEAR action to yearProductHandler. That handler merges the parsed records into
 * mList, reverses it, and renderChart rebuilds the chart inside the lay_chart container. mList is
 * the only data these steps share, and it keeps its contents across replies.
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

public class PlatformYearProductPicFragment extends BaseFragment {
	/**
	 * Holds records from every reply and is never cleared, so later replies only add records it
	 * does not already contain.
	 */
	private List<ShopProductSaleStat> mList = new ArrayList<ShopProductSaleStat>();
	private String timeStr;
	private LinearLayout mLaychart = null;
	private int mMoveHeight = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.day_product_pic, null);
		if (this.getActivity() != null) {
			this.sp = CommonMethod.initSharedPreferences(getActivity(), this.sp);
		}
		// A "timeStr" argument is required, and it must parse as an int because listProductYear
		// passes Integer.parseInt(timeStr) into the URL.
		timeStr = this.getArguments().getString("timeStr");
		this.initView(view);
		this.listProductYear();
		return view;
	}

	private void initView(View view) {
		mLaychart = (LinearLayout) view.findViewById(R.id.lay_chart);

	}

	private void renderChart(int type) {
		int width = DensityUtil.dip2px(getActivity(), 300);
		int height = DensityUtil.dip2px(getActivity(), 420);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,
				height);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Cleared first so each render replaces the previous chart; when mList is empty the
		// container is left empty.
		mLaychart.removeAllViews();
		if (mList.size() > 0) {
			DountChart01View dountView = new DountChart01View(getActivity(),
					mList);

			mLaychart.addView(dountView, lp);
		}
	}

	private void listProductYear() {
		mProgressDialog = getProgressDialog(R.string.loading);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		// The shop id comes from the stored "SHOPID" preference, or 0 if it is absent; the reply
		// arrives later in httpResponse under this action code.
		httpGetRequest(
				CountUrlUtil.getListProductYearUrl(sp.getInt("SHOPID", 0),
						Integer.parseInt(timeStr), CountUrlUtil.Platform), CountUrlUtil.API_LIST_PRODUCT_YEAR);
	}

	@Override
	public void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case CountUrlUtil.API_LIST_PRODUCT_YEAR:
			yearProductHandler(json);
			break;

		}
	}

	private void yearProductHandler(String json) {
		List<ShopProductSaleStat> productList = null;
		try {
			Gson gson = new Gson();
			java.lang.reflect.Type type = new TypeToken<List<ShopProductSaleStat>>() {
			}.getType();
			productList = gson.fromJson(json, type);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Merging is skipped when parsing failed (productList stays null), the reply is empty, or
		// mList already holds every record; otherwise records already present are dropped before
		// appending, e.g. mList [A,B] and reply [B,C] give [A,B,C].
		if (productList != null && productList.size() > 0
				&& !this.mList.containsAll(productList)) {
			productList.removeAll(this.mList);
			this.mList.addAll(productList);
		}
		// Redraws only while attached to an activity, since renderChart needs getActivity() for
		// sizing and as the chart's context.
		if (this.getActivity() != null) {
			// Reverses the whole list in place on every handled reply, even when nothing was
			// merged; e.g. [A,B,C] becomes [C,B,A] before drawing.
			Collections.reverse(this.mList);// list反转
			this.renderChart(2);
		}

	}
}
