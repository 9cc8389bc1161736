/*
 * Entry point run with main: JUnitCore runs the single Host test, which builds the launcher
 * activity and follows each activity it starts until none starts for a while, then prints the
 * screen's class and its visible non-empty texts, depth first. Failures print their traces and
 * give exit code 1.
 */
package com.solrobex.canmao;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrobex.canmao.ui.welcome.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * The start: the replacement backend, then the app in Robolectric as the system starts it
 * (MainApplication from the manifest, the launcher SplashActivity), run until it settles; prints
 * the screen it reached and its visible texts.
 */
public class Launcher {

	public static class Host extends AppHarness {
		@Test
		public void start() throws Exception {
			Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
			// quiet counts 100 ms rounds with no new screen and goes back to 0 when one starts, so
			// the run ends after 30 quiet rounds, about 3 s of app clock.
			for (int quiet = 0; quiet < 30; quiet++) {
				advance(100);
				Thread.sleep(100);
				Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
				if (next != null) {
					screen = start(next);
					quiet = 0;
				}
			}
			System.out.println("Screen: " + screen.getClass().getName());
			print(screen.getWindow().getDecorView());
		}

		private static void print(View view) {
			// A hidden view hides its whole subtree, so its children are skipped as well.
			if (!view.isShown()) {
				return;
			}
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				System.out.println("  " + ((TextView) view).getText());
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					print(((ViewGroup) view).getChildAt(i));
				}
			}
		}
	}

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Host.class);
		for (org.junit.runner.notification.Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
