/*
 * Hosts one year's deal statistics: a header built from the intent extras "display", "timeStr" and
 * "dateStr", and two tabs that swap a list fragment and a chart fragment in fl_main_container. The
 * public statList and size fields are the state the two fragments share. YearDealDetailFragment
 * fills them after its request, and YearDealPicFragment reads them when it is created, so the
 * chart has data only after the list tab has loaded. Each fragment receives timeStr through its
 * arguments.
 */
package com.solrobex.canmao.ui.four;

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

public class YearDealActivity extends DMYItemActivity{
	
	/**
	 * The detail fragment sets this to its own list rather than a copy, so its later changes show
	 * up here.
	 */
	public List<ShopStatDisplay> statList;
	
	/**
	 * Holds the largest bargainOrderAmount seen so far; it starts at 0 and only grows.
	 */
	public int size=0;
	
	private TextView detailTV,picTV;
	
	private FragmentTransaction ft;
	
	private FragmentManager fm; 
	
	private ShopStatDisplay display;
	
	public String timeStr;
	
	private String dateStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.year_deal);
		sp=CommonMethod.initSharedPreferences(YearDealActivity.this, sp);
		display=(ShopStatDisplay) getIntent().getSerializableExtra("display");
		timeStr=getIntent().getStringExtra("timeStr");
		dateStr=getIntent().getStringExtra("dateStr");
		initTop();
		// The header views must exist before setHeadDealView fills them with the date and display
		// data.
		initHeadView();
		setHeadDealView(dateStr, display);
		initView();
		// A recreated activity gets its shown tab fragment back, so only a first start adds one,
		// and the restored tab is highlighted.
		if (savedInstanceState == null) {
			initFragment();
		} else if (getSupportFragmentManager().findFragmentById(R.id.fl_main_container) instanceof YearDealPicFragment) {
			detailTV.setBackgroundResource(R.color.four_tab_grey);
			picTV.setBackgroundResource(R.color.white);
		}
	}

	
	
	
	private void initTop() {
		initTopBar();
		initCenterTV(R.string.count_deal);
		Drawable left = getResources().getDrawable(R.drawable.left);
		initLeftTV(R.string.back, left, new TopBarClickListener() {

			@Override
			public void hit() {
				onBackPressed();

			}
		});
	}




	private void initView() {
		detailTV=(TextView)findViewById(R.id.product_detail_textview);
		picTV=(TextView)findViewById(R.id.product_pic_textview);
		// White marks the selected tab and grey the other; the detail tab starts selected to match
		// the fragment that initFragment adds.
		detailTV.setBackgroundResource(R.color.white);
		picTV.setBackgroundResource(R.color.four_tab_grey);
		setListener();
		
		
	}

	private void setListener(){
		detailTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each click builds a new fragment instance, so a tab clicked again reloads from
				// scratch instead of keeping its previous state.
				switchYearDealDetailFragment();
				detailTV.setBackgroundResource(R.color.white);
				picTV.setBackgroundResource(R.color.four_tab_grey);
			}
		});
		
		
		picTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchYearDealPicFragment();
				detailTV.setBackgroundResource(R.color.four_tab_grey);
				picTV.setBackgroundResource(R.color.white);
			}
		});
	}
	 private void initFragment() {
			fm = getSupportFragmentManager();
			ft = fm.beginTransaction();
			YearDealDetailFragment detailFragment = new YearDealDetailFragment();
			Bundle bundle=new Bundle();
			bundle.putString("timeStr", timeStr);
			detailFragment.setArguments(bundle);
			// add runs once, on first start; the tab switches use replace so that only one
			// fragment stays in the container.
			ft.add(R.id.fl_main_container, detailFragment).commit();
		}
		
	  private void switchYearDealDetailFragment() {
			fm = getSupportFragmentManager();
			ft = fm.beginTransaction();
			YearDealDetailFragment detailFragment = new YearDealDetailFragment();
			Bundle bundle=new Bundle();
			bundle.putString("timeStr", timeStr);
			detailFragment.setArguments(bundle);
			ft.replace(R.id.fl_main_container, detailFragment).commit();

		}
		
		private void switchYearDealPicFragment() {
			fm = getSupportFragmentManager();
			ft = fm.beginTransaction();
			YearDealPicFragment picFragment = new YearDealPicFragment();
			Bundle bundle=new Bundle();
			bundle.putString("timeStr", timeStr);
			picFragment.setArguments(bundle);
			ft.replace(R.id.fl_main_container, picFragment).commit();
		}

}
