/*
 * Runs a match-the-following exercise. onCreate reads the exercise from the launching intent, and
 * setupTheViewFromJson turns its JSON into up to five left and five right options.
 * setUpAllTheOpinions then binds those options to the fixed buttons of a five-row table. A
 * DrawPanel laid over the table turns each drag from one column to the other into a UserOpinion
 * pair, which is kept in listUser and redrawn as a line in frameForDraw. When the pair count
 * reaches the number of left options, the pairs are graded locally against the JSON answers and
 * Submit appears. Submitting posts the pairs on a background task, then shows the result and
 * either finishes or shows the explanation.
 */
package com.pelvabex.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.fragment.FragmentCourseLearnCommon;
import com.pelvabex.model.ConflictStrategy;
import com.pelvabex.model.CourseLearnInteractiveExerciseModel;
import com.pelvabex.model.DrawView;
import com.pelvabex.model.ImageGameView;
import com.pelvabex.model.MTFAnswersModel;
import com.pelvabex.model.Submit_Survey;
import com.pelvabex.model.UserOpinion;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.AppConstants;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.UrlRequester;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

/**
 * Acts as the click listener only for the reset control. Submit, Home and Explanation get their
 * own anonymous listeners in onCreate.
 */
public class Activity_SubmitWithMTF extends BaseActivity implements OnClickListener {

    /**
     * These come from the launching model and identify the exercise. contentId is sent with the
     * answers, and contentType is used when the exercise is marked visited.
     */
    private String courseName;
    private String moduleName;
    private int pageNumber;
    private String contentType;
    private String contentId;

    /**
     * Set on touch-down when the starting button is visible, and cleared once a pair is recorded.
     * drawStroke draws the finger trail only while it is true.
     */
    private boolean flag = false;
    /**
     * These record which columns the current drag touched. Both are cleared at each touch-down and
     * after each handled release. A release is dropped when exactly one is set, which is the case
     * when both ends are in the same column.
     */
    private boolean isLeftTouch = false;
    private boolean isRightTouch = false;
    /**
     * At touch-down it is true for a left-column start, so the start anchor is the cell's right
     * edge; a right-column start uses the left edge. At release it is overwritten: false for a
     * left-column end (anchor at the right edge) and true for a right-column end (left edge).
     */
    private boolean isLeftToRight = true;
    /**
     * There are five fixed rows, and setupDynamicRows shows only as many as there are left
     * options.
     */
    private TableLayout tableLayout;
    private TableRow tableRow1, tableRow2, tableRow3, tableRow4, tableRow5;

    /**
     * Left buttons carry the plain tags 1 to 5 and right buttons 6 to 10. Each button also stores
     * its ImageGameView under a key equal to its own view id.
     */
    private Button imgleft1, imgleft2, imgleft3, imgleft4, imgleft5, imgright1, imgright2, imgright3, imgright4,
            imgright5;
    /**
     * These are the cells that hold the buttons. Touch hit-testing identifies a cell by comparing
     * the touched child of a row with these references.
     */
    private LinearLayout linearleft1, linearleft2, linearleft3, linearleft4, linearleft5, linearright1, linearright2,
            linearright3, linearright4, linearright5;
    /**
     * Raw left option texts from the JSON. They are sent back alongside the user's answers on
     * submit.
     */
    private String optLeft1, optLeft2, optLeft3, optLeft4, optLeft5;
    /**
     * For each slot, the id is sent with the answers and used to look up the user's pair. The
     * answer is the right-side id expected for that slot during local grading.
     */
    private String optionLeft1_id, optionLeft1_answer;
    private String optionLeft2_id, optionLeft2_answer;
    private String optionLeft3_id, optionLeft3_answer;
    private String optionLeft4_id, optionLeft4_answer;
    private String optionLeft5_id, optionLeft5_answer;
    private TextView btnreset, tvAnswer, btnSubmit;
    /**
     * The buttons at the start and end of the current drag. Both are set back to null after a pair
     * is recorded.
     */
    private Button touchStartButton, touchEndButton;

    /**
     * Exercise data from the intent. It supplies the question, the answer-check flag, the MTF JSON
     * and the explanation text.
     */
    private ConflictStrategy conflictStrategy = null;
    /**
     * showExplanationLayout hides this submit/reset bar and shows llExplanation in its place.
     */
    private LinearLayout llSubmitReset;
    private ViewGroup llExplanation;

    /**
     * isCorrectAnswer is set when the last pair is made and is true only when every left option is
     * paired with its expected answer. isAnswerCheckRequired comes from the exercise and decides
     * whether a result dialog and explanation are shown or the screen just closes.
     */
    private Boolean isCorrectAnswer = false;
    private Boolean isAnswerCheckRequired = false;

    /** the number of opinions. */
    private int NUMBER_OF_OPINIONS = 0;

    /**
     * Holds one DrawView per recorded pair. It is emptied and rebuilt on every change and emptied
     * on reset.
     */
    private FrameLayout frameForDraw;

    /**
     * Vertical offset subtracted from both Y ends of every stored line, picked by option count at
     * index count minus one. Example: 1 option gives 60 and 5 options give 20.
     */
    private final int arrayPos[] = {60, 50, 40, 30, 20};
    /**
     * Left and right options in JSON key order, with empty keys skipped; index i is bound to row
     * i+1. The right list must hold at least as many items as the left, because binding reads the
     * same indexes from both and get throws past the end.
     */
    private final ArrayList<ImageGameView> userOpinionQuestions = new ArrayList<ImageGameView>();
    private final ArrayList<ImageGameView> userOpinionAnswers = new ArrayList<ImageGameView>();
    /**
     * Counts pairs whose two ends show the same content description. It runs 1, 2, 3, 4 and then
     * wraps back to 0.
     */
    private int intgamecount = 0;

    /** Image paths whose download has already been started. */
    private final Set<String> requestedImageDownloads = new HashSet<String>();

    /** the list contains user opinion. */
    private final List<UserOpinion> listUser = new ArrayList<UserOpinion>();

    /**
     * Set once the pair count reaches NUMBER_OF_OPINIONS. All touches are then ignored until reset
     * clears it.
     */
    private boolean isGameOver = false;

    /**
     * Anchor of the cell where the current drag started, in the table's coordinates. It is copied
     * into the pair, after the arrayPos shift, when the drag ends on the other column.
     */
    private int startXPoint = 0;
    private int startYPoint = 0;

    /**
     * Order matters here. The JSON is parsed before the buttons are looked up, binding needs both,
     * and setupDynamicRows reads the count. Without the intent extra nothing is parsed, the count
     * stays 0, all five rows are shown and no button is bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActionBar() != null)
            getActionBar().hide();
        llSubmitReset = (LinearLayout) findViewById(R.id.llSubmitReset);
        llExplanation = (ViewGroup) findViewById(R.id.llExplanation);
        Button btnExplanation = (Button) llExplanation.findViewById(R.id.btn_explanation);
        Button btnHome = (Button) llExplanation.findViewById(R.id.btn_home);
        TextView tvHeaderContent = (TextView) findViewById(R.id.tvHeaderContent);
        tvAnswer = (TextView) findViewById(R.id.tvAnswer);
        frameForDraw = (FrameLayout) findViewById(R.id.frameForDraw);
        String questionString = "";
        String jsonString = "";
        if (getIntent().hasExtra("contentLearnInteractiveExercise")) {

            CourseLearnInteractiveExerciseModel courseLearnInteractiveExerciseModel = getIntent().getParcelableExtra(
                    "contentLearnInteractiveExercise");
            if (courseLearnInteractiveExerciseModel != null) {
                courseName = courseLearnInteractiveExerciseModel.getCourseName();
                moduleName = courseLearnInteractiveExerciseModel.getModuleName();
                pageNumber = courseLearnInteractiveExerciseModel.getPageNumber();
                contentType = courseLearnInteractiveExerciseModel.getContentType();
                contentId = courseLearnInteractiveExerciseModel.getContentId();
                conflictStrategy = courseLearnInteractiveExerciseModel.getConflictStrategy();
                questionString = conflictStrategy.getQuestion();
                // When this is false, no correct/wrong dialog or explanation is shown after
                // submit; the screen simply closes.
                isAnswerCheckRequired = conflictStrategy.isCheck_answer();
                jsonString = conflictStrategy.getMtfQuestionsJsonString();
                setBackNavigationWithTitle("", getResources().getColor(R.color.text_color_black));
                setToolbarTitle(moduleName);
                tvHeaderContent.setText(questionString);
                // This fills userOpinionQuestions, userOpinionAnswers, NUMBER_OF_OPINIONS and the
                // per-slot id and answer fields that the rest of the screen reads.
                setupTheViewFromJson(jsonString);
            }
        }

        tableLayout = (TableLayout) findViewById(R.id.tableLayout1);
        tableRow1 = (TableRow) findViewById(R.id.tableRow1);

        tableRow2 = (TableRow) findViewById(R.id.tableRow2);
        tableRow3 = (TableRow) findViewById(R.id.tableRow3);
        tableRow4 = (TableRow) findViewById(R.id.tableRow4);
        tableRow5 = (TableRow) findViewById(R.id.tableRow5);

        imgleft1 = (Button) findViewById(R.id.imgleft1);
        imgleft2 = (Button) findViewById(R.id.imgleft2);
        imgleft3 = (Button) findViewById(R.id.imgleft3);
        imgleft4 = (Button) findViewById(R.id.imgleft4);
        imgleft5 = (Button) findViewById(R.id.imgleft5);
        imgright1 = (Button) findViewById(R.id.imgright1);
        imgright2 = (Button) findViewById(R.id.imgright2);
        imgright3 = (Button) findViewById(R.id.imgright3);
        imgright4 = (Button) findViewById(R.id.imgright4);
        imgright5 = (Button) findViewById(R.id.imgright5);

        linearleft1 = (LinearLayout) findViewById(R.id.linearleft1);
        linearleft2 = (LinearLayout) findViewById(R.id.linearleft2);
        linearleft3 = (LinearLayout) findViewById(R.id.linearleft3);
        linearleft4 = (LinearLayout) findViewById(R.id.linearleft4);
        linearleft5 = (LinearLayout) findViewById(R.id.linearleft5);
        linearright1 = (LinearLayout) findViewById(R.id.linearright1);
        linearright2 = (LinearLayout) findViewById(R.id.linearright2);
        linearright3 = (LinearLayout) findViewById(R.id.linearright3);
        linearright4 = (LinearLayout) findViewById(R.id.linearright4);
        linearright5 = (LinearLayout) findViewById(R.id.linearright5);

        btnreset = (TextView) findViewById(R.id.btnreset);
        btnSubmit = (TextView) findViewById(R.id.btnSubmit);

        // Must run after the buttons above are found and after parsing, since it binds row i+1 to
        // list index i.
        setUpAllTheOpinions();
        btnreset.setOnClickListener(this);

        /** create panel. */
        DrawPanel panel = new DrawPanel(getApplicationContext());
        // The panel is added last, so it sits above the table and receives the drags first. Its
        // touch coordinates are compared directly with the table's row and cell positions, so both
        // are expected to share one origin.
        RelativeLayout myView = (RelativeLayout) findViewById(R.id.RelativeLayout1);
        myView.addView(panel);

        /** setup the view visibility. */
        setupDynamicRows();

        btnSubmit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // When offline, nothing is sent and only an alert is shown; the pairs stay as they
                // are.
                ConnectionDetector conDetector = new ConnectionDetector(getApplicationContext());
                if (conDetector.isConnectingToInternet()) {
                    // Each value is the right-side id paired with that left slot, or an empty
                    // string when the slot has no pair. Slots beyond NUMBER_OF_OPINIONS are
                    // dropped by submitMatchTheFollowing.
                    String matchOne = getUserSelectedAnswerForOption(optionLeft1_id);
                    String matchTwo = getUserSelectedAnswerForOption(optionLeft2_id);
                    String matchThree = getUserSelectedAnswerForOption(optionLeft3_id);
                    String matchFour = getUserSelectedAnswerForOption(optionLeft4_id);
                    String matchFive = getUserSelectedAnswerForOption(optionLeft5_id);
                    submitMatchTheFollowing(matchOne, matchTwo, matchThree, matchFour, matchFive);
                } else {
                    AlertUtility.showDialog(Activity_SubmitWithMTF.this, "You are not connected to Internet, Try Again",
                            null, R.drawable.ic_info, new DismissListener() {
                                @Override
                                public void onDismiss() {

                                }
                            });
                }
            }
        });

        btnHome.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the answer-check flag, so an exercise without checking reports
                // RESULT_CODE_SWTL_COMMON to the caller.
                goHome(isAnswerCheckRequired);
            }
        });

        btnExplanation.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The explanation text comes straight from the exercise, so this listener relies
                // on conflictStrategy having been loaded from the intent.
                AlertUtility.showDialog(Activity_SubmitWithMTF.this, "Explanation", conflictStrategy.getExplanation(),
                        -1, new DismissListener() {
                            @Override
                            public void onDismiss() {

                            }

                        });
            }
        });

    }

    /**
     * When no answer check is required, the caller receives RESULT_CODE_SWTL_COMMON. Otherwise the
     * activity finishes without setting a result here. Both paths play the same slide animation
     * after finish.
     */
    private void goHome(boolean isAnswerCheck) {
        if (isAnswerCheck) {
            finish();
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        } else {

            setResult(AppConstants.RESULT_CODE_SWTL_COMMON);
            finish();
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        }
    }

    private void showExplanationLayout() {
        try {
            // An explanation counts as present only when it is non-null, non-empty and not the
            // literal text null. Without one, the screen closes through goHome.
            if (conflictStrategy.getExplanation() != null && !conflictStrategy.getExplanation().isEmpty()
                    && !conflictStrategy.getExplanation().equals("null") && !conflictStrategy.getExplanation().equals("")) {
                // The panel swap happens only for checked exercises; an unchecked exercise closes
                // even when an explanation exists.
                if (isAnswerCheckRequired) {
                    llExplanation.setVisibility(View.VISIBLE);
                    llSubmitReset.setVisibility(View.GONE);
                } else {
                    goHome(isAnswerCheckRequired);
                }
            }else{
                goHome(isAnswerCheckRequired);
            }

        } catch (Exception e) {
            // Any failure here is only logged, and the screen stays as it is.
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutResource() {
        // This layout must supply every view id that onCreate looks up, including the five rows,
        // ten cells and ten buttons.
        return R.layout.activity_match_the_following_2;
    }

    /**
     * Setup the visibility of the rows.
     */
    private void setupDynamicRows() {
        // All rows are hidden first, so each case only has to turn rows on.
        tableRow1.setVisibility(View.GONE);
        tableRow2.setVisibility(View.GONE);
        tableRow3.setVisibility(View.GONE);
        tableRow4.setVisibility(View.GONE);
        tableRow5.setVisibility(View.GONE);
        // Example: 3 options shows rows 1 to 3. The default branch covers a count of 0, which
        // happens with missing or unparsable JSON, and shows all five rows.
        switch (NUMBER_OF_OPINIONS) {
        case 1:
            tableRow1.setVisibility(View.VISIBLE);
            break;
        case 2:
            tableRow1.setVisibility(View.VISIBLE);
            tableRow2.setVisibility(View.VISIBLE);
            break;
        case 3:
            tableRow1.setVisibility(View.VISIBLE);
            tableRow2.setVisibility(View.VISIBLE);
            tableRow3.setVisibility(View.VISIBLE);
            break;
        case 4:
            tableRow1.setVisibility(View.VISIBLE);
            tableRow2.setVisibility(View.VISIBLE);
            tableRow3.setVisibility(View.VISIBLE);
            tableRow4.setVisibility(View.VISIBLE);
            break;
        case 5:
            tableRow1.setVisibility(View.VISIBLE);
            tableRow2.setVisibility(View.VISIBLE);
            tableRow3.setVisibility(View.VISIBLE);
            tableRow4.setVisibility(View.VISIBLE);
            tableRow5.setVisibility(View.VISIBLE);
            break;
        default:
            tableRow1.setVisibility(View.VISIBLE);
            tableRow2.setVisibility(View.VISIBLE);
            tableRow3.setVisibility(View.VISIBLE);
            tableRow4.setVisibility(View.VISIBLE);
            tableRow5.setVisibility(View.VISIBLE);
            break;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        // Reset returns to the unanswered state: lines, pairs and summary text are cleared, Submit
        // is hidden, buttons are rebound and touches are accepted again. The download bookkeeping
        // is kept, so images already requested are not fetched again.
        if (v == btnreset) {
            // Reset the lines...
            frameForDraw.removeAllViews();
            listUser.clear();
            tvAnswer.setText("");
            btnSubmit.setVisibility(View.GONE);
            setUpAllTheOpinions();
            isGameOver = false;

        }
    }

    /**
     * Setup all the opinions.
     */
    private void setUpAllTheOpinions() {
        // Every button is made visible before rebinding. The visibility of a start button decides
        // at touch-down whether its drag trail may be drawn.
        tvAnswer.setText("");
        imgleft1.setVisibility(View.VISIBLE);
        imgleft2.setVisibility(View.VISIBLE);
        imgleft3.setVisibility(View.VISIBLE);
        imgleft4.setVisibility(View.VISIBLE);
        imgleft5.setVisibility(View.VISIBLE);
        imgright1.setVisibility(View.VISIBLE);
        imgright2.setVisibility(View.VISIBLE);
        imgright3.setVisibility(View.VISIBLE);
        imgright4.setVisibility(View.VISIBLE);
        imgright5.setVisibility(View.VISIBLE);

        Boolean isRandomizeRequired = false;
        if (isRandomizeRequired) {
            Collections.shuffle(userOpinionAnswers);
        }
        // The cases fall through on purpose, so case N binds rows N down to 1. Example: 3 binds
        // rows 3, 2 and 1. A count of 0 binds nothing.
        switch (NUMBER_OF_OPINIONS) {
        case 5:
            // Right buttons take tags 6 to 10. The drag handler reads a start tag below 6 as a
            // left-column start.
            setMatchTheFollowingItem(imgleft5, userOpinionQuestions.get(4), 5);
            setMatchTheFollowingItem(imgright5, userOpinionAnswers.get(4), 10);
        case 4:
            setMatchTheFollowingItem(imgleft4, userOpinionQuestions.get(3), 4);
            setMatchTheFollowingItem(imgright4, userOpinionAnswers.get(3), 9);
        case 3:
            setMatchTheFollowingItem(imgleft3, userOpinionQuestions.get(2), 3);
            setMatchTheFollowingItem(imgright3, userOpinionAnswers.get(2), 8);
        case 2:
            setMatchTheFollowingItem(imgleft2, userOpinionQuestions.get(1), 2);
            setMatchTheFollowingItem(imgright2, userOpinionAnswers.get(1), 7);
        case 1:
            setMatchTheFollowingItem(imgleft1, userOpinionQuestions.get(0), 1);
            setMatchTheFollowingItem(imgright1, userOpinionAnswers.get(0), 6);
        }

    }

    /**
     * Downloads one image path on a background thread, then rebinds every button on the main
     * thread. This lets a button whose image was missing pick it up.
     */
    class DownloadImage extends AsyncTask<String, String, String> {

        private DownloadImage(Context context) {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            String imagePath = params[0];

            // Download Image
            DataUtil.downloadFile(imagePath, localImageDirPath);
            return "";
        }

        @Override
        protected void onPostExecute(String fullImagePath) {
            super.onPostExecute(fullImagePath);
            try {

                // Rebinding also resets visibility and the answer text, but it keeps the recorded
                // pairs and the drawn lines.
                setUpAllTheOpinions();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Setup MatchTheFollowing Item.
     * 
     * @param button
     *            the button
     * @param model
     *            the model
     * @param tag
     *            the tag
     */
    private void setMatchTheFollowingItem(Button button, ImageGameView model, int tag) {
        // Image options try the local file first. Text options show their content and use the
        // normal button background.
        if (model.isImage()) {
            try {
                // A null result means the image could not be set from local storage. A download is
                // then started while online, at most once per path for this screen because the set
                // ignores repeats. Its completion rebinds the buttons.
                if (DataUtil.setButtonBackgroundImage(this, button, model.getContent(), localImageDirPath) == null) {
                    ConnectionDetector dn = new ConnectionDetector(this);
                    if (dn.isConnectingToInternet() && requestedImageDownloads.add(model.getContent())) {
                        new DownloadImage(this).execute(model.getContent());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Image options get an empty content description, so the drag handler reads an empty
            // string as their value.
            button.setContentDescription("");
            button.setText("");
            // Reapplying the button's own params, which must be LinearLayout params, asks for a
            // fresh layout after the background change.
            button.setLayoutParams((LinearLayout.LayoutParams) button.getLayoutParams());
        } else {
            button.setContentDescription(model.getContent());
            button.setText(model.getContent());
            // The width is in pixels.
            button.setWidth(200);
            button.setBackgroundResource(R.drawable.mtf_btn_normal);
        }
        // The plain tag tells which column a drag started on. The keyed tag carries the option
        // model whose id each pair records.
        button.setTag(tag);
        button.setTag(button.getId(), model);
    }

    /**
     * The Class DrawPanel.
     */
    public class DrawPanel extends View {

        /**
         * Points of the drag in progress, filled on each move. strokes receives each finished
         * point list.
         */
        private ArrayList points = new ArrayList();
        private final ArrayList strokes = new ArrayList();
        private final Paint paint;

        /**
         * Set to 1 after a touch-down lands on a cell. A release is handled only while it is 1,
         * and recording a pair sets it back to 0.
         */
        int count = 0;
        /** running match score. */
        int ans = 0;
        /**
         * A value of 0 lets drawStroke draw. A recorded pair sets 1 when both ends show the same
         * content description and 2 otherwise, which stops drawing until onDraw resets it to 0.
         */
        int color = 0;
        /**
         * Content description of the start button: the option text for text items and an empty
         * string for image items.
         */
        String touchStartSelectedValue = "";

        public DrawPanel(Context context) {
            super(context);
            // Trails are drawn in white, 9 pixels wide, with round caps.
            paint = createPaint(Color.WHITE, 9);
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.view.View#onDraw(android.graphics.Canvas)
         */
        @Override
        public void onDraw(Canvas canvas) {
            /** draw a stroke. */
            super.onDraw(canvas);
            // Stored strokes and the current one are drawn with the shared color. Afterwards color
            // returns to 0 so later frames can draw again.
            for (Object stroke : strokes) {
                drawStroke((ArrayList) stroke, canvas, color);
            }
            drawStroke(points, canvas, color);
            color = 0;
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.view.View#onTouchEvent(android.view.MotionEvent)
         */
        @SuppressLint({"NewApi", "ClickableViewAccessibility"})
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Once every left option is paired, all touches are consumed and ignored until reset.
            if (isGameOver)
                return true;

             // The flags are cleared first, so only the cells touched by this drag decide which
             // side it came from.
             if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Each drag starts with no side flag set, so a release outside the table leaves
                // none behind for the next drag.
                isLeftTouch = false;
                isRightTouch = false;
                try {
                    // A row is found by the touch Y falling within its top and height, and then a
                    // cell by X within the matching child of tableRow1. Every row is therefore
                    // assumed to share tableRow1's columns. Only even child indexes are tested.
                    // They must be LinearLayouts; otherwise the cast throws, the catch below drops
                    // the touch and count stays as it was.
                    for (int i = 0; i < tableLayout.getChildCount(); i++) {
                         if ((int) event.getY() >= (int) tableLayout.getChildAt(i).getY()
                                && (int) event.getY() < (int) tableLayout.getChildAt(i).getY()
                                        + tableLayout.getChildAt(i).getHeight()) {
                            for (int j = 0; j < ((TableRow) tableLayout.getChildAt(i)).getChildCount(); j += 2) {

                                if ((int) event.getX() >= (int) tableRow1.getChildAt(j).getX()
                                        && (int) event.getX() < (int) tableRow1.getChildAt(j).getX()
                                                + tableRow1.getChildAt(j).getWidth()) {
                                    LinearLayout l = ((LinearLayout) ((TableRow) tableLayout.getChildAt(i))
                                            .getChildAt(j));

                                    // Example: touching cell linearleft2 takes imgleft2's content
                                    // description, marks the left side, and anchors the line at
                                    // that cell's right edge.
                                    if (l == linearleft1) {
                                         touchStartSelectedValue = (String) imgleft1.getContentDescription();
                                        touchStartButton = imgleft1;
                                        isLeftTouch = true;
                                        isLeftToRight = true;

                                    } else if (l == linearleft2) {

                                        touchStartSelectedValue = (String) imgleft2.getContentDescription();
                                        isLeftTouch = true;
                                        touchStartButton = imgleft2;
                                        isLeftToRight = true;

                                    } else if (l == linearleft3) {
                                         touchStartSelectedValue = (String) imgleft3.getContentDescription();
                                        isLeftTouch = true;
                                        touchStartButton = imgleft3;
                                        isLeftToRight = true;

                                    } else if (l == linearleft4) {
                                        touchStartSelectedValue = (String) imgleft4.getContentDescription();
                                        isLeftTouch = true;
                                        touchStartButton = imgleft4;
                                        isLeftToRight = true;

                                    } else if (l == linearleft5) {
                                        touchStartSelectedValue = (String) imgleft5.getContentDescription();
                                        isLeftTouch = true;
                                        touchStartButton = imgleft5;
                                        isLeftToRight = true;

                                    } else if (l == linearright1) {
                                        touchStartSelectedValue = (String) imgright1.getContentDescription();
                                        touchStartButton = imgright1;
                                        isRightTouch = true;
                                        isLeftToRight = false;

                                    } else if (l == linearright2) {
                                        touchStartSelectedValue = (String) imgright2.getContentDescription();
                                        touchStartButton = imgright2;
                                        isLeftToRight = false;
                                        isRightTouch = true;

                                    } else if (l == linearright3) {
                                        touchStartSelectedValue = (String) imgright3.getContentDescription();
                                        touchStartButton = imgright3;
                                        isRightTouch = true;
                                        isLeftToRight = false;

                                    } else if (l == linearright4) {

                                        touchStartSelectedValue = (String) imgright4.getContentDescription();
                                        touchStartButton = imgright4;
                                        isRightTouch = true;
                                        isLeftToRight = false;

                                    } else if (l == linearright5) {
                                        touchStartSelectedValue = (String) imgright5.getContentDescription();
                                        touchStartButton = imgright5;
                                        isRightTouch = true;
                                        isLeftToRight = false;

                                    }

                                    // The Y anchor is the row bottom minus half the cell's bottom.
                                    // With a row bottom of 300 and a cell bottom of 100 that gives
                                    // 250, the cell's middle when the cell starts at the row's
                                    // top.
                                    if (isLeftToRight) {
                                        int top = tableLayout.getChildAt(i).getBottom();
                                        startXPoint = l.getRight();
                                        startYPoint = top - (l.getBottom() / 2);
                                    } else {
                                        int top = tableLayout.getChildAt(i).getBottom();
                                        startXPoint = l.getLeft();
                                        startYPoint = top - (l.getBottom() / 2);
                                    }

                                    // Any cell hit arms the release with count 1. The trail is
                                    // drawn only when the start button is visible.
                                    if ((!touchStartSelectedValue.equals(""))
                                            || (touchStartSelectedValue != null)) {
                                        count = 1;
                                        if (touchStartButton.getVisibility() == View.VISIBLE)
                                            flag = true;
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The current point list is pushed to strokes and a fresh list is started for this
                // drag.
                strokes.add(points);
                points = new ArrayList();

            }

            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // One point is added per move event. getColor returns the field itself, so color
                // keeps whatever value it already had.
                points.add(new Point((int) event.getX(), (int) event.getY()));
                color = getColor();
            }

            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                try {
                    // The release is hit-tested the same way as the touch-down, by row Y and then
                    // by tableRow1's column X.
                    for (int i = 0; i < tableLayout.getChildCount(); i++) {

                        if ((int) event.getY() >= (int) tableLayout.getChildAt(i).getY()
                                && (int) event.getY() < (int) tableLayout.getChildAt(i).getY()
                                        + tableLayout.getChildAt(i).getHeight()) {
                            for (int j = 0; j < ((TableRow) tableLayout.getChildAt(i)).getChildCount(); j += 2) {
                                if ((int) event.getX() >= (int) tableRow1.getChildAt(j).getX()
                                        && (int) event.getX() < (int) tableRow1.getChildAt(j).getX()
                                                + tableRow1.getChildAt(j).getWidth()) {
                                    // A release without an armed touch-down is ignored, and no
                                    // pair is made.
                                    if (count == 1) {
                                        LinearLayout l = ((LinearLayout) ((TableRow) tableLayout.getChildAt(i))
                                                .getChildAt(j));
                                        String selected = "";

                                        // The end cell sets the direction flag opposite to a start
                                        // in the same column. This lets the end anchor face
                                        // inward: the right edge for a left cell and the left edge
                                        // for a right cell.
                                        if (l == linearleft1) {
                                            selected = (String) imgleft1.getContentDescription();
                                            touchEndButton = imgleft1;
                                            isLeftTouch = true;
                                            isLeftToRight = false;

                                        } else if (l == linearleft2) {
                                            selected = (String) imgleft2.getContentDescription();
                                            touchEndButton = imgleft2;
                                            isLeftTouch = true;
                                            isLeftToRight = false;

                                        } else if (l == linearleft3) {
                                            selected = (String) imgleft3.getContentDescription();
                                            touchEndButton = imgleft3;
                                            isLeftTouch = true;
                                            isLeftToRight = false;
                                        } else if (l == linearleft4) {
                                            selected = (String) imgleft4.getContentDescription();
                                            touchEndButton = imgleft4;
                                            isLeftTouch = true;
                                            isLeftToRight = false;
                                        } else if (l == linearleft5) {

                                            selected = (String) imgleft5.getContentDescription();
                                            touchEndButton = imgleft5;
                                            isLeftTouch = true;
                                            isLeftToRight = false;
                                        } else if (l == linearright1) {
                                            selected = (String) imgright1.getContentDescription();
                                            touchEndButton = imgright1;
                                            isRightTouch = true;
                                            isLeftToRight = true;
                                        } else if (l == linearright2) {
                                             selected = (String) imgright2.getContentDescription();
                                            touchEndButton = imgright2;
                                            isRightTouch = true;
                                            isLeftToRight = true;
                                        } else if (l == linearright3) {
                                            selected = (String) imgright3.getContentDescription();
                                            touchEndButton = imgright3;
                                            isRightTouch = true;
                                            isLeftToRight = true;
                                        } else if (l == linearright4) {
                                            selected = (String) imgright4.getContentDescription();

                                            isRightTouch = true;
                                            isLeftToRight = true;
                                            touchEndButton = imgright4;
                                        } else if (l == linearright5) {
                                            selected = (String) imgright5.getContentDescription();
                                            touchEndButton = imgright5;
                                            isRightTouch = true;
                                            isLeftToRight = true;
                                        }
                                        Log.i("", "touchStartSelectedValue=" + touchStartSelectedValue);
                                        Log.i("", "touchEndSelectedValue=" + selected);

                                        // The trail's first and last points are logged only when
                                        // the drag produced move events.
                                        if (!points.isEmpty()) {
                                            Log.e("", "First Point:" + ((Point) points.get(0)).x);
                                            Log.e("", "Last Point:" + points.get(points.size() - 1));
                                        }

                                        // Both ends on the same side: discard the gesture
                                        if (!isLeftTouch && isRightTouch) {

                                            isLeftTouch = false;
                                            isRightTouch = false;

                                            return false;
                                        }

                                        else if (isLeftTouch && !isRightTouch) {

                                            isLeftTouch = false;
                                            isRightTouch = false;

                                            return false;
                                        }
                                        // New pairs are added only while fewer than
                                        // NUMBER_OF_OPINIONS exist.
                                        if (listUser.size() < NUMBER_OF_OPINIONS) {
                                            // Both branches record the pair in the same way. They
                                            // differ only in whether the two ends show the same
                                            // content description, which changes ans, color and
                                            // intgamecount but not the grading done at completion.
                                            if (selected.equals(touchStartSelectedValue)
                                                    && touchEndButton != touchStartButton) {

                                                ans++;
                                                color = 1;
                                                count = 0;
                                                flag = false;

                                                intgamecount++;

                                                if (intgamecount >= 5) {

                                                    intgamecount = 0;
                                                }

                                                final UserOpinion opinion = new UserOpinion();
                                                // A tag below 6 means the drag started on the left
                                                // column, so the start is the left option. Otherwise
                                                // start and end swap roles, so the left fields
                                                // always describe the left column.
                                                int tag = (Integer) touchStartButton.getTag();
                                                String touchStartId = ((ImageGameView) touchStartButton.getTag(touchStartButton.getId())).getId();
                                                String touchEndId = ((ImageGameView) touchEndButton.getTag(touchEndButton.getId())).getId();

                                                opinion.setLeftTag(touchStartButton);
                                                opinion.setRightTag(touchEndButton);

                                                int top = 0;
                                                int left = 0;
                                                // A false flag means the drag ended on the left
                                                // column, so the end anchor is that cell's right
                                                // edge. Otherwise it is the right column's left
                                                // edge. Y uses the same half-cell rule as the start.
                                                if (isLeftToRight == false) {
                                                    top = tableLayout.getChildAt(i).getBottom();
                                                    left = l.getRight();
                                                    top = top - (l.getBottom() / 2);
                                                } else {
                                                    top = tableLayout.getChildAt(i).getBottom();
                                                    left = l.getLeft();
                                                    top = top - (l.getBottom() / 2);
                                                }
                                                // to check swapped or not
                                                if (tag < 6) {

                                                    opinion.setLeftOption(touchStartSelectedValue);

                                                    opinion.setRightOption(selected);
                                                    opinion.setLeftId(touchStartId);
                                                    opinion.setRightId(touchEndId);

                                                } else {

                                                    opinion.setLeftOption(selected);

                                                    opinion.setRightOption(touchStartSelectedValue);
                                                    opinion.setLeftId(touchEndId);
                                                    opinion.setRightId(touchStartId);

                                                }

                                                opinion.setStartXPoint(startXPoint);
                                                // Both Y values are shifted up by arrayPos for the
                                                // current count. Example: with 3 options the offset
                                                // is 40, so a start anchor of 250 is stored as 210.
                                                opinion.setStartYPoint(startYPoint - arrayPos[NUMBER_OF_OPINIONS - 1]);
                                                opinion.setEndXPoint(left);
                                                opinion.setEndYPoint(top - arrayPos[NUMBER_OF_OPINIONS - 1]);

                                                // Removing conflicting pairs before adding keeps
                                                // each button in at most one pair. The redraw then
                                                // replaces every line from listUser.
                                                checkAndClearUserOpinion(opinion);

                                                listUser.add(opinion);
                                                updateAlltheLinesValue(listUser);
                                                // Clearing both buttons means the next pair needs a
                                                // fresh touch-down.
                                                touchEndButton = null;
                                                touchStartButton = null;
                                            } else {

                                                final UserOpinion opinion = new UserOpinion();

                                                int tag = (Integer) touchStartButton.getTag();
                                                String touchStartId = ((ImageGameView) touchStartButton.getTag(touchStartButton.getId())).getId();
                                                String touchEndId = ((ImageGameView) touchEndButton.getTag(touchEndButton.getId())).getId();
                                                opinion.setLeftTag(touchStartButton);
                                                opinion.setRightTag(touchEndButton);

                                                int top = 0;
                                                int left = 0;

                                                if (isLeftToRight == false) {
                                                    top = tableLayout.getChildAt(i).getBottom();
                                                    left = l.getRight();
                                                    top = top - (l.getBottom() / 2);
                                                } else {
                                                    top = tableLayout.getChildAt(i).getBottom();
                                                    left = l.getLeft();
                                                    top = top - (l.getBottom() / 2);
                                                }

                                                // Same role swap as above: the left id and option
                                                // always come from the left-column button, whichever
                                                // end the drag started at.
                                                if (tag < 6) {

                                                    opinion.setLeftOption(touchStartSelectedValue);

                                                    opinion.setRightOption(selected);
                                                    opinion.setLeftId(touchStartId);
                                                    opinion.setRightId(touchEndId);
                                                } else {

                                                    opinion.setLeftOption(selected);

                                                    opinion.setRightOption(touchStartSelectedValue);
                                                    opinion.setLeftId(touchEndId);
                                                    opinion.setRightId(touchStartId);
                                                }

                                                opinion.setStartXPoint(startXPoint);
                                                opinion.setStartYPoint(startYPoint - arrayPos[NUMBER_OF_OPINIONS - 1]);
                                                opinion.setEndXPoint(left);
                                                opinion.setEndYPoint(top - arrayPos[NUMBER_OF_OPINIONS - 1]);

                                               checkAndClearUserOpinion(opinion);
                                                listUser.add(opinion);
                                                updateAlltheLinesValue(listUser);
                                                touchEndButton = null;
                                                touchStartButton = null;
                                                Log.i("", "listUserOpinion" + String.valueOf(listUser));
                                                ans--;
                                                color = 2;
                                                count = 0;
                                                flag = false;

                                            }
                                        }
                                        // The flags are cleared only for releases that reach this
                                        // point; a discarded same-column release clears them
                                        // itself.
                                        isLeftTouch = false;
                                        isRightTouch = false;

                                        // This check runs after every handled release, so it fires
                                        // as soon as the last pair is added. It locks input and
                                        // shows Submit.
                                        if (listUser.size() == NUMBER_OF_OPINIONS) {
                                            isGameOver = true;
                                            Log.i("", "listUserOpinion" + String.valueOf(listUser));
                                            tvAnswer.setText("User Opinion: ");
                                            btnSubmit.setVisibility(View.VISIBLE);
                                            // Sorting uses UserOpinion's own ordering and fixes
                                            // the order of the summary text built below.
                                            Collections.sort(listUser);
                                            int correctCount = 0;
                                            for (UserOpinion userOpinion : listUser) {
                                                // A pair scores only when its left id is one of the
                                                // literal strings "1" to "5" and its right id equals
                                                // that slot's expected answer. Right ids are the
                                                // OPTIONRIGHT key numbers, so an answer names a
                                                // right option by that number. Example: left id "2"
                                                // paired with right id "3" scores when
                                                // OPTIONLEFT2_ANSWER is "3".
                                                if ("1".equals(userOpinion.getLeftId())) {
                                                    if (userOpinion.getRightId().equals(optionLeft1_answer)) {
                                                        correctCount++;
                                                    }
                                                }
                                                if ("2".equals(userOpinion.getLeftId())) {
                                                    if (userOpinion.getRightId().equals(optionLeft2_answer)) {
                                                        correctCount++;
                                                    }
                                                }
                                                if ("3".equals(userOpinion.getLeftId())) {
                                                    if (userOpinion.getRightId().equals(optionLeft3_answer)) {
                                                        correctCount++;
                                                    }
                                                }
                                                if ("4".equals(userOpinion.getLeftId())) {
                                                    if (userOpinion.getRightId().equals(optionLeft4_answer)) {
                                                        correctCount++;
                                                    }
                                                }
                                                if ("5".equals(userOpinion.getLeftId())) {
                                                    if (userOpinion.getRightId().equals(optionLeft5_answer)) {
                                                        correctCount++;
                                                    }
                                                }
                                                tvAnswer.append(userOpinion.toString() + ", ");

                                            }

                                            // Example: 3 correct of 3 options gives true, and 2 of
                                            // 3 gives false. This value is both sent to the server
                                            // and used for the result dialog.
                                            isCorrectAnswer = correctCount == NUMBER_OF_OPINIONS;
                                            Toast.makeText(getApplicationContext(), "Selection complete",
                                                    Toast.LENGTH_SHORT).show();

                                        }

                                    }
                                }
                            }
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The finished drag's list is stored and a new empty list is started for the next
                // drag.
                strokes.add(points);
                points.clear();
                points = new ArrayList();

            }

            // Handled events are consumed so the whole drag keeps arriving here. Only a release
            // whose two ends lie in the same column returns false.
            return true;

        }

        /**
         * Drops every earlier pair that shares a button with the new one, in either role. Example:
         * with imgleft1–imgright2 recorded, a new imgleft1–imgright3 removes it, and so would
         * imgleft2–imgright2.
         */
        void checkAndClearUserOpinion(UserOpinion opinion) {
            List<UserOpinion> removeList = new ArrayList<UserOpinion>();

            for (int i = 0; i < listUser.size(); i++) {
                UserOpinion previousOpinion = listUser.get(i);
                if (previousOpinion.getLeftTag().equals(opinion.getLeftTag())
                        || previousOpinion.getRightTag().equals(opinion.getRightTag())
                        || previousOpinion.getRightTag().equals(opinion.getLeftTag())
                        || previousOpinion.getLeftTag().equals(opinion.getRightTag())) {
                    removeList.add(previousOpinion);
                }
            }

            // Removal happens after the scan, so the index loop over listUser is not shifted while
            // it runs.
            for (int i = 0; i < removeList.size(); i++) {
                UserOpinion removeItem = removeList.get(i);
                listUser.remove(removeItem);
            }
        }

        /**
         * Gets the color.
         * 
         * @return the color
         */
        int getColor() {
            return color;
        }

        /**
         * Draw stroke.
         * 
         * @param points
         *            the points
         * @param canvas
         *            the canvas
         * @param color
         *            the color
         */
        private void drawStroke(ArrayList points, Canvas canvas, int color) {
            // Draws connected segments between consecutive points, but only when color is 0 and
            // the drag was armed on a visible button. A list with a single point draws nothing.
            if (points.size() > 0) {
                if (color == 0 && flag == true) {
                    Point point = (Point) points.get(0);
                    for (int i = 1; i < points.size(); i++) {
                        Point end = (Point) points.get(i);
                        canvas.drawLine(point.x, point.y, end.x, end.y, paint);
                        point = end;
                    }
                }

            }
        }

        /**
         * Creates the paint.
         * 
         * @param color
         *            the color
         * @param width
         *            the width
         * @return the paint
         */
        private Paint createPaint(int color, float width) {
            Paint p = new Paint();
            p.setStyle(Paint.Style.STROKE);
            p.setAntiAlias(true);
            p.setColor(color);
            p.setStrokeWidth(width);
            p.setStrokeCap(Paint.Cap.ROUND);
            return p;
        }

    }

    /**
     * This method will update the lines with coordinate specified by the user.
     * 
     * @param listUserOpinion
     *            List contains user opinion matching.
     */
    private void updateAlltheLinesValue(List<UserOpinion> listUserOpinion) {
        // Rebuilds both the line overlay and the summary text from scratch, so it can follow any
        // addition or removal. The sort reorders the passed list in place, and callers pass
        // listUser itself.
        tvAnswer.setText("");
        tvAnswer.setText("User Opinion: ");
        frameForDraw.removeAllViews();
        Collections.sort(listUserOpinion);
        for (UserOpinion userOpinion : listUserOpinion) {
            int startX = userOpinion.getStartXPoint();
            int startY = userOpinion.getStartYPoint();
            int endX = userOpinion.getEndXPoint();
            int endY = userOpinion.getEndYPoint();
            // The stored anchors, already shifted by arrayPos, are used as given, with the line
            // color from resources.
            DrawView drawView = new DrawView(getApplicationContext(), startX, startY, endX, endY,
                    getResources().getColor(R.color.mtf_line_color));
            frameForDraw.addView(drawView);
            tvAnswer.append(userOpinion.toString() + ", ");

        }

    }

    /**
     * This method will setup the view by parsing the json string and updating
     * the views.
     * 
     * @param queStr
     *            Json String containing string.
     */
    private void setupTheViewFromJson(String queStr) {
        // Null or empty input leaves both lists empty and the count at 0, which shows all rows
        // with nothing bound.
        if (queStr == null || queStr.equals(""))
            return;

        try {
            // Every key is optional. Missing text gives null, a missing type gives "T", and a
            // missing id or answer gives an empty string.
            JSONObject rootJsonObject = new JSONObject(queStr);
            optLeft1 = rootJsonObject.has("OPTIONLEFT1") ? rootJsonObject.getString("OPTIONLEFT1") : null;
            String optLeft1Type = rootJsonObject.has("OPTIONLEFT1_TYPE") ? rootJsonObject.getString("OPTIONLEFT1_TYPE")
                    : "T";
            optionLeft1_id = rootJsonObject.has("OPTIONLEFT1_ID") ? rootJsonObject.getString("OPTIONLEFT1_ID") : "";
            optionLeft1_answer = rootJsonObject.has("OPTIONLEFT1_ANSWER") ? rootJsonObject
                    .getString("OPTIONLEFT1_ANSWER") : "";

            optLeft2 = rootJsonObject.has("OPTIONLEFT2") ? rootJsonObject.getString("OPTIONLEFT2") : null;
            String optLeft2Type = rootJsonObject.has("OPTIONLEFT2_TYPE") ? rootJsonObject.getString("OPTIONLEFT2_TYPE")
                    : "T";
            optionLeft2_id = rootJsonObject.has("OPTIONLEFT2_ID") ? rootJsonObject.getString("OPTIONLEFT2_ID") : "";
            optionLeft2_answer = rootJsonObject.has("OPTIONLEFT2_ANSWER") ? rootJsonObject
                    .getString("OPTIONLEFT2_ANSWER") : "";

            optLeft3 = rootJsonObject.has("OPTIONLEFT3") ? rootJsonObject.getString("OPTIONLEFT3") : null;
            String optLeft3Type = rootJsonObject.has("OPTIONLEFT3_TYPE") ? rootJsonObject.getString("OPTIONLEFT3_TYPE")
                    : "T";
            optionLeft3_id = rootJsonObject.has("OPTIONLEFT3_ID") ? rootJsonObject.getString("OPTIONLEFT3_ID") : "";
            optionLeft3_answer = rootJsonObject.has("OPTIONLEFT3_ANSWER") ? rootJsonObject
                    .getString("OPTIONLEFT3_ANSWER") : "";

            optLeft4 = rootJsonObject.has("OPTIONLEFT4") ? rootJsonObject.getString("OPTIONLEFT4") : null;
            String optLeft4Type = rootJsonObject.has("OPTIONLEFT4_TYPE") ? rootJsonObject.getString("OPTIONLEFT4_TYPE")
                    : "T";
            optionLeft4_id = rootJsonObject.has("OPTIONLEFT4_ID") ? rootJsonObject.getString("OPTIONLEFT4_ID") : "";
            optionLeft4_answer = rootJsonObject.has("OPTIONLEFT4_ANSWER") ? rootJsonObject
                    .getString("OPTIONLEFT4_ANSWER") : "";

            optLeft5 = rootJsonObject.has("OPTIONLEFT5") ? rootJsonObject.getString("OPTIONLEFT5") : null;
            String optLeft5Type = rootJsonObject.has("OPTIONLEFT5_TYPE") ? rootJsonObject.getString("OPTIONLEFT5_TYPE")
                    : "T";
            optionLeft5_id = rootJsonObject.has("OPTIONLEFT5_ID") ? rootJsonObject.getString("OPTIONLEFT5_ID") : "";
            optionLeft5_answer = rootJsonObject.has("OPTIONLEFT5_ANSWER") ? rootJsonObject
                    .getString("OPTIONLEFT5_ANSWER") : "";

            String optRight1 = rootJsonObject.has("OPTIONRIGHT1") ? rootJsonObject.getString("OPTIONRIGHT1") : null;
            String optRight1Type = rootJsonObject.has("OPTIONRIGHT1_TYPE") ? rootJsonObject
                    .getString("OPTIONRIGHT1_TYPE") : "T";

            String optRight2 = rootJsonObject.has("OPTIONRIGHT2") ? rootJsonObject.getString("OPTIONRIGHT2") : null;
            String optRight2Type = rootJsonObject.has("OPTIONRIGHT2_TYPE") ? rootJsonObject
                    .getString("OPTIONRIGHT2_TYPE") : "T";

            String optRight3 = rootJsonObject.has("OPTIONRIGHT3") ? rootJsonObject.getString("OPTIONRIGHT3") : null;
            String optRight3Type = rootJsonObject.has("OPTIONRIGHT3_TYPE") ? rootJsonObject
                    .getString("OPTIONRIGHT3_TYPE") : "T";

            String optRight4 = rootJsonObject.has("OPTIONRIGHT4") ? rootJsonObject.getString("OPTIONRIGHT4") : null;
            String optRight4Type = rootJsonObject.has("OPTIONRIGHT4_TYPE") ? rootJsonObject
                    .getString("OPTIONRIGHT4_TYPE") : "T";

            String optRight5 = rootJsonObject.has("OPTIONRIGHT5") ? rootJsonObject.getString("OPTIONRIGHT5") : null;
            String optRight5Type = rootJsonObject.has("OPTIONRIGHT5_TYPE") ? rootJsonObject
                    .getString("OPTIONRIGHT5_TYPE") : "T";

            /** Build the List for left option. */
            addToOptionIfNotEmpty(userOpinionQuestions, optLeft1Type, optLeft1, optionLeft1_id, true);
            // Empty keys are skipped, so list positions can differ from key numbers. With
            // OPTIONLEFT2 absent, OPTIONLEFT3 lands at index 1 and shows in row 2. Submission and
            // grading still go by key number, so left options are expected to fill keys from 1
            // upward without gaps.
            addToOptionIfNotEmpty(userOpinionQuestions, optLeft2Type, optLeft2, optionLeft2_id, true);
            addToOptionIfNotEmpty(userOpinionQuestions, optLeft3Type, optLeft3, optionLeft3_id, true);
            addToOptionIfNotEmpty(userOpinionQuestions, optLeft4Type, optLeft4, optionLeft4_id, true);
            addToOptionIfNotEmpty(userOpinionQuestions, optLeft5Type, optLeft5, optionLeft5_id, true);

            /** the number of opinions. */
            NUMBER_OF_OPINIONS = userOpinionQuestions.size();
            /** Build the List for right option. */
            addToOptionIfNotEmpty(userOpinionAnswers, optRight1Type, optRight1, "1", false);
            // Right ids are the fixed key numbers, not list positions. They are what pairs store
            // as right ids and what grading compares with the answers.
            addToOptionIfNotEmpty(userOpinionAnswers, optRight2Type, optRight2, "2", false);
            addToOptionIfNotEmpty(userOpinionAnswers, optRight3Type, optRight3, "3", false);
            addToOptionIfNotEmpty(userOpinionAnswers, optRight4Type, optRight4, "4", false);
            addToOptionIfNotEmpty(userOpinionAnswers, optRight5Type, optRight5, "5", false);

        } catch (Exception e) {
            // A parse failure is only logged. Because the lists are filled only after all reads
            // succeed, it leaves them empty and the count at 0.
            e.printStackTrace();
        }

    }

    /**
     * Helper method to add each opinion to list if its value is not null or
     * empty.
     * 
     * @param list
     *            the list
     * @param columnType
     *            the column type
     * @param column
     *            the column
     * @param id
     *            the id
     * @param leftSideView
     *            whether the option belongs to the left side
     */
    private void addToOptionIfNotEmpty(ArrayList<ImageGameView> list, String columnType, String column, String id,
            boolean leftSideView) {

        // The literal text null is treated as absent, the same as null or an empty string.
        if (column != null && !column.equals("") && !column.equals("null")) {
            ImageGameView model = new ImageGameView();
            model.setContent(column);
            model.setContentType(columnType);
            model.setLeftSideView(leftSideView);
            model.setId(id);
            list.add(model);

        }
    }

    /**
     * This method will return the user selected answer.
     * 
     * @param leftId
     *            the option(question) id
     * 
     * @return the answer match with option.
     */
    private String getUserSelectedAnswerForOption(String leftId) {
        // The first pair whose left id matches, ignoring case, wins. Because each button belongs
        // to at most one pair, a left button has at most one match.
        for (UserOpinion userOpinion : listUser) {
            if (userOpinion.getLeftId().equalsIgnoreCase(leftId)) {
                return userOpinion.getRightId();
            }
        }
        return "";
    }

    /**
     * Submit match the following: updates the course view pager index, builds
     * the list of user selected matches and sends it to the server.
     *
     * @param optionALeft
     *            User selected matching option.
     * @param optionBLeft
     *            User selected matching option.
     * @param optionCLeft
     *            User selected matching option.
     * @param optionDLeft
     *            User selected matching option.
     * @param optionELeft
     *            User selected matching option.
     */
    private void submitMatchTheFollowing(final String optionALeft, final String optionBLeft, final String optionCLeft,
            final String optionDLeft, final String optionELeft) {

        // Advances the course pager before the request is sent, whether or not the submission
        // succeeds. The demo course is checked first and takes precedence over the regular course
        // screen.
        if (ActivityDemoCourse.getInstance() != null) {
            ActivityDemoCourse.getInstance().changeIndexOfViewPager(FragmentCourseLearnCommon.getLearnIndex());

        } else if (Activity_CourseLearn.getInstance() != null) {
            Activity_CourseLearn.getInstance().changeIndexOfViewPager(FragmentCourseLearnCommon.getLearnIndex());
        }

        final List<MTFAnswersModel> listMTFAnswerModel = new ArrayList<MTFAnswersModel>();

        // The cases fall through, so the list is built from the highest slot down. With 3 options
        // it holds slots 3, 2 and 1 in that order.
        switch (NUMBER_OF_OPINIONS) {
        case 5:
            listMTFAnswerModel.add(new MTFAnswersModel(optionLeft5_id, optLeft5, optionELeft));
        case 4:
            listMTFAnswerModel.add(new MTFAnswersModel(optionLeft4_id, optLeft4, optionDLeft));
        case 3:
            listMTFAnswerModel.add(new MTFAnswersModel(optionLeft3_id, optLeft3, optionCLeft));
        case 2:
            listMTFAnswerModel.add(new MTFAnswersModel(optionLeft2_id, optLeft2, optionBLeft));
        case 1:
            listMTFAnswerModel.add(new MTFAnswersModel(optionLeft1_id, optLeft1, optionALeft));

        }

        String userId = MyApplication.getUserId_2();
        String submitMTFURL = ApiUrls.getSubmitMtfUrl();
        // The locally computed isCorrectAnswer travels with the request alongside the raw left
        // texts and the chosen right ids.
        final String mtfJsonRequest = JsonRequestBuilder.buildMtfAnswersJson(userId, courseName, moduleName, pageNumber,
                listMTFAnswerModel, contentId, isCorrectAnswer);

        // The thread-pool executor lets this post run alongside other AsyncTasks instead of
        // queuing behind them.
        new SendToServerTaskMatchTheFollowing(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, submitMTFURL,
                mtfJsonRequest);

    }

    /**
     * Background task to submit the user selected answers of match the
     * following.
     */
    class SendToServerTaskMatchTheFollowing extends AsyncTask<String, String, String> {
        private ProgressDialog mProgressDialog = null;
        private Context mContext = null;

        SendToServerTaskMatchTheFollowing(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog blocks the screen while the post runs, so Submit cannot be pressed again
            // meanwhile.
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(final String... params) {
            final String requestURL = params[0];
            final String postEntity = params[1];
            // Runs off the main thread. Whatever post returns, including null, is handed to
            // onPostExecute.
            return UrlRequester.post(mContext, requestURL, postEntity);

        }

        @Override
        protected void onPostExecute(final String submitResponse) {
            super.onPostExecute(submitResponse);
            try {

                // The response is handled before the progress dialog is dismissed. An exception
                // while handling it is only logged.
                setSubmitMatchTheFollowing(submitResponse);
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setSubmitMatchTheFollowing(String submitResponse) {

        // In the demo course the server response is ignored and the result comes from the local
        // check. Otherwise a RESULT of "SUCCESS" shows the answer. Any other RESULT shows a
        // failure dialog and keeps this screen open. A response that cannot be parsed, such as
        // null, also shows the failure dialog.
        if (ActivityDemoCourse.getInstance() != null) {
            setSubmitMatchTheFollowingWithoutServer();
        } else {

            ObjectMapper jsonMapper = new ObjectMapper();
            try {
                Submit_Survey submitSurvey = jsonMapper.readValue(submitResponse, Submit_Survey.class);
                if (submitSurvey.getRESULT().equals("SUCCESS")) {

                    showAnswer();
                } else {
                    AlertUtility.showDialog(Activity_SubmitWithMTF.this, "Submit Match the following Failed", null,
                            R.drawable.ic_info, new DismissListener() {
                                @Override
                                public void onDismiss() {

                                }
                            });
                }
            } catch (Exception e) {

                e.printStackTrace();
                AlertUtility.showDialog(Activity_SubmitWithMTF.this, "Submit Match the following Failed", null,
                        R.drawable.ic_info, new DismissListener() {
                            @Override
                            public void onDismiss() {

                            }
                        });

            }

        }
    }

    /**
     * Marks the exercise visited, then finishes at once when no answer check is required.
     * Otherwise a correct or wrong dialog is shown. Dismissing it finishes an assessment module,
     * with the name compared ignoring case, or moves on to showExplanationLayout.
     */
    private void showAnswer() {

        DataUtil.setCourseLearnInteractiveExerciseVisited(Activity_SubmitWithMTF.this, courseName, moduleName,
                pageNumber, contentType, true);

        if (isAnswerCheckRequired) {
            if (isCorrectAnswer) {
                AlertUtility.showDialog(Activity_SubmitWithMTF.this, getString(R.string.message_correct_answer), null,
                        R.drawable.ic_success, new DismissListener() {
                            @Override
                            public void onDismiss() {

                                if (moduleName.equalsIgnoreCase("assessment")) {
                                    finish();
                                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                                } else {

                                    showExplanationLayout();
                                }
                            }
                        });

            } else {
                AlertUtility.showDialog(Activity_SubmitWithMTF.this, getString(R.string.message_wrong_answer), null,
                        R.drawable.ic_negative, new DismissListener() {
                            @Override
                            public void onDismiss() {
                                if (moduleName.equalsIgnoreCase("assessment")) {
                                    finish();
                                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                                } else {

                                    showExplanationLayout();
                                }
                            }
                        });
            }
        } else {
            finish();
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        }
    }

    // For demo activity

    private void setSubmitMatchTheFollowingWithoutServer() {
        // Same flow as showAnswer, driven only by the local isCorrectAnswer, but the exercise is
        // not marked visited here.
        if (isAnswerCheckRequired) {
            if (isCorrectAnswer) {
                AlertUtility.showDialog(Activity_SubmitWithMTF.this, getString(R.string.message_correct_answer), null,
                        R.drawable.ic_success, new DismissListener() {
                            @Override
                            public void onDismiss() {

                                if (moduleName.equalsIgnoreCase("assessment")) {
                                    finish();
                                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                                } else {

                                    showExplanationLayout();
                                }
                            }
                        });

            } else {
                AlertUtility.showDialog(Activity_SubmitWithMTF.this, getString(R.string.message_wrong_answer), null,
                        R.drawable.ic_negative, new DismissListener() {
                            @Override
                            public void onDismiss() {
                                if (moduleName.equalsIgnoreCase("assessment")) {
                                    finish();
                                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                                } else {

                                    showExplanationLayout();
                                }
                            }
                        });
            }
        } else {
            finish();
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        }

    }

    /**
     * Leaves the whole learning flow, not just this screen. The demo course is asked to show its
     * seek methodology, the course screen is finished, and ActivityLearn is started.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        if (ActivityDemoCourse.getInstance() != null)
            ActivityDemoCourse.getInstance().showSeekMethodology();
        if (Activity_CourseLearn.getInstance() != null)
            Activity_CourseLearn.getInstance().finish();
        Intent homeIntent = new Intent(getApplicationContext(), ActivityLearn.class);
        // CLEAR_TOP removes any activities above an existing ActivityLearn in the task, so the
        // user lands on it rather than on a new copy stacked on top.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
    }

}
