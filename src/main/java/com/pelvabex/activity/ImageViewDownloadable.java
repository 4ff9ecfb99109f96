/*
 * An image view that shows a picture identified by a URL, reading it from a local file under a
 * given folder and downloading it when the file is missing or its size differs from the remote
 * content length. setImageForDisplay stores the URL, folder and derived path, then, when online,
 * runs DownloadedCheck off the main thread. Its result leads either to setDownloadedImage, which
 * decodes the local file, or to DownloadFileTask, which downloads the file and then decodes it.
 * Files ending in .gif are drawn as an animated Movie in onDraw instead of a bitmap. A click opens
 * ImageFullScreenActivity with the same path, URL and folder, then forwards to any listener the
 * caller registered.
 */
package com.pelvabex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class ImageViewDownloadable extends AppCompatImageView implements View.OnClickListener {

    private final Context mContext;
    /**
     * A reference to this view, kept for use inside the inner task classes, where plain this would
     * mean the task.
     */
    private final ImageViewDownloadable self;
    private String filePath;
    private String downloadUrl;
    private String folderName;

    /**
     * The decoded animation. It stays null until a GIF file has been read, and onDraw draws
     * nothing while it is null.
     */
    private Movie mMovie;
    /**
     * Open only during setGifImageUri; its finally block closes it and sets it back to null.
     */
    private InputStream mInputStream;
    /**
     * The size onMeasure reports for GIFs. It is set either to the 200 by 250 dp placeholder size
     * or to the movie's own size.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Chooses the measure and draw path: true uses mWidth, mHeight and mMovie, while false defers
     * to the normal image view.
     */
    private boolean isGifImage = false;
    /**
     * Uptime of the first GIF frame drawn; zero means the animation has not started yet.
     */
    private long mStart;
    /**
     * The listener supplied by callers. It is kept apart so that this view itself stays the
     * registered click handler.
     */
    private View.OnClickListener clickListener;

    /**
     * Created by setImageForDisplay, or lazily in onClick. setDownloadedImage and
     * downloadAndSetImage read it, so they rely on setImageForDisplay having run first.
     */
    ConnectionDetector network;

    public ImageViewDownloadable(Context context) {
        super(context);
        this.mContext = context;
        this.self = this;
        init();
    }

    public ImageViewDownloadable(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.self = this;
        init();
    }

    public ImageViewDownloadable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        this.self = this;
        init();
    }

    private void init() {
        // Registers this view as its own click handler through super, bypassing the override
        // below.
        super.setOnClickListener(this);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Only this view itself reaches the real registration. Any other listener is stored here
        // and called from onClick after the full-screen activity has been started.
        if (l == this) {
            super.setOnClickListener(l);
        } else
            clickListener = l;
    }

    /*
       * This method will be used to set image for the given layout
      */
    public void setImageForDisplay(String Url, String downloadFileDir) {
        try {
            network = new ConnectionDetector(mContext);
           // Clearing to 0 and then setting the placeholder drops any earlier background before
           // the new image loads.
           self.setBackgroundResource(0);
            self.setBackgroundResource(R.drawable.background_placeholder);

            this.folderName = downloadFileDir;
            this.downloadUrl = Url;
            // The local path is folder, separator, then URL file name. DownloadFileTask and
            // setBitmap derive the name the same way, so all three refer to the same file.
            String fileName = DataUtil.getFileNameFromUrl(downloadUrl);
            filePath = folderName + File.separator + fileName;

            String extension = null;
            // Reset on every call, so a view reused for a non-GIF after a GIF goes back to bitmap
            // drawing.
            isGifImage = false;
            // The extension is the text from the last dot onward; for example, "photo.v2.GIF"
            // gives ".GIF", which matches case-insensitively and switches to GIF mode at
            // placeholder size.
            if (fileName.contains(".")) {
                int pos = fileName.lastIndexOf(".");
                extension = fileName.substring(pos);
                if (".gif".equalsIgnoreCase(extension)) {
                    isGifImage = true;
                    displayPlaceHolderGif();
                }
            }

            try {

                // Online, the local copy is checked against the server before use. Offline, the
                // local file is used as it is.
                if (network.isConnectingToInternet()) {

                    DownloadedCheck checkIfImageIsDownloadedCompletely = new DownloadedCheck();
                    checkIfImageIsDownloadedCompletely.execute(downloadUrl);  //check if the image is valid

                } else {
                    setDownloadedImage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If starting the check throws, the view falls back to whatever is stored locally.
                setDownloadedImage();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
   * This method will be used to display the placeholder gif
   */
    private void displayPlaceHolderGif() {
        try {
            self.setBackgroundResource(R.drawable.background_placeholder);
            Resources resources = getResources();
            // 200 by 250 dp are converted to pixels for the current density; for example, density
            // 2.0 gives 400 by 500 px.
            float widthPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, resources.getDisplayMetrics());
            float heightPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, resources.getDisplayMetrics());
            mWidth = (int) widthPx;
            mHeight = (int) heightPx;
            // The size changed outside the normal image path, so layout must run again for
            // onMeasure to report the new size.
            requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setDownloadedImage() {
        try {
            boolean result = setImage(filePath);  //try to set the image from local storage

            // When decoding fails, the image is downloaded if online. Offline, a toast is shown
            // and the placeholder stays.
            if (!result) {
                if (network.isConnectingToInternet())
                    downloadAndSetImage(downloadUrl, folderName); //else download it
                else
                    Toast.makeText(mContext, "No Internet connection available to download the file.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     * This method will be used to download the image and then set it to the given imageview
     */
    private void downloadAndSetImage(String Url, String dirPath) {
        try {
            // No task starts when offline, and nothing is shown to the user here, unlike the toast
            // in setDownloadedImage.
            if (network.isConnectingToInternet()) {
                DownloadFileTask downloadFileTask = new DownloadFileTask(mContext);
                downloadFileTask.execute(Url, dirPath);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /*
    * This method will be used to set bitmap to the imageView
    */
    private boolean setImage(String deviceImagePath) {
        boolean result = false;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inScaled off, the bitmap is decoded at the file's pixel size, with no density
            // scaling.
            options.inScaled = false;
            Bitmap bitmap = BitmapFactory.decodeFile(deviceImagePath, options);
            // setBitmap is called even with null, so a failed decode puts the placeholder back for
            // non-GIF images.
            setBitmap(bitmap);
            if (bitmap != null)
                result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /*
    * This method will be used to set bitmap to the imageview as per type gif or png/jpeg
    */
    private void setBitmap(Bitmap bitmap) {
        try {
            // For GIFs the decoded bitmap is ignored; the file is read again as a Movie, using the
            // folder and the URL file name.
            if (!isGifImage) {
                if (bitmap != null) {
                    self.setBackgroundResource(0);
                    self.setImageBitmap(bitmap);
                } else {
                    self.setBackgroundResource(R.drawable.background_placeholder);
                }
            } else {
                String fileName = DataUtil.getFileNameFromUrl(downloadUrl);
                File file = new File(folderName, fileName);
                if (file.exists()) {
                    setGifImageUri(Uri.fromFile(file));
                } else
                    displayPlaceHolderGif();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * This method will be used to decode InputStream that represents
    * an animated GIF into a Movie object.
    */
    private void initGIF() {
        try {
            setFocusable(true);
            mMovie = Movie.decodeStream(mInputStream);
            // The movie's own dimensions replace the placeholder size used until now.
            mWidth = mMovie.width();
            mHeight = mMovie.height();
            requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!isGifImage) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // GIFs take the size held in mWidth and mHeight, ignoring the parent's measure specs.
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isGifImage) {
            super.onDraw(canvas);
            return;
        }
        // The frame time is the uptime elapsed since the first draw, wrapped by the movie
        // duration; for example, 2500 ms elapsed with a 1000 ms movie shows the frame at 500 ms.
        long now = SystemClock.uptimeMillis();
        if (mStart == 0) {
            mStart = now;
        }
        if (mMovie != null) {
            int duration = mMovie.duration();
            // A zero duration would make the modulo below divide by zero, so 1000 ms is used
            // instead.
            if (duration == 0) {
                duration = 1000;
            }
            int relTime = (int) ((now - mStart) % duration);
            mMovie.setTime(relTime);
            mMovie.draw(canvas, 0, 0);
            // Requests another draw straight away, which keeps the animation running for as long
            // as the view is drawn.
            invalidate();
        }
    }

    private void setGifImageUri(Uri uri) {
        try {
            isGifImage = true;
            // The stream is needed only by initGIF, which runs before the finally block closes it.
            mInputStream = mContext.getContentResolver().openInputStream(uri);
            initGIF();
        } catch (FileNotFoundException fnfe) {
            Log.e("GIfImageView", "File not found");
        } finally {
            if (mInputStream != null) {
                try {
                    mInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mInputStream = null;
            }
        }
    }


    @Override
    public void onClick(View v) {
        try {
            // A click can arrive before setImageForDisplay has run, so the connectivity helper is
            // created here if it is missing.
            if (network == null) {
                network = new ConnectionDetector(mContext);
            }
            if (!isGifImage) { // don't show full screen image for GIF

                Intent fullScreenActivity = new Intent(mContext, ImageFullScreenActivity.class); //open activity to display full screen image
                fullScreenActivity.putExtra("FilePath", filePath);
                fullScreenActivity.putExtra("URL", downloadUrl);
                fullScreenActivity.putExtra("FolderName", folderName);
                mContext.startActivity(fullScreenActivity);
                // The caller's listener runs only for non-GIF images, and only after the activity
                // has been started.
                if (clickListener != null) {
                    clickListener.onClick(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
     * This method will be used to check whether the image is downloaded completely or not,
     * by comparing the local file size with the remote content length.
     * Without an internet connection the image is treated as complete.
     */
    private boolean checkIfImageIsDownloadedCompletely(String downloadUrl, File file) {
        try {
            if (network == null || !network.isConnectingToInternet()) {
                return true;
            }

            URL url = new URL(downloadUrl);
            URLConnection connection = url.openConnection();
            connection.connect();
            // getContentLength returns -1 when the server sends no length, and the local length of
            // a missing file is 0. In either case the two values differ, and the copy counts as
            // incomplete.
            int remoteLength = connection.getContentLength();
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
            int localLength = (int) file.length();

            if (remoteLength == localLength) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Any exception, such as a bad URL or a dropped connection, also counts as incomplete,
        // which leads to a fresh download.
        return false;
    }


    /*
    * AsyncTask to download the file
    */

    private class DownloadFileTask extends AsyncTask<String, String, String> {

        private final ProgressDialog mProgressDialog = null;
        final Context mContext;

        DownloadFileTask(Context context) {
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The parameters are the URL and then the folder, as passed by downloadAndSetImage.
            // The returned path uses the same naming as setImageForDisplay.
            String sURL = strings[0];
            String folderName = strings[1];
            DataUtil.downloadFile(sURL, folderName, true);
            String fileName = DataUtil.getFileNameFromUrl(sURL);
            return folderName + File.separator + fileName;
        }

        @Override
        protected void onPostExecute(String filePath) {
            super.onPostExecute(filePath);
            // This view goes through the override above and stays registered for clicks. The
            // stored external listener is kept.
            self.setOnClickListener(self);
            // Decodes the newly written file. For GIFs, setBitmap reads it again through the
            // folder and URL fields.
            setImage(filePath);
            if (mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        }

    }

    /*
    * AsyncTask to check if the file is downloade completely or not
    */

    private class DownloadedCheck extends AsyncTask<String, String, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            String sURL = strings[0];
            // filePath is the field that setImageForDisplay set before it started this task.
            File file = new File(filePath);
            return checkIfImageIsDownloadedCompletely(sURL, file);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                // Incomplete or unverifiable copies show the placeholder and are downloaded again;
                // complete copies are decoded from disk.
                if (!result) {
                    self.setBackgroundResource(R.drawable.background_placeholder);
                    downloadAndSetImage(downloadUrl, folderName);
                } else {
                    setDownloadedImage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
