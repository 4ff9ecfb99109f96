/*
 * Relays an alarm broadcast to LocalNotificationService by starting it with a copy of all the
 * broadcast's extras.
 */
package com.pelvabex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvabex.service.LocalNotificationService;

public class ThoughtsAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // A null Intent is ignored.
        if(intent==null)
            return;

        try {
            Intent thoughtsAlarmIntent = new Intent(context, LocalNotificationService.class);
            thoughtsAlarmIntent.putExtras(intent);
            context.startService(thoughtsAlarmIntent);
        } catch (Exception e) {
            // A refused service start is only printed.
            e.printStackTrace();
        }

    }
}
