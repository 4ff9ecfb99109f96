/*
 * Lets a user answer a thought notification by attaching a photo, a video or an audio clip, plus
 * an optional comment, and sends the result to the server. onCreate loads the notification row
 * named in the launch intent, shows that notification's own media through setupTheViewFromJson,
 * and reports the notification as viewed. Taps are routed through onClick, and camera or picker
 * results come back through onActivityResult; between them they set the shared mediaType,
 * filePath, fileUri and bitmap fields and switch which views are visible. On submit, images are
 * sent as JSON by submitUploadMedia, while videos (after compression) and audio are sent as
 * multipart by UploadFileToServer. A SUCCESS reply sends status R, shows the completion views and
 * removes the local notification row.
 */
package com.pelvabex.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.permission.helper.PermissionHelper;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.model.AndroidMultiPartEntity;
import com.pelvabex.model.FilePathUrl;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.AppConstants;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.PermissionUtil;
import com.pelvabex.util.UrlRequester;
import com.vincent.videocompressor.VideoCompress;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * The fields below are shared by onClick, the result handlers and the two upload tasks. The tasks
 * read filePath, fileUri, mediaType, thoughtId, notificationId, type and the comment text when
 * they run, so whichever handler wrote those fields last decides what is sent.
 */
public class Activity_Thought_Upload extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes must stay distinct from each other and from AppConstants.REQUEST_CODE_SELECT_PHOTO
     * (1006, gallery images), since onActivityResult routes on them.
     */
    private static final int CAMERA_REQUEST = 1000;
    private static final int VIDEO_REQUEST = 1100;
    private static final int SELECT_AUDIO = 1200;
    private static final int SELECT_VIDEO = 1300;
    /**
     * Static, so the last chosen path survives a new instance of this screen. btn_Submit falls
     * back to oldFilePath, which onCreate clears, when filePath is null.
     */
    private static String filePath;
    private static String oldFilePath;
    private LinearLayout upload_camera, upload_content, upload_video, upload_audio, upload_footer,
            lv_comment, linearLayoutRecorder, lv_record, lv_play, lv_record_play, lv_record_stop,
            upload_subname;
    private EditText et_comment;
    /**
     * select_media previews the media the user picked or captured. auction_item_image shows the
     * notification's own image. buttonVideo_post shows a thumbnail of the notification's own
     * video.
     */
    private ImageViewDownloadable select_media,  auction_item_image, buttonVideo_post;
    /**
     * Read from the "thoughtTitle" extra. When it is null or empty, onCreate and onResume fall
     * back to "Upload Image".
     */
    private String title;
    private TextView upload_title, top_title, btn_Submit, btn_retake, tv_record_text, video_play_button,
            txtPercentage, btn_back_home, btn_audio_submit, upload_file;

    private ImageView top_image, ic_play_video, ic_play_video_post, imageViewStop, imageViewPlay, ic_play;
    /**
     * A single player serves both the recorded-clip preview (imageViewPlay) and the picked-audio
     * preview (ic_play). stopRecording and onDestroy release it and null it, and the audio-pick
     * result releases it and replaces it, so each new clip gets a fresh player.
     */
    private MediaPlayer mPlayer;
    /**
     * Stays null unless setupTheViewFromJson finds a non-empty download URL. It is also passed to
     * startVideoView when the user previews their own video.
     */
    private String folderName = null;
    /**
     * Holds the captured or picked image, or a video thumbnail. On the image route,
     * submitUploadMedia hands it to the JSON builder, so the JSON carries the image itself and not
     * filePath.
     */
    private Bitmap bitmap;
    /**
     * mediaType is "I", "V" or "A", and btn_Submit uses it to choose the submit route. selectImage
     * becomes "image" after a gallery pick and goes back to null when that pick's retake button is
     * tapped.
     */
    private String mediaType,selectImage;
    /**
     * Set only in onCreate, right after db is created. So whenever this is non-null, db is also
     * non-null, and the success handlers rely on that when they update the row.
     */
    private NotificationHistoryModel notificationHistoryModel = null;
    /**
     * Sent as NOTIFICATIONID and in every status update. It stays null when the screen was not
     * opened from a stored notification.
     */
    private String notificationId = null;
    private DatabaseHelper db;
    /**
     * Taken from the notification's message id, or else from the "thoughtID" extra. It stays 0
     * when neither exists; submitUploadMedia tries the notification once more before sending.
     */
    private int thoughtId = 0;
    private String downloadUrl = null;
    /**
     * Uri of the most recently picked or recorded media. UploadFileToServer takes its last path
     * segment as the FILENAME part.
     */
    private Uri fileUri;
    private String message;
    /**
     * Written from the multipart entity's content length just before the request runs. The
     * progress listener divides the bytes sent by this value.
     */
    private long totalSize = 0;
    private FrameLayout video_thumbnail_wrap, video_thumbnail_wrap_post;
    private PermissionHelper permissionHelper;
    private PermissionUtil permissionUtil;
    /**
     * The notification type, such as "thoughttext". Each retake handler uses it to choose which
     * views to restore, and the multipart upload sends it as TYPE, or as "" when it is null.
     */
    private String type ;
    /**
     * One play/pause flag shared by both preview buttons and reset by the completion listeners and
     * the retake handlers.
     */
    private boolean isPlaying = false;
    /**
     * Non-null only between a successful start in startRecording and the next releaseRecorder
     * call.
     */
    private MediaRecorder mRecorder;
    private Chronometer chronometer;
    /**
     * Full path of the latest recording. stopRecording turns it into fileUri and filePath.
     */
    private String fileName;
    /**
     * Name of the captured or picked image file, passed to the JSON builder with the bitmap.
     */
    private String imageFileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only oldFilePath is reset here. The static filePath keeps whatever an earlier instance
        // last stored.
        oldFilePath = null;
        // Camera plus both storage permissions, requested together under request code 100. The
        // grant results come back through onRequestPermissionsResult into this helper.
        permissionHelper = new PermissionHelper(this, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        permissionUtil = new PermissionUtil(this);
        // The extras may be missing entirely. In that case title stays null and the fallback
        // toolbar title is used.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("thoughtTitle", "");
        }
        // Back navigation is set up with an empty title, and the real title is applied immediately
        // afterwards.
        setBackNavigationWithTitle("", getResources().getColor(R.color.text_color_black));
        if (title != null && !title.isEmpty()) {
            setToolbarTitle(title);
        } else {
            setToolbarTitle("Upload Image");
        }
        top_image = (ImageView) findViewById(R.id.top_image);
        ic_play_video = (ImageView) findViewById(R.id.ic_play_video);
        ic_play_video_post = (ImageView) findViewById(R.id.ic_play_video_post);
        imageViewStop = (ImageView) findViewById(R.id.ic_stop);
        imageViewPlay = (ImageView) findViewById(R.id.ic_record_play);
        ic_play = (ImageView) findViewById(R.id.ic_play);
        et_comment = (EditText) findViewById(R.id.et_comment);
        select_media = (ImageViewDownloadable) findViewById(R.id.select_media);
        auction_item_image = (ImageViewDownloadable) findViewById(R.id.auction_item_image);
        buttonVideo_post = (ImageViewDownloadable) findViewById(R.id.buttonVideo_post);
        video_thumbnail_wrap = (FrameLayout) findViewById(R.id.video_thumbnail_wrap);
        video_thumbnail_wrap_post = (FrameLayout) findViewById(R.id.video_thumbnail_wrap_post);
        upload_title = (TextView) findViewById(R.id.upload_title);
        top_title = (TextView) findViewById(R.id.top_title);
        btn_retake = (TextView) findViewById(R.id.btn_retake);
        btn_Submit = (TextView) findViewById(R.id.btn_Submit);
        btn_back_home = (TextView) findViewById(R.id.btn_back_home);
        video_play_button = (TextView) findViewById(R.id.video_play_button);
        txtPercentage = (TextView) findViewById(R.id.txtPercentage);
        tv_record_text = (TextView) findViewById(R.id.tv_record_text);
        upload_file = (TextView) findViewById(R.id.upload_file);
        btn_audio_submit = (TextView) findViewById(R.id.btn_audio_submit);
        upload_camera = (LinearLayout) findViewById(R.id.upload_camera);
        upload_content = (LinearLayout) findViewById(R.id.upload_content);
        upload_subname = (LinearLayout) findViewById(R.id.upload_subname);
        lv_comment = (LinearLayout) findViewById(R.id.lv_comment);
        upload_footer = (LinearLayout) findViewById(R.id.upload_footer);
        linearLayoutRecorder = (LinearLayout) findViewById(R.id.linearLayoutRecorder);
        upload_video = (LinearLayout) findViewById(R.id.upload_video);
        upload_audio = (LinearLayout) findViewById(R.id.upload_audio);
        lv_record = (LinearLayout) findViewById(R.id.lv_record);
        lv_record_stop = (LinearLayout) findViewById(R.id.lv_record_stop);
        lv_play = (LinearLayout) findViewById(R.id.lv_play);
        lv_record_play = (LinearLayout) findViewById(R.id.lv_record_play);
        chronometer = (Chronometer) findViewById(R.id.chronometerTimer);
        // Setting the base to now makes the chronometer read zero until it is started.
        chronometer.setBase(SystemClock.elapsedRealtime());

        lv_comment.setVisibility(View.VISIBLE);

        // Only the buttons that exist from the start are wired here. ic_play, ic_play_video and
        // btn_retake get their listeners later, when a recording stops or a media result arrives.
        upload_camera.setOnClickListener(this);
        upload_file.setOnClickListener(this);
        btn_Submit.setOnClickListener(this);
        imageViewStop.setOnClickListener(this);
        imageViewPlay.setOnClickListener(this);
        upload_video.setOnClickListener(this);
        upload_audio.setOnClickListener(this);
        lv_record.setOnClickListener(this);
        btn_audio_submit.setOnClickListener(this);

        Intent intent = getIntent();
        PendingIntent.getBroadcast(this, 0, intent, 0);
        // A missing extra, or an id of 0 or less, skips the database lookup. The screen then works
        // without a stored notification.
        if (intent.hasExtra("NOTIFICATION_HISTORY_ID_PK")) {
            long id_pk = intent.getLongExtra("NOTIFICATION_HISTORY_ID_PK", 0);
            if (id_pk > 0) {
                try {
                    // This is the only place db is created, so db is null whenever the screen was
                    // opened without a valid notification id.
                    db = new DatabaseHelper(this);
                    notificationHistoryModel = db.getNotificationHistory(id_pk);
                    if (notificationHistoryModel != null) {
                        notificationId = notificationHistoryModel.getNotificationId();
                        if (notificationHistoryModel.getNotificationTitle() != null && notificationHistoryModel.getNotificationTitle().length() > 0) {
                            setToolbarTitle(notificationHistoryModel.getNotificationTitle());
                        }
                        // The notification's message id becomes the thought id that both upload
                        // routes send.
                        thoughtId = notificationHistoryModel.getMessageId();

                        type = notificationHistoryModel.getNotificationType();
                        message = notificationHistoryModel.getNotificationMessage();
                        // A text thought shows its message as the prompt and hides both video
                        // areas. For any other type the prompt is hidden and setupTheViewFromJson
                        // decides what media to show.
                        if ("thoughttext".equals(type)) {
                            upload_title.setVisibility(View.VISIBLE);
                            upload_title.setText(message);
                            video_thumbnail_wrap.setVisibility(View.GONE);
                            video_thumbnail_wrap_post.setVisibility(View.GONE);
                        }else{
                            upload_title.setVisibility(View.GONE);
                        }

                        setupTheViewFromJson();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Used only when the notification did not supply an id. For example, with no notification
        // and thoughtID 42, thoughtId becomes 42.
        if (thoughtId == 0 && intent.hasExtra("thoughtID")) {
            thoughtId = intent.getIntExtra("thoughtID", 0);
        }

        // Runs only the first time the notification is opened. ViewedOn is stamped, saved locally,
        // and sent to the server as status "V". Reopening the same row finds ViewedOn set and
        // sends nothing.
        if (notificationHistoryModel != null && notificationHistoryModel.getViewedOn() == null) {
            notificationHistoryModel.setViewedOn(new Date());// current date time
            db.updateNotificationHistory(notificationHistoryModel);
            updateNotificationStatus(notificationId, "V", null);
        }

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_upload;
    }

    @Override
    protected void onResume() {
        // Reapplies the toolbar title every time the screen comes back to the foreground.
        super.onResume();
        if (title != null && !title.isEmpty()) {
            setToolbarTitle(title);
        } else {
            setToolbarTitle("Upload Image");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionHelper's callbacks, registered in onClick for the camera button, are triggered
        // from here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.handleResult(requestCode, permissions, grantResults);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(View v) {
        // Opens the image chooser only after camera and storage are both granted.
        if (v == upload_camera) {
            permissionHelper.requestPermissions(new PermissionHelper.PermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    selectImage();
                }

                @Override
                public void onPermissionDenied() {
                    // Both denial callbacks show the same notice. Dismissing it asks again through
                    // permissionUtil, not through permissionHelper.
                    AlertUtility.showDialog(Activity_Thought_Upload.this, "App needs permission to access Camera and Storage", null, R.drawable.ic_info, new DismissListener() {
                        @Override
                        public void onDismiss() {
                            permissionUtil.askCameraAndStoragePermission();
                        }
                    });
                }

                @Override
                public void onPermissionDeniedBySystem() {
                    AlertUtility.showDialog(Activity_Thought_Upload.this, "App needs permission to access Camera and Storage", null, R.drawable.ic_info, new DismissListener() {
                        @Override
                        public void onDismiss() {
                            permissionUtil.askCameraAndStoragePermission();
                        }
                    });
                }

                @Override
                public void onIndividualPermissionGranted(String[] grantedPermission) {

                }
            });
        } else if (v == upload_file) {

            // Picks an existing audio file. The result arrives in onActivityResult under
            // SELECT_AUDIO.
            if (permissionUtil.isStoragePermissionGranted()) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("audio/*");
                startActivityForResult(intent, SELECT_AUDIO);
            } else {
                AlertUtility.showDialog(Activity_Thought_Upload.this, "App needs permission to access Camera and Storage", null, R.drawable.ic_info, new DismissListener() {
                    @Override
                    public void onDismiss() {
                        permissionUtil.askStoragePermission();
                    }
                });
            }
        } else if (v == upload_video) {
            // Recording a video needs the permissions checked by permissionUtil. Without them the
            // user is only asked, and the tap does nothing else.
            if (permissionUtil != null && permissionUtil.isVideoRecordPermissionGranted()) {
                selectVideo();
            } else if (permissionUtil != null) {
                permissionUtil.askCameraAndStoragePermission();
            }
        } else if (v == upload_audio) {
            // Switches the screen to the audio panel: the record control, the file-pick link and
            // the footer appear, and the comment, content and both video areas are hidden.
            lv_record.setVisibility(View.VISIBLE);
            tv_record_text.setVisibility(View.VISIBLE);
            upload_file.setVisibility(View.VISIBLE);
            btn_retake.setVisibility(View.VISIBLE);
            btn_Submit.setVisibility(View.VISIBLE);

            lv_comment.setVisibility(View.GONE);
            upload_content.setVisibility(View.GONE);
            upload_footer.setVisibility(View.VISIBLE);
            upload_title.setVisibility(View.GONE);
            video_thumbnail_wrap.setVisibility(View.GONE);
            video_thumbnail_wrap_post.setVisibility(View.GONE);

            // Retake and submit stay disabled until stopRecording or the audio-pick result turns
            // them back on.
            btn_retake.setEnabled(false);
            btn_Submit.setEnabled(false);

            setToolbarTitle("Confirm Audio");

        } else if (v == btn_audio_submit) {
            // Submit button for a fresh recording. It uploads filePath as multipart using the
            // mediaType that stopRecording set to "A", without the fallback to oldFilePath.
            new UploadFileToServer(this).execute();
        } else if (v == btn_Submit) {

            // filePath and oldFilePath are static, so they outlive this instance. When no new
            // media was chosen, the path submitted since this screen was created is reused.
            if(filePath == null)
                filePath = oldFilePath;

            // Stops any preview so playback does not keep going during the upload.
            if(mPlayer != null)
            {
                mPlayer.stop();
            }

            // Remembers the path being submitted so a later tap with no new media can send it
            // again.
            oldFilePath = filePath;

            // The image route sends the bitmap inside JSON and does not read filePath. The
            // selectImage check also lets a gallery image through on this route.
            if ("I".equalsIgnoreCase(mediaType) || "image".equalsIgnoreCase(selectImage)) {
                submitUploadMedia();
            } else if ("V".equalsIgnoreCase(mediaType)) {
                // The dialog shows a percentage bar that onProgress fills. It cannot be cancelled,
                // so the user waits until the compressor succeeds or fails.
                ProgressDialog p = new ProgressDialog(this);
                p.setTitle("Compressing Media.");
                p.setMessage("Please wait...");
                p.setIndeterminate(false);
                p.setCancelable(false);
                p.setMax(100);
                p.setProgressNumberFormat(null);
                p.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                p.show();

                // The compressed copy is written to a fresh name, SEEK_STORAGE_PATH/<current
                // millis>.mp4, so the source file is left untouched.
                new File(AppConstants.SEEK_STORAGE_PATH).mkdirs();
                final String newFilePath = AppConstants.SEEK_STORAGE_PATH+ "/" + System.currentTimeMillis() + ".mp4";
                VideoCompress.compressVideoMedium(filePath, newFilePath, new VideoCompress.CompressListener() {
                    @Override
                    public void onStart() {
                        p.show();
                    }

                    @Override
                    public void onSuccess() {
                        // Pointing filePath at the compressed copy is what makes
                        // UploadFileToServer send that copy instead of the source.
                        filePath = newFilePath;
                        p.dismiss();
                        // Runs on the thread pool rather than the default serial executor, so it
                        // does not queue behind other AsyncTasks in the app.
                        new UploadFileToServer(Activity_Thought_Upload.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                    @Override
                    public void onFail() {
                        // On failure nothing is uploaded, and filePath still names the
                        // uncompressed source.
                        p.dismiss();
                        Toast.makeText(Activity_Thought_Upload.this, "Compression process failed.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onProgress(float percent) {
                        // The percentage is truncated; for example, 42.7 shows as 42.
                        p.setProgress((int) percent);
                    }

                });
            } else if ("A".equalsIgnoreCase(mediaType)) {
                // Picked audio goes straight to the multipart upload without compression.
                new UploadFileToServer(this).execute();
            }
        }
        else if (v == imageViewStop) {
            // The icons are swapped first, then the recorder is stopped and the preview state is
            // set up.
            prepareforStop();
            stopRecording();
        } else if (v == imageViewPlay) {
              // The player is built lazily for the current filePath. Because stopRecording nulls
              // it, each new recording gets a fresh player the first time play is tapped.
              if(mPlayer == null){

                    try {
                        mPlayer = new MediaPlayer();
                        mPlayer.setDataSource(filePath);
                        mPlayer.prepare();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

            }

                // When playback ends, the icon goes back to play, the toggle resets, and the
                // chronometer shows zero.
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp)
                    {
                        imageViewPlay.setBackgroundResource(R.drawable.ic_play_voice_record);
                        isPlaying = false;
                        chronometer.setBase(SystemClock.elapsedRealtime());
                        chronometer.stop();

                    }
                });

            // Starting playback backdates the chronometer base by the player's position, so
            // resuming at 5000 ms makes the timer read 00:05 and count on from there.
            if (!isPlaying && filePath!=null) {
                isPlaying = true;

                 mPlayer.start();
                    lv_record_play.setVisibility(View.VISIBLE);
                    imageViewPlay.setBackgroundResource(R.drawable.ic_pause);
                    chronometer.setBase(SystemClock.elapsedRealtime() - mPlayer.getCurrentPosition());
                    chronometer.start();
            } else {

                // Any other state, including a null filePath, takes the pause branch. Errors from
                // pause are printed and the icons are still reset.
                isPlaying = false;
                try {
                    mPlayer.pause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                                    lv_record_play.setVisibility(View.VISIBLE);
                                    imageViewPlay.setBackgroundResource(R.drawable.ic_play_voice_record);
                                    chronometer.stop();

            }

        } else if (v == lv_record) {
            // Recording needs the microphone permission. Without it the user is only asked, and
            // recording does not start.
            if (permissionUtil != null && permissionUtil.isAudioRecordPermissionGranted()) {
                prepareforRecording();
                startRecording();
            } else if (permissionUtil != null) {
                permissionUtil.askAudioRecordPermission();
            }
        }
    }

    /**
     * The camera option returns only the small bitmap in the "data" extra, because no output uri
     * is passed. The device option returns a content uri under REQUEST_CODE_SELECT_PHOTO. The
     * items are matched by their label text, so any change to a label must be made in both places.
     */
    private void selectImage() {
        final CharSequence[] items = {"Upload Using Camera", "Upload From Device"};
        AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Thought_Upload.this);
        builder.setTitle("Select Image");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Upload Using Camera")) {

                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, CAMERA_REQUEST);

                } else if (items[item].equals("Upload From Device")) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, AppConstants.REQUEST_CODE_SELECT_PHOTO);
                }
            }
        });
        builder.show();

    }

    /**
     * Same two-option pattern as selectImage. Both options end in onActivityResult, under
     * VIDEO_REQUEST for a recording and SELECT_VIDEO for a picked file.
     */
    private void selectVideo() {
        final CharSequence[] items = {"Record Video", "Upload From Device"};
        AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Thought_Upload.this);
        builder.setTitle("Select Video");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Record Video")) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    startActivityForResult(cameraIntent, VIDEO_REQUEST);
                } else if (items[item].equals("Upload From Device")) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("video/*");
                    startActivityForResult(intent, SELECT_VIDEO);
                }
            }
        });
        builder.show();
    }

    private void prepareforRecording() {
        // Animates the swap inside the recorder panel so the stop control replaces the record and
        // play controls smoothly.
        TransitionManager.beginDelayedTransition(linearLayoutRecorder);
        imageViewPlay.setVisibility(View.GONE);
        lv_record.setVisibility(View.GONE);
        imageViewStop.setVisibility(View.VISIBLE);
        lv_record_stop.setVisibility(View.VISIBLE);
    }

    private void prepareforStop() {
        // Animated swap back to play. lv_record_stop itself is hidden later, by stopRecording.
        TransitionManager.beginDelayedTransition(linearLayoutRecorder);
        imageViewPlay.setVisibility(View.VISIBLE);
        imageViewStop.setVisibility(View.GONE);
    }

    private void startRecording() {
        // The pick and submit controls are hidden while recording, so a half-written file cannot
        // be submitted.
        lv_record.setVisibility(View.GONE);
        tv_record_text.setVisibility(View.GONE);
        upload_file.setVisibility(View.GONE);
        btn_Submit.setVisibility(View.GONE);
        btn_retake.setVisibility(View.GONE);


        mRecorder = new MediaRecorder();
        // MediaRecorder needs this order: source before format, then output file and encoder, all
        // set before prepare.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);


        File file = new File(localAudioRecordDirPath+"/");

        if(!file.exists()){
            // Creates the recording folder on first use.
            file.mkdirs();
        }
        // Each recording gets a new name built from the current milliseconds, so earlier
        // recordings are not overwritten.
        fileName = localAudioRecordDirPath+"/"+String.valueOf(System.currentTimeMillis()+".mp3");
        Log.d("filename",fileName);
        mRecorder.setOutputFile(fileName);

        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        // If prepare or start fails, the recorder is released and the record controls come back;
        // the chronometer is not started.
        try {
            mRecorder.prepare();
            mRecorder.start();

        } catch (Exception e) {
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
            imageViewStop.setVisibility(View.GONE);
            lv_record_stop.setVisibility(View.GONE);
            lv_record.setVisibility(View.VISIBLE);
            tv_record_text.setVisibility(View.VISIBLE);
            upload_file.setVisibility(View.VISIBLE);
            btn_Submit.setVisibility(View.VISIBLE);
            btn_retake.setVisibility(View.VISIBLE);
            Toast.makeText(this, "Unable to start recording.", Toast.LENGTH_SHORT).show();
            return;
        }


        // The timer starts from zero only after the recorder has actually started.
        chronometer.setVisibility(View.VISIBLE);
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();

    }

    private void stopRecording() {
        // Expects a recorder that startRecording started. The recorder is stopped and released
        // before the file is read.
        releaseRecorder();
        chronometer.stop();
        chronometer.setBase(SystemClock.elapsedRealtime());
        // From here on, btn_Submit and btn_audio_submit both treat the recording as audio.
        mediaType = "A";
        // An old player would still point at the previous file, so it is dropped and imageViewPlay
        // will build a new one for this recording.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
            isPlaying = false;
        }
        // fileName is a plain file path. It is wrapped in a Uri so that FilePathUrl resolves it
        // the same way as picked media.
        fileUri = Uri.parse(fileName);
        filePath = FilePathUrl.getPath(getApplicationContext(),fileUri);
        lv_comment.setVisibility(View.GONE);
        upload_content.setVisibility(View.GONE);
        tv_record_text.setVisibility(View.GONE);
        upload_file.setVisibility(View.GONE);
        upload_title.setVisibility(View.GONE);
        btn_Submit.setVisibility(View.GONE);
        // Retake is turned back on here, and btn_audio_submit takes over from btn_Submit as the
        // submit control.
        btn_retake.setVisibility(View.VISIBLE);
        btn_retake.setEnabled(true);



        lv_record_stop.setVisibility(View.GONE);
        lv_play.setVisibility(View.GONE);
        lv_record_play.setVisibility(View.VISIBLE);
        upload_footer.setVisibility(View.VISIBLE);
        btn_audio_submit.setVisibility(View.VISIBLE);
        chronometer.setVisibility(View.VISIBLE);

        setToolbarTitle( "Confirm Audio");
        try {
            // Replaces any earlier retake handler. It hides the preview and sends the screen back
            // to the initial layout for the notification type. The chosen filePath and mediaType
            // are kept as they are.
            btn_retake.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lv_comment.setVisibility(View.VISIBLE);
                    isPlaying = false;
                    video_thumbnail_wrap_post.setVisibility(View.GONE);
                    chronometer.stop();
                    imageViewPlay.setBackgroundResource(R.drawable.ic_play_voice_record);
                    lv_play.setVisibility(View.GONE);
                    btn_audio_submit.setVisibility(View.GONE);
                    lv_record_play.setVisibility(View.GONE);
                    if ("thoughttext".equals(type)) {
                        upload_title.setVisibility(View.VISIBLE);
                        upload_content.setVisibility(View.VISIBLE);
                        et_comment.setText("");
                        chronometer.setVisibility(View.GONE);
                        lv_play.setVisibility(View.GONE);
                        select_media.setVisibility(View.GONE);
                        upload_footer.setVisibility(View.GONE);
                        video_thumbnail_wrap.setVisibility(View.GONE);
                        auction_item_image.setVisibility(View.GONE);
                        video_thumbnail_wrap_post.setVisibility(View.GONE);

                        // Stops preview playback so a discarded recording does not keep playing.
                        if(mPlayer != null){
                            mPlayer.stop();
                        }

                    } else if ("thoughtimage".equals(type)) {
                        upload_title.setVisibility(View.VISIBLE);
                        upload_content.setVisibility(View.VISIBLE);
                        et_comment.setText("");

                        chronometer.setVisibility(View.GONE);
                        lv_play.setVisibility(View.GONE);
                        select_media.setVisibility(View.GONE);
                        upload_footer.setVisibility(View.GONE);
                        video_thumbnail_wrap.setVisibility(View.GONE);
                        auction_item_image.setVisibility(View.VISIBLE);
                        video_thumbnail_wrap_post.setVisibility(View.GONE);

                        if(mPlayer != null){
                            mPlayer.stop();
                        }

                    } else if ("thoughtaudio".equals(type)) {
                        upload_title.setVisibility(View.VISIBLE);
                        upload_content.setVisibility(View.VISIBLE);
                        et_comment.setText("");
                        chronometer.setVisibility(View.GONE);
                        lv_play.setVisibility(View.GONE);
                        select_media.setVisibility(View.GONE);
                        upload_footer.setVisibility(View.GONE);
                        video_thumbnail_wrap.setVisibility(View.GONE);
                        auction_item_image.setVisibility(View.GONE);
                        video_thumbnail_wrap_post.setVisibility(View.GONE);
                        if(mPlayer != null){
                            mPlayer.stop();
                        }

                    } else if ("thoughtvideo".equals(type)) {
                        upload_title.setVisibility(View.VISIBLE);
                        upload_content.setVisibility(View.VISIBLE);
                        et_comment.setText("");
                        lv_play.setVisibility(View.GONE);
                        chronometer.setVisibility(View.GONE);
                        select_media.setVisibility(View.GONE);
                        upload_footer.setVisibility(View.GONE);
                        video_thumbnail_wrap.setVisibility(View.GONE);
                        auction_item_image.setVisibility(View.GONE);
                        video_thumbnail_wrap_post.setVisibility(View.VISIBLE);
                        if(mPlayer != null){
                            mPlayer.stop();
                        }

                    }
                }
            });

        }  catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results other than RESULT_OK change nothing; control falls through to the call to
        // super at the end.
        if (requestCode == CAMERA_REQUEST) {
             if(resultCode == RESULT_OK) {

                 try {
                     mediaType = "I";
                     // The camera delivers only a small thumbnail bitmap in the "data" extra, and
                     // that bitmap is what gets shown and submitted.
                     bitmap = (Bitmap) data.getExtras().get("data");
                     // The cache file is only named, not written here. Its name becomes
                     // imageFileName for the JSON request.
                     File file = new File(this.getExternalCacheDir(), String.valueOf(System.currentTimeMillis()) + ".jpg");
                     filePath = Uri.fromFile(file).getLastPathSegment();
                     imageFileName = file.getName();
                     setToolbarTitle(title);
                     // The first filePath value is replaced straight away by the path of a
                     // MediaStore copy of the bitmap, made through getImageUri and
                     // getRealPathFromURI.
                     filePath = getRealPathFromURI(getImageUri(this, bitmap));

                     video_thumbnail_wrap.setVisibility(View.VISIBLE);
                     btn_Submit.setVisibility(View.VISIBLE);
                     btn_retake.setVisibility(View.VISIBLE);

                     lv_comment.setVisibility(View.VISIBLE);
                     // Retake for a camera image. It restores the initial layout for the
                     // notification type, shows the original image again only for thoughtimage,
                     // and shows the posted-video area for audio and video thoughts.
                     btn_retake.setOnClickListener(new View.OnClickListener() {
                                                           @Override
                                                           public void onClick(View view) {
                                                               lv_comment.setVisibility(View.VISIBLE);
                                                               if ("thoughttext".equals(type)) {
                                                                   upload_title.setVisibility(View.VISIBLE);
                                                                   upload_content.setVisibility(View.VISIBLE);
                                                                   et_comment.setText("");
                                                                   chronometer.setVisibility(View.GONE);
                                                                   lv_play.setVisibility(View.GONE);
                                                                   select_media.setVisibility(View.GONE);
                                                                   upload_footer.setVisibility(View.GONE);
                                                                   video_thumbnail_wrap.setVisibility(View.GONE);
                                                                   auction_item_image.setVisibility(View.GONE);
                                                                   video_thumbnail_wrap_post.setVisibility(View.GONE);

                                                               } else if ("thoughtimage".equals(type)) {
                                                                   upload_title.setVisibility(View.VISIBLE);
                                                                   upload_content.setVisibility(View.VISIBLE);
                                                                   et_comment.setText("");
                                                                   chronometer.setVisibility(View.GONE);
                                                                   lv_play.setVisibility(View.GONE);
                                                                   select_media.setVisibility(View.GONE);
                                                                   upload_footer.setVisibility(View.GONE);
                                                                   video_thumbnail_wrap.setVisibility(View.GONE);
                                                                   auction_item_image.setVisibility(View.VISIBLE);
                                                                   video_thumbnail_wrap_post.setVisibility(View.GONE);
                                                               } else if ("thoughtaudio".equals(type)) {
                                                                   upload_title.setVisibility(View.VISIBLE);
                                                                   upload_content.setVisibility(View.VISIBLE);
                                                                   et_comment.setText("");
                                                                   chronometer.setVisibility(View.GONE);
                                                                   lv_play.setVisibility(View.GONE);
                                                                   select_media.setVisibility(View.GONE);
                                                                   upload_footer.setVisibility(View.GONE);
                                                                   video_thumbnail_wrap.setVisibility(View.GONE);
                                                                   auction_item_image.setVisibility(View.GONE);
                                                                   video_thumbnail_wrap_post.setVisibility(View.VISIBLE);
                                                               } else if ("thoughtvideo".equals(type)) {
                                                                   upload_title.setVisibility(View.VISIBLE);
                                                                   upload_content.setVisibility(View.VISIBLE);
                                                                   et_comment.setText("");
                                                                   lv_play.setVisibility(View.GONE);
                                                                   chronometer.setVisibility(View.GONE);
                                                                   select_media.setVisibility(View.GONE);
                                                                   upload_footer.setVisibility(View.GONE);
                                                                   video_thumbnail_wrap.setVisibility(View.GONE);
                                                                   auction_item_image.setVisibility(View.GONE);
                                                                   video_thumbnail_wrap_post.setVisibility(View.VISIBLE);

                                                               }


                                                           }
                                                       }
                     );

                     select_media.setVisibility(View.VISIBLE);
                     upload_footer.setVisibility(View.VISIBLE);
                     upload_title.setVisibility(View.GONE);
                     upload_content.setVisibility(View.GONE);
                     upload_subname.setVisibility(View.GONE);
                     ic_play_video.setVisibility(View.GONE);
                     auction_item_image.setVisibility(View.GONE);
                     video_thumbnail_wrap_post.setVisibility(View.GONE);

                     ic_play_video.setVisibility(View.GONE);

                     select_media.setImageBitmap(bitmap);
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
             }
        } else if (requestCode == AppConstants.REQUEST_CODE_SELECT_PHOTO) {
            if (resultCode == RESULT_OK) {
                try {
                    mediaType = "I";
                    selectImage = "image";
                    // Get the Image from data
                    fileUri = data.getData();
                    // FilePathUrl may return null for some providers. imageFileName is then left
                    // unchanged, but the preview still works because the bitmap is decoded from
                    // the content stream.
                    filePath = FilePathUrl.getPath(this, fileUri);
                    InputStream imageStream = getContentResolver().openInputStream(fileUri);

                    if(filePath != null)
                        imageFileName = new File(filePath).getName();

                    try {
                        bitmap = BitmapFactory.decodeStream(imageStream);
                    } finally {
                        if (imageStream != null) {
                            // The stream is closed in finally so that it is released even if
                            // decoding throws.
                            imageStream.close();
                        }
                    }

                    select_media.setImageBitmap(bitmap);
                    select_media.setVisibility(View.VISIBLE);
                    video_thumbnail_wrap.setVisibility(View.VISIBLE);
                    btn_Submit.setVisibility(View.VISIBLE);
                    btn_retake.setVisibility(View.VISIBLE);

                    lv_comment.setVisibility(View.VISIBLE);

                    setToolbarTitle(title);
                    // Retake for a gallery image. It also clears selectImage, so only mediaType
                    // still marks the submission as an image.
                    btn_retake.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectImage = null;
                            if ("thoughttext".equals(type)) {
                                upload_title.setVisibility(View.VISIBLE);
                                upload_content.setVisibility(View.VISIBLE);
                                et_comment.setText("");
                                chronometer.setVisibility(View.GONE);
                                lv_play.setVisibility(View.GONE);
                                select_media.setVisibility(View.GONE);
                                upload_footer.setVisibility(View.GONE);
                                video_thumbnail_wrap.setVisibility(View.GONE);
                                auction_item_image.setVisibility(View.GONE);
                                video_thumbnail_wrap_post.setVisibility(View.GONE);
                            } else if ("thoughtimage".equals(type)) {
                                upload_title.setVisibility(View.VISIBLE);
                                upload_content.setVisibility(View.VISIBLE);
                                et_comment.setText("");
                                chronometer.setVisibility(View.GONE);
                                lv_play.setVisibility(View.GONE);
                                select_media.setVisibility(View.GONE);
                                upload_footer.setVisibility(View.GONE);
                                video_thumbnail_wrap.setVisibility(View.GONE);
                                auction_item_image.setVisibility(View.VISIBLE);
                                video_thumbnail_wrap_post.setVisibility(View.GONE);
                            } else if ("thoughtaudio".equals(type)) {
                                upload_title.setVisibility(View.VISIBLE);
                                upload_content.setVisibility(View.VISIBLE);
                                et_comment.setText("");
                                chronometer.setVisibility(View.GONE);
                                lv_play.setVisibility(View.GONE);
                                select_media.setVisibility(View.GONE);
                                upload_footer.setVisibility(View.GONE);
                                video_thumbnail_wrap.setVisibility(View.GONE);
                                auction_item_image.setVisibility(View.GONE);
                                video_thumbnail_wrap_post.setVisibility(View.VISIBLE);
                            } else if ("thoughtvideo".equals(type)) {
                                upload_title.setVisibility(View.VISIBLE);
                                upload_content.setVisibility(View.VISIBLE);
                                et_comment.setText("");
                                lv_play.setVisibility(View.GONE);
                                chronometer.setVisibility(View.GONE);
                                select_media.setVisibility(View.GONE);
                                upload_footer.setVisibility(View.GONE);
                                video_thumbnail_wrap.setVisibility(View.GONE);
                                auction_item_image.setVisibility(View.GONE);
                                video_thumbnail_wrap_post.setVisibility(View.VISIBLE);

                            }
                            lv_comment.setVisibility(View.VISIBLE);


                        }
                    });
                    upload_title.setVisibility(View.GONE);
                    upload_content.setVisibility(View.GONE);

                    ic_play_video.setVisibility(View.GONE);
                    upload_subname.setVisibility(View.GONE);
                    upload_footer.setVisibility(View.VISIBLE);
                    auction_item_image.setVisibility(View.GONE);
                    video_thumbnail_wrap_post.setVisibility(View.GONE);
                    ic_play_video.setVisibility(View.GONE);


                } catch (Exception ex) {
                    ex.printStackTrace();

                }

            }
            // Returning here skips the VIDEO_REQUEST check below and avoids a second call to
            // super.
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }else if (requestCode == SELECT_AUDIO || requestCode == SELECT_VIDEO)
        {

            if (requestCode == SELECT_AUDIO) {
                if(resultCode == RESULT_OK){
                // A picked file replaces any earlier recording or video as the item to submit.
                mediaType = "A";
                fileUri = data.getData();
                filePath = FilePathUrl.getPath(getApplicationContext(), fileUri);
                lv_record.setVisibility(View.GONE);
                tv_record_text.setVisibility(View.GONE);
                upload_file.setVisibility(View.GONE);

                lv_play.setVisibility(View.VISIBLE);
                chronometer.setVisibility(View.VISIBLE);
                btn_Submit.setVisibility(View.VISIBLE);
                btn_retake.setVisibility(View.VISIBLE);
                btn_Submit.setEnabled(true);
                video_thumbnail_wrap_post.setVisibility(View.GONE);
                btn_retake.setEnabled(true);
                setToolbarTitle("Confirm Audio");

                    // The previous player is released before a new one is built for the picked
                    // file.
                    if (mPlayer != null) {
                        mPlayer.release();
                    }
                    mPlayer = new MediaPlayer();

                    try {
                        // The player is prepared only when a path was resolved. A prepare failure
                        // is logged, and the play button will then call start on an unprepared
                        // player.
                        if(filePath != null)
                        {
                            mPlayer.setDataSource(filePath);
                            mPlayer.prepare();
                            chronometer.setBase(SystemClock.elapsedRealtime());
                        }
                    } catch (Exception e) {
                        Log.e("LOG_TAG", "prepare() failed");
                    }

                    // Toggles the picked-audio preview. Pausing backdates the chronometer base by
                    // the current position before stopping it, so the timer freezes at the paused
                    // time, for example 00:12 after 12000 ms.
                    ic_play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (!isPlaying && filePath!=null) {
                                isPlaying = true;

                                mPlayer.start();
                                lv_play.setVisibility(View.VISIBLE);
                                chronometer.setBase(SystemClock.elapsedRealtime() - mPlayer.getCurrentPosition());
                                ic_play.setBackgroundResource(R.drawable.ic_pause);
                                chronometer.start();
                            } else {

                                isPlaying = false;
                                try {
                                    mPlayer.pause();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                lv_play.setVisibility(View.VISIBLE);
                                ic_play.setBackgroundResource(R.drawable.ic_play_voice_record);
                                chronometer.setBase(SystemClock.elapsedRealtime() - mPlayer.getCurrentPosition());
                                chronometer.stop();

                            }

                        }
                    });
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            ic_play.setBackgroundResource(R.drawable.ic_play_voice_record);
                            isPlaying = false;
                            chronometer.setBase(SystemClock.elapsedRealtime());
                            chronometer.stop();
                        }
                    });

                    // Retake for picked audio. It also stops the preview player and resets the
                    // toolbar to the screen title.
                    btn_retake.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            lv_comment.setVisibility(View.VISIBLE);
                            setToolbarTitle(title);
                            isPlaying = false;
                            video_thumbnail_wrap_post.setVisibility(View.GONE);
                            if ("thoughttext".equals(type)) {
                                upload_title.setVisibility(View.VISIBLE);
                                upload_content.setVisibility(View.VISIBLE);
                                et_comment.setText("");
                                chronometer.setVisibility(View.GONE);
                                lv_play.setVisibility(View.GONE);
                                select_media.setVisibility(View.GONE);
                                upload_footer.setVisibility(View.GONE);
                                video_thumbnail_wrap.setVisibility(View.GONE);
                                auction_item_image.setVisibility(View.GONE);
                                video_thumbnail_wrap_post.setVisibility(View.GONE);
                                mPlayer.stop();


                            } else if ("thoughtimage".equals(type)) {
                                upload_title.setVisibility(View.VISIBLE);
                                upload_content.setVisibility(View.VISIBLE);
                                et_comment.setText("");
                                chronometer.setVisibility(View.GONE);
                                lv_play.setVisibility(View.GONE);
                                select_media.setVisibility(View.GONE);
                                upload_footer.setVisibility(View.GONE);
                                video_thumbnail_wrap.setVisibility(View.GONE);
                                auction_item_image.setVisibility(View.VISIBLE);
                                video_thumbnail_wrap_post.setVisibility(View.GONE);
                                mPlayer.stop();
                            } else if ("thoughtaudio".equals(type)) {
                                upload_title.setVisibility(View.VISIBLE);
                                upload_content.setVisibility(View.VISIBLE);
                                et_comment.setText("");
                                chronometer.setVisibility(View.GONE);
                                lv_play.setVisibility(View.GONE);
                                select_media.setVisibility(View.GONE);
                                upload_footer.setVisibility(View.GONE);
                                video_thumbnail_wrap.setVisibility(View.GONE);
                                auction_item_image.setVisibility(View.GONE);
                                video_thumbnail_wrap_post.setVisibility(View.GONE);
                                mPlayer.stop();
                            } else if ("thoughtvideo".equals(type)) {
                                upload_title.setVisibility(View.VISIBLE);
                                upload_content.setVisibility(View.VISIBLE);
                                et_comment.setText("");
                                lv_play.setVisibility(View.GONE);
                                chronometer.setVisibility(View.GONE);
                                select_media.setVisibility(View.GONE);
                                upload_footer.setVisibility(View.GONE);
                                video_thumbnail_wrap.setVisibility(View.GONE);
                                auction_item_image.setVisibility(View.GONE);
                                video_thumbnail_wrap_post.setVisibility(View.VISIBLE);
                                mPlayer.stop();
                            }
                        }
                    });
                }
            }
            if (requestCode == SELECT_VIDEO) {
                if(resultCode == RESULT_OK){
                mediaType = "V";
                fileUri = data.getData();
                filePath = FilePathUrl.getPath(getApplicationContext(), fileUri);
                // The thumbnail comes from the local file. If a bitmap is returned it is moved
                // from the background into the image, and the background is cleared.
                bitmap = DataUtil.createVideoThumbNail(filePath, this);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                select_media.setBackground( bitmapDrawable);
                setToolbarTitle(title);

                    if (bitmap != null) {
                        select_media.setBackgroundResource(0);
                        select_media.setImageBitmap(bitmap);
                        select_media.setVisibility(View.VISIBLE);
                    }
                    select_media.setVisibility(View.VISIBLE);
                    upload_title.setVisibility(View.GONE);
                    upload_content.setVisibility(View.GONE);
                    upload_subname.setVisibility(View.GONE);
                    video_thumbnail_wrap.setVisibility(View.VISIBLE);
                    upload_footer.setVisibility(View.VISIBLE);
                    btn_Submit.setVisibility(View.VISIBLE);
                    btn_retake.setVisibility(View.VISIBLE);
                    ic_play_video.setVisibility(View.VISIBLE);
                    btn_Submit.setVisibility(View.VISIBLE);
                    btn_retake.setVisibility(View.VISIBLE);
                    auction_item_image.setVisibility(View.GONE);
                    video_thumbnail_wrap_post.setVisibility(View.GONE);
                    lv_comment.setVisibility(View.VISIBLE);
                    // Retake for a picked video. It restores the initial layout for the
                    // notification type, and the posted-video area comes back for audio and video
                    // thoughts.
                    btn_retake.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            lv_comment.setVisibility(View.VISIBLE);
                            if ("thoughttext".equals(type)) {
                                upload_title.setVisibility(View.VISIBLE);
                                upload_content.setVisibility(View.VISIBLE);
                                et_comment.setText("");
                                chronometer.setVisibility(View.GONE);
                                lv_play.setVisibility(View.GONE);
                                select_media.setVisibility(View.GONE);
                                upload_footer.setVisibility(View.GONE);
                                video_thumbnail_wrap.setVisibility(View.GONE);
                                auction_item_image.setVisibility(View.GONE);
                                video_thumbnail_wrap_post.setVisibility(View.GONE);

                            } else if ("thoughtimage".equals(type)) {
                                upload_title.setVisibility(View.VISIBLE);
                                upload_content.setVisibility(View.VISIBLE);
                                et_comment.setText("");
                                chronometer.setVisibility(View.GONE);
                                lv_play.setVisibility(View.GONE);
                                select_media.setVisibility(View.GONE);
                                upload_footer.setVisibility(View.GONE);
                                video_thumbnail_wrap.setVisibility(View.GONE);
                                auction_item_image.setVisibility(View.VISIBLE);
                                video_thumbnail_wrap_post.setVisibility(View.GONE);
                            } else if ("thoughtaudio".equals(type)) {
                                upload_title.setVisibility(View.VISIBLE);
                                upload_content.setVisibility(View.VISIBLE);
                                et_comment.setText("");
                                chronometer.setVisibility(View.GONE);
                                lv_play.setVisibility(View.GONE);
                                select_media.setVisibility(View.GONE);
                                upload_footer.setVisibility(View.GONE);
                                video_thumbnail_wrap.setVisibility(View.GONE);
                                auction_item_image.setVisibility(View.GONE);
                                video_thumbnail_wrap_post.setVisibility(View.VISIBLE);
                            } else if ("thoughtvideo".equals(type)) {
                                upload_title.setVisibility(View.VISIBLE);
                                upload_content.setVisibility(View.VISIBLE);
                                et_comment.setText("");
                                lv_play.setVisibility(View.GONE);
                                chronometer.setVisibility(View.GONE);
                                select_media.setVisibility(View.GONE);
                                upload_footer.setVisibility(View.GONE);
                                video_thumbnail_wrap.setVisibility(View.GONE);
                                auction_item_image.setVisibility(View.GONE);
                                video_thumbnail_wrap_post.setVisibility(View.VISIBLE);

                            }


                        }
                    });
                    // Plays the user's own file. folderName is null unless the notification had a
                    // download URL.
                    ic_play_video.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startVideoView(filePath, folderName, true);
                        }
                    });
                }

            }
        }

        // A recorded video takes the same path resolution as a picked one, but its thumbnail is
        // set only as the background of select_media.
        if (requestCode == VIDEO_REQUEST && resultCode ==RESULT_OK ) {
            setToolbarTitle(title);
            mediaType = "V";
            // Get The Video From data
            fileUri = data.getData();
            filePath = FilePathUrl.getPath(getApplicationContext(), fileUri);
            bitmap = DataUtil.createVideoThumbNail(filePath, this);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
            select_media.setBackgroundDrawable(bitmapDrawable);
            select_media.setVisibility(View.VISIBLE);
            video_thumbnail_wrap.setVisibility(View.VISIBLE);
            btn_Submit.setVisibility(View.VISIBLE);
            btn_retake.setVisibility(View.VISIBLE);
            ic_play_video.setVisibility(View.VISIBLE);
            lv_comment.setVisibility(View.VISIBLE);
            // Retake for a recorded video. It has the same per-type layout as the picked-video
            // retake.
            btn_retake.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lv_comment.setVisibility(View.VISIBLE);
                    if ("thoughttext".equals(type)) {
                        upload_title.setVisibility(View.VISIBLE);
                        upload_content.setVisibility(View.VISIBLE);
                        et_comment.setText("");
                        chronometer.setVisibility(View.GONE);
                        lv_play.setVisibility(View.GONE);
                        select_media.setVisibility(View.GONE);
                        upload_footer.setVisibility(View.GONE);
                        video_thumbnail_wrap.setVisibility(View.GONE);
                        auction_item_image.setVisibility(View.GONE);
                        video_thumbnail_wrap_post.setVisibility(View.GONE);

                    } else if ("thoughtimage".equals(type)) {
                        upload_title.setVisibility(View.VISIBLE);
                        upload_content.setVisibility(View.VISIBLE);
                        et_comment.setText("");
                        chronometer.setVisibility(View.GONE);
                        lv_play.setVisibility(View.GONE);
                        select_media.setVisibility(View.GONE);
                        upload_footer.setVisibility(View.GONE);
                        video_thumbnail_wrap.setVisibility(View.GONE);
                        auction_item_image.setVisibility(View.VISIBLE);
                        video_thumbnail_wrap_post.setVisibility(View.GONE);
                    } else if ("thoughtaudio".equals(type)) {
                        upload_title.setVisibility(View.VISIBLE);
                        upload_content.setVisibility(View.VISIBLE);
                        et_comment.setText("");
                        chronometer.setVisibility(View.GONE);
                        lv_play.setVisibility(View.GONE);
                        select_media.setVisibility(View.GONE);
                        upload_footer.setVisibility(View.GONE);
                        video_thumbnail_wrap.setVisibility(View.GONE);
                        auction_item_image.setVisibility(View.GONE);
                        video_thumbnail_wrap_post.setVisibility(View.VISIBLE);
                    } else if ("thoughtvideo".equals(type)) {
                        upload_title.setVisibility(View.VISIBLE);
                        upload_content.setVisibility(View.VISIBLE);
                        et_comment.setText("");
                        lv_play.setVisibility(View.GONE);
                        chronometer.setVisibility(View.GONE);
                        select_media.setVisibility(View.GONE);
                        upload_footer.setVisibility(View.GONE);
                        video_thumbnail_wrap.setVisibility(View.GONE);
                        auction_item_image.setVisibility(View.GONE);
                        video_thumbnail_wrap_post.setVisibility(View.VISIBLE);

                    }


                }
            });
            ic_play_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    startVideoView(filePath, folderName, true);
                }
            });
            upload_footer.setVisibility(View.VISIBLE);
            upload_title.setVisibility(View.GONE);
            upload_content.setVisibility(View.GONE);
            upload_subname.setVisibility(View.GONE);
            auction_item_image.setVisibility(View.GONE);
            video_thumbnail_wrap_post.setVisibility(View.GONE);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Inserts the bitmap into the device image store under the title "Title". It returns that
     * entry's content uri, or null when the insert fails.
     */
    private Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        if (path != null) {
            return Uri.parse(path);
        } else return null;
    }

    /**
     * Reads the file path from the DATA column of the first row. The cursor is closed in finally
     * even when the read throws.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        try {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(idx);
        } finally {
            cursor.close();
        }
    }

    /**
     * Image route. The JSON carries the thought id, user id, notification id, mediaType, comment,
     * the bitmap itself, type and imageFileName, and SendToServerTaskSWTSubmit posts it.
     */
    private void submitUploadMedia() {

        String activity_upload_json = null;
        String submitUrl = ApiUrls.getSubmitThoughtUploadJsonUrl();
        String userId = MyApplication.getUserId_2();

        // A last chance to fill in the thought id from the notification if onCreate left it at 0.
        if (thoughtId == 0 && notificationHistoryModel != null) {
            thoughtId = notificationHistoryModel.getMessageId();
        }

        activity_upload_json = JsonRequestBuilder.buildThoughtMediaJson(thoughtId, userId, notificationId, mediaType, et_comment.getText().toString(), bitmap,type,imageFileName);

        new SendToServerTaskSWTSubmit(this).execute(submitUrl, activity_upload_json);

    }



    /**
     * Shows the notification's own attachment, chosen by its CONTENTTYPE: "I" for an image, "A"
     * for an audio button, "V" for a video thumbnail, and the message text for anything else.
     */
    private void setupTheViewFromJson() {
        if (notificationHistoryModel == null) {
            return;
        }
        String json = notificationHistoryModel.getNotificationJson();
        try {
            JSONObject obj = new JSONObject(json);
            // getString throws when either key is missing. The catch then prints the error and no
            // notification media is shown.
            downloadUrl = obj.getString("DOWNLOADURL");
            String contentType = obj.getString("CONTENTTYPE");

            if (!downloadUrl.isEmpty()) {

                // Notification media is looked up in, or fetched into, the local notifications
                // folder.
                folderName = localNotificationsMediaDirPath;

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
                    // The thumbnail is read from a locally cached copy named after the last part
                    // of the URL. Without that file no bitmap is made, but the video area is still
                    // shown.
                    String fileName = DataUtil.getFileNameFromUrl(downloadUrl);
                    Bitmap b = DataUtil.createVideoThumbNail(folderName + File.separator + fileName, this);
                    if (b != null) {
                        buttonVideo_post.setBackgroundResource(0);
                        buttonVideo_post.setImageBitmap(b);
                        buttonVideo_post.setVisibility(View.VISIBLE);
                    }
                    video_thumbnail_wrap_post.setVisibility(View.VISIBLE);
                    ic_play_video_post.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startVideoView(downloadUrl, folderName);
                        }
                    });

                } else {
                    upload_title.setText(message);
                    upload_title.setVisibility(View.VISIBLE);
                }
            } else {
                // An empty URL keeps the image's space in the layout but shows nothing.
                auction_item_image.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a status for the notification: "V" on first view, or "R" with the comment after a
     * successful upload. The request runs in the background and its reply is not examined.
     */
    private void updateNotificationStatus(String notificationId, String status, String answer) {

        String update_notification_status_json = null;
        String url = ApiUrls.getUpdateNotificationUrl();
        update_notification_status_json = JsonRequestBuilder.buildIdTypeAnswerJson(notificationId, status, answer);
        new SendToServerTaskUpdateNotificationStatus(this).execute(url, update_notification_status_json);

    }

    @Override
    public void onBackPressed() {
        // Stops any preview before leaving so playback does not continue after the screen closes.
        if(mPlayer != null){
            mPlayer.stop();
        }
        super.onBackPressed();
        finish();
        // Hands navigation to DataUtil after finishing, so the next screen is chosen there.
        DataUtil.navigateAfterPendingTaskCompleted(this);
    }

    @Override
    protected void onDestroy() {
        // The player and recorder are released so the microphone and media resources are freed
        // when the screen goes away.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (mRecorder != null) {
            releaseRecorder();
        }
        super.onDestroy();
    }

    private void releaseRecorder() {
        // stop throws if nothing was recorded, for example when stop follows start immediately.
        // The exception is caught so that release always runs and mRecorder is cleared.
        try {
            mRecorder.stop();

        } catch (Exception e) {
            e.printStackTrace();
        }
        mRecorder.release();
        mRecorder = null;
    }


    /**
     * Background post for notification status. Nothing is shown to the user, and the result is
     * ignored.
     */
    class SendToServerTaskUpdateNotificationStatus extends AsyncTask<String, String, String> {
        private Context mContext = null;

        SendToServerTaskUpdateNotificationStatus(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            String jsonData = params[1];
            // Runs off the main thread. The parameters arrive as url then JSON, in the order
            // execute was given them.
            String result = UrlRequester.post(mContext, url, jsonData);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Posts the image JSON behind a modal dialog, then updates the screen from the JSON reply.
     */
    class SendToServerTaskSWTSubmit extends AsyncTask<String, String, String> {
        private Context mContext = null;
        private ProgressDialog mProgressDialog = null;

        SendToServerTaskSWTSubmit(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This dialog has no progress bar, because the whole JSON is sent in one request.
            mProgressDialog = ProgressDialog.show(mContext, "", "Uploading Media...");
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            String jsonData = params[1];
            String result = UrlRequester.post(mContext, url, jsonData);

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // A null or non-JSON reply throws here. The catch shows "Upload failed." once the
                // dialog is already closed.
                JSONObject jsonResp = new JSONObject(result);
                if (jsonResp.optString("RESULT").equalsIgnoreCase("SUCCESS")) {
                    // The "R" status with the comment is sent only for an accepted upload.
                    updateNotificationStatus(notificationId, "R", et_comment.getText().toString());
                    upload_footer.setVisibility(View.VISIBLE);
                    top_image.setVisibility(View.VISIBLE);
                    top_title.setVisibility(View.VISIBLE);
                    btn_back_home.setVisibility(View.VISIBLE);
                    btn_back_home.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                            DataUtil.afterPushRedirectToLearnInteraction(Activity_Thought_Upload.this);

                        }
                    });
                    video_thumbnail_wrap.setVisibility(View.GONE);
                    upload_title.setVisibility(View.GONE);
                    upload_content.setVisibility(View.GONE);
                    upload_subname.setVisibility(View.GONE);
                    btn_Submit.setVisibility(View.GONE);
                    btn_retake.setVisibility(View.GONE);
                    lv_comment.setVisibility(View.GONE);
                    video_thumbnail_wrap_post.setVisibility(View.GONE);
                    auction_item_image.setVisibility(View.GONE);
                    video_play_button.setVisibility(View.GONE);
                    buttonVideo_post.setVisibility(View.GONE);
                    lv_play.setVisibility(View.GONE);
                    lv_record_play.setVisibility(View.GONE);
                    // db is non-null here because it was created together with the model. The row
                    // is marked completed and then deleted, so it will not be offered again.
                    if (notificationHistoryModel != null) {
                        db.markNotificationCompleted(notificationHistoryModel.getId());
                        db.deleteNotificationHistory(notificationHistoryModel.getId());
                    }
                } else {

                    // Any RESULT other than SUCCESS shows the server's MESSAGE, and the screen
                    // stays as it was so the user can retry.
                    AlertUtility.showDialog(Activity_Thought_Upload.this, jsonResp.optString("MESSAGE"), null, R.drawable.ic_negative, new DismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });
                }


            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(Activity_Thought_Upload.this, "Upload failed.", Toast.LENGTH_SHORT).show();
            }


        }
    }

    /**
     * Multipart upload of filePath for video and audio. It shows a percentage dialog fed by the
     * entity's transfer listener, then handles the reply the same way as the JSON submit.
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
        private Context mContext = null;
        private ProgressDialog mProgressDialog = null;

        UploadFileToServer(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each task is a new instance, so the dialog is built and shown once per upload.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(mContext);
                mProgressDialog.setTitle("Uploading Media.");
                mProgressDialog.setMessage("Please wait...");
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setCancelable(false);
                mProgressDialog.setMax(100);
                mProgressDialog.setProgressNumberFormat(null);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.show();
            }
        }
        @Override
        protected void onProgressUpdate(Integer... progress) {
            if(mProgressDialog != null)
            {
                // Only the first value, the percentage, is used; the byte count also passed by
                // publishProgress is ignored here.
                mProgressDialog.setProgress(progress[0]);
            }
            // Mirrors the percentage as text, for example "25%".
            txtPercentage.setText(progress[0]+ "%");
        }

        private String uploadMediaFile() {
            String responseString = null;
            HttpClient httpClient = null;
            try {
                // With no path there is nothing to send, so this returns null. onPostExecute then
                // fails to build a JSONObject from it; the catch then shows a failure message
                // after the dialog is dismissed.
                if (filePath == null || filePath.isEmpty()) {
                    return null;
                }

                httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(ApiUrls.getSubmitThoughtUploadUrl());
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(new AndroidMultiPartEntity.ProgressListener() {
                    @Override
                    public void transferred(long num) {
                        // For example, 500000 bytes sent of a totalSize of 2000000 gives
                        // (500000/2000000)*100 = 25. The division is done in float so it does not
                        // truncate to zero.
                        int progress = (int) ((num / (float) totalSize) * 100);
                        publishProgress(progress, (int) num);
                    }
                });
                String emp_Id = MyApplication.getUserId_2();
                File sourceFile = new File(filePath);
                // FILENAME comes from fileUri. For a compressed video it names the picked source,
                // while FILE is the compressed copy.
                String fileName = fileUri.getLastPathSegment();
                entity.addPart("THOUGHTID", new StringBody(thoughtId + ""));
                entity.addPart("EMPID", new StringBody(emp_Id));
                // Null ids and types are sent as empty strings, so every part is always present.
                entity.addPart("NOTIFICATIONID", new StringBody(notificationId != null ? notificationId : ""));
                entity.addPart("MEDIATYPE", new StringBody(mediaType));
                entity.addPart("DESCRIPTION", new StringBody(et_comment.getText().toString()));
                entity.addPart("FILE", new FileBody(sourceFile));
                entity.addPart("TYPE", new StringBody(type != null ? type : ""));
                entity.addPart("FILENAME", new StringBody(fileName));
                // Set before execute writes the body, so the listener has the real size to divide
                // by.
                totalSize = entity.getContentLength();
                httpPost.setEntity(entity);

                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == 200) {
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    // This plain string is not JSON, so onPostExecute's parse throws into its
                    // catch. A non-200 reply therefore closes the dialog and shows a failure
                    // message.
                    responseString = "Error occurred! Http Status Code: " + statusCode;
                }

            } catch (Exception e) {
                // The exception text becomes the result. It is not JSON, so onPostExecute reports
                // "Upload failed."
                responseString = e.toString();
            } finally {
                // The connection manager is shut down on every exit from the try, including the
                // early return when there is no file.
                if (httpClient != null) httpClient.getConnectionManager().shutdown();
            }
            return responseString;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs the upload off the main thread. Its return value goes to onPostExecute on the
            // main thread.
            return uploadMediaFile();
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("Result", "Response from server: " + result);
            super.onPostExecute(result);
            try {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // A null result, an error string or any other non-JSON reply throws here and ends
                // in the "Upload failed." toast.
                JSONObject jsonResp = new JSONObject(result);
                if (jsonResp.optString("RESULT").equalsIgnoreCase("SUCCESS")) {
                    // As in the JSON submit, the "R" status is sent only for an accepted upload.
                    updateNotificationStatus(notificationId, "R", et_comment.getText().toString());
                    upload_footer.setVisibility(View.VISIBLE);
                    top_image.setVisibility(View.VISIBLE);
                    top_title.setVisibility(View.VISIBLE);
                    btn_back_home.setVisibility(View.VISIBLE);
                    btn_back_home.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                            DataUtil.afterPushRedirectToLearnInteraction(
                                Activity_Thought_Upload.this
                            );

                        }
                    });
                    video_thumbnail_wrap.setVisibility(View.GONE);
                    upload_title.setVisibility(View.GONE);
                    upload_content.setVisibility(View.GONE);
                    upload_subname.setVisibility(View.GONE);
                    btn_Submit.setVisibility(View.GONE);
                    btn_retake.setVisibility(View.GONE);
                    lv_comment.setVisibility(View.GONE);
                    video_thumbnail_wrap_post.setVisibility(View.GONE);
                    auction_item_image.setVisibility(View.GONE);
                    video_play_button.setVisibility(View.GONE);
                    buttonVideo_post.setVisibility(View.GONE);
                    // Unlike the JSON submit, this also hides the recorder controls, the
                    // chronometer and the audio submit button, because this route serves
                    // recordings.
                    lv_record.setVisibility(View.GONE);
                    chronometer.setVisibility(View.GONE);
                    lv_play.setVisibility(View.GONE);
                    lv_record_play.setVisibility(View.GONE);
                    btn_audio_submit.setVisibility(View.GONE);
                    // Resets the toolbar from "Confirm Audio" back to the screen title.
                    setToolbarTitle(title);
                    if (notificationHistoryModel != null) {
                        // db is non-null because it is created together with the model. The row is
                        // marked completed and then removed.
                        db.markNotificationCompleted(notificationHistoryModel.getId());
                        db.deleteNotificationHistory(notificationHistoryModel.getId());
                    }
                } else {

                    // The server's MESSAGE is shown, and the screen is left in place so the user
                    // can try again.
                    AlertUtility.showDialog(Activity_Thought_Upload.this, jsonResp.optString("MESSAGE"), null, R.drawable.ic_negative, new DismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });
                }


            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(Activity_Thought_Upload.this, "Upload failed.", Toast.LENGTH_SHORT).show();
            }


        }
    }

}
