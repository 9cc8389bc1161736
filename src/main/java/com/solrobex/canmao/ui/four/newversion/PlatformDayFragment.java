/*
 * Shows one day's platform business summary for the shop and lets the user move between days. The
 * day on display is held as a base date string timeStr plus an offset num that starts at -1. Every
 * label and query works the day out from both, with getSpecifiedDay2Before(timeStr, num+1) giving
 * the yyyyMMdd day that is compared and queried. The left and right labels step num down or up.
 * The date label opens a wheel picker that replaces timeStr and resets num. Each change calls
 * shopTotalDay, whose reply comes back through httpResponse into dayDisplay and the view, and the
 * three detail layouts pass dayDisplay, timeStr, dateStr and num on so detail screens rebuild the
 * same day.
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

//新版，带小时控件的 日报表；
public class PlatformDayFragment extends DMYFragment{

	/**
	 * Day offset applied to timeStr; -1 selects the base day itself because queries use num+1 as
	 * the offset, and it goes back to -1 whenever timeStr is replaced.
	 */
	private int num = -1;
	private int date = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.day_fragment, null);
		if (getActivity()!=null) {
			sp=CommonMethod.initSharedPreferences(getActivity(), sp);//初始化 SharedPreferences
		}
		initView(view);
		// The stored creation time in seconds is reduced to a yyyyMMdd integer so it compares with
		// selectTime by whole days, ignoring time of day; a missing key reads as 0 seconds.
		createdTimestamp = sp.getInt("CREATEDTIMESTAMP", 0);//取出 创建时间
		createdTimestamp = Integer.parseInt(TimeUtil.getTimestampForString(createdTimestamp, "yyyyMMdd"));
		// selectTime starts at today in the same yyyyMMdd integer form, where a larger number is
		// always a later day, so plain integer comparisons order days.
		selectTime = Integer.parseInt(TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyyMMdd"));
		
		rightIV4.setVisibility(View.INVISIBLE);
		// timeStr becomes the base date string that every later offset by num is applied to, and
		// dateStr is its label form.
		timeStr= TimeUtil.getBeforeDay("yyyy-MM-dd hh:mm");
		dateStr=TimeUtil.getBeforeDay("yyyy年MM月dd日");
		// If the shop was created today there is no earlier day to step back to, so the left label
		// is hidden; both branches set the same date labels.
		if (selectTime == createdTimestamp) {
			showTimeTV.setVisibility(View.GONE);
			setDate(TimeUtil.getChangeDateStrByDateInt("MM月dd日", Calendar.DATE, num-1),
					TimeUtil.getBeforeDay("yyyy年MM月dd日"));
		}else {
			showTimeTV.setVisibility(View.VISIBLE);
			setDate(TimeUtil.getChangeDateStrByDateInt("MM月dd日", Calendar.DATE, num-1),
					TimeUtil.getBeforeDay("yyyy年MM月dd日"));
		}
		// Queries the summary for the base day, with num at -1 giving a query offset of 0.
		shopTotalDay();
		initContent();//设置内容
		return view;
	}

	@Override
	public void setListener() {
		showTimeTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// num is lowered first so every label below and the query in shopTotalDay use the
				// new, earlier offset.
				num--;
				dateStr=TimeUtil.getSpecifiedDay3Before(timeStr, num+1);
				dateRightStr=TimeUtil.getSpecifiedDayBefore(timeStr, num+2);//下一天
				showTimeTV.setText(TimeUtil.getSpecifiedDayBefore(timeStr, num));
				selectTime = Integer.parseInt(TimeUtil.getSpecifiedDay2Before(timeStr, num+1));
				// At or before the creation day no earlier day can be shown, so the left label is
				// hidden; the right label is always shown after this step because a later day now
				// exists.
				if (selectTime <= createdTimestamp) {
					showTimeTV.setVisibility(View.GONE);
				}else {
					showTimeTV.setVisibility(View.VISIBLE);
				}
				showDateTV.setText(dateStr);
				showTimeRightTV.setVisibility(View.VISIBLE);
				showTimeRightTV.setText(dateRightStr);
				shopTotalDay();//查询店铺信息
			}
		});
		
		//点击弹出选择窗口；
		showDateTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The wheels are stored in inherited fields so the positive button callback can
				// read the chosen values after the dialog closes.
				final View view = LayoutInflater.from(getActivity()).inflate(R.layout.time_picker, null);
				Calendar calendar=Calendar.getInstance();
				final int curYear = calendar.get(Calendar.YEAR);
				final int curMonth = calendar.get(Calendar.MONTH)+1;
				final int curDay = calendar.get(Calendar.DAY_OF_MONTH);
				final int curHour =  calendar.get(Calendar.HOUR_OF_DAY);
				final int curMinute =  calendar.get(Calendar.MINUTE);
				final int curSecond =  calendar.get(Calendar.SECOND);
				
				yearWheel = (WheelView) view.findViewById(R.id.yearwheel);
				monthWheel = (WheelView) view.findViewById(R.id.monthwheel);
				dayWheel = (WheelView) view.findViewById(R.id.daywheel);
				hourWheel = (WheelView) view.findViewById(R.id.hourwheel);
				minuteWheel = (WheelView) view.findViewById(R.id.minutewheel);
				secondWheel = (WheelView) view.findViewById(R.id.secondwheel);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setView(view);
				
				yearWheel.setAdapter(new StrericWheelAdapter(yearContent));
				// The year wheel is placed by the current year's distance from minYear, so its
				// first item stands for minYear.
				yearWheel.setCurrentItem(curYear-minYear);
				yearWheel.setCyclic(true);
				yearWheel.setInterpolator(new AnticipateOvershootInterpolator() );//设置动画插值器
				
				monthWheel.setAdapter(new StrericWheelAdapter(monthContent));
				// Calendar.MONTH is 0-based and was raised by one above, so subtracting one gives
				// the 0-based wheel index, as does the day; hour, minute and second are used
				// directly as indices.
				monthWheel.setCurrentItem(curMonth-1);
				monthWheel.setCyclic(true);
				monthWheel.setInterpolator(new AnticipateOvershootInterpolator());
				
				dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
				dayWheel.setCurrentItem(curDay-1);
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
						StringBuffer dmySB = new StringBuffer();
						StringBuffer dmSB = new StringBuffer();
						StringBuffer dateSB = new StringBuffer();
						sb.append(yearWheel.getCurrentItemValue()).append("-")
						.append(monthWheel.getCurrentItemValue()).append("-")
						.append(dayWheel.getCurrentItemValue());
						sb.append(" ");
						sb.append(hourWheel.getCurrentItemValue()).append(":")
						.append(minuteWheel.getCurrentItemValue()).append(":")
						.append(secondWheel.getCurrentItemValue());
						// dateSB, as year-month-day, becomes the new timeStr base, while dmySB
						// supplies the date label text.
						dateSB.append(yearWheel.getCurrentItemValue()).append("-")
						.append(monthWheel.getCurrentItemValue()).append("-")
						.append(dayWheel.getCurrentItemValue());
						dmySB.append(yearWheel.getCurrentItemValue()).append("年")
						.append(monthWheel.getCurrentItemValue()).append("月")
						.append(dayWheel.getCurrentItemValue()).append("日");
						dmSB.append(TimeUtil.getSpecifiedDayBefore(dateSB.toString(), -1));

						timeStr = dateSB.toString();
						dateStr = dmySB.toString();
						showDateTV.setText(dmySB.toString());
						showTimeTV.setText(dmSB.toString());
						
						// Joining the three wheel values forms a yyyyMMdd integer only when month
						// and day values are two digits; the result is checked below against the
						// creation day and today.
						selectTime = Integer.parseInt(new StringBuilder().append(yearWheel.getCurrentItemValue().toString())
								.append(monthWheel.getCurrentItemValue().toString())
								.append(dayWheel.getCurrentItemValue().toString()).toString());
						// curr is today as a yyyyMMdd integer, the upper bound for a valid pick.
						curr = Integer.parseInt(TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyyMMdd"));
						
					// num is reset before the labels, so later offsets count from the newly
					// chosen timeStr.
					num = -1;
					// A day from the creation day through today, both included, is accepted; any
					// other pick is replaced by today, with timeStr and dateStr rebuilt from the
					// current time.
					if (selectTime >= createdTimestamp && selectTime <= curr) {												
						showDateTV.setText(dmySB.toString());
						showTimeTV.setText(dmSB.toString());
						dateRightStr=TimeUtil.getSpecifiedDayBefore(timeStr, num+2);//下一天
						showTimeRightTV.setText(dateRightStr);
					}else {	
							timeStr= TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy-MM-dd hh:mm");
							dateStr = TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy年MM月dd日");
							num = -1;							
							selectTime = curr;
							dateRightStr=TimeUtil.getSpecifiedDayBefore(timeStr, num+2);//下一天
							showDateTV.setText(TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyy年MM月dd日"));
							showTimeTV.setText(TimeUtil.getChangeDateStrByDateInt("MM月dd日", Calendar.DATE, num));
							showTimeRightTV.setText(dateRightStr);
						}
					// An earlier day exists after the creation day, a later one before today.
					showTimeTV.setVisibility(selectTime > createdTimestamp ? View.VISIBLE : View.GONE);
					showTimeRightTV.setVisibility(selectTime >= createdTimestamp && selectTime < curr ? View.VISIBLE : View.GONE);
						shopTotalDay();//查询店铺信息	
						dialog.cancel();
					}
				});
				builder.show();
			}
		});
		
		showTimeRightTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				num++;
				dateStr=TimeUtil.getSpecifiedDay3Before(timeStr, num+1);
				dateRightStr=TimeUtil.getSpecifiedDayBefore(timeStr, num+2);
				showTimeTV.setText(TimeUtil.getSpecifiedDayBefore(timeStr, num));
				selectTime = Integer.parseInt(TimeUtil.getSpecifiedDay2Before(timeStr, num+1));//显示的时间 精确度只到天，不包含时、分、秒;
				curr = Integer.parseInt(TimeUtil.getTimestampForString(System.currentTimeMillis()/1000, "yyyyMMdd"));
				if (selectTime >= curr) {
					showTimeRightTV.setVisibility(View.GONE);
				}else {
					showTimeRightTV.setVisibility(View.VISIBLE);
				}
				showTimeTV.setVisibility(View.VISIBLE);
				showDateTV.setText(dateStr);
				showTimeRightTV.setText(dateRightStr);
				shopTotalDay();//查询店铺信息
			}
		});
		
		// Each detail layout passes the current summary, base strings and offset so the opened
		// screen can rebuild the same day; dayDisplay is null after an empty reply.
		fourDealLayout.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					CommonMethod.startCommonActivity(getActivity(), dayDisplay, timeStr, dateStr, num, PlatformDayDealActivity.class);
				}
			}
		});
		
		fourOrderLayout.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					CommonMethod.startCommonActivity(getActivity(), dayDisplay, timeStr, dateStr, num, PlatformDayOrderActivity.class);
				}
			}
		});
		
		fourProductLayout.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					CommonMethod.startCommonActivity(getActivity(), dayDisplay, timeStr, dateStr, num, PlatformDayProductActivity.class);
				}
			}
		});	
		
	}

	/**
	 * 查询店铺日营业汇总
	 */
	public void shopTotalDay(){
		int shopid = sp.getInt("SHOPID", 0);// 取出shopid
		// The day is computed with the same expression as selectTime, so the query matches the
		// displayed day. Action CountUrlUtil.API_SHOP_TOTAL_DAY routes the reply to shopTotalDayHandler.
		httpGetRequest(CountUrlUtil.getShopTotalDayUrl(shopid, Integer.valueOf(TimeUtil.getSpecifiedDay2Before(timeStr, num+1)), CountUrlUtil.Platform), CountUrlUtil.API_SHOP_TOTAL_DAY);
	}

	@Override
	public void httpResponse(String json, int action) {
		// The parent handles the reply first; only the day-summary action is acted on here and
		// other actions are ignored.
		super.httpResponse(json, action);
		switch (action) {
		case CountUrlUtil.API_SHOP_TOTAL_DAY:
			shopTotalDayHandler(json);
			break;
		default:
			break;		
		}
	}
	
	/**
	 * 处理查询店铺日营业汇总数据
	 * @param json
	 */
	private void shopTotalDayHandler(String json){
		// Gson can return null, for example for an empty reply, so the view is updated only with a
		// parsed summary and otherwise keeps what it showed.
		Gson gson = new Gson();
		dayDisplay = gson.fromJson(json, ShopStatDisplay.class);
		if (dayDisplay!=null) {
			setView(dayDisplay);
		}
	}
	
	@Override
	public void httpNoData(int action) {
		// With no data the view is reset through the parameterless setView and dayDisplay is
		// cleared, so detail screens opened next get null rather than an earlier day's summary.
		setView();
        dayDisplay=null;
	}


}
