/*
 * Signs user 101 in through SignInRun.signIn, opens the privacy screen from the Intent it returns,
 * and checks that submit stays disabled until the policy box is ticked. Accepting then starts
 * ActivityPasswordReset with the user's mobile number as an extra and stores true under the
 * privacy preference.
 */
package com.pelvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import com.pelvabex.activity.ActivityPasswordReset;
import com.pelvabex.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A first sign-in shows the policy, and accepting it leads to setting a password. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {
    @Test
    public void acceptingThePolicyLeadsToPasswordSetting() throws Exception {
        Activity privacy = AppRun.open(SignInRun.signIn("asha@example.com", "asha123"));
        assertTrue(AppRun.visibleTexts(privacy).toString().contains("By accepting, you agree"));
        // Submit starts out disabled, before the box is ticked.
        assertFalse(privacy.findViewById(R.id.txt_submit).isEnabled());
        ((CheckBox) privacy.findViewById(R.id.chk_privacy_policy)).setChecked(true);
        privacy.findViewById(R.id.txt_submit).performClick();
        Intent next = SignInRun.next(privacy);
        assertEquals(ActivityPasswordReset.class.getName(), next.getComponent().getClassName());
        assertEquals("9000000101", next.getStringExtra("USER_MOBILE"));
        // The default of false makes a missing privacy key fail the check.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(privacy).getBoolean("privacy", false));
    }
}
