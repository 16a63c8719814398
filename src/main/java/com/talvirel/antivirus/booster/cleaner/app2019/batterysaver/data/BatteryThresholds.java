/*
 * Reads one integer, the stored day, from ConfigPrefs after initialising them with the given
 * context. A missing key yields 0, so callers can treat 0 as no day stored.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.batterysaver.data;

import android.content.Context;

import com.talvirel.antivirus.booster.cleaner.app2019.util.ConfigPrefs;

/**
 * The stored day (yyyyMMdd) that gates the junk screen's full-screen ad preload.
 */
public class BatteryThresholds {

    /** The stored day, 0 when none is stored. */
    public static int getStoredDay(Context context) {
        ConfigPrefs.initPrefs(context);
        return ConfigPrefs.getInt("stored_day", 0);
    }
}
