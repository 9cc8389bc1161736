/*
 * Shows a statistics tab with a combined summary and two detail panels, one for person and one for
 * platform. Each resume sends one shop-total request. shopTotalHandler parses a two-element list,
 * taking element 0 as person and element 1 as platform. It then fills the summary and both panels,
 * and only after that wires the panel taps. Tapping a panel passes its ShopStatDisplay as a
 * serializable extra to PersonActivity or PlatformActivity.
 */
package com.solrobex.canmao.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrobex.canmao.R;
import com.solrobex.canmao.model.ShopStatDisplay;
import com.solrobex.canmao.ui.BaseFragment;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.CountUrlUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class Four_2Fragment extends BaseFragment {
	private TextView totalMoneySetTV;
	private TextView dealedOrderSetTV;
	private TextView dealedProductSetTV;
	private TextView openingTimeSetTV;
	private TextView buyerSetTV;

	private TextView platformTotalMoneySetTV;
	private TextView platformDealedOrderSetTV;
	private TextView platformDealedProductSetTV;
	private TextView platformBuyerSetTV;
	private LinearLayout platformLayout;

	private TextView personTotalMoneySetTV;
	private TextView personDealedOrderSetTV;
	private TextView personDealedProductSetTV;
	private TextView personBuyerSetTV;
	private LinearLayout personLayout;
	private ShopStatDisplay shopStatDisplay;
	// 个人统计,传给 PersonActivity
	private ShopStatDisplay personDisplay;
	// 平台统计,传给 PlatformActivity
	private ShopStatDisplay platformDisplay;
	/**
	 * Keeps the last non-empty reply. A failed or empty reply leaves it unchanged, so the earlier
	 * statistics are drawn again.
	 */
	private List<ShopStatDisplay> mList = new ArrayList<ShopStatDisplay>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_tab_four_2, null);
		if (getActivity() != null) {
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		initTop(view);
		initTopView(view);
		initPlatform(view);
		initPerson(view);
		return view;
	};

	private void initTop(View view) {
		initTopBar(view);
		initCenterTV(R.string.tab_four);
	}

	private void initTopView(View view) {
		totalMoneySetTV = (TextView) view.findViewById(R.id.total_money_set_textview);
		dealedOrderSetTV = (TextView) view.findViewById(R.id.dealed_order_set_textview);
		dealedProductSetTV = (TextView) view.findViewById(R.id.dealed_product_set_textview);
		openingTimeSetTV = (TextView) view.findViewById(R.id.opening_time_set_textview);
		buyerSetTV = (TextView) view.findViewById(R.id.buyer_set_textview);
	}

	private void initPlatform(View view) {
		platformTotalMoneySetTV = (TextView) view.findViewById(R.id.platform_total_money_set_textview);
		platformDealedOrderSetTV = (TextView) view.findViewById(R.id.platform_dealed_order_set_textview);
		platformDealedProductSetTV = (TextView) view.findViewById(R.id.platform_dealed_product_set_textview);
		platformBuyerSetTV = (TextView) view.findViewById(R.id.platform_buyer_set_textview);
		platformLayout = (LinearLayout) view.findViewById(R.id.platform_layout);
	}

	private void initPerson(View view) {
		personTotalMoneySetTV = (TextView) view.findViewById(R.id.person_total_money_set_textview);
		personDealedOrderSetTV = (TextView) view.findViewById(R.id.person_dealed_order_set_textview);
		personDealedProductSetTV = (TextView) view.findViewById(R.id.person_dealed_product_set_textview);
		personBuyerSetTV = (TextView) view.findViewById(R.id.person_buyer_set_textview);
		personLayout = (LinearLayout) view.findViewById(R.id.person_layout);
	}

	/**
	 * Runs only after a usable two-element reply, so the panels ignore taps until statistics load.
	 * Each call replaces the listeners rather than adding more. shopStatDisplay1 is the key
	 * PersonActivity reads.
	 */
	private void setListener() {
		platformLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("shopStatDisplay2", platformDisplay);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(getActivity(), PlatformActivity.class);
				startActivity(intent);
			}
		});
		personLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("shopStatDisplay1", personDisplay);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(getActivity(), PersonActivity.class);
				startActivity(intent);
			}
		});
	}

	private void setTopView() {
		// 顶部数据为两组统计之和,开店天数取平台统计的值
		int bargainOrderAmount_Buyer = 0;
		int bargainOrderAmount_Platform = 0;
		int bargainOrderNum_Buyer = 0;
		int bargainOrderNum_Platform = 0;
		int bargainProductNum_Buyer = 0;
		int bargainProductNum_Platform = 0;
		int openDays = 0;
		int buyerTotal_Buyer = 0;
		int buyerTotal_Platform = 0;

		// Null counts become 0 here so the sums below never unbox null.
		bargainOrderAmount_Buyer = (personDisplay.bargainOrderAmount == null) ? 0
				: personDisplay.bargainOrderAmount;
		bargainOrderAmount_Platform = (platformDisplay.bargainOrderAmount == null) ? 0
				: platformDisplay.bargainOrderAmount;
		bargainOrderNum_Buyer = (personDisplay.bargainOrderNum == null) ? 0 : personDisplay.bargainOrderNum;
		bargainOrderNum_Platform = (platformDisplay.bargainOrderNum == null) ? 0 : platformDisplay.bargainOrderNum;
		bargainProductNum_Buyer = (personDisplay.bargainProductNum == null) ? 0
				: personDisplay.bargainProductNum;
		bargainProductNum_Platform = (platformDisplay.bargainProductNum == null) ? 0
				: platformDisplay.bargainProductNum;
		openDays = (personDisplay.openDays == null) ? 0 : personDisplay.openDays;
		openDays = (platformDisplay.openDays == null) ? 0 : platformDisplay.openDays;
		buyerTotal_Buyer = (personDisplay.buyerIncrement == null) ? 0 : personDisplay.buyerIncrement;
		buyerTotal_Platform = (platformDisplay.buyerIncrement == null) ? 0 : platformDisplay.buyerIncrement;

		// Amounts are summed as ints before toDivision100; for example, a person amount of 1234
		// and a platform amount of 66 pass 1300.
		totalMoneySetTV
				.setText("¥" + CommonMethod.toDivision100(bargainOrderAmount_Buyer + bargainOrderAmount_Platform));
		dealedOrderSetTV.setText((bargainOrderNum_Buyer + bargainOrderNum_Platform) + "单");
		dealedProductSetTV.setText((bargainProductNum_Buyer + bargainProductNum_Platform) + "份");
		openingTimeSetTV.setText(openDays + "天");
		buyerSetTV.setText((buyerTotal_Buyer + buyerTotal_Platform) + "人");
	}

	private void setPlatformView() {
		// A null field leaves the text view showing its previous text, whereas setTopView shows 0
		// for the same case.
		if (platformDisplay.bargainOrderAmount != null)
			platformTotalMoneySetTV
					.setText("¥" + CommonMethod.toDivision100(platformDisplay.bargainOrderAmount.intValue()));
		if (platformDisplay.bargainOrderNum != null) {
			platformDealedOrderSetTV.setText(platformDisplay.bargainOrderNum + "单");
		}
		if (platformDisplay.bargainProductNum != null) {
			platformDealedProductSetTV.setText(platformDisplay.bargainProductNum + "份");
		}
		if (platformDisplay.buyerIncrement != null) {
			platformBuyerSetTV.setText(platformDisplay.buyerIncrement + "人");
		}
	}

	private void setPersonView() {
		if (personDisplay.bargainOrderAmount != null)
			personTotalMoneySetTV
					.setText("¥" + CommonMethod.toDivision100(personDisplay.bargainOrderAmount.intValue()));
		if (personDisplay.bargainOrderNum != null) {
			personDealedOrderSetTV.setText(personDisplay.bargainOrderNum + "单");
		}
		if (personDisplay.bargainProductNum != null) {
			personDealedProductSetTV.setText(personDisplay.bargainProductNum + "份");
		}
		if (personDisplay.buyerIncrement != null) {
			personBuyerSetTV.setText(personDisplay.buyerIncrement + "人");
		}
	}

	private void shopTotal() {
		// Action CountUrlUtil.API_SHOP_TOTAL is the one matched in httpResponse.
		httpGetRequest(CountUrlUtil.getShopTotalUrl(sp.getInt("SHOPID", 0)),
				CountUrlUtil.API_SHOP_TOTAL);
	}

	@Override
	public void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case CountUrlUtil.API_SHOP_TOTAL:
			shopTotalHandler(json);
			break;
		}
	}

	private void shopTotalHandler(String json) {
		Gson mGson = new Gson();
		List<ShopStatDisplay> listFromService = null;
		try {
			// A reply that is not a JSON array of this shape throws; the exception is printed and
			// listFromService stays null. An empty body also yields null.
			listFromService = mGson.fromJson(json, new TypeToken<List<ShopStatDisplay>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (listFromService != null && listFromService.size() > 0) {
			if (mList.size() != 0) {
				mList.clear();
			}
			mList.addAll(listFromService);
		}
		// Exactly two elements are required. With any other count, including a kept list of a
		// different length, the views are not updated.
		if (mList.size() == 2) {
			personDisplay = mList.get(0);
			platformDisplay = mList.get(1);
			// Gson places null entries in the list for JSON nulls, so both are checked before the
			// setters dereference them.
			if (personDisplay != null && platformDisplay != null) {
				setTopView();
				setPlatformView();
				setPersonView();
				setListener();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Statistics are fetched on every resume, not only on first creation.
		shopTotal();
	}

}
