/*
 * Shows one "rate option" notification from the local notification history and sends the user's
 * answers to the server. onCreate loads the history record whose primary key arrives as an intent
 * extra, and initializeOptions parses its stored JSON into up to five options, each shown in a
 * slot made of a view and a spinner. Each slot's view carries two tags: the option's original JSON
 * index, and its OptionItem keyed by the view id. The lookup methods use those tags to map
 * original positions back to the possibly shuffled slots. Submitting validates the spinners, posts
 * the comma-joined answers and a correctness flag through an AsyncTask, and on success removes the
 * local record before showing a result and the optional explanation.
 */
package com.pelvabex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.model.Submit_Survey;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.NotificationReminderHelper;
import com.pelvabex.util.UrlRequester;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Slot n (1 to 5) is the pair textViewN and txtN, and slots are filled from the first upward, so
 * the visible slots are always 1 to totalItemCount.
 */
public class Activity_Rate_Option extends BaseActivity {
    public static final String MyPREFERENCES = "MyPrefs";
    private TextView textView1, textView2, textView3, textView4, textView5, question;
    String answer;
    private Spinner txt1, txt2, txt3, txt4, txt5;
    /**
     * Scratch list refilled by each isAllAnswersValid call, holding the spinner values seen so far
     * so that duplicates can be detected.
     */
    private final List<String> answerList = new ArrayList<>();
    /**
     * Server-side notification id taken from the history record, used as the key in both server
     * updates.
     */
    private String notificationId = null;
    /**
     * Local history primary key from the intent; 0 means none was passed, and then no record is
     * loaded and no options are shown.
     */
    private long notificationID_PK = 0;
    private DatabaseHelper db;
    private NotificationHistoryModel notificationHistoryModel = null;
    private NotificationReminderHelper notificationReminderHelper = null;
    Boolean isCheckAnswer = false;
    private ViewGroup llExplanation;
    private LinearLayout llBottom;
    /**
     * Number of options whose label was neither empty nor "null"; it picks the switch cases that
     * fill, validate and submit slots and is the upper bound of a valid answer.
     */
    private int totalItemCount = 0;
    private String downloadUrlAudio = null;
    private String downloadUrlVideo = null;
    private String folderName = null;
    /**
     * Result of the correctness check captured at submit time, read again when the server reply
     * arrives to choose the result dialog.
     */
    private Boolean isCorrectAnswer = false;
    /**
     * True only when the notification JSON has CHECKANS equal to "Y" in any letter case; it
     * enables the result dialog and the explanation step.
     */
    private Boolean isAnswerCheckRequired = false;
    /**
     * Set by showExplanationLayout and shown by the explanation button's dialog; it is null until
     * then.
     */
    private String explanation = null;

    @Override
    protected int getLayoutResource() {
    return R.layout.activity_rate_option;
}


    /**
     * Views are looked up first, then the record is loaded, and only then are options built and
     * the view status reported, because those later steps need the loaded model.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        notificationReminderHelper = new NotificationReminderHelper(this);

        if (getActionBar() != null) {
            getActionBar().hide();
        }

        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "helvetica-neue-medium.ttf");

        TextView title = (TextView) findViewById(R.id.rate_option_title);

        question = (TextView) findViewById(R.id.textView_question);

        textView1 = (TextView) findViewById(R.id.txt_Option1);
        textView2 = (TextView) findViewById(R.id.txt_Option2);
        textView3 = (TextView) findViewById(R.id.txt_Option3);
        textView4 = (TextView) findViewById(R.id.txt_Option4);
        textView5 = (TextView) findViewById(R.id.txt_Option5);

        textView1.setTypeface(myTypeface);
        textView2.setTypeface(myTypeface);
        textView3.setTypeface(myTypeface);
        textView4.setTypeface(myTypeface);
        textView5.setTypeface(myTypeface);

        txt1 = (Spinner) findViewById(R.id.txt1);
        txt2 = (Spinner) findViewById(R.id.txt2);
        txt3 = (Spinner) findViewById(R.id.txt3);
        txt4 = (Spinner) findViewById(R.id.txt4);
        txt5 = (Spinner) findViewById(R.id.txt5);

        llExplanation = (ViewGroup) findViewById(R.id.llExplanation);
        final Button btn_explanation = (Button) llExplanation.findViewById(R.id.btn_explanation);
        Button btn_home = (Button) llExplanation.findViewById(R.id.btn_home);

        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        final TextView btnSubmit = (TextView) findViewById(R.id.btn_Submit);



        // Without this extra notificationID_PK stays 0, so no database is opened and
        // notificationHistoryModel remains null.
        if (getIntent().hasExtra("NOTIFICATION_HISTORY_ID_PK")) {
            notificationID_PK = getIntent().getLongExtra("NOTIFICATION_HISTORY_ID_PK", 0);
        }

        try {

            // db is created only on this path; later uses of db at the viewed-status update rely
            // on the model being non-null, which can only happen here.
            if (notificationID_PK > 0) {

                db = new DatabaseHelper(this);

                notificationHistoryModel = db.getNotificationHistoryById(notificationID_PK);

                if (notificationHistoryModel != null) {
                    notificationId = notificationHistoryModel.getNotificationId();
                    if (notificationHistoryModel.getNotificationTitle() != null && notificationHistoryModel.getNotificationTitle().length() > 0) {

                        setBackNavigationWithTitle("", getResources().getColor(R.color.text_color_black));
                        setToolbarTitle(notificationHistoryModel.getNotificationTitle());
                    }

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // notificationHistoryModel is dereferenced below without a null check; this holds because
        // a null model leaves totalItemCount at 0, so isAllAnswersValid fails first and only the
        // toast is shown.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: valid answers, network, not expired, not yet responded.
                // Each failure shows its own message and stops the submit.
                if (isAllAnswersValid()) {
                    ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                    boolean isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        if (!notificationHistoryModel.isExpired()) {
                            if (notificationHistoryModel.getRespondedOn() == null) {
                                String text1 = getUserSelectedAnswerForOption(0);
                                String text2 = getUserSelectedAnswerForOption(1);
                                String text3 = getUserSelectedAnswerForOption(2);
                                String text4 = getUserSelectedAnswerForOption(3);
                                String text5 = getUserSelectedAnswerForOption(4);
                                // The result is stored in isCorrectAnswer because
                                // setSubmitRateOption reads that field, not a fresh check, when
                                // deciding which dialog to show.
                                boolean isCorrect = isUserSelectedAnswersAllCorrect();
                                isCorrectAnswer = isCorrect;
                                submitRateOption(text1, text2, text3, text4, text5, isCorrect);
                            } else {
                                AlertUtility.showDialog(Activity_Rate_Option.this, "You have already submitted.", null, R.drawable.ic_negative, new DismissListener() {
                                    @Override
                                    public void onDismiss() {

                                    }
                                });
                            }
                        } else {
                            AlertUtility.showDialog(Activity_Rate_Option.this, "You can not submit as it is expired", null, R.drawable.ic_negative, new DismissListener() {
                                @Override
                                public void onDismiss() {
                                }
                            });
                        }
                    } else {
                        AlertUtility.showDialog(Activity_Rate_Option.this,
                                "You are not connected to Internet, Try Again",
                                null, R.drawable.ic_info, new DismissListener() {
                                    @Override
                                    public void onDismiss() {
                                    }
                                });
                    }
                } else {
                    // With totalItemCount 0 this toast still appears and reads "between 1 to 0".
                    Toast.makeText(getApplicationContext(),"Each answer is mandatory and each answer must have unique values between 1 to " + totalItemCount,
                            Toast.LENGTH_LONG).show();
                }
            }


            public boolean isEmpty(EditText etText) {
                return etText.getText().toString().trim().length() == 0;
            }


        });
        // Options are built only when a record was loaded; otherwise every slot keeps its layout
        // state and totalItemCount stays 0.
        if (notificationHistoryModel != null) {
            initializeOptions();
        }
        // The first opening stamps ViewedOn locally and reports status "V" to the server; later
        // openings skip both because ViewedOn is then set.
        if (notificationHistoryModel != null && notificationHistoryModel.getViewedOn() == null) {
            notificationHistoryModel.setViewedOn(new Date());
            db.updateNotificationHistory(notificationHistoryModel);
            updateNotificationStatus(notificationId, "V", null);
        }

        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });

        btn_explanation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertUtility.showDialog(Activity_Rate_Option.this, "Explanation", explanation, -1, new DismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
            }
        });

    }

    /**
     * The activity is finished before DataUtil starts the redirect, so the user cannot come back
     * to this screen with the back key.
     */
    private void goHome() {
        finish();
        DataUtil.afterPushRedirectToLearnInteraction(Activity_Rate_Option.this);
    }
    /**
     * Any JSONException, for example a missing required key, is caught below and stops the build
     * part-way; if that happens before totalItemCount is set, it stays 0 and submit is refused.
     */
    private void initializeOptions() {
        try {
            String notificationJson = notificationHistoryModel.getNotificationJson();
            JSONObject jsonObject = new JSONObject(notificationJson);

            // getString throws for each of these keys that is missing, so QUESTION, ID, the five
            // labels, ids and types, and EXPIRE are all required, whereas the OPTIONRIGHT keys may
            // be absent.
            String questions = jsonObject.getString("QUESTION");
            String id = jsonObject.getString("ID");
            String optionLabel1 = jsonObject.getString("OPTIONLEFT1");
            String optionLabel2 = jsonObject.getString("OPTIONLEFT2");
            String optionLabel3 = jsonObject.getString("OPTIONLEFT3");
            String optionLabel4 = jsonObject.getString("OPTIONLEFT4");
            String optionLabel5 = jsonObject.getString("OPTIONLEFT5");
            String optionId1 = jsonObject.getString("OPTIONLEFT1_ID");
            String optionId2 = jsonObject.getString("OPTIONLEFT2_ID");
            String optionId3 = jsonObject.getString("OPTIONLEFT3_ID");
            String optionId4 = jsonObject.getString("OPTIONLEFT4_ID");
            String optionId5 = jsonObject.getString("OPTIONLEFT5_ID");
            String optionType1 = jsonObject.getString("OPTIONLEFT1_TYPE");
            String optionType2 = jsonObject.getString("OPTIONLEFT2_TYPE");
            String optionType3 = jsonObject.getString("OPTIONLEFT3_TYPE");
            String optionType4 = jsonObject.getString("OPTIONLEFT4_TYPE");
            String optionType5 = jsonObject.getString("OPTIONLEFT5_TYPE");

            // correct answers
            String optionAnswer1 = jsonObject.has("OPTIONRIGHT1_ID") ? jsonObject.getString("OPTIONRIGHT1_ID") : "";
            // A missing answer key becomes "", which equals the "" returned for an absent slot in
            // the correctness comparison.
            String optionAnswer2 = jsonObject.has("OPTIONRIGHT2_ID") ? jsonObject.getString("OPTIONRIGHT2_ID") : "";
            String optionAnswer3 = jsonObject.has("OPTIONRIGHT3_ID") ? jsonObject.getString("OPTIONRIGHT3_ID") : "";
            String optionAnswer4 = jsonObject.has("OPTIONRIGHT4_ID") ? jsonObject.getString("OPTIONRIGHT4_ID") : "";
            String optionAnswer5 = jsonObject.has("OPTIONRIGHT5_ID") ? jsonObject.getString("OPTIONRIGHT5_ID") : "";


            String expire = jsonObject.getString("EXPIRE");
            // SHUFFLE enables shuffling only when its value is "Y" in any letter case; any other
            // value or a missing key leaves JSON order.
            Boolean shuffle = jsonObject.has("SHUFFLE") && jsonObject.getString("SHUFFLE").equalsIgnoreCase("Y");
            isAnswerCheckRequired = jsonObject.has("CHECKANS") && jsonObject.getString("CHECKANS").equalsIgnoreCase("Y");
            question.setText(questions);

            // default reset
            textView1.setText("");
            textView2.setText("");
            textView3.setText("");
            textView4.setText("");
            textView5.setText("");

            // hide all
            textView1.setVisibility(View.GONE);
            textView2.setVisibility(View.GONE);
            textView3.setVisibility(View.GONE);
            textView4.setVisibility(View.GONE);
            textView5.setVisibility(View.GONE);

            txt1.setVisibility(View.GONE);
            txt2.setVisibility(View.GONE);
            txt3.setVisibility(View.GONE);
            txt4.setVisibility(View.GONE);
            txt5.setVisibility(View.GONE);


            //reset all
            textView1.setTag(-1);
            // A tag of -1 marks a slot as unused; it can never equal an option index 0 to 4, so
            // the lookup methods skip hidden slots.
            textView2.setTag(-1);
            textView3.setTag(-1);
            textView4.setTag(-1);
            textView5.setTag(-1);

            List<OptionItem> optionItems = new ArrayList<>();

            // org.json returns the text "null" for a JSON null, so both forms count as an absent
            // option. The index passed is the JSON position, so a skipped option leaves a gap, for
            // example indices 0, 2 and 3 when label 2 is empty.
            if (!optionLabel1.equals("") && !optionLabel1.equals("null")) {
                optionItems.add(new OptionItem(0, optionLabel1, optionType1, optionId1, optionAnswer1));
            }

            if (!optionLabel2.equals("") && !optionLabel2.equals("null")) {
                optionItems.add(new OptionItem(1, optionLabel2, optionType2, optionId2, optionAnswer2));
            }

            if (!optionLabel3.equals("") && !optionLabel3.equals("null")) {
                optionItems.add(new OptionItem(2, optionLabel3, optionType3, optionId3, optionAnswer3));
            }

            if (!optionLabel4.equals("") && !optionLabel4.equals("null")) {
                optionItems.add(new OptionItem(3, optionLabel4, optionType4, optionId4, optionAnswer4));
            }

            if (!optionLabel5.equals("") && !optionLabel5.equals("null")) {
                optionItems.add(new OptionItem(4, optionLabel5, optionType5, optionId5, optionAnswer5));
            }

            // Example: labels 1, 2 and 4 filled and the others empty give totalItemCount 3.
            totalItemCount = optionItems.size();

            // Spinner choices are the option ids collected before shuffling, so the dropdown
            // always follows JSON order whatever the slot order is.
            List<String> spinnerItems = new ArrayList<>();
            for (int i = 0; i < totalItemCount; i++) {
                spinnerItems.add(optionItems.get(i).getId());
            }

            Log.i("SEEL101", "Before Shuffle: " + optionItems);

            // Shuffling only reorders which slot shows which option; each item keeps its original
            // index, and the tags record that index.
            if (shuffle == true) {
                Collections.shuffle(optionItems);
            }

            Log.i("SEEL101", "AFTER Shuffle: " + optionItems);


            // Cases fall through on purpose: with 3 items, cases 3, 2 and 1 run and fill slots 3,
            // 2 and 1 from items 2, 1 and 0. 0 matches no case and fills nothing.
            switch (totalItemCount) {
                case 5:
                    setTextViewItem(textView5, txt5, optionItems.get(4));

                case 4:
                    setTextViewItem(textView4, txt4, optionItems.get(3));

                case 3:
                    setTextViewItem(textView3, txt3, optionItems.get(2));

                case 2:
                    setTextViewItem(textView2, txt2, optionItems.get(1));

                case 1:
                    setTextViewItem(textView1, txt1, optionItems.get(0));
                    break;
            }

            // One adapter is shared by all five spinners, so every slot offers the same list of
            // ids, hidden slots included.
            ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(this, R.layout.simple_spinner_dropdown_item_custom, spinnerItems);
            txt1.setAdapter(spinnerArrayAdapter);
            txt2.setAdapter(spinnerArrayAdapter);
            txt3.setAdapter(spinnerArrayAdapter);
            txt4.setAdapter(spinnerArrayAdapter);
            txt5.setAdapter(spinnerArrayAdapter);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Type "I" shows an image, "V" a video and "A" an audio, matched in any letter case; any other
     * type shows the label as plain text. Each type is bound to the given slot's view.
     */
    private void setTextViewItem(TextView tv, Spinner spinner, final OptionItem optionItem) {
        // For an image the label is passed to DataUtil with the local media folder to set the
        // view's background, then the view is resized to that background's aspect ratio.
        if ("I".equalsIgnoreCase(optionItem.getType())) {

            DataUtil.setButtonBackgroundImage(this, tv, optionItem.getLabel(), localNotificationsMediaDirPath);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv.getLayoutParams();

            // ratio = width / height
            float ratio = (float) tv.getBackground().getMinimumWidth() / tv.getBackground().getMinimumHeight();


            //width
            int width = Math.round(ratio * 150);
            // Height is fixed at 150 pixels and width follows the ratio. For example, a 300 by 200
            // background gives ratio 1.5, width 225 and height 150.
            params.width = width;


            //height
            int height = 150;

            params.height = height;

            tv.setLayoutParams(params);

        } else if ("V".equalsIgnoreCase(optionItem.getType())) {

            tv.setBackgroundResource(R.drawable.video_thumb);

            // These fields are shared by all slots, so with several media options the last slot
            // bound wins; the click handler uses the label captured from its own optionItem.
            downloadUrlVideo = optionItem.getLabel();
            folderName = localNotificationsMediaDirPath;

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StartVideoView(optionItem.getLabel(), folderName);
                }
            });

        } else if ("A".equalsIgnoreCase(optionItem.getType())) {
            // Audio options reuse the video thumbnail drawable as their background.
            tv.setBackgroundResource(R.drawable.video_thumb);

            downloadUrlAudio = optionItem.getLabel();
            folderName = localNotificationsMediaDirPath;

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startAudioPlayer(optionItem.getLabel(), folderName);
                }
            });


        } else {
            tv.setText(optionItem.getLabel());
        }

        // The plain tag holds the original JSON index, read by both lookup methods; the keyed tag
        // holds the OptionItem itself, read by getActualCorrectAnswerForOption.
        tv.setTag(optionItem.getIndex());
        // The view's own id serves as the tag key, which View requires to be an application
        // resource id.
        tv.setTag(tv.getId(), optionItem);
        tv.setVisibility(View.VISIBLE);
        spinner.setVisibility(View.VISIBLE);
    }

    private boolean isAllAnswersValid() {
        boolean status = true;

        // Nothing was shown, either because no record was loaded or because every label was empty,
        // so submit is refused.
        if (totalItemCount == 0) {
            return false;
        }

        //clear all items from list
        answerList.clear();

        // validate from the last visible spinner down to the first, stopping at the first invalid one
        switch (totalItemCount) {
            case 5:
                status = isValidAnswer(txt5);
            case 4:
                status = status && isValidAnswer(txt4);
            case 3:
                status = status && isValidAnswer(txt3);
            case 2:
                status = status && isValidAnswer(txt2);
            case 1:
                status = status && isValidAnswer(txt1);
                break;
            // Only reachable for counts above five, which the five option keys cannot produce.
            default:
                status = false;
        }

        return status;
    }

    /**
     * The value is added to answerList before the range check, so it still counts for duplicate
     * checks on the slots validated after it.
     */
    private boolean isValidAnswer(Spinner spinner) {
        String value = spinner.getSelectedItem().toString();

        if (value.trim().length() == 0) {
            // field can't be empty
            return false;
        } else {
            if (answerList.contains(value)) {
                // answer can not be duplicate
                return false;
            } else {
                answerList.add(value);
                // parseInt throws NumberFormatException for text that is not an integer, and
                // nothing here or in the click handler catches it. With 4 options, only 1 to 4
                // pass.
                Integer valueInInt = Integer.parseInt(value);
                if (valueInInt > 0 && valueInInt <= totalItemCount) {
                    // value is valid
                    return true;
                } else {
                    // value should be between 1 to max no of items
                    return false;
                }
            }
        }
    }

    /**
     * Each of the five original positions is compared, ignoring case. A position with no option
     * yields "" on both sides and so always matches. Only a full match returns true.
     */
    private boolean isUserSelectedAnswersAllCorrect() {
        boolean userCorrectStatus = false;

        String txt1Value = getUserSelectedAnswerForOption(0);
        String txt2Value = getUserSelectedAnswerForOption(1);
        String txt3Value = getUserSelectedAnswerForOption(2);
        String txt4Value = getUserSelectedAnswerForOption(3);
        String txt5Value = getUserSelectedAnswerForOption(4);

        String answer1 = getActualCorrectAnswerForOption(0);
        String answer2 = getActualCorrectAnswerForOption(1);
        String answer3 = getActualCorrectAnswerForOption(2);
        String answer4 = getActualCorrectAnswerForOption(3);
        String answer5 = getActualCorrectAnswerForOption(4);

        // Example: with two options whose expected ids are "1" and "2", selections "1" and "2"
        // return true, while "2" and "1" return false.
        if (txt1Value.equalsIgnoreCase(answer1) && txt2Value.equalsIgnoreCase(answer2) && txt3Value.equalsIgnoreCase(answer3) && txt4Value.equalsIgnoreCase(answer4) && txt5Value.equalsIgnoreCase(answer5)) {
            userCorrectStatus = true;
        }

        return userCorrectStatus;
    }

    /**
     * Finds the slot whose tag equals the given original JSON index and returns that slot's
     * spinner choice; it returns "" when no visible slot carries that index.
     */
    private String getUserSelectedAnswerForOption(int optionIdentifierValueInInt) {
        String value = "";

        // The tag is an Integer and the argument is boxed, so equals compares values; the -1 of
        // unused slots never matches.
        if (textView1.getTag().equals(optionIdentifierValueInInt)) {
            value = txt1.getSelectedItem().toString();
        } else if (textView2.getTag().equals(optionIdentifierValueInInt)) {
            value = txt2.getSelectedItem().toString();
        } else if (textView3.getTag().equals(optionIdentifierValueInInt)) {
            value = txt3.getSelectedItem().toString();
        } else if (textView4.getTag().equals(optionIdentifierValueInInt)) {
            value = txt4.getSelectedItem().toString();
        } else if (textView5.getTag().equals(optionIdentifierValueInInt)) {
            value = txt5.getSelectedItem().toString();
        }
        return value;
    }

    /**
     * Same slot search as getUserSelectedAnswerForOption, but returns the expected answer stored
     * on the slot's OptionItem, or "" when no slot has that index.
     */
    private String getActualCorrectAnswerForOption(int position) {
        String answerForOption = "";
        if (textView1.getTag().equals(position)) {
            OptionItem optionItem = (OptionItem) textView1.getTag(textView1.getId());
            answerForOption = optionItem.getAnswer();
        } else if (textView2.getTag().equals(position)) {
            OptionItem optionItem = (OptionItem) textView2.getTag(textView2.getId());
            answerForOption = optionItem.getAnswer();
        } else if (textView3.getTag().equals(position)) {
            OptionItem optionItem = (OptionItem) textView3.getTag(textView3.getId());
            answerForOption = optionItem.getAnswer();
        } else if (textView4.getTag().equals(position)) {
            OptionItem optionItem = (OptionItem) textView4.getTag(textView4.getId());
            answerForOption = optionItem.getAnswer();
        } else if (textView5.getTag().equals(position)) {
            OptionItem optionItem = (OptionItem) textView5.getTag(textView5.getId());
            answerForOption = optionItem.getAnswer();
        }
        return answerForOption;
    }
    /**
     * text1 to text5 are the selections for original indices 0 to 4, not for slots 1 to 5, so the
     * sent list follows JSON order even after shuffling.
     */
    private void submitRateOption(String text1, String text2, String text3, String text4, String text5, boolean iscorrect) {
        MyApplication application = (MyApplication) getApplication();
        String userId = MyApplication.getUserId_2();
        List<String> optionResponse = new ArrayList<>();
        // Cases fall through and each add inserts at the front, so the list ends in order text1 to
        // textN. For example, with 3 items the list grows as [text3], then [text2, text3], then
        // [text1, text2, text3].
        switch (totalItemCount) {
            case 5:
                optionResponse.add(0, text5);
            case 4:
                optionResponse.add(0, text4);
            case 3:
                optionResponse.add(0, text3);
            case 2:
                optionResponse.add(0, text2);

            case 1:
                optionResponse.add(0, text1);
                break;
        }
        // Example: selections "2", "1" and "3" are sent as "2,1,3".
        String finalString = TextUtils.join(",", optionResponse);
        String url = ApiUrls.getUpdateNotificationUrl();
        // The status sent here is "R", with the joined answers and the correctness flag.
        String optionResponseJson = JsonRequestBuilder.buildCorrectnessAnswerJson(notificationId,"R",finalString,iscorrect);
        // The activity is the task's Context, so the progress dialog and the reply handling run
        // against this screen.
        new SendToServerTaskRateOption(Activity_Rate_Option.this).execute(url, optionResponseJson);
    }
    /**
     * The explanation appears only when the JSON has a non-empty EXPLANATION and answer checking
     * is on; otherwise the screen goes home. Showing it swaps the bottom bar for the explanation
     * bar, whose buttons offer the text again or go home.
     */
    private void showExplanationLayout() throws JSONException {
        String notificationJson = notificationHistoryModel.getNotificationJson();
        JSONObject jsonObject = new JSONObject(notificationJson);
        // JSONException from re-parsing is thrown to the caller; both dialog callbacks catch it
        // and only print it, leaving the screen open.
        if (jsonObject.has("EXPLANATION") && isAnswerCheckRequired) {
            if (jsonObject.getString("EXPLANATION").isEmpty() || jsonObject.getString("EXPLANATION") == null) {
                goHome();
            } else {
                    explanation = jsonObject.getString("EXPLANATION");
                    llExplanation.setVisibility(View.VISIBLE);
                    llBottom.setVisibility(View.GONE);
            }

        } else {
            goHome();
        }
    }
    /**
     * Only an IOException from parsing is handled here; other exceptions, such as a null RESULT,
     * propagate to onPostExecute, which shows the same failure dialog.
     */
    private void setSubmitRateOption(String response) {

        ObjectMapper mapper = new ObjectMapper();

        try {
            Submit_Survey userstatus = mapper.readValue(response, Submit_Survey.class);


            // Success requires RESULT to be exactly "SUCCESS"; case matters here.
            if (userstatus.getRESULT().equals("SUCCESS")) {

                DatabaseHelper db = new DatabaseHelper(this);


                //Update the Notifications Status
                db.deletePendingTasksByUserAndModule(notificationHistoryModel.getNotificationId(),"RateOption");
                // RespondedOn is stamped and the reminder cancelled by the history primary key
                // before the row is deleted.
                notificationHistoryModel.setRespondedOn(new Date());

                // deleted push notification reminder
                notificationReminderHelper.cancelPushNotificationReminderByNotificationId_PK(notificationHistoryModel.getId());
                db.updateNotificationHistory(notificationHistoryModel);
                db.deleteNotificationHistoryById(notificationHistoryModel.getId());

                // Without answer checking the screen goes home right away; with it the user first
                // sees a result dialog and then the explanation step.
                if(isAnswerCheckRequired){
                    boolean isCorrect = isUserSelectedAnswersAllCorrect();
                    // The correctness shown here comes from isCorrectAnswer, which was stored when
                    // submit was pressed.
                    if(isCorrectAnswer) {
                        AlertUtility.showDialog(Activity_Rate_Option.this, getString(R.string.message_correct_answer), null, R.drawable.ic_success, new DismissListener() {
                            @Override
                            public void onDismiss() {
                            try {
                                showExplanationLayout();
                            } catch(Exception e){
                                e.printStackTrace();
                            }
                            }
                        });
                    }else{
                        AlertUtility.showDialog(Activity_Rate_Option.this, getString(R.string.message_wrong_answer), null, R.drawable.ic_negative, new DismissListener() {
                            @Override
                            public void onDismiss() {
                                try {
                                    showExplanationLayout();
                                } catch(Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }else{
                    goHome();
                }

            } else {

                // A non-success reply leaves the local record and pending tasks in place and
                // closes the screen when the dialog is dismissed.
                AlertUtility.showDialog(Activity_Rate_Option.this, "Rate Option submit Failed" , null, R.drawable.ic_negative, new DismissListener() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }
                });
            }

        } catch (IOException e) {
            // An unparsable reply is treated like a failed submit: the local record is kept and
            // the screen closes after the dialog.
            e.printStackTrace();
            AlertUtility.showDialog(Activity_Rate_Option.this, "Rate Option submit Failed" , null, R.drawable.ic_negative, new DismissListener() {
                @Override
                public void onDismiss() {
                    finish();
                }
            });
        }
    }
    /**
     * Posts the answer JSON on a background thread and hands the raw reply to setSubmitRateOption
     * on the UI thread. It expects the URL first and the JSON second.
     */
    class SendToServerTaskRateOption extends AsyncTask<String, String, String> {


        private Context mContext = null;
        private ProgressDialog mProgressDialog = null;

        SendToServerTaskRateOption(Context context) {
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        /**
         * strings[0] is the URL and strings[1] the JSON body, the order used by submitRateOption.
         */
        @Override
        protected String doInBackground(String... strings) {
            String url = strings[0];
            String jsonStr = strings[1];
            String response = UrlRequester.post(mContext, url, jsonStr);
            return response;
        }

        /**
         * Any exception from the reply handler produces the same failure dialog as a failed
         * submit, and the activity finishes when that dialog is dismissed.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The progress dialog is dismissed after the reply has been handled, also when
                // the handler throws.
                setSubmitRateOption(result);
            } catch (Exception e) {
                e.printStackTrace();
                AlertUtility.showDialog(Activity_Rate_Option.this, "Rate Option submit Failed" , null, R.drawable.ic_negative, new DismissListener() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }
                });
            } finally {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        }
    }

    static class OptionItem {
        /**
         * Original position of the option in the JSON, 0 to 4, kept through shuffling and used as
         * the slot tag.
         */
        private int index;
        /**
         * Display text, or for image, video and audio types the media reference passed on to
         * DataUtil or the players.
         */
        private String label;
        private String type;
        /**
         * Option id offered as a spinner choice.
         */
        private String id;
        /**
         * Expected spinner choice for this option, or "" when the JSON has no matching OPTIONRIGHT
         * id.
         */
        private String answer;

        OptionItem(int index, String label, String type, String id, String answer) {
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

        /**
         * Used by the before- and after-shuffle log lines to show index and label.
         */
        @Override
        public String toString() {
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
     * Reports a status change for the notification through
     * SendToServerTaskUpdateNotificationStatus; the reply is not read.
     */
    private void updateNotificationStatus(String notificationId, String notificationStatus, String answer) {
        String url = ApiUrls.getUpdateNotificationUrl();
        String jsonStr = JsonRequestBuilder.buildIdTypeAnswerJson(notificationId, notificationStatus, answer);
        new SendToServerTaskUpdateNotificationStatus(Activity_Rate_Option.this).execute(url, jsonStr);

    }

    /**
     * Same post as the submit task, but its reply is ignored: onPostExecute only dismisses the
     * progress dialog.
     */
    class SendToServerTaskUpdateNotificationStatus extends AsyncTask<String, String, String> {


        private Context mContext = null;
        private ProgressDialog mProgressDialog = null;

        SendToServerTaskUpdateNotificationStatus(Context context) {
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... strings) {
            String url = strings[0];
            String jsonStr = strings[1];
            String response = UrlRequester.post(mContext, url, jsonStr);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }


        }
    }

    /**
     * After the default back handling and finish, DataUtil decides where to navigate next.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        DataUtil.navigateAfterPendingTaskCompleted(this);
    }

    /**
     * The player gets the file name derived from the URL, the local folder, the original URL, and
     * a flag set to true to hide the toast on close.
     */
    private void StartVideoView(String USER_Video, String USER_VIDEO_FOLDER_PATH) {
        Intent mintent = new Intent(this, ActivityVideoPlayer.class);
        mintent.putExtra("USER_VIDEO", DataUtil.getFileNameFromUrl(USER_Video));
        mintent.putExtra("USER_VIDEO_FOLDER_PATH", USER_VIDEO_FOLDER_PATH);
        mintent.putExtra("USER_VIDEO_ORIGINAL_URL", USER_Video);
        mintent.putExtra("HIDE_TOAST_ON_CLOSE", true);
        startActivity(mintent);
    }

    /**
     * Overrides the base activity's audio launcher to open ActivityAudioPlayer with the same set
     * of extras as the video player.
     */
    @Override
    public void startAudioPlayer(String USER_Audio, String USER_AUDIO_FOLDER_PATH) {
        Intent mintent = new Intent(this, ActivityAudioPlayer.class);
        mintent.putExtra("USER_AUDIO", DataUtil.getFileNameFromUrl(USER_Audio));
        mintent.putExtra("USER_AUDIO_FOLDER_PATH", USER_AUDIO_FOLDER_PATH);
        mintent.putExtra("USER_AUDIO_ORIGINAL_URL", USER_Audio);
        mintent.putExtra("HIDE_TOAST_ON_CLOSE", true);
        startActivity(mintent);
    }
}
