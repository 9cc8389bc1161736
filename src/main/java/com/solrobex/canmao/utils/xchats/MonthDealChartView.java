/*
 * A per-day BarChartView whose bar for each ShopStatDisplay is bargainOrderAmount through yuan();
 * MonthDeal2ChartView draws the count of the same bargain orders instead.
 */
package com.solrobex.canmao.utils.xchats;

import android.content.Context;

import com.solrobex.canmao.model.ShopStatDisplay;

import java.util.List;

/** Bars of bargainOrderAmount in yuan, per day. */
public class MonthDealChartView extends BarChartView {

	public MonthDealChartView(Context context, int type, int moveHeight, List<ShopStatDisplay> data, int max) {
		super(context, data, max, false);
	}

	@Override
	protected double value(ShopStatDisplay stat) {
		return yuan(stat.bargainOrderAmount);
	}
}
