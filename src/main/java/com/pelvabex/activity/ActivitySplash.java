/*
 * Shows a splash logo, then after about three seconds opens ActivityHome for a stored login or
 * ActivityLogin otherwise. onCreate makes the window fullscreen, starts a one-second Timer,
 * uploads offline data when online and schedules an inactivity reminder. Each timer tick hops to
 * the UI thread and increments count. onPause cancels the timer and onResume restarts it until
 * navigation has happened, and hasNavigated keeps the next screen from opening twice.
 * onWindowFocusChanged replays a grow animation on the logo at each focus change.
 */
package com.pelvabex.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.NotificationReminderHelper;
import com.pelvabex.util.OfflineDataSyncHelper;

import java.util.Timer;
import java.util.TimerTask;

public class ActivitySplash extends BaseAppCompatActivity {

    private static final String TAG = "ActivitySplash";
    /**
     * Set as soon as navigation starts; onResume and the tick both check it so the next screen
     * opens only once.
     */
    private boolean hasNavigated;
    /**
     * Ticks counted across pauses and never reset. If the screen pauses after two ticks, the first
     * tick after resuming brings count to 3 and navigates about one second later.
     */
    private int count = 0;
    /**
     * Null while paused, and a tick that was already queued sees null and returns without
     * counting.
     */
    private Timer timer;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {


        try {
            ImageView logo = (ImageView) findViewById(R.id.splash_seek_logo);

            // Scales the logo from zero to full size around its centre.
            ScaleAnimation growAnimation = new ScaleAnimation(0f, 1.f, 0f, 1.f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            growAnimation.setDuration(1000);
            // fillAfter keeps the logo at full size once the one-second animation ends.
            growAnimation.setFillAfter(true);
            logo.startAnimation(growAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onWindowFocusChanged(hasFocus);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        if (getActionBar() != null) {
            getActionBar().hide();
        }

        startTimer();

        syncOfflineCache();

        try {
            NotificationReminderHelper notificationReminderHelper
                    = new NotificationReminderHelper(ActivitySplash.this);
            // Any failure while scheduling the reminder is logged and does not stop the splash.
            notificationReminderHelper.scheduleAppInactivityReminder(4320);
        } catch (Exception ex) {
            Log.e(TAG, "Error while notificationReminderHelper.scheduleAppInactivityReminder(): ", ex);
        }
    }

    private void startTimer() {
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (timer == null) {
                            return;
                        }
                        count ++;
                        // On the third tick, about 3 s after start, the timer stops and the next
                        // screen opens. hasNavigated stops any later tick from navigating again.
                        if(count == 3 && !hasNavigated){
                            if(timer != null){
                                timer.cancel();
                            }
                            startActivity();
                        }

                    }
                });

            }
        };
        // The first tick runs after 1000 ms and then every 1000 ms at a fixed rate, on the Timer's
        // own thread, which is why the body posts to the UI thread.
        timer.scheduleAtFixedRate(timerTask,1000,1000);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the countdown after a pause, unless the next screen has already been opened.
        if (timer == null && !hasNavigated) {
            startTimer();
        }
    }

    @Override
    protected void onPause() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onPause();
    }

    private void startActivity() {
        hasNavigated = true;
        Intent intent;
        if(CheckForTheAlreadyLoggedIN()){
            intent = new Intent(ActivitySplash.this, ActivityHome.class);
            // These extras are passed only on the logged-in path.
            intent.putExtra("performStatusCheck", true);
            intent.putExtra("performGetPendingNotifications", true);
        }else{
            intent = new Intent(getApplicationContext(), ActivityLogin.class);
        }
        // The splash finishes before the next screen starts, so Back from that screen does not
        // return here.
        ActivitySplash.super.finish();
        ActivitySplash.this.startActivity(intent);
    }

    private boolean CheckForTheAlreadyLoggedIN()
    {
        Context context = ActivitySplash.this;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Each preference falls back to "FAILED" when its key is missing.
        String user_id = prefs.getString("USERID", "FAILED");
        String username = prefs.getString("NAME", "FAILED");
        String company_id = prefs.getString("COMPANYID", "FAILED");

        String newLoggedIN = prefs.getString("new_login", "FAILED");

        // Only the new_login key decides the result. When it is present, the three values are
        // copied into MyApplication even if some of them are still the "FAILED" default.
        if(newLoggedIN.equals("FAILED"))
            return false;
        else{
            MyApplication mApplication = (MyApplication)getApplication();
            mApplication.setUserId(user_id);
            mApplication.setUserName(username);
            mApplication.setCompanyId(company_id);
            return true;

        }
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.activity_splash;
    }

    private void syncOfflineCache(){
        ConnectionDetector cd = new ConnectionDetector(ActivitySplash.this);
        // Online, the sync runs in the background and its onPostExecute calls
        // methodAfterOfflineSyncCall. Offline, that method is called directly, so both paths reach
        // it.
        if(cd.isConnectingToInternet()) {
            new SendToServerTaskOfflineSyncToServer(ActivitySplash.this).execute();
        } else{
            methodAfterOfflineSyncCall();
        }
    }

    class SendToServerTaskOfflineSyncToServer extends AsyncTask<String, String, Integer> {
        private final Context mContext;

        private SendToServerTaskOfflineSyncToServer(Context context){
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Stays 0 if the sync throws, and the error is logged instead of propagating.
            int result = 0;
            Log.i(TAG, "Performing Offline Sync To Server");
            try {
                OfflineDataSyncHelper offlineDataSyncHelper =
                        new OfflineDataSyncHelper(mContext, false);
                result = offlineDataSyncHelper.syncToServerForeground();
                Log.i(TAG, "Total Items Synced:" + result);
            } catch (Exception e) {
                Log.e(TAG, "doInBackground Offline Sync Error: ", e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // onPostExecute runs on the UI thread once the background sync has returned, whether
            // it succeeded or failed.
            methodAfterOfflineSyncCall();
        }


    }

    private void methodAfterOfflineSyncCall(){

    }
}
