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
     * Opens only when no connection exists, so repeated calls reuse it. If getWritableDatabase
     * throws, the field stays null: save retries opening, and findByMd5 returns null.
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

    /**
     * Swallows errors, such as ending a transaction when beginTransaction never ran, so save's
     * finally block cannot throw.
     */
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
     * Returns null when no row has this hash or the lookup throws; at most one row matches since
     * md5 is unique.
     */
    public VirusResponse findByMd5(String str) {
        VirusResponse virusResponse = null;
        try (Cursor query = this.database.query(AntivirusDbHelper.TABLE_NAME, this.columns, "md5 = ?", new String[]{str}, null, null, null)) {
            query.moveToFirst();
            if (!query.isAfterLast()) {
                virusResponse = fromCursor(query);
            }
        } catch (Exception ignored) {
        }
        return virusResponse;
    }

    private static VirusResponse fromCursor(Cursor cursor) {
        return ResponseParser.parseVirusResponse(cursor.getString(cursor.getColumnIndex("response_text")));
    }

    /**
     * str is the md5 key and str2 the response text; failures are printed and the write is
     * dropped.
     */
    public void save(final String str, final String str2) {
        try {
            if (VirusInfoStore.this.database == null) {
                VirusInfoStore.this.database = VirusInfoStore.this.dbHelper.getWritableDatabase();
            }
            VirusInfoStore.this.database.beginTransaction();
            // On a duplicate md5, REPLACE deletes the old row and inserts a new one, so the row
            // gets a fresh _id.
            SQLiteStatement compileStatement = VirusInfoStore.this.database.compileStatement(new StringBuilder().append("REPLACE INTO ").append(AntivirusDbHelper.TABLE_NAME).append(" (").append("md5").append(", ").append("response_text").append(")").append("VALUES (?, ?);").toString());
            compileStatement.bindString(1, str);
            compileStatement.bindString(2, str2);
            compileStatement.execute();
            compileStatement.clearBindings();
            compileStatement.close();
            // Without this mark, endTransaction rolls the REPLACE back.
            VirusInfoStore.this.database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            VirusInfoStore.this.endTransaction(VirusInfoStore.this.database);
        }
    }
}
