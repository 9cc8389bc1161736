package com.solrobex.canmao.utils.wheel;

/**
 * 滚动监听器
 */
public interface OnWheelScrollListener {
	/**
	 * 滚动开始
	 * 
	 * @param wheel
	 *            滚轮对象
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * 滚动结束
	 * 
	 * @param wheel
	 *            滚轮对象
	 */
	void onScrollingFinished(WheelView wheel);
}
