/*
 * Groups preparation counts: one overdue stat plus a list of stats by date and period.
 */
package com.solrobex.canmao.model;

import java.io.Serializable;
import java.util.List;

/**
 * C类，订单备货数量综合对象
 */
public class OrderPrepareCombine implements Serializable {
  private static final long serialVersionUID = 3499730865521929447L;

  // 待补单备货数量对象
  public OrderPrepareStat overdueStat;

  // 按日期、时段的订单备货数量对象集合
  public List<OrderPrepareStat> datePeriodStat;
}
