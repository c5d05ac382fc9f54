/*
 * Application class that initialises xUtils and creates the location helper at start-up and holds
 * static state shared with other pages. It also offers closing every listed page and clearing the
 * user session on logout.
 */
package com.newland.wstdd.travel.utils;

import android.app.Activity;
import android.app.Application;

import com.newland.wstdd.service.LocationHelper;
import com.newland.wstdd.session.UserSession;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用：记录打开的页面，初始化xUtils与定位服务
 */
public class MyApplication extends Application {
	/** 已打开的页面 */
	public List<Activity> activities = new ArrayList<Activity>();
	/** -1 为自我保护模式 */
	public static int appStatus = 0;
	public static int launchFlag = 0;
	/** 百度定位服务 */
	public static LocationHelper locationService;
	public static Object hostActivity;
	public static String jsCallbackName;
	/** 个推 clientId */
	public static String clientId = "";
	/** 当前菜单 */
	public static Object currentMenu;

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs first so that xUtils-based view injection, image loading and database access work
		// for every page.
		x.Ext.init(this);
		locationService = new LocationHelper(getApplicationContext());
	}

	/**
	 * 关闭所有页面
	 */
	public void exitApp() {
		// Iterates over a copy, so the loop is not broken if finishing a page changes the list.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}

	/**
	 * 退出登录后清除会话
	 */
	public void onLogout() {
		UserSession session = UserSession.getInstance();
		session.setLoggedIn(false);
		session.setAccount(null);
		// The session's history is cleared along with the logged-in flag, the account and the
		// current menu.
		session.getHistory().clear();
		currentMenu = null;
	}
}
