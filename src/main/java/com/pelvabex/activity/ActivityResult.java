/*
 * Shows the conflict-style grid, where each of five buttons opens a description dialog from its
 * own layout. The submit control fetches the user's own "Conflict Strategies" rating in
 * SendToServerTask, whose reply goes to setRating. A "SUCCESS" reply opens Activity_MyRating,
 * while any other result shows a note whose dismissal leads home. Back navigation always ends at
 * home, and it also finishes ActivityConflictStrategies.cs when the "activity" preference is "CS".
 */
package com.pelvabex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.model.MyRating;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.UrlRequester;

import org.codehaus.jackson.map.ObjectMapper;

public class ActivityResult extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // As a plain FragmentActivity, this screen sets its own layout and hides the action bar
        // itself.
        setContentView(R.layout.fragment_csgrid_layout);
        if(getActionBar()!=null)
            getActionBar().hide();
        TextView submit=(TextView)findViewById(R.id.button_myRating_submit);
        Button teddy=(Button)findViewById(R.id.buttonTeddy);
        Button fox=(Button)findViewById(R.id.buttonFox);


        Button shark=(Button)findViewById(R.id.buttonShark);
        Button owl=(Button)findViewById(R.id.buttonOwl);
        Button turtle=(Button)findViewById(R.id.buttonTurtle);
        // Each style button opens only a description dialog; nothing is selected or stored here.
        teddy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertUtility.showCorrectWrongDialog(ActivityResult.this, R.layout.description_teddy);
            }
        });
        fox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertUtility.showCorrectWrongDialog(ActivityResult.this, R.layout.description_fox);
            }
        });
        shark.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertUtility.showCorrectWrongDialog(ActivityResult.this, R.layout.description_shark);
            }
        });
        owl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertUtility.showCorrectWrongDialog(ActivityResult.this, R.layout.description_owl);
            }
        });
        turtle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertUtility.showCorrectWrongDialog(ActivityResult.this, R.layout.description_turtle);
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Offline taps show a long toast and send no request.
                if(new ConnectionDetector(getApplicationContext()).isConnectingToInternet())
                    getMyRating();
                else
                    Toast.makeText(getApplicationContext(), "You are not connected to Internet, Try Again", Toast.LENGTH_LONG).show();
            }
        });


    }
    /**
     * Sends the current user id and module name to the rating URL. Exceptions while building or
     * starting the request are printed and the tap does nothing visible.
     */
    private void getMyRating() {
        try {
            String id = MyApplication.getUserId_2();
            String url = ApiUrls.getRatingUrl();
            String jsonString = JsonRequestBuilder.buildModuleIdJson(id, "Conflict Strategies");
            new SendToServerTask(this).execute(url, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    class SendToServerTask extends AsyncTask<String, String, String> {

        private Context mContext = null;
        private ProgressDialog mProgressDialog = null;

        SendToServerTask(Context context) {
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... strings) {


            String finalUrl = strings[0];
            String jsonData = strings[1];

            // Uses the four-argument post with false, unlike the three-argument calls on the
            // rating request screen.
            return UrlRequester.post(mContext, finalUrl, jsonData,false);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The reply is handled before the progress dialog is dismissed, so the next screen or
            // alert may start while the dialog is still showing.
            setRating(s);

           if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }
    /**
     * On "SUCCESS", the rating screen opens. Any other result shows a note that leads home. A
     * parse failure is printed and a toast asks the user to try again.
     */
    private void setRating(String result) {

        ObjectMapper mapper = new ObjectMapper();
        try {
            MyRating gr = mapper.readValue(result, MyRating.class);
            // A reply without RESULT makes equals throw, which lands in the catch below and shows
            // the retry toast.
            if (gr.getRESULT().equals("SUCCESS")) {
                Intent intent=new Intent(this,Activity_MyRating.class);
                startActivity(intent);
            } else {

                    showAlert();

            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Unable to get your rating, Try Again", Toast.LENGTH_LONG).show();
        }
    }
    private void showAlert()
    {
        try{

            // The note's title and body come from string resources; dismissing it opens home with
            // CLEAR_TOP, dropping screens above an existing home.
            AlertUtility.showDialog(this,  getString(R.string.message_Note), getString( R.string.message_No_feedback), R.drawable.ic_negative, new DismissListener() {
                @Override
                public void onDismiss() {
                    Intent intent=new Intent(getApplicationContext(),ActivityHome.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
        }catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    //BACK BUTTON PRESSED ACTIONS BEGIN
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Names the screen that led here, defaulting to "nothing" when no value was stored.
        String activityName=getSharedPreferences("activity", Context.MODE_PRIVATE).getString("activity", "nothing");
        if(activityName.equals("CS"))
        {
            finish();
            // The static reference to the strategies screen may be null, so it is checked before
            // finishing it; both branches then go home the same way.
            if (ActivityConflictStrategies.cs!=null)
                ActivityConflictStrategies.cs.finish();
            Intent intent=new Intent(getApplicationContext(),ActivityHome.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else{
            finish();

            Intent intent=new Intent(getApplicationContext(),ActivityHome.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
            
    }
}
