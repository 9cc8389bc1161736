/*
 * Loads a shop's platform order statistics for the year in timeStr and lists them in a
 * pull-to-refresh XListView. Creating the view starts a refresh, and onRefresh clears the list and
 * sends the request. The tagged reply returns through httpResponse to yearOrderHandler, or through
 * httpNoData, and both paths end the refresh animation. When data arrives, the handler also
 * publishes the list and its largest createdOrderAmount to PlatformYearOrderActivity, where the
 * chart tabs read them.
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

public class PlatformYearOrderDetailFragment extends BaseFragment implements
		IXListViewRefreshListener {

	private XListView xListView;
	private YearOrderAdapter mAdapter;
	/**
	 * Backs the adapter. The same object is handed to the activity as statList, so clearing it
	 * here also empties the charts' source.
	 */
	private List<ShopStatDisplay> mList = new ArrayList<ShopStatDisplay>();

	private String timeStr;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.year_deal_detail, null);
		if (getActivity() != null) {
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		// timeStr holds the year as text. listOrderYear parses it with Integer.parseInt, so a
		// non-numeric value throws NumberFormatException there.
		timeStr = getArguments().getString("timeStr");
		initView(view);
		return view;
	}

	private void initView(View view) {
		xListView = (XListView) view.findViewById(R.id.xlistview);
		mAdapter = new YearOrderAdapter(getActivity(), mList, null);
		xListView.setAdapter(mAdapter);
		xListView.setPullRefreshEnable(this);
		// The first load comes from this refresh, because no other code in the fragment calls
		// onRefresh.
		xListView.startRefresh();
	}

	private void listOrderYear() {
		// A missing SHOPID falls back to 0.
		int shopId = sp.getInt("SHOPID", 0);
		String url = CountUrlUtil.getListOrderYearUrl(shopId, Integer.parseInt(timeStr), CountUrlUtil.Platform);
		// The CountUrlUtil.API_LIST_ORDER_YEAR tag routes the reply back through httpResponse or httpNoData to this fragment.
		httpGetRequest(url, CountUrlUtil.API_LIST_ORDER_YEAR);
	}

	@Override
	public void httpResponse(String content, int type) {
		super.httpResponse(content, type);
		switch (type) {
		case CountUrlUtil.API_LIST_ORDER_YEAR:
			yearOrderHandler(content);
			break;
		default:
			break;
		}
	}

	private void yearOrderHandler(String content) {
		List<ShopStatDisplay> list = null;
		try {
			Gson gson = new Gson();
			list = gson
					.fromJson(content, new TypeToken<List<ShopStatDisplay>>() {
					}.getType());

		} catch (Exception e) {
			e.printStackTrace();
		}
		// An unparsable reply leaves list null and an empty reply is skipped. In either case the
		// refresh still ends below.
		if (list != null && list.size() > 0) {
			// Rows already present are removed from the reply and only new ones are appended, with
			// matching done by ShopStatDisplay.equals. If every row is already present, nothing
			// changes.
			if (!mList.containsAll(list)) {
				list.removeAll(mList);
				mList.addAll(list);
			}
			if (getActivity() != null) {
				PlatformYearOrderActivity activity = (PlatformYearOrderActivity) getActivity();
				activity.statList = mList;
				// Scans the whole list, not only the new rows, and only ever raises activity.size.
				// For example, amounts 300, null and 1250 against a size of 0 leave size at 1250.
				for (ShopStatDisplay stat : mList) {
					if (stat.createdOrderAmount != null
							&& stat.createdOrderAmount > activity.size) {
						activity.size = stat.createdOrderAmount;
					}
				}
			}
		}
		// Ends the refresh animation, then redraws the list with any merged rows.
		CommonMethod.onLoad(xListView);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void httpNoData(int type) {
		super.httpNoData(type);
		switch (type) {
		case CountUrlUtil.API_LIST_ORDER_YEAR:
			CommonMethod.onLoad(xListView);
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Clears and redraws first so stale rows disappear while the request is in flight.
		if (mList != null) {
			mList.clear();
			mAdapter.notifyDataSetChanged();
		}
		currentPage = 1;
		listOrderYear();
	}
}
