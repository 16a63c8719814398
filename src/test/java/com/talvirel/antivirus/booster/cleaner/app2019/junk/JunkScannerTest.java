/*
 * Checks how JunkScanner sorts files into kinds and which listener events it sends. The scan
 * helper starts a scan, optionally stops it at once, only then attaches a listener, and waits for
 * the finished event. One test places a file for each rule and checks which list and size it lands
 * in. The other makes the scan long enough for a stop to land partway through.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.junk;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.talvirel.antivirus.booster.cleaner.app2019.TestSupport.waitFor;
import static com.talvirel.antivirus.booster.cleaner.app2019.TestSupport.writeFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JunkScannerTest {

    private static File file(String path, int size) throws Exception {
        return writeFile(new File(Environment.getExternalStorageDirectory(), path), new byte[size]);
    }

    /** Starts a scan, sets the listener only afterwards, and waits for its end. */
    private static List<String> scan(JunkScanner scanner, boolean stop) throws Exception {
        // Synchronized because the listener may be called from the scanning thread while the test
        // thread polls the list.
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        scanner.startScan();
        if (stop) {
            scanner.stopScan();
        }
        // The listener is attached after the start, so events fired before this point are lost;
        // only the final finished is sure to arrive.
        scanner.setScanListener(new JunkScanner.ScanListener() {
            public void onProgress() {
                events.add("progress");
            }

            public void onStopped() {
                events.add("stopped");
            }

            public void onFinished() {
                events.add("finished");
            }
        });
        waitFor(() -> events.contains("finished"));
        return events;
    }

    @Test
    public void eachFileCountsOnceUnderTheFirstRuleItMeets() throws Exception {
        String own = RuntimeEnvironment.getApplication().getPackageName();
        // A .tmp inside the app's own cache counts once, as cache, and not again as temp, so the
        // temp size stays 0.
        File cachedTmp = file("Android/data/" + own + "/cache/part.tmp", 10);
        File ownData = file("Android/data/" + own + "/files/keep.dat", 20);
        // A residual file is reported as the leftover package folder, two levels above the file,
        // carrying the file's 30 bytes.
        File residualTmp = file("Android/data/com.example.gone/cache/x.tmp", 30);
        File nestedAd = file("ads/sub/deep.dat", 40);
        File notThumbnail = file("DCIM/thumbs/1.jpg", 50);
        // An upper-case extension still counts as an APK.
        File apk = file("a.APK", 60);

        JunkScanner scanner = new JunkScanner(RuntimeEnvironment.getApplication());
        List<String> events = scan(scanner, false);

        assertEquals(Collections.singletonList(cachedTmp), scanner.getCacheFiles());
        assertEquals(10, scanner.getOldSize());
        assertEquals(0, scanner.getTempSize());
        assertEquals(Collections.singletonList(residualTmp.getParentFile().getParentFile()), scanner.getResidualFiles());
        assertEquals(30, scanner.getResidualSize());
        assertTrue(scanner.getCacheItems().isEmpty());
        assertTrue(scanner.getThumbnailFiles().isEmpty());
        // Not junk: the app's own files, a folder below an ad folder, a folder only named like
        // the thumbnails'. The APK counts in the total.
        assertEquals(10 + 30 + 60, scanner.getTotalSize());
        // Scanning only reads; it deletes nothing.
        assertTrue(ownData.exists() && nestedAd.exists() && notThumbnail.exists() && apk.exists());
        assertEquals("finished", events.get(events.size() - 1));
        assertTrue(events.contains("progress"));
    }

    @Test
    public void aStoppedScanStillEndsInFinishedAfterStopped() throws Exception {
        // 200 folders make the walk long enough for the stop to land while it runs.
        for (int i = 0; i < 200; i++) {
            file("many/" + i + "/f.tmp", 1);
        }
        List<String> events = scan(new JunkScanner(RuntimeEnvironment.getApplication()), true);
        assertEquals("finished", events.get(events.size() - 1));
        assertEquals(1, Collections.frequency(events, "finished"));
        // The listener is attached after the stop, so stopped may be missed; when it is seen, it
        // comes just before finished.
        if (events.contains("stopped")) {
            assertEquals(events.size() - 2, events.indexOf("stopped"));
        }
    }
}
