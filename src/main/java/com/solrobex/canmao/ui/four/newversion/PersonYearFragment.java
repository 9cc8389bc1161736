/*
 * Shows a shop's totals for one selected year and lets the user step between years. The left and
 * right labels move the year offset num relative to timeStr, and the date-picker dialog replaces
 * timeStr and resets num. Each change calls shopTotalYear, whose reply comes back through
 * httpResponse and is shown by setView. The four layouts open detail screens with the selected
 * year and the last fetched yearDisplay. Navigation is bounded by createdTimestamp, the shop's
 * creation year, and curr, the current year.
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
 *年里信息
 */
public class PersonYearFragment extends DMYFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.year_fragment, null);
		
		if (getActivity() != null) {
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		
		// The stored creation value is formatted the same way as the current seconds below and
		// reduced to its year, so from here on createdTimestamp holds a year, not a timestamp.
		createdTimestamp = sp.getInt("CREATEDTIMESTAMP", 0);
		createdTimestamp = Integer.parseInt(TimeUtil.getTimestampForString(createdTimestamp, "yyyy"));
		selectTime = Integer.parseInt(TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy"));
		initView(view);
        timeStr = TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy-MM-dd hh:mm");
		dateStr = TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy年");
		// num is already -1 here, because field initializers run before onCreateView even though
		// it is declared below. A shop created this year has no earlier year to step to, so the
		// left label is hidden.
		if(selectTime == createdTimestamp) {//显示当年
			showTimeTV.setVisibility(View.GONE);
			setDate(TimeUtil.getChangeDateStrByDateInt("yyyy年", Calendar.YEAR, num), TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy年"));
		} else {// 显示当前年－1年
			showTimeTV.setVisibility(View.VISIBLE);
			setDate(TimeUtil.getChangeDateStrByDateInt("yyyy年", Calendar.YEAR, num), TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy年"));
		}
		shopTotalYear();
		initContent();
		return view;
	}
	
	/**
	 * Year offset relative to timeStr: the selected year uses offset num+1, the left label num and
	 * the right label num+2. At -1 the selected year is timeStr's own year.
	 */
	private int num = -1;
	@Override
	public void setListener() {
		showTimeTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Stepping back moves all three offsets down by one. The left label hides once the
				// selected year reaches the creation year. The right label always shows, since a
				// later year now exists.
				num -= 1;
				dateStr = TimeUtil.getSpecifiedYearBefore(timeStr, num + 1)+"年";
				dateRightStr = TimeUtil.getSpecifiedYearBefore(timeStr, num + 2)+"年";
				showTimeTV.setText(TimeUtil.getSpecifiedYearBefore(timeStr, num)+"年");
				selectTime = Integer.parseInt(TimeUtil.getSpecifiedYearBefore(timeStr, num + 1));
				if(selectTime <= createdTimestamp) {
					showTimeTV.setVisibility(View.GONE);
				} else {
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
			public void onClick(View arg0) {
				View timepickerview = LayoutInflater.from(getActivity()).inflate(
						R.layout.time_picker, null);
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH) + 1;
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				int curHour = calendar.get(Calendar.HOUR_OF_DAY);
				int curMinute = calendar.get(Calendar.MINUTE);
				int curSecond = calendar.get(Calendar.SECOND);
				yearWheel = (WheelView) timepickerview.findViewById(R.id.yearwheel);
				monthWheel = (WheelView) timepickerview
						.findViewById(R.id.monthwheel);
				dayWheel = (WheelView) timepickerview.findViewById(R.id.daywheel);
				hourWheel = (WheelView) timepickerview.findViewById(R.id.hourwheel);
				minuteWheel = (WheelView) timepickerview
						.findViewById(R.id.minutewheel);
				secondWheel = (WheelView) timepickerview
						.findViewById(R.id.secondwheel);
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setView(timepickerview);

				yearWheel.setAdapter(new StrericWheelAdapter(yearContent));
				// The year index assumes yearContent starts at minYear; month and day are 1-based,
				// hence the -1 on those two.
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
				builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								StringBuffer sb = new StringBuffer();
								StringBuffer dmySB=new StringBuffer();
								StringBuffer dmSB=new StringBuffer();
								StringBuffer dateSB= new StringBuffer();
								sb.append((yearWheel.getCurrentItemValue())).append("-")
										.append((monthWheel.getCurrentItemValue())).append("-")
										.append((dayWheel.getCurrentItemValue()));
								sb.append(" ");
								sb.append(hourWheel.getCurrentItemValue()).append(":")
										.append((minuteWheel.getCurrentItemValue())).append(":")
										.append((secondWheel.getCurrentItemValue()));
								
								dateSB.append(yearWheel.getCurrentItemValue()).append("-").append(monthWheel.getCurrentItemValue())
								.append("-").append(dayWheel.getCurrentItemValue());
								
								dmySB.append(yearWheel.getCurrentItemValue()).append("年");
								
								// dmSB differs from dmySB only in passing the year through
								// CommonMethod.getNumberStr first.
								dmSB.append(CommonMethod.getNumberStr(yearWheel.getCurrentItemValue())).append("年");
								
								// The picked date becomes the base for every offset, which is why
								// num is reset to -1 further down.
								timeStr = dateSB.toString();
								dateStr = dmySB.toString();
								showDateTV.setText(dmySB.toString());
								showTimeTV.setText(dmSB.toString());
								selectTime = Integer.parseInt(yearWheel.getCurrentItemValue().toString());
								curr = Integer.parseInt(TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy"));
								// Years before creation or after the current year fall back to
								// the current year.
								if(selectTime < createdTimestamp || selectTime > curr) {
									timeStr = TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy-MM-dd hh:mm");
									dateStr = TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy年");
									num = -1;
									selectTime = curr;
									showDateTV.setText(TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy年"));
									showTimeTV.setText(TimeUtil.getSpecifiedYearBefore(timeStr, num)+"年");
								} else {
									showDateTV.setText(dmySB.toString());
									showTimeTV.setText(dmSB.toString());
								}
								// Both labels now depend only on the selected year. For example,
								// picking creation year C when the current year N is later hides
								// the left label and shows the right one.
								showTimeTV.setVisibility(selectTime > createdTimestamp ? View.VISIBLE : View.GONE);
								showTimeRightTV.setVisibility(selectTime < curr ? View.VISIBLE : View.GONE);
								// With num at -1, the selected year is offset 0 from the new
								// timeStr and the right label is offset 1.
								num = -1;
								showTimeRightTV.setText(TimeUtil.getSpecifiedYearBefore(timeStr, num + 2)+"年");
								shopTotalYear();
								dialog.cancel();
							}
						});
				builder.show();
			}
		});
		
		showTimeRightTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Stepping forward mirrors the left label: all offsets move up by one, and the
				// left label always shows again.
				num += 1;
				dateStr = TimeUtil.getSpecifiedYearBefore(timeStr, num + 1)+"年";
				dateRightStr = TimeUtil.getSpecifiedYearBefore(timeStr, num + 2)+"年";
				showTimeTV.setText(TimeUtil.getSpecifiedYearBefore(timeStr, num)+"年");
				selectTime = Integer.parseInt(TimeUtil.getSpecifiedYearBefore(timeStr, num + 1));
				curr = Integer.parseInt(TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy"));
				if(selectTime >= curr) {//最后一页隐藏右键
					showTimeRightTV.setVisibility(View.GONE);
				} else {
					showTimeRightTV.setVisibility(View.VISIBLE);
				}
				showTimeTV.setVisibility(View.VISIBLE);
				showDateTV.setText(dateStr);
				showTimeRightTV.setText(dateRightStr);
				shopTotalYear();
			}
		});
		
		fourDealLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Taps are ignored while the fragment is detached. The screen receives the last
				// fetched yearDisplay, which is null after httpNoData, together with the selected
				// year, its label and num.
				if(getActivity() != null) {
					CommonMethod.startCommonActivity(getActivity(), yearDisplay, TimeUtil.getSpecifiedYearBefore(timeStr, num + 1), dateStr, num, PersonYearDealActivity.class);
				}
			}
		});

		fourOrderLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(getActivity() != null)
					CommonMethod.startCommonActivity(getActivity(), yearDisplay, TimeUtil.getSpecifiedYearBefore(timeStr, num + 1), dateStr, num, PersonYearOrderActivity.class);
			}
		});

		fourProductLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(getActivity() != null)
					CommonMethod.startCommonActivity(getActivity(), yearDisplay, TimeUtil.getSpecifiedYearBefore(timeStr, num + 1), dateStr, num, PersonYearProductActivity.class);
			}
		});

		fourBuyerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(getActivity() != null)
					CommonMethod.startCommonActivity(getActivity(), yearDisplay, TimeUtil.getSpecifiedYearBefore(timeStr, num + 1), dateStr, num, PersonYearBuyerActivity.class);
			}
		});
	}
	
	private void shopTotalYear() {
		// SHOPID falls back to 0 when absent. The year sent is offset num+1, the one shown in
		// showDateTV; Integer.valueOf throws if that text is not numeric.
		int shopId = sp.getInt("SHOPID", 0);
		String url = CountUrlUtil.getShopTotalYearUrl(shopId, Integer.valueOf(TimeUtil.getSpecifiedYearBefore(timeStr, num+1)), CountUrlUtil.Personform);
		httpGetRequest(url, CountUrlUtil.API_SHOP_TOTAL_YEAR);
	}

	private void shopTotalYearHandler(String json) {
		// Gson returns null for an empty body; setView is then skipped, so the views keep their
		// previous figures.
		yearDisplay = new Gson().fromJson(json, ShopStatDisplay.class);
		if (yearDisplay != null) {
			setView(yearDisplay);
		}
	}
	
	@Override
	public void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		// Only action CountUrlUtil.API_SHOP_TOTAL_YEAR is handled, the code shopTotalYear sends.
		case CountUrlUtil.API_SHOP_TOTAL_YEAR:
			shopTotalYearHandler(json);
			break;
		}
	}

	@Override
	public void httpNoData(int action) {
	 	// Views are reset through the no-argument setView, and yearDisplay is cleared so detail
	 	// screens opened afterwards get null rather than the previous year's data.
	 	setView();
		yearDisplay = null;
	}
}
