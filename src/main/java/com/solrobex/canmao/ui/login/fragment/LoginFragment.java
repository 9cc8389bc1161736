/*
 * Shows a phone-number and password login form, checks that both fields are filled, and sends them
 * as a GET request through the inherited HTTP helpers. The reply comes back in httpResponse or
 * httpNoData, keyed by MemberUrlUtil.API_LOGIN. The preferences object sp is loaded in
 * onCreateView before initView, because initView and the checkbox listeners write the remember and
 * auto-login flags into it. When a reply parses, the shop user's ids go into sp and onto the
 * application object. A device-info POST is then sent, and the host activity is replaced by
 * MainActivity.
 */
package com.solrobex.canmao.ui.login.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.solrobex.canmao.R;
import com.solrobex.canmao.model.ShopUser;
import com.solrobex.canmao.ui.BaseFragment;
import com.solrobex.canmao.ui.MainActivity;
import com.solrobex.canmao.ui.login.OpenShopActivity;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.MemberUrlUtil;
import com.solrobex.canmao.utils.ToastUtil;
import com.solrobex.canmao.utils.VersionUrlUtil;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class LoginFragment extends BaseFragment {
	private EditText mobileNumberET;// 手机号（输入）
	private String mobileNumberStr;// 手机号（字符串）
	private EditText pwdET;// 密码（输入）
	private String pwdStr;// 密码（字符串）
	private CheckBox remberPwdCB;// 记住密码
	private CheckBox autoLoginCB;// 自动登录
	private Button loginBtn;// 登陆
	private Button openShopBtn;// 开通店铺
	/**
	 * Set from the parsed login reply; memberHander copies its ids and names into preferences, the
	 * application object and the device-info request.
	 */
	private ShopUser shopUser;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout parameters from the container are not applied to
		// the root view.
		View view = inflater.inflate(R.layout.login_fragment, null);
		if (getActivity() != null) {
			// Must run before initView, which commits the checkbox flags through sp.
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		initView(view);
		initListener();
		return view;
	}

	private void initView(View view) {
		mobileNumberET = (EditText) view.findViewById(R.id.mobile_number_et);
		pwdET = (EditText) view.findViewById(R.id.pwd_et);
		remberPwdCB = (CheckBox) view.findViewById(R.id.rember_pwd_cb);
		// Both boxes start checked on every view creation. The flags are committed by hand because
		// the change listeners are only attached later in initListener, so these setChecked calls
		// do not fire them.
		remberPwdCB.setChecked(true);
		sp.edit().putBoolean("ISCHECK", true).commit();
		autoLoginCB = (CheckBox) view.findViewById(R.id.auto_login_cb);
		autoLoginCB.setChecked(true);
		sp.edit().putBoolean("AUTO_ISCHECK", true).commit();
		loginBtn = (Button) view.findViewById(R.id.login_btn);
		openShopBtn = (Button) view.findViewById(R.id.open_shop_btn);
	}

	private void initState(View view) {
		mobileNumberET.setText(sp.getString("MOBILE_NUMBER", ""));
		if (sp.getBoolean("ISCHECK", false)) {
			remberPwdCB.setChecked(true);
			pwdET.setText(sp.getString("PWD", ""));
			if (sp.getBoolean("AUTO_ISCHECK", false)) {
				autoLoginCB.setChecked(true);
				initStr();
				login(mobileNumberStr, pwdStr);
			}
		}
	}

	/**
	 * Copies the trimmed field text into mobileNumberStr and pwdStr, which login and memberHander
	 * read. An input of only spaces becomes an empty string and fails check.
	 */
	private void initStr() {
		mobileNumberStr = mobileNumberET.getText().toString().trim();
		pwdStr = pwdET.getText().toString().trim();
	}

	private void initListener() {
		remberPwdCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Each toggle commits ISCHECK at once, so the flag in sp follows the box.
				if (remberPwdCB.isChecked()) {
					System.out.println("记住密码已选中");
					sp.edit().putBoolean("ISCHECK", true).commit();
				} else {
					System.out.println("记住密码没有选中");
					sp.edit().putBoolean("ISCHECK", false).commit();
				}
			}
		});

		// Mirrors the auto-login box into AUTO_ISCHECK on every toggle, the same way as the
		// remember box.
		autoLoginCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// 是否自动登录
				if (autoLoginCB.isChecked()) {
					System.out.println("自动登录已选中");
					sp.edit().putBoolean("AUTO_ISCHECK", true).commit();
				} else {
					System.out.println("自动登录没有选中");
					sp.edit().putBoolean("AUTO_ISCHECK", false).commit();
				}
			}
		});

		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fields are re-read on each click so edits since the last attempt are used;
				// login runs only when check passes.
				initStr();
				boolean flag = check(mobileNumberStr, pwdStr);
				if (flag) {
					login(mobileNumberStr, pwdStr);
				}
			}
		});

		openShopBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// getActivity is null once the fragment is detached, so the launch is skipped in
				// that case.
				if (getActivity() != null) {
					startActivity(new Intent(getActivity(),
							OpenShopActivity.class));
				}
			}
		});

	}

	/**
	 * 校验
	 * 
	 * @param mobileNumberStr
	 * @param pwdStr
	 * @return
	 */
	private boolean check(String mobileNumberStr, String pwdStr) {
		// Passes only when both trimmed strings are non-empty. For example, a number with a blank
		// password shows the login_fit toast and returns false.
		if (mobileNumberStr.length() != 0 && pwdStr.length() != 0) {
			return true;
		} else {
			if (getActivity() != null) {
				ToastUtil.showShort(getActivity(), R.string.login_fit);
			}
			return false;
		}
	}

	/**
	 * 登陆
	 * 
	 * @param mobileNumberStr
	 * @param pwdStr
	 */
	private void login(String mobileNumberStr, String pwdStr) {
		// The dialog is kept in the inherited mProgressDialog field and cannot be dismissed by
		// touching outside it. The second argument, API_LOGIN, is the code the reply is routed
		// back with.
		mProgressDialog = getProgressDialog(R.string.logining);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		httpGetRequest(
				MemberUrlUtil.getLoginUrl(mobileNumberStr, pwdStr),
				MemberUrlUtil.API_LOGIN);
	}

	@Override
	public void httpResponse(String JsonObject, int mHttpRequestMethod) {
		super.httpResponse(JsonObject, mHttpRequestMethod);
		// The request code picks the handler. Replies for other codes, such as the device-info
		// POST sent after login, fall to default and are ignored here.
		switch (mHttpRequestMethod) {
		case MemberUrlUtil.API_LOGIN:
			memberHander(JsonObject);
			break;
		default:
			break;
		}
	}

	/**
	 * 商户登录
	 * 
	 * @param JsonObject
	 */
	private void memberHander(String JsonObject) {
		// Any non-null parse result counts as a successful login; Gson returns null for an empty
		// string, which skips everything below.
		shopUser = new Gson().fromJson(JsonObject, ShopUser.class);
		if (shopUser != null) {
			ToastUtil.showShort(getActivity(), R.string.login_success);
			SharedPreferences.Editor editor = sp.edit();
			if (remberPwdCB.isChecked()) {
				// 登录成功和记住密码框为选中状态才保存用户信息
				// 记住用户名、密码、
				editor.putString("MOBILE_NUMBER", mobileNumberStr);
				editor.putString("PWD", pwdStr);
			}
			// The ids are stored whether or not the remember box is ticked; FirstFragment reads
			// SHOPID back from sp to build its statistics request.
			editor.putInt("SHOPUSERID", shopUser.shopUserId);
			editor.putInt("SHOPID", shopUser.shopId);
			editor.putInt("CREATORID", shopUser.creatorId);
			editor.putString("CREATORNAME", shopUser.creatorName);
			editor.putInt("CREATEDTIMESTAMP", shopUser.createdTimestamp);
			// All values go into one editor and are written together by the single commit below.
			editor.putBoolean("ISLOGIN", true);
			// 第一次运行APP的判断
			editor.putBoolean("ISFIRSTRUN", false);
			editor.commit();

			// The same ShopUser is also held on the application instance, with isLogin set,
			// alongside the ISLOGIN flag in sp.
			application.shopUser = shopUser;
			application.isLogin = true;

			// The device id is read from sp under TOKEN2 and is empty when absent. The reply
			// returns under API_SET_MSG_DEVICE_INFO, which httpResponse here does not handle.
			Map<String, String> map = new HashMap<String, String>();
			map.put("shopId", shopUser.shopId+"");
			map.put("shopUserName", shopUser.shopUserName);
			map.put("mobilePhone",
					shopUser.mobilePhone);
			map.put("deviceType", "1");
			map.put("deviceId", sp.getString("TOKEN2", ""));
			map.put("channelId", "-99");
			map.put("tag", "null");
			httpPostRequest(VersionUrlUtil.getSetMsgDeviceInfoUrl(),
					new RequestParams(map), VersionUrlUtil.API_SET_MSG_DEVICE_INFO);

			// Finishing after the start removes the login activity from the back stack, so back
			// from MainActivity does not return here.
			if (getActivity() != null) {
				CommonMethod.startCommonActivity(getActivity(),
						MainActivity.class);
				getActivity().finish();
			}
		}
	}
	
	

	@Override
	public void httpNoData(int mHttpRequestMethod) {
		super.httpNoData(mHttpRequestMethod);
		switch (mHttpRequestMethod) {
		case MemberUrlUtil.API_LOGIN:
			// Only the login request gets feedback on an empty reply; other request codes pass
			// through without a message.
			ToastUtil.showShort(getActivity(), R.string.login_error);
			break;

		default:
			break;
		}
	}

}
