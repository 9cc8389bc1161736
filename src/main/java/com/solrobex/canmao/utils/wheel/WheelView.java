/*
 * Draws the adapter's current item in black with one grey neighbour above and below, and moves the
 * selection in whole rows as the finger drags. Every change of currentItem passes through
 * setCurrentItem, which wraps or clamps the index and tells change listeners. Scroll listeners
 * hear only the start and end of a touch. setAdapter must come before setCurrentItem or
 * getCurrentItemValue, since the former ignores calls without an adapter and the latter needs one.
 */
package com.solrobex.canmao.utils.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * A scroll wheel: shows the current item between its neighbours; a vertical drag moves one item
 * per row height, upwards to later items. Cyclic wheels wrap around at the ends.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 3;

	private WheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private Interpolator interpolator;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * 36 dp; it serves as both the drag distance per item and the spacing between drawn rows, so 3
	 * rows at density 2 make a default height of 216 px.
	 */
	private final int rowHeight;
	/**
	 * The Y position where the last whole row was counted; movement of less than a row stays
	 * pending.
	 */
	private float lastY;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		paint.setTextSize(18 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		rowHeight = (int) (36 * density);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	/** Kept for the callers; the wheel moves in whole rows without animation. */
	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		// When cyclic with 12 items, -1 becomes ((-1 % 12) + 12) % 12 = 11 and 12 becomes 0;
		// otherwise the index is clamped, so 15 becomes 11.
		index = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
		// Nothing fires and nothing redraws when the index doesn't change.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public String getCurrentItemValue() {
		return adapter.getItem(currentItem);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			// Upward movement is positive and selects later items; the cast drops partial rows, so
			// with 72 px rows a 150 px drag moves 2 rows and keeps 6 px.
			int rows = (int) ((lastY - event.getY()) / rowHeight);
			if (rows != 0) {
				// Only the consumed rows are taken off lastY, keeping the remainder for the next
				// move.
				lastY -= rows * rowHeight;
				setCurrentItem(currentItem + rows);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is the width of "0" times the longest item plus two, for example 20 px × (4 +
		// 2) = 120 px.
		int width = adapter == null ? rowHeight : (int) paint.measureText("0") * (adapter.getMaximumLength() + 2);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(rowHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		float x = getWidth() / 2f;
		for (int i = -1; i <= 1; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Rows sit a row height apart around the centre, and adding a third of the text size
			// lowers the baseline so the text looks centred.
			canvas.drawText(adapter.getItem(index), x, getHeight() / 2f + i * rowHeight + paint.getTextSize() / 3, paint);
		}
	}
}
