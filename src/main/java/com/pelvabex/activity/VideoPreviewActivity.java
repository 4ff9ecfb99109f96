/*
 * Plays the video given by the "filePath" intent extra in landscape, with standard media controls.
 * It closes when playback ends, on a back press or through the cancel icon. Every exit path,
 * including an empty path, records through DataUtil that the user has watched the video.
 */
package com.pelvabex.activity;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.pelvabex.util.DataUtil;

public class VideoPreviewActivity extends AppCompatActivity {

    private VideoView videoPreview;
    private ImageView icPlayVideo;
    private ImageView ivCancel;

    private void findViews() {

        FrameLayout videoThumbnailWrap = (FrameLayout) findViewById(R.id.video_thumbnail_wrap);
        videoPreview = (VideoView) findViewById(R.id.videoPreview);
        icPlayVideo = (ImageView) findViewById(R.id.ic_play_video);
        ivCancel = (ImageView) findViewById(R.id.ivCancel);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.video_view_dialog);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            findViews();
            // The play overlay icon is hidden because playback starts on its own below.
            icPlayVideo.setVisibility(View.GONE);

            String filePath = getIntent().getStringExtra("filePath");

            // A missing or empty path closes the activity at once but still sets the watched flag.
            if (filePath==null||filePath.isEmpty()) {
                DataUtil.setHasUserWatchedTheVideo(true);
                finish();
                return;
            }


            // The extra is parsed as a URI string and handed to VideoView as it is.
            Uri uri = Uri.parse(filePath);


            videoPreview.setVideoURI(uri);
            MediaController mediaController = new MediaController(this);
            videoPreview.setMediaController(mediaController);
            // Anchoring the controller to the video view places its bar over the video.
            mediaController.setAnchorView(videoPreview);
            videoPreview.start();


            ivCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routed through onBackPressed, so the cancel icon sets the same watched flag
                    // as the back key.
                    onBackPressed();
                }
            });

            videoPreview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    DataUtil.setHasUserWatchedTheVideo(true);
                    finish();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The flag is set after the base back handling, for both the back key and the cancel icon.
        DataUtil.setHasUserWatchedTheVideo(true);
        finish();
    }
}
