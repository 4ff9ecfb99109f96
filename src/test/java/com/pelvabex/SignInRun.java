package com.pelvabex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvabex.activity.MyApplication;
import com.pelvabex.activity.R;
import com.pelvabex.util.DataUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** Helpers of the sign-in job tests: bounded waits for background replies, and the texts of the latest dialog. */
final class SignInRun {
    private SignInRun() {
    }

    /** Idles the main looper until the condition holds (at most 10 s of real time); returns its last value. */
    static <T> T await(Supplier<T> condition) throws InterruptedException {
        T value = null;
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            value = condition.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(100);
        }
        return value;
    }

    /**
     * Statics a new process starts without, but which outlive a test in this JVM: the signed-in user
     * id and DataUtil's cached DatabaseHelper (bound to an earlier test's database file).
     */
    static void freshProcess() throws Exception {
        ((MyApplication) RuntimeEnvironment.getApplication()).setUserId(null);
        Field db = DataUtil.class.getDeclaredField("mDB");
        db.setAccessible(true);
        db.set(null, null);
        AppRun.backend().reset();
    }

    /** Gives the host device an ANDROID_ID (the app's DEVICEID): a device has one, Robolectric's is unset. */
    static void device() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "this-device-1");
    }

    /** From the app's start: signs in on the login screen and returns the Intent it starts (the privacy screen). */
    static Intent signIn(String user, String password) throws Exception {
        freshProcess();
        Activity login = AppRun.open(AppRun.runSplash());
        ((EditText) login.findViewById(R.id.edittext_login_username)).setText(user);
        ((EditText) login.findViewById(R.id.edittext_login_password)).setText(password);
        login.findViewById(R.id.button_login_submit).performClick();
        return next(login);
    }

    /** Waits for the screen to start the next one, and returns its Intent. */
    static Intent next(Activity activity) throws InterruptedException {
        return await(() -> shadowOf(activity).getNextStartedActivity());
    }

    /** Waits for a dialog showing the text; true when it shows. */
    static boolean dialogShows(String text) throws InterruptedException {
        return await(() -> dialogTexts().contains(text));
    }

    static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
