/*
 * Hosts the monthly product view with two tabs, a list and a chart, sharing one fragment
 * container. onCreate reads the display record, the time strings and the month offset from the
 * Intent, fills the top bar and header through DMYItemActivity helpers, then sets up the tab
 * labels. Each tab tap builds a fresh fragment with timeStr and num as arguments and replaces the
 * container's content, so a tab's fragment keeps no state across switches. A white background
 * marks the selected tab and grey the other.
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

public class PersonMonthProductActivity extends DMYItemActivity {
	
	private FragmentManager fm;
	private FragmentTransaction ft;
	/**
	 * Passed unchanged to each tab fragment as its timeStr argument.
	 */
	public String timeStr;
	private String dateStr;
	/**
	 * Month offset from the Intent, 0 when absent; the fragments pass num + 1 with timeStr to
	 * TimeUtil.getSpecifiedMonth2Before.
	 */
	public int num = -1;

	private ShopStatDisplay display;
	private TextView detailTV;
	private TextView picTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.day_product);
		sp = CommonMethod.initSharedPreferences(this, sp);
		// Null when the Intent has no display extra, and passed to setHeadProductView as it is.
		display = (ShopStatDisplay) getIntent().getSerializableExtra("display");
		timeStr = getIntent().getStringExtra("timeStr");
		dateStr = getIntent().getStringExtra("dateStr");
		num = getIntent().getIntExtra("num",0);
		// initView must run before the restore branch below, since that branch recolours detailTV
		// and picTV, which initView looks up.
		initTop();
		initHeadView();
		setHeadProductView(dateStr, display);
		initView();
		// A recreated activity gets its shown tab fragment back, so only a first start adds one,
		// and the restored tab is highlighted.
		if (savedInstanceState == null) {
			initFragment();
		} else if (getSupportFragmentManager().findFragmentById(R.id.fl_main_container) instanceof PersonMonthProductPicFragment) {
			detailTV.setBackgroundResource(R.color.four_tab_grey);
			picTV.setBackgroundResource(R.color.white);
		}

	}

	private void initTop() {
		initTopBar();
		initCenterTV(R.string.person_count_product);
		Drawable drawable = getResources().getDrawable(R.drawable.left);
		// The back label carries the left arrow drawable, and a tap acts like the system back key.
		initLeftTV(R.string.back, drawable, new TopBarClickListener() {
			@Override
			public void hit() {
				onBackPressed();
			}
		});

	}

	private void initView() {
		detailTV = (TextView) findViewById(R.id.product_detail_textview);
		picTV = (TextView) findViewById(R.id.product_pic_textview);
		// These defaults mark the detail tab as selected, matching the fragment initFragment adds.
		detailTV.setBackgroundResource(R.color.white);
		picTV.setBackgroundResource(R.color.four_tab_grey);
		setListener();

	}

	/**
	 * Each tap swaps the fragment first and then recolours. Tapping the tab already shown still
	 * builds a new fragment, which loads its data again.
	 */
	private void setListener() {
		detailTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				switchMonthProductDetailFragment();
				detailTV.setBackgroundResource(R.color.white);
				picTV.setBackgroundResource(R.color.four_tab_grey);
			}
		});
		picTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				switchMonthProductPicFragment();
				detailTV.setBackgroundResource(R.color.four_tab_grey);
				picTV.setBackgroundResource(R.color.white);
			}
		});

	}

	/**
	 * Uses add rather than replace because the container is empty on a first start. fm and ft are
	 * reassigned on every switch and are not reused.
	 */
	private void initFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PersonMonthProductDetailFragment monthProductDetailFragment = new PersonMonthProductDetailFragment();
		Bundle args = new Bundle();
		args.putString("timeStr", timeStr);
		args.putInt("num", num);
		monthProductDetailFragment.setArguments(args);
		ft.add(R.id.fl_main_container, monthProductDetailFragment).commit();
	}

	/**
	 * replace drops the current fragment, so a switch always starts from fresh arguments and a new
	 * load.
	 */
	private void switchMonthProductDetailFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PersonMonthProductDetailFragment monthProductDetailFragment = new PersonMonthProductDetailFragment();
		Bundle args = new Bundle();
		args.putString("timeStr", timeStr);
		args.putInt("num", num);
		monthProductDetailFragment.setArguments(args);
		ft.replace(R.id.fl_main_container, monthProductDetailFragment).commit();
	}

	private void switchMonthProductPicFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PersonMonthProductPicFragment monthProductPicFragment = new PersonMonthProductPicFragment();
		Bundle args = new Bundle();
		args.putString("timeStr", timeStr);
		args.putInt("num", num);
		monthProductPicFragment.setArguments(args);
		ft.replace(R.id.fl_main_container, monthProductPicFragment).commit();
	}

}
