/*
 * Loads a notification record off the main thread and then opens the screen that matches its type.
 * execute is given a notification id string. doInBackground passes it to
 * PushFCMListenerService.processPushMessage with false. onPostExecute picks a target activity from
 * the notification type and starts it with the record's id and title as extras. It then finishes
 * the calling context, which must be an Activity, plays a slide transition and closes the caller's
 * progress dialog.
 */
package com.pelvabex.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.pelvabex.activity.ActivityMatchTheFollowing;
import com.pelvabex.activity.ActivityThoughtOption;
import com.pelvabex.activity.ActivityThoughtSubmit;
import com.pelvabex.activity.ActivityThoughtText;
import com.pelvabex.activity.Activity_Survey;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.notification.PushFCMListenerService;
import com.leuwint.seek.R;

/**
 * Async task to load and start the target activity from the notification
 */

public class NotificationOpenTask extends AsyncTask<String, Void, NotificationHistoryModel> {
    /**
     * This dialog belongs to the caller; this task only dismisses it.
     */
    private ProgressDialog progressDialog = null;
    /**
     * This context is used to start the next screen and is then cast to Activity and finished.
     */
    private final Context context;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected NotificationHistoryModel doInBackground(String... params) {
        return fetchNotification(params);
    }

    @Override
    protected void onPostExecute(NotificationHistoryModel notification) {
        onNotificationLoaded(notification);
    }

    public NotificationOpenTask(Context ctx, ProgressDialog progress) {
        context = ctx;
        progressDialog = progress;
    }

    protected NotificationHistoryModel fetchNotification(String... params) {
        // Only the first argument is read, so execute must be called with at least one value.
        final String pid = params[0];
        PushFCMListenerService pushFCMListenerService = new PushFCMListenerService(context);
        if (context != null) {
            return pushFCMListenerService.processPushMessage(context, pid, false);
        } else {
            return null;
        }
    }

    protected void onNotificationLoaded(NotificationHistoryModel notification) {
        super.onPostExecute(notification);
        try {
            // Dismissal is in the same try block, so an exception while opening the target leaves
            // the progress dialog showing.
            openTargetActivity(notification);
            if (progressDialog != null && progressDialog.isShowing() && context != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Invoke the target activity corresponding to the notification with extra information
     */
    private void openTargetActivity(NotificationHistoryModel notification) {
        if (notification == null)
            return;
        long notificationID = notification.getId();
        String notificationType = notification.getNotificationType();
        String notificationTitle = notification.getNotificationTitle();
        Class targetClass = null;
        // The first three types match case-sensitively, while SURVEY and the four thought* media
        // types ignore case. For example, "ThoughtOption" opens nothing and "survey" opens
        // Activity_Survey. A null type throws, and the exception is caught in
        // onNotificationLoaded.
        if (notificationType.equals("thoughtoption")) {
            targetClass = ActivityThoughtOption.class;
        } else if (notificationType.equals("thoughtsubmit")) {
            targetClass = ActivityThoughtSubmit.class;
        } else if(notificationType.equals("thoughtmatch")){
            targetClass = ActivityMatchTheFollowing.class;
        }else if (notificationType.equalsIgnoreCase("SURVEY")) {
            targetClass = Activity_Survey.class;
        }else if (notificationType.equalsIgnoreCase("thoughttext") ||notificationType.equalsIgnoreCase("thoughtimage")
                  || notificationType.equalsIgnoreCase("thoughtaudio")||notificationType.equalsIgnoreCase("thoughtvideo")) {
            targetClass = ActivityThoughtText.class;
        }
        if (targetClass != null && context != null) { //value will be null if targetClass isn't initialized in preceding if/else
            Intent intentNew = new Intent(context, targetClass);
            intentNew.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationID);
            intentNew.putExtra("thoughtTitle", notificationTitle);
            // The context is finished only after a target activity was started, so an unknown type
            // leaves the calling screen open.
            context.startActivity(intentNew);
            ((Activity) context).finish();
            ((Activity) context).overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        }
    }
}
