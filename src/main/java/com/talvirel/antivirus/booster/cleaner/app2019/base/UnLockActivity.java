/*
 * A base activity that logs a page-open event, starts a theme download on creation, and pauses or
 * resumes the shared ad manager in step with its own lifecycle.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.bestgo.adsplugin.ads.AdsManager;
import com.talvirel.antivirus.booster.cleaner.app2019.theme.ThemeDownloader;
import com.talvirel.antivirus.booster.cleaner.app2019.util.EventTracker;

public class UnLockActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSimpleName reports the concrete subclass, so each screen is tracked under its own
        // name.
        EventTracker.track(getClass().getSimpleName(), "页面开启");
        ThemeDownloader.download();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returning true reports every menu item as handled, though only the home item finishes
        // the activity.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The application context is passed so the singleton does not hold on to this activity.
        AdsManager.getInstance(getApplicationContext()).pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdsManager.getInstance(getApplicationContext()).resume();
    }
}
