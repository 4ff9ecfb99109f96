/*
 * Collects a free-text goal, posts it to the server, then closes the team-development module. A
 * successful submit stores visitedTD4 and opens the completion dialog, and Skip opens that same
 * dialog without submitting. Dismissing the dialog records a completion time in learndateone and
 * calls updateModule. Unless the device clock is judged forwarded, updateModule runs a chain of
 * async steps: SyncOfflineData uploads pending data, then SendToServerTaskupdateModule posts an
 * activity log, bumps a completion counter, saves learndateone and navigates home. Each step
 * starts the next from its onPostExecute, so the steps run strictly in sequence.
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
import android.view.Window;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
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

/**
 * Activity to show team development.
 */
public class Activity_TD4 extends BaseActivity {

    public static Activity objectRateme;
    private EditText mEditTextrate_me_search;
    private ListView listView;
    public static ArrayList<String> listChecked = new ArrayList<String>();
    private EmployeeDetails users;
    private static final String MyPREFERENCES = "MyPrefs";
    private SharedPreferences sharedpreferences;
    public ProgressDialog userProgressDialog = null;

    private EditText edtDescription;
    /**
     * Written only in the completion dialog's dismiss listener and read in
     * SendToServerTaskupdateModule.onPostExecute, so it carries the completion time across the
     * async chain.
     */
    private String learndateone;
    private SimpleDateFormat learndf1;
    private Date learndateobj1;
    /**
     * Kept as a field rather than a local so the anonymous TextWatcher in onCreate can update it.
     */
    private TextView txtRemaining;

    String[] stringArray;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        edtDescription = (EditText) findViewById(R.id.edtSmartTDDescription);

        Typeface tf = Typeface.createFromAsset(getAssets(),
                "helvetica-neue-medium.ttf");
        android.app.ActionBar actionBar = getActionBar();

        if (actionBar != null) {
            actionBar.hide();
        }
        txtRemaining = (TextView) findViewById(R.id.textView_SmartTdRemaining);
        txtRemaining.setTypeface(tf);

        TextView txtTest = (TextView) findViewById(R.id.txtSmart);
        txtTest.setTypeface(tf);
        TextView txtHeadertest4 = (TextView) findViewById(R.id.smartHeader);
        txtHeadertest4.setTypeface(tf);
        TextView txtSkip = (TextView) findViewById(R.id.bt_SmartTDSkip);
        txtSkip.setTypeface(tf);


        TextView txtSubmit = (TextView) findViewById(R.id.bt_TDSmartSubmit);
        txtSubmit.setTypeface(tf);
        // Skip goes straight to the completion dialog, so the module still completes and the
        // counter is still incremented, but visitedTD4 is not stored.
        txtSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCompletedDialog();

            }
        });

        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
                // The trimmed text must be non-empty, so whitespace-only input is rejected. The
                // text that gets submitted in submitTD is not trimmed.
                if (edtDescription.getText().toString().trim()
                        .length() > 0) {
                    submitTD();


                } else {
                    Toast.makeText(Activity_TD4.this, "Description cannot be empty", Toast.LENGTH_LONG)
                            .show();
                }

            }
        });
        edtDescription.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Counts down from 300 using the field's current length. For example, 12 characters
            // typed gives 300 - 12 = 288 characters remaining.
            public void afterTextChanged(Editable s) {
                int len = 300;
                len = len - edtDescription.getText().length();
                txtRemaining.setText(len + " characters remaining");

            }
        });

    }

    /**
     * Same flow as Activity_TD3's submit, but it uses the smart-goals url and
     * buildUserValueDataJson. The url must come first and the JSON second, matching the indexes
     * read in doInBackground.
     */
    private void submitTD() {

        MyApplication myApplication = (MyApplication) getApplication();
        String userId = MyApplication.getUserId_2();
        String url = ApiUrls.getSaveSmartGoalsUrl();
        String jsonParams = JsonRequestBuilder.buildUserValueDataJson(userId, edtDescription
                .getText().toString());

        SendToServerTaskTD sendToServerTaskMyTeam = new SendToServerTaskTD(this);
        sendToServerTaskMyTeam.execute(url, jsonParams);

    }

    /**
     * Async task to sync data with server.
     */
    class SendToServerTaskTD extends AsyncTask<String, String, String> {

        /**
         * Shown in onPreExecute and dismissed in onPostExecute, so it covers the network call made
         * in doInBackground.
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
            // Runs off the UI thread and returns the raw response body for setSubmitTD to parse.
            return UrlRequester.post(mContext, url, params);
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            // The dialog is dismissed before parsing, so it closes on every outcome, including a
            // parse failure caught below.
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            try {
                setSubmitTD(result);
            } catch (Exception e) {
                e.printStackTrace();
                // Catches runtime failures from setSubmitTD, such as a reply with no RESULT field.
                // Those would otherwise escape onPostExecute on the UI thread.
                Toast.makeText(mContext, "Rate Request Failed", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Parses the reply into TDResult. A RESULT exactly equal to "SUCCESS" stores visitedTD4 =
     * "yes" in MyPrefs and opens the completion dialog. Any other RESULT, or an IOException while
     * parsing, shows a toast and leaves the screen open for another try.
     */
    private void setSubmitTD(String result) {

        ObjectMapper objMap = new ObjectMapper();
        TDResult tdResult;
        try {
            tdResult = objMap.readValue(result, TDResult.class);

            if (tdResult.getRESULT().equals("SUCCESS")) {
                SharedPreferences prefs = getSharedPreferences(
                        MyPREFERENCES, Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString("visitedTD4", "yes");
                edit.commit();

                // The activity is not finished here. Closing happens later, when the dialog is
                // dismissed and the updateModule chain reaches its end.
                showCompletedDialog();


            } else {
                Toast.makeText(Activity_TD4.this, "Rate Request Failed", Toast.LENGTH_SHORT).show();
            }

        } catch (IOException exception) {
            exception.printStackTrace();
            Toast.makeText(Activity_TD4.this, "Rate Request Failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This dialog is reached by Skip or by a successful submit. Touching outside does not close
     * it. Every dismissal, whether by the OK image or by the back key, runs the OnDismissListener
     * set in this method.
     */
    private void showCompletedDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = getLayoutInflater().inflate(R.layout.wrong_answer_layout, null,
                false);
        dialog.setContentView(rootView);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        ((TextView) rootView.findViewById(com.pelvabex.activity.R.id.wrong_tv1)).setText(ReusableComponents.getInstance().gLessonName + " Completed");
        ((TextView) rootView.findViewById(com.pelvabex.activity.R.id.wrong_tv2)).setVisibility(View.GONE);
        View okImage = rootView.findViewById(com.pelvabex.activity.R.id.okimgplaywrngans);

        okImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing here fires the OnDismissListener registered below, which starts the
                // completion chain.
                dialog.dismiss();
            }

        });
        dialog.show();
        // Dismissal stamps the completion time and then starts updateModule. learndateone must be
        // set before that chain reaches SendToServerTaskupdateModule.onPostExecute, where it is
        // saved.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // The pattern gives two-digit day, month and year plus 24-hour time. Uppercase MM
                // is the month and lowercase mm the minutes. It uses the device's default locale
                // and time zone.
                learndf1 = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
                learndateobj1 = new Date();
                learndateone = learndf1.format(learndateobj1);

                // Must run after learndateone is assigned, because the last task in the chain
                // saves that field.
                updateModule();
            }
        });

    }

    /**
     * Shows an info dialog with the task message strings. Its dismiss callback is empty, so
     * closing it triggers nothing further.
     */
    public void showAlert() {
        AlertUtility.showDialog(this,
                getString(R.string.message_task),
                getString(R.string.message_Each_of_the_statements),
                R.drawable.ic_info, new DismissListener() {

                    @Override
                    public void onDismiss() {

                    }
                });
    }


    /**
     * Chooses between the two exits of the completion flow. On a normal clock it starts the sync
     * chain, and the chain ends on ActivityHome. On a forwarded clock it shows an alert and sends
     * the user to ActivityLearn. In that case the sync, the activity log, the counter and the
     * saved date are all skipped.
     */
    private void updateModule() {

        // Check if the user set the device clock in future here.
        boolean isDateForwarded = CommonDataUtil.isDateForwarded(this);

        if (!isDateForwarded) {
            SyncOfflineData syncOfflineData = new SyncOfflineData(this);
            syncOfflineData.execute();
        } else {
            AlertUtility.showDialog(this, getResources().getString(R.string.user_forwarded_date_title),
                    getResources().getString(R.string.user_forwarded_date),
                    R.drawable.ic_info, new DismissListener() {

                        @Override
                        public void onDismiss() {
                            // Runs only after the user closes the forwarded-date alert, so the
                            // screen stays visible until then.
                            finish();
                            Intent intent = new Intent(getApplicationContext(),
                                    ActivityLearn.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
        }
    }

    /**
     * First step of the completion chain. It takes no parameters and only uploads offline data
     * before starting the activity-log post.
     */
    class SyncOfflineData extends AsyncTask<String, String, String> {

        private ProgressDialog mProgressDialog = null;
        final Context mContext;

        /**
         * @param modelSahredDataActivity context used for the progress dialog and the upload.
         */
        SyncOfflineData(Context modelSahredDataActivity) {
            super();
            mContext = modelSahredDataActivity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... urls) {
            // The sync outcome is not returned, so the activity log in onPostExecute is posted
            // whatever the sync did.
            DataUtil.syncDataToServer(mContext);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Everything below runs on the UI thread after the upload returns.
            super.onPostExecute(result);
            try {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                String userId = MyApplication.getUserId_2();
                String url = ApiUrls.getSubmitModuleUrl();
                // Logs the module as "Team Development" with the fixed step code "TD8". This
                // request is what SendToServerTaskupdateModule posts.
                String jsonParams = JsonRequestBuilder.buildActivityLogJson(userId,
                        "Team Development", "TD8");

                // Passing mContext keeps the next task's progress dialog and request tied to this
                // activity.
                SendToServerTaskupdateModule sendToServerTask = new SendToServerTaskupdateModule(mContext);
                sendToServerTask.execute(url, jsonParams);
            } catch (Exception exception) {
                // If building or starting the next task throws, the trace is printed and the chain
                // stops. No navigation happens and the screen stays open.
                exception.printStackTrace();
            }
        }
    }


    /**
     * Async task to sync data with server.
     */
    class SendToServerTaskupdateModule extends AsyncTask<String, String, String> {

        /**
         * Shown in onPreExecute and dismissed at the start of onPostExecute, so it spans the
         * activity-log post.
         */
        private ProgressDialog mProgressDialog = null;
        final Context mContext;

        /**
         * Constructor.
         *
         * @param modelSahredMsgActivity context used for the progress dialog and the request.
         */
        SendToServerTaskupdateModule(Context modelSahredMsgActivity) {
            super();
            mContext = modelSahredMsgActivity;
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
            // Returns the raw reply. onPostExecute does not read it, so the steps after the post
            // run whatever the server answers.
            return UrlRequester.post(mContext, url, params);
        }

        @Override
        protected void onPostExecute(String result) {

            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            // The counter lives in its own preferences file named "teamDevelopmentDone", under a
            // key of the same name. Each completed run adds one, so 0 becomes 1 and 3 becomes 4.
            SharedPreferences prefs = getSharedPreferences("teamDevelopmentDone",
                    Context.MODE_PRIVATE);
            int i = prefs.getInt("teamDevelopmentDone", 0); // 0 is the default value if the key is not set

            prefs.edit().putInt("teamDevelopmentDone", i + 1).commit();
            SharedPreferences prefsFirst = getSharedPreferences(
                    MyPREFERENCES, MODE_PRIVATE);

            SharedPreferences.Editor editorTeamone = prefsFirst.edit();
            // Saves the time captured when the completion dialog was dismissed, stored in MyPrefs
            // as a dd/MM/yy HH:mm:ss string.
            editorTeamone.putString("DateTeamDevelopmentOne",
                    learndateone);
            editorTeamone.commit();


            // Closes this screen and the activity held in ActivityTeamDevelopment.td, if that
            // static is set. It then returns to ActivityHome with FLAG_ACTIVITY_CLEAR_TOP, which
            // clears activities above an existing ActivityHome in the task.
            finish();
            if (ActivityTeamDevelopment.td != null) {
                ActivityTeamDevelopment.td.finish();
            }
            Intent intent = new Intent(getApplicationContext(),
                    ActivityHome.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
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
        // null and the setTypeface and listener calls that follow throw.
        return R.layout.activity_td4;
    }
}
