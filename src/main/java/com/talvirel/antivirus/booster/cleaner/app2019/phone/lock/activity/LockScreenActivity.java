/*
 * Shows a full-screen lock over the keyguard with the current time and date, and hosts either a
 * gesture or a numeric unlock fragment in R.id.container. The choice between them comes from the
 * preference "default_keypad_type_cx" (102 gesture, 101 numeric); validatePassword writes that
 * same key, so the next onCreate reopens whichever keypad was last used. validatePassword compares
 * the entry with the matching stored password from PasswordProvider. A match broadcasts the pass
 * intent and finishes. A mismatch asks the fragment to fill an email if it implements
 * EmailFillCallback.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bestgo.adsplugin.ads.AdsManager;
import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.ads.AdHelper;
import com.talvirel.antivirus.booster.cleaner.app2019.base.UnLockActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.common.AntiVirusApplication;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.fragment.EmailFillCallback;
import com.talvirel.antivirus.booster.cleaner.app2019.util.DateUtils;
import com.talvirel.antivirus.booster.cleaner.app2019.util.EventTracker;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.listener.PasswordValidateListener;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.util.PasswordProvider;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.fragment.LockFragment;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.fragment.LockScreenGestureFragment;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.fragment.LockScreenNumberFragment;

public class LockScreenActivity extends UnLockActivity implements PasswordValidateListener {
    private ImageView lockImage;
    private TextView timeView;
    private TextView dateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = getWindow();

        // Passing the same value as flag and mask turns on only this flag and leaves the others
        // untouched.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // These two flags let the window appear above the lock screen and dismiss a non-secure
        // keyguard behind it.
        win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_lock_screen_photo_lock);

        timeView = (TextView) findViewById(R.id.tv_time_lock_screen);
        dateView = (TextView) findViewById(R.id.tv_data_lock_screen);
        // Time and date are set once at creation, and nothing in this class refreshes them
        // afterwards.
        timeView.setText(DateUtils.formatTime(System.currentTimeMillis()));
        dateView.setText(DateUtils.getWeekLabel(AntiVirusApplication.appContext, System.currentTimeMillis(), true));
        lockImage = (ImageView) findViewById(R.id.imageView3);
        PasswordProvider passwordProvider = PasswordProvider.getInstance(this);
        String gesturePassword = passwordProvider.getGesturePassword();
        LockFragment fragment = null;
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A keypad type saved by an earlier validatePassword call takes precedence over whether a
        // gesture password exists.
        if (defaultSharedPreferences.contains("default_keypad_type_cx")) {
            if (defaultSharedPreferences.getInt("default_keypad_type_cx", 102) == 102) {
                fragment = new LockScreenGestureFragment();
            } else {
                fragment = new LockScreenNumberFragment();
            }
        } else if (gesturePassword != null && !gesturePassword.isEmpty()) {
            fragment = new LockScreenGestureFragment();
        } else {
            fragment = new LockScreenNumberFragment();
        }
        // Every fragment chosen here receives white_theme = true in its arguments.
        Bundle arg = new Bundle();
        arg.putBoolean("white_theme", true);
        fragment.setArguments(arg);

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        // commitAllowingStateLoss does not throw if the activity state was already saved, but the
        // replacement can then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void validatePassword(String mCurrentPassword) {
        // The fragment in the container decides which stored password the entry is checked
        // against.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
        String password;
        if (fragment instanceof LockScreenGestureFragment) {
            password = PasswordProvider.getInstance(this).getGesturePassword();
            // The keypad type is saved before the comparison, so even a wrong attempt makes this
            // keypad the default for the next onCreate.
            edit.putInt("default_keypad_type_cx", 102);
        } else {
            password = PasswordProvider.getInstance(this).getNumberPassword();
            edit.putInt("default_keypad_type_cx", 101);
        }

        edit.apply();
        // This is a plain string comparison. A null stored password never matches, while a null
        // mCurrentPassword would throw.
        boolean mIsPasswordCorrect = mCurrentPassword.equals(password);
        if (mIsPasswordCorrect) {
            // The extra copies "locked package name" from the launching intent; it is null if the
            // launcher did not supply it.
            Intent intent = new Intent().setAction("com.androapplite.applock.applicationpassedtest")
                    .putExtra("com.androapplite.applock.extra.package.name", getIntent().getStringExtra("locked package name"));
            // The same intent goes out both system-wide and through LocalBroadcastManager, so
            // receivers registered either way get it.
            sendBroadcast(intent);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
            EventTracker.getInstance(getApplicationContext()).sendSimpleEvent("屏幕浏览", "密码锁屏界面");
        } else {
            if (fragment instanceof EmailFillCallback) {
                ((EmailFillCallback) fragment).fillEmail();
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.lock_screen_activity, menu);
        // The change item is titled with the keypad type not currently shown, e.g. the numeric
        // title while the gesture fragment is active.
        MenuItem changeItem = menu.findItem(R.id.action_change);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment containerFragment = fragmentManager.findFragmentById(R.id.container);
        if (containerFragment instanceof LockScreenGestureFragment) {
            changeItem.setTitle(R.string.applock_numeric_keypad);
        } else {
            changeItem.setTitle(R.string.applock_gesture_keypad);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu items are not handled here; everything goes to the superclass.
        return super.onOptionsItemSelected(item);
    }

    //屏蔽系统按键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Key-down events for these keys are consumed and never reach the default handling; all
        // other keys fall through to super.
        if ((KeyEvent.KEYCODE_VOLUME_UP == keyCode)
                || (KeyEvent.KEYCODE_VOLUME_DOWN == keyCode)
                || (KeyEvent.KEYCODE_SYM == keyCode)
                || (KeyEvent.KEYCODE_CALL == keyCode)//拨号键
                || (KeyEvent.KEYCODE_STAR == keyCode)
                || (KeyEvent.KEYCODE_HOME == keyCode)
                || (KeyEvent.KEYCODE_BACK == keyCode)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment containerFragment = fragmentManager.findFragmentById(R.id.container);
        if (containerFragment instanceof LockScreenGestureFragment) {
        }
        // Opens the home screen and then finishes, so leaving does not go back to whatever was
        // beneath this activity.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A banner is requested into adView_lock_screen on every resume, not only on the first
        // one.
        AdHelper.showBannerAd((FrameLayout) findViewById(R.id.adView_lock_screen), "锁屏", 2);
        AdsManager.getInstance(getApplicationContext()).resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
