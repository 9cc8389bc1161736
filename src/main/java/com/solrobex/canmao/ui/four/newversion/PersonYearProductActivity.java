/*
 * Hosts a year product statistics screen with two tabs, a detail list and a chart, that take turns
 * in R.id.fl_main_container. onCreate reads the display record, timeStr and dateStr from the
 * intent, then builds the top bar and product header, wires the tabs, and adds the detail fragment
 * on a first start. Each tab click builds a new fragment with timeStr as its "timeStr" argument
 * and replaces the current one. It then repaints both tabs so only the chosen one is white.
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

/**
 * 商品信息 包括 明细、图表
 *
 */
public class PersonYearProductActivity extends DMYItemActivity {
    /**
     * Header record from the intent; it only fills the product header.
     */
    private ShopStatDisplay display;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private TextView detailTV;
    private TextView picTV;
    /**
     * Forwarded unchanged to each tab fragment as its argument.
     */
    public String timeStr;
    private String dateStr;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The day_product layout must supply the tab ids and the fl_main_container id that this
        // class looks up.
        setContentView(R.layout.day_product);
        sp = CommonMethod.initSharedPreferences(this, sp);
        
        display = (ShopStatDisplay) getIntent().getSerializableExtra("display");
        timeStr = getIntent().getStringExtra("timeStr");
        dateStr = getIntent().getStringExtra("dateStr");
        
        initTop();
        initHeadView();
        // dateStr and display only fill the header; the fragments receive timeStr alone.
        setHeadProductView(dateStr, display);
        initView();
        // A recreated activity gets its shown tab fragment back, so only a first start adds one,
        // and the restored tab is highlighted.
        if (savedInstanceState == null) {
            initFragment();
        } else if (getSupportFragmentManager().findFragmentById(R.id.fl_main_container) instanceof PersonYearProductPicFragment) {
            detailTV.setBackgroundResource(R.color.four_tab_grey);
            picTV.setBackgroundResource(R.color.white);
        }
    }
    
	private void initTop() {
		initTopBar();
		initCenterTV(R.string.person_count_product);
		// Back arrow for the left button, whose click acts like the system Back key.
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
    	// Detail starts selected, matching the fragment that initFragment adds.
    	detailTV.setBackgroundResource(R.color.white);
    	picTV.setBackgroundResource(R.color.four_tab_grey);
    	setListener();
    }

	private void setListener() {
		detailTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The fragment is swapped before the tab colours change, in both listeners.
				switchYearProductDetailFragment();
				detailTV.setBackgroundResource(R.color.white);
		    	picTV.setBackgroundResource(R.color.four_tab_grey);
			}
		});
		picTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchYearProductPicFragment();
				detailTV.setBackgroundResource(R.color.four_tab_grey);
		    	picTV.setBackgroundResource(R.color.white);
			}
		});
	}
	
    private void initFragment () {
    	fm = getSupportFragmentManager();
    	ft = fm.beginTransaction();
    	PersonYearProductDetailFragment yearProductDetailFragment = new PersonYearProductDetailFragment();
    	Bundle args = new Bundle();
    	args.putString("timeStr", timeStr);
    	yearProductDetailFragment.setArguments(args);
    	// Uses add because the container is empty on a first start; later switches replace.
    	ft.add(R.id.fl_main_container, yearProductDetailFragment).commit();
    }
    
    private void switchYearProductDetailFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PersonYearProductDetailFragment yearProductDetailFragment = new PersonYearProductDetailFragment();
		Bundle args = new Bundle();
    	args.putString("timeStr", timeStr);
    	yearProductDetailFragment.setArguments(args);
		// No back stack entry is added, so Back closes the activity instead of returning to the
		// previous tab.
		ft.replace(R.id.fl_main_container, yearProductDetailFragment).commit();
    }
    
    private void switchYearProductPicFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PersonYearProductPicFragment yearProductPicFragment = new PersonYearProductPicFragment();
		Bundle args = new Bundle();
    	args.putString("timeStr", timeStr);
    	yearProductPicFragment.setArguments(args);
		// A fresh chart fragment is built on every switch, so it never reuses an earlier instance.
		ft.replace(R.id.fl_main_container, yearProductPicFragment).commit();
    }

}
