/*
 * Shows the notification history as a swipeable pager in which each page is one notification, and
 * lets the user mark favorites, show favorites only, filter by sent date, and open two other
 * screens. onCreate wires the views and listeners, then calls initDataForSwipeView, which loads
 * records from DatabaseHelper into listValuesOriginal and copies them into listFilteredData. Every
 * filter rebuilds listFilteredData in place from listValuesOriginal, then calls setAdapterForVP
 * and setDashboardViewElementsBasedOnDataSource to refresh the pager, arrows and favorite icon.
 * Selecting a page stamps its viewedOn time, saves it, and posts a status update to the server on
 * a background AsyncTask.
 */
package com.pelvabex.activity;

import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.adapter.NotificationPagerAdapter;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.util.CommonDataUtil;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.UrlRequester;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ActivityDashboard extends BaseAppCompatActivity {

    private final String TAG = this.getClass().getSimpleName();
    private ImageButton ibFavorite;
    private ImageButton ibGroup;
    private ImageButton ibSearch;
    private TextView textNoNotifications;
    private TextView tvLeftArrow;
    private TextView tvRightArrow;

    private DatabaseHelper db;

    private NotificationPagerAdapter adapter;
    private ViewPager mViewPager;
    /**
     * Full list of active records read from the database; the filters read from it and never
     * change its contents, and it is replaced only when initDataForSwipeView reloads.
     */
    private List<NotificationHistoryModel> listValuesOriginal = new ArrayList<>();
    /**
     * The list the pager shows. It is final and is cleared and refilled in place rather than
     * reassigned, so the adapter, which receives this same instance, and every listener keep
     * working on the current contents. It holds the same model objects as listValuesOriginal, so a
     * favorite change made through one list shows in the other.
     */
    private final List<NotificationHistoryModel> listFilteredData = new ArrayList<>();
    /**
     * Cached size of listFilteredData, recomputed after each rebuild and used to pick the last
     * page and the arrow states.
     */
    private int totalValues = 0;
    /**
     * True while only favorites are shown; the date filter and its Cancel button both respect it,
     * so they combine with favorites-only mode.
     */
    private boolean isGroup = false;
    /**
     * -1 means no page has been chosen yet. initDataForSwipeView turns that, or an out-of-range
     * value, into the index of the last record.
     */
    private int currentPageIndex = -1;
    /**
     * Gives the yyyy-MM-dd string that filterDateByDate compares against the date built from the
     * picker.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            setBackNavigationWithTitle("", getResources().getColor(R.color.text_color_black));
            setToolbarTitle(getResources().getString(R.string.menu_value_label));

            // Clears all of this app's notifications from the status bar once the dashboard opens,
            // since they are now listed here.
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancelAll();
            }

            getWindow().setFlags(WindowManager.LayoutParams.
                    FLAG_ALLOW_LOCK_WHILE_SCREEN_ON, 0);

            tvLeftArrow = (TextView) findViewById(R.id.tvLeftArrow);
            tvRightArrow = (TextView) findViewById(R.id.tvRightArrow);
            mViewPager = (ViewPager) findViewById(R.id.mViewPager);
            ibFavorite = (ImageButton) findViewById(R.id.ibFavorite);
            ibGroup = (ImageButton) findViewById(R.id.ibGroup);
            ibSearch = (ImageButton) findViewById(R.id.ibSearch);

            ImageButton ibGame = (ImageButton) findViewById(R.id.ibGame);
            ImageButton ibReferences = (ImageButton) findViewById(R.id.ibReferences);

            textNoNotifications = (TextView) findViewById(R.id.textNoNotifications);
            TextView visionDescription = (TextView) findViewById(R.id.visionDesctiption);
            ImageView img_swipe_hand = (ImageView) findViewById(R.id.img_swipe_hand);

            db = new DatabaseHelper(this);

            // Both preference values may be absent, giving null. The null vision is passed to
            // setText below, and the logo branch is skipped.
            String logoFileName =  CommonDataUtil.share_prafernce_get(this, "companyLogoFileName", null);
            String vision =  CommonDataUtil.share_prafernce_get(this, "companyVision", null);

            // Only the file name is taken from the stored value, and the bitmap is read from the
            // local image directory. If decodeFile returns null because the file is missing or
            // unreadable, the default image stays.
            if(logoFileName != null && !"".equals(logoFileName)){

                String fileNameLogo = DataUtil.getFileNameFromUrl(logoFileName);
                String path = BaseActivity.localImageDirPath + File.separator + fileNameLogo;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Turning off inScaled keeps the logo at its stored pixel size instead of scaling
                // it to screen density.
                options.inScaled = false;
                Bitmap bitmapLogo = BitmapFactory.decodeFile(path, options);
                if(bitmapLogo != null) {
                    // Clears the layout's background drawable so it does not show behind the logo
                    // bitmap.
                    img_swipe_hand.setBackgroundResource(0);
                    img_swipe_hand.setImageBitmap(bitmapLogo);
                }
            }

            visionDescription.setText(vision);

            if (!listFilteredData.isEmpty()) {
                setToolbarTitle(listFilteredData.get(0).getNotificationTitle());
            }

            // Keeps the toolbar, arrows and favorite icon in line with the page the user lands on.
            // It also marks that page as viewed, so browsing a notification is what reports it as
            // seen.
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int position) {

                    // The list can be empty after a filter, so the size is checked before
                    // get(position) is called.
                    int listSize = listFilteredData.size();
                    currentPageIndex = position;
                    Log.d(TAG, "onPageSelected: Position: " + position + ", listSize: " + listSize);

                    if (listSize > 0) {

                        NotificationHistoryModel notification = listFilteredData.get(position);

                        // Set title of toolbar
                        String title = notification.getNotificationTitle();
                        setToolbarTitle(title);

                        // Set visibility of navigation arrows
                        if (listSize == 1) {

                            // Arrow rules: with one item both arrows hide, and on the first page
                            // only the right arrow shows. On the last page only the left shows,
                            // otherwise both. For example, with 3 items, position 2 shows only the
                            // left arrow.
                            tvLeftArrow.setVisibility(View.INVISIBLE);
                            tvRightArrow.setVisibility(View.INVISIBLE);

                        } else if (position == 0) {

                            tvLeftArrow.setVisibility(View.INVISIBLE);
                            tvRightArrow.setVisibility(View.VISIBLE);

                        } else if (position == (listSize - 1)) {

                            tvRightArrow.setVisibility(View.INVISIBLE);
                            tvLeftArrow.setVisibility(View.VISIBLE);

                        } else {

                            tvLeftArrow.setVisibility(View.VISIBLE);
                            tvRightArrow.setVisibility(View.VISIBLE);
                        }

                        // Set image for Favorite button
                        boolean isFavorite = notification.getIsFavorite();

                        if (isFavorite) {
                            ibFavorite.setImageResource(R.drawable.ic_favorite_black_24dp);
                        } else {
                            ibFavorite.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                        }

                        // Runs on every selection, but setNotificationViewed acts only the first
                        // time for each notification, because it checks viewedOn.
                        setNotificationViewed(position, listFilteredData);

                    } else {

                        tvLeftArrow.setVisibility(View.INVISIBLE);
                        tvRightArrow.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });

            // Left arrow
            tvLeftArrow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // From page 0 the else branch sets the same item, so the pager stays on the
                    // first page.
                    int currentPosition = mViewPager.getCurrentItem();

                    if (currentPosition > 0) {

                        int newPos = currentPosition - 1;
                        mViewPager.setCurrentItem(newPos);

                    } else if (currentPosition == 0) {

                        mViewPager.setCurrentItem(currentPosition);
                    }
                }
            });

            // Right arrow
            tvRightArrow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // No upper bound is checked here; the arrow is hidden on the last page, and
                    // ViewPager limits setCurrentItem to its adapter's item count.
                    int currentPosition = mViewPager.getCurrentItem();
                    int newPos = currentPosition + 1;
                    mViewPager.setCurrentItem(newPos);
                }
            });

            // This button toggles between favorite notifications only and all notifications
            ibGroup.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Each tap flips the mode and rebuilds listFilteredData from the full original
                    // list, so any date filter chosen earlier is dropped.
                    isGroup = !isGroup;
                    listFilteredData.clear();

                    if (isGroup) {

                        // Show only favorite notifications
                        for (NotificationHistoryModel obj : listValuesOriginal) {

                            // Favorite flags are read from the shared model objects, so favorites
                            // toggled earlier in this session are included without a database
                            // reload.
                            boolean favorite = obj.getIsFavorite();

                            if (favorite) {
                                listFilteredData.add(obj);
                            }
                        }

                        totalValues = listFilteredData.size();
                        setAdapterForVP();
                        // Jumps to the last item of the new list. With an empty list this is
                        // setCurrentItem(-1), which ViewPager treats as 0.
                        mViewPager.setCurrentItem(totalValues - 1);

                        ibGroup.setImageResource(R.drawable.ic_group_work_black_sel_24dp);
                        setDashboardViewElementsBasedOnDataSource();

                    } else {

                        // Show all notifications
                        for (NotificationHistoryModel obj : listValuesOriginal) {
                            // The same model objects are re-added, not copies, so favorite edits
                            // stay visible across both lists.
                            listFilteredData.add(obj);
                        }

                        totalValues = listFilteredData.size();
                        setAdapterForVP();
                        mViewPager.setCurrentItem(totalValues - 1);

                        ibGroup.setImageResource(R.drawable.ic_group_work_black_24dp);
                        setDashboardViewElementsBasedOnDataSource();
                    }
                }
            });

            // This button toggles the favorite state of the current notification
            ibFavorite.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Does nothing when the filtered list is empty, so no empty page can be
                    // toggled.
                    int listSize = listFilteredData.size();

                    if (listSize > 0) {

                        int position = mViewPager.getCurrentItem();
                        // Changing the object here also changes the matching entry in
                        // listValuesOriginal. In favorites-only mode an item that is unfavorited
                        // stays on screen until the list is rebuilt.
                        NotificationHistoryModel obj = listFilteredData.get(position);
                        boolean favorite = obj.getIsFavorite();

                        if (!favorite) {

                            ibFavorite.setImageResource(R.drawable.ic_favorite_black_24dp);
                            obj.setIsFavorite(true);

                        } else {

                            obj.setIsFavorite(false);
                            ibFavorite.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                        }

                        // Saves the new favorite flag so it survives the reload in
                        // initDataForSwipeView.
                        db.updateNotificationHistory(obj);
                    }
                }
            });

            ibSearch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                   showDatePicker();
                }
            });

            ibGame.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(ActivityDashboard.this, ActivityPlayB.class);
                    startActivity(intent);
                }
            });

            ibReferences.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(ActivityDashboard.this, ActivityLearn.class);
                    startActivity(intent);
                }
            });

            // Runs last so that every view and listener above exists before the adapter is set and
            // the first page is selected.
            initDataForSwipeView();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The first call creates the adapter with listFilteredData and attaches it to the pager. Later
     * calls pass the rebuilt list through setNotifications instead of creating a new adapter, so
     * the pager keeps a single adapter.
     */
    private void setAdapterForVP() {

        try {

            if (adapter == null) {

                FragmentManager fragmentManager = getSupportFragmentManager();
                adapter = new NotificationPagerAdapter(fragmentManager, ActivityDashboard.this, listFilteredData);
                mViewPager.setAdapter(adapter);

            } else {

                adapter.setNotifications(listFilteredData);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override protected void onResume() {

        super.onResume();
        try {

            // onCreate has already run initDataForSwipeView, so currentPageIndex holds a loaded
            // index or -1 by this point. This also refreshes the favorite icon after returning
            // from another screen.
            setDashboardViewElementsBasedOnDataSource();
            // setNotificationViewed ignores -1 and records already viewed, so calling it again on
            // each resume causes no repeat server requests.
            setNotificationViewed(currentPageIndex, listFilteredData);

        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    /**
     * This method fetches the notification history for
     * ActivityDashboard
     */
    private void initDataForSwipeView() {

        try {

            // 1. Delete all the expired notification history records
            db.deleteExpiredNotificationHistory();

            // 2. Delete all the expired pending tasks
            db.deleteExpiredPendingTasks();

            // 3. Fetch the notification history from DB
            listValuesOriginal = db.getActiveNotificationHistory();
            // Copies into the existing list object instead of assigning a new one, so a reference
            // held by the adapter stays valid.
            listFilteredData.clear();
            listFilteredData.addAll(listValuesOriginal);

            // 4. Set and Show title
            if (!listFilteredData.isEmpty()) {
                setToolbarTitle(listFilteredData.get(0).getNotificationTitle());
            }

            totalValues = listFilteredData.size();

            // Example: with 5 records, an index of -1 or of 7 becomes 4, the newest last page.
            // With no records it stays -1, which later calls skip.
            if (currentPageIndex == -1 || currentPageIndex >= totalValues) {
                currentPageIndex = totalValues - 1;
            }

            // 5. Show TextView only if list is empty
            if (totalValues == 0) {
                // The empty message is only made visible here. Later filters that empty the list
                // do not show it.
                textNoNotifications.setVisibility(View.VISIBLE);
            }

            // 6. Assign adapter to ViewPager and set current page
            setAdapterForVP();
            mViewPager.setCurrentItem(currentPageIndex);

        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    /**
     * Reads the pager's current item, not the currentPageIndex field, which the local variable
     * below hides. The favorite icon and arrows follow the page actually on screen and use the
     * same arrow rules as onPageSelected.
     */
    private void setDashboardViewElementsBasedOnDataSource() {

        try {

            totalValues = listFilteredData.size();

            if (listFilteredData.size() > 0) {

                // Assumes the pager's current item is within the new list size. A mismatch throws
                // inside get, and the catch below leaves the views as they were.
                int currentPageIndex = mViewPager.getCurrentItem();
                NotificationHistoryModel notification = listFilteredData.get(currentPageIndex);

                // Set Favorite button image
                if (notification.getIsFavorite()) {
                    ibFavorite.setImageResource(R.drawable.ic_favorite_black_24dp);
                } else {
                    ibFavorite.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                }

                // Set visibility of navigation arrows
                if (totalValues == 1) {

                    tvLeftArrow.setVisibility(View.INVISIBLE);
                    tvRightArrow.setVisibility(View.INVISIBLE);

                } else if (currentPageIndex == 0) {

                    tvLeftArrow.setVisibility(View.INVISIBLE);
                    tvRightArrow.setVisibility(View.VISIBLE);

                } else if (currentPageIndex == (totalValues - 1)) {

                    tvRightArrow.setVisibility(View.INVISIBLE);
                    tvLeftArrow.setVisibility(View.VISIBLE);

                } else {

                    tvLeftArrow.setVisibility(View.VISIBLE);
                    tvRightArrow.setVisibility(View.VISIBLE);
                }

            } else {

                tvLeftArrow.setVisibility(View.INVISIBLE);
                tvRightArrow.setVisibility(View.INVISIBLE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Marks one record as viewed at most once: the time is saved locally first, then the server is
     * notified. It takes the list as a parameter but is always called with listFilteredData.
     */
    private void setNotificationViewed(int position, List<NotificationHistoryModel> listValues) {

        try {

            // Guards the -1 start value and an empty list. A position past the end still throws,
            // and the catch below handles it.
            if (position >= 0 && listValues.size() > 0) {

                NotificationHistoryModel notification = listValues.get(position);

                // A non-null viewedOn means the record was already reported, which stops duplicate
                // database writes and server posts.
                if (notification.getViewedOn() == null) {

                    notification.setViewedOn(new Date());
                    db.updateNotificationHistory(notification);

                    // Sends status "V" with no answer text through updateNotificationStatus, which
                    // returns at once and posts on a background task.
                    updateNotificationStatus(notification.getNotificationId(),
                            "V", null);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens a date picker set to today. Choosing a date narrows the list to records sent that day,
     * and Cancel goes back to the unfiltered list.
     */
    private void showDatePicker() {

        try {

            // Initiate the date picker
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog
            DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    // Acts only while the picker view is on screen, so the date is applied only
                    // when the dialog is actually showing it.
                    if (view.isShown()) {

                        // DatePicker months start at zero, so 1 is added. For example, year Y,
                        // monthOfYear 2 and dayOfMonth 5 give "Y-03-05", which matches the
                        // yyyy-MM-dd pattern of format.
                        monthOfYear = monthOfYear + 1;
                        String mon = String.format("%02d", monthOfYear);
                        String selectedDate = year + "-" + mon + "-" + String.format("%02d", dayOfMonth);
                        filterDateByDate(selectedDate);
                        ibSearch.setImageResource(R.drawable.ic_search_black_fill_24dp);
                        Toast.makeText(ActivityDashboard.this, "Selected Date: " + selectedDate, Toast.LENGTH_SHORT).show();
                    }
                }
            }, year, month, day);

            // Cancel restores the list without the date filter, and the unfilled search icon.
            dpd.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (which == DialogInterface.BUTTON_NEGATIVE) {

                        listFilteredData.clear();
                        for (NotificationHistoryModel obj : listValuesOriginal) {
                            // Keeps favorites-only mode: in group mode only favorites come back,
                            // otherwise every record returns.
                            if (!isGroup || obj.getIsFavorite()) {
                                listFilteredData.add(obj);
                            }
                        }

                        setAdapterForVP();
                        setDashboardViewElementsBasedOnDataSource();
                        ibSearch.setImageResource(R.drawable.ic_search_black_24dp);

                        Toast.makeText(ActivityDashboard.this, "Showing all notifications", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Show the date picker dialog
            dpd.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void filterDateByDate(String date) {

        try {

            // Matches are collected in a separate list first. If formatting a record's sent date
            // throws, the catch runs before listFilteredData is cleared, so the screen keeps its
            // previous list.
            List<NotificationHistoryModel> listFilteredValues = new ArrayList<>();
            String sentDate;

            for (NotificationHistoryModel obj : listValuesOriginal) {

                // Converts the sent time to a calendar day so it can be compared with the picked
                // day, ignoring the time of day.
                sentDate = format.format(obj.getSentOn());

                // Both tests must pass: the same day, and, in favorites-only mode, the favorite
                // flag.
                if (sentDate.equalsIgnoreCase(date) && (!isGroup || obj.getIsFavorite())) {
                    listFilteredValues.add(obj);
                }
            }

            // Can leave the list empty when nothing was sent that day. The arrows are then hidden
            // by setDashboardViewElementsBasedOnDataSource.
            listFilteredData.clear();
            listFilteredData.addAll(listFilteredValues);

            setAdapterForVP();

            setDashboardViewElementsBasedOnDataSource();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutResource() {
        // Supplies the dashboard layout resource to the base-class hook.
        return R.layout.activity_dashboard;
    }

    /**
     * Posts one request off the UI thread. It expects the URL in params[0] and the JSON body in
     * params[1], and the reply from UrlRequester.post is not used.
     */
    class SendToServerTaskUpdateNotificationStatus extends AsyncTask<String, String, String> {

        /**
         * Holds the activity passed in by updateNotificationStatus, which is then handed to
         * UrlRequester.post.
         */
        private Context mContext;

        SendToServerTaskUpdateNotificationStatus(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            String nUrl = params[0];
            String nJson = params[1];

            return UrlRequester.post(mContext, nUrl, nJson);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    /**
     * This method sends a request to server to mark updated status of
     * the notification with given notificationId
     */
    private void updateNotificationStatus(String notificationId, String notificationStatus, String ansFreeText) {

        try {

            // The JSON carries the id, status and optional answer text. Any error building or
            // starting the request is caught and printed, so the caller goes on regardless.
            String url = ApiUrls.getUpdateNotificationUrl();
            String json = JsonRequestBuilder.buildIdTypeAnswerJson(notificationId, notificationStatus, ansFreeText);
            new SendToServerTaskUpdateNotificationStatus(ActivityDashboard.this).execute(url, json);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
