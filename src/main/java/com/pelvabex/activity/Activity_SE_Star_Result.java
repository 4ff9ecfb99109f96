/*
 * Shows SE star results for one course and lets the learner either close the screen or move on to
 * the peer-feedback flow. onCreate reads the course and interaction extras and chooses an
 * interaction to request. SendToServerTaskSeStarResult posts that request, and
 * setSubmitSEStarResult adds each returned group name as a bold, centred line. The rate-me button
 * may take the submission path: record a click count and timestamp, then run SyncOfflineData. When
 * SyncOfflineData finishes it starts SendToServerTaskupdateModule, and setUpdateModule handles
 * that reply, so the sync always runs before the submission request.
 */
package com.pelvabex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvabex.R;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.fragment.FragmentCourseLearnCommon;
import com.pelvabex.model.CourseBean;
import com.pelvabex.model.updateModule;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.CommonDataUtil;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.UrlRequester;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_SE_Star_Result extends BaseActivity {

	/**
	 * Read once in onCreate and never reloaded; it drives both which footer button is visible and
	 * which branch the rate-me click takes.
	 */
	private boolean isFeedbackRequestCompleted;
	private String courseName, courseDisplayName, interaction;
	private TextView txt_rate_me,txt_home;
    /**
     * Minimum number of peers named in the feedback dialog; it stays 5 unless the course supplies
     * a non-zero count.
     */
    int rateUserCount=5;
	private String contentId;
	private String content_category;
	private int pageno;
	private LinearLayout linearDynamic;
	/**
	 * Holds the most recently created instance; it is set in onCreate and cleared in onDestroy.
	 */
	private static Activity_SE_Star_Result instance;
	/**
	 * Comes from an intent extra; the pre/post toggle is shown only when this is true and the
	 * pre-assessment module is already submitted.
	 */
	boolean displayPrePost = false;

	public static Activity_SE_Star_Result getInstance() {
		return instance;
	}

	@Override
	protected void onDestroy() {
		// Clears the reference only if no newer instance has replaced it, so a screen created
		// before this one's onDestroy stays reachable.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		try {

			Bundle extras = getIntent().getExtras();

			if (extras != null) {
				// Missing keys become empty strings, but with no extras at all courseName stays
				// null and the course lookup below is skipped.
				courseName          = extras.getString("courseName",        "");
				interaction         = extras.getString("interactionname",   "");
				courseDisplayName   = extras.getString("courseDisplayName","");
				content_category    = extras.getString("content_category", null);
				// The fallback content id is computed from courseName on every call, even when the
				// extra is present.
				contentId           = extras.getString("contentId", DataUtil.getContentIdForSeStar(this, courseName));
				displayPrePost      = extras.getBoolean("intent_extra_display_pre_post", false);
			}

			try {
				if(courseName!=null) {
					CourseBean courseBean=DataUtil.getCourseByName(getBaseContext(), courseName);
					if(courseBean!=null) {
						rateUserCount=courseBean.getRateUserCount();
						// A stored count of 0 is treated as unset, so the dialog asks for 5 people
						// rather than 0.
						if(rateUserCount==0){
							rateUserCount=5;
						}
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}

			pageno = getIntent().getIntExtra("pageno", DataUtil.getPageNoForSeStar(this,courseName));

			setToolbarTitle("Results");

			txt_rate_me = (TextView) findViewById(R.id.txt_se_result_rate_me);
			txt_home = (TextView) findViewById(R.id.txt_se_result_home);
			linearDynamic = (LinearLayout) findViewById(R.id.linear_se_star_dynamic);

			isFeedbackRequestCompleted = DataUtil.isFeedbackRequestCompleted(this, courseName);
			// For example, category "Assessment" with no completed feedback request shows Rate me
			// and hides Home; any other category, or a completed request, shows only Home.
			if (content_category != null && !content_category.isEmpty()
					&& content_category.equalsIgnoreCase("assessment")
					&& !isFeedbackRequestCompleted) {
				txt_rate_me.setVisibility(View.VISIBLE);
				txt_home.setVisibility(View.GONE);
			} else {
				txt_rate_me.setVisibility(View.GONE);
				txt_home.setVisibility(View.VISIBLE);
			}

			txt_rate_me.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// This test uses the interaction extra rather than content_category: feedback
					// done, or interaction "video", goes to the submission path, while an
					// uncompleted "assessment" shows the peer-feedback dialog.
					if (isFeedbackRequestCompleted || !"assessment".equalsIgnoreCase(interaction)) {

						// Submission happens only while the pre-assessment module is unsubmitted;
						// endProcess sets that flag, so later clicks just close the screen.
						if(!DataUtil.isPreAssessmentSEModuleSubmitted(Activity_SE_Star_Result.this, courseName)){
							String strActualDate = new SimpleDateFormat("dd/MM/yy HH:mm:ss", Locale.getDefault()).format(new Date());
							FragmentCourseLearnCommon.CourseKeys courseKeys = new FragmentCourseLearnCommon.DefaultCourseKeys(courseName, Activity_SE_Star_Result.this.courseDisplayName);
							// The click count is kept in a preferences file named by the done key,
							// under that same key, and is read and then written back plus one,
							// e.g. 2 becomes 3.
							int clicked_count= getSharedPreferences(courseKeys.getCourseKeyDone(), Activity_SE_Star_Result.MODE_PRIVATE).getInt(courseKeys.getCourseKeyDone(), 0);
							getSharedPreferences(courseKeys.getCourseKeyDone(), Activity_SE_Star_Result.MODE_PRIVATE).edit().putInt(courseKeys.getCourseKeyDone(), clicked_count + 1).apply();
							SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
							SharedPreferences.Editor editor = prefs.edit();
							// The timestamp uses the device locale in day/month/two-digit-year and
							// 24-hour time format, saved under the course's first-date key.
							editor.putString(courseKeys.getCourseKeyDateOne(), strActualDate);
							editor.apply();
							updateModule();
						}else{
							finish();
						}
					}
					else{
						// Dismissing the dialog opens the rate-me screen with the same three
						// extras and finishes this one.
						AlertUtility.showDialog(Activity_SE_Star_Result.this, null,
								"Feedback is an essential part of effective learning. " +
										"SEEK feedback from your Peers on how they’d rate you on " +
										courseDisplayName +
										". Choose a minimum of " + rateUserCount +" people"
								, R.drawable.ic_success, new DismissListener() {
									@Override
									public void onDismiss() {
										Intent intent = new Intent(Activity_SE_Star_Result.this,
												ActivityCourseLearnRateMe.class);
										intent.putExtra("courseName", courseName);
										intent.putExtra("courseDisplayName", courseDisplayName);
										intent.putExtra("interactionname", interaction);
										startActivity(intent);
										finish();
									}
								});
					}
				}
			});
			txt_home.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			LinearLayout linear_pre_post_assessment = (LinearLayout) findViewById(R.id.linear_sestar_pre_post_assessment);
			final TextView txtPreAssessment = (TextView) findViewById(R.id.btn_sestar_pre_assessment);
			final TextView txtPostAssessment = (TextView) findViewById(R.id.btn_sestar_assessment);

			// The selected button is filled green with white text and the other turns transparent
			// with green text; the list is then fetched again for the matching interaction.
			txtPostAssessment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					txtPostAssessment.setBackgroundColor(getResources().getColor(R.color.btn_color_green));
					txtPostAssessment.setTextColor(Color.WHITE);
					txtPreAssessment.setBackgroundResource(R.color.transparent);
					txtPreAssessment.setTextColor(getResources().getColor(R.color.btn_color_green));
					getSESTARResult("assessment");
				}
			});
			txtPreAssessment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					txtPreAssessment.setBackgroundColor(getResources().getColor(R.color.btn_color_green));
					txtPreAssessment.setTextColor(Color.WHITE);
					txtPostAssessment.setBackgroundResource(R.color.transparent);
					txtPostAssessment.setTextColor(getResources().getColor(R.color.btn_color_green));
					 getSESTARResult("PREASSESSMENT");
				}
			});

			// With the toggle visible, the pre-assessment results load first; otherwise the
			// interaction extra is used, or "assessment" when it is empty.
			if (DataUtil.isPreAssessmentSEModuleSubmitted(this, courseName) && displayPrePost) {
				linear_pre_post_assessment.setVisibility(View.VISIBLE);
				getSESTARResult("PREASSESSMENT");
			} else {
				linear_pre_post_assessment.setVisibility(View.GONE);
				if (interaction != null && !interaction.isEmpty()) {
					getSESTARResult(interaction);
				} else {
					getSESTARResult("assessment");
				}

			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}

	/**
	 * A device date flagged as forwarded blocks submission: the dialog sends the learner back to
	 * ActivityLearn instead of syncing.
	 */
	private void updateModule() {
		try {

			if(!CommonDataUtil.isDateForwarded(this)) {
				new SyncOfflineData(this).execute();
			}
			else{
				AlertUtility.showDialog(this,
						getResources().getString(R.string.user_forwarded_date_title),
						getResources().getString(R.string.user_forwarded_date),
						R.drawable.ic_info, new DismissListener() {
							@Override
							public void onDismiss() {
								finish();
								Intent intent = new Intent(getApplicationContext(), ActivityLearn.class);
								// CLEAR_TOP removes any activities above an existing ActivityLearn
								// in the back stack.
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
						});
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Repeats the visibility rule from onCreate using the flag value read there.
			if (content_category != null && !content_category.isEmpty()
					&& content_category.equalsIgnoreCase("assessment")
					&& !isFeedbackRequestCompleted) {
				txt_rate_me.setVisibility(View.VISIBLE);
				txt_home.setVisibility(View.GONE);
			} else {
				txt_rate_me.setVisibility(View.GONE);
				txt_home.setVisibility(View.VISIBLE);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_notification, menu);
        // The notification action is inflated but hidden on this screen.
        menu.findItem(R.id.actionNotification).setVisible(false);
        return true;
	}
    /**
     * Builds a JSON body from learner id, course name, the given interaction, page number and
     * content id; the reply is handled on the main thread by setSubmitSEStarResult.
     */
    private void getSESTARResult(String interaction) {

		String learnerId = MyApplication.getUserId_2();
        String url = ApiUrls.getSestarResultUrl();
		String msg = JsonRequestBuilder.buildSeStarContentJson(learnerId, this.courseName, interaction, pageno, contentId);
		new SendToServerTaskSeStarResult(this).execute(url,msg);
    }

    private void setSubmitSEStarResult(String args) {

		try {
			// Clearing first means switching between pre and post replaces the list rather than
			// appending to it; on failure the container stays empty.
			linearDynamic.removeAllViews();
			JSONObject jobjects = new JSONObject(args);
			// Any RESULT other than "SUCCESS" shows the failure dialog, while a missing key or
			// malformed body throws and reaches the catch, which shows the same dialog.
			if (jobjects.getString("RESULT").equals("SUCCESS")) {
				JSONArray lObjects = jobjects.getJSONArray("RESULTARRAY");
				if (lObjects != null && lObjects.length() != 0) {
					for (int i = 0; i < lObjects.length(); i++) {
						JSONObject lObject = (JSONObject) lObjects.get(i);
						String groupName = lObject.getString("GROUPNAME");
						if (groupName != null) {
							TextView txtGroupName = new TextView(this);
							txtGroupName.setText(groupName);
							txtGroupName.setTextSize(21);
							txtGroupName.setTypeface(null, Typeface.BOLD);
							txtGroupName.setGravity(Gravity.CENTER);
							txtGroupName.setTextColor(Color.BLACK);
							linearDynamic.addView(txtGroupName);
						}
					}
				}
			} else {
				AlertUtility.showDialog(this,
						"Failed to get SESTAR result",
						null,R.drawable.ic_negative,new DismissListener() {
							@Override
							public void onDismiss() {
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
			AlertUtility.showDialog(this,
					"Failed to get SESTAR result",
					null,R.drawable.ic_negative,new DismissListener() {
						@Override
						public void onDismiss() {
						}
					});
		}
	}

	private void setUpdateModule(String result) {

		try {
			ObjectMapper map = new ObjectMapper();
			updateModule upMod = map.readValue(result, updateModule.class);
			// A non-success reply shows the server's MESSAGE when present, else the default text;
			// dismissing closes the screen without marking the module submitted.
			if(!upMod.getRESULT().equals("SUCCESS")) {
				AlertUtility.showDialog(this,upMod.getMESSAGE() != null? upMod.getMESSAGE() : "Module submission failed try again",null,R.drawable.ic_negative,new DismissListener() {
					@Override
					public void onDismiss() {
						finish();
					}
				});
			} else {
				endProcess();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			// A response that cannot be parsed shows the default failure message and closes
			// without marking the module submitted.
			AlertUtility.showDialog(this,"Module submission failed try again",null,R.drawable.ic_negative,new DismissListener() {
				@Override
				public void onDismiss() {
					finish();
				}
			});
		}
	}

	/**
	 * Recording the submission here makes later rate-me clicks take the finish-only branch.
	 */
	private void endProcess() {
		try {
			DataUtil.setPreAssessmentSEModuleSubmitted(this, courseName);
			finish();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	protected int getLayoutResource(){
		return R.layout.activity_se_star_result;
	}

	/**
	 * Fetches the result list behind a modal progress dialog that is created in onPreExecute and
	 * dismissed after rendering.
	 */
	class SendToServerTaskSeStarResult extends AsyncTask<String, String, String> {

		private ProgressDialog mProgressDialog = null;
		final Context mContext;

		private SendToServerTaskSeStarResult(Context context) {
			mContext = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
		}

		@Override
		protected String doInBackground(String... params) {

			String url = params[0];
			String message = params[1];
			return UrlRequester.post(mContext,url, message, false);

		}

		@Override
		protected void onPostExecute(String result) {
			// The rows are built before the progress dialog is dismissed, so the dialog covers the
			// whole render.
			setSubmitSEStarResult(result);

			if(mProgressDialog!=null && mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
		}
	}
	/**
	 * Posts the module submission and passes the raw reply to setUpdateModule.
	 */
	class SendToServerTaskupdateModule extends AsyncTask<String, String, String> {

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
		protected String doInBackground(String... params) {

			String url = params[0];
			String message = params[1];
			return UrlRequester.post(mContext,url, message);

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {

				setUpdateModule(result);

				// If setUpdateModule throws, this dismissal is skipped, but its own catch handles
				// parse errors first.
				if(mProgressDialog!=null && mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Runs the offline-data sync and then triggers the module submission, so both requests run in
	 * that order.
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
			DataUtil.syncDataToServer(mContext);
			// The result is unused; onPostExecute only needs to know that the sync finished.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if(mProgressDialog!=null && mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}
				String userId = MyApplication.getUserId_2();
				String urlActivity = ApiUrls.getSubmitModuleUrl();
				// Uses the screen's own course name and interaction extra, not the interaction
				// chosen with the pre/post toggle.
				String messageActivity = JsonRequestBuilder.buildActivityLogJson(userId, Activity_SE_Star_Result.this.courseName, Activity_SE_Star_Result.this.interaction);
				new SendToServerTaskupdateModule(Activity_SE_Star_Result.this).execute(urlActivity, messageActivity);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
