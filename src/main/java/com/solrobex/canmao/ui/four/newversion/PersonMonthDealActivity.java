/*
 * Shows one month's person deal figures: a header built from the display and dateStr extras, then
 * three tabs that swap a fragment in fl_main_container. The first tab's
 * PersonMonthDealDetailFragment loads the month's rows and stores them in the public statList and
 * size fields. The two chart tabs read those fields when their views are created, so they show a
 * chart only after the detail tab has loaded. Each tab click turns its label white, greys the
 * other two and replaces the shown fragment with a new one given timeStr and num.
 */
package com.solrobex.canmao.ui.four.newversion;

import android.content.Intent;
import android.content.res.Resources;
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

public class PersonMonthDealActivity extends DMYItemActivity {
	private TextView detailTV;
	private TextView dealTV;
	private TextView picTV;
	private FragmentTransaction ft;
	private FragmentManager fm;
	private ShopStatDisplay display;
	private String dateStr;
	public String timeStr;
	/**
	 * The largest bargainOrderAmount the detail fragment has seen. Only that fragment raises it,
	 * and nothing here resets it while the activity lives.
	 */
	public int size = 0;
	/**
	 * The detail fragment sets this to its own list object, so the chart tabs see the same list
	 * and any later change made to it.
	 */
	public List<ShopStatDisplay> statList;
	public int num = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.month_deal);
		sp = CommonMethod.initSharedPreferences(PersonMonthDealActivity.this,
				sp);

		Intent intent = getIntent();
		display = (ShopStatDisplay) intent.getSerializableExtra("display");
		timeStr = intent.getStringExtra("timeStr");
		dateStr = intent.getStringExtra("dateStr");
		// Defaults to 0 when the extra is absent, and is passed unchanged to every tab fragment.
		num = intent.getIntExtra("num", 0);
		initTop();
		initHeadView();
		setHeadDealView(dateStr, display);
		initView();
		// A recreated activity gets its shown tab fragment back, so only a first start adds one,
		// and the restored tab is highlighted.
		if (savedInstanceState == null) {
			initFragment();
		} else if (getSupportFragmentManager().findFragmentById(R.id.fl_main_container) instanceof PersonMonthDealFragment) {
			detailTV.setBackgroundResource(R.color.four_tab_grey);
			dealTV.setBackgroundResource(R.color.white);
		} else if (getSupportFragmentManager().findFragmentById(R.id.fl_main_container) instanceof PersonMonthDealPicFragment) {
			detailTV.setBackgroundResource(R.color.four_tab_grey);
			picTV.setBackgroundResource(R.color.white);
		}

	}

	/**
	 * The left top-bar label behaves like the system back key.
	 */
	private void initTop() {
		initTopBar();
		initCenterTV(R.string.person_count_deal);

		Resources resources = getResources();
		Drawable leftDrawable = resources.getDrawable(R.drawable.left);
		initLeftTV(R.string.back, leftDrawable, new TopBarClickListener() {
			@Override
			public void hit() {
				onBackPressed();
			}
		});
	}

	private void initView() {
		detailTV = (TextView) findViewById(R.id.product_detail_textview);
		dealTV = (TextView) findViewById(R.id.product_deal_textview);
		picTV = (TextView) findViewById(R.id.product_pic_textview);

		// This starting highlight matches the detail fragment that initFragment adds. When a
		// restore brings back the detail fragment, these defaults stay, because no branch in
		// onCreate matches it.
		detailTV.setBackgroundResource(R.color.white);
		dealTV.setBackgroundResource(R.color.four_tab_grey);
		picTV.setBackgroundResource(R.color.four_tab_grey);

		setListener();
	}

	private void setListener() {
		detailTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				switchMonthDealDetailFragment();
				detailTV.setBackgroundResource(R.color.white);
				dealTV.setBackgroundResource(R.color.four_tab_grey);
				picTV.setBackgroundResource(R.color.four_tab_grey);
			}
		});

		dealTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				switchMonthDealFragment();
				detailTV.setBackgroundResource(R.color.four_tab_grey);
				dealTV.setBackgroundResource(R.color.white);
				picTV.setBackgroundResource(R.color.four_tab_grey);
			}
		});

		picTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				switchMonthDealPicFragment();
				detailTV.setBackgroundResource(R.color.four_tab_grey);
				dealTV.setBackgroundResource(R.color.four_tab_grey);
				picTV.setBackgroundResource(R.color.white);
			}
		});
	}

	/**
	 * Uses add instead of replace because the container is empty on a first start; the arguments
	 * are the same as those the tab switches pass.
	 */
	private void initFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PersonMonthDealDetailFragment fragment = new PersonMonthDealDetailFragment();
		Bundle args = new Bundle();
		args.putString("timeStr", timeStr);
		args.putInt("num", num);
		fragment.setArguments(args);
		ft.add(R.id.fl_main_container, fragment).commit();
	}

	/**
	 * Each call builds a new fragment from its arguments, so returning to a tab recreates it
	 * instead of reusing an earlier instance.
	 */
	private void switchMonthDealDetailFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PersonMonthDealDetailFragment fragment = new PersonMonthDealDetailFragment();
		Bundle args = new Bundle();
		args.putString("timeStr", timeStr);
		args.putInt("num", num);
		fragment.setArguments(args);
		ft.replace(R.id.fl_main_container, fragment).commit();

	}

	/**
	 * The deal chart computes its own scale from statList, while the pic chart below scales from
	 * the activity's size.
	 */
	private void switchMonthDealFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PersonMonthDealFragment fragment = new PersonMonthDealFragment();
		Bundle args = new Bundle();
		args.putString("timeStr", timeStr);
		args.putInt("num", num);
		fragment.setArguments(args);
		ft.replace(R.id.fl_main_container, fragment).commit();
	}

	private void switchMonthDealPicFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PersonMonthDealPicFragment fragment = new PersonMonthDealPicFragment();
		Bundle args = new Bundle();
		args.putString("timeStr", timeStr);
		args.putInt("num", num);
		fragment.setArguments(args);
		ft.replace(R.id.fl_main_container, fragment).commit();
	}
}
