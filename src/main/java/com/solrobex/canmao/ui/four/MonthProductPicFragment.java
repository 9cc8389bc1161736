/*
 * Draws a month product chart from sales rows fetched when the view is created. onCreateView reads
 * timeStr and num, and listProductMonth then shows a modal progress dialog and requests that
 * month's rows. httpResponse passes the reply to monthProductHandler, which merges new rows into
 * mList, reverses it and calls renderChart while the fragment is still attached. renderChart
 * clears the chart container and adds a doughnut chart built over mList.
 */
package com.solrobex.canmao.ui.four;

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

/**
 * 月产品-图表fragment
 */
public class MonthProductPicFragment extends BaseFragment {

	/**
	 * Chart rows, reversed in place each time a response is handled.
	 */
	private List<ShopProductSaleStat> mList = new ArrayList<ShopProductSaleStat>();
	private LinearLayout mLaychart = null;
	private int mMoveHeight = 0;/* 柱图Y轴移动 */
	private String timeStr;
	/**
	 * Replaced in onCreateView by the num argument, 0 when absent.
	 */
	private int num = -1;
	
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
		listProductMonth();
		
		return view;
	}

	private void initView(View view) {
		mLaychart = (LinearLayout) view.findViewById(R.id.lay_chart);
	}

	/**
	 * 绘图--产品排行
	 * 
	 * @param nType
	 *            图表类型
	 */
	private void renderChart(int nType) {
		int width = DensityUtil.dip2px(getActivity(), 300);
		int height = DensityUtil.dip2px(getActivity(), 420);
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(width, height);
		rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Clearing first means a second response replaces the chart instead of adding another
		// view.
		mLaychart.removeAllViews();

		if (mList.size() > 0) {
			ProductPieChartView pie = new ProductPieChartView(getActivity(),
					nType,mMoveHeight,mList);
			DountChart01View dount = new DountChart01View(getActivity(),mList);
			mLaychart.addView(dount, rllp);
		}
	}
	
	private void listProductMonth() {
		mProgressDialog = getProgressDialog(R.string.loading);
		// Touches outside the dialog do not dismiss it while the request runs.
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		// Same month computation as the list tab: TimeUtil applied to timeStr and num + 1, parsed
		// as an integer; shop id defaults to 0.
		String url = CountUrlUtil.getListProductMonthUrl(sp.getInt("SHOPID", 0), Integer.parseInt(TimeUtil.getSpecifiedMonth2Before(timeStr, num + 1)), (short)0);
		httpGetRequest(url, CountUrlUtil.API_LIST_PRODUCT_MONTH);
	}

	@Override
	public void httpResponse(String result, int action) {
		super.httpResponse(result, action);
		switch (action) {
		case CountUrlUtil.API_LIST_PRODUCT_MONTH:
			monthProductHandler(result);
			break;
		}

	}

	@SuppressWarnings("unchecked")
	private void monthProductHandler(String result) {
		List<ShopProductSaleStat> mListtemp = null;
		try {// JSON转换BEAN
			Gson gson = new Gson();
			mListtemp = gson.fromJson(
					result,
					new TypeToken<List<ShopProductSaleStat>>() {
					}.getType());

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null != mListtemp && mListtemp.size() > 0) {
			// Only parsed rows not already held are appended; a parse failure or an empty reply
			// leaves mList as it was.
			if (!mList.containsAll(mListtemp)) {
				mListtemp.removeAll(mList);
				mList.addAll(mListtemp);
			}
		}
		
		// Drawing needs the activity for density conversion and as the chart views' context, so a
		// detached fragment draws nothing.
		if(getActivity() != null) {
			// 绘制--月产品
			Collections.reverse(mList);
			renderChart(2);
		}
	}
	
}
