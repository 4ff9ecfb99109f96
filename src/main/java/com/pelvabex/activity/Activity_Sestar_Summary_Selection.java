/*
 * Shows a plain-text summary built from the stored course data and offers three actions: open the
 * SE Star result screen, open the feedback summary, or close. onCreate reads the course name,
 * display name and "assessment" value from the intent extras. It looks the course up through
 * DatabaseHelper and joins every content "text" of every module detail in the last course-details
 * entry. Both button listeners forward the course name and display name kept in fields to the
 * screen they start.
 */
package com.pelvabex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvabex.adapter.LanguageAdapter;
import com.pelvabex.database.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_Sestar_Summary_Selection extends BaseActivity{


    LanguageAdapter adapter;
    private Context context;
    private String courseName;
    private String courseDisplayName;
    private String moduleName;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the back navigation view
        setBackNavigationWithTitle("", getResources().getColor(R.color.text_color_black));

        // Kept in a field so the anonymous click listeners below can build intents from this
        // activity.
        context = this;
        Button btnSestar = (Button) findViewById(R.id.btn_sestar);
        Button btnFeedback = (Button) findViewById(R.id.btn_feedback);
        TextView btnClose = (TextView) findViewById(R.id.btn_close);
        TextView summary=(TextView)findViewById(R.id.tv_summary);

        Bundle extras = getIntent().getExtras();
        // Without extras the fields stay null, the summary keeps its layout text, and the buttons
        // forward null names.
        if (extras != null) {
            courseName = extras.getString("courseName", "");
            courseDisplayName = extras.getString("courseDisplayName", "");
            moduleName = extras.getString("assessment", "");
            try {

                setToolbarTitle(courseDisplayName);

                StringBuilder stirng=new StringBuilder("");
                JSONArray courseDetails = new DatabaseHelper(this).getCourseByName(courseName).getCourseDetails();
                if (courseDetails != null) {

                    // Only the last entry is read. An empty array gives index -1, so getJSONObject
                    // throws a JSONException that the catch below handles, and the summary is left
                    // unset.
                    JSONObject jsonObject = courseDetails.getJSONObject(courseDetails.length() - 1);

                    // A course entry without "moduledtl" makes getJSONArray throw, which also ends
                    // in the catch below.
                    JSONArray moduleDetails = jsonObject.getJSONArray("moduledtl");
                    if (moduleDetails != null) {

                        for (int i = 0; i < moduleDetails.length(); i++) {
                            JSONObject subObject = (JSONObject) moduleDetails.get(i);
                            JSONArray mcondetailList = subObject.getJSONArray("content");
                            for (int j = 0; j < mcondetailList.length(); j++)
                            {
                                JSONObject obj = mcondetailList.getJSONObject(j);
                                // Each text is followed by a blank line, so items "A" and "B" give
                                // "A\n\nB\n\n". A content item without "text" makes get throw,
                                // which abandons the whole loop in the catch.
                                stirng.append(obj.get("text"));
                                stirng.append("\n");
                                stirng.append("\n");
                            }
                        }
                    }
                }

                summary.setText(stirng.toString());
            } catch (Exception e) {
                // Any failure is only logged. The toolbar title is already set, because it runs
                // first inside the try.
                e.printStackTrace();
            }
        }

        btnSestar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent is stored in the shared field, which each listener overwrites before
                // starting its screen.
                intent = new Intent(context, Activity_SE_Star_Result.class);
                intent.putExtra("courseName", courseName);
                intent.putExtra("courseDisplayName", courseDisplayName);
                // Sends the fixed text "assessment" as the interaction name and this activity's
                // class name as the value of the redirect-on-done extra.
                intent.putExtra("interactionname", "assessment");
                intent.putExtra("intent_extra_display_pre_post", true);
                intent.putExtra("redirectPageOnDoneClick", "Activity_Sestar_Summary_Selection");
                startActivity(intent);


            }
        });

        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(context, Activity_Feedback_Summary.class);

                intent.putExtra("courseName", courseName);
                intent.putExtra("courseDisplayName", courseDisplayName);
                // The literal "assessment" is sent here, not the moduleName read from the extras.
                intent.putExtra("assessment", "assessment");
                startActivity(intent);
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

   @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_sestar_summary;
    }
}
