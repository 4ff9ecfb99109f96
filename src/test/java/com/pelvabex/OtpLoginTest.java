/*
 * Drives the OTP login screen, opened directly by its Intent, through an empty submit, an
 * unregistered number, a wrong code and then the sent code, and a device-reset dialog, ending on
 * the privacy screen. The login screen starts the OTP screen, and the OTP screen's result code and
 * Intent are handed back to the login screen by hand with receiveResult, which is what lets login
 * move on.
 */
package com.pelvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.pelvabex.activity.ActivityOTP;
import com.pelvabex.activity.Activity_Login_Using_OTP;
import com.pelvabex.activity.Activity_Privacy;
import com.pelvabex.activity.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login by OTP, started by its Intent (nothing in the app starts it), with a device reset on the way. */
@RunWith(RobolectricTestRunner.class)
public class OtpLoginTest {
    @After
    public void restoreBackend() throws Exception {
        AppRun.backend().reset(); // passwords and device bindings changed here would meet later tests
    }

    /**
     * Sets the text of one field and clicks one button on the given screen, then returns that same
     * screen so the call can be passed straight to SignInRun.next. The method does no looper
     * idling of its own, so callers check any response afterwards.
     */
    static Activity enter(Activity screen, int field, int submit, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
        screen.findViewById(submit).performClick();
        return screen;
    }

    @Test
    public void otpSignsInToPrivacyAfterWrongOtpAndDeviceReset() throws Exception {
        SignInRun.freshProcess();
        SignInRun.device();
        Activity login = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), Activity_Login_Using_OTP.class));
        // Submitting with no number at all is expected to raise this toast.
        login.findViewById(R.id.button_otp_submit).performClick();
        assertEquals("Enter mobile number", ShadowToast.getTextOfLatestToast());
        // A number with no registered user gets a refusal dialog instead of the OTP screen.
        enter(login, R.id.edittext_otp_email_address, R.id.button_otp_submit, "9000000199");
        assertTrue(SignInRun.dialogShows("This mobile number is not registered with us"));
        // This captured Intent is used twice: to open the OTP screen and, later, as the request
        // Intent passed to receiveResult.
        Intent toOtp = SignInRun.next(enter(login, R.id.edittext_otp_email_address, R.id.button_otp_submit, "9000000105"));
        assertEquals(ActivityOTP.class.getName(), toOtp.getComponent().getClassName());

        Activity otp = AppRun.open(toOtp);
        String sent = AppRun.backend().lastOtp("9000000105");
        // The wrong guess always differs from the sent code: if the sent code is 00000 the guess
        // is 11111, otherwise it is 00000, so the Invalid OTP dialog must follow.
        enter(otp, R.id.txt_pin_entry, R.id.textViewSubmit, sent.equals("00000") ? "11111" : "00000");
        assertTrue(SignInRun.dialogShows("Invalid OTP"));
        enter(otp, R.id.txt_pin_entry, R.id.textViewSubmit, sent);
        // The right code is accepted, but user 105 is bound to another device, so a dialog holding
        // the reset control is expected; SignInRun.await is given a supplier that looks that
        // control up.
        View reset = SignInRun.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_reset_reset));
        reset.performClick(); // elena's account is bound to another device
        // The OTP screen finishing is the sign that the reset went through and its result has been
        // set.
        assertTrue(SignInRun.await(otp::isFinishing));
        // The finished OTP screen's result is fed to the login screen with the same request
        // Intent, since the login screen acts only on that result.
        shadowOf(login).receiveResult(toOtp, shadowOf(otp).getResultCode(), shadowOf(otp).getResultIntent());
        Intent next = SignInRun.next(login);
        assertEquals(Activity_Privacy.class.getName(), next.getComponent().getClassName());
        // A completed sign-in stores the mobile number under USER_MOBILE in default shared
        // preferences.
        assertEquals("9000000105", PreferenceManager.getDefaultSharedPreferences(login).getString("USER_MOBILE", null));
        JSONObject elena = AppRun.backend().user("105");
        // After the reset, user 105's backend record carries this test device's id.
        assertEquals("this-device-1", elena.optString("DEVICEID"));
        assertTrue(SignInRun.await(() -> elena.optString("DEVICEOS").equals("android"))); // resetdevice.php names the user
    }

    @Test
    public void nameWithHashSignsInByOtp() throws Exception {
        SignInRun.freshProcess();
        SignInRun.device();
        // User 101's stored name gets a '#' before login; the test checks only that the OTP flow
        // still reaches the privacy screen.
        AppRun.backend().user("101").put("NAME", "Asha #1");
        Activity login = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), Activity_Login_Using_OTP.class));
        Intent toOtp = SignInRun.next(enter(login, R.id.edittext_otp_email_address, R.id.button_otp_submit, "9000000101"));
        Activity otp = AppRun.open(toOtp);
        enter(otp, R.id.txt_pin_entry, R.id.textViewSubmit, AppRun.backend().lastOtp("9000000101"));
        assertTrue(SignInRun.await(otp::isFinishing));
        shadowOf(login).receiveResult(toOtp, shadowOf(otp).getResultCode(), shadowOf(otp).getResultIntent());
        assertEquals(Activity_Privacy.class.getName(), SignInRun.next(login).getComponent().getClassName());
    }
}
