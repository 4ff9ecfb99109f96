/*
 * Collects six free-text answers for the EP5 exercise and posts them as JSON to the presentations
 * URL. On a "SUCCESS" reply it marks the exercise visited and shows a completion dialog. The
 * submit button validates the fields, then submitEP5 hands the request to SendToServerTaskTD,
 * whose onPostExecute passes the reply to setSubmitEP5. Dismissing that dialog may advance the
 * "ExecutivePresenceDone" counter and call updateModule, which either starts SyncOfflineData
 * (sync, then log the module through SendToServerTaskupdateModule) or shows a forwarded-date
 * alert. mDateAlertShown links updateModule to the dismiss listener so the two do not both
 * navigate.
 */
package com.pelvabex.activity;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.model.TDResult;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.CommonDataUtil;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.ReusableComponents;
import com.pelvabex.util.UrlRequester;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.codehaus.jackson.map.ObjectMapper;

public class Activity_EP5 extends BaseActivity {
    /**
     * Name of the preferences file that holds the isVisitedEP5 flag, positionConflict and the
     * completion timestamp.
     */
    private static final String MyPREFERENCES = "MyPrefs";
    private EditText mSubject, mBackground, mAgenda, mRecommendations, mBenefits, mActionSteps;
    /**
     * Snapshots taken on each click, used only for the blank check; submitEP5 reads the EditTexts
     * again.
     */
    private String textSubject, textBackground, textAgenda, textRecommendations, textBenefits, textActionSteps;
    /**
     * Set by updateModule when the forwarded-date alert is shown. The dismiss listener then
     * returns early and leaves navigation to the alert's own dismiss handler.
     */
    private boolean mDateAlertShown = false;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_ep5;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActionBar() != null) {
            getActionBar().hide();
        }

        // One typeface loaded from assets is shared by the six inputs and the submit button.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "helvetica-neue-medium.ttf");
        mSubject = (EditText) findViewById(R.id.textSubject);
        mSubject.setTypeface(typeFace);
        mBackground = (EditText) findViewById(R.id.textBackground);
        mBackground.setTypeface(typeFace);
        mAgenda = (EditText) findViewById(R.id.textAgenda);
        mAgenda.setTypeface(typeFace);
        mRecommendations = (EditText) findViewById(R.id.textRecommendation);
        mRecommendations.setTypeface(typeFace);
        mBenefits = (EditText) findViewById(R.id.texBenefits);
        mBenefits.setTypeface(typeFace);
        mActionSteps = (EditText) findViewById(R.id.textActionSteps);
        mActionSteps.setTypeface(typeFace);

        TextView textFooterSubmit = (TextView) findViewById(R.id.button_ep5_submit);
        textFooterSubmit.setTypeface(typeFace);
        textFooterSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textSubject = mSubject.getText().toString();
                textBackground = mBackground.getText().toString();
                textAgenda = mAgenda.getText().toString();
                textRecommendations = mRecommendations.getText().toString();
                textBenefits = mBenefits.getText().toString();
                textActionSteps = mActionSteps.getText().toString();

                ConnectionDetector cd = new ConnectionDetector(getApplicationContext());

                // Trimming makes whitespace-only text count as empty, so a field holding "   "
                // blocks the submit; the request is sent only when all six fields are non-blank.
                if (textSubject.trim().length() > 0 && textBackground.trim().length() > 0 && textAgenda.trim().length() > 0 && textRecommendations.trim().length() > 0 && textBenefits.trim().length() > 0 && textActionSteps.trim().length() > 0) {
                    submitEP5();
                } else {
                    Toast.makeText(getApplicationContext(), "Please fill in all the boxes", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Builds the plan proposal JSON from the user id and the six current field values. The URL
     * goes to the task as params[0] and the JSON body as params[1], the order doInBackground reads
     * them in.
     */
    private void submitEP5() {
        MyApplication mApp = (MyApplication) getApplication();
        String user_id = MyApplication.getUserId_2();
        String url = ApiUrls.getPresentationsUrl();
        String params = JsonRequestBuilder.buildPlanProposalJson(user_id, mSubject.getText().toString(), mBackground.getText().toString(), mAgenda.getText().toString(), mRecommendations.getText().toString(), mBenefits.getText().toString(), mActionSteps.getText().toString());

        SendToServerTaskTD sendToServerTaskTD = new SendToServerTaskTD(this);
        sendToServerTaskTD.execute(url, params);
    }

    /**
     * Fire-and-forget POST used for the module activity log; its reply is dropped by the empty
     * onPostExecute.
     */
    class SendToServerTaskupdateModule extends AsyncTask<String, String, String> {
        final Context mContext;

        SendToServerTaskupdateModule(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            String jsondata = params[1];
            return UrlRequester.post(mContext, url, jsondata);
        }

        @Override
        protected void onPostExecute(String s) {
        }
    }

    /**
     * Shows a blocking progress dialog while DataUtil.syncDataToServer runs off the UI thread. The
     * activity-log POST is sent only after the sync has returned.
     */
    class SyncOfflineData extends AsyncTask<String, String, String> {
        private ProgressDialog mProgressDialog = null;
        final Context mContext;

        SyncOfflineData(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            DataUtil.syncDataToServer(mContext);

            // The result is not used; onPostExecute only needs the sync to have finished.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Any exception from dismissing the dialog or building and sending the log request is
            // printed and otherwise ignored.
            try {
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();

                String user_id = MyApplication.getUserId_2();
                String url = ApiUrls.getSubmitModuleUrl();
                String params = JsonRequestBuilder.buildActivityLogJson(user_id, "Executive Presence", "EP5");

                SendToServerTaskupdateModule sendToServerTaskupdateModule = new SendToServerTaskupdateModule(mContext);
                sendToServerTaskupdateModule.execute(url, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the reply onto TDResult with Jackson and needs an exact "SUCCESS" match. The visited
     * flag is written with commit, synchronously, before the dialog opens. An IOException shows a
     * failure toast here. Other exceptions, such as a NullPointerException when getRESULT()
     * returns null, reach the catch in SendToServerTaskTD.onPostExecute, which shows the same
     * toast.
     */
    private void setSubmitEP5(String server_response) {
        ObjectMapper json_mapper = new ObjectMapper();

        try {
            TDResult td_result = json_mapper.readValue(server_response, TDResult.class);

            if (td_result.getRESULT().equals("SUCCESS")) {
                SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                sharedpreferences.edit().putString("isVisitedEP5", "yes").commit();
                showCompletedDialog();
            } else {
                Toast.makeText(this, "Submit Request Failed", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Submit Request Failed", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Posts the proposal in the background behind a progress dialog, then handles the reply on the
     * UI thread.
     */
    class SendToServerTaskTD extends AsyncTask<String, String, String> {
        private ProgressDialog mProgressDialog = null;
        private Context mContext = null;

        SendToServerTaskTD(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            String jsondata = params[1];
            return UrlRequester.post(mContext, url, jsondata);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The progress dialog is dismissed before parsing, so it never stays on screen over
            // the toast or the completion dialog.
            if (mProgressDialog.isShowing())
                mProgressDialog.dismiss();

            try {
                setSubmitEP5(s);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, "Submit Request Failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reuses wrong_answer_layout as a completion dialog titled with the current lesson name plus "
     * Completed", with the second text hidden. Touches outside are ignored, so the OK button
     * closes it. All after-completion work runs in the dismiss listener.
     */
    private void showCompletedDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.wrong_answer_layout, null);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);

        TextView textHead = (TextView) view.findViewById(R.id.wrong_tv1);

        textHead.setText(ReusableComponents.getInstance().gLessonName + " Completed");
        TextView textCancel = (TextView) view.findViewById(R.id.wrong_tv2);
        textCancel.setVisibility(View.GONE);

        View okButtonPlayTwo = view.findViewById(R.id.okimgplaywrngans);
        okButtonPlayTwo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();

        // The listener is attached after show() but still runs, because dismissal only happens
        // when the user taps OK.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The progress counter lives in its own preferences file.
                SharedPreferences settings1 = getSharedPreferences("ExecutivePresenceDone", Context.MODE_PRIVATE);
                int value = settings1.getInt("ExecutivePresenceDone", 0);
                SharedPreferences settings = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                int positionConflict = settings.getInt("positionConflict", 0);

                ReusableComponents reusableComponents=ReusableComponents.getInstance();
         		// Takes the third character of the lesson name as the lesson number; for "EP5",
         		// substring(2,3) gives "5", so exCurVal is 5. A shorter name or a non-digit there
         		// throws.
         		int exCurVal=Integer.parseInt(reusableComponents.gLessonName.substring(2,3));


                // The counter moves up by one only when it is 0 or below the current lesson. For
                // example, 0 becomes 1, and 3 with lesson 5 becomes 4, not 5. With a value of 5
                // and lesson 5 nothing changes, so updateModule is not called again for a lesson
                // already counted.
                if (!(value == 0)) {
                    if (exCurVal > value) {
                        settings1.edit().putInt("ExecutivePresenceDone", (value + 1)).commit();
                        updateModule();
                    }
                } else {
                    settings1.edit().putInt("ExecutivePresenceDone", (value + 1)).commit();
                    updateModule();
                }

                // Stores the completion time in MyPrefs as two-digit day/month/year followed by
                // 24-hour time. It is written on every dismissal, including repeats.
                SimpleDateFormat dateFormat = new SimpleDateFormat(
                        "dd/MM/yy HH:mm:ss");
                Date date = new Date();
                String date_PresentOne = dateFormat.format(date);
                SharedPreferences.Editor editor = getSharedPreferences(
                        MyPREFERENCES, Context.MODE_PRIVATE).edit();
                editor.putString("DateExecutivePresenceOne", date_PresentOne);
                editor.commit();

                // When the forwarded-date alert is up, its own dismiss handler closes this screen
                // and opens ActivityLearn instead.
                if (mDateAlertShown)
                    return;

                // Closes this screen and, through its static reference when set, the Executive
                // Presence screen, then opens ActivityHome.
                finish();
                // Also close the Executive Presence activity
                if (Activity_ExecutivePresence.ep != null)
                    Activity_ExecutivePresence.ep.finish();
                Intent i = new Intent(getApplicationContext(), ActivityHome.class);
                startActivity(i);
            }
        });
    }


    /**
     * CommonDataUtil.isDateForwarded decides the path. If it returns false, offline data is synced
     * and the module logged. If it returns true, nothing is sent and the alert, once dismissed,
     * returns to ActivityLearn with CLEAR_TOP.
     */
    private void updateModule() {
        if(!CommonDataUtil.isDateForwarded(this)) {
            new SyncOfflineData(this).execute();
        } else {
            mDateAlertShown = true;
            AlertUtility.showDialog(this,
                    getResources().getString(R.string.user_forwarded_date_title),
                    getResources().getString(R.string.user_forwarded_date),
                    R.drawable.ic_info, new DismissListener() {
                        @Override
                        public void onDismiss() {
                            finish();

                            Intent intent = new Intent(getApplicationContext(), ActivityLearn.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
        }
    }

    /**
     * setFlags replaces the whole flag set on each call, so the intent ends up carrying only
     * NEW_TASK and CLEAR_TASK, which start ActivityLearn in a cleared task.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Intent intent= new Intent(getApplicationContext(), ActivityLearn.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
