/*
 * Shows the signed-in user's five rating counts (turtle, owl, shark, teddy, fox) fetched from the
 * server. onCreate applies one typeface to the labels, header and OK button, then, if a connection
 * exists, starts SendToServerTask with the rating URL and a JSON body built from the user id and
 * the module name "Conflict Strategies". The task shows a progress dialog, posts in the
 * background, and on completion hands the response to setRating, which parses it with Jackson into
 * MyRating and fills the labels only when RESULT is "SUCCESS". Back navigation finishes this
 * screen and opens ActivityHome with CLEAR_TOP.
 */
package com.pelvabex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvabex.model.MyRating;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.UrlRequester;

import org.codehaus.jackson.map.ObjectMapper;

public class Activity_MyRating extends BaseActivity {

    /**
     * The five rating labels are assigned in onCreate before getMyRating can start the task, so
     * setRating can write to them without null checks.
     */
    private TextView txt_turtle;
    private TextView txt_owl;
    private TextView txt_shark;
    private TextView txt_teddy;
    private TextView txt_fox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActionBar() != null)
            getActionBar().hide();

        // One Typeface is loaded from assets and shared by all seven text views instead of being
        // loaded per view.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "helvetica-neue-medium.ttf");

        txt_turtle = (TextView) findViewById(R.id.textTurtleRate);
        txt_turtle.setTypeface(typeface);
        txt_owl = (TextView) findViewById(R.id.textOwlRate);
        txt_owl.setTypeface(typeface);
        txt_shark = (TextView) findViewById(R.id.textSharkRate);
        txt_shark.setTypeface(typeface);
        txt_teddy = (TextView) findViewById(R.id.textTeddyRate);
        txt_teddy.setTypeface(typeface);
        txt_fox = (TextView) findViewById(R.id.textFoxRate);
        txt_fox.setTypeface(typeface);

        TextView textMyRatingHeader = (TextView) findViewById(R.id.textMyRatingHeader);
        textMyRatingHeader.setTypeface(typeface);

        TextView btnOk = (TextView) findViewById(R.id.button_Rating_OK);
        btnOk.setTypeface(typeface);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OK button only closes this screen; unlike the back key it does not start
                // ActivityHome.
                finish();
            }
        });

        ConnectionDetector connectionDetector = new ConnectionDetector(this);

        // Without a connection no request is made; the dialog's dismiss listener is empty, so the
        // labels keep their layout text.
        if (connectionDetector.isConnectingToInternet()) {
            getMyRating();
        } else {
            AlertUtility.showDialog(this, "You are not connected to Internet, Try Again",
                    null, R.drawable.ic_info, new DismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.my_rating_layout;
    }

    /**
     * The module name is fixed, so this screen always asks for "Conflict Strategies" ratings for
     * the current user id.
     */
    private void getMyRating() {
        String myUserId = MyApplication.getUserId_2();
        String url = ApiUrls.getRatingUrl();
        String json = JsonRequestBuilder.buildModuleIdJson(myUserId,"Conflict Strategies");
        SendToServerTask sendToServerTask = new SendToServerTask(this);
        sendToServerTask.execute(url, json);
    }

    /**
     * Any exception while parsing or reading the response is caught and printed, leaving the
     * labels unchanged; a null RESULT makes res.equals throw a NullPointerException that lands in
     * the same catch.
     */
    private void setRating(String result) {
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            MyRating myrate = objectMapper.readValue(result, MyRating.class);
            String res = myrate.getRESULT();
            String own = myrate.getOWL();
            String teddy = myrate.getTEDDYBEAR();
            String turt = myrate.getTURTLE();
            String shar = myrate.getSHARK();
            String fo = myrate.getFOX();
            // Each count is shown as received with " Ratings" appended, for example an OWL value
            // of "3" becomes "3 Ratings"; a null field prints as "null Ratings" through string
            // concatenation.
            if (res.equals("SUCCESS")) {
                txt_fox.setText(fo + " Ratings");
                txt_owl.setText(own + " Ratings");
                txt_shark.setText(shar + " Ratings");
                txt_teddy.setText(teddy + " Ratings");
                txt_turtle.setText(turt + " Ratings");


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The "activity" preference is read from the private "activity" file; when nothing was
        // stored the default "nothing" sends control to the else branch.
        final SharedPreferences pref = getSharedPreferences("activity", MODE_PRIVATE);
        String activityName = pref.getString("activity", "nothing");

        // Both branches finish this screen and start ActivityHome with CLEAR_TOP, which removes
        // activities above an existing ActivityHome; the "CS" branch also finishes the static
        // ActivityConflictStrategies instance when one is held.
        if (activityName.equals("CS")) {
            finish();
            if (ActivityConflictStrategies.cs != null)
                ActivityConflictStrategies.cs.finish();

            Intent i = new Intent(getApplicationContext(), ActivityHome.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else {
            finish();
            Intent i = new Intent(getApplicationContext(), ActivityHome.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    /**
     * Posts params[0] as the URL and params[1] as the JSON body through the two-argument
     * UrlRequester.post and discards the response.
     */
    class SendToServerTaskupdateModule extends AsyncTask<String, String, String> {
        final Context mContext;

        SendToServerTaskupdateModule(Context mContext) {
            this.mContext = mContext;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            String json = params[1];
            return UrlRequester.post(this.mContext, url, json);
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    /**
     * Expects execute(url, json); owns the progress dialog for the rating request.
     */
    class SendToServerTask extends AsyncTask<String, String, String> {
        private Context mContext = null;

        private ProgressDialog mProgressDialog = null;

        SendToServerTask(Context context) {
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // The dialog is created on the main thread before the request and is dismissed in
            // onPostExecute.
            mProgressDialog = ProgressDialog.show(this.mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {

            String url = params[0];
            String json = params[1];
            return UrlRequester.post(this.mContext, url, json, false);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // setRating runs before the dialog is dismissed, so the labels are filled while
            // "Loading..." is still on screen.
            setRating(result);
            if (mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        }
    }
}
