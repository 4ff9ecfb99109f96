/*
 * Shows one multiple-choice question (up to five options) taken from the exercise model in the
 * launching intent, lets the user pick one option or give up, and posts the answer text to the
 * server on a background task. onCreate copies the question, labels, answer position, check flag
 * and media names into fields, and the radio listeners keep the shared answer and isCorrectAnswer
 * fields current. submitSurvey moves the host pager, builds the JSON request and starts
 * SendToServerTaskThoughtOption. Its onPostExecute calls setSubmitThoughtOption, which updates
 * assessment counters and then shows feedback, either locally in the demo course or after a
 * successful server reply via showAnswer. Every feedback path ends in the explanation panel or in
 * goHome/setResultForAssessment, which set a result code and finish.
 */
package com.pelvabex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.fragment.FragmentCourseLearnCommon;
import com.pelvabex.model.ConflictStrategy;
import com.pelvabex.model.CourseLearnInteractiveExerciseModel;
import com.pelvabex.model.Submit_Survey;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.AppConstants;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.HuddlePreferenceManager;
import com.pelvabex.util.UrlRequester;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

public class Activity_SubmitWithSurvey extends BaseActivity {

	/**
	 * Option texts and radios are paired by index: radioN's listener reads optionN's text as the
	 * answer.
	 */
	private TextView option1, option2, option3, option4, option5;
	private RadioButton radio1, radio2, radio3, radio4, radio5;

	private ImageView ivBack;

	/**
	 * Copied from the exercise model in onCreate and sent with the answer in the request JSON;
	 * moduleName also selects counters, result codes and level display.
	 */
	private String courseName, moduleName, contentType,
			contentId;
	/**
	 * assessmentLevel stays 0 unless the "assessment_current_level" extra is present; it is shown
	 * in the level label and sent with the answer.
	 */
	private int pageNumber = 0, assessmentLevel = 0;

	/**
	 * Set only when the intent carries the exercise extra; the explanation button and
	 * showExplanationLayout read it.
	 */
	private ConflictStrategy conflictStrategy = null;
	/**
	 * answer is null until a radio is clicked, and Give Up sets it to an empty string.
	 * answerPosition is a string compared with "1".."5" by the radio listeners.
	 */
	private String message = null, answer, video, audio,
			answerPosition;
	/**
	 * Holds only the non-empty labels, in label1..label5 order, so blank labels are squeezed out:
	 * labels "A", "", "C" give [A, C], shown as option1 A and option2 C.
	 */
	private final List<String> listOption = new ArrayList<>();

	/**
	 * Recomputed on every radio click; false until the first click.
	 */
	private Boolean isCorrectAnswer = false;
	private ViewGroup llExplanation;
	private LinearLayout llSubmitGiveUp;
	/**
	 * From the exercise's check_answer flag; when false, no correct/wrong dialog is shown and
	 * goHome finishes with the common result code.
	 */
	private Boolean isAnswerCheckRequired = false;
	private HuddlePreferenceManager huddlePreferenceManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		llSubmitGiveUp = (LinearLayout) findViewById(R.id.llSubmitGiveUp);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		llExplanation = (ViewGroup) findViewById(R.id.llExplanation);
		Button btnExplanation = (Button) llExplanation
				.findViewById(R.id.btn_explanation);
		Button btnHome = (Button) llExplanation.findViewById(R.id.btn_home);

		huddlePreferenceManager = new HuddlePreferenceManager(this);

		Bundle bundle = getIntent().getExtras();
		// The extra is read as an Object and cast to Integer. Its presence also makes the back
		// arrow visible, and onBackPressed later uses that visibility to choose where to go.
		if (bundle != null && bundle.get("assessment_current_level") != null) {
			assessmentLevel = (Integer) bundle.get("assessment_current_level");
			ivBack.setVisibility(View.VISIBLE);
		}
		if (getActionBar() != null) {
			getActionBar().hide();
		}

		Typeface customFont = Typeface.createFromAsset(getAssets(),
				"helvetica-neue-medium.ttf");
		TextView levelText = (TextView) this.findViewById(R.id.textViewLevel);
		TextView tv = (TextView) findViewById(R.id.surveyHeader);
		TextView txt_SurveyQuestion = (TextView) findViewById(R.id.txt_SurveyQuestion);
		option1 = (TextView) findViewById(R.id.txt_Option1);
		option2 = (TextView) findViewById(R.id.txt_Option2);
		option3 = (TextView) findViewById(R.id.txt_Option3);
		option4 = (TextView) findViewById(R.id.txt_Option4);
		option5 = (TextView) findViewById(R.id.txt_Option5);
		ImageViewDownloadable surveyImage = (ImageViewDownloadable) findViewById(R.id.imageShow);
		txt_SurveyQuestion.setTypeface(customFont);
		option1.setTypeface(customFont);
		option2.setTypeface(customFont);
		option3.setTypeface(customFont);
		option4.setTypeface(customFont);
		option5.setTypeface(customFont);
		radio1 = (RadioButton) findViewById(R.id.radiobutton1);
		radio2 = (RadioButton) findViewById(R.id.radiobutton2);
		radio3 = (RadioButton) findViewById(R.id.radiobutton3);
		radio4 = (RadioButton) findViewById(R.id.radiobutton4);
		radio5 = (RadioButton) findViewById(R.id.radiobutton5);

		TextView btnGiveUp = (TextView) findViewById(R.id.btn_giveUp);
		TextView btnSubmit = (TextView) findViewById(R.id.btn_Submit);

		ivBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Without this extra, message stays null, no labels are collected and the radios get no
		// click listeners.
		if (getIntent().hasExtra("contentLearnInteractiveExercise")) {
			CourseLearnInteractiveExerciseModel contentLearnInteractiveExercise = getIntent()
					.getParcelableExtra("contentLearnInteractiveExercise");
			if (contentLearnInteractiveExercise != null) {
				courseName = contentLearnInteractiveExercise.getCourseName();
				moduleName = contentLearnInteractiveExercise.getModuleName();
				pageNumber = contentLearnInteractiveExercise.getPageNumber();
				contentType = contentLearnInteractiveExercise.getContentType();
				contentId = contentLearnInteractiveExercise.getContentId();
				conflictStrategy = contentLearnInteractiveExercise
						.getConflictStrategy();
				String imageName = conflictStrategy.getImage();
				video = conflictStrategy.getVideo();
				audio = conflictStrategy.getAudio();

				if (imageName != null) {
					surveyImage.setVisibility(View.VISIBLE);
					DataUtil.setImageForCourseLearnInteractions(this, surveyImage,
							imageName);
				} else {
					surveyImage.setVisibility(View.GONE);
				}

				message = conflictStrategy.getQuestion();
				answerPosition = conflictStrategy.getAnswerPosition();
				// A literal "null" string is turned into an empty position, so no radio can match
				// it and every pick counts as wrong.
				if ("null".equalsIgnoreCase(answerPosition)) {
					answerPosition = "";
				}
				isAnswerCheckRequired = conflictStrategy.isCheck_answer();
				if (conflictStrategy.getLabel1() != null
						&& !conflictStrategy.getLabel1().equals("")) {
					listOption.add(conflictStrategy.getLabel1());
				}
				if (conflictStrategy.getLabel2() != null
						&& !conflictStrategy.getLabel2().equals("")) {
					listOption.add(conflictStrategy.getLabel2());
				}
				if (conflictStrategy.getLabel3() != null
						&& !conflictStrategy.getLabel3().equals("")) {
					listOption.add(conflictStrategy.getLabel3());
				}
				if (conflictStrategy.getLabel4() != null
						&& !conflictStrategy.getLabel4().equals("")) {
					listOption.add(conflictStrategy.getLabel4());
				}
				if (conflictStrategy.getLabel5() != null
						&& !conflictStrategy.getLabel5().equals("")) {
					listOption.add(conflictStrategy.getLabel5());
				}

				// Hides the unused option/radio rows from the bottom up. With zero labels no
				// branch runs, so all five rows stay visible with their layout text.
				if (listOption.size() == 1) {

					option1.setText(listOption.get(0));

					option2.setVisibility(View.GONE);
					option3.setVisibility(View.GONE);
					option4.setVisibility(View.GONE);
					option5.setVisibility(View.GONE);
					radio2.setVisibility(View.GONE);
					radio3.setVisibility(View.GONE);
					radio4.setVisibility(View.GONE);
					radio5.setVisibility(View.GONE);
				} else if (listOption.size() == 2) {

					option1.setText(listOption.get(0));
					option2.setText(listOption.get(1));
					option3.setVisibility(View.GONE);
					option4.setVisibility(View.GONE);
					option5.setVisibility(View.GONE);
					radio3.setVisibility(View.GONE);
					radio4.setVisibility(View.GONE);
					radio5.setVisibility(View.GONE);
				} else if (listOption.size() == 3) {

					option1.setText(listOption.get(0));
					option2.setText(listOption.get(1));
					option3.setText(listOption.get(2));
					option4.setVisibility(View.GONE);
					option5.setVisibility(View.GONE);
					radio4.setVisibility(View.GONE);
					radio5.setVisibility(View.GONE);

				} else if (listOption.size() == 4) {

					option1.setText(listOption.get(0));
					option2.setText(listOption.get(1));
					option3.setText(listOption.get(2));
					option4.setText(listOption.get(3));
					option5.setVisibility(View.GONE);
					radio5.setVisibility(View.GONE);
				} else if (listOption.size() == 5) {

					option1.setText(listOption.get(0));
					option2.setText(listOption.get(1));
					option3.setText(listOption.get(2));
					option4.setText(listOption.get(3));
					option5.setText(listOption.get(4));
				}

				// Each listener unchecks the other four radios, which gives single selection. It
				// then stores the option text as the answer and compares its own position with
				// answerPosition; for example, clicking radio2 when answerPosition is "2" sets
				// isCorrectAnswer to true.
				radio1.setOnClickListener(new OnClickListener() {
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

				radio2.setOnClickListener(new OnClickListener() {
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

				radio3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						radio2.setChecked(false);
						radio1.setChecked(false);
						radio4.setChecked(false);
						radio5.setChecked(false);
						answer = option3.getText().toString();
						isCorrectAnswer = "3".equals(answerPosition);

					}
				});

				radio4.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						radio2.setChecked(false);
						radio3.setChecked(false);
						radio1.setChecked(false);
						radio5.setChecked(false);
						answer = option4.getText().toString();
						isCorrectAnswer = "4".equals(answerPosition);

					}
				});

				radio5.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						radio2.setChecked(false);
						radio3.setChecked(false);
						radio4.setChecked(false);
						radio1.setChecked(false);
						answer = option5.getText().toString();
						isCorrectAnswer = "5".equals(answerPosition);

					}
				});
			}
		}
		// The header shows the module name in upper case; the question text below is null when no
		// exercise was supplied.
		if (moduleName != null) {
			tv.setText(moduleName.toUpperCase());
		}
		txt_SurveyQuestion.setText(message);
		// The level label appears only for "assessment" or "PREASSESSMENT" (case-insensitive),
		// filled with assessmentLevel.
		if ("assessment".equalsIgnoreCase(moduleName)) {
			levelText.setVisibility(View.VISIBLE);
			levelText.setText(getString(R.string.assessment_current_level,
					assessmentLevel));
		} else if ("PREASSESSMENT".equalsIgnoreCase(moduleName)) {
			levelText.setVisibility(View.VISIBLE);
			levelText.setText(getString(R.string.assessment_current_level,
					assessmentLevel));
		}

		// Give Up skips the selection check and sends an empty answer. The empty answer later
		// makes the feedback steps skip the correct/wrong dialog.
		btnGiveUp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				answer = "";
				submitSurvey();
			}
		});

		// Submit requires one of the five radios to be checked; otherwise it only shows a toast
		// and sends nothing.
		btnSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!radio1.isChecked() && !radio2.isChecked()
						&& !radio3.isChecked() && !radio4.isChecked()
						&& !radio5.isChecked()) {
					Toast.makeText(getApplicationContext(),
							"Please select one answer ", Toast.LENGTH_SHORT)
							.show();
				} else {
					submitSurvey();
				}
			}
		});

		btnHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Home button on the explanation panel finishes through the same result logic
				// as the other exits, using the latest isCorrectAnswer.
				goHome(isAnswerCheckRequired, isCorrectAnswer);
			}
		});

		btnExplanation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertUtility.showDialog(Activity_SubmitWithSurvey.this,
						"Explanation", conflictStrategy.getExplanation(), -1,
						new DismissListener() {
							@Override
							public void onDismiss() {

							}
						});
			}
		});
	}

	/**
	 * When answer checking is on, the result code depends on module and correctness through
	 * setResultForAssessment. Otherwise the common code is set. Both paths finish with the same
	 * slide transition.
	 */
	private void goHome(boolean isAnswerCheckRequired, boolean isCorrectAnswer) {

		if (isAnswerCheckRequired) {
			setResultForAssessment(isCorrectAnswer);
		} else {
			setResult(AppConstants.RESULT_CODE_SWTL_COMMON);
			finish();
			overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
		}
	}

	/**
	 * Sets up media views on every start. video and audio are null unless the exercise model
	 * supplied them, in which case the matching views are hidden.
	 */
	@Override
	protected void onStart() {
		super.onStart();



		ImageViewDownloadable videoThumbnail = (ImageViewDownloadable) this
				.findViewById(R.id.video_thumbnail);
		Button playButton = (Button) this.findViewById(R.id.audio_play_button);
		FrameLayout videoThumbnailWrap = (FrameLayout) findViewById(R.id.video_thumbnail_wrap);
		ImageView videothumbnail_playIcon = (ImageView) this
				.findViewById(R.id.ic_play_video);

		if (video != null) {
			videoThumbnailWrap.setVisibility(View.VISIBLE);
			String localVideoFilePath = BaseActivity.localVideoDirPath;
			// The thumbnail is built from a local file: the video directory joined with a file
			// name derived from the URL. So it shows only what exists at that local path.
			String videoName = DataUtil.getFileNameFromUrl(DataUtil.getFileNameFromUrl(video));
			final String videoPath = localVideoFilePath + File.separator
					+ videoName;
			Bitmap bitmap = DataUtil.createVideoThumbNail(videoPath,
					this);

			BitmapDrawable bdrawable = new BitmapDrawable(bitmap);

			videoThumbnail.setBackgroundDrawable(bdrawable);
			videoThumbnail.setVisibility(View.VISIBLE);
			// Tapping the play icon passes the original video value, not the local path, to the
			// video dialog.
			videothumbnail_playIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					DataUtil.showVideoDialog(
							Activity_SubmitWithSurvey.this, video);
				}
			});

		} else {
			videoThumbnailWrap.setVisibility(View.GONE);
		}

		if (audio != null) {
			playButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The audio player gets the audio name together with the local audio
					// directory.
					startAudioPlayer(audio, BaseActivity.localAudioDirPath);
				}
			});
			playButton.setVisibility(View.VISIBLE);
		} else {
			playButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Before sending, the host pager is moved to FragmentCourseLearnCommon's learn index. The demo
	 * course instance is preferred when both hosts exist. The request then runs on the thread-pool
	 * executor, so it does not wait behind other AsyncTasks in the default serial queue.
	 */
	private void submitSurvey() {
		if (ActivityDemoCourse.getInstance() != null) {
			ActivityDemoCourse.getInstance().changeIndexOfViewPager(
					FragmentCourseLearnCommon.getLearnIndex());
		} else if (Activity_CourseLearn.getInstance() != null) {
			Activity_CourseLearn.getInstance().changeIndexOfViewPager(
					FragmentCourseLearnCommon.getLearnIndex());
		}

		String user_id = MyApplication.getUserId_2();
		String url = ApiUrls.getSubmitInteractiveExUrl();
		// The request carries the answer text, which is empty after Give Up, along with the page,
		// content id and assessment level.
		String params = JsonRequestBuilder.buildSwsAnswerJson(user_id, courseName,
				moduleName, pageNumber, answer, contentId, assessmentLevel);
		new SendToServerTaskThoughtOption(Activity_SubmitWithSurvey.this)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, params);
	}

	/**
	 * Used for the demo course instead of reading the server reply. It shows the same dialogs as
	 * showAnswer but does not mark the exercise visited, and it passes false to goHome when no
	 * check is needed or the answer is empty.
	 */
	private void setSubmitThoughtOptionWithoutServer() {

		// An empty answer (Give Up) or disabled checking skips the correct/wrong dialog and
		// finishes at once.
		if (isAnswerCheckRequired && !answer.equals("")) {
			if (isCorrectAnswer) {

				AlertUtility.showDialog(Activity_SubmitWithSurvey.this,
						getString(R.string.message_correct_answer), null,
						R.drawable.ic_success, new DismissListener() {
							@Override
							public void onDismiss() {
								// After the dialog closes, only "assessment" finishes straight
								// away with a success or failure code. Every other module,
								// "PREASSESSMENT" included, goes to the explanation step, which
								// reaches setResultForAssessment through goHome when there is no
								// explanation.
								if (moduleName
										.equalsIgnoreCase("assessment")) {
									setResultForAssessment(isCorrectAnswer);
								} else {
									showExplanationLayout();
								}
							}
						});

			} else {
				AlertUtility.showDialog(Activity_SubmitWithSurvey.this,
						getString(R.string.message_wrong_answer), null,
						R.drawable.ic_negative, new DismissListener() {
							@Override
							public void onDismiss() {
								if (moduleName
										.equalsIgnoreCase("assessment")) {
									setResultForAssessment(isCorrectAnswer);
								} else {
									showExplanationLayout();
								}
							}
						});

			}
		} else {
			goHome(isAnswerCheckRequired, false);
		}
	}

	/**
	 * Runs on the UI thread with the raw response, which may be null. The per-module question
	 * counter is bumped first, on every response including failures: a stored 3 becomes 4.
	 */
	private void setSubmitThoughtOption(String result) {
		if (moduleName.equalsIgnoreCase("assessment")) {
			int assessment_question_count = huddlePreferenceManager
					.getPreferencesInteger("preference_assessment_question_count") + 1;
			huddlePreferenceManager
					.savePreferences(
							"preference_assessment_question_count",
							assessment_question_count);
		}
		if (moduleName.equalsIgnoreCase("PREASSESSMENT")) {
			int assessment_question_count = huddlePreferenceManager
					.getPreferencesInteger("preference_pre_assessment_question_count") + 1;
			huddlePreferenceManager
					.savePreferences(
							"preference_pre_assessment_question_count",
							assessment_question_count);
		}
		// In the demo course the server response is not parsed at all.
		if (ActivityDemoCourse.getInstance() != null) {
			setSubmitThoughtOptionWithoutServer();
		} else {
			ObjectMapper objectMapper = new ObjectMapper();
			try {
				// Jackson maps the response into Submit_Survey. Only a RESULT of "SUCCESS" leads
				// to showAnswer; any other value, or any exception while parsing or comparing,
				// shows a failure dialog and leaves the screen open.
				Submit_Survey submit_survey = objectMapper.readValue(result,
						Submit_Survey.class);
				if (submit_survey.getRESULT().equals("SUCCESS")) {
					showAnswer();
				} else {
					AlertUtility.showDialog(Activity_SubmitWithSurvey.this,
							"Survey submit failed.", null,
							R.drawable.ic_negative, new DismissListener() {

								@Override
								public void onDismiss() {
								}
							});
				}
			} catch (Exception e) {
				e.printStackTrace();
				AlertUtility.showDialog(Activity_SubmitWithSurvey.this,
						"Survey submit failed.", null,
						R.drawable.ic_negative, new DismissListener() {

							@Override
							public void onDismiss() {
							}
						});
			}
		}
	}

	/**
	 * An explanation counts only if it is non-null, non-empty and not the literal "null"; then the
	 * submit/give-up row is swapped for the explanation panel. Otherwise the screen finishes
	 * through goHome. Exceptions are printed and ignored.
	 */
	private void showExplanationLayout() {

		try {
			if (conflictStrategy.getExplanation() != null
					&& !conflictStrategy.getExplanation().isEmpty()
					&& !conflictStrategy.getExplanation().equals("null")
					&& !conflictStrategy.getExplanation().equals("")) {

				llExplanation.setVisibility(View.VISIBLE);
				llSubmitGiveUp.setVisibility(View.GONE);
			} else {
				goHome(isAnswerCheckRequired, isCorrectAnswer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * As an inner class, the task keeps a reference to the activity it calls back into.
	 * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs off it.
	 */
	class SendToServerTaskThoughtOption extends AsyncTask<String, String, String> {

		private Context mContext = null;
		private ProgressDialog mProgressDialog = null;

		private SendToServerTaskThoughtOption(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is shown before the request starts and is dismissed in
			// onPostExecute after the response has been handled.
			mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
		}

		@Override
		protected String doInBackground(String... params) {
			// Parameters arrive in the order submitSurvey passes them: URL first, JSON body
			// second.
			String url = params[0];
			String request = params[1];

			String response = UrlRequester.post(mContext, url, request);
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				setSubmitThoughtOption(result);
				if (mProgressDialog.isShowing())
					mProgressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Marks the exercise as visited, then shows the answer dialog or goes home.
	 */
	private void showAnswer() {

		// Marks the exercise as visited before any dialog, and only on the successful server path;
		// the demo path skips this step.
		DataUtil.setCourseLearnInteractiveExerciseVisited(Activity_SubmitWithSurvey.this, courseName,
				moduleName, pageNumber, contentType, true);
		if (isAnswerCheckRequired && !answer.equals("")) {
			if (isCorrectAnswer) {

				AlertUtility.showDialog(Activity_SubmitWithSurvey.this,
						getString(R.string.message_correct_answer), null,
						R.drawable.ic_success, new DismissListener() {
							@Override
							public void onDismiss() {
								if (moduleName
										.equalsIgnoreCase("assessment")) {
									setResultForAssessment(isCorrectAnswer);
								} else {
									showExplanationLayout();
								}
							}
						});

			} else {
				AlertUtility.showDialog(Activity_SubmitWithSurvey.this,
						getString(R.string.message_wrong_answer), null,
						R.drawable.ic_negative, new DismissListener() {
							@Override
							public void onDismiss() {
								if (moduleName
										.equalsIgnoreCase("assessment")) {
									setResultForAssessment(isCorrectAnswer);
								} else {
									showExplanationLayout();
								}
							}
						});

			}
		} else {
			// With an empty answer or checking turned off, the screen finishes without feedback,
			// passing the current isCorrectAnswer on to goHome.
			goHome(isAnswerCheckRequired, isCorrectAnswer);
		}
	}

	/***
	 * Sets the activity result for the current module and finishes.
	 *
	 * @param isCorrectAnswer
	 *            Is answer correct or not.
	 */
	private void setResultForAssessment(boolean isCorrectAnswer) {
		// Module names are matched case-insensitively. For example, "preassessment" with a correct
		// answer gives the pre-assessment success code, and any other module gets the common code
		// whatever the correctness.
		if (moduleName.equalsIgnoreCase("assessment")) {
			if (isCorrectAnswer) {
				setResult(AppConstants.RESULT_CODE_ASSESSMENT_SUCCESS);
			} else {
				setResult(AppConstants.RESULT_CODE_ASSESSMENT_FAILURE);
			}
		} else if (moduleName.equalsIgnoreCase("PREASSESSMENT")) {
			if (isCorrectAnswer) {
				setResult(AppConstants.RESULT_CODE_PRE_ASSESSMENT_SUCCESS);
			} else {
				setResult(AppConstants.RESULT_CODE_PRE_ASSESSMENT_FAILURE);
			}
		} else {
			setResult(AppConstants.RESULT_CODE_SWTL_COMMON);
		}
		finish();
		overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
	}

	@Override
	public void onBackPressed() {
		// After finishing, the demo course is told to show its methodology screen. Otherwise, a
		// visible back arrow (an entry with the level extra) closes the course-learn screen and
		// opens ActivityLearn, and any other entry opens ActivityHome, both with CLEAR_TOP.
		super.onBackPressed();
		finish();
		if (ActivityDemoCourse.getInstance() != null) {
			ActivityDemoCourse.getInstance().showSeekMethodology();
		} else {
			if (ivBack.getVisibility() == View.VISIBLE) {
				if (Activity_CourseLearn.getInstance() != null) {
					Activity_CourseLearn.getInstance().finish();
				}
				Intent intent = new Intent(getApplicationContext(),
						ActivityLearn.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getApplicationContext(),
						ActivityHome.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_submit_with_survey;
	}
}
