/*
 * Hosts the yearly buyer-count screen: a header from the intent's display and dateStr, and a
 * container that switches between a list fragment and a chart fragment. Each fragment is given
 * timeStr. The public statList and size fields are shared state, and YearBuyerDetailFragment
 * writes its loaded rows and the largest buyerIncrement into them when a response arrives. Tab
 * clicks put a new fragment instance in the container and swap the white and grey backgrounds that
 * mark the selected tab.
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

import java.util.List;

public class YearBuyerActivity extends DMYItemActivity {
	private TextView detailTV, picTV;
	
	private ShopStatDisplay display;
	public String timeStr;
	private String dateStr;
	
	private FragmentManager fm;
	private FragmentTransaction ft;
	/**
	 * Set by YearBuyerDetailFragment to its own list object, so it follows that fragment's merges
	 * and clears; null until the first non-empty response.
	 */
	public List<ShopStatDisplay> statList;
	/**
	 * Largest buyerIncrement seen so far; the detail fragment only raises it and does not lower
	 * it, even on refresh.
	 */
	public int size = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.year_deal);
		sp = CommonMethod.initSharedPreferences(this, sp);
		Intent intent = getIntent();
		display = (ShopStatDisplay) intent.getSerializableExtra("display");
		timeStr = intent.getStringExtra("timeStr");
		dateStr = intent.getStringExtra("dateStr");
		initTop();
		initHeadView();
		// The header uses the buyer layout variant, fed by the same display object the intent
		// carries.
		setHeadBuyerView(dateStr,display);
		initView();
		// A recreated activity gets its shown tab fragment back, so only a first start adds one,
		// and the restored tab is highlighted.
		if (savedInstanceState == null) {
			initFragment();
		} else if (getSupportFragmentManager().findFragmentById(R.id.fl_main_container) instanceof YearBuyerPicFragment) {
			detailTV.setBackgroundResource(R.color.four_tab_grey);
			picTV.setBackgroundResource(R.color.white);
		}
	}
	
	private void initTop() {
		initTopBar();
		initCenterTV(R.string.count_buyer);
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
		// onCreate swaps the colours when a restored chart fragment is found.
		detailTV.setBackgroundResource(R.color.white);
		picTV.setBackgroundResource(R.color.four_tab_grey);
		
		setListener();
	}
	
	private void setListener() {
		detailTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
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

		YearBuyerDetailFragment ybdFragment = new YearBuyerDetailFragment();
		Bundle data = new Bundle();
		data.putString("timeStr", timeStr);
		ybdFragment.setArguments(data);
		// add instead of replace, because the container is empty on a first start.
		ft.add(R.id.fl_main_container, ybdFragment).commit();
	}
	
	private void switchYearBuyerDetailFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();

		YearBuyerDetailFragment ybdFragment = new YearBuyerDetailFragment();
		Bundle data = new Bundle();
		data.putString("timeStr", timeStr);
		ybdFragment.setArguments(data);
		// A new list fragment reloads its data, which writes statList and size on the activity
		// again.
		ft.replace(R.id.fl_main_container, ybdFragment).commit();
	}
	
	private void switchYearBuyerPicFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();

		YearBuyerPicFragment ybpFragment = new YearBuyerPicFragment();
		Bundle data = new Bundle();
		data.putString("timeStr", timeStr);
		ybpFragment.setArguments(data);
		// replace removes whichever tab fragment is showing, so only one occupies the container.
		ft.replace(R.id.fl_main_container, ybpFragment).commit();
	}
}
