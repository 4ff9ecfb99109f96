/*
 * Drives the rate-me flow against BackendStandIn and checks what each side of it sees. The first
 * test has Asha pick colleagues and send a request. It then signs in as Chitra, who finds the
 * request among her pending tasks and rates it. Finally Asha returns and sees the rating counted.
 * The other tests cover a rate-me push that is skipped and must stay in the task list, the note
 * shown when there are no ratings yet, and a self evaluation that must be fully answered before
 * its per-animal sums are sent.
 */
package com.pelvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelvabex.activity.ActivityCourseLearnRateMe;
import com.pelvabex.activity.ActivityDemoCourse;
import com.pelvabex.activity.ActivityPendingTasks;
import com.pelvabex.activity.ActivityRequestRating;
import com.pelvabex.activity.ActivityResult;
import com.pelvabex.activity.ActivitySelfEvaluation;
import com.pelvabex.activity.R;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.PendingTasks;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.ReusableComponents;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.BackendStandIn;

/** A colleague is asked to rate me, gets it as a pending task, rates, and the rating comes back to me. */
@RunWith(RobolectricTestRunner.class)
public class RatingRequestTest {
    /**
     * Pops start Intents from the application's shadow until none is left. The loop body is empty
     * because each pop is the work. A later getNextStartedActivity then sees only activities
     * started after this call.
     */
    static void drainStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    /**
     * Reads the title view of the latest dialog. It yields an empty string rather than null when
     * there is no dialog or the dialog lacks that view, so callers can use equals or startsWith
     * without a null check.
     */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : (TextView) d.findViewById(R.id.textViewTitle);
        return t == null ? "" : t.getText().toString();
    }

    @Test
    public void requestReachesColleagueAndRatingComesBack() throws Exception {
        BackendStandIn b = AppRun.backend();
        b.reset();
        AppRun.signIn("101", "Asha Rao", "1");
        AppRun.open(AppRun.runSplash());
        // Holds the test until the Communication course can be read back through DataUtil, before
        // the rate-me screen is opened for it.
        assertTrue(AppRun.until(() -> DataUtil.getCourseByName(RuntimeEnvironment.getApplication(), "Communication") != null));
        final Activity rate = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), ActivityCourseLearnRateMe.class)
                .putExtra("courseName", "Communication").putExtra("courseDisplayName", "Effective Communication").putExtra("interactionname", "Module 2"));
        // The chip row holds the people chosen so far.
        final ViewGroup chips = (ViewGroup) rate.findViewById(R.id.flexbox_drawable_close);
        // At first the row holds exactly one chip, Chitra's. Its text has two spaces before the
        // close mark.
        assertTrue(AppRun.until(() -> chips.getChildCount() == 1));
        assertTrue(AppRun.visibleTexts(rate).contains("Chitra Iyer  ✕"));
        rate.findViewById(R.id.imgSubmit).performClick();
        // Runs the main looper's posted work so the refusal dialog exists before its title is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Sending with only one person chosen is refused by title.
        assertEquals("Select Atleast 2 Employees", dialogText());

        // A synthetic ACTION_DOWN at point (1,1), timed now, opens the employee picker dialog.
        rate.findViewById(R.id.spinnerEmployee).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog pick = null; // the app's own progress dialogs may open after the picker
        // Keeps the last shown dialog that holds a listView. If none has one, pick stays null and
        // the next line throws.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.listView) != null) pick = d;
        ListView people = (ListView) pick.findViewById(R.id.listView);
        // Each row is built fresh by getView with no recycled view. Every row not starting with
        // Chitra is ticked, since Chitra is already a chip.
        for (int p = 0; p < people.getAdapter().getCount(); p++) {
            View row = people.getAdapter().getView(p, null, people);
            String name = ((TextView) row.findViewById(R.id.textViewLabel)).getText().toString();
            if (!name.startsWith("Chitra")) ((CheckBox) row.findViewById(R.id.checkbox)).performClick();
        }
        // Confirms the picker, so the chips hold Chitra plus everyone ticked.
        pick.findViewById(R.id.textViewSubmit).performClick();
        // closing Ben's chip drops Ben, not the manager; ticking him again brings him back
        for (int c = 0; c < chips.getChildCount(); c++) {
            // getChildCount is read on every pass, so the loop stays in bounds if the click
            // removes the chip.
            if (((TextView) chips.getChildAt(c)).getText().toString().startsWith("Ben")) chips.getChildAt(c).performClick();
        }
        // Reopens the picker and reuses the list captured before. Only Ben's row is ticked this
        // time.
        rate.findViewById(R.id.spinnerEmployee).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        for (int p = 0; p < people.getAdapter().getCount(); p++) {
            View row = people.getAdapter().getView(p, null, people);
            if (((TextView) row.findViewById(R.id.textViewLabel)).getText().toString().startsWith("Ben")) ((CheckBox) row.findViewById(R.id.checkbox)).performClick();
        }
        pick.findViewById(R.id.textViewSubmit).performClick();
        // With the demo course open, a FAILED reply is reported and the screen stays.
        ActivityController<ActivityDemoCourse> demo = Robolectric.buildActivity(ActivityDemoCourse.class,
                new Intent(rate, ActivityDemoCourse.class).putExtra("courseName", "Demo").putExtra("courseDisplayName", "Demo")).setup();
        JSONObject asha = b.user("101");
        synchronized (b.data()) {
            asha.put("ID", "101-removed");
        }
        rate.findViewById(R.id.imgSubmit).performClick();
        // This send happens while the demo screen is still alive and must end in the failure
        // dialog.
        assertTrue(AppRun.until(() -> dialogText().equals("Rate Request Failed")));
        synchronized (b.data()) {
            // Puts the ID back so the retry can succeed.
            asha.put("ID", "101");
        }
        // The demo screen goes through pause, stop and destroy before the retry.
        demo.pause().stop().destroy();
        rate.findViewById(R.id.imgSubmit).performClick();
        assertTrue(AppRun.until(() -> dialogText().startsWith("Your feedback will be collated")));
        // Request 0 is the failed send, so index 1 is the retry. Its USERS must be exactly 103,
        // 102, 105 in that order, so Ben appears once after being closed and re-ticked.
        assertEquals("[\"103\",\"102\",\"105\"]", b.requests("rate-me").get(1).getJSONObject("BODY").get("USERS").toString());

        AppRun.signIn("103", "Chitra Iyer", "1");
        // Empties the queue of started Intents left by Asha's screens, so none of them is taken
        // for one started from here.
        drainStarted();
        AppRun.open(AppRun.runSplash());
        // FeedbackRequestTest.task gives the index of the Rate Me task, or a value below zero when
        // there is none. The wait ends once Chitra's local database holds that task.
        assertTrue(AppRun.until(() -> FeedbackRequestTest.task(new DatabaseHelper(RuntimeEnvironment.getApplication()).getPendingTasks(), "Rate Me") >= 0));
        final Activity tasks = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), ActivityPendingTasks.class));
        final ListView list = (ListView) tasks.findViewById(R.id.listview_pending_task);
        assertTrue(AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        List<PendingTasks> shown = new ArrayList<>();
        // Copies the adapter's items into a list so the same index helper finds the Rate Me row's
        // position. That index is used as both the position and the id of the click.
        for (int p = 0; p < list.getAdapter().getCount(); p++) shown.add((PendingTasks) list.getAdapter().getItem(p));
        int at = FeedbackRequestTest.task(shown, "Rate Me");
        list.performItemClick(null, at, at);
        Intent open = shadowOf(tasks).getNextStartedActivity();
        // Clicking the task must start ActivityRequestRating.
        assertEquals(ActivityRequestRating.class.getName(), open.getComponent().getClassName());
        Activity rating = AppRun.open(open);
        // The prompt must name Asha, the requester, which the request carried through the backend.
        assertTrue(AppRun.visibleTexts(rating).contains("Asha Rao has requested your feedback on their predominant conflict handling style at work"));
        // Picks the owl image and enters a comment before submitting.
        rating.findViewById(R.id.imageowl).performClick();
        ((EditText) rating.findViewById(R.id.editComment)).setText("Listens before deciding.");
        rating.findViewById(R.id.button_rating_submit).performClick();
        assertTrue(AppRun.until(() -> !b.requests("save-rating").isEmpty()));
        JSONObject saved = b.requests("save-rating").get(0).getJSONObject("BODY");
        // RATINGUID must be Chitra's 103, RATEDUID Asha's 101, and VALUE 5. They are joined by
        // spaces so one assertion checks all three.
        assertEquals("103 101 5", saved.get("RATINGUID") + " " + saved.get("RATEDUID") + " " + saved.get("VALUE"));

        AppRun.signIn("101", "Asha Rao", "1");
        final Activity result = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), ActivityResult.class));
        // Clears earlier start Intents so the one peeked after the click is the screen the button
        // opens.
        drainStarted();
        result.findViewById(R.id.button_myRating_submit).performClick();
        assertTrue(AppRun.until(() -> shadowOf(result).peekNextStartedActivity() != null));
        Activity mine = AppRun.open(shadowOf(result).getNextStartedActivity());
        final TextView owl = (TextView) mine.findViewById(R.id.textOwlRate);
        // The owl counter must read 1 Ratings, for the single rating just saved.
        assertTrue(AppRun.until(() -> owl.getText().toString().equals("1 Ratings")));
    }

    @Test
    public void skippedRateMePushIsRequeued() throws Exception {
        BackendStandIn b = AppRun.backend();
        b.reset();
        b.addNotification("103", new JSONObject("{\"MESSAGE\":\"Rate me\",\"MESSAGEID\":78,\"REQUESTERUSER\":\"Ben Thomas\",\"REQUESTERUSERID\":\"102\","
                + "\"MODULENAME\":\"Conflict Strategies\",\"INTERACTION\":\"CS8\",\"TITLE\":\"Ben Thomas asks you to rate them\"}"));
        AppRun.signIn("103", "Chitra Iyer", "1");
        // Sets the rate preference in MyPrefs to yes. commit writes it synchronously, so it is in
        // place before the splash run.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", 0).edit().putString("rate", "yes").commit();
        AppRun.open(AppRun.runSplash());
        final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until the shadow NotificationManager has recorded at least one notification.
        assertTrue(AppRun.until(() -> !shadowOf(nm).getAllNotifications().isEmpty()));
        // the push's own task and its DELIVERED status carry the requester
        assertTrue(AppRun.until(() -> rateMeTasks().equals("Rate Me Ben Thomas 102;")));
        assertTrue(AppRun.until(() -> !b.requests("update-rating-status").isEmpty()));
        // The status update's RATEDUID must be Ben's 102, not Chitra's own 103.
        assertEquals("102", b.requests("update-rating-status").get(0).getJSONObject("BODY").getString("RATEDUID"));
        // Recovers the Intent saved in the first notification's PendingIntent, as a tap on the
        // notification would deliver it.
        Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        Activity rating = AppRun.open(tap);
        assertTrue(AppRun.visibleTexts(rating).contains("Ben Thomas has requested your feedback on their predominant conflict handling style at work"));
        rating.findViewById(R.id.button_rating_skip).performClick();
        String all = rateMeTasks();
        // contains rather than equals allows other tasks to be present. The full listing is the
        // failure message.
        assertTrue(all, all.contains("Rate Me Ben Thomas 102;"));
    }

    /**
     * Joins every pending task in the local database as request, user name and id, each followed
     * by a semicolon. With no tasks it returns an empty string.
     */
    private static String rateMeTasks() {
        String all = "";
        for (PendingTasks t : new DatabaseHelper(RuntimeEnvironment.getApplication()).getPendingTasks()) all += t.getRequest() + " " + t.getUserName() + " " + t.getId() + ";";
        return all;
    }

    @Test
    public void noRatingsYetShowsNote() throws Exception {
        AppRun.backend().reset();
        AppRun.signIn("102", "Ben Thomas", "1");
        final Activity result = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), ActivityResult.class));
        result.findViewById(R.id.button_myRating_submit).performClick();
        assertTrue(AppRun.until(() -> dialogText().equals("Note")));
        // getNextStartedActivity returns null when nothing has been started.
        assertEquals(null, shadowOf(result).getNextStartedActivity());
    }

    @Test
    public void selfEvaluationNeedsEveryAnswerAndIsSaved() throws Exception {
        final BackendStandIn b = AppRun.backend();
        b.reset();
        AppRun.signIn("101", "Asha Rao", "1");
        ReusableComponents.getInstance().gLessonName = "CS8"; // as the Conflict Strategies screen leaves it
        Activity self = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), ActivitySelfEvaluation.class));
        final ListView rows = (ListView) self.findViewById(R.id.self_evaluation_list);
        assertTrue(AppRun.until(() -> rows.getAdapter() != null));
        self.findViewById(R.id.self_evaluation_submit).performClick();
        // Submitting before any row is rated is refused with a toast.
        assertEquals("Rate all questions", ShadowToast.getTextOfLatestToast());
        // Rows 0, 4 and 6 get 5, row 1 gets 4, row 11 gets 3, and all others get 2. The five
        // values asserted below add up to 42. That equals these ratings' total when the list has
        // fifteen rows: 5·3 + 4 + 3 + 2·10.
        for (int p = 0; p < rows.getAdapter().getCount(); p++) {
            View row = rows.getAdapter().getView(p, null, rows);
            ((RatingBar) row.findViewById(R.id.self_evaluation_ratingBar)).setRating(p == 0 || p == 4 || p == 6 ? 5 : p == 1 ? 4 : p == 11 ? 3 : 2);
        }
        self.findViewById(R.id.self_evaluation_submit).performClick();
        self.findViewById(R.id.button_done_submit).performClick();
        // Submit, then Done, then the OK image in the latest dialog, before the save call is
        // awaited.
        ShadowDialog.getLatestDialog().findViewById(R.id.okimgplaywrngans).performClick();
        assertTrue(AppRun.until(() -> !b.requests("save-self-eval").isEmpty()));
        JSONObject saved = b.requests("save-self-eval").get(0).getJSONObject("BODY");
        // The five totals are joined by spaces so one assertion checks them all.
        assertEquals("15 6 6 7 8", saved.get("Shark") + " " + saved.get("Owl") + " " + saved.get("Turtle") + " " + saved.get("TeddyBear") + " " + saved.get("Fox"));
    }
}
