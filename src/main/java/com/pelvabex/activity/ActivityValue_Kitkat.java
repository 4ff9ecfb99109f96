/*
 * Shows the value screen on the same layout, with the stored image or thought text chosen by the
 * "valueType" preference. It loads the logo through LoadImage and sends no server request. The
 * pending-task count is filled on resume only after the user has rated or has completed the
 * "Feedback Skills" course. Back always also launches Home with CLEAR_TOP.
 */
package com.pelvabex.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.LoadImage;
import com.squareup.picasso.Picasso;

public class ActivityValue_Kitkat extends BaseActivity
{ 
	private static final String MyPREFERENCES = "MyPrefs";

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
       
        if(getActionBar() != null)
        	getActionBar().hide();
        
        Typeface typeFace=Typeface.createFromAsset(getAssets(),"helvetica-neue-medium.ttf");
        
        TextView headerText= (TextView) findViewById(R.id.textValueHeader);
        headerText.setTypeface(typeFace);
        
        ImageView logo=(ImageView) findViewById(R.id.imageLogo);
        TextView text=(TextView) findViewById(R.id.textview_value);
        text.setTypeface(typeFace);
        
        ImageView image = (ImageView) findViewById(R.id.imageview_value);
        ProgressBar progress=(ProgressBar) findViewById(R.id.progressImage);
        
        SharedPreferences sharedpreferences;
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        String valueType1 = sharedpreferences.getString("valueType","nothing");
        String urlLogo = sharedpreferences.getString("logoURL","");
        
        // The logo is loaded by a LoadImage task with whatever URL is stored, including the empty
        // default.
        new LoadImage(logo).execute(urlLogo);
        
        // For "nothing" or any unknown type, the spinner stays visible and both content views keep
        // their layout state.
        if(!valueType1.equals("nothing"))
        {
	        if(valueType1.equals("image"))
	        {
	        	//=== LOAD USING IMAGE URL ===
	        	SharedPreferences sharedpr;
	            sharedpr = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
	            // The default is null, in which case no image is loaded.
	            String imageURL = sharedpr.getString("imageURL",null);
	            if(imageURL != null)
	            {
            		imageURL = imageURL.replaceAll("\\/", "/");
            		Picasso.with(this).load(imageURL).into(image);
	            }
            	// The image view is shown and the spinner hidden at once, without waiting for
            	// Picasso, whether or not a URL was stored.
            	image.setVisibility(View.VISIBLE);
            	progress.setVisibility(View.INVISIBLE);
	        }
	        else if(valueType1.equals("thoughttext") || valueType1.equals("thoughtday"))
	        {
	        	progress.setVisibility(View.INVISIBLE);
	        	sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
	        	// The default is null; a TextView shows null as empty text, so a missing thought
	        	// leaves the view blank.
	        	String thoughtDayText=sharedpreferences.getString("thoughtday", null);
				text.setText(thoughtDayText);
				text.setVisibility(View.VISIBLE);
	        }
        }
        
        FrameLayout pendingTasks = (FrameLayout) findViewById(R.id.button_value_pending_tasks);
        pendingTasks.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StartPendingTaskView();	
			}
		});
    }
    
    
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
		TextView pendingtaskcount = (TextView) findViewById(R.id.pendingtasks);
		SharedPreferences sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		String Israte = sharedpreferences.getString("rate", "no");
		// Either condition enables the counter. For example, with "rate" = "no" and the course not
		// completed, the counter is left untouched and shows its layout text.
		boolean FeedBackCompleted = DataUtil.isCourseCompleted(ActivityValue_Kitkat.this, "Feedback Skills");
		
		if(Israte.equals("yes") || FeedBackCompleted){
			DatabaseHelper db = new DatabaseHelper(ActivityValue_Kitkat.this);
			int pendingtasks = db.getPendingTaskCount();
			pendingtaskcount.setText(""+pendingtasks);
			db.close();
		}
		
    }
    
    @Override
	protected int getLayoutResource()
	{
		return R.layout.activity_value;
	}

	@Override
	public void onBackPressed()
	{
		// super.onBackPressed finishes this activity; Home is then started with CLEAR_TOP, so any
		// activities above an existing Home in the task are cleared.
		super.onBackPressed();
		Intent i = new Intent(getApplicationContext(), ActivityHome.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
	}
}
