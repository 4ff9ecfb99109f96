/*
 * Collects a feedback entry made of a chosen option, a comment and an optional image, video or
 * audio attachment, then sends it to the server. onCreateView wires every control and starts a
 * GenericAsyncTask that loads the options. The HuddleInterface callbacks route that task's result
 * to loadOptions. Attachments arrive through onActivityResult, onImagesChosen or the built-in
 * recorder, and each path sets the shared mediaType, mediaPath and view visibility. On submit,
 * onClick sends a text-only request when mediaType is null; otherwise it compresses images and
 * videos first and hands the file to UploadTask for a multipart post.
 */
package com.pelvabex.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.pelvabex.activity.BaseActivity;
import com.pelvabex.activity.ImageViewDownloadable;
import com.pelvabex.activity.MyApplication;
import com.pelvabex.activity.speakup.FeedbackDropDownAdapter;
import com.pelvabex.multipicker_utils.api.CameraImagePicker;
import com.pelvabex.multipicker_utils.api.listener.ImagePickerListener;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.model.AndroidMultiPartEntity;
import com.pelvabex.model.FilePathUrl;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.model.SpeakUpResponseModel;
import com.pelvabex.model.SpeakupNominateDetailsResponse;
import com.pelvabex.multipicker_utils.api.entity.ChosenImage;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.AppConstants;
import com.pelvabex.util.AppUtils;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.GenericAsyncTask;
import com.pelvabex.util.HuddleInterface;
import com.pelvabex.util.NotificationReminderHelper;
import com.pelvabex.util.PermissionUtil;
import com.pelvabex.util.ToastUtil;
import com.pelvabex.util.UrlRequester;
import com.leuwint.seek.R;
import com.vincent.videocompressor.VideoCompress;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

/**
 * The click listener, image-picker listener and HuddleInterface callbacks all run against the same
 * fields, so a selection made through one path is what the submit path later reads. The
 * HuddleInterface methods branch on their action string, comparing it with the feedback-details
 * URL; this class starts GenericAsyncTask with either that URL or the save URL.
 */
public class FragmentFeedback extends BaseFragment implements View.OnClickListener, ImagePickerListener, HuddleInterface {

    private Spinner optionsSpinner;
    private EditText commentsEditText;
    private TextView submitText;
    /**
     * Holds the last server reply. doInBackground writes it and postExecute passes it on, so each
     * details or save request overwrites the one before.
     */
    private String responseBody;
    /**
     * Captured in onAttach and used where an Activity context is needed outside getActivity(): the
     * spinner adapter, the video compression dialog and thumbnail loading in onImagesChosen.
     */
    private Context context;
    /**
     * Shared by recording and playback. The base is reset to the current elapsed-realtime whenever
     * the display should read zero, and moved back by the player position when playback resumes.
     */
    private Chronometer timer;
    /**
     * Created fresh for each recording in startAudioRecording; stopAudioRecording releases it and
     * sets it back to null.
     */
    private MediaRecorder recorder;
    /**
     * The single MediaPlayer for both picked and recorded audio. Before a new one is assigned, the
     * old one is released when a file is picked, when a recording stops and when the fragment is
     * destroyed.
     */
    private MediaPlayer player;
    private long pauseTime;
    private LinearLayout uploadFooter;
    private TextView heading, secondHeading;
    /**
     * Three helpers with distinct request codes (100 for camera and storage, 200 for microphone,
     * 300 for video capture) so their permission results can be told apart.
     */
    private com.permission.helper.PermissionHelper cameraPermissionHelper,audioPermissionHelper,videoPermissionHelper;
    private PermissionUtil permissionUtil;
    private CameraImagePicker imagePicker;
    /**
     * Remembered from openCameraPicker so the camera result can still be handled after the picker
     * field has become null.
     */
    private String cameraImagePath;
    private ImageView topImage,playVideoIcon,recordPlayIcon,stopIcon,playIcon;
    private TextView submitButton,retakeButton,audioSubmitButton;
    private  LinearLayout uploadCameraLayout,uploadContentLayout,uploadSubnameLayout,recordLayout,recorderLayout;
    private ImageViewDownloadable selectMediaImage,itemImage, postVideoButton;
    private FrameLayout videoThumbnailWrap, postVideoThumbnailWrap;
    private VideoView videoPreview;
    private TextView uploadTitle,uploadFileText,recordText,topTitle,backHomeButton,videoPlayButton;
    /**
     * "I", "V" or "A" once an attachment is chosen; null means the feedback is sent as text only.
     * Every retake handler nulls it again.
     */
    private String mediaType;
    /**
     * Set to "image" only by the gallery path, where the submit check accepts it as an alternative
     * sign of an image.
     */
    private String mediaTypeName;
    private String contentType;
    /**
     * Path of the file that will be uploaded. Because it is static, all instances share it and it
     * outlives the fragment. Compression replaces it with the compressed file, and UploadTask
     * nulls it when the upload finishes.
     */
    private static String mediaPath;
    /**
     * Static fallback for mediaPath. Submit copies the current path here before compressing, so a
     * resubmit after mediaPath was nulled still has a source file.
     */
    private static String previousMediaPath;
    private Uri mediaUri;
    private Bitmap thumbnail;
    private LinearLayout uploadVideoLayout;
    private LinearLayout uploadAudioLayout;
    private LinearLayout recordStopLayout,playLayout,recordPlayLayout;
    String tempText = null;
    long tempTime = 0;
    NotificationHistoryModel notificationHistory = null;
    String tempId = null;
    /**
     * Denominator for upload progress. UploadTask sets it from the multipart entity length before
     * sending, and the progress listener divides the bytes sent by it.
     */
    private long totalBytes = 0;
    /**
     * Pause flag shared by the video touch listener and the play icon. It becomes true on a pause
     * and stays true after playback resumes.
     */
    private Boolean paused=false;
    NotificationReminderHelper reminderHelper = null;
    private String audioFilePath;
    private TextView percentageText;
    /**
     * Play/pause toggle shared by both audio play icons. A tap checks this flag, and completion or
     * retake sets it back to false.
     */
    private boolean isPlayingAudio = false;
    /**
     * One dialog field shared by the GenericAsyncTask callbacks and UploadTask. Whichever task
     * shows a dialog stores it here, and postExecute, UploadTask.onPostExecute and onDestroy
     * dismiss it.
     */
    private ProgressDialog progressDialog = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for later use by the adapter, the dialogs and the thumbnail helper, which take a
        // Context.
        this.context= context;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the result of each launched picker by request code. Every branch acts only on
        // RESULT_OK, so a cancelled picker leaves the current attachment and views unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //Camera Capture
            case 1000:
                if (resultCode == Activity.RESULT_OK) {
                    mediaType = "I";
                    contentType = "thoughtimage";
                    // The captured picture is read as the Bitmap in the "data" extra. That bitmap
                    // is both the preview and what gets saved for upload.
                    thumbnail = (Bitmap) data.getExtras().get("data");
                    // The bitmap is stored through MediaStore and the new row's file path is read
                    // back. If the insert fails, saveBitmapToUri returns null, the query in
                    // getRealPathFromUri throws and is caught, and mediaPath gets the empty name
                    // it started with.
                    mediaPath = getRealPathFromUri(saveBitmapToUri(getActivity(), thumbnail));

                    submitButton.setVisibility(View.GONE);
                    retakeButton.setVisibility(View.VISIBLE);
                    videoThumbnailWrap.setVisibility(View.VISIBLE);
                    videoPreview.setVisibility(View.GONE);
                    // The retake listener is replaced on every result, so retake undoes only the
                    // latest choice. It shows the upload choices again and nulls mediaType, so a
                    // later submit is sent as text only.
                    retakeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            uploadContentLayout.setVisibility(View.VISIBLE);
                            timer.setVisibility(View.GONE);
                            playLayout.setVisibility(View.GONE);
                            selectMediaImage.setVisibility(View.GONE);
                            uploadFooter.setVisibility(View.GONE);
                            videoThumbnailWrap.setVisibility(View.GONE);
                            itemImage.setVisibility(View.VISIBLE);
                            postVideoThumbnailWrap.setVisibility(View.GONE);
                            mediaType=null;
                        }
                    });

                    // Switches from the upload choices to the preview: the picture is shown with
                    // the footer, and the title, choice layouts, item image and video views are
                    // hidden.
                    selectMediaImage.setVisibility(View.VISIBLE);
                    uploadFooter.setVisibility(View.VISIBLE);
                    uploadTitle.setVisibility(View.GONE);
                    uploadContentLayout.setVisibility(View.GONE);
                    uploadSubnameLayout.setVisibility(View.GONE);
                    playVideoIcon.setVisibility(View.GONE);
                    selectMediaImage.setImageBitmap(thumbnail);
                    itemImage.setVisibility(View.GONE);
                    postVideoThumbnailWrap.setVisibility(View.GONE);
                    videoPreview.setVisibility(View.GONE);
                    playVideoIcon.setVisibility(View.GONE);
                }
                break;
            //Gallery Selection
            case AppConstants.REQUEST_CODE_SELECT_PHOTO:

                // Gallery image. Besides mediaType, this branch also sets mediaTypeName, which the
                // submit check treats as an image too.
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        mediaType = "I";
                        mediaTypeName = "image";
                        contentType = "thoughtimage";
                        mediaUri = data.getData();
                        // The upload uses the file path resolved from the content URI; the decoded
                        // bitmap below serves only as the preview.
                        mediaPath = FilePathUrl.getPath(getActivity(), mediaUri);
                        // mediaType, mediaUri and mediaPath are already assigned before this
                        // stream opens, so when opening throws FileNotFoundException they keep the
                        // new values while the views stay as they were.
                        InputStream imageStream = getActivity().getContentResolver().openInputStream(mediaUri);
                        try {
                            thumbnail = BitmapFactory.decodeStream(imageStream);
                        } finally {
                            try {
                                // Closing happens in finally so the stream is released even if
                                // decoding throws; a failure to close is only logged.
                                imageStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        selectMediaImage.setImageBitmap(thumbnail);
                        selectMediaImage.setVisibility(View.VISIBLE);
                        videoThumbnailWrap.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.GONE);
                        retakeButton.setVisibility(View.VISIBLE);
                        // Retake for a gallery image clears both mediaType and mediaTypeName,
                        // since either one alone would still mark the submission as an image.
                        retakeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                uploadContentLayout.setVisibility(View.VISIBLE);
                                timer.setVisibility(View.GONE);
                                playLayout.setVisibility(View.GONE);
                                selectMediaImage.setVisibility(View.GONE);
                                uploadFooter.setVisibility(View.GONE);
                                videoThumbnailWrap.setVisibility(View.GONE);
                                itemImage.setVisibility(View.VISIBLE);
                                postVideoThumbnailWrap.setVisibility(View.GONE);
                                mediaType=null;
                                mediaTypeName=null;
                            }
                        });
                        uploadTitle.setVisibility(View.GONE);
                        uploadContentLayout.setVisibility(View.GONE);
                        playVideoIcon.setVisibility(View.GONE);
                        uploadSubnameLayout.setVisibility(View.GONE);
                        uploadFooter.setVisibility(View.VISIBLE);
                        itemImage.setVisibility(View.GONE);
                        postVideoThumbnailWrap.setVisibility(View.GONE);
                        videoPreview.setVisibility(View.GONE);
                        playVideoIcon.setVisibility(View.GONE);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            //Video Capture
            case 1100:
                // Recorded video. The file path comes from the returned URI and a thumbnail is
                // built from it for the preview.
                if (resultCode == Activity.RESULT_OK) {

                    try {
                        mediaType = "V";
                        contentType = "thoughtvideo";
                        mediaUri = data.getData();
                        mediaPath = FilePathUrl.getPath(getActivity(), mediaUri);
                        thumbnail = DataUtil.createVideoThumbNail(mediaPath, getActivity());
                        // The thumbnail becomes the VideoView background so a frame shows before
                        // playback. Each start clears the background so it does not cover the
                        // playing video.
                        BitmapDrawable drawableThumbNail = new BitmapDrawable(thumbnail);
                        videoPreview.setVisibility(View.VISIBLE);
                        videoPreview.setVideoURI(mediaUri);
                        videoPreview.setBackgroundDrawable(drawableThumbNail);
                        videoThumbnailWrap.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.GONE);
                        retakeButton.setVisibility(View.VISIBLE);
                        playVideoIcon.setVisibility(View.VISIBLE);
                        retakeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                uploadContentLayout.setVisibility(View.VISIBLE);
                                playLayout.setVisibility(View.GONE);
                                timer.setVisibility(View.GONE);
                                selectMediaImage.setVisibility(View.GONE);
                                uploadFooter.setVisibility(View.GONE);
                                videoThumbnailWrap.setVisibility(View.GONE);
                                itemImage.setVisibility(View.GONE);
                                postVideoThumbnailWrap.setVisibility(View.GONE);
                                mediaType=null;
                            }
                        });
                        // Tapping the preview toggles playback: a playing video pauses and the
                        // play icon reappears, otherwise the video starts and the icon hides.
                        // Returning false leaves the event unconsumed for the view's own handling.
                        videoPreview.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (videoPreview.isPlaying()) {
                                    videoPreview.pause();
                                    playVideoIcon.setVisibility(View.VISIBLE);
                                    paused = true;
                                } else {
                                    if (paused) {
                                        videoPreview.setBackgroundDrawable(null);
                                        videoPreview.start();
                                        playVideoIcon.setVisibility(View.GONE);
                                    } else {
                                        videoPreview.setBackgroundDrawable(null);
                                        playVideoIcon.setVisibility(View.GONE);
                                        videoPreview.start();
                                        paused = false;
                                    }
                                }
                                return false;
                            }
                        });

                        // At the end of the video only the play icon returns; paused is not reset,
                        // so the next tap takes the same start path as a resume.
                        videoPreview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                playVideoIcon.setVisibility(View.VISIBLE);
                            }
                        });
                        // The play icon repeats the touch toggle and also hides the still image,
                        // so only the video surface remains.
                        playVideoIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                selectMediaImage.setVisibility(View.GONE);
                                if (videoPreview.isPlaying()) {
                                    playVideoIcon.setVisibility(View.VISIBLE);
                                    videoPreview.pause();
                                    paused = true;
                                } else {
                                    if (paused) {
                                        videoPreview.setBackgroundDrawable(null);
                                        videoPreview.start();
                                        playVideoIcon.setVisibility(View.GONE);
                                    } else {
                                        videoPreview.setBackgroundDrawable(null);
                                        videoPreview.start();
                                        playVideoIcon.setVisibility(View.GONE);
                                        paused = false;
                                    }
                                }
                            }
                        });

                        // Completes the switch to the video preview: footer visible, the still
                        // image, title, choice layouts, item image and post-video frame hidden.
                        selectMediaImage.setVisibility(View.GONE);
                        uploadFooter.setVisibility(View.VISIBLE);
                        uploadTitle.setVisibility(View.GONE);
                        uploadContentLayout.setVisibility(View.GONE);
                        uploadSubnameLayout.setVisibility(View.GONE);
                        itemImage.setVisibility(View.GONE);
                        postVideoThumbnailWrap.setVisibility(View.GONE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            //Audio file selection
            case 1200:
                // Picked audio file. Its controls replace the recorder controls, and retake is
                // enabled again after the audio choice disabled it.
                if (resultCode == Activity.RESULT_OK) {
                    mediaType = "A";
                    contentType = "thoughtaudio";
                    mediaUri = data.getData();
                    mediaPath = FilePathUrl.getPath(getActivity(), mediaUri);

                    recordLayout.setVisibility(View.GONE);
                    recordText.setVisibility(View.GONE);
                    uploadFileText.setVisibility(View.GONE);
                    playLayout.setVisibility(View.VISIBLE);
                    timer.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.GONE);
                    retakeButton.setVisibility(View.VISIBLE);
                    submitButton.setEnabled(true);
                    postVideoThumbnailWrap.setVisibility(View.GONE);
                    retakeButton.setEnabled(true);
                    audioSubmitButton.setVisibility(View.GONE);


                    // Releasing the previous player before creating a new one keeps only one
                    // MediaPlayer holding native resources.
                    if (player != null) {
                        player.release();
                    }
                    player = new MediaPlayer();
                    try {
                        player.setDataSource(mediaPath);
                        // Prepared synchronously here so the play icon can start at once. A failed
                        // prepare is only logged and the timer is not reset.
                        player.prepare();
                        timer.setBase(SystemClock.elapsedRealtime());
                    } catch (IOException e) {
                        Log.e("LOG_TAG", "prepare() failed");
                    }
                    // The play icon toggles playback. The timer base is set to now minus the
                    // player position so the chronometer shows the playback position: paused at
                    // 4,000 ms, resuming sets the base 4 s back and the display reads 00:04.
                    playIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!isPlayingAudio && mediaPath != null) {
                                isPlayingAudio = true;
                                player.start();
                                playLayout.setVisibility(View.VISIBLE);
                                timer.setBase(SystemClock.elapsedRealtime() - player.getCurrentPosition());
                                playIcon.setBackgroundResource(R.drawable.ic_pause);
                                timer.start();
                            } else {
                                isPlayingAudio = false;
                                try {
                                    // Guarded because MediaPlayer throws IllegalStateException
                                    // when paused from a state that does not allow it; the views
                                    // are updated either way.
                                    player.pause();
                                } catch (Exception err) {
                                    err.printStackTrace();
                                }
                                playLayout.setVisibility(View.VISIBLE);
                                playIcon.setBackgroundResource(R.drawable.ic_play_voice_record);
                                // The base is recomputed from the position at the moment of pause
                                // before the timer stops, so the frozen display matches where the
                                // audio stopped.
                                timer.setBase(SystemClock.elapsedRealtime() - player.getCurrentPosition());
                                pauseTime = SystemClock.elapsedRealtime();
                                timer.stop();
                            }
                        }
                    });
                    // When playback ends, the icon, flag and timer go back to their start values.
                    // The next tap calls start() again, which plays the file from the beginning.
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            playIcon.setBackgroundResource(R.drawable.ic_play_voice_record);
                            isPlayingAudio = false;
                            timer.setBase(SystemClock.elapsedRealtime());
                            timer.stop();
                        }
                    });

                    // Retake for audio stops the player so playback does not continue behind the
                    // upload choices, and clears mediaType.
                    retakeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            isPlayingAudio = false;
                            postVideoThumbnailWrap.setVisibility(View.GONE);
                            uploadContentLayout.setVisibility(View.VISIBLE);
                            timer.setVisibility(View.GONE);
                            playLayout.setVisibility(View.GONE);
                            selectMediaImage.setVisibility(View.GONE);
                            uploadFooter.setVisibility(View.GONE);
                            videoThumbnailWrap.setVisibility(View.GONE);
                            itemImage.setVisibility(View.GONE);
                            postVideoThumbnailWrap.setVisibility(View.GONE);
                            player.stop();
                            mediaType = null;
                        }
                    });
                }
                break;
            //Video selection from device
            case 1300:
                // Video chosen from the device. It is handled like recorded video, except that the
                // thumbnail also fills the still image when one could be made.
                if (resultCode == Activity.RESULT_OK) {

                    try {
                        mediaType = "V";
                        contentType = "thoughtvideo";
                        mediaUri = data.getData();
                        mediaPath = FilePathUrl.getPath(getActivity(), mediaUri);
                        thumbnail = DataUtil.createVideoThumbNail(mediaPath, getActivity());
                        BitmapDrawable drawableThumbNail = new BitmapDrawable(thumbnail);
                        videoPreview.setBackgroundDrawable(drawableThumbNail);
                        // createVideoThumbNail can return null, so the still image is filled only
                        // when a bitmap exists. Clearing the background resource first lets the
                        // bitmap show without an earlier background behind it.
                        if (thumbnail != null) {
                            selectMediaImage.setBackgroundResource(0);
                            selectMediaImage.setImageBitmap(thumbnail);
                            selectMediaImage.setVisibility(View.VISIBLE);
                        }
                        selectMediaImage.setVisibility(View.VISIBLE);
                        uploadTitle.setVisibility(View.GONE);
                        uploadContentLayout.setVisibility(View.GONE);
                        uploadSubnameLayout.setVisibility(View.GONE);
                        videoThumbnailWrap.setVisibility(View.VISIBLE);
                        uploadFooter.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.GONE);
                        retakeButton.setVisibility(View.VISIBLE);
                        playVideoIcon.setVisibility(View.VISIBLE);
                        itemImage.setVisibility(View.GONE);
                        postVideoThumbnailWrap.setVisibility(View.GONE);
                        videoPreview.setVisibility(View.VISIBLE);
                        videoPreview.setVideoURI(mediaUri);
                        retakeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                uploadContentLayout.setVisibility(View.VISIBLE);
                                playLayout.setVisibility(View.GONE);
                                timer.setVisibility(View.GONE);
                                selectMediaImage.setVisibility(View.GONE);
                                uploadFooter.setVisibility(View.GONE);
                                videoThumbnailWrap.setVisibility(View.GONE);
                                itemImage.setVisibility(View.GONE);
                                postVideoThumbnailWrap.setVisibility(View.GONE);
                                mediaType=null;
                            }
                        });
                        videoPreview.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (videoPreview.isPlaying()) {
                                    videoPreview.pause();
                                    playVideoIcon.setVisibility(View.VISIBLE);
                                    paused = true;
                                } else {
                                    if (paused) {
                                        videoPreview.setBackgroundDrawable(null);
                                        videoPreview.start();
                                        playVideoIcon.setVisibility(View.GONE);
                                    } else {
                                        videoPreview.setBackgroundDrawable(null);
                                        playVideoIcon.setVisibility(View.GONE);
                                        videoPreview.start();
                                        paused = false;
                                    }
                                }
                                return false;
                            }
                        });

                        videoPreview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                playVideoIcon.setVisibility(View.VISIBLE);
                            }
                        });
                        // Unlike the recorded-video case, this handler starts playback before
                        // clearing the background in the resume branch; the end state is the same.
                        playVideoIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                selectMediaImage.setVisibility(View.GONE);
                                if (videoPreview.isPlaying()) {
                                    playVideoIcon.setVisibility(View.VISIBLE);
                                    videoPreview.pause();
                                    paused = true;
                                } else {
                                    if (paused) {
                                        videoPreview.start();
                                        videoPreview.setBackgroundDrawable(null);
                                        playVideoIcon.setVisibility(View.GONE);
                                    } else {
                                        videoPreview.setBackgroundDrawable(null);
                                        videoPreview.start();
                                        playVideoIcon.setVisibility(View.GONE);
                                        paused = false;
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            //Camera image picker result
            case 4222:
                // Result from the camera image picker. If the picker field is null, it is rebuilt
                // with this fragment as the listener and given the path saved in openCameraPicker,
                // so handleResult can still locate the file and report it through onImagesChosen.
                if (resultCode == Activity.RESULT_OK) {
                    if (imagePicker == null) {
                        imagePicker = AppUtils.prepareCameraImagePicker(this, this);
                        imagePicker.setImagePath(cameraImagePath);
                    }
                    imagePicker.handleResult(data);
                }
                break;
        }
    }

    @Override
    public void onImagesChosen(List<ChosenImage> list) {

        String fileName = "";
        fileName = "" + System.currentTimeMillis();
        fileName = fileName.toString() + "SampleCropImage_" + list.size() + ".png";
        try {
            // Only the first chosen image is used. A thumbnail is built from its file with its
            // MIME type. An empty list makes get(0) throw, and the IOException handler here does
            // not catch that.
            thumbnail = AppUtils.getThumbnail(Uri.fromFile(new File(list.get(0).getFilePath())), context, list.get(0).getMimeType());
            int orientation = list.get(0).getOrientation();
            // The reported orientation picks the correction angle: 6 rotates 90°, 3 rotates 180°,
            // 8 rotates 270°. Any other value leaves the bitmap as decoded.
            switch (orientation) {
                case 6:
                    thumbnail = rotateBitmap(thumbnail, 90);
                    break;
                case 3:
                    thumbnail = rotateBitmap(thumbnail, 180);
                    break;
                case 8:
                    thumbnail = rotateBitmap(thumbnail, 270);
                    break;

            }
            // The corrected bitmap is saved through MediaStore and the stored file path becomes
            // the upload source, the same as for the camera-capture result.
            mediaPath = getRealPathFromUri(saveBitmapToUri(getActivity(), thumbnail));
            mediaType = "I";
            contentType = "thoughtimage";
            submitButton.setVisibility(View.GONE);
            retakeButton.setVisibility(View.VISIBLE);
            videoThumbnailWrap.setVisibility(View.VISIBLE);
            videoPreview.setVisibility(View.GONE);
            // Retake here behaves like the other image paths: it shows the upload choices and the
            // item image again and clears mediaType.
            retakeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    uploadContentLayout.setVisibility(View.VISIBLE);
                    timer.setVisibility(View.GONE);
                    playLayout.setVisibility(View.GONE);
                    selectMediaImage.setVisibility(View.GONE);
                    uploadFooter.setVisibility(View.GONE);
                    videoThumbnailWrap.setVisibility(View.GONE);
                    itemImage.setVisibility(View.VISIBLE);
                    postVideoThumbnailWrap.setVisibility(View.GONE);
                    mediaType=null;
                }
            });

            selectMediaImage.setVisibility(View.VISIBLE);
            uploadFooter.setVisibility(View.VISIBLE);
            uploadTitle.setVisibility(View.GONE);
            uploadContentLayout.setVisibility(View.GONE);
            uploadSubnameLayout.setVisibility(View.GONE);
            playVideoIcon.setVisibility(View.GONE);
            selectMediaImage.setImageBitmap(thumbnail);
            itemImage.setVisibility(View.GONE);
            postVideoThumbnailWrap.setVisibility(View.GONE);
            videoPreview.setVisibility(View.GONE);
            playVideoIcon.setVisibility(View.GONE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new bitmap through a rotation matrix, with filtering on so the resampled pixels are
     * smoothed. A 90° or 270° turn swaps the dimensions, so a 400×300 source becomes 300×400.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Stores the bitmap as a new MediaStore image titled "Title" and returns the content URI that
     * insertImage reports. When insertImage returns null or anything throws, the result is null.
     */
    private Uri saveBitmapToUri(Context mContext, Bitmap imageBitmap) {

        Uri imageUri = null;
        ByteArrayOutputStream bytes;
        try {
            bytes = new ByteArrayOutputStream();
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            String path = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), imageBitmap, "Title", null);
            if(path!=null) {
                imageUri = Uri.parse(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imageUri;
    }

    /**
     * Queries every column of the URI and reads the file-system path from the DATA column of the
     * first row. Any failure, including a null URI or an empty cursor, is logged and the empty
     * initial name is returned.
     */
    private String getRealPathFromUri(Uri uri) {
        String fileName = "";
        try {
            Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
            try {
                cursor.moveToFirst();
                fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            } finally {
                // The cursor is closed in finally so it is released even when moving or reading
                // throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileName;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every result is forwarded to each of the three helpers, which were built with the
        // distinct request codes 100, 200 and 300.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (cameraPermissionHelper != null) {
            cameraPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (audioPermissionHelper != null) {
            audioPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (videoPermissionHelper != null) {
            videoPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup containers, Bundle savedInstanceState) {
        // Inflates the form, creates the permission helpers, binds the views and starts loading
        // the option list. Because the request starts before the rest of the views are bound, its
        // result may come back while setup is still running.
        View view = inflater.inflate(R.layout.fragment_feedback, containers, false);
        cameraPermissionHelper = new com.permission.helper.PermissionHelper(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        audioPermissionHelper = new com.permission.helper.PermissionHelper(this, new String[]{Manifest.permission.RECORD_AUDIO}, 200);
        videoPermissionHelper = new com.permission.helper.PermissionHelper(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 300);
        permissionUtil = new PermissionUtil(getActivity());
        optionsSpinner = (Spinner)view.findViewById(R.id.spinnerOptions);
        commentsEditText = (EditText)view.findViewById(R.id.editTextComments);
        submitText = (TextView)view.findViewById(R.id.textViewSubmit);
        heading = (TextView)view.findViewById(R.id.heading);
        secondHeading = (TextView)view.findViewById(R.id.headingOne);

        submitText.setOnClickListener(this);
        // Loads the options on the serial executor. onPreExecute shows the loading dialog and
        // postExecute fills the spinner through loadOptions.
        new GenericAsyncTask(this, ApiUrls.getSpeakupFeedbackDetailsUrl()).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

        uploadFooter =(LinearLayout) view.findViewById(R.id.upload_footer);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        topImage = (ImageView) view.findViewById(R.id.top_image);
        playVideoIcon = (ImageView) view.findViewById(R.id.ic_play_video);
        ImageView playVideoPostIcon = (ImageView) view.findViewById(R.id.ic_play_video_post);
        stopIcon = (ImageView) view.findViewById(R.id.ic_stop);
        recordPlayIcon = (ImageView) view.findViewById(R.id.ic_record_play);
        playIcon = (ImageView) view.findViewById(R.id.ic_play);
        retakeButton = (TextView) view.findViewById(R.id.btn_retake);
        submitButton  = (TextView) view.findViewById(R.id.btn_Submit);
        audioSubmitButton  = (TextView) view.findViewById(R.id.btn_audio_submit);
        selectMediaImage = (ImageViewDownloadable)view.findViewById(R.id.select_media);
        ImageViewDownloadable videoButton = (ImageViewDownloadable) view.findViewById(R.id.button_video);
        itemImage = (ImageViewDownloadable) view.findViewById(R.id.auction_item_image);
        postVideoButton = (ImageViewDownloadable) view.findViewById(R.id.buttonVideo_post);
        videoThumbnailWrap = (FrameLayout) view.findViewById(R.id.video_thumbnail_wrap);
        postVideoThumbnailWrap = (FrameLayout) view.findViewById(R.id.video_thumbnail_wrap_post);
        uploadTitle = (TextView) view.findViewById(R.id.upload_title);
        topTitle = (TextView) view.findViewById(R.id.top_title);
        backHomeButton = (TextView) view.findViewById(R.id.btn_back_home);
        videoPlayButton = (TextView) view.findViewById(R.id.video_play_button);
        percentageText = (TextView) view.findViewById(R.id.txtPercentage);
        recordText = (TextView) view.findViewById(R.id.tv_record_text);
        uploadFileText = (TextView) view.findViewById(R.id.upload_file);
        videoPreview = (VideoView)view.findViewById(R.id.videoPreview);
        VideoView videoPreview_post = (VideoView)view.findViewById(R.id.videoPreview1);
        uploadCameraLayout = (LinearLayout)view.findViewById(R.id.upload_camera);
        uploadContentLayout =(LinearLayout) view.findViewById(R.id.upload_content);
        uploadSubnameLayout =(LinearLayout) view.findViewById(R.id.upload_subname);
        recorderLayout = (LinearLayout) view.findViewById(R.id.linearLayoutRecorder);
        uploadVideoLayout =(LinearLayout) view.findViewById(R.id.upload_video);
        uploadAudioLayout =(LinearLayout) view.findViewById(R.id.upload_audio);
        recordLayout =(LinearLayout) view.findViewById(R.id.lv_record);
        recordStopLayout =(LinearLayout) view.findViewById(R.id.lv_record_stop);
        playLayout =(LinearLayout) view.findViewById(R.id.lv_play);
        recordPlayLayout =(LinearLayout) view.findViewById(R.id.lv_record_play);
        timer = (Chronometer) view.findViewById(R.id.chronometerTimer);
        // Starting the chronometer base at the current time makes it read 00:00 until recording or
        // playback moves it.
        timer.setBase(SystemClock.elapsedRealtime());
        // Each of these controls shares the fragment's onClick, which tells them apart by
        // comparing the clicked view.
        uploadCameraLayout.setOnClickListener(this);
        uploadFileText.setOnClickListener(this);
        stopIcon.setOnClickListener(this);
        recordPlayIcon.setOnClickListener(this);
        uploadVideoLayout.setOnClickListener(this);
        uploadAudioLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        audioSubmitButton.setOnClickListener(this);
        // The back-home button, shown after a successful upload, simply performs the activity's
        // back navigation.
        backHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               activity.onBackPressed();
            }

        });

        return view;
    }

    @Override
    public void doInBackground(String action) {
        MyApplication myApplication = (MyApplication)activity.getApplication();
        // The details request posts only the user id. Any other action is treated as a save, which
        // posts the user id, the selected choice id and the comment text.
        if(action.equalsIgnoreCase(ApiUrls.getSpeakupFeedbackDetailsUrl())) {
            String jsonStr = JsonRequestBuilder.buildUserIdPayloadJson(MyApplication.getUserId_2());
            responseBody = UrlRequester.post(activity, ApiUrls.getSpeakupFeedbackDetailsUrl(), jsonStr,  false);
        }
        else {
            // The cast assumes the spinner holds Choice items, which loadOptions provides. The
            // placeholder cannot reach here, because onClick rejects an empty choice id before a
            // save is started.
            String jsonStr = JsonRequestBuilder.buildChoiceCommentJson(MyApplication.getUserId_2(), ((SpeakUpResponseModel.Choice)optionsSpinner.getSelectedItem()).getId(),
                            commentsEditText.getText().toString());
            responseBody = UrlRequester.post(activity, ApiUrls.getSaveSpeakupFeedbackDetailsUrl(), jsonStr);
        }
    }

    @Override
    public void postExecute(String action) {
        // Dismisses the dialog that onPreExecute stored, then routes the shared responseBody by
        // which request finished.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if(action.equalsIgnoreCase(ApiUrls.getSpeakupFeedbackDetailsUrl())) {
            loadOptions(responseBody);
        }
        else {
            showSubmitResult();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a "Feedback" screen view each time the fragment comes to the foreground.
        MyApplication.getApplication().trackScreenView("Feedback");
    }

    /**
     * Handles the response of saving the feedback.
     */
    private void showSubmitResult() {
        // An empty or null reply shows nothing. SUCCESS with no attachment shows the server
        // message and closes the activity. Any other RESULT shows the message, which is null when
        // the reply has no MESSAGE key. Unparsable JSON or a missing RESULT key makes getString
        // throw, and a generic failure toast is shown.
        if (responseBody != null && !responseBody.isEmpty()) {
            try {
                JSONObject obj = new JSONObject(responseBody);
                String result = obj.getString("RESULT");
                String msg = null;
                if (obj.has("MESSAGE")) {
                    msg = obj.getString("MESSAGE");
                }
                if(result.equals("SUCCESS")){
                    // This path is reached only from the text-only save, which onClick starts only
                    // when mediaType is null; uploads with media report through
                    // UploadTask.onPostExecute.
                    if(mediaType==null)
                    {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                        activity.finish();
                    }
                }
                else{
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Feedback submit failed", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fills the options spinner from the feedback details response.
     */
    private void loadOptions(String responseBody) {
        if (responseBody != null && !responseBody.equalsIgnoreCase("")) {
            // Jackson maps the reply into SpeakupNominateDetailsResponse, held as its
            // SpeakUpResponseModel type. When RESULT is not SUCCESS, the spinner gets no adapter.
            ObjectMapper mapper = new ObjectMapper();
            try {
                SpeakUpResponseModel manageAuctionModel = mapper.readValue(responseBody, SpeakupNominateDetailsResponse.class);
                if (manageAuctionModel != null) {
                    if (manageAuctionModel.getRESULT().equals("SUCCESS")) {
                        List<SpeakUpResponseModel.Choice> choices = manageAuctionModel.getCHOICES();
                        // A placeholder with an empty id is put at index 0 so the spinner opens on
                        // "Select One*". onClick treats the empty id as no option chosen and shows
                        // "Option is required".
                        SpeakUpResponseModel.Choice defaultChoice = new SpeakUpResponseModel.Choice();
                        defaultChoice.setId("");
                        defaultChoice.setChoiceText("Select One*");
                        choices.add(0, defaultChoice);
                        FeedbackDropDownAdapter adapter = new FeedbackDropDownAdapter(context, choices);
                        optionsSpinner.setAdapter(adapter);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Only a mapping or read failure shows this dialog; dismissing it does nothing
                // further.
                AlertUtility.showDialog(getActivity(), "Get Speak-Up Feedback details Failed", null, R.drawable.ic_info, new DismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
            }
        }
    }

    @Override
    public void onPreExecute(String action) {
        // Shows a spinner-style "Loading..." dialog for each GenericAsyncTask and stores it in the
        // shared field so postExecute can dismiss it.
        progressDialog = ProgressDialog.show(activity, "", "Loading...");
    }

    /**
     * Returns true only when the parent directory and the file both exist and renameTo succeeds.
     * Every other case returns false without throwing.
     */
    private boolean renameFile(File f, File newName) {
        if (f.getParentFile().exists() && f.exists()) {
            if (f.renameTo(newName)) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onClick(View view) {
        // Every click path runs inside this try, so an exception from any branch is logged and the
        // click is dropped without a message to the user.
        try {
            if (view == submitText) {
                // Checks run in order: an option must be chosen, then the comment must contain
                // something other than whitespace, and only then is the attachment looked at.
                if(((SpeakUpResponseModel.Choice)optionsSpinner.getSelectedItem()).getId().equals("")){
                    ToastUtil.getInstance().toastIt(this.activity, Toast.LENGTH_SHORT, "Option is required");
                }
                else if(commentsEditText.getText().toString().trim().length()==0){
                    ToastUtil.getInstance().toastIt(this.activity, Toast.LENGTH_SHORT, "Comments is required");
                }else if(mediaType!=null)
                {
                    // Resubmit handling: after an upload, onPostExecute nulls mediaPath. If
                    // mediaType is still set, the path saved here the time before is used again.
                    // That is the pre-compression source file, which is compressed anew.
                    if(mediaPath == null) {
                        mediaPath = previousMediaPath;
                    }
                    previousMediaPath = mediaPath;
                    // Images are compressed on the io scheduler and the result is handled on the
                    // main thread. The compressed file is renamed before upload, and if the rename
                    // fails nothing is uploaded and no message appears.
                    if ("I".equalsIgnoreCase(mediaType) || "image".equalsIgnoreCase(mediaTypeName)) {
                        // Compress the image, rename it and upload it
                        new id.zelory.compressor.Compressor(getActivity()).compressToFileAsFlowable(new File(mediaPath))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<File>() {
                                    @Override
                                    public void accept(File file) {
                                        mediaPath = file.getPath();
                                        // The new name keeps the compressed file's extension: a
                                        // compressed file ending in .jpg becomes IMG_<current
                                        // millis>.jpg in the same directory.
                                        File newfile = new File(file.getParent(),"IMG_"+System.currentTimeMillis()+"."+FilenameUtils.getExtension(file.getName()));
                                        if(renameFile(file, newfile)) {
                                            mediaPath = newfile.getPath();
                                            new UploadTask(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                });
                    } else if ("V".equalsIgnoreCase(mediaType)) {
                        // A 0–100 horizontal dialog reports compression progress. It cannot be
                        // cancelled, so the user waits until onSuccess or onFail dismisses it.
                        final ProgressDialog progress = new ProgressDialog(context);
                        progress.setTitle("Compressing Media.");
                        progress.setMessage("Please wait...");
                        progress.setIndeterminate(false);
                        progress.setCancelable(false);
                        progress.setMax(100);
                        progress.setProgressNumberFormat(null);
                        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progress.show();
                        // The output directory is created first so the compressor can write
                        // <current millis>.mp4 into it.
                        new File(AppConstants.SEEK_STORAGE_PATH).mkdirs();
                        final String compressedPath = AppConstants.SEEK_STORAGE_PATH + "/" + System.currentTimeMillis() + ".mp4";
                        VideoCompress.compressVideoMedium(mediaPath, compressedPath, new VideoCompress.CompressListener() {
                            @Override
                            public void onStart() {
                                progress.show();
                            }

                            @Override
                            public void onSuccess() {
                                // Only a successful compression replaces mediaPath. On failure the
                                // original path stays, and the user can submit again to retry.
                                mediaPath = compressedPath;
                                progress.dismiss();
                                new UploadTask(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }

                            @Override
                            public void onFail() {
                                progress.dismiss();
                                Toast.makeText(getActivity(), "Compression process failed.", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onProgress(float percent) {
                                // The compressor reports a float percentage, which is truncated
                                // for the dialog: 42.7 shows as 42.
                                progress.setProgress((int) percent);
                            }
                        });
                    } else if ("A".equalsIgnoreCase(mediaType)) {
                        // Audio goes to UploadTask as is, without compression.
                        new UploadTask(getActivity())
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else {
                    // Text-only feedback uses GenericAsyncTask with the save URL, which sends it
                    // down the save branch of doInBackground and on to showSubmitResult.
                    new GenericAsyncTask(this, ApiUrls.getSaveSpeakupFeedbackDetailsUrl()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }

            // A separate if rather than an else; since the clicked view matches at most one
            // control, only one branch runs.
            if(view== uploadCameraLayout)
            {
                // Camera and storage access is asked for before the image source dialog. Both
                // denial callbacks explain the need and ask again through PermissionUtil once the
                // dialog is dismissed.
                cameraPermissionHelper.request(new com.permission.helper.PermissionHelper.PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        showImagePickerDialog();
                    }

                    @Override
                    public void onPermissionDenied() {
                        AlertUtility.showDialog(getActivity(), "App needs permission to access Camera and Storage", null, R.drawable.ic_info, new DismissListener() {
                            @Override
                            public void onDismiss() {
                                permissionUtil.askCameraAndStoragePermission();
                            }
                        });
                    }

                    @Override
                    public void onIndividualPermissionGranted(String[] grantedPermission) {}

                    @Override
                    public void onPermissionDeniedBySystem() {
                        AlertUtility.showDialog(getActivity(), "App needs permission to access Camera and Storage", null, R.drawable.ic_info, new DismissListener() {
                            @Override
                            public void onDismiss() {
                                permissionUtil.askCameraAndStoragePermission();
                            }
                        });
                    }
                });
            }else
            if (view == uploadFileText) {
                // Picking an audio file checks storage permission through PermissionUtil instead
                // of a helper. The picked file returns under request code 1200.
                if(permissionUtil.isStoragePermissionGranted()) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("audio/*");
                    startActivityForResult(intent, 1200);
                }
                else{
                    AlertUtility.showDialog(getActivity(), "App needs permission to access Camera and Storage", null, R.drawable.ic_info, new DismissListener() {
                        @Override
                        public void onDismiss() {
                            permissionUtil.askStoragePermission();
                        }
                    });
                }
            }
            else if(view==uploadVideoLayout){
                // Video needs camera, microphone and storage. A grant opens the record-or-pick
                // dialog; a denial leads to the same explain-and-ask-again flow as for images.
                videoPermissionHelper.request(new com.permission.helper.PermissionHelper.PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        showVideoPickerDialog();
                    }

                    @Override
                    public void onPermissionDenied() {
                        AlertUtility.showDialog(getActivity(), "App needs permission to access Camera and Storage", null, R.drawable.ic_info, new DismissListener() {
                            @Override
                            public void onDismiss() {
                                permissionUtil.askCameraAndStoragePermission();
                            }
                        });
                    }

                    @Override
                    public void onIndividualPermissionGranted(String[] grantedPermission) {}

                    @Override
                    public void onPermissionDeniedBySystem() {
                        AlertUtility.showDialog(getActivity(), "App needs permission to access Camera and Storage", null, R.drawable.ic_info, new DismissListener() {
                            @Override
                            public void onDismiss() {
                                permissionUtil.askCameraAndStoragePermission();
                            }
                        });
                    }
                });

            }
            else if(view==uploadAudioLayout){
                audioPermissionHelper.request(new com.permission.helper.PermissionHelper.PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        // With microphone access the recorder controls appear. Retake is shown
                        // disabled until an audio file is picked, because the 1200 result is where
                        // it gets enabled and its listener set.
                        recordLayout.setVisibility(View.VISIBLE);
                        recordText.setVisibility(View.VISIBLE);
                        uploadFileText.setVisibility(View.VISIBLE);
                        retakeButton.setVisibility(View.VISIBLE);
                        uploadContentLayout.setVisibility(View.GONE);
                        uploadFooter.setVisibility(View.VISIBLE);
                        uploadTitle.setVisibility(View.GONE);
                        videoThumbnailWrap.setVisibility(View.GONE);
                        postVideoThumbnailWrap.setVisibility(View.GONE);
                        retakeButton.setEnabled(false);
                    }

                    @Override
                    public void onPermissionDenied() {
                        AlertUtility.showDialog(getActivity(), "App needs permission to access Camera and Storage", null, R.drawable.ic_info, new DismissListener() {
                            @Override
                            public void onDismiss() {
                                permissionUtil.askCameraAndStorageAndMicPermission();
                            }
                        });
                    }

                    @Override
                    public void onIndividualPermissionGranted(String[] grantedPermission) {}

                    @Override
                    public void onPermissionDeniedBySystem() {
                        AlertUtility.showDialog(getActivity(), "App needs permission to access Camera and Storage", null, R.drawable.ic_info, new DismissListener() {
                            @Override
                            public void onDismiss() {
                                permissionUtil.askCameraAndStorageAndMicPermission();
                            }
                        });
                    }
                });
            }
            else if(view==stopIcon){
                // Stopping switches the recorder UI back to idle before releasing the recorder and
                // making the new file the pending audio attachment.
                contentType = "thoughtaudio";
                showIdleState();
                stopAudioRecording();

            }
            else if(view==recordPlayIcon){
                // A player is created only when none exists. An existing one, made by an earlier
                // tap for the current recording, is reused with the source it already has.
                if(player == null) {
                    // Relies on mediaPath pointing at the finished recording. A failed prepare is
                    // only logged, and the start below then runs on that player.
                    try {
                        player = new MediaPlayer();
                        player.setDataSource(mediaPath);
                        player.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The completion listener is set again on every tap. When playback ends it resets
                // the icon, the toggle flag and the timer, so the next tap replays from the start.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        recordPlayIcon.setBackgroundResource(R.drawable.ic_play_voice_record);
                        isPlayingAudio = false;
                        timer.setBase(SystemClock.elapsedRealtime());
                        timer.stop();
                    }
                });

                // Unlike the picked-audio handler, pausing here stops the timer without rebasing
                // it. Resuming rebases it from the player position, so the display jumps back into
                // line with the audio.
                if (!isPlayingAudio && mediaPath!=null) {
                    isPlayingAudio = true;
                    player.start();
                    recordPlayLayout.setVisibility(View.VISIBLE);
                    recordPlayIcon.setBackgroundResource(R.drawable.ic_pause);
                    timer.setBase(SystemClock.elapsedRealtime() - player.getCurrentPosition());
                    timer.start();
                } else {
                    isPlayingAudio = false;
                    try {
                        player.pause();
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                    recordPlayLayout.setVisibility(View.VISIBLE);
                    recordPlayIcon.setBackgroundResource(R.drawable.ic_play_voice_record);
                    timer.stop();
                }
            }
            else if(view== recordLayout){
                // The UI switches to the recording state first, then the recorder starts and the
                // timer begins at zero.
                showRecordingState();
                startAudioRecording();
            }

        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Showing recording state.
     */
    private void showRecordingState() {
        // Visibility changes inside recorderLayout after this call are animated as one transition.
        TransitionManager.beginDelayedTransition(recorderLayout);
        recordPlayIcon.setVisibility(View.GONE);
        recordLayout.setVisibility(View.GONE);
        stopIcon.setVisibility(View.VISIBLE);
        recordStopLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Showing idle state.
     */
    private void showIdleState() {
        // Animates the swap back from the stop icon to the play icon inside recorderLayout.
        TransitionManager.beginDelayedTransition(recorderLayout);
        recordPlayIcon.setVisibility(View.VISIBLE);
        stopIcon.setVisibility(View.GONE);
    }


    private void showImagePickerDialog() {
        // The click handler matches the tapped label's text, so renaming an item here also means
        // changing the matching string below.
        final CharSequence[] items = {"Upload Using Camera", "Upload From Device" };
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select Image");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Upload Using Camera")) {
                   // The camera choice goes through the image picker, whose result arrives under
                   // request code 4222; the device choice uses the system content picker with
                   // REQUEST_CODE_SELECT_PHOTO.
                   openCameraPicker();
                } else if (items[item].equals("Upload From Device")) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, AppConstants.REQUEST_CODE_SELECT_PHOTO);
                }
            }
        });
        builder.show();
    }

    private void openCameraPicker() {
        // The picker is built with this fragment as the listener, and its image path is kept so
        // the 4222 result handler can rebuild an equivalent picker.
        imagePicker = AppUtils.prepareCameraImagePicker(this, this);
        cameraImagePath = imagePicker.getImagePath();
    }

    private void showVideoPickerDialog() {
        // As with images, the tapped item is matched by label text. Recording returns under
        // request code 1100 and picking a file under 1300.
        final CharSequence[] items = {"Record Video","Upload From Device"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select Video");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Record Video")) {
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    startActivityForResult(intent, 1100);
                } else if (items[item].equals("Upload From Device")) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("video/*");
                    startActivityForResult(intent, 1300);
                }
            }
        });
        builder.show();
    }

    private void startAudioRecording(){
        // Hides the choices that could start another recording or a pick while the recorder is
        // running.
        recordLayout.setVisibility(View.GONE);
        recordText.setVisibility(View.GONE);
        uploadFileText.setVisibility(View.GONE);
        retakeButton.setVisibility(View.GONE);

        recorder =  new MediaRecorder();
        // MediaRecorder requires this order: audio source, then output format, then output file
        // and encoder, then prepare and start. Reordering these calls makes MediaRecorder throw
        // IllegalStateException.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);

        Environment.getExternalStorageDirectory();


        // The recording directory is created if missing so setOutputFile has somewhere to write.
        File dir = new File(BaseActivity.localAudioRecordDirPath + "/");
        if(!dir.exists())
        {
            dir.mkdirs();
        }
        // Each recording gets a new file named after the current millisecond, so an earlier
        // recording is not overwritten.
        audioFilePath = BaseActivity.localAudioRecordDirPath + "/" + String.valueOf(System.currentTimeMillis() + ".mp3");
        Log.d("filename",audioFilePath);
        recorder.setOutputFile(audioFilePath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        try{
            // A failed prepare is only logged; the timer below still starts even though nothing is
            // being recorded.
            recorder.prepare();
            recorder.start();
        }catch (IOException e){
            e.printStackTrace();
        }
        timer.setVisibility(View.VISIBLE);
        timer.setBase(SystemClock.elapsedRealtime());
        timer.start();
    }

    private void stopAudioRecording(){
        try{
            if(null != recorder){
                try {
                    // MediaRecorder.stop throws a RuntimeException when no valid audio was
                    // captured. The release sits in finally so the recorder is freed either way,
                    // and the outer catch logs the exception.
                    recorder.stop();
                } finally {
                    recorder.release();
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
        recorder = null;
        // Any player left from earlier playback is released and nulled, so the next tap on
        // recordPlayIcon creates a player for the new file.
        if (player != null) {
            player.release();
            player = null;
        }
        timer.stop();
        timer.setBase(SystemClock.elapsedRealtime());
        // The finished recording becomes the pending attachment: mediaType "A" and mediaPath
        // resolved from the recorded file path through FilePathUrl.
        mediaType = "A";
        mediaUri = Uri.parse(audioFilePath);
        mediaPath = FilePathUrl.getPath(getActivity(), mediaUri);
        // The recording UI gives way to the playback row for the new recording; retake and the
        // audio submit button stay hidden.
        uploadContentLayout.setVisibility(View.GONE);
        recordText.setVisibility(View.GONE);
        uploadFileText.setVisibility(View.GONE);
        uploadTitle.setVisibility(View.GONE);
        retakeButton.setVisibility(View.GONE);
        recordStopLayout.setVisibility(View.GONE);
        playLayout.setVisibility(View.GONE);
        recordPlayLayout.setVisibility(View.VISIBLE);
        audioSubmitButton.setVisibility(View.GONE);
        timer.setVisibility(View.VISIBLE);
    }

    /**
     * Uploads the selected media together with the feedback as a multipart request.
     */
    private class UploadTask extends AsyncTask<Void, Integer, String> {
        /**
         * Holds the context passed in at creation and uses it for the progress dialog and the
         * failure toast.
         */
        private Context activityContext= null;
        UploadTask(Context context){
            activityContext = context;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the shared dialog field with a 0–100 horizontal progress dialog that cannot
            // be cancelled; onPostExecute dismisses it when the upload finishes.
            progressDialog = new ProgressDialog(activityContext);
            progressDialog.setTitle("Uploading Media.");
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setMax(100);
            progressDialog.setProgressNumberFormat(null);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            if(progressDialog != null) {
                // Only the first published value, the percentage, is shown in the dialog and in
                // the percentage label.
                progressDialog.setProgress(progress[0]);
            }
            percentageText.setText(progress[0]+"%");
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs the blocking HTTP upload and passes its text result, a server body or an error
            // description, to onPostExecute.
            return uploadFile();
        }
        @SuppressWarnings("deprecation")
        private String uploadFile() {
            String responseString;

            HttpClient httpclient = new DefaultHttpClient();
            // The multipart body goes to the same save URL as text-only feedback, with the file as
            // an extra part.
            HttpPost httppost = new HttpPost(ApiUrls.getSaveSpeakupFeedbackDetailsUrl());

            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {
                            @Override
                            public void transferred(long num) {
                                // Progress is the share of bytes sent out of totalBytes: 250,000
                                // of 1,000,000 bytes publishes 25.
                                publishProgress((int) ((num / (float) totalBytes) * 100),(int)num);
                            }
                        });

                MyApplication.getApplication();
                String userId= MyApplication.getUserId_2();
                File sourceFile = new File(mediaPath);
                mediaPath.contains("file://");
                // The file name part is the last path segment of mediaPath, so ".../IMG_123.jpg"
                // sends "IMG_123.jpg".
                String fileName = Uri.parse(mediaPath).getLastPathSegment();

                // Adding file data to http body
                entity.addPart("USERID", new StringBody(userId));
                entity.addPart("MEDIATYPE", new StringBody(mediaType));
                // The choice and the comment are read when the upload runs, not when submit was
                // pressed, so they reflect the form at that moment.
                entity.addPart("CHOICEID", new StringBody(((SpeakUpResponseModel.Choice)optionsSpinner.getSelectedItem()).getId()));
                entity.addPart("COMMENTS", new StringBody(commentsEditText.getText().toString()));
                entity.addPart("FILE", new FileBody(sourceFile));
                entity.addPart("JSON", new StringBody("0"));
                entity.addPart("FILENAME",new StringBody(fileName));

                // Set before the request runs, so the progress listener has its denominator by the
                // time bytes are reported.
                totalBytes = entity.getContentLength();
                httppost.setEntity(entity);
                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                // Only HTTP 200 yields the server body. Any other status, or an exception, yields
                // plain text; onPostExecute cannot parse that as JSON and shows an error message
                // instead.
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    // A non-200 status yields this text instead of the body, which makes the JSON
                    // parse in onPostExecute fail and show the failure toast.
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                }

            } catch (Exception e) {
                // An exception during the upload also becomes text, which takes the same failure
                // path in onPostExecute.
                responseString = e.toString();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("Result","Response from server: " + result);

            super.onPostExecute(result);
            // Cleared whatever the outcome; previousMediaPath still holds the source file for a
            // retry.
            mediaPath = null;
            try {
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
                // Non-JSON results, such as the error texts built in uploadFile, throw here and
                // are reported with the "Upload failed" toast.
                JSONObject obj = new JSONObject(result);
                if(obj.optString("RESULT").equalsIgnoreCase("SUCCESS")) {

                    // On success the form and every attachment control are hidden, and the top
                    // image, title and back-home button are shown as the confirmation screen.
                    uploadFooter.setVisibility(View.VISIBLE);
                    topImage.setVisibility(View.VISIBLE);
                    topTitle.setVisibility(View.VISIBLE);
                        backHomeButton.setVisibility(View.VISIBLE);
                        audioSubmitButton.setVisibility(View.GONE);
                        submitText.setVisibility(View.GONE);
                        heading.setVisibility(View.GONE);
                        secondHeading.setVisibility(View.GONE);
                        optionsSpinner.setVisibility(View.GONE);
                        commentsEditText.setVisibility(View.GONE);
                        videoThumbnailWrap.setVisibility(View.GONE);
                        uploadTitle.setVisibility(View.GONE);
                        uploadContentLayout.setVisibility(View.GONE);
                        uploadSubnameLayout.setVisibility(View.GONE);
                        submitButton.setVisibility(View.GONE);
                        retakeButton.setVisibility(View.GONE);
                        postVideoThumbnailWrap.setVisibility(View.GONE);
                        itemImage.setVisibility(View.GONE);
                        videoPlayButton.setVisibility(View.GONE);
                        postVideoButton.setVisibility(View.GONE);
                        recordLayout.setVisibility(View.GONE);
                        timer.setVisibility(View.GONE);
                        playLayout.setVisibility(View.GONE);
                        recordPlayLayout.setVisibility(View.GONE);
                        audioSubmitButton.setVisibility(View.GONE);
                        videoPreview.pause();
                        mediaPath = null;
                }
                else  {
                    // When the server does not report SUCCESS, its MESSAGE is shown in a dialog
                    // and the form stays as it was, so the user can submit again.
                    AlertUtility.showDialog(getActivity(), obj.optString("MESSAGE"), null, R.drawable.ic_negative, new DismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activityContext, "Upload failed. Please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the audio player and dismisses any dialog still stored in the shared field so
        // neither outlives the fragment.
        if (player != null) {
            player.release();
            player = null;
        }
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Status updates from the HuddleInterface are ignored by this screen.
     */
    @Override
    public void onStatusChanged(String status) {

    }
}
