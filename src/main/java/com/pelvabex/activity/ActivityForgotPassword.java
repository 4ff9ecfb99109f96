/*
 * Runs the forgot-password step: after checking that the number field is non-empty and a
 * connection exists, it hands startBackgroundTask the names of sendPasswordToEmail and
 * afterSendingPassword to post the number to the OTP endpoint. A SUCCESS reply opens ActivityOTP
 * for a result. When that screen returns its success code, onActivityResult passes the returned
 * login JSON to afterLogin. afterLogin then either stops on inactive, already-registered or failed
 * replies, or stores the session in MyApplication and two preference stores and moves on to
 * Activity_Privacy. A "reset" status also posts device info through SendToServerTaskTD, whose
 * reply is checked in setDevice.
 */
package com.pelvabex.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvabex.model.LoginResult;
import com.pelvabex.model.TDResult;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.AppConstants;
import com.pelvabex.util.CommonDataUtil;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.ToastUtil;
import com.pelvabex.util.UrlRequester;

import java.util.Timer;
import java.util.TimerTask;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class ActivityForgotPassword extends BaseAppCompatActivity {

    /**
     * Holds the number the user types; its trimmed text is both the OTP recipient and the
     * MOBILENUMBER extra sent to ActivityOTP.
     */
    private EditText editTextMobile;
    /**
     * Name of the private preference file that afterLogin writes tutorial flags, logo URL and
     * style into, separate from the default preferences used by StoreUserData.
     */
    private static final String MyPREFERENCES = "MyPrefs";
    /**
     * These two strings equal the names of the public methods sendPasswordToEmail and
     * afterSendingPassword and are passed to startBackgroundTask as its first two arguments.
     */
    private static final String METHOD_BEFORE = "sendPasswordToEmail";
    private static final String METHOD_AFTER = "afterSendingPassword";
    private TextView textSubmit;
    /**
     * Reused for both the OTP screen launch and the privacy screen launch.
     */
    private Intent intent;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_forgot_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded from assets on each creation and applied only to the submit button.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "helvetica-neue-medium.ttf");

        hideToolBarTitle();
        setBackNavigationWithTitle("", getResources().getColor(R.color.text_color_black));

        setToolbarTitle(getResources().getString(R.string.forgot_password));

        editTextMobile = (EditText) findViewById(R.id.edittext_forgot_password_email_address);
        textSubmit = (TextView) findViewById(R.id.button_forgot_password_submit);
        textSubmit.setTypeface(typeface);

        editTextMobile.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Enables submit only while the field has at least one character; whitespace alone
                // still counts, since this length check does not trim.
                if(editTextMobile.getText().toString().length() ==0){
                    textSubmit.setEnabled(false);
                }else{
                    textSubmit.setEnabled(true);
                }
            }
        });

        textSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Connectivity is checked on each tap; without it only a dialog is shown and no
                // request starts.
                ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                boolean isInternetAvailable = cd.isConnectingToInternet();
                if (isInternetAvailable) {
                    startFPProcess();
                } else {
                    AlertUtility.showDialog(ActivityForgotPassword.this, "You are not connected to Internet, Try Again", null, R.drawable.ic_info, new DismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });
                }
            }
        });
    }

    private void startFPProcess(){
        // The empty check is repeated here, so a call that reaches this point with an empty field
        // shows a toast instead of sending.
        if(editTextMobile.getText().toString().length() == 0){

            ToastUtil.getInstance().toastIt(ActivityForgotPassword.this, 0, "Enter mobile number");
        }else{
            startBackgroundTask(METHOD_BEFORE, METHOD_AFTER, null);
        }

    }

    /**
     * Posts the trimmed number as recipient JSON to the OTP URL and returns the raw reply text,
     * which afterSendingPassword receives; the field is read at the moment this runs.
     */
    public String sendPasswordToEmail(){

        return UrlRequester.post(this, ApiUrls.getSendOtpUrl(),
                JsonRequestBuilder.buildRecipientJson(editTextMobile.getText().toString().trim()));
    }

    public void afterSendingPassword(String result){
        // A null or empty reply is treated the same as a failed send.
        if(result == null || result.equals("")){

            AlertUtility.showDialog(ActivityForgotPassword.this, "Not able to send OTP right now. Please try again Later", null, R.drawable.ic_negative, new DismissListener() {
                @Override
                public void onDismiss() {

                }
            });

        }
        else{
            try {
                JSONObject userObject = new JSONObject(result);
                // optString yields an empty string when RESULT is absent, so such a reply falls to
                // the MESSAGE dialog; the comparison ignores case, so "success" also passes.
                String status = userObject.optString("RESULT");
                if (status.equalsIgnoreCase("SUCCESS")) {
                    intent = new Intent(this, ActivityOTP.class);
                    intent.putExtra("MOBILENUMBER", editTextMobile.getText().toString().trim());
                    // The flag "Forgot Password" = 1 travels to ActivityOTP with the number; that
                    // screen's answer comes back through onActivityResult under
                    // REQUEST_CODE_OTP_PAGE.
                    intent.putExtra("Forgot Password", 1);
                    super.startActivityForResult(intent, AppConstants.REQUEST_CODE_OTP_PAGE);
                }else{

                    AlertUtility.showDialog(ActivityForgotPassword.this, userObject.optString("MESSAGE"), null, R.drawable.ic_negative, new DismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });
                }
            } catch (Exception e) {
                // Reached when the reply is not a JSON object, for example an HTML error page,
                // giving the same generic dialog as an empty reply.
                e.printStackTrace();

                AlertUtility.showDialog(ActivityForgotPassword.this, "Not able to send OTP right now. Please try again Later", null, R.drawable.ic_negative, new DismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
            }
        }

    }

    /**
     * Parses the login reply handed over by onActivityResult. Only the part before the first "#"
     * is read: for "{...}#{}" the split gives ["{...}", "{}"] and index 0 is mapped onto
     * LoginResult. Any parse error or exception from a missing field ends in the Login failed!
     * toast.
     */
    private void afterLogin(String result) {
        String jsonResult = "";
        if (result == null) {
            ToastUtil.getInstance().toastIt(this, 0, "Login failed!");
        } else {
            ObjectMapper mapper = new ObjectMapper();
            LoginResult obj = null;
            String[] resultAry = result.split("#");
            if (resultAry.length > 0) {
                jsonResult = resultAry[0];
            }
            try {
                obj = mapper.readValue(jsonResult, LoginResult.class);
                if (obj.getRESULT().equals("SUCCESS")) {
                    String status=obj.getSTATUS();
                    // "inactive" shows a dialog, then after 3000 ms a Timer thread ends the whole
                    // process with exit code 10, so the dialog is visible for about three seconds.
                    if ("inactive".equals(status)) {

                        AlertUtility.showDialog(ActivityForgotPassword.this, "Your user id is Inactive", null, R.drawable.ic_negative, new DismissListener() {
                            @Override
                            public void onDismiss() {

                            }
                        });
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {

                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(10);

                            }
                        }, 3000);
                    } else if(status.equals("AllredyRegistered")){

                        // For the "AllredyRegistered" status the dialog names the device from
                        // getDEVIVE, and nothing is stored.
                        AlertUtility.showDialog(ActivityForgotPassword.this, "Device Already Registered With " + obj.getDEVIVE(), null, R.drawable.ic_info, new DismissListener() {
                            @Override
                            public void onDismiss() {

                            }
                        });
                    }
                    else{
                        // A "reset" status also starts the device-info post before the session is
                        // stored; the post runs in the background and does not hold up the steps
                        // below.
                        if(status.equals("reset")){
                            getDevice();
                        }

                        // Both tutorial flags are set back to "no" on every successful login.
                        SharedPreferences settings = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("visitedLearnTut", "no");
                        editor.putString("visitedPlayTut", "no");
                        editor.putString("logoURL", obj.getLOGO_SMALL());
                        editor.apply();

                        // User id, name and company id are kept in MyApplication for the running
                        // process, while StoreUserData below persists them in the default
                        // preferences.
                        MyApplication myApplication = ((MyApplication) getApplication());
                        String USER_ID = obj.getUSER_ID();
                        myApplication.setUserId(USER_ID);
                        String userName = obj.getName();
                        myApplication.setUserName(userName);
                        String companyId = obj.getCOMPANYID();
                        myApplication.setCompanyId(companyId);
                        String styles = obj.getSTYLE();
                        // STYLE is written only when non-empty, so an empty value keeps any
                        // predominantStyle saved earlier; a null STYLE throws here and ends in the
                        // Login failed! toast.
                        if(!styles.equals("")){
                            SharedPreferences settings2 = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor2 = settings2.edit();
                            editor2.putString("predominantStyle", styles);
                            editor2.apply();
                        }

                        // CheckForTheFirstTimeUser reads new_login; the two branches differ only
                        // in the label passed as the firstTime argument.
                        boolean isTheFirstTime = CheckForTheFirstTimeUser();
                        if(isTheFirstTime){
                            StoreUserData(USER_ID, obj.getMOBILE(), "SUCCESS", obj.getName(), obj.getCOMPANYID());

                        } else{
                            StoreUserData(USER_ID, obj.getMOBILE(), "FAILED", obj.getName(), obj.getCOMPANYID());
                        }

                        // The mobile number is also saved through CommonDataUtil under
                        // USER_MOBILE, besides the "mobile" key written by StoreUserData.
                        CommonDataUtil.share_preference_save(this, "USER_MOBILE", obj.getMOBILE());
                        intent = new Intent(this, Activity_Privacy.class);
                        // finish comes before startActivity, so this screen leaves the back stack
                        // and Back from Activity_Privacy does not return here.
                        super.finish();
                        startActivity(intent);
                    }
                } else {
                    // On a non-SUCCESS result, "inactive" closes the app as above, "nill" means
                    // wrong credentials, and any other status text is shown as a toast.
                    String status=obj.getSTATUS();
                    if ("inactive".equals(status)) {
                        AlertUtility.showDialog(ActivityForgotPassword.this, "Your user id is Inactive", null, R.drawable.ic_negative, new DismissListener() {
                            @Override
                            public void onDismiss() {

                            }
                        });
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {

                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(10);

                            }
                        }, 3000);
                    }
                    else if ("nill".equals(status)) {
                        AlertUtility.showDialog(ActivityForgotPassword.this, "Invalid User Id / Password", null, R.drawable.ic_negative, new DismissListener() {
                            @Override
                            public void onDismiss() {

                            }
                        });
                    } else {
                        ToastUtil.getInstance().toastIt(this, 0, status);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.getInstance().toastIt(this, 0, "Login failed!");
            }
        }
    }

    /**
     * Returns true whenever new_login holds any value other than FAILED; a missing key defaults to
     * FAILED and so returns false.
     */
    private boolean CheckForTheFirstTimeUser(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String token = prefs.getString("new_login", "FAILED");

        if (token.equals("FAILED")) {

            return false;
        } else {
            return true;
        }
    }

    /**
     * Writes the session to the default shared preferences with apply, so the write completes
     * asynchronously; EMAIL is always reset to an empty string.
     */
    private void StoreUserData(String userId, String maobile, String firstTime, String username, String companyId){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("USERID", userId);
        editor.putString("mobile", maobile);
        editor.putString("EMAIL", "");
        editor.putString("NAME", username);
        editor.putString("COMPANYID", companyId);
        editor.apply();
    }

    /**
     * Builds a device-info body for the user id from MyApplication.getUserId_2 with platform
     * "android", then posts it to the reset-device URL on a background task.
     */
    private void getDevice() {
        String user = MyApplication.getUserId_2();
        String url = ApiUrls.getResetDeviceUrl();
        String tdbody = JsonRequestBuilder.buildDeviceInfoJson(user,"android",null);
        SendToServerTaskTD getDevice = new SendToServerTaskTD(this);
        getDevice.execute(url, tdbody);
    }

    /**
     * Runs on the UI thread from onPostExecute; a SUCCESS reply does nothing, any other RESULT
     * shows the Rate Request Failed dialog, and an unparseable reply is only logged.
     */
    private void setDevice(String result) {
        ObjectMapper mapper = new ObjectMapper();
        TDResult obj = null;
        try {
            obj = mapper.readValue(result, TDResult.class);
            if (obj.getRESULT().equals("SUCCESS")) {

            } else {
                AlertUtility.showDialog(this, "Rate Request Failed", null, R.drawable.ic_negative, new DismissListener() {

                    @Override
                    public void onDismiss() {

                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Takes [url, body], posts them through UrlRequester off the UI thread and hands the reply to
     * setDevice.
     */
    class SendToServerTaskTD extends AsyncTask<String,String,String>{
        private Context mContext;

        SendToServerTaskTD(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... values){
            String url = values[0];
            String data = values[1];
            String result = UrlRequester.post(mContext,url,data);
            return result;
        }

        @Override
        protected void onPostExecute(String result){
            super.onPostExecute(result);
            try{
                setDevice(result);
            }catch(Exception ex){
                ex.printStackTrace();
            }

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the OTP request code with its success result continues. The RESULT extra gets "#{}"
        // appended so afterLogin's split on "#" yields the JSON first; a missing extra becomes
        // "null#{}", which fails to parse and shows Login failed!.
        if (requestCode == AppConstants.REQUEST_CODE_OTP_PAGE) {
            if (resultCode == AppConstants.RESULT_CODE_OTP_PAGE_SUCCESS) {

                String result = data.getStringExtra("RESULT");
                String resultStr = result + "#{}";
                afterLogin(resultStr);
            }
        }
    }
}
