/*
 * Tests the media helper on its own: that a photo path survives the round trip through the
 * hidden-file name encoding, and that the recent-images query keeps only images from the last
 * seven days. The second test fills a media store provider registered under the "media" authority
 * through the shared photo helper, which writes each file and inserts its row.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.photo;

import android.os.Environment;

import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.util.MediaFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import mediastore.MediaStoreProvider;

import static com.talvirel.antivirus.booster.cleaner.app2019.photo.PhotoVaultTest.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MediaFilesTest {

    @Test
    public void encodedNamesAreHiddenFileNamesThatDecodeToTheFirstPath() {
        // The name mixes non-ASCII letters, spaces and parentheses, so the encoding must carry
        // more than plain characters. The result must be one dot-prefixed name with no separator
        // that decodes back to the full absolute path.
        String path = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/Ünïcode photo (1).jpg").getAbsolutePath();
        String name = MediaFiles.encodeFileName(path);
        assertTrue(name.startsWith("."));
        assertFalse(name.contains("/"));
        assertEquals(path, MediaFiles.decodeFileName(name));
    }

    @Test
    public void recentImagesAreTheImagesOfTheLastSevenDaysOfEveryType() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        String jpeg = photo("a/new.jpg", "image/jpeg", 1);
        String png = photo("a/new.png", "image/png", 3);
        String gif = photo("a/new.gif", "image/gif", 6);
        // Days 8, 40 and 10 fall outside the seven-day window. The day-old mp4 row is expected to
        // be left out because of its type, even though it sits in the images table.
        photo("a/old.jpg", "image/jpeg", 8);
        photo("a/old.png", "image/png", 40);
        photo("a/old.gif", "image/gif", 10);
        photo("a/clip.mp4", "video/mp4", 1);

        List<String> recent = MediaFiles.listRecentImages(RuntimeEnvironment.getApplication());
        assertEquals(new HashSet<>(Arrays.asList(jpeg, png, gif)), new HashSet<>(recent));
    }
}
