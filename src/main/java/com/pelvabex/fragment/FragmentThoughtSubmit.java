/*
 * Shows a stored notification's message and attached media, and lets the user type a reply of up
 * to 300 characters and post it to the update-notification endpoint. On view creation it loads the
 * history row named by the NOTIFICATION_HISTORY_ID_PK argument and parses its JSON for the content
 * type and download URL, which pick an image, audio or video presentation. The first time a loaded
 * row is opened, it stamps viewedOn locally and posts a "V" update on the thread-pool executor.
 * The submit button checks connectivity, expiry, any prior response and non-blank text, in that
 * order, before ThoughtSubmitTask posts an "R" update. handleSubmitResult parses the server's
 * reply to record the response, cancel the reminder, remove the row and close the activity.
 */
package com.pelvabex.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvabex.activity.BaseActivity;
import com.pelvabex.activity.ImageViewDownloadable;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.model.Submit_Survey;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.NotificationReminderHelper;
import com.pelvabex.util.UrlRequester;
import com.leuwint.seek.R;

import java.io.File;
import java.util.Date;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class FragmentThoughtSubmit extends BaseFragment {
    private EditText descriptionEditText = null;
    /**
     * Server-side notification id copied from the loaded row; it is sent in both the view update
     * and the reply update.
     */
    private String notificationId = null;
    /**
     * Loaded history row. It stays null when the argument is missing, not positive or unmatched,
     * which turns the submit click into a no-op and skips the view update.
     */
    private NotificationHistoryModel notificationModel = null;
    private NotificationReminderHelper reminderHelper = null;

    /**
     * Created only when a positive history id is supplied; the view update at the end of
     * onViewCreated reuses it, guarded by notificationModel being non-null.
     */
    private DatabaseHelper notificationDao = null;

    /**
     * Kept in fields rather than locals so the audio and video click listeners can read them when
     * tapped later.
     */
    private String downloadUrl = null;
    private String mediaDirPath = null;
    /**
     * Stays null when no row loads, so the task description view is then given null text.
     */
    private String notificationMessage = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_thought_submit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Typeface lightFont = Typeface.createFromAsset(getActivity().getAssets(), "helvetica-neue-medium.ttf");
        descriptionEditText = (EditText) view.findViewById(R.id.edtTDDescription);
        TextView taskDescTextView = (TextView) view.findViewById(R.id.txtTaskDesc);

        ImageViewDownloadable imageViewer = (ImageViewDownloadable)view.findViewById(R.id.imageViewer);
        ImageView videoPlayButton = (ImageView) view.findViewById(R.id.video_play_button);
        FrameLayout videoThumbnailWrap = (FrameLayout) view.findViewById(R.id.video_thumbnail_wrap);
        ImageViewDownloadable videoThumbnailImage = (ImageViewDownloadable) view.findViewById(R.id.button_video);
        ImageView playVideoImage = (ImageView) view.findViewById(R.id.ic_play_video);

        reminderHelper = new NotificationReminderHelper(getActivity());

        Bundle bundle = getArguments();
        if(bundle != null){
            if(bundle.containsKey("NOTIFICATION_HISTORY_ID_PK")){
                // getLong falls back to 0 when the key maps to no long, and only ids above 0 are
                // looked up.
                long notificationHistoryId = bundle.getLong("NOTIFICATION_HISTORY_ID_PK", 0);
                if (notificationHistoryId > 0) {
                    try {
                        notificationDao = new DatabaseHelper(getActivity());
                        notificationModel = notificationDao.getNotificationHistoryById(notificationHistoryId);
                        // An id with no stored row closes the host activity and returns before any
                        // other widget is wired.
                        if(notificationModel == null) {
                            getActivity().finish();
                            return;
                        }
                        notificationId = notificationModel.getNotificationId();
                        String notificationTitle = notificationModel.getNotificationTitle();
                        notificationMessage = notificationModel.getNotificationMessage();

                        String notificationJsonString = notificationModel.getNotificationJson();
                        // A parse failure or a missing CONTENTTYPE or DOWNLOADURL key throws into
                        // the catch below. Fields set before that point, such as notificationId
                        // and notificationMessage, keep their values, but no media is shown.
                        JSONObject notificationJson = new JSONObject(notificationJsonString);
                        String contentType = notificationJson.getString("CONTENTTYPE");
                        downloadUrl = notificationJson.getString("DOWNLOADURL");
                        mediaDirPath = BaseActivity.localNotificationsMediaDirPath;
                        // The content type picks one presentation. "I" hands the URL and media
                        // directory to the image view, "A" shows a button that opens the audio
                        // player, and "V" shows a thumbnail frame whose play icon opens the video
                        // player. Any other value shows no media.
                        if ("I".equals(contentType)) {
                            imageViewer.setImageForDisplay(downloadUrl, mediaDirPath);
                            imageViewer.setVisibility(View.VISIBLE);
                        } else if ("A".equals(contentType)) {
                            videoPlayButton.setVisibility(View.VISIBLE);
                            videoPlayButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openAudioPlayer(downloadUrl, mediaDirPath);
                                }
                            });
                        } else if ("V".equals(contentType)) {
                            String videoName = DataUtil.getFileNameFromUrl(downloadUrl);
                            // The thumbnail is built from the file in the media directory whose
                            // name DataUtil derives from the URL. When no bitmap comes back, the
                            // wrap is still shown, only without the thumbnail image.
                            Bitmap bitmap = DataUtil.createVideoThumbNail(mediaDirPath + File.separator + videoName, getActivity());
                            if (bitmap != null) {
                                videoThumbnailImage.setBackgroundResource(0);
                                videoThumbnailImage.setImageBitmap(bitmap);
                                videoThumbnailImage.setVisibility(View.VISIBLE);
                            }
                            videoThumbnailWrap.setVisibility(View.VISIBLE);
                            playVideoImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openVideoPlayer(downloadUrl, mediaDirPath);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        taskDescTextView.setText(notificationMessage);

        // LengthFilter truncates typed or pasted text at 300 characters, so the counter below
        // never drops under 0. The label and the initial counter text repeat the same limit as
        // literals, so changing the limit means changing all of them.
        int maxLength = 300;
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(maxLength);
        descriptionEditText.setFilters(fArray);

        TextView textTitle = (TextView) view.findViewById(R.id.textView4);
        textTitle.setTypeface(lightFont);
        textTitle.setText("Share in 300 characters");
        final TextView remain = (TextView) view.findViewById(R.id.textView_TdRemaining);
        remain.setTypeface(lightFont);
        remain.setText("300" + " characters remaining");

        TextView skip = (TextView) view.findViewById(R.id.bt_TDSkip);
        skip.setVisibility(View.GONE);
        TextView btnSubmit = (TextView) view.findViewById(R.id.bt_TDSubmit);
        btnSubmit.setTypeface(lightFont);
        btnSubmit.setGravity(Gravity.CENTER);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing loaded there is nothing to submit, so the click is ignored without
                // a message.
                if(notificationModel == null){
                    return;
                }
                ConnectionDetector connectionDetector = new ConnectionDetector(getActivity());
                // Each failed check shows its own dialog with an empty dismiss handler and stops
                // there; only when all pass is submitResponse called.
                if(connectionDetector.isConnectingToInternet()) {
                    if (!notificationModel.isExpired()) {
                        if (notificationModel.getRespondedOn() == null) {
                            // Whitespace-only text counts as empty, but submitResponse sends the
                            // untrimmed text.
                            if (descriptionEditText.getText().toString().trim().length() > 0) {
                                submitResponse();
                            } else {
                                AlertUtility.showDialog(getActivity(), "Description cannot be empty", null, R.drawable.ic_info, new DismissListener() {
                                    @Override
                                    public void onDismiss() {

                                    }
                                });
                            }
                        } else {
                            AlertUtility.showDialog(getActivity(), "You have already responded", null, R.drawable.ic_info, new DismissListener() {
                                @Override
                                public void onDismiss() {

                                }
                            });
                        }
                    } else {
                        AlertUtility.showDialog(getActivity(), "You can not submit as it is expired", null, R.drawable.ic_negative, new DismissListener() {
                            @Override
                            public void onDismiss() {

                            }
                        });
                    }
                }else{
                    AlertUtility.showDialog(getActivity(), "You are not connected to Internet, Try Again", null, R.drawable.ic_info, new DismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });
                }
            }
        });

        descriptionEditText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                // Worked example: after 120 characters the counter reads "180 characters
                // remaining".
                int remainingChars = 300 - descriptionEditText.getText().length();
                remain.setText(remainingChars + " characters remaining");

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {


            }
        });

        // Only the first opening of a row stamps viewedOn, saves it and posts a "V" update with a
        // null answer. Later openings find viewedOn already set and skip all three steps.
        if(notificationModel!= null && notificationModel.getViewedOn() == null) {
            notificationModel.setViewedOn(new Date());
            notificationDao.updateNotificationHistory(notificationModel);

            postNotificationRequest(notificationId, "V", null);
        }
    }

    /**
     * Posts an "R" update carrying the current text through ThoughtSubmitTask, which shows a
     * progress dialog and hands the reply to handleSubmitResult. Exceptions while building the URL
     * or JSON are only logged, so the user gets no dialog in that case.
     */
    private void submitResponse(){
        try{
            String submitUrl = ApiUrls.getUpdateNotificationUrl();
            String submitJson = JsonRequestBuilder.buildIdTypeAnswerJson(notificationId, "R", descriptionEditText.getText().toString());

            ThoughtSubmitTask thoughtSubmitTask = new ThoughtSubmitTask(getActivity());
            thoughtSubmitTask.execute(submitUrl, submitJson);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only a parsed RESULT of "SUCCESS" records the reply. Any other value shows a failure dialog.
     * A null or unparsable response throws, is logged and shows the same dialog.
     */
    private void handleSubmitResult(String submitResponse){
        ObjectMapper mapper = new ObjectMapper();
        try {
            Submit_Survey submitSurvey = mapper.readValue(submitResponse, Submit_Survey.class);
            // A reply whose RESULT is null also throws here and falls to the catch, so it shows
            // the same failure dialog.
            if (submitSurvey.getRESULT().equals("SUCCESS")) {
                DatabaseHelper databaseHelper = new DatabaseHelper(getActivity());
                // Success path, in order: record the response under the "ThoughtSubmit" label,
                // stamp respondedOn, cancel the pending reminder keyed by the row's primary key,
                // save the row, then delete that same row by id.
                databaseHelper.saveNotificationResponse(notificationModel.getNotificationId(), "ThoughtSubmit");
                notificationModel.setRespondedOn(new Date());
                reminderHelper.cancelPushNotificationReminderByNotificationId_PK(notificationModel.getId());
                databaseHelper.updateNotificationHistory(notificationModel);
                databaseHelper.deleteNotificationHistoryById(notificationModel.getId());

                try{
                    // The activity is asked to finish first and is then passed to the redirect
                    // call. A failure in either step is only logged, after the response has
                    // already been stored.
                    getActivity().finish();
                    DataUtil.redirectToLearnIfNotCompleted(getActivity());
                }catch (Exception e){
                    e.printStackTrace();
                }

            } else {
                AlertUtility.showDialog(getActivity(), "Thought Submit Failed", null, R.drawable.ic_negative, new DismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
            AlertUtility.showDialog(getActivity(), "Thought Submit Failed", null, R.drawable.ic_negative, new DismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        }
    }

    /**
     * Sends an update whose reply is never parsed; the task only dismisses its progress dialog.
     * executeOnExecutor with THREAD_POOL_EXECUTOR lets it run beside other AsyncTasks instead of
     * queuing on the default serial executor, which ThoughtSubmitTask.execute uses.
     */
    private void postNotificationRequest(String notificationId, String responseType, String answer){
        try {

            String updateUrl = ApiUrls.getUpdateNotificationUrl();
            String updateJson = JsonRequestBuilder.buildIdTypeAnswerJson(notificationId, responseType, answer);

            PostRequestTask postRequestTask = new PostRequestTask(getActivity());
            postRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, updateUrl, updateJson);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs the reply post off the UI thread. params must hold the URL at index 0 and the JSON body
     * at index 1.
     */
    class ThoughtSubmitTask extends AsyncTask<String, Void, String>
    {
        private Context context = null;
        private ProgressDialog progressDialog = null;

        private ThoughtSubmitTask(Context context){
            this.context = context;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Shown on the UI thread before the post starts, and dismissed only after
            // handleSubmitResult returns.
            progressDialog = ProgressDialog.show(context, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            return postRequest(params);
        }

        protected String postRequest(String... params) {
            String postUrl = params[0];
            String postData = params[1];
            // Whatever UrlRequester returns is passed unchanged to onPostExecute on the UI thread.
            return UrlRequester.post(context, postUrl, postData);
        }

        @Override
        protected void onPostExecute(String response)
        {
            handleSubmitResponse(response);
        }

        protected void handleSubmitResponse(String jsonString){
            super.onPostExecute(jsonString);
            try{
                handleSubmitResult(jsonString);
                // Dismissal comes after result handling, so the dialog stays up while the success
                // path writes to the database and ends the activity.
                if (progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Same request flow as ThoughtSubmitTask, but the reply is ignored apart from closing the
     * progress dialog.
     */
    class PostRequestTask extends AsyncTask<String, Void, String>
    {
        private Context context = null;
        private ProgressDialog progressDialog = null;

        PostRequestTask(Context context){
            this.context = context;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            return postRequest(params);
        }

        protected String postRequest(String... params) {
            String postUrl = params[0];
            String postData = params[1];
            return UrlRequester.post(context, postUrl, postData);
        }

        @Override
        protected void onPostExecute(String response)
        {
            handleSubmitResponse(response);
        }

        protected void handleSubmitResponse(String jsonString){
            super.onPostExecute(jsonString);
            if (progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        }

    }

}
