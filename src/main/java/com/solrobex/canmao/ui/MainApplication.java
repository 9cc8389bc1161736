/*
 * Keeps the signed-in shop user and the login flag in app-wide fields. Sets up the Universal Image
 * Loader singleton with its default configuration before any activity starts.
 */
package com.solrobex.canmao.ui;

import android.app.Application;

import com.solrobex.canmao.model.ShopUser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MainApplication extends Application {

	public ShopUser shopUser;
	public boolean isLogin;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
