package com.quarirex.box.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quarirex.box.sskcloudApplication;

/**
 * The app's settings store: the application's default SharedPreferences
 * (file "com.quarirex.box_preferences"). Usable once sskcloudApplication.onCreate has run.
 */
public class SPUtils {

    private final SharedPreferences sp;

    private SPUtils(SharedPreferences sp) {
        this.sp = sp;
    }

    /**
     * Looks the store up on every call, so it always belongs to the running application.
     */
    public static SPUtils getInstance() {
        return new SPUtils(PreferenceManager.getDefaultSharedPreferences(sskcloudApplication.getApplication()));
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void put(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }
}
