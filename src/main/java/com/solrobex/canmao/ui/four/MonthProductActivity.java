/*
 * Hosts the month product screen: a header filled from the intent's display and dateStr extras,
 * and a container that switches between a list fragment and a chart fragment. Both tabs get the
 * same timeStr and num arguments, and the fragments use these to work out which month to request.
 * Each tab click puts a new fragment instance in the container, so the chosen tab loads its data
 * again. The click then swaps the white and grey backgrounds that mark the selected tab.
 */
package com.solrobex.canmao.ui.four;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.solrobex.canmao.R;
import com.solrobex.canmao.model.ShopStatDisplay;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.TopBarClickListener;

/**
 * 月产品
 */
public class MonthProductActivity extends DMYItemActivity {
	private TextView detailTV, picTV;
	
	private ShopStatDisplay display;
	public String timeStr;
	private String dateStr;
	/**
	 * Read from the intent with a default of 0, so onCreate always replaces the -1 initializer
	 * before any fragment is built.
	 */
	public int num = -1;
	
	private FragmentManager fm;
	/**
	 * Both fields are reassigned on every switch; each transaction is committed once and not
	 * reused.
	 */
	private FragmentTransaction ft;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.day_product);
		sp = CommonMethod.initSharedPreferences(this, sp);
		Intent intent = getIntent();
		display = (ShopStatDisplay) intent.getSerializableExtra("display");
		timeStr = intent.getStringExtra("timeStr");
		dateStr = intent.getStringExtra("dateStr");
		num = intent.getIntExtra("num", 0);
		initTop();
		initHeadView();
		setHeadProductView(dateStr,display);
		initView();
		// A recreated activity gets its shown tab fragment back, so only a first start adds one,
		// and the restored tab is highlighted.
		if (savedInstanceState == null) {
			initFragment();
		} else if (getSupportFragmentManager().findFragmentById(R.id.fl_main_container) instanceof MonthProductPicFragment) {
			detailTV.setBackgroundResource(R.color.four_tab_grey);
			picTV.setBackgroundResource(R.color.white);
		}
	}
	
	private void initTop() {
		initTopBar();
		initCenterTV(R.string.count_product);
		Drawable drawable = getResources().getDrawable(R.drawable.left);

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
		
		// The detail tab starts selected (white) to match the fragment that initFragment adds;
		// onCreate swaps this when a restored chart fragment is found.
		detailTV.setBackgroundResource(R.color.white);
		picTV.setBackgroundResource(R.color.four_tab_grey);
		
		setListener();
	}
	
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
	
	private void initFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();

		MonthProductDetailFragment mpdFragment = new MonthProductDetailFragment();
		Bundle data = new Bundle();
		data.putString("timeStr", timeStr);
		data.putInt("num", num);
		mpdFragment.setArguments(data);
		// add instead of replace, because the container is empty on a first start.
		ft.add(R.id.fl_main_container, mpdFragment).commit();
	}
	
	private void switchMonthProductDetailFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();

		MonthProductDetailFragment mpdFragment = new MonthProductDetailFragment();
		Bundle data = new Bundle();
		data.putString("timeStr", timeStr);
		data.putInt("num", num);
		mpdFragment.setArguments(data);
		// replace removes whichever tab fragment is showing, so the container holds one tab
		// fragment at a time, and the new instance requests its data afresh.
		ft.replace(R.id.fl_main_container, mpdFragment).commit();
	}

	private void switchMonthProductPicFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();

		MonthProductPicFragment mppFragment = new MonthProductPicFragment();
		Bundle data = new Bundle();
		data.putString("timeStr", timeStr);
		data.putInt("num", num);
		mppFragment.setArguments(data);
		// The chart fragment gets the same arguments as the list, so both tabs show the same
		// month.
		ft.replace(R.id.fl_main_container, mppFragment).commit();
	}
	
}
