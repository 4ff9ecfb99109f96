/*
 * Reads and writes values in the app's default SharedPreferences. Lists are stored as one string,
 * joined with a fixed separator on write and split on it again on read, so an element containing
 * that separator comes back as several elements. Writes go through apply, which updates memory at
 * once and saves to disk in the background. The put methods throw NullPointerException on a null
 * key.
 */
package com.pelvabex.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class PreferenceHelper {

    private final SharedPreferences prefs;

    private String defaultText = "";

    public PreferenceHelper(Context context) {
        prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
    }

    public int getInt(final String key) {
        // A missing key reads as 0, the same as a stored 0.
        int defaultValue = 0;
        return prefs.getInt(key, defaultValue);
    }

    public ArrayList<Integer> getIntList(final String key) {

        // A missing key yields an empty list, since splitting an empty string gives no parts; any
        // part that is not a whole number makes parseInt throw NumberFormatException.
        ArrayList<String> myList = new ArrayList<>(Arrays.asList(TextUtils.split(prefs.getString(key, ""), "‚‗‚")));
        ArrayList<Integer> integerList = new ArrayList<>();

        for (String str : myList) {
            integerList.add(Integer.parseInt(str));
        }

        return integerList;
    }

    public long getLong(final String key, long defaultLongValue) {
        return prefs.getLong(key, defaultLongValue);
    }

    public String getString(final String key) {
        return prefs.getString(key, defaultText);
    }

    public ArrayList<String> getStringList(final String key) {
        return new ArrayList<>(Arrays.asList(TextUtils.split(prefs.getString(key, ""), "‚‗‚")));
    }

    public void putInt2(final String key, int value) {
        requireKey(key);
        prefs.edit().putInt(key, value).apply();
    }

    public void putIntList(final String key, ArrayList<Integer> marray) {
        requireKey(key);
        Integer[] intarray = marray.toArray(new Integer[marray.size()]);

        // For example, [3, 7] is stored as 3, the separator, then 7, and getIntList parses it back
        // to [3, 7].
        prefs.edit().putString(key, TextUtils.join("‚‗‚", intarray)).apply();
    }

    public void putLong2(final String key, long value) {
        requireKey(key);
        prefs.edit().putLong(key, value).apply();
    }

    public void putString2(final String key, String value) {
        requireKey(key);
        requireValue(value);
        prefs.edit().putString(key, value).apply();
    }

    public void putStringList(final String key, ArrayList<String> marray) {
        requireKey(key);
        String[] strarray = marray.toArray(new String[marray.size()]);
        prefs.edit().putString(key, TextUtils.join("‚‗‚", strarray)).apply();
    }

    private void requireKey(String key) {
        if (key == null) {
            throw new NullPointerException();
        }
    }

    private void requireValue(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public void remove2(final String key) {
        prefs.edit().remove(key).apply();
    }
}
