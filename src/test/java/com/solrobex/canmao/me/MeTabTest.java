/*
 * Covers the me tab and what it opens: password change, messages, the push switch and push
 * receiver, version check, sharing, about-us and the service call, and logout. Each is checked
 * against the fake server's store and the app's USERINFO preferences. meTab logs the owner in from
 * the splash screen, so each of these tests starts from a real login. Asynchronous results are
 * awaited by polling the store, a toast or a view, while broadcasts and dialog clicks are followed
 * by idling the main looper.
 */
package com.solrobex.canmao.me;

import static com.solrobex.canmao.me.OpenShopTest.loginScreen;
import static com.solrobex.canmao.me.OpenShopTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrobex.canmao.AppHarness;
import com.solrobex.canmao.R;
import com.solrobex.canmao.ui.MainActivity;
import com.solrobex.canmao.ui.five.AboutUsActivity;
import com.solrobex.canmao.ui.five.MessageListActivity;
import com.solrobex.canmao.ui.login.LoginActivity;
import com.solrobex.canmao.ui.welcome.SplashActivity;
import com.solrobex.canmao.utils.ActivityStack;
import com.google.gson.JsonObject;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.Store;

public class MeTabTest extends AppHarness {

	/** Logs in as the owner from the app's start and opens the "me" tab. */
	static Activity meTab(String pwd) throws Exception {
		Activity main = logIn(loginScreen(), pwd);
		assertEquals(MainActivity.class, main.getClass());
		main.findViewById(R.id.tab_rb_5).performClick();
		waitFor(() -> main.findViewById(R.id.exit_layout) != null);
		return main;
	}

	/**
	 * The mobile is fixed to the owner's. It returns the screen the login starts, which callers
	 * check rather than assume.
	 */
	static Activity logIn(Activity login, String pwd) throws Exception {
		logIn(login, "13912345678", pwd);
		return next(login);
	}

	/**
	 * Polls because server replies show their toasts some time after the click. It calls equals on
	 * the expected text, so a null latest toast just counts as no match.
	 */
	static void waitToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * This is the same USERINFO file the app writes, so tests can read its TOKEN2, SHOPID, PWD and
	 * MYVALUE keys.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
	}

	/**
	 * Reads the password as the server stored it for shop user 1, the owner, so a change is
	 * checked where it ends up and not in the app.
	 */
	static String ownerPwd() {
		return Store.getString(Store.find(server.store.shopUsers, "shopUserId", 1), "shopUserPwd");
	}

	private Activity modifyPwdScreen() throws Exception {
		Activity main = meTab("123456");
		main.findViewById(R.id.modify_pwd_layout).performClick();
		Activity a = next(main);
		waitFor(() -> a.findViewById(R.id.ori_pwd_et) != null);
		return a;
	}

	/**
	 * Fills the old, new and repeated password, then submits with the title bar's right button.
	 * The screen stays open when a check fails, so one screen can take several attempts.
	 */
	private void modify(Activity a, String old, String pwd, String again) {
		type(a, R.id.ori_pwd_et, old);
		type(a, R.id.pwd_et, pwd);
		type(a, R.id.confirm_pwd_et, again);
		a.findViewById(R.id.tv_top_right).performClick();
	}

	@Test
	public void modifiesThePassword() throws Exception {
		Activity a = modifyPwdScreen();
		// The slash and question mark are reserved characters in URLs. The server must still store
		// the password exactly as typed.
		modify(a, "123456", "65/4?321", "65/4?321");
		Activity login = next(a);
		assertEquals(LoginActivity.class, login.getClass());
		assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals("65/4?321", ownerPwd());
		for (Activity held : ActivityStack.mList) { // the screens finished for the new login are let go
			assertFalse(held.isFinishing());
		}
		// The old password now fails at the server, while the new one leads to MainActivity.
		logIn(login, "13912345678", "123456");
		waitToast("账号或密码错误");
		assertEquals(MainActivity.class, logIn(login, "65/4?321").getClass());
	}

	@Test
	public void startsAtTheLoginAfterThePasswordChange() throws Exception {
		Activity a = modifyPwdScreen();
		modify(a, "123456", "654321", "654321");
		next(a);
		// A fresh start from the splash must not get past login with anything saved before the
		// change. It lands on LoginActivity, and a toast with the app's login_error text was
		// shown.
		assertEquals(LoginActivity.class, loginScreen().getClass());
		assertTrue(ShadowToast.showedToast(a.getString(R.string.login_error)));
	}

	@Test
	public void refusesBadPasswordInput() throws Exception {
		// The empty and mismatched entries get their toasts at once, before any request. Only the
		// wrong old password needs the server, so that toast is awaited, and the stored password
		// must still be 123456 afterwards.
		Activity a = modifyPwdScreen();
		modify(a, "123456", "", "");
		assertEquals("请填写完整的密码信息", ShadowToast.getTextOfLatestToast());
		modify(a, "123456", "654321", "654322");
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
		modify(a, "111111", "654321", "654321");
		waitToast("账号或密码错误");
		assertEquals("123456", ownerPwd());
	}

	@Test
	public void listsMessages() throws Exception {
		Activity main = meTab("123456");
		main.findViewById(R.id.msg_list_layout).performClick();
		Activity a = next(main);
		assertEquals(MessageListActivity.class, a.getClass());
		ListView list = (ListView) a.findViewById(R.id.xlistview);
		// The message rows are wrapped with the list's header and footer. Counts and views come
		// from the wrapped adapter, so those extra rows aren't counted.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> rows.getCount() == 3);
		String[] texts = {"您有一个新订单 CM000303", "平台将于周日凌晨维护", "订单 CM000310 买家已确认收货"};
		for (int i = 0; i < 3; i++) {
			TextView text = (TextView) rows.getView(i, null, list).findViewById(R.id.content_tv);
			assertEquals(texts[i], text.getText().toString());
			// Unread rows are drawn fake-bold; Robolectric's legacy Paint (the only one on Arm Linux)
			// drops that flag, so only the rows' texts and order are checked here.
		}
		// The outer adapter's last item is a footer, not a message. Clicking it asks for more, and
		// with all three messages already shown the answer is that there are no more.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		waitToast("没有更多数据了");
		// A copy of message 1, stored as message 4 and sent now, shows only after the pull that
		// follows: down at y 10, up at y 300.
		JsonObject m = Store.find(server.store.messages, "messageId", 1).deepCopy();
		m.addProperty("messageId", 4);
		m.addProperty("sentTimestamp", Store.now());
		server.store.messages.add(m);
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 300, 0));
		waitFor(() -> rows.getCount() == 4);
		rows.getView(0, null, list).performClick();
		assertEquals(MainActivity.class, next(a).getClass());
	}

	@Test
	public void switchesPushOffAndOn() throws Exception {
		Activity main = meTab("123456");
		settle(); // the switch takes the stored setting before the taps
		View switchBtn = main.findViewById(R.id.switch_btn);
		// Each tap flips the setting at the server, first off and then back on. Waiting between
		// the taps keeps the second from racing the first.
		switchBtn.performClick();
		waitFor(() -> Store.getInt(server.store.shop(1), "canPush") == 0);
		switchBtn.performClick();
		waitFor(() -> Store.getInt(server.store.shop(1), "canPush") == 1);
	}

	@Test
	public void pushSwitchShowsTheStoredSetting() throws Exception {
		// canPush is set to 0 before login, so the switch must show unchecked once it has loaded,
		// and one tap turns it back on at the server.
		server.store.shop(1).addProperty("canPush", 0);
		Activity main = meTab("123456");
		CompoundButton switchBtn = (CompoundButton) main.findViewById(R.id.switch_btn);
		waitFor(() -> !switchBtn.isChecked());
		switchBtn.performClick();
		waitFor(() -> Store.getInt(server.store.shop(1), "canPush") == 1);
	}

	/**
	 * Sends a broadcast with a type extra and one more extra. Idling the main looper lets the
	 * app's receivers run before the caller checks.
	 */
	private static void push(String action, String type, String extra, String value) {
		Intent intent = new Intent(action).putExtra("type", type).putExtra(extra, value);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		idle();
	}

	/**
	 * Runs everything queued on the main looper, such as broadcast receivers and posted UI work.
	 */
	private static void idle() {
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void receivesPushes() throws Exception {
		String feedback = XGPushBaseReceiver.ACTION_FEEDBACK;
		push(feedback, "register", "token", "t0");
		assertEquals("t0", prefs().getString("TOKEN2", ""));
		meTab("123456");
		push(feedback, "register", "token", "t1");
		waitFor(() -> Store.find(server.store.devices, "deviceId", "t1") != null);
		assertEquals("t1", prefs().getString("TOKEN2", ""));
		assertNull(Store.find(server.store.devices, "deviceId", "t0"));
		push(XGPushBaseReceiver.ACTION_PUSH_MESSAGE, null, "customContent", "{\"key\":\"v1\"}");
		assertTrue(ShadowLog.getLogsForTag("TPushReceiver").toString().contains("get custom value:v1"));
		push(feedback, "clicked", "customContent", "{\"messageType\":\"1\"}");
		assertEquals("1", prefs().getString("MYVALUE", ""));
	}

	@Test
	public void checksTheVersion() throws Exception {
		Activity main = meTab("123456");
		View version = main.findViewById(R.id.version_update_layout);
		// The version row gets its click listener only once version info has arrived, hence the
		// wait. With the stored version the app is up to date.
		waitFor(version::hasOnClickListeners);
		version.performClick();
		assertEquals("当前应用已经是最新版本", ShadowToast.getTextOfLatestToast());
		// After apkVersion becomes 2, switching tabs away and back builds a new view that checks
		// again. The update dialog's positive button then starts a view of the apk URL.
		server.store.version.addProperty("apkVersion", "2");
		main.findViewById(R.id.tab_rb_1).performClick();
		main.findViewById(R.id.tab_rb_5).performClick();
		idle(); // the new tab's view replaces the old one
		waitFor(() -> main.findViewById(R.id.version_update_layout).hasOnClickListeners());
		main.findViewById(R.id.version_update_layout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有最新的软件包哦，亲快下载吧~", Shadows.shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("http://127.0.0.1/canmao.apk",
				Shadows.shadowOf(main).getNextStartedActivity().getData().toString());
	}

	@Test
	public void sharesTheShop() throws Exception {
		Activity main = meTab("123456");
		main.findViewById(R.id.share_layout).performClick();
		// With no app handling the WeChat share, tapping the WeChat button gives the not-installed
		// toast.
		PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View wx = pop.getContentView().findViewById(R.id.wx_btn);
		waitFor(() -> { // the buttons work once the shop has arrived
			wx.performClick();
			return !pop.isShowing();
		});
		waitToast("目前您的微信版本过低或未安装微信，需要安装微信才能使用");
		// Registering a ResolveInfo for ACTION_SEND to com.tencent.mm makes the package manager
		// see WeChat. The moments button then shares, starting an activity whose subject is the
		// shop name and whose text holds the shop's link.
		Intent send = new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mm").setType("text/plain");
		ResolveInfo weChat = new ResolveInfo();
		weChat.activityInfo = new ActivityInfo();
		weChat.activityInfo.packageName = "com.tencent.mm";
		weChat.activityInfo.name = "ShareActivity";
		Shadows.shadowOf(main.getPackageManager()).addResolveInfoForIntent(send, weChat);
		main.findViewById(R.id.share_layout).performClick();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pyq_btn).performClick();
		waitToast("WechatMoments completed at ACTION_SHARE");
		Intent shared = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("小猫餐馆", shared.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("http://127.0.0.1/shop/1"));
	}

	@Test
	public void showsAboutUsAndCallsTheService() throws Exception {
		Activity main = meTab("123456");
		main.findViewById(R.id.about_us_layout).performClick();
		Activity about = next(main);
		assertEquals(AboutUsActivity.class, about.getClass());
		waitFor(() -> about.findViewById(R.id.tv_top_left) != null);
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.tv_top_center)).getText().toString());
		// The back button finishes AboutUsActivity. The service popup labels its dial button with
		// the number, and tapping it starts ACTION_CALL on that number.
		about.findViewById(R.id.tv_top_left).performClick();
		assertTrue(about.isFinishing());
		main.findViewById(R.id.contact_service_layout).performClick();
		View dial = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.dial_btn);
		assertEquals("拨打055512345678", ((TextView) dial).getText().toString());
		dial.performClick();
		Intent call = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:055512345678", call.getData().toString());
	}

	@Test
	public void logsOut() throws Exception {
		Activity main = meTab("123456");
		String token = prefs().getString("TOKEN2", "");
		// The device must be registered before logout so that its removal can be seen. Logout
		// drops the device at the server but keeps the push token in TOKEN2, leaves SHOPID reading
		// 0 and removes PWD. A fresh start from the splash then lands on the login screen.
		waitFor(() -> Store.find(server.store.devices, "deviceId", token) != null);
		main.findViewById(R.id.exit_layout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class, next(main).getClass());
		assertNull(Store.find(server.store.devices, "deviceId", token));
		assertEquals(token, prefs().getString("TOKEN2", ""));
		assertEquals(0, prefs().getInt("SHOPID", 0));
		assertFalse(prefs().contains("PWD"));
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		advance(2500);
		assertEquals(LoginActivity.class, next(splash).getClass());
	}
}
