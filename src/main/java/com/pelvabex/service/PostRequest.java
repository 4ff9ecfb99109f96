/*
 * Sends one POST request in the background and hands the response text to a callback, optionally
 * showing a progress dialog while it runs. Constructing a PostRequest stores every argument and
 * starts the inner task immediately, so there is no separate send call. onPreExecute may show a
 * new dialog, doInBackground calls UrlRequester.post, and handleResponse dismisses the dialog and
 * passes the response to listener.onSuccess together with the tag. There is no separate failure
 * callback: whatever post returns goes to onSuccess.
 */
package com.pelvabex.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.pelvabex.callback.ResponseCallback;
import com.pelvabex.util.UrlRequester;

public class PostRequest {
    private ResponseCallback listener;
    private String url;
    private String postData;
    private boolean secure;
    private String tag;
    private ProgressDialog progressDialog;
    private String progressMessage;
    private boolean showProgress;

    public PostRequest(Context context, ResponseCallback listener, String url, String postData, boolean secure, String tag, ProgressDialog progressDialog, String progressMessage, boolean showProgress) {
        this.listener = listener;
        this.url = url;
        this.postData = postData;
        this.secure = secure;
        this.tag = tag;
        this.progressDialog = progressDialog;
        this.progressMessage = progressMessage;
        this.showProgress = showProgress;
        // Every field is assigned first, because execute runs onPreExecute on the calling thread
        // before returning, and that method reads showProgress and progressMessage.
        new PostRequestTask(context).execute();
    }

    class PostRequestTask extends AsyncTask<Void, Void, String> {
        private Context context;

        PostRequestTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(Void... voids) {
            return requestInBackground(voids);
        }

        @Override
        protected void onPostExecute(String response) {
            handleResponse(response);
        }

        protected String requestInBackground(Void... urls) {
            return UrlRequester.post(context, url, postData, secure);
        }

        protected void handleResponse(String response) {
            super.onPostExecute(response);
            try {
                // If showProgress is true but no message was given, no new dialog was shown, so
                // the dismissed dialog is the one passed in.
                if (showProgress && progressDialog != null && context != null) {
                    progressDialog.dismiss();
                }
                if (listener != null) {
                    // The tag lets a single ResponseCallback tell several requests apart.
                    listener.onSuccess(response, tag);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (showProgress && progressMessage != null && context != null) {
                    // This replaces the dialog passed to the constructor, so handleResponse
                    // dismisses the dialog shown here.
                    progressDialog = ProgressDialog.show(context, "", progressMessage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
