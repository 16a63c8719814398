/*
 * Runs a lock-screen page shown while the device is not charging. It dismisses the keyguard and
 * shows the clock, a banner ad and a switch backed by isHomeScreenLock. The page is left by a
 * swipe or one of four shortcut taps, and each of these finishes it. One receiver refreshes the
 * clock every minute; when the battery reports charging or full, it finishes the page, first
 * opening ScreenChargeActivity if smart_charge is set. The background comes from a theme list read
 * as JSON from LocalThemeFile. With sp_random_lock on, a clock refresh picks a new random theme
 * once the hour changes, and the chosen id is kept in SELECTED_THEME_ID so later refreshes redraw
 * it.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bestgo.adsplugin.ads.AdsManager;
import com.bestgo.adsplugin.ads.activity.AdsActivityCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.talvirel.antivirus.booster.cleaner.app2019.AppConfig;
import com.talvirel.antivirus.booster.cleaner.app2019.MainActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.ads.AdHelper;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.activity.MD5Activity;
import com.talvirel.antivirus.booster.cleaner.app2019.bean.ScreenThemeEntity;
import com.talvirel.antivirus.booster.cleaner.app2019.theme.LocalThemeFile;
import com.talvirel.antivirus.booster.cleaner.app2019.clean.memory.activity.CleanMemoryActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.common.AntiVirusApplication;
import com.talvirel.antivirus.booster.cleaner.app2019.common.BaseActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.util.EventTracker;
import com.talvirel.antivirus.booster.cleaner.app2019.util.ConfigPrefs;
import com.talvirel.antivirus.booster.cleaner.app2019.util.DateUtils;
import com.talvirel.antivirus.booster.cleaner.app2019.view.SildingFinishLayout;

import java.io.File;
import java.io.IOException;
import java.io.FileReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class ScreenNoChargingActivity extends BaseActivity implements AdsActivityCallback {

    @Bind(R.id.iv_asnc_setting)
    ImageView ivAsncSetting;
    @Bind(R.id.tv_asnc_time_h1)
    TextView tvAsncTimeH1;
    @Bind(R.id.tv_asnc_time_other1)
    TextView tvAsncTimeOther1;
    @Bind(R.id.tv_asnc_time_other2)
    TextView tvAsncTimeOther2;
    @Bind(R.id.fl_google_mar10)
    FrameLayout flGoogleMar10;
    @Bind(R.id.slide_finsh_layout)
    SildingFinishLayout slideFinishLayout;
    @Bind(R.id.ll_asnc_antivirus)
    LinearLayout llAsncAntivirus;
    @Bind(R.id.ll_asnc_junkclean)
    LinearLayout llAsncJunkclean;
    @Bind(R.id.imageView4)
    ImageView imageView4;
    @Bind(R.id.ll_asnc_boost)
    LinearLayout llAsncBoost;
    @Bind(R.id.sc_srceen_toggle)
    SwitchCompat scScreenToggle;

    /**
     * One receiver serves both the minute ticks and the battery broadcasts. It is registered in
     * onCreate and unregistered in onDestroy, so it only acts while the activity exists.
     */
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                updateTimeDisplay();
            } else if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                // A missing status extra yields 0, which matches neither the charging nor the full
                // constant, so nothing happens in that case.
                int status = intent.getIntExtra("status", 0);
                    if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ScreenNoChargingActivity.this);
                        if (prefs.getBoolean("smart_charge", false)) {
                            startActivity(new Intent(ScreenNoChargingActivity.this, ScreenChargeActivity.class));
                        }
                        // The page finishes on charging or full whether or not the charge screen
                        // was opened.
                        finish();
                    }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题栏并解除键盘锁
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        // Content is set only after the window feature request, because the framework rejects that
        // request once content exists. ButterKnife.bind then fills the @Bind fields that every
        // later step reads.
        setContentView(R.layout.activity_screen_no_charging);
        ButterKnife.bind(this);

        EventTracker.logEvent("没充锁屏页面","页面开启");

        AdsManager.getInstance(AntiVirusApplication.appContext).loadAd(1);
        // The stored switch state is restored before the listener is attached, so this setChecked
        // cannot trigger the listener and flip the stored flag.
        restoreToggleState();
        setupToggleListener();
        setupSlideListeners();

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state at once. A device that is already charging closes this page right away.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(timeTickReceiver, intentFilter);
    }

    /**
     * The stored flag, not isChecked, decides the new value: it is inverted, logged, saved and
     * pushed back into the switch. Example: the stored value is false and the user taps the
     * unchecked switch. isChecked becomes true, the stored value turns true, and setChecked(true)
     * matches the current state, so the listener does not fire again.
     */
    private void setupToggleListener() {
        scScreenToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean homeScreenLock = ConfigPrefs.getBoolean("isHomeScreenLock", false);
                if(homeScreenLock)
                {
                    EventTracker.getInstance(getApplicationContext()).trackEvent("壁纸关闭","点击");
                    ConfigPrefs.putBoolean("isHomeScreenLock", false);
                    scScreenToggle.setChecked(false);
                }
                else
                {
                    EventTracker.getInstance(getApplicationContext()).trackEvent("壁纸开启","点击");
                    ConfigPrefs.putBoolean("isHomeScreenLock",true);
                    scScreenToggle.setChecked(true);
                }
            }
        });
    }

    private void restoreToggleState() {
        boolean isHomeScreenLock = ConfigPrefs.getBoolean("isHomeScreenLock", false);
        scScreenToggle.setChecked(isHomeScreenLock);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Without it, the receiver would stay registered
        // after the activity is gone.
        unregisterReceiver(timeTickReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is placed into flGoogleMar10 on every resume, not only on the first one.
        AdHelper.showBannerAd(flGoogleMar10, "正常锁屏界面",1);
        // Load the selected theme when random lock is off
        if (!ConfigPrefs.getBoolean("sp_random_lock", false)) {
            loadSelectedTheme();
        }
        // updateTimeDisplay ends in handleRandom. When random lock is on, the background is
        // therefore chosen there and not by loadSelectedTheme.
        updateTimeDisplay();
    }

    /**
     * Position of the shown background: a theme list index, or 6 for the built-in lock_1 image in
     * the random path. It starts at 0, and handleRandom compares each new pick against it so the
     * same choice does not repeat.
     */
    private int selectedThemeIndex;
    // Update time display with current time
    private void updateTimeDisplay() {
        // Runs on resume and on each minute tick. It finishes with handleRandom, so the hourly
        // theme check happens at the same rate as the clock refresh.
        tvAsncTimeH1.setText(DateUtils.formatTime(System.currentTimeMillis()));
        tvAsncTimeOther1.setText(DateUtils.formatDate(true));
        tvAsncTimeOther2.setText(DateUtils.getWeekName(System.currentTimeMillis(), AntiVirusApplication.appContext, false));
        handleRandom();
    }

    private void handleRandom() {
        // If sp_random_lock has never been written, the fallback here is AppConfig.statsEnabled
        // rather than false.
        if (ConfigPrefs.getBoolean("sp_random_lock", AppConfig.statsEnabled)) {
            Calendar calendar = Calendar.getInstance();
            int currentHour = calendar.get(Calendar.HOUR); // 12小时制的小时数
            int storedHour = ConfigPrefs.getInt("sp_random_lock_hour", -1); // 获取存储的小时数

            // Calendar.HOUR gives 0 to 11. storedHour is -1 when nothing has been saved yet, so
            // the first pass always picks a theme.
            if (currentHour != storedHour) {
                // 更新存储的小时数为当前小时
                ConfigPrefs.putInt("sp_random_lock_hour", currentHour);
                // 随机选择新的 selectedThemeIndex（0-5为主题，6为默认背景）
                Random random = new Random();
                // nextInt(7) yields 0 to 6, and the loop redraws until the value differs from the
                // current index. Example: with the current index at 2, a draw of 2 is drawn again
                // and a draw of 5 is kept.
                int newSelectedThemeIndex = random.nextInt(7);
                while (newSelectedThemeIndex == selectedThemeIndex) {
                    newSelectedThemeIndex = random.nextInt(7);
                }
                selectedThemeIndex = newSelectedThemeIndex;

                // 根据 newSelectedThemeIndex 的值加载相应的主题
                if (newSelectedThemeIndex == 6) {
                    // 设置默认背景
                    slideFinishLayout.setBackgroundResource(R.mipmap.lock_1);
                    // Clearing the id makes each later loadSelectedTheme in the same hour show
                    // lock_1 again.
                    ConfigPrefs.putString("SELECTED_THEME_ID","");
                } else {
                    // 加载指定索引的主题
                    loadThemeAt(newSelectedThemeIndex);
                }

            } else {
                // Within the same hour the page shows this hour's pick, saved as the selected id.
                loadSelectedTheme();
            }
        }
    }

    /**
     * 监听左右滑动
     */
    private void setupSlideListeners() {
        // The right-finish callback only closes the page. The other finish callback opens
        // MainActivity before closing.
        slideFinishLayout.setOnSildingRightFinishListener(new SildingFinishLayout.OnRightFinishListener() {
            @Override
            public void onRightFinish() {
                EventTracker.logEvent("没充电右边滑动正常解锁","滑动");
                finish();
            }
        });

        slideFinishLayout.setOnSildingFinishListener(new SildingFinishLayout
                .FinishListener() {
            @Override
            public void onFinish() {
                EventTracker.logEvent("没充电左边滑动进入应用","滑动");
                startActivity(new Intent(ScreenNoChargingActivity.this,MainActivity.class));
                finish();
            }
        });

    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super, so the activity's default key handling is not run
        // for any key.
        return false;
    }

    /**
     * Parses the whole theme file on each call. An empty SELECTED_THEME_ID sets lock_1 as the
     * background. Otherwise the first entry with a matching theme id is loaded through Glide into
     * the background, and its position is stored in selectedThemeIndex. With no match, a missing
     * file or an IOException, the current background stays as it is.
     */
    private void loadSelectedTheme() {
        File localFile = LocalThemeFile.getFile();

        if (localFile.exists()) {
            Gson gson = new Gson();
            try (JsonReader reader = new JsonReader(new FileReader(localFile))) {
                Type type = new TypeToken<ArrayList<ScreenThemeEntity>>() {
                }.getType();
                ArrayList<ScreenThemeEntity> themeList = gson.fromJson(reader, type);
                String selectedThemeId = ConfigPrefs.getString("SELECTED_THEME_ID", "");
                if("".equals(selectedThemeId))
                    slideFinishLayout.setBackgroundResource(R.mipmap.lock_1);
                if (!TextUtils.isEmpty(selectedThemeId)) {
                    // Find the theme that matches the ID
                    for (int i = 0; i < themeList.size(); i++) {
                        if (selectedThemeId.equals(themeList.get(i).getThemeId())) {
                            selectedThemeIndex = i;
                            // Load and display the theme
                            Glide.with(this).load(themeList.get(i).getImgUrl())
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(new ViewTarget<SildingFinishLayout, GlideDrawable>(slideFinishLayout) {

                                        @Override
                                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                            // Apply it to background
                                            slideFinishLayout.setBackgroundDrawable(resource);
                                        }
                                    });
                            // Stops at the first match, so a duplicated theme id resolves to its
                            // earliest entry.
                            break;
                        }
                    }
                }
            } catch (IOException ignored) {
            }
        }
    }


    /**
     * Indexes the parsed list directly with the pick from handleRandom, which is 0 to 5 here. The
     * theme id is saved only inside onResourceReady. If the image never arrives, SELECTED_THEME_ID
     * keeps its earlier value, and later refreshes in the same hour redraw that older theme.
     */
    private void loadThemeAt(int newSelectedThemeIndex) {
        File localFile = LocalThemeFile.getFile();

        if (localFile.exists()) {
            Gson gson = new Gson();
            try (JsonReader reader = new JsonReader(new FileReader(localFile))) {
                Type type = new TypeToken<ArrayList<ScreenThemeEntity>>() {
                }.getType();
                ArrayList<ScreenThemeEntity> themeList = gson.fromJson(reader, type);
                // Load and display the theme
                Glide.with(this).load(themeList.get(newSelectedThemeIndex).getImgUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new ViewTarget<SildingFinishLayout, GlideDrawable>(slideFinishLayout) {

                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                // Apply it to background
                                slideFinishLayout.setBackgroundDrawable(resource);

                                ConfigPrefs.putString("SELECTED_THEME_ID",  themeList.get(newSelectedThemeIndex).getThemeId());
                            }
                        });

            } catch (IOException ignored) {
            }
        }

    }

    /**
     * Each of the four shortcuts logs its own event, opens its target screen and finishes the lock
     * page. Any other id matches no case and does nothing.
     */
    @OnClick({R.id.iv_asnc_setting, R.id.ll_asnc_antivirus, R.id.ll_asnc_junkclean, R.id.ll_asnc_boost})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_asnc_setting:
                EventTracker.logEvent("锁屏_换肤界面","点击");
                startActivity(new Intent(this,LockScreenSkinActvitiy.class));
                finish();
                break;
            case R.id.ll_asnc_antivirus:
                EventTracker.logEvent("锁屏_杀毒","点击");
                startActivity(new Intent(this, MD5Activity.class));
                finish();
                break;
            case R.id.ll_asnc_junkclean:
                EventTracker.logEvent("锁屏_junkClean","点击");
                startActivity(new Intent(this, JunkCleanActivity.class));
                finish();
                break;
            case R.id.ll_asnc_boost:
                EventTracker.logEvent("锁屏_boost","点击");
                startActivity(new Intent(this, CleanMemoryActivity.class));
                finish();
                break;
        }
    }
}
