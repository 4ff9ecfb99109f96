/*
 * Downloads media for one course per start request as a foreground service, and stops only when
 * every started download has reported back. onCreate posts the same foreground notification on
 * channel "1" that CheckForFailureDownloadsService uses. Each onStartCommand reads the courseName
 * extra, records it in preferences, increments activeDownloads and runs a DownloadMediaForCourse
 * task on the thread pool executor. Each task's callback clears the three track counters and
 * decrements the counter. The service stops itself once the counter reaches zero.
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
import android.util.Log;

import com.pelvabex.activity.ActivitySplash;
import com.pelvabex.activity.learn.DownloadMediaForCourse;
import com.pelvabex.activity.learn.GetMediaDownloadResponse;
import com.pelvabex.database.PreferenceHelper;
import com.leuwint.seek.R;

import java.util.ArrayList;

public class DownloadService extends Service {

    /**
     * Holds the number of started downloads whose callback has not yet run. It is the only state
     * shared between onStartCommand and the callbacks.
     */
    private int activeDownloads = 0;

    @Override
    public void onCreate() {
        Intent notificationIntent = new Intent(this, ActivitySplash.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        NotificationCompat.Builder notificationCompatBuilder =
                new NotificationCompat.Builder(this, "1")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentIntent(pendingIntent).setPriority(Notification.PRIORITY_DEFAULT);

        // Channels exist only from API 26. On older versions the launcher icon is kept and no
        // channel is created.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel("1", name, importance);
            mChannel.setDescription(description);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationCompatBuilder.setChannelId("1").setSmallIcon(R.drawable.ic_notifications_transparent);
            assert mNotificationManager != null;
            mNotificationManager.createNotificationChannel(mChannel);
        }
        Notification notification = notificationCompatBuilder.build();
        // This runs before onStartCommand, so the service is in the foreground before any download
        // begins.
        startForeground(1, notification);
        super.onCreate();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // The intent must carry a courseName extra, because contains is called on it directly
            // below.
            String courseName = intent.getStringExtra("courseName");
            Log.d("courseName", "onHandleIntent: " + courseName);
            final PreferenceHelper preferenceHelper = new PreferenceHelper(this);
            ArrayList<String> demoCourseList = preferenceHelper.getStringList("demoDownloadedCourse");
            // Example: "Demo Sales" matches and is appended to the demoDownloadedCourse list. The
            // list is not checked for duplicates, so starting the same course twice stores it
            // twice.
            if (courseName.contains("Demo") || courseName.contains("Customer Excellence")) {
                demoCourseList.add(courseName);
                preferenceHelper.putStringList("demoDownloadedCourse", demoCourseList);
            }
            // This key is overwritten on every start, so it holds only the most recently started
            // course.
            preferenceHelper.putString2("downloadedCourse", courseName);
            // The count is raised before the task is launched, so this download is already counted
            // when its callback can run.
            activeDownloads++;
            new DownloadMediaForCourse(this, courseName, new GetMediaDownloadResponse() {
                @Override
                public void onResponseReceived(Boolean isDownloaded) {
                    // The counters are reset to 0 whether or not the download succeeded, then the
                    // service stops once no download is left running.
                    preferenceHelper.putInt2("videoTrack", 0);
                    preferenceHelper.putInt2("audioTrack", 0);
                    preferenceHelper.putInt2("imageTrack", 0);
                    activeDownloads--;
                    // Example: two starts raise the count to 2. The first callback lowers it to 1
                    // and the service keeps running; the second lowers it to 0 and stops the
                    // service.
                    if (activeDownloads <= 0) {
                        stopSelf();
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // stopSelf(startId) stops the service only if no later start request has arrived.
            stopSelf(startId);
        }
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
