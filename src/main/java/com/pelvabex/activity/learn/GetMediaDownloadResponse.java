/*
 * Receives the outcome of the download tasks, called from their onPostExecute on the UI thread.
 */
package com.pelvabex.activity.learn;

public interface GetMediaDownloadResponse {

    void onResponseReceived(Boolean isSuccess);

}
