package com.torrovo.lookbook.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Boolean flags kept in a preferences file of their own, such as whether the legacy favorites
 * were imported ("has_legacy") and whether the import guide was shown ("has_guide_legacy").
 * Like LookBookApplication's preference helpers, it opens a named, private preferences file and
 * writes with commit(). clearAllData empties only this file, not the application's other
 * preferences.
 */
public class SharedPreferencesManager {

    private static final String PREFERENCES_NAME = "lookbook_shared_preferences_manager";

    private static SharedPreferencesManager sInstance;

    private SharedPreferencesManager() {
    }

    public static synchronized SharedPreferencesManager getInstance() {
        if (sInstance == null) {
            sInstance = new SharedPreferencesManager();
        }
        return sInstance;
    }

    private SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public void putBoolean(Context context, String key, boolean value) {
        getSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    public void clearAllData(Context context) {
        getSharedPreferences(context).edit().clear().commit();
    }
}
