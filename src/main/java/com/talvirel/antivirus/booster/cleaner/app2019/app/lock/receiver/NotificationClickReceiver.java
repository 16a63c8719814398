/*
 * Handles a tap on the app-lock notification, branching on the boolean isRun extra, which is false
 * when absent. When it is true, DetectorService is asked to show its lock screen aimed at this
 * app's own package. When it is false, the lock is switched on, the lock-on notification is shown,
 * and the service is started.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.app.lock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.core.AppLockHelper;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.core.AppLockManager;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.service.DetectorService;

public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isRun = intent.getBooleanExtra("isRun", false);
        if (isRun) {
            // Lock is running: show the lock screen for this app
            Intent detectorIntent = new Intent(context, DetectorService.class);
            detectorIntent.putExtra("show_lock_screen", true);
            detectorIntent.putExtra("locked package name", context.getPackageName());
            detectorIntent.putExtra("locked activity name", "");
            // The service stores this value as a tag on the lock view so the view can tell where
            // the request came from.
            detectorIntent.putExtra("from", "notification");
            context.startService(detectorIntent);
        } else {
            // Lock is off: enable it and update the notification
            AppLockManager.getInstance(context).setEnabled(true);
            AppLockHelper.showLockOnNotification(context);

            // Runs after the flag is set, so the monitor the service creates sees the lock as
            // enabled.
            startDetectorService(context);
        }
    }

    private void startDetectorService(Context context) {
        // The intent carries no extras, so DetectorService's handleIntent falls through to its
        // last branch and (re)starts the detector thread.
        Intent detectorIntent = new Intent(context, DetectorService.class);
        context.startService(detectorIntent);
    }

}
