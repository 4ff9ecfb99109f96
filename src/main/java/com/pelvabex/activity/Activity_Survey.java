/*
 * Shows one multiple-choice survey question that is stored as a JSON payload on a locally saved
 * notification history row, and submits the chosen answer to the server. onCreate loads the row by
 * the key passed in the intent, fills up to five options, shows optional image, audio or video
 * media, and marks the row viewed both locally and on the server. Submit starts
 * SendToServerTaskSurvey. When answer checking or the dynamic thought flag is set, its reply goes
 * to setSubmitSurvey, which posts an "R" status whose reply goes to getThoughtResponse. The tasks
 * share answer, isCorrectAnswer, the two flags and mProgressDialog through the activity's fields.
 */
package com.pelvabex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.model.Submit_Survey;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.service.NotificationOpenTask;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.NotificationReminderHelper;
import com.pelvabex.util.UrlRequester;

import java.io.File;
import java.util.Date;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_Survey extends BaseActivity {
	private TextView option1, option2, option3, option4, option5;
	private RadioButton radio1, radio2, radio3, radio4, radio5;
	private DatabaseHelper db;
	/**
	 * Holds the text of the selected option, not its number, and it is sent both as the survey
	 * answer and as the "R" status answer.
	 */
	private String answer;
	private String survey_id;
	private String notificationId = null;
	/**
	 * Primary key of the history row, read from the intent; only values above zero cause a
	 * database lookup, so it stays 0 and the record stays null when the extra is absent.
	 */
	private long notificationID_PK = 0;
	private NotificationHistoryModel notificationHistoryModel = null;
	private NotificationReminderHelper notificationReminderHelper = null;
	/**
	 * One-based option number as a string, taken from CORRECTANSWER and compared against "1" to
	 * "5" in the radio handlers.
	 */
	private String answerPosition;
	private String downloadUrl = null;
	private String folderName = null;

	/**
	 * Recomputed on every radio click, so it reflects only the most recently clicked option.
	 */
	private Boolean isCorrectAnswer = false;
	/**
	 * Set only when CHECKANS equals "Y", ignoring case; together with isDynamicThought it decides
	 * whether submission waits for the server reply.
	 */
	private Boolean isAnswerCheckRequired = false;
	private boolean isDynamicThought;
	private LinearLayout llBottom;
	private ViewGroup llExplanation;
	private String explanation = null;
	/**
	 * Created in SendToServerTaskSurvey.onPreExecute only when a flag is set, then dismissed by
	 * setSubmitSurvey, getThoughtResponse or onDestroy, or handed on to NotificationOpenTask.
	 */
	private ProgressDialog mProgressDialog = null;

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_survey;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Cancels scheduled reminders by history row id after the survey is answered or dismissed.
		notificationReminderHelper = new NotificationReminderHelper(this);

		if (getActionBar() != null) {
			getActionBar().hide();
		}
		final Typeface normalFont = Typeface.createFromAsset(getAssets(),
				"helvetica-neue-medium.ttf");

		final TextView question = (TextView) findViewById(R.id.txt_SurveyQuestion);
		option1 = (TextView) findViewById(R.id.txt_Option1);
		option2 = (TextView) findViewById(R.id.txt_Option2);
		option3 = (TextView) findViewById(R.id.txt_Option3);
		option4 = (TextView) findViewById(R.id.txt_Option4);
		option5 = (TextView) findViewById(R.id.txt_Option5);
		question.setTypeface(normalFont);
		option1.setTypeface(normalFont);
		option2.setTypeface(normalFont);
		option3.setTypeface(normalFont);
		option4.setTypeface(normalFont);
		option5.setTypeface(normalFont);

		radio1 = (RadioButton) findViewById(R.id.radiobutton1);
		radio2 = (RadioButton) findViewById(R.id.radiobutton2);
		radio3 = (RadioButton) findViewById(R.id.radiobutton3);
		radio4 = (RadioButton) findViewById(R.id.radiobutton4);
		radio5 = (RadioButton) findViewById(R.id.radiobutton5);

		final TextView dontKnow = (TextView) findViewById(R.id.btn_giveUp);
		TextView submit = (TextView) findViewById(R.id.btn_Submit);

		ImageViewDownloadable imageViewer = (ImageViewDownloadable) findViewById(R.id.imageViewer);
		TextView playButton = (TextView) findViewById(R.id.video_play_button);
		FrameLayout thumbnailWrap = (FrameLayout) findViewById(R.id.video_thumbnail_wrap);
		ImageViewDownloadable videoImage = (ImageViewDownloadable) findViewById(R.id.button_video);
		ImageView ivVideoPlay = (ImageView) findViewById(R.id.ic_play_video);

		llExplanation = (ViewGroup) findViewById(R.id.llExplanation);
		Button btnExplanation = (Button) llExplanation.findViewById(R.id.btn_explanation);
		Button btnHome = (Button) llExplanation.findViewById(R.id.btn_home);

		llBottom = (LinearLayout) findViewById(R.id.llBottom);

		// Without this extra the record stays null, so the question and options are never filled
		// and Submit reports the survey as expired.
		if (getIntent().hasExtra("NOTIFICATION_HISTORY_ID_PK")) {
			notificationID_PK = getIntent().getLongExtra(
					"NOTIFICATION_HISTORY_ID_PK", 0);
		}
		try {
			if (notificationID_PK > 0) {
				db = new DatabaseHelper(this);

				notificationHistoryModel = db
						.getNotificationHistoryById(notificationID_PK);
				// When the row no longer exists, the return stops the rest of onCreate from wiring
				// views to a null record.
				if(notificationHistoryModel==null){
					this.finish();
					return;
				}
				notificationId = notificationHistoryModel.getNotificationId();
				// The toolbar title is replaced only when the stored title is non-empty; otherwise
				// the layout's default is kept.
				if (notificationHistoryModel.getNotificationTitle() != null
						&& notificationHistoryModel.getNotificationTitle()
								.length() > 0) {
					setBackNavigationWithTitle("", getResources().getColor(
							R.color.text_color_black));
					setToolbarTitle(notificationHistoryModel
							.getNotificationTitle());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Removes the pending survey task, cancels its reminder and deletes the history row before
		// opening ActivityHome; with no record loaded the click does nothing.
		dontKnow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DatabaseHelper db = new DatabaseHelper(Activity_Survey.this);

				if (notificationHistoryModel != null) {
					db.deletePendingTasksByUserAndModule(
							notificationHistoryModel.getNotificationId(),
							"Survey");

					notificationReminderHelper
							.cancelPushNotificationReminderByNotificationId_PK(notificationHistoryModel
									.getId());
					db.deleteNotificationHistoryById(notificationHistoryModel
							.getId());
					Intent intent = new Intent(getApplicationContext(),
							ActivityHome.class);
					startActivity(intent);
					Activity_Survey.this.finish();
				}
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The radio handlers uncheck the other four buttons, so at most one is checked and
				// this test only guards against no selection.
				if (!(radio1.isChecked() || radio2.isChecked()
						|| radio3.isChecked() || radio4.isChecked() || radio5
							.isChecked())) {
					AlertUtility.showDialog(Activity_Survey.this,
							"Please select one answer",
							null, R.drawable.ic_info,
							new DismissListener() {
								@Override
								public void onDismiss() {

								}
							});
					return;
				}

				ConnectionDetector cd = new ConnectionDetector(
						getApplicationContext());

				// Connectivity is checked before the expiry and already-answered checks, so an
				// offline user sees only this message.
				if (!cd.isConnectingToInternet()) {
					AlertUtility.showDialog(Activity_Survey.this,
							"You are not connected to Internet, Try Again",
							null, R.drawable.ic_info,
							new DismissListener() {
								@Override
								public void onDismiss() {

								}
							});
					return;
				}
				// Submission needs a loaded, non-expired record whose respondedOn is still null;
				// respondedOn is set in memory on success, so a second tap on this screen shows
				// the already-submitted message.
				if (notificationHistoryModel != null
						&& notificationHistoryModel.isExpired() == false) {
					if (notificationHistoryModel.getRespondedOn() == null) {
						submitSurvey();
					} else {
						AlertUtility.showDialog(Activity_Survey.this,
								"You have already submitted the survey",
								null, R.drawable.ic_info,
								new DismissListener() {
									@Override
									public void onDismiss() {

									}
								});
					}

				} else {
					AlertUtility.showDialog(Activity_Survey.this,
							"You can not submit as survey is expired",
							null, R.drawable.ic_negative,
							new DismissListener() {
								@Override
								public void onDismiss() {

								}
							});
				}
			}
		});

		try {

			if (notificationHistoryModel != null
					&& notificationHistoryModel.getNotificationJson() != null) {
				String notificationJson = notificationHistoryModel.getNotificationJson();
				JSONObject jsonObject = new JSONObject(notificationJson);
				// getString throws when QUESTION, SURVEYID, CONTENTTYPE, DOWNLOADURL or
				// CORRECTANSWER is missing, and the catch at the end then skips all remaining
				// setup, including the option texts and radio listeners.
				String q = jsonObject.getString("QUESTION");
				survey_id = jsonObject.getString("SURVEYID");
				String op1 = "",op2="", op3="", op4="", op5="";
				// Missing options default to an empty string, and the visibility checks below hide
				// their rows.
				if(jsonObject.has("OPTION1")){
					op1 = jsonObject.getString("OPTION1");
				}
				if(jsonObject.has("OPTION2")){
					op2 = jsonObject.getString("OPTION2");
				}
				if(jsonObject.has("OPTION3")){
					op3 = jsonObject.getString("OPTION3");
				}
				if(jsonObject.has("OPTION4")){
					op4 = jsonObject.getString("OPTION4");
				}
				if(jsonObject.has("OPTION5")){
					op5 = jsonObject.getString("OPTION5");
				}

				String contentType;
				contentType = jsonObject.getString("CONTENTTYPE");
				downloadUrl = jsonObject
						.getString("DOWNLOADURL");
				answerPosition = jsonObject
						.getString("CORRECTANSWER");
				if (jsonObject.has("CHECKANS")) {
					String checkAns = jsonObject
							.getString("CHECKANS");
					if (checkAns.equalsIgnoreCase("Y")) {
						isAnswerCheckRequired = true;
					}

				}
				// Any value other than "1" sets false; if the key is absent the field keeps its
				// default of false.
				if (jsonObject.has("ISDYNAMICTHOUGHT")) {
					String _isDynamic = jsonObject.getString("ISDYNAMICTHOUGHT");
					if(_isDynamic.equalsIgnoreCase("1")){
						isDynamicThought = true;
					}
					else{
						isDynamicThought = false;
					}


				}


				// Media are read from the local notifications media directory held on the base
				// class, using a file name derived from the download URL.
				folderName = BaseActivity.localNotificationsMediaDirPath;
				// "I" shows the image inline, "A" shows a play button that starts the audio
				// player, and "V" shows a video thumbnail with a play icon; any other code shows
				// no media.
				if ("I".equals(contentType)) {
					imageViewer.setImageForDisplay(downloadUrl, folderName);
					imageViewer.setVisibility(View.VISIBLE);
				} else if ("A".equals(contentType)) {
					playButton.setVisibility(View.VISIBLE);
					playButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startAudioPlayer(downloadUrl, folderName);
						}
					});
				} else if ("V".equals(contentType)) {
					String filename = DataUtil.getFileNameFromUrl(downloadUrl);
					Bitmap thumbnail = DataUtil.createVideoThumbNail(
							folderName + File.separator + filename,
							this);

					// If no thumbnail can be built, the frame and play icon are still shown while
					// the image view keeps its layout state.
					if (thumbnail != null) {
						videoImage.setBackgroundResource(0);
						videoImage.setImageBitmap(thumbnail);
						videoImage.setVisibility(View.VISIBLE);
					}

					thumbnailWrap.setVisibility(View.VISIBLE);

					ivVideoPlay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startVideoView(downloadUrl, folderName);
						}
					});
				}

				// A literal "Null" string from the payload, in any case, is shown as an empty
				// question.
				if (q != null && !q.equalsIgnoreCase("Null")) {
					question.setText(q);
				} else {
					question.setText("");
				}
				option1.setText(op1);
				option2.setText(op2);
				option3.setText(op3);
				option4.setText(op4);
				option5.setText(op5);
				// A row is hidden when its text is empty or the literal "null"; for example,
				// OPTION3 = "NULL" hides radio3 and option3.
				if ((option1.getText().toString().equals("") || op1
						.equalsIgnoreCase("null"))) {
					radio1.setVisibility(View.GONE);
					option1.setVisibility(View.GONE);
				}
				if ((option2.getText().toString().equals("") || op2
						.equalsIgnoreCase("null"))) {
					radio2.setVisibility(View.GONE);
					option2.setVisibility(View.GONE);
				}
				if ((option3.getText().toString().equals("") || op3
						.equalsIgnoreCase("null"))) {
					radio3.setVisibility(View.GONE);
					option3.setVisibility(View.GONE);
				}
				if ((option4.getText().toString().equals("") || op4
						.equalsIgnoreCase("null"))) {
					radio4.setVisibility(View.GONE);
					option4.setVisibility(View.GONE);
				}
				if ((option5.getText().toString().equals("") || op5
						.equalsIgnoreCase("null"))) {
					radio5.setVisibility(View.GONE);
					option5.setVisibility(View.GONE);
				}

				// The radios are not in a group, so each handler unchecks the other four itself.
				// For example, with CORRECTANSWER "3", clicking radio3 sets isCorrectAnswer true,
				// and clicking radio1 afterwards resets it to false.
				radio1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						radio2.setChecked(false);
						radio3.setChecked(false);
						radio4.setChecked(false);
						radio5.setChecked(false);
						answer = option1.getText().toString();
						isCorrectAnswer = "1".equals(answerPosition);
					}
				});
				radio2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						radio1.setChecked(false);
						radio3.setChecked(false);
						radio4.setChecked(false);
						radio5.setChecked(false);
						answer = option2.getText().toString();
						isCorrectAnswer = "2".equals(answerPosition);
					}
				});
				radio3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						radio1.setChecked(false);
						radio2.setChecked(false);
						radio4.setChecked(false);
						radio5.setChecked(false);
						answer = option3.getText().toString();
						isCorrectAnswer = "3".equals(answerPosition);
					}
				});
				radio4.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						radio1.setChecked(false);
						radio2.setChecked(false);
						radio3.setChecked(false);
						radio5.setChecked(false);
						answer = option4.getText().toString();
						isCorrectAnswer = "4".equals(answerPosition);
					}
				});
				radio5.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						radio1.setChecked(false);
						radio2.setChecked(false);
						radio3.setChecked(false);
						radio4.setChecked(false);
						answer = option5.getText().toString();
						isCorrectAnswer = "5".equals(answerPosition);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(isDynamicThought){
			dontKnow.setVisibility(View.GONE);
		}else {
			dontKnow.setVisibility(View.GONE);
		}

		// Runs only on the first opening. db is non-null here because a record can only have been
		// loaded through it, and the "V" status is sent with a null answer.
		if (notificationHistoryModel != null
				&& notificationHistoryModel.getViewedOn() == null) {
			notificationHistoryModel.setViewedOn(new Date());
			db.updateNotificationHistory(notificationHistoryModel);
			// update server
			updateNotificationStatus(notificationId, "V", null);
		}

		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goHome();
			}
		});
		// explanation is filled by showExplanationLayout before the panel holding this button
		// becomes visible.
		btnExplanation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertUtility.showDialog(Activity_Survey.this, "Explanation", explanation, -1, new DismissListener() {
					@Override
					public void onDismiss() {
						//Nothing
					}
				});
			}
		});
	}

	/**
	 * Parses the payload again and shows the explanation panel, hiding the bottom bar, only when
	 * answer checking is on and EXPLANATION is non-empty; otherwise it leaves through goHome, and
	 * with no record it does nothing.
	 */
	private void showExplanationLayout() {
		try {
			if (notificationHistoryModel != null) {
				String notificationJson = notificationHistoryModel
						.getNotificationJson();
				JSONObject jsonObject = new JSONObject(notificationJson);
				if (jsonObject.has("EXPLANATION") && isAnswerCheckRequired && !jsonObject.getString("EXPLANATION").isEmpty()) {
					if (jsonObject.getString("EXPLANATION") != null) {
						explanation = jsonObject.getString("EXPLANATION");
						llExplanation.setVisibility(View.VISIBLE);
						llBottom.setVisibility(View.GONE);
					} else {
						goHome();
					}
				} else {
					goHome();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Finishes this screen first and then lets DataUtil open the next one.
	 */
	private void goHome() {
		try {
			Log.d("TTTTTTT ", "1111111");
			Activity_Survey.this.finish();
			DataUtil.afterPushRedirectToLearnInteraction(Activity_Survey.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the request from the user id, the survey id from the payload and the selected answer
	 * text, then posts it on SendToServerTaskSurvey.
	 */
	private void submitSurvey() {
		try {
			String requestJson;
			String url;
			String userId = MyApplication.getUserId_2();
			url = ApiUrls.getSubmitSurveyUrl();
			requestJson = JsonRequestBuilder.buildSurveyAnswerJson(userId,
					survey_id, answer);

			new SendToServerTaskSurvey(this).execute(url, requestJson,
					notificationId, answer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reached only when answer checking or dynamic thought is on. On SUCCESS it posts the "R"
	 * status, clears the pending task, reminder and history row, and then either shows the correct
	 * or wrong dialog followed by the explanation, or leaves the progress dialog for
	 * getThoughtResponse when the survey is a dynamic thought.
	 */
	private void setSubmitSurvey(String response) {
		Submit_Survey submitSurvey;
		ObjectMapper json = new ObjectMapper();
		try {
			submitSurvey = json.readValue(response, Submit_Survey.class);
			// Any other result shows the failure dialog. A parse error goes to the catch, which
			// only dismisses the progress dialog.
			if (submitSurvey.getRESULT().equals("SUCCESS")) {
				updateNotificationSurveyStatus(notificationId, "R", answer);
				DatabaseHelper db = new DatabaseHelper(Activity_Survey.this);
				if (notificationHistoryModel != null) {
					db.deletePendingTasksByUserAndModule(
							notificationHistoryModel.getNotificationId(),
							"Survey");
					notificationHistoryModel.setRespondedOn(new Date());
					notificationReminderHelper
							.cancelPushNotificationReminderByNotificationId_PK(notificationHistoryModel
									.getId());
					// The row is saved with respondedOn and then deleted; the in-memory record
					// keeps respondedOn, which the submit handler checks.
					db.updateNotificationHistory(notificationHistoryModel);
					db.deleteNotificationHistoryById(notificationHistoryModel
							.getId());
				}

				// Only a checked, non-dynamic survey dismisses the progress dialog here, because a
				// dynamic one waits for the "R" reply.
				if (isAnswerCheckRequired && !isDynamicThought) {
					if (mProgressDialog != null)
						mProgressDialog.dismiss();
					if (isCorrectAnswer) {
						AlertUtility.showDialog(
								Activity_Survey.this,
								getString(R.string.message_correct_answer),
								null, R.drawable.ic_success,
								new DismissListener() {

									@Override
									public void onDismiss() {
										try {
											showExplanationLayout();
										} catch (Exception e) {
											e.printStackTrace();
										}

									}

								});
					} else {
						AlertUtility.showDialog(
								Activity_Survey.this,
								getString(R.string.message_wrong_answer),
								null, R.drawable.ic_negative,
								new DismissListener() {

									@Override
									public void onDismiss() {
										try {
											showExplanationLayout();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

								});
					}
				} else {
					if(!isDynamicThought)
						goHome();
				}

			} else {
				if (mProgressDialog != null)
					mProgressDialog.dismiss();
				AlertUtility.showDialog(Activity_Survey.this,
						"Survey Submit Failed", null,
						R.drawable.ic_negative, new DismissListener() {
							@Override
							public void onDismiss() {

							}
						});
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (mProgressDialog != null)
				mProgressDialog.dismiss();
		}
	}

	/**
	 * Runs on the thread pool executor so the viewed update can run alongside other tasks; its
	 * reply is ignored.
	 */
	private void updateNotificationStatus(String notificationId, String type,
			String answer) {
		try {
			String url, requestJson;

			url = ApiUrls.getUpdateNotificationUrl();
			requestJson = JsonRequestBuilder.buildIdTypeAnswerJson(
					notificationId, type, answer);

			new SendToServerTaskUpdateNotificationStatus(this)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url,
							requestJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does not call super; it finishes and lets DataUtil choose the next screen.
	 */
	@Override
	public void onBackPressed() {
		try {
			this.finish();
			DataUtil.navigateAfterPendingTaskCompleted(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the request on a background thread and discards the reply.
	 */
	class SendToServerTaskUpdateNotificationStatus extends
			AsyncTask<String, String, String> {
		private Context mContext = null;

		SendToServerTaskUpdateNotificationStatus(Context context) {
			mContext = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			String requestJson = params[1];
			String responseJson = UrlRequester.post(mContext, url, requestJson);
			return responseJson;
		}

		@Override
		protected void onPostExecute(String responseJson) {
			super.onPostExecute(responseJson);
		}
	}

	/**
	 * Unlike updateNotificationStatus, this uses plain execute and sends the reply to
	 * getThoughtResponse.
	 */
	private void updateNotificationSurveyStatus(String notificationId,
			String type, String answer) {
		try {
			String url, requestJson;

			url = ApiUrls.getUpdateNotificationUrl();
			requestJson = JsonRequestBuilder.buildIdTypeAnswerJson(
					notificationId, type, answer);

			new SendToServerTaskUpdateNotificationSurveyStatus(this).execute(
					url, requestJson);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class SendToServerTaskUpdateNotificationSurveyStatus extends
			AsyncTask<String, String, String> {
		private Context mContext = null;

		private SendToServerTaskUpdateNotificationSurveyStatus(Context context) {
			mContext = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			String requestJson = params[1];

			String responseJson = UrlRequester.post(mContext, url, requestJson);
			return responseJson;
		}

		@Override
		protected void onPostExecute(String responseJson) {
			super.onPostExecute(responseJson);
			try {
				getThoughtResponse(responseJson);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * For a dynamic thought, a SUCCESS reply with a non-empty "notifications" array opens its
	 * first entry through NotificationOpenTask and passes it the progress dialog. nextOpened keeps
	 * that dialog from being dismissed here. A non-SUCCESS reply shows the failure dialog whatever
	 * the flags.
	 */
	private void getThoughtResponse(String json) {
		com.pelvabex.model.Submit_Survey submitResult;
		ObjectMapper jsonMapper = new ObjectMapper();
		boolean nextOpened = false;
		try {
			submitResult = jsonMapper.readValue(json,
					com.pelvabex.model.Submit_Survey.class);

			if (submitResult.getRESULT().equals("SUCCESS")) {

				if(isDynamicThought) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						if (jsonObject.has("notifications")) {
							JSONArray jArray = jsonObject.getJSONArray("notifications");
							if (jArray != null && jArray.length() > 0) {
								new NotificationOpenTask(Activity_Survey.this, mProgressDialog).execute(jArray.getJSONObject(0).toString());
								nextOpened = true;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				AlertUtility.showDialog(Activity_Survey.this,
						"Survey Submit Failed", null, R.drawable.ic_negative,
						new DismissListener() {
							@Override
							public void onDismiss() {

							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// For example, a dynamic survey whose SUCCESS reply has an empty notifications array
		// leaves nextOpened false, so the dialog is dismissed.
		if (!nextOpened && isDynamicThought && mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	class SendToServerTaskSurvey extends AsyncTask<String, String, String> {
		private Context mContext;

		private SendToServerTaskSurvey(Context context) {

			mContext = context;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// With either flag set, a progress dialog is shown and the reply is awaited.
				// Otherwise the local row is cleared and the screen is left at once, before the
				// request finishes.
				if ( isAnswerCheckRequired || isDynamicThought) {
					mProgressDialog = ProgressDialog.show(mContext, "",
							"Loading...");
				} else {
					if (notificationHistoryModel != null) {
						db.deletePendingTasksByUserAndModule(
								notificationHistoryModel.getNotificationId(),
								"Survey");
						notificationHistoryModel.setRespondedOn(new Date());
						notificationReminderHelper
								.cancelPushNotificationReminderByNotificationId_PK(notificationHistoryModel
										.getId());
						db.updateNotificationHistory(notificationHistoryModel);
						db.deleteNotificationHistoryById(notificationHistoryModel
								.getId());
						goHome();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			String requestJson = params[1];
			String responseJson = UrlRequester.post(mContext, url, requestJson);

			return responseJson;
		}

		@Override
		protected void onPostExecute(String responseJson) {
			super.onPostExecute(responseJson);
			try {
				// This matches the condition in onPreExecute, so the reply is processed only when
				// a progress dialog was shown for it.
				if (isAnswerCheckRequired || isDynamicThought) {
					setSubmitSurvey(responseJson);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Dismissing a dialog that is still showing prevents it from outliving the activity's window
	 * when a reply arrives late or never comes.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
