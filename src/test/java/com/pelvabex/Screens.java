package com.pelvabex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.pelvabex.activity.MyApplication;
import com.pelvabex.activity.R;
import com.pelvabex.util.DataUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Small waits and look-ups shared by the account, leaderboard and SpeakUp tests. */
final class Screens {
    private Screens() {
    }

    /** Lets the main looper and the app's background tasks run until the condition holds (at most 10 s). */
    static boolean until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** Signs a user in as login does: the saved user and the application's current user. */
    static void signIn(String userId, String name) throws Exception {
        AppRun.signIn(userId, name, "1");
        MyApplication.getApplication().setUserId(userId);
        // a new process: DataUtil's database handle is not the one an earlier test opened
        Field db = DataUtil.class.getDeclaredField("mDB");
        db.setAccessible(true);
        db.set(null, null);
    }

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    static String text(View root, int id) {
        View v = root.findViewById(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The title of the app's own message dialog (AlertUtility) shown last, or null. */
    static String dialogTitle() {
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            String title = text(d.getWindow().getDecorView(), R.id.textViewTitle);
            title = title != null ? title : text(d.getWindow().getDecorView(), R.id.tv_title);
            if (title != null) return d.isShowing() ? title : null;
        }
        return null;
    }

    /** The dialog shown last that holds this view. */
    static Dialog dialogWith(int id) {
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            if (ShadowDialog.getShownDialogs().get(i).findViewById(id) != null) return ShadowDialog.getShownDialogs().get(i);
        }
        return null;
    }

    /** Taps the item of the popup menu shown last. */
    static void pickMenu(int itemId) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }
}
