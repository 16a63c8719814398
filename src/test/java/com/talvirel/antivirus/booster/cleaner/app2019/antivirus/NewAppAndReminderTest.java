/*
 * Runs the new-app check and the scan reminder end to end under Robolectric, against a local
 * report server that is started before and stopped after every test. installed() writes an APK,
 * registers the package, hands PACKAGE_ADDED to the one manifest receiver, and builds the scan
 * screen from the intent that receiver starts. It then waits for the verdict. The first test
 * checks an infected verdict and a clean verdict and what each button opens. The second checks
 * that the home screen opens the reminder dialog only once the stored last-scan time is old
 * enough.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.antivirus;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.talvirel.antivirus.booster.cleaner.app2019.AppConfig;
import com.talvirel.antivirus.booster.cleaner.app2019.MainActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.activity.InstallAppScanActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.activity.MD5Activity;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.activity.NoScanDialogActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.entity.MD5Entity;
import com.talvirel.antivirus.booster.cleaner.app2019.util.CleanTimePrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import virusreport.VirusReportServer;

import static com.talvirel.antivirus.booster.cleaner.app2019.TestSupport.installApp;
import static com.talvirel.antivirus.booster.cleaner.app2019.TestSupport.next;
import static com.talvirel.antivirus.booster.cleaner.app2019.TestSupport.waitFor;
import static com.talvirel.antivirus.booster.cleaner.app2019.TestSupport.writeFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewAppAndReminderTest {

    /**
     * A new server for each test, started in setUp and stopped in tearDown, so no test sees state
     * left by another.
     */
    private VirusReportServer server;

    @Before
    public void setUp() throws Exception {
        server = VirusReportServer.start();
        // Points the app's report lookups at this server's URL for the whole test.
        AppConfig.virusReportServer = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Installs the app, sends PACKAGE_ADDED for it and waits for the verdict of the screen it opens. */
    private InstallAppScanActivity installed(String name, String apkContent) throws Exception {
        // The APK goes into external storage as <package>.apk, holding the given text as US-ASCII
        // bytes, and installApp ties that file to the package name.
        installApp(name, writeFile(new File(Environment.getExternalStorageDirectory(), name + ".apk"),
                apkContent.getBytes(StandardCharsets.US_ASCII)));
        // The system sends this broadcast; the host delivers it to the receiver the manifest declares.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + name));
        List<BroadcastReceiver> receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(added);
        // Exactly one receiver must match; with zero or two, the call below would fail or reach
        // the wrong receiver.
        assertEquals(1, receivers.size());
        // onReceive is called directly with the application context, as the host would call it,
        // and it must start the scan screen.
        receivers.get(0).onReceive(RuntimeEnvironment.getApplication(), added);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InstallAppScanActivity.class.getName(), started.getComponent().getClassName());
        // Building the screen from the started intent carries that intent's extras, such as the
        // package, into it.
        final InstallAppScanActivity scan = Robolectric.buildActivity(InstallAppScanActivity.class, started).setup().get();
        // The verdict text is read only once result_text turns visible, so the helpers below never
        // see it before it is set.
        waitFor(() -> scan.findViewById(R.id.result_text).getVisibility() == View.VISIBLE);
        return scan;
    }

    @Test
    public void aNewInfectedAppIsFlaggedAndACleanOneIsSafe() throws Exception {
        // The content is the EICAR constant shared with AntivirusTest.
        InstallAppScanActivity infected = installed("com.example.infected", AntivirusTest.EICAR);
        assertEquals("This app is a threat to your phone.", text(infected));
        assertEquals(View.VISIBLE, infected.findViewById(R.id.btn_layout).getVisibility());
        // Ignoring a threat only closes the screen.
        infected.findViewById(R.id.ignore_btn).performClick();
        assertTrue(infected.isFinishing());

        InstallAppScanActivity clean = installed("com.example.clean", "just an app");
        assertEquals("This app is safe.", text(clean));
        assertEquals(View.VISIBLE, clean.findViewById(R.id.ok_btn).getVisibility());
        clean.findViewById(R.id.ok_btn).performClick();
        // The report opens over the home screen (the newest start comes first).
        MD5Entity reported = shadowOf(clean).getNextStartedActivity().getParcelableExtra("entity");
        // The entity's ApplicationInfo names the package that was just installed, so the report is
        // about the scanned app.
        assertEquals("com.example.clean", reported.getApplicationInfo().packageName);
        assertEquals(MainActivity.class.getName(), shadowOf(clean).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeOffersAScanWhenTheLastOneIsOverTwoDaysOld() {
        MainActivity fresh = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No last-scan time is stored yet, so opening home starts no activity at all.
        assertNull(shadowOf(fresh).getNextStartedActivity());

        // Three days is 3 × 24 × 3600 × 1000 = 259,200,000 ms before the shadow clock's now, which
        // is past the 172,800,000 ms of two days.
        CleanTimePrefs.setLastCleanTimeMillis(RuntimeEnvironment.getApplication(), ShadowSystem.currentTimeMillis() - 3L * 24 * 3600 * 1000);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        NoScanDialogActivity dialog = next(home, NoScanDialogActivity.class);
        dialog.findViewById(R.id.tv_ok).performClick();
        // Confirming starts both the scan screen and home, and each getNextStartedActivity call
        // takes one of those starts off the list.
        assertEquals(MD5Activity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dialog.isFinishing());
    }

    /**
     * Reads the verdict label that installed() waited on.
     */
    private static String text(InstallAppScanActivity scan) {
        return ((TextView) scan.findViewById(R.id.result_text)).getText().toString();
    }
}
