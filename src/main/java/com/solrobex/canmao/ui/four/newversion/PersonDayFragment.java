/*
 * Shows one day's shop statistics in person form and lets the user step a day back or forward, or
 * pick a date on wheels in a dialog. The listeners share timeStr as the base date, num as the
 * offset from it, and selectTime, createdTimestamp and curr as yyyyMMdd integers for the chosen
 * day, the shop's creation day and today. Every date change recomputes these, updates the labels
 * and the visibility of the back and forward controls, and calls shopTotalDay; its reply is parsed
 * into dayDisplay and shown, and httpNoData clears it. The three detail layouts pass dayDisplay,
 * timeStr, dateStr and num to their activities, which request the same day again.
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
 * 店铺每日统计信息页面
 * 
 * 
 */
public class PersonDayFragment extends DMYFragment {

	private int num = -1; // 日期
	private int date = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.day_fragment, null);

		if (this.getActivity() != null) {
			sp = CommonMethod.initSharedPreferences(this.getActivity(), sp);
		}

		initView(v);
		// The creation time is stored in seconds and converted to a yyyyMMdd integer so it can be
		// compared numerically with selectTime; integers in that form order the same way as the
		// calendar days. An unset value is read as 0.
		createdTimestamp = sp.getInt("CREATEDTIMESTAMP", 0);
		createdTimestamp = Integer.parseInt(TimeUtil.getTimestampForString(
				(createdTimestamp), "yyyyMMdd"));
		selectTime = Integer.parseInt(TimeUtil.getTimestampForString(
				(System.currentTimeMillis() / 1000), "yyyyMMdd"));
		rightIV4.setVisibility(View.INVISIBLE);
		// timeStr and dateStr come from the same TimeUtil call in two formats; timeStr is the base
		// that num offsets from in every later request and label.
		timeStr = TimeUtil.getBeforeDay("yyyy-MM-dd hh:mm");
		dateStr = TimeUtil.getBeforeDay("yyyy年MM月dd日");
		// The back control is hidden when today is the shop's creation day, since no earlier day
		// can hold its data; the date labels are set the same way either way.
		if (selectTime == createdTimestamp) {
			showTimeTV.setVisibility(View.GONE);
			setDate(
					TimeUtil.getChangeDateStrByDateInt("MM月dd日",
							Calendar.DATE, num - 1),
					TimeUtil.getBeforeDay("yyyy年MM月dd日"));
		} else {
			showTimeTV.setVisibility(View.VISIBLE);
			setDate(
					TimeUtil.getChangeDateStrByDateInt("MM月dd日",
							Calendar.DATE, num - 1),
					TimeUtil.getBeforeDay("yyyy年MM月dd日"));
		}
		// The summary request is sent as soon as the dates are set; its reply fills the view
		// through httpResponse.
		shopTotalDay();
		initContent();
		return v;

	}

	/** 初始化监听事件 */
	@Override
	public void setListener() {
		// 前一天数据展示
		showTimeTV.setOnClickListener(new View.OnClickListener() { // （－）

					@Override
					public void onClick(View arg0) {
						// Stepping back lowers num, then derives the labels and selectTime from
						// timeStr with num+1, the same offset shopTotalDay sends. The back control
						// hides once selectTime reaches the creation day, and the forward control
						// always reappears because a later day now exists.
						num = num - 1;
						dateStr = TimeUtil.getSpecifiedDay3Before(timeStr, num + 1);
						dateRightStr = TimeUtil.getSpecifiedDayBefore(timeStr, num + 2);
						showTimeTV.setText(TimeUtil.getSpecifiedDayBefore(timeStr,num));
						selectTime = Integer.parseInt(TimeUtil.getSpecifiedDay2Before(timeStr, num + 1));

						if (selectTime <= createdTimestamp) {// 已到店铺创建日期
							showTimeTV.setVisibility(View.GONE);
						} else {
							showTimeTV.setVisibility(View.VISIBLE);
						}
						showDateTV.setText(dateStr);
						showTimeRightTV.setVisibility(View.VISIBLE);
						showTimeRightTV.setText(dateRightStr);
						shopTotalDay();
					}
				});
		// 弹出日期对话框 设置日期
		showDateTV.setOnClickListener(new View.OnClickListener() { // TextView点击

					@Override
					public void onClick(View arg0) {
						// A new picker view and dialog are built on every click, so the wheels
						// always open at the current time.
						View v = LayoutInflater.from(getActivity()).inflate(
								R.layout.time_picker, null);
						Calendar calendar = Calendar.getInstance();
						int curYear = calendar.get(Calendar.YEAR);
						int curMonth = calendar.get(Calendar.MONTH) + 1;
						int curDay = calendar.get(Calendar.DATE);
						int curHour = calendar.get(Calendar.HOUR_OF_DAY);
						int curMinute = calendar.get(Calendar.MINUTE);
						int curSecond = calendar.get(Calendar.SECOND);
						yearWheel = (WheelView) v.findViewById(R.id.yearwheel);
						monthWheel = (WheelView) v.findViewById(R.id.monthwheel);
						dayWheel = (WheelView) v.findViewById(R.id.daywheel);
						hourWheel = (WheelView) v.findViewById(R.id.hourwheel);
						minuteWheel = (WheelView) v
								.findViewById(R.id.minutewheel);
						secondWheel = (WheelView) v
								.findViewById(R.id.secondwheel);

						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setView(v);

						yearWheel.setAdapter(new StrericWheelAdapter(yearContent));
						// The year wheel is indexed from minYear and the month and day wheels are
						// 1-based, hence the subtractions; hour, minute and second values match
						// their indexes and are used directly.
						yearWheel.setCurrentItem(curYear - minYear);
						yearWheel.setCyclic(true);
						yearWheel.setInterpolator(new AnticipateOvershootInterpolator());
						// month
						monthWheel.setAdapter(new StrericWheelAdapter(monthContent));
						monthWheel.setCurrentItem(curMonth - 1);
						monthWheel.setCyclic(true);
						monthWheel.setInterpolator(new AnticipateOvershootInterpolator());
						// day
						dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
						dayWheel.setCurrentItem(curDay - 1);
						dayWheel.setCyclic(true);
						dayWheel.setInterpolator(new AnticipateOvershootInterpolator());
						// hour
						hourWheel.setAdapter(new StrericWheelAdapter(hourContent));
						hourWheel.setCurrentItem(curHour);
						hourWheel.setCyclic(true);
						hourWheel.setInterpolator(new AnticipateOvershootInterpolator());
						// minute
						minuteWheel.setAdapter(new StrericWheelAdapter(minuteContent));
						minuteWheel.setCurrentItem(curMinute);
						minuteWheel.setCyclic(true);
						minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());
						// second
						secondWheel.setAdapter(new StrericWheelAdapter(secondContent));
						secondWheel.setCurrentItem(curSecond);
						secondWheel.setCyclic(true);
						secondWheel.setInterpolator(new AnticipateOvershootInterpolator());
						builder.setTitle("选取时间");
						builder.setPositiveButton("确  定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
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
										sb.append(" ").append(
												hourWheel.getCurrentItemValue())
												.append(":")
												.append(minuteWheel
														.getCurrentItemValue())
												.append(":")
												.append(secondWheel
														.getCurrentItemValue());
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
												.append("月")
												.append(dayWheel
														.getCurrentItemValue())
												.append("日");
										dmSB.append(TimeUtil.getSpecifiedDayBefore(dateSB.toString(), -1));
										
										
										// The picked day becomes the new base, and num is reset to
										// -1 so the offset passed to requests and to the detail
										// screens, num+1, is 0 from that base.
										timeStr = dateSB.toString();
										dateStr = dmySB.toString();
										showDateTV.setText(dmySB.toString());
										showTimeTV.setText(dmSB.toString());
										// selectTime is the wheel values joined as text, so it
										// matches the yyyyMMdd integers only when month and day
										// values carry two digits.
										selectTime = Integer.parseInt(yearWheel
												.getCurrentItemValue()
												.toString()
												+ monthWheel
														.getCurrentItemValue()
														.toString()
												+ dayWheel
														.getCurrentItemValue()
														.toString());
										// curr is read when the button is pressed so the range
										// check uses the current day.
										curr = Integer
												.parseInt(TimeUtil
														.getTimestampForString(
																(System
																		.currentTimeMillis() / 1000),
																"yyyyMMdd"));

										num = -1;
										// A day before the shop was created or after today is
										// replaced by today: timeStr, dateStr and the labels are
										// rebuilt from the current time and selectTime becomes
										// curr.
										if (selectTime < createdTimestamp
												|| selectTime > curr) { // 超出可选范围时回到当天
											timeStr = TimeUtil.getTimestampForString((System.currentTimeMillis() / 1000),"yyyy-MM-dd hh:mm");
											dateStr = TimeUtil.getTimestampForString((System.currentTimeMillis() / 1000),"yyyy年MM月dd日");
											num = -1;
											selectTime = curr;
											dateRightStr = TimeUtil.getSpecifiedDayBefore(timeStr, num + 2);
											showDateTV.setText(TimeUtil.getTimestampForString((System.currentTimeMillis() / 1000),
													"yyyy年MM月dd日"));
											showTimeTV
													.setText(TimeUtil.getChangeDateStrByDateInt(
															"MM月dd日",
															Calendar.DATE,
															num));
											showTimeRightTV.setText(dateRightStr);
										} else {
											showDateTV.setText(dmySB.toString());
											showTimeTV.setText(dmSB.toString());
											dateRightStr = TimeUtil.getSpecifiedDayBefore(timeStr, num + 2);
											showTimeRightTV.setText(dateRightStr);
										}
										// An earlier day exists after the creation day, a later one
										// before today.
										showTimeTV.setVisibility(selectTime > createdTimestamp ? View.VISIBLE : View.GONE);
										// The forward control shows only for a day inside the
										// range that is still before today, so it is hidden for
										// today and for a replaced out-of-range pick.
										showTimeRightTV
												.setVisibility(selectTime >= createdTimestamp && selectTime < curr ? View.VISIBLE : View.GONE);
										shopTotalDay();
										// The dialog closes after the request is sent; the reply
										// updates the view later.
										dialog.cancel();
									}
								});
						builder.show();
					}
				});
		// 后一天数据展示
		showTimeRightTV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Stepping forward raises num and uses the same num+1 offset as the back
						// step. The back control is always shown afterwards, and the forward
						// control hides once selectTime reaches today.
						num = num + 1;
						dateStr = TimeUtil.getSpecifiedDay3Before(timeStr, num + 1);
						dateRightStr = TimeUtil.getSpecifiedDayBefore(timeStr, num + 2);
						showTimeTV.setText(TimeUtil.getSpecifiedDayBefore(timeStr,num));
						selectTime = Integer.parseInt(TimeUtil.getSpecifiedDay2Before(timeStr, num + 1));
						// curr is recomputed on each step because the day may have changed since
						// the fragment was created.
						curr = Integer.parseInt(TimeUtil.getTimestampForString(
								(System.currentTimeMillis() / 1000), "yyyyMMdd"));
						if (selectTime >= curr) {// 已到当天
							showTimeRightTV.setVisibility(View.GONE);
						} else {
							showTimeRightTV.setVisibility(View.VISIBLE);
						}
						showTimeTV.setVisibility(View.VISIBLE);
						showDateTV.setText(dateStr);
						showTimeRightTV.setText(dateRightStr);
						shopTotalDay();
					}
				});

		fourDealLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (getActivity() != null) {
					// The detail screen gets the same timeStr and num, so its num+1 offset selects
					// the day shown here; dayDisplay is null if the last summary request returned
					// no data.
					CommonMethod.startCommonActivity(getActivity(), dayDisplay, timeStr, dateStr, num, PersonDayDealActivity.class);
				}
			}

		});

		fourOrderLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (getActivity() != null) {
					CommonMethod.startCommonActivity(getActivity(), dayDisplay, timeStr, dateStr, num, PersonDayOrderActivity.class);
				}
			}

		});
		fourProductLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (getActivity() != null) {
					CommonMethod.startCommonActivity(getActivity(), dayDisplay,timeStr, dateStr, num, PersonDayProductActivity.class);
				}
			}
		});
	}

	public void shopTotalDay() {
		String wholeUrl = CountUrlUtil.getShopTotalDayUrl(sp.getInt("SHOPID", 0),
												Integer.valueOf(TimeUtil.getSpecifiedDay2Before(timeStr,num+1)),CountUrlUtil.Personform);
		httpGetRequest(wholeUrl, CountUrlUtil.API_SHOP_TOTAL_DAY);// 日结总统计
	}

	@Override
	public void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case CountUrlUtil.API_SHOP_TOTAL_DAY:
			shopTotalDayHandler(json);
			break;
		}
	}

	private void shopTotalDayHandler(String json) {
		// The view is updated only when Gson yields an object; if it yields null, the previous
		// figures stay on screen while dayDisplay is already null.
		dayDisplay = new Gson().fromJson(json, ShopStatDisplay.class);
		if (dayDisplay != null) {
			setView(dayDisplay);
		}
	}

	@Override
	public void httpNoData(int action) {
		// The no-argument setView resets the display, and clearing dayDisplay means the detail
		// screens are then opened with no summary.
		setView();
		dayDisplay = null;
	}

}
