/*
 * Fetches lists of image, video and audio URLs from DataUtil and saves each file into the matching
 * local media folder, skipping files already bundled as app resources or already fully stored. In
 * logo mode a full-screen progress dialog covers the work; in course mode, progress goes to a
 * status-bar notification and to whichever course screen instance is alive. doInBackground stores
 * the list sizes and lists in preferences, then downloads forced images, images, videos and audio
 * in that order. onPostExecute then sets a per-mode completion flag. Two nested tasks download a
 * single file through the shared static downloadSingleFile, with or without a progress dialog.
 */
package com.pelvabex.activity.learn;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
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
import com.pelvabex.model.DownloadMediaCacheModel;
import com.pelvabex.util.AppConstants;
import com.pelvabex.util.DataUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Downloads either the company and module logos or one course's media, chosen by the constructor.
 * The mode is fixed in downloadMode. Per-file failures are only logged, and the listener is
 * always told true at the end.
 */
public class DownloadMediaForCourse extends AsyncTask<String, Integer, String> {

    private final String TAG = this.getClass().getSimpleName();
    private Context context;
    /**
     * Sum of the four list sizes, set in doInBackground. updateFileProgress hides the screen's
     * progress view once totalFilesDownloadedCount equals it.
     */
    private int totalFilesCount = 0;
    /**
     * Incremented for each file that is skipped as present or finishes downloading; a download
     * that throws does not increment it.
     */
    private int totalFilesDownloadedCount = 0;
    private Dialog dialog;
    /**
     * Holds the per-type remaining counts ("imageTrack", "videoTrack", "audioTrack") and the saved
     * file lists.
     */
    private final PreferenceHelper tinyDB;
    /**
     * Set only by the course-mode constructor, so it is null in logo mode.
     */
    private String _CourseNameForDownloadMedia;
    private final String downloadMode;
    /**
     * Created only in course mode; updateFileProgress tests it for null, so logo mode never posts
     * a notification.
     */
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    private final GetMediaDownloadResponse listener;

    /**
     * Logo mode: no notification objects are built, and onPreExecute will show the progress
     * dialog.
     */
    public DownloadMediaForCourse(Context c, GetMediaDownloadResponse listener) {
        context = c;
        this.listener = listener;
        tinyDB = new PreferenceHelper(context);
        downloadMode = MediaTypeEnum.LogosMedia.name();
    }

    /**
     * Course mode: prepares the progress notification on channel "1" before the task runs.
     */
    public DownloadMediaForCourse(Context c, String courseNameForDownloadMedia, GetMediaDownloadResponse listener) {
        context = c;
        tinyDB = new PreferenceHelper(context);
        _CourseNameForDownloadMedia = courseNameForDownloadMedia;
        this.listener = listener;
        downloadMode = MediaTypeEnum.CourseMedia.name();
        mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(context, "1");
        mBuilder.setContentTitle("Download")
                .setContentText("Download in progress")
                .setSmallIcon(R.mipmap.ic_launcher);

        Intent notificationIntent = new Intent(context, ActivitySplash.class);
        // NEW_TASK together with CLEAR_TASK makes a tap start the splash screen as the root of a
        // fresh task.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent intent = PendingIntent.getActivity(context, 0,
                notificationIntent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(intent)
                .setPriority(0);

        // Notification channels exist only from Android O. The id "1" matches the id passed to
        // both builders, so their notifications are posted to this channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.channel_name);
            String description = context.getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel("1", name, importance);
            mChannel.setDescription(description);
            builder.setChannelId("1");
            builder.setSmallIcon(R.drawable.ic_notifications_transparent);
            mNotifyManager.createNotificationChannel(mChannel);
        }


    }

    /**
     * Returns false on null arguments, on a path that escapes the folder, or on any exception. On
     * success it marks the URL complete through DataUtil, so doDownloadList's completeness check
     * later treats the file as stored.
     */
    private static boolean downloadSingleFile(String destinationFilePath, String directURL, Context context) {
        if (directURL == null || destinationFilePath == null || context == null) {
            return false;
        }
        String fileName = DataUtil.getFileNameFromUrl(directURL);
        File destinationFolder = new File(destinationFilePath);
        destinationFolder.mkdirs();

        // The file name comes from the URL; an existing file with that name is overwritten.
        String destinationFile = destinationFolder + File.separator + fileName;
        File file = new File(destinationFile);
        // A name such as "../x.png" resolves outside destinationFolder and is rejected before
        // anything is written.
        if (!isInsideFolder(destinationFolder, file)) {
            return false;
        }

        try {
            URL url = new URL(directURL);
            URLConnection conection = url.openConnection();
            conection.connect();

            // download the file
            try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                 // Output stream
                 OutputStream output = new FileOutputStream(file)) {

                // Copies in 1 KB chunks until read returns -1 at end of stream.
                byte data[] = new byte[1024];
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();
            }
            // Marking happens only after both streams have closed, so a file cut off mid-copy
            // stays unmarked.
            DataUtil.setFileDownloadedCompletely(context, directURL);
            Log.d("errorInDownloading", "downloadSingleFile: " + directURL);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Canonical paths resolve "." and ".." segments. Appending the separator stops a sibling such
     * as ".../img2/a.png" from matching a base of ".../img". Any I/O error counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Builds "Month day<suffix>, year" for the notification. Days 11 to 13 are tested first, so
     * day 12 gives "12th" while day 22 gives "22nd" and day 3 gives "3rd".
     */
    static String getCustomDateString(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM d");
        String dateString = sdf.format(date);
        // Upper-cases the first character in case the locale's month name starts in lower case.
        String modifiedString = dateString.substring(0, 1).toUpperCase() + dateString.substring(1);
        // getDate returns the day of the month, 1 to 31.
        if (date.getDate() > 10 && date.getDate() < 14) {
            modifiedString += "th, ";
        } else if (modifiedString.endsWith("1")) {
            modifiedString += "st, ";
        } else if (modifiedString.endsWith("2")) {
            modifiedString += "nd, ";
        } else if (modifiedString.endsWith("3")) {
            modifiedString += "rd, ";
        } else {
            modifiedString += "th, ";
        }

        SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
        String year = sdfYear.format(date);
        modifiedString += year;
        return modifiedString;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Only logo mode shows the blocking dialog; course mode reports through the notification
        // and the course screen.
        if (!MediaTypeEnum.CourseMedia.name().equalsIgnoreCase(downloadMode)) {
            createProgressbar(context);
        }
    }

    /**
     * The varargs are ignored. An exception anywhere stops the remaining lists, is only printed,
     * and the method still returns null.
     */
    @Override
    protected String doInBackground(String... arg0) {
        try {

            if (MediaTypeEnum.CourseMedia.name().equalsIgnoreCase(downloadMode)) {
                // With the flag on, media for all courses is deleted before the download. The
                // "Demo" and "Customer Excellence" courses skip the delete, so their files are
                // added to what is already stored.
                if (AppConstants.DELETE_EXISTING_MEDIA_DURING_COURSE_UPDATE)
                    if (!_CourseNameForDownloadMedia.equals("Demo") && !_CourseNameForDownloadMedia.equals("Customer Excellence")) {
                        DataUtil.deleteMediaFilesForAllCourses(context);
                    }

            }

            DownloadMediaCacheModel downloadMediaCacheModel = null;
            // Only the two modes exist, so exactly one branch sets the model.
            if (MediaTypeEnum.CourseMedia.name().equalsIgnoreCase(downloadMode))
                downloadMediaCacheModel = DataUtil.getDownloadMediaListForNextCourse(context, _CourseNameForDownloadMedia);
            else if (MediaTypeEnum.LogosMedia.name().equalsIgnoreCase(downloadMode))
                downloadMediaCacheModel = DataUtil.getCompanyAndModuleLogos(context);

            List<String> imagesList = downloadMediaCacheModel.listImageName;
            List<String> imagesListForce = downloadMediaCacheModel.listImageNameForceDownload;
            List<String> videosList = downloadMediaCacheModel.listVideoName;
            List<String> audiosList = downloadMediaCacheModel.listAudioName;
            Log.i(TAG, imagesList.size() + "--1--" + imagesListForce.size() + "--2--" + videosList.size() + "--3--"
                    + audiosList.size());

            // For example, 3 forced images, 5 images, 2 videos and 1 audio give 11.
            totalFilesCount = imagesList.size() + videosList.size() + audiosList.size() + imagesListForce.size();
            Log.i(TAG, " Total Files Are " + totalFilesCount);

            // Posts the first notification with the progress bar at 0 of totalFilesCount and
            // today's date.
            if (MediaTypeEnum.CourseMedia.name().equalsIgnoreCase(downloadMode)) {

                RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), R.layout.view_notification_layout);
                notificationLayout.setTextViewText(R.id.tvDate, getCustomDateString(new Date()));
                notificationLayout.setProgressBar(R.id.progressBar, totalFilesCount, 0, false);
                mBuilder.setContent(notificationLayout);
                // Issues the notification
                mNotifyManager.notify(1, mBuilder.build());

            }


            // Each track count starts at its list size and is lowered by one per real download in
            // doDownloadList. The forced-image list is neither counted nor saved here.
            tinyDB.putInt2("imageTrack", imagesList.size());
            tinyDB.putInt2("videoTrack", videosList.size());
            tinyDB.putInt2("audioTrack", audiosList.size());
            tinyDB.putStringList("imageList", new ArrayList<>(imagesList));
            tinyDB.putStringList("videoList", new ArrayList<>(videosList));
            tinyDB.putStringList("audioList", new ArrayList<>(audiosList));
            // All four calls pass forceDownload false, so the same skip rules apply to the forced
            // list too.
            doDownloadList(imagesListForce, BaseActivity.localImageDirPath, "drawable", false);
            doDownloadList(imagesList, BaseActivity.localImageDirPath, "drawable", false);
            doDownloadList(videosList, BaseActivity.localVideoDirPath, "raw", false);
            doDownloadList(audiosList, BaseActivity.localAudioDirPath, "raw", false);
            Log.d(TAG, "All Media Download Completed");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the UI thread. The dialog is non-null only in logo mode.
        super.onPostExecute(result);
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The mode's flag is set however many files succeeded, because doInBackground catches its
        // own errors.
        if (MediaTypeEnum.CourseMedia.name().equalsIgnoreCase(downloadMode))
            PreferenceStore.getInstance(context).setBoolean("MyPrefsDownloadMedia", true);
        if (MediaTypeEnum.LogosMedia.name().equalsIgnoreCase(downloadMode))
            PreferenceStore.getInstance(context).setBoolean("MyPrefsDownloadLogos", true);

        listener.onResponseReceived(true);
    }

    /**
     * Builds a full-screen, non-dismissable dialog with an animated spinner, two loader texts and
     * the app version.
     */
    private void createProgressbar(Context context) {
        dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_backround);
        dialog.setContentView(R.layout.progress_dialoge);
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The MATCH_PARENT layout params are applied after show(), once the window is on screen.
        dialog.show();
        dialog.getWindow().setAttributes(lp);
        // changing the background
        AppCompatImageView progress = (AppCompatImageView) dialog.findViewById(R.id.progressSpinner);
        AppCompatTextView loadText = (AppCompatTextView) dialog.findViewById(R.id.loader_text);
        AppCompatTextView loadTextTwo = (AppCompatTextView) dialog.findViewById(R.id.loader_text2);
        AppCompatTextView txtVersion = (AppCompatTextView) dialog.findViewById(R.id.txtVersion);
        String version = context.getString(R.string.versionInfo, BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE);
        txtVersion.setText(version);
        progress.setBackgroundResource(R.drawable.progress_animation);
        loadText.setText(R.string.pTextOne);
        loadTextTwo.setText(R.string.pTextTwo);
        // progress_animation must be an animation-list drawable, or this cast throws.
        AnimationDrawable frameAnimation = (AnimationDrawable) progress.getBackground();
        frameAnimation.start();
    }

    /**
     * Called from the worker thread after each counted file. Both screen branches require course
     * mode.
     */
    private void updateFileProgress() {

        // ActivityDemoCourse is checked first; Activity_CourseLearn is updated only when no demo
        // instance exists.
        if (ActivityDemoCourse.getInstance() != null && MediaTypeEnum.CourseMedia.name().equalsIgnoreCase(downloadMode)) {
            // The views may only be touched on the UI thread, so the update is posted there.
            ActivityDemoCourse.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ActivityDemoCourse.getInstance().getFileDownloadingProgress().setProgress(totalFilesDownloadedCount);
                    if (totalFilesCount == totalFilesDownloadedCount) {
                        ActivityDemoCourse.getInstance().getLlProgressingView().setVisibility(View.GONE);
                    }
                }
            });
        } else if (Activity_CourseLearn.getInstance() != null && MediaTypeEnum.CourseMedia.name().equalsIgnoreCase(downloadMode)) {
            Activity_CourseLearn.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Activity_CourseLearn.getInstance().getFileDownloadingProgress().setProgress(totalFilesDownloadedCount);
                    if (totalFilesCount == totalFilesDownloadedCount) {
                        Activity_CourseLearn.getInstance().getLlProgressingView().setVisibility(View.GONE);
                    }
                }
            });
        }

        // Rebuilds the whole RemoteViews each time. With 4 of 11 files counted, the bar shows 4
        // out of a maximum of 11.
        if (mNotifyManager != null) {
            RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), R.layout.view_notification_layout);
            notificationLayout.setTextViewText(R.id.tvDate, getCustomDateString(new Date()));
            notificationLayout.setProgressBar(R.id.progressBar, totalFilesCount, totalFilesDownloadedCount, false);
            mBuilder.setContent(notificationLayout);
            mNotifyManager.notify(1, mBuilder.build());
        }

    }

    /**
     * Entries that are null, empty or the literal "null" are skipped without counting. An entry
     * without an http or https prefix is used as the file name itself. It is satisfied only by a
     * bundled resource or a stored file; otherwise new URL throws and the catch logs it.
     */
    private void doDownloadList(List<String> mList, String destinationFolder, String workingResourceType, boolean forceDownload) {
        for (String url : mList) {


            if (url == null || url.isEmpty() || url.equalsIgnoreCase("null"))
                continue;
            String fileName;
            if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
                fileName = DataUtil.getFileNameFromUrl(url);
            } else {
                fileName = url;
            }

            File destinationFolderFile = new File(destinationFolder);
            destinationFolderFile.mkdirs();

            String destinationFile = destinationFolderFile + File.separator + fileName;
            File file = new File(destinationFile);
            if (!isInsideFolder(destinationFolderFile, file)) {
                Log.w(TAG, "Skipping file outside media folder: " + url);
                continue;
            }

            // Looks the file name up among the app's "drawable" or "raw" resources; an id above 0
            // means it ships with the app.
            boolean existInResource = DataUtil.getResourceIdFromName(context, fileName, workingResourceType) > 0;
            boolean isDownloadCompleted = DataUtil.isFileDownloadedCompletely(context, url);
            // A file on disk counts only if DataUtil also marks it complete, so a partial file is
            // fetched again.
            boolean existInStorage = file.exists() && isDownloadCompleted;
            if (existInResource && forceDownload == false) {
                Log.i(TAG, "[" + (totalFilesDownloadedCount + 1) + "/" + totalFilesCount + "]" + " " + "File already exists in Resource. Skipping Download :" + ' ' + destinationFile);
                // Increment the count of files downloaded
                totalFilesDownloadedCount++;
                updateFileProgress();
                continue;
            }

            if (existInStorage && forceDownload == false) {
                Log.i(TAG, "[" + (totalFilesDownloadedCount + 1) + "/" + totalFilesCount + "]" + " " + "File already exists in storage. Skipping Download :" + ' ' + destinationFile);
                // Increment the count of files downloaded
                totalFilesDownloadedCount++;
                updateFileProgress();
                continue;
            }

            try {


                String task = "Downloading";
                if (existInStorage && !isDownloadCompleted) {
                    task = "RE-Downloading";
                }

                if (forceDownload) {
                    Log.d(TAG, "FORCE " + task + ": [" + (totalFilesDownloadedCount + 1) + "/" + totalFilesCount + "]" + ' ' + url + ' ' + "to folder:" + ' ' + destinationFile);
                } else {
                    Log.d(TAG, task + ":" + ' ' + "[" + (totalFilesDownloadedCount + 1) + "/" + totalFilesCount + "]" + ' ' + url + ' ' + "to folder:" + ' ' + destinationFile);
                }

                // The bytes are read through urlClass.openStream() below.
                URL urlClass = new URL(url);

                URLConnection conection = urlClass.openConnection();
                conection.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = conection.getContentLength();
                // download the file
                try (InputStream input = new BufferedInputStream(urlClass.openStream(), 8192);
                     // Output stream
                     OutputStream output = new FileOutputStream(file)) {

                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        // total is a long, so total * 100 cannot overflow for large files. Reading
                        // 512 of 2048 bytes publishes 25.
                        total += count;
                        // publishing the progress....
                        publishProgress((int) (total * 100 / lenghtOfFile));
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();
                }

                Log.d(TAG, "File Downloaded:" + ' ' + (totalFilesDownloadedCount + 1) + "/" + totalFilesCount);

                // Set only after the streams close, matching downloadSingleFile.
                DataUtil.setFileDownloadedCompletely(context, url);

                // Increment the count of files downloaded
                totalFilesDownloadedCount++;

                // The destination folder picks which track count is lowered. Any folder other than
                // audio or image lowers "videoTrack".
                if (destinationFolder.equalsIgnoreCase(BaseActivity.localAudioDirPath)) {
                    int audioTrack = tinyDB.getInt("audioTrack");
                    audioTrack = audioTrack - 1;
                    tinyDB.putInt2("audioTrack", audioTrack);
                } else if (destinationFolder.equalsIgnoreCase(BaseActivity.localImageDirPath)) {
                    int imageTrack = tinyDB.getInt("imageTrack");
                    imageTrack = imageTrack - 1;
                    tinyDB.putInt2("imageTrack", imageTrack);
                } else {
                    int videoTrack = tinyDB.getInt("videoTrack");
                    videoTrack = videoTrack - 1;
                    tinyDB.putInt2("videoTrack", videoTrack);
                }
                updateFileProgress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Call execute with the destination folder as param[0] and the URL as param[1]. The listener
     * receives downloadSingleFile's result on the UI thread, and exceptions the listener throws
     * are caught and printed.
     */
    public static class DownloadSingleFileWithoutDialog extends AsyncTask<String, Void, Boolean> {

        Context context;
        private final GetMediaDownloadResponse listener;

        public DownloadSingleFileWithoutDialog(Context context, GetMediaDownloadResponse listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(String... param) {
            Log.d("errorInDownloading", "doInBackground: " + param[1]);
            return downloadSingleFile(param[0], param[1], context);
        }

        @Override
        protected void onPostExecute(Boolean isDownloaded) {
            super.onPostExecute(isDownloaded);

            try {
                Log.d("errorInDownloading", "doInBackground: completed");
                listener.onResponseReceived(isDownloaded);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The constructor shows a ProgressDialog at once, so it must run on the UI thread with a
     * context that can host a dialog. onPostExecute dismisses the dialog before calling the
     * listener, with the same param[0] and param[1] as the class above.
     */
    public static class DownloadSingleFile extends AsyncTask<String, Void, Boolean> {

        Context context;
        private final GetMediaDownloadResponse listener;
        ProgressDialog progressDialog;

        public DownloadSingleFile(Context context, GetMediaDownloadResponse listener) {
            this.context = context;
            this.listener = listener;
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.download_file_please_wait));
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... param) {
            Log.d("errorInDownloading", "doInBackground: " + param[1]);
            return downloadSingleFile(param[0], param[1], context);
        }

        @Override
        protected void onPostExecute(Boolean isDownloaded) {
            super.onPostExecute(isDownloaded);

            try {
                Log.d("errorInDownloading", "doInBackground: completed");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                listener.onResponseReceived(isDownloaded);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
