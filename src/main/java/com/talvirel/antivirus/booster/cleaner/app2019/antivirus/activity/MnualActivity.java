/*
 * Scans one file, named by the "path" intent extra, by its MD5 hash and lists each engine's
 * verdict. A worker thread hashes the file and posts code 123 to the main-thread handler, which
 * queries AntiVirusManager by hash; the handler then reacts to numbered codes, uploading the file
 * when no result exists, retrying a failed upload, polling again after a pause, and finally
 * filling the list or showing an error, not-found or parse-error state. The handler is handed to
 * each AntiVirusManager call. The cancelled flag and the scanRun counter keep late posts from
 * sleeping threads away from a stopped or restarted scan.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.antivirus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.StringRes;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.AntiVirusManager;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.Md5Util;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.entity.PostFileResponse;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.entity.Scans;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.entity.VirusResponse;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.api.UriPathResolver;
import com.talvirel.antivirus.booster.cleaner.app2019.base.UnLockActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.clean.memory.view.ProgressBarCircularIndeterminate;
import com.talvirel.antivirus.booster.cleaner.app2019.util.EventTracker;
import com.talvirel.antivirus.booster.cleaner.app2019.view.NumberProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnClickListener so the single onClick below serves the four buttons that initUi
 * registers.
 */
public class MnualActivity extends UnLockActivity implements View.OnClickListener {
    /**
     * Built from filePath in onCreate; it is the file that gets hashed, uploaded and, on request,
     * deleted.
     */
    private File file;

    private String filePath;
    @Bind(R.id.bt_back)
    Button mBtBack;
    @Bind(R.id.bt_try_again)
    Button mBtTryAgain;
    @Bind(R.id.tv_file)
    TextView mTvFile;
    @Bind(R.id.tv_state)
    TextView mTvState;
    @Bind(R.id.tv_tip)
    TextView mTvTip;
    @Bind(R.id.lv)
    ListView mLv;
    @Bind(R.id.tv_safe)
    TextView mTvSafe;
    @Bind(R.id.bt_cancel)
    Button mBtCancel;
    @Bind(R.id.bt_delete)
    Button mBtDelete;
    @Bind(R.id.fl_bottom)
    LinearLayout mFlBottom;
    @Bind(R.id.npb)
    NumberProgressBar mNpb;
    @Bind(R.id.pbci)
    ProgressBarCircularIndeterminate mPbci;
    private PostFileResponse postFileResponse;
    private VirusResponse virusResponse;
    /**
     * Counts uploads in the current run: code 456 raises it before each upload and startScan sets
     * it back to 0.
     */
    private int retryCount = 0;
    /**
     * Refilled by showResults on each answer; the adapter is given this same list, not a copy.
     */
    private List<ScanItem> scanItems = new ArrayList<>();
    private ScanResultAdapter adapter;
    /**
     * Written by the hashing thread before it posts 123, and read when 123 is handled.
     */
    private String fileMd5;
    /**
     * Set by codes 410, 710, 500 and 800, and by onDestroy. While it is true, codes 123, 400, 456, 600, 900 and 700
     * do nothing, so messages still posted by sleeping worker threads are dropped. Only startScan
     * clears it.
     */
    private boolean cancelled = false;
    /**
     * Counts scan runs; a worker thread started in an earlier run posts nothing.
     */
    private volatile int scanRun = 0;

    /**
     * Created during field initialization on the main thread, so handleMessage runs there and may
     * touch views; the worker threads below only post codes to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 123: // MD5 ready, query the scan result by hash
                    if (!cancelled) {
                        // This also runs for each re-query after a partial result, so the engine
                        // list is hidden until the next answer arrives.
                        mTvState.setText(String.format(getString(R.string.file_state), getString(R.string.file_scan)));
                        mTvTip.setText(getString(R.string.upload_check_waiting));
                        showCancelButton();
                        mLv.setVisibility(View.GONE);
                        AntiVirusManager.scanByHash(getApplicationContext(), handler, fileMd5, mNpb);
                    }
                    break;
                case 400: // upload failed, retry up to twice
                    if (!cancelled) {
                        // Example: the first upload from a code-0 answer leaves retryCount at 1,
                        // so a failure schedules one more upload (count 2); a second failure fails
                        // 2 < 2 and shows the error.
                        if (retryCount < 2) {
                            // The run number is captured now; if startScan runs during the
                            // one-second sleep, scanRun no longer matches and this thread posts
                            // nothing.
                            final int run = scanRun;
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    SystemClock.sleep(1000);
                                    EventTracker.getInstance(getApplicationContext()).track("文件扫描界面", "Handle", "文件上传失败---再尝试");
                                    if (run == scanRun) {
                                        handler.sendEmptyMessage(456);
                                    }
                                }
                            }.start();

                        } else {
                            EventTracker.getInstance(getApplicationContext()).track("文件扫描界面", "Handle", "文件上传失败---取消");
                            showErrorState(R.string.upload_it_fail);
                        }
                    }
                    break;
                case 456: // upload the file for scanning
                    if (!cancelled) {
                        // Raised before the upload, so the count includes the attempt being made
                        // now.
                        retryCount++;
                        mNpb.setProgress(0);
                        AntiVirusManager.uploadFileForScan(handler, file, mNpb);
                        mTvState.setText(String.format(getString(R.string.file_state), getString(R.string.file_upload)));
                        mTvTip.setText(getString(R.string.upload_check_waiting));
                        showCancelButton();
                        mLv.setVisibility(View.GONE);
                    }
                    break;
                case 600: // upload succeeded, query the result again later
                    if (!cancelled) {
                        EventTracker.getInstance(getApplicationContext()).track("文件扫描界面", "Handle", "文件上传成功");
                        // Stops at 99: the bar reaches 100 only when showResults shows the final
                        // list.
                        mNpb.setProgress(99);
                        mTvState.setText(String.format(getString(R.string.file_state), getString(R.string.scan_file)));
                        postFileResponse = (PostFileResponse) msg.obj;
                        final int run = scanRun;
                        // Waits two seconds off the main thread before asking by hash again,
                        // giving the uploaded file time to be scanned.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                SystemClock.sleep(2000);
                                if (run == scanRun) {
                                    sendEmptyMessage(123);
                                }
                            }
                        }.start();
                    }
                    break;

                case 900: // scan result received
                    if (!cancelled) {
                        virusResponse = (VirusResponse) msg.obj;
                        // A missing response is treated as a failed query; the return has the same
                        // effect as the break.
                        if (virusResponse == null) {
                            sendEmptyMessage(700);
                            return;
                        }
                        // Response codes other than 0, -1, 1 and 3 leave the screen as it is.
                        switch (virusResponse.getResponse_code()) {
                            case 0: // no result yet, upload the file
                                mNpb.setProgress(1);
                                EventTracker.getInstance(getApplicationContext()).track("文件扫描界面", "Handle", "文件获取结果成功---没有结果(post文件)");
                                handler.sendEmptyMessage(456);
                                break;
                            case -1:
                                sendEmptyMessage(700);
                                break;
                            case 1: // scan complete
                                mNpb.setProgress(99);
                                // showResults reads this flag to decide between polling again and
                                // showing the final list.
                                partiallyScanned = false;
                                showResults();
                                EventTracker.getInstance(getApplicationContext()).track("文件扫描界面", "Handle", "文件获取结果成功---已完成");
                                break;
                            case 3: // scan partly complete
                                mNpb.setProgress(99);
                                partiallyScanned = true;
                                showResults();
                                EventTracker.getInstance(getApplicationContext()).track("文件扫描界面", "Handle", "文件获取结果成功---部分完成");
                                break;
                        }
                    }
                    break;

                case 700: // getting the result failed
                    if (!cancelled) {
                        EventTracker.getInstance(getApplicationContext()).track("文件扫描界面", "Handle", "文件获取结果失败---取消");
                        showErrorState(R.string.scan_it_fail);
                    }
                    break;
                case 410: // 文件不存在
                    EventTracker.getInstance(getApplicationContext()).track("文件扫描界面", "Handle", "文件不存在");
                    // Set so that any 123 or 900 still on its way afterwards is dropped.
                    cancelled = true;
                    showNotFoundState(R.string.file_no_find);
                    break;
                case 710: // 值不正确
                    EventTracker.getInstance(getApplicationContext()).track("文件扫描界面", "Handle", "值不正确");
                    cancelled = true;
                    showParseError(R.string.file_no_pars);
                    break;
                case 500:
                case 800: // scan cancelled; msg.obj tells whether to finish or start again
                    // Unlike the codes above, 500 and 800 do not check cancelled, so they act even
                    // after an earlier stop; the error state is drawn before msg.obj is looked at.
                    showErrorState(R.string.cancel_antivirus);
                    // A value other than "finish" or "again", null included, neither finishes nor
                    // restarts, leaving the cancelled error state shown.
                    String param = (String) msg.obj;
                    cancelled = true;
                    EventTracker.getInstance(getApplicationContext()).track("文件扫描界面", "Handle", "扫描取消");
                    if ("finish".equals(param)) {
                        finish();
                    } else if ("again".equals(param)) {
                        // Restarting clears cancelled and raises scanRun, so the new run's posts
                        // are handled and the old run's sleeping threads post nothing.
                        startScan();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts a fresh run: clears per-run state, raises scanRun (say 1 to 2) so threads still
     * holding 1 stay silent, resets the screen and hashes the file again.
     */
    private void startScan() {
        hashStarted = false;
        // Cleared before the new hash thread starts, so its 123 is not dropped.
        cancelled = false;
        scanRun++;
        retryCount = 0;
        initUi();
        if (!hashStarted) {
            hashStarted = true;
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        // The hash is stored before code 123 is sent, so the handler reads the
                        // finished value. If hashing throws, 700 shows the failure.
                        fileMd5 = Md5Util.computeFileMd5(file);
                        handler.sendEmptyMessage(123);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(700);
                    }
                }
            }.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must follow setContentView, because it looks the views up in the layout
        // just set.
        setContentView(R.layout.activity_mnual);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);

        }

        Intent intent = getIntent();
        // An empty or missing path, or a file that does not exist, ends the screen with
        // RESULT_CANCELED.
        filePath = intent.getStringExtra("path");
        file = new File(filePath);
        if (TextUtils.isEmpty(filePath) || file == null || !file.exists()) {
            setResult(RESULT_CANCELED);
            finish();

        }

        initUi();
        EventTracker.getInstance(getApplicationContext()).page("屏幕浏览", "手动杀毒界面");

    }

    /**
     * Each of the three button helpers sets all four buttons: here back and delete show, try again
     * and cancel hide.
     */
    private void showFinishedButtons() {
        mBtBack.setVisibility(View.VISIBLE);
        mBtTryAgain.setVisibility(View.GONE);
        mBtCancel.setVisibility(View.GONE);
        mBtDelete.setVisibility(View.VISIBLE);
    }

    /**
     * Offered after a failure or cancel: back and try again show, cancel and delete hide.
     */
    private void showRetryButtons() {
        mBtBack.setVisibility(View.VISIBLE);
        mBtTryAgain.setVisibility(View.VISIBLE);
        mBtCancel.setVisibility(View.GONE);
        mBtDelete.setVisibility(View.GONE);
    }

    /**
     * Shown while work is in progress: only cancel is visible.
     */
    private void showCancelButton() {
        mBtBack.setVisibility(View.GONE);
        mBtTryAgain.setVisibility(View.GONE);
        mBtCancel.setVisibility(View.VISIBLE);
        mBtDelete.setVisibility(View.GONE);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return false;
    }

    /**
     * Puts the screen back into its uploading look, including the normal progress colors, which
     * undo the red left by showErrorState or showParseError on a restart.
     */
    private void initUi() {
        mTvFile.setText(String.format(getString(R.string.file_name), filePath));
        mTvState.setText(String.format(getString(R.string.file_state), "uploading"));
        mTvTip.setText(getString(R.string.upload_check_waiting));
        mTvTip.setVisibility(View.VISIBLE);
        mPbci.setVisibility(View.VISIBLE);
        mNpb.setProgress(0);
        mNpb.setProgressTextColor(getResources().getColor(R.color.pro));
        mNpb.setReachedBarColor(getResources().getColor(R.color.pro));
        mBtCancel.setOnClickListener(this);
        mBtDelete.setOnClickListener(this);
        mBtBack.setOnClickListener(this);
        mBtTryAgain.setOnClickListener(this);
        showCancelButton();
    }

    /**
     * Set once the hash thread has been started, so onStart hashes only on its first call.
     */
    boolean hashStarted = false;

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on the first onStart only, so coming back to the foreground keeps the scan that
        // is running or shown.
        if (!hashStarted) {
            hashStarted = true;
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        fileMd5 = Md5Util.computeFileMd5(file);
                        handler.sendEmptyMessage(123);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(700);
                    }
                }
            }.start();
        }
    }

    /**
     * Button visibility is decided by showRetryButtons, called last: back and try again show,
     * cancel and delete end hidden.
     */
    private void showErrorState(@StringRes int errStringRes) {
        mTvState.setText(String.format(getString(R.string.file_state), getString(errStringRes)));
        mTvTip.setVisibility(View.GONE);
        mLv.setVisibility(View.GONE);
        mPbci.setVisibility(View.GONE);
        mTvSafe.setVisibility(View.GONE);
        mNpb.setReachedBarColor(getResources().getColor(R.color.red));
        mNpb.setProgressTextColor(getResources().getColor(R.color.red));
        mBtDelete.setVisibility(View.VISIBLE);
        mBtCancel.setVisibility(View.GONE);
        showRetryButtons();
        Toast.makeText(this, getString(errStringRes), Toast.LENGTH_SHORT).show();
    }


    /**
     * Delete is shown but disabled, since there is no file to remove; back stays available through
     * showFinishedButtons.
     */
    private void showNotFoundState(@StringRes int errStringRes) {
        mTvState.setText(String.format(getString(R.string.file_state), getString(errStringRes)));
        mTvTip.setVisibility(View.GONE);
        mLv.setVisibility(View.GONE);
        mTvSafe.setVisibility(View.GONE);
        mBtCancel.setVisibility(View.GONE);
        mBtDelete.setVisibility(View.VISIBLE);
        mBtDelete.setEnabled(false);
        showFinishedButtons();
        Toast.makeText(this, getString(errStringRes), Toast.LENGTH_SHORT).show();
    }

    private void showParseError(@StringRes int errStringRes) {
        mTvState.setText(String.format(getString(R.string.file_state), getString(errStringRes)));
        mTvTip.setVisibility(View.GONE);
        mLv.setVisibility(View.GONE);
        mTvSafe.setVisibility(View.GONE);
        mBtCancel.setVisibility(View.GONE);
        mBtDelete.setVisibility(View.VISIBLE);
        showFinishedButtons();
        mNpb.setReachedBarColor(getResources().getColor(R.color.red));
        mNpb.setProgressTextColor(getResources().getColor(R.color.red));
        Toast.makeText(this, getString(errStringRes), Toast.LENGTH_SHORT).show();
    }

    private boolean partiallyScanned = false;

    /**
     * Example: answer code 3 with 0 positives polls again in two seconds; code 3 with 2 positives,
     * or any code-1 answer, shows the list as final with the bar at 100.
     */
    private void showResults() {
        mBtCancel.setEnabled(true);
        HashMap<String, Scans> scans = virusResponse.getScans();
        scanItems.clear();
        // HashMap iteration order is not defined, so engine order in the list may differ between
        // answers.
        for (String key : scans.keySet()) {
            ScanItem scanItem = new ScanItem();
            scanItem.engineName = key;
            scanItem.result = scans.get(key).getResult();
            scanItems.add(scanItem);
        }
        mLv.setVisibility(View.VISIBLE);
        mTvSafe.setVisibility(View.GONE);

        // partial result with nothing found yet: ask again after a pause
        if (!cancelled && partiallyScanned && virusResponse.getPositives() <= 0) {
            final int run = scanRun;
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // Cleared here; the next 900 answer sets it again from its response code.
                    partiallyScanned = false;
                    SystemClock.sleep(2000);
                    if (run == scanRun) {
                        handler.sendEmptyMessage(123);
                    }
                }
            }.start();

        } else {
            mNpb.setProgress(100);
            mTvState.setText(String.format(getResources().getString(R.string.file_state), getString(R.string.scan_end)));
            mTvTip.setVisibility(View.VISIBLE);
            mBtCancel.setVisibility(View.GONE);
            mBtDelete.setVisibility(View.VISIBLE);
            // A new adapter is made for each final result and wraps the shared scanItems list.
            adapter = new ScanResultAdapter(this, scanItems);
            mLv.setAdapter(adapter);
            mPbci.setVisibility(View.GONE);
            showFinishedButtons();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Raising cancelled makes the handler ignore any code posted after this point by a
        // sleeping thread or a pending call.
        partiallyScanned = false;
        // Posts still to come from sleeping threads or pending calls are ignored.
        cancelled = true;
        // Passing null removes every pending message and callback of this handler.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * One list row: an engine's name and its verdict as received in the scans map.
     */
    class ScanItem {
        String engineName;
        String result;
    }


    /**
     * Serves scanItems to the ListView, one row per engine, reusing row views through a
     * ViewHolder.
     */
    public class ScanResultAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        private List<ScanItem> items;

        @Override
        public Object getItem(int position) {
            return getScanItem(position);
        }


        public ScanResultAdapter(Context context, List<ScanItem> items) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }


        @Override
        public int getCount() {
            return items.size();
        }


        public ScanItem getScanItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no ids of their own, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated only when no view is offered for reuse; its holder is stored
            // as the tag so recycled rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_md5_result, parent, false);
                ViewHolder holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            ScanItem scanItem = getScanItem(position);
            ViewHolder holder = (ViewHolder) convertView.getTag();
            bindView(scanItem, holder);

            return convertView;
        }


        private void bindView(ScanItem scanItem, ViewHolder holder) {
            // Concatenating with an empty string turns a null name or result into the text "null"
            // instead of failing.
            holder.nameView.setText("" + scanItem.engineName);
            holder.resultView.setText("" + scanItem.result);
            // Only the exact, case-sensitive text "safe" is shown in black; every other result,
            // null included, is red.
            if ("safe".equals(scanItem.result)) {
                holder.resultView.setTextColor(getResources().getColor(R.color.text_black));
            } else {
                holder.resultView.setTextColor(getResources().getColor(R.color.red));

            }
        }


        protected class ViewHolder {
            private TextView nameView;
            private TextView resultView;

            public ViewHolder(View view) {
                nameView = (TextView) view.findViewById(R.id.tv_name);
                resultView = (TextView) view.findViewById(R.id.tv_result);
            }
        }

    }


    @Override
    public void onClick(View v) {
        // The four ids match the buttons given this listener in initUi.
        switch (v.getId()) {
            case R.id.bt_cancel:
                AntiVirusManager.cancelFileUpload(handler);
                break;
            case R.id.bt_back:
                // The strings "finish" and "again" are the values that codes 500 and 800 check in
                // msg.obj to finish or restart.
                AntiVirusManager.cancelUploadAndNotify(handler, "finish");
                break;
            case R.id.bt_try_again:
                AntiVirusManager.cancelUploadAndNotify(handler, "again");
                break;
            case R.id.bt_delete:
                // The screen closes only when deletion succeeds; on failure a toast is shown and
                // the screen stays.
                if (UriPathResolver.deleteFile(file)) {
                    Toast.makeText(this,getString(R.string.delete_success),Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(this,getString(R.string.delete_fail),Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
