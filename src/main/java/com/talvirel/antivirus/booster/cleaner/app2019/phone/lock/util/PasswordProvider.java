/*
 * Reads and writes the pattern and PIN strings in one private preferences file. Every instance
 * opens that same file through the application context, so a value saved through one instance is
 * read by all the others.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The lock passwords, as entered: the pattern (one character per cell) and the PIN. The screen
 * lock and the app lock share them.
 */
public class PasswordProvider {

    private final SharedPreferences prefs;

    private PasswordProvider(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("lock_passwords", Context.MODE_PRIVATE);
    }

    public static PasswordProvider getInstance(Context context) {
        return new PasswordProvider(context);
    }

    public String getGesturePassword() {
        // Null until a pattern has been saved.
        return prefs.getString("pattern", null);
    }

    public String getNumberPassword() {
        return prefs.getString("pin", null);
    }

    public void savePattern(String pattern) {
        // commit writes synchronously, so the value is stored on disk before this method returns.
        prefs.edit().putString("pattern", pattern).commit();
    }

    public void savePasscode(String pin) {
        prefs.edit().putString("pin", pin).commit();
    }
}
