/*
 * A dialog-style screen that shows a fixed message saying no scan has been run. Close just
 * finishes it. OK opens the main screen with the scan screen on top, flags the scan intent as
 * coming from the dialog, records an analytics event and then finishes.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.antivirus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talvirel.antivirus.booster.cleaner.app2019.MainActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.base.UnLockActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.util.EventTracker;

public class NoScanDialogActivity extends UnLockActivity{

    @Bind(R.id.tv_ok)
    TextView mTvOk;
    @Bind(R.id.iv_close)
    ImageView mIvClose;
    @Bind(R.id.tv_message)
    TextView mTvMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_scan_layout);

        // Binding must follow setContentView, because the generated binder looks the views up in
        // the inflated layout.
        ButterKnife.bind(this);

        mTvMessage.setText(R.string.no_scan_message);

        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(NoScanDialogActivity.this, MainActivity.class);
                Intent scanIntent = new Intent(NoScanDialogActivity.this, MD5Activity.class);
                scanIntent.putExtra("from_dialog", true);
                // The array forms a back stack with the last intent on top, so pressing back on
                // the scan screen returns to MainActivity instead of closing the app.
                startActivities(new Intent[]{mainIntent, scanIntent});
                EventTracker.getInstance(getApplicationContext()).sendEvent("长时间没杀毒弹窗", "点击", "OK");
                finish();
            }
        });
    }
}
