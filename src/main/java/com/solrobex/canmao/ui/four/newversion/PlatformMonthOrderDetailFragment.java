/*
 * Shows a platform month's order statistics in a pull-to-refresh list and publishes them to the
 * hosting PlatformMonthOrderActivity. onRefresh clears the list and sends one GET for the month
 * derived from the arguments. httpResponse routes the reply to monthOrderHandler, which merges it
 * into mList, shares that list as activity.statList and raises activity.size to the largest
 * createdOrderAmount. The chart fragments in this package read those two activity fields, so they
 * draw something only after this handler has run.
 */
package com.solrobex.canmao.ui.four.newversion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrobex.canmao.R;
import com.solrobex.canmao.adapter.MonthOrderAdapter;
import com.solrobex.canmao.model.ShopStatDisplay;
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

/**
 * 平台月统计 订单详情
 * 
 */
public class PlatformMonthOrderDetailFragment extends BaseFragment implements IXListViewRefreshListener{

	private XListView xListView;		// 列表
	private List<ShopStatDisplay> mList = new ArrayList<ShopStatDisplay>();			// 集合，初始化数据
	private MonthOrderAdapter mAdapter;		// 适配器
	private String timeStr;			// 上个界面传入的时间
	private int num = -1;			// 滚动条到第几个
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.month_deal_detail, null);
		if(getActivity() != null){
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		// 上个界面传入的时间
		timeStr = getArguments().getString("timeStr");		
		num = getArguments().getInt("num");
		initView(view);
		return view;
	}

	private void initView(View view) {
		xListView = (XListView)view.findViewById(R.id.xlistview);
		// The adapter is built over mList itself, so the handler changes that list in place and
		// only calls notifyDataSetChanged, never replacing the adapter.
		mAdapter = new MonthOrderAdapter(getActivity(), mList, null);
		xListView.setAdapter(mAdapter);
		xListView.setPullRefreshEnable(this);
		xListView.startRefresh();
	}
	
	/**
	 * 月订单，日统计，订单详情
	 */
	private void listOrderMonth(){
		// Queries the month given by TimeUtil.getSpecifiedMonth2Before(timeStr, num + 1), which
		// must parse as an int or Integer.parseInt throws. The reply returns through httpResponse
		// under action CountUrlUtil.API_LIST_ORDER_MONTH.
		httpGetRequest(CountUrlUtil.getListOrderMonthUrl(sp.getInt("SHOPID", 0), Integer.parseInt(TimeUtil.getSpecifiedMonth2Before(timeStr, num + 1)), CountUrlUtil.Platform), CountUrlUtil.API_LIST_ORDER_MONTH);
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
			// Items equal to ones already held are dropped before appending. For example, if mList
			// holds A,B and the reply is B,C, only C is appended; a reply wholly contained, such
			// as A,B, adds nothing. Equality comes from ShopStatDisplay's equals.
			if(!mList.containsAll(list)){
				list.removeAll(mList);
				mList.addAll(list);
			}
			if(getActivity() != null){
				PlatformMonthOrderActivity activity = (PlatformMonthOrderActivity)getActivity();
				// This hands over the same list object, not a copy, so later changes to mList,
				// including the clear in onRefresh, show in activity.statList.
				activity.statList = mList;
				// 取出数组中所有的创建订单量，大的一个赋值
				for (ShopStatDisplay display : mList) {
					if(display.createdOrderAmount != null){
						// Null amounts are skipped, and activity.size is only ever raised here.
						// For example, amounts 120, null, 450 with size 300 leave size 450; a
						// refresh keeps the earlier maximum.
						if(display.createdOrderAmount > activity.size){
							activity.size = display.createdOrderAmount;
						}
					}
				}
			}
		}
		// This runs on every reply, even an empty or unparsable one, so the refresh always ends.
		CommonMethod.onLoad(xListView);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void httpNoData(int action) {
		super.httpNoData(action);
		switch (action) {
		case CountUrlUtil.API_LIST_ORDER_MONTH:		// 获取月订单详情
			CommonMethod.onLoad(xListView);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		if (mList != null) {
			// The list is cleared before the request so the merge starts from empty and the
			// refreshed month is not mixed with the old rows.
			mList.clear();
			mAdapter.notifyDataSetChanged();
		}
		currentPage = 1;
		listOrderMonth();
	}

}
