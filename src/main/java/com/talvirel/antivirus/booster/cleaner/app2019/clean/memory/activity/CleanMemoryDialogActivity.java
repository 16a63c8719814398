/*
 * A dialog-style activity that shows the memory usage percentage passed in the "memory_value"
 * extra. It offers two ways out: close, or OK, which opens the memory cleaner on top of the main
 * screen and records a tracking event.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.clean.memory.activity;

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

public class CleanMemoryDialogActivity extends UnLockActivity {

    @Bind(R.id.tv_ok)
    TextView mTvOk;
    @Bind(R.id.iv_close)
    ImageView mIvClose;
    @Bind(R.id.tv_message)
    TextView mTvMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_clean_memory);
        ButterKnife.bind(this);

        // The value defaults to 0 when the extra is missing, so the message then shows "0%".
        int memoryUsed = getIntent().getIntExtra("memory_value", 0);

        String memoryUsedRateText = memoryUsed + "%";
        // A value of 72 becomes "72%" and is placed into the clean_memory_message format string.
        String message = String.format(getString(R.string.clean_memory_message), memoryUsedRateText);

        mTvMessage.setText(message);

        // Touches outside the window do not close it, so only the close icon or OK ends the
        // dialog.
        setFinishOnTouchOutside(false);

        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(CleanMemoryDialogActivity.this, MainActivity.class);
                Intent cleanMemoryIntent = new Intent(CleanMemoryDialogActivity.this, CleanMemoryActivity.class);
                cleanMemoryIntent.putExtra("from_dialog", true);
                // Both intents start as one back stack, with CleanMemoryActivity on top and
                // MainActivity beneath it, so pressing back in the cleaner lands on the main
                // screen. The from_dialog extra tells the cleaner where it was opened from.
                startActivities(new Intent[]{mainIntent, cleanMemoryIntent});

                EventTracker.getInstance(getApplicationContext()).trackEvent("解锁屏幕清理内存弹框", "点击", "OK");
                // The dialog finishes after launching so it does not stay under the new screens.
                finish();
            }
        });
    }
}
