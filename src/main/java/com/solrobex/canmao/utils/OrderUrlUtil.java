/*
 * Builds the order service URLs. Each getter fills its paired template with String.format and
 * appends the result to Config.WEBSERVICE_URL. Path values go in as given and are not encoded, so
 * the caller must pass text that is already fit for a URL path. Every call overwrites the shared
 * static url, which keeps only the most recently formatted relative path.
 */
package com.solrobex.canmao.utils;

public class OrderUrlUtil {
	/**
	 * Holds only the relative part, without WEBSERVICE_URL. Each getter replaces it on every call.
	 */
	public static String url;
	public static final String ACTION_ORDER_TOTAL = "order/statOrderTotalNumAndAmountByStates/%d/%s";
	public static final int API_ORDER_TOTAL = 0x4001;	
	/**
	 * The states string fills one segment as it stands. Given 5 and "1,2", the path becomes
	 * order/statOrderTotalNumAndAmountByStates/5/1,2.
	 */
	public static String getOrderTotalUrl(int shopId,String states) {
		url = String.format(OrderUrlUtil.ACTION_ORDER_TOTAL, shopId,states);
		return new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL).append(url).toString();
	}
	
	public static final String ACTION_TIME_OVERDUE = "order/statShopPrepareProductsGroupByTimeAndOverdue/%d";
	public static final int API_TIME_OVERDUE = 0x4002;	
	public static String getTimeOverdueUrl(int shopId) {
		url = String.format(OrderUrlUtil.ACTION_TIME_OVERDUE, shopId);
		return new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL).append(url).toString();
	}
	
	public static final String ACTION_LIST_ORDER_BY_STATE = "order/listShopOrdersByStates/%d/%s/%s/%d/%d";
	public static final int API_LIST_ORDER_BY_STATE = 0x4003;	
	/**
	 * An empty orderCodeLikeStr leaves an empty segment. For example, (3, "1,2", "", 1, 20) gives
	 * order/listShopOrdersByStates/3/1,2//1/20, and a null string is written as the text "null".
	 */
	public static String getListOrderByStateUrl(int shopId,String states,String orderCodeLikeStr,int currentPage,int pageSize) {
		url = String.format(OrderUrlUtil.ACTION_LIST_ORDER_BY_STATE, shopId,states,orderCodeLikeStr,currentPage,pageSize);
		return new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL).append(url).toString();
	}
	
	public static final String ACTION_INVALID_ORDER = "order/invalidOrder";
	public static final int API_INVALID_ORDER = 0x4004;	
	/**
	 * This template has no placeholders, so String.format with no arguments returns it unchanged.
	 * The same holds for the other templates that take no parameters.
	 */
	public static String getInvalidOrderUrl() {
		url = String.format(OrderUrlUtil.ACTION_INVALID_ORDER);
		return new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL).append(url).toString();
	}
	
	public static final String ACTION_LIST_ORDER_OVERDUE = "order/listShopOrdersOverdue/%d/%d/%d";
	public static final int API_LIST_ORDER_OVERDUE = 0x4005;	
	public static String getListOrderOverdueUrl(int shopId,int currentPage,int pageSize) {
		url = String.format(OrderUrlUtil.ACTION_LIST_ORDER_OVERDUE, shopId,currentPage,pageSize);
		return new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL).append(url).toString();
	}
	
	public static final String ACTION_LIST_ORDER_DAY = "order/listShopOrdersOfDay/%d/%s/%d/%d/%d/%d";
	public static final int API_LIST_ORDER_DAY = 0x4006;	
	/**
	 * planDate and planPeriod are formatted as plain ints, in that order, between the state and
	 * the paging values. For example, (2, "1", 20240101, 1, 1, 10) gives
	 * order/listShopOrdersOfDay/2/1/20240101/1/1/10.
	 */
	public static String getListOrderDayUrl(int shopId,String state,int planDate,int planPeriod,int currentPage,int pageSize) {
		url = String.format(OrderUrlUtil.ACTION_LIST_ORDER_DAY, shopId,state,planDate,planPeriod,currentPage,pageSize);
		return new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL).append(url).toString();
	}
	
	public static final String ACTION_DELIVERED_ORDER = "order/deliveredOrder";
	public static final int API_DELIVERED_ORDER = 0x4007;	
	public static String getDeliveredOrderUrl() {
		url = String.format(OrderUrlUtil.ACTION_DELIVERED_ORDER);
		return new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL).append(url).toString();
	}
	
	public static final String ACTION_CANCEL_ORDER = "order/cancelOrder";
	public static final int API_CANCEL_ORDER = 0x4008;	
	public static String getCancelOrderUrl() {
		url = String.format(OrderUrlUtil.ACTION_CANCEL_ORDER);
		return new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL).append(url).toString();
	}
	
	public static final String ACTION_MODIFY_ORDER_TIME = "order/modifyOrderPlanTime";
	public static final int API_MODIFY_ORDER_TIME = 0x4009;	
	public static String getModifyOrderTimeUrl() {
		url = String.format(OrderUrlUtil.ACTION_MODIFY_ORDER_TIME);
		return new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL).append(url).toString();
	}
	
	public static final String ACTION_SEARCH_BY_CONDITIONS = "order/listShopOrdersByConditions";
	public static final int API_SEARCH_BY_CONDITIONS = 0x4010;	
	/**
	 * This path matches the start of the one built by getSearchByConditionsGetUrl, but it has no
	 * parameter segments.
	 */
	public static String getSearchByConditionsUrl() {
		url = String.format(OrderUrlUtil.ACTION_SEARCH_BY_CONDITIONS);
		return new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL).append(url).toString();
	}
	
	public static final String ACTION_SEARCH_BY_CONDITIONS_get = "order/listShopOrdersByConditions/%d/%s/%s/%d/%d/%d";
	public static final int API_SEARCH_BY_CONDITIONS_get = 0x4011;	
	/**
	 * Same argument order as getListOrderByStateUrl, with flag added as the last segment.
	 */
	public static String getSearchByConditionsGetUrl(int shopId, String states, String orderCodeLikeStr,
			int currentPage, int pageSize,int flag) {
		url = String.format(OrderUrlUtil.ACTION_SEARCH_BY_CONDITIONS_get, shopId,states,orderCodeLikeStr,currentPage,pageSize,flag);
		return new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL).append(url).toString();
	}

	public static final String ACTION_LIST_ORDER_UNCONFIRMED = "order/listShopOrdersUnconfirmed/%d/%d/%d";
	public static final int API_LIST_ORDER_UNCONFIRMED = 0x4012;	
	public static String getListOrderUnconfirmed(int shopId,int currentPage,int pageSize) {
		url = String.format(OrderUrlUtil.ACTION_LIST_ORDER_UNCONFIRMED, shopId,currentPage,pageSize);
		return new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL).append(url).toString();
	}
	
	public static final String ACTION_LIST_ORDER_ENDED = "order/listShopOrdersEnded/%d/%d/%d";
	public static final int API_LIST_ORDER_ENDED = 0x4013;	
	public static String getListOrderEnded(int shopId,int currentPage,int pageSize) {
		url = String.format(OrderUrlUtil.ACTION_LIST_ORDER_ENDED, shopId,currentPage,pageSize);
		return new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL).append(url).toString();
	}
	
	
	public static final String ACTION_STAT_TOTAL = "order/statTotalNumAndAmount/%d";
	public static final int API_STAT_TOTAL = 0x4014;	
	/**
	 * Only the shop id is filled in, for example order/statTotalNumAndAmount/4 for shopId 4.
	 */
	public static String getStatTotal(int shopId) {
		url = String.format(OrderUrlUtil.ACTION_STAT_TOTAL, shopId);
		return new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL).append(url).toString();
	}
}
