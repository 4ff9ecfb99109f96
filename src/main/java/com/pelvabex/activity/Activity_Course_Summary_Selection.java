/*
 * Shows a course summary assembled from the stored course record: the "text" of every content
 * entry of every module in the last course-detail element, each followed by a blank line. The
 * courseName and courseDisplayName extras pick the course and the title. The two buttons open the
 * self-assessment summary or the feedback summary for the same course, and Close finishes.
 */
package com.pelvabex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvabex.database.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_Course_Summary_Selection extends BaseActivity{

    private Button btnAssessment,btnFeedback;
    private TextView tvSummary;
    /**
     * Held so that the click listeners can build intents from this activity.
     */
    private Context context = null;
    /**
     * Shared by both button listeners and overwritten on each tap.
     */
    private Intent intent = null;
    private String courseName;
    private String courseDisplayName;
    private TextView btnClose;
    private String moduleName;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_summary;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackNavigationWithTitle("", getResources().getColor(R.color.text_color_black));

        context = this;
        btnAssessment = (Button)findViewById(R.id.btn_assessment);
        btnFeedback = (Button)findViewById(R.id.btn_feedback);
        btnClose = (TextView) findViewById(R.id.btn_close);
        tvSummary = (TextView)findViewById(R.id.tv_summary);
        Bundle extras = getIntent().getExtras();
        // Without extras the names stay null, the summary stays blank, and both buttons pass null
        // course names onward.
        if(extras!=null){
            // Each missing key defaults to an empty string.
            courseName = extras.getString("courseName","");
            courseDisplayName = extras.getString("courseDisplayName","");
            moduleName = extras.getString("assessment","");
            try{
                setToolbarTitle(courseDisplayName);
                StringBuilder courseSummary = new StringBuilder("");
                DatabaseHelper dh = new DatabaseHelper(this);
                // Any exception in the lookup or parsing is printed and skips setText, leaving the
                // summary view as laid out.
                JSONArray arrayCourseDetais = dh.getCourseByName(courseName).getCourseDetails();
                if (arrayCourseDetais != null)
                {
                    // Only the last course-detail element is read; an empty array asks for index
                    // -1 and throws JSONException.
                    JSONObject jobjectLast = arrayCourseDetais.getJSONObject(arrayCourseDetais.length()-1);
                    JSONArray arrayModulDetails = jobjectLast.getJSONArray("moduledtl");
                    if (arrayModulDetails != null)
                    {
                        // For example, two modules with two and one content entries append three
                        // texts, each followed by two newlines.
                        for (int j = 0; j < arrayModulDetails.length(); j++)
                        {

                            JSONObject jobjectModule = arrayModulDetails.getJSONObject(j);
                            JSONArray content = jobjectModule.getJSONArray("content");
                            for(int i =0;i<content.length();i++){
                                JSONObject jobjectString = content.getJSONObject(i);
                                // get("text") throws when an entry lacks that key, which aborts
                                // the whole summary.
                                courseSummary.append(jobjectString.get("text"));
                                courseSummary.append("\n");
                                courseSummary.append("\n");
                            }

                        }
                    }
                }
                tvSummary.setText(courseSummary.toString());
            }
            catch(Exception e){e.printStackTrace();}
        }


        btnAssessment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the assessment summary with pre/post display turned on and this screen
                // named as the page to return to on Done.
                intent = new Intent(context, Activity_Self_Assessment_Summary.class);
                intent.putExtra("courseName",courseName);
                intent.putExtra("courseDisplayName",courseDisplayName);
                intent.putExtra("interactionname","assessment");
                intent.putExtra("intent_extra_display_pre_post",true);
                intent.putExtra("redirectPageOnDoneClick","Activity_Course_Summary_Selection");
                startActivity(intent);
            }
        });

        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(context, Activity_Feedback_Summary.class);
                intent.putExtra("courseName",courseName);
                intent.putExtra("courseDisplayName",courseDisplayName);
                intent.putExtra("assessment","assessment");
                startActivity(intent);
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
