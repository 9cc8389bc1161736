/*
 * A per-day BarChartView whose bar for each ShopStatDisplay is createdOrderNum through count();
 * MonthOrderChartView draws the amount of the same created orders instead.
 */
package com.solrobex.canmao.utils.xchats;

import android.content.Context;

import com.solrobex.canmao.model.ShopStatDisplay;

import java.util.List;

/** Bars of createdOrderNum, per day. */
public class MonthOrder2ChartView extends BarChartView {

	public MonthOrder2ChartView(Context context, int type, int moveHeight, List<ShopStatDisplay> data, int max) {
		super(context, data, max, false);
	}

	@Override
	protected double value(ShopStatDisplay stat) {
		return count(stat.createdOrderNum);
	}
}
