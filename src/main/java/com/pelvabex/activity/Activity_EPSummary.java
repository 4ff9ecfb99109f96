/*
 * Shows the Executive Presence summary graph: a star image is placed on it at a point computed
 * from the stored ep3Average and ep4Average scores. The predominant style text comes from
 * preferences. Four style buttons open description dialogs through AlertUtility, and back returns
 * to ActivityLearn.
 */
package com.pelvabex.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvabex.util.AlertUtility;

public class Activity_EPSummary extends BaseActivity implements View.OnClickListener {

    private static final String MyPREFERENCES = "MyPrefs";
    ImageView starImage;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_graph;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Typeface typeFace = Typeface.createFromAsset(getAssets(), "helvetica-neue-medium.ttf");
        TextView helpHeader = (TextView) findViewById(R.id.textHelpHeader);
        helpHeader.setTypeface(typeFace);
        helpHeader.setText("SUMMARY");

        findViewById(R.id.buttonAnalytical).setOnClickListener(this);
        findViewById(R.id.buttonDriver).setOnClickListener(this);
        findViewById(R.id.buttonAmiable).setOnClickListener(this);
        findViewById(R.id.buttonExpressive).setOnClickListener(this);

        if (getActionBar() != null) {
            getActionBar().hide();
        }

       SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        TextView textNext=(TextView)findViewById(R.id.buttonNext);
        // The shared graph layout has a Next button, which is hidden on this summary screen.
        textNext.setVisibility(View.INVISIBLE);
        ImageView imageViewGraph=(ImageView)findViewById(R.id.graph);
        ImageView imageViewStar=(ImageView)findViewById(R.id.imageStar);
        TextView tv=(TextView)findViewById(R.id.textMyStyle);
        tv.setTypeface(typeFace);

        // The averages are stored as strings. Absent keys fall back to "0.00", and a non-numeric
        // value throws NumberFormatException.
        double ep3Average= Double.parseDouble(sharedpreferences.getString("ep3Average", "0.00"));
        double ep4Average= Double.parseDouble(sharedpreferences.getString("ep4Average", "0.00"));
        tv.setText("My Predominant Style is " + sharedpreferences.getString("EPPredominantStyle","No Style"));


        DisplayMetrics dm = getBaseContext().getResources().getDisplayMetrics();
        float dpHeight = dm.heightPixels / dm.density;
        Log.d("dpright", "" + dpHeight);
        float dpWidth  = dm.widthPixels / dm.density;
        Log.d("dpwodth", "" + dpWidth);
        // Centres a 320dp-wide grid horizontally; on a 360dp-wide screen, (360-320)/2 gives 20dp.
        Float desiredWidth= (dpWidth-320)/2;
        Log.d("desird width","" + desiredWidth);
        // Each point of average moves the star 80dp. With ep3Average 2.5 and a 20dp offset the
        // left edge is 1.5*80+20-7.5 = 132.5dp. With ep4Average 2 the top is 80+80-7.5 = 152.5dp.
        // Defaults of 0 give negative positions.
        Double width= ((ep3Average-1)*80 + desiredWidth - 7.5);

        Double height=((ep4Average-1)*80+80-7.5);
        float px = dpToPx(width);
        float pxHeight=dpToPx(height);


        // set position
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // New params carry no layout rules, so the star sits at the parent's top-left offset by
        // these margins, cast from the rounded pixel values.
        lp.leftMargin=(int) px;
        lp.topMargin=(int) pxHeight;
        imageViewStar.setLayoutParams(lp);
    }



    @Override
    public void onClick(View v) {
        // Each style button opens its own description layout; other ids fall through and do
        // nothing.
        switch (v.getId()) {
            case R.id.buttonAnalytical:
                AlertUtility.showCorrectWrongDialog(this, R.layout.description_analytical);
                break;
            case R.id.buttonDriver:
                AlertUtility.showCorrectWrongDialog(this, R.layout.description_driver);
                break;
            case R.id.buttonAmiable:
                AlertUtility.showCorrectWrongDialog(this, R.layout.description_amiable);
                break;
            case R.id.buttonExpressive:
                AlertUtility.showCorrectWrongDialog(this, R.layout.description_expressive);
                break;
        }
    }


    /**
     * Converts dp to pixels with the screen density and rounds to the nearest whole pixel; 132.5dp
     * at density 2.0 gives 265.
     */
    private long dpToPx(Double dp) {
        Resources r = getApplicationContext().getResources();
        double px = dp *  r.getDisplayMetrics().density;
       return  Math.round(px);

    }

    /**
     * CLEAR_TOP brings back an existing ActivityLearn by removing any activities above it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Intent intent= new Intent(this, ActivityLearn.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
