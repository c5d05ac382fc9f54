/*
 * Lazily loads cfg/log.properties once through PropertyLoader and answers lookups by passing the
 * name and a default to PropertyConfig.get. Because the name ends in .properties, the file is read
 * as plain text.
 */
package com.base.utils.log;

import com.base.utils.config.PropertyConfig;
import com.base.utils.codec.PropertyLoader;

public class LogConfig extends PropertyLoader {
	public static PropertyConfig config;
	private static String configPath = "cfg/log.properties";

	private static PropertyConfig getConfig() {
		if (config == null) {
			config = loadConfig(configPath);
		}
		return config;
	}

	public static String get(String name, String defalut) {
		return getConfig().get(name, defalut);
	}
}
