/*
 * Two sources feed the screen: the sticky ACTION_BATTERY_CHANGED broadcast gives level and charge
 * state, and the "adMode_data" JSON in default shared preferences gives the mode. The custom mode
 * counts as in force only while that saved object is marked applied. The default-mode button
 * clears the mark and sets BatterySettings.defaultModeActive. showMode runs after every change and
 * on return from the custom-mode editor, and the receiver registered in onCreate is unregistered
 * in onDestroy.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.batterysaver.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.base.UnLockActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.batterysaver.data.AdvanceModeData;
import com.talvirel.antivirus.booster.cleaner.app2019.batterysaver.data.BatterySettings;

/**
 * The battery screen: level and charging state from the battery broadcast, the saver mode in
 * force, and the ways to apply the default mode, edit and apply the custom mode, and open the
 * battery settings.
 */
public class BatteryMainActivity extends UnLockActivity {

    private static final int REQUEST_CUSTOM_MODE = 1;

    private TextView levelView;
    private TextView stateView;
    private TextView modeView;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showBattery(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_main);
        levelView = (TextView) findViewById(R.id.tv_battery_level);
        stateView = (TextView) findViewById(R.id.tv_battery_state);
        modeView = (TextView) findViewById(R.id.tv_battery_mode);
        findViewById(R.id.bt_default_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static flag is set even when no custom mode is saved.
                BatterySettings.defaultModeActive = true;
                AdvanceModeData mode = savedMode();
                if (mode != null) {
                    mode.setModeApplied(false);
                    // The object is written back whole with only the applied mark changed, so the
                    // custom settings stay for a later apply.
                    PreferenceManager.getDefaultSharedPreferences(BatteryMainActivity.this).edit()
                            .putString("adMode_data", new Gson().toJson(mode)).commit();
                }
                showMode();
            }
        });
        findViewById(R.id.bt_custom_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code lets onActivityResult know it should refresh the mode line.
                startActivityForResult(new Intent(BatteryMainActivity.this, BT_Advance_Customized_Mode.class),
                        REQUEST_CUSTOM_MODE);
            }
        });
        findViewById(R.id.bt_battery_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BatteryMainActivity.this, BatterySettingActivity.class));
            }
        });
        showMode();
        // Registering for the sticky battery broadcast returns its last intent at once, so the
        // screen fills now instead of waiting for the next change. The result can be null, and
        // showBattery ignores it then.
        showBattery(registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
    }

    private void showBattery(Intent battery) {
        if (battery == null) {
            return;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // The level is scaled to a percent: level 45 with scale 50 shows 90. A scale of 0 or less
        // shows the raw level.
        levelView.setText(getString(R.string.battery_level, scale > 0 ? level * 100 / scale : level));
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // A full battery counts as charging.
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        stateView.setText(charging ? R.string.battery_charging : R.string.battery_discharging);
    }

    /** The custom mode the editor saved, or null when none was. */
    private AdvanceModeData savedMode() {
        // With nothing saved the string is "" and Gson gives null, which callers treat as no
        // custom mode.
        return new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString("adMode_data", ""),
                AdvanceModeData.class);
    }

    /** The custom mode is in force while the saved one is marked applied. */
    private void showMode() {
        AdvanceModeData mode = savedMode();
        modeView.setText(mode != null && mode.isModeApplied() ? R.string.battery_mode_custom : R.string.battery_mode_default);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CUSTOM_MODE) {
            // Refreshed whatever the result code, so any saved change shows.
            showMode();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; without it the receiver would keep the destroyed
        // activity.
        unregisterReceiver(batteryReceiver);
    }
}
