/*
 * Lists a shop's product sales for one year in a pull-to-refresh list. onRefresh clears the list
 * and calls listProductYear, which sends a GET request using the shop id from preferences and the
 * parsed year. httpResponse routes the reply to yearProductHandler, which parses
 * ShopProductSaleStat rows, appends those not already shown, stops the refresh indicator and
 * redraws.
 */
package com.solrobex.canmao.ui.four.newversion;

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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

/**
 * 商品信息明细
 *
 */
public class PersonYearProductDetailFragment extends BaseFragment implements IXListViewRefreshListener{
    private String timeStr;
    private DayProductAdapter mAdapter;
    private XListView xListView;
    /**
     * Owned by this fragment and handed to DayProductAdapter, so every change must be followed by
     * notifyDataSetChanged.
     */
    private List<ShopProductSaleStat> mList = new ArrayList<ShopProductSaleStat>();
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.day_product_detail, null);
    	if (getActivity() != null) {
    		sp = CommonMethod.initSharedPreferences(getActivity(), sp);
    	}
    	// Throws if the fragment has no arguments; both places in the activity that create it set
    	// "timeStr".
    	timeStr = getArguments().getString("timeStr");
    	initView(view);
    	return view;
    }
    
    private void initView(View view) {
    	xListView = (XListView) view.findViewById(R.id.xlistview);
    	
    	mAdapter = new DayProductAdapter(getActivity(), mList, null);
    	xListView.setAdapter(mAdapter);
    	xListView.setPullRefreshEnable(this);
    	xListView.startRefresh();
    }
	
    private void listProductYear(){
		String listProductYearUrl = CountUrlUtil.getListProductYearUrl(
				sp.getInt("SHOPID", 0), Integer.parseInt(timeStr), CountUrlUtil.Personform);//2指详情
		httpGetRequest(listProductYearUrl, CountUrlUtil.API_LIST_PRODUCT_YEAR);
	}
	@Override
	public void httpResponse(String returnStr, int action) {
		super.httpResponse(returnStr, action);
		switch(action){
		case CountUrlUtil.API_LIST_PRODUCT_YEAR:
			yearProductHandler(returnStr);
			break;
		}
	}
	
	private void yearProductHandler(String str){
		List<ShopProductSaleStat> list = null;
		try {
			Gson gson = new Gson();
			// If parsing fails, list stays null and nothing is merged.
			list = gson.fromJson(str,new TypeToken<List<ShopProductSaleStat>>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (list != null && list.size() > 0) {
			// For example, shown [A,B] and reply [B,C] append C, while a reply of [A] changes
			// nothing.
			if (!mList.containsAll(list)) {
				list.removeAll(mList);
				mList.addAll(list);
			}
		}
		// Runs even when parsing fails, so the refresh indicator does not stay on after a reply.
		CommonMethod.onLoad(xListView);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		if (mList != null)
			mList.clear();
		// Redraws the now empty list before the request goes out.
		mAdapter.notifyDataSetChanged();
		// Resets the inherited page counter; the year URL carries no page number.
		currentPage = 1;
		listProductYear();
	}

}
