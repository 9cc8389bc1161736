package com.solrobex.canmao.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Every pushed activity is kept in one static list, shared by all instances, until it finishes,
 * so they can be finished together.
 */
public class ActivityStack {
	private static ActivityStack instance;// 单例
	public static List<Activity> mList;// 栈

	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		// The list is created on the first push, so finishing before any push does nothing.
		if (mList == null) {
			mList = new ArrayList<Activity>();
		}
		// Activities finished since the last push are dropped, so the list holds no finished one.
		for (Iterator<Activity> it = mList.iterator(); it.hasNext();) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		mList.add(activity);
	}

	public void finishActivities() {// 关闭全部
		if (mList != null) {
			for (Activity activity : mList) {
				if (null != activity) {
					activity.finish();
				}
			}
			mList.clear();
		}else {
			return;
		}
	}

	public void exit() {
		if (mList != null) {
			for (Activity activity : mList) {
				if (null != activity) {
					activity.finish();
				}
			}
		}
		// Finishing activities runs before the process is ended with status 0.
		System.exit(0);
	}
}
