/*
 * Handles Firebase Cloud Messaging callbacks: a new token is saved in default preferences and
 * posted to the registration URL. A data message carries its real payload as a JSON string under
 * the "price" key, and that string goes through handleMessage into processPushMessage. That method
 * builds a NotificationHistoryModel and stores or deletes its history row. Then, by the MESSAGE
 * type, it writes SharedPreferences, downloads media, saves a PendingTasks row, posts a delivery
 * status and schedules a reminder. displayNotification reads the type back from MyPrefs and uses
 * instance fields that processPushMessage set, so it must run after it. Server posts and offline
 * sync run in AsyncTask subclasses.
 */
package com.pelvabex.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.pelvabex.activity.ActivityBirthdayWishes;
import com.pelvabex.activity.ActivityHome;
import com.pelvabex.activity.ActivityMatchTheFollowing;
import com.pelvabex.activity.ActivityRequestRating_Kitkat;
import com.pelvabex.activity.ActivityThoughtCoach;
import com.pelvabex.activity.ActivityThoughtOption;
import com.pelvabex.activity.ActivityThoughtSubmit;
import com.pelvabex.activity.ActivityThoughtText;
import com.pelvabex.activity.Activity_AuctionBid;
import com.pelvabex.activity.Activity_AuctionStart;
import com.pelvabex.activity.Activity_Birthday;
import com.pelvabex.activity.Activity_Feedback_RequestRating;
import com.pelvabex.activity.Activity_My_Appreciations;
import com.pelvabex.activity.Activity_Rate_Option;
import com.pelvabex.activity.Activity_Survey;
import com.pelvabex.activity.Activity_Thought_Emp_Selection;
import com.pelvabex.activity.Activity_Thought_Identify;
import com.pelvabex.activity.Activity_Thought_QR;
import com.pelvabex.activity.Activity_Thought_Upload;
import com.pelvabex.activity.BaseActivity;
import com.pelvabex.activity.MyApplication;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.model.PendingTasks;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.AppUtils;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.NotificationReminderHelper;
import com.pelvabex.util.OfflineDataSyncHelper;
import com.pelvabex.util.UrlRequester;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.leuwint.seek.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

/**
 * The platform starts the service through the no-argument constructor. The Context constructor
 * lets other code create an instance and call processPushMessage directly, for example with
 * showNotification false to record a payload without showing anything.
 */
public class PushFCMListenerService extends FirebaseMessagingService {
	
	/**
	 * Context used for preferences, databases, notifications and posts. onNewToken and
	 * onMessageReceived set it to the service itself, and handleMessage and processPushMessage
	 * overwrite it with their argument, so after any of them it is whatever the latest caller
	 * passed.
	 */
	private Context context = null;
	
	public PushFCMListenerService(){};
	
	/**
	 * The stored value only matters until processPushMessage runs, since that method replaces it
	 * with its own argument.
	 */
	public PushFCMListenerService(Context context) {
		this.context = context;
	}

	/**
	 * Called with a fresh registration token. The token is written under "gcm_token" with
	 * "PUSHTYPE" set to "fcm" before the server call, so it stays saved locally even when
	 * registration fails. Any exception from either step is printed and swallowed.
	 */
	@Override
	public void onNewToken(String token){
		super.onNewToken(token);
		try{
			// Makes the service itself the context for any later method that reads the field
			// before a message arrives, such as sendPushBroadcast.
			context=this;
			Log.e("newToken", "token received");
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("PUSHTYPE", "fcm");
			editor.putString("gcm_token", token);
			// apply updates the in-memory preferences at once and writes to disk in the
			// background, so the registration call below already sees the new values.
			editor.apply();
			// The post inside runs on the thread that delivered the token, not in an AsyncTask, so
			// this call blocks until UrlRequester.post returns.
			registerTokenWithServer(token);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * gcmRegistration is cleared, then set to true only when the response's RESULT equals SUCCESS,
	 * ignoring case. NAME and EMAIL default to empty when not saved yet.
	 */
	private void registerTokenWithServer(String token){
		try{
			// Clearing first means a failed post, an empty reply or a reply without RESULT SUCCESS
			// all leave the flag false, rather than leaving a true from an earlier token.
			PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
					.putBoolean("gcmRegistration", false).apply();
			String url = ApiUrls.getRegisterUrl();
			String json = JsonRequestBuilder.buildPushRegistrationJson(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("NAME", ""),
					PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("EMAIL", ""), token);
			// Synchronous post of the NAME, EMAIL and token JSON. A null or empty reply ends the
			// method with the flag still false.
			String result = UrlRequester.post(this, url, json);
			if (result != null && !TextUtils.isEmpty(result)) {
				JSONObject resultjsonObj;
				try {
					resultjsonObj = new JSONObject(result);
					// optString yields an empty string when RESULT is absent, so such a reply
					// counts as a failure instead of throwing. A reply of {"RESULT":"success"}
					// still matches because case is ignored.
					if (resultjsonObj.optString("RESULT").equalsIgnoreCase("SUCCESS")) {
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						prefs.edit().putBoolean("gcmRegistration", true).apply();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Tells any receiver registered for the "seek_push_receiver" action that a push was handled;
	 * the intent has no extras. It reads the field rather than the argument, and when the field is
	 * null nothing is sent.
	 */
	private void sendPushBroadcast(Context context){
		try{
			if(this.context != null){
				Intent in = new Intent("seek_push_receiver");
				this.context.sendBroadcast(in);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * The data map is turned into a JSONObject only to pull out "price", whose string value is
	 * itself the JSON payload, for example {"price":"{\"MESSAGE\":\"SURVEY\",...}"}. A map without
	 * "price" makes getString throw, and the catch drops the message with no notification and no
	 * broadcast.
	 */
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage){
		super.onMessageReceived(remoteMessage);
		try{
			context=this;
			Map<String, String> map = remoteMessage.getData();
			JSONObject jb= new JSONObject(map);
			Log.e("JSON OBJECT", jb.toString());

			String message= jb.getString("price");
			Log.e("Push FCM Service", "Message: " + message);
			Crashlytics.log(6," FCM DATA ",message);
			// handleMessage always enables notifications and discards the model that
			// processPushMessage returns.
			handleMessage(context,message);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * MESSAGE value of the latest payload that had one. processPushMessage falls back to it as the
	 * type when MyPrefs holds no stored type.
	 */
	private String message = "";
	
	/**
	 * Two-digit day, month and year, used only for the DatePush preference values.
	 */
	private final SimpleDateFormat dateFormatShortForm = new SimpleDateFormat("dd/MM/yy");
	/**
	 * Format for the DATE and EXPIRYDATE fields. Text in any other layout makes parse throw, which
	 * ends the history step before the row is saved.
	 */
	private final SimpleDateFormat dateFormatLongForm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * now and formattedDate are fixed when the instance is created. Every DatePush this instance
	 * writes therefore carries that creation day, not the day each later message arrives.
	 */
	private final Date now = new Date();
	private final String formattedDate = dateFormatShortForm.format(now);

	/**
	 * Both helpers are created anew for each JSON message from the same context. taskStore handles
	 * inserts, deletes and pending tasks; notificationStore handles the duplicate check, push ids
	 * and isActive updates.
	 */
	private DatabaseHelper taskStore;
	private DatabaseHelper notificationStore;
	/**
	 * Fresh PendingTasks for each JSON message. Whichever type branch runs fills it and saves it
	 * through taskStore, and no branch saves it more than once.
	 */
	private PendingTasks pendingTask;
	/**
	 * Content kind label ("Text", "Image", "Audio", "Video" or "thoughtidentify") that the thought
	 * branches store as the pending task's user name.
	 */
	private String contentType;
	/**
	 * Requester user id from the latest Rate me payload. It keeps its old value when a later Rate
	 * me payload fails to parse.
	 */
	private String senderId;
	/**
	 * description and title are set by the text-style branches and read later by
	 * displayNotification. A branch that fails to read its keys leaves the values from an earlier
	 * message.
	 */
	private String description;
	private String title;
	/**
	 * Current payload. processPushMessage reparses it in several branches, and displayNotification
	 * reads SUBTYPE and, for thoughtimage, THOUGHTRESPONDTYPE from it.
	 */
	private JSONObject jsonObject;
	/**
	 * Text shown by the FEEDBACKSUBMIT, REMINDER and generic-message notifications, assigned just
	 * before each one is built.
	 */
	private String notificationText;
	/**
	 * VALUE from a FEEDBACKSUBMIT payload, compared against "ACCEPTED" and "DECLINED".
	 */
	private String feedbackValue;

	/**
	 * Copy of processPushMessage's showNotification. When false, displayNotification returns at
	 * once, so storage, status posts and reminders still happen but nothing is shown.
	 */
	private boolean shouldNotify;
	
	/**
	 * Used by onMessageReceived; it stores the context and always processes the payload with
	 * notifications shown.
	 */
	public void handleMessage(Context context,String message) {
		this.context = context;
		processPushMessage(this.context, message, true);
	}
	
	/**
	 * Returns the history model built from the payload, or null when message is null or not valid
	 * JSON. The work runs in a fixed order: store MESSAGE as the type, fill the model, drop
	 * duplicates, insert or delete the history row, record PUSHUNIQID, run the type branch, then
	 * broadcast and refresh the home badge. Each early stage has its own catch, so a missing key
	 * usually cuts short only that stage. Lines of a type branch outside its inner try fall to the
	 * outer catch of the JSON block.
	 */
	public NotificationHistoryModel processPushMessage(Context context, String message, boolean showNotification){
		this.context = context;
		this.shouldNotify = showNotification;
		Log.e("Push FCM Service", "Message: " + message);
		NotificationHistoryModel notificationHistoryModel = null;

		// Text that is not valid JSON skips all of this and is handled at the end as a plain
		// thought text.
		if(message != null && AppUtils.isValidJson(message)){
			try {
				this.jsonObject = new JSONObject(message);

				// optString gives an empty string when PUSHUNIQID is absent, and that empty value
				// is still recorded below.
				String uniqueId = jsonObject.optString("PUSHUNIQID");
				notificationStore = new DatabaseHelper(this.context);
				notificationHistoryModel = new NotificationHistoryModel();
				NotificationReminderHelper notificationReminderHelper = new NotificationReminderHelper(this.context);
				Boolean b1 =false;
				SharedPreferences saved_values = this.context.getSharedPreferences(
						"MyPrefs", Context.MODE_PRIVATE);

				try {
					// The MESSAGE value is committed as "type" before anything reads it, because
					// the type lookup below and displayNotification both take the type from
					// MyPrefs, not from the payload. commit writes synchronously, so those reads
					// see it. A payload without MESSAGE throws here and skips the taskStore and
					// pendingTask creation. Both then keep their earlier values, or stay null on
					// the first message.
					if (message != null && !message.equals("")) {
						jsonObject = new JSONObject(message);
						this.message = jsonObject.getString("MESSAGE");
						SharedPreferences preferences = this.context.getSharedPreferences("MyPrefs",
								Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("type", this.message);
						editor.putString("DatePush", formattedDate);
						editor.commit();
					} else
						jsonObject = new JSONObject();

					taskStore = new DatabaseHelper(this.context);


					pendingTask = new PendingTasks();
				} catch (Exception e) {
					e.printStackTrace();
				}
				SharedPreferences preferences1 = this.context.getSharedPreferences("MyPrefs",
						Context.MODE_PRIVATE);
				// Rate me notifications are shown only when this preference is "yes"; it defaults
				// to "no".
				String rate =preferences1.getString("rate", "no");
				// Feedback notifications are shown only when the course named here counts as
				// completed.
				boolean couresecomplete= DataUtil.isCourseCompleted(this.context,"Feedback Skills");
				// Normally this is the MESSAGE just committed. When that step failed, an older
				// stored type is used, and only an empty store falls back to the message field.
				String type = preferences1.getString("type", "");
				if(type.isEmpty())
					type=this.message;
				Log.i("SEEK101", "Type:" + type);
				Log.i("SEEK101", "Message:" + message);


				Date sentOn = null;
				try {

					// Each optional key is copied only when present, so absent keys leave the
					// model's defaults.
					if(jsonObject.has("MESSAGE")) {
						notificationHistoryModel.setNotificationType(jsonObject.getString("MESSAGE"));
					}

					if(jsonObject.has("THOUGHT")){
						notificationHistoryModel.setNotificationMessage(jsonObject.getString("THOUGHT"));
					}

					if(jsonObject.has("TITLE")){
						notificationHistoryModel.setNotificationTitle(jsonObject.getString("TITLE"));
					}

					if(message != null && message.length() > 0){
						notificationHistoryModel.setNotificationJson(message);
					}

					// sent on date
					if(jsonObject.has("DATE")){
						sentOn = dateFormatLongForm.parse(jsonObject.getString("DATE"));
					} else {
						// just current date and time
						sentOn = new Date();
					}

					notificationHistoryModel.setSentOn(sentOn);


					// ID takes priority over SURVEYID as the notification id. That id drives the
					// duplicate check and the SURVEYDELETE path.
					if(jsonObject.has("ID")){
						notificationHistoryModel.setNotificationId(jsonObject.getString("ID"));
					} else if(jsonObject.has("SURVEYID")){
						notificationHistoryModel.setNotificationId(jsonObject.getString("SURVEYID"));
					}

					// getInt also accepts a numeric string such as "42". Any other value throws
					// and skips every remaining step of this block, including the save.
					if(jsonObject.has("MESSAGEID")){
						notificationHistoryModel.setMessageId(jsonObject.getInt("MESSAGEID"));
					}


					// An absolute EXPIRYDATE wins. Otherwise EXPIRE counts whole days from sentOn,
					// so a payload sent at 10:00 with EXPIRE 3 expires at 10:00 three days later.
					// With neither key the expiry is null.
					if(jsonObject.has("EXPIRYDATE")){
						Date expiryDate = dateFormatLongForm.parse(jsonObject.getString("EXPIRYDATE"));
						notificationHistoryModel.setExpiryOn(expiryDate);
					} else if(jsonObject.has("EXPIRE")){
						int expiryDurationInDays = jsonObject.getInt("EXPIRE");
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(sentOn);
						calendar.add(Calendar.DATE, expiryDurationInDays);
						notificationHistoryModel.setExpiryOn(calendar.getTime());
					} else {
						notificationHistoryModel.setExpiryOn(null);
					}


					// Received time is the device clock at processing; viewed and responded start
					// as null.
					notificationHistoryModel.setReceivedOn(new Date());
					notificationHistoryModel.setViewedOn(null);
					notificationHistoryModel.setRespondedOn(null);


					// skip notifications that are already stored
					if(notificationHistoryModel.getNotificationId() != null
							&& notificationHistoryModel.getNotificationId().length() > 0
							&& notificationStore.getNotificationHistoryByNotificationId(notificationHistoryModel.getNotificationId()) != null){
						Log.w("Push FCM Service", "processPushMessage: DUPLICATE NOTIFICATION Received. SO SKIPPING.");
						// Returning here skips the PUSHUNIQID record, every type branch, the
						// broadcast and the badge refresh, though the caller still gets the filled
						// model. A missing or empty id never counts as a duplicate.
						return notificationHistoryModel;
					}

					// Delete types remove the stored row, auctionbid is not stored, and every
					// other type is inserted. The insert comes before the type branches, which
					// read getId() for foreign keys and intent extras. None of the delete types
					// matches a branch further down, so they end with no notification or pending
					// task.
					switch (type){
						case "SURVEYDELETE":
						case "matchthefollowingdelete":
						case "thoughtoptiondelete":
						case "rateoptiondelete":
						case "thoughtsubmitdelete":
						case "thoughtauctiongdelete":
						{

							// delete it from the table - the SURVEYID is taken from the notification ID
							if(type.equals("SURVEYDELETE")){
								// The SURVEYDELETE id comes from ID or SURVEYID and is parsed as
								// an integer. For example, "17" passes 17 to
								// deleteNotificationHistoryByMessageId, while a non-numeric or
								// missing id throws and nothing is deleted.
								int surveyId = Integer.parseInt(notificationHistoryModel.getNotificationId());
								Log.i("Push FCM Service", "DELETING notificationHistory: SURVEYID: " + surveyId);
								taskStore.deleteNotificationHistoryByMessageId(surveyId);
								break;
							}
							// The other delete types use MESSAGEID; when it was absent, the
							// model's default message id is passed.
							int messageId = notificationHistoryModel.getMessageId();
							Log.i("Push FCM Service", "DELETING notificationHistory: MESSAGEID: " + messageId);
							taskStore.deleteNotificationHistoryByMessageId(messageId);
							break;
						}
						case "auctionbid":{
							// auction bids are not stored
							break;
						}
						default:{

							//insert data into database
							Log.i("Push FCM Service", "INSERTING notificationHistoryModel: ID:" + notificationHistoryModel.getMessageId() +
									", type: " + notificationHistoryModel.getNotificationType() +
									", notificationId: " + notificationHistoryModel.getNotificationId());
							// The insert happens before any media download, so the row exists when
							// the branches below flip its isActive flag through notificationStore.
							taskStore.saveNotificationHistory(notificationHistoryModel);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				String pId = saved_values.getString("PUSHID", "");
				Log.i("UID", "" + uniqueId);
				try {
					// Every non-duplicate JSON message records its PUSHUNIQID through
					// notificationStore, even when it is empty.
					notificationStore.hasPushId(uniqueId);
					notificationStore.savePushId(uniqueId);
				} catch (Exception e1) {
					e1.printStackTrace();
				}


				// Rate me matches exactly, with that capital R. REQUESTERUSER, INTERACTION, ID,
				// MESSAGEID, REQUESTERUSERID and MODULENAME must all be present. A missing key
				// skips the PushUser preferences and both status posts, but the pending task below
				// is still saved.
				if (type.equals("Rate me")) {

					try {
						if (message == null) {
							jsonObject = new JSONObject();
						}
						else {
							jsonObject = new JSONObject(message);
						}
						jsonObject = new JSONObject(message);
						String name = jsonObject.getString("REQUESTERUSER");
						String request = jsonObject.getString("INTERACTION");
						String id = jsonObject.getString("ID");
						String rateId = jsonObject.getString("MESSAGEID");
						String userId = jsonObject.getString("REQUESTERUSERID");
						senderId = userId;
						String module = jsonObject.getString("MODULENAME");


						// PushUser preferences hold only the latest rating request; each new one
						// overwrites the previous.
						SharedPreferences preferences = this.context.getSharedPreferences("PushUser",
								Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("request", "Rate Me");
						editor.putString("id", userId);
						editor.putString("userName", name);
						editor.putString("DatePush", formattedDate);
						editor.putString("interaction", request);
						editor.putString("notificationId", id);
						editor.putString("rateId", rateId);
						editor.putString("userId", userId);
						editor.putString("courseName", module);
						editor.commit();
						// The rating status goes out with a fixed category, while MODULENAME is
						// kept only in the PushUser preferences.
						sendRatingStatus("DELIVERED", senderId,
								"Conflict Strategies", request, rateId);
						sendStatusUpdate(id, "D", null);

					} catch (Exception e) {
						e.printStackTrace();
					}
					// rate was read before this branch began, so the setting at arrival time
					// decides.
					if (rate.equals("yes")) {
						displayNotification(message, notificationHistoryModel);
					}
					// Saved whether or not the parse above succeeded, with module "CS" and the
					// sender id held in the senderId field.
					pendingTask.setRequest("Rate Me");
					// The requester's name stored above; the pending list hands it to the rating screen.
					pendingTask.setUserName(this.context.getSharedPreferences("PushUser", Context.MODE_PRIVATE).getString("userName", null));
					pendingTask.setId(senderId);
					pendingTask.setModule("CS");
					pendingTask.setNotificationId_FK(notificationHistoryModel.getId());
					pendingTask.setTitle(notificationHistoryModel.getNotificationTitle());
					pendingTask.setExpiryOn(notificationHistoryModel.getExpiryOn());
					pendingTask.setSentOn(sentOn);
					taskStore.savePendingTask(pendingTask);

				}  else if (type.equals("thoughtday") || type.equals("thoughttext")) {
					String thought = null;
					String id = null;
					try {
						if (message != null && !message.equals(""))
							jsonObject = new JSONObject(message);
						else
							jsonObject = new JSONObject();
						thought = jsonObject.getString("THOUGHT");
						if (jsonObject.has("ID"))
							id = jsonObject.getString("ID");
					} catch (Exception e) {
						e.printStackTrace();
					}
					contentType = "Text";
					SharedPreferences preferences = this.context.getSharedPreferences("MyPrefs",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("thoughtday", thought);
					editor.commit();

					SharedPreferences preferences2 = this.context.getSharedPreferences("MyPrefs",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor2 = preferences2.edit();
					editor2.putString("valueType", "thoughttext");
					editor2.putString("DatePush", formattedDate);
					editor2.commit();
					// id stays null when the payload has no ID, and the status post goes out with
					// that null id.
					sendStatusUpdate(id, "D", null);
					displayNotification(message, notificationHistoryModel);
					// add to pending table
					String notificationTitle = notificationHistoryModel.getNotificationTitle();
					String thoughtRespondType = jsonObject.getString("THOUGHTRESPONDTYPE");

					// Only upload, emp_selection and qr_scan, compared without case, create a
					// pending task and reminder. Any other respond type gets only the
					// notification.
					if (thoughtRespondType.equalsIgnoreCase("upload")) {
						pendingTask.setRequest("ThoughtUpload");
						pendingTask.setId(id);
						pendingTask.setUserName(contentType);
						pendingTask.setModule("ThoughtUpload");
						pendingTask.setNotificationId_FK(notificationHistoryModel.getId());
						pendingTask.setExpiryOn(notificationHistoryModel.getExpiryOn());
						pendingTask.setTitle(notificationTitle);
						pendingTask.setSentOn(sentOn);
						taskStore.savePendingTask(pendingTask);
						notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
					} else if (thoughtRespondType.equalsIgnoreCase("emp_selection")) {
						pendingTask.setRequest("ThoughtSelection");
						pendingTask.setId(id);
						pendingTask.setUserName(contentType);
						pendingTask.setModule("ThoughtSelection");
						pendingTask.setNotificationId_FK(notificationHistoryModel.getId());
						pendingTask.setExpiryOn(notificationHistoryModel.getExpiryOn());
						pendingTask.setTitle(notificationTitle);
						pendingTask.setSentOn(sentOn);
						taskStore.savePendingTask(pendingTask);
						notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
					} else if (thoughtRespondType.equalsIgnoreCase("qr_scan")) {
						pendingTask.setRequest("ThoughtQRScan");
						pendingTask.setId(id);
						pendingTask.setUserName(contentType);
						pendingTask.setModule("ThoughtQRScan");
						pendingTask.setNotificationId_FK(notificationHistoryModel.getId());
						pendingTask.setExpiryOn(notificationHistoryModel.getExpiryOn());
						pendingTask.setTitle(notificationTitle);
						pendingTask.setSentOn(sentOn);
						taskStore.savePendingTask(pendingTask);
						notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
					}
				} else if (type.equals("image") || type.equals("thoughtimage")) {
					String thought = null;
					String id = null;
					try {
						if (message != null && !message.equals("")) {
							jsonObject = new JSONObject(message);
							thought = jsonObject.getString("THOUGHT");
						} else
							jsonObject = new JSONObject();
						contentType = "Image";
						id = jsonObject.getString("ID");

						// download the file here
						notificationHistoryModel.setIsActive(false);
						notificationStore.updateNotificationHistory(notificationHistoryModel);
						String fileUrl = jsonObject.getString("DOWNLOADURL");
						String destinationDirPath = BaseActivity.localNotificationsMediaDirPath;
						DataUtil.downloadFile(fileUrl, destinationDirPath);
						notificationHistoryModel.setIsActive(true);
						notificationStore.updateNotificationHistory(notificationHistoryModel);
					} catch (Exception e) {
						e.printStackTrace();
					}
					SharedPreferences preferences = this.context.getSharedPreferences("MyPrefs",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					// imageURL receives the THOUGHT text, not DOWNLOADURL; it stays null when the
					// message was empty.
					editor.putString("imageURL", thought);
					editor.commit();

					SharedPreferences preferences2 = this.context.getSharedPreferences("MyPrefs",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor2 = preferences2.edit();
					editor2.putString("valueType", "image");
					editor2.putString("DatePush", formattedDate);
					editor2.commit();
					sendStatusUpdate(id, "D", null);
					displayNotification(message, notificationHistoryModel);
					String notificationTitle = notificationHistoryModel.getNotificationTitle();
					// success records whether the respond type was one of the three handled ones,
					// so the shared fields are set and saved only then.
					boolean success = false;
					String thoughtRespondType = jsonObject.getString("THOUGHTRESPONDTYPE");
					if (thoughtRespondType.equalsIgnoreCase("upload")) {
						pendingTask.setRequest("ThoughtUpload");
						pendingTask.setModule("ThoughtUpload");
						success = true;
					} else if (thoughtRespondType.equalsIgnoreCase("emp_selection")) {
						pendingTask.setRequest("ThoughtSelection");
						pendingTask.setModule("ThoughtSelection");
						success = true;
					} else if (thoughtRespondType.equalsIgnoreCase("qr_scan")) {
						pendingTask.setRequest("ThoughtQRScan");
						pendingTask.setModule("ThoughtQRScan");
						success = true;
					}
					if (success) {
						pendingTask.setId(id);
						pendingTask.setUserName(contentType);
						pendingTask.setNotificationId_FK(notificationHistoryModel.getId());
						pendingTask.setExpiryOn(notificationHistoryModel.getExpiryOn());
						pendingTask.setTitle(notificationTitle);
						pendingTask.setSentOn(sentOn);
						taskStore.savePendingTask(pendingTask);
						notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
					}
				} else if (type.equals("thoughtaudio")) {
					String url = null;
					String id = null;
					try {
						if (message != null && !message.equals("")) {
							jsonObject = new JSONObject(message);
							url = jsonObject.getString("THOUGHT");
						} else
							jsonObject = new JSONObject();
						contentType = "Audio";
						id = jsonObject.getString("ID");

						// download the file here
						notificationHistoryModel.setIsActive(false);
						notificationStore.updateNotificationHistory(notificationHistoryModel);
						String fileUrl = jsonObject.getString("DOWNLOADURL");
						String destinationDirPath = BaseActivity.localNotificationsMediaDirPath;
						DataUtil.downloadFile(fileUrl, destinationDirPath);
						notificationHistoryModel.setIsActive(true);
						notificationStore.updateNotificationHistory(notificationHistoryModel);
					} catch (Exception e) {
						e.printStackTrace();
					}
					SharedPreferences preferences = this.context.getSharedPreferences("MyPrefs",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("audioURL", url);
					editor.commit();
					SharedPreferences preferences2 = this.context.getSharedPreferences("MyPrefs",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor2 = preferences2.edit();
					editor2.putString("valueType", "audio");
					editor2.putString("DatePush", formattedDate);
					editor2.commit();
					sendStatusUpdate(id, "D", null);
					displayNotification(message, notificationHistoryModel);
					String notificationTitle = notificationHistoryModel.getNotificationTitle();
					boolean success = false;
					String thoughtRespondType = jsonObject.getString("THOUGHTRESPONDTYPE");
					if (thoughtRespondType.equalsIgnoreCase("upload")) {
						pendingTask.setRequest("ThoughtUpload");
						pendingTask.setId(id);
						pendingTask.setUserName(contentType);
						pendingTask.setModule("ThoughtUpload");
						success = true;
					} else if (thoughtRespondType.equalsIgnoreCase("emp_selection")) {
						pendingTask.setRequest("ThoughtSelection");
						pendingTask.setId(id);
						pendingTask.setUserName(contentType);
						pendingTask.setModule("ThoughtSelection");
						success = true;
					} else if (thoughtRespondType.equalsIgnoreCase("qr_scan")) {
						pendingTask.setRequest("ThoughtQRScan");
						pendingTask.setId(id);
						pendingTask.setUserName(contentType);
						pendingTask.setModule("ThoughtQRScan");
						success = true;
					}
					if (success) {
						pendingTask.setNotificationId_FK(notificationHistoryModel.getId());
						pendingTask.setExpiryOn(notificationHistoryModel.getExpiryOn());
						pendingTask.setTitle(notificationTitle);
						pendingTask.setSentOn(sentOn);
						taskStore.savePendingTask(pendingTask);
						notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
					}
				} else if (type.equals("thoughtvideo")) {
					String url = null;
					String id = null;
					try {
						if (message != null && !message.equals("")) {
							jsonObject = new JSONObject(message);
							url = jsonObject.getString("THOUGHT");
						} else
							jsonObject = new JSONObject();
						contentType = "Video";
						id = jsonObject.getString("ID");

						// download the file here
						notificationHistoryModel.setIsActive(false);
						notificationStore.updateNotificationHistory(notificationHistoryModel);
						String fileUrl = jsonObject.getString("DOWNLOADURL");
						String destinationDirPath = BaseActivity.localNotificationsMediaDirPath;
						DataUtil.downloadFile(fileUrl, destinationDirPath);
						notificationHistoryModel.setIsActive(true);
						notificationStore.updateNotificationHistory(notificationHistoryModel);
					} catch (Exception e) {
						e.printStackTrace();
					}
					SharedPreferences preferences = this.context.getSharedPreferences("MyPrefs",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("videoURL", url);
					editor.commit();
					SharedPreferences preferences2 = this.context.getSharedPreferences("MyPrefs",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor2 = preferences2.edit();
					editor2.putString("valueType", "video");
					editor2.putString("DatePush", formattedDate);
					editor2.commit();
					sendStatusUpdate(id, "D", null);
					displayNotification(message, notificationHistoryModel);
					String notificationTitle = notificationHistoryModel.getNotificationTitle();
					boolean success = false;
					String thoughtRespondType = jsonObject.getString("THOUGHTRESPONDTYPE");
					if (thoughtRespondType.equalsIgnoreCase("upload")) {
						pendingTask.setRequest("ThoughtUpload");
						pendingTask.setId(id);
						pendingTask.setUserName(contentType);
						pendingTask.setModule("ThoughtUpload");
						success = true;
					} else if (thoughtRespondType.equalsIgnoreCase("emp_selection")) {
						pendingTask.setRequest("ThoughtSelection");
						pendingTask.setId(id);
						pendingTask.setUserName(contentType);
						pendingTask.setModule("ThoughtSelection");
						success = true;
					} else if (thoughtRespondType.equalsIgnoreCase("qr_scan")) {
						pendingTask.setRequest("ThoughtQRScan");
						pendingTask.setId(id);
						pendingTask.setUserName(contentType);
						pendingTask.setModule("ThoughtQRScan");
						success = true;
					}
					if (success) {
						pendingTask.setNotificationId_FK(notificationHistoryModel.getId());
						pendingTask.setExpiryOn(notificationHistoryModel.getExpiryOn());
						pendingTask.setTitle(notificationTitle);
						pendingTask.setSentOn(sentOn);
						taskStore.savePendingTask(pendingTask);
						notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
					}
				} else if (type.equals("Feedback")) {

					try {
						if (message != null && !message.equals("")) {
							jsonObject = new JSONObject(message);
							String name = jsonObject.getString("REQUESTERUSER");
							String request = jsonObject.getString("INTERACTION");
							String id = jsonObject.getString("ID");
							String rateId = jsonObject.getString("MESSAGEID");
							String requesterUserId = jsonObject.getString("REQUESTERUSERID");
							String module = jsonObject.getString("MODULENAME");

							SharedPreferences preferences = this.context.getSharedPreferences("FeedbackPush",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences.edit();
							editor.putString("request", "Feedback Request");
							editor.putString("id", requesterUserId);
							editor.putString("userName", name);
							editor.putString("DatePush", formattedDate);
							editor.putString("interaction", request);
							editor.putString("notificationId", id);
							editor.putString("rateId", rateId);
							editor.putString("userId", requesterUserId);
							editor.putString("courseName", module);
							String feedbackTitle = "Your colleague, " + name + " has requested feedback.";
							editor.commit();
							sendRatingStatus("DELIVERED", requesterUserId,
									module, request, rateId);
							sendStatusUpdate(id, "D", null);
							pendingTask.setRequest("Feedback Request");
							pendingTask.setUserName(name);
							pendingTask.setId(id);
							pendingTask.setModule("Feedback Request");
							pendingTask.setNotificationId_FK(notificationHistoryModel.getId());
							pendingTask.setExpiryOn(notificationHistoryModel.getExpiryOn());
							pendingTask.setTitle(feedbackTitle);
							pendingTask.setSentOn(sentOn);
							taskStore.savePendingTask(pendingTask);
						} else
							jsonObject = new JSONObject();

					} catch (Exception e) {
						e.printStackTrace();
					}
					// The notification depends on course completion, but the reminder is scheduled
					// in every case.
					if (couresecomplete){
						displayNotification(message, notificationHistoryModel);
					}
					notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
				} else if (type.equals("feedbackreceived")|| type.equals("genericmessage")) {
					try {
						if (message != null && !message.equals("")) {
							jsonObject = new JSONObject(message);
							description = jsonObject.getString("THOUGHT");
							title = jsonObject.getString("TITLE");
						} else
							jsonObject = new JSONObject();
					} catch (Exception e) {
						e.printStackTrace();
					}
					displayNotification(message, notificationHistoryModel);
				}  else if (type.equals("FEEDBACKSUBMIT")) {

					try {
						if (message != null && !message.equals("")) {
							jsonObject = new JSONObject(message);
							String name = jsonObject.getString("NAME");
							feedbackValue = jsonObject.getString("VALUE");
							SharedPreferences preferences = this.context.getSharedPreferences("FeedbackSubmit",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences.edit();
							editor.putString("user_name", name);
							editor.putString("value_type", feedbackValue);
							editor.commit();
						} else
							jsonObject = new JSONObject();

						if(feedbackValue.equals("ACCEPTED"))
						{
							description 	= " has accepted your feedback request, kindly fix a date and time for the formal one-on-one feedback";
							SharedPreferences preferences = this.context.getSharedPreferences("FeedbackSubmit",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences.edit();
							editor.putString("description", description);
							editor.commit();

						}else if(feedbackValue.equals("DECLINED"))
						{
							description 	= " has declined your feedback request";
							SharedPreferences preferences = this.context.getSharedPreferences("FeedbackSubmit",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences.edit();
							editor.putString("description", description);
							editor.commit();

						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					displayNotification(message, notificationHistoryModel);
				}else if (type.equalsIgnoreCase("SURVEY")) { //survey
					try {

						if (message != null && !message.equals("")) {
							jsonObject = new JSONObject(message);
							String question = jsonObject.getString("QUESTION");
							String id = jsonObject.getString("SURVEYID");
							String option1 = jsonObject.getString("OPTION1");
							String option2 = jsonObject.getString("OPTION2");
							String option3 = jsonObject.getString("OPTION3");
							String option4 = jsonObject.getString("OPTION4");
							String option5 = jsonObject.getString("OPTION5");
							String expire = jsonObject.getString("EXPIRE");
							String fileType = jsonObject.getString("CONTENTTYPE");


							// CONTENTTYPE I, A or V marks an attached media file, which is
							// downloaded only when DOWNLOADURL is present. Any other value
							// downloads nothing.
							if("I".equals(fileType) || "A".equals(fileType) || "V".equals(fileType)){
								if(jsonObject.has("DOWNLOADURL")) {
									notificationHistoryModel.setIsActive(false);
									notificationStore.updateNotificationHistory(notificationHistoryModel);
									String fileUrl = jsonObject.getString("DOWNLOADURL");
									String destinationDirPath = BaseActivity.localNotificationsMediaDirPath;
									DataUtil.downloadFile(fileUrl, destinationDirPath);
									notificationHistoryModel.setIsActive(true);
									notificationStore.updateNotificationHistory(notificationHistoryModel);
								}
							}


							SharedPreferences preferences = context.getSharedPreferences("SurveyPush", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences.edit();
							editor.putString("question", question);
							editor.putString("survey_id", id);
							editor.putString("option1", option1);
							editor.putString("option2", option2);
							editor.putString("option3", option3);
							editor.putString("option4", option4);
							editor.putString("option5", option5);
							editor.putString("expire", expire);
							// The history row id is stored beside the survey fields under
							// "notificationId".
							editor.putLong("notificationId", notificationHistoryModel.getId());
							String notificationTitle = notificationHistoryModel.getNotificationTitle();
							editor.commit();

							pendingTask.setRequest("Survey");
							pendingTask.setUserName("");
							pendingTask.setId(id);
							pendingTask.setModule("Survey");
							pendingTask.setNotificationId_FK(notificationHistoryModel.getId());
							pendingTask.setTitle(notificationTitle);
							pendingTask.setExpiryOn(notificationHistoryModel.getExpiryOn());
							pendingTask.setSentOn(sentOn);
							taskStore.savePendingTask(pendingTask);

							// try to send confirmation to backend.
							sendStatusUpdate(id, "D", null);


						} else {
							jsonObject = new JSONObject();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					displayNotification(message, notificationHistoryModel);
					notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
				}else if (type.equals("thoughtrate")) {
					try {
						if (message != null && !message.equals("")) {
							jsonObject = new JSONObject(message);
							String id = jsonObject.getString("ID");

							if((jsonObject.has("OPTIONLEFT1_TYPE") ? jsonObject.getString("OPTIONLEFT1_TYPE") : "T").equals("I")){
								// download left side images
								String fileUrl = jsonObject.getString("OPTIONLEFT1");
								String destinationDirPath = BaseActivity.localNotificationsMediaDirPath;
								DataUtil.downloadFile(fileUrl, destinationDirPath);
							}

							if((jsonObject.has("OPTIONLEFT2_TYPE") ? jsonObject.getString("OPTIONLEFT2_TYPE") : "T").equals("I")){
								// download left side images
								String fileUrl = jsonObject.getString("OPTIONLEFT2");
								String destinationDirPath = BaseActivity.localNotificationsMediaDirPath;
								DataUtil.downloadFile(fileUrl, destinationDirPath);
							}

							if((jsonObject.has("OPTIONLEFT3_TYPE") ? jsonObject.getString("OPTIONLEFT3_TYPE") : "T").equals("I")){
								// download left side images
								String fileUrl = jsonObject.getString("OPTIONLEFT3");
								String destinationDirPath = BaseActivity.localNotificationsMediaDirPath;
								DataUtil.downloadFile(fileUrl, destinationDirPath);
							}

							if((jsonObject.has("OPTIONLEFT4_TYPE") ? jsonObject.getString("OPTIONLEFT4_TYPE") : "T").equals("I")){
								// download left side images
								String fileUrl = jsonObject.getString("OPTIONLEFT4");
								String destinationDirPath = BaseActivity.localNotificationsMediaDirPath;
								DataUtil.downloadFile(fileUrl, destinationDirPath);
							}

							if((jsonObject.has("OPTIONLEFT5_TYPE") ? jsonObject.getString("OPTIONLEFT5_TYPE") : "T").equals("I")){
								// download left side images
								String fileUrl = jsonObject.getString("OPTIONLEFT5");
								String destinationDirPath = BaseActivity.localNotificationsMediaDirPath;
								DataUtil.downloadFile(fileUrl, destinationDirPath);
							}




							String notificationTitle = notificationHistoryModel.getNotificationTitle();

							pendingTask.setRequest("RateOption");
							pendingTask.setUserName("");
							pendingTask.setId(id);
							pendingTask.setModule("RateOption");
							pendingTask.setNotificationId_FK(notificationHistoryModel.getId());
							pendingTask.setTitle(notificationTitle);
							pendingTask.setExpiryOn(notificationHistoryModel.getExpiryOn());
							pendingTask.setSentOn(sentOn);
							taskStore.savePendingTask(pendingTask);

							// try to send confirmation to backend.
							sendStatusUpdate(id, "D", null);


						} else {
							jsonObject = new JSONObject();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					displayNotification(message, notificationHistoryModel);
					notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
				} else if (type.equals("thoughtmatch")) {
					try {
						if (message != null && !message.equals("")) {
							jsonObject = new JSONObject(message);
							String id = jsonObject.getString("ID");

							if((jsonObject.has("OPTIONLEFT1_TYPE") ? jsonObject.getString("OPTIONLEFT1_TYPE") : "T").equals("I")){
								// download left side images
								String fileUrl = jsonObject.getString("OPTIONLEFT1");
								String destinationDirPath = BaseActivity.localNotificationsMediaDirPath;
								DataUtil.downloadFile(fileUrl, destinationDirPath);
							}
							if((jsonObject.has("OPTIONLEFT2_TYPE") ? jsonObject.getString("OPTIONLEFT2_TYPE") : "T").equals("I")){
								// download left side images
								String fileUrl = jsonObject.getString("OPTIONLEFT2");
								String destinationDirPath = BaseActivity.localNotificationsMediaDirPath;
								DataUtil.downloadFile(fileUrl, destinationDirPath);
							}

							if((jsonObject.has("OPTIONLEFT3_TYPE") ? jsonObject.getString("OPTIONLEFT3_TYPE") : "T").equals("I")){
								// download left side images
								String fileUrl = jsonObject.getString("OPTIONLEFT3");
								String destinationDirPath = BaseActivity.localNotificationsMediaDirPath;
								DataUtil.downloadFile(fileUrl, destinationDirPath);
							}

							if((jsonObject.has("OPTIONLEFT4_TYPE") ? jsonObject.getString("OPTIONLEFT4_TYPE") : "T").equals("I")){
								// download left side images
								String fileUrl = jsonObject.getString("OPTIONLEFT4");
								String destinationDirPath = BaseActivity.localNotificationsMediaDirPath;
								DataUtil.downloadFile(fileUrl, destinationDirPath);
							}

							if((jsonObject.has("OPTIONLEFT5_TYPE") ? jsonObject.getString("OPTIONLEFT5_TYPE") : "T").equals("I")){
								// download left side images
								String fileUrl = jsonObject.getString("OPTIONLEFT5");
								String destinationDirPath = BaseActivity.localNotificationsMediaDirPath;
								DataUtil.downloadFile(fileUrl, destinationDirPath);
							}

							if((jsonObject.has("OPTIONRIGHT1_TYPE") ? jsonObject.getString("OPTIONRIGHT1_TYPE") : "T").equals("I")){
								// download right side images
								String fileUrl = jsonObject.getString("OPTIONRIGHT1");
								String destinationDirPath = BaseActivity.localNotificationsMediaDirPath;
								DataUtil.downloadFile(fileUrl, destinationDirPath);
							}
							if((jsonObject.has("OPTIONRIGHT2_TYPE") ? jsonObject.getString("OPTIONRIGHT2_TYPE") : "T").equals("I")){
								// download right side images
								String fileUrl = jsonObject.getString("OPTIONRIGHT2");
								String destinationDirPath = BaseActivity.localNotificationsMediaDirPath;
								DataUtil.downloadFile(fileUrl, destinationDirPath);
							}

							if((jsonObject.has("OPTIONRIGHT3_TYPE") ? jsonObject.getString("OPTIONRIGHT3_TYPE") : "T").equals("I")){
								// download right side images
								String fileUrl = jsonObject.getString("OPTIONRIGHT3");
								String destinationDirPath = BaseActivity.localNotificationsMediaDirPath;
								DataUtil.downloadFile(fileUrl, destinationDirPath);
							}

							if((jsonObject.has("OPTIONRIGHT4_TYPE") ? jsonObject.getString("OPTIONRIGHT4_TYPE") : "T").equals("I")){
								// download right side images
								String fileUrl = jsonObject.getString("OPTIONRIGHT4");
								String destinationDirPath = BaseActivity.localNotificationsMediaDirPath;
								DataUtil.downloadFile(fileUrl, destinationDirPath);
							}

							if((jsonObject.has("OPTIONRIGHT5_TYPE") ? jsonObject.getString("OPTIONRIGHT5_TYPE") : "T").equals("I")){
								// download right side images
								String fileUrl = jsonObject.getString("OPTIONRIGHT5");
								String destinationDirPath = BaseActivity.localNotificationsMediaDirPath;
								DataUtil.downloadFile(fileUrl, destinationDirPath);
							}




							String notificationTitle = notificationHistoryModel.getNotificationTitle();

							pendingTask.setRequest("MatchTheFollowing");
							pendingTask.setUserName("");
							pendingTask.setId(id);
							pendingTask.setModule("MatchTheFollowing");
							pendingTask.setNotificationId_FK(notificationHistoryModel.getId());
							pendingTask.setTitle(notificationTitle);
							pendingTask.setExpiryOn(notificationHistoryModel.getExpiryOn());
							pendingTask.setSentOn(sentOn);
							taskStore.savePendingTask(pendingTask);

							// try to send confirmation to backend.
							sendStatusUpdate(id, "D", null);


						} else {
							jsonObject = new JSONObject();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					displayNotification(message, notificationHistoryModel);
					notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
				}else if (type.equals("auction")) {
					try {
						if (message != null && !message.equals("")) {
							jsonObject = new JSONObject(message);
							String id = jsonObject.getString("ID");

							if(jsonObject.has("DOWNLOADURL")) {
								notificationHistoryModel.setIsActive(false);
								notificationStore.updateNotificationHistory(notificationHistoryModel);
								String fileUrl = jsonObject.getString("DOWNLOADURL");
								String destinationDirPath = BaseActivity.localNotificationsMediaDirPath;
								DataUtil.downloadFile(fileUrl, destinationDirPath);
								notificationHistoryModel.setIsActive(true);
								notificationStore.updateNotificationHistory(notificationHistoryModel);
							}

							String notificationTitle = notificationHistoryModel.getNotificationTitle();

							pendingTask.setRequest("Auction");
							pendingTask.setUserName("");
							pendingTask.setId(id);
							pendingTask.setModule("Auction");
							pendingTask.setNotificationId_FK(notificationHistoryModel.getId());
							pendingTask.setTitle(notificationTitle);
							pendingTask.setExpiryOn(notificationHistoryModel.getExpiryOn());
							pendingTask.setSentOn(sentOn);
							taskStore.savePendingTask(pendingTask);

							// try to send confirmation to backend.
							sendStatusUpdate(id, "D", null);


						} else {
							jsonObject = new JSONObject();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					displayNotification(message, notificationHistoryModel);
					notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
				}else if (type.equals("auctionbid")) {
					// no user action, just show the notification
					displayNotification(message, notificationHistoryModel);
				}else if (type.equals("thoughtsubmit")) {
					try {
						if (message != null && !message.equals("")) {
							jsonObject = new JSONObject(message);
							String id = jsonObject.getString("ID");

							String fileType = jsonObject.getString("CONTENTTYPE");
							if("I".equals(fileType) || "A".equals(fileType) || "V".equals(fileType)){
								if(jsonObject.has("DOWNLOADURL")) {
									notificationHistoryModel.setIsActive(false);
									notificationStore.updateNotificationHistory(notificationHistoryModel);
									String fileUrl = jsonObject.getString("DOWNLOADURL");
									String destinationDirPath = BaseActivity.localNotificationsMediaDirPath;
									DataUtil.downloadFile(fileUrl, destinationDirPath);
									notificationHistoryModel.setIsActive(true);
									notificationStore.updateNotificationHistory(notificationHistoryModel);
								}
							}


							pendingTask.setRequest("ThoughtSubmit");
							pendingTask.setUserName("");
							pendingTask.setId(id);
							pendingTask.setModule("ThoughtSubmit");
							pendingTask.setNotificationId_FK(notificationHistoryModel.getId());
							pendingTask.setTitle(notificationHistoryModel.getNotificationTitle());
							pendingTask.setExpiryOn(notificationHistoryModel.getExpiryOn());
							pendingTask.setSentOn(sentOn);
							taskStore.savePendingTask(pendingTask);

							// try to send confirmation to backend.
							sendStatusUpdate(id, "D", null);


						} else {
							jsonObject = new JSONObject();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					displayNotification(message, notificationHistoryModel);
					notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
				} else if (type.equals("thoughtoption")) {
					try {
						if (message != null && !message.equals("")) {
							jsonObject = new JSONObject(message);
							String id = jsonObject.getString("ID");

							String fileType = jsonObject.getString("CONTENTTYPE");
							if("I".equals(fileType) || "A".equals(fileType) || "V".equals(fileType)){
								if(jsonObject.has("DOWNLOADURL")) {
									notificationHistoryModel.setIsActive(false);
									notificationStore.updateNotificationHistory(notificationHistoryModel);
									String fileUrl = jsonObject.getString("DOWNLOADURL");
									String destinationDirPath = BaseActivity.localNotificationsMediaDirPath;
									DataUtil.downloadFile(fileUrl, destinationDirPath);
									notificationHistoryModel.setIsActive(true);
									notificationStore.updateNotificationHistory(notificationHistoryModel);
								}
							}


							pendingTask.setRequest("ThoughtOption");
							pendingTask.setUserName("");
							pendingTask.setId(id);
							pendingTask.setModule("ThoughtOption");
							pendingTask.setNotificationId_FK(notificationHistoryModel.getId());
							pendingTask.setTitle(notificationHistoryModel.getNotificationTitle());
							pendingTask.setExpiryOn(notificationHistoryModel.getExpiryOn());
							pendingTask.setSentOn(sentOn);
							taskStore.savePendingTask(pendingTask);

							// try to send confirmation to backend.
							sendStatusUpdate(id, "D", null);


						} else {
							jsonObject = new JSONObject();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					displayNotification(message, notificationHistoryModel);
					notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
				} else if (type.equals("REMINDER")) {
					try {
						if (message != null && !message.equals("")) {
							jsonObject = new JSONObject(message);
							description = jsonObject.getString("VALUE");
						} else {
							jsonObject = new JSONObject();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					displayNotification(message, notificationHistoryModel);
				}
				else if (type.equals("thoughtidentify")) {
					String url = null;
					String id = null;
					try {
						if (message != null && !message.equals("")) {
							jsonObject = new JSONObject(message);
							url = jsonObject.getString("THOUGHT");
						} else
							jsonObject = new JSONObject();
						contentType = "thoughtidentify";
						id = jsonObject.getString("ID");

						// download the file here
						notificationHistoryModel.setIsActive(false);
						notificationStore.updateNotificationHistory(notificationHistoryModel);
						String fileUrl = jsonObject.getString("DOWNLOADURL");
						String destinationDirPath = BaseActivity.localNotificationsMediaDirPath;
						DataUtil.downloadFile(fileUrl, destinationDirPath);
						notificationHistoryModel.setIsActive(true);
						notificationStore.updateNotificationHistory(notificationHistoryModel);
					} catch (Exception e) {
						e.printStackTrace();
					}
					SharedPreferences preferences = this.context.getSharedPreferences("MyPrefs",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("imageURL", url);
					editor.commit();
					SharedPreferences preferences2 = this.context.getSharedPreferences("MyPrefs",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor2 = preferences2.edit();
					editor2.putString("valueType", "thoughtidentify");
					editor2.putString("DatePush", formattedDate);
					editor2.commit();
					sendStatusUpdate(id, "D", null);
					displayNotification(message, notificationHistoryModel);
					String notificationTitle = notificationHistoryModel.getNotificationTitle();

					pendingTask.setRequest("ThoughtIdentify");
					pendingTask.setId(id);
					pendingTask.setUserName(contentType);
					pendingTask.setModule("ThoughtIdentify");
					pendingTask.setNotificationId_FK(notificationHistoryModel.getId());
					pendingTask.setExpiryOn(notificationHistoryModel.getExpiryOn());
					pendingTask.setTitle(notificationTitle);
					pendingTask.setSentOn(sentOn);
					taskStore.savePendingTask(pendingTask);
					notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
				}
				else if (type.equals("thoughtcoach")) {
					try {
						if (message != null && !message.equals("")) {
							jsonObject = new JSONObject(message);
							String id = jsonObject.getString("ID");
							String messageId = "";
							if(jsonObject.has("MESSAGEID")){
								messageId = jsonObject.getString("MESSAGEID");
							}

							pendingTask.setRequest("ThoughtCoach");
							pendingTask.setId(messageId);
							pendingTask.setModule("ThoughtCoach");
							pendingTask.setNotificationId_FK(notificationHistoryModel.getId());
							pendingTask.setTitle(notificationHistoryModel.getNotificationTitle());
							pendingTask.setExpiryOn(notificationHistoryModel.getExpiryOn());

							// the first label holds the coach id
							JSONObject obj = new JSONObject(notificationHistoryModel.getNotificationJson());
							if(obj.has("LABELS") && obj.getJSONArray("LABELS") != null && obj.getJSONArray("LABELS").length() >0){
								// LABELS must hold strings. ["12","x"] gives coach id 12, and a
								// missing or empty array gives 0. A non-numeric or non-string
								// first label throws, skipping the save and the status post.
								pendingTask.setCoachID(Integer.valueOf((String)obj.getJSONArray("LABELS").get(0)));
							}else{
								pendingTask.setCoachID(0);
							}

							pendingTask.setUserName("ThoughtCoach");
							pendingTask.setSentOn(sentOn);
							taskStore.savePendingTask(pendingTask);

							sendStatusUpdate(id, "D", null);
						} else {
							jsonObject = new JSONObject();
						}
					}catch (Exception ex){
						ex.printStackTrace();
					}
					displayNotification(message, notificationHistoryModel);
					notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
				}

			}catch (Exception e){
			    Log.e("Error", "Error Json"+e.toString());
			}
		} else if (message != null) {
			SharedPreferences preferences = this.context.getSharedPreferences("MyPrefs",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("thoughtday", message);
			editor.putString("type", "thoughttext");
			editor.commit();

			SharedPreferences preferences2 = this.context.getSharedPreferences("MyPrefs",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor2 = preferences2.edit();
			editor2.putString("valueType", "thoughttext");
			editor2.putString("DatePush", formattedDate);
			editor2.commit();

			displayNotification(message, (NotificationHistoryModel)null);
		}
		// Runs for every path that reaches here, including a null message; only the duplicate
		// return skips it.
		sendPushBroadcast(context);

		// The badge refreshes only when a caller passed an ActivityHome as context. When the
		// service itself handles the push, context is the service and this is skipped.
		if (context instanceof ActivityHome) {
			((ActivityHome) context).updateNotificationBadgeCount();
		}
		return notificationHistoryModel;
	}
	
	/**
	 * The message argument does not pick the branch. The type is read back from MyPrefs, and the
	 * payload details come from the history model and from fields that processPushMessage set.
	 * Each branch builds an intent for its screen, wraps it in a PendingIntent, creates channel
	 * "1" on Android O and later, and posts the notification.
	 */
	private void displayNotification(String message, NotificationHistoryModel notificationHistoryModel){

		//Do nothing if shouldNotify is false
		if(!shouldNotify){
			return;
		}

		SharedPreferences preferences = this.context.getSharedPreferences("MyPrefs",
				Context.MODE_PRIVATE);
		// processPushMessage committed this just before. It matches the MESSAGE of the payload
		// being shown, or "thoughttext" for plain text.
		String type = preferences.getString("type", "");
		String defaultval = "";
		String currentToken = preferences.getString("PUSHID", defaultval);
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		// Ids come from the current time in milliseconds, and notifying with an id that is
		// already showing replaces that notification, so pushes shown at different moments keep
		// separate ids.
		int pushId = (int) System.currentTimeMillis();

		String notificationId="";
		long historyId=0,messageID=0;
		String nTitle ="";
		// Without a model, the extras carry an empty notification id and history id 0, and the
		// title stays empty.
		if(notificationHistoryModel != null){
			notificationId = notificationHistoryModel.getNotificationId();
			historyId = notificationHistoryModel.getId();
			messageID = notificationHistoryModel.getMessageId();
		    if(notificationHistoryModel.getNotificationTitle() != null)
		    	nTitle = notificationHistoryModel.getNotificationTitle();
		}

		String subtype = "";
		// If the field is null, as when the first message processed is not JSON, has() throws and
		// the catch leaves subtype empty.
		try{
			// subtype, e.g. appreciation
			if(this.jsonObject.has("SUBTYPE"))
				subtype = this.jsonObject.getString("SUBTYPE");
		}catch (Exception ex){
			ex.printStackTrace();
		}

		// The rating intent has no action and no per-message extras, and PendingIntents are
		// matched ignoring extras. Every Rate me notification therefore shares one PendingIntent,
		// which FLAG_UPDATE_CURRENT just refreshes.
		if (type.equals("Rate me")){
			Intent intent = new Intent(this.context, ActivityRequestRating_Kitkat.class);
			intent.putExtra("fromPushNotificationDropdown", true);
			PendingIntent pIntent = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationManager nManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The cast needs icon_app to be a bitmap drawable. Any other drawable kind throws
			// ClassCastException and no notification is posted.
			Drawable myIcon = ContextCompat.getDrawable(this.context,R.drawable.icon_app);
			Notification.Builder builder = new Notification.Builder(this.context)
					.setContentIntent(pIntent)
					.setSmallIcon(R.drawable.icon_app)
					.setLargeIcon((((BitmapDrawable) myIcon).getBitmap()))
					.setContentTitle("Rate Request")
					.setAutoCancel(true)
					.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
			// On Android O and later a notification needs a channel. Creating channel "1" again
			// each time does not duplicate it. The small icon is swapped for the transparent
			// variant only on these versions.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				int importance = NotificationManager.IMPORTANCE_DEFAULT;
				NotificationChannel notificationChannel = new NotificationChannel("1", "Seek Channel", importance);
				notificationChannel.setDescription("Seek Channel");
				builder.setSmallIcon(R.drawable.ic_notifications_transparent);
				builder.setChannelId("1");
				assert nManager != null;
				nManager.createNotificationChannel(notificationChannel);
			}
			Notification n = builder.build();
			if(nManager != null)
				nManager.notify(pushId, n);
		}
		else if (type.equals("Feedback")) 
		{
			SharedPreferences preferences2 = this.context.getSharedPreferences("MyPrefs",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor2 = preferences2.edit();
			editor2.putString("isClicked", "no");
			String msgTitle = nTitle.trim();
			editor2.apply();
			// The millisecond action keeps each Feedback notification's PendingIntent separate, so
			// each keeps its own NOTIFICATIONID and history id.
			Intent intent = new Intent(this.context, Activity_Feedback_RequestRating.class);
			intent.putExtra("NOTIFICATIONID",notificationId);
			intent.putExtra("NOTIFICATION_HISTORY_ID_PK",historyId);
			intent.putExtra("fromPushNotificationDropdown", true);
			intent.setAction(Long.toString(System.currentTimeMillis()));
			PendingIntent pIntent = PendingIntent.getActivity(this.context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationManager nManager = (NotificationManager) this.context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Drawable myIcon = ContextCompat.getDrawable(this.context,R.drawable.icon_app);
			Notification.Builder builder = new Notification.Builder(
					this.context)
					.setContentIntent(pIntent)
					.setSmallIcon(R.drawable.icon_app)
					.setLargeIcon(
							((BitmapDrawable) myIcon)
									.getBitmap())
					.setContentTitle("Feedback Request")
					.setContentText(msgTitle)
					.setStyle(new Notification.BigTextStyle().bigText(msgTitle))
					.setSound(
							Settings.System.DEFAULT_NOTIFICATION_URI)
					.setAutoCancel(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				int importance = NotificationManager.IMPORTANCE_DEFAULT;
				NotificationChannel notificationChannel = new NotificationChannel("1", "Seek Channel", importance);
				notificationChannel.setDescription("Seek Channel");
				builder.setSmallIcon(R.drawable.ic_notifications_transparent);
				builder.setChannelId("1");
				assert nManager != null;
				nManager.createNotificationChannel(notificationChannel);
			}
			Notification n = builder.build();
			if(nManager != null)
				nManager.notify(pushId, n);
		}

		else if (type.equalsIgnoreCase("SURVEY")) 
		{  //survey
			SharedPreferences preferences2 = this.context.getSharedPreferences("MyPrefs",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor2 = preferences2.edit();
			editor2.putString("clickedSurvey", "no");
			editor2.apply();
			Intent intent = new Intent(this.context, Activity_Survey.class);
			intent.putExtra("NOTIFICATIONID",notificationId);
			intent.putExtra("NOTIFICATION_HISTORY_ID_PK",historyId);
			intent.putExtra("fromPushNotificationDropdown", true);
			intent.setAction(Long.toString(System.currentTimeMillis()));
			PendingIntent pIntent = PendingIntent.getActivity(this.context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationManager nManager = (NotificationManager) this.context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Drawable myIcon = ContextCompat.getDrawable(this.context,R.drawable.icon_app);
			Notification.Builder builder = new Notification.Builder(
					this.context)
					.setContentIntent(pIntent)
					.setSmallIcon(R.drawable.icon_app)
					.setLargeIcon(
							((BitmapDrawable) myIcon)
									.getBitmap())
					.setContentTitle(nTitle)
					.setStyle(new Notification.BigTextStyle().bigText(nTitle))
					.setSound(
							Settings.System.DEFAULT_NOTIFICATION_URI)
					.setAutoCancel(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				int importance = NotificationManager.IMPORTANCE_DEFAULT;
				NotificationChannel notificationChannel = new NotificationChannel("1", "Seek Channel", importance);
				notificationChannel.setDescription("Seek Channel");
				builder.setSmallIcon(R.drawable.ic_notifications_transparent);
				builder.setChannelId("1");
				assert nManager != null;
				nManager.createNotificationChannel(notificationChannel);
			}
			Notification n = builder.build();
			if(nManager != null)
				nManager.notify(pushId, n);
		}
		else if (type.equalsIgnoreCase("thoughtvideo")) 
		{
			String notificationJson = notificationHistoryModel.getNotificationJson();
		    String thoughtImageUrl = "";
			String thoughtRespondType = "";
			String SDFolderPath = "";
			String videoName = "";
			try{
				JSONObject thoughtjsonObject = new JSONObject(notificationJson);
                thoughtImageUrl = thoughtjsonObject.getString("DOWNLOADURL");
                thoughtRespondType = thoughtjsonObject.getString("THOUGHTRESPONDTYPE");
				SDFolderPath = BaseActivity.localNotificationsMediaDirPath;
				videoName = DataUtil.getFileNameFromUrl(thoughtImageUrl);
			}catch (Exception ex){
				ex.printStackTrace();
			}

			Intent intent = new Intent(this.context, ActivityThoughtText.class);
			if(thoughtRespondType.equalsIgnoreCase("upload"))
			{
				intent = new Intent(this.context, Activity_Thought_Upload.class);
			}
			else if(thoughtRespondType.equalsIgnoreCase("emp_selection"))
			{
				intent = new Intent(this.context, Activity_Thought_Emp_Selection.class);

			}
			else if(thoughtRespondType.equalsIgnoreCase("qr_scan"))
			{
				intent = new Intent(this.context, Activity_Thought_QR.class);
			}
			intent.putExtra("USER_VIDEO", videoName);
			intent.putExtra("USER_VIDEO_FOLDER_PATH", SDFolderPath);
			intent.putExtra("USER_VIDEO_ORIGINAL_URL", thoughtImageUrl);
			intent.putExtra("NOTIFICATIONID",notificationId);
			intent.putExtra("NOTIFICATION_HISTORY_ID_PK",historyId);
			intent.putExtra("fromPushNotificationDropdown", true);
			intent.setAction(Long.toString(System.currentTimeMillis()));
			String msg_trim = nTitle.trim();
			PendingIntent pIntent = PendingIntent.getActivity(this.context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationManager nManager = (NotificationManager) this.context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Drawable myIcon = ContextCompat.getDrawable(this.context,R.drawable.icon_app);
			Notification.Builder builder = new Notification.Builder(
					this.context)
					.setContentIntent(pIntent)
					.setSmallIcon(R.drawable.icon_app)
					.setLargeIcon(
							((BitmapDrawable) myIcon)
									.getBitmap())
					.setContentTitle(msg_trim)
					.setStyle(
							new Notification.BigTextStyle()
									.bigText(msg_trim))
					.setSound(
							Settings.System.DEFAULT_NOTIFICATION_URI)
					.setAutoCancel(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				int importance = NotificationManager.IMPORTANCE_DEFAULT;
				NotificationChannel notificationChannel = new NotificationChannel("1", "Seek Channel", importance);
				notificationChannel.setDescription("Seek Channel");
				builder.setSmallIcon(R.drawable.ic_notifications_transparent);
				builder.setChannelId("1");
				assert nManager != null;
				nManager.createNotificationChannel(notificationChannel);
			}
			Notification n = builder.build();
			if(nManager != null)
				nManager.notify(pushId, n);
		}
		else if(type.equalsIgnoreCase("thoughtaudio")){
			String notificationJson = notificationHistoryModel.getNotificationJson();
			String thoughtImageUrl = "";
			String thoughtRespondType = "";
			String SDFolderPath = "";
			String audioName = "";
			try{
				JSONObject thoughtjsonObject = new JSONObject(notificationJson);
                thoughtImageUrl = thoughtjsonObject.getString("DOWNLOADURL");
                thoughtRespondType = thoughtjsonObject.getString("THOUGHTRESPONDTYPE");
				SDFolderPath = BaseActivity.localNotificationsMediaDirPath;
				audioName = DataUtil.getFileNameFromUrl(thoughtImageUrl);
			}catch (Exception ex){
				ex.printStackTrace();
			}
			
			Intent intent = new Intent(this.context, ActivityThoughtText.class);
			if(thoughtRespondType.equalsIgnoreCase("upload"))
			{
				intent = new Intent(this.context, Activity_Thought_Upload.class);
			}
			else if(thoughtRespondType.equalsIgnoreCase("emp_selection"))
			{
				intent = new Intent(this.context, Activity_Thought_Emp_Selection.class);

			}
			else if(thoughtRespondType.equalsIgnoreCase("qr_scan"))
			{
				intent = new Intent(this.context, Activity_Thought_QR.class);
			}
			intent.putExtra("USER_AUDIO", audioName);
			intent.putExtra("USER_AUDIO_FOLDER_PATH", SDFolderPath);
			intent.putExtra("USER_AUDIO_ORIGINAL_URL", thoughtImageUrl);
			intent.putExtra("NOTIFICATIONID",notificationId);
			intent.putExtra("NOTIFICATION_HISTORY_ID_PK",historyId);
			intent.putExtra("fromPushNotificationDropdown", true);
			intent.setAction(Long.toString(System.currentTimeMillis()));
			String msg_trim = nTitle.trim();
			PendingIntent pIntent = PendingIntent.getActivity(this.context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			NotificationManager nManager = (NotificationManager) this.context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Drawable myIcon = ContextCompat.getDrawable(this.context,R.drawable.icon_app);
			Notification.Builder builder = new Notification.Builder(
					this.context)
					.setContentIntent(pIntent)
					.setSmallIcon(R.drawable.icon_app)
					.setLargeIcon(
							((BitmapDrawable) myIcon)
									.getBitmap())
					.setContentTitle(msg_trim)
					.setStyle(
							new Notification.BigTextStyle()
									.bigText(msg_trim))
					.setSound(
							Settings.System.DEFAULT_NOTIFICATION_URI)
					.setAutoCancel(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				int importance = NotificationManager.IMPORTANCE_DEFAULT;
				NotificationChannel notificationChannel = new NotificationChannel("1", "Seek Channel", importance);
				notificationChannel.setDescription("Seek Channel");
				builder.setSmallIcon(R.drawable.ic_notifications_transparent);
				builder.setChannelId("1");
				assert nManager != null;
				nManager.createNotificationChannel(notificationChannel);
			}
			Notification n = builder.build();
			if(nManager != null)
				nManager.notify(pushId, n);
		}
		else if (type.equalsIgnoreCase("thoughtimage")) {
			String notificationJson = notificationHistoryModel.getNotificationJson();
			String thoughtImageUrl = null;
		    String thoughtRespondType = "";
			String SDFolderPath = "";
			String imageName = "";

			try{
                thoughtImageUrl = new JSONObject(notificationJson).getString("DOWNLOADURL");
                thoughtRespondType = this.jsonObject.getString("THOUGHTRESPONDTYPE");
				SDFolderPath = BaseActivity.localNotificationsMediaDirPath;
				imageName = DataUtil.getFileNameFromUrl(thoughtImageUrl);
			}catch (Exception ex){
				ex.printStackTrace();
			}

			Intent intent = new Intent(this.context, ActivityThoughtText.class);
			String responseType = "";
			if(thoughtRespondType.equalsIgnoreCase("upload"))
			{
				responseType = "upload";
				intent = new Intent(this.context, Activity_Thought_Upload.class);
			}
			else if(thoughtRespondType.equalsIgnoreCase("emp_selection"))
			{
				responseType = "emp_selection";
				intent = new Intent(this.context, Activity_Thought_Emp_Selection.class);
			}
			else if(thoughtRespondType.equalsIgnoreCase("qr_scan"))
			{
				responseType = "qr_scan";
				intent = new Intent(this.context, Activity_Thought_QR.class);
			}
			else if(thoughtRespondType.equalsIgnoreCase("birthday"))
			{
				responseType = "birthday";
				intent = new Intent(this.context, Activity_Birthday.class);
			}
			intent.putExtra("USER_IMAGE", imageName);
			intent.putExtra("USER_IMAGE_FOLDER_PATH", SDFolderPath);
			intent.putExtra("USER_IMAGE_DOWNLOAD_URL", thoughtImageUrl);
			intent.putExtra("thoughtresponsetype", responseType);
			intent.putExtra("NOTIFICATIONID",notificationId);
			intent.putExtra("NOTIFICATION_HISTORY_ID_PK",historyId);
			intent.putExtra("fromPushNotificationDropdown", true);
			intent.setAction(Long.toString(System.currentTimeMillis()));
			String msg_trim = nTitle.trim();
			PendingIntent pIntent = PendingIntent.getActivity(this.context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			NotificationManager nManager = (NotificationManager) this.context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Drawable myIcon = ContextCompat.getDrawable(this.context,R.drawable.icon_app);
			Notification.Builder builder = new Notification.Builder(
					this.context)
					.setContentIntent(pIntent)
					.setSmallIcon(R.drawable.icon_app)
					.setLargeIcon(
							((BitmapDrawable) myIcon)
									.getBitmap())
					.setContentTitle(msg_trim)
					.setStyle(
							new Notification.BigTextStyle()
									.bigText(msg_trim))
					.setSound(
							Settings.System.DEFAULT_NOTIFICATION_URI)
					.setAutoCancel(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				int importance = NotificationManager.IMPORTANCE_DEFAULT;
				NotificationChannel notificationChannel = new NotificationChannel("1", "Seek Channel", importance);
				notificationChannel.setDescription("Seek Channel");
				builder.setSmallIcon(R.drawable.ic_notifications_transparent);
				builder.setChannelId("1");
				assert nManager != null;
				nManager.createNotificationChannel(notificationChannel);
			}
			Notification n = builder.build();
			if(nManager != null)
				nManager.notify(pushId, n);
		} 
		else if (type.equalsIgnoreCase("thoughtsubmit")) 
		{  
			SharedPreferences preferences2 = this.context.getSharedPreferences("MyPrefs",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor2 = preferences2.edit();
			editor2.putString("clickedThoughtSubmit", "no");
			editor2.commit();
			Intent intent = new Intent(this.context, ActivityThoughtSubmit.class);
			intent.putExtra("NOTIFICATIONID",notificationId);
			intent.putExtra("NOTIFICATION_HISTORY_ID_PK",historyId);
			intent.putExtra("fromPushNotificationDropdown", true);
			intent.setAction(Long.toString(System.currentTimeMillis()));
			PendingIntent pIntent = PendingIntent.getActivity(this.context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationManager nManager = (NotificationManager) this.context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Drawable myIcon = ContextCompat.getDrawable(this.context,R.drawable.icon_app);
			Notification.Builder builder = new Notification.Builder(
					this.context)
					.setContentIntent(pIntent)
					.setSmallIcon(R.drawable.icon_app)
					.setLargeIcon(
							((BitmapDrawable) myIcon)
									.getBitmap())
					.setContentTitle(nTitle)
					.setStyle(
							new Notification.BigTextStyle()
									.bigText(nTitle))
					.setSound(
							Settings.System.DEFAULT_NOTIFICATION_URI)
					.setAutoCancel(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				int importance = NotificationManager.IMPORTANCE_DEFAULT;
				NotificationChannel notificationChannel = new NotificationChannel("1", "Seek Channel", importance);
				notificationChannel.setDescription("Seek Channel");
				builder.setSmallIcon(R.drawable.ic_notifications_transparent);
				builder.setChannelId("1");
				assert nManager != null;
				nManager.createNotificationChannel(notificationChannel);
			}
			Notification n = builder.build();
			if(nManager != null)
				nManager.notify(pushId, n);
			
		}
		else if (type.equalsIgnoreCase("thoughtoption")) 
		{  
			SharedPreferences preferences2 = this.context.getSharedPreferences("MyPrefs",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor2 = preferences2.edit();
			editor2.putString("clickedThoughtOption", "no");
			editor2.commit();
			Intent intent = new Intent(this.context, ActivityThoughtOption.class);
			intent.putExtra("NOTIFICATIONID",notificationId);
			intent.putExtra("NOTIFICATION_HISTORY_ID_PK",historyId);
			intent.putExtra("fromPushNotificationDropdown", true);
			intent.setAction(Long.toString(System.currentTimeMillis()));
			PendingIntent pIntent = PendingIntent.getActivity(this.context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationManager nManager = (NotificationManager) this.context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Drawable myIcon = ContextCompat.getDrawable(this.context,R.drawable.icon_app);
			Notification.Builder builder = new Notification.Builder(
					this.context)
					.setContentIntent(pIntent)
					.setSmallIcon(R.drawable.icon_app)
					.setLargeIcon(
							((BitmapDrawable) myIcon)
									.getBitmap())
					.setContentTitle(nTitle)
					.setStyle(
							new Notification.BigTextStyle()
									.bigText(nTitle))
					.setSound(
							Settings.System.DEFAULT_NOTIFICATION_URI)
					.setAutoCancel(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				int importance = NotificationManager.IMPORTANCE_DEFAULT;
				NotificationChannel notificationChannel = new NotificationChannel("1", "Seek Channel", importance);
				notificationChannel.setDescription("Seek Channel");
				builder.setSmallIcon(R.drawable.ic_notifications_transparent);
				builder.setChannelId("1");
				assert nManager != null;
				nManager.createNotificationChannel(notificationChannel);
			}
			Notification n = builder.build();
			if(nManager != null)
				nManager.notify(pushId, n);
			
		}
		else if (type.equalsIgnoreCase("thoughtrate")) 
		{  
			SharedPreferences preferences2 = this.context.getSharedPreferences("MyPrefs",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor2 = preferences2.edit();
			editor2.putString("clickedRateOption", "no");
			editor2.commit();
			Intent intent = new Intent(this.context, Activity_Rate_Option.class);
			intent.putExtra("NOTIFICATIONID",notificationId);
			intent.putExtra("NOTIFICATION_HISTORY_ID_PK",historyId);
			intent.putExtra("fromPushNotificationDropdown", true);
			intent.setAction(Long.toString(System.currentTimeMillis()));
			PendingIntent pIntent = PendingIntent.getActivity(this.context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationManager nManager = (NotificationManager) this.context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Drawable myIcon = ContextCompat.getDrawable(this.context,R.drawable.icon_app);
			Notification.Builder builder = new Notification.Builder(
					this.context)
					.setContentIntent(pIntent)
					.setSmallIcon(R.drawable.icon_app)
					.setLargeIcon(
							((BitmapDrawable) myIcon)
									.getBitmap())
					.setContentTitle(nTitle)
					.setStyle(
							new Notification.BigTextStyle()
									.bigText(nTitle))
					.setSound(
							Settings.System.DEFAULT_NOTIFICATION_URI)
					.setAutoCancel(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				int importance = NotificationManager.IMPORTANCE_DEFAULT;
				NotificationChannel notificationChannel = new NotificationChannel("1", "Seek Channel", importance);
				notificationChannel.setDescription("Seek Channel");
				builder.setSmallIcon(R.drawable.ic_notifications_transparent);
				builder.setChannelId("1");
				assert nManager != null;
				nManager.createNotificationChannel(notificationChannel);
			}
			Notification n = builder.build();
			if(nManager != null)
				nManager.notify(pushId, n);
			
		}
		else if (type.equalsIgnoreCase("thoughtmatch")) 
		{  
			SharedPreferences preferences2 = this.context.getSharedPreferences("MyPrefs",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor2 = preferences2.edit();
			editor2.putString("clickedMatchTheFollowing", "no");
			editor2.commit();
			Intent intent = new Intent(this.context, ActivityMatchTheFollowing.class);
			intent.putExtra("NOTIFICATIONID",notificationId);
			intent.putExtra("NOTIFICATION_HISTORY_ID_PK",historyId);
			intent.putExtra("fromPushNotificationDropdown", true);
			intent.setAction(Long.toString(System.currentTimeMillis()));
			PendingIntent pIntent = PendingIntent.getActivity(this.context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationManager nManager = (NotificationManager) this.context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Drawable myIcon = ContextCompat.getDrawable(this.context,R.drawable.icon_app);
			Notification.Builder builder = new Notification.Builder(
					this.context)
					.setContentIntent(pIntent)
					.setSmallIcon(R.drawable.icon_app)
					.setLargeIcon(
							((BitmapDrawable) myIcon)
									.getBitmap())
					.setContentTitle(nTitle)
					.setStyle(
							new Notification.BigTextStyle()
									.bigText(nTitle))
					.setSound(
							Settings.System.DEFAULT_NOTIFICATION_URI)
					.setAutoCancel(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				int importance = NotificationManager.IMPORTANCE_DEFAULT;
				NotificationChannel notificationChannel = new NotificationChannel("1", "Seek Channel", importance);
				notificationChannel.setDescription("Seek Channel");
				builder.setSmallIcon(R.drawable.ic_notifications_transparent);
				builder.setChannelId("1");
				assert nManager != null;
				nManager.createNotificationChannel(notificationChannel);
			}
			Notification n = builder.build();
			if(nManager != null)
				nManager.notify(pushId, n);
			
		}
		else if (type.equalsIgnoreCase("auction")) 
		{  
			SharedPreferences preferences2 = this.context.getSharedPreferences("MyPrefs",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor2 = preferences2.edit();
			editor2.putString("clickedAuction", "no");
			editor2.commit();
			String msg_value = notificationHistoryModel.getNotificationMessage();
			Intent intent = new Intent(this.context, Activity_AuctionStart.class);
			intent.putExtra("NOTIFICATIONID",notificationId);
			intent.putExtra("NOTIFICATION_HISTORY_ID_PK",historyId);
			intent.putExtra("fromPushNotificationDropdown", true);
			intent.setAction(Long.toString(System.currentTimeMillis()));
			PendingIntent pIntent = PendingIntent.getActivity(this.context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationManager nManager = (NotificationManager) this.context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Drawable myIcon = ContextCompat.getDrawable(this.context,R.drawable.icon_app);
			Notification.Builder builder = new Notification.Builder(
					this.context)
					.setContentIntent(pIntent)
					.setSmallIcon(R.drawable.icon_app)
					.setLargeIcon(
							((BitmapDrawable) myIcon)
									.getBitmap())
					.setContentTitle(nTitle)
					.setStyle(
							new Notification.BigTextStyle()
									.bigText(nTitle))
					.setSound(
							Settings.System.DEFAULT_NOTIFICATION_URI)
					.setAutoCancel(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				int importance = NotificationManager.IMPORTANCE_DEFAULT;
				NotificationChannel notificationChannel = new NotificationChannel("1", "Seek Channel", importance);
				notificationChannel.setDescription("Seek Channel");
				builder.setSmallIcon(R.drawable.ic_notifications_transparent);
				builder.setChannelId("1");
				assert nManager != null;
				nManager.createNotificationChannel(notificationChannel);
			}
			Notification n = builder.build();
			if(nManager != null)
				nManager.notify(pushId, n);
			
		}
		else if (type.equalsIgnoreCase("auctionbid")) 
		{  
			NotificationHistoryModel auctionNotificationHistoryModel = taskStore.getLatestNotificationHistory((int)messageID, "auction");
			notificationHistoryModel.getNotificationJson();
			String msg_value = notificationHistoryModel.getNotificationMessage();

			if(auctionNotificationHistoryModel != null){
				long historyIdForAuction = auctionNotificationHistoryModel.getId();

				SharedPreferences preferences2 = this.context.getSharedPreferences("MyPrefs",  Context.MODE_PRIVATE);
				SharedPreferences.Editor editor2 = preferences2.edit();
				editor2.putString("clickedBid", "no");
				editor2.commit();
				Intent intent = new Intent(this.context, Activity_AuctionBid.class);
				intent.putExtra("NOTIFICATION_HISTORY_ID_PK",historyIdForAuction);
				intent.putExtra("fromPushNotificationDropdown", true);

				// the message id keeps the action unique per auction
				String actionString = "auctionbid_" + messageID;
				// For message id 42 the action is "auctionbid_42". All bids on that auction share
				// one PendingIntent, while each still gets its own time-based notification id.
				intent.setAction(actionString);

				PendingIntent pIntent = PendingIntent.getActivity(this.context, 0,
						intent, PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationManager nManager = (NotificationManager) this.context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				Drawable myIcon = ContextCompat.getDrawable(this.context,R.drawable.icon_app);
				Notification.Builder builder = new Notification.Builder(
						this.context)
						.setContentIntent(pIntent)
						.setSmallIcon(R.drawable.icon_app)
						.setLargeIcon(
								((BitmapDrawable) myIcon)
										.getBitmap())

						.setContentTitle(nTitle)
						.setStyle(
								new Notification.BigTextStyle()
										.bigText(msg_value))
						.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
						.setContentText(msg_value)
						.setAutoCancel(true);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					int importance = NotificationManager.IMPORTANCE_DEFAULT;
					NotificationChannel notificationChannel = new NotificationChannel("1", "Seek Channel", importance);
					notificationChannel.setDescription("Seek Channel");
					builder.setSmallIcon(R.drawable.ic_notifications_transparent);
					builder.setSmallIcon(R.drawable.ic_notifications_transparent);
					builder.setChannelId("1");
					assert nManager != null;
					nManager.createNotificationChannel(notificationChannel);
				}
				Notification n = builder.build();
				assert nManager != null;
				nManager.notify(pushId, n);
			}
		}
		

		else if (type.equals("FEEDBACKSUBMIT")) {


			SharedPreferences preferences4 = this.context.getSharedPreferences("FeedbackSubmit",
					Context.MODE_PRIVATE);
			String username = preferences4.getString("user_name", "user");

			String valueType = preferences4.getString("value_type", "nothing");


			this.notificationText = username + " " + description;
			NotificationManager nManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
			Drawable myIcon = ContextCompat.getDrawable(this.context,R.drawable.icon_app);
			Notification.Builder builder = new Notification.Builder(this.context)
					.setSmallIcon(R.drawable.icon_app)
					.setLargeIcon(
							((BitmapDrawable) myIcon)
									.getBitmap()).setContentTitle(this.notificationText)
					.setStyle(
							new Notification.BigTextStyle()
									.bigText(this.notificationText)).setAutoCancel(true)
					.setStyle(
							new Notification.BigTextStyle()
									.bigText(this.notificationText)).setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				int importance = NotificationManager.IMPORTANCE_DEFAULT;
				NotificationChannel notificationChannel = new NotificationChannel("1", "Seek Channel", importance);
				notificationChannel.setDescription("Seek Channel");
				builder.setSmallIcon(R.drawable.ic_notifications_transparent);
				builder.setChannelId("1");
				assert nManager != null;
				nManager.createNotificationChannel(notificationChannel);
			}

			Notification n = builder.build();
			assert nManager != null;
			nManager.notify(pushId, n);
		}

		else if (type.equals("REMINDER")) {
			this.notificationText = description;


			NotificationManager nManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent intent1 = new Intent(this.context, ActivityHome.class);
			PendingIntent pIntent = PendingIntent.getActivity(this.context, 0,
					intent1, PendingIntent.FLAG_UPDATE_CURRENT);

			Drawable myIcon = ContextCompat.getDrawable(this.context,R.drawable.icon_app);
			Notification.Builder builder = new Notification.Builder(this.context)
					.setSmallIcon(R.drawable.icon_app)
					.setLargeIcon(
							((BitmapDrawable) myIcon)
									.getBitmap()).setContentTitle(this.notificationText)
					.setStyle(
							new Notification.BigTextStyle()
									.bigText(this.notificationText)).setAutoCancel(true)
					.setContentIntent(pIntent)
					.setStyle(
							new Notification.BigTextStyle()
									.bigText(this.notificationText)).setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				int importance = NotificationManager.IMPORTANCE_DEFAULT;
				NotificationChannel notificationChannel = new NotificationChannel("1", "Seek Channel", importance);
				notificationChannel.setDescription("Seek Channel");
				builder.setSmallIcon(R.drawable.ic_notifications_transparent);
				builder.setChannelId("1");
				assert nManager != null;
				nManager.createNotificationChannel(notificationChannel);
			}

			Notification n = builder.build();
			assert nManager != null;
			nManager.notify(pushId, n);
		}
		else if (type.equals("feedbackreceived")|| type.equals("genericmessage")) {
			this.notificationText = description;
			Intent intent1 = new Intent(this.context, ActivityHome.class);
				if ("appreciation".equals(subtype)) {
					intent1 = new Intent(this.context, Activity_My_Appreciations.class);
				}
			PendingIntent pIntent = PendingIntent.getActivity(this.context, 0,
					intent1, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationManager nManager = (NotificationManager) this.context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				Drawable myIcon = ContextCompat.getDrawable(this.context,R.drawable.icon_app);

				Notification.Builder builder = new Notification.Builder(this.context)
						.setSmallIcon(R.drawable.icon_app)
						.setContentIntent(pIntent)
						.setLargeIcon(
								((BitmapDrawable) myIcon)
										.getBitmap())
						.setContentTitle(title)
						.setStyle(
								new Notification.BigTextStyle()
										.bigText(this.notificationText)).setAutoCancel(true)
						.setStyle(
								new Notification.BigTextStyle()
										.bigText(this.notificationText)).setContentText(this.notificationText)
						.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					int importance = NotificationManager.IMPORTANCE_DEFAULT;
					NotificationChannel notificationChannel = new NotificationChannel("1", "Seek Channel", importance);
					notificationChannel.setDescription("Seek Channel");
					builder.setSmallIcon(R.drawable.ic_notifications_transparent);
					builder.setChannelId("1");
					assert nManager != null;
					nManager.createNotificationChannel(notificationChannel);
				}

				Notification n = builder.build();
				if(nManager != null)
					nManager.notify(pushId, n);

		}else if (type.equalsIgnoreCase("thoughtidentify")) {
				String notificationJson =null;
				if(notificationHistoryModel != null) {
					notificationJson = notificationHistoryModel.getNotificationJson();
				}

				String imageUrl = null;
				String imageName ="", imageFolderPath ="";
				if (notificationJson != null) {
					try {
						JSONObject object = new JSONObject(notificationJson);
						imageUrl = object.getString("DOWNLOADURL");
						imageFolderPath = BaseActivity.localNotificationsMediaDirPath;
						imageName = DataUtil.getFileNameFromUrl(imageUrl);
					}
					catch (Exception ex){
						ex.printStackTrace();
					}
				}

				Intent intent = new Intent(this.context, Activity_Thought_Identify.class);
				intent.putExtra("USER_IMAGE", imageName);
				intent.putExtra("USER_IMAGE_FOLDER_PATH", imageFolderPath);
				intent.putExtra("USER_IMAGE_DOWNLOAD_URL", imageUrl);
				intent.putExtra("NOTIFICATIONID",notificationId);
				intent.putExtra("NOTIFICATION_HISTORY_ID_PK",historyId);
				intent.putExtra("fromPushNotificationDropdown", true);
				intent.setAction(Long.toString(System.currentTimeMillis()));
				String msg_trim = nTitle.trim();
				PendingIntent pIntent = PendingIntent.getActivity(this.context, 0,
						intent, PendingIntent.FLAG_UPDATE_CURRENT);

				NotificationManager nManager = (NotificationManager) this.context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				Drawable myIcon = ContextCompat.getDrawable(this.context,R.drawable.icon_app);
				Notification.Builder builder = new Notification.Builder(
						this.context)
						.setContentIntent(pIntent)
						.setSmallIcon(R.drawable.icon_app)
						.setLargeIcon(
								((BitmapDrawable) myIcon)
										.getBitmap())
						.setContentTitle(msg_trim)
						.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
						.setAutoCancel(true);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					int importance = NotificationManager.IMPORTANCE_DEFAULT;
					NotificationChannel notificationChannel = new NotificationChannel("1", "Seek Channel", importance);
					notificationChannel.setDescription("Seek Channel");
					builder.setSmallIcon(R.drawable.ic_notifications_transparent);
					builder.setChannelId("1");
					assert nManager != null;
					nManager.createNotificationChannel(notificationChannel);
				}
				Notification n = builder.build();
				assert nManager != null;
				nManager.notify(pushId, n);
			}else if (type.equalsIgnoreCase("thoughtcoach")) {
				String coachData =null;
				if(notificationHistoryModel != null) {
					coachData = notificationHistoryModel.getNotificationJson();
				}

				Intent intent = new Intent(this.context, ActivityThoughtCoach.class);
				intent.putExtra("NOTIFICATIONID",notificationId);
				intent.putExtra("NOTIFICATION_HISTORY_ID_PK",historyId);
				intent.putExtra("fromPushNotificationDropdown", true);
				intent.setAction(Long.toString(System.currentTimeMillis()));
				String msg_trim = nTitle.trim();
				PendingIntent pIntent = PendingIntent.getActivity(this.context, 0,
						intent, PendingIntent.FLAG_UPDATE_CURRENT);

				NotificationManager nManager = (NotificationManager) this.context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				Drawable myIcon = ContextCompat.getDrawable(this.context,R.drawable.icon_app);
				Notification.Builder builder = new Notification.Builder(
						this.context)
						.setContentIntent(pIntent)
						.setSmallIcon(R.drawable.icon_app)
						.setLargeIcon(
								((BitmapDrawable) myIcon)
										.getBitmap())
						.setContentTitle(msg_trim)
						.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
						.setAutoCancel(true);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					int importance = NotificationManager.IMPORTANCE_DEFAULT;
					NotificationChannel notificationChannel = new NotificationChannel("1", "Seek Channel", importance);
					notificationChannel.setDescription("Seek Channel");
					builder.setSmallIcon(R.drawable.ic_notifications_transparent);
					builder.setChannelId("1");
					assert nManager != null;
					nManager.createNotificationChannel(notificationChannel);
				}
				Notification n = builder.build();
				assert nManager != null;
				nManager.notify(pushId, n);
			}
		else
		{
			if (!type.equals("image") && !type.equals("thoughtimage"))
				preferences.getString("thoughtday", "Image");
			Intent activityIntent = new Intent(this.context,
					ActivityThoughtText.class);
			// birthday notifications show the message as big text
			boolean showBigText = false;

			if(type.equals("thoughttext") && notificationHistoryModel != null)
            {
                String jsonData = notificationHistoryModel.getNotificationJson();
                try{
                    JSONObject object = new JSONObject(jsonData);
                    String thoughtRespondType = object.optString("THOUGHTRESPONDTYPE");
                    // optString returns an empty string when the key is absent, which lands in the
                    // default case.
                    switch(thoughtRespondType)
                    {
                        case "upload":
                        {
							activityIntent = new Intent(this.context, Activity_Thought_Upload.class);
							// The upload screen also gets the MESSAGEID as thoughtID; the other
							// screens get only the history id and the title.
							activityIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", historyId);
							activityIntent.putExtra("thoughtTitle", notificationHistoryModel.getNotificationTitle());
							activityIntent.putExtra("thoughtID", notificationHistoryModel.getMessageId());
							break;
                        }
                        case "emp_selection":{
							activityIntent = new Intent(this.context, Activity_Thought_Emp_Selection.class);
							activityIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", historyId);
							activityIntent.putExtra("thoughtTitle", notificationHistoryModel.getNotificationTitle());
							break;
                        }
                        case "qr_scan":{
							activityIntent = new Intent(this.context, Activity_Thought_QR.class);
							activityIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", historyId);
							activityIntent.putExtra("thoughtTitle", notificationHistoryModel.getNotificationTitle());
							break;
                        }
						case "birthday-send-reminder":{
							showBigText = true;
							activityIntent = new Intent(this.context, ActivityBirthdayWishes.class);
							activityIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", historyId);
							activityIntent.putExtra("thoughtTitle", notificationHistoryModel.getNotificationTitle());
							break;
						}
						// The thanks reminder opens home, and the extras added after the switch
						// are still attached.
						case "birthday-send-thanks":{
							showBigText = true;
							activityIntent = new Intent(this.context, ActivityHome.class);
							break;
						}
                        default:{
							activityIntent = new Intent(this.context, ActivityThoughtText.class);
							activityIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", historyId);
							activityIntent.putExtra("thoughtTitle", notificationHistoryModel.getNotificationTitle());
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

			activityIntent.putExtra("fromPushNotificationDropdown", true);
			// Set after the switch so every target, including the default ActivityThoughtText,
			// receives the history id and the type.
			activityIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", historyId);
			activityIntent.putExtra("NOTIF_TYPE", type);

			PendingIntent pIntent = PendingIntent.getActivity(this.context, 0,
					activityIntent, PendingIntent.FLAG_ONE_SHOT);
			NotificationManager notificationManager = (NotificationManager) this.context  .getSystemService(Context.NOTIFICATION_SERVICE);

            Drawable myIcon = ContextCompat.getDrawable(this.context,R.drawable.icon_app);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context);
			builder.setContentTitle((CharSequence) nTitle);
			builder.setSmallIcon(R.drawable.icon_app);
			builder.setLargeIcon(((BitmapDrawable) myIcon).getBitmap());
			builder.setContentIntent(pIntent);
			builder.setDefaults(7);
			builder.setAutoCancel(true);

			// Only the birthday cases set showBigText, and they run only with a model, so the
			// model is non-null here. Its THOUGHT becomes the big text and the content text.
			if(showBigText){
				builder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationHistoryModel.getNotificationMessage()));
				builder.setContentText((CharSequence) notificationHistoryModel.getNotificationMessage());
			}


			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){

				int importance = NotificationManager.IMPORTANCE_DEFAULT;
				NotificationChannel notificationChannel = new NotificationChannel("1", "Seek Channel", importance);
				notificationChannel.setDescription("Seek Channel");
				builder.setSmallIcon(R.drawable.ic_notifications_transparent);
				builder.setChannelId("1");
				assert notificationManager != null;
				notificationManager.createNotificationChannel(notificationChannel);
			}

			assert notificationManager != null;
			// The fixed id 9001 is kept for this branch alone; the other branches use time-based
			// ids. Each notification from this branch replaces the previous one from this branch.
			notificationManager.notify(9001, builder.build());


		}
		
	}


	/**
	 * Builds the rating action JSON with the logged-in user from MyApplication and posts it in the
	 * background; the response is not examined.
	 */
	private void sendRatingStatus(String action, String senderId,
			String category, String interaction, String messageId) {
		MyApplication myApplication = (MyApplication) getApplication();
		String userId = MyApplication.getUserId_2();
		String url = ApiUrls.getUpdateRatingStatusUrl();
		String data = JsonRequestBuilder.buildRatingActionJson(userId, senderId,
				category, interaction, action, messageId);
		new UrlPostWithUserTask(this.context).execute(url, data);
	}

	/**
	 * Every caller in this class passes "D" with a null answer.
	 */
	private void sendStatusUpdate(String Id, String type, String answer)
	{
		String url = ApiUrls.getUpdateNotificationUrl();
		String data = JsonRequestBuilder.buildIdTypeAnswerJson(Id, type, answer);
		new UrlPostTask(this.context).execute(url, data);
		ConnectionDetector conn = new ConnectionDetector(this.context);
		// The post above is queued either way. When a connection is detected an offline sync is
		// queued too. AsyncTask.execute runs tasks one at a time, so the sync starts after the
		// posts queued before it.
		if (conn.isConnectingToInternet()) {
			syncOfflineData();
		}
	}

	/**
	 * The task receives the service as its context. An exception while starting it is printed and
	 * ignored.
	 */
	private void syncOfflineData(){
		try{
			OfflineSyncTask listener = new OfflineSyncTask(this);
			listener.execute();
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Background POST used by sendRatingStatus. As an inner class it keeps a reference to the
	 * service until it finishes.
	 */
	class UrlPostWithUserTask extends AsyncTask<String, Void, String> {
		private Context context = null;

		UrlPostWithUserTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			return postUrl(params);
		}

		/**
		 * params[0] is the URL and params[1] the JSON body; fewer than two arguments throws. A
		 * null context returns null without posting.
		 */
		protected String postUrl(String... params) {

			String url = params[0];
			String data = params[1];
			if (context != null) {

				return UrlRequester.post(context, url, data);
			}
			return null;
		}

		/**
		 * Forwards to the base onPostExecute, which does nothing, so the server reply is
		 * discarded.
		 */
		protected void handleResult(String result) {

			super.onPostExecute(result);
		}

		@Override
		protected void onPostExecute(String result) {

			handleResult(result);
		}

	}

	/**
	 * Same POST task, used by sendStatusUpdate.
	 */
	class UrlPostTask extends AsyncTask<String, Void, String> {
		private Context context = null;

		UrlPostTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			return postUrl(params);
		}

		/**
		 * Same argument order and null-context rule as UrlPostWithUserTask.postUrl.
		 */
		protected String postUrl(String... params) {

			String url = params[0];
			String data = params[1];
			if (context != null) {

				return UrlRequester.post(context, url, data);
			}
			return null;
		}

		protected void handleResult(String result) {

			super.onPostExecute(result);
		}

		@Override
		protected void onPostExecute(String result) {

			handleResult(result);
		}

	}

	/**
	 * Runs OfflineDataSyncHelper's foreground sync off the main thread and logs when it finishes.
	 */
	class OfflineSyncTask extends AsyncTask<String, Void, Integer>{
		private final Context context;

		private OfflineSyncTask(Context context){
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... strings) {
			return syncToServer(strings);
		}

		/**
		 * Returns the synced record count. A failure inside the helper is logged and leaves 0; -1
		 * comes back only if the surrounding code throws.
		 */
		protected Integer syncToServer(String... strings){
			int totalRecordsSynced = 0;
			try{
				if(PushFCMListenerService.this != null){
					Log.i("Push FCM Service", "Performing Offline Sync To Server");
					try{
						OfflineDataSyncHelper offlineDataSyncHelper = new OfflineDataSyncHelper(context, false);
						totalRecordsSynced = offlineDataSyncHelper.syncToServerForeground();
						Log.i("Push FCM Service", "Total Items Synced:" + totalRecordsSynced);
					}catch (Exception ex){
						Log.e("Push FCM Service", "doInBackground Offline Sync Error: ", ex);
					}
				}
			}catch (Exception ex){
				ex.printStackTrace();
				return -1;
			}

			return totalRecordsSynced;
		}

		@Override
		protected void onPostExecute(Integer totalRecordsSynced) {
			handleResult(totalRecordsSynced);
		}

		/**
		 * Logs completion whatever the count, including 0 or -1.
		 */
		protected void handleResult(Integer count){
			super.onPostExecute(count);
			Log.d("Push GCM ", "Offline sync completed");
		}
	}
}
