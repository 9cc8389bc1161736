/*
 * Fills a shared statistics header (date, order count, amount and buyer count labels) from a
 * ShopStatDisplay. The five TextView fields are first bound to the activity's own layout in
 * onCreate, or later bound through initHeadView(View) to a separately inflated header. One of the
 * setHead methods then writes into whichever views were bound last. A subclass that replaces the
 * content view must rebind with initHeadView(View) before calling a setter, or the text goes to
 * views that are no longer shown.
 */
package com.solrobex.canmao.ui.four;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrobex.canmao.R;
import com.solrobex.canmao.model.ShopStatDisplay;
import com.solrobex.canmao.ui.BaseActivity;
import com.solrobex.canmao.utils.CommonMethod;

public class DMYItemActivity extends BaseActivity {
	
	/**
	 * Public so subclasses can reach them; noonTV is bound but no method here writes to it.
	 */
	public TextView dateTV,noonTV,totalOrderNumberTV,totalAmountTV,totalBuyerTV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_dmy_item_head);
		initHeadView();
	}
	

	public void initHeadView() {
		dateTV=(TextView) findViewById(R.id.date_textview);
		noonTV=(TextView) findViewById(R.id.noon_textview);
		totalOrderNumberTV=(TextView) findViewById(R.id.total_order_number_textview);
		totalAmountTV=(TextView) findViewById(R.id.total_amount_textview);
		totalBuyerTV=(TextView) findViewById(R.id.total_buyer_number_textview);
	}
	
	public void initHeadView(View view) {
		dateTV=(TextView) view.findViewById(R.id.date_textview);
		noonTV=(TextView) view.findViewById(R.id.noon_textview);
		totalOrderNumberTV=(TextView) view.findViewById(R.id.total_order_number_textview);
		totalAmountTV=(TextView) view.findViewById(R.id.total_amount_textview);
		totalBuyerTV=(TextView) view.findViewById(R.id.total_buyer_number_textview);
	}
	
	/**
	 * date must be non-null, and an empty date keeps the previous date text. A null display, or a
	 * null count or amount, leaves that label unchanged rather than clearing it.
	 */
	public void setHeadDealView(String date,ShopStatDisplay shopStatDisplay) {
		if (date.length()>0) {
			dateTV.setText(date);
		}
		
		if (shopStatDisplay!=null&&shopStatDisplay.bargainOrderNum!=null) {
			totalOrderNumberTV.setText(shopStatDisplay.bargainOrderNum+"单");
		}
		
		if (shopStatDisplay!=null&&shopStatDisplay.bargainOrderAmount!=null) {
			// The raw amount goes through CommonMethod.toDivision100 before the ¥ sign is
			// prefixed.
			totalAmountTV.setText("¥"+CommonMethod.toDivision100(shopStatDisplay.bargainOrderAmount));
		}
		
	}
	
	public void setHeadOrderView(String date,ShopStatDisplay shopStatDisplay) {
		if (date.length()>0) {
			dateTV.setText(date);
		}
		
		if (shopStatDisplay!=null&&shopStatDisplay.createdOrderNum!=null) {
			totalOrderNumberTV.setText(shopStatDisplay.createdOrderNum+"单");
		}
		
		if (shopStatDisplay!=null&&shopStatDisplay.createdOrderAmount!=null) {
			totalAmountTV.setText("¥"+CommonMethod.toDivision100(shopStatDisplay.createdOrderAmount));
		}
		
	}
	
	/**
	 * Pairs the product count (suffix 份) with bargainOrderAmount, the same amount the deal header
	 * shows.
	 */
	public void setHeadProductView(String date,ShopStatDisplay shopStatDisplay) {
		if (date.length()>0) {
			dateTV.setText(date);
		}
		
		if (shopStatDisplay!=null&&shopStatDisplay.bargainProductNum!=null) {
			totalOrderNumberTV.setText(shopStatDisplay.bargainProductNum+"份");
		}
		
		if (shopStatDisplay!=null&&shopStatDisplay.bargainOrderAmount!=null) {
			totalAmountTV.setText("¥"+CommonMethod.toDivision100(shopStatDisplay.bargainOrderAmount));
		}
		
	}

	/**
	 * Hides the count and amount labels and shows the buyer label. No setter here makes those
	 * labels visible again, so a header switched to buyer mode stays that way.
	 */
	public void setHeadBuyerView(String date,
			ShopStatDisplay shopStatDisplay) {

		if (date.length()>0) {
			dateTV.setText(date);
		}
		totalOrderNumberTV.setVisibility(View.GONE);
		totalAmountTV.setVisibility(View.GONE);
		totalBuyerTV.setVisibility(View.VISIBLE);
		// A missing buyerIncrement shows "0人" instead of leaving stale text, unlike the other
		// setters.
		if (shopStatDisplay!=null&&shopStatDisplay.buyerIncrement!=null) {
			totalBuyerTV.setText(shopStatDisplay.buyerIncrement+"人");
		} else {
			totalBuyerTV.setText("0人");
		}
		
	}

	
}
