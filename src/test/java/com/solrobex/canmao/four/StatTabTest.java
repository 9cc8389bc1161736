package com.solrobex.canmao.four;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.solrobex.canmao.R;

import org.junit.Test;

import backend.Store;

public class StatTabTest extends StatHarness {

	@Test
	public void tabShowsTotalsOfPersonalAndPlatformRecords() throws Exception {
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
}
