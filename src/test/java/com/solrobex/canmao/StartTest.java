package com.solrobex.canmao;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.solrobex.canmao.ui.login.LoginActivity;
import com.solrobex.canmao.ui.welcome.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppHarness {

	@Test
	public void firstRunGoesFromSplashToLogin() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		advance(2500);
		Activity login = next(splash);
		assertEquals(LoginActivity.class, login.getClass());
	}
}
