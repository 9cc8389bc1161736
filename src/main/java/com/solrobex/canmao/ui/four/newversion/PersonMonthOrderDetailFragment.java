/*
 * Shows a shop's monthly order statistics in a pull-to-refresh list and shares them with the
 * hosting PersonMonthOrderActivity. Creating the view reads timeStr and num from the fragment
 * arguments, binds the adapter to mList and starts a refresh. onRefresh clears the list and sends
 * a GET request, and the base class's httpResponse or httpNoData callback routes the reply by
 * request code. Parsed rows are merged into mList and handed to the activity as statList. The
 * activity's size is raised to the largest createdOrderAmount, for the chart fragments to read
 * later.
 */
package com.solrobex.canmao.ui.four.newversion;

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

public class PersonMonthOrderDetailFragment extends BaseFragment implements
		IXListViewRefreshListener {

	/**
	 * The adapter reads this list, and the same instance is handed to the activity as statList, so
	 * it is cleared in place on refresh and never reassigned.
	 */
	private List<ShopStatDisplay> mList = new ArrayList<ShopStatDisplay>();

	
	private XListView xListView;
	private MonthOrderAdapter mAdapter;
	/**
	 * Month offset from the arguments; the request passes num + 1 with timeStr to
	 * TimeUtil.getSpecifiedMonth2Before.
	 */
	private int num = -1;
	private String timeStr;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.month_deal_detail, null);

		if (getActivity() != null) {
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		// The arguments Bundle must carry timeStr and num; without a Bundle these reads fail with
		// a NullPointerException.
		timeStr = getArguments().getString("timeStr");
		num = getArguments().getInt("num");
		initView(view);
		return view;
	}

	private void initView(View view) {
		xListView = (XListView) view.findViewById(R.id.xlistview);
		mAdapter = new MonthOrderAdapter(getActivity(), mList, null);
		xListView.setAdapter(mAdapter);
		xListView.setPullRefreshEnable(this);
		// The first load starts here rather than in onCreateView; onRefresh is the only method in
		// this class that calls listOrderMonth.
		xListView.startRefresh();
	}


	public PersonMonthOrderDetailFragment() {
	}

	private void listOrderMonth() {
		// The month is the TimeUtil string parsed as an int, so it must be all digits or
		// Integer.parseInt throws; the shop id falls back to 0 when SHOPID is not stored.
		String url = CountUrlUtil.getListOrderMonthUrl(sp.getInt("SHOPID", 0),
				Integer.parseInt(TimeUtil.getSpecifiedMonth2Before(timeStr, num+1)),
				CountUrlUtil.Personform);
		// CountUrlUtil.API_LIST_ORDER_MONTH must match the case labels in httpResponse and httpNoData.
		httpGetRequest(url, CountUrlUtil.API_LIST_ORDER_MONTH);
	}

	@Override
	public void httpResponse(String result, int requestCode) {
		super.httpResponse(result, requestCode);
		switch (requestCode) {
		case CountUrlUtil.API_LIST_ORDER_MONTH:
			monthOrderHandler(result);
			break;
		}
	}

	private void monthOrderHandler(String result) {
		List<ShopStatDisplay> orderList = null;
		try {
			Gson gson = new Gson();
			orderList = gson.fromJson(result,
					new TypeToken<List<ShopStatDisplay>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed parse leaves orderList null and an empty reply has size 0; both skip the merge
		// but still end the list's loading state below.
		if (orderList != null && orderList.size() > 0) {
			// Merge without duplicates, using ShopStatDisplay.equals: if every incoming row is
			// already held, nothing changes; otherwise held rows are dropped from the reply and
			// the rest appended. For example, held [A,B] and reply [B,C] gives mList [A,B,C].
			if (!mList.containsAll(orderList)) {
				orderList.removeAll(mList);
				mList.addAll(orderList);
			}
			// The casts need the host to be PersonMonthOrderActivity. The activity's size only
			// grows here and skips null amounts; for example, a starting size of 0 and amounts
			// 250, 900, 120 give 900.
			if (getActivity() != null) {
				((PersonMonthOrderActivity) getActivity()).statList = this.mList;
				for (ShopStatDisplay stat : mList) {
					if (stat.createdOrderAmount != null && stat.createdOrderAmount > ((PersonMonthOrderActivity) getActivity()).size) {
						((PersonMonthOrderActivity) getActivity()).size = stat.createdOrderAmount;
					}
				}
			}
		}
		CommonMethod.onLoad(xListView);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * When the request returns no data, only the list's loading state is ended, and mList stays as
	 * onRefresh left it, which is empty.
	 */
	@Override
	public void httpNoData(int requestCode) {
		super.httpNoData(requestCode);
		switch (requestCode) {
		case CountUrlUtil.API_LIST_ORDER_MONTH:
			CommonMethod.onLoad(xListView);
			break;
		}
	}

	/**
	 * Clears the rows first so stale data is not shown, resets the base class's page counter to 1,
	 * then requests the month again.
	 */
	@Override
	public void onRefresh() {
		if (mList != null) {
			mList.clear();
			mAdapter.notifyDataSetChanged();
		}
		currentPage = 1;
		listOrderMonth();
	}
}
