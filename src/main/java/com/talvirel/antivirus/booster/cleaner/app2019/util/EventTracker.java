/*
 * Forwards every tracking call, whatever its name or number of arguments, to one static method
 * that writes a single info line to the log under the EventTracker tag; nothing is sent anywhere
 * else.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.util;

import android.content.Context;
import android.util.Log;

import com.talvirel.antivirus.booster.cleaner.app2019.AppConfig;

/**
 * Analytics facade. Every form ends in {@link #log}, which writes the event to the log while
 * {@link AppConfig#statsEnabled} is on. Forms that the code calls both statically and on an
 * instance are static.
 */
public class EventTracker {

    private static final String TAG = "EventTracker";

    /**
     * Returns a new object on every call and ignores the context; the object holds no state, so
     * every instance ends in the same static log.
     */
    public static EventTracker getInstance(Context context) {
        return new EventTracker();
    }

    /**
     * Joins the non-null parts with " | ": log("Scan", "Start", null) writes "Scan | Start", and a
     * null action or label drops both its text and its separator.
     */
    public static void log(String category, String action, String label) {
        // The flag is read on every call, so switching it takes effect for the next event.
        if (AppConfig.statsEnabled) {
            Log.i(TAG, category + (action == null ? "" : " | " + action) + (label == null ? "" : " | " + label));
        }
    }

    public static void trackEvent(String category) {
        log(category, null, null);
    }

    public static void logEvent(String category) {
        log(category, null, null);
    }

    public static void track(String category, String action) {
        log(category, action, null);
    }

    public static void logEvent(String category, String action) {
        log(category, action, null);
    }

    public void trackEvent(String category, String action) {
        log(category, action, null);
    }

    public void trackAction(String category, String action) {
        log(category, action, null);
    }

    public void sendEvent(String category, String action) {
        log(category, action, null);
    }

    public void sendSimpleEvent(String category, String action) {
        log(category, action, null);
    }

    public void page(String category, String action) {
        log(category, action, null);
    }

    public void trackEvent(String category, String action, String label) {
        log(category, action, label);
    }

    public void sendEvent(String category, String action, String label) {
        log(category, action, label);
    }

    public void track(String category, String action, String label) {
        log(category, action, label);
    }

    public void logEvent(String category, String action, String label) {
        log(category, action, label);
    }

    public void sendLabeledEvent(String category, String action, String label) {
        log(category, action, label);
    }
}
