/*
 * Drives the statistics screens' month and year tabs over three seeded copies of order 309, and
 * checks summaries, per-day and per-month lists, chart labels and the date arrows. open adds the
 * orders to the fake server's store before the screen loads, then switches to the tab and waits
 * for its date label. A test that wants the seeded figures must go through it rather than the
 * inherited open. Date picks, arrow clicks and detail screens all read that same store, so each
 * expected total follows from which orders fall in the picked period and section.
 */
package com.solrobex.canmao.four;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.solrobex.canmao.R;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;

import backend.Store;

/**
 * Month and year summaries, lists and charts over orders of two years ago, which the tests add:
 * personal orders A (buyer 901, placed Jan 10, delivered Jan 12) and B (buyer 902, placed Jan 12,
 * delivered Feb 3), platform order C (buyer 903, placed and delivered Jan 12), each ¥30.00 for
 * two 宫保鸡丁饭.
 */
public class StatMonthYearTest extends StatHarness {

	/**
	 * Two years before the current one, so every seeded date lies wholly in the past. year + 2 is
	 * therefore always the current year, which several tests use to reach now or step past it.
	 */
	private final int year = Calendar.getInstance().get(Calendar.YEAR) - 2;

	/**
	 * Gives epoch seconds at 10:00 local time on the given day of year. month is 1-based and is
	 * turned into Calendar's 0-based month. Dividing by 1000 drops the milliseconds that
	 * getInstance leaves in place. For example, seconds(1, 12) is 10:00 on Jan 12 of year, well
	 * inside that day.
	 */
	private long seconds(int month, int dayOfMonth) {
		Calendar c = Calendar.getInstance();
		c.set(year, month - 1, dayOfMonth, 10, 0, 0);
		return c.getTimeInMillis() / 1000;
	}

	private Activity open(int sectionId, int tabId) throws Exception {
		// Each row is {orderFrom, memberId, order day in January, delivery month, delivery day}.
		// The personal figures count only the two rows with orderFrom 1, and the platform ones
		// only the row with 3. For example, {1, 902, 12, 2, 3} is order B: placed Jan 12 and
		// delivered Feb 3, so it is a January order but a February deal.
		int[][] orders = {{1, 901, 10, 1, 12}, {1, 902, 12, 2, 3}, {3, 903, 12, 1, 12}};
		for (int[] o : orders) {
			// deepCopy gives each added order its own object, so the three property sets don't
			// overwrite one another or the template order 309 that stays in the store.
			JsonObject copy = Store.find(server.store.orders, "orderId", 309).deepCopy();
			copy.addProperty("orderFrom", o[0]);
			copy.addProperty("memberId", o[1]);
			copy.addProperty("orderTimestamp", seconds(1, o[2]));
			copy.addProperty("deliveryTimestamp", seconds(o[3], o[4]));
			server.store.orders.add(copy);
		}
		// The long from seconds can't go to this class's open(int, int), so this calls the
		// inherited overload with Jan 1 of year, the date the tests treat as the shop's opening.
		Activity screen = open(sectionId, seconds(1, 1));
		// The screen opens on its day tab. Clicking the month or year tab and waiting on the date
		// label makes the caller start on that tab.
		clickAndWait(screen, tabId, R.id.show_date_textview);
		return screen;
	}

	/**
	 * Joins six figures with spaces in a fixed order: deal amount, deal count, order amount, order
	 * count, products and buyers. One string compare then checks a whole summary.
	 */
	private static String summary(Activity a) {
		return text(a, R.id.fout_deal_total_amount_textview) + " " + text(a, R.id.four_deal_total_order_number_textview)
				+ " " + text(a, R.id.four_order_total_amount_textview) + " "
				+ text(a, R.id.four_order_total_order_number_textview) + " " + text(a, R.id.four_product_number_textview)
				+ " " + text(a, R.id.four_buyer_add_number_textview);
	}

	/**
	 * Waits for exactly rows entries rather than any, so a list that is still filling isn't read
	 * early. It then reads the list again for the caller.
	 */
	private static List<String> list(final Activity activity, final int rows) throws Exception {
		waitFor(() -> rows(activity, R.id.xlistview).size() == rows);
		return rows(activity, R.id.xlistview);
	}

	/**
	 * The back arrow steps to last month and shows the forward arrow; forward returns to the
	 * current month, past which it can't go, so it hides. In January of year the personal section
	 * shows deals of ¥30.00 1单 from A alone, since B is delivered in February and C is platform.
	 * Orders are ¥60.00 2单 because A and B were both placed in January. There are 2份 from A's two
	 * dishes and 2人 for buyers 901 and 902.
	 */
	@Test
	public void monthSummaryStepsPicksAndHasTheBuyerRow() throws Exception {
		final Activity screen = open(R.id.person_layout, R.id.month_textview);
		clickAndWait(screen, R.id.show_time_textview, R.id.show_date_textview);
		assertTrue(shown(screen, R.id.show_time_right_textview));
		clickAndWait(screen, R.id.show_time_right_textview, R.id.show_date_textview);
		assertEquals(day(0, "yyyy年MM月"), text(screen, R.id.show_date_textview));
		assertFalse(shown(screen, R.id.show_time_right_textview));
		pick(screen, year, 1, 1);
		assertEquals(year + "年01月", text(screen, R.id.show_date_textview));
		waitFor(() -> summary(screen).equals("¥30.00 1单 ¥60.00 2单 2份 2人"));
	}

	/**
	 * Picking January of year + 1 labels the back arrow with December. On the day tab, picking
	 * September 1 labels it with August 31, so the step crosses both a year end and a month end.
	 */
	@Test
	public void aPickShowsTheMonthOrDayBeforeItOnTheBackArrow() throws Exception {
		for (int section : new int[] {R.id.person_layout, R.id.platform_layout}) {
			Activity screen = open(section, R.id.month_textview);
			pick(screen, year + 1, 1, 1);
			assertEquals("12月", text(screen, R.id.show_time_textview));
			clickAndWait(screen, R.id.day_textview, R.id.show_date_textview);
			pick(screen, year + 1, 9, 1);
			assertEquals("08月31日", text(screen, R.id.show_time_textview));
		}
	}

	/**
	 * The platform year counts only C, hence one deal and one order at ¥30.00 and the single buyer
	 * 903.
	 */
	@Test
	public void yearSummaryPicksAYear() throws Exception {
		final Activity screen = open(R.id.platform_layout, R.id.year_textview);
		pick(screen, year, 1, 1);
		assertEquals(year + "年", text(screen, R.id.show_date_textview));
		waitFor(() -> summary(screen).equals("¥30.00 1单 ¥30.00 1单 2份 1人"));
	}

	/**
	 * year + 7 lies in the future, so the pick falls back to the current year (year + 2), with
	 * year + 1 on the back arrow. The figures must equal those the current year showed before
	 * stepping back, and the deal details open headed with the current year. settle lets loading
	 * finish before each summary is read.
	 */
	@Test
	public void aYearPickOutsideTheShopsLifeShowsThisYearAndItsFigures() throws Exception {
		for (int section : new int[] {R.id.person_layout, R.id.platform_layout}) {
			Activity screen = open(section, R.id.year_textview);
			settle();
			String thisYear = summary(screen);
			clickAndWait(screen, R.id.show_time_textview, R.id.show_date_textview);
			pick(screen, year + 7, 1, 1);
			assertEquals((year + 1) + "年 " + (year + 2) + "年", text(screen, R.id.show_time_textview) + " "
					+ text(screen, R.id.show_date_textview));
			settle();
			assertEquals(thisYear, summary(screen));
			assertEquals((year + 2) + "年", text(clickNext(screen, R.id.four_deal_layout), R.id.date_textview));
		}
	}

	/**
	 * February has no 30th. The pick still shows February of year + 1, with January and March on
	 * the arrows, rather than rolling into March.
	 */
	@Test
	public void aMonthPickedWithADayItLacksIsThatMonth() throws Exception {
		Activity screen = open(R.id.person_layout, R.id.month_textview);
		pick(screen, year + 1, 2, 30);
		assertEquals("01月 " + (year + 1) + "年02月 03月", text(screen, R.id.show_time_textview) + " "
				+ text(screen, R.id.show_date_textview) + " " + text(screen, R.id.show_time_right_textview));
	}

	/**
	 * No orders are seeded here, because the long argument reaches the inherited open. year + 3
	 * lies in the future, so the deal details are headed with today on the day tab and with the
	 * current month on the month tab.
	 */
	@Test
	public void aDayOrMonthPickOutsideTheShopsLifeHeadsTheDetailsWithTodayOrThisMonth() throws Exception {
		for (int section : new int[] {R.id.person_layout, R.id.platform_layout}) {
			Activity screen = open(section, seconds(1, 1));
			pick(screen, year + 3, 2, 14);
			assertEquals(day(0, "yyyy年MM月dd日"), text(clickNext(screen, R.id.four_deal_layout), R.id.date_textview));
			clickAndWait(screen, R.id.month_textview, R.id.show_date_textview);
			pick(screen, year + 3, 3, 1);
			assertEquals(day(0, "yyyy年MM月"), text(clickNext(screen, R.id.four_deal_layout), R.id.date_textview));
		}
	}

	/**
	 * With the opening on Jan 1 of year, picking that day, month or year hides the back arrow,
	 * while Jan 2 keeps it. The forward arrow stays shown for the opening month and year, labelled
	 * with the next one (02月, year + 1), since neither is the current period.
	 */
	@Test
	public void aPickHidesTheArrowsOnlyAtTheOpeningAndTheCurrentDate() throws Exception {
		for (int section : new int[] {R.id.person_layout, R.id.platform_layout}) {
			Activity screen = open(section, seconds(1, 1));
			pick(screen, year, 1, 1);
			assertFalse(shown(screen, R.id.show_time_textview));
			pick(screen, year, 1, 2);
			assertTrue(shown(screen, R.id.show_time_textview));
			clickAndWait(screen, R.id.month_textview, R.id.show_date_textview);
			pick(screen, year, 1, 1);
			assertFalse(shown(screen, R.id.show_time_textview));
			assertTrue(shown(screen, R.id.show_time_right_textview));
			assertEquals("02月", text(screen, R.id.show_time_right_textview));
			clickAndWait(screen, R.id.year_textview, R.id.show_date_textview);
			pick(screen, year, 1, 1);
			assertFalse(shown(screen, R.id.show_time_textview));
			assertTrue(shown(screen, R.id.show_time_right_textview));
			assertEquals((year + 1) + "年", text(screen, R.id.show_time_right_textview));
		}
	}

	/**
	 * Waiting for 2人 makes sure January's figures have loaded before the detail screens open.
	 * Daily rows run from the 31st down, so day d sits at index 31 - d: Jan 12 at 19 and Jan 10 at
	 * 21. Deals go by delivery day, giving Jan 12 for A; orders and buyers go by order day, giving
	 * Jan 10 for A. Products count deals only, so there is one row with A's 2份 at ¥30.00.
	 */
	@Test
	public void monthDealsOrdersProductsAndBuyersPerDayWithCharts() throws Exception {
		Activity screen = open(R.id.person_layout, R.id.month_textview);
		pick(screen, year, 1, 1);
		waitFor(() -> text(screen, R.id.four_buyer_add_number_textview).equals("2人"));

		Activity deals = clickNext(screen, R.id.four_deal_layout);
		List<String> rows = list(deals, 31);
		assertEquals("01月31日 0单/¥0", rows.get(0));
		assertEquals("01月12日 1单/¥30.00", rows.get(19));
		assertTrue(chartTexts(deals, R.id.product_deal_textview).containsAll(java.util.Arrays.asList("1", "12日")));
		assertTrue(chartTexts(deals, R.id.product_pic_textview).contains("30"));

		Activity orders = clickNext(screen, R.id.four_order_layout);
		assertEquals("2单 ¥60.00", text(orders, R.id.total_order_number_textview) + " " + text(orders, R.id.total_amount_textview));
		assertEquals("01月10日 1单/¥30.00", list(orders, 31).get(21));
		assertTrue(chartTexts(orders, R.id.product_deal_textview).contains("1"));
		assertTrue(chartTexts(orders, R.id.product_pic_textview).contains("30"));

		Activity products = clickNext(screen, R.id.four_product_layout);
		assertEquals("[宫保鸡丁饭 2份/¥30.00]", list(products, 1).toString());

		Activity buyers = clickNext(screen, R.id.four_buyer_layout);
		assertEquals("2人", text(buyers, R.id.total_buyer_number_textview));
		assertEquals("01月10日 1人", list(buyers, 31).get(21));
		assertTrue(chartTexts(buyers, R.id.product_pic_textview).contains("1"));
	}

	/**
	 * Over the whole year A and B are both delivered, so deals reach ¥60.00 2单 and 4份. Monthly
	 * rows run from December down to January, putting February at index 10 and January at 11.
	 * Deals split one per month, while orders and buyers put both in January.
	 */
	@Test
	public void yearDealsOrdersAndBuyersPerMonthWithCharts() throws Exception {
		Activity screen = open(R.id.person_layout, R.id.year_textview);
		pick(screen, year, 1, 1);
		waitFor(() -> summary(screen).equals("¥60.00 2单 ¥60.00 2单 4份 2人"));

		Activity deals = clickNext(screen, R.id.four_deal_layout);
		List<String> rows = list(deals, 12);
		assertEquals("[02月 1单/¥30.00, 01月 1单/¥30.00]", rows.subList(10, 12).toString());
		assertTrue(chartTexts(deals, R.id.product_deal_textview).containsAll(java.util.Arrays.asList("1", "2月")));
		assertTrue(chartTexts(deals, R.id.product_pic_textview).contains("30"));

		Activity orders = clickNext(screen, R.id.four_order_layout);
		assertEquals("01月 2单/¥60.00", list(orders, 12).get(11));
		assertTrue(chartTexts(orders, R.id.product_deal_textview).contains("2"));
		assertTrue(chartTexts(orders, R.id.product_pic_textview).contains("60"));

		Activity buyers = clickNext(screen, R.id.four_buyer_layout);
		assertEquals("01月 2人", list(buyers, 12).get(11));
		assertTrue(chartTexts(buyers, R.id.product_pic_textview).contains("2"));
	}
}
