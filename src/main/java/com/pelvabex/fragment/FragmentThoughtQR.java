/*
 * Shows one "thought" notification loaded from the local database and lets the user scan QR codes
 * for it. onViewCreated reads the notification row named in the arguments, takes the LABELS value
 * from its JSON, renders its media or text, and on first view reports status "V" to the server.
 * The scan button requests camera permission and opens the scan activity. A result code of 1008
 * then flows through submitScan and ScanSubmitTask, which saves the server's count in shared
 * preferences under a key built from messageId. The history button runs ScanHistoryTask and
 * parseScanHistory, which fill a list in a dialog.
 */
package com.pelvabex.fragment;

import android.Manifest;
import android.app.Dialog;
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

import com.pelvabex.activity.Activity_Thought_QR_Scan;
import com.pelvabex.activity.BaseActivity;
import com.pelvabex.activity.ImageViewDownloadable;
import com.pelvabex.activity.MyApplication;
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
import com.pelvabex.util.NotificationReminderHelper;
import com.pelvabex.util.PermissionUtil;
import com.pelvabex.util.UrlRequester;
import com.leuwint.seek.R;
import com.permission.helper.PermissionHelper;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All scan counts are stored in shared preferences under keys prefixed with messageId, so each
 * thought keeps its own counters.
 */
public class FragmentThoughtQR extends BaseFragment implements View.OnClickListener {

    NotificationReminderHelper reminderHelper = null;
    private PermissionHelper permissionRequester;
    private PermissionUtil permissionUtil;
    private String referralCode;
    private FrameLayout videoThumbnailWrap;
    private ImageViewDownloadable uploadImage;
    private ImageViewDownloadable videoPostImage;
    private TextView playButton;
    private TextView titleView;
    private ImageView playIcon;
    private ProgressDialog progressDialog = null;
    private TextView scanButton;
    private TextView totalCountView;
    private TextView historyButton;
    private ListView historyList;
    /**
     * Backs the history dialog's adapter. The same list instance is cleared and refilled on each
     * successful history response, so opening the dialog again does not duplicate rows.
     */
    private final ArrayList<Model_QRScanHistory> scanHistoryList = new ArrayList<>();
    private DatabaseHelper notificationDao;
    private String notificationType;
    /**
     * Stays 0 when no notification row is loaded, in which case the preference keys become
     * "0thoughtmaxScannedCount" and "0thoughttotalScannedCount".
     */
    private int messageId = 0;
    /**
     * Sent to the scan activity and in both status updates; it stays null if no notification row
     * was found.
     */
    private String notificationId = null;
    private String mediaDirPath = null;
    private String downloadUrl = null;
    private String notificationTitle;
    private String notificationMessage;
    private LinearLayout headerLayout;
    private String empId;
    private String qrName;
    /**
     * Remains null when the arguments lack a positive primary key or the database returns no row;
     * later branches check it before touching the database.
     */
    private NotificationHistoryModel notificationModel = null;
    /**
     * Kept as a string because it is stored in preferences and compared by string equality with
     * labels.
     */
    private String totalScannedCount;
    /**
     * Comes from the notification JSON. It is the default shown as the maximum count and the
     * target at which the local notification is deleted.
     */
    private String labels;
    private ConnectionDetector connectionDetector;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.fragment_thought_qr, container, false);
        return inflatedView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        new com.google.zxing.integration.android.IntentIntegrator(getActivity());

        final ImageView qrImage = (ImageView) view.findViewById(R.id.qr_code);

        scanButton = (TextView) view.findViewById(R.id.btn_scan_qr);
        totalCountView = (TextView) view.findViewById(R.id.totalQRcount);
        TextView maxCount = (TextView) view.findViewById(R.id.maxQRCount);
        historyButton = (TextView) view.findViewById(R.id.scan_history);
        playIcon = (ImageView) view.findViewById(R.id.ic_play_video);
        uploadImage = (ImageViewDownloadable) view.findViewById(R.id.upload_imageView);

        videoThumbnailWrap = (FrameLayout) view.findViewById(R.id.video_thumbnail_wrap);
        titleView = (TextView) view.findViewById(R.id.thoughtitle);
        playButton = (TextView) view.findViewById(R.id.video_play_button);
        videoPostImage = (ImageViewDownloadable) view.findViewById(R.id.buttonVideo_post);
        headerLayout = (LinearLayout) view.findViewById(R.id.header_layout);

        // Request code 100 is matched by PermissionHelper when onRequestPermissionsResult forwards
        // the system result to it.
        permissionRequester = new PermissionHelper(this, new String[]{
                Manifest.permission.CAMERA
        }, 100);
        permissionUtil = new PermissionUtil(getActivity());

        connectionDetector = new ConnectionDetector(getActivity());

        // Only a positive NOTIFICATION_HISTORY_ID_PK loads a notification; with no arguments, a
        // missing key or a value of 0, the fragment shows counters only.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("NOTIFICATION_HISTORY_ID_PK")) {
                long modelPk = bundle.getLong("NOTIFICATION_HISTORY_ID_PK", 0);
                if (modelPk > 0) {
                    // Any database or JSON failure is caught here. Because getString throws when
                    // LABELS is absent, showNotificationContent is skipped in that case and labels
                    // stays null.
                    try {
                        notificationDao = new DatabaseHelper(getActivity());
                        notificationModel = notificationDao.getNotificationHistoryById(modelPk);
                        if (notificationModel != null) {
                            notificationId = notificationModel.getNotificationId();
                            messageId = notificationModel.getMessageId();
                            notificationType = notificationModel.getNotificationType();
                            notificationMessage = notificationModel.getNotificationMessage();
                            String json = notificationModel.getNotificationJson();
                            notificationTitle = notificationModel.getNotificationTitle();

                            JSONObject obj = new JSONObject(json);
                            labels = obj.getString("LABELS");

                            showNotificationContent();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The maximum falls back to labels when nothing is stored. For messageId 42 the key read
        // is "42thoughtmaxScannedCount".
        String maxScannedCount = CommonDataUtil.share_prafernce_get(getActivity(), messageId + "thoughtmaxScannedCount", labels);
        totalScannedCount = CommonDataUtil.share_prafernce_get(getActivity(), messageId + "thoughttotalScannedCount", "0");
        maxCount.setText(maxScannedCount);
        totalCountView.setText(totalScannedCount);
        // History stays hidden until at least one scan is counted; ScanSubmitTask makes it visible
        // again after a successful submit.
        if (totalScannedCount.equals("0")) {
            historyButton.setVisibility(View.GONE);
        }
        scanButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);

        // Runs only the first time the notification is opened: viewedOn is set and persisted, so
        // later openings skip both the database update and the "V" report.
        if (notificationModel != null) {
            if (notificationModel.getViewedOn() == null) {
                Date today = new Date();
                notificationModel.setViewedOn(today);
                notificationDao.updateNotificationHistory(notificationModel);

                updateViewStatus(notificationId, "V");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stored count so a value saved by ScanSubmitTask while the fragment was
        // paused is shown on return.
        totalScannedCount = CommonDataUtil.share_prafernce_get(getActivity(), messageId + "thoughttotalScannedCount", "0");
        totalCountView.setText(totalScannedCount);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding is required; without it the PermissionHelper callbacks in onClick would never
        // fire.
        if (permissionRequester != null) {
            permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == scanButton) {

            // The scan activity is opened only from the granted callback, so the camera is never
            // started without permission.
            permissionRequester.request(new PermissionHelper.PermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    try {
                        // The thought id is passed as a string built from messageId, matching how
                        // it is sent to the server elsewhere.
                        Intent intent = new Intent(getActivity(), Activity_Thought_QR_Scan.class);
                        intent.putExtra("notificationId", notificationId);
                        intent.putExtra("thoughtId", String.valueOf(messageId));
                        intent.putExtra("type", notificationType);
                        intent.putExtra("title", notificationTitle);
                        // The outcome is handled in onActivityResult by result code, not by this
                        // request code.
                        startActivityForResult(intent, AppConstants.REQUEST_CODE_THOUGHT_QR_SCAN_CAMERA);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPermissionDenied() {
                    // On dismissal the dialog asks for the camera permission again through
                    // PermissionUtil rather than through PermissionHelper.
                    AlertUtility.showDialog(getActivity(),
                            "App needs permission to access Camera and Storage", null,
                            R.drawable.ic_info, new DismissListener() {
                                @Override
                                public void onDismiss() {
                                    permissionUtil.askCameraPermission();
                                }
                            });
                }

                @Override
                public void onPermissionDeniedBySystem() {
                    // A system denial gets the same message and retry path as a user denial.
                    AlertUtility.showDialog(getActivity(),
                            "App needs permission to access Camera and Storage", null,
                            R.drawable.ic_info, new DismissListener() {
                                @Override
                                public void onDismiss() {
                                    permissionUtil.askCameraPermission();
                                }
                            });
                }

                @Override
                public void onIndividualPermissionGranted(String[] grantedPermission) {
                }
            });

        } else if (view == historyButton) {
            // History needs the network; offline, the user only sees a retry dialog and no request
            // is made.
            try {
                Context context = getActivity();
                if (context != null) {
                    if (connectionDetector.isConnectingToInternet()) {
                        // The task is started before historyList is assigned below. This is fine
                        // because onPostExecute runs on the main thread, which cannot run it until
                        // this click handler has returned and the list view exists.
                        loadScanHistory();
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        LayoutInflater li = LayoutInflater.from(getActivity());
                        View dialogView = li.inflate(R.layout.show_qr_scann_history, null);
                        dialog.setContentView(dialogView);
                        Window window = dialog.getWindow();
                        if (window != null) {
                            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }

                        historyList = (ListView) dialogView.findViewById(R.id.scannedEmpHistory);
                        TextView historyTitle = (TextView) dialogView.findViewById(R.id.historyTitle);
                        dialogView.findViewById(R.id.closepopup).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        // This second, empty progress dialog is stored in the fragment field and
                        // is dismissed by parseScanHistory, while ScanHistoryTask dismisses its
                        // own "Loading..." dialog.
                        progressDialog = ProgressDialog.show(getActivity(), "", "");
                    } else {
                        AlertUtility.showDialog(getActivity(), "Try Again", "You are not connected to Internet", R.drawable.ic_info, new DismissListener() {
                            @Override
                            public void onDismiss() {
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Result code 1008 means the scanner returned a code with its extras, and 1009 means
            // it had no connection. requestCode is not checked, so these codes are acted on from
            // any started activity.
            if (resultCode == 1008) {
                referralCode = data.getStringExtra("referralCode");
                empId = data.getStringExtra("empId");
                qrName = data.getStringExtra("qrName");
                // submitScan reads referralCode, empId and qrName from the fields just set, so
                // these assignments must come first.
                submitScan();
            } else if (resultCode == 1009) {
                AlertUtility.showDialog(getActivity(), "Try Again", "You are not connected to Internet", R.drawable.ic_info, new DismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The superclass call runs after handling, whatever the result code.
        super.onActivityResult(requestCode, resultCode, data);

    }

    private Model_QRScanHistory getHistoryItem(int i) {
        // Reads through the list's current adapter, so it is only valid while historyList holds a
        // ScanHistoryAdapter. ScanHistoryAdapter.getView relies on it.
        return ((ScanHistoryAdapter) historyList.getAdapter()).getItem(i);
    }

    private void loadScanHistory() {
        try {
            String userId = MyApplication.getUserId_2();

            String url = ApiUrls.getThoughtQrScanDetailsUrl();

            // The request body carries the user id and this thought's messageId, so the server
            // returns scans for this thought only.
            String params = JsonRequestBuilder.buildThoughtRefJson(userId, String.valueOf(messageId));

            new ScanHistoryTask(getActivity()).execute(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseScanHistory(String contents) {
        try {
            JSONObject responseObj = new JSONObject(contents);

            // The match on "SUCCESS" is case-sensitive here, while ScanSubmitTask ignores case.
            if (responseObj.getString("RESULT").equals("SUCCESS")) {
                JSONArray jsonArray = responseObj.getJSONArray("THOUGHTQRSCANDETAILS");

                scanHistoryList.clear();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = (JSONObject) jsonArray.get(i);
                    String scannedName = item.getString("SCANNEDUSERNAME");
                    String scannedDate = item.getString("SCANNEDDATE");
                    String scannedDept = item.getString("SCANNEDUSERDEPT");

                    // date starts as now, so an empty or unparsable SCANNEDDATE makes the row show
                    // "Today" with the current time.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    Date date = new java.util.Date();
                    Date today = new java.util.Date();
                    Date yesterday = new org.joda.time.DateTime(today).minusDays(1).toDate();

                    if (!scannedDate.isEmpty()) {
                        try {
                            date = simpleDateFormat.parse(scannedDate);
                        } catch (ParseException e1) {
                            e1.printStackTrace();
                        }
                    }

                    // The day of month, with no leading zero, is fed to ordinalSuffix to build the
                    // long date form.
                    int day = Integer.parseInt(new SimpleDateFormat("d", Locale.ENGLISH).format(date));
                    SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat(" MMM, yyyy", Locale.ENGLISH);
                    SimpleDateFormat simpleDateFormat4 = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                    SimpleDateFormat simpleDateFormat5 = new SimpleDateFormat("hh:mm:ss a", Locale.ENGLISH);
                    String scannedDate2 = simpleDateFormat4.format(date);
                    String scannedTime = simpleDateFormat5.format(date);
                    String testToday = simpleDateFormat4.format(today);
                    String testYesterday = simpleDateFormat4.format(yesterday);
                    // The default label is the ordinal day plus " MMM, yyyy". For example, day 3
                    // becomes "3rd" followed by the month abbreviation, a comma and the year.
                    String scannedRealDate = ordinalSuffix(day).concat(simpleDateFormat3.format(date));
                    // Comparing dd-MM-yyyy strings ignores the time of day, so any scan on the
                    // current calendar date reads "Today" and any on the previous date reads
                    // "Yesterday".
                    if (scannedDate2.equals(testToday)) {
                        scannedRealDate = "Today";
                    } else if (scannedDate2.equals(testYesterday)) {
                        scannedRealDate = "Yesterday";
                    }

                    // Only the friendly date and the 12-hour time are kept; the raw server
                    // timestamp is dropped.
                    scanHistoryList.add(new Model_QRScanHistory(scannedName, scannedRealDate, scannedTime, scannedDept));
                }
                ScanHistoryAdapter adapter = new ScanHistoryAdapter(scanHistoryList);
                historyList.setAdapter(adapter);
                // Closes the dialog opened in the history click handler once the list is
                // populated.
                progressDialog.dismiss();
            } else {
                // On a non-success result the progress dialog is closed before the failure alert
                // so the two do not overlap.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                AlertUtility.showDialog(getActivity(),
                        "Failed to get ScanHistory result", null, R.drawable.ic_negative, new DismissListener() {
                            @Override
                            public void onDismiss() {

                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A malformed response is only logged; the empty dialog stays open with its list
            // unfilled.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Returns the number with its English ordinal suffix. m = i % 100 sends 11 to 19 to "th", and
     * otherwise the last digit picks the suffix: 1 gives "1st", 12 gives m = 12 and "12th", 22
     * gives m % 10 = 2 and "22nd", 13 gives "13th".
     */
    private String ordinalSuffix(int i) {
        String[] sufixes = new String[]{"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};
        int m = i % 100;
        return String.valueOf(i) + sufixes[m > 10 && m < 20 ? 0 : m % 10];
    }

    /**
     * Shows one row per scan record and reuses recycled row views through a ViewHolder stored as
     * the view tag.
     */
    private class ScanHistoryAdapter extends ArrayAdapter<Model_QRScanHistory> {

        ScanHistoryAdapter(ArrayList<Model_QRScanHistory> historyList) {
            super(getActivity(), R.layout.emp_scan_history_item, historyList);
        }

        @Override
        public View getView(int pos, View item, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and binds the four text views only for a new row; a recycled row reuses the
            // holder from its tag, so every row must be tagged here.
            if (item == null) {
                item = getLayoutInflater().inflate(R.layout.emp_scan_history_item, parent, false);
                holder = new ViewHolder();
                holder.nameView = (TextView) item.findViewById(R.id.tv_scan_qr_name);
                holder.dateView = (TextView) item.findViewById(R.id.tv_date);
                holder.timeView = (TextView) item.findViewById(R.id.tv_time);
                holder.deptView = (TextView) item.findViewById(R.id.tv_scan_qr_dept);
                item.setTag(holder);
            } else {
                holder = (ViewHolder) item.getTag();
            }

            // Fetches the record through the fragment's list view adapter, which is this adapter
            // once set in parseScanHistory.
            Model_QRScanHistory historyItem = getHistoryItem(pos);
            holder.nameView.setText(historyItem.getScanName());
            holder.dateView.setText(historyItem.getScanDate());
            holder.timeView.setText(historyItem.getScanTime());
            holder.deptView.setText(historyItem.getScanDept());

            return item;
        }

        class ViewHolder {
            private TextView nameView;
            private TextView dateView;
            private TextView timeView;
            private TextView deptView;
        }
    }

    /**
     * Chooses between media and text display from the notification JSON; it returns at once when
     * no notification row is loaded.
     */
    private void showNotificationContent() {
        if (notificationModel == null)
            return;
        final String contentJson = notificationModel.getNotificationJson();
        try {
            final JSONObject json = new JSONObject(contentJson);

            downloadUrl = json.getString("DOWNLOADURL");
            // A literal "null" string from the server is treated as no URL, so it takes the
            // text-only branch.
            if ("null".equalsIgnoreCase(downloadUrl))
                downloadUrl = "";
            String mediaType = json.getString("CONTENTTYPE");

            if (!downloadUrl.isEmpty()) {

                // Media are looked up in the shared local notifications directory, which every
                // click handler below also uses.
                mediaDirPath = BaseActivity.localNotificationsMediaDirPath;
                // CONTENTTYPE "I" shows an image, "A" shows an audio play button and "V" shows a
                // video thumbnail. Any other type with a URL shows no media at all.
                if ("I".equals(mediaType)) {
                    uploadImage.setImageForDisplay(downloadUrl, mediaDirPath);
                    uploadImage.setVisibility(View.VISIBLE);
                } else if ("A".equals(mediaType)) {
                    playButton.setVisibility(View.VISIBLE);
                    playButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            openAudioPlayer(downloadUrl, mediaDirPath);
                        }
                    });
                } else if ("V".equals(mediaType)) {
                    try {
                        String mediaPath = DataUtil.getFileNameFromUrl(downloadUrl);
                        // The thumbnail is built from a local file named after the last part of
                        // the URL inside mediaDirPath, so the video must already be saved there. A
                        // failure is caught and leaves the thumbnail hidden.
                        Bitmap b = DataUtil.createVideoThumbNail(mediaDirPath + File.separator + mediaPath, getActivity());
                        videoThumbnailWrap.setVisibility(View.VISIBLE);
                        // The thumbnail is set as the view's background rather than its image.
                        BitmapDrawable background = new BitmapDrawable(b);
                        videoPostImage.setBackgroundDrawable(background);
                        playIcon.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                openLocalVideoPlayer(downloadUrl, mediaDirPath, false);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                // With no media URL, the message text is shown instead, the header is stretched to
                // fill its parent with weight 2, and the image view is hidden.
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(notificationMessage);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 2);
                headerLayout.setLayoutParams(layoutParams);
                uploadImage.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the scanned referral code and employee id together with this notification's id,
     * thought id and type, tagged "qr_scan". The response is handled in ScanSubmitTask.
     */
    private void submitScan() {
        try {
            String userId = MyApplication.getUserId_2();
            String url = ApiUrls.getSubmitThoughtQrScanUrl();
            String params = JsonRequestBuilder.buildReferralResponseJson(userId, referralCode, empId, notificationId, String.valueOf(messageId), notificationType, "qr_scan");
            new ScanSubmitTask(getActivity()).execute(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a status for the notification: "V" when first viewed and "R" after a counted scan.
     * empId is null for the "V" report because no scan has happened yet.
     */
    private void updateViewStatus(String notificationId, String status) {
        try {
            String url = ApiUrls.getUpdateNotificationUrl();
            String params = JsonRequestBuilder.buildIdTypeAnswerJson(notificationId, status, empId);
            new ViewStatusTask(getActivity()).execute(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the status update off the main thread and ignores the response, so a failed report is
     * not retried or shown.
     */
    class ViewStatusTask extends AsyncTask<String, Integer, String> {
        final private Context context;

        ViewStatusTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            String requestJson = params[1];
            // params[0] is the URL and params[1] the JSON body, in the order updateViewStatus
            // passes them.
            return UrlRequester.post(context, url, requestJson);
        }

        @Override
        protected void onPostExecute(String contents) {
            super.onPostExecute(contents);
        }
    }

    /**
     * Fetches scan history in the background and hands the raw response to parseScanHistory on the
     * main thread.
     */
    class ScanHistoryTask extends AsyncTask<String, Integer, String> {
        final Context context;
        /**
         * This field shadows the fragment's progressDialog, so the two dialogs are tracked
         * separately.
         */
        private ProgressDialog progressDialog = null;

        private ScanHistoryTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            String requestParams = params[1];

            return UrlRequester.post(context, url, requestParams);
        }

        @Override
        protected void onPostExecute(String contents) {
            // Parsing runs before this task's own dialog is dismissed; parseScanHistory closes the
            // fragment's dialog itself.
            parseScanHistory(contents);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Submits one scan and applies the server's verdict. Unlike ScanHistoryTask, it stores its
     * progress dialog in the fragment's field.
     */
    class ScanSubmitTask extends AsyncTask<String, Integer, String> {
        final private Context context;

        private ScanSubmitTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            String requestParams = params[1];

            String response = UrlRequester.post(context, url, requestParams);
            return response;
        }

        @Override
        protected void onPostExecute(String contents) {
            super.onPostExecute(contents);
            // The dialog is closed before parsing, so it disappears even when the response is
            // malformed or is a failure.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            try {
                JSONObject responseObj = new JSONObject(contents);
                // optString returns an empty string when RESULT is missing, so a response without
                // it takes the failure branch.
                if (responseObj.optString("RESULT").equalsIgnoreCase("SUCCESS")) {
                    // The "R" status is reported only for a scan the server counted.
                    updateViewStatus(notificationId, "R");
                    // The server's count replaces the local one and is saved under the messageId
                    // key that onViewCreated and onResume read.
                    totalScannedCount = responseObj.optString("SCANNEDCOUNT");
                    CommonDataUtil.share_preference_save(getActivity(), messageId + "thoughttotalScannedCount", totalScannedCount);
                    AlertUtility.showDialogWithBackground(getActivity(),
                            "Success!", "You have scanned QR code for " + qrName + ".\nKeep scanning to win points!", R.drawable.toast_green_bg,
                            R.drawable.ic_qr_success, new DismissListener() {
                                @Override
                                public void onDismiss() {
                                }
                            });
                    // The counter and history button are updated right away, without waiting for
                    // onResume.
                    totalCountView.setText(totalScannedCount);
                    historyButton.setVisibility(View.VISIBLE);
                    // The match is by exact string, so "5" equals a LABELS of "5" but not "05".
                    // When the target is reached, the notification's pending tasks and its history
                    // row are deleted from the local database.
                    if (totalScannedCount.equals(labels)) {
                        if (notificationModel != null) {
                            notificationDao.deletePendingTasksByNotificationId(notificationModel.getId());
                            notificationDao.deleteNotificationHistoryById(notificationModel.getId());
                        }
                    }
                } else {
                    // A rejected scan shows the server's MESSAGE as the dialog title, and no local
                    // state changes.
                    AlertUtility.showDialog(getActivity(), responseObj.optString("MESSAGE"), null, R.drawable.ic_qr_negative, new DismissListener() {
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

}
