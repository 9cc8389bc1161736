/*
 * Draws a chart of a year's order amounts using the statList and size that the detail tab stored
 * on PersonYearOrderActivity. size is divided by 100 before renderChart passes it to a
 * YearOrderChartView inside the chart layout. When no list has loaded, the layout stays empty. The
 * request and reply handlers mirror those of the order-count chart tab.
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

/**
 * 订单 包括 卖了多少元。订单状态、订单图
 *
 */
public class PersonYearOrderPicFragment extends BaseFragment {
    private String timeStr;
    private List<ShopStatDisplay> mList = new ArrayList<ShopStatDisplay>();
    private LinearLayout mLaychart = null;
    private int mMoveHeight = 0;
	/**
	 * Chart maximum, taken from the activity's size after scaling.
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
    	PersonYearOrderActivity activity = (PersonYearOrderActivity)getActivity();
    	if (activity.statList != null) {
    		// Same list object as the activity's statList, not a copy.
    		mList = activity.statList;
    		// Integer division drops the remainder: 12345 gives 123, and any size below 100 gives
    		// 0.
    		size = activity.size/100;
    		renderChart(1, size);
    	}
    	return view;
    }
    
    private void initView(View view) {
    	mLaychart = (LinearLayout) view.findViewById(R.id.lay_chart);
    }
    
	private void renderChart(int type, int Max) {
		int chartWidth = DensityUtil.dip2px(getActivity(), 320);
		int chartHeight = DensityUtil.dip2px(getActivity(), 420);

		RelativeLayout.LayoutParams mLayParams = new RelativeLayout.LayoutParams(
				chartWidth, chartHeight);
		mLayParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mLaychart.removeAllViews();
		// An empty list leaves the area blank instead of drawing an empty chart.
		if (mList.size() > 0) {
			YearOrderChartView mBars = new YearOrderChartView(getActivity(),
					type, mMoveHeight, mList, Max);
			mLaychart.addView(mBars, mLayParams);
		}
	}
    
    private void listOrderYear(){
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
			// For example, shown [A,B] and reply [B,C] give [A,B,C].
			if (!mList.containsAll(list)) {
				list.removeAll(mList);
				mList.addAll(list);
			}
		}
		if (getActivity() != null) {
			// Reversal happens in place, so a list shared with the activity changes order for
			// every tab.
			Collections.reverse(mList);
		}
	}

}
