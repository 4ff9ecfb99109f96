/*
 * Scans a QR code with the camera, reads a name, referral code and employee id from its JSON text,
 * and posts a referral request for the current user when a network connection is present. onCreate
 * builds the scanner view and loads the saved scan count, onResume registers this activity as the
 * result handler and starts the camera, and onPause stops it. handleResult stores the three fields
 * in instance state, and submitQrScan and the background task read them from there. On success the
 * server's count is saved and passed on to Activity_QR_Code. A rejection from the server closes
 * the screen, while an unreadable reply lets the user scan again.
 */
package com.pelvabex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.CommonDataUtil;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.UrlRequester;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONObject;

public class Activity_QR_Code_Scan extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView mScannerView;
    private ConnectionDetector network;
    private ProgressDialog mProgressDialog = null;
    String date;
    private String qrName,referralCode,empId;
    private String totalQRscannedCount;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        // "0" is used when no count has been saved yet. The value is replaced by the server's
        // SCANNEDCOUNT after a successful submit.
        totalQRscannedCount = CommonDataUtil.share_prafernce_get(this, "totalScannedCount","0");

        mScannerView = new ZXingScannerView(this);   // Programmatically initialize the scanner view
        setContentView(mScannerView);

        if(network == null) {
            network = new ConnectionDetector(this);
        }
    }

    @Override
    public void handleResult(Result result) {
        if(null != result) {
            try {
                // The scanned text must be a JSON object with name, referralcode and empid.
                // getString throws if any of them is missing, and the catch then falls through to
                // resuming the preview.
                JSONObject jsonObject1 = new JSONObject(String.valueOf(result));
                qrName=jsonObject1.getString("name");
                referralCode=jsonObject1.getString("referralcode");
                empId=jsonObject1.getString("empid");

                // When a request is sent, the return skips resuming the preview, so the camera
                // stays paused while it runs. The task's dialog callbacks then decide what happens
                // next.
                if(network.isConnectingToInternet()){
                    submitQrScan();
                    return;
                }else{
                    // When offline, the dialog is shown and the preview resumes below, so the user
                    // can scan again at once.
                    AlertUtility.showDialog(Activity_QR_Code_Scan.this, "Try Again", "You are not connected to Internet",
                            R.drawable.ic_info, new DismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        // The preview is resumed after every result that is not sent, including failed parses, so
        // scanning goes on.
        mScannerView.resumeCameraPreview(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera(); // Start camera on resume
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    /**
     * Sends the referral code and employee id from the most recent scan. qrName is used only in
     * the success message.
     */
    private void submitQrScan() {
        String user_id=MyApplication.getUserId_2();
        String url = ApiUrls.getSubmitQrScanProfileUrl();
        String json = JsonRequestBuilder.buildReferralJson(user_id,referralCode,empId);
        new SendToServerTaskGetQRCode(this).execute(url, json);
    }

    /**
     * Runs the POST off the UI thread and writes the progress dialog into the activity's shared
     * mProgressDialog field.
     */
    class SendToServerTaskGetQRCode extends AsyncTask<String, String, String> {
        private Context mContext;
        SendToServerTaskGetQRCode(Context context) {
            this.mContext = context;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the URL and params[1] is the JSON body, in the order submitQrScan
            // passes them.
            return UrlRequester.post(mContext, params[0], params[1]);
        }
        @Override
        protected void onPostExecute(String resultTxt) {
            super.onPostExecute(resultTxt);
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            try {
                // A non-JSON response throws here and the user is told to try again. The progress
                // dialog has already been dismissed above.
                JSONObject json = new JSONObject(resultTxt);
                String result = json.optString("RESULT");
                // optString yields "" when RESULT is absent, which takes the rejection branch. The
                // match ignores case.
                if(result.equalsIgnoreCase("SUCCESS")) {
                    totalQRscannedCount = json.optString("SCANNEDCOUNT");
                    CommonDataUtil.share_preference_save(Activity_QR_Code_Scan.this,"totalScannedCount",totalQRscannedCount);
                    AlertUtility.showDialogWithBackground(Activity_QR_Code_Scan.this, "Success!",
                            "You have scanned QR code for " + qrName + ".\n" + "Keep scanning to win points!",
                            R.drawable.toast_green_bg, R.drawable.ic_qr_success, new DismissListener() {
                                @Override
                                public void onDismiss() {
                                    // The count travels under the key "totaqrscancount". Finishing
                                    // this activity keeps Back from returning to the scanner.
                                    Intent i = new Intent(Activity_QR_Code_Scan.this,Activity_QR_Code.class);
                                    i.putExtra("totaqrscancount",totalQRscannedCount);
                                    startActivity(i);
                                    Activity_QR_Code_Scan.this.finish();
                                }
                            });
                }else{
                    // The server's MESSAGE text becomes the dialog title. Dismissing it closes the
                    // screen without resuming scanning.
                    AlertUtility.showDialog(Activity_QR_Code_Scan.this,json.optString("MESSAGE"),null,R.drawable.ic_qr_negative,new DismissListener() {
                        @Override
                        public void onDismiss() {
                            Activity_QR_Code_Scan.this.finish();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                AlertUtility.showDialog(Activity_QR_Code_Scan.this, "Try Again", "Could not submit the scan",
                        R.drawable.ic_info, new DismissListener() {
                    @Override
                    public void onDismiss() {
                        // Resuming the preview lets the user scan the same code again and retry.
                        mScannerView.resumeCameraPreview(Activity_QR_Code_Scan.this);
                    }
                });
            }
        }
    }

}
