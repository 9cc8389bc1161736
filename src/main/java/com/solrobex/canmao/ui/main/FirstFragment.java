/*
 * Shows the merchant's order screen: a top bar with a search shortcut, three tabs that swap a
 * child fragment in one container, and two summary rows with order counts and amounts. Each
 * onResume requests statistics for the shop id saved in sp. The reply, routed by
 * OrderUrlUtil.API_STAT_TOTAL, is parsed as a list whose first entry fills the waiting row and
 * whose second fills the to-confirm row. An empty reply resets both rows to zero. The tab
 * underline views view1, view2 and view3 are toggled so that only the one for the shown child
 * fragment is visible.
 */
package com.solrobex.canmao.ui.main;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrobex.canmao.R;
import com.solrobex.canmao.model.OrderPrepareStat;
import com.solrobex.canmao.ui.BaseFragment;
import com.solrobex.canmao.ui.first.OverFragment;
import com.solrobex.canmao.ui.first.SearchOrderActivity;
import com.solrobex.canmao.ui.first.ToReceiverGoodsFragment;
import com.solrobex.canmao.ui.first.WaitFragment;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.OrderUrlUtil;
import com.solrobex.canmao.utils.TopBarClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 商家订单Fragment
 *
 */
public class FirstFragment extends BaseFragment {
	public static final int MSG = 0x01;
	private FragmentManager fm;
	private FragmentTransaction ft;
	/**
	 * Holds the last non-empty statistics list. It is replaced only when a new reply parses to at
	 * least one entry, so a failed parse leaves the previous figures in place.
	 */
	private List<OrderPrepareStat> mList = new ArrayList<OrderPrepareStat>();
	private OrderPrepareStat orderPrepareStat;
	/**
	 * Taken from positions 0 and 1 of mList; both stay null until the first two-entry reply
	 * arrives.
	 */
	private OrderPrepareStat waitStat;
	private OrderPrepareStat toReceiveGoodsStat;
	private LinearLayout waitLayout;// 待发货layout
	private TextView overTV;// 历史订单
	private TextView waitTV;// 待发货
	private TextView waitNumberTV;// 待发货订单金额
	private View view1;// 底部条
	private View view2;// 底部条
	private LinearLayout toReceiveGoodsLayout;// 待收货layout
	private TextView toReceiveGoodsTV;// 待收货
	private TextView toNumberTV;// 待收货订单金额
	private View view3;// 底部条

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_tab_first, null);
		if (getActivity() != null) {
			// sp must be ready before onResume calls orderTotal, which reads SHOPID from it.
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		initTop(view);
		initView(view);
		// Puts WaitFragment in the container as the first content, the same fragment the waiting
		// tab shows.
		initFragment();
		return view;
	}

	private void initTop(View view) {
		initTopBar(view);
		initCenterTV(R.string.tab_first);
		Drawable mDrawable = getResources().getDrawable(R.drawable.search);
		// The right top-bar item shows only the search icon, with null text. Tapping it opens
		// SearchOrderActivity while the fragment is still attached.
		initRightTV(null, mDrawable, new TopBarClickListener() {
			@Override
			public void hit() {
				if (getActivity() != null) {
					CommonMethod.startCommonActivity(getActivity(),
							SearchOrderActivity.class);
				}
			}
		});
	}

	private void initView(View view) {
		waitLayout = (LinearLayout) view.findViewById(R.id.wait_layout);
		overTV = (TextView) view.findViewById(R.id.over_textview);
		waitTV = (TextView) view.findViewById(R.id.wait_textview);
		waitNumberTV = (TextView) view.findViewById(R.id.wait_number_textview);
		view1 = view.findViewById(R.id.view1);

		view2 = view.findViewById(R.id.view2);
		toReceiveGoodsLayout = (LinearLayout) view
				.findViewById(R.id.to_receive_goods_layout);
		toReceiveGoodsTV = (TextView) view
				.findViewById(R.id.to_receive_goods_textview);
		toNumberTV = (TextView) view.findViewById(R.id.to_number_textview);
		view3 = view.findViewById(R.id.view3);
		// Listeners are attached here, right after every view they use has been found.
		setListener();
	}

	private void initState() {
		waitTV.setText("待发货（" + waitStat.totalOrderNum + "）");
		DecimalFormat df = new DecimalFormat(".00");
		if (waitStat.totalAmount != null) {
			waitNumberTV
					.setText("¥"
							+ df.format(Float.parseFloat(String
									.valueOf(waitStat.totalAmount)) / 100));
		}
		toReceiveGoodsTV.setText("待确认（" + toReceiveGoodsStat.totalOrderNum + "）");
		if (toReceiveGoodsStat.totalAmount != null) {
			toNumberTV
					.setText("¥"
							+ df.format(Float.parseFloat(String
									.valueOf(toReceiveGoodsStat.totalAmount)) / 100));
		}
	}

	private void initWaitState() {
		waitTV.setText("待发货（" + waitStat.totalOrderNum + "）");
		// The amount is treated as hundredths: it is turned into a string, parsed as a float and
		// divided by 100, so 12345 shows as ¥123.45. The pattern .00 has no integer digit, so 50
		// shows as ¥.50.
		DecimalFormat df = new DecimalFormat(".00");
		if (waitStat.totalAmount != null) {
			waitNumberTV
					.setText("¥"
							+ df.format(Float.parseFloat(String
									.valueOf(waitStat.totalAmount)) / 100));
		} else {
			// A missing amount shows a plain ¥0 without the two decimals of the formatted branch.
			waitNumberTV.setText("¥" + 0);
		}

	}

	private void initToReceiveGoodsState() {
		// Same formatting as initWaitState, applied to the to-confirm row.
		DecimalFormat df = new DecimalFormat(".00");
		toReceiveGoodsTV.setText("待确认（" + toReceiveGoodsStat.totalOrderNum + "）");
		if (toReceiveGoodsStat.totalAmount != null) {
			toNumberTV
					.setText("¥"
							+ df.format(Float.parseFloat(String
									.valueOf(toReceiveGoodsStat.totalAmount)) / 100));
		} else {
			toNumberTV.setText("¥" + 0);
		}
	}

	/**
	 * Used when the statistics request returns no data; both rows show zero counts and ¥0.
	 */
	private void initEmptyState() {
		waitTV.setText("待发货（" + 0 + "）");
		waitNumberTV.setText("¥" + 0);
		toReceiveGoodsTV.setText("待确认（" + 0 + "）");
		toNumberTV.setText("¥" + 0);
	}

	private void setListener() {
		waitLayout.setOnClickListener(new View.OnClickListener() { // 待发货Layout

					@Override
					public void onClick(View view) {
						// Each tab puts a fresh fragment instance in the container and makes only
						// its own underline visible.
						switchWaitFragment();
						view1.setVisibility(View.VISIBLE);
						view2.setVisibility(View.INVISIBLE);
						view3.setVisibility(View.INVISIBLE);
					}
				});
		overTV.setOnClickListener(new View.OnClickListener() {// 历史订单
					@Override
					public void onClick(View view) {
						switchOverFragment();
						view1.setVisibility(View.INVISIBLE);
						view2.setVisibility(View.VISIBLE);
						view3.setVisibility(View.INVISIBLE);
					}
				});

		toReceiveGoodsLayout.setOnClickListener(new View.OnClickListener() {// 待收货Layout

					@Override
					public void onClick(View view) {
						switchToReciveGoodsFragment();
						view1.setVisibility(View.INVISIBLE);
						view2.setVisibility(View.INVISIBLE);
						view3.setVisibility(View.VISIBLE);
					}
				});
	}

	private void orderTotal() {
		// SHOPID falls back to 0 when no login has stored it. The reply arrives in httpResponse
		// under API_STAT_TOTAL.
		httpGetRequest(
				OrderUrlUtil.getStatTotal(sp.getInt("SHOPID", 0)),
				OrderUrlUtil.API_STAT_TOTAL);
	}

	@Override
	public void httpResponse(String JsonObject, int mHttpRequestMethod) {
		super.httpResponse(JsonObject, mHttpRequestMethod);
		switch (mHttpRequestMethod) {
		case OrderUrlUtil.API_STAT_TOTAL:
			// Statistics replies are parsed as a list by orderTotal2Handler.
			orderTotal2Handler(JsonObject);
			break;

		default:
			break;
		}
	}

	/**
	 * 订单总计
	 * 
	 * @param JsonObject
	 */
	private void orderTotalHandler(String JsonObject) {
		orderPrepareStat = new Gson().fromJson(JsonObject,
				OrderPrepareStat.class);
	}

	/**
	 * 订单总计
	 * 
	 * @param JsonObject
	 */
	private void orderTotal2Handler(String JsonObject) {
		List<OrderPrepareStat> list = null;
		try {
			// A parse failure is caught and printed, leaving list null so mList keeps its earlier
			// content.
			list = new Gson().fromJson(
					JsonObject,
					new TypeToken<List<OrderPrepareStat>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty or null list does not clear mList; only a list with entries replaces it.
		if (list != null && list.size() > 0) {
			if (mList.size() != 0) {
				mList.clear();
			}
			mList.addAll(list);
		}
		// 待发货
		if (mList.size() == 2) {
			// The rows are filled only when exactly two entries are held: index 0 gives the
			// waiting figures and index 1 the to-confirm figures. A reply with one or three
			// entries changes nothing on screen.
			waitStat = mList.get(0);
			toReceiveGoodsStat = mList.get(1);
			if (waitStat != null) {
				initWaitState();
			}
			if (toReceiveGoodsStat != null) {
				initToReceiveGoodsState();
			}
		}

	}

	@Override
	public void httpNoData(int mHttpRequestMethod) {
		switch (mHttpRequestMethod) {
		case OrderUrlUtil.API_STAT_TOTAL:
			// An empty statistics reply zeroes both rows, even when mList still holds an earlier
			// list.
			initEmptyState();
			break;
		
		default:
			break;
		}
	}

	/**
	 * 待发货Fragment
	 */
	private void initFragment() {
		// Uses the child fragment manager, so the tab fragments are managed inside this fragment,
		// and add places the first content in fl_main_container.
		fm = getChildFragmentManager();
		ft = fm.beginTransaction();
		ft.add(R.id.fl_main_container, new WaitFragment()).commit();
	}

	/**
	 * 历史订单Fragment
	 */
	private void switchOverFragment() {
		fm = getChildFragmentManager();
		ft = fm.beginTransaction();
		// replace removes whatever fragment is in fl_main_container before adding the new one. No
		// back-stack entry is added, so back does not step between tabs.
		ft.replace(R.id.fl_main_container, new OverFragment()).commit();
	}

	/**
	 * 待发货Fragment
	 */
	private void switchWaitFragment() {
		fm = getChildFragmentManager();
		ft = fm.beginTransaction();
		ft.replace(R.id.fl_main_container, new WaitFragment()).commit();
	}

	/**
	 * 待确认Fragment
	 */
	private void switchToReciveGoodsFragment() {
		fm = getChildFragmentManager();
		ft = fm.beginTransaction();
		ft.replace(R.id.fl_main_container, new ToReceiverGoodsFragment())
				.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Statistics are fetched again every time the fragment resumes, so the figures refresh
		// after returning from other screens.
		orderTotal();
	}

}
