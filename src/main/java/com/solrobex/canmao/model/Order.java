package com.solrobex.canmao.model;

import java.util.List;

/**
 * Money fields are in cents: the receipt prints totalAmount / 100 with two decimals, so 1250 shows
 * as ￥12.50. planDate is yyyyMMdd; planPeriod is 1 morning, 2 afternoon, any other value evening.
 */
public class Order {
    // 状态
    public static final short STATE_UNDELIVERY = 1;// 待配送
    public static final short STATE_DELIVERED = 2;// 已配送
    public static final short STATE_CANCELLED = 3;// 已取消
    public static final short STATE_CONFIRMED = 4;// 已完成交易（货到付款）
    public static final short STATE_EVALUATED = 5;// 已评价
    /**
     * Codes jump from 5 to 9, so states are not a continuous range.
     */
    public static final short STATE_INVALID = 9;// 无效

    // 订单来源
    public static final short ORDERFROM_PERSONAL_WEIXINSHOP = 1; // 个人微信商城
    public static final short ORDERFROM_PERSONAL_ONLINESHOP = 2; // 个人在线商城
    public static final short ORDERFROM_PLATFORM_WEIXINMALL = 3;// 平台微信商城

    // 订单主键
    public int orderId;
    // 订单编号
    public String orderCode;
    // 下单用户主键
    public int memberId;

    // 会员自营在线商店名称
    public String memberName;
    // 商店主键
    public int shopId;
    // 商店名称
    public String shopName;

    // 商品总数
    public int totalProductNum;
    // 消费金额
    public int totalAmount;
    // 运费
    public int freight;
    // 配送方式
    public short deliveryMode;
    // 区县主键
    public Integer countyId;
    // 区县名称
    public String county;
    // 邮政编码
    public String postCode;

    // 送货地址
    public String address;
    // 收件人姓名
    public String receiverName;
    // 收件人电话
    public String telephone;
    // 联系人
    public String contacter;
    // 移动电话
    public String mobilePhone;
    // 特殊要求
    public String specialComment;

    // 计划日期
    public int planDate;
    // 计划时段
    public int planPeriod;
    // 完成时间
    public Integer deliveryTimestamp;
    // 取消时间
    public Integer cancelTimestamp;
    // 取消原因
    public String cancelledReason;
    // 无效时间
    public Integer invalidTimestamp;
    // 无效原因
    public String invalidReason;

    // 网点主键
    public Integer siteId;
    // 网点地址
    public String siteAddress;
    // 商店地址
    public String shopAddress;

    // 最后修改人
    public Integer lastModifierId;
    public String lastModifierName;
    // 最后修改时间
    public int lastModified;
    // 订单时间
    public int orderTimestamp;
    // 状态
    public short state;
    // 订单来源
    public short orderFrom;

    /**
     * May be null or empty; the receipt then prints no item rows.
     */
    public List<OrderItem> orderItems;
}
