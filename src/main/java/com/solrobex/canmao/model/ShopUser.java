/*
 * Public-field record for one shop user. It holds the shop and user ids, contact and credential
 * text, the owner flag, the state and the audit fields. The constants below list the values that
 * state, isOwner and the creator and modifier type fields take.
 */
package com.solrobex.canmao.model;

public class ShopUser {
	public int shopId;
	public int shopUserId;
	public String mobilePhone;
	public String shopUserName;
	public String shopUserPwd;
	public short isOwner;
	public short state;
	public int creatorId;
	public String creatorName;
	public short creatorType;
	public int createdTimestamp;
	public int lastModifierId;
	public String lastModifierName;
	public short lastModifierType;
	public int lastModified;

	// state
	public static final short STATE_NORMAL = 1; // 正常
	public static final short STATE_CANCELLED = 2; // 注销
	// isOwner
	public static final short ISOWNER_NO = 0;
	public static final short ISOWNER_YES = 1;
	// creatorType lastModifierType
	public static final short USERTYPE_PLATFORM = 1;
	public static final short USERTYPE_SHOP = 2;
}
