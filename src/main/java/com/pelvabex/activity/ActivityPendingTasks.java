/*
 * Shows the pending tasks stored in the local database as a list and, when one is tapped, opens
 * the screen that handles that kind of task. onCreate purges expired tasks and notification
 * history through DatabaseHelper. Each onResume then reloads through initPendingTask, which reads
 * the tasks, moves ThoughtCoach ones to the front, binds them to the list and installs the tap
 * handler. The tap handler looks up the task's notification history row, stores the task's user
 * name in two preference files, marks "isClicked" in MyPrefs, starts the activity picked by the
 * task's request string and then finishes this screen.
 */
package com.pelvabex.activity;

import android.app.ActionBar;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvabex.adapter.PendingTasksAdapter;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.model.PendingTasks;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityPendingTasks extends BaseAppCompatActivity {
    /**
     * Set on every tap to the tapped task's id. Being public and static, it keeps that value after
     * this activity finishes. The Feedback Request branch also passes it on as NOTIFICATIONID.
     */
    public static String DeleteID;
    /**
     * Set on every tap from the tapped task's module. Nothing in this class reads it back.
     */
    public static String ModuleName;
    /**
     * Created in onCreate and used by both initPendingTask and the tap handler, so both depend on
     * onCreate having run first.
     */
    private DatabaseHelper db;
    private ListView listview;
    /**
     * Looked up inside initPendingTask rather than in onCreate, so it stays null until the first
     * reload reaches findViewById.
     */
    private TextView noTask;
    /**
     * Name of the preference file in which every tap branch writes isClicked = "yes" before
     * starting its screen.
     */
    private static final String MyPREFERENCES = "MyPrefs";
    /**
     * Foreign key from the tapped task into the notification history table. It is 0 until the
     * first tap and is passed to most target screens as NOTIFICATION_HISTORY_ID_PK.
     */
    private long notificationId_PK = 0;
    /**
     * History row of the last tapped task. The title and message id sent to the Thought screens
     * are read from it.
     */
    private NotificationHistoryModel notificationHistoryModel = null;
    private JSONObject notificationHistoryModelJson = null;
    /**
     * Replaced with the database list on each reload and then reordered in place. The tap handler
     * indexes it by list position, so it must be the same list, in the same order, that the
     * adapter shows.
     */
    private List<PendingTasks> pendingTasks = new ArrayList<>();

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_pending_task;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helper must exist before the purges below and before the reload in onResume.
        db = new DatabaseHelper(this);

        // Purging happens only here, once per creation and before the first onResume, so expired
        // tasks and history rows never reach the first list.
        db.deleteExpiredPendingTasks();
        db.deleteExpiredNotificationHistory();

        hideToolBarTitle();
        // The back-navigation title is passed empty; the visible title is set separately on the
        // next line.
        setBackNavigationWithTitle("", getResources().getColor(R.color.text_color_black));
        setToolbarTitle(getResources().getString(R.string.pending_task));

        // Only the list view is found here; the empty-state text is found later, in
        // initPendingTask.
        listview = (ListView) findViewById(R.id.listview_pending_task);
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Runs on every resume, so the list is re-read from the database whenever the screen
            // returns to the foreground.
            initPendingTask();

            // getActionBar returns the framework action bar, which can be null under an AppCompat
            // theme, hence the null check.
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }

            // initPendingTask has already bound the list. This rebinds it with a fresh adapter
            // over the same list. The empty branch also detaches any adapter left from an earlier
            // resume, which initPendingTask does not do.
            if (pendingTasks.isEmpty()) {
                listview.setAdapter(null);
                noTask.setVisibility(View.VISIBLE);
            } else {
                noTask.setVisibility(View.INVISIBLE);
                final PendingTasksAdapter adb = new PendingTasksAdapter(ActivityPendingTasks.this, pendingTasks);
                listview.setAdapter(adb);
            }

            // Removes every notification this app has posted once the list is shown.
            // initPendingTask has already done the same.
            NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nMgr != null) {
                nMgr.cancelAll();
            }
        } catch (Exception e) {
            // Any failure in the reload is only logged, so the screen can be left partly set up
            // instead of crashing.
            e.printStackTrace();
        }
    }

    private void initPendingTask() {
        try {
            // The database result replaces the field entirely; sortTaskForCoach then reorders it
            // in place before any adapter sees it.
            pendingTasks = db.getPendingTasks();
            sortTaskForCoach();
            if (!pendingTasks.isEmpty()) {

                noTask = findViewById(R.id.textNotask);
                noTask.setVisibility(View.INVISIBLE);
                final PendingTasksAdapter adb = new PendingTasksAdapter(ActivityPendingTasks.this, pendingTasks);
                listview.setAdapter(adb);

            } else {
                noTask = findViewById(R.id.textNotask);
                noTask.setVisibility(View.VISIBLE);
            }
            // A new listener is set on every reload, replacing the earlier one. Each tap opens at
            // most one screen and then closes this activity.
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> myAdapter, View myView, int position, long myItemInt) {

                    // The position is used directly as an index into pendingTasks. This works
                    // because the adapter was built over this same sorted list.
                    PendingTasks selectedFromList = pendingTasks.get(position);
                    String userName = selectedFromList.getUserName();
                    DeleteID = selectedFromList.getId();
                    ModuleName = selectedFromList.getModule();
                    final String request = selectedFromList.getRequest();
                    // The task's foreign key selects its notification history row. The same value
                    // is forwarded to the target screen.
                    notificationId_PK = selectedFromList.getNotificationId_FK();

                    try {
                        // If no history row is found, no title or message id is added to the
                        // Thought intents. A JSON parse failure is only logged.
                        notificationHistoryModel = db.getNotificationHistoryById(notificationId_PK);
                        if (notificationHistoryModel != null) {
                            String notificationPayLoadJson = notificationHistoryModel.getNotificationJson();
                            try {
                                notificationHistoryModelJson = new JSONObject(notificationPayLoadJson);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The same user name is written under "userName" to both the PushUser and
                    // FeedbackPush files. apply() writes in the background, so the target screen
                    // may start before the commit reaches disk.
                    SharedPreferences prefs = getSharedPreferences("PushUser", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("userName", userName);
                    editor.apply();

                    SharedPreferences prefs_FB = getSharedPreferences("FeedbackPush", MODE_PRIVATE);
                    SharedPreferences.Editor editor_FB = prefs_FB.edit();
                    editor_FB.putString("userName", userName);
                    editor_FB.apply();

                    // The switch is on the request string, not the module. For example, request
                    // "ThoughtCoach" opens ActivityThoughtCoach. A request matching no case starts
                    // nothing, yet the screen still finishes below.
                    switch (request) {
                        case "ThoughtIdentify": {
                            // Every branch first sets isClicked = "yes" in MyPrefs, including the
                            // branches that then start nothing.
                            SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = sharedpreferences.edit();
                            editor1.putString("isClicked", "yes");
                            editor1.apply();
                            Intent intent = new Intent(getApplicationContext(), Activity_Thought_Identify.class);
                            intent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationId_PK);
                            // The title extra is added only when a history row was found;
                            // otherwise the screen gets the history id alone.
                            if (notificationHistoryModel != null) {
                                String thoughtTitle = notificationHistoryModel.getNotificationTitle();
                                intent.putExtra("thoughtTitle", thoughtTitle);
                            }
                            startActivity(intent);
                            break;
                        }
                        case "ThoughtSelection": {
                            SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = sharedpreferences.edit();
                            editor1.putString("isClicked", "yes");
                            editor1.apply();
                            Intent intent = new Intent(getApplicationContext(), Activity_Thought_Emp_Selection.class);
                            intent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationId_PK);
                            if (notificationHistoryModel != null) {
                                String thoughtTitle = notificationHistoryModel.getNotificationTitle();
                                intent.putExtra("thoughtTitle", thoughtTitle);
                            }
                            startActivity(intent);
                            break;
                        }
                        case "ThoughtUpload": {
                            SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = sharedpreferences.edit();
                            editor1.putString("isClicked", "yes");
                            editor1.apply();
                            Intent intent = new Intent(getApplicationContext(), Activity_Thought_Upload.class);
                            intent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationId_PK);
                            if (notificationHistoryModel != null) {
                                String title = notificationHistoryModel.getNotificationTitle();
                                intent.putExtra("thoughtTitle", title);
                            }
                            startActivity(intent);
                            break;
                        }
                        case "ThoughtQRScan":
                            SharedPreferences sharedpreferences_ThoughtQrScan = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
                            SharedPreferences.Editor editor_ThoughtQrScan = sharedpreferences_ThoughtQrScan.edit();
                            editor_ThoughtQrScan.putString("isClicked", "yes");
                            editor_ThoughtQrScan.apply();
                            Intent intentThoughtQR = new Intent(getApplicationContext(), Activity_Thought_QR.class);
                            intentThoughtQR.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationId_PK);
                            if (notificationHistoryModel != null) {
                                String thoughtTitle = notificationHistoryModel.getNotificationTitle();
                                intentThoughtQR.putExtra("thoughtTitle", thoughtTitle);
                            }
                            startActivity(intentThoughtQR);
                            break;
                        case "ThoughtCoach":
                            SharedPreferences sharedpreferences_ThoughtCoach = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
                            SharedPreferences.Editor editor_ThoughtCoach = sharedpreferences_ThoughtCoach.edit();
                            editor_ThoughtCoach.putString("isClicked", "yes");
                            editor_ThoughtCoach.apply();
                            Intent coach_Intent_Home = new Intent(getApplicationContext(), ActivityThoughtCoach.class);
                            coach_Intent_Home.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationId_PK);
                            if (notificationHistoryModel != null) {
                                // Only the ThoughtCoach branch also forwards the history row's
                                // message id, as THOUGHTID.
                                coach_Intent_Home.putExtra("THOUGHTID", notificationHistoryModel.getMessageId());
                                String coach_title = notificationHistoryModel.getNotificationTitle();
                                coach_Intent_Home.putExtra("thoughtTitle", coach_title);
                            }

                            startActivity(coach_Intent_Home);
                            break;

                        case "RateOption":
                            SharedPreferences sharedpreferences_RateOption = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
                            SharedPreferences.Editor editor_RateOption = sharedpreferences_RateOption.edit();
                            editor_RateOption.putString("isClicked", "yes");
                            editor_RateOption.apply();
                            // RateOption and MatchTheFollowing forward only the history id, with
                            // no title.
                            Intent intent_RateOption = new Intent(getApplicationContext(), Activity_Rate_Option.class);
                            intent_RateOption.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationId_PK);
                            startActivity(intent_RateOption);
                            break;
                        case "MatchTheFollowing":
                            SharedPreferences sharedpreferences_MatchTheFollowing = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
                            SharedPreferences.Editor editor_MatchTheFollowing = sharedpreferences_MatchTheFollowing.edit();
                            editor_MatchTheFollowing.putString("isClicked", "yes");
                            editor_MatchTheFollowing.apply();
                            Intent intent_MatchTheFollowing = new Intent(getApplicationContext(), ActivityMatchTheFollowing.class);
                            intent_MatchTheFollowing.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationId_PK);
                            startActivity(intent_MatchTheFollowing);
                            break;

                        case "ThoughtSubmit": {
                            SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = sharedpreferences.edit();
                            editor1.putString("isClicked", "yes");
                            editor1.apply();
                            Intent intent = new Intent(getApplicationContext(), ActivityThoughtSubmit.class);
                            intent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationId_PK);
                            startActivity(intent);
                            break;
                        }
                        case "ThoughtOption": {
                            SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = sharedpreferences.edit();
                            editor1.putString("isClicked", "yes");
                            editor1.apply();
                            Intent intent = new Intent(getApplicationContext(), ActivityThoughtOption.class);
                            intent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationId_PK);
                            startActivity(intent);
                            break;
                        }
                        case "Rate Me": {
                            SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = sharedpreferences.edit();
                            editor1.putString("isClicked", "yes");
                            editor1.apply();
                            // Rate Me and Submit Feedback Request start their screens with no
                            // extras at all.
                            Intent intent = new Intent(getApplicationContext(), ActivityRequestRating.class);
                            startActivity(intent);
                            break;
                        }
                        case "Feedback Request": {
                            SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = sharedpreferences.edit();
                            editor1.putString("isClicked", "yes");
                            editor1.apply();

                            try {
                                // The screen opens only when the history payload was parsed. With
                                // no parsed payload, nothing starts, but this activity still
                                // finishes.
                                if (notificationHistoryModelJson != null) {
                                    // Throws when the payload has no requester, so the screen is not opened
                                    notificationHistoryModelJson.getString("REQUESTERUSER");
                                    Intent intent = new Intent(getApplicationContext(), Activity_Feedback_Response.class);
                                    // NOTIFICATIONID carries the task id, while
                                    // NOTIFICATION_HISTORY_ID_PK carries the history key; the two
                                    // values differ.
                                    intent.putExtra("NOTIFICATIONID", DeleteID);
                                    intent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationId_PK);
                                    startActivity(intent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        case "Submit Feedback Request": {
                            SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = sharedpreferences.edit();
                            editor1.putString("isClicked", "yes");
                            editor1.apply();
                            Intent intent = new Intent(getApplicationContext(), Activity_Feedback_RequestRating.class);
                            startActivity(intent);
                            break;
                        }
                        case "AuctionBid": {
                            SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = sharedpreferences.edit();
                            editor1.putString("isClicked", "yes");
                            editor1.apply();
                            // Both auction branches and Survey forward only the history id.
                            Intent intent = new Intent(getApplicationContext(), Activity_AuctionBid.class);
                            intent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationId_PK);
                            startActivity(intent);
                            break;
                        }
                        case "Auction": {
                            SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = sharedpreferences.edit();
                            editor1.putString("isClicked", "yes");
                            editor1.apply();
                            Intent intent = new Intent(getApplicationContext(), Activity_AuctionStart.class);
                            intent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationId_PK);
                            startActivity(intent);
                            break;
                        }
                        case "Survey": {
                            SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = sharedpreferences.edit();
                            editor1.putString("isClicked", "yes");
                            editor1.apply();
                            Intent intent = new Intent(getApplicationContext(), Activity_Survey.class);
                            intent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationId_PK);
                            startActivity(intent);
                            break;
                        }
                    }

                    // The transition and finish() run for every tap, whichever branch ran, so this
                    // screen always closes after a tap.
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    finish();
                }
            });
            NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nMgr != null) {
                nMgr.cancelAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Moves ThoughtCoach tasks to the front, keeping the order of the rest
    private void sortTaskForCoach(){
        try
        {
            // The tasks are split into two lists by module and then joined, coach tasks first. For
            // example, [Survey, ThoughtCoach A, Auction, ThoughtCoach B] becomes [ThoughtCoach A,
            // ThoughtCoach B, Survey, Auction].
            ArrayList<PendingTasks> tempCoachList = new  ArrayList<PendingTasks>();
            ArrayList<PendingTasks> tempAllTaskList = new ArrayList<PendingTasks>();
            ArrayList<PendingTasks> tempRemaingTaskList = new ArrayList<PendingTasks>();

            for(PendingTasks p : pendingTasks){
                // The test uses getModule, while the tap switch uses getRequest. A task whose
                // module is null throws here, before the list is cleared, so the original order is
                // kept.
                if(p.getModule().equals("ThoughtCoach")){
                    tempCoachList.add(p);
                }else{
                    tempRemaingTaskList.add(p);
                }
            }
            tempAllTaskList.addAll(tempCoachList);
            tempAllTaskList.addAll(tempRemaingTaskList);

            // The list is refilled in place instead of the field being reassigned, so the
            // reference initPendingTask holds still sees the new order.
            pendingTasks.clear();
            pendingTasks.addAll(tempAllTaskList);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // The toolbar's home arrow goes through onBackPressed, so the task-root handling below
        // applies to it too.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The normal back handling runs first. If this activity was the root of its task,
        // ActivityHome is started so that backing out lands on the home screen instead of leaving
        // the app.
        super.onBackPressed();
        try {
            boolean mIsTaskRoot = isTaskRoot();
            if (mIsTaskRoot) {
                finish();
                startActivity(new Intent(this, ActivityHome.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
