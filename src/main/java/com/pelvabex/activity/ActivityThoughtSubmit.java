/*
 * Shows a stored notification by its history row id, takes a typed reply of up to 300 characters
 * and posts it to the notification update endpoint. onCreate loads the row through DatabaseHelper
 * and reads CONTENTTYPE and DOWNLOADURL from its JSON to show an image, an audio play button or a
 * video thumbnail. On first view it stores viewedOn and posts a "V" status. The submit button
 * checks the connection, expiry, an earlier response and non-blank text before posting an "R"
 * answer on an AsyncTask, whose result setSubmitSurvey records locally before leaving the screen.
 * Both task classes write the single mProgressDialog field, which onDestroy dismisses.
 */
package com.pelvabex.activity;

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
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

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

import java.io.File;
import java.util.Date;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class ActivityThoughtSubmit extends BaseActivity {

    /**
     * Assigned only when the intent carries a positive row id, which is also the only way
     * notificationHistoryModel becomes non-null, so the later uses guarded by that model find it
     * set.
     */
    private DatabaseHelper db;
    private String notificationId = null;
    /**
     * Stays null when the intent has no NOTIFICATION_HISTORY_ID_PK extra or the id is 0 or less.
     * In that case the submit click does nothing and no "V" status is sent.
     */
    private NotificationHistoryModel notificationHistoryModel = null;
    private NotificationReminderHelper notificationReminderHelper = null;

    private String downloadUrl = null;
    private String folderName = null;
    /**
     * Shared by both task classes: each onPreExecute overwrites this reference, and each
     * onPostExecute dismisses whatever it holds at that moment.
     */
    private ProgressDialog mProgressDialog = null;
    private EditText tdDescription;
    private String title = null;
    private String message = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Typeface helveticaBold = Typeface.createFromAsset(getAssets(),
                "helvetica-neue-medium.ttf");

        tdDescription = (EditText) findViewById(R.id.edtTDDescription);
        TextView txtTaskDesc = (TextView) findViewById(R.id.txtTaskDesc);
        ImageViewDownloadable imageViewNotification = (ImageViewDownloadable) findViewById(R.id.imageViewer);
        ImageView play_button = (ImageView) findViewById(R.id.video_play_button);
        FrameLayout video_thumbnai_wrap = (FrameLayout) findViewById(R.id.video_thumbnail_wrap);
        ImageViewDownloadable videoNotification = (ImageViewDownloadable) findViewById(R.id.button_video);
        ImageView play_videoButton = (ImageView) findViewById(R.id.ic_play_video);

        notificationReminderHelper = new NotificationReminderHelper(this);

        try {
            // Without the extra the screen still builds, with a null title and message and no
            // media.
            if (getIntent().hasExtra("NOTIFICATION_HISTORY_ID_PK")) {
                long notificationPkId = getIntent().getLongExtra("NOTIFICATION_HISTORY_ID_PK", 0);
                if (notificationPkId > 0) {
                    try {
                        db = new DatabaseHelper(this);
                        notificationHistoryModel = db.getNotificationHistoryById(notificationPkId);
                        // A missing row ends the activity, and the return skips all remaining
                        // setup in onCreate.
                        if (notificationHistoryModel == null) {
                            finish();
                            return;
                        }
                        notificationId = notificationHistoryModel.getNotificationId();
                        title = notificationHistoryModel.getNotificationTitle();
                        message = notificationHistoryModel.getNotificationMessage();
                        String jsonString = notificationHistoryModel
                                .getNotificationJson();
                        // getString throws JSONException when CONTENTTYPE or DOWNLOADURL is
                        // absent. The catch below only prints it, so setup continues with no media
                        // shown, and downloadUrl may remain null.
                        JSONObject jsonObject = new JSONObject(jsonString);
                        String contentType = jsonObject
                                .getString("CONTENTTYPE");
                        downloadUrl = jsonObject
                                .getString("DOWNLOADURL");
                        // Media files are looked up and stored in the directory held by the base
                        // class field localNotificationsMediaDirPath.
                        folderName = localNotificationsMediaDirPath;
                        // "I" shows the image, "A" shows an audio play button and "V" shows a
                        // video thumbnail; any other content type leaves all media views hidden.
                        if ("I".equals(contentType)) {
                            imageViewNotification.setImageForDisplay(
                                    downloadUrl, folderName);
                            imageViewNotification.setVisibility(View.VISIBLE);
                        } else if ("A".equals(contentType)) {
                            play_button.setVisibility(View.VISIBLE);
                            play_button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    startAudioPlayer(downloadUrl, folderName);
                                }
                            });
                        } else if ("V".equals(contentType)) {
                            String filename = DataUtil.getFileNameFromUrl(downloadUrl);
                            // The thumbnail is read from the local copy at folderName/filename.
                            // When it returns null, the wrap and its play button still appear,
                            // just without a preview bitmap.
                            Bitmap bmThumbnail = DataUtil.createVideoThumbNail(
                                    folderName + File.separator + filename, ActivityThoughtSubmit.this);
                            if (bmThumbnail != null) {
                                videoNotification.setBackgroundResource(0);
                                videoNotification.setImageBitmap(bmThumbnail);
                                videoNotification.setVisibility(View.VISIBLE);
                            }
                            video_thumbnai_wrap.setVisibility(View.VISIBLE);
                            play_videoButton.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    startVideoView(downloadUrl, folderName);
                                }
                            });
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        // title and message are still null here when no row was loaded.
        setBackNavigationWithTitle("", getResources().getColor(R.color.text_color_black));
        setToolbarTitle(title);
        txtTaskDesc.setText(message);

        InputFilter[] filters = new InputFilter[1];
        // LengthFilter blocks typing past 300 characters, which keeps the counter below at 0 or
        // above.
        filters[0] = new InputFilter.LengthFilter(300);
        tdDescription.setFilters(filters);

        TextView textView4 = (TextView) findViewById(R.id.textView4);
        textView4.setTypeface(helveticaBold);
        textView4.setText("Share in 300 characters");

        final TextView txtRemaining = (TextView) findViewById(R.id.textView_TdRemaining);
        txtRemaining.setTypeface(helveticaBold);
        txtRemaining.setText("300 characters remaining");

        TextView txtSkip = (TextView) findViewById(R.id.bt_TDSkip);
        txtSkip.setVisibility(View.GONE);
        TextView txtSubmit = (TextView) findViewById(R.id.bt_TDSubmit);
        txtSubmit.setTypeface(helveticaBold);
        txtSubmit.setGravity(Gravity.CENTER);

        txtSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // With no loaded model the click is silently ignored. Otherwise the checks run in
                // a fixed order, connection, expiry, earlier response, then text, and only the
                // first failing check shows its alert.
                if (notificationHistoryModel != null) {
                    ConnectionDetector localconnectionDetector = new ConnectionDetector(
                            getApplicationContext());
                    if (localconnectionDetector.isConnectingToInternet()) {
                        if (!notificationHistoryModel.isExpired()) {
                            if (notificationHistoryModel.getRespondedOn() == null) {
                                // The text is trimmed only for this check, so "   " counts as
                                // empty. A reply with surrounding spaces passes and is sent
                                // untrimmed.
                                if (tdDescription.getText().toString()
                                        .trim().length() > 0) {
                                    submitThoughtSubmit();
                                } else {
                                    AlertUtility.showDialog(
                                            ActivityThoughtSubmit.this,
                                            "Description cannot be empty",
                                            null, R.drawable.ic_info,
                                            new DismissListener() {
                                                @Override
                                                public void onDismiss() {

                                                }
                                            });
                                }

                            } else {
                                AlertUtility.showDialog(
                                        ActivityThoughtSubmit.this,
                                        "You have already responded",
                                        null, R.drawable.ic_info,
                                        new DismissListener() {
                                            @Override
                                            public void onDismiss() {

                                            }
                                        });
                            }
                        } else {
                            AlertUtility.showDialog(
                                    ActivityThoughtSubmit.this,
                                    "You can not submit as it is expired",
                                    null, R.drawable.ic_negative,
                                    new DismissListener() {
                                        @Override
                                        public void onDismiss() {

                                        }
                                    });
                        }

                    } else {
                        AlertUtility.showDialog(
                                ActivityThoughtSubmit.this,
                                "You are not connected to Internet, Try Again",
                                null, R.drawable.ic_info, new DismissListener() {
                                    @Override
                                    public void onDismiss() {

                                    }
                                });
                    }
                }
            }
        });

        tdDescription.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
                // Uses the untrimmed length, so spaces count. For example, 45 typed characters
                // give "255 characters remaining".
                txtRemaining.setText(300 - tdDescription.getText().length()
                        + " characters remaining");
            }
        });

        // Runs only on the first open: viewedOn is stored in the local row and a "V" status with a
        // null answer is posted. Reopening a viewed notification skips both.
        if (notificationHistoryModel != null && notificationHistoryModel.getViewedOn() == null) {
            notificationHistoryModel.setViewedOn(new Date());
            db.updateNotificationHistory(notificationHistoryModel);
            updateNotificationStatus(notificationId, "V", null);
        }

    }

    /**
     * Sends the raw EditText text as the answer with type "R". execute() uses AsyncTask's serial
     * executor, while the status update uses the thread pool.
     */
    private void submitThoughtSubmit() {
        String url = ApiUrls.getUpdateNotificationUrl();
        String jsonString = JsonRequestBuilder.buildIdTypeAnswerJson(notificationId, "R", tdDescription.getText().toString());
        new SendToServerTaskThoughtSubmit(this).execute(url, jsonString);
    }

    /**
     * Shows a progress dialog, posts on a background thread, then hands the response body to
     * setSubmitSurvey on the UI thread.
     */
    class SendToServerTaskThoughtSubmit extends
            AsyncTask<String, String, String> {

        private Context mContext;

        private SendToServerTaskThoughtSubmit(Context paramContext) {
            this.mContext = paramContext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the shared mProgressDialog reference, so an earlier dialog is no longer
            // dismissed through this field.
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            String jsonRequest = params[1];

            if (mContext != null) {
                // Whatever UrlRequester.post returns is passed unchanged to onPostExecute.
                return UrlRequester.post(mContext, url, jsonRequest);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // setSubmitSurvey runs before the dismissal, so on success finish() is already
                // requested when the dialog closes. An exception thrown here skips the dismissal.
                setSubmitSurvey(result);
                if (mProgressDialog.isShowing()) {
                    if (mContext != null)
                        mProgressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A response that cannot be parsed, or one without RESULT, ends in the catch, which prints a
     * stack trace and shows the failure alert. The comparison with "SUCCESS" is case-sensitive.
     */
    private void setSubmitSurvey(String response) {
        ObjectMapper mapper = new ObjectMapper();
        try {
            Submit_Survey submitResponse = mapper.readValue(response,
                    Submit_Survey.class);

            if (submitResponse.getRESULT().equals("SUCCESS")) {
                // This local helper shadows the db field. The steps on success are: store the
                // response, set respondedOn, cancel the pending reminder by row id, update the
                // row, mark it responded, then drop its pending task. Setting respondedOn makes the
                // "already responded" check apply if the notification is opened again.
                DatabaseHelper db = new DatabaseHelper(this);
                db.saveNotificationResponse(notificationHistoryModel.getNotificationId(), "ThoughtSubmit");
                notificationHistoryModel.setRespondedOn(new Date());
                notificationReminderHelper.cancelPushNotificationReminderByNotificationId_PK(notificationHistoryModel.getId());
                db.updateNotificationHistory(notificationHistoryModel);
                db.markNotificationHistoryResponded(notificationHistoryModel.getId());
                db.deletePendingTasksByNotificationId(notificationHistoryModel.getId());
                finish();
                DataUtil.afterPushRedirectToLearnInteraction(this);
            } else {
                // On a non-SUCCESS result nothing is stored, so the user stays on the screen and
                // can submit again.
                AlertUtility.showDialog(ActivityThoughtSubmit.this, "Thought Submit Failed", null, R.drawable.ic_negative, new DismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            AlertUtility.showDialog(ActivityThoughtSubmit.this, "Thought Submit Failed", null, R.drawable.ic_negative, new DismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        }
    }

    /**
     * Posts a status update such as "V" with the given answer. It runs on THREAD_POOL_EXECUTOR, so
     * it can overlap a submit task; any exception while building or starting it is only printed.
     */
    private void updateNotificationStatus(String notificationId, String type, String answer) {
        try {
            String url = ApiUrls.getUpdateNotificationUrl();
            String jsonString = JsonRequestBuilder.buildIdTypeAnswerJson(notificationId, type, answer);
            new SendToServerTaskUpdateNotificationStatus(ActivityThoughtSubmit.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores the server response beyond closing the dialog, so a failed status post changes no
     * local state.
     */
    class SendToServerTaskUpdateNotificationStatus extends
            AsyncTask<String, String, String> {

        private final Context mContext;

        SendToServerTaskUpdateNotificationStatus(Context paramContext) {
            this.mContext = paramContext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mContext != null) {
                // Overwrites the same shared field the submit task uses.
                mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            String jsonRequest = params[1];
            if (mContext != null) {
                return UrlRequester.post(mContext, url, jsonRequest);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismisses the dialog the shared field holds now, which can be one shown by the other
            // task.
            if (mProgressDialog.isShowing() && mContext != null) {
                mProgressDialog.dismiss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The super call already finishes the activity; DataUtil then decides where the user goes
        // next.
        super.onBackPressed();
        try {
            finish();
            DataUtil.navigateAfterPendingTaskCompleted(ActivityThoughtSubmit.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the dialog last assigned to the shared field is dismissed here.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected int getLayoutResource() {
        // Supplied to BaseActivity, which inflates this layout.
        return R.layout.activity_thought_submit;
    }

}
