package com.solrobex.canmao.model;

/**
 * price is per unit in cents; productName must not be null when the order is printed.
 */
public class OrderItem {
    // 订单商品主键
    public int orderItemId;
    // 订单Id
    public int orderId;
    // 商品Id
    public int productId;
    // 商品名称
    public String productName;
    // 购买数量
    public int boughtNum;
    // 单价
    public int price;

    // 商品标题图片
    public String titleImg;
}
