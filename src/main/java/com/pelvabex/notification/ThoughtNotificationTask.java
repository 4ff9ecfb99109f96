/*
 * Turns a server response holding a batch of notifications into local state on a background
 * thread. doInBackground hands the first argument to parseResponse. When RESULT is SUCCESS,
 * parseResponse turns each element of the notifications array back into text and passes it to
 * handlePushMessage. That method builds a NotificationHistoryModel, then withdraws, updates or
 * inserts its history row and sets exact alarms for ThoughtsAlarmReceiver. It then branches on the
 * MESSAGE type to write preferences, download media and save a PendingTasks row, and finally
 * broadcasts seek_push_receiver. The notificationStore and pendingTasks fields are replaced for
 * each message, while pushDateText is fixed when the task is built.
 */
package com.pelvabex.notification;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.pelvabex.activity.BaseActivity;
import com.pelvabex.activity.MyApplication;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.model.PendingTasks;
import com.pelvabex.receiver.ThoughtsAlarmReceiver;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.AppUtils;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.UrlRequester;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Like any AsyncTask, an instance executes once. That one execution handles every notification in
 * the response one after another on the worker thread, and the fields below carry state between
 * the steps of the message being handled.
 */
public class ThoughtNotificationTask extends AsyncTask<String, Void, Void> {

    /**
     * Store used for the inserts, updates, deletes and pending task saves in handlePushMessage. It
     * is created anew for each message, but only after the MESSAGE type has been read
     * successfully. Lookups by notification id go through a separate local DatabaseHelper instead.
     */
    private DatabaseHelper notificationStore;
    /**
     * The single pending task row built for the current message. Each type branch fills in its
     * fields and saves it. A fresh instance is assigned alongside notificationStore for each
     * message that has a MESSAGE key.
     */
    private PendingTasks pendingTasks;
    /**
     * Formats the DatePush value written to several preference files: day, month and two-digit
     * year separated by slashes, with no time of day.
     */
    @SuppressLint("SimpleDateFormat")
    private final  SimpleDateFormat dayFormat = new SimpleDateFormat("dd/MM/yy");
    /**
     * Parses the DATE, EXPIRYDATE and SCHEDULETIME values in the device's default time zone. A
     * value in any other shape throws ParseException, which the surrounding catch blocks turn into
     * a printed stack trace.
     */
    @SuppressLint("SimpleDateFormat")
    private final  SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Captured once when the task is constructed. Every message in one response, and a run that
     * starts later than construction, therefore records the construction day rather than the
     * moment each message is handled.
     */
    private final  Date pushDate = new Date();
    private final  String pushDateText = dayFormat.format(pushDate);

    /**
     * Set by the media and thought branches (Text, Image, Audio, Video, thoughtidentify) right
     * before it is copied into the pending task's user name. Branches that do not set it do not
     * read it either.
     */
    private String mediaType;

    /**
     * Used for preferences, databases, alarms and broadcasts for the whole life of the task. The
     * inner PostRequestTask receives the same reference.
     */
    @SuppressLint("StaticFieldLeak")
    private final  Context context;
    /**
     * Only stores the context. No database, preference or network work happens until execute runs
     * doInBackground on the worker thread.
     */
    public ThoughtNotificationTask(Context mContext) {
        this.context = mContext;

    }

    /**
     * Processes one notification in three stages: store the history row and alarms, record the
     * push id, then apply the type-specific effects. Text that fails AppUtils.isValidJson is kept
     * as a plain thought of the day instead. A null message skips straight to the refresh
     * broadcast at the end.
     */
    private void handlePushMessage(Context context, String Msg) {
        Log.e("InsertThoughtsToDB","Message: " +  Msg);
        if (Msg != null) {
            if (AppUtils.isValidJson(Msg)) {
                try {
                    JSONObject jsonObj = new JSONObject(Msg);
                    // optString returns an empty string when PUSHUNIQID is absent, so that empty
                    // value is what gets logged and passed to savePushId further down.
                    String uniqueId = jsonObj.optString("PUSHUNIQID");
					// Local helper used for lookups by notification id and for the active-flag
					// updates around downloads, separate from the notificationStore field.
					DatabaseHelper dbHelper = new DatabaseHelper(context);

                    NotificationHistoryModel notification = new NotificationHistoryModel();

                    try {
						// Only the else side runs for a message that gets here, because new
						// JSONObject on an empty string throws, and Msg has already parsed on the
						// line above.
						if (Msg.equals("")) {
							jsonObj = new JSONObject();
						} else {
							jsonObj = new JSONObject(Msg);
							// getString throws when MESSAGE is absent. That skips the preference
							// write and both field assignments below, so notificationStore and
							// pendingTasks keep what the previous message set, or null for the
							// first message.
							String msgValue = jsonObj.getString("MESSAGE");
							SharedPreferences prefs = context
									.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = prefs.edit();
							// The type is written with apply, which updates the in-memory
							// preferences at once. The read a few lines below therefore sees this
							// message's type even before the disk write finishes.
							editor.putString("type", msgValue);
							editor.putString("DatePush", pushDateText);
							editor.apply();
						}

						notificationStore = new DatabaseHelper(context);
                        pendingTasks = new PendingTasks();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Date sentOn = null;
                    Date scheduledOn = null;
                    // This value drives both switches below. When MESSAGE was missing, it is the
                    // type of the last message stored, or the default nothing if none ever was.
                    String value = context.getSharedPreferences("MyPrefs",
                            Context.MODE_PRIVATE).getString("type", "nothing");

                    // Any parse or database failure in this block jumps to the catch below it.
                    // That skips the withdraw, update or insert step, but the push id record, the
                    // type switch and the broadcast still run.
                    try {
                        if(jsonObj.has("MESSAGE")) notification.setNotificationType(jsonObj.getString("MESSAGE"));
                        if(jsonObj.has("THOUGHT")) notification.setNotificationMessage(jsonObj.getString("THOUGHT"));
                        if(jsonObj.has("TITLE")) notification.setNotificationTitle(jsonObj.getString("TITLE"));
                        if(Msg.length() > 0) notification.setNotificationJson(Msg);
                        // Without DATE the sent time is now. A malformed DATE throws here, before
                        // setSentOn, and leaves sentOn null for the pending task fields set later.
                        if(jsonObj.has("DATE")) {
                            sentOn = dateTimeFormat.parse(jsonObj.getString("DATE"));
                            notification.setSentOn(sentOn);
                        } else {
                            sentOn = new Date();
                            notification.setSentOn(sentOn);
                        }
                        // ID takes precedence over SURVEYID when both are present. If neither is
                        // present, the notification id stays whatever the model defaults to.
                        if(jsonObj.has("ID"))
                        {
                            notification.setNotificationId(jsonObj.getString("ID"));
                        }
                        else if(jsonObj.has("SURVEYID"))
                        {
                            notification.setNotificationId(jsonObj.getString("SURVEYID"));
                        }
                        if(jsonObj.has("MESSAGEID")) notification.setMessageId(jsonObj.getInt("MESSAGEID"));
                        if(jsonObj.has("MESSAGESTATUS")) notification.setMessageStatus(jsonObj.getString("MESSAGESTATUS"));
                        // Expiry comes from EXPIRYDATE if given, otherwise from EXPIRE as a day
                        // offset from sentOn, and otherwise it is explicitly null.
                        if(jsonObj.has("EXPIRYDATE")) {
                            notification.setExpiryOn(dateTimeFormat.parse(jsonObj.getString("EXPIRYDATE")));
                        } else if(jsonObj.has("EXPIRE")) {
                            // Example: an EXPIRE of 3 gives sentOn plus three calendar days at the
                            // same time of day. An EXPIRE of 0 gives sentOn itself, and a negative
                            // value moves the expiry before sentOn.
                            int expire = jsonObj.getInt("EXPIRE");
                            Calendar c = Calendar.getInstance();
                            c.setTime(sentOn);
                            c.add(Calendar.DATE, expire);
                            notification.setExpiryOn(c.getTime());
                        } else notification.setExpiryOn(null);
                        // scheduledOn stays null without SCHEDULETIME. Both alarm methods then
                        // return at once, so such messages never get an alarm.
                        if(jsonObj.has("SCHEDULETIME")) {
                            scheduledOn = dateTimeFormat.parse(jsonObj.getString("SCHEDULETIME"));
                            notification.setScheduledOn(scheduledOn);
                        }
                        // Each stored copy starts as unseen and unanswered. The viewed and
                        // responded times are cleared even when an existing row is updated below.
                        notification.setReceivedOn(new Date());
                        notification.setViewedOn(null);
                        notification.setRespondedOn(null);
                        // Status X withdraws a message. The existing row is looked up first so
                        // that its local id is still at hand for removing its pending tasks after
                        // the history delete by message id. Without a notification id there is no
                        // lookup, and only the history delete happens.
                        if("X".equals(notification.getMessageStatus())) {
                            NotificationHistoryModel withdrawn = notification.getNotificationId() != null ? dbHelper.getNotificationHistoryByNotificationId(notification.getNotificationId()) : null;
                            notificationStore.deleteNotificationHistoryByMessageId(notification.getMessageId());
                            if (withdrawn != null) notificationStore.deletePendingTasksByNotificationId(withdrawn.getId());
                            // Returning here, and in the update branch, skips the push id record,
                            // the type switch and the refresh broadcast at the end of the method.
                            return;
                        } else if(notification.getNotificationId() != null && notification.getNotificationId().length() > 0 && dbHelper.getNotificationHistoryByNotificationId(notification.getNotificationId()) != null) {
                            Log.d("InsertThoughtsToDB", "UPDATING " + notification.getNotificationId() + ", type: " + notification.getNotificationType());
                            notificationStore.updateNotificationHistory(notification);
                            // Statuses A and S carry an alarm. cancelAlarm and scheduleAlarm build
                            // matching intents with the same request code, so the cancel reaches
                            // the alarm set for this notification before. A non-numeric id makes
                            // cancelAlarm throw into the catch below, which skips the reschedule
                            // and this branch's return.
                            if(notification.getMessageStatus() != null && (notification.getMessageStatus().equals("A") || notification.getMessageStatus().equals("S"))) {
                                cancelAlarm(scheduledOn, notification);
                                scheduleAlarm(scheduledOn, notification, Msg);
                            }
                            return;
                        } else {
                            // New notifications: the delete types remove rows instead of storing,
                            // auctionbid stores nothing, and every other type, including unknown
                            // ones and nothing, is saved.
                            switch(value) {
                                case "thoughtoptiondelete":
                                case "rateoptiondelete":
                                case "thoughtsubmitdelete":
                                case "matchthefollowingdelete":
                                case "thoughtauctiongdelete":
                                    int messageId = notification.getMessageId();
                                    Log.i("InsertThoughtsToDB", "DELETING notificationHistory: MESSAGEID: " + messageId);
                                    notificationStore.deleteNotificationHistoryByMessageId(messageId);
                                    break;
                                case "SURVEYDELETE":
                                    // SURVEYDELETE reads the survey id from the notification id
                                    // and removes history through the message-id delete. A null or
                                    // non-numeric id throws NumberFormatException into the catch
                                    // below.
                                    int surveyId = Integer.parseInt(notification.getNotificationId());
                                    Log.i("InsertThoughtsToDB", "DELETING notificationHistory: SURVEYID: " + surveyId);
                                    notificationStore.deleteNotificationHistoryByMessageId(surveyId);
                                    break;
                                case "auctionbid":
                                    break;
                                default:
                                    Log.i("InsertThoughtsToDB", "INSERTING " + notification.getNotificationId() + ", type: " + notification.getNotificationType());
                                    // An alarm is set only for statuses A and S, and only when
                                    // SCHEDULETIME was given, since scheduleAlarm returns early
                                    // for a null time.
                                    notificationStore.saveNotificationHistory(notification);
                                    if(notification.getMessageStatus() != null && (notification.getMessageStatus().equals("A") || notification.getMessageStatus().equals("S")))
                                        scheduleAlarm(scheduledOn, notification, Msg);
                                    break;
                            }
                        }
                    }
                    catch (Exception Ex) {
                        Ex.printStackTrace();
                    }

                    Log.i("UID", "" + uniqueId);
                    try {
                        // Whatever hasPushId returns, savePushId runs next. It runs for every
                        // message that reaches this point, including those whose store step
                        // failed, and an exception here does not stop the type switch.
                        dbHelper.hasPushId(uniqueId);
                        dbHelper.savePushId(uniqueId);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // the survey type is matched case-insensitively
                    switch (value.equalsIgnoreCase("SURVEY") ? "SURVEY" : value) {
                        // thoughtday and thoughttext run the same steps. They keep the thought
                        // text for display, mark the value type as thoughttext, stamp DatePush,
                        // and add a pending task when THOUGHTRESPONDTYPE names a supported
                        // response.
                        case "thoughtday": {
                            String thought = null;
                            String thoughtId = null;
                            try {
                                // A missing THOUGHT leaves thought null. putString with null then
                                // removes the thoughtday key instead of storing text.
                                thought = jsonObj.getString("THOUGHT");
                                thoughtId = jsonObj.has("ID") ? jsonObj.getString("ID") : null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mediaType = "Text";
                            SharedPreferences prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("thoughtday", thought);
                            editor.apply();

                            prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                            editor = prefs.edit();
                            editor.putString("valueType", "thoughttext");
                            editor.putString("DatePush", pushDateText);
                            editor.apply();
                            String taskTitle = notification.getNotificationTitle();
                            // getString throws when THOUGHTRESPONDTYPE is absent. The outer catch
                            // then skips the pending task and every later step except the refresh
                            // broadcast.
                            String responseType = jsonObj.getString("THOUGHTRESPONDTYPE");
                            pendingTasks.setId(thoughtId);
                            pendingTasks.setUserName(mediaType);
                            pendingTasks.setNotificationId_FK(notification.getId());
                            pendingTasks.setExpiryOn(notification.getExpiryOn());
                            pendingTasks.setTitle(taskTitle);
                            pendingTasks.setSentOn(sentOn);
                            pendingTasks.setScheduledOn(scheduledOn);
                            // Only upload, emp_selection and qr_scan, in any letter case, produce
                            // a saved task. Any other response type leaves the fields filled above
                            // unsaved.
                            if (responseType.equalsIgnoreCase("upload")) {
                                pendingTasks.setRequest("ThoughtUpload");
                                pendingTasks.setModule("ThoughtUpload");
                                notificationStore.savePendingTask(pendingTasks);
                            } else if (responseType.equalsIgnoreCase("emp_selection")) {
                                pendingTasks.setRequest("ThoughtSelection");
                                pendingTasks.setModule("ThoughtSelection");
                                notificationStore.savePendingTask(pendingTasks);
                            } else if (responseType.equalsIgnoreCase("qr_scan")) {
                                pendingTasks.setRequest("ThoughtQRScan");
                                pendingTasks.setModule("ThoughtQRScan");
                                notificationStore.savePendingTask(pendingTasks);
                            }
                            break;
                        }
                        // Same steps and stored values as thoughtday, so valueType reads
                        // thoughttext for both.
                        case "thoughttext": {
                            String thought = null;
                            String thoughtId = null;
                            try {
                                thought = jsonObj.getString("THOUGHT");
                                thoughtId = jsonObj.has("ID") ? jsonObj.getString("ID") : null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mediaType = "Text";
                            SharedPreferences prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("thoughtday", thought);
                            editor.apply();

                            prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                            editor = prefs.edit();
                            editor.putString("valueType", "thoughttext");
                            editor.putString("DatePush", pushDateText);
                            editor.apply();
                            String taskTitle = notification.getNotificationTitle();
                            String responseType = jsonObj.getString("THOUGHTRESPONDTYPE");
                            pendingTasks.setId(thoughtId);
                            pendingTasks.setUserName(mediaType);
                            pendingTasks.setNotificationId_FK(notification.getId());
                            pendingTasks.setExpiryOn(notification.getExpiryOn());
                            pendingTasks.setTitle(taskTitle);
                            pendingTasks.setSentOn(sentOn);
                            pendingTasks.setScheduledOn(scheduledOn);
                            if (responseType.equalsIgnoreCase("upload")) {
                                pendingTasks.setRequest("ThoughtUpload");
                                pendingTasks.setModule("ThoughtUpload");
                                notificationStore.savePendingTask(pendingTasks);
                            } else if (responseType.equalsIgnoreCase("emp_selection")) {
                                pendingTasks.setRequest("ThoughtSelection");
                                pendingTasks.setModule("ThoughtSelection");
                                notificationStore.savePendingTask(pendingTasks);
                            } else if (responseType.equalsIgnoreCase("qr_scan")) {
                                pendingTasks.setRequest("ThoughtQRScan");
                                pendingTasks.setModule("ThoughtQRScan");
                                notificationStore.savePendingTask(pendingTasks);
                            }
                            break;
                        }
                        // Media content types I, A and V trigger a download only when DOWNLOADURL
                        // is present. Other content types go straight to the pending task.
                        case "thoughtoption": {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(Msg);
                                String thoughtId = jsonObject.getString("ID");
                                String optionType = jsonObject.getString("CONTENTTYPE");
                                if(("I".equals(optionType) || "A".equals(optionType) || "V".equals(optionType))
                                        && jsonObject.has("DOWNLOADURL")) {
                                    // The row is marked inactive for the duration of the download
                                    // and active again after it. If the download throws, the catch
                                    // skips both the reactivation and the pending task, leaving
                                    // the row inactive.
                                    notification.setIsActive(false);
                                    dbHelper.updateNotificationHistory(notification);
                                    DataUtil.downloadFile(jsonObject.getString("DOWNLOADURL"), BaseActivity.localNotificationsMediaDirPath);
                                    notification.setIsActive(true);
                                    dbHelper.updateNotificationHistory(notification);
                                }
                                // Every thoughtoption message that parses this far gets a
                                // ThoughtOption task with an empty user name and the
                                // notification's title, expiry, sent and scheduled times.
                                pendingTasks.setRequest("ThoughtOption");
                                pendingTasks.setUserName("");
                                pendingTasks.setId(thoughtId);
                                pendingTasks.setModule("ThoughtOption");
                                pendingTasks.setNotificationId_FK(notification.getId());
                                pendingTasks.setTitle(notification.getNotificationTitle());
                                pendingTasks.setExpiryOn(notification.getExpiryOn());
                                pendingTasks.setSentOn(sentOn);
                                pendingTasks.setScheduledOn(scheduledOn);
                                notificationStore.savePendingTask(pendingTasks);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        // Mirrors thoughtoption step for step. It differs only in the
                        // ThoughtSubmit request and module names.
                        case "thoughtsubmit": {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(Msg);
                                String thoughtId = jsonObject.getString("ID");
                                String optionType = jsonObject.getString("CONTENTTYPE");
                                if(("I".equals(optionType) || "A".equals(optionType) || "V".equals(optionType))
                                        && jsonObject.has("DOWNLOADURL")) {
                                    notification.setIsActive(false);
                                    dbHelper.updateNotificationHistory(notification);
                                    DataUtil.downloadFile(jsonObject.getString("DOWNLOADURL"), BaseActivity.localNotificationsMediaDirPath);
                                    notification.setIsActive(true);
                                    dbHelper.updateNotificationHistory(notification);
                                }
                                pendingTasks.setRequest("ThoughtSubmit");
                                pendingTasks.setUserName("");
                                pendingTasks.setId(thoughtId);
                                pendingTasks.setModule("ThoughtSubmit");
                                pendingTasks.setNotificationId_FK(notification.getId());
                                pendingTasks.setTitle(notification.getNotificationTitle());
                                pendingTasks.setExpiryOn(notification.getExpiryOn());
                                pendingTasks.setSentOn(sentOn);
                                pendingTasks.setScheduledOn(scheduledOn);
                                notificationStore.savePendingTask(pendingTasks);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        case "thoughtmatch": {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(Msg);
                                String thoughtId = jsonObject.getString("ID");

                                String optionLeft1Type = jsonObject.has("OPTIONLEFT1_TYPE") ? jsonObject.getString("OPTIONLEFT1_TYPE") : "T";
                                if(optionLeft1Type.equals("I")) DataUtil.downloadFile(jsonObject.getString("OPTIONLEFT1"), BaseActivity.localNotificationsMediaDirPath);
                                String optionLeft2Type = jsonObject.has("OPTIONLEFT2_TYPE") ? jsonObject.getString("OPTIONLEFT2_TYPE") : "T";
                                if(optionLeft2Type.equals("I")) DataUtil.downloadFile(jsonObject.getString("OPTIONLEFT2"), BaseActivity.localNotificationsMediaDirPath);
                                String optionLeft3Type = jsonObject.has("OPTIONLEFT3_TYPE") ? jsonObject.getString("OPTIONLEFT3_TYPE") : "T";
                                if(optionLeft3Type.equals("I")) DataUtil.downloadFile(jsonObject.getString("OPTIONLEFT3"), BaseActivity.localNotificationsMediaDirPath);
                                String optionLeft4Type = jsonObject.has("OPTIONLEFT4_TYPE") ? jsonObject.getString("OPTIONLEFT4_TYPE") : "T";
                                if(optionLeft4Type.equals("I")) DataUtil.downloadFile(jsonObject.getString("OPTIONLEFT4"), BaseActivity.localNotificationsMediaDirPath);
                                String optionLeft5Type = jsonObject.has("OPTIONLEFT5_TYPE") ? jsonObject.getString("OPTIONLEFT5_TYPE") : "T";
                                if(optionLeft5Type.equals("I")) DataUtil.downloadFile(jsonObject.getString("OPTIONLEFT5"), BaseActivity.localNotificationsMediaDirPath);
                                String optionRight1Type = jsonObject.has("OPTIONRIGHT1_TYPE") ? jsonObject.getString("OPTIONRIGHT1_TYPE") : "T";
                                if(optionRight1Type.equals("I")) DataUtil.downloadFile(jsonObject.getString("OPTIONRIGHT1"), BaseActivity.localNotificationsMediaDirPath);
                                String optionRight2Type = jsonObject.has("OPTIONRIGHT2_TYPE") ? jsonObject.getString("OPTIONRIGHT2_TYPE") : "T";
                                if(optionRight2Type.equals("I")) DataUtil.downloadFile(jsonObject.getString("OPTIONRIGHT2"), BaseActivity.localNotificationsMediaDirPath);
                                String optionRight3Type = jsonObject.has("OPTIONRIGHT3_TYPE") ? jsonObject.getString("OPTIONRIGHT3_TYPE") : "T";
                                if(optionRight3Type.equals("I")) DataUtil.downloadFile(jsonObject.getString("OPTIONRIGHT3"), BaseActivity.localNotificationsMediaDirPath);
                                String optionRight4Type = jsonObject.has("OPTIONRIGHT4_TYPE") ? jsonObject.getString("OPTIONRIGHT4_TYPE") : "T";
                                if(optionRight4Type.equals("I")) DataUtil.downloadFile(jsonObject.getString("OPTIONRIGHT4"), BaseActivity.localNotificationsMediaDirPath);
                                String optionRight5Type = jsonObject.has("OPTIONRIGHT5_TYPE") ? jsonObject.getString("OPTIONRIGHT5_TYPE") : "T";
                                if(optionRight5Type.equals("I")) DataUtil.downloadFile(jsonObject.getString("OPTIONRIGHT5"), BaseActivity.localNotificationsMediaDirPath);

                                // There is no active-flag toggling in this branch, so the row
                                // stays active while option images download.
                                pendingTasks.setRequest("MatchTheFollowing");
                                pendingTasks.setUserName("");
                                pendingTasks.setId(thoughtId);
                                pendingTasks.setModule("MatchTheFollowing");
                                pendingTasks.setNotificationId_FK(notification.getId());
                                pendingTasks.setTitle(notification.getNotificationTitle());
                                pendingTasks.setExpiryOn(notification.getExpiryOn());
                                pendingTasks.setSentOn(sentOn);
                                pendingTasks.setScheduledOn(scheduledOn);
                                notificationStore.savePendingTask(pendingTasks);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        // Any DOWNLOADURL is fetched, with no CONTENTTYPE check, between the
                        // inactive and active updates.
                        case "auction": {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(Msg);
                                // ID is required. Without it nothing is downloaded and no Auction
                                // task is saved.
                                String thoughtId = jsonObject.getString("ID");
                                if(jsonObject.has("DOWNLOADURL")) {
                                    notification.setIsActive(false);
                                    dbHelper.updateNotificationHistory(notification);
                                    DataUtil.downloadFile(jsonObject.getString("DOWNLOADURL"), BaseActivity.localNotificationsMediaDirPath);
                                    notification.setIsActive(true);
                                    dbHelper.updateNotificationHistory(notification);
                                }

                                String taskTitle = notification.getNotificationTitle();
                                pendingTasks.setRequest("Auction");
                                pendingTasks.setUserName("");
                                pendingTasks.setId(thoughtId);
                                pendingTasks.setModule("Auction");
                                pendingTasks.setNotificationId_FK(notification.getId());
                                pendingTasks.setTitle(taskTitle);
                                pendingTasks.setExpiryOn(notification.getExpiryOn());
                                pendingTasks.setSentOn(sentOn);
                                pendingTasks.setScheduledOn(scheduledOn);
                                notificationStore.savePendingTask(pendingTasks);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                        }
                        // Only left-side options are examined, at most five, with the same T
                        // default and I-means-download rule as thoughtmatch.
                        case "thoughtrate": {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(Msg);
                                String thoughtId = jsonObject.getString("ID");
                                String optionLeft1Type = jsonObject.has("OPTIONLEFT1_TYPE") ? jsonObject.getString("OPTIONLEFT1_TYPE") : "T";
                                if (optionLeft1Type.equals("I"))
                                    DataUtil.downloadFile(jsonObject.getString("OPTIONLEFT1"), BaseActivity.localNotificationsMediaDirPath);
                                String optionLeft2Type = jsonObject.has("OPTIONLEFT2_TYPE") ? jsonObject.getString("OPTIONLEFT2_TYPE") : "T";
                                if (optionLeft2Type.equals("I"))
                                    DataUtil.downloadFile(jsonObject.getString("OPTIONLEFT2"), BaseActivity.localNotificationsMediaDirPath);
                                String optionLeft3Type = jsonObject.has("OPTIONLEFT3_TYPE") ? jsonObject.getString("OPTIONLEFT3_TYPE") : "T";
                                if (optionLeft3Type.equals("I"))
                                    DataUtil.downloadFile(jsonObject.getString("OPTIONLEFT3"), BaseActivity.localNotificationsMediaDirPath);
                                String optionLeft4Type = jsonObject.has("OPTIONLEFT4_TYPE") ? jsonObject.getString("OPTIONLEFT4_TYPE") : "T";
                                if (optionLeft4Type.equals("I"))
                                    DataUtil.downloadFile(jsonObject.getString("OPTIONLEFT4"), BaseActivity.localNotificationsMediaDirPath);
                                String optionLeft5Type = jsonObject.has("OPTIONLEFT5_TYPE") ? jsonObject.getString("OPTIONLEFT5_TYPE") : "T";
                                if (optionLeft5Type.equals("I"))
                                    DataUtil.downloadFile(jsonObject.getString("OPTIONLEFT5"), BaseActivity.localNotificationsMediaDirPath);

                                String taskTitle = notification.getNotificationTitle();
                                // The task carries the RateOption request and module names rather
                                // than the thoughtrate type name.
                                pendingTasks.setRequest("RateOption");
                                pendingTasks.setUserName("");
                                pendingTasks.setId(thoughtId);
                                pendingTasks.setModule("RateOption");
                                pendingTasks.setNotificationId_FK(notification.getId());
                                pendingTasks.setTitle(taskTitle);
                                pendingTasks.setExpiryOn(notification.getExpiryOn());
                                pendingTasks.setSentOn(sentOn);
                                pendingTasks.setScheduledOn(scheduledOn);
                                notificationStore.savePendingTask(pendingTasks);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                        }
                        // QUESTION, SURVEYID, OPTION1 to OPTION5, EXPIRE and CONTENTTYPE must all
                        // be present. The first missing key aborts the branch before any
                        // preference or task is stored.
                        case "SURVEY":
                            String question;
                            String surveyId;
                            String option1;
                            String option2;
                            String option3;
                            String option4;
                            String option5;
                            String expire;
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(Msg);
                                question = jsonObject.getString("QUESTION");
                                surveyId = jsonObject.getString("SURVEYID");
                                option1 = jsonObject.getString("OPTION1");
                                option2 = jsonObject.getString("OPTION2");
                                option3 = jsonObject.getString("OPTION3");
                                option4 = jsonObject.getString("OPTION4");
                                option5 = jsonObject.getString("OPTION5");
                                expire = jsonObject.getString("EXPIRE");
                                String optionType = jsonObject.getString("CONTENTTYPE");
                                if(("I".equals(optionType) || "A".equals(optionType) || "V".equals(optionType))
                                        && jsonObject.has("DOWNLOADURL")) {
                                    notification.setIsActive(false);
                                    dbHelper.updateNotificationHistory(notification);
                                    DataUtil.downloadFile(jsonObject.getString("DOWNLOADURL"), BaseActivity.localNotificationsMediaDirPath);
                                    notification.setIsActive(true);
                                    dbHelper.updateNotificationHistory(notification);
                                }

                                // Survey details go to their own SurveyPush preferences, which
                                // hold one survey at a time, so a later survey overwrites an
                                // earlier one's values.
                                SharedPreferences.Editor editor = context.getSharedPreferences("SurveyPush", Context.MODE_PRIVATE).edit();
                                editor.putString("question", question);
                                editor.putString("survey_id", surveyId);
                                editor.putString("option1", option1);
                                editor.putString("option2", option2);
                                editor.putString("option3", option3);
                                editor.putString("option4", option4);
                                editor.putString("option5", option5);
                                editor.putString("expire", expire);
                                // The local notification id is stored as a long next to the survey
                                // id taken from the message.
                                editor.putLong("notificationId", notification.getId());
                                String taskTitle = notification.getNotificationTitle();
                                editor.apply();
                                pendingTasks.setRequest("Survey");
                                pendingTasks.setUserName("");
                                // Unlike the other branches, the task id here is SURVEYID rather
                                // than ID.
                                pendingTasks.setId(surveyId);
                                pendingTasks.setModule("Survey");
                                pendingTasks.setNotificationId_FK(notification.getId());
                                pendingTasks.setTitle(taskTitle);
                                pendingTasks.setExpiryOn(notification.getExpiryOn());
                                pendingTasks.setSentOn(sentOn);
                                pendingTasks.setScheduledOn(scheduledOn);
                                notificationStore.savePendingTask(pendingTasks);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // image and thoughtimage share this branch. The THOUGHT value is kept as
                        // the image URL, and the file at DOWNLOADURL is fetched into the
                        // notifications media directory.
                        case "image":
                        case "thoughtimage": {
                            String url = null;
                            String thoughtID = null;
                            try {
                                JSONObject object = new JSONObject(Msg);
                                url = object.getString("THOUGHT");
                                mediaType = "Image";
                                thoughtID = object.getString("ID");
                                notification.setIsActive(false);
                                dbHelper.updateNotificationHistory(notification);
                                // Without DOWNLOADURL, getString throws. The row stays inactive,
                                // while url, mediaType and thoughtID keep the values already read.
                                DataUtil.downloadFile(object.getString("DOWNLOADURL"), BaseActivity.localNotificationsMediaDirPath);
                                notification.setIsActive(true);
                                dbHelper.updateNotificationHistory(notification);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // These writes run even when the download failed. A null url removes
                            // the imageURL key.
                            SharedPreferences.Editor editor = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
                            editor.putString("imageURL", url);
                            editor.apply();
                            SharedPreferences.Editor editor1 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
                            editor1.putString("valueType", "image");
                            editor1.putString("DatePush", pushDateText);
                            editor1.apply();
                            String taskTitle = notification.getNotificationTitle();
                            // canAddTask prevents a save when the response type is not one of the
                            // three supported ones. In that case the task's id, title and times
                            // are never filled.
                            boolean canAddTask = true;
                            // Read from the outer object. A missing key throws to the outer catch,
                            // so no task is saved and only the broadcast follows.
                            String responseType = jsonObj.getString("THOUGHTRESPONDTYPE");
                            if (responseType.equalsIgnoreCase("upload")) {
                                pendingTasks.setRequest("ThoughtUpload");
                                pendingTasks.setModule("ThoughtUpload");
                            } else if (responseType.equalsIgnoreCase("emp_selection")) {
                                pendingTasks.setRequest("ThoughtSelection");
                                pendingTasks.setModule("ThoughtSelection");
                            } else if (responseType.equalsIgnoreCase("qr_scan")) {
                                pendingTasks.setRequest("ThoughtQRScan");
                                pendingTasks.setModule("ThoughtQRScan");
                            } else {
                                canAddTask = false;
                            }
                            if (canAddTask) {
                                pendingTasks.setId(thoughtID);
                                pendingTasks.setUserName(mediaType);
                                pendingTasks.setNotificationId_FK(notification.getId());
                                pendingTasks.setExpiryOn(notification.getExpiryOn());
                                pendingTasks.setTitle(taskTitle);
                                pendingTasks.setSentOn(sentOn);
                                pendingTasks.setScheduledOn(scheduledOn);
                                notificationStore.savePendingTask(pendingTasks);
                            }
                            break;
                        }
                        // Same flow as the image branch, storing audioURL and valueType audio,
                        // with Audio as the task's user name.
                        case "thoughtaudio": {
                            String url = null;
                            String thoughtID = null;
                            try {
                                JSONObject object = new JSONObject(Msg);
                                url = object.getString("THOUGHT");
                                mediaType = "Audio";
                                thoughtID = object.getString("ID");
                                notification.setIsActive(false);
                                dbHelper.updateNotificationHistory(notification);
                                DataUtil.downloadFile(object.getString("DOWNLOADURL"), BaseActivity.localNotificationsMediaDirPath);
                                notification.setIsActive(true);
                                dbHelper.updateNotificationHistory(notification);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            SharedPreferences.Editor editor = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
                            editor.putString("audioURL", url);
                            editor.apply();
                            SharedPreferences.Editor editor3 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
                            editor3.putString("valueType", "audio");
                            editor3.putString("DatePush", pushDateText);
                            editor3.apply();
                            boolean canAddTask = true;
                            String taskTitle = notification.getNotificationTitle();
                            String responseType = jsonObj.getString("THOUGHTRESPONDTYPE");
                            if (responseType.equalsIgnoreCase("upload")) {
                                pendingTasks.setRequest("ThoughtUpload");
                                pendingTasks.setModule("ThoughtUpload");
                            } else if (responseType.equalsIgnoreCase("emp_selection")) {
                                pendingTasks.setRequest("ThoughtSelection");
                                pendingTasks.setModule("ThoughtSelection");
                            } else if (responseType.equalsIgnoreCase("qr_scan")) {
                                pendingTasks.setRequest("ThoughtQRScan");
                                pendingTasks.setModule("ThoughtQRScan");
                            } else {
                                canAddTask = false;
                            }
                            if (canAddTask) {
                                pendingTasks.setId(thoughtID);
                                pendingTasks.setUserName(mediaType);
                                pendingTasks.setNotificationId_FK(notification.getId());
                                pendingTasks.setExpiryOn(notification.getExpiryOn());
                                pendingTasks.setTitle(taskTitle);
                                pendingTasks.setSentOn(sentOn);
                                pendingTasks.setScheduledOn(scheduledOn);
                                notificationStore.savePendingTask(pendingTasks);
                            }
                            break;
                        }
                        // Same download and preference steps as audio, storing videoURL. As in
                        // thoughtday, the task fields are filled before the response type check
                        // and saved only for the three supported types.
                        case "thoughtvideo": {
                            String url = null;
                            String thoughtID = null;
                            try {
                                JSONObject object = new JSONObject(Msg);
                                url = object.getString("THOUGHT");
                                mediaType = "Video";
                                thoughtID = object.getString("ID");
                                notification.setIsActive(false);
                                dbHelper.updateNotificationHistory(notification);
                                DataUtil.downloadFile(object.getString("DOWNLOADURL"), BaseActivity.localNotificationsMediaDirPath);
                                notification.setIsActive(true);
                                dbHelper.updateNotificationHistory(notification);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            SharedPreferences.Editor editor = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
                            editor.putString("videoURL", url);
                            editor.apply();
                            SharedPreferences.Editor editor2 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
                            editor2.putString("valueType", "video");
                            editor2.putString("DatePush", pushDateText);
                            editor2.apply();
                            String taskTitle = notification.getNotificationTitle();
                            String responseType = jsonObj.getString("THOUGHTRESPONDTYPE");
                            pendingTasks.setId(thoughtID);
                            pendingTasks.setUserName(mediaType);
                            pendingTasks.setNotificationId_FK(notification.getId());
                            pendingTasks.setExpiryOn(notification.getExpiryOn());
                            pendingTasks.setTitle(taskTitle);
                            pendingTasks.setSentOn(sentOn);
                            pendingTasks.setScheduledOn(scheduledOn);
                            if (responseType.equalsIgnoreCase("upload")) {
                                pendingTasks.setRequest("ThoughtUpload");
                                pendingTasks.setModule("ThoughtUpload");
                                notificationStore.savePendingTask(pendingTasks);
                            } else if (responseType.equalsIgnoreCase("emp_selection")) {
                                pendingTasks.setRequest("ThoughtSelection");
                                pendingTasks.setModule("ThoughtSelection");
                                notificationStore.savePendingTask(pendingTasks);
                            } else if (responseType.equalsIgnoreCase("qr_scan")) {
                                pendingTasks.setRequest("ThoughtQRScan");
                                pendingTasks.setModule("ThoughtQRScan");
                                notificationStore.savePendingTask(pendingTasks);
                            }
                            break;
                        }

                        // The THOUGHT URL is stored under imageURL, the key the image branch also
                        // uses, so the latest message of either type determines it.
                        case "thoughtidentify": {
                            String url1 = null;
                            String thoughtID = null;
                            try {
                                JSONObject object = new JSONObject(Msg);
                                url1 = object.getString("THOUGHT");
                                mediaType = "thoughtidentify";
                                thoughtID = object.getString("ID");

                                notification.setIsActive(false);
                                dbHelper.updateNotificationHistory(notification);
                                DataUtil.downloadFile(object.getString("DOWNLOADURL"), BaseActivity.localNotificationsMediaDirPath);
                                notification.setIsActive(true);
                                dbHelper.updateNotificationHistory(notification);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            SharedPreferences.Editor editor = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
                            editor.putString("imageURL", url1);
                            editor.apply();
                            SharedPreferences.Editor editor1 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
                            editor1.putString("valueType", "thoughtidentify");
                            editor1.putString("DatePush", pushDateText);
                            editor1.apply();
                            String taskTitle = notification.getNotificationTitle();

                            // A ThoughtIdentify task is saved unconditionally, with a null id if
                            // the message lacked ID and whatever mediaType held if THOUGHT was
                            // missing.
                            pendingTasks.setRequest("ThoughtIdentify");
                            pendingTasks.setId(thoughtID);
                            pendingTasks.setUserName(mediaType);
                            pendingTasks.setModule("ThoughtIdentify");
                            pendingTasks.setNotificationId_FK(notification.getId());
                            pendingTasks.setExpiryOn(notification.getExpiryOn());
                            pendingTasks.setTitle(taskTitle);
                            pendingTasks.setSentOn(sentOn);
                            pendingTasks.setScheduledOn(scheduledOn);
                            notificationStore.savePendingTask(pendingTasks);
                            break;
                        }

                        // Records the rating request in PushUser preferences, tells the server the
                        // request was delivered, then saves a Rate Me task.
                        case "Rate me":
                            JSONObject object;
                            try {
                                object = new JSONObject(Msg);
                                String requesterUser = object.getString("REQUESTERUSER");
                                String interaction = object.getString("INTERACTION");
                                String message_Id = object.getString("ID");
                                String rateId = object.getString("MESSAGEID");
                                String rateIDUserId = object.getString("REQUESTERUSERID");
                                String courseName = object.getString("MODULENAME");
                                SharedPreferences.Editor editor = context.getSharedPreferences("PushUser", Context.MODE_PRIVATE).edit();
                                editor.putString("request", "Rate Me");
                                editor.putString("id", rateIDUserId);
                                editor.putString("userName", requesterUser);
                                editor.putString("DatePush", pushDateText);
                                editor.putString("interaction", interaction);
                                editor.putString("notificationId", message_Id);
                                editor.putString("rateId", rateId);
                                editor.putString("userId", rateIDUserId);
                                editor.putString("courseName", courseName);
                                editor.apply();
                                // The delivered acknowledgement is posted on a separate
                                // PostRequestTask with an empty recipient id and a fixed module
                                // name. It is sent only when all six keys above were present.
                                sendFeedbackPush("DELIVERED", "", "Conflict Strategies", interaction, rateId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Runs whether or not the block above succeeded. After a failure
                            // there, the user name read below is the one left by an earlier Rate
                            // me message, or null.
                            try {
                                pendingTasks.setRequest("Rate Me");
                                // The requester's name stored above; the pending list hands it to the rating screen.
                                pendingTasks.setUserName(context.getSharedPreferences("PushUser", Context.MODE_PRIVATE).getString("userName", null));
                                // Every Rate me task gets an empty id and the module CS.
                                pendingTasks.setId("");
                                pendingTasks.setModule("CS");
                                pendingTasks.setNotificationId_FK(notification.getId());
                                pendingTasks.setTitle(notification.getNotificationTitle());
                                pendingTasks.setExpiryOn(notification.getExpiryOn());
                                pendingTasks.setSentOn(sentOn);
                                pendingTasks.setScheduledOn(scheduledOn);
                                notificationStore.savePendingTask(pendingTasks);
                            } catch (Exception e) {
                                Log.e("Error","Error Json" + e.toString());
                            }
                            break;

                        // Stores the responder's name and decision in FeedbackSubmit preferences.
                        // No history change and no pending task happen in this branch.
                        case "FEEDBACKSUBMIT":
                            try {
                                object = new JSONObject(Msg);
                                String SENDERUSERNAME = object.getString("NAME");
                                String VALUE = object.getString("VALUE");

                                SharedPreferences refreshPrefs = context.getSharedPreferences("FeedbackSubmit", Context.MODE_PRIVATE);
                                SharedPreferences.Editor refreshEditor = refreshPrefs.edit();
                                refreshEditor.putString("user_name", SENDERUSERNAME);
                                refreshEditor.putString("value_type", VALUE);
                                refreshEditor.apply();

                                // Only ACCEPTED and DECLINED set a description. Any other VALUE
                                // leaves the previous description in place while still replacing
                                // user_name and value_type.
                                if (VALUE.equals("ACCEPTED")) {
                                    SharedPreferences.Editor editor = refreshPrefs.edit();
                                    editor.putString("description", " has accepted your feedback request, kindly fix a date and time for the formal one-on-one feedback");
                                    editor.apply();
                                } else if (VALUE.equals("DECLINED")) {
                                    SharedPreferences.Editor editor = refreshPrefs.edit();
                                    editor.putString("description", " has declined your feedback request");
                                    editor.apply();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // For these types the keys are only read and nothing is written. The
                        // history row saved earlier is their only record, and a missing key just
                        // prints a stack trace.
                        case "feedbackreceived":
                        case "genericmessage":
                            try {
                                object = new JSONObject(Msg);
                                object.getString("THOUGHT");
                                object.getString("TITLE");


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // Works like Rate me, but it stores to FeedbackPush preferences, sends the
                        // requester id as recipient and the module name from the message, and uses
                        // the message ID as the task id.
                        case "Feedback":
                            try {
                                object = new JSONObject(Msg);
                                String requesterUser = object.getString("REQUESTERUSER");
                                String interaction = object.getString("INTERACTION");
                                String message_Id = object.getString("ID");
                                String rateId = object.getString("MESSAGEID");
                                String rateIDUserId = object.getString("REQUESTERUSERID");
                                String courseName = object.getString("MODULENAME");
                                SharedPreferences.Editor editor = context.getSharedPreferences("FeedbackPush", Context.MODE_PRIVATE).edit();
                                editor.putString("request", "Feedback Request");
                                editor.putString("id", rateIDUserId);
                                editor.putString("userName", requesterUser);
                                editor.putString("DatePush", pushDateText);
                                editor.putString("interaction", interaction);
                                editor.putString("notificationId", message_Id);
                                editor.putString("rateId", rateId);
                                editor.putString("userId", rateIDUserId);
                                editor.putString("courseName", courseName);
                                // The description becomes the pending task's title in place of the
                                // notification title.
                                String description = "Your colleague, " + requesterUser + " has requested feedback.";
                                editor.apply();
                                // The acknowledgement is queued on its own task and does not wait
                                // for the server before the pending task below is saved.
                                sendFeedbackPush("DELIVERED", rateIDUserId, courseName, interaction, rateId);
                                pendingTasks.setRequest("Feedback Request");
                                pendingTasks.setUserName(requesterUser);
                                pendingTasks.setId(message_Id);
                                pendingTasks.setModule("Feedback Request");
                                pendingTasks.setNotificationId_FK(notification.getId());
                                pendingTasks.setExpiryOn(notification.getExpiryOn());
                                pendingTasks.setTitle(description);
                                pendingTasks.setSentOn(sentOn);
                                pendingTasks.setScheduledOn(scheduledOn);
                                notificationStore.savePendingTask(pendingTasks);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        // Only VALUE is read. Reminders add no preferences or pending tasks.
                        case "REMINDER":
                            try {
                                object = new JSONObject(Msg);
                                object.getString("VALUE");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }

                } catch (Exception e) {
                    Log.e("Error","Error Json" + e.toString());
                }
            } else {
                SharedPreferences prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("thoughtday", Msg);
                editor.putString("type", "thoughttext");
                editor.apply();


                prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                editor = prefs.edit();
                editor.putString("valueType", "thoughttext");
                editor.putString("DatePush", pushDateText);
                editor.apply();
            }
        }
        // Sent for null and non-JSON input too, but not after the withdraw and update branches,
        // which return early.
        sendRefreshBroadcast();
    }

    /**
     * Notifies any receiver registered for the seek_push_receiver action, with no extras. Failures
     * are printed and otherwise ignored.
     */
    private void sendRefreshBroadcast() {
        try {
            if (context != null) {
                Intent intent = new Intent("seek_push_receiver");
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets an exact wake-up alarm that delivers the notification id and time to
     * ThoughtsAlarmReceiver at the SCHEDULETIME moment.
     */
    private void scheduleAlarm(Date scheduledOn, NotificationHistoryModel notification, String pushMessage) {
        if(scheduledOn == null || notification == null) return;
        try {
            AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            Intent notifyIntent = new Intent(context, ThoughtsAlarmReceiver.class);
            notifyIntent.putExtra("notification_time", scheduledOn.getTime());
            notifyIntent.putExtra("notification_id", notification.getNotificationId());
            // The numeric notification id doubles as the PendingIntent request code, which gives
            // one alarm slot per notification. A null or non-numeric id throws into the catch, and
            // no alarm is set.
            int requestId = Integer.parseInt(notification.getNotificationId());
            // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take these new extras
            // instead of keeping the old ones.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestId, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // A trigger time already in the past makes AlarmManager fire the alarm straight away.
            long executionTime = scheduledOn.getTime();
            if (null != alarmMgr) {
                // From API 23 the alarm may also fire while the device is idle. Earlier versions
                // use plain setExact.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, executionTime, pendingIntent);
                }
                else alarmMgr.setExact(AlarmManager.RTC_WAKEUP, executionTime, pendingIntent);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the intent and request code used by scheduleAlarm so that the system matches them
     * to the alarm set earlier. Extras take no part in that match, so the time passed here need
     * not equal the old one.
     */
    private void cancelAlarm(Date scheduledOn, NotificationHistoryModel notification) {
        if(scheduledOn == null || notification == null) return;
        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent notifyIntent = new Intent(context, ThoughtsAlarmReceiver.class);
        notifyIntent.putExtra("notification_time", scheduledOn.getTime());
        notifyIntent.putExtra("notification_id", notification.getNotificationId());
        // Unlike in scheduleAlarm, this parse is outside the try, so a bad id propagates to the
        // caller.
        int requestId = Integer.parseInt(notification.getNotificationId());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestId, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (null != alarmMgr) {
            try {
                alarmMgr.cancel(pendingIntent);
                // Cancelling the PendingIntent as well means the next getBroadcast with this
                // request code creates a fresh one.
                if(pendingIntent != null) pendingIntent.cancel();
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Runs on the worker thread and returns null, since there is no result to hand to
     * onPostExecute.
     */
    @Override
    protected Void doInBackground(String... responses) {
        return parseResponse(responses);
    }

    /**
     * Only the first string is used. Any RESULT other than exactly SUCCESS, or a response that
     * does not parse, changes nothing and sends no broadcast.
     */
    protected Void parseResponse(String... responses) {
        String resp = responses[0];
        try {
            JSONObject jsonObj = new JSONObject(resp);
            String result = jsonObj.getString("RESULT");
            if (result.equals("SUCCESS")) {
                JSONArray jarr = jsonObj.getJSONArray("notifications");
                // Messages are handled in array order. An element that is not an object throws,
                // stops the loop and skips the rest.
                for(int i = 0; i< jarr.length(); i++)
                {
                    // Each element is turned back into text because handlePushMessage parses it
                    // again and stores the raw string with the history row.
                    String obj = jarr.getJSONObject(i).toString();
                    handlePushMessage(context, obj);
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Called on the main thread after every message has been processed. It routes through
     * completeTask, which only calls the base implementation.
     */
    @Override
    protected void onPostExecute(Void aVoid) {
        completeTask(aVoid);
    }

    protected void completeTask(Void aVoid) {
        super.onPostExecute(aVoid);
    }

    /**
     * The builder receives the current user id first, then recipient, module, interaction id,
     * interaction type and rate id. That order differs from this method's own parameter list.
     */
    private void sendFeedbackPush(String interactionType, String toUserId, String moduleName, String
            interactionId, String rateId) {
        String endpointUrl = ApiUrls.getUpdateRatingStatusUrl();
        String requestBody = JsonRequestBuilder.buildRatingActionJson(MyApplication.getUserId_2(), toUserId,
                moduleName, interactionId, interactionType, rateId);

        // The POST runs on its own task, and its response is not examined.
        new PostRequestTask(context).execute(endpointUrl,requestBody);
    }

    /**
     * Inner task that sends one POST through UrlRequester. Its parameters are the URL followed by
     * the body.
     */
    class PostRequestTask extends AsyncTask<String, Void, String> {

        /**
         * Shadows the outer context field, though both hold the reference passed by
         * sendFeedbackPush.
         */
        private final Context context;

        private PostRequestTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... parameters) {
            // With a null context no request is made and null is returned.
            String response = null;
            if (context != null) {
                String url = parameters[0];
                String body = parameters[1];
                response = UrlRequester.post(context, url, body);
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }
}
