package com.talvirel.antivirus.booster.cleaner.app2019.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the privacy and photo-vault screens.
 */
public class LockActivity extends AppCompatActivity {
}
