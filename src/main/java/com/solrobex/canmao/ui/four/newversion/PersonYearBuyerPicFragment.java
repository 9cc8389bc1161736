/*
 * Draws a chart of one year's buyer figures from data the list tab already stored on
 * PersonYearBuyerActivity. onCreateView copies the activity's statList, reverses the copy, and
 * passes it with the activity's size to a YearBuyerChartView placed in the lay_chart container. A
 * separate request path, listBuyerYear through httpResponse to yearBuyerHandler, merges a fresh
 * reply into mList. Chart drawing happens only in onCreateView, so a merged reply is not redrawn.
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
import com.solrobex.canmao.utils.xchats.YearBuyerChartView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xclcharts.common.DensityUtil;

public class PersonYearBuyerPicFragment extends BaseFragment{

	private List<ShopStatDisplay> mList = new ArrayList<ShopStatDisplay>();
	private LinearLayout mLaychart = null;
	private int mMoveHeight = 0; 
	private String timeStr;
	/**
	 * Upper value handed to the chart, copied from the activity's largest buyerIncrement; 0 when
	 * nothing has loaded.
	 */
	private int size = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.year_deal_pic, null);
		if(getActivity()!=null){
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		timeStr = getArguments().getString("timeStr");
		initView(view);
		// The cast means this fragment must be hosted by PersonYearBuyerActivity.
		PersonYearBuyerActivity yearBuyerActivity = (PersonYearBuyerActivity) getActivity();
		// A null statList means the list tab has had no data yet, so no chart is added and the
		// container stays empty.
		if(yearBuyerActivity.statList!=null){
			// reverse a copy so the activity's list keeps its order
			mList = new ArrayList<ShopStatDisplay>(yearBuyerActivity.statList);
			size = yearBuyerActivity.size;
			// Example: a loaded order [a, b, c] is drawn as [c, b, a].
			Collections.reverse(mList);
			renderChart(1,size);
		}
		return view;
	}

	private void initView(View view){
		mLaychart = (LinearLayout)view.findViewById(R.id.lay_chart); 
		
	}
	

	private void renderChart(int kind,int size)
	{
		// A fixed 320 by 420 dp chart, converted to pixels for the current screen density.
		int windowWidth = DensityUtil.dip2px(getActivity(), 320);
		int windowHeight = DensityUtil.dip2px(getActivity(), 420);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(windowWidth, windowHeight);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Clearing first keeps a repeated call from stacking a second chart.
		mLaychart.removeAllViews();
		if (mList.size() > 0)
		{
			YearBuyerChartView chart1 = new YearBuyerChartView(getActivity(), kind,mMoveHeight, mList,size);
			mLaychart.addView(chart1, lp);
		}
	}
	
	 private void listBuyerYear()
	    {
	    	// The dialog cannot be dismissed by touching outside it.
	    	mProgressDialog = getProgressDialog(R.string.loading);
	    	mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();
	    	String url = CountUrlUtil.getListBuyerYearUrl(sp.getInt("SHOPID", 0), Integer.parseInt(timeStr), CountUrlUtil.Personform);
	    	// CountUrlUtil.API_LIST_BUYER_YEAR: request code of the yearly buyer list
	    	httpGetRequest(url, CountUrlUtil.API_LIST_BUYER_YEAR);
	    }
	 
	 @Override
		public void httpResponse(String resp, int action)
		{
			super.httpResponse(resp, action);
			switch (action)
			{
				case CountUrlUtil.API_LIST_BUYER_YEAR:
					yearBuyerHandler(resp);
					break;
				default:
					break;
			}
		}
			
	 private void yearBuyerHandler(String resp)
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
				// Same merge as the list tab: only items not already in mList are appended.
				if (!mList.containsAll(tempList))
				{
					tempList.removeAll(mList);
					mList.addAll(tempList);
				}
			}
			if (getActivity()!=null){
				// Reverses the whole merged list on every reply that arrives while attached, so
				// two replies restore the original order.
				Collections.reverse(mList);
			}
		}
	  
}
