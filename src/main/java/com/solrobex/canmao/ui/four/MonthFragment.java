/*
 * Shows one month's shop statistics, with a previous-month button on the left, the chosen month in
 * the centre and a next-month button on the right, and lets the user step between months or pick
 * one from a wheel dialog. All three labels come from the base date timeStr plus the offset num:
 * the left uses offset num, the centre num+1 and the right num+2, so the starting num of -1
 * centres the base month itself. Every change of month updates these fields and then calls
 * shopTotalMonth, whose reply comes back through httpResponse and fills the view via setView.
 * Months are compared as yyyyMM integers against the shop's creation month and the current month
 * to decide which arrows stay visible. The four summary panels pass monthDisplay, timeStr, dateStr
 * and num on to detail activities.
 */
package com.solrobex.canmao.ui.four;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;

import com.solrobex.canmao.R;
import com.solrobex.canmao.model.ShopStatDisplay;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.CountUrlUtil;
import com.solrobex.canmao.utils.TimeUtil;
import com.solrobex.canmao.utils.wheel.StrericWheelAdapter;
import com.solrobex.canmao.utils.wheel.WheelView;
import com.google.gson.Gson;

import java.util.Calendar;

/**
 * 
 * 底部4
 *
 */
public class MonthFragment extends DMYFragment{
	/**
	 *       控制选择时间(月)点 加或减该值
	 */
	private  int num=-1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.month_fragment, null);
		// sp is only initialised while an activity is attached, yet it is read unconditionally a
		// few lines below, so this method needs an attached activity.
		if(getActivity()!=null)
		    sp=CommonMethod.initSharedPreferences(getActivity(), sp);
		initView(view);
		// The stored creation time is in seconds and is reduced to a yyyyMM integer, so that whole
		// months compare with < and >; a timestamp in March 2023, for example, becomes 202303. A
		// missing key reads as 0.
		createdTimestamp=sp.getInt("CREATEDTIMESTAMP", 0);
		createdTimestamp=Integer.parseInt(TimeUtil.getTimestampForString(createdTimestamp, "yyyyMM"));
		// selectTime and timeStr both start at the current moment, and timeStr is the base date
		// that every later month offset is applied to.
		selectTime=Integer.parseInt(TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyyMM"));
		timeStr=TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy-MM-dd hh:mm");
		dateStr=TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy年MM月");
		// When the shop was created in the current month there is no earlier month to step back
		// to, so the left button is hidden; both branches fill the labels in the same way.
		if (selectTime==createdTimestamp) {
			showTimeTV.setVisibility(View.GONE);
			setDate(TimeUtil.getChangeDateStrByDateInt("MM月",2, num),TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy年MM月"));
		}else {
			showTimeTV.setVisibility(View.VISIBLE);
			setDate(TimeUtil.getChangeDateStrByDateInt("MM月",2, num),TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy年MM月"));
		}
		shopTotalMonth();
		initContent();
		return view;
	}

	@Override
	public void setListener() {
		// Steps back one month by decreasing num, which shifts all three offsets: num going from
		// -1 to -2 centres offset -1, with the left button at -2 and the right at 0.
		showTimeTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				num--;
				dateStr=TimeUtil.getSpecifiedMonth3Before(timeStr,num+1);
				dateRightStr=TimeUtil.getSpecifiedMonthBefore(timeStr,num+2);
				showTimeTV.setText(TimeUtil.getSpecifiedMonthBefore(timeStr, num));
				// This check uses the left button's own month (offset num), not the centre, so the
				// button hides once another step would go before the creation month.
				selectTime=Integer.parseInt(TimeUtil.getSpecifiedMonth2Before(timeStr, num));
				if (selectTime<createdTimestamp) {
					showTimeTV.setVisibility(View.GONE);
				}else {
					showTimeTV.setVisibility(View.VISIBLE);
				}
				showDateTV.setText(dateStr);
				// After a step back there is always a later month, so the right button is shown.
				showTimeRightTV.setVisibility(View.VISIBLE);
				showTimeRightTV.setText(dateRightStr);
				shopTotalMonth();
			}
		});
		
		// Opens a dialog with year, month, day, hour, minute and second wheels, all set to the
		// current moment.
		showDateTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				View	view=LayoutInflater.from(getActivity()).inflate(R.layout.time_picker, null);
				Calendar calendar= Calendar.getInstance();
				int curYear = calendar.get(Calendar.YEAR);
				int curMonth = calendar.get(Calendar.MONTH)+1;
				int curDay = calendar.get(Calendar.DAY_OF_MONTH);
				int curHour=calendar.get(Calendar.HOUR_OF_DAY);
				int curMinute=calendar.get(Calendar.MINUTE);
				int curSecond=calendar.get(Calendar.SECOND);
				yearWheel = (WheelView) view.findViewById(R.id.yearwheel);
				monthWheel = (WheelView) view.findViewById(R.id.monthwheel);
				dayWheel = (WheelView) view.findViewById(R.id.daywheel);
				hourWheel=(WheelView) view.findViewById(R.id.hourwheel);
				minuteWheel=(WheelView) view.findViewById(R.id.minutewheel);
				secondWheel=(WheelView) view.findViewById(R.id.secondwheel);
				AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
				builder.setView(view);
				
				yearWheel.setAdapter(new StrericWheelAdapter(yearContent));
				// Wheel items are indexed from minYear, so this index only lands on the current
				// year if yearContent starts at minYear.
				yearWheel.setCurrentItem(curYear - minYear);	//初始化时显示的数据
				yearWheel.setCyclic(true);
				yearWheel.setInterpolator(new AnticipateOvershootInterpolator());
				
				monthWheel.setAdapter(new StrericWheelAdapter(monthContent));
				// Calendar months and days of the month count from 1, while hours, minutes and
				// seconds count from 0, which is why only the month and day wheels subtract 1.
				monthWheel.setCurrentItem(curMonth - 1);
				monthWheel.setCyclic(true);
				monthWheel.setInterpolator(new AnticipateOvershootInterpolator());
				
				dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
				dayWheel.setCurrentItem(curDay - 1);
				dayWheel.setCyclic(true);
				dayWheel.setInterpolator(new AnticipateOvershootInterpolator());
				
				hourWheel.setAdapter(new StrericWheelAdapter(hourContent));
				hourWheel.setCurrentItem(curHour);
				hourWheel.setCyclic(true);
				hourWheel.setInterpolator(new AnticipateOvershootInterpolator());
				
				minuteWheel.setAdapter(new StrericWheelAdapter(minuteContent));
				minuteWheel.setCurrentItem(curMinute);
				minuteWheel.setCyclic(true);
				minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());
				
				secondWheel.setAdapter(new StrericWheelAdapter(secondContent));
				secondWheel.setCurrentItem(curSecond);
				secondWheel.setCyclic(true);
				secondWheel.setInterpolator(new AnticipateOvershootInterpolator());
				builder.setTitle("选取时间");
				
				builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StringBuffer sb = new StringBuffer();
						StringBuffer dmySB=new StringBuffer();
						StringBuffer dmSB=new StringBuffer();
						StringBuffer dateSB=new StringBuffer();
						sb.append(yearWheel.getCurrentItemValue()).append("-").
								append(monthWheel.getCurrentItemValue()).append("-").
								append(dayWheel.getCurrentItemValue());
						sb.append(" ");
						sb.append(hourWheel.getCurrentItemValue()).append(":").
								append(minuteWheel.getCurrentItemValue()).append(":").
								append(secondWheel.getCurrentItemValue());
						// dateSB becomes the new base date in year-month-day form and dmySB the
						// centre label; dmSB is offset -1 from dateSB and labels the left button.
						dateSB.append(yearWheel.getCurrentItemValue()).append("-").
						append(monthWheel.getCurrentItemValue()).append("-").
						append(dayWheel.getCurrentItemValue());
						dmySB.append(yearWheel.getCurrentItemValue()).append("年").
								append(monthWheel.getCurrentItemValue()).append("月");
						dmSB.append(TimeUtil.getSpecifiedMonthBefore(dateSB.toString(), -1));
						timeStr=dateSB.toString();
						dateStr=dmySB.toString();
						showDateTV.setText(dmySB.toString());
						showTimeTV.setText(dmSB);
						// The year and month strings are concatenated and then parsed, so the
						// result only matches the yyyyMM form when the month value has two digits;
						// for example, 2023 and 03 give 202303.
						selectTime=Integer.parseInt(yearWheel.getCurrentItemValue().toString()+monthWheel.getCurrentItemValue().toString());
						curr=Integer.parseInt(TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyyMM"));
						// A month before the shop's creation or after the current month is
						// rejected, and every field falls back to the current month with num at
						// -1, as on first display.
						if (selectTime<createdTimestamp||selectTime>curr) {
							timeStr=TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy-MM-dd hh:mm");
							dateStr=TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy年MM月");
							num=-1;
							selectTime=curr;
							showDateTV.setText(TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy年MM月"));
							showTimeTV.setText(TimeUtil.getSpecifiedMonthBefore(timeStr,num));
						}else {
							showDateTV.setText(dmySB.toString());
							showTimeTV.setText(dmSB);
						}
						// The left arrow shows only after the creation month and the right arrow
						// only before the current month, so at either end the matching arrow
						// disappears.
						showTimeTV.setVisibility(selectTime>createdTimestamp ? View.VISIBLE : View.GONE);
						showTimeRightTV.setVisibility(selectTime<curr ? View.VISIBLE : View.GONE);
						// num is reset in both branches, so offset num+1 = 0 queries the base
						// month itself and the right button shows the month after it.
						num=-1;
						showTimeRightTV.setText(TimeUtil.getSpecifiedMonthBefore(timeStr,num+2));
						shopTotalMonth();
						dialog.cancel();
					}
				});
				builder.show();
			}
		});
		// Steps forward one month, mirroring the left button; afterwards the left button is always
		// shown, because an earlier month now exists.
		showTimeRightTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				num++;
				dateStr=TimeUtil.getSpecifiedMonth3Before(timeStr,num+1);
				dateRightStr=TimeUtil.getSpecifiedMonthBefore(timeStr,num+2);
				showTimeTV.setText(TimeUtil.getSpecifiedMonthBefore(timeStr, num));
				selectTime=Integer.parseInt(TimeUtil.getSpecifiedMonth2Before(timeStr,num+1));
				curr=Integer.parseInt(TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyyMM"));
				// With | both comparisons run, and the test is simply selectTime != curr. The
				// right button hides when the centre month (offset num+1) is the current month.
				if (selectTime<curr|selectTime>curr) {
					showTimeRightTV.setVisibility(View.VISIBLE);
				}else {
					showTimeRightTV.setVisibility(View.GONE);
				}
				showTimeTV.setVisibility(View.VISIBLE);
				showDateTV.setText(dateStr);
				showTimeRightTV.setText(dateRightStr);
				shopTotalMonth();
			}
		});
		
		// Each panel opens its own detail activity with the loaded stats and the same base date
		// and offset, so that activity can query the same centred month.
		fourDealLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (getActivity()!=null)
					CommonMethod.startCommonActivity(getActivity(), monthDisplay, timeStr, dateStr, num, MonthDealActivity.class);
			}
		});
		fourOrderLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (getActivity()!=null)
					CommonMethod.startCommonActivity(getActivity(), monthDisplay, timeStr, dateStr, num, MonthOrderActivity.class);
			}
		});
		fourProductLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (getActivity()!=null)
				CommonMethod.startCommonActivity(getActivity(), monthDisplay, timeStr, dateStr, num, MonthProductActivity.class);
			}
		});
		fourBuyerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (getActivity()!=null)
					CommonMethod.startCommonActivity(getActivity(), monthDisplay, timeStr, dateStr, num, MonthBuyerActivity.class);
			}
		});
	}

	
	// 查询店铺每月的统计数据
		private void shopTotalMonth()
		{
			// Queries the centred month (offset num+1 from timeStr) under action CountUrlUtil.API_SHOP_TOTAL_MONTH, which
			// httpResponse routes back to shopTotalMonthHandler.
			httpGetRequest(CountUrlUtil.getShopTotalMonthUrl(sp.getInt("SHOPID", 0),Integer.valueOf(TimeUtil.getSpecifiedMonth2Before(timeStr, num+1)),(short)0), CountUrlUtil.API_SHOP_TOTAL_MONTH);
		}
	
	@Override
	public void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		// Any action other than the monthly total is left to the superclass call above.
		switch (action) {
		case CountUrlUtil.API_SHOP_TOTAL_MONTH:
			shopTotalMonthHandler(json);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 处理店铺月统计数据
	 * @param json
	 */
	private void shopTotalMonthHandler(String json)
	{
		// Gson returns null for an empty body, so setView only runs with parsed data.
		monthDisplay = new Gson().fromJson(json, ShopStatDisplay.class);
		if(monthDisplay!=null) 
			setView(monthDisplay); 
	}

	@Override
	public void httpNoData(int action)
	{
		// When no data arrives, the view is filled by the no-argument setView, but monthDisplay
		// keeps its previous value, so the panels still pass on the last loaded stats.
		setView();
	}
}
