/*
 * Lets a shop owner choose between home delivery and in-store pickup, and sends that choice to the
 * server. A static list of DeliveryService options feeds the XListView. Tapping an option checks
 * it, records serviceState and shows either the delivery panel or the pickup panel. Each onResume
 * fetches the shop by the SHOPID in SharedPreferences, and shopViewHandler fills both panels and
 * wires their rows from the reply. Before an editor screen opens, the matching shop fields are
 * copied into SharedPreferences for it to read, and the modify button posts the open state only
 * when the visible panel's summary texts are non-empty.
 */
package com.solrobex.canmao.ui.three;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrobex.canmao.R;
import com.solrobex.canmao.adapter.DeliveryServiceAdapter;
import com.solrobex.canmao.model.DeliveryService;
import com.solrobex.canmao.model.Shop;
import com.solrobex.canmao.ui.BaseActivity;
import com.solrobex.canmao.utils.ClickCallBackListener;
import com.solrobex.canmao.utils.ClickListener;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.ShopUrlUtil;
import com.solrobex.canmao.utils.ToastUtil;
import com.solrobex.canmao.utils.TopBarClickListener;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import me.maxwin.view.XListView;

/**
 * 配送服务界面
 */
public class DeliveryServiceActivity extends BaseActivity {
	
	/**
	 * Starts as the Shop from the "shop" extra, which may be null, and is replaced by every parsed
	 * shop-view reply.
	 */
	private Shop shop;
	
	private XListView xListView;
	private DeliveryServiceAdapter mAdapter;
	private DeliveryService mDeliveryService;
	
	/**
	 * Holds "" or "1" and is sent as isOpen; this class only ever sets it to "1".
	 */
	private String deliveryStateStr = "";// 送货上门是否参加的状态
	private String pickupStateStr = "";// 门店自提是否参加的状态
	/**
	 * -1 means no mode is known yet, and the modify button ignores taps; 1 is delivery and 2 is
	 * pickup, matching DeliveryService.kind and Shop.deliveryMode.
	 */
	private int serviceState = -1;
	
	// 配送服务
	private LinearLayout distributionLayout;
	private RelativeLayout deliveryFeeLayout, deliveryTimeLayout, deliveryRangeLayout;
	private TextView deliveryFeeSetTV, deliveryTimeSetTV, deliveryRangeSetTV;
	// 自提服务
	private LinearLayout pickup_layout;
	private RelativeLayout pickupTimeLayout, pickupLocationLayout;
	private TextView pickupTimeSetTV, pickupLocationSetTV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState );
		setContentView(R.layout.delivery_service );
		
		// sp must be ready here, because onResume's shopView and the request builders read SHOPID
		// and the creator fields from it.
		sp = CommonMethod.initSharedPreferences(this, sp);
		
		shop = (Shop) getIntent().getSerializableExtra("shop");
		
		initTop();
		// initView, distributionServices and pickupServices must run before the block below, since
		// showDelivery and showPickup use the panel layouts those methods look up.
		initView();
		distributionServices();
		pickupServices();
		
		if (shop != null) {
			// Mode 1 checks list entry 0 and mode 2 checks entry 1, so mList must hold at least
			// two entries in that order; serviceState is left alone until the shop-view reply sets
			// it.
			if (shop.deliveryMode == 1) {
				deliveryStateStr = "1";
				DeliveryService.mList.get(0).isChecked = true;
				showDelivery();
			} else if (shop.deliveryMode == 2) {
				pickupStateStr = "1";
				DeliveryService.mList.get(1).isChecked = true;
				showPickup();
			}
		}
	}
	
	private void initTop() {
		initTopBar();
		initCenterTV(R.string.delivery_service);
		Drawable backIcon = getResources().getDrawable(R.drawable.left);
		initLeftTV(R.string.back, backIcon, new TopBarClickListener() {
			
			@Override
			public void hit() {
				onBackPressed();
			}
		});
		initRightTV(R.string.modify, null, new TopBarClickListener() {
			
			@Override
			public void hit() {
				// Only the panel that matches serviceState is validated and posted, so a pickup
				// shop never sends the delivery state.
				if (serviceState != -1) {
					if (serviceState == 1) {
						if (deliveryCheck()) {
							deliveryState();
						}
					} else if (serviceState == 2) {
						if (pickupCheck()) {
							pickupState();
						}
					}
				}
			}
		});
	}
	
	private void initView() {
		
		// mList is static, so checked flags would otherwise carry over from an earlier visit to
		// this screen.
		for (DeliveryService ds : DeliveryService.mList) {
			ds.isChecked = false;
		}
		
		xListView = (XListView) findViewById(R.id.xlistview );
		mAdapter = new DeliveryServiceAdapter(this, DeliveryService.mList, new ClickCallBackListener() {
			
			@Override
			public void click(int position) {
				// Clearing every entry first keeps at most one option checked; because the tapped
				// entry was just cleared, the toggle below always leaves it checked.
				for (DeliveryService ds : DeliveryService.mList) {
					ds.isChecked = false;
				}
				
				mDeliveryService = DeliveryService.mList.get(position );
				if (mDeliveryService.isChecked) {
					mDeliveryService.isChecked = false;
				} else {
					mDeliveryService.isChecked = true;
				}
				
				// kind picks both serviceState and the visible panel; for example, tapping an
				// option of kind 2 sets serviceState 2, sets pickupStateStr to "1" and shows
				// pickup.
				if (mDeliveryService.kind == 1) {
					serviceState = 1;
					deliveryStateStr = "1";
					showDelivery();
				} else if (mDeliveryService.kind == 2) {
					serviceState = 2;
					pickupStateStr = "1";
					showPickup();
				}
				
				mAdapter.notifyDataSetChanged();
			}
		} );
		xListView.setAdapter(mAdapter );
	}
	
	private void showDelivery() {
		distributionLayout.setVisibility(View.VISIBLE);
		pickup_layout.setVisibility(View.GONE);
	}
	
	private void showPickup() {
		distributionLayout.setVisibility(View.GONE);
		pickup_layout.setVisibility(View.VISIBLE);
	}
	
	private void distributionServices() {
		distributionLayout = (LinearLayout) findViewById(R.id.distribution_layout );
		deliveryFeeLayout = (RelativeLayout) findViewById(R.id.delivery_fee_layout );
		deliveryFeeSetTV = (TextView) findViewById(R.id.delivery_fee_set_tv );
		
		deliveryTimeLayout = (RelativeLayout) findViewById(R.id.delivery_time_layout );
		deliveryTimeSetTV = (TextView) findViewById(R.id.delivery_time_set_tv );
		
		deliveryRangeLayout = (RelativeLayout) findViewById(R.id.delivery_range_layout );
		deliveryRangeSetTV = (TextView) findViewById(R.id.delivery_range_set_tv );
	}
	
	/**
	 * Every row click first caches the shop's delivery fields through deliveryService, so the
	 * editor it opens can read them. Summary texts are set only when shopDeliveryInfo is present.
	 */
	private void setDistributionService(final Shop shop) {
		// 配送费
		CommonMethod.setRelativeLayoutClick(deliveryFeeLayout, new ClickListener() {
			
			@Override
			public void click() {
				deliveryService(shop);
				CommonMethod.startCommonActivity(DeliveryServiceActivity.this, ModifyDeliveryFeeActivity.class );
			}
		} );
		
		if (shop.shopDeliveryInfo != null) {
			// Three cases pick the fee text and record the case number in SHOWSTATE. A fee of 0
			// with no minimum (null or 0) gives 1 and a free-delivery label. A non-zero fee with
			// no minimum gives 2 and the fee alone. A non-zero fee with a minimum gives 3 and both
			// amounts. A zero fee with a non-zero minimum matches none, so the text and SHOWSTATE
			// stay unchanged.
			if (shop.shopDeliveryInfo.deliveryFee == 0 && (shop.shopDeliveryInfo.minDeliveryAmount == null || shop.shopDeliveryInfo.minDeliveryAmount == 0)) {
				sp.edit().putInt("SHOWSTATE", 1 ).commit();
				CommonMethod.setTextViewText(deliveryFeeSetTV, "免费配送");
			} else if (shop.shopDeliveryInfo.deliveryFee != 0 && (shop.shopDeliveryInfo.minDeliveryAmount == null || shop.shopDeliveryInfo.minDeliveryAmount == 0)) {
				sp.edit().putInt("SHOWSTATE", 2 ).commit();
				CommonMethod.setTextViewText(deliveryFeeSetTV, "¥" + CommonMethod.toDivision100(shop.shopDeliveryInfo.deliveryFee));
			} else if (shop.shopDeliveryInfo.deliveryFee != 0 && (shop.shopDeliveryInfo.minDeliveryAmount != null || shop.shopDeliveryInfo.minDeliveryAmount != 0)) {
				sp.edit().putInt("SHOWSTATE", 3 ).commit();
				CommonMethod.setTextViewText(deliveryFeeSetTV, "¥" + CommonMethod.toDivision100(shop.shopDeliveryInfo.deliveryFee) + ",订单满¥" + CommonMethod.toDivision100(shop.shopDeliveryInfo.minDeliveryAmount) + "免收配送费");
			}
		}
		
		// 配送时间
		CommonMethod.setRelativeLayoutClick(deliveryTimeLayout, new ClickListener() {
			
			@Override
			public void click() {
				deliveryService(shop);
				CommonMethod.startCommonActivity(DeliveryServiceActivity.this, DeliveryTimeActivity.class );
			}
		} );
		if (shop.shopDeliveryInfo != null) {
			// CommonMethod.showTimes turns the stored periods into this row's text, which
			// deliveryCheck later requires to be non-empty.
			CommonMethod.showTimes(shop.shopDeliveryInfo.deliveryPeriods, deliveryTimeSetTV);
		}
		
		// 配送范围
		CommonMethod.setRelativeLayoutClick(deliveryRangeLayout, new ClickListener() {
			
			@Override
			public void click() {
				deliveryService(shop);
				CommonMethod.startCommonActivity(DeliveryServiceActivity.this, ModifyDeliveryRangeActivity.class );
			}
		} );
		if (shop.shopDeliveryInfo != null && shop.shopDeliveryInfo.deliveryRange != null) {
			CommonMethod.setTextViewText(deliveryRangeSetTV, shop.shopDeliveryInfo.deliveryRange);
		}
	}
	
	private void pickupServices() {
		pickup_layout = (LinearLayout) findViewById(R.id.pickup_layout );
		pickupTimeLayout = (RelativeLayout) findViewById(R.id.pickup_time_layout );
		pickupTimeSetTV = (TextView) findViewById(R.id.pickup_time_set_tv );
		
		pickupLocationLayout = (RelativeLayout) findViewById(R.id.pickup_location_layout );
		pickupLocationSetTV = (TextView) findViewById(R.id.pickup_location_set_tv );
	}
	
	/**
	 * Mirrors setDistributionService for the pickup time and location rows, caching through
	 * pickupService before each editor opens.
	 */
	private void setPickupService(final Shop shop) {
		// 自提时间
		CommonMethod.setRelativeLayoutClick(pickupTimeLayout, new ClickListener() {
			
			@Override
			public void click() {
				pickupService(shop);
				CommonMethod.startCommonActivity(DeliveryServiceActivity.this, PickupTimeActivity.class );
			}
		} );
		if (shop.shopPickupInfo != null) {
			CommonMethod.showTimes(shop.shopPickupInfo.pickupPeriods, pickupTimeSetTV);
		}
		
		// 自提地点
		CommonMethod.setRelativeLayoutClick(pickupLocationLayout, new ClickListener() {
			
			@Override
			public void click() {
				pickupService(shop);
				CommonMethod.startCommonActivity(DeliveryServiceActivity.this, PickupLocationActivity.class );
			}
		} );
		
		if (shop.shopPickupInfo != null && shop.shopPickupInfo.shopAddress != null) {
			CommonMethod.setTextViewText(pickupLocationSetTV, shop.shopPickupInfo.shopAddress);
		}
	}
	
	/**
	 * Null fields are skipped, so whatever value an earlier visit stored under that key stays in
	 * place. The minimum and the fee are stored as strings built from toDivision100.
	 */
	private void deliveryService(Shop shop) {
		if (shop.shopDeliveryInfo != null) {
			// 配送范围
			if (shop.shopDeliveryInfo.deliveryRange != null)
				sp.edit().putString("DELIVERYRANGE", shop.shopDeliveryInfo.deliveryRange ).commit();
			// 配送时间
			if (shop.shopDeliveryInfo.deliveryPeriods != null)
				sp.edit().putString("DELIVERYPERIODS", shop.shopDeliveryInfo.deliveryPeriods ).commit();
			// 最低配送
			if (shop.shopDeliveryInfo.minDeliveryAmount != null)
				sp.edit().putString("MINDELIVERYAMOUNT", CommonMethod.toDivision100(shop.shopDeliveryInfo.minDeliveryAmount.intValue()) + "" ).commit();
			// 配送费
			sp.edit().putString("DELIVERYFEE", CommonMethod.toDivision100(shop.shopDeliveryInfo.deliveryFee) + "" ).commit();
		}
	}
	
	/**
	 * Writes a key only when shopPickupInfo and that field are both non-null; otherwise the key
	 * keeps its earlier value.
	 */
	private void pickupService(Shop shop) {
		// 自提地点
		if (shop.shopPickupInfo != null && shop.shopPickupInfo.shopAddress != null)
			sp.edit().putString("SHOPADDRESS", shop.shopPickupInfo.shopAddress ).commit();
		// 自提时间
		if (shop.shopPickupInfo != null && shop.shopPickupInfo.pickupPeriods != null)
			sp.edit().putString("PICKUPPERIODS", shop.shopPickupInfo.pickupPeriods ).commit();
	}
	
	private void shopView() {
		// Falls back to shop id 0 when SHOPID was never stored.
		String url = ShopUrlUtil.getShopViewUrl(sp.getInt("SHOPID", 0));
		// Action API_SHOP_VIEW routes the reply to shopViewHandler.
		httpGetRequest(url, ShopUrlUtil.API_SHOP_VIEW );
	}
	
	/**
	 * Checks the on-screen summary texts rather than the shop object, so it passes only after fee
	 * and time have been filled in; the range row is not checked.
	 */
	private boolean deliveryCheck() {
		// 配送费
		if (deliveryFeeSetTV.getText().toString().trim().length() == 0) {
			ToastUtil.showShort(this, R.string.delivery_fee_fit );
			return false;
		}
		// 配送时间
		if (deliveryTimeSetTV.getText().toString().trim().length() == 0) {
			ToastUtil.showShort(this, R.string.least_time_fit );
			return false;
		}
		
		return true;
	}
	
	/**
	 * Like deliveryCheck, but for the pickup time and location texts.
	 */
	private boolean pickupCheck() {
		// 自提时间
		if (pickupTimeSetTV.getText().toString().trim().length() == 0) {
			ToastUtil.showShort(this, R.string.least_time_fit );
			return false;
		}
		// 自提地点
		if (pickupLocationSetTV.getText().toString().trim().length() == 0) {
			ToastUtil.showShort(this, R.string.pickup_location_fit );
			return false;
		}
		
		return true;
	}
	
	/**
	 * Both API_MODIFY_DELIVERY_STATE and API_MODIFY_PICKUP_STATE show the save toast and close the screen in httpOnSuccess.
	 */
	private void deliveryState() {
		String url = ShopUrlUtil.getModifyDeliveryStateUrl();
		RequestParams params = getDeliveryRequestParams();
		httpPostRequest(url, params, ShopUrlUtil.API_MODIFY_DELIVERY_STATE );
	}
	
	private void pickupState() {
		String url = ShopUrlUtil.getModifyPickupStateUrl();
		RequestParams params = getPickupRequestParams();
		httpPostRequest(url, params, ShopUrlUtil.API_MODIFY_PICKUP_STATE );
	}
	
	/**
	 * Every value is sent as a string; the ids fall back to 0 and the name to "" when missing from
	 * preferences.
	 */
	private RequestParams getDeliveryRequestParams() {
		RequestParams params = new RequestParams();
		params.put("shopId", String.valueOf(sp.getInt("SHOPID", 0)));// 店铺ID
		params.put("isOpen", deliveryStateStr);// 是否参加送单上门
		params.put("creatorId", String.valueOf(sp.getInt("CREATORID", 0)));// 创建者ID
		params.put("creatorName", sp.getString("CREATORNAME", ""));// 创建人姓名
		return params;
	}
	
	private RequestParams getPickupRequestParams() {
		RequestParams params = new RequestParams();
		params.put("shopId", String.valueOf(sp.getInt("SHOPID", 0)));// 店铺ID
		params.put("isOpen", pickupStateStr);// 是否参加门店自提
		params.put("creatorId", String.valueOf(sp.getInt("CREATORID", 0)));// 创建者ID
		params.put("creatorName", sp.getString("CREATORNAME", ""));// 创建人姓名
		return params;
	}
	
	@Override
	public void httpOnSuccess(int action ) {
		super.httpOnSuccess(action );
		
		switch (action ) {
			// Both state posts share one success path: a saved toast, then the screen closes.
			case ShopUrlUtil.API_MODIFY_DELIVERY_STATE :
			case ShopUrlUtil.API_MODIFY_PICKUP_STATE :
				ToastUtil.showShort(this, R.string.save_success );
				finish();
				break;
		}
	}
	
	@Override
	public void httpResponse(String json, int action ) {
		super.httpResponse(json, action );
		
		switch (action ) {
			case ShopUrlUtil.API_SHOP_VIEW :
				shopViewHandler(json );
				break;
		}
	}
	
	private void shopViewHandler(String json ) {
		Gson gson = new Gson();
		// Row listeners bind to the Shop they receive, so each reply re-registers them against the
		// new instance.
		shop = gson.fromJson(json, Shop.class);
		
		if (shop != null) {
			setDistributionService(shop);
			setPickupService(shop);
			// Taking serviceState straight from deliveryMode lets the modify button post for the
			// server's mode even without a tap.
			serviceState = shop.deliveryMode;
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Refetching on every resume refreshes the summaries after an editor screen returns.
		shopView();
	}
}
