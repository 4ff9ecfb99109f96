/*
 * Drives the leaderboard screen under Robolectric against the backend run by AppRun. The first
 * test resets that backend, adds one score dated ten days back for user 101, signs in and opens
 * the screen. It then waits for the earned total before checking standing, levels, pager pages and
 * category share. Finally it switches the period drop-down to the past week and checks the
 * narrowed totals and chart entries. The second test signs in an unknown user and expects the
 * failure toast.
 */
package com.pelvabex;

import static com.pelvabex.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.github.mikephil.charting.charts.LineChart;
import com.pelvabex.activity.ActivityLeaderBoard;
import com.pelvabex.activity.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import standin.BackendStandIn;

/** The leaderboard shows points, percentile, levels and the day-wise split of the stored scores. */
@RunWith(RobolectricTestRunner.class)
public class LeaderBoardTest {
    @Test
    public void showsStandingAndSwitchesBetweenWeekAndMonth() throws Exception {
        BackendStandIn b = AppRun.backend();
        b.reset();
        // Ten days back puts this score outside the past week but inside the lifetime total of 57
        // asserted below, on whatever day the test runs. ENGLISH keeps the date in ASCII digits
        // whatever the default locale.
        String tenDaysAgo = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(System.currentTimeMillis() - 10 * 86400000L));
        // Writes go under the data object's lock, as everywhere in these tests, so they don't
        // interleave with other access to the shared JSON.
        synchronized (b.data()) {
            b.data().getJSONArray("scores").put(new JSONObject().put("USERID", "101").put("DATE", tenDaysAgo).put("CATEGORY", "LEARN").put("POINTS", 40));
        }
        AppRun.signIn("101", "Asha", "1");
        final ActivityLeaderBoard a = (ActivityLeaderBoard) AppRun.open(Screens.intent(ActivityLeaderBoard.class));
        // The screen fills in after its reply arrives, so the assertions wait until the earned
        // value reads 57.
        AppRun.until(() -> "57".equals(text(a, R.id.txt_leader_board_earned)));
        // 10 + 5 + 2 in the past week, 40 more ten days ago; 2 of the 3 active colleagues have fewer
        assertEquals("57", text(a, R.id.txt_leader_board_lifetime_sp));
        // 43 is what the screen shows as still needed: 57 earned plus 43 gives 100.
        assertEquals("43", text(a, R.id.txt_leader_board_next_level_points));
        // Only a substring is checked, so text around the rounded 67 % may vary.
        assertTrue(text(a, R.id.txt_leader_board_performing).contains("67 %"));
        assertEquals("Starter", text(a, R.id.txt_leader_board_current_level));
        assertEquals("Explorer", text(a, R.id.txt_leader_board_next_level));
        assertEquals(5, ((ViewPager) a.findViewById(R.id.view_pager_leader_board)).getAdapter().getCount());
        assertEquals("57", text(a, R.id.txt_leader_board_earned));
        // The learn share counts the old 40 LEARN points plus 10 from the past week: 50 / 57 ≈
        // 87.7 %.
        assertEquals("87.7 %", text(a, R.id.txt_leader_board_learn_value));

        // The popup must be showing before pickMenu selects its past-week item.
        a.showPopup(a.findViewById(R.id.txt_drop_down));
        Screens.pickMenu(R.id.menu_leader_board_past_week);
        assertEquals("Past Week", text(a, R.id.txt_drop_down));
        // The ten-day-old score drops out: 10 + 5 + 2 = 17, learn 10 / 17 = 58.8 %, play 5 / 17 =
        // 29.4 %.
        assertEquals("17", text(a, R.id.txt_leader_board_earned));
        assertEquals("58.8 %", text(a, R.id.txt_leader_board_learn_value));
        assertEquals("29.4 %", text(a, R.id.txt_leader_board_play_value));
        // day-wise lines: play, learn and value for each of the last 8 days
        assertEquals(24, ((LineChart) a.findViewById(R.id.line_chart_leader_board)).getData().getEntryCount());
    }

    @Test
    public void failedReplyIsReported() throws Exception {
        // The backend is only started here, not reset; user 999 is expected to draw a failed
        // reply.
        AppRun.backend();
        AppRun.signIn("999", "Nobody", "1");
        AppRun.open(Screens.intent(ActivityLeaderBoard.class));
        // Waits for any toast at all, then checks that its text is the failure message.
        AppRun.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Get Leaderboard details Failed", ShadowToast.getTextOfLatestToast());
    }
}
