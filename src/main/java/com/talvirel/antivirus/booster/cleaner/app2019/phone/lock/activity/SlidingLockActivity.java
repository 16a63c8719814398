/*
 * Shows a full-screen lock page that dismisses the keyguard and displays the clock, date, RAM,
 * storage and battery rings plus a native ad slot. onCreate binds views, then init wires
 * listeners, registers systemEventReceiver and draws the first status; after that the receiver
 * refreshes time, RAM and storage on each minute tick and the battery ring on each battery
 * broadcast. Swiping the layout closes the page, while the settings icon and the three tiles each
 * open another screen and then finish. onResume places the ad and onDestroy unregisters the
 * receiver.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bestgo.adsplugin.ads.AdsManager;
import com.talvirel.antivirus.booster.cleaner.app2019.MainActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.notification.PreferenceHelper;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.activity.MD5Activity;
import com.talvirel.antivirus.booster.cleaner.app2019.base.UnLockActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.batterysaver.activity.BatteryMainActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.batterysaver.activity.BatterySettingActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.clean.memory.activity.CleanMemoryActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.common.AntiVirusApplication;
import com.talvirel.antivirus.booster.cleaner.app2019.util.AppUtils;
import com.talvirel.antivirus.booster.cleaner.app2019.util.DateUtils;
import com.talvirel.antivirus.booster.cleaner.app2019.util.EventTracker;
import com.talvirel.antivirus.booster.cleaner.app2019.view.ColorfulRingProgressView;
import com.talvirel.antivirus.booster.cleaner.app2019.view.SildingFinishLayout;

public class SlidingLockActivity extends UnLockActivity implements View.OnClickListener {
    /**
     * Bound fields stay package-private so the generated binder in this package can assign them.
     */
    @Bind(R.id.iv_setting_lock)
    ImageView mIvSettingLock;
    @Bind(R.id.tv_time_lock)
    TextView mTvTimeLock;
    @Bind(R.id.tv_data_lock)
    TextView mTvDataLock;
    @Bind(R.id.crpv_ram_lock)
    ColorfulRingProgressView mCrpvRamLock;
    @Bind(R.id.fl_activity_screen_ram_lock)
    FrameLayout mFlActivityScreenRamLock;
    @Bind(R.id.battery_lock)
    ColorfulRingProgressView mBatteryLock;
    @Bind(R.id.tv_battery_lock)
    TextView mTvBatteryLock;
    @Bind(R.id.fl_activity_screen_elec_lock)
    FrameLayout mFlActivityScreenElecLock;
    @Bind(R.id.crpv_storage_lock)
    ColorfulRingProgressView mCrpvStorageLock;
    @Bind(R.id.fl_activity_screen_stor_lock)
    FrameLayout mFlActivityScreenStorLock;
    @Bind(R.id.adView_lock)
    FrameLayout mAdViewLock;
    @Bind(R.id.ll_activity_screen_lock)
    LinearLayout mLlActivityScreenLock;
    @Bind(R.id.sildingFinishLayout_lock)
    SildingFinishLayout mSildingFinishLayoutLock;
    /**
     * Cached readings: RAM and storage values are recomputed in updateStatus, battery values in
     * the receiver.
     */
    private long availableRam;//可用内存
    private long totalRam;//总内存
    private long usedRam;//已用内存
    private int batteryLevel;
    private int batteryScale;
    private int batteryPercent;
    private int ramPercent;
    private int storagePercent;
    /**
     * Looked up by hand rather than bound; it is hidden once a native ad is placed.
     */
    private ImageView placeholderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, or Android rejects the request
        // once content exists.
        super.onCreate(savedInstanceState);
        // 去标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 解除锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_sliding_lock);
        placeholderView = (ImageView) findViewById(R.id.imageView3);
        // 初始化view
        ButterKnife.bind(this);

        // init must follow ButterKnife.bind, since every step in it reads bound views.
        init();
    }

    private void init() {

        setListeners();

        // ACTION_BATTERY_CHANGED is sticky, so the battery ring gets its current value as soon as
        // the receiver is registered.
        registerSystemReceiver();

        // Drawn right away because ACTION_TIME_TICK arrives only once a minute.
        updateStatus(this);
    }

    @Override
    protected void onStart() {
        // Written on every start, before super.onStart, with the same flag value
        // SetPasswordActivity uses.
        PreferenceHelper.putIntPref("MDFIVEACTIVITY", this, 0x0000006f);
        super.onStart();
    }




    private void setListeners() {
        mFlActivityScreenStorLock.setOnClickListener(this);
        mFlActivityScreenElecLock.setOnClickListener(this);
        mFlActivityScreenRamLock.setOnClickListener(this);
        // A completed swipe on the layout only closes this page.
        mSildingFinishLayoutLock.setOnSildingFinishListener(new SildingFinishLayout.FinishListener() {
            @Override
            public void onFinish() {
                SlidingLockActivity.this.finish();
            }
        });
        mIvSettingLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivities builds a three-deep stack, so Back from BatterySettingActivity
                // goes to BatteryMainActivity and then MainActivity.
                Intent[] intents = new Intent[]{new Intent(SlidingLockActivity.this, MainActivity.class)
                        , new Intent(SlidingLockActivity.this, BatteryMainActivity.class)
                        , new Intent(SlidingLockActivity.this, BatterySettingActivity.class)};
                SlidingLockActivity.this.startActivities(intents);
                SlidingLockActivity.this.finish();
            }
        });
        //页面统计
        EventTracker.getInstance(getApplicationContext()).sendEvent("屏幕浏览", "滑动锁屏界面");
    }

    private void registerSystemReceiver() {
        IntentFilter filter = new IntentFilter();
        // ACTION_TIME_TICK is only delivered to receivers registered in code, which is why it is
        // registered here.
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(systemEventReceiver, filter);
    }

    private void updateStatus(Context context) {
        //设置时间
        mTvTimeLock.setText(DateUtils.formatTime(System.currentTimeMillis()));
        //设置日期
        mTvDataLock.setText(DateUtils.getWeekLabel(context, System.currentTimeMillis(), true));

        availableRam = AppUtils.getAvailableMemory(context);
        totalRam = AppUtils.getTotalMemory(context);
        usedRam = totalRam - availableRam;
        // Multiplying by 100 before dividing keeps integer precision: 3 GB used of 4 GB gives
        // 300/4 = 75, where dividing first would give 0.
        ramPercent = (int) (usedRam * 100L / totalRam);

        mCrpvRamLock.setPercent(ramPercent);

        /*计算存储的百分比*/
        long externalUsed = 0;
        long externalTotal = 0;

        // Any exception from the storage queries sets the ring to 0 instead of stopping the
        // refresh.
        try {
            boolean externalStorageAvailable = AppUtils.isExternalStorageAvailable();

            // Without external storage its totals stay 0 and only internal storage counts.
            if (externalStorageAvailable) {
                externalUsed = AppUtils.getExternalUsedSize();
                externalTotal = AppUtils.getExternalTotalSize();
            }

            long usedSize = AppUtils.getInternalUsedSize();
            long totalSize = AppUtils.getInternalTotalSize();

            usedSize = usedSize + externalUsed;
            totalSize = totalSize + externalTotal;

            // Percent is over the combined space: internal 20 of 64 plus external 12 of 32 gives
            // 32*100/96 = 33.
            storagePercent = (int) (usedSize * 100L / totalSize);
        } catch (Exception e) {
            storagePercent = 0;
            e.printStackTrace();
        }

        mCrpvStorageLock.setPercent(storagePercent);
    }

    // 注册系统事件监听器接收相关信息
    private final BroadcastReceiver systemEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A time tick refreshes the whole status, so RAM and storage also update once a
            // minute, not just the clock.
            if (action.equals(Intent.ACTION_TIME_TICK)) {
                // 时间变化
                updateStatus(context);
            } else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // 电量获取
                batteryLevel = intent.getIntExtra("level", 0);
                batteryScale = intent.getIntExtra("scale", 0);
                // Level is relative to scale: level 90 at scale 200 gives 9000/200 = 45%.
                batteryPercent = (batteryLevel * 100) / batteryScale;
                mTvBatteryLock.setText(batteryPercent + "%");
                mBatteryLock.setPercent(batteryPercent);
            }
        }
    };

    /**
     * Returning false without calling super covers every key, not only Back; leaving happens
     * through the swipe, the settings icon or a tile.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽按键，返回键不关闭锁屏
        return false;
    }

    @Override
    protected void onResume() {
        // 广告数据
        AdsManager.getInstance(getApplicationContext()).loadAd(1);
        // The same slot, 1, is used both to request the ad and to test whether one is loaded.
        boolean hasSuccessNativeAd = AdsManager.getInstance(this).isAdLoaded(1);
        // Any exception from the ad steps is swallowed so super.onResume below still runs, as
        // Android requires.
        try {
        if ( hasSuccessNativeAd ) {
            //有native成功
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.adView_lock);

            FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER
            );
            // The placeholder is hidden only on this path; in the other branch it stays visible.
            placeholderView.setVisibility(View.INVISIBLE);
            View adView = AdsManager.getInstance(getApplicationContext()).getNativeView();

            frameLayout.addView(adView, adParams);
            EventTracker.getInstance(this).sendLabeledEvent("广告", "广告加载成功", "锁屏界面native");
        } else {
                // Even when no ad reports as loaded, whatever native view AdsManager returns
                // replaces the container's contents; the failure event is logged either way.
                View adView = AdsManager.getInstance(getApplicationContext()).getNativeView();
                if ( adView != null ) {
                    //广告数据
                    FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER
                    );
                    FrameLayout frameLayout = (FrameLayout) findViewById(R.id.adView_lock);
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView, adParams);
                }
                EventTracker.getInstance(this).sendLabeledEvent("广告", "广告加载失败", "锁屏界面native");
        }
        }catch (Exception e){
            // 忽略广告加载异常
        }
        super.onResume();
        // Ads resume after super.onResume and pause before super.onPause, mirroring each other.
        AdsManager.getInstance(getApplicationContext()).resume();
    }

    @Override
    protected void onPause() {
        AdsManager.getInstance(getApplicationContext()).pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call made from init.
        unregisterReceiver(systemEventReceiver);
    }

    @Override
    public void onClick(View v) {
        // Each tile logs a click event against the application context, opens its screen and
        // closes the lock page.
        switch ( v.getId() ) {
            case R.id.fl_activity_screen_stor_lock:
                //清理存储空间
                EventTracker.getInstance(AntiVirusApplication.appContext).sendEvent("滑动锁屏界面", "点击清理按钮");
                startActivity(new Intent(this, CleanMemoryActivity.class));
                finish();
                break;

            case R.id.fl_activity_screen_elec_lock:
                //电量管理
                EventTracker.getInstance(AntiVirusApplication.appContext).sendEvent("滑动锁屏界面", "点击电量管理按钮");
                startActivity(new Intent(this, BatteryMainActivity.class));
                finish();
                break;

            case R.id.fl_activity_screen_ram_lock:
                //病毒查杀
                EventTracker.getInstance(AntiVirusApplication.appContext).sendEvent("滑动锁屏界面", "点击扫描病毒按钮");
                startActivity(new Intent(this, MD5Activity.class));
                finish();
                break;
        }
    }
}
