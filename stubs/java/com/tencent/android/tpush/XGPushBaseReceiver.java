/*
 * Stand-in for the XG push SDK (a push service, not served): the receiver the app extends. The
 * push service broadcasts ACTION_PUSH_MESSAGE for a text message and ACTION_FEEDBACK (extra
 * "type": register, unregister, settag, deltag, clicked, showed) for everything else; the extras
 * "errorCode", "token", "tagName", "title", "content", "customContent" and "actionType" carry
 * the details. onReceive turns each into the matching callback.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
			onTextMessage(context, new XGPushTextMessage(intent));
			return;
		}
		String type = intent.getStringExtra("type");
		int errorCode = intent.getIntExtra("errorCode", 0);
		String tagName = intent.getStringExtra("tagName");
		if ("register".equals(type)) {
			onRegisterResult(context, errorCode, new XGPushRegisterResult(intent));
		} else if ("unregister".equals(type)) {
			onUnregisterResult(context, errorCode);
		} else if ("settag".equals(type)) {
			onSetTagResult(context, errorCode, tagName);
		} else if ("deltag".equals(type)) {
			onDeleteTagResult(context, errorCode, tagName);
		} else if ("clicked".equals(type)) {
			onNotifactionClickedResult(context, new XGPushClickedResult(intent));
		} else if ("showed".equals(type)) {
			onNotifactionShowedResult(context, new XGPushShowedResult());
		}
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
