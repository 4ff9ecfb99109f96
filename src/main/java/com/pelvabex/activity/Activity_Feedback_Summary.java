/*
 * Fetches and shows how many people a feedback request went to, how many responded and their
 * average, for the course and assessment named in the intent. onCreate reads the extras and starts
 * one background post. setFeedbackSummary parses the reply and either fills the three counts or
 * shows a failure dialog. The progress dialog opened by the task is dismissed when the reply
 * arrives, and again on back, stop and destroy.
 */
package com.pelvabex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.UrlRequester;

import org.json.JSONObject;

public class Activity_Feedback_Summary extends BaseActivity {
    /**
     * Set in the task's onPreExecute and null until the task starts, hence the null checks before
     * each dismiss.
     */
    private ProgressDialog mProgressDialog;
    private TextView tv_sentto,tv_responded,tv_average;
    private String courseName,moduleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tv_sentto = (TextView) findViewById(R.id.tv_sentto);
        tv_responded = (TextView) findViewById(R.id.tv_responded);
        tv_average = (TextView) findViewById(R.id.tv_average);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            // The defaults apply only when extras exist; with no extras both names stay null and
            // are still sent in the request.
            courseName = b.getString("courseName", "");
            moduleName = b.getString("assessment", "ASSESSMENT");
        }


        setBackNavigationWithTitle("", getResources().getColor(R.color.text_color_black));
        setToolbarTitle("Feedback Summary");

        getFeedbackSummary();

    }


    private void getFeedbackSummary() {

        String userid = MyApplication.getUserId_2();

        String url = ApiUrls.getFeedbackSummaryUrl();
        String params = JsonRequestBuilder.buildFeedbackSummaryParams(userid, courseName,moduleName);

        new Activity_Feedback_Summary.SendToServerTaskGetFeedbackSummary(Activity_Feedback_Summary.this).execute(url, params);
    }

    private void setFeedbackSummary(String result) {

        // A null reply returns without any dialog, unlike a non-SUCCESS or unreadable reply.
        if (result == null) {
            return;
        }

        try {

            JSONObject json = new JSONObject(result);


            if (json.getString("RESULT").equals("SUCCESS")) {

                // All three values are read before any view is set, so a missing key throws to the
                // catch and leaves the views unchanged.
                String sendto = json.getString("SENTTOCOUNT");
                String res = json.getString("RESPONDEDCOUNT");
                String avg = json.getString("AVERAGE");
                tv_sentto.setText(sendto);
                tv_responded.setText(res);
                tv_average.setText(avg);


            } else {

                // The empty listener means that dismissing the dialog just leaves the screen open
                // with the counts unfilled.
                AlertUtility.showDialog(Activity_Feedback_Summary.this, "Failed to get feedback summary", null, R.drawable.ic_negative,
                        new DismissListener() {
                            @Override
                            public void onDismiss() {

                            }
                        });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AlertUtility.showDialog(Activity_Feedback_Summary.this, "Failed to get feedback summary", null, R.drawable.ic_negative,
                    new DismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The dialog is dismissed here as well as in onStop and onDestroy; dismissing an already
        // dismissed dialog has no effect.
        if(mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }


    @Override
    protected int getLayoutResource() {

        return R.layout.activity_feedback_summary;
    }

    /**
     * Posts the summary request off the main thread; onPostExecute runs on the main thread and
     * passes the reply, possibly null, to setFeedbackSummary.
     */
    class SendToServerTaskGetFeedbackSummary extends AsyncTask<String, String, String> {

        private Context mContext = null;

        SendToServerTaskGetFeedbackSummary(Context context) {
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... inputData) {

            String url = inputData[0];
            String jsonInputData = inputData[1];
            return UrlRequester.post(mContext, url, jsonInputData, false);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            try {
                setFeedbackSummary(result);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }
}
