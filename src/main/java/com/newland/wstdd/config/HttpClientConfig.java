/*
 * Exposes keys from cfg/http_client.properties through one shared PropertyStore, which getProperty
 * builds on first use and then reuses.
 */
package com.newland.wstdd.config;

import com.newland.wstdd.util.PropertyStore;

public class HttpClientConfig extends PropertiesLoader {

    public static PropertyStore client;

	private static String configPath = "cfg/http_client.properties";

	/**
	 * 获取配置文件
	 */
	private static PropertyStore getClient() {
		if(client == null){
			// Built on the first call only, so later edits to the file are not read again.
			client = PropertiesLoader.createConfig(configPath);
		}
		return client;
	}

    /**
     * 获取属性
     */
	public static String getProperty(String key) {
	    return getClient().getProperty2(key);
    }
}
