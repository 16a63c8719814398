/*
 * Checks LockMonitor's decisions: which apps in front get a lock request, and that a showing lock
 * is asked for only once. It also checks that an unlock holds until the app has been away longer
 * than the relock time or the timeout is reset. A lock request shows up as a started service
 * intent carrying the locked package. An unlock is sent as a local broadcast, as the lock screen
 * sends it. A last test checks how the pattern view reports a drawn pattern.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.lock;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.core.AppLockManager;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.core.LockMonitor;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.listener.PasswordValidateListener;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.view.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.talvirel.antivirus.booster.cleaner.app2019.lock.LockTest.LOCKED;
import static com.talvirel.antivirus.booster.cleaner.app2019.lock.LockTest.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockRulesTest {

    private Application app;
    private LockMonitor monitor;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppLockManager manager = AppLockManager.getInstance(app);
        manager.setEnabled(true);
        manager.setLocked(LOCKED, true);
        // A relock time of 60 seconds, stored as a string of milliseconds.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("relock_timeout", "60000").commit();
        monitor = new LockMonitor(app);
    }

    /** The package the monitor asked the service to lock, or null. */
    private String lockAsked() {
        Intent request = shadowOf(app).getNextStartedService();
        // Consumes one intent, so each call sees only requests made since the previous call.
        return request == null ? null : request.getStringExtra("locked package name");
    }

    private void unlock(String packageName) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(LockMonitor.ACTION_PASSED)
                .putExtra(LockMonitor.EXTRA_PACKAGE, packageName));
        // Local broadcasts are delivered through the main looper, which must run before the
        // monitor sees the unlock.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void onlyLockedAppsAreLockedOnceEachUntilUnlocked() {
        // An app not marked locked, and this app itself, get no request.
        monitor.checkLock("com.example.free", "Main");
        monitor.checkLock(app.getPackageName(), "Main");
        assertNull(lockAsked());

        monitor.checkLock(LOCKED, "Main");
        assertEquals(LOCKED, lockAsked());
        monitor.checkLock(LOCKED, "Main");
        assertNull("the lock is asked for once while it shows", lockAsked());

        unlock(LOCKED);
        // The app is still in front after the unlock, so there is no new request.
        monitor.checkLock(LOCKED, "Main");
        assertNull(lockAsked());

        AppLockManager.getInstance(app).setEnabled(false);
        monitor.resetRelockTimeout();
        monitor.checkLock(LOCKED, "Other");
        assertNull("nothing is locked while app lock is off", lockAsked());
    }

    @Test
    public void anUnlockedAppLocksAgainAfterTheRelockTimeAwayOrOnReset() {
        unlock(LOCKED);
        monitor.checkLock(LOCKED, "Main");
        monitor.checkLock("com.example.free", "Main");
        // 30 s away is less than the 60 s relock time.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        monitor.checkLock(LOCKED, "Main");
        assertNull("back within the relock time", lockAsked());

        monitor.checkLock("com.example.free", "Main");
        // 61 s away passes the 60 s relock time, so the next visit locks again.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        monitor.checkLock("com.example.free", "Main");
        monitor.checkLock(LOCKED, "Main");
        assertEquals(LOCKED, lockAsked());

        unlock(LOCKED);
        // Resetting the timeout relocks at once, even with no time away.
        monitor.resetRelockTimeout();
        monitor.checkLock(LOCKED, "Main");
        assertEquals(LOCKED, lockAsked());
    }

    @Test
    public void thePatternViewReportsTheJoinedCellsOnceEachInOrder() {
        LockPatternView pad = new LockPatternView(app);
        final List<String> entered = new ArrayList<>();
        pad.setOnValidatePasswordListener(new PasswordValidateListener() {
            @Override
            public void validatePassword(String password) {
                entered.add(password);
            }
        });
        // Cells 7, 4, 1, 5, 9, 6, 3 are all new, so the whole string is reported.
        draw(pad, "7415963");
        // Going back over 2 and 1 adds nothing because each cell joins only once, so the report is
        // 123.
        draw(pad, "12321");
        pad.setInStealthMode(true);
        // Stealth mode still reports the pattern.
        draw(pad, "9");
        assertEquals("[7415963, 123, 9]", entered.toString());
    }
}
