/*
 * Drives the photo vault end to end under Robolectric: photos are written to emulated external
 * storage and entered in a fake media store, picked through the album and photo pickers, hidden,
 * and then unhidden or deleted from the vault's tabs. Activity results are forwarded by hand from
 * each built activity to the one that started it, and background work is awaited by polling with
 * waitFor. The static helpers photo, mediaStorePaths and confirm are shared with other test
 * classes, which must set up the same provider and mounted storage as setUp does here.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.photo;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.activity.ImageGalleryActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.activity.ListImageActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.activity.PhotoVaultActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.fragment.HomeFragment;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.model.Album;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.util.MediaFiles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystem;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mediastore.MediaStoreProvider;

import static com.talvirel.antivirus.booster.cleaner.app2019.TestSupport.next;
import static com.talvirel.antivirus.booster.cleaner.app2019.TestSupport.tapHomeEntry;
import static com.talvirel.antivirus.booster.cleaner.app2019.TestSupport.waitFor;
import static com.talvirel.antivirus.booster.cleaner.app2019.TestSupport.writeFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoVaultTest {

    /**
     * One day in milliseconds, 86,400,000. It is a long so daysAgo * DAY is computed in long and
     * cannot overflow int; for example, 40 days is 3,456,000,000 ms.
     */
    static final long DAY = 24L * 3600 * 1000;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each test gets a fresh media store provider, and external storage is reported as
        // mounted, so code that reads the storage state sees it as available.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** A photo on external storage, entered in the media store as taken daysAgo days ago. */
    public static String photo(String path, String mime, int daysAgo) throws Exception {
        // Each file's bytes are its relative path, so every photo has distinct, non-empty content.
        File file = writeFile(new File(Environment.getExternalStorageDirectory(), path), path.getBytes());
        // The date comes from Robolectric's clock, so two days ago is now minus 172,800,000 ms.
        // DATE_ADDED and DATE_MODIFIED take seconds while DATE_TAKEN takes milliseconds, hence the
        // two units below.
        long taken = ShadowSystem.currentTimeMillis() - daysAgo * DAY;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mime);
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, taken / 1000);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, taken / 1000);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, taken);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }

    /**
     * Returns the _data path of every image row in the order the provider gives them. The tests
     * use its size to tell whether hidden photos left the store and unhidden ones came back.
     */
    public static List<String> mediaStorePaths() {
        List<String> paths = new ArrayList<>();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(cursor.getColumnIndex("_data")));
            }
        }
        return paths;
    }

    /** How many photos the tab's grid holds. */
    static int count(PhotoVaultActivity vault, int tab) {
        View root = vault.fragments.get(tab).getView();
        // Gives -1 while the fragment has no view yet, so waitFor conditions can poll it before
        // the tab exists instead of throwing.
        return root == null ? -1 : ((RecyclerView) root.findViewById(R.id.child_grid)).getAdapter().getItemCount();
    }

    /** The tab's grid, laid out so its photos can be tapped. */
    static RecyclerView grid(PhotoVaultActivity vault, int tab) {
        RecyclerView grid = (RecyclerView) vault.fragments.get(tab).getView().findViewById(R.id.child_grid);
        // A RecyclerView creates no child views until it is measured and laid out. A fixed 480 by
        // 2000 pixel box makes getChildAt return the first rows for tapping.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 2000);
        return grid;
    }

    /** Confirms the dialog the last tap opened. */
    public static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void photosHiddenFromAnAlbumShowInTheVaultAndCanBeUnhiddenOrDeleted() throws Exception {
        // Four Camera photos, 0 to 3 days old, plus two Trips photos give the gallery exactly two
        // albums.
        List<String> camera = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            camera.add(photo("DCIM/Camera/c" + i + ".jpg", "image/jpeg", i));
        }
        photo("Pictures/Trips/t0.jpg", "image/jpeg", 1);
        photo("Pictures/Trips/t1.png", "image/png", 20);

        final PhotoVaultActivity vault = next(tapHomeEntry(R.id.main_vault), PhotoVaultActivity.class);
        waitFor(() -> vault.fragments.get(0).getView() != null);
        vault.fragments.get(0).getView().findViewById(R.id.add).performClick();
        ShadowActivity.IntentForResult toGallery = shadowOf(vault).getNextStartedActivityForResult();
        final ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, toGallery.intent).setup().get();
        final GridView albums = (GridView) gallery.findViewById(R.id.main_grid);
        waitFor(() -> albums.getAdapter() != null && albums.getAdapter().getCount() == 2);
        // The album order is not assumed, so the Camera album's position is found by its name.
        int cameraAlbum = "Camera".equals(((Album) albums.getAdapter().getItem(0)).getName()) ? 0 : 1;
        albums.performItemClick(albums.getAdapter().getView(cameraAlbum, null, albums), cameraAlbum, cameraAlbum);

        ShadowActivity.IntentForResult toList = shadowOf(gallery).getNextStartedActivityForResult();
        final ListImageActivity list = Robolectric.buildActivity(ListImageActivity.class, toList.intent).setup().get();
        GridView photos = (GridView) list.findViewById(R.id.child_grid);
        assertEquals(4, photos.getAdapter().getCount());
        // Tapping three of the four Camera cells selects them, leaving one photo behind.
        for (int i = 0; i < 3; i++) {
            photos.getAdapter().getView(i, null, photos).performClick();
        }
        list.findViewById(R.id.lock).performClick();
        waitFor(() -> shadowOf(list).getResultCode() == Activity.RESULT_OK);
        assertEquals(1, photos.getAdapter().getCount());
        // Robolectric does not pass results between separately built activities. The list's OK
        // result is therefore handed to the gallery, and the gallery's result code on to the
        // vault, which then reloads its hidden tab.
        shadowOf(gallery).receiveResult(toList.intent, Activity.RESULT_OK, null);
        shadowOf(vault).receiveResult(toGallery.intent, shadowOf(gallery).getResultCode(), null);

        waitFor(() -> count(vault, 0) == 3);
        // Six rows minus the three hidden photos leave three, and the three chosen Camera files
        // are gone from their paths.
        List<String> stored = mediaStorePaths();
        assertEquals(3, stored.size());
        int hidden = 0;
        for (String path : camera) {
            hidden += new File(path).exists() ? 0 : 1;
        }
        assertEquals(3, hidden);

        // Unhide one: it is back at its path and in the media store, added now (in seconds).
        shadowOf(vault).clickMenuItem(R.id.action_edit);
        // Edit mode is switched on before each vault photo is selected, and every unlock or delete
        // below goes through the confirm dialog.
        grid(vault, 0).getChildAt(0).performClick();
        vault.fragments.get(0).getView().findViewById(R.id.unlock).performClick();
        confirm();
        waitFor(() -> count(vault, 0) == 2);
        waitFor(() -> mediaStorePaths().size() == 4);
        // The re-added row is taken to be the fourth one returned, after the three photos that
        // were never hidden.
        String back = mediaStorePaths().get(3);
        assertTrue(camera.contains(back) && new File(back).exists());
        try (Cursor row = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[]{back}, null)) {
            row.moveToFirst();
            // date_added is in seconds and must be within 5 of now. This shows the row was
            // inserted anew rather than restored with its old date.
            assertEquals(ShadowSystem.currentTimeMillis() / 1000, row.getLong(row.getColumnIndex("date_added")), 5);
        }

        // Delete one: it is gone for good.
        shadowOf(vault).clickMenuItem(R.id.action_edit);
        grid(vault, 0).getChildAt(0).performClick();
        vault.fragments.get(0).getView().findViewById(R.id.delete).performClick();
        confirm();
        waitFor(() -> count(vault, 0) == 1);
        // The deleted photo is neither hidden any more nor back in the media store, which stays at
        // four rows.
        assertEquals(1, MediaFiles.listHiddenFiles(app).size());
        assertEquals(4, mediaStorePaths().size());

        // Unhide the last one with its album folder gone: it stays in the vault.
        File album = new File(back).getParentFile();
        // Emptying and removing DCIM/Camera takes out both the restored photo and the one never
        // hidden, so the last vault photo has no folder to return to.
        for (File file : album.listFiles()) {
            assertTrue(file.delete());
        }
        assertTrue(album.delete());
        shadowOf(vault).clickMenuItem(R.id.action_edit);
        grid(vault, 0).getChildAt(0).performClick();
        final View add = vault.fragments.get(0).getView().findViewById(R.id.add);
        vault.fragments.get(0).getView().findViewById(R.id.unlock).performClick();
        confirm();
        // The add button showing again marks the end of the unhide attempt. The photo must then
        // remain both in the grid and among the hidden files.
        waitFor(() -> add.getVisibility() == View.VISIBLE);
        assertEquals(1, count(vault, 0));
        assertEquals(1, MediaFiles.listHiddenFiles(app).size());
    }

    @Test
    public void aDeleteEndingAfterTheVaultWasLeftIsHarmless() throws Exception {
        // The photo is hidden directly through MediaFiles, so the vault opens with one entry
        // without going through the pickers.
        String path = photo("DCIM/Camera/c0.jpg", "image/jpeg", 0);
        MediaFiles.hideFiles(app, Collections.singletonList(path));
        ActivityController<PhotoVaultActivity> controller = Robolectric.buildActivity(PhotoVaultActivity.class).setup();
        final PhotoVaultActivity vault = controller.get();
        waitFor(() -> count(vault, 0) == 1);
        // The vault's two workers are held, so the delete ends only after the screen is gone.
        Field executor = HomeFragment.class.getDeclaredField("executor");
        executor.setAccessible(true);
        // HomeFragment's private executor is read by reflection. Two tasks blocking on the latch
        // keep it busy, so the delete queued after them cannot start yet.
        ExecutorService workers = (ExecutorService) executor.get(vault.fragments.get(0));
        CountDownLatch gate = new CountDownLatch(1);
        for (int i = 0; i < 2; i++) {
            workers.execute(() -> {
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        shadowOf(vault).clickMenuItem(R.id.action_edit);
        grid(vault, 0).getChildAt(0).performClick();
        vault.fragments.get(0).getView().findViewById(R.id.delete).performClick();
        confirm();
        // Idling the main looper lets the confirmed delete reach the executor before the activity
        // is paused, stopped and destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        gate.countDown();
        // Once the gate opens, the held tasks finish and the delete runs after the screen is gone,
        // yet the hidden file must still be removed.
        waitFor(() -> MediaFiles.listHiddenFiles(app).isEmpty());
        // Submitting and awaiting a no-op waits on the workers, and the final idle runs anything
        // they posted to the main thread after the destroy. The test passes if none of this
        // throws.
        workers.submit(() -> null).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recentTabListsTheLastSevenDaysAndHidesTheChosenPhotos() throws Exception {
        // Photos 0, 2 and 6 days old fall in the seven-day Recent tab, which is tab 1; the 9 and
        // 30 day ones do not.
        photo("DCIM/Camera/new1.jpg", "image/jpeg", 0);
        photo("DCIM/Camera/new2.png", "image/png", 2);
        photo("DCIM/Camera/new3.gif", "image/gif", 6);
        String old = photo("DCIM/Camera/old1.jpg", "image/jpeg", 9);
        photo("DCIM/Camera/old2.png", "image/png", 30);

        final PhotoVaultActivity vault = Robolectric.buildActivity(PhotoVaultActivity.class).setup().get();
        waitFor(() -> count(vault, 1) == 3);
        // No edit mode is switched on in the Recent tab before these two taps choose photos for
        // lock.
        grid(vault, 1).getChildAt(0).performClick();
        grid(vault, 1).getChildAt(1).performClick();
        vault.fragments.get(1).getView().findViewById(R.id.lock).performClick();
        waitFor(() -> count(vault, 1) == 1);
        // Two files are hidden, and five rows minus two leave three in the store. The old photo is
        // untouched on disk and still outside the recent list.
        assertEquals(2, MediaFiles.listHiddenFiles(app).size());
        assertEquals(3, mediaStorePaths().size());
        assertTrue(new File(old).exists());
        assertFalse(MediaFiles.listRecentImages(app).contains(old));
    }
}
