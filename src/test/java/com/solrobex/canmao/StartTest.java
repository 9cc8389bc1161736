/*
 * Robolectric tests drive the app's start path against the harness's in-process backend: splash,
 * the optional update dialog, login and the return to the main screen. Each test builds a fresh
 * SplashActivity, lets the harness clock run, and follows the chain of started activities with
 * next(). They change the backend's store or routes before starting, then check the screens,
 * toasts, the USERINFO preferences and the store. Asynchronous results, such as dialogs, toasts
 * and device registration, are awaited with waitFor rather than asserted straight away.
 */
package com.solrobex.canmao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.solrobex.canmao.ui.MainActivity;
import com.solrobex.canmao.ui.login.LoginActivity;
import com.solrobex.canmao.ui.welcome.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;

public class StartTest extends AppHarness {

	/**
	 * Builds the splash through its full lifecycle, then advances the harness clock by 2500 so
	 * that the work the splash schedules runs before the caller looks at what it started.
	 */
	private Activity splash() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		advance(2500);
		return splash;
	}

	/**
	 * Returns the login activity itself, not the one it starts, so callers can check toasts on it
	 * or reuse it for another attempt.
	 */
	private Activity logIn(String mobile, String pwd) throws Exception {
		Activity login = next(splash());
		logIn(login, mobile, pwd);
		return login;
	}

	/**
	 * StatHarness.openTab writes the same file and keys, so both paths share one logged-in state.
	 */
	private static SharedPreferences userInfo() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
	}

	/**
	 * getLatestAlertDialog is Robolectric's record of the most recent alert dialog shown, so this
	 * waits for any dialog to appear, not for one in particular.
	 */
	private static AlertDialog waitForDialog() throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void firstRunGoesFromSplashToLogin() throws Exception {
		assertEquals(LoginActivity.class, next(splash()).getClass());
		// With the store's default version, no update dialog is shown.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void newerVersionOffersTheUpdateAndLaterGoesOnToLogin() throws Exception {
		// Version "2" is what this test expects the app to treat as newer, and updateTips becomes
		// the dialog's message.
		server.store.version.addProperty("apkVersion", "2");
		server.store.version.addProperty("updateTips", "修复了订单列表");
		Activity splash = splash();
		AlertDialog dialog = waitForDialog();
		assertEquals("修复了订单列表", Shadows.shadowOf(dialog).getMessage().toString());
		assertEquals(splash.getString(R.string.tips), Shadows.shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(LoginActivity.class, next(splash).getClass());
	}

	@Test
	public void forcedUpdateExitsWhenPutOff() throws Exception {
		server.store.version.addProperty("apkVersion", "2");
		server.store.version.addProperty("isForce", 1);
		splash();
		AlertDialog dialog = waitForDialog();
		// The replacement manager allows every permission but turns System.exit into a
		// SecurityException carrying the status, so the test JVM keeps running and the test can
		// read the code.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			ShadowLooper.idleMainLooper();
			// This line is reached only if neither the click nor idling the main looper exited.
			throw new AssertionError("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restoring the manager keeps later tests from having exit blocked.
			System.setSecurityManager(before);
		}
	}

	@Test
	public void ownerLogsInAndTheDeviceIsRegistered() throws Exception {
		final Activity login = logIn("13912345678", "123456");
		Activity main = next(login);
		assertEquals(MainActivity.class, main.getClass());
		// The expected ids and the creator name are those of the store's seeded owner for this
		// mobile number.
		assertEquals(1, userInfo().getInt("SHOPID", 0));
		assertEquals(1, userInfo().getInt("SHOPUSERID", 0));
		assertEquals("张三", userInfo().getString("CREATORNAME", null));
		// Device registration happens after the main screen starts, so the test polls the store
		// instead of checking it at once.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.store.devices.size() == 1;
			}
		});
		JsonObject device = server.store.devices.get(0).getAsJsonObject();
		assertEquals(userInfo().getString("TOKEN2", null), Store.getString(device, "deviceId"));
		assertEquals("1", Store.getString(device, "shopId"));
	}

	@Test
	public void emptyFieldOrWrongPasswordStaysOnLogin() throws Exception {
		// An empty password is refused with the login_fit toast, and no activity is started.
		Activity login = logIn("13912345678", "");
		assertEquals(login.getString(R.string.login_fit), ShadowToast.getTextOfLatestToast());
		assertNull(Shadows.shadowOf(login).getNextStartedActivity());

		// The same login activity is reused, so the checks below also show that a failed attempt
		// neither finishes it nor sets ISLOGIN.
		logIn(login, "13912345678", "wrong");
		final String refused = login.getString(R.string.error_4);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return refused.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertNull(Shadows.shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		assertFalse(userInfo().getBoolean("ISLOGIN", false));

		// The overriding route answers only this path with error -5, which the app is expected to
		// show as error_5.
		server.route("shop/login/13912345678/busy", call -> BackendServer.error(-5));
		logIn(login, "13912345678", "busy");
		final String busy = login.getString(R.string.error_5);
		waitFor(() -> ShadowToast.showedToast(busy));
		// After the wait, the busy text must still be the latest toast, so no other toast replaced
		// it.
		assertEquals(busy, ShadowToast.getTextOfLatestToast()); // and no "no data" after it
	}

	@Test
	public void nextStartLogsInByItself() throws Exception {
		// next(...) consumes the MainActivity start after login, so the next splash begins with
		// ISLOGIN already stored.
		next(logIn("13912345678", "123456"));
		Activity main = next(splash());
		assertEquals(MainActivity.class, main.getClass());
		assertTrue(userInfo().getBoolean("ISLOGIN", false));
	}
}
