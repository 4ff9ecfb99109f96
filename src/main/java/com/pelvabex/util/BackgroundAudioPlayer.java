/*
 * Plays one audio track at a time through a single static MediaPlayer that every call shares. play
 * picks a source: a raw resource, a file in a given or default folder, or the remote URL when no
 * file exists at the chosen path. playAudio and playUrlAudio release the old player, create a new
 * one and prepare it asynchronously, and playback starts in the prepared callback. That callback
 * reads a static mute flag, so mute or unMute called before preparation still takes effect;
 * resetStaticMuteValue clears the flag.
 */
package com.pelvabex.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.pelvabex.activity.BaseActivity;

import java.io.File;

public class BackgroundAudioPlayer {

    private static final String TAG = "BackgroundAudioPlayer";

    /**
     * Replaced by a fresh instance whenever a track starts, so stop, mute and unMute act on
     * whichever player is current.
     */
    private static MediaPlayer mp=new MediaPlayer();
    private static boolean isMute=false;
    /**
     * When isUpdated is false, the file name derived from actualUrl is resolved in this order: a
     * raw resource URI when getResourceIdFromName returns a positive id, then a file in
     * user_audio_original_file_path when that is non-empty, then a file in
     * BaseActivity.localAudioDirPath. When isUpdated is true, the bare name itself is used as the
     * path.
     */
    public static void play(final Context context, final String user_audio_original_url,
                            final String user_audio_original_file_path, boolean isUpdated,
                            final String actualUrl) {
        String user_audio_original = DataUtil.getFileNameFromUrl(actualUrl);

        Log.i(TAG, "play: audioName: "+user_audio_original);
        Log.i(TAG, "play: mAudioFolderPath: "+user_audio_original_file_path);
        Log.i(TAG, "play: mVideoOriginalDownloadUrl: "+actualUrl);

        try {
            int id = DataUtil.getResourceIdFromName(context, user_audio_original, "raw");

            if (!isUpdated) {
                if (id > 0) {
                    user_audio_original = "android.resource://" + context.getPackageName() + "/" + id;
                } else if (user_audio_original_file_path != null && user_audio_original_file_path.length() > 0) {
                    user_audio_original = user_audio_original_file_path + File.separator + user_audio_original;
                } else {
                    user_audio_original = BaseActivity.localAudioDirPath + File.separator + user_audio_original;
                }
            }


            // Only an existing file at the chosen path is played locally; otherwise actualUrl is
            // streamed.
            final File file = new File(user_audio_original);
            if (file.exists()) {
                playAudio(context, user_audio_original);
            }else {
                playUrlAudio(context, actualUrl);
                Log.i(TAG, "play: File Does not exist, so cannot play audio:" + user_audio_original);

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private static void playUrlAudio(final Context context, final String user_audio_original_url) {
        try {
            // Stopping, resetting and releasing the previous player before creating a new one
            // means a new track replaces the old one rather than overlapping it.
            if (mp!=null) {
                mp.stop();
                mp.reset();
                mp.release();
                mp=new MediaPlayer();
            }
            Log.d(TAG, "playAudio: "+isMute);
            mp.reset();
            mp.setDataSource(context.getApplicationContext(), Uri.parse(user_audio_original_url));
            // prepareAsync returns at once; start and the mute check happen here once the stream
            // is ready.
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                    Log.d(TAG, "playAudio: " + user_audio_original_url);

                    if(isMute){
                        mediaPlayer.setVolume(0, 0);
                    }
                }
            });

            mp.prepareAsync();
        }catch (Exception e){
            e.printStackTrace();
            mp.start();
            return;
        }

    }

    private static void playAudio(final Context context, final String user_audio_original) {
        try {
            // Same release-and-recreate step as playUrlAudio, so local and streamed tracks also
            // replace each other.
            if (mp!=null) {
                mp.stop();
                mp.reset();
                mp.release();
                mp=new MediaPlayer();
            }
            Log.d(TAG, "playAudio: "+isMute);
            final Uri uri = Uri.parse(user_audio_original);
            mp.reset();
            mp.setDataSource(context.getApplicationContext(), uri);
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                    Log.d(TAG, "playAudio: " + user_audio_original);

                    if(isMute){
                        mediaPlayer.setVolume(0, 0);
                    }
                }
            });

            mp.prepareAsync();
        }catch (Exception e){
            e.printStackTrace();
            mp.start();
            return;
        }

    }

    /**
     * Stops and resets only a player that is playing; the instance is kept, and the next track
     * still goes through the release step in playAudio or playUrlAudio.
     */
    public static void stop(){
        try {
            if (mp!=null&&mp.isPlaying()) {
                mp.stop();
                mp.reset();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sets the flag as well as the volume, so a track prepared later also starts silent.
     */
    public static void mute(){
        try {
            isMute=true;
            Log.d(TAG, "playAudio: 123");

            if (mp!=null) {

                mp.setVolume(0, 0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Restores full volume on the current player and clears the flag for later tracks.
     */
    public static void unMute(){
        try {
            if (mp!=null) {

                mp.setVolume(1, 1);
            }
            Log.d(TAG, "playAudio: 1234");
           isMute=false;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clears the flag without changing the current player's volume.
     */
    public static void resetStaticMuteValue() {
        isMute=false;
    }

}
