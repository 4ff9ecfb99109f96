/*
 * Renders a birthday greeting from a notification passed as a parcelable under the "data"
 * argument. It hides the toolbar, puts the notification title in the header and loads the
 * DOWNLOADURL image through the local media directory. It then fills the middle text with the
 * stored profile name and colours all three texts with the first LABELS entry.
 */
package com.pelvabex.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvabex.activity.BaseActivity;
import com.pelvabex.activity.ImageViewDownloadable;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.model.UserProfile;
import com.leuwint.seek.R;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentBirthday extends Fragment {

    public FragmentBirthday(){

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        return inflater.inflate(R.layout.activity_birthday, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageViewDownloadable imgBirthday = (ImageViewDownloadable) view.findViewById(R.id.img_birthday);
        TextView txt2 = (TextView) view.findViewById(R.id.txt_2);
        NotificationHistoryModel notification = null;

        RelativeLayout toolbar_main = (RelativeLayout) view.findViewById(R.id.toolbar_birthday);
        // The toolbar is hidden, but its header text below is still set.
        toolbar_main.setVisibility(View.GONE);
        TextView toolbar=(TextView)view.findViewById(R.id.txt_birthday_header);
        try{
            // Without arguments, a notification, or an attached activity, nothing is filled in and
            // the greeting layout keeps its default visibility.
            if(getArguments() != null) {
                notification = getArguments().getParcelable("data");
                if(notification != null&& getActivity()!=null) {
                    java.lang.String title=notification.getNotificationTitle();
                    toolbar.setText(title);
                    String json = notification.getNotificationJson();
                    JSONObject jsonObject = new JSONObject(json);
                    String imageURL = jsonObject.getString("DOWNLOADURL");
                    imgBirthday.setImageForDisplay(imageURL, BaseActivity.localNotificationsMediaDirPath);
                    // The greeting layout is shown only after the image URL has been read
                    // successfully.
                    view.findViewById(R.id.relative_birthday).setVisibility(View.VISIBLE);
                    // The profile is stored as a JSON string and mapped with Jackson. A null or
                    // empty string leaves the name text as the layout sets it.
                    String json1 = new DatabaseHelper(getActivity()).getProfile();
                    if (json1 != null && !json1.isEmpty()) {
                        UserProfile profile = new ObjectMapper().readValue(json1, UserProfile.class);
                        if (profile != null) {
                            txt2.setText(profile.getName());
                        }
                    }
                    TextView txt1, txt3;
                    txt1 = (TextView) view.findViewById(R.id.txt_1);
                    txt3 = (TextView) view.findViewById(R.id.txt_3);


                    // getJSONArray throws when LABELS is missing, which is caught below after the
                    // image and name are already set. The first entry must be a string that
                    // Color.parseColor accepts, such as "#RRGGBB"; anything else throws and leaves
                    // the default colours.
                    JSONArray labels = jsonObject.getJSONArray("LABELS");
                    if (labels != null && labels.length()>0){
                        String days_color = (String) labels.get(0);
                        txt1.setTextColor(Color.parseColor(days_color));
                        txt3.setTextColor(Color.parseColor(days_color));
                        txt2.setTextColor(Color.parseColor(days_color));
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
