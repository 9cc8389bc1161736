/*
 * Shows a platform's yearly deal statistics for one period under three tabs in
 * R.id.fl_main_container: a list (PlatformYearDealDetailFragment), a bargainOrderNum chart
 * (PlatformYearDealFragment) and a third tab (PlatformYearDealPicFragment). The intent extras
 * display and dateStr fill the header. timeStr goes into each tab fragment's arguments. The list
 * tab publishes its loaded rows through statList and the largest bargainOrderAmount through size.
 * PlatformYearDealFragment reads statList when its view is created, so its chart appears only
 * after the list tab has loaded in this activity instance.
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

public class PlatformYearDealActivity extends DMYItemActivity {

	private TextView detailTV,dealTV,picTV;
	private ShopStatDisplay display;
	private FragmentManager fm;
	private FragmentTransaction ft;
	private String dateStr;
	/**
	 * Every tab receives this value. The fragments parse it with Integer.parseInt, so it must be
	 * an integer string.
	 */
	public String timeStr;
	/**
	 * This holds the list fragment's own mList, shared rather than copied.
	 * PlatformYearDealFragment uses the same object directly.
	 */
	public List<ShopStatDisplay> statList;
	/**
	 * This is the largest bargainOrderAmount seen by the list fragment. It starts at 0 and only
	 * rises.
	 */
	public int size = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.year_deal);
		sp = CommonMethod.initSharedPreferences(this, sp);
		display = (ShopStatDisplay)getIntent().getSerializableExtra("display");
		timeStr = getIntent().getStringExtra("timeStr");
		dateStr = getIntent().getStringExtra("dateStr");
		initTop();
		initHeadView();
		setHeadDealView(dateStr,display);
		initView();
		// A recreated activity gets its shown tab fragment back, so only a first start adds one,
		// and the restored tab is highlighted.
		if (savedInstanceState == null) {
			initFragment();
		} else if (getSupportFragmentManager().findFragmentById(R.id.fl_main_container) instanceof PlatformYearDealFragment) {
			detailTV.setBackgroundResource(R.color.four_tab_grey);
			dealTV.setBackgroundResource(R.color.white);
		} else if (getSupportFragmentManager().findFragmentById(R.id.fl_main_container) instanceof PlatformYearDealPicFragment) {
			detailTV.setBackgroundResource(R.color.four_tab_grey);
			picTV.setBackgroundResource(R.color.white);
		}
	}

	private void initTop() {
		initTopBar();
		initCenterTV(R.string.platform_count_deal);
		Drawable drawable = getResources().getDrawable(R.drawable.left);
		initLeftTV(R.string.back, drawable, new TopBarClickListener() {

			@Override
			public void hit() {
				onBackPressed();
			}
		});
	}

	private void initView() {
		detailTV = (TextView)findViewById(R.id.product_detail_textview);
		dealTV = (TextView)findViewById(R.id.product_deal_textview);
		picTV = (TextView)findViewById(R.id.product_pic_textview);
		// The list tab gets the default highlight because initFragment shows it on a first start.
		detailTV.setBackgroundResource(R.color.white);
		dealTV.setBackgroundResource(R.color.four_tab_grey);
		picTV.setBackgroundResource(R.color.four_tab_grey);
		setListener();
	}

	private void setListener() {
		detailTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each tab click builds a new fragment carrying timeStr and replaces the
				// container. It then recolors all three tabs so only the clicked one is white.
				switchYearDealDetailFragment();
				detailTV.setBackgroundResource(R.color.white);
				dealTV.setBackgroundResource(R.color.four_tab_grey);
				picTV.setBackgroundResource(R.color.four_tab_grey);
			}
		});
		dealTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				switchYearDealFragment();
				detailTV.setBackgroundResource(R.color.four_tab_grey);
				dealTV.setBackgroundResource(R.color.white);
				picTV.setBackgroundResource(R.color.four_tab_grey);
			}
		});
		picTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				switchYearDealPicFragment();
				detailTV.setBackgroundResource(R.color.four_tab_grey);
				dealTV.setBackgroundResource(R.color.four_tab_grey);
				picTV.setBackgroundResource(R.color.white);
			}
		});
	}
	private void initFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PlatformYearDealDetailFragment yearDealDetailFragment = new PlatformYearDealDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("timeStr", timeStr);
		yearDealDetailFragment.setArguments(bundle);
		// The first start uses add on the empty container. The switch methods use replace, so one
		// tab fragment is shown at a time.
		ft.add(R.id.fl_main_container, yearDealDetailFragment).commit();
	}

	private void switchYearDealDetailFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PlatformYearDealDetailFragment yearDealDetailFragment = new PlatformYearDealDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("timeStr", timeStr);
		yearDealDetailFragment.setArguments(bundle);
		ft.replace(R.id.fl_main_container, yearDealDetailFragment).commit();
	}
	private void switchYearDealFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PlatformYearDealFragment yearDealFragment = new PlatformYearDealFragment();
		Bundle bundle = new Bundle();
		bundle.putString("timeStr", timeStr);
		yearDealFragment.setArguments(bundle);
		ft.replace(R.id.fl_main_container, yearDealFragment).commit();
	}
	private void switchYearDealPicFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PlatformYearDealPicFragment yearDealPicFragment = new PlatformYearDealPicFragment();
		Bundle bundle = new Bundle();
		bundle.putString("timeStr", timeStr);
		yearDealPicFragment.setArguments(bundle);
		ft.replace(R.id.fl_main_container, yearDealPicFragment).commit();
	}
}
