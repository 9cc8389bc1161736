/*
 * Click callback with no arguments; CommonMethod.setRelativeLayoutClick calls it on each tap.
 */
package com.solrobex.canmao.utils;

public interface ClickListener {

	void click();
}
