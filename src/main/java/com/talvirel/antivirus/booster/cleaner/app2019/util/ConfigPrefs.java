/*
 * Wraps one SharedPreferences file named "config" behind static getters and setters. Each accessor
 * first calls initPrefs, which opens the file only while the cached handle is null, so the first
 * Context passed in is the one used. Most accessors pass AntiVirusApplication.appContext, while
 * the WithContext ones take the caller's Context. Writes use commit, which saves synchronously on
 * the calling thread.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvirel.antivirus.booster.cleaner.app2019.common.AntiVirusApplication;

public class ConfigPrefs {
	/**
	 * Cached handle shared by all accessors, and null until the first initPrefs call.
	 */
	private static SharedPreferences prefs;

	// 初始化，得到SharedPreferences对象
	public static void initPrefs(Context context) {
		if (prefs == null) {
			prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		}
	}

	// ------------写入String
	public static void putString(String key, String value) {
		initPrefs(AntiVirusApplication.appContext);
		prefs.edit().putString(key, value).commit();
	}

	
	// -------------读取String
	public static String getString(String key, String defValue) {
		initPrefs(AntiVirusApplication.appContext);
		return prefs.getString(key, defValue);
	}

	// -----------写入Int
	public static void putInt(String key, int value) {
		initPrefs(AntiVirusApplication.appContext);
		prefs.edit().putInt(key, value).commit();
	}


	// ------------读取Int
	public static int getInt(String key, int defValue) {
		initPrefs(AntiVirusApplication.appContext);
		return prefs.getInt(key, defValue);
	}

	// -------------写入boolean
	public static void putBooleanWithContext(Context context, String key, boolean value) {
		initPrefs(context);
		prefs.edit().putBoolean(key, value).commit();
	}
	
	public static void putBoolean(String key, boolean value) {
		initPrefs(AntiVirusApplication.appContext);
		prefs.edit().putBoolean(key, value).commit();
	}
	

	// ------------读取Boolean
	public static boolean getBooleanWithContext(Context context, String key, boolean defValue) {
		initPrefs(context);
		return prefs.getBoolean(key, defValue);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		initPrefs(AntiVirusApplication.appContext);
		return prefs.getBoolean(key, defValue);
	}

	/*--------------------写入Long-------------*/
	public static void putLongWithContext(Context context, String key, Long value) {
		initPrefs(context);
		// The Long is unboxed for putLong, so a null value throws NullPointerException.
		prefs.edit().putLong(key, value).commit();
	}

}
