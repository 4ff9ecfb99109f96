/*
 * Runs one daily quiz question. It fetches the question, draws it in one of six answer styles
 * picked by OTYPE (sws radios, swtl two buttons, playrate spinners, playmatch line drawing,
 * playidentify tile grid, playdefault free text), scores the answer on the device and posts the
 * result. Control runs onCreate, then init, which refuses a second play on the same day, then
 * getQuestions, SendToServerTask and setQuestions, which builds the view and wires the buttons.
 * Each style leaves its answer in mSelectedAnswer, isCorrectAnswer and jsonArrayAns for submit().
 * submit() stores the day, measures the minutes since date1 and starts
 * SendToServerTasksubmitModule, which locks the inputs and shows the outcome.
 */
package com.pelvabex.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.util.Log;
import android.view.MenuItem;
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
import com.pelvabex.model.SurveyPlaySWSModel;
import com.pelvabex.model.UserOpinion;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.CommonDataUtil;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.UrlRequester;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The toolbar helpers and startAudioPlayer called below are inherited. The layout id comes from
 * getLayoutResource. All answer state lives in plain fields shared by the click listeners, the
 * inner tasks and DrawPanel.
 */
public class ActivityPlayB extends BaseAppCompatActivity {
    private LinearLayout mLlButtons;
    private TextView mSubmit,mExplanation,mOk;
    private RadioButton mRbOption1, mRbOption2, mRbOption3, mRbOption4, mRbOption5;
    private ImageViewDownloadable mIvImage;
    /**
     * mStrExplanation is filled in setQuestions from DESCRIPTION for playdefault questions and
     * from EXPLANATION for every other type. The Explanation button shows it for every type except
     * playidentify, which opens its own dialog instead.
     */
    private String mStrCorrectAnswer,mCorrectAnswer,mStrExplanation,mAnswerImageUrl;
    private Context mContext;
    private TextView mTvEnterYourAnswer;
    private EditText mEditTextAnswer;
    private SurveyPlaySWSModel questions;
    private TextView mTvOption1, mTvOption2, mTvption3, mTvOption4, mTvOption5,mTvQuestion,mTvQuestionMtf, mTvYes, mTvNo,mTvReset, mTvSpace;
    private LinearLayout mLlPlayAnswer;
    private RelativeLayout mRlMtf,mRlInstruct,mRlInstructMtf;
    private ScrollView mScMain;
    /**
     * The question id and TYPE of the loaded question. Both go unchanged into the score payload
     * built by updateModuleSubmit and updateModuleIncomplete.
     */
    private String mQuestionID,mQuestionType;
    private ProgressDialog mProgressDialog;
    /**
     * mSelectedAnswer is the answer text sent to the server, and its format depends on the
     * question type. sws and swtl store the chosen option text. playrate stores comma-joined
     * spinner ids such as "2,1,3". playmatch and playidentify store JSON array text, and
     * playdefault stores the typed text. submit() refuses to continue while it is null or empty.
     */
    private String mSelectedAnswer ,dateonesubmit;
    private ProgressBar loadingQuestionProgress;
    private Typeface type;
    private ImageView mIvToolBarLeaderBoard,mBtnPlayAudio, mIvPlayAudio,mIvPlayVid;
    private ImageViewDownloadable mIvVidThumb;
    private RelativeLayout mRlAudioWrap;
    private FrameLayout mFlVidThum;
    /**
     * This preferences file holds "DateOne", the last submit time, which init compares with today.
     * It also holds the "isDoneforTheDay" marker written by onCreate and submit.
     */
    private static final String MyPREFERENCES = "MyPrefs" ;
    private Date dateobj;
    private SimpleDateFormat df;

    //below is for match the following
    private LinearLayout
            linearleft1, linearleft2, linearleft3, linearleft4, linearleft5,
            linearright1, linearright2, linearright3, linearright4, linearright5;

    /**
     * Left-column and right-column match items built by setUpAllTheOpinions. Both lists only grow.
     * Index k of each list is shown on table row k+1.
     */
    private final ArrayList<ImageGameView> userOpinionQuestions = new ArrayList<>();
    private final ArrayList<ImageGameView> userOpinionAnswers = new ArrayList<>();
    /**
     * isGameOver turns true once listUser holds NUMBER_OF_OPINIONS pairs. While true, DrawPanel
     * ignores touches and the playmatch Submit branch runs. The Reset button clears it.
     */
    private boolean isGameOver = false;
    /**
     * Side flags for the current drag. ACTION_DOWN sets the flag for the side where the drag
     * starts, and ACTION_UP sets the flag for the side where it ends. A pair is accepted only when
     * both flags are true, meaning the drag crossed from one column to the other.
     */
    private boolean isLeftTouch = false;
    /**
     * isLeftToRight picks the cell edge a line attaches to. A left-column start anchors at the
     * cell's right edge, and a right-column start anchors at its left edge. ACTION_UP flips the
     * meaning for the end cell.
     */
    private boolean isLeftToRight = true;
    private FrameLayout mFlForDraw;
    private boolean isRightTouch = false;
    /**
     * The buttons under the start and end of the current drag. Their tags identify the side and
     * the ImageGameView item. Both are set to null after a pair is recorded.
     */
    private Button touchStartButton;
    private Button touchEndButton;
    /**
     * Anchor of the line's start point, computed on ACTION_DOWN from the start cell and row. It is
     * copied into the UserOpinion when the drag ends on a valid cell.
     */
    private int startXPoint = 0;
    private int startYPoint = 0;
    private TableLayout tableLayout;
    /**
     * flag decides whether drawStroke paints the freehand stroke. ACTION_DOWN sets it only when
     * the start button is visible, and a recorded pair clears it.
     */
    private boolean flag = false;
    /**
     * listUser holds the pairs recorded so far, at most NUMBER_OF_OPINIONS of them.
     * updateAlltheLinesValue sorts it in place, so the playmatch submit numbers the pairs in that
     * sorted order.
     */
    private final List<UserOpinion> listUser = new ArrayList<>();
    private TableRow tableRow1, tableRow2, tableRow3, tableRow4, tableRow5;
    private Button imgleft1, imgleft2, imgleft3, imgleft4, imgleft5, imgright1,
            imgright2, imgright3, imgright4, imgright5;
    /**
     * NUMBER_OF_OPINIONS counts the non-empty left items and stays 0 until setUpAllTheOpinions
     * runs. It indexes arrayPos as NUMBER_OF_OPINIONS - 1, so it must be between 1 and 5 by the
     * time a pair is recorded.
     */
    private int NUMBER_OF_OPINIONS = 0;
    /**
     * intgamecount goes up on each pair whose two sides carry equal descriptions. It wraps back to
     * 0 when it reaches 5.
     */
    private int intgamecount = 0;
    private final int[] arrayPos = new int[]{ 60, 50, 40, 30, 20};

    //end below is for match the following

    //Spinner
    private Spinner mSp1, mSp2,mSp3,mSp4,mSp5;
    private RelativeLayout mLlSp1, mLlSp2,mLlSp3,mLlSp4,mLlSp5;
    private ImageView mIvSpImage1, mIvSpImage2,mIvSpImage3,mIvSpImage4,mIvSpImage5;
    private TextView mTvSpText1, mTvSpText2,mTvSpText3,mTvSpText4,mTvSpText5;
    //Spinner

    //Thought Identify
    private ListView listView;
    private ImageView mIvGridPlaceHolder;
    /**
     * folderName is the directory the grid image is downloaded into when the first path is
     * missing. setThoughtIdentifyView sets it, and downloadImage reloads from it.
     */
    private String folderName = null;
    /**
     * isGridReadonly is set once the answer has been posted, so later taps on grid tiles do
     * nothing.
     */
    private boolean isGridReadonly = false;
    /**
     * selectedImagePart and selectedImagePartValue are kept in step: each tap adds or removes a
     * tile bitmap and its "row,col" label together. The labels are what the playidentify submit
     * compares against the correct answers.
     */
    private final List<Bitmap> selectedImagePart = new ArrayList<>();
    private final List<String> selectedImagePartValue = new ArrayList<>();
    /**
     * correctanswer is the raw CORRECTANSWER array, kept for setSubmitThoughtIdentify and the
     * answer popup. Each element must carry an "answer" string in "row,col" form.
     */
    private JSONArray correctanswer;
    private LinearLayout ll_grid, ll_count;
    private GridView grid;
    /**
     * selectedCount is the number of correct tiles as a string. It is both the total shown on
     * screen and the maximum number of tiles the grid lets the user select.
     */
    private String selectedCount;
    private TextView count_image_select, total_image_select, tv_select;
    //Thought Identify
    private Integer flagCount = 1;
    Bitmap bitmap;
    /**
     * min holds whole minutes from opening the screen to submitting. It must be set before either
     * update method calls min.toString(), which both submit paths do.
     */
    private Integer min;
    private JSONArray jsonArrayAns;
    /**
     * date1 is the start time, set in onCreate, and date2 is the end time, set in submit(). Both
     * are truncated to the minute.
     */
    private Date date1 = null;
    private Date date2 = null;
    /**
     * isCorrectAnswer is false until the active answer style scores a correct answer. Radios and
     * swtl buttons set it on click. playrate, playmatch, playidentify and playdefault set it in
     * the Submit handler.
     */
    private Boolean isCorrectAnswer = false;
    /**
     * correctCount is the number of correct tiles the user selected, shown as the score. rows and
     * cols are the grid size, parsed in loadImage and used by splitImage and
     * setSubmitThoughtIdentify.
     */
    private int correctCount=0, rows,cols;
    /**
     * chunkedImages holds the tiles of the grid image in row-major order, and chunkedImagesValue
     * holds their 1-based "row,col" labels. Index i of one list matches index i of the other and
     * the grid position.
     */
    private ArrayList<Bitmap> chunkedImages;
    private ArrayList<String> chunkedImagesValue;

    /**
     * onCreate forces the soft keyboard hidden, resets the day marker, records the start time and
     * hands off to init for the daily check and question load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Keep the soft keyboard hidden
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mContext = this;
        // "isDoneforTheDay" is written back to "no" on every opening. Only the wrong-answer path
        // in submit() sets it to "yes".
        SharedPreferences.Editor editor= getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putString("isDoneforTheDay", "no");
        editor.apply();

// Time Start
        String dateStart ;
        // Formatting to "dd/MM/yyyy HH:mm" and parsing the text back drops seconds. Elapsed time
        // is therefore a difference of clock minutes: opening at 10:05:59 and submitting at
        // 10:06:01 counts as 1 minute.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        //get current date time with Date()
        Date date = new Date();
        dateStart = simpleDateFormat.format(date);
        try {
            date1 = simpleDateFormat.parse(dateStart);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        init();
    }

    /**
     * init sets up the toolbar and leaderboard shortcut, then gates the play. If the date stored
     * in "DateOne" is today, it shows the done-for-the-day dialog and finishes on dismiss.
     * Otherwise it looks up the shared views and loads the question when a connection exists.
     */
    private void init() {
        setBackNavigationWithTitle("", getResources().getColor(R.color.text_color_black));
        setToolbarTitle(getResources().getString(R.string.play_screen_title));

        mIvToolBarLeaderBoard = (ImageView) findViewById(R.id.toolbarLeaderBoard);
        mIvToolBarLeaderBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivityPlayB.this, ActivityLeaderBoard.class);
                startActivity(i);
            }
        });

        // The default "00/00/00 00:00 AM" is used when nothing was stored yet. Its date part
        // "00/00/00" cannot equal a formatted real date, so a first-time user always gets a
        // question.
        SharedPreferences shared = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        String dateOne = (shared.getString("DateOne", "00/00/00 00:00 AM"));
        String s2 = "";
        // The length guard keeps substring from throwing on short stored values. For a longer
        // value only the "dd/MM/yy" part is kept, e.g. "05/03/24 4:10 PM" becomes "05/03/24".
        if(dateOne.length() > 8) {
            s2 = dateOne.substring(0,8);
        }
        else
            s2 = dateOne;

        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy");
        String newDate = df.format(new Date());

        // This relies on submit() storing DateOne as "dd/MM/yy h:mm aa", whose first eight
        // characters match this "dd/MM/yy" format exactly.
        if(!s2.equals(newDate)) {

            // The attempt counter survives between sessions. submit() raises it after a wrong
            // answer, and the submit task resets it to 1.
            flagCount =  CommonDataUtil.share_prafernce_get_int(this,"flag",1);
            // The typeface is loaded from assets once and applied to the option texts here and to
            // the question texts in setQuestions.
            type = Typeface.createFromAsset(getAssets(),"helvetica-neue-medium.ttf"); //set font
            loadingQuestionProgress = (ProgressBar) findViewById(R.id.loading_question);

            mTvSpace = (TextView) findViewById(R.id.tv_space);
            mTvQuestion = (TextView) findViewById(R.id.txt_SurveyQuestion);
            mTvQuestionMtf = (TextView) findViewById(R.id.txt_SurveyQuestion_mtf);
            mIvImage = (ImageViewDownloadable) findViewById(R.id.imageShow);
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

            mTvYes = (TextView) findViewById(R.id.tv_yes);
            mTvNo = (TextView) findViewById(R.id.tv_no);
            mRlMtf = (RelativeLayout) findViewById(R.id.rl_mtf);
            mScMain = (ScrollView) findViewById(R.id.sc_main);

            mRlInstruct = (RelativeLayout) findViewById(R.id.rl_instruct);
            mRlInstructMtf = (RelativeLayout) findViewById(R.id.rl_instruct_mtf);
            mTvReset = (TextView) findViewById(R.id.tv_reset);

            mLlButtons = (LinearLayout)findViewById(R.id.linearLayoutButtons);
            mSubmit = (TextView) findViewById(R.id.button_mind_game_submit);
            mExplanation = (TextView)findViewById(R.id.button_explanation);
            mOk = (TextView) findViewById(R.id.button_ok);

            ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
            // Without a connection the dialog's dismiss does nothing, so the screen stays open
            // with no question loaded and no submit listener attached.
            if (cd.isConnectingToInternet()) {
                getQuestions();
            } else {
                AlertUtility.showDialog(this, "Try Again", "You are not connected to Internet", R.drawable.ic_info, new DismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
            }
        }else {
            AlertUtility.showDialog(this, getResources().getString(R.string.message_you_are_done_for_the_day), getResources().getString(R.string.message_see_you_tomorrow), R.drawable.ic_negative, new DismissListener() {
                @Override
                public void onDismiss() {
                    finish();
                }
            });
        }
    }
    /**
     * getQuestions builds the request body from the user id and posts it to the play-question URL
     * on a background task. Any exception while building the request is only printed, so no
     * question appears.
     */
    private void getQuestions() {
        try {
            String userId = MyApplication.getUserId_2();
            String url = ApiUrls.getPlayQuestionUrl();
            String getQuesJson = JsonRequestBuilder.buildIdJson(userId
            );
            new ActivityPlayB.SendToServerTask(ActivityPlayB.this).execute(url, getQuesJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * SendToServerTask is a non-static inner task that writes the outer mProgressDialog field and
     * calls setQuestions with the raw response on the main thread. Its own mContext hides the
     * activity's field of the same name.
     */
    class SendToServerTask extends AsyncTask<String, String, String> {
        private final Context mContext;

        SendToServerTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog goes into the shared outer field, which the submit task also uses. It is
            // dismissed in onPostExecute.
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            String json = params[1];
            // The POST runs off the main thread, and the raw response text becomes the argument of
            // onPostExecute.
            return UrlRequester.post(mContext, url, json, false);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (mProgressDialog != null) mProgressDialog.dismiss();
            // setQuestions parses the response and builds the screen. A null or malformed response
            // ends in its catch block with the "Unable to load" dialog.
            setQuestions(response);
        }
    }
    /**
     * setQuestions requires a JSON envelope whose "RESULT" is "SUCCESS" and whose "data" maps onto
     * SurveyPlaySWSModel through Jackson. It then dispatches on OTYPE to one view builder and
     * wires Submit, Explanation and OK. Last it shows the image, video or audio attached to the
     * question. Any exception, for example a missing OTYPE, lands in the catch block, which shows
     * a dialog and finishes.
     */
    private void setQuestions(String JSON) {
        ObjectMapper mapper = new ObjectMapper();
        try {
            JSONObject object = new JSONObject(JSON);
            if (object.getString("RESULT").equals("SUCCESS")) {
                // "data" is mapped through Jackson and then parsed again with org.json, because
                // CORRECTANSWER can arrive either as an array or as a scalar and is filled in by
                // hand below.
                questions = mapper.readValue(object.getString("data"), SurveyPlaySWSModel.class);

                JSONObject obj = new JSONObject(object.getString("data"));
                if (obj.has("CORRECTANSWER")) {
                    // Any "[" in the text selects the array form. "[{...},{...}]" becomes a list
                    // of CorrectAnswer objects, while a value such as "2" is stored with
                    // setCORRECTANSWER.
                    if (obj.getString("CORRECTANSWER").contains("[")) {
                        List<CorrectAnswer> correntAnsList = new ArrayList<>();
                        // The parsed array is also kept in the correctanswer field, because
                        // setSubmitThoughtIdentify and the answer popup read its raw objects.
                        correctanswer = new JSONArray(obj.getString("CORRECTANSWER"));
                        for (int i = 0; i < correctanswer.length(); i++) {
                            CorrectAnswer correctAns = mapper.readValue(correctanswer.get(i).toString(), CorrectAnswer.class);
                            correntAnsList.add(correctAns);
                        }
                        questions.setCORRECTANSWERList(correntAnsList);
                    } else {
                        questions.setCORRECTANSWER(obj.getString("CORRECTANSWER"));
                    }
                }
                mStrCorrectAnswer = questions.getCORRECTANSWER();
                // The OTYPE comparisons here and below ignore case, so "SWS" and "sws" select the
                // same style.
                if( questions.getOTYPE().equalsIgnoreCase("playdefault")){
                    mStrExplanation =  questions.getDESCRIPTION();
                }else {
                    mStrExplanation =  questions.getEXPLANATION();
                }
                String strQuestion =  questions.getQUESTION();
                String strQuesUrl =  questions.getDOWNLOADURL();
                mQuestionID =  questions.getQUESTIONID().toString();
                mQuestionType =  questions.getTYPE();

                // The button bar and Submit are shown before the style builders run, because
                // setSwtlView hides Submit again in favour of its two answer buttons.
                mLlButtons.setVisibility(View.VISIBLE);
                mSubmit.setVisibility(View.VISIBLE);

                // An OTYPE outside these six builds no answer view. Submit then stays visible, but
                // its handler has no branch for that type and does nothing.
                if ( questions.getOTYPE().equalsIgnoreCase("sws")) {
                    setRadioViews( questions);
                } else if ( questions.getOTYPE().equalsIgnoreCase("swtl")) {
                    // The swtl builder reads OPTION1 and OPTION2, so the OPTIONS list is copied
                    // into OPTION1..OPTION5 with "" for missing slots. For example, OPTIONS
                    // ["Yes","No"] gives OPTION1 "Yes", OPTION2 "No" and empty OPTION3 to OPTION5.
                    if ( questions.getOPTIONS().size() >= 1) {
                        questions.setOPTION1(questions.getOPTIONS().get(0));
                    } else {
                        questions.setOPTION1("");
                    }
                    if ( questions.getOPTIONS().size() >= 2) {
                        questions.setOPTION2(questions.getOPTIONS().get(1));
                    } else {
                        questions.setOPTION2("");
                    }
                    if ( questions.getOPTIONS().size() >= 3) {
                        questions.setOPTION3(questions.getOPTIONS().get(2));
                    } else {
                        questions.setOPTION3("");
                    }
                    if ( questions.getOPTIONS().size() >= 4) {
                        questions.setOPTION4(questions.getOPTIONS().get(3));
                    } else {
                        questions.setOPTION4("");
                    }
                    if ( questions.getOPTIONS().size() >= 5) {
                        questions.setOPTION5(questions.getOPTIONS().get(4));
                    } else {
                        questions.setOPTION5("");
                    }

                    setSwtlView( questions);

                } else if ( questions.getOTYPE().equalsIgnoreCase("playrate")) {
                    setSpinnerView( questions);
                }
                else if ( questions.getOTYPE().equalsIgnoreCase("playmatch")) {
                    setMtfView( questions);
                }
                else if ( questions.getOTYPE().equalsIgnoreCase("playidentify")) {
                    setThoughtIdentifyView( questions);
                } else if ( questions.getOTYPE().equalsIgnoreCase("playdefault"))
                {   setPlayDefault( questions);      }
                // The Submit handler checks the connection first, then runs the validation for the
                // current OTYPE. Every branch that passes validation ends in submit(), which reads
                // mSelectedAnswer and isCorrectAnswer.
                mSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                        if (cd.isConnectingToInternet()) {
                            if ( questions.getOTYPE().equalsIgnoreCase("sws")) {

                                // For sws the answer text and correctness were already set when a
                                // radio was clicked, so the only check here is that one radio is
                                // checked.
                                if (!(mRbOption1.isChecked() || mRbOption2.isChecked() || mRbOption3.isChecked() || mRbOption4.isChecked() || mRbOption5.isChecked())) {
                                    Toast.makeText(getApplicationContext(), "Please select one answer ",
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    submit();
                                }
                            } else if ( questions.getOTYPE().equalsIgnoreCase("swtl")) {
                                if (TextUtils.isEmpty(mSelectedAnswer)) {
                                    Toast.makeText(getApplicationContext(), "Please select one answer ",
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    submit();
                                }
                            } else if ( questions.getOTYPE().equalsIgnoreCase("playrate")) {
                                // For playrate, each row counts only when its left description is
                                // neither "" nor the literal "null". classesList collects the
                                // picks in row order to spot duplicates. correctMatchCount counts
                                // the rows whose pick equals the right-side id at the same
                                // position. This needs at least five entries in both openleft and
                                // openright.
                                ArrayList classesList = new ArrayList();
                                boolean isValueExist = false;
                                int correctMatchCount = 0;
                                if (!( questions.getOpenleft().get(0)).getDesc().equals("") && !( questions.getOpenleft().get(0)).getDesc().equals("null")) {
                                    isValueExist = classesList.contains(mSp1.getSelectedItem().toString());
                                    // getSelectedItem returns an entry of the shared adapter's
                                    // list. That list holds the left-side ids as Strings, so this
                                    // compares an id with the expected right-side id.
                                    if (mSp1.getSelectedItem().equals(( questions.getOpenright().get(0)).getId())) {
                                        correctMatchCount = correctMatchCount + 1;
                                    }
                                    classesList.add(mSp1.getSelectedItem().toString());

                                }
                                // Rows two to five repeat the same steps. A pick already present
                                // in classesList sets isValueExist, which blocks the submit.
                                if (!( questions.getOpenleft().get(1)).getDesc().equals("") && !( questions.getOpenleft().get(1)).getDesc().equals("null")) {
                                    if (classesList.contains(mSp2.getSelectedItem().toString())) {
                                        isValueExist = true;
                                    }
                                    if (mSp2.getSelectedItem().equals(( questions.getOpenright().get(1)).getId())) {
                                        correctMatchCount = correctMatchCount + 1;
                                    }
                                    classesList.add(mSp2.getSelectedItem().toString());
                                }
                                if (!( questions.getOpenleft().get(2)).getDesc().equals("") && !( questions.getOpenleft().get(2)).getDesc().equals("null")) {
                                    if (classesList.contains(mSp3.getSelectedItem().toString())) {
                                        isValueExist = true;
                                    }
                                    if (mSp3.getSelectedItem().equals(( questions.getOpenright().get(2)).getId())) {
                                        correctMatchCount = correctMatchCount + 1;
                                    }
                                    classesList.add(mSp3.getSelectedItem().toString());
                                }
                                if (!( questions.getOpenleft().get(3)).getDesc().equals("") && !( questions.getOpenleft().get(3)).getDesc().equals("null")) {
                                    if (classesList.contains(mSp4.getSelectedItem().toString())) {
                                        isValueExist = true;
                                    }
                                    if (mSp4.getSelectedItem().equals(( questions.getOpenright().get(3)).getId())) {
                                        correctMatchCount = correctMatchCount + 1;
                                    }
                                    classesList.add(mSp4.getSelectedItem().toString());
                                }if (!( questions.getOpenleft().get(4)).getDesc().equals("") && !( questions.getOpenleft().get(4)).getDesc().equals("null")) {
                                    if (classesList.contains(mSp5.getSelectedItem().toString())) {
                                        isValueExist = true;
                                    }
                                    if (mSp5.getSelectedItem().equals(( questions.getOpenright().get(4)).getId())) {
                                        correctMatchCount = correctMatchCount + 1;
                                    }
                                    classesList.add(mSp5.getSelectedItem().toString());
                                }

                                // Duplicate picks block the submit. For example, picks 2,2,3 over
                                // three rows trip isValueExist, and the toast names the range 1 to
                                // 3.
                                if (isValueExist) {
                                    Toast.makeText(getApplicationContext(), "Each answer is mandatory and each answer must have unique values between 1 to " + classesList.size(),
                                            Toast.LENGTH_LONG).show();
                                } else{
                                    // A match is counted per row, so the answer is correct only
                                    // when every shown row matched. Right ids 2,1,3 with picks
                                    // 2,1,3 give 3 == 3.
                                    if(correctMatchCount == classesList.size())
                                        isCorrectAnswer = true;

                                    // The picks are joined with commas in row order, e.g. "2,1,3".
                                    // Rows with empty descriptions are skipped, the same as in the
                                    // checks above.
                                    mSelectedAnswer = null;
                                    if(!( questions.getOpenleft().get(0)).getDesc().equals("") && !( questions.getOpenleft().get(0)).getDesc().equals("null")){
                                        mSelectedAnswer = mSp1.getSelectedItem().toString();
                                    }if(!( questions.getOpenleft().get(1)).getDesc().equals("") && !( questions.getOpenleft().get(1)).getDesc().equals("null")){
                                        mSelectedAnswer = (mSelectedAnswer == null ? "" : mSelectedAnswer+",")+mSp2.getSelectedItem().toString();
                                    }if(!( questions.getOpenleft().get(2)).getDesc().equals("") && !( questions.getOpenleft().get(2)).getDesc().equals("null")){
                                        mSelectedAnswer = (mSelectedAnswer == null ? "" : mSelectedAnswer+",")+mSp3.getSelectedItem().toString();
                                    }if(!( questions.getOpenleft().get(3)).getDesc().equals("") && !( questions.getOpenleft().get(3)).getDesc().equals("null")){
                                        mSelectedAnswer = (mSelectedAnswer == null ? "" : mSelectedAnswer+",")+mSp4.getSelectedItem().toString();
                                    }if(!( questions.getOpenleft().get(4)).getDesc().equals("") && !( questions.getOpenleft().get(4)).getDesc().equals("null")){
                                        mSelectedAnswer = (mSelectedAnswer == null ? "" : mSelectedAnswer+",")+mSp5.getSelectedItem().toString();
                                    }
                                    submit();
                                }
                            } else if ( questions.getOTYPE().equalsIgnoreCase("playmatch")) {
                                // For playmatch, submitting is allowed only after DrawPanel has
                                // recorded as many pairs as there are left items.
                                if(!isGameOver){
                                    Toast.makeText(getApplicationContext(), "Please enter the value for all the field.", Toast.LENGTH_SHORT).show();
                                }else if(isGameOver){
                                    // Two forms of the same answer are built. jsonArrayAns
                                    // collects objects with ID (the 1-based position in the sorted
                                    // listUser), ANSWER (the right item's description) and
                                    // ANSWER_ID. mSelectedAnswer assembles the same objects as
                                    // text, closing the bracket at the pair whose number equals
                                    // NUMBER_OF_OPINIONS. With two pairs it goes "[{...}" and then
                                    // "[{...},{...}]".
                                    jsonArrayAns = new JSONArray();
                                    JSONObject obj=null;
                                    int macth=0;
                                    if (listUser.size() >=1) {
                                        // This takes the single character at index 3 of the pair's
                                        // toString(). The code treats it as the right item's
                                        // position id, which setUpAllTheOpinions numbers "1" to
                                        // "5", and compares it with the server's right id at the
                                        // same position.
                                        String leftOptionvalue =listUser.get(0).toString().substring(3,4);
                                        if(leftOptionvalue.equalsIgnoreCase(( questions.getOpenright().get(0)).getId()))
                                            ++macth;

                                        obj = new JSONObject();
                                        try {
                                            obj.put("ID", "1");
                                            // The 1-based position id minus one indexes openright,
                                            // so the description sent is the one the user actually
                                            // linked to. For example, id "3" reads
                                            // openright.get(2).
                                            obj.put("ANSWER", (( questions.getOpenright().get(Integer.parseInt(listUser.get(0).toString().substring(3,4))-1)).getDesc()));
                                            obj.put("ANSWER_ID", listUser.get(0).toString().substring(3,4));
                                            jsonArrayAns.put(obj);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        // A single pair is both the first and the last, so it is
                                        // closed at once as "[{...}]".
                                        if( NUMBER_OF_OPINIONS == 1)
                                            mSelectedAnswer = "[" +obj.toString() + "]";
                                        else
                                            mSelectedAnswer ="[" + obj.toString() ;
                                    }
                                    if (listUser.size() >=2) {
                                        String leftOptionvalue =listUser.get(1).toString().substring(3,4);

                                        if(leftOptionvalue.equalsIgnoreCase(( questions.getOpenright().get(1)).getId()))
                                            ++macth;

                                        obj = new JSONObject();
                                        try {
                                            obj.put("ID", "2");
                                            obj.put("ANSWER", (( questions.getOpenright().get(Integer.parseInt(listUser.get(1).toString().substring(3,4))-1)).getDesc()));
                                            obj.put("ANSWER_ID", listUser.get(1).toString().substring(3,4));
                                            jsonArrayAns.put(obj);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if( NUMBER_OF_OPINIONS == 2)
                                            mSelectedAnswer = mSelectedAnswer + "," + obj.toString() +"]";
                                        else
                                            mSelectedAnswer = mSelectedAnswer + "," + obj.toString();
                                    }
                                    if (listUser.size() >=3) {
                                        String leftOptionvalue =listUser.get(2).toString().substring(3,4);
                                        if(leftOptionvalue.equalsIgnoreCase(( questions.getOpenright().get(2)).getId()))
                                            ++macth;

                                        obj = new JSONObject();
                                        try {
                                            obj.put("ID", "3");
                                            obj.put("ANSWER", (( questions.getOpenright().get(Integer.parseInt(listUser.get(2).toString().substring(3,4))-1)).getDesc()));
                                            obj.put("ANSWER_ID", listUser.get(2).toString().substring(3,4));
                                            jsonArrayAns.put(obj);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if( NUMBER_OF_OPINIONS == 3)
                                            mSelectedAnswer = mSelectedAnswer + "," + obj.toString() +"]";
                                        else
                                            mSelectedAnswer = mSelectedAnswer  + "," + obj.toString();
                                    }
                                    if (listUser.size() >=4) {
                                        String leftOptionvalue =listUser.get(3).toString().substring(3,4);
                                        if(leftOptionvalue.equalsIgnoreCase(( questions.getOpenright().get(3)).getId()))
                                            ++macth;

                                        obj = new JSONObject();
                                        try {
                                            obj.put("ID", "4");
                                            obj.put("ANSWER", (( questions.getOpenright().get(Integer.parseInt(listUser.get(3).toString().substring(3,4))-1)).getDesc()));
                                            obj.put("ANSWER_ID", listUser.get(3).toString().substring(3,4));
                                            jsonArrayAns.put(obj);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        if( NUMBER_OF_OPINIONS == 4)
                                            mSelectedAnswer = mSelectedAnswer  + "," + obj.toString() + "]";
                                        else
                                            mSelectedAnswer = mSelectedAnswer  + "," + obj.toString();
                                    }
                                    if (listUser.size() >=5) {
                                        String leftOptionvalue =listUser.get(4).toString().substring(3,4);
                                        if(leftOptionvalue.equalsIgnoreCase(( questions.getOpenright().get(4)).getId()))
                                            ++macth;

                                        obj = new JSONObject();
                                        try {
                                            obj.put("ID", "5");
                                            obj.put("ANSWER", (( questions.getOpenright().get(Integer.parseInt(listUser.get(4).toString().substring(3,4))-1)).getDesc()));
                                            obj.put("ANSWER_ID", listUser.get(4).toString().substring(3,4));
                                            jsonArrayAns.put(obj);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        if( NUMBER_OF_OPINIONS == 5)
                                            mSelectedAnswer = mSelectedAnswer + "," + obj.toString()+"]";

                                    }
                                    mSelectedAnswer.replaceAll("\"","\"");
                                    // macth counts the pairs whose position id equals the right id
                                    // at the same position. The answer is correct only when every
                                    // recorded pair matched.
                                    if(macth == NUMBER_OF_OPINIONS)
                                        isCorrectAnswer = true;
                                    submit();
                                }
                            } else if ( questions.getOTYPE().equalsIgnoreCase("playidentify")) {
                                    // Correctness requires every correct tile to be among the
                                    // selected labels, and the loop stops at the first miss. For
                                    // example, correct {"1,2","2,3"} with only "1,2" selected
                                    // gives false. With an empty correct list the loop does not
                                    // run and the previous value stands.
                                    for(int i=0;i<questions.getCORRECTANSWERList().size();i++){
                                        CorrectAnswer correctAns = questions.getCORRECTANSWERList().get(i);

                                            if(selectedImagePartValue.contains(correctAns.getAnswer())) {
                                            isCorrectAnswer = true;

                                        }else {
                                                isCorrectAnswer = false;
                                            break;}
                                    }
                                // This counts how many correct tiles were selected, for the score
                                // shown by the popup and setSubmitThoughtIdentify.
                                for(int i=0;i<questions.getCORRECTANSWERList().size();i++){
                                    CorrectAnswer correctAns = questions.getCORRECTANSWERList().get(i);
                                        if(selectedImagePartValue.contains(correctAns.getAnswer()))
                                        {
                                        correctCount = correctCount+1 ;
                                    }
                                }
                                // The selected labels become JSON array text in selection order,
                                // e.g. "1,2" then "2,3" gives ["1,2","2,3"]. If nothing is
                                // selected the loop does not run, so a first submit with no tiles
                                // still has a null answer and submit() asks for one.
                                jsonArrayAns = new JSONArray();
                                for (int i=0;i<selectedImagePartValue.size();i++)
                                {
                                    jsonArrayAns.put(selectedImagePartValue.get(i));
                                    if(i==0) {
                                        mSelectedAnswer = "[\""+selectedImagePartValue.get(i)+"\"";
                                        // a single selection must close the array as well
                                        if (selectedImagePartValue.size() == 1) {
                                            mSelectedAnswer = mSelectedAnswer+"]";
                                        }
                                    }
                                    else if (i==selectedImagePartValue.size()-1){
                                        mSelectedAnswer = mSelectedAnswer+",\""+selectedImagePartValue.get(i)+"\"]";
                                    }else {
                                        mSelectedAnswer =mSelectedAnswer+",\""+selectedImagePartValue.get(i)+"\"";
                                    }
                                }
                                    submit();
                            }else if ( questions.getOTYPE().equalsIgnoreCase("playdefault")) {
                                // The text field stops taking focus and the answer image is
                                // revealed as soon as Submit is pressed, before submit() validates
                                // the text.
                                mEditTextAnswer.setFocusable(false);
                                if(!TextUtils.isEmpty( questions.getANSWERIMAGE())){
                                    mIvImage.setVisibility(View.VISIBLE);
                                    DataUtil.setImageForCourseLearnInteractions(ActivityPlayB.this,mIvImage, questions.getANSWERIMAGE());
                                }
                                // The typed text must equal ANSWER ignoring case. A null ANSWER
                                // makes equalsIgnoreCase return false.
                                if(mEditTextAnswer.getText().toString().equalsIgnoreCase( questions.getANSWER())){
                                    isCorrectAnswer = true;
                                }
                                mSelectedAnswer = mEditTextAnswer.getText().toString();
                                submit();
                            }
                        } else {
                            AlertUtility.showDialog(ActivityPlayB.this, "Try Again", "You are not connected to Internet", R.drawable.ic_info, new DismissListener() {
                                @Override
                                public void onDismiss() {
                                }
                            });
                        }
                    }
                });
                // The Explanation button leaves the screen after showing its content. playidentify
                // opens a non-cancelable popup listing the tiles with the correct count. Every
                // other type shows mStrExplanation and leaves on dismiss.
                mExplanation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Because setCancelable(false) is called, the Continue button is the only
                        // way out of the popup.
                        if ( questions.getOTYPE().equalsIgnoreCase("playidentify")) {

                            try {
                            final Dialog dialog = new Dialog(ActivityPlayB.this, R.style.FullHeightDialog);
                            dialog.setContentView(R.layout.thought_identify_popup);
                            dialog.setCancelable(false);
                                listView = (ListView) dialog.findViewById(R.id.listView);
                            TextView button = (TextView) dialog.findViewById(R.id.btn_continue);
                            TextView correct_count = (TextView) dialog.findViewById(R.id.tv_select_image);
                            TextView total_count = (TextView) dialog.findViewById(R.id.tv_total_image);

                            final LinearLayout ll_list = (LinearLayout) dialog.findViewById(R.id.thought_identify_main_layout);

                                // The list container is switched to wrap-content height and laid
                                // out again, so the popup sizes itself to the tile list.
                                ll_list.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                                ll_list.requestLayout();
                                // The adapter gets the tiles, their "row,col" labels, the raw
                                // correct answers and the column count, all filled when the grid
                                // was built.
                                final AnswerAdapter arrayAdapter = new AnswerAdapter(activity, chunkedImages, chunkedImagesValue, correctanswer, cols);

                                listView.setAdapter(arrayAdapter);

                            // The popup copies the total from the screen counter and shows
                            // correctCount as the number of correct tiles found.
                            total_count.setText(total_image_select.getText().toString());
                            correct_count.setText(""+correctCount);
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The activity finishes before the redirect, so Back after the
                                    // redirect does not return to this question.
                                    finish();
                                    DataUtil.redirectToLearnAfterPlay(ActivityPlayB.this);
                                    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else {
                            AlertUtility.showDialogWithoutImage(ActivityPlayB.this, "Explanation", mStrExplanation, new DismissListener() {
                                @Override
                                public void onDismiss() {
                                    finish();
                                    DataUtil.redirectToLearnAfterPlay(ActivityPlayB.this);
                                    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                                }
                            });
                        }
                    }
                });
                // OK leaves without any further dialog, using the same redirect and slide
                // animation as the explanation paths.
                mOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        DataUtil.redirectToLearnAfterPlay(ActivityPlayB.this);
                        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                    }
                });
                // The question text goes into both the standard and the match layouts, because
                // setMtfView hides the scroll view that holds the standard one.
                mTvQuestion.setTypeface(type);
                mTvQuestion.setText(strQuestion);
                mTvQuestionMtf.setTypeface(type);
                mTvQuestionMtf.setText(strQuestion);
                // Content type "I" shows the question image, except for playidentify, whose image
                // is already being split into the grid.
                if( questions.getCONTENTTYPE().equalsIgnoreCase("I") && !TextUtils.isEmpty( questions.getDOWNLOADURL()) && !( questions.getOTYPE().equalsIgnoreCase("playidentify"))) {
                    mIvImage.setVisibility(View.VISIBLE);
                    DataUtil.setImageForCourseLearnInteractions(ActivityPlayB.this,mIvImage, questions.getDOWNLOADURL());
                }else{
                    mIvImage.setVisibility(View.GONE);
                }
                /*Video Set Up*/
                mFlVidThum = (FrameLayout) findViewById(R.id.video_thumbnail_wrap);
                mIvVidThumb = (ImageViewDownloadable) findViewById(R.id.video_thumbnail);
                mIvPlayVid = (ImageView) findViewById(R.id.ic_play_video);
                /*Audio Set Up*/
                mRlAudioWrap = (RelativeLayout) findViewById(R.id.audio_wrap);
                mBtnPlayAudio = (ImageView) findViewById(R.id.audio_play_button);
                mIvPlayAudio = (ImageView) findViewById(R.id.ic_play_audio);
                // For video content the thumbnail is built from a local file under
                // localVideoDirPath, named from the download URL. If checkThumb reports no such
                // file, the video is downloaded and the callback rebuilds the thumbnail from the
                // same path.
                if ( questions.getCONTENTTYPE().equalsIgnoreCase("V") && !TextUtils.isEmpty( questions.getDOWNLOADURL())) {
                    mFlVidThum.setVisibility(View.VISIBLE);
                    String videoDirPath = BaseActivity.localVideoDirPath;
                    // The file name is derived by passing the URL through getFileNameFromUrl
                    // twice. The callback below repeats exactly the same steps, so both look at
                    // the same path.
                    String thumbName = DataUtil.getFileNameFromUrl(DataUtil.getFileNameFromUrl( questions.getDOWNLOADURL()));
                    String strThumbFilePath = videoDirPath + File.separator + thumbName;
                    Bitmap bitmapThumb = DataUtil.createVideoThumbNail(strThumbFilePath, ActivityPlayB.this);
                    BitmapDrawable bitmapDrawableThumb = new BitmapDrawable(bitmapThumb);
                    mIvVidThumb.setImageDrawable(bitmapDrawableThumb);
                    mIvVidThumb.setVisibility(View.VISIBLE);
                    mIvImage.setVisibility(View.GONE);
                    boolean doesThumExist = DataUtil.checkThumb(strThumbFilePath, ActivityPlayB.this);
                    // The callback redraws the thumbnail whatever Boolean result it receives.
                    if (!doesThumExist) {
                        DataUtil.downloadVideo(ActivityPlayB.this,  questions.getDOWNLOADURL(), new GetMediaDownloadResponse() {
                            @Override
                            public void onResponseReceived(Boolean result) {
                                String videoDirPath = BaseActivity.localVideoDirPath;
                                String thumbName = DataUtil.getFileNameFromUrl(DataUtil.getFileNameFromUrl( questions.getDOWNLOADURL()));
                                String strThumbFilePath = videoDirPath + File.separator + thumbName;
                                Bitmap bitmapThumb = DataUtil.createVideoThumbNail(strThumbFilePath, mContext);
                                BitmapDrawable bitmapDrawableThumb = new BitmapDrawable(bitmapThumb);
                                mIvVidThumb.setImageDrawable(bitmapDrawableThumb);
                            }
                        });
                    }
                    mIvPlayVid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DataUtil.showVideoDialog(ActivityPlayB.this,  questions.getDOWNLOADURL());
                        }
                    });
                } else {
                    mFlVidThum.setVisibility(View.GONE);
                }
                // Audio content only reveals the audio row and wires its play icon. Playback
                // starts through startAudioPlayer with the audio directory.
                if ( questions.getCONTENTTYPE().equalsIgnoreCase("A") && !TextUtils.isEmpty( questions.getDOWNLOADURL())) {
                    mIvPlayAudio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startAudioPlayer( questions.getDOWNLOADURL(), BaseActivity.localAudioDirPath);
                        }
                    });
                    mRlAudioWrap.setVisibility(View.VISIBLE);
                } else {
                    mRlAudioWrap.setVisibility(View.GONE);
                }
            }else{
                // A non-SUCCESS result disables Submit. A dialog that finishes the screen appears
                // only when STATUS is present and non-empty. Otherwise the screen stays open with
                // nothing to answer.
                mSubmit.setEnabled(false);
                if( object.has("STATUS") ) {
                    if (!TextUtils.isEmpty(object.getString("STATUS"))) {
                        AlertUtility.showDialog(this, object.getString("STATUS"), null,
                                R.drawable.ic_info, new DismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        finish();
                                    }
                                });
                    }
                }
            }

        } catch (Exception e) {
            // Any failure while parsing or building the screen ends here. This includes the index
            // errors setUpAllTheOpinions raises when there are fewer right items than left ones.
            e.printStackTrace();
            AlertUtility.showDialog(this, "Try Again", "Unable to load the question", R.drawable.ic_info, new DismissListener() {
                @Override
                public void onDismiss() {
                    finish();
                }
            });
        }
    }
    /**
     * setPlayDefault reveals the prompt, the answer row and the text field, then shows IMAGE when
     * it is set and hides the image view otherwise. ANSWERIMAGE is shown later, on submit.
     */
    private void setPlayDefault(SurveyPlaySWSModel questions) {
        mTvEnterYourAnswer = (TextView) findViewById(R.id.tv_enter_your_answer);
        mTvEnterYourAnswer.setVisibility(View.VISIBLE);
        mLlPlayAnswer = (LinearLayout) findViewById(R.id.play_answer);
        mLlPlayAnswer.setVisibility(View.VISIBLE);
        mEditTextAnswer = (EditText) findViewById(R.id.edit_text_mind_game_answer_text);
        mEditTextAnswer.setVisibility(View.VISIBLE);

        if(!TextUtils.isEmpty(questions.getIMAGE())){
            mIvImage.setVisibility(View.VISIBLE);
            DataUtil.setImageForCourseLearnInteractions(ActivityPlayB.this,mIvImage, questions.getIMAGE());
        }else {
            mIvImage.setVisibility(View.GONE);
        }
    }
    /**
     * loadImage decodes the grid image, fits it to the screen, cuts it into rows × cols tiles and
     * binds them to the grid with a tap-to-select listener. When the file is missing it starts a
     * download, whose success callback calls loadImage again with the file in folderName.
     */
    private void loadImage(String path, final SurveyPlaySWSModel questionDetails) {
        Bitmap bitmapImage;

        try {
            File filePath = new File(path);
            // An existing file hides the placeholder. A missing file starts a download if a
            // connection exists and shows a toast otherwise, while the steps below still run on
            // this path.
            if (!filePath.exists()) {
                ConnectionDetector connectionDetector = new ConnectionDetector(this);
                if (connectionDetector.isConnectingToInternet()) {
                    downloadImage( questionDetails.getDOWNLOADURL(), questionDetails);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            } else {
                mIvGridPlaceHolder.setVisibility(View.GONE);
            }

            // BitmapFactory.decodeFile returns null when the file cannot be decoded, and
            // scaleToActualAspectRatio passes null through unchanged.
            bitmapImage = BitmapFactory.decodeFile(path);
            bitmapImage = scaleToActualAspectRatio(bitmapImage); // display the image with proper scale
            ImageView imageView = new ImageView(getApplicationContext());
            imageView.setImageBitmap(bitmapImage);
            // rows and cols must be set before splitImage, which reads these fields. A non-numeric
            // ROWS or COLUMNS throws here, and the catch at the end leaves the grid unbound.
            rows =Integer.parseInt( questionDetails.getROWS());
            cols =Integer.parseInt( questionDetails.getCOLUMNS());

            // splitImage also fills chunkedImages and chunkedImagesValue, which the tap listener
            // below indexes by grid position.
            final ArrayList<Bitmap> splittedImages = splitImage(imageView, rows * cols);
            if (bitmapImage != null) {
                // The grid width is the smaller of the bitmap's width at screen density and the
                // display width minus 20. For example, a 1080-pixel display allows 1060, so a
                // 1020-wide bitmap keeps 1020.
                int screenDensity = getScreenDensity();
                int bitmapWidth = bitmapImage.getScaledWidth(screenDensity);
                int margin = 10;
                int paddingPixels = 10;

                int screenWidth = getWindowManager().getDefaultDisplay().getWidth() - margin - paddingPixels;

                bitmapWidth = Math.min(bitmapWidth, screenWidth);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(bitmapWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                grid.setLayoutParams(params);
                // Each column is as wide as one tile: a 1020-wide bitmap with 3 columns gives 340,
                // matching the tiles splitImage produces. NO_STRETCH keeps that width exactly.
                grid.setColumnWidth(bitmapImage.getWidth() / cols);
                grid.setStretchMode(GridView.NO_STRETCH);
            }
            grid.setNumColumns(cols);
            grid.setAdapter(new BitmapGridAdapter(ActivityPlayB.this, splittedImages));

            // Tapping toggles a tile. A highlighted tile, whose background equals the highlight
            // colour, is cleared and its bitmap and label are removed. Any other tile is selected
            // if the count is below selectedCount; otherwise the phone vibrates for 100 ms and a
            // toast explains the limit.
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @SuppressLint({"ResourceAsColor", "ResourceType"})
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Once the answer has been posted, setSubmitThoughtIdentify makes the grid
                    // read-only and taps are ignored.
                    if (isGridReadonly) {
                        return;
                    }
                    // Both values are plain ints: the number of tiles selected so far and the
                    // limit, which equals the number of correct answers.
                    int selectedImagePartCount = Integer.parseInt(String.valueOf(selectedImagePart.size()));
                    int allowedSelection = Integer.parseInt(selectedCount);
                    ImageView imageView = (ImageView) view;

                    int argb = Color.argb(200, 255, 102, 102);
                    // The selection state lives in each tile view's background colour. A null
                    // background means the tile has never been touched.
                    ColorDrawable cd = (ColorDrawable) view.getBackground();
                    if (cd == null) {
                        // At the limit a further tile is refused. With 2 correct answers and 2
                        // tiles selected, a third tap only vibrates and shows the toast.
                        if (selectedImagePartCount >= allowedSelection) {
                            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            if (v != null) {
                                v.vibrate(100);
                            }
                            Toast.makeText(ActivityPlayB.this, String.format("Only %s selection allowed", selectedCount), Toast.LENGTH_SHORT).show();
                            return;
                        }else {
                            view.setBackgroundColor(argb);
                            imageView.setColorFilter(argb, PorterDuff.Mode.SRC_ATOP);
                            selectedImagePart.add(chunkedImages.get(position));
                            selectedImagePartValue.add(chunkedImagesValue.get(position));
                            count_image_select.setText(String.valueOf(selectedImagePart.size()));

                            mSubmit.setEnabled(true);
                            if (selectedImagePart.size() == 0) {
                                mSubmit.setEnabled(false);
                            }
                        }
                        }else if (cd.getColor() == argb){
                        view.setBackgroundColor(Color.TRANSPARENT);
                        imageView.clearColorFilter();
                        // Removal is by object. Each tile bitmap is a distinct instance and each
                        // "row,col" label is unique, so exactly the tapped tile leaves both lists.
                        selectedImagePart.remove(chunkedImages.get(position));
                        selectedImagePartValue.remove(chunkedImagesValue.get(position));
                        count_image_select.setText(String.valueOf(selectedImagePart.size()));

                            if (selectedImagePart.size() == 0) {
                                mSubmit.setEnabled(false);
                            }

                    } else if (selectedImagePartCount >= allowedSelection) {
                        // A tile that was selected and then cleared has a TRANSPARENT background
                        // rather than null, so the limit check is repeated here before it is
                        // reselected below.
                        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        if (v != null) {
                            v.vibrate(100);
                        }
                        Toast.makeText(ActivityPlayB.this, String.format("Only %s selection allowed", selectedCount), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    else {
                        view.setBackgroundColor(argb);
                        imageView.setColorFilter(argb, PorterDuff.Mode.SRC_ATOP);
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
     * setRadioViews reveals options 1 to N, where N is the highest-numbered option that is not
     * null. For example, OPTION1 to OPTION3 set with OPTION4 and OPTION5 null shows three rows.
     * The radios are independent views rather than a group, so each click listener unchecks the
     * other four by hand.
     */
    private void setRadioViews(final SurveyPlaySWSModel questions) {
        if ( questions.getOPTION5() != null) {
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
            mTvOption1.setText( questions.getOPTION1());
            mTvOption2.setText( questions.getOPTION2());
            mTvption3.setText( questions.getOPTION3());
            mTvOption4.setText( questions.getOPTION4());
            mTvOption5.setText( questions.getOPTION5());
        } else if ( questions.getOPTION4() != null) {
            mTvOption1.setVisibility(View.VISIBLE);
            mTvOption2.setVisibility(View.VISIBLE);
            mTvption3.setVisibility(View.VISIBLE);
            mTvOption4.setVisibility(View.VISIBLE);
            mRbOption1.setVisibility(View.VISIBLE);
            mRbOption2.setVisibility(View.VISIBLE);
            mRbOption3.setVisibility(View.VISIBLE);
            mRbOption4.setVisibility(View.VISIBLE);
            mTvOption1.setText( questions.getOPTION1());
            mTvOption2.setText( questions.getOPTION2());
            mTvption3.setText( questions.getOPTION3());
            mTvOption4.setText( questions.getOPTION4());
        } else if ( questions.getOPTION3() != null) {
            mTvOption1.setVisibility(View.VISIBLE);
            mTvOption2.setVisibility(View.VISIBLE);
            mTvption3.setVisibility(View.VISIBLE);
            mRbOption1.setVisibility(View.VISIBLE);
            mRbOption2.setVisibility(View.VISIBLE);
            mRbOption3.setVisibility(View.VISIBLE);
            mTvOption1.setText( questions.getOPTION1());
            mTvOption2.setText( questions.getOPTION2());
            mTvption3.setText( questions.getOPTION3());
        } else if ( questions.getOPTION2() != null) {
            mTvOption1.setVisibility(View.VISIBLE);
            mTvOption2.setVisibility(View.VISIBLE);
            mRbOption1.setVisibility(View.VISIBLE);
            mRbOption2.setVisibility(View.VISIBLE);
            mTvOption1.setText( questions.getOPTION1());
            mTvOption2.setText( questions.getOPTION2());
        } else if ( questions.getOPTION1() != null) {
            mTvOption1.setVisibility(View.VISIBLE);
            mRbOption1.setVisibility(View.VISIBLE);
            mTvOption1.setText( questions.getOPTION1());
        }
        // Each click stores the option text as the answer. It sets correctness by comparing the
        // option's 1-based position with CORRECTANSWER, so the first radio is correct when
        // CORRECTANSWER is "1".
        mRbOption1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRbOption2.setChecked(false);
                mRbOption3.setChecked(false);
                mRbOption4.setChecked(false);
                mRbOption5.setChecked(false);
                mSelectedAnswer = mTvOption1.getText().toString();
                // When CORRECTANSWER arrived as an array, the scalar is not set by setQuestions
                // and this comparison yields false.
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
     * setSwtlView is for two-answer questions and hides Submit. Each answer button stores its text
     * and correctness, with the first correct for "1" and the second for "2", then submits at once
     * when a connection exists.
     */
    private void setSwtlView(final SurveyPlaySWSModel questions) {

        mSubmit.setVisibility(View.GONE);
        mTvYes.setText( questions.getOPTION1());
        mTvYes.setVisibility(View.VISIBLE);
        mTvNo.setText( questions.getOPTION2());
        mTvNo.setVisibility(View.VISIBLE);
        // The OTYPE check inside each listener passes for every question that reached this
        // builder, since setQuestions calls it only for swtl.
        mTvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedAnswer = mTvYes.getText().toString();
                // An option that was missing from OPTIONS was stored as "", so tapping its blank
                // button leaves an empty answer and shows the toast instead of submitting.
                isCorrectAnswer = "1".equals(questions.getCORRECTANSWER());
                ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                if (cd.isConnectingToInternet()) {
                    if ( questions.getOTYPE().equalsIgnoreCase("swtl")) {
                        if (TextUtils.isEmpty(mSelectedAnswer)) {
                            Toast.makeText(getApplicationContext(), "Please select one answer ",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            submit();
                        }
                    }
                } else {
                    AlertUtility.showDialog(ActivityPlayB.this, "Try Again", "You are not connected to Internet", R.drawable.ic_info, new DismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });
                }
            }
        });

        mTvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedAnswer = mTvNo.getText().toString();
                isCorrectAnswer = "2".equals(questions.getCORRECTANSWER());
                ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                if (cd.isConnectingToInternet()) {
                    if ( questions.getOTYPE().equalsIgnoreCase("swtl")) {
                        if (TextUtils.isEmpty(mSelectedAnswer)) {
                            Toast.makeText(getApplicationContext(), "Please select one answer ",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            submit();
                        }
                    }
                } else {
                    AlertUtility.showDialog(ActivityPlayB.this, "Try Again", "You are not connected to Internet", R.drawable.ic_info, new DismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });
                }
            }
        });
    }
    /**
     * setSpinnerView fills the rating rows. Each left item whose description is neither "" nor
     * "null" becomes an OptionItem. The rows are revealed by a falling-through switch, and all
     * five spinners share one adapter listing the left-side ids as choices. This needs at least
     * five openleft entries.
     */
    private void setSpinnerView(SurveyPlaySWSModel questions){
        mLlSp1 = (RelativeLayout) findViewById(R.id.ll_sp1);
        mLlSp2 = (RelativeLayout) findViewById(R.id.ll_sp2);
        mLlSp3 = (RelativeLayout) findViewById(R.id.ll_sp3);
        mLlSp4 = (RelativeLayout) findViewById(R.id.ll_sp4);
        mLlSp5 = (RelativeLayout) findViewById(R.id.ll_sp5);
        mIvSpImage1 = (ImageView) findViewById(R.id.iv_sp_image1);
        mIvSpImage2 = (ImageView) findViewById(R.id.iv_sp_image2);
        mIvSpImage3 = (ImageView) findViewById(R.id.iv_sp_image3);
        mIvSpImage4 = (ImageView) findViewById(R.id.iv_sp_image4);
        mIvSpImage5 = (ImageView) findViewById(R.id.iv_sp_image5);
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

        // Kept items are packed together: if left item 1 is empty, item 2 is shown on row 2 of the
        // screen. Its OptionItem index still records the original position 2.
        List<OptionItem> spinnerList = new ArrayList<>();
        String answer = questions.getOpenleft().get(0).getDesc();

        if( !( questions.getOpenleft().get(0)).getDesc().equals("") && !( questions.getOpenleft().get(0)).getDesc().equals("null")) {
            spinnerList.add(new OptionItem(0, ( questions.getOpenleft().get(0)).getDesc(), ( questions.getOpenleft().get(0)).getType(), ( questions.getOpenleft().get(0)).getId(), ""));
        }
        if( !( questions.getOpenleft().get(1)).getDesc().equals("") && !( questions.getOpenleft().get(1)).getDesc().equals("null")) {
            spinnerList.add(new OptionItem(1, ( questions.getOpenleft().get(1)).getDesc(), ( questions.getOpenleft().get(1)).getType(), ( questions.getOpenleft().get(1)).getId(), ""));
        }
        if( !( questions.getOpenleft().get(2)).getDesc().equals("") && !( questions.getOpenleft().get(2)).getDesc().equals("null")) {
            spinnerList.add(new OptionItem(2, ( questions.getOpenleft().get(2)).getDesc(), ( questions.getOpenleft().get(2)).getType(), ( questions.getOpenleft().get(2)).getId(), ""));
        }
        if( !( questions.getOpenleft().get(3)).getDesc().equals("") && !( questions.getOpenleft().get(3)).getDesc().equals("null")) {
            spinnerList.add(new OptionItem(3, ( questions.getOpenleft().get(3)).getDesc(), ( questions.getOpenleft().get(3)).getType(), ( questions.getOpenleft().get(3)).getId(), ""));
        }
        if( !( questions.getOpenleft().get(4)).getDesc().equals("") && !( questions.getOpenleft().get(4)).getDesc().equals("null")) {
            spinnerList.add(new OptionItem(4, ( questions.getOpenleft().get(4)).getDesc(), ( questions.getOpenleft().get(4)).getType(), ( questions.getOpenleft().get(4)).getId(), ""));
        }

        // The spinner choices are the ids of the kept items, so with three kept items each spinner
        // offers exactly those three ids.
        int size = spinnerList.size();

        ArrayList<Object> dataList1 = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            dataList1.add(spinnerList.get(i).getId());
        }
        // The cases fall through on purpose. A size of 3 runs cases 3, 2 and 1, filling and
        // revealing rows 3, 2 and 1. A size of 0 reveals nothing.
        switch (size) {
            case 5:
                setTextViewItem(mIvSpImage5, mTvSpText5, mSp5, spinnerList.get(4));
                mLlSp5.setVisibility(View.VISIBLE);
            case 4:
                setTextViewItem(mIvSpImage4, mTvSpText4, mSp4, spinnerList.get(3));
                mLlSp4.setVisibility(View.VISIBLE);
            case 3:
                setTextViewItem(mIvSpImage3, mTvSpText3, mSp3, spinnerList.get(2));
                mLlSp3.setVisibility(View.VISIBLE);
            case 2:
                setTextViewItem(mIvSpImage2, mTvSpText2, mSp2, spinnerList.get(1));
                mLlSp2.setVisibility(View.VISIBLE);
            case 1:
                setTextViewItem(mIvSpImage1, mTvSpText1, mSp1, spinnerList.get(0));
                mLlSp1.setVisibility(View.VISIBLE);
            default:
                break;
        }
        // All five spinners get the adapter, hidden ones included, so getSelectedItem on any
        // spinner returns an id rather than null.
        ArrayAdapter<Object> spinnerArrayAdapter = new ArrayAdapter<Object>(ActivityPlayB.this, R.layout.simple_spinner_dropdown_item_custom, dataList1);
        mSp1.setAdapter(spinnerArrayAdapter);
        mSp2.setAdapter(spinnerArrayAdapter);
        mSp3.setAdapter(spinnerArrayAdapter);
        mSp4.setAdapter(spinnerArrayAdapter);
        mSp5.setAdapter(spinnerArrayAdapter);
    }
    /**
     * setMtfView swaps the scroll view for the match layout and wires Reset. It looks up the
     * table, buttons and cells that DrawPanel hit-tests, builds the items, then lays a DrawPanel
     * over the panel to capture drags.
     */
    private void setMtfView(SurveyPlaySWSModel questions) {
        mRlMtf.setVisibility(View.VISIBLE);
        mScMain.setVisibility(View.GONE);
        mRlInstruct.setVisibility(View.VISIBLE);
        mRlInstructMtf.setVisibility(View.VISIBLE);
        mTvReset.setVisibility(View.VISIBLE);
        // Reset removes the drawn lines, the recorded pairs and the game-over state, so the user
        // can start matching again. The field mFlForDraw is read when Reset is clicked, after the
        // lookup below has assigned it.
        mTvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFlForDraw.removeAllViews();
                listUser.clear();
                isGameOver = false;
            }
        });
        mFlForDraw= (FrameLayout) findViewById(R.id.frameForDraw);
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
        // The items must be set up after the buttons are looked up, because setUpAllTheOpinions
        // writes text, backgrounds and tags onto them.
        setUpAllTheOpinions(questions);
        final RelativeLayout panel = (RelativeLayout) this.findViewById(R.id.RelativeLayout1);
        // The panel is added as the last child, so it lies above the table and receives the
        // touches.
        panel.addView(new DrawPanel(
                getApplicationContext()));
    }
    /**
     * DrawPanel is an overlay that turns drags into pairs. ACTION_DOWN finds the cell under the
     * finger and records the start button, value and anchor. ACTION_MOVE collects stroke points.
     * ACTION_UP finds the end cell, checks that the drag crossed sides and records a UserOpinion.
     * The committed pairs are drawn as DrawView lines in mFlForDraw, while this view paints the
     * freehand strokes.
     */
    public class DrawPanel extends View {
        /**
         * count is 1 after a drag starts on a cell and must still be 1 at ACTION_UP for the end
         * cell to count. ans goes up for each pair with equal descriptions and down for the
         * others.
         */
        int count = 0;
        int ans   = 0;
        /**
         * strokeState is the stroke code passed to drawStroke: 0 means free drawing, 1 a pair with
         * equal descriptions, and 2 any other pair. drawStroke paints only while it is 0.
         */
        int strokeState=0;
        String touchStartSelectedValue = "";
        /**
         * points is the stroke in progress. strokes collects finished point lists for onDraw.
         */
        private ArrayList points= new ArrayList();
        private final ArrayList strokes= new ArrayList();
        /**
         * A white 9-pixel round-capped line, shared by every stroke.
         */
        private final Paint paint= createPaint(Color.WHITE, 9f);

        public DrawPanel(Context ctx) {
            super(ctx);
        }

        /**
         * Every stored stroke and the current one are drawn with the same strokeState. The state
         * then drops back to 0 for the next frame.
         */
        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            Iterator it= strokes.iterator();
            while(it.hasNext()) {
                drawStroke((ArrayList)it.next(), canvas,strokeState);
            }
            drawStroke(points, canvas,strokeState);
            // Resetting after each frame means a recorded pair suppresses stroke painting only
            // until the next draw.
            strokeState=0;
        }
        /**
         * onTouchEvent hit-tests the table on ACTION_DOWN and ACTION_UP. It reads the shared start
         * and end fields and returns true to keep receiving the gesture, except when a same-side
         * drag is rejected.
         */
        @SuppressLint({"NewApi", "ClickableViewAccessibility"})
        @Override
        public boolean onTouchEvent(MotionEvent e) {

            // Once every left item is paired, touches are consumed and ignored until Reset clears
            // isGameOver.
            if(isGameOver)
                return true;

            if(e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Each drag starts with no side flag set, so a release outside the table leaves
                // none behind for the next drag.
                isLeftTouch= false;
                isRightTouch= false;
                try {
                    // The row is found by testing the touch y against each row's top and height.
                    // Only even-indexed children of that row are treated as cells.
                    for (int i = 0; i < tableLayout.getChildCount(); i++) {
                        int y1 = (int) tableLayout.getChildAt(i).getY();
                        if ((int) e.getY() >= y1 && (int) e.getY() < y1 + tableLayout.getChildAt(i).getHeight()) {
                            for (int j = 0; j < ((TableRow) tableLayout.getChildAt(i)).getChildCount(); j += 2) {
                                // Column bounds always come from the first row's children, so
                                // every row is assumed to share row 1's column positions.
                                int x1 = (int) tableRow1.getChildAt(j).getX();
                                if ((int) e.getX() >= x1 && (int) e.getX() < (x1 + tableRow1.getChildAt(j).getWidth())) {
                                    LinearLayout temp = (LinearLayout) ((TableRow) tableLayout.getChildAt(i)).getChildAt(j);
                                    if (temp == linearleft1) {
                                        touchStartSelectedValue = (String) imgleft1.getContentDescription();
                                        touchStartButton = imgleft1;
                                        isLeftTouch = true;
                                        isLeftToRight = true;
                                    } else if (temp == linearleft2) {
                                        touchStartSelectedValue = (String) imgleft2.getContentDescription();
                                        isLeftTouch = true;
                                        touchStartButton = imgleft2;
                                        isLeftToRight = true;
                                    } else if (temp == linearleft3) {
                                        touchStartSelectedValue = (String) imgleft3.getContentDescription();
                                        isLeftTouch = true;
                                        touchStartButton = imgleft3;
                                        isLeftToRight = true;
                                    } else if (temp == linearleft4) {
                                        touchStartSelectedValue = (String) imgleft4.getContentDescription();
                                        isLeftTouch = true;
                                        touchStartButton = imgleft4;
                                        isLeftToRight = true;
                                    } else if (temp == linearleft5) {
                                        touchStartSelectedValue = (String) imgleft5.getContentDescription();
                                        isLeftTouch = true;
                                        touchStartButton = imgleft5;
                                        isLeftToRight = true;
                                    } else if (temp == linearright1) {
                                        touchStartSelectedValue = (String) imgright1.getContentDescription();
                                        touchStartButton = imgright1;
                                        isRightTouch = true;
                                        isLeftToRight = false;
                                    } else if (temp == linearright2) {
                                        touchStartSelectedValue = (String) imgright2.getContentDescription();
                                        touchStartButton = imgright2;
                                        isLeftToRight = false;
                                        isRightTouch = true;
                                    } else if (temp == linearright3) {
                                        touchStartSelectedValue = (String) imgright3.getContentDescription();
                                        touchStartButton = imgright3;
                                        isRightTouch = true;
                                        isLeftToRight = false;
                                    } else if (temp == linearright4) {
                                        touchStartSelectedValue = (String) imgright4.getContentDescription();
                                        touchStartButton = imgright4;
                                        isRightTouch = true;
                                        isLeftToRight = false;
                                    } else if (temp == linearright5) {
                                        touchStartSelectedValue = (String) imgright5.getContentDescription();

                                        touchStartButton = imgright5;
                                        isRightTouch = true;
                                        isLeftToRight = false;
                                    }

                                    // The anchor sits on the cell edge facing the other column.
                                    // Its y is the row bottom minus half the cell's bottom,
                                    // measured within the row. For example, a row ending at 300
                                    // with a cell bottom of 100 gives y 250.
                                    if (isLeftToRight) {
                                        // Both branches compute y the same way. They differ only
                                        // in the x edge: the right edge for a left start, the left
                                        // edge for a right start.
                                        int heightHalf = temp.getBottom() / 2;
                                        int bottomBlock = tableLayout.getChildAt(i).getBottom();
                                        startXPoint = temp.getRight();
                                        startYPoint = bottomBlock - heightHalf;
                                    } else {
                                        int heightHalf = temp.getBottom() / 2;
                                        int bottomBlock = tableLayout.getChildAt(i).getBottom();
                                        startXPoint = temp.getLeft();
                                        startYPoint = bottomBlock - heightHalf;
                                    }

                                    // image items carry an empty description and must still start a line
                                    if (!touchStartSelectedValue.equals("") || touchStartSelectedValue != null) {
                                        // count marks that a drag began on a cell, which ACTION_UP
                                        // requires. flag enables stroke painting only when the
                                        // start button is visible.
                                        count = 1;
                                        if(touchStartButton.getVisibility() == View.VISIBLE)
                                            flag = true;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Each new drag pushes the previous point list into strokes and starts a fresh
                // one.
                strokes.add(points);
                points = new ArrayList();
            }

            if(e.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // Every move adds a point to the current stroke. strokeState is read back
                // unchanged through getColor.
                points.add(new Point((int)e.getX(), (int)e.getY()));
                strokeState = getColor();
            }

            // ACTION_UP repeats the hit test for the end cell and accepts it only when count is 1.
            // It then records, replaces or rejects a pair and marks the game over once every left
            // item has a partner.
            if(e.getActionMasked() == MotionEvent.ACTION_UP) {
                try {
                    for (int i = 0; i < tableLayout.getChildCount(); i++) {
                        int y1 = (int)tableLayout.getChildAt(i).getY();
                        if ((int)e.getY() >= y1 && (int)e.getY() < y1+tableLayout.getChildAt(i).getHeight()) {
                            for (int j=0; j < (((TableRow) tableLayout.getChildAt(i)).getChildCount()); j=j+2) {
                                int x1 = (int)tableRow1.getChildAt(j).getX();
                                // Besides the bounds check, count == 1 ensures the drag started on
                                // a cell and has not already produced a pair.
                                if ((int)e.getX() >= x1 && (int)e.getX() < (x1 + tableRow1.getChildAt(j).getWidth()) && count==1) {
                                    LinearLayout temp = (LinearLayout) ((TableRow) tableLayout.getChildAt(i)).getChildAt(j);
                                    String touchEndSelectedValue ="";
                                    // For the end cell the edge logic is reversed: ending on a
                                    // left item sets isLeftToRight false, so the line ends at that
                                    // cell's right edge.
                                    if(temp == linearleft1) {
                                        touchEndSelectedValue = (String) imgleft1.getContentDescription();
                                        touchEndButton = imgleft1;isLeftTouch= true;
                                        isLeftToRight = false;
                                    } else if(temp == linearleft2) {
                                        touchEndSelectedValue = (String) imgleft2.getContentDescription();
                                        touchEndButton = imgleft2;isLeftTouch= true;
                                        isLeftToRight = false;
                                    }else if(temp == linearleft3) {
                                        touchEndSelectedValue = (String) imgleft3.getContentDescription();
                                        touchEndButton = imgleft3;isLeftTouch= true;
                                        isLeftToRight = false;
                                    }else if(temp == linearleft4) {
                                        touchEndSelectedValue = (String) imgleft4.getContentDescription();
                                        touchEndButton = imgleft4;isLeftTouch= true;
                                        isLeftToRight = false;
                                    }else if(temp == linearleft5) {
                                        touchEndSelectedValue = (String) imgleft5.getContentDescription();
                                        touchEndButton = imgleft5;isLeftTouch= true;
                                        isLeftToRight = false;
                                    }else if(temp == linearright1){
                                        touchEndSelectedValue = (String) imgright1.getContentDescription();
                                        touchEndButton = imgright1;isRightTouch= true;
                                        isLeftToRight = true;
                                    }else if(temp == linearright2){
                                        touchEndSelectedValue = (String) imgright2.getContentDescription();
                                        touchEndButton = imgright2;isRightTouch= true;
                                        isLeftToRight = true;
                                    }else if(temp == linearright3){
                                        touchEndSelectedValue = (String) imgright3.getContentDescription();
                                        touchEndButton = imgright3;isRightTouch= true;
                                        isLeftToRight = true;
                                    }else if(temp == linearright4){
                                        touchEndSelectedValue = (String) imgright4.getContentDescription();
                                        isRightTouch= true;
                                        isLeftToRight = true;
                                        touchEndButton = imgright4;
                                    }else if(temp == linearright5){
                                        touchEndSelectedValue = (String) imgright5.getContentDescription();
                                        touchEndButton = imgright5;isRightTouch= true;
                                        isLeftToRight = true;
                                    }

                                    Log.i("","touchStartSelectedValue="+touchStartSelectedValue);
                                    Log.i("","touchEndSelectedValue="+touchEndSelectedValue);

                                    if(!points.isEmpty()) {
                                        Log.e("","First Point:"+((Point) points.get(0)).x);
                                        Log.e("","Last Point:"+((Point)points.get( points.size() - 1)));
                                    }

                                    // Exactly one side flag true means both ends lie in the same
                                    // column. For example, a drag from left2 to left4 is dropped
                                    // here, before the stroke bookkeeping at the end of this
                                    // handler. A drag from left2 to right4 sets both flags and
                                    // continues.
                                    if((!isLeftTouch && isRightTouch) || (isLeftTouch && !isRightTouch)) {
                                        isLeftTouch= false;
                                        isRightTouch= false;
                                        return false;
                                    }

                                    // A new pair is recorded only while fewer pairs exist than
                                    // left items. When the list is full the game is already over.
                                    if(listUser.size() < NUMBER_OF_OPINIONS) {
                                        // Both branches record the pair the same way. Equal
                                        // descriptions on two different buttons also raise ans and
                                        // intgamecount and set strokeState 1. Image items carry ""
                                        // as their description, so two image items also take this
                                        // branch.
                                        if (touchEndSelectedValue.equals(touchStartSelectedValue) && touchEndButton != touchStartButton) {
                                            ans += 1;
                                            strokeState = 1;
                                            count = 0;
                                            flag = false;
                                            intgamecount++;
                                            if(intgamecount>=5){
                                                intgamecount=0;
                                            }

                                            UserOpinion option = new UserOpinion();
                                            String leftButtonIdInfo = "";
                                            String rightButtonIdInfo = "";
                                            // Button tags are 1 to 5 for left items and 6 to 10
                                            // for right items, so a tag below 6 means the drag
                                            // started on the left.
                                            int buttonLeftIdentity = (Integer) touchStartButton.getTag();
                                            // Each button keeps its ImageGameView under its own
                                            // view id. Left ids come from the server, and right
                                            // ids are the position numbers "1" to "5".
                                            leftButtonIdInfo = ((ImageGameView) touchStartButton.getTag(touchStartButton.getId())).getId();
                                            rightButtonIdInfo = ((ImageGameView) touchEndButton.getTag(touchEndButton.getId())).getId();

                                            option.setLeftTag(touchStartButton);
                                            option.setRightTag(touchEndButton);
                                            int endLineXLoc = 0;
                                            int endLineYLoc = 0;
                                            // The end anchor uses the edge facing the other
                                            // column. A left end cell uses its right edge and a
                                            // right end cell uses its left edge.
                                            if (!isLeftToRight) {
                                                int bottomBlock = tableLayout.getChildAt(i).getBottom();
                                                endLineXLoc = temp.getRight();
                                                endLineYLoc = bottomBlock - (temp.getBottom() / 2);
                                            } else {
                                                int bottomBlock = tableLayout.getChildAt(i).getBottom();
                                                endLineXLoc = temp.getLeft();
                                                endLineYLoc = bottomBlock - (temp.getBottom() / 2);

                                            }

                                            // The pair is stored left-first whatever the drag
                                            // direction. A drag from right3 (tag 8) to left1
                                            // stores left1's value and id as the left side.
                                            if(buttonLeftIdentity < 6) {
                                                option.setLeftOption(touchStartSelectedValue);
                                                option.setRightOption(touchEndSelectedValue);
                                                option.setLeftId(leftButtonIdInfo);
                                                option.setRightId(rightButtonIdInfo);
                                            } else {
                                                option.setLeftOption(touchEndSelectedValue);
                                                option.setRightOption(touchStartSelectedValue);
                                                option.setLeftId(rightButtonIdInfo);
                                                option.setRightId(leftButtonIdInfo);
                                            }

                                            option.setStartXPoint(startXPoint);
                                            // Both y values move up by the offset for the current
                                            // item count. With 4 items arrayPos[3] = 30 is
                                            // subtracted.
                                            option.setStartYPoint(startYPoint - arrayPos[NUMBER_OF_OPINIONS -1]);

                                            option.setEndXPoint(endLineXLoc);
                                            option.setEndYPoint(endLineYLoc - arrayPos[NUMBER_OF_OPINIONS -1]);

                                            // Any earlier pair that uses either of these buttons
                                            // is removed first, so each item belongs to at most
                                            // one line. Drawing L1 to R3 after L1 to R2 replaces
                                            // the old pair.
                                            checkAndClearUserOpinion(option);
                                            listUser.add(option);

                                            // All lines are redrawn from the list, which also
                                            // sorts it in place.
                                            updateAlltheLinesValue(listUser);

                                            touchEndButton =null;
                                            touchStartButton = null;

                                        } else {
                                            // A pair whose descriptions differ is still recorded
                                            // in full. Only the bookkeeping after it differs: ans
                                            // goes down and strokeState becomes 2.
                                            UserOpinion option = new UserOpinion();
                                            String leftButtonIdInfo = "";
                                            String rightButtonIdInfo = "";
                                            int buttonLeftIdentity = (Integer) touchStartButton.getTag();
                                            leftButtonIdInfo = ((ImageGameView) touchStartButton.getTag(touchStartButton.getId())).getId();
                                            rightButtonIdInfo = ((ImageGameView) touchEndButton.getTag(touchEndButton.getId())).getId();

                                            option.setLeftTag(touchStartButton);
                                            option.setRightTag(touchEndButton);
                                            int endLineXLoc = 0;
                                            int endLineYLoc = 0;
                                            if (!isLeftToRight) {
                                                int bottomBlock = tableLayout.getChildAt(i).getBottom();
                                                endLineXLoc = temp.getRight();
                                                endLineYLoc = bottomBlock - (temp.getBottom() / 2);
                                            } else {
                                                int bottomBlock = tableLayout.getChildAt(i).getBottom();
                                                endLineXLoc = temp.getLeft();
                                                endLineYLoc = bottomBlock - (temp.getBottom() / 2);

                                            }

                                            if(buttonLeftIdentity < 6) {
                                                option.setLeftOption(touchStartSelectedValue);
                                                option.setRightOption(touchEndSelectedValue);
                                                option.setLeftId(leftButtonIdInfo);
                                                option.setRightId(rightButtonIdInfo);
                                            } else {
                                                option.setLeftOption(touchEndSelectedValue);
                                                option.setRightOption(touchStartSelectedValue);
                                                option.setLeftId(rightButtonIdInfo);
                                                option.setRightId(leftButtonIdInfo);
                                            }

                                            option.setStartXPoint(startXPoint);
                                            option.setStartYPoint(startYPoint - arrayPos[NUMBER_OF_OPINIONS -1]);

                                            option.setEndXPoint(endLineXLoc);
                                            option.setEndYPoint(endLineYLoc - arrayPos[NUMBER_OF_OPINIONS -1]);

                                            checkAndClearUserOpinion(option);
                                            listUser.add(option);

                                            updateAlltheLinesValue(listUser);

                                            touchEndButton =null;
                                            touchStartButton = null;
                                            Log.i("","listUserOpinion"+String.valueOf(listUser));

                                            ans = ans - 1;
                                            strokeState = 2;
                                            count=0;
                                            flag=false;
                                        }
                                    }
                                    isLeftTouch= false;
                                    isRightTouch= false;
                                    // When the last left item gets a partner, the game is over and
                                    // the playmatch Submit branch can run.
                                    if(listUser.size() == NUMBER_OF_OPINIONS) {
                                        isGameOver= true;
                                        Log.i("","listUserOpinion"+String.valueOf(listUser));
                                        Toast.makeText(getApplicationContext(), "Selection complete", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }
                        }
                    }
                } catch(Exception exp) {
                    exp.printStackTrace();
                }
                // The finished stroke is stored and a new point list starts for the next drag.
                strokes.add(points);
                points.clear();
                points = new ArrayList();
            }
            return true;
        }

        /**
         * updateAlltheLinesValue clears the overlay and adds one DrawView per pair in sorted
         * order. Collections.sort requires UserOpinion to be Comparable, and the playmatch submit
         * numbers its entries in this same order.
         */
        private void updateAlltheLinesValue(List<UserOpinion> listUser) {
            mFlForDraw.removeAllViews();
            // Sorting changes the shared listUser itself, not a copy.
            Collections.sort(listUser);
            for (UserOpinion option : listUser) {
                DrawView view = new DrawView(getApplicationContext(), option.getStartXPoint(),
                        option.getStartYPoint(), option.getEndXPoint(), option.getEndYPoint(), getResources().getColor(R.color.mtf_line_color));
                mFlForDraw.addView(view);
            }
        }

        /**
         * checkAndClearUserOpinion drops every recorded pair that shares a button with op on
         * either side. Buttons are compared as objects, so only the same button instance matches.
         */
        void checkAndClearUserOpinion(UserOpinion op) {
            List<UserOpinion> listTemp = new ArrayList<UserOpinion>();
            for (int counter = 0; counter < listUser.size(); counter++) {
                UserOpinion optionTemp = listUser.get(counter);
                if (optionTemp.getLeftTag().equals(op.getLeftTag())
                        || optionTemp.getRightTag().equals(op.getRightTag())
                        || optionTemp.getRightTag().equals(op.getLeftTag())
                        || optionTemp.getLeftTag().equals(op.getRightTag())) {
                    listTemp.add(optionTemp);
                }
            }
            // Matches are collected first and removed in a second pass, so listUser is not changed
            // while the first loop walks it.
            for (int counter = 0; counter < listTemp.size(); counter++) {
                UserOpinion optionTemp = listTemp.get(counter);
                listUser.remove(optionTemp);
            }
        }

        int getColor() {
            return strokeState;
        }

        /**
         * drawStroke paints a point list as joined segments, from each point to the next. It draws
         * only when the list is non-empty, the stroke code is 0 and flag is set.
         */
        private void drawStroke(ArrayList	points,	Canvas	c, int	color) {
            boolean	mainLineFlag	= false;

            if(points.size()	>	0)
                if(color == 0 && flag)
                    mainLineFlag	= true;

            if(mainLineFlag && (points.size()	>	0 ) ) {
                Point	start	= (Point)	points.get(0);
                Point	end	=	null;
                for	(int i	=	1;	i < points.size();	i++) {
                    end	=	(Point)	points.get(i);

                    c.drawLine(start.x, start.y, end.x, end.y, paint);
                    start	=	end;
                }
            }
        }

        /**
         * createPaint builds a stroke paint with anti-aliasing and round caps in the given colour
         * and width.
         */
        private Paint createPaint(int	color,	float	lineWidth) {
            Paint p	=	new	Paint();
            p.setStyle(Paint.Style.STROKE);
            p.setAntiAlias(true);
            p.setColor(color);
            p.setStrokeWidth(lineWidth);
            p.setStrokeCap(Paint.Cap.ROUND);
            return p;
        }
    }

    /**
     * setUpAllTheOpinions builds up to five left items with their server ids, then up to five
     * right items. Items whose description is null, "" or "null" are skipped. Right items are
     * numbered by server position, so with right item 2 empty the kept ids are "1", "3" and so on.
     * Both openleft and openright need at least five entries.
     */
    private void setUpAllTheOpinions(SurveyPlaySWSModel questions) {
        addToOptionIfNotEmpty(userOpinionQuestions, ( questions.getOpenleft().get(0)).getType(), ( questions.getOpenleft().get(0)).getDesc(), ( questions.getOpenleft().get(0)).getId(), true);
        addToOptionIfNotEmpty(userOpinionQuestions, ( questions.getOpenleft().get(1)).getType(), ( questions.getOpenleft().get(1)).getDesc(), ( questions.getOpenleft().get(1)).getId(), true);
        addToOptionIfNotEmpty(userOpinionQuestions, ( questions.getOpenleft().get(2)).getType(), ( questions.getOpenleft().get(2)).getDesc(), ( questions.getOpenleft().get(2)).getId(), true);
        addToOptionIfNotEmpty(userOpinionQuestions, ( questions.getOpenleft().get(3)).getType(), ( questions.getOpenleft().get(3)).getDesc(), ( questions.getOpenleft().get(3)).getId(), true);
        addToOptionIfNotEmpty(userOpinionQuestions, ( questions.getOpenleft().get(4)).getType(), ( questions.getOpenleft().get(4)).getDesc(), ( questions.getOpenleft().get(4)).getId(), true);

        // Only left items count toward the number of pairs needed.
        NUMBER_OF_OPINIONS = userOpinionQuestions.size();

        // Position ids are used here so that the playmatch submit can parse an id back into an
        // openright index.
        addToOptionIfNotEmpty(userOpinionAnswers, ( questions.getOpenright().get(0)).getType(), ( questions.getOpenright().get(0)).getDesc(), "1", false);
        addToOptionIfNotEmpty(userOpinionAnswers, ( questions.getOpenright().get(1)).getType(), ( questions.getOpenright().get(1)).getDesc(), "2", false);
        addToOptionIfNotEmpty(userOpinionAnswers, ( questions.getOpenright().get(2)).getType(), ( questions.getOpenright().get(2)).getDesc(), "3", false);
        addToOptionIfNotEmpty(userOpinionAnswers, ( questions.getOpenright().get(3)).getType(), ( questions.getOpenright().get(3)).getDesc(), "4", false);
        addToOptionIfNotEmpty(userOpinionAnswers, ( questions.getOpenright().get(4)).getType(), ( questions.getOpenright().get(4)).getDesc(), "5", false);

        // The switch falls through from the left-item count, revealing rows N down to 1. It reads
        // userOpinionAnswers at the same indexes, so there must be at least as many right items as
        // left ones; otherwise the lookup throws and setQuestions shows its error dialog.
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
            default:
                break;
        }
    }
    /**
     * setThoughtIdentifyView hides the question image and shows the grid, counters and
     * placeholder. The selection limit is the number of correct answers. It then loads the image
     * named by DOWNLOADURL from localImageDirPath.
     */
    private void setThoughtIdentifyView(SurveyPlaySWSModel questions) {
        mIvImage.setVisibility(View.GONE);
        ll_grid = (LinearLayout) findViewById(R.id.ll_grid);
        ll_grid.setVisibility(View.VISIBLE);

        mIvGridPlaceHolder = (ImageView) findViewById(R.id.iv_grid_place_holder);
        mIvGridPlaceHolder.setVisibility(View.VISIBLE);

        ll_count = (LinearLayout) findViewById(R.id.ll_count);
        ll_count.setVisibility(View.VISIBLE);

        count_image_select = (TextView) findViewById(R.id.count_image_select);
        count_image_select.setVisibility(View.VISIBLE);

        total_image_select = (TextView) findViewById(R.id.total_image_select);
        total_image_select.setVisibility(View.VISIBLE);

        tv_select = (TextView) findViewById(R.id.tv_select);
        grid = (GridView) findViewById (R.id.gridview);
        grid.setVisibility(View.VISIBLE);
        // With three correct answers the counter shows 3 and at most three tiles can be selected.
        selectedCount ="" + questions.getCORRECTANSWERList().size();
        total_image_select.setText(selectedCount);

        String imageFilePath = DataUtil.getFileNameFromUrl(questions.getDOWNLOADURL());
        // Downloads go to the notifications media directory, while the first lookup uses
        // localImageDirPath. A downloaded image is therefore reloaded from folderName.
        folderName = BaseActivity.localNotificationsMediaDirPath;
        loadImage(BaseActivity.localImageDirPath+ File.separator+imageFilePath, questions);
    }
    /**
     * setSubmitThoughtIdentify makes the grid read-only and tints every correct tile green. It
     * also swaps the counter to the user's correct count under the "Your Score" label.
     */
    private void setSubmitThoughtIdentify() {
        this.isGridReadonly = true;
        for (int i = 0; i < correctanswer.length(); i++) {
            try {
                int highlightColor = Color.argb(200, 102, 255, 102);
               String[] rowCol= new JSONObject(correctanswer.get(i).toString()).getString("answer").split(",");

                int	row=	Integer.parseInt(rowCol[0]);
                int	col	=	Integer.parseInt(rowCol[1]);
                // A 1-based "row,col" answer becomes a row-major position: with 3 columns, "2,3"
                // gives (2-1)*3+3-1 = 5.
                final int	index	=	(row	-	1) * cols +col - 1;

                // Tiles scrolled out of view have no child view and come back null, so they are
                // left untinted.
                ImageView itemImg= (ImageView)getViewByPosition(grid,index);
                if(itemImg!=null){itemImg.setColorFilter(highlightColor, PorterDuff.Mode.SRC_ATOP);}
                grid.setOnItemSelectedListener(null);
                count_image_select.setText(String.valueOf(correctCount));
                tv_select.setText("Your Score");
            } catch (Exception ane) {
                ane.printStackTrace();
            }
        }
    }
    /**
     * getViewByPosition maps an adapter position to a child view. A GridView has children only for
     * visible items, so the child index is the position minus the first visible one. For example,
     * first visible 3 and index 5 give child 2, and any position outside the visible range returns
     * null.
     */
    private View getViewByPosition(GridView griditem, int index) {
        try {
            final int firstListItemPosition = griditem.getFirstVisiblePosition();
            final int lastListItemPosition = griditem.getLastVisiblePosition();

            if (index < firstListItemPosition || index > lastListItemPosition) {
                return null;
            } else {
                // This applies only within the visible window checked above.
                final int childIndex = index - firstListItemPosition;
                return griditem.getChildAt(childIndex);
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * splitImage cuts the image into rows × cols equal tiles in row-major order. It labels each
     * tile "row,col" starting at 1 and stores both lists in the shared fields. It returns null if
     * anything throws, for example when the ImageView holds no BitmapDrawable.
     */
    private ArrayList<Bitmap> splitImage(ImageView imageView, int chunkNumbers) {
        try {
            chunkedImages = new ArrayList<Bitmap>(chunkNumbers);
            chunkedImagesValue = new ArrayList<String>(chunkNumbers);
            Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            if (bitmap != null) {
                int width, height;
                int x = 0, y = 0;
                // The bitmap is scaled to its own size, so the tiles are cut from a bitmap of
                // unchanged dimensions.
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                // Integer division drops any leftover pixels on the right and bottom. A 1021×530
                // image with 2 rows and 3 columns gives 340×265 tiles, and the last pixel column
                // is unused.
                height = bitmap.getHeight() / rows;
                width = bitmap.getWidth() / cols;
                if (bitmap != null) {
                    for (int i = 0; i < rows; i++) {
                        for (int j = 0; j < cols; j++) {
                            chunkedImages.add(Bitmap.createBitmap(bitmap, x, y, width, height));
                            // The labels follow the same order as the tiles, so a 2×3 grid yields
                            // "1,1", "1,2", "1,3", "2,1", "2,2", "2,3".
                            chunkedImagesValue.add(String.format("%s,%s", i + 1, j + 1));
                            x += width;
                        }
                        x = 0;
                        y += height;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            // On failure the partly filled fields stay as they are, and null is handed to the grid
            // adapter.
            return null;
        }
        return chunkedImages;
    }
    /**
     * getScreenDensity returns the system display density in dpi, which loadImage uses to read the
     * bitmap's width at screen density.
     */
    private static int getScreenDensity() {
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }
    /**
     * downloadImage fetches the URL into folderName. On a true result it reloads the grid from
     * there. A false result leaves the grid as it is.
     */
    private void downloadImage(final String strImageUrl, final SurveyPlaySWSModel  questionDetails) {
        try {

            GetMediaDownloadResponse listener = new GetMediaDownloadResponse() {
                @Override
                public void onResponseReceived(Boolean result) {
                    if (result) {
                        String fileName = DataUtil.getFileNameFromUrl(strImageUrl);
                        String imgPath = folderName + File.separator + fileName;
                        loadImage(imgPath,  questionDetails);
                    }
                }
            };
            // The task receives the target folder first and the URL second.
            new DownloadMediaForCourse.DownloadSingleFile(this, listener).execute(folderName, strImageUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * scaleToActualAspectRatio shrinks the bitmap to fit the screen. If it is wider than the
     * display minus 20, the width becomes that limit minus 40 and the height is scaled by the
     * limit, capped at the display height. If only the height is too large, it is scaled to the
     * display height. On a 1080×1920 display, 2000×1000 becomes 1020×530 and 800×3000 becomes
     * 512×1920.
     */
    private Bitmap scaleToActualAspectRatio(Bitmap bitmapFile) {
        if (bitmapFile != null) {
            try {
                int margin = 10;
                int paddingPixels = 10;
                int controlWidth = getWindowManager().getDefaultDisplay().getWidth() - margin - paddingPixels;
                int displayHeight = getWindowManager().getDefaultDisplay().getHeight();
                int bitmapHeight = bitmapFile.getHeight();
                int bitmapWidth = bitmapFile.getWidth();
                int displayRotation = 1;
                // displayRotation set to 0 marks that the width pass ran, so the height pass below
                // runs only when the width already fitted.
                if (bitmapWidth > controlWidth) {
                    displayRotation = 0;
                    int _width = controlWidth - paddingPixels * 4;
                    int _height = (bitmapHeight * controlWidth) / bitmapWidth;
                    if (_height > displayHeight) {
                        _height = displayHeight;
                        _width = (bitmapWidth * displayHeight) / bitmapHeight;
                    }
                    try {
                        bitmapFile = Bitmap.createScaledBitmap(bitmapFile, _width, _height, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Here the width is scaled by the display height and then capped at the control
                // width.
                if (displayRotation != 0 && bitmapHeight > displayHeight) {
                    int _width = (bitmapWidth * displayHeight) / bitmapHeight;
                    if (_width > controlWidth) {
                        _width = controlWidth;
                    }
                    try {
                        bitmapFile = Bitmap.createScaledBitmap(bitmapFile, _width, displayHeight, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmapFile;
    }
    /**
     * addToOptionIfNotEmpty wraps one side's content in an ImageGameView and appends it. Content
     * that is null, empty or the literal "null" is skipped, which is what lets rows be left out.
     */
    private void addToOptionIfNotEmpty(final ArrayList<ImageGameView> options, String strContentType,
                                       String strContentValue, String strId, final boolean isLeftSide) {
        if (strContentValue != null && !strContentValue.equals("") && !strContentValue.equals("null")) {
            ImageGameView view = new ImageGameView();
            view.setContent(strContentValue);
            view.setContentType(strContentType);
            view.setLeftSideView(isLeftSide);
            view.setId(strId);
            options.add(view);
        }
    }
    /**
     * setMatchTheFollowingItem sets up one match button. Image items get their picture as the
     * background, and an empty description so that image drags compare as equal. Text items show
     * their text on a fixed 200-wide button with that text as description. Both get the int tag
     * DrawPanel uses for the side and the item tagged under the button's own id.
     */
    private void setMatchTheFollowingItem(Button imageView, ImageGameView item, int index) {
        // For an image, the local file is tried first. Only when that yields no drawable and a
        // connection exists does a background download fill it in later.
        if (item.isImage()) {
            try {
                android.graphics.drawable.Drawable bitmap = DataUtil.setButtonBackgroundImage(this, imageView,item.getContent(),
                        BaseActivity.localImageDirPath);
                if (bitmap == null) {
                    ConnectionDetector cd = new ConnectionDetector(this);
                    if (cd.isConnectingToInternet()) {
                        new DownloadImage(imageView, item, index, this).execute(item.getContent());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // DrawPanel compares these descriptions, so image buttons always carry "" rather than
            // their URL.
            imageView.setContentDescription("");
            imageView.setText("");
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            imageView.setLayoutParams(layoutParams);
        } else {
            imageView.setContentDescription(item.getContent());
            imageView.setText(item.getContent());
            imageView.setWidth(200);
            imageView.setBackgroundResource(R.drawable.mtf_btn_normal);
        }
        // The index here is 1 to 5 for left buttons and 6 to 10 for right ones, as passed by
        // setUpAllTheOpinions.
        imageView.setTag(index);
        // Keying the item by the button's own id lets DrawPanel fetch it with getTag(getId()).
        imageView.setTag(imageView.getId(),item);
    }
    /**
     * DownloadImage saves one image into localImageDirPath in the background, then sets it as the
     * button's background on the main thread from the same directory.
     */
    class DownloadImage extends AsyncTask<String, String, String> {
        Button button;
        ImageGameView view;
        int tag;

        private DownloadImage(Button buttonTemp, ImageGameView imageView, int tag2, Context context2) {
            this.button = buttonTemp;
            this.view = imageView;
            this.tag = tag2;

        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The content string of the image item is passed in as the download source.
            DataUtil.downloadFile(strings[0],BaseActivity.localImageDirPath);
            return "";
        }

        @Override
        protected void onPostExecute(String strFile) {
            super.onPostExecute(strFile);
            try {
                // The background is read from the file just written, using the same helper that
                // failed before the download.
                DataUtil.setButtonBackgroundImage(ActivityPlayB.this, this.button, this.view.getContent(), BaseActivity.localImageDirPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * setTextViewItem fills one rating row by content type. "I" loads the label through Picasso
     * into the image view with a placeholder. "V" and "A" show a thumbnail background on the text
     * view and play on tap. Anything else shows the label as text. The row's text and spinner are
     * then made visible.
     */
    private void setTextViewItem(ImageView imageView, TextView textView, Spinner spinner,final  OptionItem option) {
            if ( "I".equalsIgnoreCase(option.getType())) {
                textView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                Picasso.with(mContext).load(option.getLabel())
                        .error(R.drawable.background_placeholder)
                        .placeholder(R.drawable.background_placeholder)
                        .into(imageView);
            }else if ( "V".equalsIgnoreCase(option.getType())) {
                textView.setBackgroundResource(R.drawable.video_thumb);

                final String downloadUrlVideo =  option.getLabel();
                final String videoFilePath = BaseActivity.localNotificationsMediaDirPath;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View View) {
                        DataUtil.showVideoDialog(ActivityPlayB.this, downloadUrlVideo);
                    }
                });
            }else if ( "A".equalsIgnoreCase(option.getType())) {
                textView.setBackgroundResource(R.drawable.video_thumb);
                final String downloadUrlAudio = option.getLabel();
                final String AudioFilePath =  BaseActivity.localNotificationsMediaDirPath;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View View) {

                        startAudioPlayer(downloadUrlAudio, AudioFilePath);
                    }
                });
            }else {
                textView.setText(option.getLabel());
            }
            // The text view keeps the option's original position as its plain tag, and the
            // OptionItem itself under its own view id.
            textView.setTag(option.getIndex());
            textView.setTag(textView.getId(), option);
            textView.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.VISIBLE);
    }
    /**
     * OptionItem holds one rating choice: its original position, label, content type, id and
     * answer.
     */
    static class OptionItem{
        private String label,type,id,answer;
        private int index;
        OptionItem(int index, String label, String type, String id, String answer) {
            super();
            this.setIndex(index);
            this.setLabel(label);
            this.setType(type);
            this.setId(id);
            this.setAnswer(answer);
        }
        int getIndex() {
            return index;
        }
        void setIndex(int index) {
            this.index = index;
        }

        String getLabel() {
            return label;
        }

        void setLabel(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            // Renders as "index => label", e.g. "2 => Calm".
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
    /**
     * submit() rejects an empty answer. A correct answer counts a success and stores today, which
     * blocks a replay until tomorrow, then posts COMPLETED. A wrong answer with flagCount 1 or
     * more marks the day done, stores today and posts INCOMPLETE. Only when flagCount is below 1
     * on entry does the wrong-answer retry dialog appear.
     */
    private void submit() {

        if (flagCount.equals(1)){
            String newTrialCount = CommonDataUtil.share_prafernce_get(ActivityPlayB.this,"trialCount"," 3");

        }

        // Every style leaves its answer text in mSelectedAnswer, so this one check covers all of
        // them.
        if ( mSelectedAnswer == null || mSelectedAnswer .equals("")) {
             AlertUtility.showDialog(this, "Please enter answer!", null,
                    R.drawable.ic_info, new DismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });
        }else {

        // isCorrectAnswer was set by the chosen answer style before this call.
        if ( isCorrectAnswer) {
            // Time End
            String dateStop;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");

            //get current date time with Date()
            Date date = new Date();
            dateStop = simpleDateFormat.format(date);

            try {
                date2 = simpleDateFormat.parse(dateStop);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            //in milliseconds
            long diff = date2.getTime() - date1.getTime();
            // The clock difference is turned into whole minutes: a start at 10:05 and an end at
            // 10:17 give 720000 ms and then 12.
            long diffMinutes = diff / (60 * 1000);
            min = (int) diffMinutes;

            // The "MindCount" file holds a running count of correct answers, increased by one per
            // correct submit.
            SharedPreferences shared = getSharedPreferences("MindCount", Context.MODE_PRIVATE);
            int count = (shared.getInt("MindCount",0));
            SharedPreferences.Editor editor = shared.edit();
            editor.putInt("MindCount", count+1);
            editor.apply();

            // The date has to be stored before the update runs, so reopening the screen today
            // shows the done dialog.
            SharedPreferences.Editor editor2= getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
            // The first eight characters of this format, "dd/MM/yy", are what init compares with
            // today: "07/11/24 3:05 PM" gives "07/11/24".
            df = new SimpleDateFormat("dd/MM/yy h:mm aa");
            dateobj = new Date();
            dateonesubmit = df.format(dateobj);
            editor2.putString("DateOne", dateonesubmit);
            editor2.apply();
            updateModuleSubmit();
        }else{


            // A first wrong answer raises the counter from 1 to 2, and it is saved before the
            // check below.
            if(flagCount.equals(1)){flagCount++;}
            CommonDataUtil.share_prafernce_save_int(ActivityPlayB.this,"flag",flagCount);

            // With flagCount now 2, the stored flag is reset to 1, the day is marked done, today's
            // date is stored and the result goes out as INCOMPLETE.
            if(flagCount>1){
                CommonDataUtil.share_prafernce_save_int(ActivityPlayB.this,"flag",1);

                SharedPreferences.Editor editor= getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
                editor.putString("isDoneforTheDay", "yes");
                editor.apply();

                // This uses the same date format as the correct path, so either outcome blocks a
                // replay until the next day.
                SharedPreferences.Editor editor1 = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
                SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy h:mm aa");
                Date dateobj = new Date();
                String dateonesubmit = df.format(dateobj);
                editor1.putString("DateOne", dateonesubmit);
                editor1.apply();

                // Time End
                String dateStop;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                //get current date time with Date()
                Date date = new Date();
                dateStop = simpleDateFormat.format(date);

                try {
                    date2 = simpleDateFormat.parse(dateStop);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                //in milliseconds
                long diff2 = date2.getTime() - date1.getTime();
                long diffMinutes2 = diff2 / (60 * 1000);
                min = (int) diffMinutes2;
                // The payload carries flagCount 2 while the stored flag is already back at 1.
                updateModuleIncomplete();
            }else{

                // Only reached when flagCount was below 1 on entry; the dialog lets the user
                // answer again without leaving.
                AlertUtility.showDialogWithButtonText(this, "Wrong answer! Try again!", "CONTINUE", R.drawable.ic_negative, new DismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
            }
        }
        }
    }
    /**
     * updateModuleIncomplete posts the trial result with status INCOMPLETE and the current attempt
     * count, elapsed minutes and correctness. Exceptions while building the request are only
     * printed, so nothing is sent.
     */
    private void updateModuleIncomplete() {
        try {
            String userId = MyApplication.getUserId_2();
            String url = ApiUrls.getUpdatePlayScoreUrl();
            // Both the answer text and the jsonArrayAns array are sent. jsonArrayAns is filled
            // only by the playmatch and playidentify branches.
            String playScoreJson = JsonRequestBuilder.buildTrialResultJson(userId,  mQuestionType,  mQuestionID,  mSelectedAnswer,jsonArrayAns,flagCount.toString(),min.toString(), "INCOMPLETE",isCorrectAnswer);
            new SendToServerTasksubmitModule(this, false).execute(url, playScoreJson);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * updateModuleSubmit builds the same payload as the incomplete path but with status COMPLETED.
     */
    private void updateModuleSubmit() {
        try {
            String userId = MyApplication.getUserId_2();
            String url = ApiUrls.getUpdatePlayScoreUrl();
            String playScoreJson = JsonRequestBuilder.buildTrialResultJson(userId,  mQuestionType,  mQuestionID,  mSelectedAnswer,jsonArrayAns,flagCount.toString(),min.toString(), "COMPLETED",isCorrectAnswer);

            new SendToServerTasksubmitModule(this, true).execute(url, playScoreJson);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SendToServerTasksubmitModule posts the score on a background thread. On the main thread it
     * resets the stored attempt flag to 1 and locks the inputs of the current style. It then
     * replaces Submit with Explanation and OK and reports the result in a dialog.
     */
    class SendToServerTasksubmitModule extends AsyncTask<String, String, String> {
        final Context mContext;
        final boolean isSwtl;

        SendToServerTasksubmitModule(Context context, boolean swtl) {
            mContext = context;
            isSwtl = swtl;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            String json = params[1];
            return UrlRequester.post(mContext, url, json);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (mProgressDialog != null) mProgressDialog.dismiss();

            // The flag goes back to 1 whatever the outcome, so the next day's play starts as a
            // first attempt.
            CommonDataUtil.share_prafernce_save_int(ActivityPlayB.this,"flag",1);

            // Each style is frozen differently. Radios and spinners are disabled, the swtl buttons
            // hidden, the grid made read-only with its answers shown, and Reset hidden.
            if( questions.getOTYPE().equalsIgnoreCase("sws")) {
                mRbOption1.setEnabled(false);
                mRbOption2.setEnabled(false);
                mRbOption3.setEnabled(false);
                mRbOption4.setEnabled(false);
                mRbOption5.setEnabled(false);
            }
            if( questions.getOTYPE().equalsIgnoreCase("swtl")) {
                mTvYes.setVisibility(View.GONE);
                mTvNo.setVisibility(View.GONE);
            }
            if( questions.getOTYPE().equalsIgnoreCase("playrate")) {
                mSp1.setEnabled(false);
                mSp2.setEnabled(false);
                mSp3.setEnabled(false);
                mSp4.setEnabled(false);
                mSp5.setEnabled(false);
            }

            // The correct tiles are highlighted only after the post completes.
            if( questions.getOTYPE().equalsIgnoreCase("playidentify")) {
                setSubmitThoughtIdentify();
            }
            if( questions.getOTYPE().equalsIgnoreCase("playmatch")) {
                mTvReset.setVisibility(View.GONE);
            }
            // From here the only ways forward are Explanation and OK, and both leave the screen.
            mSubmit.setVisibility(View.GONE);
            mExplanation.setVisibility(View.VISIBLE);
            mOk.setVisibility(View.VISIBLE);
            // A correct answer shows the points from the response. Every capital X in the
            // you_have_got_x_points string is replaced with POINTS, e.g. POINTS 10 turns each X
            // into 10. If the response has no POINTS key, no dialog appears.
            if (isCorrectAnswer) {
                try {
                    String success = getString(R.string.you_have_got_x_points);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("POINTS")) {
                        success = success.replace("X", jsonObject.getInt("POINTS") + "");
                        AlertUtility.showDialog(ActivityPlayB.this, getString(R.string.message_correct_answer_dot), success, R.drawable.ic_success, new DismissListener() {
                            @Override
                            public void onDismiss() {
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A response that is not JSON still gets the plain correct-answer dialog,
                    // without points.
                    e.printStackTrace();
                    AlertUtility.showDialog(ActivityPlayB.this, getString(R.string.message_correct_answer), null,
                            R.drawable.ic_success, new DismissListener() {
                                @Override
                                public void onDismiss() {
                                }
                            });
                }
            } else {
                AlertUtility.showDialog(ActivityPlayB.this, getString(R.string.message_wrong_answer), null,
                        R.drawable.ic_negative, new DismissListener() {
                            @Override
                            public void onDismiss() {
                            }
                        });
            }
        }
    }

    /**
     * The toolbar's home item acts as Back, and the badge item opens the leaderboard, like the
     * toolbar icon in init.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.actionBadgePlay:
                startActivity(new Intent(ActivityPlayB.this,ActivityLeaderBoard.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returns the layout that holds every view id looked up in this class.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_play_b;
    }
}
