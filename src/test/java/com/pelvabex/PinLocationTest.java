/*
 * Exercises the pin-location screen opened with fixed coordinates for signed-in user 101 after a
 * backend reset. First the geocoder has no address, so the pin popup shows a failure text with its
 * pin button disabled. Then one address is added to HostGeocoder.ADDRESSES and pinned with a
 * remark, and the test follows it to the list row and the detail screen. Finally the history is
 * cleared through the menu and two dialogs, ending on the empty view.
 */
package com.pelvabex;

import static com.pelvabex.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvabex.activity.Activity_Pin_Location;
import com.pelvabex.activity.Activity_Pin_Location_Detail;
import com.pelvabex.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/** Pin my location, see the check-in history and its details, clear it. */
@RunWith(RobolectricTestRunner.class)
public class PinLocationTest {
    @Test
    public void pinsListsDetailsAndClears() throws Exception {
        AppRun.backend().reset();
        AppRun.signIn("101", "Asha", "1");
        // The coordinates go in as strings under these two keys.
        Intent open = Screens.intent(Activity_Pin_Location.class).putExtra("lattitude", "18.5204").putExtra("longitude", "73.8567");
        final Activity_Pin_Location a = (Activity_Pin_Location) AppRun.open(open);
        final ListView list = (ListView) a.findViewById(R.id.pin_list);
        // With no history the list container is expected to be hidden, and the empty view shown
        // instead.
        AppRun.until(() -> a.findViewById(R.id.ll_pin_list).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_pin_empty).getVisibility());

        // the device's geocoder knows no address here: nothing can be pinned
        a.findViewById(R.id.btn_pin_location).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("NO Location Detail Fetch ! Please Try Again", text(popup.getWindow().getDecorView(), R.id.pin_address));
        // Without an address the pin button stays disabled, so nothing can be pinned.
        assertFalse(popup.findViewById(R.id.btn_pin).isEnabled());
        // Cancelling closes this popup before the second attempt.
        popup.findViewById(R.id.ll_cancel).performClick();

        Address address = new Address(Locale.ENGLISH);
        address.setAddressLine(0, "FC Road, Pune");
        HostGeocoder.ADDRESSES.add(address);
        a.findViewById(R.id.btn_pin_location).performClick();
        popup = ShadowDialog.getLatestDialog();
        assertEquals("FC Road, Pune", text(popup.getWindow().getDecorView(), R.id.pin_address));
        ((EditText) popup.findViewById(R.id.pin_remarks)).setText("Client visit");
        popup.findViewById(R.id.btn_pin).performClick();
        // A count of exactly 1 means the single pin has been stored and loaded back.
        AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("FC Road, Pune", text(row, R.id.pin_location_address));
        // A pin made today shows as "Today, " with nothing after the comma.
        assertEquals("Today, ", text(row, R.id.tv_date));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_pin_list).getVisibility());

        // Clicking the row starts the detail screen, whose Intent is taken from the
        // started-activity queue.
        list.performItemClick(row, 0, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        final Activity_Pin_Location_Detail d = (Activity_Pin_Location_Detail) AppRun.open(detail);
        assertEquals("FC Road, Pune", text(d, R.id.pin_location_address));
        final ListView entries = (ListView) d.findViewById(R.id.pin_list_detail);
        AppRun.until(() -> entries.getAdapter() != null);
        assertEquals("Client visit", text(entries.getAdapter().getView(0, null, entries), R.id.pin_location_remarks));

        // Clearing is confirmed in a first dialog, and a second dialog reports the result.
        shadowOf(a).clickMenuItem(R.id.actionClearLocationHistory);
        ShadowDialog.getLatestDialog().findViewById(R.id.textViewSubmit).performClick();
        // Waiting on the title prefix makes sure the result dialog is compared, not the
        // confirmation dialog before it.
        AppRun.until(() -> Screens.dialogTitle() != null && Screens.dialogTitle().startsWith("Your location"));
        assertEquals("Your location history cleared successfully", Screens.dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.textViewSubmit).performClick();
        AppRun.until(() -> a.findViewById(R.id.ll_pin_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_pin_empty).getVisibility());
    }
}
