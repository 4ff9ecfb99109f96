/*
 * Drives each fixed-course player under Robolectric and checks what it submits. The players tested
 * are Conflict Strategies, Feedback Skills, Team Development and Executive Presence. playModule
 * taps through a player's pager pages until the completion dialog appears, then reports the screen
 * the pages started. held then reads the backend's stored submissions to confirm which interaction
 * was recorded. Calls of playModule on the same player move on to later modules, so the tests
 * depend on running them in order. The exercise screens (trust, SMART goals, presentation,
 * self-evaluation) are opened directly and fed their inputs.
 */
package com.pelvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelvabex.activity.*;
import com.pelvabex.adapter.FragmentListPagerAdapter;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.CourseBean;
import com.pelvabex.util.ReusableComponents;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The fixed-course players run their modules and exercise screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FixedCoursePlayersTest {

    /**
     * Sleeps in 50 ms steps and drains the main looper after each one, so background work can
     * progress while posted UI work runs. For example, idle(600) makes 12 rounds. Any value under
     * 50 does nothing.
     */
    private static void idle(int ms) throws Exception {
        for (int i = 0; i < ms / 50; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Signs in and lets Home load the courses from the stand-in (its seed: course flag set) into SQLite. */
    private static void signInWithCourses(String userId, String name) throws Exception {
        // Reset before signing in so the course seed starts fresh for each test.
        AppRun.backend().reset();
        AppRun.signIn(userId, name, "1");
        AppRun.open(AppRun.runSplash());
        // Polls up to 100 times, with about 100 ms idle each, until the Executive Presence course
        // is in SQLite. It opens a new DatabaseHelper for each check. It does not fail on timeout;
        // later steps would fail instead.
        for (int i = 0; i < 100 && new DatabaseHelper(RuntimeEnvironment.getApplication()).getCourseByName("Executive Presence") == null; i++) {
            idle(100);
        }
    }

    private static Activity open(Class<? extends Activity> cls) throws Exception {
        return AppRun.open(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** The stand-in's last stored submission on a path by a user, as text ("" if none). */
    private static String held(String path, String userId) throws Exception {
        // Walks every submission and overwrites the result on each match, so the newest matching
        // submission is returned.
        JSONArray subs = AppRun.backend().data().getJSONArray("submissions");
        String last = "";
        for (int i = 0; i < subs.length(); i++) {
            JSONObject s = subs.getJSONObject(i);
            if (s.optString("PATH").equals(path) && s.optString("USERID").equals(userId)) last = s.toString();
        }
        return last;
    }

    /** Opens a player and taps through the module it shows until its completion dialog; OK submits. Returns what the page started. */
    private static Intent playModule(Class<? extends Activity> player) throws Exception {
        Activity a = open(player);
        // Reads a static field named mViewPager by reflection with a null receiver. Every player
        // passed here must declare it, or NoSuchFieldException is thrown.
        ViewPager pager = (ViewPager) player.getField("mViewPager").get(null);
        Intent started = null;
        // At most eight taps. Each tap clicks the current page's view, idles 600 ms and keeps the
        // latest started screen. A tap that starts nothing does not erase an earlier result.
        for (int t = 0; t < 8; t++) {
            FragmentListPagerAdapter pages = (FragmentListPagerAdapter) pager.getAdapter();
            pages.getItem(pager.getCurrentItem()).getView().performClick();
            idle(600);
            Intent last = lastStarted(a);
            if (last != null) started = last;
            Dialog d = ShadowDialog.getLatestDialog();
            // The completion dialog is recognised by its okimgplaywrngans view. Other dialogs that
            // are showing are ignored and tapping goes on.
            if (d != null && d.isShowing() && d.findViewById(R.id.okimgplaywrngans) != null) {
                d.findViewById(R.id.okimgplaywrngans).performClick();
                // Idle two seconds after OK so the module submission reaches the backend before
                // callers read it with held.
                idle(2000);
                return started;
            }
        }
        throw new AssertionError("no completion dialog in " + player.getSimpleName());
    }

    /** Opens a player and returns the screen that its current page starts by itself. */
    private static Intent startedBy(Class<? extends Activity> player) throws Exception {
        RatingRequestTest.drainStarted();
        Activity a = open(player);
        idle(1000);
        return lastStarted(a);
    }

    /** Takes every screen started so far and returns the last one with a component, or null. */
    private static Intent lastStarted(Activity a) {
        Intent started = null;
        // Consumes the whole started-activity queue. It skips Intents without a component and
        // keeps the last explicit one in the order the shadow hands them out.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) started = i;
        }
        return started;
    }

    @Test
    public void conflictStrategiesRunsModulesIntoRateMeRequest() throws Exception {
        signInWithCourses("101", "Asha Rao");
        playModule(ActivityConflictStrategies.class);
        assertTrue(held("submit-module", "101").contains("\"MODULE\":\"Conflict Strategies\",\"INTRACTION\":\"CS1\""));
        // A second run of the same player shows a later module, whose pages are expected to start
        // ActivityRateMe.
        Intent rateMe = playModule(ActivityConflictStrategies.class);
        assertEquals(ActivityRateMe.class.getName(), rateMe.getComponent().getClassName());
        // Five colleagues at least are asked to rate me; the request completes CS9.
        Activity ask = openColleaguePicker(rateMe);
        // Four ticks are refused with a dialog. A fifth tick, added to the same selection, lets
        // the submit through.
        tick(ask, 0, 1, 2, 3);
        ask.findViewById(R.id.imgSubmit).performClick();
        assertEquals("Select Atleast 5 Employees", RatingRequestTest.dialogText());
        tick(ask, 4);
        ask.findViewById(R.id.imgSubmit).performClick();
        assertTrue(AppRun.until(() -> held("submit-module", "101").contains("\"INTRACTION\":\"CS9\"")));
        // The rate-me body must list exactly the five ticked users.
        assertEquals(5, AppRun.backend().requests("rate-me").get(0).getJSONObject("BODY").getJSONArray("USERS").length());
    }

    /** Gives Asha two more colleagues (the seed has three active ones; these screens need five), opens the picker and waits for its list. */
    private static Activity openColleaguePicker(Intent picker) throws Exception {
        JSONObject data = AppRun.backend().data();
        // The backend's shared JSON is changed under its own lock, as every edit of it in this
        // class is.
        synchronized (data) {
            for (String id : new String[]{"106", "107"}) {
                // Copies user 102 through a toString round trip so the new entries do not share an
                // object with 102, then gives each a new ID and NAME.
                data.getJSONArray("users").put(new JSONObject(AppRun.backend().user("102").toString()).put("ID", id).put("NAME", "Colleague " + id));
            }
        }
        Activity a = AppRun.open(picker);
        ListView people = a.findViewById(R.id.listview_rate_me);
        // Waits for exactly five rows; any other count times out.
        assertTrue(AppRun.until(() -> people.getAdapter() != null && people.getAdapter().getCount() == 5));
        return a;
    }

    /** Ticks the picker's colleagues at these list positions. */
    private static void tick(Activity picker, int... positions) {
        // getView with a null convertView inflates a fresh row bound to position p. The test
        // relies on the checkbox click recording the selection in the adapter, not only in the
        // detached row.
        ListView people = picker.findViewById(R.id.listview_rate_me);
        for (int p : positions) {
            ((CheckBox) people.getAdapter().getView(p, null, people).findViewById(R.id.checkbox_rate_me_list_item)).performClick();
        }
    }

    @Test
    public void feedbackSkillsRunsModulesIntoTaskAndFeedbackRequest() throws Exception {
        signInWithCourses("101", "Asha Rao");
        playModule(ActivityFeedBack.class);
        assertTrue(held("submit-module", "101").contains("\"MODULE\":\"Feedback Skills\",\"INTRACTION\":\"FS1\""));
        // FS2's page opens the task at once; it shows its answers on submit, and a tap after that ends FS5.
        Intent taskIntent = startedBy(ActivityFeedBack.class);
        assertEquals(ActivityTaskFeedback.class.getName(), taskIntent.getComponent().getClassName());
        Activity task = AppRun.open(taskIntent);
        task.findViewById(R.id.task_submit).performClick();
        Dialog answers = ShadowDialog.getLatestDialog();
        // Submitting the task shows the expected answers in a dialog, which OK closes.
        assertEquals("Correct Answer is 1st, 2nd and 4th.", ((TextView) answers.findViewById(R.id.wrong_tv1)).getText().toString());
        answers.findViewById(R.id.okimgplaywrngans).performClick();
        // Neither an offline try nor a FAILED reply counts the task; the next tap sends it again.
        ConnectivityManager cm = (ConnectivityManager) task.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the app see no connection; the saved NetworkInfo is put back
        // straight after.
        shadowOf(cm).setActiveNetworkInfo(null);
        endTask(task);
        shadowOf(cm).setActiveNetworkInfo(network);
        JSONObject user = AppRun.backend().user("101");
        synchronized (AppRun.backend().data()) {
            // Renaming user 101 in the backend makes the next submission fail with "Submit
            // Failed"; the ID is restored once the toast appears.
            user.put("ID", "101-removed");
        }
        endTask(task);
        assertTrue(AppRun.until(() -> "Submit Failed".equals(ShadowToast.getTextOfLatestToast())));
        synchronized (AppRun.backend().data()) {
            user.put("ID", "101");
        }
        // After the offline try and the failed reply, the feedbackDone counter is still 1, so
        // neither counted.
        assertEquals(1, task.getSharedPreferences("feedbackDone", 0).getInt("feedbackDone", 0));
        endTask(task);
        // The task ends by going Home once the stand-in has answered.
        assertTrue(AppRun.until(() -> {
            Intent last = lastStarted(task);
            return last != null && last.getComponent().getClassName().equals(ActivityHome.class.getName());
        }));
        assertTrue(held("submit-module", "101").contains("\"INTRACTION\":\"FS5\""));

        // Feedback asked of five colleagues completes the course (FS9).
        Intent feedback = startedBy(ActivityFeedBack.class);
        // A third open starts the colleague picker for feedback requests instead of the task.
        assertEquals(ActivityRateMeFeedback.class.getName(), feedback.getComponent().getClassName());
        Activity ask = openColleaguePicker(feedback);
        tick(ask, 0, 1, 2, 3);
        ask.findViewById(R.id.imgSubmit).performClick();
        // This picker refuses fewer than five with a toast, while the Conflict Strategies picker
        // uses a dialog.
        assertEquals("Select Atleast 5 Employees", ShadowToast.getTextOfLatestToast());
        tick(ask, 4);
        ask.findViewById(R.id.imgSubmit).performClick();
        assertTrue(AppRun.until(() -> held("submit-module", "101").contains("\"INTRACTION\":\"FS9\"")));
        assertEquals(5, AppRun.backend().requests("request-feedback").get(0).getJSONObject("BODY").getJSONArray("USERS").length());
    }

    @Test
    public void feedbackRequestCountsItsLessonOnce() throws Exception {
        AppRun.backend().reset();
        AppRun.signIn("101", "Asha Rao", "1");
        // as the Feedback Skills screen leaves them
        ReusableComponents.getInstance().gLessonName = "FS9";
        RuntimeEnvironment.getApplication().getSharedPreferences("activity", 0).edit().putString("activity", "FB").commit();
        Activity ask = openColleaguePicker(new Intent(RuntimeEnvironment.getApplication(), ActivityRateMeFeedback.class));
        tick(ask, 0, 1, 2, 3, 4);
        ask.findViewById(R.id.imgSubmit).performClick();
        // Waits for the FS9 completion message, then taps its submit. The counter must then read
        // exactly 1 after a single request.
        assertTrue(AppRun.until(() -> RatingRequestTest.dialogText().equals(ask.getString(R.string.meassage_FS9))));
        ShadowDialog.getLatestDialog().findViewById(R.id.textViewSubmit).performClick();
        idle(200);
        assertEquals(1, ask.getSharedPreferences("feedbackDone", 0).getInt("feedbackDone", 0));
    }

    /** Taps the task screen and closes the completion dialog that opens. */
    private static void endTask(Activity task) {
        // Sends only an ACTION_DOWN at (1,1) with zero times to the task layout's touch handling.
        // The completion dialog must be showing right after, or the next line gets a null dialog.
        task.findViewById(R.id.TaskLayout).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.okimgplaywrngans).performClick();
    }

    @Test
    public void teamDevelopmentRunsModulesIntoTrustExerciseAndSummary() throws Exception {
        signInWithCourses("101", "Asha Rao");
        playModule(ActivityTeamDevelopment.class);
        assertTrue(held("submit-module", "101").contains("\"INTRACTION\":\"TD1\""));
        // The second module's run ends by starting the trust exercise, and the third starts the
        // summary screen.
        assertEquals(Activity_TD1.class.getName(), playModule(ActivityTeamDevelopment.class).getComponent().getClassName());
        assertTrue(held("submit-module", "101").contains("\"INTRACTION\":\"TD2\""));
        assertEquals(Activity_TDSummary.class.getName(), playModule(ActivityTeamDevelopment.class).getComponent().getClassName());
    }

    @Test
    public void teamDevelopmentMarkerPageTurnsThePagerOnWhenShownAgain() throws Exception {
        signInWithCourses("101", "Asha Rao");
        playModule(ActivityTeamDevelopment.class);
        // TD2 gets a second page; a person turns back to its first (the trust-exercise marker) and the screen is shown again
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        CourseBean course = db.getCourseByName("Team Development");
        // Index 1 of the course details is the TD2 module. Its first page is copied with
        // "Activity_TD" replaced, so the added second page is ordinary content, and the course is
        // saved back to SQLite.
        JSONArray pages = course.getCourseDetails().getJSONObject(1).getJSONArray("moduledtl");
        pages.put(new JSONObject(pages.getJSONObject(0).toString().replace("Activity_TD", "Trust is earned.")));
        db.saveCourse(course);
        // Built through a controller instead of open so the test can drive its lifecycle below.
        ActivityController<ActivityTeamDevelopment> td = Robolectric.buildActivity(ActivityTeamDevelopment.class).setup();
        ViewPager pager = ActivityTeamDevelopment.mViewPager;
        // Up to four taps, stopping once the pager has at least two pages.
        for (int t = 0; t < 4 && pager.getAdapter().getCount() < 2; t++) {
            ((FragmentListPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView().performClick();
            idle(600);
        }
        // Turn back to page 0, the marker page, before the screen is shown again.
        pager.setCurrentItem(0);
        // A one-element array lets the anonymous listener record the thread, since captured locals
        // must be effectively final.
        final Thread[] turnedOn = new Thread[1];
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                turnedOn[0] = Thread.currentThread();
            }
        });
        // A pause-stop-restart cycle shows the screen again. The marker page is expected to move
        // the pager to page 1, and to do so on the main looper thread.
        td.pause().stop().restart().start().resume();
        idle(1000);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Looper.getMainLooper().getThread(), turnedOn[0]);
    }

    @Test
    public void executivePresenceRunsModulesIntoPresentationExercise() throws Exception {
        signInWithCourses("101", "Asha Rao");
        playModule(Activity_ExecutivePresence.class);
        assertTrue(held("submit-module", "101").contains("\"MODULE\":\"Executive Presence\",\"INTRACTION\":\"EP1\""));
        assertEquals(Activity_EP5.class.getName(), playModule(Activity_ExecutivePresence.class).getComponent().getClassName());
    }

    private static Activity submit(Class<? extends Activity> cls, int button, Object... fields) throws Exception {
        // fields holds view-id and text pairs in turn; an odd count throws
        // ArrayIndexOutOfBoundsException. After the button click it idles 1.5 s so any post can
        // finish.
        Activity a = open(cls);
        for (int i = 0; i < fields.length; i += 2) ((EditText) a.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        a.findViewById(button).performClick();
        idle(1500);
        return a;
    }

    private static void rateAll(Activity a, int stars) throws Exception {
        idle(500);
        ListView list = a.findViewById(R.id.self_evaluation_list);
        // Each row is inflated fresh and its rating set. As with tick, the adapter must keep the
        // value for the submit to see it.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ((RatingBar) list.getAdapter().getView(i, null, list).findViewById(R.id.self_evaluation_ratingBar)).setRating(stars);
        }
        a.findViewById(R.id.self_evaluation_submit).performClick();
        idle(1500);
    }

    @Test
    public void exerciseScreensPostAnswersAndSummariesShowResults() throws Exception {
        AppRun.backend().reset();
        AppRun.signIn("102", "Ben Thomas", "1");
        // Trust exercise: nothing picked is refused; Asha picked for all eleven statements is posted.
        Activity td1 = open(Activity_TD1.class);
        idle(1500);
        td1.findViewById(R.id.bt_TD1Submit).performClick();
        assertEquals("Please select from the drop down and try submit", ShadowToast.getTextOfLatestToast());
        int[] ids = {R.id.autoText1, R.id.autoText2, R.id.autoText3, R.id.autoText4, R.id.autoText5, R.id.autoText6,
                R.id.autoText7, R.id.autoText8, R.id.autoText9, R.id.autoText10, R.id.autoText11};
        for (int id : ids) {
            AutoCompleteTextView field = td1.findViewById(id);
            // A throwaway ListView wraps the field's adapter so the item-click listener gets a
            // parent whose position 0 is the chosen name. setText with filter false keeps the
            // dropdown from opening.
            ListView dropdown = new ListView(td1);
            dropdown.setAdapter(field.getAdapter());
            field.setText("Asha Rao", false);
            field.getOnItemClickListener().onItemClick(dropdown, null, 0, 0);
        }
        td1.findViewById(R.id.bt_TD1Submit).performClick();
        idle(1500);
        assertTrue(td1.isFinishing());
        // Q11 is the last of the eleven statements, so finding it shows all answers were posted.
        assertTrue(held("submit-trust-excercise", "102").contains("\"Q11\":\"Asha Rao\""));

        submit(Activity_TD3.class, R.id.bt_TDSubmit, R.id.edtTDDescription, "");
        assertEquals("Description cannot be empty", ShadowToast.getTextOfLatestToast());
        submit(Activity_TD3.class, R.id.bt_TDSubmit, R.id.edtTDDescription, "Delegating");
        assertTrue(held("development-area", "102").contains("\"VALUE\":\"Delegating\""));
        submit(Activity_TD4.class, R.id.bt_TDSmartSubmit, R.id.edtSmartTDDescription, "Delegate two tasks a week");
        assertTrue(held("save-smart-goals", "102").contains("\"VALUE\":\"Delegate two tasks a week\""));
        submit(Activity_TDCommon.class, R.id.bt_TDSubmit, R.id.edtTDDescription, "Shipping the release");
        assertTrue(held("career-best", "102").contains("\"VALUE\":\"Shipping the release\""));

        // 33.3 + 33.3 + 33.4 adds up to 100 but is refused as non-whole. 30 + 30 + 30 = 90 is
        // refused by the sum check, and 30 + 30 + 40 = 100 is accepted and finishes the screen.
        submit(Activity_EP1.class, R.id.btn_EP1Submit, R.id.edt_Verbal, "33.3", R.id.edt_Vocal, "33.3", R.id.edt_Visual, "33.4");
        assertEquals("Please enter whole numbers only", ShadowToast.getTextOfLatestToast());
        submit(Activity_EP1.class, R.id.btn_EP1Submit, R.id.edt_Verbal, "30", R.id.edt_Vocal, "30", R.id.edt_Visual, "30");
        assertEquals("The sum must be equal to 100", ShadowToast.getTextOfLatestToast());
        assertTrue(submit(Activity_EP1.class, R.id.btn_EP1Submit, R.id.edt_Verbal, "30", R.id.edt_Vocal, "30", R.id.edt_Visual, "40").isFinishing());
        submit(Activity_EP2.class, R.id.btn_EP2Submit, R.id.edtEP2Description, "Pause before answering");
        assertTrue(held("your-thoughts", "102").contains("\"VALUE\":\"Pause before answering\""));
        ReusableComponents.getInstance().gLessonName = "EP5"; // as the Executive Presence screen leaves it
        submit(Activity_EP5.class, R.id.button_ep5_submit, R.id.textSubject, "Budget", R.id.textBackground, "Costs rose",
                R.id.textAgenda, "Options", R.id.textRecommendation, "Cut travel", R.id.texBenefits, "Savings", R.id.textActionSteps, "Start in May");
        assertTrue(held("presentations", "102").contains("\"recomentation\":\"Cut travel\""));
        // Closing the presentation's completion dialog sends the EP5 module submission, which is
        // awaited next.
        ShadowDialog.getLatestDialog().findViewById(R.id.okimgplaywrngans).performClick();
        assertTrue(AppRun.until(() -> held("submit-module", "102").contains("\"INTRACTION\":\"EP5\"")));
        // All EP3 ratings of 4 and all EP4 ratings of 2 are expected to give AssertivenessScore
        // 4.0 and ResponsivenessScore 2.0, and with them the DRIVER style the summary shows.
        rateAll(open(Activity_EP3.class), 4);
        rateAll(open(Activity_EP4.class), 2);
        assertTrue(held("ep-selfeval", "102").contains("\"AssertivenessScore\":\"4.0\",\"ResponsivenessScore\":\"2.0\",\"Predominent\":\"DRIVER\""));
        assertTrue(AppRun.visibleTexts(open(Activity_EPSummary.class)).contains("My Predominant Style is DRIVER"));

        // Asha's trust score counts how colleagues named her: Q1-Q4, Q5-Q8, Q9-Q11.
        AppRun.signIn("101", "Asha Rao", "1");
        Activity summary = open(Activity_TDSummary.class);
        summary.findViewById(R.id.button_TrustScore).performClick();
        // The trust-score button's started Intent is opened, then idled so the score can load.
        Activity score = AppRun.open(shadowOf(summary).getNextStartedActivity());
        idle(1500);
        assertEquals("4 4 3", ((android.widget.TextView) score.findViewById(R.id.textProving)).getText() + " "
                + ((android.widget.TextView) score.findViewById(R.id.textDemonstrate)).getText() + " "
                + ((android.widget.TextView) score.findViewById(R.id.textBeing)).getText());
    }
}
