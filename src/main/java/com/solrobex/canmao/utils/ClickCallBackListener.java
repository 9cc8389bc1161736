/*
 * Callback that receives the position bound by CommonMethod.itemClick when clicked.
 */
package com.solrobex.canmao.utils;

public interface ClickCallBackListener {
	void click(int position);
}
