/*
 * Starts the splash screen with no ad ever loading, moves the main looper's clock on in two steps
 * to confirm it waits and then moves on, and checks that the next screen is the home screen with
 * its entries shown.
 */
package com.talvirel.antivirus.booster.cleaner.app2019;

import android.content.Intent;

import com.talvirel.antivirus.booster.cleaner.app2019.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashWaitsForTheAdThenOpensHome() {
        // setup runs the activity through create, start and resume, so the splash's delayed steps
        // are already queued.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        // No ad ever loads: the splash keeps waiting until the ads config's wait time has passed.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        // After 2000 ms no screen has been started yet.
        assertNull(shadowOf(welcome).getNextStartedActivity());

        // By 3500 ms in total the wait has run out, so the limit lies between 2000 and 3500 ms.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself, so Back from home does not return to it.
        assertTrue(welcome.isFinishing());

        // The home screen is built from the very intent the splash started.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(home.findViewById(R.id.main_entries).isShown());
    }
}
