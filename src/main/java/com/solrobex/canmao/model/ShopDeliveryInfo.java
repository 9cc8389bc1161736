/*
 * Serializable delivery settings for one shop: periods, fee, minimum order amount, start and end
 * times, and range.
 */
package com.solrobex.canmao.model;

import java.io.Serializable;

/**
 * ShopDeliveryInfo model
 * 商店配送信息对象
 */
public class ShopDeliveryInfo implements Serializable {
	private static final long serialVersionUID = -7948769582009200859L;

	/**
	 * Same values 1 to 3 as the period constants in DeliveryTime and ShopPickupInfo.
	 */
	public static final int DELIVERYPERIOD_MORNING = 1;// 上午
	public static final int DELIVERYPERIOD_AFTERNOON = 2;// 下午
	public static final int DELIVERYPERIOD_EVENING = 3;// 晚上

	// 商店主键
	public int shopId;
	// 配送时段（明天）
	public String deliveryPeriods;
	// 配送费
	public int deliveryFee;
	// 最小配送金额
	public Integer minDeliveryAmount;
	// 配送起始时间
	public Integer deliveryStartTime;
	// 配送截至时间
	public Integer deliveryEndTime;
	// 配送范围【商店本身地址与数个配送街道，比如：(中山南路)】
	public String deliveryRange;
}
