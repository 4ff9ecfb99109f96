/*
 * Walks the forgot-password flow from the login screen. The user asks for a code by phone number,
 * types the one-time code the backend issued, sets a new password and confirms it. The flow should
 * end on Home with the backend holding the new password. SignInRun.next reads each next screen,
 * and OtpLoginTest.enter types a value and taps a button.
 */
package com.pelvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.pelvabex.activity.ActivityForgotPassword;
import com.pelvabex.activity.ActivityHome;
import com.pelvabex.activity.ActivityOTP;
import com.pelvabex.activity.ActivityPasswordReset;
import com.pelvabex.activity.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Forgot password from the login screen, the OTP, a new password, then the course bootstrap and Home. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    /**
     * JUnit runs this after each test here, also when the test fails.
     */
    @After
    public void restoreBackend() throws Exception {
        AppRun.backend().reset(); // passwords and device bindings changed here would meet later tests
    }

    @Test
    public void otpThenNewPasswordOpensHome() throws Exception {
        SignInRun.freshProcess();
        Activity login = AppRun.open(AppRun.runSplash());
        login.findViewById(R.id.button_login_forgot_password).performClick();
        Activity forgot = AppRun.open(SignInRun.next(login));
        assertTrue(forgot instanceof ActivityForgotPassword);

        // The phone number is typed into the email-or-number field. The assertion at the end shows
        // it belongs to user 101.
        Intent toOtp = SignInRun.next(OtpLoginTest.enter(forgot, R.id.edittext_forgot_password_email_address, R.id.button_forgot_password_submit, "9000000101"));
        assertEquals(ActivityOTP.class.getName(), toOtp.getComponent().getClassName());
        Activity otp = AppRun.open(toOtp);
        // The code is read from the backend's record for that number, so the test types exactly
        // what was issued.
        Intent toReset = SignInRun.next(OtpLoginTest.enter(otp, R.id.txt_pin_entry, R.id.textViewSubmit, AppRun.backend().lastOtp("9000000101")));
        assertEquals(ActivityPasswordReset.class.getName(), toReset.getComponent().getClassName());

        Activity reset = AppRun.open(toReset);
        // Both fields share one submit button. The first call submits with only the new password
        // filled; the second fills the confirmation and submits again, and that brings up the
        // proceed-to-login dialog.
        OtpLoginTest.enter(reset, R.id.edittext_reset_pw_enter_new_password, R.id.button_reset_pw_submit, "fresh789");
        OtpLoginTest.enter(reset, R.id.edittext_reset_pw_re_enter_password, R.id.button_reset_pw_submit, "fresh789");
        assertTrue(SignInRun.dialogShows(reset.getString(R.string.proceed_to_login)));
        ShadowDialog.getLatestDialog().findViewById(R.id.textViewSubmit).performClick();
        Intent home = SignInRun.next(reset);
        assertEquals(ActivityHome.class.getName(), home.getComponent().getClassName());
        // The backend's record for user 101 must now hold the new password.
        assertEquals("fresh789", AppRun.backend().user("101").optString("PASSWORD"));
    }
}
