/*
 * Hosts a year statistics screen for one shop with three tabs (a detail list, an order-count chart
 * and an order-amount chart) that take turns in the single container R.id.fl_main_container.
 * onCreate reads the display record, timeStr and dateStr from the launching intent, fills the top
 * bar and header, wires the tabs, and adds the detail fragment on a first start. Each tab click
 * replaces the shown fragment with a new instance that gets timeStr as its "timeStr" argument,
 * then repaints the tabs so only the chosen one is white. The public statList and size fields are
 * written by the detail fragment when its data arrives and read by both chart fragments when they
 * build their views, so a chart draws only once the detail tab has loaded.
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

/**
 * 订单 包括 卖了多少元。订单状态、订单图
 *
 */
public class PersonYearOrderActivity extends DMYItemActivity {
    /**
     * Header record from the intent; it is only handed to setHeadOrderView.
     */
    private ShopStatDisplay display;

    private FragmentManager fm;
    private FragmentTransaction ft;
    private TextView detailTV;
    private TextView dealTV;
    private TextView picTV;
    /**
     * Year key from the intent, passed unchanged to every tab fragment; the fragments run it
     * through Integer.parseInt, so it must hold a plain integer.
     */
    public String timeStr;
    private String dateStr;
    /**
     * Filled by the detail fragment with its own list object, not a copy, so when that fragment
     * clears or reverses its list the chart tabs see the change.
     */
    public List<ShopStatDisplay> statList;
    /**
     * Largest createdOrderAmount the detail fragment has seen. It only ever grows, and the amount
     * chart divides it by 100. Both fields start as null and 0, so a chart tab opened before any
     * load stays empty.
     */
    public int size = 0;
    
    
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
        // dateStr only feeds the header text; the fragments work from timeStr.
        setHeadOrderView(dateStr, display);
        initView();
        // A recreated activity gets its shown tab fragment back, so only a first start adds one,
        // and the restored tab is highlighted.
        if (savedInstanceState == null) {
            initFragment();
        } else if (getSupportFragmentManager().findFragmentById(R.id.fl_main_container) instanceof PersonYearOrderFragment) {
            // initView has already made the detail tab white, so a restored chart tab has to turn
            // it grey and turn its own tab white.
            detailTV.setBackgroundResource(R.color.four_tab_grey);
            dealTV.setBackgroundResource(R.color.white);
        } else if (getSupportFragmentManager().findFragmentById(R.id.fl_main_container) instanceof PersonYearOrderPicFragment) {
            detailTV.setBackgroundResource(R.color.four_tab_grey);
            picTV.setBackgroundResource(R.color.white);
        }
    }

	private void initTop() {
		initTopBar();
		initCenterTV(R.string.person_count_order);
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
    	dealTV = (TextView) findViewById(R.id.product_deal_textview);
    	picTV = (TextView) findViewById(R.id.product_pic_textview);
    	// Detail starts selected, matching the fragment that initFragment adds.
    	detailTV.setBackgroundResource(R.color.white);
    	dealTV.setBackgroundResource(R.color.four_tab_grey);
    	picTV.setBackgroundResource(R.color.four_tab_grey);
    	setListener();
    }

	private void setListener() {
		detailTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Every listener swaps the fragment first and then repaints all three tabs, so
				// exactly one tab stays white.
				switchYearOrderDetailFragment();
				detailTV.setBackgroundResource(R.color.white);
		    	dealTV.setBackgroundResource(R.color.four_tab_grey);
		    	picTV.setBackgroundResource(R.color.four_tab_grey);
			}
		});
		dealTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchYearOrderFragment();
				detailTV.setBackgroundResource(R.color.four_tab_grey);
		    	dealTV.setBackgroundResource(R.color.white);
		    	picTV.setBackgroundResource(R.color.four_tab_grey);
			}
		});
		picTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchYearOrderPicFragment();
				detailTV.setBackgroundResource(R.color.four_tab_grey);
		    	dealTV.setBackgroundResource(R.color.four_tab_grey);
		    	picTV.setBackgroundResource(R.color.white);
			}
		});
	}
    
    private void initFragment () {
    	fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PersonYearOrderDetailFragment yearOrderDetailFragment = new PersonYearOrderDetailFragment();
		Bundle args = new Bundle();
		args.putString("timeStr", timeStr);
		yearOrderDetailFragment.setArguments(args);
		// Uses add rather than replace because the container is still empty on a first start.
		ft.add(R.id.fl_main_container, yearOrderDetailFragment).commit();
    }
    
    private void switchYearOrderDetailFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PersonYearOrderDetailFragment yearOrderDetailFragment = new PersonYearOrderDetailFragment();
		Bundle args = new Bundle();
		args.putString("timeStr", timeStr);
		yearOrderDetailFragment.setArguments(args);
		// Replace drops whichever tab is showing. Nothing goes on the back stack, so Back leaves
		// the activity instead of returning to the previous tab.
		ft.replace(R.id.fl_main_container, yearOrderDetailFragment).commit();
    }
    
    private void switchYearOrderFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PersonYearOrderFragment yearOrderFragment = new PersonYearOrderFragment();
		Bundle args = new Bundle();
		args.putString("timeStr", timeStr);
		yearOrderFragment.setArguments(args);
		// Each switch builds a fresh fragment, so a chart tab re-reads statList and size from this
		// activity every time it is chosen.
		ft.replace(R.id.fl_main_container, yearOrderFragment).commit();
    }
    
    private void switchYearOrderPicFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PersonYearOrderPicFragment yearOrderPicFragment = new PersonYearOrderPicFragment();
		Bundle args = new Bundle();
		args.putString("timeStr", timeStr);
		yearOrderPicFragment.setArguments(args);
		ft.replace(R.id.fl_main_container, yearOrderPicFragment).commit();
    }

	
}
