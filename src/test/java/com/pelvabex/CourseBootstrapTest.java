/*
 * Signs in through SignInRun, accepts the privacy policy, and sets the first password on the reset
 * screen, trying an empty and a mismatched confirmation first. It then checks that Home opens and
 * that the backend holds the new password. It also checks that the new_login preference is set,
 * the local course count matches the backend's, course images exist, and COURSEFLAG becomes "N".
 */
package com.pelvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pelvabex.activity.ActivityHome;
import com.pelvabex.activity.R;
import com.pelvabex.database.DatabaseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import org.json.JSONObject;

/** The first password is set, then the courses and their media are loaded and Home opens. */
@RunWith(RobolectricTestRunner.class)
public class CourseBootstrapTest {
    @After
    public void restoreBackend() throws Exception {
        AppRun.backend().reset(); // passwords and device bindings changed here would meet later tests
    }

    /**
     * Fills both password fields, then clicks submit; the button's enabled state reflects the
     * fields.
     */
    private static void enter(Activity reset, String password, String again) {
        ((EditText) reset.findViewById(R.id.edittext_reset_pw_enter_new_password)).setText(password);
        ((EditText) reset.findViewById(R.id.edittext_reset_pw_re_enter_password)).setText(again);
        reset.findViewById(R.id.button_reset_pw_submit).performClick();
    }

    @Test
    public void firstPasswordLoadsCoursesAndOpensHome() throws Exception {
        Activity privacy = AppRun.open(SignInRun.signIn("asha@example.com", "asha123"));
        ((CheckBox) privacy.findViewById(R.id.chk_privacy_policy)).setChecked(true);
        privacy.findViewById(R.id.txt_submit).performClick();
        Activity reset = AppRun.open(SignInRun.next(privacy));

        // With an empty confirmation the submit button stays disabled.
        enter(reset, "new456", "");
        assertFalse(reset.findViewById(R.id.button_reset_pw_submit).isEnabled());
        enter(reset, "new456", "other");
        // A mismatch shows the wrong-password message in a dialog instead of moving on.
        assertTrue(SignInRun.dialogShows(reset.getString(R.string.message_wrong_password)));
        enter(reset, "new456", "new456");
        Intent home = SignInRun.next(reset);
        assertEquals(ActivityHome.class.getName(), home.getComponent().getClassName());

        assertEquals("new456", AppRun.backend().user("101").optString("PASSWORD"));
        assertEquals("SUCCESS", PreferenceManager.getDefaultSharedPreferences(reset).getString("new_login", null));
        // Every backend course is stored locally, counted one for one.
        assertEquals(AppRun.backend().data().getJSONArray("courses").length(), new DatabaseHelper(reset).getAllCourses().size());
        // Course images are written under .seek/media/images in the app's files directory.
        String[] images = new File(reset.getFilesDir(), ".seek/media/images").list();
        assertTrue(images != null && images.length > 0);
        JSONObject asha = AppRun.backend().user("101");
        // COURSEFLAG is updated asynchronously, so the test waits until it reads "N".
        assertTrue(SignInRun.await(() -> asha.optString("COURSEFLAG").equals("N")));
    }
}
