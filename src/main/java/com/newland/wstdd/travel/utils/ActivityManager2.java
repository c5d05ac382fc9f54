/*
 * Eagerly created singleton that keeps a list of opened activities through weak references, so
 * being listed never keeps a finished activity from being garbage collected. Entries are only ever
 * added, and register does the same as addActivity.
 */
package com.newland.wstdd.travel.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的页面（弱引用）
 */
public class ActivityManager2 {
	private static ActivityManager2 instance = new ActivityManager2();
	private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	private ActivityManager2() {
	}

	public static ActivityManager2 getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(new WeakReference<Activity>(activity));
	}

	public void register(Activity activity) {
		addActivity(activity);
	}
}
