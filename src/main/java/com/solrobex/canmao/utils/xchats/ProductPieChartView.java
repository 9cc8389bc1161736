/*
 * Adds only this constructor to DountChart01View, handing it the context and the product sale
 * stats; all the doughnut drawing is done by the parent.
 */
package com.solrobex.canmao.utils.xchats;

import android.content.Context;

import com.solrobex.canmao.model.ShopProductSaleStat;

import java.util.List;

/** Pie of each product's share of the sale amount: the doughnut of DountChart01View. */
public class ProductPieChartView extends DountChart01View {

	public ProductPieChartView(Context context, int type, int moveHeight, List<ShopProductSaleStat> data) {
		super(context, data);
	}
}
