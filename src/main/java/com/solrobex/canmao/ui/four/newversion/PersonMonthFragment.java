/*
 * Shows a shop's statistics for one month and lets the user page between months. Navigation state
 * is the anchor date timeStr plus the offset num: in the click handlers the back label shows
 * offset num, the centre label offset num + 1, which is the month requested, and the forward label
 * offset num + 2. The back and forward labels move num by one. The centre label opens a wheel date
 * picker that moves timeStr to the chosen month and resets num to -1, and each of these paths ends
 * in shopTotalMonth. The reply is parsed into monthDisplay, which the four detail rows pass to
 * their activities along with timeStr, dateStr and num.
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

/**
 * 个人中心 月统计
 */
public class PersonMonthFragment extends DMYFragment {
	/**
	 * The request month is offset num + 1 from timeStr, so the starting value -1 requests the
	 * month of timeStr itself, while the back label shows offset num. Back clicks decrement it,
	 * forward clicks increment it, and confirming the picker sets it to -1 again.
	 */
	private int num = -1; // 与当前年月月距离 -1 代表上个月

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.month_fragment, null);

		if (getActivity() != null) {
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		initView(view);
		// The stored creation time is read in seconds and reduced to a yyyyMM integer such as
		// 201503, so it can be compared numerically with selectTime and curr; 201412 < 201501
		// holds because the year digits lead.
		createdTimestamp = sp.getInt("CREATEDTIMESTAMP", 0);
		createdTimestamp = Integer.parseInt(TimeUtil.getTimestampForString(
				createdTimestamp, "yyyyMM"));
		selectTime = Integer.parseInt(TimeUtil.getTimestampForString(
				System.currentTimeMillis() / 1000, "yyyyMM"));
		// timeStr is the anchor every month offset is applied to, and dateStr is the year-month
		// text later handed to the detail screens.
		timeStr = TimeUtil.getTimestampForString(System.currentTimeMillis()
				/ 1000, "yyyy-MM-dd hh:mm");
		dateStr = TimeUtil.getTimestampForString(System.currentTimeMillis()
				/ 1000, "yyyy年MM月");
		// When the shop was created in the current month there is no earlier month to page back
		// to, so the back label is hidden; both branches otherwise set the same labels.
		if (selectTime == createdTimestamp) {
			showTimeTV.setVisibility(View.GONE);
			setDate(TimeUtil.getChangeDateStrByDateInt("MM月", Calendar.MONTH, num),
					TimeUtil.getTimestampForString(
							System.currentTimeMillis() / 1000, "yyyy年MM月"));
		} else {
			showTimeTV.setVisibility(View.VISIBLE);
			setDate(TimeUtil.getChangeDateStrByDateInt("MM月", Calendar.MONTH, num),
					TimeUtil.getTimestampForString(
							System.currentTimeMillis() / 1000, "yyyy年MM月"));
		}
		// The first request uses offset num + 1 = 0, the current month.
		shopTotalMonth();
		initContent();
		return view;
	}

	@Override
	public void setListener() {
		showTimeTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trace from the start state num = -1: after the decrement num = -2, the centre
				// shows offset -1, the forward label offset 0 and the back label offset -2, and
				// the request uses offset -1.
				num--;
				dateStr = TimeUtil.getSpecifiedMonth3Before(timeStr, num + 1);
				dateRightStr = TimeUtil.getSpecifiedMonthBefore(timeStr,
						num + 2);

				showTimeTV.setText(TimeUtil
						.getSpecifiedMonthBefore(timeStr, num));
				// Here selectTime is the yyyyMM of the back label's month, so the back label is
				// hidden once that month is earlier than the creation month.
				selectTime = Integer.parseInt(TimeUtil
						.getSpecifiedMonth2Before(timeStr, num));
				if (selectTime < createdTimestamp) {
					showTimeTV.setVisibility(View.GONE);
				} else {
					showTimeTV.setVisibility(View.VISIBLE);
				}
				showDateTV.setText(dateStr);
				// The forward label is shown unconditionally after stepping back, since a later
				// month now exists.
				showTimeRightTV.setVisibility(View.VISIBLE);
				showTimeRightTV.setText(dateRightStr);
				shopTotalMonth();
			}
		});
		showDateTV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LayoutInflater inflater = LayoutInflater
						.from(getActivity());
				View timepickerview = inflater.inflate(R.layout.time_picker,
						null);

				// The wheels start at the current date and time; the year wheel's index counts
				// from minYear, e.g. 2015 with minYear 2010 selects item 5.
				Calendar calendar = Calendar.getInstance();
				int curYear = calendar.get(Calendar.YEAR);
				int curMonth = calendar.get(Calendar.MONTH) + 1;
				int curDay = calendar.get(Calendar.DAY_OF_MONTH);
				int curHour = calendar.get(Calendar.HOUR_OF_DAY);
				int curMinute = calendar.get(Calendar.MINUTE);
				int curSecond = calendar.get(Calendar.SECOND);

				yearWheel = (WheelView) timepickerview
						.findViewById(R.id.yearwheel);
				monthWheel = (WheelView) timepickerview
						.findViewById(R.id.monthwheel);
				dayWheel = (WheelView) timepickerview
						.findViewById(R.id.daywheel);
				hourWheel = (WheelView) timepickerview
						.findViewById(R.id.hourwheel);
				minuteWheel = (WheelView) timepickerview
						.findViewById(R.id.minutewheel);
				secondWheel = (WheelView) timepickerview
						.findViewById(R.id.secondwheel);
				AlertDialog.Builder timepickerdialog = new AlertDialog.Builder(
						getActivity());
				timepickerdialog.setView(timepickerview);

				yearWheel.setAdapter(new StrericWheelAdapter(yearContent));
				yearWheel.setCurrentItem(curYear - minYear);
				yearWheel.setCyclic(true);
				yearWheel.setInterpolator(new AnticipateOvershootInterpolator());

				monthWheel.setAdapter(new StrericWheelAdapter(monthContent));
				monthWheel.setCurrentItem(curMonth - 1);
				monthWheel.setCyclic(true);
				monthWheel
						.setInterpolator(new AnticipateOvershootInterpolator());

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
				minuteWheel
						.setInterpolator(new AnticipateOvershootInterpolator());

				secondWheel.setAdapter(new StrericWheelAdapter(secondContent));
				secondWheel.setCurrentItem(curSecond);
				secondWheel.setCyclic(true);
				secondWheel
						.setInterpolator(new AnticipateOvershootInterpolator());

				timepickerdialog.setTitle("选取时间");
				timepickerdialog.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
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
										.append(dayWheel
												.getCurrentItemValue());
								sb.append(" ");
								sb.append(
										hourWheel.getCurrentItemValue())
										.append(":")
										.append(minuteWheel
												.getCurrentItemValue())
										.append(":")
										.append(secondWheel
												.getCurrentItemValue());

								// dateSB becomes the new timeStr anchor in year-month-day form,
								// dmySB is the year-month centre text, and dmSB is the month at
								// offset -1 for the back label.
								dateSB.append(
										yearWheel.getCurrentItemValue())
										.append("-")
										.append(monthWheel
												.getCurrentItemValue())
										.append("-")
										.append(dayWheel
												.getCurrentItemValue());

								dmySB.append(
										yearWheel.getCurrentItemValue())
										.append("年")
										.append(monthWheel
												.getCurrentItemValue())
										.append("月");
								dmSB.append(TimeUtil.getSpecifiedMonthBefore(dateSB.toString(), -1));

								timeStr = dateSB.toString();
								dateStr = dmySB.toString();
								showDateTV.setText(dmySB.toString());
								showTimeTV.setText(dmSB.toString());
								// Year and month values are joined to match the yyyyMM form, e.g.
								// 2015 and 03 give 201503, so the range check against the creation
								// month and the current month works numerically.
								selectTime = Integer.parseInt(yearWheel
										.getCurrentItemValue().toString()
										+ monthWheel.getCurrentItemValue()
												.toString());
								curr = Integer.parseInt(TimeUtil
										.getTimestampForString(
												System.currentTimeMillis() / 1000,
												"yyyyMM"));
								// A pick inside the shop's lifetime is kept; a month before
								// creation or after the current month falls back to the current
								// month with num = -1.
								if ((selectTime >= createdTimestamp)
										&& (selectTime <= curr)) {
									showDateTV.setText(dmySB.toString());
									showTimeTV.setText(dmSB.toString());
								} else {
									timeStr = TimeUtil
											.getTimestampForString(
													System.currentTimeMillis() / 1000,
													"yyyy-MM-dd hh:mm");
									dateStr = TimeUtil
											.getTimestampForString(
													System.currentTimeMillis() / 1000,
													"yyyy年MM月");
									num = -1;
									selectTime = curr;
									showDateTV.setText(TimeUtil
											.getTimestampForString(
													System.currentTimeMillis() / 1000,
													"yyyy年MM月"));
									showTimeTV.setText(TimeUtil
											.getSpecifiedMonthBefore(timeStr,
													num));
								}
								// Back is offered only while the selection is later than the
								// creation month, and forward only while it is earlier than the
								// current month.
								showTimeTV.setVisibility(selectTime > createdTimestamp ? View.VISIBLE : View.GONE);
								showTimeRightTV.setVisibility(selectTime < curr ? View.VISIBLE : View.GONE);
								// With num = -1, the month picked, or the fallback month, is at
								// offset num + 1 = 0. That is the month requested next, and the
								// forward label shows the month after it.
								num = -1;
								showTimeRightTV.setText(TimeUtil.getSpecifiedMonthBefore(timeStr,
										num + 2));
								shopTotalMonth();
								dialog.cancel();
							}
						});
				timepickerdialog.show();
			}
		});
		showTimeRightTV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Forward mirrors the back handler: from num = -2, num becomes -1, and both the
				// centre label and the request move to offset 0.
				num++;
				dateStr = TimeUtil.getSpecifiedMonth3Before(timeStr, num + 1);
				dateRightStr = TimeUtil.getSpecifiedMonthBefore(timeStr,
						num + 2);

				showTimeTV.setText(TimeUtil
						.getSpecifiedMonthBefore(timeStr, num));
				// Unlike the back handler, selectTime here is the centre month at offset num + 1.
				selectTime = Integer.parseInt(TimeUtil
						.getSpecifiedMonth2Before(timeStr, num + 1));
				curr = Integer.parseInt(TimeUtil.getTimestampForString(
						System.currentTimeMillis() / 1000, "yyyyMM"));
				// The forward label is hidden only when the centre month equals the current yyyyMM.
				if ((selectTime >= curr) && (selectTime <= curr)) {
					showTimeRightTV.setVisibility(View.GONE);
				} else {
					showTimeRightTV.setVisibility(View.VISIBLE);
				}
				// Having stepped forward, an earlier month exists, so the back label is shown.
				showTimeTV.setVisibility(View.VISIBLE);
				showDateTV.setText(dateStr);
				showTimeRightTV.setText(dateRightStr);
				shopTotalMonth();
			}
		});
		// Each detail row opens its activity with the current statistics, anchor, year-month text
		// and offset; PersonMonthOrderActivity reads these as the display, timeStr, dateStr and
		// num extras. monthDisplay is null after a no-data reply.
		fourDealLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null)
					CommonMethod.startCommonActivity(getActivity(),
							monthDisplay, timeStr, dateStr, num,
							PersonMonthDealActivity.class);
			}
		});
		fourOrderLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null)
					CommonMethod.startCommonActivity(getActivity(),
							monthDisplay, timeStr, dateStr, num,
							PersonMonthOrderActivity.class);
			}
		});
		fourProductLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null)
					CommonMethod.startCommonActivity(getActivity(),
							monthDisplay, timeStr, dateStr, num,
							PersonMonthProductActivity.class);
			}
		});
		fourBuyerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null)
					CommonMethod.startCommonActivity(getActivity(),
							monthDisplay, timeStr, dateStr, num,
							PersonMonthBuyerActivity.class);
			}
		});
	}

	/**
	 * 当月信息
	 * 
	 */
	private void shopTotalMonth() {
		// The month requested is offset num + 1 from timeStr, the month in the centre label. The
		// action code CountUrlUtil.API_SHOP_TOTAL_MONTH must match the case in httpResponse.
		httpGetRequest(
				CountUrlUtil.getShopTotalMonthUrl(
						sp.getInt("SHOPID", 0),
						Integer.valueOf(TimeUtil.getSpecifiedMonth2Before(
								timeStr, num + 1)),
						CountUrlUtil.Personform),
				CountUrlUtil.API_SHOP_TOTAL_MONTH);
	}

	/**
	 * Http回调
	 * 
	 * @param json
	 * @param action
	 */
	@Override
	public void httpResponse(String json, int action) {
		// The base class sees every reply first; only the monthly total action is handled here.
		super.httpResponse(json, action);
		switch (action) {
		case CountUrlUtil.API_SHOP_TOTAL_MONTH:
			shopTotalMonthHandler(json);
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 月总体
	 * 
	 * @param json
	 */
	private void shopTotalMonthHandler(String json) {
		// Gson returns null for empty input, and in that case the view keeps its old values while
		// monthDisplay becomes null.
		Gson mGson = new Gson();
		monthDisplay = mGson.fromJson(json,
				ShopStatDisplay.class);
		if (monthDisplay != null) {
			setView(monthDisplay);
		}
	}

	@Override
	public void httpNoData(int action) {
		// With no data the statistics view is cleared and monthDisplay is dropped, so the detail
		// rows then pass null.
		setView();
		monthDisplay = null;
	}
}
