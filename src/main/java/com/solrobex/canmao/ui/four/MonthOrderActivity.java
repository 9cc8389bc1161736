/*
 * Hosts one month's order statistics in two tabs, detail and pic, swapping a single fragment in
 * one container. It takes the stats, base date, month label and offset from the launching intent
 * and draws the summary header from them. It passes timeStr and num to whichever tab fragment it
 * creates, so each tab queries the same centred month. The detail fragment writes its fetched list
 * into statList and the largest order count into size.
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

/**
 * 订单
 *
 */
public class MonthOrderActivity extends DMYItemActivity {
	private TextView detailTV;
	private TextView picTV;
	private FragmentManager fm;
	private FragmentTransaction ft;
	/**
	 * Set by MonthOrderDetailFragment to the very list that fragment displays.
	 */
	public List<ShopStatDisplay> statList;
	/**
	 * Holds the largest createdOrderAmount seen so far, raised by MonthOrderDetailFragment; it
	 * starts at 0 and is never lowered.
	 */
	public int size=0;
	public String timeStr;
	private String dateStr;
	private ShopStatDisplay display;
	public int num=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.month_deal);
		sp=CommonMethod.initSharedPreferences(this, sp);
		display=(ShopStatDisplay) getIntent().getSerializableExtra("display");
		timeStr=getIntent().getStringExtra("timeStr");
		dateStr=getIntent().getStringExtra("dateStr");
		// A missing extra gives 0 here rather than the field's -1, which would centre the month
		// one after the base date.
		num=getIntent().getIntExtra("num", 0);
		initTop();
		initHeadView();
		setHeadOrderView(dateStr, display);
		initView();
		// A recreated activity gets its shown tab fragment back, so only a first start adds one,
		// and the restored tab is highlighted.
		if (savedInstanceState == null) {
			initFragment();
		} else if (getSupportFragmentManager().findFragmentById(R.id.fl_main_container) instanceof MonthOrderPicFragment) {
			detailTV.setBackgroundResource(R.color.four_tab_grey);
			picTV.setBackgroundResource(R.color.white);
		}
	}

	private void initTop() 
	{
		initTopBar();
		initCenterTV(R.string.count_order);
		Drawable left = getResources().getDrawable(R.drawable.left);
		initLeftTV(R.string.back, left, new TopBarClickListener() {
			@Override
			public void hit()
			{
				onBackPressed();
			}
		});
	}
	private void initView() {
		detailTV=(TextView) findViewById(R.id.product_detail_textview);
		picTV=(TextView) findViewById(R.id.product_pic_textview);
		// White marks the selected tab and grey the other one; the detail tab starts selected to
		// match the fragment that initFragment adds.
		detailTV.setBackgroundResource(R.color.white);
		picTV.setBackgroundResource(R.color.four_tab_grey);
		setListener();
	}
	private void setListener() {
		detailTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				switchMonthOrderDetailFragment();
				detailTV.setBackgroundResource(R.color.white);
				picTV.setBackgroundResource(R.color.four_tab_grey);
			}
		});
		picTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				switchMonthOrderPicFragment();
				detailTV.setBackgroundResource(R.color.four_tab_grey);
				picTV.setBackgroundResource(R.color.white);
			}
		});
	}

	/**
	 * Uses add rather than replace because the container is still empty on a first start.
	 */
	private void initFragment() {
		fm=getSupportFragmentManager();
		ft=fm.beginTransaction();
		MonthOrderDetailFragment monthOrderDetailFragment=new MonthOrderDetailFragment();
		Bundle bundle=new Bundle();
		bundle.putString("timeStr", timeStr);
		bundle.putInt("num", num);
		monthOrderDetailFragment.setArguments(bundle);
		ft.add(R.id.fl_main_container, monthOrderDetailFragment).commit();
	}
	/**
	 * Each tab click builds a new fragment with the same arguments and replaces the current one,
	 * so the detail tab starts again from an empty list every time it is shown.
	 */
	private void switchMonthOrderDetailFragment(){
		fm=getSupportFragmentManager();
		ft=fm.beginTransaction();
		MonthOrderDetailFragment monthOrderDetailFragment=new MonthOrderDetailFragment();
		Bundle bundle=new Bundle();
		bundle.putString("timeStr", timeStr);
		bundle.putInt("num", num);
		monthOrderDetailFragment.setArguments(bundle);
		ft.replace(R.id.fl_main_container, monthOrderDetailFragment).commit();
	}
	private void switchMonthOrderPicFragment(){
		fm=getSupportFragmentManager();
		ft=fm.beginTransaction();
		MonthOrderPicFragment monthOrderPicFragment=new MonthOrderPicFragment();
		Bundle bundle=new Bundle();
		bundle.putString("timeStr", timeStr);
		bundle.putInt("num", num);
		monthOrderPicFragment.setArguments(bundle);
		ft.replace(R.id.fl_main_container,monthOrderPicFragment).commit();
	}
}
