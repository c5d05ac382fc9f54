/*
 * Loads Properties from every class-path resource with a given name and merges them into one
 * object in the order the class loader lists them, so later resources overwrite earlier keys.
 * Names not ending in "properties" are read through a DES decrypting stream built by initCipher,
 * which resets the shared static key and cipher for each such resource. loadConfig wraps the
 * result in a PropertyConfig and logs each entry.
 */
package com.base.utils.codec;

import android.util.Log;

import com.base.utils.config.PropertyConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class PropertyLoader {

	protected static Key desKey;
	protected static Cipher cipher;

	/**
	 * The key is the first 8 bytes of the password in the platform charset, zero-padded when the
	 * password is shorter. Setup failures are only printed, not thrown.
	 */
	private static void initCipher(String password) {
		byte[] bytes = password.getBytes();
		byte[] desPass = new byte[8];
		for (int i = 0; i < desPass.length && i < bytes.length; i++)
			desPass[i] = bytes[i];
		desKey = new SecretKeySpec(desPass,"DES");
		try {
			cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE,desKey);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
	}
	public static Properties loadProperties(String name) throws IOException {
		Properties props2 = new Properties();
		Properties props = new Properties();
		ClassLoader cl = PropertyLoader.class.getClassLoader();
		URL url = null;
		Enumeration resources = cl.getResources(name);

		while (resources.hasMoreElements()) {
			url = (URL) resources.nextElement();
			URLConnection con = url.openConnection();
			// Asks the connection not to serve a cached copy of the resource.
			con.setUseCaches(false);
			InputStream bis = con.getInputStream();
			try {
				if(!name.endsWith("properties")){
					// 非 .properties 文件按 DES 加密读取
					initCipher("PLACEHOLDER_KEY");
					props.load(new CipherInputStream(bis, cipher));
				}else{
					props.load(bis);
				}

			} catch (Exception e) {
				Log.v(name, "配置文件读取失败!");
			}finally {
				if (bis != null) {
					bis.close();
				}
			}
		}

		return props;
	}

	/**
	 * 加载配置文件
	 */
	protected static PropertyConfig loadConfig(String config) {
		try {
			PropertyConfig loaded =  new PropertyConfig(loadProperties(config));
			for(Map.Entry entry : loaded.entrySet()){
				Log.v("properties","[Property] "+entry.getKey()+"="+entry.getValue());

			}
			return loaded;
		} catch (IOException e) {
			throw new RuntimeException("Load Properties error", e);
		}
	}
}
