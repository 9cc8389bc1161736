/*
 * Holds input checks; isMobile rejects null, and matches() requires the whole string to match, so
 * surrounding spaces fail.
 */
package com.solrobex.canmao.utils;

public class ValidateData {

	/** A mainland mobile number: 11 digits starting with 1 and a second digit of 3 to 9. */
	public static boolean isMobile(String mobile) {
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}
}
