/*
 * Shows a confirmation dialog saying the user is not logged in; confirming opens LoginActivity,
 * and cancelling only closes the dialog.
 */
package com.solrobex.canmao.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.solrobex.canmao.R;
import com.solrobex.canmao.ui.login.LoginActivity;

/**
 *
 * 自定义的对话框，用来提示用户进行相关的操作
 *
 */
public class CustomerDialog {

    /**
     * 跳转到登陆页面
     */
    public static void showLoginDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.tips)
                .setMessage("还未登录，请先登录")
                .setPositiveButton(R.string.tips_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // The same context both shows the dialog and starts the login
                                // screen, so callers must pass an Activity, because an AlertDialog
                                // cannot be shown from an application context.
                                context.startActivity(new Intent(context, LoginActivity.class));
                            }
                        })
                .setNegativeButton(R.string.tips_cancel, null).show();
    }
}
