/*
 * Runs the team development course screen: it loads the course's modules from the database into a
 * side drawer, picks which module to open from the saved progress index and the stored timestamps,
 * and shows that module's interactions in a ViewPager. displayView fills pendingToViewFragments
 * with one FragmentTDCommon per interaction but gives the pager only the first. Each later
 * fragment is moved over when the shown fragment reports back through setOnViewPager, so the pager
 * grows one page at a time. Progress is read from the "teamDevelopmentDone" preference file, and
 * the timing rules from "MyPrefs". displayView must run before setOnViewPager, because only
 * displayView fills the pending list.
 */
package com.pelvabex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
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
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvabex.adapter.FragmentListPagerAdapter;
import com.pelvabex.adapter.ProgressDrawerAdapter;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.fragment.FragmentTDCommon;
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

/**
 * Serves both as the click listener for the drawer and pending-task buttons and as the
 * FragmentTDCommon.UpdateMenu callback that the interaction fragments report to.
 */
public class ActivityTeamDevelopment extends BaseActivity implements android.view.View.OnClickListener, FragmentTDCommon.UpdateMenu {

    public static int lastDoneIndex;
    /**
     * Reassigned in both onCreate and onResume, so it refers to the instance that was created or
     * resumed most recently.
     */
    public static Activity td;
    /**
     * Keyed by interaction index. An entry becomes true when setOnViewPager first reveals the
     * fragment after that index. The map is cleared by every displayView, so its entries only ever
     * concern the module that is open.
     */
    public static final HashMap<Integer, Boolean> seenFragmentChecks = new HashMap<Integer, Boolean>();
    public static boolean isDisplayed;
    private FragmentListPagerAdapter myPagerAdapter;
    // Fragments
    private final ArrayList<Fragment> pendingToViewFragments = new ArrayList<Fragment>();
    /**
     * pendingToViewFragments holds the module's fragments that are built but not yet shown, in
     * order. userSeenFragments is the list the pager adapter shows. Fragments only ever move from
     * the head of the first to the end of the second.
     */
    private final ArrayList<Fragment> userSeenFragments = new ArrayList<Fragment>();
    private TextView txtHeader;
    private TextView txtMessage;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    public static ViewPager mViewPager;
    /**
     * Set only by the Hourly branch of onCreate. SlideMenuClickListener reuses it as the "now" of
     * its hour check.
     */
    private String feeddate;
    String feeddateone;
    String feeddatetwo;
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    private ActionBarDrawerToggle mDrawerToggle;

    private ProgressDrawerAdapter adapter;

    private CourseBean courseBean;

    /**
     * Index in userSeenFragments of the newest revealed page. displayView resets it to 0, and
     * setOnViewPager moves it forward when it reveals a fragment.
     */
    private int currentVisibleItemIndex;
    /**
     * The module that displayView opened last. setOnUpdatedMenu advances from this value.
     */
    private int displayedModulePosition;
    public static int position_value;
    /**
     * Stays null if replacing the pager's scroller by reflection fails.
     */
    private FixedSpeedScroller scroller;
    /**
     * Made clickable for the length of each automatic page move and made unclickable again when
     * the move's timer ends.
     */
    private View forStoptingTheClickEffect;

    private static final String MyPREFERENCES = "MyPrefs";

    /**
     * Copied into every fragment's arguments by displayView.
     */
    private boolean isNavigateToActivityHomeUponFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the extra, the field keeps its default of false.
        isNavigateToActivityHomeUponFinish = getIntent().getBooleanExtra("navigateToActivityHomeUponFinish",
                isNavigateToActivityHomeUponFinish);

        Typeface font = Typeface.createFromAsset(getAssets(), "helvetica-neue-medium.ttf");
        td = this;

        // Initialize widgets

        txtMessage = (TextView) findViewById(R.id.textMessage_TeamDevelopment);
        txtMessage.setTypeface(font);
        txtHeader = (TextView) findViewById(R.id.textTeamDevHeader);
        txtHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        txtHeader.setTypeface(font);

        // Records "TD" under key "activity" in the "activity" preference file. commit writes
        // synchronously.
        getSharedPreferences("activity", MODE_PRIVATE).edit()
                .putString("activity", "TD").commit();

        FrameLayout pendingTasksButton = (FrameLayout) findViewById(R.id.button_td_pending_tasks);
        pendingTasksButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StartPendingTaskView();
            }
        });


        if (getActionBar() != null) {
            getActionBar().hide();
        }

        // Button to togle drawer
        findViewById(R.id.button_td_drawer).setOnClickListener(this);

        // View Pager
        mViewPager = (ViewPager) findViewById(R.id.viewpager_td_initial);
        forStoptingTheClickEffect = findViewById(R.id.forStoptingTheClickEffectTeamDevelopment);

        mViewPager.setOffscreenPageLimit(1);
        mViewPager.clearDisappearingChildren();

        // Replace the pager's private scroller to control the page animation speed
        try {
            Field mScroller;
            // If the private mScroller field cannot be found or set, the exception is caught, the
            // pager keeps its own scroller, and scroller stays null.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            AccelerateInterpolator sInterpolator = new AccelerateInterpolator();
            scroller = new FixedSpeedScroller(
                    this, sInterpolator);
            scroller.setAnimationDuration(500);
            mScroller.set(mViewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mTitle = mDrawerTitle = getTitle();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_teamDevelopment);
        mDrawerList = (ListView) findViewById(R.id.list_slidermenu_teamdevelopment);

        ArrayList<NavDrawerItem> modules = new ArrayList<NavDrawerItem>();
        try {
            // Drawer entries follow the order of the course's module array. A failure stops the
            // loop and leaves the names read so far, or none if the lookup itself failed.
            // displayView catches the failures that then follow.
            courseBean = new DatabaseHelper(this).getCourseByName("Team Development");

            JSONArray jsonModules = courseBean.getCourseDetails();
            for (int len1 = 0; len1 < jsonModules.length(); len1++) {
                JSONObject jobmodule = jsonModules.getJSONObject(len1);
                modules.add(new NavDrawerItem(jobmodule.getString("modulename")));
            }

        } catch (Exception ex) {
        }

        mDrawerList.setOnItemClickListener(new SlideMenuClickListener());

        adapter = new ProgressDrawerAdapter(ActivityTeamDevelopment.this, modules);
        mDrawerList.setAdapter(adapter);

        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setHomeButtonEnabled(true);
        }


        mDrawerToggle = new ActionBarDrawerToggle(this,
                mDrawerLayout, R.drawable.c_i_pressed, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerClosed(View view) {

                if (getActionBar() != null) {
                    getActionBar().setTitle(mTitle);
                }
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                if (getActionBar() != null) {
                    getActionBar().setTitle(mDrawerTitle);
                }
                invalidateOptionsMenu();
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // The first drawer row starts checked, whichever module the branches below go on to open.
        mDrawerList.setItemChecked(0, true);
        mDrawerList.setSelection(0);
        mDrawerLayout.closeDrawer(mDrawerList);

        // Get time from shared preferences
        SharedPreferences sharedPreference = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        // Test_Settings defaults to "Daily". "Hourly" and every other value each take their own
        // branch below.
        String testSettings = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE).getString("Test_Settings", "Daily");

        if (testSettings.equalsIgnoreCase("Daily")) {

            // Get Current Date Time
            Date today = new Date();
            // With this pattern the first eight characters are the dd/MM/yy day, which the
            // same-day checks compare.
            java.text.SimpleDateFormat dteFormat = new java.text.SimpleDateFormat("dd/MM/yy HH:mm:ss");
            String date = dteFormat.format(today);

            SharedPreferences.Editor edit = sharedPreference.edit();
            // Stamps the current time as "DateTeamDevelopmentTwo". "DateTeamDevelopmentOne" is
            // only read here. When it is absent, its default has the day part 00/00/00, which no
            // formatted real day equals, so the same-day tests fail.
            edit.putString("DateTeamDevelopmentTwo", date);
            edit.commit();

            String date12 = sharedPreference.getString("DateTeamDevelopmentTwo", null);
            String date11 = sharedPreference.getString("DateTeamDevelopmentOne", "00/00/00 00:00:00");

            // Progress index of the last finished module, defaulting to 0 in the
            // "teamDevelopmentDone" file.
            int doneInteractionIndex = getSharedPreferences("teamDevelopmentDone", MODE_PRIVATE).getInt("teamDevelopmentDone", 0);

            // The intro message stays visible while fewer than three modules are done.
            if (doneInteractionIndex < 3) {
                txtMessage.setVisibility(View.VISIBLE);
            } else {
                txtMessage.setVisibility(View.INVISIBLE);
            }
            // A done index above 10, or a done index of 10 when that module is opened below,
            // switches the header to the summary.
            if (doneInteractionIndex > 10 || (doneInteractionIndex == 10 && !(AppConstants.DAILY_LIMIT_ENABLED_FOR_INTERACTION && date12.substring(0, 8).equals(date11.substring(0, 8))))) {
                txtHeader.setText("SUMMARY");
            } else {
                String headerText = "Team Development";
                headerText = headerText.toUpperCase();
                txtHeader.setText(headerText);
            }
            // Compare time
            String front1 = date11.substring(0, 8);
            String front2 = date12.substring(0, 8);

            // On the same day, with the daily limit on, the screen reopens the last finished
            // module rather than the next one. For example, a done index of 4 opens module 3 on
            // the same day and module 4 on a new day. A done index of 0 opens module 0, and an
            // index above 10 opens that index itself.
            if (AppConstants.DAILY_LIMIT_ENABLED_FOR_INTERACTION && front2.equals(front1)) {
                if (doneInteractionIndex > 10) {
                    displayView(doneInteractionIndex);
                } else if (doneInteractionIndex > 0) {
                    displayView(doneInteractionIndex - 1);
                } else if (doneInteractionIndex > 9) {
                    displayView(0);
                } else {
                    displayView(0);
                }
            } else {
                displayView(doneInteractionIndex);
            }
        } else if (testSettings.equalsIgnoreCase("Hourly")) {
            SharedPreferences sp = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
            Date today1 = new Date();
            feeddate = sdf.format(today1);

            SharedPreferences.Editor ed = sp.edit();
            // Hourly stamps and compares the "DateFeedbackTwo"/"DateFeedbackOne" pair rather than
            // the Daily keys.
            ed.putString("DateFeedbackTwo", feeddate);
            ed.commit();
            String feedbackhour = sp.getString("DateFeedbackOne", "00/00/00 00:00:00");

            Date d1 = null;
            Date d2 = null;

            try {
                d1 = sdf.parse(feeddate);
                d2 = sdf.parse(feedbackhour);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            long diff = d1.getTime() - d2.getTime();

            // Minutes are truncated. A stamp 90.5 minutes old gives 90.
            long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);

            // The Hourly and fallback branches read progress from "teamDevelopmentDone", as the
            // Daily branch does.
            int doneInteractionIndex = getSharedPreferences("teamDevelopmentDone", MODE_PRIVATE).getInt("teamDevelopmentDone", 0);

            // Only a gap of more than an hour opens the done index itself. For example, with done
            // index 4, a gap of 90 minutes opens module 4, while 30 minutes, or exactly 60, opens
            // module 3. A done index of 0 always opens module 0.
            if (diffMinutes > 60L) {
                if (doneInteractionIndex > 0) {
                    displayView(doneInteractionIndex);
                } else if (doneInteractionIndex > 9) {
                    displayView(0);
                } else {
                    displayView(0);
                }
            } else {
                if (doneInteractionIndex > 0) {
                    displayView(doneInteractionIndex - 1);
                } else {
                    displayView(0);
                }
            }
        } else {
            // The fallback branch uses the Hourly keys but compares days like Daily, with no check
            // of the daily-limit flag.
            SharedPreferences.Editor edit = sharedPreference.edit();
            // Get Current Date Time
            Date today = new Date();
            java.text.SimpleDateFormat dteFormat = new java.text.SimpleDateFormat("dd/MM/yy HH:mm:ss");
            String date = dteFormat.format(today);

            edit.putString("DateFeedbackTwo", date);
            edit.commit();

            String date12 = sharedPreference.getString("DateFeedbackTwo", null);
            String date11 = sharedPreference.getString("DateFeedbackOne", "00/00/00 00:00:00");


            int doneInteractionIndex = getSharedPreferences("teamDevelopmentDone", MODE_PRIVATE).getInt("teamDevelopmentDone", 0);


            // Compare time
            String front1 = date11.substring(0, 8);
            String front2 = date12.substring(0, 8);

            // Same day: done index 5 opens module 4 and 0 opens module 0. Another day: done index
            // 5 opens module 5.
            if (front2.equals(front1)) {
                if (doneInteractionIndex > 0) {
                    displayView(doneInteractionIndex - 1);
                } else if (doneInteractionIndex > 9) {
                    displayView(0);
                } else {
                    displayView(0);
                }
            } else {
                displayView(doneInteractionIndex);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The drawer toggle gets the first chance at the item, so a toggle press is not passed on.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        int id = item.getItemId();
        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);

    }


    @Override
    protected void onResume() {
        super.onResume();
        td = this;

        // The pending-task count is fetched again on every resume, so it reflects tasks changed on
        // other screens. The helper is closed right after the one query.
        TextView pendingTasks = (TextView) findViewById(R.id.pendingtasks);

        DatabaseHelper databaseHelper = new DatabaseHelper(this);

        pendingTasks.setText(databaseHelper.getPendingTaskCount() + "");
        databaseHelper.close();
    }

    @Override
    public void onBackPressed() {
        // After finishing, the screen opens home with CLEAR_TOP, which clears any activities above
        // an existing home instance.
        super.onBackPressed();
        finish();
        Intent myIntent = new Intent(ActivityTeamDevelopment.this, ActivityHome.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myIntent);
    }

    /**
     * Called when invalidateOptionsMenu() is triggered
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // if nav drawer is opened, hide the action items
        boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
        // Called after invalidateOptionsMenu in the drawer callbacks, so the settings item hides
        // while the drawer is open.
        menu.findItem(R.id.action_settings).setVisible(!drawerOpen);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Rebuilds the pager for the module at position. The method resets the page state, loads that
     * module's interactions, creates a fragment for each one, and exposes only the first to the
     * pager. Later pages are added by setOnViewPager.
     */
    private void displayView(int position) {

        currentVisibleItemIndex = 0;
        adapter.setSelectedPosition(position);
        displayedModulePosition = position;

        pendingToViewFragments.clear();
        userSeenFragments.clear();
        // The shared map is cleared so that indexes seen in the previous module do not count as
        // seen in this one.
        seenFragmentChecks.clear();

        List<List<ConflictStrategy>> conflictStrategies = null;
        String moduleName = null;
        try {
            JSONObject jobmodule = courseBean.getCourseDetails().getJSONObject(position);
            // A position past the end of the module array makes getJSONObject throw. The catch
            // leaves conflictStrategies null, so the module opens with no pages, a total of 0 and
            // a null name.
            conflictStrategies = DataUtil.getInteractionFromURLData(this, position, courseBean.getCourseName(), (moduleName = jobmodule.getString("modulename")), jobmodule.getJSONArray("moduledtl"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (conflictStrategies == null) {
            mDrawerLayout.closeDrawer(mDrawerList);
        }
        // The old adapter's fragments are cleared before the adapter is dropped and replaced.
        myPagerAdapter = (FragmentListPagerAdapter) mViewPager.getAdapter();
        if (myPagerAdapter != null) {
            myPagerAdapter.clearFragments();
        }

        myPagerAdapter = null;

        int len = 0;
        Bundle b = null;
        FragmentTDCommon checkInteractionFragment = null;
        if (conflictStrategies != null) {
            len = conflictStrategies.size();
            for (int i = 0; i < len; i++) {
                b = new Bundle();
                // Each fragment learns its interaction index from this argument. The index matches
                // its place in the original list.
                b.putInt("teamdevelopment_index", i);
                b.putBoolean("navigateToActivityHomeUponFinish",
                        isNavigateToActivityHomeUponFinish);

                checkInteractionFragment = new FragmentTDCommon();
                checkInteractionFragment.setArguments(b);
                pendingToViewFragments.add(checkInteractionFragment);
            }
        }


        // Shared values for the fragments: the interaction count, the module name, and a one-based
        // module number (position 0 gives 1).
        ReusableComponents.getInstance().gTotalLessons = len;
        ReusableComponents.getInstance().gLessonName = moduleName;
        ReusableComponents.getInstance().mMouduleIndex = position + 1;


        // Only the first fragment is shown. For example, five interactions leave one page here and
        // four waiting.
        if (pendingToViewFragments.size() > 0) {
            userSeenFragments.add(pendingToViewFragments.remove(0));
        }

        // The adapter is built over the same list that setOnViewPager later appends to and
        // rebuilds the adapter from.
        myPagerAdapter = new FragmentListPagerAdapter(getFragmentManager(), userSeenFragments);
        mViewPager.setAdapter(myPagerAdapter);
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Keeps the title so the drawer-closed callback can restore it.
        mTitle = title;
        if (getActionBar() != null) {
            getActionBar().setTitle(mTitle);
        }
    }

    /**
     * When using the ActionBarDrawerToggle, you must call it during onPostCreate() and onConfigurationChanged()...
     */

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Slide menu item click listener
     */
    private class SlideMenuClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

            // Drawer position 10 is labelled as the summary. onCreate uses the same label when it
            // opens position 10 or a done index above 10.
            if (position == 10) {
                txtHeader.setText("SUMMARY");

            } else {
                String headerText = "Team Development";
                headerText = headerText.toUpperCase();
                txtHeader.setText(headerText);
            }
            // The message shows only for the first two drawer rows, whereas onCreate uses a done
            // index below 3.
            if (position < 2) {
                txtMessage.setVisibility(View.VISIBLE);
            } else {
                txtMessage.setVisibility(View.INVISIBLE);
            }
            // The progress index is read fresh on every tap. Rows up to and including it may open;
            // later rows get the complete-interaction dialog.
            final int doneInteractionIndex = getSharedPreferences("teamDevelopmentDone", MODE_PRIVATE).getInt("teamDevelopmentDone", 0);
            if (position <= doneInteractionIndex) {
                SharedPreferences sharedPref = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                String assessment_setting = getSharedPreferences("MyPrefs", MODE_PRIVATE).getString("Test_Settings", "Daily");


                if (assessment_setting.equalsIgnoreCase("Daily")) {
                    // Get current date time
                    java.text.SimpleDateFormat dteFormat = new java.text.SimpleDateFormat("dd/MM/yy HH:mm:ss");
                    Date today = new Date();
                    String date12 = sharedPref.getString("DateTeamDevelopmentTwo", null);
                    String date11 = sharedPref.getString("DateTeamDevelopmentOne", "00/00/00 00:00:00");

                    // Only the dd/MM/yy parts are compared, so any two times on the same calendar
                    // day match.
                    date12 = date12.substring(0, 8);
                    date11 = date11.substring(0, 8);
                    Log.i("SEEK101", "Date1:" + date11);
                    Log.i("SEEK101", "Date2:" + date12);
                    // Here position is at most the done index, so position > done-1 singles out
                    // the done index itself. For example, with done index 3 on the same day, rows
                    // 0 to 2 open, row 3 shows "done for the day", and row 4 gets the
                    // complete-interaction dialog.
                    if (AppConstants.DAILY_LIMIT_ENABLED_FOR_INTERACTION && date12.equals(date11) && position > doneInteractionIndex - 1) {
                        final Dialog builder = new Dialog(ActivityTeamDevelopment.this);
                        // The dialog can only be left through its submit view, which cancels it
                        // and opens home without CLEAR_TOP.
                        builder.setCanceledOnTouchOutside(false);
                        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        View ll1 = getLayoutInflater().inflate(R.layout.done_fortheday, null);
                        builder.setContentView(ll1);
                        builder.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                        TextView textViewTitle = (TextView) (ll1.findViewById(R.id.textViewTitle));
                        textViewTitle.setText("You are done for the day.");
                        textViewTitle.setGravity(Gravity.CENTER);

                        TextView textViewMessage = (TextView) ((ll1).findViewById(R.id.textViewMessage));
                        textViewMessage.setText("See you tomorrow");
                        textViewMessage.setGravity(Gravity.CENTER);


                        ((ll1).findViewById(R.id.textViewSubmit)).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                builder.cancel();
                                // Navigate to Homepage
                                Intent myIntent = new Intent(ActivityTeamDevelopment.this, ActivityHome.class);
                                startActivity(myIntent);
                            }
                        });

                        builder.show();
                    } else {
                        displayView(position);
                    }
                }// If User selected Hourly Then
                else if (assessment_setting.equalsIgnoreCase("Hourly")) {
                    java.text.SimpleDateFormat dteFormat = new java.text.SimpleDateFormat("dd/MM/yy HH:mm:ss");
                    // Get current date time
                    String date11 = getSharedPreferences("MyPrefs", MODE_PRIVATE).getString("DateFeedbackOne", "00/00/00 00:00:00");
                    Date d1 = null;
                    Date d2 = null;

                    try {
                        // feeddate is the time stamped by onCreate's Hourly branch, not the time
                        // of this tap. If that branch did not run, the time of this tap is used.
                        d1 = feeddate != null ? dteFormat.parse(feeddate) : new Date();
                        d2 = dteFormat.parse(date11);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // The gap is measured from the stored "DateFeedbackOne" time to d1.
                    long diff = d1.getTime() - d2.getTime();

                    long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);

                    // Within an hour, only the row at the done index is refused. Earlier rows
                    // still open.
                    if (diffMinutes < 60L && position > doneInteractionIndex - 1) {
                        AlertUtility.showDialog(ActivityTeamDevelopment.this, getResources().getString(R.string.message_you_are_done_for_the_day), getResources().getString(R.string.message_see_you_tomorrow), R.drawable.ic_info, new DismissListener() {

                            @Override
                            public void onDismiss() {
                                // Navigate to Homepage
                                Intent myIntent = new Intent(ActivityTeamDevelopment.this, ActivityHome.class);
                                startActivity(myIntent);
                            }
                        });
                    } else {
                        displayView(position);
                    }


                } else {
                    displayView(position);
                }
            }// If Doneinteraction index greater than current position then
            else {

                // The tapped row lies beyond the done index. Dismissing the dialog opens home.
                AlertUtility.showDialog(ActivityTeamDevelopment.this, getResources().getString(R.string.message_complete_interactuion), "", R.drawable.ic_info, new DismissListener() {

                    @Override
                    public void onDismiss() {
                        // Navigate to Homepage
                        Intent myIntent = new Intent(ActivityTeamDevelopment.this, ActivityHome.class);
                        startActivity(myIntent);
                    }
                });
            }

            // The tapped row is saved even when a dialog refused to open it.
            SharedPreferences sp = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putInt("positionTeamDevelopment", position);
            edit.commit();

            mDrawerLayout.closeDrawer(mDrawerList);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_td_drawer:
                toggleDrawer();
                break;

            case R.id.button_td_pending_tasks: {
                StartPendingTaskView();
                break;
            }
        }
    }

    /**
     * Opens or closes the drawer according to its current state, so the drawer button works as a
     * toggle.
     */
    private void toggleDrawer() {
        if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
            mDrawerLayout.closeDrawer(mDrawerList);
        } else {
            mDrawerLayout.openDrawer(mDrawerList);
        }
    }

    /**
     * The target is not bounds-checked. Past the last module, displayView's catch yields an empty
     * pager.
     */
    @Override
    public void setOnUpdatedMenu() {

        // Advances to the module after the one displayView opened last.
        displayView(displayedModulePosition + 1);
    }

    /**
     * Called with the index of the fragment that reported. The first report for an index reveals
     * the next pending fragment and slides to it. Later reports for the same index only slide one
     * page forward.
     */
    @Override
    public void setOnViewPager(final int index) {
        // A missing key and a false value are both treated as a first report.
        if (seenFragmentChecks.containsKey(index) && seenFragmentChecks.get(index)) {
            forStoptingTheClickEffect.setClickable(true);
            // The worker thread only sleeps; every view change is posted to the UI thread. It
            // waits 100 ms, moves with a 500 ms animation, waits 400 ms more, then sets a 100 ms
            // duration and releases the overlay.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Thread.sleep(100);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                scroller.setAnimationDuration(500);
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
            }).start();

        } else {

            forStoptingTheClickEffect.setClickable(true);

            // The index is marked seen before the reveal, so a repeated report takes the first
            // branch.
            seenFragmentChecks.put(index, true);
            if (pendingToViewFragments.size() > 0) {
                userSeenFragments.add(pendingToViewFragments.remove(0));
                // For example, when the third fragment is revealed the list holds 3 pages and the
                // index becomes 2. With nothing left pending, both stay unchanged.
                currentVisibleItemIndex = userSeenFragments.size() - 1;
            }

            myPagerAdapter = new FragmentListPagerAdapter(getFragmentManager(), userSeenFragments);
            mViewPager.setAdapter(myPagerAdapter);
            // The pager first jumps, without animation, to the page before the newest one, so that
            // the animated move below covers a single page. With index 2 it jumps to page 1. With
            // index 1 no jump is made.
            if (currentVisibleItemIndex - 1 > 0) {
                mViewPager.setCurrentItem(currentVisibleItemIndex - 1);
            }
            // Same timing as the other branch: the move to currentVisibleItemIndex is animated
            // over 500 ms, then after 400 ms the scroller is set to 100 ms and the overlay is
            // released.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Thread.sleep(100);

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                scroller.setAnimationDuration(500);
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
            }).start();

        }
    }

    @Override
    protected int getLayoutResource() {
        // The ids that onCreate looks up (drawer, list, pager, header and buttons) belong to this
        // layout.
        return R.layout.activity_teamdevelopment;
    }
}
