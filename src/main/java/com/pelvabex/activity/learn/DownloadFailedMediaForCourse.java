/*
 * Downloads course media files named in stored preferences into local folders on a background
 * thread, then reports completion. doInBackground reads the image, video and audio name lists and
 * sets the total. It passes each list whose track counter is zero or below to doDownloadList,
 * which skips files bundled as resources or already marked complete and streams the rest from
 * their URLs. After each counted file, updateFileProgress pushes the running count to a
 * notification and to the progress row of whichever course activity instance exists. onPostExecute
 * hides any dialog, sets a completion preference flag and calls the listener with true.
 */
package com.pelvabex.activity.learn;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.pelvabex.activity.ActivityDemoCourse;
import com.pelvabex.activity.ActivitySplash;
import com.pelvabex.activity.Activity_CourseLearn;
import com.pelvabex.activity.BaseActivity;
import com.pelvabex.activity.BuildConfig;
import com.pelvabex.activity.R;
import com.pelvabex.database.PreferenceHelper;
import com.pelvabex.preference.PreferenceStore;
import com.pelvabex.util.DataUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.List;

/**
 * The task ignores its String params, because all input comes from the PreferenceHelper lists, and
 * its result is always null.
 */
public class DownloadFailedMediaForCourse extends AsyncTask<String, Integer, String> {

    private final String TAG = getClass().getSimpleName();
    private Context context;
    /**
     * The sum of the three list sizes, set in doInBackground; it counts every entry, including
     * null or empty ones that doDownloadList later skips without counting.
     */
    private int totalFilesCount = 0;
    /**
     * Incremented on the background thread for each file that is either skipped as present or
     * downloaded; the UI runnables and the notification read it as the progress value.
     */
    private int totalFilesDownloadedCount = 0;
    private Dialog dialog;
    /**
     * Set to "CourseMedia" in the constructor; the branches below compare it, ignoring case, with
     * MediaTypeEnum constant names to choose the dialog, the notification, the activity updates
     * and the completion flag.
     */
    private final String filesToDownLoad;
    private final GetMediaDownloadResponse listener;
    private final PreferenceHelper tinyDB;
    private final NotificationManager mNotifyManager;
    /**
     * Reused for every notification update; each update replaces its custom content view and
     * reposts under id 1, so the same notification is refreshed rather than stacked.
     */
    private final NotificationCompat.Builder mBuilder;


    /**
     * @param context           - Activity
     * @param listener          - callback
     */
    public DownloadFailedMediaForCourse(Context context, GetMediaDownloadResponse listener) {
        this.context = context;
        this.tinyDB = new PreferenceHelper(context);
        this.listener = listener;
        this.filesToDownLoad = "CourseMedia";
        this.mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channel id "1" must match the channel registered below for the notification to post on
        // Android 8.0 and later.
        this.mBuilder = new NotificationCompat.Builder(context, "1");
        this.mBuilder.setContentTitle((CharSequence) "Download")
                .setContentText((CharSequence) "Download in progress")
                .setSmallIcon(R.drawable.ic_stat_name);

        Intent intent = new Intent(context, ActivitySplash.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        String NOTIFICATION_CHANNEL_ID = "1";
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        // Notification channels exist only from API 26; creating channel "1" again on each
        // construction only updates its name and description.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.channel_name);
            String description = context.getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
            mChannel.setDescription(description);
            notificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            if (mNotifyManager != null) {
                mNotifyManager.createNotificationChannel(mChannel);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The loading dialog is built only when filesToDownLoad differs from the CourseMedia name;
        // course media shows progress through the notification and activity views instead.
        if(!MediaTypeEnum.CourseMedia.name().equalsIgnoreCase(filesToDownLoad)) {
            createProgressbar(context);
        }
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            List<String> imgList = tinyDB.getStringList("imageList");
            List<String> videoList = tinyDB.getStringList("videoList");
            List<String> audioList = tinyDB.getStringList("audioList");
            Log.d(TAG, "doInBackground: 1");

            // For example, 3 images, 1 video and 2 audio files give 6, which becomes the maximum
            // of the notification's progress bar.
            totalFilesCount = imgList.size() + videoList.size() + audioList.size();
            Log.i(TAG, " Total Files Are " + totalFilesCount);

            // Posts the first notification at 0 of totalFilesCount, stamped with the current date,
            // before any file is handled.
            if (MediaTypeEnum.CourseMedia.name().equalsIgnoreCase(filesToDownLoad)) {
                RemoteViews bigView = new RemoteViews(context.getPackageName(),
                        R.layout.view_notification_layout);
                bigView.setTextViewText(R.id.tvDate, DownloadMediaForCourse.getCustomDateString(new Date()));
                bigView.setProgressBar(R.id.progressBar, totalFilesCount, 0, false);
                mBuilder.setContent(bigView);
                mNotifyManager.notify(1, mBuilder.build());
            }

            Log.d(TAG, "doInBackground: 2");
            // A list is processed only while its track counter is zero or below; each successful
            // download of that type lowers the counter by one, so from 0 two image downloads leave
            // imageTrack at -2. Lists run in the order images, videos, audio, and the counts carry
            // across them.
            if (tinyDB.getInt("imageTrack") <= 0 ){
                doDownloadList(imgList, BaseActivity.localImageDirPath, "drawable", false);
            }
            if (tinyDB.getInt("videoTrack") <= 0 ){
                doDownloadList(videoList, BaseActivity.localVideoDirPath, "raw", false);
            }
            if (tinyDB.getInt("audioTrack") <= 0 ){
                doDownloadList(audioList, BaseActivity.localAudioDirPath, "raw", false);
            }
            Log.d(TAG, "doInBackground: 3");
            Log.d(TAG, "All Media Download Completed");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("DownloadFailedMedia", "doInBackground: " ,e );
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            // dialog stays null when createProgressbar was not called, so this check avoids a
            // NullPointerException.
            if (dialog != null) {
                dialog.hide();
            }

            // Records that the course media pass finished whether or not every file downloaded,
            // since doInBackground catches its own errors.
            if(MediaTypeEnum.CourseMedia.name().equalsIgnoreCase(filesToDownLoad)){
                PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
                preferenceStore.setBoolean("MyPrefsDownloadMedia", true);
            }
            if(MediaTypeEnum.LogosMedia.name().equalsIgnoreCase(filesToDownLoad)) {
                PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
                preferenceStore.setBoolean("MyPrefsDownloadLogos", true);
            }
            // The listener always receives true; if an exception is thrown before this line, for
            // example by PreferenceStore, it is caught and the callback is skipped.
            listener.onResponseReceived(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createProgressbar(Context context){
        try{
            dialog = new Dialog(context);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_backround);
            dialog.setContentView(R.layout.progress_dialoge);
            dialog.setCanceledOnTouchOutside(false);
            // Copies the window's current attributes so that only width and height change; they
            // are applied after show() so the full-screen size takes effect on the shown window.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.show();
            dialog.getWindow().setAttributes(lp);

            AppCompatImageView iv = dialog.findViewById(R.id.progressSpinner);
            AppCompatTextView progressTextOne = dialog.findViewById(R.id.loader_text);
            AppCompatTextView progressTextTwo = dialog.findViewById(R.id.loader_text2);
            AppCompatTextView txtVersion = dialog.findViewById(R.id.txtVersion);

            // The version line fills the versionInfo string's format arguments with the version
            // name first and then the code.
            int applicationVersionCode = BuildConfig.VERSION_CODE;
            String applicationVersionName = BuildConfig.VERSION_NAME;
            txtVersion.setText(context.getString(R.string.versionInfo, applicationVersionName, applicationVersionCode));
            iv.setBackgroundResource(R.drawable.progress_animation);
            progressTextOne.setText(R.string.pTextOne);
            progressTextTwo.setText(R.string.pTextTwo);

            // The drawable is the background set just above, and start() begins the spinner's
            // frame animation.
            AnimationDrawable frameAnimation = (AnimationDrawable) iv.getBackground();
            frameAnimation.start();
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Called from the background thread after each counted file. View changes are posted with
     * runOnUiThread because views may only be touched on the main thread, while the notification
     * is posted directly. Only one activity gets the update: ActivityDemoCourse when it has an
     * instance, otherwise Activity_CourseLearn.
     */
    private void updateFileProgress() {
        try {
            if (ActivityDemoCourse.getInstance() != null && MediaTypeEnum.CourseMedia.name().equalsIgnoreCase(filesToDownLoad)) {
                ActivityDemoCourse.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActivityDemoCourse.getInstance().getFileDownloadingProgress().setProgress(totalFilesDownloadedCount);
                        // The runnable reads both counters when it runs on the UI thread, not when
                        // it was posted. The row hides once the counter reaches the total.
                        if(totalFilesDownloadedCount >= totalFilesCount){
                            ActivityDemoCourse.getInstance().getLlProgressingView().setVisibility(View.GONE);
                        }
                    }
                });
            }else if (Activity_CourseLearn.getInstance() != null && MediaTypeEnum.CourseMedia.name().equalsIgnoreCase(filesToDownLoad)) {
                Activity_CourseLearn.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Activity_CourseLearn.getInstance().getFileDownloadingProgress().setProgress(totalFilesDownloadedCount);
                        if(totalFilesDownloadedCount >= totalFilesCount){
                            Activity_CourseLearn.getInstance().getLlProgressingView().setVisibility(View.GONE);
                        }
                    }
                });
            }
            if (mNotifyManager != null) {
                RemoteViews bigView = new RemoteViews(context.getPackageName(),
                        R.layout.view_notification_layout);
                bigView.setTextViewText(R.id.tvDate, DownloadMediaForCourse.getCustomDateString(new Date()));
                // With 6 files and 4 counted, for example, the bar shows 4 of 6; the date text is
                // refreshed on every update.
                bigView.setProgressBar(R.id.progressBar, totalFilesCount, totalFilesDownloadedCount, false);
                mBuilder.setContent(bigView);
                mNotifyManager.notify(1, mBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each entry is either a full http or https URL or a bare file name. The
     * isDownloadForceRequire flag, which is false in every call here, turns off both skip checks
     * when true.
     */
    private void doDownloadList(List<String> mediaNames, String folderPath, String fileType, boolean isDownloadForceRequire) {
        try {
            for (String value : mediaNames) {
                // Null, empty and literal "null" entries are skipped without counting, so the
                // counter can then never reach totalFilesCount.
                if (null != value && !value.isEmpty() && !value.equalsIgnoreCase("null")) {

                    String fileNameWithExtension;
                    // For a URL, the local name comes from DataUtil.getFileNameFromUrl. A bare
                    // name is used unchanged; if it is not skipped below, new URL fails on it and
                    // the inner catch leaves it uncounted.
                    if (value.toLowerCase().startsWith("http://") || value.toLowerCase().startsWith("https://")) {
                        fileNameWithExtension = DataUtil.getFileNameFromUrl(value);
                    } else {
                        fileNameWithExtension = value;
                    }

                    File dir = new File(folderPath);
                    // mkdirs runs for each entry and returns false, without an error, when the
                    // folder already exists.
                    dir.mkdirs();

                    String completeFileName = dir + File.separator + fileNameWithExtension;
                    File downloadFile = new File(completeFileName);

                    // exists is true when a drawable or raw resource of that name ships with the
                    // app; alreadyDownloaded is the completion mark keyed by the original value.
                    boolean exists = DataUtil.getResourceIdFromName(context, fileNameWithExtension, fileType) > 0;
                    boolean alreadyDownloaded = DataUtil.isFileDownloadedCompletely(context, value);
                    if (exists && !isDownloadForceRequire) {
                        Log.i(TAG, "[" + (totalFilesDownloadedCount + 1) + "/" + totalFilesCount + "] File already exists in Resource. Skipping Download : " + completeFileName);
                        totalFilesDownloadedCount++;
                        updateFileProgress();
                        continue;
                    }

                    // A file on disk that lacks the completion mark is treated as a partial
                    // download, so it is fetched again and overwritten.
                    if ((downloadFile.exists() && alreadyDownloaded) && !isDownloadForceRequire) {
                        Log.i(TAG, "[" + (totalFilesDownloadedCount + 1) + "/" + totalFilesCount + "] File already exists in storage. Skipping Download : " + completeFileName);
                        totalFilesDownloadedCount++;
                        updateFileProgress();
                        continue;
                    }

                    try {
                        String DownloadFileMSG = (downloadFile.exists() && !alreadyDownloaded) ? "RE-Downloading" : "Downloading";
                        if (isDownloadForceRequire) {
                            Log.d(TAG, "FORCE " + DownloadFileMSG + ": [" + (totalFilesDownloadedCount + 1) + "/" + totalFilesCount + "] " + value + " to folder: " + completeFileName);
                        } else {
                            Log.d(TAG, DownloadFileMSG + ": [" + (totalFilesDownloadedCount + 1) + "/" + totalFilesCount + "] " + value + " to folder: " + completeFileName);
                        }

                        URL url = new URL(value);
                        URLConnection conection = url.openConnection();
                        conection.connect();
//finding the file size of resource mentioned in url
                        int lenghtOfFile = conection.getContentLength();

// downlod the file
                        try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                             FileOutputStream output = new FileOutputStream(downloadFile)) {

                            byte data[] = new byte[1024];
                            long total = 0;
                            int count;
                            // publishProgress reports the percentage of the current file; for
                            // example, 512 of 2048 bytes gives 25. The counters change only after
                            // the whole file is written.
                            while ((count = input.read(data)) != -1) {
                                total += count;
                                // publishing the progress....
                                // After this onProgressUpdate will be called
                                publishProgress((int) ((total * 100) / lenghtOfFile));
                                output.write(data, 0, count);
                            }

                            output.flush();
                        }
                        Log.d(TAG, "File Downloaded: " + (totalFilesDownloadedCount + 1) + "/" + totalFilesCount);
                        // The completion mark is set only after the streams close without error.
                        // An exception during the copy leaves the partial file unmarked, so the
                        // next run downloads it again.
                        DataUtil.setFileDownloadedCompletely(context, value);
                        totalFilesDownloadedCount++;
                        int size;
                        // The track key is chosen by folder: the audio and image folders match by
                        // name, ignoring case, and any other folder, including the video one,
                        // lowers videoTrack.
                        if (folderPath.equalsIgnoreCase(BaseActivity.localAudioDirPath)) {
                            size = tinyDB.getInt("audioTrack");
                            tinyDB.putInt2("audioTrack", (size-1));
                        } else if (folderPath.equalsIgnoreCase(BaseActivity.localImageDirPath)) {
                            size = tinyDB.getInt("imageTrack");
                            tinyDB.putInt2("imageTrack", (size-1));
                        } else {
                            size = tinyDB.getInt("videoTrack");
                            tinyDB.putInt2("videoTrack", (size-1));
                        }

                        updateFileProgress();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
