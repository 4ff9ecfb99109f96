/*
 * Checks the QR code screen and the scanner for signed-in user 101. The scanner is fed decoded
 * results through handleResult, and the dialog title it then shows is the outcome: success,
 * already scanned, or own code. A successful scan finishes the scanner and starts the QR code
 * screen again with the new count in totaqrscancount. The history dialog there then lists the
 * scanned employee 103.
 */
package com.pelvabex;

import static com.pelvabex.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.pelvabex.activity.Activity_QR_Code;
import com.pelvabex.activity.Activity_QR_Code_Scan;
import com.pelvabex.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My QR code carries my referral data; scanning a colleague's counts the scan and lists it in the history. */
@RunWith(RobolectricTestRunner.class)
public class ProfileQrTest {
    /**
     * Referral data for employee 101, the signed-in user, so scanning it counts as scanning one's
     * own code; ProfileQrCodeImageTest uses it as well.
     */
    static final String ASHA = "{\"referralcode\":\"ASHA101\",\"name\":\"Asha Rao\",\"empid\":\"101\"}";
    private static final String CHITRA = "{\"referralcode\":\"CHITRA103\",\"name\":\"Chitra Iyer\",\"empid\":\"103\"}";

    /**
     * Hands a code to the scanner as if the camera had read it, then returns the title of the
     * dialog that appears.
     */
    private static String scan(Activity_QR_Code_Scan scanner, String code) throws Exception {
        // the camera is a device: the result is handed over as the scanner library does
        scanner.handleResult(new Result(code, null, null, BarcodeFormat.QR_CODE));
        AppRun.until(() -> Screens.dialogTitle() != null);
        return Screens.dialogTitle();
    }

    @Test
    public void scanIsCountedAndListedInTheHistory() throws Exception {
        AppRun.backend().reset();
        AppRun.signIn("101", "Asha", "1");
        Activity_QR_Code qr = (Activity_QR_Code) AppRun.open(Screens.intent(Activity_QR_Code.class).putExtra("jsonData", ASHA));
        // Before any scan, the count reads 0 and the history control is hidden.
        assertEquals("0", text(qr, R.id.totalQRcount));
        assertEquals(View.GONE, qr.findViewById(R.id.scan_history).getVisibility());

        qr.findViewById(R.id.btn_scan_qr).performClick();
        Intent next = shadowOf(qr).getNextStartedActivity();
        Activity_QR_Code_Scan scanner = (Activity_QR_Code_Scan) AppRun.open(next);
        assertEquals("Success!", scan(scanner, CHITRA));
        // Dismissing the success dialog is followed by the scanner finishing.
        ShadowDialog.getLatestDialog().dismiss();
        AppRun.until(scanner::isFinishing);
        Intent back = shadowOf(scanner).getNextStartedActivity();
        // The new count travels back as the string "1".
        assertEquals("1", back.getStringExtra("totaqrscancount"));

        qr = (Activity_QR_Code) AppRun.open(back);
        assertEquals("1", text(qr, R.id.totalQRcount));
        qr.findViewById(R.id.scan_history).performClick();
        final ListView rows = (ListView) Screens.dialogWith(R.id.scannedEmpHistory).findViewById(R.id.scannedEmpHistory);
        AppRun.until(() -> rows.getAdapter() != null);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Chitra Iyer", text(row, R.id.tv_scan_qr_name));
        // The department is not in the scanned JSON, so Sales comes from the backend's record for
        // employee 103.
        assertEquals("Today", text(row, R.id.tv_date));
        assertEquals("Sales", text(row, R.id.tv_scan_qr_dept));
    }

    @Test
    public void repeatedAndOwnScansAreRefused() throws Exception {
        AppRun.backend().reset();
        AppRun.signIn("101", "Asha", "1");
        Activity_QR_Code_Scan scanner = (Activity_QR_Code_Scan) AppRun.open(Screens.intent(Activity_QR_Code_Scan.class));
        assertEquals("Success!", scan(scanner, CHITRA));
        ShadowDialog.getLatestDialog().hide();
        // A second scan of the same code is refused and names the person already scanned.
        assertEquals("You have already scanned Chitra Iyer", scan(scanner, CHITRA));
        ShadowDialog.getLatestDialog().hide();
        // The signed-in user's own code is refused, since its empid is the signed-in id 101.
        assertEquals("You cannot scan your own QR code", scan(scanner, ASHA));
    }
}
