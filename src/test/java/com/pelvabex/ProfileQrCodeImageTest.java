/*
 * Opens the QR code screen with the referral JSON from ProfileQrTest.ASHA, reads the bitmap from
 * its ImageView, and decodes it with ZXing's QRCodeReader, expecting exactly the same string back.
 * Native graphics mode is used so the bitmap holds real drawn pixels that can be decoded.
 */
package com.pelvabex;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelvabex.activity.Activity_QR_Code;
import com.pelvabex.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** My QR code is a real QR image of the referral data My account hands it (drawn natively, no server needed). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileQrCodeImageTest {
    @Test
    public void qrImageCarriesMyReferralData() throws Exception {
        Activity_QR_Code qr = (Activity_QR_Code) AppRun.open(Screens.intent(Activity_QR_Code.class).putExtra("jsonData", ProfileQrTest.ASHA));
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_code)).getDrawable()).getBitmap();
        // One int per pixel: a 300 by 300 code would need 90,000 entries. The stride passed below
        // equals the width, so rows are packed back to back.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // HybridBinarizer turns the luminance values into black and white. decode throws if no QR
        // code is found, which fails the test before the comparison.
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertEquals(ProfileQrTest.ASHA, decoded);
    }
}
