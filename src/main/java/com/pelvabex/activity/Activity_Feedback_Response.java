/*
 * Shows a rating request that arrived as a stored notification and sends the user's 1–5 rating and
 * comment about the requester back to the server. onCreate looks up the notification row by the id
 * passed in the intent and pulls the requester, course and message fields out of its JSON. It then
 * fills the prompt and posts a "VIEWED" status straight away. The seek bar keeps the rating label
 * in step, and the submit button posts that label's number with the comment through a background
 * task. On a SUCCESS reply the matching pending task and notification row are deleted and the
 * screen finishes; both background tasks share one progress dialog field.
 */
package com.pelvabex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.model.SubmitRating;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.UrlRequester;

import java.io.IOException;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class Activity_Feedback_Response extends BaseActivity implements
		View.OnClickListener{


	private static final String MyPREFERENCES = "MyPrefs";

	private TextView tv1, tv2, tv3, tv4, tv5, tv_text_title;
	private EditText textComment;

	/**
	 * Filled from the notification JSON in onCreate, together with messageId; each stays null when
	 * there is no stored row or when an earlier key in the JSON is missing.
	 */
	private String requesterUsername;
	private String requesterUserID;
	private String courseName;
	private String interaction;
	private String courseDisplayName;

	/**
	 * 0 means no id was passed, and only a positive id triggers the database lookup.
	 */
	private long notificationID_PK = 0;
	private String messageId;
	/**
	 * Kept so that a successful submit can delete this row and its pending task; null when the
	 * screen opened without a stored row.
	 */
	private NotificationHistoryModel notificationHistoryModel = null;
	/**
	 * Shared by both background tasks: each onPreExecute overwrites it, so onDestroy dismisses
	 * only the dialog that was shown last.
	 */
	private ProgressDialog mProgressDialog = null;
	private String comment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(getIntent().hasExtra("NOTIFICATION_HISTORY_ID_PK")) {
			notificationID_PK = getIntent().getLongExtra("NOTIFICATION_HISTORY_ID_PK", 0);
		}

		try {
			if(notificationID_PK > 0) {
				DatabaseHelper dh = new DatabaseHelper(Activity_Feedback_Response.this);
				notificationHistoryModel = dh.getNotificationHistoryById(notificationID_PK);
				if(notificationHistoryModel != null) {
					String notificationJson = notificationHistoryModel.getNotificationJson();
					try {
						JSONObject cloudMessageData = new JSONObject(notificationJson);

						// getString throws on a missing key, so the fields after the first missing
						// one stay null while the earlier ones keep their values; the catch lets
						// the screen still open.
						requesterUsername = cloudMessageData.getString("REQUESTERUSER");
						requesterUserID = cloudMessageData.getString("REQUESTERUSERID");
						courseName = cloudMessageData.getString("MODULENAME");
						courseDisplayName = cloudMessageData.getString("COURSEDISPLAYNAME");
						interaction = cloudMessageData.getString("INTERACTION");
						messageId = cloudMessageData.getString("MESSAGEID");

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		setBackNavigationWithTitle("", getResources().getColor(R.color.text_color_black));
		setToolbarTitle("Rating Request");

		tv1 = (TextView) findViewById(R.id.tv_rate1);
		tv2 = (TextView) findViewById(R.id.tv_rate2);
		tv3 = (TextView) findViewById(R.id.tv_rate3);
		tv4 = (TextView) findViewById(R.id.tv_rate4);
		tv5 = (TextView) findViewById(R.id.tv_rate5);

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_text_title = (TextView) findViewById(R.id.tv_text_title);
		textComment =  (EditText)findViewById(R.id.et_comments);


		TextView buttonSubmit = (TextView)findViewById(R.id.button_submit);
		buttonSubmit.setOnClickListener(this);


		// Fields that stayed null are concatenated as the text "null".
		tv_title.setText(requesterUsername + " has requested your feedback on \"" +
				courseDisplayName + "\". On a scale of 1-5 (1 being low and 5 being high), how is " +
				requesterUsername+ "\u2019s " + courseDisplayName + " Skill? ");

		SeekBar seekbar = (SeekBar) findViewById(R.id.sb_rating);

		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {

				if (seekBar.getId() == R.id.sb_rating) {

					// Every change first resets to tile 1 green and the rest grey, so moving the
					// bar down greys tiles again before the thresholds below add green ones.
					tv1.setVisibility(View.VISIBLE);
					tv1.setBackgroundResource(R.color.text_color_green);
					tv2.setBackgroundResource(R.color.light_grey);
					tv3.setBackgroundResource(R.color.light_grey);
					tv4.setBackgroundResource(R.color.light_grey);
					tv5.setBackgroundResource(R.color.light_grey);

					// Progress n turns tiles 1 to n+1 green, so tile 1 alone is green at 0; e.g.
					// progress 2 turns tiles 1–3 green and greys 4–5.
					if(progress >=1) {
						tv1.setVisibility(View.VISIBLE);
						tv1.setBackgroundResource(R.color.text_color_green);
						tv2.setBackgroundResource(R.color.text_color_green);
						tv3.setBackgroundResource(R.color.light_grey);
						tv4.setBackgroundResource(R.color.light_grey);
						tv5.setBackgroundResource(R.color.light_grey);
					}
					if(progress >=2) {
						tv1.setBackgroundResource(R.color.text_color_green);
						tv2.setBackgroundResource(R.color.text_color_green);
						tv3.setBackgroundResource(R.color.text_color_green);
						tv4.setBackgroundResource(R.color.light_grey);
						tv5.setBackgroundResource(R.color.light_grey);
					}

					if(progress >=3) {
						tv1.setBackgroundResource(R.color.text_color_green);
						tv2.setBackgroundResource(R.color.text_color_green);
						tv3.setBackgroundResource(R.color.text_color_green);
						tv4.setBackgroundResource(R.color.text_color_green);
						tv5.setBackgroundResource(R.color.light_grey);
					}
					if(progress >=4) {
						tv1.setBackgroundResource(R.color.text_color_green);
						tv2.setBackgroundResource(R.color.text_color_green);
						tv3.setBackgroundResource(R.color.text_color_green);
						tv4.setBackgroundResource(R.color.text_color_green);
						tv5.setBackgroundResource(R.color.text_color_green);
					}

				}
				// The label shows progress + 1, so progress 0 gives "1" and progress 4 gives "5";
				// submitRate reads this label back as the rating, so it must stay in step with the
				// bar.
				int value = progress+1;
				tv_text_title.setText(String.valueOf(value));

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

		});


		// Sent on every onCreate, even when the notification could not be read, in which case the
		// null fields are handed to the request builder as they are.
		submitRateStatus("VIEWED",courseName,interaction,requesterUserID,messageId);
	}

	@Override
	protected int getLayoutResource(){

		return R.layout.activity_rating_request;
	}


	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.button_submit:
				// The comment is captured before the connectivity check, into the field that
				// submitRate reads.
				comment = textComment.getText().toString();
				ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
				if(cd.isConnectingToInternet()) {
					submitRate();
				} else {
					Toast.makeText(getApplicationContext(), "You are not connected to Internet, Try Again", Toast.LENGTH_LONG).show();
				}
				break;
		}

	}

	private void submitRate(){

		String userId = MyApplication.getUserId_2();
		// The rating is the label text, not the bar's progress; if the bar was never moved, the
		// label still holds its layout text.
		String RatingValue = tv_text_title.getText().toString();

		String url = ApiUrls.getSubmitRatingUrl();
		String params = JsonRequestBuilder.buildSubmitRatingParams(userId,requesterUserID,RatingValue,comment,courseName,interaction,messageId);

		// The reply reaches setsubmitRate through onPostExecute on the main thread.
		new SendToServerTaskRateMe(Activity_Feedback_Response.this).execute(url,params);

	}

	private void setsubmitRate(String result){

		ObjectMapper mapper = new ObjectMapper();
		// A null result from a failed request, like an unreadable one, leaves the screen open with
		// a "Submit Failed" toast.
		if((result!=null) && (result!=null)) {
			try {
				SubmitRating json = mapper.readValue(result, SubmitRating.class);
				// A null getRESULT() throws a NullPointerException here, which is not an
				// IOException, so it is caught in onPostExecute and no toast appears.
				if(json.getRESULT().equals("SUCCESS")) {
					DatabaseHelper dh = new DatabaseHelper(Activity_Feedback_Response.this);
					if(notificationHistoryModel != null) {
						// Removes the matching "Feedback Request" pending task and this
						// notification row, so neither appears again; skipped when the screen
						// opened without a stored row.
						dh.deletePendingTasksByUserAndModule(notificationHistoryModel.getNotificationId(), "Feedback Request");
						dh.deleteNotificationHistoryById(notificationHistoryModel.getId());
					}

					// finish() only marks the activity as finishing, so the redirect below still
					// runs with this activity as its context.
					finish();
					DataUtil.afterPushRedirectToLearnInteraction(Activity_Feedback_Response.this);
				}
				else
				{
					Toast.makeText(Activity_Feedback_Response.this,"Submit Failed", Toast.LENGTH_SHORT).show();
				}
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(Activity_Feedback_Response.this,"Submit Failed", Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(Activity_Feedback_Response.this,"Submit Failed", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * The parameters shadow the fields of the same name; onCreate passes in the fields themselves.
	 */
	private void submitRateStatus(String status,String courseName,String interaction,String requesterUserID, String messageId){

		String userId = MyApplication.getUserId_2();

		String url = ApiUrls.getRatingStatusUrl();
		String params = JsonRequestBuilder.buildRatingStatusParams(userId,requesterUserID,courseName,interaction,status,messageId);

		new SendToServerTaskRateMeStatus(Activity_Feedback_Response.this).execute(url,params);

	}

	@Override
	public void onBackPressed() {
		// After the default back handling, the screen finishes and hands navigation to DataUtil;
		// any exception from that is only logged.
		super.onBackPressed();
		try {
			finish();
			DataUtil.navigateAfterPendingTaskCompleted(Activity_Feedback_Response.this);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Dismisses whichever dialog the field holds, so it is not left attached to a destroyed
		// window.
		if(mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}


	/**
	 * Posts the "VIEWED" status; apart from closing the dialog, the reply is ignored.
	 */
	class SendToServerTaskRateMeStatus extends AsyncTask<String, String, String> {

		private Context mContext = null;

		private SendToServerTaskRateMeStatus(Context context) {
			this.mContext = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
		}

		@Override
		protected String doInBackground(String... inputData) {

			String url = inputData[0];
			String jsonInputData = inputData[1];
			return UrlRequester.post(mContext, url,jsonInputData);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

		}
	}



	/**
	 * Posts the rating; onPostExecute closes the dialog before handing the reply to setsubmitRate,
	 * and any runtime exception from that is only logged.
	 */
	class SendToServerTaskRateMe extends AsyncTask<String, String, String> {

		private Context mContext = null;

		private SendToServerTaskRateMe(Context context) {
			this.mContext = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
		}

		@Override
		protected String doInBackground(String... inputData) {

			String url = inputData[0];
			String jsonInputData = inputData[1];
			return UrlRequester.post(mContext, url,jsonInputData);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			try{
				setsubmitRate(result);
			}catch (Exception ex){
				ex.printStackTrace();
			}

		}
	}

}
