/*
 * Shows a preference screen with three switches and a lock-screen entry, sets each switch from
 * stored settings and writes the new value back when it is clicked. onCreate inflates the XML,
 * finds the four preferences by key and makes this fragment their click listener. onResume reads
 * stored state again, so the switches show values changed elsewhere. onPreferenceClick picks a
 * branch by key. Random wallpaper flips a ConfigPrefs boolean, smart charge flips a default
 * SharedPreferences flag, and the notification switch stores a count and a flag through
 * PreferenceHelper, then starts DisplayNoticeService to rebuild the resident notification.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.lb.material_preferences_library.custom_preferences.SwitchPreference;
import com.talvirel.antivirus.booster.cleaner.app2019.AppConfig;
import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.activity.LockScreenSkinActvitiy;
import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.notification.PreferenceHelper;
import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.service.DisplayNoticeService;
import com.talvirel.antivirus.booster.cleaner.app2019.common.AntiVirusApplication;
import com.talvirel.antivirus.booster.cleaner.app2019.util.ConfigPrefs;
import com.talvirel.antivirus.booster.cleaner.app2019.util.EventTracker;

public class SettingFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {
    private SwitchPreference randomLockSwitch;
    private SwitchPreference noticeSwitch;
    private SwitchPreference smartChargeSwitch;

    private Preference lockScreenPref;

    private PreferenceScreen screen;
    private Activity activity;

    private int smartChargeMode = 0;
    /**
     * Never changed in the shown code, so each smart charge click writes 0 to
     * CONTROL_SCREEN_ACTIVITY.
     */
    private int controlFlag = 0;
    /**
     * Lives only as long as this fragment instance. Turning the notification off stores
     * noticeCount plus one (1 on a fresh fragment), and turning it on stores 0, so any nonzero
     * stored value means off.
     */
    private int noticeCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Must come before initPreferences, because findPreferences looks the keys up on the
        // screen inflated here. A key missing from the XML would give null, and bindListeners
        // would then throw.
        addPreferencesFromResource(R.xml.setting_activity_preference);
        initPreferences();
    }

    private void initPreferences() {
        findPreferences();
        bindListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Syncing on every resume, not just once in onCreate, makes the switches show current
        // stored values after returning from another screen.
        syncState();
    }

    private void findPreferences() {

        screen = this.getPreferenceScreen();
        // The casts need these three keys declared in the XML as the library SwitchPreference; the
        // lock screen entry is read as a plain Preference.
        smartChargeSwitch = (SwitchPreference) screen.findPreference("MY_SETTING_ACTIVITY_SMART");
        noticeSwitch = (SwitchPreference) screen.findPreference("MY_SETTING_ACTIVITY_TOGGLE");
        randomLockSwitch = (SwitchPreference) screen.findPreference("SETTING_ONE_HOUR_CHANGE");
        lockScreenPref = screen.findPreference("MY_SETTING_ACTIVITY_LOCK_SREEN");
    }

    private void bindListeners() {
        randomLockSwitch.setOnPreferenceClickListener(this);
        smartChargeSwitch.setOnPreferenceClickListener(this);
        noticeSwitch.setOnPreferenceClickListener(this);
        lockScreenPref.setOnPreferenceClickListener(this);
    }

    private void syncState() {
        // When nothing is stored yet, AppConfig.statsEnabled is the default, the same default the
        // click handler reads, so the shown state and the toggle agree.
        boolean randomLockOn = ConfigPrefs.getBoolean("sp_random_lock", AppConfig.statsEnabled);
        randomLockSwitch.setChecked(randomLockOn);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        if (prefs.getBoolean("smart_charge", false)) {
            smartChargeSwitch.setChecked(true);
        } else {
            smartChargeSwitch.setChecked(false);
        }
        // The panel is on while the stored count is 0.
        noticeSwitch.setChecked(PreferenceHelper.getShowEqualInt(activity) == 0);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        boolean result = true;
        String key = preference.getKey();
        // This key is matched case-sensitively, while the smart charge and notification keys use
        // equalsIgnoreCase.
        if (key.equals("MY_SETTING_ACTIVITY_LOCK_SREEN")) {
            startActivity(new Intent(getActivity(), LockScreenSkinActvitiy.class));
            // Finishing the host activity means pressing back on the skin screen does not return
            // here.
            getActivity().finish();
        } else if (key.equals("SETTING_ONE_HOUR_CHANGE")) {
            // The stored value, not the switch's current state, decides the new state; setChecked
            // then makes the switch match what is stored.
            if(ConfigPrefs.getBoolean("sp_random_lock", AppConfig.statsEnabled)){
                EventTracker.getInstance(AntiVirusApplication.context).logEvent("随机壁纸关闭", "点击");
                randomLockSwitch.setChecked(false);
                ConfigPrefs.putBoolean("sp_random_lock", false);
            }else{
                EventTracker.getInstance(AntiVirusApplication.context).logEvent("随机壁纸打开", "点击");
                randomLockSwitch.setChecked(true);
                ConfigPrefs.putBoolean("sp_random_lock", true);
            }
        } else if (key.equalsIgnoreCase("MY_SETTING_ACTIVITY_SMART")) {
            // Both branches below write controlFlag to CONTROL_SCREEN_ACTIVITY and flip
            // smart_charge in the same way; they differ only in smartChargeMode, which is 1 when
            // the stored control value was 0 and 0 otherwise.
            int controlActivity = PreferenceHelper.getIntPref("CONTROL_SCREEN_ACTIVITY", AntiVirusApplication.context);
            boolean isSmartOpen = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("smart_charge", false);
            if (controlActivity == 0) { 
                smartChargeMode = 1;

                PreferenceHelper.putIntPref("CONTROL_SCREEN_ACTIVITY", activity, controlFlag);

                if (!isSmartOpen) {
                    EventTracker.getInstance(activity).logEvent("充电锁屏", "打开");
                    //打开
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("smart_charge", true).commit();
                } else {
                    EventTracker.getInstance(activity).logEvent("充电锁屏", "关闭");
                    //关闭
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("smart_charge", false).commit();
                }
            } else {
                smartChargeMode = 0;
                PreferenceHelper.putIntPref("CONTROL_SCREEN_ACTIVITY", activity, controlFlag);
                if (!isSmartOpen) {
                    EventTracker.getInstance(activity).logEvent("充电锁屏", "打开");
                    //打开
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("smart_charge", true).commit();
                } else {
                    EventTracker.getInstance(activity).logEvent("充电锁屏", "关闭");
                    //关闭
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("smart_charge", false).commit();
                }
            }
        } else if (key.equalsIgnoreCase("MY_SETTING_ACTIVITY_TOGGLE")) {
            // A stored count of 0 means the notification is showing, so this branch turns it off.
            if (PreferenceHelper.getShowEqualInt(activity) == 0) {
                EventTracker.getInstance(activity).logEvent("控制常驻通知栏", "关闭");
                noticeCount++;
                PreferenceHelper.setShowEqualInt(activity, noticeCount);
                // DisplayNoticeService reads this flag in onStartCommand, so it has to be written
                // before startService below.
                PreferenceHelper.setShowEqualBoolean(activity, false);
                Intent intent = new Intent(activity, DisplayNoticeService.class);
                // startService runs onStartCommand again even when the service is already running,
                // and that rebuilds the notification from the values just stored.
                activity.startService(intent);
            } else {
                EventTracker.getInstance(AntiVirusApplication.context).logEvent("控制常驻通知栏", "打开");
                noticeCount = 0;
                PreferenceHelper.setShowEqualInt(activity, noticeCount);
                PreferenceHelper.setShowEqualBoolean(activity, true);
                Intent intent = new Intent(activity, DisplayNoticeService.class);
                activity.startService(intent);
            }

        } else {
            // Any other key falls through to false.
            result = false;
        }
        return result;
    }

}
