/*
 * Handles push-service callbacks for registration, unregistration, tag changes, notification
 * clicks and pass-through messages, building a text for each that is logged and passed to show.
 * Two callbacks also persist data in the private USERINFO preferences: a click stores its
 * messageType under MYVALUE, and a successful registration stores the token under TOKEN2. When
 * registration succeeds and SHOPID is already stored, the token is posted with the stored name and
 * phone to the device-info URL. Binding therefore depends on SHOPID having been saved before
 * registration completes.
 */
package com.solrobex.canmao.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.solrobex.canmao.utils.HttpClient;
import com.solrobex.canmao.utils.VersionUrlUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push service's base receiver calls these methods and none returns a value, so results leave
 * only through logs, preferences and the device-info post.
 */
public class MessageReceiver extends XGPushBaseReceiver {
    public static final String LogTag = "TPushReceiver";
    private Intent intent = new Intent("com.qq.xgdemo.activity.UPDATE_LISTVIEW");

    private void show(Context context, String text) {
    }

    // 通知展示
    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult notifiShowedRlt) {
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        // Context can arrive null; returning early skips both the log and show.
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);

    }

    // 通知点击回调 actionType=2为该消息被清除，actionType=0为该消息被点击
    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }

        String text = "";
        // Action types are compared as long values: 0 is a click and 2 a clear. Any other type
        // leaves the text empty, but the custom content below is still parsed.
        if (message.getActionType() == 0L) {
            // 通知在通知栏被点击
            text = "通知被打开 :" + message;
        } else if (message.getActionType() == 2L) {
            // 通知被清除
            text = "通知被清除 :" + message;
        }
        // 获取自定义key-value
        String customContent = message.getCustomContent();
        // Custom content is optional JSON. Null or empty content skips parsing, and malformed JSON
        // is caught and printed without stopping the log step that follows.
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                // isNull is true both when messageType is absent and when it is JSON null, so
                // neither case overwrites the stored MYVALUE.
                if (!obj.isNull("messageType")) {
                    String myvalue = obj.getString("messageType");
                    // commit writes synchronously, so MYVALUE is stored before the log line and
                    // before this callback returns.
                    SharedPreferences sp = context.getApplicationContext().getSharedPreferences("USERINFO", Context.MODE_PRIVATE);  
                    SharedPreferences.Editor editor=sp.edit();  
                    editor.putString("MYVALUE", myvalue);  
                    editor.commit();  
                    Log.d(LogTag, "get custom value:" + myvalue);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d(LogTag, text);
        show(context, text);
    }

    // 注册回调
    @Override
    public void onRegisterResult(Context context, int errorCode,
                                 XGPushRegisterResult message) {
        // A null result is dropped before the error code is checked, so neither success nor
        // failure is logged in that case.
        if (context == null || message == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = message + "注册成功";
            // 在这里拿token
            String token = message.getToken();
            SharedPreferences sp = context.getApplicationContext().getSharedPreferences("USERINFO", Context.MODE_PRIVATE);  
            SharedPreferences.Editor editor=sp.edit();  
            // The token is saved on every successful registration, so TOKEN2 holds the newest
            // token whether or not the binding below runs.
            editor.putString("TOKEN2", token);  
            editor.commit();  
            // 用从tpns上获取的token和其他信息进行设备绑定
            if (sp.getInt("SHOPID", 0) != 0) {
            	Map<String, String> map = new HashMap<String, String>();
            	// Every value is sent as a string: shopId 12 becomes "12", and a missing name or
            	// phone becomes an empty string. deviceId is read back from TOKEN2, which holds
            	// the token just committed.
            	map.put("shopId", 		sp.getInt("SHOPID", 0) + "");
            	map.put("shopUserName", sp.getString("SHOPUSERNAME", ""));
            	map.put("mobilePhone", 	sp.getString("MOBILE_NUMBER", ""));
            	map.put("deviceType", 	"1");
            	map.put("deviceId", 	sp.getString("TOKEN2", ""));
            	map.put("channelId", 	"-99");
            	map.put("tag", "null");
            	// The post is asynchronous and only onSuccess is overridden, so the reply body is
            	// logged on success and nothing here reacts to a failed bind.
            	HttpClient.post(VersionUrlUtil.getSetMsgDeviceInfoUrl(), new RequestParams(map), new AsyncHttpResponseHandler() {
            		@Override
					public void onSuccess(int statusCode, String content) {
						Log.d("MessageReceiver", "onBind = " + content);
            		}
            	});
            }
        } else {
            text = message + "注册失败，错误码：" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);
    }

    // 消息透传
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        String text = "收到消息:" + message.toString();
        // 获取自定义key-value
        String customContent = message.getCustomContent();
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                // Only the key entry is read, and only to log it; nothing from a pass-through
                // message is stored.
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    Log.d(LogTag, "get custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d(LogTag, text);
        show(context, text);
    }
}
