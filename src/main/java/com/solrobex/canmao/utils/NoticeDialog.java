/*
 * Shows a confirmation alert that, if the user accepts, starts a call to the given number through
 * CommonMethod.ActionCall.
 */
package com.solrobex.canmao.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.solrobex.canmao.R;

public class NoticeDialog {
	public static void showNoticeDialog(final Context context,final String mobilePhoneStr) {
		new AlertDialog.Builder(context)
		.setTitle(R.string.tips).setMessage("是否要拨打客户电话告知？")
		.setPositiveButton("拨打", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CommonMethod.ActionCall(context, mobilePhoneStr);
			}
		})
		.setNegativeButton(R.string.tips_cancel, null)
		.show();
	}
}
