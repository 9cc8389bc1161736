/*
 * Hosts the yearly order statistics as two tabs, a detail list and a chart, swapped in one
 * container. It reads the statistics object, the year string and its label from the launching
 * intent, fills the header from them, and passes the year to each tab fragment as its timeStr
 * argument. The public fields size and statList are filled by YearOrderDetailFragment after its
 * list loads.
 */
package com.solrobex.canmao.ui.four;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.solrobex.canmao.R;
import com.solrobex.canmao.model.ShopStatDisplay;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.TopBarClickListener;

import java.util.List;

public class YearOrderActivity extends DMYItemActivity {
	private ShopStatDisplay display;
	public int size=0;
	public String timeStr;
	private String dateStr;
	private FragmentTransaction ft;
	private FragmentManager fm;
	public List<ShopStatDisplay> statList;
	private TextView detailTV;
	private TextView picTV;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.year_deal);
		sp = CommonMethod.initSharedPreferences(this, sp);
		display=(ShopStatDisplay) getIntent().getSerializableExtra(
				"display");
	   // timeStr is later parsed as an integer year by the detail fragment, so it must arrive as a
	   // plain year number.
	   timeStr=getIntent().getStringExtra("timeStr");
	   dateStr=getIntent().getStringExtra("dateStr");
	   initTop();
	   initHeadView();
	   setHeadOrderView(dateStr,display);
	   // initView must run before the restore check below, because it assigns detailTV and picTV,
	   // which that branch recolours.
	   initView();
		// A recreated activity gets its shown tab fragment back, so only a first start adds one,
		// and the restored tab is highlighted.
		if (savedInstanceState == null) {
			initFragment();
		} else if (getSupportFragmentManager().findFragmentById(R.id.fl_main_container) instanceof YearOrderPicFragment) {
			detailTV.setBackgroundResource(R.color.four_tab_grey);
			picTV.setBackgroundResource(R.color.white);
		}
	}

	private void initTop() {
		initTopBar();
		initCenterTV(R.string.count_order);
		Drawable drawable = getResources().getDrawable(R.drawable.left);
		initLeftTV(R.string.back, drawable, new TopBarClickListener() {
			@Override
			public void hit() {
				onBackPressed();
			}
		});
	}
	private void initView() {
		detailTV=(TextView)findViewById(R.id.product_detail_textview);
		picTV=(TextView)findViewById(R.id.product_pic_textview);
		// A white background marks the shown tab and grey the hidden one; the detail tab is shown
		// first.
		detailTV.setBackgroundResource(R.color.white);
		picTV.setBackgroundResource(R.color.four_tab_grey);
		setListener();
	}

	private void setListener() {
		detailTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each switch builds a new fragment and replaces the current one, so the list is
				// loaded again every time the tab is chosen.
				switchYearOrderDetailFragment();
				detailTV.setBackgroundResource(R.color.white);
				picTV.setBackgroundResource(R.color.four_tab_grey);
			}
		});
		picTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				switchYearOrderPicFragment();
				detailTV.setBackgroundResource(R.color.four_tab_grey);
				picTV.setBackgroundResource(R.color.white);
			}
		});
	}
	/**
	 * 初始化第一个Fragment
	 */
	private void initFragment() {
		fm=getSupportFragmentManager();
		ft=fm.beginTransaction();
		YearOrderDetailFragment orderDetailFragment=new YearOrderDetailFragment();
		Bundle bundle=new Bundle();
		bundle.putString("timeStr", timeStr);
		orderDetailFragment.setArguments(bundle);
		// add rather than replace, since the container is empty on a first start.
		ft.add(R.id.fl_main_container,orderDetailFragment).commit();
	}
	/**
	 * 切换到订单明细区域
	 */
	private void switchYearOrderDetailFragment() {
		fm=getSupportFragmentManager();
		ft=fm.beginTransaction();
		YearOrderDetailFragment orderDetailFragment=new YearOrderDetailFragment();
		Bundle bundle=new Bundle();
		bundle.putString("timeStr", timeStr);
		orderDetailFragment.setArguments(bundle);
		ft.replace(R.id.fl_main_container,orderDetailFragment).commit();
	}
	/**
	 * 切换到订单图表区域
	 */
	private void switchYearOrderPicFragment() {
		fm=getSupportFragmentManager();
		ft=fm.beginTransaction();
		YearOrderPicFragment orderPicFragment=new YearOrderPicFragment();
		Bundle bundle=new Bundle();
		bundle.putString("timeStr", timeStr);
		orderPicFragment.setArguments(bundle);
		ft.replace(R.id.fl_main_container,orderPicFragment).commit();
	}
}
