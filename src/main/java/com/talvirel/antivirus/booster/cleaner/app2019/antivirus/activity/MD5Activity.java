/*
 * Scans every installed non-system app in turn and shows each app's progress in a list.
 * LoadAppsTask builds one MD5Entity per app off the main thread, then attaches ScanListAdapter and
 * calls startMd5Scan(0). startMd5Scan hashes that app's APK on a worker thread and posts 111, and
 * scanHandler then passes the entity to AntiVirusManager.checkVirusByMd5. The handler treats 200
 * and 100 as the answer for currentIndex: it marks the row, advances the index and starts the next
 * app. After the last app, or on cancel, the infected apps gathered in scanResults go to
 * Main_Scan_Result and the activity finishes.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.antivirus.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.talvirel.antivirus.booster.cleaner.app2019.activity.Main_Scan_Result;
import com.talvirel.antivirus.booster.cleaner.app2019.activity.NewFullScanActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.activity.ScanResultActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.notification.PreferenceHelper;
import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.service.DisplayNoticeService;
import com.talvirel.antivirus.booster.cleaner.app2019.ads.PackageFilter;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.AntiVirusManager;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.Md5Util;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.api.UriPathResolver;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.entity.MD5Entity;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.entity.ScanState;
import com.talvirel.antivirus.booster.cleaner.app2019.base.UnLockActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.clean.memory.view.ProgressBarCircularIndeterminate;
import com.talvirel.antivirus.booster.cleaner.app2019.common.AntiVirusApplication;
import com.talvirel.antivirus.booster.cleaner.app2019.util.ActionBarStyler;
import com.talvirel.antivirus.booster.cleaner.app2019.util.CleanTimePrefs;
import com.talvirel.antivirus.booster.cleaner.app2019.util.DateUtils;
import com.talvirel.antivirus.booster.cleaner.app2019.util.EventTracker;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * currentIndex, cancelled, adapter and scanResults are shared by the handler, startMd5Scan and the
 * click and lifecycle callbacks. All of these run on the main thread; the hashing thread only
 * touches the entity it was given.
 */
public class MD5Activity extends UnLockActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @Bind(R.id.iv_logo)
    ImageView mIvLogo;
    @Bind(R.id.lv)
    public ListView mLv;
    @Bind(R.id.bt_cancel)
    Button mBtCancel;
    @Bind(R.id.iv_scan_line)
    ImageView mIvScanLine;
    @Bind(R.id.rl_top)
    RelativeLayout mRlTop;
    @Bind(R.id.bt_out)
    Button mBtOut;
    @Bind(R.id.bt_full_scan)
    Button mBtFullScan;
    /**
     * Stays null until LoadAppsTask has delivered the app list, which is why the handler and the
     * click code test it first.
     */
    private ScanListAdapter adapter;
    private ObjectAnimator scanAnimator;
    /**
     * Row last opened in MD5ResultActivity. It is removed from the list when that activity returns
     * RESULT_OK under request code 222.
     */
    private MD5Entity selectedEntity;

    /**
     * Index of the entity whose check is in flight. It is set from msg.arg1 on 111 and moves up by
     * one after each answer.
     */
    private int currentIndex = 0;
    /**
     * Set by the cancel button and by onDestroy. The handler reads it before each next step, so
     * the chain ends after the current entity.
     */
    private boolean cancelled = false;
    private LoadAppsTask loadTask;
    /**
     * Becomes true at the first answer with positives; nothing here resets it.
     */
    private boolean foundVirus;
    /**
     * Saved to the JUDGESANRESULT preference on every successful answer. It becomes 112 once an
     * answer has response code 0 or 1, and it stays 112 after that.
     */
    private int judgeResult = 0;
    private int pendingCode = 122;
    private int startCode = 0;
    @Bind(R.id.ll_scan_result)
    LinearLayout mLlScanResult;
    @Bind(R.id.fl_bottom)
    FrameLayout mFlBottom;
    /**
     * Holds the infected apps that PackageFilter.isKnownApp does not recognise, in scan order.
     */
    private List<MD5Entity> scanResults = new ArrayList<>();

    /**
     * Built on the main thread, so every message is handled there and may touch views. The message
     * codes are: 111 submits the hashed entity at arg1, 200 and 100 record the answer for
     * currentIndex, and 300 ends the scan.
     */
    private Handler scanHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 111) {// 开始扫描
                currentIndex = msg.arg1;
                // Because && binds tighter, this reads as (adapter set and index equals count) or
                // cancelled. Stopping here only halts the animation; it does not open the result
                // screen.
                if (adapter != null && currentIndex == adapter.getCount() || cancelled) { // 列表为空 取消 扫描结束
                    stopScanAnimation();
                } else if (adapter != null){
                    adapter.notifyDataSetChanged();
                    // checkVirusByMd5 receives this handler and the entity whose MD5 the hashing
                    // thread has just set.
                    AntiVirusManager.checkVirusByMd5(MD5Activity.this, this, adapter.getEntity(currentIndex));
                    EventTracker.getInstance(getApplicationContext()).trackEvent("APK扫描界面", "点击", "请求扫描");
                }
            } else if (msg.what == 200 || msg.what == 100) {
                //收到扫描结果 并且已经开始扫描
                //如果结果为空,代表找不到App, 直接跳过
                if (adapter != null && adapter.getEntity(currentIndex) == null) {

                } else {
                    // A network failure, or a success code with no parsed response (扫描错误),
                    // marks the row failed and still moves on to the next entity below.
                    if (adapter != null && (msg.what == 100 || adapter.getEntity(currentIndex).getResponse() == null)) {
                        EventTracker.getInstance(getApplicationContext()).trackEvent("APK扫描界面", "点击", "扫描失败---网络问题");
                        adapter.getEntity(currentIndex).setScanState(ScanState.SCAN_FAIL);
                    } else { // 扫描成功
                        // Saves judgeResult as it stood before this answer. Only the 0 and 1 cases
                        // below raise it to 112.
                        PreferenceHelper.putIntPref("JUDGESANRESULT", MD5Activity.this, judgeResult);
                        String recommend = "扫描成功";
                        if (adapter != null) {
                            // Any positive engine count makes the app infected. A known app still
                            // sets foundVirus but is kept out of scanResults.
                            if (adapter.getEntity(currentIndex).getResponse().getPositives() > 0) {
                                foundVirus = true;
                                recommend = "扫描成功--有毒";

                                MD5Entity infected = adapter.getEntity(currentIndex);
                                String packageName = infected.getApplicationInfo().packageName;
                                if(!PackageFilter.isKnownApp(packageName)) {
                                    scanResults.add(infected);
                                }
                            } else {
                                // Only answers with no positives reach this switch. Codes other
                                // than 0, -1, 1 and 3 keep the plain success label and leave
                                // judgeResult alone.
                                switch (adapter.getEntity(currentIndex).getResponse().getResponse_code()) {
                                    case 0:
                                        recommend = "扫描成功--无毒-没有结果";
                                        judgeResult = 112;
                                        PreferenceHelper.putIntPref("JUDGESANRESULT", MD5Activity.this, judgeResult);
                                        break;
                                    case -1:
                                        recommend = "扫描成功--无毒-出错";
                                        break;
                                    case 1:
                                        recommend = "扫描成功--无毒-已完成";
                                        judgeResult = 112;
                                        PreferenceHelper.putIntPref("JUDGESANRESULT", MD5Activity.this, judgeResult);
                                        break;
                                    case 3:
                                        recommend = "扫描成功--无毒-部分扫描";
                                        break;
                                }
                            }
                            EventTracker.getInstance(getApplicationContext()).trackEvent("APK扫描界面", "点击", recommend);
                            adapter.getEntity(currentIndex).setScanState(ScanState.SCAN_SUCCESS);
                        }

                    }
                    // 更新列表UI
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        // Scrolls three rows ahead so the coming apps stay in view, and falls back
                        // to the current row near the end. Example: with 10 apps and currentIndex
                        // 8, position 11 is past the end, so the list scrolls to 8.
                        int position = currentIndex+3;
                        if (position >= adapter.getCount()) {
                            position = currentIndex;
                        }
                        mLv.smoothScrollToPosition(position);
                        // The index moves up before the end test, so after the last of 10 apps
                        // currentIndex becomes 10 and equals getCount().
                        currentIndex++;
                        if (currentIndex == adapter.getCount() || cancelled){ // 列表为空 取消 扫描结束
                            stopScanAnimation();
                            // An answer arriving after the user left opens nothing.
                            if (!isDestroyed()) {
                                openScanResult();
                            }

                        } else {
                            // The next hash starts only after this answer, so apps are checked
                            // strictly one after another.
                            startMd5Scan(currentIndex);
                        }
                    }

                }
            } else if (msg.what == 300) {// 停止扫描
                // Unlike the end-of-list branch above, this one opens the result screen without
                // checking whether the activity was destroyed.
                EventTracker.getInstance(getApplicationContext()).trackEvent("APK扫描界面", "点击", "扫描取消");
                stopScanAnimation();
                openScanResult();
            }
        }


    };

    private String logTag = MD5Activity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_md5);
        ButterKnife.bind(this);
        // Sets the shared OkHttp client to 3-second timeouts, so a slow check gives up quickly;
        // onDestroy puts back 10 seconds. Any other screen that uses the same client gets these
        // values while this one is alive.
        OkHttpUtils.getInstance().getOkHttpClient().setConnectTimeout(3L,TimeUnit.SECONDS);
        OkHttpUtils.getInstance().getOkHttpClient().setReadTimeout(3L,TimeUnit.SECONDS);
        OkHttpUtils.getInstance().getOkHttpClient().setWriteTimeout(3L,TimeUnit.SECONDS);
        ActionBarStyler.applyBackground(this, this.getResources().getDrawable(R.drawable.actionbar_background));
        // Slot 0 is requested only when it has not already been loaded.
        if (!AdsManager.getInstance(AntiVirusApplication.instance).isAdLoaded(0)){
            AdsManager.getInstance(AntiVirusApplication.instance).loadAd(0);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        startService(new Intent(this, DisplayNoticeService.class));
        PreferenceHelper.putIntPref("Move_One_Open", AntiVirusApplication.appContext, 0);
        mLlScanResult.setVisibility(View.GONE);
        // The list starts disabled while the app list is loading and the scan runs.
        mLv.setEnabled(false);
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        loadTask = new LoadAppsTask(this);

        // Runs on the shared thread pool so it does not wait behind other serial AsyncTasks. If
        // that call throws, execute() is used instead.
        try {
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            loadTask.execute();
            e.printStackTrace();
        }
        CleanTimePrefs.setLastCleanTime(this, DateUtils.formatDateTime(System.currentTimeMillis()));
        mBtCancel.setOnClickListener(this);
        mBtOut.setOnClickListener(this);
        mBtFullScan.setOnClickListener(this);
        mLv.setOnItemClickListener(this);
        CleanTimePrefs.setLastCleanTime(this, DateUtils.formatDateTime(System.currentTimeMillis()));
        // Both the formatted time and the raw milliseconds are stored, so readers can use either
        // one.
        CleanTimePrefs.setLastCleanTimeMillis(this, System.currentTimeMillis());
        AdsManager.getInstance(getApplicationContext()).loadAds();
        EventTracker.getInstance(getApplicationContext()).trackAction("屏幕浏览", "扫描APK界面");
    }

    /**
     * The extra value 11 marks a launch from the notification. The default of 1 records nothing.
     */
    public void handleNotificationIntent() {
        int from = getIntent().getIntExtra("dispaly_notication", 1);
        if (from == 11) {
            EventTracker.getInstance(AntiVirusApplication.appContext).trackAction("两天没有杀毒的通知", "点击");
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.md5_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.manual_scan) {
            // Any file type may be picked. The choice comes back to onActivityResult under request
            // code 333.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), 333);
            return true;
        }
        // The Up arrow opens MainActivity and closes this screen, just as the exit button does.
        if (item.getItemId() == android.R.id.home) {
            Intent upIntent = new Intent(this, MainActivity.class);
            startActivity(upIntent);
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 222 means MD5ResultActivity returned OK for selectedEntity. That row is dropped
        // from the list before ScanResultActivity opens.
        if (requestCode == 222 && resultCode == RESULT_OK) {
            if (selectedEntity != null) {
                if (adapter != null) {
                    adapter.entities.remove(selectedEntity);
                    adapter.notifyDataSetChanged();
                    startActivity(new Intent(this, ScanResultActivity.class));
                }

            }

        } else if (requestCode == 333 && resultCode == RESULT_OK && data != null){
            Uri uri = data.getData();
            String path;
            // From API 19 onward, UriPathResolver turns the picked URI into a file path. Older
            // versions use the URI's path as it is.
            if (Build.VERSION.SDK_INT >= 19){
                path = UriPathResolver.getPath(this, uri);
            } else {
                path = uri.getPath();
            }
            if (path == null) {
                EventTracker.getInstance(getApplicationContext()).trackEvent("APK扫描界面", "点击", "获取文件失败");
                return;
            }
            File manualSelectFile = new File(path);
            // Only a file that exists is handed on to MnualActivity; a missing file is just
            // tracked.
            if (manualSelectFile == null || !manualSelectFile.exists()) {
                EventTracker.getInstance(getApplicationContext()).trackEvent("APK扫描界面", "点击", "获取文件失败");
            } else {
                openManualActivity(path);
                EventTracker.getInstance(getApplicationContext()).trackEvent("APK扫描界面", "点击", "获取文件正确");
            }
        }
    }

    /**
     * Passes the picked file's path as the "path" extra.
     */
    public void openManualActivity(String path) {
        Intent open = new Intent(this, MnualActivity.class);
        open.putExtra("path", path);
        startActivity(open);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cancel:
                // The flag is set first, so the handler ends the chain when the current answer
                // arrives.
                cancelled = true;
                AntiVirusManager.cancelMd5Scan(scanHandler);
                EventTracker.getInstance(getApplicationContext()).trackEvent("APK扫描界面", "点击", "取消");
                break;
            case R.id.bt_out:
                EventTracker.getInstance(getApplicationContext()).trackEvent("APK扫描界面", "点击", "退出");
                Intent intent = new Intent(MD5Activity.this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.bt_full_scan:
                startActivity(new Intent(this, NewFullScanActivity.class));
                EventTracker.getInstance(getApplicationContext()).trackEvent("APK扫描界面", "点击", "全盘扫描");
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getEntity returns null for a row past the end, so a stale position opens nothing.
        if (adapter != null && adapter.getCount() > 0){
            selectedEntity = adapter.getEntity(position);
            if (selectedEntity != null) {
                EventTracker.getInstance(getApplicationContext()).trackEvent("APK扫描界面", "点击", "查看结果");
                Intent resultIntent = new Intent(this, MD5ResultActivity.class);
                resultIntent.putExtra("entity", selectedEntity);
                // Request code 222 brings the outcome back to onActivityResult, which removes this
                // row on RESULT_OK.
                startActivityForResult(resultIntent, 222);
            }
        }
    }


    /**
     * Hashes the APK of the entity at index on a new thread and posts 111 carrying that index. An
     * index past the end stops the animation instead.
     */
    public void startMd5Scan(final int index) {

        // Reads as (adapter set and index in range) or cancelled, because && binds tighter than
        // ||.
        if (adapter != null && adapter.getCount() > index || cancelled) { // 列表为空 扫描结束
            final MD5Entity entity = adapter.getEntity(index);
            if (entity == null) { return; }

            // The whole APK at sourceDir is hashed off the main thread. SCAN_ING is set before
            // posting 111 so the handler's notifyDataSetChanged shows the spinner. If hashing
            // throws, 100 marks this entity failed and the chain moves on.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        String md5 = Md5Util.computeFileMd5(new File(entity.getApplicationInfo().sourceDir));
                        entity.setMD5(md5);
                        entity.setScanState(ScanState.SCAN_ING);
                        Message msg = scanHandler.obtainMessage();
                        msg.what = 111;
                        msg.arg1 = index;
                        System.out.println("setMd5  packagename---------->"+entity.getApplicationInfo().packageName);
                        System.out.println("setMd5  md5---------->"+entity.getMD5());
                        scanHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        scanHandler.sendEmptyMessage(100);
                    }


                }
            }.start();

        } else {
            stopScanAnimation();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Writes 0 under ONKEYDOWN each time the screen starts. onKeyDown writes 110 there when
        // Back is pressed.
        PreferenceHelper.putIntPref("ONKEYDOWN", MD5Activity.this, startCode);
        handleNotificationIntent();
        checkLongNotification();
        // The rotation restarts on every onStart, including when the user returns from another
        // screen; onStop stops it.
        startScanAnimation();
    }

    private void checkLongNotification() {
        if (getIntent().getIntExtra("long_dispaly_notication_md", 1)==11){
            EventTracker.getInstance(AntiVirusApplication.appContext).trackAction("常驻通知栏", "点击掃描");
        }
    }

    /**
     * Any running animator is cancelled first, so only one ever turns the line. The line turns
     * once every 3 seconds around a pivot taken from the md5_line_width and md5_line_height
     * dimensions, and it repeats until stopScanAnimation.
     */
    public void startScanAnimation() {
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
        mIvScanLine.setVisibility(View.VISIBLE);
        mIvScanLine.setPivotX(getResources().getDimension(R.dimen.md5_line_width));
        mIvScanLine.setPivotY(getResources().getDimension(R.dimen.md5_line_height));
        scanAnimator = ObjectAnimator.ofFloat(mIvScanLine, "rotation", 0f, 360f);
        scanAnimator.setDuration(3000L);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE); // 无限重复
        scanAnimator.setRepeatMode(ValueAnimator.RESTART);
        scanAnimator.start();
    }

    /**
     * From API 16 onward, asks KeyguardManager whether a secure lock screen is set. Earlier
     * versions fall back to reflection.
     */
    public static boolean isDeviceSecure(Context context) {
        boolean secure = false;
        if (Build.VERSION.SDK_INT >= 16) {
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            secure = keyguardManager.isKeyguardSecure();
        } else {
            secure = isSecureByReflection(context);
        }
        return secure;
    }

    /**
     * Calls isSecure on the internal LockPatternUtils class through reflection. Any failure, such
     * as a missing class or method, returns false.
     */
    public static boolean isSecureByReflection(Context context) {
        boolean secure = false;
        try {
            Class<?> lockPatternClass = Class.forName("com.android.internal.widget.LockPatternUtils");
            Object lockPatternUtils = lockPatternClass.getConstructor(Context.class).newInstance(context);
            Method isSecureMethod = lockPatternClass.getMethod("isSecure");
            secure = (Boolean) isSecureMethod.invoke(lockPatternUtils);
        }

        catch(Exception ignored) {
        }


        return secure;
    }

    /**
     * Sends only scanResults, so a scan that finds nothing sends an empty list, and then this
     * activity finishes.
     */
    public void openScanResult() {
        Intent intent = new Intent(this, Main_Scan_Result.class);
        // The entities are Parcelable, so the list goes as a Parcelable list.
        intent.putParcelableArrayListExtra("MD5Entities", (ArrayList<MD5Entity>) scanResults);
        startActivity(intent);
        finish();
    }

    /**
     * Only stops the rotation and hides the line. The scan chain keeps going unless cancelled is
     * set.
     */
    public void stopScanAnimation() {
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
        mIvScanLine.setVisibility(View.GONE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopScanAnimation();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().getOkHttpClient().setConnectTimeout(10L,TimeUnit.SECONDS);
        OkHttpUtils.getInstance().getOkHttpClient().setReadTimeout(10L,TimeUnit.SECONDS);
        OkHttpUtils.getInstance().getOkHttpClient().setWriteTimeout(10L,TimeUnit.SECONDS);
        // Setting cancelled ends the chain at the next handler step. Cancelling loadTask means
        // onPostExecute does not run, so a late app list does not start a scan.
        cancelled = true;
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * Shows one row per MD5Entity with the app's icon, label and scan state. Icons load in the
     * background and are cached by package name.
     */
    class ScanListAdapter extends BaseAdapter {

        private List<MD5Entity> entities;
        private Context context;
        private LayoutInflater inflater;
        private LruCache<String, Drawable> iconCache;

        public ScanListAdapter(Context context, List<MD5Entity> entities) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.entities = entities;

            // LruCache counts entries here because sizeOf is not overridden. For example, a 256 MB
            // heap gives 262144 / 4 = 65536 cached icons.
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            final int cacheSize = maxMemory / 4;
            iconCache = new LruCache<String, Drawable>(cacheSize);
        }

        @Override
        public int getCount() {
            return entities.size();
        }

        /**
         * Returns null instead of throwing for a null or empty list, or for a position at or past
         * the end, such as position 5 in a 5-item list.
         */
        public MD5Entity getEntity (int position) {
            if (entities == null || entities.size() == 0 || entities.size() <= position) { return null; }
            return entities.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getEntity(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // A new row gets its ViewHolder stored as the tag; a recycled row reuses that holder.
            if (v == null) {
                v = inflater.inflate(R.layout.item_md5, null);
                v.setTag(new ViewHolder(v));
            }
            bindItem(getEntity(position), (ViewHolder) v.getTag());
            return v;
        }

        /**
         * A null entity leaves a recycled row showing whatever it showed before.
         */
        private void bindItem(final MD5Entity entity, final ViewHolder vh) {
            if (entity == null) { return; }
            final ApplicationInfo appInfo = entity.getApplicationInfo();
            // On a cache hit the icon shows at once. On a miss the launcher icon shows while a
            // task loads the real one.
            Drawable drawable = iconCache.get(appInfo.packageName);
            final Resources res = vh.icon.getResources();

            if (appInfo != null && drawable != null) {
                vh.icon.setImageDrawable(drawable);
                // A load still running for the row's previous app would draw over this icon.
                if (vh.icon.getTag() instanceof AsyncTask) {
                    ((AsyncTask) vh.icon.getTag()).cancel(true);
                }
            } else {
                try {
                    vh.icon.setImageResource(R.mipmap.ic_launcher);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                // The tag holds the task last started for this row. Cancelling it means
                // onPostExecute is skipped, so an older load cannot replace the icon of the row's
                // new app.
                AsyncTask<String, Void, Drawable> iconLoadTask = (AsyncTask<String, Void, Drawable>) vh.icon
                        .getTag();

                if (iconLoadTask != null) {
                    iconLoadTask.cancel(true);
                }

                iconLoadTask = new AsyncTask<String, Void, Drawable>() {

                    @Override
                    protected void onPostExecute(Drawable result) {
                        applyIcon(result);
                    }

                    private Drawable loadIcon(String... names) {
                        if (names.length > 0) {
                            PackageManager pm = context.getPackageManager();
                            try {
                                Drawable drawable = pm.getApplicationIcon(names[0]);
                                if (drawable instanceof BitmapDrawable) {
                                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                                    // An icon larger than 168 in either side is scaled to exactly
                                    // 168 by 168 without keeping its aspect, so 192x144 becomes
                                    // 168x168. Smaller icons are kept as they are.
                                    if (bitmap.getWidth() > 168 || bitmap.getHeight() > 168) { // 如果长或宽大于168 缩小
                                        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 168, 168, true);
                                        drawable = new BitmapDrawable(res, thumb);
                                    }
                                }
                                return drawable;
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                        return null;
                    }

                    @Override
                    protected Drawable doInBackground(String... params) {
                        return loadIcon(params);
                    }

                    // Only a loaded icon is shown and cached, so a failed load is tried again on
                    // the next bind.
                    protected void applyIcon(Drawable result) {
                        if (result != null) {
                            vh.icon.setImageDrawable(result);
                            iconCache.put(appInfo.packageName, result);
                        }

                    }
                };

                vh.icon.setTag(iconLoadTask);

                try {
                    // Uses the same thread pool first and execute() as the fallback, as for
                    // LoadAppsTask.
                    iconLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, appInfo.packageName);
                } catch (Exception e) {
                    iconLoadTask.execute(appInfo.packageName);
                    e.printStackTrace();
                }
            }

            if (appInfo != null) {
                PackageManager pm = context.getPackageManager();
                ScanState scanState = entity.getScanState();

                // SCAN_ING shows the spinner. SCAN_READY and SCAN_FAIL show their fixed icons, and
                // SCAN_SUCCESS picks an icon from the response.
                switch (scanState) {
                    case SCAN_ING :
                        vh.stateIcon.setVisibility(View.GONE);
                        vh.progressBar.setVisibility(View.VISIBLE);
                        vh.progressBar.setRun(true);
                        break;
                    case SCAN_FAIL:
                        vh.stateIcon.setImageResource(R.drawable.ic_scan_fail);
                        vh.progressBar.setVisibility(View.GONE);
                        vh.progressBar.setRun(false);
                        vh.stateIcon.setVisibility(View.VISIBLE);
                        break;
                    case SCAN_READY:
                        vh.progressBar.setVisibility(View.GONE);
                        vh.progressBar.setRun(false);
                        vh.stateIcon.setVisibility(View.VISIBLE);
                        vh.stateIcon.setImageResource(R.drawable.ic_scan_ready);
                        break;
                    case SCAN_SUCCESS:
                        vh.progressBar.setVisibility(View.GONE);
                        vh.progressBar.setRun(false);
                        vh.stateIcon.setVisibility(View.VISIBLE);
                        // Known apps always get the clean mark, which matches their exclusion from
                        // scanResults. A success state with no response shows the fail icon.
                        if (entity.getResponse() != null) {
                            if (PackageFilter.isKnownApp(entity.getApplicationInfo().packageName)) {
                                vh.stateIcon.setImageResource(R.drawable.cb_process_select);
                            } else {
                                if (entity.getResponse().getPositives() > 0) {
                                    vh.stateIcon.setImageResource(R.drawable.ic_antivirus);
                                } else {
                                    vh.stateIcon.setImageResource(R.drawable.cb_process_select);
                                }
                            }
                        } else {
                            vh.stateIcon.setImageResource(R.drawable.ic_scan_fail);
                        }

                        break;
                }

                vh.nameView.setText(pm.getApplicationLabel(appInfo));
            }
        }

        protected class ViewHolder {
            private ImageView icon;
            private TextView nameView;
            private ImageView stateIcon;
            private ProgressBarCircularIndeterminate progressBar;

            public ViewHolder(View v) {
                icon = (ImageView) v.findViewById(R.id.iv_icon);
                nameView = (TextView) v.findViewById(R.id.tv_app_name);
                stateIcon = (ImageView) v.findViewById(R.id.iv_scan_state);
                progressBar = (ProgressBarCircularIndeterminate) v.findViewById(R.id.pb);
            }
        }
    }
    // 获取手机中安装的非系统app
    public List<ApplicationInfo> getInstalledUserApps(Context context) {
        // Keeps only apps without FLAG_SYSTEM. If PackageManager throws, whatever was collected so
        // far is returned, possibly an empty list.
        List<ApplicationInfo> apps = new ArrayList<ApplicationInfo>();

        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                List<ApplicationInfo> appsInfo = pm.getInstalledApplications(0);
                for (ApplicationInfo info : appsInfo) {
                    if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) { //过滤系统软件
                        apps.add(info);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return apps;
    }

    /**
     * Keeps an explicit reference to the activity. onPostExecute runs on the main thread, so the
     * adapter and the list are set up there before the first hash.
     */
    public class LoadAppsTask extends AsyncTask<Void, Void, List<MD5Entity>> {

        private MD5Activity activity;

        public LoadAppsTask(MD5Activity activity) {
            this.activity = activity;
        }

        @Override
        protected List<MD5Entity> doInBackground(Void... params) {
            return loadInstalledApps(params);
        }

        @Override
        protected void onPostExecute(List<MD5Entity> apps) {
            onAppsLoaded(apps);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }



        /**
         * Wraps each user app in a new MD5Entity; an app whose entity setup throws is left out of
         * the list.
         */
        protected List<MD5Entity> loadInstalledApps(Void... params) {
            // 第一步 获取 item 数据
            List<ApplicationInfo> list = activity.getInstalledUserApps(activity);
            List<MD5Entity> entities = new ArrayList<>();
            MD5Entity entity;
            for (ApplicationInfo app : list) {
                try {
                    entity = new MD5Entity();
                    entity.setApplicationInfo(app);
                    entities.add(entity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return entities;

        }

        protected void onAppsLoaded(List<MD5Entity> apps) {

            // Scanning starts at index 0 only after the adapter is attached, because startMd5Scan
            // and the handler both read it.
            activity.adapter = new ScanListAdapter(activity, apps);
            activity.mLv.setAdapter(activity.adapter);
            MD5Activity.this.startMd5Scan(0);  // 开始扫描
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back records 110 and leaves for MainActivity; other keys keep the scan.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PreferenceHelper.putIntPref("ONKEYDOWN", MD5Activity.this, 110);
            startActivity(new Intent(this,MainActivity.class));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
