/*
 * Opens BatteryMainActivity with the int extra "long_dispaly_notication_bt" set to 11 and then
 * finishes, so the battery icon of the resident notification leads to the battery screen without
 * leaving this one in the back stack.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.batterysaver.activity.BatteryMainActivity;

public class TransitionBtActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transition_bt);
        Intent intent = new Intent(TransitionBtActivity.this, BatteryMainActivity.class);
        intent.putExtra("long_dispaly_notication_bt", 11);
        startActivity(intent);
        finish();
    }
}
