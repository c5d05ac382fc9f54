/*
 * Serves application settings from one properties file. The file is loaded on the first lookup
 * through loadConfig and then kept in a static field for every later call.
 */
package com.base.utils.config;

import com.base.utils.codec.PropertyLoader;

/**
 * 应用配置，读取类路径下的 cfg/app.properties
 */
public class AppConfig extends PropertyLoader {
	private static String configPath = "cfg/app.properties";
	/**
	 * Null until the first getProperty or getValue call.
	 */
	private static PropertyConfig config;

	private static PropertyConfig getConfig() {
		if (config == null) {
			config = loadConfig(configPath);
		}
		return config;
	}

	public static String getProperty(String key, String defaultValue) {
		return getConfig().get(key, defaultValue);
	}

	/**
	 * 未配置时为空串
	 */
	public static String getValue(String key) {
		return getConfig().get(key, "");
	}
}
