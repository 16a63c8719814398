/*
 * Tests the resident notification panel that DisplayNoticeService posts under id 1100, the dialog
 * that turns it off and on, the scan reminder and the settings screen. The panel helper sets the
 * battery level and the last scan time, runs the service once and inflates the notification's
 * RemoteViews into a real view tree, so images and clicks can be checked. The tap helper follows a
 * click through its pass-through activity to the screen that one starts. The panel's on/off flag
 * is kept by PreferenceHelper, and the tests run the service again after each toggle to see its
 * effect.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvirel.antivirus.booster.cleaner.app2019.MainActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.activity.LockScreenSkinActvitiy;
import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.activity.ControlResidentNotificationActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.activity.ExcessiveActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.activity.TransitionBtActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.activity.TransitionClActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.activity.TransitionMaActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.activity.TransitionMdActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.notification.NotificationHelper;
import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.notification.PreferenceHelper;
import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.service.DisplayNoticeService;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.activity.MD5Activity;
import com.talvirel.antivirus.booster.cleaner.app2019.batterysaver.activity.BatteryMainActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.clean.memory.activity.CleanMemoryActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.activity.SettingActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.util.CleanTimePrefs;
import com.talvirel.antivirus.booster.cleaner.app2019.util.ConfigPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystem;

import static com.talvirel.antivirus.booster.cleaner.app2019.TestSupport.next;
import static com.talvirel.antivirus.booster.cleaner.app2019.TestSupport.tapHomeEntry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResidentPanelTest {

    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Gives the files directory fixed storage numbers: 1000 blocks in all, 400 free and 400
        // available.
        ShadowStatFs.registerStats(app.getFilesDir(), 1000, 400, 400);
    }

    /** Runs the panel service with the given battery level and last scan, and shows the panel. */
    private View panel(int level, long daysSinceScan) {
        // Only the "level" extra is sent, with no scale. The panel picks its battery image from
        // it: 35 shows battery_cx_40 and 90 shows battery_cx_100.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level));
        // Measured back from the shadow clock, so 3 days sets the last clean to now minus
        // 259,200,000 ms.
        CleanTimePrefs.setLastCleanTimeMillis(app, ShadowSystem.currentTimeMillis() - daysSinceScan * DAY);
        // Runs a start command with flags 0 and start id 1; idling the looper then lets any posted
        // work finish before notification 1100 is read.
        Robolectric.buildService(DisplayNoticeService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf(notifications).getNotification(1100);
        assertNotNull(notification);
        // Applying the RemoteViews inflates a detached copy of the panel; the FrameLayout serves
        // only as the parent for layout parameters.
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    private static int image(View panel, int id) {
        // Compares images by the resource id the drawable was created from, so they can be checked
        // against R.drawable constants.
        return shadowOf(((ImageView) panel.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Taps a view of the panel and follows its pass-through screen to where it leads. */
    private Intent tap(View panel, int id, Class<?> passThrough) {
        // The click fires the view's pending intent from the application, so the pass-through
        // screen shows up on the application's shadow.
        panel.findViewById(id).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(passThrough.getName(), started.getComponent().getClassName());
        // Setting up the pass-through activity with the intent it received makes it start its
        // destination, which is then read from that activity's own shadow.
        android.app.Activity through = Robolectric.buildActivity(passThrough.asSubclass(android.app.Activity.class), started).setup().get();
        return shadowOf(through).getNextStartedActivity();
    }

    @Test
    public void panelShowsBatteryAndOverdueScanAndItsTapsLandOnTheirScreens() {
        // 35 percent and a scan three days old: the battery image for 40 and the red dot.
        View panel = panel(35, 3);
        assertEquals(R.drawable.battery_cx_40, image(panel, R.id.remote_iv3));
        assertEquals(R.drawable.red_oval_shape, image(panel, R.id.remote_iv4));

        assertEquals(MainActivity.class.getName(), tap(panel, R.id.rl_remote, TransitionMaActivity.class).getComponent().getClassName());
        assertEquals(CleanMemoryActivity.class.getName(), tap(panel, R.id.remote_iv1, TransitionClActivity.class).getComponent().getClassName());
        assertEquals(MD5Activity.class.getName(), tap(panel, R.id.remote_iv2, TransitionMdActivity.class).getComponent().getClassName());
        assertEquals(BatteryMainActivity.class.getName(), tap(panel, R.id.remote_iv3, TransitionBtActivity.class).getComponent().getClassName());
    }

    @Test
    public void theOverdueDotFollowsTheTwoDaySpanAtAnyAge() {
        // Every panel() call runs the service again, so each assertion gets a fresh panel. One day
        // old shows shape_bg and thirty days shows the red dot, on either side of the two-day
        // span.
        assertEquals(R.drawable.shape_bg, image(panel(90, 1), R.id.remote_iv4));
        assertEquals(R.drawable.battery_cx_100, image(panel(90, 1), R.id.remote_iv3));
        assertEquals(R.drawable.red_oval_shape, image(panel(90, 30), R.id.remote_iv4));
    }

    @Test
    public void dialogTurnsThePanelOffAndOn() {
        // The panel is posted first, so the dialog turns off a panel that is actually shown.
        panel(50, 0);
        ControlResidentNotificationActivity dialog = next(tapHomeEntry(R.id.main_notification), ControlResidentNotificationActivity.class);
        // The button flips the flag to off and starts DisplayNoticeService; running that start
        // command then leaves no notification 1100.
        dialog.findViewById(R.id.bt_control_noti_activity).performClick();
        assertFalse(PreferenceHelper.getShowEqualBoolean(app));
        assertEquals(DisplayNoticeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Robolectric.buildService(DisplayNoticeService.class).create().startCommand(0, 1);
        assertNull(shadowOf(notifications).getNotification(1100));

        // A second dialog instance flips the flag back on, and the next start command posts the
        // panel again.
        ControlResidentNotificationActivity again = Robolectric.buildActivity(ControlResidentNotificationActivity.class).setup().get();
        again.findViewById(R.id.bt_control_noti_activity).performClick();
        assertTrue(PreferenceHelper.getShowEqualBoolean(app));
        Robolectric.buildService(DisplayNoticeService.class).create().startCommand(0, 1);
        assertNotNull(shadowOf(notifications).getNotification(1100));
    }

    @Test
    public void scanReminderTapLandsOnTheAppScan() throws Exception {
        // The reminder is posted under id 256; sending its content intent goes through
        // ExcessiveActivity, which starts MD5Activity with the "dispaly_notication" extra set to
        // 11.
        NotificationHelper.showScanReminder(app);
        Notification reminder = shadowOf(notifications).getNotification(256);
        reminder.contentIntent.send();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ExcessiveActivity.class.getName(), started.getComponent().getClassName());
        ExcessiveActivity through = Robolectric.buildActivity(ExcessiveActivity.class, started).setup().get();
        Intent scan = shadowOf(through).getNextStartedActivity();
        assertEquals(MD5Activity.class.getName(), scan.getComponent().getClassName());
        assertEquals(11, scan.getIntExtra("dispaly_notication", 0));
    }

    @Test
    public void settingsSwitchesWriteTheirValuesAndTheSkinItemOpensTheSkins() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(tapHomeEntry(R.id.main_settings)).getNextStartedActivity()).setup();
        SettingActivity settings = controller.get();
        // The settings' PreferenceFragment sits in android.R.id.content.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        SwitchPreference notice = (SwitchPreference) fragment.findPreference("MY_SETTING_ACTIVITY_TOGGLE");
        // The switch mirrors PreferenceHelper's panel flag, which no step of this test has turned
        // off yet.
        assertTrue(notice.isChecked());

        click(fragment, "SETTING_ONE_HOUR_CHANGE");
        // The read default is true, so reading false proves the click wrote the value.
        assertFalse(ConfigPrefs.getBoolean("sp_random_lock", true));
        click(fragment, "MY_SETTING_ACTIVITY_SMART");
        // Here the read default is false, so true proves smart_charge was written to the default
        // shared preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("smart_charge", false));
        click(fragment, "MY_SETTING_ACTIVITY_TOGGLE");
        assertFalse(PreferenceHelper.getShowEqualBoolean(app));
        assertFalse(notice.isChecked());
        // The on/off dialog turns the panel back on while the settings are behind it.
        controller.pause();
        Robolectric.buildActivity(ControlResidentNotificationActivity.class).setup().get().findViewById(R.id.bt_control_noti_activity).performClick();
        // The switch shows checked again only after resume, which shows that the screen reads the
        // flag again when it comes back to the front.
        controller.resume();
        assertTrue(notice.isChecked());
        ((SwitchPreference) fragment.findPreference("show_gallery_dialog")).setChecked(true);
        // packageName + "_preferences" is the file behind the default shared preferences, so this
        // checks that setChecked stored the switch there.
        assertTrue(app.getSharedPreferences(app.getPackageName() + "_preferences", 0).getBoolean("show_gallery_dialog", false));

        // The lock-screen item starts the skin picker and finishes the settings screen.
        click(fragment, "MY_SETTING_ACTIVITY_LOCK_SREEN");
        assertEquals(LockScreenSkinActvitiy.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    /** Taps the item: a switch flips itself, then the item's listener runs. */
    private static void click(PreferenceFragment fragment, String key) {
        fragment.findPreference(key).performClick(fragment.getPreferenceScreen());
    }
}
