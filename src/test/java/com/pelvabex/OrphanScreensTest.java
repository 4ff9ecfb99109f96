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
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.pelvabex.activity.ActivityDownloadMedia;
import com.pelvabex.activity.ActivityHome;
import com.pelvabex.activity.ActivityNewMTFDragAndDrop;
import com.pelvabex.activity.Activity_Call;
import com.pelvabex.activity.Activity_Feedback_PushNotify_Kitkat;
import com.pelvabex.activity.Activity_Test_Settings;
import com.pelvabex.activity.R;
import com.pelvabex.callback.ItemMoveCallback;
import com.pelvabex.adapter.MtfRightAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J21: the screens nothing starts, each run by its own Intent. */
@RunWith(RobolectricTestRunner.class)
public class OrphanScreensTest {
    @Test
    public void callDialsTheSupportNumberOnceAllowed() throws Exception {
        Activity a = AppRun.open(Screens.intent(Activity_Call.class));
        a.findViewById(R.id.txt_call).performClick();
        assertEquals(112, shadowOf(a).getLastRequestedPermission().requestCode);
        a.onRequestPermissionsResult(112, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("App needs permission to access Phone Call", Screens.dialogTitle());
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
    public void downloadMediaGoesHomeUnlessAskedToJustFinish() throws Exception {
        AppRun.backend();
        final Activity a = AppRun.open(Screens.intent(ActivityDownloadMedia.class));
        Screens.until(a::isFinishing);
        assertEquals(ActivityHome.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        final Activity b = AppRun.open(Screens.intent(ActivityDownloadMedia.class).putExtra("finishAfterComplete", true));
        Screens.until(b::isFinishing);
        assertNull(shadowOf(b).getNextStartedActivity());
    }

    @Test
    public void matchTheFollowingDemoReordersTheRightColumn() throws Exception {
        Activity a = AppRun.open(Screens.intent(ActivityNewMTFDragAndDrop.class));
        assertEquals("text-match the following", text(a, R.id.txt_mtf_question));
        RecyclerView right = (RecyclerView) a.findViewById(R.id.recycler_right);
        assertEquals("Five", text(right.getChildAt(0), R.id.txt_right_1));
        new ItemMoveCallback((MtfRightAdapter) right.getAdapter()).onMove(right,
                right.findViewHolderForAdapterPosition(0), right.findViewHolderForAdapterPosition(1));
        right.scrollToPosition(0);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals("Four", text(right.findViewHolderForAdapterPosition(0).itemView, R.id.txt_right_1));
        assertEquals("Five", text(right.findViewHolderForAdapterPosition(1).itemView, R.id.txt_right_1));
    }

    @Test
    public void kitkatFeedbackShowsTheStoredReply() throws Exception {
        assertEquals("user nothing", text(AppRun.open(Screens.intent(Activity_Feedback_PushNotify_Kitkat.class)), R.id.txtValue));
        RuntimeEnvironment.getApplication().getSharedPreferences("FeedbackSubmit", Context.MODE_PRIVATE).edit()
                .putString("user_name", "Ben").putString("description", " has declined your feedback request").commit();
        assertEquals("Ben  has declined your feedback request", text(AppRun.open(Screens.intent(Activity_Feedback_PushNotify_Kitkat.class)), R.id.txtValue));
    }
}
