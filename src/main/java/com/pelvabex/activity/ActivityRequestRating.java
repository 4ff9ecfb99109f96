/*
 * Lets the user rate a requester's main conflict-handling style by tapping one of five animal
 * images, adding an optional comment and posting the rating to the server. When the screen is
 * built it posts a VIEWED status for the request. A successful submit deletes the matching pending
 * task and returns home. Skipping or pressing back instead stores the request as a local pending
 * task whenever the "isClicked" flag in MyPrefs reads "no", and then resets that flag. Requester
 * name, request id, type and push date are read from the "PushUser" preferences, and the chosen
 * style and comment are kept in fields between the taps and the submit.
 */
package com.pelvabex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.PendingTasks;
import com.pelvabex.model.SubmitRating;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.UrlRequester;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.codehaus.jackson.map.ObjectMapper;
import org.jsoup.helper.StringUtil;

/**
 * Handles clicks for the submit button and the five style images itself, while the skip button and
 * the pending-tasks frame use their own anonymous listeners.
 */
public class ActivityRequestRating extends BaseActivity implements OnClickListener{
	
	TextView pd;
	TextView button_submit;
	String user;



	private static final String MyPREFERENCES = "MyPrefs";
	/**
	 * Set by any style-image tap and never cleared, so submit is refused with a toast until the
	 * first pick.
	 */
	private boolean isSelected = false;
	private String comment;
	private EditText textComment;
	/**
	 * Code of the chosen style sent as the rating: turtle "1", shark "2", teddy bear "3", fox "4",
	 * owl "5". It stays null until an image is tapped.
	 */
	private String style=null;
	/**
	 * Status values for the rating-status endpoint; only VIEWED is sent from this screen.
	 */
	public static final String SUBMIT_RATE_STATUS_DELIVERED = "DELIVERED";
	public static final String SUBMIT_RATE_STATUS_VIEWED = "VIEWED";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.button_rating_submit).setOnClickListener(this);
		final FrameLayout layout = (FrameLayout)findViewById(R.id.button_play_pending_tasks);
		if(getActionBar() != null) {
			getActionBar().hide();
		}
		 Typeface tf = Typeface.createFromAsset(getAssets(), "helvetica-neue-medium.ttf");
		TextView txtQst = (TextView) findViewById(R.id.textview_mind_game_question_title);
		
		textComment = (EditText) findViewById(R.id.editComment);
		SharedPreferences pref = getSharedPreferences("PushUser", Context.MODE_PRIVATE);
		String user = pref.getString("userName", "Name");
		txtQst.setTypeface(tf);
		// The prompt names the requester stored in "PushUser" and falls back to the literal "Name"
		// when no user name is stored.
		txtQst.setText(user+" has requested your feedback on their predominant conflict handling style at work");
		 DatabaseHelper dbobj=new DatabaseHelper(this);
		 findViewById(R.id.imageturtle).setOnClickListener(this);
		findViewById(R.id.imagefox).setOnClickListener(this);
		findViewById(R.id.imageowl).setOnClickListener(this);
		findViewById(R.id.imageshark).setOnClickListener(this);
		findViewById(R.id.imageteddybear).setOnClickListener(this);
		layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StartPendingTaskView();
            }
        });
      // Skip queues the current request as a pending task and goes home without sending anything
      // to the server.
      findViewById(R.id.button_rating_skip).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext());
				PendingTasks pTask = new PendingTasks();
				
				SharedPreferences my = getSharedPreferences("PushUser", Context.MODE_PRIVATE);
				String name = my.getString("userName", "Name");
				String reqId = my.getString("id", "id_nill");
				String mType = my.getString("request", "type");
				SharedPreferences Clickpreferances = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
				String Clickpreference = Clickpreferances.getString("isClicked", "no");
				String DateOfRequest = my.getString("DatePush", "");
				Date now = new Date();
				SimpleDateFormat sdfdate = new SimpleDateFormat("dd/MM/yy");
				Date strpDate = now;
				// A blank push date stamps the task with the current time. An unparseable date is
				// logged and also keeps the current time, because strpDate starts as now. Under
				// dd/MM/yy, "05/03/24" parses as 5 March 2024.
				if(!StringUtil.isBlank(DateOfRequest)){
				try {
					strpDate = sdfdate.parse(DateOfRequest);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}}
				else{
					strpDate = now;
				}
				// A task tagged with module "CS" is saved only while isClicked is "no". The flag
				// is then written back to "no" in every case, so a later skip or back saves again.
				if(Clickpreference.equals("no")){
				pTask.setRequest(mType);
				pTask.setUserName(name);
				pTask.setId(reqId);
				pTask.setModule("CS");
				pTask.setSentOn(strpDate);
				dbHelper.savePendingTask(pTask);
				}
				SharedPreferences preference = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preference.edit();
				editor.putString("isClicked", "no");
				editor.commit();
				// CLEAR_TOP returns to an existing home screen by clearing the activities above
				// it.
				startActivity(new Intent(getApplicationContext(), ActivityHome.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				
				
			}
		});
		
		// Sent as soon as the screen is built, so opening it counts as viewing even if the user
		// leaves without rating. A loading dialog shows while the post runs.
		submitRateStatus(SUBMIT_RATE_STATUS_VIEWED,"Conflict Strategies","CS9");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		TextView pendingCountView = (TextView)findViewById(R.id.pendingtasks);
		SharedPreferences mRateUSPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		String rateUsSeen = mRateUSPrefs.getString("rate", "no");
		boolean isModule4Completed = DataUtil.isCourseCompleted(this, "Feedback Skills");
			
			DatabaseHelper dbHelper = new DatabaseHelper(this);
	        // The pending-task badge is refreshed each time the screen returns to the foreground,
	        // so its count reflects tasks added or deleted while away.
	        pendingCountView.setText(dbHelper.getPendingTaskCount()+"");
	        dbHelper.close();
	}
	

	@Override
	public void onClick(View v) {
		
		// All five images are looked up on each click so that a selection can highlight the tapped
		// image and reset the other four to their plain drawables.
		ImageView imgTurtle=(ImageView) findViewById(R.id.imageturtle);
		ImageView imgOwl=(ImageView) findViewById(R.id.imageowl);
		ImageView imgShark=(ImageView) findViewById(R.id.imageshark);
		ImageView imgFox=(ImageView) findViewById(R.id.imagefox);
		ImageView imgTeddyBear=(ImageView) findViewById(R.id.imageteddybear);
		
		switch (v.getId()) {
		// The comment is read first and may be empty. A style must be picked before the connection
		// is checked, and only then is the rating posted.
		case R.id.button_rating_submit:
			comment = textComment.getText().toString();
			if(isSelected==false)
			{
			Toast.makeText(getApplicationContext(), "Please Select One Style", Toast.LENGTH_SHORT).show();
			}
		else if(new ConnectionDetector(getApplicationContext()).isConnectingToInternet())
		{
			submitRate();
		}
		else
		{
			Toast.makeText(getApplicationContext(), "You are not connected to Internet, Try Again", Toast.LENGTH_LONG).show();
		}
			break;
		case R.id.imageturtle:
			style="1";
			imgTurtle.setImageResource(R.drawable.turtle_hvr);
			imgOwl.setImageResource(R.drawable.owl);
			imgShark.setImageResource(R.drawable.shark);
			imgFox.setImageResource(R.drawable.fox);
			imgTeddyBear.setImageResource(R.drawable.teddybear);
			isSelected=true;
			break;
		case R.id.imageshark:
			style="2";
			imgTurtle.setImageResource(R.drawable.turtle);
			imgOwl.setImageResource(R.drawable.owl);
			imgShark.setImageResource(R.drawable.shark_hvr);
			imgFox.setImageResource(R.drawable.fox);
			imgTeddyBear.setImageResource(R.drawable.teddybear);
			isSelected=true;
			
			break;
		case R.id.imageteddybear:
			style="3";
			imgTurtle.setImageResource(R.drawable.turtle);
			imgOwl.setImageResource(R.drawable.owl);
			imgShark.setImageResource(R.drawable.shark);
			imgFox.setImageResource(R.drawable.fox);
			imgTeddyBear.setImageResource(R.drawable.teddybear_hvr);
			isSelected=true;
			break;
		case R.id.imagefox:
			style="4";
			imgTurtle.setImageResource(R.drawable.turtle);
			imgOwl.setImageResource(R.drawable.owl);
			imgShark.setImageResource(R.drawable.shark);
			imgFox.setImageResource(R.drawable.fox_hvr);
			imgTeddyBear.setImageResource(R.drawable.teddybear);
			isSelected=true;
			break;
		case R.id.imageowl:
			style="5";
			imgTurtle.setImageResource(R.drawable.turtle);
			imgOwl.setImageResource(R.drawable.owl_hvr);
			imgShark.setImageResource(R.drawable.shark);
			imgFox.setImageResource(R.drawable.fox);
			imgTeddyBear.setImageResource(R.drawable.teddybear);
			isSelected=true;
			break;

		default:
			break;
		}
		
	}
	private void submitRate()
	{
		MyApplication app = (MyApplication) getApplication();
		String userId = app.getUserId_2();
		SharedPreferences preferences = getSharedPreferences("PushUser", Context.MODE_PRIVATE);
		String requestId  = preferences.getString("id", "");
		String url = ApiUrls.getSaveRatingUrl();
		// The body combines the stored user id, the "PushUser" request id (empty string if
		// absent), the chosen style and the comment under module "Conflict Strategies". This is
		// the same request id that submitRateStatus sends.
		String data = JsonRequestBuilder.buildRatingJson(userId, requestId, style, comment, "Conflict Strategies", null, null);
		new SendToServerTaskRateMe(this).execute(url,data);
	}
	/**
	 * Posts on a background thread behind a dialog owned by the context passed in, which here is
	 * this activity.
	 */
	class SendToServerTaskRateMe extends AsyncTask<String, String, String>
	{
		private Context mContext = null;
		private ProgressDialog mProgressDialog = null;

		 SendToServerTaskRateMe(Context context)
		{
			mContext = context;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
		}
		@Override
		protected String doInBackground(String... params) {
			String url  = params[0];
			String json = params[1];
			// The post runs off the UI thread. Its reply, which may be null, is handed to
			// onPostExecute on the UI thread.
			String response = UrlRequester.post(mContext, url, json);
			return response;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed before parsing so it does not linger. A reply without RESULT
			// makes status null, and the resulting exception is caught and logged here without a
			// toast.
			if(mProgressDialog.isShowing())
			{
				mProgressDialog.dismiss();
			}
			try{
				setsubmitRate(result);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	private void setsubmitRate(String jsonStr)
	{

		ObjectMapper objectMapper = new ObjectMapper();
		SubmitRating submitRateObj;
		try {
			if (jsonStr == null) throw new IOException("No response");
			// Jackson maps the reply onto SubmitRating. Only RESULT is read, and only the exact
			// value "SUCCESS" counts as success.
			submitRateObj = objectMapper.readValue(jsonStr, SubmitRating.class);

			String status = submitRateObj.getRESULT();
			if(status.equals("SUCCESS"))
			{
				DatabaseHelper dbHelper = new DatabaseHelper(this);
				// The task to delete is identified by the static DeleteID and ModuleName of
				// ActivityPendingTasks, not by this screen's request id.
				dbHelper.deletePendingTasksByUserAndModule(ActivityPendingTasks.DeleteID, ActivityPendingTasks.ModuleName);
				// Home is started with CLEAR_TOP, this screen is finished, and then the
				// pending-tasks list is opened, so that list ends up on top of home.
				startActivity(new Intent(getApplicationContext(), ActivityHome.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();
				StartPendingTaskView();
			}
			else
			{
				Toast.makeText(this, "Submit Failed", Toast.LENGTH_SHORT).show();
			}
		} catch (IOException e) {
			
			// A missing or unreadable reply is logged and reported to the user as a failed submit.
			e.printStackTrace();
			Toast.makeText(this, "Submit Failed", Toast.LENGTH_SHORT).show();
		}
	
	
	}
/**
 * Reports a status for the request. The reply is ignored apart from closing the dialog. "CS9" is
 * passed as the content id for this screen.
 */
private void submitRateStatus(String status,String ModuleName,String ContentId)
	{

		MyApplication app = (MyApplication) getApplication();
		String userId = app.getUserId_2();
		SharedPreferences preferences = getSharedPreferences("PushUser", Context.MODE_PRIVATE);
		String requestId  = preferences.getString("id", "");
		String url = ApiUrls.getUpdateRatingStatusUrl();
		String data = JsonRequestBuilder.buildRatingActionJson(userId, requestId, ModuleName, ContentId, status, null);
		new SendToServerTaskRateMeStatus(this).execute(url,data);
	}
	/**
	 * Works like SendToServerTaskRateMe but has no result handling.
	 */
	class SendToServerTaskRateMeStatus extends AsyncTask<String, String, String>
	{
		private Context mContext = null;
		private ProgressDialog mProgressDialog = null;

		 SendToServerTaskRateMeStatus(Context context)
		{
			mContext = context;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
		}
		@Override
		protected String doInBackground(String... params) {
			String url  = params[0];
			String json = params[1];
			String response = UrlRequester.post(mContext, url, json);
			return response;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(mProgressDialog.isShowing())
			{
				mProgressDialog.dismiss();
			}
			
		}
	}
	/**
	 * Called from the pending-tasks frame listener and after a successful submit.
	 */
	@Override
	void StartPendingTaskView() {
		Intent intent = new Intent(getApplicationContext(),ActivityPendingTasks.class);
		startActivity(intent);
	}
    
    @Override
    public void onBackPressed() {
    	
    	// The code after super.onBackPressed still runs. It repeats skip's pending-task save, date
    	// fallback and flag reset, then navigates through DataUtil rather than going straight
    	// home.
    	super.onBackPressed();
	DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext());
	PendingTasks pTask = new PendingTasks();
	
	SharedPreferences my = getSharedPreferences("PushUser", Context.MODE_PRIVATE);
	String name = my.getString("userName", "Name");
	String reqId = my.getString("id", "id_nill");
	String mType = my.getString("request", "type");
	SharedPreferences Clickpreferances = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
	String Clickpreference = Clickpreferances.getString("isClicked", "no");
	String DateOfRequest = my.getString("DatePush", "");
	Date now = new Date();
	SimpleDateFormat sdfdate = new SimpleDateFormat("dd/MM/yy");
	Date strpDate = now;
	if(!StringUtil.isBlank(DateOfRequest)){
	try {
		strpDate = sdfdate.parse(DateOfRequest);
	} catch (ParseException e1) {
		e1.printStackTrace();
	}}
	else{
		strpDate = now;
	}
	if(Clickpreference.equals("no")){
	
	pTask.setRequest(mType);
	pTask.setUserName(name);
	pTask.setId(reqId);
	pTask.setModule("CS");
	pTask.setSentOn(strpDate);
	dbHelper.savePendingTask(pTask);
	}
	SharedPreferences preference = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = preference.edit();
	editor.putString("isClicked", "no");
	editor.commit();
	finish();
	
	DataUtil.navigateAfterPendingTaskCompleted(this);

    }
	
	/**
	 * The layout this screen supplies to BaseActivity.
	 */
	@Override
	protected int getLayoutResource() {
		return R.layout.activity_request_ratings;
	}
}
