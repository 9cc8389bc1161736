/*
 * A per-day BarChartView whose bar for each ShopStatDisplay is createdOrderAmount through yuan();
 * the super call passes false like every Month view, where the Year views pass true.
 */
package com.solrobex.canmao.utils.xchats;

import android.content.Context;

import com.solrobex.canmao.model.ShopStatDisplay;

import java.util.List;

/** Bars of createdOrderAmount in yuan, per day. */
public class MonthOrderChartView extends BarChartView {

	public MonthOrderChartView(Context context, int type, int moveHeight, List<ShopStatDisplay> data, int max) {
		super(context, data, max, false);
	}

	@Override
	protected double value(ShopStatDisplay stat) {
		return yuan(stat.createdOrderAmount);
	}
}
