package com.pelvabex.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.pelvabex.activity.ActivityDemoCourse;
import com.pelvabex.activity.ActivityHome;
import com.pelvabex.activity.Activity_CourseLearn;
import com.pelvabex.activity.Activity_Course_Summary_Selection;
import com.pelvabex.activity.Activity_ES;
import com.pelvabex.activity.Activity_IM;
import com.pelvabex.activity.Activity_SAR;
import com.pelvabex.activity.Activity_SE_Star;
import com.pelvabex.activity.Activity_SE_Star_Result;
import com.pelvabex.activity.Activity_STE;
import com.pelvabex.activity.Activity_Sestar_Summary_Selection;
import com.pelvabex.activity.Activity_SubmitWithCheckbox;
import com.pelvabex.activity.Activity_SubmitWithEffectiveCommunication;
import com.pelvabex.activity.Activity_SubmitWithMTF;
import com.pelvabex.activity.Activity_SubmitWithSurvey;
import com.pelvabex.activity.Activity_SubmitWithText;
import com.pelvabex.activity.Activity_SubmitWithTwoLabel;
import com.pelvabex.activity.BaseActivity;
import com.pelvabex.activity.ImageViewDownloadable;
import com.pelvabex.activity.MyApplication;
import com.pelvabex.database.PreferenceHelper;
import com.pelvabex.model.ConflictStrategy;
import com.pelvabex.model.CourseLearnInteractiveExerciseModel;
import com.pelvabex.model.updateModule;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.BackgroundAudioPlayer;
import com.pelvabex.util.CommonDataUtil;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.HuddlePreferenceManager;
import com.pelvabex.util.ReusableComponents;
import com.pelvabex.util.UrlRequester;
import com.leuwint.seek.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields are filled by onCreateView. The media views and media flags end up describing the
 * last strategy on the page, the exercise flags any exercise found and interactionModel the last
 * one, while the two statics are shared with every other page instance.
 */
public class FragmentCourseLearnCommon extends BaseAppFragment {

    /**
     * Static, so every page shares it. Each non-empty question or answer sets it, false for an
     * exercise name and true for plain text, so after onCreateView it holds the verdict for the
     * last such text, or a value left from an earlier page when this page has none; onCreateView
     * then reads it to decide whether the first text view gets TTS audio.
     */
    private static boolean hasPlainText = true;
    /**
     * Static, so one value is shared by every instance. onCreateView sets it from the arguments
     * and copies it into pageIndex, which isLastInteraction, advance and onResume read.
     */
    private static int learnIndex;
    /**
     * Fixed at creation, so later pages overwriting the static do not change this page; advance
     * passes it to setOnViewPager and onResume uses it as the key into the seen map.
     */
    private int pageIndex;
    private HuddlePreferenceManager preferenceManager;
    /**
     * Content type of the last strategy handled in onCreateView; revealHandler acts on the values
     * 3 and 0, pageAdvanceHandler only on 0.
     */
    private int contentType;
    /**
     * Created by SyncDataTask before syncing and dismissed by UrlPostTask after the reply, or by
     * onDestroy.
     */
    private ProgressDialog progressDialog;
    private Context context;
    /**
     * Holds the current audio strategy's file only until the next audio strategy replaces it,
     * which is why each play button captures its own copy.
     */
    private String audioFile;
    private Button audioPlayButton;
    private String videoFile;
    private String imageFile;
    private String collectionItem;
    private RelativeLayout imageLayout;
    private RelativeLayout collectionLayout;
    private RelativeLayout cs1Layout;
    private RelativeLayout cs2Layout;
    private RelativeLayout cs3Layout;
    private ImageViewDownloadable imageView;
    private ImageViewDownloadable collectionImage;
    private LinearLayout videoLayout;
    private LinearLayout audioLayout;
    private VideoView videoPreview;
    private ImageView playVideoIcon;
    /**
     * For content type 3 the strategy's file field is parsed into this number: 5 puts the cs1
     * layout into the page and any other value the cs2 layout, though cs2 is made visible only for
     * exactly 8.
     */
    private int contentSubtype;
    /**
     * The host activity, set in onAttach; the fragment lifecycle runs that before onCreateView,
     * which already reads argument key names through it.
     */
    private CourseHostCallbacks callbacks;
    private String formattedDate;
    private Date currentDate;
    /**
     * Pager item plus one, computed by both handlers after they move the pager two items on, and
     * compared with the lesson total to decide whether their completed dialog appears.
     */
    private int currentPage;
    private SimpleDateFormat dateFormat;
    /**
     * Page number from the arguments; the survey visited check and every visited check in
     * launchPendingInteraction use it rather than each strategy's own page number.
     */
    private int pageNumber;
    /**
     * Media flags of the strategy being handled; onCreateView clears all six before each
     * strategy's switch, so afterwards they describe only the last strategy, and revealHandler
     * reads them that way.
     */
    private boolean hasVideo = false;
    private boolean hasImage = false;
    private boolean hasCsContent = false;
    private boolean hasCs3 = false;
    private boolean hasAudio = false;
    private boolean hasCollection = false;
    private final List<ImageView> cs2Images = null;
    /**
     * Set from DataUtil.mCollectionNames when a collection strategy is built; the root view's
     * touch listener walks it by collectionIndex.
     */
    private List<String> collectionNames = null;
    private Dialog completedDialog;
    /**
     * Assigned only in finishModule, before syncAndFinish can run; SyncDataTask puts this field
     * into the activity log, and onCreateView's local of the same name does not touch it.
     */
    private String courseName;
    /**
     * One-based lesson position, gLessonIndex plus one, set in finishModule to compare against the
     * done counter.
     */
    private int lessonIndex;
    /**
     * Index of the next collection image a tap will show; starts at 1 because onCreateView already
     * shows image 0.
     */
    private int collectionIndex = 1;
    /**
     * Exercise flags, one per exercise activity. onCreateView only ever sets them,
     * launchPendingInteraction checks them in a fixed order and clears the one it opens, and eight
     * of them also decide whether the completed dialog is posted without a tap on the last page.
     */
    private boolean hasTextExercise = false;
    private boolean hasTwoLabelExercise = false;
    private boolean hasSurveyExercise = false;
    private boolean hasSelfEvalExercise = false;
    private boolean hasCheckboxExercise = false;
    private boolean hasEffectiveCommExercise = false;
    private boolean hasTrustExercise = false;
    private boolean hasMtfExercise = false;
    private boolean hasImExercise = false;
    private boolean hasEsExercise = false;
    private boolean hasSarExercise = false;
    /**
     * Read from the navigateToActivityHomeUponFinish argument; when set and the lesson is SUMMARY,
     * finishModule and completeModule open a summary selection screen instead of only going back.
     */
    private boolean navigateToHomeOnFinish = false;
    /**
     * Holds every row and media layout in page order; its tag carries the page's VisibilityFlags,
     * and a click on it calls advance.
     */
    private LinearLayout contentContainer;
    /**
     * This page's entries, element learnIndex of DataUtil.getCurrrentInteractionConflict(); stays
     * null when that lookup throws, and then no rows are built.
     */
    private List<ConflictStrategy> strategies;
    /**
     * 0 means the collection starts from its first image; the touch listener sets 1 once the last
     * image has been shown, and a rebuild of the view in that state starts from the last image and
     * sets it back to 0.
     */
    private Integer collectionState = 0;
    /**
     * Question views, plus answer views whose raw answer is non-empty, in page order; onCreateView
     * may show index 0 and both handlers reveal the rest by revealStep.
     */
    private List<TextView> textViews;
    /**
     * Counts questions and answers shown as plain text, once for each, rather than as exercise
     * labels.
     */
    private int plainTextCount = 0;
    /**
     * Model for the last exercise name met on the page; a later one replaces an earlier, and
     * launchPendingInteraction sends whichever is left as the contentLearnInteractiveExercise
     * extra.
     */
    private CourseLearnInteractiveExerciseModel interactionModel;
    /**
     * Posted with a delay by onCreateView when the last page arms one of the tested exercises, so
     * the completed dialog appears without a tap.
     */
    private final Runnable advanceRunnable = new Runnable() {
        @Override
        public void run() {
            showCompletedDialog();
        }
    };
    /**
     * Position in cs2Images of the next image imageAnimationHandler fades in; each message raises
     * it by one.
     */
    private int handlerIndex = 0;
    /**
     * Counters revealHandler compares with 5 and 8 for content type 3; the handler dialogs reset
     * them to 0 on dismissal and initCs2Images also resets cs2StepCount.
     */
    private int cs1StepCount = 0;
    private int cs2StepCount = 0;
    /**
     * Index of the next text view the handlers reveal and the progress they compare with msg.what;
     * the handler dialogs reset it to 0 on dismissal.
     */
    private int revealStep = 0;

    /**
     * Returns the static value last written by onCreateView or setLearnIndex, which may belong to
     * another page than the caller's.
     */
    public static int getLearnIndex() {
        return learnIndex;
    }

    /**
     * Writes the shared static; the next onCreateView of any page overwrites it again from its own
     * arguments.
     */
    public static void setLearnIndex(int learnIndex) {
        FragmentCourseLearnCommon.learnIndex = learnIndex;
    }

    /**
     * Builds the page view. For each strategy it adds a row whose question and answer are plain
     * text or an exercise label, resets the media flags and, by content type, adds at most one
     * media layout after the row. After the loop it may advance once for an image-first page,
     * shows the first text or posts the completed dialog, installs the click listener and stores
     * the lesson name as currentModule. It can also open Activity_SE_Star_Result and finish the
     * host while the view is still being built.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflating the content views
        videoLayout = (LinearLayout) inflater.inflate(R.layout.video_view, null);
        // Every strategy below calls setVisibility on all seven layouts, including ones its
        // content type never re-inflates, so each needs a default instance before the loop; the
        // switch replaces some of them with fresh inflations per strategy.
        audioLayout = (LinearLayout) inflater.inflate(R.layout.audio_view, null);
        imageLayout = (RelativeLayout) inflater.inflate(R.layout.image_view, null);
        collectionLayout = (RelativeLayout) inflater.inflate(R.layout.collection_view, null);
        cs1Layout = (RelativeLayout) inflater.inflate(R.layout.fragment_cs1_layout, null);
        cs2Layout = (RelativeLayout) inflater.inflate(R.layout.fragment_cs2_layout, null);
        cs3Layout = (RelativeLayout) inflater.inflate(R.layout.fragment_cs3_layout, null);

        preferenceManager = new HuddlePreferenceManager(getActivity());
        // The key is the host's learn-index name, which CourseKeys builds as the friendly course
        // name followed by LearnIndex.
        learnIndex = getArguments().getInt(callbacks.getCourseKeyLearnIndex());
        pageIndex = learnIndex;
        pageNumber = getArguments().getInt(callbacks.getCourseKeyPageNumber());
        // A local that hides the courseName field; the field keeps its value until finishModule
        // assigns it.
        String courseName = callbacks.getCourseName();
        String courseDisplayName = callbacks.getCourseDisplayName();
        // The current lesson name from the ReusableComponents singleton, used as the interaction
        // name in every visited check and exercise model on this page.
        String interactiveExerciseName = ReusableComponents.getInstance().gLessonName;
        // When the argument is missing this falls back to the field's current value, false for a
        // new instance.
        navigateToHomeOnFinish = getArguments().getBoolean("navigateToActivityHomeUponFinish", navigateToHomeOnFinish);
        // An out-of-range learnIndex or a null list throws here; the exception is printed and
        // strategies stays null, so both the loop and the first-strategy check are skipped.
        try {
            strategies = DataUtil.getCurrrentInteractionConflict().get(learnIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }

        View rootView = inflater.inflate(R.layout.fragment_cs_common, null);
        ScrollView scrollView=(ScrollView) rootView.findViewById(R.id.ssGlobal);
        textViews=new ArrayList<>();
        // create and add items to the common content container view
        contentContainer = (LinearLayout) rootView.findViewById(R.id.layout_fragment_cs_common);
        // accumulate is true, so each media flag accumulates across all strategies of the page
        // instead of reflecting only the last one.
        VisibilityFlags flags = new VisibilityFlags(true);
        // Stored as the container's tag so advance can read the page's flags from the view it is
        // walking.
        contentContainer.setTag(flags);
        // Clears the shared listened flag so an audio page needs a fresh play on this page before
        // advance lets it move on.
        DataUtil.setHasUserListenedAudio(false);

        if (strategies != null) {
            // Each strategy becomes one row, followed by at most one media layout, in list order.
            for (final ConflictStrategy strategy : strategies) {
                LinearLayout root = (LinearLayout) inflater.inflate(R.layout.cs_item_layout, null);
                TextView questionView = (TextView) root.findViewById(R.id.textview_cs_item_layout_question);
                TextView answerView = (TextView) root.findViewById(R.id.textview_cs_item_layout_answer);
                // The font is loaded from assets once per strategy and applied to both views of
                // the row.
                Typeface fontFace = Typeface.createFromAsset(getActivity().getAssets(), "helvetica-neue-medium.ttf");
                questionView.setTypeface(fontFace);
                answerView.setTypeface(fontFace);
                // Visited checks for every exercise code are made up front so the question and
                // answer branches can share them; each asks DataUtil whether that course, lesson,
                // page and code was already completed.
                boolean swtExerciseVisited = DataUtil.isCourseLearnInteractiveExerciseVisited(getActivity(), courseName, interactiveExerciseName, strategy.getPageNumber(), "swt");
                boolean swtlExerciseVisited = DataUtil.isCourseLearnInteractiveExerciseVisited(getActivity(), courseName, interactiveExerciseName, strategy.getPageNumber(), "swtl");
                // The survey check alone uses the page's pageNumber rather than this strategy's
                // own page number.
                boolean swsExerciseVisited = DataUtil.isCourseLearnInteractiveExerciseVisited(getActivity(), courseName, interactiveExerciseName, pageNumber, "sws");
                boolean sestarExerciseVisited = DataUtil.isCourseLearnInteractiveExerciseVisited(getActivity(), courseName, interactiveExerciseName, strategy.getPageNumber(), "SESTAR");
                boolean swcExerciseVisited = DataUtil.isCourseLearnInteractiveExerciseVisited(getActivity(), courseName, interactiveExerciseName, strategy.getPageNumber(), "swc");
                boolean swecExerciseVisited = DataUtil.isCourseLearnInteractiveExerciseVisited(getActivity(), courseName, interactiveExerciseName, strategy.getPageNumber(), "swec");
                boolean steExerciseVisited = DataUtil.isCourseLearnInteractiveExerciseVisited(getActivity(), courseName, interactiveExerciseName, strategy.getPageNumber(), "ste");
                boolean mtfExerciseVisited = DataUtil.isCourseLearnInteractiveExerciseVisited(getActivity(), courseName, interactiveExerciseName, strategy.getPageNumber(), "mtf");
                boolean imExerciseVisited = DataUtil.isCourseLearnInteractiveExerciseVisited(getActivity(), courseName, interactiveExerciseName, strategy.getPageNumber(), "im");
                boolean esExerciseVisited = DataUtil.isCourseLearnInteractiveExerciseVisited(getActivity(), courseName, interactiveExerciseName, strategy.getPageNumber(), "es");
                boolean sarExerciseVisited = DataUtil.isCourseLearnInteractiveExerciseVisited(getActivity(), courseName, interactiveExerciseName, strategy.getPageNumber(), "sar");
                // Question textview block
                String questionText = strategy.getQuestion().trim();
                if (questionText.length() == 0) {
                    root.removeView(questionView);
                } else {
                    // An exact exercise activity name marks an exercise instead of showing text.
                    // Only this first name is compared ignoring case; every other question name
                    // must match exactly.
                    if (questionText.equalsIgnoreCase("Activity_SubmitWithText")) {
                        hasPlainText = false;
                        // Visited and not in the demo course: only the completed label is shown.
                        // While an ActivityDemoCourse instance exists this test fails, so demo
                        // runs arm the exercise again even when it was visited.
                        if (swtExerciseVisited && ActivityDemoCourse.getInstance()==null) {
                            questionView.setText("Completed Successfully");
                        } else {
                            // The model bundles course, display name, lesson, page, exercise code,
                            // strategy and content id; launchPendingInteraction later sends it to
                            // the exercise activity. Both branches end with the same completed
                            // label.
                            interactionModel=new CourseLearnInteractiveExerciseModel(courseName, courseDisplayName, interactiveExerciseName, strategy.getPageNumber(), "swt", strategy, strategy.getContentId());
                            hasTextExercise = true;
                            questionView.setText("Completed Successfully");
                        }
                    } else if (questionText.equals("Activity_SubmitWithTwoLabel")) {
                        hasPlainText = false;
                        if (swtlExerciseVisited && ActivityDemoCourse.getInstance()==null) {
                            questionView.setText("Completed Successfully");
                        } else {
                            interactionModel=new CourseLearnInteractiveExerciseModel(courseName, courseDisplayName, interactiveExerciseName, strategy.getPageNumber(), "swtl", strategy, strategy.getContentId());
                            hasTwoLabelExercise = true;
                            questionView.setText("Completed Successfully");
                        }
                    } else if (questionText.equals("Activity_SubmitWithSurvey")) {
                        hasPlainText = false;
                        if (swsExerciseVisited && ActivityDemoCourse.getInstance()==null) {
                            questionView.setText("Completed Successfully");
                        } else {
                            interactionModel=new CourseLearnInteractiveExerciseModel(courseName, courseDisplayName, interactiveExerciseName, strategy.getPageNumber(), "sws", strategy, strategy.getContentId());
                            hasSurveyExercise = true;
                            questionView.setText("Completed Successfully");
                        }
                    } else if (questionText.equals("Activity_SelfEvaluationStar")) {
                        hasPlainText = false;
                        if (sestarExerciseVisited && ActivityDemoCourse.getInstance()==null) {
                            questionView.setText("Completed Successfully");
                        } else {
                            interactionModel=new CourseLearnInteractiveExerciseModel(courseName, courseDisplayName, interactiveExerciseName, strategy.getPageNumber(), "SESTAR", strategy, strategy.getContentId());
                            hasSelfEvalExercise = true;
                            questionView.setText("Completed Successfully");
                        }
                    } else if (questionText.equals("Activity_SAR")) {
                        hasPlainText = false;
                        if (sarExerciseVisited && ActivityDemoCourse.getInstance()==null) {
                            questionView.setText("Completed Successfully");
                        } else {
                            interactionModel=new CourseLearnInteractiveExerciseModel(courseName, courseDisplayName, interactiveExerciseName, strategy.getPageNumber(), "sar", strategy, strategy.getContentId());
                            hasSarExercise = true;
                            questionView.setText("Completed Successfully");
                        }
                    } else if (questionText.equals("Activity_SubmitWithCheckbox")) {
                        hasPlainText = false;
                        if (swcExerciseVisited && ActivityDemoCourse.getInstance()==null) {
                            questionView.setText("Completed Successfully");
                        } else {
                            interactionModel=new CourseLearnInteractiveExerciseModel(courseName, courseDisplayName, interactiveExerciseName, strategy.getPageNumber(), "swc", strategy, strategy.getContentId());
                            hasCheckboxExercise = true;
                            questionView.setText("Completed Successfully");
                        }
                    } else if (questionText.equals("Activity_SubmitWithEffectiveCommunication")) {
                        hasPlainText = false;
                        if (swecExerciseVisited && ActivityDemoCourse.getInstance()==null) {
                            questionView.setText("Completed Successfully");
                        } else {
                            interactionModel=new CourseLearnInteractiveExerciseModel(courseName, courseDisplayName, interactiveExerciseName, strategy.getPageNumber(), "swec", strategy, strategy.getContentId());
                            hasEffectiveCommExercise = true;
                            questionView.setText("Completed Successfully");
                        }

                    } else if (questionText.equals("Activity_SubmitTrustExercise")) {
                        hasPlainText = false;
                        if (steExerciseVisited && ActivityDemoCourse.getInstance()==null) {
                            questionView.setText("Completed Successfully");
                        } else {
                            interactionModel=new CourseLearnInteractiveExerciseModel(courseName, courseDisplayName, interactiveExerciseName, strategy.getPageNumber(), "ste", strategy, strategy.getContentId());
                            hasTrustExercise = true;
                            questionView.setText("Completed Successfully");
                        }
                    } else if (questionText.equals("Activity_SubmitWithMTF")) {
                        hasPlainText = false;
                        // In the demo course the MTF flag is set before the visited test; the else
                        // branch below sets it again anyway, since a demo instance always makes
                        // that test fail.
                        if (ActivityDemoCourse.getInstance()!=null){
                            hasMtfExercise=true;
                        }
                        if (mtfExerciseVisited && ActivityDemoCourse.getInstance()==null) {
                            questionView.setText("Completed Successfully");
                        } else {
                            interactionModel=new CourseLearnInteractiveExerciseModel(courseName, courseDisplayName, interactiveExerciseName, strategy.getPageNumber(), "mtf", strategy, strategy.getContentId());
                            hasMtfExercise = true;
                            questionView.setText("Completed Successfully");
                        }

                    } else if (questionText.equals("Activity_IM")) {
                        hasPlainText = false;
                        if (ActivityDemoCourse.getInstance()!=null){
                            hasImExercise=true;
                        }
                        if (imExerciseVisited && ActivityDemoCourse.getInstance()==null) {
                            questionView.setText("Completed Successfully");
                        } else {
                            interactionModel=new CourseLearnInteractiveExerciseModel(courseName, courseDisplayName, interactiveExerciseName, strategy.getPageNumber(), "im", strategy, strategy.getContentId());
                            hasImExercise = true;
                            questionView.setText("Completed Successfully");
                        }
                    } else if (questionText.equals("Activity_ES")) {
                        hasPlainText = false;
                        if (esExerciseVisited && ActivityDemoCourse.getInstance()==null) {
                            questionView.setText("Completed Successfully");
                        } else {
                            interactionModel=new CourseLearnInteractiveExerciseModel(courseName, courseDisplayName, interactiveExerciseName, strategy.getPageNumber(), "es", strategy, strategy.getContentId());
                            hasEsExercise = true;
                            questionView.setText("Completed Successfully");
                        }
                    } else {
                        // Anything that is not an exercise name is shown as text, which also sets
                        // the shared hasPlainText back to true.
                        hasPlainText = true;
                        questionView.setText(questionText);
                        if(!"A".equals(strategy.getContent_type())){
                            // The strategy's file goes under tag_key_tts_audio; playTtsAudio later
                            // reads that tag back as the audio URL for this text.
                            questionView.setTag(R.string.tag_key_tts_audio,strategy.getFile());
                        }
                        plainTextCount++;
                    }
                }

                // Answer textview block
                String answerText = strategy.getAnswer().trim();
                if (answerText.length() == 0) {
                    root.removeView(answerView);
                } else {
                    if (answerText.equalsIgnoreCase("Activity_SubmitWithText")) {
                        hasPlainText = false;
                        if (swtExerciseVisited && ActivityDemoCourse.getInstance()==null) {
                            answerView.setText("Completed Successfully");
                        } else {
                            interactionModel=new CourseLearnInteractiveExerciseModel(courseName, courseDisplayName, interactiveExerciseName, strategy.getPageNumber(), "swt", strategy, strategy.getContentId());
                            hasTextExercise = true;
                        }
                    } else if (answerText.equalsIgnoreCase("Activity_SubmitWithTwoLabel")) {
                        hasPlainText = false;
                        if (swtlExerciseVisited && ActivityDemoCourse.getInstance()==null) {
                            answerView.setText("Completed Successfully");
                        } else {
                            interactionModel=new CourseLearnInteractiveExerciseModel(courseName, courseDisplayName, interactiveExerciseName, strategy.getPageNumber(), "swtl", strategy, strategy.getContentId());
                            hasTwoLabelExercise = true;
                        }
                    } else if (answerText.equalsIgnoreCase("Activity_SubmitWithSurvey")) {
                        hasPlainText = false;
                        if (swsExerciseVisited && ActivityDemoCourse.getInstance()==null) {
                            answerView.setText("Completed Successfully");
                        } else {
                            interactionModel=new CourseLearnInteractiveExerciseModel(courseName, courseDisplayName, interactiveExerciseName, strategy.getPageNumber(), "sws", strategy, strategy.getContentId());
                            hasSurveyExercise = true;
                        }
                    } else if (answerText.equalsIgnoreCase("Activity_SelfEvaluationStar")) {
                        hasPlainText = false;
                        if (sestarExerciseVisited && ActivityDemoCourse.getInstance()==null) {
                            // A visited self-evaluation on an assessment or preassessment lesson
                            // of an SE-assessment course skips this page: the result screen opens
                            // with the strategy's category, page and content id, and the host
                            // activity is finished mid-build.
                            if (DataUtil.isSeAssessment(getActivity(), courseName) && ("assessment".equalsIgnoreCase(interactiveExerciseName) || "preassessment".equalsIgnoreCase(interactiveExerciseName))) {
                                Intent sestarIntent = new Intent(getActivity(), Activity_SE_Star_Result.class);
                                sestarIntent.putExtra("courseName", courseName);
                                sestarIntent.putExtra("interactionname", interactiveExerciseName);
                                sestarIntent.putExtra("courseDisplayName", courseDisplayName);
                                sestarIntent.putExtra("content_category", strategy.getContentCategory());
                                sestarIntent.putExtra("pageno", strategy.getPageNumber());
                                sestarIntent.putExtra("contentId", strategy.getContentId());
                                startActivity(sestarIntent);
                                getActivity().finish();
                            } else {
                                answerView.setText("Completed Successfully");
                            }
                        } else {
                            interactionModel=new CourseLearnInteractiveExerciseModel(courseName, courseDisplayName, interactiveExerciseName, strategy.getPageNumber(), "SESTAR", strategy, strategy.getContentId());
                            hasSelfEvalExercise = true;
                        }
                    } else if (answerText.equalsIgnoreCase("Activity_SAR")) {
                        hasPlainText = false;
                        if (sarExerciseVisited && ActivityDemoCourse.getInstance()==null) {
                            answerView.setText("Completed Successfully");
                        } else {
                            interactionModel=new CourseLearnInteractiveExerciseModel(courseName, courseDisplayName, interactiveExerciseName, strategy.getPageNumber(), "sar", strategy, strategy.getContentId());
                            hasSarExercise = true;
                        }
                    } else if (answerText.equalsIgnoreCase("Activity_SubmitWithCheckbox")) {
                        hasPlainText = false;
                        if (swcExerciseVisited && ActivityDemoCourse.getInstance()==null) {
                            answerView.setText("Completed Successfully");
                        } else {
                            interactionModel=new CourseLearnInteractiveExerciseModel(courseName, courseDisplayName, interactiveExerciseName, strategy.getPageNumber(), "swc", strategy, strategy.getContentId());
                            hasCheckboxExercise = true;
                        }
                    } else if (answerText.equalsIgnoreCase("Activity_SubmitWithEffectiveCommunication")) {
                        hasPlainText = false;
                        if (swecExerciseVisited && ActivityDemoCourse.getInstance()==null) {
                            answerView.setText("Completed Successfully");
                        } else {
                            interactionModel=new CourseLearnInteractiveExerciseModel(courseName, courseDisplayName, interactiveExerciseName, strategy.getPageNumber(), "swec", strategy, strategy.getContentId());
                            hasEffectiveCommExercise = true;
                        }

                    } else if (answerText.equalsIgnoreCase("Activity_SubmitTrustExercise")) {
                        hasPlainText = false;
                        if (steExerciseVisited && ActivityDemoCourse.getInstance()==null) {
                            answerView.setText("Completed Successfully");
                        } else {
                            interactionModel=new CourseLearnInteractiveExerciseModel(courseName, courseDisplayName, interactiveExerciseName, strategy.getPageNumber(), "ste", strategy, strategy.getContentId());
                            hasTrustExercise = true;

                        }
                    } else if (answerText.equals("Activity_SubmitWithMTF")) {
                        hasPlainText = false;
                        if (mtfExerciseVisited && ActivityDemoCourse.getInstance()==null) {
                            answerView.setText("Completed Successfully");
                        } else {
                            interactionModel=new CourseLearnInteractiveExerciseModel(courseName, courseDisplayName, interactiveExerciseName, strategy.getPageNumber(), "mtf", strategy, strategy.getContentId());
                            hasMtfExercise = true;
                            answerView.setText("Completed Successfully");
                        }

                    } else if (answerText.equals("Activity_IM")) {
                        hasPlainText = false;
                        if (imExerciseVisited && ActivityDemoCourse.getInstance()==null) {
                            answerView.setText("Completed Successfully");
                        } else {
                            interactionModel=new CourseLearnInteractiveExerciseModel(courseName, courseDisplayName, interactiveExerciseName, strategy.getPageNumber(), "im", strategy, strategy.getContentId());
                            hasImExercise = true;
                            answerView.setText("Completed Successfully");
                        }
                    } else if (answerText.equals("Activity_ES")) {
                        hasPlainText = false;
                        if (esExerciseVisited && ActivityDemoCourse.getInstance()==null) {
                            answerView.setText("Completed Successfully");
                        } else {
                            interactionModel=new CourseLearnInteractiveExerciseModel(courseName, courseDisplayName, interactiveExerciseName, strategy.getPageNumber(), "es", strategy, strategy.getContentId());
                            hasEsExercise = true;
                            answerView.setText("Completed Successfully");
                        }
                    } else {
                        hasPlainText = true;
                        answerView.setText(answerText);
                        if(!"A".equals(strategy.getContent_type())){
                            answerView.setTag(R.string.tag_key_tts_audio,strategy.getFile());
                        }
                        plainTextCount++;
                    }
                }

                // Overwritten for each strategy, so after the loop it holds the last strategy's
                // type, which the handlers read.
                contentType = strategy.getContent_type();
                // Both start hidden; advance, the handlers, showAllChildren or the first-text step
                // later reveal them.
                questionView.setVisibility(View.INVISIBLE);
                answerView.setVisibility(View.INVISIBLE);
                textViews.add(questionView);
                // Only answers with non-empty raw text join the reveal list; the question always
                // does, even after being removed from the row.
                if(!strategy.getAnswer().contentEquals("")){
                    textViews.add(answerView);
                }

                // The row goes in before its media, so each strategy's media follows its text in
                // the container and in advance's walk.
                contentContainer.addView(root);
                // Reset per strategy so a media type from an earlier strategy does not carry into
                // this one; the page-wide view lives in VisibilityFlags instead.
                hasVideo = false;
                hasImage = false;
                hasCsContent = false;
                hasCs3 = false;
                hasAudio = false;
                hasCollection = false;
                // Without a file no media is added. Types: 1 video, 2 image, 3 cs1 or cs2 chosen
                // by the number in the file field, 4 cs3, 5 and 7 audio, 6 collection; any other
                // value adds nothing.
                if (strategy.getFile() != null) {
                    switch (strategy.getContent_type()) {
                        case 1:
                            hasVideo = true;
                            // Each video strategy gets a fresh layout, so a video layout added for
                            // an earlier strategy stays its own view; videoPreview and
                            // playVideoIcon now point at the newest one.
                            videoLayout = (LinearLayout) inflater.inflate(R.layout.video_view, null);
                            videoPreview = (VideoView) videoLayout.findViewById(R.id.videoPreview);
                            playVideoIcon = (ImageView) videoLayout.findViewById(R.id.ic_play_video);
                            videoFile = strategy.getFile();
                            break;
                        case 2:
                            hasImage = true;
                            imageLayout = (RelativeLayout) inflater.inflate(R.layout.image_view, null, false);
                            imageView = (ImageViewDownloadable) imageLayout.findViewById(R.id.imageShow);
                            imageFile = strategy.getFile();
                            break;
                        case 3:
                            hasCsContent = true;
                            // For this type the file field carries the subtype number, not a path.
                            contentSubtype = Integer.parseInt(strategy.getFile());
                            break;
                        case 4:
                            hasCs3 = true;
                            // Re-inflated per strategy and kept hidden until revealHandler or
                            // advance shows it.
                            cs3Layout = (RelativeLayout) inflater
                                    .inflate(R.layout.fragment_cs3_layout, null);
                            cs3Layout.setVisibility(View.INVISIBLE);
                            break;
                        case 5:
                        case 7:
                            hasAudio = true;
                            audioLayout = (LinearLayout) inflater.inflate(R.layout.audio_view, null);
                            audioFile = strategy.getFile();
                            break;
                        case 6:
                            // Uses the shared collectionLayout inflated at the top; its images are
                            // set from DataUtil further down.
                            hasCollection = true;

                            break;
                    }
                }

                // These calls reach the newest instance of each layout. Collection and audio are
                // hidden here; the audio layout is shown again when it is added below.
                videoLayout.setVisibility(hasVideo ? View.VISIBLE : View.INVISIBLE);
                imageLayout.setVisibility(hasImage ? View.VISIBLE : View.INVISIBLE);
                cs1Layout.setVisibility(
                        hasCsContent && contentSubtype == 5 ? View.VISIBLE : View.INVISIBLE
                );
                cs2Layout.setVisibility(
                        hasCsContent && contentSubtype == 8 ? View.VISIBLE : View.INVISIBLE
                );
                cs3Layout.setVisibility(hasCs3 ? View.VISIBLE : View.INVISIBLE);
                collectionLayout.setVisibility(View.INVISIBLE);
                audioLayout.setVisibility(View.INVISIBLE);
                flags.setVideoVisible(hasVideo);
                flags.setImageVisible(hasImage);
                // Fed hasCsContent for both subtypes, so a cs2 strategy also counts as cs1 in the
                // flags.
                flags.setCs1Visible(hasCsContent);
                flags.setCs3Visible(hasCs3);
                flags.setCollectionVisible(hasCollection);
                flags.setAudioVisible(hasAudio);

                // A failure while wiring this strategy's media is printed and the loop moves on to
                // the next strategy; the row itself was already added.
                try {
                    if (hasVideo) {
                        playVideoIcon = (ImageView) videoLayout.findViewById(R.id.ic_play_video);
                        videoPreview = (VideoView) videoLayout.findViewById(R.id.videoPreview);
                        // The thumbnail is made from the local copy: the video directory plus the
                        // file name taken from the URL.
                        String dirPath = BaseActivity.localVideoDirPath;
                        String videoFileName = DataUtil.getFileNameFromUrl(videoFile);
                        Bitmap thumb = DataUtil.createVideoThumbNail(dirPath + File.separator + videoFileName, getActivity());
                        videoPreview.setVisibility(View.VISIBLE);
                        playVideoIcon.setVisibility(View.VISIBLE);
                        BitmapDrawable background = new BitmapDrawable(thumb);

                        videoPreview.setBackgroundDrawable(background);
                        // Completion sets the shared watched flag, which advance requires before a
                        // video page may move on, and brings the play icon back.
                        videoPreview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                DataUtil.setHasUserWatchedTheVideo(true);
                                playVideoIcon.setVisibility(View.VISIBLE);
                            }
                        });
                        playVideoIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DataUtil.showVideoDialog(getActivity(), videoFile);
                            }
                        });
                        contentContainer.addView(videoLayout);
                    }
                    // The switch sets at most one media flag, so at most one of audio, image, cs1
                    // or cs2, cs3 and collection is added for a strategy.
                    if (hasAudio) {
                        audioLayout.setVisibility(View.VISIBLE);
                        audioPlayButton = (Button) audioLayout.findViewById(R.id.audio_play_button);
                        audioPlayButton.setVisibility(View.VISIBLE);
                        // Copied into a final local because audioFile is overwritten by later
                        // audio strategies; each button keeps playing the file of its own row.
                        final String rowAudioFile = audioFile;
                        audioPlayButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The listened flag is set on the tap itself, before playback, and
                                // that flag is all advance checks for an audio page.
                                DataUtil.setHasUserListenedAudio(true);
                                openAudioPlayer(rowAudioFile, BaseActivity.localAudioDirPath);
                            }
                        });
                        contentContainer.addView(audioLayout);
                    } else if (hasImage) {
                        imageView.setVisibility(View.INVISIBLE);
                        DataUtil.setImageForCourseLearnInteractions(getActivity(), imageView, imageFile);
                        contentContainer.addView(imageLayout);
                    } else if (hasCsContent) {
                        // Subtype 5 adds cs1; any other number adds cs2 after initCs2Images. Both
                        // touch listeners return false, so they do not consume touches.
                        if (contentSubtype == 5) {
                            cs1Layout.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    return false;
                                }
                            });
                            contentContainer.addView(cs1Layout);
                        } else {
                            initCs2Images(cs2Layout);
                            cs2Layout.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    return false;
                                }
                            });
                            contentContainer.addView(cs2Layout);
                        }
                    } else if (hasCs3) {
                        cs3Layout.setVisibility(View.INVISIBLE);
                        cs3Layout.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                return false;
                            }
                        });
                        contentContainer.addView(cs3Layout);
                    } else if (hasCollection) {
                        // Image 0 is shown now, so the next tap starts at index 1.
                        collectionIndex = 1;
                        collectionNames = DataUtil.mCollectionNames;
                        initCollectionImage(collectionLayout);
                        collectionImage = (ImageViewDownloadable) collectionLayout
                                .findViewById(R.id.collection_image1);
                        collectionLayout.setVisibility(View.VISIBLE);
                        collectionImage.setVisibility(View.VISIBLE);
                        context = collectionImage.getContext();
                        // With an empty list no image is set, and later taps neither move nor end
                        // the walk, since neither index test can match.
                        if (collectionNames.size() > 0) {
                            collectionItem = collectionNames.get(0);
                            // State 1 means an earlier walk reached the end, so the rebuilt view
                            // starts on the last image: for four names collectionIndex becomes 3,
                            // image 3 is shown and the state returns to 0.
                            if (collectionState.equals(0)) {
                                DataUtil.setImageForCourseLearnInteractions(getActivity(), collectionImage, collectionItem);
                            } else if (collectionState.equals(1)) {
                                collectionIndex = collectionNames.size() - 1;
                                collectionItem = collectionNames.get(collectionIndex);
                                context = collectionImage.getContext();
                                DataUtil.setImageForCourseLearnInteractions(getActivity(), collectionImage, collectionItem);
                                collectionState = 0;
                            }
                        }

                        // Installed on the root view. Any touch stops a playing video; on
                        // ACTION_UP it marks the collection seen, shows the next image and steps
                        // the index. With three names, image 0 is up, taps show 1 and 2,
                        // collectionIndex reaches 3, the state becomes 1 and the listener removes
                        // itself. Only ACTION_UP is consumed.
                        rootView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {

                                if (videoPreview != null) {
                                    if (videoPreview.isPlaying()) {
                                        videoPreview.stopPlayback();
                                    }
                                }
                                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                    DataUtil.setHasUserSeenedCollection(true);
                                    if (videoPreview != null) {
                                        if (videoPreview.isPlaying()) {
                                            videoPreview.stopPlayback();
                                        }
                                    }
                                    if (collectionIndex <= collectionNames.size() - 1) {
                                        collectionItem = collectionNames.get(collectionIndex);
                                        context = collectionImage.getContext();
                                        DataUtil.setImageForCourseLearnInteractions(getActivity(), collectionImage, collectionItem);
                                        collectionIndex++;
                                    }
                                    // Reaching the end removes the listener, so further touches on
                                    // the root view go back to normal handling.
                                    if (collectionIndex == collectionNames.size()) {
                                        collectionState = 1;
                                        rootView.setOnTouchListener(null);
                                    }
                                    return true;
                                }
                                return false;
                            }
                        });
                        // Reset after the listener is installed, so only a finished walk, which
                        // sets state 1, changes how the next rebuild starts.
                        collectionState = 0;
                        contentContainer.addView(collectionLayout);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // When the first strategy is an image (type 2), one advance runs at once: it reveals the
        // first hidden non-blank view with TTS unless muted, or runs the end-of-page logic when
        // nothing is hidden.
        if(strategies!=null&&!strategies.isEmpty()){
            if(strategies.get(0).getContent_type()==2){
                advance();
            }
        }

        // Delay in milliseconds before the posted completed dialog: 2000, or 100 on Android 8.0
        // (API 26) and later.
        int delay = 2000;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            delay = 100;
        }
        Log.d("FragmentCourseLearn", "onCreateView: "+hasPlainText);
        // Eight exercise flags are tested here; self-evaluation, SAR and trust are not, so a page
        // with only those goes through the first-text branch. Any tested flag instead posts the
        // completed dialog, and only on the last page.
        if (!hasTextExercise) {
            if (!hasSurveyExercise) {
                if (!hasTwoLabelExercise) {
                    if (!hasCheckboxExercise) {
                        if (!hasEffectiveCommExercise) {
                            if (!hasImExercise) {
                                if (!hasMtfExercise) {
                                    if (!hasEsExercise) {
                                        // The first text appears without a fade; the rest wait for
                                        // advance or a handler.
                                        if(textViews.size()>0){
                                            TextView textView=textViews.get(0);
                                            textView.setVisibility(View.VISIBLE);
                                            // TTS plays unless either mute flag is set, and only
                                            // while the static hasPlainText is true.
                                            if(!Activity_CourseLearn.isVoiceOverMuted && !ActivityDemoCourse.isVoiceOverMuted){
                                                if(hasPlainText) {
                                                    playTtsAudio(textView);
                                                }
                                                System.out.println("working 1");
                                            }

                                        }
                                    } else {
                                        // On the last page the dialog is posted after the delay
                                        // while onStart opens the exercise activity; other pages
                                        // wait for taps.
                                        if (isLastInteraction()) {
                                            new Handler().postDelayed(advanceRunnable, delay);
                                        }
                                    }
                                } else {
                                    if (isLastInteraction()) {
                                        new Handler().postDelayed(advanceRunnable, delay);
                                    }
                                }
                            } else {
                                if (isLastInteraction()) {
                                    new Handler().postDelayed(advanceRunnable, delay);
                                }
                            }
                        } else {
                            if (isLastInteraction()) {
                                new Handler().postDelayed(advanceRunnable, delay);
                            }
                        }
                    } else {
                        if (isLastInteraction()) {
                            new Handler().postDelayed(advanceRunnable, delay);
                        }
                    }
                } else {
                    if (isLastInteraction()) {
                        new Handler().postDelayed(advanceRunnable, delay);
                    }
                }
            } else {
                if (isLastInteraction()) {
                    new Handler().postDelayed(advanceRunnable, delay);
                }
            }
        } else {
            if (isLastInteraction()) {
                new Handler().postDelayed(advanceRunnable, delay);
            }
        }

        setContainerClickListener();
        // Records the lesson name under currentModule through PreferenceHelper each time the view
        // is built.
        PreferenceHelper helper = new PreferenceHelper(getActivity());
        helper.putString2("currentModule",ReusableComponents.getInstance().gLessonName);
        return rootView;
    }

    /**
     * Plays the audio whose URL sits in the view's TTS tag; views without that tag, such as
     * exercise labels, play nothing. The player gets the file name taken from the URL, the local
     * audio directory, false and the URL itself.
     */
    private void playTtsAudio(TextView textView){
        System.out.println("working 2");
        String audioUrl= (String) textView.getTag(R.string.tag_key_tts_audio);
        if(audioUrl==null){
            System.out.println("working return");
            return;
        }
        String audioDirPath = BaseActivity.localAudioDirPath;
        String audioFileName = DataUtil.getFileNameFromUrl(audioUrl);
        BackgroundAudioPlayer.play(getActivity(),audioFileName,audioDirPath,false,audioUrl);
    }

    /**
     * Shows every view in the container at once, without fades or TTS; onResume uses it for a page
     * already marked seen. When the container holds a single row and no completed dialog is
     * pending, it also runs advance, which then finds nothing hidden and goes straight to the
     * end-of-page logic.
     */
    private void showAllChildren() {
        int childCount = contentContainer.getChildCount();
        View v;
        for (int i = 0; i < childCount; i++) {
            v = contentContainer.getChildAt(i);
            if (v instanceof ViewGroup) {
                v.setVisibility(View.VISIBLE);
                showViewTree(v);
            }
            else if (v.getVisibility() != View.VISIBLE) {
                v.setVisibility(View.VISIBLE);
            }
        }
        if (childCount == 1&&!completionDialogPending) {
            advance();
        }
    }

    private void setContainerClickListener() {
        contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advance();
            }
        });
    }

    /**
     * Reveals the next hidden view or ends the page. It walks the container's children in order: a
     * ViewGroup is shown and searched depth-first by revealChildren, a hidden plain view is faded
     * in, and the call stops at the first non-blank view it reveals. Only when nothing is left
     * hidden does it reach the end logic, which shows the completed dialog on the last page or
     * moves the pager, subject to the video and audio checks.
     */
    private void advance() {
        boolean advanceCheck=true;
        VisibilityFlags flags = (VisibilityFlags) contentContainer.getTag();
        View v;
        int childCount = contentContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            v = contentContainer.getChildAt(i);
            if (v instanceof ViewGroup) {
                v.setVisibility(View.VISIBLE);
               if (this.revealChildren(v)) {
                    return;
                }
            }
            else if (v.getVisibility() != View.VISIBLE) {
                v.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
                v.setVisibility(View.VISIBLE);
                // A blank TextView does not count as a step, so the walk goes on to the next child
                // within the same tap.
                if(v instanceof TextView && ((TextView) v).getText().toString().trim().length()==0){
                    v.setVisibility(View.VISIBLE);
                }else {
                    return;
                }
            }

        }
        // The saved position from MyPrefs under the course position key, 0 when absent.
        int savedPosition = getActivity().getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE).getInt(callbacks.getCourseKeyPosition(), 0);
        // Taken with the next branch, the last page shows the dialog unless the page has a video
        // the user has not finished; once the video is watched the saved position makes no
        // difference. Example: last page, video shown, not watched, falls through to the else
        // branch and toasts.
        if (isLastInteraction() &&(flags.getVideoVisible() == false || (savedPosition == 0 && flags.getVideoVisible() == true && DataUtil.hasUserWatchedTheVideo() == true))) {
            showCompletedDialog();
        } else if (isLastInteraction() && flags.getVideoVisible() == true && savedPosition != 0 && DataUtil.hasUserWatchedTheVideo() == true) {
            showCompletedDialog();
        } else {
            // Not at the end yet: a page with video needs it watched, otherwise a page with audio
            // needs it played, otherwise it may move. Video is checked first, so with both only
            // the video counts.
            if (flags.getVideoVisible() == true) {
                if (DataUtil.hasUserWatchedTheVideo() == false) {
                    Toast.makeText(getActivity(), R.string.please_watch_the_video, Toast.LENGTH_SHORT).show();
                } else {
                    advanceCheck=false;
                }
            } else if(flags.getAudioVisible()==true){
                if(DataUtil.hasUserListenedAudio()==false){
                    Toast.makeText(getActivity(),R.string.please_listen_audio,Toast.LENGTH_SHORT).show();
                }else {
                    advanceCheck=false;
                }

            }else {
                advanceCheck=false;
            }

            // advanceCheck true means the page stays and only the toast was shown.
            if(advanceCheck) {
                return;
            }else {
                // Before moving, the three shared flags are cleared so the next page starts unmet,
                // the host is asked to move its pager for pageIndex, and any video and background
                // audio stop.
                DataUtil.setHasUserWatchedTheVideo(false);
                DataUtil.setHasUserSeenedCollection(false);
                DataUtil.setHasUserListenedAudio(false);
                callbacks.setOnViewPager(pageIndex);
                if (videoPreview != null) {
                    videoPreview.stopPlayback();
                }
                BackgroundAudioPlayer.stop();
            }
        }
    }

    /**
     * Depth-first search under v for the first hidden leaf view. Nested groups are shown on the
     * way; a hidden leaf is faded in and, for a TextView, its TTS plays unless
     * Activity_CourseLearn is muted, the only mute flag checked here. Returns true at the first
     * revealed leaf that is not a blank TextView; blank ones are passed over. For a row with
     * hidden question and answer, two calls reveal them and a third returns false.
     */
    private boolean revealChildren(View v) {
        ViewGroup vv = (ViewGroup) v;
        int ic = vv.getChildCount();
        View v1;
        for (int i = 0; i < ic; i++) {
            v1 = vv.getChildAt(i);
            if (v1 instanceof ViewGroup) {
                    v1.setVisibility(View.VISIBLE);
                    if (this.revealChildren(v1)) {
                        return true;
                }
            }
            else if (v1.getVisibility() != View.VISIBLE) {
                v1.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
                v1.setVisibility(View.VISIBLE);
                boolean isText=v1 instanceof TextView;
                if(isText&&!Activity_CourseLearn.isVoiceOverMuted){
                    TextView textView=(TextView) v1;
                    playTtsAudio(textView);
                    System.out.println("working 3");

                }
                if(!isText||((TextView)v1).getText().toString().trim().length()!=0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows every descendant of v at once, without fades or TTS.
     */
    private void showViewTree(View v) {
        ViewGroup vv = (ViewGroup) v;
        int ic = vv.getChildCount();
        View v1;
        for (int i = 0; i < ic; i++) {
            v1 = vv.getChildAt(i);
            if (v1 instanceof ViewGroup) {
                v1.setVisibility(View.VISIBLE);
                showViewTree(v1);
            }
            else if (v1.getVisibility() != View.VISIBLE) {
                v1.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * True only on the page whose pageIndex is the last position of the current interaction list;
     * with 4 entries that is index 3. An empty list gives -1, which no page index matches.
     */
    private boolean isLastInteraction() {
        return pageIndex == DataUtil.getCurrrentInteractionConflict().size() - 1;
    }

    /**
     * Resets cs2StepCount, which revealHandler compares with 8, and looks up the eight cs2 image
     * views by id.
     */
    private void initCs2Images(View rootView) {
        this.cs2StepCount = 0;
        List<ImageView> images = new ArrayList<>();
        images.add((ImageView) rootView.findViewById(R.id.imageview_fragment_cs2_img1));
        images.add((ImageView) rootView.findViewById(R.id.imageview_fragment_cs2_img2));
        images.add((ImageView) rootView.findViewById(R.id.imageview_fragment_cs2_img3));
        images.add((ImageView) rootView.findViewById(R.id.imageview_fragment_cs2_img4));
        images.add((ImageView) rootView.findViewById(R.id.imageview_fragment_cs2_img5));
        images.add((ImageView) rootView.findViewById(R.id.imageview_fragment_cs2_img6));
        images.add((ImageView) rootView.findViewById(R.id.imageview_fragment_cs2_img7));
        images.add((ImageView) rootView.findViewById(R.id.imageview_fragment_cs2_img8));
    }
    private void initCollectionImage(View rootView){
        List<ImageView> cImages = new ArrayList<>();
        cImages.add((ImageView) rootView.findViewById(R.id.collection_image1));
    }

    /**
     * Runs before onCreateView, so callbacks is set by then; a host that does not implement
     * CourseHostCallbacks fails here with a new ClassCastException naming the host.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        preferenceManager = new HuddlePreferenceManager(activity);
        try {
            callbacks = (CourseHostCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement UpdateMenu");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to the application's tracker under the name Course learning.
        MyApplication.getApplication().trackScreenView("Course learning");
        // The seen map belongs to Activity_CourseLearn and is keyed by pageIndex. containsKey
        // comes first because the == true comparison unboxes the value, and a missing key would
        // give null.
        if (Activity_CourseLearn.seenFragmentChecks.containsKey(pageIndex)) {
            if (Activity_CourseLearn.seenFragmentChecks.size() > 0) {
                if (Activity_CourseLearn.seenFragmentChecks.get(pageIndex) == true) {
                    showAllChildren();
                }
            }
        }
    }

    /**
     * Dismisses the completion and progress dialogs if they were ever created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (completedDialog != null) {
            completedDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Limits the completion dialogs to one shown per fragment instance across showCompletedDialog
     * and both handlers.
     */
    private boolean completedShown = false;
    /**
     * Each message fades in the image at handlerIndex in cs2Images and moves the index on.
     */
    Handler imageAnimationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ImageView imageView = cs2Images.get(handlerIndex);
            imageView.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
            imageView.setVisibility(View.VISIBLE);
            ++handlerIndex;
        }
    };

    // Reveals the text views one per message, then switches the visible media layout
    @SuppressLint("HandlerLeak")
    private final Handler revealHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what is the number of text views to reveal before the media step. While
            // revealStep is below it, each message reveals textViews at revealStep and counts up,
            // so what must not exceed textViews.size(). Example: what 3 reveals views 0, 1 and 2
            // over three messages; the fourth and later take the first branch.
            if (revealStep >= msg.what) {
                if (contentType == 3) {
                    // For content type 3 each counter steps once, 5 to 6 and 8 to 9, and then no
                    // longer matches.
                    if (cs1StepCount == 5) {
                        cs1StepCount++;
                    }
                    if (cs2StepCount == 8) {
                        cs2StepCount++;
                    }
                } else if (contentType == 0) {
                    getActivity().getSharedPreferences("activity", Context.MODE_PRIVATE);
                    // Type 0 jumps the host pager two items ahead and, when the new item plus one
                    // equals the lesson total, shows a completed dialog once; item 3 becomes 5,
                    // currentPage is 6, and with 6 lessons the dialog appears. Its dismissal
                    // resets the counters and asks the host to update its menu.
                    Activity_CourseLearn.mViewPager.setCurrentItem(Activity_CourseLearn.mViewPager.getCurrentItem() + 2);
                    currentPage = Activity_CourseLearn.mViewPager.getCurrentItem() + 1;
                    if (currentPage == ReusableComponents.getInstance().gTotalLessons) {
                        Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        View rootView = getActivity().getLayoutInflater().inflate(R.layout.wrong_answer_layout, null);
                        dialog.setContentView(rootView);
                        if (dialog.getWindow() != null) {
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                        TextView dialogTextview = (TextView) rootView.findViewById(R.id.wrong_tv1);
                        ImageView toastImg = (ImageView) rootView.findViewById(R.id.ic_toast);
                        dialogTextview.setText(ReusableComponents.getInstance().gLessonName + "  Completed ");
                        toastImg.setImageResource(R.drawable.ic_success);
                        ((TextView) rootView.findViewById(R.id.wrong_tv2)).setVisibility(View.GONE);
                        // completedShown is shared with showCompletedDialog, so whichever shows
                        // first is the only dialog shown; the dismiss listener is still attached
                        // to this one.
                        if (!completedShown) {
                            dialog.show();
                            completedShown = true;
                        }
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                revealStep = 0;
                                cs1StepCount = 0;
                                cs2StepCount = 0;
                                callbacks.setOnUpdatedMenu();
                            }
                        });
                    }
                }
                // These switches read the last strategy's flags. At revealStep 2 a video page
                // hides every other layout and leaves the video as it is, and an audio page hides
                // the others and shows its play button.
                if (hasVideo && revealStep == 2) {
                    imageLayout.setVisibility(View.INVISIBLE);
                    cs1Layout.setVisibility(View.INVISIBLE);
                    cs2Layout.setVisibility(View.INVISIBLE);
                    cs3Layout.setVisibility(View.INVISIBLE);
                    collectionLayout.setVisibility(View.INVISIBLE);
                    audioLayout.setVisibility(View.INVISIBLE);
                }
                if (hasAudio && revealStep == 2) {
                    videoLayout.setVisibility(View.INVISIBLE);
                    imageLayout.setVisibility(View.INVISIBLE);
                    cs1Layout.setVisibility(View.INVISIBLE);
                    cs2Layout.setVisibility(View.INVISIBLE);
                    cs3Layout.setVisibility(View.INVISIBLE);
                    collectionLayout.setVisibility(View.INVISIBLE);
                    audioPlayButton.setVisibility(View.VISIBLE);
                }
                // Cs3 and collection show their layout at step 2 and also bump revealStep, so
                // later messages no longer match step 2.
                if (hasCs3 && revealStep == 2) {
                    videoLayout.setVisibility(View.INVISIBLE);
                    cs1Layout.setVisibility(View.INVISIBLE);
                    cs2Layout.setVisibility(View.INVISIBLE);
                    imageLayout.setVisibility(View.INVISIBLE);
                    collectionLayout.setVisibility(View.INVISIBLE);
                    audioLayout.setVisibility(View.INVISIBLE);
                    cs3Layout.setVisibility(View.VISIBLE);
                    revealStep++;
                }
                // The image shows only once revealStep passes the number of strategies; with two
                // strategies that is step 3. Each match bumps revealStep, so it keeps matching on
                // later messages.
                if (hasImage && revealStep > strategies.size()) {
                    videoLayout.setVisibility(View.INVISIBLE);
                    cs1Layout.setVisibility(View.INVISIBLE);
                    cs2Layout.setVisibility(View.INVISIBLE);
                    cs3Layout.setVisibility(View.INVISIBLE);
                    collectionLayout.setVisibility(View.INVISIBLE);
                    audioLayout.setVisibility(View.INVISIBLE);
                    imageLayout.setVisibility(View.VISIBLE);
                    revealStep++;
                }
                if (hasCollection && revealStep == 2) {
                    videoLayout.setVisibility(View.INVISIBLE);
                    cs1Layout.setVisibility(View.INVISIBLE);
                    cs2Layout.setVisibility(View.INVISIBLE);
                    cs3Layout.setVisibility(View.INVISIBLE);
                    imageLayout.setVisibility(View.INVISIBLE);
                    audioLayout.setVisibility(View.INVISIBLE);
                    collectionLayout.setVisibility(View.VISIBLE);
                    revealStep++;
                }
            } else {
                // With no text views the step count still rises, so later messages reach the media
                // step.
                if (textViews.size() > 0) {
                    TextView textView = textViews.get(revealStep);
                    textView.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
                    textView.setVisibility(View.VISIBLE);
                }
                revealStep++;
            }
        }
    };

    // Reveals the text views one per message, then moves the pager on
    private final Handler pageAdvanceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Same counting as revealHandler, but once the target is reached only content type 0
            // acts: the pager moves two items on and the completed dialog may appear; no layout is
            // switched.
            if (revealStep >= msg.what) {
                if (contentType == 0) {
                    Activity_CourseLearn.mViewPager.setCurrentItem(Activity_CourseLearn.mViewPager.getCurrentItem() + 2);
                    currentPage = Activity_CourseLearn.mViewPager.getCurrentItem() + 1;
                    if (currentPage == ReusableComponents.getInstance().gTotalLessons) {
                        Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        View rootView = getActivity().getLayoutInflater().inflate(R.layout.wrong_answer_layout, null);
                        dialog.setContentView(rootView);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        ((TextView) rootView.findViewById(R.id.wrong_tv1))
                                .setText(ReusableComponents.getInstance().gLessonName + "  Completed ");
                        ((TextView) rootView.findViewById(R.id.wrong_tv2)).setVisibility(View.GONE);
                        if (!completedShown) {
                            dialog.show();
                            completedShown = true;
                        }
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                revealStep = 0;
                                cs1StepCount = 0;
                                cs2StepCount = 0;
                                callbacks.setOnUpdatedMenu();
                            }
                        });
                    }
                }
            } else {
                if (textViews.size() > 0) {
                    TextView textView = textViews.get(revealStep);
                    textView.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
                    textView.setVisibility(View.VISIBLE);
                }
                revealStep++;
            }
        }
    };

    /**
     * Set by showCompletedDialog and never cleared; it stops showAllChildren from running advance
     * again for a page whose dialog was already requested.
     */
    private boolean completionDialogPending = false;
    /**
     * Hides the page and shows the lesson-completed dialog whose OK button runs finishModule. The
     * container is hidden even when the fragment is detached. Only the first call per instance
     * shows a dialog; later calls still build one and replace completedDialog without showing it.
     * Outside touches do not close it, but the back key can, and then finishModule does not run.
     */
    private void showCompletedDialog() {
        completionDialogPending = true;
        if (contentContainer != null) {
            contentContainer.setVisibility(View.GONE);
        }
        if (getActivity() == null) {
            return;
        }

        completedDialog = new Dialog(getActivity());
        completedDialog.setCanceledOnTouchOutside(false);
        completedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.wrong_answer_layout, null);
        completedDialog.setContentView(rootView);
        if (completedDialog.getWindow() != null) {
            completedDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        TextView dialogTextview = (TextView) rootView.findViewById(R.id.wrong_tv1);
        ImageView toastImg = (ImageView) rootView.findViewById(R.id.ic_toast);
        // The lesson name followed by two spaces and Completed is the dialog's only text; the
        // second line is hidden.
        dialogTextview.setText(ReusableComponents.getInstance().gLessonName + "  Completed ");
        toastImg.setImageResource(R.drawable.ic_success);
        TextView textView = ((TextView) rootView.findViewById(R.id.wrong_tv2));
        textView.setVisibility(View.GONE);
        View btnView = rootView.findViewById(R.id.okimgplaywrngans);
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) {
                    return;
                }
                // The dialog closes before finishModule starts the sync or navigation.
                completedDialog.dismiss();
                completedDialog.cancel();
                finishModule();
            }
        });


        if (completedShown == false) {
            if(getActivity() == null){
                return;
            }
            completedDialog.show();
            completedShown = true;
        }
    }

    /**
     * Records the lesson's completion and picks what happens next by the done counter. A counter
     * of 0, or a one-based lesson index past it, may mark the course complete and then runs
     * syncAndFinish; a lesson at or below the counter is a revisit and navigates directly without
     * syncing. Completion needs the counter plus one to reach the module total in the first two
     * cases, the counter itself in the revisit case, and holds at once for a SUMMARY lesson.
     * Afterwards the date and lesson name are saved if this lesson is the last completed
     * interaction; any exception is printed and ignored.
     */
    private void finishModule() {
        try {
            Log.d("TAG", "dismissed dialog ");
            if (completedDialog != null) {
                completedDialog.dismiss();
            }
            if (getActivity() == null) {
                return;
            }
            // Day, month and two-digit year, then 24-hour time; saved under the DateOne key at the
            // end when this lesson qualifies.
            dateFormat = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
            currentDate = new Date();
            formattedDate = dateFormat.format(currentDate);
            courseName = callbacks.getCourseName();
            // Two preference files: the one named by the done key holds the counter under that
            // same key, and the content-done one receives the lesson name at the end.
            SharedPreferences preferences = getActivity().getSharedPreferences(callbacks.getCourseKeyDone(),
                    Context.MODE_PRIVATE);
            SharedPreferences preferences1 = getActivity().getSharedPreferences(callbacks.getCourseKeyContentDone(),
                    Context.MODE_PRIVATE);
            // The counter completeModule raises after a sync reply; 0 when nothing has been saved
            // yet.
            int doneCount = preferences.getInt(callbacks.getCourseKeyDone(), 0);
            String lessonName = ReusableComponents.getInstance().gLessonName;
            // One-based position of this lesson, compared with the done counter below.
            lessonIndex = ReusableComponents.getInstance().gLessonIndex + 1;
            // In the demo course the current module number is appended to the demo course's list
            // whether or not it is already there, and the demo screen's adapter is refreshed.
            if (ActivityDemoCourse.getInstance()!=null){
                SharedPreferences sharedPreference = getActivity().getSharedPreferences("demoCourseCurrentModuleNumber", Context.MODE_PRIVATE);
                PreferenceHelper helper = new PreferenceHelper(getActivity());
                ArrayList<Integer> list = helper.getIntList(ActivityDemoCourse.getInstance().getCourseName());
                list.add(sharedPreference.getInt("demoCourseCurrentModuleNumber", 0));
                helper.putIntList(ActivityDemoCourse.getInstance().getCourseName(), list);
                ActivityDemoCourse.getInstance().updateAapter();
            }
            int totalModuleCount = ReusableComponents.getInstance().gTotalModules;
            Log.i("FragmentCourseLearn", "totalModuleCount: " + totalModuleCount);
            String lastInteractionName = DataUtil.getLastCompletedInteractionName(getActivity(), DataUtil.getCourseByName(getActivity(), callbacks.getCourseName()));
            // Worked case: counter 3, five modules, lesson index 4 takes the middle branch, and
            // since 3 plus 1 is below 5 only the sync runs. With lesson index 2 the revisit branch
            // runs instead and nothing is synced.
            if (doneCount == 0) {
                if (doneCount + 1 >= totalModuleCount || lessonName.equalsIgnoreCase("SUMMARY")) {

                    if (!DataUtil.isCourseCompleted(getActivity(), callbacks.getCourseName())) {
                        DataUtil.setCourseComplete(getActivity(), callbacks.getCourseName());
                    }
                }
                syncAndFinish();
            } else if (lessonIndex > doneCount) {
                if ((doneCount + 1) >= totalModuleCount || lessonName.equalsIgnoreCase("SUMMARY")) {

                    if (!DataUtil.isCourseCompleted(getActivity(), callbacks.getCourseName())) {
                        DataUtil.setCourseComplete(getActivity(), callbacks.getCourseName());
                    }
                    syncAndFinish();
                } else {
                    syncAndFinish();
                }
            } else {
                // Java groups this as (counter above 0 and at least the total) or SUMMARY.
                if (doneCount > 0 && doneCount >= totalModuleCount || lessonName.equalsIgnoreCase("SUMMARY")) {
                    if (!DataUtil.isCourseCompleted(getActivity(), callbacks.getCourseName())) {
                        DataUtil.setCourseComplete(getActivity(), callbacks.getCourseName());
                    }
                }
                // With every course done: close the lesson activity, flag a course refresh, and
                // for a SUMMARY lesson open the SE-star or plain summary selection when the course
                // has an assessment, otherwise go home if all courses are still complete or just
                // go back.
                if (DataUtil.isAllCoursesCompleted(getActivity())) {
                    if (Activity_CourseLearn.currentCourse != null) {
                        Activity_CourseLearn.currentCourse.finish();
                    } else {
                        // Without the static lesson activity reference the host's back handling
                        // closes the page instead.
                        getActivity().onBackPressed();
                    }
                    BaseActivity.forceUpdateCourseRefresh = true;
                    if ("SUMMARY".equalsIgnoreCase(ReusableComponents.getInstance().gLessonName)) {

                        String courseN = callbacks.getCourseName();
                        String courseDN = callbacks.getCourseDisplayName();
                        com.pelvabex.model.CourseBean obj = DataUtil.getCourseByName(getActivity(), courseN);
                        if (DataUtil.isCourseHasInteraction(obj, "assessment")) {
                            if (DataUtil.isSeAssessment(getActivity(), courseN)) {

                                Intent intent = new Intent(getActivity()
                                        .getApplicationContext(),
                                        Activity_Sestar_Summary_Selection.class);
                                intent.putExtra("courseName", courseN);
                                intent.putExtra("courseDisplayName", courseDN);
                                intent.putExtra("assessment", lessonName);
                                startActivity(intent);
                                getActivity().finish();
                            } else {
                                Intent intent = new Intent(getActivity().getApplicationContext(),
                                        Activity_Course_Summary_Selection.class);
                                intent.putExtra("courseName", courseN);
                                intent.putExtra("courseDisplayName", courseDN);
                                intent.putExtra("assessment", lessonName);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        } else {
                            if (DataUtil.isAllCoursesCompleted(getActivity())) {
                                Intent intent = new Intent(getActivity()
                                        .getApplicationContext(), ActivityHome.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                startActivity(intent);
                                getActivity().finish();
                            } else {
                                getActivity().onBackPressed();
                            }
                        }

                    } else {

                        getActivity().onBackPressed();
                    }
                    // This return skips the date and lesson bookkeeping below.
                    return;
                } else if (navigateToHomeOnFinish) {

                    String courseN = callbacks.getCourseName();
                    String courseDN = callbacks.getCourseDisplayName();
                    if ("SUMMARY".equalsIgnoreCase(ReusableComponents.getInstance().gLessonName)) {
                        if (DataUtil.isSeAssessment(getActivity(), courseN)) {
                            Intent intent = new Intent(getActivity()
                                    .getApplicationContext(),
                                    Activity_Sestar_Summary_Selection.class);
                            intent.putExtra("courseName", courseN);
                            intent.putExtra("courseDisplayName", courseDN);
                            intent.putExtra("assessment", lessonName);
                            startActivity(intent);
                            getActivity().finish();
                        } else {
                            Intent intent = new Intent(getActivity().getApplicationContext(),
                                    Activity_Course_Summary_Selection.class);
                            intent.putExtra("courseName", courseN);
                            intent.putExtra("courseDisplayName", courseDN);
                            intent.putExtra("assessment", lessonName);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    } else {
                        getActivity().onBackPressed();
                    }
                } else {
                    getActivity().onBackPressed();
                }
            }
            // Only when this lesson is the last completed interaction, ignoring case, are the
            // completion date saved to MyPrefs under the DateOne key and the lesson name to the
            // content-done file under the lesson key.
            if (lessonName != null && lessonName.equalsIgnoreCase(lastInteractionName)) {
                SharedPreferences shrpreferences = getActivity().getSharedPreferences(
                        "MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = shrpreferences.edit();
                editor.putString(callbacks.getCourseKeyDateOne(), formattedDate);
                editor.apply();
                preferences1.edit().putString(callbacks.getCourseKeyLesson(), ReusableComponents.getInstance().gLessonName)
                        .apply();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the exercise armed in onCreateView. onStart calls it, so it runs each time the page
     * starts, including on return from the exercise; background audio stops first. An Assessment
     * lesson in a course that is not an SE assessment opens nothing. Only the first set flag in
     * the chain is considered, and it opens only when not yet visited for pageNumber or inside the
     * demo course; the flag is then cleared so the next onStart does not open it again.
     */
    private void launchPendingInteraction() {
        BackgroundAudioPlayer.stop();
        String courseName = callbacks.getCourseName();
        String lessonName = ReusableComponents.getInstance().gLessonName;
        boolean interactionState = true;
        if (lessonName.equalsIgnoreCase("Assessment")) {
            if (!DataUtil.isSeAssessment(getActivity(), courseName)) {
                interactionState = false;
            }
        }

        if (interactionState) {
            if (hasTextExercise) {
                if (!DataUtil.isCourseLearnInteractiveExerciseVisited(getActivity(),
                        courseName, lessonName, pageNumber, "swt")||ActivityDemoCourse.getInstance()!=null) {
                    Intent intent = new Intent(getActivity(),
                            Activity_SubmitWithText.class);
                    intent.putExtra("contentLearnInteractiveExercise", interactionModel);
                    getActivity().startActivity(intent);
                    hasTextExercise = false;
                }
            } else if (hasTwoLabelExercise) {
                if (!DataUtil.isCourseLearnInteractiveExerciseVisited(getActivity(),
                        courseName, lessonName, pageNumber, "swtl")||ActivityDemoCourse.getInstance()!=null) {
                    Intent intent = new Intent(getActivity(),
                            Activity_SubmitWithTwoLabel.class);
                    intent.putExtra("contentLearnInteractiveExercise", interactionModel);
                    getActivity().startActivity(intent);
                    hasTwoLabelExercise = false;
                }

            } else if (hasSurveyExercise) {
                if (!DataUtil.isCourseLearnInteractiveExerciseVisited(getActivity(),
                        courseName, lessonName, pageNumber, "sws")||ActivityDemoCourse.getInstance()!=null) {
                    Intent intent = new Intent(getActivity(),
                            Activity_SubmitWithSurvey.class);
                    intent.putExtra("contentLearnInteractiveExercise", interactionModel);
                    getActivity().startActivity(intent);
                    hasSurveyExercise = false;
                }

            } else if (hasSelfEvalExercise) {
                if (!DataUtil.isCourseLearnInteractiveExerciseVisited(getActivity(),
                        courseName, lessonName, pageNumber,
                        "SESTAR")||ActivityDemoCourse.getInstance()!=null) {
                    Intent intent = new Intent(getActivity(), Activity_SE_Star.class);
                    intent.putExtra("courseDisplayName", callbacks.getCourseDisplayName());
                    intent.putExtra("contentLearnInteractiveExercise", interactionModel);
                    try {
                        int mMouduleIndex = ReusableComponents.getInstance().mMouduleIndex;
                        // Assumes the host is Activity_CourseLearn; any other host throws
                        // ClassCastException, which this catch does not handle. The extra carries
                        // courseDetails[mMouduleIndex].moduledtl[currentVisibleItemIndex].content[selfEvaluationContentIndex].
                        Object obj = ((Activity_CourseLearn) callbacks).courseBean
                                .getCourseDetails().get(mMouduleIndex);

                        // Each level is turned back into a string and parsed again into a
                        // JSONObject. A JSONException at any level is printed and the activity
                        // still starts, only without the course-details extra.
                        JSONObject jsonobj = new JSONObject(obj.toString());
                        JSONArray jsonarray = jsonobj.getJSONArray("moduledtl");
                        obj = jsonarray.get(((Activity_CourseLearn) callbacks).currentVisibleItemIndex);
                        jsonobj = new JSONObject(obj.toString());
                        jsonarray = jsonobj.getJSONArray("content");
                        obj = jsonarray.get(((Activity_CourseLearn) callbacks).selfEvaluationContentIndex);
                        intent.putExtra("intent_extra_course_details", new JSONObject(obj.toString()).toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    getActivity().startActivity(intent);
                    hasSelfEvalExercise = false;
                    // For an SE-assessment course the host activity is also finished after the
                    // launch.
                    if(DataUtil.isSeAssessment(getActivity(), courseName)){
                        getActivity().finish();
                    }

                }

            } else if (hasSarExercise) {
                if (!DataUtil.isCourseLearnInteractiveExerciseVisited(getActivity(),
                        courseName, lessonName, pageNumber, "sar")||ActivityDemoCourse.getInstance()!=null) {
                    Intent intent = new Intent(getActivity(),
                            Activity_SAR.class);
                    intent.putExtra("courseDisplayName", callbacks.getCourseDisplayName());
                    intent.putExtra("contentLearnInteractiveExercise", interactionModel);
                    getActivity().startActivity(intent);
                    hasSarExercise = false;

                }
            } else if (hasCheckboxExercise) {
                if (!DataUtil.isCourseLearnInteractiveExerciseVisited(getActivity(),
                        courseName, lessonName, pageNumber, "swc")||ActivityDemoCourse.getInstance()!=null) {
                    Intent intent = new Intent(getActivity(), Activity_SubmitWithCheckbox.class);
                    intent.putExtra("contentLearnInteractiveExercise", interactionModel);
                    getActivity().startActivity(intent);
                    hasCheckboxExercise = false;
                }

            } else if (hasEffectiveCommExercise) {
                if (!DataUtil.isCourseLearnInteractiveExerciseVisited(getActivity(),
                        courseName, lessonName, pageNumber,
                        "swec")||ActivityDemoCourse.getInstance()!=null) {
                    Intent intent = new Intent(getActivity(),
                            Activity_SubmitWithEffectiveCommunication.class);
                    intent.putExtra("contentLearnInteractiveExercise", interactionModel);
                    startActivity(intent);
                    hasEffectiveCommExercise = false;
                }
            } else if (hasTrustExercise) {
                if (!DataUtil.isCourseLearnInteractiveExerciseVisited(getActivity(),
                        courseName, lessonName, pageNumber, "ste")||ActivityDemoCourse.getInstance()!=null) {
                    Intent intent = new Intent(getActivity(), Activity_STE.class);
                    intent.putExtra("contentLearnInteractiveExercise", interactionModel);
                    startActivity(intent);
                    hasTrustExercise = false;
                }
            } else if (hasMtfExercise) {
                if (!DataUtil.isCourseLearnInteractiveExerciseVisited(getActivity(),
                        courseName, lessonName, pageNumber, "mtf")||ActivityDemoCourse.getInstance()!=null) {
                    Intent intent = new Intent(getActivity(), Activity_SubmitWithMTF.class);
                    intent.putExtra("contentLearnInteractiveExercise", interactionModel);
                    startActivity(intent);
                    hasMtfExercise = false;
                }
            } else if (hasImExercise) {
                if (!DataUtil.isCourseLearnInteractiveExerciseVisited(getActivity(),
                        courseName, lessonName, pageNumber, "im")||ActivityDemoCourse.getInstance()!=null) {
                    Intent intent = new Intent(getActivity(), Activity_IM.class);
                    intent.putExtra("contentLearnInteractiveExercise", interactionModel);
                    startActivity(intent);
                    hasImExercise = false;
                }
            } else if (hasEsExercise) {
                if (!DataUtil.isCourseLearnInteractiveExerciseVisited(getActivity(),
                        courseName, lessonName, pageNumber, "es")||ActivityDemoCourse.getInstance()!=null) {
                    Intent intent = new Intent(getActivity(), Activity_ES.class);
                    intent.putExtra("contentLearnInteractiveExercise", interactionModel);
                    startActivity(intent);
                    hasEsExercise = false;
                }
            }

        }
    }

    /**
     * Runs launchPendingInteraction each time the fragment starts, after the view exists.
     */
    @Override
    public void onStart() {
        super.onStart();
        launchPendingInteraction();
    }

    /**
     * Runs DataUtil.syncDataToServer in the background behind a Loading progress dialog, then
     * posts the module activity log through UrlPostTask, which also dismisses that dialog. The log
     * uses the courseName field, so finishModule must set it before this starts.
     */
    class SyncDataTask extends AsyncTask {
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
            // The task is raw, so the varargs arrive as Object[]; the cast holds because
            // syncAndFinish passes a String[].
            return syncData((String[]) params);
        }

        protected String syncData(String... params) {
            DataUtil.syncDataToServer(context);
            // Always null; onSyncComplete does not use it.
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            onSyncComplete((String) result);
        }

        /**
         * Builds the activity log from the user id, the courseName field and the lesson name, and
         * posts it to the submit-module URL on the thread pool; an exception here is printed and
         * nothing is posted.
         */
        protected void onSyncComplete(String result) {
            super.onPostExecute(result);
            try {
                String user_id = MyApplication.getUserId_2();
                String url = ApiUrls.getSubmitModuleUrl();
                String jsonData = JsonRequestBuilder.buildActivityLogJson(user_id, courseName, ReusableComponents.getInstance().gLessonName);
                new UrlPostTask(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{url, jsonData});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts SyncDataTask on the thread pool when CommonDataUtil reports no forwarded date;
     * otherwise shows the forwarded-date alert and finishes the host when it is dismissed, without
     * syncing.
     */
    private void syncAndFinish() {
        try {
            if (CommonDataUtil.isDateForwarded(getActivity()) == false) {
            new SyncDataTask(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            } else {
                AlertUtility.showDialog(getActivity(), getResources().getString(R.string.user_forwarded_date_title),
                        getResources().getString(R.string.user_forwarded_date), R.drawable.ic_info,
                        new DismissListener() {
                            @Override
                            public void onDismiss() {
                                getActivity().finish();
                            }
                        }
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts params[1] as the body to the URL in params[0] through UrlRequester.post off the main
     * thread, then hands the reply string to handleModuleResult on the main thread.
     */
    class UrlPostTask extends AsyncTask {
        final Context context;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds because onSyncComplete passes a String[] of URL and JSON.
            return postRequest((String[]) params);
        }

        UrlPostTask(Context context) {
            this.context = context;
        }

        protected String postRequest(String... params) {
            String apiFullUrl = params[0];
            String jsonData = params[1];
            // Whatever UrlRequester.post returns reaches handleResponse unchanged.
            return UrlRequester.post(context, apiFullUrl, jsonData);
        }

        @Override
        protected void onPostExecute(Object response) {
            handleResponse((String) response);
        }

        /**
         * The progress dialog is dismissed only after handleModuleResult returns normally.
         */
        protected void handleResponse(String response) {
            super.onPostExecute(response);
            try {
                handleModuleResult(response);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks the server's reply to the module log. In the demo course the current module number is
     * added to the demo list if not already there and the adapter refreshed. A parsed reply whose
     * RESULT is not SUCCESS shows its MESSAGE, or a default text, and finishes the host on
     * dismiss; SUCCESS, and any reply that cannot be parsed, goes on to completeModule.
     */
    private void handleModuleResult(String response) {
        if (ActivityDemoCourse.getInstance()!=null){
            SharedPreferences sharedPreference = getActivity().getSharedPreferences("demoCourseCurrentModuleNumber", Context.MODE_PRIVATE);
            PreferenceHelper helper = new PreferenceHelper(getActivity());
            ArrayList<Integer> list = helper.getIntList(ActivityDemoCourse.getInstance().getCourseName());
            if (!list.contains(sharedPreference.getInt("demoCourseCurrentModuleNumber", 0))) {
                list.add(sharedPreference.getInt("demoCourseCurrentModuleNumber", 0));
            }
            helper.putIntList(ActivityDemoCourse.getInstance().getCourseName(), list);
            ActivityDemoCourse.getInstance().updateAapter();
        }
        ObjectMapper mapper = new ObjectMapper();
        try {
            // Jackson maps the reply JSON onto updateModule; a reply that does not fit throws and
            // lands in the catch.
            updateModule module = mapper.readValue(response, updateModule.class);
            if (!module.getRESULT().equals("SUCCESS")) {
                String customMessage = "Module submission failed try again";
                if (module.getMESSAGE() != null) {
                    customMessage = module.getMESSAGE();
                }
                AlertUtility.showDialog(getActivity(), customMessage, null, R.drawable.ic_negative,
                        new DismissListener() {
                            @Override
                            public void onDismiss() {
                                getActivity().finish();
                            }
                        });
            } else {
                completeModule();
            }
        } catch (Exception e) {
            e.printStackTrace();
            completeModule();
        }
    }

    /**
     * Raises the done counter by one and then navigates. With every course complete it flags a
     * refresh and, for SUMMARY, opens a summary selection if the course has an assessment,
     * otherwise goes back. Otherwise, with navigateToHomeOnFinish set, a SUMMARY lesson opens a
     * summary selection and any other lesson goes back. With neither, the counter is saved and the
     * page stays.
     */
    private void completeModule() {
        try {
            SharedPreferences preferences = getActivity().getSharedPreferences(callbacks.getCourseKeyDone(),
                    Context.MODE_PRIVATE);
            int doneCount = preferences.getInt(callbacks.getCourseKeyDone(), 0);
            // Pre-increment, so the stored value is the old count plus one: 3 becomes 4.
            preferences.edit().putInt(callbacks.getCourseKeyDone(), ++doneCount).apply();
            if (DataUtil.isAllCoursesCompleted(getActivity())) {
                BaseActivity.forceUpdateCourseRefresh = true;
                if ("SUMMARY".equalsIgnoreCase(ReusableComponents.getInstance().gLessonName)) {
                    String courseN = callbacks.getCourseName();
                    String courseDN = callbacks.getCourseDisplayName();
                    com.pelvabex.model.CourseBean obj = DataUtil.getCurrentCourse(getActivity());
                    if (DataUtil.isCourseHasInteraction(obj, "assessment")) {
                        if (DataUtil.isSeAssessment(getActivity(), courseN)) {

                            Intent intent = new Intent(getActivity()
                                    .getApplicationContext(),
                                    Activity_Sestar_Summary_Selection.class);
                            intent.putExtra("courseName", courseN);
                            intent.putExtra("courseDisplayName", courseDN);
                            intent.putExtra("assessment", ReusableComponents.getInstance().gLessonName);
                            startActivity(intent);
                            getActivity().finish();
                        } else {
                            Intent intent = new Intent(getActivity().getApplicationContext(),
                                    Activity_Course_Summary_Selection.class);
                            intent.putExtra("courseName", courseN);
                            intent.putExtra("courseDisplayName", courseDN);
                            intent.putExtra("assessment", ReusableComponents.getInstance().gLessonName);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    }
                    else{
                        getActivity().onBackPressed();
                    }
                } else {
                    getActivity().onBackPressed();
                }
            } else if (navigateToHomeOnFinish) {
                if ("SUMMARY".equalsIgnoreCase(ReusableComponents.getInstance().gLessonName)) {
                    String courseN = callbacks.getCourseName();
                    String courseDN = callbacks.getCourseDisplayName();
                    if (DataUtil.isSeAssessment(getActivity(), courseN)) {

                        Intent intent = new Intent(getActivity()
                                .getApplicationContext(),
                                Activity_Sestar_Summary_Selection.class);
                        intent.putExtra("courseName", courseN);
                        intent.putExtra("courseDisplayName", courseDN);
                        intent.putExtra("assessment", ReusableComponents.getInstance().gLessonName);
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        Intent intent = new Intent(getActivity().getApplicationContext(),
                                Activity_Course_Summary_Selection.class);
                        intent.putExtra("courseName", courseN);
                        intent.putExtra("courseDisplayName", courseDN);
                        intent.putExtra("assessment", ReusableComponents.getInstance().gLessonName);
                        com.pelvabex.model.CourseBean obj = DataUtil.getCourseByName(getActivity(), courseN);
                        // On this path the plain summary screen opens only for a course with an
                        // assessment, but the host finishes either way.
                        if (DataUtil.isCourseHasInteraction(obj, "assessment")) {
                            startActivity(intent);
                        }
                        getActivity().finish();
                    }

                } else {
                    getActivity().onBackPressed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implementation of CourseHostCallbacks that derives each preference key from the friendly
     * course name plus a fixed suffix; for a friendly name Sleep the done key is SleepDone. The
     * two host actions have empty bodies, so with these callbacks advance's pager call and the
     * dialog dismissal do nothing.
     */
    public static class CourseKeys implements CourseHostCallbacks {
        private final String courseName;
        private final String courseDisplayName;
        private final String friendlyName;
        private final String dateKey;
        private final String dateOneKey;
        private final String dateTwoKey;
        private final String doneKey;
        private final String positionKey;
        private final String learnIndexKey;
        private final String lessonKey;
        private final String contentDoneKey;
        private final String pageNumberKey;

        public CourseKeys(String courseName, String courseDisplayName) {
            this.courseName = courseName;
            this.courseDisplayName = courseDisplayName;
            // Every key depends on this one value, so two courses with the same friendly name
            // share their preference keys.
            friendlyName = DataUtil.getFriendlyCourseName(courseName);
            dateKey = friendlyName.concat("Date");
            dateOneKey = friendlyName.concat("DateOne");
            dateTwoKey = friendlyName.concat("DateTwo");
            doneKey = friendlyName.concat("Done");
            positionKey = friendlyName.concat("Position");
            learnIndexKey = friendlyName.concat("LearnIndex");
            lessonKey = friendlyName.concat("Lesson");
            contentDoneKey = friendlyName.concat("ContentDone");
            pageNumberKey = friendlyName.concat("PageNumber");
        }

        @Override
        public String getCourseName() {
            return courseName;
        }

        @Override
        public String getCourseDisplayName() {
            return courseDisplayName;
        }

        public String getFriendlyName() {
            return friendlyName;
        }

        /**
         * Not part of CourseHostCallbacks; reachable only through a CourseKeys reference, as are
         * the DateTwo and friendly-name getters.
         */
        public String getCourseKeyDate() {
            return dateKey;
        }

        @Override
        public String getCourseKeyDateOne() {
            return dateOneKey;
        }

        public String getCourseKeyDateTwo() {
            return dateTwoKey;
        }

        @Override
        public String getCourseKeyDone() {
            return doneKey;
        }

        @Override
        public String getCourseKeyContentDone() {
            return contentDoneKey;
        }

        @Override
        public String getCourseKeyPosition() {
            return positionKey;
        }

        @Override
        public String getCourseKeyLearnIndex() {
            return learnIndexKey;
        }

        @Override
        public String getCourseKeyLesson() {
            return lessonKey;
        }

        @Override
        public String getCourseKeyPageNumber() {
            return pageNumberKey;
        }

        @Override
        public void setOnUpdatedMenu() {

        }

        @Override
        public void setOnViewPager(int learnIndex) {

        }
    }

    /**
     * Adds nothing to CourseKeys; it only gives the same keys their own type.
     */
    public static class DefaultCourseKeys extends CourseKeys {
        public DefaultCourseKeys(String courseName, String courseDisplayName) {
            super(courseName, courseDisplayName);
        }
    }

    /**
     * Adds nothing to CourseKeys; it only gives the same keys their own type.
     */
    public static class NamedCourseKeys extends CourseKeys {
        public NamedCourseKeys(String courseName, String courseDisplayName) {
            super(courseName, courseDisplayName);
        }
    }

    /**
     * Contract onAttach requires of the host activity: course names, the two host actions that
     * advance and the handler dialogs trigger, and the names of the SharedPreferences files,
     * preference keys and argument keys this fragment uses.
     */
    public interface CourseHostCallbacks {
        String getCourseName();

        String getCourseDisplayName();

        void setOnUpdatedMenu();

        void setOnViewPager(int learnIndex);

        String getCourseKeyDateOne();

        String getCourseKeyDone();

        String getCourseKeyPosition();

        String getCourseKeyLearnIndex();

        String getCourseKeyLesson();

        String getCourseKeyContentDone();

        String getCourseKeyPageNumber();
    }

    /**
     * Page-wide media summary kept as the container's tag; advance reads its video and audio flags
     * to decide whether the page may move on.
     */
    private class VisibilityFlags {

        private boolean videoVisible = false;
        private boolean imageVisible = false;
        private boolean cs1Visible = false;
        private boolean cs3Visible = false;
        private boolean audioVisible = false;
        private boolean collectionVisible = false;
        private boolean accumulate = false;

        /**
         * requireAll is stored as accumulate; onCreateView passes true.
         */
        private VisibilityFlags(boolean requireAll) {
            this.accumulate = requireAll;
        }

        private boolean getVideoVisible() {
            return videoVisible;
        }

        /**
         * Each setter goes through combineVisible, so accumulate decides whether a later false can
         * clear an earlier true.
         */
        private void setVideoVisible(boolean visible) {
            this.videoVisible =
                    combineVisible(getVideoVisible(), visible);
        }

        private boolean getImageVisible() {
            return imageVisible;
        }

        private void setImageVisible(boolean visible) {
            this.imageVisible =
                    combineVisible(getImageVisible(), visible);
        }

        private boolean getCs1Visible() {
            return cs1Visible;
        }

        private void setCs1Visible(boolean visible) {
            this.cs1Visible =
                    combineVisible(getCs1Visible(), visible);
        }

        private boolean getCs3Visible() {
            return cs3Visible;
        }

        private void setCs3Visible(boolean visible) {
            this.cs3Visible =
                    combineVisible(getCs3Visible(), visible);
        }

        private boolean getAudioVisible() {
            return audioVisible;
        }

        private void setAudioVisible(boolean visible) {
            this.audioVisible =
                    combineVisible(getAudioVisible(), visible);
        }

        private boolean getCollectionVisible() {
            return collectionVisible;
        }

        private void setCollectionVisible(boolean visible) {
            this.collectionVisible =
                    combineVisible(getCollectionVisible(), visible);
        }

        /**
         * With accumulate set, a flag that any strategy on the page turned on stays on for the
         * rest of the page. For example, a video strategy followed by a text strategy leaves
         * videoVisible true. With accumulate clear, the latest value simply replaces the old one.
         */
        private boolean combineVisible(boolean prev, boolean next) {
            return accumulate ? (prev || next) : next;
        }
    }
}
