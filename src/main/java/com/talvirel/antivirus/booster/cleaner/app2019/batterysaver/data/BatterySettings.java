/*
 * Holds mutable static fields that every battery-saver screen reads and writes directly. It also
 * has two thin wrappers that ask the system TelephonyManager whether mobile data is on and switch
 * it. Being static, the fields last as long as the process and return to their initial values when
 * it restarts.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.batterysaver.data;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Battery-saver state shared by its screens, the standby times, and mobile data on and off.
 */
public class BatterySettings {

    /** 3 and above hides the mobile-data and flight-mode rows of the custom-mode editor. */
    public static int deviceSizeLevel = 0;

    /** True while the default mode is in force; applying the custom mode clears it. */
    public static boolean defaultModeActive = true;

    /** The standby times: the first five in seconds, the rest in minutes. */
    public static String[] standbyTimeLabels = {"15 seconds", "30 seconds", "45 seconds", "60 seconds",
            "90 seconds", "2 minutes", "5 minutes", "10 minutes", "30 minutes"};
    /**
     * Paired with standbyTimeLabels by position, so the unit depends on the index. Index 4 is 90
     * seconds, while index 5 is 2 minutes, not 2 seconds. Both arrays must keep the same length
     * and order.
     */
    public static int[] standbyTimeValues = {15, 30, 45, 60, 90, 2, 5, 10, 30};

    public static boolean isMobileDataEnabled(Context context) {
        return telephony(context).isDataEnabled();
    }

    public static void setMobileDataEnabled(boolean enabled, Context context) {
        telephony(context).setDataEnabled(enabled);
    }

    /**
     * Fetches the service from the given Context on every call; nothing is cached.
     */
    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
