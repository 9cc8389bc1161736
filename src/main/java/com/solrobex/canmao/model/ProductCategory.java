package com.solrobex.canmao.model;

import java.io.Serializable;

/**
 * ProductCategory model
 * 商品品类
 */
public class ProductCategory implements Serializable {

	private static final long serialVersionUID = -3013329237105691850L;
	
	/**
	 * A new instance starts with state 1, i.e. STATE_NORMAL, through the field default below.
	 */
	public static final short STATE_NORMAL = 1;// 正常
    public static final short STATE_DELETED = 9;// 已删除

	// 商品品类主键
	public int categoryId;
	// 品类名称
	public String categoryName;
	// 序号
	public int orderNo;
	// 状态
	public short state = STATE_NORMAL;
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
}
