/*
 * Handles an uncaught exception by reporting it to Crashlytics, relaunching ActivityHome in a new
 * task with the stack trace text under the error extra, and then ending the current process.
 */
package com.pelvabex.request;

import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.pelvabex.activity.ActivityHome;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;

    public CrashHandler(Context context) {
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        Crashlytics.logException(exception);
        StringWriter stackTrace = new StringWriter();
        exception.printStackTrace(new PrintWriter(stackTrace));
        Intent i = new Intent(context, ActivityHome.class);
        i.setAction(ActivityHome.class.getName());
        // NEW_TASK lets the start work from a non-activity context; EXCLUDE_FROM_RECENTS keeps the
        // relaunch out of recents.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        i.putExtra("error", stackTrace.toString());
        context.startActivity(i);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }
}
