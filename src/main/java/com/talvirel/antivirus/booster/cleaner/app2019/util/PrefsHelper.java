/*
 * Keeps each boolean beside a companion long under key + "_expires" that holds its absolute expiry
 * time in epoch milliseconds, and compares that time with the clock on every read.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Booleans that expire: put(key, value, minutes) keeps the value for that many minutes; after
 * that getBoolean answers the default again.
 */
public class PrefsHelper {

    private final SharedPreferences prefs;

    private PrefsHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("expiring_prefs", Context.MODE_PRIVATE);
    }

    public static PrefsHelper getInstance(Context context) {
        return new PrefsHelper(context);
    }

    public void put(String key, boolean value, int minutes) {
        // Value and expiry are written in one edit; the long multiplier avoids int overflow, so 30
        // minutes adds 1,800,000 ms, and zero or negative minutes store a value that has already
        // expired.
        prefs.edit()
                .putBoolean(key, value)
                .putLong(key + "_expires", System.currentTimeMillis() + minutes * 60000L)
                .apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        // A key never written has expiry 0, so it always answers defValue; from the expiry instant
        // onward the stored value is ignored but stays in the file.
        if (System.currentTimeMillis() >= prefs.getLong(key + "_expires", 0)) {
            return defValue;
        }
        return prefs.getBoolean(key, defValue);
    }
}
