/*
 * Presents an exercise description with a consent checkbox and sends the submit button's own label
 * to the server as the answer. onCreate fills the header, description, checkbox label and button
 * label from the CourseLearnInteractiveExerciseModel extra, and the checkbox listener toggles
 * whether the button is enabled. A click builds the request and runs
 * SendToServerTaskThoughtOption, whose onPostExecute calls setSubmitThoughtOption(String) on the
 * main thread. When a demo course is open that closes the screen at once; otherwise it parses the
 * reply and, on "SUCCESS", marks the exercise visited and closes.
 */
package com.pelvabex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.model.ConflictStrategy;
import com.pelvabex.model.CourseLearnInteractiveExerciseModel;
import com.pelvabex.model.Submit_Survey;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.UrlRequester;

import java.io.IOException;

import org.codehaus.jackson.map.ObjectMapper;

public class Activity_SubmitWithCheckbox extends BaseActivity {
    private String contentId;
    private String contentType;
    private String courseName;
    private String moduleName;
    private int pageNumber;
    /**
     * These stay null when the extra is missing, and the header and content views then get null
     * text.
     */
    private String title = null;
    private String message = null;

    private TextView btn_submit;

    private Typeface type;
    private CheckBox chk_privacy_policy;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        btn_submit=(TextView)findViewById(R.id.txt_submit);

        TextView chkLabelText=(TextView) findViewById(R.id.chkLabelText);
        chk_privacy_policy=(CheckBox)findViewById(R.id.chk_privacy_policy);

        // Reacts only to changes, so until the first toggle the button's enabled state comes from
        // the layout.
        chk_privacy_policy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b)
                {
                    btn_submit.setEnabled(true);
                }
                else
                {

                    btn_submit.setEnabled(false);
                }
            }
        });

        if (getIntent().hasExtra("contentLearnInteractiveExercise")) {
            CourseLearnInteractiveExerciseModel courseLearnInteractiveExercise = getIntent().getParcelableExtra("contentLearnInteractiveExercise");
            if (courseLearnInteractiveExercise != null) {
                courseName = courseLearnInteractiveExercise.getCourseName();
                String courseDisplayName = courseLearnInteractiveExercise.getCourseDisplayName();
                moduleName = courseLearnInteractiveExercise.getModuleName();
                pageNumber = courseLearnInteractiveExercise.getPageNumber();
                contentType = courseLearnInteractiveExercise.getContentType();
                contentId = courseLearnInteractiveExercise.getContentId();
                ConflictStrategy conflictStrategy = courseLearnInteractiveExercise.getConflictStrategy();
                // The display name and the conflict strategy must be non-null here, or toUpperCase
                // and getContentDesc throw.
                title = courseDisplayName.toUpperCase();
                message = conflictStrategy.getContentDesc();

                // A null or empty label keeps the checkbox text from the layout.
                if (conflictStrategy.getLabel1() != null && !conflictStrategy.getLabel1().equals("")) {
                    chkLabelText.setText(conflictStrategy.getLabel1());
                }
                // label2 renames the button, and that text is what gets submitted as the answer.
                if (conflictStrategy.getLabel2() != null && !conflictStrategy.getLabel2().equals("")) {
                    btn_submit.setText(conflictStrategy.getLabel2());
                }
            }
        }
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        type = Typeface.createFromAsset(getAssets(), "helvetica-neue-medium.ttf");
        TextView header = (TextView) findViewById(R.id.tdHeader);
        header.setTypeface(type);
        btn_submit.setTypeface(type);
        header.setText(title);

        TextView txt_content = (TextView) findViewById(R.id.txt_content);
        txt_content.setText(message);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked again on click, because the button's enabled state and the checkbox can
                // differ before the first toggle.
                if(chk_privacy_policy.isChecked())
                {
                    String option=btn_submit.getText().toString();
                    submitThoughtOption(option);
                }
                else
                {
                    Toast.makeText(getApplicationContext(),"Please accept.",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds the JSON body from the user id and the fields read from the extra, then posts it off
     * the main thread. doInBackground expects the array in this order, URL first and body second.
     * The thread pool executor runs the task alongside other AsyncTasks rather than queueing it
     * behind them.
     */
    private void submitThoughtOption(String answer) {

        String userId = MyApplication.getUserId_2();
        String api_url = ApiUrls.getSubmitInteractiveExUrl();

        String params = JsonRequestBuilder.buildSwcAnswerJson(userId, courseName, moduleName, pageNumber, answer, contentId);

        SendToServerTaskThoughtOption task = new SendToServerTaskThoughtOption(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{api_url, params});
    }

    /**
     * Closes with the slide animation and does not mark the exercise visited. It is used when a
     * demo course is open.
     */
    private void setSubmitThoughtOption() {
        finish();
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    /**
     * Runs on the main thread from onPostExecute. With a demo course open the reply is not read.
     * Otherwise a RESULT other than "SUCCESS" shows a toast. A null RESULT throws, and
     * onPostExecute catches it and shows the same message.
     */
    private void setSubmitThoughtOption(String response) {
        if (ActivityDemoCourse.getInstance() != null) {

            setSubmitThoughtOption();
        } else {

            ObjectMapper mapper = new ObjectMapper();
            try {
                Submit_Survey submitSurvey = mapper.readValue(response, Submit_Survey.class);
                if (submitSurvey.getRESULT().equals("SUCCESS")) {
                    next();
                } else {
                    Toast.makeText(Activity_SubmitWithCheckbox.this, "Thought Option Failed", Toast.LENGTH_SHORT).show();
                }

            } catch (IOException e) {
                // Malformed or unmappable JSON lands here, and the screen stays open with the
                // failure toast.
                e.printStackTrace();
                Toast.makeText(Activity_SubmitWithCheckbox.this, "Thought Option Failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void next() {
        // The exercise is marked visited before the screen finishes.
        DataUtil.setCourseLearnInteractiveExerciseVisited(this, courseName, moduleName, pageNumber, contentType, true);

        finish();
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    @Override
    public void onBackPressed() {
        // The default handling already finishes this screen. The current course-learn screen is
        // finished as well, and the home screen is brought forward, with CLEAR_TOP removing any
        // activities above an existing home instance.
        super.onBackPressed();
        finish();
        if (Activity_CourseLearn.currentCourse != null) {
            Activity_CourseLearn.currentCourse.finish();
        }
        Intent startMain = new Intent(getApplicationContext(), ActivityHome.class);
        startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMain);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_submit_with_checkbox;
    }

    /**
     * Posts one request, taking the URL as argument 0 and the JSON body as argument 1, and uses
     * the activity as the context for both the dialog and the request.
     */
    class SendToServerTaskThoughtOption extends AsyncTask<String, String, String> {

        private Context mContext = null;
        private ProgressDialog mProgressDialog = null;

        SendToServerTaskThoughtOption(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the request starts and dismissed in onPostExecute.
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... para) {
            String url = para[0];
            String params = para[1];
            String response = UrlRequester.post(mContext, url, params);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Any exception while handling the reply becomes a toast, and the finally block
            // dismisses the dialog on every path.
            try {
                setSubmitThoughtOption(result);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, "Thought Option Failed", Toast.LENGTH_SHORT).show();
            } finally {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        }
    }
}
