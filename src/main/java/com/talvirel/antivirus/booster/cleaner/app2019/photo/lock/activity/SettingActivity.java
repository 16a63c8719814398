/*
 * Shows SettingFragment as the screen's whole content, through the platform fragment manager
 * rather than the support one.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.fragment.SettingFragment;

/**
 * The settings screen: the host of SettingFragment.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment, so adding one here as
        // well would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingFragment()).commit();
        }
    }
}
