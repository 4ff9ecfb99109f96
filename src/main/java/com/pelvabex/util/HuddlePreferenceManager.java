package com.pelvabex.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Assessment progress kept in the "MyPrefs" preferences: counters as ints and lists as JSON text.
 */
public class HuddlePreferenceManager {

    private final SharedPreferences preferences;

    public HuddlePreferenceManager(Context context) {
        preferences = context.getSharedPreferences(AppConstants.PREFERENCE_KEY, Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as 0.
     */
    public int getPreferencesInteger(String key) {
        return preferences.getInt(key, 0);
    }

    public void savePreferences(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * The list is stored as its Gson JSON text, so an empty list is stored as "[]".
     */
    public void setList(String key, ArrayList<Object> list) {
        preferences.edit().putString(key, new Gson().toJson(list)).apply();
    }
}
