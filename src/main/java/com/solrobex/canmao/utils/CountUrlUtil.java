/*
 * Builds the web service URLs for shop statistics: each method fills one path template with its
 * integer arguments through String.format, stores the resulting path in the static url field, and
 * returns Config.WEBSERVICE_URL followed by that path. Templates, action codes and methods come in
 * matching sets for the total and for day, month and year data. Personform and Platform are short
 * values passed as the dataForm argument. The methods share url, so the field holds only the path
 * from the latest call.
 */
package com.solrobex.canmao.utils;

public class CountUrlUtil {
    /**
     * Overwritten by every URL method; it holds the path alone, without the WEBSERVICE_URL prefix,
     * and stays null until the first call.
     */
    public static String url;
    /******************************** URL拼接 ***********************************************/
    public static final String ACTION_SHOP_TOTAL = "stat/getShopTotalStat/%d";// 统计概况
    /**
     * Each %d takes one argument in order: shopId, then the period value, then dataForm. No
     * template starts with a slash, so any separator must come from WEBSERVICE_URL.
     */
    public static final String ACTION_SHOP_TOTAL_DAY = "stat/getShopStatOfDate/%d/%d/%d";// 统计概况——日
    public static final String ACTION_SHOP_TOTAL_MONTH = "stat/getShopStatOfMonth/%d/%d/%d";// 统计概况——月
    public static final String ACTION_SHOP_TOTAL_YEAR = "stat/getShopStatOfYear/%d/%d/%d";// 统计概况——年
    /**
     * The two day order lists take five values, adding pageNum and pageSize after dataForm.
     */
    public static final String ACTION_LIST_DELIVERED_DAY = "stat/listShopOrdersDeliveredOfDate/%d/%d/%d/%d/%d";// 统计概况——已送出订单
    public static final String ACTION_LIST_ORDERED_DAY = "stat/listShopOrdersOrderedOfDate/%d/%d/%d/%d/%d";// 统计概况——已下单订单
    public static final String ACTION_LIST_PRODUCT_DAY = "stat/listShopProductSaleStatsOfDay/%d/%d/%d";// 统计概况——产品销售量
    public static final String ACTION_LIST_DELIVERED_MONTH = "stat/listShopOrderStatsDeliveredOfMonth/%d/%d/%d";// 统计概况——已送出订单
    public static final String ACTION_LIST_ORDER_MONTH = "stat/listShopOrderStatsOrderedOfMonth/%d/%d/%d";// 统计概况——已下单订单
    public static final String ACTION_LIST_PRODUCT_MONTH = "stat/listShopProductSaleStatsOfMonth/%d/%d/%d";// 统计概况——产品销售量
    public static final String ACTION_LIST_BUYER_MONTH = "stat/listShopMemberIncreaseStatsOfMonth/%d/%d/%d";// 统计概况——会员增长
    public static final String ACTION_LIST_DELIVERED_YEAR = "stat/listShopOrderStatsDeliveredOfYear/%d/%d/%d";// 统计概况——已送出订单
    public static final String ACTION_LIST_ORDER_YEAR = "stat/listShopOrderStatsOrderedOfYear/%d/%d/%d";// 统计概况——已下单订单
    public static final String ACTION_LIST_PRODUCT_YEAR = "stat/listShopProductSaleStatsOfYear/%d/%d/%d";// 统计概况——产品销售量
    public static final String ACTION_LIST_BUYER_YEAR = "stat/listShopMemberIncreaseStatsOfYear/%d/%d/%d";// 统计概况——会员增长

    /******************************** URL拼接 ***********************************************/
    /******************************** action ***********************************************/
    public static final int API_SHOP_TOTAL = 0x5001;
    /**
     * One int code for each template above, each value distinct.
     */
    public static final int API_SHOP_TOTAL_DAY = 0x5002;
    public static final int API_SHOP_TOTAL_MONTH = 0x5003;
    public static final int API_SHOP_TOTAL_YEAR = 0x5004;
    public static final int API_LIST_DELIVERED_DAY = 0x5005;
    public static final int API_LIST_ORDERED_DAY = 0x5006;
    public static final int API_LIST_PRODUCT_DAY = 0x5007;

    public static final int API_LIST_DELIVERED_MONTH = 0x5008;
    public static final int API_LIST_ORDER_MONTH = 0x5009;
    public static final int API_LIST_PRODUCT_MONTH = 0x5010;
    public static final int API_LIST_BUYER_MONTH = 0x5011;
    public static final int API_LIST_DELIVERED_YEAR = 0x5012;
    public static final int API_LIST_ORDER_YEAR = 0x5013;
    public static final int API_LIST_PRODUCT_YEAR = 0x5014;
    public static final int API_LIST_BUYER_YEAR = 0x5015;

    /******************************** action ***********************************************/
    public static final short Personform = 2;
    /**
     * Either value fits the short dataForm parameter of every method except getShopTotalUrl; %d
     * prints them as 2 and 3.
     */
    public static final short Platform = 3;
    /******************************** 动作 ************************************************/
    // 统计概况
    public static String getShopTotalUrl(int shopId) {
        // Example: shopId 12 gives WEBSERVICE_URL followed by "stat/getShopTotalStat/12".
        url = String.format(ACTION_SHOP_TOTAL, shopId);
        return new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL).append(url)
                .toString();
    }

    // 统计概况日
    public static String getShopTotalDayUrl(int shopId, int date, short dataForm) {

        // Fills shopId, date and dataForm in that order: (12, 5, Platform) gives a path ending in
        // "getShopStatOfDate/12/5/3".
        url = String.format(ACTION_SHOP_TOTAL_DAY, shopId, date, dataForm);
        return new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL).append(url)
                .toString();
    }

    // 统计概况月
    public static String getShopTotalMonthUrl(int shopId, int month, short dataForm) {

        // Same order as the day total, with month in the middle slot.
        url = String.format(ACTION_SHOP_TOTAL_MONTH, shopId, month, dataForm);
        return new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL).append(url)
                .toString();
    }

    // 统计概况年
    public static String getShopTotalYearUrl(int shopId, int year, short dataForm) {

        // Same order as the day total, with year in the middle slot.
        url = String.format(ACTION_SHOP_TOTAL_YEAR, shopId, year, dataForm);
        return new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL).append(url)
                .toString();
    }

    // 月和日已送出的订单
    public static String getListDeliveredDayUrl(int shopId, int date, short dataForm, int pageNum, int pageSize) {

        // (12, 5, Personform, 1, 20) gives a path ending in
        // "listShopOrdersDeliveredOfDate/12/5/2/1/20"; pageNum must come before pageSize to match
        // the template.
        url = String.format(ACTION_LIST_DELIVERED_DAY, shopId, date, dataForm, pageNum, pageSize);
        return new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL).append(url)
                .toString();
    }

    // 月和日已下单的订单
    public static String getListOrderedDayUrl(int shopId, int date, short dataForm, int pageNum, int pageSize) {

        // Same argument order and paging as the delivered list, under the ordered-orders path.
        url = String.format(ACTION_LIST_ORDERED_DAY, shopId, date, dataForm, pageNum, pageSize);
        return new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL).append(url)
                .toString();
    }

    // 月和日产品销售量列表
    public static String getListProductDayUrl(int shopId, int date, short dataForm) {

        // Three values only, so this list takes no paging values.
        url = String.format(ACTION_LIST_PRODUCT_DAY, shopId, date, dataForm);
        return new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL).append(url)
                .toString();
    }

    /**
     * count fills the second slot, between shopId and dataForm; none of the month and year lists
     * take paging values.
     */
    public static String getListDeliveredMonthUrl(int shopId, int count, short dataForm) {
        url = String.format(ACTION_LIST_DELIVERED_MONTH, shopId, count, dataForm);
        return new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL).append(url)
                .toString();

    }

    /**
     * Same three-value layout as the delivered month list, for orders placed.
     */
    public static String getListOrderMonthUrl(int shopId, int count, short dataForm) {
        url = String.format(ACTION_LIST_ORDER_MONTH, shopId, count, dataForm);
        return new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL).append(url)
                .toString();

    }

    /**
     * Same three-value layout, for product sales per month.
     */
    public static String getListProductMonthUrl(int shopId, int count, short dataForm) {
        url = String.format(ACTION_LIST_PRODUCT_MONTH, shopId, count, dataForm);
        return new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL).append(url)
                .toString();

    }

    public static String getListBuyerMonthUrl(int shopId, int count, short dataForm) {

        // Same three-value layout, for member growth per month.
        url = String.format(ACTION_LIST_BUYER_MONTH, shopId, count, dataForm);
        return new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL).append(url)
                .toString();

    }

    public static String getListDeliveredYearUrl(int shopId, int count, short dataForm) {

        // Year counterpart of getListDeliveredMonthUrl, with the same argument order.
        url = String.format(ACTION_LIST_DELIVERED_YEAR, shopId, count, dataForm);
        return new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL).append(url)
                .toString();

    }

    public static String getListOrderYearUrl(int shopId, int count, short dataForm) {

        // Year counterpart of getListOrderMonthUrl.
        url = String.format(ACTION_LIST_ORDER_YEAR, shopId, count, dataForm);
        return new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL).append(url)
                .toString();

    }

    public static String getListProductYearUrl(int shopId, int count, short dataForm) {

        // Year counterpart of getListProductMonthUrl.
        url = String.format(ACTION_LIST_PRODUCT_YEAR, shopId, count, dataForm);
        return new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL).append(url)
                .toString();

    }

    public static String getListBuyerYearUrl(int shopId, int count, short dataForm) {

        // Year counterpart of getListBuyerMonthUrl.
        url = String.format(ACTION_LIST_BUYER_YEAR, shopId, count, dataForm);
        return new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL).append(url)
                .toString();

    }

    /******************************** 动作 ************************************************/
}
