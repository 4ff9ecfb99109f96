package com.pelvabex.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

/**
 * The Android O and later twin of NotifyService. NotifyBroadcastReceiver starts it with
 * startForegroundService, so it goes to the foreground at once, then does NotifyService's work
 * for the intent (the reminder or history lookup, the notification and the reminder delete) and
 * stops.
 */
public class NotifyServiceForeground extends NotifyService {

    private static final String TAG = "NotifyServiceForeground";
    /**
     * Apart from DownloadService's id 1, so stopping this one leaves the download notice alone.
     */
    private static final int FOREGROUND_NOTIFICATION_ID = 1001;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: " + startId + ", " + intent);
        try {
            startForeground(FOREGROUND_NOTIFICATION_ID, buildForegroundNotification());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // NotifyService does all its work in onStart, on the main thread.
        onStart(intent, startId);
        stopForeground(true);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private Notification buildForegroundNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.icon_app)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Checking your reminders");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Same channel "1" as NotifyService's notifications.
            NotificationChannel mChannel = new NotificationChannel("1", getString(R.string.channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription(getString(R.string.channel_description));
            manager.createNotificationChannel(mChannel);
            builder.setChannelId("1");
            builder.setSmallIcon(R.drawable.ic_notifications_transparent);
        }
        return builder.build();
    }
}
