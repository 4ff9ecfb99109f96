/*
 * Makes a grayscale copy of a bitmap by drawing it through a zero-saturation colour filter onto a
 * new bitmap of the same size.
 */
package com.pelvabex.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Bitmap helpers.
 */
public class ImageUtil {

    /**
     * Returns a new grayscale copy of the bitmap; the source is left unchanged.
     */
    public static Bitmap toGrayscale(Bitmap bmpOriginal) {
        int width = bmpOriginal.getWidth();
        int height = bmpOriginal.getHeight();

        // ARGB_8888 gives the copy an alpha channel, so the source's transparency carries over.
        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 removes all colour, so each pixel becomes a shade of gray.
        colorMatrix.setSaturation(0);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }
}
