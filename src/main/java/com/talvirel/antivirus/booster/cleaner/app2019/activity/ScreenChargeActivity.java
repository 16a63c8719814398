/*
 * Full-screen charging display kept current by one receiver: time ticks refresh the clock, battery
 * changes refresh level and state, and losing the charger closes the screen. The receiver is
 * registered in onCreate after the views are found and unregistered in onDestroy.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.common.BaseActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.util.DateUtils;

/**
 * The charging lock screen: time, battery level and charging state. It closes when the charger
 * is pulled.
 */
public class ScreenChargeActivity extends BaseActivity {

    private TextView timeView;
    private TextView levelView;
    private TextView stateView;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                timeView.setText(DateUtils.formatTime(System.currentTimeMillis()));
                return;
            }
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            // Only charging and full count as plugged in; any other status, including a missing
            // extra read as 0, finishes the screen.
            if (status != BatteryManager.BATTERY_STATUS_CHARGING && status != BatteryManager.BATTERY_STATUS_FULL) {
                finish();
                return;
            }
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // The level is scaled to a percentage, e.g. level 45 with scale 50 gives 45 * 100 / 50
            // = 90%. A zero or negative scale falls back to 100, so the division is never by zero.
            levelView.setText(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / (scale > 0 ? scale : 100) + "%");
            stateView.setText(status == BatteryManager.BATTERY_STATUS_FULL ? R.string.battery_full : R.string.battery_charging);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_screen_charge);
        timeView = (TextView) findViewById(R.id.tv_charge_time);
        levelView = (TextView) findViewById(R.id.tv_charge_level);
        stateView = (TextView) findViewById(R.id.tv_charge_state);
        // ACTION_TIME_TICK arrives only once a minute, so the clock is set here to show the time
        // before the first tick.
        timeView.setText(DateUtils.formatTime(System.currentTimeMillis()));
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state at
        // once and the level shows without waiting for a change.
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
}
