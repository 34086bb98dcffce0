// Host app stand-in: the host's preferences, on SharedPreferences.
package com.torbedor.iReader.DB;

import android.content.SharedPreferences;

import com.torbedor.iReader.plugin.PluginRely;

public class SPHelperTemp {
    private static final SPHelperTemp INSTANCE = new SPHelperTemp();

    public static SPHelperTemp getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return PluginRely.getAppContext().getSharedPreferences("host", 0);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public void setString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
