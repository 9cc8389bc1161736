/*
 * Builds absolute web service URLs for the version lookup and message push settings. Each getter
 * formats an ACTION_ path with its arguments and prefixes Config.WEBSERVICE_URL. Before returning
 * the joined string, each call stores its relative path in the static url.
 */
package com.solrobex.canmao.utils;

/**
 * 版本更新及消息推送
 */
public class VersionUrlUtil {

	public static String url;

	public static final int API_VERSION = 0x6001;
	public static final String ACTION_VERSION = "version/getVersionInfo";
	

	// 设置消息推送所需的设备信息
	public static final int API_SET_MSG_DEVICE_INFO = 0x6002;
	public static final String ACTION_SET_MSG_DEVICE_INFO = "message/setMessageDeviceInfo";

	// 删除消息推送所需的设备信息
	public static final int API_DEL_MSG_DEVICE_INFO = 0x6003;
	/**
	 * Placeholders are shop ID, device type and device token, in that order; the token goes into
	 * the path without encoding.
	 */
	public static final String ACTION_DEL_MSG_DEVICE_INFO = "message/delMessageDeviceInfo/%d/%d/%s";

	// 查询商家相关消息列表
	public static final int API_MSG_LIST = 0x6004;
	/**
	 * For shop 3, type 1, businessTypes "2,5", page 1 and size 20 this gives
	 * message/listMessagesOfShop/3/1/2,5/1/20.
	 */
	public static final String ACTION_MSG_LIST = "message/listMessagesOfShop/%d/%d/%s/%d/%d";

	// 设置商家是否允许接收消息
	public static final int API_SET_PUSH = 0x6005;
	public static final String ACTION_SET_PUSH = "message/setCanPushOfShop/%d/%d";

	// 查询商家是否允许接收消息
	public static final int API_GET_PUSH = 0x6006;
	public static final String ACTION_GET_PUSH = "message/getCanPushOfShop/%d";

	
	// 获取版本信息的Url
	public static String getVersionUrl() {

		url = String.format(ACTION_VERSION);

		StringBuffer e = new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL)
				.append(url);

		return e.toString();
	}

	// 设置消息推送设备信息的Url
	public static String getSetMsgDeviceInfoUrl()
	{
		url = String.format(ACTION_SET_MSG_DEVICE_INFO);
		StringBuffer e = new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL).append(url);
		return e.toString();
	}
	
	// 删除消息推送设备信息的Url
	public static String getDelMsgDeviceInfoUrl(int shopID , int deviceType , String deviceToken)
	{
		url = String.format(ACTION_DEL_MSG_DEVICE_INFO , shopID , deviceType , deviceToken);
		StringBuffer e = new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL).append(url);
		return e.toString();
	}
	
	// 查询商家消息列表的Url
	public static String getMsgListUrl(int shopID , int messageType , String businessTypes , int currentPage , int pageSize)
	{
		url = String.format(ACTION_MSG_LIST , shopID , messageType , businessTypes , currentPage , pageSize);
		StringBuffer e = new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL).append(url);
		return e.toString();
	}
	
	// 设置商家是否允许接收消息的Url
	public static String getSetPushUrl(int shopID , short canPush)
	{
		// %d accepts the short canPush directly, so shop 3 with canPush 1 yields
		// message/setCanPushOfShop/3/1.
		url = String.format(ACTION_SET_PUSH , shopID , canPush);
		StringBuffer e = new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL).append(url);
		return e.toString();
	}
	
	// 查询商家是否允许接收消息的Url
	public static String getGetPushUrl(int shopID)
	{
		// For shop 3 this gives message/getCanPushOfShop/3, which reads the setting that
		// getSetPushUrl's path writes.
		url = String.format(ACTION_GET_PUSH , shopID);
		StringBuffer e = new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL).append(url);
		return e.toString();
	}

}
