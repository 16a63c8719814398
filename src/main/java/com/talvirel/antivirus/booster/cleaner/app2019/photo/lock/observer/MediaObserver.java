/*
 * Watches for media changes and reports a freshly added image. When the newest row in the external
 * images table was added less than 5 seconds ago, the show_gallery_dialog preference is on and
 * AntiVirusApplication.suppressNewPhotoPrompt is false, the image's file path goes to the handler
 * as message 1234. Because the handler is given to ContentObserver, onChange is delivered on that
 * handler's thread. Changes arriving within 2 seconds of the last handled one are dropped.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.observer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.talvirel.antivirus.booster.cleaner.app2019.common.AntiVirusApplication;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.util.AppPreferences;

/**
 * Content observer that reports newly added images to its handler
 */
public class MediaObserver  extends ContentObserver {

    /**
     * Serves twice: it dispatches onChange and it receives the new-photo message.
     */
    private Handler handler = null;
    private Context context = null;
    /**
     * Starts at 0, so the first change is always examined. The early return for a disabled or
     * suppressed prompt leaves it unchanged.
     */
    private long lastChangeTime;

    public MediaObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        long currentTime = System.currentTimeMillis();
        //Ignore changes that follow the last handled one within 2 seconds
        if(currentTime - lastChangeTime > 2000) {
            Uri externalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver contentResolver = context.getContentResolver();
            //Query the newest image first
            Cursor cursor = contentResolver.query(externalUri, null, null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
            if (cursor != null && cursor.getColumnCount() != 0 && cursor.getCount() > 0) {
                cursor.moveToFirst();
                //Only recently added images are reported
                long timeWhenAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
                long currentTimeInSeconds = System.currentTimeMillis() / 1000;
                // DATE_ADDED is stored in seconds, hence the division by 1000; abs also accepts
                // small clock differences. For example, an image added at 1000 s and checked at
                // 1003 s has 3 < 5 and is reported.
                long timePassed = Math.abs(currentTimeInSeconds - timeWhenAdded);
                long eventTime = 5;
                if (timePassed < eventTime) {
                    //Skip when the prompt is disabled or currently suppressed
                    if (!AppPreferences.getInstance(context).getBoolean("show_gallery_dialog", false) || AntiVirusApplication.suppressNewPhotoPrompt) {
                        cursor.close();
                        return;
                    }
                    if (AppPreferences.getInstance(context).getBoolean("show_gallery_dialog", false)) {
                        // The path is read from the DATA column before the cursor is closed below,
                        // and is sent as the message's obj with what = 1234.
                        handler.obtainMessage(1234, cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA))).sendToTarget();
                    }
                }
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
            // Only changes that reach this point restart the 2-second quiet window.
            lastChangeTime = System.currentTimeMillis();
        }
    }
}
