/*
 * Shows a platform's yearly buyer statistics for one period under two tabs that take turns in
 * R.id.fl_main_container: a list tab (PlatformYearBuyerDetailFragment) and a chart tab
 * (PlatformYearBuyerPicFragment). The intent extras display and dateStr fill the header. The
 * timeStr extra is put into every tab fragment's arguments. After its request returns, the list
 * tab fills the public fields statList and size. The chart tab reads those fields when its view is
 * created, so a chart appears only after the list tab has loaded in this activity instance.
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

public class PlatformYearBuyerActivity extends DMYItemActivity {

	private ShopStatDisplay display;
	private TextView detailTV,picTV;
	private FragmentManager fm;
	private FragmentTransaction ft;
	private String dateStr;
	/**
	 * This period goes from the intent to each tab fragment. The fragments parse it with
	 * Integer.parseInt, so it must hold an integer.
	 */
	public String timeStr;
	/**
	 * The list fragment sets this to its own mList object, so when that fragment clears or refills
	 * mList, this list changes too.
	 */
	public List<ShopStatDisplay> statList;
	/**
	 * This is the largest buyerIncrement the list fragment has seen, and the chart tab uses it as
	 * its maximum. It starts at 0 and is only ever raised: values 3, null and 7 leave 7.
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
		setHeadBuyerView(dateStr, display);
		// initView must run before the restore branch below, because that branch recolors detailTV
		// and picTV.
		initView();
		// A recreated activity gets its shown tab fragment back, so only a first start adds one,
		// and the restored tab is highlighted.
		if (savedInstanceState == null) {
			initFragment();
		} else if (getSupportFragmentManager().findFragmentById(R.id.fl_main_container) instanceof PlatformYearBuyerPicFragment) {
			detailTV.setBackgroundResource(R.color.four_tab_grey);
			picTV.setBackgroundResource(R.color.white);
		}
	}

	private void initTop() {
		initTopBar();
		initCenterTV(R.string.platform_count_buyer);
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
		picTV = (TextView)findViewById(R.id.product_pic_textview);
		// The list tab starts highlighted. White marks the selected tab and four_tab_grey the
		// other one.
		detailTV.setBackgroundResource(R.color.white);
		picTV.setBackgroundResource(R.color.four_tab_grey);
		setListener();
	}

	private void setListener() {
		detailTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each click builds a new fragment and replaces the container's content, even when
				// that tab is already showing.
				switchYearBuyerDetailFragment();
				detailTV.setBackgroundResource(R.color.white);
				picTV.setBackgroundResource(R.color.four_tab_grey);
			}
		});
		picTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				switchYearBuyerPicFragment();
				detailTV.setBackgroundResource(R.color.four_tab_grey);
				picTV.setBackgroundResource(R.color.white);
			}
		});
	}
	private void initFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PlatformYearBuyerDetailFragment yearBuyerDetailFragment = new PlatformYearBuyerDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("timeStr", timeStr);
		yearBuyerDetailFragment.setArguments(bundle);
		// On a first start the container is empty, so add is used here. Later switches use
		// replace.
		ft.add(R.id.fl_main_container, yearBuyerDetailFragment).commit();
	}

	private void switchYearBuyerDetailFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PlatformYearBuyerDetailFragment yearBuyerDetailFragment = new PlatformYearBuyerDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("timeStr", timeStr);
		yearBuyerDetailFragment.setArguments(bundle);
		ft.replace(R.id.fl_main_container, yearBuyerDetailFragment).commit();
	}
	private void switchYearBuyerPicFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PlatformYearBuyerPicFragment yearBuyerPicFragment = new PlatformYearBuyerPicFragment();
		Bundle bundle = new Bundle();
		bundle.putString("timeStr", timeStr);
		yearBuyerPicFragment.setArguments(bundle);
		ft.replace(R.id.fl_main_container, yearBuyerPicFragment).commit();
	}
}
