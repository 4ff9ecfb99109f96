/*
 * Runs the launcher with and without a signed-in user and checks the Intent it starts. With no
 * user it leads to login, which is also opened to check it builds. After AppRun.signIn it leads to
 * Home.
 */
package com.pelvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.pelvabex.activity.ActivityHome;
import com.pelvabex.activity.ActivityLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher routes a new user to login and a signed-in one to Home. */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {
    @Test
    public void newUserLandsOnLogin() throws Exception {
        Intent next = AppRun.runSplash();
        assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
        Activity login = AppRun.open(next);
        assertTrue(login instanceof ActivityLogin);
    }

    @Test
    public void signedInUserGoesHomeWithStatusChecks() throws Exception {
        AppRun.signIn("7", "Asha", "3");
        Intent next = AppRun.runSplash();
        assertEquals(ActivityHome.class.getName(), next.getComponent().getClassName());
        // getBooleanExtra defaults to false, so both checks pass only if the extras are present
        // and true.
        assertTrue(next.getBooleanExtra("performStatusCheck", false));
        assertTrue(next.getBooleanExtra("performGetPendingNotifications", false));
    }
}
