/*
 * Shows and edits a shop's settings on one tab. onCreateView runs one finder method per section,
 * and each finder only looks up views. Each onResume sends a shop GET, and shopViewHandler parses
 * the reply into the shop field and runs a set* method per section to fill text and attach
 * listeners. Row taps copy current values into the SharedPreferences field sp, under keys such as
 * VARSTR, before opening an edit activity. Three switches post suspend, delivery and pickup state;
 * successful delivery, pickup, logo and background posts fetch the shop again. Logo and background
 * images each go through camera or album, crop, JPEG compression and upload.
 */
package com.solrobex.canmao.ui.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrobex.canmao.R;
import com.solrobex.canmao.model.Shop;
import com.solrobex.canmao.ui.BaseFragment;
import com.solrobex.canmao.ui.Config;
import com.solrobex.canmao.ui.Constant;
import com.solrobex.canmao.ui.three.BookInAdvanceActivity;
import com.solrobex.canmao.ui.three.DeliveryServiceActivity;
import com.solrobex.canmao.ui.three.DeliveryTimeActivity;
import com.solrobex.canmao.ui.three.ModifyContactPhoneActivity;
import com.solrobex.canmao.ui.three.ModifyContactorActivity;
import com.solrobex.canmao.ui.three.ModifyDeliveryFeeActivity;
import com.solrobex.canmao.ui.three.ModifyDeliveryRangeActivity;
import com.solrobex.canmao.ui.three.PickupLocationActivity;
import com.solrobex.canmao.ui.three.PickupTimeActivity;
import com.solrobex.canmao.ui.three.ShopBulletinActivity;
import com.solrobex.canmao.ui.three.ShopSignatureActivity;
import com.solrobex.canmao.ui.three.SuspendTimeActivity;
import com.solrobex.canmao.utils.ClickListener;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.LogUtils;
import com.solrobex.canmao.utils.PopPictureDialog;
import com.solrobex.canmao.utils.PopPictureDialog2;
import com.solrobex.canmao.utils.PopShareDialog;
import com.solrobex.canmao.utils.ShopUrlUtil;
import com.solrobex.canmao.utils.TimeUtil;
import com.solrobex.canmao.utils.ToastUtil;
import com.solrobex.canmao.utils.TopBarClickListener;
import com.solrobex.canmao.utils.camera.CropImage2Activity;
import com.solrobex.canmao.utils.camera.CropImageActivity;
import com.solrobex.canmao.utils.switchbutton.SwitchButton;
import com.solrobex.canmao.utils.weixin.WXShare;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Date;

/**
 * Shop settings tab. The shop is fetched on every resume (action API_SHOP_VIEW), and each row is filled
 * from it. Edits happen in separate activities, which read their starting values from
 * SharedPreferences.
 */
public class ThreeFragment extends BaseFragment {
	/**
	 * MIME filter set on both album intents, so the picker offers only images.
	 */
	public static final String IMAGE_TYPE = "image/*";
	private View view;
	private RelativeLayout shopNameLayout;
	private TextView shopNameSetTV;
	private RelativeLayout shopLogoLayout;
	private ImageView shopLogoIV;
	/**
	 * Logo picker popup. It is built in onCreateView with onClickListener, so its camera and album
	 * buttons lead to the logo request codes.
	 */
	private PopPictureDialog mPopPictureDialog;
	/**
	 * Background picker popup, built with onClickListener2. The same button ids lead to getPhoto2
	 * and getPicture2, so results come back under the second set of request codes.
	 */
	private PopPictureDialog2 mPopPictureDialog2;
	/**
	 * Built again on every tap of the share label, so it always holds the shop that was current at
	 * that tap.
	 */
	private PopShareDialog mPopShareDialog;
	private RelativeLayout shopSignatureLayout;
	private TextView shopSignatureSetTV;
	private RelativeLayout shopBgLayout;
	private ImageView shopBgIV;
	private RelativeLayout openingLayout;
	private SwitchButton openingSwitchBtn;
	private RelativeLayout noticeResumedBusinessDateLayout;
	private TextView noticeResumedBusinessDateSetTV;
	private RelativeLayout contactorLayout;
	private TextView contactorSetTV;
	private RelativeLayout contact_phone_layout;
	private TextView contactPhoneSetTV;
	private RelativeLayout bookInAdvanceLayout;
	private TextView bookInAdvanceSetTV;
	private RelativeLayout deliveryServiceLayout;
	private TextView deliveryServiceSetTV;
	private RelativeLayout distributionServiceLayout;
	private SwitchButton distributionServiceSwitchBtn;
	private RelativeLayout deliveryFeeLayout;
	private TextView deliveryFeeSetTV;
	private RelativeLayout deliveryTimeLayout;
	private TextView deliveryTimeSetTV;
	private RelativeLayout deliveryRangeLayout;
	private TextView deliveryRangeSetTV;
	private RelativeLayout pickupServiceLayout;
	private SwitchButton pickupServiceSwitchBtn;
	private RelativeLayout pickupTimeLayout;
	private TextView pickupTimeSetTV;
	private RelativeLayout pickupLocationLayout;
	private TextView pickupLocationSetTV;
	private RelativeLayout shopBulletinLayout;
	private TextView shopBulletinSetTV;
	/**
	 * Latest server copy of the shop. It is null until the first shop view response is parsed and
	 * is replaced on each reload. Click listeners read it when tapped, not when registered, so
	 * they see the newest reload.
	 */
	private Shop shop;
	// 声明文件对象
	private File imageFile;
	/**
	 * Background counterpart of imageFile. It is first the camera target, then the cropped file
	 * that is overwritten with compressed bytes and uploaded by getShopBgRequestParams.
	 */
	private File imageFile2;
	// 声明 图片文件夹
	private File filepath;
	/**
	 * Set to "1" or "2" just before suspendState, because getSuspendRequestParams reads this field
	 * rather than taking an argument.
	 */
	private String suspendStateStr = "";
	/**
	 * "1" or "0", set just before deliveryState and read by getDeliveryRequestParams as isOpen.
	 */
	private String deliveryStateStr = "";
	/**
	 * "1" or "0", set just before pickupState and read by getPickupRequestParams as isOpen.
	 */
	private String pickupStateStr = "";
	/**
	 * Reused for two formats: the editor copy stored under SUSPENDTIMEEND and the text shown in
	 * the resume-date row.
	 */
	private String dateStr = "";
	private LinearLayout distributionLayout;
	private LinearLayout pickup_layout;
	/**
	 * Used by the four share buttons in onClickListener.
	 */
	private WXShare mWXShare;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.main_tab_three, null);
		// sp and both popups are created only while attached. onClickListener and onClickListener2
		// are field initializers, so they already exist when the popups are built here.
		if (getActivity() != null) {
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
			mPopPictureDialog = new PopPictureDialog(getActivity(),
					onClickListener);
			mPopPictureDialog2 = new PopPictureDialog2(getActivity(),
					onClickListener2);
		}
		// Created outside the attach check, so it is built even when getActivity() returns null.
		mWXShare = new WXShare(getActivity());
		// 判断内存卡是否存在
		checkSDCard();
		initTop(view);
		// The finder calls below only cache views. No shop data or click handling appears until
		// shopViewHandler runs after the first response.
		shopName(view);
		shopLogo(view);
		shopSignature(view);
		shopBg(view);
		opening(view);
		contactor(view);
		bookInAdvance(view);
		deliveryServices(view);
		distributionService(view);
		pickupService(view);
		shopBulletin(view);
		return view;
	}

	/**
	 * Puts the tab title in the centre and a share label on the right. The share popup reads shop
	 * at tap time, which is still null if no response has arrived.
	 */
	private void initTop(final View view) {
		initTopBar(view);
		initCenterTV(R.string.tab_three);
		initRightTV(R.string.share, null, new TopBarClickListener() {
			@Override
			public void hit() {
				mPopShareDialog = new PopShareDialog(getActivity(),
						onClickListener, shop);
				// Anchored to main_layout at the bottom centre, like both picture popups.
				mPopShareDialog.showAtLocation(
						(View) view.findViewById(R.id.main_layout),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
	}

	private void shopName(View view) {
		shopNameLayout = (RelativeLayout) view
				.findViewById(R.id.shop_name_layout);
		shopNameSetTV = (TextView) view.findViewById(R.id.shop_name_set_tv);
	}

	/**
	 * Display only. This method attaches no click handling to shopNameLayout.
	 */
	private void setShopName() {
		CommonMethod.setTextViewText(shopNameSetTV, shop.shopName);
	}

	private void shopLogo(View view) {
		shopLogoLayout = (RelativeLayout) view
				.findViewById(R.id.shop_logo_layout);
		shopLogoIV = (ImageView) view.findViewById(R.id.shop_logo_imageview);
	}

	/**
	 * Tapping the logo row opens the logo picker. The image URL is Config.IMAGE_PATH followed by
	 * the stored logo value.
	 */
	private void setShopLogo() {
		CommonMethod.setRelativeLayoutClick(shopLogoLayout, new ClickListener() {
			@Override
			public void click() {
				mPopPictureDialog.showAtLocation(
						(View) view.findViewById(R.id.main_layout),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		ImageLoader.getInstance().displayImage(
				Config.IMAGE_PATH + shop.shopLogo, shopLogoIV);
	}

	private void shopSignature(View view) {
		shopSignatureLayout = (RelativeLayout) view
				.findViewById(R.id.shop_signature_layout);
		shopSignatureSetTV = (TextView) view
				.findViewById(R.id.shop_signature_set_tv);
	}

	/**
	 * VARSTR is shared by the signature, contact, booking and bulletin rows. Each row writes its
	 * own value just before starting its editor, so the key holds whatever the last tapped row put
	 * there.
	 */
	private void setSignature() {
		CommonMethod.setRelativeLayoutClick(shopSignatureLayout,
				new ClickListener() {
					@Override
					public void click() {
						// commit writes synchronously, so the value is stored before the editor
						// activity starts.
						sp.edit().putString("VARSTR", shop.shopBrief).commit();
						if (getActivity() != null) {
							CommonMethod.startCommonActivity(getActivity(),
									ShopSignatureActivity.class);
						}
					}
				});
		CommonMethod.setTextViewText(shopSignatureSetTV, shop.shopBrief);
	}

	private void shopBg(View view) {
		shopBgLayout = (RelativeLayout) view.findViewById(R.id.shop_bg_layout);
		shopBgIV = (ImageView) view.findViewById(R.id.shop_bg_imageview);
	}

	/**
	 * Same pattern as setShopLogo, but it uses the background picker and shop.shopBackground.
	 */
	private void setShopBg() {
		CommonMethod.setRelativeLayoutClick(shopBgLayout, new ClickListener() {
			@Override
			public void click() {
				mPopPictureDialog2.showAtLocation(
						(View) view.findViewById(R.id.main_layout),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		ImageLoader.getInstance().displayImage(
				Config.IMAGE_PATH + shop.shopBackground, shopBgIV);
	}

	/**
	 * Caches the open switch and the resume-date row, which setOpening shows or hides.
	 */
	private void opening(View view) {
		openingLayout = (RelativeLayout) view
				.findViewById(R.id.opening_layout);
		openingSwitchBtn = (SwitchButton) view
				.findViewById(R.id.opening_switch_btn);
		noticeResumedBusinessDateLayout = (RelativeLayout) view
				.findViewById(R.id.notice_resumed_business_date_layout);
		noticeResumedBusinessDateSetTV = (TextView) view
				.findViewById(R.id.notice_resumed_business_date_set_tv);
	}
	
	/**
	 * Runs again on every reload. State 1 checks the switch and shows the resume-date row, state 2
	 * unchecks it and hides the row, and any other state leaves both as they were.
	 */
	private void setOpening() {
		CommonMethod.setRelativeLayoutClick(openingLayout, new ClickListener() {
			@Override
			public void click() {
				
			}
		});
		if(shop.state==1){
			openingSwitchBtn.setChecked(true);
			noticeResumedBusinessDateLayout.setVisibility(View.VISIBLE);
		}else if(shop.state==2){
			openingSwitchBtn.setChecked(false);
			noticeResumedBusinessDateLayout.setVisibility(View.GONE);
		}
		
		// The listener is attached after the initial setChecked above, so the first load sets the
		// switch without sending a request. Checked matches state 1: turning it on asks for
		// confirmation, then sends "1" and shows the resume-date row. Cancelling puts the switch
		// back off without this listener, so nothing is sent or checked.
		openingSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The anonymous listener is captured so the cancel button can detach it
						// while resetting the switch and then attach it again.
						final CompoundButton.OnCheckedChangeListener listener = this;
						// An unchecked switch maps to state "2". Before posting, check() must find
						// contact, phone and delivery-service text on screen.
						if (!isChecked) {
							suspendStateStr = "2";
							if (check()) {
								noticeResumedBusinessDateLayout.setVisibility(View.GONE);
								suspendState();
							}else{
								// When check() fails, the switch is turned back on and this branch
								// posts nothing.
								openingSwitchBtn.setChecked(true);
							}
						} else {
							if (getActivity() != null) {
								new AlertDialog.Builder(getActivity())
										.setTitle(R.string.tips)
										.setMessage("暂停营业后用户将无法购买产品，确定要暂停营业吗?")
										.setPositiveButton(
												R.string.tips_ok,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// The row is shown and suspendStateStr set before
														// suspendState, because the request builder reads
														// that field.
														noticeResumedBusinessDateLayout.setVisibility(View.VISIBLE);
														suspendStateStr = "1";
														suspendState();
													}
												})
										.setNegativeButton(
												R.string.tips_cancel,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														openingSwitchBtn.setOnCheckedChangeListener(null);
														openingSwitchBtn.setChecked(false);
														openingSwitchBtn.setOnCheckedChangeListener(listener);
													}
												}).show();
							}
						}
					}
				});
		// Before opening SuspendTimeActivity, the current end time is stored under SUSPENDTIMEEND
		// with the year-month-day pattern used by the editor, or as an empty string when the shop
		// has none.
		CommonMethod.setRelativeLayoutClick(
				noticeResumedBusinessDateLayout, new ClickListener() {
					@Override
					public void click() {
						if (getActivity() != null) {
							if (shop.suspendTimeEnd != null) {
								// suspendTimeEnd is narrowed to int before formatting, so TimeUtil
								// gets the number as stored, with no unit conversion here.
								dateStr = TimeUtil
										.getTimestampForString(
												shop.suspendTimeEnd.intValue(),
												"yyyy年MM月dd日");
								sp.edit().putString("SUSPENDTIMEEND", dateStr)
										.commit();
							} else {
								sp.edit().putString("SUSPENDTIMEEND", "")
										.commit();
							}
							CommonMethod.startCommonActivity(getActivity(),
									SuspendTimeActivity.class);
						}
					}
				});
		// The row shows a different, dash-separated pattern from the one stored for the editor.
		// With no end time it shows a fixed placeholder text.
		if(shop.suspendTimeEnd != null){
		dateStr = TimeUtil.getTimestampForString(shop.suspendTimeEnd.intValue(),"yyyy-MM-dd ");
		CommonMethod.setTextViewText(noticeResumedBusinessDateSetTV, dateStr);
		}else{
			CommonMethod.setTextViewText(noticeResumedBusinessDateSetTV, "不确定");
		}
	}

	/**
	 * Covers both the contact-name row and the phone row.
	 */
	private void contactor(View view) {
		contactorLayout = (RelativeLayout) view
				.findViewById(R.id.contactor_layout);
		contactorSetTV = (TextView) view.findViewById(R.id.contactor_set_tv);
		contact_phone_layout = (RelativeLayout) view
				.findViewById(R.id.contact_phone_layout);
		contactPhoneSetTV = (TextView) view
				.findViewById(R.id.contact_phone_set_tv);
	}

	/**
	 * Each of the two rows stores its own value under VARSTR and the other row's value under
	 * TELEPHONE or CONTACTER, so either editor gets both values.
	 */
	private void setContactor() {
		CommonMethod.setRelativeLayoutClick(contactorLayout, new ClickListener() {
					@Override
					public void click() {
						sp.edit().putString("VARSTR", shop.contacter).commit();
						sp.edit().putString("TELEPHONE", shop.telephone)
								.commit();
						if (getActivity() != null) {
							CommonMethod.startCommonActivity(getActivity(),
									ModifyContactorActivity.class);
						}
					}
				});
		CommonMethod.setTextViewText(contactorSetTV, shop.contacter);
		CommonMethod.setRelativeLayoutClick(contact_phone_layout,
				new ClickListener() {
					@Override
					public void click() {
						sp.edit().putString("VARSTR", shop.telephone).commit();
						sp.edit().putString("CONTACTER", shop.contacter)
								.commit();
						if (getActivity() != null) {
							CommonMethod.startCommonActivity(getActivity(),
									ModifyContactPhoneActivity.class);
						}
					}
				});
		CommonMethod.setTextViewText(contactPhoneSetTV, shop.telephone);
	}

	private void bookInAdvance(View view) {
		bookInAdvanceLayout = (RelativeLayout) view
				.findViewById(R.id.book_in_advance_layout);
		bookInAdvanceSetTV = (TextView) view
				.findViewById(R.id.book_in_advance_set_tv);
	}

	/**
	 * Stores reserve under VARSTR. AHEADHOURS and AHEADDAYS are first reset to "-99" so values
	 * from an earlier tap do not carry over, and are overwritten only when reserve is 1 and the
	 * field is non-null. Example: reserve 1, aheadHours 3, aheadDays null gives VARSTR "1",
	 * AHEADHOURS "3", AHEADDAYS "-99".
	 */
	private void setBookInAdvance() {
		CommonMethod.setRelativeLayoutClick(bookInAdvanceLayout,
				new ClickListener() {
					@Override
					public void click() {
						sp.edit()
								.putString("VARSTR",
										String.valueOf(shop.reserve)).commit();
						sp.edit().putString("AHEADHOURS", "-99").commit();
						sp.edit().putString("AHEADDAYS", "-99").commit();
						if (shop.reserve == 1) {
							if (shop.aheadHours != null) {
								sp.edit()
										.putString(
												"AHEADHOURS",
												String.valueOf(shop.aheadHours))
										.commit();
							}
							if (shop.aheadDays != null) {
								sp.edit()
										.putString("AHEADDAYS",
												String.valueOf(shop.aheadDays))
										.commit();
							}
						}
						// Unlike the other rows, this start call is not wrapped in a getActivity()
						// null check.
						CommonMethod.startCommonActivity(getActivity(),
								BookInAdvanceActivity.class);
					}
				});
		// Reserve 0 shows fixed text. Reserve 1 writes the hours text and then the days text, so
		// when both are non-null the days text is what remains; for example, aheadHours 2 and
		// aheadDays 1 leave the one-day text. Any other reserve value leaves the previous text.
		if (shop.reserve == 0) {
			CommonMethod.setTextViewText(bookInAdvanceSetTV, "无需提前预定");
		} else if (shop.reserve == 1) {
			if (shop.aheadHours != null) {
				CommonMethod
						.setTextViewText(bookInAdvanceSetTV, "提前"
								+ shop.aheadHours + "小时");
			}
			if (shop.aheadDays != null) {
				CommonMethod.setTextViewText(bookInAdvanceSetTV, "提前"
						+ shop.aheadDays + "天");
			}
		}
	}

	private void deliveryServices(View view) {
		deliveryServiceLayout = (RelativeLayout) view
				.findViewById(R.id.delivery_service_layout);
		deliveryServiceSetTV = (TextView) view
				.findViewById(R.id.delivery_service_set_tv);
	}

	/**
	 * Uses a plain click listener and hands the whole Shop object to DeliveryServiceActivity
	 * instead of copying fields into preferences.
	 */
	private void setDeliveryServices() {
		deliveryServiceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					if(shop!=null){
					CommonMethod.startCommonActivity(getActivity(), shop,
							DeliveryServiceActivity.class);
				}
			}
			}
		});
		// deliveryMode 1 shows the delivery label, 2 the pickup label, and 3 both joined by an
		// enumeration comma. Other modes keep the old text. check() later reads this text to
		// decide whether suspending is allowed.
		if(shop!=null){
		if (shop.deliveryMode == 1) {
			deliveryServiceSetTV.setText(R.string.distribution_service);
		} else if (shop.deliveryMode == 2) {
			deliveryServiceSetTV.setText(R.string.pickup_service);
		} else if (shop.deliveryMode == 3) {
			deliveryServiceSetTV.setText(deliveryServiceSetTV.getResources().getString(R.string.distribution_service)
					+ "、" + deliveryServiceSetTV.getResources().getString(R.string.pickup_service));
		}
	}
	}
	
	/**
	 * Caches the delivery switch, the block that collapses with it, and the fee, time and range
	 * rows inside that block.
	 */
	private void distributionService(View view) {
		distributionServiceLayout = (RelativeLayout) view
				.findViewById(R.id.distribution_service_layout);
		distributionServiceSwitchBtn = (SwitchButton) view
				.findViewById(R.id.distribution_service_switch_btn);
		distributionLayout = (LinearLayout) view.findViewById(R.id.distribution_layout);
		deliveryFeeLayout = (RelativeLayout) view
				.findViewById(R.id.delivery_fee_layout);
		deliveryFeeSetTV = (TextView) view
				.findViewById(R.id.delivery_fee_set_tv);
		deliveryTimeLayout = (RelativeLayout) view
				.findViewById(R.id.delivery_time_layout);
		deliveryTimeSetTV = (TextView) view
				.findViewById(R.id.delivery_time_set_tv);
		deliveryRangeLayout = (RelativeLayout) view
				.findViewById(R.id.delivery_range_layout);
		deliveryRangeSetTV = (TextView) view
				.findViewById(R.id.delivery_range_set_tv);
	}
	
	/**
	 * Modes 1 and 3 include delivery, so the detail block is shown and the switch left unchecked.
	 * Every other mode hides the block and checks the switch, so unchecked here means delivery is
	 * on.
	 */
	private void setDistributionService() {
		CommonMethod.setRelativeLayoutClick(distributionServiceLayout, new ClickListener() {
			@Override
			public void click() {
				
			}
		});
		if(shop.deliveryMode==1){
			distributionLayout.setVisibility(View.VISIBLE);
			distributionServiceSwitchBtn.setChecked(false);
		}else if(shop.deliveryMode==3){
			distributionLayout.setVisibility(View.VISIBLE);
			distributionServiceSwitchBtn.setChecked(false);
		}else{
			distributionLayout.setVisibility(View.GONE);
			distributionServiceSwitchBtn.setChecked(true);
		}
		// Unchecked shows the block and posts isOpen "1", and checked hides it and posts "0". Both
		// httpOnSuccess and httpOnCheckState then reload the shop.
		distributionServiceSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!isChecked) {
							distributionLayout
									.setVisibility(View.VISIBLE);
							deliveryStateStr = "1";
							deliveryState();
						}else{
							distributionLayout
							.setVisibility(View.GONE);
							deliveryStateStr = "0";
							deliveryState();
						}
					}
				});
		// Each of the fee, time and range rows first runs deliveryService() to copy the current
		// delivery values into preferences, then opens its editor.
		CommonMethod.setRelativeLayoutClick(deliveryFeeLayout,
				new ClickListener() {
					@Override
					public void click() {
						deliveryService();
						if (getActivity() != null) {
							CommonMethod.startCommonActivity(getActivity(),
									ModifyDeliveryFeeActivity.class);
						}
					}
				});
		// Fee 0 with no minimum (null or 0) stores SHOWSTATE 1 and shows the free-delivery text. A
		// non-zero fee with no minimum stores 2 and shows the fee. A non-zero fee with a minimum
		// stores 3 and shows both amounts.
		if(shop.shopDeliveryInfo != null){
			if(shop.shopDeliveryInfo.deliveryFee == 0
					&& (shop.shopDeliveryInfo.minDeliveryAmount == null 
					|| shop.shopDeliveryInfo.minDeliveryAmount == 0)){
				// SHOWSTATE is stored as an int, unlike the string values the other rows write.
				sp.edit().putInt("SHOWSTATE", 1).commit();
				CommonMethod.setTextViewText(deliveryFeeSetTV, "免费配送");
			}else if(shop.shopDeliveryInfo.deliveryFee != 0
					&& (shop.shopDeliveryInfo.minDeliveryAmount == null 
					|| shop.shopDeliveryInfo.minDeliveryAmount == 0)){
				sp.edit().putInt("SHOWSTATE", 2).commit();
				// Amounts pass through CommonMethod.toDivision100 before display, the same
				// conversion deliveryService applies before storing them.
				CommonMethod.setTextViewText(deliveryFeeSetTV, "¥"+CommonMethod.toDivision100(shop.shopDeliveryInfo.deliveryFee));
			}else if (shop.shopDeliveryInfo.deliveryFee != 0
					&& (shop.shopDeliveryInfo.minDeliveryAmount != null
					|| shop.shopDeliveryInfo.minDeliveryAmount != 0)) {
				sp.edit().putInt("SHOWSTATE", 3).commit();
				CommonMethod.setTextViewText(deliveryFeeSetTV, "¥"+CommonMethod.toDivision100(shop.shopDeliveryInfo.deliveryFee)+",订单满¥"+CommonMethod.toDivision100(shop.shopDeliveryInfo.minDeliveryAmount)+"免收配送费");
			}
		}
		CommonMethod.setRelativeLayoutClick(deliveryTimeLayout,
				new ClickListener() {
					@Override
					public void click() {
						deliveryService();
						if (getActivity() != null) {
							CommonMethod.startCommonActivity(getActivity(),
									DeliveryTimeActivity.class);
						}
					}
				});
		if(shop.shopDeliveryInfo != null){
			// The period string is stored as one value, and CommonMethod.showTimes renders it into
			// the row. A null delivery info leaves the earlier text.
			CommonMethod.showTimes(shop.shopDeliveryInfo.deliveryPeriods, deliveryTimeSetTV);
		}
		CommonMethod.setRelativeLayoutClick(deliveryRangeLayout,
				new ClickListener() {
					@Override
					public void click() {
						deliveryService();
						if (getActivity() != null) {
							CommonMethod.startCommonActivity(getActivity(),
									ModifyDeliveryRangeActivity.class);
						}
					}
				});
		// Range text changes only when both the info and the range are present.
		if(shop.shopDeliveryInfo != null && shop.shopDeliveryInfo.deliveryRange != null){
			CommonMethod.setTextViewText(deliveryRangeSetTV, shop.shopDeliveryInfo.deliveryRange);
		}
	}

	private void pickupService(View view) {
		pickupServiceLayout = (RelativeLayout) view
				.findViewById(R.id.pickup_service_layout);
		pickupServiceSwitchBtn = (SwitchButton) view
				.findViewById(R.id.pickup_service_switch_btn);
		pickup_layout = (LinearLayout) view.findViewById(R.id.pickup_layout);
		pickupTimeLayout = (RelativeLayout) view
				.findViewById(R.id.pickup_time_layout);
		pickupTimeSetTV = (TextView) view.findViewById(R.id.pickup_time_set_tv);
		pickupLocationLayout = (RelativeLayout) view
				.findViewById(R.id.pickup_location_layout);
		pickupLocationSetTV = (TextView) view
				.findViewById(R.id.pickup_location_set_tv);
	}
	
	/**
	 * Mirrors setDistributionService: modes 2 and 3 include pickup, so the pickup block is shown
	 * and the switch left unchecked. Otherwise the block is hidden and the switch checked.
	 */
	private void setPickupService() {
		CommonMethod.setRelativeLayoutClick(pickupServiceLayout, new ClickListener() {
			@Override
			public void click() {
				
			}
		});
		if(shop.deliveryMode==2){
			pickup_layout.setVisibility(View.VISIBLE);
			pickupServiceSwitchBtn.setChecked(false);
		}else if(shop.deliveryMode==3){
			pickup_layout.setVisibility(View.VISIBLE);
			pickupServiceSwitchBtn.setChecked(false);
		}else{
			pickup_layout.setVisibility(View.GONE);
			pickupServiceSwitchBtn.setChecked(true);
		}
		// Unchecked shows the pickup block and posts isOpen "1", and checked hides it and posts
		// "0". Both results reload the shop.
		pickupServiceSwitchBtn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!isChecked) {
							pickup_layout.setVisibility(View.VISIBLE);
							pickupStateStr = "1";
							pickupState();
						}else{
							pickup_layout.setVisibility(View.GONE);
							pickupStateStr = "0";
							pickupState();
						}
					}
				});
		// The time and location rows both run pickupService() before opening their editors, so
		// each editor has the address and periods.
		CommonMethod.setRelativeLayoutClick(pickupTimeLayout,
				new ClickListener() {
					@Override
					public void click() {
						pickupService();
						if (getActivity() != null) {
							CommonMethod.startCommonActivity(getActivity(),
									PickupTimeActivity.class);
						}
					}
				});
		// Pickup periods are rendered the same way as delivery periods.
		if(shop.shopPickupInfo != null){
			CommonMethod.showTimes(shop.shopPickupInfo.pickupPeriods, pickupTimeSetTV);
		}
		CommonMethod.setRelativeLayoutClick(pickupLocationLayout,
				new ClickListener() {
					@Override
					public void click() {
						pickupService();
						if (getActivity() != null) {
							CommonMethod.startCommonActivity(getActivity(),
									PickupLocationActivity.class);
						}
					}
				});
		if(shop.shopPickupInfo != null && shop.shopPickupInfo.shopAddress != null){
			CommonMethod.setTextViewText(pickupLocationSetTV, shop.shopPickupInfo.shopAddress);
		}
	}

	private void shopBulletin(View view) {
		shopBulletinLayout = (RelativeLayout) view
				.findViewById(R.id.shop_bulletin_layout);
		shopBulletinSetTV = (TextView) view
				.findViewById(R.id.shop_bulletin_set_tv);
	}

	/**
	 * VARSTR gets buyTips even when it is null. The row text changes only for a non-null value.
	 */
	private void setShopBuletin() {
		CommonMethod.setRelativeLayoutClick(shopBulletinLayout,
				new ClickListener() {
					@Override
					public void click() {
						sp.edit().putString("VARSTR", shop.buyTips).commit();
						if (getActivity() != null) {
							CommonMethod.startCommonActivity(getActivity(),
									ShopBulletinActivity.class);
						}
					}
				});
		if(shop.buyTips != null){
		CommonMethod.setTextViewText(shopBulletinSetTV, shop.buyTips);
		}
	}
	
	/**
	 * Copies each non-null delivery field into preferences as a string. Null fields leave any
	 * earlier value under their key. The minimum amount and the fee are stored after
	 * toDivision100, so the editors see the same amounts the rows display. Nothing is written when
	 * shopDeliveryInfo is null.
	 */
	private void deliveryService() {
		if(shop.shopDeliveryInfo != null){
		if(shop.shopDeliveryInfo.deliveryRange != null){
		sp.edit().putString("DELIVERYRANGE", shop.shopDeliveryInfo.deliveryRange).commit();
		}
		if(shop.shopDeliveryInfo.deliveryPeriods != null){
		sp.edit().putString("DELIVERYPERIODS", shop.shopDeliveryInfo.deliveryPeriods).commit();
		}
		if(shop.shopDeliveryInfo.minDeliveryAmount != null){
		// The value is concatenated with an empty string so the converted number is stored through
		// putString.
		sp.edit().putString("MINDELIVERYAMOUNT", CommonMethod.toDivision100(shop.shopDeliveryInfo.minDeliveryAmount.intValue())+"").commit();
		}
		sp.edit().putString("DELIVERYFEE", CommonMethod.toDivision100(shop.shopDeliveryInfo.deliveryFee)+"").commit();
		}
	}
	
	/**
	 * Writes the address and periods only when present, so a missing field keeps whatever an
	 * earlier tap stored.
	 */
	private void pickupService() {
		if(shop.shopPickupInfo != null && shop.shopPickupInfo.shopAddress != null){
		sp.edit().putString("SHOPADDRESS", shop.shopPickupInfo.shopAddress).commit();
		}
		if(shop.shopPickupInfo != null && shop.shopPickupInfo.pickupPeriods != null){
		sp.edit().putString("PICKUPPERIODS", shop.shopPickupInfo.pickupPeriods).commit();
		}
	}

	/**
	 * Validates the displayed text, not the shop fields, in order: contact, phone, delivery
	 * service. The first empty one shows a toast and returns false. trim makes whitespace-only
	 * text count as empty.
	 */
	private boolean check() {
		if (contactorSetTV.getText().toString().trim().length() == 0) {
			ToastUtil.showShort(getActivity(), "联系人不可空");
			return false;
		} else if (contactPhoneSetTV.getText().toString().trim().length() == 0) {
			ToastUtil.showShort(getActivity(), "联系电话不可空");
			return false;
		} else if (deliveryServiceSetTV.getText().toString().trim().length() == 0) {
			ToastUtil.showShort(getActivity(), "配送服务不可空");
			return false;
		}
		return true;
	}

	/**
	 * 上传图片
	 */
	private void modifyShopLogo() {
		// 显示提交进度条
		mProgressDialog = getProgressDialog(R.string.submit);
		// The progress dialog ignores touches outside it while the multipart logo upload runs.
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		// The parameters are built at call time from imageFile, which onActivityResult has just
		// overwritten with the compressed crop.
		httpPostRequest(ShopUrlUtil.getModifyShopLogoUrl(),
				getShopLogoRequestParams(), ShopUrlUtil.API_MODIFY_SHOP_LOGO);
	}

	/**
	 * When imageFile is null, it falls back to none.jpg under Config.SD_SAVEDIR. A
	 * FileNotFoundException is only printed, and the request goes on without the picture part.
	 */
	private RequestParams getShopLogoRequestParams() {
		if (imageFile == null) {
			imageFile = new File(Config.SD_SAVEDIR, "none.jpg");
		}
		RequestParams params = new RequestParams();
		// shopId falls back to 0 when SHOPID is absent. Every request in this class reads it the
		// same way.
		params.put("shopId", String.valueOf(sp.getInt("SHOPID", 0)));
		try {
			params.put("picture", imageFile, "image/png");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// The logo upload sends creatorId and creatorName, while the background upload sends the
		// same two preference values as modifierId and modifierName.
		params.put("creatorId", String.valueOf(sp.getInt("CREATORID", 0)));
		params.put("creatorName", sp.getString("CREATORNAME", ""));
		return params;
	}

	private void modifyShopBg() {
		// 显示提交进度条
		mProgressDialog = getProgressDialog(R.string.submit);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		httpPostRequest(ShopUrlUtil.getModifyShopBgUrl(),
				getShopBgRequestParams(), ShopUrlUtil.API_MODIFY_SHOP_BG);
	}

	/**
	 * Same fallback and error handling as the logo builder, but for imageFile2.
	 */
	private RequestParams getShopBgRequestParams() {
		if (imageFile2 == null) {
			imageFile2 = new File(Config.SD_SAVEDIR, "none.jpg");
		}
		RequestParams params = new RequestParams();
		params.put("shopId", String.valueOf(sp.getInt("SHOPID", 0)));
		try {
			params.put("picture", imageFile2, "image/png");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		params.put("modifierId", String.valueOf(sp.getInt("CREATORID", 0)));
		params.put("modifierName", sp.getString("CREATORNAME", ""));
		return params;
	}
	
	/**
	 * Each of these three posters sends the state string that its caller stored in a field just
	 * before the call.
	 */
	private void suspendState() {
		httpPostRequest(ShopUrlUtil.getModifySuspendStateUrl(),
				getSuspendRequestParams(), ShopUrlUtil.API_MODIFY_SUSPEND_STATE);
	}
	
	private void deliveryState() {
		httpPostRequest(ShopUrlUtil.getModifyDeliveryStateUrl(),
				getDeliveryRequestParams(), ShopUrlUtil.API_MODIFY_DELIVERY_STATE);
	}
	
	private void pickupState() {
		httpPostRequest(ShopUrlUtil.getModifyPickupStateUrl(),
				getPickupRequestParams(), ShopUrlUtil.API_MODIFY_PICKUP_STATE);
	}

	/**
	 * state carries suspendStateStr, "1" from the confirmation dialog or "2" from the unchecked
	 * branch.
	 */
	private RequestParams getSuspendRequestParams() {
		RequestParams params = new RequestParams();
		params.put("shopId", String.valueOf(sp.getInt("SHOPID", 0)));
		params.put("state", suspendStateStr);
		params.put("creatorId", String.valueOf(sp.getInt("CREATORID", 0)));
		params.put("creatorName", sp.getString("CREATORNAME", ""));
		return params;
	}
	
	/**
	 * The delivery and pickup builders are identical apart from which field supplies isOpen.
	 */
	private RequestParams getDeliveryRequestParams() {
		RequestParams params = new RequestParams();
		params.put("shopId", String.valueOf(sp.getInt("SHOPID", 0)));
		params.put("isOpen", deliveryStateStr);
		params.put("creatorId", String.valueOf(sp.getInt("CREATORID", 0)));
		params.put("creatorName", sp.getString("CREATORNAME", ""));
		return params;
	}
	
	private RequestParams getPickupRequestParams() {
		RequestParams params = new RequestParams();
		params.put("shopId", String.valueOf(sp.getInt("SHOPID", 0)));
		params.put("isOpen", pickupStateStr);
		params.put("creatorId", String.valueOf(sp.getInt("CREATORID", 0)));
		params.put("creatorName", sp.getString("CREATORNAME", ""));
		return params;
	}

	/**
	 * GET for the shop saved under SHOPID. The reply comes back through httpResponse with
	 * API_SHOP_VIEW.
	 */
	private void shopView() {
		httpGetRequest(ShopUrlUtil.getShopViewUrl(sp.getInt("SHOPID", 0)),
				ShopUrlUtil.API_SHOP_VIEW);
	}

	/**
	 * Only the shop view response (API_SHOP_VIEW) carries data handled here; results of the update actions
	 * are handled in httpOnSuccess.
	 */
	@Override
	public void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		// The base class is called first, and then only the shop view action is parsed here.
		switch (action) {
		case ShopUrlUtil.API_SHOP_VIEW:
			shopViewHandler(json);
			break;
		default:
			break;
		}
	}

	/**
	 * Parses the whole reply into a new Shop and redraws every section.
	 */
	private void shopViewHandler(String json) {
		Gson gson = new Gson();
		// shop is assigned before the null check, so a null parse also drops the previous object
		// and skips every setter.
		shop = gson.fromJson(json, Shop.class);

		if (shop != null) {
			setShopName();
			setShopLogo();
			setSignature();
			setShopBg();
			setOpening();
			setContactor();
			setBookInAdvance();
			setDistributionService();
			setPickupService();
			setShopBuletin();
			// Runs last, after setOpening has attached the switch listener. Any check() run from
			// that listener reads the delivery-service text set here.
			setDeliveryServices();
		}
	}

	/**
	 * Each successful update except the suspend request (API_MODIFY_SUSPEND_STATE) reloads the shop, so the screen
	 * follows the server.
	 */
	@Override
	public void httpOnSuccess(int action) {
		super.httpOnSuccess(action);
		// The suspend action has no case here, so a successful suspend post does not reload the
		// shop.
		switch (action) {
		case ShopUrlUtil.API_MODIFY_DELIVERY_STATE:
		case ShopUrlUtil.API_MODIFY_PICKUP_STATE:
			shopView();
			break;
		// Logo and background uploads show a saved toast before reloading, so the server's stored
		// image URL replaces the local bitmap.
		case ShopUrlUtil.API_MODIFY_SHOP_LOGO:
			ToastUtil.showShort(getActivity(), R.string.save_success);
			shopView();
			break;
		case ShopUrlUtil.API_MODIFY_SHOP_BG:
			ToastUtil.showShort(getActivity(), R.string.save_success);
			shopView();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every return to this tab, including from an edit activity, fetches the shop, so rows
		// show the server's values after an edit.
		shopView();
	}

	@Override
	public void httpOnCheckState(int action) {
		super.httpOnCheckState(action);
		switch (action) {
		case ShopUrlUtil.API_MODIFY_DELIVERY_STATE:
		case ShopUrlUtil.API_MODIFY_PICKUP_STATE:
			shopView();
			break;
		default:
			break;
		}
	}

	/** 选择拍照、相册及分享 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Shared by the logo picker and the share popup, which are told apart only by button
			// id.
			switch (v.getId()) {
			case R.id.take_photo_btn:
				// Camera and album need external storage mounted. Config.FILE_PIC_SCREENSHOT is
				// created first because getPhoto builds its target file inside it. The picker is
				// dismissed whether or not storage is present.
				if (sdCardState()) {
					filepath = Config.FILE_PIC_SCREENSHOT;
					if (!filepath.exists()) {
						filepath.mkdirs();
					}
					getPhoto();
				}
				mPopPictureDialog.dismiss();
				break;
			case R.id.take_picture_btn:
				if (sdCardState()) {
					filepath = Config.FILE_PIC_SCREENSHOT;
					if (!filepath.exists()) {
						filepath.mkdirs();
					}
					getPicture();
				}
				mPopPictureDialog.dismiss();
				break;
			case R.id.wx_btn:
				// The share buttons act only once shop is loaded. Otherwise they do nothing and
				// the share popup stays open.
				if (shop != null) {
					mWXShare.share(WXShare.ShareType.ShareToWeiXinPerson, shop);
					mPopShareDialog.dismiss();
				}
				break;
			case R.id.pyq_btn:
				if (shop != null) {
					mWXShare.share(WXShare.ShareType.ShareToWeiXinFriend, shop);
					mPopShareDialog.dismiss();
				}
				break;
			// The plat_ buttons use share2 with the same two targets as the buttons above.
			case R.id.plat_wx_btn:
				if (shop != null) {
					mWXShare.share2(WXShare.ShareType.ShareToWeiXinPerson, shop);
					mPopShareDialog.dismiss();
				}
				break;
			case R.id.plat_pyq_btn:
				if (shop != null) {
					mWXShare.share2(WXShare.ShareType.ShareToWeiXinFriend, shop);
					mPopShareDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};

	/** 选择拍照 */
	private View.OnClickListener onClickListener2 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Same ids as the logo picker, but routed to the second camera and album methods, so
			// results arrive under the background request codes.
			switch (v.getId()) {
			case R.id.take_photo_btn:
				if (sdCardState()) {
					filepath = Config.FILE_PIC_SCREENSHOT;
					if (!filepath.exists()) {
						filepath.mkdirs();
					}
					getPhoto2();
				}
				mPopPictureDialog2.dismiss();
				break;
			case R.id.take_picture_btn:
				if (sdCardState()) {
					filepath = Config.FILE_PIC_SCREENSHOT;
					if (!filepath.exists()) {
						filepath.mkdirs();
					}
					getPicture2();
				}
				mPopPictureDialog2.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds a .png name from the current time down to the second, so two captures within the same
	 * second get the same name.
	 */
	private String setFileName() {
		Date date = new Date(System.currentTimeMillis());
		return TimeUtil.getStringFromTime(date, "yyyyMMdd_hhmmss") + ".png";
	}

	/** 调用相机系统 */
	protected void getPhoto() {
		// imageFile is set before the camera starts, because the camera result carries no path and
		// onActivityResult reads imageFile for the crop screen.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		imageFile = new File(filepath, setFileName());
		Uri uri = Uri.fromFile(imageFile);
		intent.putExtra("orientation", 0);
		// EXTRA_OUTPUT makes the camera write the full image to imageFile instead of returning a
		// thumbnail in the result.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, Constant.REQUEST_PHOTO);
	}

	/** 调用相机系统 */
	protected void getPhoto2() {
		// Background version of getPhoto. It sets imageFile2 and uses REQUEST_PHOTO2.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		imageFile2 = new File(filepath, setFileName());
		Uri uri = Uri.fromFile(imageFile2);
		intent.putExtra("orientation", 0);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, Constant.REQUEST_PHOTO2);
	}

	/** 调用相册系统 */
	protected void getPicture() {
		// No target file is made here. The picked image's URI is resolved to a path in
		// onActivityResult.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setType(IMAGE_TYPE);
		startActivityForResult(intent, Constant.REQUEST_PICTURE);
	}

	/** 调用相册系统 */
	protected void getPicture2() {
		// Background version of getPicture, using REQUEST_PICTURE2.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setType(IMAGE_TYPE);
		startActivityForResult(intent, Constant.REQUEST_PICTURE2);
	}

	/** 保存方法 */
	protected File getImageFile(File file, ByteArrayOutputStream baos) {
		// Overwrites the given file with the stream's bytes. Any exception is only printed, and
		// the same File is returned in every case, so callers go on to upload it either way.
		byte[] buffer = baos.toByteArray();
		try {
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(buffer);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	private void checkSDCard() {
		// Without mounted storage, an alert whose OK button finishes the host activity is shown.
		// Otherwise Config.SD_SAVEDIR is made ready.
		if (!sdCardState()) {
			new AlertDialog.Builder(getActivity()).setMessage("检查到没有存储卡,请插入手机存储卡再开启本应用")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							getActivity().finish();
						}
					}).show();
		} else {
			createDir();
		}
	}

	private void createDir() {
		// Creates SD_SAVEDIR and any missing parents only when it is absent.
		File sdFile = new File(Config.SD_SAVEDIR);
		if (!sdFile.exists()) {
			sdFile.mkdirs();
		}
	}

	protected boolean sdCardState() {
		// True only for MEDIA_MOUNTED, so read-only or removed storage counts as unavailable.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Two parallel chains run through here: REQUEST_PHOTO/REQUEST_PICTURE/REQUEST_RESULT for the
	 * logo and REQUEST_PHOTO2/REQUEST_PICTURE2/REQUEST_RESULT2 for the background. Camera and album
	 * results both go to a crop screen, and only the crop result (REQUEST_RESULT or
	 * REQUEST_RESULT2) uploads anything.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each request code is tested in its own if, not an else chain, so exactly one block
		// matches a given result.
		super.onActivityResult(requestCode, resultCode, data);

		// 拍照处理
		if (requestCode == Constant.REQUEST_PHOTO) {
			// A camera result is checked only for RESULT_OK, because the image path comes from
			// imageFile set in getPhoto.
			if (resultCode == Activity.RESULT_OK) {
				// 启动图片处理Activity
				Intent intent = new Intent(getActivity(), CropImageActivity.class);
				// The crop screen gets the full capture path and reports back under
				// REQUEST_RESULT.
				intent.putExtra("path", imageFile.getAbsolutePath());
				startActivityForResult(intent, Constant.REQUEST_RESULT);
			}
		}
		// 相册处理
		if (requestCode == Constant.REQUEST_PICTURE) {
			// The album result must carry data. A URI with an authority is resolved through the
			// content resolver, and one without is read as a plain path.
			if (resultCode == Activity.RESULT_OK && data != null) {
				Uri uri = data.getData();
				String path = "";
				// 有 authority 时通过内容提供者查询实际路径
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					Cursor cursor = getActivity().getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					if (null == cursor) {
						return;
					}
					// An empty cursor or one without the data column drops the pick too.
					if (!cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
						cursor.close();
						return;
					}
					// The column index is looked up again after the guard above has shown it is
					// not negative.
					path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();
					LogUtils.LOGI(TAG, "path==>" + path);
					// 启动图片处理Activity
					Intent intent = new Intent(getActivity(), CropImageActivity.class);
					intent.putExtra("path", path);
					startActivityForResult(intent, Constant.REQUEST_RESULT);
				} else {
					// Without an authority the URI is used as a file path directly.
					path = uri.getPath();
					LogUtils.LOGI(TAG, "path==>" + path);
					// 启动图片处理Activity
					Intent intent = new Intent(getActivity(), CropImageActivity.class);
					intent.putExtra("path", path);
					startActivityForResult(intent, Constant.REQUEST_RESULT);
				}
			}
		}
		// 裁剪后处理
		if (requestCode == Constant.REQUEST_RESULT) {
			// Only this block uploads a logo. It decodes the crop, points imageFile at it,
			// compresses the bitmap to JPEG in memory and writes those bytes back over the same
			// file.
			if (resultCode == Activity.RESULT_OK && data != null) {
				// path是已经选择并且裁剪好的图片
				String path = data.getStringExtra("path");
				// 拿到bitmap
				Bitmap bitMap = BitmapFactory.decodeFile(path);
				// 为文件对象赋值
				imageFile = new File(path);
				// 声明 程序容器 ByteArrayOutputStream
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Quality 75 on the 0 to 100 scale of Bitmap.compress.
				bitMap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
				// 将压缩后的图片写回文件
				imageFile = getImageFile(imageFile, baos);
				// The decoded bitmap is shown at once, before the upload, and the next reload
				// replaces it with the server image.
				shopLogoIV.setImageBitmap(bitMap);
				// imageFile has to be reassigned above first, because getShopLogoRequestParams
				// reads the field rather than a parameter.
				modifyShopLogo();
			}
		}
		
		
		// 拍照处理
		if (requestCode == Constant.REQUEST_PHOTO2) {
			// Same as the logo camera path, but it reads imageFile2 and opens CropImage2Activity.
			if (resultCode == Activity.RESULT_OK) {
				// 启动图片处理Activity
				Intent intent = new Intent(getActivity(), CropImage2Activity.class);
				intent.putExtra("path", imageFile2.getAbsolutePath());
				startActivityForResult(intent, Constant.REQUEST_RESULT2);
			}
		}
		// 相册处理
		if (requestCode == Constant.REQUEST_PICTURE2) {
			// Mirrors the logo album handling, with CropImage2Activity and REQUEST_RESULT2.
			if (resultCode == Activity.RESULT_OK && data != null) {
				Uri uri = data.getData();
				String path = "";
				// 有 authority 时通过内容提供者查询实际路径
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					Cursor cursor = getActivity().getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					if (null == cursor) {
						return;
					}
					// An empty cursor or one without the data column drops the pick too.
					if (!cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
						cursor.close();
						return;
					}
					path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();
					LogUtils.LOGI(TAG, "path==>" + path);
					// 启动图片处理Activity
					Intent intent = new Intent(getActivity(), CropImage2Activity.class);
					intent.putExtra("path", path);
					startActivityForResult(intent, Constant.REQUEST_RESULT2);
				} else {
					// As for the logo, a URI without an authority is taken as a path.
					path = uri.getPath();
					LogUtils.LOGI(TAG, "path==>" + path);
					// 启动图片处理Activity
					Intent intent = new Intent(getActivity(), CropImage2Activity.class);
					intent.putExtra("path", path);
					startActivityForResult(intent, Constant.REQUEST_RESULT2);
				}
			}
		}
		// 裁剪后处理
		if (requestCode == Constant.REQUEST_RESULT2) {
			// Background upload path: decode, reassign imageFile2, compress, write back, show and
			// post.
			if (resultCode == Activity.RESULT_OK && data != null) {
				// path是已经选择并且裁剪好的图片
				String path = data.getStringExtra("path");
				// 拿到bitmap
				Bitmap bitMap = BitmapFactory.decodeFile(path);
				// 为文件对象赋值
				imageFile2 = new File(path);
				// 声明 程序容器 ByteArrayOutputStream
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Same JPEG quality as the logo.
				bitMap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
				// 将压缩后的图片写回文件
				imageFile2 = getImageFile(imageFile2, baos);
				shopBgIV.setImageBitmap(bitMap);
				// Runs after imageFile2 is rewritten, since getShopBgRequestParams reads that
				// field.
				modifyShopBg();
			}
		}
	}
}
