/*
 * Runs the Feedback Skills course screen: a side drawer lists the course's modules read from the
 * database, and a ViewPager shows the current module as a row of FragmentFSCommon pages. onCreate
 * reads saved progress and the "Test_Settings" mode from shared preferences to choose which module
 * opens, and the drawer listener uses the same data to allow or refuse a picked module.
 * displayView builds the pages but shows only the first one; the fragments then call back through
 * UpdateMenu so that setOnViewPager reveals and scrolls to the next page and setOnUpdatedMenu
 * moves on to the next module. The pages, the seen-page map and the shown module position are
 * fields shared by these callbacks, and displayView resets them each time it runs.
 */
package com.pelvabex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvabex.adapter.FragmentListPagerAdapter;
import com.pelvabex.adapter.ProgressDrawerAdapter;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.fragment.FragmentFSCommon;
import com.pelvabex.model.ConflictStrategy;
import com.pelvabex.model.CourseBean;
import com.pelvabex.model.NavDrawerItem;
import com.pelvabex.request.DismissListener;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.AppConstants;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.FixedSpeedScroller;
import com.pelvabex.util.ReusableComponents;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityFeedBack extends BaseActivity implements OnClickListener,
        FragmentFSCommon.UpdateMenu {
    /**
     * Pages already built for the shown module but not yet revealed; setOnViewPager moves them
     * into userSeenFragments one at a time, from the front.
     */
    private final ArrayList<Fragment> pendingToViewFragments = new ArrayList<Fragment>();
    /**
     * The list that backs the pager adapter, so it only grows by the pages the user has unlocked;
     * displayView clears it and then seeds it with the first page.
     */
    private final ArrayList<Fragment> userSeenFragments = new ArrayList<Fragment>();
    private static final String MyPREFERENCES = "MyPrefs";
    /**
     * Static reference to the running instance, set in onCreate, so other classes can reach the
     * activity without holding an instance.
     */
    public static Activity fs;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    private ActionBarDrawerToggle mDrawerToggle;
    private int currentVisibleItemIndex;
    /**
     * Static map from a page index reported to setOnViewPager to true once that page has unlocked
     * its successor; displayView clears it whenever a module is loaded.
     */
    public static final HashMap<Integer, Boolean> seenFragmentChecks = new HashMap<Integer, Boolean>();
    public static ViewPager mViewPager;
    private FragmentListPagerAdapter myPagerAdapter;
    /**
     * Taken from the launching intent and copied into every page's arguments in displayView.
     */
    private boolean isNavigateToActivityHomeUponFinish = false;
    private CourseBean courseBean;
    private ProgressDrawerAdapter adapter;
    private String feeddate;
    private FixedSpeedScroller scroller;
    private TextView txtHeader, txtMessage;
    private ImageButton button_fb_drawer;
    private FrameLayout button_fb_pending_tasks;
    private View forStoptingTheClickEffect;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra keeps the field's false default, because the field is passed as the
        // fallback value.
        isNavigateToActivityHomeUponFinish = getIntent().getBooleanExtra("navigateToActivityHomeUponFinish",
                isNavigateToActivityHomeUponFinish);
        Typeface font = Typeface.createFromAsset(getAssets(),
                "helvetica-neue-medium.ttf");
        fs = ActivityFeedBack.this;

        txtMessage = (TextView) findViewById(R.id.textMessage_Feedback);

        txtMessage.setTypeface(font);

        txtHeader = (TextView) findViewById(R.id.textFeedbackHeader);
        txtHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        txtHeader.setTypeface(font);

        button_fb_drawer = (ImageButton) findViewById(R.id.button_fb_drawer);
        button_fb_pending_tasks=(FrameLayout)findViewById(R.id.button_fb_pending_tasks);

        // Records "FB" under the key "activity" in the "activity" preferences file each time the
        // screen is created.
        getSharedPreferences("activity", Context.MODE_PRIVATE).edit()
                .putString("activity", "FB").apply();

        // The pending-tasks frame has its own listener here, so it does not depend on the
        // activity-wide onClick switch.
        button_fb_pending_tasks.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StartPendingTaskView();
            }
        });

        // hide the mActionBar only if it is not null.
        if (getActionBar() != null) {
            getActionBar().hide();
        }

        // Routes drawer-button clicks to this activity's onClick, which toggles the drawer.
        findViewById(R.id.button_fb_drawer).setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.viewpager_fb_initial);

        // Overlay view made clickable while the pager animates, so taps during the scroll land on
        // it and not on the page below.
        forStoptingTheClickEffect = findViewById(R.id.forStoptingTheClickEffectFeedBack);

        // Keeps one page on each side of the current page alive off screen.
        mViewPager.setOffscreenPageLimit(1);

        mViewPager.clearDisappearingChildren();
        // Swap the pager's private scroller for one with a controllable duration.
        try {
            Field mScroller;
            // ViewPager has no public setter for its scroll duration, so its private mScroller
            // field is replaced through reflection with a FixedSpeedScroller whose duration can be
            // changed later in setOnViewPager; if the lookup or the assignment fails, the
            // exception is printed and the pager keeps its own scroller.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Interpolator sInterpolator = new AccelerateInterpolator();
            scroller = new FixedSpeedScroller(this, sInterpolator);
            scroller.setAnimationDuration(500);
            mScroller.set(mViewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mTitle = mDrawerTitle = getTitle();

        // load slide menu items
        // Find the ListView resource.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_feedback);
        mDrawerList = (ListView) findViewById(R.id.list_slidermenu_feedback);

        // Add data for drawers to ArrayList
        ArrayList<NavDrawerItem> navDrawerItems = new ArrayList<NavDrawerItem>();

        try {
            DatabaseHelper db = new DatabaseHelper(this);


            // The course is looked up by this exact name; its course details array holds one JSON
            // object per module, and each object supplies a "modulename" and a "moduledtl" array.
            courseBean = db.getCourseByName("Feedback Skills");

            JSONArray moduleList = courseBean.getCourseDetails();

            for (int i = 0; i < moduleList.length(); i++) {

                JSONObject moduleObj = moduleList.getJSONObject(i);

                // Drawer rows are added in the same order as the module array, so a drawer
                // position is also the module index used by displayView.
                navDrawerItems
                        .add(new NavDrawerItem(moduleObj.getString("modulename")));
            }

        } catch (Exception e) {
            // Any database or JSON failure is only printed, which can leave the drawer with fewer
            // items or none.
            e.printStackTrace();
        }
        // Set a ListItemClickListener for the drawer.
        mDrawerList.setOnItemClickListener(new SlideMenuClickListener());

        // Set the adapter for the mDrawerList.
        // Uses our own custom adapter.
        adapter = new ProgressDrawerAdapter(ActivityFeedBack.this, navDrawerItems);
        mDrawerList.setAdapter(adapter);
        // Enable mActionBar to display the navigation drawer icon.
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setHomeButtonEnabled(true);
        }

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.drawable.c_i_pressed, R.string.app_name, R.string.app_name) {
            // This is called when a drawer is closed.
            @Override
            public void onDrawerClosed(View drawerView) {
                // Set the title on the mActionBar since the drawer is closed.
                if (getActionBar() != null) {
                    getActionBar().setTitle(mTitle);
                }
                // Re-draw the options menu to show any menu item
                // that is not supposed to be displayed while the drawers are
                // open.
                invalidateOptionsMenu();
            }

            // This is called when a drawer is opened.
            @Override
            public void onDrawerOpened(View drawerView) {
                // Here we set the title on the mActionBar since the drawers are
                // open
                // to let the user know what mode the mActionBar is in.
                if (getActionBar() != null) {
                    getActionBar().setTitle(mDrawerTitle);
                }
                // Re-draw the options menu to hide any menu items
                // that should not be displayed while the drawer is open.
                invalidateOptionsMenu();
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // Opens with the first row marked and scrolled into view, before the progress logic below
        // chooses which module to display.
        mDrawerList.setItemChecked(0, true);
        mDrawerList.setSelection(0);
        // Close drawers
        mDrawerLayout.closeDrawer(mDrawerList);

        // MyPREFERENCES is "MyPrefs", so vr and uc point at the same preferences file.
        SharedPreferences vr = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences uc = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Chooses among three pacing modes: "Daily", "Hourly", or anything else; a missing value
        // counts as Daily.
        String s3 = uc.getString("Test_Settings", "Daily");


        if (s3.equalsIgnoreCase("Daily")) {
            SharedPreferences.Editor EditorPrefs = vr.edit();
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
            String datecvdash1 = sdf1.format(new Date());
            // Stores the current time as "DateFeedbackTwo" and reads it back on the next step, so
            // date1 is always today's timestamp in dd/MM/yy HH:mm:ss form.
            EditorPrefs.putString("DateFeedbackTwo", datecvdash1);
            EditorPrefs.apply();

            String date1 = vr.getString("DateFeedbackTwo", null);
            // "DateFeedbackOne" is only read here; if it was never saved, the default starts with
            // day 00, which no real date formatted with dd can match, so the comparison below
            // counts as a different day.
            String date2 = vr.getString("DateFeedbackOne", "00/00/00 00:00:00");

            // Progress value from the "feedbackDone" preferences file, defaulting to 0; it is
            // capped at 9 so that index 9, the summary module, is the highest that can open.
            int position_ds = getSharedPreferences("feedbackDone", Context.MODE_PRIVATE).getInt("feedbackDone", 0);
            if (position_ds >= 9) {
                position_ds = 9;
            }
            Log.i("SEEK101", "last Done Index Mark1:" + position_ds);
            // The intro message stays visible only while the progress value is 0 or 1.
            if (position_ds > 1) {
                txtMessage.setVisibility(View.INVISIBLE);
            } else {
                txtMessage.setVisibility(View.VISIBLE);
            }

            // At the cap, the header reads SUMMARY and both the drawer and pending-task buttons
            // are hidden.
            if(position_ds >= 9){
                txtHeader.setText("SUMMARY");
                button_fb_drawer.setVisibility(View.INVISIBLE);
                button_fb_pending_tasks.setVisibility(View.INVISIBLE);
            }
            else{
                txtHeader.setText("Feedback Skills".toUpperCase());
            }

            // The first 8 characters of the dd/MM/yy HH:mm:ss format are the date part "dd/MM/yy",
            // so only the calendar day is compared, not the time.
            String str1 = date2.substring(0, 8);
            String str2 = date1.substring(0, 8);

            // When this flag is on and the saved date is today, the screen reopens the module
            // before the progress value; otherwise it opens the module at the progress value. For
            // example, with feedbackDone 3, the same day gives displayView(2) and a new day gives
            // displayView(3).
            if (AppConstants.DAILY_LIMIT_ENABLED_FOR_INTERACTION) {
                if (str2.equals(str1)) {
                    if (position_ds > 0) {
                        // A positive value steps back one, so the module counted last stays on
                        // screen for the rest of that day.
                        displayView(position_ds - 1);
                    }
                    else {
                        if (position_ds >= 9) {
                            Log.i("SEEK101", "Mark1");
                            displayView(9);
                        } else {
                            Log.i("SEEK101", "Mark2");
                            // A progress value of 0 always falls through to the first module here.
                            displayView(0);
                        }

                    }
                } else {
                    Log.i("SEEK101", "Mark3");
                    displayView(position_ds);
                }
            } else {
                Log.i("SEEK101", "Mark3");
                // With the daily limit off, the module at the progress value opens regardless of
                // the date.
                displayView(position_ds);
            }

        } else if (s3.equalsIgnoreCase("Hourly")) {
            SharedPreferences datePrefs = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            SimpleDateFormat sdffm = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
            // Kept in the feeddate field because the drawer listener's Hourly branch parses it
            // later instead of reading the clock again.
            feeddate = sdffm.format(new Date());
            SharedPreferences.Editor EditorPrefs1 = datePrefs.edit();
            EditorPrefs1.putString("DateFeedbackTwo", feeddate);
            EditorPrefs1.apply();
            String Dat2 = datePrefs.getString("DateFeedbackOne", "00/00/00 00:00:00");
            Date d1 = null;
            Date d2 = null;
            try {
                d1 = sdffm.parse(feeddate);
                d2 = sdffm.parse(Dat2);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long diff = d1.getTime() - d2.getTime();
            // The difference is converted to minutes, so the 60 compared below is one hour. For
            // example, stored 10:00:00 and now 11:30:00 gives 90, which is above 60.
            long diffHours = TimeUnit.MILLISECONDS.toMinutes(diff);
            // Unlike the Daily branch, this value is not capped at 9.
            int position_hs = getSharedPreferences("feedbackDone", Context.MODE_PRIVATE).getInt("feedbackDone", 0);


            if (position_hs > 1) {

                txtMessage.setVisibility(View.INVISIBLE);

            } else {
                txtMessage.setVisibility(View.VISIBLE);

            }

            // Both arms open module position_hs when it is positive and module 0 otherwise; unlike
            // the Daily branch, there is no step back to the previous module.
            if (diffHours > 60) {
                Log.i("SEEK101", "last Done Index Mark4:" + position_hs);
                if (position_hs > 0) {
                    displayView(position_hs);
                }
                else {
                    if (position_hs > 9) {
                        Log.i("SEEK101", "Mark4");
                        displayView(0);
                    } else {
                        displayView(0);
                    }
                }

            } else {
                if (position_hs > 0) {
                    displayView(position_hs);
                }
                else {
                    displayView(0);
                }
            }

        } else {

            // Any other mode does the same-day check as Daily, but without the daily-limit flag,
            // the cap at 9, or the SUMMARY header logic.
            SharedPreferences datePrefs = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor EditorPrefsk = datePrefs.edit();
            SimpleDateFormat sdf1k = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
            String datecvdash1k = sdf1k.format(new Date());
            EditorPrefsk.putString("DateFeedbackTwo", datecvdash1k);
            EditorPrefsk.apply();

            String datek1 = datePrefs.getString("DateFeedbackTwo", null);
            String datek2 = datePrefs.getString("DateFeedbackOne", "00/00/00 00:00:00");
            int position_dk = getSharedPreferences("feedbackDone", Context.MODE_PRIVATE).getInt("feedbackDone", 0);

            if (position_dk > 1) {

                txtMessage.setVisibility(View.INVISIBLE);

            } else {

                txtMessage.setVisibility(View.VISIBLE);

            }
            String strk1 = datek2.substring(0, 8);
            String strk2 = datek1.substring(0, 8);
            // Same day reopens the previous module; a new day opens the module at the progress
            // value, as in the Daily branch.
            if (strk2.equals(strk1)) {
                Log.i("SEEK101", "last Done Index Mark5:" + position_dk);
                if (position_dk > 0) {
                    displayView(position_dk - 1);
                }
                else {
                    if (position_dk >= 9) {
                        displayView(9);
                    } else {
                        displayView(0);
                    }
                }
            } else {
                displayView(position_dk);
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the mActionBar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Handle your other action bar items...
        if (item.getItemId() == R.id.action_settings) {
            // The settings item is consumed with no further action.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        TextView pendingTask = (TextView) findViewById(R.id.pendingtasks);

        DatabaseHelper db = new DatabaseHelper(this);
        // Re-read on every resume so the badge shows the current pending-task count from the
        // database, including after returning from another screen.
        pendingTask.setText("" + db.getPendingTaskCount());
        db.close();
    }
    @Override
    public void onBackPressed() {
        // After the default back handling, the screen finishes and opens ActivityHome with
        // FLAG_ACTIVITY_CLEAR_TOP, so an ActivityHome already on the back stack is brought to the
        // front and the activities above it are cleared.
        super.onBackPressed();
        try {
            finish();
            Intent intent = new Intent(this, ActivityHome.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // If the nav drawer is open, hide action items related to the content
        // view
        boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
        // Hides the settings item while the drawer is open; invalidateOptionsMenu in the drawer
        // callbacks makes this run again.
        menu.findItem(R.id.action_settings).setVisible(!drawerOpen);
        return super.onPrepareOptionsMenu(menu);
    }

    /* The click listener for ListView in the navigation drawer */
    private class SlideMenuClickListener implements
            ListView.OnItemClickListener {
        /**
         * Decides whether the picked module may open, based on the same progress value and pacing
         * mode onCreate uses, and then records the pick.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, final View view,
                                int position, long id) {

            // Read on each click so that progress saved since onCreate is taken into account.
            int position_ds = getSharedPreferences("feedbackDone", Context.MODE_PRIVATE).getInt("feedbackDone", 0);
            // The intro message shows only while the first module is picked.
            if (position > 0) {
                txtMessage.setVisibility(View.INVISIBLE);
            } else {
                txtMessage.setVisibility(View.VISIBLE);
            }

            // The SUMMARY header appears only for a picked index of 9 or more that the progress
            // value already unlocks.
            if(position >= 9 && position <= position_ds){
                txtHeader.setText("SUMMARY");
                button_fb_drawer.setVisibility(View.INVISIBLE);
                button_fb_pending_tasks.setVisibility(View.INVISIBLE);
            }
            else{
                txtHeader.setText("Feedback Skills".toUpperCase());
            }
            // Only modules up to the last completed one may be opened
            if (position <= position_ds) {
                SharedPreferences vr = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

                SharedPreferences uc = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                String s3 = uc.getString("Test_Settings", "Daily");

                if (s3.equalsIgnoreCase("Daily")) {
                    String date1 = vr.getString("DateFeedbackTwo", null);
                    String date2 = vr.getString("DateFeedbackOne", "00/00/00 00:00:00");
                    String str1 = date2.substring(0, 8);
                    // Uses the "DateFeedbackTwo" value that onCreate stored earlier; this branch
                    // does not refresh it.
                    String str2 = date1.substring(0, 8);

                    if (AppConstants.DAILY_LIMIT_ENABLED_FOR_INTERACTION) {
                        if (str2.equals(str1)) {
                            // Combined with the outer check, this matches only position equal to
                            // the progress value, so on the same day the next unopened module is
                            // refused while earlier modules still open. For example, with progress
                            // 3, picking 3 shows the dialog and picking 2 opens it.
                            if (position > position_ds - 1) {
                                // layout for custom alert

                                final Dialog dialog = new Dialog(ActivityFeedBack.this);
                                // The dialog can only be left through its submit button, since
                                // touches outside it are ignored and it has no title bar.
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                                View dialogView = getLayoutInflater().inflate(R.layout.done_fortheday, null);
                                dialog.setContentView(dialogView);

                                if (dialog.getWindow() != null) {
                                    // A transparent window background lets the custom layout's own
                                    // shape show.
                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                }

                                TextView done_fortheday = (TextView) dialogView.findViewById(R.id.textViewTitle);
                                done_fortheday.setText("You are done for the day.");
                                done_fortheday.setGravity(Gravity.CENTER);

                                TextView message = (TextView) dialogView.findViewById(R.id.textViewMessage);
                                message.setText("See you tomorrow");
                                message.setGravity(Gravity.CENTER);

                                dialogView.findViewById(R.id.textViewSubmit).setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        dialog.cancel();
                                        // Submitting starts ActivityHome with no intent flags and
                                        // leaves this activity running below it.
                                        startActivity(new Intent(ActivityFeedBack.this, ActivityHome.class));
                                    }
                                });
                                dialog.show();
                            } else {
                                displayView(position);
                            }
                        } else {
                            displayView(position);
                        }
                    } else {
                        displayView(position);
                    }
                } else if (s3.equalsIgnoreCase("Hourly")) {
                    SimpleDateFormat sdffm = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
                    String Dat2 = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("DateFeedbackOne", "00/00/00 00:00:00");
                    Date d1 = null;
                    Date d2 = null;
                    try {
                        // feeddate is set only when onCreate took its Hourly branch; otherwise the
                        // stored "DateFeedbackTwo" is used, and if that is missing too, the
                        // current time.
                        d1 = sdffm.parse(feeddate != null ? feeddate : vr.getString("DateFeedbackTwo", sdffm.format(new Date())));
                        d2 = sdffm.parse(Dat2);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    long diff = d1.getTime() - d2.getTime();
                    long diffHours = TimeUnit.MILLISECONDS.toMinutes(diff);
                    // Within an hour of "DateFeedbackOne", only the module at the progress value
                    // is refused, through the shared alert; after an hour any unlocked module
                    // opens.
                    if (diffHours < 60) {
                        if (position > position_ds - 1) {
                            AlertUtility.showDialog(ActivityFeedBack.this,
                                    getString(R.string.message_you_are_done_for_the_day)
                                    , getString(R.string.message_see_you_tomorrow),
                                    R.drawable.ic_negative,
                                    new DismissListener() {
                                        @Override
                                        public void onDismiss() {
                                        }
                                    });
                        } else {
                            displayView(position);
                        }
                    } else {
                        displayView(position);

                    }
                } else {
                    displayView(position);
                }


            } else {
                {
                    // Shown when the picked module is beyond the progress value.
                    AlertUtility.showDialog(ActivityFeedBack.this,
                            getString(R.string.message_complete_interactuion)
                            , "",
                            R.drawable.ic_negative,
                            new DismissListener() {
                                @Override
                                public void onDismiss() {
                                }
                            });

                }
            }
            // The clicked position is saved as "positionFeedback" whether the module opened or the
            // pick was refused.
            SharedPreferences.Editor edit = getSharedPreferences(MyPREFERENCES,
                    Context.MODE_PRIVATE).edit();
            edit.putInt("positionFeedback", position);
            edit.apply();
            mDrawerLayout.closeDrawer(mDrawerList);

        }
    }

    /***
     * Called when an item in the NavigationDrawer is selected. Replaces the
     * main content by a Fragment which is specifically done for that particular
     * item in the drawer.
     */

    private void displayView(int position) {

        // Loads one module into the pager: it resets the page state, looks up the module by index
        // in the course details, turns its "moduledtl" data into interactions, and creates one
        // page per interaction; only the first page is put in the adapter, and the others wait in
        // pendingToViewFragments for setOnViewPager.
        adapter.setSelectedPosition(position);
        // Stored so that setOnUpdatedMenu can open the module after this one.
        displayedModulePosition = position;
        currentVisibleItemIndex = 0;

        pendingToViewFragments.clear();
        userSeenFragments.clear();
        // Clearing the seen map here means a page index reported again for the new module counts
        // as first seen.
        seenFragmentChecks.clear();

        List<List<ConflictStrategy>> interactions = null;

        String moduleName = null;

        try {
            JSONArray moduleList = courseBean.getCourseDetails();
            // An index past the end of the module array throws here; the catch leaves interactions
            // and moduleName null, so the pager ends up with no pages.
            JSONObject moduleObj = moduleList.getJSONObject(position);
            String courseName = courseBean.getCourseName();
            moduleName = moduleObj.getString("modulename");
            // Only the number of lists returned is used in this class: each entry becomes one
            // page, and the page finds its entry through its "feedback_index" argument.
            interactions = DataUtil.getInteractionFromURLData(this, position, courseName, moduleName, moduleObj.getJSONArray("moduledtl"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (interactions == null) {
            // if cannot receive interactions then close drawer.
            mDrawerLayout.closeDrawer(mDrawerList);
        }

        // Any previous adapter is told to clear its fragments before a new adapter replaces it.
        myPagerAdapter = (FragmentListPagerAdapter) mViewPager.getAdapter();
        if (myPagerAdapter != null) {
            myPagerAdapter.clearFragments();
            myPagerAdapter = null;
        }


        int gLessons = 0;
        if (interactions != null) {
            for (int i = 0; i < interactions.size(); i++) {

                Bundle data = new Bundle();
                // "feedback_index" is the page's position in the interaction list; setOnViewPager
                // later receives page indexes and uses them as keys in seenFragmentChecks.
                data.putInt("feedback_index", i);
                data
                        .putBoolean(
                                "navigateToActivityHomeUponFinish",
                                isNavigateToActivityHomeUponFinish);

                FragmentFSCommon fsf = new FragmentFSCommon();
                fsf.setArguments(data);
                pendingToViewFragments.add(fsf);
                gLessons++;
            }
        }

        // The lesson count and module name are written to the shared ReusableComponents instance;
        // both reflect this module, with a count of 0 and a null name when loading failed.
        ReusableComponents.getInstance().gTotalLessons = gLessons;
        ReusableComponents.getInstance().gLessonName = moduleName;

        // Only the first page is shown at the start; if there are no interactions, the adapter is
        // given an empty list.
        if (pendingToViewFragments.size() > 0)
            userSeenFragments.add(pendingToViewFragments.remove(0));

        // Uses the platform fragment manager because the pages are android.app.Fragment instances.
        myPagerAdapter = new FragmentListPagerAdapter(getFragmentManager(),userSeenFragments);
        mViewPager.setAdapter(myPagerAdapter);


        // Close the drawer
        mDrawerLayout.closeDrawer(mDrawerList);

    }

    @Override
    public void setTitle(CharSequence title) {
        // Kept in mTitle so onDrawerClosed can restore it after the drawer title was shown.
        mTitle = title;
        if (getActionBar() != null) {
            getActionBar().setTitle(mTitle);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passed on so the toggle can update its indicator after a configuration change.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected int getLayoutResource() {
        // Hands the feedback screen's layout id to BaseActivity through this override.
        return R.layout.activity_feedback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_fb_drawer:
                // The drawer button both opens and closes the drawer, depending on its current
                // state.
                toggleDrawer();
                break;
            case R.id.button_cs_pending_tasks:
                StartPendingTaskView();
                break;
            default:
        }
    }

    private void toggleDrawer() {
        // Both checks and actions use the list view as the drawer, the same view passed to
        // closeDrawer elsewhere.
        if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
            mDrawerLayout.closeDrawer(mDrawerList);
        } else {
            mDrawerLayout.openDrawer(mDrawerList);
        }
    }

    // The drawer list has no choice mode, so its checked position cannot tell which module is shown.
    private int displayedModulePosition;

    @Override
    public void setOnUpdatedMenu() {
        // Moving on opens the module after the one shown.
        int position_fb = displayedModulePosition + 1;
        // No bounds check is made here; an index past the last module reaches displayView, whose
        // failed lookup leaves the pager empty.
        displayView(position_fb);

    }

    @Override
    public void setOnViewPager(final int index) {
        try {


            // A page counts as seen only after its first call has put true in the map; on a repeat
            // call no new page is added.
            if (seenFragmentChecks.containsKey(index) && seenFragmentChecks.get(index)) //Not First time
            {
                forStoptingTheClickEffect.setClickable(true);

                // The sleeps run on a background thread so the UI thread is not blocked, and every
                // pager change is posted back with runOnUiThread. The 100 ms delay lets the pager
                // settle first; the 500 ms scroll is then given 400 ms before the duration drops
                // to 100 ms and the overlay stops taking taps.
                Thread t = new Thread(new Runnable() {

                    @Override
                    public void run() {

                        try {
                            Thread.sleep(100);

                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    scroller.setAnimationDuration(500);
                                    // index + 1 is only a valid page if that page was added on an
                                    // earlier first-time call.
                                    mViewPager.setCurrentItem(index + 1, true);
                                }
                            });
                            Thread.sleep(400);
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    scroller.setAnimationDuration(100);

                                    forStoptingTheClickEffect.setClickable(false);
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
                t.start();


            } else {


                // Blocks taps before the adapter is replaced, so the user cannot act on the page
                // while the pager changes.
                forStoptingTheClickEffect.setClickable(true);

                seenFragmentChecks.put(index, true);
                if (pendingToViewFragments.size() > 0) {
                    // If no pages are pending, currentVisibleItemIndex keeps its old value, so the
                    // later scroll goes back to a page that was already shown.
                    userSeenFragments.add(pendingToViewFragments.remove(0));
                    currentVisibleItemIndex = userSeenFragments.size() - 1;
                }

                // A new adapter is built over the enlarged list because userSeenFragments changed
                // size.
                myPagerAdapter = new FragmentListPagerAdapter(getFragmentManager(),userSeenFragments);
                mViewPager.setAdapter(myPagerAdapter);
                // For a new last page at index 2 or more, the pager first jumps to the page just
                // before it without animation, so the smooth scroll that follows moves by exactly
                // one page; for index 1 the check is false and no jump is made.
                if((currentVisibleItemIndex-1)>0)
                {
                    mViewPager.setCurrentItem(currentVisibleItemIndex-1);
                }
                Thread t = new Thread(new Runnable() {

                    @Override
                    public void run() {

                        try {
                            Thread.sleep(100);

                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    scroller.setAnimationDuration(500);
                                    // Reads the field when the posted code runs, not when the
                                    // thread starts, so the target is the index set above unless
                                    // another call changes it first.
                                    mViewPager.setCurrentItem(currentVisibleItemIndex, true);
                                }
                            });
                            Thread.sleep(400);
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    scroller.setAnimationDuration(100);

                                    forStoptingTheClickEffect.setClickable(false);
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();

                        }
                    }
                });
                t.start();
            }
        }catch (Exception e){
            // Any failure in this callback is only printed, and the overlay may stay clickable if
            // the failure came before a thread was started.
            e.printStackTrace();
        }
    }

}
