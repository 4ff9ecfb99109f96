/*
 * Shows a question with one to three labelled answer buttons and optional image, video and audio,
 * sends the chosen label to the server, then gives feedback and returns a result code to the
 * caller. onCreate reads the exercise from the launching intent into fields. onStart wires up the
 * media views. Each answer tap sets isCorrectAnswer, moves the host pager and posts the answer on
 * a background task. When the reply arrives, setSubmitThoughtOption either skips it (demo host
 * present) or parses it and calls showAnswer. Both paths end in a right/wrong dialog, the
 * explanation panel, or finish() with a result code chosen from moduleName and isCorrectAnswer.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.fragment.FragmentCourseLearnCommon;
import com.pelvabex.model.ConflictStrategy;
import com.pelvabex.model.CourseLearnInteractiveExerciseModel;
import com.pelvabex.model.Submit_Survey;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.AppConstants;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.HuddlePreferenceManager;
import com.pelvabex.util.UrlRequester;

import java.io.File;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Interactive exercise that lets the user pick one of up to three labelled answers.
 */
public class Activity_SubmitWithTwoLabel extends BaseActivity {

	/**
	 * The first two answer buttons are fields because their click listeners read their own text;
	 * the third is only a local in onCreate.
	 */
	private TextView  btn_submit_1,btn_submit_2;
	/**
	 * Question text shown in txtTaskDesc; stays null when the intent carries no exercise.
	 */
	private String message = null;
	private String contentId;
	private String contentType;
	private String courseName;
	private String moduleName;
	private int pageNumber;
	/**
	 * Source of the question, labels, answer position, media and explanation; read again later by
	 * the explanation button and showExplanationLayout.
	 */
	private ConflictStrategy conflictStrategy = null;
 	private Typeface type;
 	private ViewGroup llExplanation;
	private String video; 
	private String audio;
	private LinearLayout llAgreeDisagree;
	/**
	 * Set by each answer tap before the request is sent, and read once the reply arrives by the
	 * feedback dialogs, goHome and setResultForAssessment.
	 */
	private Boolean isCorrectAnswer = false;
	/**
	 * Compared with "1", "2" or "3" depending on which button was tapped.
	 */
	private String answerPosition;
	/**
	 * True only when answerPosition is usable and the exercise asks for checking; decides between
	 * showing feedback dialogs and finishing at once.
	 */
	private Boolean isAnswerCheckRequired = false;
	/**
	 * Stays zero unless the launching intent supplies a level; it is shown in the level text and
	 * sent with the answer.
	 */
	private int assessmentLevel;
	private ImageView ivBack;
	/**
	 * Holds the per-module attempt counters that showAnswer increments.
	 */
	private HuddlePreferenceManager huddlePreferenceManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		Bundle extras=getIntent().getExtras();
		// The back arrow is shown only when a level is passed in, and onBackPressed later uses
		// that visibility to choose where to go.
		if (extras!=null && extras.get("assessment_current_level")!=null) {
			assessmentLevel = (Integer) extras.get("assessment_current_level");
			ivBack.setVisibility(View.VISIBLE);
		}

		huddlePreferenceManager = new HuddlePreferenceManager(this);

        TextView tvLevel =(TextView)findViewById(R.id.textViewLevel);
		btn_submit_1 = (TextView) findViewById(R.id.btn_to_1);
		btn_submit_2 =  (TextView)findViewById(R.id.btn_to_2);
		TextView btn_submit_3 =  (TextView)findViewById(R.id.btn_to_3);
		llExplanation = (ViewGroup)findViewById(R.id.llExplanation);
		Button btnViewExplanation = (Button) llExplanation.findViewById(R.id.btn_explanation);
		Button btnHome = (Button) llExplanation.findViewById(R.id.btn_home);
		ImageViewDownloadable itemImageView = (ImageViewDownloadable)findViewById(R.id.imageShow);
		llAgreeDisagree = (LinearLayout) findViewById(R.id.llAgreeDisagree);
		
		type = Typeface.createFromAsset(getAssets(),"helvetica-neue-medium.ttf");
		btn_submit_1.setTypeface(type);
		btn_submit_2.setTypeface(type);
		btn_submit_3.setTypeface(type);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		if (getIntent().hasExtra("contentLearnInteractiveExercise")) {
			CourseLearnInteractiveExerciseModel interactiveExercise = getIntent().getParcelableExtra("contentLearnInteractiveExercise");
			if (interactiveExercise != null) {
				courseName = interactiveExercise.getCourseName();
				moduleName = interactiveExercise.getModuleName();
				pageNumber = interactiveExercise.getPageNumber();
				contentType = interactiveExercise.getContentType();
				contentId = interactiveExercise.getContentId();	
				conflictStrategy = interactiveExercise.getConflictStrategy();
				message = conflictStrategy.getQuestion();
				answerPosition = conflictStrategy.getAnswerPosition();
				// The literal text "null" counts as no position, just like null or empty, so no
				// answer check is done in that case.
				if(answerPosition != null && !answerPosition.equals("null") && !answerPosition.isEmpty()) {
					isAnswerCheckRequired = conflictStrategy.isCheck_answer();
				} else {
					isAnswerCheckRequired = false;
				}
				String image = conflictStrategy.getImage();
				video = conflictStrategy.getVideo();
				audio = conflictStrategy.getAudio();
				if(image != null) {
					itemImageView.setVisibility(View.VISIBLE);
					DataUtil.setImageForCourseLearnInteractions(this, itemImageView, image);
				} else {
					itemImageView.setVisibility(View.GONE);
				}

				// Counts the labels that are neither null nor empty. For example, label1 and
				// label2 filled with label3 null gives 2, so the third button is hidden.
				int count_answer = 0;
				if (conflictStrategy.getLabel1()!=null && !conflictStrategy.getLabel1().equals("")) {
					count_answer++;
				} 
				if (conflictStrategy.getLabel2()!=null && !conflictStrategy.getLabel2().equals("")) {
					count_answer++;
				}
				if (conflictStrategy.getLabel3()!=null && !conflictStrategy.getLabel3().equals("")) {
					count_answer++;
				}

				// Buttons are filled from label1 onward according to the count, not according to
				// which labels are filled. A count of zero matches no branch, so all three buttons
				// keep their layout state.
				if (count_answer==1) {
					btn_submit_1.setText(conflictStrategy.getLabel1());
					btn_submit_2.setVisibility(View.GONE);
					btn_submit_3.setVisibility(View.GONE);
				} else if(count_answer==2) {
					btn_submit_1.setText(conflictStrategy.getLabel1());
					btn_submit_2.setText(conflictStrategy.getLabel2());
					btn_submit_3.setVisibility(View.GONE);
				} else if(count_answer==3) {
					btn_submit_1.setText(conflictStrategy.getLabel1());
					btn_submit_2.setText(conflictStrategy.getLabel2());
					btn_submit_3.setText(conflictStrategy.getLabel3());
				}
			}				
		}	
		if (getActionBar() != null) {
			getActionBar().hide();
		}
		type = Typeface.createFromAsset(getAssets(),"helvetica-neue-medium.ttf");		

		TextView tdHeader=(TextView)findViewById(R.id.tdHeader);
		tdHeader.setTypeface(type);

		// moduleName comes only from the intent's exercise and is dereferenced here and in every
		// later step, so the exercise extra is required.
		tdHeader.setText(moduleName.toUpperCase());
		TextView txtTaskDesc=(TextView)findViewById(R.id.txtTaskDesc);		
		txtTaskDesc.setText(message);

		// Each tap records whether this button's position equals answerPosition, then submits the
		// visible label. With answerPosition "2", tapping the second button sets isCorrectAnswer
		// to true.
		btn_submit_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String answerLabel =  btn_submit_1.getText().toString();
				isCorrectAnswer = ("1").equals(answerPosition);
				submitThoughtOption(answerLabel);
			}
		});
		btn_submit_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String answerLabel =  btn_submit_2.getText().toString();
				isCorrectAnswer = ("2").equals(answerPosition);
				submitThoughtOption(answerLabel);
			}
		});
		btn_submit_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String answerLabel =  ((TextView) view).getText().toString();
				isCorrectAnswer = ("3").equals(answerPosition);
				submitThoughtOption(answerLabel);
			}
		});

		// Both assessment kinds show the current level, using the value read from the extras.
		if(moduleName.equalsIgnoreCase("assessment")){
			tvLevel.setVisibility(View.VISIBLE);
			tvLevel.setText(getString(R.string.assessment_current_level, assessmentLevel));
		}else if ("PREASSESSMENT".equalsIgnoreCase(moduleName)) {
			tvLevel.setVisibility(View.VISIBLE);
			tvLevel.setText(getString(R.string.assessment_current_level, assessmentLevel));
		}

		// Reached from the explanation panel; it finishes the screen with the result code that
		// goHome derives from the check flag and the answer.
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goHome(isAnswerCheckRequired, isCorrectAnswer);
			}
		});

		// Shows the explanation text in a dialog whose dismiss does nothing, so the panel stays
		// open.
		btnViewExplanation.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				AlertUtility.showDialog(Activity_SubmitWithTwoLabel.this, "Explanation", conflictStrategy.getExplanation(),-1, new DismissListener() {					
					@Override
					public void onDismiss() {

					}
				});				
			}
		});
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_submit_with_two_label;
	}


	@Override
	protected void onStart() {
		super.onStart();

		ImageViewDownloadable videoThumbnail = (ImageViewDownloadable)findViewById(R.id.video_thumbnail);
		Button audio_play_button = (Button)findViewById(R.id.audio_play_button);
		FrameLayout video_thumbnail_wrap = (FrameLayout)findViewById(R.id.video_thumbnail_wrap);
		ImageView video_play_button=(ImageView)findViewById(R.id.ic_play_video);
		// hide the video area when no video is available
		if (video != null) {
			video_thumbnail_wrap.setVisibility(View.VISIBLE);
			// The thumbnail is built from the local copy of the video: the file name from the URL
			// is joined to the local video directory.
			String videoPath = localVideoDirPath;
			
			videoPath = videoPath + File.separator + DataUtil.getFileNameFromUrl(DataUtil.getFileNameFromUrl(video));
			
			Bitmap bitmap = DataUtil.createVideoThumbNail(videoPath, this);
			videoThumbnail.setBackgroundDrawable(new BitmapDrawable(bitmap));
			videoThumbnail.setVisibility(View.VISIBLE);
			video_play_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Playback gets the video value as stored, not the local path built above.
					DataUtil.showVideoDialog(Activity_SubmitWithTwoLabel.this, video);
				}
			});
		} else {
			video_thumbnail_wrap.setVisibility(View.GONE);
		}
		if (audio != null) {
			audio_play_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The audio file is looked up under the local audio directory.
					startAudioPlayer(audio, localAudioDirPath);
				}
			});
			audio_play_button.setVisibility(View.VISIBLE);
		} else {
			audio_play_button.setVisibility(View.GONE);
		}
	}


	/**
	 * First advances the host's pager to the current learn index, trying the demo-course host
	 * before the course-learn host. It then builds the answer JSON and posts it.
	 */
	private void submitThoughtOption(String answerLabel) {		
		
		if (ActivityDemoCourse.getInstance() != null) {
			ActivityDemoCourse.getInstance().changeIndexOfViewPager(FragmentCourseLearnCommon.getLearnIndex());
		} else if (Activity_CourseLearn.getInstance() != null) {
			Activity_CourseLearn.getInstance().changeIndexOfViewPager(FragmentCourseLearnCommon.getLearnIndex());
		}

		String userId = MyApplication.getUserId_2();
			String url = ApiUrls.getSubmitInteractiveExUrl();
			String params = JsonRequestBuilder.buildSwtlAnswerJson(userId, courseName, moduleName, pageNumber, answerLabel, contentId, assessmentLevel);
			SendToServerTaskThoughtOption task = new SendToServerTaskThoughtOption(this);
			// Running on the thread pool keeps this request from queueing behind other AsyncTasks
			// on the default serial executor. The arguments are url then body, the order
			// doInBackground reads them.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url,params);

	}


	/**
	 * Used when a demo course is running: it gives the same feedback as showAnswer but leaves the
	 * attempt counters and the visited flag untouched.
	 */
	private void submitWithoutCallingToServer() {
		if (isAnswerCheckRequired) {
			if (isCorrectAnswer) {
				AlertUtility.showDialog(Activity_SubmitWithTwoLabel.this,getString(R.string.message_correct_answer),null, R.drawable.ic_success,
						new DismissListener() {
							@Override
							public void onDismiss() {
								if(moduleName.equalsIgnoreCase("assessment")) {
									setResultForAssessment(isCorrectAnswer);
								}else {
									showExplanationLayout();
								}
							}
						});
			} else {
				AlertUtility.showDialog(Activity_SubmitWithTwoLabel.this, getString(R.string.message_wrong_answer),null, R.drawable.ic_negative,
						new DismissListener() {
							@Override
							public void onDismiss() {
								if(moduleName.equalsIgnoreCase("assessment")){
									setResultForAssessment(isCorrectAnswer);
								}else {
									showExplanationLayout();
								}
							}
						});
			}
		} else {
			setResult(AppConstants.RESULT_CODE_SWTL_COMMON);
			finish();
			// Called after finish so the slide animation applies to closing this screen.
			overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
		}
	}


	/**
	 * An inner, non-static class, so onPostExecute can call the activity's methods directly; a
	 * progress dialog covers the request.
	 */
	class SendToServerTaskThoughtOption extends AsyncTask<String, String, String> {
		private Context mContext;
		private ProgressDialog mProgressDialog;

		private SendToServerTaskThoughtOption(Context context) {
			mContext = context;
			mProgressDialog = null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
		}

		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			String arg = params[1];

			// Blocks on the background thread; the reply string, possibly null, is handed to
			// onPostExecute on the main thread.
			return UrlRequester.post(mContext, url, arg);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// The reply is handled before the progress dialog is dismissed; both steps share
				// one try block that only logs failures.
				setSubmitThoughtOption(result);	
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	private void setSubmitThoughtOption(String result) {
		// While a demo course instance exists, the server reply is ignored. Outside demo mode, a
		// null reply leads to no feedback at all.
		if (ActivityDemoCourse.getInstance() != null) {
			submitWithoutCallingToServer();
		} else {
			if (result != null) {
				ObjectMapper mapper = new ObjectMapper();
				try {
					// Jackson maps the reply onto Submit_Survey. Any RESULT other than "SUCCESS"
					// shows a toast, and parse errors are only logged.
					Submit_Survey smt_survey =mapper.readValue(result, Submit_Survey.class);
					String status=smt_survey.getRESULT();
					if (!status.equals("SUCCESS")) {
						Toast.makeText(Activity_SubmitWithTwoLabel.this, "Thought Option Failed", Toast.LENGTH_SHORT).show();	
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// In finally so feedback follows any non-null reply, whether or not it parsed.
					showAnswer();
				}
			}
		}
	}

	/**
	 * Counts one more attempt for assessment or pre-assessment modules; for example, a stored
	 * count of 4 becomes 5. It then marks this page visited before giving feedback.
	 */
	private void showAnswer() {
		if (moduleName.equalsIgnoreCase("assessment")) {
			int attemptedAssessment = huddlePreferenceManager.getPreferencesInteger("preference_assessment_question_count");
			attemptedAssessment++;
			huddlePreferenceManager.savePreferences("preference_assessment_question_count", attemptedAssessment);
		}

		if (moduleName.equalsIgnoreCase("PREASSESSMENT")){
			int attemptedPreAssessment = huddlePreferenceManager.getPreferencesInteger("preference_pre_assessment_question_count");
			attemptedPreAssessment++;
			huddlePreferenceManager.savePreferences("preference_pre_assessment_question_count", attemptedPreAssessment);
		}
		DataUtil.setCourseLearnInteractiveExerciseVisited(this,courseName, moduleName, pageNumber, contentType, true);
		// With a check, dialog dismissal sends assessment straight to its result and other modules
		// to the explanation step. Without a check, the screen finishes with the common code.
		if (isAnswerCheckRequired) {
			if (isCorrectAnswer) {
				AlertUtility.showDialog(Activity_SubmitWithTwoLabel.this,getString(R.string.message_correct_answer),null, R.drawable.ic_success,
						new DismissListener() {
							@Override
							public void onDismiss() {
								if(moduleName.equalsIgnoreCase("assessment")) {
									setResultForAssessment(isCorrectAnswer);
								}else {
									showExplanationLayout();
								}
							}
						});
			} else {
				AlertUtility.showDialog(Activity_SubmitWithTwoLabel.this, getString(R.string.message_wrong_answer),null, R.drawable.ic_negative,
						new DismissListener() {
							@Override
							public void onDismiss() {
								if(moduleName.equalsIgnoreCase("assessment")){
									setResultForAssessment(isCorrectAnswer);
								}else {
									showExplanationLayout();
								}
							}
						});
			}
		} else {
			setResult(AppConstants.RESULT_CODE_SWTL_COMMON);
			finish();
			overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
		}
	}

	/**
	 * With no explanation (null, empty or the text "null"), it finishes through goHome. Otherwise
	 * the panel replaces the answer row and the user leaves through the home button.
	 */
	private void showExplanationLayout() {

		try {
			if (conflictStrategy.getExplanation() == null 
					|| conflictStrategy.getExplanation().isEmpty()
					|| conflictStrategy.getExplanation().equals("null")
					|| conflictStrategy.getExplanation().equals("")) {
				goHome(isAnswerCheckRequired, isCorrectAnswer);
			}else {
				llExplanation.setVisibility(View.VISIBLE);
				llAgreeDisagree.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	/**
	 * The parameters shadow the fields of the same names; every caller passes those fields.
	 */
	private void goHome(boolean isAnswerCheckRequired, boolean isCorrectAnswer) {
		if(isAnswerCheckRequired) {
			setResultForAssessment(isCorrectAnswer);
		} else {
			setResult(AppConstants.RESULT_CODE_SWTL_COMMON);
			finish();
			overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
		}
	}


	/**
	 * Maps the module and the answer to a result code. For example, an assessment answered wrongly
	 * gives RESULT_CODE_ASSESSMENT_FAILURE, and modules other than the two assessments get
	 * RESULT_CODE_SWTL_COMMON.
	 */
	private void setResultForAssessment(boolean isCorrectAnswer) {
		if(moduleName.equalsIgnoreCase("assessment")){
			setResult(isCorrectAnswer ? AppConstants.RESULT_CODE_ASSESSMENT_SUCCESS : AppConstants.RESULT_CODE_ASSESSMENT_FAILURE);
		} else if (moduleName.equalsIgnoreCase("PREASSESSMENT")){
			setResult(isCorrectAnswer ? AppConstants.RESULT_CODE_PRE_ASSESSMENT_SUCCESS : AppConstants.RESULT_CODE_PRE_ASSESSMENT_FAILURE);
		} else {
			setResult(AppConstants.RESULT_CODE_SWTL_COMMON);
		}
		finish();
		overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// A current course activity, if one is set, is closed and no new screen is started.
		// Otherwise the back-arrow visibility, which is set only when a level was passed in, picks
		// ActivityLearn (closing the course-learn instance first) or ActivityHome.
		if (Activity_CourseLearn.currentCourse != null) {
			Activity_CourseLearn.currentCourse.finish();
		}else{
			if (ivBack.getVisibility() == View.VISIBLE) {
				if (Activity_CourseLearn.getInstance()!=null) {
					Activity_CourseLearn.getInstance().finish();
				}
				Intent goToActivityHome = new Intent(getApplicationContext(),ActivityLearn.class);
				// CLEAR_TOP reuses an existing instance of the target and removes the activities
				// above it.
				goToActivityHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(goToActivityHome);
			}else{
				Intent goToActivityHome = new Intent(getApplicationContext(),ActivityHome.class);
				goToActivityHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(goToActivityHome);
			}
		}
	
	}
}
