/*
 * Builds the settings tab and turns its rows into actions: opening other screens, a share popup, a
 * call popup, a push switch, a version check and logout. onCreateView wires the fixed rows.
 * onResume sends three GET requests whose replies return through httpResponse, keyed by action
 * code. Those replies fill shop, set the switch state and install the version row's listener.
 * Logout may send a server request first and ends in clear(), called either from the dialog or
 * from httpOnSuccess. The shared sp preferences hold SHOPID and TOKEN2, which the shop-specific
 * requests read.
 */
package com.solrobex.canmao.ui.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solrobex.canmao.R;
import com.solrobex.canmao.model.Shop;
import com.solrobex.canmao.model.VersionInfo;
import com.solrobex.canmao.ui.BaseFragment;
import com.solrobex.canmao.ui.five.AboutUsActivity;
import com.solrobex.canmao.ui.five.MessageListActivity;
import com.solrobex.canmao.ui.five.ModifyPwdActivity;
import com.solrobex.canmao.ui.login.LoginActivity;
import com.solrobex.canmao.utils.ActivityStack;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.PackageUtil;
import com.solrobex.canmao.utils.PopDialog;
import com.solrobex.canmao.utils.PopShareDialog;
import com.solrobex.canmao.utils.ShopUrlUtil;
import com.solrobex.canmao.utils.VersionUrlUtil;
import com.solrobex.canmao.utils.switchbutton.SwitchButton;
import com.solrobex.canmao.utils.weixin.WXShare;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.NumberFormat;
import java.text.ParseException;

/**
 * Settings tab with share, password change, push toggle, message list, version check, about,
 * contact and logout. It reloads shop, version and push data each time it resumes.
 */
public class FiveFragment extends BaseFragment {
	/**
	 * Filled by shopViewHandler. It stays null until the first shop reply, and the share buttons
	 * do nothing while it is null.
	 */
	private Shop shop;
	private RelativeLayout shareLayout;
	private RelativeLayout modifyPwdLayout;
	private SwitchButton switchBtn;
	private RelativeLayout msgListLayout;
	private RelativeLayout versionUpdateLayout;
	private RelativeLayout aboutUsLayout;
	private RelativeLayout contactServiceLayout;
	private RelativeLayout exitLayout;
	/**
	 * Installed app version from PackageUtil, compared with the server's apkVersion. It stays 0 if
	 * no activity was attached when the view was created, so any positive server version then
	 * counts as newer.
	 */
	private double mVersionCode = 0D;
	private VersionInfo mVersionInfo;
	/**
	 * Hold the most recently created popup so the shared onClickListener can dismiss it. A new one
	 * is built on each tap.
	 */
	private PopShareDialog mPopShareDialog;
	private PopDialog mPopDialog;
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_tab_five, null);
		if (getActivity() != null) {
			// sp is set only when an activity is attached; the request methods and clear() read it
			// and rely on this having run.
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		mWXShare = new WXShare(getActivity());
		initTop(view);
		initView(view);
		if (getActivity() != null) {
			mVersionCode = PackageUtil.getVersionCode(getActivity());
		}
		return view;
	}

	private void initTop(View view) {
		initTopBar(view);
		initCenterTV(R.string.tab_five);
	}

	private void initView(View view) {
		shareLayout = (RelativeLayout) view.findViewById(R.id.share_layout);
		modifyPwdLayout = (RelativeLayout) view.findViewById(R.id.modify_pwd_layout);
		switchBtn = (SwitchButton) view.findViewById(R.id.switch_btn);
		msgListLayout = (RelativeLayout) view.findViewById(R.id.msg_list_layout);
		versionUpdateLayout = (RelativeLayout) view.findViewById(R.id.version_update_layout);
		aboutUsLayout = (RelativeLayout) view.findViewById(R.id.about_us_layout);
		contactServiceLayout = (RelativeLayout) view.findViewById(R.id.contact_service_layout);
		exitLayout = (RelativeLayout) view.findViewById(R.id.exit_layout);
		setListener(view);
	}

	private void setListener(final View view) {
		shareLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both popups receive the same onClickListener, which tells their buttons apart by
				// view id.
				mPopShareDialog = new PopShareDialog(getActivity(), onClickListener);
				mPopShareDialog.showAtLocation((View) view.findViewById(R.id.main_layout),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		modifyPwdLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonMethod.startCommonActivity(getActivity(), ModifyPwdActivity.class);
			}
		});
		switchBtn.setOnCheckedChangeListener(onCheckedChangeListener);
		msgListLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonMethod.startCommonActivity(getActivity(), MessageListActivity.class);
			}
		});
		aboutUsLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonMethod.startCommonActivity(getActivity(), AboutUsActivity.class);
			}
		});
		contactServiceLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The number shown here is the same literal the dial_btn case dials, so the two
				// change together.
				mPopDialog = new PopDialog(getActivity(), "055512345678", onClickListener);
				mPopDialog.showAtLocation((View) view.findViewById(R.id.main_layout),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		exitLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The confirmation dialog needs an activity context, so a tap while the fragment
				// is detached does nothing.
				if (getActivity() != null) {
					new AlertDialog.Builder(getActivity()).setTitle(R.string.tips).setMessage("确定退出登录吗")
							.setPositiveButton(R.string.tips_ok, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// With no TOKEN2 stored, there is no device record to delete,
									// so the local logout runs at once. Otherwise clear() runs
									// only when httpOnSuccess reports action API_DEL_MSG_DEVICE_INFO.
									if (sp.getString("TOKEN2", "") == null
											|| sp.getString("TOKEN2", "").length() == 0) {
										clear();
									} else {
										httpGetRequest(VersionUrlUtil.getDelMsgDeviceInfoUrl(
												sp.getInt("SHOPID", 0), 1, sp.getString("TOKEN2", "")),
												VersionUrlUtil.API_DEL_MSG_DEVICE_INFO);
									}

								}
							}).setNegativeButton(R.string.tips_cancel, null).show();
				}

			}
		});
	}

	/**
	 * Called on each version reply, this replaces the version row's click listener, so taps on
	 * that row do nothing until a reply arrives. The captured versionInfo is read when the row is
	 * tapped, not when the reply arrives.
	 */
	private void setVersion(final VersionInfo versionInfo) {
		versionUpdateLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String updateTips = "有最新的软件包哦，亲快下载吧~";
				// The literal text "null" is treated like a missing tip, so null, "null" and empty
				// values all fall back to the default message.
				if (versionInfo.updateTips != null && !"null".equals(versionInfo.updateTips)
						&& versionInfo.updateTips.length() != 0) {
					updateTips = versionInfo.updateTips;
				}
				// isForce 0 offers an optional update. isForce 1 makes both buttons call
				// ActivityStack exit. Any other value leaves the tap without effect.
				if (versionInfo.isForce == 0) {
					try {
						// Example: apkVersion "3" parses to 3.0; with mVersionCode 2.0 the dialog
						// appears, and with 3.0 the toast reports the app is current. A string
						// that does not start with a number throws ParseException, and the tap
						// shows nothing.
						double apkVersionDouble = NumberFormat.getNumberInstance().parse(versionInfo.apkVersion)
								.doubleValue();
						if (apkVersionDouble > mVersionCode) {
							new AlertDialog.Builder(getActivity()).setTitle(R.string.tips).setMessage(updateTips)
									.setPositiveButton(R.string.tips_download, new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											CommonMethod.startDownload(getActivity(), versionInfo.apkPath);
										}
									}).setNegativeButton(R.string.tips_later, null).show();
						} else {
							Toast.makeText(getActivity(), "当前应用已经是最新版本", Toast.LENGTH_SHORT).show();
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else if (versionInfo.isForce == 1) {
					try {
						double apkVersionDouble = NumberFormat.getNumberInstance().parse(versionInfo.apkVersion)
								.doubleValue();
						if (apkVersionDouble > mVersionCode) {
							new AlertDialog.Builder(getActivity()).setTitle(R.string.tips).setMessage(updateTips)
									.setPositiveButton(R.string.tips_download, new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											CommonMethod.startDownload(getActivity(), versionInfo.apkPath);
											ActivityStack.getInstance().exit();
										}
									}).setNegativeButton(R.string.tips_later, new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											ActivityStack.getInstance().exit();
										}
									}).show();
						} else {
							Toast.makeText(getActivity(), "当前应用已经是最新版本", Toast.LENGTH_SHORT).show();
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * The reply arrives as API_SHOP_VIEW and fills shop, which the share buttons need.
	 */
	private void shopView() {
		httpGetRequest(ShopUrlUtil.getShopViewUrl(sp.getInt("SHOPID", 0)),
				ShopUrlUtil.API_SHOP_VIEW);
	}

	private void version() {
		httpGetRequest(VersionUrlUtil.getVersionUrl(), VersionUrlUtil.API_VERSION);
	}

	/**
	 * canPush is 1 for on and 0 for off. Action API_SET_PUSH has no case in httpResponse.
	 */
	private void setPush(short canPush) {
		httpGetRequest(VersionUrlUtil.getSetPushUrl(sp.getInt("SHOPID", 0), canPush),
				VersionUrlUtil.API_SET_PUSH);
	}

	/**
	 * Its reply sets the switch through pushHandler without triggering a setPush call.
	 */
	private void getPush() {
		httpGetRequest(VersionUrlUtil.getGetPushUrl(sp.getInt("SHOPID", 0)),
				VersionUrlUtil.API_GET_PUSH);
	}

	@Override
	public void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		// Action codes pair with the request methods: API_SHOP_VIEW is the shop view and API_VERSION is
		// the version. API_DEL_MSG_DEVICE_INFO is handled in httpOnSuccess instead.
		switch (action) {
		case ShopUrlUtil.API_SHOP_VIEW:
			shopViewHandler(json);
			break;
		case VersionUrlUtil.API_VERSION:
			versionHandler(json);
			break;
		case VersionUrlUtil.API_GET_PUSH:
			pushHandler(json);
			break;
		}
	}

	/**
	 * An empty body makes Gson return null, leaving shop null so the share buttons do nothing;
	 * malformed JSON throws from here.
	 */
	private void shopViewHandler(String json) {
		Gson gson = new Gson();
		shop = gson.fromJson(json, Shop.class);
	}

	private void pushHandler(String json) {
		JsonObject push = new Gson().fromJson(json, JsonObject.class);
		// The listener is off while the switch takes the stored setting, so nothing is sent back.
		switchBtn.setOnCheckedChangeListener(null);
		// Expects an integer canPush field; 1 turns the switch on and any other value turns it
		// off.
		switchBtn.setChecked(push.get("canPush").getAsInt() == 1);
		switchBtn.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	private void versionHandler(String json) {
		Gson gson = new Gson();
		mVersionInfo = gson.fromJson(json, VersionInfo.class);
		// The version row gets a listener only when the reply parsed and the fragment is still
		// attached.
		if (mVersionInfo != null && getActivity() != null) {
			setVersion(mVersionInfo);
		}
	}

	@Override
	public void httpOnSuccess(int action) {
		super.httpOnSuccess(action);
		switch (action) {
		case VersionUrlUtil.API_DEL_MSG_DEVICE_INFO:
			clear();
			break;
		}
	}

	/**
	 * TOKEN2 and CHANNELID are read before the wipe and written back afterwards, so they survive
	 * logout while every other key, SHOPID included, is removed. commit() writes synchronously
	 * before the login screen starts.
	 */
	private void clear() {
		sp.getString("MOBILE_NUMBER", "");
		String userId = sp.getString("TOKEN2", "");
		String channelId = sp.getString("CHANNELID", "");
		sp.edit().clear().commit();
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("TOKEN2", userId);
		editor.putString("CHANNELID", channelId);
		editor.commit();
		CommonMethod.startCommonActivity(getActivity(), LoginActivity.class);
		ActivityStack.getInstance().finishActivities();
	}

	@Override
	public void onResume() {
		super.onResume();
		// All three requests repeat on every resume, so returning from another screen refreshes
		// shop, version and push state.
		shopView();
		version();
		getPush();
	}

	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			// Each user toggle sends exactly one setPush: 0 when unchecked, 1 when checked.
			if (!isChecked) {
				setPush((short) 0);
			} else {
				setPush((short) 1);
			}
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// wx_btn and pyq_btn dismiss the share popup only after a share starts, so with shop
			// still null the popup stays open. dial_btn dismisses the call popup even when no
			// activity is attached.
			switch (v.getId()) {
			case R.id.wx_btn:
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
			case R.id.dial_btn:
				if (getActivity() != null) {
					CommonMethod.ActionCall(getActivity(), "055512345678");
				}
				mPopDialog.dismiss();
				break;
			}
		}
	};
}
