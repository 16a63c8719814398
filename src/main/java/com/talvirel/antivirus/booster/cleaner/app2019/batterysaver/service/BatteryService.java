/*
 * A started service that registers one receiver for battery changes, plug and unplug, and
 * screen-off, and from these keeps a charging flag and launches the lock screens. The first three
 * broadcasts write the flag and the screen-off branch reads it. So the not-charging screen depends
 * on the latest battery state seen. The receiver is live from onCreate to onDestroy.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.batterysaver.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.talvirel.antivirus.booster.cleaner.app2019.activity.ScreenChargeActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.activity.ScreenNoChargingActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.util.ConfigPrefs;

/**
 * Watches the battery and the screen for the lock screens: while the home-screen lock
 * ("isHomeScreenLock") is on, the screen going off unplugged opens the not-charging screen;
 * plugging in while "smart_charge" is on opens the charging screen.
 */
public class BatteryService extends Service {

    /**
     * False until the first broadcast arrives. ACTION_BATTERY_CHANGED is sticky, so registering in
     * onCreate delivers the current status at once and sets this flag.
     */
    private boolean charging;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                // A full battery also counts as charging, so a phone left plugged in at 100% does
                // not get the not-charging screen when its screen goes off.
                charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
            } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                // Set before the preference check, so the flag is right even when smart charge is
                // off.
                charging = true;
                if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("smart_charge", false)) {
                    open(ScreenChargeActivity.class);
                }
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                charging = false;
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // Both conditions must hold: no power source seen, and the ConfigPrefs switch on.
                if (!charging && ConfigPrefs.getBoolean("isHomeScreenLock", false)) {
                    open(ScreenNoChargingActivity.class);
                }
            }
        }
    };

    private void open(Class<?> screen) {
        // FLAG_ACTIVITY_NEW_TASK is required because a Service has no task of its own to start a
        // screen in.
        startActivity(new Intent(this, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // SCREEN_OFF reaches only receivers registered at runtime like this one, so the
        // not-charging screen appears only while this service is running.
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same receiver object registered in onCreate, so the callbacks stop with
        // the service.
        unregisterReceiver(receiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service runs only when started.
        return null;
    }
}
