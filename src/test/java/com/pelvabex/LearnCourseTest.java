/*
 * Runs the Learn flow end to end under Robolectric against the backend that AppRun starts and each
 * test resets first. Helpers sign in, load courses through the app's own loader, tap course tiles,
 * tap through pager pages, close completion dialogs and answer every kind of exercise screen. The
 * tests seed the backend's JSON data so the user starts at a given point in a course. Work off the
 * main thread is driven by idle(), which sleeps in real time and then drains the main looper, so
 * every wait is a bounded polling loop. Course progress is checked through shared preferences,
 * static fields of the player and the backend's recorded requests, read by path.
 */
package com.pelvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelvabex.activity.ActivityDemoCourse;
import com.pelvabex.activity.ActivityHome;
import com.pelvabex.activity.ActivityLearn;
import com.pelvabex.activity.Activity_CourseLearn;
import com.pelvabex.activity.Activity_SAR;
import com.pelvabex.activity.Activity_SAR_Result;
import com.pelvabex.activity.Activity_SE_Star;
import com.pelvabex.activity.Activity_SE_Star_Result;
import com.pelvabex.activity.Activity_Course_Summary_Selection;
import com.pelvabex.activity.Activity_Feedback_Summary;
import com.pelvabex.activity.Activity_Self_Assessment_Summary;
import com.pelvabex.activity.Activity_Sestar_Summary_Selection;
import com.pelvabex.activity.Activity_SubmitWithText;
import com.pelvabex.activity.R;
import com.pelvabex.activity.learn.GetCourseCallbacks;
import com.pelvabex.activity.learn.LoadCourseDataFromURL;
import com.pelvabex.adapter.FragmentListPagerAdapter;
import com.pelvabex.database.PreferenceHelper;
import com.pelvabex.model.CourseLearnInteractiveExerciseModel;
import com.pelvabex.service.DownloadService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The course list and its locks, the course player up to submit-module, its exercises, self-assessments and summaries. */
@RunWith(RobolectricTestRunner.class)
public class LearnCourseTest {

    @Before
    public void fresh() throws Exception {
        // Clears earlier seeding, such as company limits and submissions, so one test's course
        // locks don't leak into the next.
        AppRun.backend().reset();
    }

    /** Signs in, loads the courses through the app's own get-course path, and opens Learn. */
    static Activity learn(String userId, String name) throws Exception {
        AppRun.signIn(userId, name, "1");
        // This first Learn screen only serves as the Context for the loader; the screen returned
        // is built after the load has finished.
        Activity host = Robolectric.buildActivity(ActivityLearn.class).setup().get();
        // done[0] marks that the callback ran and done[1] holds its success flag; an array lets
        // the anonymous callback write both.
        final boolean[] done = new boolean[2];
        new LoadCourseDataFromURL().loadCourse(host, "1", userId, new GetCourseCallbacks() {
            @Override
            public void responseCallback(boolean success) {
                done[0] = true;
                done[1] = success;
            }
        });
        // Polls up to 300 rounds of 50 ms, about 15 s. If the load never ends or reports failure,
        // done[1] stays false and the assertion fails.
        for (int i = 0; i < 300 && !done[0]; i++) {
            idle(50);
        }
        assertTrue(done[1]);
        return Robolectric.buildActivity(ActivityLearn.class).setup().get();
    }

    static void idle(int ms) throws Exception {
        // Integer division into 50 ms steps: 120 gives two steps and anything under 50 gives none.
        // Each step sleeps so worker threads can progress, then runs the main looper's queued
        // tasks.
        for (int i = 0; i < ms / 50; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps a course tile; returns the screen it starts, or null. */
    static Intent openCourse(Activity learn, int tile) throws Exception {
        ((GridLayout) learn.findViewById(R.id.learn_grid_layout)).getChildAt(tile).performClick();
        // Gives the click 200 ms before reading the started intent. Null means the tile started
        // nothing, for example when it showed a lock dialog.
        idle(200);
        return shadowOf(learn).getNextStartedActivity();
    }

    static String dialogTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog was shown or the latest one is closed; otherwise the text of its
        // textViewTitle view.
        return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(R.id.textViewTitle)).getText().toString();
    }

    /** Taps the visible course page once, as a person reads on; returns the page index shown after. */
    static int tap() throws Exception {
        // Reads the pager from a static field of the player rather than from any activity passed
        // in.
        ViewPager pager = Activity_CourseLearn.mViewPager;
        Fragment page = ((FragmentListPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        // The tap goes to the page's common layout, as a reader's touch would.
        page.getView().findViewById(R.id.layout_fragment_cs_common).performClick();
        // 700 ms lets the tap's handling and any page change settle. A tap may leave the index
        // unchanged, so callers compare the returned index.
        idle(700);
        return pager.getCurrentItem();
    }

    /** Taps through a module until its completion dialog shows, then presses its OK. */
    static void finishModule() throws Exception {
        // Stops once a dialog is showing, or after 40 taps. If none ever showed, the click on the
        // next line fails on a null dialog.
        for (int i = 0; i < 40 && !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()); i++) {
            tap();
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.okimgplaywrngans).performClick();
        // 1500 ms lets the submit-module request and the screen's reaction to its reply complete.
        idle(1500);
    }

    /** A user who finished the first course (its Summary) on a given day, as the backend keeps it. */
    static void finishedFirstCourse(String userId, int daysAgo) throws Exception {
        // daysAgo whole days are subtracted from now; for example, 1 gives yesterday's date in the
        // default locale's format.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
        synchronized (AppRun.backend().data()) {
            AppRun.backend().data().getJSONArray("submissions").put(new JSONObject().put("PATH", "submit-module").put("USERID", userId)
                    .put("MODULE", "Communication").put("INTRACTION", "Summary").put("DATE", day).put("TIME", day + " 10:00:00"));
        }
    }

    /** The course list with the company's daily and module limits on: later courses wait for the previous one and for the next day. */
    @Test
    public void courseListUnlocksInOrder() throws Exception {
        synchronized (AppRun.backend().data()) {
            // Both limits are set before the courses load, so the tile locks apply on the first
            // load.
            AppRun.backend().data().getJSONObject("company").put("COMPANYSETTINGS",
                    new JSONObject().put("isDailyLimitEnabledForInteraction", true).put("isModuleLimitEnabledForInteraction", true));
        }
        Activity learn = learn("101", "Asha");
        assertTrue(AppRun.visibleTexts(learn).containsAll(java.util.Arrays.asList("Effective Communication", "Leadership Basics", "Module 1")));
        // Tile 1 is the second course. With the first unfinished it starts nothing and shows a
        // dialog naming the first course.
        assertNull(openCourse(learn, 1));
        assertEquals("Please Complete Effective Communication", dialogTitle());
        Intent course = openCourse(learn, 0);
        assertEquals(Activity_CourseLearn.class.getName(), course.getComponent().getClassName());
        assertEquals("Communication", course.getStringExtra("courseName"));
        assertTrue(course.getBooleanExtra("navigateToActivityHomeUponFinish", false));
        // Opening the first course also starts DownloadService, read here as the next started
        // service.
        Intent download = shadowOf(learn).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());

        // With the first course finished today, the second now waits on the daily limit instead of
        // on order.
        finishedFirstCourse("101", 0);
        learn = learn("101", "Asha");
        assertNull(openCourse(learn, 1));
        assertEquals(learn.getString(R.string.message_you_are_done_for_the_day), dialogTitle());

        AppRun.backend().reset();
        // The reset clears the settings as well, so they are put back before seeding yesterday's
        // finish.
        AppRun.backend().data().getJSONObject("company").put("COMPANYSETTINGS",
                new JSONObject().put("isDailyLimitEnabledForInteraction", true).put("isModuleLimitEnabledForInteraction", true));
        finishedFirstCourse("101", 1);
        learn = learn("101", "Asha");
        // Finished yesterday, the first course meets both limits, so tile 1 now starts the
        // Leadership course.
        assertEquals("Leadership", openCourse(learn, 1).getStringExtra("courseName"));
    }

    /** The course player shows a module page by page; its end posts submit-module, which the backend keeps. */
    @Test
    public void playModulePageByPage() throws Exception {
        synchronized (AppRun.backend().data()) { // a third page in the first module
            AppRun.backend().data().getJSONArray("courses").getJSONObject(0).getJSONArray("coursedtl").getJSONObject(0).getJSONArray("moduledtl")
                    .put(new JSONObject().put("pageno", 3).put("content", new org.json.JSONArray().put(new JSONObject().put("type", "T")
                            .put("contentid", "c1-9").put("text", "Ask open questions.").put("image", "").put("video", "").put("audio", ""))));
        }
        Activity learn = learn("101", "Asha");
        // AppRun.open starts the very intent the tile produced, so the player gets the app's own
        // extras.
        Activity course = AppRun.open(openCourse(learn, 0));
        assertTrue(AppRun.visibleTexts(course).contains("Good communication starts with listening."));
        // On this first read the first tap keeps page 0 and the second moves to 1; page 1 behaves
        // the same, so a fresh page takes two taps here.
        assertEquals(0, tap());
        assertEquals(1, tap());
        assertTrue(AppRun.visibleTexts(course).contains("Look at the speaker."));
        assertEquals(1, tap());
        assertEquals(2, tap());
        // The reader swipes back one page to read it again, then taps on.
        Activity_CourseLearn.mViewPager.setCurrentItem(1);
        // After swiping back to page 1, a single tap lands on page 2 again: a page already read
        // moves on at once.
        idle(700);
        assertEquals(2, tap());
        // Page 2 is the last page, the one appended above, so tapping on brings up the module
        // completion dialog.
        finishModule();
        // The first recorded submit-module body names the course in MODULE and the finished module
        // in INTRACTION.
        JSONObject body = AppRun.backend().requests("submit-module").get(0).getJSONObject("BODY");
        assertEquals("Communication", body.getString("MODULE"));
        assertEquals("Module 1", body.getString("INTRACTION"));
        assertTrue(course.isFinishing());
        assertEquals(ActivityHome.class.getName(), shadowOf(course).getNextStartedActivity().getComponent().getClassName());
        // The done counter is kept in preferences under one per-course key, used as both file name
        // and entry key; 1 means one module finished.
        assertEquals(1, course.getSharedPreferences(((Activity_CourseLearn) course).getCourseKeyDone(), 0)
                .getInt(((Activity_CourseLearn) course).getCourseKeyDone(), 0));
        // The next visit opens the next module, whose first page starts its exercise.
        course = AppRun.open(openCourse(learn("101", "Asha"), 0));
        // That module's first page starts a text-submit exercise at once, with no tap.
        assertEquals(Activity_SubmitWithText.class.getName(), shadowOf(course).getNextStartedActivity().getComponent().getClassName());
    }

    /** The demo course: it opens from its tile, any module opens from the drawer, and a finished one is ticked there. */
    @Test
    public void demoCourseOpensModulesInAnyOrder() throws Exception {
        Activity learn = learn("101", "Asha");
        // Tile 6 is the demo course in the seeded course list.
        Intent intent = openCourse(learn, 6);
        assertEquals(ActivityDemoCourse.class.getName(), intent.getComponent().getClassName());
        assertEquals("Demo", intent.getStringExtra("courseName"));
        assertTrue(!intent.getBooleanExtra("navigateToActivityHomeUponFinish", true));
        // Built here rather than through AppRun.open so it can be destroyed: its static instance would steer later course tests.
        ActivityController<ActivityDemoCourse> controller = Robolectric.buildActivity(ActivityDemoCourse.class, intent).setup();
        try {
            ActivityDemoCourse demo = controller.get();
            idle(200);
            assertTrue(AppRun.visibleTexts(demo).contains("Welcome to the demo."));
            ListView drawer = demo.findViewById(R.id.list_slidermenu_course_learn);
            // Clicking drawer row 1 opens the second demo module directly, with the first never
            // played.
            drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
            idle(200);
            assertTrue(AppRun.visibleTexts(demo).contains("This is the second demo module."));
            finishModule();
            assertEquals("Demo 2", AppRun.backend().requests("submit-module").get(0).getJSONObject("BODY").getString("INTRACTION"));
            // The stored module number is 1, the same index as drawer row 1 (Demo 2), and
            // PreferenceHelper's Demo list records that index as finished.
            assertEquals(1, demo.getSharedPreferences("demoCourseCurrentModuleNumber", 0).getInt("demoCourseCurrentModuleNumber", -1));
            assertTrue(new PreferenceHelper(demo).getIntList("Demo").contains(1));
            assertTrue(!demo.isFinishing());
            // Only row 1 shows its tick; row 0 stays INVISIBLE because the first demo module was
            // never finished.
            assertEquals(View.INVISIBLE, drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.tick_icon).getVisibility());
            assertEquals(View.VISIBLE, drawer.getAdapter().getView(1, null, drawer).findViewById(R.id.tick_icon).getVisibility());
        } finally {
            // The lifecycle is run to destroy even when an assertion fails, which is what leaves
            // getInstance() null below.
            controller.pause().stop().destroy();
        }
        assertNull(ActivityDemoCourse.getInstance());
    }

    /** Answers an exercise screen the way a person would; the rule checks are tried first. */
    static void answer(Activity ex) throws Exception {
        // Branches on the simple class name. Where a screen validates, the branch first submits
        // bad or empty input and checks the rejection, then gives a valid answer.
        String name = ex.getClass().getSimpleName();
        if (name.equals("Activity_SubmitWithText")) {
            ex.findViewById(R.id.bt_TDSubmit).performClick();
            assertEquals("Description cannot be empty", ShadowToast.getTextOfLatestToast());
            ((TextView) ex.findViewById(R.id.edtTDDescription)).setText("We agreed on next steps.");
            ex.findViewById(R.id.bt_TDSubmit).performClick();
        } else if (name.equals("Activity_SubmitWithTwoLabel")) {
            ex.findViewById(R.id.btn_to_1).performClick();
        } else if (name.equals("Activity_SubmitWithSurvey")) {
            ex.findViewById(R.id.radiobutton2).performClick();
            ex.findViewById(R.id.btn_Submit).performClick();
        } else if (name.equals("Activity_SubmitWithCheckbox")) {
            ((android.widget.CheckBox) ex.findViewById(R.id.chk_privacy_policy)).setChecked(true);
            ex.findViewById(R.id.txt_submit).performClick();
        } else if (name.equals("Activity_SubmitWithEffectiveCommunication")) {
            ((TextView) ex.findViewById(R.id.edt_Verbal)).setText("50");
            ((TextView) ex.findViewById(R.id.edt_Vocal)).setText("30");
            ((TextView) ex.findViewById(R.id.edt_Visual)).setText("19.5");
            ex.findViewById(R.id.btn_Submit).performClick();
            assertEquals("Please enter whole numbers", ShadowToast.getTextOfLatestToast());
            ((TextView) ex.findViewById(R.id.edt_Visual)).setText("30");
            ex.findViewById(R.id.btn_Submit).performClick();
            assertEquals("The sum should not exceed 100", ShadowToast.getTextOfLatestToast());
            ((TextView) ex.findViewById(R.id.edt_Visual)).setText("20");
            ex.findViewById(R.id.btn_Submit).performClick();
        } else if (name.equals("Activity_SubmitWithMTF")) {
            ex.findViewById(R.id.btnSubmit).performClick();
        } else if (name.equals("Activity_IM")) {
            GridView grid = ex.findViewById(R.id.gridview);
            // Waits up to 100 rounds of 100 ms for the grid to get its adapter before clicking
            // items.
            for (int i = 0; i < 100 && grid.getAdapter() == null; i++) {
                idle(100);
            }
            // Selects the first two images; answerTeamExercises expects them posted as 1,1 and
            // 1,2.
            for (int pos = 0; pos < 2; pos++) {
                grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
            }
            ex.findViewById(R.id.btn_submit_image).performClick();
        } else if (name.equals("Activity_ES")) {
            ex.findViewById(R.id.btn_submit).performClick();
            idle(1000);
            // Submitting with nobody chosen shows the select-a-colleague dialog, which is then
            // dismissed.
            assertEquals("Please select at least one colleague", dialogTitle());
            ShadowDialog.getLatestDialog().findViewById(R.id.textViewSubmit).performClick();
            // The picker is opened and cancelled once, and the screen goes to the background and back (it fetches the colleagues again).
            ex.findViewById(R.id.spinnerEmployee).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 0, 0, 0));
            ShadowDialog.getLatestDialog().findViewById(R.id.textViewCancel).performClick();
            // Lifecycle callbacks are called directly so the screen passes through stop and
            // restart without being destroyed.
            android.app.Instrumentation system = ((android.app.ActivityThread) org.robolectric.RuntimeEnvironment.getActivityThread()).getInstrumentation();
            system.callActivityOnPause(ex);
            system.callActivityOnStop(ex);
            system.callActivityOnRestart(ex);
            system.callActivityOnStart(ex);
            system.callActivityOnResume(ex);
            idle(1000);
            ex.findViewById(R.id.spinnerEmployee).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 0, 0, 0));
            Dialog popup = ShadowDialog.getLatestDialog();
            ListView users = popup.findViewById(R.id.listView);
            ((android.widget.CheckBox) users.getAdapter().getView(1, null, users).findViewById(R.id.checkbox)).setChecked(true);
            popup.findViewById(R.id.textViewSubmit).performClick();
            ex.findViewById(R.id.btn_submit).performClick();
        } else if (name.equals("Activity_STE")) {
            ListView list = ex.findViewById(R.id.self_evaluation_list);
            for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
                idle(100);
            }
            // Picks the first colleague the row's name field suggests.
            android.widget.AutoCompleteTextView pick = list.getAdapter().getView(0, null, list).findViewById(R.id.autoTextComplete);
            // The suggestion adapter is placed in a throwaway ListView so the item listener gets a
            // parent holding the suggestions, at position 0.
            ListView dropDown = new ListView(ex);
            dropDown.setAdapter(pick.getAdapter());
            pick.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
            ex.findViewById(R.id.self_evaluation_submit).performClick();
        }
        // Result dialogs and the explanation panel are closed as a person would.
        for (int i = 0; i < 10 && !ex.isFinishing(); i++) {
            idle(500);
            Dialog d = ShadowDialog.getLatestDialog();
            View home = ex.findViewById(R.id.btn_home);
            if (d != null && d.isShowing() && d.findViewById(R.id.textViewSubmit) != null) {
                d.findViewById(R.id.textViewSubmit).performClick();
            } else if (home != null && home.isShown()) {
                home.performClick();
            }
        }
        assertTrue(name, ex.isFinishing());
    }

    /** Each exercise page of a module opens its screen; each answer is posted and the module goes on. */
    @Test
    public void answerEveryExerciseKind() throws Exception {
        synchronized (AppRun.backend().data()) {
            // Module 1 is marked finished on an earlier day, so the course opens at its exercise
            // module.
            AppRun.backend().data().getJSONArray("submissions").put(new JSONObject().put("PATH", "submit-module").put("USERID", "101")
                    .put("MODULE", "Communication").put("INTRACTION", "Module 1").put("DATE", "2026-01-01").put("TIME", "2026-01-01 10:00:00"));
        }
        Activity course = AppRun.open(openCourse(learn("101", "Asha"), 0));
        java.util.Set<String> answered = new java.util.HashSet<>();
        // Runs until this module's own submit-module is recorded, at most 40 steps. Each step
        // answers a newly started exercise, closes a completion dialog, or taps on.
        for (int i = 0; i < 40 && AppRun.backend().requests("submit-module").isEmpty(); i++) {
            Intent ex = shadowOf(course).getNextStartedActivity();
            Dialog d = ShadowDialog.getLatestDialog();
            if (ex != null) {
                // A page re-created by the pager before its answer is stored starts its screen again; it was answered already.
                if (answered.add(((CourseLearnInteractiveExerciseModel) ex.getParcelableExtra("contentLearnInteractiveExercise")).getContentId())) {
                    answer(AppRun.open(ex));
                }
            } else if (d != null && d.isShowing() && d.findViewById(R.id.okimgplaywrngans) != null) {
                d.findViewById(R.id.okimgplaywrngans).performClick();
                idle(1500);
            } else {
                tap();
            }
        }
        StringBuilder kinds = new StringBuilder();
        for (JSONObject r : AppRun.backend().requests("submit-interactive-ex")) {
            kinds.append(r.getJSONObject("BODY").getString("CONTENTTYPE")).append(' ');
        }
        // The message gives the pager page and learn index, which show where the run stopped if
        // the order of posted kinds differs.
        assertEquals("page " + Activity_CourseLearn.mViewPager.getCurrentItem() + ", learnIndex " + com.pelvabex.fragment.FragmentCourseLearnCommon.getLearnIndex(),
                "swt swtl sws swc swec ", kinds.toString());
        assertEquals("We agreed on next steps.", AppRun.backend().requests("submit-interactive-ex").get(0).getJSONObject("BODY").getString("ANSWER"));
        // The fifth answer is the effective-communication split from answer(), joined with commas.
        assertEquals("50,30,20", AppRun.backend().requests("submit-interactive-ex").get(4).getJSONObject("BODY").getString("ANSWER"));
        // The match exercise posts to submit-mtf, apart from the submit-interactive-ex answers
        // above.
        assertEquals("c2-5", AppRun.backend().requests("submit-mtf").get(0).getJSONObject("BODY").getString("CONTENTID"));
        assertEquals("Practice", AppRun.backend().requests("submit-module").get(0).getJSONObject("BODY").getString("INTRACTION"));
    }

    /** An answer exercise of the open course with three labels posts the third one when it is tapped. */
    @Test
    public void threeLabelExerciseTakesTheThirdAnswer() throws Exception {
        AppRun.open(openCourse(learn("101", "Asha"), 0));
        // The model is built directly, outside any course page; the third label is set after
        // construction and then passed as the exercise extra.
        com.pelvabex.model.ConflictStrategy question = new com.pelvabex.model.ConflictStrategy("Communication", "Module 2", 1,
                "Is listening a skill?", "Sometimes", null, 0, "c2-1", "Yes", "No");
        question.setLabel3("Sometimes");
        Activity ex = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), com.pelvabex.activity.Activity_SubmitWithTwoLabel.class)
                .putExtra("contentLearnInteractiveExercise", new CourseLearnInteractiveExerciseModel("Communication", "Communication", "Module 2", 1, "swtl", question, "c2-1")));
        ex.findViewById(R.id.btn_to_3).performClick();
        // Waits for the post, which comes after the tap rather than during it.
        assertTrue(AppRun.until(() -> !AppRun.backend().requests("submit-interactive-ex").isEmpty()));
        assertEquals("Sometimes", AppRun.backend().requests("submit-interactive-ex").get(0).getJSONObject("BODY").getString("ANSWER"));
    }

    /** Modules the user finished on an earlier day, as the backend keeps them. */
    static void done(String userId, String... modules) throws Exception {
        // Fixed past dates make these modules count as finished on an earlier day, so the daily
        // limit does not block the next one.
        synchronized (AppRun.backend().data()) {
            for (String m : modules) {
                AppRun.backend().data().getJSONArray("submissions").put(new JSONObject().put("PATH", "submit-module").put("USERID", userId)
                        .put("MODULE", "Communication").put("INTRACTION", m).put("DATE", "2026-01-01").put("TIME", "2026-01-01 10:00:00"));
            }
        }
    }

    /** The next screen started of the given kind (a re-created course page may start its exercise again first). */
    static Activity next(Activity any, Class<?> kind) throws Exception {
        // Each check counts, whether the queue was empty, costing 100 ms, or held an intent of
        // another kind, which is dropped without opening it.
        for (int i = 0; i < 60; i++) {
            Intent intent = shadowOf(any).getNextStartedActivity();
            if (intent == null) {
                idle(100);
            } else if (intent.getComponent().getClassName().equals(kind.getName())) {
                return AppRun.open(intent);
            }
        }
        throw new AssertionError("not started: " + kind.getSimpleName());
    }

    /**
     * stars[i] goes to row i's rating bar, after waiting for the list's adapter; rows past the
     * array's length stay unrated.
     */
    static void rate(Activity screen, int listId, float... stars) throws Exception {
        ListView list = screen.findViewById(listId);
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            idle(100);
        }
        for (int i = 0; i < stars.length; i++) {
            ((RatingBar) list.getAdapter().getView(i, null, list).findViewById(R.id.self_evaluation_ratingBar)).setRating(stars[i]);
        }
    }

    /** The style (SAR) and self-evaluation (SE-Star) modules; the backend computes each result from the stored answers. */
    @Test
    public void selfAssessmentResults() throws Exception {
        // With Module 1 and Practice done, the course opens at the style module.
        done("101", "Module 1", "Practice");
        Activity course = AppRun.open(openCourse(learn("101", "Asha"), 0));
        Activity sar = next(course, Activity_SAR.class);
        sar.findViewById(R.id.assertiveness_submit).performClick();
        // Submitting before any rating is refused with this toast.
        assertEquals("Rate all questions", ShadowToast.getTextOfLatestToast());
        rate(sar, R.id.assertiveness_list, 4);
        sar.findViewById(R.id.assertiveness_submit).performClick();
        rate(sar, R.id.responsiveness_list, 2);
        sar.findViewById(R.id.responsiveness_submit).performClick();
        Activity sarResult = next(sar, Activity_SAR_Result.class);
        idle(1500);
        assertEquals("Assertiveness", ((TextView) sarResult.findViewById(R.id.textMyStyle)).getText().toString());
        // Two answers are posted: one from the assertiveness list and one from the responsiveness
        // list.
        assertEquals(2, AppRun.backend().requests("submit-sar").get(0).getJSONObject("BODY").getJSONArray("ANSWER").length());

        // Style is added to the finished modules, so the next visit opens the self-evaluation
        // module.
        done("101", "Style");
        course = AppRun.open(openCourse(learn("101", "Asha"), 0));
        Activity star = next(course, Activity_SE_Star.class);
        // Ratings 2 and 5 go to the two questions; the result is checked to list Asking and to
        // leave out Listening.
        rate(star, R.id.self_evaluation_list, 2, 5);
        star.findViewById(R.id.self_evaluation_submit).performClick();
        Activity starResult = next(star, Activity_SE_Star_Result.class);
        idle(1500);
        assertTrue(AppRun.visibleTexts(starResult).toString(), AppRun.visibleTexts(starResult).contains("Asking"));
        assertTrue(!AppRun.visibleTexts(starResult).contains("Listening"));
    }

    /** A finished course opens its summaries: the course summary, the colleagues' feedback and the graded answers by level. */
    @Test
    public void courseSummaries() throws Exception {
        // With all five modules finished, the first tile opens the summary selection instead of
        // the player.
        done("101", "Module 1", "Practice", "Style", "Assessment", "Summary");
        synchronized (AppRun.backend().data()) {
            JSONObject data = AppRun.backend().data();
            // One request sent to 102 and 103, and one rating of 4 from 102, give the feedback
            // screen 2 sent, 1 responded and a 4.0 average.
            data.getJSONArray("ratingRequests").put(new JSONObject().put("ID", "900").put("KIND", "Rate me").put("REQUESTERID", "101")
                    .put("MODULENAME", "Communication").put("TARGETS", new org.json.JSONArray().put("102").put("103")));
            data.getJSONArray("ratings").put(new JSONObject().put("RATINGUID", "102").put("RATEDUID", "101").put("VALUE", 4).put("MODULENAME", "Communication"));
            // Two stored answers for c2-1 and c2-2: the level summary expects 2 attempts and 1
            // correct.
            data.getJSONArray("submissions").put(new JSONObject().put("PATH", "submit-interactive-ex").put("USERID", "101").put("COURSENAME", "Communication")
                    .put("CONTENTID", "c2-1").put("ANSWER", "Yes").put("TIME", "2026-01-01 10:00:00"))
                    .put(new JSONObject().put("PATH", "submit-interactive-ex").put("USERID", "101").put("COURSENAME", "Communication")
                    .put("CONTENTID", "c2-2").put("ANSWER", "Is it done?").put("TIME", "2026-01-01 10:00:00"));
        }
        Activity learn = learn("101", "Asha");
        Intent intent = openCourse(learn, 0);
        assertEquals(Activity_Sestar_Summary_Selection.class.getName(), intent.getComponent().getClassName());
        Activity selection = AppRun.open(intent);
        assertTrue(AppRun.visibleTexts(selection).contains("You have completed Effective Communication.\n\n"));
        selection.findViewById(R.id.btn_feedback).performClick();
        Activity feedback = next(selection, Activity_Feedback_Summary.class);
        idle(1000);
        assertEquals("2", ((TextView) feedback.findViewById(R.id.tv_sentto)).getText().toString());
        assertEquals("1", ((TextView) feedback.findViewById(R.id.tv_responded)).getText().toString());
        assertEquals("4.0", ((TextView) feedback.findViewById(R.id.tv_average)).getText().toString());

        // This screen is opened directly with its course extras rather than through the app's
        // navigation.
        Activity courseSummary = AppRun.open(new Intent(learn, Activity_Course_Summary_Selection.class)
                .putExtra("courseName", "Communication").putExtra("courseDisplayName", "Effective Communication").putExtra("assessment", ""));
        courseSummary.findViewById(R.id.btn_assessment).performClick();
        Activity levels = next(courseSummary, Activity_Self_Assessment_Summary.class);
        idle(1000);
        assertEquals("2", ((TextView) levels.findViewById(R.id.level1_attempt)).getText().toString());
        assertEquals("1", ((TextView) levels.findViewById(R.id.level1_correct)).getText().toString());
    }

    /**
     * Reads the player's done counter, 0 when nothing is stored under its key.
     */
    static int doneCount(Activity course) {
        String key = ((Activity_CourseLearn) course).getCourseKeyDone();
        return course.getSharedPreferences(key, 0).getInt(key, 0);
    }

    /** Submit-module's error paths: a FAILED reply keeps the module undone; offline the submission is queued and replayed later. */
    @Test
    public void moduleSubmitFailedThenOffline() throws Exception {
        Activity learn = learn("101", "Asha");
        Activity course = AppRun.open(openCourse(learn, 0));
        JSONObject user = AppRun.backend().user("101");
        synchronized (AppRun.backend().data()) {
            // With the stored ID changed, the backend no longer knows user 101, so the submission
            // is answered with an Unknown user dialog.
            user.put("ID", "101-removed");
        }
        finishModule();
        assertEquals("Unknown user", dialogTitle());
        // A failed reply leaves the done counter at 0, and the ID is restored after the dialog
        // closes.
        assertEquals(0, doneCount(course));
        ShadowDialog.getLatestDialog().findViewById(R.id.textViewSubmit).performClick();
        idle(200);
        assertTrue(course.isFinishing());
        synchronized (AppRun.backend().data()) {
            user.put("ID", "101");
        }

        ConnectivityManager cm = (ConnectivityManager) learn.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the app offline; the original info is kept to restore it
        // below.
        shadowOf(cm).setActiveNetworkInfo(null);
        course = AppRun.open(openCourse(learn, 0));
        finishModule();
        // Offline the module still counts as done locally, while the backend has only the earlier
        // failed request.
        assertEquals(1, doneCount(course));
        assertEquals(1, AppRun.backend().requests("submit-module").size());
        shadowOf(cm).setActiveNetworkInfo(network);
        // Back online, reopening Learn with the push-notification extra leads to the queued
        // submission being sent; the loop waits up to 30 s for it.
        AppRun.open(new Intent(learn, ActivityLearn.class).putExtra("fromPushNotificationDropdown", true));
        for (int i = 0; i < 300 && AppRun.backend().requests("submit-module").size() < 2; i++) {
            idle(100);
        }
        assertEquals("Module 1", AppRun.backend().requests("submit-module").get(1).getJSONObject("BODY").getString("INTRACTION"));
    }

    /** The second course: image match, employee selection and team-mate rating, each posted to its own path. */
    @Test
    public void answerTeamExercises() throws Exception {
        // Finished yesterday, so both limits let the second course open.
        finishedFirstCourse("101", 1);
        Activity course = AppRun.open(openCourse(learn("101", "Asha"), 1));
        java.util.Set<String> answered = new java.util.HashSet<>();
        // Same stepping as answerEveryExerciseKind, ending when the team-mate rating reaches
        // submit-ste.
        for (int i = 0; i < 30 && AppRun.backend().requests("submit-ste").isEmpty(); i++) {
            Intent ex = shadowOf(course).getNextStartedActivity();
            Dialog d = ShadowDialog.getLatestDialog();
            if (ex != null) {
                if (answered.add(((CourseLearnInteractiveExerciseModel) ex.getParcelableExtra("contentLearnInteractiveExercise")).getContentId())) {
                    answer(AppRun.open(ex));
                }
            } else if (d != null && d.isShowing() && d.findViewById(R.id.okimgplaywrngans) != null) {
                d.findViewById(R.id.okimgplaywrngans).performClick();
                idle(1500);
            } else {
                tap();
            }
        }
        assertEquals("[\"1,1\",\"1,2\"]", AppRun.backend().requests("submit-im").get(0).getJSONObject("BODY").getJSONArray("ANSWER").toString());
        // The second employee-selection request carries the one colleague checked in answer().
        assertEquals("[\"102\"]", AppRun.backend().requests("submit-content-employee-selection").get(1).getJSONObject("BODY").getJSONArray("USERS").toString());
        assertEquals("102", AppRun.backend().requests("submit-ste").get(0).getJSONObject("BODY").getJSONArray("ANSWER").getJSONObject(0).getString("ANSWER"));
    }
}
