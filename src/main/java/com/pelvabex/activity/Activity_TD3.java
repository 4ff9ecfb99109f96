/*
 * Collects a development-area description of up to 60 characters and sends it to the server.
 * onCreate styles the screen, hides Skip, and wires the Submit button and a live
 * remaining-characters counter. Submit builds a JSON body and passes it to SendToServerTaskTD,
 * which shows a progress dialog, posts off the UI thread and hands the reply to setSubmitTD. Back
 * clears the development flow and returns to ActivityHome.
 */
package com.pelvabex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.model.EmployeeDetails;
import com.pelvabex.model.TDResult;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.UrlRequester;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Activity for team development.
 */
public class Activity_TD3 extends BaseActivity {

    public static Activity objectRateme;
    private EditText mEditTextrate_me_search;
    private ListView listView;
    public static ArrayList<String> listChecked = new ArrayList<String>();
    private EmployeeDetails users;
    private static final String MyPREFERENCES = "MyPrefs";
    private SharedPreferences sharedpreferences;
    public ProgressDialog userProgressDialog = null;

    private EditText tdDescription;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        android.app.ActionBar actionBar = getActionBar();

        if (actionBar != null) {
            actionBar.hide();
        }
        Typeface font = Typeface.createFromAsset(getAssets(), "helvetica-neue-medium.ttf");

        TextView tdHeader = (TextView) findViewById(R.id.tdHeader);
        tdHeader.setTypeface(font);
        tdHeader.setText("MY AREA OF DEVELOPMENT" + '\n');


        tdDescription = (EditText) findViewById(R.id.edtTDDescription);
        InputFilter[] filterArray = new InputFilter[1];
        // The 60-character cap here must match the labels set on txtSharemsg and txtRemaining and
        // the base value used in afterTextChanged. Change all four together.
        filterArray[0] = new InputFilter.LengthFilter(60);
        tdDescription.setFilters(filterArray);

        TextView txtSharemsg = (TextView) findViewById(R.id.textView4);
        txtSharemsg.setTypeface(font);
        txtSharemsg.setText("Share in 60 characters");


        final TextView txtRemaining = (TextView) findViewById(R.id.textView_TdRemaining);
        txtRemaining.setTypeface(font);
        txtRemaining.setText("60 characters remaining");


        TextView txtSkip = (TextView) findViewById(R.id.bt_TDSkip);
        // Skip is hidden on this screen, unlike the matching control in Activity_TD4, which opens
        // a completion dialog.
        txtSkip.setVisibility(View.GONE);


        TextView txtSubmit = (TextView) findViewById(R.id.bt_TDSubmit);
        txtSubmit.setTypeface(font);
        txtSubmit.setGravity(Gravity.CENTER);

        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectionDetector cd = new ConnectionDetector(getApplicationContext());

                // Only the raw length is checked, so text made only of spaces passes and is
                // submitted. An empty box shows a toast and sends nothing.
                if (tdDescription.getText().length() > 0) {
                    submitTD();
                } else {
                    Toast.makeText(Activity_TD3.this, "Description cannot be empty", Toast.LENGTH_LONG)
                            .show();
                }

            }
        });

        tdDescription.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // The counter comes from the field's current length, not from the callback arguments.
            // For example, typing "Hello" gives 60 - 5 = 55 characters remaining, and the length
            // filter keeps the result at 0 or above.
            public void afterTextChanged(Editable s) {
                int len = 60;
                len = len - tdDescription.getText().length();
                txtRemaining.setText(len + " characters remaining");

            }
        });


    }

    /**
     * Builds the body from the static user id and the untrimmed text. The url and the JSON are
     * passed to the task in that order because doInBackground reads index 0 as the url and index 1
     * as the body.
     */
    private void submitTD() {

        MyApplication myApplication = (MyApplication) getApplication();
        String userId = MyApplication.getUserId_2();
        String url = ApiUrls.getDevelopmentAreaUrl();
        String jsonParams = JsonRequestBuilder.buildUserValueJson(userId, tdDescription.getText().toString());

        SendToServerTaskTD sendToServerTaskMyTeam = new SendToServerTaskTD(this);
        sendToServerTaskMyTeam.execute(url, jsonParams);

    }

    /**
     * Async task to sync data with server.
     */
    class SendToServerTaskTD extends AsyncTask<String, String, String> {

        /**
         * Created in onPreExecute on the UI thread and dismissed in onPostExecute, so the dialog
         * covers the whole network call.
         */
        private ProgressDialog mProgressDialog = null;
        private Context mContext = null;

        /**
         * Constructor.
         *
         * @param context Context reference.
         */
        SendToServerTaskTD(Context context) {
            super();
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... urls) {
            String url = urls[0];
            String params = urls[1];
            // Runs off the UI thread. The response body is returned as a string and goes unchanged
            // to onPostExecute.
            return UrlRequester.post(mContext, url, params);
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            // The dialog is dismissed before parsing, so it closes whether the reply is a success
            // or a failure.
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            // Runtime failures such as a missing RESULT field are caught here, logged and reported.
            try {
                setSubmitTD(result);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(Activity_TD3.this, "Submit Failed", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * This handles the server reply. When RESULT is "SUCCESS", visitedTD3 is set to "yes" in
     * MyPrefs and the screen closes. Any other RESULT shows a toast and leaves the screen open. If
     * parsing fails, the error is logged, a toast is shown and the screen stays open.
     */
    private void setSubmitTD(String result) {

        ObjectMapper objMap = new ObjectMapper();
        TDResult tdResult;
        try {
            // Jackson maps the reply JSON onto TDResult. A body that is not valid JSON throws
            // IOException, which is handled below.
            tdResult = objMap.readValue(result, TDResult.class);

            // The comparison is exact and case-sensitive, so a RESULT of "success" counts as a
            // failure.
            if (tdResult.getRESULT().equals("SUCCESS")) {
                SharedPreferences prefsTD = getSharedPreferences(
                        MyPREFERENCES, Context.MODE_PRIVATE);
                SharedPreferences.Editor editTD = prefsTD.edit();
                editTD.putString("visitedTD3", "yes");
                // commit writes synchronously, so the flag is stored before finish closes the
                // screen.
                editTD.commit();
                finish();


            } else {
                Toast.makeText(Activity_TD3.this, "Submit Failed", Toast.LENGTH_SHORT).show();
            }

        } catch (IOException exception) {
            exception.printStackTrace();
            Toast.makeText(Activity_TD3.this, "Submit Failed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        if (ActivityTeamDevelopment.td != null) {
            ActivityTeamDevelopment.td.finish();
        }
        Intent intent = new Intent(getApplicationContext(), ActivityHome.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected int getLayoutResource() {
        // Every id looked up in onCreate must exist in this layout. Otherwise findViewById returns
        // null and the setTypeface calls that follow throw.
        return R.layout.layout_td;
    }
}
