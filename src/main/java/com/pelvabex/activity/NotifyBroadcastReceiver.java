/*
 * Forwards the extras of every broadcast it receives to a notification service. On Android 8.0 and
 * later it uses the foreground variant; below that it uses a plain started service.
 */
package com.pelvabex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/*
* This class will be used to start a Notify Service for processing the notifications that will need showing.
*/
public class NotifyBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "NotifyBroadcastReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context != null) {
            Log.d(TAG, "onReceive: "+intent);
            Intent service;
            // From API 26 on, a background app cannot start an ordinary service, so
            // startForegroundService is used. That service must then call startForeground
            // promptly.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                service = new Intent(context, NotifyServiceForeground.class);
                service.putExtras(intent);
                context.startForegroundService(service);
            } else {
                service = new Intent(context, NotifyService.class);
                service.putExtras(intent);
                context.startService(service);
            }
        }
    }
}
