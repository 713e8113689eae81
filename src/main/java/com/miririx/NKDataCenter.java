/*
 * Wraps a private SharedPreferences file named after the app's package, plus an in-memory map for
 * temporary values. init must be called before any other method, because both fields are null
 * until then. Reads of missing keys fall back to defaults: "" for strings, -1 for ints.
 */
package com.miririx;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Data Center
 */
public class NKDataCenter {

    private SharedPreferences sharedPreferences;

    private Map<String, String> database;

    public static NKDataCenter instance;

    public static NKDataCenter getInstance() {
        if (instance == null) {
            instance = new NKDataCenter();
        }
        return instance;
    }

    public void init(Context ctx) {
        // Temporary values live only in this map, so they are lost when the process ends and on
        // every init.
        database = new HashMap<>(16);
        sharedPreferences = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
    }

    public void setTempData(String key, String value) {
        database.put(key, value);
    }

    public String getTempData(String key) {
        return database.get(key);
    }

    public void putData(String key, long data) {
        // apply updates the in-memory preferences at once and writes to disk asynchronously,
        // without reporting failure.
        sharedPreferences.edit().putLong(key, data).apply();
    }

    public void putData(String key, String data) {
        sharedPreferences.edit().putString(key, data).apply();
    }

    public void putData(String key, int data) {
        sharedPreferences.edit().putInt(key, data).apply();
    }

    public void putData(String key, Boolean data){
        // A null Boolean throws NullPointerException when unboxed here.
        sharedPreferences.edit().putBoolean(key, data).apply();
    }

    public void delData(String key) {
        sharedPreferences.edit().remove(key).apply();
    }

    public String getStringData(String key) {
        // The "" default is what isUserLogged in NKBrataDex tests to decide that no uuid is
        // stored.
        return sharedPreferences.getString(key, "");
    }

    public boolean getBooleanData(String key, boolean defaultData) {
        return sharedPreferences.getBoolean(key, defaultData);
    }

    public int getIntData(String key) {
        // A stored -1 cannot be told apart from a missing key.
        return sharedPreferences.getInt(key, -1);
    }

}
