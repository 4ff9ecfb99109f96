// Stand-in for MPAndroidChart 3.0's PieChart: not served here (JitPack only); draws the slices clockwise from the top, a hole with centre text, and the values inside or outside the slices.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends Chart<PieData> {

    private boolean drawEntryLabels = true;
    private float holeRadius = 50f;
    private boolean rotationEnabled = true;
    private CharSequence centerText = "";
    private int centerTextColor = Color.BLACK;
    private float centerTextSize = 12f;
    private Typeface centerTextTypeface;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawEntryLabels(boolean enabled) {
        this.drawEntryLabels = enabled;
    }

    /**
     * The hole's radius in percent of the pie's radius; 0 draws no hole.
     */
    public void setHoleRadius(float percent) {
        this.holeRadius = percent;
    }

    /**
     * Kept only; this stand-in does not rotate on touch.
     */
    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }

    public void setCenterText(CharSequence text) {
        this.centerText = text == null ? "" : text;
    }

    public void setCenterTextColor(int color) {
        this.centerTextColor = color;
    }

    /**
     * The size is in dp.
     */
    public void setCenterTextSize(float size) {
        this.centerTextSize = size;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        this.centerTextTypeface = typeface;
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        PieDataSet set = mData.getDataSet();
        float total = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += Math.abs(set.getEntryForIndex(i).getValue());
        }
        if (total == 0) {
            return;
        }
        boolean outside = set.isDrawValuesEnabled() && set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        float cx = area.centerX(), cy = area.centerY();
        float radius = Math.min(area.width(), area.height()) / 2f * (outside ? 0.7f : 0.95f);
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        textPaint.setTextSize(dp(mData.getValueTextSize()));
        textPaint.setTypeface(mData.getValueTypeface());

        float angle = 270f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = Math.abs(e.getValue()) / total * 360f * phaseY;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            double mid = Math.toRadians(angle + sweep / 2f);
            float cos = (float) Math.cos(mid), sin = (float) Math.sin(mid);
            if (set.isDrawValuesEnabled()) {
                String text = mData.getFormattedValue(e.getValue(), e, 0, mViewPortHandler);
                textPaint.setColor(set.getValueTextColor());
                if (outside) {
                    // The line's parts are measured in fifths of the radius.
                    float r0 = radius * set.getValueLinePart1OffsetPercentage() / 100f;
                    float r1 = radius * (1f + 0.2f * set.getValueLinePart1Length());
                    float x1 = cx + r1 * cos, y1 = cy + r1 * sin;
                    float x2 = x1 + Math.signum(cos) * radius * 0.2f * set.getValueLinePart2Length();
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(dp(set.getValueLineWidth()));
                    paint.setColor(set.isUsingSliceColorAsValueLineColor() ? set.getColor(i) : set.getValueTextColor());
                    canvas.drawLine(cx + r0 * cos, cy + r0 * sin, x1, y1, paint);
                    canvas.drawLine(x1, y1, x2, y1, paint);
                    textPaint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                    canvas.drawText(text, x2 + Math.signum(cos) * dp(2), y1 + textPaint.getTextSize() / 3, textPaint);
                } else {
                    float r = radius * (1f + holeRadius / 100f) / 2f;
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(text, cx + r * cos, cy + r * sin, textPaint);
                }
            }
            if (drawEntryLabels && e.getLabel() != null) {
                float r = radius * (1f + holeRadius / 100f) / 2f;
                textPaint.setColor(Color.WHITE);
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(e.getLabel(), cx + r * cos, cy + r * sin + textPaint.getTextSize(), textPaint);
            }
            angle += sweep;
        }

        // Only the hole is drawn. MPAndroidChart also draws a half-transparent circle around the
        // hole, at 55 percent of the radius by default.
        if (holeRadius > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }
        if (centerText.length() > 0) {
            textPaint.setTextSize(dp(centerTextSize));
            textPaint.setTypeface(centerTextTypeface);
            textPaint.setColor(centerTextColor);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // The centre text is drawn as one plain line, and toString drops any spans.
            // MPAndroidChart lays the centre text out over several lines and keeps the styling of
            // a Spannable.
            canvas.drawText(centerText.toString(), cx, cy + textPaint.getTextSize() / 3, textPaint);
        }
    }
}
