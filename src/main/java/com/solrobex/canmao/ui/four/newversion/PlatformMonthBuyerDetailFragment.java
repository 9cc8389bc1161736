/*
 * Lists monthly platform buyer stats in a pull-to-refresh list and publishes them to the owning
 * PlatformMonthBuyerActivity for its chart tab. A refresh clears the list and requests the month
 * derived from timeStr and num. monthBuyerHandler parses the reply with Gson and appends unseen
 * rows. It then points activity.statList at this list and raises activity.size to the largest
 * buyerIncrement. httpNoData for the same action id stops the refresh animation.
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

public class PlatformMonthBuyerDetailFragment extends BaseFragment implements IXListViewRefreshListener {
	private XListView xListView;
	private MonthBuyerAdapter mAdapter;
	/**
	 * The adapter and, after the first non-empty reply, activity.statList hold this same object,
	 * so clearing it in onRefresh also empties the activity's list.
	 */
	private List<ShopStatDisplay> mList = new ArrayList<ShopStatDisplay>();
	private String timeStr;
	private int num = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.month_deal_detail, null);
		if (getActivity() != null) {
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		timeStr = getArguments().getString("timeStr");
		num = getArguments().getInt("num");
		initView(view);
		return view;
	}

	private void initView(View view) {
		xListView = (XListView) view.findViewById(R.id.xlistview);
		mAdapter = new MonthBuyerAdapter(getActivity(), mList, null);
		xListView.setAdapter(mAdapter);

		xListView.setPullRefreshEnable(this);
		xListView.startRefresh();
	}

	// 我的 平台 买家数
	private void listBuyerMonth() {
		int shopId = sp.getInt("SHOPID", 0);
		// The month is derived from timeStr with num + 1; the helper's result must be all digits
		// or parseInt throws NumberFormatException.
		int date = Integer.parseInt(TimeUtil.getSpecifiedMonth2Before(timeStr, num + 1));
		String listBuyerMonthUrl = CountUrlUtil.getListBuyerMonthUrl(shopId, date, CountUrlUtil.Platform);
		// CountUrlUtil.API_LIST_BUYER_MONTH must match the case in httpResponse and httpNoData.
		httpGetRequest(listBuyerMonthUrl, CountUrlUtil.API_LIST_BUYER_MONTH);
	}

	@Override
	public void httpResponse(String response, int actionId) {
		super.httpResponse(response, actionId);

		switch (actionId) {
		case CountUrlUtil.API_LIST_BUYER_MONTH:
			monthBuyerHandler(response);
			break;
		}
	}

	private void monthBuyerHandler(String response) {
		List<ShopStatDisplay> buyerList = null;
		try {
			Gson gson = new Gson();
			buyerList = gson.fromJson(response, new TypeToken<List<ShopStatDisplay>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The activity is updated for any non-empty reply, even one whose rows were all known and
		// appended nothing.
		if (buyerList != null && buyerList.size() > 0) {
			if (!mList.containsAll(buyerList)) {
				buyerList.removeAll(mList);
				mList.addAll(buyerList);
			}
			if (getActivity() != null) {
				// The cast requires this fragment to be hosted by PlatformMonthBuyerActivity; any
				// other host throws ClassCastException.
				PlatformMonthBuyerActivity activity = (PlatformMonthBuyerActivity) getActivity();
				activity.statList = mList;
				// With size 0 and increments 3, null and 7, size becomes 3 and then 7; size is
				// never reset here, so a later refresh with smaller values keeps 7.
				for (ShopStatDisplay display : mList) {
					if (display.buyerIncrement != null && display.buyerIncrement > activity.size) {
						activity.size = display.buyerIncrement;
					}
				}
			}
		}

		// Runs even when parsing failed or the reply was empty, so the refresh header stops after
		// every reply.
		CommonMethod.onLoad(xListView); // 停止刷新
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void httpNoData(int actionId) {
		super.httpNoData(actionId);
		switch (actionId) {
		case CountUrlUtil.API_LIST_BUYER_MONTH:
			CommonMethod.onLoad(xListView); // 停止刷新
			break;
		}
	}

	@Override
	public void onRefresh() {
		// 去除本地缓存数据，重新初始化数据
		if (mList != null) { // 避免调用 clear 方法时候 为null
			// The clear is seen by the adapter right away through notifyDataSetChanged, and by the
			// chart tab through the shared statList.
			mList.clear();
			mAdapter.notifyDataSetChanged();
		}
		currentPage = 1;

		listBuyerMonth();
	}

}
