/*
 * Shows a feedback request screen on which the user picks one of five conflict-handling style
 * images, may add a comment, and posts the rating to the server. When the screen is created, it
 * first posts a "VIEWED" status for the "Conflict Strategies" module under code "CS9". The
 * sender's name, id, request type and push date are read from the "PushUser" preferences.
 * Submitting posts the chosen style code and comment; a "SUCCESS" reply deletes matching pending
 * tasks and opens the pending task list. Skip and back both store the request as a "CS" pending
 * task while the "MyPrefs" flag "isClicked" is "no", reset that flag to "no" and return home.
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.PendingTasks;
import com.pelvabex.model.SubmitRating;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.UrlRequester;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.codehaus.jackson.map.ObjectMapper;
import org.jsoup.helper.StringUtil;

public class ActivityRequestRating_Kitkat extends BaseActivity implements View.OnClickListener {
    /**
     * Code of the tapped style image ("1" to "5"), sent as-is by submitRate; it stays null until
     * an image is tapped.
     */
    private String style = null;
    String user;
TextView button_submit,pd;
    /**
     * Set by any style image tap and never cleared, so submit is refused only until the first tap.
     */
    private boolean isSelected = false;
    private static final String MyPREFERENCES = "MyPrefs";

    private EditText textComment;
    /**
     * Captured from textComment at submit time, not while typing, and read later by submitRate
     * when it builds the JSON.
     */
    private String comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded from the app assets and applied only to the title text.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "helvetica-neue-medium.ttf");
        findViewById(R.id.button_rating_submit).setOnClickListener(this);
        FrameLayout fl = (FrameLayout) findViewById(R.id.button_play_pending_tasks);

        if (getActionBar() != null)
            getActionBar().hide();
        TextView textViewDetails = (TextView) findViewById(R.id.textview_mind_game_question_title);
        textComment = (EditText) findViewById(R.id.editComment);

        SharedPreferences preferences = getSharedPreferences("PushUser", Context.MODE_PRIVATE);
        // Falls back to the literal "Name" when no push user name has been stored, so the title
        // then reads "Name has requested...".
        String name = preferences.getString("userName", "Name");

        textViewDetails.setTypeface(typeface);
        textViewDetails.setText(name + " has requested your feedback on their predominant conflict handling style at work");
        new DatabaseHelper(this);

        findViewById(R.id.imageturtle).setOnClickListener(this);
        findViewById(R.id.imagefox).setOnClickListener(this);
        findViewById(R.id.imageowl).setOnClickListener(this);
        findViewById(R.id.imageshark).setOnClickListener(this);
        findViewById(R.id.imageteddybear).setOnClickListener(this);

        // Opens the pending task list without finishing this screen.
        fl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StartPendingTaskView();

            }
        });
        // Skip: keeps the request for later as a pending task, then returns home.
        findViewById(R.id.button_rating_skip).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                DatabaseHelper db=new DatabaseHelper(getApplicationContext());
                PendingTasks task = new PendingTasks();
                SharedPreferences prfs=getSharedPreferences("PushUser", Context.MODE_PRIVATE);

                String userName=prfs.getString("userName", "Name");
                // Missing values fall back to "id_nill" and "type", so a pending task is saved
                // even without push data.
                String idd=prfs.getString("id", "id_nill");
                String requestss=prfs.getString("request", "type");

                String isClicked= getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("isClicked", "no");
                String datePush=prfs.getString("DatePush", "");

                // Defaults to now; a blank or unparsable "DatePush" keeps that default. A value
                // such as "05/03/24" parses as 5 March 2024, because "yy" maps two-digit years
                // into a century window around the present.
                Date sent= new Date();
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yy");
                if(!StringUtil.isBlank(datePush))
                {
                    try {
                        sent=format.parse(datePush);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // Keep the request as a pending task unless it was already opened
                if(isClicked.equals("no"))
                {
                    task.setRequest(requestss);
                    task.setUserName(userName);
                    task.setId(idd);
                    task.setModule("CS");
                    task.setSentOn(sent);
                    db.savePendingTask(task);
                }

                // Always resets the flag to "no" after the check above, so the next request starts
                // unopened; commit writes synchronously before home is opened.
                SharedPreferences.Editor editor=getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
                editor.putString("isClicked","no");
                editor.commit();
                Intent intent=new Intent(getApplicationContext(),ActivityHome.class);
                // CLEAR_TOP removes activities above an existing home instance instead of stacking
                // another one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        String moduleName="Conflict Strategies";
        String ratingCode="CS9";
        // Runs on every onCreate, so recreating the activity (for example on rotation) reports
        // "VIEWED" again; the status task shows a progress dialog while it runs.
        submitRateStatus("VIEWED", moduleName, ratingCode);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_request_ratings;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        TextView pd=(TextView)findViewById(R.id.pendingtasks);
        String rated=getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("rate", "no");
        DataUtil.isCourseCompleted(this, "Feedback Skills");
        DatabaseHelper db=new DatabaseHelper(this);
        // Concatenating with "" passes a String; setText(int) would treat the count as a resource
        // id.
        pd.setText(db.getPendingTaskCount() + "");
        // The helper is created and closed on each resume, so the count is refreshed whenever the
        // user comes back, for example from the pending task list.
        db.close();
    }

    @Override
    public void onClick(View arg0) {
        // All five images are looked up on each click so a new selection can reset the other four
        // to their plain drawables.
        ImageView turtimg=(ImageView)findViewById(R.id.imageturtle) ;
        ImageView owlimg=(ImageView)findViewById(R.id.imageowl) ;
        ImageView sharkimg=(ImageView)findViewById(R.id.imageshark) ;
        ImageView foximg=(ImageView)findViewById(R.id.imagefox) ;
        ImageView teddyimg=(ImageView)findViewById(R.id.imageteddybear) ;
        switch (arg0.getId()) {
            case R.id.button_rating_submit:

                comment = textComment.getText().toString();


                // Submitting requires a prior image tap; the comment may be empty.
                if (!isSelected) {
                    Toast.makeText(getApplicationContext(), "Please Select One Style", Toast.LENGTH_SHORT).show();
                } else {
                    // Offline submits only show an alert whose dismiss does nothing; the choice
                    // and comment stay on screen for a retry.
                    if (new ConnectionDetector(getApplicationContext()).isConnectingToInternet())
                        submitRate();
                    else
                        AlertUtility.showDialog(this, "You are not connected to Internet, Try Again", null, R.drawable.ic_info, new DismissListener() {
                            @Override
                            public void onDismiss() {

                            }
                        });
                }

                break;
            // Style codes are turtle "1", shark "2", teddy bear "3", fox "4" and owl "5". Each
            // case sets only its own image to the "_hvr" drawable and the others to plain ones, so
            // only one image is highlighted at a time.
            case R.id.imageturtle:

                style = "1";
                turtimg.setImageResource(R.drawable.turtle_hvr);
                owlimg.setImageResource(R.drawable.owl);
                sharkimg.setImageResource(R.drawable.shark);
                foximg.setImageResource(R.drawable.fox);
                teddyimg.setImageResource(R.drawable.teddybear);
                isSelected = true;

                break;
            case R.id.imagefox:


                style = "4";


                turtimg.setImageResource(R.drawable.turtle);
                owlimg.setImageResource(R.drawable.owl);
                sharkimg.setImageResource(R.drawable.shark);
                foximg.setImageResource(R.drawable.fox_hvr);
                teddyimg.setImageResource(R.drawable.teddybear);
                isSelected = true;

                break;
            case R.id.imageteddybear:

                style = "3";

                turtimg.setImageResource(R.drawable.turtle);
                owlimg.setImageResource(R.drawable.owl);
                sharkimg.setImageResource(R.drawable.shark);
                foximg.setImageResource(R.drawable.fox);
                teddyimg.setImageResource(R.drawable.teddybear_hvr);
                isSelected = true;

                break;

            case R.id.imageshark:


                style = "2";


                turtimg.setImageResource(R.drawable.turtle);
                owlimg.setImageResource(R.drawable.owl);
                sharkimg.setImageResource(R.drawable.shark_hvr);
                foximg.setImageResource(R.drawable.fox);
                teddyimg.setImageResource(R.drawable.teddybear);
                isSelected = true;

                break;
            case R.id.imageowl:


                style = "5";


                turtimg.setImageResource(R.drawable.turtle);
                owlimg.setImageResource(R.drawable.owl_hvr);
                sharkimg.setImageResource(R.drawable.shark);
                foximg.setImageResource(R.drawable.fox);
                teddyimg.setImageResource(R.drawable.teddybear);
                isSelected = true;

                break;



        }
    }

    private void submitRate() {
        MyApplication application = (MyApplication) getApplication();
        // The user id is read from MyApplication, while the request id is read from "PushUser"
        // with an empty-string default. This differs from the "id_nill" default used when a
        // pending task is saved.
        String userId = MyApplication.getUserId_2();
        SharedPreferences prfs=getSharedPreferences("PushUser", Context.MODE_PRIVATE);
        String id=prfs.getString("id", "");
        String url = ApiUrls.getSaveRatingUrl();
        String jsonString = JsonRequestBuilder.buildRatingJson(userId, id, style, comment,"Conflict Strategies",null,null);
        // The reply is handled on the UI thread by SendToServerTaskRateMe.onPostExecute, which
        // passes it to setsubmitRate.
        new SendToServerTaskRateMe(this).execute(url, jsonString);
    }

    /**
     * On "SUCCESS", pending tasks matching ActivityPendingTasks.DeleteID and ModuleName are
     * removed, this screen closes and the pending task list opens. A missing or unparsable response
     * shows the failure alert. Other exceptions reach the catch in SendToServerTaskRateMe.onPostExecute.
     */
    private void setsubmitRate(String result) {

        ObjectMapper mapper = new ObjectMapper();
        try {
            // A null reply is turned into an IOException so it reaches the same "Submit Failed"
            // alert as a parse error.
            if (result == null) throw new IOException("No response");
            SubmitRating gr = mapper.readValue(result, SubmitRating.class);
            if (gr.getRESULT().equals("SUCCESS")) {
                DatabaseHelper dbHelper = new DatabaseHelper(this);
                // Deletion uses the static ActivityPendingTasks.DeleteID and ModuleName values,
                // not the "PushUser" id that this screen sends.
                dbHelper.deletePendingTasksByUserAndModule(ActivityPendingTasks.DeleteID, ActivityPendingTasks.ModuleName);

                // finish() only marks this screen to close; the pending task list still starts,
                // and this screen is gone from the back stack.
                finish();
                StartPendingTaskView();


            } else {
                AlertUtility.showDialog(this, "Submit Failed", null, R.drawable.ic_info, new DismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
            AlertUtility.showDialog(this, "Submit Failed", null, R.drawable.ic_info, new DismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        }
    }
    /**
     * Posts a rating status action (such as "VIEWED") for the current user and request. The server
     * reply is ignored; the task only dismisses its progress dialog.
     */
    private void submitRateStatus(String status,String moduleName,String ratingCode) {
        MyApplication application = (MyApplication) getApplication();
        String userId = MyApplication.getUserId_2();
        SharedPreferences prfs=getSharedPreferences("PushUser", Context.MODE_PRIVATE);
        String id=prfs.getString("id", "");
        String url = ApiUrls.getUpdateRatingStatusUrl();
        String jsonString = JsonRequestBuilder.buildRatingActionJson(userId, id, moduleName, ratingCode, status, null);
        new SendToServerTaskRateMeStatus(this).execute(url, jsonString);
    }

    /**
     * Shows a progress dialog on the UI thread, posts on a background thread and dismisses the
     * dialog when done. execute must be given the URL first and the JSON second.
     */
    class SendToServerTaskRateMeStatus extends AsyncTask<String, String, String> {

        private Context mContext = null;
        private ProgressDialog mProgressDialog = null;
        SendToServerTaskRateMeStatus(Context context) {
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

            return UrlRequester.post(mContext, finalUrl, jsonData);
        }
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }
    /**
     * Same post flow as the status task, but the reply is passed to setsubmitRate. Exceptions that
     * setsubmitRate does not catch itself are printed here and the screen stays as it is.
     */
    class SendToServerTaskRateMe extends AsyncTask<String, String, String> {

        private Context mContext = null;
        private ProgressDialog mProgressDialog = null;

        SendToServerTaskRateMe(Context context) {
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

            return UrlRequester.post(mContext, finalUrl, jsonData);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is dismissed before the reply is handled, so alerts or the next screen
            // are not covered by it.
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            try {

                setsubmitRate(s);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onBackPressed() {

        // The rest of the handler mirrors the skip button: it saves the request as a pending task
        // while "isClicked" is "no", resets the flag and opens home.
        super.onBackPressed();
            DatabaseHelper db=new DatabaseHelper(getApplicationContext());
            PendingTasks task = new PendingTasks();
            SharedPreferences prfs = getSharedPreferences("PushUser", Context.MODE_PRIVATE);

            String userName = prfs.getString("userName", "Name");
            String idd = prfs.getString("id", "id_nill");
            String requestss = prfs.getString("request", "type");
            String datePush = prfs.getString("DatePush", "");
        Date sent= new Date();
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yy");
        if(!StringUtil.isBlank(datePush))
        {
            try {
                sent=format.parse(datePush);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        String isClicked= getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("isClicked", "no");
            // The flag is checked after the date is parsed, unlike in the skip handler; the
            // outcome is the same.
            if (isClicked.equals("no")) {
                task.setRequest(requestss);
                task.setUserName(userName);
                task.setId(idd);
                task.setModule("CS");

                task.setSentOn(sent);
                db.savePendingTask(task);
            }
            SharedPreferences.Editor editor = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
            editor.putString("isClicked", "no");
            editor.commit();
            Intent intent = new Intent(getApplicationContext(), ActivityHome.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }


    /**
     * Each call starts a new pending task list with no intent flags, so repeated calls stack
     * instances.
     */
    @Override
    void StartPendingTaskView()
    {
        Intent intent2=new Intent(getApplicationContext(),ActivityPendingTasks.class);
        startActivity(intent2);
    }
}
