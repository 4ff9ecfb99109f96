/*
 * Fetches a TrustScore response for the user id held by MyApplication and shows its three parts in
 * text fields. onCreate checks connectivity first and either starts getTrustScore or shows an
 * offline dialog, then looks up the views and applies one font. getTrustScore posts the id through
 * SendToServerTask, whose onPostExecute hands the raw response to setTrustScore on the UI thread.
 * Both the OK button and the back key close this screen and bring up Activity_TDSummary.
 */
package com.pelvabex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.model.TrustScore;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.UrlRequester;

import org.codehaus.jackson.map.ObjectMapper;

public class Activity_TrustScore extends BaseActivity {

    private TextView textProving;
    private TextView textDemonstrate;
    private TextView textBeing;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_trust_score;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the window has no framework action bar, in which case hiding is skipped.
        if(getActionBar()!=null)
            getActionBar().hide();
        Typeface helveticaMedium = Typeface.createFromAsset(getAssets(), "helvetica-neue-medium.ttf");
        ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
        if (connectionDetector.isConnectingToInternet()) {
            // The request starts before the text fields below are looked up. The fields are still
            // assigned in time because onPostExecute runs on the UI thread, which cannot reach it
            // until onCreate has returned.
            getTrustScore();
        } else {
            // When offline, no request is made, the fields keep their layout text, and dismissing
            // the dialog does nothing.
            AlertUtility.showDialog(this, "You are not connected to Internet, Try Again", null, R.drawable.ic_info, new DismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
        TextView header = (TextView) findViewById(R.id.textHelpHeader);
        header.setTypeface(helveticaMedium);

        textProving = (TextView) findViewById(R.id.textProving);
        textProving.setTypeface(helveticaMedium);

        textDemonstrate = (TextView) findViewById(R.id.textDemonstrate);
        textDemonstrate.setTypeface(helveticaMedium);

        textBeing = (TextView) findViewById(R.id.textBeing);
        textBeing.setTypeface(helveticaMedium);

        TextView mButton = (TextView) findViewById(R.id.btnOk);
        mButton.setTypeface(helveticaMedium);

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Start a new activity
                Intent intent = new Intent(getApplicationContext(), Activity_TDSummary.class);
                // CLEAR_TOP removes any activities above an existing Activity_TDSummary in the
                // task instead of stacking another copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

    }

    private void getTrustScore() {
        MyApplication mMyApplication = (MyApplication) getApplication();
        String userId = mMyApplication.getUserId_2();
        String url = ApiUrls.getTdSummaryUrl();
        // The request body carries only the user id, wrapped by JsonRequestBuilder.
        String data = JsonRequestBuilder.buildIdPayloadJson(userId);
        new SendToServerTask(this).execute(url, data);
    }

    private void setTrustScore(String result) {
        ObjectMapper mapper = new ObjectMapper();
        try {
            // A null result, unparsable JSON or a null RESULT field all land in the catch. They
            // print a trace and show the retry message.
            TrustScore trustScore = mapper.readValue(result, TrustScore.class);
            // Only the exact string SUCCESS fills the fields. Any other RESULT value shows the
            // retry dialog and leaves the current text in place.
            if (trustScore.getRESULT().equals("SUCCESS")) {

                textProving.setText(trustScore.getProvingCapability());
                textDemonstrate.setText(trustScore.getDemonstratingConsistency());
                textBeing.setText(trustScore.getBeingFair());
            } else {
                AlertUtility.showDialog(this, "Unable to load data please try again", null, R.drawable.ic_info, new DismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            AlertUtility.showDialog(this, "Unable to load data please try again", null, R.drawable.ic_info, new DismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the extra finish call and the new
        // Activity_TDSummary launch run within the same back press.
        super.onBackPressed();
        finish();

        // Start a new activity
        Intent intent = new Intent(getApplicationContext(), Activity_TDSummary.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    class SendToServerTask extends AsyncTask<String, String, String> {
        private ProgressDialog mProgressDialog = null;
        private Context mContext = null;

        SendToServerTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the context given to the constructor, which is this activity, and kept up
            // until onPostExecute dismisses it.
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {

            String urlName = params[0];    // URL to call
            // data to post
            String data = params[1];
            return UrlRequester.post(mContext, urlName, data);

        }

        @Override
        protected void onPostExecute(String result) {
            // The response is applied before the spinner is dismissed, so an error dialog from
            // setTrustScore opens while the spinner is still showing.
            setTrustScore(result);
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }
}
