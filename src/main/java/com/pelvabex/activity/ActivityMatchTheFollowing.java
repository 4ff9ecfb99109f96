/*
 * Runs a match-the-following exercise delivered as a stored notification. The notification's JSON
 * supplies a question, up to five left options and up to five right options, each text or image,
 * and these are bound to two columns of buttons. A DrawPanel laid over the table turns a drag from
 * a cell in one column to a cell in the other into a UserOpinion pairing kept in listUser and
 * redrawn as lines in frameForDraw, with at most one pairing per button. When every shown left
 * option is paired, the panel stops taking touches, scores the pairings and reveals the submit
 * button. Submitting posts the chosen right ids in left-option order, and only a SUCCESS reply
 * clears the local notification records and leads on to a result dialog and explanation, or
 * straight home. Opening the screen also marks an unviewed notification as viewed, both locally
 * and on the server.
 */
package com.pelvabex.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.request.DismissListener;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.DrawView;
import com.pelvabex.model.ImageGameView;
import com.pelvabex.model.MTFAnswersModel;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.model.Submit_Survey;
import com.pelvabex.model.UserOpinion;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.NotificationReminderHelper;
import com.pelvabex.util.UrlRequester;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares all pairing and drawing state with the inner DrawPanel, which reads and writes these
 * fields directly. Touch handling and the onPostExecute callbacks of the three AsyncTask classes
 * all run on the UI thread, so these fields are only touched from there.
 */
public class ActivityMatchTheFollowing extends BaseActivity implements
        View.OnClickListener {
    /**
     * Set to true when a drag starts on a visible button and back to false once a release records
     * a pairing. drawStroke paints nothing while it is false.
     */
    private boolean flag = false;
    /**
     * Ids of the five left options, read from the OPTIONLEFTn_ID keys or set to an empty string
     * when a key is absent. Submit looks up each option's chosen partner by this id.
     */
    private String optionLeft1_id, optionLeft2_id,
            optionLeft3_id, optionLeft4_id, optionLeft5_id;
    /**
     * Raw OPTIONLEFTn texts, kept for building the MTFAnswersModel entries at submit time.
     */
    private String optLeft1, optLeft2, optLeft3, optLeft4, optLeft5;
    /**
     * JSON ids of the right options. They are not placed on any button and are only compared
     * against the pairings when the game finishes.
     */
    private String optionRight1_id, optionRight2_id,
            optionRight3_id, optionRight4_id, optionRight5_id;

    /**
     * Left buttons carry position tags 1 to 5 and right buttons 6 to 10, set in
     * setMatchTheFollowingItem. The touch handler relies on that split to tell the columns apart.
     */
    private Button imgleft1, imgleft2, imgleft3, imgleft4,
            imgleft5, imgright1, imgright2, imgright3, imgright4, imgright5;
    /**
     * Buttons under the start and the end of the current drag. Both are set back to null after a
     * pairing is recorded.
     */
    private Button touchStartButton, touchEndButton;
    private TableLayout tableLayout;
    private TableRow tableRow1, tableRow2, tableRow3, tableRow4,
            tableRow5;

    /**
     * Cells wrapping each button. DrawPanel finds a cell by position and then identifies it by
     * comparing it against these references.
     */
    private LinearLayout linearleft1, linearleft2, linearleft3,
            linearleft4, linearleft5, linearright1, linearright2,
            linearright3, linearright4, linearright5;
    private TextView tvAnswer, question, btnreset, btnSubmit;
    private LinearLayout llSubmitReset;
    private ViewGroup llExplanation;
    private FrameLayout frameForDraw;

    /**
     * Side flags for the current drag: a left cell sets isLeftTouch and a right cell sets
     * isRightTouch, so a drag between the two columns ends with both set. isLeftToRight picks
     * which cell edge a line starts and ends on.
     */
    private boolean isLeftTouch = false, isRightTouch = false;
    private boolean isLeftToRight = true;
    /**
     * True when the JSON SHUFFLE value is Y in any case. Only the right column is ever shuffled.
     */
    private Boolean isShuffle = Boolean.FALSE;
    private DatabaseHelper db;
    // id of the current notification
    private String notificationId = null;
    // holds the selected Notification
    private NotificationHistoryModel notificationHistoryModel = null;
    // Helper for Notification reminders
    private NotificationReminderHelper notificationReminderHelper = null;

    /**
     * Computed when the last pairing is made and read after a successful submit to choose between
     * the correct and wrong dialogs.
     */
    private Boolean isCorrectAnswer = Boolean.FALSE;
    /**
     * True when CHECKANS is Y. After a successful submit it decides between showing a result
     * dialog with an explanation and going straight home.
     */
    private Boolean isAnswerCheckRequired = Boolean.FALSE;

    /**
     * Number of non-empty left options, from 0 to 5. It sets how many rows are shown, how many
     * pairings end the game and how many answers are posted.
     */
    private int NUMBER_OF_OPINIONS = 0;
    /**
     * Vertical offset subtracted from both ends of every stored line, indexed by
     * NUMBER_OF_OPINIONS - 1. Five options use 20 and one option uses 60.
     */
    private final int[] arrayPos = {60, 50, 40, 30, 20};
    /**
     * Left and right option lists in row order. The right list may be reshuffled, but the left
     * list never is.
     */
    private final ArrayList<ImageGameView> userOpinionQuestions = new ArrayList<>();
    private final ArrayList<ImageGameView> userOpinionAnswers = new ArrayList<>();
    /**
     * Counts pairings made through the equal-description branch and wraps back to 0 when it
     * reaches 5.
     */
    private int intgamecount = 0;
    /** Image names whose download has already been started. */
    private final Set<String> requestedImageDownloads = new HashSet<>();

    /**
     * Current pairings. checkAndClearUserOpinion keeps each button in at most one of them, and new
     * pairings are only added below NUMBER_OF_OPINIONS, so the size never exceeds that count.
     */
    private final List<UserOpinion> listUser = new ArrayList<>();
    /**
     * Set once listUser reaches NUMBER_OF_OPINIONS. While it is true, DrawPanel consumes touches
     * without acting on them. The reset button clears it.
     */
    private boolean isGameOver = false;
    /**
     * Line start for the current drag, computed on ACTION_DOWN and copied into the pairing on
     * ACTION_UP.
     */
    private int startXPoint = 0, startYPoint = 0;

    /**
     * Text shown by the explanation button. It stays null until showExplanationLayout finds a
     * non-empty EXPLANATION value.
     */
    private String explanation = null;

    /**
     * Sets up the screen in a fixed order. The notification record and its JSON are loaded first,
     * so that the option lists and NUMBER_OF_OPINIONS exist before the buttons are bound and the
     * rows are sized.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        notificationReminderHelper = new NotificationReminderHelper(this);

        if (getActionBar() != null)
            getActionBar().hide();

        // llExplanation takes the place of llSubmitReset after a checked answer, and its two
        // buttons are looked up inside it.
        llSubmitReset = (LinearLayout) findViewById(R.id.llSubmitReset);
        llExplanation = (ViewGroup) findViewById(R.id.llExplanation);
        Button btnExplanation = (Button) llExplanation
                .findViewById(R.id.btn_explanation);
        Button btnHome = (Button) llExplanation.findViewById(R.id.btn_home);

        // question is looked up before the notification block because both the message text and
        // setupTheViewFromJson write into it. The QUESTION value, when read, replaces the message.
        this.question = (TextView) findViewById(R.id.tvHeaderContent);
        tvAnswer = (TextView) findViewById(R.id.tvAnswer);
        frameForDraw = (FrameLayout) findViewById(R.id.frameForDraw);
        // Without a positive NOTIFICATION_HISTORY_ID_PK extra, notificationHistoryModel stays null
        // and NUMBER_OF_OPINIONS stays 0. In that case no buttons are bound and setupDynamicRows
        // shows all five rows.
        if (getIntent().hasExtra("NOTIFICATION_HISTORY_ID_PK")) {
            long notiyDbId = getIntent().getLongExtra("NOTIFICATION_HISTORY_ID_PK", 0);
            if (notiyDbId > 0) {
                try {
                    // db is assigned only here, so a non-null notificationHistoryModel later in
                    // onCreate means db is set too.
                    db = new DatabaseHelper(ActivityMatchTheFollowing.this);
                    notificationHistoryModel = db
                            .getNotificationHistoryById(notiyDbId);
                    if (notificationHistoryModel != null) {
                        // get the notification Id
                        notificationId = notificationHistoryModel
                                .getNotificationId();
                        // The title is applied only when it is non-empty.
                        // setBackNavigationWithTitle receives an empty title, and the actual text
                        // goes through setToolbarTitle.
                        if (notificationHistoryModel.getNotificationTitle() != null
                                && notificationHistoryModel
                                .getNotificationTitle().length() > 0) {
                            // display the notification title
                            setBackNavigationWithTitle("",
                                    getResources().getColor(
                                            R.color.text_color_black));
                            setToolbarTitle(notificationHistoryModel
                                    .getNotificationTitle());
                        }
                        if (notificationHistoryModel.getNotificationMessage() != null
                                && notificationHistoryModel
                                .getNotificationMessage().length() > 0) {
                            // setup the notification question text
                            question.setText(notificationHistoryModel
                                    .getNotificationMessage());
                        }
                        // setup the view
                        setupTheViewFromJson();
                    }
                } catch (Exception ex) {
                    // A failure while loading is only logged. The rest of onCreate still runs with
                    // whatever state was reached.
                    ex.printStackTrace();
                }
            }
        }

        // The rows and cells looked up below are what DrawPanel hit-tests, so their references
        // must be set before any touch arrives.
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

        // Binds the options to the buttons found above. Passing true lets a SHUFFLE question
        // reorder the right column on first display. The right list must hold at least
        // NUMBER_OF_OPINIONS items, since each shown row reads one from it.
        setUpAllTheOpinions(true);

        // A view holds a single click listener, so the listener set on the same submit view
        // further down replaces this one for btnSubmit.
        btnreset.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        // The DrawPanel added last to RelativeLayout1 receives the drags that create pairings. It
        // reads the row and cell references set above.
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.RelativeLayout1);
        layout.addView(new DrawPanel(getApplicationContext()));
        TextView btnSub = (TextView) findViewById(R.id.btnSubmit);

        // Must come after setupTheViewFromJson so that NUMBER_OF_OPINIONS is final. Rows beyond
        // that count are set to GONE.
        setupDynamicRows();

        // btnSub is the same view as btnSubmit, and this listener handles its taps from here on.
        btnSub.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An expired or already answered notification only shows a toast. Otherwise each
                // left option's chosen right id is collected in left order, with an empty string
                // for an unpaired option, and then posted.
                if (!notificationHistoryModel.isExpired()) {
                    if (notificationHistoryModel.getRespondedOn() == null) {
                        String leftOption1Answer = getUserSelectedAnswerForOption(optionLeft1_id);
                        String leftOption2Answer = getUserSelectedAnswerForOption(optionLeft2_id);
                        String leftOption3Answer = getUserSelectedAnswerForOption(optionLeft3_id);
                        String leftOption4Answer = getUserSelectedAnswerForOption(optionLeft4_id);
                        String leftOption5Answer = getUserSelectedAnswerForOption(optionLeft5_id);
                        submitMatchTheFollowing(leftOption1Answer,
                                leftOption2Answer, leftOption3Answer,
                                leftOption4Answer, leftOption5Answer);
                    } else {
                        Toast.makeText(ActivityMatchTheFollowing.this,
                                "You have already submitted.",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(),
                            "You can not submit as it is expired",
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });
        // Shows the text captured by showExplanationLayout. The dismiss callback does nothing.
        btnExplanation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertUtility.showDialog(ActivityMatchTheFollowing.this,
                        "Explanation", explanation, -1, new DismissListener() {

                            @Override
                            public void onDismiss() {
                            }
                        });

            }
        });

        // Runs only while viewedOn is still null. It stamps viewedOn locally and posts a V status
        // for the notification. db is non-null here because notificationHistoryModel can only be
        // loaded through it.
        if (notificationHistoryModel != null
                && notificationHistoryModel.getViewedOn() == null) {
            // set viewed on status
            notificationHistoryModel.setViewedOn(new Date());
            db.updateNotificationHistory(notificationHistoryModel);
            updateNotificationStatus(notificationId, "V", null);

        }

    }

    /**
     * Finishes this screen before asking DataUtil to redirect. It is used after a successful
     * submit without answer checking and whenever no explanation can be shown.
     */
    private void goHome() {
        finish();
        DataUtil.afterPushRedirectToLearnInteraction(ActivityMatchTheFollowing.this);
    }

    /**
     * Reached from the result dialog after a successful checked submit. The explanation layout
     * replaces submit and reset only when CHECKANS was Y and EXPLANATION is non-empty; every other
     * case leaves through goHome. A JSON parse failure is thrown to the caller, which logs it and
     * leaves the screen as it is.
     */
    private void showExplanationLayout() throws JSONException {
        String notificationJson = notificationHistoryModel
                .getNotificationJson();
        JSONObject jsonObject = new JSONObject(notificationJson);
        if (jsonObject.has("EXPLANATION")) {
            if (isAnswerCheckRequired
                    && !jsonObject.getString("EXPLANATION").isEmpty()
                    && jsonObject.getString("EXPLANATION") != null) {
                explanation = jsonObject.getString("EXPLANATION");
                llExplanation.setVisibility(View.VISIBLE);
                llSubmitReset.setVisibility(View.GONE);
            } else {
                goHome();
            }

        } else {
            goHome();
        }
    }

    /**
     * Hides every row, then shows the first NUMBER_OF_OPINIONS of them. Counts 1 to 5 show that
     * many rows, and any other count, 0 included, shows all five. For example, three options leave
     * rows 4 and 5 GONE.
     */
    private void setupDynamicRows() {
        tableRow1.setVisibility(View.GONE);
        tableRow2.setVisibility(View.GONE);
        tableRow3.setVisibility(View.GONE);
        tableRow4.setVisibility(View.GONE);
        tableRow5.setVisibility(View.GONE);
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

    /**
     * Handles the reset button. It removes the drawn lines and all pairings, hides submit, rebinds
     * the options with a possible new shuffle and lets DrawPanel take touches again.
     */
    @Override
    public void onClick(View v) {
        if (v == btnreset) {
            frameForDraw.removeAllViews();
            listUser.clear();
            tvAnswer.setText("");
            btnSubmit.setVisibility(View.GONE);
            setUpAllTheOpinions(true);
            isGameOver = false;
        } else if (v == btnSubmit) {
            Toast.makeText(this, "User Data Sent and saved", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Makes all ten buttons visible, then binds only the first NUMBER_OF_OPINIONS rows.
     */
    private void setUpAllTheOpinions(boolean reshuffle) {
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
        // The right list is shuffled only when SHUFFLE was Y and the caller also asks for it.
        if (isShuffle && reshuffle) {
            Collections.shuffle(userOpinionAnswers);
        }
        // The cases fall through from the highest shown row down to row 1. With three options,
        // rows 3, 2 and 1 are bound, so the left buttons get tags 3, 2 and 1 and the right buttons
        // get 8, 7 and 6.
        switch (NUMBER_OF_OPINIONS) {
            case 5:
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
     * Binds one option to a button. An image becomes the background, downloaded in the background
     * if not yet available, while text goes into both the label and the content description. The
     * position tag and the ImageGameView are stored on the button for the touch handler. A null
     * button is skipped and any error is only logged.
     */
    private void setMatchTheFollowingItem(Button button, ImageGameView item, int buttonTag) {
        if (button != null) {
            try {
                button.setAllCaps(false);
                String imageName = null;
                if (item.isImage()) {
                    try {
                        imageName = item.getContent();

                        // A null result starts a download, but only while online and only the
                        // first time this name is seen. The set's add returns false for repeats,
                        // so a name is never requested twice by this activity instance.
                        if (DataUtil.setButtonBackgroundImage(this, button,
                                imageName, localImageDirPath) == null) {
                            ConnectionDetector cd = new ConnectionDetector(this);
                            if (cd.isConnectingToInternet() && requestedImageDownloads.add(imageName)) {
                                // downloading the file
                                new DownloadImage(this).execute(imageName);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Image buttons get an empty content description. Because the touch handler
                    // compares descriptions, a drag between two image cells takes its
                    // equal-description branch.
                    button.setContentDescription("");
                    button.setText("");
                    // Re-applies the button's own layout parameters, which requests a fresh layout
                    // pass after the background change.
                    button.setLayoutParams((LinearLayout.LayoutParams) button
                            .getLayoutParams());
                } else {
                    button.setContentDescription(item.getContent());
                    button.setText(imageName = item.getContent());
                    button.setBackgroundResource(R.drawable.mtf_btn_normal);
                }
                // The plain tag is the position: 1 to 5 on the left and 6 to 10 on the right. The
                // keyed tag uses the button's own resource id as its key, as setTag(int, Object)
                // requires, and holds the bound ImageGameView whose id becomes part of a pairing.
                button.setTag(buttonTag);
                button.setTag(button.getId(), item);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches one image into localImageDirPath off the UI thread, then rebinds every button on the
     * UI thread so the new file is picked up.
     */
    class DownloadImage extends AsyncTask<String, String, String> {

        /**
         * The context argument is not kept.
         */
        private DownloadImage(Context context) {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            // Only the first name passed to execute is used, and an empty string is returned in
            // every case.
            String filePars = f_url[0];
            DataUtil.downloadFile(filePars, localImageDirPath);
            return "";
        }

        /**
         * Refresh the options once the image is downloaded
         **/
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Rebinds all buttons so a freshly downloaded image can be picked up. The right
                // column keeps its order, so existing lines in listUser still point to the same
                // options.
                setUpAllTheOpinions(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Redraws every pairing from scratch. The frame is emptied and the list is sorted in place, so
     * listUser itself is reordered. Then one DrawView per pairing is added in the header colour,
     * and its text is appended to tvAnswer. Only a missing resource is caught here.
     */
    private void updateAlltheLinesValue(List<UserOpinion> listUserOpinion) {

        try {
            tvAnswer.setText("");
            tvAnswer.setText("User Opinion: ");
            frameForDraw.removeAllViews();
            Collections.sort(listUserOpinion);

            for (UserOpinion userOpinion : listUserOpinion) {
                DrawView drawView = new DrawView(getApplicationContext(),
                        userOpinion.getStartXPoint(), userOpinion.getStartYPoint(),
                        userOpinion.getEndXPoint(), userOpinion.getEndYPoint(),
                        getResources().getColor(R.color.header_bg));
                frameForDraw.addView(drawView);
                tvAnswer.append(userOpinion.toString() + ", ");
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses the notification JSON into the two option lists. Every required key (QUESTION,
     * OPTIONLEFT1 to 5 and OPTIONRIGHT1 to 5) is read before anything is added, so a missing key
     * throws before the lists change and leaves NUMBER_OF_OPINIONS at 0. A missing TYPE key
     * defaults to T, and a missing ID key to an empty string.
     */
    private void setupTheViewFromJson() {
        if (notificationHistoryModel == null)
            return;
        String notificationJson = notificationHistoryModel
                .getNotificationJson();

        try {
            JSONObject jsonObject = new JSONObject(notificationJson);

            isShuffle = jsonObject.has("SHUFFLE") && jsonObject.getString("SHUFFLE").equalsIgnoreCase("Y");
            String leftQuestion = jsonObject.getString("QUESTION");
            question.setText(leftQuestion);
            optLeft1 = jsonObject.getString("OPTIONLEFT1");
            String opt1Type = jsonObject.has("OPTIONLEFT1_TYPE") ? jsonObject.getString("OPTIONLEFT1_TYPE") : "T";
            optionLeft1_id = jsonObject.has("OPTIONLEFT1_ID") ? jsonObject.getString("OPTIONLEFT1_ID") : "";
            optLeft2 = jsonObject.getString("OPTIONLEFT2");
            String opt2Type = jsonObject.has("OPTIONLEFT2_TYPE") ? jsonObject.getString("OPTIONLEFT2_TYPE") : "T";
            optionLeft2_id = jsonObject.has("OPTIONLEFT2_ID") ? jsonObject.getString("OPTIONLEFT2_ID") : "";
            optLeft3 = jsonObject.getString("OPTIONLEFT3");
            String opt3Type = jsonObject.has("OPTIONLEFT3_TYPE") ? jsonObject.getString("OPTIONLEFT3_TYPE") : "T";
            optionLeft3_id = jsonObject.has("OPTIONLEFT3_ID") ? jsonObject.getString("OPTIONLEFT3_ID") : "";
            optLeft4 = jsonObject.getString("OPTIONLEFT4");
            String opt4Type = jsonObject.has("OPTIONLEFT4_TYPE") ? jsonObject.getString("OPTIONLEFT4_TYPE") : "T";
            optionLeft4_id = jsonObject.has("OPTIONLEFT4_ID") ? jsonObject.getString("OPTIONLEFT4_ID") : "";
            optLeft5 = jsonObject.getString("OPTIONLEFT5");
            String opt5Type = jsonObject.has("OPTIONLEFT5_TYPE") ? jsonObject.getString("OPTIONLEFT5_TYPE") : "T";
            optionLeft5_id = jsonObject.has("OPTIONLEFT5_ID") ? jsonObject.getString("OPTIONLEFT5_ID") : "";

            String optright1 = jsonObject.getString("OPTIONRIGHT1");
            String optright1Type = jsonObject.has("OPTIONRIGHT1_TYPE") ? jsonObject.getString("OPTIONRIGHT1_TYPE") : "T";
            optionRight1_id = jsonObject.has("OPTIONRIGHT1_ID") ? jsonObject.getString("OPTIONRIGHT1_ID") : "";


            String optright2 = jsonObject.getString("OPTIONRIGHT2");
            String optright2Type = jsonObject.has("OPTIONRIGHT2_TYPE") ? jsonObject.getString("OPTIONRIGHT2_TYPE") : "T";
            optionRight2_id = jsonObject.has("OPTIONRIGHT2_ID") ? jsonObject.getString("OPTIONRIGHT2_ID") : "";


            String optright3 = jsonObject.getString("OPTIONRIGHT3");
            String optright3Type = jsonObject.has("OPTIONRIGHT3_TYPE") ? jsonObject.getString("OPTIONRIGHT3_TYPE") : "T";
            optionRight3_id = jsonObject.has("OPTIONRIGHT3_ID") ? jsonObject.getString("OPTIONRIGHT3_ID") : "";

            String optright4 = jsonObject.getString("OPTIONRIGHT4");
            String optright4Type = jsonObject.has("OPTIONRIGHT4_TYPE") ? jsonObject.getString("OPTIONRIGHT4_TYPE") : "T";
            optionRight4_id = jsonObject.has("OPTIONRIGHT4_ID") ? jsonObject.getString("OPTIONRIGHT4_ID") : "";

            String optright5 = jsonObject.getString("OPTIONRIGHT5");
            String optright5Type = jsonObject.has("OPTIONRIGHT5_TYPE") ? jsonObject.getString("OPTIONRIGHT5_TYPE") : "T";
            optionRight5_id = jsonObject.has("OPTIONRIGHT5_ID") ? jsonObject.getString("OPTIONRIGHT5_ID") : "";

            isAnswerCheckRequired = jsonObject.has("CHECKANS") && jsonObject.getString("CHECKANS").equalsIgnoreCase("Y");

            // Empty options are skipped, so the list is compacted. For example, with OPTIONLEFT2
            // empty, OPTIONLEFT3 lands at index 1 and is bound to the second row.
            addToOptionIfNotEmpty(userOpinionQuestions, opt1Type, optLeft1, optionLeft1_id, true);
            addToOptionIfNotEmpty(userOpinionQuestions, opt2Type, optLeft2, optionLeft2_id, true);
            addToOptionIfNotEmpty(userOpinionQuestions, opt3Type, optLeft3, optionLeft3_id, true);
            addToOptionIfNotEmpty(userOpinionQuestions, opt4Type, optLeft4, optionLeft4_id, true);
            addToOptionIfNotEmpty(userOpinionQuestions, opt5Type, optLeft5, optionLeft5_id, true);
            // Counted from the left list only. The right list must hold at least as many items,
            // because setUpAllTheOpinions reads one per shown row.
            NUMBER_OF_OPINIONS = userOpinionQuestions.size();
            // Right options get their JSON position as their id, not an OPTIONRIGHTn_ID. Pairings
            // and posted answers therefore carry these positions, which stay attached to each
            // option through a shuffle and even when an earlier right option was empty.
            addToOptionIfNotEmpty(userOpinionAnswers, optright1Type, optright1, "1", false);
            addToOptionIfNotEmpty(userOpinionAnswers, optright2Type, optright2, "2", false);
            addToOptionIfNotEmpty(userOpinionAnswers, optright3Type, optright3, "3", false);
            addToOptionIfNotEmpty(userOpinionAnswers, optright4Type, optright4, "4", false);
            addToOptionIfNotEmpty(userOpinionAnswers, optright5Type, optright5, "5", false);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends an option unless its content is null, empty or the literal text null. Type, content,
     * side and id are copied onto a new ImageGameView.
     */
    private void addToOptionIfNotEmpty(ArrayList<ImageGameView> list, String type, String content, String id, boolean isLeftSide) {
        try {
            if (content != null && !content.equals("") && !content.equals("null")) {
                ImageGameView imageGameView = new ImageGameView();
                imageGameView.setContent(content);
                imageGameView.setContentType(type);
                imageGameView.setLeftSideView(isLeftSide);
                imageGameView.setId(id);
                list.add(imageGameView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the right id of the first pairing whose left id matches, ignoring case, or an empty
     * string when the option is unpaired. For example, with a pairing from left id A to right id
     * 3, asking for a returns 3.
     */
    private String getUserSelectedAnswerForOption(String optionId) {
        for (UserOpinion userOpinion : listUser) {
            if (userOpinion.getLeftId().equalsIgnoreCase(optionId)) {
                return userOpinion.getRightId();
            }
        }
        return "";
    }

    /**
     * Builds the comma-joined answer string by falling through from the highest shown option, then
     * posts it as type R with the notification id. With five options the result is o1,o2,o3,o4,o5.
     * With three, case 3 starts from an empty string, so the text becomes o1,o2,o3 followed by one
     * more comma.
     */
    private void submitMatchTheFollowing(String option1, String option2,
                                         String option3, String option4, String option5) {
        try {
            String answers = "";
            List<MTFAnswersModel> mtfAnswersModels = new ArrayList<>();

            switch (NUMBER_OF_OPINIONS) {
                case 5:
                    answers = option5;
                    // Inserting at index 0 while counting down leaves the models in option order,
                    // from 1 to N.
                    mtfAnswersModels.add(0, new MTFAnswersModel(optionLeft5_id, optLeft5, option5));
                case 4:
                    answers = option4 + "," + answers;
                    mtfAnswersModels.add(0, new MTFAnswersModel(optionLeft4_id, optLeft4, option4));
                case 3:
                    answers = option3 + "," + answers;
                    mtfAnswersModels.add(0, new MTFAnswersModel(optionLeft3_id, optLeft3, option3));
                case 2:
                    answers = option2 + "," + answers;
                    mtfAnswersModels.add(0, new MTFAnswersModel(optionLeft2_id, optLeft2, option2));
                case 1:
                    answers = option1 + "," + answers;
                    mtfAnswersModels.add(0, new MTFAnswersModel(optionLeft1_id, optLeft1, option1));
                    break;

            }

            String urlPars = ApiUrls.getUpdateNotificationUrl();
            String data = JsonRequestBuilder.buildAnswerRecordJson(notificationId,
                    "R", answers);

            // The answer string is posted with type "R". Local cleanup waits for the reply in
            // setSubmitMatchTheFollowing.
            new SendToServerTaskMatchTheFollowing(this).execute(urlPars, data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // this thread will send to server.
    class SendToServerTaskMatchTheFollowing extends
            AsyncTask<String, String, String> {
        /**
         * Progress dialog shown while the answer post runs. It is dismissed after the reply has
         * been handled.
         */
        private ProgressDialog mProgressDialog = null;
        private Context mContext;

        SendToServerTaskMatchTheFollowing(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Cleanup waits for the server reply in setSubmitMatchTheFollowing, with or
                // without answer checking, so a failed submit keeps the local records.
                mProgressDialog = ProgressDialog.show(mContext, "",
                        "Loading...");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String urlPars = params[0];
            String data = params[1];

            // Runs on a worker thread. The raw reply string is handed on to onPostExecute.
            return UrlRequester.post(mContext, urlPars, data);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The reply is handled on the UI thread before the progress dialog is dismissed.
                setSubmitMatchTheFollowing(result);
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * On a SUCCESS reply, this deletes the pending tasks for the notification, stamps respondedOn,
     * cancels the reminder alarm, and updates and then deletes the history row. A CHECKANS
     * question then shows a correct or wrong dialog chosen by isCorrectAnswer, and closing that
     * dialog leads to showExplanationLayout. Any other question goes home.
     */
    private void setSubmitMatchTheFollowing(String result) {
        try {

            ObjectMapper objectMapper = new ObjectMapper();
            try {
                Submit_Survey submit = objectMapper.readValue(result,
                        Submit_Survey.class);

                // A non-SUCCESS reply and a parse failure both show a toast and skip the local
                // cleanup below, so the notification stays unanswered and can be submitted again.
                if (!submit.getRESULT().equals("SUCCESS")) {
                    Toast.makeText(this, "Match the following submit Failed",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Match the following submit Failed",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            DatabaseHelper db = new DatabaseHelper(this);

            // delete all pending tasks related to the notifications
            db.deletePendingTasksByUserAndModule(
                    notificationHistoryModel.getNotificationId(),
                    "MatchTheFollowing");
            // setting respondedOn date
            notificationHistoryModel.setRespondedOn(new Date());
            // cancelling the alarm of Push Reminder Notification
            notificationReminderHelper
                    .cancelPushNotificationReminderByNotificationId_PK(notificationHistoryModel
                            .getId());
            // The row is updated with respondedOn and then deleted by its id. The in-memory model
            // keeps respondedOn, so a later tap on submit reports that the answer was already
            // submitted.
            db.updateNotificationHistory(notificationHistoryModel);
            db.deleteNotificationHistoryById(notificationHistoryModel.getId());
            if (isAnswerCheckRequired) {
                if (isCorrectAnswer) {
                    AlertUtility.showDialog(
                            this,
                            getString(R.string.message_correct_answer),
                            null,
                            R.drawable.ic_success,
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
                            this,
                            getString(R.string.message_wrong_answer),
                            null,
                            R.drawable.ic_negative,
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
                // redirect to home
                goHome();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // eventually update the status of interaction
    private void updateNotificationStatus(String notificationId, String type,
                                          String data) {
        // Posts a status change of the given type for the notification. onCreate uses V with null
        // data the first time the notification is viewed. Beyond dismissing the progress dialog,
        // nothing is done with the reply.
        try {
            String urlPars = ApiUrls.getUpdateNotificationUrl();
            String dataString = JsonRequestBuilder.buildIdTypeAnswerJson(
                    notificationId, type, data);
            new SendToServerTaskUpdateNotificationStatus(this).execute(urlPars,
                    dataString);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // this thread will send to server.
    class SendToServerTaskUpdateNotificationStatus extends
            AsyncTask<String, String, String> {

        /**
         * Progress dialog shown for the duration of the status post.
         */
        private ProgressDialog mProgressDialog = null;

        private Context mContext;

        SendToServerTaskUpdateNotificationStatus(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");

        }

        @Override
        protected String doInBackground(String... params) {
            String urlPars = params[0];
            String data = params[1];

            return UrlRequester.post(mContext, urlPars, data);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismisses the dialog only if it is still showing. The reply itself is not read.
            if (mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        }
    }

    /**
     * Finishes this screen and lets DataUtil decide where to go next. Any exception is only
     * logged.
     */
    @Override
    public void onBackPressed() {
        try {
            finish();
            DataUtil.navigateAfterPendingTaskCompleted(ActivityMatchTheFollowing.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Layout resource this activity hands to its base class.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_match_the_following_2;
    }

    /**
     * Overlay view that turns drags into pairings. A drag must start on a cell in one column and
     * end on a cell in the other. On release it stores a UserOpinion with the line's end points,
     * removes older pairings that share a button, and redraws.
     */
    public class DrawPanel extends View {
        /**
         * Set to 1 when a drag starts on any cell and back to 0 after a pairing. The release
         * hit-test only acts while it is 1.
         */
        int count = 0;
        /**
         * Running score: +1 for an equal-description pairing and -1 for any other pairing.
         */
        int ans = 0;
        /**
         * Drawing state for drawStroke. Strokes are painted only at 0; 1 and 2 are set by a
         * release that recorded a pairing, and onDraw resets the value to 0 after each pass.
         */
        int color = 0;
        /**
         * Content description of the button where the current drag began.
         */
        String touchStartSelectedValue = "";

        /**
         * Points of the drag in progress, with one added on each ACTION_MOVE.
         */
        private ArrayList<Point> points = new ArrayList<>();
        /**
         * Point lists stored at each touch down and each touch up.
         */
        private final ArrayList<ArrayList<Point>> strokes = new ArrayList<>();
        /**
         * White, round-capped, 9-pixel stroke used for the freehand trail.
         */
        private final Paint paint = createPaint(Color.WHITE, 9);

        public DrawPanel(Context ctx) {
            super(ctx);
        }

        /**
         * Paints the stored strokes and the current drag, then resets color to 0. A pairing's
         * color therefore suppresses painting for a single pass only.
         */
        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            for (ArrayList<Point> stroke : strokes) {
                drawStroke(stroke, canvas, color);
            }
            drawStroke(points, canvas, color);
            color = 0;

        }

        /**
         * Handles touch down and touch up with the same hit-test. It first finds the table row
         * whose vertical span holds the touch, then the even-indexed cell in that row whose
         * horizontal span holds it. It returns true in every case except a release in the same
         * column as the start, which returns false. Nothing happens once isGameOver is set.
         */
        @SuppressLint({"NewApi", "ClickableViewAccessibility"})
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (isGameOver)
                return true;
            // Touch Down

            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {

                // Each drag starts with no side flag set, so a release outside the table leaves
                // none behind for the next drag.
                isLeftTouch = false;
                isRightTouch = false;
                try {
                    // Rows set to GONE are still children of the table and are tested like the
                    // others.
                    for (int i = 0; i < tableLayout.getChildCount(); i++) {
                        int startYPos = (int) tableLayout.getChildAt(i).getY();
                        if ((int) event.getY() >= startYPos
                                && (int) event.getY() < startYPos + tableLayout.getChildAt(i).getHeight()) {
                            // Only even child indexes are tested as cells.
                            for (int j = 0; j < ((TableRow) tableLayout.getChildAt(i)).getChildCount(); j = j + 2) {
                                // Column spans are read from tableRow1 for every row, which relies
                                // on all rows sharing its column layout.
                                int startXPos = (int) tableRow1.getChildAt(j).getX();
                                if ((int) event.getX() >= startXPos
                                        && (int) event.getX() < startXPos + tableRow1.getChildAt(j).getWidth()) {
                                    LinearLayout layout = (LinearLayout) ((TableRow) tableLayout
                                            .getChildAt(i)).getChildAt(j);
                                    // The matched cell decides the start button and side. A start
                                    // on a left cell means the drag runs left to right.
                                    if (layout == linearleft1) {
                                        touchStartSelectedValue = (String) imgleft1.getContentDescription();
                                        touchStartButton = imgleft1;
                                        isLeftTouch = true;
                                        isLeftToRight = true;
                                    } else if (layout == linearleft2) {
                                        touchStartSelectedValue = (String) imgleft2.getContentDescription();
                                        isLeftTouch = true;
                                        touchStartButton = imgleft2;
                                        isLeftToRight = true;
                                    } else if (layout == linearleft3) {
                                        touchStartSelectedValue = (String) imgleft3.getContentDescription();
                                        isLeftTouch = true;
                                        touchStartButton = imgleft3;
                                        isLeftToRight = true;
                                    } else if (layout == linearleft4) {
                                        touchStartSelectedValue = (String) imgleft4.getContentDescription();
                                        isLeftTouch = true;
                                        touchStartButton = imgleft4;
                                        isLeftToRight = true;
                                    } else if (layout == linearleft5) {
                                        touchStartSelectedValue = (String) imgleft5.getContentDescription();
                                        isLeftTouch = true;
                                        touchStartButton = imgleft5;
                                        isLeftToRight = true;
                                    } else if (layout == linearright1) {
                                        touchStartSelectedValue = (String) imgright1.getContentDescription();
                                        touchStartButton = imgright1;
                                        isRightTouch = true;
                                        isLeftToRight = false;
                                    } else if (layout == linearright2) {
                                        touchStartSelectedValue = (String) imgright2.getContentDescription();
                                        touchStartButton = imgright2;
                                        isLeftToRight = false;
                                        isRightTouch = true;
                                    } else if (layout == linearright3) {
                                        touchStartSelectedValue = (String) imgright3.getContentDescription();
                                        touchStartButton = imgright3;
                                        isRightTouch = true;
                                        isLeftToRight = false;
                                    } else if (layout == linearright4) {
                                        touchStartSelectedValue = (String) imgright4.getContentDescription();
                                        touchStartButton = imgright4;
                                        isRightTouch = true;
                                        isLeftToRight = false;
                                    } else if (layout == linearright5) {
                                        touchStartSelectedValue = (String) imgright5.getContentDescription();
                                        touchStartButton = imgright5;
                                        isRightTouch = true;
                                        isLeftToRight = false;
                                    }
                                    // The line starts on the inner edge of the start cell: the
                                    // right edge of a left cell, or the left edge of a right cell.
                                    // The y value is the row bottom minus half the cell's bottom,
                                    // so a row bottom of 300 and a cell bottom of 80 give 300 - 40
                                    // = 260.
                                    if (isLeftToRight) {
                                        int bottom = tableLayout.getChildAt(i).getBottom();
                                        startXPoint = layout.getRight();
                                        startYPoint = bottom - (layout.getBottom() / 2);

                                    } else {
                                        int bottom = tableLayout.getChildAt(i).getBottom();
                                        startXPoint = layout.getLeft();
                                        startYPoint = bottom - (layout.getBottom() / 2);
                                    }

                                    if ((!touchStartSelectedValue.equals(""))
                                            || (touchStartSelectedValue != null)) {
                                        // Setting count to 1 arms the release handler for this
                                        // drag.
                                        count = 1;
                                        // The freehand trail is enabled only when the start button
                                        // is visible.
                                        if (touchStartButton.getVisibility() == View.VISIBLE) {
                                            flag = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Starts a new point list for the drag that begins here.
                strokes.add(points);
                points = new ArrayList<>();
            }
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                points.add(new Point((int) event.getX(), (int) event.getY()));
                // getColor returns this same field, so this assignment leaves color unchanged.
                color = getColor();
            }
            // Touch Up

            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                // Runs the same row and cell search as touch down, but acts only while count is 1,
                // that is, when a start cell was hit after the last recorded pairing.
                try {
                    for (int i = 0; i < tableLayout.getChildCount(); i++) {
                        int startYPos = (int) tableLayout.getChildAt(i).getY();
                        if ((int) event.getY() >= startYPos
                                && (int) event.getY() < startYPos + tableLayout.getChildAt(i).getHeight()) {
                            for (int j = 0; j < ((TableRow) tableLayout.getChildAt(i)).getChildCount(); j = j + 2) {
                                int startXPos = (int) tableRow1.getChildAt(j).getX();
                                if ((int) event.getX() >= startXPos
                                        && (int) event.getX() < startXPos + tableRow1.getChildAt(j).getWidth() && count == 1) {
                                    LinearLayout layout = (LinearLayout) ((TableRow) tableLayout
                                            .getChildAt(i)).getChildAt(j);
                                    String touchEndSelectedValue = "";
                                    // Ending on a left cell means the drag ran right to left, so
                                    // isLeftToRight becomes false. Ending on a right cell sets it
                                    // to true.
                                    if (layout == linearleft1) {
                                        touchEndSelectedValue = (String) imgleft1.getContentDescription();
                                        touchEndButton = imgleft1;
                                        isLeftTouch = true;
                                        isLeftToRight = false;
                                    } else if (layout == linearleft2) {
                                        touchEndSelectedValue = (String) imgleft2.getContentDescription();
                                        touchEndButton = imgleft2;
                                        isLeftTouch = true;
                                        isLeftToRight = false;
                                    } else if (layout == linearleft3) {
                                        touchEndSelectedValue = (String) imgleft3.getContentDescription();
                                        touchEndButton = imgleft3;
                                        isLeftTouch = true;
                                        isLeftToRight = false;
                                    } else if (layout == linearleft4) {
                                        touchEndSelectedValue = (String) imgleft4.getContentDescription();
                                        touchEndButton = imgleft4;
                                        isLeftTouch = true;
                                        isLeftToRight = false;
                                    } else if (layout == linearleft5) {
                                        touchEndSelectedValue = (String) imgleft5.getContentDescription();
                                        touchEndButton = imgleft5;
                                        isLeftTouch = true;
                                        isLeftToRight = false;
                                    } else if (layout == linearright1) {
                                        touchEndSelectedValue = (String) imgright1.getContentDescription();
                                        touchEndButton = imgright1;
                                        isRightTouch = true;
                                        isLeftToRight = true;
                                    } else if (layout == linearright2) {
                                        touchEndSelectedValue = (String) imgright2.getContentDescription();
                                        touchEndButton = imgright2;
                                        isRightTouch = true;
                                        isLeftToRight = true;
                                    } else if (layout == linearright3) {
                                        touchEndSelectedValue = (String) imgright3.getContentDescription();
                                        touchEndButton = imgright3;
                                        isRightTouch = true;
                                        isLeftToRight = true;
                                    } else if (layout == linearright4) {
                                        touchEndSelectedValue = (String) imgright4.getContentDescription();
                                        touchEndButton = imgright4;
                                        isRightTouch = true;
                                        isLeftToRight = true;

                                    } else if (layout == linearright5) {
                                        touchEndSelectedValue = (String) imgright5.getContentDescription();
                                        touchEndButton = imgright5;
                                        isRightTouch = true;
                                        isLeftToRight = true;
                                    }
                                    Log.i("", "touchStartSelectedValue="
                                            + touchStartSelectedValue);
                                    Log.i("", "touchEndSelectedValue="
                                            + touchEndSelectedValue);
                                    // These reads need at least one ACTION_MOVE point, so a
                                    // bare tap skips them.
                                    if (!points.isEmpty()) {
                                        Log.e("", "First Point:" + points.get(0).x);
                                        Log.e("", "Last Point:"
                                                + points.get(points.size() - 1));
                                    }
                                    // Exactly one side flag set means the drag started and ended
                                    // in the same column. The drag is dropped and false is
                                    // returned.
                                    if ((!isLeftTouch && isRightTouch)
                                            || (isLeftTouch && !isRightTouch)) {
                                        isLeftTouch = false;
                                        isRightTouch = false;
                                        return false;

                                    }
                                    // New pairings are accepted only while fewer than
                                    // NUMBER_OF_OPINIONS exist. This also keeps NUMBER_OF_OPINIONS
                                    // - 1 a valid index into arrayPos below.
                                    if ((listUser.size() < NUMBER_OF_OPINIONS)) {
                                        // Two different buttons with equal content descriptions
                                        // take this branch. Text options are equal when their
                                        // texts are identical, and image options all have an empty
                                        // description. Both branches record the pairing in the
                                        // same way and differ only in ans, color and intgamecount.
                                        if ((touchEndSelectedValue
                                                .equals(touchStartSelectedValue) && touchEndButton != touchStartButton)) {
                                            ans++;
                                            color = 1;
                                            count = 0;
                                            flag = false;
                                            intgamecount++;
                                            if (intgamecount >= 5) {
                                                intgamecount = 0;
                                            }
                                            UserOpinion userOpinion = new UserOpinion();
                                            // The start tag tells which column the drag began in,
                                            // and the keyed tags give the option ids.
                                            int StartButtonTag = (Integer) touchStartButton.getTag();
                                            String startID = ((ImageGameView) touchStartButton
                                                    .getTag(touchStartButton.getId())).getId();
                                            String endID = ((ImageGameView) touchEndButton
                                                    .getTag(touchEndButton.getId())).getId();

                                            userOpinion.setLeftTag(touchStartButton);
                                            userOpinion.setRightTag(touchEndButton);
                                            int newEndXPoint, newEndYPoint;
                                            // The end point sits on the end cell's inner edge: its
                                            // right edge when the drag ended in the left column,
                                            // and its left edge otherwise. Its height uses the
                                            // same mid-row formula as the start.
                                            if (!isLeftToRight) {
                                                int bottom = tableLayout
                                                        .getChildAt(i).getBottom();
                                                newEndXPoint = layout.getRight();
                                                newEndYPoint = bottom - (layout.getBottom() / 2);

                                            } else {
                                                int bottom = tableLayout
                                                        .getChildAt(i).getBottom();
                                                newEndXPoint = layout.getLeft();
                                                newEndYPoint = bottom - (layout.getBottom() / 2);
                                            }
                                            // Tags 1 to 5 belong to the left buttons, so a
                                            // right-to-left drag is stored swapped. Either way,
                                            // leftId and leftOption come from the left column.
                                            if (StartButtonTag < 6) {
                                                userOpinion.setLeftOption(touchStartSelectedValue);
                                                userOpinion.setRightOption(touchEndSelectedValue);
                                                userOpinion.setLeftId(startID);
                                                userOpinion.setRightId(endID);
                                            } else {
                                                userOpinion.setLeftOption(touchEndSelectedValue);
                                                userOpinion.setRightOption(touchStartSelectedValue);
                                                userOpinion.setLeftId(endID);
                                                userOpinion.setRightId(startID);
                                            }

                                            userOpinion.setStartXPoint(startXPoint);
                                            // Both ends are lifted by arrayPos[NUMBER_OF_OPINIONS
                                            // - 1]. With three options that offset is 40, so a
                                            // start y of 260 is stored as 220.
                                            userOpinion.setStartYPoint(startYPoint - arrayPos[NUMBER_OF_OPINIONS - 1]);
                                            userOpinion.setEndXPoint(newEndXPoint);
                                            userOpinion.setEndYPoint(newEndYPoint - arrayPos[NUMBER_OF_OPINIONS - 1]);
                                            // Removing any pairing that shares a button before
                                            // adding the new one keeps each button in a single
                                            // pairing. Re-pairing a left option therefore replaces
                                            // its old line.
                                            checkAndClearUserOpinion(userOpinion);
                                            listUser.add(userOpinion);
                                            updateAlltheLinesValue(listUser);
                                            touchEndButton = null;
                                            touchStartButton = null;

                                        } else {
                                            // Records the pairing exactly as above, for two
                                            // buttons whose descriptions differ.
                                            UserOpinion userOpinion = new UserOpinion();
                                            int StartButtonTag = (Integer) touchStartButton.getTag();
                                            String startID = ((ImageGameView) touchStartButton
                                                    .getTag(touchStartButton.getId())).getId();
                                            String endID = ((ImageGameView) touchEndButton
                                                    .getTag(touchEndButton.getId())).getId();
                                            userOpinion.setLeftTag(touchStartButton);
                                            userOpinion.setRightTag(touchEndButton);
                                            int newEndXPoint, newEndYPoint;
                                            if (!isLeftToRight) {
                                                int bottom = tableLayout
                                                        .getChildAt(i).getBottom();
                                                newEndXPoint = layout.getRight();
                                                newEndYPoint = bottom - (layout.getBottom() / 2);

                                            } else {
                                                int bottom = tableLayout
                                                        .getChildAt(i).getBottom();
                                                newEndXPoint = layout.getLeft();
                                                newEndYPoint = bottom - (layout.getBottom() / 2);
                                            }

                                            if (StartButtonTag < 6) {
                                                userOpinion.setLeftOption(touchStartSelectedValue);
                                                userOpinion.setRightOption(touchEndSelectedValue);
                                                userOpinion.setLeftId(startID);
                                                userOpinion.setRightId(endID);

                                            } else {
                                                userOpinion.setLeftOption(touchEndSelectedValue);
                                                userOpinion.setRightOption(touchStartSelectedValue);
                                                userOpinion.setLeftId(endID);
                                                userOpinion.setRightId(startID);
                                            }
                                            userOpinion.setStartXPoint(startXPoint);
                                            userOpinion.setStartYPoint(startYPoint - arrayPos[NUMBER_OF_OPINIONS - 1]);
                                            userOpinion.setEndXPoint(newEndXPoint);
                                            userOpinion.setEndYPoint(newEndYPoint - arrayPos[NUMBER_OF_OPINIONS - 1]);

                                            checkAndClearUserOpinion(userOpinion);
                                            listUser.add(userOpinion);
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
                                    // The side flags are cleared after every release that gets
                                    // past the same-column check.
                                    isLeftTouch = false;
                                    isRightTouch = false;
                                    // Once every shown left option is paired, the game ends:
                                    // submit appears, and the pairings are sorted, listed in
                                    // tvAnswer and scored.
                                    if (listUser.size() == NUMBER_OF_OPINIONS) {
                                        isGameOver = true;
                                        Log.i("", "listUserOpinion" + String.valueOf(listUser));
                                        tvAnswer.setText("User Opinion: ");
                                        btnSubmit.setVisibility(View.VISIBLE);
                                        int correctCounter = 0;
                                        Collections.sort(listUser);
                                        for (UserOpinion userOpinion : listUser) {
                                            // A pairing counts as correct when its left id is the
                                            // text k, for k from 1 to 5, and its right id equals
                                            // optionRightk_id.
                                            if ("1".equals(userOpinion.getLeftId())
                                                    && userOpinion.getRightId().equals(optionRight1_id))
                                                correctCounter++;
                                            if ("2".equals(userOpinion.getLeftId())
                                                    && userOpinion.getRightId().equals(optionRight2_id))
                                                correctCounter++;
                                            if ("3".equals(userOpinion.getLeftId())
                                                    && userOpinion.getRightId().equals(optionRight3_id))
                                                correctCounter++;
                                            if ("4".equals(userOpinion.getLeftId())
                                                    && userOpinion.getRightId().equals(optionRight4_id))
                                                correctCounter++;
                                            if ("5".equals(userOpinion.getLeftId())
                                                    && userOpinion.getRightId().equals(optionRight5_id))
                                                correctCounter++;
                                            tvAnswer.append(userOpinion.toString() + ", ");
                                        }

                                        // True only when every shown pairing matched. It is read
                                        // later to pick the result dialog.
                                        isCorrectAnswer = correctCounter == NUMBER_OF_OPINIONS;
                                        Toast.makeText(getApplicationContext(),
                                                "Selection complete", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                strokes.add(points);
                points.clear();
                points = new ArrayList<>();
            }
            return true;
        }

        /**
         * Collects every stored pairing that uses either button of the new one, in either role,
         * and then removes them all. Buttons are compared by identity, since View does not
         * override equals. Removal happens after the scan, so the index loop is not disturbed.
         */
        void checkAndClearUserOpinion(UserOpinion userOpinion) {
            try {
                List<UserOpinion> listMatchedUserOpinion = new ArrayList<>();
                for (int i = 0; i < listUser.size(); i++) {
                    UserOpinion userOpinionList = listUser.get(i);
                    if (userOpinionList.getLeftTag().equals(userOpinion.getLeftTag())
                            || userOpinionList.getRightTag().equals(userOpinion.getRightTag())
                            || userOpinionList.getRightTag().equals(userOpinion.getLeftTag())
                            || userOpinionList.getLeftTag().equals(userOpinion.getRightTag())) {
                        listMatchedUserOpinion.add(userOpinionList);
                    }
                }
                for (int i = 0; i < listMatchedUserOpinion.size(); i++) {
                    listUser.remove(listMatchedUserOpinion.get(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int getColor() {
            return color;
        }

        /**
         * Draws a stroke as connected segments starting from its first point, but only when color
         * is 0 and flag is true. A stroke with fewer than two points draws nothing.
         */
        private void drawStroke(ArrayList<Point> stroke, Canvas canvas,
                                int selectedBetweenButton) {
            try {
                if (stroke.size() > 0 && selectedBetweenButton == 0
                        && flag == true) {
                    Point prev = stroke.get(0);
                    for (int i = 1; i < stroke.size(); i++) {
                        Point pt = stroke.get(i);
                        canvas.drawLine(prev.x, prev.y, pt.x, pt.y, paint);

                        prev = pt;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Builds an anti-aliased stroke paint with round caps in the given colour and width.
         */
        private Paint createPaint(int color, float thickness) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setColor(color);
            paint.setStrokeWidth(thickness);
            paint.setStrokeCap(Paint.Cap.ROUND);
            return paint;
        }
    }
}
