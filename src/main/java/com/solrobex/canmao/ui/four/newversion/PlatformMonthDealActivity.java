/*
 * Shows one month's platform deal statistics in three tabs that swap fragments inside
 * fl_main_container. onCreate reads the display object, timeStr, dateStr and num from the
 * launching intent, builds the top bar and header, then shows the detail tab by default. The
 * detail fragment loads the rows and publishes them through the public statList and size fields,
 * which the two chart tabs read when they are created, so a chart tab opened before any load has
 * nothing to draw. Each tab click replaces the current fragment with a new instance carrying
 * timeStr and num.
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

public class PlatformMonthDealActivity extends DMYItemActivity  {
	private ShopStatDisplay display;
	private TextView detailTV;
	private TextView dealTV;
	private TextView picTV;
	private FragmentManager fm;
	private FragmentTransaction ft;
	/**
	 * Passed unchanged to every tab fragment as its "timeStr" argument.
	 */
	public String timeStr;
	private String dateStr;

	/**
	 * The detail fragment assigns its own row list here, so this is the same list object it keeps
	 * filling, not a copy.
	 */
	public List<ShopStatDisplay> statList;
	/**
	 * Largest bargainOrderAmount seen so far; the detail fragment only ever raises it, and nothing
	 * here resets it between refreshes.
	 */
	public int size = 0;
	/**
	 * Overwritten in onCreate with the intent's "num" value, which falls back to 0 when absent, so
	 * -1 only holds before onCreate runs.
	 */
	public int num = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.month_deal);
		// sp is inherited and must be ready before the fragments are added, since they read the
		// shop id from it.
		sp = CommonMethod.initSharedPreferences(this, sp);
		display = (ShopStatDisplay) getIntent().getSerializableExtra(
				"display");
		
		timeStr = getIntent().getStringExtra("timeStr");
		dateStr = getIntent().getStringExtra("dateStr");
		num = getIntent().getIntExtra("num", 0);
		
		initTop();
		initHeadView();			// 初始化ShopHeadView
		// A missing "display" or "dateStr" extra arrives here as null.
		setHeadDealView(dateStr,display);
		
		initView();
		// A recreated activity gets its shown tab fragment back, so only a first start adds one,
		// and the restored tab is highlighted.
		if (savedInstanceState == null) {
			initFragment();
		} else if (getSupportFragmentManager().findFragmentById(R.id.fl_main_container) instanceof PlatformMonthDealFragment) {
			detailTV.setBackgroundResource(R.color.four_tab_grey);
			dealTV.setBackgroundResource(R.color.white);
		} else if (getSupportFragmentManager().findFragmentById(R.id.fl_main_container) instanceof PlatformMonthDealPicFragment) {
			detailTV.setBackgroundResource(R.color.four_tab_grey);
			picTV.setBackgroundResource(R.color.white);
		}
	}
	
	private void initTop() {
		initTopBar();
		initCenterTV(R.string.platform_count_deal);
		Drawable drawable = getResources().getDrawable(R.drawable.left);
		// Tapping the back label acts like the system back key.
		initLeftTV(R.string.back, drawable,
				new TopBarClickListener() {
					@Override
					public void hit() {
						onBackPressed();
					}
				});
	}
	
	/**
	 * Must run before the restore branches in onCreate, which use these views and override the
	 * defaults set here: detail white as the selected tab, the other two grey.
	 */
	private void initView(){
		detailTV = (TextView) findViewById(R.id.product_detail_textview);
		dealTV = (TextView) findViewById(R.id.product_deal_textview);
		picTV = (TextView) findViewById(R.id.product_pic_textview);
		
		detailTV.setBackgroundResource(R.color.white);
		dealTV.setBackgroundResource(R.color.four_tab_grey);
		picTV.setBackgroundResource(R.color.four_tab_grey);
		
		setListener();
	}
	
	/**
	 * Each click swaps the fragment first, then marks the clicked tab white and the other two
	 * grey; the three listeners differ only in which fragment and which tab.
	 */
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
	
	private void initFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		
		PlatformMonthDealDetailFragment monthDealDetailFragment = new PlatformMonthDealDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("timeStr",timeStr);
		bundle.putInt("num", num);
		monthDealDetailFragment.setArguments(bundle);
		
		// Uses add rather than replace because the container is still empty on a first start; the
		// detail fragment added here starts the data load.
		ft.add(R.id.fl_main_container, monthDealDetailFragment).commit();
	}
	
	private void switchMonthDealDetailFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		
		PlatformMonthDealDetailFragment monthDealDetailFragment = new PlatformMonthDealDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("timeStr",timeStr);
		bundle.putInt("num", num);
		monthDealDetailFragment.setArguments(bundle);
		
		// Replace drops the previous tab's fragment, so a reselected detail tab is rebuilt and
		// fetches its rows again.
		ft.replace(R.id.fl_main_container,monthDealDetailFragment).commit();
	}
	
	private void switchMonthDealFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		
		PlatformMonthDealFragment monthDealFragment = new PlatformMonthDealFragment();
		Bundle bundle = new Bundle();
		bundle.putString("timeStr",timeStr);
		bundle.putInt("num", num);
		monthDealFragment.setArguments(bundle);
		
		ft.replace(R.id.fl_main_container,monthDealFragment).commit();
	}

	private void switchMonthDealPicFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		
		PlatformMonthDealPicFragment monthDealPicFragment = new PlatformMonthDealPicFragment();
		Bundle bundle = new Bundle();
		bundle.putString("timeStr",timeStr);
		bundle.putInt("num", num);
		monthDealPicFragment.setArguments(bundle);
		
		ft.replace(R.id.fl_main_container,monthDealPicFragment).commit();
	}
}
