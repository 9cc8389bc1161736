/*
 * Lists the month's order statistics in a pull-to-refresh list. A refresh clears the list and
 * requests rows for the centred month, which is offset num+1 from timeStr as passed in by
 * MonthOrderActivity. The reply is parsed, merged without duplicates and published to the host
 * activity together with the largest order count. The host must be MonthOrderActivity, because the
 * handler casts to it.
 */
package com.solrobex.canmao.ui.four;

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

public class MonthOrderDetailFragment extends BaseFragment implements IXListViewRefreshListener{
	private List<ShopStatDisplay> mList=new ArrayList<ShopStatDisplay>();
	private MonthOrderAdapter mAdapter;
	private XListView xListView;
	private String timeStr;
	private int num=-1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.month_deal_detail, null);
		if(getActivity()!=null)
			sp=CommonMethod.initSharedPreferences(getActivity(), sp);
		timeStr=getArguments().getString("timeStr");
		num=getArguments().getInt("num");
		initView(view);
		return view;
	}

	private void initView(View view) {
		xListView=(XListView) view.findViewById(R.id.xlistview);
		mAdapter=new MonthOrderAdapter(getActivity(), mList ,null);
		xListView.setAdapter(mAdapter);
		xListView.setPullRefreshEnable(this);
		xListView.startRefresh();
	}
	
	//查询月订单统计的数据
	private void listOrderMonth()
	{
		// Uses the same num+1 offset as MonthFragment, so this list covers the month that was
		// centred there.
		httpGetRequest(CountUrlUtil.getListOrderMonthUrl(sp.getInt("SHOPID", 0), Integer.parseInt(TimeUtil.getSpecifiedMonth2Before(timeStr, num+1)),(short)0 ), CountUrlUtil.API_LIST_ORDER_MONTH);
	}
	@Override
	public void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case CountUrlUtil.API_LIST_ORDER_MONTH:
			monthOrderHandler(json);
			break;
		default:
			break;
		}
	}
	/**
	 * 处理月订单统计数据
	 * @param json
	 */
	private void monthOrderHandler(String json)
	{
		List<ShopStatDisplay> list = null;
		try
		{
			// A body that fails to parse leaves list null, which is handled like an empty reply.
			list=new Gson().fromJson(json, new TypeToken<List<ShopStatDisplay>>(){}.getType()); 
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		if(list!=null&&list.size()>0)
		{
			// When every row is already present nothing is added; otherwise rows equal to existing
			// ones are dropped before appending, so ShopStatDisplay's equality decides what counts
			// as a duplicate.
			if (!mList.containsAll(list))
			{
				list.removeAll(mList);
				mList.addAll(list);
			}
			if (getActivity()!=null)
			{
				MonthOrderActivity activity=(MonthOrderActivity) getActivity();
				// The activity receives the same list object, so the clear in onRefresh also
				// empties its statList.
				activity.statList=mList;
				// size only ever grows: amounts of 3, null and 7 raise it from 0 to 7, and a later
				// refresh with smaller amounts still leaves 7.
				for (ShopStatDisplay shopStatDisplay : mList) {
					if (shopStatDisplay.createdOrderAmount!=null&&shopStatDisplay.createdOrderAmount>activity.size)
					    activity.size=shopStatDisplay.createdOrderAmount;
				}
			}
		}
		CommonMethod.onLoad(xListView);
		mAdapter.notifyDataSetChanged();
	}
	@Override
	public void httpNoData(int action)
	{
	    super.httpNoData(action);
	    switch (action) {
		case CountUrlUtil.API_LIST_ORDER_MONTH:
			// Only the order-list action calls onLoad here; the adapter is left as onRefresh set
			// it, which is empty.
			CommonMethod.onLoad(xListView);
			break;
		default:
			break;
		}
	}
	@Override
	public void onRefresh() {
		if (mList!=null) {
			mList.clear();
			mAdapter.notifyDataSetChanged();
		}
		// currentPage is not part of the request that listOrderMonth builds, so every refresh
		// fetches the whole month.
		currentPage=1;
		listOrderMonth();
	}
}
