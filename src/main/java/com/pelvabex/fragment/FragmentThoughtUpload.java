/*
 * Lets the user answer a stored notification with an image, a video or an audio clip plus a typed
 * comment, and sends that answer to the server. onViewCreated loads the notification history row
 * named in the arguments, shows the notification's own media and reports it as viewed. Camera,
 * picker and recorder results then set mediaType, sharedMediaPath, mediaUri and thumbnailBitmap,
 * and a submit click reads these to choose the upload route. Videos are compressed first. Each
 * upload request goes through one of two tasks, and on "SUCCESS" that task reports an "R" status,
 * shows the closing screen and deletes the local history row.
 */
package com.pelvabex.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.permission.helper.PermissionHelper;
import com.pelvabex.activity.BaseActivity;
import com.pelvabex.activity.ImageViewDownloadable;
import com.pelvabex.activity.MyApplication;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.AndroidMultiPartEntity;
import com.pelvabex.model.FilePathUrl;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.AppConstants;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.NotificationReminderHelper;
import com.pelvabex.util.PermissionUtil;
import com.pelvabex.util.UrlRequester;
import com.leuwint.seek.R;
import com.vincent.videocompressor.VideoCompress;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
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
 * Each instance serves one notification reply. It is also the click listener for the controls
 * registered in onViewCreated. The retake button and the play icons get their own anonymous
 * listeners later, once media has been chosen, and each new choice replaces the listener set by
 * the previous one.
 */
public class FragmentThoughtUpload extends BaseFragment implements View.OnClickListener {

    private TextView uploadTitle, topTitle, retakeButton, submitButton, backHomeButton, videoPlayButton, percentageText;
    private TextView recordText, uploadFileButton;
    private TextView audioSubmitButton;
    private ImageView topImage, playVideoIcon, playVideoPostIcon, recordPlayIcon, stopIcon, playIcon;
    private EditText commentEdit;
    /**
     * selectMediaView shows the user's chosen image or the thumbnail of the chosen video.
     * postVideoButton shows the thumbnail of the notification's own video, built in
     * loadNotificationMedia.
     */
    private ImageViewDownloadable selectMediaView, postVideoButton;
    private LinearLayout contentLayout, subnameLayout, cameraLayout, footerLayout, commentLayout, recordLayout, recorderLayout, videoLayout, audioLayout;
    private FrameLayout videoThumbnailWrap, postVideoThumbnailWrap;

    private LinearLayout recordStopLayout, playLayout, recordPlayLayout;
    private Chronometer timer;

    /**
     * notificationImageView displays the notification's image. downloadUrl and
     * notificationMediaDir are filled by loadNotificationMedia and passed to the image, audio and
     * video player helpers, so they stay null when the notification has no media URL.
     */
    private ImageViewDownloadable notificationImageView;
    private String downloadUrl, notificationMediaDir;

    /**
     * notificationHistory stays null unless the arguments carry a positive id that the database
     * resolves. notificationStore is only created on that same path, so every use of it is guarded
     * by a null check on notificationHistory. messageId 0 means "not loaded yet"; submitThought
     * refills it from the history row.
     */
    private NotificationHistoryModel notificationHistory = null;
    private DatabaseHelper notificationStore;
    private String notificationId, notificationType, notificationMessage, notificationMediaId;
    private int messageId = 0;

    /**
     * Both paths are static, so every instance of this fragment shares them. sharedMediaPath
     * outlives a recreated view, while lastMediaPath is cleared for each new view.
     * setSharedMediaPath writes sharedMediaPath from the compression callback.
     */
    private static String lastMediaPath;
    private static String sharedMediaPath;
    /**
     * thumbnailBitmap is the preview and, for images, the payload that submitThought puts into the
     * JSON body. mediaUri supplies the FILENAME part of the multipart upload. mediaType holds "I",
     * "V" or "A"; mediaCategory is only set, to "image", by a gallery pick.
     */
    private Bitmap thumbnailBitmap;
    private Uri mediaUri;
    private String mediaType, mediaCategory;

    //Media Vars
    private MediaRecorder recorder;
    /**
     * One player is shared by recorded and picked audio, and is replaced whenever a new clip is
     * chosen. contentLength is written by uploadMedia just before the request and serves as the
     * denominator of the upload percentage.
     */
    private MediaPlayer player;
    private String recordFilePath;
    private long contentLength = 0;

    //Permission Vars
    private PermissionHelper permissionRequester;
    /**
     * Two permission objects with different roles. permissionRequester drives the camera button
     * through a callback and only works when onRequestPermissionsResult is forwarded to it.
     * permissionHelper checks permissions and raises the plain requests for video, audio and
     * storage.
     */
    private PermissionUtil permissionHelper;

    //Others
    private boolean audioPicked = false, recordingStopped = false, isPlaying = false;
    boolean playbackCompleted = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_upload, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The helper is built only for what its constructor does; no reference to it is kept.
        new NotificationReminderHelper(getActivity());
        // Clearing the static fallback path here means a submit without a fresh selection can only
        // reuse a path submitted since this view was created.
        lastMediaPath = null;

        // Request code 100 is tied to this helper; onRequestPermissionsResult passes the result on
        // with the code unchanged.
        permissionRequester = new PermissionHelper(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        permissionHelper = new PermissionUtil(getActivity());

        Bundle bundle = getArguments();

        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        topImage = (ImageView) view.findViewById(R.id.top_image);
        playVideoIcon = (ImageView) view.findViewById(R.id.ic_play_video);
        playVideoPostIcon = (ImageView) view.findViewById(R.id.ic_play_video_post);
        stopIcon = (ImageView) view.findViewById(R.id.ic_stop);
        recordPlayIcon = (ImageView) view.findViewById(R.id.ic_record_play);
        playIcon = (ImageView) view.findViewById(R.id.ic_play);
        commentEdit = (EditText) view.findViewById(R.id.et_comment);
        selectMediaView = (ImageViewDownloadable) view.findViewById(R.id.select_media);
        ImageViewDownloadable imgVideoButton = (ImageViewDownloadable) view.findViewById(R.id.button_video);
        notificationImageView = (ImageViewDownloadable) view.findViewById(R.id.auction_item_image);
        postVideoButton = (ImageViewDownloadable) view.findViewById(R.id.buttonVideo_post);
        videoThumbnailWrap = (FrameLayout) view.findViewById(R.id.video_thumbnail_wrap);
        postVideoThumbnailWrap = (FrameLayout) view.findViewById(R.id.video_thumbnail_wrap_post);
        uploadTitle = (TextView) view.findViewById(R.id.upload_title);
        topTitle = (TextView) view.findViewById(R.id.top_title);
        retakeButton = (TextView) view.findViewById(R.id.btn_retake);
        submitButton = (TextView) view.findViewById(R.id.btn_Submit);
        backHomeButton = (TextView) view.findViewById(R.id.btn_back_home);
        videoPlayButton = (TextView) view.findViewById(R.id.video_play_button);
        percentageText = (TextView) view.findViewById(R.id.txtPercentage);
        recordText = (TextView) view.findViewById(R.id.tv_record_text);
        uploadFileButton = (TextView) view.findViewById(R.id.upload_file);
        audioSubmitButton = (TextView) view.findViewById(R.id.btn_audio_submit);
        cameraLayout = (LinearLayout) view.findViewById(R.id.upload_camera);
        contentLayout = (LinearLayout) view.findViewById(R.id.upload_content);
        subnameLayout = (LinearLayout) view.findViewById(R.id.upload_subname);
        commentLayout = (LinearLayout) view.findViewById(R.id.lv_comment);
        footerLayout = (LinearLayout) view.findViewById(R.id.upload_footer);
        recorderLayout = (LinearLayout) view.findViewById(R.id.linearLayoutRecorder);
        videoLayout = (LinearLayout) view.findViewById(R.id.upload_video);
        audioLayout = (LinearLayout) view.findViewById(R.id.upload_audio);
        recordLayout = (LinearLayout) view.findViewById(R.id.lv_record);
        recordStopLayout = (LinearLayout) view.findViewById(R.id.lv_record_stop);
        playLayout = (LinearLayout) view.findViewById(R.id.lv_play);
        recordPlayLayout = (LinearLayout) view.findViewById(R.id.lv_record_play);
        timer = (Chronometer) view.findViewById(R.id.chronometerTimer);
        // Basing the chronometer at the current time makes it read zero until recording or
        // playback starts it.
        timer.setBase(SystemClock.elapsedRealtime());

        commentLayout.setVisibility(View.VISIBLE);

        // Only these controls are routed through onClick. The retake button has no listener until
        // a media result or a finished recording installs one, so tapping it earlier does nothing.
        cameraLayout.setOnClickListener(this);
        uploadFileButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        stopIcon.setOnClickListener(this);
        recordPlayIcon.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        audioLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        audioSubmitButton.setOnClickListener(this);

        // The notification is loaded only when the key is present and its id is above 0. Otherwise
        // notificationHistory, notificationId and notificationType stay null, and the multipart
        // upload later sends those null fields.
        if (bundle != null && bundle.containsKey("NOTIFICATION_HISTORY_ID_PK")) {
            long thoughtId = bundle.getLong("NOTIFICATION_HISTORY_ID_PK", 0);
            if (thoughtId > 0) {
                try {
                    notificationStore = new DatabaseHelper(getActivity());
                    notificationHistory = notificationStore.getNotificationHistoryById(thoughtId);
                    if (notificationHistory != null) {
                        notificationId = notificationHistory.getNotificationId();
                        messageId = notificationHistory.getMessageId();
                        notificationType = notificationHistory.getNotificationType();
                        notificationMessage = notificationHistory.getNotificationMessage();

                        // For "thoughttext" the notification message becomes the title and both
                        // video wraps are hidden. Every other type hides the title here, though
                        // loadNotificationMedia shows it again when the content type is not I, A
                        // or V.
                        if ("thoughttext".equals(notificationType)) {
                            uploadTitle.setVisibility(View.VISIBLE);
                            uploadTitle.setText(notificationMessage);
                            videoThumbnailWrap.setVisibility(View.GONE);
                            postVideoThumbnailWrap.setVisibility(View.GONE);
                        } else {
                            uploadTitle.setVisibility(View.GONE);
                        }
                        loadNotificationMedia();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // A notification is stamped as viewed only once: the first time, when viewedOn is still
        // null, the date is saved locally and a "V" status is posted. Later openings post nothing.
        // This block runs even if loading the media above failed.
        try {
            if (notificationHistory != null && notificationHistory.getViewedOn() == null) {
                notificationHistory.setViewedOn(new Date());
                notificationStore.updateNotificationHistory(notificationHistory);
                reportStatus(notificationId, "V", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Without this forwarding, PermissionHelper never hears the result and the camera callback
        // never runs.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionRequester != null) {
            permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Each click is dispatched by comparing the clicked view's identity with the stored fields, so
     * a control must be both stored and registered in onViewCreated to reach any branch here.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onClick(View v) {

        // The image source dialog opens only after all three permissions are granted. Either kind
        // of denial shows an explanation dialog, and dismissing it asks again through
        // PermissionUtil, so the user has to tap the camera control once more afterwards.
        if (v == cameraLayout) {
            // Ask for permissions using PermissionHelper

            permissionRequester.request(new PermissionHelper.PermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    showImageSourceDialog();
                }

                // A partial grant is ignored; only onPermissionGranted opens the dialog.
                @Override
                public void onIndividualPermissionGranted(String[] grantedPermission) {
                    // Do nothing
                }

                @Override
                public void onPermissionDenied() {
                    AlertUtility.showDialog(FragmentThoughtUpload.this.getActivity(), "App needs permission to access Camera and Storage",
                            null, R.drawable.ic_info, new DismissListener() {
                                @Override
                                public void onDismiss() {
                                    permissionHelper.askCameraAndStoragePermission();
                                }
                            });
                }

                @Override
                public void onPermissionDeniedBySystem() {
                    AlertUtility.showDialog(FragmentThoughtUpload.this.getActivity(), "App needs permission to access Camera and Storage",
                            null, R.drawable.ic_info, new DismissListener() {
                                @Override
                                public void onDismiss() {
                                    permissionHelper.askCameraAndStoragePermission();
                                }
                            });

                }
            });

        } else if (v == uploadFileButton) {
            // The picked audio returns to onActivityResult with request code 1200, where playback
            // is prepared and submit is enabled.
            if (permissionHelper.isStoragePermissionGranted()) {
                Intent audioIntent = new Intent(Intent.ACTION_GET_CONTENT);
                audioIntent.setType("audio/*");
                startActivityForResult(audioIntent, 1200);
            } else {
                AlertUtility.showDialog(FragmentThoughtUpload.this.getActivity(), "App needs permission to access Camera and Storage",
                        null, R.drawable.ic_info, new DismissListener() {
                            @Override
                            public void onDismiss() {
                                permissionHelper.askStoragePermission();
                            }
                        });
            }
        } else if (v == videoLayout) {
            // Without the video record permission this only asks for camera and storage; the user
            // must tap again after granting.
            if (permissionHelper != null && permissionHelper.isVideoRecordPermissionGranted()) {
                showVideoSourceDialog();
            } else if (permissionHelper != null) {
                permissionHelper.askCameraAndStoragePermission();
            }

        } else if (v == audioLayout) {
            // Switches to audio mode. The record controls are shown, while retake and submit stay
            // disabled until a recording finishes or a file is picked. Resetting audioPicked stops
            // setUserVisibleHint from rebinding handlers that belong to an earlier pick.
            audioPicked = false;
            recordingStopped = false;
            recordLayout.setVisibility(View.VISIBLE);
            recordText.setVisibility(View.VISIBLE);
            uploadFileButton.setVisibility(View.VISIBLE);
            retakeButton.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            footerLayout.setVisibility(View.VISIBLE);
            uploadTitle.setVisibility(View.GONE);
            videoThumbnailWrap.setVisibility(View.GONE);
            postVideoThumbnailWrap.setVisibility(View.GONE);
            retakeButton.setEnabled(false);
            submitButton.setEnabled(false);
        } else if (v == audioSubmitButton) {
            // Shown only after a recording stops. That step sets mediaType to "A" and points
            // sharedMediaPath at the recorded file, and the multipart upload reads both.
            final MultipartUploadTask multipartUploadTask2 = new MultipartUploadTask(getActivity());
            multipartUploadTask2.execute();
        } else if (v == submitButton) {

            // sharedMediaPath can be null here. It then falls back to the last path submitted
            // since a view of this fragment was last created, and the path used is kept as
            // lastMediaPath for the next submit.
            if (sharedMediaPath == null) {
                sharedMediaPath = lastMediaPath;
            }

            // Playback is stopped so audio does not keep playing while the upload dialog is up.
            if (player != null) {
                player.stop();
            }

            lastMediaPath = sharedMediaPath;

            // mediaCategory is set to "image" by a gallery pick and cleared by that pick's retake,
            // so a later video or audio choice takes its own branch. Images go out as a JSON post
            // carrying thumbnailBitmap, not as a multipart file.
            if ("I".equalsIgnoreCase(mediaType) || "image".equalsIgnoreCase(mediaCategory)) {
                submitThought();
            } else if ("V".equalsIgnoreCase(mediaType)) {
                // A video is compressed before upload. The dialog cannot be cancelled and runs
                // from 0 to 100, driven by onProgress. The compressed copy goes into
                // SEEK_STORAGE_PATH under a name made from the current time in milliseconds.
                final ProgressDialog dialog = new ProgressDialog(getActivity());
                dialog.setTitle("Compressing Media.");
                dialog.setMessage("Please wait...");
                dialog.setIndeterminate(false);
                dialog.setCancelable(false);
                dialog.setMax(100);
                dialog.setProgressNumberFormat(null);
                dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                dialog.show();

                new File(AppConstants.SEEK_STORAGE_PATH).mkdirs();
                final String outputVideoPath = AppConstants.SEEK_STORAGE_PATH + "/" + System.currentTimeMillis() + ".mp4";
                // The source is the picked or recorded video; the output is the new .mp4 file. No
                // upload starts unless compression succeeds.
                VideoCompress.compressVideoMedium(sharedMediaPath, outputVideoPath, new VideoCompress.CompressListener() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess() {
                        // sharedMediaPath is repointed at the compressed file before the task
                        // starts, because uploadMedia reads that static field. The FILENAME part
                        // still comes from mediaUri, so it names the original. The thread pool
                        // executor keeps this upload from queueing behind status posts started
                        // with plain execute, which share the serial executor.
                        setSharedMediaPath(outputVideoPath);
                        dialog.dismiss();
                        final MultipartUploadTask multipartUploadTask = new MultipartUploadTask(getActivity());
                        multipartUploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                    @Override
                    public void onFail() {
                        // On failure nothing is uploaded and sharedMediaPath still names the
                        // original video, so the user can submit again.
                        dialog.dismiss();
                        Toast.makeText(getActivity(), "Compression process failed.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onProgress(float percent) {
                        // The percentage is truncated; for example 42.7 shows as 42.
                        dialog.setProgress((int) percent);
                    }
                });

            } else if ("A".equalsIgnoreCase(mediaType)) {
                // Reached from the submit button after an audio pick (mediaType "A" from request
                // 1200).
                final MultipartUploadTask multipartUploadTask = new MultipartUploadTask(getActivity());
                multipartUploadTask.execute();
            }

        } else if (v == stopIcon) {
            // The play icon comes back first, then the recorder is stopped and the review state is
            // built.
            showRecordButton();
            stopAudioRecording();
        } else if (v == recordPlayIcon) {
            // A player is created lazily from sharedMediaPath; stopAudioRecording has already
            // released the previous one. The completion listener is set again on every click. If
            // prepare fails, the player object still exists in an unprepared state.
            if (player == null) {
                try {
                    player = new MediaPlayer();
                    player.setDataSource(sharedMediaPath);
                    player.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playbackCompleted = true;
                    recordPlayIcon.setBackgroundResource(R.drawable.ic_play_voice_record);
                    isPlaying = false;
                    timer.setBase(SystemClock.elapsedRealtime());
                    timer.stop();
                }
            });

            if (!isPlaying && sharedMediaPath != null) {
                isPlaying = true;
                player.start();
                recordPlayLayout.setVisibility(View.VISIBLE);
                recordPlayIcon.setBackgroundResource(R.drawable.ic_pause);
                // Before any completion, the chronometer is based at now minus the playback
                // position. For example, 4000 ms into the clip it reads 00:04. After a completion,
                // playback starts again from the beginning, so the base is set to now.
                if (!playbackCompleted) {
                    timer.setBase(SystemClock.elapsedRealtime() - player.getCurrentPosition());
                } else {
                    timer.setBase(SystemClock.elapsedRealtime());
                }
                timer.start();
            } else {
                // A failed pause is only logged. The chronometer is stopped without being re-based
                // here.
                isPlaying = false;
                try {
                    player.pause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                recordPlayLayout.setVisibility(View.VISIBLE);
                recordPlayIcon.setBackgroundResource(R.drawable.ic_play_voice_record);
                timer.stop();
            }
        } else if (v == recordLayout) {
            // The recording controls appear before the recorder starts. If start fails,
            // startAudioRecording puts the original controls back. Without permission the click
            // only asks for it.
            if (permissionHelper != null && permissionHelper.isAudioRecordPermissionGranted()) {
                showRecordingControls();
                startAudioRecording();
            } else if (permissionHelper != null) {
                permissionHelper.askAudioRecordPermission();
            }
        }
    }

    /**
     * "Upload Using Camera" returns to onActivityResult with code 1000, and "Upload From Device"
     * with REQUEST_CODE_SELECT_PHOTO. The branch is picked by matching the label text, so labels
     * and comparisons must change together.
     */
    private void showImageSourceDialog() {

        final CharSequence[] items = {"Upload Using Camera", "Upload From Device"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select Image");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Upload Using Camera")) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, 1000);
                } else if (items[item].equals("Upload From Device")) {
                    Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    galleryIntent.setType("image/*");
                    startActivityForResult(galleryIntent, AppConstants.REQUEST_CODE_SELECT_PHOTO);
                }
            }
        });
        builder.show();
    }

    /**
     * Recording returns with code 1100 and a device pick with code 1300. As in the image dialog,
     * the labels and the comparisons must stay identical.
     */
    private void showVideoSourceDialog() {
        final CharSequence[] items = {"Record Video", "Upload From Device"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select Video");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Record Video")) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    startActivityForResult(cameraIntent, 1100);
                } else if (items[item].equals("Upload From Device")) {
                    Intent videoIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    videoIntent.setType("video/*");
                    startActivityForResult(videoIntent, 1300);
                }
            }
        });
        builder.show();
    }

    private void showRecordingControls() {
        // beginDelayedTransition animates the visibility changes that follow inside
        // recorderLayout.
        TransitionManager.beginDelayedTransition(recorderLayout);
        recordPlayIcon.setVisibility(View.GONE);
        recordLayout.setVisibility(View.GONE);
        stopIcon.setVisibility(View.VISIBLE);
        recordStopLayout.setVisibility(View.VISIBLE);
    }

    private void showRecordButton() {
        // Swaps the stop icon back to the play icon. recordStopLayout is hidden later, by
        // stopAudioRecording.
        TransitionManager.beginDelayedTransition(recorderLayout);
        recordPlayIcon.setVisibility(View.VISIBLE);
        stopIcon.setVisibility(View.GONE);
    }

    /**
     * MediaRecorder needs its calls in this order: audio source, output format, output file and
     * encoder, then prepare, then start. Moving the format after the encoder or the file makes the
     * recorder throw. The file is named with the current time in milliseconds inside
     * localAudioRecordDirPath.
     */
    private void startAudioRecording() {
        recordLayout.setVisibility(View.GONE);
        recordText.setVisibility(View.GONE);
        uploadFileButton.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        retakeButton.setVisibility(View.GONE);

        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        File dir = new File(BaseActivity.localAudioRecordDirPath + "/");
        // The directory is created the first time something is recorded.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        recordFilePath = BaseActivity.localAudioRecordDirPath + "/" + String.valueOf((System.currentTimeMillis()) + ".mp3");

        Log.d("filename", recordFilePath);
        recorder.setOutputFile(recordFilePath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        // A failed prepare or start releases the recorder and restores the record controls; the
        // chronometer is not started.
        try {
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            stopIcon.setVisibility(View.GONE);
            recordStopLayout.setVisibility(View.GONE);
            recordLayout.setVisibility(View.VISIBLE);
            recordText.setVisibility(View.VISIBLE);
            uploadFileButton.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
            retakeButton.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "Unable to start recording.", Toast.LENGTH_SHORT).show();
            return;
        }

        // The chronometer only starts after a successful start, timing the recording from zero.
        timer.setVisibility(View.VISIBLE);
        timer.setBase(SystemClock.elapsedRealtime());
        timer.start();
    }

    /**
     * Moves from recording to the review state: it sets mediaType and sharedMediaPath, hides the
     * record controls and shows the play and audio submit controls. If no recording is running,
     * releaseRecorder throws on the null recorder and the outer catch only logs it, so none of the
     * state below changes.
     */
    private void stopAudioRecording() {
        try {
            recordingStopped = true;
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
            // example when stopped right after starting. This inner catch lets the UI below still
            // switch to the playback state, and the recorder is released and dropped either way.
            releaseRecorder();
            // An earlier player is released so that the next play click builds a fresh one for the
            // new file.
            if (player != null) {
                player.release();
                player = null;
                isPlaying = false;
            }

            timer.stop();
            timer.setBase(SystemClock.elapsedRealtime());
            mediaType = "A";

            // mediaUri is parsed from a plain file path, so its last path segment, the recording's
            // file name (for example "1712345.mp3" from ".../1712345.mp3"), becomes the FILENAME
            // part of the multipart upload.
            mediaUri = Uri.parse(recordFilePath);
            sharedMediaPath = FilePathUrl.getPath(getActivity(), mediaUri);

            commentLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            recordText.setVisibility(View.GONE);
            uploadFileButton.setVisibility(View.GONE);
            uploadTitle.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            retakeButton.setVisibility(View.VISIBLE);
            retakeButton.setEnabled(true);
            recordStopLayout.setVisibility(View.GONE);
            playLayout.setVisibility(View.GONE);
            recordPlayLayout.setVisibility(View.VISIBLE);
            footerLayout.setVisibility(View.VISIBLE);
            // The review state uses audioSubmitButton in place of submitButton, which is hidden
            // above.
            audioSubmitButton.setVisibility(View.VISIBLE);

            timer.setVisibility(View.VISIBLE);

            // Retake after a recording stops playback and shows the comment box again. For the
            // four known notification types it restores the notification view, showing the
            // notification image only for "thoughtimage" and the notification video wrap only for
            // "thoughtvideo". The player is stopped but not released, and sharedMediaPath keeps
            // the old recording.
            retakeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    commentLayout.setVisibility(View.VISIBLE);
                    isPlaying = false;
                    postVideoThumbnailWrap.setVisibility(View.GONE);
                    timer.stop();
                    recordPlayIcon.setBackgroundResource(R.drawable.ic_play_voice_record);
                    playLayout.setVisibility(View.GONE);
                    audioSubmitButton.setVisibility(View.GONE);
                    recordPlayLayout.setVisibility(View.GONE);
                    if ("thoughttext".equals(notificationType)) {
                        uploadTitle.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.VISIBLE);
                        commentEdit.setText("");
                        timer.setVisibility(View.GONE);
                        playLayout.setVisibility(View.GONE);
                        selectMediaView.setVisibility(View.GONE);
                        footerLayout.setVisibility(View.GONE);
                        videoThumbnailWrap.setVisibility(View.GONE);
                        notificationImageView.setVisibility(View.GONE);
                        postVideoThumbnailWrap.setVisibility(View.GONE);
                        if (player != null) player.stop();
                    } else if ("thoughtimage".equals(notificationType)) {
                        uploadTitle.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.VISIBLE);
                        commentEdit.setText("");
                        timer.setVisibility(View.GONE);
                        playLayout.setVisibility(View.GONE);
                        selectMediaView.setVisibility(View.GONE);
                        footerLayout.setVisibility(View.GONE);
                        videoThumbnailWrap.setVisibility(View.GONE);
                        notificationImageView.setVisibility(View.VISIBLE);
                        postVideoThumbnailWrap.setVisibility(View.GONE);
                        if (player != null) player.stop();
                    } else if ("thoughtaudio".equals(notificationType)) {
                        uploadTitle.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.VISIBLE);
                        commentEdit.setText("");
                        timer.setVisibility(View.GONE);
                        playLayout.setVisibility(View.GONE);
                        selectMediaView.setVisibility(View.GONE);
                        footerLayout.setVisibility(View.GONE);
                        videoThumbnailWrap.setVisibility(View.GONE);
                        notificationImageView.setVisibility(View.GONE);
                        postVideoThumbnailWrap.setVisibility(View.GONE);
                        if (player != null) player.stop();
                    } else if ("thoughtvideo".equals(notificationType)) {
                        uploadTitle.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.VISIBLE);
                        commentEdit.setText("");
                        playLayout.setVisibility(View.GONE);
                        timer.setVisibility(View.GONE);
                        selectMediaView.setVisibility(View.GONE);
                        footerLayout.setVisibility(View.GONE);
                        videoThumbnailWrap.setVisibility(View.GONE);
                        notificationImageView.setVisibility(View.GONE);
                        postVideoThumbnailWrap.setVisibility(View.VISIBLE);
                        if (player != null) player.stop();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each request code records the new media (type, path, Uri, preview), switches the layout to
     * the preview and installs a retake listener for that kind of media. A result other than
     * RESULT_OK leaves every field and view as it was.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    mediaType = "I";
                    // ACTION_IMAGE_CAPTURE without an output Uri returns only a small bitmap in
                    // the "data" extra. That bitmap is both the preview and what submitThought
                    // sends.
                    thumbnailBitmap = (Bitmap) data.getExtras().get("data");

                    // The cache file is never written; only its millisecond-based name is used, as
                    // notificationMediaId in the JSON body.
                    File cacheDir = FragmentThoughtUpload.this.getActivity().getExternalCacheDir();
                    File destination = new File(cacheDir, String.valueOf(System.currentTimeMillis()) + ".jpg");
                    Uri uri = Uri.fromFile(destination);
                    sharedMediaPath = uri.getLastPathSegment();
                    notificationMediaId = destination.getName();
                    // The bitmap is inserted into MediaStore and the inserted row's file path
                    // becomes sharedMediaPath. A failure here jumps to the catch below after
                    // mediaType is already "I" and before any view changes.
                    sharedMediaPath = getPathFromUri(insertBitmapAsUri(FragmentThoughtUpload.this.getActivity(), thumbnailBitmap));

                    videoThumbnailWrap.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.VISIBLE);
                    retakeButton.setVisibility(View.VISIBLE);
                    commentLayout.setVisibility(View.VISIBLE);
                    // Retake for a camera image restores the notification view per type, like the
                    // other retake handlers. It leaves mediaType, thumbnailBitmap and
                    // sharedMediaPath unchanged.
                    retakeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            commentLayout.setVisibility(View.VISIBLE);
                            if ("thoughttext".equals(notificationType)) {
                                uploadTitle.setVisibility(View.VISIBLE);
                                contentLayout.setVisibility(View.VISIBLE);
                                commentEdit.setText("");
                                timer.setVisibility(View.GONE);
                                playLayout.setVisibility(View.GONE);
                                selectMediaView.setVisibility(View.GONE);
                                footerLayout.setVisibility(View.GONE);
                                videoThumbnailWrap.setVisibility(View.GONE);
                                notificationImageView.setVisibility(View.GONE);
                                postVideoThumbnailWrap.setVisibility(View.GONE);
                            } else if ("thoughtimage".equals(notificationType)) {
                                uploadTitle.setVisibility(View.VISIBLE);
                                contentLayout.setVisibility(View.VISIBLE);
                                commentEdit.setText("");
                                timer.setVisibility(View.GONE);
                                playLayout.setVisibility(View.GONE);
                                selectMediaView.setVisibility(View.GONE);
                                footerLayout.setVisibility(View.GONE);
                                videoThumbnailWrap.setVisibility(View.GONE);
                                notificationImageView.setVisibility(View.VISIBLE);
                                postVideoThumbnailWrap.setVisibility(View.GONE);
                            } else if ("thoughtaudio".equals(notificationType)) {
                                uploadTitle.setVisibility(View.VISIBLE);
                                contentLayout.setVisibility(View.VISIBLE);
                                commentEdit.setText("");
                                timer.setVisibility(View.GONE);
                                playLayout.setVisibility(View.GONE);
                                selectMediaView.setVisibility(View.GONE);
                                footerLayout.setVisibility(View.GONE);
                                videoThumbnailWrap.setVisibility(View.GONE);
                                notificationImageView.setVisibility(View.GONE);
                                postVideoThumbnailWrap.setVisibility(View.VISIBLE);
                            } else if ("thoughtvideo".equals(notificationType)) {
                                uploadTitle.setVisibility(View.VISIBLE);
                                contentLayout.setVisibility(View.VISIBLE);
                                commentEdit.setText("");
                                playLayout.setVisibility(View.GONE);
                                timer.setVisibility(View.GONE);
                                selectMediaView.setVisibility(View.GONE);
                                footerLayout.setVisibility(View.GONE);
                                videoThumbnailWrap.setVisibility(View.GONE);
                                notificationImageView.setVisibility(View.GONE);
                                postVideoThumbnailWrap.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    selectMediaView.setVisibility(View.VISIBLE);
                    footerLayout.setVisibility(View.VISIBLE);
                    uploadTitle.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.GONE);
                    subnameLayout.setVisibility(View.GONE);
                    playVideoIcon.setVisibility(View.GONE);
                    // A capture keeps the bitmap as the preview image and hides the play icon,
                    // which is used only for videos.
                    selectMediaView.setImageBitmap(thumbnailBitmap);
                    notificationImageView.setVisibility(View.GONE);
                    postVideoThumbnailWrap.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        else if (requestCode == AppConstants.REQUEST_CODE_SELECT_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    mediaType = "I";
                    // mediaType and mediaCategory are both set, so this image still takes the JSON
                    // route even if mediaType changes later, until retake clears the category.
                    mediaCategory = "image";
                    mediaUri = data.getData();
                    sharedMediaPath = FilePathUrl.getPath(FragmentThoughtUpload.this.getActivity(), mediaUri);
                    // The full image is decoded from the content resolver rather than from
                    // sharedMediaPath, so the preview works even when the path cannot be resolved.
                    // The stream is closed in the finally block even if decoding throws.
                    InputStream thumbnailStream = FragmentThoughtUpload.this.getActivity().getContentResolver().openInputStream(mediaUri);
                    // notificationMediaId is replaced only when a path was resolved; otherwise it
                    // keeps any earlier value.
                    if (sharedMediaPath != null)
                        notificationMediaId = new File(sharedMediaPath).getName();
                    try {
                        thumbnailBitmap = BitmapFactory.decodeStream(thumbnailStream);
                    } finally {
                        if (thumbnailStream != null) {
                            thumbnailStream.close();
                        }
                    }
                    selectMediaView.setImageBitmap(thumbnailBitmap);
                    selectMediaView.setVisibility(View.VISIBLE);
                    videoThumbnailWrap.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.VISIBLE);
                    retakeButton.setVisibility(View.VISIBLE);
                    commentLayout.setVisibility(View.VISIBLE);

                    retakeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mediaCategory = null;
                            if ("thoughttext".equals(notificationType)) {
                                uploadTitle.setVisibility(View.VISIBLE);
                                contentLayout.setVisibility(View.VISIBLE);
                                commentEdit.setText("");
                                timer.setVisibility(View.GONE);
                                playLayout.setVisibility(View.GONE);
                                selectMediaView.setVisibility(View.GONE);
                                footerLayout.setVisibility(View.GONE);
                                videoThumbnailWrap.setVisibility(View.GONE);
                                notificationImageView.setVisibility(View.GONE);
                                postVideoThumbnailWrap.setVisibility(View.GONE);
                            } else if ("thoughtimage".equals(notificationType)) {
                                uploadTitle.setVisibility(View.VISIBLE);
                                contentLayout.setVisibility(View.VISIBLE);
                                commentEdit.setText("");
                                timer.setVisibility(View.GONE);
                                playLayout.setVisibility(View.GONE);
                                selectMediaView.setVisibility(View.GONE);
                                footerLayout.setVisibility(View.GONE);
                                videoThumbnailWrap.setVisibility(View.GONE);
                                notificationImageView.setVisibility(View.VISIBLE);
                                postVideoThumbnailWrap.setVisibility(View.GONE);
                            } else if ("thoughtaudio".equals(notificationType)) {
                                uploadTitle.setVisibility(View.VISIBLE);
                                contentLayout.setVisibility(View.VISIBLE);
                                commentEdit.setText("");
                                timer.setVisibility(View.GONE);
                                playLayout.setVisibility(View.GONE);
                                selectMediaView.setVisibility(View.GONE);
                                footerLayout.setVisibility(View.GONE);
                                videoThumbnailWrap.setVisibility(View.GONE);
                                notificationImageView.setVisibility(View.GONE);
                                postVideoThumbnailWrap.setVisibility(View.VISIBLE);
                            } else if ("thoughtvideo".equals(notificationType)) {
                                uploadTitle.setVisibility(View.VISIBLE);
                                contentLayout.setVisibility(View.VISIBLE);
                                commentEdit.setText("");
                                playLayout.setVisibility(View.GONE);
                                timer.setVisibility(View.GONE);
                                selectMediaView.setVisibility(View.GONE);
                                footerLayout.setVisibility(View.GONE);
                                videoThumbnailWrap.setVisibility(View.GONE);
                                notificationImageView.setVisibility(View.GONE);
                                postVideoThumbnailWrap.setVisibility(View.VISIBLE);
                            }

                            // The comment box is shown again after the per-type layout, whichever
                            // branch ran.
                            commentLayout.setVisibility(View.VISIBLE);
                        }
                    });
                    uploadTitle.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.GONE);
                    playVideoIcon.setVisibility(View.GONE);
                    subnameLayout.setVisibility(View.GONE);
                    footerLayout.setVisibility(View.VISIBLE);
                    notificationImageView.setVisibility(View.GONE);
                    postVideoThumbnailWrap.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        else if (requestCode == 1100) {
            try {
                if (resultCode == Activity.RESULT_OK) {
                    mediaType = "V";
                    mediaUri = data.getData();
                    sharedMediaPath = FilePathUrl.getPath(FragmentThoughtUpload.this.getActivity(), mediaUri);
                    thumbnailBitmap = DataUtil.createVideoThumbNail(sharedMediaPath, FragmentThoughtUpload.this.getActivity());
                    BitmapDrawable drawable = new BitmapDrawable(thumbnailBitmap);
                    selectMediaView.setBackgroundDrawable(drawable);
                    videoThumbnailWrap.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.VISIBLE);
                    retakeButton.setVisibility(View.VISIBLE);
                    playVideoIcon.setVisibility(View.VISIBLE);
                    commentLayout.setVisibility(View.VISIBLE);
                    retakeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            commentLayout.setVisibility(View.VISIBLE);
                            if ("thoughttext".equals(notificationType)) {
                                uploadTitle.setVisibility(View.VISIBLE);
                                contentLayout.setVisibility(View.VISIBLE);
                                commentEdit.setText("");
                                timer.setVisibility(View.GONE);
                                playLayout.setVisibility(View.GONE);
                                selectMediaView.setVisibility(View.GONE);
                                footerLayout.setVisibility(View.GONE);
                                videoThumbnailWrap.setVisibility(View.GONE);
                                notificationImageView.setVisibility(View.GONE);
                                postVideoThumbnailWrap.setVisibility(View.GONE);
                            } else if ("thoughtimage".equals(notificationType)) {
                                uploadTitle.setVisibility(View.VISIBLE);
                                contentLayout.setVisibility(View.VISIBLE);
                                commentEdit.setText("");
                                timer.setVisibility(View.GONE);
                                playLayout.setVisibility(View.GONE);
                                selectMediaView.setVisibility(View.GONE);
                                footerLayout.setVisibility(View.GONE);
                                videoThumbnailWrap.setVisibility(View.GONE);
                                notificationImageView.setVisibility(View.VISIBLE);
                                postVideoThumbnailWrap.setVisibility(View.GONE);
                            } else if ("thoughtaudio".equals(notificationType)) {
                                uploadTitle.setVisibility(View.VISIBLE);
                                contentLayout.setVisibility(View.VISIBLE);
                                commentEdit.setText("");
                                timer.setVisibility(View.GONE);
                                playLayout.setVisibility(View.GONE);
                                selectMediaView.setVisibility(View.GONE);
                                footerLayout.setVisibility(View.GONE);
                                videoThumbnailWrap.setVisibility(View.GONE);
                                notificationImageView.setVisibility(View.GONE);
                                postVideoThumbnailWrap.setVisibility(View.VISIBLE);
                            } else if ("thoughtvideo".equals(notificationType)) {
                                uploadTitle.setVisibility(View.VISIBLE);
                                contentLayout.setVisibility(View.VISIBLE);
                                commentEdit.setText("");
                                playLayout.setVisibility(View.GONE);
                                timer.setVisibility(View.GONE);
                                selectMediaView.setVisibility(View.GONE);
                                footerLayout.setVisibility(View.GONE);
                                videoThumbnailWrap.setVisibility(View.GONE);
                                notificationImageView.setVisibility(View.GONE);
                                postVideoThumbnailWrap.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    // sharedMediaPath is read when the icon is clicked, not when the listener is
                    // set, so after a successful compression the icon plays the compressed file.
                    playVideoIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openLocalVideoPlayer(sharedMediaPath, notificationMediaDir, true);
                        }
                    });

                    selectMediaView.setVisibility(View.VISIBLE);
                    footerLayout.setVisibility(View.VISIBLE);
                    uploadTitle.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.GONE);
                    subnameLayout.setVisibility(View.GONE);
                    notificationImageView.setVisibility(View.GONE);
                    postVideoThumbnailWrap.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        else if (requestCode == 1200 || requestCode == 1300) {
            // A picked video first gets its thumbnail as a background. When a thumbnail exists,
            // the background is cleared and the bitmap is shown as the image instead, so the two
            // are never drawn at once.
            if (requestCode == 1300) {
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        mediaType = "V";
                        mediaUri = data.getData();
                        sharedMediaPath = FilePathUrl.getPath(FragmentThoughtUpload.this.getActivity(), mediaUri);
                        thumbnailBitmap = DataUtil.createVideoThumbNail(sharedMediaPath, FragmentThoughtUpload.this.getActivity());
                        BitmapDrawable drawable = new BitmapDrawable(thumbnailBitmap);
                        selectMediaView.setBackgroundDrawable(drawable);
                        if (thumbnailBitmap != null) {
                            selectMediaView.setBackgroundResource(0);
                            selectMediaView.setImageBitmap(thumbnailBitmap);
                            selectMediaView.setVisibility(View.VISIBLE);
                        }
                        selectMediaView.setVisibility(View.VISIBLE);
                        uploadTitle.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.GONE);
                        subnameLayout.setVisibility(View.GONE);
                        videoThumbnailWrap.setVisibility(View.VISIBLE);
                        footerLayout.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.VISIBLE);
                        retakeButton.setVisibility(View.VISIBLE);
                        playVideoIcon.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.VISIBLE);
                        retakeButton.setVisibility(View.VISIBLE);
                        notificationImageView.setVisibility(View.GONE);
                        postVideoThumbnailWrap.setVisibility(View.GONE);
                        commentLayout.setVisibility(View.VISIBLE);
                        retakeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                commentLayout.setVisibility(View.VISIBLE);
                                if ("thoughttext".equals(notificationType)) {
                                    uploadTitle.setVisibility(View.VISIBLE);
                                    contentLayout.setVisibility(View.VISIBLE);
                                    commentEdit.setText("");
                                    timer.setVisibility(View.GONE);
                                    playLayout.setVisibility(View.GONE);
                                    selectMediaView.setVisibility(View.GONE);
                                    footerLayout.setVisibility(View.GONE);
                                    videoThumbnailWrap.setVisibility(View.GONE);
                                    notificationImageView.setVisibility(View.GONE);
                                    postVideoThumbnailWrap.setVisibility(View.GONE);
                                } else if ("thoughtimage".equals(notificationType)) {
                                    uploadTitle.setVisibility(View.VISIBLE);
                                    contentLayout.setVisibility(View.VISIBLE);
                                    commentEdit.setText("");
                                    timer.setVisibility(View.GONE);
                                    playLayout.setVisibility(View.GONE);
                                    selectMediaView.setVisibility(View.GONE);
                                    footerLayout.setVisibility(View.GONE);
                                    videoThumbnailWrap.setVisibility(View.GONE);
                                    notificationImageView.setVisibility(View.VISIBLE);
                                    postVideoThumbnailWrap.setVisibility(View.GONE);
                                } else if ("thoughtaudio".equals(notificationType)) {
                                    uploadTitle.setVisibility(View.VISIBLE);
                                    contentLayout.setVisibility(View.VISIBLE);
                                    commentEdit.setText("");
                                    timer.setVisibility(View.GONE);
                                    playLayout.setVisibility(View.GONE);
                                    selectMediaView.setVisibility(View.GONE);
                                    footerLayout.setVisibility(View.GONE);
                                    videoThumbnailWrap.setVisibility(View.GONE);
                                    notificationImageView.setVisibility(View.GONE);
                                    postVideoThumbnailWrap.setVisibility(View.VISIBLE);
                                } else if ("thoughtvideo".equals(notificationType)) {
                                    uploadTitle.setVisibility(View.VISIBLE);
                                    contentLayout.setVisibility(View.VISIBLE);
                                    commentEdit.setText("");
                                    playLayout.setVisibility(View.GONE);
                                    timer.setVisibility(View.GONE);
                                    selectMediaView.setVisibility(View.GONE);
                                    footerLayout.setVisibility(View.GONE);
                                    videoThumbnailWrap.setVisibility(View.GONE);
                                    notificationImageView.setVisibility(View.GONE);
                                    postVideoThumbnailWrap.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        playVideoIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openLocalVideoPlayer(sharedMediaPath, notificationMediaDir, true);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 1200) {
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        // audioPicked lets setUserVisibleHint rebind playIcon when the page
                        // becomes visible again. Submit and retake are enabled here because audio
                        // mode disabled them.
                        audioPicked = true;
                        mediaType = "A";
                        mediaUri = data.getData();
                        sharedMediaPath = FilePathUrl.getPath(FragmentThoughtUpload.this.getActivity(), mediaUri);
                        recordLayout.setVisibility(View.GONE);
                        recordText.setVisibility(View.GONE);
                        uploadFileButton.setVisibility(View.GONE);
                        playLayout.setVisibility(View.VISIBLE);
                        timer.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.VISIBLE);
                        retakeButton.setVisibility(View.VISIBLE);
                        submitButton.setEnabled(true);
                        postVideoThumbnailWrap.setVisibility(View.GONE);
                        retakeButton.setEnabled(true);

                        // The earlier player is released before a new one is built for the picked
                        // file. A failed prepare is only logged, and the base is set to now only
                        // when prepare succeeds.
                        if (player != null) {
                            player.release();
                        }
                        player = new MediaPlayer();
                        try {
                            player.setDataSource(sharedMediaPath);
                            player.prepare();
                            timer.setBase(SystemClock.elapsedRealtime());
                        } catch (IOException e) {
                            Log.e("LOG_TAG", "prepare() failed");
                        }

                        // The chronometer is based at now minus the playback position on both
                        // start and pause. For example, pausing at 7000 ms leaves it reading
                        // 00:07, and resuming continues from there.
                        playIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!isPlaying && sharedMediaPath != null) {
                                    isPlaying = true;
                                    player.start();
                                    playLayout.setVisibility(View.VISIBLE);
                                    timer.setBase(SystemClock.elapsedRealtime() - player.getCurrentPosition());
                                    playIcon.setBackgroundResource(R.drawable.ic_pause);
                                    timer.start();
                                } else {
                                    isPlaying = false;
                                    try {
                                        player.pause();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    playLayout.setVisibility(View.VISIBLE);
                                    playIcon.setBackgroundResource(R.drawable.ic_play_voice_record);
                                    timer.setBase(SystemClock.elapsedRealtime() - player.getCurrentPosition());
                                    timer.stop();
                                }
                            }
                        });

                        // At the end of the clip, the icon returns to play and the chronometer
                        // goes back to zero and stops.
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                playIcon.setBackgroundResource(R.drawable.ic_play_voice_record);
                                isPlaying = false;
                                timer.setBase(SystemClock.elapsedRealtime());
                                timer.stop();
                            }
                        });

                        // Retake for a picked audio file stops playback and hides the play
                        // controls. For each known notification type it also stops the player and
                        // restores that type's notification view. The player is not released, and
                        // audioPicked stays true.
                        retakeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                commentLayout.setVisibility(View.VISIBLE);
                                isPlaying = false;
                                postVideoThumbnailWrap.setVisibility(View.GONE);
                                timer.stop();
                                playIcon.setBackgroundResource(R.drawable.ic_play_voice_record);

                                if ("thoughttext".equals(notificationType)) {
                                    uploadTitle.setVisibility(View.VISIBLE);
                                    contentLayout.setVisibility(View.VISIBLE);
                                    commentEdit.setText("");
                                    timer.setVisibility(View.GONE);
                                    playLayout.setVisibility(View.GONE);
                                    selectMediaView.setVisibility(View.GONE);
                                    footerLayout.setVisibility(View.GONE);
                                    videoThumbnailWrap.setVisibility(View.GONE);
                                    notificationImageView.setVisibility(View.GONE);
                                    postVideoThumbnailWrap.setVisibility(View.GONE);
                                    player.stop();
                                } else if ("thoughtimage".equals(notificationType)) {
                                    uploadTitle.setVisibility(View.VISIBLE);
                                    contentLayout.setVisibility(View.VISIBLE);
                                    commentEdit.setText("");
                                    timer.setVisibility(View.GONE);
                                    playLayout.setVisibility(View.GONE);
                                    selectMediaView.setVisibility(View.GONE);
                                    footerLayout.setVisibility(View.GONE);
                                    videoThumbnailWrap.setVisibility(View.GONE);
                                    notificationImageView.setVisibility(View.VISIBLE);
                                    postVideoThumbnailWrap.setVisibility(View.GONE);
                                    player.stop();
                                } else if ("thoughtaudio".equals(notificationType)) {
                                    uploadTitle.setVisibility(View.VISIBLE);
                                    contentLayout.setVisibility(View.VISIBLE);
                                    commentEdit.setText("");
                                    timer.setVisibility(View.GONE);
                                    playLayout.setVisibility(View.GONE);
                                    selectMediaView.setVisibility(View.GONE);
                                    footerLayout.setVisibility(View.GONE);
                                    videoThumbnailWrap.setVisibility(View.GONE);
                                    notificationImageView.setVisibility(View.GONE);
                                    postVideoThumbnailWrap.setVisibility(View.GONE);
                                    player.stop();
                                } else if ("thoughtvideo".equals(notificationType)) {
                                    uploadTitle.setVisibility(View.VISIBLE);
                                    contentLayout.setVisibility(View.VISIBLE);
                                    commentEdit.setText("");
                                    playLayout.setVisibility(View.GONE);
                                    timer.setVisibility(View.GONE);
                                    selectMediaView.setVisibility(View.GONE);
                                    footerLayout.setVisibility(View.GONE);
                                    videoThumbnailWrap.setVisibility(View.GONE);
                                    notificationImageView.setVisibility(View.GONE);
                                    postVideoThumbnailWrap.setVisibility(View.VISIBLE);
                                    player.stop();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Inserts the bitmap into the MediaStore images collection and returns the Uri of the new row.
     * When insertImage fails it returns null, parsing that throws, and the catch turns it into a
     * null return.
     */
    private Uri insertBitmapAsUri(Context context, Bitmap bitmap) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null);
            return Uri.parse(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the DATA column from the first row the Uri resolves to. The cursor is closed in the
     * finally block, but a null Uri, a null cursor or an empty result throws to the caller.
     */
    private String getPathFromUri(Uri uri) {
        Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
        try {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        } finally {
            cursor.close();
        }
    }

    private void submitThought() {
        String empId = MyApplication.getUserId_2();
        String uploadUrl = ApiUrls.getSubmitThoughtUploadJsonUrl();

        // messageId is reloaded from the history row if it is still 0, so a row whose own id is 0
        // sends 0.
        if (messageId == 0 && notificationHistory != null) {
            messageId = notificationHistory.getMessageId();
        }

        // The image goes inside the JSON body together with the comment text and
        // notificationMediaId. The task receives the URL and the JSON as params[0] and params[1].
        String jsonRequest = JsonRequestBuilder.buildThoughtMediaJson(messageId, empId, notificationId,
                mediaType, commentEdit.getText().toString(), thumbnailBitmap, notificationType, notificationMediaId);

        MediaUploadTask mediaUploadTask = new MediaUploadTask(getActivity());
        mediaUploadTask.execute(new String[]{uploadUrl, jsonRequest});
    }

    /**
     * Reads DOWNLOADURL and CONTENTTYPE from the stored notification JSON. A missing key makes
     * getString throw, so the catch leaves the media views unchanged. An empty URL makes the image
     * view INVISIBLE, so its space is kept. "I" shows the image, "A" wires the play button and "V"
     * shows a local thumbnail; any other type shows the message as the title.
     */
    private void loadNotificationMedia() {
        if (notificationHistory == null) return;

        String jsonString = notificationHistory.getNotificationJson();
        try {
            JSONObject json = new JSONObject(jsonString);
            downloadUrl = json.getString("DOWNLOADURL");
            String mediaType = json.getString("CONTENTTYPE");

            if (!downloadUrl.isEmpty()) {
                notificationMediaDir = BaseActivity.localNotificationsMediaDirPath;

                if ("I".equals(mediaType)) {
                    notificationImageView.setImageForDisplay(downloadUrl, notificationMediaDir);
                    notificationImageView.setVisibility(View.VISIBLE);
                } else if ("A".equals(mediaType)) {
                    videoPlayButton.setVisibility(View.VISIBLE);
                    videoPlayButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openAudioPlayer(downloadUrl, notificationMediaDir);
                        }
                    });
                } else if ("V".equals(mediaType)) {
                    // The video thumbnail is built from the file that would sit in the
                    // notification media directory under the URL's file name. When no thumbnail
                    // can be made, the wrap still shows, with the button's default look.
                    String mediaFileName = DataUtil.getFileNameFromUrl(downloadUrl);
                    String videoPath = notificationMediaDir + File.separator + mediaFileName;
                    Bitmap b = DataUtil.createVideoThumbNail(videoPath, getActivity());
                    if (b != null) {
                        postVideoButton.setBackgroundResource(0);
                        postVideoButton.setImageBitmap(b);
                        postVideoButton.setVisibility(View.VISIBLE);
                    }
                    postVideoThumbnailWrap.setVisibility(View.VISIBLE);
                    playVideoPostIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openVideoPlayer(downloadUrl, notificationMediaDir);
                        }
                    });
                } else {
                    uploadTitle.setText(notificationMessage);
                    uploadTitle.setVisibility(View.VISIBLE);
                }
            } else {
                notificationImageView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the notification id, a status letter and an optional description as JSON: "V" when
     * first viewed and "R" with the comment after a successful upload. The response is ignored.
     */
    private void reportStatus(String idToReport, String type, String description) {
        String updateUrl = ApiUrls.getUpdateNotificationUrl();
        String jsonRequest = JsonRequestBuilder.buildIdTypeAnswerJson(idToReport, type, description);
        UrlPostTask urlPostTask = new UrlPostTask(getActivity());
        urlPostTask.execute(new String[]{updateUrl, jsonRequest});
    }


    /**
     * Hiding the page pauses any playback and stops the chronometer. Showing it again after an
     * audio pick replaces the playIcon handler from request 1200 with one that honours
     * playbackCompleted. The recordPlayIcon branch runs only when audioPicked is true and playIcon
     * is null.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (!isVisibleToUser) {
                if (player != null) {
                    isPlaying = false;
                    player.pause();
                }

                if (timer != null) {
                    timer.stop();
                }

            } else {
                if (audioPicked && playIcon != null) {
                    playbackCompleted = false;
                    playIcon.setBackgroundResource(R.drawable.ic_play_voice_record);
                    playIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Start or resume bases the chronometer at now minus the position, or
                            // at now after a completion. For example, resuming at 2500 ms reads
                            // 00:02.
                            if (!isPlaying && sharedMediaPath != null) {
                                isPlaying = true;
                                player.start();
                                playLayout.setVisibility(View.VISIBLE);
                                if (!playbackCompleted) {
                                    timer.setBase(SystemClock.elapsedRealtime() - player.getCurrentPosition());
                                } else {
                                    timer.setBase(SystemClock.elapsedRealtime());
                                }
                                playIcon.setBackgroundResource(R.drawable.ic_pause);
                                timer.start();
                            } else {
                                isPlaying = false;
                                try {
                                    player.pause();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                playLayout.setVisibility(View.VISIBLE);
                                playIcon.setBackgroundResource(R.drawable.ic_play_voice_record);
                                if (!playbackCompleted) {
                                    timer.setBase(SystemClock.elapsedRealtime() - player.getCurrentPosition());
                                } else {
                                    timer.setBase(SystemClock.elapsedRealtime());
                                }
                                timer.stop();
                            }

                            // The completion listener is attached after the first click on this
                            // handler. Until then, completions are reported to the listener set
                            // when the audio was picked.
                            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    playbackCompleted = true;
                                    playIcon.setBackgroundResource(R.drawable.ic_play_voice_record);
                                    isPlaying = false;
                                    timer.setBase(SystemClock.elapsedRealtime());
                                    timer.stop();
                                }
                            });
                        }
                    });
                } else if (audioPicked && recordPlayIcon != null) {
                    playbackCompleted = false;
                    recordPlayIcon.setBackgroundResource(R.drawable.ic_play_voice_record);
                    recordPlayIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Same toggle as the record play branch in onClick. The player is
                            // created lazily from sharedMediaPath and its completion listener is
                            // set again on each click.
                            if (player == null) {
                                try {
                                    player = new MediaPlayer();
                                    player.setDataSource(sharedMediaPath);
                                    player.prepare();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    playbackCompleted = true;
                                    recordPlayIcon.setBackgroundResource(R.drawable.ic_play_voice_record);
                                    isPlaying = false;
                                    timer.setBase(SystemClock.elapsedRealtime());
                                    timer.stop();
                                }
                            });

                            if (!isPlaying && sharedMediaPath != null) {
                                isPlaying = true;
                                player.start();
                                recordPlayLayout.setVisibility(View.VISIBLE);
                                recordPlayIcon.setBackgroundResource(R.drawable.ic_pause);
                                if (!playbackCompleted) {
                                    timer.setBase(SystemClock.elapsedRealtime() - player.getCurrentPosition());
                                } else {
                                    timer.setBase(SystemClock.elapsedRealtime());
                                }
                                timer.start();
                            } else {
                                isPlaying = false;
                                try {
                                    player.pause();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                recordPlayLayout.setVisibility(View.VISIBLE);
                                recordPlayIcon.setBackgroundResource(R.drawable.ic_play_voice_record);
                                timer.stop();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops any playback and recording and releases the player and recorder when the fragment is
     * destroyed; a stop failure is only logged.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Release happens even when stop threw, so the native player is freed either way.
        if (player != null) {
            player.release();
            player = null;
        }
        if (recorder != null) {
            releaseRecorder();
        }
    }

    /**
     * Stops, releases and drops the recorder. A stop that throws is only logged.
     */
    private void releaseRecorder() {
        try {
            recorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // recorder must be non-null on entry. onDestroy checks for that, but stopAudioRecording
        // calls this without a check.
        recorder.release();
        recorder = null;
    }

    /**
     * Posts the JSON answer for an image. It takes the URL and request body as its two string
     * parameters, shows a plain progress dialog while running, and updates the outer fragment's
     * views on the main thread when it finishes.
     */
    class MediaUploadTask extends AsyncTask {
        private Context context = null;
        private ProgressDialog progressDialog = null;

        MediaUploadTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, "", "Uploading Media...");
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return postUploadRequest((String[]) params);
        }

        protected String postUploadRequest(String... params) {
            String url = params[0];
            String data = params[1];
            // The response string goes unchanged to onPostExecute, which must parse it as JSON.
            String uploadResp = UrlRequester.post(context, url, data);
            return uploadResp;
        }

        @Override
        protected void onPostExecute(Object o) {
            onUploadResult((String) o);
        }

        /**
         * The dialog is dismissed first, so it closes even when parsing fails. A null or non-JSON
         * response throws at the parse and ends in the "Upload failed." toast.
         */
        protected void onUploadResult(String data) {
            super.onPostExecute(data);
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                JSONObject json = new JSONObject(data);
                // optString gives "" when RESULT is missing, which takes the error branch; MESSAGE
                // may then also be empty.
                String result = json.optString("RESULT");
                if (result.equalsIgnoreCase("SUCCESS")) {
                    // The "R" status with the comment text is posted only for an accepted upload.
                    reportStatus(notificationId, "R", commentEdit.getText().toString());
                    footerLayout.setVisibility(View.VISIBLE);
                    topImage.setVisibility(View.VISIBLE);
                    topTitle.setVisibility(View.VISIBLE);
                    backHomeButton.setVisibility(View.VISIBLE);
                    backHomeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The host activity is finished first, and then the same activity
                                // is passed to redirectToLearnIfNotCompleted.
                                getActivity().finish();
                                DataUtil.redirectToLearnIfNotCompleted(getActivity());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    videoThumbnailWrap.setVisibility(View.GONE);
                    uploadTitle.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.GONE);
                    subnameLayout.setVisibility(View.GONE);
                    submitButton.setVisibility(View.GONE);
                    retakeButton.setVisibility(View.GONE);
                    commentLayout.setVisibility(View.GONE);
                    postVideoThumbnailWrap.setVisibility(View.GONE);
                    notificationImageView.setVisibility(View.GONE);
                    videoPlayButton.setVisibility(View.GONE);
                    postVideoButton.setVisibility(View.GONE);
                    playLayout.setVisibility(View.GONE);
                    recordPlayLayout.setVisibility(View.GONE);

                    // notificationStore exists whenever notificationHistory does. Pending tasks
                    // are removed before the history row, both by the row's local id, so the
                    // notification is gone from local storage once its answer is accepted.
                    if (notificationHistory != null) {
                        notificationStore.deletePendingTasksByNotificationId(notificationHistory.getId());
                        notificationStore.deleteNotificationHistoryById(notificationHistory.getId());
                    }
                } else {
                    AlertUtility.showDialog(getActivity(), json.optString("MESSAGE"), null, R.drawable.ic_negative, new DismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Upload failed.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends a JSON post in the background and ignores the response. reportStatus uses it for "V"
     * and "R" status updates.
     */
    class UrlPostTask extends AsyncTask {
        private Context context = null;

        UrlPostTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return postRequest((String[]) params);
        }

        protected String postRequest(String... params) {
            String url = params[0];
            String data = params[1];
            return UrlRequester.post(context, url, data);
        }

        @Override
        protected void onPostExecute(Object o) {
            onPostResult((String) o);
        }

        protected void onPostResult(String data) {
            super.onPostExecute(data);
        }
    }


    /**
     * Sends the media file as a multipart form while reporting upload progress. uploadMedia reads
     * the outer fields when it runs on the background thread, so changing sharedMediaPath,
     * mediaUri, mediaType or the comment before it starts changes what is sent.
     */
    private class MultipartUploadTask extends AsyncTask {
        private Context context = null;
        private ProgressDialog progressDialog = null;

        MultipartUploadTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each submit creates a new task, so the dialog is always null here and is built on
            // every run.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setTitle("Uploading Media.");
                progressDialog.setMessage("Please wait...");
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);
                progressDialog.setMax(100);
                progressDialog.setProgressNumberFormat(null);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.show();
            }
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((Integer[]) values);
        }

        /**
         * values[0] is the percentage and values[1] the byte count; only the percentage is shown,
         * in both the dialog and percentageText.
         */
        protected void updateProgress(Integer... values) {
            if (progressDialog != null) {
                progressDialog.setProgress(values[0]);
            }
            percentageText.setText(values[0] + "%");
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return uploadMedia();
        }

        private String uploadMedia() {
            String responseString;
            HttpClient httpClient = null;
            try {
                // A null or empty path sends nothing and returns null, which makes
                // onUploadComplete fall into the "Upload failed." toast.
                if (sharedMediaPath != null && !sharedMediaPath.isEmpty()) {
                    httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(ApiUrls.getSubmitThoughtUploadUrl());

                    // The listener reports bytes written so far. For example, 256000 of 1024000
                    // bytes gives 25 percent, published together with the raw count.
                    AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                            new AndroidMultiPartEntity.ProgressListener() {
                                @Override
                                public void transferred(long num) {
                                    // Publishing the progress....
                                    publishProgress(new Integer[]{(int) ((num / (float) contentLength) * 100), (int) num});
                                }
                            }
                    );

                    String empId = MyApplication.getUserId_2();
                    File sourceFile = new File(sharedMediaPath);
                    // FILENAME comes from mediaUri, not from the file being sent. For a compressed
                    // video it therefore names the original, not the .mp4 copy.
                    String sourceFileName = mediaUri.getLastPathSegment();

                    // Adding file data to http body
                    entity.addPart("THOUGHTID", new StringBody(Integer.toString(messageId)));
                    entity.addPart("EMPID", new StringBody(empId));  //String emp id
                    entity.addPart("NOTIFICATIONID", new StringBody(notificationId));  //String notification id
                    entity.addPart("MEDIATYPE", new StringBody(mediaType));
                    entity.addPart("DESCRIPTION", new StringBody(commentEdit.getText().toString()));  // comment text
                    entity.addPart("FILE", new FileBody(sourceFile));  //file body
                    entity.addPart("TYPE", new StringBody(notificationType));
                    entity.addPart("FILENAME", new StringBody(sourceFileName));  // source file name

                    // contentLength is read before execute because the transferred callbacks fire
                    // while execute writes the body.
                    contentLength = entity.getContentLength();
                    httpPost.setEntity(entity);

                    // Making server call
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity r_entity = response.getEntity();

                    int statusCode = response.getStatusLine().getStatusCode();
                    // Only a 200 response returns the body. Any other status, and any exception,
                    // becomes a plain-text message that fails the JSON parse in onUploadComplete
                    // and shows the failure toast.
                    if (statusCode == 200) {
                        // Server response
                        responseString = EntityUtils.toString(r_entity);
                    } else {
                        responseString = "Error occurred! Http Status Code: " + statusCode;
                    }

                } else {
                    responseString = null;
                }
            } catch (Exception e) {
                responseString = e.toString();
            } finally {
                // The connection manager is shut down in the finally block whether the request
                // succeeded, failed or threw.
                if (httpClient != null) httpClient.getConnectionManager().shutdown();
            }

            return responseString;
        }

        @Override
        protected void onPostExecute(Object o) {
            onUploadComplete((String) o);
        }

        /**
         * Works like MediaUploadTask.onUploadResult. On success it also hides the recorder, the
         * chronometer and the audio submit button, which only the audio and video routes show.
         */
        protected void onUploadComplete(String data) {
            Log.d("Result", "Response from server: " + data);
            super.onPostExecute(data);
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                JSONObject json = new JSONObject(data);
                String result = json.optString("RESULT");

                if (result.equalsIgnoreCase("SUCCESS")) {
                    reportStatus(notificationId, "R", commentEdit.getText().toString());
                    footerLayout.setVisibility(View.VISIBLE);
                    topImage.setVisibility(View.VISIBLE);
                    topTitle.setVisibility(View.VISIBLE);
                    backHomeButton.setVisibility(View.VISIBLE);
                    backHomeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                getActivity().finish();
                                DataUtil.redirectToLearnIfNotCompleted(getActivity());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    videoThumbnailWrap.setVisibility(View.GONE);
                    uploadTitle.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.GONE);
                    subnameLayout.setVisibility(View.GONE);
                    submitButton.setVisibility(View.GONE);
                    retakeButton.setVisibility(View.GONE);
                    commentLayout.setVisibility(View.GONE);
                    postVideoThumbnailWrap.setVisibility(View.GONE);
                    notificationImageView.setVisibility(View.GONE);
                    videoPlayButton.setVisibility(View.GONE);
                    postVideoButton.setVisibility(View.GONE);
                    recordLayout.setVisibility(View.GONE);
                    timer.setVisibility(View.GONE);
                    playLayout.setVisibility(View.GONE);
                    recordPlayLayout.setVisibility(View.GONE);
                    audioSubmitButton.setVisibility(View.GONE);

                    if (notificationHistory != null) {
                        notificationStore.deletePendingTasksByNotificationId(notificationHistory.getId());
                        notificationStore.deleteNotificationHistoryById(notificationHistory.getId());
                    }
                } else {
                    AlertUtility.showDialog(getActivity(), json.optString("MESSAGE"), null, R.drawable.ic_negative, new DismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Upload failed.", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Static setter for the shared path, used by the compression callback to point the coming
     * upload at the compressed file. It returns its argument unchanged.
     */
    static String setSharedMediaPath(String path) {
        sharedMediaPath = path;
        return path;
    }
}
