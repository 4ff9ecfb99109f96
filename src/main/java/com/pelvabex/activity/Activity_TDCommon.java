/*
 * Collects a short career-best description, posts it to the server and, on success or on skip,
 * shows a completion dialog. Dismissing that dialog records progress in shared preferences and
 * then calls updateModule. If the date is not forwarded, updateModule runs SyncOfflineData, which
 * pushes stored data and then starts SendToServerTaskupdateModule to post an activity log. When
 * that post finishes, this screen and the team development screen are closed and home is opened.
 * If the date is forwarded, an alert is shown instead and its dismissal leads to ActivityLearn.
 */
package com.pelvabex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.model.EmployeeDetails;
import com.pelvabex.model.TDResult;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.CommonDataUtil;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.ReusableComponents;
import com.pelvabex.util.UrlRequester;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.codehaus.jackson.map.ObjectMapper;

public class Activity_TDCommon extends BaseActivity {

    private EmployeeDetails users;
    private EditText tdDescription;
    public ProgressDialog userProgressDialog = null;
    private ListView listView;
    private EditText mEditTextrate_me_search;
    public static Activity objectRateme;
    private SimpleDateFormat learndf1;
    private String learndateone;
    private Date learndateobj1;
    /**
     * Same file name as the "MyPrefs" literal used in the dismiss listener, so both writes go to
     * one preferences file.
     */
    private static final String MyPREFERENCES = "MyPrefs" ;
    public static ArrayList<String> listChecked = new ArrayList<String>();
    private SharedPreferences sharedpreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // getActionBar returns null when the theme has no action bar, so hide is only called when
         // one exists.
         if(getActionBar()!=null)
        getActionBar().hide();
        // One typeface is loaded from assets and applied to the header, the character counter, the
        // skip button and the task label.
        Typeface type =Typeface.createFromAsset(getAssets(), "helvetica-neue-medium.ttf");


        TextView headTitle = (TextView)findViewById(R.id.tdHeader);
        headTitle.setTypeface(type);
        headTitle.setText("MY CAREER BEST");
        tdDescription = (EditText)findViewById(R.id.edtTDDescription);
        final TextView textViewchar = (TextView)findViewById(R.id.textView_TdRemaining);
        textViewchar.setTypeface(type);
        TextView textViewSkip = (TextView)findViewById(R.id.bt_TDSkip);
        textViewSkip.setTypeface(type);

        TextView textViewtask = (TextView)findViewById(R.id.txtTask);
        textViewtask.setTypeface(type);
        // INVISIBLE rather than GONE keeps the task label's space in the layout while hiding it.
        textViewtask.setVisibility(android.view.View.INVISIBLE);
       
        TextView textViewtaskDesc = (TextView)findViewById(R.id.txtTaskDesc);
        textViewtaskDesc.setVisibility(android.view.View.INVISIBLE);
        
        TextView textViewSumit = (TextView)findViewById(R.id.bt_TDSubmit);

        // Skip opens the same completion dialog without posting anything, so its dismissal still
        // counts the module as done and runs updateModule.
        textViewSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showCompletedDialog();
            }
        });

        textViewSumit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectionDetector cd= new ConnectionDetector(getApplicationContext());
                // The trimmed length decides emptiness, so whitespace-only input is rejected, but
                // submitTD sends the untrimmed text.
                if (tdDescription.getText().toString().trim().length() > 0)
                {
                    submitTD();
                } else {
                    Toast.makeText(Activity_TDCommon.this, "Description cannot be empty", Toast.LENGTH_LONG).show();
                }
            }
        });



        tdDescription.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // Counts down from 300 using the current length; 12 typed characters give "288
                // characters remaining". It runs only after an edit, so the label shown before any
                // typing comes from the layout.
                int remainingChars = 300-tdDescription.getText().length();

                textViewchar.setText(remainingChars+" characters remaining");

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }


        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.layout_td;
    }	

    /**
     * The URL is passed first and the JSON body second, matching the params[0] and params[1] order
     * read in SendToServerTaskTD.doInBackground.
     */
    private void submitTD()
    {
        MyApplication app=(MyApplication)getApplication();
        String userId=app.getUserId_2();
        String requestURL= ApiUrls.getCareerBestUrl();
        String requestBody= JsonRequestBuilder.buildUserValueTextJson(userId,tdDescription.getText().toString());
        new SendToServerTaskTD(Activity_TDCommon.this).execute(requestURL,requestBody);
    }

    /**
     * Called on the main thread from SendToServerTaskTD.onPostExecute. Only a RESULT of exactly
     * "SUCCESS" opens the completion dialog; any other value, or a parse IOException, shows a
     * failure toast. A null RESULT throws from equals and is caught by the caller's catch, which
     * shows the same toast.
     */
    private void setSubmitTD(String response)
    {
        ObjectMapper mapper = new ObjectMapper();
        try {
            TDResult result = mapper.readValue(response, TDResult.class);
            if(result.getRESULT().equals("SUCCESS"))
            {
            
                showCompletedDialog();
            }else{
                Toast.makeText(this, "Rate Request Failed", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Rate Request Failed", Toast.LENGTH_SHORT).show();
        }


    }

    private void showCompletedDialog() {

        final Dialog alertDialog = new Dialog(Activity_TDCommon.this);
        alertDialog.setCanceledOnTouchOutside(false);

        // The title feature must be requested before setContentView, and the transparent window
        // background lets the inflated layout supply its own shape.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = getLayoutInflater().inflate(R.layout.wrong_answer_layout, null);

        alertDialog.setContentView(dialogView);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCanceledOnTouchOutside(false);

        final TextView tvdis = (TextView) dialogView.findViewById(R.id.wrong_tv1);
        // The heading is the lesson name held in the ReusableComponents singleton followed by "
        // Completed".
        tvdis.setText(""+ ReusableComponents.getInstance().gLessonName+" " +"Completed");
        final TextView tvdis2 = (TextView) dialogView.findViewById(R.id.wrong_tv2);
        tvdis2.setVisibility(android.view.View.GONE);
        // The OK button only dismisses; all progress recording happens in the dismiss listener
        // below.
        dialogView.findViewById(R.id.okimgplaywrngans).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                          alertDialog.dismiss();
                    }
                });
        alertDialog.show();

        // Although the listener is attached after show(), it still runs because dismissal happens
        // later. Cancelling with the back key also dismisses the dialog, so that path records
        // progress too.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                learndf1 = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
                learndateobj1 = new Date();
                learndateone = learndf1.format(learndateobj1);


                SharedPreferences learnPrefs=getSharedPreferences("teamDevelopmentDone",Context.MODE_PRIVATE);
                // The completion counter defaults to 0 when absent, so the first completion stores
                // 1. commit writes synchronously, so the counter, flag and timestamp are saved
                // before updateModule starts any network work.
                int value=learnPrefs.getInt("teamDevelopmentDone",0);

                learnPrefs.edit().putInt("teamDevelopmentDone", value+1).commit();
                getSharedPreferences("MyPrefs",Context.MODE_PRIVATE).edit().putString("isCareerBestDone","yes").commit();
               
                SharedPreferences.Editor editor = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
                editor.putString("DateTeamDevelopmentOne", learndateone);
                editor.commit();

                updateModule();
            }
        });

    }

    /**
     * Shows an info dialog with the feedback summary text; its dismiss callback does nothing.
     */
    public void showAlert() {
        String message = getString(R.string.message_your_feedback_summary);
        AlertUtility.showDialog(this, getString(R.string.message_task)
                , message, R.drawable.ic_info, new DismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
    }


    private void updateModule()
    {

        // A date that is not forwarded leads to sync and an activity log. A forwarded date skips
        // both and shows an alert; closing it finishes this screen and opens ActivityLearn.
        if (!CommonDataUtil.isDateForwarded(Activity_TDCommon.this))
        {
            Activity_TDCommon.SyncOfflineData syncOfflineData = new Activity_TDCommon.SyncOfflineData(Activity_TDCommon.this);
            syncOfflineData.execute();

        } else {
            AlertUtility.showDialog(Activity_TDCommon.this
                    , getResources().getString(R.string.user_forwarded_date_title)
                    , getResources().getString(R.string.user_forwarded_date)
                    , R.drawable.ic_info, new DismissListener() {
                        @Override
                        public void onDismiss() {

                            finish();
                            Intent intent = new Intent(getApplicationContext(),ActivityLearn.class);
                            // CLEAR_TOP removes any activities above an existing ActivityLearn in
                            // the task instead of stacking a new copy on top.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
        }


    }


    /**
     * Posts the description. The response goes to setSubmitTD on the main thread, and any
     * exception from it is logged and reported to the user.
     */
    class SendToServerTaskTD extends AsyncTask<String, String, String>
    {
        private Context mContext = null;
        private ProgressDialog mProgressDialog = null;

        SendToServerTaskTD(Context context) {
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner needs an Activity context, which the caller supplies as
            // Activity_TDCommon.this.
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");

        }

        @Override
        protected String doInBackground(String... params) {
            String requestUrl = params[0];
            String requestBody = params[1];

            // Runs off the main thread; the returned string is handed unchanged to onPostExecute.
            return UrlRequester.post(mContext,requestUrl, requestBody);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The spinner is closed before parsing, so a failure toast is not hidden behind it.
            if(mProgressDialog.isShowing()){
                mProgressDialog.dismiss();
            }
            try {
                setSubmitTD(result);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, "Rate Request Failed", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * super already finishes this activity. The static ActivityTeamDevelopment.td reference is
     * also finished when set, and home is opened with CLEAR_TOP.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
        if(ActivityTeamDevelopment.td!=null)
            ActivityTeamDevelopment.td.finish();

        Intent intent = new Intent(getApplicationContext(),ActivityHome.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Posts the activity log built by SyncOfflineData. Its onPostExecute ignores the response and
     * always closes this screen and the team development screen, then opens home.
     */
    class SendToServerTaskupdateModule extends AsyncTask<String, String, String> {

        final Context mContext;
        private ProgressDialog mProgressDialog = null;

        SendToServerTaskupdateModule(Context context) {
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            String requestURL = params[0];
            String requestBody = params[1];
            return UrlRequester.post(mContext,requestURL, requestBody);
        }

        @Override
        protected void onPostExecute(String result)
        {
            if(mProgressDialog.isShowing()){
                mProgressDialog.dismiss();
            }

            finish();
            if(ActivityTeamDevelopment.td!=null)
                ActivityTeamDevelopment.td.finish();

            Intent intent = new Intent(mContext,ActivityHome.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);


        }

    }


    /**
     * doInBackground pushes stored data through DataUtil and returns null. onPostExecute then
     * starts the activity log post, so the log is sent only after the sync has finished.
     */
    class SyncOfflineData extends AsyncTask<String, String, String> {

        final Context mContext;
        private ProgressDialog mProgressDialog = null;

        SyncOfflineData(Context context) {
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {

            DataUtil.syncDataToServer(mContext);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {

                if (mProgressDialog.isShowing())
                {
                    mProgressDialog.dismiss();
                }
                String requestURL = null;
                String userId= MyApplication.getUserId_2();
                requestURL = ApiUrls.getSubmitModuleUrl();
                // The log names the module "Team Development" and uses the current lesson name
                // from ReusableComponents.
                String requestBody = JsonRequestBuilder.buildActivityLogJson( userId, "Team Development", ReusableComponents.getInstance().gLessonName);
                SendToServerTaskupdateModule task = new SendToServerTaskupdateModule(mContext);
                task.execute(requestURL, requestBody);

            }
            catch (Exception e) {
                // If building or starting the log post throws, the error is only printed. The
                // spinner is already gone, and this screen stays open.
                e.printStackTrace();
            }
        }

    }


}
