/*
 * A per-month BarChartView whose bar for each ShopStatDisplay is createdOrderAmount through
 * yuan(); the super call passes true, which sets the Year views apart from the Month ones.
 */
package com.solrobex.canmao.utils.xchats;

import android.content.Context;

import com.solrobex.canmao.model.ShopStatDisplay;

import java.util.List;

/** Bars of createdOrderAmount in yuan, per month. */
public class YearOrderChartView extends BarChartView {

	public YearOrderChartView(Context context, int type, int moveHeight, List<ShopStatDisplay> data, int max) {
		super(context, data, max, true);
	}

	@Override
	protected double value(ShopStatDisplay stat) {
		return yuan(stat.createdOrderAmount);
	}
}
