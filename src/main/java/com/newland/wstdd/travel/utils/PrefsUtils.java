/*
 * Thin helpers over named SharedPreferences files. Ints and booleans are stored as plain values,
 * while strings pass through CryptoUtils and are kept encrypted. Doubles are written as decimal
 * text through the encrypted path in the Contant.cacheName file. Every write commits synchronously
 * before returning.
 */
package com.newland.wstdd.travel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.newland.wstdd.entity.Contant;

public class PrefsUtils {
	public static String compTag = "COMP";

	/**
	 * Reads from the preferences file named by the second argument and returns the given default
	 * when the key is absent.
	 */
	public static int getInt2(Context context, String runTimes, String times, int i) {
		SharedPreferences sp = context.getSharedPreferences(runTimes, 0);
		return sp.getInt(times, i);

	}

	/**
	 * An absent key gives 0.0, and a failed decryption yields the text "-1" and so -1.0. Decrypted
	 * text that is not a number makes Double.valueOf throw NumberFormatException.
	 */
	public static double getDouble(Context context, String runTimes) {
		String d = getEncryptedString(context, Contant.cacheName, runTimes);
		double value = 0.0;
		if (StringFileUtils.isNotEmpty(d)) {
			value = Double.valueOf(d);
		}
		return value;
	}

	/**
	 * Stored as String.valueOf text; for example, 2.5 becomes "2.5", which getDouble parses back.
	 */
	public static void putDouble(Context context, String key, double value) {
		String d = String.valueOf(value);
		putEncryptedString(context, Contant.cacheName, key, d);
	}

	public static void putBoolean(Context context, String msgTag, String key, Boolean b) {
		SharedPreferences sp = context.getSharedPreferences(msgTag, 0);
		SharedPreferences.Editor localEditor = sp.edit();
		localEditor.putBoolean(key, b);
		localEditor.commit();
	}

	public static void putEncryptedString(Context context, String userData, String string, String value) {
		SharedPreferences sp = context.getSharedPreferences(userData, 0);
		SharedPreferences.Editor editor = sp.edit();
		// If encryption throws, the exception is only printed and nothing is written, so any
		// previous value stays in place.
		try {
			String encString = CryptoUtils.encryptString(value);
			editor.putString(string, encString);
			editor.commit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Absent keys read as false.
	 */
	public static boolean getBoolean2(Context context, String msgTag, String key) {
		SharedPreferences sp = context.getSharedPreferences(msgTag, 0);
		return sp.getBoolean(key, false);
	}

	public static String getEncryptedString(Context context, String userData, String key) {
		SharedPreferences sp = context.getSharedPreferences(userData, 0);
		String value = sp.getString(key, "");
		String decString = "";
		// An absent or empty stored value returns "" without attempting decryption.
		if (StringFileUtils.isEmpty(value)) {
			decString = "";
		}
		else {
			try {
				decString = CryptoUtils.decryptString(value);
			}
			catch (Exception e) {
				e.printStackTrace();
				// Decryption failure is reported by returning the literal "-1" rather than by
				// throwing.
				decString = "-1";
			}
		}
		return decString;
	}

	public static void clearPrefs(Context context, String userData) {
		SharedPreferences sp = context.getSharedPreferences(userData, 0);
		SharedPreferences.Editor localEditor = sp.edit();
		// Removes every key in the named file, encrypted and plain alike.
		localEditor.clear();
		localEditor.commit();

	}

	public static void putInt(Context context, String runTimes, String times, int i) {
		SharedPreferences sp = context.getSharedPreferences(runTimes, 0);
		SharedPreferences.Editor localEditor = sp.edit();
		localEditor.putInt(times, i);
		localEditor.commit();
	}

}
