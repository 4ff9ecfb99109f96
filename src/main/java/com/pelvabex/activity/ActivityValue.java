/*
 * Shows the user's stored value content, chosen by the "valueType" preference in "MyPrefs". It
 * either asks the server for content through pushMe, loads an image from a stored URL with
 * Picasso, or shows the stored thought text. A non-empty "data" extra replaces the text, hides the
 * spinner and changes back navigation so that it restarts Home. The logo opens Home, and the
 * pending-tasks button opens the pending task view. onResume refreshes the pending-task counter
 * from the local database.
 */
package com.pelvabex.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.UrlRequester;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ActivityValue extends BaseActivity
{ 
	private static final String MyPREFERENCES = "MyPrefs"; 
	/**
	 * Spinner that stays visible until content is ready; it is hidden by the image load callback,
	 * the thought branch or the message override.
	 */
	private static ProgressBar progress;
	private ImageView image;
	/**
	 * Empty unless the launching intent carries a "data" extra; a non-empty value drives both the
	 * displayed text and onBackPressed.
	 */
	private String message = "";
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
    	Bundle extras = getIntent().getExtras();
    	if (extras != null) {
    		message = extras.getString("data");
    	}
       
        // The font is loaded from assets once and applied to both the header and the body text.
        Typeface typeFace=Typeface.createFromAsset(getAssets(),"helvetica-neue-medium.ttf");
        
        TextView headerText= (TextView) findViewById(R.id.textValueHeader);
        headerText.setTypeface(typeFace);
        
        if(getActionBar()!=null)
        	getActionBar().hide();
        
        ImageView logo=(ImageView) findViewById(R.id.imageLogo);
        TextView text=(TextView) findViewById(R.id.textview_value);
        text.setTypeface(typeFace);
        progress=(ProgressBar) findViewById(R.id.progressImage);
        image=(ImageView) findViewById(R.id.imageview_value);
        
        logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(ActivityValue.this, ActivityHome.class);
            	startActivity(i);
				
			}
		});
        
        RelativeLayout MindGameTopbar = (RelativeLayout) findViewById(R.id.mindgame_top_bar);
        MindGameTopbar.setBackgroundResource(R.drawable.level_5_gradient);
        
        SharedPreferences sharedpreferences;
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // The empty default means no logo request is made, so the layout's own logo stays.
        String urlLogo = sharedpreferences.getString("logoURL","");
        if (urlLogo != null && !urlLogo.equals(""))
        {
        	Picasso.with(this).load(urlLogo).into(logo);
        }
        
        // Load using preferred valueType
        String valueType1 = sharedpreferences.getString("valueType","nothing");
        // "nothing" is also the default when the key was never stored, so a fresh install posts
        // the user id to the server instead of showing content.
        if(valueType1.equals("nothing"))
        {
           pushMe();
        }
        else if(valueType1.equals("image"))
        {
        	//=== LOAD USING IMAGE URL ===
        	SharedPreferences sharedpr;
            sharedpr = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            String imageURL = sharedpr.getString("imageURL","");
            // With no stored URL, a push request is sent when online; otherwise a toast asks the
            // user to retry. The preference is then read a second time before deciding whether to
            // load.
            if(imageURL.equals(""))
            {
            	ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
            	//Check for Internet
            	if(cd.isConnectingToInternet())
            		pushMe();
            	else
            		Toast.makeText(getApplicationContext(),"You are not connected to Internet, Try Again",Toast.LENGTH_LONG).show();
            	
            	imageURL = sharedpr.getString("imageURL","");
            	imageURL = imageURL.replaceAll("\\/", "/");
            }
            // Picasso loads asynchronously, so the spinner remains until onSuccess swaps it for
            // the image; onError changes nothing, so the spinner keeps showing.
            if(!imageURL.equals(""))
            Picasso.with(ActivityValue.this).load(imageURL).into(image,
    				new Callback() 
            {
    					
    					@Override
    					public void onSuccess()
    					{
    						progress.setVisibility(View.INVISIBLE);
    						image.setVisibility(View.VISIBLE);
    					}
    
    					@Override
    					public void onError() 
    					{
    						
    					}
    				}
            );
        }
        else if(valueType1.equals("thoughttext") || valueType1.equals("thoughtday"))
        {
        	//=== LOAD THOUGHT FROM STORAGE ===
        	progress.setVisibility(View.INVISIBLE);
        	// Both "thoughttext" and "thoughtday" read the same "thoughtday" key; if it is
        	// missing, the literal text "nothing" is shown.
        	String thoughtText=sharedpreferences.getString("thoughtday","nothing");
        	text.setTypeface(typeFace);
			text.setText(thoughtText);
			text.setVisibility(View.VISIBLE);
        }
        // Runs after the valueType branches, so a passed message replaces any thought text. For
        // example, "data" = "Hello" with valueType "thoughtday" ends with "Hello" shown and the
        // spinner gone.
        if (message != null && !TextUtils.isEmpty(message)){
			progress.setVisibility(View.GONE);
			text.setText(message);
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
    	try{
    		// The count is re-read on every resume, so it reflects tasks completed on other
    		// screens; any exception is printed and the label keeps its previous text.
    		TextView pendingtaskcount = (TextView) findViewById(R.id.pendingtasks);
    		DatabaseHelper db = new DatabaseHelper(ActivityValue.this);
    		int pendingtasks = db.getPendingTaskCount();
    		pendingtaskcount.setText(""+pendingtasks);
    		db.close();
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    /**
     * Posts a JSON body to a URL off the main thread through UrlRequester; params must be passed
     * in the order url, then json.
     */
    class SendToServerTaskPush extends AsyncTask<String, String, String> 
    { 
    	final Context mContext;
    	SendToServerTaskPush(Context context)
    	{
    		mContext = context;
    	}
    	
    	@Override
    	protected void onPreExecute() 
    	{
    		super.onPreExecute();
    	}
    	@Override
    	protected String doInBackground(String... params) 
    	{
	    	String url = params[0];
	    	String json = params[1];
	    	String result = UrlRequester.post(mContext, url, json);
    		return result;
    	}

    	@Override
    	protected void onPostExecute(String result) 
    	{ 
    	}
    	 
    }
    /**
     * Builds the user-id JSON for the value endpoint and starts the post; if building throws, the
     * exception is printed and nothing is sent.
     */
    private void pushMe()
    {
    	try 
    	{
			String userId = MyApplication.getUserId_2();
			String apiUrl = ApiUrls.getValue1Url();
			String json = JsonRequestBuilder.buildUserIdJson(userId);
			new SendToServerTaskPush(ActivityValue.this).execute(apiUrl, json);
		} 
    	catch (Exception e) 
    	{
			e.printStackTrace();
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
		// When opened with a message, back closes this screen and starts Home with NEW_TASK
		// instead of returning to the previous screen.
		if(message != null && !TextUtils.isEmpty(message)){
			finish();
        	Intent i = new Intent(getApplicationContext(), ActivityHome.class);
        	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
			return;
		}
		super.onBackPressed();
	}
}
