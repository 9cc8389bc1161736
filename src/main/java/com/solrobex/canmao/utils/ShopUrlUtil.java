/*
 * Builds absolute web service URLs for shop operations. Each getter formats its ACTION_ path, puts
 * Config.WEBSERVICE_URL in front without adding a separator, and returns the joined text. Every
 * API_ code is paired by name with one of these paths. Only the shop view and registration SMS
 * paths take an argument; the others are fixed strings that String.format passes through
 * unchanged. Each call also records its relative path in the static url.
 */
package com.solrobex.canmao.utils;

/**
 * 店铺相关操作
 */
public class ShopUrlUtil {

	/**
	 * Replaced on every getter call and never read inside this class, so it reflects only the most
	 * recent call from any caller.
	 */
	public static String url;

	public static final int API_SHOP_VIEW = 0x2001;
	/**
	 * The single %d takes the shop ID, so shop 7 yields shop/shopview/7.
	 */
	public static final String ACTION_SHOP_VIEW = "shop/shopview/%d";

	//修改店铺名称
	public static final int API_MODIFY_SHOP_NAME = 0x2002;
	public static final String ACTION_MODIFY_SHOP_NAME = "shop/modifyShopName";

	//修改联系人信息
	public static final int API_MODIFY_CONTACTOR = 0x2003;
	public static final String ACTION_MODIFY_CONTACTOR = "shop/modifyContactInfoOfShop";

	//修改购物须知
	public static final int API_MODIFY_BUY_TIPS = 0x2004;
	public static final String ACTION_MODIFY_BUY_TIPS = "shop/modifyBuyTipsOfShop";

	//修改预约须知
	public static final int API_MODIFY_RESERVE = 0x2005;
	public static final String ACTION_MODIFY_RESERVE = "shop/modifyReserveOfShop";


	//修改商家配送信息
	public static final int API_MODIFY_DELIVERY = 0x2006;
	public static final String ACTION_MODIFY_DELIVERY = "shop/modifyDeliveryInfoOfShop";

	//修改商家自提信息
	public static final int API_MODIFY_PICKUP = 0x2007;
	public static final String ACTION_MODIFY_PICKUP = "shop/modifyPickupIndfoOfShop";

	//修改商家配送状态
	public static final int API_MODIFY_DELIVERY_STATE = 0x2008;
	public static final String ACTION_MODIFY_DELIVERY_STATE = "shop/modifyDeliveryState";

	//修改商家自提状态
	public static final int API_MODIFY_PICKUP_STATE = 0x2009;
	public static final String ACTION_MODIFY_PICKUP_STATE = "shop/modifyPickupState";

	//修改店铺休息状态
	public static final int API_MODIFY_SUSPEND_STATE = 0x2010;
	/**
	 * Codes are hexadecimal, so 0x2010 comes right after 0x2009 in value, not after decimal 2009.
	 */
	public static final String ACTION_MODIFY_SUSPEND_STATE = "shop/modifySuspendStateOfShop";

	//修改店铺休息时间
	public static final int API_MODIFY_SUSPEND_TIME = 0x2011;
	public static final String ACTION_MODIFY_SUSPEND_TIME = "shop/modifySuspendTimeOfShop";

	//修改店铺LOGO
	public static final int API_MODIFY_SHOP_LOGO = 0x2012;
	public static final String ACTION_MODIFY_SHOP_LOGO = "shop/modifyShopLogo";

	//修改店铺签名
	public static final int API_MODIFY_SHOP_SIGNATURE = 0x2013;
	public static final String ACTION_MODIFY_SHOP_SIGNATURE = "shop/modifyShopBrief";

	//修改店铺背景
	public static final int API_MODIFY_SHOP_BG = 0x2014;
	public static final String ACTION_MODIFY_SHOP_BG = "shop/modifyBackground";

	//发送店铺注册验证码
	public static final int API_SEND_SHOP_REG_SMS_CODE = 0x2015;
	/**
	 * The %s takes the mobile number exactly as given, without encoding, so characters such as
	 * spaces or a leading plus sign go into the path unchanged.
	 */
	public static final String ACTION_SEND_SHOP_REG_SMS_CODE = "shop/sendRegisterSmsCode/%s";

	//立即开店
	public static final int API_NOW_OPEN_SHOP = 0x2016;
	public static final String ACTION_NOW_OPEN_SHOP = "shop/addShop";


	/**
	 * For shopID 7 this returns WEBSERVICE_URL immediately followed by shop/shopview/7.
	 */
	public static String getShopViewUrl(int shopID) {

		url = String.format(ACTION_SHOP_VIEW, shopID);

		// The StringBuffer only joins two strings, so the result equals the base URL plus the
		// relative path.
		StringBuffer e = new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL)
				.append(url);

		return e.toString();
	}

	public static String getModifyShopNameUrl() {

		// No arguments are passed, so this only copies the fixed path; a % added to the constant
		// later would be parsed as a specifier and could throw.
		url = String.format(ACTION_MODIFY_SHOP_NAME);

		StringBuffer e = new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL)
				.append(url);

		return e.toString();
	}


	public static String getModifyContactorUrl() {

		url = String.format(ACTION_MODIFY_CONTACTOR);

		StringBuffer e = new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL)
				.append(url);

		return e.toString();
	}

	//修改购物须知
	public static String getModifyBuyTipsUrl() {

		url = String.format(ACTION_MODIFY_BUY_TIPS);

		StringBuffer e = new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL)
				.append(url);

		return e.toString();
	}


	//修改预约须知
	public static String getModifyReserveUrl() {

		url = String.format(ACTION_MODIFY_RESERVE);

		StringBuffer e = new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL)
				.append(url);

		return e.toString();
	}


	//修改商家配送信息
	public static String getModifyDeliveryUrl() {

		url = String.format(ACTION_MODIFY_DELIVERY);

		StringBuffer e = new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL)
				.append(url);

		return e.toString();
	}


	//修改商家自提信息
	public static String getModifyPickupUrl() {

		// Uses ACTION_MODIFY_PICKUP exactly as spelled there, so any edit to that constant changes
		// the path this returns.
		url = String.format(ACTION_MODIFY_PICKUP);

		StringBuffer e = new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL)
				.append(url);

		return e.toString();
	}


	//修改商家配送状态
	public static String getModifyDeliveryStateUrl() {

		url = String.format(ACTION_MODIFY_DELIVERY_STATE);

		StringBuffer e = new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL)
				.append(url);

		return e.toString();
	}


	//修改商家自提状态
	public static String getModifyPickupStateUrl() {

		url = String.format(ACTION_MODIFY_PICKUP_STATE);

		StringBuffer e = new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL)
				.append(url);

		return e.toString();
	}

	//修改店铺休息状态
	public static String getModifySuspendStateUrl() {

		url = String.format(ACTION_MODIFY_SUSPEND_STATE);

		StringBuffer e = new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL)
				.append(url);

		return e.toString();
	}

	//修改店铺休息时间
	public static String getModifySuspendTimeUrl() {

		url = String.format(ACTION_MODIFY_SUSPEND_TIME);

		StringBuffer e = new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL)
				.append(url);

		return e.toString();
	}

	//修改店铺LOGO
	public static String getModifyShopLogoUrl() {

		url = String.format(ACTION_MODIFY_SHOP_LOGO);

		StringBuffer e = new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL)
				.append(url);

		return e.toString();
	}

	//修改店铺签名
	public static String getModifyShopSignatureUrl() {

		// Built from ACTION_MODIFY_SHOP_SIGNATURE, whose path text is shop/modifyShopBrief, not a
		// path containing the word signature.
		url = String.format(ACTION_MODIFY_SHOP_SIGNATURE);

		StringBuffer e = new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL)
				.append(url);

		return e.toString();
	}

	//修改店铺背景
	public static String getModifyShopBgUrl() {

		url = String.format(ACTION_MODIFY_SHOP_BG);

		StringBuffer e = new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL)
				.append(url);

		return e.toString();
	}

	//发送店铺注册验证码
	public static String getSendShopRegisterSmsCodeUrl(String mobileNumber) {

		// A null mobileNumber formats as the text null, giving shop/sendRegisterSmsCode/null
		// instead of throwing.
		url = String.format(ACTION_SEND_SHOP_REG_SMS_CODE, mobileNumber);

		StringBuffer e = new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL)
				.append(url);

		return e.toString();
	}

	//立即开店
	public static String getNowOpenShopUrl() {

		// Takes no input, so the result changes only if Config.WEBSERVICE_URL or
		// ACTION_NOW_OPEN_SHOP changes.
		url = String.format(ACTION_NOW_OPEN_SHOP);

		StringBuffer e = new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL)
				.append(url);

		return e.toString();
	}

}
