/*
 * Reads client settings from a property config that is loaded once, on first use, from the data
 * path through the inherited loadConfig(String) overload and then kept in a static field.
 * HttpSender reads its timeouts through initCipher.
 */
package com.base.utils.http;

import com.base.utils.config.PropertyConfig;
import com.base.utils.codec.PropertyLoader;

public class HttpConfig extends PropertyLoader {

	// 配置文件路径//
	private static String dataPath = "cfg/http_client.dat";

	private static String propertiesPath = "cfg/http_client.properties";

	public static PropertyConfig config;

	public HttpConfig() {
		super();
	}

	/**
	 * <B>方法名称：</B><BR>
	 * <B>概要说明：</B>读取整型配置参数<BR>
	 * 
	 * @param cipherKey
	 *            配置主键
	 * @return int
	 */
	public static int initCipher(String cipherKey) {

		return loadConfig().getIntValue(cipherKey);

	}

	/**
	 * <B>方法名称：</B><BR>
	 * <B>概要说明：</B>得到配置参数，首次调用时加载<BR>
	 * 
	 * @return PropertyConfig
	 */
	private static PropertyConfig loadConfig() {

		// Later calls reuse the cached instance, and giving the public field a value beforehand
		// skips loading altogether.
		if(config == null){
			config = loadConfig(dataPath);
		}
		
		return config;
	}




	public static String getStringValue(String key, String defaultValue) {
		return loadConfig().getStringValue(key, defaultValue);
	}

}
