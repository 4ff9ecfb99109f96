/*
 * Shows one QR-scan notification: it loads the stored notification by the id passed in the intent,
 * shows its media or message, and tracks how many QR codes the user has scanned against a maximum
 * taken from the notification's JSON. Tapping scan asks for camera permission and starts
 * Activity_Thought_QR_Scan for a result. A result code of 1008 carries the scanned code's details,
 * which an AsyncTask posts to the server; its reply updates the stored count and the screen. Scan
 * history is fetched by a second AsyncTask into a dialog list. Counts live in shared preferences
 * under keys prefixed with the thought id.
 */
package com.pelvabex.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.permission.helper.PermissionHelper;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.Model_QRScanHistory;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.AppConstants;
import com.pelvabex.util.CommonDataUtil;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.PermissionUtil;
import com.pelvabex.util.UrlRequester;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The click handler serves both the scan button and the history link, telling them apart by
 * comparing the clicked view with the two fields.
 */
public class Activity_Thought_QR extends BaseActivity implements View.OnClickListener {

    private DatabaseHelper db;
    private TextView btn_scan_qr, totalQRcount, maxQRCount;
    private TextView scanHistory;

    private PermissionHelper permissionHelper;
    private PermissionUtil permissionUtil;

    /**
     * Holds the scanned count as text, exactly as stored in preferences or as returned in
     * SCANNEDCOUNT; it is compared as a string, not parsed to a number.
     */
    private String totalQRscannedCount = "";
    /**
     * Reused for every history load: each successful response clears it before refilling, so the
     * list never shows entries from an earlier load.
     */
    private final ArrayList<Model_QRScanHistory> listresult = new ArrayList<>();

    private ListView mList;

    private ConnectionDetector network;

    private NotificationHistoryModel notificationHistoryModel = null;
    private String notificationId = null;
    private String downloadUrl = null;
    private ImageViewDownloadable thoughtImage;
    private String folderName = null;
    private FrameLayout video_thumbnail_wrap;
    private ImageViewDownloadable imgPlaceholder;
    private LinearLayout header_layout;

    /**
     * Stays 0 when no notification is loaded, so the preference keys then become
     * "0thoughttotalScannedCount" and "0thoughtmaxScannedCount".
     */
    private int thoughtId = 0;
    /**
     * Filled from the LABELS value of the notification JSON. It is the default for the stored
     * maximum and the value the server count must equal before the notification is deleted
     * locally.
     */
    private String maxCount = "";
    /**
     * Shared by the history click and SendToServerTaskGetThoughtQRScan: whichever ran last owns
     * it, and the history response handler and the submit task each dismiss whatever it holds.
     */
    private ProgressDialog mProgressDialog = null;

    private String referralCode;
    private String empId;
    private String qrName;

    private String type;
    private String message;
    private String title;
    private TextView video_play_button, upload_title;
    private ImageView ic_play_video;

    @Override
    public void onBackPressed() {
        // Skips the superclass back handling and finishes directly, then hands control to the
        // DataUtil helper with this activity.
        finish();
        DataUtil.navigateAfterPendingTaskCompleted(Activity_Thought_QR.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBackNavigationWithTitle("", getResources().getColor(R.color.text_color_black));
        setToolbarTitle("QR Code");

        // Request code 100 ties this helper to the callback forwarded from
        // onRequestPermissionsResult below.
        permissionHelper = new PermissionHelper(this, new String[]{Manifest.permission.CAMERA}, 100);
        permissionUtil = new PermissionUtil(this);

        btn_scan_qr = findViewById(R.id.btn_scan_qr);
        totalQRcount = findViewById(R.id.totalQRcount);
        maxQRCount = findViewById(R.id.maxQRCount);
        scanHistory = findViewById(R.id.scan_history);
        ic_play_video = findViewById(R.id.ic_play_video);
        thoughtImage = findViewById(R.id.upload_imageView);
        video_thumbnail_wrap = findViewById(R.id.video_thumbnail_wrap);
        upload_title = findViewById(R.id.thoughtitle);
        video_play_button = findViewById(R.id.video_play_button);
        imgPlaceholder = findViewById(R.id.img_background);
        header_layout = findViewById(R.id.header_layout);

        network = new ConnectionDetector(getApplicationContext());

        Intent intent = getIntent();
        PendingIntent pendingIntent = PendingIntent.getBroadcast(Activity_Thought_QR.this, 0, intent, 0);

        // Without this extra, or with an id of 0 or less, no notification is loaded and the screen
        // keeps its default title, empty max and thought id 0.
        if (intent.hasExtra("NOTIFICATION_HISTORY_ID_PK")) {
            long id = intent.getLongExtra("NOTIFICATION_HISTORY_ID_PK", 0L);
            if (id > 0) {
                try {
                    db = new DatabaseHelper(this);
                    notificationHistoryModel = db.getNotificationHistoryById(id);

                    if (notificationHistoryModel != null) {

                        notificationId = notificationHistoryModel.getNotificationId();

                        String notificationTitle = notificationHistoryModel.getNotificationTitle();
                        if (notificationTitle != null && notificationTitle.length() > 0) {
                            setToolbarTitle(notificationHistoryModel.getNotificationTitle());
                        }

                        thoughtId = notificationHistoryModel.getMessageId();
                        type = notificationHistoryModel.getNotificationType();
                        message = notificationHistoryModel.getNotificationMessage();

                        String jsonString = notificationHistoryModel.getNotificationJson();
                        title = notificationHistoryModel.getNotificationTitle();
                        // If the JSON cannot be parsed or has no LABELS, the catch below skips
                        // setupTheViewFromJson and maxCount stays empty. notificationHistoryModel
                        // is already set by then, so the viewed-status update further down still
                        // runs.
                        JSONObject json = new JSONObject(jsonString);
                        maxCount = json.getString("LABELS");
                        setupTheViewFromJson();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        try {

            String maxQRScannedCount = "";
            // The stored maximum wins over LABELS; LABELS is used only when nothing was saved
            // under this thought's key. For thought id 42 the key is "42thoughtmaxScannedCount".
            maxQRScannedCount = CommonDataUtil.share_prafernce_get(this, "" + thoughtId + "thoughtmaxScannedCount", maxCount);
            totalQRscannedCount = CommonDataUtil.share_prafernce_get(this, "" + thoughtId + "thoughttotalScannedCount", "0");

            maxQRCount.setText(maxQRScannedCount);
            totalQRcount.setText(totalQRscannedCount);
            // The history link stays hidden until at least one scan is recorded; a successful
            // submit makes it visible again.
            if (totalQRscannedCount.equals("0")) {
                scanHistory.setVisibility(View.GONE);
            }

            btn_scan_qr.setOnClickListener(this);
            scanHistory.setOnClickListener(this);

            // Only the first view is reported. The viewed date is saved locally before status "V"
            // is sent, so reopening the screen does not send "V" again.
            if (notificationHistoryModel != null && notificationHistoryModel.getViewedOn() == null) {
                notificationHistoryModel.setViewedOn(new Date());
                db.updateNotificationHistory(notificationHistoryModel);
                updateNotificationStatus(notificationId, "V", null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Rereads the stored total each time the screen returns to the front, so the counter
            // matches what the last successful submit saved.
            totalQRscannedCount = CommonDataUtil.share_prafernce_get(this, "" + thoughtId + "thoughttotalScannedCount", "0");
            totalQRcount.setText(totalQRscannedCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_thought_qr;
    }

    @Override
    public void onClick(View view) {
        if (view == btn_scan_qr) {
            // The displayed counts are compared as trimmed text. While they differ, scanning is
            // allowed; once they match, the button acts as a way out. After the last scan its
            // label reads "HOME", and the else branch finishes the activity.
            if (!(totalQRcount.getText().toString().trim().equalsIgnoreCase(maxQRCount.getText().toString().trim()))) {

                permissionHelper.request(new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        try {
                            Intent intent = new Intent(Activity_Thought_QR.this, Activity_Thought_QR_Scan.class);
                            // The thought id travels as a String extra, and notificationId may be
                            // null when no notification was loaded.
                            intent.putExtra("notificationId", notificationId);
                            intent.putExtra("thoughtId", String.valueOf(thoughtId));
                            intent.putExtra("type", type);
                            intent.putExtra("title", title);
                            startActivityForResult(intent, AppConstants.REQUEST_CODE_THOUGHT_QR_SCAN_CAMERA);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onIndividualPermissionGranted(String[] grantedPermissions) {

                    }

                    @Override
                    public void onPermissionDenied() {
                        // Both denial paths show the same dialog and then ask again through
                        // PermissionUtil once it is dismissed.
                        AlertUtility.showDialog(Activity_Thought_QR.this, "App needs permission to access Camera and Storage", null, R.drawable.ic_info, new DismissListener() {
                            @Override
                            public void onDismiss() {
                                permissionUtil.askCameraPermission();
                            }
                        });
                    }

                    @Override
                    public void onPermissionDeniedBySystem() {
                        AlertUtility.showDialog(Activity_Thought_QR.this, "App needs permission to access Camera and Storage", null, R.drawable.ic_info, new DismissListener() {
                            @Override
                            public void onDismiss() {
                                permissionUtil.askCameraPermission();
                            }
                        });
                    }
                });

            } else {
                finish();
            }
        } else if (view == scanHistory) {
            try {
                if (network.isConnectingToInternet()) {
                    // The request is started before the dialog and its list are built. This order
                    // holds because AsyncTask delivers onPostExecute on the main thread, and that
                    // cannot happen until this click handler returns, by which time mList has been
                    // assigned.
                    getQRScanHistory();

                    final Dialog alertDialog = new Dialog(Activity_Thought_QR.this);
                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    LayoutInflater inflater = LayoutInflater.from(this);
                    View v = inflater.inflate(R.layout.show_qr_scann_history, null);
                    alertDialog.setContentView(v);
                    if (alertDialog.getWindow() != null) {
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }

                    mList = v.findViewById(R.id.scannedEmpHistory);

                    View close = v.findViewById(R.id.closepopup);
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                    // This dialog is kept in the activity field, and the history response handler
                    // dismisses it whatever the outcome. The task's own field is separate: the
                    // task shows and dismisses its own "Loading..." dialog.
                    mProgressDialog = ProgressDialog.show(Activity_Thought_QR.this, "", "");
                } else
                    AlertUtility.showDialog(Activity_Thought_QR.this, "Try Again", "You are not connected to Internet", R.drawable.ic_info, new DismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            // Forwarding the result lets PermissionHelper call whichever PermissionCallback method
            // matches what the user chose.
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The scanner reports through result codes: 1008 carries referralCode, empId and
            // qrName for submission, and 1009 means it found no connection. Any other code, such
            // as a cancel, does nothing here.
            if (resultCode == 1008) {
                this.referralCode = data.getStringExtra("referralCode");
                this.empId = data.getStringExtra("empId");
                this.qrName = data.getStringExtra("qrName");

                // The three fields are set before submitting because submitThoughtQRScan reads
                // them, and the success message later reads qrName.
                submitThoughtQRScan();
            } else if (resultCode == 1009) {
                AlertUtility.showDialog(Activity_Thought_QR.this, "Try Again", "You are not connected to Internet", R.drawable.ic_info, new DismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //parse qr scan json
    class SendToServerTaskQRScanHistory extends AsyncTask<String, String, String> {
        /**
         * This dialog belongs to the task alone and hides the activity field of the same name
         * inside this class.
         */
        private ProgressDialog mProgressDialog = null;
        final Context mContext;

        private SendToServerTaskQRScanHistory(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            String jsonString = params[1];
            String responseString = UrlRequester.post(mContext, url, jsonString);
            return responseString;
        }

        @Override
        protected void onPostExecute(String responseString) {
            // The result is handled before the task's own dialog is dismissed, so the list is
            // filled while "Loading..." is still showing.
            setSubmitQRScanResult(responseString);
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Reads rows back through the list's current adapter, which is always the QRScanHistoryAdapter
     * set after the last successful history load.
     */
    private Model_QRScanHistory getModel(int position) {
        return ((QRScanHistoryAdapter) mList.getAdapter()).getItem(position);
    }

    private class QRScanHistoryAdapter extends ArrayAdapter<Model_QRScanHistory> {

        QRScanHistoryAdapter(ArrayList<Model_QRScanHistory> scanHistory) {
            super(Activity_Thought_QR.this, R.layout.emp_scan_history_item, scanHistory);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater()
                        .inflate(R.layout.emp_scan_history_item, parent, false);

                holder = new ViewHolder();
                holder.scanEmp_name = convertView.findViewById(R.id.tv_scan_qr_name);
                holder.scan_date = convertView.findViewById(R.id.tv_date);
                holder.scan_time = convertView.findViewById(R.id.tv_time);
                holder.scan_dept = convertView.findViewById(R.id.tv_scan_qr_dept);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Model_QRScanHistory scan_result = getModel(position);
            holder.scanEmp_name.setText(scan_result.getScanName());
            holder.scan_date.setText(scan_result.getScanDate());
            holder.scan_time.setText(scan_result.getScanTime());
            holder.scan_dept.setText(scan_result.getScanDept());
            return convertView;

        }

        class ViewHolder {
            private TextView scanEmp_name, scan_time, scan_date, scan_dept;
        }
    }

    /**
     * Sends the user id and thought id, so the server returns scans for this thought only.
     */
    private void getQRScanHistory() {
        try {
            String userid = MyApplication.getUserId_2();
            String url = ApiUrls.getThoughtQrScanDetailsUrl();
            String jsonString = JsonRequestBuilder.buildThoughtRefJson(userid, String.valueOf(thoughtId));
            new SendToServerTaskQRScanHistory(Activity_Thought_QR.this).execute(url, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the history reply into display rows: name, a friendly date, a 12-hour time with AM/PM,
     * and department. A non-SUCCESS result shows a failure notice and leaves the list unchanged.
     */
    private void setSubmitQRScanResult(String responseString) {
        try {
            // A null or empty response shows nothing. The progress dialog opened from the history
            // click is still dismissed below.
            if (responseString != null && !responseString.isEmpty()) {

                JSONObject json = new JSONObject(responseString);
                String result = json.getString("RESULT");
                if (result.equals("SUCCESS")) {

                    // Any missing key, in the array or in any entry, throws, is only logged, and
                    // leaves the list partly cleared; the finally block still closes the progress
                    // dialog.
                    JSONArray ResultReceivedArr = json.getJSONArray("THOUGHTQRSCANDETAILS");
                    listresult.clear();
                    for (int i = 0; i < ResultReceivedArr.length(); i++) {
                        JSONObject resultdetails = (JSONObject) ResultReceivedArr.get(i);
                        String scanedname = resultdetails.getString("SCANNEDUSERNAME");
                        String scanedDate = resultdetails.getString("SCANNEDDATE");
                        String scanedDept = resultdetails.getString("SCANNEDUSERDEPT");

                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

                        // If SCANNEDDATE is empty or fails to parse, the entry keeps the current
                        // time and is shown as "Today".
                        Date date = new Date();
                        Date currentDate = new Date();

                        // Yesterday is found with Joda-Time by subtracting one day from now. Both
                        // dates are formatted as day-month-year so the checks below compare
                        // calendar days, not instants.
                        Date yesterDate1 = new DateTime(currentDate).minusDays(1).toDate();
                        if (!scanedDate.isEmpty()) {

                            try {
                                date = simpleDateFormat.parse(scanedDate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        int dayOfMonth = Integer.parseInt(new SimpleDateFormat("d", Locale.ENGLISH).format(date));
                        String strSuffix = ordinal(dayOfMonth);
                        SimpleDateFormat formatDate = new SimpleDateFormat(" MMM, yyyy", Locale.ENGLISH);
                        SimpleDateFormat simpleDate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                        SimpleDateFormat simpleTime = new SimpleDateFormat("hh:mm:ss a", Locale.ENGLISH);

                        String scanDate = simpleDate.format(date);
                        String strTime = simpleTime.format(date);
                        String currentDateIst = simpleDate.format(currentDate);
                        String yesterdatDate = simpleDate.format(yesterDate1);

                        // The default label is the ordinal day followed by the short month and
                        // year; for the 22nd the prefix is "22nd". It is replaced by "Today" or
                        // "Yesterday" when the day matches.
                        String strDate = strSuffix.concat(formatDate.format(date));
                        if (scanDate.equals(currentDateIst)) {
                            strDate = "Today";
                        } else if (scanDate.equals(yesterdatDate)) {
                            strDate = "Yesterday";
                        }

                        Model_QRScanHistory scan_result1 = new Model_QRScanHistory(scanedname, strDate, strTime, scanedDept);
                        listresult.add(scan_result1);
                    }
                    QRScanHistoryAdapter adapterList = new QRScanHistoryAdapter(listresult);
                    mList.setAdapter(adapterList);
                    // Dismissing here and again in finally is harmless because finally checks
                    // isShowing first.
                    mProgressDialog.dismiss();

                } else {
                    AlertUtility.showDialog(Activity_Thought_QR.this, "Failed to get ScanHistory result", null, R.drawable.ic_negative, new DismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Picks the English suffix from the last digit, with 11, 12 and 13 (checked modulo 100) forced
     * to "th". For example, 1 gives "1st", 22 gives "22nd", 13 gives "13th" and 112 gives "112th".
     */
    private String ordinal(int i) {
        String[] sufixes = new String[]{"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};
        switch (i % 100) {

            case 11:
            case 12:
            case 13:
                return i + "th";
            default:
                return i + sufixes[i % 10];

        }
    }

    /**
     * Chooses what the header shows from DOWNLOADURL and CONTENTTYPE. "I" shows the image, "A"
     * shows a play button for audio, and "V" builds a thumbnail from the local file. With no URL,
     * the message text fills the header instead.
     */
    private void setupTheViewFromJson() {

        if (notificationHistoryModel == null) {
            return;
        }
        final String jsonString = notificationHistoryModel.getNotificationJson();
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            this.downloadUrl = jsonObj.getString("DOWNLOADURL");
            String contentType = jsonObj.getString("CONTENTTYPE");

            // The server may send the literal text "null" for no URL; turning it into an empty
            // string sends it down the message-only branch.
            if ("null".equalsIgnoreCase(downloadUrl)) {
                downloadUrl = "";
            }
            if (!this.downloadUrl.isEmpty()) {
                folderName = BaseActivity.localNotificationsMediaDirPath;
                if ("I".equals(contentType)) {
                    this.thoughtImage.setImageForDisplay(downloadUrl, folderName);
                    this.thoughtImage.setVisibility(View.VISIBLE);
                } else if ("A".equals(contentType)) {
                    video_play_button.setVisibility(View.VISIBLE);
                    video_play_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startAudioPlayer(downloadUrl, folderName);
                        }
                    });
                } else if ("V".equals(contentType)) {

                    String videoFileName = DataUtil.getFileNameFromUrl(downloadUrl);
                    // The thumbnail is read from a file in the local notifications media folder,
                    // named after the last part of the download URL, so it appears only if that
                    // file was saved there earlier.
                    String filePath = folderName + File.separator + videoFileName;
                    Bitmap video_thumbnail = DataUtil.createVideoThumbNail(filePath, Activity_Thought_QR.this);
                    video_thumbnail_wrap.setVisibility(View.VISIBLE);
                    BitmapDrawable background = new BitmapDrawable(video_thumbnail);
                    imgPlaceholder.setBackgroundDrawable(background);
                    ic_play_video.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startVideoView(downloadUrl, folderName);
                        }
                    });
                }
            } else {
                upload_title.setVisibility(View.VISIBLE);
                upload_title.setText(message);
                LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // With no media, the header is given weight 2 and full size so the message text
                // takes the space the image would use.
                mParam.weight = 2.0f;
                header_layout.setLayoutParams(mParam);
                thoughtImage.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //submit qr scan

    private void submitThoughtQRScan() {
        try {
            // The request carries the scanned referral code, employee id, notification and thought
            // ids, the notification type and the fixed action "qr_scan".
            String userid = MyApplication.getUserId_2();
            String url = ApiUrls.getSubmitThoughtQrScanUrl();
            String jsonString = JsonRequestBuilder.buildReferralResponseJson(userid, referralCode, empId, notificationId,
                    String.valueOf(thoughtId), type, "qr_scan");
            new SendToServerTaskGetThoughtQRScan(Activity_Thought_QR.this).execute(url, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //parse qr scan json
    class SendToServerTaskGetThoughtQRScan extends AsyncTask<String, String, String> {
        final Context mContext;

        private SendToServerTaskGetThoughtQRScan(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Writes the activity field, not a field of its own, replacing any dialog reference
            // left there by the history click.
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            String jsonString = params[1];
            String responseString = UrlRequester.post(mContext, url, jsonString);
            return responseString;
        }

        @Override
        protected void onPostExecute(String responseString) {
            super.onPostExecute(responseString);
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            try {

                // A null or unparsable reply throws and is only logged. optString returns an empty
                // string for missing keys, so a reply without RESULT takes the failure branch.
                JSONObject json = new JSONObject(responseString);
                String result = json.optString("RESULT");
                if (result.equalsIgnoreCase("SUCCESS")) {
                    // The "R" status is sent only for a scan the server counted.
                    updateNotificationStatus(notificationId, "R", null);

                    // The server's SCANNEDCOUNT replaces the local total, and it is saved under
                    // the thought's key so onResume and later launches show it.
                    totalQRscannedCount = json.optString("SCANNEDCOUNT");
                    CommonDataUtil.share_preference_save(Activity_Thought_QR.this, "" + thoughtId + "thoughttotalScannedCount", "" + totalQRscannedCount);

                    AlertUtility.showDialogWithBackground(Activity_Thought_QR.this, "Success!",
                            "You have scanned QR code for " + qrName + ".\nKeep scanning to win points!",
                            R.drawable.toast_green_bg, R.drawable.ic_qr_success,
                            new DismissListener() {
                                @Override
                                public void onDismiss() {
                                }
                            });
                    totalQRcount.setText(totalQRscannedCount);
                    scanHistory.setVisibility(View.VISIBLE);
                    // This check uses the shown texts, so it matches the stored maximum, which can
                    // differ from LABELS.
                    if (totalQRcount.getText().toString().trim().equalsIgnoreCase(maxQRCount.getText().toString().trim())) {
                        btn_scan_qr.setText("HOME");
                    }
                    // This check compares exact strings with maxCount from LABELS. When they
                    // match, the pending tasks and the history row for this notification are
                    // deleted locally, and the screen keeps its current values.
                    if (totalQRscannedCount.equals(maxCount)) {
                        if (notificationHistoryModel != null) {
                            db.deletePendingTasksByNotificationId(notificationHistoryModel.getId());
                            db.deleteNotificationHistoryById(notificationHistoryModel.getId());
                        }
                    }
                } else {
                    // The server's MESSAGE text is shown as the title; when it is missing, an
                    // empty title is shown.
                    AlertUtility.showDialog(Activity_Thought_QR.this, json.optString("MESSAGE"), null, R.drawable.ic_qr_negative, new DismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts a status for the notification: "V" on first view and "R" after a counted scan. The
     * call is fire-and-forget, and answer is null at both call sites.
     */
    private void updateNotificationStatus(String notificationId, String notificationStatus, String answer) {
        try {
            String url = ApiUrls.getUpdateNotificationUrl();
            String jsonString = JsonRequestBuilder.buildIdTypeAnswerJson(notificationId, notificationStatus, answer);
            new SendToServerTaskUpdateNotificationStatus(Activity_Thought_QR.this).execute(url, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the status request off the main thread. No dialog is shown, and the reply is ignored.
     */
    class SendToServerTaskUpdateNotificationStatus extends AsyncTask<String, String, String> {
        private Context mContext;

        SendToServerTaskUpdateNotificationStatus(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            String jsonString = params[1];
            String responseString = UrlRequester.post(mContext, url, jsonString);
            return responseString;
        }

        @Override
        protected void onPostExecute(String responseString) {
            super.onPostExecute(responseString);

        }
    }

}
