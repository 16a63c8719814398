/*
 * Shows one switch bound to the "CLICK" int preference and writes every change back at once
 * through PreferenceHelper, so the stored value always follows the switch.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.batterysaver.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.notification.PreferenceHelper;

/**
 * Battery settings: whether the lock screen shows when the screen goes off ("CLICK": 0 shows it,
 * 1 does not).
 */
public class BatterySettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_setting);
        CompoundButton lockScreen = (CompoundButton) findViewById(R.id.sw_lock_screen);
        // Checked only when the stored value is exactly 0, so 1 or any other stored number starts
        // the switch off.
        lockScreen.setChecked(PreferenceHelper.getIntPref("CLICK", this) == 0);
        lockScreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // The write happens on each toggle with no save step: on gives 0 and off gives 1.
                PreferenceHelper.putIntPref("CLICK", BatterySettingActivity.this, checked ? 0 : 1);
            }
        });
    }
}
