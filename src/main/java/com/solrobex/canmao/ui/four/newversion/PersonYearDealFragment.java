/*
 * Draws a YearDeal2ChartView of one year's deals from the list the detail tab stored on
 * PersonYearDealActivity. onCreateView takes statList, finds the largest bargainOrderNum as the
 * chart's bound, and renders the chart into lay_chart. A separate request path, listDeliveredYear
 * through httpResponse to yearDealHandler, merges a reply into mList without redrawing. When
 * statList was set, mList is that same object, so merged items also appear in the activity's list.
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
import com.solrobex.canmao.utils.xchats.YearDeal2ChartView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.xclcharts.common.DensityUtil;

public class PersonYearDealFragment extends BaseFragment{

	private List<ShopStatDisplay> mList = new ArrayList<ShopStatDisplay>();
	private LinearLayout mLaychart = null;
	private int mMoveHeight = 0; 
	/**
	 * Chart bound: the largest bargainOrderNum in the list, or 0 if there is none.
	 */
	private int size = 0;
	private String timeStr;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.month_deal_pic, null);
		if(getActivity()!=null){
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		timeStr = getArguments().getString("timeStr");
		initView(view);
		// The cast requires this fragment to be hosted by PersonYearDealActivity.
		PersonYearDealActivity yearDealActivity = (PersonYearDealActivity) getActivity();
		if(yearDealActivity.statList!=null){
			// No copy is made, so this fragment and the activity share one list object.
			mList = yearDealActivity.statList;
			for(ShopStatDisplay display : mList){
				// Example: bargainOrderNum values 3, null, 7 give size 7; values that are all null
				// keep 0.
				if(display.bargainOrderNum!=null&&display.bargainOrderNum>size){
					size = display.bargainOrderNum;
				}
			}
			renderChart(1,size);
		}else{
            // Without data the container stays empty and no chart is built.
            return view;
        }
		return view;
	}

	private void initView(View view){
		mLaychart = (LinearLayout)view.findViewById(R.id.lay_chart); 
		
	}
	

	private void renderChart(int kind,int size)
	{
		// 340 by 420 dp converted to pixels, 20 dp wider than the buyer chart.
		int windowWidth = DensityUtil.dip2px(getActivity(), 340);
		int windowHeight = DensityUtil.dip2px(getActivity(), 420);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(windowWidth, windowHeight);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Removing old views first means a repeat call replaces the chart instead of adding a
		// second.
		mLaychart.removeAllViews();
		// An empty list leaves the container blank.
		if (mList.size() > 0)
		{
			YearDeal2ChartView chart1 = new YearDeal2ChartView(getActivity(), kind,mMoveHeight, mList,size);
			mLaychart.addView(chart1, lp);
		}
	}
	
	 private void listDeliveredYear()
	    {
	    	mProgressDialog = getProgressDialog(R.string.loading);
	    	// Touches outside the dialog do not close it.
	    	mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();
	    	String url = CountUrlUtil.getListDeliveredYearUrl(sp.getInt("SHOPID", 0), Integer.parseInt(timeStr), CountUrlUtil.Personform);
	    	// CountUrlUtil.API_LIST_DELIVERED_YEAR: request code of the yearly delivered list
	    	httpGetRequest(url, CountUrlUtil.API_LIST_DELIVERED_YEAR);
	    }
	 
	 @Override
		public void httpResponse(String resp, int action)
		{
			super.httpResponse(resp, action);
			switch (action)
			{
				case CountUrlUtil.API_LIST_DELIVERED_YEAR:
					yearDealHandler(resp);
					break;
				default:
					break;
			}
		}
			
	 private void yearDealHandler(String resp)
		{
			List<ShopStatDisplay> tempList = null;
			
			try
			{
				Gson gson = new Gson();
				tempList = gson.fromJson(resp, new TypeToken<List<ShopStatDisplay>>(){}.getType());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			if (tempList != null && tempList.size() > 0)
			{
				// Only items not yet in mList are appended; a parse failure or empty reply changes
				// nothing.
				if (!mList.containsAll(tempList))
				{
					tempList.removeAll(mList);
					mList.addAll(tempList);
				}
			}
		}
	  
}
