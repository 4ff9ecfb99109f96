/*
 * Shows a locally stored notification as a question with one to three answer buttons and optional
 * image, audio or video, then posts the chosen answer to the server. onCreate loads the
 * NotificationHistoryModel whose key arrives in the intent and parses its JSON into the labels,
 * media, correct position and two flags that the later steps read. A click on an answer passes the
 * connection, expiry and already-responded checks, then goes through submitThoughtOption to
 * SendToServerTaskThoughtOption. When the answer-check or dynamic flag is set, that task shows
 * mProgressDialog and hands the reply to setSubmitThoughtOption, which shows the right-or-wrong
 * result and explanation or opens the next notification. Otherwise the local record is cleared and
 * the screen closes before the request is sent. The fields isCorrectAnswer and mProgressDialog
 * carry state from the click and the task's start to that reply handling.
 */
package com.pelvabex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class ActivityThoughtOption extends BaseAppCompatActivity {

	private TextView btn_submit_1, btn_submit_2, btn_submit_3;
	private String notificationId = null;
	private NotificationHistoryModel notificationHistoryModel = null;
	private DatabaseHelper db;
	private Typeface type;
	private boolean isDynamicThought;
	private NotificationReminderHelper notificationReminderHelper = null;
	private String downloadUrl = null;
	private String folderName = null;
	private String answerPosition;
	private String title = null;
	private String message = null;
	/**
	 * Set on each answer click by comparing the button's position with CORRECTANSWER, and read
	 * only after the server reply arrives.
	 */
	private Boolean isCorrectAnswer = false;
	private Boolean isAnswerCheckRequired = false;
	private LinearLayout llBottom;
	private ViewGroup llExplanation;
	private String explanation = null;
	private ProgressDialog mProgressDialog = null;
	TextView header;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		notificationReminderHelper = new NotificationReminderHelper(this);
		llExplanation = (ViewGroup) findViewById(R.id.llExplanation);

		Button button_explanation = (Button) llExplanation.findViewById(R.id.btn_explanation);
		Button button_home = (Button) llExplanation.findViewById(R.id.btn_home);
		llBottom = (LinearLayout) findViewById(R.id.llBottom);
		btn_submit_1 = (TextView) findViewById(R.id.btn_to_1);
		btn_submit_2 = (TextView) findViewById(R.id.btn_to_2);
		btn_submit_3 = (TextView) findViewById(R.id.btn_to_3);

		type = Typeface.createFromAsset(getAssets(), "helvetica-neue-medium.ttf");

		btn_submit_1.setTypeface(type);
		btn_submit_2.setTypeface(type);
		btn_submit_3.setTypeface(type);

		TextView task_desc_A = (TextView) findViewById(R.id.txtTaskDesc);
		ImageViewDownloadable image_url_A = (ImageViewDownloadable) findViewById(R.id.imageViewer);
		TextView video_play_button_A = (TextView) findViewById(R.id.video_play_button);
		FrameLayout video_thumnail_wrap_A = (FrameLayout) findViewById(R.id.video_thumbnail_wrap);
		ImageViewDownloadable video_url_thumnail_A = (ImageViewDownloadable) findViewById(R.id.button_video);
		ImageView ic_play_video = (ImageView) findViewById(R.id.ic_play_video);

		setBackNavigationWithTitle("", getResources().getColor(R.color.text_color_black));

		setToolbarTitle(getResources().getString(R.string.thought_option_title));

		// Without the extra, or with a key of zero or less, notificationHistoryModel stays null
		// and every answer click reports the notification as expired.
		if (getIntent().hasExtra("NOTIFICATION_HISTORY_ID_PK")) {
			long notificationId_PK = getIntent().getLongExtra("NOTIFICATION_HISTORY_ID_PK", 0);
			if (notificationId_PK > 0) {
				try {
					// db is assigned only here, so later uses of it sit behind a non-null
					// notificationHistoryModel, which can only be set after this line runs.
					db = new DatabaseHelper(this);
					notificationHistoryModel = db.getNotificationHistoryById(notificationId_PK);
					if (notificationHistoryModel != null) {
						notificationId = notificationHistoryModel.getNotificationId();
						title = notificationHistoryModel.getNotificationTitle();
						message = notificationHistoryModel.getNotificationMessage();
						String jsonString = notificationHistoryModel.getNotificationJson();
						// A missing LABELS, CONTENTTYPE, DOWNLOADURL or CORRECTANSWER key throws
						// here and jumps to the catch, skipping button and media setup; title and
						// message are already read and still shown.
						JSONObject jObject = new JSONObject(jsonString);
						JSONArray labels = jObject.getJSONArray("LABELS");
						String contentType = jObject.getString("CONTENTTYPE");
						downloadUrl = jObject.getString("DOWNLOADURL");
						answerPosition = jObject.getString("CORRECTANSWER");
						// Answer checking is on only for a CHECKANS value of Y in either case; a
						// missing key counts as off.
						isAnswerCheckRequired = jObject.has("CHECKANS") && jObject.getString("CHECKANS").equalsIgnoreCase("Y") ? true : false;
						isDynamicThought = jObject.has("ISDYNAMICTHOUGHT") && jObject.getString("ISDYNAMICTHOUGHT").equalsIgnoreCase("1") ? true : false;
						folderName = BaseActivity.localNotificationsMediaDirPath;

						// Labels fill the buttons in order and unused buttons are hidden; any
						// other count, including zero, leaves all three buttons visible with their
						// layout text.
						int LABELCOUNT = labels.length();
						if (LABELCOUNT == 1) {
							btn_submit_1.setText(labels.getString(0));
							btn_submit_2.setVisibility(View.GONE);
							btn_submit_3.setVisibility(View.GONE);
						} else if (LABELCOUNT == 2) {
							btn_submit_1.setText(labels.getString(0));
							btn_submit_2.setText(labels.getString(1));
							btn_submit_3.setVisibility(View.GONE);

						} else if (LABELCOUNT == 3) {
							btn_submit_1.setText(labels.getString(0));
							btn_submit_2.setText(labels.getString(1));
							btn_submit_3.setText(labels.getString(2));
						}

						// Content types I, A and V pick image, audio or video; any other value
						// shows no media.
						if ("I".equals(contentType)) {
							image_url_A.setImageForDisplay(downloadUrl, folderName);
							image_url_A.setVisibility(View.VISIBLE);
						} else if ("A".equals(contentType)) {
							video_play_button_A.setVisibility(View.VISIBLE);
							video_play_button_A.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									startAudioPlayer(downloadUrl, folderName);
								}
							});
						} else if ("V".equals(contentType)) {
							String videoFileName = DataUtil.getFileNameFromUrl(downloadUrl);
							// The thumbnail is built from the already downloaded file, folderName
							// plus the URL's file name; if that yields no bitmap, the wrapper and
							// play icon still appear, just without a picture.
							Bitmap bitmap = DataUtil.createVideoThumbNail(folderName + File.separator + videoFileName, ActivityThoughtOption.this);
							if (bitmap != null) {
								video_url_thumnail_A.setBackgroundResource(0);
								video_url_thumnail_A.setImageBitmap(bitmap);
								video_url_thumnail_A.setVisibility(View.VISIBLE);
							}
							video_thumnail_wrap_A.setVisibility(View.VISIBLE);
							ic_play_video.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									startVideoView(downloadUrl, folderName);
								}
							});

						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		if (getActionBar() != null) {
			getActionBar().hide();
		}

		setBackNavigationWithTitle("", getResources().getColor(R.color.text_color_black));

		// Replaces the string-resource title set earlier with the notification's own title, which
		// is null when no record was loaded.
		setToolbarTitle(title);

		task_desc_A.setText(message);

		btn_submit_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
					boolean isInternetPresent = cd.isConnectingToInternet();
					if (isInternetPresent) {
						String answer = btn_submit_1.getText().toString();
						// Correctness is judged by button position while the label text is what
						// gets sent; for example CORRECTANSWER "1" makes only this button count as
						// right.
						isCorrectAnswer = "1".equals(answerPosition) ? true : false;
						// The expiry check comes before the already-responded check, so an expired
						// notification shows the expired message even if it was answered.
						if (notificationHistoryModel != null && !notificationHistoryModel.isExpired()) {
							if (notificationHistoryModel.getRespondedOn() == null) {
								submitThoughtOption(answer);
							} else {
								Toast.makeText(ActivityThoughtOption.this, "You have already responded.", Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(getApplicationContext(), "You can not submit as it is expired", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), "You are not connected to Internet, Try Again", Toast.LENGTH_LONG).show();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		btn_submit_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
					boolean isInternetPresent = cd.isConnectingToInternet();
					if (isInternetPresent) {
						String answer = btn_submit_2.getText().toString();
						// Same flow as the first button; position "2" is the correct one here.
						isCorrectAnswer = "2".equals(answerPosition) ? true : false;
						if (notificationHistoryModel != null && !notificationHistoryModel.isExpired()) {
							if (notificationHistoryModel.getRespondedOn() == null) {
								submitThoughtOption(answer);
							} else {
								Toast.makeText(ActivityThoughtOption.this, "You have already responded.", Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(getApplicationContext(), "You can not submit as it is expired", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), "You are not connected to Internet, Try Again", Toast.LENGTH_LONG).show();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		btn_submit_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
					boolean isInternetPresent = cd.isConnectingToInternet();
					if (isInternetPresent) {
						String answer = btn_submit_3.getText().toString();
						// Same flow as the first button; position "3" is the correct one here.
						isCorrectAnswer = "3".equals(answerPosition) ? true : false;
						if (notificationHistoryModel != null && !notificationHistoryModel.isExpired()) {
							if (notificationHistoryModel.getRespondedOn() == null) {
								submitThoughtOption(answer);
							} else {
								Toast.makeText(ActivityThoughtOption.this, "You have already responded.", Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(getApplicationContext(), "You can not submit as it is expired", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), "You are not connected to Internet, Try Again", Toast.LENGTH_LONG).show();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		try {
			// The viewed time is stamped and reported as status V only the first time the screen
			// opens a given record; that report goes through the task that ignores the reply.
			if (notificationHistoryModel != null && notificationHistoryModel.getViewedOn() == null) {
				notificationHistoryModel.setViewedOn(new Date());
				db.updateNotificationHistory(notificationHistoryModel);
				updateNotificationStatus(notificationId, "V", null, false);
			}

			button_home.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goHome();
				}
			});

			button_explanation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// explanation is filled in by showExplanationLayout, which also makes this
					// button's panel visible.
					AlertUtility.showDialog(ActivityThoughtOption.this, "Explanation", explanation, -1, new DismissListener() {
						@Override
						public void onDismiss() {

						}
					});
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads EXPLANATION again from the stored JSON and shows the explanation panel in place of the
	 * answer buttons only when answer checking is on and the text is non-empty; otherwise it
	 * leaves through goHome. With a null record it does nothing.
	 */
	private void showExplanationLayout() {
		try {
			if (notificationHistoryModel != null) {
				String jsonString = notificationHistoryModel.getNotificationJson();
				JSONObject jObject = new JSONObject(jsonString);
				if (jObject.has("EXPLANATION") && isAnswerCheckRequired && !jObject.getString("EXPLANATION").isEmpty() && jObject.getString("EXPLANATION") != null) {
					explanation = jObject.getString("EXPLANATION");
					llExplanation.setVisibility(View.VISIBLE);
					llBottom.setVisibility(View.GONE);
				} else {
					goHome();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The activity is finished before DataUtil moves on to the learn-interaction screen.
	 */
	private void goHome() {
		try {
			finish();
			DataUtil.afterPushRedirectToLearnInteraction(ActivityThoughtOption.this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sends status R with the chosen label text and asks for the reply to be handled through
	 * SendToServerTaskThoughtOption.
	 */
	private void submitThoughtOption(String answer) {
		updateNotificationStatus(notificationId, "R", answer, true);
	}

	/**
	 * Handles the server reply only in the answer-check or dynamic case. Jackson maps it to
	 * Submit_Survey, and on a SUCCESS result the local record is cleared the same way
	 * SendToServerTaskThoughtOption.onPreExecute does in the other case. A RESULT other than
	 * SUCCESS, or a reply that fails to parse, closes the progress dialog and shows a failure
	 * toast while the screen stays open, so the user can answer again.
	 */
	private void setSubmitThoughtOption(String reponse) {
		ObjectMapper m = new ObjectMapper();
		try {
			Submit_Survey obj_activity = m.readValue(reponse, Submit_Survey.class);
			if (obj_activity.getRESULT().equals("SUCCESS")) {
				DatabaseHelper db = new DatabaseHelper(this);
				if (notificationHistoryModel != null) {
					db.deletePendingTasksByUserAndModule(notificationHistoryModel.getNotificationId(), "ThoughtOption");
					notificationHistoryModel.setRespondedOn(new Date());
					notificationReminderHelper.cancelPushNotificationReminderByNotificationId_PK(notificationHistoryModel.getId());
					db.updateNotificationHistory(notificationHistoryModel);
					// The row is updated with the response time and then deleted, after its
					// reminder is cancelled using the same primary key.
					db.deleteNotificationHistoryById(notificationHistoryModel.getId());
				}

				// When both flags are set, this branch is skipped and the dynamic branch below
				// runs instead, so no right-or-wrong dialog appears.
				if (isAnswerCheckRequired && !isDynamicThought) {
					if (mProgressDialog != null)
						mProgressDialog.dismiss();
					if (isCorrectAnswer) {
						// Closing either result dialog leads to showExplanationLayout, which
						// either shows the explanation or closes the screen.
						AlertUtility.showDialog(ActivityThoughtOption.this, getString(R.string.message_correct_answer), null, R.drawable.ic_success, new DismissListener() {
							@Override
							public void onDismiss() {
								try {
									showExplanationLayout();
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
					} else {
						AlertUtility.showDialog(ActivityThoughtOption.this, getString(R.string.message_wrong_answer), null, R.drawable.ic_negative, new DismissListener() {
							@Override
							public void onDismiss() {
								try {
									showExplanationLayout();
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
					}
				} else if (isDynamicThought) {
					try {
						// The raw reply is parsed again as plain JSON to reach a notifications
						// array that the Submit_Survey mapping does not read.
						JSONObject jObject = new JSONObject(reponse);
						if (jObject.has("notifications")) {
							JSONArray jArray = jObject.getJSONArray("notifications");
							if (jArray != null && jArray.length() > 0) {
								// Only the first notification in the reply is opened; without one
								// the screen closes.
								JSONObject jsonObject = jArray.getJSONObject(0);
								String notificationJson = jsonObject.toString();
								// The progress dialog is passed on still open to
								// NotificationOpenTask, and the return skips the dismiss and
								// goHome below.
								new NotificationOpenTask(ActivityThoughtOption.this, mProgressDialog).execute(notificationJson);
								return;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (mProgressDialog != null)
						mProgressDialog.dismiss();
					goHome();
				} else {
					goHome();
				}
			} else {
				if (mProgressDialog != null)
					mProgressDialog.dismiss();
				Toast.makeText(this, "Thought Option Failed", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (mProgressDialog != null)
				mProgressDialog.dismiss();
			Toast.makeText(this, "Thought Option Failed", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Both branches build the same URL and the same id, status and answer body; the flag only
	 * chooses the task, and with it whether the reply drives the answer flow or is ignored.
	 */
	private void updateNotificationStatus(String pushNotificationHistoryId, String notificationStatus, String answer, boolean handleAnswerResponse) {
		try {
			if (handleAnswerResponse) {
				String submitUrl = ApiUrls.getUpdateNotificationUrl();
				String requestJson = JsonRequestBuilder.buildIdTypeAnswerJson(pushNotificationHistoryId, notificationStatus, answer);
				new SendToServerTaskThoughtOption(this).execute(submitUrl, requestJson);
			} else {
				String submitUrl = ApiUrls.getUpdateNotificationUrl();
				String requestJson = JsonRequestBuilder.buildIdTypeAnswerJson(pushNotificationHistoryId, notificationStatus, answer);
				new SendToServerTaskUpdateNotificationStatus(this).execute(submitUrl, requestJson);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The toolbar's up arrow follows the same path as the system back key.
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, the screen finishes and DataUtil picks the next screen
		// based on pending tasks.
		super.onBackPressed();
		try {
			finish();
			DataUtil.navigateAfterPendingTaskCompleted(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_thought_option;
	}

	/**
	 * Sends a status update and does nothing with the reply.
	 */
	class SendToServerTaskUpdateNotificationStatus extends AsyncTask<String, String, String> {

		private Context mContext = null;

		SendToServerTaskUpdateNotificationStatus(Context context) {
			mContext = context;
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Expects the URL at index 0 and the JSON body at index 1, and returns whatever
		 * UrlRequester.post gives back, or null without a context.
		 */
		protected String doInBackground(String... urls) {
			String url = null, jsonUpload = null;
			url = urls[0];
			jsonUpload = urls[1];
			if (mContext != null) {
				return UrlRequester.post(mContext, url, jsonUpload);
			}
			return null;
		}

		protected void onPostExecute(String response) {
			super.onPostExecute(response);
		}

	}

	/**
	 * Runs the answer submission, splitting the work between the UI-thread start, the background
	 * post and reply handling that depends on the same two flags.
	 */
	class SendToServerTaskThoughtOption extends AsyncTask<String, String, String> {

		private Context mContext = null;

		private SendToServerTaskThoughtOption(Context context) {
			mContext = context;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// Without an answer check or a dynamic follow-up, the response is recorded locally right away
				if (isAnswerCheckRequired || isDynamicThought) {
					// Kept in a field so that setSubmitThoughtOption or NotificationOpenTask can
					// close it once the reply is handled.
					mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
				} else {
					// In this case the record is cleared and the screen closed before the post
					// even starts, and onPostExecute does not look at the reply.
					DatabaseHelper db = new DatabaseHelper(mContext);
					if (notificationHistoryModel != null) {
						db.deletePendingTasksByUserAndModule(notificationHistoryModel.getNotificationId(), "ThoughtOption");
						notificationHistoryModel.setRespondedOn(new Date());
						notificationReminderHelper.cancelPushNotificationReminderByNotificationId_PK(notificationHistoryModel.getId());
						db.updateNotificationHistory(notificationHistoryModel);
						db.deleteNotificationHistoryById(notificationHistoryModel.getId());
						goHome();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		protected String doInBackground(String... urls) {
			String url = null, jsonUpload = null;
			url = urls[0];
			jsonUpload = urls[1];
			// Same post as the status task; the reply string is handed to onPostExecute.
			if (mContext != null) {
				return UrlRequester.post(mContext, url, jsonUpload);
			}
			return null;
		}

		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			try {
				// The check matches the one in onPreExecute, so the reply is processed only when a
				// progress dialog was shown.
				if (isAnswerCheckRequired || isDynamicThought) {
					setSubmitThoughtOption(response);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
