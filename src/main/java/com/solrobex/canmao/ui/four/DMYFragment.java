/*
 * Shared base for the day, month and year summary fragments. initView binds the date bar, the four
 * summary rows and their value labels from the inflated view. initContent builds zero-padded
 * number lists for the date wheels, then calls the subclass's setListener. setView fills the six
 * values from a ShopStatDisplay. A subclass must call initView before setDate or setView, since
 * both write to the bound labels.
 */
package com.solrobex.canmao.ui.four;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrobex.canmao.R;
import com.solrobex.canmao.model.ShopStatDisplay;
import com.solrobex.canmao.ui.BaseFragment;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.wheel.WheelView;

import java.util.Calendar;

/**
 * Base of the day, month and year summaries (common_day_month_year): the ‹ date › bar, the
 * time_picker wheels and the deal, order, product and buyer rows.
 */
public abstract class DMYFragment extends BaseFragment {

	/** Base date "yyyy-MM-dd ..." the offsets count from; the centre label; the › label. */
	public String timeStr, dateStr, dateRightStr;
	public TextView showTimeTV, showDateTV, showTimeRightTV;
	/** Dates as yyyyMMdd, yyyyMM or yyyy ints, so they compare in calendar order. */
	public int selectTime, createdTimestamp, curr;
	/**
	 * This is the earliest year on the year wheel; a subclass can change it before initContent
	 * runs.
	 */
	public int minYear = 2010;

	public WheelView yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel, secondWheel;
	public String[] yearContent, monthContent, dayContent, hourContent, minuteContent, secondContent;

	public ShopStatDisplay dayDisplay, monthDisplay, yearDisplay;
	public LinearLayout fourDealLayout, fourOrderLayout, fourProductLayout, fourBuyerLayout;
	public ImageView rightIV4;

	private TextView dealAmountTV, dealNumTV, orderAmountTV, orderNumTV, productNumTV, buyerNumTV;

	public void initView(View view) {
		showTimeTV = (TextView) view.findViewById(R.id.show_time_textview);
		showDateTV = (TextView) view.findViewById(R.id.show_date_textview);
		showTimeRightTV = (TextView) view.findViewById(R.id.show_time_right_textview);
		fourDealLayout = (LinearLayout) view.findViewById(R.id.four_deal_layout);
		fourOrderLayout = (LinearLayout) view.findViewById(R.id.four_order_layout);
		fourProductLayout = (LinearLayout) view.findViewById(R.id.four_product_layout);
		fourBuyerLayout = (LinearLayout) view.findViewById(R.id.four_buyer_layout);
		rightIV4 = (ImageView) view.findViewById(R.id.right_imageview4);
		dealAmountTV = (TextView) view.findViewById(R.id.fout_deal_total_amount_textview);
		dealNumTV = (TextView) view.findViewById(R.id.four_deal_total_order_number_textview);
		orderAmountTV = (TextView) view.findViewById(R.id.four_order_total_amount_textview);
		orderNumTV = (TextView) view.findViewById(R.id.four_order_total_order_number_textview);
		productNumTV = (TextView) view.findViewById(R.id.four_product_number_textview);
		buyerNumTV = (TextView) view.findViewById(R.id.four_buyer_add_number_textview);
	}

	/** Fills the wheel contents, then lets the subclass bind its listeners. */
	public void initContent() {
		// Years run from minYear to ten years past the current year. With minYear 2010 and current
		// year Y, that gives Y - 2010 + 11 entries.
		int lastYear = Calendar.getInstance().get(Calendar.YEAR) + 10;
		yearContent = numbers(minYear, lastYear);
		monthContent = numbers(1, 12);
		// Days always run to 31; this list does not change with the month.
		dayContent = numbers(1, 31);
		hourContent = numbers(0, 23);
		minuteContent = numbers(0, 59);
		secondContent = numbers(0, 59);
		// setListener runs only after every array is filled, so the listeners can read them.
		setListener();
	}

	private static String[] numbers(int from, int to) {
		String[] values = new String[to - from + 1];
		for (int i = 0; i < values.length; i++) {
			// "%02d" pads single digits, so 5 becomes "05"; four-digit years stay as they are.
			values[i] = String.format("%02d", from + i);
		}
		return values;
	}

	public abstract void setListener();

	/** The ‹ label and the centre date. */
	public void setDate(String time, String date) {
		showTimeTV.setText(time);
		showDateTV.setText(date);
	}

	public void setView(ShopStatDisplay display) {
		// Amount fields go through toDivision100 before display; counts are shown as they are,
		// with a unit.
		dealAmountTV.setText("¥" + CommonMethod.toDivision100(orZero(display.bargainOrderAmount)));
		// A null field shows as 0: a missing bargainOrderNum gives "0单".
		dealNumTV.setText(orZero(display.bargainOrderNum) + "单");
		orderAmountTV.setText("¥" + CommonMethod.toDivision100(orZero(display.createdOrderAmount)));
		orderNumTV.setText(orZero(display.createdOrderNum) + "单");
		productNumTV.setText(orZero(display.bargainProductNum) + "份");
		buyerNumTV.setText(orZero(display.buyerIncrement) + "人");
	}

	/** No data: every row shows zero. */
	public void setView() {
		// A fresh ShopStatDisplay is passed in; any field left null shows as 0.
		setView(new ShopStatDisplay());
	}

	private static int orZero(Integer value) {
		return value == null ? 0 : value;
	}
}
