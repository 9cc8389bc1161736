/*
 * Hosts a two-tab screen for one day's product sales: a header built from the "display" and
 * "dateStr" extras, and a container holding either the detail-list fragment or the chart fragment.
 * Each tab tap builds a new fragment carrying timeStr and num as arguments, replaces the
 * container's content with it, and sets the chosen tab white and the other grey. On a first start
 * initFragment adds the detail fragment; after recreation the fragment manager restores whichever
 * tab was showing.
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

public class DayProductActivity extends DMYItemActivity {
	
	private ShopStatDisplay display;
	/**
	 * fm and ft are reassigned by every method that uses them; each transaction is committed once
	 * and never reused.
	 */
	private FragmentManager fm;
	private FragmentTransaction ft;
    public String timeStr;
    private String dateStr;
    /**
     * Stays -1 until onCreate sets it from the "num" extra (0 if absent); both fragments send num
     * + 1 as the day offset.
     */
    public int num = -1;
    private TextView detailTV, picTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.day_product);
		sp = CommonMethod.initSharedPreferences(this, sp);
		display = (ShopStatDisplay) getIntent().getSerializableExtra("display");
        timeStr = getIntent().getStringExtra("timeStr");
        dateStr = getIntent().getStringExtra("dateStr");
        num = getIntent().getIntExtra("num", 0);
		initTop();
		initHeadView();
		setHeadProductView(dateStr, display);
		initView();
		// A recreated activity gets its shown tab fragment back, so only a first start adds one,
		// and the restored tab is highlighted.
		if (savedInstanceState == null) {
			initFragment();
		} else if (getSupportFragmentManager().findFragmentById(R.id.fl_main_container) instanceof DayProductPicFragment) {
			detailTV.setBackgroundResource(R.color.four_tab_grey);
			picTV.setBackgroundResource(R.color.white);
		}
	}
	
	/**
	 * 初始化标题栏
	 */
	private void initTop(){
		initTopBar();
		initCenterTV(R.string.count_product);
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
		// The detail tab starts highlighted; onCreate flips both backgrounds afterwards if the
		// restored fragment is the chart.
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
				// replace drops the fragment currently shown, so every tap, including a tap on the
				// tab already open, creates a fresh fragment that loads its data again.
				switchDayProductDetailFragment();
				detailTV.setBackgroundResource(R.color.white);
				picTV.setBackgroundResource(R.color.four_tab_grey);
			}
		});
		
		picTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				switchDayProductPicFragment();
				detailTV.setBackgroundResource(R.color.four_tab_grey);
				picTV.setBackgroundResource(R.color.white);
			}
		});
	}
	
	/**
	 * 初始化fragment
	 */
	private void initFragment(){
		// Uses add rather than replace because the container is empty on a first start; onCreate
		// calls this only in that case.
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		DayProductDetailFragment dayProductDetailFragment = new DayProductDetailFragment();
		// The keys "timeStr" and "num" must match what the fragments read back in onCreateView.
		Bundle bundle = new Bundle();
        bundle.putString("timeStr", timeStr);
        bundle.putInt("num", num);
        dayProductDetailFragment.setArguments(bundle);
		ft.add(R.id.fl_main_container, dayProductDetailFragment).commit();
	}
	
	/**
	 * 切换为商品详情fragment
	 */
	private void switchDayProductDetailFragment(){
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		DayProductDetailFragment dayProductDetailFragment = new DayProductDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("timeStr", timeStr);
        bundle.putInt("num", num);
        dayProductDetailFragment.setArguments(bundle);
		ft.replace(R.id.fl_main_container, dayProductDetailFragment).commit();
	}
	
	/**
	 * 切换为商品销量图表fragment
	 */
	private void switchDayProductPicFragment(){
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		DayProductPicFragment dayProductPicFragment = new DayProductPicFragment();
        Bundle bundle = new Bundle();
        bundle.putString("timeStr", timeStr);
        bundle.putInt("num", num);
        dayProductPicFragment.setArguments(bundle);
		ft.replace(R.id.fl_main_container, dayProductPicFragment).commit();
	}
}
