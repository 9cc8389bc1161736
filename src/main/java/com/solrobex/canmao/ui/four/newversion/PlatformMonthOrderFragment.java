/*
 * Draws a platform month's order counts as a chart, using data that PlatformMonthOrderActivity
 * already holds. onCreateView takes activity.statList, the list the order detail fragment fills,
 * finds the largest createdOrderNum and passes it to renderChart as the chart's maximum. If
 * statList is null, nothing is drawn. listOrderMonth and monthOrderHandler fetch the month named
 * by timeStr, merge the reply into mList and reverse it in place.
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
import com.solrobex.canmao.utils.xchats.MonthOrder2ChartView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xclcharts.common.DensityUtil;

/**
 * 平台月交易 订单量 代表界面
 * 
 */
public class PlatformMonthOrderFragment extends BaseFragment{

	private List<ShopStatDisplay> mList = new ArrayList<ShopStatDisplay>();			// 集合，初始化数据
	private String timeStr;
	
	private LinearLayout mLaychart = null;
	private int mMoveHeight = 0;
	
	private int size = 0;			// 最大值
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.month_deal_pic, null);
		if(getActivity() != null){
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		timeStr = getArguments().getString("timeStr");		// 上个界面传入的时间
		
		initView(view);
		PlatformMonthOrderActivity activity = (PlatformMonthOrderActivity) getActivity();
		if (activity.statList != null) {
			// mList becomes the activity's list object itself, so any reversal in
			// monthOrderHandler also reorders the list the detail fragment shows.
			mList = activity.statList;
			
			for (ShopStatDisplay display : mList) {
				// Null counts are skipped. For example, counts 4, null, 9 give size 9, while empty
				// or all-null data leaves 0.
				if (display.createdOrderNum != null && display.createdOrderNum > size) {
					size = display.createdOrderNum;
				}
			}
			
			renderChart(1, size);
		}
		return view;
	}

	private void initView(View view) {
		mLaychart = (LinearLayout) view.findViewById(R.id.lay_chart);
		
	}
	
	
	/**
	 * 渲染图表
	 * @param type
	 */
    private void renderChart(int type, int maxValue){	
    	// The chart gets a 320 by 420 dp box converted to pixels and centred in its parent.
    	int s_w = DensityUtil.dip2px(getActivity(), 320f);
        int s_h = DensityUtil.dip2px(getActivity(), 420f);
    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
    			s_w, s_h);
    	params.addRule(RelativeLayout.CENTER_IN_PARENT);
    	
    	// Old views are removed first so a repeated render replaces the chart instead of adding a
    	// second one; with an empty list the area stays blank.
    	mLaychart.removeAllViews();
		MonthOrder2ChartView abView01; 
		
		if (mList.size() > 0) {
			abView01 = new MonthOrder2ChartView(getActivity(),type,mMoveHeight, mList, maxValue);
			mLaychart.addView(abView01, params);
		}
		
    }
	
	/**
	 * 月交易量，日统计，交易量详情
	 */
	private void listOrderMonth(){
		mProgressDialog = getProgressDialog(R.string.loading);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		// timeStr itself must parse as an int here, unlike the detail fragment, which derives the
		// month through TimeUtil.
		httpGetRequest(CountUrlUtil.getListOrderMonthUrl(sp.getInt("SHOPID", 0), Integer.parseInt(timeStr), CountUrlUtil.Platform), CountUrlUtil.API_LIST_ORDER_MONTH);
	}
	
	@Override
	public void httpResponse(String result, int action) {
		super.httpResponse(result, action);
		switch (action) {
		case CountUrlUtil.API_LIST_ORDER_MONTH:		// 获取月订单详情
			monthOrderHandler(result);
			break;
		default:
			break;
		}
	}
	
	private void monthOrderHandler(String result) {
		List<ShopStatDisplay> list = null;
		try {
			Gson gson = new Gson();
			list = gson.fromJson(result, new TypeToken<List<ShopStatDisplay>>() {}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(list != null && list.size()>0){
			if(!mList.containsAll(list)){
				list.removeAll(mList);
				mList.addAll(list);
			}
		}
		if(getActivity() != null){
			// This reverses mList in place, and only while the fragment is attached to an
			// activity.
			Collections.reverse(mList);
		}
	}

}
