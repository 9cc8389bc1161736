package com.solrobex.canmao.model;

import java.io.Serializable;

/**
 * ShopProductSaleStat model
 * C类，门店商品销售统计对象
 */
public class ShopProductSaleStat implements Serializable {
  /**
   * Period fields are packed integers, e.g. a week value is year × 100 + 7 for week 7, so they
   * sort in time order.
   */
  private static final long serialVersionUID = 4857618122921695870L;

  // 商店主键
  public int shopId;
  // 商品主键
  public int productId;
  // 商品名称
  public String productName;
  // 商品标题图片
  public String titleImg;
  // 统计日期（yyyyMMdd）
  public int statDate;
  // 统计月份 YYYYMM
  public int statMonth;
  // 统计周份 YYYYWW，ww表示当年第几周
  public int statWeek;
  // 统计年份 YYYY
  public int statYear;
  // 统计时间（各种时间戳）
  public int statTimestamp;
  // 销售数量
  public int saleNum;
  // 销售金额
  public int saleAmount;
  // 查询统计主键
  public int statId;


}
