/*
 * Static helpers with no shared state. They give memory figures from ActivityManager and storage
 * figures from StatFs, for the app's files folder, external storage and the data folder, and they
 * build launch and store intents for other packages. All sizes are in bytes.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.talvirel.antivirus.booster.cleaner.app2019.ads.AppLauncher;

import java.io.File;

/**
 * Memory and storage figures in bytes, and launching or installing other apps.
 */
public class AppUtils {

    public static long getAvailableMemory(Context context) {
        return memoryInfo(context).availMem;
    }

    public static long getTotalMemory(Context context) {
        return memoryInfo(context).totalMem;
    }

    /**
     * A new MemoryInfo is filled on each call, so the available and total figures come from
     * separate queries.
     */
    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info;
    }

    public static void launchApp(Context context, String packageName) {
        // Null when the package is missing or has no launcher activity, and then nothing is
        // started.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // Required to start an activity from a context that need not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * The store cannot tell which referrer an install came from, so this is whether it is installed.
     */
    public static boolean isInstalledFrom(Context context, String packageName, String source) {
        return AppLauncher.isInstalled(context, packageName);
    }

    /**
     * Opens the store page of the package with the source as its utm source.
     */
    public static void installFrom(Context context, String packageName, String source) {
        // The referrer is sent as one encoded parameter: source "junk" gives
        // "referrer=utm_source%3Djunk".
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName
                + "&referrer=utm_source%3D" + source));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With no app to handle market links, startActivity throws ActivityNotFoundException, and
        // AppLauncher opens the store page instead.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            AppLauncher.openStorePage(context, packageName, source);
        }
    }

    /** Free bytes of the storage that holds the app's files. */
    public static long getAvailableSize(Context context) {
        // getAvailableBytes counts only the space usable by apps, which can be less than the free
        // space.
        StatFs stat = new StatFs(context.getFilesDir().getPath());
        return stat.getAvailableBytes();
    }

    /** Size in bytes of the storage that holds the app's files. */
    public static long getTotalSize(Context context) {
        StatFs stat = new StatFs(context.getFilesDir().getPath());
        return stat.getTotalBytes();
    }

    public static boolean isExternalStorageAvailable() {
        // Only MEDIA_MOUNTED counts, so storage mounted read-only returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getExternalTotalSize() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes();
    }

    public static long getExternalUsedSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Used is total minus available, so blocks reserved for the system count as used. Example:
        // 64 GB total with 20 GB available gives 44 GB used.
        return stat.getTotalBytes() - stat.getAvailableBytes();
    }

    public static long getInternalTotalSize() {
        return new StatFs(dataDirectory().getPath()).getTotalBytes();
    }

    public static long getInternalUsedSize() {
        StatFs stat = new StatFs(dataDirectory().getPath());
        return stat.getTotalBytes() - stat.getAvailableBytes();
    }

    private static File dataDirectory() {
        // The root of the system data partition, which the internal figures are read from.
        return Environment.getDataDirectory();
    }
}
