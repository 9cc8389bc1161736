/*
 * Hosts a two-tab screen for one year's buyer figures: a header built from the "display" and
 * "dateStr" extras, and a container that swaps between a list fragment and a chart fragment. Each
 * fragment gets the "timeStr" extra as its "timeStr" argument. The list fragment fills statList
 * and size once its data arrives, and the chart fragment reads them when its view is created. The
 * chart therefore only has data after the list tab has loaded. A white background marks the tab
 * whose fragment is shown, and the other tab is grey.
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

public class PersonYearBuyerActivity extends DMYItemActivity{

	private ShopStatDisplay display;
	private TextView  detailTV,picTV;
	private FragmentManager fm;
	private FragmentTransaction ft;
	/**
	 * Passed unchanged to every fragment, which parses it with Integer.parseInt, so it must hold a
	 * whole number.
	 */
	public String timeStr;
	/**
	 * Set by PersonYearBuyerDetailFragment to its own merged list (the same object, not a copy)
	 * and read by PersonYearBuyerPicFragment; stays null until the list tab receives data.
	 */
	public List<ShopStatDisplay> statList;
	/**
	 * Largest buyerIncrement the list tab has seen, passed on to the chart; it is only ever
	 * raised, e.g. loads with 4, 9, 2 leave 9.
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
		// The header comes from the caller's extras, not from the fragments, so it is filled even
		// when the list request returns nothing.
		setHeadBuyerView(dateStr,display);
		initView();
		// Runs after initView so the first fragment shown is the detail tab that initView already
		// highlights white.
		// A recreated activity gets its shown tab fragment back, so only a first start adds one,
		// and the restored tab is highlighted.
		if (savedInstanceState == null) {
			initFragment();
		} else if (getSupportFragmentManager().findFragmentById(R.id.fl_main_container) instanceof PersonYearBuyerPicFragment) {
			detailTV.setBackgroundResource(R.color.four_tab_grey);
			picTV.setBackgroundResource(R.color.white);
		}
	}
	
	
	private void initTop() {
		initTopBar();
		initCenterTV(R.string.person_count_buyer);
		Drawable drawable = getResources().getDrawable(R.drawable.left);
		// The top bar's left button behaves like the system back key.
		initLeftTV(R.string.back, drawable,new TopBarClickListener()
		{
			@Override
			public void hit()
			{
				onBackPressed();
			}
		});	
	}
	
	private void initView(){
		detailTV = (TextView) findViewById(R.id.product_detail_textview);
		picTV = (TextView) findViewById(R.id.product_pic_textview);
		detailTV.setBackgroundResource(R.color.white);
		picTV.setBackgroundResource(R.color.four_tab_grey);
		setListener(); 
	}
	
	/**
	 * Each tab first swaps the fragment and then repaints both backgrounds, so exactly one tab is
	 * white after any click.
	 */
	private void setListener(){
		detailTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchYearBuyerDetailFragment();
				detailTV.setBackgroundResource(R.color.white);
				picTV.setBackgroundResource(R.color.four_tab_grey);
			}
		});
		picTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchYearBuyerPicFragment();
				detailTV.setBackgroundResource(R.color.four_tab_grey);
				picTV.setBackgroundResource(R.color.white);
			}
		});
	}
	
	/**
	 * Uses add because the container is empty on a first start; tab clicks use replace instead.
	 */
	private void initFragment(){
		fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        PersonYearBuyerDetailFragment yearBuyerDetailFragment = new PersonYearBuyerDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("timeStr", timeStr);
        yearBuyerDetailFragment.setArguments(bundle);
        ft.add(R.id.fl_main_container, yearBuyerDetailFragment).commit();
	}
	
	/**
	 * A new fragment on every click, so returning to the list tab sends its request again and
	 * recomputes statList and size.
	 */
	private void switchYearBuyerDetailFragment(){
		fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        PersonYearBuyerDetailFragment yearBuyerDetailFragment = new PersonYearBuyerDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("timeStr", timeStr);
        yearBuyerDetailFragment.setArguments(bundle);
        ft.replace(R.id.fl_main_container, yearBuyerDetailFragment).commit();
	}
	
	/**
	 * The new chart fragment reads statList and size when its view is created, so it shows
	 * whatever the list tab last stored.
	 */
	private void switchYearBuyerPicFragment(){
		fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        PersonYearBuyerPicFragment yearBuyerPicFragment = new PersonYearBuyerPicFragment();
		Bundle bundle = new Bundle();
        bundle.putString("timeStr", timeStr);
        yearBuyerPicFragment.setArguments(bundle);
        ft.replace(R.id.fl_main_container,yearBuyerPicFragment).commit();
	}
	
}
