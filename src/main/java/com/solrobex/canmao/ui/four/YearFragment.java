/*
 * Shows a shop's yearly statistics and lets the user move between years, bounded by the year the
 * shop was created and the current year. The selected year is held as an offset from the anchor
 * date timeStr: num is the offset shown on the left label, num + 1 is the selected year and num +
 * 2 is the right label. Each change of year updates the labels and their visibility, then calls
 * shopTotalYear, whose reply comes back through httpResponse to shopTotalYearHandler. The four
 * summary layouts open detail screens for the selected year with the last fetched statistics.
 */
package com.solrobex.canmao.ui.four;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class YearFragment extends DMYFragment {
	/**
	 * Starts at -1 so that the selected offset num + 1 is 0, the year of timeStr itself.
	 */
	private int num=-1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.year_fragment, null);
		if (getActivity() != null) {
			// sp must be set before the reads below, which take the creation time and later the
			// shop id from it.
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		createdTimestamp=sp.getInt("CREATEDTIMESTAMP", 0);
		// Turns the stored seconds value into its four-digit year, so from here createdTimestamp
		// holds a year such as 2021, not a timestamp; a missing key reads as 0 and becomes the
		// year of epoch second 0.
		createdTimestamp=Integer.parseInt(TimeUtil.getTimestampForString(createdTimestamp, "yyyy"));
		selectTime=Integer.parseInt(TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy"));
		initView(view);
		timeStr = TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy-MM-dd hh:mm");
		dateStr=TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy年");
		// Both branches set the same dates; they differ only in whether the left label is offered,
		// which is hidden when the shop was created in the current year.
		if(selectTime==createdTimestamp){
			showTimeTV.setVisibility(View.GONE);
			setDate(TimeUtil.getChangeDateStrByDateInt("yyyy年", 1, num),
					TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy年"));
		}else{
			showTimeTV.setVisibility(View.VISIBLE);
			setDate(TimeUtil.getChangeDateStrByDateInt("yyyy年", 1, num),
					TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy年"));
		}
		// Fetches the statistics for offset num + 1, which is 0 here, so the current year.
		shopTotalYear();
		initContent();
		return view;
	}


	@Override
	public void setListener() {
			showTimeTV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Steps one year back; for example, from num = -1 to -2 the selected year is
					// read at offset -1, the left label at -2 and the right label at 0.
					num-=1;
					dateStr = TimeUtil.getSpecifiedYearBefore(timeStr, num + 1)+"年";
					dateRightStr = TimeUtil.getSpecifiedYearBefore(timeStr, num + 2)+"年";
					showTimeTV.setText(TimeUtil.getSpecifiedYearBefore(timeStr, num)+"年");
					selectTime=Integer.parseInt(TimeUtil.getSpecifiedYearBefore(timeStr, num + 1));
					// Hides the left label once the selected year reaches the creation year, so
					// the user cannot step before it.
					if(selectTime<=createdTimestamp){
						showTimeTV.setVisibility(View.GONE);
					}else{
						showTimeTV.setVisibility(View.VISIBLE);
					}
					showDateTV.setText(dateStr);
					// After stepping back there is always a later year to return to, so the right
					// label is always shown.
					showTimeRightTV.setVisibility(View.VISIBLE);
					showTimeRightTV.setText(dateRightStr);
					shopTotalYear();
				}
			});
			showDateTV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					View view = LayoutInflater.from(getActivity()).inflate(
							R.layout.time_picker, null);
					Calendar calendar = Calendar.getInstance();
					int curYear = calendar.get(Calendar.YEAR);
					int curMonth = calendar.get(Calendar.MONTH) + 1;
					int curDay = calendar.get(Calendar.DAY_OF_MONTH);
					int curHour = calendar.get(Calendar.HOUR_OF_DAY);
					int curMinute = calendar.get(Calendar.MINUTE);
					int curSecond = calendar.get(Calendar.SECOND);
					yearWheel = (WheelView) view.findViewById(R.id.yearwheel);
					monthWheel = (WheelView) view.findViewById(R.id.monthwheel);
					dayWheel = (WheelView) view.findViewById(R.id.daywheel);
					hourWheel = (WheelView) view.findViewById(R.id.hourwheel);
					minuteWheel = (WheelView) view.findViewById(R.id.minutewheel);
					secondWheel = (WheelView) view.findViewById(R.id.secondwheel);
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setView(view);
					yearWheel
							.setAdapter(new StrericWheelAdapter(yearContent));
					// Positions the year wheel on the current year by its distance from minYear,
					// so yearContent is expected to list years upward from minYear.
					yearWheel.setCurrentItem(curYear - minYear);
					yearWheel.setCyclic(true);
					yearWheel.setInterpolator(new AnticipateOvershootInterpolator());
					monthWheel.setAdapter(new StrericWheelAdapter(
							monthContent));
					monthWheel.setCurrentItem(curMonth - 1);
					monthWheel.setCyclic(true);
					monthWheel.setInterpolator(new AnticipateOvershootInterpolator());
					dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
					dayWheel.setCurrentItem(curDay - 1);
					dayWheel.setCyclic(true);
					dayWheel
							.setInterpolator(new AnticipateOvershootInterpolator());
					hourWheel.setAdapter(new StrericWheelAdapter(
							hourContent));
					hourWheel.setCurrentItem(curHour);
					hourWheel.setCyclic(true);
					hourWheel
							.setInterpolator(new AnticipateOvershootInterpolator());
					minuteWheel.setAdapter(new StrericWheelAdapter(
							minuteContent));
					minuteWheel.setCurrentItem(curMinute);
					minuteWheel.setCyclic(true);
					minuteWheel
							.setInterpolator(new AnticipateOvershootInterpolator());
					secondWheel.setAdapter(new StrericWheelAdapter(
							secondContent));
					secondWheel.setCurrentItem(curSecond);
					secondWheel.setCyclic(true);
					secondWheel
							.setInterpolator(new AnticipateOvershootInterpolator());
					builder.setTitle("选取时间");
					builder.setPositiveButton("确  定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									StringBuffer sb = new StringBuffer();
									 StringBuffer dmySB = new StringBuffer();
							    		StringBuffer dmSB = new StringBuffer();
									StringBuffer dateSB = new StringBuffer();
									sb.append(yearWheel.getCurrentItemValue())
											.append("-")
											.append(monthWheel
													.getCurrentItemValue())
											.append("-")
											.append(dayWheel.getCurrentItemValue());
									sb.append(" ");
									sb.append(hourWheel.getCurrentItemValue())
											.append(":")
											.append(minuteWheel
													.getCurrentItemValue())
											.append(":")
											.append(secondWheel
													.getCurrentItemValue());
									dateSB.append(yearWheel.getCurrentItemValue())
									.append("-")
									.append(monthWheel
											.getCurrentItemValue())
									.append("-")
									.append(dayWheel.getCurrentItemValue());
									dmySB
									.append(yearWheel.getCurrentItemValue())
									.append("年");
				    		  	// Unlike dmySB, this text passes the year through
				    		  	// CommonMethod.getNumberStr before adding the suffix.
				    		  	dmSB.append(CommonMethod.getNumberStr(yearWheel.getCurrentItemValue()))
                          				.append("年");
				    		  	// The picked date becomes the new anchor, so all later offsets are
				    		  	// counted from the picked year.
				    		  	timeStr=dateSB.toString();
				    		  	dateStr=dmySB.toString();
				    		  	showDateTV.setText(dmySB.toString());
				    		  	showTimeTV.setText(dmSB.toString());
				    		  	selectTime=Integer.parseInt(yearWheel.getCurrentItemValue().toString());
								curr =Integer.parseInt(TimeUtil.getTimestampForString
										(System.currentTimeMillis()/1000, "yyyy"));
								// A year outside the shop's life falls back to the current year.
								if(selectTime>=createdTimestamp&&selectTime<=curr){
									showDateTV.setText(dmySB.toString());
									showTimeTV.setText(dmSB.toString());
								} else{
									timeStr=TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy-MM-dd hh:mm");
									dateStr=TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy年");
									num=-1;
									selectTime=curr;
									showDateTV.setText(TimeUtil.getTimestampForString
											(System.currentTimeMillis()/1000, "yyyy年"));
									showTimeTV.setText(TimeUtil.getSpecifiedYearBefore(timeStr, num)+"年");
								}
								// The left label is offered only above the creation year and the
								// right label only below the current year.
								showTimeTV.setVisibility(selectTime>createdTimestamp ? View.VISIBLE : View.GONE);
								showTimeRightTV.setVisibility(selectTime<curr ? View.VISIBLE : View.GONE);
								// Resets the offset after the anchor moved, so num + 1 is 0 and
								// again means the anchor year itself, with the right label one
								// year later at num + 2.
								num=-1;
								showTimeRightTV.setText(TimeUtil.getSpecifiedYearBefore(timeStr, num + 2)+"年");
								shopTotalYear();
								dialog.cancel();
								}
							});
					builder.show();
				}
			});
			showTimeRightTV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Steps one year forward; for example, from num = -2 back to -1 the selected
					// year is again at offset 0.
					num+=1;
					dateStr = TimeUtil.getSpecifiedYearBefore(timeStr, num + 1)+"年";
					dateRightStr = TimeUtil.getSpecifiedYearBefore(timeStr, num + 2)+"年";
					showTimeTV.setText(TimeUtil.getSpecifiedYearBefore(timeStr, num)+"年");
					selectTime=Integer.parseInt(TimeUtil.getSpecifiedYearBefore(timeStr, num + 1));
					curr =Integer.parseInt(TimeUtil.getTimestampForString
							(System.currentTimeMillis()/1000, "yyyy"));
					// Hides the right label once the selected year reaches the current year, so no
					// future year can be selected.
					if(selectTime>=curr){
						showTimeRightTV.setVisibility(View.GONE);
					}else{
						showTimeRightTV.setVisibility(View.VISIBLE);
					}
					// After stepping forward there is always an earlier year, so the left label is
					// shown again.
					showTimeTV.setVisibility(View.VISIBLE);
					showDateTV.setText(dateStr);
					showTimeRightTV.setText(dateRightStr);
					shopTotalYear();
				}
			});
			fourDealLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (getActivity() != null) {
						// Opens the deal details for the selected year, passing the last fetched
						// statistics, the year at offset num + 1, its label and the offset.
						CommonMethod.startCommonActivity(
								getActivity(), yearDisplay,
								TimeUtil.getSpecifiedYearBefore(timeStr, num + 1),dateStr,
								num, YearDealActivity.class);
					}
				}
			});
			fourOrderLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (getActivity() != null) {
						CommonMethod.startCommonActivity(
								getActivity(), yearDisplay,
								TimeUtil.getSpecifiedYearBefore(timeStr, num + 1),dateStr,
								num, YearOrderActivity.class);
					}
				}
			});
			fourProductLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (getActivity() != null) {
						CommonMethod.startCommonActivity(getActivity(),
								yearDisplay,
								TimeUtil.getSpecifiedYearBefore(timeStr, num + 1),dateStr,
								num, YearProductActivity.class);
					}
				}
			});
			fourBuyerLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (getActivity() != null) {
						CommonMethod.startCommonActivity(getActivity(),
								yearDisplay,
								TimeUtil.getSpecifiedYearBefore(timeStr, num + 1),dateStr,
								num, YearBuyerActivity.class);
					}
				}
			});
	}
	/**
	 * 获取所选年份的统计信息
	 */
	private void shopTotalYear() {
		// Builds the request from the stored shop id, 0 when absent, and the selected year parsed
		// as an integer from offset num + 1.
		String url = CountUrlUtil.getShopTotalYearUrl(
				sp.getInt("SHOPID", 0),
				Integer.valueOf(TimeUtil.getSpecifiedYearBefore(timeStr,
						num + 1)), (short) 0);
		// CountUrlUtil.API_SHOP_TOTAL_YEAR is the action id that httpResponse matches to send the reply to
		// shopTotalYearHandler, so the two must stay equal.
		httpGetRequest(url, CountUrlUtil.API_SHOP_TOTAL_YEAR);
	}

	@Override
	public void httpResponse(String data, int actionId) {
		// The base class handles the reply first; only the yearly total action is dispatched here,
		// and other ids are ignored.
		super.httpResponse(data, actionId);
		switch (actionId) {
		case CountUrlUtil.API_SHOP_TOTAL_YEAR:
			shopTotalYearHandler(data);
			break;
		default:
			break;
		}
	}


	/**
	 * 处理年统计信息返回数据
	 * 
	 * @param data
	 */
	private void shopTotalYearHandler(String data) {
		// Gson yields null for empty input, so the view is refreshed only when a reply was
		// actually parsed.
		yearDisplay = new Gson().fromJson(data,
				ShopStatDisplay.class);
		if (yearDisplay != null) {
			setView(yearDisplay);
		}
	}
	@Override
	public void httpNoData(int actionId) {
		// Any action with no data, whatever its id, resets the view through the no-argument
		// setView.
		setView();
	}
}
