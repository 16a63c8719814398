/*
 * A lazily created singleton over one SharedPreferences file, named after the package with the
 * suffix _preferences and opened in private mode. The file is opened through the application
 * context, so the instance does not hold the caller's context. Reads return the supplied default
 * when a key is missing, and putLong writes with apply.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

/*
 * Singleton access to the app's default shared preferences
 */
public class AppPreferences{

    /**
     * Static, so the file is opened once per process no matter how many contexts call getInstance.
     */
    private static SharedPreferences preferences = null;
    private static AppPreferences instance = null;

    private AppPreferences(@NonNull Context context){
        if(preferences == null) {
            Context appContext = context.getApplicationContext();
            preferences = appContext.getSharedPreferences(context.getPackageName()+"_preferences", Context.MODE_PRIVATE);
        }
    }

    public static AppPreferences getInstance(@NonNull  Context context){
        if(instance == null){
            instance = new AppPreferences(context);
        }
        return instance;
    }

    public long getLong(String key, long def) {
        return preferences.getLong(key,def);
    }


    public void putLong(String key, long value) {
        // apply updates memory at once and writes to disk in the background, without reporting
        // failure.
        preferences.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def){ return preferences.getBoolean(key,def); }
}
