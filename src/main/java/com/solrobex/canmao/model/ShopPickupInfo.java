package com.solrobex.canmao.model;

import java.io.Serializable;

/**
 * ShopPickupInfo model
 * 商店自提信息对象
 */
public class ShopPickupInfo implements Serializable {
  private static final long serialVersionUID = -4570518759509263121L;

  /**
   * Values equal ShopDeliveryInfo.DELIVERYPERIOD_*, so one period code serves both pickup and
   * delivery.
   */
  public static final int PICKUPPERIOD_MORNING = 1;// 上午
  public static final int PICKUPPERIOD_AFTERNOON = 2;// 下午
  public static final int PICKUPPERIOD_EVENING = 3;// 晚上

  // 商店主键
  public int shopId;
  // 自提时段（明天）
  public String pickupPeriods;
  // 自提起始时间
  public Integer openTime;
  // 自提截至时间
  public Integer closeTime;
  // 自提地址
  public String shopAddress;
}
