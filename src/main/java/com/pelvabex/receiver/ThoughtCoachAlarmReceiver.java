/*
 * Builds a coaching-appointment notification from the alarm Intent's extras: TITLE, SLOT_FROM,
 * SLOT_TO and NOTIFICATIONID, each with a default when absent. NOTIFICATIONID becomes the
 * PendingIntent request code that opens ActivitySplash, while the posted notification id is drawn
 * at random. On Android O and later, it posts through channel "1" with a transparent small icon.
 * Any exception is caught, and the notification is then skipped.
 */
package com.pelvabex.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.pelvabex.activity.ActivitySplash;
import com.leuwint.seek.R;

import java.util.Random;

public class ThoughtCoachAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        try {

            // Defaults used when the matching extras are missing: title "Coaching Slots", empty
            // slot times and request code 0.
            String title="Coaching Slots";
            String slotFrom="";
            String slotTo="";
            int notifyId=0;


            if(intent.hasExtra("TITLE"))
            {

                title=intent.getStringExtra("TITLE");

            }

            if(intent.hasExtra("SLOT_FROM"))
            {

                slotFrom=intent.getStringExtra("SLOT_FROM");

            }


            if(intent.hasExtra("SLOT_TO"))
            {

                slotTo=intent.getStringExtra("SLOT_TO");

            }


            if(intent.hasExtra("NOTIFICATIONID"))
            {

                notifyId=intent.getIntExtra("NOTIFICATIONID",0);

            }
            Random random = new Random();
            // nextInt(200) yields 0 to 199; a draw matching a notification still shown replaces
            // it.
            int notificationId = random.nextInt(200);

            Intent notificationIntent = new Intent(context,ActivitySplash.class);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(ActivitySplash.class);
            stackBuilder.addNextIntent(notificationIntent);

            // A unique action per alarm keeps each PendingIntent distinct even when two alarms
            // carry the same NOTIFICATIONID.
            notificationIntent.setAction(Long.toString(System.currentTimeMillis()));
            // A TITLE extra holding null would throw here, and the outer catch then drops the
            // notification.
            title=title.trim();
            PendingIntent pIntent = PendingIntent.getActivity(context, notifyId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Notification.Builder builder = new Notification.Builder(context);

            // With SLOT_FROM "10:00" and SLOT_TO "10:30" this reads "Your Scheduled Appointment is
            // from 10:00 - 10:30"; missing slots leave "from  - ".
            String message="Your Scheduled Appointment is from "+slotFrom+" - "+slotTo;

            BitmapDrawable bitmapdrawable = (BitmapDrawable)ContextCompat.getDrawable(context,R.drawable.icon_app);


            builder.setContentIntent(pIntent).setSmallIcon(R.drawable.icon_app).setLargeIcon(bitmapdrawable.getBitmap()).setContentTitle(title)
                    .setContentText(message).setSound(Settings.System.DEFAULT_NOTIFICATION_URI).setStyle(new Notification.BigTextStyle()
                    .bigText(message)).setAutoCancel(true);

            //new change in android O
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Uses the same channel id "1" as AlarmReceiver, so both reminders share one
                // channel.
                NotificationChannel channel = new NotificationChannel("1", "Seek Channel", NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("Seek Channel");
                // Replaces the app icon set above as the small icon on O and later.
                builder.setSmallIcon(R.drawable.ic_notifications_transparent);
                builder.setChannelId("1");

                assert mNotificationManager != null;
                mNotificationManager.createNotificationChannel(channel);
            }

            Notification notification = builder.build();

            assert mNotificationManager != null;
            mNotificationManager.notify(notificationId, notification);

        } catch (Exception e) {
            // Any failure, including one from the cast or getBitmap above, ends here with nothing
            // posted.
            e.printStackTrace();
        }


    }
}
