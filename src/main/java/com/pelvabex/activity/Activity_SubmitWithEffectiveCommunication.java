/*
 * Collects three whole numbers that must add up to exactly 100 and submits them as one
 * comma-separated answer for an interactive exercise. onCreate sets the header, the question and
 * the three field labels from the CourseLearnInteractiveExerciseModel extra, and the submit
 * listener checks the inputs in order before calling submitThoughtOption. That method first moves
 * the view pager of whichever course host is open to the learn index, then posts the answer
 * through SendToServerTaskThoughtOption. The result goes to setSubmitThoughtOption(String): a demo
 * course closes the screen without reading the reply, and otherwise a "SUCCESS" reply marks the
 * page visited and closes it.
 */
package com.pelvabex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.fragment.FragmentCourseLearnCommon;
import com.pelvabex.model.ConflictStrategy;
import com.pelvabex.model.CourseLearnInteractiveExerciseModel;
import com.pelvabex.model.Submit_Survey;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.UrlRequester;

import java.io.IOException;

import org.codehaus.jackson.map.ObjectMapper;

public class Activity_SubmitWithEffectiveCommunication extends BaseActivity {

    /**
     * The label views are fields because the click listener uses their text in its empty-field
     * messages.
     */
    private TextView txt_label1;
    private TextView txt_label2;
    private TextView txt_label3;
    private EditText mValue1;
    private EditText mValue2;
    private EditText mValue3;

    /**
     * Set only by the submit listener, once all three fields parse.
     */
    private int value1;
    private int value2;
    private int value3;
    private String courseName;
    private String moduleName;
    private int pageNumber;
    private String contentType;
    private String contentId;
    /**
     * Stays null without the extra, which leaves the header text null.
     */
    private String title = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Typeface type = Typeface.createFromAsset(getAssets(), "helvetica-neue-medium.ttf");

        if (getActionBar() != null) {
            getActionBar().hide();
        }
        txt_label1 = (TextView) findViewById(R.id.txt_label1);
        txt_label2 = (TextView) findViewById(R.id.txt_label2);
        txt_label3 = (TextView) findViewById(R.id.txt_label3);
        txt_label1.setTypeface(type);
        txt_label2.setTypeface(type);
        txt_label3.setTypeface(type);
        mValue1 = (EditText) findViewById(R.id.edt_Verbal);
        mValue2 = (EditText) findViewById(R.id.edt_Vocal);
        mValue3 = (EditText) findViewById(R.id.edt_Visual);

        TextView btn_submit = (TextView) findViewById(R.id.btn_Submit);
        btn_submit.setTypeface(type);

        TextView swecDescription = (TextView) findViewById(R.id.swec_Description);
        swecDescription.setTypeface(type);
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
                // and getQuestion throw.
                title = courseDisplayName.toUpperCase();
                swecDescription.setText(conflictStrategy.getQuestion());

                // Each label replaces the layout text only when it is non-null and non-empty. The
                // label text, whether default or replaced, is what the error messages below show.
                if (conflictStrategy.getLabel1() != null && !conflictStrategy.getLabel1().equals("")) {
                    txt_label1.setText(conflictStrategy.getLabel1());
                }
                if (conflictStrategy.getLabel2() != null && !conflictStrategy.getLabel2().equals("")) {
                    txt_label2.setText(conflictStrategy.getLabel2());
                }
                if (conflictStrategy.getLabel3() != null && !conflictStrategy.getLabel3().equals("")) {
                    txt_label3.setText(conflictStrategy.getLabel3());
                }
            }
        }
        TextView header = (TextView) findViewById(R.id.header);
        header.setTypeface(type);
        header.setText(title);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String valueText1 = mValue1.getText().toString();
                String valueText2 = mValue2.getText().toString();
                String valueText3 = mValue3.getText().toString();
                // Checked in field order, and only the first empty field is reported. A field
                // holding only spaces is not empty here, so it goes on to parseInt and fails
                // there.
                if (TextUtils.isEmpty(valueText1)) {
                    Toast.makeText(Activity_SubmitWithEffectiveCommunication.this, txt_label1.getText() + " should not be empty", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(valueText2)) {
                    Toast.makeText(Activity_SubmitWithEffectiveCommunication.this, txt_label2.getText() + " should not be empty", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(valueText3)) {
                    Toast.makeText(Activity_SubmitWithEffectiveCommunication.this, txt_label3.getText() + " should not be empty", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // Values are trimmed before parsing, so " 20 " is read as 20. Any
                        // non-integer text, such as "20.5", shows the whole-numbers toast and
                        // stops the click.
                        value1 = Integer.parseInt(valueText1.trim());
                        value2 = Integer.parseInt(valueText2.trim());
                        value3 = Integer.parseInt(valueText3.trim());
                    } catch (NumberFormatException e) {
                        Toast.makeText(getApplicationContext(), "Please enter whole numbers", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // For example, 20, 30 and 50 sum to 100 and are sent. 30, 30 and 30 give 90
                    // and the first message. 50, 30 and 30 give 110 and the second message.
                    int sum = value1 + value2 + value3;

                    if (sum < 100) {
                        Toast.makeText(getApplicationContext(), "The sum must be equal to 100", Toast.LENGTH_SHORT).show();
                    } else if (sum > 100) {
                        Toast.makeText(getApplicationContext(), "The sum should not exceed 100", Toast.LENGTH_SHORT).show();
                    } else {
                        // The trimmed texts are joined, e.g. "7,38,55". The ',' char is appended
                        // as text because the left operand is a String.
                        String option = valueText1.trim() + ',' + valueText2.trim() + "," + valueText3.trim();
                        submitThoughtOption(option);
                    }
                }
            }
        });
    }

    /**
     * The demo course host takes precedence over the course-learn host. The pager is moved before
     * the request is sent, so it moves whatever the server replies.
     */
    private void submitThoughtOption(String answer) {
        if (ActivityDemoCourse.getInstance() != null) {
            ActivityDemoCourse.getInstance().changeIndexOfViewPager(FragmentCourseLearnCommon.getLearnIndex());
        } else if (Activity_CourseLearn.getInstance() != null) {
            Activity_CourseLearn.getInstance().changeIndexOfViewPager(FragmentCourseLearnCommon.getLearnIndex());
        }
        String userId = MyApplication.getUserId_2();
        String api_url = ApiUrls.getSubmitInteractiveExUrl();

        // Built with the Swec variant of the request builder, which takes the joined answer
        // string.
        String params = JsonRequestBuilder.buildSwecAnswerJson(userId, courseName, moduleName, pageNumber, answer, contentId);

        SendToServerTaskThoughtOption task = new SendToServerTaskThoughtOption(this);
        // URL first and body second, matching what doInBackground reads.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{api_url, params});
    }

    /**
     * Closes with the slide animation and does not mark the page visited. It is used when a demo
     * course is open.
     */
    private void setSubmitThoughtOption() {
        finish();
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    /**
     * Runs on the main thread from onPostExecute. A RESULT other than "SUCCESS" shows "Failed". A
     * null RESULT throws, and onPostExecute catches it and shows the same toast.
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
                    Toast.makeText(Activity_SubmitWithEffectiveCommunication.this, "Failed", Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                // Unreadable JSON leaves the screen open with the failure toast.
                e.printStackTrace();
                Toast.makeText(Activity_SubmitWithEffectiveCommunication.this, "Failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void next() {
        // The visited flag is stored before the screen closes.
        DataUtil.setCourseLearnInteractiveExerciseVisited(this, courseName, moduleName, pageNumber, contentType, true);

        finish();
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    @Override
    public void onBackPressed() {
        // The default handling finishes this screen. The course-learn screen is also finished, and
        // home is brought forward with CLEAR_TOP, which removes any activities above an existing
        // home instance.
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
        return R.layout.activity_submit_with_effective_communication;
    }

    /**
     * Posts one request, taking the URL as argument 0 and the JSON body as argument 1, and uses
     * the activity as the context for the dialog and the request.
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
            // Shown before the background post starts and dismissed in onPostExecute.
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... para) {
            String url = para[0];
            String params = para[1];
            // Runs on a worker thread, so no views are touched here.
            String response = UrlRequester.post(mContext, url, params);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Exceptions while handling the reply become a "Failed" toast, and the finally block
            // dismisses the dialog on every path.
            try {
                setSubmitThoughtOption(result);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, "Failed", Toast.LENGTH_SHORT).show();
            } finally {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        }
    }
}
