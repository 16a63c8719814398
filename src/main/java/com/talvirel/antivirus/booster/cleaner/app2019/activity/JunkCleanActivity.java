/*
 * Runs one junk scan-and-clean session on screen. onCreate builds four CleanItemView categories
 * that share one JunkScanner and starts the scan. It registers a listener whose callbacks only
 * post messages to uiHandler, which then updates the item list, size counter and wave level. If
 * the scan finds nothing, the finish screen appears directly. Otherwise the clean button deletes
 * items on a worker thread while counter, wave and item exit animations play. The counter's end
 * starts a chain of scale, check-mark, result-text and bottom-panel animations that ends by
 * showing ads and the recommendation card.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.activity;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bestgo.adsplugin.ads.AdsManager;
import com.talvirel.antivirus.booster.cleaner.app2019.AppConfig;
import com.talvirel.antivirus.booster.cleaner.app2019.MainActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.ads.AdHelper;
import com.talvirel.antivirus.booster.cleaner.app2019.ads.AppLauncher;
import com.talvirel.antivirus.booster.cleaner.app2019.batterysaver.data.BatteryThresholds;
import com.talvirel.antivirus.booster.cleaner.app2019.bean.junk.CacheJunk;
import com.talvirel.antivirus.booster.cleaner.app2019.bean.junk.ResidualJunk;
import com.talvirel.antivirus.booster.cleaner.app2019.bean.junk.ThumbnailJunk;
import com.talvirel.antivirus.booster.cleaner.app2019.clean.memory.view.WaveAnimator;
import com.talvirel.antivirus.booster.cleaner.app2019.clean.memory.view.WaveView;
import com.talvirel.antivirus.booster.cleaner.app2019.common.AntiVirusApplication;
import com.talvirel.antivirus.booster.cleaner.app2019.common.BaseActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.util.DateUtils;
import com.talvirel.antivirus.booster.cleaner.app2019.util.ConfigPrefs;
import com.talvirel.antivirus.booster.cleaner.app2019.util.DensityUtils;
import com.talvirel.antivirus.booster.cleaner.app2019.util.EventTracker;
import com.talvirel.antivirus.booster.cleaner.app2019.junk.JunkApkView;
import com.talvirel.antivirus.booster.cleaner.app2019.junk.JunkScanner;
import com.talvirel.antivirus.booster.cleaner.app2019.junk.SizeFormatter;
import com.talvirel.antivirus.booster.cleaner.app2019.view.cleanview.CheckView;
import com.talvirel.antivirus.booster.cleaner.app2019.view.cleanview.CleanItemView;
import com.talvirel.antivirus.booster.cleaner.app2019.view.cleanview.countview.CounterView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Clicks on the four buttons go through the single onClick below, while the recommendation card's
 * click is wired by the ButterKnife binder.
 */
public class JunkCleanActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the categories in display order: cache, thumbnails, residual, APK. addItemViews,
     * refreshItems, the clean loop and onScanFinished all walk this same list.
     */
    private List<CleanItemView> junkItems;

    private RelativeLayout toolLayout;
    private RelativeLayout junkHeaderLayout;
    private WaveView waveView;
    private CounterView sizeCounter;
    private TextView sizeUnitText;
    private TextView scanDirText;
    private ScrollView itemScrollView;
    private LinearLayout itemContainer;


    private Button cleanButton;
    private Button cleanCompleteButton;
    private Button stopScanButton;

    private JunkScanner junkScanner;
    private WaveAnimator waveAnimator;
    private DecimalFormat sizeFormat;

    /**
     * Set by onStopped and checked by onProgress; once true, progress callbacks post no more
     * messages.
     */
    private volatile boolean scanStopped = false;
    /**
     * Message codes dispatched by uiHandler; only MSG_WAVE_UPDATE carries data, the wave level in
     * arg1.
     */
    private final int MSG_PROGRESS = 0;
    private final int MSG_SCAN_FINISHED = 1;
    private final int MSG_WAVE_UPDATE = 2;
    /**
     * Total size in bytes at which the wave next rises. It starts at 1 MB and triples each time it
     * is crossed: 1, 3, 9, 27 MB and so on.
     */
    private long waveThresholdBytes = 1 * 1024 * 1024;

    /**
     * Accumulates each item's selected size when cleaning starts.
     */
    private long selectedJunkSize;
    /**
     * Built with the no-argument constructor during construction, so it handles messages on the
     * thread that creates the activity. Every view update triggered by scanner callbacks passes
     * through here.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            switch (message.what) {
                case MSG_PROGRESS:
                    onScanProgress();
                    break;
                case MSG_WAVE_UPDATE:
                    updateWaveProgress(message);
                    break;
                case MSG_SCAN_FINISHED:
                    onScanFinished();
                    break;
                default:
                    break;
            }
        }
    };
    private int progressStep = 0;
    private RelativeLayout contentLayout;
    private LinearLayout finishLayout;
    private RelativeLayout headerLayout;

    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_titile_main)
    TextView tvTitileMain;
    @Bind(R.id.rl_tool)
    RelativeLayout rlTool;
    @Bind(R.id.tv_clean_size)
    CounterView tvCleanSize;
    @Bind(R.id.tv_clean_size_type)
    TextView tvCleanSizeType;
    @Bind(R.id.flyt_cleanable_size)
    RelativeLayout flytCleanableSize;
    @Bind(R.id.tv_scan_dir)
    TextView tvScanDir;
    @Bind(R.id.rlyt_clean_junk_size_header)
    RelativeLayout rlytCleanJunkSizeHeader;
    @Bind(R.id.rlyt_clean_junk_header)
    RelativeLayout rlytCleanJunkHeader;
    @Bind(R.id.llyt_clean_item)
    LinearLayout llytCleanItem;
    @Bind(R.id.sv_clean_item)
    ScrollView svCleanItem;
    @Bind(R.id.fl_junk_content_part)
    FrameLayout flJunkContentPart;
    @Bind(R.id.ll_content)
    LinearLayout llContent;
    @Bind(R.id.btn_junk_clean)
    Button btnJunkClean;
    @Bind(R.id.btn_junk_clean_comp)
    Button btnJunkCleanComp;
    @Bind(R.id.btn_junk_scan_stop)
    Button btnJunkScanStop;
    @Bind(R.id.rlBtnBg)
    RelativeLayout rlBtnBg;
    @Bind(R.id.rl_content)
    RelativeLayout rlContent;
    @Bind(R.id.tv_clean_finish_size2)
    TextView tvCleanFinishSize2;
    @Bind(R.id.tv_clean_finish_size)
    TextView tvCleanFinishSize;
    @Bind(R.id.ll_custom_dialog)
    LinearLayout llCustomDialog;
    @Bind(R.id.iv_clean_finish_cir)
    ImageView ivCleanFinishCir;
    @Bind(R.id.iv_clean_finish_ok)
    ImageView ivCleanFinishOk;
    @Bind(R.id.check_view)
    CheckView checkView;
    @Bind(R.id.ll_clean_bootom_finish_new)
    LinearLayout llCleanBootomFinishNew;
    @Bind(R.id.fl_junk_finish)
    LinearLayout flJunkFinish;
    @Bind(R.id.fl_google_mar10)
    FrameLayout flGoogleMar10;
    @Bind(R.id.wv_clean)
    WaveView wvClean;
    @Bind(R.id.cv_recomment_superclean)
    CardView cvRecommentSuperclean;
    @Bind(R.id.ll_cf_topcolor)
    LinearLayout llCfTopcolor;
    private View rootView;

    public static int screenWidth;
    public static int screenHeight;
    public static float screenDensity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_junknew);
        ButterKnife.bind(this);
        // Requests the full-screen ad for index 0 as soon as the screen opens; showBottomResult
        // later shows a full-screen ad with the same index.
        AdsManager.getInstance(AntiVirusApplication.instance).loadFullAd(0);
        initStatusBar();
        readScreenMetrics();
        bindViews();
        initJunkItems();
        setClickListeners();
        addItemViews();
        initScanCallbacks();
    }

    /**
     * 初始化标题栏颜色
     */
    private void initStatusBar() {
        Window window = getWindow();
        // 设置状态栏设为透明色
        window.addFlags(WindowManager.LayoutParams
                .FLAG_TRANSLUCENT_STATUS);
        // Takes the first child of the content frame, which is the root of the layout set in
        // onCreate, so this must run after setContentView.
        ViewGroup decorViewGroup = (ViewGroup) window.findViewById(android.R.id.content);
        rootView =
                decorViewGroup.getChildAt(0);
        if (rootView != null) {
            rootView.setFitsSystemWindows(true);
        }
        // The root gets a solid color here; showBottomResult later replaces it with the action bar
        // drawable.
        rootView.setBackgroundColor(Color.parseColor("#ff6f00"));
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Runs on uiHandler for each MSG_PROGRESS: shows the path the scanner reports, then refreshes
     * every item and the size texts.
     */
    private void onScanProgress() {
        String scanningDir = junkScanner.getScanningPath();

        scanDirText.setText(getResources().getString(R.string.scanning_file) + scanningDir);
        refreshItems();
        updateSizeTexts();
    }

    /**
     * Runs on uiHandler for MSG_SCAN_FINISHED. The stop button is hidden and every item is told
     * the scan has finished before the totals are shown.
     */
    private void onScanFinished() {

        stopScanButton.setVisibility(View.GONE);
        scanDirText.setText(R.string.junk_scan_comp);

        for (CleanItemView junkItem : junkItems) {
            junkItem.onScanFinished();
        }

        updateSizeTexts();
        // A zero total skips the clean step entirely: the finish screen plays at once and the
        // complete button, which leads back, replaces the clean button.
        if (junkScanner.getTotalSize() == 0) {
            // Today's date as an int is compared with the day stored by BatteryThresholds. The ad
            // is requested again only when that day has passed and no full-screen ad for index 0
            // is loaded.
            if (DateUtils.getTodayAsInt() > BatteryThresholds.getStoredDay(this.getApplicationContext()) &&
                    !AdsManager.getInstance(this.getApplicationContext()).isFullAdLoaded(0)) {
                AdsManager.getInstance(this.getApplicationContext()).loadFullAd(0);
            }
            showFinishLayout();
            cleanButton.setVisibility(View.GONE);
            cleanCompleteButton.setVisibility(View.VISIBLE);
        } else {
            cleanButton.setVisibility(View.VISIBLE);
            cleanButton.setBackgroundResource(R.drawable.button_shape);
        }
    }

    /**
     * Swaps the scan content for the finish layout and starts the result animation chain. It is
     * reached either from onScanFinished with nothing to clean or when the size counter ends.
     */
    private void showFinishLayout() {
        contentLayout.setVisibility(View.GONE);
        finishLayout.setVisibility(View.VISIBLE);
        headerLayout.setBackgroundResource(R.drawable.actionbar_background);
        playFinishAnimation();
    }

    private void playFinishAnimation() {

        // The 0.5 pivots keep the growth centered on each view, and fill-after keeps the final
        // scale once the animation stops.
        ScaleAnimation downSAnimation = new ScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f, //动画起始时 X,Y上的伸缩尺寸
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        downSAnimation.setFillAfter(true);
        downSAnimation.setDuration(AppConfig.intervalSeconds);
        // One animation instance drives both views, so they grow in step and the single listener
        // below fires once for both.
        ivCleanFinishOk.startAnimation(downSAnimation);
        tvCleanFinishSize.startAnimation(downSAnimation);
        downSAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The check mark starts only after the scale ends, and its end listener continues
                // the chain in playCheckAnimation.
                checkView.startCheck();
                checkView.setEndListener(new CheckView.CheckViewEndListener() {
                    @Override
                    public void onEnd() {
                        playCheckAnimation();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Moves the check mark up and left while scaling it with a resource animation. At the same
     * time it shrinks the first result text to nothing and grows the second in its place. The end
     * of the second text's animation starts showBottomResult.
     */
    private void playCheckAnimation() {
        AnimationSet animationSet;
        Animation scaleAnimation;
        TranslateAnimation translateAnimation;

        // dp offsets are converted to pixels so the move covers the same physical distance at any
        // screen density.
        int translateX = DensityUtils.dpToPx(AntiVirusApplication.instance, 110);
        int translateY = DensityUtils.dpToPx(AntiVirusApplication.instance, 130);

        int translateXX = DensityUtils.dpToPx(AntiVirusApplication.instance, 140);
        translateAnimation = new TranslateAnimation(
                0, -translateX,
                0, -translateY);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(AppConfig.intervalSeconds);
        translateAnimation.setInterpolator(new LinearInterpolator());

        scaleAnimation = AnimationUtils.loadAnimation(
                AntiVirusApplication.instance, R.anim.balloonscale3);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        scaleAnimation.setDuration(AppConfig.intervalSeconds);
        // Passing false lets each child keep its own interpolator, while the set's duration is
        // pushed down to both children.
        animationSet = new AnimationSet(false);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(AppConfig.intervalSeconds);
        checkView.startAnimation(animationSet);

        // Shrinks the first result text to zero around its center and holds it there, leaving the
        // second text as the only visible result.
        ScaleAnimation downSAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, //动画起始时 X,Y上的伸缩尺寸
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        downSAnimation.setFillAfter(true);
        downSAnimation.setDuration(AppConfig.intervalSeconds);
        tvCleanFinishSize.startAnimation(downSAnimation);

        // The second text is made visible before its animation starts so the growth is drawn.
        tvCleanFinishSize2.setVisibility(View.VISIBLE);
        ScaleAnimation scaleAnimation1 = new ScaleAnimation(0.2f, 0.9f, 0.2f, 0.9f, //动画起始时 X,Y上的伸缩尺寸
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation1.setFillAfter(true);
        scaleAnimation1.setDuration(AppConfig.intervalSeconds);
        tvCleanFinishSize2.startAnimation(scaleAnimation1);
        scaleAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showBottomResult();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Final stage: records when this result was shown, logs an analytics event, and slides the
     * bottom panel up into view.
     */
    private void showBottomResult() {
        // Stored under a fixed preference key as milliseconds since the epoch.
        ConfigPrefs.putLongWithContext(this, "junkclean_click_time", System.currentTimeMillis());

        EventTracker.getInstance(getApplicationContext()).logEvent("清理界面", "扫描结束弹出结果页面");
        llCleanBootomFinishNew.setVisibility(View.VISIBLE);
        // Only the Y offset changes: the panel starts 620 dp below its layout position and moves
        // to 170 dp below it.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
                DensityUtils.dpToPx(AntiVirusApplication.instance, 620),
                DensityUtils.dpToPx(AntiVirusApplication.instance, 170));
        translateAnimation.setDuration(AppConfig.intervalSeconds);
        translateAnimation.setInterpolator(new LinearInterpolator());
        llCleanBootomFinishNew.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // After the panel arrives, the top strip and root background switch to the action
                // bar drawable. Then the banner goes into flGoogleMar10 and the full-screen ad is
                // shown. The card's visibility is left to AppLauncher, which checks the
                // "isRecommend_superclean" key.
                llCfTopcolor.setBackgroundResource(R.drawable.actionbar_background);
                rootView.setBackgroundResource(R.drawable.actionbar_background);

                AdHelper.showBannerAd(flGoogleMar10, "JUNK_CLEAN", 0);
                AdHelper
                        .showFullScreenAd(
                                "junkclean全屏", 0);
                AppLauncher.setVisibleIfEnabled(cvRecommentSuperclean, "isRecommend_superclean");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    /**
     * Handles the clean button. It disables the button so another tap cannot start a second run,
     * collapses any open details and sums the selected sizes. It then deletes on a worker thread
     * and starts the UI animations at once.
     */
    private void startCleanJunk() {
        cleanButton.setEnabled(false);
        cleanButton.setBackgroundResource(R.mipmap.release_complete_bg);
        // Hide all item details
        for (CleanItemView junkItem : junkItems) {
            // Open details are collapsed and their arrow reset so each item is a single row before
            // the items slide out.
            if (junkItem.detailsLayout.isExpanded()) {
                junkItem.detailsLayout.collapse();
                junkItem.arrowIcon.setImageResource(R.mipmap.junk_details_open);
            }
        }

        for (CleanItemView junkItem : junkItems) {
            selectedJunkSize += junkItem.getSelectedSize();
        }

        // Deletion runs off the UI thread, and the animations below start without waiting for it,
        // so nothing on screen marks when deleting actually ends.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // currentThreadTimeMillis measures this worker thread's CPU time rather than wall
                // time, so the logged duration leaves out time spent waiting.
                long time = SystemClock.currentThreadTimeMillis();
                Log.w("MyFotoLog", "开始删除文件");
                for (CleanItemView junkItem : junkItems) {
                    junkItem.clean();
                }
                Log.w("MyFotoLog", "删除文件耗时" + (SystemClock.currentThreadTimeMillis() - time));
            }
        }.start();
        startCleanAnimations();
    }

    /**
     * All three animations start together; only the counter's finish listener moves on to the
     * finish screen.
     */
    private void startCleanAnimations() {
        // Play counter animation
        startSizeCounter();

        // Play wave animation
        startWaveAnimation();

        // Play item exit animations
        animateItemsOut();
    }

    /**
     * Walks children from last to first; with the delays from animateItemOut, the last item leaves
     * first.
     */
    private void animateItemsOut() {
        for (int i = itemContainer.getChildCount() - 1; i >= 0; i--) {
            View child = itemContainer.getChildAt(i);
            animateItemOut(child, i);
        }
    }

    /**
     * Slides the view left by its own width over 500 ms. The delay is (childCount − i) × 250 ms,
     * so with four items index 3 waits 250 ms and index 0 waits 1000 ms.
     */
    private void animateItemOut(View view, int i) {
        ObjectAnimator translation = ObjectAnimator
                .ofFloat(view, "translationX", 0, -view.getWidth());
        translation.setDuration(500);
        translation.setStartDelay((itemContainer.getChildCount() - i) * 250);
        translation.start();
    }

    /**
     * Drains the wave from its current level to 0 over 1250 ms and hides the wave when done.
     */
    private void startWaveAnimation() {
        float startValue = waveAnimator.getProgress();

        waveAnimator.setStartProgress(startValue);
        waveAnimator.setEndProgress(0f);
        waveAnimator.setDuration(1250);
        waveAnimator.setAnimationListener(new WaveAnimator.WaveAnimationListener() {
            @Override
            public void onAnimationEnd() {
                waveView.setShowWave(false);
            }
        });
        waveAnimator.start();
    }

    /**
     * Counts the displayed size down to zero. Its finish listener crossfades the header color, may
     * request the full-screen ad under the same date rule as onScanFinished, and shows the finish
     * layout.
     */
    private void startSizeCounter() {
        long junkSize = junkScanner.getTotalSize();
        sizeCounter.setAutoStart(false);
        sizeCounter.setOnTextFinishChange(new CounterView.CounterTextFinishListener() {
            @Override
            public void onTextFinish() {
                // fade out header background
                ColorDrawable junkHeaderColor = new ColorDrawable(getResources()
                        .getColor(R.color.junk_clean_bg));
                crossfadeBackground(junkHeaderLayout, junkHeaderColor);
                if (DateUtils.getTodayAsInt() > BatteryThresholds.getStoredDay(getApplicationContext()) &&
                        !AdsManager.getInstance(getApplicationContext()).isFullAdLoaded(0)) {
                    AdsManager.getInstance(getApplicationContext()).loadFullAd(0);
                }
                showFinishLayout();

            }
        });

        // The counter works on the formatted number, not bytes. The step is a 27th of the start
        // value, rounded half-up to two decimals and negated: a start of 54.0 gives −2.00, so 27
        // such steps bring it to 0.
        float startValue = SizeFormatter.getSizeValue(junkSize);
        sizeCounter.setStartValue(startValue);
        sizeCounter.setEndValue(0f);
        BigDecimal incrementDecimal = new BigDecimal(startValue / 27);
        float incrementValue = -incrementDecimal.setScale(2, BigDecimal.ROUND_HALF_UP)
                .floatValue();
        sizeCounter.setIncrement(incrementValue);
        sizeCounter.setTimeInterval(50);
        sizeCounter.start();
    }

    /**
     * Fades from the view's current background to newDrawable over 500 ms; a view with no
     * background is left unchanged.
     */
    private void crossfadeBackground(View view, Drawable newDrawable) {
        Drawable currentBgDrawable = view.getBackground();
        if (currentBgDrawable != null) {
            TransitionDrawable transitionDrawable = new TransitionDrawable(
                    new Drawable[]{currentBgDrawable, newDrawable});
            view.setBackgroundDrawable(transitionDrawable);
            transitionDrawable.startTransition(500);
        }
    }

    int cleanStep = 0;

    /**
     * Runs on uiHandler for MSG_WAVE_UPDATE. arg1 is a percentage in steps of 10, so 30 animates
     * the wave from its current level to 0.3 over one second.
     */
    private void updateWaveProgress(Message message) {
        float startValue = waveAnimator.getProgress();
        waveAnimator.setStartProgress(startValue);
        waveAnimator.setEndProgress(0.01f * message.arg1);
        waveAnimator.setDuration(1000);
        waveAnimator.start();
    }

    private void refreshItems() {
        for (int i = 0; i < junkItems.size(); i++) {
            CleanItemView junkView = junkItems.get(i);
            junkView.refresh();
        }
    }

    /**
     * Splits the formatted total into number and unit. Every ASCII letter goes to the unit and the
     * rest stays as the number, so a string such as "12.5MB" becomes "12.5" and "MB".
     */
    private void updateSizeTexts() {
        String sizeStr = SizeFormatter.formatSize(junkScanner.getTotalSize());
        char[] sizeChars = sizeStr.toCharArray();

        StringBuilder unitBuilder = new StringBuilder();

        for (char sizeChar : sizeChars) {
            if (('a' <= sizeChar && sizeChar <= 'z') || ('A' <= sizeChar
                    && sizeChar <= 'Z')) {
                unitBuilder.append(sizeChar);
            }
        }
        String unit = unitBuilder.toString();
        sizeUnitText.setText(unit);

        String size = sizeStr.replaceAll("[a-zA-Z]", "");
        sizeCounter.setText(size);
        // Both result texts get the same sentence; playCheckAnimation later swaps the first for
        // the second on screen.
        tvCleanFinishSize.setText(getString(R.string.cleaned) + " " + size + " " + unit + " " + getString(R.string.files));
        tvCleanFinishSize2.setText(getString(R.string.cleaned) + " " + size + " " + unit + " " + getString(R.string.files));
    }

    /**
     * Shows the item list, starts the scan and registers the listener. The listener methods only
     * post messages, leaving all view work to uiHandler.
     */
    private void initScanCallbacks() {
        // Start scanning
        itemScrollView.setVisibility(View.VISIBLE);
       junkScanner.startScan();
        waveAnimator = new WaveAnimator(waveView);

        junkScanner.setScanListener(new JunkScanner.ScanListener() {
            @Override
            public void onProgress() {
                if (!scanStopped) {
                    // ready allows only one wave update to be pending. It is cleared before the
                    // check and restored when the total has not crossed the threshold, in which
                    // case nothing is sent.
                    if (waveAnimator.ready) {
                        waveAnimator.setReady(false);
                        long junkSize = junkScanner.getTotalSize();
                        Message message = Message.obtain(uiHandler, MSG_WAVE_UPDATE);
                        // With a 9 MB threshold, computeUnitIndex(9) returns 2, so arg1 is 20 and
                        // the threshold becomes 27 MB. The level is capped at 70.
                        if (junkSize > waveThresholdBytes) {
                            int unitIndex = computeUnitIndex(waveThresholdBytes / 1024 / 1024);
                            message.arg1 = (unitIndex > 7 ? 7 : unitIndex) * 10;
                            waveThresholdBytes *= 3;
                            message.sendToTarget();
                        } else {
                            waveAnimator.setReady(true);
                        }
                    }
                    // A progress message is posted on every callback while not stopped, whether or
                    // not a wave update was sent.
                    Message.obtain(uiHandler, MSG_PROGRESS).sendToTarget();
                }
            }

            @Override
            public void onStopped() {
                // Only the first stop is forwarded; later stop and progress callbacks are ignored.
                if (!scanStopped) {
                    scanStopped = true;
                    // Send updates while stopping scan
                    Message.obtain(uiHandler, MSG_PROGRESS).sendToTarget();
                }
            }

            @Override
            public void onFinished() {
                // Pending progress and wave messages are dropped first so none of them runs after
                // the finish handling.
                uiHandler.removeCallbacksAndMessages(null);
                Message.obtain(uiHandler, MSG_SCAN_FINISHED).sendToTarget();
            }
        });
    }

    /**
     * Adds each item's view in list order, so the on-screen order follows initJunkItems.
     */
    private void addItemViews() {
        for (int i = 0; i < junkItems.size(); i++) {
            itemContainer.addView(junkItems.get(i).itemView);
        }
    }

    private void setClickListeners() {
        cleanButton.setOnClickListener(this);
        cleanCompleteButton.setOnClickListener(this);
        stopScanButton.setOnClickListener(this);
        toolLayout.setOnClickListener(this);
    }

    /**
     * All four items receive the same JunkScanner, so they all read from the one scan that
     * initScanCallbacks starts.
     */
    private void initJunkItems() {
        junkScanner = new JunkScanner(this);

        junkItems = new ArrayList<CleanItemView>();

        CacheJunk junkCache = new CacheJunk(getBaseContext(), junkScanner);
        junkItems.add(junkCache);
        ThumbnailJunk junkThumbnails = new ThumbnailJunk(getBaseContext(), junkScanner);
        junkItems.add(junkThumbnails);
        ResidualJunk junkResidual = new ResidualJunk(getBaseContext(), junkScanner);
        junkItems.add(junkResidual);
        JunkApkView junkApk = new JunkApkView(getBaseContext(), junkScanner);
        junkItems.add(junkApk);

        sizeFormat = new DecimalFormat();
        sizeFormat.applyPattern("0.00");
    }

    /**
     * Looks up views by id into the private fields the rest of the class uses; headerLayout and
     * toolLayout both refer to the rl_tool view. The finish layout starts hidden until
     * showFinishLayout.
     */
    private void bindViews() {
        toolLayout = (RelativeLayout) findViewById(R.id.rl_tool);
        junkHeaderLayout = (RelativeLayout) findViewById(R.id.rlyt_clean_junk_header);
        waveView = (WaveView) findViewById(R.id.wv_clean);
        sizeCounter = (CounterView) findViewById(R.id.tv_clean_size);
        sizeUnitText = (TextView) findViewById(R.id.tv_clean_size_type);
        scanDirText = (TextView) findViewById(R.id.tv_scan_dir);
        itemScrollView = (ScrollView) findViewById(R.id.sv_clean_item);
        itemContainer = (LinearLayout) findViewById(R.id.llyt_clean_item);

        cleanButton = (Button) findViewById(R.id.btn_junk_clean);
        cleanCompleteButton = (Button) findViewById(R.id.btn_junk_clean_comp);
        stopScanButton = (Button) findViewById(R.id.btn_junk_scan_stop);

        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        finishLayout = (LinearLayout) findViewById(R.id.fl_junk_finish);
        headerLayout = (RelativeLayout) findViewById(R.id.rl_tool);

        finishLayout.setVisibility(View.GONE);
    }

    /**
     * Stores the display size and density in static fields, which every instance shares and each
     * new screen overwrites.
     */
    private void readScreenMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        screenDensity = displayMetrics.density;
    }

    /**
     * Counts how many times size can be divided by 3 while the quotient stays above 1, then adds
     * one. 1 and 3 give 1, 9 gives 2, 27 gives 3 and 81 gives 4.
     */
    private int computeUnitIndex(long size) {
        int sizeUnitIndex = 0;
        while (size / 3 > 1) {
            sizeUnitIndex++;
            size /= 3;
        }
        return sizeUnitIndex + 1;
    }

    /**
     * Asks the scanner to stop; the stop button stays visible until onScanFinished hides it.
     */
    private void stopScan() {
        junkScanner.stopScan();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id for the four views registered in setClickListeners; both
        // back-style actions go through onBackPressed.
        switch (view.getId()) {
            case R.id.btn_junk_clean:
                startCleanJunk();
                EventTracker.getInstance(this).logEvent("垃圾文件清理界面", "清理");
                break;
            case R.id.btn_junk_clean_comp:
                onBackPressed();
                EventTracker.getInstance(this).logEvent("垃圾文件清理界面", "返回");
                break;
            case R.id.btn_junk_scan_stop:
                stopScan();
                EventTracker.getInstance(this).logEvent("垃圾文件清理界面", "停止扫描");
                break;
            case R.id.rl_tool:
                onBackPressed();
                EventTracker.getInstance(this).logEvent("垃圾文件清理界面", "返回");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the scanner when the screen is destroyed so scanning does not continue for this
        // activity.
        junkScanner.stopScan();
        // Sets the transition animations used as this screen goes away.
        this.overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    @OnClick(R.id.cv_recomment_superclean)
    public void onViewClicked() {
        AppLauncher.openApp(AppLauncher.packageForCode(1));
        ConfigPrefs.putBoolean("isRecommend_superclean", false);
    }

    @Override
    public void onBackPressed() {
        MainActivity.start(this);
    }
}
