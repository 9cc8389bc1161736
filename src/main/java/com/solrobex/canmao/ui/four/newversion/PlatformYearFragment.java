/*
 * Shows platform-wide statistics for one year and lets the user move between years. The shown year
 * comes from the base date timeStr and the offset num: the main label and every request use offset
 * num + 1, the left arrow label uses num, and the right arrow label uses num + 2. The arrows
 * change num by one, while the picker dialog replaces timeStr and sets num back to -1. Each change
 * calls shopTotalYear, whose response arrives through httpResponse and shopTotalYearHandler and
 * fills the summary view. The four layout taps open detail activities with the current display,
 * the year, its label and num.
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

public class PlatformYearFragment extends DMYFragment {

	/**
	 * Year offset from timeStr. It starts at -1 and returns to -1 each time the picker is
	 * confirmed.
	 */
	private int num = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.year_fragment, null);
		if(getActivity() != null){
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		// The stored creation timestamp is in seconds, like System.currentTimeMillis()/1000 below,
		// and is 0 if absent. It is reduced to its four-digit year so it compares with selectTime
		// as a plain integer.
		createdTimestamp = sp.getInt("CREATEDTIMESTAMP", 0);
		createdTimestamp = Integer.parseInt(TimeUtil.getTimestampForString(createdTimestamp, "yyyy"));
		selectTime = Integer.parseInt(TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy"));
		initView(view);
		// Base date for every offset. It uses the form yyyy-MM-dd hh:mm here, but after a picker
		// choice it holds only yyyy-MM-dd.
		timeStr = TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy-MM-dd hh:mm");
		dateStr = TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy年");
		// In the creation year there is no earlier year, so the left arrow is hidden; both
		// branches set the same labels.
		if (selectTime == createdTimestamp) {
			showTimeTV.setVisibility(View.GONE);
			setDate(TimeUtil.getChangeDateStrByDateInt("yyyy年", Calendar.YEAR, num), 
							TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy年"));
		} else {
			showTimeTV.setVisibility(View.VISIBLE);
			setDate(TimeUtil.getChangeDateStrByDateInt("yyyy年", Calendar.YEAR, num), 
							TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy年"));
		}
		// First request for the shown year; its result arrives in httpResponse.
		shopTotalYear();
		initContent();
		return view;
	}
	@Override
	public void setListener() {
		// Steps one year back. When num goes from -1 to -2, the main label uses offset -1, the
		// right label offset 0 and the left label offset -2. The left arrow hides once the new
		// year is at or before the creation year. The right arrow is shown, because a later year
		// now exists.
		showTimeTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				num--;
				dateStr = TimeUtil.getSpecifiedYearBefore(timeStr,num + 1)+"年";
				dateRightStr = TimeUtil.getSpecifiedYearBefore(timeStr,num + 2)+"年";
				showTimeTV.setText(TimeUtil.getSpecifiedYearBefore(timeStr,num)+"年");
				selectTime = Integer.parseInt(TimeUtil.getSpecifiedYearBefore(timeStr,num + 1));
				if(selectTime<=createdTimestamp){
					showTimeTV.setVisibility(View.GONE);
				}else{
					showTimeTV.setVisibility(View.VISIBLE);
				}
				showDateTV.setText(dateStr);
				showTimeRightTV.setVisibility(View.VISIBLE);
				showTimeRightTV.setText(dateRightStr);
				shopTotalYear();
			}
		});

		showDateTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				View view = inflater.inflate(R.layout.time_picker, null);
				Calendar calendar = Calendar.getInstance();

				// The wheels start at the current date and time. The year wheel index is the year
				// minus minYear, so a minYear ten years back gives index 10.
				int curr_year = calendar.get(Calendar.YEAR);// 返回指定日历字段的值
				int curr_month = calendar.get(Calendar.MONTH) + 1;
				int curr_date = calendar.get(Calendar.DATE);
				int curr_hour = calendar.get(Calendar.HOUR_OF_DAY);
				int curr_minute = calendar.get(Calendar.MINUTE);
				int curr_second = calendar.get(Calendar.SECOND);

				yearWheel = (WheelView) view.findViewById(R.id.yearwheel);
				monthWheel = (WheelView) view.findViewById(R.id.monthwheel);
				dayWheel = (WheelView) view.findViewById(R.id.daywheel);
				hourWheel = (WheelView) view.findViewById(R.id.hourwheel);
				minuteWheel = (WheelView) view.findViewById(R.id.minutewheel);
				secondWheel = (WheelView) view.findViewById(R.id.secondwheel);

				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setView(view);

				yearWheel.setAdapter(new StrericWheelAdapter(yearContent));
				yearWheel.setCurrentItem(curr_year - minYear);
				yearWheel.setCyclic(true);// 循环利用
				yearWheel.setInterpolator(new AnticipateOvershootInterpolator());

				monthWheel.setAdapter(new StrericWheelAdapter(monthContent));
				monthWheel.setCurrentItem(curr_month - 1);
				monthWheel.setCyclic(true);// 循环利用
				monthWheel.setInterpolator(new AnticipateOvershootInterpolator());

				dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
				dayWheel.setCurrentItem(curr_date - 1);
				dayWheel.setCyclic(true);// 循环利用
				dayWheel.setInterpolator(new AnticipateOvershootInterpolator());

				hourWheel.setAdapter(new StrericWheelAdapter(hourContent));
				hourWheel.setCurrentItem(curr_hour);
				hourWheel.setCyclic(true);// 循环利用
				hourWheel.setInterpolator(new AnticipateOvershootInterpolator());

				minuteWheel.setAdapter(new StrericWheelAdapter(minuteContent));
				minuteWheel.setCurrentItem(curr_minute);
				minuteWheel.setCyclic(true);// 循环利用
				minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());

				secondWheel.setAdapter(new StrericWheelAdapter(secondContent));
				secondWheel.setCurrentItem(curr_second);
				secondWheel.setCyclic(true);// 循环利用
				secondWheel.setInterpolator(new AnticipateOvershootInterpolator());

				builder.setTitle("选取时间");

				builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Only the wheel values feed the result. dateSB becomes the new
								// base timeStr as year-month-day, dmySB the main label, and dmSB
								// the left arrow label.
								StringBuffer sb = new StringBuffer();
								StringBuffer dmySB = new StringBuffer();
								StringBuffer dmSB = new StringBuffer();
								StringBuffer dateSB = new StringBuffer();
								sb.append(
										yearWheel.getCurrentItemValue())
										.append("-")
										.append(monthWheel
												.getCurrentItemValue())
										.append("-")
										.append(dayWheel.getCurrentItemValue());
								sb.append(" ");
								sb.append(hourWheel.getCurrentItemValue())
										.append(":")
										.append(minuteWheel.getCurrentItemValue())
										.append(":")
										.append(secondWheel.getCurrentItemValue());
								dateSB.append(
										yearWheel.getCurrentItemValue())
										.append("-")
								.append(monthWheel
										.getCurrentItemValue())
								.append("-")
								.append(dayWheel.getCurrentItemValue());
								dmySB.append(yearWheel.getCurrentItemValue())
										.append("年");
								dmSB.append(
										CommonMethod.getNumberStr(yearWheel.getCurrentItemValue())).append("年");

								timeStr = dateSB.toString();
								dateStr = dmySB.toString();
								showDateTV.setText(dmySB.toString());
								showTimeTV.setText(dmSB.toString());
								selectTime = Integer.parseInt(yearWheel.getCurrentItemValue().toString());
								curr = Integer.parseInt(TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy"));
								// Picks outside the creation year through the current year fall
								// back to the current year.
								if(selectTime >= createdTimestamp 
										&& selectTime <= curr){
									showDateTV.setText(dmySB.toString());
									showTimeTV.setText(dmSB.toString());
								}else{
									// The fallback rebuilds the state onCreateView sets up:
									// timeStr from now, num -1, and selectTime as the current
									// year.
									timeStr = TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy-MM-dd hh:mm");
									dateStr = TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy年");
									num = -1;
									selectTime = curr;
									showDateTV.setText(TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy年"));
									showTimeTV.setText((TimeUtil.getSpecifiedYearBefore(timeStr,num)+"年"));
								}
								// Arrow visibility follows the final selectTime. The left arrow
								// shows only after the creation year, and the right arrow only
								// before the current year; for example, picking the current year
								// hides the right arrow.
								showTimeTV.setVisibility(selectTime > createdTimestamp ? View.VISIBLE : View.GONE);
								showTimeRightTV.setVisibility(selectTime < curr ? View.VISIBLE : View.GONE);
								
								// Resetting num makes the right label and the request offsets
								// count from the newly chosen timeStr.
								num = -1;
								showTimeRightTV.setText(TimeUtil.getSpecifiedYearBefore(timeStr,num + 2)+"年");
								shopTotalYear();
								dialog.cancel();
							}
						});
				builder.show();
			}
		});
		//右箭头点击事件
		showTimeRightTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Steps one year forward, the mirror of the left arrow. The right arrow hides once
				// the shown year reaches the current year, and the left arrow is always shown
				// again.
				num++;
				dateStr = TimeUtil.getSpecifiedYearBefore(timeStr,num + 1)+"年";
				dateRightStr = TimeUtil.getSpecifiedYearBefore(timeStr,num + 2)+"年";
				showTimeTV.setText(TimeUtil.getSpecifiedYearBefore(timeStr,num)+"年");
				selectTime = Integer.parseInt(TimeUtil.getSpecifiedYearBefore(timeStr,num + 1));
				curr = Integer.parseInt(TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy"));
				if(selectTime >= curr){
					showTimeRightTV.setVisibility(View.GONE);
				}else{
					showTimeRightTV.setVisibility(View.VISIBLE);
				}
				showTimeTV.setVisibility(View.VISIBLE);
				showDateTV.setText(dateStr);
				showTimeRightTV.setText(dateRightStr);
				shopTotalYear();
			}
		});
		
		// Each detail screen gets the latest yearDisplay, which is null after a no-data response.
		// It also gets the year string at offset num + 1, the label dateStr and num.
		fourDealLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(getActivity() != null){
					CommonMethod.startCommonActivity(getActivity(), yearDisplay, TimeUtil.getSpecifiedYearBefore(timeStr,num + 1), dateStr, num, PlatformYearDealActivity.class);
				}
			}
		});
		fourOrderLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(getActivity() != null){
					CommonMethod.startCommonActivity(getActivity(), yearDisplay, TimeUtil.getSpecifiedYearBefore(timeStr,num + 1), dateStr, num, PlatformYearOrderActivity.class);
				}
			}
		});
		fourProductLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(getActivity() != null){
					CommonMethod.startCommonActivity(getActivity(), yearDisplay, TimeUtil.getSpecifiedYearBefore(timeStr,num + 1), dateStr, num, PlatformYearProductActivity.class);
				}
			}
		});
		fourBuyerLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(getActivity() != null){
					CommonMethod.startCommonActivity(getActivity(), yearDisplay, TimeUtil.getSpecifiedYearBefore(timeStr,num + 1), dateStr, num, PlatformYearBuyerActivity.class);
				}
			}
		});
	}
	
	/**
	 * 平台某年统计
	 */
	private void shopTotalYear() {
		// Requests the year at offset num + 1 from timeStr; the result returns under action CountUrlUtil.API_SHOP_TOTAL_YEAR.
		httpGetRequest(
				CountUrlUtil.getShopTotalYearUrl(sp.getInt("SHOPID", 0),
						Integer.valueOf(TimeUtil.getSpecifiedYearBefore(timeStr,num + 1)),CountUrlUtil.Platform),
				CountUrlUtil.API_SHOP_TOTAL_YEAR);
	}
	@Override
	public void httpResponse(String json, int action) {
		// The base class sees every response first; only API_SHOP_TOTAL_YEAR is handled here, and
		// other actions are ignored.
		super.httpResponse(json, action);
		switch (action) {
		case CountUrlUtil.API_SHOP_TOTAL_YEAR://商家获取某年的统计数据
			shopTotalYearHandler(json);
			break;
		}
	}
	
	/**
	 * 商家某年的交易概况
	 * @param json
	 */
	private void shopTotalYearHandler(String json) {
		// The stored display is also what the detail screens receive. When parsing yields null,
		// the view keeps its previous content.
		yearDisplay = new Gson().fromJson(json, ShopStatDisplay.class);
		if(yearDisplay!=null){
			setView(yearDisplay);
		}
	}

	
	@Override
	public void httpNoData(int action) {
		// With no data, the no-argument setView resets the summary and yearDisplay is cleared, so
		// detail screens opened afterward receive null.
		setView();
		yearDisplay = null;
	}
}
