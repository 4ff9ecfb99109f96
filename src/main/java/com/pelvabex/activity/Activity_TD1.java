/*
 * Runs a questionnaire screen where each of eleven questions is answered by picking an employee
 * from an auto-complete drop-down, then sends the chosen names to the server. onCreate styles the
 * questions, starts a background fetch of the employee list and binds the fields. When the fetch
 * returns, setUsers fills the shared employee list and name array and wires every field's adapter
 * and listeners. The submit click requires a drop-down pick in all eleven fields and typed text
 * that still matches a loaded name, then submitTD posts the answers. setSubmitTD handles the reply
 * and closes the screen on success, and Back returns to the home screen.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.adapter.EmployeeDropdownAdapter;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.model.EmployeeDetails;
import com.pelvabex.model.Model_Employee;
import com.pelvabex.model.TDResult;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.ReusableComponents;
import com.pelvabex.util.UrlRequester;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity that holds the employee data, the eleven answer fields and their pick flags; the layout
 * comes from getLayoutResource, which the base class reads.
 */
public class Activity_TD1 extends BaseActivity {

    public ProgressDialog userProgressDialog = null;
    private List<String> listUsser;
    /**
     * Employees parsed from the user-list response, in response order; setUsers only appends to
     * it, and every drop-down adapter is built over this same list.
     */
    private final List<Model_Employee> list = new ArrayList<>();
    TextView btn_submit, btn_skip;
    /**
     * Usernames parallel to list, built once in setUsers; isInDropdown searches it, and it stays
     * null until a SUCCESS response has been parsed.
     */
    private String[] stringArray;
    ArrayAdapter<Model_Employee> adapter;
    private SharedPreferences sharedpreferences;
    public static Activity objectRateme;
    private static final String MyPREFERENCES = "MyPrefs";
    private EditText mEditTextrate_me_search;

    /**
     * Answer fields, one per question q1 to q11; after a drop-down pick each field's tag holds the
     * picked adapter item.
     */
    private AutoCompleteTextView text1, text2, text3, text4, text5, text6, text7, text8, text9, text10, text11;
    /**
     * Each flag becomes true when its field gets a drop-down pick and is never set back to false
     * here, so later edits to the text don't clear it; submit requires all eleven to be true.
     */
    private boolean isSelectedText1 = false, isSelectedText2 = false, isSelectedText3 = false, isSelectedText4 = false,
                    isSelectedText5 = false, isSelectedText6 = false, isSelectedText7 = false, isSelectedText8 = false,
                    isSelectedText9 = false, isSelectedText10 = false, isSelectedText11 = false;
    public static ArrayList<String> listChecked = new ArrayList<String>();

    @Override
    protected int getLayoutResource() {
        // Layout that supplies the header, the eleven question labels, the eleven auto-complete
        // fields and the submit button looked up below.
        return R.layout.activity_td1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before getUsers runs, because setUsers appends a username here for each employee
        // it parses.
        listUsser = new ArrayList<String>();

        // getActionBar can return null when the theme has no action bar, so it is hidden only when
        // one exists.
        if (getActionBar() != null) {
            getActionBar().hide();
        }

        // The font is loaded from the app's assets once and shared by the header and all eleven
        // question labels.
        final Typeface font = Typeface.createFromAsset(getAssets(), "helvetica-neue-medium.ttf");

        // The fetch starts before the fields below are looked up. This still works because
        // onPostExecute is delivered on the main thread after onCreate returns, so text1 to text11
        // are already assigned when setUsers uses them.
        getUsers();

        // The instruction dialog opens while the employee list is still loading in the background.
        showAlert();

        TextView headerTextView = (TextView) findViewById(R.id.textTrustExerciseHeader);
        headerTextView.setTypeface(font);

        TextView q1 = (TextView) findViewById(R.id.q1);
        TextView q2 = (TextView) findViewById(R.id.q2);
        TextView q3 = (TextView) findViewById(R.id.q3);
        TextView q4 = (TextView) findViewById(R.id.q4);
        TextView q5 = (TextView) findViewById(R.id.q5);
        TextView q6 = (TextView) findViewById(R.id.q6);
        TextView q7 = (TextView) findViewById(R.id.q7);
        TextView q8 = (TextView) findViewById(R.id.q8);
        TextView q9 = (TextView) findViewById(R.id.q9);
        TextView q10 = (TextView) findViewById(R.id.q10);
        TextView q11 = (TextView) findViewById(R.id.q11);

        q1.setTypeface(font);
        q2.setTypeface(font);
        q3.setTypeface(font);
        q4.setTypeface(font);
        q5.setTypeface(font);
        q6.setTypeface(font);
        q7.setTypeface(font);
        q8.setTypeface(font);
        q9.setTypeface(font);
        q10.setTypeface(font);
        q11.setTypeface(font);

        // These references are read by setUsers, the submit handler, validateUserInDropdown and
        // submitTD, so they must be assigned here before any of those run.
        text1 = (AutoCompleteTextView) findViewById(R.id.autoText1);
        text2 = (AutoCompleteTextView) findViewById(R.id.autoText2);
        text3 = (AutoCompleteTextView) findViewById(R.id.autoText3);
        text4 = (AutoCompleteTextView) findViewById(R.id.autoText4);
        text5 = (AutoCompleteTextView) findViewById(R.id.autoText5);
        text6 = (AutoCompleteTextView) findViewById(R.id.autoText6);
        text7 = (AutoCompleteTextView) findViewById(R.id.autoText7);
        text8 = (AutoCompleteTextView) findViewById(R.id.autoText8);
        text9 = (AutoCompleteTextView) findViewById(R.id.autoText9);
        text10 = (AutoCompleteTextView) findViewById(R.id.autoText10);
        text11 = (AutoCompleteTextView) findViewById(R.id.autoText11);

        // The submit button is a TextView acting as a clickable control.
        TextView submit = (TextView) findViewById(R.id.bt_TD1Submit);

        // Submit checks two things: every field must have had a drop-down pick, and every field's
        // current text must still equal a loaded username.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tags hold the adapter items stored by each field's item-click listener; a
                // field with no pick yet has a null tag, which logs as "null".
                Model_Employee obj1 = (Model_Employee) text1.getTag();
                Model_Employee obj2 = (Model_Employee) text2.getTag();
                Model_Employee obj3 = (Model_Employee) text3.getTag();
                Model_Employee obj4 = (Model_Employee) text4.getTag();
                Model_Employee obj5 = (Model_Employee) text5.getTag();
                Model_Employee obj6 = (Model_Employee) text6.getTag();
                Model_Employee obj7 = (Model_Employee) text7.getTag();
                Model_Employee obj8 = (Model_Employee) text8.getTag();
                Model_Employee obj9 = (Model_Employee) text9.getTag();
                Model_Employee obj10 = (Model_Employee) text10.getTag();
                Model_Employee obj11 = (Model_Employee) text11.getTag();

                Log.i("submitTD", "onClick: Emp1: "+obj1);
                Log.i("submitTD", "onClick: Emp2: "+obj2);
                Log.i("submitTD", "onClick: Emp3: "+obj3);
                Log.i("submitTD", "onClick: Emp4: "+obj4);
                Log.i("submitTD", "onClick: Emp5: "+obj5);
                Log.i("submitTD", "onClick: Emp6: "+obj6);
                Log.i("submitTD", "onClick: Emp7: "+obj7);
                Log.i("submitTD", "onClick: Emp8: "+obj8);
                Log.i("submitTD", "onClick: Emp9: "+obj9);
                Log.i("submitTD", "onClick: Emp10: "+obj10);
                Log.i("submitTD", "onClick: Emp11: "+obj11);


                ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
                // The visited flag is stored by setSubmitTD, only on a SUCCESS response.

                if (isSelectedText1 && isSelectedText2 && isSelectedText3
                        && isSelectedText4 && isSelectedText5 && isSelectedText6
                        && isSelectedText7 && isSelectedText8 && isSelectedText9
                        && isSelectedText10 && isSelectedText11) {
                    // This runs only when all eleven pick flags are true. A pick is only possible
                    // after setUsers has set the adapters, and setUsers fills stringArray first,
                    // so validateUserInDropdown never sees a null array here. It is still needed
                    // because a picked field can be edited afterwards and keeps its flag.
                    if (validateUserInDropdown()) {
                        // Only this path sends anything to the server; both failure branches show
                        // the same toast and leave the form as it is.
                        submitTD();
                    } else {
                        Toast.makeText(getApplicationContext(), "Please select from the drop down and try submit", Toast.LENGTH_LONG).show();
                    }

                } else {
                    // Reached when at least one field has no drop-down pick; for example, ten
                    // picked fields and one with only typed text end up here.
                    Toast.makeText(getApplicationContext(), "Please select from the drop down and try submit", Toast.LENGTH_LONG).show();
                }


            }
        });
    }


    /**
     * Asks the server for the employee list that feeds every drop-down; the request body is built
     * from the logged-in user's id.
     */
    private void getUsers() {

        MyApplication myApp = (MyApplication) getApplication();
        // The id comes from a static accessor, so the myApp cast above doesn't affect the request.
        String empId = MyApplication.getUserId_2();

        String url = ApiUrls.getUsersUrl();
        String data = JsonRequestBuilder.buildIdOnlyJson(empId);

        // The URL and JSON body are passed as params[0] and params[1], the order doInBackground
        // reads them in.
        new SendToServerTask(this).execute(new String[]{url, data});

    }

    /**
     * Fetches the employee list in the background without showing a progress dialog, then hands
     * the raw response to setUsers.
     */
    class SendToServerTask extends AsyncTask<String, String, String> {

        private Context mContext = null;
        private ProgressDialog mProgressDialog ;

        SendToServerTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            String data = params[1];

            // Runs off the main thread, so no views are touched here; the response string is only
            // passed on to onPostExecute.
            String resultJson = UrlRequester.post(mContext, url, data, false);
            return resultJson;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, which setUsers needs because it creates
            // adapters and changes views.
            setUsers(result);
        }
    }


    /**
     * Posts the questionnaire answers while a modal "Loading..." dialog blocks the screen, then
     * passes the response to setSubmitTD.
     */
    class SendToServerTaskTD extends AsyncTask<String, String, String> {

        private Context mContext = null;
        private ProgressDialog mProgressDialog = null;

        SendToServerTaskTD(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown before the background work starts and is dismissed in
            // onPostExecute, so it covers the whole request.
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }


        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            String data = params[1];

            // Unlike the user-list fetch, this call passes only three arguments to
            // UrlRequester.post.
            String resultJson = UrlRequester.post(mContext, url, data);
            return resultJson;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is closed before the response is handled, so it is gone whether
            // setSubmitTD finishes the activity or shows a failure toast.
            if (mProgressDialog.isShowing()) mProgressDialog.dismiss();
            try {
                Log.i("SEEK101",result);
                // setSubmitTD catches only IOException itself; any other exception from the log
                // call or the response handling lands in the catch below and is printed, leaving
                // the screen open with no toast.
                setSubmitTD(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts a request in the background and ignores the response, since onPostExecute is empty.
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
            String data = params[1];

            String resultJson = UrlRequester.post(mContext, url, data);
            return resultJson;
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }


    /**
     * Turns the user-list response into the shared employee list and name array, then gives each
     * of the eleven fields its own adapter, a drop-down width and its click, focus and item-click
     * listeners. Any parsing failure, including a response that is not valid JSON, ends in the
     * catch block with the same toast as a non-SUCCESS result, and then no field gets an adapter.
     */
    private void setUsers(String data) {


        ObjectMapper mapper = new ObjectMapper();

        try {
            // Jackson is used first, to read the RESULT status and the users collection whose size
            // bounds the loop below.
            EmployeeDetails empdetail = mapper.readValue(data, EmployeeDetails.class);
            // equals is called on the RESULT value, so a response without RESULT throws and goes
            // to the catch block.
            if (empdetail.getRESULT().equals("SUCCESS")) {

                // The same response is parsed a second time with org.json, and each user's fields
                // are read from the USERS array by index.
                JSONObject jsonObject = new JSONObject(data);
                // optJSONArray gives null when USERS is missing or isn't an array; the
                // getJSONObject call below then throws and ends in the catch block.
                JSONArray itemsArray = jsonObject.optJSONArray("USERS");

                // The loop count comes from the Jackson users list and the entries come from the
                // org.json array; both are read from the same response. For example, three users
                // fill list and listUsser with three entries each.
                for (int i = 0; i < empdetail.getUsers().size(); i++) {

                    JSONObject json_data = itemsArray.getJSONObject(i);

                    // optString gives an empty string for a missing key, so a user without
                    // DEPARTMENT still gets an entry with an empty department.
                    String id = json_data.optString("ID").toString();
                    String username = json_data.optString("USERNAME").toString();
                    String dept = json_data.optString("DEPARTMENT").toString();
                    String email = json_data.optString("EMAIL").toString();

                    // list and listUsser are appended together, so index i in one matches index i
                    // in the other.
                    list.add(new Model_Employee(username, dept, email, id));
                    listUsser.add(username);


                }

                Log.i("SEEK101", "List Size:" + list.size());

                // The array is sized from list, which matches listUsser because both grow in the
                // same loop; three users give a three-element array.
                stringArray = listUsser.toArray(new String[list.size()]);
                final ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, R.layout.spinner_text, stringArray);


                // Each field gets its own adapter instance over the same list, so filtering in one
                // field doesn't change the suggestions shown in another.
                EmployeeDropdownAdapter adapter = new EmployeeDropdownAdapter(this, list);

                EmployeeDropdownAdapter adapter2 = new EmployeeDropdownAdapter(this, list);

                EmployeeDropdownAdapter adapter3 = new EmployeeDropdownAdapter(this, list);

                EmployeeDropdownAdapter adapter4 = new EmployeeDropdownAdapter(this, list);

                EmployeeDropdownAdapter adapter5 = new EmployeeDropdownAdapter(this, list);

                EmployeeDropdownAdapter adapter6 = new EmployeeDropdownAdapter(this, list);

                EmployeeDropdownAdapter adapter7 = new EmployeeDropdownAdapter(this, list);

                EmployeeDropdownAdapter adapter8 = new EmployeeDropdownAdapter(this, list);

                EmployeeDropdownAdapter adapter9 = new EmployeeDropdownAdapter(this, list);

                EmployeeDropdownAdapter adapter10 = new EmployeeDropdownAdapter(this, list);

                EmployeeDropdownAdapter adapter11 = new EmployeeDropdownAdapter(this, list);

                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                int displayWidth = displayMetrics.widthPixels;

                // The drop-downs are 90% of the screen width, cut down to an int; 1080 px gives
                // 972 and 721 px gives 648 because 648.9 is truncated.
                int dropDownWidth = (int) (displayWidth * 0.9);

                text1.setThreshold(1);//will start working from first character
                text1.setAdapter(adapter);//setting the adapter data into the AutoCompleteTextView

                text1.setDropDownWidth(dropDownWidth);

                // A tap shows the full suggestion list even when the field is empty, which the
                // one-character threshold alone would not do.
                text1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        text1.showDropDown();
                    }
                });

                // Text typed without a pick is erased when focus leaves the field; once a pick has
                // set the flag, the text is kept even if edited later.
                text1.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {

                        // The field's own focus state is read instead of the hasFocus argument;
                        // both tell whether this field just gained focus.
                        if (text1.hasFocus()) {
                            text1.showDropDown();
                        } else {
                            if (!isSelectedText1)
                                text1.setText("");
                        }
                    }
                });
                //Sets clickListener to AutoCompleteTextView
                text1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View arg1, int position, long rowId) {

                        // Setting the flag is what lets submit get past its first check; the
                        // chosen text itself is filled in by the auto-complete view.
                        isSelectedText1 = true;
                        // The picked adapter item is stored on the view so the submit handler can
                        // read it back as a Model_Employee for logging.
                        text1.setTag(parent.getAdapter().getItem(position));
                    }
                });

                //Start on Text 2
                text2.setThreshold(1);//will start working from first character
                // Text 2 to Text 11 repeat the text1 setup: a one-character threshold, their own
                // adapter, the shared width, and listeners tied to their own flag.
                text2.setAdapter(adapter2);//setting the adapter data into the AutoCompleteTextView
                text2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        text2.showDropDown();
                    }
                });

                text2.setDropDownWidth(dropDownWidth);

                text2.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {

                        if (text2.hasFocus()) {
                            text2.showDropDown();
                        } else {
                            // Same rule as text1: text is erased on focus loss only while
                            // isSelectedText2 is still false.
                            if (!isSelectedText2)
                                text2.setText("");

                        }
                    }
                });
                //Sets clickListener to AutoCompleteTextView
                text2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View arg1, int position, long rowId) {

                        isSelectedText2 = true;
                        // The picked item becomes this field's tag, which the submit handler reads
                        // as obj2.
                        text2.setTag(parent.getAdapter().getItem(position));
                    }
                });
                //END ON Text 2

                //Start on Text 3
                text3.setThreshold(1);//will start working from first character
                text3.setAdapter(adapter3);//setting the adapter data into the AutoCompleteTextView
                text3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        text3.showDropDown();
                    }
                });

                text3.setDropDownWidth(dropDownWidth);


                text3.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {

                        if (text3.hasFocus()) {
                            text3.showDropDown();
                        } else {

                            if (!isSelectedText3)
                                text3.setText("");
                        }
                    }
                });
                //Sets clickListener to AutoCompleteTextView
                text3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View arg1, int position, long rowId) {

                        isSelectedText3 = true;
                        text3.setTag(parent.getAdapter().getItem(position));
                    }
                });
                //END ON Text 3

                //Start on Text 4
                text4.setThreshold(1);//will start working from first character
                text4.setAdapter(adapter4);//setting the adapter data into the AutoCompleteTextView
                text4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        text4.showDropDown();
                    }
                });

                text4.setDropDownWidth(dropDownWidth);


                text4.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {

                        if (text4.hasFocus()) {
                            text4.showDropDown();
                        } else {

                            if (!isSelectedText4)
                                text4.setText("");
                        }
                    }
                });
                //Sets clickListener to AutoCompleteTextView
                text4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View arg1, int position, long rowId) {

                        isSelectedText4 = true;
                        text4.setTag(parent.getAdapter().getItem(position));
                    }
                });
                //END ON Text 4

                //Start on Text 5
                text5.setThreshold(1);//will start working from first character
                text5.setAdapter(adapter5);//setting the adapter data into the AutoCompleteTextView
                text5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        text5.showDropDown();
                    }
                });

                text5.setDropDownWidth(dropDownWidth);


                text5.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {

                        if (text5.hasFocus()) {
                            text5.showDropDown();
                        } else {

                            if (!isSelectedText5)
                                text5.setText("");
                        }
                    }
                });
                //Sets clickListener to AutoCompleteTextView
                text5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View arg1, int position, long rowId) {

                        isSelectedText5 = true;
                        text5.setTag(parent.getAdapter().getItem(position));
                    }
                });
                //END ON Text 5

                //Start on Text 6
                text6.setThreshold(1);//will start working from first character
                text6.setAdapter(adapter6);//setting the adapter data into the AutoCompleteTextView
                text6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        text6.showDropDown();
                    }
                });

                text6.setDropDownWidth(dropDownWidth);


                text6.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {

                        if (text6.hasFocus()) {
                            text6.showDropDown();
                        } else {

                            if (!isSelectedText6)
                                text6.setText("");
                        }
                    }
                });
                //Sets clickListener to AutoCompleteTextView
                text6.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View arg1, int position, long rowId) {

                        isSelectedText6 = true;
                        text6.setTag(parent.getAdapter().getItem(position));
                    }
                });
                //END ON Text 6

                //Start on Text 7
                text7.setThreshold(1);//will start working from first character
                text7.setAdapter(adapter7);//setting the adapter data into the AutoCompleteTextView
                text7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        text7.showDropDown();
                    }
                });

                text7.setDropDownWidth(dropDownWidth);


                text7.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {

                        if (text7.hasFocus()) {
                            text7.showDropDown();
                        } else {

                            if (!isSelectedText7)
                                text7.setText("");
                        }
                    }
                });
                //Sets clickListener to AutoCompleteTextView
                text7.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View arg1, int position, long rowId) {

                        isSelectedText7 = true;
                        text7.setTag(parent.getAdapter().getItem(position));
                    }
                });
                //END ON Text 7

                //Start on Text 8
                text8.setThreshold(1);//will start working from first character
                text8.setAdapter(adapter8);//setting the adapter data into the AutoCompleteTextView
                text8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        text8.showDropDown();
                    }
                });

                text8.setDropDownWidth(dropDownWidth);


                text8.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {

                        if (text8.hasFocus()) {
                            text8.showDropDown();
                        } else {

                            if (!isSelectedText8)
                                text8.setText("");
                        }
                    }
                });
                //Sets clickListener to AutoCompleteTextView
                text8.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View arg1, int position, long rowId) {

                        isSelectedText8 = true;
                        text8.setTag(parent.getAdapter().getItem(position));
                    }
                });
                //END ON Text 8

                //Start on Text 9
                text9.setThreshold(1);//will start working from first character
                text9.setAdapter(adapter9);//setting the adapter data into the AutoCompleteTextView
                text9.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        text9.showDropDown();
                    }
                });

                text9.setDropDownWidth(dropDownWidth);


                text9.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {

                        if (text9.hasFocus()) {
                            text9.showDropDown();
                        } else {

                            if (!isSelectedText9)
                                text9.setText("");
                        }
                    }
                });
                //Sets clickListener to AutoCompleteTextView
                text9.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View arg1, int position, long rowId) {

                        isSelectedText9 = true;
                        text9.setTag(parent.getAdapter().getItem(position));
                    }
                });
                //END ON Text 9

                //Start on Text 10
                text10.setThreshold(1);//will start working from first character
                text10.setAdapter(adapter10);//setting the adapter data into the AutoCompleteTextView
                text10.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        text10.showDropDown();
                    }
                });

                text10.setDropDownWidth(dropDownWidth);


                text10.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {

                        if (text10.hasFocus()) {
                            text10.showDropDown();
                        } else {

                            if (!isSelectedText10)
                                text10.setText("");
                        }
                    }
                });
                //Sets clickListener to AutoCompleteTextView
                text10.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View arg1, int position, long rowId) {

                        isSelectedText10 = true;
                        text10.setTag(parent.getAdapter().getItem(position));
                    }
                });
                //END ON Text 10

                //Start on Text 11
                text11.setThreshold(1);//will start working from first character
                text11.setAdapter(adapter11);//setting the adapter data into the AutoCompleteTextView
                text11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        text11.showDropDown();
                    }
                });

                text11.setDropDownWidth(dropDownWidth);


                text11.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {

                        if (text11.hasFocus()) {
                            text11.showDropDown();
                        } else {

                            if (!isSelectedText11)
                                text11.setText("");
                        }
                    }
                });
                //Sets clickListener to AutoCompleteTextView
                text11.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View arg1, int position, long rowId) {

                        isSelectedText11 = true;
                        // The last field's tag, read as obj11 at submit; after this, all eleven
                        // fields have the same behaviour.
                        text11.setTag(parent.getAdapter().getItem(position));
                    }
                });
                //END ON Text 11

            }
            else {
                // A non-SUCCESS RESULT leaves stringArray null and no adapters set, so no picks
                // can be made and submit keeps showing its toast.
                Toast.makeText(this, "Unable to load data please try again", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Parsing errors show the same message as a non-SUCCESS result, so the user sees one
            // failure text for both.
            e.printStackTrace();
            Toast.makeText(this, "Unable to load data please try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds and posts the answers; it is called only after the pick flags and the name check have
     * passed.
     */
    private void submitTD() {

        MyApplication myApp = (MyApplication) getApplication();
        String empId = MyApplication.getUserId_2();

        String url = ApiUrls.getSubmitTrustExerciseUrl();


        // The answers are the fields' display text, i.e. usernames matched case-insensitively, not
        // the ids in the tagged employees, and they are passed in question order q1 to q11 after
        // the user id.
        String data = JsonRequestBuilder.buildQuestionnaireAnswersJson(empId,

                text1.getText().toString(), text2.getText().toString(), text3.getText().toString(),
                text4.getText().toString(), text5.getText().toString(), text6.getText().toString(),
                text7.getText().toString(), text8.getText().toString(), text9.getText().toString(),
                text10.getText().toString(), text11.getText().toString());

        // The URL and body are passed in the order SendToServerTaskTD.doInBackground reads them.
        new SendToServerTaskTD(this).execute(new String[]{url, data});

    }

    /**
     * Returns false as soon as a checked field's text is not a loaded username, so for example an
     * edit after a pick fails here even though its flag is still true.
     */
    private boolean validateUserInDropdown() {

        if (!isInDropdown(text1.getText().toString())) {
            return false;
        }

        if (!isInDropdown(text2.getText().toString())) {
            return false;
        }

        if (!isInDropdown(text3.getText().toString())) {
            return false;
        }

        if (!isInDropdown(text4.getText().toString())) {
            return false;
        }

        if (!isInDropdown(text5.getText().toString())) {
            return false;
        }

        if (!isInDropdown(text6.getText().toString())) {
            return false;
        }

        if (!isInDropdown(text7.getText().toString())) {
            return false;
        }

        if (!isInDropdown(text8.getText().toString())) {
            return false;
        }

        if (!isInDropdown(text8.getText().toString())) {
            return false;
        }

        if (!isInDropdown(text9.getText().toString())) {
            return false;
        }

        if (!isInDropdown(text10.getText().toString())) {
            return false;
        }

        if (!isInDropdown(text11.getText().toString())) {
            return false;
        }

        // Reached only when every checked field's text is found in stringArray.
        return true;
    }


    /**
     * Linear, case-insensitive search of the loaded usernames; "abc" matches a loaded "ABC", while
     * an empty string matches only an empty username.
     */
    private boolean isInDropdown(String userName) {
        boolean result = false;

        // stringArray is non-null on every path that reaches here, since submit needs picks and
        // picks need the adapters that setUsers sets only after filling the array.
        for (String dropDownUser : stringArray) {
            if (userName.equalsIgnoreCase(dropDownUser)) {
                result = true;
                return result;
            }
        }
        return result;
    }


    /**
     * Reads the submit response's RESULT. SUCCESS closes the screen; any other value, or an
     * IOException from Jackson, shows a failure toast and leaves the answers in place for another
     * try.
     */
    private void setSubmitTD(String responceString) {
        ObjectMapper objectMapper = new ObjectMapper();


        try {
            Log.i("SEEK101", responceString);
            // Jackson reports malformed JSON as an IOException subclass, so that case reaches the
            // toast below.
            TDResult visResult = objectMapper.readValue(responceString, TDResult.class);
            // A missing RESULT throws a NullPointerException, which this method doesn't catch; it
            // goes to SendToServerTaskTD's catch and is only printed.
            if (visResult.getRESULT().equals("SUCCESS")) {

                // The flag goes into the private MyPrefs file, the same name stored in
                // MyPREFERENCES, as the string "yes" under isVisitedTD1.
                SharedPreferences.Editor editor = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE).edit();
                editor.putString("isVisitedTD1", "yes");
                // commit writes synchronously, so the flag is saved before the activity finishes.
                editor.commit();

                // Only finish is called, so whatever screen is below in the back stack comes back.
                Activity_TD1.this.finish();

            } else {
                Toast.makeText(this, "Rate Request Failed", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Rate Request Failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a title-less custom dialog announcing the lesson's completion, with an OK image that
     * closes it.
     */
    private void showCompletedDialog()
    {
        final Dialog alertDialog = new Dialog(this);
        // Touching outside doesn't close the dialog, so the OK image is the way to dismiss it.
        alertDialog.setCanceledOnTouchOutside(false);
        // The no-title feature is requested before setContentView, which is the order Dialog
        // requires for window features.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflaterWindow = getLayoutInflater();
        View CustomView = inflaterWindow.inflate(R.layout.give_up_answer, null);
        alertDialog.setContentView(CustomView);
        // The transparent window background lets the inflated layout's own shape and background
        // show instead of the default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCanceledOnTouchOutside(false);
        TextView titleText = (TextView)CustomView.findViewById(R.id.giveup_tv1);
        // The title joins the lesson name held by the ReusableComponents singleton with "
        // Completed".
        titleText.setText(ReusableComponents.getInstance().gLessonName + " " + "Completed");

        TextView btmesage = (TextView) CustomView.findViewById(R.id.giveup_tv2);
        btmesage.setText("This trust exercise looks at 3 aspects-" +
                "Building alignment, Demonstrating Consistency and " +
                "Proving Capability.The relevant data from other " +
                "participants will be gathered confidentially and shared with you.");

        CustomView.findViewById(R.id.okimggive_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // The dismiss listener is attached after show and does nothing, so closing the dialog has
        // no follow-up action.
        alertDialog.show();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }


    /**
     * Shows the task instructions in an info dialog; the dismiss callback is empty, so the form
     * can be used as soon as the dialog is closed.
     */
    private void showAlert() {
        AlertUtility.showDialog(this, getString(R.string.message_task), getString(R.string.message_Each_of_the_statements), R.drawable.ic_info, new DismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }


    /**
     * Back leaves the questionnaire without submitting and goes to the home screen, also closing
     * the team-development screen held in a static field.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // Called after super.onBackPressed; the steps below still run because finishing only takes
        // effect after this method returns.
        this.finish();

        // The static reference is checked for null because it is set elsewhere and may hold no
        // activity.
        if (ActivityTeamDevelopment.td != null)
            ActivityTeamDevelopment.td.finish();

        // The application context is enough to start the intent; FLAG_ACTIVITY_CLEAR_TOP brings
        // back an existing home screen and closes the activities above it.
        Intent start = new Intent(getApplicationContext(), ActivityHome.class);
        start.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(start);
    }

}
