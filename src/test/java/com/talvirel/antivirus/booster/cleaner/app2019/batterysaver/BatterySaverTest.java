/*
 * Tests the battery screen and its custom-mode editor under Robolectric, starting from fixed
 * system settings and radio states. openEditor() opens the editor for a result from the battery
 * screen. The editor's brightness and standby pickers are driven as child screens, and their
 * results are fed back with receiveResult, as the system would do. Saves and cancels are checked
 * against system settings, the radios, the default SharedPreferences and the editor's result.
 * afterRestart() resets the static mode flag so the shown mode must come from stored data. A last
 * test checks that the lock-screen switch writes its int preference.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.batterysaver;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.notification.PreferenceHelper;
import com.talvirel.antivirus.booster.cleaner.app2019.batterysaver.activity.BT_Advance_Customized_Mode;
import com.talvirel.antivirus.booster.cleaner.app2019.batterysaver.activity.BT_Brightness_Progress;
import com.talvirel.antivirus.booster.cleaner.app2019.batterysaver.activity.BT_Stand_By_Time;
import com.talvirel.antivirus.booster.cleaner.app2019.batterysaver.activity.BatteryMainActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.batterysaver.activity.BatterySettingActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.batterysaver.data.BatterySettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static com.talvirel.antivirus.booster.cleaner.app2019.TestSupport.next;
import static com.talvirel.antivirus.booster.cleaner.app2019.TestSupport.tapHomeEntry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatterySaverTest {

    /**
     * The Robolectric application, used for settings, system services and broadcasts.
     */
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // These baselines (brightness 200, timeout 60000 ms, Wi-Fi off, Bluetooth on) all differ
        // from what the custom-mode test picks, so each applied choice shows as a change and the
        // cancel test can check that none moved.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        BluetoothAdapter.getDefaultAdapter().enable();
    }

    /** Opens the editor from the battery screen, as the battery screen does. */
    private ShadowActivity.IntentForResult openEditor() {
        // A fresh battery screen, so its custom-mode button starts the editor for a result.
        BatteryMainActivity battery = Robolectric.buildActivity(BatteryMainActivity.class).setup().get();
        battery.findViewById(R.id.bt_custom_mode).performClick();
        // Returns the request intent, which the editor must be built from.
        return shadowOf(battery).getNextStartedActivityForResult();
    }

    @Test
    public void batteryScreenShowsTheBroadcastLevelAndTheModeInForce() {
        // Sticky, so the battery screen reads it when it is created: level 40 on a scale of 100
        // shows as 40%, and the charging status shows as Charging.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        // Goes through the home screen's battery entry, as a user would.
        BatteryMainActivity battery = next(tapHomeEntry(R.id.main_battery), BatteryMainActivity.class);
        assertEquals("Battery: 40%", text(battery, R.id.tv_battery_level));
        assertEquals("Charging", text(battery, R.id.tv_battery_state));
        assertEquals("Mode: default", text(battery, R.id.tv_battery_mode));

        // A plain broadcast reaches only a receiver the live screen has registered; it carries no
        // status, so only the level is checked.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 35)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        // The broadcast is delivered on the main looper, so that looper is run idle before the
        // label is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Battery: 35%", text(battery, R.id.tv_battery_level));
    }

    @Test
    public void customModeAppliesBothChoicesAndTheRadiosAndSavesThem() {
        ShadowActivity.IntentForResult request = openEditor();
        // Built from the request intent, so the editor's result is tied to the battery screen's
        // request.
        BT_Advance_Customized_Mode editor = Robolectric.buildActivity(BT_Advance_Customized_Mode.class, request.intent).setup().get();

        editor.findViewById(R.id.llbrighnesssetting).performClick();
        // Each picker is opened for a result, and the intent is kept so its result can be sent
        // back to the editor.
        Intent toBrightness = shadowOf(editor).getNextStartedActivityForResult().intent;
        BT_Brightness_Progress brightness = Robolectric.buildActivity(BT_Brightness_Progress.class, toBrightness).setup().get();
        ((SeekBar) brightness.findViewById(R.id.sb_brightness)).setProgress(40);
        brightness.findViewById(R.id.bt_brightness_ok).performClick();
        // Feeds the picker's result code and data into the editor, as the system would when the
        // picker closes.
        shadowOf(editor).receiveResult(toBrightness, shadowOf(brightness).getResultCode(), shadowOf(brightness).getResultIntent());

        editor.findViewById(R.id.llstandbytime).performClick();
        Intent toStandby = shadowOf(editor).getNextStartedActivityForResult().intent;
        BT_Stand_By_Time standby = Robolectric.buildActivity(BT_Stand_By_Time.class, toStandby).setup().get();
        // The standby list has no view id, so it is found as the first child of the content frame.
        ListView times = (ListView) ((android.view.ViewGroup) standby.findViewById(android.R.id.content)).getChildAt(0);
        // Position 2 must become a 45000 ms screen timeout and be stored as standbyIndex 2.
        times.performItemClick(null, 2, 2);
        shadowOf(editor).receiveResult(toStandby, shadowOf(standby).getResultCode(), shadowOf(standby).getResultIntent());

        ((CompoundButton) editor.findViewById(R.id.imgbtnadvance_wifi)).setChecked(true);
        ((CompoundButton) editor.findViewById(R.id.imgbtnadvance_bluetooth)).setChecked(true);
        ((CompoundButton) editor.findViewById(R.id.imgbtnadvance_bluetooth)).setChecked(false);
        // Bluetooth was switched on and then off before confirming, so only the last state of each
        // switch counts. OK must apply brightness, timeout and both radios together.
        editor.findViewById(R.id.btnadvancemodeok).performClick();

        assertTrue(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        // Progress 40 out of 100, scaled onto the system's 0–255 brightness range, gives 255 × 40
        // / 100 = 102.
        assertEquals(102, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        assertEquals(45000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
        String saved = PreferenceManager.getDefaultSharedPreferences(app).getString("adMode_data", "");
        // The saved text is also the assert message, so a failure shows the whole stored value.
        assertTrue(saved, saved.contains("\"brightness\":40") && saved.contains("\"standbyIndex\":2"));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // A save is signalled to the battery screen by a result intent with flags 1; cancel leaves
        // them at 0.
        assertEquals(1, shadowOf(editor).getResultIntent().getFlags());

        // The custom mode must still show after a restart, which means it is read from stored
        // data.
        BatteryMainActivity battery = afterRestart();
        assertEquals("Mode: custom", text(battery, R.id.tv_battery_mode));
        battery.findViewById(R.id.bt_default_mode).performClick();
        // Choosing default mode must also survive a restart.
        assertEquals("Mode: default", text(afterRestart(), R.id.tv_battery_mode));
    }

    /** The battery screen in a new process: the shared state is back at its start. */
    private static BatteryMainActivity afterRestart() {
        // Setting the static flag back to true mimics a new process, so any other mode shown
        // afterwards must come from preferences.
        BatterySettings.defaultModeActive = true;
        return Robolectric.buildActivity(BatteryMainActivity.class).setup().get();
    }

    @Test
    public void cancelChangesNothing() {
        // Only Wi-Fi is changed before cancelling, and even that change must not be applied.
        BT_Advance_Customized_Mode editor = Robolectric.buildActivity(BT_Advance_Customized_Mode.class, openEditor().intent).setup().get();
        ((CompoundButton) editor.findViewById(R.id.imgbtnadvance_wifi)).setChecked(true);
        editor.findViewById(R.id.btnadvancemodecancel).performClick();

        assertFalse(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(200, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        // Cancel writes no mode data, so the key stays absent and the default empty string comes
        // back.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("adMode_data", ""));
        assertEquals(0, shadowOf(editor).getResultIntent().getFlags());
    }

    @Test
    public void settingsSwitchWritesTheLockScreenChoice() {
        BatteryMainActivity battery = Robolectric.buildActivity(BatteryMainActivity.class).setup().get();
        battery.findViewById(R.id.bt_battery_settings).performClick();
        BatterySettingActivity settings = next(battery, BatterySettingActivity.class);
        CompoundButton lockScreen = (CompoundButton) settings.findViewById(R.id.sw_lock_screen);
        // The lock-screen switch starts checked.
        assertTrue(lockScreen.isChecked());
        lockScreen.performClick();
        // The first click stores 1 under CLICK and the second stores 0, so each click writes the
        // new state.
        assertEquals(1, PreferenceHelper.getIntPref("CLICK", app));
        lockScreen.performClick();
        assertEquals(0, PreferenceHelper.getIntPref("CLICK", app));
    }

    /**
     * Reads the text of a TextView found by id on any activity.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
