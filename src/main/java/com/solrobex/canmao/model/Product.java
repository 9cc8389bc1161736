package com.solrobex.canmao.model;

import java.io.Serializable;
import java.util.List;

/**
 * Product model
 */
public class Product implements Serializable {

	private static final long serialVersionUID = -6755492240419013477L;

	public static final short STATE_ONSALE = 1;// 状态——在售
	public static final short STATE_OUTOFSTOCK = 2;// 状态——缺货
	public static final short STATE_OFFSALE = 3;// 状态——下架
	/**
	 * Codes jump from 3 to 9; do not treat states as a continuous range.
	 */
	public static final short STATE_DELETED = 9;// 状态——已删除

	// 商品主键
	public int productId;
	// 商品编码
	public String productCode;
	// 商品名称
	public String productName;
	// 商店主键
	public int shopId;
	// 商店名称
	public String shopName;
	// 网点主键
	public int siteId;
	// 商品品类主键
	public int categoryId;
	// 品类名称
	public String categoryName;
	// 浏览数
	public int browseNum;
	// 已售数量
	public int soldNum;
	// 评分次数
	public int gradeTimes;
	// 总评分
	public int totalScore;
	// 起销售数量
	public int leastSalesNum;
	// 单价
	public int price;

	// 排名索引
	public Integer rankIndex;

	// 计划时间
	public Integer planPeriod;
	/**
	 * planDate and planPeriod are Integer, so null means not set rather than 0.
	 */
	public Integer planDate;

	// 标题图片
	public String titleImg;

	// 商品进货量
	public Integer prepareNum;

	// 购物车中数量
	public Integer numInShoppingcart;

	// 商品详情
	public List<ProductImg> productImgs;

	// 商品采集描述(pc端)
	public String pcDescription;
	// 商品采集描述（移动端）
	public String mobileDescription;

	// 状态
	public short state;
	// 缺货时间
	public Integer outStockTimestamp;
	// 创建人
	public int creatorId;
	public String creatorName;
	// 最后修改人
	public int lastModifierId;
	public String lastModifierName;
	// 创建时间
	public int createdTimestamp;
	// 最后修改时间
	public int lastModified;
	// 商品介绍
	public String remark;

	// 前端使用字段、非RCAW存储字段
	public List<ProductImg> delImgs;
	/**
	 * Either list is null until assigned, so check before iterating.
	 */
	public List<ProductImg> addImgs;

}
