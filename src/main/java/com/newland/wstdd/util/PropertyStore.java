/*
 * Wraps a Properties object for key lookups and iteration over its entries. The object is held by
 * reference, so later changes to it are seen here.
 */
package com.newland.wstdd.util;

import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class PropertyStore {
	
	Properties properties;

	public PropertyStore(Properties properties) {
		super();
		this.properties = properties;
	}
	
	public String getProperty2(String key) {
		return getProperties().getProperty(key);
	}

	public Properties getProperties() {
		return properties;
	}
	
	/**
	 * Returns the Properties entry set itself, which is backed by the map, rather than a snapshot.
	 */
	public Set<Map.Entry<Object, Object>>getEntries(){
		return this.properties.entrySet();
	}
}
