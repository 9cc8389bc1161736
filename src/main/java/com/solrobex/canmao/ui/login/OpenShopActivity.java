/*
 * Collects shop-opening details, checks them on the device and against an SMS code fetched from
 * the server, then registers the shop and logs the owner in. Tapping the code button reads the
 * form, requests a code for the mobile number, and starts a 60-second TimeCount that locks the
 * button. The submit button runs check() and then checkServiceItem() before posting the form.
 * Replies come back through httpResponse, which dispatches them by action code. A non-empty shopId
 * reply triggers a login with the same number and password, and a parsed login is saved to
 * preferences and the application object before MainActivity opens.
 */
package com.solrobex.canmao.ui.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.solrobex.canmao.R;
import com.solrobex.canmao.model.ShopUser;
import com.solrobex.canmao.ui.BaseActivity;
import com.solrobex.canmao.ui.MainActivity;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.IDCardValidate;
import com.solrobex.canmao.utils.Md5Util;
import com.solrobex.canmao.utils.MemberUrlUtil;
import com.solrobex.canmao.utils.ShopUrlUtil;
import com.solrobex.canmao.utils.ToastUtil;
import com.solrobex.canmao.utils.TopBarClickListener;
import com.solrobex.canmao.utils.ValidateData;
import com.solrobex.canmao.utils.VersionUrlUtil;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenShopActivity extends BaseActivity {
	private EditText shopNameET;
	private EditText bossNameET;
	private EditText idCardNumberET;
	private EditText mobileNumbeRET;
	private TextView obtainValidateNumberTV;
	private EditText validateNumberET;
	private EditText pwdET;
	private EditText confirmPwdET;
	private CheckBox serviceProtocolCB;// 是否同意服务协议
	private TextView readServiceProtocolTV;// 阅读服务协议
	private Button nowOpenShopBtn;// 立即开店
	private String shopNameStr = "";
	private String bossNameStr = "";
	private String idCardNumberStr = "";
	private String mobileNumberStr = "";
	private String validateNumberStr = "";
	private String pwdStr = "";
	private String confirmPwdStr = "";
	private TimeCount timeCount;

	/**
	 * Stays the text "null" until the code reply arrives and is then set to the uppercased server
	 * code; check() compares the MD5 of the entered code against it.
	 */
	private String registerSmsCodeStr = "null";
	private String shopIdStr = "";
	private ShopUser shopUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_shop);
		sp = CommonMethod.initSharedPreferences(this, sp);
		// 60000 ms in total with a tick every 1000 ms, so the button label counts down in whole
		// seconds.
		timeCount = new TimeCount(60000, 1000); // 构造CountDownTimer对象
		this.initTop();
		this.initView();
		this.initListener();

	}

	private void initTop() {
		this.initTopBar();
		this.initCenterTV(R.string.shop);
		Drawable drawable = this.getResources().getDrawable(R.drawable.left);
		this.initLeftTV(R.string.back, drawable, new TopBarClickListener() {

			@Override
			public void hit() {
				OpenShopActivity.this.onBackPressed();
			}
		});
	}

	private void initView() {
		this.shopNameET = (EditText) findViewById(R.id.shop_name_et);// 店铺名称
		this.bossNameET = (EditText) findViewById(R.id.boss_name_et);// 店主姓名
		this.idCardNumberET = (EditText) findViewById(R.id.id_card_number_et);// 身份证
		this.mobileNumbeRET = (EditText) findViewById(R.id.mobile_number_et);// 手机号
		this.obtainValidateNumberTV = (TextView) findViewById(R.id.obtain_validate_number_tv);// 获取验证码
		this.validateNumberET = (EditText) findViewById(R.id.validate_number_et);// 验证码
		this.pwdET = (EditText) findViewById(R.id.pwd_et);// 密码
		this.confirmPwdET = (EditText) findViewById(R.id.confirm_pwd_et);// 确认密码
		this.serviceProtocolCB = (CheckBox) findViewById(R.id.service_protocol_cb);
		this.readServiceProtocolTV = (TextView) findViewById(R.id.read_service_protocol_tv);
		this.nowOpenShopBtn = (Button) findViewById(R.id.now_open_shop_btn);
	}

	/**
	 * Copies every field into the string members, so it must run before check() or any request for
	 * them to match the current form. The entered code is kept only as its MD5.
	 */
	private void initStr() {
		this.shopNameStr = CommonMethod.getETText(this.shopNameET);
		this.bossNameStr = CommonMethod.getETText(this.bossNameET);
		this.idCardNumberStr = CommonMethod.getETText(this.idCardNumberET);
		this.mobileNumberStr = CommonMethod.getETText(this.mobileNumbeRET);
		this.validateNumberStr = CommonMethod.getETText(this.validateNumberET);
		this.validateNumberStr = Md5Util.getMD5Str(this.validateNumberStr);
		this.pwdStr = CommonMethod.getETText(this.pwdET);
		this.confirmPwdStr = CommonMethod.getETText(this.confirmPwdET);

	}

	private void initListener() {
		this.obtainValidateNumberTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The form is read first so the current mobile number is sent. The number is not
				// validated here, and the countdown starts whatever the request returns.
				initStr();
				sendRegisterSmsCode(mobileNumberStr);
				timeCount.start();
			}
		});

		this.readServiceProtocolTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(OpenShopActivity.this,
						ServiceItemActivity.class));
			}
		});

		this.nowOpenShopBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				initStr();
				// checkServiceItem runs only when check() passes, so at most one toast shows per
				// tap.
				if (check() && checkServiceItem()) {
					nowOpenShop();
				}
			}
		});
	}

	/**
	 * Tests the rules in a fixed order and shows a toast only for the first failure, returning
	 * true only when every rule passes. IDCardValidate must return exactly "YES", and the hashed
	 * code must equal registerSmsCodeStr.
	 */
	private boolean check() {
		boolean flag = false;
		if (this.shopNameStr.length() == 0) {
			ToastUtil.showShort(this, "店铺名称不能为空");
		} else if (this.bossNameStr.length() == 0) {
			ToastUtil.showShort(this, "店主姓名不能为空");
		} else if (this.idCardNumberStr.length() == 0) {
			ToastUtil.showShort(this, "身份证号不能为空");
		} else if (!"YES"
				.equals(IDCardValidate.IDCardValidate(this.idCardNumberStr))) {
			ToastUtil.showShort(this, "身份证号码格式错误");
		} else if (this.mobileNumberStr.length() == 0) {
			ToastUtil.showShort(this, "请输入手机号");
		} else if (!ValidateData.isMobile(this.mobileNumberStr)) {
			ToastUtil.showShort(this, "手机号格式错误");
		} else if (this.validateNumberET.getText().toString().length() == 0) {
			ToastUtil.showShort(this, "验证码不能为空");
		} else if (!this.validateNumberStr.equals(this.registerSmsCodeStr)) {
			ToastUtil.showShort(this, "验证码错误");
		} else if (this.pwdStr.length() == 0) {
			ToastUtil.showShort(this, "密码不能为空");
		} else if (this.confirmPwdStr.length() == 0) {
			ToastUtil.showShort(this, "确认密码不能为空");
		} else if (!this.pwdStr.equals(this.confirmPwdStr)) {
			ToastUtil.showShort(this, "两次输入密码不一致");
		} else {
			flag = true;
		}
		return flag;
	}

	private boolean checkServiceItem() {
		boolean flag = false;
		if (!this.serviceProtocolCB.isChecked()) {
			ToastUtil.showShort(this, "请同意合作协议");
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 发送注册短信
	 */
	private void sendRegisterSmsCode(String mobileNumber) {
		this.httpGetRequest(
				ShopUrlUtil.getSendShopRegisterSmsCodeUrl(mobileNumber), ShopUrlUtil.API_SEND_SHOP_REG_SMS_CODE);
	}

	private void nowOpenShop() {
		this.httpPostRequest(ShopUrlUtil.getNowOpenShopUrl(),
				this.getRequestParams(), ShopUrlUtil.API_NOW_OPEN_SHOP);
	}

	/**
	 * Sends the values captured by the last initStr() call along with a fixed siteCode. The SMS
	 * code and the confirmation password are not included.
	 */
	private RequestParams getRequestParams() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("siteCode", "5100");
		requestParams.put("shopName", this.shopNameStr);
		requestParams.put("shopOwnerName", this.bossNameStr);
		requestParams.put("shopOwnerMobile", this.mobileNumberStr);
		requestParams.put("shopOwnerIdNumber", this.idCardNumberStr);
		requestParams.put("password", this.pwdStr);
		return requestParams;
	}

	/**
	 * Shows a progress dialog that a touch outside cannot cancel. The result is handled by
	 * memberHander, or by httpNoData, which shows a login-error toast.
	 */
	private void login(String mobileNumber, String pwd) {
		mProgressDialog = getProgressDialog(R.string.logining);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		httpGetRequest(MemberUrlUtil.getLoginUrl(mobileNumber, pwd), MemberUrlUtil.API_LOGIN);
	}

	@Override
	public void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case ShopUrlUtil.API_SEND_SHOP_REG_SMS_CODE:
			sendRegisterSmsCodeHandler(json);
			break;
		case ShopUrlUtil.API_NOW_OPEN_SHOP:
			nowOpenShopHandler(json);
			break;
		case MemberUrlUtil.API_LOGIN:
			memberHander(json);
			break;
		}
	}

	private void sendRegisterSmsCodeHandler(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// getString throws when the key is missing, and the exception is caught here, so the
			// previous value stays in place.
			this.registerSmsCodeStr = jsonObject.getString("registerSmsCode");
			this.registerSmsCodeStr = this.registerSmsCodeStr.toUpperCase();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void nowOpenShopHandler(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Login follows only a non-empty shopId; if the key is missing the exception is caught
			// and nothing more happens.
			this.shopIdStr = jsonObject.getString("shopId");
			this.shopIdStr = this.shopIdStr.toUpperCase();
			if (this.shopIdStr.length() != 0) {
				// Reads the form again so login uses the current field values.
				this.initStr();
				this.login(this.mobileNumberStr, this.pwdStr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void memberHander(String json) {
		// A null result, e.g. from an empty body, skips everything below and leaves the user on
		// this screen.
		this.shopUser = new Gson().fromJson(json, ShopUser.class);
		if (this.shopUser != null) {
			SharedPreferences.Editor editor = sp.edit();
			// These two flags are committed at once; the remaining puts use the same editor and
			// are saved by the commit further down.
			editor.putBoolean("ISCHECK", true).commit();
			editor.putBoolean("AUTO_ISCHECK", true).commit();
			editor.putString("MOBILE_NUMBER", this.mobileNumberStr);
			editor.putString("PWD", this.pwdStr);
			editor.putInt("SHOPUSERID", this.shopUser.shopUserId);
			editor.putInt("SHOPID", this.shopUser.shopId);
			editor.putString("SHOPUSERNAME", this.shopUser.shopUserName);
			editor.putInt("CREATORID", this.shopUser.creatorId);
			editor.putString("CREATORNAME", this.shopUser.creatorName);
			editor.putInt("CREATEDTIMESTAMP", this.shopUser.createdTimestamp);
			editor.putBoolean("ISLOGIN", true);
			editor.putBoolean("ISFIRSTRUN", false);
			editor.commit();
			// Also updates the in-memory session, so other screens see the login without reading
			// preferences.
			application.shopUser = this.shopUser;
			application.isLogin = true;
			// 已有设备token时上报消息设备信息
			if (sp.getString("TOKEN2", "").length() != 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("shopId", String.valueOf(shopUser.shopId));
				map.put("shopUserName", shopUser.shopUserName);
				map.put("mobilePhone", shopUser.mobilePhone);
				map.put("deviceType", "1");
				map.put("deviceId", sp.getString("TOKEN2", ""));
				map.put("channelId", "-99");
				map.put("tag", "null");
				this.httpPostRequest(VersionUrlUtil.getSetMsgDeviceInfoUrl(),
						new RequestParams(map), VersionUrlUtil.API_SET_MSG_DEVICE_INFO);
			}
			// Finishing removes the registration screen, so going back does not return to it.
			CommonMethod.startCommonActivity(this, MainActivity.class);
			this.finish();
		}
	}

	@Override
	public void httpNoData(int action) {
		super.httpNoData(action);
		switch (action) {
		case MemberUrlUtil.API_LOGIN:
			ToastUtil.showShort(this, R.string.login_error);
			break;
		}
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			obtainValidateNumberTV.setText("重新验证");
			obtainValidateNumberTV.setBackgroundResource(R.color.blue_2);
			obtainValidateNumberTV.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			obtainValidateNumberTV.setClickable(false);
			obtainValidateNumberTV.setBackgroundResource(R.color.grey);
			// Integer division truncates the remaining time, e.g. 59999 ms shows 59.
			obtainValidateNumberTV.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}
}
