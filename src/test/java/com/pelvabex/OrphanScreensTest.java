/*
 * Opens screens directly by Intent and checks what each one does. It covers the call screen's
 * permission flow, test settings saving a frequency, and the media download screen fetching a
 * completed course's images. It also covers the match-the-following demo reordering through its
 * move callback and the KitKat feedback screen showing a stored reply. The cases share the backend
 * and the application's preferences, so the download case resets and seeds them first.
 */
package com.pelvabex;

import static com.pelvabex.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.pelvabex.activity.ActivityDownloadMedia;
import com.pelvabex.activity.ActivityHome;
import com.pelvabex.activity.ActivityNewMTFDragAndDrop;
import com.pelvabex.activity.Activity_Call;
import com.pelvabex.activity.Activity_Feedback_PushNotify_Kitkat;
import com.pelvabex.activity.Activity_Test_Settings;
import com.pelvabex.activity.R;
import com.pelvabex.activity.learn.LoadCourseDataFromURL;
import com.pelvabex.callback.ItemMoveCallback;
import com.pelvabex.util.DataUtil;
import com.pelvabex.adapter.MtfRightAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendStandIn;

/** The screens nothing starts, each run by its own Intent. */
@RunWith(RobolectricTestRunner.class)
public class OrphanScreensTest {
    @Test
    public void callDialsTheSupportNumberOnceAllowed() throws Exception {
        Activity a = AppRun.open(Screens.intent(Activity_Call.class));
        a.findViewById(R.id.txt_call).performClick();
        // Without CALL_PHONE the first click only requests the permission, with code 112, and the
        // test then answers that request by hand.
        assertEquals(112, shadowOf(a).getLastRequestedPermission().requestCode);
        a.onRequestPermissionsResult(112, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(ShadowDialog.getLatestDialog()); // "don't ask again": asking again would loop
        // Once a rationale should be shown, a second denial opens the explanatory dialog instead
        // of staying silent.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        a.onRequestPermissionsResult(112, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("App needs permission to access Phone Call", Screens.dialogTitle());
        // With the permission granted, the same click starts the call intent straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        a.findViewById(R.id.txt_call).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:+15555550100", dial.getDataString());
    }

    @Test
    public void testSettingsSavesTheChosenFrequency() throws Exception {
        Activity a = AppRun.open(Screens.intent(Activity_Test_Settings.class));
        ((CheckBox) a.findViewById(R.id.checkBox2)).setChecked(true);
        a.findViewById(R.id.test_settings_submit).performClick();
        assertEquals("Hourly", a.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("Test_Settings", null));
        assertEquals(ActivityHome.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void downloadMediaFetchesTheCompletedCourseMediaThenGoesHome() throws Exception {
        BackendStandIn b = AppRun.backend();
        b.reset();
        synchronized (b.data()) { // the completed course keeps only its summary's media
            // The image goes into the first module detail of the course's last module, which gives
            // the download a known URL whose requests can be counted.
            JSONArray modules = b.data().getJSONArray("courses").getJSONObject(0).getJSONArray("coursedtl");
            modules.getJSONObject(modules.length() - 1).getJSONArray("moduledtl")
                    .getJSONObject(0).getJSONArray("content").put(new JSONObject().put("type", "I").put("contentid", "c3-2")
                    .put("text", "").put("image", "https://backoffice.example/images/course_banner.png").put("video", "").put("audio", ""));
        }
        AppRun.signIn("101", "Asha", "1");
        final boolean[] loaded = new boolean[1];
        // Loading the course for user 101 stores its data locally first; any open activity serves
        // as the context, and the callback records whether loading succeeded.
        new LoadCourseDataFromURL().loadCourse(AppRun.open(Screens.intent(Activity_Call.class)), "1", "101", ok -> loaded[0] = ok);
        AppRun.until(() -> loaded[0]);
        Context app = RuntimeEnvironment.getApplication();
        // Marking Communication as completed in MyPrefs is what makes its media eligible for
        // download.
        app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString(DataUtil.getCourseCompletedPrefKey("Communication"), "yes").commit();
        final Activity a = AppRun.open(Screens.intent(ActivityDownloadMedia.class));
        AppRun.until(a::isFinishing);
        assertEquals(ActivityHome.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // A finished run is recorded by the MyPrefsDownloadMedia flag in the default preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("MyPrefsDownloadMedia", false));
        int fetched = b.requests("/images/course_banner.png").size();
        assertTrue(fetched > 0);

        // With finishAfterComplete set, the screen closes without starting home.
        final Activity c = AppRun.open(Screens.intent(ActivityDownloadMedia.class).putExtra("finishAfterComplete", true));
        AppRun.until(c::isFinishing);
        assertNull(shadowOf(c).getNextStartedActivity());
        assertEquals(fetched, b.requests("/images/course_banner.png").size()); // already on the device
    }

    @Test
    public void matchTheFollowingDemoReordersTheRightColumn() throws Exception {
        Activity a = AppRun.open(Screens.intent(ActivityNewMTFDragAndDrop.class));
        assertEquals("text-match the following", text(a, R.id.txt_mtf_question));
        RecyclerView right = (RecyclerView) a.findViewById(R.id.recycler_right);
        assertEquals("Five", text(right.getChildAt(0), R.id.txt_right_1));
        // onMove swaps the first two right-hand items, as a drag from position 0 to 1 would, so
        // "Five" and "Four" trade places.
        new ItemMoveCallback((MtfRightAdapter) right.getAdapter()).onMove(right,
                right.findViewHolderForAdapterPosition(0), right.findViewHolderForAdapterPosition(1));
        // Scrolling and idling the main looper for half a second lets the list rebind the moved
        // rows before their text is read.
        right.scrollToPosition(0);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals("Four", text(right.findViewHolderForAdapterPosition(0).itemView, R.id.txt_right_1));
        assertEquals("Five", text(right.findViewHolderForAdapterPosition(1).itemView, R.id.txt_right_1));
    }

    @Test
    public void kitkatFeedbackShowsTheStoredReply() throws Exception {
        // With no stored reply, the screen shows "user nothing".
        assertEquals("user nothing", text(AppRun.open(Screens.intent(Activity_Feedback_PushNotify_Kitkat.class)), R.id.txtValue));
        // The stored name and description are joined with one space. The description's own leading
        // space gives the double space in "Ben  has declined…".
        RuntimeEnvironment.getApplication().getSharedPreferences("FeedbackSubmit", Context.MODE_PRIVATE).edit()
                .putString("user_name", "Ben").putString("description", " has declined your feedback request").commit();
        assertEquals("Ben  has declined your feedback request", text(AppRun.open(Screens.intent(Activity_Feedback_PushNotify_Kitkat.class)), R.id.txtValue));
    }
}
