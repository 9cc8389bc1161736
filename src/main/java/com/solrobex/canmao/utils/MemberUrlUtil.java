package com.solrobex.canmao.utils;

public class MemberUrlUtil {
	public static String url;
	public static final String ACTION_LOGIN="shop/login/%s/%s";
	public static final int	API_LOGIN=0x1001;
	
	public static final String ACTION_MODIFY_PWD="shop/modifyPwd/%d/%s/%s";
	public static final int API_MODIFY_PWD=0x1002;
	
	public static String getLoginUrl(String mobileNumberStr,String pwdStr) {
		url = String.format(MemberUrlUtil.ACTION_LOGIN, mobileNumberStr, pwdStr);
		return new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL).append(url).toString();
	}
	
	public static String getModifyPwdUrl(int creatorId,String oldPwdStr, String newPwdStr) {
		url = String.format(MemberUrlUtil.ACTION_MODIFY_PWD, creatorId,oldPwdStr,newPwdStr);
		return new StringBuffer(com.solrobex.canmao.ui.Config.WEBSERVICE_URL).append(url).toString();
	}
}
