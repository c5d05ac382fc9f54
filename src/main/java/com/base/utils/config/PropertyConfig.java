/*
 * Wraps one Properties object with typed lookups. put writes through to that same object, so any
 * holder of getProperties sees the change.
 */
package com.base.utils.config;

import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * 属性配置：对 Properties 的读取封装
 */
public class PropertyConfig {
	private final Properties properties;

	public PropertyConfig(Properties properties) {
		this.properties = properties;
	}

	public Properties getProperties() {
		return properties;
	}

	public Set<Map.Entry<Object, Object>> entrySet() {
		return properties.entrySet();
	}

	public void put(String key, String value) {
		properties.setProperty(key, value);
	}

	/**
	 * get and getString return null for a missing key, while the two-argument forms return the
	 * given default instead.
	 */
	public String get(String key) {
		return properties.getProperty(key);
	}

	public String get(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	public String getString(String key) {
		return properties.getProperty(key);
	}

	public String getStringValue(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	/**
	 * The value is trimmed before parsing. A missing key throws NullPointerException, and a
	 * non-numeric value throws NumberFormatException.
	 */
	public long getLong(String key) {
		return Long.parseLong(properties.getProperty(key).trim());
	}

	public int getIntValue(String key) {
		return Integer.parseInt(properties.getProperty(key).trim());
	}
}
