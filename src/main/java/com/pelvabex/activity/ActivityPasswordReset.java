/*
 * Lets the user choose a new password and sends it to the reset endpoint. On success it marks the
 * login complete, loads course data and opens the home screen. Submit is enabled while both fields
 * hold text; startResetting then checks connectivity, emptiness after trimming and equality before
 * passing the names reset and afterReset to startBackgroundTask. When the intent's "Forgot
 * Password" flag is 1, a success dialog has to be dismissed before the flow continues. After the
 * course loads, media is downloaded and the server course flag updated if MyPrefsDownloadLogos is
 * false and the device is online; otherwise home opens at once.
 */
package com.pelvabex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.activity.learn.DownloadMediaForCourse;
import com.pelvabex.activity.learn.GetCourseCallbacks;
import com.pelvabex.activity.learn.GetMediaDownloadResponse;
import com.pelvabex.activity.learn.LoadCourseDataFromURL;
import com.pelvabex.model.ResetPwResult;
import com.pelvabex.notification.RegistrationNewFCMTokenService;
import com.pelvabex.preference.PreferenceStore;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.ToastUtil;
import com.pelvabex.util.UrlRequester;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.codehaus.jackson.map.ObjectMapper;

public class ActivityPasswordReset extends BaseAppCompatActivity implements TextWatcher {

    /**
     * These spell the names of the reset and afterReset methods below, so they change together
     * with those methods.
     */
    private static final String METHOD_BEFORE = "reset";
    private static final String METHOD_AFTER  = "afterReset";

    private final String TAG = this.getClass().getSimpleName();

    private TextView textSubmit;
    private EditText editTextNewPassword;
    private EditText editTextRePassword;

    private ProgressDialog mainProgressDialog=null;

    private SharedPreferences seekPreferences;
    private LoadCourseDataFromURL loadCourseDataFromURL;
    private ConnectionDetector checkInternet;

    /**
     * Request code passed to getErrorDialog when Play services report an error the user can
     * resolve.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // createFromAsset throws if the font file is missing from assets, which would stop
        // onCreate.
        Typeface typeface=Typeface.createFromAsset(getAssets(), "helvetica-neue-medium.ttf");

        hideToolBarTitle();
        setBackNavigationWithTitle("", getResources().getColor(R.color.text_color_black));
        setToolbarTitle(getResources().getString(R.string.reset_password));

        textSubmit=(TextView)findViewById(R.id.button_reset_pw_submit);
        editTextNewPassword=(EditText)findViewById(R.id.edittext_reset_pw_enter_new_password);
        editTextRePassword=(EditText)findViewById(R.id.edittext_reset_pw_re_enter_password);


        textSubmit.setTypeface(typeface);

        textSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startResetting();
            }
        });

        editTextNewPassword.addTextChangedListener(this);
        editTextRePassword.addTextChangedListener(this);
        // Starts disabled; afterTextChanged enables it only once both fields hold text.
        textSubmit.setEnabled(false);

        // Source of gcm_token for the reset payload and target of the new_login flag.
        seekPreferences= PreferenceManager.getDefaultSharedPreferences(this);
        loadCourseDataFromURL=new LoadCourseDataFromURL();
        checkInternet=new ConnectionDetector(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the token registration service is started again each time the
        // screen comes to the foreground.
        if(checkPlayServices()){
            Log.e("","Starting the registration to gcm");
            startService(new Intent(ActivityPasswordReset.this, RegistrationNewFCMTokenService.class));
        }
    }

    private void startResetting()
    {
        // Trimming means a password of only spaces counts as empty. For example, "  " has length
        // 2, which enables submit, but it trims to "" and gets the "Enter password" toast.
        String password = editTextNewPassword.getText().toString().trim();
        String cnfpassword = editTextRePassword.getText().toString().trim();

        if(checkInternet.isConnectingToInternet())
        {
            if (password.isEmpty()) {
                ToastUtil.getInstance().toastIt(ActivityPasswordReset.this, 0, "Enter password");
            } else if (!password.equals(cnfpassword)) {

                AlertUtility.showDialog(ActivityPasswordReset.this, getString(R.string.message_wrong_password),
                        getString(R.string.message_please_try_again), R.drawable.ic_negative, new DismissListener() {
                            @Override
                            public void onDismiss() {
                            }
                        });

            } else {
                startBackgroundTask(METHOD_BEFORE, METHOD_AFTER, null);
            }
        }
        else
        {
            AlertUtility.showDialog(ActivityPasswordReset.this,"No Internet Connection", null, R.drawable.ic_info, new DismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }


    }

    /**
     * Reads the password again instead of taking it as a parameter. The payload uses the user id
     * from MyApplication, the USER_MOBILE extra (null if absent), the stored gcm_token ("" if
     * none) and the device id, and the method returns the post's reply.
     */
    public String reset() {

        MyApplication application =(MyApplication)getApplication();

        String password = editTextNewPassword.getText().toString().trim();
        String deviceId = DataUtil.getUniqueId(getApplicationContext());

        String url = ApiUrls.getResetPasswordUrl();
        String data = JsonRequestBuilder.buildCredentialsJson(application.getUserId_2(), password, getIntent().getStringExtra("USER_MOBILE"), seekPreferences.getString("gcm_token", ""),deviceId);
        return  UrlRequester.post(ActivityPasswordReset.this, url, data);

    }

    /**
     * Any parse failure, or a null RESULT reaching equals, is caught, logged and reported to the
     * user with a failure toast.
     */
    public void afterReset(String serverResponse) {

        ResetPwResult item = null;
        ObjectMapper mapper = new ObjectMapper();

        try {

            // Jackson maps the JSON reply onto ResetPwResult, and only its RESULT value is used.
            item = mapper.readValue(serverResponse, ResetPwResult.class);
            String response = item.getRESULT();

            // An exact, case-sensitive match, unlike the ignore-case check in ActivityOTP; any
            // other value shows the failure toast.
            if (response.equals("SUCCESS")) {

                int forgotId = 0;
                // getIntExtra defaults to 0 when the extra is absent, which takes the branch
                // without a dialog.
                forgotId = getIntent().getIntExtra("Forgot Password", 0);

                if (forgotId == 1) {

                    AlertUtility.showDialogWithButtonText(ActivityPasswordReset.this, getString(R.string.password_rest_successfully),
                            getString(R.string.proceed_to_login), R.drawable.ic_success, new DismissListener() {
                                @Override
                                public void onDismiss() {
                                    // The login is marked complete before the course load,
                                    // matching the order in the other branch.
                                    FirstTimeUserComplete();
                                    loadCoursesAndOpenHome();
                                }
                            });
                }

                else {
                    FirstTimeUserComplete();
                    loadCoursesAndOpenHome();
                }
            }

            else
            {
                ToastUtil.getInstance().toastIt(ActivityPasswordReset.this, 0, "Reset password failed!");
            }


        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtil.getInstance().toastIt(ActivityPasswordReset.this, 0, "Reset password failed!");
        }


    }

    /**
     * Loads the course for the application's company and user. If the load fails, the callback
     * does nothing and the user stays on this screen.
     */
    private void loadCoursesAndOpenHome()
    {
        Log.i(TAG, "Downloading CourseJSON file now");

        MyApplication application =(MyApplication)getApplication();
        loadCourseDataFromURL.loadCourse(ActivityPasswordReset.this, application.getCompanyId(), application.getUserId_2(), new GetCourseCallbacks() {
            @Override
            public void responseCallback(final boolean requestSuccess)
            {
                if(requestSuccess)
                {
                    PreferenceStore preferenceStore = PreferenceStore.getInstance(ActivityPasswordReset.this);
                    boolean downloadLogos = preferenceStore.getBoolean("MyPrefsDownloadLogos");

                    // Media not yet downloaded: fetch it first, then update the course flag
                    if (!downloadLogos && checkInternet.isConnectingToInternet())
                    {
                        try
                        {
                            DownloadMediaForCourse m = new DownloadMediaForCourse(ActivityPasswordReset.this, new GetMediaDownloadResponse()
                            {
                                @Override
                                public void onResponseReceived(Boolean response)
                                {
                                    if(response)
                                    {
                                        setUpdateCourseFlag();
                                    }
                                }
                            });

                            // A true response leads to setUpdateCourseFlag; a false one ends the
                            // chain, leaving this screen open.
                            m.execute();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
                        // ActivityHome in the task, and this screen finishes itself first.
                        finish();
                        Intent intent = new Intent(getApplicationContext(), ActivityHome.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            }
        });

    }

    /**
     * Stores "SUCCESS" under new_login in the default preferences, applied asynchronously.
     */
    private void FirstTimeUserComplete(){
        SharedPreferences.Editor editor = seekPreferences.edit();
        editor.putString("new_login", "SUCCESS");
        editor.apply();
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. A resolvable error shows Google's dialog and
     * keeps the screen open; any other error toasts and finishes the activity, and both cases
     * return false.
     */
    private boolean checkPlayServices()
    {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if(result != ConnectionResult.SUCCESS)
        {
            if(googleAPI.isUserResolvableError(result))
            {
                googleAPI.getErrorDialog(this, result, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            else
            {
                Toast.makeText(getApplicationContext(), "Download a valid version from Play Store.This device is not supported.", Toast.LENGTH_LONG).show();
                finish();
            }

            return false;
        }

        return true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        destroyMainProgressDialog();
    }

    /**
     * Setting the field to null makes repeated calls harmless.
     */
    private void destroyMainProgressDialog()
    {
        if(mainProgressDialog!=null)
        {
            mainProgressDialog.dismiss();
            mainProgressDialog=null;
        }
    }

    /**
     * Posts the company and user ids to the update-course-flag URL through
     * SendToServerTaskUpdateCourseFlag, whose completion opens home.
     */
    private void setUpdateCourseFlag()
    {
        MyApplication myApplication = (MyApplication) getApplication();
        String url = ApiUrls.getUpdateCourseFlagUrl();
        String data  = JsonRequestBuilder.buildCompanyUserRefJson(myApplication.getCompanyId(), MyApplication.getUserId_2());
        new SendToServerTaskUpdateCourseFlag(ActivityPasswordReset.this).execute(url, data);
    }

    private void updateCourseFlagCompleted()
    {
        finish();
        Intent intent = new Intent(getApplicationContext(), ActivityHome.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Keeps its progress dialog in its own field, separate from mainProgressDialog, so onDestroy
     * does not dismiss it.
     */
    class SendToServerTaskUpdateCourseFlag extends AsyncTask<String, String, String>
    {
        private Context mContext = null;
        private ProgressDialog mProgressDialog = null;

        SendToServerTaskUpdateCourseFlag(Context context)
        {
            this.mContext = context;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(mContext, "", "Updating Course Flag...");
        }

        @Override
        protected String doInBackground(String... args)
        {
            String url = args[0];
            String data = args[1];
            return (UrlRequester.post(mContext, url, data));
        }

        @Override
        protected void onPostExecute(String serverResponse)
        {
            super.onPostExecute(serverResponse);

            if(mProgressDialog != null)
            {
                mProgressDialog.dismiss();
            }

            // Runs whatever the reply is, even null, so home opens after the request whether or
            // not the server accepted it.
            updateCourseFlagCompleted();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Lengths are checked on untrimmed text, so fields holding only spaces still enable
        // submit; startResetting rejects that case later.
        if(editTextNewPassword.getText().toString().length()==0 || editTextRePassword.getText().toString().length()==0)
        {
            textSubmit.setEnabled(false);
        }
        else
        {
            textSubmit.setEnabled(true);
        }
    }

    @Override
    protected int getLayoutResource() {
        // This layout must contain the submit view and both password fields that onCreate casts.
        return R.layout.activity_reset_password;
    }
}
