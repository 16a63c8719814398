package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the crash-reporting SDK (not served): a logged exception goes to the log.
 */
public class Crashlytics {

    private static final Crashlytics instance = new Crashlytics();

    public static Crashlytics getInstance() {
        return instance;
    }

    public static void logException(Throwable throwable) {
        // Only writes to the log; Crashlytics records it as a non-fatal report.
        Log.e("Crashlytics", "logged exception", throwable);
    }
}
