// Stand-in for Crashlytics' Crashlytics kit: not served here (Fabric's own repository); reports go to android.util.Log.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";
    private static String userIdentifier;
    private static String userName;

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    public static void logException(Throwable throwable) {
        // This only writes to logcat; Crashlytics records the exception as a non-fatal report and
        // sends it with the next upload.
        Log.e(TAG, "Non-fatal exception for user " + userIdentifier, throwable);
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
        Log.d(TAG, "User identifier " + identifier);
    }

    public static void setUserName(String name) {
        userName = name;
        Log.d(TAG, "User name " + name);
    }
}
