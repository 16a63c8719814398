/*
 * Each getInstance call builds a new object over the private "app_lock" preferences file, so all
 * instances see the same values and none holds state of its own. Every setter writes with commit,
 * so the value is on disk before the call returns. Passwords are not stored here; they are read
 * through PasswordProvider.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.app.lock.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.util.PasswordProvider;

import java.util.HashSet;
import java.util.Set;

/**
 * App-lock state: whether it is on, whether it may watch other apps (granted), whether its
 * notification shows, and which packages are locked. Its passwords are the lock passwords.
 */
public class AppLockManager {

    private final Context context;
    private final SharedPreferences prefs;

    private AppLockManager(Context context) {
        // The application context is kept so that an activity passed in is not held.
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("app_lock", Context.MODE_PRIVATE);
    }

    public static AppLockManager getInstance(Context context) {
        return new AppLockManager(context);
    }

    public boolean isEnabled() {
        return prefs.getBoolean("enabled", false);
    }

    public void setEnabled(boolean enabled) {
        prefs.edit().putBoolean("enabled", enabled).commit();
    }

    public boolean isGranted() {
        return prefs.getBoolean("granted", false);
    }

    public void setGranted(boolean granted) {
        prefs.edit().putBoolean("granted", granted).commit();
    }

    public boolean isNotificationEnabled() {
        // Defaults to true: the notification shows until it is turned off.
        return prefs.getBoolean("notification", true);
    }

    public void setNotificationEnabled(boolean enabled) {
        prefs.edit().putBoolean("notification", enabled).commit();
    }

    /** Whether any app is locked. */
    public boolean isLocked() {
        return getLockedPackages().length > 0;
    }

    public String[] getLockedPackages() {
        // Gives an empty array, not null, when nothing is locked.
        return prefs.getStringSet("locked", new HashSet<String>()).toArray(new String[0]);
    }

    public void setLocked(String packageName, boolean locked) {
        // Copied because the set returned by getStringSet must not be changed in place. Adding a
        // package twice, or removing one that is absent, leaves the set as it was.
        Set<String> packages = new HashSet<>(prefs.getStringSet("locked", new HashSet<String>()));
        if (locked) {
            packages.add(packageName);
        } else {
            packages.remove(packageName);
        }
        prefs.edit().putStringSet("locked", packages).commit();
        // The app list reloads when it is shown next.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AppListActivity.need_refresh"));
    }

    public String getPatternPassword() {
        return PasswordProvider.getInstance(context).getGesturePassword();
    }

    public String getNumberPassword() {
        return PasswordProvider.getInstance(context).getNumberPassword();
    }
}
