/*
 * Stand-in for the XG push SDK (a push service, not served): registration answers at once with
 * a device token made on this device and kept for the process.
 */
package com.tencent.android.tpush;

import android.content.Context;

import java.util.UUID;

public class XGPushManager {

	private static String token;

	public static void registerPush(Context context, XGIOperateCallback callback) {
		if (token == null) {
			// Made locally and answered before registerPush returns, unlike the XG SDK, which gets
			// the token from its service and calls back later.
			token = UUID.randomUUID().toString().replace("-", "");
		}
		callback.onSuccess(token, 0);
	}
}
