/*
 * Wraps Log; String.valueOf turns a null message into "null" before logging.
 */
package com.solrobex.canmao.utils;

import android.util.Log;

public class LogUtils {

	public static void LOGE(String tag, String message) {
		Log.e(tag, String.valueOf(message));
	}

	public static void LOGI(String tag, String message) {
		Log.i(tag, String.valueOf(message));
	}
}
