package com.pelvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridLayout;

import com.pelvabex.activity.Activity_CourseLearn;
import com.pelvabex.adapter.FragmentListPagerAdapter;
import org.robolectric.shadows.ShadowDialog;

import com.pelvabex.activity.ActivityLearn;
import com.pelvabex.activity.R;
import com.pelvabex.activity.learn.GetCourseCallbacks;
import com.pelvabex.activity.learn.LoadCourseDataFromURL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J40–J44: the course list, the course player, its exercises, self-assessments and summaries. */
@RunWith(RobolectricTestRunner.class)
public class LearnCourseTest {

    /** Signs in and loads the courses through the app's own get-course path; returns the Learn screen. */
    static Activity learn(String userId, String name) throws Exception {
        AppRun.backend();
        AppRun.signIn(userId, name, "1");
        Activity learn = Robolectric.buildActivity(ActivityLearn.class).setup().get();
        final boolean[] done = new boolean[2];
        new LoadCourseDataFromURL().loadCourse(learn, "1", userId, new GetCourseCallbacks() {
            @Override
            public void responseCallback(boolean success) {
                done[0] = true;
                done[1] = success;
            }
        });
        for (int i = 0; i < 300 && !done[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done[1]);
        return Robolectric.buildActivity(ActivityLearn.class).setup().get();
    }

    static void idle(int ms) throws Exception {
        for (int i = 0; i < ms / 50; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps the visible course page once, as a person reads on; returns the page index shown after. */
    static int tap(Activity course) throws Exception {
        ViewPager pager = Activity_CourseLearn.mViewPager;
        Fragment page = ((FragmentListPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        page.getView().findViewById(R.id.layout_fragment_cs_common).performClick();
        idle(700);
        return pager.getCurrentItem();
    }

    /** Taps through a module until its completion dialog shows, then presses its OK. */
    static void finishModule(Activity course) throws Exception {
        for (int i = 0; i < 40 && !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()); i++) {
            tap(course);
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.okimgplaywrngans).performClick();
        idle(1500);
    }

    @Test
    public void playCourse() throws Exception {
        Activity learn = learn("101", "Asha");
        System.out.println("TEXTS " + AppRun.visibleTexts(learn));
        GridLayout grid = learn.findViewById(R.id.learn_grid_layout);
        grid.getChildAt(0).performClick();
        idle(500);
        Intent next = shadowOf(learn).getNextStartedActivity();
        System.out.println("NEXT " + next);
        Activity course = AppRun.open(next);
        idle(500);
        System.out.println("COURSE " + AppRun.visibleTexts(course));
        for (int i = 0; i < 6; i++) {
            System.out.println("TAP " + tap(course) + " " + AppRun.visibleTexts(course));
        }
        finishModule(course);
        System.out.println("REQ " + AppRun.backend().requests("submit-module"));
        System.out.println("FIN " + course.isFinishing() + " " + shadowOf(course).getNextStartedActivity());
    }
}
