/*
 * Keeps a resident notification up to date with storage use and battery level. onCreate registers
 * a battery receiver. Every startService call, whether from SettingFragment or from that receiver,
 * runs onStartCommand again. It reads the show flag and count from PreferenceHelper, redraws a
 * ring bitmap of the used-storage percentage, and passes free megabytes, free ratio, seconds since
 * the last clean, the bitmap, the battery level and the show flag to NotificationHelper. The
 * receiver and onStartCommand share batteryLevel, which stays 0 until a broadcast carrying a level
 * arrives.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.support.annotation.Nullable;

import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.notification.NotificationHelper;
import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.notification.PreferenceHelper;
import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.view.CircleProgressView;
import com.talvirel.antivirus.booster.cleaner.app2019.util.AppUtils;
import com.talvirel.antivirus.booster.cleaner.app2019.util.CleanTimePrefs;


public class DisplayNoticeService extends Service {
    private boolean enabled = true;
    private BatteryLevelReceiver batteryReceiver;
    /**
     * 已使用内存
     */
    private long usedStorage;
    /**
     * 空闲内存
     */
    private long freeStorage;
    /**
     * 总内存
     */
    private long totalStorage;
    private boolean noticeEnabled;
    private int batteryLevel;
    private int savedCount;

    /**
     * Rebuilt by refreshProgress on each start, and updateNotice sends the latest one.
     */
    private Bitmap progressBitmap;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so the service runs only when started.
        return null;
    }

    @Override
    public void onCreate() {
        batteryReceiver = new BatteryLevelReceiver(getApplicationContext());
        // The receiver is registered in onCreate and unregistered in onDestroy, so it lives
        // exactly as long as this service instance.
        registerReceiver(batteryReceiver, createBatteryFilter());
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This is the boolean SettingFragment stores with the notification switch, passed on as
        // the notification's show argument.
        noticeEnabled = PreferenceHelper.getShowEqualBoolean(getApplicationContext());
        savedCount = PreferenceHelper.getShowEqualInt(getApplicationContext());
        // This must run before updateNotice, because it sets the progressBitmap the notification
        // uses.
        refreshProgress();
        updateNotice(batteryLevel, noticeEnabled);
        return super.onStartCommand(intent, flags, startId);
    }

    public void updateNotice(int level, boolean show) {
        NotificationHelper.showResidentNotification(this, availableMegabytes(), freeRatio(), elapsedSeconds(), progressBitmap, level, show);
    }

    public void refreshProgress() {
        freeStorage = AppUtils.getAvailableSize(this);
        totalStorage = AppUtils.getTotalSize(this);
        usedStorage = totalStorage - freeStorage;
        // Multiplying by 100 before dividing keeps integer precision: 48 used of 64 total gives
        // 4800 / 64 = 75.
        int percent = (int) (usedStorage * 100 / totalStorage);
        CircleProgressView circleProgressView = new CircleProgressView(this);
        // At 70 or more the selector returns true, and CircleProgressView draws the ring in orange
        // (rgb 255, 97, 0) instead of blue. With 75 the ring is orange; with 69 it is blue.
        if (percent >= 70) {
            circleProgressView.setColorSelector(new CircleProgressView.ColorSelector() {
                @Override
                public boolean select(boolean highlight) {
                    return true;
                }
            });
        } else {
            circleProgressView.setColorSelector(new CircleProgressView.ColorSelector() {
                @Override
                public boolean select(boolean highlight) {
                    return false;
                }
            });
        }
        circleProgressView.setProgress(percent);
        progressBitmap = circleProgressView.draw();
    }

    /**
     * An inner, non-static class, so onReceive can write the enclosing service's batteryLevel
     * field.
     */
    public class BatteryLevelReceiver extends BroadcastReceiver {
        private Context appContext;

        BatteryLevelReceiver(Context context) {
            appContext = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The last level is kept when the broadcast carries no level extra (battery low or
            // okay). Starting the service again re-runs onStartCommand, which rebuilds the
            // notification with this level.
            batteryLevel = intent.getIntExtra("level", batteryLevel);
            Intent serviceIntent = new Intent(context, DisplayNoticeService.class);
            appContext.startService(serviceIntent);
        }
    }

    private int elapsedSeconds() {
        // Milliseconds since the stored last clean time, truncated to whole seconds: 90500 ms
        // gives 90.
        long elapsed = System.currentTimeMillis() - CleanTimePrefs.getLastCleanTime(getApplicationContext());
        return (int) (elapsed / 1000);
    }

    /**
     * 内存百分比
     */
    public float freeRatio() {
        // Ratio of free to total space on the data partition, from 0 to 1: 16384 MB free of 65536
        // MB gives 0.25.
        long freeMB = availableBytes() / 1024 / 1024;
        long totalMB = totalBytes() / 1024 / 1024;
        return (float) freeMB / (float) totalMB;
    }

    /**
     * 可用内存MB
     */
    public long availableMegabytes() {
        return availableBytes() / 1024 / 1024;
    }

    /**
     * 可用内存byte
     */
    public long availableBytes() {
        // getAvailableBlocks counts only blocks open to apps on the data partition. size is a
        // long, so the product is computed in long: 4096-byte blocks times 16,000,000 blocks is
        // 65,536,000,000 bytes, well past int range.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long size = statFs.getBlockSize();
        long free = statFs.getAvailableBlocks();
        return free * size;
    }

    public long totalBytes() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long size = statFs.getBlockSize();
        // All blocks of the partition, including ones not available to apps.
        long total = statFs.getBlockCount();
        return total * size;
    }

    private IntentFilter createBatteryFilter() {
        // BATTERY_LOW and BATTERY_OKAY also restart the service, but they keep the previous level,
        // as noted in onReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.BATTERY_CHANGED");
        filter.addAction("android.intent.action.BATTERY_LOW");
        filter.addAction("android.intent.action.BATTERY_OKAY");
        return filter;
    }
}
