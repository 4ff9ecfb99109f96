/*
 * Stores and reads boolean flags in one private SharedPreferences file through a single instance
 * created on first use. The first call to getInstance fixes the context, and contexts passed later
 * are ignored.
 */
package com.pelvabex.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    @SuppressLint("StaticFieldLeak")
    private static PreferenceStore instance;

    public static PreferenceStore getInstance(Context context) {
        if (instance == null)
            instance = new PreferenceStore(context);

        return instance;
    }

    private final SharedPreferences preferences;
    private final Context context;

    private PreferenceStore(Context context) {
        this.context = context;
        this.preferences = this.context.getSharedPreferences("SeekPreferences", Context.MODE_PRIVATE);
    }

    /**
     * apply writes in the background. The value must be non-null because it is unboxed for
     * putBoolean.
     */
    public void setBoolean(String key, Boolean value) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * A key that was never set reads as false.
     */
    public Boolean getBoolean(String key) {

        if (preferences != null) {
            return preferences.getBoolean(key, false);
        }
        return false;
    }

}
