/*
 * Shows monthly platform buyer counts as a list tab and a chart tab in one container, switched the
 * same way as the daily product screen. The activity also carries data between its tabs: the list
 * fragment stores its loaded rows in statList and the largest buyerIncrement in size. The chart
 * fragment reads those two fields when its view is created and sends no request of its own there.
 * The chart therefore has data only once the list tab has loaded a non-empty reply in this
 * activity instance.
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

/** 产品按月的买家 */
public class PlatformMonthBuyerActivity extends DMYItemActivity {
	private TextView detailTV;
	private TextView picTV;

	private FragmentManager fm;
	private FragmentTransaction ft;

	private ShopStatDisplay display;
	public String timeStr;
	/**
	 * Set by PlatformMonthBuyerDetailFragment to its own list object, not a copy, so it stays null
	 * until that fragment gets a non-empty reply.
	 */
	public List<ShopStatDisplay> statList;
	/**
	 * Largest buyerIncrement seen so far; it only grows, so with increments 3 and 7 it ends at 7,
	 * and all-negative or null increments leave it at 0.
	 */
	public int size = 0;
	/**
	 * Month offset handed to both fragments, taken from the "num" extra with 0 as the default.
	 */
	public int num = -1;
	
	private String dateStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.month_deal);

		sp = CommonMethod.initSharedPreferences(this, sp);
		display = (ShopStatDisplay) getIntent().getSerializableExtra("display");
		timeStr = getIntent().getStringExtra("timeStr");
		dateStr = getIntent().getStringExtra("dateStr");
		num = getIntent().getIntExtra("num", 0);
		
		initTop();
		initHeadView();
		setHeadBuyerView(dateStr, display);
		// Must run before the restore branch below, which changes the backgrounds of the two tab
		// views found here.
		initView();
		// A recreated activity gets its shown tab fragment back, so only a first start adds one,
		// and the restored tab is highlighted.
		if (savedInstanceState == null) {
			initFragment();
		} else if (getSupportFragmentManager().findFragmentById(R.id.fl_main_container) instanceof PlatformMonthBuyerPicFragment) {
			detailTV.setBackgroundResource(R.color.four_tab_grey);
			picTV.setBackgroundResource(R.color.white);
		}
	}

	private void initTop() {
		initTopBar();
		initCenterTV(R.string.platform_count_buyer);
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
		// White marks the selected tab; the list tab starts selected because initFragment adds the
		// list fragment.
		detailTV.setBackgroundResource(R.color.white);
		picTV.setBackgroundResource(R.color.four_tab_grey);

		setListener();
	}

	private void setListener() {
		detailTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				switchMonthBuyerDetailFragment();
				detailTV.setBackgroundResource(R.color.white);
				picTV.setBackgroundResource(R.color.four_tab_grey);
			}
		});

		picTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The new chart fragment reads statList and size when its view is created, so it
				// shows what the list tab loaded last.
				switchMonthBuyerPicFragment();
				detailTV.setBackgroundResource(R.color.four_tab_grey);
				picTV.setBackgroundResource(R.color.white);
			}
		});
	}

	private void initFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PlatformMonthBuyerDetailFragment fragment = new PlatformMonthBuyerDetailFragment();
		Bundle bd = new Bundle();
		bd.putString("timeStr", timeStr);
		bd.putInt("num", num);
		fragment.setArguments(bd);
		// Add is used only on a first start, when the container is empty; later switches use
		// replace.
		ft.add(R.id.fl_main_container, fragment).commit();
	}

	private void switchMonthBuyerDetailFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PlatformMonthBuyerDetailFragment fragment = new PlatformMonthBuyerDetailFragment();
		Bundle bd = new Bundle();
		bd.putString("timeStr", timeStr);
		bd.putInt("num", num);
		fragment.setArguments(bd);
		ft.replace(R.id.fl_main_container, fragment).commit();
	}

	private void switchMonthBuyerPicFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PlatformMonthBuyerPicFragment fragment = new PlatformMonthBuyerPicFragment();
		Bundle bd = new Bundle();
		bd.putString("timeStr", timeStr);
		bd.putInt("num", num);
		fragment.setArguments(bd);
		ft.replace(R.id.fl_main_container, fragment).commit();
	}
}
