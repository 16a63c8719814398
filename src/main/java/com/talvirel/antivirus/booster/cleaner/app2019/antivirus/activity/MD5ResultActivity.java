/*
 * Result screen for one scanned app, filled once in onCreate from the MD5Entity in the intent. The
 * header comes from its ApplicationInfo, and the verdict and one row per engine come from its
 * VirusResponse. The uninstall button starts the system delete flow for that package.
 * onActivityResult then checks whether the package is gone, and only then answers RESULT_OK and
 * finishes, so the caller can drop the app from its list.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.antivirus.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.ads.AppLauncher;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.entity.MD5Entity;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.entity.Scans;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.entity.VirusResponse;
import com.talvirel.antivirus.booster.cleaner.app2019.base.UnLockActivity;

import java.util.Map;

/**
 * The report of one scanned app (the "entity" extra): its verdict, each engine's result, and
 * uninstall. It answers RESULT_OK once the app has been removed.
 */
public class MD5ResultActivity extends UnLockActivity {

    private static final int REQUEST_UNINSTALL = 1;

    private ApplicationInfo appInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_md5_result);
        // The entity extra is required; the next line reads from it with no null check.
        MD5Entity entity = getIntent().getParcelableExtra("entity");
        appInfo = entity.getApplicationInfo();
        PackageManager pm = getPackageManager();
        ((ImageView) findViewById(R.id.iv_icon)).setImageDrawable(pm.getApplicationIcon(appInfo));
        ((TextView) findViewById(R.id.tv_app_name)).setText(pm.getApplicationLabel(appInfo));

        VirusResponse response = entity.getResponse();
        TextView verdict = (TextView) findViewById(R.id.tv_verdict);
        // The checks run in this order. No response means the lookup failed. Any positive marks
        // the app infected, e.g. 3 flagging engines put 3 into the infected text. A response code
        // of 0 with no positives means the hash is unknown, and anything else shows as safe.
        if (response == null) {
            verdict.setText(R.string.scan_it_fail);
        } else if (response.getPositives() > 0) {
            verdict.setText(getString(R.string.verdict_infected, response.getPositives()));
            verdict.setTextColor(getResources().getColor(R.color.red));
        } else if (response.getResponse_code() == 0) {
            verdict.setText(R.string.verdict_unknown);
        } else {
            verdict.setText(R.string.all_safe);
        }
        LinearLayout engines = (LinearLayout) findViewById(R.id.ll_engines);
        // Engine rows are added only when scans exists; the map is a HashMap, so the row order is
        // not fixed.
        if (response != null && response.getScans() != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            for (Map.Entry<String, Scans> scan : response.getScans().entrySet()) {
                View row = inflater.inflate(R.layout.item_md5_result, engines, false);
                ((TextView) row.findViewById(R.id.tv_name)).setText(scan.getKey());
                TextView result = (TextView) row.findViewById(R.id.tv_result);
                result.setText(scan.getValue().getResult());
                result.setTextColor(getResources().getColor(
                        "safe".equals(scan.getValue().getResult()) ? R.color.text_black : R.color.red));
                engines.addView(row);
            }
        }

        findViewById(R.id.bt_uninstall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + appInfo.packageName));
                // EXTRA_RETURN_RESULT asks the uninstaller to report back, so onActivityResult is
                // called when the flow ends.
                intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                startActivityForResult(intent, REQUEST_UNINSTALL);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The outcome is judged by whether the package is still installed, not by resultCode, so a
        // cancelled dialog leaves this screen open with no result set.
        if (requestCode == REQUEST_UNINSTALL && !AppLauncher.isInstalled(this, appInfo.packageName)) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
