/*
 * Writes one timestamp with apply, so the save happens in the background and the call returns at
 * once.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.app.lock.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Keeps when the user last left a lock for the home screen.
 */
public class LockSession {

    public static void recordHomeExit(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("lock_home_exit_time", System.currentTimeMillis()).apply();
    }
}
