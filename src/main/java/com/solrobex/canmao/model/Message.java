/*
 * Serializable record of a notification message: its type, state, creator and modifier audit
 * fields, links to a shop and an order, and view and send tracking. Its type, state, yes/no flags
 * and business type are short codes declared as constants here.
 */
package com.solrobex.canmao.model;

import java.io.Serializable;

public class Message implements Serializable {
  private static final long serialVersionUID = -1941420724456377393L;

  public static final short MESSAGETYPE_BUSINESS = 1;// 消息类型——业务
  public static final short MESSAGETYPE_SYSTEM = 2;// 消息类型——系统

  public static final short STATE_NEW = 1;// 状态——新
  public static final short STATE_SENT = 2;// 状态——已发送
  public static final short STATE_DELETED = 9;// 状态——已删除

  /**
   * Numeric yes/no codes for the short-valued flags.
   */
  public static final short COMMON_NO = 0;
  public static final short COMMON_YES = 1;

  public static final String MESSAGETEMPLATE_ADDORDER = "";
  public static final String MESSAGETEMPLATE_CONFIRMORDER = "";

  public static final short BUSINESSTYPE_ADDORDER = 1;
  public static final short BUSINESSTYPE_CONFIRMORDER = 2;

  // 消息主键
  public int messageId;
  public String messageTitle;
  // 消息类型
  public short messageType;
  // 状态
  public short state;

  // 创建人
  public Integer creatorId;
  public String creatorName;
  // 最后修改人
  public Integer lastModifierId;
  public String lastModifierName;
  // 创建时间
  public int createdTimestamp;
  // 最后修改时间
  public int lastModified;

  public String messageContent;
  // 链接
  public String linkUrl;
  // 商店主键
  public Integer shopId;
  public String shopName;
  // 订单主键
  public Integer orderId;
  /**
   * Boxed, so unlike the int timestamps above these can be null.
   */
  public Integer orderDate;
  public Integer orderPeriod;
  // 业务类型
  public Short businessType;

  // 查看时间
  public Integer viewTimestamp;
  // 查看设备信息
  public String viewDeviceInfo;
  // 是否已读
  public Short isViewed;
  // 发送时间
  public Integer sentTimestamp;
}
