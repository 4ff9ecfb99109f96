/*
 * Runs as a started service that turns a stored notification-history record, or a stored reminder,
 * into a local system notification. onStart reads the ids from the start intent's extras and loads
 * the matching rows through DatabaseHelper into instance fields. It posts the history record if
 * that record is unexpired and either unanswered or of an auction type; otherwise it may fall back
 * to the reminder, and it then deletes the reminder row. Each sendNotification overload maps a
 * type or reminder category to a target activity, wraps it in a PendingIntent carrying the record
 * ids, and posts it on channel "1". The history overload also reads the reminder field that
 * onStart sets, so it depends on onStart having loaded that field first.
 */
package com.pelvabex.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.model.NotificationReminderModel;
import com.pelvabex.util.AppConstants;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

/**
 * A started service instance can receive many onStart calls while it stays alive, and every call
 * shares the instance fields below rather than getting fresh locals.
 */
public class NotifyService extends Service {

    private static final String TAG = "NotifyService";
    /**
     * Reassigned from getSystemService just before each use in every posting branch, so no branch
     * depends on a value left by an earlier call.
     */
    private NotificationManager mManager;

    /**
     * Set only when the start intent carries the reminder extra, and never reset at the start of
     * onStart. A later start without that extra therefore still sees the id from an earlier start
     * and deletes that id again at the end of onStart.
     */
    private long notificationReminderID_PK;
    /**
     * Loaded only for a positive reminder id. The "auction" branch of the history overload of
     * sendNotification reads it, so an auction notification is posted only when a reminder was
     * loaded in the same or an earlier start.
     */
    private NotificationReminderModel notificationReminderModel;

    /**
     * Besides selecting the history row, onStart compares this id against an AppConstants reminder
     * value to decide whether to use the reminder fallback. Like the reminder id, it keeps its old
     * value when the extra is absent.
     */
    private long notificationID_PK;
    /**
     * Holds the last history row that loaded. A failed or skipped lookup leaves the previous model
     * in place.
     */
    private NotificationHistoryModel notificationHistoryModel;

    /**
     * Returning null means clients cannot bind. The service is driven only through start requests
     * that carry extras.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind: ");
        return null;
    }


    /**
     * No setup happens here. The database helper and notification manager are obtained on each
     * start instead.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate: ");
    }

    /**
     * The default onStartCommand forwards each start request here. If the platform restarts the
     * service and delivers a null intent, the method returns before anything is loaded, posted or
     * deleted.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent == null) {
            return;
        }

        Log.d(TAG, "onStart: " + startId + ", " + intent);

        // Any exception thrown by the database calls or while building a notification is printed
        // and swallowed. In that case the reminder delete at the end of the block is skipped.
        try {
            // A new helper is created for each start request. It is used for both lookups and for
            // the final delete.
            DatabaseHelper databaseHelper = new DatabaseHelper(this);

            // Retrieve the Notification Reminder Model based on the 'NOTIFICATION_REMINDER_ID_PK'
            if (intent.hasExtra("NOTIFICATION_REMINDER_ID_PK")) {
                // A missing or non-positive value skips the lookup, leaving
                // notificationReminderModel as it was. For example, an extra of 0 logs 0 and loads
                // nothing.
                notificationReminderID_PK = intent.getLongExtra("NOTIFICATION_REMINDER_ID_PK", 0L);
                if (notificationReminderID_PK > 0) {
                    // The returned model is what the fallback test and the "auction" branch later
                    // check for null.
                    notificationReminderModel = databaseHelper.getNotificationReminderById(notificationReminderID_PK);
                }

                Log.i(TAG, "onStart: notificationReminderID_PK: " + notificationReminderID_PK);
            }

            // Retrieve the Notification Model based on the 'NOTIFICATION_HISTORY_ID_PK'
            if (intent.hasExtra("NOTIFICATION_HISTORY_ID_PK")) {
                // The id is logged before it is checked. A value of 0 or below skips the database
                // read entirely.
                notificationID_PK = intent.getLongExtra("NOTIFICATION_HISTORY_ID_PK", 0L);
                Log.i(TAG, "onStart: notificationHistoryID_PK: " + notificationID_PK);

                if (notificationID_PK > 0) {
                    // This inner try keeps a failing history lookup from aborting onStart.
                    // Processing continues to the reminder fallback and to the reminder delete.
                    try {
                        notificationHistoryModel = databaseHelper.getNotificationHistoryById(notificationID_PK);
                        Log.i(TAG, "onStart: notificationHistoryModel" + notificationHistoryModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // If NotificationHistoryModel exists and it's not expired, then create Notification when
            // it is unanswered, or an auction (joining one sets respondedOn, and its bid reminders follow)
            if (notificationHistoryModel != null && !notificationHistoryModel.isExpired() && (notificationHistoryModel.getRespondedOn() == null || notificationHistoryModel.getNotificationType().equalsIgnoreCase("auctionbid") || notificationHistoryModel.getNotificationType().equalsIgnoreCase("auction"))) {
                Log.i(TAG, "Creating Local Push Notification for: " + notificationHistoryModel);
                createLocalPushNotification(notificationHistoryModel);
            } else if (notificationReminderModel != null && notificationID_PK == AppConstants.REMINDER_CATEGORY_VALUE_APP_INACTIVITY_REMINDER_VALUE) { // NotificationReminder Model
                // Overload resolution picks the reminder variant from the argument's static type.
                createLocalPushNotification(notificationReminderModel);
            }

            /**
             * Delete the Notification Reminder based on the 'notificationReminderID_PK'
             */
            if (notificationReminderID_PK > 0) {
                // The delete runs whether or not a notification was posted, as long as nothing
                // earlier in the outer try threw. Each reminder row is therefore consumed by the
                // start that carries its id.
                databaseHelper.deleteNotificationReminderById(notificationReminderID_PK);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Nothing is released here, because each notification is handed to the system before onStart
     * returns.
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy: ");
        super.onDestroy();
    }

    /**
     * This is a thin pass-through, so both notification paths converge on the matching
     * sendNotification overload.
     */
    private void createLocalPushNotification(NotificationHistoryModel notificationHistoryModel) {
        sendNotification(notificationHistoryModel);
    }

    private void createLocalPushNotification(NotificationReminderModel notificationReminderModel) {
        sendNotification(notificationReminderModel);
    }

    /**
     * The record's type picks a branch. Each branch builds an Intent for one activity, adds the
     * string notification id and the row id as extras, wraps it in a PendingIntent and posts it.
     * Devices from KitKat onward use Notification.Builder, and older ones use
     * NotificationCompat.Builder with the same content.
     */
    private void sendNotification(NotificationHistoryModel notificationHistoryModel) {
        // The defaults apply when the model is null. The empty type then matches no branch and
        // ends in the warning log at the bottom.
        String notificationTitle = "";
        String notificationDescription = "";

        String notificationType = "";
        String notificationId = "";
        long notificationHistoryId = 0;

        if (notificationHistoryModel != null) {
            notificationType = notificationHistoryModel.getNotificationType();
            notificationId = notificationHistoryModel.getNotificationId();
            // The row id is sent to the opened activity as NOTIFICATION_HISTORY_ID_PK, alongside
            // the string notification id.
            notificationHistoryId = notificationHistoryModel.getId();

            // A null title becomes an empty string, so the concat calls below cannot fail on it.
            notificationTitle = notificationHistoryModel.getNotificationTitle() != null ? notificationHistoryModel.getNotificationTitle() : "";
            String expiryTime;

            // The pattern gives a 24-hour clock followed by the AM/PM marker. With an English
            // locale, an expiry at 2:05 PM formats as "14:05PM". The default locale and time zone
            // are used.
            SimpleDateFormat time_format = new SimpleDateFormat("HH:mma");
            if (notificationHistoryModel.getExpiryOn() != null) {
                expiryTime = time_format.format(notificationHistoryModel.getExpiryOn());
            } else {
                expiryTime = "today";
            }

            // Example: a title "Quiz" with a 2:05 PM expiry gives "Quiz - deadline 14:05PM.". With
            // no expiry it gives "Quiz - deadline today.".
            notificationDescription = notificationTitle.concat(" - deadline ").concat(expiryTime).concat(".");
            // The record's own title moves into the text, and every history notification shows the
            // same heading. Only the auction branch overrides both values later.
            notificationTitle = "Pending Task";
        }

        Log.i("NotifyService", "Type: " + notificationType);

        // The result is compared against KitKat in every branch to choose between the platform
        // builder and the support builder.
        int SDK_INT = android.os.Build.VERSION.SDK_INT;
        Intent intent;
        PendingIntent pendingIntent;

        // The notification id comes from the current time in milliseconds, so posts made at
        // different moments keep separate notifications.
        int i1 = (int) System.currentTimeMillis();

        // The type comparison ignores case. In this branch, and in the other branches that write
        // preferences, the flag is set before the notification is posted.
        if (notificationType.equalsIgnoreCase("SURVEY")) {
            if (SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                // This writes the private "MyPrefs" file. commit stores the value synchronously,
                // so "clickedSurvey" already reads "no" before the user can tap the notification.
                SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("clickedSurvey", "no");
                editor.commit();
                // The survey screen receives both the string notification id and the numeric
                // history row id.
                intent = new Intent(this, Activity_Survey.class);
                intent.putExtra("NOTIFICATIONID", notificationId);
                intent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);
                // PendingIntents are matched by Intent equality, which ignores extras but includes
                // the action. A unique time-based action, with request code 0 and
                // FLAG_UPDATE_CURRENT, keeps this post from rewriting the extras of an earlier
                // notification that is still showing.
                intent.setAction(Long.toString(System.currentTimeMillis()));
                // If an equal PendingIntent already existed, FLAG_UPDATE_CURRENT would replace its
                // extras. The unique action above makes each one distinct.
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                mManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
                // Auto-cancel removes the notification when it is tapped. The default system
                // notification sound plays on devices that honour a per-notification sound.
                final Notification.Builder builder = new Notification.Builder(this);
                builder.setContentIntent(pendingIntent)
                        .setSmallIcon(R.drawable.icon_app)
                        .setLargeIcon(
                                (((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.icon_app)).getBitmap()))
                        .setContentTitle(notificationTitle)
                        .setContentText(notificationDescription)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setAutoCancel(true);

                // From Android O, a notification without a channel is not shown. Channel "1" is
                // therefore created here on each post, and creating an existing id again only
                // refreshes its name and description. The small icon is also switched to the
                // transparent drawable on these versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //Notification channel settings
                    CharSequence name = getString(R.string.channel_name);
                    String description = getString(R.string.channel_description);
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel mChannel = new NotificationChannel("1", name, importance);
                    mChannel.setDescription(description);
                    //Set notification channel to builder
                    builder.setChannelId("1");
                    builder.setSmallIcon(R.drawable.ic_notifications_transparent);
                    mManager.createNotificationChannel(mChannel);
                }
                Notification notification = builder.build();
                // The id comes from the truncated clock value, so a second post within the same
                // millisecond would replace this one.
                mManager.notify(i1, notification);
            } else {
                // This branch holds the same survey flow for versions below KitKat. It resets the
                // same flag and builds through NotificationCompat.
                SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("clickedSurvey", "no");
                editor.commit();
                intent = new Intent(this, Activity_Survey.class);
                intent.putExtra("NOTIFICATIONID", notificationId);
                intent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);
                intent.setAction(Long.toString(System.currentTimeMillis()));
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                mManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

                // The support builder takes the same title, text, icons, sound and auto-cancel
                // settings as the platform builder above.
                final NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.icon_app)
                        .setLargeIcon(
                                (((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.icon_app)).getBitmap()))
                        .setContentTitle(notificationTitle)
                        .setContentText(notificationDescription)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //Notification channel settings
                    CharSequence name = getString(R.string.channel_name);
                    String description = getString(R.string.channel_description);
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel mChannel = new NotificationChannel("1", name, importance);
                    mChannel.setDescription(description);
                    //Set notification channel to builder
                    builder.setChannelId("1");
                    builder.setSmallIcon(R.drawable.ic_notifications_transparent);
                    mManager.createNotificationChannel(mChannel);
                }
                Notification notification = builder.build();
                mManager.notify(i1, notification);
            }

        } else if (notificationType.equalsIgnoreCase("thoughtsubmit")) {
            // This branch opens the thought-submit screen with the same extras. Unlike the survey
            // branch, it writes no preference flag.
            if (SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                intent = new Intent(this, ActivityThoughtSubmit.class);
                intent.putExtra("NOTIFICATIONID", notificationId);
                intent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);
                intent.setAction(Long.toString(System.currentTimeMillis()));
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                mManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
                final Notification.Builder builder = new Notification.Builder(this);
                builder.setContentIntent(pendingIntent)
                        .setSmallIcon(R.drawable.icon_app)
                        .setLargeIcon(
                                (((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.icon_app)).getBitmap()))
                        .setContentTitle(notificationTitle)
                        .setContentText(notificationDescription)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setAutoCancel(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //Notification channel settings
                    CharSequence name = getString(R.string.channel_name);
                    String description = getString(R.string.channel_description);
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel mChannel = new NotificationChannel("1", name, importance);
                    mChannel.setDescription(description);
                    //Set notification channel to builder
                    builder.setChannelId("1");
                    builder.setSmallIcon(R.drawable.ic_notifications_transparent);
                    mManager.createNotificationChannel(mChannel);

                }
                Notification notification = builder.build();
                mManager.notify(i1, notification);
            } else {

                intent = new Intent(this, ActivityThoughtSubmit.class);
                intent.putExtra("NOTIFICATIONID", notificationId);
                intent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);
                intent.setAction(Long.toString(System.currentTimeMillis()));
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                mManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

                final NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.icon_app)
                        .setLargeIcon(
                                (((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.icon_app)).getBitmap()))
                        .setContentTitle(notificationTitle)
                        .setContentText(notificationDescription)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //Notification channel settings
                    CharSequence name = getString(R.string.channel_name);
                    String description = getString(R.string.channel_description);
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel mChannel = new NotificationChannel("1", name, importance);
                    mChannel.setDescription(description);
                    //Set notification channel to builder
                    builder.setChannelId("1");
                    builder.setSmallIcon(R.drawable.ic_notifications_transparent);
                    mManager.createNotificationChannel(mChannel);
                }
                Notification notification = builder.build();
                mManager.notify(i1, notification);
            }

        } else if (notificationType.equalsIgnoreCase("thoughtoption")) {
            // This branch opens the thought-option screen with the same extras and content and
            // writes no preference flag.
            if (SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                intent = new Intent(this, ActivityThoughtOption.class);
                intent.putExtra("NOTIFICATIONID", notificationId);
                intent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);
                intent.setAction(Long.toString(System.currentTimeMillis()));
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                mManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
                final Notification.Builder builder = new Notification.Builder(this);
                builder.setContentIntent(pendingIntent)
                        .setSmallIcon(R.drawable.icon_app)
                        .setLargeIcon(
                                (((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.icon_app)).getBitmap()))
                        .setContentTitle(notificationTitle)
                        .setContentText(notificationDescription)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setAutoCancel(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //Notification channel settings
                    CharSequence name = getString(R.string.channel_name);
                    String description = getString(R.string.channel_description);
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel mChannel = new NotificationChannel("1", name, importance);
                    mChannel.setDescription(description);
                    //Set notification channel to builder
                    builder.setChannelId("1");
                    builder.setSmallIcon(R.drawable.ic_notifications_transparent);
                    mManager.createNotificationChannel(mChannel);

                }
                Notification notification = builder.build();
                mManager.notify(i1, notification);
            } else {

                intent = new Intent(this, ActivityThoughtOption.class);
                intent.putExtra("NOTIFICATIONID", notificationId);
                intent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);
                intent.setAction(Long.toString(System.currentTimeMillis()));
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                mManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

                final NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.icon_app)
                        .setLargeIcon(
                                (((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.icon_app)).getBitmap()))
                        .setContentTitle(notificationTitle)
                        .setContentText(notificationDescription)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //Notification channel settings
                    CharSequence name = getString(R.string.channel_name);
                    String description = getString(R.string.channel_description);
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel mChannel = new NotificationChannel("1", name, importance);
                    mChannel.setDescription(description);
                    //Set notification channel to builder
                    builder.setChannelId("1");
                    builder.setSmallIcon(R.drawable.ic_notifications_transparent);
                    mManager.createNotificationChannel(mChannel);
                }
                Notification notification = builder.build();
                mManager.notify(i1, notification);
            }

        } else if (notificationType.equalsIgnoreCase("thoughtrate")) {
            // Before posting, this branch resets "clickedRateOption" to "no" in "MyPrefs", then
            // opens the rate-option screen.
            if (SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                // The commit completes before the PendingIntent exists, so the rate screen never
                // sees a stale flag from this post.
                SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("clickedRateOption", "no");
                editor.commit();
                intent = new Intent(this, Activity_Rate_Option.class);
                intent.putExtra("NOTIFICATIONID", notificationId);
                intent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);
                intent.setAction(Long.toString(System.currentTimeMillis()));
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                mManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
                final Notification.Builder builder = new Notification.Builder(this);
                builder.setContentIntent(pendingIntent)
                        .setSmallIcon(R.drawable.icon_app)
                        .setLargeIcon(
                                (((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.icon_app)).getBitmap()))
                        .setContentTitle(notificationTitle)
                        .setContentText(notificationDescription)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setAutoCancel(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //Notification channel settings
                    CharSequence name = getString(R.string.channel_name);
                    String description = getString(R.string.channel_description);
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel mChannel = new NotificationChannel("1", name, importance);
                    mChannel.setDescription(description);
                    //Set notification channel to builder
                    builder.setChannelId("1");
                    builder.setSmallIcon(R.drawable.ic_notifications_transparent);
                    mManager.createNotificationChannel(mChannel);

                }
                Notification notification = builder.build();
                mManager.notify(i1, notification);
            } else {
                SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("clickedRateOption", "no");
                editor.commit();
                intent = new Intent(this, Activity_Rate_Option.class);
                intent.putExtra("NOTIFICATIONID", notificationId);
                intent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);
                intent.setAction(Long.toString(System.currentTimeMillis()));
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                mManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

                final NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.icon_app)
                        .setLargeIcon(
                                (((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.icon_app)).getBitmap()))
                        .setContentTitle(notificationTitle)
                        .setContentText(notificationDescription)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //Notification channel settings
                    CharSequence name = getString(R.string.channel_name);
                    String description = getString(R.string.channel_description);
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel mChannel = new NotificationChannel("1", name, importance);
                    mChannel.setDescription(description);
                    //Set notification channel to builder
                    builder.setChannelId("1");
                    builder.setSmallIcon(R.drawable.ic_notifications_transparent);
                    mManager.createNotificationChannel(mChannel);
                }
                Notification notification = builder.build();
                mManager.notify(i1, notification);
            }

        } else if (notificationType.equalsIgnoreCase("thoughtmatch")) {
            // This branch opens the match-the-following screen with the same extras and content
            // and writes no preference flag.
            if (SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                intent = new Intent(this, ActivityMatchTheFollowing.class);
                intent.putExtra("NOTIFICATIONID", notificationId);
                intent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);
                intent.setAction(Long.toString(System.currentTimeMillis()));
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                mManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
                final Notification.Builder builder = new Notification.Builder(this);
                builder.setContentIntent(pendingIntent)
                        .setSmallIcon(R.drawable.icon_app)
                        .setLargeIcon(
                                (((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.icon_app)).getBitmap()))
                        .setContentTitle(notificationTitle)
                        .setContentText(notificationDescription)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setAutoCancel(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //Notification channel settings
                    CharSequence name = getString(R.string.channel_name);
                    String description = getString(R.string.channel_description);
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel mChannel = new NotificationChannel("1", name, importance);
                    mChannel.setDescription(description);
                    //Set notification channel to builder
                    builder.setChannelId("1");
                    builder.setSmallIcon(R.drawable.ic_notifications_transparent);
                    mManager.createNotificationChannel(mChannel);

                }
                Notification notification = builder.build();
                mManager.notify(i1, notification);
            } else {
                intent = new Intent(this, ActivityMatchTheFollowing.class);
                intent.putExtra("NOTIFICATIONID", notificationId);
                intent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);
                intent.setAction(Long.toString(System.currentTimeMillis()));
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                mManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

                final NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.icon_app)
                        .setLargeIcon(
                                (((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.icon_app)).getBitmap()))
                        .setContentTitle(notificationTitle)
                        .setContentText(notificationDescription)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //Notification channel settings
                    CharSequence name = getString(R.string.channel_name);
                    String description = getString(R.string.channel_description);
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel mChannel = new NotificationChannel("1", name, importance);
                    mChannel.setDescription(description);
                    //Set notification channel to builder
                    builder.setChannelId("1");
                    builder.setSmallIcon(R.drawable.ic_notifications_transparent);
                    mManager.createNotificationChannel(mChannel);
                }
                Notification notification = builder.build();
                mManager.notify(i1, notification);
            }

        } else if (notificationType.equalsIgnoreCase("auction")) {
            // An auction notification depends on the reminder loaded in onStart. Without one, this
            // branch posts nothing and logs no warning.
            if (notificationReminderModel != null) {
                // The category text decides both the wording and the screen. The comparisons below
                // are case-sensitive, unlike the type checks.
                String category = notificationReminderModel.getReminderCategory();
                // This activity applies when the category matches none of the three bid
                // categories. The title then stays "Pending Task", with the deadline text built
                // above.
                Class<?> activity = Activity_AuctionStart.class;

                // The two expiry categories restore the record's own title as the heading, use
                // fixed bid text, and open the bid screen.
                if (category.equals("auctionBid5minExpiryReminder")) {
                    notificationTitle = notificationHistoryModel.getNotificationTitle();
                    notificationDescription = "Auction ends in 15 mins: Place your bid !";
                    activity = Activity_AuctionBid.class;
                } else if (category.equals("auctionBid1HourExpiryReminder")) {
                    notificationTitle = notificationHistoryModel.getNotificationTitle();
                    notificationDescription = "Auction ends in 1 hour: Place your bid !";
                    activity = Activity_AuctionBid.class;
                } else if (category.equals("auctionBidCustomReminder")) {
                    notificationTitle = "Reminder: Time to Bid !";
                    notificationDescription = notificationHistoryModel.getNotificationTitle();
                    activity = Activity_AuctionBid.class;
                }

                // From here on, the auction posting matches the other branches. The only
                // difference is that the target class is the one chosen above.
                if (SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    intent = new Intent(this, activity);
                    intent.putExtra("NOTIFICATIONID", notificationId);
                    intent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);
                    intent.setAction(Long.toString(System.currentTimeMillis()));
                    pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    mManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
                    final Notification.Builder builder = new Notification.Builder(this);
                    builder.setContentIntent(pendingIntent)
                            .setSmallIcon(R.drawable.icon_app)
                            .setLargeIcon(
                                    (((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.icon_app)).getBitmap()))
                            .setContentTitle(notificationTitle)
                            .setContentText(notificationDescription)
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                            .setAutoCancel(true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        //Notification channel settings
                        CharSequence name = getString(R.string.channel_name);
                        String description = getString(R.string.channel_description);
                        int importance = NotificationManager.IMPORTANCE_DEFAULT;
                        NotificationChannel mChannel = new NotificationChannel("1", name, importance);
                        mChannel.setDescription(description);
                        //Set notification channel to builder
                        builder.setChannelId("1");
                        builder.setSmallIcon(R.drawable.ic_notifications_transparent);
                        mManager.createNotificationChannel(mChannel);

                    }
                    Notification notification = builder.build();
                    mManager.notify(i1, notification);
                } else {
                    intent = new Intent(this, activity);
                    intent.putExtra("NOTIFICATIONID", notificationId);
                    intent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);
                    intent.setAction(Long.toString(System.currentTimeMillis()));
                    pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    mManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

                    final NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.icon_app)
                            .setLargeIcon(
                                    (((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.icon_app)).getBitmap()))
                            .setContentTitle(notificationTitle)
                            .setContentText(notificationDescription)
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        //Notification channel settings
                        CharSequence name = getString(R.string.channel_name);
                        String description = getString(R.string.channel_description);
                        int importance = NotificationManager.IMPORTANCE_DEFAULT;
                        NotificationChannel mChannel = new NotificationChannel("1", name, importance);
                        mChannel.setDescription(description);
                        //Set notification channel to builder
                        builder.setChannelId("1");
                        builder.setSmallIcon(R.drawable.ic_notifications_transparent);
                        mManager.createNotificationChannel(mChannel);
                    }
                    Notification notification = builder.build();
                    mManager.notify(i1, notification);
                }
            }
        } else if (notificationType.equalsIgnoreCase("thoughttext")
                || notificationType.equalsIgnoreCase("thoughtimage")
                || notificationType.equalsIgnoreCase("thoughtaudio")
                || notificationType.equalsIgnoreCase("thoughtvideo")) {
            // This branch serves all four thought content types. On KitKat and later, the target
            // screen depends on a field inside the record's stored JSON rather than on the type
            // itself.
            if (SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                // Before posting, "clickedThought" is reset to "no" in "MyPrefs" and committed
                // synchronously.
                SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("clickedThought", "no");
                editor.commit();
                String notificationParams = notificationHistoryModel.getNotificationJson();
                String type = "";

                // If the JSON cannot be parsed or lacks THOUGHTRESPONDTYPE, the exception is
                // printed and type stays empty, which leads to the dashboard.
                try {
                    JSONObject paramsJSON = new JSONObject(notificationParams);
                    type = paramsJSON.getString("THOUGHTRESPONDTYPE");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The dashboard is the fallback. Example: a respond type of "UPLOAD" matches
                // "upload" regardless of case and opens the upload screen, while an unlisted value
                // such as "poll" keeps the dashboard.
                intent = new Intent(this, ActivityDashboard.class);

                if (type.equalsIgnoreCase("upload")) {
                    intent = new Intent(this, Activity_Thought_Upload.class);
                } else if (type.equalsIgnoreCase("emp_selection")) {
                    intent = new Intent(this, Activity_Thought_Emp_Selection.class);
                } else if (type.equalsIgnoreCase("thoughtidentify")) {
                    intent = new Intent(this, Activity_Thought_Identify.class);
                }

                // The extras are added after the final Intent is chosen, so whichever screen opens
                // receives them.
                intent.putExtra("NOTIFICATIONID", notificationId);
                intent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);
                intent.setAction(Long.toString(System.currentTimeMillis()));

                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                mManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
                final Notification.Builder builder = new Notification.Builder(this);
                builder.setContentIntent(pendingIntent)
                        .setSmallIcon(R.drawable.icon_app)
                        .setLargeIcon(
                                (((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.icon_app)).getBitmap()))
                        .setContentTitle(notificationTitle)
                        .setContentText(notificationDescription)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setAutoCancel(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //Notification channel settings
                    CharSequence name = getString(R.string.channel_name);
                    String description = getString(R.string.channel_description);
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel mChannel = new NotificationChannel("1", name, importance);
                    mChannel.setDescription(description);
                    //Set notification channel to builder
                    builder.setChannelId("1");
                    builder.setSmallIcon(R.drawable.ic_notifications_transparent);
                    mManager.createNotificationChannel(mChannel);
                }
                Notification notification = builder.build();
                mManager.notify(i1, notification);
            } else {
                // Below KitKat, this branch skips the JSON and always opens the dashboard, though
                // it still resets the same flag.
                SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("clickedThought", "no");
                editor.commit();
                intent = new Intent(this, ActivityDashboard.class);
                intent.putExtra("NOTIFICATIONID", notificationId);
                intent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);
                intent.setAction(Long.toString(System.currentTimeMillis()));
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                mManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

                final NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.icon_app)
                        .setLargeIcon(
                                (((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.icon_app)).getBitmap()))
                        .setContentTitle(notificationTitle)
                        .setContentText(notificationDescription)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //Notification channel settings
                    CharSequence name = getString(R.string.channel_name);
                    String description = getString(R.string.channel_description);
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel mChannel = new NotificationChannel("1", name, importance);
                    mChannel.setDescription(description);
                    //Set notification channel to builder
                    builder.setChannelId("1");
                    builder.setSmallIcon(R.drawable.ic_notifications_transparent);
                    mManager.createNotificationChannel(mChannel);
                }
                Notification notification = builder.build();
                mManager.notify(i1, notification);
            }

        } else if (notificationType.equalsIgnoreCase("thoughtidentify")) {
            // This branch covers a top-level type of "thoughtidentify". The same screen can also
            // be reached through the JSON respond type in the thought branch above.
            if (SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                intent = new Intent(this, Activity_Thought_Identify.class);
                intent.putExtra("NOTIFICATIONID", notificationId);
                intent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);
                intent.setAction(Long.toString(System.currentTimeMillis()));
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                mManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
                final Notification.Builder builder = new Notification.Builder(this);
                builder.setContentIntent(pendingIntent)
                        .setSmallIcon(R.drawable.icon_app)
                        .setLargeIcon(
                                (((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.icon_app)).getBitmap()))
                        .setContentTitle(notificationTitle)
                        .setContentText(notificationDescription)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setAutoCancel(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //Notification channel settings
                    CharSequence name = getString(R.string.channel_name);
                    String description = getString(R.string.channel_description);
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel mChannel = new NotificationChannel("1", name, importance);
                    mChannel.setDescription(description);
                    //Set notification channel to builder
                    builder.setChannelId("1");
                    builder.setSmallIcon(R.drawable.ic_notifications_transparent);
                    mManager.createNotificationChannel(mChannel);
                }
                Notification notification = builder.build();
                mManager.notify(i1, notification);
            } else {
                intent = new Intent(this, Activity_Thought_Identify.class);
                intent.putExtra("NOTIFICATIONID", notificationId);
                intent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);
                intent.setAction(Long.toString(System.currentTimeMillis()));
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                mManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

                final NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.icon_app)
                        .setLargeIcon(
                                (((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.icon_app)).getBitmap()))
                        .setContentTitle(notificationTitle)
                        .setContentText(notificationDescription)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //Notification channel settings
                    CharSequence name = getString(R.string.channel_name);
                    String description = getString(R.string.channel_description);
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel mChannel = new NotificationChannel("1", name, importance);
                    mChannel.setDescription(description);
                    //Set notification channel to builder
                    builder.setChannelId("1");
                    builder.setSmallIcon(R.drawable.ic_notifications_transparent);
                    mManager.createNotificationChannel(mChannel);
                }
                Notification notification = builder.build();
                mManager.notify(i1, notification);
            }
        } else {
            // Any unmatched type ends here without a notification. That includes the empty type
            // produced by a null model.
            Log.w(TAG, "createLocalPushNotification: Cannot create local notification for INVALID NotificationType: " + notificationType);
        }
    }

    /**
     * Only the app-inactivity category produces a notification. It opens the splash screen with no
     * extras, and any other category is only logged.
     */
    private void sendNotification(NotificationReminderModel notificationReminderModel) {
        PreferenceManager.getDefaultSharedPreferences(this);

        String notificationTitle = "";
        String notificationDescription = "";

        // An empty category is used when the model is null, which falls through to the warning
        // branch.
        String reminderCategory = "";
        if (notificationReminderModel != null) {
            reminderCategory = notificationReminderModel.getReminderCategory();
            notificationReminderModel.getId();
        }

        Log.i("NotifyService", "Type: " + reminderCategory);

        int SDK_INT = android.os.Build.VERSION.SDK_INT;
        Intent intent;
        PendingIntent pendingIntent;

        // The millisecond clock is cast to int, keeping only its low 32 bits, so the id may be
        // negative. Example: 1,000,000,000,000 ms wraps to -727,379,968.
        int i1 = (int) System.currentTimeMillis();

        // The comparison ignores case. The heading and text are fixed strings, and no record data
        // appears in them.
        if (reminderCategory.equalsIgnoreCase("appInactivityReminder")) {
            notificationTitle = "We Miss You!!";
            notificationDescription = "We haven't seen in a few days. SEEK your 5 mins today !";
            if (SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                // No extras are added. The splash screen only needs to bring the user back into
                // the app.
                intent = new Intent(this, ActivitySplash.class);
                // A time-based action keeps each reminder's PendingIntent distinct from earlier
                // ones that use request code 0.
                intent.setAction(Long.toString(System.currentTimeMillis()));

                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                mManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
                final Notification.Builder builder = new Notification.Builder(this);
                // BigTextStyle lets the full sentence show when the notification is expanded,
                // since plain content text is usually cut to one line.
                builder.setContentIntent(pendingIntent)
                        .setSmallIcon(R.drawable.icon_app)
                        .setLargeIcon(
                                (((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.icon_app)).getBitmap()))
                        .setContentTitle(notificationTitle)
                        .setContentText(notificationDescription)
                        .setStyle(new Notification.BigTextStyle().bigText(notificationDescription))
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setAutoCancel(true);

                // On Android O and later, the same channel "1" is registered as for history
                // notifications, so users control both kinds of notification through one channel
                // setting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //Notification channel settings
                    CharSequence name = getString(R.string.channel_name);
                    String description = getString(R.string.channel_description);
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel mChannel = new NotificationChannel("1", name, importance);
                    mChannel.setDescription(description);
                    //Set notification channel to builder
                    builder.setSmallIcon(R.drawable.ic_notifications_transparent);
                    builder.setChannelId("1");
                    builder.setSmallIcon(R.drawable.ic_notifications_transparent);
                    mManager.createNotificationChannel(mChannel);
                }
                Notification notification = builder.build();
                mManager.notify(i1, notification);
            } else {
                // This branch holds the same inactivity reminder for versions below KitKat, built
                // with the support library's builder and big-text style.
                intent = new Intent(this, ActivitySplash.class);
                intent.setAction(Long.toString(System.currentTimeMillis()));

                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                mManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

                // NotificationCompat.BigTextStyle is used here because the platform style class
                // belongs to the other builder.
                final NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.icon_app)
                        .setLargeIcon(
                                (((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.icon_app)).getBitmap()))
                        .setContentTitle(notificationTitle)
                        .setContentText(notificationDescription)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationDescription))
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
                // This mirrors the channel registration above, creating or refreshing channel "1"
                // before posting on Android O and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //Notification channel settings
                    CharSequence name = getString(R.string.channel_name);
                    String description = getString(R.string.channel_description);
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel mChannel = new NotificationChannel("1", name, importance);
                    mChannel.setDescription(description);
                    //Set notification channel to builder
                    builder.setChannelId("1");
                    builder.setSmallIcon(R.drawable.ic_notifications_transparent);
                    mManager.createNotificationChannel(mChannel);
                }
                Notification notification = builder.build();
                mManager.notify(i1, notification);
            }
        } else { // When we have some other 'NotificationReminderType', except the one we HAD defined
            // Unknown categories are only logged. onStart still deletes the reminder row
            // afterwards, so such reminders are removed without ever being shown.
            Log.w(TAG, "createLocalPushNotification: Cannot create local notification for INVALID ReminderCategory: " + reminderCategory);
        }
    }
}
