/*
 * Runs one feedback request end to end under Robolectric. A notification is seeded in the backend
 * for user 103, and sign-in plus the splash turn it into a pending task in SQLite. The
 * pending-task list then opens the response screen, where a rating and comment are submitted. The
 * test checks the posted save-rating body and that the task leaves the local table. Every wait
 * polls with AppRun.until rather than asserting at once, because the sync and the post finish
 * later.
 */
package com.pelvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.pelvabex.activity.ActivityPendingTasks;
import com.pelvabex.activity.Activity_Feedback_Response;
import com.pelvabex.activity.R;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.PendingTasks;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.BackendStandIn;

/** A colleague's feedback request reaches the user as a pending task, who rates 1-5 with a comment. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackRequestTest {
    /**
     * Returns the index of the first task whose request text matches, or -1 if none does, so
     * callers test >= 0 for presence and < 0 for removal. The index is also used as a list
     * position; the adapter assertion below checks that the two orders agree.
     */
    static int task(List<PendingTasks> tasks, String request) {
        for (int p = 0; p < tasks.size(); p++) {
            if (request.equals(tasks.get(p).getRequest())) return p;
        }
        return -1;
    }

    @Test
    public void feedbackRequestAnsweredFromPendingTasks() throws Exception {
        final BackendStandIn b = AppRun.backend();
        // Reset first so that notifications or recorded requests from earlier tests do not reach
        // this run.
        b.reset();
        // MESSAGEID 77 and REQUESTERUSERID 101 come back in the expected save-rating body below.
        b.addNotification("103", new JSONObject("{\"MESSAGE\":\"Feedback\",\"MESSAGEID\":77,\"REQUESTERUSER\":\"Asha Rao\",\"REQUESTERUSERID\":\"101\","
                + "\"MODULENAME\":\"Feedback Skills\",\"COURSEDISPLAYNAME\":\"Feedback Skills\",\"INTERACTION\":\"FS9\",\"TITLE\":\"Asha Rao asks for your feedback\"}"));
        AppRun.signIn("103", "Chitra Iyer", "1");
        AppRun.open(AppRun.runSplash());
        final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        assertTrue(AppRun.until(() -> task(db.getPendingTasks(), "Feedback Request") >= 0));
        RatingRequestTest.drainStarted();
        Activity tasks = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), ActivityPendingTasks.class));
        ListView list = (ListView) tasks.findViewById(R.id.listview_pending_task);
        int at = task(db.getPendingTasks(), "Feedback Request");
        assertEquals("Feedback Request", ((PendingTasks) list.getAdapter().getItem(at)).getRequest());
        // The same index is passed as position and row id.
        list.performItemClick(null, at, at);
        Intent open = shadowOf(tasks).getNextStartedActivity();
        assertEquals(Activity_Feedback_Response.class.getName(), open.getComponent().getClassName());
        Activity answer = AppRun.open(open);
        assertTrue(AppRun.visibleTexts(answer).get(1).startsWith("Asha Rao has requested your feedback on \"Feedback Skills\""));
        ((SeekBar) answer.findViewById(R.id.sb_rating)).setProgress(3);
        ((EditText) answer.findViewById(R.id.et_comments)).setText("Clear and kind.");
        // Progress 3 on the seek bar is expected to be posted as VALUE 4 below, so the screen
        // saves the 0-based progress plus one as the rating.
        answer.findViewById(R.id.button_submit).performClick();
        assertTrue(AppRun.until(() -> !b.requests("save-rating").isEmpty()));
        JSONObject saved = b.requests("save-rating").get(0).getJSONObject("BODY");
        // Expected order: rater 103, rated 101, value 4, comment, then the message id from the
        // seeded notification.
        assertEquals("103 101 4 Clear and kind. 77", saved.get("RATINGUID") + " " + saved.get("RATEDUID") + " " + saved.get("VALUE")
                + " " + saved.get("DESCRIPTION") + " " + saved.get("MESSAGEID"));
        // Once answered, the task must disappear from the local pending-task table.
        assertTrue(AppRun.until(() -> task(db.getPendingTasks(), "Feedback Request") < 0));
    }
}
