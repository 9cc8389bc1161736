/*
 * Holds preparation totals, order count and products for one date and period. prepareDate and
 * preparePeriod may be null.
 */
package com.solrobex.canmao.model;

import java.io.Serializable;
import java.util.List;

/**
 * C类，订单品备货数量对象
 */
public class OrderPrepareStat implements Serializable {
  // 备货日期（如果有）
  public Integer prepareDate;

  // 备货时段（如果有）
  public Integer preparePeriod;

  // 总金额
  public Integer totalAmount;

  // 订单数
  public int totalOrderNum;

  // 商品集合
  public List<Product> products;

  private static final long serialVersionUID = -431138262952666308L;
}
