/*
 * Hosts two tabs for one month's buyers, a detail list and a chart, under a header filled from the
 * display and dateStr extras. Tab fragments get timeStr and num as arguments and go in
 * fl_main_container, with white marking the shown tab and grey the other. It also holds statList
 * and size, which PersonMonthBuyerDetailFragment writes after each reply.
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

public class PersonMonthBuyerActivity extends DMYItemActivity {

	private FragmentManager fm;
	private FragmentTransaction ft;
	private TextView detailTV, picTV;
	
	/**
	 * statList is set to the detail fragment's own list object, so later changes to that list show
	 * here too. size is raised to the largest buyerIncrement seen and never lowered: increments 3,
	 * 7 and 5 leave 7, even after a refresh.
	 */
	public List<ShopStatDisplay> statList;
	public int size = 0;
	public String timeStr;
	/**
	 * Starts at -1, but onCreate replaces it; a missing num extra gives 0.
	 */
	public int num = -1;

	private ShopStatDisplay display;
	private String dateStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.month_deal);
		sp = CommonMethod.initSharedPreferences(this, sp);
		
		display=(ShopStatDisplay) getIntent().getSerializableExtra("display");
		timeStr=getIntent().getStringExtra("timeStr");
		dateStr=getIntent().getStringExtra("dateStr");
		num=getIntent().getIntExtra("num", 0);


		initTop();
		initHeadView();
		setHeadBuyerView(dateStr,display);
		// Must run before the restore check below, which recolors the tab views set up here.
		initView();
		// A recreated activity gets its shown tab fragment back, so only a first start adds one,
		// and the restored tab is highlighted.
		if (savedInstanceState == null) {
			initFragment();
		} else if (getSupportFragmentManager().findFragmentById(R.id.fl_main_container) instanceof PersonMonthBuyerPicFragment) {
			detailTV.setBackgroundResource(R.color.four_tab_grey);
			picTV.setBackgroundResource(R.color.white);
		}
	}

	private void initTop() {
		initTopBar();
		initCenterTV(R.string.person_count_buyer);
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
		this.picTV = (TextView) this.findViewById(R.id.product_pic_textview);
		detailTV.setBackgroundResource(R.color.white);
		picTV.setBackgroundResource(R.color.four_tab_grey);
		setListener();
	}

	private void setListener() {
		detailTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click builds a new fragment, so clicking the tab already shown reloads it;
				// both tabs get the same timeStr and num.
				switchMonthBuyerDetailFragment();
				detailTV.setBackgroundResource(R.color.white);
				picTV.setBackgroundResource(R.color.four_tab_grey);
			}
		});

		picTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchMonthBuyerPicFragment();
				detailTV.setBackgroundResource(R.color.four_tab_grey);
				picTV.setBackgroundResource(R.color.white);
			}
		});
	}

	/**
	 * Uses add because the container is empty on a first start; onCreate calls this only without
	 * saved state, since a recreated activity already has its fragment.
	 */
	private void initFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PersonMonthBuyerDetailFragment myFragment = new  PersonMonthBuyerDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("timeStr", timeStr);
	    bundle.putInt("num", num);
	    myFragment.setArguments(bundle);
		ft.add(R.id.fl_main_container,myFragment).commit();
	}

	private void switchMonthBuyerDetailFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PersonMonthBuyerDetailFragment myFragment =new PersonMonthBuyerDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("timeStr", timeStr);
	    bundle.putInt("num", num);
	    myFragment.setArguments(bundle);
		ft.replace(R.id.fl_main_container, myFragment).commit();
	}

	private void switchMonthBuyerPicFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		PersonMonthBuyerPicFragment myFragment =new PersonMonthBuyerPicFragment();
		Bundle bundle = new Bundle();
		bundle.putString("timeStr", timeStr);
	    bundle.putInt("num", num);
	    myFragment.setArguments(bundle);
		ft.replace(R.id.fl_main_container,myFragment).commit();
	}

}
