/*
 * Shows one month's order statistics: a header built from the year-month text and the statistics
 * passed in by the monthly screen, above three tabs that each load a fragment into
 * fl_main_container. Every tab fragment gets the anchor date timeStr and the offset num as
 * arguments, so it can query the same month. The active tab has a white background and the others
 * four_tab_grey. Clicking a tab builds a new fragment and replaces the one shown.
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
 * 个人中心 月订单
 */
public class PersonMonthOrderActivity extends DMYItemActivity {
	// 上一页Intent传过来的值
	private ShopStatDisplay display;

	public String timeStr; // 查询日期字符串
	private String dateStr; // "年月"类型字符串
	public int num = -1; // 与当前年月距离

	public List<ShopStatDisplay> statList;
	public int size = 0;

	private FragmentManager fm;
	private FragmentTransaction ft;
	private TextView detailTV;
	private TextView dealTV;
	private TextView picTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.month_deal);

		sp = CommonMethod.initSharedPreferences(this, sp);
		display = (ShopStatDisplay) getIntent()
				.getSerializableExtra("display");
		timeStr = getIntent().getStringExtra("timeStr");
		dateStr = getIntent().getStringExtra("dateStr");
		// A missing num extra yields 0, not the field's -1.
		num = getIntent().getIntExtra("num", 0);
		initTop();
		initHeadView();
		// The header needs dateStr and display from the intent, so it is built after they are
		// read; display is null when the monthly screen had no data.
		setHeadOrderView(dateStr, display);
		initView();
		// A recreated activity gets its shown tab fragment back, so only a first start adds one,
		// and the restored tab is highlighted.
		if (savedInstanceState == null) {
			initFragment();
		} else if (getSupportFragmentManager().findFragmentById(R.id.fl_main_container) instanceof PersonMonthOrderFragment) {
			// The detail tab stays white from initView unless the restored fragment is the order
			// or picture tab, in which case that tab is highlighted instead.
			detailTV.setBackgroundResource(R.color.four_tab_grey);
			dealTV.setBackgroundResource(R.color.white);
		} else if (getSupportFragmentManager().findFragmentById(R.id.fl_main_container) instanceof PersonMonthOrderPicFragment) {
			detailTV.setBackgroundResource(R.color.four_tab_grey);
			picTV.setBackgroundResource(R.color.white);
		}
	}

	private void initTop() {
		initTopBar();
		initCenterTV(R.string.person_count_order);

		Drawable backDrawable = getResources().getDrawable(R.drawable.left);
		initLeftTV(R.string.back, backDrawable, new TopBarClickListener() {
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
		// The detail tab starts out selected, matching the fragment that initFragment adds on a
		// first start.
		detailTV.setBackgroundResource(R.color.white);
		dealTV.setBackgroundResource(R.color.four_tab_grey);
		picTV.setBackgroundResource(R.color.four_tab_grey);
		setListener();
	}

	private void setListener() {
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
		PersonMonthOrderDetailFragment monthOrderDetailFragment = new PersonMonthOrderDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("timeStr", timeStr);
		bundle.putInt("num", num);
		monthOrderDetailFragment.setArguments(bundle);
		// add is used only for the empty container on a first start; tab clicks use replace, so a
		// single fragment sits there.
		ft.add(R.id.fl_main_container, monthOrderDetailFragment).commit();
	}

	private void switchMonthOrderDetailFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		// A new fragment is built on each click, so a tab does not keep its earlier state.
		PersonMonthOrderDetailFragment monthOrderDetailFragment = new PersonMonthOrderDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("timeStr", timeStr);
		bundle.putInt("num", num);
		monthOrderDetailFragment.setArguments(bundle);
		ft.replace(R.id.fl_main_container, monthOrderDetailFragment).commit();
	}

	private void switchMonthOrderFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PersonMonthOrderFragment monthOrderFrgment = new PersonMonthOrderFragment();
		Bundle bundle = new Bundle();
		bundle.putString("timeStr", timeStr);
		bundle.putInt("num", num);
		monthOrderFrgment.setArguments(bundle);
		ft.replace(R.id.fl_main_container, monthOrderFrgment).commit();
	}

	private void switchMonthOrderPicFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PersonMonthOrderPicFragment monthOrderPicFrgment = new PersonMonthOrderPicFragment();
		Bundle bundle = new Bundle();
		bundle.putString("timeStr", timeStr);
		bundle.putInt("num", num);
		monthOrderPicFrgment.setArguments(bundle);
		ft.replace(R.id.fl_main_container, monthOrderPicFrgment).commit();
	}

}
