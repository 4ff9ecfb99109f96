/*
 * Exercises the account screen against the backend for user 101. The fetched profile fills the
 * name and phone and is cached in the database, and each settings row starts its own screen. A
 * location fix starts the pin screen with its coordinates, and the call row dials only after its
 * dialog is confirmed. A second case signs in an id with no profile and checks that the error
 * dialog closes the screen and leaves nothing cached.
 */
package com.pelvabex;

import static com.pelvabex.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;

import com.pelvabex.activity.Activity_Help;
import com.pelvabex.activity.Activity_My_Account;
import com.pelvabex.activity.Activity_My_Appointments;
import com.pelvabex.activity.Activity_Pin_Location;
import com.pelvabex.activity.Activity_QR_Code;
import com.pelvabex.activity.R;
import com.pelvabex.database.DatabaseHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** My account shows the profile from get-profile and leads to appointments, help, the QR code, pin location and a call. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {
    @Test
    public void showsProfileAndOpensItsLinks() throws Exception {
        AppRun.backend().reset();
        AppRun.signIn("101", "Asha", "1");
        ActivityController<Activity_My_Account> c = Robolectric.buildActivity(Activity_My_Account.class, Screens.intent(Activity_My_Account.class)).setup();
        final Activity_My_Account a = c.get();
        // The profile arrives after the request completes, so the test waits for the full name,
        // which comes from the server and not from the "Asha" given at sign-in.
        AppRun.until(() -> "Asha Rao".equals(text(a, R.id.txt_name_my_accounts)));
        assertEquals("(+91) 9000000101", text(a, R.id.txt_phone_my_accounts));
        // The referral code in the cached profile shows that the profile was stored locally as
        // well as displayed.
        assertTrue(new DatabaseHelper(a).getProfile().contains("ASHA101"));
        // Pausing and resuming runs the screen's resume path again, and the pin location row must
        // still be visible afterwards.
        c.pause().resume();
        assertEquals(View.VISIBLE, a.findViewById(R.id.linear_settings_pin_location).getVisibility());

        a.findViewById(R.id.linear_settings_qr_code).performClick();
        Intent qr = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_QR_Code.class.getName(), qr.getComponent().getClassName());
        // The QR screen receives the profile as a JSON string in the jsonData extra, carrying both
        // the referral code and the employee id.
        JSONObject data = new JSONObject(qr.getStringExtra("jsonData"));
        assertEquals("ASHA101", data.getString("referralcode"));
        assertEquals("101", data.getString("empid"));
        a.findViewById(R.id.linear_settings_my_appointments).performClick();
        assertEquals(Activity_My_Appointments.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.linear_settings_help).performClick();
        assertEquals(Activity_Help.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // the device's location fix (the fused provider's callback) opens the pin screen
        Location here = new Location("fused");
        here.setLatitude(18.5204);
        here.setLongitude(73.8567);
        // Calling the location callback directly delivers a fix; the screen passes the coordinates
        // on as strings under the extra keys "lattitude" and "longitude".
        a.onLocationChanged(here);
        Intent pin = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_Pin_Location.class.getName(), pin.getComponent().getClassName());
        assertEquals("18.5204", pin.getStringExtra("lattitude"));
        assertEquals("73.8567", pin.getStringExtra("longitude"));

        // CALL_PHONE is granted before the click so that confirming the dialog can go on to start
        // the call intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        a.findViewById(R.id.linear_settings_call_us).performClick();
        AlertDialog call = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets work posted by the positive button run before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:+15555550100", dial.getDataString());
    }

    @Test
    public void failedProfileClosesTheScreen() throws Exception {
        // User 999 has no profile on the backend, so the fetch fails and the screen shows an error
        // dialog titled Oops.
        AppRun.backend();
        AppRun.signIn("999", "Nobody", "1");
        final Activity_My_Account a = (Activity_My_Account) AppRun.open(Screens.intent(Activity_My_Account.class));
        AppRun.until(() -> Screens.dialogTitle() != null);
        assertEquals("Oops", Screens.dialogTitle());
        // Tapping the dialog's submit view is what finishes the screen.
        Screens.dialogWith(R.id.textViewSubmit).findViewById(R.id.textViewSubmit).performClick();
        AppRun.until(a::isFinishing);
        assertTrue(a.isFinishing());
        assertNull(new DatabaseHelper(a).getProfile()); // the next open asks the server again
    }
}
