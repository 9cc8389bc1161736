/*
 * Hosts a two-tab screen for one month's buyer statistics: a header built by setHeadBuyerView from
 * the "display" and "dateStr" extras, and a container holding either the buyer detail-list
 * fragment or the buyer chart fragment. Tab taps build a new fragment carrying timeStr and num,
 * replace the container's content and swap the tab backgrounds. On a first start initFragment adds
 * the detail fragment; after recreation the restored fragment is kept and its tab highlighted.
 * MonthBuyerDetailFragment also writes its results into the public statList and size fields.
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

public class MonthBuyerActivity extends DMYItemActivity {
	
	private ShopStatDisplay display;
	private FragmentManager fm;
	private FragmentTransaction ft;
    public String timeStr;
    private String dateStr;
    /**
     * Set by MonthBuyerDetailFragment to its own list object, so the two share one list; it stays
     * null until that fragment gets a non-empty reply.
     */
    public List<ShopStatDisplay> statList;
    /**
     * The largest buyerIncrement seen so far. It starts at 0 and only grows, so a later reply with
     * smaller values keeps the older maximum.
     */
    public int size = 0;
    /**
     * Stays -1 until onCreate reads the "num" extra (0 if absent); the fragments send num + 1 as
     * the month offset.
     */
    public int num = -1;
    private TextView detailTV, picTV;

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
		initView();
		// A recreated activity gets its shown tab fragment back, so only a first start adds one,
		// and the restored tab is highlighted.
		if (savedInstanceState == null) {
			initFragment();
		} else if (getSupportFragmentManager().findFragmentById(R.id.fl_main_container) instanceof MonthBuyerPicFragment) {
			detailTV.setBackgroundResource(R.color.four_tab_grey);
			picTV.setBackgroundResource(R.color.white);
		}
	}
	
	/**
	 * 初始化标题栏
	 */
	private void initTop(){
		initTopBar();
		initCenterTV(R.string.count_buyer);
		Drawable drawable= getResources().getDrawable(R.drawable.left);
		initLeftTV(R.string.back, drawable, new TopBarClickListener() {
			@Override
			public void hit() {
				onBackPressed();
			}
		});
	}
	
	/**
	 * 初始化控件并设置监听
	 */
	private void initView(){
		// The detail tab starts white and the chart tab grey; onCreate swaps them if the restored
		// fragment is the chart.
		detailTV = (TextView)findViewById(R.id.product_detail_textview);
        picTV = (TextView)findViewById(R.id.product_pic_textview);
		detailTV.setBackgroundResource(R.color.white);
		picTV.setBackgroundResource(R.color.four_tab_grey);
        setListener();
	}
	
	/**
	 * 为TextView设置监听
	 */
	private void setListener(){
		detailTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Replacing creates a new detail fragment, so tapping either tab, even the one
				// already showing, reloads its data.
				switchMonthBuyerDetailFragment();
				detailTV.setBackgroundResource(R.color.white);
				picTV.setBackgroundResource(R.color.four_tab_grey);
			}
		});
		
		picTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				switchMonthBuyerPicFragment();
				detailTV.setBackgroundResource(R.color.four_tab_grey);
				picTV.setBackgroundResource(R.color.white);
			}
		});
	}
	
	/**
	 * 初始化fragment
	 */
	private void initFragment(){
		// add is used only when the container is empty, which onCreate ensures by calling this
		// just on a first start.
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		MonthBuyerDetailFragment monthBuyerDetailFragment = new MonthBuyerDetailFragment();
		Bundle bundle = new Bundle();
        bundle.putString("timeStr", timeStr);
        bundle.putInt("num", num);
        monthBuyerDetailFragment.setArguments(bundle);
		ft.add(R.id.fl_main_container, monthBuyerDetailFragment).commit();
	}
	
	/**
	 * 切换为买家详情fragment
	 */
	private void switchMonthBuyerDetailFragment(){
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		MonthBuyerDetailFragment monthBuyerDetailFragment = new MonthBuyerDetailFragment();
		Bundle bundle = new Bundle();
        bundle.putString("timeStr", timeStr);
        bundle.putInt("num", num);
        monthBuyerDetailFragment.setArguments(bundle);
		ft.replace(R.id.fl_main_container, monthBuyerDetailFragment).commit();
	}
	
	/**
	 * 切换为买家图表fragment
	 */
	private void switchMonthBuyerPicFragment(){
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		MonthBuyerPicFragment monthBuyerPicFragment = new MonthBuyerPicFragment();
		Bundle bundle = new Bundle();
        bundle.putString("timeStr", timeStr);
        bundle.putInt("num", num);
        monthBuyerPicFragment.setArguments(bundle);
		ft.replace(R.id.fl_main_container, monthBuyerPicFragment).commit();
	}
}
