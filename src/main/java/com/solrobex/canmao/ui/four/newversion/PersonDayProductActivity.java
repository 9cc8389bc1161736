/*
 * Hosts two tabs for one day's products, a detail list and a chart, under a header filled from the
 * display and dateStr extras. Each tab is a fragment built with a bundle of timeStr and num and
 * placed in fl_main_container; a white background marks the shown tab and grey the other. On a
 * first start the detail tab is added, and each tab click replaces the container's fragment with a
 * new one.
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

public class PersonDayProductActivity extends DMYItemActivity {
	private FragmentManager fm;
	private FragmentTransaction ft;
	private TextView detailTV,picTV;
	
	private ShopStatDisplay display;
	/**
	 * timeStr and num are copied into every tab fragment's arguments; a missing num extra gives 0.
	 */
	public String timeStr;
	public int num = -1;
	
	private String dateStr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.day_product);
		sp = CommonMethod.initSharedPreferences(this, sp);
		
		display=(ShopStatDisplay) getIntent().getSerializableExtra("display");
		timeStr=getIntent().getStringExtra("timeStr");
		dateStr=getIntent().getStringExtra("dateStr");
		num=getIntent().getIntExtra("num", 0);

		initTop();
		initHeadView();
		setHeadProductView(dateStr,display);
		// Must run before the restore check below, which recolors the tab views this method looks
		// up.
		initView();
		// A recreated activity gets its shown tab fragment back, so only a first start adds one,
		// and the restored tab is highlighted.
		if (savedInstanceState == null) {
			initFragment();
		} else if (getSupportFragmentManager().findFragmentById(R.id.fl_main_container) instanceof PersonDayProductPicFragment) {
			detailTV.setBackgroundResource(R.color.four_tab_grey);
			picTV.setBackgroundResource(R.color.white);
		}
	}
	
	private void initTop() {
		initTopBar();
		initCenterTV(R.string.person_count_product);
		Drawable dwLeft = getResources().getDrawable(R.drawable.left);
		initLeftTV(R.string.back, dwLeft, new TopBarClickListener() {
			@Override
			public void hit() {
				onBackPressed();
			}
		});
		
	}
	
	private void initView() {
		this.detailTV = (TextView) this.findViewById(R.id.product_detail_textview);
		this.picTV= (TextView) this.findViewById(R.id.product_pic_textview);
		
		// Detail is the default tab, matching the fragment that initFragment adds.
		detailTV.setBackgroundResource(R.color.white);
		picTV.setBackgroundResource(R.color.four_tab_grey);
		
		setListener();
		
	}
	
	private void setListener() {
		detailTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click always builds a new fragment, so clicking the tab already shown loads
				// its data again.
				switchDayProductDetailFragment();
				detailTV.setBackgroundResource(R.color.white);
				picTV.setBackgroundResource(R.color.four_tab_grey);
			}
		});

		picTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchDayProductPicFragment();
				detailTV.setBackgroundResource(R.color.four_tab_grey);
				picTV.setBackgroundResource(R.color.white);
			}
		});
	}

	/**
	 * Uses add rather than replace because the container is empty on a first start; onCreate calls
	 * this only when there is no saved state.
	 */
	private void initFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PersonDayProductDetailFragment myFragment =new  PersonDayProductDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("timeStr", timeStr);
	    bundle.putInt("num", num);
	    myFragment.setArguments(bundle);
		ft.add(R.id.fl_main_container,myFragment).commit();
	}
	
	private void switchDayProductDetailFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PersonDayProductDetailFragment myFragment =new PersonDayProductDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("timeStr", timeStr);
	    bundle.putInt("num", num);
	    myFragment.setArguments(bundle);
		ft.replace(R.id.fl_main_container, myFragment).commit();
	}

	/**
	 * Gets the same arguments as the detail tab, so both tabs request the same day.
	 */
	private void switchDayProductPicFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PersonDayProductPicFragment myFragment =new PersonDayProductPicFragment();
		Bundle bundle = new Bundle();
		bundle.putString("timeStr", timeStr);
	    bundle.putInt("num", num);
	    myFragment.setArguments(bundle);
		ft.replace(R.id.fl_main_container,myFragment).commit();
	}
	
}
