/*
 * Hosts the platform monthly product statistics screen: a header built from the passed
 * ShopStatDisplay and date, and two tabs that swap a list fragment and a chart fragment in
 * fl_main_container. onCreate reads display, timeStr, dateStr and num from the intent, builds the
 * top bar and header, then sets up the tabs. Each tab click commits a replace with a new fragment
 * carrying timeStr and num. The selected tab is painted white and the other four_tab_grey, and
 * these colours are set by hand on every change.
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

/**
 * 平台月交易币统计界面
 * 
 */
public class PlatformMonthProductActivity extends DMYItemActivity{

	private String dateStr;
	private ShopStatDisplay display = null;
	private TextView detailTV, picTV;
	private FragmentManager fm;
	private FragmentTransaction ft;
	/**
	 * Passed unchanged to every fragment, which derives the queried month from it together with
	 * num.
	 */
	public String timeStr;
	/**
	 * getIntExtra returns 0 when the intent has no "num", so this -1 is always replaced.
	 */
	public int num = -1;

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
		// The header needs dateStr and display, so both extras are read before this call.
		setHeadProductView(dateStr, display);
		initView();
		// A recreated activity gets its shown tab fragment back, so only a first start adds one,
		// and the restored tab is highlighted.
		if (savedInstanceState == null) {
			initFragment();
		} else if (getSupportFragmentManager().findFragmentById(R.id.fl_main_container) instanceof PlatformMonthProductPicFragment) {
			detailTV.setBackgroundResource(R.color.four_tab_grey);
			picTV.setBackgroundResource(R.color.white);
		}
	}
	
	private void initTop() {
		initTopBar();
		initCenterTV(R.string.platform_count_product);
		final Drawable leftdrawable = getResources().getDrawable(R.drawable.left);
		initLeftTV(R.string.back, leftdrawable, new TopBarClickListener() {
			
			@Override
			public void hit() {
				// The top bar's back item behaves like the system back key.
				onBackPressed();
			}
		});
	}
	
	private void initView() {
		detailTV = (TextView) findViewById(R.id.product_detail_textview);
		picTV = (TextView) findViewById(R.id.product_pic_textview);
		// The detail tab is marked by default, matching the fragment initFragment adds; onCreate
		// swaps the colours when the chart tab is restored.
		detailTV.setBackgroundResource(R.color.white);
		picTV.setBackgroundResource(R.color.four_tab_grey);
		setListener();
	}
	
	private void setListener() {
		detailTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchMonthProductDetailFragment();
				detailTV.setBackgroundResource(R.color.white);
				picTV.setBackgroundResource(R.color.four_tab_grey);
			}
		});
		
		picTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchMonthProductPicFragment();
				detailTV.setBackgroundResource(R.color.four_tab_grey);
				picTV.setBackgroundResource(R.color.white);
			}
		});
	}
	
	/*
	 * 默认显示 详情界面
	 */
	private void initFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PlatformMonthProductDetailFragment detailFragment = new PlatformMonthProductDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("timeStr", timeStr);
		bundle.putInt("num", num);
		detailFragment.setArguments(bundle);
		// add is used because the container is empty on a first start; the tab switches use
		// replace, so only one fragment stays in the container.
		ft.add(R.id.fl_main_container, detailFragment).commit();
	}
	/*
	 * 月商品统计 详情界面
	 */
	private void switchMonthProductDetailFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		// A new fragment is made on every click, so each switch starts it from scratch with fresh
		// arguments.
		PlatformMonthProductDetailFragment detailFragment = new PlatformMonthProductDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("timeStr", timeStr);
		bundle.putInt("num", num);
		detailFragment.setArguments(bundle);
		ft.replace(R.id.fl_main_container, detailFragment).commit();
	}
	
	/*
	 * 月商品统计 图表界面
	 */
	private void switchMonthProductPicFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PlatformMonthProductPicFragment picFragment = new PlatformMonthProductPicFragment();
		Bundle bundle = new Bundle();
		bundle.putString("timeStr", timeStr);
		bundle.putInt("num", num);
		picFragment.setArguments(bundle);
		ft.replace(R.id.fl_main_container, picFragment).commit();
	}
	
	

}
