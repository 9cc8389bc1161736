/*
 * Shows one day's product sales list in a pull-refresh XListView. The host's arguments supply
 * timeStr and num. A refresh clears the list and sends one request with no paging, and the reply
 * is parsed as a JSON array of ShopProductSaleStat and merged into the list without repeats.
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
import com.solrobex.canmao.utils.TimeUtil;
import com.solrobex.canmao.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

public class PersonDayProductDetailFragment extends BaseFragment implements
		IXListViewRefreshListener{
	private List<ShopProductSaleStat> mList;
	private DayProductAdapter mAdapter;
	private XListView xListView;
	
	private String timeStr;
	private int num = -1;
	
	public PersonDayProductDetailFragment() {
		mList = new ArrayList<ShopProductSaleStat>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.day_product_detail, null);
		// With no activity attached, sp keeps whatever value it already had.
		if(getActivity() != null)
		sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		
		// Needs arguments: getArguments() is null for a fragment created without setArguments, and
		// a missing num reads as 0.
		timeStr = getArguments().getString("timeStr");
		num= getArguments().getInt("num");
		
		initView(view);
		return view;
	}

	private void initView(View view) {
		this.xListView = (XListView) view.findViewById(R.id.xlistview);
		mAdapter=new DayProductAdapter(getActivity(),mList,null);
		xListView.setAdapter(mAdapter);
		xListView.setPullRefreshEnable(this);
		// onRefresh is the only caller of listProductDay, so the first request comes from this
		// refresh.
		xListView.startRefresh();

	}

	private void listProductDay() {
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
			// The whole reply is the array here, unlike the order list, which reads its array from
			// a data field.
			li = new Gson().fromJson(json,
					new TypeToken<List<ShopProductSaleStat>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
			// an unreadable reply is a failed load, not an empty day
			ToastUtil.showShort(getActivity(), R.string.error_1);
		}
		// Elements match by ShopProductSaleStat.equals, so a reply whose elements are all already
		// listed adds nothing.
		if (li != null && li.size() > 0 && !mList.containsAll(li)) {
			li.removeAll(mList);
			mList.addAll(li);
		}
		CommonMethod.onLoad(xListView);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		if (mList != null)
			mList.clear();
		mAdapter.notifyDataSetChanged();
		currentPage = 1;
		listProductDay();
	}

}
