/*
 * Reads and writes cached scan responses by md5. save stores the raw response text with REPLACE
 * inside a transaction, and findByMd5 reads it back and parses it through ResponseParser into a
 * VirusResponse. open, called by DatabaseManager, sets the shared database handle, and save also
 * opens it if it is still null.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.antivirus.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.api.ResponseParser;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.entity.VirusResponse;

public class VirusInfoStore {
    private String[] columns = {"_id", "md5", "response_text"};
    private SQLiteDatabase database = null;
    private AntivirusDbHelper dbHelper = null;

    public VirusInfoStore(Context context) {
        if (this.dbHelper == null) {
            this.dbHelper = new AntivirusDbHelper(context);
            return;
        }
        this.dbHelper.close();
        this.dbHelper = new AntivirusDbHelper(context);
    }

    /**
     * Does nothing if a handle already exists, so repeated calls are cheap; on SQLException the
     * handle stays null.
     */
    public synchronized void open(Context context) {
        if (this.database == null) {
            try {
                this.database = this.dbHelper.getWritableDatabase();
            } catch (SQLException e) {
                e.printStackTrace();
                if (this.database != null) {
                    this.database.close();
                    this.dbHelper.close();
                    this.database = null;
                }
            }
        }
    }

    private synchronized void endTransaction(SQLiteDatabase db) {
        if (db != null) {
            try {
                db.endTransaction();
            } catch (Exception ex) {
                ex.getLocalizedMessage();
            }
        }
    }

    /**
     * Returns null both when no row matches and when anything fails, including a null database
     * handle, so callers cannot tell a miss from an error.
     */
    public VirusResponse findByMd5(String md5) {
        VirusResponse virusResponse = null;
        try (Cursor cursor = this.database.query(AntivirusDbHelper.TABLE_NAME, this.columns, "md5 = ?", new String[]{md5}, null, null, null)) {
            cursor.moveToFirst();
            // moveToFirst on an empty cursor leaves it after the last row, which is how a miss is
            // detected.
            if (!cursor.isAfterLast()) {
                virusResponse = fromCursor(cursor);
            }
        } catch (Exception ignored) {
        }
        return virusResponse;
    }

    private static VirusResponse fromCursor(Cursor cursor) {
        return ResponseParser.parseVirusResponse(cursor.getString(cursor.getColumnIndex("response_text")));
    }

    /**
     * md5 is the key and responseText the stored text; failures are printed and the write is
     * dropped.
     */
    public void save(final String md5, final String responseText) {
        try {
            if (this.database == null) {
                this.database = this.dbHelper.getWritableDatabase();
            }
            this.database.beginTransaction();
            // REPLACE deletes any row with the same md5 and inserts a fresh one, so the entry gets
            // a new _id.
            SQLiteStatement compileStatement = this.database.compileStatement("REPLACE INTO " + AntivirusDbHelper.TABLE_NAME + " (md5, response_text)VALUES (?, ?);");
            compileStatement.bindString(1, md5);
            compileStatement.bindString(2, responseText);
            compileStatement.execute();
            compileStatement.clearBindings();
            compileStatement.close();
            this.database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Ending the transaction commits only if setTransactionSuccessful was reached; after
            // any exception the write is rolled back.
            endTransaction(this.database);
        }
    }
}
