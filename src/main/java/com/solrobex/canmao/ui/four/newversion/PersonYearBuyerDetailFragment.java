/*
 * Shows one year's buyer records in a pull-to-refresh list and publishes them to the hosting
 * PersonYearBuyerActivity. onRefresh empties mList and sends a GET for the shop id stored under
 * "SHOPID" and the year in timeStr. httpResponse routes the reply by its action code to
 * yearBuyerHandler. That handler parses the JSON array with Gson, merges new items into mList, and
 * hands mList and the largest buyerIncrement to the activity for the chart tab. The adapter wraps
 * mList itself, so notifyDataSetChanged after each change is what redraws the list.
 */
package com.solrobex.canmao.ui.four.newversion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrobex.canmao.R;
import com.solrobex.canmao.adapter.YearBuyerAdapter;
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

public class PersonYearBuyerDetailFragment extends BaseFragment implements IXListViewRefreshListener{
	
	private XListView xListView;
	private YearBuyerAdapter mAdapter;
	/**
	 * One object for the fragment's life: the adapter and, after data arrives, the activity's
	 * statList both refer to it, so it is cleared in place, never replaced.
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
		// Requires the "timeStr" argument that PersonYearBuyerActivity puts in every bundle it
		// creates.
		timeStr = getArguments().getString("timeStr");
		initView(view);
		return view;
	}

	private void initView(View view){
		xListView = (XListView) view.findViewById(R.id.xlistview);
		mAdapter = new YearBuyerAdapter(getActivity(), mList, null);
		xListView.setAdapter(mAdapter);
        // Registers this fragment as the list's refresh listener, so a pull-down calls onRefresh.
        xListView.setPullRefreshEnable(this);
        xListView.startRefresh();
	}
	
	 private void listBuyerYear()
	    {
	    	// A missing SHOPID falls back to 0; a null or non-numeric timeStr makes parseInt throw
	    	// NumberFormatException.
	    	String url = CountUrlUtil.getListBuyerYearUrl(sp.getInt("SHOPID", 0), Integer.parseInt(timeStr), CountUrlUtil.Personform);
	    	// CountUrlUtil.API_LIST_BUYER_YEAR: request code of the yearly buyer list
	    	httpGetRequest(url, CountUrlUtil.API_LIST_BUYER_YEAR);
	    }
	 
	 @Override
		public void httpResponse(String resp, int action)
		{
			super.httpResponse(resp, action);
			switch (action)
			{
				case CountUrlUtil.API_LIST_BUYER_YEAR:
					yearBuyerHandler(resp);
					break;
				default:
					break;
			}
		}
			
	 private void yearBuyerHandler(String resp)
		{
			List<ShopStatDisplay> tempList = null;
			
			try
			{
				Gson gson = new Gson();
				// A malformed reply is logged and leaves tempList null, which is then handled like
				// an empty reply.
				tempList = gson.fromJson(resp, new TypeToken<List<ShopStatDisplay>>(){}.getType());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			if (tempList != null && tempList.size() > 0)
			{
				// Example: mList [A, B] and reply [B, C] give tempList [C] and mList [A, B, C]; a
				// reply of [A] alone adds nothing. Right after onRefresh mList is empty, so the
				// whole reply is added.
				if (!mList.containsAll(tempList))
				{
					tempList.removeAll(mList);
					mList.addAll(tempList);
				}
				if (getActivity()!=null){
					PersonYearBuyerActivity yearBuyerActivity = (PersonYearBuyerActivity) getActivity();
					// The activity gets this same list object, so the later clear in onRefresh
					// empties statList too.
					yearBuyerActivity.statList = mList;
					for(ShopStatDisplay display : mList){
						// Null increments are skipped; the comparison starts from the activity's
						// current size, so the maximum never falls across reloads.
						if(display.buyerIncrement!=null&&display.buyerIncrement>yearBuyerActivity.size){
							yearBuyerActivity.size = display.buyerIncrement;
						}
					}
				}
			}
			
			// Reached whether or not any items were added, including after a parse failure.
			CommonMethod.onLoad(xListView);
			mAdapter.notifyDataSetChanged();
		}
	 
	 
		@Override
		public void httpNoData(int action)
		{
			super.httpNoData(action);
			switch (action)
			{
				case CountUrlUtil.API_LIST_BUYER_YEAR:
					// An empty result only calls onLoad and leaves mList as onRefresh cleared it.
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
			// Reset to the first page on each refresh; the yearly request itself takes no page
			// number.
			currentPage = 1;
			listBuyerYear();
		}
	  
}
