/*
 * Lets the user book one coaching slot that a stored notification points to, then reports the
 * result to the server and can copy the booking into a device calendar. onCreate loads the
 * notification history record named by the intent, works out the thought and coach ids, posts the
 * slot request through SendToServerTask and marks the notification as viewed. The JSON answer is
 * mapped to CoachingModel, padded to whole months, turned into one date tab per day and shown as a
 * slot grid for the selected tab. Submitting confirms the chosen slot and posts it through
 * SendToServerSubmitTask. On success it marks the notification answered, clears its pending task,
 * schedules a reminder and offers addCalendarEvent.
 */
package com.pelvabex.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.permission.helper.PermissionHelper;
import com.pelvabex.adapter.CoachingSlotAdapter;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.CoachingModel;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.ConfirmListener;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.NotificationReminderHelper;
import com.pelvabex.util.PermissionUtil;
import com.pelvabex.util.UrlRequester;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

/**
 * Handles clicks on the submit button, the next and previous arrows and the back image.
 * coachDataList, the first and last slot positions and the chosen slot are shared by the tab
 * listener, the grid and the network tasks.
 */
public class ActivityThoughtCoach extends BaseActivity implements View.OnClickListener {
    private TextView txtSlotsAvailability;
    /**
     * Holds one entry per day. After addDaysBtwSlots the index of an entry equals the position of
     * its tab, so every tab lookup indexes this list directly. Days without slots have getSlots()
     * null.
     */
    private ArrayList<CoachingModel.CoachData> coachDataList;
    private TabLayout tabLayout;
    /**
     * txtTempDate and txtTempDay are scratch references to the text views inside whichever tab
     * custom view was styled last.
     */
    private TextView txtTempDate, txtTempDay, txtSubmit;
    /**
     * Shared by both request tasks: each request replaces it, and the matching task's
     * onPostExecute dismisses the current one.
     */
    private ProgressDialog progressDialog;
    /**
     * firstTime fixes firstTabPosition once per build of the tabs; firstTimeGetSlots makes the automatic first-tab
     * selection happen once.
     */
    private boolean firstTime = false, firstTimeGetSlots = false;
    /**
     * month holds the last value produced by formatDate or formatMonth. notificationId is the
     * server id sent with every status update.
     */
    private String title, month, notificationId;
    /**
     * thoughtId first comes from the history record and is then replaced by THOUGHTID from the
     * slot response. firstTabPosition and lastSlotPosition are the indices of the first and last
     * day with slots; both stay 0 when no day has any. clickedSlotId is the slot id sent with the
     * booking request.
     */
    private int thoughtId, coachId, firstTabPosition, lastSlotPosition, clickedSlotId;
    /**
     * Holds the chosen slot. Its date, start and end feed the confirmation text, the "R" answer,
     * the reminder and the calendar event. Null means nothing has been chosen, and submitCoach
     * then shows "Please Select the slot".
     */
    private CoachingModel.CoachData.Slots slotData;
    /**
     * Asks for calendar read and write together under request code 100. Results reach it through
     * onRequestPermissionsResult.
     */
    private PermissionHelper permissionHelper;
    private LinearLayout linearNext, linearPrevious;
    private NotificationReminderHelper notificationReminderHelper;
    /**
     * Created only when the intent carries a positive history id, so it is non-null whenever
     * notificationHistoryModel is.
     */
    private DatabaseHelper db;
    private NotificationHistoryModel notificationHistoryModel;
    /**
     * Adapter for the day shown in the grid. initializeGridView replaces it on every call, so
     * notifyDataSetChanged calls reach only the current day.
     */
    private CoachingSlotAdapter gridCoachingAdapter;

    /**
     * Stores the id used by the booking request and matched by markClickedSlot; it does not
     * refresh the grid itself.
     */
    public void setClickedSlotId(int clickedSlotId) {
        this.clickedSlotId = clickedSlotId;
    }

    public void setSlotData(CoachingModel.CoachData.Slots slotData) {
        this.slotData = slotData;
    }

    /**
     * Makes the button green and clickable when true, greyed and unclickable when false. Does
     * nothing while txtSubmit is still null, that is, before onCreate has bound the views.
     */
    public void enableSubmit(boolean b) {
        if (txtSubmit != null) {
            if (b) {
                txtSubmit.setBackground(this.getResources().getDrawable(R.drawable.background_green_solid));
                txtSubmit.setClickable(true);
            } else {
                txtSubmit.setBackground(this.getResources().getDrawable(R.drawable.disabled_button_normal));
                txtSubmit.setClickable(false);
            }
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_coaching_slots;
    }


    /**
     * Reads the history record and starts the slot request, then binds the views and the tab
     * listener. The request runs asynchronously, and its result is handled on the main thread only
     * after onCreate returns, so the views bound below already exist when setUpUIFromJson uses
     * them. Without a NOTIFICATION_HISTORY_ID_PK extra nothing is fetched and the screen stays
     * empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        TextView txtHeader = (TextView) findViewById(R.id.txt_coaching_header);

        permissionHelper = new PermissionHelper(this, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, 100);

        notificationReminderHelper = new NotificationReminderHelper(this);

        // A missing or non-positive id, a missing record, bad notification JSON or a non-numeric
        // first label all end in showErrorMessage.
        if (intent.hasExtra("NOTIFICATION_HISTORY_ID_PK")) {
            long id = intent.getLongExtra("NOTIFICATION_HISTORY_ID_PK", 0);
            try {

                if (id > 0) {
                    db = new DatabaseHelper(this);
                    notificationHistoryModel = db.getNotificationHistoryById(id);

                    if (notificationHistoryModel != null) {
                        notificationId = notificationHistoryModel.getNotificationId();

                        if (notificationHistoryModel.getNotificationTitle() != null && notificationHistoryModel.getNotificationTitle().length() > 0) {
                            txtHeader.setText(notificationHistoryModel.getNotificationTitle());
                            setToolbarTitle(notificationHistoryModel.getNotificationTitle());
                        }

                        thoughtId = notificationHistoryModel.getMessageId();
                        title = notificationHistoryModel.getNotificationTitle();

                        // Parses the notification payload stored with the record. Its LABELS
                        // array, when present and non-empty, carries the coach id as a string in
                        // its first element.
                        JSONObject jsonObject = new JSONObject(notificationHistoryModel.getNotificationJson());

                        if (jsonObject.has("LABELS") && (jsonObject.getJSONArray("LABELS") != null && jsonObject.getJSONArray("LABELS").length() > 0)) {
                            // Casts the first element to String and parses it, so a first label
                            // "42" gives coachId 42. A numeric JSON value would fail the cast and
                            // reach the catch below.
                            coachId = Integer.valueOf((String) jsonObject.getJSONArray("LABELS").get(0));
                        } else {
                            // Falls back to the coach id stored locally for this message id.
                            coachId = db.getCoachIdByNotificationId(thoughtId);
                        }

                        // Sends the viewed status "V" alongside the slot request. Without a
                        // connection neither request is sent, and dismissing the dialog closes the
                        // screen.
                        if (new ConnectionDetector(this).isConnectingToInternet()) {
                            callGetSlotsAPI();
                            updateNotificationStatus(notificationId, "V", null);
                        } else {
                            AlertUtility.showDialog(this, "No Internet Connection", null, R.drawable.ic_info, new DismissListener() {
                                @Override
                                public void onDismiss() {
                                    finish();
                                }
                            });
                        }
                    } else {
                        showErrorMessage();
                    }
                } else {
                    showErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showErrorMessage();
            }
        }

        // title is still null here when the intent had no history id or the record had no title.
        setBackNavigationWithTitle(title, 0);

        txtSlotsAvailability = (TextView) findViewById(R.id.txt_coaching_slots_availability);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout_coaching);
        txtSubmit = (TextView) findViewById(R.id.txt_coaching_submit);
        final TextView txtMonth = (TextView) findViewById(R.id.txt_coaching_month);
        linearNext = (LinearLayout) findViewById(R.id.linear_next_slot);
        linearPrevious = (LinearLayout) findViewById(R.id.linear_previous_slot);

        txtSubmit.setOnClickListener(this);
        linearNext.setOnClickListener(this);
        linearPrevious.setOnClickListener(this);

        ImageView imgBackPress = (ImageView) findViewById(R.id.img_coach_back);
        imgBackPress.setOnClickListener(this);

        // addTab on an empty TabLayout selects that first tab at once, before initializeTab has
        // set its custom view. onTabSelected must therefore accept a tab with no custom view, and
        // it still fills the grid and month for that tab.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    UIForSelectedTab(tab);
                }

                // Each selection rebuilds the grid for that day and reapplies the chosen-slot
                // marks.
                initializeGridView(tabLayout.getSelectedTabPosition());
                month = (String) formatMonth(coachDataList.get(tab.getPosition()).getDate());
                txtMonth.setText(month);

                // Sets arrow visibility from where the tab lies relative to the first and last
                // days with slots. With firstTabPosition 3 and lastSlotPosition 20: tab 10 shows
                // both arrows, tab 3 or any earlier tab hides only previous, and tab 20 or later
                // hides only next. When both positions are equal the strict-between test cannot
                // pass, so the second branch hides both arrows.
                if (firstTabPosition < tab.getPosition() && tab.getPosition() < lastSlotPosition) {
                    linearPrevious.setVisibility(View.VISIBLE);
                    linearNext.setVisibility(View.VISIBLE);
                } else if (firstTabPosition == lastSlotPosition) {
                    linearPrevious.setVisibility(View.GONE);
                    linearNext.setVisibility(View.GONE);
                } else if (tab.getPosition() <= firstTabPosition) {
                    linearPrevious.setVisibility(View.INVISIBLE);
                    linearNext.setVisibility(View.VISIBLE);
                } else if (tab.getPosition() >= lastSlotPosition) {
                    linearPrevious.setVisibility(View.VISIBLE);
                    linearNext.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Restores plain or faded colors on the tab being left. The branch is chosen by
                // the slots of the tab at getSelectedTabPosition(), not by the unselected tab's
                // own index.
                if (tab.getCustomView() != null) {
                    txtTempDate = (TextView) tab.getCustomView().findViewById(R.id.txt_date_tab_coach);
                    txtTempDay = (TextView) tab.getCustomView().findViewById(R.id.txt_day_tab_coach);

                    if (coachDataList != null && coachDataList.get(tabLayout.getSelectedTabPosition()).getSlots() != null) {
                        txtTempDate.setBackgroundResource(android.R.color.transparent);
                        txtTempDate.setTextColor(Color.parseColor("#000000"));
                        txtTempDay.setTextColor(Color.parseColor("#000000"));
                    } else {
                        txtTempDay.setTextColor(Color.parseColor("#60000000"));
                        txtTempDate.setTextColor(Color.parseColor("#60000000"));
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Dismissing the dialog opens ActivityPendingTasks; this activity is not finished here.
     */
    private void showErrorMessage() {
        AlertUtility.showDialog(ActivityThoughtCoach.this, null, "Oops something went wrong, please try again later", R.drawable.ic_info, new DismissListener() {
            @Override
            public void onDismiss() {
                Intent intent = new Intent(ActivityThoughtCoach.this, ActivityPendingTasks.class);
                startActivity(intent);
            }
        });
    }

    /**
     * After the default back handling it finishes explicitly and leaves the next screen to
     * DataUtil.navigateAfterPendingTaskCompleted.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        DataUtil.navigateAfterPendingTaskCompleted(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Moves forward to the nearest later day that has slots, skipping empty days. The loop
            // starts at the selected tab plus one and stops at the first index with slots and a
            // tab; if there is none, nothing is selected. Any exception, such as coachDataList
            // still being null before the response arrives, is only logged.
            case R.id.linear_next_slot:
                try {
                    linearPrevious.setVisibility(View.VISIBLE);
                    int selectedTab = tabLayout.getSelectedTabPosition();

                    if (selectedTab != coachDataList.size())
                        selectedTab = tabLayout.getSelectedTabPosition() + 1;

                    for (int i = selectedTab; i < coachDataList.size(); i++) {
                        // getting tabs which has available slots
                        if (coachDataList.get(i).getSlots() != null && tabLayout != null && tabLayout.getTabAt(i) != null) {
                            final TabLayout.Tab tab = tabLayout.getTabAt(i);

                            // Posts the selection to the main thread's handler with a 1 ms delay
                            // instead of running it inside this click. The selection fires
                            // onTabSelected, which redraws the grid, month and arrows.
                            if (tab != null) {
                                // select the tab after a short delay
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        tabLayout.setSmoothScrollingEnabled(true);
                                        tab.select();
                                    }
                                }, 1);
                            }

                            // Reaching the last day with slots hides the next arrow at once,
                            // before the posted selection runs.
                            if (i == lastSlotPosition) {
                                linearNext.setVisibility(View.INVISIBLE);
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Moves back to the nearest earlier day with slots. The search starts one tab before
            // the selected one, or at tab 0 when the first tab is selected, counts down, and stops
            // at the first day that has slots.
            case R.id.linear_previous_slot:
                try {
                    linearNext.setVisibility(View.VISIBLE);
                    int selectedTab = tabLayout.getSelectedTabPosition();

                    if (selectedTab != 0) // if first tab is not selected
                        selectedTab = selectedTab - 1;

                    if (coachDataList != null) {
                        for (int i = selectedTab; i < coachDataList.size(); i--) {

                            // getting tabs which has available slots
                            if (coachDataList.get(i).getSlots() != null && tabLayout != null && tabLayout.getTabAt(i) != null) {
                                final TabLayout.Tab tab = tabLayout.getTabAt(i);

                                if (tab != null) {
                                    // select the tab after a short delay
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            tabLayout.setSmoothScrollingEnabled(true);
                                            tab.select();
                                        }
                                    }, 1);
                                }

                                // Reaching the first day with slots hides the previous arrow.
                                if (i == firstTabPosition) {
                                    linearPrevious.setVisibility(View.INVISIBLE);
                                }

                                break;
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.txt_coaching_submit:
                submitCoach();
                break;
            case R.id.img_coach_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Forwards the results so the callback passed to permissionHelper.request in the booking flow
     * runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null)
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Maps the response with Jackson into CoachingModel, pads the day list, builds the tabs and
     * the grid, then sets the arrows. Any mapping or view error is only logged and leaves the
     * screen as it was.
     */
    private void setUpUIFromJson(String response) {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            CoachingModel coachingModel = objectMapper.readValue(response, CoachingModel.class);

            if (coachingModel == null) {
                return;
            }
            coachDataList = coachingModel.getCOACHDETAILS();
            // From here on the booking request uses the thought id from the response, not the one
            // from the history record.
            thoughtId = coachingModel.getTHOUGHTID();

            if (coachDataList != null && !coachDataList.isEmpty()) {

                //to add remaining days with empty slots to coach data list
                if (coachDataList.get(0).getDate() != null && !coachDataList.get(0).getDate().isEmpty() && coachDataList.get(coachDataList.size() - 1) != null && !coachDataList.get(coachDataList.size() - 1).getDate().isEmpty() ) {
                    addDaysBtwSlots(coachDataList.get(0).getDate(), coachDataList.get(coachDataList.size() - 1).getDate());
                }

                // Must run after padding so that tab positions match list indices.
                initializeTab();

                // Right after initializeTab the selected position is normally 0, because adding
                // the first tab selected it. The posted selection of the first slot day changes it
                // later.
                if (tabLayout != null) {
                    initializeGridView(tabLayout.getSelectedTabPosition());
                } else {
                    initializeGridView(0);
                }
                // These counts come from calling getCOACHDETAILS() again, not from the padded
                // coachDataList. More than one day shows the next arrow; exactly one hides both
                // arrows.
                if (coachingModel.getCOACHDETAILS().size() > 1) {
                    linearNext.setVisibility(View.VISIBLE);
                } else if (coachingModel.getCOACHDETAILS().size() == 1) {

                    linearNext.setVisibility(View.GONE);
                    linearPrevious.setVisibility(View.GONE);
                } else {
                    linearNext.setVisibility(View.INVISIBLE);
                    linearPrevious.setVisibility(View.INVISIBLE);
                }

            } else {
                // An empty or missing day list leaves no tabs and hides both arrows.
                linearNext.setVisibility(View.GONE);
                linearPrevious.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Highlights the selected tab's date. It uses white text on a green circle when the selected
     * day has slots, and faded text otherwise, then sets the availability caption to match. The
     * day is read from getSelectedTabPosition(), so it must be called for the tab that is
     * currently selected.
     */
    private void UIForSelectedTab(TabLayout.Tab tab) {
        try {
            if (tab != null && tab.getCustomView() != null) {
                txtTempDate = (TextView) tab.getCustomView().findViewById(R.id.txt_date_tab_coach);
                txtTempDate.setTextColor(getResources().getColor(R.color.white));

                if (coachDataList != null && coachDataList.get(tabLayout.getSelectedTabPosition()).getSlots() != null) {
                    txtTempDate.setBackgroundResource(R.drawable.background_circle_green);
                    txtSlotsAvailability.setText("Available Slots");
                } else {
                    txtTempDate.setTextColor(Color.parseColor("#60000000"));
                    txtSlotsAvailability.setText("No Slots Available");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces coachDataList with one entry per calendar day, from the first day of the first
     * slot's month to the last day of the last slot's month. A first slot on day 10 of a 30-day
     * month and a last slot on day 5 of the next month, which has 31 days, give 30 + 31 = 61
     * entries. Dates are "yyyy-MM-dd" strings, split on "-" to rebuild the bounds.
     */
    private void addDaysBtwSlots(String firstSlotDate, String lastSlotDate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        ArrayList<CoachingModel.CoachData> coachDataArrayList = new ArrayList<>();
        ArrayList<String> dateList = new ArrayList<>();
        Date firstDate = null, latestDate = null;
        String[] firstDateConversion = firstSlotDate.split("-");
        // start from the first day of the first slot's month
        firstSlotDate = firstDateConversion[0] + "-" + firstDateConversion[1] + "-01";

        try {
            // A parse failure is only logged. The null date then fails in setTime, and the
            // caller's catch stops the setup.
            firstDate = simpleDateFormat.parse(firstSlotDate);
            latestDate = simpleDateFormat.parse(lastSlotDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar calendars = Calendar.getInstance();
        calendars.setTime(firstDate);

        // calendarsLatestTime is set to the last slot date to find the last day of its month
        Calendar calendarsLatestTime = Calendar.getInstance();
        calendarsLatestTime.setTime(latestDate);
        // getActualMaximum on the last slot's date gives the length of its month, for example 28
        // or 29 for February, which becomes the day of the new end date.
        int daysInMonth = calendarsLatestTime.getActualMaximum(Calendar.DATE);
        String[] dateConversion = lastSlotDate.split("-");
        lastSlotDate = dateConversion[0] + "-" + dateConversion[1] + "-" + daysInMonth; // get end date of month
        try {
            calendarsLatestTime.setTime(simpleDateFormat.parse(lastSlotDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // Walks inclusively, one day per step, formatting each day back to "yyyy-MM-dd" so it can
        // be compared as a string with the server dates.
        while (!calendars.after(calendarsLatestTime)) {
            dateList.add(simpleDateFormat.format(calendars.getTime()));
            calendars.add(Calendar.DATE, 1);
        }

        // For each day the result is the server entry whose date string equals it, or else a new
        // CoachData holding only that date and no slots. When several server entries share a date,
        // the last one wins. After a match, later non-matching entries call setDate with the same
        // date on the matched entry, so its date does not change.
        for (int m = 0; m < dateList.size(); m++) {
            CoachingModel.CoachData coachData = new CoachingModel.CoachData();
            for (int i = 0; i < coachDataList.size(); i++) {
                if (coachDataList.get(i).getDate().equals(dateList.get(m))) {
                    coachData = coachDataList.get(i);
                } else {
                    coachData.setDate(dateList.get(m));
                }
            }

            coachDataArrayList.add(coachData);
        }

        coachDataList = coachDataArrayList;
    }

    /**
     * Clears the tabs and rebuilds one per day, with black text for days with slots and faded text
     * for empty days. Both positions are reset to 0 first, so a list with no slot days leaves them
     * at 0.
     */
    private void initializeTab() {
        tabLayout.removeAllTabs();
        firstTime = false;
        firstTabPosition = 0;
        lastSlotPosition = 0;
        if (coachDataList != null && !coachDataList.isEmpty()) {
            for (int i = 0; i < coachDataList.size(); i++) {
                TabLayout.Tab tab = tabLayout.newTab();
                tabLayout.addTab(tab);
                View customView = getLayoutInflater().inflate(R.layout.layout_custom_tab, null);

                TextView txtDate = (TextView) customView
                        .findViewById(R.id.txt_date_tab_coach);
                TextView txtDay = (TextView) customView
                        .findViewById(R.id.txt_day_tab_coach);

                if (coachDataList.get(i).getSlots() != null) {
                    txtDay.setTextColor(Color.parseColor("#000000"));
                    txtDate.setTextColor(Color.parseColor("#000000"));

                    // firstTime is reset for each build of the tabs, so firstTabPosition keeps the
                    // first index with slots in the current list.
                    if (!firstTime) {
                        firstTabPosition = i;
                        firstTime = true;
                    }

                    // Overwritten for each day with slots, so it ends at the last such index.
                    lastSlotPosition = i;
                } else {
                    txtDay.setTextColor(Color.parseColor("#60000000"));
                    txtDate.setTextColor(Color.parseColor("#60000000"));
                }

                tab.setCustomView(customView);

                // formatDate gives the day number and the weekday initial joined by "-". For a
                // Tuesday the 7th in an English locale it returns "7-T", which is split into "7"
                // and the upper-cased "T". As a side effect it also updates month.
                String dateWithDay = (String) formatDate(coachDataList.get(i).getDate());

                String[] dateArray = dateWithDay.split("-");
                txtDate.setText(dateArray[0]);
                txtDay.setText(dateArray[1].toUpperCase());
            }
        }

        // Only the first build selects the first slot day automatically. A rebuild after a refetch
        // leaves tab 0, selected by addTab, as the selection.
        if (!firstTimeGetSlots) {
            if (tabLayout != null && tabLayout.getTabAt(firstTabPosition) != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tabLayout.setSmoothScrollingEnabled(true);
                        // When firstTabPosition is 0 that tab is already selected, so select()
                        // only reaches the empty onTabReselected. This explicit call is then what
                        // highlights the tab.
                        tabLayout.getTabAt(firstTabPosition).select();
                        UIForSelectedTab(tabLayout.getTabAt(firstTabPosition));
                    }
                }, 1);
            }
            firstTimeGetSlots = true;
        }

    }

    /**
     * Returns the day of month and the first letter of the weekday name in the default locale,
     * joined by "-". On a parse failure it returns an empty string.
     */
    private CharSequence formatDate(String date) {
        CharSequence days = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date_formatted = simpleDateFormat.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date_formatted);
            month = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) + " " + cal.get(Calendar.YEAR);
            days = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()).substring(0, 1);
            days = cal.get(Calendar.DATE) + "-" + days;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return days;
    }

    /**
     * Sets month to the full month name in the default locale, then a space and the year, and
     * returns it. On a parse failure it returns the previous value of month unchanged.
     */
    private CharSequence formatMonth(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date_formatted = simpleDateFormat.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date_formatted);
            month = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) + " " + cal.get(Calendar.YEAR);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return month;
    }

    /**
     * Installs a fresh adapter every time, holding the day's slots or an empty list for a day
     * without slots. It then reapplies the chosen-slot marks, so a chosen slot stays highlighted
     * when its day is shown again.
     */
    private void initializeGridView(int tabPosition) {
        GridView gridCoaching = (GridView) findViewById(R.id.grid_coaching_slots);
        CoachingModel.CoachData coachingData = coachDataList.get(tabPosition);

        if (coachingData != null && coachingData.getSlots() != null) {
            gridCoachingAdapter = new CoachingSlotAdapter(this, coachingData.getSlots());
            gridCoaching.setAdapter(gridCoachingAdapter);
        } else {
            gridCoachingAdapter = new CoachingSlotAdapter(this, new ArrayList<CoachingModel.CoachData.Slots>());
            gridCoaching.setAdapter(gridCoachingAdapter);
        }

        markClickedSlot();
    }

    /**
     * Walks every day, not only the one shown, and sets itemClicked true only on slots whose id
     * equals clickedSlotId, then refreshes the current grid.
     */
    private void markClickedSlot() {
        for (int i = 0; i < coachDataList.size(); i++) {
            ArrayList<CoachingModel.CoachData.Slots> arrSlots = coachDataList.get(i).getSlots();
            if (arrSlots != null) {
                for (int j = 0; j < arrSlots.size(); j++) {
                    CoachingModel.CoachData.Slots slots = arrSlots.get(j);
                    if (clickedSlotId == slots.getId()) {
                        slots.setItemClicked(true);
                    } else {
                        slots.setItemClicked(false);
                    }
                }
            }
        }

        if (gridCoachingAdapter != null) {
            gridCoachingAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Shows a non-cancelable "Loading" dialog, then posts the user id, thoughtId, coachId and
     * notificationId to the coach details URL. Called from onCreate, and again when the server
     * reports that the chosen slot is already booked.
     */
    private void callGetSlotsAPI() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");
        progressDialog.show();

        String usr_id = MyApplication.getUserId_2();
        String url = ApiUrls.getCoachDetailsUrl();
        String json = JsonRequestBuilder.buildCoachNotificationJson(usr_id, thoughtId, coachId, notificationId);
        new ActivityThoughtCoach.SendToServerTask(this).execute(url, json);
    }

    /**
     * Posts the request off the main thread and handles the answer on it. It takes the URL and the
     * JSON body as its two parameters, in that order.
     */
    class SendToServerTask extends AsyncTask<String, String, String> {

        final Context mContext;

        SendToServerTask(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        protected String doInBackground(String... uri) {
            String url = uri[0];
            String params = uri[1];
            return UrlRequester.post(mContext, url, params, false);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // Only a RESULT of SUCCESS, compared without case, builds the screen. A failure
                // with MESSAGE shows it in a dialog whose dismissal does nothing, and a failure
                // without MESSAGE shows nothing. Text that is not JSON lands in the catch and
                // shows the generic error.
                JSONObject jsonObject = new JSONObject(s);

                if (jsonObject.optString("RESULT").equalsIgnoreCase("SUCCESS")) {

                    setUpUIFromJson(s);

                } else if (jsonObject.has("MESSAGE")) {
                    AlertUtility.showDialog(ActivityThoughtCoach.this, jsonObject.optString("MESSAGE"), null, R.drawable.ic_negative, new DismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                showErrorMessage();
            }
        }
    }

    /**
     * Needs slotData. It asks for confirmation with the slot's date and times, then books
     * clickedSlotId. With no slot chosen, the notice closes the activity when dismissed.
     */
    private void submitCoach() {
        if (slotData != null) {
            AlertUtility.showDialogWithTwoButton(this, "You Have Selected The Slot",
                    "On " + formatSlotDate(slotData.getSlot_date()) + "\nFrom " + formatSlotFromDate(slotData.getSlot_date() + " " +
                            slotData.getSlot_from()) + " to " + formatSlotFromDate(slotData.getSlot_date() + " " + slotData.getSlot_to()) +
                            "\n\nAre you sure you want to book above slot?", R.drawable.ic_info, new ConfirmListener() {
                        @Override
                        public void onCancel() {
                            // Declining clears every selection and greys the submit button, so the
                            // user must pick again.
                            clearAllSelectedSlots();
                        }

                        @Override
                        public void onOK() {

                            // A new progress dialog replaces the shared reference;
                            // SendToServerSubmitTask dismisses it.
                            progressDialog = new ProgressDialog(ActivityThoughtCoach.this);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage("Loading");
                            progressDialog.show();

                            String usr_id = MyApplication.getUserId_2();
                            String url = ApiUrls.getSubmitThoughtCoachUrl();
                            String json = JsonRequestBuilder.buildThoughtSlotJson(usr_id, thoughtId, clickedSlotId);
                            new ActivityThoughtCoach.SendToServerSubmitTask(ActivityThoughtCoach.this).execute(url, json);
                        }
                    });
        } else {
            AlertUtility.showDialog(this, null, "Please Select the slot", R.drawable.ic_info, new DismissListener() {
                @Override
                public void onDismiss() {
                    finish();
                }
            });
        }
    }

    /**
     * Posts the booking request; its onPostExecute drives every step after a successful booking.
     * It takes the URL and body in the same order as SendToServerTask.
     */
    class SendToServerSubmitTask extends AsyncTask<String, String, String> {

        final Context mContext;

        SendToServerSubmitTask(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        protected String doInBackground(String... uri) {
            String url = uri[0];
            String params = uri[1];
            return UrlRequester.post(mContext, url, params, false);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                final JSONObject jsonObject = new JSONObject(s);

                // Success needs both RESULT SUCCESS and a MESSAGE key. The message text itself is
                // not shown on success.
                if (jsonObject.optString("RESULT").equalsIgnoreCase("SUCCESS") && jsonObject.has("MESSAGE")) {
                    // Status "R" is sent only for a booked slot. The answer is slot date, start
                    // and end joined with no separator.
                    updateNotificationStatus(notificationId, "R", slotData.getSlot_date() + slotData.getSlot_from() + slotData.getSlot_to());

                    // The follow-up steps run only when a history record was loaded, which also
                    // means db was created in onCreate. Without a record nothing more happens and
                    // the activity stays open.
                    if (notificationHistoryModel != null) {
                        // Removes the pending task tied to this history record, then schedules the
                        // reminder built from the record and the booked slot.
                        db.deletePendingTasksByNotificationId(notificationHistoryModel.getId());
                        notificationReminderHelper.pushNotificationReminder15min(notificationHistoryModel, slotData);
                        AlertUtility.showDialogWithTwoButton(ActivityThoughtCoach.this, "Thanks for submitting", "Would you like to add this slot to calendar", R.drawable.ic_success, new ConfirmListener() {
                            @Override
                            public void onCancel() {
                                finish();
                                DataUtil.afterPushRedirectToLearnInteraction(ActivityThoughtCoach.this);
                            }

                            @Override
                            public void onOK() {
                                // Adds the calendar event only after both calendar permissions are
                                // granted. A plain denial closes the screen. The denied-by-system
                                // callback shows an explanation whose dismissal asks again through
                                // PermissionUtil.
                                permissionHelper.request(new PermissionHelper.PermissionCallback() {
                                    @Override
                                    public void onPermissionGranted() {
                                        addCalendarEvent();
                                    }

                                    @Override
                                    public void onPermissionDenied() {
                                        finish();
                                        DataUtil.afterPushRedirectToLearnInteraction(ActivityThoughtCoach.this);
                                    }

                                    @Override
                                    public void onPermissionDeniedBySystem() {
                                        AlertUtility.showPermissionDialog(ActivityThoughtCoach.this,getResources().getString(R.string.need_autho), "Grant this permission to add the event to calendar"
                                                , R.drawable.ic_info, new DismissListener() {
                                            @Override
                                            public void onDismiss() {
                                                new PermissionUtil(ActivityThoughtCoach.this).askCalendarPermission();
                                            }
                                        });

                                    }

                                    @Override
                                    public void onIndividualPermissionGranted(@NonNull String[] grantedPermission) {

                                    }
                                });
                            }
                        });
                    }
                } else if (jsonObject.has("MESSAGE")) {
                    // On failure the server message is shown. If it equals "This slot has been
                    // booked.", ignoring case, dismissing the dialog reloads the slots so another
                    // can be picked.
                    AlertUtility.showDialog(ActivityThoughtCoach.this, jsonObject.optString("MESSAGE"), null, R.drawable.ic_negative, new DismissListener() {
                        @Override
                        public void onDismiss() {
                            if (jsonObject.optString("MESSAGE").equalsIgnoreCase("This slot has been booked.")) {
                                callGetSlotsAPI();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                showErrorMessage();
            }

        }
    }

    /**
     * Turns "yyyy-MM-dd HH:mm:ss" into a 12-hour time; a slot time of "14:30:00" gives "02:30 PM"
     * in an English locale. The caller joins slot_date, a space and the time first. A parse
     * failure gives an empty string.
     */
    private String formatSlotFromDate(String date) {
        String formattedTime = "";
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date slotTime = formatter.parse(date);
            SimpleDateFormat dt = new SimpleDateFormat("hh:mm a");
            formattedTime = dt.format(slotTime);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formattedTime;
    }

    /**
     * Turns a "yyyy-MM-dd" date into the full weekday, short month, two-digit day and year, as
     * shown in the confirmation text. A parse failure gives an empty string.
     */
    private CharSequence formatSlotDate(String startDate) {
        SimpleDateFormat first = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sec = new SimpleDateFormat("EEEE, MMM dd, yyyy");
        String requireddate = "";

        try {
            Date firstFormatDate = first.parse(startDate);
            requireddate = sec.format(firstFormatDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return requireddate;
    }

    /**
     * Clears itemClicked on every slot of every day and disables submit. clickedSlotId and
     * slotData keep their values.
     */
    private void clearAllSelectedSlots() {
        for (int i = 0; i < coachDataList.size(); i++) {
            ArrayList<CoachingModel.CoachData.Slots> arrSlots = coachDataList.get(i).getSlots();
            if (arrSlots != null) {
                for (int j = 0; j < arrSlots.size(); j++) {
                    CoachingModel.CoachData.Slots slots = arrSlots.get(j);
                    slots.setItemClicked(false);
                }
            }
        }

        txtSubmit.setBackground(this.getResources().getDrawable(R.drawable.disabled_button_normal));
        txtSubmit.setClickable(false);

        if (gridCoachingAdapter != null) {
            gridCoachingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Lists the device calendars and lets the user pick one. It inserts the booked slot there as
     * an event with a 15-minute alert reminder, then closes the screen and redirects. With no
     * calendars it closes and redirects at once.
     */
    private void addCalendarEvent() {
        try {
            final ContentResolver cr = getContentResolver();
            Cursor cursor = cr.query(Uri.parse("content://com.android.calendar/calendars"),
                    new String[]{"_id", "calendar_displayName"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {

                // Ids and names are copied into arrays so the dialog can use them after the cursor
                // is closed below.
                String[] calName = new String[cursor.getCount()];
                final int[] calId = new int[cursor.getCount()];
                for (int i = 0; i < calName.length; i++) {
                    calId[i] = cursor.getInt(0);
                    calName[i] = cursor
                            .getString(1);
                    cursor.moveToNext();
                }
                // Slot date and times are parsed in the default time zone, the same zone recorded
                // as the event's zone, so the start and end millis match the times the user saw.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                // converting date String to millis format
                final long startDate = simpleDateFormat.parse(slotData.getSlot_date() + " " + slotData.getSlot_from()).getTime();
                final long endDate = simpleDateFormat.parse(slotData.getSlot_date() + " " + slotData.getSlot_to()).getTime();

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Select any one");
                builder.setCancelable(false);

                // No item is preselected (-1) and the dialog cannot be cancelled, so the flow ends
                // only when a calendar is picked.
                builder.setSingleChoiceItems(calName, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ContentValues values = new ContentValues();
                        values.put(CalendarContract.Events.CALENDAR_ID, calId[which]);
                        values.put(CalendarContract.Events.TITLE, title);
                        values.put(CalendarContract.Events.DTSTART, startDate);
                        values.put(CalendarContract.Events.HAS_ALARM, 1);
                        values.put(CalendarContract.Events.DTEND, endDate);

                        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                        Uri uri;
                        // Build.VERSION.SDK is the API level as a string; from level 8 the
                        // com.android.calendar authority is used.
                        if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
                            uri = cr.insert(Uri.parse("content://com.android.calendar/events"), values);
                        } else {
                            uri = cr.insert(Uri.parse("content://calendar/events"), values);
                        }

                        // The new event id is the last path segment of the returned URI, and the
                        // reminder row refers to it. With no URI no reminder is added, but the
                        // screen still closes.
                        if (uri != null) {
                            long eventID = Long.parseLong(uri.getLastPathSegment());

                            ContentValues reminders = new ContentValues();

                            reminders.put(CalendarContract.Reminders.EVENT_ID, eventID);
                            reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                            reminders.put(CalendarContract.Reminders.MINUTES, 15);
                            cr.insert(Uri.parse("content://com.android.calendar/reminders"), reminders);
                        }

                        dialog.cancel();
                        finish();
                        DataUtil.afterPushRedirectToLearnInteraction(ActivityThoughtCoach.this);
                    }
                });


                AlertDialog alert = builder.create();
                alert.show();

            } else {
                finish();
                DataUtil.afterPushRedirectToLearnInteraction(ActivityThoughtCoach.this);
            }

            // The cursor is closed after the dialog is shown. The dialog only uses the copied
            // arrays and the ContentResolver.
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            // Any failure, including an unparseable slot time, is only logged and the activity
            // stays open.
            e.printStackTrace();
        }
    }


    /**
     * Posts the notification id, a status code and an optional answer: "V" with null when the
     * screen opens, and "R" with the slot after booking. The response is not used.
     */
    private void updateNotificationStatus(String notificationId, String notificationStatus, String notificationResponse) {
        String url = ApiUrls.getUpdateNotificationUrl();
        String params = JsonRequestBuilder.buildIdTypeAnswerJson(notificationId, notificationStatus, notificationResponse);
        new SendToServerTaskUpdateNotificationStatus(this).execute(url, params);
    }

    /**
     * onPreExecute and onPostExecute only call through, so the update is fire-and-forget. Without
     * a context it skips the request and returns null.
     */
    class SendToServerTaskUpdateNotificationStatus extends AsyncTask<String, String, String> {

        private Context mContext = null;

        SendToServerTaskUpdateNotificationStatus(Context context) {
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... uri) {
            String url = uri[0];
            String params = uri[1];
            if (mContext != null)
                return UrlRequester.post(mContext, url, params);
            else
                return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }
}
