/*
 * Holds static helpers shared by the tests: a polling wait that drives the main looper, file
 * writing, app installation through the shadow package manager, and a check and build of the next
 * screen.
 */
package com.talvirel.antivirus.booster.cleaner.app2019;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers the tests share: waiting for background work, installing apps, following screens. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds (background threads post to it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // About 20 s of real time; the clock the app reads moves on 20 ms a round, so delayed
        // steps (counters, animations) run too.
        for (int round = 0; !condition.call(); round++) {
            // After 2000 rounds the wait fails with an AssertionError rather than hanging the test
            // run.
            if (round == 2000) {
                throw new AssertionError("timed out waiting");
            }
            // Each round runs the main looper's tasks due within the next 20 ms and then sleeps 10
            // ms, giving background threads time to post their results.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    public static File writeFile(File file, byte[] content) throws IOException {
        // Missing parent directories are created; the stream is closed by try-with-resources even
        // when the write fails.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    /** Installs a user app whose APK is the given file. */
    public static void installApp(String packageName, File apk) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        // The package name doubles as the app's label, so screens that show labels show it.
        info.applicationInfo.nonLocalizedLabel = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // The host knows an app's icon only when it is given one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.GREEN));
    }

    /** The screen the activity started next, checked and built. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Reading the intent also removes it from the shadow's queue, so a second call sees the
        // screen started after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The screen is built through setup from that intent, so its extras reach onCreate.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The home screen, with the entry of the given id tapped. */
    public static MainActivity tapHomeEntry(int id) {
        // Builds a new home screen on each call; the click usually starts a screen that next can
        // then fetch.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(id).performClick();
        return home;
    }
}
