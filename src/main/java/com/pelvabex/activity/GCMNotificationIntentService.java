/*
 * Handles one incoming push message per call on the IntentService worker thread. The JSON payload
 * comes from the "price" extra, and a push whose PUSHUNIQID the database already holds is dropped.
 * Otherwise the id is recorded and the payload's MESSAGE is stored as the event code under "type"
 * in MyPrefs. The event code picks a branch that copies payload fields into a named preferences
 * file, then either calls sendNotification or saves a PendingTasks row when a gate is not met.
 * sendNotification reads the event code back from preferences, reports a push status to the server
 * through pushResult and an AsyncTask, and builds a notification whose target screen depends on
 * the event code and the API level. Fields such as requesterName, description and value_type carry
 * parsed values from onHandleIntent into sendNotification.
 */
package com.pelvabex.activity;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.model.PendingTasks;
import com.pelvabex.model.PushStatus;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.UrlRequester;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

/**
 * IntentService queues incoming intents and runs onHandleIntent for them one at a time on a single
 * background thread, so the instance fields below are never touched by two pushes at once.
 */
public class GCMNotificationIntentService extends IntentService {
	public static final int NOTIFICATION_ID = 1;
	/**
	 * Name of the preferences file that holds the event code, the push date and the thought text;
	 * most calls in this class spell the same name as a literal, so a rename must change both.
	 */
	private static final String MyPREFERENCES = "MyPrefs";
	private NotificationCompat.Builder builder;
	/**
	 * Fixed id for thought and image notifications, so each new one replaces the previous one on
	 * screen. Every other branch uses a time-based id, so those notifications stack.
	 */
	private static final int notifyID = 9001;
	/**
	 * These fields are filled while parsing a payload in onHandleIntent and read later in the same
	 * call, either by sendNotification or when filling a PendingTasks. They keep their values
	 * between intents handled by the same service instance.
	 */
	private String user_id;
	private String description;
	private String value_type;
	private String txt_message;
	private String requesterName;
	private String rate_id;
	int mCount = 1;
	/**
	 * Created in onHandleIntent only after a new push id is saved and MESSAGE is parsed. The gated
	 * branches use it to store a deferred task instead of notifying.
	 */
	private DatabaseHelper dataBase;
	private PendingTasks task;


	/**
	 * The name passed to the superclass becomes the name of the worker thread that runs
	 * onHandleIntent.
	 */
	public GCMNotificationIntentService() {
		super("GCMNotificationIntentService");
	}

	/**
	 * Runs on the worker thread. After the duplicate check, the order is fixed: store the event
	 * code, read it back, run the matching branch, and finally release the wake lock taken by
	 * GcmBroadcastReceiver.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();

		// The whole payload is one JSON string under the "price" key. When it is absent, nothing
		// is parsed or stored, and only the wake lock is released.
		String update = intent.getExtras().getString("price");
		Log.d("ErrorHereGCM","onHandleIntent: "+update);
		// Pattern of two-digit day, month and year separated by slashes, used for the "DatePush"
		// values written below.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yy");

		// sentOn is only formatted into today_date. day is stored as the sent time of any deferred
		// PendingTasks.
		Date sentOn = new Date();
		Date day = new Date();

		String today_date = simpleDateFormat.format(sentOn);

        if(update!=null){
            try {
                // A payload without PUSHUNIQID throws a JSONException here. The outer catch
                // swallows it silently, so that push is neither recorded nor shown.
                String UID_PUSH = new JSONObject(update).getString("PUSHUNIQID");

                DatabaseHelper databaseHelper = new DatabaseHelper(GCMNotificationIntentService.this);
                SharedPreferences pref = getSharedPreferences("MyPrefs",Context.MODE_PRIVATE);
                Log.i("UID", ""+UID_PUSH);

                // hasPushId answers with a String rather than a boolean, and "no" means the id has
                // not been seen. Any other answer skips the push, so a repeated delivery of the
                // same message does nothing.
                String isId = databaseHelper.hasPushId(UID_PUSH);
                Log.i("Is exist Id", ""+isId);

                if (isId.equals("no")) {
                    // The id is saved before any handling. A later failure in the same push
                    // therefore still marks it as seen, and it is not processed again.
                    databaseHelper.savePushId(UID_PUSH);
                    try {

                        JSONObject jObject = null;

                        if (update != null && !update.equals("")) {
                            jObject = new JSONObject(update);
                            // MESSAGE is the event code that selects every branch below, both here
                            // and in sendNotification.
                            String MESSAGE = jObject.getString("MESSAGE");

                            // commit() writes synchronously, so the read at the "type" lookup
                            // below and the one in sendNotification see this value in the same
                            // call.
                            SharedPreferences.Editor editor = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
                            editor.putString("type", MESSAGE);
                            editor.putString("DatePush", today_date);
                            editor.commit();

                        } else {
                            jObject = new JSONObject();
                        }

                        dataBase = new DatabaseHelper(getApplicationContext());
                        task = new PendingTasks();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // "rate" defaults to "no". Only the exact string "yes" lets a rate request
                    // show a notification at once; anything else turns it into a deferred task.
                    SharedPreferences pref1 = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                    String check_permit = pref1.getString("rate", "no");

                    // A completed "Feedback Skills" course is the gate for the Feedback branch, in
                    // the same way "rate" gates Rate me.
                    boolean courseCompleted = DataUtil.isCourseCompleted(GCMNotificationIntentService.this, "Feedback Skills");

                    // The event code is read back from preferences rather than from the parsed
                    // MESSAGE. If MESSAGE was missing, the value left by an earlier push is used.
                    // With no stored value, the default "nothing" matches no branch, and no
                    // notification or task follows.
                    String eventCode = pref1.getString("type", "nothing");

                    // Each comparison below is exact and case-sensitive. "Rate me" here differs
                    // from the "Rate Me" request label written for the task and the PushUser file.
                    if (eventCode.equals("Rate me")) {

                        try {
                            JSONObject jObject = null;

                            if (update == null) {
                                jObject = new JSONObject();

                            } else {
                                jObject = new JSONObject(update);
                            }
                            // USER and ID are both required. If either is missing, the exception
                            // leaves the name and id from any earlier push in these fields.
                            requesterName = jObject.getString("USER");
                            rate_id = jObject.getString("ID");

                            // The latest rate request is kept in its own PushUser file: one set of
                            // keys that each new rate request overwrites.
                            SharedPreferences.Editor editor = getSharedPreferences("PushUser", Context.MODE_PRIVATE).edit();
                            editor.putString("request", "Rate Me");
                            editor.putString("id", rate_id);
                            editor.putString("userName", requesterName);
                            editor.putString("DatePush", today_date);
                            editor.commit();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // With "yes" the request is shown at once. Otherwise it is saved as a
                        // deferred task for module "CS" with the current time, and no notification
                        // appears.
                        if (check_permit.equals("yes")) {

                            sendNotification(update);
                        } else {

                            task.setRequest("Rate Me");
                            task.setUserName(requesterName);
                            task.setId(rate_id);
                            task.setModule("CS");

                            task.setSentOn(day);

                            dataBase.savePendingTask(task);
                        }
                    } else if (eventCode.equals("thoughtday") || eventCode.equals("thoughttext")) {
                        String text_thought = null;

                        try {
                            JSONObject jObject = null;

                            if (update != null && !update.equals("")) {
                                jObject = new JSONObject(update);
                                // THOUGHT holds the text. A missing key leaves text_thought null,
                                // and null is then written to the preference.
                                text_thought = jObject.getString("THOUGHT");
                            } else {
                                jObject = new JSONObject();
                                // Looking up a key in an empty JSONObject always throws, so on
                                // this path text_thought stays null.
                                text_thought = jObject.getString("THOUGHT");

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // sendNotification's default branch reads "thoughtday" back as the body
                        // text of the notification.
                        SharedPreferences.Editor editor = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
                        editor.putString("thoughtday", text_thought);
                        editor.commit();
                        SharedPreferences.Editor editor_valueType = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
                        editor_valueType.putString("valueType", "thoughttext");
                        editor_valueType.putString("DatePush", today_date);
                        editor_valueType.commit();
                        sendNotification(update);
                    } else if (eventCode.equals("image")) {
                        String image_url = null;

                        try {
                            JSONObject jObject = null;

                            if (update == null || update.equals("")) {
                                jObject = new JSONObject();
                            } else {
                                jObject = new JSONObject(update);
                                image_url = jObject.getString("THOUGHT");
                            }

                            // Set only when parsing succeeds. It is never read for image pushes in
                            // this class.
                            requesterName = "Image";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        SharedPreferences.Editor editor_image = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
                        editor_image.putString("imageURL", image_url);
                        editor_image.commit();

                        SharedPreferences.Editor editor_valueType = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
                        editor_valueType.putString("valueType", "image");
                        editor_valueType.putString("DatePush", today_date);
                        editor_valueType.commit();

                        sendNotification(update);
                    } else if (eventCode.equals("Feedback")) {
                        try {
                            JSONObject jObject = null;

                            if (update != null && !update.equals("")) {
                                jObject = new JSONObject(update);
                                requesterName = jObject.getString("USER");

                                user_id = jObject.getString("ID");

                            } else {
                                jObject = new JSONObject();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Unlike the PushUser file, no "DatePush" is written here. Each new
                        // feedback request overwrites the previous id and name.
                        SharedPreferences.Editor editor = getSharedPreferences("FeedbackPush", Context.MODE_PRIVATE).edit();
                        editor.putString("request", "Feedback Request");
                        editor.putString("id", user_id);
                        editor.putString("userName", requesterName);

                        editor.commit();
                        if (courseCompleted) {
                            sendNotification(update);
                        } else {

                            task.setRequest("Feedback Request");
                            task.setUserName(requesterName);
                            task.setId(user_id);
                            task.setModule("FS");

                            task.setSentOn(day);

                            dataBase.savePendingTask(task);
                        }

                    } else if (eventCode.equals("FEEDBACKSUBMIT")) {



                        // A feedback reply. NAME and VALUE go into the FeedbackSubmit file, and
                        // VALUE also chooses the sentence that sendNotification appends to the
                        // name.
                        try {
                            JSONObject jObject = null;

                            if (update == null || update.equals("")) {
                                jObject = new JSONObject();


                            } else {
                                jObject = new JSONObject(update);
                                String user_name = jObject.getString("NAME");
                                value_type = jObject.getString("VALUE");

                                SharedPreferences.Editor editor = getSharedPreferences("FeedbackSubmit", Context.MODE_PRIVATE).edit();
                                editor.putString("user_name", user_name);
                                editor.putString("value_type", value_type);


                                editor.commit();
                            }
                            // Only "ACCEPTED" and "DECLINED" set a sentence. Any other VALUE
                            // leaves description as it was from an earlier push handled by this
                            // instance.
                            if (value_type.equals("ACCEPTED")) {
                                // The sentence starts with a space because sendNotification
                                // appends it directly after the user's name.
                                description = " has accepted your feedback request, kindly fix a date and time for the formal one-on-one feedback";
                                SharedPreferences.Editor editor = getSharedPreferences("FeedbackSubmit", Context.MODE_PRIVATE).edit();
                                editor.putString("description", description);
                                editor.commit();

                            }
                            else if (value_type.equals("DECLINED")) {
                                description = " has declined your feedback request";
                                SharedPreferences.Editor edit = getSharedPreferences("FeedbackSubmit", Context.MODE_PRIVATE).edit();
                                edit.putString("description", description);
                                edit.commit();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        sendNotification(update);

                    } else if (eventCode.equals("SURVEY")) {
                        try {
                            JSONObject jObject = null;

                            if (update == null || update.isEmpty()) {
                                jObject = new JSONObject();

                            } else {
                                jObject = new JSONObject(update);
                                String question = jObject.getString("QUESTION");
                                String survey_id = jObject.getString("SURVEYID");
                                String option1 = jObject.getString("OPTION1");
                                String option2 = jObject.getString("OPTION2");
                                String option3 = jObject.getString("OPTION3");
                                String option4 = jObject.getString("OPTION4");
                                String option5 = jObject.getString("OPTION5");
                                String expire = jObject.getString("EXPIRE");

                                SharedPreferences.Editor edit = getSharedPreferences("SurveyPush", Context.MODE_PRIVATE).edit();
                                edit.putString("question", question);
                                edit.putString("survey_id", survey_id);
                                edit.putString("option1", option1);
                                edit.putString("option2", option2);
                                edit.putString("option3", option3);
                                edit.putString("option4", option4);
                                edit.putString("option5", option5);
                                edit.putString("expire", expire);
                                edit.commit();

                                task.setRequest("Survey");
                                task.setUserName("");
                                // The survey id doubles as the task id, and the user name is left
                                // empty because a survey has no requester.
                                task.setId(survey_id);
                                task.setModule("Survey");
                                task.setSentOn(day);

                                dataBase.savePendingTask(task);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sendNotification(update);

                    }
                    else if(eventCode.equals("REMINDER")){
                        // A reminder keeps only VALUE, in description, which sendNotification
                        // shows as the notification text.
                        try {
                            JSONObject jObject = null;

                            if (update == null || update.equals("")) {
                                jObject = new JSONObject();


                            } else {
                                jObject = new JSONObject(update);

                                description = jObject.getString("VALUE");

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        sendNotification(update);

                    }

                }
            } catch (Exception e) {
            }
        }

		SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPrefs",Context.MODE_PRIVATE);
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	/**
	 * Event code, push id and body text all come from preferences or fields set earlier in
	 * onHandleIntent, not from the argument. Each branch pairs a target screen with an API level:
	 * at or above KitKat it uses Notification.Builder, below KitKat it uses
	 * NotificationCompat.Builder.
	 */
	private void sendNotification(String msgdesc) {
		Context context = getApplicationContext();
		SharedPreferences pref = context.getSharedPreferences("MyPrefs",Context.MODE_PRIVATE);
		// The event code is read again from the same "type" key that onHandleIntent just
		// committed.
		String eventCode = pref.getString("type", null);
		// PUSHID is taken from MyPrefs rather than from the current payload, and is only passed on
		// to the status report.
		String PUSHID = pref.getString("PUSHID", null);

		int currentapiVersion = android.os.Build.VERSION.SDK_INT;

		// The id comes from the current time in milliseconds, so pushes shown at different
		// moments keep separate notifications.
		int notificationId = (int) System.currentTimeMillis();

		// The status report is sent before any notification is built, once for each call, whatever
		// the event code.
		pushResult(PUSHID, eventCode);


		// Rate me opens ActivityRequestRating_Kitkat at or above KitKat, and ActivityRequestRating
		// below it.
		if (eventCode.equals("Rate me")) {
			if (currentapiVersion >= Build.VERSION_CODES.KITKAT){

				// Request code 0 with FLAG_UPDATE_CURRENT makes every notification for the same
				// activity share one PendingIntent, whose extras are refreshed instead of a new
				// one being created.
				PendingIntent intent = PendingIntent.getActivity(this, 0,
						new Intent(getApplicationContext(), ActivityRequestRating_Kitkat.class),
						PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				Notification.Builder builder1 = new Notification.Builder(context);

				builder1.setContentIntent(intent).setSmallIcon(R.drawable.icon_app)
						.setContentTitle("Pelvabex").setAutoCancel(true).setContentText("Rate Request")
						.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);

				// Notifications on API 26 and above need a channel. Calling
				// createNotificationChannel again with id "1" is allowed: it updates the name and
				// description but keeps the importance set the first time.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					CharSequence name = getString(R.string.channel_name);
					String description = getString(R.string.channel_description);
					NotificationChannel channel = new NotificationChannel("1", name, NotificationManager.IMPORTANCE_DEFAULT);
					channel.setDescription(description);
					builder1.setChannelId("1");
					// Register the channel with the system
					notificationManager.createNotificationChannel(channel);
				}
				// Because notificationId comes from the clock, a second rate request while the
				// first is still shown adds a second notification.
				notificationManager.notify(notificationId, builder1.build());

			}
			else{
				PendingIntent intent = PendingIntent.getActivity(this, 0,
						new Intent(getApplicationContext(), ActivityRequestRating.class),
						PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				NotificationCompat.Builder builder1 = new NotificationCompat.Builder(this)
						.setSmallIcon(R.drawable.icon_app)
						.setContentTitle("Pelvabex")
						.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
						.setAutoCancel(true)
						.setContentText("Rate Request")
						.setContentIntent(intent);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					CharSequence name = getString(R.string.channel_name);
					String description = getString(R.string.channel_description);
					NotificationChannel channel = new NotificationChannel("1", name, NotificationManager.IMPORTANCE_DEFAULT);
					channel.setDescription(description);
					builder1.setChannelId("1");
					// Register the channel with the system
					notificationManager.createNotificationChannel(channel);
				}
				notificationManager.notify(notificationId, builder1.build());
			}

		} else if (eventCode.equals("Feedback")){

			if (currentapiVersion >= Build.VERSION_CODES.KITKAT){
				// "isClicked" is reset to "no" in MyPrefs each time a feedback request is shown.
				SharedPreferences prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putString("isClicked", "no");
				edit.commit();
				// Feedback opens Activity_Feedback_RequestRating_Kitkat at or above KitKat, and
				// Activity_Feedback_RequestRating below it.
				PendingIntent intent = PendingIntent.getActivity(this, 0,
						new Intent(getApplicationContext(), Activity_Feedback_RequestRating_Kitkat.class),
						PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				Notification.Builder builder1 = new Notification.Builder(context);

				builder1.setContentIntent(intent).setSmallIcon(R.drawable.icon_app)
						.setContentTitle("Pelvabex")
						.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
						.setAutoCancel(true).setContentText("Feedback Request");


				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					CharSequence name = getString(R.string.channel_name);
					String description = getString(R.string.channel_description);
					NotificationChannel channel = new NotificationChannel("1", name, NotificationManager.IMPORTANCE_DEFAULT);
					channel.setDescription(description);
					builder1.setChannelId("1");
					// Register the channel with the system
					notificationManager.createNotificationChannel(channel);
				}
				notificationManager.notify(notificationId, builder1.build());

			}else{
				SharedPreferences prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putString("isClicked", "no");
				edit.commit();
				PendingIntent intent = PendingIntent.getActivity(this, 0,
						new Intent(getApplicationContext(), Activity_Feedback_RequestRating.class),
						PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				NotificationCompat.Builder builder1 = new NotificationCompat.Builder(this)
						.setSmallIcon(R.drawable.icon_app)
						.setContentTitle("Pelvabex")
						.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
						.setAutoCancel(true)
						.setContentText("Feedback Request")
						.setContentIntent(intent);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					CharSequence name = getString(R.string.channel_name);
					String description = getString(R.string.channel_description);
					NotificationChannel channel = new NotificationChannel("1", name, NotificationManager.IMPORTANCE_DEFAULT);
					channel.setDescription(description);
					builder1.setChannelId("1");
					// Register the channel with the system
					notificationManager.createNotificationChannel(channel);
				}
				notificationManager.notify(notificationId, builder1.build());
			}
		} else if (eventCode.equals("SURVEY")){
			if (currentapiVersion >= Build.VERSION_CODES.KITKAT){
				SharedPreferences prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = prefs.edit();
				// "clickedSurvey" is reset to "no" each time a survey notification is shown, the
				// survey counterpart of "isClicked".
				edit.putString("clickedSurvey", "no");
				edit.commit();
				// Both API levels open the same Activity_Survey screen. Only the builder class
				// differs.
				PendingIntent intent = PendingIntent.getActivity(this, 0,
						new Intent(getApplicationContext(), Activity_Survey.class),
						PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);



				Notification.Builder builder1 = new Notification.Builder(context);

				builder1.setContentIntent(intent).setSmallIcon(R.drawable.icon_app)
						.setContentTitle("Pelvabex")
						.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
						.setAutoCancel(true).setContentText("Survey");


				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					CharSequence name = getString(R.string.channel_name);
					String description = getString(R.string.channel_description);
					NotificationChannel channel = new NotificationChannel("1", name, NotificationManager.IMPORTANCE_DEFAULT);
					channel.setDescription(description);
					builder1.setChannelId("1");
					// Register the channel with the system
					notificationManager.createNotificationChannel(channel);
				}
				notificationManager.notify(notificationId, builder1.build());
			}else{
				SharedPreferences prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putString("clickedSurvey", "no");
				edit.commit();
				PendingIntent intent = PendingIntent.getActivity(this, 0,
						new Intent(getApplicationContext(), Activity_Survey.class),
						PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				NotificationCompat.Builder builder1 = new NotificationCompat.Builder(this)
						.setSmallIcon(R.drawable.icon_app)
						.setContentTitle("Pelvabex")
						.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
						.setAutoCancel(true)
						.setContentText("Survey")
						.setContentIntent(intent);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					CharSequence name = getString(R.string.channel_name);
					String description = getString(R.string.channel_description);
					NotificationChannel channel = new NotificationChannel("1", name, NotificationManager.IMPORTANCE_DEFAULT);
					channel.setDescription(description);
					builder1.setChannelId("1");
					// Register the channel with the system
					notificationManager.createNotificationChannel(channel);
				}
				notificationManager.notify(notificationId, builder1.build());
			}
		} else if(eventCode.equals("FEEDBACKSUBMIT")){
			// No content intent is set on either path, so this notification opens no screen.
			if (currentapiVersion >= Build.VERSION_CODES.KITKAT){

				// Falls back to "user" when no NAME was stored by an earlier FEEDBACKSUBMIT push.
				SharedPreferences pref2 = getSharedPreferences("FeedbackSubmit",Context.MODE_PRIVATE);
				String user_name = pref2.getString("user_name", "user");
				String valueType = pref2.getString("value_type", "nothing");

				// With a stored name A and a DECLINED reply, this gives "A" plus a space plus "
				// has declined your feedback request", since description already starts with a
				// space.
				txt_message = user_name + " " + description;
				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				Notification.Builder builder1 = new Notification.Builder(context);

				// BigTextStyle lets the whole sentence show when the notification is expanded, not
				// just the one line that setContentText fits.
				builder1.setSmallIcon(R.drawable.icon_app).setContentTitle("Pelvabex")
						.setAutoCancel(true).setStyle(new Notification.BigTextStyle().bigText(txt_message))
						.setContentText(txt_message)
						.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					CharSequence name = getString(R.string.channel_name);
					String description = getString(R.string.channel_description);
					NotificationChannel channel = new NotificationChannel("1", name, NotificationManager.IMPORTANCE_DEFAULT);
					channel.setDescription(description);
					builder1.setChannelId("1");
					// Register the channel with the system
					notificationManager.createNotificationChannel(channel);
				}
				notificationManager.notify(notificationId, builder1.build());
			}else{

				SharedPreferences pref2 = getSharedPreferences("FeedbackSubmit",Context.MODE_PRIVATE);
				String user_name = pref2.getString("user_name", "user");
				String valueType = pref2.getString("value_type", "nothing");
				// Joined without a separator, so a name A and DECLINED give "A has declined your
				// feedback request", relying on the leading space inside description.
				txt_message = user_name+description;

				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				NotificationCompat.Builder builder1 = new NotificationCompat.Builder(this)
						.setSmallIcon(R.drawable.icon_app)
						.setContentTitle("Pelvabex")
						.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
						.setAutoCancel(true)
						.setContentText(txt_message);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					CharSequence name = getString(R.string.channel_name);
					String description = getString(R.string.channel_description);
					NotificationChannel channel = new NotificationChannel("1", name, NotificationManager.IMPORTANCE_DEFAULT);
					channel.setDescription(description);
					builder1.setChannelId("1");
					// Register the channel with the system
					notificationManager.createNotificationChannel(channel);
				}
				notificationManager.notify(notificationId, builder1.build());
			}
		}  else if(eventCode.equals("REMINDER")){
			if (currentapiVersion >= Build.VERSION_CODES.KITKAT){


				// A REMINDER notification shows the push's VALUE and opens the home screen.
				txt_message = description;
				PendingIntent intent = PendingIntent.getActivity(this, 0,
						new Intent(getApplicationContext(), ActivityHome.class),
						PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				Notification.Builder builder1 = new Notification.Builder(context);

				// BigTextStyle shows the full reminder text when expanded. Tapping opens
				// ActivityHome.
				builder1.setContentIntent(intent).setSmallIcon(R.drawable.icon_app).setContentTitle("Pelvabex")
						.setAutoCancel(true).setStyle(new Notification.BigTextStyle().bigText(txt_message))
						.setContentText(txt_message)
						.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					CharSequence name = getString(R.string.channel_name);
					String description = getString(R.string.channel_description);
					NotificationChannel channel = new NotificationChannel("1", name, NotificationManager.IMPORTANCE_DEFAULT);
					channel.setDescription(description);
					builder1.setChannelId("1");
					// Register the channel with the system
					notificationManager.createNotificationChannel(channel);
				}
				notificationManager.notify(notificationId, builder1.build());

			}else{

				txt_message = description;
				PendingIntent intent = PendingIntent.getActivity(this, 0,
						new Intent(getApplicationContext(), ActivityHome.class),
						PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);



				NotificationCompat.Builder builder1 = new NotificationCompat.Builder(this)
						.setSmallIcon(R.drawable.icon_app)
						.setContentTitle("Pelvabex")
						.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
						.setAutoCancel(true)
						.setContentText(txt_message)
						.setContentIntent(intent);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					CharSequence name = getString(R.string.channel_name);
					String description = getString(R.string.channel_description);
					NotificationChannel channel = new NotificationChannel("1", name, NotificationManager.IMPORTANCE_DEFAULT);
					channel.setDescription(description);
					builder1.setChannelId("1");
					// Register the channel with the system
					notificationManager.createNotificationChannel(channel);
				}
				notificationManager.notify(notificationId, builder1.build());
			}

		} else {
			// The fallback branch for "image", both thought codes, and any other non-null code not
			// matched above, all under the title "Thought for the day".
			String message=null;

			if (eventCode.equals("image")){
				message="Image";
			}else{
				SharedPreferences prefs = getSharedPreferences(MyPREFERENCES,
						Context.MODE_PRIVATE);
				// For thought pushes, the body is the stored thought text. "Image" is used only
				// when no thought was ever stored.
				message = prefs.getString("thoughtday", "Image");



			}
			// The target screen here is ActivityValue at or above KitKat and ActivityValue_Kitkat
			// below it, the opposite pairing from the Rate me and Feedback branches.
			if (currentapiVersion >= Build.VERSION_CODES.KITKAT){
				Intent intent = new Intent(this, ActivityValue.class);

				// FLAG_ONE_SHOT lets this PendingIntent be sent only once.
				PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

				NotificationManager mNotifyManager =
						(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
						.setContentTitle("Thought for the day")
						.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
						.setContentText(message)
						.setSmallIcon(R.drawable.icon_app);

				mBuilder.setContentIntent(contentIntent);
				// Uses the system default sound, vibration and lights instead of the explicit
				// notification sound set in the other branches.
				mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
				mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
				mBuilder.setContentText(message);
				mBuilder.setAutoCancel(true);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					CharSequence name = getString(R.string.channel_name);
					String description = getString(R.string.channel_description);
					NotificationChannel channel = new NotificationChannel("1", name, NotificationManager.IMPORTANCE_DEFAULT);
					channel.setDescription(description);
					mBuilder.setChannelId("1");
					// Register the channel with the system
					mNotifyManager.createNotificationChannel(channel);
				}
				// The fixed notifyID makes a newer thought or image replace the one already shown.
				mNotifyManager.notify(notifyID, mBuilder.build());

			}else{
				Intent intent = new Intent(this, ActivityValue_Kitkat.class);

				PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

				NotificationManager mNotifyManager =
						(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
						.setContentTitle("Thought for the day")
						.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
						.setContentText(message)
						.setSmallIcon(R.drawable.icon_app);

				mBuilder.setContentIntent(contentIntent);
				mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
				mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
				mBuilder.setContentText(message);
				mBuilder.setAutoCancel(true);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					CharSequence name = getString(R.string.channel_name);
					String description = getString(R.string.channel_description);
					NotificationChannel channel = new NotificationChannel("1", name, NotificationManager.IMPORTANCE_DEFAULT);
					channel.setDescription(description);
					mBuilder.setChannelId("1");
					// Register the channel with the system
					mNotifyManager.createNotificationChannel(channel);
				}
				mNotifyManager.notify(notifyID, mBuilder.build());
			}

		}
	}

	/**
	 * Reports that a push was handled. The request body is built from the push id, the user id
	 * held by MyApplication and the event code, then posted off the caller's thread by an
	 * AsyncTask.
	 */
	private void pushResult(String pushID, String eventcode) {
		String url = ApiUrls.getSubmitPushStatusUrl();
		MyApplication mApplication = ((MyApplication)getApplication());
		String dString = JsonRequestBuilder.buildUidTypeJson(pushID,MyApplication.getUserId_2(),eventcode);
		// The URL and the body are passed as two parameters, and doInBackground reads them by
		// position, so their order must stay as it is.
		new SendToServerTaskPushStatus(this) .execute(url, dString);
		}

	/**
	 * Parses the server's reply with Jackson's ObjectMapper into PushStatus. A reply that fails to
	 * parse is only logged, and nothing else in this class depends on the outcome.
	 */
	private void setPushResult(String result) {
		ObjectMapper mapper = new ObjectMapper();
		PushStatus response;

		try {
			response = mapper.readValue(result, PushStatus.class);
			if (response.getRESULT().equals("SUCCESS")){
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts one request per execute call. As an inner class it reaches setPushResult on the
	 * enclosing service once the reply arrives.
	 */
	class SendToServerTaskPushStatus extends AsyncTask<String, String, String> {
		private Context mContext = null;
		SendToServerTaskPushStatus(Context context) {
			this.mContext = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the URL and params[1] is the request body, in the order pushResult
			// passes them.
			String url = params[0];
			String dataStr = params[1];

			// Runs on a background thread. The String returned by UrlRequester.post becomes the
			// argument of onPostExecute.
			return UrlRequester.post(this.mContext, url, dataStr);

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// onPostExecute runs on the main thread, so the reply is parsed there, after the
			// service thread has moved on.
			setPushResult(result);

		}

	}

}
