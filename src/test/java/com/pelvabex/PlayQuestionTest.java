/*
 * Opens ActivityPlayB once through Home's play navigation and once directly, answers the day's
 * question, and checks both the result dialog and the update-play-score request body. Waits are
 * explicit loops of up to 100 rounds, each sleeping 100 ms and then idling the main looper, so
 * about ten seconds at most. waitDialog tells a new dialog apart by comparing it with the one that
 * was latest before the action.
 */
package com.pelvabex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.pelvabex.activity.ActivityHome;
import com.pelvabex.activity.ActivityPlayB;
import com.pelvabex.activity.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The daily question from Home, answered, scored by the stand-in, and refused a second time the same day. */
@RunWith(RobolectricTestRunner.class)
public class PlayQuestionTest {
    /**
     * Joins title and message with one space, so an empty message leaves a trailing space, as in
     * "Wrong answer ".
     */
    static String dialogText(Dialog d) {
        return ((TextView) d.findViewById(R.id.textViewTitle)).getText() + " " + ((TextView) d.findViewById(R.id.textViewMessage)).getText();
    }

    /**
     * Returns the first showing latest dialog that differs from before and has a textViewTitle
     * view. After 100 rounds with no match it returns null, and dialogText then fails on it with a
     * NullPointerException.
     */
    static Dialog waitDialog(Dialog before) throws Exception {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog();
            // Requiring textViewTitle skips dialogs built from other layouts.
            if (d != null && d != before && d.isShowing() && d.findViewById(R.id.textViewTitle) != null) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void answerTodaysQuestionThenRefusedSameDay() throws Exception {
        AppRun.backend().reset();
        AppRun.signIn("101", "Asha Rao", "1");
        Activity home = AppRun.open(AppRun.runSplash());
        ((ActivityHome) home).navigateToPlay(null);
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityPlayB.class.getName(), play.getComponent().getClassName());
        Activity a = AppRun.open(play);
        for (int i = 0; i < 100 && !AppRun.visibleTexts(a).contains("How did it go?"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The dialog that is latest now is recorded, so waitDialog can ignore it.
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.radiobutton2).performClick();
        a.findViewById(R.id.button_mind_game_submit).performClick();
        Dialog d = waitDialog(before);
        // A correct answer is reported together with 5 points.
        assertEquals("Correct answer. You have got 5 points", dialogText(d));
        // The first recorded update-play-score request is the one this answer sent.
        JSONObject sent = AppRun.backend().requests("update-play-score").get(0).getJSONObject("BODY");
        assertEquals("COMPLETED Y How did it go?", sent.get("STATUS") + " " + sent.get("CORRECT") + " " + sent.get("ANSWER"));
        d.findViewById(R.id.textViewSubmit).performClick();
        // A copy of the same Intent reopens the screen with the same extras.
        AppRun.open(new Intent(play));
        // Passing the result dialog as before forces waiting for the refusal dialog that follows
        // it.
        assertEquals("You are done for the day See you tomorrow", dialogText(waitDialog(d)));
        // Still a single question fetch, so the refused reopening asked for no question.
        assertEquals(1, AppRun.backend().requests("get-play-question").size());
    }

    @Test
    public void wrongAnswerEndsTheDayWithoutPoints() throws Exception {
        AppRun.backend().reset();
        AppRun.signIn("102", "Ben Thomas", "1");
        Activity a = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), ActivityPlayB.class));
        for (int i = 0; i < 100 && !AppRun.visibleTexts(a).contains("Did you finish?"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog before = ShadowDialog.getLatestDialog();
        // Submitting with nothing selected only shows a toast.
        a.findViewById(R.id.button_mind_game_submit).performClick();
        assertEquals("Please select one answer ", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.radiobutton1).performClick();
        a.findViewById(R.id.button_mind_game_submit).performClick();
        Dialog d = waitDialog(before);
        assertEquals("Wrong answer ", dialogText(d));
        JSONObject sent = AppRun.backend().requests("update-play-score").get(0).getJSONObject("BODY");
        // A wrong answer is sent as INCOMPLETE with CORRECT N.
        assertEquals("INCOMPLETE N", sent.get("STATUS") + " " + sent.get("CORRECT"));
    }
}
