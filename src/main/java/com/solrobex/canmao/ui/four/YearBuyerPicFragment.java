/*
 * Draws a yearly buyer chart from statistics already held by the hosting YearBuyerActivity.
 * onCreateView reads the year string from its arguments, copies and reverses the activity's list,
 * and hands the list and the activity's size value to a YearBuyerChartView inside the chart
 * layout. A separate request path parses a JSON list of ShopStatDisplay, merges unseen entries
 * into mList and reverses it. That path changes only mList and does not redraw the chart.
 */
package com.solrobex.canmao.ui.four;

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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xclcharts.common.DensityUtil;

public class YearBuyerPicFragment extends BaseFragment{
	
	private List<ShopStatDisplay> mList = new ArrayList<ShopStatDisplay>();
	
	private LinearLayout  mLaychart = null;
	
	private String timeStr;
	
	private int mMoveHeight=0;
	
	private int size=0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 View view=inflater.inflate(R.layout.year_deal_pic, null);
		 if(getActivity()!=null){
			 sp=CommonMethod.initSharedPreferences(getActivity(), sp);
		 }
		 // The arguments must carry "timeStr"; it is parsed as an int only when the year request
		 // is built.
		 timeStr=getArguments().getString("timeStr");
		 initView(view);
		 // The cast requires a YearBuyerActivity host; while its statList is still null, no chart
		 // is drawn and the layout stays empty.
		 YearBuyerActivity activity=(YearBuyerActivity)getActivity();
		 if(activity.statList!=null){
			 mList=new ArrayList<ShopStatDisplay>(activity.statList);
			 size=activity.size;
			 // mList is a copy, so activity.statList keeps its order for the next chart tab.
			 Collections.reverse(mList);
			 
			 renderChart(1,size);
		 }
		return view;
	}

	private void initView(View view) {
		mLaychart=(LinearLayout)view.findViewById(R.id.lay_chart);
	}

	private void renderChart(int type,int size){
		int width=DensityUtil.dip2px(getActivity(), 320);
		int height=DensityUtil.dip2px(getActivity(), 420);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(width, height);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Clearing first keeps at most one chart in the layout when rendering repeats; an empty
		// mList leaves the area blank.
		mLaychart.removeAllViews();
		
		 if(mList.size()>0){
			 YearBuyerChartView barChart01=new YearBuyerChartView(getActivity(), type, mMoveHeight, mList,size);
			 mLaychart.addView(barChart01, params);
		 }
	}

	private void listBuyerYear() {
		mProgressDialog=getProgressDialog(R.string.loading);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		int shopId=sp.getInt("SHOPID", 0);
		int yearId=Integer.parseInt(timeStr);
		httpGetRequest(CountUrlUtil.getListBuyerYearUrl(shopId, yearId, (short)0), CountUrlUtil.API_LIST_BUYER_YEAR);
	}

	@Override
	public void httpResponse(String result, int action) {
		super.httpResponse(result, action);
		switch (action) {
		case CountUrlUtil.API_LIST_BUYER_YEAR:
			yearBuyerHandler(result);
			break;
		}
	}
	
	
	private void yearBuyerHandler(String result) {
		List<ShopStatDisplay> statList = null;
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<List<ShopStatDisplay>>() {
			}.getType();
			statList = gson.fromJson(result, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (statList != null && statList.size() > 0) {
			// Matching uses ShopStatDisplay.equals; removeAll strips entries mList already holds,
			// so a repeated response adds nothing.
			if (!mList.containsAll(statList)) {
				statList.removeAll(mList);
				mList.addAll(statList);
			}
		}
		
		if (getActivity() != null) {
			Collections.reverse(mList);
		}	
	}

}
