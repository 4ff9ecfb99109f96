/*
 * Shows one auction notification from the local notification history and lets the user enter a
 * pseudonym and post it as a bid. onViewCreated loads the record named by the
 * NOTIFICATION_HISTORY_ID_PK argument and computes remainingMillis from its expiry.
 * setupNotification then parses the stored JSON to fill in the amount, start a countdown and show
 * image, audio or video media. Submitting runs SubmitBidTask off the main thread, which posts the
 * bid and, after an exact SUCCESS, a notification response. handleSubmitResult then updates the
 * database, swaps reminders, queues a pending task and opens the bid screen. Skipping deletes the
 * notification's pending tasks, history row and reminder before closing the activity.
 */
package com.pelvabex.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.activity.Activity_AuctionBid;
import com.pelvabex.activity.BaseActivity;
import com.pelvabex.activity.ImageViewDownloadable;
import com.pelvabex.activity.MyApplication;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.model.PendingTasks;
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
import java.text.DecimalFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentAuctionStart extends BaseFragment {

    /**
     * Read from MESSAGEID in the notification JSON by setupNotification and sent in the bid
     * payload; it stays null if that parse fails.
     */
    private String messageId;
    private TextView amountView;
    private TextView remainingTimeView;
    private TextView descText;
    private CountDownTimer countDownTimer;
    /**
     * Milliseconds from now until the notification's expiry, computed once in onViewCreated before
     * setupNotification hands it to the timer; a past expiry gives a negative value.
     */
    private long remainingMillis;
    private TextView pseudoNameView;
    private String pseudoName;
    private NotificationReminderHelper reminderHelper;
    /**
     * Server-side id of the notification, separate from the local primary key returned by getId;
     * it is passed to SubmitBidTask for the response post and used as the pending task id.
     */
    private String notificationId = null;
    /**
     * Local history row for this auction. It stays null when the argument is missing or not
     * positive, or when the lookup fails, so the submit and skip handlers check it before use.
     */
    private NotificationHistoryModel notification = null;
    private LinearLayout bidderDetails;
    private LinearLayout actionLayout;
    private TextView videoPlayButton;
    private ImageViewDownloadable itemImage;
    /**
     * Kept as fields because the audio and video click listeners read them after setupNotification
     * returns.
     */
    private String downloadUrl = null;
    private String mediaDirPath = null;
    private FrameLayout videoThumbnailWrap;
    private ImageViewDownloadable videoButton;
    private ImageView playVideoIcon;
    public static boolean auctionOpen;

    public FragmentAuctionStart(){

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_auction_start, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        reminderHelper = new NotificationReminderHelper(getActivity());
        final Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "helvetica-neue-medium.ttf");
        final TextView startButton = (TextView) view.findViewById(R.id.button_auction_start);
        final TextView submitBtn = (TextView) view.findViewById(R.id.button_submit);
        final TextView skipButton = (TextView) view.findViewById(R.id.button_auction_skip);
        LinearLayout auctionDetails = (LinearLayout) view.findViewById(R.id.auction_details);
        LinearLayout submitLayout = (LinearLayout) view.findViewById(R.id.lv_submit);
        bidderDetails = (LinearLayout) view.findViewById(R.id.bidder_details);
        actionLayout = (LinearLayout) view.findViewById(R.id.btn_action_layout);
        descText = (TextView) view.findViewById(R.id.auction_desc);
        amountView = (TextView) view.findViewById(R.id.auction_amount);
        remainingTimeView = (TextView) view.findViewById(R.id.auction_remaining_time);
        itemImage = (ImageViewDownloadable) view.findViewById(R.id.auction_item_image);
        pseudoNameView = (TextView) view.findViewById(R.id.pseudoName);
        videoPlayButton = (TextView) view.findViewById(R.id.video_play_button);
        videoThumbnailWrap = (FrameLayout) view.findViewById(R.id.video_thumbnail_wrap);
        videoButton = (ImageViewDownloadable) view.findViewById(R.id.button_video);
        playVideoIcon = (ImageView) view.findViewById(R.id.ic_play_video);
        // The pseudonym form stays hidden, while still taking its space, until the start button is
        // tapped.
        bidderDetails.setVisibility(View.INVISIBLE);
        Bundle args = getArguments();
        // Fragment must have a notification history object to use
        if (args != null && args.containsKey("NOTIFICATION_HISTORY_ID_PK")){
            // A missing or zero id skips the lookup, leaving notification null and the screen with
            // its layout defaults.
            long notificationHistoryId = args.getLong("NOTIFICATION_HISTORY_ID_PK", 0);
            if (notificationHistoryId > 0){
                try{
                    notification = new DatabaseHelper(getActivity()).getNotificationHistoryById(notificationHistoryId);
                    if (notification != null){
                        notificationId =  notification.getNotificationId();

                        // Override the description text with the notification message
                        if (notification.getNotificationMessage() != null && notification.getNotificationMessage().length() > 0){
                            descText.setText(notification.getNotificationMessage());
                        }
                        // Example: an expiry at 12:10:00 opened at 12:00:00 gives 600000 ms, which
                        // the timer first shows as "10m 00s".
                        long expiryOn = notification.getExpiryOn().getTime();
                        Date now = new Date();
                        remainingMillis = expiryOn - now.getTime();

                        // Must run after remainingMillis is set, because the countdown timer is
                        // created from it inside setupNotification.
                        setupNotification();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        try{

            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a loaded notification there is nothing to bid on, so the tap is
                    // ignored silently.
                    if (notification == null) {
                        return;
                    }
                    // Checks run in a fixed order: connectivity, then expiry, then no earlier
                    // response, then a non-empty pseudonym. Each failure shows its own toast and
                    // sends nothing. respondedOn is only stamped by a successful submit, so it
                    // blocks a second bid.
                    boolean isConnected = new ConnectionDetector(getActivity()).isConnectingToInternet();
                    if (isConnected) {
                        if (!notification.isExpired()) {
                            if (notification.getRespondedOn() == null) {
                                pseudoName = pseudoNameView.getText().toString();
                                if (!pseudoName.isEmpty()) {
                                    submitBid();
                                } else {
                                    Toast.makeText(getActivity(), "Please enter pseudo name.", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(getActivity(), "You have already submitted.", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "You can not submit as it is expired", Toast.LENGTH_LONG).show();
                        }
                    }else{
                        Toast.makeText(getActivity(), "You are not connected to Internet, Try Again", Toast.LENGTH_LONG).show();
                    }

                }
            });

            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skipping removes every local trace of this auction, meaning its Auction
                    // pending tasks, its history row and its scheduled reminder. Afterwards the
                    // activity closes.
                    bidderDetails.setVisibility(View.GONE);
                    // Remove the auction notification after skipping it
                    if (notification != null) {
                        DatabaseHelper dbHelper = new DatabaseHelper(getActivity());
                        dbHelper.deletePendingTasksByUserAndModule(notification.getNotificationId(), "Auction");
                        dbHelper.deleteNotificationHistoryById(notification.getId());
                        reminderHelper.cancelPushNotificationReminderByNotificationId_PK(notification.getId());
                    }
                    // Failures while finishing or redirecting are logged and otherwise ignored.
                    try{
                        getActivity().finish();
                        DataUtil.redirectToLearnIfNotCompleted(getActivity());
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }

                }
            });
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Start reveals both the pseudonym fields and the submit row and hides the
                    // action button layout; it does not check expiry, which is left to submit.
                    bidderDetails.setVisibility(View.VISIBLE);
                    submitLayout.setVisibility(View.VISIBLE);
                    actionLayout.setVisibility(View.GONE);

                }
            });

        }
        catch(Exception ex){
            ex.printStackTrace();
        }


    }

    /**
     * The array order is url, payload, notificationId, pseudonym, matching the indexes that
     * postBidRequests reads. Any exception while building the request is logged and no task runs.
     */
    private void submitBid() {
        try {
            String userId = MyApplication.getUserId_2();
            String url = ApiUrls.getSaveAuctionUrl();
            String payload = JsonRequestBuilder.buildAuctionPseudonymJson(userId, messageId, pseudoName);
            new SubmitBidTask(getActivity()).execute(new String[]{url, payload, notificationId, pseudoName});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick from writing to the time label after the fragment is destroyed.
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
    /**
     * Only an exact "SUCCESS" counts as success, while "FAILED" matches in any case. Any other
     * RESULT shows a toast. A null or non-JSON result throws, is logged, and shows the same
     * toast.
     */
    private void handleSubmitResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            String gkey = json.getString("RESULT");
            if (gkey.equals("SUCCESS")) {
                // On success the local state changes before leaving the screen. The auction
                // pending task is deleted, respondedOn is stamped so later submits are refused,
                // and the history row is saved.
                DatabaseHelper dbHelper = new DatabaseHelper(getActivity());
                dbHelper.deletePendingTasksByUserAndModule(notification.getNotificationId(), "Auction");
                notification.setRespondedOn(new Date());
                dbHelper.updateNotificationHistory(notification);
                // The reminder tied to this notification's local id is cancelled, and the bid
                // expiry reminder is scheduled in its place.
                reminderHelper.cancelPushNotificationReminderByNotificationId_PK(notification.getId());
                reminderHelper.schedulePushNotificationReminderForAuctionBid5minExpiryReminder(notification);
                if(getActivity() != null) {
                    getActivity().finish();
                }
                // A new AuctionBid pending task records the submitted bid. It is keyed by the
                // server notification id and linked to the local row through NotificationId_FK,
                // and it copies the notification's expiry and sent times.
                String notificationTitle = "Submit Bid: "+notification.getNotificationTitle();
                PendingTasks task = new PendingTasks();
                task.setRequest("AuctionBid");
                task.setUserName("");
                task.setId(notificationId);
                task.setModule("AuctionBid");
                task.setNotificationId_FK(notification.getId());
                task.setTitle(notificationTitle);
                task.setExpiryOn(notification.getExpiryOn());
                task.setSentOn(notification.getSentOn());
                dbHelper.savePendingTask(task);
                Intent intent = new Intent(getActivity(), Activity_AuctionBid.class);
                // The local primary key lets Activity_AuctionBid load the same history row this
                // screen used.
                intent.putExtra("NOTIFICATION_HISTORY_ID_PK", notification.getId());
                startActivity(intent);
            }
            else if ("FAILED".equalsIgnoreCase(json.getString("RESULT"))) {
                // The server's RESULT is shown as the dialog title and its MESSAGE as the body;
                // dismissing it does nothing else and the user stays on this screen.
                AlertUtility.showDialog(getActivity(),  json.getString("RESULT"), json.getString("MESSAGE"), R.drawable.ic_negative, new DismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
            } else {
                Toast.makeText(getActivity(), "Auction Submit Failed", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Auction Submit Failed", Toast.LENGTH_SHORT).show();
        }
    }

    private void setupNotification() {
        // Nothing to show without a loaded notification.
        if (notification == null){
            return;
        }
        String json = notification.getNotificationJson();
        try {
            // Every key below is read with getString, so a missing key or a non-numeric
            // STARTAMOUNT throws and is logged. Everything after that point is then skipped,
            // including the description, amount, timer and media.
            JSONObject jsonObject = new JSONObject(json);
            String message = notification.getNotificationMessage();

            messageId = jsonObject.getString("MESSAGEID");
            Double startAmount = Double.parseDouble(jsonObject.getString("STARTAMOUNT"));
            downloadUrl = jsonObject.getString("DOWNLOADURL");
            String contentType = jsonObject.getString("CONTENTTYPE");
            String auctionValue = jsonObject.getString("AUCTIONVALUE");
            // This overwrites the description set in onViewCreated, even when the message is
            // empty.
            descText.setText(message);

            // AUCTIONVALUE is prepended with no separator and the amount always shows two
            // decimals, so STARTAMOUNT "1500.5" appears as "1500.50" and "7" as "7.00" after that
            // prefix.
            DecimalFormat df = new DecimalFormat("0.00");
            amountView.setText(auctionValue + df.format(startAmount).toString());

            // Auction countdown timer
            countDownTimer = new CountDownTimer(remainingMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Whole seconds are split into days, hours, minutes and seconds, and only the
                    // largest non-zero unit and those below it are printed. Example: 93784999 ms
                    // gives 93784 s, which is 1 day, 2 h, 3 m and 4 s, so "1day(s) 02h 03m 04s".
                    // 59000 ms gives "59s", and under one second gives an empty label.
                    int totalSeconds = (int) (millisUntilFinished / 1000);
                    int ss = totalSeconds;
                    int mm = ss / 60;
                    int hh = mm / 60;
                    int dd = hh / 24;

                    ss = ss % 60;
                    mm = mm % 60;
                    hh = hh % 24;

                    String time;
                    if (dd > 0) {
                        time = String.format("%dday(s) %02dh %02dm %02ds", dd, hh, mm, ss);
                    } else if (hh > 0) {
                        time = String.format("%02dh %02dm %02ds", hh, mm, ss);
                    } else if (mm > 0) {
                        time = String.format("%02dm %02ds", mm, ss);
                    } else if (ss > 0) {
                        time = String.format("%02ds", ss);
                    } else {
                        time = "";
                    }
                    remainingTimeView.setText(time);
                }

                @Override
                public void onFinish() {
                    remainingTimeView.setText("");
                }
            }.start();

            //Load image
            if(!downloadUrl.isEmpty()) {
                mediaDirPath = BaseActivity.localNotificationsMediaDirPath;
                if ("I".equals(contentType)) {
                    String downloadFileName = DataUtil.getFileNameFromUrl(downloadUrl);
                    itemImage.setImageForDisplay(downloadUrl, mediaDirPath);
                    itemImage.setVisibility(View.VISIBLE);
                } else if ("A".equals(contentType)) {
                    videoPlayButton.setVisibility(View.VISIBLE);
                    videoPlayButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openAudioPlayer(downloadUrl, mediaDirPath);
                        }
                    });
                } else if("V".equals(contentType)){
                    String downloadFileName = DataUtil.getFileNameFromUrl(downloadUrl);
                    // The thumbnail comes from the file in the media directory that is named after
                    // the URL's file name. When this returns null, the button keeps its
                    // background, but the wrapper and play icon are still shown.
                    Bitmap thumBitmap = DataUtil.createVideoThumbNail(mediaDirPath + File.separator + downloadFileName, getActivity());
                    if(thumBitmap != null){
                        videoButton.setBackgroundResource(0);
                        videoButton.setImageBitmap(thumBitmap);
                        videoButton.setVisibility(View.VISIBLE);
                    }
                    videoThumbnailWrap.setVisibility(View.VISIBLE);
                    playVideoIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openLocalVideoPlayer(downloadUrl, mediaDirPath,false);
                        }
                    });
                }
            }else{
                itemImage.setVisibility(View.INVISIBLE);
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Runs the bid network calls on a background thread and shows a progress dialog from
     * onPreExecute until the result has been handled on the main thread.
     */
    class SubmitBidTask extends AsyncTask {

        private Context context = null;
        private ProgressDialog progressDialog = null;

        SubmitBidTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, "", "Loading...");
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return postBidRequests((String[]) params);
        }

        protected String postBidRequests(String... params) {
            String url = params[0];
            String payload = params[1];

            // This raw result, possibly null, is what onPostExecute later hands to
            // handleSubmitResult.
            String result = UrlRequester.post(context, url, payload);

            // Also post the pseudonym as the response to the notification, once the bid is taken
            try {
                // The pseudonym is posted as the notification's response only after an exact
                // SUCCESS from the bid call, with type "R". The result of that second post is
                // ignored, and a non-JSON bid result skips this step.
                if (result != null && new JSONObject(result).getString("RESULT").equals("SUCCESS")) {
                    String notificationId = params[2];
                    String pseudonym = params[3];

                    url = ApiUrls.getUpdateNotificationUrl();
                    payload = JsonRequestBuilder.buildIdTypeAnswerJson(notificationId, "R", pseudonym);
                    UrlRequester.post(context, url, payload);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        protected void handleResult(String result) {
            super.onPostExecute(result);
            try {
                handleSubmitResult(result);
                // The dialog is dismissed only after handleSubmitResult returns, so it stays up
                // while the success path writes to the database and starts the bid activity.
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
