/*
 * Runs a DownloadFailedMediaForCourse task as a foreground service, then resets three preference
 * counters and stops itself. onCreate builds a notification on channel "1" (creating that channel
 * on Android O and later) and calls startForeground before any start request is handled.
 * onStartCommand then launches the task on AsyncTask's thread pool executor. When the task reports
 * back, the callback writes 0 to videoTrack, audioTrack and imageTrack, whatever the result, and
 * stops the service.
 */
package com.pelvabex.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.pelvabex.activity.ActivitySplash;
import com.pelvabex.activity.learn.DownloadFailedMediaForCourse;
import com.pelvabex.activity.learn.GetMediaDownloadResponse;
import com.pelvabex.database.PreferenceHelper;
import com.leuwint.seek.R;

public class CheckForFailureDownloadsService extends Service {

    @Override
    public void onCreate() {
        Intent notificationIntent = new Intent(this, ActivitySplash.class);
        // The service has no task of its own, so NEW_TASK is needed to start an activity from it;
        // CLEAR_TASK makes a tap on the notification open ActivitySplash in a fresh task.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        NotificationCompat.Builder notificationCompatBuilder =
                new NotificationCompat.Builder(this, "1")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentIntent(pendingIntent).setPriority(Notification.PRIORITY_DEFAULT);

        // Notification channels exist only from API 26. On older versions the builder keeps the
        // launcher icon and no channel is created.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel("1", name, importance);
            mChannel.setDescription(description);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // On O and later the small icon is swapped for a separate transparent drawable.
            notificationCompatBuilder.setChannelId("1").setSmallIcon(R.drawable.ic_notifications_transparent);
            assert mNotificationManager != null;
            mNotificationManager.createNotificationChannel(mChannel);
        }
        Notification notification = notificationCompatBuilder.build();
        // Notification id 1 and channel "1" are the same values DownloadService uses, so both
        // services share one notification slot.
        startForeground(1, notification);
        super.onCreate();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On a sticky restart the intent is null, so no task is started and the service stops.
        if (intent != null) {
            final PreferenceHelper preferenceHelper = new PreferenceHelper(this);
            new DownloadFailedMediaForCourse(this, new GetMediaDownloadResponse() {
                @Override
                public void onResponseReceived(Boolean isDownloaded) {
                    // The counters are reset even when isDownloaded is false.
                    preferenceHelper.putInt2("videoTrack", 0);
                    preferenceHelper.putInt2("audioTrack", 0);
                    preferenceHelper.putInt2("imageTrack", 0);
                    // stopSelf() with no start id stops the service even if more start requests
                    // arrived while the task ran.
                    stopSelf();
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            stopSelf(startId);
        }
        // START_STICKY lets the system recreate the service after it is killed; that restart
        // delivers the null intent handled above.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
