/*
 * Draws a platform month's sales figures as a chart from data held by PlatformMonthOrderActivity.
 * onCreateView takes activity.statList as mList and uses activity.size divided by 100 as the
 * chart's maximum; activity.size is the largest createdOrderAmount recorded by the order detail
 * fragment. If statList is null, nothing is drawn. listOrderMonth and monthOrderHandler fetch the
 * month named by timeStr, merge the reply into mList and reverse it in place.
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
import com.solrobex.canmao.utils.xchats.MonthOrderChartView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xclcharts.common.DensityUtil;

/**
 * 平台月统计 销售量 图表界面
 * 
 */
public class PlatformMonthOrderPicFragment extends BaseFragment{

	private List<ShopStatDisplay> mList = new ArrayList<ShopStatDisplay>();			// 集合，初始化数据
	private String timeStr;
	
	private LinearLayout mLaychart = null;
	private int mMoveHeight = 0;
	private int size = 0;
	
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
			mList = activity.statList;
			// Integer division truncates: 2599 becomes 25, and anything under 100 becomes 0.
			size = activity.size / 100;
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
    	// The chart gets a 320 by 420 dp box in pixels, centred in the parent layout.
    	int s_w = DensityUtil.dip2px(getActivity(), 320f);
        int s_h = DensityUtil.dip2px(getActivity(), 420f);
    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
    			s_w, s_h);
    	params.addRule(RelativeLayout.CENTER_IN_PARENT);
    	
    	// Old views are removed first so only one chart is shown at a time; an empty mList leaves
    	// the area blank.
    	mLaychart.removeAllViews();
		MonthOrderChartView abView01; 
		
		if (mList.size() > 0) {
			abView01 = new MonthOrderChartView(getActivity(),type,mMoveHeight, mList, maxValue);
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
		// timeStr itself must parse as an int, or Integer.parseInt throws before any request is
		// sent.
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
	
	@SuppressWarnings("unchecked")
	private void monthOrderHandler(String result) {
		List<ShopStatDisplay> list = null;
		try {
			Gson gson = new Gson();
			list = gson.fromJson(result, new TypeToken<List<ShopStatDisplay>>() {}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(list != null && list.size()>0){
			// Only items not equal to ones already held are appended, so a repeated reply changes
			// nothing.
			if(!mList.containsAll(list)){
				list.removeAll(mList);
				mList.addAll(list);
			}
		}
		if(getActivity() != null){
			// mList may be the activity's statList, so this reversal reorders the list that other
			// fragments share.
			Collections.reverse(mList);
		}
	}

}
