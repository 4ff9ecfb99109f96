/*
 * Base for support-library fragments that launch the video or audio player screen for a media
 * file. There are two video helpers; one also passes a LOCAL flag. Each helper puts three extras
 * into the intent under player-specific keys: the file name derived from the URL, the folder path
 * and the original URL. It then starts the activity. Any exception is printed and swallowed, so
 * callers learn nothing about a failed launch.
 */
package com.pelvabex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.pelvabex.activity.ActivityAudioPlayer;
import com.pelvabex.activity.ActivityVideoPlayer;
import com.pelvabex.util.DataUtil;

public class BaseFragment extends Fragment {
    /**
     * Set in onAttach to the activity the fragment was attached to, and null before that.
     */
    Activity activity = null;
    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    /**
     * confirmLocal goes into the LOCAL extra. Every other extra matches openVideoPlayer, including
     * HIDE_TOAST_ON_CLOSE.
     */
    void openLocalVideoPlayer(String downloadUrl, String mediaDirPath, boolean confirmLocal){
        try {
            Intent intentPlayer = new Intent(getActivity(), ActivityVideoPlayer.class);
            intentPlayer.putExtra("USER_VIDEO", DataUtil.getFileNameFromUrl( downloadUrl));
            intentPlayer.putExtra("USER_VIDEO_FOLDER_PATH", mediaDirPath);
            intentPlayer.putExtra("USER_VIDEO_ORIGINAL_URL", downloadUrl);
            intentPlayer.putExtra("HIDE_TOAST_ON_CLOSE",true);
            intentPlayer.putExtra("LOCAL",confirmLocal);

            startActivity(intentPlayer);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    void openVideoPlayer(String downloadUrl, String mediaDirPath){
        try {
            Intent intentPlayer = new Intent(getActivity(), ActivityVideoPlayer.class);
            intentPlayer.putExtra("USER_VIDEO", DataUtil.getFileNameFromUrl( downloadUrl));
            intentPlayer.putExtra("USER_VIDEO_FOLDER_PATH", mediaDirPath);
            intentPlayer.putExtra("USER_VIDEO_ORIGINAL_URL", downloadUrl);
            intentPlayer.putExtra("HIDE_TOAST_ON_CLOSE",true);

            startActivity(intentPlayer);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The audio intent uses USER_AUDIO keys and carries no HIDE_TOAST_ON_CLOSE extra.
     */
    void openAudioPlayer(String downloadUrl, String mediaDirPath){
        try {
            Intent intentPlayer = new Intent(getActivity(), ActivityAudioPlayer.class);
            intentPlayer.putExtra("USER_AUDIO", DataUtil.getFileNameFromUrl( downloadUrl));
            intentPlayer.putExtra("USER_AUDIO_FOLDER_PATH", mediaDirPath);
            intentPlayer.putExtra("USER_AUDIO_ORIGINAL_URL", downloadUrl);

            startActivity(intentPlayer);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
