/*
 * Serves as the abstract base of the chart views: a subclass supplies value for a row, often
 * through yuan or count, and render scales and draws the bars. render first finds the axis top,
 * then lays the rows out in equal slots. Each slot gets a bar with its value above and its day or
 * month below. bindChart returns an empty list of XChart objects.
 */
package com.solrobex.canmao.utils.xchats;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.solrobex.canmao.model.ShopStatDisplay;

import java.util.ArrayList;
import java.util.List;

import org.xclcharts.common.DensityUtil;
import org.xclcharts.renderer.XChart;

/**
 * The bar chart all month and year chart views share: one bar per row of the list, in list
 * order, labelled with its day (statDate) or month (statMonth) and its value. The axis reaches
 * max or the largest value, whichever is higher.
 */
public abstract class BarChartView extends TouchView {

	private final List<ShopStatDisplay> data;
	private final int max;
	private final boolean byMonth;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	protected BarChartView(Context context, List<ShopStatDisplay> data, int max, boolean byMonth) {
		super(context);
		this.data = data;
		this.max = max;
		this.byMonth = byMonth;
		paint.setTextSize(DensityUtil.dip2px(context, 10));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** The value of one bar. */
	protected abstract double value(ShopStatDisplay stat);

	/**
	 * Amounts are stored as cents: 1234 becomes 12.34, and null becomes 0.
	 */
	protected static double yuan(Integer cents) {
		return cents == null ? 0 : cents / 100.0;
	}

	protected static double count(Integer number) {
		return number == null ? 0 : number;
	}

	@Override
	public void render(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		if (data.isEmpty()) {
			return;
		}
		// The floor of 1 keeps the division below from dividing by zero when max and every value
		// are 0.
		double top = Math.max(max, 1);
		for (ShopStatDisplay stat : data) {
			top = Math.max(top, value(stat));
		}
		float text = paint.getTextSize();
		// bottom is the bars' baseline, leaving two text heights below it for the date labels.
		float bottom = getHeight() - text * 2;
		// Each row gets width/size pixels, and its bar fills the middle two thirds of that slot.
		float slot = (float) getWidth() / data.size();
		for (int i = 0; i < data.size(); i++) {
			ShopStatDisplay stat = data.get(i);
			double value = value(stat);
			float x = slot * i + slot / 2;
			// A value equal to top reaches two text heights below the view's top, leaving room for
			// its label: with height 300 and text 20, bottom is 260 and y is 40.
			float y = bottom - (float) (value / top * (bottom - text * 2));
			paint.setColor(Color.rgb(0x19, 0xDC, 0xAD));
			canvas.drawRect(x - slot / 3, y, x + slot / 3, bottom, paint);
			paint.setColor(Color.DKGRAY);
			// Whole values print without decimals: 12.0 prints as "12", while 12.5 prints as
			// "12.50".
			canvas.drawText(value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.2f", value), x, y - text / 2, paint);
			Integer date = byMonth ? stat.statMonth : stat.statDate;
			// Only the last two digits are shown, so a date ending in 04 prints "4日" and a month
			// ending in 11 prints "11月".
			canvas.drawText(date == null ? "" : (date % 100) + (byMonth ? "月" : "日"), x, bottom + text * 1.5f, paint);
		}
	}

	@Override
	public List<XChart> bindChart() {
		return new ArrayList<XChart>();
	}
}
