/*
 * The unlocked flag is static, so one pass covers every screen that extends this class until
 * relock clears it. Each onResume checks again, so a screen that returns from the lock screen
 * without a pass starts it once more. The receiver lives from onCreate to onDestroy, so it still
 * hears the pass while the lock screen is on top.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.core.LockMonitor;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.activity.LockScreenActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.util.PasswordProvider;

/**
 * Base of the privacy and photo-vault screens: while a password is set, the lock screen asks for
 * it (for this app's own package) before they show, until the app is locked again (lockAll).
 */
public class LockActivity extends AppCompatActivity {

    /**
     * Shared by all instances and kept for the life of the process. It starts false, so the first
     * screen shown asks for the password.
     */
    private static boolean unlocked;

    private final BroadcastReceiver passedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a pass for this app's own package counts; passes for other locked apps are
            // ignored.
            if (getPackageName().equals(intent.getStringExtra(LockMonitor.EXTRA_PACKAGE))) {
                unlocked = true;
            }
        }
    };

    /** The password is asked for again. */
    public static void relock() {
        unlocked = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this).registerReceiver(passedReceiver, new IntentFilter(LockMonitor.ACTION_PASSED));
    }

    @Override
    protected void onResume() {
        super.onResume();
        PasswordProvider passwords = PasswordProvider.getInstance(this);
        if (!unlocked && !(TextUtils.isEmpty(passwords.getGesturePassword()) && TextUtils.isEmpty(passwords.getNumberPassword()))) {
            startActivity(new Intent(this, LockScreenActivity.class).putExtra("locked package name", getPackageName()));
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(passedReceiver);
        super.onDestroy();
    }
}
