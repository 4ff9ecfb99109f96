/*
 * Shows a full-screen camera scanner and hands the contents of a scanned QR code back to the
 * activity that started it. onCreate builds the scanner view and a connection checker. onResume
 * registers this activity as the result handler and starts the camera, and onPause stops it, so
 * scanning runs only while the screen is in front. handleResult parses the code's text as JSON
 * with name, referralcode and empid keys and returns them through setResult before finishing.
 */
package com.pelvabex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.UrlRequester;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONObject;

public class Activity_Thought_QR_Scan extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView mScannerView;
    private ConnectionDetector network;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        mScannerView = new ZXingScannerView(this);   // Programmatically initialize the scanner view
        setContentView(mScannerView);                // Set the scanner view as the content view
        if (network == null)
            network = new ConnectionDetector(this);
    }

    @Override
    public void handleResult(Result rawResult) {


        if (rawResult != null) {
            try {
                // Text that is not JSON, or that lacks any of the three keys, throws here. The
                // catch only prints the trace, so the activity stays open and the preview resumes
                // below for another scan.
                JSONObject qrData = new JSONObject(String.valueOf(rawResult));
                String userName = qrData.getString("name");
                String referralCtrlCode = qrData.getString("referralcode");
                String empID = qrData.getString("empid");
                if (network.isConnectingToInternet()) {
                    Intent intentThoughtQR = new Intent(this, Activity_Thought_QR.class);
                    intentThoughtQR.putExtra("referralCode", referralCtrlCode);
                    intentThoughtQR.putExtra("empId", empID);
                    intentThoughtQR.putExtra("qrName", userName);
                    // With a connection, result code 1008 returns these three extras to the
                    // caller; without one, 1009 returns no data.
                    setResult(1008, intentThoughtQR);
                } else
                    setResult(1009);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The scanner stops delivering results after each one, so this re-arms it; it also runs
        // after finish() has been called.
        mScannerView.resumeCameraPreview(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera();          // Start camera on resume
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();           // Stop camera on pause
    }

    class SendToServerTaskUpdateNotificationStatus extends AsyncTask<String, String, String> {

        private Context mContext;

        SendToServerTaskUpdateNotificationStatus(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // Posts params[1] to the URL in params[0] on a worker thread and returns the response
            // text as the task result.
            String urlName = params[0];    // URL to call
            String data = params[1];       //data to post
            return UrlRequester.post(mContext, urlName, data);
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
}
