/*
 * Lists one day's per-product sales in a pull-to-refresh list for the shop id kept in preferences.
 * onRefresh clears the list and sends the request. httpResponse passes the matching reply to
 * dayProductHandler, which parses the body as a JSON array, appends entries not already present
 * and ends the loading state. Only pull-to-refresh is enabled, so there is no paging.
 */
package com.solrobex.canmao.ui.four;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrobex.canmao.R;
import com.solrobex.canmao.adapter.DayProductAdapter;
import com.solrobex.canmao.model.ShopProductSaleStat;
import com.solrobex.canmao.ui.BaseFragment;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.CountUrlUtil;
import com.solrobex.canmao.utils.TimeUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

public class DayProductDetailFragment extends BaseFragment implements IXListViewRefreshListener {
	
	private XListView xListView;
	private DayProductAdapter mAdapter;
	private List<ShopProductSaleStat> mList = new ArrayList<ShopProductSaleStat>();

	private String timeStr;
	/**
	 * Overwritten from the fragment arguments in onCreateView; the -1 only holds before that.
	 */
	private int num = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.day_product_detail, null);
		if (this.getActivity() != null){
			sp = CommonMethod.initSharedPreferences(this.getActivity(), sp);
		}
        // Arguments are required; DayProductActivity always sets them, and creating this fragment
        // without them throws a NullPointerException here.
        timeStr = getArguments().getString("timeStr");
        num = getArguments().getInt("num");
		initView(view);
		return view;
	}

	/**
	 * 初始化控件
	 * @param view
	 */
	private void initView(View view){
		xListView = (XListView) view.findViewById(R.id.xlistview);
		mAdapter = new DayProductAdapter(getActivity(), mList, null);
		xListView.setAdapter(mAdapter);
		xListView.setPullRefreshEnable(this);
		xListView.startRefresh();
	}
	
	private void listProductDay(){
		// Same URL and action code CountUrlUtil.API_LIST_PRODUCT_DAY as the chart tab. No page is sent, so one reply holds the
		// whole day.
		httpGetRequest(CountUrlUtil.getListProductDayUrl(sp.getInt("SHOPID", 0), 
				Integer.parseInt(TimeUtil.getSpecifiedDay2Before(timeStr,num + 1)), (short)0), CountUrlUtil.API_LIST_PRODUCT_DAY);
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
			// Parsed as a bare JSON array, unlike the order reply, which wraps its rows in a
			// "data" field next to "totalCount".
			list = new Gson().fromJson(response, new TypeToken<List<ShopProductSaleStat>>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Entries already in mList are dropped by equals, so a repeated reply adds nothing; an
		// empty or unparsable reply leaves the list unchanged.
		if(list != null && list.size() > 0){
			if (!mList.containsAll(list)){
				list.removeAll(mList);
				mList.addAll(list);
			}
		}
		
		CommonMethod.onLoad(xListView);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		if (mList != null) mList.clear();
		mAdapter.notifyDataSetChanged();
		// currentPage is reset although listProductDay does not send it.
		currentPage = 1;
		listProductDay();
	}
}
