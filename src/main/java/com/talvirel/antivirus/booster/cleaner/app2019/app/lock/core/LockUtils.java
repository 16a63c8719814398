/*
 * Static checks with no state; the answer of useToastWindow is fixed for the life of the process.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.app.lock.core;

import android.os.Build;

/**
 * How the lock overlay is shown on this device.
 */
public class LockUtils {

    /** Toast windows need no permission; they are open to apps before Android 8. */
    public static boolean useToastWindow() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }

    /** Whether the recent-apps key is kept from dismissing the overlay; it never is. */
    public static boolean isRecentsDisabled() {
        return false;
    }
}
