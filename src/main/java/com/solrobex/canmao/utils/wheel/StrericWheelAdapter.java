/*
 * Serves a fixed string array to a wheel by index, with no copying or filtering.
 */
package com.solrobex.canmao.utils.wheel;

/**
 * A wheel over fixed strings.
 */
public class StrericWheelAdapter implements WheelAdapter {

	private String[] items;

	public StrericWheelAdapter(String[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		return items[index];
	}

	@Override
	public int getMaximumLength() {
		// Returns the length of the longest string, or 0 for an empty array; WheelView sizes its
		// width from it.
		int max = 0;
		for (String item : items) {
			max = Math.max(max, item.length());
		}
		return max;
	}
}
