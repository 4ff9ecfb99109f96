/*
 * Sends a crash report to the server. submitError collects device and OS details from Build and
 * the application and logs them. It then builds a JSON body with JsonRequestBuilder and posts it
 * to the error-log URL on a background AsyncTask. The context's application context must be a
 * MyApplication, because submitError casts it to one.
 */
package com.pelvabex.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.pelvabex.activity.BuildConfig;
import com.pelvabex.activity.MyApplication;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.JsonRequestBuilder;

public class ErrorHandlerUtil{

   private Context mContext=null;
    public ErrorHandlerUtil(Context context){
        mContext=context;
    }
    /**
     * Each field is written as a label, a value and a newline, giving two multi-line text blocks.
     * The report is sent without waiting for a result, and the response is not examined.
     */
    public void submitError(String stackTrace){
       MyApplication application=(MyApplication) mContext.getApplicationContext();
       String userId=MyApplication.getUserId_2();
       StringBuilder deviceInfo=new StringBuilder();
       deviceInfo.append("Brand: ");
       deviceInfo.append(Build.BRAND);
       deviceInfo.append("\n");
       deviceInfo.append("Device: ");
       deviceInfo.append(Build.DEVICE);
       deviceInfo.append("\n");
       deviceInfo.append("Model: ");
       deviceInfo.append(Build.MODEL);
       deviceInfo.append("\n");
       deviceInfo.append("Id: ");
       deviceInfo.append(Build.ID);
       deviceInfo.append("\n");
       deviceInfo.append("Product: ");
       deviceInfo.append(Build.PRODUCT);
       deviceInfo.append("\n");

       StringBuilder osInfo=new StringBuilder();
       osInfo.append("SDK: ");
       osInfo.append(Build.VERSION.SDK_INT);
       osInfo.append("\n");
       osInfo.append("Release: ");
       osInfo.append(Build.VERSION.RELEASE);
       osInfo.append("\n");
       osInfo.append("Incremental: ");
       osInfo.append(Build.VERSION.INCREMENTAL);
       osInfo.append("\n");
        osInfo.append("app_name: ");
        osInfo.append(application.getApplicationInfo()
                .loadLabel(application.getPackageManager()));
        osInfo.append("\n");
        osInfo.append("package: ");
        osInfo.append(application.getPackageName());
        osInfo.append("\n");

        // The version text comes from BuildConfig and is not read from the package.
        osInfo.append("ver. " + BuildConfig.VERSION_NAME + "/" + BuildConfig.VERSION_CODE);


       Log.i("SEEK101",deviceInfo.toString());
        Log.i("SEEK101",osInfo.toString());

        String url= ApiUrls.getErrorLogsUrl();
        String jsonBody= JsonRequestBuilder.buildCrashReportJson(userId,stackTrace,deviceInfo.toString(),
        osInfo.toString());
        // Arguments go in the order url, then body, which doInBackground reads as uri[0] and
        // uri[1].
        new SendToServerTaskError(mContext).execute(url,jsonBody);

    }



    /**
     * A non-static inner task, so it holds a reference to the enclosing ErrorHandlerUtil while it
     * runs. It posts the payload and returns the response text, or an empty string when no context
     * was given.
     */
    class SendToServerTaskError extends AsyncTask<String, String, String> {

        final Context mContext;
        // Constructor
        SendToServerTaskError(final Context context) {
            mContext = context;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... uri) {
            final String url = uri[0];
            final String jsonPayload = uri[1];

            if (mContext != null) {
                return UrlRequester.post(mContext, url, jsonPayload);
            }
            return "";
        }

        // Once finished, this method will be triggered
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
        }
    }

}
