package com.pelvabex.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.OfflineData;

import java.util.List;

/**
 * Replays the offline queue (posts stored while there was no connection) through
 * DataUtil.syncToServerForeground. Screens and receivers, which run on the main thread, build it
 * with runInBackground true (the default) and call syncToServer; background workers call
 * syncToServerForeground on their own thread.
 */
public class OfflineDataSyncHelper {

    private static final String TAG = "OfflineDataSyncHelper";

    private final Context context;
    private final boolean runInBackground;

    public OfflineDataSyncHelper(Context context) {
        this(context, true);
    }

    public OfflineDataSyncHelper(Context context, boolean runInBackground) {
        this.context = context;
        this.runInBackground = runInBackground;
    }

    /**
     * Starts the replay on a background task, or runs it on the calling thread when
     * runInBackground is false. The count of rows is only logged.
     */
    public void syncToServer() {
        if (runInBackground) {
            new SyncTask(this).execute();
        } else {
            syncToServerForeground();
        }
    }

    /**
     * Replays the queue on the calling thread, which must not be the main thread. Returns the
     * number of queued rows attempted, 0 when the queue is empty.
     */
    public int syncToServerForeground() {
        List<OfflineData> offlineDataList = new DatabaseHelper(context).getOfflineData();
        if (offlineDataList == null || offlineDataList.isEmpty()) {
            return 0;
        }
        Log.i(TAG, "Syncing " + offlineDataList.size() + " offline items");
        return DataUtil.syncToServerForeground(context, offlineDataList);
    }

    private static class SyncTask extends AsyncTask<Void, Void, Integer> {
        private final OfflineDataSyncHelper helper;

        SyncTask(OfflineDataSyncHelper helper) {
            this.helper = helper;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                return helper.syncToServerForeground();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer count) {
            Log.i(TAG, "Total Items Synced:" + count);
        }
    }
}
