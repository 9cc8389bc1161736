/*
 * Draws its own checked state: CompoundButton keeps the state and toggles it on click. onDraw
 * paints a pill-shaped track, green when checked and grey otherwise, with a white knob at the
 * matching end.
 */
package com.solrobex.canmao.utils.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch drawn as a track with a knob; a tap toggles it.
 */
public class SwitchButton extends CompoundButton {

	private static final int ON_COLOR = 0xFF4CD964;
	private static final int OFF_COLOR = 0xFFCCCCCC;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		// Removing the button drawable leaves onDraw as the only display of the state.
		setButtonDrawable(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 52×30 dp; resolveSize lets an exact or smaller parent size win.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float w = getWidth();
		paint.setColor(isChecked() ? ON_COLOR : OFF_COLOR);
		rect.set(0, 0, w, h);
		// A corner radius of half the height rounds the ends into semicircles.
		canvas.drawRoundRect(rect, h / 2, h / 2, paint);
		paint.setColor(0xFFFFFFFF);
		// When checked, the knob's centre sits half a height in from the right end; otherwise it
		// sits half a height in from the left. A radius of h/2 - 2 leaves a 2-pixel rim of track
		// around it.
		float cx = isChecked() ? w - h / 2 : h / 2;
		canvas.drawCircle(cx, h / 2, h / 2 - 2, paint);
	}
}
