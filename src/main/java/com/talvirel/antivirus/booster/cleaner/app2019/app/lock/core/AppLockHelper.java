/*
 * Static helpers that keep the single app-lock notification and DetectorService in step with the
 * lock state. They hold no state, so callers decide when each one applies. Both notifications use
 * NOTIFICATION_ID, so showing one replaces the other and cancelNotification removes whichever is
 * up. A tap reaches NotificationClickReceiver as a broadcast carrying "isRun".
 */
package com.talvirel.antivirus.booster.cleaner.app2019.app.lock.core;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.receiver.NotificationClickReceiver;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.service.DetectorService;

/**
 * The app-lock notification and the app-lock service. While the lock is on, the notification's
 * tap asks for the password to turn it off ("isRun" true); while it is off, the tap turns it on.
 */
public class AppLockHelper {

    /**
     * Shared by the on and off notifications, and the only id that cancelNotification clears.
     */
    public static final int NOTIFICATION_ID = 1200;

    public static void showLockOnNotification(Context context) {
        notify(context, true, R.string.applock_notification_on);
    }

    public static void showLockOffNotification(Context context) {
        notify(context, false, R.string.applock_notification_off);
    }

    private static void notify(Context context, boolean running, int text) {
        Intent click = new Intent(context, NotificationClickReceiver.class).putExtra("isRun", running);
        // The request code differs by state because the two intents differ only in an extra, and
        // extras do not tell pending intents apart. With one shared code, FLAG_UPDATE_CURRENT
        // would rewrite the other state's "isRun".
        PendingIntent tap = PendingIntent.getBroadcast(context, running ? 1 : 0, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.san_cx)
                .setContentTitle(context.getString(R.string.applock_title))
                .setContentText(context.getString(text))
                .setOngoing(true)
                .setContentIntent(tap);
        manager(context).notify(NOTIFICATION_ID, builder.build());
    }

    public static void cancelNotification(Context context) {
        manager(context).cancel(NOTIFICATION_ID);
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** App lock was turned off: the notification says so, when it shows at all. */
    public static void resetLockState(Context context) {
        // Respects the user's notification setting, which defaults to on.
        if (AppLockManager.getInstance(context).isNotificationEnabled()) {
            showLockOffNotification(context);
        }
    }

    public static void startLockService(Context context) {
        context.startService(new Intent(context, DetectorService.class));
    }

    /** Without the right to watch other apps, the settings screen that grants it opens. */
    public static void startLockOverlay(Context context) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the context passed in need not be an activity.
        context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void stopLockService(Context context) {
        context.stopService(new Intent(context, DetectorService.class));
    }
}
