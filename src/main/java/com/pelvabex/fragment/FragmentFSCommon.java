/*
 * Builds one lesson page as a fragment. It makes question and answer rows from one group of
 * ConflictStrategy entries and, depending on each entry's content type, adds a video or audio play
 * button, an image, one of two behavior layouts, a touch layout or a tappable image collection.
 * Taps on the content reveal hidden views one at a time; when nothing is left hidden, the page
 * either asks the host through UpdateMenu to move its pager or, on the last group, shows a
 * completion dialog. For the "FB" host, dismissing that dialog can run SyncDataTask, which then
 * starts SubmitFeedbackTask, whose SUCCESS reply raises the stored feedback count. onCreateView
 * sets the flags that onStart acts on, and state is shared through SharedPreferences, static pager
 * fields of the host activities and DataUtil flags.
 */
package com.pelvabex.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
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
import com.pelvabex.activity.ActivityRateMeFeedback;
import com.pelvabex.activity.ActivityTaskFeedback;
import com.pelvabex.activity.ActivityVideoPlayer;
import com.pelvabex.activity.BaseActivity;
import com.pelvabex.activity.ImageViewDownloadable;
import com.pelvabex.activity.MyApplication;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.ConflictStrategy;
import com.pelvabex.model.CourseBean;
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
import com.leuwint.seek.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;

/**
 * Reads two arguments, "feedback_index" to pick the strategy group and
 * "navigateToActivityHomeUponFinish", and needs a host activity that implements UpdateMenu and is
 * either ActivityConflictStrategies or ActivityFeedBack, as named by the "activity" preference
 * ("CS" or "FB").
 */
public class FragmentFSCommon extends BaseAppFragment {

    private final List<ImageView> imageViews = null;
    /**
     * Index of the strategy group shown on this page, clamped to the last group; it is also the
     * key into the hosts' seenFragmentChecks maps and the value passed to setOnViewPager.
     */
    private int strategyGroupIndex;
    /**
     * Host activity cast in onAttach; the fade handlers call it after the completion dialog
     * closes, and the click listener calls it to move the pager on.
     */
    private UpdateMenu updateMenuCallback;
    /**
     * Entries of the chosen group in display order; each one adds one question/answer row to
     * contentLayout.
     */
    private List<ConflictStrategy> strategies;
    /**
     * Overwritten for every strategy in onCreateView, so after the loop it holds the last
     * strategy's type, and that is the value the fade handlers see when their messages run.
     */
    private int contentType;
    // tyoeVideo=1
    private LinearLayout videoLayout;
    private Button videoPlayButton;
    /**
     * These has* flags are cleared at the start of each loop pass and set only for a strategy that
     * has a file, so after onCreateView they describe the last strategy alone.
     */
    private boolean hasVideo;
    // typeImage=2
    private RelativeLayout imageLayout;
    private ImageViewDownloadable imageView;
    private boolean hasImage;
    // typeBehaviors=3
    private RelativeLayout cs1Layout;
    private RelativeLayout cs2Layout;
    private boolean hasBehaviors;
    /**
     * Number parsed from the file field of a type 3 strategy; 5 selects the cs1 layout and any
     * other value attaches cs2, though cs2 is only made visible for 8.
     */
    private int interactionType;
    // typeTouch=4
    private RelativeLayout cs3Layout;
    private boolean hasTouch;
    private boolean hasAudio;
    private boolean hasCollection;
    private LinearLayout contentLayout;
    /**
     * File names of the collection images, taken from DataUtil.mCollectionNames; index 0 is shown
     * first and each tap shows the next.
     */
    private List<String> collectionNames = null;
    private Context context;
    private List<ImageView> cs2ImageViews = null;
    /**
     * 0 means the collection starts at its first image; the touch listener sets it to 1 once the
     * last image is reached, so a later onCreateView on this instance opens on the last image
     * instead.
     */
    private Integer collectionState = 0;
    private List<TextView> textViews;
    private LinearLayout audioLayout;
    private RelativeLayout collectionLayout;
    private ImageViewDownloadable collectionImageView;
    /**
     * These three flags are set from marker texts in the strategies ("Activity_RateMe",
     * "Activity_FeedbackRateMe", "Activity_Feedback") and are read in onStart, which acts on at
     * most one of them in that order of priority.
     */
    private boolean needsRateMe;
    private boolean needsRateMeFeedback;
    private boolean needsTaskFeedback;
    /**
     * Makes sure the "Completed" dialog is shown at most once per fragment instance, whichever of
     * the three call sites reaches it first.
     */
    private boolean completionDialogShown = false;
    private Button audioPlayButton;
    /**
     * Index of the next collection image to show; it starts at 1 because image 0 is shown before
     * any tap.
     */
    private int collectionIndex = 1;
    /**
     * Number taken from the trailing digits of the lesson name or, failing that, from the module's
     * position in the course details; values of 10 and above send the user home instead of showing
     * the completion dialog.
     */
    private int lessonNumber;
    /**
     * Count of successful feedback submissions kept in the "feedbackDone" preference; a lesson is
     * submitted only when none are recorded or its number is above this count.
     */
    private int feedbackDone;
    /**
     * When true, finishing a lesson that needs no submission, or a successful submission, restarts
     * ActivityHome in a new task.
     */
    private boolean navigateHomeOnFinish = false;
    /**
     * Pager position plus one after advancing, compared with gTotalLessons to decide whether the
     * lesson is complete.
     */
    private int currentPagerPosition;
    private Date submitDate;
    private SimpleDateFormat dateFormat;
    /**
     * Completion time formatted as day/month/year and time; it is set only in the dismiss listener
     * of showCompletionDialog, so it stays null until that has run.
     */
    private String submitDateText;
    /**
     * Set to "Feedback Skills" only on the "FB" paths; SyncDataTask reads it when building the
     * activity log, so the dismiss listener must set it before submitFeedback runs.
     */
    private String courseName;
    /**
     * Course record used only as a fallback to find lessonNumber when the lesson name has no
     * trailing digits.
     */
    private CourseBean course = null;
    private int imageAnimIndex = 0;
    Handler imageFadeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ImageView imageView = imageViews.get(imageAnimIndex);
            imageView.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
            imageView.setVisibility(View.VISIBLE);
            imageAnimIndex++;
        }
    };
    private int cs1AnimCount = 0;
    private int cs2AnimIndex = 0;
    /**
     * Fades in the eight cs2 images one per message; the bound of 7 matches the eight views filled
     * in initCs2ImageViews.
     */
    Handler cs2FadeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (cs2AnimIndex <= 7) {
                ImageView iv = cs2ImageViews.get(cs2AnimIndex);
                iv.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
                iv.setVisibility(View.VISIBLE);
                cs2AnimIndex++;
            }
        }
    };
    private String videoFile;
    private String imageFile;
    private String audioFile;
    /**
     * Shared step counter for both text handlers: values below msg.what reveal the text view at
     * that index, and higher values run the completion and media branches.
     */
    private int animStep = 0;
    /**
     * Used by sendFadeMessage when any media flag is set; besides revealing text it can advance
     * the host pager, show the completion dialog and swap which media layout is visible.
     */
    private final Handler textFadeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With animStep 0 and msg.what 1, the first message goes to the else branch, reveals
            // textViews[0] and sets animStep to 1; a later message with what 1 then takes this
            // branch.
            if (animStep >= msg.what) {
                // show media like image, audio, video
                if (contentType == 3) {
                    if (cs1AnimCount == 5) cs1AnimCount++;
                    else if (cs1AnimCount < 5) cs1AnimCount = cs1AnimCount;
                    if (cs2AnimIndex == 8) cs2AnimIndex++;
                    else if (cs2AnimIndex < 8) cs2AnimIndex = cs2AnimIndex;
                } else if (contentType == 0) {
                    // The "activity" preference names the host kind, so the right static pager is
                    // moved; any other value leaves currentPagerPosition unchanged.
                    SharedPreferences prefs = getActivity().getSharedPreferences("activity", Context.MODE_PRIVATE);
                    String activity = prefs.getString("activity", "nothing");
                    if (activity.equals("CS")) {
                        ActivityConflictStrategies sFragment = (ActivityConflictStrategies) getActivity();
                        // Skips two pages at once; for example current item 3 becomes 5, and
                        // currentPagerPosition becomes 6.
                        ActivityConflictStrategies.mViewPager.setCurrentItem(ActivityConflictStrategies.mViewPager.getCurrentItem() + 2);
                        currentPagerPosition = ActivityConflictStrategies.mViewPager.getCurrentItem() + 1;
                    } else if (activity.equals("FB")) {
                        ActivityFeedBack BFeedback = (ActivityFeedBack) getActivity();
                        ActivityFeedBack.mViewPager.setCurrentItem(ActivityFeedBack.mViewPager.getCurrentItem() + 2);
                        currentPagerPosition = ActivityFeedBack.mViewPager.getCurrentItem() + 1;
                    }

                    // The lesson counts as done only when the position reached equals the global
                    // lesson total exactly.
                    if (currentPagerPosition == ReusableComponents.getInstance().gTotalLessons) {
                        Log.i("SEEK101", "TotalLessons:" + currentPagerPosition);

                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        LayoutInflater inflater = getActivity().getLayoutInflater();
                        View dialoglayout = inflater.inflate(com.leuwint.seek.R.layout.wrong_answer_layout, null);
                        dialog.setContentView(dialoglayout);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        TextView textView = (TextView) dialoglayout.findViewById(R.id.wrong_tv1);
                        textView.setText(ReusableComponents.getInstance().gLessonName + "  Completed ");
                        TextView textView1 = (TextView) dialoglayout.findViewById(R.id.wrong_tv2);
                        textView1.setVisibility(View.GONE);
                        // Lessons numbered below 10 get the dialog once; higher-numbered lessons
                        // go straight to ActivityHome with CLEAR_TOP, so that dialog is never
                        // shown and its dismiss listener never runs.
                        if (lessonNumber < 10) {
                            if (!completionDialogShown) {
                                dialog.show();
                                completionDialogShown = true;
                            }
                        } else {
                            Intent intent = new Intent(getActivity(), ActivityHome.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                        // Closing the dialog resets all animation counters so the page can replay,
                        // then lets the host refresh its menu.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                animStep = 0;
                                cs1AnimCount = 0;
                                cs2AnimIndex = 0;
                                updateMenuCallback.setOnUpdatedMenu();
                            }
                        });
                    }
                }

                // Step 2 is reached right after the first text reveal; it hides the other media
                // layouts and shows only the play button, leaving animStep as it is.
                if (hasVideo && animStep == 2) {
                    imageLayout.setVisibility(View.INVISIBLE);
                    cs1Layout.setVisibility(View.INVISIBLE);
                    cs2Layout.setVisibility(View.INVISIBLE);
                    cs3Layout.setVisibility(View.INVISIBLE);
                    collectionLayout.setVisibility(View.INVISIBLE);
                    audioLayout.setVisibility(View.INVISIBLE);
                    videoPlayButton.setVisibility(View.VISIBLE);
                }

                if (hasAudio && animStep == 2) {
                    videoLayout.setVisibility(View.INVISIBLE);
                    imageLayout.setVisibility(View.INVISIBLE);
                    cs1Layout.setVisibility(View.INVISIBLE);
                    cs2Layout.setVisibility(View.INVISIBLE);
                    cs3Layout.setVisibility(View.INVISIBLE);
                    collectionLayout.setVisibility(View.INVISIBLE);
                    audioPlayButton.setVisibility(View.VISIBLE);
                }

                // The touch, image and collection branches increase animStep after showing their
                // layout, so a repeat message at the same step does not run them again.
                if (hasTouch && animStep == 2) {
                    videoLayout.setVisibility(View.INVISIBLE);
                    cs1Layout.setVisibility(View.INVISIBLE);
                    cs2Layout.setVisibility(View.INVISIBLE);
                    imageLayout.setVisibility(View.INVISIBLE);
                    collectionLayout.setVisibility(View.INVISIBLE);
                    audioLayout.setVisibility(View.INVISIBLE);
                    cs3Layout.setVisibility(View.VISIBLE);
                    animStep++;
                }
                // The image is shown only once animStep has gone past the number of strategies;
                // for example with 3 strategies it needs animStep 4 or more.
                if (hasImage && animStep > strategies.size()) {
                    videoLayout.setVisibility(View.INVISIBLE);
                    cs1Layout.setVisibility(View.INVISIBLE);
                    cs2Layout.setVisibility(View.INVISIBLE);
                    cs3Layout.setVisibility(View.INVISIBLE);
                    collectionLayout.setVisibility(View.INVISIBLE);
                    audioLayout.setVisibility(View.INVISIBLE);
                    imageLayout.setVisibility(View.VISIBLE);

                    animStep++;
                }

                if (hasCollection && animStep == 2) {
                    videoLayout.setVisibility(View.INVISIBLE);
                    cs1Layout.setVisibility(View.INVISIBLE);
                    cs2Layout.setVisibility(View.INVISIBLE);
                    cs3Layout.setVisibility(View.INVISIBLE);
                    imageLayout.setVisibility(View.INVISIBLE);
                    audioLayout.setVisibility(View.INVISIBLE);
                    collectionLayout.setVisibility(View.VISIBLE);
                    animStep++;
                }

            } else {
                // An empty text list skips the reveal, but animStep still rises.
                if (textViews.size() > 0) {
                    TextView textView = textViews.get(animStep);
                    textView.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
                    textView.setVisibility(View.VISIBLE);

                    if (hasVideo) {
                        if (ActivityVideoPlayer.isDisplayed == true) {

                        } else {

                        }

                    }

                }
                animStep++;
            }
        }
    };
    /**
     * Same reveal and completion logic as textFadeHandler, with no media branches; only the "FB"
     * host moves its pager here, and sendFadeMessage picks it when no media flag is set.
     */
    private final Handler feedbackFadeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (animStep >= msg.what) {
                if (contentType == 0) {
                    SharedPreferences prefs = getActivity().getSharedPreferences("activity", Context.MODE_PRIVATE);
                    String activity = prefs.getString("activity", "nothing");
                    if (activity.equals("FB")) {

                        ActivityFeedBack BFeedback = (ActivityFeedBack) getActivity();
                        ActivityFeedBack.mViewPager.setCurrentItem(ActivityFeedBack.mViewPager.getCurrentItem() + 2);
                        currentPagerPosition = ActivityFeedBack.mViewPager.getCurrentItem() + 1;
                    }
                    // For a "CS" host currentPagerPosition is not updated here, so the comparison
                    // uses whatever value it already had.
                    if (currentPagerPosition == ReusableComponents.getInstance().gTotalLessons) {
                        Log.i("SEEK101", "TotalLessons:" + currentPagerPosition);

                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        LayoutInflater inflater = getActivity().getLayoutInflater();
                        View dialoglayout = inflater.inflate(com.leuwint.seek.R.layout.wrong_answer_layout, null);
                        dialog.setContentView(dialoglayout);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        TextView textView = (TextView) dialoglayout.findViewById(R.id.wrong_tv1);
                        textView.setText(ReusableComponents.getInstance().gLessonName + "  Completed ");
                        TextView textView1 = (TextView) dialoglayout.findViewById(R.id.wrong_tv2);
                        textView1.setVisibility(View.GONE);
                        if (lessonNumber < 10) {
                            if (!completionDialogShown) {
                                dialog.show();
                                completionDialogShown = true;
                            }
                        } else {
                            Intent intent = new Intent(getActivity(), ActivityHome.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                animStep = 0;
                                cs1AnimCount = 0;
                                cs2AnimIndex = 0;
                                updateMenuCallback.setOnUpdatedMenu();
                            }
                        });
                    }
                }
            } else {
                if (textViews.size() > 0) {
                    TextView textView = textViews.get(animStep);
                    textView.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
                    textView.setVisibility(View.VISIBLE);

                    if (hasVideo == true) {
                        if (ActivityVideoPlayer.isDisplayed == true) {

                        } else {

                        }
                    }
                }
                animStep++;
            }
        }
    };
    private String collectionCurrentName;

    /**
     * Builds every row and the media view, sets the flags read by onStart and the handlers, and
     * returns contentLayout as the fragment's view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A failed lookup is only logged and leaves course null; course is needed later only when
        // the lesson name has no trailing number.
        DatabaseHelper helper = new DatabaseHelper(getActivity());
        try {
            course = helper.getCourseByName("Feedback Skills");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // All media layouts are inflated before the loop, so the handlers can change their
        // visibility even if they are never added to contentLayout.
        videoLayout = (LinearLayout) inflater.inflate(R.layout.video_view, null);
        audioLayout = (LinearLayout) inflater.inflate(R.layout.audio_view, null);
        imageLayout = (RelativeLayout) inflater.inflate(R.layout.image_view, null);
        collectionLayout = (RelativeLayout) inflater.inflate(R.layout.collection_view, null);
        cs1Layout = (RelativeLayout) inflater.inflate(R.layout.fragment_cs1_layout, null);
        cs2Layout = (RelativeLayout) inflater.inflate(R.layout.fragment_cs2_layout, null);
        cs3Layout = (RelativeLayout) inflater.inflate(R.layout.fragment_cs3_layout, null);
        // The current value (false) is the default when the argument is absent.
        navigateHomeOnFinish = getArguments().getBoolean("navigateToActivityHomeUponFinish", navigateHomeOnFinish);

        SharedPreferences prefs = getActivity().getSharedPreferences("activity", Context.MODE_PRIVATE);
        final String activity = prefs.getString("activity", "nothing");
        SharedPreferences preferences = getActivity().getSharedPreferences("feedbackDone", Context.MODE_PRIVATE);
        // Read once here for logging; showCompletionDialog reads the preference again before
        // deciding whether to submit.
        feedbackDone = preferences.getInt("feedbackDone", 0);
        String currentLessonName = ReusableComponents.getInstance().gLessonName;
        // Takes the digits at the end of the name, so a name ending in "Lesson 12" gives 12; a
        // name with no trailing digits uses the module index instead.
        Pattern p = Pattern.compile("\\d+$");
        Matcher m = p.matcher(currentLessonName);
        if (m.find()) {
            lessonNumber = Integer.parseInt(m.group());

        } else {
            JSONArray array = course.getCourseDetails();
            // Index from the course details is zero-based, so adding one makes it match the
            // numbered-name case.
            lessonNumber = DataUtil.getModuleIndexByName(array, currentLessonName, true) + 1;
        }

        // the strategies for the lesson
        List<List<ConflictStrategy>> interactionStrategies = DataUtil.getCurrrentInteractionConflict();
        int argumentFeedbackIndex = getArguments().getInt("feedback_index");
        // Clamps the requested group to the last one, for example feedback_index 6 with 4 groups
        // gives index 3.
        strategyGroupIndex = Math.min(argumentFeedbackIndex, interactionStrategies.size() - 1);
        strategies = interactionStrategies.get(strategyGroupIndex);
        // The layout file holds the container whose children are the rows; the inflated root is
        // kept as the target of the collection touch listener.
        final View rootView = inflater.inflate(R.layout.fragment_cs_common, null); // fragment_cs_common.xml
        textViews = new ArrayList<TextView>();
        contentLayout = (LinearLayout) rootView.findViewById(R.id.layout_fragment_cs_common); // LinearLayout(fragment_cs_common.xml)

        // Cleared before the rows are built so that audio played on an earlier page does not count
        // for this one.
        DataUtil.setHasUserListenedAudio(false);
        for (final ConflictStrategy strategy : strategies) {
            LinearLayout strategyItemLayout = (LinearLayout) inflater.inflate(R.layout.cs_item_layout, null);
            TextView questionTextView = (TextView) strategyItemLayout.findViewById(R.id.textview_cs_item_layout_question);
            TextView answerTextView = (TextView) strategyItemLayout.findViewById(R.id.textview_cs_item_layout_answer);
            // The same asset font is used for both the question and the answer text.
            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "helvetica-neue-medium.ttf");
            questionTextView.setTypeface(tf);
            answerTextView.setTypeface(tf);
            String question = strategy.getQuestion().trim();
            // An empty question is removed from the row but is still added to textViews later, so
            // the reveal order keeps one slot per question.
            if (question.length() == 0) {
                strategyItemLayout.removeView(questionTextView);

            } else {
                // "Activity_FeedbackRateMe" is a marker: its text is never shown; before the
                // course is completed it sets needsRateMeFeedback, and after that the view is left
                // blank.
                boolean isCourseCompleted = DataUtil.isCourseCompleted(getActivity(), "Feedback Skills");
                if (isCourseCompleted && question.equals("Activity_FeedbackRateMe")) {
                    // once the course is completed, no more feedback is needed
                    questionTextView.setText("");
                } else if (question.equals("Activity_FeedbackRateMe") && !isCourseCompleted) {
                    // if question is Activity_FeedbackRateMe, it must be
                    // displayed in feedback screen
                    needsRateMeFeedback = true;
                } else {
                    questionTextView.setText(question);
                }
            }
            // Answers use the same marker scheme as questions, with two more markers that ask
            // onStart to open the rate-me or task-feedback screens.
            String answer = strategy.getAnswer().trim();
            if (answer.length() == 0) {
                strategyItemLayout.removeView(answerTextView);
            } else {
                SharedPreferences prefs1 = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                boolean EvaluationDone = prefs1.getBoolean("EvaluationDone", false);
                String rateMe = prefs1.getString("rate", "no");
                boolean isCourseCompleted = DataUtil.isCourseCompleted(getActivity(), "Feedback Skills");
                // The rate-me marker takes effect only while the "rate" preference is still "no";
                // once it is "yes" the marker falls through to the later checks and is shown as
                // plain text.
                if (rateMe.equals("no") && strategy.getAnswer().equals("Activity_RateMe")) {
                    needsRateMe = true;
                } else if (strategy.getAnswer().equals("Activity_Feedback")) {
                    needsTaskFeedback = true;
                } else if (isCourseCompleted && answer.equals("Activity_FeedbackRateMe")) {
                    // once the course is completed, no more feedback is needed
                    answerTextView.setText("");
                } else if (answer.equals("Activity_FeedbackRateMe") && !isCourseCompleted) {
                    // if question is Activity_FeedbackRateMe, it must be
                    // displayed in feedback screen
                    needsRateMeFeedback = true;
                } else {
                    answerTextView.setText(answer);
                }
            }
            // Keeps only this strategy's type; the handlers see the last one.
            contentType = strategy.getContent_type();
            questionTextView.setVisibility(View.INVISIBLE);
            answerTextView.setVisibility(View.INVISIBLE);
            // Question views are always added, answer views only when the raw answer is non-empty,
            // so textViews alternates question/answer only for strategies that have answers.
            textViews.add(questionTextView);

            // Tests the untrimmed answer, so a whitespace-only answer is removed from the row
            // above but is still added here.
            if (!strategy.getAnswer().contentEquals("")) {
                textViews.add(answerTextView);
            }

            if (contentType == 1 || contentType == 2 || contentType == 3 || contentType == 4
                    || contentType == 5 || contentType == 6) {
                // The flags that sendFadeMessage checks still hold the previous strategy's values,
                // because they are reset and set again only below; for the first strategy all are
                // false, so the feedback handler is used.
                sendFadeMessage(1);
            }
            contentLayout.addView(strategyItemLayout);
            // Reset before the switch so each strategy starts with no media; only a strategy with
            // a non-null file sets a flag.
            hasVideo = false;
            hasImage = false;
            hasBehaviors = false;
            hasTouch = false;
            hasAudio = false;
            hasCollection = false;
            if (strategy.getFile() != null) {
                switch (strategy.getContent_type()) {
                    case 1:
                        hasVideo = true;
                        if (videoLayout == null) videoLayout = (LinearLayout) inflater.inflate(R.layout.video_view, null);

                        videoPlayButton = (Button) videoLayout.findViewById(com.leuwint.seek.R.id.video_play_button);
                        videoFile = strategy.getFile();

                        break;

                    case 2:
                        hasImage = true;

                        if (imageLayout == null) imageLayout = (RelativeLayout) inflater.inflate(R.layout.image_view, null);

                        imageView = (ImageViewDownloadable) imageLayout.findViewById(R.id.imageShow);
                        imageFile = strategy.getFile();
                        break;

                    case 3:
                        hasBehaviors = true;
                        // The file field holds a number for type 3; a value that does not parse
                        // throws out of onCreateView.
                        interactionType = Integer.parseInt(strategy.getFile());

                        break;

                    case 4:
                        hasTouch = true;

                        // Replaces the cs3 layout inflated earlier, so the handlers change the
                        // visibility of the view inflated here.
                        cs3Layout = (RelativeLayout) inflater.inflate(R.layout.fragment_cs3_layout, null);
                        cs3Layout.setVisibility(View.INVISIBLE);

                        break;

                    case 5:
                        hasAudio = true;
                        audioFile = strategy.getFile();
                        break;

                    case 6:
                        hasCollection = true;
                        String mCollection = strategy.getFile();

                        break;

                    default:
                        break;
                }
            }

        }

        // Visibility is set from the flags of the last strategy only; the video layout is added
        // below, independently of the other media kinds.
        videoLayout.setVisibility(hasVideo ? View.VISIBLE : View.INVISIBLE);
        imageLayout.setVisibility(hasImage ? View.VISIBLE : View.INVISIBLE);
        cs1Layout.setVisibility(hasBehaviors && interactionType == 5 ? View.VISIBLE : View.INVISIBLE);
        cs2Layout.setVisibility(hasBehaviors && interactionType == 8 ? View.VISIBLE : View.INVISIBLE);
        cs3Layout.setVisibility(hasTouch ? View.VISIBLE : View.INVISIBLE);
        collectionLayout.setVisibility(View.INVISIBLE);
        audioLayout.setVisibility(View.INVISIBLE);

        // The play button stays hidden until a fade handler reaches step 2 and shows it.
        if (hasVideo == true) {
            videoPlayButton = (Button) videoLayout.findViewById(com.leuwint.seek.R.id.video_play_button);
            videoPlayButton.setVisibility(View.INVISIBLE);
            videoPlayButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    DataUtil.setHasUserWatchedTheVideo(true);
                    // Marks the video as watched before opening the player, which lets the next
                    // tap past the end of the page move on; the address is the media prefix plus
                    // the strategy's file name.
                    openVideoPlayer("https://backoffice.media-host.example/videos/" + videoFile, BaseActivity.localVideoDirPath);

                }
            });
            contentLayout.addView(videoLayout);
        }

        // Audio takes priority over image, behaviors, touch and collection: this else-if chain
        // adds at most one of them to the page.
        if (hasAudio == true) {
            Log.i("SEEK101", "mIsAudio:" + hasAudio);
            audioLayout.setVisibility(View.VISIBLE);
            audioPlayButton = (Button) audioLayout.findViewById(com.leuwint.seek.R.id.audio_play_button);
            audioPlayButton.setVisibility(View.INVISIBLE);

            audioPlayButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    DataUtil.setHasUserListenedAudio(true);
                    openAudioPlayer("https://backoffice.media-host.example/videos/" + audioFile, BaseActivity.localAudioDirPath);

                }
            });
            contentLayout.addView(audioLayout);
        } else if (hasImage == true) {
            imageView.setVisibility(View.INVISIBLE);
            DataUtil.setImageForCourseLearnInteractions(getActivity(), imageView, imageFile);
            contentLayout.addView(imageLayout);
        } else if (hasBehaviors == true) {
            // Interaction type 5 uses the cs1 layout; every other value gets cs2 with its eight
            // image views.
            if (interactionType == 5) {
                // The touch listeners return false so touches are not consumed and taps still
                // reach the content click listener.
                cs1Layout.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                contentLayout.addView(cs1Layout);
            } else {
                initCs2ImageViews(cs2Layout);
                cs2Layout.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });

                contentLayout.addView(cs2Layout);
            }
        } else if (hasTouch == true) {
            cs3Layout.setVisibility(View.INVISIBLE);
            cs3Layout.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    return false;
                }
            });
            contentLayout.addView(cs3Layout);
        } else if (hasCollection == true) {
            // Collection
            collectionIndex = 1;
            collectionNames = DataUtil.mCollectionNames;
            initCollectionImages(collectionLayout);
            collectionImageView = (ImageViewDownloadable) collectionLayout.findViewById(R.id.collection_image1);
            collectionLayout.setVisibility(View.VISIBLE);
            collectionImageView.setVisibility(View.VISIBLE);
            context = collectionImageView.getContext();
            collectionCurrentName = collectionNames.get(0);
            // State 1, left over from an earlier pass on this instance, jumps straight to the last
            // image and then resets to 0.
            if (collectionState.equals(0)) {
                DataUtil.setImageForCourseLearnInteractions(getActivity(), collectionImageView, collectionCurrentName);
            } else if (collectionState.equals(1)) {
                collectionIndex = collectionNames.size() - 1;

                collectionCurrentName = collectionNames.get(collectionIndex);

                context = collectionImageView.getContext();
                DataUtil.setImageForCourseLearnInteractions(getActivity(), collectionImageView, collectionCurrentName);
                collectionState = 0;
            }

            // With 3 names: image 0 shows first; a tap shows 1 and sets the index to 2; another
            // shows 2 and sets it to 3, which equals the size, so the state becomes 1 and the
            // listener is removed.
            rootView.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_UP is consumed, so a whole tap advances once and other events
                    // pass on.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        DataUtil.setHasUserSeenedCollection(true);
                        if (collectionIndex <= collectionNames.size() - 1) {

                            collectionCurrentName = collectionNames.get(collectionIndex);

                            context = collectionImageView.getContext();
                            DataUtil.setImageForCourseLearnInteractions(getActivity(), collectionImageView, collectionCurrentName);

                            collectionIndex++;
                        }

                        if (collectionIndex == collectionNames.size()) {
                            collectionState = 1;
                            rootView.setOnTouchListener(null);
                        }

                        return true;
                    }
                    return false;
                }

            });
            // Set here after the listener is attached, so the new view always starts in state 0
            // until the last image is reached.
            collectionState = 0;
            contentLayout.addView(collectionLayout);
        }

        // The first question shows at once; the remaining rows appear through taps or handler
        // messages.
        if (textViews.size() > 0) textViews.get(0).setVisibility(View.VISIBLE);
        setContentClickListener();
        return contentLayout;
    }

    /**
     * Makes every child of the content, and all their descendants, visible at once with no
     * animation; onResume uses it for a page the host marks as already seen.
     */
    private void showAllChildren() {
        int count = contentLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = contentLayout.getChildAt(i);
            if (view instanceof ViewGroup) {
                view.setVisibility(View.VISIBLE);
                showViewTree(view);
            } else if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each tap reveals the next hidden leaf view, searching contentLayout depth-first and making
     * each group visible on the way; only when nothing is hidden does a tap finish the page or
     * move on.
     */
    private void setContentClickListener() {
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = contentLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    View view = contentLayout.getChildAt(i);
                    if (view instanceof ViewGroup) {
                        view.setVisibility(View.VISIBLE);
                        // A true result means this tap has already revealed one view, so the tap
                        // ends here.
                        if (revealNextChild(view)) {
                            return;
                        }
                    } else if (view.getVisibility() != View.VISIBLE) {
                        view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
                        view.setVisibility(View.VISIBLE);
                        // An empty text view is revealed without using up the tap, so blank marker
                        // rows are skipped and the search continues.
                        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() == 0) {
                            view.setVisibility(View.VISIBLE);
                            continue;
                        }
                        return;
                    }
                }
                // Reached only when every leaf is already visible.
                if (isLastStrategyCompleted()) {
                    showCompletionDialog();
                } else {
                    // On a page with video, the video must have been watched before the pager
                    // moves; otherwise audio must have been heard, so a page is checked for only
                    // one of the two.
                    if (hasVideo) {
                        if (!DataUtil.hasUserWatchedTheVideo()) {
                            Toast.makeText(getActivity(), R.string.please_watch_the_video, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else if (hasAudio && !DataUtil.hasUserListenedAudio()) {
                        Toast.makeText(getActivity(), R.string.please_listen_audio, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The pager change is delayed by 100 ms on another thread and then posted back
                    // to the UI thread, so it runs after this click has finished.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(100);
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        updateMenuCallback.setOnViewPager(strategyGroupIndex);
                                    }
                                });
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Same search as the click listener, applied recursively to one group; it returns true as soon
     * as it has revealed a non-empty hidden view and false if the whole subtree was already shown.
     */
    private boolean revealNextChild(View rootView) {
        ViewGroup viewGroup = (ViewGroup) rootView;
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                view.setVisibility(View.VISIBLE);
                if (revealNextChild(view)) return true;
            } else if (view.getVisibility() != View.VISIBLE) {
                view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
                view.setVisibility(View.VISIBLE);
                if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() == 0) {
                    view.setVisibility(View.VISIBLE);
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Recursive helper for showAllChildren; groups are always set visible, leaf views only when
     * they are not.
     */
    private void showViewTree(View rootView) {
        ViewGroup viewGroup = (ViewGroup) rootView;
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                view.setVisibility(View.VISIBLE);
                showViewTree(view);
            } else if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * True only on the last group, and, if that page has audio, only after the audio has been
     * played; for example with 4 groups only index 3 can be true.
     */
    private boolean isLastStrategyCompleted() {
        if (strategyGroupIndex == DataUtil.getCurrrentInteractionConflict().size() - 1) {
            if (hasAudio) {
                return DataUtil.hasUserListenedAudio();
            }
            return true;
        }
        return false;
    }

    /**
     * Fills the list in the fixed order img1 to img8 and restarts its fade index, so
     * cs2FadeHandler reveals them in that order.
     */
    private void initCs2ImageViews(View rootView) {

        cs2AnimIndex = 0;
        cs2ImageViews = new ArrayList<ImageView>();

        cs2ImageViews.add((ImageView) rootView.findViewById(R.id.imageview_fragment_cs2_img1));
        cs2ImageViews.add((ImageView) rootView.findViewById(R.id.imageview_fragment_cs2_img2));
        cs2ImageViews.add((ImageView) rootView.findViewById(R.id.imageview_fragment_cs2_img3));
        cs2ImageViews.add((ImageView) rootView.findViewById(R.id.imageview_fragment_cs2_img4));
        cs2ImageViews.add((ImageView) rootView.findViewById(R.id.imageview_fragment_cs2_img5));
        cs2ImageViews.add((ImageView) rootView.findViewById(R.id.imageview_fragment_cs2_img6));
        cs2ImageViews.add((ImageView) rootView.findViewById(R.id.imageview_fragment_cs2_img7));
        cs2ImageViews.add((ImageView) rootView.findViewById(R.id.imageview_fragment_cs2_img8));

    }

    private void initCollectionImages(View rootView) {
        List<ImageView> collectionImageViews = new ArrayList<ImageView>();
        collectionImageViews.add((ImageView) rootView.findViewById(R.id.collection_image1));

    }

    /**
     * Text-reveal messages go to the media-aware handler when any media flag is set and to the
     * feedback handler otherwise.
     */
    private void sendFadeMessage(int n) {

        if (hasVideo || hasImage || hasBehaviors || hasTouch || hasAudio || hasCollection) {
            textFadeHandler.sendEmptyMessage(n);
        } else {
            feedbackFadeHandler.sendEmptyMessage(n);
        }
    }

    /**
     * Stores the host as UpdateMenu; a host without it fails at attach time with a
     * ClassCastException that names the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            updateMenuCallback = (UpdateMenu) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement UpdateMenu");
        }
    }

    /**
     * Records a screen view, then shows the whole page at once if the host's map marks this group
     * index as seen; a missing key or false keeps the tap-by-tap reveal.
     */
    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getApplication().trackScreenView("FS Common");
        SharedPreferences prefs = getActivity().getSharedPreferences("activity", Context.MODE_PRIVATE);
        final String activity = prefs.getString("activity", "nothing");
        if (activity.equals("CS")) {
            if (ActivityConflictStrategies.seenFragmentChecks.containsKey(strategyGroupIndex) && ActivityConflictStrategies.seenFragmentChecks.get(strategyGroupIndex)) {
                showAllChildren();
            }
        } else if (activity.equals("FB")) {
            if (ActivityFeedBack.seenFragmentChecks.containsKey(strategyGroupIndex) && ActivityFeedBack.seenFragmentChecks.get(strategyGroupIndex)) {
                showAllChildren();
            }
        }
    }

    /**
     * Builds the "Completed" dialog; its dismissal is where an "FB" lesson is submitted and the
     * completion time is stored.
     */
    private void showCompletionDialog() {
        Log.i("SEEK101", "FeedbackDone:" + feedbackDone);
        final Dialog dialog = new Dialog(getActivity());

        // Outside taps do not close the dialog, so it ends only through its OK button or other
        // dismiss paths, each of which runs the listener below.
        dialog.setCanceledOnTouchOutside(false);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialoglayout = inflater.inflate(com.leuwint.seek.R.layout.wrong_answer_layout, null);
        dialog.setContentView(dialoglayout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView textView = (TextView) dialoglayout.findViewById(R.id.wrong_tv1);
        ImageView imageView = (ImageView) dialoglayout.findViewById(R.id.ic_toast);
        textView.setText(ReusableComponents.getInstance().gLessonName + "  Completed ");
        imageView.setImageResource(R.drawable.ic_success);
        TextView textView1 = (TextView) dialoglayout.findViewById(R.id.wrong_tv2);
        textView1.setVisibility(View.GONE);

        dialoglayout.findViewById(R.id.okimgplaywrngans).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        // Same gate as in the fade handlers: lessons 10 and up go home and never show this dialog,
        // so the dismiss work below does not run from here for them.
        if (lessonNumber < 10) {
            if (!completionDialogShown) {
                dialog.show();
                completionDialogShown = true;
            }
        } else {
            Intent intent = new Intent(getActivity(), ActivityHome.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // The listener is attached after show(), which still works because dismissal happens only
        // later.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                dateFormat = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
                submitDate = new Date();
                submitDateText = dateFormat.format(submitDate);

                SharedPreferences prefs1 = getActivity().getSharedPreferences("activity", Context.MODE_PRIVATE);
                String activity = prefs1.getString("activity", null);
                // Only the "FB" host submits and stores anything; a null "activity" preference
                // would throw on this call.
                if (activity.equals("FB")) {
                    courseName = "Feedback Skills";
                    SharedPreferences allowFeedbackPopUp = getActivity().getSharedPreferences("feedbackDone", Context.MODE_PRIVATE);
                    SharedPreferences allowContentFeedback = getActivity().getSharedPreferences("contentFeedbackDone", Context.MODE_PRIVATE);
                    feedbackDone = allowFeedbackPopUp.getInt("feedbackDone", 0);
                    String lessonFeedBack = allowContentFeedback.getString("LessonFeedback", "null");
                    SharedPreferences prefs2 = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                    int pos = prefs2.getInt("positionFeedback", 0);
                    Log.i("SEEK101", "Position:" + pos);

                    // lessonNumber is worked out again the same way as in onCreateView.
                    String currentLessonName = ReusableComponents.getInstance().gLessonName;
                    Pattern p = Pattern.compile("\\d+$");
                    Matcher m = p.matcher(currentLessonName);
                    if (m.find()) {
                        lessonNumber = Integer.parseInt(m.group());

                    } else {
                        JSONArray array = course.getCourseDetails();
                        lessonNumber = DataUtil.getModuleIndexByName(array, currentLessonName, true) + 1;
                    }
                    Log.i("SEEK101", "feedbackDone:" + feedbackDone);

                    // Submits when no feedback is recorded yet or this lesson is above the
                    // recorded count; for example with feedbackDone 3, lesson 4 is submitted and
                    // lesson 3 is not.
                    if (feedbackDone == 0) {
                        final ConnectionDetector conn = new ConnectionDetector(getActivity());
                        submitFeedback();
                    } else if (lessonNumber > feedbackDone) {
                        final ConnectionDetector conn = new ConnectionDetector(getActivity());
                        submitFeedback();
                    } else {
                        // With nothing to submit, navigation depends on whether all courses are
                        // done (forced refresh, then return) or on navigateHomeOnFinish.
                        if (DataUtil.isAllCoursesCompleted(getActivity())) {
                            Toast.makeText(getActivity(), "All Courses are completed. Fetching new Courses...", Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                            BaseActivity.forceUpdateCourseRefresh = true;
                            Intent intent = new Intent(getActivity().getApplicationContext(), ActivityHome.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(intent);
                            // This return skips the two preference writes below; every other path
                            // reaches them.
                            return;
                        } else if (navigateHomeOnFinish) {
                            Intent intent = new Intent(getActivity().getApplicationContext(), ActivityHome.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }

                    }

                    // Stores the completion time and the lesson name; onStart may later write the
                    // same time key again.
                    SharedPreferences.Editor editor2 = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
                    editor2.putString("DateFeedbackOne", submitDateText);
                    editor2.commit();
                    SharedPreferences.Editor editor1 = allowContentFeedback.edit();
                    editor1.putString("LessonFeedback", ReusableComponents.getInstance().gLessonName);
                    editor1.commit();

                } // if (activity.equals("FB"))

            }

        });
    }

    /**
     * Acts on whichever marker flag onCreateView set, with rate-me first, then task feedback, then
     * rate-me feedback; each waits 200 ms on a new thread before reading preferences.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (needsRateMe) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // A "rate" value of "yes" means rating is already done, so the page just steps
                    // the host pager forward by one.
                    String rateMe = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("rate", "no");
                    final String activity = getActivity().getSharedPreferences("activity", Context.MODE_PRIVATE).getString("activity", null);
                    if (rateMe.equals("yes")) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                if ("FB".equals(activity)) {
                                    ActivityFeedBack.mViewPager.setCurrentItem(ActivityFeedBack.mViewPager.getCurrentItem() + 1);
                                } else {
                                    ActivityConflictStrategies.mViewPager.setCurrentItem(ActivityConflictStrategies.mViewPager.getCurrentItem() + 1);
                                }
                            }
                        });
                    } else {
                        String rateMefeedback = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("rate", "no");
                        boolean isCourseCompleted =  DataUtil.isCourseCompleted(getActivity(), "Feedback Skills");

                        if (rateMefeedback.equals("yes") && isCourseCompleted) {
                            if (activity.equals("FB")) {
                                ActivityFeedBack.mViewPager.setCurrentItem(ActivityFeedBack.mViewPager.getCurrentItem() + 1);
                            }
                        } else {
                            // Opens the rating screen when rating is not done, or when it is but
                            // the course is not yet completed.
                            Intent intentRateMe = new Intent(getActivity(), ActivityRateMe.class);
                            startActivity(intentRateMe);

                        }


                    }

                }
            }).start();

        } else if (needsTaskFeedback) {
            // For task feedback, a completed course skips the screen and the "FB" pager moves on;
            // otherwise ActivityTaskFeedback is opened.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (DataUtil.isCourseCompleted(getActivity(), "Feedback Skills")) {


                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                ActivityFeedBack.mViewPager.setCurrentItem(ActivityFeedBack.mViewPager.getCurrentItem() + 1);
                            }
                        });

                    } else {
                        Intent intentTaskFb = new Intent(getActivity(), ActivityTaskFeedback.class);
                        startActivity(intentTaskFb);

                    }

                }
            }).start();
        } else if (needsRateMeFeedback) {
            // Same choice for the rate-me-feedback marker, then the completion time is stored for
            // any host other than "CS".
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (DataUtil.isCourseCompleted(getActivity(), "Feedback Skills")) {


                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                ActivityFeedBack.mViewPager.setCurrentItem(ActivityFeedBack.mViewPager.getCurrentItem() + 1);
                            }
                        });

                    } else {

                        Intent intentRateMeFb = new Intent(getActivity(), ActivityRateMeFeedback.class);
                        startActivity(intentRateMeFb);
                    }

                    SharedPreferences prefs1 = getActivity().getSharedPreferences("activity", Context.MODE_PRIVATE);
                    String activity = prefs1.getString("activity", null);
                    if (!activity.equals("CS")) {
                        courseName = "Feedback Skills";
                        SharedPreferences.Editor editor3 = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
                        // submitDateText is null unless this fragment's completion dialog has
                        // already been dismissed, and then the key is left as it was.
                        if (submitDateText != null) {
                            editor3.putString("DateFeedbackOne", submitDateText);
                        }

                        editor3.commit();
                    }

                }
            }).start();

        }
    }

    /**
     * Starts the sync-then-submit chain, or, when CommonDataUtil reports the device date as moved
     * forward, shows an info dialog whose dismissal closes this screen and opens ActivityLearn.
     */
    private void submitFeedback() {
        if (!CommonDataUtil.isDateForwarded(getActivity())) {
            new SyncDataTask(getActivity()).execute(new String[0]);
        } else {
            AlertUtility.showDialog(getActivity(), getResources().getString(R.string.user_forwarded_date_title),
                    getResources().getString(R.string.user_forwarded_date), R.drawable.ic_info, new DismissListener() {

                        @Override
                        public void onDismiss() {
                            getActivity().finish();
                            Intent intent = new Intent(getActivity().getApplicationContext(), ActivityLearn.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    });
        }
    }

    /**
     * Parses the server reply into updateLesson; apart from raising the count, success closes the
     * static ActivityFeedBack.fs if set and chooses where to go next.
     */
    private void handleSubmitResponse(String response) {

        ObjectMapper objectMapper = new ObjectMapper();
        try {
            updateLesson status = objectMapper.readValue(response, updateLesson.class);
            // On "SUCCESS" the count that gates later submissions goes up by one. A response
            // Jackson cannot map ends in the catch, which shows the failure message.
            if (status.getRESULT().equals("SUCCESS")) {
                SharedPreferences allowContentFeedback = getActivity().getSharedPreferences("feedbackDone", Context.MODE_PRIVATE);
                int feedbackCount = allowContentFeedback.getInt("feedbackDone", 0);
                feedbackCount++;
                SharedPreferences.Editor editor2 = allowContentFeedback.edit();
                editor2.putInt("feedbackDone", feedbackCount);
                editor2.commit();
                // Static reference to a feedback activity; it is finished only when it has been
                // set.
                if (ActivityFeedBack.fs != null){
                    ActivityFeedBack.fs.finish();
                }

                // Going home after everything is done sets the force-refresh flag first, so
                // ActivityHome fetches courses again.
                if (DataUtil.isAllCoursesCompleted(getActivity())) {
                    Toast.makeText(getActivity(), "All Courses are completed. Fetching new Courses...", Toast.LENGTH_SHORT).show();
                    BaseActivity.forceUpdateCourseRefresh = true;
                    Intent intent = new Intent(getActivity().getApplicationContext(), ActivityHome.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                } else if (navigateHomeOnFinish) {
                    Intent intent = new Intent(getActivity().getApplicationContext(), ActivityHome.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            } else {
                Toast.makeText(getActivity().getApplicationContext(), "Submit Failed", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity().getApplicationContext(), "Submit Failed", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Callbacks this fragment needs from its host.
     */
    public interface UpdateMenu {
        /**
         * Called after the completion dialog from a fade handler is dismissed.
         */
        public void setOnUpdatedMenu();

        /**
         * Called with this page's group index when a tap passes the end of a page that is not the
         * last group.
         */
        public void setOnViewPager(int strategyGroupIndex);
    }

    /**
     * Raw AsyncTask that posts one request and sends the reply to handleSubmitResponse; execute
     * expects a String array of the URL followed by the JSON body.
     */
    class SubmitFeedbackTask extends AsyncTask {

        private ProgressDialog progressDialog = null;
        final Context context;

        SubmitFeedbackTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, "", "Loading...");
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The varargs array is cast back to String[], so execute must be given an actual
            // String array.
            return postRequest((String[]) params);
        }

        /**
         * Runs on the background thread; the result, which may be whatever UrlRequester.post
         * returns on failure, goes to onPostExecute.
         */
        protected String postRequest(String... args) {
            String url = args[0];
            String requestBodyJson = args[1];
            String response = UrlRequester.post(context, url, requestBodyJson);
            return response;
        }

        @Override
        protected void onPostExecute(Object result) {
            onPostSubmitted((String) result);
        }

        /**
         * Handles the response first and dismisses the progress dialog afterwards, so a navigation
         * started by the handler happens while the dialog is still showing.
         */
        protected void onPostSubmitted(String result) {
            super.onPostExecute(result);
            handleSubmitResponse(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * First step of submission: pushes local data to the server in the background, then starts
     * SubmitFeedbackTask, so the module log is sent only after the sync call returns.
     */
    class SyncDataTask extends AsyncTask {

        private ProgressDialog progressDialog = null;
        final Context context;

        SyncDataTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, "", "Loading...");
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return syncData((String[]) params);
        }

        /**
         * Always returns null; the sync's own outcome is not passed on, and the follow-up submit
         * runs either way.
         */
        protected String syncData(String... args) {
            String result = null;
            DataUtil.syncDataToServer(context);
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            onSyncFinished((String) result);
        }

        /**
         * Any exception while building or starting the submit is only logged, so the user sees no
         * message.
         */
        protected void onSyncFinished(String result) {
            super.onPostExecute(result);
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                String userId = MyApplication.getUserId_2();
                String url = ApiUrls.getSubmitModuleUrl();
                // The body is built from the user id, the course name set by the dismiss listener
                // and the current lesson name.
                String requestBodyJson = JsonRequestBuilder.buildActivityLogJson(userId, courseName,
                        ReusableComponents.getInstance().gLessonName);
                new SubmitFeedbackTask(getActivity()).execute(new String[]{url, requestBodyJson});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
