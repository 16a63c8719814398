/*
 * Implemented by LockMonitor, which takes each front-app change and tracks unlocks until release.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.app.lock.core;

/**
 * Decides, for each app brought to the front, whether its lock must show.
 */
public interface LockController {
    void checkLock(String packageName, String activityName);

    /** Every app unlocked so far is locked again. */
    void resetRelockTimeout();

    void release();
}
