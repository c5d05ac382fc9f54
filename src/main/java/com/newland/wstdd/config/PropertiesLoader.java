/*
 * Builds a Properties set for a named resource and wraps it in a PropertyStore. loadProperties
 * first looks for a file under the external storage directory. Only when that file is absent does
 * it merge every classpath resource with the given name. createConfig calls it and turns any
 * IOException into a RuntimeException.
 */
package com.newland.wstdd.config;

import android.os.Environment;

import com.newland.wstdd.util.FileUtil;
import com.newland.wstdd.util.PropertyStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;

/**
 * A class to load Properties from the cfg file.
 * 从配置文件中加载属性
 */
public class PropertiesLoader {

	/**
	 * 加载属性：优先读取外部存储中的配置文件，不存在时从类路径资源加载
	 */
	public static Properties loadProperties(String resourceName) throws IOException {
		Properties properties = new Properties();
		String path = Environment.getExternalStorageDirectory().getPath();
		path = path+ "/fxb/";
		// The external file path is fixed and does not depend on resourceName.
		String folderPath = path+ "cfg/http_client.properties";

		String filePath = folderPath;
		FileUtil.createParentDirs(path);

		File file = new File(filePath);
		if (file.exists()) {
			properties.load(new FileInputStream(file));
		} else {
			// Every resource with this name is loaded into the same Properties in enumeration
			// order, so a key found in a later one overrides the earlier value.
			Enumeration<URL> urlEnum = PropertiesLoader.class.getClassLoader()
					.getResources(resourceName);
			while (urlEnum.hasMoreElements()) {
				URL url = urlEnum.nextElement();
				URLConnection connection = url.openConnection();
				connection.setUseCaches(false);
				InputStream urlInputStream = connection.getInputStream();
				try {
					properties.load(urlInputStream);
				} catch (Exception e) {
					// ignore exception
				} finally {
					if (urlInputStream != null) {
						urlInputStream.close();
					}
				}
			}
		}
		return properties;
	}

	/**
	 * 创建配置文件
	 */
	protected static PropertyStore createConfig(String name) {
		try {
			Properties p = loadProperties(name);

			// 把 Properties 转为配置对象
			PropertyStore config = new PropertyStore(p);
			for (Map.Entry<Object, Object> entry: config.getEntries()) {
			}

			return config;
		} catch (IOException e) {
			throw new RuntimeException("Load Properties error", e);
		}
	}

}
