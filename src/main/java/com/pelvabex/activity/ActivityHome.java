/*
 * Runs the home screen. On creation it asks for missing permissions, sets up its helpers and
 * views, and sends requests for user, profile, status and course data. Each time the screen comes
 * back to the front it redraws cached values and asks the server again. Most requests are
 * PostRequest objects tagged with a string, and onSuccess sends each reply, by that tag, to a
 * handler that stores it in preferences or the database and redraws the related views. The static
 * isServerCheckingStarted flag is shared by courseUpdate and the get-status handler, and each
 * starts a course load only while it is false. The EventBus subscription is paired with
 * onStart/onStop and the push receiver with onResume/onPause, so each is registered only while the
 * screen is visible.
 */
package com.pelvabex.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.SnapHelper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.adapter.PendingActionsAdapter;
import com.pelvabex.adapter.QuickTipsAdapter;
import com.pelvabex.activity.learn.GetCourseCallbacks;
import com.pelvabex.activity.learn.LoadCourseDataFromURL;
import com.pelvabex.callback.ResponseCallback;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.database.PreferenceHelper;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.model.PendingSectionHome;
import com.pelvabex.model.PendingTasks;
import com.pelvabex.model.QuickTipsModel;
import com.pelvabex.model.QuickTipsUIModel;
import com.pelvabex.model.StatusResult;
import com.pelvabex.notification.PushFCMListenerService;
import com.pelvabex.notification.RegistrationNewFCMTokenService;
import com.pelvabex.notification.ThoughtNotificationTask;
import com.pelvabex.receiver.AlarmReceiver;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.service.CheckForFailureDownloadsService;
import com.pelvabex.service.DownloadService;
import com.pelvabex.service.PostRequest;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.AppConstants;
import com.pelvabex.util.CommonDataUtil;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.ErrorHandlerUtil;
import com.pelvabex.util.MessageEvent;
import com.pelvabex.util.OfflineDataSyncHelper;
import com.pelvabex.util.Utilities;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.codehaus.jackson.map.ObjectMapper;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityHome extends BaseAppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, ResponseCallback {

    /**
     * Static, so every instance of this screen shares it and it keeps its value if the activity is
     * recreated. It is set to true just before a course load starts and back to false in that
     * load's callback. While it is true, courseUpdate and the get-status course branch both skip,
     * and callGetStatusAPI sends nothing.
     */
    private static boolean isServerCheckingStarted;
    /**
     * Request code sent with the single permission request made by checkAndRequestPermissions.
     */
    private final static int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Bound in initializeVariables and filled by setCompanyLogo, which runs again after a
     * get-status course update finds new data.
     */
    ImageView imgCompanyLogo;
    private ConnectionDetector connectionDetector;
    private DatabaseHelper dbHelper;
    private LoadCourseDataFromURL loadCourseDataFromURL;
    /**
     * Horizontal carousel of tip cards, looked up again on each setQuickTips run. onMessageEvent
     * casts its adapter to QuickTipsAdapter, so birthday events only apply once setQuickTips has
     * set an adapter.
     */
    RecyclerView quickTips;
    /**
     * Its spinner is turned on by onRefresh and courseUpdate. It is turned off by the get-status
     * reply, the courseUpdate load callback and the update-course-flag reply.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Registered in onResume for the "seek_push_receiver" action and removed in onPause, so a push
     * broadcast refreshes the badge only while this screen is in front.
     */
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateNotificationBadgeCount();
        }
    };

    /**
     * Order matters here: initializeVariables must run before setSwipeRefresh, setCompanyLogo and
     * courseUpdate, which use the views and helpers it creates. All steps share one try block, so
     * an exception in any step skips every step after it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            /*Setting Up userId & Name For Crashlytics*/
            com.crashlytics.android.Crashlytics.setUserIdentifier(MyApplication.getUserId_2());
            com.crashlytics.android.Crashlytics.setUserName(MyApplication.getUserName());
            setStatusAndNavigationBarColor();
            checkAndRequestPermissions();
            initializeVariables();
            setSwipeRefresh();
            setCompanyLogo();

            // The crash report check runs before the network steps, so an error passed in the
            // launch intent is submitted even if a later step throws.
            logErrorsToServer();
            startFailureMediaService();
            // courseUpdate runs now and is also posted to the swipe layout's queue. If this run
            // started a load, the posted run finds isServerCheckingStarted already true and does
            // nothing.
            courseUpdate();
            courseUpdateOnSwipeRefresh();

            callGetUsersAPI();

            //updateNotificationCount
            updateNotificationBadgeCount();
            updateLastLogin();//So that we know when the user last logged in the app
            // The same PendingIntent is built on every launch, so setting the alarm again replaces
            // the earlier one instead of adding a second.
            setAlarmForUserNotShownUp();

            // Both limit flags come from MyPrefs and default to true when nothing has been stored
            // yet.
            updateDailyAndModuleLimit();
            //To check if profile update is required
            callProfileAPI(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * creates a list sections that are pending for the day.
     * sections are Play,Learn and pending tasks
     */
    private void prepareListForPendingSections() {
        // Builds the rows in a fixed order. A Learn row comes first when a current course exists
        // and today's interaction for it is not done. A Play row follows when today's Play is not
        // done. Then comes one row per task from DataUtil.getTop3PendingTasks. For example, Learn
        // done, Play not done and two tasks gives three rows: Play, task one, task two.
        try {
            RecyclerView recyclerView = findViewById(R.id.recycle_pending_actions_home);
            LinearLayout linearLayout = findViewById(R.id.linear_pending_tasks_home);
            ArrayList<PendingSectionHome> pendingSectionList = new ArrayList<>();
            String currentCourseName = DataUtil.getCurrentCourseName(this);
            String currentModuleTitle = DataUtil.getCurrentCourseDisplayName(this);
            // A null or empty course name means no Learn row. The title prefers the display name
            // and falls back to the course name when the display name is null.
            if (currentCourseName != null && !currentCourseName.isEmpty() && !DataUtil.isInteractionCompletedToday(this, currentCourseName)) {
                PendingSectionHome pendingSectionHome = new PendingSectionHome();
                pendingSectionHome.setType("Learn");
                pendingSectionHome.setIcon(R.drawable.ic_complete_learn);
                if (currentModuleTitle != null) {
                    pendingSectionHome.setTitle("Complete " + currentModuleTitle + " Module");
                } else {
                    pendingSectionHome.setTitle("Complete " + currentCourseName + " Module");
                }
                pendingSectionList.add(pendingSectionHome);
            }
            if (!DataUtil.isPlaySectionDoneToday(this)) {
                PendingSectionHome pendingSectionHome = new PendingSectionHome();
                pendingSectionHome.setType("Play");
                pendingSectionHome.setIcon(R.drawable.ic_complete_play);
                pendingSectionHome.setTitle("Complete Play");
                pendingSectionList.add(pendingSectionHome);
            }
            if (DataUtil.isPendingTasksAvailable(this)) {
                List<PendingTasks> pendingTaskList = DataUtil.getTop3PendingTasks(this);

                if (pendingTaskList != null && pendingTaskList.size() > 0) {
                    // Each row carries the whole task list as well as its own task, so the adapter
                    // can reach every pending task from any row.
                    for (int i = 0; i < pendingTaskList.size(); i++) {
                        PendingSectionHome pendingSectionHome = new PendingSectionHome();
                        pendingSectionHome.setType("PendingTasks");
                        pendingSectionHome.setIcon(R.drawable.ic_complete_value);
                        pendingSectionHome.setPendingTasksList(pendingTaskList);
                        PendingTasks pendingTasks = pendingTaskList.get(i);
                        pendingSectionHome.setTitle("Complete " + pendingTasks.getTitle());
                        // Feedback requests get their own icon and use the task title as it is,
                        // without the "Complete " prefix set just above.
                        if (pendingTasks.getModule() != null && pendingTasks.getModule().equalsIgnoreCase("Feedback Request")) {
                            pendingSectionHome.setIcon(R.drawable.ic_thought_feedback);
                            pendingSectionHome.setTitle(pendingTasks.getTitle());
                        }
                        pendingSectionHome.setPendingTasks(pendingTasks);
                        pendingSectionList.add(pendingSectionHome);
                    }
                }
            }
            // The container is hidden when nothing is pending, but the adapter below is still set,
            // so the list is up to date when it shows again.
            if (pendingSectionList.size() == 0) {
                linearLayout.setVisibility(View.GONE);
            } else {
                linearLayout.setVisibility(View.VISIBLE);
            }
            PendingActionsAdapter pendingActionsAdapter = new PendingActionsAdapter(pendingSectionList, ActivityHome.this, this);
            recyclerView.setLayoutManager(new LinearLayoutManager(ActivityHome.this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(pendingActionsAdapter);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Posting defers courseUpdate to the layout's message queue, so it runs later on the main
     * thread, after the rest of onCreate has finished.
     */
    private void courseUpdateOnSwipeRefresh() {
        try {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    courseUpdate();
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Makes this activity the pull-to-refresh listener and starts with the spinner hidden.
     */
    private void setSwipeRefresh() {
        try {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setOnRefreshListener(this);
                swipeRefreshLayout.setRefreshing(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // When online, a pull sends cached offline data, asks for status and reloads quick tips
        // with a "Loading" indicator; the get-status reply stops the spinner. When offline, the
        // pull is dropped and the spinner stops at once, with no message.
        try {
            if (connectionDetector.isConnectingToInternet()) {
                swipeRefreshLayout.setRefreshing(true);
                submitOfflineCacheData();
                callGetStatusAPI();
                getQuickTips(true, "Loading");
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        // Runs every time this screen returns to the front. The helpers are rebuilt here if null
        // because initializeVariables swallows its own errors. Cached quick tips from the database
        // are drawn at the end, and the fresh get-quick-tips reply redraws them when it arrives.
        super.onResume();
        try {
            //To check if any push notification is received.
            registerReceiver(mMessageReceiver, new IntentFilter("seek_push_receiver"));
            if (dbHelper == null) {
                dbHelper = new DatabaseHelper(this);
            }
            if (connectionDetector == null) {
                connectionDetector = new ConnectionDetector(this);
            }

            getQuickTips(false, null);
            setLPVTextAndImage();
            prepareListForPendingSections();
            updateNotificationBadgeCount();
            setRankAndPointsData();
            // The level defaults to 1 until a get-status reply has stored one; that reply also
            // applies the new level itself.
            int levelNo = CommonDataUtil.share_prafernce_get_int(this, "leaderboardLevelNo", 1);
            setThemeColorAsPerLevelNo(levelNo);
            callGetStatusAPI();
            callGetPendingNotifications();
            submitOfflineCacheData();
            // getQuickTips returns the last body saved by insertQuickTips. setQuickTips returns
            // early on null and leaves the carousel as it was.
            setQuickTips(dbHelper.getQuickTips());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        try {
            if (messageEvent.isServerError()) {
                AlertUtility.showDialog(this, "Failed", messageEvent.getServerErrorMsg(), R.drawable.ic_negative, new DismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
            } else {
                if (messageEvent.getBirthdayData() != null) {
                    ((QuickTipsAdapter) quickTips.getAdapter()).setBirthdaySelection(messageEvent.getBirthdayData().getUserList(), messageEvent.getBirthdayData().getTxtSend());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The three tile labels come from preferences, with "Play", "Learn" and "Value" as defaults.
     * An image path is used only when it is non-null, non-empty and not the literal text "null";
     * otherwise the bundled drawable is shown. It is called again after a course update so new
     * labels and images appear.
     */
    private void setLPVTextAndImage() {
        try {
            TextView txtHomePlay = findViewById(R.id.txt_home_play);
            TextView txtHomeLearn = findViewById(R.id.txt_home_learn);
            TextView txtHomeValue = findViewById(R.id.txt_home_value);
            ImageView imgPlay = findViewById(R.id.img_home_play);
            ImageView imgLearn = findViewById(R.id.img_home_learn);
            ImageView imgValue = findViewById(R.id.img_home_value);

            txtHomePlay.setText(CommonDataUtil.share_prafernce_get(this, "play_text", "Play"));
            txtHomeLearn.setText(CommonDataUtil.share_prafernce_get(this, "learn_text", "Learn"));
            txtHomeValue.setText(CommonDataUtil.share_prafernce_get(this, "value_text", "Value"));

            String playImage = CommonDataUtil.share_prafernce_get(this, "play_image", "");
            String learnImage = CommonDataUtil.share_prafernce_get(this, "learn_image", "");
            String valueImage = CommonDataUtil.share_prafernce_get(this, "value_image", "");

            if (playImage != null && !playImage.isEmpty() && !playImage.equalsIgnoreCase("null")) {
                CommonDataUtil.setBitmap(playImage, imgPlay);
            } else {
                imgPlay.setImageResource(R.drawable.ic_play_vector);
            }

            if (learnImage != null && !learnImage.isEmpty() && !learnImage.equalsIgnoreCase("null")) {
                CommonDataUtil.setBitmap(learnImage, imgLearn);
            } else {
                imgLearn.setImageResource(R.drawable.ic_learn);
            }

            if (valueImage != null && !valueImage.isEmpty() && !valueImage.equalsIgnoreCase("null")) {
                CommonDataUtil.setBitmap(valueImage, imgValue);
            } else {
                imgValue.setImageResource(R.drawable.ic_value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Checks if there is any cached data that is unsynced json data.
    private void submitOfflineCacheData() {
        // A new sync helper is made on each call. It is called from onResume and onRefresh, so
        // cached entries are sent whenever the screen returns or the user pulls to refresh.
        try {
            OfflineDataSyncHelper offlineDataSyncHelper = new OfflineDataSyncHelper(this, true);
            offlineDataSyncHelper.syncToServer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the company and user ids. The reply comes back to onSuccess as
     * "get-pending-notification" and is handled by performPendingPushNotificationResult. There is
     * no connection check here, so it is sent on every resume.
     */
    private void callGetPendingNotifications() {
        try {
            MyApplication app = (MyApplication) getApplication();
            String url = ApiUrls.getPendingNotificationUrl();
            String payload = JsonRequestBuilder.buildEmployeeLookupJson(app.getCompanyId(), MyApplication.getUserId_2());
            new PostRequest(getBaseContext(), this, url, payload, false, "get-pending-notification", null, null, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends company, user, push token, device id, a device description, the OS release and the
     * push type. The description joins Build fields as "Brand: b; Device: d; Model: m; Id: i;
     * Product: p". The token defaults to an empty string and the push type to "fcm" when nothing
     * is stored. Nothing is sent while offline.
     */
    private void callGetStatusAPI() {
        try {
            if (connectionDetector.isConnectingToInternet()) {
                MyApplication app = (MyApplication) getApplication();
                String employeeId = MyApplication.getUserId_2();
                String companyId = app.getCompanyId();
                StringBuilder deviceInfo = new StringBuilder();
                deviceInfo.append("Brand: ").append(android.os.Build.BRAND).append("; ");
                deviceInfo.append("Device: ").append(android.os.Build.DEVICE).append("; ");
                deviceInfo.append("Model: ").append(android.os.Build.MODEL).append("; ");
                deviceInfo.append("Id: ").append(android.os.Build.ID).append("; ");
                deviceInfo.append("Product: ").append(android.os.Build.PRODUCT);
                Log.i("DEVICEINFO", deviceInfo.toString());
                String version = android.os.Build.VERSION.RELEASE;

                String url = ApiUrls.getStatusUrl();
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                String fcmId = sharedPreferences.getString("gcm_token", "");
                String pushServiceType = sharedPreferences.getString("PUSHTYPE", "fcm");
                String payload = JsonRequestBuilder.buildDeviceRegistrationJson(companyId, employeeId, fcmId, DataUtil.getUniqueId(getApplicationContext()), deviceInfo.toString(), version, pushServiceType);
                Log.d(this.getLocalClassName(), "callGetStatusAPI");

                if (!isServerCheckingStarted) { // Skipped while a course update is in progress
                    new PostRequest(getBaseContext(), this, url, payload, false, "get-status", null, null, false);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts to the UI thread, so the broadcast receiver and background code can call it. The count
     * is read from the database inside that post.
     */
    public void updateNotificationBadgeCount() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int msgCount = dbHelper.getPendingTaskCount();
                    final TextView countTxtView = ActivityHome.this.findViewById(R.id.txt_new_home_notification_count);

                    // INVISIBLE rather than GONE keeps the badge's space in the layout when the
                    // count is zero.
                    if (msgCount > 0) {
                        countTxtView.setText(String.valueOf(msgCount));
                        countTxtView.setVisibility(View.VISIBLE);
                    } else {
                        countTxtView.setVisibility(View.INVISIBLE);
                    }
                }
            });
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    private void setRankAndPointsData() {
        // Rank and employee count are stored as strings by get-status. The points are floored and
        // the count is parsed to int, and both are grouped with commas. For example, rank "5",
        // count "1234" and points "12345.7" give "5/1,234" and "12,345". A value that does not
        // parse throws NumberFormatException before either setText runs, so both texts stay
        // unchanged.
        try {
            TextView textView = findViewById(R.id.txt_new_home_employee_rank);
            TextView textView1 = findViewById(R.id.txt_new_home_total_points);
            String rank = CommonDataUtil.share_prafernce_get(this, "leaderboardRank", "0");
            String totalEmployeeCount = CommonDataUtil.share_prafernce_get(this, "leaderboardTotalEmplolyeeCount", "0");
            Double pts = Math.floor(Double.parseDouble(CommonDataUtil.share_prafernce_get(this, "leaderboardLifetimePoints", "0")));
            DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
            textView.setText(rank + "/" + decimalFormat.format(Integer.parseInt(totalEmployeeCount)));
            textView1.setText(decimalFormat.format(pts));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


    /**
     * The view argument is used only for its height. The dialog sits at the top, 10 px narrower
     * than the screen, and is moved down by twice the view height minus 10, so a 56 px view gives
     * y = 102. It is shown only when the description and the logo path are both present and
     * neither is the literal "null"; otherwise it is built and discarded.
     */
    public void displayCompanyDescription(View view) {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.setCancelable(true); // set to false to disable back-press exit
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater layoutInflater = this.getLayoutInflater();
            View dialogView = layoutInflater.inflate(R.layout.layout_company_description, null);
            dialog.setContentView(dialogView);
            ImageView companyLogo = dialogView.findViewById(R.id.img_company_description); // images here
            TextView textView = dialogView.findViewById(R.id.text_company_description);
            String imageFilePath = CommonDataUtil.share_prafernce_get(ActivityHome.this, "logo_with_name", null);
            CommonDataUtil.setBitmap(imageFilePath, companyLogo);
            String description = CommonDataUtil.share_prafernce_get(ActivityHome.this, "description", null);
            if (description != null) {
                textView.setText(description);
            }

            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL; //Set dialog to top of screen
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels - 10;
                wlp.width = width;
                wlp.y = view.getHeight() * 2 - 10;//Move the dialog down by the height of the view
                window.setAttributes(wlp);
            }
            if (description != null && imageFilePath != null && !imageFilePath.isEmpty() && !imageFilePath.equalsIgnoreCase("null") && !description.equalsIgnoreCase("null"))
                dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same dialog and placement as displayCompanyDescription, but the logo is hidden and the text
     * comes from "seek_description". It shows only when that text is present and not the literal
     * "null".
     */
    public void displaySeekDescription(View view) {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.setCancelable(true); // set to false to disable back-press exit
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater layoutInflater = this.getLayoutInflater();
            View dialogView = layoutInflater.inflate(R.layout.layout_company_description, null);
            dialog.setContentView(dialogView);
            ImageView companyLogo = dialogView.findViewById(R.id.img_company_description); // images here
            TextView textView = dialogView.findViewById(R.id.text_company_description);
            companyLogo.setVisibility(View.GONE);
            String description = CommonDataUtil.share_prafernce_get(ActivityHome.this, "seek_description", null);
            if (description != null) {
                textView.setText(description);
            }

            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL; //Set dialog to top of screen
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels - 10;
                wlp.width = width;
                wlp.y = view.getHeight() * 2 - 10;//Move the dialog down by the height of the view
                window.setAttributes(wlp);
            }
            if (description != null && !description.equalsIgnoreCase("null"))
                dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            unregisterReceiver(mMessageReceiver);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * The flag only chooses the reply tag. false gives "get-profile", which just saves the
     * profile. true gives "get-profile-update-flag", whose handler also tells the server the
     * update was taken. onCreate passes false, and a get-status reply with the profile flag passes
     * true.
     */
    private void callProfileAPI(boolean updateFlag) {
        try {
            String apiUrl = ApiUrls.getProfileUrl();
            String jsonRequest = JsonRequestBuilder.buildUserKeyJson(MyApplication.getUserId_2());
            if (!updateFlag) {
                new PostRequest(getBaseContext(), this, apiUrl, jsonRequest, false, "get-profile", null, null, false);
            } else {
                new PostRequest(getBaseContext(), this, apiUrl, jsonRequest, false, "get-profile-update-flag", null, null, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The reply is tagged "get-quick-tips", and onSuccess both caches and draws it. showLoader and
     * loaderText go to PostRequest: onResume calls this without a loader, while pull-to-refresh
     * and the birthday popup ask for "Loading".
     */
    private void getQuickTips(boolean showLoader, String loaderText) {
        try {
            String apiUrl = ApiUrls.getQuickTipsUrl();
            String jsonRequest = JsonRequestBuilder.buildUserKeyJson(MyApplication.getUserId_2());
            new PostRequest(this, this, apiUrl, jsonRequest, false, "get-quick-tips", null, loaderText, showLoader);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns a quick-tips reply into carousel cards in a fixed order: Flash, Top3Performers,
     * Birthday, BirthdayWishesReceived, IndustryNews, OrganizationalNews, Rewards, each only when
     * its section is present. A reply whose result is not SUCCESS still builds an adapter with no
     * cards, which clears the carousel. Null input returns at once.
     */
    private void setQuickTips(String responseBody) {
        new Handler(Looper.getMainLooper());
        if (responseBody == null) {
            return;
        }
        ArrayList<QuickTipsUIModel> quickTipsUIModelArrayList = new ArrayList<>();
        try {
            QuickTipsModel quickTipsModel = new ObjectMapper().readValue(responseBody, QuickTipsModel.class);
            if (quickTipsModel != null && quickTipsModel.getResult().equalsIgnoreCase("SUCCESS")) {
                if (quickTipsModel.getFlash() != null) {
                    QuickTipsUIModel quickTipsUIModel = new QuickTipsUIModel();
                    quickTipsUIModel.setHeadline(quickTipsModel.getFlash().getHeading());
                    quickTipsUIModel.setBody(quickTipsModel.getFlash().getBody());
                    quickTipsUIModel.setIcon(R.drawable.ic_link);
                    quickTipsUIModel.setType("Flash");
                    quickTipsUIModel.setId(quickTipsModel.getFlash().getId());
                    quickTipsUIModel.setStatus(quickTipsModel.getFlash().getStatus());
                    quickTipsUIModelArrayList.add(quickTipsUIModel);
                }
                if (quickTipsModel.getTop3Performers() != null) {
                    QuickTipsUIModel quickTipsUIModel = new QuickTipsUIModel();
                    quickTipsUIModel.setHeadline(quickTipsModel.getTop3Performers().getHeading());
                    quickTipsUIModel.setBody(quickTipsModel.getTop3Performers().getBody());
                    quickTipsUIModel.setIcon(R.drawable.ic_top_3);
                    quickTipsUIModel.setType("Top3Performers");
                    quickTipsUIModel.setId(quickTipsModel.getTop3Performers().getId());
                    quickTipsUIModel.setStatus(quickTipsModel.getTop3Performers().getStatus());
                    quickTipsUIModelArrayList.add(quickTipsUIModel);
                    // For the top performers card, the background image and every non-empty
                    // performer picture are downloaded in the background.
                    downloadBackgroundImage(quickTipsModel.getTop3Performers().getBackgroundImage());
                    if (quickTipsModel.getTop3Performers().getPerformers() != null && !quickTipsModel.getTop3Performers().getPerformers().isEmpty()) {
                        for (QuickTipsModel.Performers performers : quickTipsModel.getTop3Performers().getPerformers()) {
                            if (performers.getProfilePic() != null && !performers.getProfilePic().isEmpty()) {
                                downloadBackgroundImage(performers.getProfilePic());
                            }
                        }
                    }
                }
                if (quickTipsModel.getBirthdays() != null) {
                    QuickTipsUIModel quickTipsUIModel = new QuickTipsUIModel();
                    quickTipsUIModel.setHeadline(quickTipsModel.getBirthdays().getHeading());
                    quickTipsUIModel.setBody(quickTipsModel.getBirthdays().getBody());
                    quickTipsUIModel.setIcon(R.drawable.ic_birthday_wishes);
                    quickTipsUIModel.setType("Birthday");
                    quickTipsUIModel.setId(quickTipsModel.getBirthdays().getId());
                    quickTipsUIModel.setStatus(quickTipsModel.getBirthdays().getStatus());
                    quickTipsUIModelArrayList.add(quickTipsUIModel);
                }
                if (quickTipsModel.getBirthdayWishesReceived() != null) {
                    QuickTipsUIModel quickTipsUIModel = new QuickTipsUIModel();
                    quickTipsUIModel.setHeadline(quickTipsModel.getBirthdayWishesReceived().getHeading());
                    quickTipsUIModel.setBody(quickTipsModel.getBirthdayWishesReceived().getBody());
                    quickTipsUIModel.setIcon(R.drawable.ic_birthday_wishes);
                    quickTipsUIModel.setType("BirthdayWishesReceived");
                    quickTipsUIModel.setId(quickTipsModel.getBirthdayWishesReceived().getId());
                    quickTipsUIModel.setStatus(quickTipsModel.getBirthdayWishesReceived().getStatus());
                    quickTipsUIModelArrayList.add(quickTipsUIModel);
                }
                // Industry and organizational news use the same icon; only the type string tells
                // them apart.
                if (quickTipsModel.getIndustrialNews() != null) {
                    QuickTipsUIModel quickTipsUIModel = new QuickTipsUIModel();
                    quickTipsUIModel.setHeadline(quickTipsModel.getIndustrialNews().getHeading());
                    quickTipsUIModel.setBody(quickTipsModel.getIndustrialNews().getBody());
                    quickTipsUIModel.setIcon(R.drawable.ic_industry_news);
                    quickTipsUIModel.setType("IndustryNews");
                    quickTipsUIModel.setId(quickTipsModel.getIndustrialNews().getId());
                    quickTipsUIModel.setStatus(quickTipsModel.getIndustrialNews().getStatus());
                    quickTipsUIModelArrayList.add(quickTipsUIModel);
                }
                if (quickTipsModel.getOrganizationalNews() != null) {
                    QuickTipsUIModel quickTipsUIModel = new QuickTipsUIModel();
                    quickTipsUIModel.setHeadline(quickTipsModel.getOrganizationalNews().getHeading());
                    quickTipsUIModel.setBody(quickTipsModel.getOrganizationalNews().getBody());
                    quickTipsUIModel.setIcon(R.drawable.ic_industry_news);
                    quickTipsUIModel.setType("OrganizationalNews");
                    quickTipsUIModel.setId(quickTipsModel.getOrganizationalNews().getId());
                    quickTipsUIModel.setStatus(quickTipsModel.getOrganizationalNews().getStatus());
                    quickTipsUIModelArrayList.add(quickTipsUIModel);
                }
                if (quickTipsModel.getRewards() != null) {
                    QuickTipsUIModel quickTipsUIModel = new QuickTipsUIModel();
                    quickTipsUIModel.setHeadline(quickTipsModel.getRewards().getHeading());
                    quickTipsUIModel.setBody(quickTipsModel.getRewards().getBody());
                    quickTipsUIModel.setIcon(R.drawable.ic_rewards);
                    quickTipsUIModel.setType("Rewards");
                    quickTipsUIModel.setId(quickTipsModel.getRewards().getId());
                    quickTipsUIModel.setStatus(quickTipsModel.getRewards().getStatus());
                    quickTipsUIModelArrayList.add(quickTipsUIModel);
                }
            }
            quickTips = findViewById(R.id.recycle_quick_tips_home);
            // The adapter gets the parsed model along with the card list, so it can read sections
            // beyond the headline and body copied here.
            QuickTipsAdapter quickTipsAdapter = new QuickTipsAdapter(quickTipsUIModelArrayList, ActivityHome.this, quickTipsModel, ActivityHome.this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(ActivityHome.this, LinearLayoutManager.HORIZONTAL, false);
            quickTips.setLayoutManager(layoutManager);
            // A new PagerSnapHelper is made on each call. attachToRecyclerView throws
            // IllegalStateException if the RecyclerView already has a fling listener, and
            // setQuickTips runs many times on the same view, so the old listener is cleared first.
            SnapHelper snapHelper = new PagerSnapHelper();

            // This sets the snap behavior on motion
            quickTips.setOnFlingListener(null);

            // This attaches the snap helper to the RecyclerView
            snapHelper.attachToRecyclerView(quickTips);

            // Now configure RecyclerView
            quickTips.setAdapter(quickTipsAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * This method updates Daily limit and module limit Flag
     * by getting the info form shared pref.
     */
    private void updateDailyAndModuleLimit() {
        // The two flags are read separately but passed to Utilities together in one call.
        boolean isDailyLimitEnabled = getSharedPreferences("MyPrefs", MODE_PRIVATE).getBoolean("is_daily_limit_enabled", true);
        boolean isModuleLimitEnabled = getSharedPreferences("MyPrefs", MODE_PRIVATE).getBoolean("isModuleLimitEnabledForInteraction", true);
        Utilities.enableDisableTheDailyLimit(isDailyLimitEnabled, isModuleLimitEnabled);
    }

    private void setAlarmForUserNotShownUp() {
        try {
            // The alarm targets AlarmReceiver through a broadcast PendingIntent with request code
            // 0.
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            //creating a new intent specifying the broadcast receiver
            Intent i = new Intent(this, AlarmReceiver.class);

            //creating a pending intent using the intent
            PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, 0);

            // The first trigger is 09:30 today, keeping the current seconds and milliseconds. If
            // that time has already passed, AlarmManager fires at once and then repeats at each
            // interval.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, 9);
            calendar.set(Calendar.MINUTE, 30);

            // 1000 × 60 × 60 × 24 = 86,400,000 ms, which is one day and still fits in an int
            // before it widens to long.
            long notificationInterval = 1000 * 60 * 60 * 24;

            //set trigger type repeated interval
            if (alarmManager != null) {
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                        notificationInterval, pi);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the moment onCreate ran, in epoch milliseconds, under "lastLoginDate".
     */
    private void updateLastLogin() {
        PreferenceHelper preferenceHelper1 = new PreferenceHelper(this);
        long lastLogin = System.currentTimeMillis();
        preferenceHelper1.putLong2("lastLoginDate", lastLogin);
    }

    /**
     * The "get-users" branch of onSuccess saves the raw reply, unparsed, under "es_details".
     */
    private void callGetUsersAPI() {
        try {
            String userId = MyApplication.getUserId_2();
            String url = ApiUrls.getUsersUrl();
            String payload = JsonRequestBuilder.buildIdOnlyJson(userId);
            new PostRequest(ActivityHome.this, ActivityHome.this, url, payload, false, "get-users", null, "", false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * checks and update course info to db for current user
     * if a forced course update is pending
     */
    private void courseUpdate() {
        // Runs only when a forced refresh is pending and no load is in progress. When offline, a
        // dialog is shown and the force flag stays set, so a later call tries again. The spinner
        // stays on until the callback returns.
        try {
            if ((BaseActivity.forceUpdateCourseRefresh && !isServerCheckingStarted)) {
                if (connectionDetector.isConnectingToInternet()) {
                    swipeRefreshLayout.setRefreshing(true);
                    Log.i(this.getLocalClassName(), "Force Updating Course Details");
                    MyApplication app = (MyApplication) getApplication();
                    final String companyId = app.getCompanyId();
                    final String userId = MyApplication.getUserId_2();
                    // Set before loadCourse, so a second courseUpdate, such as the one posted from
                    // onCreate, sees a load in progress and returns.
                    isServerCheckingStarted = true;
                    loadCourseDataFromURL.loadCourse(this, companyId, userId, new GetCourseCallbacks() {
                        @Override
                        public void responseCallback(boolean foundUpdate) {
                            if (foundUpdate) {
                                swipeRefreshLayout.setRefreshing(false);
                                // callUpdateCourseFlag reports the update to the server with a
                                // visible loader. Its reply stops the spinner again and redraws
                                // the tiles.
                                callUpdateCourseFlag();
                                // The flag is true here, so flipping it sets it to false.
                                // forceUpdateCourseRefresh is cleared only when an update was
                                // found, so a load that finds nothing is tried again on the next
                                // courseUpdate call.
                                isServerCheckingStarted = !isServerCheckingStarted;
                                BaseActivity.forceUpdateCourseRefresh = false;
                                setLPVTextAndImage();
                            } else {
                                swipeRefreshLayout.setRefreshing(false);
                                isServerCheckingStarted = false;
                            }
                        }
                    });
                } else {
                    AlertUtility.showDialog(this, "No internet connection. Cannot fetch new Courses.", null, R.drawable.ic_info, new DismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * starts the service that checks for failed media downloads
     * when failed video, image or audio tracks are recorded.
     */
    private void startFailureMediaService() {
        // Starts the retry service only when neither the download service nor the retry service is
        // running and at least one of the video, image or audio track counters is above zero, so
        // this call never starts it next to a running download.
        try {
            PreferenceHelper preferenceHelper = new PreferenceHelper(this);
            if (CommonDataUtil.serviceNotRunning(DownloadService.class, this) && CommonDataUtil.serviceNotRunning(CheckForFailureDownloadsService.class, this) && (preferenceHelper.getInt("videoTrack") > 0 || preferenceHelper.getInt("imageTrack") > 0 || preferenceHelper.getInt("audioTrack") > 0)) {
                Log.d("DownloadFailedMedia", "doInBackground: ");
                startService(new Intent(this, CheckForFailureDownloadsService.class));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * log all errors for notifying to developers
     */
    private void logErrorsToServer() {
        // Reads an "error" extra from the launching intent. When it is present, the user sees a
        // toast, the text is logged and ErrorHandlerUtil submits it. With no extra, nothing
        // happens.
        try {
            Intent intent = getIntent();
            String crashLog = intent.getStringExtra("error");
            if (crashLog != null) {
                Toast.makeText(this, "Oops! An unhandled error occurred. Notifying it to the developers.", Toast.LENGTH_LONG).show();
                Log.e("SEEK101", crashLog);
                ErrorHandlerUtil handler = new ErrorHandlerUtil(this);
                handler.submitError(crashLog);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * puts the company logo on home screen
     */
    private void setCompanyLogo() {
        // The file name stored under "companyLogoFileName" is passed to CommonDataUtil.setBitmap
        // even when it is null.
        try {
            String companyLogo = CommonDataUtil.share_prafernce_get(this, "companyLogoFileName", null);
            CommonDataUtil.setBitmap(companyLogo, imgCompanyLogo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates the helpers and binds the logo and refresh views. Later onCreate steps and the
     * request callbacks rely on these, and onResume rebuilds the two helpers if they are still
     * null.
     */
    private void initializeVariables() {
        try {
            connectionDetector = new ConnectionDetector(this);
            dbHelper = new DatabaseHelper(this);
            loadCourseDataFromURL = new LoadCourseDataFromURL();
            imgCompanyLogo = findViewById(R.id.img_home_company_logo);
            swipeRefreshLayout = findViewById(R.id.swipe_refresh_home);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets a transparent status bar and the window background
     */
    private void setStatusAndNavigationBarColor() {
        // Uses the activity field from the base class. The status bar is made transparent over the
        // home gradient, and setThemeColorAsPerLevelNo later swaps in a level gradient.
        try {
            Window window = activity.getWindow();
            Drawable background = activity.getResources().getDrawable(R.drawable.background_gradient_home_page);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects only the permissions not yet granted and requests them together in one call. When
     * all five are already granted, nothing is requested.
     */
    private void checkAndRequestPermissions() {
        try {
            int permissionCamera = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            int permissionWriteStorage = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permissionReadStorage = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int permissionAudio = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
            int permissionCapturingAudio = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAPTURE_AUDIO_OUTPUT);
            List<String> listPermissionsNeeded = new ArrayList<>();
            if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.CAMERA);
            }
            if (permissionWriteStorage != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissionReadStorage != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (permissionAudio != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
            }
            if (permissionCapturingAudio != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.CAPTURE_AUDIO_OUTPUT);
            }
            if (!listPermissionsNeeded.isEmpty()) {
                android.support.v4.app.ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Navigate to Play Screen
    public void navigateToPlay(View view) {
        // If CommonDataUtil.isDateForwarded returns false, today's date is saved in MyPrefs under
        // "DateTwo", formatted dd/MM/yy in English locale, and then Play opens. Otherwise a dialog
        // built from the forwarded-date string resources is shown and nothing is saved.
        try {
            if (!CommonDataUtil.isDateForwarded(this)) {
                SharedPreferences.Editor editor = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit();
                DateFormat dateFormat = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH);
                String currentDate = dateFormat.format(new Date());

                editor.putString("DateTwo", currentDate);
                editor.apply();

                startActivity(new Intent(this, ActivityPlayB.class));
            } else {
                AlertUtility.showDialog(this, getResources().getString(R.string.user_forwarded_date_title), getResources().getString(R.string.user_forwarded_date), R.drawable.ic_info, new DismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Navigate to Learn Screen
    public void navigateToLearn(View view) {
        // Learn, Value and Pending Tasks use the same isDateForwarded gate as Play. SpeakUp,
        // Appreciations, Profile and LeaderBoard open without it.
        try {
            if (!CommonDataUtil.isDateForwarded(this)) {
                startActivity(new Intent(this, ActivityLearn.class));
            } else {
                AlertUtility.showDialog(this, getResources().getString(R.string.user_forwarded_date_title), getResources().getString(R.string.user_forwarded_date), R.drawable.ic_info, new DismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    // Navigate to Value Screen
    public void navigateToValue(View view) {
        try {
            if (!CommonDataUtil.isDateForwarded(this)) {
                // The Value screen is told it was not opened from a notification.
                startActivity(new Intent(this, ActivityDashboard.class).putExtra("isFromNotification", false));
            } else {
                AlertUtility.showDialog(this, getResources().getString(R.string.user_forwarded_date_title), getResources().getString(R.string.user_forwarded_date), R.drawable.ic_info, new DismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
            }
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }
    }

    // Navigate to SpeakUp Screen
    public void navigateToSpeakUp(View view) {
        startActivity(new Intent(this, ActivitySpeakUp.class));
    }

    // Navigate to My Appreciations Screen
    public void navigateToMyAppreciation(View view) {
        startActivity(new Intent(this, Activity_My_Appreciations.class));
    }

    // Navigate to Profile Screen
    public void navigateToAccount(View view) {
        startActivity(new Intent(this, ActivityProfile.class));
    }

    // Navigate to Pending Tasks Screen
    public void navigateToPendingTasks(View view) {
        try {
            if (!CommonDataUtil.isDateForwarded(this)) {
                startActivity(new Intent(this, ActivityPendingTasks.class));
            } else {
                AlertUtility.showDialog(this, getResources().getString(R.string.user_forwarded_date_title), getResources().getString(R.string.user_forwarded_date), R.drawable.ic_info, new DismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    // Navigate to LeaderBoard Screen
    public void navigateToLeaderBoard(View view) {
        startActivity(new Intent(this, ActivityLeaderBoard.class));
    }

    /**
     * Inflates main_menu into a popup themed with popupMenuStyle, anchors it on the tapped view
     * and forces its icons to show. Only the help and tutorial items are handled, and the listener
     * returns false for every item.
     */
    public void displayOptions(View view) {
        try {
            ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.popupMenuStyle);
            PopupMenu popupMenu = new PopupMenu(ctw, view);
            MenuInflater inflater = popupMenu.getMenuInflater();
            inflater.inflate(R.menu.main_menu, popupMenu.getMenu());
            setForceShowIcon(popupMenu);

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {

                        case R.id.menu_faq_contact:
                            startActivity(new Intent(ActivityHome.this, Activity_Help.class));
                            break;

                        case R.id.menu_view_tutorial:
                            // The tutorial opens with the exit navigation constant and 0 as its
                            // arguments.
                            ActivitySlide.startActivitySlide(ActivityHome.this, AppConstants.NAVIGATION_EXIT, 0);
                            break;
                    }
                    return false;
                }
            });

            popupMenu.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * force show icons in overflow menu
     *
     * @param popupMenu menu
     */
    private static void setForceShowIcon(PopupMenu popupMenu) {
        // Reflection finds the PopupMenu field named "mPopup" and calls setForceShowIcon(true) on
        // the helper it holds, stopping after the first match. If no field has that name, the loop
        // ends with no change. Any reflective failure is caught as Throwable and leaves the menu
        // as it was.
        try {
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String responseBody, String callBackTag) {
        try {
            if (responseBody == null || responseBody.isEmpty()) {
                return;
            }
            switch (callBackTag) {
                case "get-profile":
                    if (dbHelper != null) {
                        dbHelper.saveProfile(responseBody);
                    }
                    break;
                case "get-status":
                    responseOfGetStatus(responseBody);
                    break;
                case "get-profile-update-flag":
                    // Tells the server the profile flag was handled, then saves the same reply
                    // that "get-profile" would save.
                    try {
                        //To update the flag in server side
                        String url = ApiUrls.getUpdateProfileFlagUrl();
                        String payload = JsonRequestBuilder.buildUserIdPayloadJson(MyApplication.getUserId_2());
                        new PostRequest(this, this, url, payload, false, "update-profile-flag", null, null, false);

                        if (dbHelper != null) //to save the profile info in the database
                        {
                            dbHelper.saveProfile(responseBody);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case "get-thought":
                    // The thought reply is handed to ThoughtNotificationTask, and the server is
                    // told the push flag was used.
                    try {
                        ThoughtNotificationTask task = new ThoughtNotificationTask(this);
                        task.execute(responseBody);
                        String url = ApiUrls.getUpdatePushFlagUrl();
                        String payload = JsonRequestBuilder.buildCompanyUserSourceJson(((MyApplication) getApplication()).getCompanyId(), MyApplication.getUserId_2());
                        new PostRequest(this, this, url, payload, false, "update-push-flag", null, null, false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case "get-pending-notification":
                    performPendingPushNotificationResult(responseBody);
                    break;
                case "get-users":
                    PreferenceHelper preferenceHelper = new PreferenceHelper(this);
                    preferenceHelper.putString2("es_details", responseBody);
                    break;
                case "update-course-flag":
                    // This reply ends the spinner that courseUpdate turned on and redraws the
                    // tiles with any new labels.
                    swipeRefreshLayout.setRefreshing(false);
                    setLPVTextAndImage();
                    break;
                case "send-birthday-wish":
                    displayBirthdaySuccessPopUp(responseBody);
                    break;
                // Caching comes before drawing, so the next onResume can show this reply before a
                // new one arrives. insertQuickTips caches only SUCCESS replies.
                case "get-quick-tips":
                    insertQuickTips(responseBody);
                    setQuickTips(responseBody);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the reply's MESSAGE field in a centred dialog that back-press cannot close, 80 px
     * narrower than the screen; optString gives an empty string if MESSAGE is missing. The okay
     * button reloads quick tips with a "Loading" indicator and then closes the dialog.
     */
    private void displayBirthdaySuccessPopUp(String responseBody) {
        if (responseBody != null) {
            try {
                JSONObject jsonObject = new JSONObject(responseBody);
                final Dialog dialog = new Dialog(this);
                LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false); // set to false to disable back-press exit
                if (layoutInflater != null) {
                    View dialogView = layoutInflater.inflate(R.layout.layout_birthday_sent, null);
                    dialog.setContentView(dialogView);

                    TextView txtMessage = dialogView.findViewById(R.id.birthday_sent_message);
                    TextView txtOkay = dialogView.findViewById(R.id.birthday_sent_okay);
                    txtOkay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getQuickTips(true, "Loading");
                            dialog.dismiss();
                        }
                    });

                    txtMessage.setText(jsonObject.optString("MESSAGE"));
                    Window window = dialog.getWindow();
                    if (window != null) {
                        android.view.WindowManager.LayoutParams wlp = window.getAttributes();
                        wlp.gravity = Gravity.CENTER;
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        int width = displayMetrics.widthPixels - 80;
                        wlp.width = width;
                        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        window.setAttributes(wlp);
                    }
                }
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int getLayoutResource() {
        // Layout that the base class inflates for this screen.
        return R.layout.activity_home_new;
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes this screen and the activities below it in the task that share its
        // affinity, so back from home does not return to earlier screens.
        finishAffinity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void downloadBackgroundImage(String fileName) {
        // Each non-empty name gets its own DownloadImage task; null or empty names are ignored.
        if (fileName != null && !fileName.isEmpty()) {
            new DownloadImage(this).execute(fileName);
        }
    }

    /**
     * Parses the reply only to check its result, and saves the raw body only when that result is
     * SUCCESS, so a failed reply does not replace the cached tips. A parse error is caught and
     * nothing is saved.
     */
    private void insertQuickTips(String responseBody) {
        QuickTipsModel quickTipsModel;
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            quickTipsModel = objectMapper.readValue(responseBody, QuickTipsModel.class);
            if (quickTipsModel.getResult().equalsIgnoreCase("SUCCESS")) {
                dbHelper.saveQuickTips(responseBody);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * On SUCCESS, each entry of "notifications" is handed, as its own JSON text, to a
     * ProcessResponseForPendingPushNotificationTask, and then the badge is redrawn. Any other
     * result runs updateLocalPushNotification instead. The call time is saved under
     * "pendingPushNotificationsLastCalledOn" either way, but not when parsing throws first.
     */
    private void performPendingPushNotificationResult(String responseBody) {
        if (responseBody == null) {
            return;
        }
        try {
            JSONObject msgJson = new JSONObject(responseBody);
            if (msgJson.getString("RESULT").equals("SUCCESS")) {
                JSONArray jsonArray = msgJson.getJSONArray("notifications");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject dictionary = jsonArray.getJSONObject(i);
                    // AsyncTask.execute uses the shared serial executor, so these tasks run one
                    // after another on a background thread.
                    new ProcessResponseForPendingPushNotificationTask().execute(dictionary.toString());
                }
                updateNotificationBadgeCount();
            } else {
                new updateLocalPushNotification().execute();
            }
            CommonDataUtil.share_prafernce_save_date(this, "pendingPushNotificationsLastCalledOn", new Date());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * server update for what action user took on push notification received
     *
     * @param uniqueId server id for the push notification
     */
    private void updateServerNotificationStatus(String uniqueId) {
        // Sends the id with type "D" and an empty answer. Callers pass the ID or SURVEYID of a
        // pending notification, or the id of a local history entry. The reply is tagged
        // "update-notification", which onSuccess ignores.
        try {
            String url = ApiUrls.getUpdateNotificationUrl();
            String payload = JsonRequestBuilder.buildIdTypeAnswerJson(uniqueId, "D","");
            new PostRequest(this, this, url, payload, false, "update-notification", null, null, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The body is parsed twice: into StatusResult for most fields, and into a JSONObject for
     * APPUPDATE and LOGOUTDEVICE. The spinner stops first, so it ends even if parsing fails. On
     * SUCCESS, the leaderboard, level, app type, server time, notification interval and
     * daily-limit values are saved to preferences before the screen is redrawn from them.
     */
    private void responseOfGetStatus(String responseBody) {
        StatusResult result;
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            swipeRefreshLayout.setRefreshing(false);

            JSONObject msgJSON = new JSONObject(responseBody);
            result = objectMapper.readValue(responseBody, StatusResult.class);
            String postStatus = result.getRESULT();
            if (postStatus.equals("SUCCESS")) {
                boolean userStatus = "active".equalsIgnoreCase(result.getUSERSTATUS());
                boolean courseFlag = "Y".equalsIgnoreCase(result.getCOURSEFLAG());
                boolean googleTokenFlag = "Y".equalsIgnoreCase(result.getGCMFLAG());
                boolean pushFlag = "Y".equalsIgnoreCase(result.getPUSHFLAG());
                boolean profileFlag = "Y".equalsIgnoreCase(result.getPROFILEFLAG());
                boolean isDailyLimitEnabled = result.isDAILYLIMITENABLED();
                int pendingPushNotificationsMaxUpdateInterval = result.getNOTIFICATIONSUPDATEINTERVAL();
                String leaderboardRank = result.getRANK();
                String leaderBoardTotalEmployees = result.getTOTALEMPLOYEES();
                int leaderboardLevelNo = result.getLEVELNO();
                String appType = result.getAPPTYPE();
                String leaderboardLifetimePoints = result.getLIFETIMEPOINTS();
                String serverDateTime = result.getSERVERDATETIME();
                CommonDataUtil.share_prafernce_save_int(this, "pendingPushNotificationsMaxUpdateInterval", pendingPushNotificationsMaxUpdateInterval);
                CommonDataUtil.share_preference_save(this, "leaderboardRank", leaderboardRank);
                CommonDataUtil.share_preference_save(this, "leaderboardTotalEmplolyeeCount", leaderBoardTotalEmployees);
                CommonDataUtil.share_prafernce_save_int(this, "leaderboardLevelNo", leaderboardLevelNo);
                CommonDataUtil.share_preference_save(this, "appType", appType);
                CommonDataUtil.share_preference_save(this, "leaderboardLifetimePoints", leaderboardLifetimePoints);
                CommonDataUtil.share_preference_save(this, "serverDateTime", serverDateTime);
                //To store the daily limit in shared pref
                CommonDataUtil.share_prafernce_save_boolean(this, "isDailyLimitEnabled", isDailyLimitEnabled);
                try {//To store the refresh Flag
                    // The key is today's date in yyyy-MM-dd form followed by "refreshed", so one
                    // true value is recorded for each day a status reply succeeds.
                    String dateTag = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()) + "refreshed";
                    CommonDataUtil.share_prafernce_save_boolean(this, dateTag, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SharedPreferences sharePreference = PreferenceManager.getDefaultSharedPreferences(this);
                // Stores the server's company id in the default preferences; companyId below is
                // still read from the application object.
                sharePreference.edit().putString("COMPANYID", result.getCOMPANYID()).apply();

                MyApplication app = (MyApplication) getApplication();
                final String companyId = app.getCompanyId();
                final String userId = MyApplication.getUserId_2();

                setRankAndPointsData();
                setThemeColorAsPerLevelNo(leaderboardLevelNo);

                // An inactive user sees a dialog, and 2000 ms later
                // CommonDataUtil.ClearApplicationData runs on the Timer's own thread. Returning
                // here skips the course, push, profile, token and app update steps.
                if (!userStatus) {
                    AlertUtility.showDialog(this, "Your user id is Inactive", null, R.drawable.ic_info, new DismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            CommonDataUtil.ClearApplicationData(ActivityHome.this);
                        }
                    }, 2000);
                    return;
                }

                // Starts a course load only when the reply asks for one and no load is running.
                // Unlike courseUpdate, this path does not turn the spinner on and does not touch
                // forceUpdateCourseRefresh.
                if (courseFlag && !isServerCheckingStarted) {
                    try {
                        Log.i(this.getLocalClassName(), "Updating Course Details");
                        isServerCheckingStarted = true;
                        loadCourseDataFromURL.loadCourse(this, companyId, userId, new GetCourseCallbacks() {
                            @Override
                            public void responseCallback(boolean foundUpdate) {
                                if (foundUpdate) {
                                    callUpdateCourseFlag();
                                    // The flag was set to true before loadCourse, so flipping it
                                    // here resets it to false and lets later get-status calls through.
                                    isServerCheckingStarted = !isServerCheckingStarted;
                                    setCompanyLogo();
                                } else {
                                    isServerCheckingStarted = false;
                                }
                            }
                        });

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Each flag sets off one follow-up: the push flag fetches a thought, the profile
                // flag refetches the profile with the update-flag tag, and the token flag starts
                // the FCM token registration service.
                if (pushFlag) {
                    String url = ApiUrls.getThoughtUrl();
                    String payload = JsonRequestBuilder.buildEmployeeKeyJson(companyId, userId);
                    new PostRequest(this, this, url, payload, false, "get-thought", null, null, false);
                }
                if (profileFlag) {
                    callProfileAPI(true);
                }
                if (googleTokenFlag) {
                    try {
                        Log.i(this.getLocalClassName(), "Updating FCM id from ActivityHome");
                        startService(new Intent(this, RegistrationNewFCMTokenService.class));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // getInt throws if APPUPDATE is missing, and the outer catch logs it; this is the
                // last step, so everything above has already run. A value of 1 opens the update
                // screen.
                int appUpdate = msgJSON.getInt("APPUPDATE");

                if (appUpdate == 1) {
                    startActivity(new Intent(this, ActivityUpdate.class));
                }
            } else if (postStatus.equals("FAILED")) {
                // A FAILED reply logs the device out only when LOGOUTDEVICE is present and true.
                if (msgJSON.has("LOGOUTDEVICE")) {
                    boolean isLogoutDevice = msgJSON.getBoolean("LOGOUTDEVICE");
                    if (isLogoutDevice) {
                        startActivity(new Intent(this, ActivityLogout.class));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Tells the server the course update was applied. The request shows "Updating Course Flag..."
     * as its loader, and the "update-course-flag" reply stops the spinner and redraws the tiles.
     */
    private void callUpdateCourseFlag() {
        try {
            MyApplication myApplication = (MyApplication) getApplication();
            String url = ApiUrls.getUpdateCourseFlagUrl();
            String payload = JsonRequestBuilder.buildCompanyUserRefJson(myApplication.getCompanyId(), MyApplication.getUserId_2());
            new PostRequest(this, this, url, payload, false, "update-course-flag", null, "Updating Course Flag...", true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks up a drawable whose name is built from the level, so level 3 gives "level_3_gradient".
     * An id of 0 falls back to the home gradient. The chosen drawable is applied to the toolbar,
     * the background view and the window.
     */
    private void setThemeColorAsPerLevelNo(int levelNo) {
        try {
            View view = findViewById(R.id.view_background_home);
            Window window = activity.getWindow();
            int gradientDrawableId = DataUtil.getResourceIdFromName(this, "level_" + levelNo + "_gradient", "drawable");
            if (gradientDrawableId == 0) {
                gradientDrawableId = R.drawable.background_gradient_home_page;
            }
            toolbar.setBackgroundResource(gradientDrawableId);
            view.setBackgroundResource(gradientDrawableId);
            window.setBackgroundDrawable(activity.getResources().getDrawable(gradientDrawableId));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads one file per task into BaseActivity.localImageDirPath on a background thread; the
     * returned string is not used.
     */
    class DownloadImage extends AsyncTask<String, String, String> {

        private DownloadImage(Context context) {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Only the first argument is downloaded.
            DataUtil.downloadFile(params[0], BaseActivity.localImageDirPath);
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Runs on a background thread. It passes one pending notification's JSON to
     * PushFCMListenerService.handleMessage, the same handler used for pushes, then reports it to
     * the server. ID is checked before SURVEYID; an entry with neither is handled locally but not
     * reported.
     */
    class ProcessResponseForPendingPushNotificationTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {
                String val = strings[0];
                if (val != null && !val.isEmpty()) {
                    PushFCMListenerService fcmListenerService = new PushFCMListenerService(ActivityHome.this);
                    fcmListenerService.handleMessage(ActivityHome.this, val);
                    // To update the pending push notification as processed on the server side
                    JSONObject jsonObject = new JSONObject(val);
                    if (jsonObject.has("ID")) {
                        String id = jsonObject.getString("ID");
                        ActivityHome.this.updateServerNotificationStatus(id);
                    } else if (jsonObject.has("SURVEYID")) {
                        String id = jsonObject.getString("SURVEYID");
                        ActivityHome.this.updateServerNotificationStatus(id);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return "true";
        }
    }

    /**
     * Runs when the pending-notification reply is not SUCCESS. Every active history entry whose
     * status is "A" or "S" is set to "D" in the database and reported with
     * updateServerNotificationStatus. Entries with any other status, or none, are left alone.
     */
    class updateLocalPushNotification extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {
                for (NotificationHistoryModel model : dbHelper.getActiveNotificationHistory()) {
                    if (model != null && model.getMessageStatus() != null && (model.getMessageStatus().equals("A") || model.getMessageStatus().equals("S"))) {
                        model.setMessageStatus("D");
                        dbHelper.updateNotificationHistory(model);
                        updateServerNotificationStatus(model.getNotificationId());
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return "true";
        }
    }

}
