/*
 * An SQLite helper over one table keyed by number. It offers add, remove and lookup calls, plus
 * load(), which copies the whole table into four public parallel lists. Those lists are a snapshot
 * that changes only when load() runs, so callers must load before reading them. The database opens
 * on first use, and the owner must close the helper.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.call.blacker.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The blocked numbers: each with its name, the date of its last blocked call and how many of its
 * calls were blocked.
 */
public class BlacklistStore extends SQLiteOpenHelper {

    /**
     * The four lists keep the same length and are index-aligned: entry i of each comes from the
     * same row.
     */
    public final ArrayList<String> names = new ArrayList<>();
    public final ArrayList<String> numbers = new ArrayList<>();
    public final ArrayList<String> dates = new ArrayList<>();
    public final ArrayList<String> attempts = new ArrayList<>();

    public BlacklistStore(Context context) {
        super(context, "blacklist.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // number is the primary key, so each number appears at most once.
        db.execSQL("CREATE TABLE blacklist (number TEXT PRIMARY KEY, name TEXT, date TEXT, attempts INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void add(String name, String number) {
        ContentValues values = new ContentValues();
        values.put("number", number);
        values.put("name", name);
        // A new entry starts with an empty date and zero attempts until one of its calls is
        // blocked.
        values.put("date", "");
        values.put("attempts", 0);
        // CONFLICT_IGNORE keeps an existing row unchanged, with its name, date and count, when the
        // same number is added again.
        getWritableDatabase().insertWithOnConflict("blacklist", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void remove(String number) {
        getWritableDatabase().delete("blacklist", "number = ?", new String[]{number});
    }

    public boolean contains(String number) {
        try (Cursor cursor = getReadableDatabase().query("blacklist", null, "number = ?", new String[]{number},
                null, null, null)) {
            // True when a row matches. The match is on exact text, so the same number written in
            // another form, for example with a country code, is not found.
            return cursor.moveToFirst();
        }
    }

    /** Records a blocked call from this number on this date. */
    public void recordBlocked(String number, String date) {
        // The count is raised in SQL without a read first, for example from 2 to 3, and the date
        // is replaced. A number not in the table updates no row.
        getWritableDatabase().execSQL("UPDATE blacklist SET date = ?, attempts = attempts + 1 WHERE number = ?",
                new Object[]{date, number});
    }

    /** Reads the list into the parallel lists the list screen shows. */
    public void load() {
        names.clear();
        numbers.clear();
        dates.clear();
        attempts.clear();
        try (Cursor cursor = getReadableDatabase().query("blacklist", new String[]{"name", "number", "date", "attempts"},
                null, null, null, null, "name")) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
                numbers.add(cursor.getString(1));
                dates.add(cursor.getString(2));
                // The count is turned into text, for example 3 becomes "3", so all four lists hold
                // strings.
                attempts.add(String.valueOf(cursor.getInt(3)));
            }
        }
    }
}
