/*
 * Drives a signed-in user through splash into home, waits for home to start the logout screen
 * without any tap, then taps logout. It checks that login is started next, that the stored USERID
 * is cleared and that the saved push id is gone from the database.
 */
package com.pelvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.pelvabex.activity.ActivityLogin;
import com.pelvabex.activity.ActivityLogout;
import com.pelvabex.activity.R;
import com.pelvabex.database.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home's status check finds the user's device bound elsewhere; logout wipes local data and returns to login. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    @Test
    public void deviceBoundElsewhereLogsOut() throws Exception {
        SignInRun.freshProcess();
        AppRun.signIn("105", "Elena Gomez", "1");
        SignInRun.device();
        Activity home = AppRun.open(AppRun.runSplash());
        // A push id is saved before logout so the last assertion can show that logout removed it;
        // hasPushId reports a missing id as the string "no".
        new DatabaseHelper(home).savePushId("push-1");
        // Home starts ActivityLogout without user input, so the test keeps reading started intents
        // until one targets that class, skipping any others.
        Intent logout = SignInRun.await(() -> {
            Intent started = shadowOf(home).getNextStartedActivity();
            return started != null && started.getComponent() != null && started.getComponent().getClassName().equals(ActivityLogout.class.getName()) ? started : null;
        });
        Activity screen = AppRun.open(logout);
        screen.findViewById(R.id.txt_Logout).performClick();
        assertEquals(ActivityLogin.class.getName(), SignInRun.next(screen).getComponent().getClassName());
        assertNull(PreferenceManager.getDefaultSharedPreferences(screen).getString("USERID", null));
        assertEquals("no", new DatabaseHelper(screen).hasPushId("push-1"));
    }
}
