/*
 * Builds absolute web service URLs for product operations. Each getter formats a relative ACTION_
 * path and prefixes Config.WEBSERVICE_URL. Every API_ int is paired by name with one ACTION_ path.
 * Only the two list paths take arguments; the rest are fixed text. Each getter also writes its
 * relative path into the static url before building the result, so that field holds whatever path
 * was built last.
 */
package com.solrobex.canmao.utils;

public class ProductUrlUtil {

	/**
	 * Overwritten by every getter in this class and never read back here; calls running at the
	 * same time replace each other's value.
	 */
	public static String url;

	public static final int API_LIST_PRODUCTS = 0x3001;
	/**
	 * Placeholders are shop ID, states text and sort order, in that order; ACTION_LIST_PRODUCTS1
	 * has identical text under a different API code.
	 */
	public static final String ACTION_LIST_PRODUCTS = "product/listProductsOfShop/%d/%s/%d";


	public static final int API_LIST_PRODUCTS1 = 0x3007;
	public static final String ACTION_LIST_PRODUCTS1 = "product/listProductsOfShop/%d/%s/%d";

	public static final int API_ADD_PRODUCT = 0x3002;
	public static final String ACTION_ADD_PRODUCT = "product/addProduct";

	public static final int API_LIST_PRODUCT_CATEGORY = 0x3003;
	public static final String ACTION_LIST_PRODUCT_CATEGORY = "product/listProductCategories";

	public static final int API_VIEW_PRODUCT = 0x3004;
	public static final String ACTION_VIEW_PRODUCT = "product/viewProduct";
	public static final int API_VIEW_PRODUCT_V2 = 0x3010;
	public static final String ACTION_VIEW_PRODUCT_V2 = "product/getProductV2ForMobile";

	public static final int API_MODIFY_PRODUCT = 0x3005;
	public static final String ACTION_MODIFY_PRODUCT = "product/modifyProduct";

	public static final int API_REMOVE_PRODUCT = 0x3006;
	public static final String ACTION_REMOVE_PRODUCT = "product/removeProduct";

	public static final int API_ADD_PRODUCT_V2 = 0x3008;
	public static final String ACTION_ADD_PRODUCT_V2 = "product/addProductV2";

	public static final int API_MODIFY_PRODUCT_V2 = 0x3009;
	public static final String ACTION_MODIFY_PRODUCT_V2 = "product/modifyProductV2";

	//获取符合条件的商品列表

	public static String getListProductsUrl(int shopID, String states, int orderBy) {

		// For shopID 12, states "1,2" and orderBy 0 this gives
		// product/listProductsOfShop/12/1,2/0; states is inserted as is, without URL encoding, and
		// a null states becomes the text null.
		url = String.format(ACTION_LIST_PRODUCTS, shopID, states, orderBy);

		// No separator is added, so the result is the base URL text followed directly by the
		// action path.
		StringBuffer e = new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL)
				.append(url);

		return e.toString();
	}

	public static String getListProducts1Url(int shopID, String states, int orderBy) {

		// Returns exactly the same URL as getListProductsUrl for the same arguments, because both
		// format strings are identical.
		url = String.format(ACTION_LIST_PRODUCTS1, shopID, states, orderBy);

		StringBuffer e = new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL)
				.append(url);

		return e.toString();
	}


	//添加商品信息
	public static String getAddProductUrl() {

		// Called with no arguments, format returns the path unchanged only while it contains no %
		// sign; a % would be read as a format specifier.
		url = String.format(ACTION_ADD_PRODUCT);

		StringBuffer e = new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL)
				.append(url);

		return e.toString();
	}

	//查询商品类别
	public static String getListProductCategoryUrl() {

		url = String.format(ACTION_LIST_PRODUCT_CATEGORY);

		StringBuffer e = new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL)
				.append(url);

		return e.toString();
	}

	//查询商品信息
	public static String getViewProductUrl() {

		url = String.format(ACTION_VIEW_PRODUCT);

		StringBuffer e = new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL)
				.append(url);

		return e.toString();
	}

	//查询商品信息
	public static String getViewProductV2Url() {

		url = String.format(ACTION_VIEW_PRODUCT_V2);

		StringBuffer e = new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL)
				.append(url);

		return e.toString();
	}

	//修改商品信息
	public static String getModifyProductUrl() {

		url = String.format(ACTION_MODIFY_PRODUCT);

		StringBuffer e = new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL)
				.append(url);

		return e.toString();
	}

	//删除商品信息
	public static String getRemoveProductUrl() {

		url = String.format(ACTION_REMOVE_PRODUCT);

		StringBuffer e = new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL)
				.append(url);

		return e.toString();
	}

	//添加商品信息
	public static String getAddProductV2Url() {

		url = String.format(ACTION_ADD_PRODUCT_V2);

		StringBuffer e = new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL)
				.append(url);

		return e.toString();
	}

	//修改商品信息
	public static String getModifyProductV2Url() {

		url = String.format(ACTION_MODIFY_PRODUCT_V2);

		StringBuffer e = new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL)
				.append(url);

		return e.toString();
	}
}
