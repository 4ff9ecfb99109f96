/*
 * Shows one survey question stored as a notification-history row, lets the user pick one of up to
 * five options, and posts the answer to the server. onViewCreated loads the row by the id passed
 * in the arguments and parses its stored JSON to fill in the question, the options and any image,
 * audio or video. The first time the row is shown, it is marked viewed. Submitting runs
 * ResponseSubmitTask, whose reply goes to handleSubmitResponse; on success a second post,
 * SurveyResponseTask, reports the answer and ends in handleUpdateResponse. The fields
 * notificationHistory, selectedAnswer, hasCheckAnswer, isDynamicThought and progressDialog carry
 * state between these steps, and the two flags decide whether the screen closes at once, shows a
 * right-or-wrong verdict with an explanation, or opens the next notification.
 */
package com.pelvabex.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelvabex.activity.BaseActivity;
import com.pelvabex.activity.ImageViewDownloadable;
import com.pelvabex.activity.MyApplication;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.model.Submit_Survey;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.service.NotificationOpenTask;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.NotificationReminderHelper;
import com.pelvabex.util.UrlRequester;
import com.leuwint.seek.R;

import java.io.File;
import java.util.Date;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentSurvey extends BaseFragment {
    /**
     * The five radio buttons and the five option labels are paired by position, and that one-based
     * position is what CORRECTANSWER is compared against.
     */
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private RadioButton radioButton3;
    private RadioButton radioButton4;
    private RadioButton radioButton5;
    private TextView option1Text;
    private TextView option2Text;
    private TextView option3Text;
    private TextView option4Text;
    private TextView option5Text;
    /**
     * Server-side notification id, taken from the loaded history row; it stays null when no row
     * was loaded, and it is sent with the viewed and responded status updates.
     */
    private String notificationId = null;
    /**
     * Local primary key of the history row, read from the NOTIFICATION_HISTORY_ID_PK argument; 0
     * means none was given, and only values above 0 lead to a database lookup.
     */
    private long notificationHistoryId = 0;
    private String surveyId;
    /**
     * Created only when a positive history id is passed; the viewed-on update at the end of
     * onViewCreated uses it whenever notificationHistory is non-null.
     */
    private DatabaseHelper notificationStore;
    private NotificationHistoryModel notificationHistory = null;
    private ImageViewDownloadable imageViewer;
    private ViewGroup explanationLayout;
    private LinearLayout submitDeclineLayout;
    /**
     * One-based option index as a string from CORRECTANSWER, for example "3" for the third option.
     */
    private String correctAnswer;
    private String downloadUrl = null;
    /**
     * Recomputed on every radio tap, so it reflects only the last option chosen; it is read after
     * a successful submit to pick the verdict dialog.
     */
    private Boolean answerCorrect = false;
    /**
     * True only when the JSON has CHECKANS equal to Y in any letter case; it makes submission wait
     * for the server and then show a verdict and an explanation.
     */
    private Boolean hasCheckAnswer = false;
    private String explanationText = null;
    /**
     * Text of the chosen option, not its index; this text is sent as the answer in both the submit
     * request and the responded status.
     */
    private String selectedAnswer;
    /**
     * True when ISDYNAMICTHOUGHT is 1; after a successful submit the screen stays open and the
     * server reply may open the next notification.
     */
    private boolean isDynamicThought;
    private String mediaDirPath = null;
    private NotificationReminderHelper reminderHelper = null;
    /**
     * Created in ResponseSubmitTask.onPreExecute only for checked or dynamic surveys. Whichever
     * handler ends that flow dismisses it, or it is handed to NotificationOpenTask when a next
     * notification is opened.
     */
    private ProgressDialog progressDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fregment_survey, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reminderHelper = new NotificationReminderHelper(getActivity());
        Typeface face = Typeface.createFromAsset(getActivity().getAssets(),
                "helvetica-neue-medium.ttf");
        explanationLayout = (ViewGroup) view.findViewById(R.id.llExplanation);
        submitDeclineLayout = (LinearLayout) view.findViewById(R.id.llSubmitDecline);
        // Both buttons live inside the explanation panel, which showExplanation reveals after a
        // checked answer.
        Button butExplanation = (Button) explanationLayout.findViewById(R.id.btn_explanation);
        Button butHome = (Button) explanationLayout.findViewById(R.id.btn_home);
        final TextView questionText = (TextView) view.findViewById(R.id.txt_SurveyQuestion);
        option1Text = (TextView) view.findViewById(R.id.txt_Option1);
        option2Text = (TextView) view.findViewById(R.id.txt_Option2);
        option3Text = (TextView) view.findViewById(R.id.txt_Option3);
        option4Text = (TextView) view.findViewById(R.id.txt_Option4);
        option5Text = (TextView) view.findViewById(R.id.txt_Option5);
        questionText.setTypeface(face);
        option1Text.setTypeface(face);
        option2Text.setTypeface(face);
        option3Text.setTypeface(face);
        option4Text.setTypeface(face);
        option5Text.setTypeface(face);
        radioButton1 = (RadioButton) view.findViewById(R.id.radiobutton1);
        radioButton2 = (RadioButton) view.findViewById(R.id.radiobutton2);
        radioButton3 = (RadioButton) view.findViewById(R.id.radiobutton3);
        radioButton4 = (RadioButton) view.findViewById(R.id.radiobutton4);
        radioButton5 = (RadioButton) view.findViewById(R.id.radiobutton5);
        TextView giveUpButton = (TextView) view.findViewById(R.id.btn_giveUp);
        TextView submitButton = (TextView) view.findViewById(R.id.btn_Submit);
        imageViewer = (ImageViewDownloadable) view.findViewById(R.id.imageViewer);
        final TextView videoPlayButton = (TextView) view.findViewById(R.id.video_play_button);
        final FrameLayout videoThumbnailWrap = (FrameLayout) view.findViewById(R.id.video_thumbnail_wrap);
        final ImageViewDownloadable imageViewDownloadable = (ImageViewDownloadable) view.findViewById(R.id.button_video);
        final ImageView imageView = (ImageView) view.findViewById(R.id.ic_play_video);
        // Without arguments or without the key, notificationHistoryId stays 0, no row is loaded,
        // and notificationHistory remains null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("NOTIFICATION_HISTORY_ID_PK")) {
                notificationHistoryId = bundle.getLong("NOTIFICATION_HISTORY_ID_PK", 0);
            }
        }
        try {
            if (notificationHistoryId > 0) {
                notificationStore = new DatabaseHelper(getActivity());
                notificationHistory = notificationStore.getNotificationHistoryById(notificationHistoryId);

                // A positive id with no matching row closes the host activity and returns before
                // any listener is wired.
                if (notificationHistory == null) {
                    getActivity().finish();
                    return;
                }
                notificationId = notificationHistory.getNotificationId();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Giving up removes the pending Survey task and the reminder tied to this row, then
        // deletes the row itself before closing the screen.
        giveUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatabaseHelper helper = new DatabaseHelper(getActivity());
                helper.deletePendingTasksByUserAndModule(notificationHistory.getNotificationId(), "Survey");
                reminderHelper.cancelPushNotificationReminderByNotificationId_PK(notificationHistory.getId());
                helper.deleteNotificationHistoryById(notificationHistory.getId());
                try {
                    // finish() only schedules the activity's teardown, so getActivity() still
                    // returns it for the redirect that follows.
                    getActivity().finish();
                    DataUtil.redirectToLearnIfNotCompleted(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in this order: an option is selected, a network connection exists,
                // the survey has not expired, and it has no earlier response. The first check that
                // fails shows its own dialog, and nothing is sent.
                if (radioButton1.isChecked() == false && radioButton2.isChecked() == false && radioButton3.isChecked() == false
                        && radioButton4.isChecked() == false && radioButton5.isChecked() == false) {
                    AlertUtility.showDialog(getActivity(), "Please select one answer", null, R.drawable.ic_info,
                            new DismissListener() {
                                @Override
                                public void onDismiss() {

                                }
                            });
                } else {
                    ConnectionDetector connectionDetector = new ConnectionDetector(getActivity());
                    if (connectionDetector.isConnectingToInternet()) {
                        if (!notificationHistory.isExpired()) {
                            if (notificationHistory.getRespondedOn() == null) {
                                submitAnswer();
                            } else {
                                AlertUtility.showDialog(getActivity(), "You have already submitted the survey", null, R.drawable.ic_info,
                                        new DismissListener() {
                                            @Override
                                            public void onDismiss() {

                                            }
                                        });
                            }
                        } else {
                            AlertUtility.showDialog(getActivity(), "You can not submit as survey is expired", null, R.drawable.ic_negative,
                                    new DismissListener() {
                                        @Override
                                        public void onDismiss() {

                                        }
                                    });
                        }
                    } else {
                        AlertUtility.showDialog(getActivity(), "You are not connected to Internet, Try Again", null, R.drawable.ic_info,
                                new DismissListener() {
                                    @Override
                                    public void onDismiss() {

                                    }
                                });
                    }
                }

            }
        });

        // Parsing sits in its own try: a missing required key (QUESTION, SURVEYID, EXPIRE,
        // CONTENTTYPE, DOWNLOADURL or CORRECTANSWER) makes getString throw. That skips the rest of
        // this block, including the option listeners, while the buttons wired above stay active.
        try {
            String json = notificationHistory.getNotificationJson();

            JSONObject jsOb = new JSONObject(json);
            String strQuestion = jsOb.getString("QUESTION");
            surveyId = jsOb.getString("SURVEYID");
            String strOpt1;
            String strOpt2;
            String strOpt3;
            String strOpt4;
            String strOpt5;

            // A missing OPTION key becomes an empty string, so the hide check below treats it like
            // a blank option.
            if (jsOb.has("OPTION1")) {
                strOpt1 = jsOb.getString("OPTION1");
            } else {
                strOpt1 = "";
            }
            if (jsOb.has("OPTION2")) {
                strOpt2 = jsOb.getString("OPTION2");
            } else {
                strOpt2 = "";
            }
            if (jsOb.has("OPTION3")) {
                strOpt3 = jsOb.getString("OPTION3");
            } else {
                strOpt3 = "";
            }
            if (jsOb.has("OPTION4")) {
                strOpt4 = jsOb.getString("OPTION4");
            } else {
                strOpt4 = "";

            }
            if (jsOb.has("OPTION5")) {
                strOpt5 = jsOb.getString("OPTION5");
            } else {
                strOpt5 = "";

            }
            // EXPIRE must be present, though its value is not used here
            jsOb.getString("EXPIRE");
            String contentType = jsOb.getString("CONTENTTYPE");
            downloadUrl = jsOb.getString("DOWNLOADURL");
            correctAnswer = jsOb.getString("CORRECTANSWER");
            // has() is checked first because getString throws on an absent key, so a missing
            // CHECKANS or ISDYNAMICTHOUGHT means false rather than an exception.
            hasCheckAnswer = jsOb.has("CHECKANS") && jsOb.getString("CHECKANS").equalsIgnoreCase("Y");
            isDynamicThought = jsOb.has("ISDYNAMICTHOUGHT") && jsOb.getString("ISDYNAMICTHOUGHT").equalsIgnoreCase("1");
            // Media files are looked up in this shared directory by the file name that
            // DataUtil.getFileNameFromUrl derives from DOWNLOADURL.
            mediaDirPath = BaseActivity.localNotificationsMediaDirPath;
            if ("I".equals(contentType)) {
                imageViewer.setImageForDisplay(downloadUrl, mediaDirPath);
                imageViewer.setVisibility(View.VISIBLE);
                // The decode is posted to the view so it runs after the view is attached and laid
                // out, which lets scaleBitmap read imageViewer's measured width. If the file is
                // missing, decodeFile returns null and the image set above stays.
                imageViewer.post(new Runnable() {
                    @Override
                    public void run() {
                        String fileName = DataUtil.getFileNameFromUrl(downloadUrl);
                        Bitmap myBitmap = BitmapFactory.decodeFile(mediaDirPath + File.separator + fileName);
                        Bitmap scaledBitmap = scaleBitmap(myBitmap);
                        if (scaledBitmap != null) {
                            imageViewer.setImageBitmap(scaledBitmap);
                        }
                    }
                });
            } else if ("A".equals(contentType)) {
                // Audio has no preview; the play button opens the player with the same URL and
                // media directory.
                videoPlayButton.setVisibility(View.VISIBLE);
                videoPlayButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openAudioPlayer(downloadUrl, mediaDirPath);
                    }
                });
            } else if ("V".equals(contentType)) {
                String videoFileName = DataUtil.getFileNameFromUrl(downloadUrl);
                // The thumbnail is built from the local file. If that yields null, the image view
                // is left as laid out, but the wrapper and the play icon are still shown.
                Bitmap bitmap = DataUtil.createVideoThumbNail(mediaDirPath + File.separator + videoFileName, getActivity());
                if (bitmap != null) {
                    imageViewDownloadable.setBackgroundResource(0);
                    imageViewDownloadable.setImageBitmap(bitmap);
                    imageViewDownloadable.setVisibility(View.VISIBLE);
                }
                videoThumbnailWrap.setVisibility(View.VISIBLE);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openVideoPlayer(downloadUrl, mediaDirPath);

                    }
                });
            }
            // A question whose text is the literal word null, in any case, is shown as blank.
            if (strQuestion != null && !strQuestion.equalsIgnoreCase("Null")) {
                questionText.setText(strQuestion);
            } else {
                questionText.setText("");
            }
            option1Text.setText(strOpt1);
            option2Text.setText(strOpt2);
            option3Text.setText(strOpt3);
            option4Text.setText(strOpt4);
            option5Text.setText(strOpt5);
            // An option and its radio button are hidden when the text is empty or the word null.
            // For example, an absent OPTION5 gives "" and is hidden, and OPTION4 "NULL" is hidden
            // too even though its text was set.
            if (option1Text.getText().toString().equals("") || strOpt1.equalsIgnoreCase("null")) {
                radioButton1.setVisibility(View.GONE);
                option1Text.setVisibility(View.GONE);
            }
            if (option2Text.getText().toString().equals("") || strOpt2.equalsIgnoreCase("null")) {
                radioButton2.setVisibility(View.GONE);
                option2Text.setVisibility(View.GONE);
            }
            if (option3Text.getText().toString().equals("") || strOpt3.equalsIgnoreCase("null")) {
                radioButton3.setVisibility(View.GONE);
                option3Text.setVisibility(View.GONE);
            }
            if (option4Text.getText().toString().equals("") || strOpt4.equalsIgnoreCase("null")) {
                radioButton4.setVisibility(View.GONE);
                option4Text.setVisibility(View.GONE);
            }
            if (option5Text.getText().toString().equals("") || strOpt5.equalsIgnoreCase("null")) {
                radioButton5.setVisibility(View.GONE);
                option5Text.setVisibility(View.GONE);
            }
            // Each listener unchecks the other four buttons itself, keeping one choice at a time,
            // then records that option's text and whether its index matches CORRECTANSWER. With
            // CORRECTANSWER "1", tapping this button sets answerCorrect true, and any later tap on
            // another button sets it false.
            radioButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioButton2.setChecked(false);
                    radioButton3.setChecked(false);
                    radioButton4.setChecked(false);
                    radioButton5.setChecked(false);
                    selectedAnswer = option1Text.getText().toString();
                    answerCorrect = "1".equals(correctAnswer);
                }
            });
            radioButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    radioButton1.setChecked(false);
                    radioButton3.setChecked(false);
                    radioButton4.setChecked(false);
                    radioButton5.setChecked(false);
                    selectedAnswer = option2Text.getText().toString();
                    answerCorrect = "2".equals(correctAnswer);
                }
            });
            radioButton3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    radioButton2.setChecked(false);
                    radioButton1.setChecked(false);
                    radioButton4.setChecked(false);
                    radioButton5.setChecked(false);
                    selectedAnswer = option3Text.getText().toString();
                    answerCorrect = "3".equals(correctAnswer);

                }
            });
            radioButton4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    radioButton2.setChecked(false);
                    radioButton3.setChecked(false);
                    radioButton1.setChecked(false);
                    radioButton5.setChecked(false);
                    selectedAnswer = option4Text.getText().toString();
                    answerCorrect = "4".equals(correctAnswer);

                }
            });

            radioButton5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    radioButton2.setChecked(false);
                    radioButton3.setChecked(false);
                    radioButton4.setChecked(false);
                    radioButton1.setChecked(false);
                    selectedAnswer = option5Text.getText().toString();
                    answerCorrect = "5".equals(correctAnswer);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isDynamicThought) {
            giveUpButton.setVisibility(View.GONE);
        } else {
            giveUpButton.setVisibility(View.GONE);
        }
        butHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAndRedirect();
            }
        });
        butExplanation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // explanationText is filled only by showExplanation, which is also what makes this
                // button's panel visible.
                AlertUtility.showDialog(getActivity(), "Explanation", explanationText, -1, new DismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
            }
        });

        // Viewed status is recorded once: the first display stamps viewedOn, stores it and posts a
        // V update; later displays find viewedOn set and skip this.
        if (notificationHistory != null) {
            if (notificationHistory.getViewedOn() == null) {
                notificationHistory.setViewedOn(new Date());
                notificationStore.updateNotificationHistory(notificationHistory);
                sendStatusUpdate(notificationId, "V", null);
            }
        }
    }

    /**
     * Fits the bitmap within imageViewer's current width and the display height, keeping the
     * aspect ratio with integer arithmetic. It returns the input unchanged when no scaling is
     * needed, when there is no activity, or when scaling throws.
     */
    private Bitmap scaleBitmap(Bitmap myBitmap) {
        if (myBitmap != null && getActivity() != null) {
            if (getActivity().getWindowManager() != null) {
                int displayWidth = imageViewer.getWidth();
                int displayHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
                int imageHeight = myBitmap.getHeight();
                int imageWidth = myBitmap.getWidth();
                boolean ratioAdjusted = false;
                // Width is handled first. With a 1000-pixel view, a 1600-pixel display and a
                // 2000x1000 image, newHeight is 1000*1000/2000 = 500, which fits, so the result is
                // 1000x500. Had newHeight exceeded the display height, the width would be
                // recomputed from that height instead.
                if (imageWidth > displayWidth) {
                    ratioAdjusted = true;
                    int newWidth = displayWidth;
                    int newHeight = (displayWidth * imageHeight) / imageWidth;
                    if (newHeight > displayHeight) {
                        newHeight = displayHeight;
                        newWidth = (displayHeight * imageWidth) / imageHeight;
                    }
                    try {
                        myBitmap = Bitmap.createScaledBitmap(myBitmap, newWidth,
                                newHeight, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Height is only fitted when the width did not need scaling
                if (!ratioAdjusted && imageHeight > displayHeight) {
                    // For an 800x2400 image in the same view and display, newWidth is
                    // 1600*800/2400 = 533 after truncation, below 1000, so the image becomes
                    // 533x1600.
                    int newWidth = (displayHeight * imageWidth) / imageHeight;
                    if (newWidth > displayWidth) {
                        newWidth = displayWidth;
                    }
                    try {
                        myBitmap = Bitmap.createScaledBitmap(myBitmap, newWidth,
                                displayHeight, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return myBitmap;
    }

    /**
     * Posts the chosen option's text together with the user and survey ids; the task's
     * onPreExecute decides whether the screen closes right away or waits behind a progress dialog.
     */
    private void submitAnswer() {
        try {
            String userId = MyApplication.getUserId_2();
            String url = ApiUrls.getSubmitSurveyUrl();
            String json = JsonRequestBuilder.buildSurveyAnswerJson(userId, surveyId, selectedAnswer);
            ResponseSubmitTask task = new ResponseSubmitTask(getActivity());
            // doPost reads only the url and json; the last two arguments are passed along but not
            // read.
            task.execute(url, json, notificationId, selectedAnswer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-parses the stored JSON instead of keeping EXPLANATION from setup. When the survey checks
     * answers and the explanation is present and non-empty, the answer panel is swapped for the
     * explanation panel; otherwise the screen closes.
     */
    private void showExplanation() {
        try {
            if (notificationHistory != null) {
                String json = notificationHistory.getNotificationJson();
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("EXPLANATION") && hasCheckAnswer && (!jsonObject.getString("EXPLANATION").isEmpty()) && jsonObject.getString("EXPLANATION") != null) {
                    explanationText = jsonObject.getString("EXPLANATION");
                    explanationLayout.setVisibility(View.VISIBLE);
                    submitDeclineLayout.setVisibility(View.GONE);
                } else {
                    finishAndRedirect();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared exit used by the home button, by the no-explanation case and by plain-survey submits;
     * finish() comes before the redirect, which still gets the attached activity.
     */
    private void finishAndRedirect() {
        try {
            getActivity().finish();
            DataUtil.redirectToLearnIfNotCompleted(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the submit reply for checked or dynamic surveys. On SUCCESS it reports the answer
     * with an R status, then clears the pending task and the reminder, stamps respondedOn, saves
     * the row and finally deletes it.
     */
    private void handleSubmitResponse(String json) {
        final ObjectMapper mapper = new ObjectMapper();
        try {
            Submit_Survey obj = mapper.readValue(json, Submit_Survey.class);
            if (obj.getRESULT().equals("SUCCESS")) {
                // The R status is sent before the row is deleted locally. It uses the
                // notificationId field read during setup, so it does not depend on the row still
                // existing.
                sendResponse(notificationId, "R", selectedAnswer);
                DatabaseHelper helper = new DatabaseHelper(getActivity());
                helper.deletePendingTasksByUserAndModule(notificationHistory.getNotificationId(), "Survey");
                notificationHistory.setRespondedOn(new Date());
                reminderHelper.cancelPushNotificationReminderByNotificationId_PK(notificationHistory.getId());
                helper.updateNotificationHistory(notificationHistory);
                helper.deleteNotificationHistoryById(notificationHistory.getId());
                // Dynamic surveys keep the screen and the progress dialog open for
                // handleUpdateResponse. Checked, non-dynamic surveys close the dialog, show the
                // right or wrong verdict, and go to showExplanation once it is dismissed.
                if (!hasCheckAnswer || isDynamicThought) {
                    if (!isDynamicThought) {
                        finishAndRedirect();
                    }
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (answerCorrect) {
                        AlertUtility.showDialog(getActivity(), getString(R.string.message_correct_answer), null, R.drawable.ic_success,
                                new DismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        try {
                                            showExplanation();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    } else {
                        AlertUtility.showDialog(getActivity(), getString(R.string.message_wrong_answer), null, R.drawable.ic_negative,
                                new DismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        try {
                                            showExplanation();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                    }
                }
            } else {
                // A RESULT other than SUCCESS leaves the history row and its reminder untouched,
                // so the checks in the submit listener still allow another attempt.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                AlertUtility.showDialog(getActivity(), "Survey Submit Failed", null, R.drawable.ic_negative,
                        new DismissListener() {
                            @Override
                            public void onDismiss() {
                            }
                        });
            }
        } catch (Exception e) {
            // An unparsable reply only closes the dialog; no message is shown and local data is
            // unchanged.
            e.printStackTrace();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Reports a status change, such as V for viewed, on the thread-pool executor, so it runs in
     * parallel with other tasks instead of queuing behind them; its reply is ignored.
     */
    private void sendStatusUpdate(String notificationId, String action, String ResponseValue) {
        try {
            String url = ApiUrls.getUpdateNotificationUrl();
            String json = JsonRequestBuilder.buildIdTypeAnswerJson(notificationId, action, ResponseValue);
            StatusUpdateTask task = new StatusUpdateTask(getActivity());
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same request as sendStatusUpdate, but runs it with execute(), which uses
     * AsyncTask's default serial executor, and its reply is routed to handleUpdateResponse.
     */
    private void sendResponse(String notificationId, String action, String ResponseValue) {
        try {
            String url = ApiUrls.getUpdateNotificationUrl();
            String json = JsonRequestBuilder.buildIdTypeAnswerJson(notificationId, action, ResponseValue);
            SurveyResponseTask responseTask = new SurveyResponseTask(getActivity());
            responseTask.execute(url, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads RESULT through Jackson and, for dynamic surveys, parses the same reply with org.json
     * to find a notifications array. Only the first element is opened, through
     * NotificationOpenTask, which receives the still-open progress dialog.
     */
    private void handleUpdateResponse(String json) {
        final ObjectMapper mapper = new ObjectMapper();
        boolean nextOpened = false;
        try {
            Submit_Survey obj = mapper.readValue(json, Submit_Survey.class);
            if (obj.getRESULT().equals("SUCCESS")) {
                if (isDynamicThought) {
                    try {
                        JSONObject result = new JSONObject(json);
                        if (result.has("notifications")) {
                            JSONArray notifications = result.getJSONArray("notifications");
                            if (notifications != null && notifications.length() > 0) {
                                JSONObject first = notifications.getJSONObject(0);
                                String jsonStr = first.toString();
                                NotificationOpenTask task = new NotificationOpenTask(getActivity(), progressDialog);
                                task.execute(jsonStr);
                                nextOpened = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                AlertUtility.showDialog(getActivity(), "Survey Submit Failed", null, R.drawable.ic_negative,
                        new DismissListener() {
                            @Override
                            public void onDismiss() {
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This check sits outside the try, so it also runs after an exception: a dynamic survey
        // whose reply opened nothing closes its own dialog here. Non-dynamic flows have already
        // closed theirs in handleSubmitResponse.
        if (!nextOpened && isDynamicThought && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Posts the survey answer. For plain surveys (no answer check, not dynamic), onPreExecute
     * completes the local response bookkeeping and closes the screen before the request is sent,
     * and the reply is not examined. Otherwise it shows a progress dialog and hands the reply to
     * handleSubmitResponse.
     */
    class ResponseSubmitTask extends AsyncTask<String, String, String> {
        private Context context = null;

        private ResponseSubmitTask(Context ctx) {
            context = ctx;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Mirrors the success bookkeeping in handleSubmitResponse but runs before the
                // request, so for a plain survey the local row is removed whatever the server
                // later replies.
                if (!hasCheckAnswer && !isDynamicThought) {
                    DatabaseHelper helper = new DatabaseHelper(context);
                    if (notificationHistory != null) {
                        helper.deletePendingTasksByUserAndModule(notificationHistory.getNotificationId(), "Survey");
                        notificationHistory.setRespondedOn(new Date());
                        reminderHelper.cancelPushNotificationReminderByNotificationId_PK(notificationHistory.getId());
                        helper.updateNotificationHistory(notificationHistory);
                        helper.deleteNotificationHistoryById(notificationHistory.getId());
                        finishAndRedirect();
                    }
                } else {
                    progressDialog = ProgressDialog.show(context, "", "Loading...");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            return doPost(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        /**
         * Runs on the background thread: params[0] is the URL and params[1] the JSON body, and
         * UrlRequester's reply becomes the argument to onPostExecute.
         */
        protected String doPost(String[] params) {
            String url = params[0];
            String json = params[1];
            String response = UrlRequester.post(context, url, json);
            return response;
        }

        /**
         * Runs on the main thread after doPost. The plain-survey path already finished in
         * onPreExecute, so only checked or dynamic surveys are processed here.
         */
        protected void handleResult(String result) {
            super.onPostExecute(result);
            try {
                if (hasCheckAnswer || isDynamicThought) {
                    handleSubmitResponse(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fire-and-forget post used for status updates; it shows no dialog and drops the reply.
     */
    class StatusUpdateTask extends AsyncTask<String, String, String> {
        private Context context = null;

        StatusUpdateTask(Context ctx) {
            context = ctx;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return doPost(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected String doPost(String[] params) {
            String url = params[0];
            String json = params[1];
            String response = UrlRequester.post(context, url, json);
            return response;
        }

        protected void handleResult(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Posts the R status after a successful submit and passes the reply to handleUpdateResponse on
     * the main thread.
     */
    class SurveyResponseTask extends AsyncTask<String, String, String> {
        private Context context = null;

        private SurveyResponseTask(Context ctx) {
            context = ctx;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return doPost(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected String doPost(String[] params) {
            String url = params[0];
            String json = params[1];
            String response = UrlRequester.post(context, url, json);
            return response;
        }

        /**
         * AsyncTask's own onPostExecute is empty by default, so the work here is the call to
         * handleUpdateResponse, guarded so that a failure only logs.
         */
        protected void handleResult(String result) {
            super.onPostExecute(result);
            try {
                handleUpdateResponse(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
