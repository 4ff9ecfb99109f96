/*
 * Application class that runs once per process to set up fonts, a default crash handler, media
 * storage folders, analytics, crash reporting and push notifications. Each step sits in its own
 * try block, so one failure does not stop the rest. It also keeps process-wide statics: the
 * application instance, a context used by getUserId_2, and the user id and name cached from
 * default shared preferences. The track methods send screen views, exceptions and events through
 * the app-level analytics tracker. The static getters depend on onCreate having assigned context
 * and application.
 */
package com.pelvabex.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.pelvabex.font.FontLoader;
import com.pelvabex.request.CrashHandler;
import com.pelvabex.util.AnalyticsTrackers;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;

public class MyApplication extends MultiDexApplication {
    /**
     * These paths are appended to getFilesDir, so the media folders sit inside the app's private
     * internal storage.
     */
    private static final String MEDIA_IMAGES_PATH = "/.seek/media/images";
    private static final String MEDIA_VIDEOS_PATH = "/.seek/media/videos";
    private static final String MEDIA_AUDIOS_PATH = "/.seek/media/audios";
    private static final String MEDIA_AUDIOS_RECORD_PATH = "/.seek/media/audios_record";
    private static final String MEDIA_NOTIFICATIONS_PATH = "/.seek/media/notifications";
    /**
     * Cached in memory; filled from preferences by getUserId_2 or set directly through setUserId.
     */
    private static String userId;
    /**
     * Loaded from preferences only together with the id in getUserId_2, so getUserName returns
     * null until that method or setUserName has run.
     */
    private static String userName;

    public String getCompanyId() {
        try {
            // Reads preferences on every call and overwrites the field, so a value given to
            // setCompanyId is replaced by the stored one on the next read. A missing key gives an
            // empty string.
            companyId = PreferenceManager.getDefaultSharedPreferences(this).getString("COMPANYID", "");
            return companyId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    private String companyId = null;
    private static Context context;
    private static MyApplication application;


    public static MyApplication getApplication() {
        return application;
    }

    public static String getUserId_2() {
        // Preferences are read again only while the cached id is null or empty. A missing stored
        // id keeps this branch running on every call.
        if (userId == null || userId.isEmpty()) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            userId = sharedPreferences.getString("USERID", null);
            // The name is refreshed together with the id, so both come from the same preferences
            // read.
            userName = sharedPreferences.getString("NAME", null);
        }
        return userId;
    }

    public void setUserId(String userId) {
        MyApplication.userId = userId;
    }

    public static String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        MyApplication.userName = userName;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // A font setup failure is only logged, and the remaining setup still runs.
            FontLoader.applyTypefaceField(getApplicationContext(), "SERIF", "fonts/helvetica-neue-medium.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Installed before the remaining setup, so that later uncaught exceptions in the
            // process go to CrashHandler.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this.getApplicationContext()));
            // The static context must be assigned before anything calls getUserId_2.
            context = this;
            // Creates local directory paths for storing any kind of media.
            configureMediaStoragePaths();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AnalyticsTrackers.initialize(this);

            // The app tracker is fetched once here and the result discarded; later calls fetch it
            // again through getGoogleAnalyticsTracker.
            AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // getApplication returns null until this line runs.
            application = this;
            Fabric.with(this, new Crashlytics());
            // Notifications that arrive while the app is in the foreground are still shown as
            // system notifications, and the device is unsubscribed when the user turns
            // notifications off.
            OneSignal.startInit(this)
                    .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                    .unsubscribeWhenNotificationsAreDisabled(true)
                    .init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed in attachBaseContext, which runs before onCreate, so classes from
        // secondary dex files can load during startup.
        MultiDex.install(base);
    }


    /*
    Create local directory paths for storing downloaded
    images, videos, notifications, audios, audio recording.
     */
    private void configureMediaStoragePaths() {
        try {
            // Writes into static BaseActivity fields, so activities must not read them before
            // onCreate has reached this step.
            BaseActivity.localImageDirPath = getFilesDir() + MEDIA_IMAGES_PATH;
            BaseActivity.localVideoDirPath = getFilesDir() + MEDIA_VIDEOS_PATH;
            BaseActivity.localAudioDirPath = getFilesDir() + MEDIA_AUDIOS_PATH;
            BaseActivity.localAudioRecordDirPath = getFilesDir() + MEDIA_AUDIOS_RECORD_PATH;
            BaseActivity.localNotificationsMediaDirPath = getFilesDir() + MEDIA_NOTIFICATIONS_PATH;
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Synchronized so that concurrent callers take turns on the tracker lookup. It returns null if
     * the lookup throws.
     */
    synchronized private Tracker getGoogleAnalyticsTracker() {
        try {
            AnalyticsTrackers analyticsTrackers = AnalyticsTrackers.getInstance();
            return analyticsTrackers.get(AnalyticsTrackers.Target.APP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /***
     * Tracking screen view
     *
     * @param screenName screen name to be displayed on GA dashboard
     */
    public void trackScreenView(String screenName) {
        try {
            // If no tracker is returned, the following call throws, and the catch below only logs
            // it.
            Tracker t = getGoogleAnalyticsTracker();
            // set screen name.
            t.setScreenName(screenName);
            // send a screen view.
            t.send(new HitBuilders.ScreenViewBuilder().build());
            // dispatch pending hits.
            GoogleAnalytics.getInstance(this).dispatchLocalHits();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /***
     * Tracking exception
     *
     * @param e exception to be tracked
     */
    public void trackException(Exception e) {
        // A null exception is ignored, and nothing is sent.
        if (e != null) {
            try {

                Tracker t = getGoogleAnalyticsTracker();
                // The description is built from the current thread's name and the exception, and
                // the hit is reported as non-fatal.
                if (t != null) {
                    // build and send an Exception.
                    t.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new StandardExceptionParser(this, null)
                                    .getDescription(Thread.currentThread().getName(), e))
                            .setFatal(false)
                            .build());
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /***
     * Tracking event
     *
     * @param category event category
     * @param action   action of the event
     * @param label    label
     */
    public void trackEvent(String category, String action, String label) {
        // An event is sent only when a tracker exists; otherwise nothing is recorded.
        Tracker t = getGoogleAnalyticsTracker();
        if (t != null) {
            // build and send an Event.
            t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
        }
    }
}
