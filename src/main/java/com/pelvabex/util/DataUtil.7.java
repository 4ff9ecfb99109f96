package com.pelvabex.util;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import com.pelvabex.activity.BaseActivity;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.model.PendingTasks;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import org.json.JSONObject;

/**
 * Helpers for turning incoming push payloads into stored history, pending tasks and prefs.
 */
public class DataUtil {
    /**
     * Parses one push payload, records it in notification history, and creates the matching
     * pending task, prefs entries and reminder for its MESSAGE type. Returns the model, or null
     * only on failures outside the inner catches.
     */
    public static NotificationHistoryModel storePushData(JSONObject jsonObject, Context context, String prepHandMessage) {
        try {
            DatabaseHelper db = new DatabaseHelper(context);

            NotificationHistoryModel notificationHistoryModel = new NotificationHistoryModel();
            NotificationReminderHelper notificationReminderHelper = new NotificationReminderHelper(context);
            Boolean isNotificationStored = false;
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            String type = "";
            // This is a single instance per call. At most one branch below fills and saves it, so
            // no fields carry over between task kinds.
            PendingTasks pendingTasks = new PendingTasks();

            // The pattern uses the default locale and time zone, giving a two-digit day, month and
            // year separated by slashes. This value is stored as DatePush in several prefs files.
            SimpleDateFormat sdf_date = new SimpleDateFormat("dd/MM/yy");
            // DATE and EXPIRYDATE must match this pattern exactly. Otherwise parse throws and the
            // rest of the history setup is abandoned.
            SimpleDateFormat sdf_date_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // optString does not throw when the key is absent, unlike the MESSAGE read below.
            String PushID = jsonObject.optString("PUSHUNIQID");
            String dt = sdf_date.format(new Date());
            String interaction;
            String imageURL = null;
            String audioURL = null;
            String videoURL = null;
            String imageName = "";
            String audioName = "";
            String videoName = "";
            String thoughtidentify = null;

            // getString throws when MESSAGE is absent. The outer catch then returns null before
            // any prefs, history or push id are written.
            type = jsonObject.getString("MESSAGE");

            // MyPrefs is shared by every branch. Keys such as type, DatePush, valueType and the
            // media URLs hold only the latest push, and apply() writes them asynchronously.
            SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("type", type);
            editor.putString("DatePush", dt);
            editor.apply();

            // This runs for every push, duplicates included, before any payload field is parsed.
            isCourseCompleted(context, "Feedback Skills");
            Log.i("SEEK101", "Type:" + type);
            Log.i("SEEK101", "Message:" + type);
            Date sentOn = null;
            try {
                if (jsonObject.has("MESSAGE")) {
                    notificationHistoryModel.setNotificationType(jsonObject.getString("MESSAGE"));
                }

                if (jsonObject.has("THOUGHT")) {
                    notificationHistoryModel.setNotificationMessage(jsonObject.getString("THOUGHT"));
                }

                if (jsonObject.has("TITLE")) {
                    notificationHistoryModel.setNotificationTitle(jsonObject.getString("TITLE"));
                }

                // The type-specific fields below are parsed from this separate string, not from
                // jsonObject. It is kept on the model only when non-empty.
                if (prepHandMessage != null && prepHandMessage.length() > 0) {
                    notificationHistoryModel.setNotificationJson(prepHandMessage);
                }

                // Without DATE, the receive time is used, so EXPIRE is counted from arrival.
                if (jsonObject.has("DATE")) {
                    sentOn = sdf_date_time.parse(jsonObject.getString("DATE"));
                } else {
                    sentOn = new Date();
                }
                notificationHistoryModel.setSentOn(sentOn);

                // ID wins over SURVEYID. With neither, no id is set, and the duplicate check below
                // runs only for a non-empty id.
                if (jsonObject.has("ID")) {
                    notificationHistoryModel.setNotificationId(jsonObject.getString("ID"));
                } else if (jsonObject.has("SURVEYID")) {
                    notificationHistoryModel.setNotificationId(jsonObject.getString("SURVEYID"));
                }
                if (jsonObject.has("MESSAGEID")) {
                    notificationHistoryModel.setMessageId(jsonObject.getInt("MESSAGEID"));
                }
                Date expiryDate;
                // EXPIRYDATE takes precedence over EXPIRE. With neither key, the expiry stays null
                // and every pending task copies that null.
                if (jsonObject.has("EXPIRYDATE")) {
                    expiryDate = sdf_date_time.parse(jsonObject.getString("EXPIRYDATE"));
                    notificationHistoryModel.setExpiryOn(expiryDate);
                } else if (jsonObject.has("EXPIRE")) {
                    int expire = jsonObject.getInt("EXPIRE");
                    Calendar cal = Calendar.getInstance();
                    // sentOn is never null here. A DATE that fails to parse throws before this
                    // point and jumps to the catch.
                    cal.setTime(sentOn);
                    // The offset is in days and keeps the time of day, and Calendar rolls over
                    // month ends. For example, day 30 of a 31-day month at 10:00 with EXPIRE 3
                    // gives day 2 of the next month at 10:00.
                    cal.add(Calendar.DATE, expire);
                    expiryDate = cal.getTime();
                    notificationHistoryModel.setExpiryOn(expiryDate);
                } else {
                    notificationHistoryModel.setExpiryOn(null);
                }
                // receivedOn is always the local receive time, even when sentOn came from DATE.
                notificationHistoryModel.setReceivedOn(new Date());
                notificationHistoryModel.setViewedOn(null);
                notificationHistoryModel.setRespondedOn(null);

                //Check if push already exists then dont process
                if ((notificationHistoryModel.getNotificationId() != null && notificationHistoryModel.getNotificationId().length() > 0)
                        && (db.getNotificationHistoryByNotificationId(notificationHistoryModel.getNotificationId()) != null)) {
                    // Returning here also skips savePushId and every type branch below. A repeated
                    // delivery of the same ID therefore creates no second pending task, prefs
                    // write or reminder.
                    Log.w("DataUtil", "processPushMessage: DUPLICATE NOTIFICATION Received. SO SKIPPING.");
                    //don't proceed if duplicate notification
                    return notificationHistoryModel;
                }

                // The match is case-sensitive. Only the default case writes a history row. The
                // delete types remove rows instead, and auctionbid writes nothing here, though the
                // auction branch further down still runs only for "auction".
                switch (type) {
                    case "SURVEYDELETE":
                    {
                        // The id came from ID, or from SURVEYID when ID was absent. parseInt
                        // throws on a non-numeric value, and the catch below absorbs it.
                        int surveyId = Integer.parseInt(notificationHistoryModel.getNotificationId());
                        Log.i("DataUtil", "DELETING notificationHistory: SURVEYID: " + surveyId);
                        dbHelper.deleteNotificationHistoryByMessageId(surveyId);
                        break;
                    }
                    case "auctionbid":
                    {
                        //Don't create records in notification reminder or notificationHistory for Auction
                        break;
                    }
                    case "thoughtoptiondelete":
                    case "thoughtsubmitdelete":
                    case "rateoptiondelete":
                    case "matchthefollowingdelete":
                    case "thoughtauctiongdelete":
                    {
                        // MESSAGEID is read at the top. The five delete types share this single
                        // removal path.
                        int messageId = notificationHistoryModel.getMessageId();
                        Log.i("DataUtil", "DELETING notificationHistory: MESSAGEID: " + messageId);
                        dbHelper.deleteNotificationHistoryByMessageId(messageId);
                        break;
                    }
                    default:
                    {
                        Log.i("DataUtil", "INSERTING notificationHistoryModel: ID:" + notificationHistoryModel.getNotificationId()
                                + ", type: " + notificationHistoryModel.getNotificationType()
                                + ", notificationId: " + notificationHistoryModel.getNotificationId());
                        // This runs before every type branch below. Those branches read getId()
                        // from this same model as the pending-task foreign key and for the
                        // reminder.
                        dbHelper.saveNotificationHistory(notificationHistoryModel);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The push id is recorded for every type that gets past the duplicate check, and
            // before any branch reassigns PushID.
            try {
                db.savePushId(PushID);
                db.hasPushId(PushID);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The type branches below run even when history setup failed. They then use a model
            // with no id and possibly a null sentOn.
            if (type.equals("Rate me")) {
                try {
                    JSONObject jsonObject1 = new JSONObject(prepHandMessage);

                    String str = jsonObject1.getString("REQUESTERUSER");
                    interaction = jsonObject1.getString("INTERACTION");
                    // PushID is replaced with the payload ID here. savePushId already ran with the
                    // original PUSHUNIQID value, so the change only affects the FeedbackPush
                    // prefs.
                    PushID = jsonObject1.getString("ID");
                    String Rate = jsonObject1.getString("MESSAGEID");
                    String requesterId = jsonObject1.getString("REQUESTERUSERID");
                    String modulename = jsonObject1.getString("MODULENAME");

                    SharedPreferences settings2 = context.getSharedPreferences("FeedbackPush", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor3 = settings2.edit();
                    editor3.putString("request", "Feedback Request");
                    editor3.putString("id", requesterId);
                    editor3.putString("userName", str);
                    editor3.putString("DatePush", dt);
                    editor3.putString("interaction", interaction);
                    editor3.putString("notificationId", PushID);
                    editor3.putString("rateId", Rate);
                    editor3.putString("userId", requesterId);
                    editor3.putString("courseName", modulename);
                    editor3.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pendingTasks.setRequest("Rate Me");
                pendingTasks.setUserName("");
                pendingTasks.setId("");
                pendingTasks.setModule("CS");
                // The pending task is saved even if parsing prepHandMessage above failed. Its
                // fields are fixed values and do not come from that payload.
                pendingTasks.setNotificationId_FK(notificationHistoryModel.getId());
                pendingTasks.setTitle(notificationHistoryModel.getNotificationTitle());
                pendingTasks.setExpiryOn(notificationHistoryModel.getExpiryOn());
                pendingTasks.setSentOn(sentOn);
                dbHelper.savePendingTask(pendingTasks);
            }
            else if (type.equals("thoughtday") || type.equals("thoughttext")) {

                // falls back to the push payload itself if the message cannot be parsed
                JSONObject jsonObject1 = jsonObject;
                String imageId = null;
                try {
                    // An empty or null message yields an empty object, so getString("THOUGHT")
                    // throws, thoughtidentify stays null, and that null is stored at 212. A
                    // message that fails to parse leaves jsonObject1 as the push payload.
                    if (prepHandMessage == null || prepHandMessage.equals("")) {
                        jsonObject1 = new JSONObject();
                    } else {
                        jsonObject1 = new JSONObject(prepHandMessage);
                    }
                    // If THOUGHT is absent, the exception skips the ID lookup, so imageId stays
                    // null in the pending task.
                    thoughtidentify = jsonObject1.getString("THOUGHT");
                    if(jsonObject1.has("ID")){
                        imageId = jsonObject1.getString("ID");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                SharedPreferences settings3 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor2 = settings3.edit();
                editor2.putString("thoughtday", thoughtidentify);
                editor2.apply();

                SharedPreferences settings2 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor3 = settings2.edit();
                editor3.putString("valueType", "thoughttext");
                editor3.putString("DatePush", dt);
                editor3.apply();

                String thoughtTitle = notificationHistoryModel.getNotificationTitle();

                // THOUGHTRESPONDTYPE is read outside the inner try. If the key is missing,
                // including when an empty message left jsonObject1 as an empty object, the
                // exception reaches the outer catch and the method returns null. By then history
                // and prefs are already written.
                String responseType = jsonObject1.getString("THOUGHTRESPONDTYPE");
                // Matching ignores case. A response type other than these three saves no pending
                // task and schedules no reminder.
                if(responseType.equalsIgnoreCase("upload")){
                    pendingTasks.setRequest("ThoughtUpload");
                    pendingTasks.setId(imageId);
                    pendingTasks.setUserName("Text");
                    pendingTasks.setModule("ThoughtUpload");
                    pendingTasks.setNotificationId_FK(notificationHistoryModel.getId());
                    pendingTasks.setExpiryOn(notificationHistoryModel.getExpiryOn());
                    pendingTasks.setTitle(thoughtTitle);
                    pendingTasks.setSentOn(sentOn);
                    dbHelper.savePendingTask(pendingTasks);
                    notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
                }else if(responseType.equalsIgnoreCase("emp_selection")){
                    pendingTasks.setRequest("ThoughtSelection");
                    pendingTasks.setId(imageId);
                    pendingTasks.setUserName("Text");
                    pendingTasks.setModule("ThoughtSelection");
                    pendingTasks.setNotificationId_FK(notificationHistoryModel.getId());
                    pendingTasks.setExpiryOn(notificationHistoryModel.getExpiryOn());
                    pendingTasks.setTitle(thoughtTitle);
                    pendingTasks.setSentOn(sentOn);
                    dbHelper.savePendingTask(pendingTasks);
                    notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
                }else if(responseType.equalsIgnoreCase("qr_scan")){
                    pendingTasks.setRequest("ThoughtQRScan");
                    pendingTasks.setId(imageId);
                    pendingTasks.setUserName("Text");
                    pendingTasks.setModule("ThoughtQRScan");
                    pendingTasks.setNotificationId_FK(notificationHistoryModel.getId());
                    pendingTasks.setExpiryOn(notificationHistoryModel.getExpiryOn());
                    pendingTasks.setTitle(thoughtTitle);
                    pendingTasks.setSentOn(sentOn);
                    dbHelper.savePendingTask(pendingTasks);
                    notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
                }
            } else if (type.equals("image") || "thoughtimage".equals(type)) {
                JSONObject jsonObject1 = jsonObject;
                String imageId = null;
                try {
                    // With no message, imageURL stays null, and the ID lookup on the empty object
                    // throws. That skips the download and leaves imageId null.
                    if (prepHandMessage == null || prepHandMessage.equals("")) {
                        jsonObject1 = new JSONObject();
                    } else {
                        jsonObject1 = new JSONObject(prepHandMessage);
                        imageURL = jsonObject1.getString("THOUGHT");
                    }
                    imageName = "Image";
                    imageId = jsonObject1.getString("ID");
                    // The history row is marked inactive while the media file is fetched. If
                    // downloadFile throws, the second update is skipped and the row stays
                    // inactive.
                    notificationHistoryModel.setIsActive(false);
                    db.updateNotificationHistory(notificationHistoryModel);
                    downloadFile(jsonObject1.getString("DOWNLOADURL"), BaseActivity.localNotificationsMediaDirPath);
                    notificationHistoryModel.setIsActive(true);
                    db.updateNotificationHistory(notificationHistoryModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SharedPreferences settings2 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor4 = settings2.edit();
                editor4.putString("imageURL", imageURL);
                editor4.apply();

                SharedPreferences settings5 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor3 = settings5.edit();
                editor3.putString("valueType", "image");
                editor3.putString("DatePush", dt);
                editor3.apply();

                String thoughtTitle = notificationHistoryModel.getNotificationTitle();

                // This read is outside the inner try, as in the text branch. A missing key returns
                // null from the whole method after the image prefs were written. If
                // prepHandMessage failed to parse, jsonObject1 is still the push payload, so the
                // key is looked up there.
                String responseType = jsonObject1.getString("THOUGHTRESPONDTYPE");
                // Unlike the other thought branches, the shared task fields are set once below.
                // The flag keeps an unknown response type from saving anything.
                boolean insertIntoPending = true;
                if(responseType.equalsIgnoreCase("upload")){
                    pendingTasks.setRequest("ThoughtUpload");
                    pendingTasks.setModule("ThoughtUpload");
                }else if(responseType.equalsIgnoreCase("emp_selection")){
                    pendingTasks.setRequest("ThoughtSelection");
                    pendingTasks.setModule("ThoughtSelection");
                }else if(responseType.equalsIgnoreCase("qr_scan")){
                    pendingTasks.setRequest("ThoughtQRScan");
                    pendingTasks.setModule("ThoughtQRScan");
                }else{
                    insertIntoPending = false;
                }
                if(insertIntoPending){
                    pendingTasks.setId(imageId);
                    pendingTasks.setUserName(imageName);
                    pendingTasks.setNotificationId_FK(notificationHistoryModel.getId());
                    pendingTasks.setExpiryOn(notificationHistoryModel.getExpiryOn());
                    pendingTasks.setTitle(thoughtTitle);
                    pendingTasks.setSentOn(sentOn);
                    dbHelper.savePendingTask(pendingTasks);
                    notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
                }
            } else if (type.equals("thoughtaudio")) {
                JSONObject jsonObject1 = jsonObject;
                String audioId = null;
                try {
                    if (prepHandMessage == null || prepHandMessage.equals("")) {
                        jsonObject1 = new JSONObject();
                    } else {
                        jsonObject1 = new JSONObject(prepHandMessage);
                        audioURL = jsonObject1.getString("THOUGHT");
                    }
                    audioName = "Audio";
                    audioId = jsonObject1.getString("ID");

                    // Same inactive-while-downloading bracket as the image branch. A failed
                    // download leaves the row inactive.
                    notificationHistoryModel.setIsActive(false);
                    db.updateNotificationHistory(notificationHistoryModel);
                    downloadFile(jsonObject1.getString("DOWNLOADURL"), BaseActivity.localNotificationsMediaDirPath);
                    notificationHistoryModel.setIsActive(true);
                    db.updateNotificationHistory(notificationHistoryModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                SharedPreferences settings3 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor2 = settings3.edit();
                editor2.putString("audioURL", audioURL);
                editor2.apply();

                SharedPreferences settings2 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor3 = settings2.edit();
                editor3.putString("valueType", "audio");
                editor3.putString("DatePush", dt);
                editor3.apply();

                String thoughtTitle = notificationHistoryModel.getNotificationTitle();

                // Outside the inner try. A missing response type ends the method with null after
                // the audio prefs are already stored.
                String responseType = jsonObject1.getString("THOUGHTRESPONDTYPE");
                if(responseType.equalsIgnoreCase("upload")){
                    pendingTasks.setRequest("ThoughtUpload");
                    pendingTasks.setId(audioId);
                    pendingTasks.setUserName(audioName);
                    pendingTasks.setModule("ThoughtUpload");
                    pendingTasks.setNotificationId_FK(notificationHistoryModel.getId());
                    pendingTasks.setExpiryOn(notificationHistoryModel.getExpiryOn());
                    pendingTasks.setTitle(thoughtTitle);
                    pendingTasks.setSentOn(sentOn);
                    dbHelper.savePendingTask(pendingTasks);
                    notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
                }else if(responseType.equalsIgnoreCase("emp_selection")){
                    pendingTasks.setRequest("ThoughtSelection");
                    pendingTasks.setId(audioId);
                    pendingTasks.setUserName(audioName);
                    pendingTasks.setModule("ThoughtSelection");
                    pendingTasks.setNotificationId_FK(notificationHistoryModel.getId());
                    pendingTasks.setExpiryOn(notificationHistoryModel.getExpiryOn());
                    pendingTasks.setTitle(thoughtTitle);
                    pendingTasks.setSentOn(sentOn);
                    dbHelper.savePendingTask(pendingTasks);
                    notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
                }else if(responseType.equalsIgnoreCase("qr_scan")){
                    pendingTasks.setRequest("ThoughtQRScan");
                    pendingTasks.setId(audioId);
                    pendingTasks.setUserName(audioName);
                    pendingTasks.setModule("ThoughtQRScan");
                    pendingTasks.setNotificationId_FK(notificationHistoryModel.getId());
                    pendingTasks.setExpiryOn(notificationHistoryModel.getExpiryOn());
                    pendingTasks.setTitle(thoughtTitle);
                    pendingTasks.setSentOn(sentOn);
                    dbHelper.savePendingTask(pendingTasks);
                    notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
                }

            } else if (type.equals("thoughtvideo")) {
                JSONObject jsonObject1 = jsonObject;
                String videoId = null;
                try {
                    if (prepHandMessage == null || prepHandMessage.equals("")) {
                        jsonObject1 = new JSONObject();
                    } else {
                        jsonObject1 = new JSONObject(prepHandMessage);
                        videoURL = jsonObject1.getString("THOUGHT");
                    }
                    videoName = "Video";
                    videoId = jsonObject1.getString("ID");

                    // Same inactive-while-downloading bracket. A failed download leaves the row
                    // inactive.
                    notificationHistoryModel.setIsActive(false);
                    db.updateNotificationHistory(notificationHistoryModel);
                    downloadFile(jsonObject1.getString("DOWNLOADURL"), BaseActivity.localNotificationsMediaDirPath);
                    notificationHistoryModel.setIsActive(true);
                    db.updateNotificationHistory(notificationHistoryModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                SharedPreferences settings3 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor2 = settings3.edit();
                editor2.putString("videoURL", videoURL);
                editor2.apply();

                SharedPreferences settings2 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor3 = settings2.edit();
                editor3.putString("valueType", "video");
                editor3.putString("DatePush", dt);
                editor3.apply();

                String thoughtTitle = notificationHistoryModel.getNotificationTitle();

                // Outside the inner try. A missing response type ends the method with null after
                // the video prefs are already stored.
                String responseType = jsonObject1.getString("THOUGHTRESPONDTYPE");
                if(responseType.equalsIgnoreCase("upload")){
                    pendingTasks.setRequest("ThoughtUpload");
                    pendingTasks.setId(videoId);
                    pendingTasks.setUserName(videoName);
                    pendingTasks.setModule("ThoughtUpload");
                    pendingTasks.setNotificationId_FK(notificationHistoryModel.getId());
                    pendingTasks.setExpiryOn(notificationHistoryModel.getExpiryOn());
                    pendingTasks.setTitle(thoughtTitle);
                    pendingTasks.setSentOn(sentOn);
                    dbHelper.savePendingTask(pendingTasks);
                    notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
                }else if(responseType.equalsIgnoreCase("emp_selection")){
                    pendingTasks.setRequest("ThoughtSelection");
                    pendingTasks.setId(videoId);
                    pendingTasks.setUserName(videoName);
                    pendingTasks.setModule("ThoughtSelection");
                    pendingTasks.setNotificationId_FK(notificationHistoryModel.getId());
                    pendingTasks.setExpiryOn(notificationHistoryModel.getExpiryOn());
                    pendingTasks.setTitle(thoughtTitle);
                    pendingTasks.setSentOn(sentOn);
                    dbHelper.savePendingTask(pendingTasks);
                    notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
                }else if(responseType.equalsIgnoreCase("qr_scan")){
                    pendingTasks.setRequest("ThoughtQRScan");
                    pendingTasks.setId(videoId);
                    pendingTasks.setUserName(videoName);
                    pendingTasks.setModule("ThoughtQRScan");
                    pendingTasks.setNotificationId_FK(notificationHistoryModel.getId());
                    pendingTasks.setExpiryOn(notificationHistoryModel.getExpiryOn());
                    pendingTasks.setTitle(thoughtTitle);
                    pendingTasks.setSentOn(sentOn);
                    dbHelper.savePendingTask(pendingTasks);
                    notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
                }
            } else if (type.equals("Feedback")) {
                // The pending task is saved only when the message parses and has every key read
                // below. The reminder after the try is scheduled either way.
                try {
                    if (prepHandMessage == null || prepHandMessage.equals("")) {
                        new JSONObject();
                    } else {
                        JSONObject jsonObject1 = new JSONObject(prepHandMessage);
                        String str = jsonObject1.getString("REQUESTERUSER");
                        interaction = jsonObject1.getString("INTERACTION");
                        // As in "Rate me", this reassignment comes after savePushId, so only the
                        // prefs and pending task see the payload ID.
                        PushID = jsonObject1.getString("ID");
                        String Rate = jsonObject1.getString("MESSAGEID");
                        String requesterId = jsonObject1.getString("REQUESTERUSERID");
                        String modulename = jsonObject1.getString("MODULENAME");

                        SharedPreferences settings2 = context.getSharedPreferences("FeedbackPush", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor3 = settings2.edit();
                        editor3.putString("request", "Feedback Request");
                        editor3.putString("id", requesterId);
                        editor3.putString("userName", str);
                        editor3.putString("DatePush", dt);
                        editor3.putString("interaction", interaction);
                        editor3.putString("notificationId", PushID);
                        editor3.putString("rateId", Rate);
                        editor3.putString("userId", requesterId);
                        editor3.putString("courseName", modulename);

                        // This becomes the pending-task title and uses the REQUESTERUSER value as
                        // given.
                        String stryour = "Your colleague, " + str + " has requested feedback.";
                        editor3.apply();

                        pendingTasks.setRequest("Feedback Request");
                        pendingTasks.setUserName(str);
                        pendingTasks.setId(PushID);
                        pendingTasks.setModule("Feedback Request");
                        pendingTasks.setNotificationId_FK(notificationHistoryModel.getId());
                        pendingTasks.setExpiryOn(notificationHistoryModel.getExpiryOn());
                        pendingTasks.setTitle(stryour);
                        pendingTasks.setSentOn(sentOn);
                        dbHelper.savePendingTask(pendingTasks);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
            } else if (type.equals("FEEDBACKSUBMIT")) {
                try {
                    String acceptedFeedback;
                    if (prepHandMessage == null || prepHandMessage.equals("")) {
                        new JSONObject();
                        acceptedFeedback = "";
                    } else {
                        JSONObject jsonObject3 = new JSONObject(prepHandMessage);
                        String strn = jsonObject3.getString("NAME");
                        acceptedFeedback = jsonObject3.getString("VALUE");

                        SharedPreferences sharedPreferences = context.getSharedPreferences("FeedbackSubmit", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor3 = sharedPreferences.edit();
                        editor3.putString("user_name", strn);
                        editor3.putString("value_type", acceptedFeedback);
                        editor3.apply();
                    }
                    // Only the exact values ACCEPTED and DECLINED write a description. Any other
                    // value, or an empty message, leaves whatever description an earlier push
                    // stored.
                    if (acceptedFeedback.equals("ACCEPTED")) {
                        SharedPreferences sharedPreferences = context.getSharedPreferences("FeedbackSubmit", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor3 = sharedPreferences.edit();
                        editor3.putString("description", " has accepted your feedback request, kindly fix a date and time for the formal one-on-one feedback");
                        editor3.apply();
                    } else if (acceptedFeedback.equals("DECLINED")) {
                        SharedPreferences sharedPreferences = context.getSharedPreferences("FeedbackSubmit", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor3 = sharedPreferences.edit();
                        editor3.putString("description", " has declined your feedback request");
                        editor3.apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // survey prompt
            else if (type.equalsIgnoreCase("SURVEY")) {
                try {
                    if (prepHandMessage == null || prepHandMessage.equals("")) {
                        new JSONObject();
                    } else {
                        JSONObject jsonObject1 = new JSONObject(prepHandMessage);

                        // Retrieve JSON properties
                        String question = jsonObject1.getString("QUESTION");
                        // Every key from QUESTION through CONTENTTYPE must be present. One missing
                        // key skips the download, prefs and pending task, but the reminder below
                        // is still scheduled.
                        String surveyId = jsonObject1.getString("SURVEYID");
                        String option1 = jsonObject1.getString("OPTION1");
                        String option2 = jsonObject1.getString("OPTION2");
                        String option3 = jsonObject1.getString("OPTION3");
                        String option4 = jsonObject1.getString("OPTION4");
                        String option5 = jsonObject1.getString("OPTION5");
                        String expire = jsonObject1.getString("EXPIRE");
                        String contentType = jsonObject1.getString("CONTENTTYPE");
                        // Media is fetched only for content types I, A or V, and only when
                        // DOWNLOADURL is present. Other types go straight to the prefs.
                        if(("I".equals(contentType) || "A".equals(contentType) || "V".equals(contentType)) && jsonObject1.has("DOWNLOADURL")){
                            notificationHistoryModel.setIsActive(false);
                            db.updateNotificationHistory(notificationHistoryModel);
                            downloadFile(jsonObject1.getString("DOWNLOADURL"), BaseActivity.localNotificationsMediaDirPath);
                            notificationHistoryModel.setIsActive(true);
                            db.updateNotificationHistory(notificationHistoryModel);
                        }

                        // Store push message to SharedPreferences
                        SharedPreferences settings2 = context.getSharedPreferences("SurveyPush", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor3 = settings2.edit();
                        editor3.putString("question", question);
                        editor3.putString("survey_id", surveyId);
                        editor3.putString("option1", option1);
                        editor3.putString("option2", option2);
                        editor3.putString("option3", option3);
                        editor3.putString("option4", option4);
                        editor3.putString("option5", option5);
                        editor3.putString("expire", expire);
                        // This is the id of the model returned by this call, so the survey prefs
                        // and the pending task point to the same history row.
                        editor3.putLong("notificationId", notificationHistoryModel.getId());
                        editor3.apply();

                        String stry = notificationHistoryModel.getNotificationTitle();

                        // Store pending task
                        pendingTasks.setRequest("Survey");
                        pendingTasks.setUserName("");
                        pendingTasks.setId(surveyId);
                        pendingTasks.setModule("Survey");
                        pendingTasks.setNotificationId_FK(notificationHistoryModel.getId());
                        pendingTasks.setTitle(stry);
                        pendingTasks.setExpiryOn(notificationHistoryModel.getExpiryOn());
                        pendingTasks.setSentOn(sentOn);
                        dbHelper.savePendingTask(pendingTasks);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
            }
            // rate prompt
            else if (type.equals("thoughtrate")) {
                try {
                    if (prepHandMessage == null || prepHandMessage.equals("")) {
                        new JSONObject();
                    } else {
                        JSONObject jsonObject1 = new JSONObject(prepHandMessage);
                        String optionAppreciateId = jsonObject1.getString("ID");
                        String optionAppreciateType = jsonObject1.has("OPTIONLEFT1_TYPE")?jsonObject1.getString("OPTIONLEFT1_TYPE"):"T";
                        if("I".equals(optionAppreciateType)){
                            // If any option download throws, the later options, the pending task
                            // and its save are skipped. The reminder below still runs.
                            downloadFile(jsonObject1.getString("OPTIONLEFT1"), BaseActivity.localNotificationsMediaDirPath);
                        }
                        String optionEmpathyType = jsonObject1.has("OPTIONLEFT2_TYPE")?jsonObject1.getString("OPTIONLEFT2_TYPE"):"T";
                        if("I".equals(optionEmpathyType)){
                            downloadFile(jsonObject1.getString("OPTIONLEFT2"), BaseActivity.localNotificationsMediaDirPath);
                        }
                        String optionMotivatedType = jsonObject1.has("OPTIONLEFT3_TYPE")?jsonObject1.getString("OPTIONLEFT3_TYPE"):"T";
                        if("I".equals(optionMotivatedType)){
                            downloadFile(jsonObject1.getString("OPTIONLEFT3"), BaseActivity.localNotificationsMediaDirPath);
                        }
                        String optionConcernedType = jsonObject1.has("OPTIONLEFT4_TYPE")?jsonObject1.getString("OPTIONLEFT4_TYPE"):"T";
                        if("I".equals(optionConcernedType)){
                            downloadFile(jsonObject1.getString("OPTIONLEFT4"), BaseActivity.localNotificationsMediaDirPath);
                        }
                        String optionFrustratedType = jsonObject1.has("OPTIONLEFT5_TYPE")?jsonObject1.getString("OPTIONLEFT5_TYPE"):"T";
                        if("I".equals(optionFrustratedType)){
                            downloadFile(jsonObject1.getString("OPTIONLEFT5"), BaseActivity.localNotificationsMediaDirPath);
                        }
                        String stry = notificationHistoryModel.getNotificationTitle();

                        pendingTasks.setRequest("RateOption");
                        pendingTasks.setUserName("");
                        pendingTasks.setId(optionAppreciateId);
                        pendingTasks.setModule("RateOption");
                        pendingTasks.setNotificationId_FK(notificationHistoryModel.getId());
                        pendingTasks.setTitle(stry);
                        pendingTasks.setExpiryOn(notificationHistoryModel.getExpiryOn());
                        pendingTasks.setSentOn(sentOn);
                        dbHelper.savePendingTask(pendingTasks);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
            } else if (type.equals("thoughtmatch")) {
                try {
                    if (prepHandMessage == null || prepHandMessage.equals("")) {
                        new JSONObject();
                    } else {
                        JSONObject jsonObject1 = new JSONObject(prepHandMessage);
                        String matchfollowingId = jsonObject1.getString("ID");
                        String matchfollowingOptionLeft1Type = jsonObject1.has("OPTIONLEFT1_TYPE")?jsonObject1.getString("OPTIONLEFT1_TYPE"):"T";
                        if("I".equals(matchfollowingOptionLeft1Type)){
                            downloadFile(jsonObject1.getString("OPTIONLEFT1"), BaseActivity.localNotificationsMediaDirPath);
                        }
                        String matchfollowingOptionLeft2Type = jsonObject1.has("OPTIONLEFT2_TYPE")?jsonObject1.getString("OPTIONLEFT2_TYPE"):"T";
                        if("I".equals(matchfollowingOptionLeft2Type)){
                            downloadFile(jsonObject1.getString("OPTIONLEFT2"), BaseActivity.localNotificationsMediaDirPath);
                        }
                        String matchfollowingOptionLeft3Type = jsonObject1.has("OPTIONLEFT3_TYPE")?jsonObject1.getString("OPTIONLEFT3_TYPE"):"T";
                        if("I".equals(matchfollowingOptionLeft3Type)){
                            downloadFile(jsonObject1.getString("OPTIONLEFT3"), BaseActivity.localNotificationsMediaDirPath);
                        }
                        String matchfollowingOptionLeft4Type = jsonObject1.has("OPTIONLEFT4_TYPE")?jsonObject1.getString("OPTIONLEFT4_TYPE"):"T";
                        if("I".equals(matchfollowingOptionLeft4Type)){
                            downloadFile(jsonObject1.getString("OPTIONLEFT4"), BaseActivity.localNotificationsMediaDirPath);
                        }
                        String matchfollowingOptionLeft5Type = jsonObject1.has("OPTIONLEFT5_TYPE")?jsonObject1.getString("OPTIONLEFT5_TYPE"):"T";
                        if("I".equals(matchfollowingOptionLeft5Type)){
                            downloadFile(jsonObject1.getString("OPTIONLEFT5"), BaseActivity.localNotificationsMediaDirPath);
                        }
                        String matchfollowingOptionRight1Type = jsonObject1.has("OPTIONRIGHT1_TYPE")?jsonObject1.getString("OPTIONRIGHT1_TYPE"):"T";
                        if("I".equals(matchfollowingOptionRight1Type)){
                            downloadFile(jsonObject1.getString("OPTIONRIGHT1"), BaseActivity.localNotificationsMediaDirPath);
                        }
                        String matchfollowingOptionRight2Type = jsonObject1.has("OPTIONRIGHT2_TYPE")?jsonObject1.getString("OPTIONRIGHT2_TYPE"):"T";
                        if("I".equals(matchfollowingOptionRight2Type)){
                            downloadFile(jsonObject1.getString("OPTIONRIGHT2"), BaseActivity.localNotificationsMediaDirPath);
                        }
                        String matchfollowingOptionRight3Type = jsonObject1.has("OPTIONRIGHT3_TYPE")?jsonObject1.getString("OPTIONRIGHT3_TYPE"):"T";
                        if("I".equals(matchfollowingOptionRight3Type)){
                            downloadFile(jsonObject1.getString("OPTIONRIGHT3"), BaseActivity.localNotificationsMediaDirPath);
                        }
                        String matchfollowingOptionRight4Type = jsonObject1.has("OPTIONRIGHT4_TYPE")?jsonObject1.getString("OPTIONRIGHT4_TYPE"):"T";
                        if("I".equals(matchfollowingOptionRight4Type)){
                            downloadFile(jsonObject1.getString("OPTIONRIGHT4"), BaseActivity.localNotificationsMediaDirPath);
                        }
                        String matchfollowingOptionRight5Type = jsonObject1.has("OPTIONRIGHT5_TYPE")?jsonObject1.getString("OPTIONRIGHT5_TYPE"):"T";
                        if("I".equals(matchfollowingOptionRight5Type)){
                            downloadFile(jsonObject1.getString("OPTIONRIGHT5"), BaseActivity.localNotificationsMediaDirPath);
                        }
                        String stry = notificationHistoryModel.getNotificationTitle();

                        pendingTasks.setRequest("MatchTheFollowing");
                        pendingTasks.setUserName("");
                        pendingTasks.setId(matchfollowingId);
                        pendingTasks.setModule("MatchTheFollowing");
                        pendingTasks.setNotificationId_FK(notificationHistoryModel.getId());
                        pendingTasks.setTitle(stry);
                        pendingTasks.setExpiryOn(notificationHistoryModel.getExpiryOn());
                        pendingTasks.setSentOn(sentOn);
                        dbHelper.savePendingTask(pendingTasks);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
            } else if (type.equals("auction")) {
                try {
                    if (prepHandMessage == null || prepHandMessage.equals("")) {
                        new JSONObject();
                    } else {
                        JSONObject jsonObject1 = new JSONObject(prepHandMessage);
                        String auctionId = jsonObject1.getString("ID");
                        // DOWNLOADURL is optional here, and without it the row is never toggled
                        // inactive.
                        if(jsonObject1.has("DOWNLOADURL")){
                            notificationHistoryModel.setIsActive(false);
                            db.updateNotificationHistory(notificationHistoryModel);
                            downloadFile(jsonObject1.getString("DOWNLOADURL"), BaseActivity.localNotificationsMediaDirPath);
                            notificationHistoryModel.setIsActive(true);
                            db.updateNotificationHistory(notificationHistoryModel);
                        }
                        String stry = notificationHistoryModel.getNotificationTitle();

                        pendingTasks.setRequest("Auction");
                        pendingTasks.setUserName("");
                        pendingTasks.setId(auctionId);
                        pendingTasks.setModule("Auction");
                        pendingTasks.setNotificationId_FK(notificationHistoryModel.getId());
                        pendingTasks.setTitle(stry);
                        pendingTasks.setExpiryOn(notificationHistoryModel.getExpiryOn());
                        pendingTasks.setSentOn(sentOn);
                        dbHelper.savePendingTask(pendingTasks);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
            } else if (type.equals("thoughtsubmit")) {
                try {
                    if (prepHandMessage == null || prepHandMessage.equals("")) {
                        new JSONObject();
                    } else {
                        JSONObject jsonObject1 = new JSONObject(prepHandMessage);
                        String optionId = jsonObject1.getString("ID");
                        String contentType = jsonObject1.getString("CONTENTTYPE");
                        // Media is fetched only for content types I, A or V that come with a
                        // DOWNLOADURL.
                        if(("I".equals(contentType) || "A".equals(contentType) || "V".equals(contentType)) && jsonObject1.has("DOWNLOADURL")){
                            notificationHistoryModel.setIsActive(false);
                            db.updateNotificationHistory(notificationHistoryModel);
                            downloadFile(jsonObject1.getString("DOWNLOADURL"), BaseActivity.localNotificationsMediaDirPath);
                            notificationHistoryModel.setIsActive(true);
                            db.updateNotificationHistory(notificationHistoryModel);
                        }
                        String stry = notificationHistoryModel.getNotificationTitle();

                        pendingTasks.setRequest("ThoughtSubmit");
                        pendingTasks.setUserName("");
                        pendingTasks.setId(optionId);
                        pendingTasks.setModule("ThoughtSubmit");
                        pendingTasks.setNotificationId_FK(notificationHistoryModel.getId());
                        pendingTasks.setTitle(stry);
                        pendingTasks.setExpiryOn(notificationHistoryModel.getExpiryOn());
                        pendingTasks.setSentOn(sentOn);
                        dbHelper.savePendingTask(pendingTasks);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
            } else if (type.equals("thoughtoption")) {
                try {
                    if (prepHandMessage == null || prepHandMessage.equals("")) {
                        new JSONObject();
                    } else {
                        JSONObject jsonObject1 = new JSONObject(prepHandMessage);
                        String optionId = jsonObject1.getString("ID");
                        String contentType = jsonObject1.getString("CONTENTTYPE");
                        // Same content-type and DOWNLOADURL rule as thoughtsubmit.
                        if(("I".equals(contentType) || "A".equals(contentType) || "V".equals(contentType)) && jsonObject1.has("DOWNLOADURL")){
                            notificationHistoryModel.setIsActive(false);
                            db.updateNotificationHistory(notificationHistoryModel);
                            downloadFile(jsonObject1.getString("DOWNLOADURL"), BaseActivity.localNotificationsMediaDirPath);
                            notificationHistoryModel.setIsActive(true);
                            db.updateNotificationHistory(notificationHistoryModel);
                        }
                        String stry = notificationHistoryModel.getNotificationTitle();

                        pendingTasks.setRequest("ThoughtOption");
                        pendingTasks.setUserName("");
                        pendingTasks.setId(optionId);
                        pendingTasks.setModule("ThoughtOption");
                        pendingTasks.setNotificationId_FK(notificationHistoryModel.getId());
                        pendingTasks.setTitle(stry);
                        pendingTasks.setExpiryOn(notificationHistoryModel.getExpiryOn());
                        pendingTasks.setSentOn(sentOn);
                        dbHelper.savePendingTask(pendingTasks);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);

            } else if (type.equals("REMINDER")) {
                try {
                    JSONObject jsonObject1;
                    if (prepHandMessage == null || prepHandMessage.equals("")) {
                        jsonObject1 = new JSONObject();
                    } else {
                        jsonObject1 = new JSONObject(prepHandMessage);
                        String uabankey = jsonObject1.getString("VALUE");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (type.equals("thoughtidentify")) {
                JSONObject jsonObject1;
                String imageId = null;
                String identifyName = "";
                try {
                    // Unlike the image branches, jsonObject1 never holds the push payload. A
                    // message that fails to parse leaves everything below it at its initial value.
                    if (prepHandMessage == null || prepHandMessage.equals("")) {
                        jsonObject1 = new JSONObject();
                    } else {
                        jsonObject1 = new JSONObject(prepHandMessage);
                        thoughtidentify = jsonObject1.getString("THOUGHT");
                    }
                    identifyName = "thoughtidentify";
                    imageId = jsonObject1.getString("ID");

                    notificationHistoryModel.setIsActive(false);
                    db.updateNotificationHistory(notificationHistoryModel);
                    downloadFile(jsonObject1.getString("DOWNLOADURL"), BaseActivity.localNotificationsMediaDirPath);
                    notificationHistoryModel.setIsActive(true);
                    db.updateNotificationHistory(notificationHistoryModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SharedPreferences settings2 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor4 = settings2.edit();
                // The THOUGHT text goes under the imageURL key shared with the image branch, so
                // the last image or identify push decides its value.
                editor4.putString("imageURL", thoughtidentify);
                editor4.apply();

                SharedPreferences settings5 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor3 = settings5.edit();
                editor3.putString("valueType", "thoughtidentify");
                editor3.putString("DatePush", dt);
                editor3.apply();

                String thoughtTitle = notificationHistoryModel.getNotificationTitle();


                // This is saved even if parsing failed above, in which case imageId is null and
                // identifyName is empty.
                pendingTasks.setRequest("ThoughtIdentify");
                pendingTasks.setId(imageId);
                pendingTasks.setUserName(identifyName);
                pendingTasks.setModule("ThoughtIdentify");
                pendingTasks.setNotificationId_FK(notificationHistoryModel.getId());
                pendingTasks.setExpiryOn(notificationHistoryModel.getExpiryOn());
                pendingTasks.setTitle(thoughtTitle);
                pendingTasks.setSentOn(sentOn);
                dbHelper.savePendingTask(pendingTasks);
                notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);

            } else {
                SharedPreferences settings5 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor3 = settings5.edit();
                // An unrecognised type stores the raw message as thoughtday. It also overwrites
                // the "type" pref written at the top with thoughttext.
                editor3.putString("thoughtday", prepHandMessage);
                editor3.putString("type", "thoughttext");
                editor3.apply();

                SharedPreferences settings2 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor2 = settings2.edit();
                editor2.putString("valueType", "thoughttext");
                editor2.putString("DatePush", dt);
                editor2.apply();
            }
            // The model is also returned for types that only touch prefs, and when a branch's
            // inner try failed.
            return notificationHistoryModel;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null means the outer catch fired, for example because MESSAGE or THOUGHTRESPONDTYPE was
        // missing.
        return null;
    }

}
