/*
 * Lists a shop's per-product sales for one month in a pull-to-refresh list. The list view is bound
 * to mList through the adapter and registered with this fragment as its refresh listener.
 * onRefresh empties mList and sends the request, and httpResponse routes the reply to
 * monthProductHandler. That handler merges the parsed rows, ends the list's loading state and
 * redraws the list.
 */
package com.solrobex.canmao.ui.four;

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
 * 月产品fragment
 */
public class MonthProductDetailFragment extends BaseFragment implements IXListViewRefreshListener {
	private XListView xListView;
	private List<ShopProductSaleStat> mList = new ArrayList<ShopProductSaleStat>();
	private DayProductAdapter mAdapter;
	
	private String timeStr;
	private int num = -1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.day_product_detail, null);
		
		if (getActivity() != null) {
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		
		timeStr = getArguments().getString("timeStr");
		// Defaults to 0 when the argument is missing, which matches the activity's own default.
		num = getArguments().getInt("num");
		
		initView(view);
		
		return view;
	}

	private void initView(View view) {
		xListView = (XListView) view.findViewById(R.id.xlistview);
		mAdapter = new DayProductAdapter(getActivity(),
				mList, null);
		xListView.setAdapter(mAdapter);
		xListView.setPullRefreshEnable(this);
		// The adapter already wraps mList here, so rows added later need only a
		// notifyDataSetChanged to appear.
		xListView.startRefresh();
	}
	
	private void listProductMonth() {
		// The month argument is computed by TimeUtil from timeStr and num + 1 and then parsed as
		// an integer, so the helper's result must be numeric; the shop id falls back to 0 when
		// none is stored.
		String url = CountUrlUtil.getListProductMonthUrl(sp.getInt("SHOPID", 0), Integer.parseInt(TimeUtil.getSpecifiedMonth2Before(timeStr, num + 1)), (short)0);
		httpGetRequest(url, CountUrlUtil.API_LIST_PRODUCT_MONTH);
	}

	@Override
	public void httpResponse(String result, int action) {
		super.httpResponse(result, action);
		switch (action) {
		case CountUrlUtil.API_LIST_PRODUCT_MONTH:
			monthProductHandler(result);
			break;
		}

	}

	@SuppressWarnings("unchecked")
	private void monthProductHandler(String result) {
		List<ShopProductSaleStat> mListtemp = null;
		try {// JSON转换BEAN
			Gson gson = new Gson();
			mListtemp = gson.fromJson(
					result,
					new TypeToken<List<ShopProductSaleStat>>() {
					}.getType());

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null != mListtemp && mListtemp.size() > 0) {
			// Rows equal to ones already listed are removed before appending; if all parsed rows
			// are already present nothing is added.
			if (!mList.containsAll(mListtemp)) {
				mListtemp.removeAll(mList);
				mList.addAll(mListtemp);
			}
		}
		// Runs even when parsing failed or returned no rows, so the list does not stay in its
		// loading state.
		CommonMethod.onLoad(xListView);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		// Clearing and notifying before the request stops the adapter from showing old rows while
		// new ones load; currentPage is reset to the first page.
		if (null != mList)
			mList.clear();
		mAdapter.notifyDataSetChanged();
		currentPage = 1;
		listProductMonth();
	}

}
