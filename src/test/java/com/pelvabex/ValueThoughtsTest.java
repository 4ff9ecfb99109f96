/*
 * Runs each thought screen end to end against the backend: every test clears the backend data,
 * signs user 101 in, delivers a push through the Firebase listener service, opens the screen its
 * notification starts and drives its widgets. Results are read back from the backend's stored
 * notifications or its logged requests, and sometimes from the local DatabaseHelper tables. The
 * helpers share that flow: deliver opens the notification with the highest history id, answered
 * waits until a stored notification gains an ANSWER, dialog reads and dismisses the newest titled
 * dialog, and page swipes the dashboard pager to a fragment type. The @After pass drains
 * main-looper work between tests.
 */
package com.pelvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.pelvabex.activity.ActivityDashboard;
import com.pelvabex.activity.ActivityHome;
import com.pelvabex.activity.ActivityPendingTasks;
import com.pelvabex.activity.R;
import com.pelvabex.adapter.AnswerAdapter;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.fragment.FragmentAuctionBid;
import com.pelvabex.fragment.FragmentAuctionStart;
import com.pelvabex.fragment.FragmentRateOption;
import com.pelvabex.fragment.FragmentSurvey;
import com.pelvabex.fragment.FragmentThoughtEmpSelection;
import com.pelvabex.fragment.FragmentThoughtIdentify;
import com.pelvabex.fragment.FragmentThoughtQR;
import com.pelvabex.fragment.FragmentThoughtSubmit;
import com.pelvabex.model.PendingTasks;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.pelvabex.activity.ActivityThoughtText;
import com.pelvabex.activity.ActivityVideoPlayer;
import com.pelvabex.activity.BaseActivity;
import com.pelvabex.activity.ImageFullScreenActivity;
import com.pelvabex.activity.Activity_Thought_QR_Scan;
import com.pelvabex.notification.PushFCMListenerService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Thoughts the stand-in holds reach Value and the pending-task inbox, and each screen's answer reaches the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ValueThoughtsTest {
    /**
     * The reset comes before sign-in so each test starts from the same backend data; the tests
     * then look up notifications 1001 to 1009 in it, so they rely on the reset leaving those
     * present.
     */
    @Before
    public void signedIn() throws Exception {
        AppRun.backend().reset();
        AppRun.signIn("101", "Asha", "1");
    }

    /** Lets the screens' last posts land in this test, not the next. */
    @After
    public void settle() throws Exception {
        // Ten rounds of a 100 ms sleep followed by a main-looper idle give background replies
        // about a second to arrive, and each idle runs whatever they posted by then.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The condition is passed unevaluated as a Callable; whatever AppRun.until returns decides
     * whether the test fails here.
     */
    static void await(Callable<Boolean> done) throws Exception {
        assertTrue(AppRun.until(done));
    }

    /**
     * Callers read each logged entry's "BODY" object to see what a screen sent to that path.
     */
    static List<JSONObject> sent(String path) throws Exception {
        return AppRun.backend().requests(path);
    }

    /** The push the stand-in holds under this notification id. */
    static JSONObject push(String id) throws Exception {
        // Scans in order and returns the first entry whose ID string matches; when none does it
        // returns null, so chained calls such as push(id).has(...) throw.
        JSONArray all = AppRun.backend().data().getJSONArray("notifications");
        for (int i = 0; i < all.length(); i++) {
            if (id.equals(all.getJSONObject(i).getString("ID"))) return all.getJSONObject(i);
        }
        return null;
    }

    /** Delivers a push as Firebase does and opens the screen its system notification starts. */
    static Activity deliver(JSONObject push) throws Exception {
        // Firebase data is a one-entry map whose "price" key holds the whole push as JSON text,
        // the same key ValueOfTheDayTest passes to the GCM service.
        Robolectric.buildService(PushFCMListenerService.class).create().get()
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("price", push.toString())));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent newest = null;
        // The newest is chosen by the NOTIFICATION_HISTORY_ID_PK extra, not by list order, and a
        // missing extra counts as 0; with ids 4 and 7 the 7 is opened, and on a tie the earlier
        // one stays because the comparison is strict.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            Intent i = shadowOf(n.contentIntent).getSavedIntent();
            if (newest == null || i.getLongExtra("NOTIFICATION_HISTORY_ID_PK", 0) > newest.getLongExtra("NOTIFICATION_HISTORY_ID_PK", 0)) newest = i;
        }
        return AppRun.open(newest);
    }

    /** Waits for the screen's answer (update-notification R) and returns what the stand-in now holds. */
    static JSONObject answered(String id) throws Exception {
        // Each poll looks the notification up again, so the value returned is the state after the
        // ANSWER appeared.
        await(() -> push(id).has("ANSWER"));
        return push(id);
    }

    static void click(Activity a, int id) {
        // The idle runs work the click handler posted to the main thread before the test reads the
        // results.
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The title of the newest message dialog still showing, which it then closes. */
    static String dialog() throws Exception {
        // A one-element array lets the lambda set the result while still capturing an effectively
        // final local. Each pass keeps the last showing dialog in getShownDialogs order that has a
        // title view, so the most recently shown one wins.
        Dialog[] found = new Dialog[1];
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.textViewTitle) != null) found[0] = d;
            }
            return found[0] != null;
        });
        String title = ((TextView) found[0].findViewById(R.id.textViewTitle)).getText().toString();
        // The textViewSubmit button dismisses the dialog, and the idle runs its handlers before
        // the title is returned.
        found[0].findViewById(R.id.textViewSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return title;
    }

    @Test
    public void homeFetchesPendingThoughtsIntoValueAndTheInbox() throws Exception {
        AppRun.open(new Intent(RuntimeEnvironment.getApplication(), ActivityHome.class));
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // The home screen fetches pending thoughts in the background; the wait ends once eight of
        // them are stored locally.
        await(() -> db.getPendingTasks().size() == 8);
        Activity inbox = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), ActivityPendingTasks.class));
        ListView list = inbox.findViewById(R.id.listview_pending_task);
        Map<String, String> screens = new HashMap<>();
        // getNextStartedActivity removes the intent it returns, so each row click is paired with
        // the screen that click started, keyed by the task's request type.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.performItemClick(null, i, i);
            screens.put(((PendingTasks) list.getAdapter().getItem(i)).getRequest(), shadowOf(inbox).getNextStartedActivity().getComponent().getShortClassName());
        }
        assertEquals(".ActivityThoughtOption", screens.get("ThoughtOption"));
        assertEquals(".Activity_Survey", screens.get("Survey"));
        assertEquals(".ActivityThoughtCoach", screens.get("ThoughtCoach"));
        assertEquals(".Activity_AuctionStart", screens.get("Auction"));
        assertEquals(".Activity_Thought_Upload", screens.get("ThoughtUpload"));
        assertEquals(".Activity_Thought_QR", screens.get("ThoughtQRScan"));
        assertEquals(".Activity_Thought_Identify", screens.get("ThoughtIdentify"));
        assertEquals(".Activity_Thought_Emp_Selection", screens.get("ThoughtSelection"));

        Activity value = AppRun.open(new Intent(inbox, ActivityDashboard.class));
        ViewPager pager = value.findViewById(R.id.mViewPager);
        // The dashboard is expected to hold nine pages, one more than the eight pending tasks.
        assertEquals(9, pager.getAdapter().getCount());
        for (int i = 0; i < 9; i++) {
            // The loop assumes pager index i matches index i of the active notification history,
            // and moves to the page whose entry is a "thoughtoption".
            if ("thoughtoption".equals(db.getActiveNotificationHistory().get(i).getNotificationType())) pager.setCurrentItem(i, false);
        }
        shadowOf(Looper.getMainLooper()).idle();
        click(value, R.id.ibFavorite);
        click(value, R.id.ibGroup);
        // After the favourite and group taps the pager is expected to be left with a single page,
        // and btn_to_1 is then answered on it.
        assertEquals(1, pager.getAdapter().getCount());
        click(value, R.id.btn_to_1);
        // The first option button is recorded in the backend as "Agree".
        assertEquals("Agree", answered("1002").getString("ANSWER"));
    }

    @Test
    public void readingAThoughtMarksItResponded() throws Exception {
        Activity text = deliver(push("1001").getJSONObject("PUSH"));
        assertTrue(AppRun.visibleTexts(text).contains("Small steps every day add up."));
        // A touch-down on the screen's main layout counts as reading the thought, and the backend
        // stores an empty string as its answer.
        text.findViewById(R.id.mainlayout).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("", answered("1001").getString("ANSWER"));
    }

    @Test
    public void thoughtOptionIsCheckedAndADynamicOneChainsTheNext() throws Exception {
        // The toString round trip copies the push, so changing ID and ISDYNAMICTHOUGHT does not
        // alter the stored 1002. The copy is registered for user 101 before delivery so that its
        // answer is accepted.
        JSONObject checked = new JSONObject(push("1002").getJSONObject("PUSH").toString()).put("ID", "3002").put("ISDYNAMICTHOUGHT", "0");
        AppRun.backend().addNotification("101", checked);
        Activity option = deliver(checked);
        click(option, R.id.btn_to_2);
        assertEquals("Disagree", answered("3002").getString("ANSWER"));
        // Choosing the second option ("Disagree") on the checked copy brings up the wrong-answer
        // dialog after the answer is stored.
        assertEquals(option.getString(R.string.message_wrong_answer), dialog());
        click(option, R.id.btn_explanation);
        // The explanation button opens a dialog whose message is the push's explanation text.
        assertEquals("Feedback helps us grow.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewMessage)).getText().toString());

        // The untouched 1002 push is dynamic: once it is answered, the screen starts the next
        // thought in ActivityThoughtText.
        option = deliver(push("1002").getJSONObject("PUSH"));
        click(option, R.id.btn_to_1);
        assertEquals("Agree", answered("1002").getString("ANSWER"));
        // option is reassigned further down, so the lambda needs this effectively final copy.
        Activity chained = option;
        await(() -> shadowOf(chained).peekNextStartedActivity() != null);
        assertEquals(ActivityThoughtText.class.getName(), shadowOf(chained).getNextStartedActivity().getComponent().getClassName());

        // a dynamic thought with no next one closes once answered
        JSONObject last = new JSONObject(push("1002").getJSONObject("PUSH").toString()).put("ID", "3010");
        AppRun.backend().addNotification("101", last);
        Activity lastOne = deliver(last);
        click(lastOne, R.id.btn_to_1);
        // isFinishing is polled through the method reference until the screen closes itself.
        await(lastOne::isFinishing);
    }

    @Test
    public void thoughtSubmitNeedsText() throws Exception {
        // A submit-thought push built from scratch with the fields the screen reads, then
        // registered so the backend accepts its answer.
        JSONObject p = new JSONObject().put("MESSAGE", "thoughtsubmit").put("ID", "3003").put("MESSAGEID", 3003).put("TITLE", "Your idea")
                .put("THOUGHT", "One idea to save time?").put("CONTENTTYPE", "T").put("DOWNLOADURL", "");
        AppRun.backend().addNotification("101", p);
        Activity submit = deliver(p);
        click(submit, R.id.bt_TDSubmit);
        // Submitting with an empty description shows this dialog and leaves the task pending
        // locally, so one pending task remains.
        assertEquals("Description cannot be empty", dialog());
        DatabaseHelper db = new DatabaseHelper(submit);
        assertEquals(1, db.getPendingTasks().size());
        ((EditText) submit.findViewById(R.id.edtTDDescription)).setText("Fewer meetings");
        click(submit, R.id.bt_TDSubmit);
        assertEquals("Fewer meetings", answered("3003").getString("ANSWER"));
        // After a successful submit the task is removed from the local pending list, which may
        // happen after the backend already holds the answer.
        await(() -> db.getPendingTasks().isEmpty());
    }

    @Test
    public void surveyAnswerReachesTheStandIn() throws Exception {
        Activity survey = deliver(push("1003").getJSONObject("PUSH"));
        click(survey, R.id.btn_Submit);
        // Submitting before any radio button is chosen is refused by a dialog; the second radio
        // button then maps to "Every week".
        assertEquals("Please select one answer", dialog());
        click(survey, R.id.radiobutton2);
        click(survey, R.id.btn_Submit);
        assertEquals("Every week", answered("1003").getString("ANSWER"));
    }

    @Test
    public void coachingSlotIsBooked() throws Exception {
        Activity coach = deliver(push("1004").getJSONObject("PUSH"));
        GridView grid = coach.findViewById(R.id.grid_coaching_slots);
        // The slot grid is filled in the background, so the test waits for an adapter that has at
        // least one slot.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // getView builds a fresh row for slot 0, and the click on its item layout selects that
        // slot.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.linear_grid_item).performClick();
        click(coach, R.id.txt_coaching_submit);
        // The submit opens a confirmation dialog whose textViewSubmit button sends the booking.
        ShadowDialog.getLatestDialog().findViewById(R.id.textViewSubmit).performClick();
        // The slot object is read once, and the wait then watches its BOOKEDBY field until it
        // names user 101.
        JSONObject slot = AppRun.backend().data().getJSONArray("coaches").getJSONObject(0).getJSONArray("SLOTS").getJSONObject(0);
        await(() -> "101".equals(slot.optString("BOOKEDBY")));
        // The stored answer is expected to contain the booked slot's time, "10:00".
        assertTrue(answered("1004").getString("ANSWER").contains("10:00"));
    }

    @Test
    public void aSlotTakenMeanwhileReloadsTheDaysAndIsNotAnswered() throws Exception {
        Activity coach = deliver(push("1004").getJSONObject("PUSH"));
        GridView grid = coach.findViewById(R.id.grid_coaching_slots);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        TabLayout days = coach.findViewById(R.id.tab_layout_coaching);
        int count = days.getTabCount();
        // The booking by user 102 is written while holding the data object's monitor, after the
        // slots have loaded but before this user submits.
        synchronized (AppRun.backend().data()) {
            AppRun.backend().data().getJSONArray("coaches").getJSONObject(0).getJSONArray("SLOTS").getJSONObject(0).put("BOOKEDBY", "102");
        }
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.linear_grid_item).performClick();
        click(coach, R.id.txt_coaching_submit);
        ShadowDialog.getLatestDialog().findViewById(R.id.textViewSubmit).performClick();
        assertEquals("This slot has been booked.", dialog());
        // Keeping the current adapter lets the wait detect by identity when the grid is given a
        // new one, which shows the days were reloaded.
        Object shown = grid.getAdapter();
        await(() -> grid.getAdapter() != shown);
        // After the reload the tab count matches the count taken before, so the days were not
        // added a second time.
        assertEquals(count, days.getTabCount());
        assertFalse(push("1004").has("ANSWER"));
    }

    @Test
    public void auctionPseudonymThenABidTheStandInChecks() throws Exception {
        Activity start = deliver(push("1005").getJSONObject("PUSH"));
        click(start, R.id.button_auction_start);
        ((TextView) start.findViewById(R.id.pseudoName)).setText("RedFox");
        click(start, R.id.button_submit);
        // Once the pseudonym is accepted, the start screen opens the bid screen, which is then
        // opened from that intent.
        await(() -> shadowOf(start).peekNextStartedActivity() != null);
        assertEquals("RedFox", AppRun.backend().data().getJSONArray("auctions").getJSONObject(0).getJSONObject("PSEUDONAMES").getString("101"));
        Activity bid = AppRun.open(shadowOf(start).getNextStartedActivity());
        TextView amount = bid.findViewById(R.id.auction_actual_amount);
        // The bid screen loads the current amount in the background and shows it with two
        // decimals.
        await(() -> "130.00".equals(amount.getText().toString()));
        JSONArray bids = AppRun.backend().data().getJSONArray("auctions").getJSONObject(0).getJSONArray("BIDS");
        // A rival bid of 150 is put straight into the backend's BIDS array, so the bid of 130 sent
        // next is refused with a minimum of 160.
        bids.put(new JSONObject().put("USERID", "103").put("PSEUDONAME", "BlueFalcon").put("AMOUNT", "150").put("DATE", ""));
        click(bid, R.id.submit_auction_bid);
        assertEquals("Your bid must be at least 160", dialog());
        // Opening the same intent again gives a new bid screen that shows the raised amount,
        // 160.00.
        bid = AppRun.open(bid.getIntent());
        TextView raised = bid.findViewById(R.id.auction_actual_amount);
        await(() -> "160.00".equals(raised.getText().toString()));
        click(bid, R.id.submit_auction_bid);
        // The wait ends when the array holds three entries; index 2, the last, must be this user's
        // bid under the RedFox pseudonym.
        await(() -> bids.length() == 3);
        assertEquals("RedFox", bids.getJSONObject(2).getString("PSEUDONAME"));
        assertEquals("160.00", answered("1005").getString("ANSWER"));
    }

    @Test
    public void aTakenPseudonymIsRefusedOnTheScreenStillShowing() throws Exception {
        Activity start = deliver(push("1005").getJSONObject("PUSH"));
        click(start, R.id.button_auction_start);
        ((TextView) start.findViewById(R.id.pseudoName)).setText("BlueFalcon");
        click(start, R.id.button_submit);
        // The refusal arrives in the background, so the test waits for a dialog title before
        // checking the screen.
        await(() -> Screens.dialogTitle() != null);
        // The start screen must still be open while the "FAILED" dialog shows, and it finishes
        // only once that dialog is dismissed.
        assertFalse(start.isFinishing());
        assertEquals("FAILED", dialog());
        assertTrue(start.isFinishing());
    }

    @Test
    public void employeeSelectionSendsTheColleaguesPicked() throws Exception {
        Activity pick = deliver(push("1009").getJSONObject("PUSH"));
        Spinner spinner = pick.findViewById(R.id.spinnerEmployee);
        await(() -> spinner.getAdapter() != null);
        ((EditText) pick.findViewById(R.id.et_comment)).setText("Thanks");
        click(pick, R.id.btn_submit);
        // A comment alone is refused until at least one colleague is checked.
        assertEquals("Please select at least one colleague", dialog());
        // A touch-down on the spinner opens the colleague list dialog, and checking row 1 and
        // confirming picks that one colleague.
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ListView users = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        ((CheckBox) users.getAdapter().getView(1, null, users).findViewById(R.id.checkbox)).setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.textViewSubmit).performClick();
        ((EditText) pick.findViewById(R.id.et_comment)).setText("Thanks for the help");
        click(pick, R.id.btn_submit);
        assertEquals("Thanks for the help", answered("1009").getString("ANSWER"));
        // Index 1 is the second request logged for this path; its USERS array must hold just the
        // one checked colleague.
        JSONObject body = sent("submit-thought-employee-selection").get(1).getJSONObject("BODY");
        assertEquals(1, body.getJSONArray("USERS").length());
        // Only update-notification requests with TYPE "R" are counted, and there must be exactly
        // one, so the answer is reported once.
        int answers = 0;
        for (JSONObject r : sent("update-notification")) if ("R".equals(r.getJSONObject("BODY").optString("TYPE"))) answers++;
        assertEquals(1, answers);
    }

    @Test
    public void qrScanOfAColleagueIsCounted() throws Exception {
        // Camera and storage permissions are granted on the shadow application before the scan
        // screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity qr = deliver(push("1007").getJSONObject("PUSH"));
        click(qr, R.id.btn_scan_qr);
        Intent scan = shadowOf(qr).getNextStartedActivity();
        assertEquals(Activity_Thought_QR_Scan.class.getName(), scan.getComponent().getClassName());
        // The scan result is fed back under request code 1008 with the extras the screen reads
        // (referral code, employee id, name), so no scan screen runs.
        shadowOf(qr).receiveResult(scan, 1008, new Intent().putExtra("referralCode", "BEN102").putExtra("empId", "102").putExtra("qrName", "Ben"));
        JSONArray scans = AppRun.backend().data().getJSONArray("qrScans");
        await(() -> scans.length() == 1);
        assertEquals("102", scans.getJSONObject(0).getString("SCANNEDUSERID"));
        TextView count = qr.findViewById(R.id.totalQRcount);
        // The total label may carry padding, so it is trimmed before it is compared with "1".
        await(() -> "1".equals(count.getText().toString().trim()));
    }

    @Test
    public void identifyTilesAreScored() throws Exception {
        Activity identify = deliver(push("1008").getJSONObject("PUSH"));
        GridView grid = identify.findViewById(R.id.gridview);
        // The identify grid is built in the background and must reach nine tiles before any tile
        // is tapped.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9);
        for (int tile : new int[] {0, 1}) {
            grid.performItemClick(grid.getAdapter().getView(tile, null, grid), tile, tile);
        }
        click(identify, R.id.btn_submit_image);
        assertEquals("Thanks for submitting", dialog());
        // Two tiles are tapped and both go in the ANSWER array checked below, yet the
        // selected-count label is expected to read "1".
        assertEquals("1", ((TextView) identify.findViewById(R.id.count_image_select)).getText().toString());
        click(identify, R.id.btn_explanation);
        // The explanation dialog lists answers through an AnswerAdapter.
        assertTrue(((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).getAdapter() instanceof AnswerAdapter);
        assertEquals(2, sent("submit-thought-identify").get(0).getJSONObject("BODY").getJSONArray("ANSWER").length());
    }

    @Test
    public void uploadSendsThePickedImageAsJson() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity upload = deliver(push("1006").getJSONObject("PUSH"));
        click(upload, R.id.upload_camera);
        // The upload button shows a chooser, and its second item starts the file picker that is
        // answered below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(upload).getNextStartedActivity();
        // An 8 by 8 PNG written to the cache directory is returned as the picked file's URI.
        File png = new File(upload.getCacheDir(), "desk.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        ((EditText) upload.findViewById(R.id.et_comment)).setText("My tidy desk");
        click(upload, R.id.btn_Submit);
        await(() -> !sent("submit-thought-upload-json").isEmpty());
        JSONObject body = sent("submit-thought-upload-json").get(0).getJSONObject("BODY");
        // A picked image goes to the JSON upload path with media type "I" and the comment as its
        // description.
        assertEquals("I", body.getString("MEDIATYPE"));
        assertEquals("My tidy desk", body.getString("DESCRIPTION"));
        answered("1006");
    }

    /** A two-item ranking whose right order is Quality, Speed. */
    static JSONObject ratePush(String id) throws Exception {
        // CHECKANS "Y" turns on the answer check, and EXPLANATION is the text shown for a wrong
        // ranking.
        JSONObject p = new JSONObject().put("MESSAGE", "thoughtrate").put("ID", id).put("MESSAGEID", Integer.parseInt(id)).put("TITLE", "Rank")
                .put("QUESTION", "What matters most?").put("EXPIRE", 7).put("CHECKANS", "Y").put("EXPLANATION", "Quality first.");
        // Only the first two slots get labels, and the other three stay empty strings.
        String[] labels = {"Quality", "Speed", "", "", ""};
        for (int i = 1; i <= 5; i++) {
            // For each slot i both the left and the right id are i, so the right order is Quality
            // then Speed; for example OPTIONLEFT2_ID and OPTIONRIGHT2_ID are both "2".
            p.put("OPTIONLEFT" + i, labels[i - 1]).put("OPTIONLEFT" + i + "_ID", "" + i).put("OPTIONLEFT" + i + "_TYPE", "T").put("OPTIONRIGHT" + i + "_ID", "" + i);
        }
        return p;
    }

    @Test
    public void rateOptionsAreCheckedAgainstTheRightOrder() throws Exception {
        JSONObject p = ratePush("3004");
        AppRun.backend().addNotification("101", p);
        Activity rate = deliver(p);
        ((Spinner) rate.findViewById(R.id.txt1)).setSelection(1);
        ((Spinner) rate.findViewById(R.id.txt2)).setSelection(0);
        // With Speed chosen first and Quality second the answer reads "2,1", one more than each
        // spinner position; it differs from the right order, so CORRECT is "N" and the
        // wrong-answer dialog shows.
        click(rate, R.id.btn_Submit);
        assertEquals("2,1", answered("3004").getString("ANSWER"));
        assertEquals("N", push("3004").getString("CORRECT"));
        assertEquals(rate.getString(R.string.message_wrong_answer), dialog());
    }

    @Test
    public void expiredThoughtsAreDroppedAndRefused() throws Exception {
        // EXPIRYDATE is set one minute in the past, written in the default locale and time zone.
        JSONObject p = new JSONObject(push("1002").getJSONObject("PUSH").toString()).put("ID", "3005").put("TITLE", "Too late")
                .put("EXPIRYDATE", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 60000)));
        AppRun.backend().addNotification("101", p);
        Activity option = deliver(p);
        click(option, R.id.btn_to_1);
        // The refusal is shown as a toast, not a dialog.
        assertEquals("You can not submit as it is expired", ShadowToast.getTextOfLatestToast());
        Activity inbox = AppRun.open(new Intent(option, ActivityPendingTasks.class));
        // The expired thought is dropped from the inbox and from the local history, and the
        // backend never receives an answer.
        assertFalse(AppRun.visibleTexts(inbox).contains("Too late"));
        assertNull(new DatabaseHelper(inbox).getNotificationHistoryByNotificationId("3005"));
        assertFalse(push("3005").has("ANSWER"));
    }

    @Test
    public void matchTheFollowingSendsThePairsDrawn() throws Exception {
        JSONObject p = new JSONObject().put("MESSAGE", "thoughtmatch").put("ID", "3006").put("MESSAGEID", 3006).put("TITLE", "Match")
                .put("QUESTION", "Match the sounds").put("CONTENTTYPE", "T").put("DOWNLOADURL", "");
        String img = "https://media.example/images/";
        // The first two rows hold image pairs and the last three are empty.
        String[][] pairs = {{img + "tidy_desk.png", img + "hazards_grid.png"}, {img + "auction_lunch.png", img + "thought_feedback.png"}, {"", ""}, {"", ""}, {"", ""}};
        for (int i = 1; i <= 5; i++) {
            p.put("OPTIONLEFT" + i, pairs[i - 1][0]).put("OPTIONLEFT" + i + "_ID", "" + i).put("OPTIONRIGHT" + i, pairs[i - 1][1])
                    .put("OPTIONLEFT" + i + "_TYPE", "I").put("OPTIONRIGHT" + i + "_TYPE", "I");
        }
        Activity match = deliver(p);
        ViewGroup panel = match.findViewById(R.id.RelativeLayout1);
        ViewGroup table = match.findViewById(R.id.tableLayout1);
        // Five pixels are added to each column's x so touches fall inside the columns, not on
        // their edges.
        float left = match.findViewById(R.id.linearleft1).getX() + 5, right = match.findViewById(R.id.linearright1).getX() + 5;
        // a drag let go outside the table, then one within the right column: neither draws a line
        float row1 = table.getChildAt(0).getY() + 5;
        // The first drag starts in the left column of row 1 and is released at y -50, above the
        // table; the second starts and ends in the right column.
        for (float[] d : new float[][] {{left, row1, left, -50}, {right, row1, right, table.getChildAt(1).getY() + 5}}) {
            // The panel's last child is used as the surface that receives the drawing touches.
            View draw = panel.getChildAt(panel.getChildCount() - 1);
            draw.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, d[0], d[1], 0));
            draw.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, d[2], d[3], 0));
        }
        // Neither drag may add a line to the draw frame.
        assertEquals(0, ((ViewGroup) match.findViewById(R.id.frameForDraw)).getChildCount());
        // Left row 0 is joined to right row 1 and left row 1 to right row 0; the answer lists the
        // right-side number per left row with a trailing comma, giving "2,1,".
        for (int[] drag : new int[][] {{0, 1}, {1, 0}}) {
            float from = table.getChildAt(drag[0]).getY() + 5, to = table.getChildAt(drag[1]).getY() + 5;
            View draw = panel.getChildAt(panel.getChildCount() - 1);
            draw.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left, from, 0));
            draw.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, right, to, 0));
            draw.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, right, to, 0));
        }
        // the stand-in does not know this thought yet and refuses it: the answer stays on the device to send again
        click(match, R.id.btnSubmit);
        await(() -> "Match the following submit Failed".equals(ShadowToast.getTextOfLatestToast()));
        // The first submit fails because this push was never registered with the backend, so the
        // local history keeps RespondedOn null.
        assertNull(new DatabaseHelper(match).getNotificationHistoryByNotificationId("3006").getRespondedOn());
        // Registering the push lets the second submit send the same drawn pairs.
        AppRun.backend().addNotification("101", p);
        click(match, R.id.btnSubmit);
        assertEquals("2,1,", answered("3006").getString("ANSWER"));
    }

    @Test
    public void matchTheFollowingKeepsItsShuffledOrderWhenAnImageArrives() throws Exception {
        JSONObject p = new JSONObject().put("MESSAGE", "thoughtmatch").put("ID", "3014").put("MESSAGEID", 3014).put("TITLE", "Shuffled")
                .put("QUESTION", "Match").put("CONTENTTYPE", "T").put("DOWNLOADURL", "").put("SHUFFLE", "Y").put("OPTIONRIGHT1_TYPE", "I");
        for (int i = 1; i <= 5; i++) {
            p.put("OPTIONLEFT" + i, "L" + i).put("OPTIONLEFT" + i + "_ID", "" + i).put("OPTIONRIGHT" + i, i == 1 ? "https://media.example/images/plan.png" : "R" + i);
        }
        AppRun.backend().addNotification("101", p);
        // the screen's image download waits until the options have been read
        CountDownLatch hold = new CountDownLatch(1), downloaded = new CountDownLatch(1);
        // This task waits on the first latch for up to 15 seconds and blocks AsyncTask's serial
        // executor, so the screen's image download, queued behind it, cannot run before the texts
        // are read.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await(15, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        Activity match = deliver(p);
        // The option order is read while the download is still held back.
        List<String> shown = AppRun.visibleTexts(match);
        hold.countDown();
        // The serial executor runs tasks one at a time in order, so once this countdown runs the
        // download task queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(downloaded::countDown);
        assertTrue(downloaded.await(15, TimeUnit.SECONDS));
        // The idle runs what the finished download posted to the main thread before the texts are
        // read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(BaseActivity.localImageDirPath, "plan.png").length() > 0);
        // The texts must read the same as before the image arrived, so the shuffled order was
        // kept.
        assertEquals(shown, AppRun.visibleTexts(match));
    }

    @Test
    public void mediaThoughtsAreDownloadedAndOpenFullScreen() throws Exception {
        JSONObject image = new JSONObject().put("MESSAGE", "thoughtimage").put("ID", "3010").put("MESSAGEID", 3010).put("TITLE", "Look")
                .put("LABELS", new JSONArray()).put("THOUGHTRESPONDTYPE", "read").put("CONTENTTYPE", "I")
                .put("DOWNLOADURL", "https://media.example/images/tidy_desk.png");
        AppRun.backend().addNotification("101", image);
        Activity seen = deliver(image);
        // Media is saved under localNotificationsMediaDirPath with the last part of its URL as the
        // file name, and the wait ends once that file is non-empty.
        await(() -> new File(BaseActivity.localNotificationsMediaDirPath, "tidy_desk.png").length() > 0);
        // Tapping the image starts ImageFullScreenActivity, which must open from that intent.
        click(seen, R.id.imageViewer);
        Intent full = shadowOf(seen).getNextStartedActivity();
        assertEquals(ImageFullScreenActivity.class.getName(), full.getComponent().getClassName());
        assertNotNull(AppRun.open(full));

        JSONObject p = new JSONObject().put("MESSAGE", "thoughtvideo").put("ID", "3007").put("MESSAGEID", 3007).put("TITLE", "Watch")
                .put("THOUGHT", "Open questions").put("LABELS", new JSONArray()).put("THOUGHTRESPONDTYPE", "read").put("CONTENTTYPE", "V")
                .put("DOWNLOADURL", "https://media.example/videos/open_questions.mp4");
        AppRun.backend().addNotification("101", p);
        Activity text = deliver(p);
        await(() -> new File(BaseActivity.localNotificationsMediaDirPath, "open_questions.mp4").length() > 0);
        // Once the video has been saved, the play icon starts ActivityVideoPlayer.
        click(text, R.id.ic_play_video);
        Intent play = shadowOf(text).getNextStartedActivity();
        assertEquals(ActivityVideoPlayer.class.getName(), play.getComponent().getClassName());
        assertNotNull(AppRun.open(play));
    }

    @Test
    public void uploadSendsAPickedAudioOrVideoAsMultipart() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        JSONObject p = new JSONObject().put("MESSAGE", "thoughtaudio").put("ID", "3008").put("MESSAGEID", 3008).put("TITLE", "Say it")
                .put("THOUGHT", "Record a thank-you.").put("THOUGHTRESPONDTYPE", "upload").put("CONTENTTYPE", "T").put("DOWNLOADURL", "");
        AppRun.backend().addNotification("101", p);
        Activity upload = deliver(p);
        click(upload, R.id.upload_file);
        // A picked audio file is sent to the multipart upload path, not the JSON one.
        pickFile(upload, "thanks.m4a");
        click(upload, R.id.btn_Submit);
        await(() -> !sent("submit-thought-upload").isEmpty());
        answered("3008");

        // a video is compressed into the app's folder first, then sent with its comment
        p.put("MESSAGE", "thoughtvideo").put("ID", "3012").put("MESSAGEID", 3012).put("TITLE", "Show it");
        AppRun.backend().addNotification("101", p);
        upload = deliver(p);
        click(upload, R.id.upload_video);
        // The second chooser item starts the picker, and the picked file is then sent with its
        // comment.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pickFile(upload, "desk.mp4");
        ((EditText) upload.findViewById(R.id.et_comment)).setText("My desk");
        click(upload, R.id.btn_Submit);
        await(() -> sent("submit-thought-upload").size() == 2);
        JSONObject body = sent("submit-thought-upload").get(1).getJSONObject("BODY");
        // The second multipart request must carry media type "V" and the comment.
        assertEquals("V My desk", body.getString("MEDIATYPE") + " " + body.getString("DESCRIPTION"));
        answered("3012");
    }

    /** Answers the file picker the screen just started with a small file of this name. */
    static void pickFile(Activity screen, String name) throws Exception {
        // This must run straight after the screen starts its picker, since getNextStartedActivity
        // takes that intent.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        File file = new File(screen.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Four bytes are enough for a non-empty file whose name gives the extension.
            out.write(new byte[] {1, 2, 3, 4});
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** The view of the dashboard page showing this fragment type, after paging to it. */
    static View page(Activity value, Class<?> type) {
        ViewPager pager = value.findViewById(R.id.mViewPager);
        // Pages are visited from the first, with an idle after each so the fragment resumes. The
        // first fragment of the type that is resumed and user-visible is returned, leaving the
        // pager on that page; null means none matched.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : ((FragmentActivity) value).getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.isResumed() && f.getUserVisibleHint()) return f.getView();
            }
        }
        return null;
    }

    @Test
    public void dashboardPagesTakeAnswersLikeTheirScreens() throws Exception {
        JSONObject p = new JSONObject().put("MESSAGE", "thoughtsubmit").put("ID", "3009").put("MESSAGEID", 3009).put("TITLE", "Idea")
                .put("THOUGHT", "One idea?").put("CONTENTTYPE", "T").put("DOWNLOADURL", "");
        AppRun.backend().addNotification("101", p);
        // The screens these deliveries open are not used; each delivery adds a local history
        // entry, and so a dashboard page.
        deliver(p);
        deliver(push("1003").getJSONObject("PUSH"));
        deliver(push("1005").getJSONObject("PUSH"));
        deliver(push("1008").getJSONObject("PUSH"));
        JSONObject rating = ratePush("3011");
        AppRun.backend().addNotification("101", rating);
        deliver(rating);
        Activity value = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), ActivityDashboard.class));

        View submit = page(value, FragmentThoughtSubmit.class);
        ((EditText) submit.findViewById(R.id.edtTDDescription)).setText("Stand-ups");
        submit.findViewById(R.id.bt_TDSubmit).performClick();
        assertEquals("Stand-ups", answered("3009").getString("ANSWER"));

        View survey = page(value, FragmentSurvey.class);
        survey.findViewById(R.id.radiobutton3).performClick();
        survey.findViewById(R.id.btn_Submit).performClick();
        assertEquals("Every month", answered("1003").getString("ANSWER"));

        View auction = page(value, FragmentAuctionStart.class);
        auction.findViewById(R.id.button_auction_start).performClick();
        ((TextView) auction.findViewById(R.id.pseudoName)).setText("GreenOwl");
        auction.findViewById(R.id.button_submit).performClick();
        JSONObject names = AppRun.backend().data().getJSONArray("auctions").getJSONObject(0).getJSONObject("PSEUDONAMES");
        // The pseudonym is saved in the background, so the test waits until the backend stores it
        // under user 101.
        await(() -> "GreenOwl".equals(names.optString("101")));
        // the reply is handled by the auction page itself: it must still be attached when it lands
        DatabaseHelper db = new DatabaseHelper(value);
        // A RespondedOn value in the local history shows the auction page handled the reply while
        // still attached.
        await(() -> db.getNotificationHistoryByNotificationId("1005").getRespondedOn() != null);

        View rate = page(value, FragmentRateOption.class);
        ((Spinner) rate.findViewById(R.id.txt1)).setSelection(0);
        ((Spinner) rate.findViewById(R.id.txt2)).setSelection(1);
        rate.findViewById(R.id.btn_Submit).performClick();
        assertEquals("Y", answered("3011").getString("CORRECT"));

        View identify = page(value, FragmentThoughtIdentify.class);
        GridView grid = identify.findViewById(R.id.gridview);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9);
        // Tiles 0 and 5 are tapped, and the wait ends once the identify submit is logged.
        for (int tile : new int[] {0, 5}) {
            grid.performItemClick(grid.getAdapter().getView(tile, null, grid), tile, tile);
        }
        identify.findViewById(R.id.btn_submit_image).performClick();
        await(() -> !sent("submit-thought-identify").isEmpty());

        // A phone set to German still bids the amount with a decimal point.
        Locale locale = Locale.getDefault();
        // The German default locale writes decimals with a comma, so this checks that both the
        // shown amount and the answer sent keep "130.00".
        Locale.setDefault(Locale.GERMANY);
        try {
            // A new dashboard is opened while the German locale is set, so its pages are built
            // under it.
            View bid = page(AppRun.open(new Intent(value, ActivityDashboard.class)), FragmentAuctionBid.class);
            await(() -> "130.00".equals(((TextView) bid.findViewById(R.id.auction_actual_amount)).getText().toString()));
            bid.findViewById(R.id.submit_auction_bid).performClick();
            await(() -> "130.00".equals(push("1005").optString("ANSWER")));
        } finally {
            // The default locale is restored in finally, so tests run later in the same process
            // keep their locale.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void dashboardScanAndColleaguePagesReachTheStandIn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        deliver(push("1007").getJSONObject("PUSH"));
        deliver(push("1009").getJSONObject("PUSH"));
        Activity value = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), ActivityDashboard.class));

        page(value, FragmentThoughtQR.class).findViewById(R.id.btn_scan_qr).performClick();
        // The scan intent is read from, and answered on, the dashboard activity that hosts the
        // page.
        Intent scan = shadowOf(value).getNextStartedActivity();
        shadowOf(value).receiveResult(scan, 1008, new Intent().putExtra("referralCode", "CHITRA103").putExtra("empId", "103").putExtra("qrName", "Chitra"));
        JSONArray scans = AppRun.backend().data().getJSONArray("qrScans");
        await(() -> scans.length() == 1);
        // The QR page's answer is the scanned employee's id, "103".
        assertEquals("103", answered("1007").getString("ANSWER"));

        View pick = page(value, FragmentThoughtEmpSelection.class);
        Spinner spinner = pick.findViewById(R.id.spinnerEmployee);
        await(() -> spinner.getAdapter() != null);
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ListView users = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        ((CheckBox) users.getAdapter().getView(2, null, users).findViewById(R.id.checkbox)).setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.textViewSubmit).performClick();
        ((EditText) pick.findViewById(R.id.et_comment)).setText("Great mentoring");
        pick.findViewById(R.id.btn_submit).performClick();
        assertEquals("Great mentoring", answered("1009").getString("ANSWER"));
    }
}
