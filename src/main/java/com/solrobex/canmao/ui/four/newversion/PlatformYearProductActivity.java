/*
 * Shows a platform's yearly product sales under a summary header, with two tabs that swap
 * fragments in R.id.fl_main_container: a product list and a chart. onCreate reads the display,
 * timeStr and dateStr extras, builds the top bar and header, and then wires up the tabs. Each
 * click creates a new fragment with timeStr in its arguments and greys the other tab.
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

public class PlatformYearProductActivity extends DMYItemActivity {

	/**
	 * Tab labels. The shown tab is white and the other uses four_tab_grey.
	 */
	private TextView picTV, detailTV;

	/**
	 * Reassigned by every switch method before each transaction.
	 */
	private FragmentManager fm;
	private FragmentTransaction ft;

	private ShopStatDisplay display;
	/**
	 * Public, and also passed to each fragment as its "timeStr" argument.
	 */
	public String timeStr;
	private String dateStr;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.day_product);
		sp = CommonMethod.initSharedPreferences(this, sp);
		display = (ShopStatDisplay) getIntent().getSerializableExtra("display");
		timeStr = getIntent().getStringExtra("timeStr");
		dateStr = getIntent().getStringExtra("dateStr");
		initTop();
		initHeadView();
		setHeadProductView(dateStr, display);
		// initView sets the default highlight, with the detail tab white, before the restore
		// branch below can change it.
		initView();
		// A recreated activity gets its shown tab fragment back, so only a first start adds one,
		// and the restored tab is highlighted.
		if (arg0 == null) {
			initFragment();
		} else if (getSupportFragmentManager().findFragmentById(R.id.fl_main_container) instanceof PlatformYearProductPicFragment) {
			detailTV.setBackgroundResource(R.color.four_tab_grey);
			picTV.setBackgroundResource(R.color.white);
		}
	}
	/**
	 * Title plus a back button whose hit() runs onBackPressed.
	 */
	private void initTop() {
		initTopBar();
		initCenterTV(R.string.platform_count_product);
		Drawable drawable = getResources().getDrawable(R.drawable.left);
		initLeftTV(R.string.back, drawable, new TopBarClickListener() {

			@Override
			public void hit() {
				onBackPressed();
			}
		});
	}

	/**
	 * Highlights the detail tab to match the fragment initFragment adds, then attaches the click
	 * handlers.
	 */
	private void initView(){
		detailTV = (TextView) findViewById(R.id.product_detail_textview);
		picTV = (TextView) findViewById(R.id.product_pic_textview);
		detailTV.setBackgroundResource(R.color.white);
		picTV.setBackgroundResource(R.color.four_tab_grey);
		setListener();
	}

	private void setListener() {
		detailTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each handler swaps the fragment first and then recolours both tabs, so exactly
				// one is white.
				switchYearProductDetailFragment();
				detailTV.setBackgroundResource(R.color.white);
				picTV.setBackgroundResource(R.color.four_tab_grey);
			}
		});
		picTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchYearProductPicFragment();
				detailTV.setBackgroundResource(R.color.four_tab_grey);
				picTV.setBackgroundResource(R.color.white);
			}
		});
	}

	/**
	 * Uses add because the container is empty on a first start.
	 */
	private void initFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PlatformYearProductDetailFragment fragment = new PlatformYearProductDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("timeStr", timeStr);
		fragment.setArguments(bundle);
		ft.add(R.id.fl_main_container, fragment).commit();
	}

	/**
	 * replace removes the shown fragment. A new instance is made on every click, so tapping the
	 * detail tab again reloads the list.
	 */
	private void switchYearProductDetailFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PlatformYearProductDetailFragment fragment = new PlatformYearProductDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("timeStr", timeStr);
		fragment.setArguments(bundle);
		ft.replace(R.id.fl_main_container, fragment).commit();
	}

	/**
	 * Chart tab. It receives only timeStr from this activity.
	 */
	private void switchYearProductPicFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PlatformYearProductPicFragment fragment = new PlatformYearProductPicFragment();
		Bundle bundle = new Bundle();
		bundle.putString("timeStr", timeStr);
		fragment.setArguments(bundle);
		ft.replace(R.id.fl_main_container, fragment).commit();
	}
}
