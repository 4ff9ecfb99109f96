/*
 * A View that draws one straight line between two stored points each time it is drawn, with a
 * stroke 10 pixels wide.
 */
package com.pelvabex.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class DrawView extends View {
    float startX, startY, endX, endY;
    Paint paint = new Paint();

    /**
     * This constructor sets only the paint, so all four coordinates stay 0 and onDraw draws a
     * zero-length line at the origin.
     */
    public DrawView(Context context) {
        super(context);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(10);
    }

    public DrawView(Context context, float startX, float startY, float endX, float endY, int color) {
        super(context);
        paint.setColor(color);
        paint.setStrokeWidth(10);
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    /**
     * Uses the coordinates fixed at construction, so the view redraws the same line every time.
     */
    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawLine(startX, startY, endX, endY, paint);
    }
}
