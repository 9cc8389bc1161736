package com.solrobex.canmao.model;

import java.io.Serializable;

/**
 * ShopStatDisplay model
 * C类，门店统计展示对象
 */
public class ShopStatDisplay implements Serializable {
  /**
   * All counters are Integer, so a figure that was never sent stays null rather than 0; check
   * before unboxing.
   */
  private static final long serialVersionUID = -2276589123624267886L;

  // 商店主键
  public int shopId;
  // 统计日期（yyyyMMdd）
  public Integer statDate;
  // 统计月份 YYYYMM
  public Integer statMonth;
  // 统计周份 YYYYWW，ww表示当年第几周
  public Integer statWeek;
  // 统计年份 YYYY
  public Integer statYear;
  // 开店天数
  public Integer openDays;
  // 新增订单数
  public Integer createdOrderNum;
  // 新增订单金额
  public Integer createdOrderAmount;
  // 接单数
  public Integer bargainOrderNum;
  // 接单金额
  public Integer bargainOrderAmount;
  // 累计买家数
  public Integer totalBuyer;
  // 新增买家数
  public Integer buyerIncrement;
  // 累计销售商品数
  public Integer bargainProductNum;
}
