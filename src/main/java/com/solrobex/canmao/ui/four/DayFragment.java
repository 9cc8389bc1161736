/*
 * Shows one shop's totals for a single day, which the user moves with previous/next labels or a
 * date-time wheel dialog. The shown day is always timeStr (an anchor date) shifted by num, with
 * num at -1 meaning the anchor day itself. Stepping is limited by the shop's creation day and
 * today, both held as yyyyMMdd integers, like selectTime. Every change of day calls shopTotalDay;
 * its response, routed through httpResponse, is stored in dayDisplay and drawn with setView. The
 * three summary layouts pass dayDisplay, timeStr, dateStr and num to the detail activities, which
 * rebuild the same day from timeStr and num.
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
 * 日
 */
public class DayFragment extends DMYFragment  {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.day_fragment, null);
		if (getActivity() != null) {
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		initView(mView);
		// The stored creation time is in seconds. It is turned into a yyyyMMdd integer so it
		// compares directly with selectTime.
		createdTimestamp=sp.getInt("CREATEDTIMESTAMP", 0);
		createdTimestamp = Integer.parseInt(TimeUtil.getTimestampForString(createdTimestamp, "yyyyMMdd"));
		selectTime = Integer.parseInt(TimeUtil.getTimestampForString(System.currentTimeMillis() / 1000, "yyyyMMdd"));
		// rightIV4 is hidden on the daily screen.
		rightIV4.setVisibility(View.INVISIBLE);
		// timeStr is the anchor for every later day offset; only the picker or an out-of-range
		// reset moves it.
		timeStr=TimeUtil.getTimestampForString(System.currentTimeMillis() / 1000, "yyyy-MM-dd hh:mm");
		dateStr=TimeUtil.getTimestampForString(System.currentTimeMillis() / 1000, "yyyy年MM月dd日");
		// Both branches set the same labels. On the creation day the previous-day label is hidden,
		// because no earlier day can be selected.
		if (selectTime == createdTimestamp) {
			showTimeTV.setVisibility(View.GONE);
			setDate(TimeUtil.getChangeDateStrByDateInt("MM月dd日", 5, num),
					TimeUtil.getTimestampForString(
							System.currentTimeMillis() / 1000, "yyyy年MM月dd日"));
		} else {
			showTimeTV.setVisibility(View.VISIBLE);
			setDate(TimeUtil.getChangeDateStrByDateInt("MM月dd日", 5, num),
					TimeUtil.getTimestampForString(
							System.currentTimeMillis() / 1000, "yyyy年MM月dd日"));
		}
		shopTotalDay();
		initContent();
		return mView;
	}

	/**
	 * Starts at -1, so num+1 = 0 selects timeStr's own day. Each step changes only num, never
	 * timeStr.
	 */
	private int num = -1;
	private int date=-1;
	
	@Override
	public void setListener() {
		showTimeTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Moving one day earlier: every label and selectTime is recomputed from the
				// unchanged timeStr and the new num, so timeStr and num must stay in step.
				num--;
				dateStr=TimeUtil.getSpecifiedDay3Before(timeStr, num+1);
				dateRightStr=TimeUtil.getSpecifiedDayBefore(timeStr, num+2);
				showTimeTV.setText(TimeUtil.getSpecifiedDayBefore(timeStr, num));
				selectTime = Integer.parseInt(TimeUtil.getSpecifiedDay2Before(timeStr, num+1));
				// Reaching or passing the creation day hides this label so no earlier day can be
				// chosen. The next-day label always reappears, because a later day now exists.
				if (selectTime <= createdTimestamp) {
					showTimeTV.setVisibility(View.GONE);
				}else {
					showTimeTV.setVisibility(View.VISIBLE);
				}
				showDateTV.setText(dateStr);
				showTimeRightTV.setVisibility(View.VISIBLE);
				showTimeRightTV.setText(dateRightStr);
				shopTotalDay();
			}
		});

		showDateTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds the picker fresh on each tap, with every wheel preset to the current
				// moment.
				View timepickerview = LayoutInflater.from(getActivity()).inflate(
						R.layout.time_picker, null);
				Calendar c = Calendar.getInstance();
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH) + 1;
				int day = c.get(Calendar.DAY_OF_MONTH);
				int hour = c.get(Calendar.HOUR_OF_DAY);
				int minute = c.get(Calendar.MINUTE);
				int second = c.get(Calendar.SECOND);
				yearWheel = (WheelView) timepickerview.findViewById(R.id.yearwheel);
				monthWheel = (WheelView) timepickerview.findViewById(R.id.monthwheel);
				dayWheel = (WheelView) timepickerview.findViewById(R.id.daywheel);
				hourWheel = (WheelView) timepickerview.findViewById(R.id.hourwheel);
				minuteWheel = (WheelView) timepickerview.findViewById(R.id.minutewheel);
				secondWheel = (WheelView) timepickerview.findViewById(R.id.secondwheel);

				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setView(timepickerview);
				yearWheel.setAdapter(new StrericWheelAdapter(yearContent));
				// Wheel indexes start at 0, so the year index is offset by minYear. Month and day
				// subtract 1 because both were made 1-based above.
				yearWheel.setCurrentItem(year - minYear);
				yearWheel.setCyclic(true);
				yearWheel.setInterpolator(new AnticipateOvershootInterpolator());

				monthWheel.setAdapter(new StrericWheelAdapter(monthContent));
				monthWheel.setCurrentItem(month - 1);
				monthWheel.setCyclic(true);
				monthWheel.setInterpolator(new AnticipateOvershootInterpolator());

				dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
				dayWheel.setCurrentItem(day - 1);
				dayWheel.setCyclic(true);
				dayWheel.setInterpolator(new AnticipateOvershootInterpolator());
				
				hourWheel.setAdapter(new StrericWheelAdapter(hourContent));
				hourWheel.setCurrentItem(hour);
				hourWheel.setCyclic(true);
				hourWheel.setInterpolator(new AnticipateOvershootInterpolator());
				
				minuteWheel.setAdapter(new StrericWheelAdapter(minuteContent));
				minuteWheel.setCurrentItem(minute);
				minuteWheel.setCyclic(true);
				minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());
				
				secondWheel.setAdapter(new StrericWheelAdapter(secondContent));
				secondWheel.setCurrentItem(second);
				secondWheel.setCyclic(true);
				secondWheel.setInterpolator(new AnticipateOvershootInterpolator());

				builder.setTitle("选取时间");
				builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						StringBuffer sb = new StringBuffer();
						StringBuffer dmySB = new StringBuffer();
						StringBuffer dmSB = new StringBuffer();
						StringBuffer dateSB = new StringBuffer();


						sb.append(yearWheel.getCurrentItemValue()).append("-").append(monthWheel.getCurrentItemValue()).append("-").append(dayWheel.getCurrentItemValue());
						sb.append(" ").append(hourWheel.getCurrentItemValue()).append(":").append(minuteWheel.getCurrentItemValue()).append(":").append(secondWheel.getCurrentItemValue());
						dateSB.append(yearWheel.getCurrentItemValue()).append("-").append(monthWheel.getCurrentItemValue()).append("-").append(dayWheel.getCurrentItemValue());
						dmySB.append(yearWheel.getCurrentItemValue()).append("年").append(monthWheel.getCurrentItemValue()).append("月")
						.append(dayWheel.getCurrentItemValue()).append("日");
						// The previous-day label is derived from the picked date, not from the old
						// timeStr.
						dmSB.append(TimeUtil.getSpecifiedDayBefore(dateSB.toString(), -1));
						// The picked date becomes the new anchor, and num is reset below so
						// offsets start from it.
						timeStr=dateSB.toString();
						dateStr=dmySB.toString();
						showDateTV.setText(dmySB.toString());
						showTimeTV.setText(dmSB.toString());

						// The wheel values are concatenated into a yyyyMMdd-style integer that is
						// compared with createdTimestamp and curr.
						selectTime = Integer.parseInt(""+yearWheel.getCurrentItemValue().toString()+monthWheel.getCurrentItemValue().toString()+(dayWheel.getCurrentItemValue().toString()));
						curr = Integer.parseInt(TimeUtil.getTimestampForString(System.currentTimeMillis() / 1000, "yyyyMMdd"));
						// After any pick the offsets restart from the new timeStr, so num goes
						// back to -1 before the labels.
						num=-1;
						if (selectTime >= createdTimestamp&&selectTime<=curr) {
							showDateTV.setText(dmySB.toString());
							showTimeTV.setText(dmSB.toString());
						}else {
							// A pick before the creation day or after today falls back to today as
							// the anchor, with selectTime set to curr.
							timeStr=TimeUtil.getTimestampForString(System.currentTimeMillis() / 1000, "yyyy-MM-dd hh:mm");
							dateStr=TimeUtil.getTimestampForString(System.currentTimeMillis() / 1000, "yyyy年MM月dd日");
							num=-1;
							selectTime=curr;
							showDateTV.setText(TimeUtil.getTimestampForString(
									System.currentTimeMillis() / 1000, "yyyy年MM月dd日"));
							showTimeTV.setText(TimeUtil.getChangeDateStrByDateInt("MM月dd日", 5,
									num));
						}
						// The next-day label is recomputed after the range check, so it follows
						// whichever anchor was kept.
						dateRightStr=TimeUtil.getSpecifiedDayBefore(timeStr, num+2);
						showTimeRightTV.setText(dateRightStr);
						// An earlier day exists after the creation day, a later one before today.
						showTimeTV.setVisibility(selectTime > createdTimestamp ? View.VISIBLE : View.GONE);
						showTimeRightTV.setVisibility(selectTime >= createdTimestamp && selectTime < curr ? View.VISIBLE : View.GONE);
						// The stats request uses the new timeStr with num = -1, which is offset 0,
						// so it asks for the anchor day itself.
						shopTotalDay();
						dialog.cancel();
				}
				});
				builder.show();
			}
		});
		
		showTimeRightTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Moving one day later, mirroring the previous-day handler but with num
				// incremented.
				num++;
				dateStr=TimeUtil.getSpecifiedDay3Before(timeStr, num+1);
				dateRightStr=TimeUtil.getSpecifiedDayBefore(timeStr, num+2);
				showTimeTV.setText(TimeUtil.getSpecifiedDayBefore(timeStr, num));
				selectTime = Integer.parseInt(TimeUtil.getSpecifiedDay2Before(timeStr, num+1));
				// curr is refreshed here so that a session left open past midnight still hides the
				// label at the real today.
				curr = Integer.parseInt(TimeUtil.getTimestampForString(System.currentTimeMillis() / 1000, "yyyyMMdd"));
				if (selectTime >= curr) {
					showTimeRightTV.setVisibility(View.GONE);
				}else {
					showTimeRightTV.setVisibility(View.VISIBLE);
				}
				// After a step forward an earlier day always exists, so the previous-day label is
				// shown unconditionally.
				showTimeTV.setVisibility(View.VISIBLE);
				showDateTV.setText(dateStr);
				showTimeRightTV.setText(dateRightStr);
				shopTotalDay();
			}
		});
		
		fourDealLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (getActivity()!=null) {
					// dayDisplay is the last successfully parsed response, or null if none has
					// arrived yet. DayDealActivity's header setter tolerates null.
					CommonMethod.startCommonActivity(getActivity(),dayDisplay,timeStr,dateStr,num, DayDealActivity.class);
				}
			}
		});

		fourOrderLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (getActivity()!=null) {
					CommonMethod.startCommonActivity(getActivity(),dayDisplay,timeStr,dateStr,num, DayOrderActivity.class);
				}
			}
		});

		fourProductLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (getActivity()!=null) {
					CommonMethod.startCommonActivity(getActivity(), dayDisplay,timeStr,dateStr,num, DayProductActivity.class);
				}
			}
		});
	}

	/**
	 * 店铺数据日统计
	 */
	public void shopTotalDay(){
		// Action CountUrlUtil.API_SHOP_TOTAL_DAY routes the response to shopTotalDayHandler. The date is sent as a yyyyMMdd
		// integer.
		httpGetRequest(CountUrlUtil.getShopTotalDayUrl(sp.getInt("SHOPID", 0), Integer.valueOf(TimeUtil.getSpecifiedDay2Before(timeStr, num+1)), (short)0), CountUrlUtil.API_SHOP_TOTAL_DAY); 
	}
	
	/**
	 * 返回结果监听
	 */
	@Override
	public void httpResponse(String result, int action) {
		// The parent handler runs first; only the daily-stats action is handled here, and any
		// other action is ignored.
		super.httpResponse(result, action);
		switch (action) {
		case CountUrlUtil.API_SHOP_TOTAL_DAY:// 店铺数据日统计
			shopTotalDayHandler(result);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 店铺数据日统计
	 */
	private void shopTotalDayHandler(String result){
		// The whole response body is the ShopStatDisplay. Gson returns null for empty input, and
		// in that case the previous view and dayDisplay value are left as they were.
		dayDisplay = new Gson().fromJson(result, ShopStatDisplay.class);
		if (dayDisplay != null) {
			setView(dayDisplay);
		}
	}
	
	/**
	 * 没有数据返回
	 */
	@Override
	public void httpNoData(int action) {
		// Used for any action that returns no data, through the parent's no-argument setView;
		// dayDisplay is not cleared here.
		setView();
	}
}
