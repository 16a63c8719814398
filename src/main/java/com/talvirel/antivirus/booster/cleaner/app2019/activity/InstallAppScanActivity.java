/*
 * Shown for a newly installed package named in the intent data, this screen scans that app and
 * reports a verdict. onCreate reads the package and shows its icon and label. It then hashes the
 * APK on a worker thread and, back on the UI thread, passes the entity and resultHandler to
 * AntiVirusManager.checkVirusByMd5. resultHandler turns result code 100 or 200 into either the OK
 * button or the ignore/uninstall pair, then closes the screen five seconds later. Each button logs
 * an event and then opens the detailed result, dismisses the screen or starts the system
 * uninstall.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talvirel.antivirus.booster.cleaner.app2019.MainActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.AntiVirusManager;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.Md5Util;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.activity.MD5ResultActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.entity.MD5Entity;
import com.talvirel.antivirus.booster.cleaner.app2019.base.UnLockActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.util.EventTracker;

import java.io.File;

public class InstallAppScanActivity extends UnLockActivity implements View.OnClickListener {

    @Bind(R.id.app_icon)
    ImageView mAppIcon;
    @Bind(R.id.app_name)
    TextView mAppName;
    @Bind(R.id.progress)
    ProgressBar mProgress;
    @Bind(R.id.ok_btn)
    Button mOkBtn;
    @Bind(R.id.btn_layout)
    LinearLayout mBtnLayout;
    @Bind(R.id.result_text)
    TextView mResultText;
    @Bind(R.id.rootContainer)
    RelativeLayout rootContainer;
    String packageName;
    /**
     * Filled on the worker thread with the app info and APK hash, then read by the check call, by
     * resultHandler's positive-count test and by the OK button, which passes it on as the "entity"
     * extra.
     */
    MD5Entity scanEntity;
    ApplicationInfo appInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.install_app_scan_layout);
        ButterKnife.bind(this);
        EventTracker.getInstance(this).sendEvent("安装新应用检测页面", "进入");

        // Grows the whole card from nothing to full size around its centre over one second.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        scaleAnimation.setDuration(1000);
        rootContainer.startAnimation(scaleAnimation);
        mOkBtn.setOnClickListener(this);
        // Until a result arrives only the spinner shows; the OK button, the ignore/uninstall row
        // and the result text stay hidden.
        mProgress.setVisibility(View.VISIBLE);
        mOkBtn.setVisibility(View.GONE);
        mBtnLayout.setVisibility(View.GONE);
        mResultText.setVisibility(View.GONE);
        findViewById(R.id.ignore_btn).setOnClickListener(this);
        findViewById(R.id.uninstall_btn).setOnClickListener(this);
        if (getIntent() == null || getIntent().getData() == null) {
            finish();
            return;
        }
        // Data such as "package:com.example.app" becomes "com.example.app".
        packageName = getIntent().getDataString().replace("package:", "");
        if (packageName == null || packageName.length() <= 0) {
            finish();
            return;
        }
        PackageManager pm = getPackageManager();//得到pm对象
        mProgress.setVisibility(View.VISIBLE);
        try {
            // Throws NameNotFoundException when the package is not installed, and the catch below
            // handles that by closing the screen.
            appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            mAppIcon.setImageDrawable(pm.getApplicationIcon(packageName));
            mAppName.setText(pm.getApplicationLabel(appInfo));
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    scanEntity = new MD5Entity();
                    scanEntity.setApplicationInfo(appInfo);
                    // The whole APK at sourceDir is hashed off the UI thread, and the check is
                    // posted back with runOnUiThread only after scanEntity holds both the app info
                    // and the hash.
                    scanEntity.setMD5(Md5Util.computeFileMd5(new File(appInfo.sourceDir)));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                           AntiVirusManager.checkVirusByMd5(InstallAppScanActivity.this,resultHandler,scanEntity);
                        }
                    });
                }
            }.start();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ok_btn:{
                finish();
                EventTracker.getInstance(this).sendEvent("安装新应用检测页面", "点击ok");
                // MainActivity is started first so that MD5ResultActivity opens on top of it,
                // carrying the scanned entity as its "entity" extra.
                startActivity(new Intent(this,MainActivity.class));
                Intent intent = new Intent(this, MD5ResultActivity.class);
                intent.putExtra("entity",scanEntity);
                startActivity(intent);
                break;
            }
            case R.id.ignore_btn:{
                finish();
                EventTracker.getInstance(this).sendEvent("安装新应用检测页面", "点击ignore");
            }break;
            case R.id.uninstall_btn:{
                EventTracker.getInstance(this).sendEvent("安装新应用检测页面", "点击uninstall");
                Uri packageURI = Uri.parse("package:" + packageName);
                // ACTION_DELETE with a package: URI asks the system to uninstall that package, and
                // this screen closes right after launching it.
                Intent uninstall = new Intent(Intent.ACTION_DELETE, packageURI);
                startActivity(uninstall);
                finish();
            }break;
        }
    }
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mProgress.setVisibility(View.GONE);
            mResultText.setVisibility(View.VISIBLE);
            // Both result codes end by posting code 10000 after 5000 ms, which closes the screen
            // unless it is already finishing. For example, a clean result at t=0 shows the OK
            // button and the screen closes on its own at t=5 s.
            switch (msg.what) {
                case 100:{
                    mOkBtn.setVisibility(View.VISIBLE);
                    mResultText.setText(R.string.scan_it_fail);
                    resultHandler.sendEmptyMessageDelayed(10000,5000);
                }break;
                case 200:{
                    // A positive count above zero shows the ignore/uninstall row with the warning
                    // text, and zero shows OK with the safe message. With no entity or no
                    // response, neither appears and only the result text is visible.
                    if (scanEntity != null && scanEntity.getResponse() != null) {
                        if (scanEntity.getResponse().getPositives() > 0) {
                            //安全警告
                            mBtnLayout.setVisibility(View.VISIBLE);
                            mResultText.setText(R.string.app_scan_safe_security);
                        } else {
                            mOkBtn.setVisibility(View.VISIBLE);
                            mResultText.setText(R.string.app_scan_safe_message);
                        }
                    }
                    resultHandler.sendEmptyMessageDelayed(10000,5000);
                }break;
                case 10000:{
                    if (!isFinishing())
                        finish();
                }break;
            }
        }
    };
}
