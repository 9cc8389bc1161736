/*
 * Checks the statistics tab's totals, the personal and platform screens it opens with their day,
 * month and year tabs, and the detail screens opened from those, against the figures the fake
 * server's store already holds. build creates detail screens by hand so they can be recreated as
 * on a rotation; the other tests reach them with clickNext and read lists and chart labels. The
 * pull-to-refresh test sends raw touch events to the list, with a tap landing while the reload is
 * under way.
 */
package com.solrobex.canmao.four;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solrobex.canmao.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import backend.Store;

public class StatTabTest extends StatHarness {

	@Test
	public void tabShowsTotalsOfPersonalAndPlatformRecords() throws Exception {
		// openTab gets the first shop user's creation time. Each overall figure is the personal
		// one plus the platform one: ¥75.00 + ¥124.00 = ¥199.00, 3 + 4 = 7 orders, 5 + 9 = 14
		// products and 4 + 4 = 8 buyers.
		Activity main = openTab(Store.getInt(Store.all(server.store.shopUsers).get(0), "createdTimestamp"));
		assertEquals("¥199.00 7单 14份 60天 8人", text(main, R.id.total_money_set_textview) + " "
				+ text(main, R.id.dealed_order_set_textview) + " " + text(main, R.id.dealed_product_set_textview) + " "
				+ text(main, R.id.opening_time_set_textview) + " " + text(main, R.id.buyer_set_textview));
		assertEquals("¥75.00 3单 5份 4人", text(main, R.id.person_total_money_set_textview) + " "
				+ text(main, R.id.person_dealed_order_set_textview) + " " + text(main, R.id.person_dealed_product_set_textview)
				+ " " + text(main, R.id.person_buyer_set_textview));
		assertEquals("¥124.00 4单 9份 4人", text(main, R.id.platform_total_money_set_textview) + " "
				+ text(main, R.id.platform_dealed_order_set_textview) + " "
				+ text(main, R.id.platform_dealed_product_set_textview) + " " + text(main, R.id.platform_buyer_set_textview));
	}

	/**
	 * The day tab opens on yesterday (day(-1, ...)), where the stored data has one personal deal
	 * of ¥30.00 and one platform deal of ¥26.00. The month and year tabs switch to the current
	 * month and the current year.
	 */
	@Test
	public void sectionsOpenPersonalAndPlatformScreensWithDayMonthYearTabs() throws Exception {
		String[] deals = {"¥30.00 1单", "¥26.00 1单"};
		int[] sections = {R.id.person_layout, R.id.platform_layout};
		for (int i = 0; i < 2; i++) {
			Activity screen = open(sections[i]);
			assertEquals(i == 0 ? "个人统计" : "平台统计", text(screen, R.id.tv_top_center));
			assertEquals(day(-1, "yyyy年MM月dd日"), text(screen, R.id.show_date_textview));
			assertEquals(deals[i], text(screen, R.id.fout_deal_total_amount_textview) + " "
					+ text(screen, R.id.four_deal_total_order_number_textview));
			clickAndWait(screen, R.id.month_textview, R.id.show_date_textview);
			assertEquals(day(0, "yyyy年MM月"), text(screen, R.id.show_date_textview));
			clickAndWait(screen, R.id.year_textview, R.id.show_date_textview);
			assertEquals(day(0, "yyyy年"), text(screen, R.id.show_date_textview));
		}
	}

	/** Clicks a view and builds the activity it opens, with its controller. */
	@SuppressWarnings("unchecked")
	private static ActivityController<Activity> build(final Activity from, int id) throws Exception {
		from.findViewById(id).performClick();
		// A one-slot array lets the lambda keep the intent, since a lambda can't assign a local.
		// Polling also covers an activity start that happens after the click returns.
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
		// The cast is unchecked because the class comes by name from the intent's component. setup
		// runs the activity through create, start and resume.
		Class<Activity> cls = (Class<Activity>) Class.forName(started[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, started[0]).setup();
	}

	/**
	 * Each row is a section, a tab and the detail screens opened from that tab. After the chart
	 * tab is clicked and the activity recreated, the restored screen must hold a single fragment
	 * in fl_main_container, not a restored one plus a new one. The chart tab must also keep its
	 * white highlight. where names the activity in any failure.
	 */
	@Test
	public void aRecreatedTabScreenShowsOneFragmentUnderItsHighlightedTab() throws Exception {
		// section, tab, then the screens opened from it
		int[][] screens = {{R.id.person_layout, R.id.month_textview, R.id.four_order_layout},
				{R.id.person_layout, R.id.year_textview, R.id.four_deal_layout, R.id.four_order_layout, R.id.four_buyer_layout},
				{R.id.platform_layout, R.id.month_textview, R.id.four_order_layout, R.id.four_product_layout},
				{R.id.platform_layout, R.id.year_textview, R.id.four_deal_layout, R.id.four_order_layout}};
		for (int[] s : screens) {
			Activity screen = open(s[0]);
			clickAndWait(screen, s[1], R.id.show_date_textview);
			for (int i = 2; i < s.length; i++) {
				ActivityController<Activity> controller = build(screen, s[i]);
				controller.get().findViewById(R.id.product_pic_textview).performClick();
				Activity again = controller.recreate().get();
				settle();
				String where = again.getClass().getSimpleName();
				assertEquals(where, 1, ((ViewGroup) again.findViewById(R.id.fl_main_container)).getChildCount());
				assertEquals(where, again.getResources().getColor(R.color.white),
						((ColorDrawable) again.findViewById(R.id.product_pic_textview).getBackground()).getColor());
			}
		}
	}

	/**
	 * The buyer chart's labels, read twice, must give equal lists, so the chart draws its entries
	 * in a stable order. The list must show more than one row first so that there is something to
	 * order.
	 */
	@Test
	public void theChartTabShowsTheSameOrderEachTime() throws Exception {
		int[][] screens = {{R.id.person_layout, R.id.month_textview}, {R.id.platform_layout, R.id.month_textview},
				{R.id.platform_layout, R.id.year_textview}};
		for (int[] s : screens) {
			Activity screen = open(s[0]);
			clickAndWait(screen, s[1], R.id.show_date_textview);
			final Activity buyers = clickNext(screen, R.id.four_buyer_layout);
			waitFor(() -> rows(buyers, R.id.xlistview).size() > 1);
			assertEquals(chartTexts(buyers, R.id.product_pic_textview), chartTexts(buyers, R.id.product_pic_textview));
		}
	}

	/**
	 * A 0 in the tab slot keeps the platform screen on its default day tab. The first down/up pair
	 * drags from y 10 to 200 to pull the list down; the second taps the last visible row while
	 * that reload is still pending. The final wait needs the list to come back with rows after the
	 * tap.
	 */
	@Test
	public void aRowTouchedWhileAPullToRefreshReloadsIsNoStaleRow() throws Exception {
		int[][] screens = {{R.id.person_layout, R.id.year_textview, R.id.four_order_layout},
				{R.id.platform_layout, 0, R.id.four_product_layout}};
		for (int[] s : screens) {
			Activity screen = open(s[0]);
			if (s[1] != 0) {
				clickAndWait(screen, s[1], R.id.show_date_textview);
			}
			final Activity list = clickNext(screen, s[2]);
			waitFor(() -> rows(list, R.id.xlistview).size() > 0);
			settle();
			ListView view = (ListView) list.findViewById(R.id.xlistview);
			// The row is taken after settle so that its top is laid out before the tap aims at it.
			View row = view.getChildAt(view.getChildCount() - 1);
			long now = SystemClock.uptimeMillis();
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 200, 0));
			// the user touches a row while the reload is on its way
			view.dispatchTouchEvent(MotionEvent.obtain(now + 200, now + 200, MotionEvent.ACTION_DOWN, 10, row.getTop() + 1, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(now + 200, now + 300, MotionEvent.ACTION_UP, 10, row.getTop() + 1, 0));
			waitFor(() -> rows(list, R.id.xlistview).size() > 0);
		}
	}
}
