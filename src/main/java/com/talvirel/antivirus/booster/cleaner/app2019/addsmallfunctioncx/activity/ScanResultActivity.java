/*
 * Result screen after a scan, with a banner ad, a full-scan button and menu actions. The int extra
 * "clean_scan" equal to 21 switches the title and texts to the cleaning variant. In that variant,
 * leaving through the home item or any key also starts MainActivity. The full-scan button and menu
 * entry open NewFullScanActivity and close this screen. The manual-scan entry lets the user pick a
 * file, resolves it to a path in onActivityResult and passes it to MnualActivity.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bestgo.adsplugin.ads.AdsManager;
import com.talvirel.antivirus.booster.cleaner.app2019.MainActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.activity.NewFullScanActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.ads.AdHelper;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.activity.MnualActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.api.UriPathResolver;
import com.talvirel.antivirus.booster.cleaner.app2019.base.UnLockActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.common.AntiVirusApplication;

import java.io.File;

public class ScanResultActivity extends UnLockActivity {

    /**
     * These fields are package-private because the generated binder assigns them directly. They
     * stay null until ButterKnife.bind runs in onCreate.
     */
    @Bind(R.id.tv_scan_small)
    TextView mTvScanSmall;
    @Bind(R.id.tv_scan_big)
    TextView mTvScanBig;
    @Bind(R.id.contentLayout)
    View mContent;
    @Bind(R.id.scan_finish_layout)
    View mScanFinishLayout;
    @Bind(R.id.adView)
    FrameLayout mAdLayout;


    @Bind(R.id.bt_full_scan)
    Button mFullScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);
        // Must come after setContentView, because binding looks the views up in the inflated
        // layout; every field use below depends on it.
        ButterKnife.bind(this);
        AdsManager.getInstance( AntiVirusApplication.instance ).setAdMode(0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // A missing extra reads as 1, which takes the default branch with the app name as title.
        if ( getIntent().getIntExtra( "clean_scan" ,1) == 21){
            toolbar.setTitle(R.string.scan_clean);
            mTvScanBig.setText(R.string.scan_secure_cl);
            mTvScanSmall.setText(R.string.scan_secure_desc_cl);
        }else{
            toolbar.setTitle(R.string.app_name);
        }
        // Installing the toolbar as the action bar makes the up arrow enabled below arrive as
        // android.R.id.home in onOptionsItemSelected.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        AdsManager.getInstance( getApplicationContext() ).loadAds();

        mFullScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScanResultActivity.this,NewFullScanActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, not only at creation, with mAdLayout as the container.
        AdHelper.showBannerAd(mAdLayout, "扫描结束", 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.scan_result_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                // In the clean variant MainActivity is started first. The finish calls that follow
                // close this screen in both cases.
                if ( getIntent().getIntExtra( "clean_scan" ,1) == 21){
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }
                finish();
                break;
            case R.id.full_scan:
                startActivity(new Intent(this, NewFullScanActivity.class));
                finish();
                break;
            case R.id.manual_scan:
                // Accepts any content type; request code 1000 is matched again in
                // onActivityResult.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), 1000);
                break;
        }

        // Returns false for every item, after the branches above have already acted.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The URI of the selected file
        if (requestCode == 1000) {
            // A cancelled pick or a result without data is ignored.
            if (resultCode == RESULT_OK && data != null) {
                final Uri uri = data.getData();
                // Get the File path from the Uri
                String path;
                // From API 19 the URI is resolved through UriPathResolver; earlier versions use
                // the URI's path part directly.
                if (Build.VERSION.SDK_INT >= 19) {
                    path = UriPathResolver.getPath(this, uri);
                } else {
                    path = uri.getPath();
                }
                // Only a non-null path that names an existing file starts a manual scan; otherwise
                // nothing happens.
                if (path != null) {
                    File file = new File(path);
                    if (file != null && file.exists()) {
                        openManualScan(path);
                    }
                }
            }
        }
    }

    /**
     * Passes the chosen file path under the "path" extra and leaves this screen open.
     */
    private void openManualScan(String path) {
        Intent intent = new Intent(this, MnualActivity.class);
        intent.putExtra("path", path);
        startActivity(intent);
    }

    // Any key press leaves this screen
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same branch as the home item: the clean variant returns to MainActivity before this
        // screen closes.
        if ( getIntent().getIntExtra( "clean_scan" ,1) == 21){
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        finish();
        return super.onKeyDown(keyCode, event);
    }
}
