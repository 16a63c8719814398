/*
 * Prompts the user to set up a password lock. The button logs an event, opens SetPasswordActivity
 * and closes this screen. Up and any key press take a separate dismiss path: they store two int
 * preferences, log, start DetectorService and finish. Views are injected by ButterKnife, so the
 * binding must happen after setContentView and before anything touches the fields.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.notification.PreferenceHelper;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.service.DetectorService;
import com.talvirel.antivirus.booster.cleaner.app2019.util.EventTracker;

public class PromptPasswordlockActivity extends AppCompatActivity implements View.OnClickListener {
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.appBarLayout)
    AppBarLayout mAppBarLayout;
    @Bind(R.id.bt_bepair)
    Button mBtBepair;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prompt_passwordlock);
        // Binding must come after setContentView, because setupToolbar and setupButton dereference
        // the bound fields right after.
        ButterKnife.bind(this);
        setupToolbar();
        setupButton();
    }

    private void setupToolbar() {
        mToolbar.setTitle(R.string.app_name);
        // Enabling home-as-up makes the toolbar's arrow arrive as android.R.id.home in
        // onOptionsItemSelected.
        setSupportActionBar(mToolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
        }
    }

    private void setupButton() {
        mBtBepair.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_bepair:
                EventTracker.getInstance(this).sendEvent("提示设置密码锁界面", "点击", "进入设置密码锁界面");
                // Finishing after the start means returning from SetPasswordActivity does not come
                // back to this prompt.
                startActivity(new Intent(this, SetPasswordActivity.class));
                finish();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up runs the same dismiss steps as onKeyDown: it stores 112 and 111, logs, starts
        // DetectorService and finishes. Keep the two paths matching.
        if (item.getItemId() == android.R.id.home) {
            PreferenceHelper.putIntPref("SPAONKEYDOWN", PromptPasswordlockActivity.this, 112);
            PreferenceHelper.putIntPref("MDFIVEACTIVITY", PromptPasswordlockActivity.this, 111);
            EventTracker.getInstance(this).sendSimpleEvent("锁屏界面","应用滑动锁屏");
            startService(new Intent(this, DetectorService.class));
            finish();
            return true;
        }
        // Returning false leaves any other item to normal menu processing.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs for every key code, not only Back; volume keys also store the preferences, start
        // the service and close the screen.
        PreferenceHelper.putIntPref("SPAONKEYDOWN", PromptPasswordlockActivity.this, 112);
        PreferenceHelper.putIntPref("MDFIVEACTIVITY", PromptPasswordlockActivity.this, 111);
        EventTracker.getInstance(this).sendSimpleEvent("锁屏界面","应用滑动锁屏");
        startService(new Intent(this, DetectorService.class));
        finish();
        // super still runs after finish, so default key handling such as Back's also takes place.
        return super.onKeyDown(keyCode, event);
    }
}
