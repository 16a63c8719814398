/*
 * Home screen that wires each feature tile to its screen and may open a scan reminder. onCreate
 * binds every tile through entry, calls ServiceStarter.startAll, then compares the stored last
 * clean time with the clock. start is the way in from code that is not an activity.
 */
package com.talvirel.antivirus.booster.cleaner.app2019;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvirel.antivirus.booster.cleaner.app2019.activity.JunkCleanActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.activity.PhoneAndImageLockActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.activity.ControlResidentNotificationActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.activity.MD5Activity;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.activity.NoScanDialogActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.batterysaver.activity.BatteryMainActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.call.blacker.activity.BlacklistActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.clean.memory.activity.CleanMemoryActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.common.BaseActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.activity.PromptPasswordlockActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.activity.PhotoVaultActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.activity.SettingActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.util.CleanTimePrefs;
import com.talvirel.antivirus.booster.cleaner.app2019.util.ServiceStarter;

/**
 * The home screen: one entry for each feature. When the last app scan is more than two days old
 * it offers one.
 */
public class MainActivity extends BaseActivity {

    /** The span after which a scan is due, as the notification code counts it. */
    private static final long NO_SCAN_SECONDS = 172800;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context such as a service or receiver start it,
     * and FLAG_ACTIVITY_CLEAR_TOP reuses a running home screen and finishes whatever sits above it
     * in the task.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The layout must contain every id bound here, because entry calls setOnClickListener on
        // whatever findViewById returns.
        entry(R.id.main_scan, MD5Activity.class);
        entry(R.id.main_junk, JunkCleanActivity.class);
        entry(R.id.main_boost, CleanMemoryActivity.class);
        entry(R.id.main_battery, BatteryMainActivity.class);
        entry(R.id.main_vault, PhotoVaultActivity.class);
        entry(R.id.main_privacy, PhoneAndImageLockActivity.class);
        entry(R.id.main_call_blocker, BlacklistActivity.class);
        entry(R.id.main_screen_lock, PromptPasswordlockActivity.class);
        entry(R.id.main_notification, ControlResidentNotificationActivity.class);
        entry(R.id.main_settings, SettingActivity.class);
        ServiceStarter.startAll(this);
        // The stored time is subtracted from System.currentTimeMillis, so it is taken as
        // milliseconds, and the seconds are scaled to match: 172800 * 1000 = 172,800,000 ms. A
        // last clean at exactly that age does not open the dialog, since the test is strictly
        // greater.
        if (System.currentTimeMillis() - CleanTimePrefs.getLastCleanTime(this) > NO_SCAN_SECONDS * 1000) {
            startActivity(new Intent(this, NoScanDialogActivity.class));
        }
    }

    /**
     * Each listener captures its own target class, so tiles are independent and adding a feature
     * takes one more entry call.
     */
    private void entry(int id, final Class<?> screen) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }
}
