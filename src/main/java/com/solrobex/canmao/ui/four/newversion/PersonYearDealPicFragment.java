/*
 * Draws a yearly deal chart from statistics that the hosting PersonYearDealActivity already holds.
 * onCreateView reads that activity's list and scale value, and renderChart then puts one
 * YearDealChartView in the chart container. listDeliveredYear asks the server for the same year's
 * list. The reply comes back through httpResponse to yearDealHandler, which merges new entries
 * into mList without redrawing the chart.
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
import com.solrobex.canmao.utils.xchats.YearDealChartView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.xclcharts.common.DensityUtil;

public class PersonYearDealPicFragment extends BaseFragment {
	
	 /**
	  * onCreateView replaces this with the activity's own list object when that list is non-null,
	  * so merges in yearDealHandler also change the list the activity holds.
	  */
	 private List<ShopStatDisplay> mList = new ArrayList<ShopStatDisplay>();    
	 private LinearLayout mLaychart = null;
	 private int mMoveHeight = 0;
	 private String timeStr;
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
		
		// The cast requires the host to be PersonYearDealActivity; any other host throws
		// ClassCastException.
		PersonYearDealActivity activity = (PersonYearDealActivity) getActivity();
		if(activity.statList != null)
		{
			mList = activity.statList;
			// Integer division truncates: an activity size of 2550 gives 25, which is passed to
			// the chart.
			size = activity.size / 100;
			renderChart(1, size);
		}
		
		return view;
	}

	private void initView(View view) {
		mLaychart = (LinearLayout) view.findViewById(R.id.lay_chart); 
	}

	private void renderChart(int position, int size) {
		int w = DensityUtil.dip2px(getActivity(), 340);
		int h = DensityUtil.dip2px(getActivity(), 420);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		// Clearing first keeps repeated calls to one chart; an empty mList leaves the container
		// empty.
		mLaychart.removeAllViews();
		
		
		if(mList.size() > 0)
		{
			YearDealChartView chart = new YearDealChartView(getActivity(),position, mMoveHeight, mList, size);
			mLaychart.addView(chart, layoutParams);
		}
 
	}

	private void listDeliveredYear() {
		mProgressDialog = getProgressDialog(R.string.loading);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();

		int shopId = sp.getInt("SHOPID", 0);
		// parseInt throws NumberFormatException unless the timeStr argument is a plain number.
		String url = CountUrlUtil.getListDeliveredYearUrl(shopId, Integer.parseInt(timeStr), CountUrlUtil.Personform);
		httpGetRequest(url, CountUrlUtil.API_LIST_DELIVERED_YEAR);
	}

	
	@Override
	public void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		// Only action CountUrlUtil.API_LIST_DELIVERED_YEAR is handled here, the same code listDeliveredYear sends.
		switch (action) {
		case CountUrlUtil.API_LIST_DELIVERED_YEAR:
			yearDealHandler(json);
			break;
		}
	}
	
	private void yearDealHandler(String json) {
		List<ShopStatDisplay> list = null;
		try {
			list = new Gson().fromJson(json, new TypeToken<List<ShopStatDisplay>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A failed parse leaves list null, so nothing is merged. Matching uses
		// ShopStatDisplay.equals: mList [A,B] with reply [B,C] becomes [A,B,C], and reply [A]
		// changes nothing.
		if (list != null && list.size() > 0) {// 加载更多
			if (!mList.containsAll(list)) {
				list.removeAll(mList);
				mList.addAll(list);
			}
		} 

		if (getActivity() == null) {
			return;
		}
	}

}
