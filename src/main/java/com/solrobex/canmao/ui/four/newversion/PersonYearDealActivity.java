/*
 * Hosts a three-tab screen for one year's deal figures. A header is built from the "display" and
 * "dateStr" extras, and a container shows a detail list, a chart built from that list, or a
 * PersonYearDealPicFragment. Every tab fragment gets the "timeStr" extra as its argument.
 * PersonYearDealDetailFragment fills statList and size when its data arrives, and
 * PersonYearDealFragment reads statList when its view is created, so the chart tab depends on the
 * detail tab having loaded first. At any time one tab is white and the other two are grey.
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

public class PersonYearDealActivity extends DMYItemActivity{
	
	private ShopStatDisplay display;
	private TextView dealTV, detailTV,picTV;
	private FragmentManager fm;
	private FragmentTransaction ft;
	/**
	 * Passed unchanged into each fragment bundle, where the fragments parse it as an int.
	 */
	public String timeStr;
	/**
	 * Set to PersonYearDealDetailFragment's own merged list and read by PersonYearDealFragment;
	 * null until the detail tab receives data.
	 */
	public List<ShopStatDisplay> statList;
	/**
	 * Largest bargainOrderAmount the detail tab has seen; it only rises. PersonYearDealFragment
	 * does not read it and computes its own bound instead.
	 */
	public int size = 0;
	private String dateStr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.year_deal);
		sp = CommonMethod.initSharedPreferences(this, sp);
		display = (ShopStatDisplay) getIntent().getSerializableExtra("display");
		timeStr = getIntent().getStringExtra("timeStr");
		dateStr = getIntent().getStringExtra("dateStr");
		initTop();
		initHeadView();
		// The header is filled from the extras, independently of any fragment request.
		setHeadDealView(dateStr,display);
		initView();
		// A recreated activity gets its shown tab fragment back, so only a first start adds one,
		// and the restored tab is highlighted.
		if (savedInstanceState == null) {
			initFragment();
		} else if (getSupportFragmentManager().findFragmentById(R.id.fl_main_container) instanceof PersonYearDealFragment) {
			detailTV.setBackgroundResource(R.color.four_tab_grey);
			dealTV.setBackgroundResource(R.color.white);
		} else if (getSupportFragmentManager().findFragmentById(R.id.fl_main_container) instanceof PersonYearDealPicFragment) {
			detailTV.setBackgroundResource(R.color.four_tab_grey);
			picTV.setBackgroundResource(R.color.white);
		}
	}

	private void initTop() {
		initTopBar();
		initCenterTV(R.string.person_count_deal);
		Drawable drawable = getResources().getDrawable(R.drawable.left);
		// The back button in the top bar behaves like the system back key.
		initLeftTV(R.string.back, drawable,new TopBarClickListener()
		{
			@Override
			public void hit()
			{
				onBackPressed();
			}
		});	
	}
	
	
	/**
	 * Detail starts highlighted to match the detail fragment that initFragment adds on a first
	 * start.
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
	 * Every click swaps the fragment, then sets all three backgrounds so exactly one tab is white.
	 * A new tab needs its own branch here and in the restore check in onCreate.
	 */
	private void setListener(){
		detailTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchYearDealDetailFragment();
				detailTV.setBackgroundResource(R.color.white);
				dealTV.setBackgroundResource(R.color.four_tab_grey);
				picTV.setBackgroundResource(R.color.four_tab_grey);
			}
		});
		dealTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The chart tab builds its chart from whatever statList the detail tab last
				// stored.
				switchYearDealFragment();
				detailTV.setBackgroundResource(R.color.four_tab_grey);
				dealTV.setBackgroundResource(R.color.white);
				picTV.setBackgroundResource(R.color.four_tab_grey);
			}
		});
		picTV.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						switchYearDealPicFragment();
						detailTV.setBackgroundResource(R.color.four_tab_grey);
						dealTV.setBackgroundResource(R.color.four_tab_grey);
						picTV.setBackgroundResource(R.color.white);
					}
				});
	}
	
	/**
	 * Uses add because the container starts empty; tab clicks use replace.
	 */
	private void initFragment(){
		fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        PersonYearDealDetailFragment yearDealDetailFragment = new PersonYearDealDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("timeStr", timeStr);
        yearDealDetailFragment.setArguments(bundle);
        ft.add(R.id.fl_main_container, yearDealDetailFragment).commit();
	}
	
	/**
	 * A new instance per click, so revisiting the detail tab requests the data again.
	 */
	private void switchYearDealDetailFragment(){
		fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        PersonYearDealDetailFragment yearDealDetailFragment = new PersonYearDealDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("timeStr", timeStr);
        yearDealDetailFragment.setArguments(bundle);
        ft.replace(R.id.fl_main_container, yearDealDetailFragment).commit();
	}
	
	private void switchYearDealFragment(){
		fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        PersonYearDealFragment yearDealFragment = new PersonYearDealFragment();
        Bundle bundle = new Bundle();
        bundle.putString("timeStr", timeStr);
        yearDealFragment.setArguments(bundle);
        ft.replace(R.id.fl_main_container,yearDealFragment).commit();
	}
	/**
	 * Gets the same "timeStr" bundle as the other tabs.
	 */
	private void switchYearDealPicFragment(){
		fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        PersonYearDealPicFragment yearDealPicFragment = new PersonYearDealPicFragment();
        Bundle bundle = new Bundle();
        bundle.putString("timeStr", timeStr);
        yearDealPicFragment.setArguments(bundle);
        ft.replace(R.id.fl_main_container,yearDealPicFragment).commit();
	}
	
}
