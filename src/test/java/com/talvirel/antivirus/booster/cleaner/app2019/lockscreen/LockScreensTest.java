/*
 * Robolectric tests that drive the app's lock screens through real services and activities. The
 * battery helper and the swipe helper feed system broadcasts and touches into them, and the
 * assertions read the next started activity, text views or view state. Each test writes its
 * switches into ConfigPrefs or the default shared preferences before building an activity, because
 * the activities and BatteryService act on them as events arrive. The skin test and the theme-list
 * test point AppConfig.themeListUrl at a local ThemeServer and poll with waitFor, since fetching
 * and image loading finish away from the test's own steps.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.lockscreen;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.talvirel.antivirus.booster.cleaner.app2019.AppConfig;
import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.activity.JunkCleanActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.activity.LockScreenSkinActvitiy;
import com.talvirel.antivirus.booster.cleaner.app2019.activity.ScreenChargeActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.activity.ScreenNoChargingActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.activity.WelcomeActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.activity.MD5Activity;
import com.talvirel.antivirus.booster.cleaner.app2019.batterysaver.activity.BatteryMainActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.batterysaver.activity.BatterySettingActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.batterysaver.service.BatteryService;
import com.talvirel.antivirus.booster.cleaner.app2019.clean.memory.activity.CleanMemoryActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.activity.SlidingLockActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.theme.LocalThemeFile;
import com.talvirel.antivirus.booster.cleaner.app2019.util.ConfigPrefs;
import com.talvirel.antivirus.booster.cleaner.app2019.view.ColorfulRingProgressView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Calendar;

import themeserver.ThemeServer;

import static com.talvirel.antivirus.booster.cleaner.app2019.TestSupport.next;
import static com.talvirel.antivirus.booster.cleaner.app2019.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockScreensTest {

    private android.app.Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo ram = new ActivityManager.MemoryInfo();
        // 4 GiB total with 1 GiB available means 3 of 4 parts are in use, which the slide-lock
        // test expects to see as a 75 percent RAM ring.
        ram.totalMem = 4L << 30;
        ram.availMem = 1L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(ram);
    }

    private void battery(int level, int status) {
        // Sending it sticky means a receiver registered later still gets this intent at once. A
        // scale of 100 makes the level a plain percentage, so level 60 is shown as "60%".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status));
        // Idling the main looper delivers the broadcast to receivers that are already registered,
        // so an open charge screen can react before the next assertion runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends a down, two moves and an up along y = 100, spread over 30 ms; the middle move steps
     * through the midpoint, so a swipe from 10 to 300 passes 155. Callers choose the direction:
     * left to right on the no-charging screen, right to left on the slide lock.
     */
    private static void swipe(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, toX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void batteryServiceOpensTheLockScreensOnScreenOffAndOnPlugIn() {
        // Discharging at first, so BatteryService starts without a charge; with isHomeScreenLock
        // not yet set, the first screen-off must start nothing.
        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING);
        Robolectric.buildService(BatteryService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("no lock screen while the home-screen lock is off", shadowOf(app).getNextStartedActivity());

        // With the flag set, the same screen-off now starts the no-charging lock screen.
        ConfigPrefs.putBoolean("isHomeScreenLock", true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ScreenNoChargingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // smart_charge is kept in the default shared preferences, not in ConfigPrefs. commit
        // writes it before the power-connected broadcast is handled.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("smart_charge", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent charge = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenChargeActivity.class.getName(), charge.getComponent().getClassName());

        battery(60, BatteryManager.BATTERY_STATUS_CHARGING);
        // The charging screen is built from the very intent the service started, after the sticky
        // broadcast has reported 60 percent charging; the later switch to discharging makes it
        // finish.
        ScreenChargeActivity charging = Robolectric.buildActivity(ScreenChargeActivity.class, charge).setup().get();
        assertEquals("60%", ((TextView) charging.findViewById(R.id.tv_charge_level)).getText().toString());
        battery(60, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertTrue(charging.isFinishing());
    }

    @Test
    public void notChargingScreenUnlocksOpensItsShortcutsAndClosesOnCharging() {
        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING);
        ScreenNoChargingActivity lock = Robolectric.buildActivity(ScreenNoChargingActivity.class).setup().get();
        // The clock text must look like HH:mm, and the date line ends in "day", as an English
        // weekday name does.
        assertTrue(((TextView) lock.findViewById(R.id.tv_asnc_time_h1)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(((TextView) lock.findViewById(R.id.tv_asnc_time_other2)).getText().toString().endsWith("day"));
        lock.findViewById(R.id.ll_asnc_junkclean).performClick();
        assertEquals(JunkCleanActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());

        // A new instance, so this screen's queue of started activities is empty; a left-to-right
        // swipe must finish it without starting anything.
        ScreenNoChargingActivity unlock = Robolectric.buildActivity(ScreenNoChargingActivity.class).setup().get();
        swipe(unlock.findViewById(R.id.slide_finsh_layout), 10, 300);
        assertTrue(unlock.isFinishing());
        assertNull(shadowOf(unlock).getNextStartedActivity());

        // With smart_charge on, a charging broadcast that arrives while the lock is open closes it
        // and starts the charge screen in its place.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("smart_charge", true).commit();
        ScreenNoChargingActivity plugged = Robolectric.buildActivity(ScreenNoChargingActivity.class).setup().get();
        battery(50, BatteryManager.BATTERY_STATUS_CHARGING);
        assertTrue(plugged.isFinishing());
        assertEquals(ScreenChargeActivity.class.getName(), shadowOf(plugged).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void skinsComeFromTheThemeServerAndThePickedOneIsTheWallpaper() throws Exception {
        ThemeServer server = ThemeServer.start();
        AppConfig.themeListUrl = server.listUrl();
        ConfigPrefs.putBoolean("sp_random_lock", false);   // the settings' hourly random wallpaper off
        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING);
        ScreenNoChargingActivity lock = Robolectric.buildActivity(ScreenNoChargingActivity.class).setup().get();
        lock.findViewById(R.id.iv_asnc_setting).performClick();
        LockScreenSkinActvitiy skins = next(lock, LockScreenSkinActvitiy.class);

        final RecyclerView grid = (RecyclerView) skins.findViewById(R.id.rv_lock);
        // The grid is filled only once the list has come back from the server, so this waits for
        // an adapter holding six items.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 6);
        // Without a measure and layout the RecyclerView has no child views and getChildAt returns
        // null; the third child is the skin whose id is expected to be "night".
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 1600);
        grid.getChildAt(2).performClick();
        assertEquals("night", ConfigPrefs.getString("SELECTED_THEME_ID", ""));

        // A new lock screen reads SELECTED_THEME_ID and loads that wallpaper through Glide; its
        // background becomes a GlideDrawable only once the load is done.
        ScreenNoChargingActivity relocked = Robolectric.buildActivity(ScreenNoChargingActivity.class).setup().get();
        final View wallpaper = relocked.findViewById(R.id.slide_finsh_layout);
        waitFor(() -> wallpaper.getBackground() instanceof GlideDrawable);

        // Random wallpaper on, and this hour's pick already made: a new page shows that pick.
        ConfigPrefs.putBoolean("sp_random_lock", true);
        // Calendar.HOUR is the 12-hour field, from 0 to 11, so at 15:00 this stores 3.
        ConfigPrefs.putInt("sp_random_lock_hour", Calendar.getInstance().get(Calendar.HOUR));
        ScreenNoChargingActivity sameHour = Robolectric.buildActivity(ScreenNoChargingActivity.class).setup().get();
        final View picked = sameHour.findViewById(R.id.slide_finsh_layout);
        waitFor(() -> picked.getBackground() instanceof GlideDrawable);
        server.stop();
    }

    @Test
    public void aThemeListAnsweredWithAnErrorIsNotKeptAndIsFetchedAgain() throws Exception {
        ThemeServer server = ThemeServer.start();
        // Only the file name in the URL changes, so the same server answers this request with an
        // error.
        AppConfig.themeListUrl = server.listUrl().replace("theme_list.json", "missing.json");
        // Each screen of the app fetches the theme list when it opens, until one is kept.
        Robolectric.buildActivity(WelcomeActivity.class).create();
        // Gives the fetch about a second (50 rounds of 20 ms) to write a file that must not
        // appear; the loop stops early if the file does appear, so the assertion then fails.
        for (int round = 0; round < 50 && !LocalThemeFile.getFile().exists(); round++) {
            Thread.sleep(20);
        }
        assertFalse(LocalThemeFile.getFile().exists());

        // With the right URL, a new WelcomeActivity fetches again because no list was kept.
        // json_down_ok turns true once the list is stored, and the stored text must contain the
        // "night" theme.
        AppConfig.themeListUrl = server.listUrl();
        Robolectric.buildActivity(WelcomeActivity.class).create();
        waitFor(() -> ConfigPrefs.getBoolean("json_down_ok", false));
        assertTrue(new String(Files.readAllBytes(LocalThemeFile.getFile().toPath()), "UTF-8").contains("\"night\""));
        server.stop();
    }

    @Test
    public void slideLockShowsTheRingsAndItsTilesOpenTheirScreens() throws Exception {
        // Level 40 drives both the battery ring and its label; the RAM ring shows 75 because of
        // the memory set in setUp.
        battery(40, BatteryManager.BATTERY_STATUS_DISCHARGING);
        SlidingLockActivity lock = Robolectric.buildActivity(SlidingLockActivity.class).setup().get();
        assertEquals(75, ringPercent(lock.findViewById(R.id.crpv_ram_lock)));
        assertEquals(40, ringPercent(lock.findViewById(R.id.battery_lock)));
        assertEquals("40%", ((TextView) lock.findViewById(R.id.tv_battery_lock)).getText().toString());

        // Each click adds one started activity, so reading it straight after the click pairs every
        // tile with its screen.
        lock.findViewById(R.id.fl_activity_screen_ram_lock).performClick();
        assertEquals(MD5Activity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        lock.findViewById(R.id.fl_activity_screen_elec_lock).performClick();
        assertEquals(BatteryMainActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        lock.findViewById(R.id.fl_activity_screen_stor_lock).performClick();
        assertEquals(CleanMemoryActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        lock.findViewById(R.id.iv_setting_lock).performClick();
        assertEquals(BatterySettingActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());

        SlidingLockActivity swiped = Robolectric.buildActivity(SlidingLockActivity.class).setup().get();
        // On the slide lock the unlocking swipe runs right to left, from 300 to 10.
        swipe(swiped.findViewById(R.id.sildingFinishLayout_lock), 300, 10);
        assertTrue(swiped.isFinishing());
    }

    /** The percentage the ring draws. */
    private static int ringPercent(View ring) throws Exception {
        // The ring shows its value only by drawing, so the private int field "percent" is read by
        // reflection; renaming the field makes this throw NoSuchFieldException.
        Field percent = ColorfulRingProgressView.class.getDeclaredField("percent");
        percent.setAccessible(true);
        return percent.getInt(ring);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
