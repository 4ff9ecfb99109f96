/*
 * Shows one image full screen with pinch-to-zoom. The image comes from a local file named in the
 * launching intent, or from a download of the intent's URL when that file is missing, or else from
 * a bitmap byte array held by DataUtil. onCreate picks the source, setImage decodes a file path
 * into the shared imageView, and DownloadFileTask fetches the file off the main thread and hands
 * the local path back to setImage. The mProgressDialog field is shared by the task, which shows
 * and dismisses it, and by onDestroy, which dismisses it if the activity goes away first.
 */
package com.pelvabex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;

import java.io.File;

/**
 * This class will be used to display full size image
 */

public class ImageFullScreenActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate before anything else uses it. setImage and the download task both write
     * into it, so findViewById must run before either of them is reached.
     */
    ImageView imageView;
    /**
     * Created by DownloadFileTask.onPreExecute; it stays null when no download is started.
     */
    ProgressDialog mProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Window features must be requested before setContentView. A failure in this block is
            // only logged, and onCreate goes on to look up the views.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.layout_zoom);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
                return;
            }
        }
        try {
            imageView = (ImageView) findViewById(R.id.imageView);

            // The touch handler works on the view's image matrix, giving pinch-zoom and drag on
            // whatever bitmap is set later.
            imageView.setOnTouchListener(new ImageMatrixTouchHandler(ImageFullScreenActivity.this));
            String path = null, url = null, folderName = null;
            //get file path name from intent
            Intent intent = getIntent();
            // All three extras are required. If any one is missing, the intent is treated as
            // having none and the DataUtil byte array is tried instead.
            if (intent != null && intent.hasExtra("FilePath") && intent.hasExtra("URL") && intent.hasExtra("FolderName")) {
                path = intent.getStringExtra("FilePath");
                url = intent.getStringExtra("URL");
                folderName = intent.getStringExtra("FolderName");
            } else {
                // Fallback source: a bitmap stored as bytes by DataUtil. If it is null, path, url
                // and folderName are all still null, so the check below closes the activity.
                byte[] b = DataUtil.getBitmapByteArray(ImageFullScreenActivity.this);
                if (b != null) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                    imageView.setImageBitmap(bitmap);
                    // Returning here skips the file and download logic, which has nothing to work
                    // with in this branch.
                    return;
                }
            }

            if (url != null && folderName != null && path != null) {
                // A missing file gives null without any decoding. An existing file goes through
                // setImage, which sets the view when decoding succeeds.
                Bitmap bitmap = new File(path).exists() ? setImage(path) : null;
                // Either kind of null starts a download when online. Offline, a toast is shown and
                // the activity closes.
                if (bitmap == null) {
                    ConnectionDetector network = new ConnectionDetector(this);
                    if (network.isConnectingToInternet()) {
                        DownloadFileTask downloadFileTask = new DownloadFileTask(this);
                        downloadFileTask.execute(url, folderName);    //download image
                    } else {
                        Toast.makeText(ImageFullScreenActivity.this, "No Internet connection available to download the file.", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            } else {
                // Reached when no byte array was available or an extra held a null value, leaving
                // nothing to show.
                finish();
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }
    }

    /*
      * This method will be used to set bitmap image
     */
    private Bitmap setImage(String path) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inScaled off, the bitmap is decoded at the file's own pixel size, with no
            // density scaling.
            options.inScaled = false;
            bitmap = BitmapFactory.decodeFile(path, options);
            // A null bitmap means the file could not be decoded, and the activity is closed rather
            // than left blank.
            if (bitmap != null)
                imageView.setImageBitmap(bitmap);
            else
                finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;

    }

    /*
   * This method will be called by layout to close this image
   */
    public void closeImage(View view) {
        // A layout click binding needs exactly this public signature with one View parameter, so
        // it must not be renamed or changed.
        finish();
    }

    /*
       * AsyncTask to download the file
      */

    private class DownloadFileTask extends AsyncTask<String, String, String> {

        /**
         * Used only to show the progress dialog on this activity's window.
         */
        final Context mContext;

        DownloadFileTask(Context context) {
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The title is empty. The dialog stays up until onPostExecute gets a path or onDestroy
            // dismisses it.
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");   //show progress dialog
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Expects the URL first and the folder name second, matching execute(url,
                // folderName).
                String sURL = strings[0];
                String folderName = strings[1];
                DataUtil.downloadFile(sURL, folderName, true);
                String fileName = DataUtil.getFileNameFromUrl(sURL);
                // The local path is folder, separator, then URL file name; for example, folder /x
                // and a URL ending in /a.png give /x/a.png. Any exception returns null instead.
                return folderName + File.separator + fileName;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String filePath) {
            super.onPostExecute(filePath);
            try {
                // Null means the download failed, and the activity closes. On success, the dialog
                // is dismissed only after setImage has run.
                if (filePath != null) {
                    setImage(filePath);
                    if (mProgressDialog != null && mProgressDialog.isShowing())    //dismiss dialog
                        mProgressDialog.dismiss();
                } else {
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissal is wrapped so that a dialog whose window is already gone only logs the error.
        try {
            if (mProgressDialog != null)   //if activity destroyed and progress dialog is open then close it
                mProgressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
