/*
 * Lists a platform month's product sales statistics with pull to refresh. The fragment registers
 * itself as the list's refresh listener. onRefresh clears mList and sends one GET for the month
 * derived from timeStr and num. httpResponse then passes the matching reply to
 * monthProductHandler, which merges new items into mList and refreshes the adapter.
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

/**
 * 平台月统计 销售额详情  界面
 * 
 */
public class PlatformMonthProductDetailFragment extends BaseFragment implements IXListViewRefreshListener {

	private XListView xListView;		// 列表
	private List<ShopProductSaleStat> mList = new ArrayList<ShopProductSaleStat>();			// 集合，初始化数据
	private DayProductAdapter mAdapter;		// 适配
	private String timeStr;
	/**
	 * Read from the arguments; getInt returns 0 when the key is absent, which replaces this -1.
	 */
	private int num = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.day_product_detail, null);
		if(getActivity() != null){
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		timeStr = getArguments().getString("timeStr");
		num = getArguments().getInt("num");
		initView(view);
		return view;
	}

	private void initView(View view) {
		xListView = (XListView)view.findViewById(R.id.xlistview);
		// The adapter is built over mList itself, so in-place changes plus notifyDataSetChanged
		// are enough to update the list.
		mAdapter = new DayProductAdapter(getActivity(), mList, null);
		xListView.setAdapter(mAdapter);
		xListView.setPullRefreshEnable(this);
		xListView.startRefresh();
	}
	
	/**
	 * 月商品统计详情
	 */
	private void listProductMonth(){
		// Same month rule as the order list: getSpecifiedMonth2Before(timeStr, num + 1) must yield
		// an int string. The reply comes back under action CountUrlUtil.API_LIST_PRODUCT_MONTH.
		httpGetRequest(CountUrlUtil.getListProductMonthUrl(sp.getInt("SHOPID", 0), Integer.parseInt(TimeUtil.getSpecifiedMonth2Before(timeStr, num+1)), CountUrlUtil.Platform), CountUrlUtil.API_LIST_PRODUCT_MONTH);
	}
	
	@Override
	public void httpResponse(String result, int action) {
		super.httpResponse(result, action);
		switch (action) {
		case CountUrlUtil.API_LIST_PRODUCT_MONTH:		// 月商品统计详情
			monthProductHandler(result);
			break;
		default:
			break;
		}
	}
	
	private void monthProductHandler(String result) {
		List<ShopProductSaleStat> list = null;
		try {
			Gson gson = new Gson();
			list = gson.fromJson(result, new TypeToken<List<ShopProductSaleStat>>() {}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(list != null && list.size()>0){
			// Items already held are dropped before appending. For example, if X,Y are held and
			// the reply is Y,Z, only Z is appended; equality comes from ShopProductSaleStat's
			// equals.
			if(!mList.containsAll(list)){
				list.removeAll(mList);
				mList.addAll(list);
			}
		}
		// This runs even when parsing fails or the reply is empty, so the refresh state always
		// ends.
		CommonMethod.onLoad(xListView);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onRefresh() {
		if (mList != null) {
			// The adapter is notified right away so the list shows empty while the request is in
			// flight.
			mList.clear();
			mAdapter.notifyDataSetChanged();
		}
		currentPage = 1;
		listProductMonth();
	}

}
