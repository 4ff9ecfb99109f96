/*
 * Collects a one-time code for a mobile number, verifies it with the server, and then either
 * continues into a password reset or returns the server reply to the calling screen. The intent
 * extras supply the number and a "Forgot Password" flag, and that flag picks both the toolbar
 * title and where a successful check leads. Submit is enabled once five or more characters are
 * entered, and clicking it passes the names otpVerify and loginOTP to startBackgroundTask. If the
 * server says the account is registered with another device, a dialog offers a reset. The reset
 * sends the same code again with the reset flag set and feeds the reply back into loginOTP.
 */
package com.pelvabex.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.CommonDataUtil;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.PinEntryEditText;
import com.pelvabex.util.UrlRequester;

import org.json.JSONObject;

public class ActivityOTP extends BaseAppCompatActivity implements TextWatcher, View.OnClickListener

{
    /**
     * Read by both otpVerify and resetAPI, so a device reset resends exactly the code the user
     * typed.
     */
    private PinEntryEditText pinEntry;
    private TextView textViewSubmit;
    /**
     * Created by SendToServerReset in onPreExecute and dismissed both when the task ends and in
     * onDestroy.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Stays null when the intent has no extras, and is then passed as null into both request
     * payloads.
     */
    private String phoneNumber;
    /**
     * Kept so that loginOTP can check the Forgot Password flag again after the server answers.
     */
    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras  = getIntent().getExtras();
        if (extras != null) {
            phoneNumber = extras.getString("MOBILENUMBER");
        }

        // Bundle.getInt returns 0 for a missing key, so only an explicit value of 1 picks the
        // forgot-password title. Both branches set the same black back navigation.
        if (extras != null && extras.getInt("Forgot Password") == 1) {
            setBackNavigationWithTitle("", getResources().getColor(R.color.text_color_black));
            setToolbarTitle(getResources().getString(R.string.forgot_password));
        } else {
            setBackNavigationWithTitle("", getResources().getColor(R.color.text_color_black));
            setToolbarTitle(getResources().getString(R.string.login_via_otp_title));
        }

        pinEntry = (PinEntryEditText) findViewById(R.id.txt_pin_entry);
        textViewSubmit = (TextView) findViewById(R.id.textViewSubmit);

        pinEntry.addTextChangedListener(this);
        textViewSubmit.setOnClickListener(this);

    }



    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        String val = s.toString();
        // Five or more characters enable submit: "1234" keeps it disabled and "12345" enables it.
        // Until the first edit, the view keeps whatever enabled state the layout gives it.
        if(val.length() >= 5) {
            textViewSubmit.setEnabled(true);
        }
        else
        {
            textViewSubmit.setEnabled(false);
        }
    }

    /**
     * Builds the verify payload with the reset flag false and returns whatever UrlRequester.post
     * returns for the OTP login URL. It is a network call, so it must not run on the main thread.
     */
    public String otpVerify()
    {
        String deviceId = DataUtil.getUniqueId(getApplicationContext());
        String data =JsonRequestBuilder.buildOtpVerifyJson(phoneNumber,pinEntry.getText().toString(),deviceId, false);
        return (UrlRequester.post(this, ApiUrls.getOtpLoginUrl(), data));
    }

    /**
     * A null or non-JSON reply throws inside the try and ends in the generic error dialog. RESULT
     * is compared with SUCCESS ignoring case, so "success" also counts.
     */
    public void loginOTP(String serverResponse)
    {

        try {

            JSONObject jsonObject = new JSONObject(serverResponse);
            if (jsonObject.optString("RESULT").equalsIgnoreCase("SUCCESS"))
            {

                // On the forgot-password path the identity is stored, then ActivityPasswordReset
                // opens with the flag set to 1 and this screen finishes.
                if(extras != null && extras.getInt("Forgot Password")==1)
                {
                    // getString throws if USER_ID, MOBILE or COMPANYID is missing, which jumps to
                    // the catch before any navigation happens. USER_ID is also passed in the email
                    // slot, so EMAIL gets the same value as USERID.
                    StoreUserData(jsonObject.getString("USER_ID"), jsonObject.getString("MOBILE"),jsonObject.getString("USER_ID"), "", jsonObject.getString("COMPANYID"));

                    Intent intentLogin = new Intent(ActivityOTP.this,ActivityPasswordReset.class);
                    // The mobile number forwarded here is read through CommonDataUtil under
                    // "USER_MOBILE", with "" used if that returns null.
                    intentLogin.putExtra("USER_MOBILE",CommonDataUtil.share_prafernce_get(this, "USER_MOBILE", "")!=null?
                            CommonDataUtil.share_prafernce_get(this, "USER_MOBILE", ""):"");
                    intentLogin.putExtra("Forgot Password",1);
                    finish();
                    startActivity(intentLogin);

                }else {
                    // On the normal login path the whole raw response goes back to the caller
                    // under result code 1002, and the finish below closes the screen.
                    Intent intent = new Intent();
                    intent.putExtra("RESULT", serverResponse);
                    setResult(1002, intent);
                }
                finish();
            }

            else
            {

               // STATUS is matched by substring. Any other failure text is shown to the user as it
               // is, in an error dialog.
               if(jsonObject.optString("STATUS").contains("You have already registered with another device"))
               {
                    showResetDeviceDialog();
               }
               else
               {
                    AlertUtility.showDialog(ActivityOTP.this, jsonObject.optString("STATUS"), null, R.drawable.ic_negative, new DismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });
               }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            AlertUtility.showDialog(ActivityOTP.this, "Something went wrong. Please try again.", null, R.drawable.ic_negative, new DismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }



    }

    @Override
    public void onClick(View v) {

        // Only the submit view starts verification; other views routed here are ignored.
        if(v == textViewSubmit)
        {
            startBackgroundTask("otpVerify", "loginOTP", null);
        }

    }

    /**
     * Writes to the default shared preferences using apply. Readers in this process see the values
     * at once, while the disk write finishes later.
     */
    private void StoreUserData(final String userId,final String mNumber, final String mEmail, final String pName, String pCompanyID)
    {
        SharedPreferences seekPreferences = PreferenceManager.getDefaultSharedPreferences(ActivityOTP.this);
        SharedPreferences.Editor editor = seekPreferences.edit();
        editor.putString("USERID", userId);
        editor.putString("mobile", mNumber);
        editor.putString("EMAIL", mEmail);
        editor.putString("NAME", pName);
        editor.putString("COMPANYID", pCompanyID);
        editor.apply();
    }

    // Asks the user whether to move the account binding to this device
    private void showResetDeviceDialog()
    {
        try
        {
            // With cancel-on-touch-outside and cancelable both off, back presses and outside taps
            // do nothing, so only the two buttons close the dialog.
            Dialog alertDialog = new Dialog(this);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            LayoutInflater inflater = LayoutInflater.from(this);
            final View view = inflater.inflate(R.layout.reset_device_dialog, null);

            alertDialog.setContentView(view);

            // getWindow can return null, hence the check. The transparent background lets the
            // inflated layout's own shape show.
            if(alertDialog.getWindow() != null)
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            final TextView resetButton        = (TextView) view.findViewById(R.id.txt_reset_reset);
            final TextView cancelButton        = (TextView) view.findViewById(R.id.txt_reset_cancel);

            resetButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The dialog closes before the connectivity check, so an offline user sees the
                    // no-internet alert instead of a stale dialog.
                    alertDialog.dismiss();
                    ConnectionDetector connectionDetector = new ConnectionDetector(ActivityOTP.this);
                    if(connectionDetector.isConnectingToInternet())
                    {

                        resetAPI();

                    }
                    else
                    {
                        AlertUtility.showDialog(ActivityOTP.this,"Oops! No Internet Connection", null, R.drawable.ic_info, new DismissListener() {
                            @Override
                            public void onDismiss() {
                            }
                        });
                    }

                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    alertDialog.dismiss();

                }
            });

            alertDialog.show();


        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Uses the same endpoint and payload as otpVerify, but with the reset flag true. The reply is
     * routed through SendToServerReset into loginOTP, so another "another device" status would
     * open this dialog again.
     */
    private void resetAPI()
    {
        String serviceUrl = ApiUrls.getOtpLoginUrl();
        String deviceId = DataUtil.getUniqueId(getApplicationContext());
        String data =JsonRequestBuilder.buildOtpVerifyJson(phoneNumber,pinEntry.getText().toString(),deviceId,true);
        new SendToServerReset(this).execute(serviceUrl, data);
    }

    /**
     * A non-static inner task, so it can write the activity's mProgressDialog and call loginOTP
     * directly.
     */
    private class SendToServerReset extends AsyncTask<String, String, String>
    {
        private Context mContext = null;
        private SendToServerReset(Context mContext)
        {
            this.mContext = mContext;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The dialog is stored in the activity field rather than a local, so onDestroy can
            // dismiss it if the activity dies mid-request.
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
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

            try
            {
                // loginOTP already catches its own parse errors; this outer catch only logs
                // anything that escapes it.
                loginOTP(serverResponse);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int getLayoutResource()
    {
        // This layout must provide txt_pin_entry and textViewSubmit, which onCreate casts without
        // null checks.
        return R.layout.activity_otp_reset;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Dismisses any dialog still showing so it does not outlive the activity window.
        if(mProgressDialog != null)
        {
            mProgressDialog.dismiss();
        }
    }

}
