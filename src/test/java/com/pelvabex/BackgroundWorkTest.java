/*
 * Drives the app's background entry points under Robolectric (FCM and GCM pushes, alarm receivers,
 * started services, the connectivity broadcast and the crash handler) and checks what each leaves
 * behind. The evidence is rows in DatabaseHelper, notifications in the shadow NotificationManager,
 * alarms in the shadow AlarmManager, and requests recorded by the backend from AppRun. setUp
 * resets that backend and signs in user "101" before every test, so each test starts from the same
 * seeded records. Robolectric only records started services, so helpers pop them and run them by
 * hand. Waits go through until, which fails the test when AppRun.until reports the condition never
 * came true.
 */
package com.pelvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.pelvabex.activity.ActivityHome;
import com.pelvabex.activity.ActivitySplash;
import com.pelvabex.activity.ActivityThoughtOption;
import com.pelvabex.activity.ActivityThoughtText;
import com.pelvabex.activity.Activity_AuctionStart;
import com.pelvabex.activity.Activity_Feedback_RequestRating;
import com.pelvabex.activity.Activity_My_Appreciations;
import com.pelvabex.activity.Activity_Survey;
import com.pelvabex.activity.Activity_Thought_Upload;
import com.pelvabex.activity.BaseActivity;
import com.pelvabex.activity.GCMNotificationIntentService;
import com.pelvabex.activity.NotifyBroadcastReceiver;
import com.pelvabex.activity.NotifyServiceForeground;
import com.pelvabex.activity.learn.LoadCourseDataFromURL;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.notification.PushFCMListenerService;
import com.pelvabex.notification.RegistrationNewFCMTokenService;
import com.pelvabex.receiver.ThoughtsAlarmReceiver;
import com.pelvabex.request.CrashHandler;
import com.pelvabex.service.CheckForFailureDownloadsService;
import com.pelvabex.service.DownloadService;
import com.pelvabex.service.LocalNotificationService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import standin.BackendStandIn;

/** The host's delivery (a push, a broadcast, an alarm, a service start, a crash) starts the job. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest {
    /**
     * Backend shared through AppRun; tests read its users, notification records and recorded
     * requests, keyed by endpoint name.
     */
    private BackendStandIn b;
    private Application app;

    @Before
    public void setUp() throws Exception {
        b = AppRun.backend();
        // Reset comes before signIn so the sign-in meets the seeded data rather than whatever an
        // earlier test left.
        b.reset();
        app = RuntimeEnvironment.getApplication();
        AppRun.signIn("101", "Asha Rao", "1");
        // Puts the same id used by signIn under the EMAIL preference.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("EMAIL", "101").commit();
    }

    /**
     * AppRun.until returns whether done came true; asserting it turns a timeout into a failure at
     * the wait itself.
     */
    static void until(Callable<Boolean> done) throws Exception {
        assertTrue(AppRun.until(done));
    }

    private void push(JSONObject payload) {
        // The service is built and created directly, and onMessageReceived is called as a delivery
        // would call it.
        PushFCMListenerService service = Robolectric.buildService(PushFCMListenerService.class).create().get();
        // The whole payload travels as one JSON string under the data key "price", the same key
        // gcm puts on its broadcast.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("price", payload.toString())));
        // Idling the main looper runs work the service posted there, so notifications exist before
        // the caller asserts on them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONObject queued(JSONObject push) throws Exception {
        // Returns the PUSH object of the record the backend stored, not the argument; tests read
        // its ID afterwards, so this is the object to push.
        return b.addNotification("101", push).getJSONObject("PUSH");
    }

    /** The stand-in's record of a notification. */
    private JSONObject stored(String id) throws Exception {
        // The lock on b.data() keeps the scan consistent while the app's acknowledgements may be
        // changing the same records.
        synchronized (b.data()) {
            org.json.JSONArray all = b.data().getJSONArray("notifications");
            for (int i = 0; i < all.length(); i++) {
                if (id.equals(all.getJSONObject(i).optString("ID"))) return all.getJSONObject(i);
            }
        }
        // A null here makes status throw, so callers only ask for IDs they know are stored.
        return null;
    }

    private String status(String id) throws Exception {
        // optString gives "" until a STATUS is set; the tests wait for "D" after an
        // acknowledgement.
        return stored(id).optString("STATUS");
    }

    private List<Notification> posted() {
        // The shadow keeps every notification posted in the test until it is cancelled, so earlier
        // pushes stay in this list.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private Notification postedTitled(String title) {
        for (Notification n : posted()) {
            // Notifications without a title are skipped rather than matched.
            CharSequence t = n.extras.getCharSequence(Notification.EXTRA_TITLE);
            if (t != null && title.equals(t.toString())) return n;
        }
        // Callers pass the result straight to tap, so a missing title ends in a
        // NullPointerException there.
        return null;
    }

    private static Intent tap(Notification n) {
        // The intent saved in the content PendingIntent is what a tap would launch; tests compare
        // its component class name.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /** The intents of the scheduled alarms that go to this receiver. */
    private List<Intent> alarms(Class<? extends BroadcastReceiver> receiver) {
        List<Intent> found = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Alarms set without a PendingIntent have no saved intent and are skipped.
            Intent i = a.operation == null ? null : shadowOf(a.operation).getSavedIntent();
            // Only intents with an explicit component naming this receiver class are counted.
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(receiver.getName())) found.add(i);
        }
        return found;
    }

    @Test
    public void tokenIsRegisteredWithTheStandIn() throws Exception {
        // The token reaches the user's GCM field before onNewToken returns, since it is asserted
        // with no wait.
        Robolectric.buildService(PushFCMListenerService.class).create().get().onNewToken("token-one");
        assertEquals("token-one", b.user("101").optString("GCM"));
        // Home starts this service when get-status says GCMFLAG=Y.
        Robolectric.buildService(RegistrationNewFCMTokenService.class).create().startCommand(0, 1);
        // The service is expected to register whatever token FirebaseInstanceId hands out in the
        // test environment, so the expected value is read here.
        String token = FirebaseInstanceId.getInstance().getToken();
        // Registration runs off the calling thread, hence the waits for both the backend field and
        // the sentTokenToServer flag.
        until(() -> token.equals(b.user("101").optString("GCM")));
        until(() -> PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sentTokenToServer", false));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("gcmRegistration", false));
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("global"));
    }

    @Test
    public void fcmPushesStoreNotifyAndAck() throws Exception {
        // DatabaseHelper opens the app's own database, so rows written by the push handling are
        // visible here.
        DatabaseHelper db = new DatabaseHelper(app);
        // a thought to answer with an upload: history, pending task, expiry reminder, tap → upload screen, ack
        JSONObject upload = queued(new JSONObject().put("MESSAGE", "thoughttext").put("TITLE", "Share a photo")
                .put("THOUGHT", "Your desk").put("THOUGHTRESPONDTYPE", "upload").put("EXPIRE", 3));
        // a post stored while offline goes out with the status, now online
        db.saveOfflineData("https://backend.example/api/error-logs", "{\"STACKTRACE\":\"stored trace\"}");
        // The upload push has EXPIRE 3, which is what schedules the single expiry alarm checked
        // below.
        push(upload);
        // The history row is keyed by the ID the backend assigned in queued.
        assertNotNull(db.getNotificationHistoryByNotificationId(upload.getString("ID")));
        assertEquals("ThoughtUpload", db.getPendingTasks().get(0).getRequest());
        Notification n = postedTitled("Share a photo");
        assertEquals(Activity_Thought_Upload.class.getName(), tap(n).getComponent().getClassName());
        // The app's acknowledgement shows up as STATUS "D" on the backend record, asynchronously.
        until(() -> "D".equals(status(upload.getString("ID"))));
        // The row saved to the offline store before the push is replayed by the acknowledgement
        // path, reaching the error-logs endpoint.
        until(() -> !b.requests("error-logs").isEmpty());
        // No splash ran in this test, so the expiry reminder is the only NotifyBroadcastReceiver
        // alarm.
        assertEquals(1, alarms(NotifyBroadcastReceiver.class).size());
        // the same push again is skipped
        int shown = posted().size();
        // Pushing the same ID again must post nothing new and add no second pending task.
        push(upload);
        assertEquals(shown, posted().size());
        assertEquals(1, db.getPendingTasks().size());

        // a survey: task, tap → survey screen, ack
        JSONObject survey = queued(new JSONObject().put("MESSAGE", "SURVEY").put("TITLE", "Quick survey")
                .put("QUESTION", "How was today?").put("OPTION1", "Good").put("OPTION2", "Fine").put("OPTION3", "Bad")
                .put("OPTION4", "").put("OPTION5", "").put("EXPIRE", "2").put("CONTENTTYPE", "T").put("MESSAGEID", 3301));
        push(survey);
        assertEquals(Activity_Survey.class.getName(), tap(postedTitled("Quick survey")).getComponent().getClassName());
        until(() -> "D".equals(status(survey.getString("ID"))));
        // Two pending tasks now: the upload and the survey.
        assertEquals(2, db.getPendingTasks().size());

        // an image thought: its file lands in the notifications media folder
        JSONObject image = queued(new JSONObject().put("MESSAGE", "thoughtimage").put("TITLE", "Look")
                .put("THOUGHT", "pic").put("THOUGHTRESPONDTYPE", "read")
                .put("DOWNLOADURL", "https://media.example/images/thought_feedback.png"));
        // The push handling downloads DOWNLOADURL synchronously enough that the file exists right
        // after push returns.
        push(image);
        assertTrue(new File(BaseActivity.localNotificationsMediaDirPath, "thought_feedback.png").length() > 0);
        until(() -> "D".equals(status(image.getString("ID"))));

        // an appreciation message opens the appreciations screen; no task
        push(new JSONObject().put("MESSAGE", "genericmessage").put("SUBTYPE", "appreciation").put("ID", "9901")
                .put("TITLE", "Well done").put("THOUGHT", "Ben appreciated you"));
        assertEquals(Activity_My_Appreciations.class.getName(), tap(postedTitled("Well done")).getComponent().getClassName());

        // a reminder shows its VALUE and opens Home
        push(new JSONObject().put("MESSAGE", "REMINDER").put("ID", "9902").put("VALUE", "Finish Conflict Strategies"));
        assertEquals(ActivityHome.class.getName(), tap(postedTitled("Finish Conflict Strategies")).getComponent().getClassName());

        // a feedback request, once Feedback Skills is complete: a task, DELIVERED to the rating status, one notification, tap → the feedback request screen
        com.pelvabex.util.DataUtil.setCourseComplete(app, "Feedback Skills");
        push(queued(new JSONObject().put("MESSAGE", "Feedback").put("TITLE", "Feedback please").put("REQUESTERUSER", "Ben Thomas")
                .put("REQUESTERUSERID", "102").put("INTERACTION", "1").put("MESSAGEID", "77").put("MODULENAME", "Feedback Skills")));
        until(() -> !b.requests("update-rating-status").isEmpty());
        assertEquals("DELIVERED", b.requests("update-rating-status").get(0).getJSONObject("BODY").getString("ACTION"));
        // The posted title is "Feedback Request", not the push's TITLE.
        assertEquals(Activity_Feedback_RequestRating.class.getName(), tap(postedTitled("Feedback Request")).getComponent().getClassName());
        // Exactly one notification with that title, so the request is not posted twice.
        assertEquals(1, posted().stream().filter(p -> "Feedback Request".equals(String.valueOf(p.extras.getCharSequence(Notification.EXTRA_TITLE)))).count());
        // Three tasks: upload, survey and the feedback request; the image, appreciation and
        // reminder pushes add none.
        assertEquals(3, db.getPendingTasks().size());

        // the seeded option thought and auction: each its screen and an ack
        String[][] seeded = {{"1002", ActivityThoughtOption.class.getName()}, {"1005", Activity_AuctionStart.class.getName()}};
        for (String[] c : seeded) {
            // Parsing the string gives a separate JSONObject, so the push never shares the
            // backend's stored record.
            JSONObject p = new JSONObject(stored(c[0]).getJSONObject("PUSH").toString());
            push(p);
            assertEquals(c[1], tap(postedTitled(p.getString("TITLE"))).getComponent().getClassName());
            until(() -> "D".equals(status(c[0])));
        }
        // The option thought and the auction add one task each: 3 + 2 = 5.
        assertEquals(5, db.getPendingTasks().size());

        // a survey withdrawn: its history row is deleted
        push(new JSONObject().put("MESSAGE", "SURVEYDELETE").put("SURVEYID", "3301"));
        assertNull(db.getNotificationHistoryByNotificationId(survey.getString("ID")));
    }

    /** Pops started services until one of this class; null when none. */
    private Intent started(Class<?> service) {
        // Popping is destructive: started services of other classes passed on the way are dropped
        // for the rest of the test.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (i.getComponent().getClassName().equals(service.getName())) return i;
        }
        return null;
    }

    /** A GCM delivery: the broadcast, then the service the receiver starts. */
    private void gcm(JSONObject payload) {
        // The app holds the C2DM SEND permission before the broadcast is sent.
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("price", payload.toString()));
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver only starts the intent service; it is popped and run here so the push is
        // actually handled.
        Intent start = started(GCMNotificationIntentService.class);
        Robolectric.buildService(GCMNotificationIntentService.class, start).create().startCommand(0, 1);
    }

    @Test
    public void gcmPushIsShownAndItsStatusPosted() throws Exception {
        gcm(new JSONObject().put("MESSAGE", "thoughttext").put("THOUGHT", "Be kind today").put("PUSHUNIQID", "g-1"));
        // The title "Thought for the day" is fixed by the app, not taken from the payload.
        until(() -> postedTitled("Thought for the day") != null);
        assertEquals(com.pelvabex.activity.ActivityValue.class.getName(),
                tap(postedTitled("Thought for the day")).getComponent().getClassName());
        until(() -> !b.requests("submitpushstatus.php").isEmpty());
        // The TYPE posted to submitpushstatus.php is the push's MESSAGE value.
        assertEquals("thoughttext", b.requests("submitpushstatus.php").get(0).getJSONObject("BODY").getString("TYPE"));

        // A second push with its own PUSHUNIQID; its notification is titled "Pelvabex" and carries
        // VALUE as text.
        gcm(new JSONObject().put("MESSAGE", "REMINDER").put("VALUE", "Finish Conflict Strategies").put("PUSHUNIQID", "g-2"));
        until(() -> postedTitled("Pelvabex") != null);
        assertEquals("Finish Conflict Strategies", postedTitled("Pelvabex").extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(ActivityHome.class.getName(), tap(postedTitled("Pelvabex")).getComponent().getClassName());
    }

    @Test
    public void scheduledThoughtIsShownWhenItsAlarmFires() throws Exception {
        // Running and opening the splash schedules the alarm for the seeded notification 2001.
        AppRun.open(AppRun.runSplash());
        until(() -> !alarms(ThoughtsAlarmReceiver.class).isEmpty());
        Intent alarm = alarms(ThoughtsAlarmReceiver.class).get(0);
        assertEquals("2001", alarm.getStringExtra("notification_id"));
        // The receiver is invoked directly; it starts LocalNotificationService, popped and run
        // below.
        new ThoughtsAlarmReceiver().onReceive(app, alarm);
        // a post stored while offline goes out with the status, now online
        new DatabaseHelper(app).saveOfflineData("https://backend.example/api/error-logs", "{\"STACKTRACE\":\"stored trace\"}");
        Robolectric.buildService(LocalNotificationService.class, started(LocalNotificationService.class)).create().startCommand(0, 1);
        assertEquals(ActivityThoughtText.class.getName(), tap(postedTitled("Later today")).getComponent().getClassName());
        until(() -> "D".equals(status("2001")));
        until(() -> !b.requests("error-logs").isEmpty());
    }

    /** Stores a scheduled notification and starts the service its alarm starts; returns what it posted. */
    private Notification showScheduled(String type, String id) {
        // A history row with status "A" scheduled for now, as a scheduled notification is stored
        // before its alarm fires.
        com.pelvabex.model.NotificationHistoryModel m = new com.pelvabex.model.NotificationHistoryModel();
        m.setNotificationId(id);
        m.setNotificationType(type);
        m.setNotificationTitle("Item " + id);
        m.setNotificationJson("{\"THOUGHTRESPONDTYPE\":\"read\"}");
        m.setMessageStatus("A");
        m.setScheduledOn(new java.util.Date());
        new DatabaseHelper(app).saveNotificationHistory(m);
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The extras mirror those of an alarm intent: the history notification_id and a
        // notification_time.
        Robolectric.buildService(LocalNotificationService.class, new Intent(app, LocalNotificationService.class)
                .putExtra("notification_id", id).putExtra("notification_time", 1L)).create().startCommand(0, 1);
        return posted().get(0);
    }

    /** Each of two notifications showing at once opens its own history row. */
    private void eachOpensItsOwnRow(String type) {
        // Both rows exist and the older notification is read only after the newer is posted, so a
        // PendingIntent updated in place by the second post would give both the same id.
        Notification older = showScheduled(type, type + "-1"), newer = showScheduled(type, type + "-2");
        // A missing extra reads as 0 in both and would also fail this check.
        assertNotEquals(tap(older).getLongExtra("NOTIFICATION_HISTORY_ID_PK", 0), tap(newer).getLongExtra("NOTIFICATION_HISTORY_ID_PK", 0));
    }

    @Test
    public void scheduledNotificationsEachOpenTheirOwnRow() throws Exception {
        eachOpensItsOwnRow("Feedback");
        eachOpensItsOwnRow("thoughttext");
        // A scheduled reminder opens Home rather than a row-specific screen.
        assertEquals(ActivityHome.class.getName(), tap(showScheduled("REMINDER", "r-1")).getComponent().getClassName());
    }

    /** Fires a reminder alarm as the host would; returns the screens its notifications open. */
    private List<String> fireReminder(Intent alarm) {
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The receiver starts the foreground service, which is popped and run to post the
        // notifications.
        new NotifyBroadcastReceiver().onReceive(app, alarm);
        Robolectric.buildService(NotifyServiceForeground.class, started(NotifyServiceForeground.class)).create().startCommand(0, 1);
        List<String> screens = new ArrayList<>();
        for (Notification n : posted()) screens.add(tap(n).getComponent().getClassName());
        return screens;
    }

    @Test
    public void remindersComeBackAsNotifications() throws Exception {
        AppRun.runSplash();
        // The inactivity alarm from the splash carries PK -1, tying it to no history row.
        Intent inactivity = alarms(NotifyBroadcastReceiver.class).get(0);
        assertEquals(-1L, inactivity.getLongExtra("NOTIFICATION_HISTORY_ID_PK", 0));
        assertEquals(1, alarms(NotifyBroadcastReceiver.class).size());
        List<String> screens = fireReminder(inactivity);
        assertTrue(screens.toString(), screens.contains(ActivitySplash.class.getName()));
        assertEquals("We Miss You!!", String.valueOf(posted().get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));

        // The upload push with EXPIRE schedules a second alarm whose PK points at its history row,
        // which the loop picks out as the one with PK above 0.
        push(queued(new JSONObject().put("MESSAGE", "thoughttext").put("TITLE", "Share a photo")
                .put("THOUGHT", "Your desk").put("THOUGHTRESPONDTYPE", "upload").put("EXPIRE", 3)));
        Intent expiry = null;
        for (Intent i : alarms(NotifyBroadcastReceiver.class)) {
            if (i.getLongExtra("NOTIFICATION_HISTORY_ID_PK", 0) > 0) expiry = i;
        }
        screens = fireReminder(expiry);
        assertTrue(screens.toString(), screens.contains(Activity_Thought_Upload.class.getName()));
        // once answered, its reminder posts nothing
        DatabaseHelper db = new DatabaseHelper(app);
        com.pelvabex.model.NotificationHistoryModel row = db.getNotificationHistoryById(expiry.getLongExtra("NOTIFICATION_HISTORY_ID_PK", 0));
        // Setting RespondedOn marks the thought answered; firing the same alarm must then post
        // nothing.
        row.setRespondedOn(new java.util.Date());
        db.updateNotificationHistory(row);
        assertTrue(fireReminder(expiry).isEmpty());
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how offline is expressed; online is a connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void offlinePostsAreReplayedWhenTheNetworkComesBack() throws Exception {
        setOnline(false);
        DatabaseHelper db = new DatabaseHelper(app);
        // a row the server answers with no JSON stays for a retry and does not stop the rows after it
        db.saveOfflineData("https://backend.example/api/no-such-path", "{}");
        // Submitted while offline, the error is stored instead of sent, making two stored rows.
        new com.pelvabex.util.ErrorHandlerUtil(app).submitError("offline trace");
        until(() -> db.getOfflineData().size() == 2);
        assertTrue(b.requests("error-logs").isEmpty());
        setOnline(true);
        // The connectivity broadcast with EXTRA_NO_CONNECTIVITY false starts the replay.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
        until(() -> !b.requests("error-logs").isEmpty());
        assertEquals("offline trace", b.requests("error-logs").get(0).getJSONObject("BODY").getString("STACKTRACE"));
        // One row remains: the no-such-path row, kept for a retry, while the error-log row is
        // removed once sent.
        until(() -> db.getOfflineData().size() == 1);
    }

    @Test
    public void crashRestartsHomeWhichPostsTheErrorLog() throws Exception {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The app installs CrashHandler as the default handler at startup.
        assertTrue(handler instanceof CrashHandler);
        // the handler ends the process with System.exit; keep the test JVM alive
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Turns System.exit into an exception the test can catch.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } catch (SecurityException expected) {
            // the process would have ended here
        } finally {
            // Removed in finally so no later test runs under this manager.
            System.setSecurityManager(null);
        }
        // Before exiting, the handler started Home; opening it is what posts the log.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityHome.class.getName(), restart.getComponent().getClassName());
        AppRun.open(restart);
        assertEquals("Oops! An unhandled error occurred. Notifying it to the developers.", ShadowToast.getTextOfLatestToast());
        until(() -> !b.requests("error-logs").isEmpty());
        JSONObject log = b.requests("error-logs").get(0).getJSONObject("BODY");
        assertTrue(log.getString("STACKTRACE").contains("IllegalStateException: boom"));
        // The log carries the signed-in user's id from setUp.
        assertEquals("101", log.getString("USERID"));
    }

    @Test
    public void courseMediaIsDownloadedAndAMissingFileFetchedAgain() throws Exception {
        // A one-element array lets the callback lambda record the result.
        boolean[] loaded = {false};
        // Loads course "1" for user "101" using a throwaway activity as the host; the callback
        // gets whether loading succeeded.
        new LoadCourseDataFromURL().loadCourse(Robolectric.buildActivity(Activity.class).setup().get(), "1", "101", ok -> loaded[0] = ok);
        until(() -> loaded[0]);
        File logo = new File(BaseActivity.localImageDirPath, "course_leadership.png");
        assertTrue(logo.length() > 0);
        // the Learn screen starts this service for a course
        ServiceController<DownloadService> download = Robolectric.buildService(DownloadService.class,
                new Intent(app, DownloadService.class).putExtra("courseName", "Leadership")).create().startCommand(0, 1);
        // DownloadService calls stopSelf when every file for the course is done.
        until(() -> shadowOf(download.get()).isStoppedBySelf());
        File image = new File(BaseActivity.localImageDirPath, "identify_grid.png");
        File audio = new File(BaseActivity.localAudioDirPath, "leadership_intro.wav");
        assertTrue(image.length() > 0 && audio.length() > 0);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download posts a notification with a custom content view under id 1.
        assertNotNull(shadowOf(nm).getNotification(1).contentView);
        // files lost after the download come back, each to its own folder, through the failed-downloads service
        assertTrue(image.delete() && audio.delete());
        // The failed-downloads service finds the missing files and stores each in its own image or
        // audio folder.
        ServiceController<CheckForFailureDownloadsService> retry = Robolectric.buildService(CheckForFailureDownloadsService.class).create().startCommand(0, 1);
        until(() -> shadowOf(retry.get()).isStoppedBySelf());
        assertTrue(image.length() > 0 && audio.length() > 0);
    }
}
