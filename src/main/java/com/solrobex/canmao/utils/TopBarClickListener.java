/*
 * Declares a single callback, hit, that takes no arguments and returns nothing.
 */
package com.solrobex.canmao.utils;

public interface TopBarClickListener {

	public void hit();
}
