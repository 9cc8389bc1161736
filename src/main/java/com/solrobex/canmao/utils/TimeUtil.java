/*
 * Formats and shifts dates with SimpleDateFormat in the default locale and time zone. Everything
 * funnels into getStringFromTime: epoch seconds, yyyyMMdd ints and shifted calendars are first
 * turned into a Date, then written with the caller's pattern. The getSpecified methods share
 * shift, which parses the base, adds n days, months or years, and formats the result with a fixed
 * pattern. No state is kept, and each call makes its own formatter.
 */
package com.solrobex.canmao.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers of the statistics and order screens. Base strings come as "yyyy-MM-dd hh:mm" or
 * "yyyy-MM-dd"; the "Before" methods add n units to them (a negative n is earlier).
 */
public class TimeUtil {

	/** Seconds since the epoch, formatted. */
	public static String getTimestampForString(long seconds, String pattern) {
		// seconds is a long, so multiplying by 1000 stays in long range.
		return getStringFromTime(new Date(seconds * 1000), pattern);
	}

	public static String getStringFromTime(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/** A yyyyMMdd int as "yyyy-MM-dd". */
	public static String getDateStrByDateInt(int dateInt) {
		return getDateStrByDateInt(dateInt, "yyyy-MM-dd");
	}

	public static String getDateStrByDateInt(int dateInt, String pattern) {
		return getDMByDateInt(dateInt, "yyyyMMdd", pattern);
	}

	/** A date int read with one pattern, written with another. */
	public static String getDMByDateInt(int dateInt, String inPattern, String outPattern) {
		try {
			// An int in the input pattern comes back in the output pattern; for example, a
			// yyyyMMdd value ending in 0304 written with "MM月dd日" gives "03月04日".
			return getStringFromTime(new SimpleDateFormat(inPattern).parse(String.valueOf(dateInt)), outPattern);
		} catch (ParseException e) {
			// An int that can't be parsed is returned as its own digits.
			return String.valueOf(dateInt);
		}
	}

	/** Yesterday. */
	public static String getBeforeDay(String pattern) {
		return getChangeDateStrByDateInt(pattern, Calendar.DATE, -1);
	}

	/** Now, with the calendar field shifted by amount. */
	public static String getChangeDateStrByDateInt(String pattern, int field, int amount) {
		Calendar calendar = Calendar.getInstance();
		// Calendar.add carries into larger fields, so going one day back from the 1st of a month
		// gives the last day of the previous month.
		calendar.add(field, amount);
		return getStringFromTime(calendar.getTime(), pattern);
	}

	public static String getSpecifiedDayBefore(String base, int n) {
		return shift(base, Calendar.DATE, n, "MM月dd日");
	}

	public static String getSpecifiedDay2Before(String base, int n) {
		return shift(base, Calendar.DATE, n, "yyyyMMdd");
	}

	public static String getSpecifiedDay3Before(String base, int n) {
		return shift(base, Calendar.DATE, n, "yyyy年MM月dd日");
	}

	public static String getSpecifiedMonthBefore(String base, int n) {
		return shift(base, Calendar.MONTH, n, "MM月");
	}

	public static String getSpecifiedMonth2Before(String base, int n) {
		return shift(base, Calendar.MONTH, n, "yyyyMM");
	}

	public static String getSpecifiedMonth3Before(String base, int n) {
		return shift(base, Calendar.MONTH, n, "yyyy年MM月");
	}

	public static String getSpecifiedYearBefore(String base, int n) {
		return shift(base, Calendar.YEAR, n, "yyyy");
	}

	private static String shift(String base, int field, int n, String pattern) {
		Calendar calendar = Calendar.getInstance();
		try {
			// Days need the full yyyy-MM-dd, while months and years read only yyyy-MM. Parsing
			// stops where the pattern ends, so a "yyyy-MM-dd hh:mm" base also works and its time
			// is ignored.
			calendar.setTime(new SimpleDateFormat(field == Calendar.DATE ? "yyyy-MM-dd" : "yyyy-MM").parse(base));
		} catch (ParseException e) {
			// Callers get "" rather than an exception for a base that can't be read.
			return "";
		}
		// Shifting a January base by -1 month gives December of the previous year, so
		// getSpecifiedMonthBefore returns "12月".
		calendar.add(field, n);
		return getStringFromTime(calendar.getTime(), pattern);
	}
}
