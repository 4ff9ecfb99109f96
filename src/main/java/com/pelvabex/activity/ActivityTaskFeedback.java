/*
 * Runs a five-question tick-or-cross feedback task, then records completion of the module with the
 * server. The first press of submit shows a dialog with the expected answers and, once its OK
 * image is tapped, raises submitCount so that the next touch on the task layout opens a completion
 * dialog. Dismissing that dialog compares a stored completion counter in the feedbackDone
 * preferences with a lesson number read from ReusableComponents, and either starts the upload or
 * sends the user home. The upload is a chain of two AsyncTasks: SyncOfflineData pushes local data
 * first, then SendToServerTaskupdateModule posts the module status and, on a SUCCESS reply, bumps
 * the counter and returns home.
 */
package com.pelvabex.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.model.updateLesson;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.CommonDataUtil;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.ReusableComponents;
import com.pelvabex.util.UrlRequester;

import org.codehaus.jackson.map.ObjectMapper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityTaskFeedback extends BaseActivity implements OnClickListener {
	/* views taken in variables for styling TypeFace */
	private Typeface type;
	/**
	 * Phase flag shared by the submit button and the layout touch listener: 1 means the answer
	 * dialog has not been confirmed yet, and it only moves to 2 when that dialog's OK image is
	 * tapped.
	 */
	private int submitCount = 1;
	/**
	 * One tick and one cross per question; onClick keeps each pair in step so tapping one
	 * highlights it and resets its partner.
	 */
	private ImageView tick1, tick2, tick3, tick4, tick5, cross1, cross2, cross3,
			cross4, cross5;

	int collection = 0;
	private String ModuleName;
	private static final String MyPREFERENCES = "MyPrefs";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The views looked up below come from the layout that getLayoutResource returns, so they
		// exist only after this call.
		super.onCreate(savedInstanceState);
		/* for assigning typeFace to different widget */
		type = Typeface.createFromAsset(getAssets(),
				"helvetica-neue-medium.ttf");
		View taskLayout = findViewById(R.id.TaskLayout);
		TextView txt_frstqustn, txt_secndqustn, txt_thrdqustn,
				txt_frthqustn, txt_fifthqustn;

		/* Hide action bar from this activity */
		if (getActionBar() != null) {
			getActionBar().hide();
		}
		final TextView task_submit = (TextView) findViewById(R.id.task_submit);
		txt_frstqustn = (TextView) findViewById(R.id.textView_frstqustn);
		txt_secndqustn = (TextView) findViewById(R.id.textView_secndqustn);
		txt_thrdqustn = (TextView) findViewById(R.id.textView_thrdqustn);
		txt_frthqustn = (TextView) findViewById(R.id.textView_frthqustn);
		txt_fifthqustn = (TextView) findViewById(R.id.textView_fifthqustn);

		/* for assigning the typeface to the question texts */
		txt_frstqustn.setTypeface(type);
		txt_secndqustn.setTypeface(type);
		txt_thrdqustn.setTypeface(type);
		txt_frthqustn.setTypeface(type);
		txt_fifthqustn.setTypeface(type);

		/* fetching tick and cross views */
		tick1 = (ImageView) findViewById(R.id.img_tickbox1);
		tick1.setOnClickListener(this);
		tick2 = (ImageView) findViewById(R.id.img_tickbox2);
		tick2.setOnClickListener(this);
		tick3 = (ImageView) findViewById(R.id.img_tickbox3);
		tick3.setOnClickListener(this);
		tick4 = (ImageView) findViewById(R.id.img_tickbox4);
		tick4.setOnClickListener(this);
		tick5 = (ImageView) findViewById(R.id.img_tickbox5);
		tick5.setOnClickListener(this);
		cross1 = (ImageView) findViewById(R.id.img_crossbox1);
		cross1.setOnClickListener(this);
		cross2 = (ImageView) findViewById(R.id.img_crossbox2);
		cross2.setOnClickListener(this);
		cross3 = (ImageView) findViewById(R.id.img_crossbox3);
		cross3.setOnClickListener(this);
		cross4 = (ImageView) findViewById(R.id.img_crossbox4);
		cross4.setOnClickListener(this);
		cross5 = (ImageView) findViewById(R.id.img_crossbox5);
		cross5.setOnClickListener(this);
		// onTouch fires for every touch event on the layout, so after the answer dialog has been
		// confirmed any touch opens a completion dialog, while before it touches do nothing.
		taskLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (submitCount > 1) {

					showEndDialogue();
				}
				// Returning false leaves the event unconsumed, so child views such as the tick and
				// cross images still get their clicks.
				return false;
			}
		});

		/*
		 * the first submit shows the correct answers; after that a tap on the
		 * screen ends the task.
		 */

		task_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				// Later presses of submit fall through and do nothing; from then on the task ends
				// through a touch on the layout.
				if (submitCount == 1) {
					final Dialog showDialog = new Dialog(
							ActivityTaskFeedback.this);
					showDialog.setCanceledOnTouchOutside(false);
					showDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					LayoutInflater inflater = getLayoutInflater();
					View dialoglayout = inflater.inflate(
							R.layout.wrong_answer_layout, null);
					showDialog.setContentView(dialoglayout);
					showDialog.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color.TRANSPARENT));

					TextView wrong_tv1 = (TextView) dialoglayout
							.findViewById(R.id.wrong_tv1);
					wrong_tv1.setTypeface(type);
					// The message is fixed text and does not depend on which ticks or crosses were
					// chosen.
					String verifyText = "Correct Answer is" + " " + "1st, 2nd"
							+ " " + "and" + " " + "4th.";
					wrong_tv1.setText(verifyText);
					TextView wrong_tv2 = (TextView) dialoglayout
							.findViewById(R.id.wrong_tv2);
					wrong_tv2.setVisibility(View.GONE);
					dialoglayout.findViewById(R.id.okimgplaywrngans)
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Only this OK tap advances the phase; closing the dialog
									// another way, such as with the back key, shows the toast
									// below but leaves submitCount at 1, so submit can be pressed
									// again.
									submitCount = submitCount + 1;
									showDialog.dismiss();
								}
							});

					showDialog.show();
					// Setting the listener after show() still takes effect, since dismissal always
					// comes later; it runs for every dismissal, including the OK tap.
					showDialog
							.setOnDismissListener(new OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface dialog) {
									Toast.makeText(
											ActivityTaskFeedback.this,
											"Please tap on the screen to move forward",
											0).show();
								}
							});

				}
			}
		});

	}

	/*
	 * toggles the tick and cross images of the question that was tapped
	 */
	@Override
	public void onClick(View view) {
		// Each case sets both images of one question, so the last tap on that question decides
		// which image is highlighted.
		switch (view.getId()) {
		case R.id.img_tickbox1:
			tick1.setBackgroundResource(R.drawable.tick_hvr);
			cross1.setBackgroundResource(R.drawable.cross);
			break;
		case R.id.img_tickbox2:
			tick2.setBackgroundResource(R.drawable.tick_hvr);
			cross2.setBackgroundResource(R.drawable.cross);
			break;
		case R.id.img_tickbox3:
			tick3.setBackgroundResource(R.drawable.tick_hvr);
			cross3.setBackgroundResource(R.drawable.cross);
			break;
		case R.id.img_tickbox4:
			tick4.setBackgroundResource(R.drawable.tick_hvr);
			cross4.setBackgroundResource(R.drawable.cross);
			break;
		case R.id.img_tickbox5:
			tick5.setBackgroundResource(R.drawable.tick_hvr);
			cross5.setBackgroundResource(R.drawable.cross);
			break;
		case R.id.img_crossbox1:
			tick1.setBackgroundResource(R.drawable.tick);
			cross1.setBackgroundResource(R.drawable.cross_hvr);
			break;
		case R.id.img_crossbox2:
			tick2.setBackgroundResource(R.drawable.tick);
			cross2.setBackgroundResource(R.drawable.cross_hvr);
			break;
		case R.id.img_crossbox3:
			tick3.setBackgroundResource(R.drawable.tick);
			cross3.setBackgroundResource(R.drawable.cross_hvr);
			break;
		case R.id.img_crossbox4:
			tick4.setBackgroundResource(R.drawable.tick);
			cross4.setBackgroundResource(R.drawable.cross_hvr);
			break;
		case R.id.img_crossbox5:
			tick5.setBackgroundResource(R.drawable.tick);
			cross5.setBackgroundResource(R.drawable.cross_hvr);
			break;
		}
	}

	/*
	 * on pressing back button functionality set for user to go back to home
	 * activity.
	 */
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this screen before the home screen is started, and the
		// static ActivityFeedBack instance is closed too so that it does not remain in the back
		// stack.
		super.onBackPressed();
		if (ActivityFeedBack.fs != null) {
			ActivityFeedBack.fs.finish();
		}

		Intent home = new Intent(getApplicationContext(), ActivityHome.class);
		home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(home);
	}

	/*
	 * shows the completion dialog; on dismiss the progress is stored and the
	 * module status is updated online or the user is sent home.
	 */
	private void showEndDialogue() {
		// Reuses the answer dialog layout, showing only its first text line and the OK image.
		final Dialog showDialog = new Dialog(ActivityTaskFeedback.this);
		showDialog.setCanceledOnTouchOutside(false);
		showDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = getLayoutInflater();
		View dialoglayout = inflater.inflate(R.layout.wrong_answer_layout, null);
		showDialog.setContentView(dialoglayout);
		/*
		 * Dialog box should be inflated with transparent window, this below
		 * mentioned code helps in making the window completely transparent
		 */

		showDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		TextView wrong_tv1 = (TextView) dialoglayout
				.findViewById(R.id.wrong_tv1);
		wrong_tv1.setTypeface(type);
		wrong_tv1.setText("FS5 Completed");
		TextView wrong_tv2 = (TextView) dialoglayout
				.findViewById(R.id.wrong_tv2);
		wrong_tv2.setVisibility(View.GONE);
		dialoglayout.findViewById(R.id.okimgplaywrngans).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						showDialog.dismiss();
					}
				});

		showDialog.show();
		// All bookkeeping happens on dismissal rather than on the OK click, so it also runs if the
		// dialog is closed with the back key.
		showDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				ModuleName = "Feedback Skills";
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"dd/MM/yy HH:mm:ss");
				Date date1 = new Date();
				// Pattern gives two-digit day, month and year followed by 24-hour time, and this
				// string is what gets stored under DateFeedbackOne below.
				String completedAt = dateFormat.format(date1);
				SharedPreferences button_State = getSharedPreferences(
						"feedbackDone", MODE_PRIVATE);
				SharedPreferences insideReviewSharedPreferences = getSharedPreferences(
						"contentFeedbackDone", Context.MODE_PRIVATE);

				// Counter of accepted submissions; it defaults to 0 when it has never been
				// written, and only SendToServerTaskupdateModule increases it.
				int value = button_State.getInt("feedbackDone", 0);
				String PrefLesson = insideReviewSharedPreferences.getString(
						"LessonFeedback", "null");
				SharedPreferences positionFeedback = getSharedPreferences(
						"MyPrefs", MODE_PRIVATE);
				int positionPref = positionFeedback.getInt("positionFeedback", 0);

				// Takes the single character at index 2 of the lesson name, so the name needs at
				// least three characters and that character must be a digit, or substring or
				// parseInt throws; a third character of 4 gives feedbackOne 4.
				String Lessonone=ReusableComponents.getInstance().gLessonName.substring(2, 3);
				int feedbackOne = Integer.parseInt(Lessonone);
				
				
				// The status is sent on the first completion, or whenever the lesson number is
				// above the stored counter. For example, with value 2 and feedbackOne 4, the
				// update runs and the counter becomes 3 once the server accepts it. With value 4
				// and feedbackOne 4, the user goes home without an upload.
				if (value == 0) {
					ConnectionDetector cd = new ConnectionDetector(
							getApplicationContext());

					if (cd.isConnectingToInternet()) {
						updateModule();

					} else {
						// When offline the user stays on this screen with the empty listener doing
						// nothing, and the next touch on the layout opens the completion dialog
						// again so they can retry.
						AlertUtility.showDialog(ActivityTaskFeedback.this, "You are not connected to Internet, Try Again", null, R.drawable.ic_info, new DismissListener() {
							
							@Override
							public void onDismiss() {
								
								
							}
						});
						
					}


				} else if (feedbackOne > value) {
					ConnectionDetector cd = new ConnectionDetector(
							getApplicationContext());

					if (cd.isConnectingToInternet()) {
						updateModule();

					} else {
						
						AlertUtility.showDialog(ActivityTaskFeedback.this, "You are not connected to Internet, Try Again", null, R.drawable.ic_info, new DismissListener() {
							
							@Override
							public void onDismiss() {
								
								
							}
						});
					}

				} else {
					if (ActivityFeedBack.fs != null) {
						ActivityFeedBack.fs.finish();
					}

					// The last setFlags call replaces the earlier ones, so home starts with
					// NEW_TASK and CLEAR_TASK, which clears the existing task.
					Intent i = new Intent(ActivityTaskFeedback.this,
							ActivityHome.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(i);

				}
				// Runs after whichever branch was taken, so the completion time is saved even when
				// the upload is skipped, blocked offline, or later fails.
				SharedPreferences positionSharedPreferences = getSharedPreferences(
						"MyPrefs", Context.MODE_PRIVATE);
				SharedPreferences.Editor positionPreferencesEditor = positionSharedPreferences
						.edit();
				positionPreferencesEditor
						.putString("DateFeedbackOne", completedAt);
				positionPreferencesEditor.commit();

			}
		});
	}

	/**
	 * Entry point of the upload chain; the shown callers reach it only after the connection check
	 * passes.
	 */
	private void updateModule() {
		// **isDate** true = date is changed
		// **isDate** false = date is not changed
		boolean isDate = CommonDataUtil
				.isDateForwarded(ActivityTaskFeedback.this);
		if (isDate == false) {

			// The sync runs first, and its onPostExecute starts the status post, so the post never
			// runs before local data has been sent.
			new SyncOfflineData(ActivityTaskFeedback.this).execute();
		} else {

			AlertUtility.showDialog(
					ActivityTaskFeedback.this,
					getResources().getString(R.string.user_forwarded_date_title),
					getResources().getString(R.string.user_forwarded_date),
					R.drawable.ic_info, new DismissListener() {
						@Override
						public void onDismiss() {
							// With a forwarded date nothing is uploaded and the counter is left
							// unchanged; the user is moved to the learn screen instead.
							finish();
							Intent intent = new Intent(
									getApplicationContext(),
									ActivityLearn.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);

						}
					});
		}

	}

	/**
	 * Posts the module status and applies the server's answer on the UI thread; execute must be
	 * given the URL first and the JSON body second, matching args[0] and args[1].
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
			// Needs an activity context to show the dialog, which is why the activity itself is
			// passed in by SyncOfflineData.
			mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
		}

		@Override
		protected String doInBackground(String... args) {

			String url = args[0];
			String json = args[1];
			return UrlRequester.post(mContext, url, json);
		}

		@Override
		protected void onPostExecute(String result) {

			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			// Only a SUCCESS reply advances the counter and sends the user home. Otherwise the
			// screen stays, and a tap on it submits again.
			boolean success = false;
			try {
				// An unparsable reply or a reply without a RESULT field throws inside the try and
				// leaves success false, so it is handled like a rejected submission.
				success = new ObjectMapper().readValue(result, updateLesson.class).getRESULT().equals("SUCCESS");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!success) {
				Toast.makeText(ActivityTaskFeedback.this, "Submit Failed", Toast.LENGTH_SHORT).show();
				return;
			}
			SharedPreferences button_State = getSharedPreferences("feedbackDone", MODE_PRIVATE);
			// Read-then-write increment: a counter of 2 becomes 3, and the next completion can
			// upload again only for a lesson number above the new value.
			button_State.edit().putInt("feedbackDone", button_State.getInt("feedbackDone", 0) + 1).commit();

			if (ActivityFeedBack.fs != null) {
				ActivityFeedBack.fs.finish();
			}

			Intent i = new Intent(ActivityTaskFeedback.this,
					ActivityHome.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			// As in showEndDialogue, only NEW_TASK and CLEAR_TASK remain after the last setFlags,
			// so home replaces the whole task.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);

		}

	}

	@Override
	protected int getLayoutResource() {
		// Layout holding the question texts, tick and cross images, submit button and TaskLayout
		// that onCreate looks up.
		return R.layout.activity_feedtask_one;
	}

	/*
	 * Class for syncing data on back end before updating the status online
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
		}

		@Override
		protected String doInBackground(String... args) {
			// Blocks this worker thread until the local data has been pushed; the returned null
			// carries no meaning for onPostExecute.
			DataUtil.syncDataToServer(mContext);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Module name and code are fixed for this screen, so every upload from here
				// reports the same module whatever lesson number was read.
				String userId = MyApplication.getUserId_2();
				String url = ApiUrls.getSubmitModuleUrl();

				String json = JsonRequestBuilder.buildActivityLogJson(userId,
						"Feedback Skills", "FS5");

				new SendToServerTaskupdateModule(mContext).execute(url,
						json);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
