/*
 * Reads and writes single values in the "share_date" preferences file, choosing the typed getter
 * or putter from the runtime class name of the default or stored value. getParam opens the file
 * with MODE_MULTI_PROCESS, and setParam opens it with MODE_PRIVATE and writes synchronously
 * through commit.
 */
package com.sysanor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SharedPreferencesUtils {
	private static final String FILE_NAME="share_date";
	/**
	 * Reads a value whose type is taken from the default object.
	 * @param context
	 * @param key
	 * @param defaultObject
	 * @return value, or null for an unsupported type
	 */
	public static Object getParam(Context context,String key,Object defaultObject) {
		// Primitives arrive boxed, so 5 becomes Integer and 5L becomes Long, which picks the
		// matching branch; a null default throws NullPointerException here.
		String type=defaultObject.getClass().getSimpleName();
		SharedPreferences sp=context.getSharedPreferences(FILE_NAME,Context.MODE_MULTI_PROCESS);
		if("String".equals(type)) {
			return sp.getString(key, (String)defaultObject);
		}else if("Integer".equals(type)) {
			// If the key was stored with a different type, SharedPreferences throws
			// ClassCastException instead of returning the default.
			return sp.getInt(key, (Integer)defaultObject);
		}else if("Boolean".equals(type)) {
			return sp.getBoolean(key, (Boolean)defaultObject);
		}else if("Float".equals(type)) {
			return sp.getFloat(key, (Float)defaultObject);
		}else if("Long".equals(type)) {
			return sp.getLong(key, (Long)defaultObject);
		}
		return null;
	}
	/**
	 * Stores a value according to its type.
	 */
	public static void setParam(Context context,String key, Object object) {
		String type=object.getClass().getSimpleName();
		SharedPreferences sp=context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
		Editor editor=sp.edit();
		if("String".equals(type)) {
			editor.putString(key, (String)object);
		}else if("Integer".equals(type)) {
			editor.putInt(key, (Integer)object);
		}else if("Boolean".equals(type)) {
			editor.putBoolean(key, (Boolean)object);
		}else if("Float".equals(type)) {
			editor.putFloat(key, (Float)object);
		}else if("Long".equals(type)) {
			editor.putLong(key, (Long)object);
		}
		// For a type outside the five branches, commit still runs with an empty edit, so the
		// stored value stays unchanged.
		editor.commit();
	}
}
