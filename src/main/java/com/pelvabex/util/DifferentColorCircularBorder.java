/*
 * Draws a ring out of colored arcs by stacking one inflated circle_portion ProgressBar per
 * segment, centered in the given RelativeLayout. Each segment is rotated to its start angle, given
 * progress equal to its angular span, and tinted.
 */
package com.pelvabex.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.leuwint.seek.R;

public class DifferentColorCircularBorder {

    private final RelativeLayout parentLayout;

    public DifferentColorCircularBorder(RelativeLayout parentLayout) {
        this.parentLayout = parentLayout;
    }

    public void addBorderPortion(Context context, int color, int fromDegree, int toDegree) {

        ProgressBar progressBar = getBorderPortion(context, color, fromDegree, toDegree);

        parentLayout.addView(progressBar);

    }

    /**
     * For fromDegree 90 and toDegree 180, the bar is rotated 90 and given progress 90. SRC_ATOP
     * tints only the drawn progress pixels. Inflating against parentLayout with attachToRoot false
     * gives RelativeLayout params without adding the view yet.
     */
    private ProgressBar getBorderPortion(Context context, int color, int fromDegree, int toDegree) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ProgressBar progressBar = (ProgressBar) inflater.inflate(R.layout.circle_portion, parentLayout, false);


        progressBar.setRotation(fromDegree);
        progressBar.setProgress(toDegree - fromDegree);
        progressBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();


        params.addRule(RelativeLayout.CENTER_IN_PARENT);


        progressBar.setLayoutParams(params);
        return progressBar;
    }


}
