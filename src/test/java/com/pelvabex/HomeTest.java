/*
 * Tests the Home screen and the screens around it under Robolectric, opening Home through the
 * splash for a signed-in user. await polls a condition while draining the main looper, and home
 * waits until the status reply has filled the rank. find and card locate views by their text, and
 * showing picks the topmost dialog that holds a given view. The tests cover Home's data, tiles and
 * menu, the device and version flags, birthday wishes, the help form, the tutorial sliders, and
 * the daily alarm's notification.
 */
package com.pelvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.pelvabex.activity.ActivityHome;
import com.pelvabex.activity.R;
import com.pelvabex.database.DatabaseHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Home and its satellites (cards and birthdays, help, tutorials), opened from the splash. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Conditions may throw, so checks can call JSON and reflection methods directly.
     */
    interface Cond {
        boolean ok() throws Exception;
    }

    /**
     * Checks once before sleeping, then up to 150 rounds of 100 ms with the main looper drained,
     * about 15 s in all. It asserts the final result.
     */
    static void await(Cond done) throws Exception {
        boolean ok = done.ok();
        for (int i = 0; i < 150 && !ok; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            ok = done.ok();
        }
        assertTrue(ok);
    }

    /** Home, opened by the splash for a signed-in user (a fresh app process: seed data, no course load running). */
    static ActivityHome open(String id, String name) throws Exception {
        AppRun.backend().reset();
        // The private static flag is set back to false by reflection, because a static value can
        // carry over from an earlier Home in the same run.
        Field checking = ActivityHome.class.getDeclaredField("isServerCheckingStarted");
        checking.setAccessible(true);
        checking.set(null, false);
        AppRun.signIn(id, name, "1");
        return (ActivityHome) AppRun.open(AppRun.runSplash());
    }

    /** Home once its status reply is shown. */
    static ActivityHome home(String id, String name) throws Exception {
        final ActivityHome home = open(id, name);
        // The rank reads with a leading "0" until the status reply is shown.
        await(() -> !text(home, R.id.txt_new_home_employee_rank).startsWith("0"));
        return home;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static List<Intent> drain(Activity a) {
        List<Intent> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            started.add(i);
        }
        return started;
    }

    /** The screen last started, if any (other started Intents are dropped). */
    static String started(Activity a) {
        // Consumes every queued Intent and names the first one, in the order drain returned them,
        // that has a component. A second call returns null unless something new was started.
        Intent last = drain(a).stream().filter(i -> i.getComponent() != null).findFirst().orElse(null);
        return last == null ? null : last.getComponent().getClassName();
    }

    /**
     * Depth-first search in child order. contentEquals compares the CharSequence, so styled text
     * matches too.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void click(Activity a, String label) {
        // Throws NullPointerException if no view carries the label, which stops the test at the
        // missing label.
        find(a.getWindow().getDecorView(), label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The quick-tip card with this headline, scrolled into view. */
    static View card(ActivityHome home, String headline) throws Exception {
        RecyclerView tips = home.findViewById(R.id.recycle_quick_tips_home);
        for (int i = 0; i < tips.getAdapter().getItemCount(); i++) {
            // After each scroll the window is measured and laid out at 480 by 800 so the
            // RecyclerView binds the rows in view before searching.
            tips.scrollToPosition(i);
            View root = home.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            View headlineView = find(tips, headline);
            if (headlineView != null) {
                // The card is taken to be the headline view's grandparent.
                return (View) headlineView.getParent().getParent();
            }
        }
        return null;
    }

    /** The stand-in's rank, points, cards and pending tasks show; the status flags ran their calls; the alarm is set. */
    @Test
    public void homeShowsTheStandInsData() throws Exception {
        final ActivityHome home = home("101", "Asha Rao");
        final DatabaseHelper db = new DatabaseHelper(home);
        // Waits for pending tasks in SQLite and for one call each to the course, profile and push
        // flag endpoints.
        await(() -> db.getPendingTaskCount() > 0 && AppRun.backend().requests("update-course-flag").size() > 0
                && AppRun.backend().requests("update-profile-flag").size() > 0 && AppRun.backend().requests("update-push-flag").size() > 0);
        // The badge is refreshed explicitly once the tasks are stored, then the looper is drained
        // so the count shows.
        home.updateNotificationBadgeCount();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/4", text(home, R.id.txt_new_home_employee_rank));
        assertEquals("17", text(home, R.id.txt_new_home_total_points));
        assertEquals(String.valueOf(db.getPendingTaskCount()), text(home, R.id.txt_new_home_notification_count));
        assertEquals("N", AppRun.backend().user("101").optString("PROFILEFLAG"));
        assertNotNull(card(home, "Town hall on Friday"));
        assertNotNull(card(home, "Birthdays today"));
        assertEquals(1, AppRun.backend().requests("get-pending-notification").size());
        boolean tokenRenewed = false;
        for (Intent service; (service = shadowOf(home).getNextStartedService()) != null; ) {
            // Scans all started services for the token-renewal service.
            tokenRenewed |= service.getComponent().getClassName().endsWith(".RegistrationNewFCMTokenService");
        }
        assertTrue(tokenRenewed);
        boolean missYouAlarm = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(home.getSystemService(android.app.AlarmManager.class)).getScheduledAlarms()) {
            // 86400000 ms is one day. The alarm must repeat daily and target AlarmReceiver.
            missYouAlarm |= alarm.interval == 86400000L && alarm.operation != null && shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().endsWith(".AlarmReceiver");
        }
        assertTrue(missYouAlarm);
    }

    /** Each tile and menu item opens its screen; Play, Learn, Value and Pending refuse a forwarded clock. */
    @Test
    public void tilesAndMenuOpenTheirScreens() throws Exception {
        ActivityHome home = home("101", "Asha Rao");
        drain(home);
        // Each pair holds a tile label and the activity class it must start; started fails with
        // the label as message.
        String[][] tiles = {{"Play", "ActivityPlayB"}, {"Learn", "ActivityLearn"}, {"Value", "ActivityDashboard"},
                {"Speak up", "ActivitySpeakUp"}, {"Appreciations", "Activity_My_Appreciations"}, {"Account", "ActivityProfile"},
                {"Pending tasks", "ActivityPendingTasks"}, {"Leaderboard", "ActivityLeaderBoard"}};
        for (String[] tile : tiles) {
            click(home, tile[0]);
            assertEquals(tile[0], "com.pelvabex.activity." + tile[1], started(home));
        }
        ((View) find(home.getWindow().getDecorView(), "Complete Play").getParent()).performClick();
        assertEquals("com.pelvabex.activity.ActivityPlayB", started(home));
        click(home, "Account");
        assertTrue(AppRun.visibleTexts(AppRun.open(shadowOf(home).getNextStartedActivity())).contains("Asha Rao"));
        // FAQ/contact and then the tutorial are chosen through the popup's listener. The tutorial
        // Intent is read next and carries 1004; the Help screen is what started reports after it.
        for (int item : new int[]{R.id.menu_faq_contact, R.id.menu_view_tutorial}) {
            click(home, "Options");
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        }
        Intent tutorial = shadowOf(home).getNextStartedActivity();
        assertEquals(1004, tutorial.getIntExtra("NAVIGATION_INFO", 0));
        assertEquals("com.pelvabex.activity.Activity_Help", started(home));
        // the device clock a day ahead of the server's
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        PreferenceManager.getDefaultSharedPreferences(home).edit().putBoolean("isDailyLimitEnabled", true)
                .putBoolean(today + "refreshed", true).putString("serverDateTime", "2020-01-01T10:00:00.000Z").commit();
        for (String tile : new String[]{"Play", "Learn", "Value", "Pending tasks"}) {
            click(home, tile);
            assertNull(tile, started(home));
            // Each refused tile starts nothing and shows the forwarded-date dialog title.
            assertEquals(home.getString(R.string.user_forwarded_date_title), text(showing(R.id.textViewTitle), R.id.textViewTitle));
        }
    }

    /** A device bound elsewhere is logged out (LOGOUTDEVICE); an old app version opens the update notice (APPUPDATE 1). */
    @Test
    public void statusFlagsLogOutAndAskForAnUpdate() throws Exception {
        // Sets this device's ANDROID_ID, which differs from user 105's bound device in the seed,
        // so Home starts ActivityLogout.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "this-device-0001");
        ActivityHome home = open("105", "Elena Gomez");
        await(() -> "com.pelvabex.activity.ActivityLogout".equals(started(home)));
        // With the binding cleared and the company's minimum version raised, a refresh should
        // reach the version check and open ActivityUpdate.
        AppRun.backend().user("105").put("DEVICEID", "");
        AppRun.backend().data().getJSONObject("company").put("MINVERSIONCODE", 71);
        home.onRefresh();
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("com.pelvabex.activity.ActivityUpdate", next.getComponent().getClassName());
        Activity update = AppRun.open(next);
        update.findViewById(R.id.button_update_now).performClick();
        // The update button opens the store page for this app's own package.
        assertEquals("market://details?id=" + update.getPackageName(), shadowOf(update).getNextStartedActivity().getDataString());
    }

    /** The showing dialog, shown last, that has this view (with a text, for a TextView). */
    static Dialog showing(int id) {
        // Walks every shown dialog and keeps the last one that is showing and has the view. A
        // TextView counts only if its text is not empty, so dialogs with a blank title view are
        // passed over.
        Dialog top = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = d.isShowing() ? d.findViewById(id) : null;
            top = v != null && (!(v instanceof TextView) || ((TextView) v).getText().length() > 0) ? d : top;
        }
        return top;
    }

    static Dialog dialogWith(int id) throws Exception {
        await(() -> showing(id) != null);
        return showing(id);
    }

    /** The birthday card sends a wish (not with no one ticked) and is then marked seen; a birthday push shows the greeting; the colleague sends thanks. */
    @Test
    public void birthdayWishesAndThanks() throws Exception {
        ActivityHome home = home("101", "Asha Rao");
        assertEquals(View.VISIBLE, card(home, "Birthdays today").findViewById(R.id.txt_quick_tip_new_tag).getVisibility());
        card(home, "Birthdays today").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog list = dialogWith(R.id.birthday_list_recycler_view);
        // Send with no one ticked must post nothing.
        list.findViewById(R.id.txt_birthday_send).performClick();
        assertEquals(0, AppRun.backend().requests("send-birthday-wish").size());
        assertNotNull(find(list.getWindow().getDecorView(), "Ben Thomas"));
        list.findViewById(R.id.checkbox_birthday_adapter).performClick();
        list.findViewById(R.id.txt_birthday_send).performClick();
        Dialog sent = dialogWith(R.id.birthday_sent_message);
        assertEquals("Your wishes have been sent to 1 colleague", text(sent, R.id.birthday_sent_message));
        sent.findViewById(R.id.birthday_sent_okay).performClick();
        // After the wish, the card's new tag is hidden once the birthday is marked seen.
        await(() -> card(home, "Birthdays today").findViewById(R.id.txt_quick_tip_new_tag).getVisibility() == View.GONE);

        card(home, "Remote work keeps growing").performClick();
        // A news card opens its link as a view Intent.
        assertEquals("https://news.example/remote-work", shadowOf(home).getNextStartedActivity().getDataString());

        JSONObject push = new JSONObject().put("MESSAGE", "thoughtimage").put("ID", "3001").put("MESSAGEID", 3001)
                .put("TITLE", "Happy birthday!").put("THOUGHT", "Have a great day").put("THOUGHTRESPONDTYPE", "birthday")
                .put("CONTENTTYPE", "I").put("DOWNLOADURL", "https://media.example/images/birthday.png")
                .put("LABELS", new org.json.JSONArray().put("#aa0000"));
        // The push is handed straight to the service. The notification is found by title, and its
        // content Intent is opened.
        new com.pelvabex.notification.PushFCMListenerService(home).handleMessage(home, push.toString());
        android.app.Notification greeting = shadowOf(home.getSystemService(android.app.NotificationManager.class)).getAllNotifications().stream()
                .filter(n -> "Happy birthday!".contentEquals(n.extras.getCharSequence("android.title"))).findFirst().get();
        Activity birthday = AppRun.open(shadowOf(greeting.contentIntent).getSavedIntent());
        assertEquals("Happy birthday!", text(birthday, R.id.txt_birthday_header));
        // The greeting shows the signed-in user's own name.
        assertEquals("Asha Rao", text(birthday, R.id.txt_2));

        // Signing in as user 102 lets the test send thanks for the wish sent above.
        AppRun.signIn("102", "Ben Thomas", "1");
        Activity wishes = AppRun.open(new Intent(home, com.pelvabex.activity.ActivityBirthdayWishes.class));
        await(() -> wishes.findViewById(R.id.checkbox_birthday_adapter) != null);
        wishes.findViewById(R.id.checkbox_birthday_adapter).performClick();
        wishes.findViewById(R.id.txt_birthday_wishes_say_thanks).performClick();
        assertEquals("Your thanks have been sent to 1 colleague", text(dialogWith(R.id.birthday_sent_message), R.id.birthday_sent_message));
        // The backend's first wish must now be marked as thanked.
        assertTrue(AppRun.backend().data().getJSONArray("wishes").getJSONObject(0).getBoolean("THANKED"));
    }

    /** Report an issue; no subject or no description is refused. */
    @Test
    public void helpReportsAnIssue() throws Exception {
        AppRun.backend().reset();
        AppRun.signIn("101", "Asha Rao", "1");
        Activity help = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), com.pelvabex.activity.Activity_Help.class));
        View submit = help.findViewById(R.id.button_help_submit);
        // The checks run in order: subject first, then description.
        submit.performClick();
        assertEquals("Please select a subject", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((android.widget.Spinner) help.findViewById(R.id.subject_spinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        submit.performClick();
        assertEquals("Please enter description", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((TextView) help.findViewById(R.id.editText_issue)).setText("The app closes when I open Learn");
        submit.performClick();
        Dialog done = dialogWith(R.id.textViewTitle);
        assertEquals("Your issue has been reported", text(done, R.id.textViewTitle));
        done.findViewById(R.id.textViewSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.pelvabex.activity.ActivityHome", started(help));
        assertEquals("Technical issue", new JSONObject(AppRun.backend().requests("report-issue").get(0).optString("BODY")).getString("SUBJECT"));
        // Signing in as an unknown user makes the same form's next submit fail with the "Submit
        // Failed" dialog.
        AppRun.signIn("999", "Nobody", "1");
        submit.performClick();
        assertEquals("Submit Failed", text(dialogWith(R.id.textViewTitle), R.id.textViewTitle));
    }

    static View pageButton(Activity slider, String label) {
        // Searches only inside the pager, clicks the labelled button and drains the looper before
        // returning it.
        View button = find(slider.findViewById(R.id.view_pager), label);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return button;
    }

    /** The Home tutorial (1004) pages on and finishes back to Home; 1003 opens Home; the Learn and Play tutorials are marked seen and go on. */
    @Test
    public void tutorialsPageAndFinish() throws Exception {
        AppRun.signIn("101", "Asha Rao", "1");
        android.content.Context app = RuntimeEnvironment.getApplication();
        Activity slide = AppRun.open(new Intent(app, com.pelvabex.activity.ActivitySlide.class).putExtra("NAVIGATION_INFO", 1004));
        android.support.v4.view.ViewPager pager = slide.findViewById(R.id.view_pager);
        // Tutorial 1004 has 12 pages and 1003 has 9. Each run jumps to the last page without
        // animation so FINISH is on screen.
        assertEquals(12, pager.getAdapter().getCount());
        pageButton(slide, "Next");
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(11, false);
        shadowOf(Looper.getMainLooper()).idle();
        pageButton(slide, "FINISH");
        assertTrue(slide.isFinishing());
        slide = AppRun.open(new Intent(app, com.pelvabex.activity.ActivitySlide.class).putExtra("NAVIGATION_INFO", 1003));
        pager = slide.findViewById(R.id.view_pager);
        assertEquals(9, pager.getAdapter().getCount());
        pager.setCurrentItem(8, false);
        shadowOf(Looper.getMainLooper()).idle();
        pageButton(slide, "FINISH");
        assertEquals("com.pelvabex.activity.ActivityHome", started(slide));
        // Each triple holds the slider class, the preference key it must set, and the screen it
        // must start next.
        String[][] tutorials = {{"Activity_LearnSlider", "visitedLearnTut", "ActivityLearn"}, {"Activity_PlaySlider", "visitedPlayTut", "ActivityPlayB"}};
        for (String[] t : tutorials) {
            Activity tutorial = AppRun.open(new Intent().setClassName(app, "com.pelvabex.activity." + t[0]));
            pager = tutorial.findViewById(R.id.view_pager);
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            shadowOf(Looper.getMainLooper()).idle();
            pageButton(tutorial, "FINISH");
            // Finishing stores "yes" under the key in MyPrefs.
            assertEquals("yes", app.getSharedPreferences("MyPrefs", 0).getString(t[1], null));
            assertEquals("com.pelvabex.activity." + t[2], started(tutorial));
        }
    }

    /** The daily alarm posts "We Miss You!!" (opening the splash) after two idle days, not after one. */
    @Test
    public void weMissYouAfterTwoIdleDays() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        android.app.NotificationManager nm = app.getSystemService(android.app.NotificationManager.class);
        com.pelvabex.database.PreferenceHelper prefs = new com.pelvabex.database.PreferenceHelper(app);
        long day = 86400000L;
        // The last login is one day and one hour ago, so no notification appears. Setting it to
        // two days and one hour ago then posts one; the extra hour keeps each value clear of the
        // day boundary.
        prefs.putLong2("lastLoginDate", System.currentTimeMillis() - day - 3600000L);
        app.sendBroadcast(new Intent(app, com.pelvabex.receiver.AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        prefs.putLong2("lastLoginDate", System.currentTimeMillis() - 2 * day - 3600000L);
        app.sendBroadcast(new Intent(app, com.pelvabex.receiver.AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("We Miss You!!", n.extras.getCharSequence("android.title").toString());
        // Tapping the notification opens the splash screen.
        assertEquals("com.pelvabex.activity.ActivitySplash", shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}


