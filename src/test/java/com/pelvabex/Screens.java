package com.pelvabex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.pelvabex.activity.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;


/** Small waits and look-ups shared by the account, leaderboard and SpeakUp tests. */
final class Screens {
    private Screens() {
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
