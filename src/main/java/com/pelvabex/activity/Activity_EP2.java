/*
 * Takes a free-text description, posts it to the thoughts URL and, once the server answers
 * SUCCESS, runs a chain of completion steps. The submit button starts SendToServerTaskTD, whose
 * reply goes to setSubmitEP2, which opens a completion dialog. Dismissing that dialog records a
 * timestamp in learndateone, increments a completion counter, marks isVisitedEP2 and calls
 * updateModule. Depending on CommonDataUtil.isDateForwarded, that either runs SyncOfflineData and
 * then SendToServerTaskupdateModule, which saves the timestamp and opens ActivityHome, or shows an
 * alert and returns to ActivityLearn. Each network step runs in an AsyncTask behind its own
 * progress dialog.
 */
package com.pelvabex.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.model.TDResult;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.CommonDataUtil;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.ReusableComponents;
import com.pelvabex.util.UrlRequester;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.codehaus.jackson.map.ObjectMapper;

public class Activity_EP2 extends BaseActivity {

	private EditText mDescription;
	private SimpleDateFormat learndf1;
	private Date learndateobj1;
	/**
	 * Timestamp text set in the dialog's onDismiss and read in
	 * SendToServerTaskupdateModule.onPostExecute, so that task must start only after onDismiss has
	 * run.
	 */
	private String learndateone;
	// SharedPreferences
	private static final String MyPREFERENCES = "MyPrefs";

	/**
	 * Called when the activity is first created.
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActionBar() != null) {
			getActionBar().hide();

		}
		// Loaded once per onCreate and applied to every header, label and button below.
		Typeface typeface = Typeface.createFromAsset(getAssets(),"helvetica-neue-medium.ttf");

		mDescription = (EditText) findViewById(R.id.edtEP2Description);
		// Displaying remaining string length for description
		final TextView txtRemaining = (TextView) findViewById(R.id.textView_EPRemaining);
		TextView headerEP2=(TextView)findViewById(R.id.tdHeader);
		headerEP2.setTypeface(typeface);
		TextView txtTask=(TextView)findViewById(R.id.txtTask);
		txtTask.setTypeface(typeface);
		TextView txtTaskDesc=(TextView)findViewById(R.id.txtTaskDesc);
		txtTaskDesc.setTypeface(typeface);
		TextView txtWords=(TextView)findViewById(R.id.textWords);
		txtWords.setTypeface(typeface);
		TextView btnSubmit = (TextView) findViewById(R.id.btn_EP2Submit);
		btnSubmit.setTypeface(typeface);
		txtRemaining.setTypeface(typeface);
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// checking the length of comment
				if (mDescription.getText().toString().trim().length() <= 0) {
					Toast.makeText(Activity_EP2.this,
							"Description cannot be empty", Toast.LENGTH_LONG)
							.show();
				} else {
					submitEP2();
				}
			}
		});
		// Displaying remaining string length for description
		mDescription.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counts down from 300 on each edit; for example, 120 typed characters shows "180
				// characters remaining".
				txtRemaining.setText(300 - mDescription.getText().length()
						+ " characters remaining");
			}
		});

	}

	/**
	 * Builds the JSON from the stored user id and the raw description, then posts it off the main
	 * thread; the reply comes back through SendToServerTaskTD.onPostExecute to setSubmitEP2.
	 */
	private void submitEP2() {
		String userId = MyApplication.getUserId_2();
		String url = ApiUrls.getYourThoughtsUrl();
		String jsonRequest = JsonRequestBuilder.buildUserValueEntryJson(userId,
				mDescription.getText().toString());

		SendToServerTaskTD sendToServerTaskTD = new SendToServerTaskTD(
				Activity_EP2.this);
		sendToServerTaskTD.execute(url, jsonRequest);

	}

	/**
	 * Keeps the context for both the progress dialog and the post; the dialog opened in
	 * onPreExecute is dismissed before the reply is handled.
	 */
	class SendToServerTaskTD extends AsyncTask<String, String, String>

	{
		private ProgressDialog mProgressDialog = null;
		private Context mContext = null;

		SendToServerTaskTD(Context pContext) {
			mContext = pContext;
		}

		// =============================================================
		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		protected void onPreExecute() {
			super.onPreExecute();

			mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");

		}

		// =============================================================
		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		protected String doInBackground(String... strings) {
			String response;
			// Parameters are positional: execute(url, jsonRequest) puts the URL first and the
			// request body second.
			String url = strings[0];
			String jsonRequest = strings[1];

			response = UrlRequester.post(mContext, url, jsonRequest);
			return response;
		}

		// =============================================================
		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		protected void onPostExecute(String result)

		{
			super.onPostExecute(result);

			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// Any exception while handling the reply, such as a null reply after a network
			// failure, is logged and reported; the screen stays open with the text intact.
			try {
				setSubmitEP2(result);

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext,"Rate Request Failed",Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Only an exact, case-sensitive "SUCCESS" in RESULT opens the completion dialog. Any other
	 * value, or JSON that cannot be mapped, gives the failure toast and leaves the screen open; a
	 * missing RESULT throws out to the caller's catch.
	 */
	private void setSubmitEP2(String result) {
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			// Map the server response to a TDResult
			TDResult objtd = objectMapper.readValue(result, TDResult.class);
			if (objtd.getRESULT().equals("SUCCESS")){
				showCompletedDialog() ;

			}else {
				Toast.makeText(this,"Rate Request Failed",Toast.LENGTH_SHORT).show();
			}

		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this,"Rate Request Failed",Toast.LENGTH_SHORT).show();
		}
	}

	private void showCompletedDialog() {
		// Reuses the wrong_answer_layout dialog: the first text shows the lesson name followed by
		// " Completed", and the second text is hidden.
		final Dialog alertDialog = new Dialog(Activity_EP2.this);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = getLayoutInflater();
		View dialoglayout = inflater.inflate(R.layout.wrong_answer_layout, null);
		alertDialog.setContentView(dialoglayout);
		alertDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		alertDialog.setCanceledOnTouchOutside(false);

		TextView prinodexTxt = (TextView) dialoglayout.findViewById(R.id.wrong_tv1);
		prinodexTxt.setText(ReusableComponents.getInstance().gLessonName+" Completed");

		TextView dialogTxt = (TextView) dialoglayout.findViewById(R.id.wrong_tv2);
		dialogTxt.setVisibility(View.GONE);

		dialoglayout.findViewById(R.id.okimgplaywrngans).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						alertDialog.dismiss();
					}
				});

		alertDialog.show();
		// Both the OK button and a back-key cancel end here, since cancelling a Dialog also
		// dismisses it; every step after a successful submit starts from this callback.
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				// Captures the completion time as text, which SendToServerTaskupdateModule saves
				// later.
				learndf1 = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
				learndateobj1 = new Date();
				learndateone = learndf1.format(learndateobj1);

				SharedPreferences sharedpreferences = Activity_EP2.this.getSharedPreferences(
						"ExecutivePresenceDone", Context.MODE_PRIVATE);
				// The counter lives in its own preferences file under a key of the same name; a
				// missing value reads as 0, so the first completion stores 1.
				int completedCount = sharedpreferences.getInt("ExecutivePresenceDone", 0);
				sharedpreferences
						.edit()
						.putInt("ExecutivePresenceDone", completedCount + 1)
						.commit();
				SharedPreferences shared = getSharedPreferences(MyPREFERENCES,
						MODE_PRIVATE);
				SharedPreferences.Editor editor = shared.edit();
				editor.putString("isVisitedEP2", "yes");
				editor.commit();
				updateModule();



			}
		});

	}

	/**
	 * When isDateForwarded is false, chains the offline sync, the activity-log post and the move
	 * to ActivityHome. Otherwise it shows the forwarded-date alert and opens ActivityLearn when
	 * that alert is dismissed, with no sync or post.
	 */
	private void updateModule() {
		if(!CommonDataUtil.isDateForwarded(this))
		{
			new SyncOfflineData(this).execute();

		}
		else {
			AlertUtility.showDialog(this, getResources().getString(R.string.user_forwarded_date_title),
					getResources().getString(R.string.user_forwarded_date), R.drawable.ic_info, new DismissListener() {
						@Override
						public void onDismiss() {
							finish();
							Intent mainIntent = new Intent(getApplicationContext(), ActivityLearn.class);
							mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(mainIntent);
						}
					});


		}

	}

	// when device back button is pressed
	@Override
	public void onBackPressed() {
		// Closes this screen and the held ep screen, then opens ActivityLearn as a new task, as
		// Activity_EP1 does.
		super.onBackPressed();

		finish();


		if (Activity_ExecutivePresence.ep != null) {
			Activity_ExecutivePresence.ep.finish(); // closing the activity
		}

		Intent mainIntent = new Intent(getApplicationContext(),
				ActivityLearn.class);
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(mainIntent);

	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_ep2;
	}

	/**
	 * First step of the completion chain; it shows its own progress dialog while the sync runs.
	 */
	class SyncOfflineData extends AsyncTask<String, String, String> {

		private ProgressDialog mProgressDialog = null;
		final Context mContext;
		SyncOfflineData(Context context) {

			mContext = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");

		}

		@Override
		protected String doInBackground(String... params) {
			// Runs on the worker thread; the method returns null, so onPostExecute receives no
			// data from it.
			DataUtil.syncDataToServer(mContext);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// The activity log is posted only after the sync has finished, tagged with
				// "Executive Presence" and "EP1".
				String userId = MyApplication.getUserId_2();
				String url = ApiUrls.getSubmitModuleUrl();
				String jsonRequest = JsonRequestBuilder
						.buildActivityLogJson(userId, "Executive Presence",
								"EP1");
				SendToServerTaskupdateModule sendUpdateModule = new SendToServerTaskupdateModule(
						mContext);
				sendUpdateModule.execute(url, jsonRequest);

			}catch (Exception e) {
				// Exceptions are only printed; the next task is then never started and the screen
				// stays open.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Last step of the chain: after the post, it saves the completion time and leaves for
	 * ActivityHome.
	 */
	class SendToServerTaskupdateModule extends
			AsyncTask<String, String, String> {

		private ProgressDialog mProgressDialog = null;
		final Context mContext;

		SendToServerTaskupdateModule(Context context) {

			mContext = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");

		}

		@Override
		protected String doInBackground(String... strings) {
			String response;
			String url = strings[0];
			String jsonRequest = strings[1];

			response = UrlRequester.post(mContext, url, jsonRequest);

			return response;
		}

		@Override
		protected void onPostExecute(String result)

		{

			// The server reply in result is not inspected, so the steps below run whether or not
			// the post succeeded.
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			SharedPreferences shared = getSharedPreferences(MyPREFERENCES,
					MODE_PRIVATE);
			SharedPreferences.Editor editor = shared.edit();
			// learndateone was set in the dialog's onDismiss, which runs before this chain starts.
			editor.putString("DateExecutivePresenceOne", learndateone);
			editor.commit();
			Log.i("SEEK101", "Date:" + learndateone);


			finish();


			if (Activity_ExecutivePresence.ep != null) {
				Activity_ExecutivePresence.ep.finish(); // closing the activity
			}
			// This path ends on ActivityHome, while the back key and the forwarded-date path open
			// ActivityLearn.
			Intent mainIntent = new Intent(getApplicationContext(), ActivityHome.class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(mainIntent);



		}
	}
}
