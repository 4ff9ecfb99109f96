/*
 * Runs the password login screen, built from the Intent the splash run produces, through a
 * successful sign-in, refusals for an empty password, a wrong password and an inactive user, and a
 * device reset for an account bound elsewhere. Before each test a fresh process and device are set
 * up and one ActivityController is built. Every test reaches the screen only through submit or
 * direct clicks on that controller's activity.
 */
package com.pelvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.pelvabex.activity.ActivityContactUs;
import com.pelvabex.activity.ActivityLogin;
import com.pelvabex.activity.Activity_Privacy;
import com.pelvabex.activity.R;

import org.junit.Before;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Password login from the app's start, with its error paths and the device reset. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {
    @After
    public void restoreBackend() throws Exception {
        AppRun.backend().reset(); // passwords and device bindings changed here would meet later tests
    }

    /**
     * Rebuilt before every test, so each test gets its own login activity already taken through
     * setup.
     */
    private ActivityController<ActivityLogin> controller;

    @Before
    public void start() throws Exception {
        SignInRun.freshProcess();
        SignInRun.device();
        // Building from AppRun.runSplash() gives the login screen the Intent the splash run hands
        // over, not a bare one.
        controller = Robolectric.buildActivity(ActivityLogin.class, AppRun.runSplash()).setup();
    }

    /**
     * Fills user and password, clicks submit, then idles the main looper so work the click posted
     * there has run before any assertion.
     */
    private void submit(String user, String password) {
        ActivityLogin login = controller.get();
        ((EditText) login.findViewById(R.id.edittext_login_username)).setText(user);
        ((EditText) login.findViewById(R.id.edittext_login_password)).setText(password);
        login.findViewById(R.id.button_login_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void seededUserSignsInToPrivacy() throws Exception {
        // The contact-us button is exercised on the same screen before signing in, and the Intent
        // it starts is checked first.
        controller.get().findViewById(R.id.button_login_contact_us).performClick();
        assertEquals(ActivityContactUs.class.getName(), SignInRun.next(controller.get()).getComponent().getClassName());
        submit("asha@example.com", "asha123");
        Intent next = SignInRun.next(controller.get());
        assertEquals(Activity_Privacy.class.getName(), next.getComponent().getClassName());
        // A successful sign-in stores user id 101 under USERID in default shared preferences.
        assertEquals("101", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("USERID", null));
    }

    @Test
    public void nameWithHashSignsIn() throws Exception {
        AppRun.backend().user("101").put("NAME", "Asha #1");
        submit("asha@example.com", "asha123");
        assertEquals(Activity_Privacy.class.getName(), SignInRun.next(controller.get()).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordInactiveAndEmptyFieldAreRefused() throws Exception {
        // With an empty password the submit button is expected to end up disabled.
        submit("asha@example.com", "");
        assertFalse(controller.get().findViewById(R.id.button_login_submit).isEnabled());
        submit("asha@example.com", "wrong");
        assertTrue(SignInRun.dialogShows("Invalid User Id / Password"));
        // This account exists but is inactive, so it gets its own refusal text.
        submit("dev@example.com", "dev123");
        assertTrue(SignInRun.dialogShows("Your user id is Inactive"));
        controller.pause(); // leaving the screen stops the process kill scheduled 3 s later
        // No activity was started after the refusals, so none of them led anywhere.
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void deviceBoundElsewhereIsResetOnRequest() throws Exception {
        // User 105 is bound to another device, so the reset dialog is expected.
        submit("elena@example.com", "elena123");
        View reset = SignInRun.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_reset_reset));
        reset.performClick();
        Intent next = SignInRun.next(controller.get());
        assertEquals(Activity_Privacy.class.getName(), next.getComponent().getClassName());
        JSONObject elena = AppRun.backend().user("105");
        // The reset binds user 105's backend record to this test device's id.
        assertEquals("this-device-1", elena.optString("DEVICEID"));
        // The device name is expected as manufacturer and model joined by one space; the supplier
        // returns null while the field is still empty, so only a written name is compared.
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, SignInRun.await(() -> {
            String name = elena.optString("DEVICENAME");
            return name.isEmpty() ? null : name;
        }));
    }
}
