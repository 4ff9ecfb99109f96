/*
 * Shows a notification stored in local history as a prompt with up to three labelled answer
 * options, plus an optional image, audio or video, and reports the user's choice to the server.
 * onViewCreated loads the record by the id passed in the arguments, parses its stored JSON into
 * the option labels, the media and the answer flags, and on first view posts a "V" receipt through
 * UrlPostTask. Tapping an option goes through submitAnswer and sendRequest to SubmitResponseTask.
 * Depending on checkAnswer and isDynamicThought, that task either closes the record locally at
 * once, or waits for the reply and lets handleSubmitResult show a correct or wrong dialog, an
 * explanation, or the next notification. The fields notificationModel, checkAnswer,
 * isDynamicThought, isCorrect, progressDialog and explanationText are shared between the view
 * setup, the click handlers and both tasks.
 */
package com.pelvabex.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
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
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.activity.BaseActivity;
import com.pelvabex.activity.ImageViewDownloadable;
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

public class FragmentThoughtOption extends BaseFragment {

    /**
     * Notification id read from the history record; it is the id sent in both the "V" and the "R"
     * requests.
     */
    private String notificationId = null;

    /**
     * History row loaded in onViewCreated. It stays null when the argument is missing, the id is
     * not positive, or the lookup returns nothing, and the option handlers then show the expired
     * toast.
     */
    private NotificationHistoryModel notificationModel = null;
    private TextView firstOptionView;
    private TextView secondOptionView;
    private TextView thirdOptionView;
    private Typeface optionTypeface;
    private DatabaseHelper historyDao;
    private NotificationReminderHelper reminderHelper = null;
    private String downloadUrl = null;
    private String mediaDirPath = null;
    private String notificationMessage = null;
    /**
     * Compared against "1", "2" or "3" by the option handlers, so it holds the 1-based position of
     * the right option, not its label.
     */
    private String correctAnswer;
    /**
     * Overwritten by every option tap, before the expiry and already-responded checks, so it
     * reflects the most recent tap.
     */
    private Boolean isCorrect = false;
    /**
     * True only when the stored JSON has CHECKANS equal to "Y", ignoring case; it decides whether
     * the submit waits for the server reply.
     */
    private Boolean checkAnswer = false;
    /**
     * True only when ISDYNAMICTHOUGHT is "1". It also makes the submit wait for the reply, and it
     * wins over checkAnswer in handleSubmitResult.
     */
    private boolean isDynamicThought;
    private ViewGroup explanationLayout;
    private LinearLayout bottomLayout;
    /**
     * Created only by SubmitResponseTask when the reply is awaited. It is dismissed in
     * handleSubmitResult or passed on to NotificationOpenTask.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Stays null until showExplanationOrFinish fills it, which happens just before the layout
     * holding the explanation button is made visible.
     */
    private String explanationText = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_thought_option, container, false);
    }

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reminderHelper = new NotificationReminderHelper(getActivity());
        explanationLayout = (ViewGroup) view.findViewById(R.id.llExplanation);
        bottomLayout = (LinearLayout) view.findViewById(R.id.llBottom);
        Button explanationButton = (Button) explanationLayout.findViewById(R.id.btn_explanation);
        Button homeButton = (Button) explanationLayout.findViewById(R.id.btn_home);
        firstOptionView = (TextView) view.findViewById(R.id.btn_to_1);
        secondOptionView = (TextView) view.findViewById(R.id.btn_to_2);
        thirdOptionView = (TextView) view.findViewById(R.id.btn_to_3);
        optionTypeface = Typeface.createFromAsset(getActivity().getAssets(), "helvetica-neue-medium.ttf");
        firstOptionView.setTypeface(optionTypeface);
        secondOptionView.setTypeface(optionTypeface);
        thirdOptionView.setTypeface(optionTypeface);

        TextView taskDescView = (TextView) view.findViewById(R.id.txtTaskDesc);
        final ImageViewDownloadable imageViewer = (ImageViewDownloadable) view.findViewById(R.id.imageViewer);
        final TextView videoPlayButton = (TextView) view.findViewById(R.id.video_play_button);
        final FrameLayout videoThumbnailWrap = (FrameLayout) view.findViewById(R.id.video_thumbnail_wrap);
        final ImageViewDownloadable buttonVideo = (ImageViewDownloadable) view.findViewById(R.id.button_video);
        ImageView playVideoIcon = (ImageView) view.findViewById(R.id.ic_play_video);



        // Without arguments, or without a valid id, the options keep their layout text and the
        // description gets a null message.
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("NOTIFICATION_HISTORY_ID_PK")) {
                long notificationModelId = arguments.getLong("NOTIFICATION_HISTORY_ID_PK", 0L);
                // getLong falls back to 0 when the key is absent, so this test also rejects a
                // missing value.
                if (notificationModelId > 0) {
                    try {
                        //get the notification details from the database
                        historyDao = new DatabaseHelper(getActivity());

                        notificationModel = historyDao.getNotificationHistoryById(notificationModelId);
                        if (notificationModel != null) {
                            notificationId = notificationModel.getNotificationId();
                            notificationModel.getNotificationTitle();
                            notificationMessage = notificationModel.getNotificationMessage();
                            String notificationJson = notificationModel.getNotificationJson();
                            // A JSON error here, such as a missing LABELS, CONTENTTYPE,
                            // DOWNLOADURL or CORRECTANSWER key, jumps to the catch below. The
                            // message is already assigned, so the description still shows, but
                            // labels and media stay unset.
                            JSONObject notificationObj = new JSONObject(notificationJson);
                            JSONArray labels = notificationObj.getJSONArray("LABELS");

                            String contentType = notificationObj.getString("CONTENTTYPE");
                            downloadUrl = notificationObj.getString("DOWNLOADURL");
                            correctAnswer = notificationObj.getString("CORRECTANSWER");
                            // CHECKANS and ISDYNAMICTHOUGHT are optional keys, and a missing one
                            // counts as false.
                            checkAnswer = notificationObj.has("CHECKANS") && notificationObj.getString("CHECKANS").equalsIgnoreCase("Y");
                            isDynamicThought = notificationObj.has("ISDYNAMICTHOUGHT") && notificationObj.getString("ISDYNAMICTHOUGHT").equalsIgnoreCase("1");
                            mediaDirPath = BaseActivity.localNotificationsMediaDirPath;

                            // Only 1 to 3 labels are handled, and unused option views are hidden.
                            // A count of 0 or more than 3 leaves all three views visible with
                            // their layout text.
                            int labelCount = labels.length();
                            if (labelCount == 1) {
                                firstOptionView.setText(labels.getString(0));
                                secondOptionView.setVisibility(View.GONE);
                                thirdOptionView.setVisibility(View.GONE);
                            } else if (labelCount == 2) {
                                firstOptionView.setText(labels.getString(0));
                                secondOptionView.setText(labels.getString(1));
                                thirdOptionView.setVisibility(View.GONE);
                            } else if (labelCount == 3) {
                                firstOptionView.setText(labels.getString(0));
                                secondOptionView.setText(labels.getString(1));
                                thirdOptionView.setText(labels.getString(2));
                            }


                            // "I" shows an image, "A" an audio play button and "V" a video
                            // thumbnail. Any other content type shows no media.
                            if ("I".equals(contentType)) {
                                imageViewer.setImageForDisplay(downloadUrl, mediaDirPath);
                                imageViewer.setVisibility(View.VISIBLE);

                            } else if ("A".equals(contentType)) {
                                videoPlayButton.setVisibility(View.VISIBLE);
                                videoPlayButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        openAudioPlayer(downloadUrl, mediaDirPath);
                                    }
                                });

                            } else if ("V".equals(contentType)) {
                                // The thumbnail is made from the local copy in the notifications
                                // media directory, named by the file name DataUtil derives from
                                // the download URL.
                                String fileName = DataUtil.getFileNameFromUrl(downloadUrl);
                                Bitmap thumbBitmap = DataUtil.createVideoThumbNail(mediaDirPath + File.separator + fileName, getActivity());
                                // When no thumbnail can be made, the wrapper and play icon are
                                // still shown, and the image view keeps its default background.
                                if (thumbBitmap != null) {
                                    buttonVideo.setBackgroundResource(0);
                                    buttonVideo.setImageBitmap(thumbBitmap);
                                    buttonVideo.setVisibility(View.VISIBLE);
                                }
                                videoThumbnailWrap.setVisibility(View.VISIBLE);
                                playVideoIcon.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        openVideoPlayer(downloadUrl, mediaDirPath);
                                    }
                                });
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        taskDescView.setText(notificationMessage);
        try {
            // The three option handlers match except for the position compared with correctAnswer.
            // For example, with CORRECTANSWER "2", tapping the second option sets isCorrect true
            // and tapping the first sets it false. The checks run in order: connectivity, then a
            // record that exists and has not expired, then no earlier response. Only if all pass
            // is the label text submitted.
            firstOptionView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (new ConnectionDetector(getActivity()).isConnectingToInternet()) {
                        String selectedotions = firstOptionView.getText().toString();
                        isCorrect = "1".equals(correctAnswer);
                        if (notificationModel != null && !notificationModel.isExpired()) {
                            if (notificationModel.getRespondedOn() == null) { //only when not responded yet
                                submitAnswer(selectedotions);
                            } else {
                                Toast.makeText(getActivity(), "You have already responded.", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "You can not submit as it is expired", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "You are not connected to Internet, Try Again", Toast.LENGTH_LONG).show();
                    }
                }
            });


            secondOptionView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (new ConnectionDetector(getActivity()).isConnectingToInternet()) {
                        String selectedotions = secondOptionView.getText().toString();
                        isCorrect = "2".equals(correctAnswer);
                        if (notificationModel != null && !notificationModel.isExpired()) {
                            if (notificationModel.getRespondedOn() == null) { //only when not responded yet
                                submitAnswer(selectedotions);
                            } else {
                                Toast.makeText(getActivity(), "You have already responded.", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "You can not submit as it is expired", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "You are not connected to Internet, Try Again", Toast.LENGTH_LONG).show();
                    }
                }
            });

            thirdOptionView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (new ConnectionDetector(getActivity()).isConnectingToInternet()) {
                        String selectedotions = thirdOptionView.getText().toString();
                        isCorrect = "3".equals(correctAnswer);
                        if (notificationModel != null && !notificationModel.isExpired()) {
                            if (notificationModel.getRespondedOn() == null) { //only when not responded yet
                                submitAnswer(selectedotions);
                            } else {
                                Toast.makeText(getActivity(), "You have already responded.", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "You can not submit as it is expired", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "You are not connected to Internet, Try Again", Toast.LENGTH_LONG).show();
                    }
                }
            });


            // historyDao is set here, because notificationModel can only be non-null after
            // historyDao was created. The viewed date is saved before the "V" request, so
            // reopening the screen does not send a second one.
            if (notificationModel != null && notificationModel.getViewedOn() == null) {  //only when notification is viewed for the first time
                notificationModel.setViewedOn(new Date());
                historyDao.updateNotificationHistory(notificationModel);
                // A view receipt carries no answer, and its reply is not acted on.
                sendRequest(notificationId, "V", null, false);
            }

            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishAndRedirect();
                }
            });
            // The button sits inside explanationLayout, which becomes visible only once
            // explanationText has been set.
            explanationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertUtility.showDialog(getActivity(), "Explanation", explanationText, -1, new DismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses the stored JSON again to read EXPLANATION. It shows the explanation panel in place of
     * the options only when checkAnswer is set and the text is non-empty, and otherwise finishes
     * the screen. It does nothing when no record was loaded.
     */
    private void showExplanationOrFinish() {
        try {
            if (notificationModel != null) {
                String notificationJson = notificationModel.getNotificationJson();

                JSONObject notificationObj = null;
                notificationObj = new JSONObject(notificationJson);
                if (notificationObj.has("EXPLANATION") && checkAnswer && !notificationObj.getString("EXPLANATION").isEmpty() && notificationObj.getString("EXPLANATION") != null) {
                    explanationText = notificationObj.getString("EXPLANATION");
                    explanationLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    finishAndRedirect();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The null check covers callbacks that arrive after the fragment has left its activity. The
     * redirect uses the same activity reference after finish() was called on it.
     */
    private void finishAndRedirect() {
        try {
            if (getActivity() != null) {
                getActivity().finish();
                DataUtil.redirectToLearnIfNotCompleted(getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a response of type "R" through the submit task, which handles the local bookkeeping
     * and the reply.
     */
    private void submitAnswer(String selectedotions) {
        sendRequest(notificationId, "R", selectedotions, true);
    }


    /**
     * Runs on the UI thread from SubmitResponseTask once the reply body is available. The reply is
     * mapped with Jackson to Submit_Survey only to read RESULT, and the raw string is parsed again
     * later for the dynamic case.
     */
    private void handleSubmitResult(String result) {
        ObjectMapper mapper = new ObjectMapper();
        try {
            Submit_Survey ss = mapper.readValue(result, Submit_Survey.class);
            // A RESULT other than SUCCESS, a body that fails to parse, or a missing RESULT closes
            // the loading dialog and shows a toast.
            if (ss.getRESULT().equals("SUCCESS")) {
                // On success the record is closed locally in this order: the pending
                // "ThoughtOption" task is removed, the responded date is stamped, the reminder is
                // cancelled, and the row is updated and then deleted.
                DatabaseHelper databaseHelper = new DatabaseHelper(getActivity());
                databaseHelper.deletePendingTasksByUserAndModule(notificationModel.getNotificationId(), "ThoughtOption");
                notificationModel.setRespondedOn(new Date());

                reminderHelper.cancelPushNotificationReminderByNotificationId_PK(notificationModel.getId());
                databaseHelper.updateNotificationHistory(notificationModel);
                databaseHelper.deleteNotificationHistoryById(notificationModel.getId());
                if (!checkAnswer || isDynamicThought) {

                    // A dynamic thought takes precedence even when checkAnswer is also set, so no
                    // correct or wrong dialog appears in that case.
                    if (isDynamicThought) {
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            if (resultJson.has("notifications")) {
                                JSONArray notificationArray = resultJson.getJSONArray("notifications");
                                if (notificationArray != null && notificationArray.length() > 0) {
                                    // Only the first entry of the reply's "notifications" array is
                                    // opened. The loading dialog is handed to
                                    // NotificationOpenTask, and the early return skips the
                                    // dismissal below.
                                    JSONObject notificationObject = notificationArray.getJSONObject(0);
                                    String notificationString = notificationObject.toString();
                                    new NotificationOpenTask(getActivity(), progressDialog).execute(new String[]{notificationString});
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached when the reply has no usable notifications array or it fails to
                        // parse; the dialog is closed and the screen is finished.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        finishAndRedirect();

                    } else {
                        try {
                            showExplanationOrFinish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Because the task calls this method only when checkAnswer or isDynamicThought
                    // holds, this branch runs when answer checking is on and the thought is not
                    // dynamic.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // isCorrect comes from the last tap. For example, with CORRECTANSWER "3" and
                    // the third option tapped, the success dialog shows; dismissing either dialog
                    // leads to the explanation or to finishing.
                    if (isCorrect) {
                        AlertUtility.showDialog(getActivity(), getString(R.string.message_correct_answer), null, R.drawable.ic_success, new DismissListener() {
                            @Override
                            public void onDismiss() {
                                try {
                                    showExplanationOrFinish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        AlertUtility.showDialog(getActivity(), getString(R.string.message_wrong_answer), null, R.drawable.ic_negative, new DismissListener() {
                            @Override
                            public void onDismiss() {
                                try {
                                    showExplanationOrFinish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }

            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(getActivity(), "Thought Option Failed", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(getActivity(), "Thought Option Failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both branches post the same URL and the same body built from id, type and answer. Only the
     * task differs: SubmitResponseTask for an answer, UrlPostTask for the view receipt.
     */
    private void sendRequest(String id, String reqType, String selectedOptions, boolean isFromSubmit) {
        try {
            //create json string
            if (isFromSubmit) {
                String updateNotificationUrl = ApiUrls.getUpdateNotificationUrl();
                String jsonString = JsonRequestBuilder.buildIdTypeAnswerJson(id, reqType, selectedOptions);
                SubmitResponseTask submitResponseTask = new SubmitResponseTask(getActivity());
                submitResponseTask.execute(new String[]{updateNotificationUrl, jsonString});
            } else {
                String updateNotificationUrl = ApiUrls.getUpdateNotificationUrl();
                String jsonString = JsonRequestBuilder.buildIdTypeAnswerJson(id, reqType, selectedOptions);
                UrlPostTask urlPostTask = new UrlPostTask(getActivity());
                urlPostTask.execute(new String[]{updateNotificationUrl, jsonString});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raw AsyncTask used for the view receipt. It expects params[0] as the URL and params[1] as
     * the JSON body, and does nothing with the reply beyond the base callback.
     */
    class UrlPostTask extends AsyncTask {
        private Context context = null;

        UrlPostTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return postRequest((String[]) params);
        }

        /**
         * Runs on the background thread, with the context captured when the task was built.
         */
        protected String postRequest(String... params) {
            String url = params[0];
            String postBody = params[1];
            return UrlRequester.post(context, url, postBody);
        }

        @Override
        protected void onPostExecute(Object result) {
            String resultstring = (String) result;
            handleResult(resultstring);
        }

        protected void handleResult(String result) {
            super.onPostExecute(result);

        }
    }

    /**
     * Raw AsyncTask for posting an answer, with the same URL and body parameter order as
     * UrlPostTask. Its pre- and post-execute steps are both gated on checkAnswer and
     * isDynamicThought, so the reply is read only when a loading dialog was set up.
     */
    class SubmitResponseTask extends AsyncTask {
        private Context context = null;

        private SubmitResponseTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // When neither flag is set, the record is closed locally and the screen finishes
                // before the post runs. The request still goes out in the background, and its
                // reply is not read.
                if (!checkAnswer && !isDynamicThought) {
                    final DatabaseHelper databaseHelper = new DatabaseHelper(context);
                    if (notificationModel != null) {
                        databaseHelper.deletePendingTasksByUserAndModule(notificationModel.getNotificationId(), "ThoughtOption");
                        notificationModel.setRespondedOn(new Date());

                        reminderHelper.cancelPushNotificationReminderByNotificationId_PK(notificationModel.getId());
                        databaseHelper.updateNotificationHistory(notificationModel);
                        databaseHelper.deleteNotificationHistoryById(notificationModel.getId());
                        finishAndRedirect();
                    }
                } else {
                    // Shown on the UI thread before the post starts; handleSubmitResult or
                    // NotificationOpenTask dismisses it.
                    progressDialog = ProgressDialog.show(context, "", "Loading...");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return postRequest((String[]) params);
        }

        protected String postRequest(String... params) {
            String url = params[0];
            String postBody = params[1];
            return UrlRequester.post(context, url, postBody);
        }

        @Override
        protected void onPostExecute(Object result) {
            String resultstring = (String) result;
            handleResult(resultstring);
        }

        /**
         * The gate matches the one in onPreExecute, so handleSubmitResult runs only on the path
         * that waits for the server result.
         */
        protected void handleResult(String result) {
            super.onPostExecute(result);
            try {
                if (checkAnswer || isDynamicThought) {
                    handleSubmitResult(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
