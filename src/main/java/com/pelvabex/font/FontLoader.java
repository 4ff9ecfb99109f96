/*
 * Loads a font file from the app's assets and, by reflection, replaces the static Typeface field
 * named fontFamily with it, so code using that built-in typeface gets the asset font; any failure
 * is only logged.
 */
package com.pelvabex.font;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

public class FontLoader {

    @SuppressLint("LongLogTag")
    public static void applyTypefaceField(Context context, String fontFamily, String filePath) {
        try {
            Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), filePath);

            Field field = Typeface.class.getDeclaredField(fontFamily);
            field.setAccessible(true);
            field.set(null, customFontTypeface);
        } catch (Exception e) {
            Log.e("Can not set custom font ", "Cannot set font");
        }
    }
}
