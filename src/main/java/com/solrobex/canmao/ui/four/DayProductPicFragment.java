/*
 * Draws one day's per-product sales as a donut chart for the shop id kept in preferences.
 * onCreateView shows a progress dialog and sends the request at once, with no pull-to-refresh.
 * httpResponse routes the matching reply to dayProductHandler, which merges the parsed entries
 * into mList, reverses it and calls renderChart. renderChart replaces whatever is in the chart
 * layout with a new DountChart01View built from that list.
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xclcharts.common.DensityUtil;

public class DayProductPicFragment extends BaseFragment {
	
	private List<ShopProductSaleStat> mList = new ArrayList<ShopProductSaleStat>();
	private LinearLayout mLaychart = null;
	private int mMoveHeight = 0;
	private String timeStr;
	private int num = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.day_product_pic, null);
		if (this.getActivity() != null){
			sp = CommonMethod.initSharedPreferences(this.getActivity(), sp);
		}
        timeStr = getArguments().getString("timeStr");
        num = getArguments().getInt("num");
		initView(view);
		listProductDay();
		return view;
	}
	
	/**
	 * 初始化fragment中的控件
	 */
	private void initView(View view){
		mLaychart = (LinearLayout) view.findViewById(R.id.lay_chart);
	}
	
	/**
	 * 渲染图表数据
	 */
	private void renderChart(int type){
		//图表的大小
		int chartw = DensityUtil.dip2px(getActivity(), 300);
		// Both sizes are in dp and are turned into pixels for the screen density; for example, 300
		// dp becomes about 600 px at density 2.
		int charth = DensityUtil.dip2px(getActivity(), 420);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(chartw,charth);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Clearing first means a later reply replaces the chart instead of stacking a second one,
		// and an empty list leaves the area blank.
		mLaychart.removeAllViews();
			if (mList.size() > 0){
				DountChart01View chart01 = new DountChart01View(getActivity(),mList);
				mLaychart.addView(chart01,params);
			}
	}
	
	private void listProductDay(){
		// The dialog goes up before the request, and tapping outside it does not cancel it.
		mProgressDialog = getProgressDialog(R.string.loading);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
		httpGetRequest(CountUrlUtil.getListProductDayUrl(sp.getInt("SHOPID", 0), 
				Integer.parseInt(TimeUtil.getSpecifiedDay2Before(timeStr, num + 1)), (short)0), CountUrlUtil.API_LIST_PRODUCT_DAY);
	}

	@Override
	public void httpResponse(String response, int action) {
		super.httpResponse(response, action);
		switch (action){
		case CountUrlUtil.API_LIST_PRODUCT_DAY :
			dayProductHandler(response);
			break;
		}
	}

	/**
	 * 每天商品量的处理方法
	 * @param response
	 */
	private void dayProductHandler(String response){
		List<ShopProductSaleStat> list = null;
		try {
			list = new Gson().fromJson(response, new TypeToken<List<ShopProductSaleStat>>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(list != null && list.size() > 0){
			if (!mList.containsAll(list)){
				list.removeAll(mList);
				mList.addAll(list);
			}
		}
		
		// The check skips drawing once the fragment is detached. The reversal is in place over the
		// whole accumulated list: for example, [A, B] followed by a reply of [C] becomes [B, A, C]
		// and then [C, A, B].
		if (getActivity() != null){
			Collections.reverse(mList);
			renderChart(2);
		}
	}
}
