/*
 * Shows a birthday greeting from a stored notification. It loads the history row named by the
 * NOTIFICATION_HISTORY_ID_PK extra, puts the row's title in the header and the DOWNLOADURL image
 * in the image view, and writes the stored profile name on the middle text line. The three text
 * lines are coloured with the first LABELS entry. The back icon leads home, and any failure while
 * loading is printed and leaves the screen partly filled.
 */
package com.pelvabex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.model.UserProfile;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_Birthday extends BaseActivity
{

    @Override
    protected int getLayoutResource()
    {
        return R.layout.activity_birthday;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ImageViewDownloadable imageBday = (ImageViewDownloadable )findViewById(R.id.img_birthday);
        TextView txtBday2 = (TextView)findViewById(R.id.txt_2);
        RelativeLayout toolbar = (RelativeLayout)  findViewById(R.id.toolbar_birthday);
        // This screen uses its own toolbar layout, which must be made visible.
        toolbar.setVisibility(View.VISIBLE);

        ImageView ic_back_btn = (ImageView )findViewById(R.id.img_birthday_back);
        TextView txtBdayHeader = (TextView)findViewById(R.id.txt_birthday_header);

        // The back icon goes home and finishes, rather than returning to the previous screen.
        ic_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });

        try
        {
            if (getIntent()!=null)
            {
                Intent data = getIntent();
                if (data.hasExtra("NOTIFICATION_HISTORY_ID_PK")) {
                    long notificationId_Pk=data.getLongExtra("NOTIFICATION_HISTORY_ID_PK",0);
                    // Only a positive key is looked up; a missing or zero key leaves the default
                    // layout.
                    if (notificationId_Pk>0) {
                        DatabaseHelper db= new DatabaseHelper(Activity_Birthday.this);
                        NotificationHistoryModel nhm=db.getNotificationHistoryById(notificationId_Pk);
                        if (nhm!=null)
                        {
                            txtBdayHeader.setText(nhm.getNotificationTitle());
                            String json= nhm.getNotificationJson();
                            JSONObject jsonObject = new JSONObject(json);
                            // getString throws if DOWNLOADURL is missing, which skips everything
                            // below, including the greeting block.
                            String downloadUrl = jsonObject.getString("DOWNLOADURL");

                            imageBday.setImageForDisplay(downloadUrl,BaseActivity.localNotificationsMediaDirPath);

                            View relativeBday = findViewById(R.id.relative_birthday);
                            // The greeting block becomes visible only after the image has been
                            // requested.
                            relativeBday.setVisibility(View.VISIBLE);
                            DatabaseHelper dh=new DatabaseHelper(this);
                            String profileJson=dh.getProfile();
                            // The profile is stored as a JSON string and mapped with Jackson; when
                            // there is none, the middle line keeps its layout text.
                            if(profileJson!=null && !profileJson.isEmpty())
                            {
                                ObjectMapper profileMapper = new ObjectMapper();
                                UserProfile profile = profileMapper.readValue(profileJson, UserProfile.class);

                                if(profile!=null)
                                    txtBday2.setText(profile.getName());
                            }

                            TextView txtBday1=(TextView)findViewById(R.id.txt_1);
                            TextView txtBday3=(TextView)findViewById(R.id.txt_3);

                            // getJSONArray throws when LABELS is missing, but the name and image
                            // are already set by then.
                            JSONArray labels=jsonObject.getJSONArray("LABELS");
                            if (labels!=null && labels.length()>0)
                            {
                                String labelColor = (String)labels.get(0);
                                // Color.parseColor accepts forms such as "#RRGGBB" or colour names
                                // and throws IllegalArgumentException otherwise, which the catch
                                // below absorbs.
                                txtBday1.setTextColor(Color.parseColor(labelColor));
                                txtBday3.setTextColor(Color.parseColor(labelColor));
                                txtBday2.setTextColor(Color.parseColor(labelColor));
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starting home and then finishing keeps this greeting off the back stack.
     */
    private void goHome(){
        try {
            Intent intent = new Intent(this, ActivityHome.class);
            startActivity(intent);
            finish();
        }catch (Exception e){e.printStackTrace();}
    }

}
