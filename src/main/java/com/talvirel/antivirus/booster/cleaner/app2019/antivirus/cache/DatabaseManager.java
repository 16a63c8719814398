/*
 * Keeps one process-wide VirusInfoStore, which is built and opened the first time getInstance is
 * called.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.antivirus.cache;

import android.content.Context;

public class DatabaseManager {
    private static DatabaseManager instance = null;
    private VirusInfoStore store = null;

    private DatabaseManager(Context context) {
        if (this.store == null) {
            this.store = new VirusInfoStore(context);
        }
        this.store.open(context);
    }

    public VirusInfoStore getStore() {
        return this.store;
    }

    public static DatabaseManager getInstance(Context context) {
        // Only the first caller's context is used; later contexts are ignored and the existing
        // store is returned.
        if (instance == null) {
            instance = new DatabaseManager(context);
        }
        return instance;
    }
}
