/*
 * Shows one image chosen from intent extras and, for images tied to a notification, records that
 * the notification was viewed. onCreate reads the extras and shows an action button for the
 * response type. When it gets a positive key, it loads the notification record from
 * DatabaseHelper. It then either lets ImageViewDownloadable fetch the image or decodes a local
 * file. On a record's first view, status "V" is posted through
 * SendToServerTaskUpdateNotificationStatus and the viewed date is saved back to the database. Back
 * either shows a toast or returns to ActivityHome, depending on whether a nonzero record key
 * arrived.
 */
package com.pelvabex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.UrlRequester;

import java.io.File;
import java.util.Date;

public class ActivityImageViewer extends BaseActivity {

    private static final String TAG = "ActivityImageViewer";
    private DatabaseHelper db;
    /**
     * Image name or full path, read according to isPathComplete and the lookup order in onCreate.
     */
    private String mImageURL;
    private String mImageFolderPath = null;
    private String mImageDownloadUrl = null;
    private String thoughtresponsetype = null;
    /**
     * When true, mImageURL is used as the file path as is, skipping the drawable and folder
     * lookups.
     */
    private boolean isPathComplete = false;
    private String notificationId = null;
    /**
     * Zero means no notification record; the status update and the back handler both test this
     * value.
     */
    private long notificationID_PK = 0;
    private NotificationHistoryModel notificationHistoryModel=null;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_image_viewer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final TextView buttonUpload = (TextView)findViewById(R.id.bt_upload);
        final TextView buttonEmpSelction = (TextView)findViewById(R.id.bt_emp_selection);
        final TextView buttonQR = (TextView)findViewById(R.id.bt_qr_thought);
        final TextView toolBarTitle = (TextView)findViewById(R.id.thoughtImageHeader);

        // Extras that are absent stay null and isPathComplete stays false, which selects the
        // fallback paths below.
        try {
            Intent receivedIntent = getIntent();
            if (receivedIntent.getExtras() != null) {
                mImageURL = receivedIntent.getExtras().getString("USER_IMAGE");
                mImageFolderPath = receivedIntent.getExtras().getString("USER_IMAGE_FOLDER_PATH");
                isPathComplete = receivedIntent.getExtras().getBoolean("USER_IMAGE_PATH_COMPLETE", false);
                mImageDownloadUrl = receivedIntent.getExtras().getString("USER_IMAGE_DOWNLOAD_URL");
                thoughtresponsetype = receivedIntent.getExtras().getString("thoughtresponsetype");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {

            // Each response type changes only the buttons it names; a button not set here keeps
            // the visibility given by the layout.
            if ("upload".equalsIgnoreCase(thoughtresponsetype)) {
                buttonUpload.setVisibility(View.VISIBLE);
            } else if ("emp_selection".equalsIgnoreCase(thoughtresponsetype)) {
                buttonUpload.setVisibility(View.GONE);
                buttonEmpSelction.setVisibility(View.VISIBLE);
            } else if ("qr_scan".equalsIgnoreCase(thoughtresponsetype)){
                buttonQR.setVisibility(View.VISIBLE);
                buttonUpload.setVisibility(View.GONE);
                buttonEmpSelction.setVisibility(View.GONE);
            }

            // The listeners read notificationID_PK and notificationHistoryModel when tapped, so
            // they see the values loaded further down in onCreate.
            buttonUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ActivityImageViewer.this, Activity_Thought_Upload.class);
                    intent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationID_PK);
                    intent.putExtra("thoughtTitle",notificationHistoryModel != null ? notificationHistoryModel.getNotificationTitle() : null);
                    startActivity(intent);
                }
            });

            buttonEmpSelction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ActivityImageViewer.this, Activity_Thought_Emp_Selection.class);
                    intent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationID_PK);
                    intent.putExtra("thoughtTitle",notificationHistoryModel != null ? notificationHistoryModel.getNotificationTitle() : null);
                    startActivity(intent);
                }
            });

            buttonQR.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ActivityImageViewer.this, Activity_Thought_QR.class);
                    intent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationID_PK);
                    intent.putExtra("thoughtTitle",notificationHistoryModel != null ? notificationHistoryModel.getNotificationTitle() : null);
                    startActivity(intent);
                }
            });

            // The record is loaded only for a positive key; a failure here is caught on its own so
            // the image is still shown.
            if(getIntent().hasExtra("NOTIFICATION_HISTORY_ID_PK")) {
                notificationID_PK = getIntent().getLongExtra("NOTIFICATION_HISTORY_ID_PK", 0);
                try {
                    if (notificationID_PK > 0) {
                        db = new DatabaseHelper(this);
                        notificationHistoryModel = db.getNotificationHistoryById(notificationID_PK);
                        notificationId = notificationHistoryModel.getNotificationId();
                        if(notificationHistoryModel.getNotificationTitle()!=null && notificationHistoryModel.getNotificationTitle().length()>0){
                            toolBarTitle.setText(notificationHistoryModel.getNotificationTitle());
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            if (getActionBar() != null) {
                getActionBar().hide();
            }
            getWindow().setFormat(PixelFormat.UNKNOWN);
            ImageViewDownloadable imageViewer = (ImageViewDownloadable) findViewById(R.id.imageViewer);

            // Path order: a complete path first, then a drawable whose name matches mImageURL (a
            // positive id counts as found), then the given folder, then
            // BaseActivity.localImageDirPath. For example, folder "/data/img" and name "a.png"
            // give "/data/img/a.png".
            int thoughtImageResourceId = DataUtil.getResourceIdFromName(ActivityImageViewer.this, mImageURL, "drawable");
            String filePath = null;
            if (isPathComplete) {
                filePath = mImageURL;
            } else if (thoughtImageResourceId > 0) { // Try loading image from res/drawable
                filePath = "android.resource://" + ActivityImageViewer.this.getPackageName() + "/" + thoughtImageResourceId;
            } else {
                if (mImageFolderPath != null && mImageFolderPath.length() > 0) {
                    filePath = mImageFolderPath + File.separator + mImageURL;
                } else {
                    filePath = BaseActivity.localImageDirPath + File.separator + mImageURL;
                }
            }
            Log.d(TAG, "Displaying Image: filePath: " + filePath + ", downloadUrl: " + mImageDownloadUrl);
            // A non-empty download URL together with a non-empty folder takes precedence, so
            // ImageViewDownloadable handles the image and filePath is not used.
            if (mImageDownloadUrl != null && !mImageDownloadUrl.isEmpty() && mImageFolderPath != null && !mImageFolderPath.isEmpty()) {
                imageViewer.setImageForDisplay(mImageDownloadUrl, mImageFolderPath);
                imageViewer.setVisibility(View.VISIBLE);
            } else {
                BitmapFactory.Options myOptions = new BitmapFactory.Options();
                // inScaled false keeps the bitmap at the file's pixel size instead of scaling it
                // for screen density.
                myOptions.inScaled = false;
                Bitmap bitmapImage = BitmapFactory.decodeFile(filePath, myOptions);
                // If decoding returns null, the viewer keeps its current visibility and
                // background.
                if (bitmapImage != null) {
                    imageViewer.setBackgroundResource(0);
                    imageViewer.setImageBitmap(bitmapImage);
                    imageViewer.setVisibility(View.VISIBLE);
                }
            }

            //=======================update notification status to V=============================
            // Thought Status change
            if (notificationID_PK > 0) {
                // A null viewedOn marks the first view, so the V status is sent once per record;
                // saving the date locally stops repeats on later opens, without waiting for the
                // server's reply.
                if (notificationHistoryModel.getViewedOn() == null) {
                    updateNotificationStatus(notificationId, "V", null);
                    notificationHistoryModel.setViewedOn(new Date());
                    db.updateNotificationHistory(notificationHistoryModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the id, status and remark JSON and posts it on a background task; errors while
     * building are logged and the screen carries on.
     */
    private void updateNotificationStatus(String notificationID, String status, String remark) {
        try {
            String url = ApiUrls.getUpdateNotificationUrl();
            String body = JsonRequestBuilder.buildIdTypeAnswerJson(notificationID, status, remark);
            SendToServerTaskUpdateNotificationStatus task = new SendToServerTaskUpdateNotificationStatus(this);
            task.execute(url, body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            // With no record key only a toast follows the default back handling. With a key,
            // ActivityHome is started with FLAG_ACTIVITY_CLEAR_TOP, which removes activities above
            // an existing ActivityHome in the task, and this screen finishes.
            if (notificationID_PK == 0) {
                Toast.makeText(getApplicationContext(), "Please tap the screen to move forward", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(getApplicationContext(), ActivityHome.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Sends the notification status update to the server asynchronously
    class SendToServerTaskUpdateNotificationStatus extends AsyncTask<String, String, String> {
        private Context mContext;
        /**
         * Created in onPreExecute and dismissed in onPostExecute, so it is shown for the duration
         * of the post.
         */
        private ProgressDialog mProgressDialog = null;

        SendToServerTaskUpdateNotificationStatus(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... uri) {
            String url = uri[0];
            String body = uri[1];
            // The reply is returned, but onPostExecute only uses this step to close the dialog.
            return UrlRequester.post(mContext, url, body);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }
}
