package com.pelvabex.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.UrlRequester;
import com.pelvabex.util.Utilities;

import java.io.File;
import java.util.Date;

@SuppressWarnings({"ResultOfMethodCallIgnored", "deprecation", "FieldCanBeLocal", "StatementWithEmptyBody"})
public class ActivityAudioPlayer extends BaseActivity implements MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "ActivityAudioPlayer";
    // Values are in milliseconds because MediaPlayer positions and durations are in milliseconds.
    private final int seekForwardTime = 5 * 1000; // 5 seconds
    private final int seekBackwardTime = 5 * 1000; // 5 seconds
    private ImageButton btnPlay;
    private SeekBar songProgressBar;
    private TextView songCurrentDurationLabel;
    private TextView songTotalDurationLabel;
    private MediaPlayer mp;
    private Handler mHandler;
    private Utilities utils;
    private String audioName;
    private String mAudioFolderPath = null;
    private boolean isPathComplete = false;
    private boolean isHideToastOnClose = false;
    private ProgressDialog mProgressDialog;
    private DatabaseHelper db;
    private String notificationId = null;
    private long notificationID_PK = 0;
    private NotificationHistoryModel notificationHistoryModel = null;
    private boolean isErrorFallbackHandled = false;
    private String mAudioOriginalDownloadUrl = null;
    private RelativeLayout audioPlayerLayout = null;
    private TextView btnDownload = null;
    private boolean activityRunning = false;
    private MediaPlayer.OnErrorListener mErrorListener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hiding Action bar
        if (getActionBar() != null) {
            getActionBar().hide();
        }

        // By using this we can get audio name
        if (getIntent() != null && getIntent().getExtras() != null) {
            // USER_AUDIO is either a full path (when USER_AUDIO_PATH_COMPLETE is true), a raw
            // resource name, or a file name in the folder.
            audioName = getIntent().getExtras().getString("USER_AUDIO");
            mAudioFolderPath = getIntent().getExtras().getString("USER_AUDIO_FOLDER_PATH");
            isPathComplete = getIntent().getExtras().getBoolean("USER_AUDIO_PATH_COMPLETE", false);
            mAudioOriginalDownloadUrl = getIntent().getExtras().getString("USER_AUDIO_ORIGINAL_URL");
            isHideToastOnClose = getIntent().getExtras().getBoolean("HIDE_TOAST_ON_CLOSE", false);
        }

        // All player buttons
        btnPlay = (ImageButton) findViewById(R.id.btn_Play);
        ImageButton btnForward = (ImageButton) findViewById(R.id.btn_Forward);
        ImageButton btnBackward = (ImageButton) findViewById(R.id.btn_Backward);
        btnDownload = (TextView) findViewById(R.id.btn_download);
        audioPlayerLayout = (RelativeLayout) findViewById(R.id.audio_player_layout);

        mHandler = new Handler();

        songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
        songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
        songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);

        // get notification PK ID
        if (getIntent().hasExtra("NOTIFICATION_HISTORY_ID_PK")) {
            // A missing extra leaves the value at 0, which means the player was not opened from a
            // notification and nothing is loaded or updated.
            notificationID_PK = getIntent().getLongExtra("NOTIFICATION_HISTORY_ID_PK", 0);

            try {
                // load the notification history entry from database
                if (notificationID_PK > 0) {
                    db = new DatabaseHelper(this);
                    notificationHistoryModel = db.getNotificationHistoryById(notificationID_PK);
                    notificationId = notificationHistoryModel.getNotificationId();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Mediaplayer
        mp = new MediaPlayer();
        utils = new Utilities();

        // Listeners
        songProgressBar.setOnSeekBarChangeListener(this); // Important
        mp.setOnCompletionListener(this); // Important

        // error listener for mp
        mp.setOnErrorListener(mErrorListener = new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "MediaPlayer_onError: what: " + what + ", Extra: " + extra);
                // handle the error only once, so the dialog is not shown twice.

                if (!isErrorFallbackHandled) {
                    isErrorFallbackHandled = true;
                } else {
                    // A second error returns false, and MediaPlayer then calls onCompletion, which
                    // stops the player and finishes the activity instead of showing the dialog
                    // again.
                    return false;
                }

                // check for internet connection
                ConnectionDetector cd = new ConnectionDetector(ActivityAudioPlayer.this);
                // The dialog message depends on connectivity, but both paths show the same
                // buttons.
                boolean isConnected = cd.isConnectingToInternet();
                if (!isConnected) {
                    // internet not available, no need to show progress bar and download option.
                    ShowDialogMediaError(ActivityAudioPlayer.this, getString(R.string.dialog_media_player_download_media_when_no_internet));
                } else {
                    // internet available, show download media dialog.
                    ShowDialogMediaError(ActivityAudioPlayer.this, getString(R.string.dialog_media_player_download_media_when_internet));
                }

                // if we are going to handle error then we need to return true,if we will not handle it then we need to return false.
                return true;
            }
        });

        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts as soon as preparation is complete, and the button switches to
                // pause to match.
                mp.start();
                // Changing Button Image to pause image
                btnPlay.setImageResource(R.drawable.btn_pause);

                // set Progress bar values
                songProgressBar.setProgress(0);
                // The bar works in percent, matching getProgressPercentage and progressToTimer;
                // for example, 30000 ms into a 120000 ms track gives 25.
                songProgressBar.setMax(100);

                // Updating progress bar
                updateProgressBar();
            }
        });

        // Listeners
        // Play Button click event
        // plays a song and changes button to pause image
        // pauses a song and changes button to play image
        btnPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // check for already playing
                if (mp.isPlaying()) {
                    if (mp != null) {
                        mp.pause();
                        // Changing button image to play button
                        btnPlay.setImageResource(R.drawable.btn_play);
                    }
                } else {
                    // Resume song
                    if (mp != null) {
                        mp.start();
                        // Changing button image to pause button
                        btnPlay.setImageResource(R.drawable.btn_pause);
                    }
                }
            }
        });

        /**
         * Forward button click event Forwards song specified seconds
         * */
        btnForward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // get current song position
                int currentPosition = mp.getCurrentPosition();
                // check if seekForward time is lesser than song duration
                if (currentPosition + seekForwardTime <= mp.getDuration()) {
                    // forward song
                    mp.seekTo(currentPosition + seekForwardTime);
                } else {
                    // forward to end position
                    mp.seekTo(mp.getDuration());
                }
            }
        });

        /**
         * Backward button click event Backward song to specified seconds
         * */
        btnBackward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // get current song position
                int currentPosition = mp.getCurrentPosition();
                // check if seekBackward time is greater than 0 sec
                if (currentPosition - seekBackwardTime >= 0) {
                    // backward song
                    mp.seekTo(currentPosition - seekBackwardTime);
                } else {
                    // backward to starting position
                    mp.seekTo(0);
                }
            }
        });

        // Method to play song
        playSong();

        // set notification status to SEEN
        if (notificationID_PK > 0 && notificationHistoryModel != null && notificationHistoryModel.getViewedOn() == null) {
            // viewed notification response update to server
            updateNotificationStatus(notificationId, "V", null);
            // Setting viewedOn and saving it keeps the "V" status from being sent again the next
            // time this notification is opened.
            notificationHistoryModel.setViewedOn(new Date());
            // update viewed datetime to database
            db.updateNotificationHistory(notificationHistoryModel);
        }
    }

    /**
     * Play the required song from a raw resource or a file path
     */
    private void playSong() {
        try {
            String audioPath = null;

            int audio = DataUtil.getResourceIdFromName(this, audioName, "raw");
            // Path order: a complete path as given, then a raw resource with that name, then the
            // given folder, then localAudioDirPath.
            if (isPathComplete) {
                audioPath = audioName;
            } else if (audio > 0) {
                // Raw resources are played through an android.resource URI built from the resource
                // id.
                audioPath = "android.resource://" + getPackageName() + "/" + audio;
            } else if (mAudioFolderPath != null && mAudioFolderPath.length() > 0) {
                audioPath = mAudioFolderPath + File.separator + audioName;
            } else {
                audioPath = localAudioDirPath + File.separator + audioName;
            }

            File file = new File(audioPath);

            // The download button replaces the player only when the file is missing and both a
            // download URL and a target folder are known; in every other case playAudio runs, and
            // a missing file ends up in the error listener.
            if (!file.exists() && mAudioOriginalDownloadUrl != null && !mAudioOriginalDownloadUrl.isEmpty() && mAudioFolderPath != null && !mAudioFolderPath.isEmpty()) {
                // file missing: hide the player and show the download button
                audioPlayerLayout.setVisibility(View.GONE);
                btnDownload.setVisibility(View.VISIBLE);

                btnDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ConnectionDetector cd = new ConnectionDetector(ActivityAudioPlayer.this);
                        boolean isConnected = cd.isConnectingToInternet();
                        if (isConnected) {
                            // The download starts only with a connection; otherwise a toast is
                            // shown and the button stays.
                            downloadAndPlayAudio(mAudioOriginalDownloadUrl, mAudioFolderPath);
                        } else {
                            // There is no internet connectivity and data is not offlinefriendly
                            Toast.makeText(ActivityAudioPlayer.this, "No Internet connection available to download the file.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                playAudio(audioPath);
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Update timer on seekbar
     */
    private void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Background Runnable thread
     */
    private final Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            long totalDuration = mp.getDuration();
            long currentDuration = mp.getCurrentPosition();

            // Displaying Total Duration time
            songTotalDurationLabel.setText("" + utils.milliSecondsToTimer(totalDuration));
            // Displaying time completed playing
            songCurrentDurationLabel.setText("" + utils.milliSecondsToTimer(currentDuration));

            // Updating progress bar
            int progress = (utils.getProgressPercentage(currentDuration, totalDuration));
            songProgressBar.setProgress(progress);

            // Running this thread after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {

    }

    /**
     * When user starts moving the progress handler
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * When user stops moving the progress handler
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Removing the callback again before updateProgressBar posts a new one keeps a single 100
        // ms update chain running.
        mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = mp.getDuration();
        // Converts the bar's percent back to milliseconds; 50 on a 120000 ms track seeks to 60000.
        int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

        // forward or backward to certain seconds
        mp.seekTo(currentPosition);

        // update timer progress again
        updateProgressBar();
    }

    @Override
    public void onCompletion(MediaPlayer player) {

        String str = this.getSharedPreferences(
                "activity", MODE_PRIVATE).getString("activity",
                "nothing");

        // The next page of the calling screen opens only when the player was not started from a
        // notification. The "activity" preference selects the screen, and the default "nothing"
        // matches no case, so no page changes.
        if (notificationID_PK == 0) {
            switch (str) {
                case "CS":
                    if (ActivityConflictStrategies.mViewPager != null) {
                        ActivityConflictStrategies.mViewPager
                                .setCurrentItem(ActivityConflictStrategies.mViewPager
                                        .getCurrentItem() + 1);
                    }
                    break;
                case "EP":
                    if (Activity_ExecutivePresence.mViewPager != null) {
                        Activity_ExecutivePresence.mViewPager
                                .setCurrentItem(Activity_ExecutivePresence.mViewPager
                                        .getCurrentItem() + 1);
                    }
                    break;
                case "FB":
                    if (ActivityFeedBack.mViewPager != null) {
                        ActivityFeedBack.mViewPager
                                .setCurrentItem(ActivityFeedBack.mViewPager
                                        .getCurrentItem() + 1);
                    }
                    break;
            }
        }
        mp.stop();
        finish();
        // The hint toast appears only outside the notification flow and when the caller did not
        // ask to hide it.
        if (notificationID_PK == 0 && !isHideToastOnClose) {
            Toast.makeText(getApplicationContext(),
                    "Please tap the screen to move forward", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * ShowDialog media error text
     */
    private void ShowDialogMediaError(Context context, String msg) {
        try {
            // activityRunning is true only between onResume and onStop, so no dialog is built for
            // a window that is not in the foreground.
            if (!activityRunning) {
                return;
            }

            // Builds the dialog
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder
                    .setCancelable(false)
                    .setTitle(context.getString(R.string.dialog_media_player_download_media))
                    .setMessage(msg)
                    .setNegativeButton(context.getString(R.string.dialog_media_player_btn_close),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    // Closing the dialog also closes the player, since nothing can
                                    // be played.
                                    finish();
                                    return;
                                }
                            }
                    )
                    .setPositiveButton(context.getString(R.string.dialog_media_player_btn_ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();

                                    ConnectionDetector cd = new ConnectionDetector(ActivityAudioPlayer.this);
                                    boolean isConnected = cd.isConnectingToInternet();

                                    // if internet is available, download media from server.
                                    if (isConnected && mAudioOriginalDownloadUrl != null && !mAudioOriginalDownloadUrl.isEmpty()
                                            && mAudioFolderPath != null && !mAudioFolderPath.isEmpty()) {
                                        // Download is attempted only with a connection, a URL and
                                        // a target folder; without any of them the player closes
                                        // and returns home.
                                        downloadAndPlayAudio(mAudioOriginalDownloadUrl, mAudioFolderPath);
                                    } else {
                                        // close audio player and go back to home.
                                        finish();

                                        Intent i = new Intent(ActivityAudioPlayer.this, ActivityHome.class);
                                        // This below line is used to clear the back stack
                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(i);
                                    }
                                }
                            }
                    );

            // Create the dialog
            AlertDialog dialog = dialogBuilder.create();
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Update the notification status
     */
    private void updateNotificationStatus(String notificationId, String answer, String details) {
        String urlUpdateNotification = ApiUrls.getUpdateNotificationUrl();
        // The body carries the notification id, the answer code ("V" for viewed here) and optional
        // details.
        String strRequest = JsonRequestBuilder.buildIdTypeAnswerJson(notificationId, answer, details);


        // send data to server here.
        SendToServerTaskUpdateNotificationStatus sender = new SendToServerTaskUpdateNotificationStatus(
                ActivityAudioPlayer.this);
        sender.execute(urlUpdateNotification, strRequest);
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mUpdateTimeTask);
        mp.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mp.stop();
        finish();
        // Same closing rule as onCompletion: toast only outside the notification flow and only
        // when it was not suppressed.
        if (notificationID_PK == 0 && !isHideToastOnClose) {
            Toast.makeText(getApplicationContext(),
                    "Please tap the screen to move forward", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Download a audio from one url and play, will save in specified target
     * file location.
     */
    private void downloadAndPlayAudio(final String url, final String targetPath) {
        // Parameter order is URL first, then target folder, as read in doInBackground.
        new DownloadFileTask(this).execute(url, targetPath);
    }

    /**
     * Show the player and play the given media file path.
     */
    private void playAudio(String mediaFilePath) {
        // The player and the download button are shown alternately, so the download button is
        // hidden before playback.
        btnDownload.setVisibility(View.GONE);
        audioPlayerLayout.setVisibility(View.VISIBLE);

        try {
            mp.reset();
            Uri songUri = Uri.parse(mediaFilePath);
            mp.setDataSource(getApplicationContext(), songUri);
            mp.prepare();
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
            // A player that did not prepare cannot play, so the OnErrorListener is called, which
            // then offers the download dialog. It is posted so that, from onCreate, it runs once
            // the screen is resumed and can show the dialog.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!mErrorListener.onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)) {
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Download the file from url, here we handle onPostExecute.
     */
    class DownloadFileTask extends AsyncTask<String, String, String> {

        final Context mContext;

        DownloadFileTask(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Both tasks store their dialog in the shared mProgressDialog field, and onStop
            // dismisses whichever one was stored last.
            mProgressDialog = ProgressDialog.show(mContext, "", "Downloading Audio...");
        }

        @Override
        protected String doInBackground(String... params) {
            // array index ref:
            // REF: 0 - DownloadUrl_Audio, 1 - Target file path
            String urlToDownload = params[0];
            String targetFilePath = params[1];

            DataUtil.downloadFile(urlToDownload, targetFilePath, true);

            String downloadedFileName = DataUtil.getFileNameFromUrl(urlToDownload);
            // playAudio gets this path, so it has to name the file DataUtil.downloadFile wrote:
            // the target folder plus the file name taken from the URL.
            return targetFilePath + File.separator + downloadedFileName;
        }

        @Override
        protected void onPostExecute(String outputFilePath) {
            super.onPostExecute(outputFilePath);


            // call play downloaded file.
            playAudio(outputFilePath);

            // cancel progress dialog
            if (activityRunning && mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }

    }

    /**
     * Sends the notification status update to the server.
     */
    class SendToServerTaskUpdateNotificationStatus extends AsyncTask<String, String, String> {

        private Context mContext = null;

        SendToServerTaskUpdateNotificationStatus(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            // array index ref:
            // REF: 0-URL TO SEND DATA, 1-DATA TO BE SENT .
            String urlToSend = params[0];
            String requestString = params[1];

            // invoke the url and send data to server
            return UrlRequester.post(mContext, urlToSend, requestString);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            // hide progress dialog once loaded.
            if (activityRunning && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the activity as able to show or dismiss dialogs.
        activityRunning = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        activityRunning = false;

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.player;
    }
}
