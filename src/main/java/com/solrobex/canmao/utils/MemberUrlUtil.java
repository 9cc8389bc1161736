/*
 * Builds the login and change-password URLs by filling a relative path template and appending it
 * to Config.WEBSERVICE_URL. Each call also overwrites the shared static url with the path it just
 * formatted.
 */
package com.solrobex.canmao.utils;

import android.net.Uri;

public class MemberUrlUtil {
	public static String url;
	public static final String ACTION_LOGIN="shop/login/%s/%s";
	public static final int	API_LOGIN=0x1001;
	
	/**
	 * The templates have no leading slash, so the path is joined straight onto whatever
	 * WEBSERVICE_URL ends with.
	 */
	public static final String ACTION_MODIFY_PWD="shop/modifyPwd/%d/%s/%s";
	public static final int API_MODIFY_PWD=0x1002;
	
	// Each part goes as one encoded path segment, so a "/" or "%" in a password leaves the path as it is.
	public static String getLoginUrl(String mobileNumberStr,String pwdStr) {
		url = String.format(MemberUrlUtil.ACTION_LOGIN, Uri.encode(mobileNumberStr), Uri.encode(pwdStr));
		return new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL).append(url).toString();
	}
	
	/**
	 * For getModifyPwdUrl(7, "a b", "c") the result is WEBSERVICE_URL +
	 * "shop/modifyPwd/7/a%20b/c". Both passwords are encoded, but the id is formatted as a plain
	 * int.
	 */
	public static String getModifyPwdUrl(int creatorId,String oldPwdStr, String newPwdStr) {
		url = String.format(MemberUrlUtil.ACTION_MODIFY_PWD, creatorId,Uri.encode(oldPwdStr),Uri.encode(newPwdStr));
		return new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL).append(url).toString();
	}
}
