/*
 * Shows RAM usage, lists running apps by memory use and kills the ones left checked. onCreate
 * binds views, then either jumps to the result screen when a stored finish flag is set, or starts
 * a scan. In the scan, a worker thread fills processes sorted largest first and posts back to the
 * UI thread, which builds the adapter and enables the clean button. Cleaning sets that flag, asks
 * ActivityManager to kill each checked package's background processes, and stores the killed items
 * and their total size in static fields. It then animates the counter, wave and rows out before
 * opening the result screen.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.clean.memory.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bestgo.adsplugin.ads.AdsManager;
import com.talvirel.antivirus.booster.cleaner.app2019.MainActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.activity.ScanResultActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.service.DisplayNoticeService;
import com.talvirel.antivirus.booster.cleaner.app2019.base.UnLockActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.clean.memory.ProcessMemoryScanner;
import com.talvirel.antivirus.booster.cleaner.app2019.clean.memory.model.AppMemoryItem;
import com.talvirel.antivirus.booster.cleaner.app2019.clean.memory.view.ProgressBarCircularIndeterminate;
import com.talvirel.antivirus.booster.cleaner.app2019.clean.memory.view.RiseNumberTextView;
import com.talvirel.antivirus.booster.cleaner.app2019.clean.memory.view.WaveAnimator;
import com.talvirel.antivirus.booster.cleaner.app2019.clean.memory.view.WaveView;
import com.talvirel.antivirus.booster.cleaner.app2019.common.AntiVirusApplication;
import com.talvirel.antivirus.booster.cleaner.app2019.ads.AppLauncher;
import com.talvirel.antivirus.booster.cleaner.app2019.util.AppUtils;
import com.talvirel.antivirus.booster.cleaner.app2019.util.EventTracker;
import com.talvirel.antivirus.booster.cleaner.app2019.util.PrefsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 清理内存
 */
public class CleanMemoryActivity extends UnLockActivity implements View.OnClickListener {
    /**
     * All fields below are assigned by the generated view binder inside ButterKnife.bind in
     * onCreate, so they are null before that call.
     */
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;
    @Bind(R.id.wv)
    WaveView mWv;
    @Bind(R.id.tv_memory)
    RiseNumberTextView mTvMemory;
    @Bind(R.id.tv_memory_message)
    TextView mTvMemoryMessage;
    @Bind(R.id.ll_clean)
    LinearLayout mLlClean;
    @Bind(R.id.lv_process)
    ListView mLvProcess;
    @Bind(R.id.process_pb_loading)
    ProgressBarCircularIndeterminate mProcessPbLoading;
    @Bind(R.id.rl_process_loading)
    RelativeLayout mRlProcessLoading;
    @Bind(R.id.fl_item_content)
    FrameLayout mFlItemContent;
    @Bind(R.id.tv_clean_up)
    TextView mTvCleanUp;
    @Bind(R.id.rl_clean)
    RelativeLayout mRlClean;
    @Bind(R.id.tv_ad_success)
    TextView mTvAdSuccess;
    @Bind(R.id.ll_second_in_rocket)
    LinearLayout mLlSecondInRocket;
    @Bind(R.id.rl_ad_top)
    RelativeLayout mRlAdTop;
    @Bind(R.id.ad_view_1)
    FrameLayout mAdView1;
    @Bind(R.id.tv_flash_install)
    TextView mTvFlashInstall;
    @Bind(R.id.ll_flash_ad)
    LinearLayout mLlFlashAd;
    @Bind(R.id.ll_ad)
    LinearLayout mLlAd;
    @Bind(R.id.sv_ad)
    RelativeLayout mSvAd;
    /**
     * Drives mWv's fill level. It is created in initViews and must exist before animateWaveLevel
     * runs.
     */
    private WaveAnimator waveController;
    private static boolean isLollipopOrLater = false;

    static {
        // Evaluated once per class load. On API 21 and later the scan uses collectProcessApps; on
        // older versions it uses collectRunningApps.
        if (Build.VERSION.SDK_INT >= 21)
            isLollipopOrLater = true;
    }

    /**
     * These values are passed to Formatter.formatFileSize, so they are treated as byte counts;
     * usedMemory is totalMemory minus freeMemory.
     */
    private long freeMemory;
    private long totalMemory;
    private long usedMemory;
    private long selectedMemory;

    /**
     * Whole-number share of RAM in use, 0 to 100, fixed when the scan starts and not recomputed
     * after cleaning.
     */
    private int memoryPercent;

    private boolean processesKilled = false;

    /**
     * 内存排行
     */
    private List<AppMemoryItem> processes;

    /**
     * Rebuilt on each clean with exactly the checked items that were passed to
     * killBackgroundProcesses. Because it is static, it outlives this activity instance.
     */
    public static List<AppMemoryItem> killedProcesses;

    /**
     * Sum of getMemSize over killedProcesses. It is reset only when processes is non-null, so
     * otherwise it keeps the previous clean's total.
     */
    public static long releasedMemory;

    /**
     * Set in onStart from the install check and read by onClick to choose between launching and
     * installing.
     */
    private boolean isFlashInstalled = false;

    /**
     * Null until the scan thread's UI callback creates it, which is why performClean checks it
     * before use.
     */
    private ProcessAdapter adapter;

    /**
     * Views must be bound before initViews touches them. checkFinishedState may finish the
     * activity immediately, but the ad load and screen-view event below still run in that case.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_memory);
        ButterKnife.bind(this);
        initViews();
        checkFinishedState();
        AdsManager.getInstance(getApplicationContext()).loadAds();
        EventTracker.getInstance(getApplicationContext()).logEvent("屏幕浏览", "清理内存界面");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdsManager.getInstance(getApplicationContext()).resume();
    }

    @Override
    protected void onPause() {
        AdsManager.getInstance(getApplicationContext()).pause();
        super.onPause();
    }

    /**
     * Reads an int extra that defaults to 1 when absent; only the value 11 logs the
     * persistent-notification click event.
     */
    public void reportNotificationClick() {
        // 常驻通知栏点击
        int notificationClickFlag = getIntent().getIntExtra(
                "long_dispaly_notication_cl",
                1);
        if (notificationClickFlag == 11) {
            EventTracker.getInstance(AntiVirusApplication.appContext).logEvent("常驻通知栏", "点击清理内存");
        }
    }

    /**
     * Re-runs on every start, so the label and flag follow installs or removals made while this
     * screen was in the background.
     */
    @Override
    protected void onStart() {

        reportNotificationClick();
        super.onStart();
        if (AppLauncher.isInstalled(this, "com.apptool.flashlight27")) {
            mTvFlashInstall.setText("Open");
            isFlashInstalled = true;
        } else {
            mTvFlashInstall.setText("Install");
            isFlashInstalled = false;
        }
    }

    /**
     * The finish flag is written by performClean. While it stays true, opening this screen skips
     * the scan and goes straight to ScanResultActivity with clean_scan set to 21.
     */
    private void checkFinishedState() {
        //是否扫描完成
        if (PrefsHelper.getInstance(this).
                getBoolean("clean_memory_finish", false)) {
            //若扫描完成，直接进入扫描结果页面
            Intent intent = new Intent(this, ScanResultActivity.class);
            intent.putExtra("clean_scan", 21);
            startActivity(intent);
            finish();

        } else {
            //否则，开始扫描
            startMemoryScan(); //开始扫描内存
        }

    }

    /**
     * Reads memory on the UI thread, starts the percentage counter, then hands the slow process
     * scan to a new thread. The clean button stays disabled until that thread's UI callback
     * re-enables it.
     */
    private void startMemoryScan() {
        freeMemory = AppUtils.getAvailableMemory(this); //空闲内存
        totalMemory = AppUtils.getTotalMemory(this);
        //已用内存 = 总内存 - 空闲内存
        usedMemory = totalMemory - freeMemory;
        //内存使用百分比 = 已用内存 / 内存总量
        memoryPercent = (int) (usedMemory * 100 / totalMemory);

        // memoryPercent is computed just above in long arithmetic: for example, 1500 MB used of
        // 2000 MB gives 1500*100/2000 = 75. A totalMemory of 0 would throw ArithmeticException
        // there. The counter climbs to that value over 3.5 seconds.
        animateNumber(mTvMemory, memoryPercent, 3500);

        mTvCleanUp.setEnabled(false);

        // Shows used over total as formatted sizes, for example "1.46 GB/1.95 GB".
        mTvMemoryMessage.setText(Formatter.formatFileSize(this, usedMemory) + "/" + Formatter.formatFileSize(this, totalMemory));

        //在子线程中扫描进程
        new Thread() {
            @Override
            public void run() {
                Locale locale = Locale.getDefault();
                // The default locale is process-wide. While the scanner runs it is US for every
                // thread, and the previous default is restored right after, before sorting.
                Locale.setDefault(Locale.US);
                if (isLollipopOrLater) {
                    processes = ProcessMemoryScanner.collectProcessApps(CleanMemoryActivity.this);
                } else {
                    processes = ProcessMemoryScanner.collectRunningApps(CleanMemoryActivity.this);
                }
                Locale.setDefault(locale);

                //排序
                Collections.sort(processes, new Comparator<AppMemoryItem>() {

                    // Sorts largest memory first, so the heaviest apps head the list.
                    @Override
                    public int compare(AppMemoryItem lhsApp, AppMemoryItem rhsApp) {
                        return compareMemory(lhsApp, rhsApp);
                    }

                    // Returns -1 when lhs uses more memory, 1 when it uses less, and 0 when equal.
                    // For example, sizes 300 and 100 give -1, putting the 300 item first.
                    public int compareMemory(AppMemoryItem lhsApp,
                                             AppMemoryItem rhsApp) {
                        int result = 0;
                        if (lhsApp.getMemSize() - rhsApp.getMemSize() > 0)
                            result = -1;
                        else if (lhsApp.getMemSize() - rhsApp.getMemSize() < 0)
                            result = 1;
                        return result;
                    }
                });

                //更新界面

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Runs on the UI thread after the worker has assigned and sorted
                        // processes. Anything that reads the list or touches views must stay
                        // inside this callback.
                        updateCleanButton();
                        animateWaveLevel(memoryPercent);
                        mRlProcessLoading.setVisibility(View.GONE);
                        mLvProcess.setEnabled(true);
                        mTvCleanUp.setEnabled(true);
                        // The adapter is created only now, because its getCount reads
                        // processes.size() and would fail on a null list.
                        adapter = new ProcessAdapter();
                        mLvProcess.setAdapter(adapter);
                        // With nothing to clean, the result screen opens after 500 ms, and the
                        // interstitial is requested at once rather than after any animation.
                        if (processes != null && processes.size() == 0) {


                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(CleanMemoryActivity.this, ScanResultActivity.class);
                                    intent.putExtra("clean_scan", 21);
                                    startActivity(intent);
                                    finish();
                                }
                            }, 500);
                            showInterstitialAd();
                        }

                    }
                });
            }
        }.start();

    }

    /**
     * The readiness check only decides which analytics event is logged; showFullScreen is called
     * either way.
     */
    private void showInterstitialAd() {
        if (!AdsManager.getInstance(getApplicationContext()).isFullAdLoaded(1)) {
            EventTracker.getInstance(getApplicationContext()).logEvent("广告", "广告没有准备好", "清理内存");
        } else {
            EventTracker.getInstance(getApplicationContext()).logEvent("广告", "广告准备好", "清理内存");
        }
        AdsManager.getInstance(getApplicationContext()).showFullScreen(1);
    }

    /**
     * Animates from the wave's current progress to percent scaled to 0..1 over 1.5 s. For example,
     * 75 becomes 0.75, and 0 drains the wave from wherever it is.
     */
    private void animateWaveLevel(float percent) {
        float level = waveController.getProgress();
        waveController.setStartProgress(level);
        waveController.setEndProgress(percent * 0.01f);
        waveController.setDuration(1500);
        waveController.start();
    }

    /**
     * Recomputed from scratch on each call by summing the sizes of checked items, so toggles in
     * any order give a consistent total.
     */
    public void updateCleanButton() {
        selectedMemory = 0;
        if (null != processes && processes.size() > 0) {

            for (AppMemoryItem item : processes) {
                if (item.isChecked())
                    selectedMemory += item.getMemSize();
            }
            // Integer division truncates to whole mebibytes: for example, 157286400 bytes shows as
            // 150M, and anything under 1048576 shows as 0M.
            mTvCleanUp.setText(getResources().getString(R.string.clean_memory_release_button) + " (" + selectedMemory / (1024 * 1024) + "M)");
        } else
            mTvCleanUp.setText(getResources().getString(R.string.clean_memory_release_button));
    }

    /**
     * Sets the target and duration before start so the counter animates toward the new value.
     */
    public void animateNumber(RiseNumberTextView v, int targetValue, long duration) {
        v.setTargetValue(targetValue);
        v.setAnimDuration(duration);
        v.start();
    }

    /**
     * The clean button starts disabled and the list gets the enter animation so rows slide in once
     * the adapter is attached. The wave colours are two translucent whites.
     */
    private void initViews() {
        mToolbar.setTitle(R.string.clean_memory);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        mLlFlashAd.setOnClickListener(this);
        mTvFlashInstall.setOnClickListener(this);
        mTvCleanUp.setEnabled(false);
        mLvProcess.setLayoutAnimation(createEnterAnimation());
        mTvCleanUp.setOnClickListener(this);
        mWv.setWaveColor(Color.parseColor("#1affffff"), Color.parseColor("#0fffffff"));
        waveController = new WaveAnimator(mWv);

        mRlClean.setVisibility(View.VISIBLE);
        mSvAd.setVisibility(View.GONE);
    }

    /**
     * The flashlight row and its button share one handler, so both open the app when installed and
     * otherwise start an install.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clean_up:
                onCleanButtonClicked();
                if (AntiVirusApplication.featureFlag) {


                }
                // Logged after performClean has already started the kill and animations, using the
                // memory values measured at scan time.
                EventTracker.getInstance(getApplicationContext()).logEvent("点击清理按钮", "已经使用:" + Formatter.formatFileSize(this, usedMemory) +
                        " 总的内存:"
                        + Formatter.formatFileSize(this, totalMemory));
                break;
            case R.id.ll_flash_ad:
            case R.id.tv_flash_install:
                if (isFlashInstalled) {
                    AppUtils.launchApp(this, "com.apptool.flashlight27");
                } else {
                    // The install is attempted only when isInstalledFrom returns false for the
                    // given package and source label.
                    if (!AppUtils.isInstalledFrom(this, "com.apptool.flashlight27", "AntiVirus")) {
                        AppUtils.installFrom(this, "com.apptool.flashlight27", "AntiVirus");
                    }
                }
                break;
        }
    }

    /**
     * The toolbar Up arrow opens MainActivity explicitly and finishes this screen rather than
     * relying on the back stack.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            //@desc toolbar返回第一个界面
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return true;
        }
        return false;
    }

    public void onCleanButtonClicked() {

        performClean();
    }

    /**
     * Disables the list and button first so no check changes or second clean can happen during the
     * animations. It stores the finish flag so a later visit skips the scan.
     */
    public void performClean() {
        mLvProcess.setEnabled(false);
        mTvCleanUp.setEnabled(false);

        PrefsHelper.getInstance(this).put("clean_memory_finish", true, 10);
        // The target is the bitwise complement of memoryPercent, which is -(memoryPercent + 1):
        // for example, 75 becomes -76. The result screen opens when this counter animation ends.
        animateNumberThenFinish(mTvMemory, ~memoryPercent, 1500);
        animateWaveLevel(0.0f);
        // The exit controller must be set before the adapter is invalidated, because invalidating
        // redraws the rows and the new layout animation plays on them.
        mLvProcess.setLayoutAnimation(createExitAnimation());

        if (null != adapter)
            adapter.notifyDataSetInvalidated();

        // Runs after the animations are started, so the kill calls happen while the rows are still
        // sliding out.
        killSelectedProcesses();
        startService(new Intent(this, DisplayNoticeService.class));
    }

    /**
     * 杀掉所有选中的进程
     */
    public void killSelectedProcesses() {

        processesKilled = true;
        ActivityManager am = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        // A fresh list on each call replaces whatever a previous clean stored in the static field.
        killedProcesses = new ArrayList<AppMemoryItem>();
        if (null != processes) {

            for (AppMemoryItem item : processes) {
                if (item.isChecked()) {
                    // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission and
                    // acts only on that package's background processes.
                    am.killBackgroundProcesses(item.getPackName());
                    killedProcesses.add(item);
                }
            }
            //计算一共清理了多少内存
            releasedMemory = 0;
            // Sums the recorded sizes rather than re-measuring memory, so the released total is
            // the scan-time estimate of the checked apps.
            for (AppMemoryItem item : killedProcesses)
                releasedMemory += item.getMemSize();
        }
    }

    /**
     * 数字增长结束后，跳转扫描结果页
     */
    public void animateNumberThenFinish(RiseNumberTextView v, int targetValue,
                                        long duration) {
        v.setTargetValue(targetValue);
        v.setAnimDuration(duration);
        v.start();
        // The listener is attached after start, so this relies on the counter not ending before
        // setOnEnd is called. When it ends, ScanResultActivity opens and this activity finishes.
        v.setOnEnd(new RiseNumberTextView.OnEndListener() {
            @Override
            public void onEnd() {
                //@desc 跳转到扫描结果页
                Intent intent = new Intent(CleanMemoryActivity.this, ScanResultActivity.class);
                intent.putExtra("clean_scan", 21);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 进入动画
     */
    private LayoutAnimationController createEnterAnimation() {
        // Each row fades in over 300 ms while sliding from one row-width to the right into place
        // over 500 ms. Rows start half an animation apart.
        AnimationSet enter = new AnimationSet(true);

        Animation enter1 = new AlphaAnimation(0, 1);
        enter1.setDuration(300);
        enter.addAnimation(enter1);

        Animation enter2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        enter2.setDuration(500);
        enter.addAnimation(enter2);

        LayoutAnimationController controller = new LayoutAnimationController(
                enter, 0.5f);
        return controller;
    }

    /**
     * 离开动画
     */
    private LayoutAnimationController createExitAnimation() {
        // Each row fades out over 700 ms while sliding seven of its own widths to the left over 2
        // s.
        AnimationSet exit = new AnimationSet(true);

        Animation exit1 = new AlphaAnimation(1, 0);
        exit1.setDuration(700);
        exit.addAnimation(exit1);

        Animation exit2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                +0.0f, Animation.RELATIVE_TO_SELF, -7, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        exit2.setDuration(2000);
        exit.addAnimation(exit2);

        //动画结束时展示广告
        exit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Requests the interstitial when the exit animation finishes, separately from the
                // result-screen jump triggered by the counter.
                showInterstitialAd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        LayoutAnimationController controller = new LayoutAnimationController(exit,
                0.17f);
        // Reverse order starts with the last row, and each next row is delayed by 0.17 of the
        // animation's duration.
        controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
        return controller;

    }

    /**
     * Back always opens MainActivity and finishes. The event is still passed to super, which may
     * also handle it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //@desc 跳转到第一个界面
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Caches a row's child views in the view's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView size;
        CheckBox checkBox;
    }

    /**
     * Reads processes directly, so it must only be created after the scan has assigned a non-null
     * list.
     */
    private class ProcessAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return processes.size();
        }

        @Override
        public Object getItem(int position) {
            return processes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final AppMemoryItem item = processes.get(position);
            View view;
            final ViewHolder holder;
            // A recycled view already carries its ViewHolder in its tag. A new one is inflated and
            // tagged once.
            if (convertView != null) {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            } else {
                view = View.inflate(getApplicationContext(),
                        R.layout.item_process_freeable, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) view.findViewById(R.id.iv_process_icon);
                holder.name = (TextView) view.findViewById(R.id.tv_item_process_name);
                holder.size = (TextView) view.findViewById(R.id.tv_item_process_size);
                holder.checkBox = (CheckBox) view.findViewById(R.id.cb_process);
                view.setTag(holder);
            }
            holder.icon.setImageDrawable(item.getAppIcon());

            String name = item.getAppName();
            // Names longer than 16 characters are cut to their first 16, with no ellipsis added.
            if (name.length() > 16)
                name = item.getAppName().substring(0, 16);
            holder.name.setText(name);

            holder.size.setText(Formatter.formatFileSize(
                    getApplicationContext(), item.getMemSize()));

            // The check state is reset from the item every time, because a recycled row may still
            // show the previous item's state.
            if (item.isChecked())
                holder.checkBox.setChecked(true);
            else
                holder.checkBox.setChecked(false);

            // A new listener replaces the old one on each bind, so a recycled checkbox toggles the
            // item now shown. Each toggle updates both the item and the button total.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (item.isChecked()) {
                        holder.checkBox.setChecked(false);
                        item.setChecked(false);
                        updateCleanButton();
                    } else {
                        holder.checkBox.setChecked(true);
                        item.setChecked(true);
                        updateCleanButton();
                    }
                }
            });

            return view;
        }

    }

}
