package com.solrobex.canmao.model;

import java.io.Serializable;

/**
 * ShopProductCategory model
 * 商店商品品类对象
 */
public class ShopProductCategory implements Serializable {
	/**
	 * One shop–category pair; Shop.shopProductCategories holds a list of these.
	 */
	private static final long serialVersionUID = -2159775072536470603L;

	// 商店主键
	public int shopId;
	// 品类主键
	public int categoryId;
	// 品类名称
	public String categoryName;
	// 商品数量
	public int productNum;
}
