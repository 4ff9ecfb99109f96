// Stand-in for MPAndroidChart 3.0's BarLineChartBase: not served here (JitPack only); the x axis, the two y axes with their grid lines and labels, and values drawn beside entries.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    private static final int LEFT = 0, TOP = 1, RIGHT = 2, BOTTOM = 3;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean pinchZoom = false;
    private boolean doubleTapToZoom = true;
    private boolean scaleEnabled = true;
    protected final RectF content = new RectF();

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * Zoom settings are kept; this stand-in does not zoom.
     */
    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        this.doubleTapToZoom = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    /**
     * True when x runs down the left side and values run to the right.
     */
    protected boolean isHorizontal() {
        return false;
    }

    /**
     * Extra x range on each side of the data.
     */
    protected float xSpace() {
        return 0f;
    }

    protected float dataYMin() {
        return mData.getYMin();
    }

    protected abstract void drawContent(Canvas canvas);

    /**
     * Maps an (x, y) value to pixels inside the content area.
     */
    protected float[] toPixel(float x, float y) {
        float fx = (x - xAxis.getAxisMinimum()) / (xAxis.getAxisMaximum() - xAxis.getAxisMinimum());
        // Every y value maps through the left axis range, even for a data set set to the right
        // axis, whereas MPAndroidChart maps each set through the axis its AxisDependency names.
        float fy = (y - axisLeft.getAxisMinimum()) / (axisLeft.getAxisMaximum() - axisLeft.getAxisMinimum());
        if (isHorizontal()) {
            return new float[]{content.left + fy * content.width(), content.top + fx * content.height()};
        }
        return new float[]{content.left + fx * content.width(), content.bottom - fy * content.height()};
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        xAxis.calculate(mData.getXMin() - xSpace(), mData.getXMax() + xSpace(), 0f);
        axisLeft.calculate(dataYMin(), mData.getYMax(), 0.1f);
        axisRight.calculate(dataYMin(), mData.getYMax(), 0.1f);
        float[] xEntries = xAxis.computeEntries();
        float[] yEntries = axisLeft.computeEntries();
        float[] rightEntries = axisRight.computeEntries();

        int xSide = isHorizontal() ? LEFT : xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? BOTTOM : TOP;
        int ySide = isHorizontal() ? BOTTOM : LEFT;
        float[] room = new float[4];
        addRoom(room, xAxis, xEntries, xSide);
        addRoom(room, axisLeft, yEntries, ySide);
        if (!isHorizontal()) {
            addRoom(room, axisRight, rightEntries, RIGHT);
        }
        content.set(area.left + room[LEFT], area.top + room[TOP], area.right - room[RIGHT], area.bottom - room[BOTTOM]);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(0.5f));
        paint.setColor(Color.LTGRAY);
        // Only the left axis gets horizontal grid lines here, whereas MPAndroidChart also draws
        // the right axis's grid lines when that axis is enabled and its grid lines are on.
        if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
            for (float v : yEntries) {
                line(canvas, toPixel(xAxis.getAxisMinimum(), v), toPixel(xAxis.getAxisMaximum(), v));
            }
        }
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            for (float v : xEntries) {
                line(canvas, toPixel(v, axisLeft.getAxisMinimum()), toPixel(v, axisLeft.getAxisMaximum()));
            }
        }
        if (axisLeft.isDrawZeroLineEnabled() && axisLeft.getAxisMinimum() <= 0 && axisLeft.getAxisMaximum() >= 0) {
            paint.setColor(axisLeft.getZeroLineColor());
            paint.setStrokeWidth(dp(axisLeft.getZeroLineWidth()));
            line(canvas, toPixel(xAxis.getAxisMinimum(), 0), toPixel(xAxis.getAxisMaximum(), 0));
        }
        drawAxisLine(canvas, xAxis, xSide);
        drawAxisLine(canvas, axisLeft, ySide);
        if (!isHorizontal()) {
            drawAxisLine(canvas, axisRight, RIGHT);
        }

        drawContent(canvas);
        drawValues(canvas);

        drawLabels(canvas, xAxis, xEntries, xSide, true);
        drawLabels(canvas, axisLeft, yEntries, ySide, false);
        if (!isHorizontal()) {
            drawLabels(canvas, axisRight, rightEntries, RIGHT, false);
        }
    }

    private void line(Canvas canvas, float[] from, float[] to) {
        canvas.drawLine(from[0], from[1], to[0], to[1], paint);
    }

    private void setLabelPaint(AxisBase axis) {
        textPaint.setTextSize(dp(axis.getTextSize()));
        textPaint.setColor(axis.getTextColor());
        textPaint.setTypeface(axis.getTypeface());
    }

    private void addRoom(float[] room, AxisBase axis, float[] entries, int side) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return;
        }
        setLabelPaint(axis);
        if (side == LEFT || side == RIGHT) {
            float width = 0;
            for (float v : entries) {
                width = Math.max(width, textPaint.measureText(axis.getFormattedLabel(v)));
            }
            room[side] = Math.max(room[side], width + dp(6));
        } else {
            room[side] = Math.max(room[side], textPaint.getTextSize() + dp(6));
        }
    }

    private void drawAxisLine(Canvas canvas, AxisBase axis, int side) {
        if (!axis.isEnabled() || !axis.isDrawAxisLineEnabled()) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(axis.getAxisLineColor());
        paint.setStrokeWidth(dp(axis.getAxisLineWidth()));
        switch (side) {
            case LEFT:
                canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
                break;
            case RIGHT:
                canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);
                break;
            case TOP:
                canvas.drawLine(content.left, content.top, content.right, content.top, paint);
                break;
            default:
                canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
                break;
        }
    }

    private void drawLabels(Canvas canvas, AxisBase axis, float[] entries, int side, boolean isX) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return;
        }
        setLabelPaint(axis);
        float h = textPaint.getTextSize();
        for (float v : entries) {
            float[] p = isX ? toPixel(v, axisLeft.getAxisMinimum()) : toPixel(xAxis.getAxisMinimum(), v);
            String label = axis.getFormattedLabel(v);
            switch (side) {
                case LEFT:
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(label, content.left - dp(3), p[1] + h / 3, textPaint);
                    break;
                case RIGHT:
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(label, content.right + dp(3), p[1] + h / 3, textPaint);
                    break;
                case TOP:
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(label, p[0], content.top - dp(3), textPaint);
                    break;
                default:
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(label, p[0], content.bottom + dp(3) + h, textPaint);
                    break;
            }
        }
    }

    private void drawValues(Canvas canvas) {
        textPaint.setTextSize(dp(mData.getValueTextSize()));
        textPaint.setTypeface(mData.getValueTypeface());
        textPaint.setTextAlign(isHorizontal() ? Paint.Align.LEFT : Paint.Align.CENTER);
        // Value text is drawn for every entry however many there are, whereas MPAndroidChart stops
        // drawing values once the entry count reaches the chart's maximum visible value count, 100
        // by default.
        for (int s = 0; s < mData.getDataSets().size(); s++) {
            IDataSet<? extends Entry> set = mData.getDataSets().get(s);
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            textPaint.setColor(set.getValueTextColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float[] p = toPixel(e.getX(), e.getY() * phaseY);
                String text = mData.getFormattedValue(e.getY(), e, s, mViewPortHandler);
                if (isHorizontal()) {
                    canvas.drawText(text, p[0] + dp(3), p[1] + textPaint.getTextSize() / 3, textPaint);
                } else {
                    // Text always sits above the point, even for a negative value, whereas
                    // MPAndroidChart's bar renderer puts the text for a negative bar below its
                    // end.
                    canvas.drawText(text, p[0], p[1] - dp(3), textPaint);
                }
            }
        }
    }
}
