/*
 * Stand-in for XCL-Charts (not served by any registry): the base of a chart, its drawing range,
 * padding and background.
 */
package org.xclcharts.renderer;

import android.graphics.Canvas;
import android.graphics.RectF;

public abstract class XChart {

	private float width, height;
	private float left, top, right, bottom;
	private boolean applyBackground;
	private int backgroundColor;

	public void setChartRange(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public void setPadding(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public void setApplyBackgroundColor(boolean apply) {
		applyBackground = apply;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	/** The range less the padding. */
	protected RectF plotArea() {
		return new RectF(left, top, width - right, height - bottom);
	}

	public void render(Canvas canvas) {
		if (applyBackground) {
			canvas.drawColor(backgroundColor);
		}
		renderPlot(canvas);
	}

	protected abstract void renderPlot(Canvas canvas);
}
