/*
 * Shows one day's platform product sales as two tabs, a list and a chart, that take turns in one
 * container. onCreate reads the display record, timeStr, dateStr and num from the launching intent
 * and fills the header through the base class. On a first start it adds the list fragment. A tab
 * click builds a new fragment with timeStr and num in its arguments and replaces the current one,
 * then swaps the white and grey tab backgrounds so the chosen tab is white. Each fragment loads
 * its own data from those two values.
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

/** 每日产品销量，新四个模块中的 */
public class PlatformDayProductActivity extends DMYItemActivity {
	private TextView detailTV;
	private TextView picTV;

	private FragmentManager fm;
	private FragmentTransaction ft;
	
	private ShopStatDisplay display;
	public String timeStr;
	/**
	 * Day offset handed to both fragments; onCreate sets it from the "num" extra, or 0 when the
	 * extra is absent, so the -1 start value is replaced before any fragment is built.
	 */
	public int num = -1;
	
	private String dateStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.day_product);

		sp = CommonMethod.initSharedPreferences(this, sp);
		display = (ShopStatDisplay) getIntent().getSerializableExtra("display");
		timeStr = getIntent().getStringExtra("timeStr");
		dateStr = getIntent().getStringExtra("dateStr");
		num = getIntent().getIntExtra("num", 0);
		
		initTop();
		initHeadView();
		setHeadProductView(dateStr, display);
		// Must run before the restore branch below, which sets the backgrounds of detailTV and
		// picTV that this call looks up.
		initView();
		// A recreated activity gets its shown tab fragment back, so only a first start adds one,
		// and the restored tab is highlighted.
		if (savedInstanceState == null) {
			initFragment();
		} else if (getSupportFragmentManager().findFragmentById(R.id.fl_main_container) instanceof PlatformDayProductPicFragment) {
			detailTV.setBackgroundResource(R.color.four_tab_grey);
			picTV.setBackgroundResource(R.color.white);
		}
	}

	private void initTop() {
		initTopBar();
		initCenterTV(R.string.platform_count_product);
		Drawable left = this.getResources().getDrawable(R.drawable.left);
		initLeftTV(R.string.back, left, new TopBarClickListener() {

			@Override
			public void hit() {
				onBackPressed();
			}
		});
	}

	private void initView() {
		detailTV = (TextView) findViewById(R.id.product_detail_textview);
		picTV = (TextView) findViewById(R.id.product_pic_textview);
		// White marks the selected tab, and the list tab starts selected to match the fragment
		// that initFragment adds.
		detailTV.setBackgroundResource(R.color.white);
		picTV.setBackgroundResource(R.color.four_tab_grey);

		setListener();
	}

	private void setListener() {
		detailTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				switchDayProductDetailFragment();
				detailTV.setBackgroundResource(R.color.white);
				picTV.setBackgroundResource(R.color.four_tab_grey);
			}
		});

		picTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				switchDayProductPicFragment();
				detailTV.setBackgroundResource(R.color.four_tab_grey);
				picTV.setBackgroundResource(R.color.white);
			}
		});
	}

	/**
	 * Uses add because the container is still empty on a first start; the switch methods use
	 * replace so only one fragment stays in the container.
	 */
	private void initFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PlatformDayProductDetailFragment fragment = new PlatformDayProductDetailFragment();
		Bundle bd = new Bundle();
		bd.putString("timeStr", timeStr);
		bd.putInt("num", num);
		fragment.setArguments(bd);
		ft.add(R.id.fl_main_container, fragment).commit();
	}

	private void switchDayProductDetailFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PlatformDayProductDetailFragment fragment = new PlatformDayProductDetailFragment();
		Bundle bd = new Bundle();
		bd.putString("timeStr", timeStr);
		bd.putInt("num", num);
		fragment.setArguments(bd);
		// Replace drops the shown fragment, so each click builds a fresh one that loads its data
		// again, even when the list tab was already showing.
		ft.replace(R.id.fl_main_container, fragment).commit();
	}

	private void switchDayProductPicFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PlatformDayProductPicFragment fragment = new PlatformDayProductPicFragment();
		Bundle bd = new Bundle();
		bd.putString("timeStr", timeStr);
		bd.putInt("num", num);
		fragment.setArguments(bd);
		ft.replace(R.id.fl_main_container, fragment).commit();
	}
}
