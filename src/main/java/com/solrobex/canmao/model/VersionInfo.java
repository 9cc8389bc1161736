/*
 * Public-field record for one app package version; apkSize is kept as text, not as a number.
 */
package com.solrobex.canmao.model;

public class VersionInfo {
	public int versionInfoId;
	public String apkVersion;
	public String apkVersionName;
	public String updateTips;
	public short isForce;			// 0/1
	public String apkPath;
	public String apkSize;
}
