/*
 * Robolectric tests of the statistics day screens, run against the seeded orders in the harness
 * store. Each test opens the personal or platform section through StatHarness and reads its
 * summary labels. It then steps days with the left and right labels, picks dates, and opens the
 * deal, order and product lists. Expected amounts follow from the store's orders, placed relative
 * to today, so the dates are computed with day() rather than fixed. Every step that asks the
 * server is followed by a wait for the label it changes.
 */
package com.solrobex.canmao.four;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solrobex.canmao.R;

import android.view.MotionEvent;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Arrays;

import java.util.Calendar;

import backend.Store;

public class StatDayTest extends StatHarness {

	/**
	 * Joins, in screen order, the deal amount, deal count, placed amount, placed count and product
	 * count with single spaces, so one string such as "¥30.00 1单 ¥84.00 2单 2份" can compare the
	 * whole summary.
	 */
	private static String summary(Activity a) {
		return text(a, R.id.fout_deal_total_amount_textview) + " " + text(a, R.id.four_deal_total_order_number_textview)
				+ " " + text(a, R.id.four_order_total_amount_textview) + " "
				+ text(a, R.id.four_order_total_order_number_textview) + " " + text(a, R.id.four_product_number_textview);
	}

	@Test
	public void daySummaryStepsBetweenDaysAndPicksADate() throws Exception {
		Activity screen = open(R.id.person_layout);
		// The screen opens on yesterday: the left label names the day before it, day(-2).
		assertEquals("¥30.00 1单 ¥84.00 2单 2份", summary(screen));
		assertEquals(day(-2, "MM月dd日"), text(screen, R.id.show_time_textview));
		clickAndWait(screen, R.id.show_time_textview, R.id.show_date_textview);
		assertEquals(day(-2, "yyyy年MM月dd日"), text(screen, R.id.show_date_textview));
		// Stepping back moves the centre to day -2, and the right label then names day -1.
		waitFor(() -> summary(screen).equals("¥0 0单 ¥30.00 1单 0份"));
		assertEquals(day(-1, "MM月dd日"), text(screen, R.id.show_time_right_textview));
		clickAndWait(screen, R.id.show_time_right_textview, R.id.show_date_textview);
		assertTrue(shown(screen, R.id.show_time_right_textview));
		clickAndWait(screen, R.id.show_time_right_textview, R.id.show_date_textview);
		assertEquals(day(0, "yyyy年MM月dd日"), text(screen, R.id.show_date_textview));
		// Today is the last day: once the centre reaches it, the right label is hidden.
		assertFalse(shown(screen, R.id.show_time_right_textview));
		waitFor(() -> summary(screen).equals("¥0 0单 ¥35.00 1单 0份"));

		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -3);
		// Calendar months are zero-based, so one is added to match the picker's 1-based month.
		pick(screen, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
		assertEquals(day(-3, "yyyy年MM月dd日"), text(screen, R.id.show_date_textview));
		assertEquals(day(-2, "MM月dd日"), text(screen, R.id.show_time_right_textview));
		assertTrue(shown(screen, R.id.show_time_right_textview));
		waitFor(() -> summary(screen).startsWith("¥33.00 1单"));

		// A date a year ahead is in the future; the screen falls back to today and hides the right
		// label.
		pick(screen, c.get(Calendar.YEAR) + 1, 1, 1);
		assertEquals(day(0, "yyyy年MM月dd日"), text(screen, R.id.show_date_textview));
		assertFalse(shown(screen, R.id.show_time_right_textview));
		waitFor(() -> summary(screen).equals("¥0 0单 ¥35.00 1单 0份"));
	}

	@Test
	public void dayDeliveredAndPlacedOrdersListWithLoadMoreAndRefresh() throws Exception {
		JsonObject delivered = Store.find(server.store.orders, "orderId", 309);
		// The 31 copies of the delivered order 309, with distinct codes, make 32 deals at ¥30.00
		// each, so the total is ¥960.00. They are more than one page of 30 rows, so loading more
		// is needed.
		for (int i = 0; i < 31; i++) {
			JsonObject copy = delivered.deepCopy();
			copy.addProperty("orderCode", "CM9" + i);
			server.store.orders.add(copy);
		}
		Activity screen = open(R.id.person_layout);
		final Activity deals = clickNext(screen, R.id.four_deal_layout);
		assertEquals(day(-1, "yyyy年MM月dd日") + " 32单 ¥960.00", text(deals, R.id.date_textview) + " "
				+ text(deals, R.id.total_order_number_textview) + " " + text(deals, R.id.total_amount_textview));
		waitFor(() -> rows(deals, R.id.xlistview).size() == 30);
		assertEquals("CM000309 10:00  2份/¥30.00", rows(deals, R.id.xlistview).get(0));
		ListView list = (ListView) deals.findViewById(R.id.xlistview);
		// Clicking the view at the adapter's last position loads the next page, which brings the
		// rows to all 32.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		waitFor(() -> rows(deals, R.id.xlistview).size() == 32);
		// A downward drag from y 10 to y 300 refreshes the list, which drops it back to the first
		// page of 30.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 300, 0));
		waitFor(() -> rows(deals, R.id.xlistview).size() == 30);

		final Activity orders = clickNext(screen, R.id.four_order_layout);
		assertEquals("2单 ¥84.00", text(orders, R.id.total_order_number_textview) + " "
				+ text(orders, R.id.total_amount_textview));
		waitFor(() -> rows(orders, R.id.xlistview).size() == 2);
		// Orders 303 and 304 give the placed total: 48.00 + 36.00 = ¥84.00.
		assertEquals("[CM000303 10:00  3份/¥48.00, CM000304 10:00  3份/¥36.00]", rows(orders, R.id.xlistview).toString());
	}

	@Test
	public void dayProductSalesListAndDoughnutShares() throws Exception {
		final Activity products = clickNext(open(R.id.platform_layout), R.id.four_product_layout);
		assertEquals("2份 ¥26.00", text(products, R.id.total_order_number_textview) + " "
				+ text(products, R.id.total_amount_textview));
		waitFor(() -> rows(products, R.id.xlistview).size() == 2);
		assertEquals("[红烧牛肉饭 1份/¥18.00, 鲜榨橙汁 1份/¥8.00]", rows(products, R.id.xlistview).toString());
		// The shares follow from the two sales: 18 / 26 ≈ 69.2%, shown as 69%, and 8 / 26 ≈ 30.8%,
		// shown as 31%.
		assertTrue(chartTexts(products, R.id.product_pic_textview).containsAll(Arrays.asList("红烧", "69%", "鲜榨", "31%")));
	}

	@Test
	public void ordersCountAsPlacedInAnyStateAndAsDealsOnlyWhenDeliveredAndBackStopsAtCreation() throws Exception {
		final Activity screen = open(R.id.person_layout);
		// Five steps back from yesterday reach day -6, where the summary shows one placed order of
		// ¥15.00 with no deal and no new buyer.
		for (int i = 0; i < 5; i++) {
			clickAndWait(screen, R.id.show_time_textview, R.id.show_date_textview);
		}
		waitFor(() -> (summary(screen) + " " + text(screen, R.id.four_buyer_add_number_textview))
				.equals("¥0 0单 ¥15.00 1单 0份 0人"));
		clickAndWait(screen, R.id.show_time_textview, R.id.show_date_textview);
		waitFor(() -> (summary(screen) + " " + text(screen, R.id.four_buyer_add_number_textview))
				.equals("¥0 0单 ¥12.00 1单 0份 1人"));

		// With this creation time, a single step back from the opening day already hides the left
		// label, so the screen does not step further back.
		Activity platform = open(R.id.platform_layout, Store.seconds(-2, 10));
		assertTrue(shown(platform, R.id.show_time_textview));
		clickAndWait(platform, R.id.show_time_textview, R.id.show_date_textview);
		assertFalse(shown(platform, R.id.show_time_textview));
	}
}
