/*
 * Shows the feedback request screen and reports "VIEWED" to the server with skill "Feedback
 * Skills" and code "FS9" as soon as it is created. Every onStart shows a dialog naming the
 * requesting user from the "FeedbackPush" preferences, and dismissing it launches
 * Activity_Feedback_RequestRating. The submit button posts the comment and
 * DateFragment.selectedDate; on "SUCCESS" the pending tasks are deleted and the app redirects. The
 * status task is kept in a field so onDestroy can close its dialog, and onBackPressed uses the
 * "isClicked" flag in "MyPrefs" together with Value_Type to decide whether to reset that flag.
 */
package com.pelvabex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.fragment.DateFragment;
import com.pelvabex.model.FeedbackPush;
import com.pelvabex.model.PendingTasks;
import com.pelvabex.model.SubmitRating;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.UrlRequester;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.codehaus.jackson.map.ObjectMapper;
import org.jsoup.helper.StringUtil;

public class Activity_Feedback_RequestRating_Kitkat extends FragmentActivity
		implements View.OnClickListener {
	private EditText textComment;
	private String comment;

	private PendingTasks task;

	/**
	 * Built with the application context in onCreate and used by the accept branch of
	 * setfeedbackPush.
	 */
	private DatabaseHelper dataBase;
	
	DatabaseHelper db;

	private static final String MyPREFERENCES = "MyPrefs"; 
	
	/**
	 * Compared with "ACCEPTED" and "DECLINED" in setfeedbackPush and onBackPressed; while it is
	 * null, onBackPressed takes its last branch.
	 */
	private String Value_Type = null;
	
	TextView pd;
	
	TextView btnSubmit;
	
	TextView button_submit;
	
	String style = null;
	
	String user;

	int day;

	/**
	 * Kept so onDestroy can reach the dialog of a status post that is still running.
	 */
	private SendToServerTaskFeedbackRateMeStatus statusTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before the findViewById calls, which return views only from the inflated
		// layout.
		setContentView(R.layout.activity_feedback_rateme);

		Typeface font1 = Typeface.createFromAsset(this.getAssets(),
				"helvetica-neue-medium.ttf");

		dataBase = new DatabaseHelper(getApplicationContext());
		// Created empty here; setfeedbackPush fills its fields before saving it as a pending task.
		task = new PendingTasks();
		
		TextView textView2 = (TextView) findViewById(R.id.btn_select_date);
		
		
		TextView txtDescription = (TextView) findViewById(R.id.textView_descrip);
		txtDescription.setTypeface(font1);

		TextView imgAccept = (TextView) findViewById(R.id.img_accept);
		imgAccept.setTypeface(font1);

		TextView imgDecline = (TextView) findViewById(R.id.img_decline);
		imgDecline.setTypeface(font1);

		// Read when the submit button is clicked and sent as the review comment.
		textComment = (EditText) findViewById(R.id.editDescription);

		TextView textContent = (TextView) findViewById(R.id.textView_ratecontent);
		textContent.setTypeface(font1);
		
	   // Runs once for each creation of the activity, so a recreated screen reports "VIEWED"
	   // again.
	   submitRateStatus("VIEWED", "Feedback Skills", "FS9");
	   
	  }
	
	 

	@Override
	protected void onResume() {
		
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		// A ProgressDialog still showing when its activity is destroyed leaks its window, so it is
		// dismissed here first.
		if (statusTask != null && statusTask.mProgressDialog != null
				&& statusTask.mProgressDialog.isShowing()) {
			statusTask.mProgressDialog.dismiss();
		}
		super.onDestroy();
	}
	
	


	@Override
	protected void onStart() {
		super.onStart();
		
		SharedPreferences preferences = getSharedPreferences("FeedbackPush",
				MODE_PRIVATE);
		// onStart runs every time the screen becomes visible, so the dialog appears again after
		// returning from the launched activity. If no user name is stored, the message begins with
		// " has requested".
		AlertUtility.showDialogWithBackground(this, "Feedback Request", preferences.getString("userName", "") + " has requested for your feedback", R.drawable.img_greenrating_bg, 0, new DismissListener() {
			@Override
			public void onDismiss () 
			{    
			
				
				Intent i = new Intent(getApplicationContext(),
						Activity_Feedback_RequestRating.class);
				// The launched activity closes itself in onStart and forwards to the feedback
				// response screen.
				startActivity(i);
				
			}
		});
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.bt_feedback_rateme_submit:
			comment = textComment.getText().toString();
			ConnectionDetector cd = new ConnectionDetector(
					getApplicationContext());
			// Nothing is posted without a connection; a long toast asks the user to try again.
			if (cd.isConnectingToInternet()) {
				submitFeedRate();
			} else {
				Toast.makeText(getApplicationContext(),
						"You are not connected to Internet, Try Again",
						Toast.LENGTH_LONG).show();
			}

		}

	}

	// ---------------------------------review--------------------------------------------------------------

	private void submitFeedRate() {

		MyApplication application = (MyApplication) getApplication();

		String userId = application.getUserId_2();

		SharedPreferences preferences = getSharedPreferences("FeedbackPush",
				MODE_PRIVATE);
		// An empty string is sent as the task id when no request id is stored.
		String taskId = preferences.getString("id", "");

		String url = ApiUrls.getSaveFeedbackUrl();

		// build json for push:
		String json = JsonRequestBuilder.buildRatingReviewJson(userId,
				taskId, comment, DateFragment.selectedDate);

		// The URL goes at index 0 and the JSON at index 1, matching how doInBackground reads its
		// arguments.
		new SendToServerTaskRateMe(this).execute(new String[] { url, json });

	}

	// its called at the end of submit review push
	private void setsubmitFeedRate(String result) {

		ObjectMapper mapper = new ObjectMapper();
		try {
			// Mapping errors and a failed RESULT lookup both land in the catch below, which shows
			// the same "Submit Failed" toast as a non-success reply.
			SubmitRating response = mapper.readValue(result, SubmitRating.class);

			if (response.getRESULT().equals("SUCCESS")) {

				DatabaseHelper db = new DatabaseHelper(this);
				// The rows deleted are chosen by static fields of ActivityPendingTasks.
				db.deletePendingTasksByUserAndModule(ActivityPendingTasks.DeleteID, ActivityPendingTasks.ModuleName);
				finish();
				DataUtil.afterPushRedirectToLearnInteraction(this);
			} else {
				Toast.makeText(Activity_Feedback_RequestRating_Kitkat.this,
						"Submit Failed", Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(Activity_Feedback_RequestRating_Kitkat.this,
					"Submit Failed", Toast.LENGTH_SHORT).show();
		}
	}



	// its called at the end of feedback push
	private void setfeedbackPush(String result) {

		ObjectMapper mapper = new ObjectMapper();
		try {
			FeedbackPush response = mapper.readValue(result, FeedbackPush.class);

			// Works as in the plain activity: a decline clears the tasks and redirects, while an
			// accept stores a new "FS" pending task, sets "isClicked" and restarts this screen.
			if (response.getRESULT().equals("SUCCESS")) {
				
				if (Value_Type.equals("DECLINED")) {
					
					DatabaseHelper db = new DatabaseHelper(this);
					db.deletePendingTasksByUserAndModule(ActivityPendingTasks.DeleteID, ActivityPendingTasks.ModuleName);
					finish();
					DataUtil.afterPushRedirectToLearnInteraction(this);
				}
				else if (Value_Type.equals("ACCEPTED")){
					dataBase.deletePendingTasksByUserAndModule(ActivityPendingTasks.DeleteID, ActivityPendingTasks.ModuleName);
					SharedPreferences preferences = getSharedPreferences(
							"FeedbackPush", MODE_PRIVATE);

					String userName = preferences.getString("userName",
							"");
					String request = preferences.getString("request", "");
					String id = preferences.getString("id", "");
					String Date = preferences.getString("DatePush", "");

					Date date = new Date();

					SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy");
                        
					// With no braces, this condition guards the whole try statement, so a blank
					// "DatePush" keeps the current time.
					if(!StringUtil.isBlank(Date))
						
					try {
						date = dateFormat.parse(Date);
					} catch (ParseException e) {
						
						e.printStackTrace();
					}

					task.setRequest("Submit Feedback Request");
					task.setUserName(userName);

					task.setId(id);
					task.setModule("FS");
					task.setSentOn(date);
					dataBase.savePendingTask(task);

					SharedPreferences pref = getSharedPreferences(
							MyPREFERENCES, MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("isClicked", "yes");
					// apply saves the flag asynchronously; the in-memory preferences update at
					// once, so the restarted screen already sees "yes".
					editor.apply();

					// The same intent is restarted, which runs onCreate again and sends a second
					// "VIEWED" status.
					Intent intent = getIntent();
					finish();
					startActivity(intent);
				}
			} else {
				Toast.makeText(Activity_Feedback_RequestRating_Kitkat.this,
						"Submit Failed", Toast.LENGTH_SHORT).show();
			}

		} catch (IOException e) {

			e.printStackTrace();
		}

	}

	// ---------------------------------------------------------------------------------------

	class SendToServerTaskRateMe extends AsyncTask<String, String, String> {

		private Context mContext = null;
		private ProgressDialog mProgressDialog = null;

		SendToServerTaskRateMe(Context context) {
			this.mContext = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = ProgressDialog.show(this.mContext, "",
					"Loading...");
		}

		@Override
		protected String doInBackground(String... jsonObj) {

			String response = null;
			String url = null;
			String json = null;

			url = jsonObj[0];
			json = jsonObj[1];

			response = UrlRequester.post(mContext, url, json);

			return response;

		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			// The dialog is dismissed before the result is handled, so a failure there cannot
			// leave it on screen.
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			// Set the result into activity UI from here:

			try {

				setsubmitFeedRate(result);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	private void submitRateStatus(String statusMessage, String skillName,
			String skillCode) {

		MyApplication application = (MyApplication) getApplication();
		String id = application.getUserId_2();

		SharedPreferences preferences = getSharedPreferences("FeedbackPush",
				MODE_PRIVATE);
		String req_id = preferences.getString("id", "");

		String url = ApiUrls.getUpdateRatingStatusUrl();

		String json = JsonRequestBuilder.buildRatingActionJson(id, req_id,
				skillName, skillCode, statusMessage, null);

		// Stored before execute so that onDestroy can dismiss this task's dialog.
		statusTask = new SendToServerTaskFeedbackRateMeStatus(this);
		statusTask.execute(new String[] {
				url, json });

	}

	class SendToServerTaskFeedbackRateMeStatus extends
	AsyncTask<String, String, String> {

		private Context mContext = null;
		private ProgressDialog mProgressDialog = null;

		SendToServerTaskFeedbackRateMeStatus(Context context) {
			this.mContext = context;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = ProgressDialog.show(this.mContext, "",
					"Loading...");
		}

		@Override
		protected String doInBackground(String... jsonObj) {

			String response = null;
			String url = null;
			String json = null;

			url = jsonObj[0];
			json = jsonObj[1];

			response = UrlRequester.post(mContext, url, json);

			return response;

		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			// Only the dialog is closed; the status reply is not examined.
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}

	}
	
	


	// ---------------request
	// Value-------------------------------------------------------------------
	@Override
	public void onBackPressed() {

		// super.onBackPressed already finishes the activity, so every branch below ends the
		// screen; they differ only in the preference write.
		super.onBackPressed();

		SharedPreferences pref = getSharedPreferences(MyPREFERENCES,
				MODE_PRIVATE);

		// Once "isClicked" is "yes" it is left unchanged; with no stored value the default "no"
		// sends control to the later branches.
		if (pref.getString("isClicked", "no").equals("yes")) {

			finish();

		} 
		else if(Value_Type != null) {
			
			// An accepted or declined invite keeps the current flag; any other non-null type
			// resets it to "no".
			if(Value_Type.equals("ACCEPTED") || Value_Type.equals("DECLINED"))
				
				finish();
			
			else
				
			{
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("isClicked", "no");
				editor.apply();

				finish();
			}
		}
		
		else {
			// With no invite type set, the flag is reset to "no" before the screen finishes.
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("isClicked", "no");
			editor.apply();

			finish();
		}
	}
}
