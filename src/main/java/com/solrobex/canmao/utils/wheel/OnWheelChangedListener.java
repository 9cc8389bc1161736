package com.solrobex.canmao.utils.wheel;

/**
 ** 滚轮滚动监听器
 */
public interface OnWheelChangedListener {
	/**
	 * 数值改变后刷新滚轮
	 * 
	 * @param wheel
	 *            滚轮现在对象
	 * 
	 * @param oldValue
	 *            旧的数值
	 * 
	 * @param newValue
	 *            最新的数值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
