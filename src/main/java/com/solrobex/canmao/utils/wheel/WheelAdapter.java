package com.solrobex.canmao.utils.wheel;

/**
 ** 滚轮适配器接口
 */
public interface WheelAdapter {

	// 获取元素数量
	int getItemsCount();

	// 指获取元素对象,当需要一个条目是，wheel会调用该方法
	String getItem(int index);

	//默认长度
	int getMaximumLength();
}
