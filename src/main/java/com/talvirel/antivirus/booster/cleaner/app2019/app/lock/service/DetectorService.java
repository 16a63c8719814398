/*
 * A long-lived service that watches which app is in the foreground and hands each sighting to a
 * LockController, implemented by LockMonitor. A background thread polls every 100 ms through usage
 * events, a process-list fallback, or the running-task list on older platforms. Start intents are
 * dispatched by their extras: show or hide a full-screen lock overlay, reset the relock timeout,
 * stop the thread, or (re)start it. The service registers the screen on/off receiver itself and
 * starts itself again when destroyed while the static running flag is set.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.app.lock.service;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.activity.LockScreenActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.core.LockController;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.core.LockMonitor;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.core.LockUtils;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.receiver.StartupServiceReceiver;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.view.LockScreenView;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class DetectorService extends Service {

    /**
     * Static and public: onCreate sets it to true, and onDestroy restarts the service whenever it
     * is still true.
     */
    public static boolean isRunning = true;

    // 线程引用
    private Thread detectorThread;
    /**
     * Created lazily by startDetector and reused across thread restarts; onDestroy releases it.
     */
    private LockController lockController;
    /**
     * Overlay added to the WindowManager once and then shown or hidden by toggling visibility;
     * null until the first successful add.
     */
    private LockScreenView lockScreenView;
    private BroadcastReceiver screenReceiver;
    /**
     * Window type used for the overlay; it is chosen once in onCreate from
     * LockUtils.useToastWindow.
     */
    private int windowType;

    // 存放所有主屏应用的包名
    private HashSet<String> homePackages = new HashSet<>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }


    @Override
    public void onCreate() {
        // 注册屏幕广播的接收者
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Screen on/off broadcasts are delivered only to receivers registered at runtime, so this
        // registration is how screen events reach StartupServiceReceiver.
        screenReceiver = new StartupServiceReceiver();
        registerReceiver(screenReceiver, filter);

        // 判断窗口类型
        if (LockUtils.useToastWindow()) {
            windowType = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // Set again on every creation, so a restart by onDestroy keeps the self-restart behaviour
        // active.
        isRunning = true;

        loadHomePackages();
    }

    /**
     * 读取所有的主屏应用
     */
    private void loadHomePackages() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Every activity that can act as a launcher home is collected; the polling thread uses
        // these package names to clear the unlock state.
        final List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(intent, 0);
        if (resolveInfos != null) {
            for (ResolveInfo resolveInfo : resolveInfos) {
                homePackages.add(resolveInfo.activityInfo.packageName);
            }
        }
    }

    @Override
    public void onDestroy() {
        // 停止后台监控线程
        if (detectorThread != null) {
            // Interrupt ends the polling loop at its next sleep; release frees the thread's
            // controller.
            detectorThread.interrupt();
            ((DetectorThread) detectorThread).release();
        } else if (lockController != null) {
            // The thread was already stopped at screen-off; the controller is freed all the same.
            lockController.release();
        }
        // The overlay window leaves with the service; a restarted service adds its own.
        if (lockScreenView != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(lockScreenView);
            // Cleared so that no later code touches a view that has already been detached.
            lockScreenView = null;
        }
        // 取消注册屏幕广播的接收者
        if (screenReceiver != null)
            unregisterReceiver(screenReceiver);

        // 再次启动监控服务
        if (isRunning) {
            // The service is started again from its own teardown, which produces a new onCreate
            // and start command.
            Intent restartIntent = new Intent(this, DetectorService.class);
            startService(restartIntent);
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        handleIntent(intent);
        System.out.println("DetectorService.onStart");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        System.out.println("DetectorService.onStartCommand");
        // START_STICKY lets the system recreate the service with a null intent, which handleIntent
        // treats as a request to start the detector.
        return Service.START_STICKY;
    }

    private void handleIntent(Intent intent) {
        // Extras are checked in a fixed order, so an intent carrying several of them is handled by
        // the first match only.
        if (intent == null) {
            startDetector();
        } else if (intent.hasExtra("show_lock_screen")) {
            // 显示锁屏界面
            if (intent.getBooleanExtra("show_lock_screen", false)) {
                final String packageName = intent.getStringExtra("locked package name");
                final String activityName = intent.getStringExtra("locked activity name");
                final String from = intent.getStringExtra("from");

                // From API 23 an overlay needs the draw-over-apps permission; without it the lock
                // is shown as an activity instead of a window.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && !Settings.canDrawOverlays(this)) {
                    // 启动一个Activity显示锁屏界面
                    startLockActivity(activityName, packageName);

                } else {
                    // The view is created at most once; later requests only retarget and reshow
                    // it.
                    if (lockScreenView == null) {
                        lockScreenView = createLockView(intent);
                    }
                    // createLockView returns null when adding the window fails; in that case it
                    // has already started the activity fallback, so nothing is set here.
                    if (lockScreenView != null) {
                        lockScreenView.setLockTarget(packageName, activityName);
                        lockScreenView.setVisibility(View.VISIBLE);
                        lockScreenView.setTag(R.id.applock_show_lock_view_from, from);
                    }
                }

            } else {
                // 隐藏锁屏界面
                if (lockScreenView != null && lockScreenView.isShown()) {
                    // With this extra set the view hides at once; otherwise it fades out first.
                    if (intent.getBooleanExtra("hide_lock_screen_no_animation", false)) {
                        lockScreenView.setVisibility(View.GONE);
                    } else {
                        //给lockScreenView添加释放动画，动画结束后再隐藏lockScreenView;
                        AnimationSet aniSet = new AnimationSet(true);//默认都使用同步
                        aniSet.setInterpolator(new AccelerateDecelerateInterpolator());//插值器
                        Animation alphaAni = new AlphaAnimation(1, 0);
                        aniSet.addAnimation(alphaAni);
                        // 500 ms fade from full alpha to zero.
                        aniSet.setDuration(500);
                        aniSet.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                lockScreenView.setVisibility(View.GONE);
                                // Alpha is restored to 1 after hiding so the next show starts
                                // fully opaque.
                                lockScreenView.setAlpha(1);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        LayoutAnimationController ctrl = new LayoutAnimationController(aniSet);
                        lockScreenView.setLayoutAnimation(ctrl);

                        // Posting with a delay of 0 queues the start on the view's message queue
                        // instead of starting the animation inside this call.
                        lockScreenView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                lockScreenView.startLayoutAnimation();
                            }
                        }, 0);
                        lockScreenView.invalidate();
                    }
                }
            }
        } else if (intent.hasExtra("reset_relock_timeout")) {
            // 重置自动加锁时间
            if (intent.getBooleanExtra("reset_relock_timeout", false)) {
                if (lockController != null) {
                    lockController.resetRelockTimeout();
                }
            }
        } else if (intent.hasExtra("stop_thread")) {
            // 锁屏的时候停止后台线程
            if (intent.getBooleanExtra("stop_thread", false)) {
                stopDetector();
                // 锁屏时，自动加锁相关
                String timeout = PreferenceManager.getDefaultSharedPreferences(this)
                        .getString("relock_timeout", "");
                // The default is an empty string, so an unset preference never triggers the reset.
                if (timeout.equals("1000") || timeout.equals("0")) {
                    if (lockController != null) {
                        lockController.resetRelockTimeout();
                    }
                }
            }
        } else {
            startDetector();
        }
    }

    /**
     * 启动后台线程
     */
    private void startDetector() {
        // The old thread is interrupted before a new one starts, so at most one thread started
        // here keeps polling.
        if (detectorThread != null) {
            detectorThread.interrupt();
        }
        if (lockController == null) {
            lockController = new LockMonitor(this);
        } else {
            ((LockMonitor) lockController).restart();
        }

        detectorThread = new DetectorThread(lockController);
        detectorThread.start();
    }

    /**
     * 后台线程停止
     */
    private void stopDetector() {
        if (detectorThread != null) {
            detectorThread.interrupt();
            detectorThread = null;
        }
    }

    /**
     * Builds a full-screen, portrait, centered overlay window of the chosen type and adds the lock
     * view to it.
     */
    private LockScreenView createLockView(Intent intent) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                windowType,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSPARENT
        );
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        params.gravity = Gravity.CENTER;
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        LockScreenView lockView = new LockScreenView(this);
        try {
            windowManager.addView(lockView, params);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the caller receives null and the lock is shown as an activity, so a later
            // show request tries to add the window again.
            lockView = null;
            startLockActivity(
                    intent.getStringExtra("locked activity name"),
                    intent.getStringExtra("locked package name")
            );
        }
        return lockView;
    }

    private void startLockActivity(String activityName, String packageName) {
        Intent intent = new Intent(this, LockScreenActivity.class);
        // Needed because the activity is started from a service context, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("locked activity name", activityName)
                .putExtra("locked package name", packageName);
        startActivity(intent);
    }

    /**
     * An inner class so it can read the service's homePackages and lockScreenView and call its
     * system-service getters.
     */
    private class DetectorThread extends Thread {

        final int maxAttempts = 2;
        PackageManager packageManager = getPackageManager();

        LockController controller;
        /**
         * Reflected processState field, used only by the process-list fallback; it stays null
         * before Lollipop or when lookup fails, which disables that fallback.
         */
        Field processStateField = null;

        public DetectorThread(LockController controller) {
            this.controller = controller;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void run() {
            while (!isInterrupted()) {
                try {
                    // The 100 ms sleep sets the polling rate; an interrupt during the sleep exits
                    // the loop through the catch below.
                    Thread.sleep(100);
                    String packageName = null;
                    String activityName = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
                        long time = System.currentTimeMillis();
                        // Only events from the last 30 seconds are considered.
                        UsageEvents usageEvents = usageStatsManager.queryEvents(time - 1000 * 30, time);
                        // The map is keyed by timestamp, so lastKey is the newest foreground
                        // event, and an event with a repeated timestamp overwrites the earlier
                        // one.
                        SortedMap<Long, UsageEvents.Event> foregroundEvents = new TreeMap<Long, UsageEvents.Event>();
                        if (usageEvents != null && usageEvents.hasNextEvent()) {
                            do {
                                UsageEvents.Event event = new UsageEvents.Event();
                                usageEvents.getNextEvent(event);
                                if (UsageEvents.Event.MOVE_TO_FOREGROUND == event.getEventType()) {
                                    foregroundEvents.put(event.getTimeStamp(), event);
                                }
                            } while (usageEvents.hasNextEvent());

                            // If events exist but none is a foreground move, both names stay null
                            // and this pass reports nothing.
                            if (!foregroundEvents.isEmpty()) {
                                UsageEvents.Event event = foregroundEvents.get(foregroundEvents.lastKey());
                                if (event != null) {
                                    packageName = event.getPackageName();
                                    activityName = event.getClassName();
                                }
                            }
                        } else if (processStateField != null) {

                            try {
                                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                                List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
                                if (appProcesses != null) {
                                    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                                        // Only processes that are foreground, have reason code 0
                                        // and processState 2 are accepted; uids 1000 through 9999
                                        // and process names containing a colon are skipped.
                                        if (
                                                appProcess.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                                        && appProcess.importanceReasonCode == 0
                                                        && processStateField.getInt(appProcess) == 2
                                                        && !(appProcess.uid >= 1000 && appProcess.uid <= 9999)
                                                        && !appProcess.processName.contains(":")
                                        ) {
                                            // 只接受可以启动的应用
                                            try {
                                                // Only a process name with a launch intent counts;
                                                // the first match wins, with an empty, non-null
                                                // activity name.
                                                if (packageManager.getLaunchIntentForPackage(appProcess.processName) != null) {
                                                    packageName = appProcess.processName;
                                                    activityName = "";
                                                    break;
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        final ActivityManager activityManager = (ActivityManager) getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
                        // Before Lollipop the top task's top activity gives the package and
                        // activity directly.
                        final List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(1);
                        if (runningTaskInfo != null && runningTaskInfo.size() > 0) {
                            packageName = runningTaskInfo.get(0).topActivity.getPackageName();
                            activityName = runningTaskInfo.get(0).topActivity.getClassName();
                        }
                    }

                    // Both names must be non-null; the fallbacks use an empty activity name so
                    // they still pass this check.
                    if (controller != null && packageName != null && activityName != null) {
                        controller.checkLock(packageName, activityName);

                        // Returning to a home app resets the static unlocked flag so that locked
                        // apps are locked again.
                        if (homePackages.contains(packageName)) {
                            if (lockScreenView != null && LockScreenView.unlocked) {
                                LockScreenView.unlocked = false;
                            }
                        }
                    }

                } catch (InterruptedException e) {
                    // The interrupt flag is restored before leaving the loop, since catching the
                    // exception cleared it.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }

        public void release() {
            // Releases the controller this thread was built with, which is the one the service
            // shares.
            controller.release();
        }

    }

}
