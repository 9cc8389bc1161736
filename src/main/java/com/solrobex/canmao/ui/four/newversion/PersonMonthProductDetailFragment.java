/*
 * Lists one month of a shop's product sales in a pull-to-refresh list. onCreateView reads timeStr
 * and num from the arguments that PersonMonthProductActivity supplies, binds DayProductAdapter to
 * mList and starts a refresh. onRefresh clears the rows and calls listProductMonth, whose reply
 * comes back through httpResponse. monthProductHandler merges that reply into mList before the
 * adapter redraws.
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

public class PersonMonthProductDetailFragment extends BaseFragment implements
		IXListViewRefreshListener {

	/**
	 * The adapter holds this list by reference, so it is changed in place and never reassigned.
	 */
	private List<ShopProductSaleStat> mList = new ArrayList<ShopProductSaleStat>();

	
	private XListView xListView;
	private DayProductAdapter mAdapter;
	private int num = -1;
	private String timeStr;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.day_product_detail, null);

		if (getActivity() != null) {
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		// A missing arguments Bundle makes these reads throw; the host activity always sets
		// timeStr and num.
		timeStr = getArguments().getString("timeStr");
		num = getArguments().getInt("num");
		initView(view);
		return view;
	}

	private void initView(View view) {
		xListView = (XListView) view.findViewById(R.id.xlistview);
		mAdapter = new DayProductAdapter(getActivity(), mList, null);
		xListView.setAdapter(mAdapter);
		xListView.setPullRefreshEnable(this);
		// The first load starts here; onRefresh is the only caller of listProductMonth in this
		// class.
		xListView.startRefresh();
	}

	public PersonMonthProductDetailFragment() {
	}

	private void listProductMonth() {
		// The month comes from TimeUtil with num + 1 and must parse as an int; SHOPID falls back
		// to 0 when unset.
		String url = CountUrlUtil.getListProductMonthUrl(sp
				.getInt("SHOPID", 0), Integer.parseInt(TimeUtil.getSpecifiedMonth2Before(timeStr, num+1)),
				CountUrlUtil.Personform);
		// CountUrlUtil.API_LIST_PRODUCT_MONTH must match the case label in httpResponse.
		httpGetRequest(url, CountUrlUtil.API_LIST_PRODUCT_MONTH);
	}

	@Override
	public void httpResponse(String result, int requestCode) {
		super.httpResponse(result, requestCode);
		switch (requestCode) {
		case CountUrlUtil.API_LIST_PRODUCT_MONTH:
			monthProductHandler(result);
			break;
		}
	}

	private void monthProductHandler(String result) {
		List<ShopProductSaleStat> finalList = null;
		try {
			Gson gson = new Gson();
			finalList = gson.fromJson(result,
					new TypeToken<List<ShopProductSaleStat>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Duplicate-free merge by ShopProductSaleStat.equals: held [A,B] and reply [B,C] give
		// [A,B,C]. A null or empty reply changes nothing.
		if (finalList != null && finalList.size() > 0) {
			if (!mList.containsAll(finalList)) {
				finalList.removeAll(mList);
				mList.addAll(finalList);
			}
		}
		// Ends the list's loading state whether or not any rows arrived.
		CommonMethod.onLoad(xListView);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Clears and redraws first so old rows vanish at once, resets the base class's page counter to
	 * 1, then requests the month again.
	 */
	@Override
	public void onRefresh() {
		if (mList != null) {
			mList.clear();
			mAdapter.notifyDataSetChanged();
		}
		currentPage = 1;
		PersonMonthProductDetailFragment.this.listProductMonth();
		
	}
}
