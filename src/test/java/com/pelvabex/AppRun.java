package com.pelvabex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvabex.activity.ActivitySplash;
import com.pelvabex.activity.MyApplication;
import com.pelvabex.util.DataUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.BackendStandIn;

/** Runs the app the way a person starts it: the backend stand-in, then the launcher, then the screen it lands on. */
public final class AppRun {
    private static BackendStandIn backend;

    private AppRun() {
    }

    /** The backend stand-in, started once per JVM from its seed data. */
    public static synchronized BackendStandIn backend() throws Exception {
        if (backend == null) {
            backend = BackendStandIn.start(null);
        }
        return backend;
    }

    /**
     * Saves a signed-in user the way login and the course bootstrap leave it, in a new process: the statics that
     * outlive a test in this JVM (the application's user, DataUtil's database handle) hold what a new process has.
     */
    public static void signIn(String userId, String name, String companyId) throws Exception {
        // background work left by an earlier test finishes first, as it would before a process ends
        CountDownLatch drained = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        if (!drained.await(60, TimeUnit.SECONDS)) {
            throw new IllegalStateException("an earlier test's background work did not finish");
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("USERID", userId).putString("NAME", name).putString("COMPANYID", companyId)
                .putString("new_login", "SUCCESS").commit();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.setUserId(userId);
        app.setUserName(name);
        Field db = DataUtil.class.getDeclaredField("mDB");
        db.setAccessible(true);
        db.set(null, null);
    }

    /** Lets the main looper and the app's background tasks run until the condition holds (at most 15 s). */
    public static boolean until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** Starts the launcher and lets its timer run until it starts the next screen; returns that Intent. */
    public static Intent runSplash() throws Exception {
        backend();
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    /** Opens the screen an Intent names, as the system would. */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The texts a person sees on the screen, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the screen at 480x800 into a PNG (needs @GraphicsMode(NATIVE) on the caller). */
    public static void screenshot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
