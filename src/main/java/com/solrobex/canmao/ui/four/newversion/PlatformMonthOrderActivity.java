/*
 * Shows one month's order statistics. A header is built from the label and figures handed over in
 * the intent, with three tabs below it. Each tab click replaces the fragment in fl_main_container
 * with a new instance given the same timeStr and num, and repaints the tab backgrounds so only the
 * chosen tab is white. On a first start the detail tab's fragment is added. After recreation the
 * fragment manager restores whichever tab was shown, and onCreate only fixes the highlight.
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

public class PlatformMonthOrderActivity extends DMYItemActivity {
	private TextView detailTV,dealTV,picTV;
	public List<ShopStatDisplay> statList;
	private ShopStatDisplay display;
	private FragmentManager fm;
	private FragmentTransaction ft;
	/**
	 * Base date and month offset from the calling screen. Every tab fragment receives these two
	 * values, so all tabs cover the same month.
	 */
	public String timeStr;
	private String dateStr;
	
	public int size = 0;
	public int num = -1;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.month_deal);
		sp = CommonMethod.initSharedPreferences(PlatformMonthOrderActivity.this, sp);
		display = (ShopStatDisplay) getIntent().getSerializableExtra("display");
		timeStr = getIntent().getStringExtra("timeStr");
		dateStr = getIntent().getStringExtra("dateStr");
		// Defaults to 0 rather than the field's starting -1 when the extra is absent.
		num = getIntent().getIntExtra("num", 0);
		initTop();
		initHeadView();
		// The header comes before the tabs and uses the intent's label and figures. display can be
		// null, since the calling fragment sets its figures to null when there is no data.
		setHeadOrderView(dateStr,display);
		initView();
		// A recreated activity gets its shown tab fragment back, so only a first start adds one,
		// and the restored tab is highlighted.
		if (arg0 == null) {
			initFragment();
		} else if (getSupportFragmentManager().findFragmentById(R.id.fl_main_container) instanceof PlatformMonthOrderFragment) {
			// initView has already highlighted the detail tab. This moves the highlight to the
			// restored order tab, and a restored detail tab needs no branch.
			detailTV.setBackgroundResource(R.color.four_tab_grey);
			dealTV.setBackgroundResource(R.color.white);
		} else if (getSupportFragmentManager().findFragmentById(R.id.fl_main_container) instanceof PlatformMonthOrderPicFragment) {
			// Same correction for a restored picture tab.
			detailTV.setBackgroundResource(R.color.four_tab_grey);
			picTV.setBackgroundResource(R.color.white);
		}
	}
	
	
	private void initTop() {
		initTopBar();
		initCenterTV(R.string.platform_count_order);
		Drawable leftDrawable = getResources().getDrawable(
				R.drawable.left);
		initLeftTV(R.string.back, leftDrawable,
				new TopBarClickListener() {

					@Override
					public void hit() {
						// No tab transaction calls addToBackStack, so going back leaves the
						// activity instead of stepping through earlier tabs.
						PlatformMonthOrderActivity.this.onBackPressed();
					}
				});
	}

	private void initView() {
		detailTV = (TextView) findViewById(R.id.product_detail_textview);
		dealTV = (TextView) findViewById(R.id.product_deal_textview);
		picTV = (TextView) findViewById(R.id.product_pic_textview);
		// The detail tab starts highlighted to match the fragment that initFragment adds.
		detailTV.setBackgroundResource(R.color.white);
		dealTV.setBackgroundResource(R.color.four_tab_grey);
		picTV.setBackgroundResource(R.color.four_tab_grey);
		setListener();
	}
	private void setListener() {
		// Every tab click builds a fresh fragment, so returning to a tab does not reuse its
		// earlier instance or state.
		detailTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchMonthOrderDetailFragment();
				detailTV.setBackgroundResource(R.color.white);
				dealTV.setBackgroundResource(R.color.four_tab_grey);
				picTV.setBackgroundResource(R.color.four_tab_grey);
			}
		});
		dealTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchMonthOrderFragment();
				detailTV.setBackgroundResource(R.color.four_tab_grey);
				dealTV.setBackgroundResource(R.color.white);
				picTV.setBackgroundResource(R.color.four_tab_grey);
			}
		});
		picTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchMonthOrderPicFragment();
				detailTV.setBackgroundResource(R.color.four_tab_grey);
				dealTV.setBackgroundResource(R.color.four_tab_grey);
				picTV.setBackgroundResource(R.color.white);
			}
		});
	}
	
	private void initFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PlatformMonthOrderDetailFragment monthOrderDetailFragment = new PlatformMonthOrderDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("timeStr", timeStr);
		bundle.putInt("num",num);
		monthOrderDetailFragment.setArguments(bundle);
		// add is used because the container is empty on a first start. The tab switches use
		// replace to swap out whatever fragment is there.
		ft.add(R.id.fl_main_container, monthOrderDetailFragment)
				.commit();
	}
	private void switchMonthOrderDetailFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PlatformMonthOrderDetailFragment monthOrderDetailFragment = new PlatformMonthOrderDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("timeStr", timeStr);
		bundle.putInt("num",num);
		monthOrderDetailFragment.setArguments(bundle);
		ft.replace(R.id.fl_main_container, monthOrderDetailFragment)
				.commit();
	}
	/**
	 * Same arguments as the other tabs, keyed timeStr and num, which the fragments read back from
	 * their bundle.
	 */
	private void switchMonthOrderFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PlatformMonthOrderFragment monthOrderFragment = new PlatformMonthOrderFragment();
		Bundle bundle = new Bundle();
		bundle.putString("timeStr", timeStr);
		bundle.putInt("num",num);
		monthOrderFragment.setArguments(bundle);
		ft.replace(R.id.fl_main_container, monthOrderFragment).commit();
	}
	private void switchMonthOrderPicFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PlatformMonthOrderPicFragment monthOrderPicFragment = new PlatformMonthOrderPicFragment();
		Bundle bundle = new Bundle();
		bundle.putString("timeStr", timeStr);
		bundle.putInt("num",num);
		monthOrderPicFragment.setArguments(bundle);
		ft.replace(R.id.fl_main_container, monthOrderPicFragment)
				.commit();
	}
}
