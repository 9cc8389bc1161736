/* Stand-in for the XG push SDK (a push service, not served): a registration result. */
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushRegisterResult {

	private final String token;

	XGPushRegisterResult(Intent intent) {
		token = intent.getStringExtra("token");
	}

	public String getToken() {
		return token;
	}

	@Override
	public String toString() {
		return "XGPushRegisterResult [token=" + token + "]";
	}
}
