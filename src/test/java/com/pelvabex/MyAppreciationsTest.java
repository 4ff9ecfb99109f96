/*
 * Adds an older appreciation for user 101, opens the appreciations screen and checks the total and
 * chart entries. It then filters by past week and past month and checks the total each time.
 * Finally it reopens the screen with no network and checks that the same total comes from the
 * local cache without another get-my-appreciation request.
 */
package com.pelvabex;

import static com.pelvabex.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.pelvabex.activity.Activity_My_Appreciations;
import com.pelvabex.activity.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import standin.BackendStandIn;

/** The qualities a user was appreciated for, cached in SQLite and filtered by week, month or all. */
@RunWith(RobolectricTestRunner.class)
public class MyAppreciationsTest {
    @Test
    public void countsQualitiesByPeriodAndKeepsThemOffline() throws Exception {
        BackendStandIn b = AppRun.backend();
        b.reset();
        // The date is twenty days back, outside the past week but inside the past month. The week
        // filter therefore drops it and the month filter keeps it, so the totals go 2, 1, 2.
        String old = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(System.currentTimeMillis() - 20 * 86400000L));
        // The edit is made while holding the data object's lock, so it cannot interleave with
        // other code that locks the same object.
        synchronized (b.data()) {
            b.data().getJSONArray("appreciations").put(new JSONObject().put("ID", 9100).put("TOUSERID", "101").put("FROMUSERID", "102").put("Quality", "Ownership").put("Date", old));
        }
        AppRun.signIn("101", "Asha", "1");
        final Activity_My_Appreciations a = (Activity_My_Appreciations) AppRun.open(Screens.intent(Activity_My_Appreciations.class));
        // The total appears only after the fetch, so the test waits for "2" before asserting on
        // the chart.
        AppRun.until(() -> "2".equals(text(a, R.id.txt_appreciation_total)));
        assertEquals("2", text(a, R.id.txt_appreciation_total));
        assertEquals(2, ((HorizontalBarChart) a.findViewById(R.id.chart)).getData().getEntryCount());

        // showPopup opens the period menu anchored to the showing label; after pickMenu the total
        // is read without waiting, so the filter applies at once.
        a.showPopup(a.findViewById(R.id.txt_appreciation_showing));
        Screens.pickMenu(R.id.menu_Appreciation_past_week);
        assertEquals("1", text(a, R.id.txt_appreciation_total));
        a.showPopup(a.findViewById(R.id.txt_appreciation_showing));
        Screens.pickMenu(R.id.menu_Appreciation_past_month);
        assertEquals("2", text(a, R.id.txt_appreciation_total));

        // offline, the chart comes from the cache
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network the screen must load from its cache.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Counting requests before reopening lets the last assertion show that no new fetch was
        // made.
        int calls = b.requests("get-my-appreciation").size();
        Activity again = AppRun.open(Screens.intent(Activity_My_Appreciations.class));
        assertEquals("2", text(again, R.id.txt_appreciation_total));
        assertEquals(calls, b.requests("get-my-appreciation").size());
    }
}
