/*
 * Lets the shop pick the day it reopens, or no day, and sends that choice to the server. The field
 * dateStr carries the choice throughout: onCreate fills it from preferences through showDate, the
 * 不确定 row and the date picker replace it through showDate, and modifySuspendTime turns it into
 * seconds through endTime when saving. A successful save shows a toast and closes the screen.
 */
package com.solrobex.canmao.ui.three;

import android.app.DatePickerDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.solrobex.canmao.R;
import com.solrobex.canmao.ui.BaseActivity;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.ShopUrlUtil;
import com.solrobex.canmao.utils.TimeUtil;
import com.solrobex.canmao.utils.ToastUtil;
import com.solrobex.canmao.utils.TopBarClickListener;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 恢复营业日期: "不确定" or a date. USERINFO "SUSPENDTIMEEND" holds the current date as
 * "yyyy年MM月dd日", or "" when there is none.
 */
public class SuspendTimeActivity extends BaseActivity {

	private static final String PATTERN = "yyyy年MM月dd日";
	private TextView setOpeningDateTV;
	/** The chosen date as PATTERN, "" for 不确定. */
	private String dateStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suspend_time);
		// sp must be ready before showDate reads SUSPENDTIMEEND below and before modifySuspendTime
		// reads the ids.
		sp = CommonMethod.initSharedPreferences(this, sp);
		initTopBar();
		initCenterTV(R.string.notice_resumed_business_date);
		Drawable backIcon = getResources().getDrawable(R.drawable.left);
		initLeftTV(R.string.back, backIcon, new TopBarClickListener() {
			@Override
			public void hit() {
				onBackPressed();
			}
		});
		setOpeningDateTV = (TextView) findViewById(R.id.set_opening_date_tv);
		// Going through showDate sets dateStr as well as the label, so the picker and the save
		// both start from the stored date; "" shows not_sure_date.
		showDate(sp.getString("SUSPENDTIMEEND", ""));
		findViewById(R.id.not_sure_date_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDate("");
			}
		});
		findViewById(R.id.set_opening_date_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickDate();
			}
		});
		findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				modifySuspendTime();
			}
		});
	}

	/**
	 * Every change of choice passes through here, which keeps the label and dateStr in step, so
	 * what gets saved is what is shown.
	 */
	private void showDate(String date) {
		dateStr = date;
		if (date.length() == 0) {
			setOpeningDateTV.setText(R.string.not_sure_date);
		} else {
			setOpeningDateTV.setText(date);
		}
	}

	private void pickDate() {
		Calendar c = Calendar.getInstance();
		// With a date already chosen, the picker opens on that day; otherwise it opens on today.
		// endTime gives seconds, hence the factor 1000.
		if (dateStr.length() > 0) {
			c.setTimeInMillis(endTime() * 1000L);
		}
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				Calendar picked = Calendar.getInstance();
				// DatePicker and Calendar both count months from 0, so the values pass straight
				// through; PATTERN then drops the time of day left in picked.
				picked.set(year, month, day);
				// Written in PATTERN so that endTime can parse it back; picking March 5 gives text
				// ending in "03月05日".
				showDate(TimeUtil.getStringFromTime(picked.getTime(), PATTERN));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.setTitle(R.string.select_opening_date);
		dialog.show();
	}

	/** The chosen day's start in seconds, -99 for 不确定. */
	private long endTime() {
		if (dateStr.length() == 0) {
			return -99;
		}
		try {
			// The parsed date is local midnight of that day; dividing by 1000 gives the whole
			// seconds sent to the server.
			return new SimpleDateFormat(PATTERN).parse(dateStr).getTime() / 1000;
		} catch (ParseException e) {
			return -99;
		}
	}

	private void modifySuspendTime() {
		mProgressDialog = getProgressDialog(R.string.submit);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		RequestParams params = new RequestParams();
		params.put("shopId", String.valueOf(sp.getInt("SHOPID", 0)));
		// Sends -99 for 不确定 and for text that doesn't parse; otherwise it sends the day's start in
		// seconds.
		params.put("suspendTimeEnd", String.valueOf(endTime()));
		params.put("creatorId", String.valueOf(sp.getInt("CREATORID", 0)));
		params.put("creatorName", sp.getString("CREATORNAME", ""));
		httpPostRequest(ShopUrlUtil.getModifySuspendTimeUrl(), params, ShopUrlUtil.API_MODIFY_SUSPEND_TIME);
	}

	@Override
	public void httpOnSuccess(int action) {
		super.httpOnSuccess(action);
		// Other actions are left to the base class; only this one shows the toast and closes the
		// screen.
		if (action == ShopUrlUtil.API_MODIFY_SUSPEND_TIME) {
			ToastUtil.showShort(this, R.string.modify_suspend_time_success);
			finish();
		}
	}
}
