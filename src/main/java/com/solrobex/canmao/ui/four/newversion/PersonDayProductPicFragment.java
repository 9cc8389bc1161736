/*
 * Draws one day's product sales as a DountChart01View chart. onCreateView reads timeStr and num
 * from the arguments and sends the request at once behind a progress dialog. The reply is parsed
 * as a JSON array of ShopProductSaleStat, merged into mList without repeats, reversed and handed
 * to renderChart, which rebuilds the chart from the whole list.
 */
package com.solrobex.canmao.ui.four.newversion;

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

public class PersonDayProductPicFragment extends BaseFragment  {
	
	private List<ShopProductSaleStat> mList;
	private LinearLayout mLaychart = null;
	private int mMoveHeight = 0;
	private String timeStr;
	private int num = -1;

	
	public PersonDayProductPicFragment() {
		mList = new ArrayList<ShopProductSaleStat>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.day_product_pic, null);
		if(getActivity() != null)
		sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		
		timeStr = getArguments().getString("timeStr");
		num= getArguments().getInt("num");

		initView(view);
		// There is no pull refresh here, so the data is requested once each time the view is
		// created.
		listProductDay();
		return view;
	}

	private void initView(View view) {
		mLaychart = (LinearLayout) view.findViewById(R.id.lay_chart);
	}

	private void renderChart(int type) {
		// The 300 by 420 dp size is converted to pixels so the chart keeps its size across screen
		// densities.
		int xWidth  = DensityUtil.dip2px(getActivity(), 300);
		int yHeight = DensityUtil.dip2px(getActivity(), 420);
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams( xWidth,yHeight);
		lParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Earlier charts are removed first, so a later reply replaces the chart instead of adding
		// another; an empty list leaves the area blank.
		mLaychart.removeAllViews();
		if (mList.size() > 0) {
			DountChart01View chart = new DountChart01View(getActivity(), this.mList);
			mLaychart.addView(chart, lParams);
		}
	}

	private void listProductDay() {
		mProgressDialog = getProgressDialog(R.string.loading);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		String url = CountUrlUtil.getListProductDayUrl(sp.getInt("SHOPID", 0),
				 Integer.parseInt(TimeUtil.getSpecifiedDay2Before(timeStr, (num+1))), CountUrlUtil.Personform);
		httpGetRequest(url, CountUrlUtil.API_LIST_PRODUCT_DAY);
	}

	@Override
	public void httpResponse(String json, int requestId) {
		super.httpResponse(json, requestId);
		switch (requestId) {
		case CountUrlUtil.API_LIST_PRODUCT_DAY:
			dayProductHandler(json);
			break;
		}
	}

	private void dayProductHandler(String json) {
		// 集合队列
		List<ShopProductSaleStat> li = null;
		try {
			li = new Gson().fromJson(json,
					new TypeToken<List<ShopProductSaleStat>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();

		}
		if (li != null && li.size() > 0 && !mList.containsAll(li)) {
			li.removeAll(mList);
			mList.addAll(li);
		}
		// Rendering needs the activity as a Context, so a reply that arrives after detaching
		// changes only mList. The reverse applies to the whole accumulated list: [A, B, C] is
		// drawn as [C, B, A].
		if(getActivity() != null){
			Collections.reverse(mList);
			renderChart(2);
		}
			
	}

}
