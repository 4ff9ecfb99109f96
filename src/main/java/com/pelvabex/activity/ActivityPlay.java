/*
 * Runs a once-a-day puzzle screen. It fetches one question from the server and lets the user type
 * an answer with up to three wrong tries, or give up and see the answer. It then reports the
 * outcome and moves on to the learn screen. The flow runs from onCreate to init, getQuestions,
 * SendToServerTask, setQuestions and LoadImage; submit or giveUp then leads to an updateModule
 * method and a score-upload task. Shared state is the attempt count, kept in the "flag" preference
 * so it survives a restart, and the "DateOne" timestamp in MyPrefs, which locks the screen for the
 * rest of the calendar day once a result has been recorded.
 */
package com.pelvabex.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.model.PlayQuestions;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.CommonDataUtil;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.UrlRequester;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Registers itself as the click listener for the answer buttons. The checked-change callback it
 * also implements has an empty body.
 */
public class ActivityPlay extends BaseAppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * One dialog field is shared by all three server tasks: each task's onPreExecute overwrites
     * it, and onDestroy dismisses whichever one was stored last.
     */
    private ProgressDialog mProgressDialog;
    private EditText mEditTextAnswer;
    /**
     * Minute-precision time at which the screen opened, set once in onCreate; every
     * elapsed-minutes calculation subtracts it.
     */
    private Date date1 = null;
    /**
     * Minute-precision time of the outcome, refreshed just before each elapsed-minutes
     * calculation.
     */
    private Date date2 = null;
    /**
     * Answer fields filled by setQuestions from the server reply; giveUp and the score uploads
     * read them later.
     */
    private String mExplanation;
    private String mQuestionID;
    /**
     * The trimmed text the user last submitted; it is sent as the answer in the COMPLETED and
     * INCOMPLETE uploads.
     */
    private String mSelectedAnswer;
    private String mAnswerImageUrl;
    private String mCorrectAnswer;
    private TextView mQuestionText;
    private ImageView question;
    private ProgressBar loadingQuestionProgress;

    private TextView explanation_label, explanation_description;
    private LinearLayout linearLayoutBackToHome;
    private TextView answer_label, return_to_home;
    /**
     * Whole minutes between date1 and date2; each updateModule method reads it, so it must be
     * computed before any of them is called.
     */
    private Integer min;
    /**
     * Preferences file holding "DateOne", the daily lock timestamp, and "isDoneforTheDay".
     */
    private static final String MyPREFERENCES = "MyPrefs";

    /**
     * Formatter and timestamp used to write "DateOne" in the "dd/MM/yy h:mm aa" pattern.
     */
    private SimpleDateFormat df;
    private Date dateobj;
    private String dateonesubmit;
    /**
     * Current try number: 1 to 3 while the user may still answer, and 4 after the third wrong
     * answer. It is loaded from and saved to the "flag" preference.
     */
    private Integer attemptNumber = 1;
    private ImageView mTrials;
    private LinearLayout linearLayoutButtons;
    private TextView textViewChancesLeft;
    private Typeface type;
    private TextView mImageSubmit;
    private TextView mImageGivenup;
    private TextView mImageDone;
    private TextView mSubmit;
    private TextView mGivenup;
    private TextView mDone;
    /**
     * Last image decoded by LoadImage, either the question image or the answer image; the image
     * click handler sends it to the full-screen viewer.
     */
    Bitmap bitmap;
    private TextView textQuestionNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though the layout contains an
        // answer field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        type = Typeface.createFromAsset(getAssets(),
                "helvetica-neue-medium.ttf");
        // Both trial images start at life3; the attempt check below then replaces mTrials with the
        // image for the saved try.
        mTrials = (ImageView) findViewById(R.id.imageTrials);
        ImageView imageTrialsImage = (ImageView) findViewById(R.id.imageTrialsImage);
        mTrials.setImageResource(R.drawable.life3);
        textQuestionNo = (TextView) findViewById(R.id.textQuestionNo);
        textQuestionNo.setTypeface(type);
        textQuestionNo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        imageTrialsImage.setImageResource(R.drawable.life3);
        linearLayoutButtons = (LinearLayout) findViewById(R.id.linearLayoutButtons);
        textViewChancesLeft = (TextView) findViewById(R.id.textViewChancesLeft);
        // Restores the try number so that closing and reopening the screen does not reset the
        // remaining chances; a missing value counts as the first try.
        attemptNumber = CommonDataUtil.share_prafernce_get_int(this, "flag", 1);
        // Maps the saved try to the chances label: try 1 shows "03", try 2 shows "02", and try 3
        // shows "01". Any other value leaves the label unchanged.
        if (attemptNumber.equals(1)) {
            mTrials.setImageResource(R.drawable.life2);
            textViewChancesLeft.setText(getResources().getString(R.string.play_screen_chances_left) + "03");
        } else if (attemptNumber.equals(2)) {
            mTrials.setImageResource(R.drawable.life1);
            textViewChancesLeft.setText(getResources().getString(R.string.play_screen_chances_left) + "02");
        } else if (attemptNumber.equals(3)) {
            mTrials.setImageResource(R.drawable.nolife);
            textViewChancesLeft.setText(getResources().getString(R.string.play_screen_chances_left) + "01");
        }

        answer_label = (TextView) findViewById(R.id.answer_label);
        explanation_label = (TextView) findViewById(R.id.explanation_label);
        explanation_description = (TextView) findViewById(R.id.explanation_description);
        linearLayoutBackToHome = (LinearLayout) findViewById(R.id.linearLayoutBackToHome);
        return_to_home = (TextView) findViewById(R.id.return_to_home);
        TextView link_button_mind_game_puzzle = (TextView) findViewById(R.id.button_mind_game_puzzle);
        question = (ImageView) findViewById(R.id.imageLoad);
        try {
            question.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Opens the full-screen viewer only once an image has loaded; before that,
                    // tapping the placeholder does nothing.
                    if (bitmap != null) {
                        Intent intent = new Intent(ActivityPlay.this, ImageFullScreenActivity.class);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality argument of 50 has no effect on the
                        // bytes produced.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                        byte[] byteArray = stream.toByteArray();
                        // The image bytes go through DataUtil rather than the Intent, which
                        // carries no extras; ImageFullScreenActivity has to read them from there.
                        DataUtil.storeBitmapByteArray(ActivityPlay.this, byteArray);
                        ActivityPlay.this.startActivity(intent);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Click handler with an empty body: tapping this button does nothing.
        link_button_mind_game_puzzle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Marks the user as not done each time the screen is created; only return-to-home or a
        // third wrong answer set this back to "yes".
        SharedPreferences preferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("isDoneforTheDay", "no");
        editor.apply();

        // Formatting the current time to "dd/MM/yyyy HH:mm" and parsing it back drops the seconds
        // and milliseconds. For example, opening at 10:05:59 stores 10:05, so the later minute
        // differences count whole clock minutes.
        SimpleDateFormat date2format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        String date = date2format.format(new Date());
        try {
            date1 = date2format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Runs after date1 is set, so a question can only be answered once a start time exists.
        init();
    }

    private void init() {
        try {
            setBackNavigationWithTitle("", getResources().getColor(R.color.text_color_black));
            setToolbarTitle(getResources().getString(R.string.play_screen_title));
            SharedPreferences settings = getSharedPreferences(
                    MyPREFERENCES, MODE_PRIVATE);
            // The fallback value starts with "00/00/00", which can never equal a formatted real
            // date, so a first-time user always passes the daily check.
            String dateOne = settings.getString("DateOne", "00/00/00 00:00 AM");
            // Keeps only the first eight characters of the stored "dd/MM/yy h:mm aa" value, that
            // is its day/month/two-digit-year part, so it can be compared with today's "dd/MM/yy"
            // string.
            if (dateOne.length() > 8) {
                dateOne = dateOne.substring(0, 8);
            }
            DateFormat df = new SimpleDateFormat("dd/MM/yy");
            String date = df.format(new Date());
            // A result was already recorded today. The dialog closes the screen on dismiss, and
            // none of the answer buttons get listeners in this branch.
            if (dateOne.equals(date)) {
                AlertUtility.showDialog(ActivityPlay.this, getResources().getString(R.string.message_you_are_done_for_the_day),
                        getResources().getString(R.string.message_see_you_tomorrow),
                        R.drawable.ic_negative, new DismissListener() {
                            @Override
                            public void onDismiss() {
                                finish();
                            }
                        });

            } else {
                //initialize
                mEditTextAnswer = (EditText) findViewById(R.id.edit_text_mind_game_answer_text);
                mQuestionText = (TextView) findViewById(R.id.textview_mind_game_question_title_2);

                View buttonMindGameGiveUp = findViewById(R.id.button_mind_game_give_up);
                View buttonMindGameSubmit = findViewById(R.id.button_mind_game_submit);
                View buttonMindGameImageGiveUp = findViewById(R.id.button_mind_game_image_give_up);
                View buttonMindGameImageSubmit = findViewById(R.id.button_mind_game_image_submit);
                View buttonMindGameDone = findViewById(R.id.button_mind_game_done);
                View buttonMindGameImageDone = findViewById(R.id.button_mind_game_image_done);
                View buttonMindGameImagePuzzle = findViewById(R.id.button_mind_game_image_puzzle);
                mImageSubmit = (TextView) findViewById(R.id.button_mind_game_image_submit);
                mImageGivenup = (TextView) findViewById(R.id.button_mind_game_image_give_up);
                mImageDone = (TextView) findViewById(R.id.button_mind_game_image_done);

                mSubmit = (TextView) findViewById(R.id.button_mind_game_submit);
                mGivenup = (TextView) findViewById(R.id.button_mind_game_give_up);
                mDone = (TextView) findViewById(R.id.button_mind_game_done);
                buttonMindGameGiveUp.setOnClickListener(this);
                buttonMindGameSubmit.setOnClickListener(this);
                buttonMindGameImageGiveUp.setOnClickListener(this);
                buttonMindGameImageSubmit.setOnClickListener(this);
                buttonMindGameDone.setOnClickListener(this);
                buttonMindGameImageDone.setOnClickListener(this);
                buttonMindGameImagePuzzle.setOnClickListener(this);
                loadingQuestionProgress = (ProgressBar) findViewById(R.id.loading_question);
                // The question is requested only when online; when offline, onResume shows the
                // dialog that closes the screen.
                ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
                if (connectionDetector.isConnectingToInternet()) {
                    getQuestions();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        try {
            // Inflates the menu that holds the leaderboard action handled in
            // onOptionsItemSelected.
            getMenuInflater().inflate(R.menu.menu_play, menu);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Runs on every return to the screen, not only on first open; losing the connection
            // while away closes the screen once the dialog is dismissed.
            ConnectionDetector connectionDetector = new ConnectionDetector(this);
            if (!connectionDetector.isConnectingToInternet()) {
                AlertUtility.showDialog(this, "Try Again", "You are not connected to Internet", R.drawable.ic_info, new DismissListener() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // One connection check serves every branch; each network action is only attempted when
            // it reports a connection, and otherwise a dismiss-only dialog appears.
            ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
            switch (v.getId()) {
                case R.id.button_play_pending_tasks:
                    StartPendingTaskView();
                    break;
                // The text-layout and image-layout give-up buttons both lead to the same giveUp
                // flow.
                case R.id.button_mind_game_give_up:
                    if (connectionDetector.isConnectingToInternet()) {
                        giveUp();
                    } else {
                        AlertUtility.showDialog(ActivityPlay.this, "Try Again", "You are not connected to Internet", R.drawable.ic_info, new DismissListener() {
                            @Override
                            public void onDismiss() {

                            }
                        });
                    }
                    break;


                case R.id.button_mind_game_submit:
                    if (connectionDetector.isConnectingToInternet()) {
                        submit();
                    } else {
                        AlertUtility.showDialog(ActivityPlay.this, "Try Again", "You are not connected to Internet", R.drawable.ic_info, new DismissListener() {
                            @Override
                            public void onDismiss() {

                            }
                        });
                    }

                    break;
                case R.id.button_mind_game_image_give_up:
                    if (connectionDetector.isConnectingToInternet()) {
                        giveUp();
                    } else {
                        AlertUtility.showDialog(ActivityPlay.this, "Try Again", "You are not connected to Internet", R.drawable.ic_info, new DismissListener() {
                            @Override
                            public void onDismiss() {

                            }
                        });
                    }
                    break;
                // Both done buttons return to ActivityHome; CLEAR_TOP removes the screens stacked
                // above an existing home instance.
                case R.id.button_mind_game_done:
                case R.id.button_mind_game_image_done:
                    Intent intent = new Intent(this, ActivityHome.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
            }
        } catch (Exception e)

        {
            e.printStackTrace();
        }
    }

    private void giveUp() {
        try {
            // Builds a title-less answer dialog that the user cannot dismiss by tapping outside
            // it; its OK button is wired below.
            final android.app.Dialog alertDialog = new android.app.Dialog(ActivityPlay.this);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            View view = getLayoutInflater().inflate(
                    R.layout.give_up_answer, null);
            alertDialog.setContentView(view);

            // getWindow can return null, so the transparent background is applied only when a
            // window exists.
            if (alertDialog.getWindow() != null) {
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            TextView tv1 = (TextView) view
                    .findViewById(R.id.giveup_tv1);
            tv1.setTypeface(type);
            tv1.setText("Correct Answer is " + mCorrectAnswer);

            TextView tv2 = (TextView) view
                    .findViewById(R.id.giveup_tv2);
            tv2.setTypeface(type);
            tv2.setText(mExplanation);
            // Turns the question screen into the answer screen: the field shows the correct answer
            // and is locked, the explanation and back-to-home row appear, and the chances label
            // and buttons are hidden so no further answer can be submitted.
            setBackNavigationWithTitle("", getResources().getColor(R.color.text_color_black));
            setToolbarTitle("Answer");
            answer_label.setText("CORRECT ANSWER");
            mEditTextAnswer.setText(mCorrectAnswer);
            mEditTextAnswer.setEnabled(false);
            explanation_label.setVisibility(View.VISIBLE);
            explanation_description.setText(mExplanation);
            explanation_description.setVisibility(View.VISIBLE);
            linearLayoutBackToHome.setVisibility(View.VISIBLE);
            textViewChancesLeft.setVisibility(View.GONE);
            linearLayoutButtons.setVisibility(View.GONE);
            // The server may send the literal text "null" instead of leaving the field out, so
            // that text is treated like a missing or empty URL.
            if (mAnswerImageUrl != null && !mAnswerImageUrl.equalsIgnoreCase("null") && !mAnswerImageUrl.isEmpty()) {
                // Start downloading image asynchronously
                new LoadImage().execute(mAnswerImageUrl);
            } else {
                loadingQuestionProgress.setVisibility(View.GONE);
                question.setVisibility(View.GONE);
            }

            // Same minute truncation as in onCreate. For example, opening at 10:05 and giving up
            // at 10:07 gives 120000 ms, which divides by 60000 to make 2 minutes.
            SimpleDateFormat date2format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            String date = date2format.format(new Date());
            try {
                date2 = date2format.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long mills = date2.getTime() - date1.getTime();

            long diffMinutes = mills / (60 * 1000);
            min = (int) diffMinutes;
            // Reports GIVEUP using the current attemptNumber and the min just computed; when
            // offline, the outcome is not sent.
            ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
            if (connectionDetector.isConnectingToInternet()) {
                updateModuleGiveUp();
            } else {
                AlertUtility.showDialog(ActivityPlay.this, "You are not connected to Internet, Try Again", null, R.drawable.ic_info, new DismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
            }
            // The OK button only closes the answer dialog; the screen stays on the answer view.
            view.findViewById(R.id.okimggive_up).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });

            // Leaving from the answer view marks the day done, adds one to the MindCount total,
            // and re-stamps DateOne before it opens the learn screen.
            return_to_home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SharedPreferences preferences1 = getSharedPreferences(
                            MyPREFERENCES, MODE_PRIVATE);
                    SharedPreferences.Editor editor1 = preferences1.edit();
                    editor1.putString("isDoneforTheDay", "yes");
                    editor1.apply();

                    SharedPreferences prefs = getSharedPreferences("MindCount",
                            MODE_PRIVATE);
                    // A missing counter starts from 0, so the first completion stores 1.
                    int mindcount = prefs.getInt("MindCount", 0);
                    SharedPreferences.Editor editor4 = prefs.edit();
                    editor4.putInt("MindCount", mindcount + 1);
                    editor4.apply();

                    SharedPreferences preferences2 = getSharedPreferences(
                            MyPREFERENCES, MODE_PRIVATE);
                    SharedPreferences.Editor editor2 = preferences2.edit();
                    // This pattern's first eight characters are the "dd/MM/yy" date that init
                    // compares against today.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy h:mm aa");
                    String dateString = sdf.format(new Date());
                    editor2.putString("DateOne", dateString);
                    editor2.apply();

                    mSubmit.setVisibility(View.GONE);
                    mGivenup.setVisibility(View.GONE);
                    mDone.setVisibility(View.GONE);

                    mImageSubmit.setVisibility(View.GONE);
                    mImageGivenup.setVisibility(View.GONE);
                    mImageDone.setVisibility(View.GONE);
                    // finish comes before the redirect and the reverse slide, so this screen is
                    // not left on the back stack.
                    finish();
                    DataUtil.redirectToLearnAfterPlay(ActivityPlay.this);
                    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                }
            });

            // Stamps DateOne as soon as the answer is revealed, so reopening later the same day
            // hits the done-for-the-day branch in init even if the user never taps return-to-home.
            SharedPreferences preferences2 = getSharedPreferences(
                    MyPREFERENCES, MODE_PRIVATE);
            SharedPreferences.Editor editor2 = preferences2.edit();
            df = new SimpleDateFormat("dd/MM/yy h:mm aa");
            dateobj = new Date();
            editor2.putString("DateOne", df.format(dateobj));
            editor2.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submit() {
        // On the first try, the trial image and chances text are refreshed before the answer is
        // checked; the text comes from the "trialCount" preference, with "03" if it is unset.
        if (attemptNumber.equals(1)) {
            mTrials.setImageResource(R.drawable.life3);
            String trialCount = CommonDataUtil.share_prafernce_get(this, "trialCount", "03");
            textViewChancesLeft.setText(getResources().getString(R.string.play_screen_chances_left) + trialCount);
        }
        // Trimming means an answer made only of spaces counts as empty and gets the enter-answer
        // prompt.
        mSelectedAnswer = mEditTextAnswer.getText().toString().trim();
        if (mSelectedAnswer != null && !mSelectedAnswer.equals("")) {
            // Comparison ignores case, so "Cat" matches "cat". If mCorrectAnswer is still null
            // because no question loaded, equalsIgnoreCase returns false and the guess counts as
            // wrong.
            if (mSelectedAnswer.equalsIgnoreCase(mCorrectAnswer)) {
                SimpleDateFormat date2format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                String date = date2format.format(new Date());
                try {
                    date2 = date2format.parse(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                long mills = date2.getTime() - date1.getTime();

                long diffMinutes = mills / (60 * 1000);
                min = (int) diffMinutes;
                // Nothing is recorded until the success dialog is dismissed: only then are
                // MindCount and DateOne updated and the COMPLETED result uploaded.
                AlertUtility.showDialog(ActivityPlay.this, getString(R.string.message_correct_answer), null, R.drawable.ic_success, new DismissListener() {
                    @Override
                    public void onDismiss() {
                        //Mind Count
                        SharedPreferences prefs = getSharedPreferences("MindCount",
                                MODE_PRIVATE);
                        int mindcount = prefs.getInt("MindCount", 0);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("MindCount", mindcount + 1);
                        editor.apply();

                        SharedPreferences settings2 = getSharedPreferences(
                                MyPREFERENCES, MODE_PRIVATE);
                        SharedPreferences.Editor editor2 = settings2.edit();
                        df = new SimpleDateFormat("dd/MM/yy h:mm aa");
                        dateobj = new Date();
                        dateonesubmit = df.format(dateobj);
                        editor2.putString("DateOne", dateonesubmit);
                        editor2.apply();
                        // The upload task's onPostExecute resets the try counter, closes this
                        // screen and opens the learn screen.
                        updateModuleSubmit();
                    }
                });
            } else {
                // Each wrong answer moves the try number forward by one and updates the label: 1
                // becomes 2 with "02" left, 2 becomes 3 with "01", and 3 becomes 4 with "00".
                if (attemptNumber.equals(1)) {
                    mTrials.setImageResource(R.drawable.life2);
                    textViewChancesLeft.setText(getResources().getString(R.string.play_screen_chances_left) + "02");
                    attemptNumber++;
                } else if (attemptNumber.equals(2)) {
                    mTrials.setImageResource(R.drawable.life1);
                    textViewChancesLeft.setText(getResources().getString(R.string.play_screen_chances_left) + "01");
                    attemptNumber++;
                } else if (attemptNumber.equals(3)) {
                    mTrials.setImageResource(R.drawable.nolife);
                    textViewChancesLeft.setText(getResources().getString(R.string.play_screen_chances_left) + "00");
                    attemptNumber++;
                }
                // Saved right away, so reopening the screen does not restore a used chance.
                CommonDataUtil.share_prafernce_save_int(this, "flag", attemptNumber);
                // Only a value of 4, reached after the third wrong answer, ends the game; lower
                // values show the try-again dialog instead.
                if (attemptNumber > 3) {
                    AlertUtility.showDialog(ActivityPlay.this, getString(R.string.message_wrong_answer_you_are_done_for_the_day),
                            getString(R.string.message_see_you_tomorrow), R.drawable.ic_negative, new DismissListener() {
                                @Override
                                public void onDismiss() {
                                    // Resets the stored try to 1 for the next day's question; the
                                    // DateOne stamp below keeps the screen locked until then.
                                    CommonDataUtil.share_prafernce_save_int(ActivityPlay.this, "flag", 1);
                                    SharedPreferences preferences1 = getSharedPreferences(
                                            MyPREFERENCES, MODE_PRIVATE);
                                    SharedPreferences.Editor editor1 = preferences1.edit();
                                    editor1.putString("isDoneforTheDay", "yes");
                                    editor1.apply();

                                    SharedPreferences preferences2 = getSharedPreferences(
                                            MyPREFERENCES, MODE_PRIVATE);
                                    SharedPreferences.Editor editor2 = preferences2.edit();
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy h:mm aa");
                                    String dateString = sdf.format(new Date());
                                    editor2.putString("DateOne", dateString);
                                    editor2.apply();


                                    SimpleDateFormat date2format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                                    String date = date2format.format(new Date());
                                    try {
                                        date2 = date2format.parse(date);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    long mills = date2.getTime() - date1.getTime();

                                    long diffMinutes = mills / (60 * 1000);
                                    min = (int) diffMinutes;
                                    // Uploads INCOMPLETE with attemptNumber at 4 and the last
                                    // wrong answer; the task then closes the screen.
                                    updateModuleIncomplete();
                                }
                            });
                } else {
                    // A wrong answer with chances left only informs the user; the field keeps its
                    // text for another try.
                    AlertUtility.showDialogWithButtonText(ActivityPlay.this, "Wrong answer! Try again!", "CONTINUE", R.drawable.ic_negative, new DismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });
                }
            }
        } else {
            // An empty answer uses no chance: attemptNumber is not changed or saved on this path.
            AlertUtility.showDialog(ActivityPlay.this, "Please enter answer!", null, R.drawable.ic_info, new DismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        }
    }

    private void getQuestions() {
        try {
            // Asks the server for today's question for this user; the reply reaches setQuestions
            // through SendToServerTask.
            String mKey = MyApplication.getUserId_2();
            String mUrl = ApiUrls.getQuestionUrl();
            String mData = JsonRequestBuilder.buildIdJson(mKey);
            new SendToServerTask(this).execute(mUrl, mData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    private void setQuestions(String jsonString) {
        // Jackson maps the reply onto PlayQuestions. A parse failure, or a missing RESULT field
        // that makes the equals call throw, is caught below and leaves the screen showing no
        // question.
        ObjectMapper mapper = new ObjectMapper();
        PlayQuestions mPlayQuestions;
        try {
            mPlayQuestions = mapper.readValue(jsonString, PlayQuestions.class);
            if (mPlayQuestions != null) {
                // Only the exact text "SUCCESS" loads a question; any other result takes the
                // failure branch.
                if (mPlayQuestions.getRESULT().equals("SUCCESS")) {
                    mCorrectAnswer = mPlayQuestions.getANSWER();
                    mExplanation = mPlayQuestions.getDESCRIPTION();
                    String mQuestionTitle = mPlayQuestions.getQUESTION();
                    String mQuestionImage = mPlayQuestions.getIMAGE();
                    mAnswerImageUrl = mPlayQuestions.getANSWERIMAGE();
                    mQuestionID = mPlayQuestions.getQUESTIONID();
                    String mSequenceNumber = mPlayQuestions.getSEQNO();
                    // Falls back to the question ID when the server sends no sequence number, so
                    // the header always shows some number.
                    if(mSequenceNumber == null || "".equals(mSequenceNumber)){
                        mSequenceNumber = mQuestionID;
                    }
                    textQuestionNo.setText("Question No : " + mSequenceNumber);
                    mQuestionText.setTypeface(type);
                    mQuestionText.setText(mQuestionTitle);
                    // The spinner is hidden once the text arrives; LoadImage shows it again while
                    // the image downloads.
                    loadingQuestionProgress.setVisibility(View.GONE);
                    // Start downloading image asynchronously
                    if (mQuestionImage != null && !mQuestionImage.equalsIgnoreCase("null") && !mQuestionImage.isEmpty()) {
                        new LoadImage().execute(mQuestionImage);
                    } else {
                        loadingQuestionProgress.setVisibility(View.GONE);
                        question.setVisibility(View.GONE);
                    }
                } else {
                    // Disables both sets of submit and give-up buttons so that no answer can be
                    // sent without a question.
                    mImageSubmit.setEnabled(false);
                    mImageGivenup.setEnabled(false);
                    mSubmit.setEnabled(false);
                    mGivenup.setEnabled(false);
                    // The closing dialog appears only for a non-empty message; otherwise the
                    // screen stays open with its buttons disabled.
                    if(mPlayQuestions.getMESSAGE()!=null && !mPlayQuestions.getMESSAGE().isEmpty())
                    AlertUtility.showDialog(this, mPlayQuestions.getMESSAGE(), null, R.drawable.ic_info, new DismissListener() {
                        @Override
                        public void onDismiss() {
                                finish();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached only from the pending-tasks click case; opens ActivityPendingTasks on top of this
     * screen.
     */
    private void StartPendingTaskView() {
        Intent i = new Intent(this, ActivityPendingTasks.class);
        startActivity(i);
    }

    private void updateModuleGiveUp() {
        try {
            String mKey = MyApplication.getUserId_2();
            String uUrl = ApiUrls.getUpdatePlayScoreUrl();
            String mStatus = "GIVEUP";
            // Give-up payload: the correct answer takes the place of a typed one, along with the
            // current try number, the elapsed minutes and status GIVEUP. min must already be set,
            // or toString would fail and the exception would be swallowed.
            String mData = JsonRequestBuilder.buildTrialResultJson(mKey, "Type", mQuestionID, mCorrectAnswer, null, attemptNumber.toString(), min.toString(), mStatus, false);
            new SendToServerTaskGiveUpModule(this).execute(uUrl, mData);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateModuleSubmit() {
        try {
            String mKey = MyApplication.getUserId_2();
            String uUrl = ApiUrls.getUpdatePlayScoreUrl();
            String mStatus = "COMPLETED";
            // Success payload: the user's matching answer, the try number on which it was right,
            // the elapsed minutes and status COMPLETED.
            String mData = JsonRequestBuilder.buildTrialResultJson(mKey, "Type", mQuestionID, mSelectedAnswer, null, attemptNumber.toString(), min.toString(), mStatus, false);
            new SendToServerTasksubmitModule(ActivityPlay.this).execute(uUrl, mData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateModuleIncomplete() {
        try {
            String mKey = MyApplication.getUserId_2();
            String uUrl = ApiUrls.getUpdatePlayScoreUrl();
            String mStatus = "INCOMPLETE";
            // Uses the same upload task as the success path, so a failed day also closes the
            // screen and redirects to the learn screen.
            String mData = JsonRequestBuilder.buildTrialResultJson(mKey, "Type", mQuestionID, mSelectedAnswer, null, attemptNumber.toString(), min.toString(), mStatus, false);
            new SendToServerTasksubmitModule(ActivityPlay.this).execute(uUrl, mData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            // The badge action opens the leaderboard over this screen; the home arrow behaves like
            // the back button.
            case R.id.actionBadgePlay:
                Intent intent = new Intent(ActivityPlay.this, ActivityLeaderBoard.class);
                startActivity(intent);
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the question off the main thread and hands the raw reply to setQuestions on the main
     * thread.
     */
    class SendToServerTask extends AsyncTask<String, String, String> {
        private final Context mContext;

        SendToServerTask(Context context) {
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Blocks the screen with a loading dialog until the reply arrives; the instance is
            // stored in the shared field so that onDestroy can close it.
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {

            String mUrl = params[0];
            String mData = params[1];
            // Unlike the two score-upload tasks, this request passes false as a fourth argument to
            // UrlRequester.post.
            String result = UrlRequester.post(mContext, mUrl, mData, false);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The question is applied before the loading dialog closes, so the user never sees an
            // empty screen without the spinner.
            setQuestions(result);
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
        }

    }

    /**
     * Uploads the give-up result. It leaves the screen open so the user can read the answer and
     * leave through return-to-home.
     */
    class SendToServerTaskGiveUpModule extends AsyncTask<String, String, String> {
        final Context mContext;

        SendToServerTaskGiveUpModule(Context context) {
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {

            String uUrl = params[0];
            String mData = params[1];
            String result = UrlRequester.post(mContext, uUrl, mData);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Resets the stored try to 1 once the upload returns, whatever the server replied.
            CommonDataUtil.share_prafernce_save_int(ActivityPlay.this, "flag", 1);
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
        }
    }

    /**
     * Uploads a COMPLETED or INCOMPLETE result; when the reply arrives, whatever its content, it
     * ends the play screen.
     */
    class SendToServerTasksubmitModule extends AsyncTask<String, String, String> {
        final Context mContext;

        SendToServerTasksubmitModule(Context context) {
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {

            String uUrl = params[0];
            String mData = params[1];
            String result = UrlRequester.post(mContext, uUrl, mData);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Resets the try counter, closes the dialog, and then finishes before redirecting, the
            // same order return-to-home uses.
            CommonDataUtil.share_prafernce_save_int(ActivityPlay.this, "flag", 1);
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
            finish();
            DataUtil.redirectToLearnAfterPlay(ActivityPlay.this);
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_play;
    }

    /**
     * Background Async Task to Load Image by url
     * */
    private class LoadImage extends AsyncTask<String, String, Bitmap> {

        /**
         * Shows the spinner for the whole download; it is hidden again on success or after the
         * error dialog is dismissed.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingQuestionProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            // This local variable shadows the activity's bitmap field; the field is only updated
            // in onPostExecute, on the main thread.
            Bitmap bitmap = null;
            // Opens the URL's content as a stream and closes it automatically. Any failure,
            // whether a bad URL, a network error or undecodable data, ends with a null bitmap
            // rather than an exception.
            try (InputStream in = (InputStream) new URL(args[0]).getContent()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {
                // On success the image is kept for the full-screen viewer and shown in place of
                // the spinner.
                if (bitmap != null) {
                    ActivityPlay.this.bitmap = bitmap;
                    question.setVisibility(View.VISIBLE);
                    question.setImageBitmap(bitmap);
                    loadingQuestionProgress.setVisibility(View.GONE);
                } else {
                    // A null bitmap covers both a missing image and a network error; the spinner
                    // keeps spinning until the user dismisses this dialog.
                    AlertUtility.showDialog(ActivityPlay.this, "Image Does Not exist or Network Error", null, R.drawable.ic_info, new DismissListener() {
                        @Override
                        public void onDismiss() {
                            loadingQuestionProgress.setVisibility(View.GONE);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
