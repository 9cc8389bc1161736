/*
 * Stand-in for XCL-Charts (not served by any registry): a doughnut chart. Each slice spans its
 * percentage of the circle from the initial angle, its label outside the ring; the legend lists
 * the keys below the ring in the slice colours.
 */
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.xclcharts.renderer.XChart;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.plot.PlotLegend;

public class DountChart extends XChart {

	private List<PieData> data = new ArrayList<PieData>();
	private float initialAngle;
	private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final PlotLegend legend = new PlotLegend();

	public DountChart() {
		labelPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setDataSource(List<PieData> data) {
		this.data = data;
	}

	public void setInitialAngle(float angle) {
		initialAngle = angle;
	}

	/**
	 * The position is ignored and labels are always drawn outside the ring, whereas XCL-Charts
	 * places them as the given SliceLabelPosition asks.
	 */
	public void setLabelPosition(XEnum.SliceLabelPosition position) {
	}

	public Paint getLabelPaint() {
		return labelPaint;
	}

	public Paint getInnerPaint() {
		return innerPaint;
	}

	public PlotLegend getPlotLegend() {
		return legend;
	}

	@Override
	protected void renderPlot(Canvas canvas) {
		RectF area = plotArea();
		float radius = Math.min(area.width(), area.height()) / 2 * 0.8f;
		if (radius <= 0) {
			return;
		}
		float cx = area.centerX(), cy = area.centerY();
		RectF ring = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		float angle = initialAngle;
		for (PieData slice : data) {
			float sweep = (float) (slice.percentage * 3.6);
			slicePaint.setColor(slice.color);
			canvas.drawArc(ring, angle, sweep, true, slicePaint);
			double middle = Math.toRadians(angle + sweep / 2);
			float labelRadius = radius + labelPaint.getTextSize() * 1.5f;
			canvas.drawText(slice.label, cx + (float) Math.cos(middle) * labelRadius,
					cy + (float) Math.sin(middle) * labelRadius, labelPaint);
			angle += sweep;
		}
		canvas.drawCircle(cx, cy, radius / 2, innerPaint);
		if (legend.isShowLegend()) {
			Paint keyPaint = legend.getLegendLabelPaint();
			float y = area.bottom + keyPaint.getTextSize() * 1.5f;
			for (PieData slice : data) {
				keyPaint.setColor(slice.color);
				canvas.drawText(slice.key, area.left, y, keyPaint);
				y += keyPaint.getTextSize() * 1.2f;
			}
		}
	}
}
