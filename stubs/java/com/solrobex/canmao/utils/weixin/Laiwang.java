/*
 * Stand-in for ShareSDK's Laiwang platform (not served by any registry), which WXShare registers
 * by its simple name from this package.
 */
package com.solrobex.canmao.utils.weixin;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Laiwang extends Platform {

	public Laiwang(Context context) {
		super(context, "Laiwang");
	}
}
