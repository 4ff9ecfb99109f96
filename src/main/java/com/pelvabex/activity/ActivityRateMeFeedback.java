/*
 * Lets the user pick between five and twenty colleagues from a server-loaded employee list and
 * send them a feedback request, then record the module as done. onCreate shows an instruction
 * dialog, wires a prefix search and the close and submit buttons, and starts getUsers, whose
 * SendToServerTask hands the reply to setUsers to fill the shared list and the ListView. Submit
 * leads through rateMe, SendToServerTaskRateMe and setRateMe to updateModule, whose
 * SyncOfflineData sync is followed by SendToServerTaskupdateModule. The static listChecked holds
 * the chosen ids that submit counts and rateMe sends, and the "MyPrefs" preferences hold the close
 * flag and the start time.
 */
package com.pelvabex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.adapter.EmployeeAdapter;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.model.EmployeeDetails;
import com.pelvabex.model.Model_Employee;
import com.pelvabex.model.RequestRatingFeedback;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.CommonDataUtil;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.ReusableComponents;
import com.pelvabex.util.UrlRequester;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityRateMeFeedback extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Full employee list built by setUsers; the search filter always reads from it, so filtered
     * views never lose entries.
     */
    private List<Model_Employee> list;
    private EditText mEditTextrate_me_search;
    /**
     * Chosen employee ids; static so other classes can reach it, and reset to an empty list in
     * each onCreate.
     */
    public static ArrayList<String> listChecked;
    private ListView listView;
    private SharedPreferences sharedpreferences;
    /**
     * Preferences file shared by the close flag and the "ratedatestart" timestamp.
     */
    private static final String MyPREFERENCES = "MyPrefs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageView close=(ImageView)findViewById(R.id.imgClose);
        ImageView submit=(ImageView)findViewById(R.id.imgSubmit);


        // Hide the action bar
        if (getActionBar() != null) {
            getActionBar().hide();
        }

        // Get font
        Typeface typeface = Typeface.createFromAsset(getAssets(), "helvetica-neue-medium.ttf");
        // The instruction dialog opens before the list is built; its dismiss callback does
        // nothing, so loading goes on behind it.
        showAlert();


        list = new ArrayList<>();



        TextView rateMeHeader = (TextView) findViewById(R.id.textRateMeHeader);
        rateMeHeader.setTypeface(typeface);

        listView = (ListView) findViewById(R.id.listview_rate_me);
        listChecked = new ArrayList<>();

        mEditTextrate_me_search = (EditText) findViewById(R.id.edittext_rate_me_search);

        // Listener setup and the first network check share this try, so an exception in any step
        // skips every later one, including the user load.
        try {
            mEditTextrate_me_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Rebuilt on every keystroke: a new adapter over the matching subset replaces
                    // the current one, so the view never shows a stale filter.
                    List<Model_Employee> tempList2 = new ArrayList<Model_Employee>();
                    for (int i = 0; i < list.size(); i++) {
                        // Case-insensitive prefix match on either name or department; for example
                        // "an" keeps an employee named "Anna" and also anyone whose department
                        // begins with "An". Before setUsers has run, list is empty and the result
                        // is empty too.
                        if(list.get(i).getName().toLowerCase().startsWith(s.toString().toLowerCase()) || list.get(i).getDepartment()
                        .toLowerCase().startsWith(s.toString().toLowerCase())){
                            tempList2.add(list.get(i));
                        }

                    }

                    EmployeeAdapter emp_adapter = new EmployeeAdapter(ActivityRateMeFeedback.this, tempList2);
                    listView.setAdapter(emp_adapter);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


            // Close only writes "close" = "yes" to MyPrefs; the activity stays open and nothing in
            // this class reads that flag back.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
                    editor.putString("close", "yes");
                    editor.apply();


                }
            });

            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Accepted counts are 5 to 20 inclusive: 4 gives the "at least" toast, 21
                    // gives the "only 20" toast, and 5 or 20 go on to the request.
                    if (listChecked.size() <= 4) {
                        Toast.makeText(ActivityRateMeFeedback.this,"Select Atleast 5 Employees", Toast.LENGTH_SHORT).show();
                    } else if (listChecked.size() > 20) {
                        Toast.makeText(ActivityRateMeFeedback.this,"Select Only 20 Employees", Toast.LENGTH_SHORT).show();

                    } else {
                        DateTime currentDateTime = new DateTime();
                        sharedpreferences = getSharedPreferences(MyPREFERENCES,
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedpreferences.edit();

                        DateTimeFormatter dtff = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss");

                        // The start time is saved before the connectivity check, so it is
                        // overwritten on every valid submit even when the device turns out to be
                        // offline and nothing is sent.
                        editor.putString("ratedatestart", dtff.print(currentDateTime));
                        editor.apply();
                        // Offline submit just shows a dialog whose dismiss does nothing, leaving
                        // the selection in place for another try.
                        if ((new ConnectionDetector(
                                getApplicationContext())).isConnectingToInternet()) {
                            rateMe();

                        } else {
                            AlertUtility.showDialog(ActivityRateMeFeedback.this,
                                    "You are not connected to Internet, Try Again", null,
                                    R.drawable.ic_info, new DismissListener() {
                                        @Override
                                        public void onDismiss() {

                                        }
                                    });
                        }



                    }
                }
            });






            // If the connectivity service is null, neither getUsers nor the no-internet dialog
            // runs, leaving an empty list.
            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMgr != null) {
                NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                // A network that is still connecting counts as available here, so the request may
                // start and then fail inside SendToServerTask.
                boolean isNetwork = netInfo != null && netInfo.isConnectedOrConnecting();
                if (isNetwork) {
                    getUsers();
                } else {
                    showEndDialog();
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns layout resource id
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_rate_me;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    private void getUsers() {
        try {

            // Server reply goes to setUsers through SendToServerTask.onPostExecute; the URL and
            // JSON are passed as params[0] and params[1] in that order.
            String memberId = MyApplication.getUserId_2();//get member id
            String getUserURL = ApiUrls.getUsersUrl();
            String getUserJson = JsonRequestBuilder.buildIdOnlyJson(memberId);
            new SendToServerTask(this).execute(getUserURL, getUserJson);//send request to server
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parse the json data
     */
    private void setUsers(String response) {
        ObjectMapper objectMapper = new ObjectMapper();
        try {

            // Jackson maps the reply only to read RESULT; the user rows are read again below with
            // org.json from the same string.
            EmployeeDetails employeeDetails_model = objectMapper.readValue(response, EmployeeDetails.class);
            // Only an exact, case-sensitive "SUCCESS" loads users. A null RESULT throws, is caught
            // below, and leaves the list empty with a toast.
            boolean booRes = employeeDetails_model.getRESULT().equals("SUCCESS") ? true : false;//assign whether result true or false

            if (booRes) {
                JSONObject jObj = new JSONObject(response);//parse json
                // A missing "USERS" key gives null here, so length() throws, and the catch shows
                // the load-failure toast with an empty list.
                JSONArray jArri = jObj.optJSONArray("USERS");
                int len = jArri.length();
                for (int i = 0; i < len; i++) {
                    JSONObject jsonObject = jArri.getJSONObject(i);
                    // optString fills absent fields with a default instead of throwing, so one
                    // incomplete row does not stop the rest.
                    String id = jsonObject.optString("ID");//get id
                    String username = jsonObject.optString("USERNAME");//get username
                    String department = jsonObject.optString("DEPARTMENT");//get department
                    String email = jsonObject.optString("EMAIL");//get email

                    // Rows are appended, not replaced, so a second call would double every
                    // employee; onCreate calls getUsers once.
                    list.add(new Model_Employee(username, department, email, id));//create object and store it

                }
                // The adapter is given list itself, the same object the search filter scans.
                EmployeeAdapter emp_adapter = new EmployeeAdapter(this, list);//employee adapter with context and list of data
                listView.setAdapter(emp_adapter);

            } else {
                Toast.makeText(this, "Unable to load data please try again", Toast.LENGTH_SHORT).show();
            }


        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to load data please try again", Toast.LENGTH_SHORT).show();
        }
    }


    class SendToServerTask extends AsyncTask<String, String, String> {

        private Context mContext;
        /**
         * Created in onPreExecute with mContext, which is the activity passed in getUsers.
         */
        private ProgressDialog mProgressDialog;

        SendToServerTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(mContext, "",
                    "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {

            String urlAddress = params[0];
            String jsonMessage = params[1];

            // This post passes a fourth argument, false, which the rate-me and module posts leave
            // out.
            return UrlRequester.post(mContext, urlAddress, jsonMessage,
                    false);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try {
                // setUsers runs while the progress dialog is still up, so any load-failure toast
                // appears before the dialog closes.
                setUsers(response);

                // The listener is set just before dismiss so the keyboard is hidden once the
                // spinner goes; if setUsers threw, this step and the dismiss are skipped.
                mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        InputMethodManager inputManager = (InputMethodManager)
                                getSystemService(INPUT_METHOD_SERVICE);

                        if (inputManager != null) {
                            inputManager.hideSoftInputFromWindow(mEditTextrate_me_search.getWindowToken(),
                                    InputMethodManager.HIDE_IMPLICIT_ONLY);
                        }
                    }
                });
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        }

    }

    private void rateMe() {
        try {
            // Get the member id from the application
            String memberId = MyApplication.getUserId_2();

            String requestFeedbackUrl = ApiUrls.getRequestFeedbackUrl();
            // The checked ids are read at send time, so any change to listChecked before this line
            // is included.
            String requestFeedbackJson = JsonRequestBuilder.buildUsersModuleJson(memberId, listChecked, "Feedback Skills");
            new SendToServerTaskRateMe(this).execute(
                    requestFeedbackUrl,
                    requestFeedbackJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parse the json data
     */
    private void setRateMe(String response) {
        ObjectMapper objectMapper = new ObjectMapper();
        try {

            // Get the response
            RequestRatingFeedback feedbackModel = objectMapper.readValue(
                    response, RequestRatingFeedback.class);

            String result = feedbackModel.getRESULT();
            boolean success = result.equals("SUCCESS") ? true : false;


            // Check for success
            if (success) {
                // The module update starts asynchronously before the local flag and the success
                // dialog, so both steps happen even while the sync is still running.
                updateModule();
                // Update the course complete status on the device
                DataUtil.setCourseComplete(this, "Feedback Skills");

                // Show dialog
                showCompletedDialog();
            } else {
                // Show message
                Toast.makeText(this, "Rate Request Failed",
                        Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Rate Request Failed",
                    Toast.LENGTH_SHORT).show();
        }

    }

    class SendToServerTaskRateMe extends AsyncTask<String, String, String> {

        private Context mContext;
        /**
         * Set in onPreExecute; onPostExecute reads it without a null check, which holds because
         * onPreExecute always runs first.
         */
        private ProgressDialog mProgressDialog = null;

        SendToServerTaskRateMe(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(mContext, "",
                    "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            String urlAddress = params[0];
            String jsonMessage = params[1];

            return UrlRequester.post(mContext, urlAddress, jsonMessage);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Unlike the user-load task, this one closes the spinner before parsing, so the
            // success dialog or failure toast appears on a clear screen.
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            try {
                setRateMe(response);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

    }

    /**
     * Show no internet dialog
     */
    private void showEndDialog() {
        try {
            AlertUtility.showDialog(ActivityRateMeFeedback.this,
                    getResources().getString(R.string.no_internet),
                    "", R.drawable.ic_info, new DismissListener() {
                        @Override
                        public void onDismiss() {
                            // ActivityFeedBack.fs is a static handle to the earlier screen;
                            // finishing it first and starting a new one with CLEAR_TOP leaves one
                            // fresh instance. This activity itself is not finished on this path.
                            if (ActivityFeedBack.fs!=null) {
                                ActivityFeedBack.fs.finish();
                            }

                            Intent intent = new Intent(getApplicationContext(),
                                    ActivityFeedBack.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show completed dialog
     */
    private void showCompletedDialog() {
        try {
            AlertUtility.showDialog(ActivityRateMeFeedback.this,
                    getResources().getString(R.string.meassage_FS9),
                    "", R.drawable.ic_success, new DismissListener() {
                        @Override
                        public void onDismiss() {
                            try {
                                // The counter lives in its own "feedbackDone" file, separate from
                                // MyPrefs.
                                SharedPreferences preferences = getSharedPreferences("feedbackDone", MODE_PRIVATE);
                                int feedbackNumber = preferences.getInt("feedbackDone", 0);
                                String lessonName = ReusableComponents.getInstance().gLessonName;
                                // The lesson number is the third character of gLessonName, e.g.
                                // "XY7" gives 7. A shorter or null name, or a non-digit there,
                                // throws and jumps to the catch, which skips the counter update,
                                // finish and the navigation below.
                                String value = lessonName.substring(2, 3);
                                int lessonNumber = Integer.parseInt(value);

                                // The counter advances by one for this submission, only when it
                                // is 0 or below the lesson digit. For example, counter 8 and
                                // lesson 9 give 9, and a repeated lesson 9 leaves 9.
                                if (feedbackNumber == 0) {
                                    SharedPreferences.Editor editor = preferences.edit();
                                    feedbackNumber = feedbackNumber + 1;
                                    editor.putInt("feedbackDone", feedbackNumber).apply();

                                }else {
                                    if (lessonNumber > feedbackNumber) {
                                        SharedPreferences.Editor editor = preferences.edit();
                                        feedbackNumber = feedbackNumber + 1;
                                        editor.putInt("feedbackDone", feedbackNumber).apply();


                                    }


                                }

                                // Finishing before starting ActivityFeedBack removes this screen
                                // from the stack, so back from the new screen does not return
                                // here.
                                finish();


                                if (ActivityFeedBack.fs!=null) {
                                    ActivityFeedBack.fs.finish();
                                }

                                Intent intent = new Intent(getApplicationContext(),
                                        ActivityFeedBack.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAlert() {
        try {
            AlertUtility.showDialog(ActivityRateMeFeedback.this,
                    getString(R.string.message_task),
                    getString(R.string.message_The_formal_feedback), R.drawable.ic_info,
                    new DismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity; the extra finish is harmless, and
        // the user is sent to ActivityHome rather than back to ActivityFeedBack, whose old
        // instance is closed as well.
        super.onBackPressed();
        try {
            finish();
            if (ActivityFeedBack.fs!=null) {
                ActivityFeedBack.fs.finish();
            }

            Intent intent = new Intent(getApplicationContext(), ActivityHome.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void updateModule() {
        try {

            // When the forwarded-date check is true, no sync or module submit happens; the dialog
            // instead sends the user to ActivityLearn. The success dialog from setRateMe is still
            // shown as well, so two dialogs can open.
            boolean isForwarded = CommonDataUtil.isDateForwarded(ActivityRateMeFeedback.this);
            if (!isForwarded) {
                //update module to server
                new SyncOfflineData(getApplicationContext()).execute();

            } else {
                AlertUtility.showDialog(ActivityRateMeFeedback.this, getResources().getString(R.string.user_forwarded_date_title), getResources().getString(R.string.user_forwarded_date), R.drawable.ic_info, new DismissListener() {
                    @Override
                    public void onDismiss() {
                        finish();
                        Intent intent = new Intent(getApplicationContext(), ActivityLearn.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    class SyncOfflineData extends AsyncTask<String, String, String> {
        final Context mContext;
        /**
         * Never shown by this task; it stays null.
         */
        private ProgressDialog mProgressDialog = null;

        SyncOfflineData(Context context) {
            super();
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The sync runs on the worker thread and must finish before onPostExecute, so the
            // module log below is always sent after it.
            DataUtil.syncDataToServer(mContext);
            return null;
        }

        @Override
        protected void onPostExecute(final String response) {
            super.onPostExecute(response);
            try {
                String memberId = MyApplication.getUserId_2();// get member id
                String moduleUrl = ApiUrls.getSubmitModuleUrl();
                // Same member id and module label as in rateMe, plus the lesson code that also
                // names the success message resource.
                String moduleJson = JsonRequestBuilder.buildActivityLogJson(memberId, "Feedback Skills", "FS9");
                new SendToServerTaskupdateModule(getApplicationContext()).execute(moduleUrl, moduleJson);


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Sending data to server
     */
    @SuppressWarnings("deprecation")
    class SendToServerTaskupdateModule extends AsyncTask<String, String, String> {
        /**
         * Application context from SyncOfflineData, used only to perform the post.
         */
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
            String urlAddress = params[0];
            String jsonMessage = params[1];
            return UrlRequester.post(mContext, urlAddress, jsonMessage);
        }

        @Override
        protected void onPostExecute(String response) {
          }

    }

}
