/*
 * Draws a chart of a year's order counts from the list that the detail tab has already stored on
 * PersonYearOrderActivity. onCreateView takes statList by reference, finds the largest
 * createdOrderNum and passes it to renderChart as the chart maximum. renderChart then places a
 * YearOrder2ChartView in the chart layout. While statList is still null the layout stays empty.
 * The request and reply handlers follow the detail tab's GET-and-merge pattern, but use
 * CountUrlUtil.Platform in place of Personform.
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
import com.solrobex.canmao.utils.xchats.YearOrder2ChartView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xclcharts.common.DensityUtil;

/**
 * 订单 包括 卖了多少元。订单状态、订单图
 *
 */
public class PersonYearOrderFragment extends BaseFragment {
    private String timeStr;
    private List<ShopStatDisplay> mList = new ArrayList<ShopStatDisplay>();
    private LinearLayout mLaychart = null;
    /**
     * Passed straight to the chart view; nothing here changes it from 0.
     */
    private int mMoveHeight = 0;
    /**
     * Largest non-null createdOrderNum. Counts 4, null and 17 give 17, and it stays 0 for an empty
     * list or all-null counts.
     */
    private int size = 0;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.year_deal_pic, null);
    	if (getActivity() != null) {
    		sp = CommonMethod.initSharedPreferences(getActivity(), sp);
    	}
    	timeStr = getArguments().getString("timeStr");
    	initView(view);
    	// The unchecked cast ties this fragment to PersonYearOrderActivity as its host.
    	PersonYearOrderActivity activity = (PersonYearOrderActivity)getActivity();
    	if (activity.statList != null) {
    		// Shares the activity's list rather than copying it, so this is the same object the
    		// detail tab fills.
    		mList = activity.statList;
    		// 取订单数最大值作为图表上限
    		for (ShopStatDisplay statDisplay : mList) {
    			if (statDisplay.createdOrderNum != null && statDisplay.createdOrderNum > size) {
    				size = statDisplay.createdOrderNum;
    			}
    		}
    		renderChart(1, size);
    	}
    	return view;
    }
    
    private void initView(View view) {
    	mLaychart = (LinearLayout) view.findViewById(R.id.lay_chart);
    }
    
	private void renderChart(int type, int Max) {
		// The chart has a fixed size of 320 by 420 dp, converted to pixels for the screen density.
		int chartWidth = DensityUtil.dip2px(getActivity(), 320);
		int chartHeight = DensityUtil.dip2px(getActivity(), 420);

		RelativeLayout.LayoutParams mLayParams = new RelativeLayout.LayoutParams(
				chartWidth, chartHeight);
		mLayParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Clearing first makes a re-render replace the old chart instead of adding a second one;
		// with an empty list the area stays blank.
		mLaychart.removeAllViews();
		if (mList.size() > 0) {
			YearOrder2ChartView mBars = new YearOrder2ChartView(getActivity(),
					type, mMoveHeight, mList, Max);
			mLaychart.addView(mBars, mLayParams);
		}
	}
    
    private void listOrderYear(){
    	// Shows a loading dialog that a touch outside cannot dismiss.
    	mProgressDialog=getProgressDialog(R.string.loading);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		String listOrderYearUrl = CountUrlUtil.getListOrderYearUrl(
				sp.getInt("SHOPID", 0), Integer.parseInt(timeStr), CountUrlUtil.Platform);
		httpGetRequest(listOrderYearUrl, CountUrlUtil.API_LIST_ORDER_YEAR);
    }
    
	@Override
	public void httpResponse(String returnStr, int action) {
		super.httpResponse(returnStr, action);
		switch(action){
		case CountUrlUtil.API_LIST_ORDER_YEAR:
			yearOrderHandler(returnStr);
			break;
		}
	}
	
	private void yearOrderHandler(String str){
		List<ShopStatDisplay> list = null;
		try {
			Gson gson = new Gson();
			list = gson.fromJson(str,new TypeToken<List<ShopStatDisplay>>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (list != null && list.size() > 0) {
			// Same merge as the detail tab: only rows not already present are appended.
			if (!mList.containsAll(list)) {
				list.removeAll(mList);
				mList.addAll(list);
			}
		}
		if (getActivity() != null) {
			// Reverses the list in place. When mList is the activity's statList, this also flips
			// the order that the other tabs see.
			Collections.reverse(mList);
		}
	}

}
