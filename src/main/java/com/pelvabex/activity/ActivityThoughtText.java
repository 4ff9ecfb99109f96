/*
 * Shows a stored notification, with its title, optional media and message text chosen by content
 * type or NOTIF_TYPE, and treats a touch on the main layout as the user's response. onCreate loads
 * the history row by id, requires a LABELS array in its JSON, and reads CONTENTTYPE, DOWNLOADURL
 * and ISDYNAMICTHOUGHT. On first view it stores viewedOn and posts a "V" status. A touch starts
 * submitThoughtSubmit, which posts an empty "R" answer and, on SUCCESS, finishes to the learn
 * interaction screen, and also a separate "R" status post. Each of the two marks the row responded
 * only for a dynamic thought. Both task classes share mProgressDialog, which onPause and onDestroy
 * dismiss.
 */
package com.pelvabex.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.model.Submit_Survey;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.NotificationReminderHelper;
import com.pelvabex.util.UrlRequester;

import java.io.File;
import java.util.Date;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class ActivityThoughtText extends BaseActivity {

    TextView btn_submit;
    TextView header;
    /**
     * Set only when a positive row id arrives, which is also the only way notificationHistoryModel
     * becomes non-null, so the database writes guarded by that model find it set.
     */
    private DatabaseHelper db;
    private String notificationId = null;
    private NotificationHistoryModel notificationHistoryModel = null;

    private String downloadUrl = null;
    private String folderName = null;
    private ProgressDialog mProgressDialog = null;
    /**
     * Stays null when no row is loaded or parsing fails before CONTENTTYPE is read; the message
     * display below depends on this.
     */
    private String content_type;
    private String title = null;
    private String message = null;
    /**
     * True only when ISDYNAMICTHOUGHT is present and equals "1" ignoring case. For example, a
     * missing key or "0" gives false. This value alone decides whether responses are written to
     * the local row.
     */
    private boolean isDynamicThought;
    /**
     * Comes from the NOTIF_TYPE intent extra; "thoughtday", ignoring case, forces the message to
     * show.
     */
    private String notification_type = null;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Typeface helveticaBold = Typeface.createFromAsset(getAssets(),
                "helvetica-neue-medium.ttf");
        TextView txtTaskDesc = (TextView) findViewById(R.id.txtTaskDesc);
        ImageViewDownloadable imageViewNotification = (ImageViewDownloadable) findViewById(R.id.imageViewer);
        TextView play_button = (TextView) findViewById(R.id.video_play_button);
        FrameLayout video_thumbnai_wrap = (FrameLayout) findViewById(R.id.video_thumbnail_wrap);
        ImageViewDownloadable videoNotification = (ImageViewDownloadable) findViewById(R.id.button_video);
        ImageView play_videoButton = (ImageView) findViewById(R.id.ic_play_video);
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainlayout);
        NotificationReminderHelper notificationReminderHelper = new NotificationReminderHelper(this);

        if (getIntent().hasExtra("NOTIFICATION_HISTORY_ID_PK")) {
            long notificationPkId = getIntent().getLongExtra("NOTIFICATION_HISTORY_ID_PK", 0);
            if (notificationPkId > 0) {
                try {
                    db = new DatabaseHelper(this);
                    notificationHistoryModel = db.getNotificationHistoryById(notificationPkId);
                    // A missing row does not finish this screen: it shows with a null title, and
                    // touches still start both requests.
                    if (notificationHistoryModel != null) {
                        notificationId = notificationHistoryModel.getNotificationId();
                        title = notificationHistoryModel.getNotificationTitle();
                        message = notificationHistoryModel.getNotificationMessage();
                        String jsonString = notificationHistoryModel
                                .getNotificationJson();
                        JSONObject jsonObject = new JSONObject(jsonString);
                        // Fails the parsing when the LABELS array is missing
                        jsonObject.getJSONArray("LABELS");
                        content_type = jsonObject
                                .getString("CONTENTTYPE");
                        downloadUrl = jsonObject
                                .getString("DOWNLOADURL");
                        // Any JSON error in this block is only printed, leaving content_type,
                        // downloadUrl and isDynamicThought at whatever was already set.
                        isDynamicThought = jsonObject.has("ISDYNAMICTHOUGHT") && jsonObject.getString("ISDYNAMICTHOUGHT").equalsIgnoreCase("1");
                        folderName = localNotificationsMediaDirPath;
                        // "I", "A" and "V" choose image, audio or video media; any other content
                        // type, such as "T", shows no media.
                        if ("I".equals(content_type)) {
                            imageViewNotification.setImageForDisplay(
                                    downloadUrl, folderName);
                            imageViewNotification.setVisibility(View.VISIBLE);
                        } else if ("A".equals(content_type)) {
                            play_button.setVisibility(View.VISIBLE);
                            play_button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    startAudioPlayer(downloadUrl, folderName);
                                }
                            });
                        } else if ("V".equals(content_type)) {
                            String filename = DataUtil.getFileNameFromUrl(downloadUrl);
                            // Built from the local file folderName/filename. A null bitmap still
                            // shows the wrap and play button, just without a preview.
                            Bitmap bmThumbnail = DataUtil.createVideoThumbNail(
                                    folderName + File.separator + filename, ActivityThoughtText.this);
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

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (getIntent().hasExtra("NOTIF_TYPE")) {
            notification_type = getIntent().getStringExtra("NOTIF_TYPE");
        }
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        setBackNavigationWithTitle("", getResources().getColor(R.color.text_color_black));
        setToolbarTitle(title);

        // The message shows when content_type is null, when it is "T" ignoring case, or when
        // NOTIF_TYPE is "thoughtday"; otherwise the text is blanked. For example, an "I" thought
        // without NOTIF_TYPE shows only its image.
        if (content_type == null && message != null && !message.isEmpty())
            txtTaskDesc.setText(message);
        else if ("T".equalsIgnoreCase(content_type) &&
                message != null && !message.isEmpty()) {
            txtTaskDesc.setText(message);
        } else if (notification_type != null && !notification_type.isEmpty() &&
                notification_type.equalsIgnoreCase("thoughtday")) {
            txtTaskDesc.setText(message);
        } else {
            txtTaskDesc.setText("");
        }
        // Only the first open marks the record as viewed. The "V" update does not mark the row
        // responded.
        if (notificationHistoryModel != null && notificationHistoryModel.getViewedOn() == null) {
            notificationHistoryModel.setViewedOn(new Date());
            db.updateNotificationHistory(notificationHistoryModel);
            updateNotificationStatus(notificationId, "V", null);
        }
        // Runs for each touch event delivered to the layout. Returning false leaves the event to
        // the layout's own handling.
        mainLayout.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        submitThoughtSubmit();
                        updateNotificationStatus(notificationId, "R", null);
                        return false;
                    }
                });
    }

    /**
     * Posts type "R" with an empty answer; the reply is handled by setSubmitSurvey.
     */
    private void submitThoughtSubmit() {
        String url = ApiUrls.getUpdateNotificationUrl();
        String jsonString = JsonRequestBuilder.buildIdTypeAnswerJson(notificationId, "R", "");
        new SendToServerTaskThoughtSubmit(this).execute(url, jsonString);
    }

    class SendToServerTaskThoughtSubmit extends
            AsyncTask<String, String, String> {

        private final Context mContext;

        private SendToServerTaskThoughtSubmit(Context paramContext) {
            this.mContext = paramContext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // isDestroyed() keeps a dialog from being shown on an activity already destroyed,
                // so mProgressDialog may stay null.
                if (!isDestroyed()) {
                    mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            String jsonRequest = params[1];
            return UrlRequester.post(mContext, url, jsonRequest);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                setSubmitSurvey(result);
                // The null check is needed because onPreExecute can skip creating the dialog.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares RESULT with "SUCCESS" case-sensitively. A null RESULT or an unparsable response
     * only prints a stack trace, with no alert, and the screen stays open.
     */
    private void setSubmitSurvey(String response) {
        ObjectMapper mapper = new ObjectMapper();
        try {
            Submit_Survey objDayPro = mapper.readValue(response,
                    Submit_Survey.class);

            if (objDayPro.getRESULT().equals("SUCCESS")) {
                // A database failure here is caught separately, so finish() and the redirect still
                // happen after a successful post.
                try {
                    if (notificationHistoryModel != null && isDynamicThought) {
                        notificationHistoryModel.setRespondedOn(new Date());
                        db.updateNotificationHistory(notificationHistoryModel);
                        db.markNotificationHistoryResponded(notificationHistoryModel.getId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                DataUtil.afterPushRedirectToLearnInteraction(ActivityThoughtText.this);
            } else {
                AlertUtility.showDialog(ActivityThoughtText.this, "Thought Text Failed", null, R.drawable.ic_negative, new DismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateNotificationStatus(String notificationId, String type, String answer) {
        try {
            String url = ApiUrls.getUpdateNotificationUrl();
            String jsonString = JsonRequestBuilder.buildIdTypeAnswerJson(notificationId, type, answer);
            SendToServerTaskUpdateNotificationStatus task = new SendToServerTaskUpdateNotificationStatus(ActivityThoughtText.this);
            // Only "R" updates set isResponse; the "V" update from onCreate leaves it false, so
            // that result never touches the local row.
            task.isResponse = "R".equals(type);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // After the super call, ActivityHome is started with FLAG_ACTIVITY_CLEAR_TOP, so if it is
        // already in the task, the activities above it are closed.
        super.onBackPressed();
        try {
            Intent thoughtsIntent = new Intent(getApplicationContext(), ActivityHome.class);
            thoughtsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(thoughtsIntent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the dialog on leaving the foreground; a task finishing later then calls dismiss
        // on an already closed dialog.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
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
        return R.layout.activity_thought_text;
    }

    class SendToServerTaskUpdateNotificationStatus extends
            AsyncTask<String, String, String> {

        private final Context mContext;

        boolean isResponse;

        SendToServerTaskUpdateNotificationStatus(Context paramContext) {
            this.mContext = paramContext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs inside executeOnExecutor on the UI thread. A touch starts the
            // submit task first, so this closes the submit task's dialog and shows its own in its
            // place.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            String jsonRequest = params[1];
            return UrlRequester.post(mContext, url, jsonRequest);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }

            try {
                // A body that is not JSON or lacks RESULT throws here and is only printed. Unlike
                // setSubmitSurvey, RESULT is compared ignoring case.
                JSONObject jSONObject = new JSONObject(result);
                String responseResult = jSONObject
                        .getString("RESULT");
                if (responseResult != null
                        && responseResult
                        .equalsIgnoreCase("SUCCESS")) {
                    // Only the "R" status update marks a dynamic thought responded here, as well
                    // as setSubmitSurvey.
                    if (isResponse && notificationHistoryModel != null && isDynamicThought) {
                        notificationHistoryModel.setRespondedOn(new Date());
                        db.updateNotificationHistory(notificationHistoryModel);
                        db.markNotificationHistoryResponded(notificationHistoryModel.getId());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
