/*
 * Opens two sign-in screens directly by Intent and checks where each one leads. The fingerprint
 * test first saves a mobile number in shared preferences and accepts the prompt. It then expects
 * the password-reset screen to receive that number as USER_MOBILE. The language test passes a
 * login name, expects it in the greeting, and expects the English choice to open the privacy
 * screen.
 */
package com.pelvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.pelvabex.activity.ActivityLanguageSelection;
import com.pelvabex.activity.ActivityPasswordReset;
import com.pelvabex.activity.Activity_Privacy;
import com.pelvabex.activity.FingerprintActivity;
import com.pelvabex.activity.R;
import com.pelvabex.util.CommonDataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Screens nothing in the app starts, run by their Intents. */
@RunWith(RobolectricTestRunner.class)
public class SignInScreensTest {
    @Test
    public void fingerprintMatchLeadsToPasswordSetting() throws Exception {
        CommonDataUtil.share_preference_save(RuntimeEnvironment.getApplication(), "USER_MOBILE", "9000000101");
        Activity fingerprint = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), FingerprintActivity.class));
        // Accepts the dialog the fingerprint screen shows on start by clicking its positive
        // button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // SignInRun.next polls the main looper, with a bounded wait, for the Intent the screen
        // starts.
        Intent next = SignInRun.next(fingerprint);
        assertEquals(ActivityPasswordReset.class.getName(), next.getComponent().getClassName());
        assertEquals("9000000101", next.getStringExtra("USER_MOBILE"));
    }

    @Test
    public void languageGreetsTheUserAndLeadsToPrivacy() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityLanguageSelection.class).putExtra("loginName", "Asha");
        Activity language = AppRun.open(intent);
        // The greeting is built from the loginName extra.
        assertTrue(AppRun.visibleTexts(language).contains("Hello, Asha."));
        language.findViewById(R.id.textViewSubmitEnglish).performClick();
        assertEquals(Activity_Privacy.class.getName(), SignInRun.next(language).getComponent().getClassName());
    }
}
