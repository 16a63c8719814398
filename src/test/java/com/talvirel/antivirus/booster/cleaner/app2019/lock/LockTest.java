/*
 * Drives the screen lock and app lock flows under Robolectric, feeding patterns through a touch
 * helper that maps digits to cells of a 300-pixel pad. It walks the set-up wizard from the home
 * screen to the lock screen shown on screen-off. It runs DetectorService against a shadow
 * usage-stats event to get lock requests for a locked app, handing each request back to the
 * service to show the lock. It also covers the overlay window's lifetime, the forgotten-password
 * path, boot, and the notification taps. Started services and activities are read from the shadow
 * application, whose queues the tests drain and consume in turn.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.lock;

import android.app.Application;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.activity.ScanResultActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.notification.PreferenceHelper;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.activity.ResetPasswordActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.core.AppLockHelper;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.core.AppLockManager;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.service.DetectorService;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.view.LockScreenView;
import com.talvirel.antivirus.booster.cleaner.app2019.batterysaver.service.BatteryService;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.activity.LockScreenActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.activity.PromptPasswordlockActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.activity.QuestionActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.activity.SetPasswordActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.activity.SlidingLockActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.util.PasswordProvider;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.view.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.List;

import static com.talvirel.antivirus.booster.cleaner.app2019.TestSupport.next;
import static com.talvirel.antivirus.booster.cleaner.app2019.TestSupport.tapHomeEntry;
import static com.talvirel.antivirus.booster.cleaner.app2019.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockTest {

    /**
     * Shared with LockRulesTest as the package marked locked.
     */
    static final String LOCKED = "com.example.locked";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Draws a pattern ("1" top left to "9" bottom right) on the pad. */
    public static void draw(LockPatternView pad, String cells) {
        // A pad that was never laid out gets a fixed 300 × 300 size, so each cell is 100 pixels
        // square.
        if (pad.getWidth() == 0) {
            pad.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            pad.layout(0, 0, 300, 300);
        }
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length(); i++) {
            // Digits 1 to 9 give cells 0 to 8; only those digits are valid.
            int cell = cells.charAt(i) - '1';
            // Aims at the centre of the cell: '6' is cell 5, column 2 and row 1, so x = 250 and y
            // = 150.
            float x = (cell % 3 + 0.5f) * 100;
            float y = (cell / 3 + 0.5f) * 100;
            // All points form one gesture: the first goes down, the rest move, and all share one
            // down time.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now + i, action, x, y, 0));
            if (i == cells.length() - 1) {
                // Lifts at the last point one millisecond later, which ends the pattern.
                pad.dispatchTouchEvent(MotionEvent.obtain(now, now + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Runs the work the pad posted, such as reporting the pattern, before the caller checks
        // the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void patternLockSetUp() {
        // Sets the pattern 1235 and stores 111 for lockscreenactivity, the value the wizard test
        // shows a finished wizard storing, along with the keypad type.
        PasswordProvider.getInstance(app).savePattern("1235");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("default_keypad_type_cx", 102).commit();
        PreferenceHelper.putIntPref("lockscreenactivity", app, 111);
    }

    private LockPatternView pad(LockScreenActivity screen) {
        // The lock screen hosts the pad as the root view of the fragment in its container.
        return (LockPatternView) screen.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    @Test
    public void afterTheWizardScreenOffShowsTheLockScreenWhichOnlyTheSavedPatternUnlocks() {
        PromptPasswordlockActivity prompt = next(tapHomeEntry(R.id.main_screen_lock), PromptPasswordlockActivity.class);
        prompt.findViewById(R.id.bt_bepair).performClick();
        SetPasswordActivity wizard = next(prompt, SetPasswordActivity.class);
        LockPatternView pad = (LockPatternView) wizard.findViewById(R.id.password_view_pattern_fragment);
        // The three-cell draw does not become the password; the saved one is the five-cell pattern
        // drawn twice.
        draw(pad, "147");
        draw(pad, "14789");
        draw(pad, "14789");
        ((EditText) wizard.findViewById(R.id.et_security_email_cx)).setText("me@example.com");
        // Drains the services started earlier, so the next one read is the wizard's.
        while (shadowOf(app).getNextStartedService() != null) {
            // the services the home screen started
        }
        wizard.findViewById(R.id.bt_security_next_cx).performClick();

        assertEquals("14789", PasswordProvider.getInstance(app).getGesturePassword());
        assertEquals("me@example.com", PreferenceManager.getDefaultSharedPreferences(app).getString("security_email", null));
        assertEquals(111, PreferenceHelper.getIntPref("lockscreenactivity", app));
        assertEquals(ScanResultActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(wizard.isFinishing());

        // The wizard starts the service that listens for the screen going off; app lock is off.
        Intent detector = shadowOf(app).getNextStartedService();
        assertEquals(DetectorService.class.getName(), detector.getComponent().getClassName());
        // The service is created from the very intent the wizard sent.
        Robolectric.buildService(DetectorService.class, detector).create();
        // The created service receives screen-off as a broadcast, and idling the looper delivers
        // it.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        LockScreenActivity screen = Robolectric.buildActivity(LockScreenActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // 1235 is not the saved pattern in this test, so the lock screen stays.
        draw(pad(screen), "1235");
        assertFalse(screen.isFinishing());
        draw(pad(screen), "14789");
        assertTrue(screen.isFinishing());

        // With this preference at 112, the next screen-off starts SlidingLockActivity instead of
        // LockScreenActivity.
        PreferenceHelper.putIntPref("SPAONKEYDOWN", app, 112);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SlidingLockActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Hands the service the next request it was sent, if it asks to show the lock. */
    private Intent nextLockRequest() {
        Intent request;
        // Other service intents in the queue are consumed and skipped; returns null once the queue
        // is empty.
        while ((request = shadowOf(app).getNextStartedService()) != null) {
            if (request.getBooleanExtra("show_lock_screen", false)) {
                return request;
            }
        }
        return null;
    }

    @Test
    public void aLockedAppBroughtToTheFrontIsLockedUntilThePasswordAndAgainAfterScreenOff() throws Exception {
        patternLockSetUp();
        AppLockManager manager = AppLockManager.getInstance(app);
        manager.setEnabled(true);
        manager.setGranted(true);
        manager.setLocked(LOCKED, true);
        // Relock when the screen goes off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("relock_timeout", "0").commit();
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // A move-to-foreground event one second old makes LOCKED the app in front.
        shadowOf(usage).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(LOCKED)
                .setClass(LOCKED + ".Main").setTimeStamp(ShadowSystem.currentTimeMillis() - 1000)
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        // The service polls in the background, so the request is waited for below.
        DetectorService service = Robolectric.buildService(DetectorService.class).create().startCommand(0, 1).get();

        // A one-element array lets the lambda store the request it found.
        final Intent[] request = new Intent[1];
        waitFor(() -> (request[0] = nextLockRequest()) != null);
        assertEquals(LOCKED, request[0].getStringExtra("locked package name"));
        // Handing the request back to the service makes it start the lock screen.
        service.onStartCommand(request[0], 0, 2);
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // 1235 is the pattern saved by patternLockSetUp.
        draw(pad(lock), "1235");
        assertTrue(lock.isFinishing());
        // Half a second gives the polling time to ask again, should it ask.
        Thread.sleep(500);
        assertNull("an unlocked app is not locked again at once", nextLockRequest());

        // stop_thread ends the polling and a plain start begins it again; the app still in front
        // is then asked to lock once more.
        service.onStartCommand(new Intent().putExtra("stop_thread", true), 0, 3);
        service.onStartCommand(new Intent(), 0, 4);
        waitFor(() -> (request[0] = nextLockRequest()) != null);
        assertEquals(LOCKED, request[0].getStringExtra("locked package name"));
        // Stops the service and its polling at the end of the test.
        service.stopSelf();
        service.onStartCommand(new Intent().putExtra("stop_thread", true), 0, 5);
    }

    @Test
    public void theLockOverlayLeavesTheScreenWithTheService() {
        patternLockSetUp();
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<DetectorService> detector = Robolectric.buildService(DetectorService.class).create();
        // Called directly, the show request adds exactly one window, a LockScreenView.
        detector.get().onStartCommand(new Intent().putExtra("show_lock_screen", true).putExtra("locked package name", LOCKED), 0, 1);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        assertEquals(1, windows.getViews().size());
        assertTrue(windows.getViews().get(0) instanceof LockScreenView);
        // Destroying the service removes that window.
        detector.destroy();
        assertTrue(windows.getViews().isEmpty());
    }

    @Test
    public void forgotPasswordWithTheSecurityAnswerOpensTheWizard() {
        patternLockSetUp();
        QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        ((EditText) question.findViewById(R.id.et_answer)).setText("Lyon");
        // Focusing the question field opens the popup list of questions.
        question.findViewById(R.id.tv_question).requestFocus();
        ListView questions = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_question);
        // Picks the question at position 1.
        questions.performItemClick(null, 1, 1);
        // Done saves the answer Lyon with that question and closes the screen.
        question.findViewById(R.id.tv_done).performClick();
        assertTrue(question.isFinishing());

        LockScreenView overlay = new LockScreenView(app);
        // The forgot-password item sits behind the more menu.
        overlay.findViewById(R.id.more).performClick();
        overlay.findViewById(R.id.forget_password).performClick();
        Intent reset = shadowOf(app).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());
        // The overlay hides itself when it opens the reset screen.
        assertEquals(View.GONE, overlay.getVisibility());

        ResetPasswordActivity resetScreen = Robolectric.buildActivity(ResetPasswordActivity.class, reset).setup().get();
        ((EditText) resetScreen.findViewById(R.id.et_reset_answer)).setText("Paris");
        // A wrong answer keeps the reset screen open.
        resetScreen.findViewById(R.id.bt_reset_confirm).performClick();
        assertFalse(resetScreen.isFinishing());
        ((EditText) resetScreen.findViewById(R.id.et_reset_answer)).setText("lyon");
        // lyon in lower case matches the saved Lyon.
        resetScreen.findViewById(R.id.bt_reset_confirm).performClick();
        assertEquals(SetPasswordActivity.class.getName(), shadowOf(resetScreen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bootStartsTheServicesAndTheNotificationTapsTurnTheLockOffAndOn() throws Exception {
        AppLockManager manager = AppLockManager.getInstance(app);
        manager.setEnabled(true);
        manager.setGranted(true);
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(boot);
        // Exactly one receiver is registered for boot.
        assertEquals(1, receivers.size());
        receivers.get(0).onReceive(app, boot);
        // Boot starts BatteryService and DetectorService, read here in that order.
        assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(DetectorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With the lock on, tapping the notification asks the service to show the lock screen,
        // marked as coming from the notification.
        shadowOf(notifications).getNotification(AppLockHelper.NOTIFICATION_ID).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent show = shadowOf(app).getNextStartedService();
        assertTrue(show.getBooleanExtra("show_lock_screen", false));
        assertEquals("notification", show.getStringExtra("from"));

        manager.setEnabled(false);
        // With the lock off, the notification under the same id turns the lock back on when
        // tapped.
        AppLockHelper.showLockOffNotification(app);
        shadowOf(notifications).getNotification(AppLockHelper.NOTIFICATION_ID).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isEnabled());
        // Turning the lock on also starts DetectorService, and the notification stays posted.
        assertEquals(DetectorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNotNull(shadowOf(notifications).getNotification(AppLockHelper.NOTIFICATION_ID));
    }
}
