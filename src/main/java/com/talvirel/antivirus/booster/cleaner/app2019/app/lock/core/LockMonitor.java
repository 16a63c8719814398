/*
 * checkLock is the entry point, called with each package and activity brought to the front. It
 * first drops expired unlocks, then either refreshes an unlocked app's time or starts
 * DetectorService with "show_lock_screen". The ACTION_PASSED local broadcast fills the unlocked
 * map, and lockShownFor limits each visit to one request. The receiver and the public methods all
 * synchronize on this object, and release must be called to unregister the receiver.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.app.lock.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.service.DetectorService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The app-lock rules. An app brought to the front is locked when app lock is on, the app is in
 * the locked list, and it has not been unlocked: then the service is asked, once, to show the
 * lock. The password broadcast unlocks the app. An unlocked app locks again once it has been away
 * from the front for longer than "relock_timeout" (milliseconds), and all of them do on
 * resetRelockTimeout.
 */
public class LockMonitor implements LockController {

    public static final String ACTION_PASSED = "com.androapplite.applock.applicationpassedtest";
    public static final String EXTRA_PACKAGE = "com.androapplite.applock.extra.package.name";

    /** Set when the screen comes on. */
    public static boolean screenOn = true;

    private final Context context;
    /** Unlocked package to when it was last at the front. */
    private final Map<String, Long> unlocked = new HashMap<>();
    /**
     * The package a lock request went out for that has not been passed yet; null when there is
     * none.
     */
    private String lockShownFor;

    private final BroadcastReceiver passedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String packageName = intent.getStringExtra(EXTRA_PACKAGE);
            if (packageName != null) {
                synchronized (LockMonitor.this) {
                    unlocked.put(packageName, System.currentTimeMillis());
                    lockShownFor = null;
                }
            }
        }
    };

    public LockMonitor(Context context) {
        this.context = context;
        LocalBroadcastManager.getInstance(context).registerReceiver(passedReceiver, new IntentFilter(ACTION_PASSED));
    }

    @Override
    public synchronized void checkLock(String packageName, String activityName) {
        long now = System.currentTimeMillis();
        long timeout = relockTimeout();
        for (Iterator<Map.Entry<String, Long>> it = unlocked.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Long> entry = it.next();
            // The app now in front is never dropped. Example with a 5000 ms timeout: A is unlocked
            // at 0; B in front at 3000 keeps A; C in front at 7000 drops A, since 7000 > 5000.
            if (!entry.getKey().equals(packageName) && now - entry.getValue() > timeout) {
                it.remove();
            }
        }
        if (unlocked.containsKey(packageName)) {
            // Refreshing the time means the timeout counts from when the app was last in front.
            unlocked.put(packageName, now);
            return;
        }
        // A new front app clears the guard, so coming back to a locked app asks again.
        if (!packageName.equals(lockShownFor)) {
            lockShownFor = null;
        }
        AppLockManager manager = AppLockManager.getInstance(context);
        // This app's own package is skipped here; LockActivity guards those screens.
        if (lockShownFor == null && !packageName.equals(context.getPackageName()) && manager.isEnabled()
                && Arrays.asList(manager.getLockedPackages()).contains(packageName)) {
            lockShownFor = packageName;
            context.startService(new Intent(context, DetectorService.class)
                    .putExtra("show_lock_screen", true)
                    .putExtra("locked package name", packageName)
                    .putExtra("locked activity name", activityName)
                    .putExtra("from", "detector"));
        }
    }

    private long relockTimeout() {
        try {
            // A missing key gives "0", and unparsable text also gives 0. With 0, any app that
            // leaves the front relocks on the next later check.
            return Long.parseLong(PreferenceManager.getDefaultSharedPreferences(context).getString("relock_timeout", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public synchronized void resetRelockTimeout() {
        unlocked.clear();
        lockShownFor = null;
    }

    /** The detector starts again (the screen came on): a lock asked for before is asked again. */
    public synchronized void restart() {
        lockShownFor = null;
    }

    @Override
    public void release() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(passedReceiver);
    }
}
