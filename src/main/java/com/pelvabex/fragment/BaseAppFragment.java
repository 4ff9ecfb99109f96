/*
 * Base for platform fragments that open the app's video or audio player screen for a media file.
 * Each helper builds an explicit intent with three extras: the file name taken from the URL, the
 * folder path, and the URL itself. It then starts the player. Any exception, including one thrown
 * while building the intent, is printed and not rethrown, so a failed launch leaves the user on
 * this screen with no signal to the caller.
 */
package com.pelvabex.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.pelvabex.activity.ActivityAudioPlayer;
import com.pelvabex.activity.ActivityVideoPlayer;
import com.pelvabex.util.DataUtil;

public class BaseAppFragment extends Fragment {
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Unlike the audio helper, the video intent also sets HIDE_TOAST_ON_CLOSE to true.
     */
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
