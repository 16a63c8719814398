/*
 * Reacts to boot, screen-on and screen-off broadcasts for the app lock and lock-screen features.
 * The same class is also registered at runtime by DetectorService, so screen events reach it while
 * that service lives. Boot restores the battery and detector services and the lock notification.
 * Screen-on restarts the detector and may offer a memory-clean dialog, rate-limited through two
 * stored preferences. Screen-off may open a lock screen and then tells DetectorService to stop its
 * polling thread.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.app.lock.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.notification.PreferenceHelper;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.core.AppLockHelper;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.core.AppLockManager;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.core.LockMonitor;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.service.DetectorService;
import com.talvirel.antivirus.booster.cleaner.app2019.batterysaver.service.BatteryService;
import com.talvirel.antivirus.booster.cleaner.app2019.clean.memory.activity.CleanMemoryDialogActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.common.AntiVirusApplication;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.util.AppPreferences;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.activity.LockScreenActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.activity.SlidingLockActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.util.EventTracker;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class StartupServiceReceiver extends BroadcastReceiver {
    /**
     * The action is compared with equals on the received value, so the intent must carry an
     * action.
     */
    @Override public void onReceive(Context context, Intent intent) {
        Log.d("Detector", "Auto Start" + AppLockManager.getInstance(context).isEnabled());

        String action = intent.getAction();
        System.out.println("StartupServiceReceiver " + action);

        AppLockManager appLockManager = AppLockManager.getInstance(context);
        // Boot only restores services and notifications; it opens no lock screen.
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            Intent batteryServiceIntent = new Intent(context,BatteryService.class);
            context.startService(batteryServiceIntent);
            int slideLockFlag = PreferenceHelper.getIntPref("SPAONKEYDOWN", context);
            int allFirstFlag = PreferenceHelper.getIntPref("ALL_FIRST", context);
            int clickFlag = PreferenceHelper.getIntPref("CLICK", context);
            // A non-zero CLICK preference skips the event logging entirely, in this branch and in
            // the screen-off branch alike.
            if (clickFlag==0){
                // The first label is used only when both flags differ from their marker values;
                // either one matching selects the second label.
                if (slideLockFlag != 112 && allFirstFlag != 111) {
                    EventTracker.getInstance(context).logEvent("\u5c55\u793a\u9501\u5c4f\u754c\u9762","\u5bc6\u7801\u9501\u5c4f");
                } else {
                    EventTracker.getInstance(context).logEvent("\u5c55\u793a\u9501\u5c4f\u754c\u9762","\u6ed1\u52a8\u9501\u5c4f\u754c\u9762");
                }
            }
            // Nothing below runs while app lock is disabled, so the notification state is left
            // untouched in that case.
            if (appLockManager.isEnabled()) {
                if (appLockManager.isGranted()) {
                    Intent detectorIntent = new Intent(context, DetectorService.class);
                    try {
                        // A SecurityException from starting the service is only printed, so boot
                        // handling goes on to the notification step.
                        context.startService(detectorIntent);
                    } catch (final SecurityException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Without the grant the lock is turned off rather than left enabled with no
                    // detector running.
                    appLockManager.setEnabled(false);
                }
                // isGranted is read again here, so a lock disabled just above still gets the
                // lock-off notification when notifications are enabled.
                if (appLockManager.isNotificationEnabled()) {
                    if (appLockManager.isGranted()) {
                        AppLockHelper.showLockOnNotification(context);
                    } else {
                        AppLockHelper.showLockOffNotification(context);
                    }
                } else {
                    // Writes the flag back as false and removes any notification left over from
                    // before the reboot.
                    appLockManager.setNotificationEnabled(false);
                    AppLockHelper.cancelNotification(context);
                }
            }
        } else if (action.equals(Intent.ACTION_SCREEN_ON)) {

            // LockMonitor.screenOn is a static flag shared with the monitor that the detector
            // thread drives.
            LockMonitor.screenOn = true;
            Intent detectorIntent = new Intent(context, DetectorService.class);
            // A plain start intent makes the service restart its polling thread, which screen-off
            // stopped.
            context.startService(detectorIntent);
            // Offer memory cleaning when usage is high, a limited number of times
            long lastDialogTime = AppPreferences.getInstance(context).getLong("LAST_CLEAN_MEMORY_DIALOG_SHOW_TIME", 0);
            // Both values default to 0, so on first use the one-hour test passes and the count
            // starts at 0.
            long dialogShowCount = AppPreferences.getInstance(context).getLong("CLEAN_MEMORY_DIALOG_SHOW_COUNT", 0);
            // 60 * 1000 * 60 is 3,600,000 ms, one hour; counts 0, 1 and 2 pass, so up to three
            // dialogs at least an hour apart. Once the count reaches 3 only the 24-hour branch can
            // reset it.
            if (System.currentTimeMillis() - lastDialogTime > 60 * 1000 * 60 && dialogShowCount <= 2) {
                int memory = getMemoryUsagePercent(context);
                // The dialog needs usage strictly above 70 percent; exactly 70 does not qualify.
                if (memory > 70) {
                    AppPreferences.getInstance(context)
                            .putLong("LAST_CLEAN_MEMORY_DIALOG_SHOW_TIME", System.currentTimeMillis());
                    AppPreferences.getInstance(context)
                            .putLong("CLEAN_MEMORY_DIALOG_SHOW_COUNT", dialogShowCount + 1L);
                    Intent dialogIntent = new Intent(context, CleanMemoryDialogActivity.class);
                    dialogIntent.putExtra("memory_value", memory);
                    dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(dialogIntent);
                }
            } else if (System.currentTimeMillis() - lastDialogTime > 24 * 60 * 60 * 1000) {
                AppPreferences.getInstance(context)
                        .putLong("CLEAN_MEMORY_DIALOG_SHOW_COUNT", 0);
                int memory = getMemoryUsagePercent(context);
                if (memory > 70) {
                    AppPreferences.getInstance(context)
                            .putLong("LAST_CLEAN_MEMORY_DIALOG_SHOW_TIME", System.currentTimeMillis());
                    AppPreferences.getInstance(context)
                            .putLong("CLEAN_MEMORY_DIALOG_SHOW_COUNT", 2L);
                    Intent dialogIntent = new Intent(context, CleanMemoryDialogActivity.class);
                    dialogIntent.putExtra("memory_value", memory);
                    dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(dialogIntent);
                }
            }
        } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            // Same preference gate as the boot branch, but here the chosen branch also opens a
            // lock activity.
            int slideLockFlag = PreferenceHelper.getIntPref("SPAONKEYDOWN", context);
            int allFirstFlag = PreferenceHelper.getIntPref("ALL_FIRST", context);
            int clickFlag = PreferenceHelper.getIntPref("CLICK", context);
            if (clickFlag==0) {
                if (slideLockFlag != 112 && allFirstFlag != 111) {
                    EventTracker.getInstance(context).logEvent("\u5c55\u793a\u9501\u5c4f\u754c\u9762", "\u5bc6\u7801\u9501\u5c4f");
                    showLockScreen();
                } else {
                    EventTracker.getInstance(context).logEvent("\u5c55\u793a\u9501\u5c4f\u754c\u9762", "\u6ed1\u52a8\u9501\u5c4f\u754c\u9762");
                    onLockScreenIdle();
                }
            }
            // The stop_thread extra makes DetectorService stop its polling thread while the screen
            // is off and possibly reset the relock timeout.
            Intent detectorIntent = new Intent(context, DetectorService.class);
            detectorIntent.putExtra("stop_thread", true);
            context.startService(detectorIntent);
        }
    }

    /**
     * The slide-lock case: the slide lock screen opens.
     */
    public void onLockScreenIdle() {
        // Uses the application context, so the activity needs FLAG_ACTIVITY_NEW_TASK to start from
        // outside an activity.
        Intent intent = new Intent(AntiVirusApplication.appContext, SlidingLockActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AntiVirusApplication.appContext.startActivity(intent);
    }

    // show lock screen if needed
    public void showLockScreen() {
        // A lockscreenactivity preference of 0 suppresses the lock screen even after the
        // screen-off branch chose it.
        int lockScreenFlag = PreferenceHelper.getIntPref("lockscreenactivity", AntiVirusApplication.appContext);
        if (lockScreenFlag != 0) {
            Intent intent = new Intent(AntiVirusApplication.appContext, LockScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AntiVirusApplication.appContext.startActivity(intent);
        }
    }


    /**
     * Percentage of RAM in use, from MemTotal in /proc/meminfo and the available memory.
     */
    public int getMemoryUsagePercent(Context context) {
        String filePath = "/proc/meminfo";
        String lineStr;
        int percent = 0;
        try {
            FileReader fr = new FileReader(filePath);
            BufferedReader br = new BufferedReader(fr, 2048);
            // Only the first line of /proc/meminfo is read; on Linux that is normally the MemTotal
            // line, in kB.
            lineStr = br.readLine();
            lineStr = lineStr.substring(lineStr.indexOf("MemTotal:"));
            br.close();
            // Stripping every non-digit leaves only the number, e.g. "MemTotal: 4000000 kB"
            // becomes 4000000.
            long totalMemory = Integer.parseInt(lineStr.replaceAll("\\D+", ""));
            // availMem is in bytes, so dividing by 1024 gives kB, the same unit as MemTotal.
            long availableMemoryInMB = getAvailableMemory(context) / 1024;
            // Example: total 4,000,000 kB and availMem 1,228,800,000 bytes give 1,200,000 kB
            // available, so (4,000,000 - 1,200,000) / 4,000,000 * 100 = 70 percent. An IOException
            // leaves percent at 0.
            percent = (int) (((float) (totalMemory - availableMemoryInMB) / totalMemory) * 100);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return percent;
    }

    /**
     * Available memory in bytes.
     */
    private long getAvailableMemory(Context context) {
        // getMemoryInfo fills the passed MemoryInfo object in place; availMem is then read from
        // it.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        manager.getMemoryInfo(info);
        return info.availMem;
    }
}
