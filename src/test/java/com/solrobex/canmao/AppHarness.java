/*
 * Base of the Robolectric tests: one backend server per JVM, started on first use and reset before
 * every test, plus helpers that drive the main looper and follow the app from screen to screen.
 * Tests call waitFor for one condition, settle for the backend to go quiet, and next or start to
 * run the activity the app has just started.
 */
package com.solrobex.canmao;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Runs the app in Robolectric against the replacement backend, which listens where the
 * canmao.server setting points (127.0.0.1:18089 by default here) and is reloaded before each test,
 * on a device with its storage card in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

	/**
	 * Shared by every test class in the JVM; settle reads its answered count.
	 */
	public static BackendServer server;

	public static synchronized BackendServer startServer() throws Exception {
		if (server == null) {
			String setting = System.getProperty("canmao.server", "127.0.0.1:18089");
			server = new BackendServer(Integer.parseInt(setting.substring(setting.indexOf(':') + 1)), null);
			server.start(5000, true);
		}
		return server;
	}

	@Before
	public void startBackend() throws Exception {
		// Runs before every test, so the server built once keeps running while reset clears what
		// the previous test left.
		startServer().reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Runs the main looper until the condition holds, failing after thirty seconds. What the app
	 * has posted runs first, so a screen being replaced is gone before the first look.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// A wall-clock deadline; between checks the looper idles and the 20 ms sleep gives the
		// app's background calls to the backend time to post their results.
		long end = System.currentTimeMillis() + 30000;
		ShadowLooper.idleMainLooper();
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		// One more idle runs whatever became runnable at the moment the condition turned true.
		ShadowLooper.idleMainLooper();
	}

	/** Runs the app until the server has had no call for a moment, so every answer is in. */
	public static void settle() throws Exception {
		int seen;
		do {
			// Each round idles ten times with 30 ms sleeps, about 300 ms; a round in which the
			// server answered nothing new ends the loop.
			seen = server.answered;
			for (int i = 0; i < 10; i++) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(30);
			}
		} while (server.answered != seen);
	}

	/** Types the mobile number and password on the login screen and presses 登录. */
	public static void logIn(Activity login, String mobile, String pwd) {
		((TextView) login.findViewById(R.id.mobile_number_et)).setText(mobile);
		((TextView) login.findViewById(R.id.pwd_et)).setText(pwd);
		login.findViewById(R.id.login_btn).performClick();
	}

	/** Lets the app's clock run on, for animations and timers. */
	public static void advance(long millis) {
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits for the activity that this one starts next, and starts it. */
	public static Activity next(final Activity from) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				started[0] = Shadows.shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return start(started[0]);
	}

	/** Starts an activity the way the system does from an intent. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws ClassNotFoundException {
		// The class comes from the intent's component, so the intent must be explicit.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
