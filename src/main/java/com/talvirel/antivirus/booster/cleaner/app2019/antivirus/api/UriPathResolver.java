/*
 * Static helpers for picked files: getPath maps a URI to a file path when it can, and deleteFile
 * removes a file.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.antivirus.api;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import java.io.File;

/**
 * Turns a picked file's URI into a file path, and deletes files.
 */
public class UriPathResolver {

    /**
     * file: URIs give their path; a document of the external-storage provider gives the path under
     * external storage; other content: URIs give their "_data" column. null when none applies.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.externalstorage.documents".equals(uri.getAuthority())) {
            // The document id has the form volume:relative path, and the limit of 2 keeps any
            // further colons inside the path. For example, primary:Download/a.apk gives the
            // storage root plus /Download/a.apk. Other volumes, and ids with no colon, give null.
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            if ("primary".equalsIgnoreCase(split[0]) && split.length == 2) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            return null;
        }
        Cursor cursor = null;
        try {
            // Query errors are printed and give null, and the finally block closes the cursor on
            // every path, including the early return.
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** True when the file was there and is gone now. */
    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }
}
