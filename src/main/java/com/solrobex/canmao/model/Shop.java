package com.solrobex.canmao.model;

import java.io.Serializable;
import java.util.List;

/**
 * Shop model
 */
public class Shop implements Serializable {

	private static final long serialVersionUID = -124578681074826476L;

	public static final short LASTMODIFIERTYPE_PLATFORM = 1;// 最后修改人类型
															// （1平台2商店）
	public static final short LASTMODIFIERTYPE_SHOP = 2;

	public static final short STATE_SUSPEND = 1;// 状态——已暂停
	public static final short STATE_OPENING = 2;// 状态——营业中
	public static final short STATE_CLOSED = 3;// 状态——已关闭
	public static final short STATE_DELETED = 9;// 状态——已删除

	public static final short COMMON_NO = 0;
	public static final short COMMON_YES = 1;

	/**
	 * With DELIVERYMODE_BOTH, shopPickupInfo and shopDeliveryInfo must both be set, following the
	 * field notes below.
	 */
	public static final short DELIVERYMODE_DELIVERY = 1;// 送货
	public static final short DELIVERYMODE_PICKUP = 2;// 自提
	public static final short DELIVERYMODE_BOTH = 3;// 送货、自提

	/**
	 * Minutes after midnight: morning is 540 to 720 (09:00 to 12:00), afternoon starts at 721 and
	 * evening at 1081, so each boundary minute falls in exactly one period; evening ends at 1260
	 * (21:00).
	 */
	public static final int PERIODTIME_MORNING_START = 9 * 60;// 早上时段起始时间
	public static final int PERIODTIME_MORNING_END = 12 * 60;// 早上时段结束时间
	public static final int PERIODTIME_AFTERNOON_START = 12 * 60 + 1;// 下午时段起始时间
	public static final int PERIODTIME_AFTERNOON_END = 18 * 60;// 下午时段结束时间
	public static final int PERIODTIME_EVENING_START = 18 * 60 + 1;// 晚上时段起始时间
	public static final int PERIODTIME_EVENING_END = 21 * 60;// 晚上时段结束时间

	// 店铺主键
	public int shopId;
	// 网点主键
	public int siteId;
	// 网点名称
	public String siteName;
	// 店铺编号
	public String shopCode;
	// 店铺名称
	public String shopName;
	// 店铺介绍
	public String shopBrief;
	// 联系人
	public String contacter;
	// 联系电话
	public String telephone;
	// 个人微信商城地址
	public String personalShopUrl;
	// 是否开启个人微信商城
	public Short openWeixin;
	// 个人在线商城地址
	public String platShopUrl;
	// 是否开启个人在线商城
	public Short openPersonalShop;
	// 是否开启平台微信商城
	public Short openPlatform;
	// 暂停时间（早）
	public Integer suspendTimeStart;
	// 暂停时间（晚）
	public Integer suspendTimeEnd;
	// 商店模式（送货、自提等）
	public Short deliveryMode = DELIVERYMODE_PICKUP;

	// 是否开启预订
	public Short reserve = COMMON_NO;
	/**
	 * Because of the defaults above, a new Shop starts pickup-only with booking off.
	 */
	public Integer aheadHours;
	public Integer aheadDays;
	
	// 自提服务信息，当DeliveryMode包含自提时，不能为空
	public ShopPickupInfo shopPickupInfo;

	// 配送服务信息，当DeliveryMode包含配送时，不能为空
	public ShopDeliveryInfo shopDeliveryInfo;

	// 当前订单号
	public int currentOrderNo;

	// 排名索引
	public Integer rankIndex;

	// 商品品类集合
	public List<ShopProductCategory> shopProductCategories;
	// 商店在售商品总数
	public int productNum;
	// 商店已售商品总数
	public int soldProductNum;

	// 浏览数
	public int browseNum;
	// 商店总评分
	public int totalScore;
	// 评分次数
	public int gradeTimes;

	// 商店主人名称
	public String shopOwnerName;
	// 商店主人证件号码
	public String shopOwnerIdNumber;
	// 商店主人联系电话
	public String shopOwnerMobile;
	// 购买提示
	public String buyTips;
	// 商店Logo
	public String shopLogo;
	// 商店背景图片
	public String shopBackground;

	// 状态
	public short state;
	// 最后修改人类型
	public short lastModifierType;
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
