/*
 * Exercises junk cleaning end to end under Robolectric. Helpers write zero-filled files of given
 * sizes under external storage. The tests open the junk screen from home, or build an APK view
 * directly, then read the size shown for each kind and check which files a clean deletes. Unticked
 * rows and APKs keep their files, and storage with no junk goes straight to the finish page.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.junk;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.activity.JunkCleanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.talvirel.antivirus.booster.cleaner.app2019.TestSupport.next;
import static com.talvirel.antivirus.booster.cleaner.app2019.TestSupport.tapHomeEntry;
import static com.talvirel.antivirus.booster.cleaner.app2019.TestSupport.waitFor;
import static com.talvirel.antivirus.booster.cleaner.app2019.TestSupport.writeFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JunkCleanTest {

    private static File file(String path, int size) throws Exception {
        // The files hold only zero bytes of the given length, so only their path and size matter
        // to the scanner.
        return writeFile(new File(Environment.getExternalStorageDirectory(), path), new byte[size]);
    }

    private static String own() {
        return RuntimeEnvironment.getApplication().getPackageName();
    }

    @Test
    public void scanShowsEachKindAndCleanDeletesTheTickedOnes() throws Exception {
        List<File> cleaned = new ArrayList<>();
        cleaned.add(file("Android/data/" + own() + "/cache/a.bin", 1000));
        cleaned.add(file("Android/data/" + own() + "/cache/b.bin", 1000));
        cleaned.add(file("ads/banner1.dat", 500));
        cleaned.add(file("tmp/x.tmp", 250));
        cleaned.add(file("y.tmp", 250));
        File thumb1 = file("DCIM/.thumbnails/1.jpg", 2048);
        File thumb2 = file("DCIM/.thumbnails/2.jpg", 2048);
        cleaned.add(file("Android/data/com.example.gone/files/f1", 3072));
        cleaned.add(file("Android/data/com.example.gone/files/f2", 3072));
        cleaned.add(file("Download/old.apk", 700));
        File kept = file("Documents/notes.txt", 100);

        final JunkCleanActivity junk = next(tapHomeEntry(R.id.main_junk), JunkCleanActivity.class);
        final View clean = junk.findViewById(R.id.btn_junk_clean);
        // The scan runs in the background, and the clean button appears when it ends.
        waitFor(() -> clean.getVisibility() == View.VISIBLE);

        ViewGroup rows = (ViewGroup) junk.findViewById(R.id.llyt_clean_item);
        // Four kinds appear in this order: cache, thumbnails, residual, APK; the Documents file is
        // not junk.
        assertEquals(4, rows.getChildCount());
        // 3000 bytes / 1024 = 2.93KB.
        assertEquals("2.93KB", sizeOf(rows, 0));    // cache: 2000 + ad 500 + temp 500 bytes
        // 2 × 2048 = 4096 bytes = 4.00KB; the residual row is 2 × 3072 = 6144 bytes = 6.00KB.
        assertEquals("4.00KB", sizeOf(rows, 1));     // thumbnails
        assertEquals("6.00KB", sizeOf(rows, 2));     // residual
        // Below 1 KB the size is shown in bytes.
        assertEquals("700 B", sizeOf(rows, 3));      // APK

        // Rows start ticked, so this click unticks the thumbnail kind.
        rows.getChildAt(1).findViewById(R.id.cb_junk).performClick();   // keep the thumbnails
        clean.performClick();
        waitFor(() -> junk.findViewById(R.id.fl_junk_finish).getVisibility() == View.VISIBLE);
        // Deletion can still be running when the finish page shows, so wait for the last listed
        // file to go.
        waitFor(() -> !cleaned.get(cleaned.size() - 1).exists());
        for (File file : cleaned) {
            assertFalse(file.getPath(), file.exists());
        }
        assertTrue(thumb1.exists() && thumb2.exists() && kept.exists());
    }

    @Test
    public void anApkFoundWhenTheScanEndsIsTickedAndAnUntickedOneIsKept() throws Exception {
        File old = file("Download/old.apk", 700);
        // The scanner never runs here; the view picks up APKs when told the scan has ended,
        // including one written after the view was built.
        JunkApkView view = new JunkApkView(RuntimeEnvironment.getApplication(), new JunkScanner(RuntimeEnvironment.getApplication()));
        File added = file("Download/new.apk", 300);
        view.onScanFinished();

        ListView apks = (ListView) view.itemView.findViewById(R.id.lv_junk_details);
        // Both the older APK and the newly written one are listed.
        assertEquals(2, apks.getAdapter().getCount());
        // Row order is not relied on; the 300-byte row is found by its formatted size.
        int row = SizeFormatter.formatSize(300).equals(detailsSize(apks, 0)) ? 0 : 1;
        View bound = apks.getAdapter().getView(row, null, apks);
        CheckBox tick = (CheckBox) bound.findViewById(R.id.cb_junk_details);
        assertTrue(tick.isChecked());
        tick.performClick();
        // Rebinding the row into the same view must still show it unticked.
        assertFalse(((CheckBox) apks.getAdapter().getView(row, bound, apks).findViewById(R.id.cb_junk_details)).isChecked());

        view.clean();
        // The ticked APK is deleted and the unticked one is kept.
        assertFalse(old.exists());
        assertTrue(added.exists());
    }

    private static String detailsSize(ListView list, int row) {
        // Builds a fresh row view on each call.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_junk_details_size)).getText().toString();
    }

    private static String sizeOf(ViewGroup rows, int row) {
        return ((TextView) rows.getChildAt(row).findViewById(R.id.tv_junk_size)).getText().toString();
    }

    @Test
    public void emptyStorageGoesStraightToTheFinishPage() throws Exception {
        final JunkCleanActivity junk = next(tapHomeEntry(R.id.main_junk), JunkCleanActivity.class);
        // With nothing written, the scan finds no junk and the screen shows the finish page
        // without offering a clean.
        waitFor(() -> junk.findViewById(R.id.fl_junk_finish).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, junk.findViewById(R.id.btn_junk_clean_comp).getVisibility());
        assertEquals(View.GONE, junk.findViewById(R.id.btn_junk_clean).getVisibility());
    }
}
