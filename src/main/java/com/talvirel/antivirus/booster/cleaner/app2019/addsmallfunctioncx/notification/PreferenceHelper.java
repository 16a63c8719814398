/*
 * Static wrappers that read and write values in the shared preferences file "antivirus_shared".
 * Two fixed keys hold the resident notification state as an int and a boolean. The generic string
 * and int helpers take any key in the same file, so their keys must not collide with the fixed
 * ones. Each write uses commit, which saves synchronously before returning.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.notification;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    public static void setShowEqualBoolean(Context context, boolean showEqual) {
        // Every method in this class opens the same file with the same mode, so all of them see
        // one shared set of values.
        SharedPreferences sp = context.getSharedPreferences("antivirus_shared", Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("show_equal_boolean", showEqual);
        editor.commit();
    }

    public static boolean getShowEqualBoolean(Context context) {
        SharedPreferences sp = context.getSharedPreferences("antivirus_shared", Context.MODE_APPEND);
        // Defaults to true when the key has never been written.
        return sp.getBoolean("show_equal_boolean", true);
    }

    public static void setShowEqualInt(Context context, int showEqualNumber) {
        SharedPreferences sp = context.getSharedPreferences("antivirus_shared", Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("show_equal_int", showEqualNumber);
        editor.commit();
    }

    public static int getShowEqualInt(Context context) {
        SharedPreferences sp = context.getSharedPreferences("antivirus_shared", Context.MODE_APPEND);
        // Defaults to 0 when never written, which ControlResidentNotificationActivity reads as the
        // notification being on.
        return sp.getInt("show_equal_int", 0);
    }

    public static void putStringPref(String key, Context context, String pref) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("antivirus_shared", Context.MODE_APPEND);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, pref);
        editor.commit();
    }

    public static String getStringPref(String key, Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("antivirus_shared", Context.MODE_APPEND);
        return sharedPreferences.getString(key, "");
    }

    public static void putIntPref(String key, Context context, int pref) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("antivirus_shared", Context.MODE_APPEND);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, pref);
        editor.commit();
    }

    public static int getIntPref(String key, Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("antivirus_shared", Context.MODE_APPEND);
        // A missing key reads as 0, the same as a stored 0, so callers cannot tell the two apart.
        return sharedPreferences.getInt(key, 0);
    }
}
