/*
 * Shows a shop's platform statistics for one month, lets the user page back and forth a month at a
 * time or jump to a picked month, and opens detail screens for the month shown. The shown month is
 * the base date timeStr at offset num+1, so num = -1 means timeStr's own month, and the previous
 * and next labels show offsets num and num+2. Each change of month updates num, timeStr, dateStr
 * and selectTime, then calls shopTotalMonth. Its reply comes back through httpResponse to
 * shopTotalMonthHandler, which parses it with Gson into monthDisplay and refreshes the view. The
 * shop's creation month, createdTimestamp, and the current month, both yyyyMM numbers, decide
 * which paging buttons are visible.
 */
package com.solrobex.canmao.ui.four.newversion;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;

import com.solrobex.canmao.R;
import com.solrobex.canmao.model.ShopStatDisplay;
import com.solrobex.canmao.ui.four.DMYFragment;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.CountUrlUtil;
import com.solrobex.canmao.utils.TimeUtil;
import com.solrobex.canmao.utils.wheel.StrericWheelAdapter;
import com.solrobex.canmao.utils.wheel.WheelView;
import com.google.gson.Gson;

import java.util.Calendar;

public class PlatformMonthFragment extends DMYFragment {
	/**
	 * Offset passed to the TimeUtil month helpers. The start value -1 makes the shown offset num+1
	 * equal 0, which is timeStr itself. The previous button decrements it and the next button
	 * increments it.
	 */
	private int num = -1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.month_fragment, null);
		if(getActivity()!=null){
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		initView(view);
		// Read as epoch seconds and reduced to a yyyyMM integer, so months compare as plain
		// numbers with selectTime and curr.
		createdTimestamp = sp.getInt("CREATEDTIMESTAMP",0);
		createdTimestamp = Integer.parseInt(TimeUtil.getTimestampForString(createdTimestamp,"yyyyMM"));
		selectTime = Integer.parseInt(TimeUtil.getTimestampForString(System.currentTimeMillis()/1000,"yyyyMM"));
		timeStr = TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy-MM-dd hh:mm");
		dateStr = TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy年MM月");
		// A shop created this month has no earlier month to page to, so the previous button is
		// hidden. Both branches set the same labels.
		if(selectTime == createdTimestamp){
			showTimeTV.setVisibility(View.GONE);
			setDate(TimeUtil.getChangeDateStrByDateInt("MM月", Calendar.MONTH, num), TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy年MM月"));
		}else{
			showTimeTV.setVisibility(View.VISIBLE);
			setDate(TimeUtil.getChangeDateStrByDateInt("MM月", Calendar.MONTH, num), TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy年MM月"));
		}
		// With num = -1 this fetches offset 0, the current month held in timeStr.
		shopTotalMonth();
		initContent();
		return view;
	}
	
	@Override
	public void setListener() {
		// Tracing from num = -1, a click gives num = -2. The shown month becomes offset -1, the
		// previous label offset -2 and the next label offset 0. The previous button hides once the
		// month its label names (offset num) is earlier than the creation month. The next button
		// is always shown because a step back leaves a later month.
		showTimeTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				num--;
				dateStr =TimeUtil.getSpecifiedMonth3Before(timeStr, num+1);
				dateRightStr = TimeUtil.getSpecifiedMonthBefore(timeStr, num+2);
				showTimeTV.setText(TimeUtil.getSpecifiedMonthBefore(timeStr, num));
				selectTime = Integer.parseInt(TimeUtil.getSpecifiedMonth2Before(timeStr, num));
				if(selectTime < createdTimestamp){
					showTimeTV.setVisibility(View.GONE);
				}else{
					showTimeTV.setVisibility(View.VISIBLE);
				}
				showDateTV.setText(dateStr);
				showTimeRightTV.setVisibility(View.VISIBLE);
				showTimeRightTV.setText(dateRightStr);
				shopTotalMonth();
			}
		});
		showDateTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Builds a six-wheel picker preset to the current date and time. The year index is
				// currYear - minYear, so yearContent must start at minYear. Month and day use
				// value - 1 as a zero-based index, while hour, minute and second index directly.
				View timepickerview = LayoutInflater.from(getActivity()).inflate(R.layout.time_picker, null);
				Calendar calendar = Calendar.getInstance();
				int currYear = calendar.get(Calendar.YEAR);
				int currMonth = calendar.get(Calendar.MONTH ) + 1;
				int currDay = calendar.get(Calendar.DAY_OF_MONTH);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int minute = calendar.get(Calendar.MINUTE);
				int second = calendar.get(Calendar.SECOND);
				yearWheel  = (WheelView) timepickerview.findViewById(R.id.yearwheel);
				monthWheel = (WheelView) timepickerview.findViewById(R.id.monthwheel);
				dayWheel   = (WheelView) timepickerview.findViewById(R.id.daywheel);
				hourWheel = (WheelView) timepickerview.findViewById(R.id.hourwheel);
				minuteWheel = (WheelView) timepickerview.findViewById(R.id.minutewheel);
				secondWheel = (WheelView) timepickerview.findViewById(R.id.secondwheel);
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setView(timepickerview);
				yearWheel.setAdapter(new StrericWheelAdapter(yearContent));
				yearWheel.setCurrentItem(currYear - minYear );
				yearWheel.setCyclic(true);
				yearWheel.setInterpolator(new AnticipateOvershootInterpolator());
				monthWheel.setAdapter(new StrericWheelAdapter(monthContent));
				monthWheel.setCurrentItem(currMonth - 1);
				monthWheel.setCyclic(true);
				monthWheel.setInterpolator(new AnticipateOvershootInterpolator());
				dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
				dayWheel.setCurrentItem(currDay - 1);
				dayWheel.setCyclic(true);
				dayWheel.setInterpolator(new AnticipateOvershootInterpolator());
				hourWheel.setAdapter(new StrericWheelAdapter(hourContent));
				hourWheel.setCurrentItem(hour);
				hourWheel.setCyclic(true);
				hourWheel.setInterpolator(new AnticipateOvershootInterpolator());
				minuteWheel.setAdapter(new StrericWheelAdapter(minuteContent));
				minuteWheel.setCurrentItem(minute );
				minuteWheel.setCyclic(true);
				minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());
				secondWheel.setAdapter(new StrericWheelAdapter(secondContent));
				secondWheel.setCurrentItem(second);
				secondWheel.setCyclic(true);
				secondWheel.setInterpolator(new AnticipateOvershootInterpolator());
				builder.setTitle("选取时间");
				builder.setPositiveButton("确  定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						StringBuffer sb = new StringBuffer();
						StringBuffer dmySB =new StringBuffer();
						StringBuffer dmSB =new StringBuffer();
						StringBuffer dateSB =new StringBuffer();
						sb.append(yearWheel.getCurrentItemValue()).append("-")
						.append(monthWheel.getCurrentItemValue()).append("-")
						.append(dayWheel.getCurrentItemValue());
						sb.append(" ");
						sb.append(hourWheel.getCurrentItemValue()).append(":")
						.append(minuteWheel.getCurrentItemValue()).append(":")
						.append(secondWheel.getCurrentItemValue());
						// timeStr becomes the picked year-month-day, and dateStr its year-month
						// label. The previous button's label is offset -1 from that date.
						dateSB.append(yearWheel.getCurrentItemValue()).append("-")
						.append(monthWheel.getCurrentItemValue()).append("-")
						.append(dayWheel.getCurrentItemValue());

						dmySB.append(yearWheel.getCurrentItemValue()).append("年")
						.append(monthWheel.getCurrentItemValue()).append("月");

						dmSB.append(TimeUtil.getSpecifiedMonthBefore(dateSB.toString(), -1));
						timeStr = dateSB.toString();
						dateStr = dmySB.toString();
						showDateTV.setText(dmySB.toString());
						showTimeTV.setText(dmSB.toString());
						// Joins the year and month wheel texts into one number. It orders
						// correctly against createdTimestamp and curr only when the month text has
						// two digits, as yyyyMM requires.
						selectTime = Integer.parseInt(yearWheel.getCurrentItemValue().toString()+monthWheel.getCurrentItemValue().toString());
						curr = Integer.parseInt(TimeUtil.getTimestampForString(System.currentTimeMillis()/1000,"yyyyMM"));
						// a month outside the shop's lifetime falls back to the current month
						if(selectTime < createdTimestamp || selectTime>curr){
							timeStr = TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy-MM-dd hh:mm");
							dateStr = TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy年MM月");
							num = -1;
							selectTime = curr;
							showDateTV.setText(TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy年MM月"));
							showTimeTV.setText(TimeUtil.getSpecifiedMonthBefore(timeStr, num));
						}else{
							showDateTV.setText(dmySB.toString());
							showTimeTV.setText(dmSB.toString());
						}
						// The previous button shows only above the creation month and the next
						// button only below the current month, so at either bound the matching
						// button hides.
						showTimeTV.setVisibility(selectTime > createdTimestamp ? View.VISIBLE : View.GONE);
						showTimeRightTV.setVisibility(selectTime < curr ? View.VISIBLE : View.GONE);
						// Every confirmed pick resets paging to offset 0 from timeStr, whether or
						// not the fallback ran.
						num = -1;
						// With num at -1 the next label is offset 1 and the request below fetches
						// offset 0, which is the picked month or the fallback month.
						showTimeRightTV.setText(TimeUtil.getSpecifiedMonthBefore(timeStr, num+2));
						shopTotalMonth();
						dialog.cancel();
					}
				});
				builder.show();
			}
		});
		showTimeRightTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tracing from num = -2, a click gives num = -1 and the shown month returns to
				// offset 0. selectTime is the shown month, and the next button hides only when it
				// equals the current month. The previous button is always shown after stepping
				// forward.
				num++;
				dateStr = TimeUtil.getSpecifiedMonth3Before(timeStr, num+1);
				dateRightStr = TimeUtil.getSpecifiedMonthBefore(timeStr, num+2);
				showTimeTV.setText(TimeUtil.getSpecifiedMonthBefore(timeStr, num));
				selectTime = Integer.parseInt(TimeUtil.getSpecifiedMonth2Before(timeStr, num+1));
				curr = Integer.parseInt(TimeUtil.getTimestampForString(System.currentTimeMillis()/1000,"yyyyMM"));
				if(selectTime < curr || selectTime > curr){
					showTimeRightTV.setVisibility(View.VISIBLE);
				}else{
					showTimeRightTV.setVisibility(View.GONE);
				}
				showTimeTV.setVisibility(View.VISIBLE);
				showDateTV.setText(dateStr);
				showTimeRightTV.setText(dateRightStr);
				shopTotalMonth();
			}
		});
		
		// Each detail screen is handed the current figures, base date, label and offset, so it
		// opens on the month shown here. Nothing starts while the fragment is detached.
		fourDealLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getActivity()!=null)
				CommonMethod.startCommonActivity(getActivity(), monthDisplay, timeStr, dateStr, num, PlatformMonthDealActivity.class);
			}
		});
		fourOrderLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getActivity()!=null)
				CommonMethod.startCommonActivity(getActivity(), monthDisplay, timeStr, dateStr, num, PlatformMonthOrderActivity.class);
			}
		});
		fourProductLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getActivity()!=null)
				CommonMethod.startCommonActivity(getActivity(), monthDisplay, timeStr, dateStr, num, PlatformMonthProductActivity.class);
			}
		});
		fourBuyerLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getActivity()!=null)
				CommonMethod.startCommonActivity(getActivity(), monthDisplay, timeStr, dateStr, num, PlatformMonthBuyerActivity.class);
			}
		});
	}
	
	private void shopTotalMonth(){
		// Requests offset num+1 from timeStr. The action code CountUrlUtil.API_SHOP_TOTAL_MONTH must match the case in
		// httpResponse.
		String url = CountUrlUtil.getShopTotalMonthUrl(sp.getInt("SHOPID", 0), Integer.valueOf(TimeUtil.getSpecifiedMonth2Before(timeStr, num+1)), CountUrlUtil.Platform);
		httpGetRequest(url, CountUrlUtil.API_SHOP_TOTAL_MONTH);
	}
	@Override
	public void httpResponse(String result, int action) {
		super.httpResponse(result, action);
		// Replies for any other action get no handling here beyond the parent call.
		switch (action) {
		case CountUrlUtil.API_SHOP_TOTAL_MONTH:
			shopTotalMonthHandler(result);
			break;

		default:
			break;
		}
	}
	private void shopTotalMonthHandler(String result){
		Gson gson = new Gson();
		// monthDisplay is replaced even when parsing yields null. The view is refreshed only for a
		// non-null result, so the earlier figures stay on screen while the detail screens would
		// receive null.
		monthDisplay = gson.fromJson(result, ShopStatDisplay.class);
		if(monthDisplay != null){
			setView(monthDisplay);
		}
	}

	@Override
	public void httpNoData(int action) {
		// Clears the figures and drops monthDisplay, so a detail screen opened next is not handed
		// the previous month's data.
		setView();
		monthDisplay = null;
	}
	
	
}
