package com.pelvabex.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.pelvabex.activity.NotifyBroadcastReceiver;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.CoachingModel;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.model.NotificationReminderModel;
import com.pelvabex.receiver.ThoughtCoachAlarmReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Sets the reminder alarms. A reminder is stored as a NotificationReminderModel row and its alarm
 * goes to NotifyBroadcastReceiver with NOTIFICATION_REMINDER_ID_PK (the row) and
 * NOTIFICATION_HISTORY_ID_PK (the notification it reminds of, -1 for app inactivity). The
 * PendingIntent request code is the history row id, so cancelling by that id matches the alarm.
 * A coaching slot reminder goes to ThoughtCoachAlarmReceiver instead.
 */
public class NotificationReminderHelper {

    private static final String TAG = "NotificationReminderHelper";

    /**
     * A pending item is reminded of this long before it expires.
     */
    private static final long EXPIRY_REMINDER_BEFORE_MILLIS = 60 * 60 * 1000L;
    private static final long AUCTION_BID_REMINDER_BEFORE_MILLIS = 5 * 60 * 1000L;
    private static final long THOUGHT_COACH_REMINDER_BEFORE_MILLIS = 15 * 60 * 1000L;

    private final Context context;

    public NotificationReminderHelper(Context context) {
        this.context = context;
    }

    /**
     * Reminds the user to come back after the given number of minutes. Each call replaces the
     * alarm set by the previous one.
     */
    public void scheduleAppInactivityReminder(int minutes) {
        Date alarmTime = new Date(System.currentTimeMillis() + minutes * 60 * 1000L);
        NotificationReminderModel reminder = new NotificationReminderModel(AppConstants.REMINDER_CATEGORY_VALUE_APP_INACTIVITY_REMINDER_VALUE,
                alarmTime, AppConstants.REMINDER_CATEGORY_VALUE_APP_INACTIVITY_REMINDER);
        setReminderAlarm(reminder);
    }

    /**
     * Reminds of an unanswered notification an hour before it expires. Nothing is set when the
     * notification has no expiry or that time has already passed.
     */
    public void schedulePushNotificationReminder(NotificationHistoryModel notificationHistoryModel) {
        scheduleExpiryReminder(notificationHistoryModel, EXPIRY_REMINDER_BEFORE_MILLIS, AppConstants.REMINDER_CATEGORY_VALUE_EXPIRY_REMINDER);
    }

    /**
     * Reminds of an auction five minutes before its bidding expires.
     */
    public void schedulePushNotificationReminderForAuctionBid5minExpiryReminder(NotificationHistoryModel notificationHistoryModel) {
        scheduleExpiryReminder(notificationHistoryModel, AUCTION_BID_REMINDER_BEFORE_MILLIS, AppConstants.REMINDER_CATEGORY_VALUE_AUCTION_BID_5_MIN_EXPIRY_REMINDER);
    }

    /**
     * Reminds of a booked coaching slot 15 minutes before it starts. The slot date and start are
     * read as "yyyy-MM-dd" and "HH:mm:ss"; nothing is set for a start that has passed.
     */
    public void pushNotificationReminder15min(NotificationHistoryModel notificationHistoryModel, CoachingModel.CoachData.Slots slot) {
        if (notificationHistoryModel == null || slot == null) {
            return;
        }
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long slotStart = simpleDateFormat.parse(slot.getSlot_date() + " " + slot.getSlot_from()).getTime();
            long alarmTime = slotStart - THOUGHT_COACH_REMINDER_BEFORE_MILLIS;
            if (alarmTime <= System.currentTimeMillis()) {
                Log.i(TAG, "pushNotificationReminder15min: slot starts too soon for a reminder");
                return;
            }
            int requestCode = (int) notificationHistoryModel.getId();
            Intent intent = new Intent(context, ThoughtCoachAlarmReceiver.class);
            if (notificationHistoryModel.getNotificationTitle() != null) {
                intent.putExtra("TITLE", notificationHistoryModel.getNotificationTitle());
            }
            intent.putExtra("SLOT_FROM", slot.getSlot_from());
            intent.putExtra("SLOT_TO", slot.getSlot_to());
            intent.putExtra("NOTIFICATIONID", requestCode);
            intent.putExtra(AppConstants.INTENT_EXTRA_REMINDER_CATEGORY, AppConstants.REMINDER_CATEGORY_VALUE_THOUGHT_COACH_15_MIN_EXPIRY_REMINDER);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            setAlarm(alarmTime, pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the reminder alarm set for this notification-history row, if there is one.
     */
    public void cancelPushNotificationReminderByNotificationId_PK(long notificationId_PK) {
        try {
            Intent intent = new Intent(context, NotifyBroadcastReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) notificationId_PK, intent, PendingIntent.FLAG_NO_CREATE);
            if (pendingIntent != null) {
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                if (alarmManager != null) {
                    alarmManager.cancel(pendingIntent);
                }
                pendingIntent.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleExpiryReminder(NotificationHistoryModel notificationHistoryModel, long beforeMillis, String reminderCategory) {
        if (notificationHistoryModel == null || notificationHistoryModel.getExpiryOn() == null) {
            return;
        }
        Date alarmTime = new Date(notificationHistoryModel.getExpiryOn().getTime() - beforeMillis);
        if (!alarmTime.after(new Date())) {
            Log.i(TAG, "scheduleExpiryReminder: no reminder, " + notificationHistoryModel.getId() + " expires too soon");
            return;
        }
        setReminderAlarm(new NotificationReminderModel(notificationHistoryModel.getId(), alarmTime, reminderCategory));
    }

    /**
     * Stores the reminder, then sets its alarm. The history id doubles as the request code, so a
     * new reminder for the same notification replaces the earlier alarm.
     */
    private void setReminderAlarm(NotificationReminderModel reminder) {
        try {
            DatabaseHelper databaseHelper = new DatabaseHelper(context);
            reminder.setId(databaseHelper.saveNotificationReminder(reminder));

            Intent intent = new Intent(context, NotifyBroadcastReceiver.class);
            intent.putExtra(AppConstants.NOTIFICATION_REMINDER_ID_PK, reminder.getId());
            intent.putExtra(AppConstants.NOTIFICATION_HISTORY_ID_PK, reminder.getNotificationId_FK());
            intent.putExtra(AppConstants.INTENT_EXTRA_REMINDER_CATEGORY, reminder.getReminderCategory());
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) reminder.getNotificationId_FK(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            setAlarm(reminder.getAlarmTime().getTime(), pendingIntent);
            Log.i(TAG, "Reminder " + reminder.getId() + " (" + reminder.getReminderCategory() + ") set for " + reminder.getAlarmTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAlarm(long triggerAtMillis, PendingIntent pendingIntent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        }
    }
}
