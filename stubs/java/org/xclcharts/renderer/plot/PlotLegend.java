/*
 * Stand-in for XCL-Charts (not served by any registry): a chart's legend, one line per key.
 */
package org.xclcharts.renderer.plot;

import android.graphics.Paint;

public class PlotLegend {

	private boolean visible;
	private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public void showLegend() {
		visible = true;
	}

	public boolean isShowLegend() {
		return visible;
	}

	public Paint getLegendLabelPaint() {
		return labelPaint;
	}
}
