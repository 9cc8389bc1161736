/*
 * Tests opening a new shop from the login screen: the SMS code, the service agreement, the app's
 * own field checks and the server's refusal of a mobile that is already registered. getCode asks
 * for a code for MOBILE and reads it from AccountApi.smsCodes, so no real message is involved;
 * fill then types the remaining fields. Virtual time is advanced to get past the splash screen and
 * to run down the code button's countdown.
 */
package com.solrobex.canmao.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.solrobex.canmao.AppHarness;
import com.solrobex.canmao.R;
import com.solrobex.canmao.ui.MainActivity;
import com.solrobex.canmao.ui.login.ServiceItemActivity;
import com.solrobex.canmao.ui.welcome.SplashActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.AccountApi;
import backend.Store;

public class OpenShopTest extends AppHarness {

	/**
	 * An unregistered mobile, so the server can open a shop for it. The owner's 13912345678 is the
	 * registered one.
	 */
	static final String MOBILE = "13800001111";

	/** The login screen as the app reaches it from its start. */
	static Activity loginScreen() throws Exception {
		// Moves the clock 2.5 s so the splash screen goes on to the login screen.
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		advance(2500);
		return next(splash);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private Activity openShopScreen() throws Exception {
		Activity login = loginScreen();
		login.findViewById(R.id.open_shop_btn).performClick();
		return next(login);
	}

	/** Asks for the code and types what the SMS gateway was given to send. */
	private void getCode(Activity a) throws Exception {
		type(a, R.id.mobile_number_et, MOBILE);
		// Drops any code left from an earlier request, so the wait below ends only on the code
		// this click asks for.
		AccountApi.smsCodes.remove(MOBILE);
		a.findViewById(R.id.obtain_validate_number_tv).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AccountApi.smsCodes.containsKey(MOBILE);
			}
		});
		settle(); // the code is stored before the app has the answer with its hash
		// Moves the clock one second into the resend countdown before the code is typed.
		advance(1000);
		type(a, R.id.validate_number_et, AccountApi.smsCodes.get(MOBILE));
	}

	/**
	 * Shop name, owner name and first password are always the same. Only the ID number and the
	 * repeated password vary between calls.
	 */
	private void fill(Activity a, String idNumber, String pwd2) {
		type(a, R.id.shop_name_et, "小面馆");
		type(a, R.id.boss_name_et, "李四");
		type(a, R.id.id_card_number_et, idNumber);
		type(a, R.id.pwd_et, "abc123");
		type(a, R.id.confirm_pwd_et, pwd2);
	}

	@Test
	public void opensAShopAndLogsIn() throws Exception {
		Activity a = openShopScreen();
		getCode(a);
		TextView codeBtn = (TextView) a.findViewById(R.id.obtain_validate_number_tv);
		// Right after the code is sent, the button shows a countdown instead of its normal label.
		assertTrue(codeBtn.getText().toString().endsWith("秒后重发"));
		a.findViewById(R.id.read_service_protocol_tv).performClick();
		Activity protocol = next(a);
		assertEquals(ServiceItemActivity.class, protocol.getClass());
		// The agreement screen loads its text into the WebView as data, and that text must contain
		// the agreement's title.
		assertTrue(Shadows.shadowOf((android.webkit.WebView) protocol.findViewById(R.id.webView1))
				.getLastLoadData().data.contains("合作协议"));
		// An 18-digit ID ending in X passes the check-digit test.
		fill(a, "11010519491231002X", "abc123");
		((CheckBox) a.findViewById(R.id.service_protocol_cb)).setChecked(true);
		a.findViewById(R.id.now_open_shop_btn).performClick();
		assertEquals(MainActivity.class, next(a).getClass());
		JsonObject user = Store.find(server.store.shopUsers, "mobilePhone", MOBILE);
		assertEquals("abc123", Store.getString(user, "shopUserPwd"));
		JsonObject shop = server.store.shop(Store.getInt(user, "shopId"));
		assertEquals("小面馆", Store.getString(shop, "shopName"));
		// SHOPID in USERINFO holds the new shop's id, the same one the server gave the user.
		assertEquals(Store.getInt(user, "shopId"), a.getSharedPreferences("USERINFO", 0).getInt("SHOPID", 0));
		// Sixty more seconds end the countdown, after which the button offers to verify again.
		advance(60000);
		assertEquals("重新验证", codeBtn.getText().toString());
	}

	@Test
	public void eachWrongFieldIsRefusedWithoutARequest() throws Exception {
		Activity a = openShopScreen();
		int shops = server.store.shops.size();
		a.findViewById(R.id.now_open_shop_btn).performClick();
		assertEquals("店铺名称不能为空", ShadowToast.getTextOfLatestToast());
		getCode(a);
		String code = AccountApi.smsCodes.get(MOBILE);
		String[][] cases = {
				{"11010519491231002Y", code, "abc123", "身份证号码格式错误"}, // wrong check digit
				{"110105491231002", code + "9", "abc123", "验证码错误"}, // 15 digits pass
				{"11010519491231002X", code, "abc124", "两次输入密码不一致"},
				{"11010519491231002X", code, "abc123", "请同意合作协议"},
		};
		for (String[] c : cases) {
			fill(a, c[0], c[2]);
			type(a, R.id.validate_number_et, c[1]);
			a.findViewById(R.id.now_open_shop_btn).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		type(a, R.id.mobile_number_et, "12800001111");
		a.findViewById(R.id.now_open_shop_btn).performClick();
		assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
		Thread.sleep(300);
		assertEquals(shops, server.store.shops.size());
	}

	@Test
	public void aRegisteredMobileIsRefusedByTheServer() throws Exception {
		Activity a = openShopScreen();
		getCode(a);
		// The code was asked for MOBILE, but the mobile is then switched to the owner's registered
		// one. The server refuses with its generic failure, which must be awaited, and no shop is
		// added.
		type(a, R.id.mobile_number_et, "13912345678");
		fill(a, "11010519491231002X", "abc123");
		((CheckBox) a.findViewById(R.id.service_protocol_cb)).setChecked(true);
		final int shops = server.store.shops.size();
		a.findViewById(R.id.now_open_shop_btn).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "操作失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(shops, server.store.shops.size());
	}
}
