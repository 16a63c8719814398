/*
 * Tests GalleryService, which watches the media store for new photos to show floating windows,
 * posts a high-memory notice under id 100 and a scan reminder under id 256, and is started by push
 * messages. setUp installs MediaStoreProvider under the authority "media", mounts external
 * storage, sets memory use to 50 percent, moves the clock ahead a day and clears the static caches
 * of AppPreferences and FloatWindowManager. Those statics live for the whole process, so without
 * the reset they would carry windows and preferences from one test into the next. DAY and photo
 * are taken from PhotoVaultTest.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.photo;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.talvirel.antivirus.booster.cleaner.app2019.MainActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.activity.WelcomeActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.service.MyFirebaseInstanceIDService;
import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.service.MyFirebaseMessagingService;
import com.talvirel.antivirus.booster.cleaner.app2019.clean.memory.activity.CleanMemoryActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.GalleryService;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.activity.PhotoVaultActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.floatwindoiw.FloatWindowManager;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.floatwindoiw.FloatWindowSmallView;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.util.AppPreferences;
import com.talvirel.antivirus.booster.cleaner.app2019.util.CleanTimePrefs;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import mediastore.MediaStoreProvider;

import static com.talvirel.antivirus.booster.cleaner.app2019.photo.PhotoVaultTest.DAY;
import static com.talvirel.antivirus.booster.cleaner.app2019.photo.PhotoVaultTest.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryServiceTest {

    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Inserts into the images URI, including the ones photo makes, reach this provider, and so
        // do the service's observers.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ramInUse(50);
        // The device has been up a while (the service waits an hour between memory notices, the
        // observer two seconds between changes).
        ShadowLooper.idleMainLooper(1, TimeUnit.DAYS);
        // The app's preferences object is a process-wide cache; each test has its own files.
        for (String name : new String[]{"preferences", "instance"}) {
            reset(AppPreferences.class, name);
        }
        // So are the floating windows.
        for (String name : new String[]{"smallView", "bannerView", "windowManager"}) {
            reset(FloatWindowManager.class, name);
        }
    }

    /**
     * Reads a static field, sets it to null and returns the old value. getDeclaredField finds only
     * fields declared in that class itself, and get(null) works only because the field is static.
     */
    private static Object reset(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(null);
        field.set(null, null);
        return value;
    }

    /** Makes the host report this share of its memory (the service reads /proc/meminfo) in use. */
    private void ramInUse(int percent) throws Exception {
        // The total is taken from the first line of the host's /proc/meminfo, with every non-digit
        // removed: "MemTotal: 16000000 kB" becomes 16000000.
        long totalKb;
        try (BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"))) {
            totalKb = Long.parseLong(meminfo.readLine().replaceAll("\\D+", ""));
        }
        ActivityManager.MemoryInfo ram = new ActivityManager.MemoryInfo();
        ram.totalMem = totalKb * 1024;
        // Free memory is (100 - percent) percent of the total, less 4096 bytes, so the share in
        // use sits just above the asked-for percent. For example, 1,000,000 kB at 80 percent gives
        // 204,800,000 - 4096 bytes available.
        ram.availMem = totalKb * 1024 * (100 - percent) / 100 - 4096;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(ram);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewPhotoShowsBothFloatingWindowsAndATapOpensTheVaultOnRecent() throws Exception {
        // With show_gallery_dialog on, a new photo is meant to bring up the windows.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("show_gallery_dialog", true).commit();
        Robolectric.buildService(GalleryService.class).create();
        photo("DCIM/Camera/new.jpg", "image/jpeg", 0);
        // Idling delivers the media-store change to the service's observer.
        idle();
        assertTrue(FloatWindowManager.isSmallShown() && FloatWindowManager.isBannerShown());

        // The small window is taken from FloatWindowManager's static field so that touches can be
        // fed to it directly.
        Field smallView = FloatWindowManager.class.getDeclaredField("smallView");
        smallView.setAccessible(true);
        FloatWindowSmallView small = (FloatWindowSmallView) smallView.get(null);
        long now = SystemClock.uptimeMillis();
        // A drag straight down moves the bubble and opens nothing.
        small.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        small.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 10, 300, 0));
        small.onTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 10, 300, 0));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(FloatWindowManager.isSmallShown());
        // A down and an up at the same point, 50 ms apart, count as a tap. It opens the vault with
        // from = "from_new_photo" and hides the small window.
        small.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        small.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoVaultActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("from_new_photo", open.getStringExtra("from"));
        assertFalse(FloatWindowManager.isSmallShown());

        // The vault is set up first and then gets the tap's intent through newIntent, which moves
        // its pager to page 1.
        ActivityController<PhotoVaultActivity> vault = Robolectric.buildActivity(PhotoVaultActivity.class).setup();
        vault.newIntent(open);
        assertEquals(1, ((ViewPager) vault.get().findViewById(R.id.id_viewpager)).getCurrentItem());
    }

    @Test
    public void aDestroyedServiceStopsItsFortySecondChecks() {
        ServiceController<GalleryService> gallery = Robolectric.buildService(GalleryService.class).create();
        gallery.destroy();
        while (shadowOf(app).getNextStartedService() != null) {
            // the restart that onDestroy asks for
        }
        // 41 seconds is just past one forty-second check; a destroyed service must not be started
        // again by it.
        ShadowLooper.idleMainLooper(41, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aChangeForAPhotoAddedAnHourAgoShowsNothing() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("show_gallery_dialog", true).commit();
        Robolectric.buildService(GalleryService.class).create();
        android.content.ContentValues values = new android.content.ContentValues();
        // Inserted by hand with date_added in seconds since the epoch, set one hour back (millis /
        // 1000 - 3600).
        values.put("_data", new File(Environment.getExternalStorageDirectory(), "DCIM/old.jpg").getAbsolutePath());
        values.put("mime_type", "image/jpeg");
        values.put("date_added", ShadowSystem.currentTimeMillis() / 1000 - 3600);
        app.getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        idle();
        assertFalse(FloatWindowManager.isSmallShown() || FloatWindowManager.isBannerShown());
    }

    @Test
    public void highMemoryPostsTheNotificationWhoseTapOpensTheBoostOverHome() throws Exception {
        // At 80 percent in use the service posts notice 100. Its tap starts CleanMemoryActivity
        // with from_dialog set to true and then MainActivity, in that order in the queue.
        ramInUse(80);
        Robolectric.buildService(GalleryService.class).create();
        idle();
        Notification memory = shadowOf(notifications).getNotification(100);
        assertNotNull(memory);
        memory.contentIntent.send();
        idle();
        Intent boost = shadowOf(app).getNextStartedActivity();
        assertEquals(CleanMemoryActivity.class.getName(), boost.getComponent().getClassName());
        assertTrue(boost.getBooleanExtra("from_dialog", false));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private void reminderPostedOnceAfter(long days) {
        // The reminder is posted as soon as the service is created; cancelling it and then idling
        // two minutes checks that it is not posted a second time within that span.
        CleanTimePrefs.setLastCleanTimeMillis(app, ShadowSystem.currentTimeMillis() - days * DAY);
        Robolectric.buildService(GalleryService.class).create();
        assertNotNull(shadowOf(notifications).getNotification(256));
        notifications.cancel(256);
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        assertNull(shadowOf(notifications).getNotification(256));
    }

    @Test
    public void aScanThreeDaysAgoPostsTheReminderOnce() {
        reminderPostedOnceAfter(3);
    }

    @Test
    public void aScanThirtyDaysAgoPostsTheReminderOnce() {
        reminderPostedOnceAfter(30);
    }

    @Test
    public void pushesStartTheServiceAndANotificationPushOpensTheSplash() throws Exception {
        MyFirebaseMessagingService push = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // A message with data and no text starts GalleryService and posts nothing under id 0.
        push.onMessageReceived(new RemoteMessage(Collections.singletonMap("wake", "1"), null));
        assertEquals(GalleryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(notifications).getNotification(0));

        // A message with text posts notification 0 showing that text, and its tap opens
        // WelcomeActivity.
        push.onMessageReceived(new RemoteMessage(Collections.<String, String>emptyMap(), "New scan results"));
        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals("New scan results", shadowOf(shown).getContentText().toString());
        shown.contentIntent.send();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A token refresh must log a line starting with "user_id | " under the tag EventTracker;
        // the |= counts a match found in any logged line.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventTracker")) {
            reported |= item.msg.startsWith("user_id | ");
        }
        assertTrue(reported);
    }
}
