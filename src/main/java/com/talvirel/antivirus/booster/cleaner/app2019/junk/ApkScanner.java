/*
 * Walks the whole external storage tree recursively on the calling thread. It returns one ApkInfo
 * per file whose name ends in .apk, in directory listing order.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.junk;

import android.os.Environment;

import com.talvirel.antivirus.booster.cleaner.app2019.bean.junk.ApkInfo;
import com.talvirel.antivirus.booster.cleaner.app2019.common.AntiVirusApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The APK files on external storage, each read with {@link ApkInfoUtils#getApkInfo}.
 */
public class ApkScanner {

    public static List<ApkInfo> scanApks() {
        List<ApkInfo> apks = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), apks);
        return apks;
    }

    private static void collect(File dir, List<ApkInfo> apks) {
        File[] children = dir.listFiles();
        // listFiles gives null for unreadable folders, so they are skipped without failing the
        // scan.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, apks);
            } else if (child.getName().toLowerCase(Locale.US).endsWith(".apk")) {
                // Uses the application-wide context set in AntiVirusApplication.onCreate.
                apks.add(ApkInfoUtils.getApkInfo(AntiVirusApplication.appContext, child));
            }
        }
    }
}
