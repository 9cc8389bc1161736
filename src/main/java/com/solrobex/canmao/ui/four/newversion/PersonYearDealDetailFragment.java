/*
 * Lists one year's delivered-deal records with pull-to-refresh and shares them with
 * PersonYearDealActivity. onRefresh empties mList and requests the delivered-year list for the
 * stored shop id and the year in timeStr. httpResponse sends the reply tagged
 * API_LIST_DELIVERED_YEAR to yearDealHandler. That handler parses it with Gson, appends new items,
 * and stores mList and the largest bargainOrderAmount on the activity. The adapter wraps mList
 * directly, so changes show after notifyDataSetChanged.
 */
package com.solrobex.canmao.ui.four.newversion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrobex.canmao.R;
import com.solrobex.canmao.adapter.YearDealAdapter;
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

public class PersonYearDealDetailFragment extends BaseFragment implements IXListViewRefreshListener{
	
	private XListView xListView;
	private YearDealAdapter mAdapter;
	/**
	 * One object for the fragment's life: the adapter and the activity's statList both refer to
	 * it.
	 */
	private List<ShopStatDisplay> mList = new ArrayList<ShopStatDisplay>();
	private String timeStr;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.year_deal_detail, null);
		if(getActivity()!=null){
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		// Requires the "timeStr" argument that PersonYearDealActivity puts in every bundle.
		timeStr = getArguments().getString("timeStr");
		initView(view);
		return view;
	}

	private void initView(View view){
		xListView = (XListView) view.findViewById(R.id.xlistview);
		mAdapter = new YearDealAdapter(getActivity(), mList, null);
		xListView.setAdapter(mAdapter);
        // This fragment is the refresh listener, so a pull-down calls onRefresh.
        xListView.setPullRefreshEnable(this);
        xListView.startRefresh();
	}
	
	 private void listDeliveredYear()
	    {
	    	// SHOPID defaults to 0 when not stored; parseInt throws if timeStr is null or not a
	    	// number.
	    	String url = CountUrlUtil.getListDeliveredYearUrl(sp.getInt("SHOPID", 0), Integer.parseInt(timeStr), CountUrlUtil.Personform);
	    	// CountUrlUtil.API_LIST_DELIVERED_YEAR: request code of the yearly delivered list
	    	httpGetRequest(url, CountUrlUtil.API_LIST_DELIVERED_YEAR);
	    }
	 
	 @Override
		public void httpResponse(String resp, int action)
		{
			super.httpResponse(resp, action);
			switch (action)
			{
				case CountUrlUtil.API_LIST_DELIVERED_YEAR:
					yearDealHandler(resp);
					break;
				default:
					break;
			}
		}
			
	 private void yearDealHandler(String resp)
		{
			List<ShopStatDisplay> tempList = null;
			
			try
			{
				Gson gson = new Gson();
				// On a parse error the exception is logged and tempList stays null, so nothing is
				// merged.
				tempList = gson.fromJson(resp, new TypeToken<List<ShopStatDisplay>>(){}.getType());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			if (tempList != null && tempList.size() > 0)
			{
				// Example: mList [A] and reply [A, B] leave mList [A, B]; a reply of [A] changes
				// nothing.
				if (!mList.containsAll(tempList))
				{
					tempList.removeAll(mList);
					mList.addAll(tempList);
				}
				if (getActivity()!=null){
					PersonYearDealActivity yearActivity = (PersonYearDealActivity) getActivity();
					// The activity receives this same list, so the clear in onRefresh also empties
					// statList.
					yearActivity.statList = mList;
					for(ShopStatDisplay display : mList){
						// Null amounts are ignored. Starting from the activity's size keeps the
						// maximum across reloads, e.g. 120 and then a reload with 80 still leaves
						// 120.
						if(display.bargainOrderAmount!=null&&display.bargainOrderAmount>yearActivity.size){
							yearActivity.size = display.bargainOrderAmount;
						}
					}
				}
			}
			
			// Reached for empty or failed parses too, not only when items were added.
			CommonMethod.onLoad(xListView);
			mAdapter.notifyDataSetChanged();
		}
	 
	 
		@Override
		public void httpNoData(int action)
		{
			super.httpNoData(action);
			switch (action)
			{
				case CountUrlUtil.API_LIST_DELIVERED_YEAR:
					// No-data replies only call onLoad, and mList stays as onRefresh left it:
					// empty.
					CommonMethod.onLoad(xListView);
					break;
				default:
					break;
			}
		}

		@Override
		public void onRefresh()
		{
			if (mList != null)
			{
				mList.clear();
				mAdapter.notifyDataSetChanged();
			}
			// Back to page 1 on each refresh; the yearly URL does not include a page.
			currentPage = 1;
			listDeliveredYear();
		}
	  
}
