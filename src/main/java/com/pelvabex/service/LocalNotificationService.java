/*
 * Turns a stored, scheduled notification record into a system notification when this service is
 * started, then reports delivery to the server. onStart reads the notification_id and
 * notification_time extras and loads the record through DatabaseHelper. Only when the record's
 * message status is A or S does it call showNotification and then postNotificationStatus with D.
 * showNotification picks a target activity and notification text from the record's type, builds a
 * PendingIntent that carries the record's ids, and posts it under a random id on one shared
 * channel. postNotificationStatus sends the status on one AsyncTask and, when a connection exists,
 * queues an offline-data sync on a second AsyncTask. Both tasks receive the Context held in
 * mContext.
 */
package com.pelvabex.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.pelvabex.activity.ActivityHome;
import com.pelvabex.activity.ActivityMatchTheFollowing;
import com.pelvabex.activity.ActivityRequestRating;
import com.pelvabex.activity.ActivityRequestRating_Kitkat;
import com.pelvabex.activity.ActivityThoughtOption;
import com.pelvabex.activity.ActivityThoughtSubmit;
import com.pelvabex.activity.ActivityThoughtText;
import com.pelvabex.activity.Activity_AuctionBid;
import com.pelvabex.activity.Activity_AuctionStart;
import com.pelvabex.activity.Activity_Feedback_RequestRating;
import com.pelvabex.activity.Activity_Rate_Option;
import com.pelvabex.activity.Activity_Survey;
import com.pelvabex.activity.Activity_Thought_Emp_Selection;
import com.pelvabex.activity.Activity_Thought_Identify;
import com.pelvabex.activity.Activity_Thought_QR;
import com.pelvabex.activity.Activity_Thought_Upload;
import com.pelvabex.activity.BaseActivity;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.OfflineDataSyncHelper;
import com.pelvabex.util.UrlRequester;
import com.leuwint.seek.R;

import java.util.Random;

import org.json.JSONObject;

/**
 * A started service whose work happens entirely inside onStart. Android calls service lifecycle
 * methods on the main thread, so the database lookup and notification building below run there.
 * Only the network post and the offline sync move to AsyncTask worker threads. The only state kept
 * between start requests is mContext.
 */
public class LocalNotificationService extends Service
{

    /**
     * Set to the service itself in onCreate. Android calls onCreate before it delivers any
     * onStart, so every use below sees a non-null Context. The same object is handed to
     * PostRequestTask and OfflineSyncTask, and each task holds it until it finishes.
     */
    private Context mContext;

    /**
     * Returning null means clients cannot bind to this service. It is driven only by start
     * intents, which onStart handles.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Later code reaches system services, preferences and resources through this field, not
        // through this, so all of that code depends on this assignment.
        mContext = this;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Handles one start request in a fixed order: check the intent and its extras, look up the
        // stored record, filter on the record's status, show the notification, then report D. Any
        // exception thrown along the way lands in the catch at the end. That includes a record
        // whose notification type is null, or a failure while posting. In that case the status
        // post is skipped, so the server is told D only for notifications that were posted without
        // throwing.
        super.onStart(intent, startId);

        // The system can pass a null intent when it restarts a service it had stopped. In that
        // case there is no record to look up, so the method returns before touching the database.
        if (intent == null) {
            return;
        }

        try {
            // getLongExtra returns the default 0 when the extra is absent. The check below treats
            // 0 as no time given, so a start intent without notification_time shows nothing even
            // if a matching record exists.
            long nt = intent.getLongExtra("notification_time", 0);
            // This id is both the key for the database lookup and the value reported to the server
            // by postNotificationStatus.
            String notificationId = intent.getStringExtra("notification_id");

            // Null and empty ids both stop here, before any DatabaseHelper is created. Neither can
            // identify a stored record.
            if (notificationId == null || notificationId.isEmpty()) {
                return;
            }

            // A new helper is created for each start request, and the lookup runs on the main
            // thread. A null result means no scheduled record has this id.
            DatabaseHelper db = new DatabaseHelper(this);
            NotificationHistoryModel notificationHistory = db.getScheduledNotificationHistory(notificationId);
            // Three conditions must all hold before anything is shown: a record exists, the time
            // extra is non-zero, and the status is A or S. Example: status S with nt 1000 shows
            // the notification and reports D. Status A with nt 0 shows nothing. Any status other
            // than A or S, or a null status, also shows nothing and sends no report.
            if (notificationHistory != null && nt != 0) {
                // The null check runs first, so a record without a status is skipped instead of
                // throwing at equals.
                if (notificationHistory.getMessageStatus() != null
                        && (notificationHistory.getMessageStatus().equals("A")
                        || notificationHistory.getMessageStatus().equals("S"))) {
                    // showNotification runs before postNotificationStatus. If building or posting
                    // the notification throws, control jumps to the catch and D is never sent.
                    showNotification(notificationHistory, nt);
                    // D is the only status this service reports. The local record is not updated
                    // here; only the server request is made.
                    postNotificationStatus(notificationId, "D");
                }
            }
        } catch (Exception ex) {
            // The exception is printed and swallowed. The service's caller gets no signal, and the
            // record is left unreported.
            ex.printStackTrace();
        }

    }

    /**
     * Builds and posts one notification for a record. A chain of type tests picks one branch.
     * Inside most branches, apiLevel chooses Notification.Builder on KitKat and later and
     * NotificationCompat.Builder below it. The usual shape is: reset a click flag in MyPrefs,
     * build an Intent for the target activity with the NOTIFICATIONID, NOTIFICATION_HISTORY_ID_PK
     * and fromPushNotificationDropdown extras, wrap it in a PendingIntent, set sound, high
     * priority and auto-cancel, and post under androidNotificationId. Any type no test matches
     * falls through to the final else.
     */
    private void showNotification(NotificationHistoryModel notificationHistoryModel, Long notificationTimeInMillis) {

        // This is the only null guard. A record whose notification type is null still reaches the
        // first equals call below and throws, and onStart catches that.
        if (notificationHistoryModel == null) {
            return;
        }

        String notificationType = notificationHistoryModel.getNotificationType();
        // Read once and used by every branch to choose a builder. The separate SDK_INT >= O tests
        // inside the KitKat paths decide whether a channel is set up.
        int apiLevel = Build.VERSION.SDK_INT;

        // A fresh Random is created on every call. Ids therefore do not follow any sequence across
        // notifications or across start requests.
        Random random = new Random();
        // The notification id androidNotificationId falls in 0..199 and has no link to notificationId. Posting with an
        // id that is already showing replaces that notification, so two notifications drawn with
        // the same androidNotificationId leave only the later one.
        int androidNotificationId = random.nextInt(200);

        // Assigned only in the paths that use Notification.Builder. The compat paths pass
        // builder.build() straight to notify.
        Notification notification;
        // notificationId is the string id sent as the NOTIFICATIONID extra. notificationHistoryId
        // is the record's numeric id from getId. It is sent as NOTIFICATION_HISTORY_ID_PK and, in
        // some branches, used as the PendingIntent request code.
        String notificationId = notificationHistoryModel.getNotificationId();
        long notificationHistoryId = notificationHistoryModel.getId();
        // Read only by the auctionbid branch. There it finds the matching auction record and forms
        // the PendingIntent action.
        int messageId = notificationHistoryModel.getMessageId();
        // A null title becomes an empty string, so trim() and the builder calls below never
        // receive null. A record stored without a title is therefore posted with a blank title.
        String notificationTitle = notificationHistoryModel.getNotificationTitle() != null
                ? notificationHistoryModel.getNotificationTitle() : "";

        // Rate me, Feedback, FEEDBACKSUBMIT, REMINDER, feedbackreceived and genericmessage are
        // matched case-sensitively with equals. The other types use equalsIgnoreCase. So
        // thoughtVideo and THOUGHTVIDEO both reach the thoughtvideo branch, while rate me falls
        // through to the final else.
        if (notificationType.equals("Rate me")) {
            // API 19 and later opens ActivityRequestRating_Kitkat, and older versions open
            // ActivityRequestRating. Neither intent carries the record's ids; only the dropdown
            // flag is set.
            if (apiLevel >= Build.VERSION_CODES.KITKAT) {
                Intent resultIntent = new Intent(mContext, ActivityRequestRating_Kitkat.class);
                resultIntent.putExtra("fromPushNotificationDropdown", true);
                // Request code 0, no action and FLAG_UPDATE_CURRENT make every Rate me
                // notification resolve to the same PendingIntent. Because the extras are identical
                // for every record, updating it leaves its content unchanged.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                // getSystemService can return null, which is why the notify call below is guarded.
                // The O block above that guard calls the manager unguarded.
                NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);
                Notification.Builder builder = new Notification.Builder(mContext);

                // The title is the fixed text Rate Request, and the record's own title and message
                // are not shown in this branch. The large icon is cast to BitmapDrawable, so
                // icon_app must resolve to a bitmap drawable for the cast to succeed.
                builder.setContentIntent(resultPendingIntent).setSmallIcon(R.drawable.icon_app).setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(mContext, R.drawable.icon_app)).getBitmap()).setContentTitle("Rate Request").setAutoCancel(true).setPriority(Notification.PRIORITY_HIGH).setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
                // On Android 8.0 and later, an app targeting that level must post each
                // notification to a channel, or the notification is not shown. Channel 1 is
                // created before notify. Creating a channel whose id already exists only updates
                // its name and description, so repeating this on every notification is allowed.
                // The small icon is switched to the transparent drawable only on these versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String CHANNEL_ID = "1";
                    String CHANNEL_NAME ="Seek Channel";

                    NotificationChannel mChannel = new NotificationChannel(
                            CHANNEL_ID,
                            CHANNEL_NAME,
                            NotificationManager.IMPORTANCE_DEFAULT
                    );
                    mChannel.setDescription("Seek Channel");
                    builder.setSmallIcon(R.drawable.ic_notifications_transparent);
                    builder.setChannelId(CHANNEL_ID);
                    // Java assert statements run only when assertions are enabled, which Android
                    // apps normally do not do. This line therefore does not stop a null manager
                    // before createNotificationChannel.
                    assert mNotifyMgr != null;
                    mNotifyMgr.createNotificationChannel(mChannel);

                }
                // Built only after the channel id and the replacement small icon are set, so the
                // posted notification carries both.
                notification = builder.build();

                if (mNotifyMgr != null) {
                    // Posting with id androidNotificationId replaces any notification from this app still showing
                    // under the same id.
                    mNotifyMgr.notify(androidNotificationId, notification);
                }
            } else {

                // Below API 19 the compat builder sets the same fields. There is no channel code,
                // because channels do not exist on these versions.
                Intent resultIntent = new Intent(mContext, ActivityRequestRating.class);
                resultIntent.putExtra("fromPushNotificationDropdown", true);
                PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);

                // The order of setter calls on the compat builder does not matter. Each call sets
                // one field, and build() reads them all.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                        .setSmallIcon(R.drawable.icon_app)
                        .setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(mContext,
                                R.drawable.icon_app)).getBitmap())
                        .setContentTitle("Rate Request")
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setAutoCancel(true)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setContentIntent(resultPendingIntent);

                // The compat path posts under the same random androidNotificationId as the
                // framework path, so the replacement rule in the comment above applies here too.
                if (mNotifyMgr != null) {
                    mNotifyMgr.notify(androidNotificationId, builder.build());
                }

            }
        } else if (notificationType.equals("Feedback")) {
            // Feedback notifications use the fixed title Feedback Request. The record's trimmed
            // title becomes the body text and the BigTextStyle expanded text. The intent carries
            // both ids, so the opened feedback screen can identify the record.
            if (apiLevel >= Build.VERSION_CODES.KITKAT) {

                // isClicked in MyPrefs is set to no each time a Feedback notification is posted.
                // In this class, only the Feedback branches write that key.
                SharedPreferences prefs = mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("isClicked", "no");
                // Trimming happens before the builder reads notificationTitle. Example: a title of
                // "  Rate lunch  " is shown as "Rate lunch" in both the collapsed and expanded
                // views.
                notificationTitle = notificationTitle.trim();

                // apply updates the in-memory preferences at once and writes to disk in the
                // background. A reader in this process therefore sees no before the notification
                // appears.
                editor.apply();

                Intent resultIntent;
                resultIntent = new Intent(mContext, Activity_Feedback_RequestRating.class);
                resultIntent.putExtra("NOTIFICATIONID", notificationId);
                // The record id is a long and stays a long as an extra. The receiving activity
                // must read it with getLongExtra to get the value back.
                resultIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);

                resultIntent.putExtra("fromPushNotificationDropdown", true);
                // The history id as request code gives each Feedback notification its own
                // PendingIntent, so FLAG_UPDATE_CURRENT does not overwrite an older one's ids.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, (int) notificationHistoryId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);
                Notification.Builder builder = new Notification.Builder(mContext);
                // Content text and BigTextStyle both use the trimmed title, so the collapsed and
                // expanded views show the same words.
                builder.setContentIntent(resultPendingIntent).setSmallIcon(R.drawable.icon_app).setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(mContext, R.drawable.icon_app)).getBitmap()).setContentTitle("Feedback Request").setContentText(notificationTitle).setStyle(new Notification.BigTextStyle().bigText(notificationTitle)).setSound(Settings.System.DEFAULT_NOTIFICATION_URI).setPriority(Notification.PRIORITY_HIGH).setAutoCancel(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String CHANNEL_ID = "1";
                    String CHANNEL_NAME ="Seek Channel";

                    NotificationChannel mChannel = new NotificationChannel(
                            CHANNEL_ID,
                            CHANNEL_NAME,
                            NotificationManager.IMPORTANCE_DEFAULT
                    );
                    mChannel.setDescription("Seek Channel");
                    builder.setSmallIcon(R.drawable.ic_notifications_transparent);
                    builder.setChannelId(CHANNEL_ID);
                    assert mNotifyMgr != null;
                    mNotifyMgr.createNotificationChannel(mChannel);

                }
                notification = builder.build();

                if (mNotifyMgr != null) {
                    mNotifyMgr.notify(androidNotificationId, notification);
                }
            } else {
                // The pre-KitKat path writes the same isClicked flag and trims the title in the
                // same way. Only the builder differs.
                SharedPreferences prefs = mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("isClicked", "no");
                notificationTitle = notificationTitle.trim();
                editor.apply();

                Intent resultIntent;
                resultIntent = new Intent(mContext, Activity_Feedback_RequestRating.class);
                resultIntent.putExtra("NOTIFICATIONID", notificationId);
                resultIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);

                resultIntent.putExtra("fromPushNotificationDropdown", true);
                // The request-code cast keeps the low 32 bits of the id. Example: id 4294967297
                // becomes request code 1. Ids that differ by a multiple of 2^32 would therefore
                // map to one PendingIntent, and FLAG_UPDATE_CURRENT would give it the newer
                // extras.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, (int) notificationHistoryId, resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext).setSmallIcon(R.drawable.icon_app).setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(mContext, R.drawable.icon_app)).getBitmap()).setContentTitle("Feedback Request").setContentText(notificationTitle).setStyle(new NotificationCompat.BigTextStyle().bigText(notificationTitle)).setSound(Settings.System.DEFAULT_NOTIFICATION_URI).setAutoCancel(true).setPriority(Notification.PRIORITY_HIGH).setContentIntent(resultPendingIntent);

                if (mNotifyMgr != null) {
                    mNotifyMgr.notify(androidNotificationId, builder.build());
                }

            }
        } else if (notificationType.equalsIgnoreCase("SURVEY")) {
            // Survey notifications use the record's title for both the title and the expanded
            // text, with no separate content text. clickedSurvey is reset to no before posting, on
            // both API paths.
            if (apiLevel >= Build.VERSION_CODES.KITKAT) {

                SharedPreferences prefs = mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("clickedSurvey", "no");
                editor.apply();

                // Activity_Survey receives both ids, so it can link the survey to the stored
                // record and to the server-side notification.
                Intent resultIntent = new Intent(mContext, Activity_Survey.class);
                resultIntent.putExtra("NOTIFICATIONID", notificationId);
                resultIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);
                resultIntent.putExtra("fromPushNotificationDropdown", true);
                // A millisecond timestamp as the action makes each intent distinct under
                // Intent.filterEquals. With request code 0, a new Survey PendingIntent is created
                // instead of overwriting the extras of one still attached to an older
                // notification. Two surveys posted within the same millisecond would share one
                // PendingIntent.
                resultIntent.setAction(Long.toString(System.currentTimeMillis()));
                PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);

                Notification.Builder builder = new Notification.Builder(mContext);

                builder.setContentIntent(resultPendingIntent).setSmallIcon(R.drawable.icon_app)
                        .setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(mContext, R.drawable.icon_app)).getBitmap())
                        .setContentTitle(notificationTitle)
                        .setStyle(new Notification.BigTextStyle().bigText(notificationTitle))
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setAutoCancel(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String CHANNEL_ID = "1";
                    String CHANNEL_NAME ="Seek Channel";

                    NotificationChannel mChannel = new NotificationChannel(
                            CHANNEL_ID,
                            CHANNEL_NAME,
                            NotificationManager.IMPORTANCE_DEFAULT
                    );
                    mChannel.setDescription("Seek Channel");
                    builder.setSmallIcon(R.drawable.ic_notifications_transparent);
                    builder.setChannelId(CHANNEL_ID);
                    assert mNotifyMgr != null;
                    mNotifyMgr.createNotificationChannel(mChannel);
                }

                notification = builder.build();

                if (mNotifyMgr != null) {
                    mNotifyMgr.notify(androidNotificationId, notification);
                }
            } else {
                // The older-device path resets the same clickedSurvey key and uses the same
                // timestamp action, so it follows the same PendingIntent separation rule.
                SharedPreferences prefs = mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("clickedSurvey", "no");
                editor.apply();

                Intent resultIntent = new Intent(mContext, Activity_Survey.class);
                resultIntent.putExtra("NOTIFICATIONID", notificationId);
                resultIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);
                resultIntent.putExtra("fromPushNotificationDropdown", true);
                resultIntent.setAction(Long.toString(System.currentTimeMillis()));
                PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);


                // The compat chain sets the same title, expanded text, sound, priority and
                // auto-cancel. The content intent is attached separately on the next statement,
                // before build.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext).setSmallIcon(R.drawable.icon_app).setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(mContext, R.drawable.icon_app)).getBitmap()).setContentTitle(notificationTitle)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationTitle))
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI).setPriority(Notification.PRIORITY_HIGH).setAutoCancel(true);
                builder.setContentIntent(resultPendingIntent);

                if (mNotifyMgr != null) {
                    mNotifyMgr.notify(androidNotificationId, builder.build());
                }

            }

        } else if (notificationType.equalsIgnoreCase("thoughtvideo")) {
            // The media details come from the record's JSON string. Each variable starts as an
            // empty string, so a failed parse still produces an intent whose media extras are
            // present but empty.
            String video_download_url = "", user_video = "", user_video_folder_path = "", notificationJson= notificationHistoryModel.getNotificationJson(), thoughtresponsetype= "";

            try {
                JSONObject nobj = new JSONObject(notificationJson);
                // getString throws when a key is missing, and the steps after it are skipped.
                // Without DOWNLOADURL, THOUGHTRESPONDTYPE stays empty, and the text activity is
                // chosen even if the JSON names another response type. A null JSON string also
                // throws inside the JSONObject constructor.
                video_download_url = nobj.getString("DOWNLOADURL");
                thoughtresponsetype= nobj.getString("THOUGHTRESPONDTYPE");

                // The folder is a static path on BaseActivity, and the file name is derived from
                // the URL by DataUtil. The activity gets the folder, the file name and the
                // original URL as three separate extras.
                user_video_folder_path = BaseActivity.localNotificationsMediaDirPath;
                user_video = DataUtil.getFileNameFromUrl(video_download_url);
            }catch (Exception ex){
                ex.printStackTrace();
            }
            if (apiLevel >= Build.VERSION_CODES.KITKAT) {
                // ActivityThoughtText is the default. The three response types upload,
                // emp_selection and qr_scan, compared ignoring case, replace it. Example:
                // THOUGHTRESPONDTYPE "Upload" opens Activity_Thought_Upload. "text" or any other
                // value keeps ActivityThoughtText.
                Intent resultIntent = new Intent(mContext, ActivityThoughtText.class);
                if(thoughtresponsetype.equalsIgnoreCase("upload")) {
                    resultIntent = new Intent(mContext, Activity_Thought_Upload.class);
                }else if(thoughtresponsetype.equalsIgnoreCase("emp_selection")) {
                    resultIntent = new Intent(mContext, Activity_Thought_Emp_Selection.class);
                }else if(thoughtresponsetype.equalsIgnoreCase("qr_scan")) {
                    resultIntent = new Intent(mContext, Activity_Thought_QR.class);
                }
                // The video extras use USER_VIDEO keys. The audio and image branches use their own
                // keys, even when they open the same activity, so a receiving activity must read
                // the keys that match the media type.
                resultIntent.putExtra("USER_VIDEO", user_video);
                resultIntent.putExtra("USER_VIDEO_FOLDER_PATH", user_video_folder_path);
                resultIntent.putExtra("USER_VIDEO_ORIGINAL_URL", video_download_url);
                resultIntent.putExtra("NOTIFICATIONID", notificationId);
                resultIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);
                resultIntent.putExtra("fromPushNotificationDropdown", true);
                // The timestamp action plays the same role as in the Survey branch. It keeps this
                // PendingIntent, built with request code 0, from replacing an older notification's
                // extras.
                resultIntent.setAction(Long.toString(System.currentTimeMillis()));

                // A trimmed copy is used for both the title and the expanded text.
                // notificationTitle itself stays untrimmed for any later use.
                String title = notificationTitle.trim();
                // Build intent for notification content
                PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);

                Notification.Builder builder = new Notification.Builder(mContext);

                // No separate content text is set, so the collapsed view shows only the trimmed
                // title.
                builder.setContentIntent(resultPendingIntent).setSmallIcon(R.drawable.icon_app)
                        .setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(mContext, R.drawable.icon_app)).getBitmap())
                        .setContentTitle(title)
                        .setStyle(new Notification.BigTextStyle().bigText(title))
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setAutoCancel(true);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String CHANNEL_ID = "1";
                    String CHANNEL_NAME ="Seek Channel";

                    NotificationChannel mChannel = new NotificationChannel(
                            CHANNEL_ID,
                            CHANNEL_NAME,
                            NotificationManager.IMPORTANCE_DEFAULT
                    );
                    mChannel.setDescription("Seek Channel");
                    builder.setSmallIcon(R.drawable.ic_notifications_transparent);
                    builder.setChannelId(CHANNEL_ID);
                    assert mNotifyMgr != null;
                    mNotifyMgr.createNotificationChannel(mChannel);
                }

                notification = builder.build();

                if (mNotifyMgr != null) {
                    mNotifyMgr.notify(androidNotificationId, notification);
                }
            } else {


                // Older devices repeat the same activity choice and the same extras. Only the
                // builder differs, and there is no channel setup.
                Intent resultIntent = new Intent(mContext, ActivityThoughtText.class);
                if(thoughtresponsetype.equalsIgnoreCase("upload")) {
                    resultIntent = new Intent(mContext, Activity_Thought_Upload.class);
                }else if(thoughtresponsetype.equalsIgnoreCase("emp_selection")) {
                    resultIntent = new Intent(mContext, Activity_Thought_Emp_Selection.class);
                }else if(thoughtresponsetype.equalsIgnoreCase("qr_scan")) {
                    resultIntent = new Intent(mContext, Activity_Thought_QR.class);
                }
                resultIntent.putExtra("USER_VIDEO", user_video);
                resultIntent.putExtra("USER_VIDEO_FOLDER_PATH", user_video_folder_path);
                resultIntent.putExtra("USER_VIDEO_ORIGINAL_URL", video_download_url);
                resultIntent.putExtra("NOTIFICATIONID", notificationId);
                resultIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);
                resultIntent.putExtra("fromPushNotificationDropdown", true);
                resultIntent.setAction(Long.toString(System.currentTimeMillis()));

                String title = notificationTitle.trim();
                // Build intent for notification content
                PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);

                // The compat builder has the same title, expanded text, sound, priority and
                // content intent as the framework path above.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                        .setSmallIcon(R.drawable.icon_app)
                        .setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(mContext, R.drawable.icon_app)).getBitmap())
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setAutoCancel(true)
                        .setContentIntent(resultPendingIntent);

                if (mNotifyMgr != null) {
                    mNotifyMgr.notify(androidNotificationId, builder.build());
                }


            }

        } else if (notificationType.equalsIgnoreCase("thoughtaudio")) {
            // Same parsing and routing as the video branch. The URL, folder and file name travel
            // under USER_AUDIO keys instead of USER_VIDEO keys.
            String audio_download_url = "", user_audio = "", user_audio_folder_path = "", notificationJson= notificationHistoryModel.getNotificationJson(), thoughtresponsetype= "";

            try {
                JSONObject nobj = new JSONObject(notificationJson);
                // If DOWNLOADURL is missing, the response type is never read, and the audio
                // thought opens ActivityThoughtText with empty media extras.
                audio_download_url = nobj.getString("DOWNLOADURL");
                thoughtresponsetype= nobj.getString("THOUGHTRESPONDTYPE");
                user_audio_folder_path = BaseActivity.localNotificationsMediaDirPath;
                user_audio = DataUtil.getFileNameFromUrl(audio_download_url);
            }catch (Exception ex){
                ex.printStackTrace();
            }
            if (apiLevel >= Build.VERSION_CODES.KITKAT) {
                Intent resultIntent = new Intent(mContext, ActivityThoughtText.class);
                if(thoughtresponsetype.equalsIgnoreCase("upload")) {
                    resultIntent = new Intent(mContext, Activity_Thought_Upload.class);
                }else if(thoughtresponsetype.equalsIgnoreCase("emp_selection")) {
                    resultIntent = new Intent(mContext, Activity_Thought_Emp_Selection.class);
                }else if(thoughtresponsetype.equalsIgnoreCase("qr_scan")) {
                    resultIntent = new Intent(mContext, Activity_Thought_QR.class);
                }
                // The audio extras are placed after the activity is chosen, so they reach
                // whichever of the four activities was selected.
                resultIntent.putExtra("USER_AUDIO", user_audio);
                resultIntent.putExtra("USER_AUDIO_FOLDER_PATH", user_audio_folder_path);
                resultIntent.putExtra("USER_AUDIO_ORIGINAL_URL", audio_download_url);
                resultIntent.putExtra("NOTIFICATIONID", notificationId);
                resultIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);
                resultIntent.putExtra("fromPushNotificationDropdown", true);
                // The timestamp action keeps this audio notification's PendingIntent separate from
                // those of earlier notifications that used request code 0.
                resultIntent.setAction(Long.toString(System.currentTimeMillis()));

                String title = notificationTitle.trim();
                // Build intent for notification content
                PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);

                Notification.Builder builder = new Notification.Builder(mContext);

                builder.setContentIntent(resultPendingIntent).setSmallIcon(R.drawable.icon_app)
                        .setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(mContext, R.drawable.icon_app)).getBitmap())
                        .setContentTitle(title)
                        .setStyle(new Notification.BigTextStyle().bigText(title))
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setAutoCancel(true);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String CHANNEL_ID = "1";
                    String CHANNEL_NAME ="Seek Channel";

                    NotificationChannel mChannel = new NotificationChannel(
                            CHANNEL_ID,
                            CHANNEL_NAME,
                            NotificationManager.IMPORTANCE_DEFAULT
                    );
                    mChannel.setDescription("Seek Channel");
                    builder.setSmallIcon(R.drawable.ic_notifications_transparent);
                    builder.setChannelId(CHANNEL_ID);
                    assert mNotifyMgr != null;
                    mNotifyMgr.createNotificationChannel(mChannel);
                }

                notification = builder.build();

                if (mNotifyMgr != null) {
                    mNotifyMgr.notify(androidNotificationId, notification);
                }
            } else {

                // Older devices run the same four-way choice on thoughtresponsetype before the
                // audio extras are added.
                Intent resultIntent = new Intent(mContext, ActivityThoughtText.class);
                if(thoughtresponsetype.equalsIgnoreCase("upload")) {
                    resultIntent = new Intent(mContext, Activity_Thought_Upload.class);
                }else if(thoughtresponsetype.equalsIgnoreCase("emp_selection")) {
                    resultIntent = new Intent(mContext, Activity_Thought_Emp_Selection.class);
                }else if(thoughtresponsetype.equalsIgnoreCase("qr_scan")) {
                    resultIntent = new Intent(mContext, Activity_Thought_QR.class);
                }
                resultIntent.putExtra("USER_AUDIO", user_audio);
                resultIntent.putExtra("USER_AUDIO_FOLDER_PATH", user_audio_folder_path);
                resultIntent.putExtra("USER_AUDIO_ORIGINAL_URL", audio_download_url);
                resultIntent.putExtra("NOTIFICATIONID", notificationId);
                resultIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);
                resultIntent.putExtra("fromPushNotificationDropdown", true);
                resultIntent.setAction(Long.toString(System.currentTimeMillis()));

                String title = notificationTitle.trim();
                // Build intent for notification content
                PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                        .setSmallIcon(R.drawable.icon_app)
                        .setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(mContext, R.drawable.icon_app)).getBitmap())
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setAutoCancel(true)
                        .setContentIntent(resultPendingIntent);

                if (mNotifyMgr != null) {
                    mNotifyMgr.notify(androidNotificationId, builder.build());
                }


            }

        } else if (notificationType.equalsIgnoreCase("thoughtimage")) {
            // image_download_url starts as null rather than empty, so a failed parse sends a null
            // USER_IMAGE_DOWNLOAD_URL extra. response_type records which routing rule matched and
            // is sent as the thoughtresponsetype extra. It stays empty when the default text
            // activity is used.
            String image_download_url = null, user_image = "", user_image_folder_path = "", notificationJson= notificationHistoryModel.getNotificationJson(), thoughtresponsetype= "", response_type = "";

            try {
                JSONObject nobj = new JSONObject(notificationJson);
                image_download_url = nobj.getString("DOWNLOADURL");
                thoughtresponsetype= nobj.getString("THOUGHTRESPONDTYPE");
                user_image_folder_path = BaseActivity.localNotificationsMediaDirPath;
                // The file name is taken from the download URL, so it is only set when DOWNLOADURL
                // parsed.
                user_image = DataUtil.getFileNameFromUrl(image_download_url);

            }catch (Exception ex){
                ex.printStackTrace();
            }

            // In this branch the activity is chosen once, before the API split, so the KitKat path
            // reuses this resultIntent directly.
            Intent resultIntent = new Intent(mContext, ActivityThoughtText.class);
            if(thoughtresponsetype.equalsIgnoreCase("upload")) {
                response_type = "upload";
                resultIntent = new Intent(mContext, Activity_Thought_Upload.class);
            }else if(thoughtresponsetype.equalsIgnoreCase("emp_selection")) {
                resultIntent = new Intent(mContext, Activity_Thought_Emp_Selection.class);
                // response_type holds the lower-case value, not the JSON's original casing.
                // Example: "QR_SCAN" in the JSON is sent on as qr_scan.
                response_type = "emp_selection";
            }else if(thoughtresponsetype.equalsIgnoreCase("qr_scan")) {
                resultIntent = new Intent(mContext, Activity_Thought_QR.class);
                response_type = "qr_scan";
            }

            if (apiLevel >= Build.VERSION_CODES.KITKAT) {
                resultIntent.putExtra("USER_IMAGE", user_image);
                resultIntent.putExtra("USER_IMAGE_FOLDER_PATH", user_image_folder_path);
                resultIntent.putExtra("USER_IMAGE_DOWNLOAD_URL", image_download_url);
                // Only the image branch forwards the matched response type as an extra. For the
                // default route the value is an empty string.
                resultIntent.putExtra("thoughtresponsetype", response_type);
                resultIntent.putExtra("NOTIFICATIONID", notificationId);
                resultIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);
                resultIntent.putExtra("fromPushNotificationDropdown", true);
                resultIntent.setAction(Long.toString(System.currentTimeMillis()));

                // Title and expanded text both use the trimmed title, as in the video and audio
                // branches.
                String title = notificationTitle.trim();
                // Build intent for notification content
                PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);

                Notification.Builder builder = new Notification.Builder(mContext);

                builder.setContentIntent(resultPendingIntent).setSmallIcon(R.drawable.icon_app)
                        .setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(mContext, R.drawable.icon_app)).getBitmap())
                        .setContentTitle(title)
                        .setStyle(new Notification.BigTextStyle().bigText(title))
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setAutoCancel(true);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String CHANNEL_ID = "1";
                    String CHANNEL_NAME ="Seek Channel";

                    NotificationChannel mChannel = new NotificationChannel(
                            CHANNEL_ID,
                            CHANNEL_NAME,
                            NotificationManager.IMPORTANCE_DEFAULT
                    );
                    mChannel.setDescription("Seek Channel");
                    builder.setSmallIcon(R.drawable.ic_notifications_transparent);
                    builder.setChannelId(CHANNEL_ID);
                    assert mNotifyMgr != null;

                    mNotifyMgr.createNotificationChannel(mChannel);
                }

                notification = builder.build();

                if (mNotifyMgr != null) {
                    mNotifyMgr.notify(androidNotificationId, notification);
                }
            } else {


                // The older-device path runs the same tests on the same thoughtresponsetype. It
                // therefore reaches the same class and response_type as the choice above, and
                // resultIntent is replaced by an equivalent new intent.
                if(thoughtresponsetype.equalsIgnoreCase("upload")) {
                    response_type = "upload";
                    resultIntent = new Intent(mContext, Activity_Thought_Upload.class);
                }else if(thoughtresponsetype.equalsIgnoreCase("emp_selection")) {
                    resultIntent = new Intent(mContext, Activity_Thought_Emp_Selection.class);
                    response_type = "emp_selection";
                }else if(thoughtresponsetype.equalsIgnoreCase("qr_scan")) {
                    resultIntent = new Intent(mContext, Activity_Thought_QR.class);
                    response_type = "qr_scan";
                }
                // The extras are added to whichever intent the repeated tests left in
                // resultIntent, so the activity receives the same keys on both API paths.
                resultIntent.putExtra("USER_IMAGE", user_image);
                resultIntent.putExtra("USER_IMAGE_FOLDER_PATH", user_image_folder_path);
                resultIntent.putExtra("USER_IMAGE_DOWNLOAD_URL", image_download_url);
                resultIntent.putExtra("thoughtresponsetype", response_type);
                resultIntent.putExtra("NOTIFICATIONID", notificationId);
                resultIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);
                resultIntent.putExtra("fromPushNotificationDropdown", true);
                resultIntent.setAction(Long.toString(System.currentTimeMillis()));

                String title = notificationTitle.trim();
                // Build intent for notification content
                PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                        .setSmallIcon(R.drawable.icon_app)
                        .setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(mContext, R.drawable.icon_app)).getBitmap())
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setAutoCancel(true)
                        .setContentIntent(resultPendingIntent);

                if (mNotifyMgr != null) {
                    mNotifyMgr.notify(androidNotificationId, builder.build());
                }


            }

        }

        else if (notificationType.equalsIgnoreCase("thoughtsubmit")) {
            // Opens ActivityThoughtSubmit with both ids. clickedThoughtSubmit is reset to no. The
            // untrimmed record title is both the title and the expanded text.
            if (apiLevel >= Build.VERSION_CODES.KITKAT) {

                SharedPreferences prefs = mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("clickedThoughtSubmit", "no");
                editor.apply();

                // There is no JSON parsing here. The target activity is fixed and receives no
                // media extras.
                Intent resultIntent  = new Intent(mContext, ActivityThoughtSubmit.class);
                resultIntent.putExtra("NOTIFICATIONID", notificationId);
                resultIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);
                resultIntent.putExtra("fromPushNotificationDropdown", true);
                // The timestamp action keeps this notification's PendingIntent from replacing the
                // extras of an older submit notification that also used request code 0.
                resultIntent.setAction(Long.toString(System.currentTimeMillis()));

                // Build intent for notification content
                PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);

                Notification.Builder builder = new Notification.Builder(mContext);

                builder.setContentIntent(resultPendingIntent).setSmallIcon(R.drawable.icon_app)
                        .setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(mContext, R.drawable.icon_app)).getBitmap())
                        .setContentTitle(notificationTitle)
                        .setStyle(new Notification.BigTextStyle().bigText(notificationTitle))
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setAutoCancel(true);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String CHANNEL_ID = "1";
                    String CHANNEL_NAME ="Seek Channel";

                    NotificationChannel mChannel = new NotificationChannel(
                            CHANNEL_ID,
                            CHANNEL_NAME,
                            NotificationManager.IMPORTANCE_DEFAULT
                    );
                    mChannel.setDescription("Seek Channel");
                    builder.setSmallIcon(R.drawable.ic_notifications_transparent);
                    builder.setChannelId(CHANNEL_ID);
                    assert mNotifyMgr != null;

                    mNotifyMgr.createNotificationChannel(mChannel);
                }

                notification = builder.build();

                if (mNotifyMgr != null) {
                    mNotifyMgr.notify(androidNotificationId, notification);
                }
            } else {
                // The older-device path resets the same flag and builds the same intent. Only the
                // compat builder differs.
                SharedPreferences prefs = mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("clickedThoughtSubmit", "no");
                editor.apply();

                Intent resultIntent = new Intent(mContext, ActivityThoughtSubmit.class);
                resultIntent.putExtra("NOTIFICATIONID", notificationId);
                resultIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);
                resultIntent.putExtra("fromPushNotificationDropdown", true);
                resultIntent.setAction(Long.toString(System.currentTimeMillis()));

                // Build intent for notification content
                PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                        .setSmallIcon(R.drawable.icon_app)
                        .setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(mContext, R.drawable.icon_app)).getBitmap())
                        .setContentTitle(notificationTitle)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationTitle))
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setAutoCancel(true)
                        .setContentIntent(resultPendingIntent);

                if (mNotifyMgr != null) {
                    mNotifyMgr.notify(androidNotificationId, builder.build());
                }

            }

        }else if (notificationType.equalsIgnoreCase("thoughtoption")) {
            // Same shape as thoughtsubmit, but it targets ActivityThoughtOption and resets
            // clickedThoughtOption.
            if (apiLevel >= Build.VERSION_CODES.KITKAT) {

                SharedPreferences prefs = mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("clickedThoughtOption", "no");
                editor.apply();

                // The intent carries only the ids and the dropdown flag. Any option data must be
                // fetched by the activity using those ids.
                Intent resultIntent  = new Intent(mContext, ActivityThoughtOption.class);
                resultIntent.putExtra("NOTIFICATIONID", notificationId);
                resultIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);
                resultIntent.putExtra("fromPushNotificationDropdown", true);
                resultIntent.setAction(Long.toString(System.currentTimeMillis()));

                // Build intent for notification content
                PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);

                Notification.Builder builder = new Notification.Builder(mContext);

                builder.setContentIntent(resultPendingIntent).setSmallIcon(R.drawable.icon_app)
                        .setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(mContext, R.drawable.icon_app)).getBitmap())
                        .setContentTitle(notificationTitle)
                        .setStyle(new Notification.BigTextStyle().bigText(notificationTitle))
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setAutoCancel(true);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String CHANNEL_ID = "1";
                    String CHANNEL_NAME ="Seek Channel";

                    NotificationChannel mChannel = new NotificationChannel(
                            CHANNEL_ID,
                            CHANNEL_NAME,
                            NotificationManager.IMPORTANCE_DEFAULT
                    );
                    mChannel.setDescription("Seek Channel");
                    builder.setSmallIcon(R.drawable.ic_notifications_transparent);
                    builder.setChannelId(CHANNEL_ID);
                    assert mNotifyMgr != null;

                    mNotifyMgr.createNotificationChannel(mChannel);
                }

                notification = builder.build();

                if (mNotifyMgr != null) {
                    mNotifyMgr.notify(androidNotificationId, notification);
                }
            } else {
                SharedPreferences prefs = mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // The older path writes the same clickedThoughtOption key before building its
                // intent.
                editor.putString("clickedThoughtOption", "no");
                editor.apply();

                Intent resultIntent = new Intent(mContext, ActivityThoughtOption.class);
                resultIntent.putExtra("NOTIFICATIONID", notificationId);
                resultIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);
                resultIntent.putExtra("fromPushNotificationDropdown", true);
                resultIntent.setAction(Long.toString(System.currentTimeMillis()));

                // Build intent for notification content
                PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                        .setSmallIcon(R.drawable.icon_app)
                        .setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(mContext, R.drawable.icon_app)).getBitmap())
                        .setContentTitle(notificationTitle)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationTitle))
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setAutoCancel(true)
                        .setContentIntent(resultPendingIntent);

                if (mNotifyMgr != null) {
                    mNotifyMgr.notify(androidNotificationId, builder.build());
                }

            }

        }else if (notificationType.equalsIgnoreCase("thoughtrate")) {
            // Same shape as thoughtsubmit, but it targets Activity_Rate_Option and resets
            // clickedRateOption.
            if (apiLevel >= Build.VERSION_CODES.KITKAT) {

                SharedPreferences prefs = mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("clickedRateOption", "no");
                editor.apply();

                // The thoughtrate type opens Activity_Rate_Option. The Rate me branch earlier
                // opens the request-rating screens, so the two types lead to different activities.
                Intent resultIntent  = new Intent(mContext, Activity_Rate_Option.class);
                resultIntent.putExtra("NOTIFICATIONID", notificationId);
                resultIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);
                resultIntent.putExtra("fromPushNotificationDropdown", true);
                resultIntent.setAction(Long.toString(System.currentTimeMillis()));

                // Build intent for notification content
                PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);

                Notification.Builder builder = new Notification.Builder(mContext);

                builder.setContentIntent(resultPendingIntent).setSmallIcon(R.drawable.icon_app)
                        .setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(mContext, R.drawable.icon_app)).getBitmap())
                        .setContentTitle(notificationTitle)
                        .setStyle(new Notification.BigTextStyle().bigText(notificationTitle))
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setAutoCancel(true);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String CHANNEL_ID = "1";
                    String CHANNEL_NAME ="Seek Channel";

                    NotificationChannel mChannel = new NotificationChannel(
                            CHANNEL_ID,
                            CHANNEL_NAME,
                            NotificationManager.IMPORTANCE_DEFAULT
                    );
                    mChannel.setDescription("Seek Channel");
                    builder.setSmallIcon(R.drawable.ic_notifications_transparent);
                    builder.setChannelId(CHANNEL_ID);
                    assert mNotifyMgr != null;

                    mNotifyMgr.createNotificationChannel(mChannel);
                }

                notification = builder.build();

                if (mNotifyMgr != null) {
                    mNotifyMgr.notify(androidNotificationId, notification);
                }
            } else {
                SharedPreferences prefs = mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // The older path resets clickedRateOption in the same way before posting.
                editor.putString("clickedRateOption", "no");
                editor.apply();

                Intent resultIntent = new Intent(mContext, Activity_Rate_Option.class);
                resultIntent.putExtra("NOTIFICATIONID", notificationId);
                resultIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);
                resultIntent.putExtra("fromPushNotificationDropdown", true);
                resultIntent.setAction(Long.toString(System.currentTimeMillis()));

                // Build intent for notification content
                PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                        .setSmallIcon(R.drawable.icon_app)
                        .setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(mContext, R.drawable.icon_app)).getBitmap())
                        .setContentTitle(notificationTitle)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationTitle))
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setAutoCancel(true)
                        .setContentIntent(resultPendingIntent);

                if (mNotifyMgr != null) {
                    mNotifyMgr.notify(androidNotificationId, builder.build());
                }

            }

        }else if (notificationType.equalsIgnoreCase("thoughtmatch")) {
            // Same shape as thoughtsubmit, but it targets ActivityMatchTheFollowing and resets
            // clickedMatchTheFollowing.
            if (apiLevel >= Build.VERSION_CODES.KITKAT) {

                SharedPreferences prefs = mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("clickedMatchTheFollowing", "no");
                editor.apply();

                // ActivityMatchTheFollowing receives both ids and the dropdown flag, with no other
                // extras.
                Intent resultIntent  = new Intent(mContext, ActivityMatchTheFollowing.class);
                resultIntent.putExtra("NOTIFICATIONID", notificationId);
                resultIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);
                resultIntent.putExtra("fromPushNotificationDropdown", true);
                resultIntent.setAction(Long.toString(System.currentTimeMillis()));

                // Build intent for notification content
                PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);

                Notification.Builder builder = new Notification.Builder(mContext);

                builder.setContentIntent(resultPendingIntent).setSmallIcon(R.drawable.icon_app)
                        .setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(mContext, R.drawable.icon_app)).getBitmap())
                        .setContentTitle(notificationTitle)
                        .setStyle(new Notification.BigTextStyle().bigText(notificationTitle))
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setAutoCancel(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String CHANNEL_ID = "1";
                    String CHANNEL_NAME ="Seek Channel";

                    NotificationChannel mChannel = new NotificationChannel(
                            CHANNEL_ID,
                            CHANNEL_NAME,
                            NotificationManager.IMPORTANCE_DEFAULT
                    );
                    mChannel.setDescription("Seek Channel");
                    builder.setSmallIcon(R.drawable.ic_notifications_transparent);
                    builder.setChannelId(CHANNEL_ID);
                    assert mNotifyMgr != null;

                    mNotifyMgr.createNotificationChannel(mChannel);
                }

                notification = builder.build();

                if (mNotifyMgr != null) {
                    mNotifyMgr.notify(androidNotificationId, notification);
                }
            } else {
                SharedPreferences prefs = mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // The older path resets the same clickedMatchTheFollowing key.
                editor.putString("clickedMatchTheFollowing", "no");
                editor.apply();

                Intent resultIntent = new Intent(mContext, ActivityMatchTheFollowing.class);
                resultIntent.putExtra("NOTIFICATIONID", notificationId);
                resultIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);
                resultIntent.putExtra("fromPushNotificationDropdown", true);
                resultIntent.setAction(Long.toString(System.currentTimeMillis()));

                // Build intent for notification content
                PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                        .setSmallIcon(R.drawable.icon_app)
                        .setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(mContext, R.drawable.icon_app)).getBitmap())
                        .setContentTitle(notificationTitle)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationTitle))
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setAutoCancel(true)
                        .setContentIntent(resultPendingIntent);

                if (mNotifyMgr != null) {
                    mNotifyMgr.notify(androidNotificationId, builder.build());
                }

            }

        } else if (notificationType.equalsIgnoreCase("auction")) {
            // Here clickedAuction is reset once, before the API split, instead of inside each
            // path. Both paths open Activity_AuctionStart with both ids.
            SharedPreferences prefs = mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("clickedAuction", "no");
            editor.apply();

            if (apiLevel >= Build.VERSION_CODES.KITKAT) {
                Intent resultIntent  = new Intent(mContext, Activity_AuctionStart.class);
                resultIntent.putExtra("NOTIFICATIONID", notificationId);
                resultIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);
                resultIntent.putExtra("fromPushNotificationDropdown", true);
                resultIntent.setAction(Long.toString(System.currentTimeMillis()));

                // Build intent for notification content
                PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);

                Notification.Builder builder = new Notification.Builder(mContext);

                // BigTextStyle uses the record title, so a long auction title can be read in the
                // expanded view.
                builder.setContentIntent(resultPendingIntent).setSmallIcon(R.drawable.icon_app)
                        .setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(mContext, R.drawable.icon_app)).getBitmap())
                        .setContentTitle(notificationTitle)
                        .setStyle(new Notification.BigTextStyle().bigText(notificationTitle))
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setAutoCancel(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String CHANNEL_ID = "1";
                    String CHANNEL_NAME ="Seek Channel";

                    NotificationChannel mChannel = new NotificationChannel(
                            CHANNEL_ID,
                            CHANNEL_NAME,
                            NotificationManager.IMPORTANCE_DEFAULT
                    );
                    mChannel.setDescription("Seek Channel");
                    builder.setSmallIcon(R.drawable.ic_notifications_transparent);
                    builder.setChannelId(CHANNEL_ID);
                    assert mNotifyMgr != null;

                    mNotifyMgr.createNotificationChannel(mChannel);
                }

                notification = builder.build();

                if (mNotifyMgr != null) {
                    mNotifyMgr.notify(androidNotificationId, notification);
                }

            } else {
                // The older-device intent matches the KitKat one, including the timestamp action.
                Intent resultIntent  = new Intent(mContext, Activity_AuctionStart.class);
                resultIntent.putExtra("NOTIFICATIONID", notificationId);
                resultIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);
                resultIntent.putExtra("fromPushNotificationDropdown", true);
                resultIntent.setAction(Long.toString(System.currentTimeMillis()));

                // Build intent for notification content
                PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                        .setSmallIcon(R.drawable.icon_app)
                        .setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(mContext, R.drawable.icon_app)).getBitmap())
                        .setContentTitle(notificationTitle)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationTitle))
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setAutoCancel(true)
                        .setContentIntent(resultPendingIntent);

                if (mNotifyMgr != null) {
                    mNotifyMgr.notify(androidNotificationId, builder.build());
                }

            }
        } else if (notificationType.equalsIgnoreCase("auctionbid")) {
            // A bid is shown against its auction. The latest stored record of type auction with
            // the same messageId is looked up, and its id, not the bid record's own id, is what
            // Activity_AuctionBid receives. Example: a bid with messageId 42 opens the auction
            // record with messageId 42.
            NotificationHistoryModel model = new DatabaseHelper(mContext).getLatestNotificationHistory(messageId, "auction");
            // The bid's own message becomes both the content text and the expanded text. The title
            // is the bid record's title.
            String notificationLongMsg = notificationHistoryModel.getNotificationMessage();

            // If no matching auction record exists, nothing is posted. onStart still reports D for
            // the bid, because showNotification returns normally.
            if (model != null) {
                long lNotificationHistoryId = model.getId();

                if (apiLevel >= Build.VERSION_CODES.KITKAT) {
                    SharedPreferences prefs = mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("clickedBid", "no");
                    editor.apply();

                    Intent resultIntent  = new Intent(mContext, Activity_AuctionBid.class);
                    resultIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", lNotificationHistoryId);
                    resultIntent.putExtra("fromPushNotificationDropdown", true);
                    // The action auctionbid_<messageId>, for example auctionbid_42, makes bids on
                    // the same auction share one PendingIntent, and FLAG_UPDATE_CURRENT keeps its
                    // extras on the latest auction id. Bids on different auctions get separate
                    // PendingIntents.
                    resultIntent.setAction("auctionbid_" + messageId);

                    // Build intent for notification content
                    PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);

                    Notification.Builder builder = new Notification.Builder(mContext);

                    // Unlike most branches, both content text and expanded text carry the bid
                    // message, so the collapsed view shows it under the title.
                    builder.setContentIntent(resultPendingIntent).setSmallIcon(R.drawable.icon_app)
                            .setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(mContext, R.drawable.icon_app)).getBitmap())
                            .setContentTitle(notificationTitle)
                            .setStyle(new Notification.BigTextStyle().bigText(notificationLongMsg))
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                            .setPriority(Notification.PRIORITY_HIGH)
                            .setContentText(notificationLongMsg)
                            .setAutoCancel(true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        String CHANNEL_ID = "1";
                        String CHANNEL_NAME ="Seek Channel";

                        NotificationChannel mChannel = new NotificationChannel(
                                CHANNEL_ID,
                                CHANNEL_NAME,
                                NotificationManager.IMPORTANCE_DEFAULT
                        );
                        mChannel.setDescription("Seek Channel");
                        builder.setSmallIcon(R.drawable.ic_notifications_transparent);
                        builder.setChannelId(CHANNEL_ID);
                        assert mNotifyMgr != null;

                        mNotifyMgr.createNotificationChannel(mChannel);
                    }

                    notification = builder.build();

                    assert mNotifyMgr != null;
                    // Posted without a null check on the manager, unlike the auction branch above.
                    mNotifyMgr.notify(androidNotificationId, notification);
                }
                else {
                    SharedPreferences prefs = mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("clickedBid", "no");
                    editor.apply();

                    Intent resultIntent = new Intent(mContext, Activity_AuctionBid.class);
                    resultIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", lNotificationHistoryId);
                    // No action is set on this path, so every pre-KitKat bid notification shares
                    // the request-code-0 PendingIntent for Activity_AuctionBid. Its extras are
                    // updated to the most recent auction id.
                    resultIntent.putExtra("fromPushNotificationDropdown", true);

                    // Build intent for notification content
                    PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                            .setSmallIcon(R.drawable.icon_app)
                            .setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(mContext, R.drawable.icon_app)).getBitmap())
                            .setContentTitle(notificationTitle)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationLongMsg))
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                            .setPriority(Notification.PRIORITY_HIGH)
                            .setAutoCancel(true)
                            .setContentText(notificationLongMsg)
                            .setContentIntent(resultPendingIntent);

                    assert mNotifyMgr != null;
                    mNotifyMgr.notify(androidNotificationId, builder.build());
                }


            }
        } else if (notificationType.equals("FEEDBACKSUBMIT")) {
            // A confirmation notification with no content intent. The text is the user_name from
            // the FeedbackSubmit preferences, a space, and the record's message. The whole text is
            // used as both the title and the expanded text. No click flag is reset and no ids are
            // sent.
            if (apiLevel >= Build.VERSION_CODES.KITKAT) {
                String notificationLongMsg;

                // When user_name is unset, the text starts with the default user. Example: message
                // "sent feedback" gives "user sent feedback". A null message gives "user null",
                // through Java string concatenation.
                notificationLongMsg = mContext.getSharedPreferences("FeedbackSubmit", Context.MODE_PRIVATE).getString("user_name", "user") + " " + notificationHistoryModel.getNotificationMessage();

                NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);
                Notification.Builder builder = new Notification.Builder(mContext);
                // BigTextStyle is set twice with the same text. The second call replaces the
                // first, so the expanded view shows notificationLongMsg.
                builder.setSmallIcon(R.drawable.icon_app)
                        .setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(mContext, R.drawable.icon_app)).getBitmap())
                        .setContentTitle(notificationLongMsg)
                        .setStyle(new Notification.BigTextStyle().bigText(notificationLongMsg))
                        .setAutoCancel(true)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setStyle(new Notification.BigTextStyle().bigText(notificationLongMsg))
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String CHANNEL_ID = "1";
                    String CHANNEL_NAME ="Seek Channel";

                    NotificationChannel mChannel = new NotificationChannel(
                            CHANNEL_ID,
                            CHANNEL_NAME,
                            NotificationManager.IMPORTANCE_DEFAULT
                    );
                    mChannel.setDescription("Seek Channel");
                    builder.setSmallIcon(R.drawable.ic_notifications_transparent);
                    builder.setChannelId(CHANNEL_ID);
                    assert mNotifyMgr != null;
                    mNotifyMgr.createNotificationChannel(mChannel);

                }
                notification = builder.build();
                assert mNotifyMgr != null;
                mNotifyMgr.notify(androidNotificationId, notification);
            } else {
                String notificationLongMsg;

                // The older path builds the same text from the same preferences file and key.
                notificationLongMsg = mContext.getSharedPreferences("FeedbackSubmit", Context.MODE_PRIVATE).getString("user_name", "user") + " " + notificationHistoryModel.getNotificationMessage();

                NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext).setSmallIcon(R.drawable.icon_app).setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(mContext, R.drawable.icon_app)).getBitmap()).setContentTitle(notificationLongMsg)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationLongMsg))
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setAutoCancel(true);
                assert mNotifyMgr != null;
                mNotifyMgr.notify(androidNotificationId, builder.build());
            }

        } else if (notificationType.equals("REMINDER")) {
            // Reminders open ActivityHome with no extras, request code 0 and no action, so all
            // reminders share one PendingIntent. The title fills both the title and the expanded
            // text.
            if (apiLevel >= Build.VERSION_CODES.KITKAT) {
                Intent resultIntent = new Intent(mContext, ActivityHome.class);
                PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);
                Notification.Builder builder = new Notification.Builder(mContext);
                // The expanded text is set twice to the same title. The collapsed view has no
                // content text, only the title.
                builder.setSmallIcon(R.drawable.icon_app)
                        .setContentIntent(resultPendingIntent)
                        .setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(mContext, R.drawable.icon_app)).getBitmap())
                        .setContentTitle(notificationTitle)
                        .setStyle(new Notification.BigTextStyle().bigText(notificationTitle))
                        .setAutoCancel(true)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setStyle(new Notification.BigTextStyle().bigText(notificationTitle))
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String CHANNEL_ID = "1";
                    String CHANNEL_NAME ="Seek Channel";

                    NotificationChannel mChannel = new NotificationChannel(
                            CHANNEL_ID,
                            CHANNEL_NAME,
                            NotificationManager.IMPORTANCE_DEFAULT
                    );
                    mChannel.setDescription("Seek Channel");
                    builder.setSmallIcon(R.drawable.ic_notifications_transparent);
                    builder.setChannelId(CHANNEL_ID);
                    assert mNotifyMgr != null;
                    mNotifyMgr.createNotificationChannel(mChannel);

                }
                notification = builder.build();
                assert mNotifyMgr != null;
                mNotifyMgr.notify(androidNotificationId, notification);

            } else {
                // The older path also opens ActivityHome with an identical, extra-free intent.
                Intent resultIntent = new Intent(mContext, ActivityHome.class);
                PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext).setSmallIcon(R.drawable.icon_app).setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(mContext, R.drawable.icon_app)).getBitmap())
                        .setContentTitle(notificationTitle)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationTitle))
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setAutoCancel(true)
                        .setContentIntent(resultPendingIntent);

                assert mNotifyMgr != null;
                mNotifyMgr.notify(androidNotificationId, builder.build());
            }

        } else if (notificationType.equals("feedbackreceived") || notificationType.equals("genericmessage")) {
            // Both types open ActivityHome. On API 19 and later, the record's message is the
            // content text and the expanded text, under the title. On older versions, the expanded
            // text is the title and the message is not shown.
            if (apiLevel >= Build.VERSION_CODES.KITKAT) {
                Intent resultIntent = new Intent(mContext, ActivityHome.class);
                PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);
                Notification.Builder builder = new Notification.Builder(mContext);
                // getNotificationMessage is read three times here. A null message leaves the
                // content text and expanded text empty instead of throwing.
                builder.setSmallIcon(R.drawable.icon_app)
                        .setContentIntent(resultPendingIntent)
                        .setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(mContext, R.drawable.icon_app)).getBitmap())
                        .setContentTitle(notificationTitle)
                        .setStyle(new Notification.BigTextStyle().bigText(notificationHistoryModel.getNotificationMessage()))
                        .setAutoCancel(true)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setStyle(new Notification.BigTextStyle().bigText(notificationHistoryModel.getNotificationMessage()))
                        .setContentText(notificationHistoryModel.getNotificationMessage())
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String CHANNEL_ID = "1";
                    String CHANNEL_NAME ="Seek Channel";

                    NotificationChannel mChannel = new NotificationChannel(
                            CHANNEL_ID,
                            CHANNEL_NAME,
                            NotificationManager.IMPORTANCE_DEFAULT
                    );
                    mChannel.setDescription("Seek Channel");
                    builder.setSmallIcon(R.drawable.ic_notifications_transparent);
                    builder.setChannelId(CHANNEL_ID);
                    assert mNotifyMgr != null;
                    mNotifyMgr.createNotificationChannel(mChannel);

                }
                notification = builder.build();
                if (mNotifyMgr != null) {
                    mNotifyMgr.notify(androidNotificationId, notification);
                }
            } else {
                // Older devices use the title for the expanded text and set no content text.
                Intent resultIntent = new Intent(mContext, ActivityHome.class);
                PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext).setSmallIcon(R.drawable.icon_app).setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(mContext, R.drawable.icon_app)).getBitmap()).setContentTitle(notificationTitle)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationTitle))
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setAutoCancel(true)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setContentIntent(resultPendingIntent);

                assert mNotifyMgr != null;
                mNotifyMgr.notify(androidNotificationId, builder.build());
            }

        } else if (notificationType.equalsIgnoreCase("thoughtidentify")) {
            // Unlike the other media branches, a null JSON is checked before parsing. The URL,
            // folder and file name go under the USER_IMAGE keys for Activity_Thought_Identify.
            // thought_download_url stays null if the JSON is null or lacks DOWNLOADURL.
            String thought_download_url = null, user_thought = "", user_thought_folder_path = "";
            String notificationJson = notificationHistoryModel.getNotificationJson();
            // With a null JSON the try is skipped entirely, and the media extras keep their null
            // or empty starting values.
            if(notificationJson!=null){
                try {
                    JSONObject nobj = new JSONObject(notificationJson);
                    thought_download_url = nobj.getString("DOWNLOADURL");
                    user_thought_folder_path = BaseActivity.localNotificationsMediaDirPath;
                    user_thought = DataUtil.getFileNameFromUrl(thought_download_url);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
            if (apiLevel >= Build.VERSION_CODES.KITKAT) {
                // Unlike the thoughtimage branch, no thoughtresponsetype extra is sent. The target
                // activity is fixed.
                Intent resultIntent = new Intent(mContext, Activity_Thought_Identify.class);
                resultIntent.putExtra("USER_IMAGE", user_thought);
                resultIntent.putExtra("USER_IMAGE_FOLDER_PATH", user_thought_folder_path);
                resultIntent.putExtra("USER_IMAGE_DOWNLOAD_URL", thought_download_url);
                resultIntent.putExtra("NOTIFICATIONID", notificationId);
                resultIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);
                resultIntent.putExtra("fromPushNotificationDropdown", true);
                resultIntent.setAction(Long.toString(System.currentTimeMillis()));

                // Trimmed before use. The title is the only text this notification shows, because
                // no content text or BigTextStyle is set.
                String title = notificationTitle;
                title = title.trim();
                // Build intent for notification content
                PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);

                Notification.Builder builder = new Notification.Builder(mContext);

                builder.setContentIntent(resultPendingIntent).setSmallIcon(R.drawable.icon_app)
                        .setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(mContext, R.drawable.icon_app)).getBitmap())
                        .setContentTitle(title)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setAutoCancel(true);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String CHANNEL_ID = "1";
                    String CHANNEL_NAME ="Seek Channel";

                    NotificationChannel mChannel = new NotificationChannel(
                            CHANNEL_ID,
                            CHANNEL_NAME,
                            NotificationManager.IMPORTANCE_DEFAULT
                    );
                    mChannel.setDescription("Seek Channel");
                    builder.setSmallIcon(R.drawable.ic_notifications_transparent);
                    builder.setChannelId(CHANNEL_ID);
                    assert mNotifyMgr != null;
                    mNotifyMgr.createNotificationChannel(mChannel);

                }
                notification = builder.build();
                assert mNotifyMgr != null;

                mNotifyMgr.notify(androidNotificationId, notification);
            } else {

                // The older path builds the same intent and extras for Activity_Thought_Identify.
                Intent resultIntent = new Intent(mContext, Activity_Thought_Identify.class);

                resultIntent.putExtra("USER_IMAGE", user_thought);
                resultIntent.putExtra("USER_IMAGE_FOLDER_PATH", user_thought_folder_path);
                resultIntent.putExtra("USER_IMAGE_DOWNLOAD_URL", thought_download_url);
                resultIntent.putExtra("NOTIFICATIONID", notificationId);
                resultIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);
                resultIntent.putExtra("fromPushNotificationDropdown", true);
                resultIntent.setAction(Long.toString(System.currentTimeMillis()));

                String title = notificationTitle;
                title = title.trim();
                // Build intent for notification content
                PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                        .setSmallIcon(R.drawable.icon_app)
                        .setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(mContext, R.drawable.icon_app)).getBitmap())
                        .setContentTitle(title)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setAutoCancel(true)
                        .setContentIntent(resultPendingIntent);

                assert mNotifyMgr != null;
                mNotifyMgr.notify(androidNotificationId, builder.build());
            }

        } else {
            // Every type not matched above lands here, including thoughttext and unknown types. On
            // API 19 and later, thoughttext is routed by THOUGHTRESPONDTYPE. Every other type
            // opens ActivityThoughtText. All of them carry the raw type string as NOTIF_TYPE.
            if (apiLevel >= Build.VERSION_CODES.KITKAT) {

                // This is the default target. It is kept if the type is not thoughttext or if the
                // JSON cannot be parsed.
                Intent resultIntent  = new Intent(mContext, ActivityThoughtText.class);

                // The comparison is case-sensitive. thoughtText skips the routing and opens
                // ActivityThoughtText with only the extras added after this block.
                if (notificationType.equals("thoughttext")) {

                    String notificationJson = notificationHistoryModel.getNotificationJson();
                    String thoughtresponsetype ;
                    try {
                        JSONObject nobj = new JSONObject(notificationJson);
                        // optString returns an empty string for a missing key instead of throwing,
                        // so JSON without the key goes to the default case.
                        thoughtresponsetype = nobj.optString("THOUGHTRESPONDTYPE");

                        // A String switch compares with equals, so it is case-sensitive. Example:
                        // "Upload" matches no case and opens ActivityThoughtText. Only the
                        // lower-case upload reaches Activity_Thought_Upload.
                        switch (thoughtresponsetype) {
                            case "emp_selection":
                                resultIntent = new Intent(mContext, Activity_Thought_Emp_Selection.class);
                                resultIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);
                                // emp_selection passes the null-safe notificationTitle. The other
                                // cases pass the record's raw title, which can be null.
                                resultIntent.putExtra("thoughtTitle", notificationTitle);
                                break;
                            case "upload":
                                resultIntent = new Intent(mContext, Activity_Thought_Upload.class);
                                resultIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);
                                resultIntent.putExtra("thoughtTitle", notificationHistoryModel.getNotificationTitle());
                                break;
                            case "qr_scan":
                                resultIntent = new Intent(mContext, Activity_Thought_QR.class);
                                resultIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);
                                resultIntent.putExtra("thoughtTitle", notificationHistoryModel.getNotificationTitle());
                                break;
                            case "": // default
                            default:
                                // The empty-string case and default share this body, so a missing
                                // key and an unknown value are handled the same way.
                                resultIntent = new Intent(mContext, ActivityThoughtText.class);
                                resultIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);
                                resultIntent.putExtra("thoughtTitle", notificationHistoryModel.getNotificationTitle());
                                break;

                        }
                    }catch (Exception ex){
                        // If parsing throws, for example on a null or malformed JSON string,
                        // resultIntent keeps the ActivityThoughtText intent created above.
                        ex.printStackTrace();
                    }

                }
                // These extras are added after routing, so they reach whichever activity was
                // chosen. NOTIFICATION_HISTORY_ID_PK is written again with the same value.
                resultIntent.putExtra("fromPushNotificationDropdown", true);
                resultIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryId);
                // NOTIF_TYPE is the type string exactly as stored, so the activity sees the
                // original casing.
                resultIntent.putExtra("NOTIF_TYPE", notificationType);

                // FLAG_ONE_SHOT lets this PendingIntent be sent only once. The history id as request
                // code keeps each notification's PendingIntent and extras apart.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, (int) notificationHistoryId, resultIntent, PendingIntent.FLAG_ONE_SHOT);

                NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);

                // setDefaults(DEFAULT_ALL) requests the default sound, vibration and lights,
                // instead of the explicit sound URI the other branches set. No BigTextStyle or
                // content text is set, so only the title shows.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                        .setContentTitle(notificationTitle)
                        .setSmallIcon(R.drawable.icon_app)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(mContext, R.drawable.icon_app)).getBitmap())
                        .setContentIntent(resultPendingIntent)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setAutoCancel(true);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String CHANNEL_ID = "1";
                    String CHANNEL_NAME ="Seek Channel";

                    NotificationChannel mChannel = new NotificationChannel(
                            CHANNEL_ID,
                            CHANNEL_NAME,
                            NotificationManager.IMPORTANCE_DEFAULT
                    );
                    mChannel.setDescription("Seek Channel");
                    builder.setSmallIcon(R.drawable.ic_notifications_transparent);
                    // On Android 8.0 and later, this branch also replaces the large icon with the
                    // transparent drawable. That drawable is cast to BitmapDrawable in the same
                    // way as icon_app.
                    builder.setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(mContext, R.drawable.ic_notifications_transparent)).getBitmap());

                    builder.setChannelId(CHANNEL_ID);
                    assert mNotifyMgr != null;
                    mNotifyMgr.createNotificationChannel(mChannel);

                }
                assert mNotifyMgr != null;
                mNotifyMgr.notify(androidNotificationId, builder.build());

            } else {

                // Older devices get ActivityThoughtText for every type here. There is no
                // thoughttext routing and no history-id extra; the history id is used only as the
                // request code.
                Intent resultIntent = new Intent(mContext, ActivityThoughtText.class);

                resultIntent.putExtra("fromPushNotificationDropdown", true);
                resultIntent.putExtra("NOTIF_TYPE", notificationType);
                // Build intent for notification content
                PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, (int) notificationHistoryId, resultIntent, PendingIntent.FLAG_ONE_SHOT);

                NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                        .setContentTitle(notificationTitle)
                        .setSmallIcon(R.drawable.icon_app)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(mContext, R.drawable.icon_app)).getBitmap())
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setAutoCancel(true);
                // The content intent is attached after the chain, before build. The result is the
                // same as setting it inside the chain.
                builder.setContentIntent(resultPendingIntent);

                assert mNotifyMgr != null;
                mNotifyMgr.notify(androidNotificationId, builder.build());
            }
        }

    }

    /**
     * Reports a record's status to the server and, when a connection exists, uploads offline data.
     * Both steps run on AsyncTasks, so this method returns at once, and nothing here checks the
     * server's response.
     */
    private void postNotificationStatus(String notificationId, String messageStatus) {

        // Post the status notification on server

        String url = ApiUrls.getUpdateNotificationUrl();
        // The third argument is an empty answer, because only the id and the status are being
        // reported.
        String data = JsonRequestBuilder.buildIdTypeAnswerJson(notificationId, messageStatus, "");

        // The String[] is passed as the varargs array itself, so doInBackground receives it as
        // objects and can cast it back to String[]. Index 0 is the URL and index 1 is the JSON
        // body. From Android 3.0 on, execute() uses one serial executor, so this post finishes
        // before the sync task queued next starts.
        new PostRequestTask(mContext).execute(new String[]{url, data});

        // Sync offline data too
        if (new ConnectionDetector(mContext).isConnectingToInternet()) {
            // The connectivity check runs on the main thread at call time. When offline, only the
            // status post is queued and no sync starts.
            syncOfflineData();
        }

    }

    /**
     * Queues OfflineSyncTask with an empty parameter array. The try only catches failures while
     * creating or starting the task; the sync itself runs later on the worker thread.
     */
    private void syncOfflineData() {
        try {
            new OfflineSyncTask(mContext).execute(new String[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A raw AsyncTask that posts one URL and body pair through UrlRequester off the main thread.
     * Because the type parameters are raw, inputs and results travel as Object and are cast back
     * in each step.
     */
    class PostRequestTask extends AsyncTask {
        /**
         * The service Context passed in. The task holds it until the request completes.
         */
        private final Context context;

        PostRequestTask(Context ctx) {
            this.context = ctx;
        }

        @Override
        protected void onPreExecute() {
            // Adds nothing to the base call. No work happens before the background step.
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // objects is the String[] given to execute. Any other array type would fail this cast
            // with ClassCastException.
            return postRequest((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            // The result is the server response string, or null when there was no context. The
            // only thing done with it is the base-class call in showResult.
            String result = (String) o;
            showResult(result);
        }

        protected void showResult(String result) {
            // AsyncTask's own onPostExecute has an empty body, so this call has no visible effect
            // and the response is dropped.
            super.onPostExecute(result);
        }

        protected String postRequest(String... params) {
            // Expects at least two entries. Fewer would throw ArrayIndexOutOfBoundsException on
            // the worker thread.
            String url = params[0];
            String data = params[1];

            // With a null context no request is made, and null becomes the task's result.
            if (context != null) {
                return UrlRequester.post(context, url, data);
            }

            return null;
        }
    }

    /**
     * A raw AsyncTask that runs OfflineDataSyncHelper's foreground sync off the main thread and
     * logs how many items were synced.
     */
    class OfflineSyncTask extends AsyncTask {

        private final Context context;

        /**
         * Private constructor, so only this service's code creates the task, as syncOfflineData
         * does.
         */
        private OfflineSyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The empty String[] from syncOfflineData passes through to runSync, which never reads
            // it.
            return runSync((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            // The cast matches runSync's Integer return. -1 means the outer catch ran. 0 means
            // either nothing was synced or the sync threw inside the inner try.
            Integer result = (Integer) o;
            logSyncDone(result);
        }

        /**
         * Nested try blocks. The inner one catches sync failures, logs them and leaves totalSynced
         * at 0, so the task still returns 0. The outer one returns -1 only if something outside
         * the inner try throws.
         */
        protected Integer runSync(String... params) {

            try {
                // Logs under the ThoughtAlarmReceiver tag, so filtering on that tag traces these
                // syncs alongside that receiver's own logs.
                Log.i("ThoughtAlarmReceiver", "Performing Offline Sync To Server");

                int totalSynced = 0;
                try {

                    // false is passed to the helper's constructor as given. The return value of
                    // syncToServerForeground is logged below as the total items synced.
                    OfflineDataSyncHelper offlineSync = new OfflineDataSyncHelper(context, false);
                    totalSynced = offlineSync.syncToServerForeground();

                    Log.i("ThoughtAlarmReceiver", "Total Items Synced:" + totalSynced);
                } catch (Exception ex) {
                    // Logged at error level with the exception attached, then execution continues
                    // to return the current count.
                    Log.e("ThoughtAlarmReceiver", "doInBackground Offline Sync Error: ", ex);
                }

                return totalSynced;
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return -1;
        }

        protected void logSyncDone(Integer totalSynced) {
            // Calls the empty base onPostExecute, then logs completion under the Push GCM tag
            // whatever the count was, including -1.
            super.onPostExecute(totalSynced);
            Log.d("Push GCM ", "Offline sync completed");
        }
    }
}
