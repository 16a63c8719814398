/*
 * Drives the virus-scan screens end to end against report servers on the local machine: the shared
 * stub started in setUp, or a gated HttpServer built per test. The tests cover the installed-app
 * scan, a failed answer, an answer arriving after the screen is gone, uninstalling found apps, the
 * hash cache, the manual file scan and the full storage scan. Background lookups are awaited
 * through waitFor, which drives the main looper while polling.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.antivirus;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talvirel.antivirus.booster.cleaner.app2019.AppConfig;
import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.activity.Main_Scan_Result;
import com.talvirel.antivirus.booster.cleaner.app2019.activity.NewFullScanActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.activity.ScanResultActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.activity.MnualActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.activity.MD5Activity;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.activity.MD5ResultActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.cache.DatabaseManager;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.entity.MD5Entity;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.entity.ScanState;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import mediastore.MediaStoreProvider;
import virusreport.VirusReportServer;

import static com.talvirel.antivirus.booster.cleaner.app2019.TestSupport.installApp;
import static com.talvirel.antivirus.booster.cleaner.app2019.TestSupport.next;
import static com.talvirel.antivirus.booster.cleaner.app2019.TestSupport.tapHomeEntry;
import static com.talvirel.antivirus.booster.cleaner.app2019.TestSupport.waitFor;
import static com.talvirel.antivirus.booster.cleaner.app2019.TestSupport.writeFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AntivirusTest {

    /**
     * The industry-standard antivirus test string; the tests write it into files or APKs to mark
     * them as infected.
     */
    static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    private VirusReportServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh stub server, and the app is pointed at its address.
        server = VirusReportServer.start();
        AppConfig.virusReportServer = server.url();
        // The store is a process-wide singleton; each test starts with its own database.
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static File storage(String name) {
        return new File(Environment.getExternalStorageDirectory(), name);
    }

    @Test
    public void appScanFlagsOnlyTheInfectedAppAndReportsIt() throws Exception {
        // Two user apps, told apart only by the content of their APK files.
        installApp("com.example.clean", writeFile(storage("apps/clean.apk"), "a clean app".getBytes(StandardCharsets.UTF_8)));
        installApp("com.example.infected", writeFile(storage("apps/infected.apk"), EICAR.getBytes(StandardCharsets.US_ASCII)));

        final MD5Activity scan = next(tapHomeEntry(R.id.main_scan), MD5Activity.class);
        // The scan screen finishes itself once every app has an answer.
        waitFor(() -> scan.isFinishing());
        Main_Scan_Result results = next(scan, Main_Scan_Result.class);

        // Only the infected app is passed on to the result screen.
        ArrayList<MD5Entity> infected = results.getIntent().getParcelableArrayListExtra("MD5Entities");
        assertEquals(1, infected.size());
        assertEquals("com.example.infected", infected.get(0).getApplicationInfo().packageName);
        RecyclerView list = (RecyclerView) results.findViewById(R.id.rv);
        assertEquals(1, list.getAdapter().getItemCount());

        // A RecyclerView creates its row views only on layout, so it is measured and laid out
        // before the first row is clicked.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        MD5ResultActivity report = next(results, MD5ResultActivity.class);
        assertTrue(((TextView) report.findViewById(R.id.tv_verdict)).getText().toString().startsWith("Infected"));
        // The report shows exactly one engine row.
        assertEquals(1, ((android.view.ViewGroup) report.findViewById(R.id.ll_engines)).getChildCount());
    }

    /** A report server of the test's own: it counts requests and answers each, once the gate opens, with body. */
    private static HttpServer reportServer(String body, AtomicInteger requests, CountDownLatch gate) throws Exception {
        // Port 0 lets the system pick a free port, read back below to build the URL.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/report", exchange -> {
            requests.incrementAndGet();
            try {
                // Every request blocks here until the test opens the gate, for at most 20 s; a
                // latch of 0 answers at once.
                gate.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        http.start();
        // Replaces the address that setUp set, so the app talks to this server until the test
        // ends.
        AppConfig.virusReportServer = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        return http;
    }

    @Test
    public void anAnswerWithNoReportFailsTheRowAndTheScanStillEnds() throws Exception {
        installApp("com.example.clean", writeFile(storage("apps/clean.apk"), "a clean app".getBytes(StandardCharsets.UTF_8)));
        AtomicInteger requests = new AtomicInteger();
        CountDownLatch gate = new CountDownLatch(1);
        // The server answers with an empty array, which holds no report for the app.
        HttpServer http = reportServer("[]", requests, gate);
        try {
            final MD5Activity scan = next(tapHomeEntry(R.id.main_scan), MD5Activity.class);
            // The request is known to be pending before any key is tried.
            waitFor(() -> requests.get() == 1);
            // Only Back leaves the scan.
            scan.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
            assertFalse(scan.isFinishing());
            // Opening the gate lets the empty answer through, and the scan must still finish.
            gate.countDown();
            waitFor(() -> scan.isFinishing());
            Main_Scan_Result results = next(scan, Main_Scan_Result.class);
            // The failed row is not counted as infected, so the result screen gets an empty list.
            assertTrue(results.getIntent().getParcelableArrayListExtra("MD5Entities").isEmpty());
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void anAnswerAfterTheScanWasLeftOpensNoResult() throws Exception {
        installApp("com.example.clean", writeFile(storage("apps/clean.apk"), "a clean app".getBytes(StandardCharsets.UTF_8)));
        AtomicInteger requests = new AtomicInteger();
        CountDownLatch gate = new CountDownLatch(1);
        // This answer carries response code 0 for the app.
        HttpServer http = reportServer("[{\"response_code\":0}]", requests, gate);
        try {
            // The scan screen is built directly, not from the home screen.
            ActivityController<MD5Activity> controller = Robolectric.buildActivity(MD5Activity.class).setup();
            waitFor(() -> requests.get() == 1);
            MD5Activity scan = controller.get();
            // The list is taken before the screen is destroyed, so the row's entity can still be
            // checked afterwards.
            ListView list = (ListView) scan.findViewById(R.id.lv);
            // The screen is destroyed while the request is held at the gate.
            controller.pause().stop().destroy();
            gate.countDown();
            MD5Entity entity = (MD5Entity) list.getAdapter().getItem(0);
            // The late answer still updates the row's entity to SCAN_SUCCESS.
            waitFor(() -> entity.getScanState() == ScanState.SCAN_SUCCESS);
            // The destroyed screen starts no result screen.
            assertNull(shadowOf(scan).getNextStartedActivity());
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void removingTheInfectedAppsLeavesTheSafeState() throws Exception {
        installApp("com.example.one", writeFile(storage("apps/one.apk"), EICAR.getBytes(StandardCharsets.US_ASCII)));
        // The prefix makes the second APK's bytes differ from the first.
        installApp("com.example.two", writeFile(storage("apps/two.apk"), ("2" + EICAR).getBytes(StandardCharsets.US_ASCII)));
        ArrayList<MD5Entity> infected = new ArrayList<>();
        for (String name : new String[]{"com.example.one", "com.example.two"}) {
            // The entities are built by hand, so the result screen is tested without running a
            // scan.
            MD5Entity entity = new MD5Entity();
            entity.setApplicationInfo(RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(name, 0));
            infected.add(entity);
        }
        Main_Scan_Result results = Robolectric.buildActivity(Main_Scan_Result.class,
                new Intent().putParcelableArrayListExtra("MD5Entities", infected)).setup().get();

        // The report of the first app uninstalls it, and the list drops it.
        RecyclerView list = (RecyclerView) results.findViewById(R.id.rv);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        // The report is opened for a result, which is how the result screen learns about an
        // uninstall.
        ShadowActivity.IntentForResult reportRequest = shadowOf(results).getNextStartedActivityForResult();
        MD5ResultActivity report = Robolectric.buildActivity(MD5ResultActivity.class, reportRequest.intent).setup().get();
        report.findViewById(R.id.bt_uninstall).performClick();
        Intent uninstall = shadowOf(report).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.one", uninstall.getDataString());
        // The shadow package manager plays the system uninstaller by deleting the package before
        // the result comes back.
        uninstallApp("com.example.one");
        shadowOf(report).receiveResult(uninstall, Activity.RESULT_OK, null);
        // The report passes RESULT_OK back to the screen that opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());
        shadowOf(results).receiveResult(reportRequest.intent, Activity.RESULT_OK, null);
        // Given that result, the result screen drops the removed app and one row is left.
        assertEquals(1, list.getAdapter().getItemCount());

        // "Remove all" asks to uninstall the rest; once it is gone the screen is safe.
        results.findViewById(R.id.bt_removeall).performClick();
        // The uninstall request for "Remove all" may be started from a posted step, so the test
        // waits for it rather than reading it at once.
        waitFor(() -> shadowOf(results).peekNextStartedActivityForResult() != null);
        Intent removeAll = shadowOf(results).getNextStartedActivityForResult().intent;
        assertEquals("package:com.example.two", removeAll.getDataString());
        uninstallApp("com.example.two");
        shadowOf(results).receiveResult(removeAll, Activity.RESULT_OK, null);
        // With both apps gone, the list is empty, the flag reads "All Safe" and the virus list
        // card is hidden.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("All Safe", ((TextView) results.findViewById(R.id.tv_flag)).getText().toString());
        assertEquals(View.GONE, results.findViewById(R.id.cd_viruslist).getVisibility());
    }

    /**
     * Removes the package from the shadow package manager, as the system would after an uninstall.
     */
    private static void uninstallApp(String name) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage(name);
    }

    @Test
    public void aSecondLookupOfTheSameHashIsAnsweredFromTheCache() throws Exception {
        final Message[] answer = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied, because the looper recycles the original once
                // handleMessage returns.
                answer[0] = Message.obtain(msg);
            }
        };
        MD5Entity entity = new MD5Entity();
        entity.setMD5("44d88612fea8a8f36de82e1278abb02f");
        AntiVirusManager.checkVirusByMd5(RuntimeEnvironment.getApplication(), handler, entity);
        waitFor(() -> answer[0] != null);
        // The first lookup reaches the stub server: code 200 with one positive engine.
        assertEquals(200, answer[0].what);
        assertEquals(1, entity.getResponse().getPositives());

        // With the server stopped, a new entity for the same hash can only be answered from the
        // database cache.
        server.stop();
        answer[0] = null;
        MD5Entity again = new MD5Entity();
        again.setMD5("44d88612fea8a8f36de82e1278abb02f");
        AntiVirusManager.checkVirusByMd5(RuntimeEnvironment.getApplication(), handler, again);
        waitFor(() -> answer[0] != null);
        assertEquals(200, answer[0].what);
        assertEquals(1, again.getResponse().getPositives());

        // A hash the server cannot be asked about is an error (100), with no response attached.
        answer[0] = null;
        MD5Entity unknown = new MD5Entity();
        unknown.setMD5("00000000000000000000000000000000");
        AntiVirusManager.checkVirusByMd5(RuntimeEnvironment.getApplication(), handler, unknown);
        waitFor(() -> answer[0] != null);
        assertEquals(100, answer[0].what);
        assertNull(unknown.getResponse());
        // The server is started again, so tearDown finds a running server to stop.
        server = VirusReportServer.start();
    }

    @Test
    public void scanFinishedPageOpensTheManualScanWhichUploadsTheFileAndShowsEngineResults() throws Exception {
        // The picker answers with the media store's URI of the second of two files.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
        File first = writeFile(storage("Download/first.bin"), "a clean file".getBytes(StandardCharsets.UTF_8));
        // A first row is added so the picked file is not the first one, which checks that the
        // URI's own row is looked up.
        media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, dataRow(first));
        File picked = writeFile(storage("Download/picked.bin"), ("payload " + EICAR).getBytes(StandardCharsets.US_ASCII));
        Uri pickedUri = media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, dataRow(picked));
        ScanResultActivity finished = Robolectric.buildActivity(ScanResultActivity.class).setup().get();

        // The manual scan menu item asks for a file through ACTION_GET_CONTENT, for a result.
        shadowOf(finished).clickMenuItem(R.id.manual_scan);
        ShadowActivity.IntentForResult pick = shadowOf(finished).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(finished).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(pickedUri));
        final MnualActivity manual = next(finished, MnualActivity.class);
        // The picked URI is turned into the file's absolute path, which the manual scan receives
        // as "path".
        assertEquals(picked.getAbsolutePath(), manual.getIntent().getStringExtra("path"));

        final ListView engines = (ListView) manual.findViewById(R.id.lv);
        // The adapter is only set when the answer arrives, so the test waits for it.
        waitFor(() -> engines.getAdapter() != null);
        // The stub server's answer gives two engine rows.
        assertEquals(2, engines.getAdapter().getCount());
        assertEquals("State: scan finished", ((TextView) manual.findViewById(R.id.tv_state)).getText().toString());

        manual.findViewById(R.id.bt_delete).performClick();
        assertTrue(manual.isFinishing());
        // Delete removes the file from storage and closes the screen.
        assertTrue(!picked.exists());
    }

    @Test
    public void aManualScanRunsOnceThoughTheScreenComesBack() throws Exception {
        File file = writeFile(storage("Download/note.bin"), "a clean file".getBytes(StandardCharsets.UTF_8));
        // A latch of 0 lets this server answer at once with one engine reporting the file as safe.
        HttpServer http = reportServer("[{\"response_code\":1,\"scans\":{\"Signature\":{\"result\":\"safe\"}},\"positives\":0}]",
                new AtomicInteger(), new CountDownLatch(0));
        try {
            Intent intent = new Intent().putExtra("path", file.getAbsolutePath());
            ActivityController<MnualActivity> controller = Robolectric.buildActivity(MnualActivity.class, intent).setup();
            final TextView state = (TextView) controller.get().findViewById(R.id.tv_state);
            waitFor(() -> state.getText().toString().equals("State: scan finished"));
            final List<String> shown = new ArrayList<>();
            // The watcher is added only after the first scan has finished, so it records changes
            // made after that point.
            state.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence text, int start, int before, int count) {
                    shown.add(text.toString());
                }

                public void afterTextChanged(Editable text) {
                }
            });
            // The screen is taken down and brought back to the front without being destroyed.
            controller.pause().stop().restart().start().resume();
            // About 1 s of looper time is let pass, with real sleeps for any background work to
            // post.
            for (int round = 0; round < 50; round++) {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                Thread.sleep(10);
            }
            // No text change means the return to the front did not start a second scan.
            assertEquals(Collections.emptyList(), shown);
        } finally {
            http.stop(0);
        }
    }

    /**
     * Puts the file's absolute path in the DATA column, the column the app reads to turn a media
     * URI into a path.
     */
    private static ContentValues dataRow(File file) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        return row;
    }

    @Test
    public void fullScanListsTheInfectedFileAndOpensItsManualScan() throws Exception {
        // One clean and one infected file are the only files the full scan is expected to find.
        writeFile(storage("Download/readme.txt"), "nothing here".getBytes(StandardCharsets.UTF_8));
        File eicar = writeFile(storage("Download/eicar.com"), EICAR.getBytes(StandardCharsets.US_ASCII));
        ScanResultActivity finished = Robolectric.buildActivity(ScanResultActivity.class,
                new Intent().putExtra("clean_scan", 21)).setup().get();
        // Opened with "clean_scan" set to 21, the screen shows the clean verdict.
        assertEquals("Your phone is clean", ((TextView) finished.findViewById(R.id.tv_scan_big)).getText().toString());

        finished.findViewById(R.id.bt_full_scan).performClick();
        NewFullScanActivity fullScan = next(finished, NewFullScanActivity.class);
        final TextView state = (TextView) fullScan.findViewById(R.id.tv_full_scan_state);
        waitFor(() -> state.getText().toString().contains("infected"));
        // The state line counts both files and the one infected.
        assertEquals("2 files scanned, 1 infected", state.getText().toString());

        ListView list = (ListView) fullScan.findViewById(R.id.lv_infected);
        // Clicking the first infected row opens the manual scan for that file's path.
        list.performItemClick(null, 0, 0);
        Intent manual = shadowOf(fullScan).getNextStartedActivity();
        assertEquals(eicar.getAbsolutePath(), manual.getStringExtra("path"));
    }
}
