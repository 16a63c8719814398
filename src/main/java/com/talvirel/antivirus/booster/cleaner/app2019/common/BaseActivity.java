package com.talvirel.antivirus.booster.cleaner.app2019.common;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens that set their own toolbar or header; plain AppCompat behaviour.
 */
public class BaseActivity extends AppCompatActivity {
}
