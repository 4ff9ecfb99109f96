/*
 * Shows a preview of a notification's video, taken from the "data" argument parcel. The local path
 * is the media directory joined with the file name DataUtil derives from DOWNLOADURL in the
 * notification JSON. That path feeds the VideoView, the thumbnail image and the VideoView
 * background. Tapping the play icon opens the local video player with the URL and directory. A
 * missing parcel leaves the views as laid out, and any JSON or setup exception is only logged.
 */
package com.pelvabex.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.pelvabex.activity.BaseActivity;
import com.pelvabex.activity.ImageViewDownloadable;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.util.DataUtil;
import com.leuwint.seek.R;

import java.io.File;

import org.json.JSONObject;

public class FragmentVideo extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_fragment_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            NotificationHistoryModel taskData = null;

            if (getArguments() != null) {
                taskData = getArguments().getParcelable("data");
            }
            ImageViewDownloadable videoThumbNailImage = (ImageViewDownloadable) view.findViewById(R.id.video_play_button);
            ImageView playOriginalVideo = (ImageView) view.findViewById(R.id.ic_play_video);
            VideoView videoView = (VideoView) view.findViewById(R.id.videoPreview);
            // Without a parcel none of the steps below run.
            if (taskData != null) {
                String notificationJsonString = taskData.getNotificationJson();
                JSONObject notificationJson = new JSONObject(notificationJsonString);
                final String downloadUrl = notificationJson.getString("DOWNLOADURL");
                final String mediaDirPath = BaseActivity.localNotificationsMediaDirPath;
                String videoName = DataUtil.getFileNameFromUrl(downloadUrl);
                String videoPath = mediaDirPath + File.separator + videoName;
                videoView.setVideoURI(Uri.parse(videoPath));
                Bitmap bitmap = DataUtil.createVideoThumbNail(videoPath,getActivity());
                // When no thumbnail can be made, the image view keeps its background resource and
                // shows no bitmap.
                if (bitmap != null) {
                    videoThumbNailImage.setBackgroundResource(0);
                    videoThumbNailImage.setImageBitmap(bitmap);
                    videoThumbNailImage.setVisibility(View.VISIBLE);
                }
                videoThumbNailImage.setVisibility(View.VISIBLE);
                videoView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                playOriginalVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener captures downloadUrl and mediaDirPath, which is why both
                        // are final locals read once when the view is created.
                        openLocalVideoPlayer(downloadUrl, mediaDirPath, false);
                    }


                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
