/*
 * Stand-in for the XG push SDK (a push service, not served): what became of a notification
 * (action type 0 opened, 2 cleared).
 */
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushClickedResult {

	private final long actionType;
	private final String customContent;

	XGPushClickedResult(Intent intent) {
		actionType = intent.getLongExtra("actionType", 0L);
		customContent = intent.getStringExtra("customContent");
	}

	public long getActionType() {
		return actionType;
	}

	public String getCustomContent() {
		return customContent;
	}

	@Override
	public String toString() {
		return "XGPushClickedResult [actionType=" + actionType + ", customContent=" + customContent + "]";
	}
}
