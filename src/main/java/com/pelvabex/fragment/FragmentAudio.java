/*
 * Shows the title of an audio notification and a play button that opens ActivityAudioPlayer.
 * onViewCreated loads the history row by the notificationID_PK argument, reads DOWNLOADURL from
 * its stored JSON and derives the local file name from that URL. The click handler forwards the
 * file name, media directory, original URL and both notification ids to the player.
 */
package com.pelvabex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelvabex.activity.ActivityAudioPlayer;
import com.pelvabex.activity.BaseActivity;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.util.DataUtil;
import com.leuwint.seek.R;

import org.json.JSONObject;

public class FragmentAudio extends Fragment {
    /**
     * Set in onViewCreated and read later by the play button's click handler.
     */
    private NotificationHistoryModel notification=null;
    public FragmentAudio(){
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fragment_audio, container, false);
    }

@Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        Button playButton=(Button)view.findViewById(R.id.audio_play_button);
        TextView heading=(TextView)view.findViewById(R.id.tvThoughTitle);
        DatabaseHelper db=new DatabaseHelper(getActivity());
        notification = null;

        // A missing argument, a failed lookup or a null row throws here and is logged, leaving the
        // heading and button as the layout defines them.
        try{
            notification = db.getNotificationHistoryById(getArguments().getLong("notificationID_PK"));
            String title=notification.getNotificationTitle();
            heading.setText(title);
            // The button is made visible only after DOWNLOADURL is read, so bad JSON leaves it
            // hidden or shown as in the layout while the title is already set.
            try{
                String json = notification.getNotificationJson();
                JSONObject jsonObject = new JSONObject(json);
                String url = jsonObject.getString("DOWNLOADURL");
                final String mediaDirPath = BaseActivity.localNotificationsMediaDirPath;
                final String fileName  = DataUtil.getFileNameFromUrl(url);
                playButton.setVisibility(View.VISIBLE);
                playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchPlayer(mediaDirPath,fileName,notification,url);
                    }
                });

            }catch(Exception ex){
                ex.printStackTrace();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }
    /**
     * The server notification id and the local primary key go under separate extras, alongside the
     * file name, folder and original URL.
     */
    private void launchPlayer(String mediaDirPath, String fileName, NotificationHistoryModel notification, String url) {
        Intent intent = new Intent(getActivity(), ActivityAudioPlayer.class);
        intent.putExtra("USER_AUDIO", fileName);
        intent.putExtra("USER_AUDIO_FOLDER_PATH", mediaDirPath);
        intent.putExtra("USER_AUDIO_ORIGINAL_URL", url);
        intent.putExtra("NOTIFICATIONID", notification.getNotificationId());
        intent.putExtra("NOTIFICATION_HISTORY_ID_PK", notification.getId());
        startActivity(intent);
    }


}
