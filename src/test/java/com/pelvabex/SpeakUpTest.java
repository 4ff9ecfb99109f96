package com.pelvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.pelvabex.activity.ActivitySpeakUp;
import com.pelvabex.activity.R;
import com.pelvabex.fragment.FragmentFeedback;
import com.pelvabex.fragment.FragmentNominate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.BackendStandIn;

/** SpeakUp sends anonymous feedback (with or without an attachment) and nominates colleagues. */
@RunWith(RobolectricTestRunner.class)
public class SpeakUpTest {
    /**
     * Waits until the wanted fragment is attached, has a view, and its spinner has more than one
     * entry. That spinner is spinnerTodo for FragmentNominate and spinnerOptions for any other
     * type. The result of until is not checked, so after a timeout this returns whatever find
     * gives, possibly null.
     */
    private static <T extends Fragment> T fragment(final ActivitySpeakUp a, final Class<T> type) throws Exception {
        AppRun.until(() -> find(a, type) != null && find(a, type).getView() != null
                && ((Spinner) find(a, type).getView().findViewById(type == FragmentNominate.class ? R.id.spinnerTodo : R.id.spinnerOptions)).getCount() > 1);
        return find(a, type);
    }

    /**
     * Returns the first attached fragment of the given type from the support fragment manager, or
     * null.
     */
    private static <T extends Fragment> T find(ActivitySpeakUp a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    @Test
    public void feedbackIsSentWithAndWithoutAnAttachment() throws Exception {
        BackendStandIn b = AppRun.backend();
        b.reset();
        AppRun.signIn("101", "Asha", "1");
        ActivitySpeakUp a = (ActivitySpeakUp) AppRun.open(Screens.intent(ActivitySpeakUp.class));
        FragmentFeedback f = fragment(a, FragmentFeedback.class);
        View v = f.getView();
        v.findViewById(R.id.textViewSubmit).performClick();
        // With nothing chosen the option toast shows. After position 2 is selected the comment
        // toast follows, so the option is checked before the comment.
        assertEquals("Option is required", ShadowToast.getTextOfLatestToast());
        ((Spinner) v.findViewById(R.id.spinnerOptions)).setSelection(2);
        v.findViewById(R.id.textViewSubmit).performClick();
        assertEquals("Comments is required", ShadowToast.getTextOfLatestToast());

        // an audio file picked from the device goes out as a multipart upload
        File audio = new File(a.getCacheDir(), "note.mp3");
        // Writes four bytes to a cache file so the picked Uri points at a real file.
        try (FileOutputStream out = new FileOutputStream(audio)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        // Registers the path with ShadowMediaPlayer with a 3000 ms duration and no preparation
        // delay, so a MediaPlayer given this path can prepare and report that length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Delivers the picker result straight to the fragment with request code 1200 and
        // RESULT_OK.
        f.onActivityResult(1200, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(audio)));
        ((EditText) v.findViewById(R.id.editTextComments)).setText("The lift is broken");
        v.findViewById(R.id.textViewSubmit).performClick();
        // The submit button turning GONE marks the send as done. The back-home button must then be
        // visible.
        AppRun.until(() -> v.findViewById(R.id.textViewSubmit).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, v.findViewById(R.id.btn_back_home).getVisibility());
        JSONArray subs = b.data().getJSONArray("submissions");
        // The newest submission is the one just sent. MEDIATYPE must be A, CHOICEID must be 2 (the
        // position selected), and FILE must start with UPLOAD_BASE.
        JSONObject sent = subs.getJSONObject(subs.length() - 1);
        assertEquals("save-speakup-feedback-details", sent.getString("PATH"));
        assertEquals("A", sent.getString("MEDIATYPE"));
        assertEquals("2", sent.getString("CHOICEID"));
        assertTrue(sent.getString("FILE").startsWith(BackendStandIn.UPLOAD_BASE));
        assertEquals(View.VISIBLE, v.findViewById(R.id.top_title).getVisibility());

        // without an attachment the choice and comment go as JSON, and the screen closes with the reply
        a = (ActivitySpeakUp) AppRun.open(Screens.intent(ActivitySpeakUp.class));
        f = fragment(a, FragmentFeedback.class);
        ((Spinner) f.getView().findViewById(R.id.spinnerOptions)).setSelection(1);
        ((EditText) f.getView().findViewById(R.id.editTextComments)).setText("More desks please");
        f.getView().findViewById(R.id.textViewSubmit).performClick();
        final Activity shown = a;
        // Waits for the screen to finish. The toast and body checks below confirm the outcome.
        AppRun.until(shown::isFinishing);
        assertEquals("Thank you! Your feedback has been shared anonymously", ShadowToast.getTextOfLatestToast());
        sent = subs.getJSONObject(subs.length() - 1);
        assertEquals("More desks please", sent.getString("COMMENTS"));
        assertEquals("1", sent.getString("CHOICEID"));
    }

    @Test
    public void nominationAppreciatesTheChosenColleague() throws Exception {
        BackendStandIn b = AppRun.backend();
        b.reset();
        AppRun.signIn("103", "Chitra", "1");
        RuntimeEnvironment.setQualifiers("+h1600dp"); // a tall screen, so the qualities grid is laid out
        // turned once, as a person may: the system rebuilds the pager's fragments
        ActivityController<ActivitySpeakUp> turned = Robolectric.buildActivity(ActivitySpeakUp.class, Screens.intent(ActivitySpeakUp.class)).setup();
        // Waits on the first instance so its fragments are set up before recreate.
        fragment(turned.get(), FragmentNominate.class);
        // recreate destroys the activity and builds a new one. The fragment looked up below
        // belongs to the new instance.
        ActivitySpeakUp a = turned.recreate().get();
        View v = fragment(a, FragmentNominate.class).getView();
        v.findViewById(R.id.textViewSubmit).performClick();
        assertEquals("At least one employee selection is required", Screens.dialogTitle());
        // Screens.dialogTitle returns null once the latest titled dialog is dismissed, so
        // dismissing here lets the next check see only the next dialog.
        ShadowDialog.getLatestDialog().dismiss();

        long now = SystemClock.uptimeMillis();
        // The down time and the event time are both now.
        v.findViewById(R.id.spinnerEmployee).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Dialog people = ShadowDialog.getLatestDialog();
        ListView list = (ListView) people.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Ticks only Asha Rao's row, so the nomination goes to 101.
            if (Screens.text(row, R.id.textViewLabel).startsWith("Asha Rao")) row.findViewById(R.id.checkbox).performClick();
        }
        people.findViewById(R.id.textViewSubmit).performClick();
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
        // Moves the pager to its second page and runs one second of main-looper time so the
        // qualities grid gets laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView qualities = (RecyclerView) v.findViewById(R.id.gridView);
        ((EditText) v.findViewById(R.id.editTextComments)).setText("Owned the launch");
        v.findViewById(R.id.textViewSubmit).performClick();
        assertEquals("At least one quality selection is required", Screens.dialogTitle());
        ShadowDialog.getLatestDialog().dismiss();
        ((ViewGroup) qualities.getChildAt(1)).findViewById(R.id.checkbox).performClick();
        v.findViewById(R.id.textViewSubmit).performClick();
        final Activity shown = a;
        AppRun.until(shown::isFinishing);
        assertEquals("Your nomination has been submitted", ShadowToast.getTextOfLatestToast());
        JSONArray all = b.data().getJSONArray("appreciations");
        JSONObject last = all.getJSONObject(all.length() - 1);
        // TOUSERID is Asha, chosen in the picker. FROMUSERID is the signed-in Chitra.
        assertEquals("101", last.getString("TOUSERID"));
        assertEquals("103", last.getString("FROMUSERID"));
        assertEquals("Ownership", last.getString("Quality"));
    }
}
