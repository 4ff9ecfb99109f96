/*
 * Shows the title of a match-the-following notification and an action button. The button opens
 * ActivityMatchTheFollowing unless the user has already responded, in which case an info dialog is
 * shown instead. The row is loaded from the database by the NOTIFICATION_HISTORY_ID_PK argument,
 * and that same id is forwarded to the activity with a listClick flag.
 */
package com.pelvabex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvabex.activity.ActivityMatchTheFollowing;
import com.pelvabex.activity.ImageViewDownloadable;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.request.DismissListener;
import com.pelvabex.util.AlertUtility;
import com.leuwint.seek.R;

public class FragmentMatchTheFollowing extends Fragment {

    public FragmentMatchTheFollowing(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.row_thoght_with_action_pager, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        TextView title=(TextView)view.findViewById(R.id.tvThoughTitle);
        TextView button=(TextView)view.findViewById(R.id.bt_action);
        ImageViewDownloadable imageButton = (ImageViewDownloadable) view.findViewById(R.id.auction_item_image);
        TextView videoPlayButton = (TextView) view.findViewById(R.id.video_play_button);
        // Defaults to 0 when the key is absent; this value is the one placed in the intent.
        final long notificationHistoryId = getArguments().getLong("NOTIFICATION_HISTORY_ID_PK", 0);
        FrameLayout videoThumbnailWrap = (FrameLayout) view.findViewById(R.id.video_thumbnail_wrap);

        // The video area is always hidden on this screen.
        videoThumbnailWrap.setVisibility(View.GONE);
        DatabaseHelper db=new DatabaseHelper(getActivity());



        try{
            // A failed lookup or a null row throws and is logged, leaving the title empty and the
            // button without a listener.
            NotificationHistoryModel notification= db.getNotificationHistoryById(getArguments().getLong("NOTIFICATION_HISTORY_ID_PK"));
                    title.setText(notification.getNotificationTitle());
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // respondedOn is read from the row loaded when the view was created,
                            // not re-read from the database at click time.
                            if(notification.getRespondedOn() == null) {
                                Intent i=new Intent(getActivity(), ActivityMatchTheFollowing.class);
                                i.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);
                                i.putExtra("listClick", "yes");
                                // The activity is started only while the fragment is still
                                // attached.
                                if(getActivity() != null)
                                    getActivity().startActivity(i);
                            }else{
                                AlertUtility.showDialog(getActivity(), "You have already responded", null, R.drawable.ic_info, new DismissListener() {
                                    @Override
                                    public void onDismiss() {

                                    }
                                });
                            }
                        }
                    });

        }catch (Exception ex){
            ex.printStackTrace();
        }

    }


}
