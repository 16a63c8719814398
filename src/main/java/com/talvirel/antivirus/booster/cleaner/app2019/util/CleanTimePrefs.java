/*
 * Stores and reads the last clean time in the "antivirus_shared" preferences file, as text under
 * one key and as milliseconds under another. getLastCleanTime reads only the millisecond key.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CleanTimePrefs {
	
	public static void setLastCleanTime(Context context, String time) {
		SharedPreferences sp = context.getSharedPreferences("antivirus_shared",
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("last_clean_time", time);
		editor.commit();
	}
	
	public static long getLastCleanTime(Context context) {
		long millis = System.currentTimeMillis();
		SharedPreferences sp = context.getSharedPreferences("antivirus_shared",
				Context.MODE_APPEND);
		// Until setLastCleanTimeMillis has stored a value, the current time is returned, so a
		// caller sees the last clean as just now.
		return sp.getLong("last_clean_time_long", millis);
	}
	
	public static void setLastCleanTimeMillis(Context context, long millis) {
		SharedPreferences sp = context.getSharedPreferences("antivirus_shared",
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("last_clean_time_long", millis);
		editor.commit();
	}

}
