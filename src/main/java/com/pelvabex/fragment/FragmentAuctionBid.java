/*
 * Shows one auction, loaded from a local notification record, and lets the user bid on it.
 * onViewCreated reads the record by the id in its arguments and fills in the start amount,
 * increment, media and a countdown from the record's JSON. It then asks the server for the current
 * bid state, and showAuctionDetails overwrites the amounts with the last bid plus the increment.
 * Submit sends the bare number in actualAmount through SubmitBidTask. onBidResult then closes the
 * screen on success, or shows the error and refetches. Both tasks share progressDialog and report
 * back on the main thread.
 */
package com.pelvabex.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvabex.activity.BaseActivity;
import com.pelvabex.activity.ImageViewDownloadable;
import com.pelvabex.activity.MyApplication;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.UrlRequester;
import com.leuwint.seek.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

public class FragmentAuctionBid extends BaseFragment {

    /**
     * auctionAmount shows the amount with the AUCTIONVALUE text in front. actualAmount holds the
     * bare number that becomes the bid, so the prefix never reaches the request.
     */
    private TextView auctionAmount,actualAmount ,lastBidder, lastBidTime, lastBidDate, auctionDesc, minIncrement,remainingTime, bidCount;
    private ImageViewDownloadable itemImage;
    /**
     * The record's own notification id string, sent as params[2] with the update-notification
     * request. The long local of the same name in onViewCreated is the database key, not this
     * value.
     */
    private String notificationId = null;
    private NotificationHistoryModel notification = null;
    /**
     * Auction id used by both requests. It comes from the record, from MESSAGEID when the record
     * gives 0, and is replaced by AUCTIONID on every successful detail fetch.
     */
    private int messageId = 0;
    /**
     * Milliseconds from load time to the record's expiry, negative when the auction has already
     * expired.
     */
    private long remainingMillis;
    /**
     * Kept so onDestroy can cancel it and stop ticks from writing to views of a destroyed
     * fragment.
     */
    private CountDownTimer countDownTimer = null;
    /**
     * Copied from actualAmount just before submitBid. It is sent in the bid JSON and again as
     * params[3] for the notification update.
     */
    private String bidAmount;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Shared by both tasks. Each onPreExecute replaces it with a new dialog, so it refers to
     * whichever task started last.
     */
    private ProgressDialog progressDialog = null;
    private TextView playButton;
    private FrameLayout videoThumbnailWrap;
    private ImageViewDownloadable videoButton;
    private ImageView playIcon;
    /**
     * downloadUrl and mediaDirPath live in fields so the play click listeners can read them after
     * populateFromNotification returns.
     */
    private String downloadUrl = null;
    private String mediaDirPath = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_auction_bid, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        auctionAmount = view.findViewById(R.id.auction_amount);
        actualAmount = view.findViewById(R.id.auction_actual_amount);
        lastBidder = view.findViewById(R.id.auction_last_bidder);
        lastBidTime = view.findViewById(R.id.auction_last_bid_time);
        lastBidDate = view.findViewById(R.id.auction_last_bid_date);
        auctionDesc = view.findViewById(R.id.auction_desc);
        minIncrement = view.findViewById(R.id.auction_min_increment);
        itemImage = view.findViewById(R.id.auction_item_image);
        remainingTime = view.findViewById(R.id.auction_remaining_time);

        TextView submitBidButton = view.findViewById(R.id.submit_auction_bid);
        bidCount = view.findViewById(R.id.no_of_bids);


        playButton = view.findViewById(R.id.video_play_button);

        videoThumbnailWrap = view.findViewById(R.id.video_thumbnail_wrap);
        videoButton = view.findViewById(R.id.button_video);
        playIcon = view.findViewById(R.id.ic_play_video);


        // Only a positive NOTIFICATION_HISTORY_ID_PK loads a record. Without one, notification
        // stays null, no details are fetched, and pressing submit while online shows the expired
        // message.
        final Bundle arguments = getArguments();

        if (arguments != null) {
            if (arguments.containsKey("NOTIFICATION_HISTORY_ID_PK")) {
                long notificationId = arguments.getLong("NOTIFICATION_HISTORY_ID_PK", 0);

                if (notificationId > 0) {
                    try {
                        notification = new DatabaseHelper(getActivity()).getNotificationHistoryById(notificationId);
                        if (notification != null) {
                            this.notificationId = notification.getNotificationId();
                            this.messageId = notification.getMessageId();
                            // Example: an expiry 90 seconds after now gives 90000, which the
                            // countdown then starts from.
                            this.remainingMillis = notification.getExpiryOn().getTime() - new java.util.Date().getTime();;
                            populateFromNotification(notification);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Details are fetched only for a loaded record. When offline, only a dialog is shown and
        // the screen keeps the record's values.
        if(notification != null) {

            if (new ConnectionDetector(getActivity()).isConnectingToInternet()) {
                fetchAuctionDetails();
            } else {
                AlertUtility.showDialog(getActivity(), "You are not connected to Internet, Try Again", null, R.drawable.ic_info, new DismissListener() {@Override
                public void onDismiss() {

                }});

            }
        }
        submitBidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(new ConnectionDetector(getActivity()).isConnectingToInternet()) {
                    // isExpired is checked on the record at click time, independent of the
                    // countdown shown on screen.
                    if(notification != null && !notification.isExpired()) {
                        // Takes the bare amount. This is the start amount, or the last bid plus
                        // the increment after a detail fetch that reported bids.
                        bidAmount = actualAmount.getText().toString();
                        submitBid();
                    }else{
                        AlertUtility.showDialog(getActivity(), "You can not submit as it is expired", null, R.drawable.ic_negative, new DismissListener() {@Override
                        public void onDismiss() {

                        }});
                    }
                }else{
                    AlertUtility.showDialog(getActivity(), "You are not connected to Internet, Try Again", null, R.drawable.ic_info, new DismissListener() {@Override
                    public void onDismiss() {

                    }});

                }
            }
        });
    }


    /**
     * The four task params must stay in the order url, request JSON, notificationId, amount,
     * because SubmitBidTask reads them by index. If building the request throws, the error is
     * printed and no task starts.
     */
    private void submitBid() {
        try {
            final String userIdentifier = MyApplication.getUserId_2();
            final String url = ApiUrls.getSubmitAuctionBidUrl();
            final String requestJson = JsonRequestBuilder.buildAuctionBidJson(userIdentifier, messageId, bidAmount);
            new SubmitBidTask(getActivity()).execute(new String[]{url, requestJson, notificationId, bidAmount});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on the main thread with the bid response. A null response returns at once and leaves
     * the dialog to onSubmitDone. A RESULT of SUCCESS finishes the hosting activity and then calls
     * the redirect with it. Any other RESULT shows MESSAGE and refetches details, so the amounts
     * reflect the latest bid state. A missing key or bad JSON is printed, and nothing is shown.
     */
    private void onBidResult(final String resultString) {

        if (resultString == null)
            return;

        try {
            // Dismissed before parsing, so a malformed response doesn't leave the spinner up.
            if(progressDialog != null) progressDialog.dismiss();
            final JSONObject obj = new JSONObject(resultString);
            final String resultStatus = obj.getString("RESULT");
            if (resultStatus.equals("SUCCESS")) {
                try {
                    getActivity().finish();
                    DataUtil.redirectToLearnIfNotCompleted(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                final String resultMessage = obj.getString("MESSAGE");
                AlertUtility.showDialog(getActivity(), resultMessage, null, R.drawable.ic_negative, new DismissListener() {@Override
                public void onDismiss() {

                }});
                fetchAuctionDetails();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts AuctionDetailsTask with the current messageId and user id. The reply arrives in
     * showAuctionDetails.
     */
    private void fetchAuctionDetails() {
        try {
            final String userIdentifier = MyApplication.getUserId_2();
            final String url = ApiUrls.getBidDetailsUrl();
            final String requestJson = JsonRequestBuilder.buildAuctionUserJson(this.messageId, userIdentifier);
            new AuctionDetailsTask(getActivity()).execute(new String[]{url, requestJson});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fills the screen from the record before any server reply. STARTAMOUNT must parse as a
     * number, and MININCREMENT and AUCTIONVALUE must exist. If any of these fails, the error is
     * printed and everything after it is skipped: texts, countdown, amounts and media.
     */
    private void populateFromNotification(NotificationHistoryModel notificationHistoryModel) {
        final String notificationJson = notificationHistoryModel.getNotificationJson();

        //populate values from notificationJson

        try {
            final JSONObject obj = new JSONObject(notificationJson);
            final String desc = notificationHistoryModel.getNotificationMessage();
            try {
                // The record's messageId wins. MESSAGEID from the JSON is used only when that is
                // 0, and a failure to parse it is printed and skipped.
                if(this.messageId==0)
                    this.messageId = Integer.parseInt(obj.getString("MESSAGEID"));
            }catch (Exception e){
                e.printStackTrace();
            }
            final Double startAmount = Double.parseDouble((obj.getString("STARTAMOUNT")));
            final String minIncrementValue = obj.getString("MININCREMENT");
            final String auctionValue = obj.getString("AUCTIONVALUE");
            auctionDesc.setText(desc);
            minIncrement.setText(minIncrementValue);


            // Ticks once a second, counting down from remainingMillis. An already expired record
            // gives a non-positive start, so the timer finishes at once and the text is cleared.
            countDownTimer = new CountDownTimer(this.remainingMillis, 1000) {

                public void onTick(long millisUntilFinished) {

                    // Units are split by integer division, then remainders. Example: 90061000 ms
                    // gives 90061 s, 1501 min, 25 h and 1 day. The remainders are 1 s, 1 min and 1
                    // h, so the display is "1day(s) 01h 01m 01s".
                    int seconds = (int) (millisUntilFinished / 1000);
                    int minutes = seconds / 60;
                    int hours = minutes / 60;
                    int days = hours / 24;

                    seconds = seconds % 60;
                    minutes = minutes % 60;
                    hours = hours % 24;

                    String result = "";

                    // Leading zero units are dropped. For example, 125000 ms shows "02m 05s", and
                    // under one second the text is empty.
                    if (days > 0) {
                        result = String.format("%dday(s) %02dh %02dm %02ds", days,hours, minutes, seconds);
                    }else if ( hours > 0) {
                        result = String.format("%02dh %02dm %02ds",hours, minutes, seconds);
                    } else if ( minutes > 0) {
                        result = String.format("%02dm %02ds", minutes, seconds);
                    }else if ( seconds > 0) {
                        result = String.format("%02ds" , seconds);
                    }

                    remainingTime.setText(result);
                }

                public void onFinish() {
                    remainingTime.setText("");
                }
            }.start();

            // US symbols force a dot as the decimal separator, so 12.5 becomes "12.50" on any
            // device locale. The same bare form is what later goes out as the bid.
            final DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
            final String amount = "" + auctionValue +decimalFormat.format(startAmount).toString();
            auctionAmount.setText(amount);
            actualAmount.setText("" +decimalFormat.format(startAmount).toString());


            downloadUrl = obj.getString("DOWNLOADURL");
            if (!downloadUrl.isEmpty()) {
                this.mediaDirPath = BaseActivity.localNotificationsMediaDirPath;
                String contentType = obj.getString("CONTENTTYPE");

                if("I".equals(contentType) ){
                    itemImage.setImageForDisplay(downloadUrl,this.mediaDirPath);
                    itemImage.setVisibility(View.VISIBLE);
                } else if("A".equals(contentType)){
                    playButton.setVisibility(View.VISIBLE);
                    playButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            openAudioPlayer(downloadUrl, mediaDirPath);

                        }});
                } else if("V".equals(contentType)){
                    final String localFileName = DataUtil.getFileNameFromUrl(downloadUrl);
                    // The thumbnail is built from the local file at the folder path plus the URL's
                    // file name. If none is made, the button is not made visible here, but the
                    // wrapper and play icon still are.
                    final Bitmap thumbNail = DataUtil.createVideoThumbNail(mediaDirPath + File.separator + localFileName,getActivity());
                    if (thumbNail != null){
                        videoButton.setBackgroundResource(0);
                        videoButton.setImageBitmap(thumbNail);
                        videoButton.setVisibility(View.VISIBLE);
                    }
                    videoThumbnailWrap.setVisibility(View.VISIBLE);
                    playIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            openLocalVideoPlayer(downloadUrl, mediaDirPath, false);

                        }});
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the server's auction state on the main thread. A SUCCESS reply replaces messageId
     * with AUCTIONID, so later bids and fetches use the server's id. A null response changes
     * nothing.
     */
    private void showAuctionDetails(final String resultString) {

        if (resultString == null)
            return;

        try {
            final JSONObject obj = new JSONObject(resultString);
            final String resultStatus = obj.getString("RESULT");

            if (resultStatus.equals("SUCCESS")) {

                messageId = Integer.parseInt(obj.getString("AUCTIONID"));

                final String minIncrement = obj.getString("MININCREMENT");
                final String lastBidAmount = obj.getString("LASTBIDAMOUNT");
                final String lastBiddedPseudoName = obj.getString("LASTBIDBYPSEUDONAME");
                final String lastBidDateTime = obj.getString("LASTBIDDATETIME");
                final String noOfBids = obj.getString("NOOFBIDS");
                final String auctionValue = obj.getString("AUCTIONVALUE");

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                java.util.Date lastBidDate = new java.util.Date();

                // An empty or unparsable LASTBIDDATETIME leaves the date as now. It is shown only
                // if there are bids.
                if (!lastBidDateTime.isEmpty()) {
                    try {
                        lastBidDate = simpleDateFormat.parse(lastBidDateTime);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                SimpleDateFormat displayDate = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat displayTime = new SimpleDateFormat("hh:mm:ss a");
                final String biddedDate = displayDate.format(lastBidDate);
                final String biddedTime = displayTime.format(lastBidDate);

                // NOOFBIDS must parse as a number. With bids, the next amount is last bid plus
                // increment: LASTBIDAMOUNT 100 and MININCREMENT 5 give 105.00, shown with
                // AUCTIONVALUE in front and bare in actualAmount. With zero bids, the record's
                // start amount stays.
                if (0 != Float.parseFloat("" + noOfBids)) {
                    float amount = (Float.parseFloat("" + lastBidAmount)) + Float.parseFloat("" + minIncrement);
                    DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                    final String amountString = "" + auctionValue + decimalFormat.format(amount).toString();
                    auctionAmount.setText(amountString);
                    actualAmount.setText("" + decimalFormat.format(amount).toString());
                    lastBidder.setText(lastBiddedPseudoName);
                    lastBidTime.setText(biddedTime);
                    this.lastBidDate.setText(biddedDate);
                }
                // Unlike populateFromNotification, this shows the increment with AUCTIONVALUE in
                // front.
                this.minIncrement.setText(auctionValue + minIncrement);
                bidCount.setText(noOfBids);

            } else {
                // Any RESULT other than SUCCESS leaves all the shown values as they were.
                AlertUtility.showDialog(getActivity(), "Auction Bid Failed", null, R.drawable.ic_negative, new DismissListener() {@Override
                public void onDismiss() {

                }});            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Posts the bid off the main thread. Only when the bid's RESULT is SUCCESS does it post a
     * second request, updating the notification with type R and the bid amount. The second reply
     * is ignored, and only the bid response goes to onBidResult.
     */
    class SubmitBidTask extends AsyncTask {
        private Context context = null;

        SubmitBidTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the post begins, and dismissed later by onBidResult or onSubmitDone.
            progressDialog = ProgressDialog.show(context, "",
                    "Loading...");

        }

        protected String submitAndNotify(String... params) {
            final String url = params[0];
            final String requestJson = params[1];
            final String result = UrlRequester.post(this.context, url, requestJson);
            if(result != null) {
                try {
                    final JSONObject objresult = new JSONObject(result);
                    final String status = objresult.getString("RESULT");
                    if (status.equals("SUCCESS")) {
                        final String notificationId = params[2];
                        final String amount = params[3];
                        final String notificationUrl = ApiUrls.getUpdateNotificationUrl();
                        final String notificationRequestJson = JsonRequestBuilder.buildIdTypeAnswerJson(notificationId, "R", amount);
                        UrlRequester.post(this.context, notificationUrl, notificationRequestJson);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Returns the bid response even if the update post fails or throws, so the bid outcome
            // still reaches the screen.
            return result;
        }

        @Override
        protected Object doInBackground(Object[] params) {

            // The raw AsyncTask hands over an Object[], and the cast holds because execute is
            // given a String[].
            return submitAndNotify((String[]) params);

        }

        @Override
        protected void onPostExecute(Object obj) {
            onSubmitDone(((String) obj));

        }

        /**
         * On the main thread, passes the result to onBidResult. It then dismisses whichever dialog
         * progressDialog refers to, if it is still showing.
         */
        protected void onSubmitDone(final String result) {
            super.onPostExecute(result);
            try {
                onBidResult(result);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Dismisses any open dialog and cancels the countdown so neither outlives the fragment.
     */
    @Override
    public void onDestroy () {
        super.onDestroy();
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Fetches the auction's current bid state off the main thread and passes the raw response to
     * showAuctionDetails.
     */
    class AuctionDetailsTask extends AsyncTask {
        private final Context context;

        AuctionDetailsTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, "",
                    "Loading...");
        }

        protected String requestDetails(String... params) {
            final String url = params[0];
            final String requestJson = params[1];
            final String result = UrlRequester.post(this.context, url, requestJson, false);
            return result;
        }

        @Override
        protected Object doInBackground(Object[] params) {

            return requestDetails((String[]) params);

        }

        @Override
        protected void onPostExecute(Object obj) {
            onDetailsReceived(((String) obj));

        }

        /**
         * Dismisses the dialog before applying details. A null response leaves the record's values
         * on screen.
         */
        protected void onDetailsReceived(final String result) {
            super.onPostExecute(result);
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                showAuctionDetails(result);



            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
