/*
 * Posts a "We Miss You" reminder when the alarm fires and at least two whole days have passed
 * since the stored lastLoginDate. Tapping the notification opens ActivitySplash through a
 * PendingIntent. On Android O and later, it also creates channel "1" and swaps in a transparent
 * small icon before posting.
 */
package com.pelvabex.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.pelvabex.activity.ActivitySplash;
import com.pelvabex.database.PreferenceHelper;
import com.leuwint.seek.R;


public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PreferenceHelper helper = new PreferenceHelper(context);
        // millis is the default for a missing lastLoginDate, so a user with no stored login gets a
        // difference near zero, which divides to 0 days and shows nothing.
        long millis=System.currentTimeMillis();

        // Whole days since the last login
        long daysSinceLastLogin=  (System.currentTimeMillis()-helper.getLong("lastLoginDate", millis))/1000/60/60/24;

        Log.d("errorHereAlarm", "onReceive: ");
        Log.d("errorHereAlarm", "onReceive: "+daysSinceLastLogin);


        // Integer division truncates: a login 50 hours ago gives 180000000 / 86400000 = 2 and
        // fires, while 47 hours gives 1 and does not.
        if(daysSinceLastLogin>=2) {
            Intent notificationIntent = new Intent(context, ActivitySplash.class);
            // A fresh action per alarm makes the Intent differ from earlier ones, so with request
            // code 0 and FLAG_UPDATE_CURRENT a new PendingIntent is made rather than an older one
            // being overwritten.
            notificationIntent.setAction(Long.toString(System.currentTimeMillis()));
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder = new Notification.Builder(context);


            // The null check below lets the notification go out without a large icon when no
            // drawable is returned.
            BitmapDrawable bitmapdrawable = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.icon_app);
            builder.setContentIntent(pIntent).setSmallIcon(R.drawable.icon_app).setContentTitle("We Miss You!!")
                    .setContentText("We haven't seen in a few days. SEEK your 5 mins today !").setStyle(new Notification.BigTextStyle().bigText("We haven't seen in a few days. SEEK your 5 mins today !")).setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setAutoCancel(true);
            if (bitmapdrawable != null) {
                builder.setLargeIcon(bitmapdrawable.getBitmap());
            }

            //new change in android O
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = context.getString(R.string.channel_name);
                String description = context.getString(R.string.channel_description);
                int importance = NotificationManager.IMPORTANCE_DEFAULT;

                // Creating channel "1" again on each alarm reuses the existing channel rather than
                // adding another.
                NotificationChannel channel = new NotificationChannel("1", name, importance);
                channel.setDescription(description);

                builder.setChannelId("1");
                // This later call replaces the app icon set above, so on O and later the
                // transparent icon is used.
                builder.setSmallIcon(R.drawable.ic_notifications_transparent);

                assert mNotificationManager != null;
                mNotificationManager.createNotificationChannel(channel);
            }


            // The id comes from the current time in milliseconds, so alarms shown at different
            // moments keep separate notifications.
            int m = (int) System.currentTimeMillis();

            Notification notification = builder.build();
            if (mNotificationManager != null) {
                // With no NotificationManager the built notification is dropped silently.
                mNotificationManager.notify(m, notification);
            }
        }
    }
}
