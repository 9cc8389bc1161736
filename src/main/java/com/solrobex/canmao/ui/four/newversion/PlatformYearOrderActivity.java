/*
 * Shows a platform's yearly order statistics under a summary header, with three tabs that swap
 * fragments in R.id.fl_main_container: a detail list, a chart of order counts and a chart of order
 * amounts. onCreate reads the display, timeStr and dateStr extras, builds the top bar and header,
 * and then wires up the tabs. Each tab click builds a new fragment with timeStr in its arguments
 * and greys the other two tabs. statList and size are public so the detail fragment can publish
 * its loaded rows and their largest createdOrderAmount. The chart fragments read both when they
 * create their views, so the chart tabs draw nothing until the detail fragment has filled
 * statList.
 */
package com.solrobex.canmao.ui.four.newversion;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.solrobex.canmao.R;
import com.solrobex.canmao.model.ShopStatDisplay;
import com.solrobex.canmao.ui.four.DMYItemActivity;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.TopBarClickListener;

import java.util.List;

public class PlatformYearOrderActivity extends DMYItemActivity {

	/**
	 * Tab labels. The tab whose fragment is shown has a white background and the others use
	 * four_tab_grey.
	 */
	private TextView picTV, detailTV, dealTV;

	/**
	 * Holds the manager and transaction from the most recent switch. Each switch method reassigns
	 * both before using them.
	 */
	private FragmentManager fm;
	private FragmentTransaction ft;

	private ShopStatDisplay display;
	public String timeStr;
	private String dateStr;
	/**
	 * Set by PlatformYearOrderDetailFragment to its own list, so both refer to one object. It
	 * stays null until that fragment receives rows.
	 */
	public List<ShopStatDisplay> statList;
	/**
	 * Largest createdOrderAmount seen by the detail fragment, which PlatformYearOrderPicFragment
	 * divides by 100 for its chart. It only grows, because the detail fragment raises it and no
	 * shown code resets it.
	 */
	public int size = 0;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.year_deal);
		sp = CommonMethod.initSharedPreferences(this, sp);
		display = (ShopStatDisplay) getIntent().getSerializableExtra("display");
		timeStr = getIntent().getStringExtra("timeStr");
		dateStr = getIntent().getStringExtra("dateStr");
		initTop();
		initHeadView();
		setHeadOrderView(dateStr, display);
		// initView sets the default highlight, with the detail tab white, before the restore
		// branch below can override it.
		initView();
		// A recreated activity gets its shown tab fragment back, so only a first start adds one,
		// and the restored tab is highlighted.
		if (arg0 == null) {
			initFragment();
		} else if (getSupportFragmentManager().findFragmentById(R.id.fl_main_container) instanceof PlatformYearOrderFragment) {
			detailTV.setBackgroundResource(R.color.four_tab_grey);
			dealTV.setBackgroundResource(R.color.white);
		} else if (getSupportFragmentManager().findFragmentById(R.id.fl_main_container) instanceof PlatformYearOrderPicFragment) {
			detailTV.setBackgroundResource(R.color.four_tab_grey);
			picTV.setBackgroundResource(R.color.white);
		}
	}

	/**
	 * Title plus a back button whose hit() runs onBackPressed, the same as the system back key.
	 */
	private void initTop() {
		initTopBar();
		initCenterTV(R.string.platform_count_order);
		Drawable drawable = getResources().getDrawable(R.drawable.left);
		initLeftTV(R.string.back, drawable, new TopBarClickListener() {

			@Override
			public void hit() {
				onBackPressed();
			}
		});
	}

	/**
	 * Looks up the three tabs, highlights the detail tab to match the fragment initFragment adds,
	 * and attaches the click handlers.
	 */
	private void initView() {
		detailTV = (TextView) findViewById(R.id.product_detail_textview);
		dealTV = (TextView) findViewById(R.id.product_deal_textview);
		picTV = (TextView) findViewById(R.id.product_pic_textview);
		detailTV.setBackgroundResource(R.color.white);
		dealTV.setBackgroundResource(R.color.four_tab_grey);
		picTV.setBackgroundResource(R.color.four_tab_grey);
		setListener();
	}

	private void setListener() {
		detailTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each handler swaps the fragment first and then recolours all three tabs, so
				// exactly one stays white.
				switchYearOrderDetailFragment();
				detailTV.setBackgroundResource(R.color.white);
				dealTV.setBackgroundResource(R.color.four_tab_grey);
				picTV.setBackgroundResource(R.color.four_tab_grey);
			}
		});
		dealTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchYearOrderFragment();
				detailTV.setBackgroundResource(R.color.four_tab_grey);
				dealTV.setBackgroundResource(R.color.white);
				picTV.setBackgroundResource(R.color.four_tab_grey);
			}
		});
		picTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchYearOrderPicFragment();
				detailTV.setBackgroundResource(R.color.four_tab_grey);
				dealTV.setBackgroundResource(R.color.four_tab_grey);
				picTV.setBackgroundResource(R.color.white);
			}
		});
	}

	/**
	 * Uses add rather than replace because the container is empty on a first start.
	 */
	private void initFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PlatformYearOrderDetailFragment fragment = new PlatformYearOrderDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("timeStr", timeStr);
		fragment.setArguments(bundle);
		ft.add(R.id.fl_main_container, fragment).commit();
	}


	/**
	 * replace removes whatever fragment is shown. A new instance is built on every click, so
	 * tapping the current tab again rebuilds it and the detail list reloads.
	 */
	private void switchYearOrderDetailFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PlatformYearOrderDetailFragment fragment = new PlatformYearOrderDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("timeStr", timeStr);
		fragment.setArguments(bundle);
		ft.replace(R.id.fl_main_container, fragment).commit();
	}

	/**
	 * Order-count chart tab. When created, the fragment draws from the activity's statList.
	 */
	private void switchYearOrderFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PlatformYearOrderFragment fragment = new PlatformYearOrderFragment();
		Bundle bundle = new Bundle();
		bundle.putString("timeStr", timeStr);
		fragment.setArguments(bundle);
		ft.replace(R.id.fl_main_container, fragment).commit();
	}

	/**
	 * Order-amount chart tab. When created, the fragment draws from statList, scaled by size.
	 */
	private void switchYearOrderPicFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PlatformYearOrderPicFragment fragment = new PlatformYearOrderPicFragment();
		Bundle bundle = new Bundle();
		bundle.putString("timeStr", timeStr);
		fragment.setArguments(bundle);
		ft.replace(R.id.fl_main_container, fragment).commit();
	}
}
