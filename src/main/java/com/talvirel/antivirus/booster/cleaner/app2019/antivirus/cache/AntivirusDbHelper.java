/*
 * Defines the SQLite database that caches scan responses: one table keyed by a unique md5 string,
 * which holds the response text and is created on first open at schema version 1.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.antivirus.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AntivirusDbHelper extends SQLiteOpenHelper {
    public static final String TABLE_NAME = "table_appinfo";
    /**
     * The UNIQUE constraint on md5 lets VirusInfoStore's REPLACE overwrite an earlier entry for
     * the same hash instead of adding a second row.
     */
    private static final String DATABASE_CREATE = ("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "md5" + " CHAR(50) UNIQUE, " + "response_text" + " TEXT)");
    private static final String DATABASE_NAME = "antivirus_info.db";
    private static final int DATABASE_VERSION = 1;

    public AntivirusDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }
}
