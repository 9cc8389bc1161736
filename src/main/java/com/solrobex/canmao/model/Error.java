/*
 * A plain holder of one integer, errorId, with no behaviour.
 */
package com.solrobex.canmao.model;

public class Error {
	public int errorId;
}
