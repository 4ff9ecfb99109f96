/*
 * Shows the end-of-module summary and marks the "Team Development" course complete through
 * DataUtil whenever the screen is created. A button opens the trust score screen. Back always
 * returns home with CLEAR_TOP, and when the "activity" preference equals "TD" it also finishes the
 * team development screen.
 */
package com.pelvabex.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvabex.util.DataUtil;

public class Activity_TDSummary extends BaseActivity {

	public static final String MyPREFERENCES = "MyPrefs" ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(getActionBar()!=null)
			getActionBar().hide();

		Typeface type =Typeface.createFromAsset(getAssets(), "helvetica-neue-medium.ttf");


		TextView tvFragCS3Title=(TextView)findViewById(R.id.textview_fragment_cs3_title);

     	tvFragCS3Title.setTypeface(type);


		TextView textViewTrustScore=(TextView)findViewById(R.id.button_TrustScore);
		 
		textViewTrustScore.setTypeface(type);

		   
		 textViewTrustScore.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {

				 Intent startFrag = new Intent(getApplicationContext(),Activity_TrustScore.class);
				 startActivity(startFrag);

			 }
		 });

		// This runs on every onCreate, including recreation, so DataUtil may receive the same
		// completion more than once.
		DataUtil.setCourseComplete(Activity_TDSummary.this, "Team Development");

	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_td_summary;
	}
	
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// A missing key yields "nothing", which takes the else branch and returns home without
		// touching the team development screen.
		String checkActivity= getSharedPreferences("activity",MODE_PRIVATE).getString("activity", "nothing");
		 
		if(checkActivity.equals("TD")){
			
			finish();
             if(ActivityTeamDevelopment.td!=null)
            	 ActivityTeamDevelopment.td.finish();
			Intent intent = new Intent(getApplicationContext(),ActivityHome.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
			startActivity(intent);
		} else {
			finish();
			Intent intent = new Intent(getApplicationContext(),ActivityHome.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
			startActivity(intent);

		    }
	}
	
}
