/*
 * Shows an auction notification that was saved in the local database and lets the user bid on it.
 * onCreate loads the NotificationHistoryModel named by an intent extra and fills the screen from
 * its JSON through setAuctionDetails, which also starts a countdown to expiry. If the device is
 * online, geBidDetails then posts to the bid-details endpoint on a background task, and
 * setBidDetails refreshes the next bid amount, last bidder and bid count. The submit button reads
 * the displayed next amount, and submitAuctionBid posts it; on SUCCESS the activity finishes and
 * redirects, otherwise it shows the server message and fetches details again. Both tasks share
 * mProgressDialog, and every request uses the shared auctionId.
 */
package com.pelvabex.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.UrlRequester;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class Activity_AuctionBid  extends BaseActivity {
    private TextView no_of_bids;
    private TextView txtBidAmount;
    private TextView auction_actual_amount;
    private TextView txtAuctionLastBidder;
    private TextView auction_last_bid_time;
    private TextView auction_last_bid_date;
    private TextView question;
    private TextView auction_min_increment;
    private TextView auction_remaining_time;
    /**
     * Created in setAuctionDetails and cancelled in onDestroy, so ticks stop once the views are
     * gone.
     */
    private CountDownTimer countDownTimer;
    /**
     * A broadcast PendingIntent wrapping this activity's launch intent, with request code 0 and no
     * flags; start and cancel register and remove alarms with it.
     */
    private PendingIntent pendingIntent;

    /**
     * Copied from auction_actual_amount just before a submit, then sent both as the bid amount and
     * as the notification response.
     */
    private String strAuctionBidAmount;
    /**
     * Milliseconds from load time until the notification's expiry; zero or negative when it has
     * already expired.
     */
    private long auctionEndsInTime;

    private ImageViewDownloadable auction_item_image;

    private TextView video_play_button;
    private FrameLayout video_thumbnail_wrap;
    private ImageViewDownloadable buttonVideo;
    private ImageView ic_play_video;

    private String notificationId = null;
    private NotificationHistoryModel notificationHistoryModel = null;

    /**
     * Zero means not yet known. It is filled from the model's message id, then from the JSON
     * MESSAGEID, and is overwritten by the server's AUCTIONID after each detail fetch.
     */
    private int auctionId = 0;
    private String downloadUrl = null;
    private String folderName = null;

    /**
     * Shared by both tasks: each onPreExecute replaces it with a new dialog, and onPostExecute and
     * onDestroy dismiss it.
     */
    private ProgressDialog mProgressDialog = null;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_auction_bid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "Auction" is only a default: a non-empty notification title replaces it, and
        // setAuctionDetails replaces it again with the JSON TITLE when parsing gets that far.
        setBackNavigationWithTitle("", getResources().getColor(R.color.text_color_black));
        this.setToolbarTitle("Auction");

        txtBidAmount = (TextView) this.findViewById(R.id.auction_amount);
        auction_actual_amount = (TextView) this.findViewById(R.id.auction_actual_amount);
        txtAuctionLastBidder = (TextView) this.findViewById(R.id.auction_last_bidder);
        auction_last_bid_time = (TextView) this.findViewById(R.id.auction_last_bid_time);
        auction_last_bid_date = (TextView) this.findViewById(R.id.auction_last_bid_date);
        question = (TextView) this.findViewById(R.id.auction_desc);
        auction_min_increment = (TextView) this.findViewById(R.id.auction_min_increment);
        auction_item_image = (ImageViewDownloadable) this.findViewById(R.id.auction_item_image);
        auction_remaining_time = (TextView) this.findViewById(R.id.auction_remaining_time);
        TextView submitBid = (TextView) this.findViewById(R.id.submit_auction_bid);

        no_of_bids = (TextView) this.findViewById(R.id.no_of_bids);

        video_play_button = (TextView) this.findViewById(R.id.video_play_button);
        video_thumbnail_wrap = (FrameLayout) this.findViewById(R.id.video_thumbnail_wrap);
        buttonVideo = (ImageViewDownloadable) this.findViewById(R.id.button_video);
        ic_play_video = (ImageView) this.findViewById(R.id.ic_play_video);
        Intent intent = getIntent();
        pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        // The lookup runs only for a positive id; a missing or zero extra leaves the model null,
        // so no fetch happens and every submit reports expiry.
        if(intent.hasExtra("NOTIFICATION_HISTORY_ID_PK")){
            long notificationHistoryIdPk = intent.getLongExtra("NOTIFICATION_HISTORY_ID_PK", 0);
            if(notificationHistoryIdPk > 0) {
                try {
                    DatabaseHelper databaseHelper = new DatabaseHelper(this);
                    notificationHistoryModel = databaseHelper.getNotificationHistoryById(notificationHistoryIdPk);
                    if(notificationHistoryModel != null){
                        notificationId = notificationHistoryModel.getNotificationId();
                        if(notificationHistoryModel.getNotificationTitle() != null && notificationHistoryModel.getNotificationTitle().length() > 0) {
                            setToolbarTitle(notificationHistoryModel.getNotificationTitle());
                        }
                        // Taken from the model first, so the MESSAGEID fallback in
                        // setAuctionDetails applies only when the stored message id is 0.
                        auctionId = notificationHistoryModel.getMessageId();
                        // Must be set before setAuctionDetails, because the countdown is built
                        // from it. For example, an expiry 90 s away gives 90000.
                        auctionEndsInTime = notificationHistoryModel.getExpiryOn().getTime() - (new Date().getTime());
                        setAuctionDetails(notificationHistoryModel);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The server is asked for live bid data only when a model was loaded. Offline, the screen
        // keeps the values taken from the stored JSON.
        if(notificationHistoryModel != null){
            ConnectionDetector connectionDetector = new ConnectionDetector(Activity_AuctionBid.this);
            if (connectionDetector.isConnectingToInternet()) {
                geBidDetails();
            } else {
                String message = "You are not connected to Internet, Try Again";
                AlertUtility.showDialog(Activity_AuctionBid.this, message, null, R.drawable.ic_info, new DismissListener() {
                    @Override
                    public void onDismiss() {
                        //Do nothing
                    }
                });
            }
        }

        submitBid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectionDetector connectionDetector = new ConnectionDetector(Activity_AuctionBid.this);
                if (connectionDetector.isConnectingToInternet()) {

                    // Expiry is judged by the model's isExpired flag, not by the countdown, so a
                    // timer that has run out does not block a submit by itself.
                    if(notificationHistoryModel != null && !notificationHistoryModel.isExpired()) {
                        // This view holds the bare formatted number without the currency label,
                        // e.g. "12.50", which is what the server receives.
                        strAuctionBidAmount = auction_actual_amount.getText().toString();
                        submitAuctionBid();
                    } else {
                        String message = "You can not submit as it is expired";

                        AlertUtility.showDialog(Activity_AuctionBid.this, message, null, R.drawable.ic_negative, new DismissListener() {
                            @Override
                            public void onDismiss() {
                                //Do nothing
                            }
                        });
                    }

                } else {
                    String message = "You are not connected to Internet, Try Again";

                    AlertUtility.showDialog(Activity_AuctionBid.this, message, null, R.drawable.ic_info, new DismissListener() {
                        @Override
                        public void onDismiss() {
                            //Do nothing
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first. Then finish and the pending-task navigation run inside a
        // try, so a navigation failure is only logged.
        super.onBackPressed();
        try {
            finish();
            DataUtil.navigateAfterPendingTaskCompleted(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onTick from writing to destroyed views, and dismissing the
        // dialog avoids leaking its window when a task is still running.
        try {
            if (countDownTimer != null)
                countDownTimer.cancel();

            if (mProgressDialog != null)
                mProgressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches current bid details. It is started by geBidDetails with the URL and JSON body, and
     * it hands the raw response to setBidDetails on the main thread.
     */
    class SendToServerTaskGetBidDetails extends AsyncTask<String, String, String> {
        private Context mContext = null;

        private SendToServerTaskGetBidDetails(Context context) {
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is assigned to the activity field, so a later task or onDestroy can
            // dismiss it.
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            String postUrl = params[0];
            String params_data = params[1];

            // This call uses the four-argument post with false; the submit task uses the
            // three-argument form.
            String responseString = UrlRequester.post(mContext, postUrl, params_data, false);

            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }

                // A null response, for example after a failed request, is ignored by
                // setBidDetails, and the screen stays unchanged.
                setBidDetails(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Submits a bid. Its parameters are, in order: URL, JSON body, notification id, and the amount
     * used as the notification response.
     */
    class SendToServerTaskSubmitAuctionBid extends AsyncTask<String, String, String> {
        private final Context mContext;

        private SendToServerTaskSubmitAuctionBid(Context context) {
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            String postUrl = params[0];
            String params_data = params[1];

            String responseString = UrlRequester.post(mContext, postUrl, params_data);
            // The follow-up request runs on the same background thread, only when RESULT is
            // SUCCESS. Its response is ignored, and a parse error is only logged, so the first
            // response is always returned unchanged.
            if (responseString != null) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    String strResult = jsonObject.getString("RESULT");
                    if (strResult.equals("SUCCESS")) {
                        //Update push notification status
                        String notificationId = params[2];
                        String activityResponse = params[3];
                        String url = ApiUrls.getUpdateNotificationUrl();
                        // Marks the notification with type "R" and the bid amount as the answer.
                        String reqParams = JsonRequestBuilder.buildIdTypeAnswerJson(notificationId, "R", activityResponse);
                        UrlRequester.post(mContext, url, reqParams);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // setSubmitAuctionBid() returns early on a null response. The dismiss above covers
                // that case too.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                setSubmitAuctionBid(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the bid JSON from the current user id, the shared auctionId (which may still be 0 if
     * it was never resolved) and strAuctionBidAmount, then starts the submit task.
     */
    private void submitAuctionBid(){
        try {
            String userId = MyApplication.getUserId_2();

            String postUrl = ApiUrls.getSubmitAuctionBidUrl();
            String postParams = JsonRequestBuilder.buildAuctionBidJson(userId, auctionId, strAuctionBidAmount);

            SendToServerTaskSubmitAuctionBid sendToServerTaskSubmitAuctionBid = new SendToServerTaskSubmitAuctionBid(Activity_AuctionBid.this);
            sendToServerTaskSubmitAuctionBid.execute(postUrl, postParams, notificationId, strAuctionBidAmount);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on the main thread after a submit. A null response does nothing.
     */
    private void setSubmitAuctionBid(String responseStr) {
        if(responseStr == null){
            return;
        }

        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }

            JSONObject jsonObject = new JSONObject(responseStr);
            String result = jsonObject.getString("RESULT");
            // On SUCCESS the activity finishes before redirecting. On any other result the
            // server's MESSAGE is shown and the details are fetched again, so the next amount
            // reflects a newer bid. A missing MESSAGE key throws, and then no refresh happens.
            if(result.equals("SUCCESS")){
                finish();
                DataUtil.afterPushRedirectToLearnInteraction(Activity_AuctionBid.this);
            } else {
                AlertUtility.showDialog(Activity_AuctionBid.this, jsonObject.getString("MESSAGE"), null, R.drawable.ic_negative, new DismissListener() {
                    @Override
                    public void onDismiss() {
                        //Do nothing
                    }
                });
                geBidDetails();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Resolves auctionId in three steps before posting: the current value, then the model's
     * message id, then MESSAGEID from the notification JSON. Callers reach this method only with a
     * non-null model.
     */
    private void geBidDetails(){
        String userId = MyApplication.getUserId_2();

        try {
            if(auctionId == 0) {
                auctionId = notificationHistoryModel.getMessageId();
                if(auctionId == 0) {
                    String notificationJson = notificationHistoryModel.getNotificationJson();
                    if(notificationJson != null) {
                        JSONObject jsonObject = new JSONObject(notificationJson);
                        // A bad or missing MESSAGEID is only logged. The request is still sent,
                        // possibly with auctionId 0.
                        auctionId = Integer.parseInt(jsonObject.getString("MESSAGEID"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String postUrl = ApiUrls.getBidDetailsUrl();
            String postParams = JsonRequestBuilder.buildAuctionUserJson(auctionId, userId);

            SendToServerTaskGetBidDetails sendToServerTaskGetBidDetails = new SendToServerTaskGetBidDetails(Activity_AuctionBid.this);
            sendToServerTaskGetBidDetails.execute(postUrl, postParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the screen from the stored notification JSON. STARTAMOUNT, MININCREMENT, AUCTIONVALUE,
     * TITLE and DOWNLOADURL are required: a missing key throws and skips everything after it,
     * including the timer and the media. Only the MESSAGEID lookup has its own catch.
     */
    private void setAuctionDetails(NotificationHistoryModel notificationHistoryModel){
        String notificationJson = notificationHistoryModel.getNotificationJson();

        try {
            JSONObject jsonObject = new JSONObject(notificationJson);
            String messageText = notificationHistoryModel.getNotificationMessage();
            try {
                if(auctionId == 0) {
                    auctionId = Integer.parseInt(jsonObject.getString("MESSAGEID"));
                }
            } catch (Exception e){
                e.printStackTrace();
            }

            Double startAmount = Double.parseDouble(jsonObject.getString("STARTAMOUNT"));
            String minIncrement = jsonObject.getString("MININCREMENT");
            String amountLabel = jsonObject.getString("AUCTIONVALUE");
            String auctionTitle = jsonObject.getString("TITLE");

            question.setText(messageText);
            auction_min_increment.setText(minIncrement);
            setToolbarTitle(auctionTitle);

            // Ticks once per second from auctionEndsInTime down to zero.
            countDownTimer = new CountDownTimer(auctionEndsInTime, 1000) {
                @Override
                public void onTick(long millis) {
                    // Splits the remaining time into units, e.g. 93784000 ms gives 93784 s, 1563
                    // min, 26 h and 1 day, which reduce to 4 s, 3 min and 2 h and show "1day(s)
                    // 02h 03m 04s".
                    int seconds = (int) (millis / 1000);
                    int mins = seconds / 60;
                    int hours = mins / 60;
                    int days = hours / 24;

                    seconds = seconds % 60;
                    mins = mins % 60;
                    hours = hours % 24;

                    String strTime = "";

                    // Only the largest non-zero unit and the smaller ones are shown. Under one
                    // second the text is empty, as it is after onFinish.
                    if (days > 0) {
                        strTime = String.format("%dday(s) %02dh %02dm %02ds", days, hours, mins, seconds);
                    } else if (hours > 0) {
                        strTime = String.format("%02dh %02dm %02ds", hours, mins, seconds);
                    } else if (mins > 0) {
                        strTime = String.format("%02dm %02ds", mins, seconds);
                    } else if (seconds > 0) {
                        strTime = String.format("%02ds", seconds);
                    }

                    auction_remaining_time.setText(strTime);
                }
                @Override
                public void onFinish() {
                    auction_remaining_time.setText("");
                }
            }.start();

            // Locale.US keeps the decimal separator a dot on every device, and "0.00" forces two
            // places, so 12.5 becomes "12.50".
            DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
            String nextAmt = decimalFormat.format(startAmount).toString();

            // The AUCTIONVALUE label is joined to the number with no space between them.
            String strAmount = amountLabel + nextAmt;

            txtBidAmount.setText(strAmount);
            // The bare number goes to the view that submit later reads. With zero bids on the
            // server, this start amount stays the one that is offered.
            auction_actual_amount.setText(decimalFormat.format(startAmount).toString());

            downloadUrl = jsonObject.getString("DOWNLOADURL");
            // An empty DOWNLOADURL shows no media. Otherwise CONTENTTYPE "I" shows an image, "A"
            // adds a button that starts the audio player, and "V" shows a video thumbnail with a
            // play control.
            if (!downloadUrl.isEmpty()) {
                folderName = BaseActivity.localNotificationsMediaDirPath;
                String contentType = jsonObject.getString("CONTENTTYPE");
                if ("I".equals(contentType)) {
                    auction_item_image.setImageForDisplay(downloadUrl, folderName);
                    auction_item_image.setVisibility(View.VISIBLE);
                } else if ("A".equals(contentType)) {
                    video_play_button.setVisibility(View.VISIBLE);
                    video_play_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startAudioPlayer(downloadUrl, folderName);
                        }
                    });
                } else if ("V".equals(contentType)) {
                    // The thumbnail is built from a local copy at folderName plus the file name
                    // taken from the URL, and the view is shown only when a bitmap comes back.
                    String fileName = DataUtil.getFileNameFromUrl(downloadUrl);
                    String localPath = folderName + File.separator + fileName;
                    Bitmap thumbnailBitmap = DataUtil.createVideoThumbNail(localPath, this);
                    if (thumbnailBitmap != null) {
                        buttonVideo.setBackgroundResource(0);
                        buttonVideo.setImageBitmap(thumbnailBitmap);
                        buttonVideo.setVisibility(View.VISIBLE);
                    }
                    BitmapDrawable background = new BitmapDrawable(getResources(), thumbnailBitmap);
                    buttonVideo.setBackgroundDrawable(background);
                    video_thumbnail_wrap.setVisibility(View.VISIBLE);

                    ic_play_video.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startVideoView(downloadUrl, folderName,false);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the bid-details response. It returns early on null, and any parse error is only
     * logged, leaving earlier values on screen.
     */
    private void setBidDetails(String responseStr) {
        if (responseStr == null) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            String result = jsonObject.getString("RESULT");
            if (result.equals("SUCCESS")) {
                // The server's AUCTIONID replaces the shared id and is used by the next submit.
                auctionId = Integer.parseInt(jsonObject.getString("AUCTIONID"));
                String minIncrement = jsonObject.getString("MININCREMENT");
                String biddingAmount = jsonObject.getString("LASTBIDAMOUNT");
                String biddingPseudoName = jsonObject.getString("LASTBIDBYPSEUDONAME");
                String strlastBidDateTime = jsonObject.getString("LASTBIDDATETIME");
                String bidCount = jsonObject.getString("NOOFBIDS");
                String amountLabel = jsonObject.getString("AUCTIONVALUE");

                String strDate, strTime;
                // An empty or unparsable LASTBIDDATETIME falls back to the current time, so the
                // date and time views then show now.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date biddingDateTime = new Date();
                if (!strlastBidDateTime.isEmpty()) {
                    try {
                        biddingDateTime = format.parse(strlastBidDateTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // Formats the date as day-month-year and the time on a 12-hour clock with an AM/PM
                // marker, both in the device's default locale.
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat tf = new SimpleDateFormat("hh:mm:ss a");

                strDate = df.format(biddingDateTime);
                strTime = tf.format(biddingDateTime);

                // The amount and last-bidder views change only when the bid count is non-zero. The
                // next allowed bid is the last bid plus the minimum increment, e.g. 10.00 + 2.50
                // gives "12.50".
                if (0.0f != Float.parseFloat(bidCount)) {
                    //Get Next Bid Possible Amount
                    float nextAmount = Float.parseFloat(biddingAmount) + Float.parseFloat(minIncrement);

                    DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                    String nextAmt = decimalFormat.format(nextAmount).toString();

                    String strAmount = amountLabel + nextAmt;


                    txtBidAmount.setText(strAmount);
                    auction_actual_amount.setText(decimalFormat.format(nextAmount).toString());

                    txtAuctionLastBidder.setText(biddingPseudoName);
                    auction_last_bid_time.setText(strTime);
                    auction_last_bid_date.setText(strDate);
                }

                // Replaces the bare increment set in setAuctionDetails with a labelled one, and
                // this happens even when there are no bids.
                String strIncrement = amountLabel + minIncrement;
                auction_min_increment.setText(strIncrement);//Minimum Auction Increment
                no_of_bids.setText(bidCount);
            } else {
                // Any RESULT other than SUCCESS shows this fixed message, whatever the server
                // sent.
                AlertUtility.showDialog(Activity_AuctionBid.this, "Auction Bid Failed", null, R.drawable.ic_negative, new DismissListener() {
                    @Override
                    public void onDismiss() {
                        //Do nothing
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers an inexact repeating RTC_WAKEUP alarm that starts now and repeats about every 8000
     * ms, firing pendingIntent, then shows a dialog.
     */
    public void start() {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if(am != null) {
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 8000, pendingIntent);
        }
        String message = "Alarm Set";
        AlertUtility.showDialog(Activity_AuctionBid.this, message, null, R.drawable.ic_info, new DismissListener() {
            @Override
            public void onDismiss() {
                //Do nothing
            }
        });
    }

    /**
     * Removes alarms that match pendingIntent, then shows a dialog. The dialog appears even when
     * the AlarmManager service is null.
     */
    public void cancel() {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if(am != null) {
            am.cancel(pendingIntent);
        }
        String message = "Alarm Canceled";
        AlertUtility.showDialog(Activity_AuctionBid.this, message, null, R.drawable.ic_info, new DismissListener() {
            @Override
            public void onDismiss() {
                //Do nothing
            }
        });
    }
}
