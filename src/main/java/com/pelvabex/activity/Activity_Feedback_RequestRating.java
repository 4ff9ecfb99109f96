/*
 * Turns a stored feedback-request notification into a hand-off to the feedback response screen.
 * onCreate takes the notification history key from the intent, loads that row and reads the
 * notification id and the requesting user from its saved JSON. onStart then closes this screen and
 * opens Activity_Feedback_Response with those values. The submit, invite and status methods each
 * post a JSON body built from the user id and the "id" entry of the "FeedbackPush" preferences
 * through an AsyncTask. When the server answers "SUCCESS", the pending tasks are deleted and the
 * app redirects.
 */
package com.pelvabex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.fragment.DateFragment;
import com.pelvabex.model.FeedbackPush;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.model.PendingTasks;
import com.pelvabex.model.SubmitRating;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.UrlRequester;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class Activity_Feedback_RequestRating extends FragmentActivity implements
		View.OnClickListener {

	private EditText textComment;
	private String comment;

	private PendingTasks task;
	
	private DatabaseHelper dataBase;
	
	/**
	 * Name of the preferences file that holds the "isClicked" flag; the Kitkat screen reads the
	 * same file in onBackPressed.
	 */
	private static final String MyPREFERENCES = "MyPrefs"; 
	
	/**
	 * Sent as the invite type by feedbackPush and compared with "DECLINED" and "ACCEPTED" in
	 * setfeedbackPush to choose the follow-up.
	 */
	private final String Value_Type = null;
	
	// status update key constants:
	public static final String SUBMIT_RATE_STATUS_VIEWED = "VIEWED";
	
	/**
	 * Filled from the "REQUESTERUSER" key of the stored notification JSON in onCreate.
	 */
	private String requesterUsername;
	/**
	 * Forwarded as the COURSEID extra when onStart hands off.
	 */
	private String courseName;

	TextView txtDescription;

	/**
	 * Zero means no history key was supplied; only a positive value triggers the database lookup.
	 */
	private long notificationID_PK = 0;
	/**
	 * Remains null unless a matching history row is found, and is forwarded as NOTIFICATIONID
	 * either way.
	 */
	private String notificationId = null;

	int day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent().hasExtra("NOTIFICATION_HISTORY_ID_PK")) {
			// The default 0 is never used, because hasExtra has already confirmed the key exists.
			notificationID_PK = getIntent().getLongExtra("NOTIFICATION_HISTORY_ID_PK", 0);
		}

		// look up the stored notification to get its id and requester
		try{	
			if (notificationID_PK > 0) {	
				NotificationHistoryModel notificationHistory = new DatabaseHelper(
						this).getNotificationHistoryById(notificationID_PK);	
				// The lookup returns null when no row matches the key, and then both fields keep
				// their defaults.
				if (notificationHistory != null) {	
					// Set before the JSON is parsed, so a parse failure below still leaves a
					// usable notification id.
					notificationId = notificationHistory.getNotificationId();
					String notificationJson = notificationHistory.getNotificationJson();						
					try {								
						// The inner catch stops malformed JSON, or a JSON without REQUESTERUSER
						// (getString throws), from reaching the outer catch.
						JSONObject jsonObject = new JSONObject(notificationJson);								

						requesterUsername = jsonObject.getString("REQUESTERUSER");
					} catch (Exception e) {	
						e.printStackTrace();}}			
			}
		}catch (Exception e) {	
			e.printStackTrace();}}

	@Override	
	protected void onStart() {
		super.onStart();
		// this screen only hands off to the feedback response screen
		finish();					
		Intent i1 = new Intent(getApplicationContext(),	Activity_Feedback_Response.class);
		i1.putExtra("NOTIFICATIONID", notificationId);
		i1.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationID_PK);
		// The boolean extra is always true here, so the response screen can tell this route from
		// others.
		i1.putExtra("fromPushNotificationDropdown", true);
		i1.putExtra("COURSEID", courseName);
		startActivity(i1);
	}
	
	
	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Only the submit button is handled; clicks from any other view fall through and do
		// nothing.
		switch (v.getId()) {

		case R.id.bt_feedback_rateme_submit:							
			comment = textComment.getText().toString();				
			ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
			// The network post is attempted only when a connection is reported; otherwise a toast
			// is shown and nothing is sent.
			if(cd.isConnectingToInternet())	{		
				submitFeedRate();								
			}
			else{	
				Toast.makeText(getApplicationContext(),"You are not connected to Internet, Try Again", Toast.LENGTH_LONG).show();	}

		}

	}

	private void submitFeedRate() {

		String userId = MyApplication.getUserId_2();

		SharedPreferences preferences = getSharedPreferences("FeedbackPush",
				MODE_PRIVATE);
		// Task id of the feedback request; an empty string is sent when the preference is missing.
		String taskId = preferences.getString("id", "");

		String url = ApiUrls.getSaveFeedbackUrl();

		// build json for push:
		String json = JsonRequestBuilder.buildRatingReviewJson(userId,
				taskId, comment, DateFragment.selectedDate);

		// The array order matters: doInBackground reads the URL from index 0 and the JSON body
		// from index 1.
		new SendToServerTaskRateMe(this).execute(new String[] { url, json });

	}

	// its called at the end of submit review push
	private void setsubmitFeedRate(String result) {

		// The server reply is mapped to SubmitRating. Only a RESULT of exactly "SUCCESS" counts as
		// success; an IOException from malformed JSON is only printed, with no toast.
		ObjectMapper mapper = new ObjectMapper();
		try {
			SubmitRating response = mapper.readValue(result,
					SubmitRating.class);

			if (response.getRESULT().equals("SUCCESS")) {

				
				DatabaseHelper db = new DatabaseHelper(this);
				// The rows to delete are chosen by static fields of ActivityPendingTasks, so they
				// reflect whatever that screen last stored.
				db.deletePendingTasksByUserAndModule(ActivityPendingTasks.DeleteID, ActivityPendingTasks.ModuleName);
				// The redirect follows finish, so the screen that comes next replaces this one and
				// is not stacked above it.
				finish();
				DataUtil.afterPushRedirectToLearnInteraction(this);
			} else {
				Toast.makeText(Activity_Feedback_RequestRating.this,
						"Submit Failed", Toast.LENGTH_SHORT).show();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	

	// ---------------------------------------------------------------------------------------
	private void feedbackPush() {

		String id = MyApplication.getUserId_2();

		SharedPreferences preferences = getSharedPreferences("FeedbackPush",
				MODE_PRIVATE);
		// Unlike the other two requests, this one falls back to the literal "empty" when no
		// request id is stored.
		String req_id = preferences
				.getString("id", "empty");

		String url = ApiUrls.getFeedbackPushUrl();

		// build json for push:
		String json = JsonRequestBuilder.buildInviteJson(id, req_id, Value_Type);

		new SendToServerTaskFeedbackPush(this).execute(new String[] { url, json });

	}

	/**
	 * Posts the invite response without a progress dialog and passes the reply to setfeedbackPush
	 * on the UI thread.
	 */
	class SendToServerTaskFeedbackPush extends AsyncTask<String, String, String> {

		private Context mContext;

		SendToServerTaskFeedbackPush(Context context) {
			this.mContext = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... jsonObj) {

			String response = null;
			String url = null;
			String json = null;

			url = jsonObj[0];
			json = jsonObj[1];

			// Runs on the background thread, so the blocking HTTP post does not stall the UI.
			response = UrlRequester.post(mContext, url, json);

			return response;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Set the result into activity UI from here:

			try {
				// Any runtime exception from handling the reply is caught here, so it cannot crash
				// the UI thread.
				setfeedbackPush(result);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	// its called at the end of feedback push
	private void setfeedbackPush(String result) {

		ObjectMapper mapper = new ObjectMapper();
		try {
			FeedbackPush response = mapper.readValue(result, FeedbackPush.class);

			// On "SUCCESS", the invite type picks the path: a decline only removes the pending
			// tasks and redirects, while an accept also stores a new "FS" pending task and reopens
			// this screen.
			if (response.getRESULT().equals("SUCCESS")) {
				
				if (Value_Type.equals("DECLINED")) {
					
					DatabaseHelper db = new DatabaseHelper(this);
					db.deletePendingTasksByUserAndModule(ActivityPendingTasks.DeleteID, ActivityPendingTasks.ModuleName);
					finish();
					DataUtil.afterPushRedirectToLearnInteraction(this);
				}
				else if (Value_Type.equals("ACCEPTED")) {
					
					// Uses the dataBase field, whereas the decline branch creates a fresh
					// DatabaseHelper.
					dataBase.deletePendingTasksByUserAndModule(ActivityPendingTasks.DeleteID, ActivityPendingTasks.ModuleName);

					SharedPreferences preferences = getSharedPreferences(
							"FeedbackPush", MODE_PRIVATE);

					String userName = preferences.getString("userName",
							"");
					String id = preferences.getString("id", "");
					String Date = preferences.getString("DatePush", "");

					// Defaults to the current time; it is replaced only when "DatePush" is
					// non-blank and parses as day/month/two-digit-year.
					Date date = new Date();

					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"dd/MM/yy");

					if (!StringUtil.isBlank(Date))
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
					// Marks the request as handled. The Kitkat screen's onBackPressed reads this
					// flag, and its first branch leaves it unchanged.
					editor.putString("isClicked", "yes");
					// commit writes synchronously, so the flag is stored before the activity
					// restarts below.
					editor.commit();

					// Reuses the original intent, so the restarted screen receives the same extras
					// and runs onCreate again.
					Intent intent = getIntent();
					finish();
					startActivity(intent);
				}

			} else {
				Toast.makeText(Activity_Feedback_RequestRating.this,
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
			// Shown on the UI thread before the post begins, and dismissed in onPostExecute before
			// the reply is handled.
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

			// Dismissed first, so a failure in setsubmitFeedRate cannot leave the dialog on
			// screen.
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

	/**
	 * Posts a status update (such as "VIEWED") for the stored request id together with a skill
	 * name and code; the final builder argument is passed as null.
	 */
	private void submitRateStatus(String statusMessage, String skillName,
			String skillCode) {

		String id = MyApplication.getUserId_2();

		SharedPreferences preferences = getSharedPreferences("FeedbackPush",
				MODE_PRIVATE);
		String req_id = preferences.getString("id", "");

		String url = ApiUrls.getUpdateRatingStatusUrl();

		String json = JsonRequestBuilder.buildRatingActionJson(id, req_id,
				skillName, skillCode, statusMessage, null);

		new SendToServerTaskFeedbackRateMeStatus(this).execute(new String[] {
				url, json });

	}

	/**
	 * The server reply is ignored; this task only shows and then dismisses a progress dialog
	 * around the post.
	 */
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

			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

		}

	}

	@Override
	public void onBackPressed() {

		// super.onBackPressed already finishes the activity; the extra finish is harmless, and the
		// navigation call then chooses the next screen.
		super.onBackPressed();
		finish();
		
		DataUtil.navigateAfterPendingTaskCompleted(this);

	
	}
	
	public void StartPendingTaskView()
	{
		// Built with the application context; this method only opens the pending task list and
		// does not finish this screen.
		Intent intent1 = new Intent(
				getApplicationContext(),
				ActivityPendingTasks.class);
		startActivity(intent1);
	}

}
