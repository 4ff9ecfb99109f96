/*
 * Shows a full-screen animated progress dialog, then on a background AsyncTask fetches the media
 * files listed for the next course into local image, video and audio folders, skipping files that
 * are bundled as app resources or already fully saved. onCreate builds the dialog, reads the
 * optional "finishAfterComplete" extra and starts the task. doInBackground runs the four media
 * lists through doDownloadList and sets the "MyPrefsDownloadMedia" preference only when every list
 * succeeded. onPostExecute hides the dialog, opens ActivityHome unless finishAfterComplete is
 * true, and finishes this activity; the dialog field is shared by the lifecycle callbacks and the
 * task.
 */
package com.pelvabex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.WindowManager;

import com.pelvabex.model.DownloadMediaCacheModel;
import com.pelvabex.util.AppConstants;
import com.pelvabex.util.DataUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class ActivityDownloadMedia extends BaseActivity {
    private static final String TAG = "ActivityDownloadMedia";

    /**
     * Created in createProgressbar, shown again on each progress update, hidden on back press or
     * task completion, and dismissed in onDestroy.
     */
    private Dialog dialog;

    /**
     * When true, onPostExecute only finishes this activity instead of also opening ActivityHome.
     */
    private Boolean finishAfterComplete = false;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_download_media;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception is printed and swallowed, so a failure here leaves the activity open with
        // whatever was already set up.
        try {
            createProgressbar(this);

            if(getIntent().hasExtra("finishAfterComplete")) {
                finishAfterComplete = getIntent().getBooleanExtra("finishAfterComplete", false);
            }
            // FLAG_KEEP_SCREEN_ON holds the display on while this window is visible, which spans
            // the whole download.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            Log.e("", "DownloadTask:onCreate");
            // Runs after createProgressbar because the task's callbacks use the dialog field.
            startDownloading(this);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    private void createProgressbar(Context context) {
        try {
            dialog = new Dialog(context );
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_backround);
            dialog.setContentView(R.layout.progress_dialoge);
            dialog.setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            // The MATCH_PARENT size is applied after show(), so the dialog fills the screen.
            dialog.show();
            dialog.getWindow().setAttributes(layoutParams);
            final AppCompatImageView imageView = (AppCompatImageView) dialog.findViewById(R.id.progressSpinner);
            final AppCompatTextView textOne = (AppCompatTextView) dialog.findViewById(R.id.loader_text);
            final AppCompatTextView textTwo = (AppCompatTextView) dialog.findViewById(R.id.loader_text2);
            final AppCompatTextView textVersion = (AppCompatTextView) dialog.findViewById(R.id.txtVersion);
            String strVer = context.getString( R.string.versionInfo, "2.70-build-20201217", Integer.valueOf(70));
            textVersion.setText(strVer);
            imageView.setBackgroundResource(R.drawable.progress_animation);
            textOne.setText(R.string.pTextOne);
            textTwo.setText(R.string.pTextTwo);

            // The cast expects progress_animation to be an AnimationDrawable; a failure is only
            // printed by the catch below.
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
            animationDrawable.start();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    private void startDownloading(Context context) {
        // A new task is created per call because an AsyncTask instance may be executed only once.
        DownloadFile task = new DownloadFile(context);
        task.execute();
    }

    @Override
    protected void onDestroy() {
        if (dialog != null) {
            // Dismissing, rather than hiding, releases the dialog window before the activity is
            // destroyed.
            dialog.dismiss();
        }
        Log.i(TAG, "DownloadTask:onDestroy");
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (dialog != null) {
            // Only hides the dialog; the object is still dismissed later in onDestroy.
            dialog.hide();
        }
        super.onBackPressed();
    }

    /**
     * execute is called with no parameters, progress values are percentages, and the String result
     * is always null.
     */
    class DownloadFile extends AsyncTask<String, Integer, String> {
        final Context context;
        /**
         * Shared across all four doDownloadList calls and used only for the "[n/total]" log
         * prefixes.
         */
        int totalFilesDownloadedCount = 0;
        int totalFilesCount = 0;

        DownloadFile(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                if (AppConstants.DELETE_EXISTING_MEDIA_DURING_COURSE_UPDATE) {
                    DataUtil.deleteMediaFilesForCompletedCourses(context);
                }
                DownloadMediaCacheModel downloadMediaCacheModel = DataUtil.getDownloadMediaListForNextCourse(context);
                List<String> listImageName = downloadMediaCacheModel.listImageName;
                List<String> listImageNameForceDownload = downloadMediaCacheModel.listImageNameForceDownload;
                List<String> listVideoName = downloadMediaCacheModel.listVideoName;
                List<String> listAudioName = downloadMediaCacheModel.listAudioName;

                // For example, 3 images, 2 forced images, 1 video and 4 audio files give a total
                // of 10.
                totalFilesCount = listImageName.size() + listVideoName.size() + listAudioName.size() + listImageNameForceDownload.size();

                // All four calls run before the combined check below, so a failing list does not
                // stop the later ones; each passes fForceDownload false, so every file goes
                // through the resource and storage skip checks.
                Boolean fResultForceImages = doDownloadList(listImageNameForceDownload, localImageDirPath, "https://backoffice.example/images/", "drawable", false);
                Boolean fResultImages = doDownloadList(listImageName, localImageDirPath, "https://backoffice.example/images/", "drawable", false);
                Boolean fResultVideos = doDownloadList(listVideoName, localVideoDirPath, "https://backoffice.example/videos/", "raw", false);
                Boolean fResultAudios = doDownloadList(listAudioName, localAudioDirPath, "https://backoffice.example/videos/", "raw", false);

                // Mark that all files are downloaded
                if (fResultForceImages && fResultImages && fResultVideos && fResultAudios) {
                    // After 1 time Download we should set the persistent value
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("MyPrefsDownloadMedia", true);
                    editor.apply();
                }

                Log.d(TAG, "All Media Download Completed");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // onPostExecute ignores this value.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (dialog != null && context != null) {
                dialog.show();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (context != null) {

                    if (dialog != null) {
                        dialog.hide();
                    }
                    if(!finishAfterComplete) {
                        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
                        // ActivityHome in the back stack.
                        Intent intent = new Intent(getApplicationContext(), ActivityHome.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    ((Activity) context).finish();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Returns false if any attempted download threw; skipped entries leave the result
         * unchanged, and an empty list returns true.
         */
        private boolean doDownloadList(List<String> lstFiles, String localDirPath, String backOfficePath,
                                       String sourceType, boolean fForceDownload) {
            Boolean fResult = true;
            for (String filePath : lstFiles) {
                // Null, empty and literal "null" entries are skipped without advancing the
                // progress counter.
                if ((filePath == null) || filePath.isEmpty() || filePath.equalsIgnoreCase("null")) {
                    continue;
                }
                String fileName = filePath;
                // Full URLs are reduced to a file name for the local path, while bare names are
                // kept and later appended to backOfficePath.
                if (fileName.toLowerCase().startsWith("http://") || fileName.toLowerCase().startsWith("https://")) {
                    fileName = DataUtil.getFileNameFromUrl(filePath);
                }
                File dirFolder = new File(localDirPath);
                // Called for every entry; the result is ignored, and an existing folder is left as
                // it is.
                dirFolder.mkdirs();

                String filePathToDownload = dirFolder + File.separator + fileName;

                File myFile = new File(filePathToDownload);
                // A resource id above zero under the given type ("drawable" or "raw") means the
                // file is bundled with the app.
                boolean fExistsInResources = DataUtil.getResourceIdFromName(ActivityDownloadMedia.this, fileName, sourceType) > 0;

                // The completion flag is keyed by the original list entry and set only after a
                // full write, so a file left partial by an interrupted run exists but still fails
                // this check.
                boolean fDownloadedCompletely = DataUtil.isFileDownloadedCompletely(
                        ActivityDownloadMedia.this, filePath);
                boolean fExistsInStorage = myFile.exists() && fDownloadedCompletely;


                // Resource presence is checked first, so a bundled file is never fetched even if
                // it is missing from storage.
                if (fExistsInResources && !fForceDownload) {
                    Log.i(TAG, "[" + (totalFilesDownloadedCount + 1) + "/" + totalFilesCount + "] " +
                            "File already exists in Resource. Skipping Download : " + filePathToDownload);
                    totalFilesDownloadedCount++;
                } else if (fExistsInStorage && !fForceDownload) {
                    Log.i(TAG, "[" + (totalFilesDownloadedCount + 1) + "/" + totalFilesCount + "] " +
                            "File already exists in storage. Skipping Download : " + filePathToDownload);
                    totalFilesDownloadedCount++;
                } else {
                    // "RE-Downloading" marks a partial file from an earlier attempt that is about
                    // to be overwritten.
                    String sDownloadStatusMessage = (myFile.exists() && !fDownloadedCompletely) ? "RE-Downloading" : "Downloading";

                    try {
                        // Download it now
                        if (fForceDownload) {
                            Log.d(TAG, "FORCE " + sDownloadStatusMessage + ": [" + (totalFilesDownloadedCount + 1) + "/" + totalFilesCount + "] "
                                    +filePath + " to folder: " + filePathToDownload);
                        } else {
                            Log.d(TAG, sDownloadStatusMessage + ": [" + (totalFilesDownloadedCount + 1) + "/" + totalFilesCount + "] "
                                    +filePath + " to folder: " + filePathToDownload);
                        }

                        // If fileName still equals filePath, the entry was a bare name, so "a.png"
                        // becomes backOfficePath + "a.png"; otherwise the full URL is used as
                        // given.
                        URL url = new URL(fileName.equals(filePath) ? backOfficePath + filePath : filePath);
                        URLConnection conection = url.openConnection();
                        conection.connect();
                        // getting file length
                        int lenghtOfFile = conection.getContentLength();
                        // input stream to read file
                        try (InputStream input = new BufferedInputStream(url.openStream());
                             // Output stream to write file
                             FileOutputStream output = new FileOutputStream(myFile)) {
                            // Data is copied in chunks of up to 1024 bytes.
                            byte data[] = new byte[1024];
                            long total = 0;
                            int count;
                            while ((count = input.read(data)) != -1) {
                                total += count;
                                // publishing the progress....
                                // After this onProgressUpdate will be called
                                publishProgress((int) ((total * 100) / lenghtOfFile));
                                // writing data to file
                                output.write(data, 0, count);
                            }

                            // flushing output
                            output.flush();
                        }

                        Log.d(TAG, "File Downloaded: " +
                                (totalFilesDownloadedCount + 1) + "/" + totalFilesCount);

                        // Marked only after both streams are closed, so the storage check above
                        // accepts this file next time.
                        DataUtil.setFileDownloadedCompletely(ActivityDownloadMedia.this, filePath);
                    } catch (Exception ex) {
                        // A failure marks the list as failed, but the loop goes on to the next
                        // file.
                        fResult = false;
                        ex.printStackTrace();
                    } finally {
                        // Counted whether or not the download succeeded, so the log numbering
                        // keeps advancing.
                        totalFilesDownloadedCount++;
                    }
                }
            }
            return fResult;
        }
    }
}
