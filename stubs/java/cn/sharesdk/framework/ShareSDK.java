/*
 * Stand-in for ShareSDK (not served by any registry): holds the platforms the app registers and
 * hands out a Platform by name; settings are kept as given.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareSDK {

	private static Context context;
	private static final List<Class<? extends Platform>> registered = new ArrayList<Class<? extends Platform>>();
	private static final HashMap<String, HashMap<String, Object>> devInfos = new HashMap<String, HashMap<String, Object>>();
	private static int connTimeout, readTimeout;

	public static void initSDK(Context c) {
		context = c.getApplicationContext();
	}

	public static void registerPlatform(Class<? extends Platform> cls) {
		if (!registered.contains(cls)) {
			registered.add(cls);
		}
	}

	public static void setConnTimeout(int ms) {
		connTimeout = ms;
	}

	public static void setReadTimeout(int ms) {
		readTimeout = ms;
	}

	public static void setPlatformDevInfo(String name, HashMap<String, Object> info) {
		devInfos.put(name, info);
	}

	/** A registered platform of that name, else a Wechat-family platform under the name. */
	public static Platform getPlatform(String name) {
		for (Class<? extends Platform> cls : registered) {
			try {
				Platform p = cls.getConstructor(Context.class).newInstance(context);
				if (p.getName().equals(name)) {
					return p;
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return new Platform(context, name);
	}
}
