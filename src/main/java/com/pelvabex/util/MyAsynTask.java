package com.pelvabex.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Runs a no-argument method of the activity in the background and hands its result to a second
 * method of the same activity that takes one String, on the main thread. Execute it with the two
 * methods in that order. While it runs, a progress dialog with the given message can block the UI.
 */
public class MyAsynTask extends AsyncTask<Method, Void, String> {

    private static final String TAG = "MyAsynTask";

    private final Activity activity;
    private final int messageResId;
    private final boolean cancelable;
    private final boolean showProgress;
    private ProgressDialog progressDialog;
    private Method callback;

    /**
     * data is not passed on, because the background method takes no arguments.
     */
    public MyAsynTask(Activity activity, Object data, int messageResId, boolean cancelable, boolean showProgress) {
        this.activity = activity;
        this.messageResId = messageResId;
        this.cancelable = cancelable;
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            if (showProgress) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage(activity.getString(messageResId));
                progressDialog.setCancelable(cancelable);
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result is null when the method returns null or throws.
     */
    @Override
    protected String doInBackground(Method... methods) {
        callback = methods[1];
        try {
            Object result = methods[0].invoke(activity);
            return result == null ? null : result.toString();
        } catch (Exception e) {
            Log.e(TAG, "doInBackground: " + methods[0].getName(), e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            callback.invoke(activity, result);
        } catch (Exception e) {
            Log.e(TAG, "onPostExecute: " + callback.getName(), e);
        }
    }
}
