/*
 * Static helpers around the contacts provider. lookup() runs a PhoneLookup filter query for one
 * column of the first contact matching a number, and the id and photo-id getters call it.
 * loadContactPhoto() reads a photo's bytes by data row id and decodes them. Provider errors are
 * printed and turned into null, so the getters return null instead of throwing.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.call.blacker.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

/**
 * Looks a phone number up in the contacts: its contact, its photo, and the photo itself.
 */
public class ContactUtil {

    @SafeVarargs
    public static <P> void executeTask(AsyncTask<P, ?, ?> task, P... params) {
        // Runs on the shared thread pool instead of the default serial executor, so several tasks
        // can run at once.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /** The contact's id, or null when no contact has this number. */
    public static String getContactId(Context context, String number) {
        return lookup(context, number, ContactsContract.PhoneLookup._ID);
    }

    /** The id of the contact's photo, or null. */
    public static String getPhotoId(Context context, String number) {
        return lookup(context, number, ContactsContract.PhoneLookup.PHOTO_ID);
    }

    public static boolean hasPhoto(Context context, String number) {
        String photoId = getPhotoId(context, number);
        // A null id or "0" both count as no photo; any other id counts as one.
        return photoId != null && !"0".equals(photoId);
    }

    /** The photo with this id, or null. */
    public static Bitmap loadContactPhoto(Context context, long photoId) {
        // The photo id is a row id in the Data table, so it is appended to Data.CONTENT_URI.
        Uri uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photoId);
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                byte[] photo = cursor.getBlob(0);
                // A row with no blob returns null. decodeByteArray also returns null for bytes it
                // cannot decode.
                return photo == null ? null : BitmapFactory.decodeByteArray(photo, 0, photo.length);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String lookup(Context context, String number, String column) {
        // The number is URI-encoded so characters such as + or # survive as part of one path
        // segment.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first matching row is used when several contacts share the number.
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }
}
