/*
 * Opens the appointments screen for two users. User 102 has exactly one booked slot, shown as one
 * row with its title, start time and duration. User 101 has none, so the list is hidden and the
 * empty message is shown instead.
 */
package com.pelvabex;

import static com.pelvabex.Screens.text;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelvabex.activity.Activity_My_Appointments;
import com.pelvabex.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The coaching slots the user booked. */
@RunWith(RobolectricTestRunner.class)
public class MyAppointmentsTest {
    @Test
    public void listsBookedSlotsOrSaysThereAreNone() throws Exception {
        AppRun.backend().reset();
        AppRun.signIn("102", "Ben", "1");
        final Activity_My_Appointments a = (Activity_My_Appointments) AppRun.open(Screens.intent(Activity_My_Appointments.class));
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.appointment_recycler);
        // Rows are bound only after the request completes, so the test waits for a child view
        // before reading it.
        AppRun.until(() -> list.getChildCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Career coaching with Meera Nair", text(row, R.id.appointment_item_title));
        assertEquals("03:00 PM", text(row, R.id.appointment_item_time));
        // One hour is shown as the zero-padded count "01" followed by "hr".
        assertEquals("01 hr", text(row, R.id.appointment_item_duration));

        // Signing in as another user changes whose appointments the next screen fetches from the
        // same backend.
        AppRun.signIn("101", "Asha", "1");
        final Activity_My_Appointments none = (Activity_My_Appointments) AppRun.open(Screens.intent(Activity_My_Appointments.class));
        AppRun.until(() -> none.findViewById(R.id.appointment_recycler).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, none.findViewById(R.id.txt_no_my_appointments).getVisibility());
    }
}
