/*
 * Sets three static references to itself and its application context when the process starts. It
 * also offers lockAll(), which relocks through LockActivity and then asks DetectorService to reset
 * its relock timeout.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.common;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.service.DetectorService;
import com.talvirel.antivirus.booster.cleaner.app2019.base.LockActivity;

/**
 * The application. Its statics are the app-wide context that helpers without a Context argument
 * read; they are set in onCreate, before any screen starts.
 */
public class AntiVirusApplication extends Application {

    /**
     * appContext and context hold the same object, and both are null until onCreate runs.
     */
    public static Context appContext;
    public static Context context;
    public static AntiVirusApplication instance;

    // Read by CleanMemoryActivity's clean button; nothing turns it on.
    public static boolean featureFlag = false;

    // While true, MediaObserver shows no prompt for a new photo.
    public static boolean suppressNewPhotoPrompt = false;

    public static AntiVirusApplication getInstance() {
        return instance;
    }

    /** Every unlocked app is locked again. */
    public void lockAll() {
        LockActivity.relock();
        // startService also starts the detector if it is not running. The extra asks it to reset
        // the relock timeout.
        startService(new Intent(this, DetectorService.class).putExtra("reset_relock_timeout", true));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance returns this object to anything called later during startup.
        instance = this;
        appContext = getApplicationContext();
        context = appContext;
    }
}
