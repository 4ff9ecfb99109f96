/*
 * Builds one screen from a group of ConflictStrategy entries, picked by index from DataUtil: each
 * entry gives a question and answer text row, and the last entry's file may add a video, audio,
 * image or numbered layout block. Taps on the container reveal hidden leaf views one at a time,
 * depth first. Once nothing is hidden, the host (which must implement UpdateMenu, checked in
 * onAttach) is asked to move its pager, or on the last group the completion dialog opens.
 * Dismissing that dialog writes progress to the "contentLearningDone", "MyPrefs" and "LearnFlag"
 * preferences and, for a new lesson, runs SyncTask and then PostTask, whose server reply routes
 * the user onward. onCreateView also flags pending rate-me and self-evaluation steps, which
 * onStart then turns into pager moves or activity launches.
 */
package com.pelvabex.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.activity.ActivityConflictStrategies;
import com.pelvabex.activity.ActivityFeedBack;
import com.pelvabex.activity.ActivityHome;
import com.pelvabex.activity.ActivityLearn;
import com.pelvabex.activity.ActivityRateMe;
import com.pelvabex.activity.ActivityResult;
import com.pelvabex.activity.ActivitySelfEvaluation;
import com.pelvabex.activity.ActivityVideoPlayer;
import com.pelvabex.activity.BaseActivity;
import com.pelvabex.activity.ImageViewDownloadable;
import com.pelvabex.activity.MyApplication;
import com.pelvabex.model.ConflictStrategy;
import com.pelvabex.model.updateModule;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.CommonDataUtil;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.ReusableComponents;
import com.pelvabex.util.UrlRequester;
import com.leuwint.seek.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Shares state with its host through the static pager and flags of ActivityConflictStrategies and
 * ActivityFeedBack. The string stored under "activity" in the "activity" preferences ("CS" or
 * "FB") decides which host is assumed.
 */
public class FragmentCSCommon extends BaseAppFragment {

	private final List<ImageView> fadeInImages = null;
	/**
	 * Filled by bindCollectionImages with the eight cs2 image views in id order; collectionHandler
	 * walks it with indexes 0 to 7.
	 */
	private List<ImageView> collectionImages = null;
	/**
	 * Set in onAttach; receives setOnViewPager after a finished page and setOnUpdatedMenu after
	 * the in-handler completion dialog closes.
	 */
	private UpdateMenu updateMenu;
	public Integer iterTmp = 0;
	private LinearLayout contentContainer;
	/**
	 * All of these are inflated with no parent in onCreateView; only the block chosen after the
	 * strategy loop is added to contentContainer.
	 */
	private LinearLayout videoLayout, audioLayout;
	private RelativeLayout imageLayout, collectionLayout, cs1Layout, cs2Layout,
			cs3Layout;
	private Button videoPlayButton, audioPlayButton;
	private int layoutType;
	/**
	 * Reset at the top of each strategy iteration in onCreateView, so after the loop they describe
	 * only the last entry, and at most one is true because each switch case sets a single flag.
	 */
	private boolean videoPresent = false, imagePresent = false,
			layoutPresent = false, cs3Present = false, audioPresent = false,
			collectionPresent = false;

	private ImageViewDownloadable imageShowView;
	/**
	 * Step list for the handlers: for each entry its question view, then its answer view when the
	 * raw answer is non-empty; stepCounter indexes into it.
	 */
	private List<TextView> textViews;
	private String videoFile, imageFile, audioFile;
	/**
	 * Overwritten for every entry, so after onCreateView it holds the last entry's content type.
	 */
	private int contentType;
	/**
	 * Index of the strategy group shown, clamped in onCreateView to the last existing group.
	 */
	private int conflictIndex;
	/**
	 * Read from the "navigateToActivityHomeUponFinish" argument; decides whether finishing a
	 * lesson opens ActivityHome.
	 */
	private boolean navigateHomeOnFinish = false;

	private int fadeInIndex = 0;
	private int questionIndex = 0;
	Handler fadeInHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ImageView view = fadeInImages.get(fadeInIndex);
			Animation lvAnim = AnimationUtils.loadAnimation(getActivity(),
					R.anim.fade_in);
			view.setAnimation(lvAnim);
			view.setVisibility(View.VISIBLE);
			fadeInIndex++;
		}
	};
	private int collectionIndex = 0;
	/**
	 * Number of steps revealed so far; both handlers compare it with the message's what value to
	 * choose between revealing text and the threshold actions.
	 */
	private int stepCounter = 0;
	/**
	 * Whether the lesson completed dialog has already been shown
	 */
	private boolean dialogShown = false;
	private int collectionStepCount = 0;
	/**
	 * Each message fades in the next cs2 image; the index guard stops at 7, keeping get() within
	 * the eight-image list that bindCollectionImages builds.
	 */
	Handler collectionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (collectionIndex <= 7) {
				ImageView view = collectionImages.get(collectionIndex);
				Animation lvAnim = AnimationUtils.loadAnimation(getActivity(),
						R.anim.fade_in);
				view.setAnimation(lvAnim);
				view.setVisibility(View.VISIBLE);
				collectionIndex++;
			}
		}
	};
	/**
	 * Chosen by sendStepMessage when a media flag is set. Below the threshold it fades in
	 * textViews[stepCounter] and advances the counter; at or above it, it runs the pager, dialog
	 * and media branches. With what = 1: stepCounter 0 reveals textViews[0] and becomes 1, and the
	 * next message takes the threshold branch.
	 */
	private final Handler stepHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (stepCounter >= msg.what) {
				if (contentType == 3) {
					if (questionIndex == 5) {
						questionIndex++;
					}
					if (collectionIndex == 8) {
						collectionIndex++;
					} else if (collectionIndex <= 8) {
						if (contentType == 6) {
							collectionStepCount++;
						}
					}
				} else if (contentType == 0) {
					// The host is identified by the "activity" preference; a value other than "CS"
					// or "FB" leaves the pager and lessonIndex unchanged.
					SharedPreferences pref = getActivity().getSharedPreferences(
							"activity", 0); // 0 - for private mode
					String activity_name = pref.getString("activity", "nothing");
					if (activity_name.equals("CS")) {
						ActivityConflictStrategies activity = (ActivityConflictStrategies) getActivity();
						// Skips two pages, then takes lessonIndex as the new page plus one: from
						// page 3 the pager goes to 5 and lessonIndex becomes 6.
						ActivityConflictStrategies.mViewPager.setCurrentItem(ActivityConflictStrategies.mViewPager
								.getCurrentItem() + 2);
						lessonIndex = ActivityConflictStrategies.mViewPager.getCurrentItem() + 1;
					} else if (activity_name.equals("FB")) {
						ActivityFeedBack activity = (ActivityFeedBack) getActivity();
						ActivityFeedBack.mViewPager.setCurrentItem(ActivityFeedBack.mViewPager
								.getCurrentItem() + 2);
						lessonIndex = ActivityFeedBack.mViewPager.getCurrentItem() + 1;
					}

					// The completion dialog appears here only when lessonIndex equals the global
					// lesson total.
					if (lessonIndex == ReusableComponents.getInstance().gTotalLessons) {
						final Dialog dialog = new Dialog(getActivity());
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						LayoutInflater li = getActivity().getLayoutInflater();
						final View view = li.inflate(
								R.layout.wrong_answer_layout, null);
						dialog.setContentView(view);

						dialog.getWindow().setBackgroundDrawable(
								new ColorDrawable(android.graphics.Color.TRANSPARENT));
						TextView wrongTv1 = (TextView) view
								.findViewById(R.id.wrong_tv1);
						ImageView ic_toast = (ImageView) view
								.findViewById(R.id.ic_toast);
						wrongTv1.setText(ReusableComponents.getInstance().gLessonName
								+ "  Completed ");
						ic_toast.setImageResource(R.drawable.ic_success);
						TextView wrongTv2 = (TextView) view
								.findViewById(R.id.wrong_tv2);
						wrongTv2.setVisibility(View.GONE);
						// The listener below is still attached when the dialog is skipped, but a
						// dialog that is never shown never fires it.
						if (!dialogShown) {
							dialog.show();
							dialogShown = true;
						}
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								// Resets the step counters so the screen can be stepped again,
								// then tells the host to refresh its menu.
								stepCounter = 0;
								questionIndex = 0;
								collectionIndex = 0;
								updateMenu.setOnUpdatedMenu();
							}
						});

					}
				}
				// The media branches run only when stepCounter is exactly 2. The video and audio
				// branches leave the counter at 2, so every later message repeats them; the cs3,
				// image and collection branches step past 2 and run once.
				if (videoPresent) {
					if (stepCounter == 2) {
						imageLayout.setVisibility(View.INVISIBLE);
						cs1Layout.setVisibility(View.INVISIBLE);
						cs2Layout.setVisibility(View.INVISIBLE);
						cs3Layout.setVisibility(View.INVISIBLE);
						collectionLayout.setVisibility(View.INVISIBLE);
						audioLayout.setVisibility(View.INVISIBLE);
						videoPlayButton.setVisibility(View.VISIBLE);
					}
				}
				if (audioPresent) {
					if (stepCounter == 2) {
						videoLayout.setVisibility(View.INVISIBLE);
						imageLayout.setVisibility(View.INVISIBLE);
						cs1Layout.setVisibility(View.INVISIBLE);
						cs2Layout.setVisibility(View.INVISIBLE);
						cs3Layout.setVisibility(View.INVISIBLE);
						collectionLayout.setVisibility(View.INVISIBLE);
						audioPlayButton.setVisibility(View.VISIBLE);
					}
				}
				if (cs3Present) {
					if (stepCounter == 2) {
						videoLayout.setVisibility(View.INVISIBLE);
						cs1Layout.setVisibility(View.INVISIBLE);
						cs2Layout.setVisibility(View.INVISIBLE);
						imageLayout.setVisibility(View.INVISIBLE);
						collectionLayout.setVisibility(View.INVISIBLE);
						audioLayout.setVisibility(View.INVISIBLE);
						cs3Layout.setVisibility(View.VISIBLE);
						stepCounter++;
					}
				}
				if (imagePresent) {
					if (stepCounter == 2) {
						videoLayout.setVisibility(View.INVISIBLE);
						cs1Layout.setVisibility(View.INVISIBLE);
						cs2Layout.setVisibility(View.INVISIBLE);
						cs3Layout.setVisibility(View.INVISIBLE);
						collectionLayout.setVisibility(View.INVISIBLE);
						audioLayout.setVisibility(View.INVISIBLE);
						stepCounter++;
					}
				}

				if (collectionPresent) {
					if (stepCounter == 2) {
						videoLayout.setVisibility(View.INVISIBLE);
						cs1Layout.setVisibility(View.INVISIBLE);
						cs2Layout.setVisibility(View.INVISIBLE);
						cs3Layout.setVisibility(View.INVISIBLE);
						imageLayout.setVisibility(View.INVISIBLE);
						audioLayout.setVisibility(View.INVISIBLE);
						collectionLayout.setVisibility(View.VISIBLE);
						stepCounter++;
					}
				}

			} else {
				// Precondition: stepCounter must be below textViews.size(), or get() throws
				// IndexOutOfBoundsException.
				if (!(textViews.size() <= 0)) {
					TextView view = textViews.get(stepCounter);
					Animation lvAnim = AnimationUtils.loadAnimation(
							getActivity(), R.anim.fade_in);
					view.setAnimation(lvAnim);
					view.setVisibility(View.VISIBLE);

					if (videoPresent) {
						if (ActivityVideoPlayer.isDisplayed) {

						}
					}
				}

				// Advances even when there is no text, so the threshold is still reached for
				// screens without text rows.
				stepCounter++;
			}
		}
	};
	/**
	 * Reveals the next text step when the strategies carry no media content
	 */
	private final Handler completionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Threshold branch: for a "CS" host it skips two pages and sets lessonIndex to the new
			// page plus two (page 3 goes to 5, lessonIndex 7), one more than stepHandler computes.
			// It returns without advancing stepCounter.
			if (stepCounter >= msg.what) {
				if ((contentType == 0)) {

					SharedPreferences pref = getActivity().getSharedPreferences(
							"activity", 0); // 0 - for private mode
					String activity_name = pref.getString("activity", "nothing");
					if (activity_name.equals("CS")) {
						ActivityConflictStrategies activity = (ActivityConflictStrategies) getActivity();
						ActivityConflictStrategies.mViewPager.setCurrentItem(ActivityConflictStrategies.mViewPager
								.getCurrentItem() + 2);
						lessonIndex = ActivityConflictStrategies.mViewPager.getCurrentItem() + 2;
					}
					// Same completion dialog as in stepHandler, shown at most once per fragment
					// because of dialogShown.
					if (lessonIndex == ReusableComponents.getInstance().gTotalLessons) {
						final Dialog dialog = new Dialog(getActivity());
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						LayoutInflater li = getActivity().getLayoutInflater();
						final View view = li.inflate(
								R.layout.wrong_answer_layout, null);
						dialog.setContentView(view);

						dialog.getWindow().setBackgroundDrawable(
								new ColorDrawable(android.graphics.Color.TRANSPARENT));
						TextView wrongTv1 = (TextView) view
								.findViewById(R.id.wrong_tv1);
						ImageView ic_toast = (ImageView) view
								.findViewById(R.id.ic_toast);
						wrongTv1.setText(ReusableComponents.getInstance().gLessonName
								+ "  Completed ");
						ic_toast.setImageResource(R.drawable.ic_success);
						TextView wrongTv2 = (TextView) view
								.findViewById(R.id.wrong_tv2);
						wrongTv2.setVisibility(View.GONE);
						if (!dialogShown) {
							dialog.show();
							dialogShown = true;
						}
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								stepCounter = 0;
								questionIndex = 0;
								collectionIndex = 0;
								updateMenu.setOnUpdatedMenu();
							}
						});

					}
				}
				return;
			}
			if (!(textViews.size() <= 0)) {
				TextView view = textViews.get(stepCounter);
				Animation lvAnim = AnimationUtils.loadAnimation(getActivity(),
						R.anim.fade_in);

				// A step whose text equals the rate-me string or "Activity_SelfEvaluation" opens
				// that activity instead of fading in, so the placeholder text is never shown as a
				// step.
				if (view.getText().toString().equals(getString(R.string.activity_rateme))) {
					Intent inlearn = new Intent(getActivity(),
							ActivityRateMe.class);
					startActivity(inlearn);
				}

				else if (view.getText().equals("Activity_SelfEvaluation")) {
					Intent inlearn = new Intent(getActivity(),
							ActivitySelfEvaluation.class);
					startActivity(inlearn);
				}

				else {
					view.setAnimation(lvAnim);
					view.setVisibility(View.VISIBLE);
				}
				if (videoPresent) {
					if (ActivityVideoPlayer.isDisplayed) {
					}
				}

			}

			// Counts the step whether it was revealed or replaced by an activity launch.
			stepCounter++;
		}
	};

	/**
	 * Formatted as dd/MM/yy HH:mm:ss when the completion dialog closes; onStart writes it to
	 * "LearnDateOne" only once it is non-null.
	 */
	private String learnDateText;
	private SimpleDateFormat df;
	private Date date;
	/**
	 * Parsed from the global lesson name in three different ways: the digits from index 2 on
	 * dismiss, the trailing digits in the rate-me path, and the single character at index 2 in the
	 * self-evaluation path.
	 */
	private int lessonNumber;
	private String courseName;
	private int lessonIndex;
	/**
	 * Set during onCreateView when a rate-me or self-evaluation answer is still due; onStart
	 * checks rate-me first and acts on only one of the two.
	 */
	private boolean rateMePending;
	private boolean selfEvaluationPending;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Every block is inflated before the arguments are read, so the null checks in the switch
		// below find them already set.
		videoLayout = (LinearLayout) inflater.inflate(R.layout.video_view, null);
		audioLayout = (LinearLayout) inflater.inflate(R.layout.audio_view, null);
		imageLayout = (RelativeLayout) inflater.inflate(R.layout.image_view,
				null);
		collectionLayout = (RelativeLayout) inflater.inflate(
				R.layout.collection_view, null);
		cs1Layout = (RelativeLayout) inflater.inflate(
				R.layout.fragment_cs1_layout, null);
		cs2Layout = (RelativeLayout) inflater.inflate(
				R.layout.fragment_cs2_layout, null);
		cs3Layout = (RelativeLayout) inflater.inflate(
				R.layout.fragment_cs3_layout, null);

		// Arguments must be supplied; getArguments() returning null throws here.
		Bundle args1 = getArguments();
		navigateHomeOnFinish = args1.getBoolean(
				"navigateToActivityHomeUponFinish", navigateHomeOnFinish);

		SharedPreferences pref1 = getActivity().getSharedPreferences("activity", 0); // 0
																				// -
																				// for
																				// private
																				// mode
		String activity_name1 = pref1.getString("activity", "nothing");
		List<List<ConflictStrategy>> conflictStrategyList = DataUtil
				.getCurrrentInteractionConflict();
		// A "CS" host passes "conflict_index", any other host "feedback_index". Math.min clamps
		// it: with 3 groups, an index of 5 becomes 2. An empty list gives -1, and get() then
		// throws.
		if(activity_name1.equals("CS")){
			conflictIndex = Math.min(getArguments().getInt("conflict_index"),
					conflictStrategyList.size() - 1);
		}
		else{
			conflictIndex = Math.min(getArguments().getInt("feedback_index"),
					conflictStrategyList.size() - 1);
			
		}
		List<ConflictStrategy> conflictStrategiesList = conflictStrategyList.get(conflictIndex);

		View view = inflater.inflate(R.layout.fragment_cs_common, null);

		textViews = new ArrayList<TextView>();
		contentContainer = (LinearLayout) view
				.findViewById(R.id.layout_fragment_cs_common);
		// Clears the audio flag so the audio gate in the container click needs a fresh listen on
		// this screen.
		DataUtil.setHasUserListenedAudio(false);

		for (ConflictStrategy conflictStrategy : conflictStrategiesList) {
			LinearLayout strategy = (LinearLayout) inflater.inflate(
					R.layout.cs_item_layout, null);
			TextView question = (TextView) strategy
					.findViewById(R.id.textview_cs_item_layout_question);
			TextView answer = (TextView) strategy
					.findViewById(R.id.textview_cs_item_layout_answer);
			Typeface type = Typeface.createFromAsset(getActivity().getAssets(),
					"helvetica-neue-medium.ttf");
			question.setTypeface(type);
			answer.setTypeface(type);
			String questionText = conflictStrategy.getQuestion().trim();
			// A blank question is removed from the row but still added to textViews below, so it
			// still takes a step index.
			if (questionText.length() == 0) {
				strategy.removeView(question);
			} else {
				question.setText(questionText);
			}

			String answerText = conflictStrategy.getAnswer().trim();
			if (answerText.length() == 0) {
				strategy.removeView(answer);
			} else {
				// "rate" in "MyPrefs" defaults to "no"; while it is "no", a "Activity_RateMe"
				// answer keeps the layout's text and marks the rate-me step as pending.
				SharedPreferences spRate = getActivity().getSharedPreferences(
						"MyPrefs", 0); // 0 - for private mode
				String rateValue = spRate.getString("rate", "no");
				// The rate-me step is deferred until the user has rated
				if (rateValue.equals("no")
						&& conflictStrategy.getAnswer().equals("Activity_RateMe")) {
					rateMePending = true;
				} else {
					answer.setText(answerText);
				}
			}

			SharedPreferences spYTrue = getActivity().getSharedPreferences(
					"MyPrefs", 0); // 0 - for private mode
			boolean learnYESTrue = spYTrue.getBoolean("EvaluationDone",
					false);
			String rateStatus = spYTrue.getString("rate", "no");
			int positionConflict = spYTrue.getInt("positionConflict", 0);
			int contentLearningDone = getActivity()
					.getSharedPreferences("contentLearningDone", 0)
					.getInt("contentLearningDone", 0);
			// Evaluation window: entered when positionConflict is 7 or contentLearningDone is at
			// most 8, so a fresh install with 0 completed lessons always enters it.
			if (positionConflict == 7 || contentLearningDone <= 8) {
				if (answerText.equalsIgnoreCase(getActivity().getString(
						R.string.activity_evaluation))) {
					// An answer matching the evaluation string, with the evaluation not yet done,
					// defers to ActivitySelfEvaluation in onStart.
					if (!learnYESTrue) {
						selfEvaluationPending = true;
					}
				}

				if (learnYESTrue) {
					// Once the evaluation is done, the "Activity_SelfEvaluation" placeholder is
					// replaced by the stored predominant style (empty when none is stored).
					if (conflictStrategy.getAnswer().equalsIgnoreCase(
							"Activity_SelfEvaluation")) {
						SharedPreferences pref = getActivity()
								.getSharedPreferences("MyPrefs", 0);

						String predominantStyle = pref.getString(
								"predominantStyle", "");
						answer.setText("My predominant style is  "
								+ predominantStyle);

					}
				}
			}
			// Rate window: positionConflict 8 or at least 9 completed lessons; with rate "yes",
			// the rate-me placeholder gets the fixed 15-day notice.
			if (positionConflict == 8 || contentLearningDone >= 9) {
				if (rateStatus.equals("yes")) {
					if (conflictStrategy.getAnswer().equals(
							"Activity_RateMe")) {

						answer.setText("The feedback will be available in 15 days.");
					}
				}
			}

			contentType = conflictStrategy.getContent_type();

			question.setVisibility(View.INVISIBLE);
			answer.setVisibility(View.INVISIBLE);
			textViews.add(question);
			// Tests the untrimmed answer, so a whitespace-only answer, though removed from the
			// row, still gets a step slot.
			if (!conflictStrategy.getAnswer().contentEquals("")) {
				textViews.add(answer);
			}
			// Sends one step message with what = 1 for content types 1 to 6. The flags are only
			// reset further down, so sendStepMessage sees the previous entry's flags: for the
			// first entry all are false and completionHandler is chosen.
			if (contentType == 1 || contentType == 2 || contentType == 3
					|| contentType == 4 || contentType == 5 || contentType == 6) {
				sendStepMessage(1);
			}

			contentContainer.addView(strategy);

			videoPresent = false;
			imagePresent = false;
			layoutPresent = false;
			cs3Present = false;
			audioPresent = false;
			collectionPresent = false;
			// An entry without a file leaves every flag false, so only a file on the last entry
			// adds a media block.
			if (conflictStrategy.getFile() != null) {

				switch (conflictStrategy.getContent_type()) {
				case 1:
					videoPresent = true;
					if (videoLayout == null) {
						videoLayout = (LinearLayout) inflater.inflate(
								R.layout.video_view, null);
					}
					ImageView videoImage = (ImageView) videoLayout
							.findViewById(R.id.ic_play_video);
					videoPlayButton = (Button) videoLayout
							.findViewById(R.id.video_play_button);
					videoFile = conflictStrategy.getFile();
					break;
				case 2:
					imagePresent = true;
					if (imageLayout == null) {
						imageLayout = (RelativeLayout) inflater.inflate(
								R.layout.image_view, null);
					}
					imageShowView = (ImageViewDownloadable) imageLayout
							.findViewById(R.id.imageShow);
					imageFile = conflictStrategy.getFile();
					break;

				// Here the file field holds a layout number; 5 selects cs1 and any other number
				// cs2. Non-numeric text throws NumberFormatException.
				case 3:
					layoutPresent = true;
					this.layoutType = Integer.parseInt(conflictStrategy
							.getFile());
					break;
				case 4:
					// Re-inflates cs3Layout, replacing the instance made at the top of the method.
					cs3Present = true;
					cs3Layout = (RelativeLayout) inflater.inflate(
							R.layout.fragment_cs3_layout, null);
					cs3Layout.setVisibility(View.INVISIBLE);
					break;
				case 5:
					audioPresent = true;

					audioFile = conflictStrategy.getFile();

					break;
				case 6:
					collectionPresent = true;

					conflictStrategy.getFile();
					break;
				}

			}
		}
		// Visibility follows the final flags; cs1 and cs2 show only for layout numbers 5 and 8
		// respectively.
		videoLayout.setVisibility(videoPresent ? View.VISIBLE : View.INVISIBLE);
		imageLayout.setVisibility(imagePresent ? View.VISIBLE : View.INVISIBLE);
		cs1Layout.setVisibility(layoutPresent && (this.layoutType == 5) ? View.VISIBLE
				: View.INVISIBLE);
		cs2Layout.setVisibility(layoutPresent && (this.layoutType == 8) ? View.VISIBLE
				: View.INVISIBLE);
		cs3Layout.setVisibility(cs3Present ? View.VISIBLE : View.INVISIBLE);
		collectionLayout.setVisibility(View.INVISIBLE);
		audioLayout.setVisibility(View.INVISIBLE);
		// The thumbnail and play button start hidden; stepHandler shows the play button at step 2.
		// The thumbnail click marks the video as watched, which unlocks the video gate in the
		// container click.
		if (videoPresent) {

			videoPlayButton = (Button) videoLayout
					.findViewById(R.id.video_play_button);
			ImageView videoImage = (ImageView) videoLayout
					.findViewById(R.id.ic_play_video);
			videoImage.setVisibility(View.INVISIBLE);
			videoPlayButton.setVisibility(View.INVISIBLE);
			videoImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View layout) {
					DataUtil.setHasUserWatchedTheVideo(true);
					// The remote path is the fixed base plus the entry's file name;
					// openVideoPlayer also gets the local video directory.
					String videoPath = "https://content.example/videos/"
							+ videoFile;
					openVideoPlayer(videoPath, BaseActivity.localVideoDirPath);
				}
			});
			contentContainer.addView(videoLayout);
		}
		// Since at most one flag is true, only one block is added after the text rows; audio
		// checks the audio gate in the same way that video checks the video gate.
		if (audioPresent) {
			audioLayout.setVisibility(View.VISIBLE);
			audioPlayButton = (Button) audioLayout
					.findViewById(R.id.audio_play_button);
			audioPlayButton.setVisibility(View.INVISIBLE);
			audioPlayButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View layout) {
					DataUtil.setHasUserListenedAudio(true);

					String audioPath = "https://content.example/videos/"
							+ audioFile;
					openAudioPlayer(audioPath, BaseActivity.localAudioRecordDirPath);
				}
			});
			contentContainer.addView(audioLayout);
		} else if (imagePresent) {
			imageShowView.setVisibility(View.INVISIBLE);
			// The image stays hidden while DataUtil loads the file into the downloadable view.
			DataUtil.setImageForCourseLearnInteractions(getActivity(),
					imageShowView, imageFile);
			contentContainer.addView(imageLayout);
		} else if (layoutPresent) {

			if (this.layoutType == 5) {
				// The touch listeners return false, so touches on a block still reach the
				// container's click listener.
				cs1Layout.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return false;
					}
				});
				contentContainer.addView(cs1Layout);
			} else {
				// Every layout number other than 5 binds the eight cs2 images and resets
				// collectionIndex.
				bindCollectionImages(cs2Layout);
				cs2Layout.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return false;
					}
				});
				contentContainer.addView(cs2Layout);
			}

		} else if (cs3Present) {
			cs3Layout.setVisibility(View.INVISIBLE);
			cs3Layout.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			contentContainer.addView(cs3Layout);
		}

		// The first step, normally the first question, is visible from the start.
		if (!(textViews.size() <= 0)) {
			TextView initialTextView = textViews.get(0);
			initialTextView.setVisibility(View.VISIBLE);
		}

		setupContainerClick();

		return contentContainer;
	}

	/**
	 * Makes every descendant visible at once, without animation; onResume uses it for a page
	 * already marked as seen.
	 */
	private void revealChildren() {
		int i, count;
		for (i = 0, count = contentContainer.getChildCount(); i < count; i++) {
			View child = contentContainer.getChildAt(i);
			if (child instanceof ViewGroup) {
				child.setVisibility(View.VISIBLE);
				revealAllChildren(child);
			} else {
				if (child.getVisibility() != View.VISIBLE)
					child.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * Handles each tap on the container: reveal the next hidden leaf, or, once none is left,
	 * finish or advance the page.
	 */
	private void setupContainerClick() {
		contentContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each tap reveals the next hidden, non-empty view
				for (int i = 0, count = contentContainer.getChildCount(); i < count; i++) {

					View child = contentContainer.getChildAt(i);
					// A group is made visible before its children are searched; if it holds
					// nothing hidden, the walk moves on to the next child.
					if (child instanceof ViewGroup) {
						child.setVisibility(View.VISIBLE);
						if (revealFirstAnswer(child)) {
							return;
						}
					} else {
						if (child.getVisibility() != View.VISIBLE) {
							child.startAnimation(AnimationUtils.loadAnimation(
									getActivity(), R.anim.fade_in));
							child.setVisibility(View.VISIBLE);
							if (child instanceof TextView) {
								TextView childText = (TextView) child;
								// A blank text leaf is shown but does not use up the tap, so the
								// walk continues to the next hidden view.
								if (childText.getText().toString().trim()
										.length() == 0) {
									childText.setVisibility(View.VISIBLE);
									continue;
								}
							}

							return;
						}
					}
				}

				// Reached only when no hidden, non-empty leaf remains.
				if (isLastLesson()) {
					showLessonCompletedDialog();
				} else {
					// An unwatched video or unheard audio blocks leaving the page with a toast;
					// the flags are set by the play click listeners.
					if (videoPresent) {
						if (!DataUtil.hasUserWatchedTheVideo()) {
							Toast.makeText(getActivity(),
									R.string.please_watch_the_video,
									Toast.LENGTH_SHORT).show();
							return;
						}
					} else if (audioPresent) {
						if (!DataUtil.hasUserListenedAudio()) {
							Toast.makeText(getActivity(),
									R.string.please_listen_audio,
									Toast.LENGTH_SHORT).show();
							return;
						}
					}
					// Waits 100 ms on a background thread, then, on the UI thread, asks the host
					// to move its pager with this group's index.
					Thread thread = new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Thread.sleep(100);
								getActivity().runOnUiThread(new Runnable() {

									@Override
									public void run() {

										updateMenu.setOnViewPager(conflictIndex);


									}
								});
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					});
					thread.start();

				}
			}
		});
	}

	/**
	 * Depth-first search that fades in the first hidden leaf and returns true. Blank text leaves
	 * are revealed and skipped, and false means every leaf below is already visible.
	 */
	private boolean revealFirstAnswer(View child) {
		ViewGroup childview = (ViewGroup) child;

		for (int j = 0, childcount = childview.getChildCount(); j < childcount; j++) {

			View child2 = childview.getChildAt(j);
			if (child2 instanceof ViewGroup) {
				child2.setVisibility(View.VISIBLE);
				if (revealFirstAnswer(child2)) {
					return true;
				}
			} else {
				if (child2.getVisibility() != View.VISIBLE) {
					child2.startAnimation(AnimationUtils.loadAnimation(
							getActivity(), R.anim.fade_in));
					child2.setVisibility(View.VISIBLE);
					if (child2 instanceof TextView) {
						TextView childText = (TextView) child2;
						if (childText.getText().toString().trim().length() == 0) {
							continue;
						}
					}

					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Recursive, unanimated form of the reveal used by revealChildren.
	 */
	private void revealAllChildren(View child) {
		ViewGroup childview = (ViewGroup) child;
		int j, childcount;
		for (j = 0, childcount = childview.getChildCount(); j < childcount; j++) {
			View child2 = childview.getChildAt(j);
			if (child2 instanceof ViewGroup) {
				child2.setVisibility(View.VISIBLE);
				revealAllChildren(child2);
			} else {
				if (child2.getVisibility() != View.VISIBLE)
					child2.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * The last group is the final index of the interaction list: with 4 groups, only conflictIndex
	 * 3 counts as last.
	 */
	private boolean isLastLesson() {
		return conflictIndex == DataUtil.getCurrrentInteractionConflict()
				.size() - 1;
	}

	/**
	 * Restarts collectionHandler from the first image whenever the list is rebuilt.
	 */
	private void bindCollectionImages(View view) {
		collectionIndex = 0;
		collectionImages = new ArrayList<ImageView>();
		collectionImages
				.add((ImageView) view.findViewById(R.id.imageview_fragment_cs2_img1));
		collectionImages
				.add((ImageView) view.findViewById(R.id.imageview_fragment_cs2_img2));
		collectionImages
				.add((ImageView) view.findViewById(R.id.imageview_fragment_cs2_img3));
		collectionImages
				.add((ImageView) view.findViewById(R.id.imageview_fragment_cs2_img4));
		collectionImages
				.add((ImageView) view.findViewById(R.id.imageview_fragment_cs2_img5));
		collectionImages
				.add((ImageView) view.findViewById(R.id.imageview_fragment_cs2_img6));
		collectionImages
				.add((ImageView) view.findViewById(R.id.imageview_fragment_cs2_img7));
		collectionImages
				.add((ImageView) view.findViewById(R.id.imageview_fragment_cs2_img8));

	}

	/**
	 * A media flag selects stepHandler and no flag selects completionHandler; the message's what
	 * value is the step threshold the handler compares with.
	 */
	private void sendStepMessage(int message) {
		if (videoPresent || imagePresent || layoutPresent || cs3Present
				|| audioPresent || collectionPresent) {
			stepHandler.sendEmptyMessage(message);
		} else {
			completionHandler.sendEmptyMessage(message);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must implement UpdateMenu; any other activity fails here with a message
			// naming it.
			updateMenu = (UpdateMenu) activity;
		} catch (final ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement UpdateMenu");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the screen view, then for a "CS" host reveals everything when seenFragmentChecks
		// marks this index as seen with true.
		MyApplication.getApplication().trackScreenView("CS Common");

		SharedPreferences pref1 = getActivity().getSharedPreferences("activity", 0); // 0
																				// -
																				// for
																				// private
																				// mode
		String activity_name1 = pref1.getString("activity", "nothing");
		if(activity_name1.equals("CS")){
			if (ActivityConflictStrategies.seenFragmentChecks
					.containsKey(conflictIndex)) {
				if (ActivityConflictStrategies.seenFragmentChecks
						.get(conflictIndex)) {
					// Revealing screen
					revealChildren();
				}
			}
		}

	}

	/**
	 * Host callbacks: setOnViewPager gets the finished group's index, and setOnUpdatedMenu follows
	 * the in-handler completion dialog.
	 */
	public interface UpdateMenu {
		public void setOnViewPager(int pos);
		public void setOnUpdatedMenu();
	}

	/**
	 * Shows the lesson completed dialog and records the completion once it
	 * is dismissed
	 */
	private void showLessonCompletedDialog() {
		final Dialog dialog = new Dialog(getActivity());
		// Only the OK image or back can close the dialog, because touches outside are ignored.
		dialog.setCanceledOnTouchOutside(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater li = getActivity().getLayoutInflater();
		final View view = li.inflate(R.layout.wrong_answer_layout, null);
		dialog.setContentView(view);

		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		TextView wrongTv1 = (TextView) view.findViewById(R.id.wrong_tv1);
		ImageView ic_toast = (ImageView) view.findViewById(R.id.ic_toast);
		wrongTv1.setText(ReusableComponents.getInstance().gLessonName + "  Completed ");
		ic_toast.setImageResource(R.drawable.ic_success);
		TextView wrongTv2 = (TextView) view.findViewById(R.id.wrong_tv2);
		wrongTv2.setVisibility(View.GONE);

		View okImg = view.findViewById(R.id.okimgplaywrngans);
		okImg.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				dialog.dismiss();

			}
		});
		// Once dialogShown is set, later calls still build a dialog but never show it, so the
		// dismiss work below runs at most once per fragment.
		if (!dialogShown) {
			dialog.show();
			dialogShown = true;
		}
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// courseName is set here, before advanceLesson, because SyncTask builds its upload
				// JSON from it.
				df = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
				date = new Date();
				learnDateText = df.format(date);
				courseName = "Conflict Strategies";
				SharedPreferences pref = getActivity().getSharedPreferences(
						"contentLearningDone", 0); // 0 - for private mode
				int learnDone = pref.getInt("contentLearningDone", 0);

				// The lesson number is the run of digits starting at index 2 of the lesson name. A
				// name shorter than 3 characters, or a non-digit there, throws.
				String strInput = ReusableComponents.getInstance().gLessonName
						.substring(2).split("\\D", 2)[0];
				lessonNumber = Integer.parseInt(strInput);

				SharedPreferences spCS = getActivity().getSharedPreferences(
						"MyPrefs", 0); // 0 - for private mode
				int index = spCS.getInt("positionConflict", 0);

				// A lesson is new when nothing has been completed or its number is above the
				// completed count: with 3 completed, lesson 4 starts a sync and lesson 2 takes the
				// else branch.
				if (learnDone == 0) {
					ConnectionDetector cd = new ConnectionDetector(
							getActivity());
					advanceLesson();
				}

				else if (lessonNumber > learnDone) {

					ConnectionDetector cd = new ConnectionDetector(
							getActivity());
					advanceLesson();
				} else {

					// For a repeated lesson: if all courses are done, the screen closes and home
					// reloads the courses and the early return skips the writes below; otherwise
					// home opens only when navigateHomeOnFinish is set.
					if (DataUtil.isAllCoursesCompleted(getActivity())) {
						Toast.makeText(
								getActivity(),
								"All Courses are completed. Fetching new Courses...",
								Toast.LENGTH_SHORT).show();
						getActivity().finish();
						BaseActivity.forceUpdateCourseRefresh = true;
						Intent intent = new Intent(getActivity()
								.getApplicationContext(), ActivityHome.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						startActivity(intent);
						return;
					} else if (navigateHomeOnFinish) {
						Intent intent = new Intent(getActivity()
								.getApplicationContext(), ActivityHome.class);
						// Each setFlags call replaces the earlier one, so this intent carries only
						// NEW_TASK and CLEAR_TASK.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
					}

				}

				// Records the lesson name, the completion time and the "LearnFlag" marker, even
				// while the sync started above is still running.
				SharedPreferences pref1 = getActivity()
						.getSharedPreferences("contentLearningDone", 0); // 0 -
																			// for
																			// private
																			// mode
				Editor editor1 = pref1.edit();
				editor1.putString("Lesson", ReusableComponents.getInstance().gLessonName)
						.commit();

				SharedPreferences spLearn = getActivity()
						.getSharedPreferences("LearnFlag", 0);
				SharedPreferences spLearnDate = getActivity()
						.getSharedPreferences("MyPrefs", 0);
				Editor editor = spLearnDate.edit();
				editor.putString("LearnDateOne", learnDateText);
				editor.commit();
				spLearn.edit().putString("FlagValue", "yes").commit();

			}
		});

	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on a background thread after 200 ms. If rate is "yes" the pager moves one page
		// forward; otherwise the rate-me activity is launched.
		if (rateMePending) {
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(200);
					} catch (InterruptedException ie) {
						ie.printStackTrace();
					}
					SharedPreferences spYTrue1 = getActivity()
							.getSharedPreferences("MyPrefs", 0); // 0 - for
																	// private
																	// mode
					String YesTrue1 = spYTrue1.getString("rate", "no");
					SharedPreferences pref = getActivity()
							.getSharedPreferences("activity", 0);
					String activity_name = pref.getString("activity", null);

					if (YesTrue1.equals("yes")) {
						advancePagerOnUiThread();
					} 
					else {
						String rateStatus = spYTrue1.getString("rate", "no");
						boolean isFeedBackCourseCompleted = DataUtil
								.isCourseCompleted(getActivity(),
										"Feedback Skills");
						if (rateStatus.equals("yes")
								&& isFeedBackCourseCompleted) {
							if (activity_name.equals("CS")) {
								advancePagerOnUiThread();
							}
						} else {
							Intent intent = new Intent(getActivity(),
									ActivityRateMe.class);
							startActivity(intent);
						}
					} 

					// For a "CS" host, refreshes lessonNumber from the trailing digits of the name
					// (a name ending in 12 gives 12; no trailing digits leaves it as it was) and
					// stores learnDateText if it is set.
					if (activity_name.equals("CS")) {
						
						int contentLearnedDone = getActivity()
								.getSharedPreferences("contentLearningDone", 0)
								.getInt("contentLearningDone", 0);
						SharedPreferences spC = getActivity()
								.getSharedPreferences("MyPrefs", 0); // 0 -
																		// for
																		// private
																		// mode
						int index1 = spC.getInt("positionConflict", 0);
						String strTitle = ReusableComponents.getInstance().gLessonName;
						// The lesson number is the trailing digits of the lesson name
						Pattern pattern = Pattern.compile("\\d+$");
						Matcher matcher = pattern.matcher(strTitle);
						if (matcher.find()) {
							lessonNumber = Integer.parseInt(matcher.group());
						}

						SharedPreferences spLearnDate = getActivity()
								.getSharedPreferences("MyPrefs", 0);
						Editor editor = spLearnDate.edit();
						if (learnDateText != null) {
							editor.putString("LearnDateOne", learnDateText);
							editor.commit();
						}

					}

				}

			});
			thread.start();
		} else if (selfEvaluationPending) {
			// If the evaluation is already done the pager moves one page forward; otherwise
			// ActivitySelfEvaluation opens.
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(200);
					} catch (InterruptedException ie) {
						ie.printStackTrace();
					}
					SharedPreferences spYTrue = getActivity()
							.getSharedPreferences("MyPrefs", 0); // 0 - for
																	// private
																	// mode
					boolean learnYESTrue = spYTrue.getBoolean("EvaluationDone",
							false);

					if (learnYESTrue) {
						advancePagerOnUiThread();

					} else {
						int contentLearnedDone = getActivity()
								.getSharedPreferences("contentLearningDone", 0)
								.getInt("contentLearningDone", 0);
						SharedPreferences spC = getActivity()
								.getSharedPreferences("MyPrefs", 0); // 0 -
																		// for
																		// private
																		// mode
						int index1 = spC.getInt("positionConflict", 0);
						String strTitle = ReusableComponents.getInstance().gLessonName;
						// Takes only the character at index 2: a 4 there gives 4, and a non-digit
						// throws NumberFormatException on this background thread.
						String strInput = strTitle.substring(2, 3);
						lessonNumber = Integer.parseInt(strInput);
						Intent inlearn = new Intent(getActivity(),
								ActivitySelfEvaluation.class);
						startActivity(inlearn);
					}

				}
			});
			thread.start();
		}

	}

	/**
	 * Moves the static ActivityConflictStrategies pager one page on the UI thread, since callers
	 * run on background threads.
	 */
	private void advancePagerOnUiThread() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ActivityConflictStrategies.mViewPager.setCurrentItem(ActivityConflictStrategies.mViewPager
						.getCurrentItem() + 1);
			}
		});
	}

	private void advanceLesson() {
		// Syncing and submission start only when CommonDataUtil does not report a forwarded date.
		// Otherwise an info dialog appears, and its dismissal closes the screen and restarts
		// ActivityLearn as a fresh task.
		if (!CommonDataUtil.isDateForwarded(getActivity())) {
			SyncTask sTask = new SyncTask(getActivity());
			sTask.execute();
		} else {
			AlertUtility
					.showDialog(
							getActivity(),
							getResources().getString(
									R.string.user_forwarded_date_title),
							getResources().getString(
									R.string.user_forwarded_date),
							R.drawable.ic_info, new DismissListener() {

								@Override
								public void onDismiss() {
									getActivity().finish();

									Intent intent = new Intent(getActivity()
											.getApplicationContext(),
											ActivityLearn.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(intent);

								}

							});
		}
	}

	/**
	 * First stage of lesson submission: syncs local data in the background, then, back on the UI
	 * thread, starts PostTask with the activity-log JSON.
	 */
	class SyncTask extends AsyncTask<String, String, String> {
		private ProgressDialog progressDialog = null;

		final Context context;

		SyncTask(Context context) {

			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// The result is always null, because syncData only calls DataUtil.syncDataToServer.
			return syncData(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleSyncResult(result);

		}

		protected String syncData(String... params) {

			DataUtil.syncDataToServer(context);
			return null;
		}

		protected void handleSyncResult(String result) {
			super.onPostExecute(result);
			try {
				String userId = MyApplication.getUserId_2();
				String url = ApiUrls.getSubmitModuleUrl();
				// The JSON combines the user id, courseName set when the dialog closed, and the
				// current lesson name; a failure while building it is logged, and no post is sent.
				String json = JsonRequestBuilder.buildActivityLogJson(userId,
						courseName, ReusableComponents.getInstance().gLessonName);
				PostTask task = new PostTask(getActivity());
				task.execute(url, json);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Second stage: shows a loading dialog, posts the JSON to the given URL in the background,
	 * then passes the reply to handleUploadResult before closing the dialog.
	 */
	class PostTask extends AsyncTask<String, String, String> {
		private ProgressDialog progressDialog = null;

		final Context context;

		PostTask(Context context) {

			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = ProgressDialog.show(context, "", "Loading...");
		}

		@Override
		protected String doInBackground(String... params) {
			return postRequest(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onPostResult(result);

		}

		protected String postRequest(String... params) {
			int i = 0;
			// Parameter order is URL first and JSON second, matching task.execute(url, json) in
			// SyncTask.
			String url = params[i++];
			String json = params[i++];

			return UrlRequester.post(context, url, json);
		}

		protected void onPostResult(String result) {
			super.onPostExecute(result);

			handleUploadResult(result);

			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

	}

	/**
	 * Only a RESULT of "SUCCESS" increments contentLearningDone, by exactly one. A parse failure,
	 * including a null result, is caught, logged and shown as a failed submission.
	 */
	private void handleUploadResult(String result) {

		// Parses the reply with Jackson into updateModule and branches on its RESULT field.
		ObjectMapper mapper = new ObjectMapper();
		try {
			updateModule m = mapper.readValue(result, updateModule.class);
			String flag = "null";
			flag = m.getRESULT();
			if (flag.equals("SUCCESS")) {

				SharedPreferences pref = getActivity().getSharedPreferences(
						"contentLearningDone", 0); // 0 - for private mode
				int contentLearningDone = pref.getInt("contentLearningDone", 0);

				Editor editor = pref.edit();
				editor.putInt("contentLearningDone", contentLearningDone + 1)
						.commit();

				// On success it closes the static conflict-strategies screen if one is set, then
				// routes the user: to home when all courses are done, to ActivityResult when this
				// course is done, and otherwise it finishes the screen and opens home only if
				// navigateHomeOnFinish is set.
				if (ActivityConflictStrategies.cs != null) {
					ActivityConflictStrategies.cs.finish();
				}
				if (DataUtil.isAllCoursesCompleted(getActivity())) {
					Toast.makeText(getActivity(),
							"All Courses are completed. Fetching new Courses...",
							Toast.LENGTH_SHORT).show();
					BaseActivity.forceUpdateCourseRefresh = true;
					Intent intent = new Intent(getActivity()
							.getApplicationContext(), ActivityHome.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// addFlags keeps CLEAR_TOP together with NO_HISTORY, unlike the setFlags chain
					// used further down.
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(intent);
					return;
				} else if (DataUtil.isCourseCompleted(getActivity(),
						"Conflict Strategies")) {
					Intent intent = new Intent(getActivity()
							.getApplicationContext(), ActivityResult.class);
					startActivity(intent);
				} else {
					getActivity().finish();
					if (navigateHomeOnFinish) {
						Intent intent = new Intent(getActivity()
								.getApplicationContext(), ActivityHome.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
					}
				}

			}

			else {
				Toast.makeText(getActivity(),
						"Module submission failed try again", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(),
					"Module submission failed try again", Toast.LENGTH_SHORT)
					.show();
		}

	}

}
