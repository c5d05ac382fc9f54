/*
 * Reads key-value settings from the classpath resource cfg/system.properties on first use and
 * serves them as strings or longs from one shared PropertyConfig. getString and getLong both go
 * through getConfig, which calls load only while config is still null.
 */
package com.newland.device.common;

import com.base.utils.config.PropertyConfig;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;

/**
 * 系统配置
 */
public class SystemConfig {
	private static String configPath = "cfg/system.properties";
	/**
	 * Public and static, so a value assigned here from outside makes getConfig skip reading the
	 * file.
	 */
	public static PropertyConfig config = null;
	private SystemConfig() {
	}
	public static String getString(String key) {
		return getConfig().getString(key);
	}
	
	public static long getLong(String key) {
		return getConfig().getLong(key);
	}
	private static PropertyConfig getConfig() {
		if (config == null) {
			load();
		}
		return config;
	}
	/**
	 * 加载配置
	 */
	private static void load() {
		try {
			config = new PropertyConfig(loadProperties(configPath));
			for (Map.Entry<Object, Object> item : config.entrySet()) {
			}
		} catch (IOException e) {
			// Read failures surface as an unchecked exception, and config stays null, so the next
			// getString or getLong tries to load again.
			throw new RuntimeException("Load Properties error", e);
		}
	}
	
	/**
	 * 加载属性文件
	 * 
	 * @param configFile
	 *            配置文件路径
	 * @return Properties
	 * @throws IOException
	 */
	public static Properties loadProperties(String configFile)
			throws IOException {
		Properties result = new Properties();
		// Every resource with this path on the classpath is loaded into the same Properties in
		// enumeration order, so a key found in several files keeps the last value read; if none is
		// found the result is empty.
		Enumeration<URL> urls = SystemConfig.class.getClassLoader()
				.getResources(configFile);
		while (urls.hasMoreElements()) {
			URL url = urls.nextElement();
			InputStream stream = null;
			try {
				URLConnection cn = url.openConnection();
				cn.setUseCaches(false);
				stream = cn.getInputStream();
				result.load(stream);
			} finally {
				if (stream != null) {
					stream.close();
				}
			}
		}
		return result;
	}
}
