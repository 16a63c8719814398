/*
 * Two stores meet here: the preference framework persists the switch, while the lock's real state
 * lives in AppLockManager. The listener in onCreate writes every change through to the manager,
 * and onResume copies the manager's state back onto the switch. onResume also re-reads the
 * usage-access right, so coming back from the system settings screen starts DetectorService at
 * once when the lock is on. Turning the lock on can open two screens: the password wizard when no
 * pattern or number password exists, and the usage-access settings when the right is missing.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.app.lock.activity;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.core.AppLockHelper;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.core.AppLockManager;
import com.talvirel.antivirus.booster.cleaner.app2019.base.UnLockPreferActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.activity.QuestionActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.activity.SetPasswordActivity;

/**
 * App-lock settings: app lock on or off, how the pads behave (each change is also broadcast to a
 * lock showing now), when an unlocked app locks again, the security question and the password.
 */
public class UserPreferenceActivity extends UnLockPreferActivity {

    private AppLockManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.app_lock_preference);
        manager = AppLockManager.getInstance(this);
        final SwitchPreference appLock = (SwitchPreference) findPreference("app_lock_enabled");
        appLock.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean on = (Boolean) newValue;
                // Written before the branch, so the manager holds the new state on both paths.
                manager.setEnabled(on);
                if (!on) {
                    AppLockHelper.stopLockService(UserPreferenceActivity.this);
                    AppLockHelper.cancelNotification(UserPreferenceActivity.this);
                    // Returning true lets the switch keep its new value.
                    return true;
                }
                if (TextUtils.isEmpty(manager.getPatternPassword()) && TextUtils.isEmpty(manager.getNumberPassword())) {
                    openWizard();
                }
                // Both checks run, so with no password and no usage access the wizard and the
                // settings screen are both started.
                if (!usageAccessGranted()) {
                    AppLockHelper.startLockOverlay(UserPreferenceActivity.this);
                }
                return true;
            }
        });
        for (String key : new String[]{"pattern_visible", "vibration_feedback", "random_keyboard"}) {
            findPreference(key).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The action and the extra key are both the preference key, e.g. action
                    // "vibration_feedback" with the boolean extra "vibration_feedback". A listener
                    // therefore filters on the one key it cares about.
                    LocalBroadcastManager.getInstance(UserPreferenceActivity.this).sendBroadcast(
                            new Intent(preference.getKey()).putExtra(preference.getKey(), (Boolean) newValue));
                    return true;
                }
            });
        }
        findPreference("security_question").setIntent(new Intent(this, QuestionActivity.class));
        findPreference("change_password").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                openWizard();
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((SwitchPreference) findPreference("app_lock_enabled")).setChecked(manager.isEnabled());
        // Refreshed on every resume because the right can change in system settings while this
        // screen is away.
        manager.setGranted(usageAccessGranted());
        // The service starts only when both hold, so a lock switched on without the right waits
        // until the user returns with it granted.
        if (manager.isEnabled() && manager.isGranted()) {
            AppLockHelper.startLockService(this);
            if (manager.isNotificationEnabled()) {
                AppLockHelper.showLockOnNotification(this);
            }
        }
    }

    private void openWizard() {
        startActivity(new Intent(this, SetPasswordActivity.class).putExtra("from", "applock"));
    }

    /** Whether the app may read which app is in front. */
    private boolean usageAccessGranted() {
        AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts; MODE_DEFAULT and every other mode are treated as not granted.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), getPackageName())
                == AppOpsManager.MODE_ALLOWED;
    }
}
