/*
 * Shows a style graph with a star placed at the user's two stored averages, captioned with the
 * stored predominant style. The averages and the style come from the "MyPrefs" shared preferences.
 * The star's dp position is converted to pixels and applied as layout margins. Tapping Next
 * records that the graph was visited and closes the screen.
 */
package com.pelvabex.activity;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Activity_Graph extends BaseActivity {
    EditText value;
    private SharedPreferences preferenceDone;
    private static final String MyPREFERENCES = "MyPrefs";


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Typeface fontMedium = Typeface.createFromAsset(getAssets(),
                "helvetica-neue-medium.ttf");

        if(getActionBar()!=null) {
            getActionBar().hide();
        }

        ImageView img = (ImageView) findViewById(R.id.graph);
        ImageView star = (ImageView) findViewById(R.id.imageStar);
        TextView textview = (TextView) findViewById(R.id.textMyStyle);
        textview.setTypeface(fontMedium);

        TextView textNext = (TextView) findViewById(R.id.buttonNext);
        textNext.setTypeface(fontMedium);
        textNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // preferenceDone is assigned further down in onCreate, but a tap can only come
                // after onCreate returns, so the field is set by then; commit() writes
                // synchronously, before finish().
                preferenceDone.edit().putString("isVisitedGraph", "yes").commit();

                finish();
            }
        });


        preferenceDone = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);


        // The stored values must be decimal strings; a non-numeric value makes parseDouble throw,
        // and onCreate fails.
        double d3 = Double.parseDouble(preferenceDone.getString("ep3Average", "0.00"));

        double d4 = Double.parseDouble(preferenceDone.getString("ep4Average", "0.00"));

        String predominantStyle = preferenceDone.getString("EPPredominantStyle", "No Style");


        textview.setText("My Predominant Style is " + predominantStyle);


        DisplayMetrics metrics = getBaseContext().getResources().getDisplayMetrics();
        int height = metrics.heightPixels;
        float density = metrics.density;

        float x = 0;
        float y = 0;

        // horizontal offset that centres a 320dp wide graph on the screen
        float leftOffsetDp = Float.valueOf((metrics.widthPixels / metrics.density - 320) / 2f);

        // star position in dp: 80dp per scale step
        Double xx = (d3 - 1) * 80 + leftOffsetDp - 7.5;
        Double yy = (d4 - 1) * 80 + 80 - 7.5;

        // E.g. d3 = 3, d4 = 2 on a 360dp-wide screen: leftOffsetDp = 20, xx = 160 + 20 − 7.5 = 172.5dp,
        // yy = 80 + 80 − 7.5 = 152.5dp; at density 2 that is 345px by 305px. A missing average (0)
        // moves the star one 80dp step back.
        x = dpToPx(xx);
        y = dpToPx(yy);

        // New params replace those from the layout, so only these two margins position the star
        // within the RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = (int) x;
        layoutParams.topMargin = (int) y;
        star.setLayoutParams(layoutParams);


    }


    /**
     * Multiplies by the current density and rounds to the nearest pixel, so 172.5dp at density 2
     * gives 345; callers narrow the result to int.
     */
    private long dpToPx(Double dp) {
        final float scale = getApplicationContext().getResources().getDisplayMetrics().density;
        return Math.round(dp.doubleValue() * scale);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_graph;
    }

}
