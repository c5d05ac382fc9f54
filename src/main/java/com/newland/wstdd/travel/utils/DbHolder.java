/*
 * Eager singleton that builds the xUtils database config for distribution.db at version 1 on first
 * use and returns the DbManager for it. xUtils must be initialised first, as
 * MyApplication.onCreate does.
 */
package com.newland.wstdd.travel.utils;

import android.content.Context;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * 本地数据库（登录账号 loginaccount、搜索历史 message 等表）
 */
public class DbHolder {
	private static final String DB_NAME = "distribution.db";
	private static DbHolder instance = new DbHolder();
	private DbManager.DaoConfig daoConfig;

	private DbHolder() {
	}

	public static DbHolder getInstance() {
		return instance;
	}

	public DbManager getDb(Context context) {
		// Built once and reused, so every call asks xUtils for the same database.
		if (daoConfig == null) {
			daoConfig = new DbManager.DaoConfig().setDbName(DB_NAME).setDbVersion(1);
		}
		return x.getDb(daoConfig);
	}
}
