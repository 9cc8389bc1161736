/*
 * Base View for the chart screens: every onDraw hands the canvas to the subclass's render, so
 * invalidating the view redraws the chart, and bindChart lists the XChart objects a subclass
 * draws. It also works out a pie's padding from density-independent pixels.
 */
package com.solrobex.canmao.utils.xchats;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import org.xclcharts.common.DensityUtil;
import org.xclcharts.renderer.XChart;

/**
 * Base of the chart views: draws through render(canvas).
 */
public abstract class TouchView extends View {

	public TouchView(Context context) {
		super(context);
	}

	public TouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TouchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract void render(Canvas canvas);

	/** The charts this view draws. */
	public abstract List<XChart> bindChart();

	/** Left, top, right and bottom padding of a pie, the bottom one leaving room for the legend. */
	protected int[] getPieDefaultSpadding() {
		Context context = getContext();
		// On a density of 2, 20 dp is 40 px, so the array comes out as 40, 80, 40, 160 px.
		int side = DensityUtil.dip2px(context, 20);
		return new int[] { side, DensityUtil.dip2px(context, 40), side, DensityUtil.dip2px(context, 80) };
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		render(canvas);
	}
}
