/*
 * Shows one daily quiz question fetched from the server, lets the user answer it in one of six
 * modes chosen by the question's OTYPE, checks the answer on the device and posts the outcome
 * back. The flow runs onCreate, init, getQuestions, SendToServerTask and setQuestions, which
 * builds the mode's views and wires the submit and give-up buttons; submit or giveUp then compute
 * elapsed minutes and call one of the updateModule methods, whose tasks post the result. Answer
 * state lives in shared fields: mSelectedAnswer holds the text sent to the server, isCorrectAnswer
 * the local verdict, and mode-specific fields such as listUser for matching lines or
 * selectedImagePartValue for grid pieces. The MyPrefs preferences file carries DateOne, whose day
 * part blocks a second play on the same day, while the "flag" value read through CommonDataUtil
 * tracks attempts and is put back to 1 when each result post returns. The network tasks share one
 * mProgressDialog field, which the latest task overwrites.
 */
package com.pelvabex.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.adapter.AnswerAdapter;
import com.pelvabex.adapter.BitmapGridAdapter;
import com.pelvabex.activity.learn.DownloadMediaForCourse;
import com.pelvabex.activity.learn.GetMediaDownloadResponse;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.model.CorrectAnswer;
import com.pelvabex.model.DrawView;
import com.pelvabex.model.ImageGameView;
import com.pelvabex.model.Openleft;
import com.pelvabex.model.SurveyPlaySWSModel;
import com.pelvabex.model.UserOpinion;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.CommonDataUtil;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.UrlRequester;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several mode-specific fields, such as the spinners, the matching table and the grid views, are
 * bound only by that mode's setter, so they stay null for other question types.
 */
public class ActivityPlayNew extends BaseAppCompatActivity {

    /**
     * Name of the private preferences file that holds isDoneforTheDay and DateOne; init, giveUp
     * and submit all open it by this name, so renaming it drops the stored same-day block.
     */
    private static final String MyPREFERENCES = "MyPrefs";
    Bitmap bitmap;
    private TextView mTvNo;
    private TextView mTvYes;
    private TextView mTvSpText1;
    private TextView mTvSpText2;
    private TextView mTvSpText3;
    private TextView mTvSpText4;
    private TextView mTvSpText5;
    private RelativeLayout mLlSp1;
    private RelativeLayout mLlSp2;
    private RelativeLayout mLlSp3;
    private RelativeLayout mLlSp4;
    private RelativeLayout mLlSp5;
    private RadioButton mRbOption1;
    private RadioButton mRbOption2;
    private TextView mTvOption2;
    private RadioButton mRbOption3;
    private TextView mTvption3;
    private RadioButton mRbOption4;
    private TextView mTvOption4;
    private RadioButton mRbOption5;
    private TextView mTvOption5;
    private TextView mGivenup;
    private RelativeLayout mRlInstruct;
    private RelativeLayout mRlInstructMtf;
    private TextView mTvReset;
    private TableLayout tableLayout;
    private TableRow tableRow5;
    private TableRow tableRow4;
    private TableRow tableRow3;
    private TableRow tableRow2;
    private TableRow tableRow1;
    private ImageView mIvPlayVid;
    private FrameLayout mFlVidThum;
    private ImageViewDownloadable mIvVidThumb;
    private Button mBtnPlayAudio;
    private TextView mTvEnterYourAnswer;
    private LinearLayout mLlPlayAnswer;
    private EditText mEditTextAnswer;
    private TextView mReturnToHome;
    private String mAnswerImageUrl;
    private ImageViewDownloadable mIvImage;
    private String mCorrectAnswer;
    private String mStrCorrectAnswer;
    private TextView mTvCorrectAnswer;
    private String mStrExplanation;
    private TextView mTvExplaination;
    private TextView mTvQuestion;
    private TextView mTvLabelCorrectAnswer;
    private TextView mTvLabelExplaination;
    private TextView mTvLabelQuestion;
    private LinearLayout mLlAnswerArea;
    private TextView mTvOption1;
    private LinearLayout mLlButtons;
    private ScrollView mScMain;
    private RelativeLayout mRlMtf;
    private TextView mTvQuestionMtf;
    private LinearLayout mLlSwtl;

    private FrameLayout mFlForDraw;
    /**
     * Matching buttons, five per side; setUpAllTheOpinions fills and shows the first N of each,
     * where N is the number of non-blank left items.
     */
    private Button imgleft1, imgleft2, imgleft3, imgleft4, imgleft5;
    private Button imgright1, imgright2, imgright3, imgright4, imgright5;
    /**
     * Cell containers that DrawPanel compares by identity to decide which button a touch landed
     * on.
     */
    private LinearLayout linearleft1, linearleft2, linearleft3, linearleft4, linearleft5;
    private LinearLayout linearright1, linearright2, linearright3, linearright4,
            linearright5;
    private ProgressBar loadingQuestionProgress;
    /**
     * Spinners for playrate rows, bound in setSpinnerView; submit reads only rows whose left item
     * is non-blank.
     */
    private Spinner mSp1;
    private Spinner mSp2;
    private Spinner mSp3;
    private Spinner mSp4;
    private Spinner mSp5;
    private Context mContext;
    /**
     * Text sent to the server as the user's answer, built per mode: the chosen label for sws and
     * swtl, comma-joined spinner values for playrate, a JSON-style array for playmatch and
     * playidentify, and the typed text for playdefault.
     */
    private String mSelectedAnswer;

    /**
     * Server question id and type, copied from the parsed model in setQuestions and sent unchanged
     * in every result post.
     */
    private String mQuestionID;
    private String mQuestionType;
    /**
     * Shared by the three network tasks; each onPreExecute overwrites it and its onPostExecute
     * dismisses whatever it then points to.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Left-hand and right-hand matching items built by setUpAllTheOpinions; blank or literal
     * "null" descriptions are skipped, so index i in each list is the i-th non-blank entry of that
     * side.
     */
    private final ArrayList<ImageGameView> userOpinionQuestions = new ArrayList<>();
    private final ArrayList<ImageGameView> userOpinionAnswers = new ArrayList<>();
    /**
     * Set once listUser holds NUMBER_OF_OPINIONS pairs; DrawPanel then swallows every touch, and
     * submit takes its success branch while it is true. Reset clears it.
     */
    private boolean isGameOver = false;
    private Button touchStartButton, touchEndButton;
    /**
     * isLeftTouch and isRightTouch record which side the drag's start and end cells were on;
     * isLeftToRight picks which cell edge becomes the line anchor.
     */
    private boolean isLeftTouch = false, isLeftToRight = true, isRightTouch = false;
    /**
     * Anchor of the line at its start cell, computed on ACTION_DOWN and copied into the
     * UserOpinion on release.
     */
    private int startXPoint = 0, startYPoint = 0;
    /**
     * Lets drawStroke paint the freehand trail; set when a drag begins on a visible button and
     * cleared after a pair is recorded.
     */
    private boolean flag = false;
    /**
     * Pairs the user has linked so far; checkAndClearUserOpinion keeps at most one pair per
     * button, and updateAlltheLinesValue sorts the list in place before redrawing.
     */
    private final List<UserOpinion> listUser = new ArrayList<>();
    private TextView mSubmit;
    /**
     * Size of the server's left list, blank entries included; it is the target pair count for
     * completion and correctness and selects the arrayPos offset.
     */
    private int NUMBER_OF_OPINIONS = 0;
    /**
     * Counts matching pairs and wraps back to 0 on reaching 5.
     */
    private int intgamecount = 0;
    /**
     * Vertical offsets subtracted from both line ends, indexed by NUMBER_OF_OPINIONS - 1: with
     * four items arrayPos[3] = 30 is used; a count of 0 or above 5 throws inside onTouchEvent's
     * catch and that pair is not stored.
     */
    private final int[] arrayPos = new int[]{60, 50, 40, 30, 20};

    private GridView grid;
    /**
     * Download target for the identify image, set by setThoughtIdentifyView and reused by
     * downloadImage to rebuild the downloaded file's path.
     */
    private String folderName = null;
    /**
     * While true, the grid's tap handler returns at once.
     */
    private boolean isGridReadonly = false;
    /**
     * Grid shape from the question's ROWS and COLUMNS, parsed in loadImage before splitImage uses
     * them to size each piece.
     */
    private int rows;
    private int cols;
    /**
     * Parallel lists of the selected pieces and their "row,col" labels; the labels are what submit
     * compares with the correct answers and sends.
     */
    private final List<Bitmap> selectedImagePart = new ArrayList<>();
    private final List<String> selectedImagePartValue = new ArrayList<>();
    private ImageView mIvGridPlaceHolder;
    private LinearLayout ll_count;
    private TextView count_image_select;
    private TextView total_image_select;
    /**
     * Upper limit of selectable pieces, the size of the correct-answer list as a string; the tap
     * handler parses it on each tap.
     */
    private String selectedCount;

    private TextView textViewChancesLeft;
    /**
     * Attempt marker persisted under "flag": 1 means the first chance is still open; submit raises
     * it after a wrong answer and the result tasks put 1 back.
     */
    private Integer flagCount = 1;
    /**
     * Start and end times at minute precision; min is their difference in whole minutes.
     */
    private Date date1 = null;
    private Date date2 = null;

    private String dateonesubmit;
    private SimpleDateFormat df;
    private Date dateobj;
    private Integer min;
    /**
     * Local verdict sent with every result and used by submit to choose the success or retry path;
     * the mode's tap or submit handling sets it.
     */
    private Boolean isCorrectAnswer = false;

    /**
     * Pieces of the identify image in row-major order with matching 1-based "row,col" labels, so
     * one grid position indexes both lists.
     */
    private ArrayList<Bitmap> chunkedImages;
    private ArrayList<String> chunkedImagesValue;

    /**
     * Raw CORRECTANSWER array kept for the give-up popup's AnswerAdapter; it stays null when the
     * answer arrives as a plain string.
     */
    private JSONArray correctanswer;

    private LinearLayout ll_grid;
    private ListView listView;
    private ImageView question;

    /**
     * Loaded from assets in init and applied to the option and question texts.
     */
    private Typeface type;


    @Override
    protected int getLayoutResource() {
        return R.layout.activity_play_new;
    }

    /**
     * Marks the day as not done, records the start minute and hands over to init; date1 must be
     * set here because giveUp and submit subtract it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed until the user taps the free-text answer.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mContext = this;
        SharedPreferences someData = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = someData.edit();
        // Reset on every launch; giveUp's return-home handler and submit's wrong-answer dismissal
        // set it back to "yes".
        editor.putString("isDoneforTheDay", "no");
        editor.apply();


        // Formatting and parsing back drops seconds, so elapsed time counts clock minutes: a start
        // at 10:05:59 and an end at 10:06:01 give 1 minute.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        String nowText = dateFormat.format(new Date());
        try {
            date1 = dateFormat.parse(nowText);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        init();
    }


    /**
     * Blocks a replay on the same day, then binds the views every mode shares and requests the
     * question. The early return leaves the remaining views unbound; the dialog's dismissal then
     * finishes the screen.
     */
    private void init() {
        setBackNavigationWithTitle("", getResources().getColor(R.color.text_color_black));
        setToolbarTitle(getResources().getString(R.string.play_screen_title));
        SharedPreferences pref = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // DateOne is written as "dd/MM/yy h:mm aa" by giveUp and submit; the default can never
        // equal a real formatted date, so a first run is not blocked.
        String Datemain = pref.getString("DateOne", "00/00/00 00:00 AM");
        // Keeps the first eight characters, the dd/MM/yy day part, so the comparison below ignores
        // the stored time.
        if (Datemain.length() > 8) Datemain = Datemain.substring(0, 8);
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("dd/MM/yy");
        // A match means a result was already recorded today; the dialog finishes the screen on
        // dismissal.
        if (Datemain.equals(simpleDateformat.format(new Date()))) {
            AlertUtility.showDialog(ActivityPlayNew.this, getResources().getString(R.string.message_you_are_done_for_the_day), getResources().getString(R.string.message_see_you_tomorrow), R.drawable.ic_negative, new DismissListener() {
                @Override
                public void onDismiss() {

                    ActivityPlayNew.this.finish();
                }
            });
            return;
        }


        textViewChancesLeft = (TextView) findViewById(R.id.textViewChancesLeft);

        // Read through CommonDataUtil with 1 as the default, so a fresh install starts on the
        // first chance.
        flagCount = CommonDataUtil.share_prafernce_get_int(ActivityPlayNew.this, "flag", 1);


        // Only the first-chance state writes the counter text; any other stored value leaves the
        // layout's own text.
        if (flagCount.equals(1))
            textViewChancesLeft.setText(getResources().
                    getString(R.string.play_screen_chances_left) + " 1");


        type = Typeface.createFromAsset(getAssets(), "helvetica-neue-medium.ttf");

        loadingQuestionProgress = (ProgressBar) findViewById(R.id.loading_question);
        mTvLabelQuestion = (TextView) findViewById(R.id.txt_label_yourQuestion);
        mTvQuestion = (TextView) findViewById(R.id.txt_SurveyQuestion);
        mTvQuestionMtf = (TextView) findViewById(R.id.txt_SurveyQuestion_mtf);
        mIvImage = (ImageViewDownloadable) findViewById(R.id.imageShow);

        mTvLabelCorrectAnswer = (TextView) findViewById(R.id.txt_label_correctAnswer);
        mTvCorrectAnswer = (TextView) findViewById(R.id.txt_correctAnswer);


        mTvLabelExplaination = (TextView) findViewById(R.id.txt_label_Explanation);
        mTvExplaination = (TextView) findViewById(R.id.txt_explanation);

        TextView mTvQuestionLevel = (TextView) findViewById(R.id.textViewLevel);
        TextView tv_uriHeader = (TextView) findViewById(R.id.surveyHeader);

        //Sws Layout
        mLlAnswerArea = (LinearLayout) findViewById(R.id.ll_answer_area);
        mTvOption1 = (TextView) findViewById(R.id.txt_Option1);
        mTvOption2 = (TextView) findViewById(R.id.txt_Option2);
        mTvption3 = (TextView) findViewById(R.id.txt_Option3);
        mTvOption4 = (TextView) findViewById(R.id.txt_Option4);
        mTvOption5 = (TextView) findViewById(R.id.txt_Option5);

        mTvOption1.setTypeface(type);
        mTvOption2.setTypeface(type);
        mTvption3.setTypeface(type);
        mTvOption4.setTypeface(type);
        mTvOption5.setTypeface(type);

        mRbOption1 = (RadioButton) findViewById(R.id.radiobutton1);
        mRbOption2 = (RadioButton) findViewById(R.id.radiobutton2);
        mRbOption3 = (RadioButton) findViewById(R.id.radiobutton3);
        mRbOption4 = (RadioButton) findViewById(R.id.radiobutton4);
        mRbOption5 = (RadioButton) findViewById(R.id.radiobutton5);

        //Swtl layout
        mLlSwtl = (LinearLayout) findViewById(R.id.ll_swtl);
        mTvYes = (TextView) findViewById(R.id.tv_yes);
        mTvNo = (TextView) findViewById(R.id.tv_no);


        mRlMtf = (RelativeLayout) findViewById(R.id.rl_mtf);
        mScMain = (ScrollView) findViewById(R.id.sc_main);
        mRlInstruct = (RelativeLayout) findViewById(R.id.rl_instruct);
        mRlInstructMtf = (RelativeLayout) findViewById(R.id.rl_instruct_mtf);
        mTvReset = (TextView) findViewById(R.id.tv_reset);

        // mSubmit and mGivenup are bound again below to the mind-game buttons; that later binding
        // is the one setQuestions attaches listeners to.
        mGivenup = (TextView) findViewById(R.id.btn_giveUp);
        mSubmit = (TextView) findViewById(R.id.btn_Submit);

        mLlButtons = (LinearLayout) findViewById(R.id.linearLayoutButtons);


        mSubmit = (TextView) findViewById(R.id.button_mind_game_submit);
        mGivenup = (TextView) findViewById(R.id.button_mind_game_give_up);
        mReturnToHome = (TextView) findViewById(R.id.btn_return_to_home);


        // The question is fetched only when online; offline the dialog just closes and the screen
        // stays without a question.
        if (new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
            getQuestions();
        } else {
            AlertUtility.showDialog(ActivityPlayNew.this, "Try Again", "You are not connected to Internet", R.drawable.ic_info, new DismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
    }


    /**
     * Parses the question response, fills the fields that submit and giveUp later read, builds the
     * view for the question's OTYPE and wires both action buttons. A RESULT other than SUCCESS
     * disables the buttons and shows the server's STATUS text; any parse error or missing field
     * lands in the catch and is only printed, leaving whatever had been set up so far.
     */
    private void setQuestions(String response) {

        ObjectMapper mapper = new ObjectMapper();
        try {
            JSONObject jsonObject = new JSONObject(response);
            String result = jsonObject.getString("RESULT");
            if (result.equals("SUCCESS")) {
                // Jackson maps the data object onto the model; CORRECTANSWER is then inspected
                // separately because it may arrive as an array or as a plain value.
                final SurveyPlaySWSModel questions = mapper.readValue(jsonObject.getString("data"), SurveyPlaySWSModel.class);


                JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                if (dataObject.has("CORRECTANSWER")) {
                    String strArr = dataObject.getString("CORRECTANSWER");
                    // A value containing "[" is parsed as a JSON array of CorrectAnswer objects,
                    // which playidentify needs; anything else, such as "2", stays a string for the
                    // position-based modes.
                    if (strArr.contains("[")) {
                        List<CorrectAnswer> mCorrectAnswer = new ArrayList<>();
                        correctanswer = new JSONArray(dataObject.getString("CORRECTANSWER"));
                        for (int i = 0; i < correctanswer.length(); i++) {
                            mCorrectAnswer.add(mapper.readValue(correctanswer.get(i).toString(), CorrectAnswer.class));
                        }
                        questions.setCORRECTANSWERList(mCorrectAnswer);
                    } else {
                        questions.setCORRECTANSWER(dataObject.getString("CORRECTANSWER"));
                    }
                }

                mStrCorrectAnswer = questions.getCORRECTANSWER();
                mStrExplanation = questions.getEXPLANATION();
                final String mStrQuestion = questions.getQUESTION();
                final String mStrDOWNLOADURL = questions.getDOWNLOADURL();

                // getQUESTIONID() must be non-null here; a null throws and the catch abandons the
                // rest of the setup, button listeners included.
                mQuestionID = questions.getQUESTIONID().toString();
                mQuestionType = questions.getTYPE();

                mLlButtons.setVisibility(View.VISIBLE);
                textViewChancesLeft.setVisibility(View.VISIBLE);

                // OTYPE picks the answer mode, compared without case; a value matching none of the
                // six still shows the buttons, but the submit listener then does nothing.
                if (questions.getOTYPE().equalsIgnoreCase("sws")) {
                    setRadioViews(questions);
                } else if (questions.getOTYPE().equalsIgnoreCase("swtl")) {
                    // swtl questions deliver their choices as the OPTIONS list; the first five are
                    // copied into OPTION1 to OPTION5, missing ones as "", and setSwtlView reads
                    // only the first two.
                    if (questions.getOPTIONS().size() >= 1)
                        questions.setOPTION1(questions.getOPTIONS().get(0));
                    else questions.setOPTION1("");

                    if (questions.getOPTIONS().size() >= 2)
                        questions.setOPTION2(questions.getOPTIONS().get(1));
                    else questions.setOPTION2("");

                    if (questions.getOPTIONS().size() >= 3)
                        questions.setOPTION3(questions.getOPTIONS().get(2));
                    else questions.setOPTION3("");

                    if (questions.getOPTIONS().size() >= 4)
                        questions.setOPTION4(questions.getOPTIONS().get(3));
                    else questions.setOPTION4("");

                    if (questions.getOPTIONS().size() >= 5)
                        questions.setOPTION5(questions.getOPTIONS().get(4));
                    else questions.setOPTION5("");
                    setSwtlView(questions);
                }

                else if (questions.getOTYPE().equalsIgnoreCase("playrate")) {
                    setSpinnerView(questions);
                } else if (questions.getOTYPE().equalsIgnoreCase("playmatch")) {
                    setMtfView(questions);
                } else if (questions.getOTYPE().equalsIgnoreCase("playidentify")) {
                    setThoughtIdentifyView(questions);
                }
                else if (questions.getOTYPE().equalsIgnoreCase("playdefault")) {
                    setPlayDefault(questions);
                }

                // Give-up first posts a GIVEUP result when online, then reveals the answer whether
                // or not that post was sent.
                mGivenup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
                            giveUp();
                        } else {
                            AlertUtility.showDialog(ActivityPlayNew.this, "Try Again", "You are not connected to Internet", R.drawable.ic_info, new DismissListener() {
                                @Override
                                public void onDismiss() {
                                }
                            });
                        }

                        // Identify questions reveal the answer in a popup listing the pieces
                        // through AnswerAdapter with the raw correct-answer array; Continue
                        // finishes the screen.
                        if (questions.getOTYPE().equalsIgnoreCase("playidentify")){
                            Dialog dialog = new Dialog(ActivityPlayNew.this, R.style.FullHeightDialog);
                            dialog.setContentView(R.layout.thought_identify_popup);
                            dialog.setCancelable(false);
                            listView=(ListView)dialog.findViewById(R.id.listView);
                            TextView btn_continue = (TextView) dialog.findViewById(R.id.btn_continue);
                            TextView tv_select_image = (TextView) dialog.findViewById(R.id.tv_select_image);
                            TextView tv_total_image = (TextView) dialog.findViewById(R.id.tv_total_image);
                            LinearLayout mainLayout = (LinearLayout) dialog.findViewById(R.id.thought_identify_main_layout);
                            // Overrides the layout height to wrap its content before the dialog is
                            // shown.
                            mainLayout.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                            mainLayout.requestLayout();
                            AnswerAdapter adapter=new AnswerAdapter(activity, chunkedImages, chunkedImagesValue, correctanswer, cols);
                            listView.setAdapter(adapter);
                            // The popup copies the required-piece total from the screen and starts
                            // its own selected count at "0".
                            tv_total_image.setText(total_image_select.getText());
                            tv_select_image.setText("0");
                            btn_continue.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ActivityPlayNew.this.finish();
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                        else {
                            // Other modes reveal the question, correct answer and explanation in
                            // the main scroll view, hide the answer area and buttons, and leave
                            // Return to Home as the way out, whose listener giveUp installs when
                            // it runs.
                            mTvLabelQuestion.setVisibility(View.VISIBLE);
                            mTvLabelCorrectAnswer.setVisibility(View.VISIBLE);
                            mTvCorrectAnswer.setVisibility(View.VISIBLE);
                            mTvLabelExplaination.setVisibility(View.VISIBLE);
                            mTvExplaination.setVisibility(View.VISIBLE);
                            mLlAnswerArea.setVisibility(View.GONE);
                            mLlButtons.setVisibility(View.GONE);
                            mReturnToHome.setVisibility(View.VISIBLE);
                            mTvReset.setVisibility(View.GONE);
                            mRlMtf.setVisibility(View.GONE);
                            mScMain.setVisibility(View.VISIBLE);
                        }
                    }
                });

                // Submit validates the mode's input, builds mSelectedAnswer and sets
                // isCorrectAnswer where the mode decides it at submit time, then calls submit();
                // offline it only shows a dialog.
                mSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {

                            if (questions.getOTYPE().equalsIgnoreCase("sws")) {

                                // One of the five radios must be checked; their listeners already
                                // set mSelectedAnswer and isCorrectAnswer.
                                if (mRbOption1.isChecked() || mRbOption2.isChecked() || mRbOption3.isChecked()
                                        || mRbOption4.isChecked() || mRbOption5.isChecked()) {
                                    submit();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Please select one answer ", Toast.LENGTH_SHORT).show();
                                }

                            } else if (questions.getOTYPE().equalsIgnoreCase("swtl")) {
                                // swtl requires a tapped choice, detected through mSelectedAnswer
                                // having been set.
                                if (TextUtils.isEmpty(mSelectedAnswer)) {
                                    Toast.makeText(getApplicationContext(), "Please select one answer ", Toast.LENGTH_SHORT).show();
                                } else {
                                    submit();
                                }
                            } else if (questions.getOTYPE().equalsIgnoreCase("playrate")) {
                                // Playrate checks each non-blank row: a value chosen twice sets
                                // entry_error, and a row counts as correct when its chosen id
                                // equals the right-hand id at the same index. Example: three rows
                                // choosing 2, 1, 3 against right ids 2, 1, 3 give correctoption 3
                                // = playAns.size(), so the answer is correct; choosing 2, 2, 3 is
                                // rejected with the toast.
                                boolean entry_error = false;
                                int correctoption = 0;
                                ArrayList<String> playAns = new ArrayList<>();

                                // Rows are skipped under the same blank or "null" test
                                // setSpinnerView uses, so only shown spinners are read; the left
                                // list must still hold five entries or get(4) throws.
                                if (!questions.getOpenleft().get(0).getDesc().equals(""))
                                {
                                    if (!questions.getOpenleft().get(0).getDesc().equals("null"))//null
                                    {
                                        // For the first row playAns is still empty, so this starts
                                        // entry_error at false.
                                        entry_error = playAns.contains(mSp1.getSelectedItem().toString());
                                        if (mSp1.getSelectedItem().equals(questions.getOpenright().get(0).getId()))
                                            correctoption++;

                                        playAns.add(mSp1.getSelectedItem().toString());
                                    }

                                }
                                if (!questions.getOpenleft().get(1).getDesc().equals(""))
                                {
                                    if (!questions.getOpenleft().get(1).getDesc().equals("null"))//null
                                    {
                                        if (playAns.contains(mSp2.getSelectedItem().toString()))
                                            entry_error = true;

                                        if (mSp2.getSelectedItem().equals(questions.getOpenright().get(1).getId()))
                                            correctoption++;

                                        playAns.add(mSp2.getSelectedItem().toString());
                                    }
                                }
                                if (!questions.getOpenleft().get(2).getDesc().equals(""))
                                {
                                    if (!questions.getOpenleft().get(2).getDesc().equals("null"))//null
                                    {
                                        if (playAns.contains(mSp3.getSelectedItem().toString()))
                                            entry_error = true;

                                        if (mSp3.getSelectedItem().equals(questions.getOpenright().get(2).getId()))
                                            correctoption++;

                                        playAns.add(mSp3.getSelectedItem().toString());
                                    }
                                }
                                if (!questions.getOpenleft().get(3).getDesc().equals(""))
                                {
                                    if (!questions.getOpenleft().get(3).getDesc().equals("null"))//null
                                    {
                                        if (playAns.contains(mSp4.getSelectedItem().toString()))
                                            entry_error = true;

                                        if (mSp4.getSelectedItem().equals(questions.getOpenright().get(3).getId()))
                                            correctoption++;

                                        playAns.add(mSp4.getSelectedItem().toString());
                                    }
                                }
                                if (!questions.getOpenleft().get(4).getDesc().equals(""))
                                {
                                    if (!questions.getOpenleft().get(4).getDesc().equals("null"))//null
                                    {
                                        if (playAns.contains(mSp5.getSelectedItem().toString()))
                                            entry_error = true;

                                        if (mSp5.getSelectedItem().equals(questions.getOpenright().get(4).getId()))
                                            correctoption++;

                                        playAns.add(mSp5.getSelectedItem().toString());
                                    }

                                }

                                //for validation
                                if (entry_error) {
                                    // The message's upper bound is the number of rows read.
                                    Toast.makeText(getApplicationContext(), "Each answer is mandatory and each answer must have unique values between 1 to " + playAns.size(), Toast.LENGTH_LONG).show();
                                } else {
                                    if (correctoption == playAns.size())
                                        isCorrectAnswer = true;

                                    // Joins the visible spinners' values in order, such as
                                    // "2,1,3"; spinner 1 starts the string and the others append
                                    // with a comma.
                                    if (mSp1.getVisibility() == View.VISIBLE) {
                                        mSelectedAnswer = mSp1.getSelectedItem().toString();
                                    }
                                    if (mSp2.getVisibility() == View.VISIBLE) {
                                        mSelectedAnswer = mSelectedAnswer + "," + mSp2.getSelectedItem().toString();
                                    }
                                    if (mSp3.getVisibility() == View.VISIBLE) {
                                        mSelectedAnswer = mSelectedAnswer + "," + mSp3.getSelectedItem().toString();
                                    }
                                    if (mSp4.getVisibility() == View.VISIBLE) {
                                        mSelectedAnswer = mSelectedAnswer + "," + mSp4.getSelectedItem().toString();
                                    }
                                    if (mSp5.getVisibility() == View.VISIBLE) {
                                        mSelectedAnswer = mSelectedAnswer + "," + mSp5.getSelectedItem().toString();
                                    }
                                    submit();
                                }

                            }
                            else if (questions.getOTYPE().equalsIgnoreCase("playmatch")) {

                                // Playmatch turns each drawn pair, in listUser's current sorted
                                // order, into {"ID": position, "ANSWER": chosen right description}
                                // and counts pairs whose chosen right position equals the
                                // right-hand id at that position.
                                JSONArray jsonArray = new JSONArray();

                                int noOfRight = 0;

                                if (listUser.size() >= 1) {
                                    // The character at index 3 of the pair's string form is read
                                    // as the 1-based right-hand position; for ANSWER it selects
                                    // openright.get(position - 1), so "3" picks the third right
                                    // item's description.
                                    if (listUser.get(0).toString().substring(3, 4).equalsIgnoreCase(questions.getOpenright().get(0).getId()))
                                        noOfRight++;

                                    JSONObject jsonObj = new JSONObject();
                                    try {
                                        jsonObj.put("ID", "1");
                                        jsonObj.put("ANSWER", questions.getOpenright().get(Integer.parseInt(listUser.get(0).toString().substring(3, 4))-1).getDesc());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // Starts the array text; each later block appends a comma and
                                    // its own object.
                                    mSelectedAnswer = "[" + jsonObj.toString();

                                }
                                if (listUser.size() >= 2) {
                                    if (listUser.get(1).toString().substring(3, 4).equalsIgnoreCase(questions.getOpenright().get(1).getId()))
                                        noOfRight++;

                                    JSONObject jsonObj = new JSONObject();
                                    try {
                                        jsonObj.put("ID", "2");
                                        jsonObj.put("ANSWER", questions.getOpenright().get(Integer.parseInt(listUser.get(1).toString().substring(3, 4))-1).getDesc());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    mSelectedAnswer = mSelectedAnswer + "," + jsonObj.toString();
                                }

                                if (listUser.size() >= 3) {
                                    if (listUser.get(2).toString().substring(3, 4).equalsIgnoreCase(questions.getOpenright().get(2).getId()))
                                        noOfRight++;

                                    JSONObject jsonObj = new JSONObject();
                                    try {
                                        jsonObj.put("ID", "3");
                                        jsonObj.put("ANSWER", questions.getOpenright().get(Integer.parseInt(listUser.get(2).toString().substring(3, 4))-1).getDesc());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    mSelectedAnswer = mSelectedAnswer + "," + jsonObj.toString();
                                }
                                if (listUser.size() >= 4) {
                                    if (listUser.get(3).toString().substring(3, 4).equalsIgnoreCase(questions.getOpenright().get(3).getId()))
                                        noOfRight++;

                                    JSONObject jsonObj = new JSONObject();
                                    try {
                                        jsonObj.put("ID", "4");
                                        jsonObj.put("ANSWER", questions.getOpenright().get(Integer.parseInt(listUser.get(3).toString().substring(3, 4))-1).getDesc());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    mSelectedAnswer = mSelectedAnswer + "," + jsonObj.toString();
                                }
                                if (listUser.size() >= 5) {
                                    if (listUser.get(4).toString().substring(3, 4).equalsIgnoreCase(questions.getOpenright().get(4).getId()))
                                        noOfRight++;

                                    JSONObject jsonObj = new JSONObject();
                                    try {
                                        jsonObj.put("ID", "5");
                                        jsonObj.put("ANSWER", questions.getOpenright().get(Integer.parseInt(listUser.get(4).toString().substring(3, 4))-1).getDesc());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    mSelectedAnswer = mSelectedAnswer + "," + jsonObj.toString() + "]";
                                }

                                // All NUMBER_OF_OPINIONS pairs must match for the answer to count
                                // as correct.
                                if (noOfRight == NUMBER_OF_OPINIONS) {
                                    isCorrectAnswer = true;
                                }

                                submit();
                            }
                            else if (questions.getOTYPE().equalsIgnoreCase("playidentify")) {
                                // Correct only if every expected answer is among the selected
                                // labels: expected {"1,2","2,1"} with selected {"2,1","1,2"} gives
                                // true, while selected {"1,2"} breaks out with false. Extra
                                // selections need no check here because the tap handler caps them
                                // at the expected count.
                                for (int i = 0; i < questions.getCORRECTANSWERList().size(); i++) {
                                    CorrectAnswer correctAnswer =questions.getCORRECTANSWERList().get(i);
                                    if (selectedImagePartValue.contains(correctAnswer.getAnswer())) {
                                        isCorrectAnswer = true;
                                    }
                                    else{
                                        isCorrectAnswer = false;
                                        break;
                                    }
                                }
                                // Wraps each label in quotes inside brackets, so the two
                                // selections "1,2" and "2,1" become ["1,2","2,1"].
                                for (int i = 0; i < selectedImagePartValue.size(); i++) {
                                    if(i == 0)
                                        mSelectedAnswer = "[" + "\"" + selectedImagePartValue.get(i) + "\"";
                                    else if(i == selectedImagePartValue.size()-1)
                                        mSelectedAnswer = mSelectedAnswer + "," + "\"" + selectedImagePartValue.get(i) + "\"" + "]";
                                    else
                                        mSelectedAnswer = mSelectedAnswer + "," + "\"" + selectedImagePartValue.get(i) + "\"";
                                }
                                submit();
                            }
                            else if (questions.getOTYPE().equalsIgnoreCase("playdefault")) {
                                // Free-text answers match the question's ANSWER ignoring case but
                                // not surrounding spaces.
                                if (mEditTextAnswer.getText().toString().equalsIgnoreCase(questions.getANSWER())) {
                                    isCorrectAnswer = true;
                                }
                                mSelectedAnswer = mEditTextAnswer.getText().toString();
                                submit();
                            }

                        } else {
                            AlertUtility.showDialog(ActivityPlayNew.this, "Try Again", "You are not connected to Internet", R.drawable.ic_info, new DismissListener() {
                                @Override
                                public void onDismiss() {
                                }
                            });
                        }
                    }
                });
                mTvQuestion.setTypeface(type);

                mTvQuestion.setText(mStrQuestion);

                mTvQuestionMtf.setTypeface(type);
                mTvQuestionMtf.setText(mStrQuestion);

                mTvCorrectAnswer.setTypeface(type);
                // playdefault keeps its answer and explanation in ANSWER and DESCRIPTION; the
                // other modes use CORRECTANSWER and EXPLANATION.
                if (questions.getOTYPE().equalsIgnoreCase("playdefault")) {
                    mTvCorrectAnswer.setText(questions.getANSWER());
                }
                else{
                    mTvCorrectAnswer.setText(questions.getCORRECTANSWER());
                }

                mTvExplaination.setTypeface(type);
                if (questions.getOTYPE().equalsIgnoreCase("playdefault")) {
                    mTvExplaination.setText(questions.getDESCRIPTION());
                }
                else{
                    mTvExplaination.setText(questions.getEXPLANATION());
                }

                if (questions.getCONTENTTYPE().equalsIgnoreCase("I") &&
                        !TextUtils.isEmpty(questions.getDOWNLOADURL()) &&
                        !questions.getOTYPE().equalsIgnoreCase("playidentify")) {
                    mIvImage.setVisibility(View.VISIBLE);
                    DataUtil.setImageForCourseLearnInteractions(ActivityPlayNew.this, mIvImage, questions.getDOWNLOADURL());
                } else {
                    mIvImage.setVisibility(View.GONE);
                }

                // The media views are bound here rather than in init, just before the content-type
                // checks that use them.
                mIvVidThumb = (ImageViewDownloadable) findViewById(R.id.video_thumbnail);
                mBtnPlayAudio = (Button) findViewById(R.id.audio_play_button);
                mFlVidThum = (FrameLayout) findViewById(R.id.video_thumbnail_wrap);
                mIvPlayVid = (ImageView) findViewById(R.id.ic_play_video);


                // Video questions show a thumbnail made from the locally stored file; tapping the
                // play icon opens the video dialog with the original URL.
                if (questions.getCONTENTTYPE().equalsIgnoreCase("V") && !TextUtils.isEmpty(questions.getDOWNLOADURL())) {
                    mFlVidThum.setVisibility(View.VISIBLE);
                    // The file name is extracted twice and the result locates the file under
                    // localVideoDirPath.
                    String mStrFileName = DataUtil.getFileNameFromUrl(questions.getDOWNLOADURL());
                    String mNewFileName = DataUtil.getFileNameFromUrl(mStrFileName);
                    final String mStrFilePath = BaseActivity.localVideoDirPath + File.separator + mNewFileName;

                    Bitmap bitmap = DataUtil.createVideoThumbNail(mStrFilePath, ActivityPlayNew.this);
                    BitmapDrawable ob = new BitmapDrawable(bitmap);

                    mIvVidThumb.setBackgroundDrawable(ob);
                    mIvVidThumb.setVisibility(View.VISIBLE);

                    mIvPlayVid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DataUtil.showVideoDialog(ActivityPlayNew.this, questions.getDOWNLOADURL());
                        }
                    });
                } else {
                    mFlVidThum.setVisibility(View.GONE);
                }
                // Audio questions show a play button that starts the player on the URL with
                // localAudioDirPath as its folder.
                if (questions.getCONTENTTYPE().equalsIgnoreCase("A") && !TextUtils.isEmpty(questions.getDOWNLOADURL())) {
                    mBtnPlayAudio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startAudioPlayer(questions.getDOWNLOADURL(), BaseActivity.localAudioDirPath);
                        }
                    });
                    mBtnPlayAudio.setVisibility(View.VISIBLE);
                } else {
                    mBtnPlayAudio.setVisibility(View.GONE);
                }
            }
            else {
                // Non-success responses leave both buttons disabled; the screen finishes only if a
                // STATUS message is shown and dismissed.
                mSubmit.setEnabled(false);
                mGivenup.setEnabled(false);
                if (jsonObject.has("STATUS") && !TextUtils.isEmpty(jsonObject.getString("STATUS"))) {
                    AlertUtility.showDialog(ActivityPlayNew.this, jsonObject.getString("STATUS"), null, R.drawable.ic_info, new DismissListener() {
                        @Override
                        public void onDismiss() {
                            ActivityPlayNew.this.finish();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reveals the free-text entry and, when the question carries an IMAGE URL, shows that image;
     * submit reads mEditTextAnswer, so this must run before a playdefault submit.
     */
    private void setPlayDefault(SurveyPlaySWSModel questions) {

        mTvEnterYourAnswer = (TextView) findViewById(R.id.tv_enter_your_answer);
        mTvEnterYourAnswer.setVisibility(View.VISIBLE);
        mLlPlayAnswer = (LinearLayout) findViewById(R.id.play_answer);
        mLlPlayAnswer.setVisibility(View.VISIBLE);
        mEditTextAnswer = (EditText) findViewById(R.id.edit_text_mind_game_answer_text);
        mEditTextAnswer.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(questions.getIMAGE())) {
            mIvImage.setVisibility(View.VISIBLE);
            DataUtil.setImageForCourseLearnInteractions(ActivityPlayNew.this, mIvImage, questions.getIMAGE());

        } else {
            mIvImage.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the identify image from disk, scales it to the screen, cuts it into rows × cols pieces
     * and feeds them to the grid with a tap handler that toggles piece selection. When the file is
     * missing it starts a download whose callback calls loadImage again on the downloaded path;
     * this pass still continues, decodeFile yields null and the grid sizing block is skipped.
     */
    private void loadImage(final String fullImagePath, final SurveyPlaySWSModel questions) {
        try {
            File file = new File(fullImagePath);
            if (!file.exists()) {
                if (new ConnectionDetector(this).isConnectingToInternet()) {
                    downloadImage(questions.getDOWNLOADURL(), questions);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }

            } else {
                // The placeholder is hidden only when the file is already on disk, as it is when
                // the download callback calls back in.
                mIvGridPlaceHolder.setVisibility(View.GONE);
            }

            Bitmap pictureBitmap;
            pictureBitmap = BitmapFactory.decodeFile(fullImagePath); // the path of the image stored earlier

            pictureBitmap = scaleToActualAspectRatio(pictureBitmap);
            // splitImage reads the bitmap back from an ImageView's drawable, so the scaled bitmap
            // is wrapped in one here.
            ImageView image_view = new ImageView(getApplicationContext());
            image_view.setImageBitmap(pictureBitmap);

            // ROWS and COLUMNS must be numeric strings; anything else throws into the catch before
            // the grid gets an adapter.
            rows = Integer.parseInt(questions.getROWS());
            cols = Integer.parseInt(questions.getCOLUMNS());

            ArrayList<Bitmap> pieces;// store the pieces of Images
            pieces = splitImage(image_view, rows * cols);

            if (pictureBitmap != null) {
                // The grid is as wide as the density-scaled image or the screen less 30 px,
                // whichever is smaller; each column is the bitmap width divided by cols, e.g. 1050
                // px across 3 columns gives 350 px, and NO_STRETCH keeps that width.
                int imageBitmapWidth = pictureBitmap.getScaledWidth(getScreenDensity());
                int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
                int width = screenWidth - 15 - 15;
                LinearLayout.LayoutParams grid_layout_params = new LinearLayout.LayoutParams(Math.min(imageBitmapWidth, width), LinearLayout.LayoutParams.WRAP_CONTENT);
                grid.setLayoutParams(grid_layout_params); // Causes overwriting of GridView attributes declared in XML
                int grid_size = pictureBitmap.getWidth() / cols;
                grid.setColumnWidth(grid_size);
                grid.setStretchMode(GridView.NO_STRETCH);

            }
            grid.setNumColumns(cols);
            grid.setAdapter(new BitmapGridAdapter(ActivityPlayNew.this, pieces));

            // Selection state lives in each cell's background colour: null means never tapped,
            // coloredRed means selected, and transparent means deselected.
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @SuppressLint({"ResourceAsColor", "ResourceType"})
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    if (isGridReadonly)
                        return;
                    // The limit is re-read on every tap: with selectedCount "2" and two pieces
                    // chosen, a third tap vibrates for 100 ms and shows the toast instead of
                    // selecting.
                    int sizeSelected = Integer.parseInt(String.valueOf(selectedImagePart.size()));
                    int sizeAllowed = Integer.parseInt(selectedCount);

                    ImageView selectedImageView = ((ImageView) v);

                    // The exact colour doubles as the selected marker, so changing it here must be
                    // matched by the comparison below.
                    int coloredRed = Color.argb(200, 255, 102, 102);
                    // Null on a cell's first tap; this handler sets only colour backgrounds
                    // afterwards.
                    ColorDrawable viewColor = (ColorDrawable) v.getBackground();
                    if (viewColor == null) {
                        if (sizeSelected >= sizeAllowed) {
                            Vibrator v1 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            if (v1 != null) {
                                v1.vibrate(100);
                            }
                            Toast.makeText(ActivityPlayNew.this, String.format("Only %s selection allowed", selectedCount), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        v.setBackgroundColor(coloredRed);
                        selectedImageView.setColorFilter(coloredRed, PorterDuff.Mode.SRC_ATOP);
                        // Position indexes chunkedImages and chunkedImagesValue in the same
                        // row-major order the adapter received.
                        selectedImagePart.add(chunkedImages.get(position));
                        selectedImagePartValue.add(chunkedImagesValue.get(position));
                        count_image_select.setText(String.valueOf(selectedImagePart.size()));

                        // Any selection enables submit.
                        mSubmit.setEnabled(true);
                        if (selectedImagePart.size() == 0) {
                            mSubmit.setEnabled(false);
                        }
                        return;
                    }
                    // Tapping a selected piece clears the tint and removes the bitmap and its
                    // first equal label; submit is disabled again when nothing stays selected.
                    if (viewColor.getColor() == coloredRed) {
                        v.setBackgroundColor(Color.TRANSPARENT);
                        selectedImageView.clearColorFilter();
                        selectedImagePart.remove(chunkedImages.get(position));
                        selectedImagePartValue.remove(chunkedImagesValue.get(position));
                        count_image_select.setText(String.valueOf(selectedImagePart.size()));

                        if (selectedImagePart.size() == 0) {
                            mSubmit.setEnabled(false);
                        }
                        return;
                    } else {
                        if (sizeSelected >= sizeAllowed) {
                            Vibrator v1 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            if (v1 != null) {

                                v1.vibrate(100);
                            }
                            Toast.makeText(ActivityPlayNew.this, String.format("Only %s selection allowed", selectedCount), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        v.setBackgroundColor(coloredRed);
                        selectedImageView.setColorFilter(coloredRed, PorterDuff.Mode.SRC_ATOP);
                        selectedImagePart.add(chunkedImages.get(position));
                        selectedImagePartValue.add(chunkedImagesValue.get(position));
                        count_image_select.setText(String.valueOf(selectedImagePart.size()));

                        mSubmit.setEnabled(true);
                        if (selectedImagePart.size() == 0) {
                            mSubmit.setEnabled(false);
                        }


                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows as many radio rows as the highest non-null OPTION field, checking from OPTION5 down:
     * OPTION3 set with OPTION4 and OPTION5 null shows three rows. Each radio's listener unchecks
     * the other four itself and decides correctness on the tap.
     */
    private void setRadioViews(SurveyPlaySWSModel questions) {
        if(questions.getOPTION5() != null) {
            mTvOption1.setVisibility(View.VISIBLE);
            mTvOption2.setVisibility(View.VISIBLE);
            mTvption3.setVisibility(View.VISIBLE);
            mTvOption4.setVisibility(View.VISIBLE);
            mTvOption5.setVisibility(View.VISIBLE);

            mRbOption1.setVisibility(View.VISIBLE);
            mRbOption2.setVisibility(View.VISIBLE);
            mRbOption3.setVisibility(View.VISIBLE);
            mRbOption4.setVisibility(View.VISIBLE);
            mRbOption5.setVisibility(View.VISIBLE);

            mTvOption1.setText(questions.getOPTION1());
            mTvOption2.setText(questions.getOPTION2());
            mTvption3.setText(questions.getOPTION3());
            mTvOption4.setText(questions.getOPTION4());
            mTvOption5.setText(questions.getOPTION5());
        }
        else if(questions.getOPTION4() != null) {
            mTvOption1.setVisibility(View.VISIBLE);
            mTvOption2.setVisibility(View.VISIBLE);
            mTvption3.setVisibility(View.VISIBLE);
            mTvOption4.setVisibility(View.VISIBLE);

            mRbOption1.setVisibility(View.VISIBLE);
            mRbOption2.setVisibility(View.VISIBLE);
            mRbOption3.setVisibility(View.VISIBLE);
            mRbOption4.setVisibility(View.VISIBLE);

            mTvOption1.setText(questions.getOPTION1());
            mTvOption2.setText(questions.getOPTION2());
            mTvption3.setText(questions.getOPTION3());
            mTvOption4.setText(questions.getOPTION4());
        }
        else if(questions.getOPTION3() != null) {
            mTvOption1.setVisibility(View.VISIBLE);
            mTvOption2.setVisibility(View.VISIBLE);
            mTvption3.setVisibility(View.VISIBLE);

            mRbOption1.setVisibility(View.VISIBLE);
            mRbOption2.setVisibility(View.VISIBLE);
            mRbOption3.setVisibility(View.VISIBLE);

            mTvOption1.setText(questions.getOPTION1());
            mTvOption2.setText(questions.getOPTION2());
            mTvption3.setText(questions.getOPTION3());
        }
        else if(questions.getOPTION2() != null) {
            mTvOption1.setVisibility(View.VISIBLE);
            mTvOption2.setVisibility(View.VISIBLE);

            mRbOption1.setVisibility(View.VISIBLE);
            mRbOption2.setVisibility(View.VISIBLE);

            mTvOption1.setText(questions.getOPTION1());
            mTvOption2.setText(questions.getOPTION2());
        }
        else if(questions.getOPTION1() != null) {
            mTvOption1.setVisibility(View.VISIBLE);
            mRbOption1.setVisibility(View.VISIBLE);

            mTvOption1.setText(questions.getOPTION1());
        }

        mRbOption1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRbOption2.setChecked(false);
                mRbOption3.setChecked(false);
                mRbOption4.setChecked(false);
                mRbOption5.setChecked(false);
                mSelectedAnswer = mTvOption1.getText().toString();
                // CORRECTANSWER holds the 1-based position of the right option, so "1" makes this
                // radio correct; mSelectedAnswer keeps the label text that is sent.
                isCorrectAnswer = "1".equals(questions.getCORRECTANSWER());
            }
        });

        mRbOption2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRbOption1.setChecked(false);
                mRbOption3.setChecked(false);
                mRbOption4.setChecked(false);
                mRbOption5.setChecked(false);
                mSelectedAnswer = mTvOption2.getText().toString();
                isCorrectAnswer = "2".equals(questions.getCORRECTANSWER());
            }
        });

        mRbOption3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRbOption2.setChecked(false);
                mRbOption1.setChecked(false);
                mRbOption4.setChecked(false);
                mRbOption5.setChecked(false);
                mSelectedAnswer = mTvption3.getText().toString();
                isCorrectAnswer = "3".equals(questions.getCORRECTANSWER());
            }
        });

        mRbOption4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRbOption2.setChecked(false);
                mRbOption3.setChecked(false);
                mRbOption1.setChecked(false);
                mRbOption5.setChecked(false);
                mSelectedAnswer = mTvOption4.getText().toString();
                isCorrectAnswer = "4".equals(questions.getCORRECTANSWER());
            }
        });

        mRbOption5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRbOption2.setChecked(false);
                mRbOption3.setChecked(false);
                mRbOption4.setChecked(false);
                mRbOption1.setChecked(false);
                mSelectedAnswer = mTvOption5.getText().toString();
                isCorrectAnswer = "5".equals(questions.getCORRECTANSWER());
            }
        });
    }

    /**
     * Shows two choices, both dimmed to half alpha; a tap brightens the chosen one to full alpha,
     * dims the other, and records its text and whether CORRECTANSWER names its position, "1" or
     * "2".
     */
    private void setSwtlView(final SurveyPlaySWSModel questions) {
        mLlSwtl.setVisibility(View.VISIBLE);
        mTvYes.getBackground().setAlpha(128);
        mTvYes.setText(questions.getOPTION1());
        mTvNo.getBackground().setAlpha(128);
        mTvNo.setText(questions.getOPTION2());
        mTvYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTvNo.getBackground().setAlpha(128);
                mTvYes.getBackground().setAlpha(255);
                mSelectedAnswer = mTvYes.getText().toString();
                isCorrectAnswer = "1".equals(questions.getCORRECTANSWER());
            }
        });

        mTvNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTvYes.getBackground().setAlpha(128);
                mTvNo.getBackground().setAlpha(255);
                mSelectedAnswer = mTvNo.getText().toString();
                isCorrectAnswer = "2".equals(questions.getCORRECTANSWER());
            }
        });

    }

    /**
     * Builds one row per non-blank left item, each with a label or media tile and a spinner; every
     * spinner offers the same list of those items' ids, and submit compares each choice with the
     * right-hand id at the row's index.
     */
    private void setSpinnerView(SurveyPlaySWSModel questions) {
        mLlSp1 = (RelativeLayout) findViewById(R.id.ll_sp1);
        mLlSp2 = (RelativeLayout) findViewById(R.id.ll_sp2);
        mLlSp3 = (RelativeLayout) findViewById(R.id.ll_sp3);
        mLlSp4 = (RelativeLayout) findViewById(R.id.ll_sp4);
        mLlSp5 = (RelativeLayout) findViewById(R.id.ll_sp5);
        mTvSpText1 = (TextView) findViewById(R.id.txt_sp_text1);
        mTvSpText2 = (TextView) findViewById(R.id.txt_sp_text2);
        mTvSpText3 = (TextView) findViewById(R.id.txt_sp_text3);
        mTvSpText4 = (TextView) findViewById(R.id.txt_sp_text4);
        mTvSpText5 = (TextView) findViewById(R.id.txt_sp_text5);
        mSp1 = (Spinner) findViewById(R.id.sp_option1);
        mSp2 = (Spinner) findViewById(R.id.sp_option2);
        mSp3 = (Spinner) findViewById(R.id.sp_option3);
        mSp4 = (Spinner) findViewById(R.id.sp_option4);
        mSp5 = (Spinner) findViewById(R.id.sp_option5);

        ArrayList<OptionItem> option_list = new ArrayList<>();
        questions.getOpenleft().get(0).getDesc();

        if(!questions.getOpenleft().get(0).getDesc().equals("")){
            if(!questions.getOpenleft().get(0).getDesc().equals("null")){
                // The index keeps the item's original slot, so with a blank second entry the third
                // item still carries index 2.
                option_list.add(new OptionItem(0,questions.getOpenleft().get(0).getDesc(),questions.getOpenleft().get(0).getType(),questions.getOpenleft().get(0).getId(),""));
            }
        }
        if(!questions.getOpenleft().get(1).getDesc().equals("")){
            if(!questions.getOpenleft().get(1).getDesc().equals("null"))//null
            {
                option_list.add(new OptionItem(1,questions.getOpenleft().get(1).getDesc(),questions.getOpenleft().get(1).getType(),questions.getOpenleft().get(1).getId(),""));
            }
        }
        if(!questions.getOpenleft().get(2).getDesc().equals("")){
            if(!questions.getOpenleft().get(2).getDesc().equals("null"))//null
            {
                option_list.add(new OptionItem(2,questions.getOpenleft().get(2).getDesc(),questions.getOpenleft().get(2).getType(),questions.getOpenleft().get(2).getId(),""));
            }
        }
        if(!questions.getOpenleft().get(3).getDesc().equals("")){
            if(!questions.getOpenleft().get(3).getDesc().equals("null"))//null
            {
                option_list.add(new OptionItem(3,questions.getOpenleft().get(3).getDesc(),questions.getOpenleft().get(3).getType(),questions.getOpenleft().get(3).getId(),""));
            }
        }
        if(!questions.getOpenleft().get(4).getDesc().equals("")){
            if(!questions.getOpenleft().get(4).getDesc().equals("null"))//null
            {
                option_list.add(new OptionItem(4,questions.getOpenleft().get(4).getDesc(),questions.getOpenleft().get(4).getType(),questions.getOpenleft().get(4).getId(),""));
            }
        }

        // The choice values are the left items' own ids, e.g. ids "1", "2", "3" give each spinner
        // 1, 2 and 3 to pick from.
        int OptionsQty = option_list.size();
        ArrayList<String> Items_list = new ArrayList<>();
        for (int i = 0; i < OptionsQty; i++) {
            Items_list.add(option_list.get(i).getId());
        }

        // Cases fall through, so three items fill rows 3, 2 and 1; a count of 0 matches no case
        // and shows no rows.
        switch (OptionsQty) {
            case 5:
                setTextViewItem(mTvSpText5, mSp5, option_list.get(4));
                mLlSp5.setVisibility(View.VISIBLE);
            case 4:

                setTextViewItem(mTvSpText4, mSp4, option_list.get(3));
                mLlSp4.setVisibility(View.VISIBLE);
            case 3:
                setTextViewItem(mTvSpText3, mSp3, option_list.get(2));
                mLlSp3.setVisibility(View.VISIBLE);

            case 2:
                setTextViewItem(mTvSpText2, mSp2, option_list.get(1));
                mLlSp2.setVisibility(View.VISIBLE);

            case 1:
                setTextViewItem(mTvSpText1, mSp1, option_list.get(0));
                mLlSp1.setVisibility(View.VISIBLE);

                break;
        }

        // One adapter backs all five spinners, so hidden spinners hold the same choices as visible
        // ones.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_dropdown_item_custom, Items_list);
        mSp1.setAdapter(adapter);
        mSp2.setAdapter(adapter);
        mSp3.setAdapter(adapter);
        mSp4.setAdapter(adapter);
        mSp5.setAdapter(adapter);


    }


    /**
     * Switches to the matching layout, binds the table cells that DrawPanel hit-tests, fills them
     * from the question and lays a DrawPanel over the table. Submit stays unclickable until
     * DrawPanel has recorded every pair.
     */
    private void setMtfView(final SurveyPlaySWSModel questions) {
        mRlMtf.setVisibility(View.VISIBLE);
        mScMain.setVisibility(View.GONE);
        mRlInstruct.setVisibility(View.VISIBLE);
        mRlInstructMtf.setVisibility(View.VISIBLE);
        mTvReset.setVisibility(View.VISIBLE);


        mSubmit.setClickable(false);


        // Reset removes the drawn lines, forgets every pair and re-enables touches.
        mTvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mFlForDraw.removeAllViews();
                listUser.clear();
                isGameOver = false;
            }
        });

        // Bound after the reset listener is attached but before any tap can reach it.
        mFlForDraw = (FrameLayout) findViewById(R.id.frameForDraw);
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


        setUpAllTheOpinions(questions);

        RelativeLayout relative_draw_view = (RelativeLayout) findViewById(R.id.RelativeLayout1);
        // The panel is created with the application context and receives touches over the table to
        // draw pairings.
        relative_draw_view.addView(new DrawPanel(getApplicationContext()));

    }


    /**
     * Builds both sides from the first five server entries, keeping server ids on the left and
     * assigning positions "1" to "5" on the right, then shows one table row per non-blank left
     * item. Each list must hold five entries, and the right side needs at least as many non-blank
     * items as the left, or get throws.
     */
    private void setUpAllTheOpinions(SurveyPlaySWSModel questions) {

        addToOptionIfNotEmpty(userOpinionQuestions, questions.getOpenleft().get(0).getType(), questions.getOpenleft().get(0).getDesc(), questions.getOpenleft().get(0).getId(), true);
        addToOptionIfNotEmpty(userOpinionQuestions, questions.getOpenleft().get(1).getType(), questions.getOpenleft().get(1).getDesc(), questions.getOpenleft().get(1).getId(), true);
        addToOptionIfNotEmpty(userOpinionQuestions, questions.getOpenleft().get(2).getType(), questions.getOpenleft().get(2).getDesc(), questions.getOpenleft().get(2).getId(), true);
        addToOptionIfNotEmpty(userOpinionQuestions, questions.getOpenleft().get(3).getType(), questions.getOpenleft().get(3).getDesc(), questions.getOpenleft().get(3).getId(), true);
        addToOptionIfNotEmpty(userOpinionQuestions, questions.getOpenleft().get(4).getType(), questions.getOpenleft().get(4).getDesc(), questions.getOpenleft().get(4).getId(), true);

        // Counts all left entries, blank ones included, unlike the filtered userOpinionQuestions.
        NUMBER_OF_OPINIONS = questions.getOpenleft().size();

        addToOptionIfNotEmpty(userOpinionAnswers, questions.getOpenright().get(0).getType(), questions.getOpenright().get(0).getDesc(), "1", false);
        addToOptionIfNotEmpty(userOpinionAnswers, questions.getOpenright().get(1).getType(), questions.getOpenright().get(1).getDesc(), "2", false);
        addToOptionIfNotEmpty(userOpinionAnswers, questions.getOpenright().get(2).getType(), questions.getOpenright().get(2).getDesc(), "3", false);
        addToOptionIfNotEmpty(userOpinionAnswers, questions.getOpenright().get(3).getType(), questions.getOpenright().get(3).getDesc(), "4", false);
        addToOptionIfNotEmpty(userOpinionAnswers, questions.getOpenright().get(4).getType(), questions.getOpenright().get(4).getDesc(), "5", false);

        // Falls through from the item count down to row 1; left buttons get tags 1 to 5 and right
        // buttons 6 to 10, which DrawPanel uses to tell a left start (tag below 6) from a right
        // one.
        switch (userOpinionQuestions.size()) {
            case 5:
                imgleft5.setVisibility(View.VISIBLE);
                imgright5.setVisibility(View.VISIBLE);
                tableRow5.setVisibility(View.VISIBLE);
                setMatchTheFollowingItem(imgleft5, userOpinionQuestions.get(4), 5);
                setMatchTheFollowingItem(imgright5, userOpinionAnswers.get(4), 10);

            case 4:
                imgleft4.setVisibility(View.VISIBLE);
                imgright4.setVisibility(View.VISIBLE);
                tableRow4.setVisibility(View.VISIBLE);
                setMatchTheFollowingItem(imgleft4, userOpinionQuestions.get(3), 4);
                setMatchTheFollowingItem(imgright4, userOpinionAnswers.get(3), 9);


            case 3:
                imgleft3.setVisibility(View.VISIBLE);
                imgright3.setVisibility(View.VISIBLE);
                tableRow3.setVisibility(View.VISIBLE);
                setMatchTheFollowingItem(imgleft3, userOpinionQuestions.get(2), 3);
                setMatchTheFollowingItem(imgright3, userOpinionAnswers.get(2), 8);


            case 2:
                imgleft2.setVisibility(View.VISIBLE);
                imgright2.setVisibility(View.VISIBLE);
                tableRow2.setVisibility(View.VISIBLE);
                setMatchTheFollowingItem(imgleft2, userOpinionQuestions.get(1), 2);
                setMatchTheFollowingItem(imgright2, userOpinionAnswers.get(1), 7);


            case 1:
                imgleft1.setVisibility(View.VISIBLE);
                imgright1.setVisibility(View.VISIBLE);
                tableRow1.setVisibility(View.VISIBLE);
                setMatchTheFollowingItem(imgleft1, userOpinionQuestions.get(0), 1);
                setMatchTheFollowingItem(imgright1, userOpinionAnswers.get(0), 6);


                break;

        }
    }


    /**
     * Prepares the pick-the-pieces mode: reveals the grid and counters, sets the selection limit
     * to the number of correct answers, and loads the image from the local image folder,
     * downloading it into folderName if missing.
     */
    private void setThoughtIdentifyView(SurveyPlaySWSModel questions) {

        mIvImage.setVisibility(View.GONE);

        mIvGridPlaceHolder = (ImageView) findViewById(R.id.iv_grid_place_holder);
        mIvGridPlaceHolder.setVisibility(View.VISIBLE);

        ll_count = (LinearLayout) findViewById(R.id.ll_count);
        ll_count.setVisibility(View.VISIBLE);


        ll_grid = (LinearLayout) findViewById(R.id.ll_grid);
        ll_grid.setVisibility(View.VISIBLE);

        count_image_select = (TextView) findViewById(R.id.count_image_select);
        count_image_select.setVisibility(View.VISIBLE);

        total_image_select = (TextView) findViewById(R.id.total_image_select);
        total_image_select.setVisibility(View.VISIBLE);

        grid = (GridView) findViewById(R.id.gridview);
        grid.setVisibility(View.VISIBLE);
        // Both the limit and the displayed total come from the correct-answer list, so three
        // expected pieces allow three selections.
        selectedCount = "" + questions.getCORRECTANSWERList().size();
        total_image_select.setText(selectedCount);
        String mStrFileName = DataUtil.getFileNameFromUrl(questions.getDOWNLOADURL());
        folderName = BaseActivity.localNotificationsMediaDirPath;
        String mergedImagePath = BaseActivity.localImageDirPath + File.separator + mStrFileName;
        loadImage(mergedImagePath, questions);

    }



    /**
     * Cuts the view's bitmap into rows × cols equal pieces, row by row, labelling each "row,col"
     * from 1; integer division drops leftover pixels at the right and bottom. Example: 1000 px
     * wide in 3 columns gives 333-px pieces covering 999 px, and index 4 of a 3-column grid is
     * labelled "2,2".
     */
    private ArrayList<Bitmap> splitImage(ImageView view, int chunkNumbers) {//For splitting the image into several pieces
        try {
            chunkedImages = new ArrayList<>(chunkNumbers);//Setting the size of the images list, which will be later used by the Custom Adapter. This will reduce the effect of overheads.
            chunkedImagesValue = new ArrayList<>(chunkNumbers);
            Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
            // Pieces are added only when a bitmap exists; otherwise the lists come back empty.
            if (bitmap != null) {


                // Copies the bitmap at its own size; the pieces are cut from this copy.
                Bitmap sacledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);

            int chunkHeight = bitmap.getHeight() / rows; //getting the height of a piece of the image
            int chunkWidth = bitmap.getWidth() / cols; //getting the width of a piece of the image

                if (sacledBitmap != null) {
                    int yCoord = 0;
                    for (int x = 0; x < rows; x++) {
                        int xCoord = 0;
                        for (int y = 0; y < cols; y++) {
                            chunkedImages.add(Bitmap.createBitmap(sacledBitmap, xCoord, yCoord, chunkWidth, chunkHeight));
                            chunkedImagesValue.add(String.format("%s,%s", (x + 1), (y + 1)));
                            xCoord += chunkWidth;
                        }
                        yCoord += chunkHeight;
                    }
                }
            }
            // Returns the field itself, so the caller's pieces list and chunkedImages are the same
            // object.
            return chunkedImages;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null on failure, such as a view without a drawable.
        return null;
    }


    /**
     * Reads the system display density in dpi, used to scale the bitmap width for grid sizing.
     */
    private static int getScreenDensity() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.densityDpi;
    }


    /**
     * Downloads the identify image into folderName in the background; on success loadImage is
     * called again with that folder's copy, and on failure nothing further happens.
     */
    private void downloadImage(final String downloadURL, final SurveyPlaySWSModel quistions) {
        try {
            GetMediaDownloadResponse onCallback = new GetMediaDownloadResponse() {
                @Override
                public void onResponseReceived(Boolean isSuccess) {
                    if (isSuccess) {
                        String mStrFileName = DataUtil.getFileNameFromUrl(downloadURL);
                        String imagePath = folderName + File.separator + mStrFileName;
                        loadImage(imagePath, quistions);
                    }
                }
            };

            new DownloadMediaForCourse.DownloadSingleFile(ActivityPlayNew.this, onCallback).execute(folderName, downloadURL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shrinks a bitmap to fit within the screen width less 30 px and the screen height, keeping
     * its aspect ratio; a bitmap that already fits is returned unchanged and none is enlarged. On
     * a 1080×1920 screen, 2160×1080 becomes 1050×525 and 500×4000 becomes 240×1920.
     */
    private Bitmap scaleToActualAspectRatio(Bitmap b) {
        if (b != null) {
            try {
                int ivWidth = getWindowManager().getDefaultDisplay().getWidth() - 15 - 15;
                int ivHeight = getWindowManager().getDefaultDisplay().getHeight();
                int newWidth = ivWidth;
                int newHeight = newWidth * b.getHeight() / b.getWidth();
                boolean isFit = true;

                // Too wide: fit the width first, then the height if the result is still too tall.
                if (b.getWidth() > ivWidth) {
                    isFit = false;
                    newWidth = ivWidth;
                    newHeight = newWidth * b.getHeight() / b.getWidth();
                    if (newHeight > ivHeight) {
                        newHeight = ivHeight;
                        newWidth = newHeight * b.getWidth() / b.getHeight();
                    }
                    try {
                        b = Bitmap.createScaledBitmap(b, newWidth, newHeight, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Only a bitmap that was narrow enough but too tall reaches this height-first fit.
                if (isFit && b.getHeight() > ivHeight) {
                    newHeight = ivHeight;
                    newWidth = newHeight * b.getWidth() / b.getHeight();
                    if (newWidth > ivWidth) {
                        newWidth = ivWidth;
                    }
                    try {
                        b = Bitmap.createScaledBitmap(b, newWidth, newHeight, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null input comes back as null.
        return b;
    }

    /**
     * Skips null, empty and literal "null" descriptions, so the list grows only with real items;
     * otherwise wraps content, type, side and id in an ImageGameView.
     */
    private void addToOptionIfNotEmpty(ArrayList<ImageGameView> userOpinions,
                                       String type, String desc, String id, boolean isLeft) {
        if (desc == null || desc.equals("") || desc.equals("null")) {
            return;
        }
        ImageGameView userOpinion = new ImageGameView();
        userOpinion.setContent(desc);
        userOpinion.setContentType(type);
        userOpinion.setLeftSideView(isLeft);
        userOpinion.setId(id);
        userOpinions.add(userOpinion);
    }

    /**
     * Fills one matching button: image items get a background from the local image folder, with an
     * async download when it is missing and the device is online, and an empty description; text
     * items show their text, which is also their description. DrawPanel compares these
     * descriptions to judge a match.
     */
    private void setMatchTheFollowingItem(Button button, ImageGameView imageGameView, int tag) {
        if (imageGameView.isImage()) {
            try {
                // download the image when it is not stored locally yet
                if (DataUtil.setButtonBackgroundImage(ActivityPlayNew.this, button, imageGameView.getContent(), BaseActivity.localImageDirPath) == null
                        && new ConnectionDetector(ActivityPlayNew.this).isConnectingToInternet()) {
                    new DownloadImage(ActivityPlayNew.this).execute(imageGameView.getContent());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            button.setContentDescription("");
            button.setText("");
            // Re-setting the same layout params requests a new layout pass.
            button.setLayoutParams((LinearLayout.LayoutParams) button.getLayoutParams());
        } else {
            button.setContentDescription(imageGameView.getContent());
            button.setText(imageGameView.getContent());
            // Fixed 200-px width for text items.
            button.setWidth(200);
            button.setBackgroundResource(R.drawable.mtf_btn_normal);
        }
        // The plain tag is the button's slot, 1 to 5 on the left and 6 to 10 on the right; the
        // keyed tag stores the ImageGameView whose id becomes the pair's left or right id.
        button.setTag(tag);
        button.setTag(button.getId(), imageGameView);
    }


    /**
     * Transparent overlay that turns drags between table cells into pairs. ACTION_DOWN finds the
     * start cell and its anchor point, ACTION_MOVE collects the freehand trail, and ACTION_UP
     * finds the end cell, rejects drags that stay on one side, and stores a UserOpinion with both
     * anchors before redrawing every line in mFlForDraw.
     */
    public class DrawPanel extends View {


        /**
         * Set to 1 by a down on a cell; release handling runs only while it is 1 and resets it
         * after storing a pair.
         */
        int count = 0;
        /**
         * Running tally: up for pairs whose two descriptions match, down for the rest.
         */
        int ans = 0;
        /**
         * 0 lets the freehand trail draw; release sets 1 or 2 and the next onDraw puts it back to
         * 0.
         */
        int color = 0;
        /**
         * Trail of the current drag; strokes keeps earlier lists.
         */
        private ArrayList points = new ArrayList();
        private final ArrayList strokes = new ArrayList();
        /**
         * White 9-px round-capped line for the freehand trail.
         */
        private final Paint paint = createPaint(Color.WHITE, 9);
        String touchStartSelectedValue = "";

        public DrawPanel(Context context) {
            super(context);

        }


        /**
         * Draws archived strokes and the current trail, then resets color so a later frame can
         * draw the trail again.
         */
        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            for (Object stroke : strokes) {
                drawStroke((ArrayList) stroke, canvas, color);
            }
            drawStroke(points, canvas, color);
            color = 0;

        }

        @Override
        @SuppressLint({"NewApi", "ClickableViewAccessibility"})
        public boolean onTouchEvent(MotionEvent event) {
            // A finished board consumes every touch until Reset clears isGameOver.
            if (isGameOver) {
                return true;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Each drag starts with no side flag set, so a release outside the table leaves
                // none behind for the next drag.
                isLeftTouch = false;
                isRightTouch = false;
                try {
                    // Finds the row whose vertical span holds the touch, then tests only
                    // even-indexed children, 0, 2 and so on, as cells.
                    for (int rowIndex = 0; rowIndex < tableLayout.getChildCount(); rowIndex++) {

                        int top = (int) tableLayout.getChildAt(rowIndex).getY();

                        if ((int) event.getY() >= top && (int) event.getY() < top + tableLayout.getChildAt(rowIndex).getHeight()) {

                            TableRow tableRow = (TableRow) tableLayout.getChildAt(rowIndex);

                            for (int colIndex = 0; colIndex < tableRow.getChildCount(); colIndex = colIndex + 2) {

                                // Horizontal bounds come from tableRow1's children, so every row
                                // is taken to share the first row's column positions.
                                int left = (int) tableRow1.getChildAt(colIndex).getX();
                                if ((int) event.getX() >= left && (int) event.getX() < left + tableRow1.getChildAt(colIndex).getWidth()) {
                                    LinearLayout linearlayout = (LinearLayout) tableRow.getChildAt(colIndex);
                                    // Maps the hit cell to its button and side; a left start aims
                                    // rightward, a right start leftward.
                                    if (linearlayout == linearleft1) {
                                        touchStartSelectedValue = (String) imgleft1.getContentDescription();
                                        touchStartButton = imgleft1;
                                        isLeftTouch = true;
                                        isLeftToRight = true;
                                    } else if (linearlayout == linearleft2) {
                                        touchStartSelectedValue = (String) imgleft2.getContentDescription();
                                        isLeftTouch = true;
                                        touchStartButton = imgleft2;
                                        isLeftToRight = true;
                                    } else if (linearlayout == linearleft3) {
                                        touchStartSelectedValue = (String) imgleft3.getContentDescription();
                                        isLeftTouch = true;
                                        touchStartButton = imgleft3;
                                        isLeftToRight = true;
                                    } else if (linearlayout == linearleft4) {
                                        touchStartSelectedValue = (String) imgleft4.getContentDescription();
                                        isLeftTouch = true;
                                        touchStartButton = imgleft4;
                                        isLeftToRight = true;
                                    } else if (linearlayout == linearleft5) {
                                        touchStartSelectedValue = (String) imgleft5.getContentDescription();
                                        isLeftTouch = true;
                                        touchStartButton = imgleft5;
                                        isLeftToRight = true;
                                    } else if (linearlayout == linearright1) {
                                        touchStartSelectedValue = (String) imgright1.getContentDescription();
                                        touchStartButton = imgright1;
                                        isRightTouch = true;
                                        isLeftToRight = false;
                                    } else if (linearlayout == linearright2) {
                                        touchStartSelectedValue = (String) imgright2.getContentDescription();
                                        touchStartButton = imgright2;
                                        isLeftToRight = false;
                                        isRightTouch = true;
                                    } else if (linearlayout == linearright3) {
                                        touchStartSelectedValue = (String) imgright3.getContentDescription();
                                        touchStartButton = imgright3;
                                        isRightTouch = true;
                                        isLeftToRight = false;
                                    } else if (linearlayout == linearright4) {
                                        touchStartSelectedValue = (String) imgright4.getContentDescription();
                                        touchStartButton = imgright4;
                                        isRightTouch = true;
                                        isLeftToRight = false;
                                    } else if (linearlayout == linearright5) {
                                        touchStartSelectedValue = (String) imgright5.getContentDescription();
                                        touchStartButton = imgright5;
                                        isRightTouch = true;
                                        isLeftToRight = false;
                                    }
                                    // The anchor is the cell edge facing the other column, at the
                                    // row bottom minus half the cell's bottom: a row ending at 300
                                    // with a cell bottom of 120 gives y = 240.
                                    if (isLeftToRight) {
                                        int tableRowbottom = tableLayout.getChildAt(rowIndex).getBottom();
                                        startXPoint = linearlayout.getRight();
                                        startYPoint = tableRowbottom - linearlayout.getBottom() / 2;
                                    } else {
                                        int tableRowbottom = tableLayout.getChildAt(rowIndex).getBottom();
                                        startXPoint = linearlayout.getLeft();
                                        startYPoint = tableRowbottom - linearlayout.getBottom() / 2;
                                    }

                                    // With a non-null description this test passes, so any down on
                                    // a cell arms the release handling; a hidden button leaves the
                                    // trail switched off.
                                    if (!touchStartSelectedValue.equals("") || touchStartSelectedValue != null) {
                                        count = 1;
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
                // The previous trail is archived and a fresh one started for this drag.
                strokes.add(points);
                points = new ArrayList();
            }
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) { // store point

                // Each move appends one point to the trail.
                points.add(new Point((int) event.getX(), (int) event.getY()));
                color = getColor();
            }
            // Release repeats the row and cell hit test for the end point.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {

                try {
                    for (int rowIndex = 0; rowIndex < tableLayout.getChildCount(); rowIndex++) {

                        int top = (int) tableLayout.getChildAt(rowIndex).getY();

                        if ((int) event.getY() >= top && (int) event.getY() < top + tableLayout.getChildAt(rowIndex).getHeight()) {

                            TableRow tableRow = (TableRow) tableLayout.getChildAt(rowIndex);

                            for (int colIndex = 0; colIndex < tableRow.getChildCount(); colIndex = colIndex + 2) {

                                int left = (int) tableRow1.getChildAt(colIndex).getX();
                                if ((int) event.getX() >= left && (int) event.getX() < left + tableRow1.getChildAt(colIndex).getWidth()) {

                                    if (count == 1) {

                                        LinearLayout linearlayout = (LinearLayout) tableRow.getChildAt(colIndex);
                                        String touchEndSelectedValue = "";

                                        // Side flags now describe the end cell, and isLeftToRight
                                        // is true when the end is on the right.
                                        if (linearlayout == linearleft1) {
                                            touchEndSelectedValue = (String) imgleft1.getContentDescription();
                                            touchEndButton = imgleft1;
                                            isLeftTouch = true;
                                            isLeftToRight = false;
                                        } else if (linearlayout == linearleft2) {
                                            touchEndSelectedValue = (String) imgleft2.getContentDescription();
                                            touchEndButton = imgleft2;
                                            isLeftTouch = true;
                                            isLeftToRight = false;

                                        } else if (linearlayout == linearleft3) {
                                            touchEndSelectedValue = (String) imgleft3.getContentDescription();
                                            touchEndButton = imgleft3;
                                            isLeftTouch = true;
                                            isLeftToRight = false;
                                        } else if (linearlayout == linearleft4) {
                                            touchEndSelectedValue = (String) imgleft4.getContentDescription();
                                            touchEndButton = imgleft4;
                                            isLeftTouch = true;
                                            isLeftToRight = false;
                                        } else if (linearlayout == linearleft5) {
                                            touchEndSelectedValue = (String) imgleft5.getContentDescription();
                                            touchEndButton = imgleft5;
                                            isLeftTouch = true;
                                            isLeftToRight = false;
                                        } else if (linearlayout == linearright1) {
                                            touchEndSelectedValue = (String) imgright1.getContentDescription();
                                            touchEndButton = imgright1;
                                            isRightTouch = true;
                                            isLeftToRight = true;
                                        } else if (linearlayout == linearright2) {
                                            touchEndSelectedValue = (String) imgright2.getContentDescription();
                                            touchEndButton = imgright2;
                                            isRightTouch = true;
                                            isLeftToRight = true;
                                        } else if (linearlayout == linearright3) {
                                            touchEndSelectedValue = (String) imgright3.getContentDescription();
                                            touchEndButton = imgright3;
                                            isRightTouch = true;
                                            isLeftToRight = true;
                                        } else if (linearlayout == linearright4) {
                                            touchEndSelectedValue = (String) imgright4.getContentDescription();
                                            isRightTouch = true;
                                            isLeftToRight = true;
                                            touchEndButton = imgright4;
                                        } else if (linearlayout == linearright5) {
                                            touchEndSelectedValue = (String) imgright5.getContentDescription();
                                            touchEndButton = imgright5;
                                            isRightTouch = true;
                                            isLeftToRight = true;
                                        }
                                        Log.i("", "touchStartSelectedValue=" + touchStartSelectedValue);
                                        Log.i("", "touchEndSelectedValue=" + touchEndSelectedValue);


                                        if (!points.isEmpty()) {
                                            Log.e("", "First Point:" + ((Point) points.get(0)).x);

                                            Log.e("", "Last Point:" + points.get(points.size() - 1));
                                        }
                                        // Exactly one flag set means both ends were on the same
                                        // side, or the drag began off any cell; no pair is stored
                                        // and the event returns false.
                                        if ((!isLeftTouch && isRightTouch) || (isLeftTouch && !isRightTouch)) {
                                            isLeftTouch = false;
                                            isRightTouch = false;
                                            return false;
                                        }


                                        // New pairs are taken only while fewer than
                                        // NUMBER_OF_OPINIONS are stored.
                                        if (listUser.size() < NUMBER_OF_OPINIONS) {
                                            // Equal descriptions on two different buttons count as
                                            // a matching pair; both branches store the pair the
                                            // same way and differ only in ans, color and
                                            // intgamecount.
                                            if ((touchEndSelectedValue.equals(touchStartSelectedValue)) && (touchEndButton != touchStartButton)) {
                                                ans++;
                                                color = 1;
                                                count = 0;
                                                flag = false;
                                                intgamecount = intgamecount + 1;

                                                if (intgamecount >= 5) {
                                                    intgamecount = 0;
                                                }
                                                UserOpinion userOpinion = new UserOpinion();
                                                // A start tag below 6 means the drag began on the
                                                // left, so start and end map straight to left and
                                                // right; otherwise they are swapped to keep the left
                                                // item first.
                                                int tag = (Integer) touchStartButton.getTag();
                                                String leftId = ((ImageGameView) touchStartButton.getTag(touchStartButton.getId())).getId();
                                                String rightId = ((ImageGameView) touchEndButton.getTag(touchEndButton.getId())).getId();
                                                userOpinion.setLeftTag(touchStartButton);
                                                userOpinion.setRightTag(touchEndButton);
                                                int endXPoint = 0;
                                                int endYpoint = 0;
                                                // The end anchor uses the edge facing the other
                                                // column: the right edge for a left-side end, the
                                                // left edge for a right-side end.
                                                if (!isLeftToRight) {
                                                    int tableRowbottom = tableLayout.getChildAt(rowIndex).getBottom();
                                                    endXPoint = linearlayout.getRight();
                                                    endYpoint = tableRowbottom - linearlayout.getBottom() / 2;
                                                } else {
                                                    int tableRowbottom = tableLayout.getChildAt(rowIndex).getBottom();
                                                    endXPoint = linearlayout.getLeft();
                                                    endYpoint = tableRowbottom - linearlayout.getBottom() / 2;

                                                }
                                                if (tag < 6) {
                                                    userOpinion.setLeftOption(touchStartSelectedValue);
                                                    userOpinion.setRightOption(touchEndSelectedValue);
                                                    userOpinion.setLeftId(leftId);
                                                    userOpinion.setRightId(rightId);
                                                } else {
                                                    userOpinion.setLeftOption(touchEndSelectedValue);
                                                    userOpinion.setRightOption(touchStartSelectedValue);
                                                    userOpinion.setLeftId(rightId);
                                                    userOpinion.setRightId(leftId);
                                                }


                                                userOpinion.setStartXPoint(startXPoint);
                                                // Both ends are lifted by
                                                // arrayPos[NUMBER_OF_OPINIONS - 1]: with four items
                                                // a start y of 240 is stored as 210.
                                                userOpinion.setStartYPoint(startYPoint - arrayPos[NUMBER_OF_OPINIONS - 1]);
                                                userOpinion.setEndXPoint(endXPoint);
                                                userOpinion.setEndYPoint(endYpoint - arrayPos[NUMBER_OF_OPINIONS - 1]);
                                                // Any stored pair sharing a button with this one is
                                                // removed first, so re-linking left 1 replaces its
                                                // old line.
                                                checkAndClearUserOpinion(userOpinion);
                                                listUser.add(userOpinion);
                                                // Redraws every stored line from scratch.
                                                updateAlltheLinesValue(listUser);
                                                // Cleared once the pair is stored.
                                                touchEndButton = null;
                                                touchStartButton = null;
                                            } else {
                                                UserOpinion userOpinion = new UserOpinion();
                                                int tag = (Integer) touchStartButton.getTag();
                                                String leftId = ((ImageGameView) touchStartButton.getTag(touchStartButton.getId())).getId();
                                                String rightId = ((ImageGameView) touchEndButton.getTag(touchEndButton.getId())).getId();
                                                userOpinion.setLeftTag(touchStartButton);
                                                userOpinion.setRightTag(touchEndButton);
                                                int endXPoint = 0;
                                                int endYpoint = 0;
                                                if (!isLeftToRight) {
                                                    int tableRowbottom = tableLayout.getChildAt(rowIndex).getBottom();
                                                    endXPoint = linearlayout.getRight();
                                                    endYpoint = tableRowbottom - linearlayout.getBottom() / 2;
                                                } else {
                                                    int tableRowbottom = tableLayout.getChildAt(rowIndex).getBottom();
                                                    endXPoint = linearlayout.getLeft();
                                                    endYpoint = tableRowbottom - linearlayout.getBottom() / 2;

                                                }
                                                if (tag < 6) {
                                                    userOpinion.setLeftOption(touchStartSelectedValue);
                                                    userOpinion.setRightOption(touchEndSelectedValue);
                                                    userOpinion.setLeftId(leftId);
                                                    userOpinion.setRightId(rightId);
                                                } else {
                                                    userOpinion.setLeftOption(touchEndSelectedValue);
                                                    userOpinion.setRightOption(touchStartSelectedValue);
                                                    userOpinion.setLeftId(rightId);
                                                    userOpinion.setRightId(leftId);
                                                }

                                                userOpinion.setStartXPoint(startXPoint);
                                                userOpinion.setStartYPoint(startYPoint - arrayPos[NUMBER_OF_OPINIONS - 1]);
                                                userOpinion.setEndXPoint(endXPoint);
                                                userOpinion.setEndYPoint(endYpoint - arrayPos[NUMBER_OF_OPINIONS - 1]);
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


                                        // Side flags are cleared after each processed release so
                                        // the next drag starts fresh.
                                        isLeftTouch = false;
                                        isRightTouch = false;
                                        // A full board ends the game: further touches are ignored
                                        // and submit becomes clickable.
                                        if (listUser.size() == NUMBER_OF_OPINIONS) {
                                            isGameOver = true;
                                            Log.i("", "listUserOpinion" + String.valueOf(listUser));

                                            mSubmit.setClickable(true);
                                            Toast.makeText(getApplicationContext(), "Selection complete", Toast.LENGTH_SHORT).show();

                                        }

                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // points.clear() empties the list just archived as well, since strokes holds the
                // same object; a new list then takes over.
                strokes.add(points);
                points.clear();
                points = new ArrayList();
            }
            return true;
        }

        /**
         * Rebuilds the overlay: removes all line views, sorts listUser in place by UserOpinion's
         * own ordering, and adds a DrawView per pair in the line colour. The in-place sort also
         * sets the order that the playmatch submit reads.
         */
        private void updateAlltheLinesValue(List<UserOpinion> listUser) {
            mFlForDraw.removeAllViews();
            Collections.sort(listUser);
            for (UserOpinion userOpinion : listUser) {
                DrawView view = new DrawView(getApplicationContext(), userOpinion.getStartXPoint(), userOpinion.getStartYPoint(), userOpinion.getEndXPoint(), userOpinion.getEndYPoint(), getResources().getColor(R.color.mtf_line_color));
                mFlForDraw.addView(view);
            }
        }


        /**
         * Removes every stored pair that shares either button with the new one, on either side, so
         * a button belongs to at most one line; e.g. left1→right2 is dropped when left1→right3 or
         * left3→right2 arrives.
         */
        void checkAndClearUserOpinion(UserOpinion userOpinion) {
            List<UserOpinion> userOpinionsToRemove = new ArrayList<>();
            for (int i = 0; i < listUser.size(); i++) {
                UserOpinion userOpinion1 = listUser.get(i);
                if (userOpinion1.getLeftTag().equals(userOpinion.getLeftTag()) || userOpinion1.getRightTag().equals(userOpinion.getRightTag()) ||
                        userOpinion1.getRightTag().equals(userOpinion.getLeftTag()) || userOpinion1.getLeftTag().equals(userOpinion.getRightTag())) {
                    userOpinionsToRemove.add(userOpinion1);
                }
            }
            // Removal happens after the scan so the index loop above is not disturbed.
            for (int j = 0; j < userOpinionsToRemove.size(); j++) {
                UserOpinion userOpinion1 = userOpinionsToRemove.get(j);
                listUser.remove(userOpinion1);
            }
        }


        int getColor() {
            return color;
        }

        /**
         * Draws the trail as straight segments between consecutive points, only while color is 0
         * and flag is set; fewer than two points draw nothing.
         */
        private void drawStroke(ArrayList points, Canvas canvas, int color) {

            if (points.size() > 0 && color == 0) {
                if (flag) {
                    Point lastPoint = (Point) points.get(0);
                    for (int i = 1; i < points.size(); i++) {
                        Point point = (Point) points.get(i);

                        canvas.drawLine(lastPoint.x, lastPoint.y, point.x, point.y, paint);

                        lastPoint = point;
                    }
                }
            }
        }

        /**
         * Stroke-only, anti-aliased paint with round caps in the given colour and width.
         */
        private Paint createPaint(int color, float size) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);

            paint.setAntiAlias(true);
            paint.setColor(color);
            paint.setStrokeWidth(size);
            paint.setStrokeCap(Paint.Cap.ROUND);
            return paint;
        }

    }


    /**
     * One left item for the playrate view: label holds text or a media URL depending on type, id
     * is the value offered in every spinner, and index is the item's original slot.
     */
    static class OptionItem {

        private int index;
        private String label;
        private String type;
        private String id;
        private String answer;


        OptionItem(int i, String l, String type, String id, String answer) {
            setIndex(i);
            setLabel(l);
            setType(type);
            setId(id);
            setAnswer(answer);
        }

        int getIndex() {
            return index;
        }

        void setIndex(int i) {
            index = i;
        }

        String getLabel() {
            return label;
        }

        void setLabel(String l) {
            label = l;
        }


        @Override
        public String toString() {
            // Debug form such as "2 => label".
            return getIndex() + " => " + getLabel();
        }

        String getType() {
            return type;
        }

        void setType(String type) {
            this.type = type;
        }

        String getId() {
            return id;
        }

        void setId(String id) {
            this.id = id;
        }

        String getAnswer() {
            return answer;
        }

        void setAnswer(String answer) {
            this.answer = answer;
        }
    }

    private void setTextViewItem(TextView tv, Spinner sp, OptionItem optionItem) {


        if ("I".equalsIgnoreCase(optionItem.getType())) {
            DataUtil.setImageOnTextForCourseLearnInteractions(ActivityPlayNew.this, tv, optionItem.getLabel());
        } else if ("V".equalsIgnoreCase(optionItem.getType())) {
            tv.setBackgroundResource(R.drawable.video_thumb);
            final String downloadUrlVideo = optionItem.getLabel();
            final String folderName = BaseActivity.localNotificationsMediaDirPath;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataUtil.showVideoDialog(ActivityPlayNew.this, downloadUrlVideo);
                }
            });
        } else if ("A".equalsIgnoreCase(optionItem.getType())) {
            tv.setBackgroundResource(R.drawable.video_thumb);
            final String downloadUrlAudio = optionItem.getLabel();
            final String folderName = BaseActivity.localNotificationsMediaDirPath;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startAudioPlayer(downloadUrlAudio, folderName);
                }
            });
        } else {
            tv.setText(optionItem.getLabel());
        }


        tv.setTag(optionItem.getIndex());
        tv.setTag(tv.getId(), optionItem);

        tv.setVisibility(View.VISIBLE);
        sp.setVisibility(View.VISIBLE);

    }


    /**
     * Hides all five matching rows, then shows the first ones according to the size of the left
     * list; 0 or more than 5 falls to the default and shows all five.
     */
    private void setupDynamicRows(SurveyPlaySWSModel surveyModule) {

        tableRow1.setVisibility(View.GONE);
        tableRow2.setVisibility(View.GONE);
        tableRow3.setVisibility(View.GONE);
        tableRow4.setVisibility(View.GONE);
        tableRow5.setVisibility(View.GONE);

        // The raw left list size, blank entries included.
        int count = surveyModule.getOpenleft().size();

        switch (count) {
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
     * Posts the user's id as JSON to the play-question URL; SendToServerTask hands the reply to
     * setQuestions. Exceptions here are only printed, leaving the screen without a question.
     */
    private void getQuestions() {
        try {
            String mStrId = MyApplication.getUserId_2();
            String mStrUrl = ApiUrls.getPlayQuestionUrl();
            String json = JsonRequestBuilder.buildIdJson(mStrId);
            new SendToServerTask(this).execute(mStrUrl, json);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a loading dialog, posts in the background, and on the main thread passes the raw reply
     * to setQuestions before dismissing the dialog.
     */
    class SendToServerTask extends AsyncTask<String, String, String> {

        private final Context mContext;

        SendToServerTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Assigns the shared dialog field so onPostExecute dismisses this dialog.
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");

        }

        @Override
        protected String doInBackground(String... strings) {
            String mStrUrl = strings[0];
            String json = strings[1];
            return UrlRequester.post(mContext, mStrUrl, json, false);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // setQuestions catches its own exceptions, so the dismissal below is reached after a
            // bad reply too.
            setQuestions(response);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }
    }


    /**
     * Fetches one image into localImageDirPath in the background; the context argument is not kept
     * and nothing runs after the download.
     */
    class DownloadImage extends AsyncTask<String, String, String> {

        private DownloadImage(Context context) {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            DataUtil.downloadFile(strings[0], BaseActivity.localImageDirPath);
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

        }
    }


  /**
   * Posts the GIVEUP result, then resets "flag" to 1 and dismisses the dialog whatever the reply;
   * the screen stays open so the revealed answer can be read.
   */
  class SendToServerTaskGiveUpModule extends AsyncTask<String, String, String> {

        final Context mContext;
        SendToServerTaskGiveUpModule(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");

        }

        @Override
        protected String doInBackground(String... strings) {
            String mStrUrl = strings[0];
            String json = strings[1];
            return UrlRequester.post(mContext, mStrUrl, json);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            CommonDataUtil.share_prafernce_save_int(ActivityPlayNew.this, "flag", 1);

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }

        }
    }


    /**
     * Posts an INCOMPLETE or COMPLETED result, then resets "flag" to 1, dismisses the dialog,
     * finishes the screen and opens the learn screen through DataUtil, whatever the reply.
     */
    class SendToServerTasksubmitModule extends AsyncTask<String, String, String> {
        final Context mContext;
        SendToServerTasksubmitModule(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... strings) {
            String mStrUrl = strings[0];
            String json = strings[1];
            return UrlRequester.post(mContext, mStrUrl, json);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            CommonDataUtil.share_prafernce_save_int(ActivityPlayNew.this, "flag", 1);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            ActivityPlayNew.this.finish();
            DataUtil.redirectToLearnAfterPlay(ActivityPlayNew.this);
            // Slide animation for leaving this screen.
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }


    /**
     * Computes minutes spent, posts a GIVEUP result when online, installs Return to Home's
     * listener and stores DateOne at once, so the same-day block applies even if the user leaves
     * another way.
     */
    private void giveUp() {

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        String nowText = dateFormat.format(new Date());
        try {
            date2 = dateFormat.parse(nowText);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Whole minutes since onCreate: 10:05 to 10:12 gives 7.
        long difference = date2.getTime() - date1.getTime();
        min = (int) (difference / (1000 * 60));

        if (new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
            updateModuleGiveUp();
        } else {
            AlertUtility.showDialog(ActivityPlayNew.this, "You are not connected to Internet, Try Again", null, R.drawable.ic_info, new DismissListener() {
                @Override
                public void onDismiss() {
                }
            });

        }

        // Return to Home marks the day done, adds one to MindCount and rewrites DateOne before
        // finishing.
        mReturnToHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences someData = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = someData.edit();
                editor.putString("isDoneforTheDay", "yes");
                editor.apply();

                // MindCount lives in its own preferences file of the same name, starting from 0.
                SharedPreferences pref = getSharedPreferences("MindCount", Context.MODE_PRIVATE);
                int countsavemain = pref.getInt("MindCount", 0);
                SharedPreferences.Editor editor1 = pref.edit();
                int newMindCount = countsavemain + 1;
                editor1.putInt("MindCount", newMindCount);
                editor1.apply();

                SharedPreferences someData1 = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor12 = someData1.edit();
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy h:mm aa");
                String currentDateandTime = sdf.format(new Date());
                editor12.putString("DateOne", currentDateandTime);
                editor12.apply();

                ActivityPlayNew.this.finish();
            }
        });

        // Written immediately as well, in the same format init reads back.
        SharedPreferences someData = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = someData.edit();
        df = new SimpleDateFormat("dd/MM/yy h:mm aa");
        dateobj = new Date();
        String dateOne = df.format(dateobj);
        editor.putString("DateOne", dateOne);
        editor.apply();

    }


    /**
     * Checks that an answer exists, then follows one of two paths. A wrong answer while the board
     * is not finished raises flagCount, stores it, and with flagCount above 1 ends the day and
     * posts INCOMPLETE; a correct answer, or a finished matching board, counts MindCount up,
     * stores DateOne and posts COMPLETED. Both posts run from dialog dismissals, after min has
     * been computed.
     */
    private void submit() {

        // On the first chance the counter text drops to 0 before the answer is checked.
        if (flagCount.equals(1))
        {
            String giveuptrial = CommonDataUtil.share_prafernce_get(ActivityPlayNew.this, "trialCount", " 3");
            textViewChancesLeft.setText(getResources().getString(R.string.play_screen_chances_left) + "0");
        }

        // Null or empty answers stop here with a prompt; nothing is stored or sent.
        if (mSelectedAnswer == null || mSelectedAnswer.equals("")){
            AlertUtility.showDialog(ActivityPlayNew.this, "Please enter answer!", null, R.drawable.ic_info, new DismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            return;
        }
        // Starting from flagCount 1, the first wrong answer makes it 2, so the done-for-the-day
        // dialog below is taken; the try-again branch is reached only when the stored value is
        // below 1.
        if( !isCorrectAnswer && !isGameOver) {
            if (flagCount.equals(1)){
                textViewChancesLeft.setText(getResources().getString(R.string.play_screen_chances_left) + " 0");
                flagCount++;
            }

            CommonDataUtil.share_prafernce_save_int(ActivityPlayNew.this, "flag", flagCount);


            if (flagCount > 1) {
                AlertUtility.showDialog(ActivityPlayNew.this,getString(R.string.message_wrong_answer_you_are_done_for_the_day), getString(R.string.message_see_you_tomorrow), R.drawable.ic_negative, new DismissListener() {
                    @Override
                    public void onDismiss() {
                        // On dismissal the chance counter returns to 1, the day is marked done,
                        // DateOne and min are refreshed, and the INCOMPLETE post finishes the
                        // screen.
                        CommonDataUtil.share_prafernce_save_int(ActivityPlayNew.this,"flag", 1);

                        SharedPreferences someData = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = someData.edit();
                        editor.putString("isDoneforTheDay", "yes");
                        editor.apply();


                        SharedPreferences someData1 = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor12 = someData1.edit();
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy h:mm aa");
                        String currentDateandTime = sdf.format(new Date());
                        editor12.putString("DateOne", currentDateandTime);
                        editor12.apply();

                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                        String nowText = dateFormat.format(new Date());
                        try {
                            date2 = dateFormat.parse(nowText);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        long difference = date2.getTime() - date1.getTime();
                        min = (int) (difference / (1000 * 60));

                        updateModuleIncomplete();
                    }
                });
                return;
            } else {
                // The screen stays open for another attempt.
                AlertUtility.showDialogWithButtonText(ActivityPlayNew.this, "Wrong answer! Try again!", "CONTINUE", R.drawable.ic_negative, new DismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
            }
        }
        else
        {
            // Success path: min is fixed before the dialog, while the preference updates and the
            // COMPLETED post wait for its dismissal.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            String nowText = dateFormat.format(new Date());
            try {
                date2 = dateFormat.parse(nowText);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long difference = date2.getTime() - date1.getTime();
            min = (int) (difference / (1000 * 60));

            AlertUtility.showDialog(ActivityPlayNew.this, getString(R.string.message_correct_answer), null, R.drawable.ic_success, new DismissListener() {
                @Override
                public void onDismiss() {

                    SharedPreferences pref1 = getSharedPreferences("MindCount", Context.MODE_PRIVATE);
                    int countsavemain = pref1.getInt("MindCount", 0);
                    SharedPreferences.Editor editor = pref1.edit();
                    int newMindCount = countsavemain + 1;
                    editor.putInt("MindCount", newMindCount);
                    editor.apply();
                    SharedPreferences someData = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor1 = someData.edit();
                    df = new SimpleDateFormat("dd/MM/yy h:mm aa");
                    dateobj = new Date();
                    dateonesubmit = df.format(dateobj);
                    editor1.putString("DateOne", dateonesubmit);
                    editor1.apply();


                    updateModuleSubmit();
                }
            });
        }
    }


    /**
     * Sends the user's answer with status INCOMPLETE; min must already be set, as a null min
     * throws here and the post is skipped.
     */
    private void updateModuleIncomplete() {
        try {
            String mStrId = MyApplication.getUserId_2();
            String mStrUrl = ApiUrls.getUpdatePlayScoreUrl();
            String json = JsonRequestBuilder.buildTrialResultJson(mStrId, mQuestionType,
                    mQuestionID, mSelectedAnswer, null, flagCount.toString(),
                    min.toString(), "INCOMPLETE",
                    isCorrectAnswer);
            new SendToServerTasksubmitModule(this).execute(mStrUrl, json);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request as the incomplete one but with status COMPLETED; the submit task then closes
     * the screen.
     */
    private void updateModuleSubmit() {
        try {
            String mStrId = MyApplication.getUserId_2();
            String mStrUrl = ApiUrls.getUpdatePlayScoreUrl();
            String json = JsonRequestBuilder.buildTrialResultJson(mStrId, mQuestionType,
                    mQuestionID, mSelectedAnswer, null, flagCount.toString(),
                    min.toString(), "COMPLETED",
                    isCorrectAnswer);

            new SendToServerTasksubmitModule(this).execute(mStrUrl, json);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a GIVEUP result through the give-up task, which leaves the screen open; the answer
     * field carries mCorrectAnswer rather than the user's selection.
     */
    private void updateModuleGiveUp() {

        try {
            String mStrId = MyApplication.getUserId_2();
            String mStrUrl = ApiUrls.getUpdatePlayScoreUrl();
            String json = JsonRequestBuilder.buildTrialResultJson(mStrId, mQuestionType,
                    mQuestionID, mCorrectAnswer, null, flagCount.toString(),
                    min.toString(), "GIVEUP",
                    isCorrectAnswer);

            new SendToServerTaskGiveUpModule(this).execute(mStrUrl, json);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
