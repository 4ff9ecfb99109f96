/*
 * Runs a HuddleInterface's three callbacks as an AsyncTask and passes the same opType to each, so
 * one implementation can handle several operations.
 */
package com.pelvabex.util;

import android.os.AsyncTask;

public class GenericAsyncTask extends AsyncTask<Void, Void, Void> {

    private final HuddleInterface huddleInterface;
    private final String opType;

    public GenericAsyncTask(final HuddleInterface huddleInterface, final String opType) {
        super();
        this.huddleInterface = huddleInterface;
        this.opType = opType;
    }

    /**
     * SERIAL_EXECUTOR runs tasks started this way one after another, in start order. Background
     * exceptions are only printed, so postExecute still runs.
     */
    public void execute() {
        executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    @Override
    protected Void doInBackground(final Void... params) {
        try {
            huddleInterface.doInBackground(opType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        huddleInterface.onPreExecute(opType);
    }

    @Override
    protected void onPostExecute(final Void result) {
        super.onPostExecute(result);
        huddleInterface.postExecute(opType);
    }

}
