/*
 * Validates an ID number in three steps and returns a message rather than a boolean: first the
 * shape (15 digits, or 17 digits plus a digit or X), then the birth date embedded in it, then, for
 * 18 characters, the weighted check character. The first step that fails decides the message.
 */
package com.solrobex.canmao.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks a mainland resident ID number: 15 digits (old form) or 17 digits and a check digit.
 */
public class IDCardValidate {

	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String CHECK_CODES = "10X98765432";

	/** "YES" for a valid number, otherwise what is wrong with it. */
	public static String IDCardValidate(String idStr) {
		String id = idStr == null ? "" : idStr.trim().toUpperCase();
		String birth;
		// Old 15-digit numbers hold a two-digit year at positions 6 to 11, read as 19xx;
		// 18-character numbers hold yyyyMMdd at positions 6 to 13.
		if (id.matches("\\d{15}")) {
			birth = "19" + id.substring(6, 12);
		} else if (id.matches("\\d{17}[0-9X]")) {
			birth = id.substring(6, 14);
		} else {
			return "身份证号码长度应该为15位或18位";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects impossible days such as month 13 or February 30 instead of
		// rolling them over.
		format.setLenient(false);
		try {
			Date date = format.parse(birth);
			// A plain string comparison works here because both strings are exactly eight digits.
			if (date.after(new Date()) || birth.compareTo("19000101") < 0) {
				return "身份证生日无效";
			}
		} catch (ParseException e) {
			return "身份证生日无效";
		}
		if (id.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (id.charAt(i) - '0') * WEIGHTS[i];
			}
			// Each of the first 17 digits is multiplied by its weight, and the sum mod 11 picks
			// the expected last character, so remainder 0 needs "1" and remainder 2 needs "X"; a
			// lower-case x passes because the input was upper-cased.
			if (CHECK_CODES.charAt(sum % 11) != id.charAt(17)) {
				return "身份证无效，不是合法的身份证号码";
			}
		}
		return "YES";
	}
}
