/*
 * Hosts the monthly deal screen with two tabs, a detail list and a bar chart, which take turns in
 * fl_main_container. onCreate reads display, timeStr, dateStr and num from the intent, builds the
 * top bar and header, then adds the detail tab on a first start. The public fields statList and
 * size are shared state: MonthDealDetailFragment fills them after it loads, and
 * MonthDealPicFragment reads them when it is created. Each tab click builds a fresh fragment and
 * swaps the backgrounds, white marking the selected tab and four_tab_grey the other.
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
 *<p><b>Description:</b><br> 成交商
 */
public class MonthDealActivity extends DMYItemActivity {

	/**
	 * Reassigned on every switch, because a committed transaction cannot be used again.
	 */
	private FragmentManager fm;
	private FragmentTransaction ft;
	
	/**
	 * Summary record from the "display" extra, shown in the header by setHeadDealView.
	 */
	private ShopStatDisplay display;

	private String dateStr;
	
	/**
	 * Set by the detail fragment to its own mList object, so it changes whenever that fragment
	 * clears or appends.
	 */
	public List<ShopStatDisplay> statList;
	private TextView detailTV;
	private TextView picTV;
	
	public String timeStr;
	
	/**
	 * Largest bargainOrderAmount seen by the detail fragment; it only grows, and the chart tab
	 * divides it by 100.
	 */
	public int size = 0;
	
	/**
	 * The -1 start value is overwritten in onCreate, where a missing "num" extra yields 0.
	 */
	public int num = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.month_deal);

		sp = CommonMethod.initSharedPreferences(MonthDealActivity.this, sp);

		display = (ShopStatDisplay) getIntent().getSerializableExtra(
				"display");
		timeStr = getIntent().getStringExtra("timeStr");
		dateStr = getIntent().getStringExtra("dateStr");
		num = getIntent().getIntExtra("num", 0);
		
		initTop();

		initHeadView();

		setHeadDealView(dateStr, display);
		// initView sets the detail-tab highlight by default and must run before the restore branch
		// below, which uses detailTV and picTV.
		initView();

		// A recreated activity gets its shown tab fragment back, so only a first start adds one,
		// and the restored tab is highlighted.
		if (savedInstanceState == null) {
			initFragment();
		} else if (getSupportFragmentManager().findFragmentById(R.id.fl_main_container) instanceof MonthDealPicFragment) {
			detailTV.setBackgroundResource(R.color.four_tab_grey);
			picTV.setBackgroundResource(R.color.white);
		}
	}

	private void initTop() {
		initTopBar();
		initCenterTV(R.string.count_deal);
		Drawable drawable = getResources().getDrawable(R.drawable.left);
		initLeftTV(R.string.back, drawable, new TopBarClickListener() {

			@Override
			public void hit() {
				// The back label behaves exactly like the system back button.
				onBackPressed();
			}
		});

	}
	
	private void initView() {
		detailTV = (TextView) findViewById(R.id.product_detail_textview);
		picTV = (TextView) findViewById(R.id.product_pic_textview);
		
		detailTV.setBackgroundResource(R.color.white);
		picTV.setBackgroundResource(R.color.four_tab_grey);
		
		setListener();
	}
	
	private void setListener() {
		detailTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				switchMonthDealDetailFragment();	//显示明细
				// Highlights the detail tab and greys the chart tab.
				detailTV.setBackgroundResource(R.color.white);
				picTV.setBackgroundResource(R.color.four_tab_grey);
			}
		});
		
		picTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				switchMonthDealPicFragment();	//显示图片
				detailTV.setBackgroundResource(R.color.four_tab_grey);
				picTV.setBackgroundResource(R.color.white);
			}
		});
	}

	private void initFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		
		MonthDealDetailFragment monthDealDetailFragment = new MonthDealDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("timeStr", timeStr);	//月份
		bundle.putInt("num", num);
		monthDealDetailFragment.setArguments(bundle);

		// Only the first tab uses add; the switch methods use replace, so the container holds one
		// tab fragment at a time.
		ft.add(R.id.fl_main_container, monthDealDetailFragment).commit();
		
	}
	
	/**
	 * 显示成交商明细
	 */
	private void switchMonthDealDetailFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();

		MonthDealDetailFragment monthDealDetailFragment = new MonthDealDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("timeStr", timeStr);	//月份
		bundle.putInt("num", num);
		monthDealDetailFragment.setArguments(bundle);

		// A new detail fragment reloads its data from the server each time this tab is chosen.
		ft.replace(R.id.fl_main_container, monthDealDetailFragment).commit();
	}
	
	/**
	 * 显示成交柱状图
	 */
	private void switchMonthDealPicFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		
		MonthDealPicFragment monthDealPicFragment = new MonthDealPicFragment();
		Bundle bundle = new Bundle();
		bundle.putString("timeStr", timeStr);
		bundle.putInt("num", num);
		monthDealPicFragment.setArguments(bundle);

		// The chart fragment reads statList and size when created, so it shows a chart only after
		// the detail tab has loaded rows.
		ft.replace(R.id.fl_main_container, monthDealPicFragment).commit();
	}
	


}
