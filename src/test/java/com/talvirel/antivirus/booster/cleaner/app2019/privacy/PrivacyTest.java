/*
 * Exercises the privacy screen under Robolectric in several scenarios. These are: turning app lock
 * on from settings, then ticking and searching launcher apps; the settings values that are stored
 * and broadcast; hiding and unhiding photos from the private images tab; the password prompt
 * guarding the screen; and the background services the home screen starts. Tab fragments come from
 * FragmentFactory's static cache and the unlocked state is held by LockActivity, so setUp clears
 * both before every test. Photo helpers are borrowed from PhotoVaultTest and the pattern drawing
 * helper from LockTest.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.privacy;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.talvirel.antivirus.booster.cleaner.app2019.MainActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.activity.PhoneAndImageLockActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.activity.UserPreferenceActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.core.AppLockManager;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.core.LockMonitor;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.service.DetectorService;
import com.talvirel.antivirus.booster.cleaner.app2019.b.FragmentFactory;
import com.talvirel.antivirus.booster.cleaner.app2019.base.LockActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.batterysaver.service.BatteryService;
import com.talvirel.antivirus.booster.cleaner.app2019.call.blacker.service.CallDetectService;
import com.talvirel.antivirus.booster.cleaner.app2019.common.AntiVirusApplication;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.activity.LockScreenActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.activity.QuestionActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.activity.SetPasswordActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.util.PasswordProvider;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.view.LockPatternView;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.GalleryService;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.activity.ImageGalleryActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.activity.ListImageActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.util.MediaFiles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import mediastore.MediaStoreProvider;

import static com.talvirel.antivirus.booster.cleaner.app2019.TestSupport.next;
import static com.talvirel.antivirus.booster.cleaner.app2019.TestSupport.tapHomeEntry;
import static com.talvirel.antivirus.booster.cleaner.app2019.TestSupport.waitFor;
import static com.talvirel.antivirus.booster.cleaner.app2019.lock.LockTest.draw;
import static com.talvirel.antivirus.booster.cleaner.app2019.photo.PhotoVaultTest.confirm;
import static com.talvirel.antivirus.booster.cleaner.app2019.photo.PhotoVaultTest.mediaStorePaths;
import static com.talvirel.antivirus.booster.cleaner.app2019.photo.PhotoVaultTest.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The tab fragments and the unlocked state are process-wide; each test starts afresh.
        Field cache = FragmentFactory.class.getDeclaredField("fragmentCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        LockActivity.relock();
    }

    /**
     * Registers a fake installed app whose main activity answers the launcher intent, so the app
     * list shows it under the given label.
     */
    private void launcherApp(String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.nonLocalizedLabel = label;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
    }

    /**
     * A RecyclerView has no child views until measured and laid out, so each tap below first lays
     * the list out in a 480 by 2000 box.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    @Test
    public void settingsTurnAppLockOnAndTheTickedAppsAreLockedAndSearchable() throws Exception {
        launcherApp("com.example.maps", "Maps");
        launcherApp("com.example.mail", "Mail");
        launcherApp("com.example.music", "Music");
        // The privacy screen is built from the intent started by the home entry tap. Idling then
        // lets its posted setup work run.
        ActivityController<PhoneAndImageLockActivity> privacy = Robolectric.buildActivity(PhoneAndImageLockActivity.class,
                shadowOf(tapHomeEntry(R.id.main_privacy)).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(privacy.get()).clickMenuItem(R.id.action_setting);
        UserPreferenceActivity settings = next(privacy.get(), UserPreferenceActivity.class);
        Preference appLock = settings.findPreference("app_lock_enabled");
        // The change listener is called directly with true, as a tap on the switch would. It must
        // open the password wizard marked as coming from app lock, and app lock must be on
        // afterwards.
        appLock.getOnPreferenceChangeListener().onPreferenceChange(appLock, true);
        Intent wizard = shadowOf(settings).getNextStartedActivity();
        assertEquals(SetPasswordActivity.class.getName(), wizard.getComponent().getClassName());
        assertEquals("applock", wizard.getStringExtra("from"));
        assertTrue(AppLockManager.getInstance(app).isEnabled());

        // Pausing and resuming the screen is what brings the three registered apps into the list
        // before it is polled.
        privacy.pause().resume();
        final RecyclerView list = (RecyclerView) FragmentFactory.getFragment(0).getView().findViewById(R.id.app_list);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Each tap toggles a row. The first and third rows are tapped once and the second twice,
        // so by the expected result the second row is Maps, left unlocked.
        laidOut(list).getChildAt(0).performClick();
        laidOut(list).getChildAt(1).performClick();
        laidOut(list).getChildAt(1).performClick();
        laidOut(list).getChildAt(2).performClick();
        assertEquals(new HashSet<>(Arrays.asList("com.example.mail", "com.example.music")),
                new HashSet<>(Arrays.asList(AppLockManager.getInstance(app).getLockedPackages())));

        LockMonitor monitor = new LockMonitor(app);
        // Drains the services started so far, so the next getNextStartedService reflects only what
        // checkLock starts.
        while (shadowOf(app).getNextStartedService() != null) {
            // services started so far
        }
        // A locked package starts a service carrying its name in the "locked package name" extra;
        // an unlocked one starts none.
        monitor.checkLock("com.example.mail", "Main");
        assertEquals("com.example.mail", shadowOf(app).getNextStartedService().getStringExtra("locked package name"));
        monitor.checkLock("com.example.maps", "Main");
        assertNull(shadowOf(app).getNextStartedService());

        SearchView search = (SearchView) ((Toolbar) privacy.get().findViewById(R.id.toobar)).getMenu().findItem(R.id.search).getActionView();
        // The query must narrow the three apps down to two.
        search.setQuery("ma", false);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void settingsWriteWhatTheLockReadsAndBroadcastIt() {
        final List<Intent> broadcasts = new ArrayList<>();
        // A local receiver records every pattern_visible broadcast so the test can read the extra
        // sent with it.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("pattern_visible"));
        UserPreferenceActivity settings = Robolectric.buildActivity(UserPreferenceActivity.class).setup().get();
        CheckBoxPreference visible = (CheckBoxPreference) settings.findPreference("pattern_visible");
        // The listener is invoked by hand, as a tap would, to send the broadcast, and setChecked
        // stores the value in default shared preferences. The idle then delivers the queued local
        // broadcast.
        visible.getOnPreferenceChangeListener().onPreferenceChange(visible, false);
        visible.setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pattern_visible", true));
        assertFalse(broadcasts.get(0).getBooleanExtra("pattern_visible", true));

        ((ListPreference) settings.findPreference("relock_timeout")).setValue("60000");
        // The timeout list stores its chosen entry as a string in default shared preferences, and
        // the security question item opens QuestionActivity.
        assertEquals("60000", PreferenceManager.getDefaultSharedPreferences(app).getString("relock_timeout", ""));
        assertEquals(QuestionActivity.class.getName(), settings.findPreference("security_question").getIntent().getComponent().getClassName());
    }

    @Test
    public void thePrivateImagesTabHidesAndUnhidesPhotos() throws Exception {
        // This class has no storage setup in setUp, so the media store provider and mounted state
        // are prepared inside the test.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Both photos sit in DCIM/Camera, which gives the gallery a single album; only a.jpg is
        // hidden.
        String shot = photo("DCIM/Camera/a.jpg", "image/jpeg", 1);
        photo("DCIM/Camera/b.jpg", "image/jpeg", 1);
        PhoneAndImageLockActivity privacy = Robolectric.buildActivity(PhoneAndImageLockActivity.class).setup().get();
        // Tab 1 of the privacy screen holds the private images fragment, taken from
        // FragmentFactory's cache.
        final Fragment images = FragmentFactory.getFragment(1);
        waitFor(() -> images.getView() != null);

        images.getView().findViewById(R.id.add).performClick();
        ShadowActivity.IntentForResult toGallery = shadowOf(privacy).getNextStartedActivityForResult();
        final ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, toGallery.intent).setup().get();
        final GridView albums = (GridView) gallery.findViewById(R.id.main_grid);
        waitFor(() -> albums.getAdapter() != null && albums.getAdapter().getCount() == 1);
        albums.performItemClick(albums.getAdapter().getView(0, null, albums), 0, 0);
        ShadowActivity.IntentForResult toList = shadowOf(gallery).getNextStartedActivityForResult();
        final ListImageActivity list = Robolectric.buildActivity(ListImageActivity.class, toList.intent).setup().get();
        GridView grid = (GridView) list.findViewById(R.id.child_grid);
        // The photo order in the list is not assumed, so the cell whose item equals shot is the
        // one tapped.
        grid.getAdapter().getView(grid.getAdapter().getItem(0).equals(shot) ? 0 : 1, null, grid).performClick();
        list.findViewById(R.id.lock).performClick();
        waitFor(() -> shadowOf(list).getResultCode() == Activity.RESULT_OK);
        // Results are forwarded by hand along the chain from list to gallery to privacy screen,
        // which then reloads its hidden grid.
        shadowOf(gallery).receiveResult(toList.intent, Activity.RESULT_OK, null);
        shadowOf(privacy).receiveResult(toGallery.intent, Activity.RESULT_OK, null);
        final RecyclerView hidden = (RecyclerView) images.getView().findViewById(R.id.child_grid);
        waitFor(() -> hidden.getAdapter().getItemCount() == 1);
        assertFalse(new File(shot).exists());

        ((android.support.v4.view.ViewPager) privacy.findViewById(R.id.vp_apail)).setCurrentItem(1);
        // Idling lets the pager's switch to the images tab take effect before the whole window is
        // laid out at 480 by 800.
        shadowOf(Looper.getMainLooper()).idle();
        // On a screen the tab's grid has room, and the hidden photo's thumbnail loads.
        View screen = privacy.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        assertTrue(hidden.getHeight() > 0);
        final ImageView thumbnail = (ImageView) hidden.getChildAt(0).findViewById(R.id.iv_photo);
        // The thumbnail loads asynchronously from the hidden file, so the test polls until the
        // ImageView has a drawable.
        waitFor(() -> thumbnail.getDrawable() != null);
        shadowOf(privacy).clickMenuItem(R.id.action_edit);
        // The grid is laid out again at 480 by 2000 so the tap in edit mode reaches the photo's
        // row.
        laidOut(hidden).getChildAt(0).performClick();
        images.getView().findViewById(R.id.unlock).performClick();
        confirm();
        waitFor(() -> hidden.getAdapter().getItemCount() == 0);
        // Unhiding puts the file back at its path, re-enters it in the media store and empties the
        // hidden list.
        assertTrue(new File(shot).exists());
        assertTrue(mediaStorePaths().contains(shot));
        assertEquals(0, MediaFiles.listHiddenFiles(app).size());
    }

    @Test
    public void thePrivacyScreenAsksForThePasswordUntilItIsEnteredAndAgainAfterLockAll() {
        // A pattern is saved and a keypad type preference is set before the screen opens, so the
        // screen finds a password and asks for it.
        PasswordProvider.getInstance(app).savePattern("1235");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("default_keypad_type_cx", 102).commit();
        ActivityController<PhoneAndImageLockActivity> privacy = Robolectric.buildActivity(PhoneAndImageLockActivity.class).setup();
        // Opening the privacy screen starts the lock screen, which names this app's own package as
        // the locked one.
        Intent ask = shadowOf(privacy.get()).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(app.getPackageName(), ask.getStringExtra("locked package name"));
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, ask).setup().get();
        // Drawing the saved pattern on the view of the lock screen's container fragment unlocks,
        // so the next resume starts nothing.
        draw((LockPatternView) lock.getSupportFragmentManager().findFragmentById(R.id.container).getView(), "1235");

        privacy.pause().resume();
        assertNull(shadowOf(privacy.get()).getNextStartedActivity());
        ((AntiVirusApplication) app).lockAll();
        // After lockAll the unlocked state is gone, so this resume starts the lock screen again.
        privacy.pause().resume();
        assertEquals(LockScreenActivity.class.getName(), shadowOf(privacy.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHomeScreenStartsTheBackgroundServices() {
        // With app lock enabled, setGranted true and one package locked, the home screen is
        // expected to start the detector service together with the gallery, call and battery
        // services.
        AppLockManager manager = AppLockManager.getInstance(app);
        manager.setEnabled(true);
        manager.setGranted(true);
        manager.setLocked("com.example.mail", true);
        Robolectric.buildActivity(MainActivity.class).setup();
        List<String> started = new ArrayList<>();
        // Drains every started service intent. The list is also the assertion message, so a
        // failure shows what did start; other services may be among them.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(service.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.containsAll(Arrays.asList(DetectorService.class.getName(),
                GalleryService.class.getName(), CallDetectService.class.getName(), BatteryService.class.getName())));
    }
}
