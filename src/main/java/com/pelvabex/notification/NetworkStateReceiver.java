/*
 * Listens for connectivity-change broadcasts and, when an active network is connected or
 * connecting, builds an OfflineDataSyncHelper and asks it to push stored offline data to the
 * server.
 */
package com.pelvabex.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.pelvabex.util.OfflineDataSyncHelper;

public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        Log.d("NetworkStateReceiver", "Network connectivity change");

        // A broadcast with no extras is ignored entirely, so no sync starts.
        if (intent.getExtras() != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // The sync also starts while the network is still only connecting.
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                Log.i("NetworkStateReceiver", "Network " + networkInfo.getTypeName() + " connected");
                syncOfflineData(context);
            } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                Log.d("NetworkStateReceiver", "There's no network connectivity");
            }
        }
    }

    private void syncOfflineData(Context context) {
        OfflineDataSyncHelper syncHelper;
        try {
            syncHelper = new OfflineDataSyncHelper(context);
            syncHelper.syncToServer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
