/*
 * A long-running sticky service that drives several periodic jobs from handlers on the thread that
 * created it. A 40-second poll loop checks whether a scan reminder is due and keeps
 * DisplayNoticeService started. A 60-second loop reads memory usage and, at most once an hour,
 * posts a memory-cleaning notification whose tap is broadcast back to clickReceiver, which opens
 * MainActivity and CleanMemoryActivity. A MediaObserver on external images sends messages to
 * messageHandler, which shows or updates the small float window and the banner. onCreate sets all
 * of this up and onDestroy tears it down before starting the service again.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.photo.lock;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.NotificationCompat;
import android.widget.RemoteViews;

import com.talvirel.antivirus.booster.cleaner.app2019.MainActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.notification.NotificationHelper;
import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.notification.PreferenceHelper;
import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.service.DisplayNoticeService;
import com.talvirel.antivirus.booster.cleaner.app2019.clean.memory.activity.CleanMemoryActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.common.AntiVirusApplication;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.observer.MediaObserver;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.util.AppPreferences;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.floatwindoiw.FloatWindowManager;
import com.talvirel.antivirus.booster.cleaner.app2019.util.CleanTimePrefs;
import com.talvirel.antivirus.booster.cleaner.app2019.util.DateUtils;
import com.talvirel.antivirus.booster.cleaner.app2019.util.EventTracker;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class GalleryService extends Service {
    /**
     * Period of the poll loop in milliseconds, that is, 40 seconds.
     */
    private final int pollDelay = 40000;
    private boolean started = false;
    private NotificationManager notificationManager = null;
    private Notification notification = null;
    private final int notificationId = 100;
    /**
     * This action string is shared by the notification's PendingIntent and by clickReceiver's
     * filter, so both must keep the same value.
     */
    private final String clickAction = "rom_click_action";
    private Handler pollHandler = new Handler();
    private int counter = 1;
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The next run is posted before the work, so the loop keeps going even when a step
                // throws and lands in the catch.
                pollHandler.postDelayed(pollRunnable, pollDelay);
                checkTwoDayReminder();
                startDisplayNoticeService();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private MediaObserver contentObserver;

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with what 1234 come from the MediaObserver built on this handler in
            // onCreate, and msg.obj is cast to String. For both the small window and the banner,
            // the view is updated if already shown and created otherwise.
            if (msg.what == 1234) {
                if (FloatWindowManager.isSmallShown()) {
                    FloatWindowManager.updateSmallImage(GalleryService.this, (String) msg.obj);
                } else {
                    FloatWindowManager.showSmall(GalleryService.this, (String) msg.obj);
                }
                if (FloatWindowManager.isBannerShown()) {
                    FloatWindowManager.updateBannerImage(GalleryService.this, (String) msg.obj);
                } else {
                    FloatWindowManager.showBanner(GalleryService.this, (String) msg.obj);
                }

            }
        }
    };

    public GalleryService() {
    }

    private BroadcastReceiver clickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(clickAction)) {
                EventTracker.getInstance(getApplicationContext()).trackEvent("内存清理通知栏", "点击");
                Intent mainIntent = new Intent(GalleryService.this, MainActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because the activities are started from a
                // receiver context rather than from an activity. MainActivity starts first and
                // CleanMemoryActivity second, with from_dialog set to true.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainIntent);

                Intent cleanIntent = new Intent(GalleryService.this, CleanMemoryActivity.class);
                cleanIntent.putExtra("from_dialog", true);
                cleanIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(cleanIntent);
            }
        }
    };

    /**
     * Returns used memory as a percentage of MemTotal. Example: a MemTotal of 4,000,000 kB and an
     * availMem of 1,024,000,000 bytes (1,000,000 kB) give 3,000,000 kB used, so the result is 75.
     * On an IOException the result stays 0.
     */
    public int getMemoryUsagePercent(Context context) {
        int percent = 0;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 2048);
            String totalMem = bufferedReader.readLine();

            // Only the first line of /proc/meminfo is read, and it is expected to contain
            // "MemTotal:". Stripping every non-digit character leaves the kilobyte count.
            String memNumber = totalMem.substring(totalMem.indexOf("MemTotal:"));
            bufferedReader.close();
            long totalKb = Integer.parseInt(memNumber.replaceAll("\\D+", ""));
            // availMem is in bytes, so dividing by 1024 brings it to kilobytes, the unit of
            // MemTotal.
            float usedKb = totalKb - (getAvailableMemory(context) / 1024);
            percent = (int) ((usedKb / totalKb) * 100.0F);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return percent;
    }

    private long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    private Handler cleanHandler = new Handler();
    /**
     * Runs once at onCreate and then every 60 seconds. A notification is posted only when usage is
     * at least 70% and more than 3,600,000 ms (one hour) has passed since the time stored under
     * LAST_CLEAN_MEMORY_NOTIFICATION_SHOW_TIME.
     */
    private Runnable cleanRunnable = new Runnable() {
        @Override
        public void run() {
            int memory = getMemoryUsagePercent(GalleryService.this);

            long lastStartTime = AppPreferences.getInstance(GalleryService.this).getLong(
                    "LAST_CLEAN_MEMORY_NOTIFICATION_SHOW_TIME", 0L);

            // Notify at most once an hour while memory usage is at least 70%
            if (memory >= 70
                    && System.currentTimeMillis() - lastStartTime > 3600000L) {

                NotificationCompat.Builder builder = new NotificationCompat.Builder(GalleryService.this);
                builder.setSmallIcon(R.drawable.rom_notification_icon);
                builder.setTicker(getString(R.string.rom_notification_title));
                String content = String.format(getString(R.string.rom_notification_content), memory + "%");
                RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.rom_notification_layout);
                remoteViews.setTextViewText(R.id.content, content);

                builder.setContent(remoteViews);
                builder.setAutoCancel(true);

                // 创建一个（行为）说明
                Intent cleanNotificationIntent = new Intent(clickAction);
                // FLAG_UPDATE_CURRENT with the fixed request code 10 reuses the same PendingIntent
                // across notifications, so a tap always broadcasts clickAction to clickReceiver.
                PendingIntent intent = PendingIntent.getBroadcast(GalleryService.this, 10, cleanNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(intent);

                notification = builder.build();
                // Assigning flags directly replaces whatever flags the builder set, leaving only
                // FLAG_AUTO_CANCEL.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                // The fixed id 100 means each new notification replaces the previous one rather
                // than stacking.
                notificationManager.notify(notificationId, notification);

                EventTracker.getInstance(getApplicationContext()).trackEvent("内存清理通知栏", "展示");

                // The show time is stored only when a notification is posted, which is what limits
                // notifications to one per hour.
                AppPreferences.getInstance(GalleryService.this).putLong(
                        "LAST_CLEAN_MEMORY_NOTIFICATION_SHOW_TIME", System.currentTimeMillis());
            }

            // Removing pending callbacks before re-posting keeps a single scheduled run of this
            // loop.
            cleanHandler.removeCallbacks(cleanRunnable);
            cleanHandler.postDelayed(cleanRunnable, 60000L);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The notification manager must be set before cleanRunnable is posted below, because that
        // runnable calls notify on it.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        contentObserver = new MediaObserver(this, messageHandler);
        registerMediaObserver();
        checkTwoDayReminder();
        startDisplayNoticeService();

        IntentFilter filter = new IntentFilter();
        filter.addAction(clickAction);
        registerReceiver(clickReceiver, filter);

        cleanHandler.post(cleanRunnable);
        pollHandler.postDelayed(pollRunnable, pollDelay);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it has been killed.
        return START_STICKY;
    }


    public void startDisplayNoticeService() {
        Intent intent = new Intent(AntiVirusApplication.appContext, DisplayNoticeService.class);
        AntiVirusApplication.appContext.startService(intent);
    }

    /**
     * Shows a scan reminder once the time since the last clean reaches 2 days plus one more day
     * per reminder already shown, counted in Move_One_Open. Example: with a count of 0 the
     * threshold is 172,800 s; after one reminder it is 259,200 s. Comparing DateUtils labels
     * against Timer_Now allows at most one reminder per distinct label value.
     */
    private void checkTwoDayReminder() {
        int nowOpen = PreferenceHelper.getIntPref("Move_One_Open", AntiVirusApplication.appContext);
        long nowTime = System.currentTimeMillis();

        String nowDate = DateUtils.getWeekLabel(AntiVirusApplication.appContext, nowTime, true);
        long lastCleanTime = CleanTimePrefs.getLastCleanTime(getApplicationContext());

        long diff = nowTime - lastCleanTime;

        int elapsedSeconds = (int) (diff / 1000);

        String lastReminderDate = PreferenceHelper.getStringPref("Timer_Now", AntiVirusApplication.appContext);


        if (elapsedSeconds >= 86400 * 2 + (nowOpen * 86400) && !nowDate.equals(lastReminderDate)) {
            showVirusReminderNotification();

            long lastTimerTime = System.currentTimeMillis();
              /*取最后更新时间 根据这个设定下一次时间*/
            String lastTimer = DateUtils.getWeekLabel(AntiVirusApplication.appContext, lastTimerTime, true);
            PreferenceHelper.putStringPref("Timer_Now", AntiVirusApplication.appContext, lastTimer);
            // Raising the count lengthens the wait before the next reminder by one day.
            nowOpen += 1;
            PreferenceHelper.putIntPref("Move_One_Open", AntiVirusApplication.appContext, nowOpen);
        }
    }

    //两天杀毒通知
    public void showVirusReminderNotification() {

        EventTracker.getInstance(AntiVirusApplication.appContext).trackEvent("两天没有杀毒的通知", "弹通知");
        NotificationHelper.showScanReminder(AntiVirusApplication.appContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cleanHandler.removeCallbacks(cleanRunnable);
        pollHandler.removeCallbacks(pollRunnable);

        unregisterMediaObserver();
        unregisterReceiver(clickReceiver);
        // After tearing down its callbacks, observer and receiver, the service starts itself
        // again.
        Intent localIntent = new Intent(this, GalleryService.class);
        startService(localIntent);
    }

    private void registerMediaObserver() {
        if (contentObserver != null) {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Passing false for notifyForDescendants limits callbacks to changes reported for this
            // exact URI.
            getContentResolver().registerContentObserver(uri, false, contentObserver);
        }
    }

    private void unregisterMediaObserver() {
        if (contentObserver != null) {
            getContentResolver().unregisterContentObserver(contentObserver);
        }
    }
}
