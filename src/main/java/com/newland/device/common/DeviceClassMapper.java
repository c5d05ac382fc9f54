/*
 * Maps a device name to a class name through prefix keys read from two properties resources. The
 * merged table is built lazily on the first lookup. Print-config entries come first, and
 * idc-reader entries are added only for keys not already present. Once built, the static table is
 * reused by every later lookup.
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
import java.util.Set;

public class DeviceClassMapper {

	/**
	 * Classpath resource name passed to getResources, not a file-system path.
	 */
	private static String printConfigPath = "cfg/bt_print_name2class.properties";
	private static String idcConfigPath = "data/data/com.newland.mbop/files/webcache/print/bt_idcreader_name2class.properties";
	public static PropertyConfig mapper;

	/**
	 * @param deviceName
	 *            device name
	 * @return find class name by device name
	 */
	public static String findClassName(String deviceName) {
		String classname = null;
		// A null name skips the table and returns null, and the table is not loaded.
		if (deviceName == null) {
			return classname;
		}
		// There is no break, so when several keys are prefixes of the name the last match in the
		// table's iteration order wins; no match leaves null.
		for (String key : (Set<String>) (Set) getMapper().getProperties().keySet()) {
			if (deviceName.startsWith(key)) {
				classname = getMapper().getProperties().getProperty(key);
			}
		}
		return classname;
	}

	/**
	 * init mapper
	 */
	private static void loadMapper() {
		try {
			mapper = new PropertyConfig(
					loadProperties(printConfigPath));
			for (Map.Entry<Object, Object> entry : mapper.entrySet()) {
				mapper.put((String) entry.getKey(), (String) entry.getValue());
			}
			// Entries from the second resource are merged only where the print table has no value
			// for the key, so on a duplicate key the print mapping is kept.
			Properties p = loadProperties(idcConfigPath);
			for (Map.Entry<Object, Object> entry : p.entrySet()) {
				if (mapper.get((String) entry.getKey()) == null) {
					mapper.put((String) entry.getKey(),
							(String) entry.getValue());
				}
			}

		} catch (IOException e) {
			// A read failure is rethrown unchecked, so the first findClassName call fails instead
			// of returning null.
			throw new RuntimeException("Load Properties error", e);
		}
	}

	/**
	 * @return get current Mapper
	 */
	private static PropertyConfig getMapper() {
		// Built on the first call and then reused; mapper is assigned before the second resource
		// is read.
		if (mapper == null) {

			loadMapper();

		}

		return mapper;
	}

	/**
	 * @param fileName
	 *            resource path
	 * @return Properties
	 * @throws IOException
	 *             exception
	 */
	public static Properties loadProperties(String fileName) throws IOException {
		Properties p = new Properties();
		// getResources returns every resource with this name on the class path; each is loaded
		// into the same Properties, so a later one overwrites duplicate keys, and none found gives
		// an empty result.
		Enumeration<URL> resources = SystemConfig.class.getClassLoader()
				.getResources(fileName);
		while (resources.hasMoreElements()) {
			URL url = resources.nextElement();
			InputStream in = null;
			try {
				URLConnection urlConnection = url.openConnection();
				// Caching is turned off so each load opens the resource again instead of using a
				// cached connection.
				urlConnection.setUseCaches(false);
				in = urlConnection.getInputStream();
				p.load(in);
			} finally {
				// Closing in finally releases the stream even when load throws; the exception
				// still propagates to the caller.
				if (in != null)
					in.close();
			}
		}
		return p;
	}

}
