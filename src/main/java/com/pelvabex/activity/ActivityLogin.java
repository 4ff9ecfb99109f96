/*
 * Runs the login screen: the submit button is enabled only while both fields hold text, and
 * startLogin checks connectivity and the identifier format before starting a background task named
 * after login and afterLogin. login posts the credentials and returns the reply with a suffix,
 * which afterLogin strips before parsing a LoginResult with Jackson and branching on its RESULT
 * and STATUS fields. Depending on those fields, afterLogin stores session data in preferences and
 * MyApplication and moves to Activity_Privacy, shows a notice, kills the process for an inactive
 * user, or offers a device reset. A reset posts through SendToServerReset, whose reply goes back
 * through afterLogin. A "reset" status also posts device details through SendToServerTaskTD, and
 * setDevice checks that reply.
 */
package com.pelvabex.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.model.LoginResult;
import com.pelvabex.model.TDResult;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.AppUtils;
import com.pelvabex.util.CommonDataUtil;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.ToastUtil;
import com.pelvabex.util.UrlRequester;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Serves as its own TextWatcher for both input fields and its own click listener for all three
 * buttons; onClick tells the buttons apart by reference.
 */
public class ActivityLogin extends BaseAppCompatActivity implements TextWatcher,View.OnClickListener {

    /**
     * Name of the private preferences file that holds the tutorial flags, logo URL and style;
     * StoreUserData writes to the default SharedPreferences instead.
     */
    private static final String MyPREFERENCES = "MyPrefs";
    /**
     * The two method names handed to startBackgroundTask match the public methods login() and
     * afterLogin() below.
     */
    private static final String METHOD_AFTER = "afterLogin";
    private static final String METHOD_BEFORE = "login";

    private final String referralCode = null;
    /**
     * Set by startLogin to the trimmed identifier and stored under EMAIL by StoreUserData; if
     * afterLogin is reached through onActivityResult before any submit, the stored value is "".
     */
    private String mUserEmail = "";
    private EditText editTextUsername;
    private EditText editTextPassword;
    private TextView txt_Forgot, txt_Contact_us, button_Submit;
    private ProgressDialog mProgressDialog;
    /**
     * Set in startLogin to Build.MANUFACTURER and Build.MODEL joined by a space and sent by
     * getDevice; it is still null until startLogin has run.
     */
    private String deviceName;
    /**
     * Holds the timer that kills the process after the inactive-user notice; onPause cancels it
     * and clears the field.
     */
    private Timer mTimer = null;
    /**
     * Created anew each time the reset dialog's Reset button is tapped.
     */
    private ConnectionDetector network;

    /**
     * Suffix appended after "#" to every reply before afterLogin, which strips it again before
     * parsing.
     */
    private final String course= "{}";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActionBar() != null) {
            getActionBar().hide();
        }

        editTextUsername = (EditText) findViewById(R.id.edittext_login_username);
        editTextPassword = (EditText) findViewById(R.id.edittext_login_password);

        txt_Forgot = (TextView) findViewById(R.id.button_login_forgot_password);
        txt_Contact_us = (TextView) findViewById(R.id.button_login_contact_us);
        button_Submit = (TextView) findViewById(R.id.button_login_submit);

        txt_Forgot.setOnClickListener(this);
        txt_Contact_us.setOnClickListener(this);
        button_Submit.setOnClickListener(this);
        // Starts disabled; afterTextChanged enables it once both fields are non-empty.
        button_Submit.setEnabled(false);

        editTextPassword.addTextChangedListener(this);
        editTextUsername.addTextChangedListener(this);

        setToolbarTitle(getString(R.string.toolbar_title));

        // textViewTitle and titleTypeFace are not declared in this class, so they come from
        // BaseAppCompatActivity.
        textViewTitle.setTypeface(titleTypeFace, Typeface.NORMAL);
        AppUtils.setDifferentColorTextView(textViewTitle, getResources().getString(R.string.toolbar_title), "", getResources().getColor(R.color.title_color));

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_login;
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            // Measures the untrimmed text, so a field holding only spaces still enables the
            // button; startLogin trims and then rejects such input.
            if ((editTextPassword.getText().toString().length() == 0) || (editTextUsername.getText().toString().length() == 0)) {
                button_Submit.setEnabled(false);
            } else {
                button_Submit.setEnabled(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onClick(View v) {
        try {
            // Views are compared by identity, so only the three views registered in onCreate
            // trigger an action.
            if (v == txt_Forgot) {
                startActivity(new Intent(ActivityLogin.this, ActivityForgotPassword.class));
            } else if (v == txt_Contact_us) {
                startActivity(new Intent(ActivityLogin.this, ActivityContactUs.class));
            } else if (v == button_Submit) {
                startLogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startLogin() {
        try {

            // Trimmed before validation and before being kept for StoreUserData.
            mUserEmail = editTextUsername.getText().toString().trim(); //email
            deviceName = Build.MANUFACTURER + " " + Build.MODEL;
            // The trimmed password is only tested for emptiness; login() reads both fields again
            // without trimming.
            String password = editTextPassword.getText().toString().trim();


            ConnectionDetector connectionDetector = new ConnectionDetector(ActivityLogin.this);
            // Connectivity is checked first, so no validation message appears while offline.
            if (connectionDetector.isConnectingToInternet()) {
                if (!isEmailValid(mUserEmail)) {
                    ToastUtil.getInstance().toastIt(ActivityLogin.this, R.string.valid_email_message, null);
                } else if (password.length() == 0) {
                    ToastUtil.getInstance().toastIt(ActivityLogin.this, R.string.empty_field_message, null);
                } else {
                    // Only reached when the identifier passes isEmailValid and the password is
                    // non-empty.
                    startBackgroundTask(METHOD_BEFORE, METHOD_AFTER, null);
                }
            } else {
                AlertUtility.showDialog(ActivityLogin.this, "Oops! No Internet Connection", null, R.drawable.ic_info, new DismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private boolean isEmailValid(String email) {
        Pattern pattern = Pattern.compile("[a-zA-Z0-9-_#]+$");
        if (email.isEmpty()) return false;
        if (email.contains("@")) {
            if (Patterns.EMAIL_ADDRESS.matcher(email).matches())
                return pattern.matcher(email).find();
            else
                return false;
        } else {
            return pattern.matcher(email).find();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1001 with result 1002 is handled; a missing Intent throws inside the try
        // and is only logged.
        if (requestCode == 1001 && resultCode == 1002) {
            try {
                String userData = data.getStringExtra("RESULT");

                // The "#" + course suffix matches what login() appends, so afterLogin strips it
                // the same way it does for a network reply.
                afterLogin(userData + "#" + course);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Sends the credentials untrimmed, with the device's unique id; referralCode is always null. A
     * null reply is returned as null, so afterLogin reports the failure.
     */
    public String login() {
        String username = ((EditText) findViewById(R.id.edittext_login_username)).getText().toString();
        String password = ((EditText) findViewById(R.id.edittext_login_password)).getText().toString();

        // Both fields are read here by view id rather than through the cached EditText fields.
        String data = UrlRequester.post(ActivityLogin.this, ApiUrls.getLoginUrl(), JsonRequestBuilder.buildLoginRequest(username, password, DataUtil.getUniqueId(getApplicationContext()), referralCode));
        if (data == null) {
            return null;
        }
        return data+"#"+course;
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            // If the activity pauses within the 3-second window after the inactive notice, this
            // cancels the kill, and the process keeps running.
            if (mTimer != null)
                mTimer.cancel();
            mTimer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses the server reply and acts on it. When RESULT is "SUCCESS", STATUS "inactive" and
     * "AllredyRegistered" show notices; any other status stores the session and opens
     * Activity_Privacy. When RESULT is anything else, STATUS "inactive", "nill" and the
     * already-registered message each get their own handling, and any other STATUS text is shown
     * as is.
     */
    public void afterLogin(String result) {
        // A failed request from login() or the reset task arrives here as null.
        if (result == null) {
            ToastUtil.getInstance().toastIt(ActivityLogin.this, 0, "Login failed!");
            return;
        }

        ObjectMapper objectMapper = new ObjectMapper();

        LoginResult loginResult;
        String suffix = "#" + course;
        String UserInfo;
        // Example: a reply "{...}" arrives as "{...}#{}" and is cut back to "{...}". Replies from
        // SendToServerReset carry no suffix and are parsed unchanged.
        if (result.endsWith(suffix)) {
            UserInfo = result.substring(0, result.length() - suffix.length());
        } else {
            UserInfo = result;
        }
        try {
            loginResult = objectMapper.readValue(UserInfo, LoginResult.class);
            // An exception from parsing, or a null RESULT or STATUS, lands in the catch below,
            // which logs it and tells the user the login failed.
            if ((loginResult != null) && loginResult.getRESULT().equals("SUCCESS")) {

                String STATUS = loginResult.getSTATUS();

                // The constant-first comparison tolerates a null STATUS here; the equals call in
                // the next branch does not.
                if ("inactive".equals(STATUS)) {
                    AlertUtility.showDialog(ActivityLogin.this, "Your user id is Inactive", null, R.drawable.ic_info, new DismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });
                    // Kill the app shortly after the inactive notice is shown
                    mTimer = new Timer();
                    // Fires once after 3000 ms on the timer's own thread, kills this process and
                    // then calls System.exit with status 10.
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(10);
                        }
                    }, 3000);
                } else if (STATUS.equals("AllredyRegistered")) {
                    AlertUtility.showDialog(ActivityLogin.this, "Device Already Registered With " + loginResult.getDEVIVE(), null, R.drawable.ic_info, new DismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });
                } else {
                    // Each login with a status other than "inactive" or "AllredyRegistered" resets
                    // both tutorial flags to "no" and overwrites the logo URL.
                    SharedPreferences.Editor sharedPreferences = getSharedPreferences(MyPREFERENCES,
                            Context.MODE_PRIVATE).edit();
                    sharedPreferences.putString("visitedLearnTut", "no");
                    sharedPreferences.putString("visitedPlayTut", "no");
                    sharedPreferences.putString("logoURL", loginResult.getLOGO_SMALL());
                    sharedPreferences.apply();

                    MyApplication application = ((MyApplication) getApplication());
                    application.setUserId(loginResult.getUSER_ID());
                    application.setUserName(loginResult.getName());
                    application.setCompanyId(loginResult.getCOMPANYID());
                    // After setUserId: getDevice sends MyApplication's user id.
                    if (STATUS.equals("reset")) {
                        getDevice();
                    }

                    String predominant_style = loginResult.getSTYLE();
                    // An empty style leaves any previously stored predominantStyle in place.
                    if (!predominant_style.equals("")) {
                        SharedPreferences.Editor style = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
                        style.putString("predominantStyle", predominant_style);
                        style.apply();
                    }
                    // Chooses the status argument by whether "new_login" in the default
                    // preferences holds something other than "FAILED".
                    if (CheckForTheFirstTimeUser()) {
                        StoreUserData(loginResult.getUSER_ID(), loginResult.getMOBILE(), "SUCCESS", loginResult.getName(), loginResult.getCOMPANYID());
                    } else {
                        StoreUserData(loginResult.getUSER_ID(), loginResult.getMOBILE(), "FAILED", loginResult.getName(), loginResult.getCOMPANYID());
                    }

                    // The mobile number is saved a second time through CommonDataUtil under
                    // USER_MOBILE.
                    CommonDataUtil.share_preference_save(ActivityLogin.this, "USER_MOBILE", loginResult.getMOBILE());

                     Intent intent = new Intent(ActivityLogin.this, Activity_Privacy.class);
                    // finish() runs before startActivity, so this screen has already left the back
                    // stack and pressing back in Activity_Privacy does not return here.
                    super.finish();
                    startActivity(intent);

                }

            } else if (loginResult != null) {
                String STATUS = loginResult.getSTATUS();

                if ("inactive".equals(STATUS)) {
                    AlertUtility.showDialog(ActivityLogin.this, "Your user id is Inactive", null, R.drawable.ic_info, new DismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });
                    // Kill the app shortly after the inactive notice is shown
                    mTimer = new Timer();
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(10);
                        }
                    }, 3000);
                } else if ("nill".equals(STATUS)) {
                    AlertUtility.showDialog(ActivityLogin.this, "Invalid User Id / Password", null, R.drawable.ic_negative, new DismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });
                } else if (STATUS.contains("You have already registered with another device")) {
                    showResetDeviceDialog();
                } else {
                    // Any other status text from the server is shown to the user verbatim.
                    AlertUtility.showDialogWithButtonText(ActivityLogin.this, STATUS, "OK", R.drawable.ic_negative, new DismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.getInstance().toastIt(ActivityLogin.this, 0, "Login failed!");
        }
    }

    /**
     * Builds a borderless dialog that neither back nor an outside touch can close; only Reset or
     * Cancel dismiss it.
     */
    private void showResetDeviceDialog() {
        try {
            final Dialog alertDialog = new Dialog(ActivityLogin.this);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = LayoutInflater.from(ActivityLogin.this);
            @SuppressLint("InflateParams") View rowView = inflater.inflate(R.layout.reset_device_dialog, null);
            alertDialog.setContentView(rowView);
            if (alertDialog.getWindow() != null) {
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            TextView txtReset = (TextView) rowView.findViewById(R.id.txt_reset_reset);
            TextView txtCancel = (TextView) rowView.findViewById(R.id.txt_reset_cancel);
            //set  button text Click event
            txtReset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    network = new ConnectionDetector(ActivityLogin.this);

                    // Connectivity is checked again at the moment of reset, since it may have
                    // changed since login.
                    if (network.isConnectingToInternet())
                        resetAPI();
                    else {
                        AlertUtility.showDialog(ActivityLogin.this, "Oops! No Internet Connection", null, R.drawable.ic_info, new DismissListener() {
                            @Override
                            public void onDismiss() {
                            }
                        });
                    }
                }
            });
            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the request from the raw field text, the unique device id and referralCode, and
     * posts it to the same login URL. SendToServerReset then hands the reply to afterLogin, so the
     * whole status branching runs again.
     */
    private void resetAPI() {
        try {
            EditText user = ((EditText) findViewById(R.id.edittext_login_username));
            EditText pass = ((EditText) findViewById(R.id.edittext_login_password));
            String username = user.getText().toString();
            String password = pass.getText().toString();

            String url = ApiUrls.getLoginUrl();
            String json = JsonRequestBuilder.buildLoginResetJson(username, DataUtil.getUniqueId(getApplicationContext()), referralCode, password);
            new SendToServerReset(ActivityLogin.this).execute(url, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The default "FAILED" applies when "new_login" is absent, as on a fresh install or after
     * ActivityLogout removes it, and the method then returns false.
     */
    private boolean CheckForTheFirstTimeUser() {
        String prefFirstLogin = "new_login";
        return !PreferenceManager.getDefaultSharedPreferences(ActivityLogin.this).getString(prefFirstLogin, "FAILED").equals("FAILED");
    }

    /**
     * Writes to the default SharedPreferences; ActivityLogout later removes USERID and COMPANYID
     * from there and clears the file.
     */
    private void StoreUserData(String user_id, String mobile, String login, String name, String company_id) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ActivityLogin.this);
            SharedPreferences.Editor preferencesEditor = prefs.edit();
            String prefUserKey = "USERID";
            String prefMobile = "mobile";
            String prefEmail = "EMAIL";
            String prefName = "NAME";
            String prefCompanyID = "COMPANYID";

            preferencesEditor.putString(prefUserKey, user_id);
            preferencesEditor.putString(prefMobile, mobile);
            preferencesEditor.putString(prefEmail, mUserEmail);
            preferencesEditor.putString(prefName, name);
            preferencesEditor.putString(prefCompanyID, company_id);
            preferencesEditor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a modal "Loading..." dialog for the duration of the reset post; the dialog lives in
     * the outer mProgressDialog field, so onDestroy can dismiss it if the activity goes away
     * first.
     */
    private class SendToServerReset extends AsyncTask<String, String, String> {
        private Context mContext = null;

        private SendToServerReset(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... strings) {
            String url = strings[0];
            String json = strings[1];

            // Runs off the main thread; a null reply reaches afterLogin as null and produces the
            // "Login failed!" toast.
            return UrlRequester.post(mContext, url, json);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            try {
                afterLogin(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the user id from MyApplication, the platform "android" and deviceName to the
     * reset-device URL; no progress dialog is shown, and SendToServerTaskTD passes the reply to
     * setDevice.
     */
    private void getDevice() {
        try {
            String userId = MyApplication.getUserId_2();
            String url = ApiUrls.getResetDeviceUrl();
            String json = JsonRequestBuilder.buildDeviceInfoJson(userId, "android", deviceName);
            new SendToServerTaskTD(this).execute(url, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A reply whose RESULT is not "SUCCESS" gets both a toast and a dialog; a null reply or a
     * parse failure throws inside the try and is only logged.
     */
    private void setDevice(String responseStr) {
        ObjectMapper mapper = new ObjectMapper();
        TDResult objTDResult;

        try {
            objTDResult = mapper.readValue(responseStr, TDResult.class);
            if (!objTDResult.getRESULT().equals("SUCCESS")) {
                Toast.makeText(ActivityLogin.this, "Rate Request Failed", Toast.LENGTH_SHORT).show();
                AlertUtility.showDialog(ActivityLogin.this, "Rate Request Failed", null, R.drawable.ic_negative, new DismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same post-on-a-background-thread pattern as SendToServerReset, but without a progress
     * dialog, and the reply goes to setDevice.
     */
    class SendToServerTaskTD extends AsyncTask<String, String, String> {
        private Context mContext = null;

        SendToServerTaskTD(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String url = strings[0];
            String json = strings[1];

            return UrlRequester.post(mContext, url, json);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                setDevice(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            // finishAffinity also finishes the activities below this one in the task, so back
            // leaves the app instead of returning to an earlier screen.
            finishAffinity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Closes a reset progress dialog still showing when the activity is destroyed, so it
            // does not outlive its window.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
