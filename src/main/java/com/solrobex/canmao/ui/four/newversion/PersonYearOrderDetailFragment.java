/*
 * Shows one shop's year order statistics in a pull-to-refresh list and passes the loaded rows to
 * PersonYearOrderActivity for its chart tabs. onRefresh clears the list and calls listOrderYear,
 * which sends a GET request. httpResponse routes the reply to yearOrderHandler, which parses it,
 * merges the new rows, updates the activity's statList and size, then stops the refresh indicator
 * and redraws.
 */
package com.solrobex.canmao.ui.four.newversion;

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

/**
 * 订单 包括 卖了多少元。订单状态、订单图
 *
 */
public class PersonYearOrderDetailFragment extends BaseFragment implements IXListViewRefreshListener{
    private String timeStr;
    private YearOrderAdapter mAdapter;
    private XListView xListView;
    /**
     * The same list object becomes the activity's statList, so clearing it in onRefresh also
     * empties what the chart tabs read.
     */
    private List<ShopStatDisplay> mList = new ArrayList<ShopStatDisplay>();
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.year_deal_detail, null);
    	if (getActivity() != null) {
    		sp = CommonMethod.initSharedPreferences(getActivity(), sp);
    	}
    	timeStr = getArguments().getString("timeStr");
    	initView(view);
    	return view;
    }
    
    private void initView(View view) {
    	xListView = (XListView) view.findViewById(R.id.xlistview);
    	mAdapter = new YearOrderAdapter(getActivity(), mList, null);
    	xListView.setAdapter(mAdapter);
    	xListView.setPullRefreshEnable(this);
    	xListView.startRefresh();
    }
    
    private void listOrderYear(){
		String listOrderYearUrl = CountUrlUtil.getListOrderYearUrl(
				sp.getInt("SHOPID", 0), Integer.parseInt(timeStr), CountUrlUtil.Personform);//2指订单详情
		httpGetRequest(listOrderYearUrl, CountUrlUtil.API_LIST_ORDER_YEAR);
	}
	@Override
	public void httpResponse(String returnStr, int action) {
		super.httpResponse(returnStr, action);
		switch(action){
		case CountUrlUtil.API_LIST_ORDER_YEAR:
			yearOrderHandler(returnStr);
			break;
		}
	}
	
	private void yearOrderHandler(String str){
		List<ShopStatDisplay> list = null;
		try {
			Gson gson = new Gson();
			// If parsing fails, list stays null, and the method then only stops the refresh
			// indicator and redraws.
			list = gson.fromJson(str,new TypeToken<List<ShopStatDisplay>>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (list != null && list.size() > 0) {
			// Rows already shown are removed before the append, using ShopStatDisplay equality.
			// For example, shown [A,B] and reply [B,C] give [A,B,C], and a reply of [A] changes
			// nothing.
			if (!mList.containsAll(list)) {
				list.removeAll(mList);
				mList.addAll(list);
			}
			if (getActivity() != null) {
				PersonYearOrderActivity activity = (PersonYearOrderActivity)getActivity();
				activity.statList = mList;
				// 设置统计最大值给父类来处理
				for (ShopStatDisplay statDisplay : mList) {
					// Null amounts are skipped, and size is never lowered here. Amounts 300, null
					// and 1250 raise a size of 0 to 1250, but leave a size of 2000 from an earlier
					// load unchanged.
					if (statDisplay.createdOrderAmount != null 
							&& statDisplay.createdOrderAmount > activity.size) {
						activity.size = statDisplay.createdOrderAmount;
					}
				}
			}
		}
		// Runs whether or not the reply parsed, so the refresh indicator stops after every reply.
		CommonMethod.onLoad(xListView);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void httpNoData(int action) {
		super.httpNoData(action);
		switch(action){
		case CountUrlUtil.API_LIST_ORDER_YEAR:
			// An empty reply still has to stop the refresh indicator.
			CommonMethod.onLoad(xListView);
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Clearing first keeps rows from an earlier load from blocking the merge in
		// yearOrderHandler.
		if (mList != null)
			mList.clear();
		mAdapter.notifyDataSetChanged();
		// Resets the inherited page counter; the request URL itself carries no page number.
		currentPage = 1;
		listOrderYear();
	}

}
