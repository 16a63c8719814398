/*
 * Builds and removes the app's notifications and checks whether a named service is running.
 * showResidentNotification fills a custom RemoteViews panel with a battery icon, a caller-supplied
 * bitmap and a scan-age marker. It wires each area to one of the Transition activities and posts
 * the panel as a non-clearable notification under id 1100, which cancelResidentNotification
 * removes. showScanReminder posts a separate auto-cancelling notification under id 256 that opens
 * ExcessiveActivity. Because the two ids differ, either notification can be replaced or cancelled
 * without touching the other.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.notification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.app.NotificationCompat;
import android.widget.RemoteViews;

import com.crashlytics.android.Crashlytics;
import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.activity.ExcessiveActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.activity.TransitionBtActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.activity.TransitionClActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.activity.TransitionMaActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.activity.TransitionMdActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.clean.memory.activity.CleanMemoryActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.util.EventTracker;

import java.util.List;

public class NotificationHelper {

    public static void showResidentNotification(Context context, long availableMegs, float availableRatio, int secondsSinceScan, Bitmap bitmap, int batteryLevel, boolean show) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Any exception while building or posting is logged to Crashlytics and swallowed, so this
        // block does not throw to the caller.
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            RemoteViews remoteView = new RemoteViews(context.getPackageName(),
                    R.layout.remote);

            // Battery images come in 20-percent buckets. For example, 35 falls in 21–40 and shows
            // battery_cx_40. A level of 0 or one above 100 matches no branch, so the layout's own
            // image stays.
            if (batteryLevel <= 20 && batteryLevel >= 1) {
                remoteView.setImageViewResource(R.id.remote_iv3, R.drawable.battery_cx_20);
            } else if (batteryLevel <= 40 && batteryLevel > 20) {
                remoteView.setImageViewResource(R.id.remote_iv3, R.drawable.battery_cx_40);
            } else if (batteryLevel <= 60 && batteryLevel > 40) {
                remoteView.setImageViewResource(R.id.remote_iv3, R.drawable.battery_cx_60);
            } else if (batteryLevel <= 80 && batteryLevel > 60) {
                remoteView.setImageViewResource(R.id.remote_iv3, R.drawable.battery_cx_80);
            } else if (batteryLevel <= 100 && batteryLevel > 80) {
                remoteView.setImageViewResource(R.id.remote_iv3, R.drawable.battery_cx_100);
            }
            remoteView.setImageViewBitmap(R.id.remote_iv1, bitmap);

            // 172800 seconds is 48 hours, so a last scan older than two days shows the red marker
            // instead of the plain background.
            if (secondsSinceScan > 172800) {
                remoteView.setImageViewResource(R.id.remote_iv4, R.drawable.red_oval_shape);
            } else {
                remoteView.setImageViewResource(R.id.remote_iv4, R.drawable.shape_bg);
            }

            final Intent intent = new Intent(context, CleanMemoryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // All four PendingIntents use request code 0 but target different activities, so they
            // stay distinct. FLAG_CANCEL_CURRENT replaces any earlier matching intent on each
            // rebuild.
            remoteView.setOnClickPendingIntent(R.id.rl_remote, PendingIntent.getActivity(context, 0, new Intent(context, TransitionMaActivity.class), PendingIntent.FLAG_CANCEL_CURRENT));
            remoteView.setOnClickPendingIntent(R.id.remote_iv1, PendingIntent.getActivity(context, 0, new Intent(context, TransitionClActivity.class), PendingIntent.FLAG_CANCEL_CURRENT));
            remoteView.setOnClickPendingIntent(R.id.remote_iv2, PendingIntent.getActivity(context, 0, new Intent(context, TransitionMdActivity.class), PendingIntent.FLAG_CANCEL_CURRENT));
            remoteView.setOnClickPendingIntent(R.id.remote_iv3, PendingIntent.getActivity(context, 0, new Intent(context, TransitionBtActivity.class), PendingIntent.FLAG_CANCEL_CURRENT));

            builder.setPriority(Notification.PRIORITY_MAX);
            builder.setSmallIcon(R.drawable.san_cx);
            builder.setContent(remoteView);
            Notification notification = builder.build();
            // FLAG_NO_CLEAR keeps the panel in place when the user clears all notifications.
            notification.flags |= Notification.FLAG_NO_CLEAR;

            // Reusing id 1100 makes each call replace the previous panel instead of adding
            // another.
            notificationManager.notify(1100, notification);
        } catch (Exception e) {
            Crashlytics.getInstance();
            Crashlytics.logException(e);
        }

        // This runs even when building failed above. With show false, the event is sent and the
        // panel just posted is cancelled again.
        if (!show) {
            EventTracker.getInstance(context).sendEvent("常驻通知栏", "弹通知");
            cancelResidentNotification(notificationManager);
        }
    }

    public static void cancelResidentNotification(NotificationManager notificationManager) {
        // Removes only the resident panel; the scan reminder uses id 256 and is unaffected.
        notificationManager.cancel(1100);
    }

    public static void showScanReminder(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // Auto-cancel removes the reminder once it is tapped. The large icon is decoded from
        // resources on every call.
        builder.setContentTitle(context.getResources().getString(R.string.activity_remote_antivirus_text))
                .setContentText(context.getResources().getString(R.string.You_have_not_scanned_the_virus_for_two_days))
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.san_cx)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));

        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent for
        // ExcessiveActivity.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, ExcessiveActivity.class), PendingIntent.FLAG_CANCEL_CURRENT));
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 256 differs from the resident panel's 1100, so posting the reminder never replaces
        // the panel.
        notificationManager.notify(256, builder.build());
    }

    /**
     * Compares class names exactly, so the caller must pass the fully qualified name. Only the
     * first 40 running services returned are checked. The loop stops at the first match, and an
     * empty list leaves the result false.
     */
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(40);
        boolean isRunning = false;

        if (services.size() > 0) {
            for (int i = 0; i < services.size(); i++) {
                if (services.get(i).service.getClassName().equals(serviceClassName)) {
                    isRunning = true;
                    break;
                }
            }
        }
        return isRunning;
    }
}
