/*
 * A PreferenceActivity subclass whose onCreate only calls the superclass, adding no behavior of
 * its own.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.base;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class UnLockPreferActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
