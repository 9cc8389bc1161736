/*
 * Shows one month's buyer statistics in a pull-refresh XListView and shares them with the host
 * activity. A refresh clears the list and sends one request built from timeStr and num. The reply
 * is parsed as a JSON array of ShopStatDisplay, merged in without repeats, and then copied into
 * the PersonMonthBuyerActivity fields statList and size. A no-data result still ends the list's
 * load.
 */
package com.solrobex.canmao.ui.four.newversion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrobex.canmao.R;
import com.solrobex.canmao.adapter.MonthBuyerAdapter;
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

public class PersonMonthBuyerDetailFragment extends BaseFragment implements
		IXListViewRefreshListener {
	private List<ShopStatDisplay> mList;
	private MonthBuyerAdapter mAdapter;
	private XListView xListView;
	private String timeStr;
	private int num = -1;
	
	public PersonMonthBuyerDetailFragment() {
		mList = new ArrayList<ShopStatDisplay>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.month_deal_detail, null);
		if(getActivity() != null)
		sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		
		timeStr = getArguments().getString("timeStr");
		num= getArguments().getInt("num");
		
		initView(view);
		return view;
	}

	private void initView(View view) {
		this.xListView = (XListView) view.findViewById(R.id.xlistview);
		mAdapter=new MonthBuyerAdapter(getActivity(),mList,null);
		xListView.setAdapter(mAdapter);
		xListView.setPullRefreshEnable(this);
		xListView.startRefresh();

	}

	private void listBuyerMonth() {
		String url = CountUrlUtil.getListBuyerMonthUrl(sp.getInt("SHOPID", 0),
				 Integer.parseInt(TimeUtil.getSpecifiedMonth2Before(timeStr, (num+1))), CountUrlUtil.Personform);
		httpGetRequest(url,
				CountUrlUtil.API_LIST_BUYER_MONTH);
	}

	@Override
	public void httpResponse(String json, int requestId) {
		super.httpResponse(json, requestId);
		switch (requestId) {
		case CountUrlUtil.API_LIST_BUYER_MONTH:
			monthBuyerHandler(json);
			break;
		
		}
	}

	private void monthBuyerHandler(String json) {
		// 集合队列
		List<ShopStatDisplay> li = null;
		try {
			li = new Gson().fromJson(json,
					new TypeToken<List<ShopStatDisplay>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();

		}
			if (li == null || li.size() <= 0){
			}else{
				if(!mList.containsAll(li)){
					li.removeAll(mList);
					mList.addAll(li);
				}
				if(getActivity() != null){
					// The cast requires the host to be a PersonMonthBuyerActivity; any other host
					// throws ClassCastException.
					PersonMonthBuyerActivity activity=(PersonMonthBuyerActivity) getActivity();
					
					activity.statList = mList;
					
					// track the largest buyer increment for the chart scale
					for(ShopStatDisplay stat:activity.statList) {
						// buyerIncrement is boxed, so null entries are skipped before the
						// comparison unboxes it.
						if(stat.buyerIncrement != null){
							if(stat.buyerIncrement > activity.size) {
								activity.size = stat.buyerIncrement;
							}
						}
					}
				}
			}
		// Also reached for empty and unparsable replies, so the load always ends.
		CommonMethod.onLoad(xListView);
		mAdapter.notifyDataSetChanged();
	}

	

	@Override
	public void httpNoData(int requestId) {
		super.httpNoData(requestId);
		switch (requestId) {
		case CountUrlUtil.API_LIST_BUYER_MONTH:
			// A no-data result ends the list's load the same way monthBuyerHandler does.
			CommonMethod.onLoad(xListView);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		if (mList != null)
			mList.clear();
		mAdapter.notifyDataSetChanged();
		currentPage = 1;
		listBuyerMonth();
	}
	
}
