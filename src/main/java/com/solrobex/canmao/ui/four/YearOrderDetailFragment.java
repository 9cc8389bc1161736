/*
 * Lists the shop's order statistics for one year given as the timeStr argument, loading through
 * pull-to-refresh. Each reply is merged into mList, which the adapter shows directly, and the
 * merged list and its largest created-order amount are handed to the owning YearOrderActivity.
 * onRefresh clears the list and requests it again.
 */
package com.solrobex.canmao.ui.four;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrobex.canmao.R;
import com.solrobex.canmao.adapter.YearOrderAdapter;
import com.solrobex.canmao.model.ShopStatDisplay;
import com.solrobex.canmao.ui.BaseFragment;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.CountUrlUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

public class YearOrderDetailFragment extends BaseFragment implements IXListViewRefreshListener {

	private XListView xListView;
	private YearOrderAdapter mAdapter;
	private List<ShopStatDisplay> mList = new ArrayList<ShopStatDisplay>();
	private String timeStr;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.year_deal_detail, null);
		if (getActivity() != null) {
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		// The timeStr argument is required; listOrderYear parses it with Integer.parseInt, so it
		// must be a plain year number.
		timeStr=getArguments().getString("timeStr");
		initView(view);
		return view;
	}
	/**
	 * 初始化控件
	 * 
	 * @param view
	 */
	private void initView(View view) {
		xListView = (XListView) view.findViewById(R.id.xlistview);
		mAdapter = new YearOrderAdapter(
				getActivity(),mList,null);
		xListView.setAdapter(mAdapter);
		xListView.setPullRefreshEnable(this);
		// No request is made directly here; loading goes through onRefresh, which this fragment
		// registers as the list's refresh listener.
		xListView.startRefresh();
	}

	/**
	 * 获取年订单列表
	 */
	private void listOrderYear() {
		String url = CountUrlUtil.getListOrderYearUrl(sp.getInt("SHOPID", 0),Integer.parseInt(timeStr), (short) 0);
		httpGetRequest(url, CountUrlUtil.API_LIST_ORDER_YEAR);
	}
	
	@Override
	public void httpResponse(String data, int actionId) {
		super.httpResponse(data, actionId);
		switch (actionId) {
		case CountUrlUtil.API_LIST_ORDER_YEAR:
			yearOrderHandler(data);
			break;
		default:
			break;
		}
	}

	/**
	 * 处理年订单列表返回数据
	 * 
	 * @param data
	 */
	private void yearOrderHandler(String data) {
		List<ShopStatDisplay> shopStatDisplays=null;
		try {
			 shopStatDisplays = new Gson().fromJson(data,
					new TypeToken<List<ShopStatDisplay>>() {
					}.getType());
		} catch (Exception e) {
			// A reply that does not parse leaves shopStatDisplays null, so nothing is merged but
			// the loading state still ends below.
			e.printStackTrace();
		}
		if (shopStatDisplays!=null&&shopStatDisplays.size() > 0) {
			// Only entries not already listed are appended, by equals; for example, mList [A, B]
			// and a reply [B, C] give [A, B, C], while a reply [A] adds nothing.
			if (!mList.containsAll(shopStatDisplays)) {
				shopStatDisplays.removeAll(mList);
				mList.addAll(shopStatDisplays);
			}
			if(getActivity()!=null){
				// The cast assumes this fragment is hosted by YearOrderActivity.
				YearOrderActivity activity=(YearOrderActivity) getActivity();
				activity.statList=mList;
				for(ShopStatDisplay shopStatDisplay:mList){
					// size only grows from its starting 0 and skips null amounts; for example,
					// amounts 3, null and 7 leave size at 7.
					if(shopStatDisplay.createdOrderAmount!=null&&shopStatDisplay.createdOrderAmount>activity.size){
						activity.size=shopStatDisplay.createdOrderAmount;
					}
				}
			}
		}
		// Runs on every parsed reply, even an empty one, so the refresh indicator always stops.
		CommonMethod.onLoad(xListView);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void httpNoData(int actionId) {
		super.httpNoData(actionId);
		switch (actionId) {
		case CountUrlUtil.API_LIST_ORDER_YEAR:
			// Without data the list is left as it is, and only the loading state is ended.
			CommonMethod.onLoad(xListView);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		if (mList != null) {
			// Clearing first means a refresh shows only the new reply rather than merging into the
			// old entries.
			mList.clear();
			mAdapter.notifyDataSetChanged();
		}
		currentPage = 1;
		listOrderYear();
	}
}
