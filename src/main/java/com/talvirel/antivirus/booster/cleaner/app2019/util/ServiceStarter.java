/*
 * Starts the app's background services in a fixed order: app lock, gallery, call detection and
 * battery. The app-lock step runs only when AppLockManager reports the feature enabled, and what
 * it starts depends on the granted and locked flags. The other three services are started
 * unconditionally.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.util;

import android.content.Context;
import android.content.Intent;

import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.core.AppLockHelper;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.core.AppLockManager;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.service.DetectorService;
import com.talvirel.antivirus.booster.cleaner.app2019.batterysaver.service.BatteryService;
import com.talvirel.antivirus.booster.cleaner.app2019.call.blacker.service.CallDetectService;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.GalleryService;

public class ServiceStarter {
    public static void startAll(Context context) {
        startAppLockServices(context);
        startGalleryService(context);
        startCallDetectService(context);
        startBatteryService(context);
    }

    public static void startAppLockServices(Context context) {
        AppLockManager manager = AppLockManager.getInstance(context);
        if (manager.isEnabled()) {
            // Without the grant, the detector service is not started and the feature is switched
            // off in the manager.
            if (manager.isGranted()) {
                System.out.println("AppListActivity.onStart1");
                context.startService(new Intent(context, DetectorService.class));
            } else {
                System.out.println("AppListActivity.onStart2");
                manager.setEnabled(false);
            }

            // When locked, this starts the lock service if access is granted and the lock overlay
            // if not. When unlocked, it clears the grant and stops the lock service.
            if (manager.isLocked()) {
                if (manager.isGranted()) {
                    System.out.println("AppListActivity.onStart3");
                    AppLockHelper.startLockService(context);
                } else {
                    System.out.println("AppListActivity.onStart4");
                    AppLockHelper.startLockOverlay(context);
                }
            } else {
                System.out.println("AppListActivity.onStart5");
                manager.setGranted(false);
                AppLockHelper.stopLockService(context);
            }
        }
    }

    public static void startGalleryService(Context context) {
        context.startService(new Intent(context, GalleryService.class));
    }

    public static void startCallDetectService(Context context) {
        context.startService(new Intent(context, CallDetectService.class));
    }

    public static void startBatteryService(Context context) {
        context.startService(new Intent(context, BatteryService.class));
    }
}
