/*
 * Runs one course screen: it loads the "Conflict Strategies" course from the local database, lists
 * its modules in a drawer on the end edge, and shows one module at a time as a ViewPager of
 * FragmentCSCommon pages. On launch it picks which module to open from the completed count stored
 * under "contentLearningDone" and from the pacing mode in "Test_Settings", comparing the current
 * time with the stored "LearnDateOne". displayView resets all per-module state and puts only the
 * first page in the pager. Later pages are revealed one by one through the setOnViewPager
 * callback. setOnUpdatedMenu moves on to the next module.
 */
package com.pelvabex.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvabex.R;
import com.pelvabex.adapter.FragmentListPagerAdapter;
import com.pelvabex.adapter.ProgressDrawerAdapter;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.fragment.FragmentCSCommon;
import com.pelvabex.model.ConflictStrategy;
import com.pelvabex.model.CourseBean;
import com.pelvabex.model.NavDrawerItem;
import com.pelvabex.request.DismissListener;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.AppConstants;
import com.pelvabex.util.ConnectionDetector;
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
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles taps on the header buttons and receives the FragmentCSCommon.UpdateMenu callbacks that
 * drive page reveals and module changes.
 */
public class ActivityConflictStrategies extends BaseActivity implements View.OnClickListener, FragmentCSCommon.UpdateMenu {

    /**
     * Set to the current instance in onCreate; a newer instance overwrites it.
     */
    public static Activity cs;
    /**
     * Pages built for the current module but not yet shown; setOnViewPager takes them from the
     * front one at a time.
     */
    private final ArrayList<Fragment> pendingToViewFragments = new ArrayList<>();
    /**
     * Pages the user has already reached, in order; every new FragmentListPagerAdapter is built on
     * this list, so the pager never holds pages beyond the newest one revealed.
     */
    private final ArrayList<Fragment> userSeenFragments = new ArrayList<>();
    /**
     * Maps a page index to true once that page has revealed its successor, so a repeat callback
     * for the same index only scrolls; displayView clears it for each module.
     */
    public static final HashMap<Integer, Boolean> seenFragmentChecks = new HashMap<>();
    public static ViewPager mViewPager;
    /**
     * Scroller put into the pager by reflection; its duration is set to 500 ms for a page turn and
     * to 100 ms once the turn has finished.
     */
    private FixedSpeedScroller scroller;
    private CharSequence mTitle;
    /**
     * Overlay made clickable while an animated page change runs and made unclickable again about
     * 500 ms later.
     */
    private View forStoptingTheClickEffect;
    private FragmentListPagerAdapter myPagerAdapter;
    private DrawerLayout mDrawerLayout;
    /**
     * Position in userSeenFragments of the newest revealed page, which is the target of the
     * animated scroll.
     */
    private int currentVisibleItemIndex;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Course record whose details array holds one JSON object per module, with keys "modulename"
     * and "moduledtl".
     */
    private CourseBean courseBean;
    private ProgressDrawerAdapter adapter;
    /**
     * Taken from the launching intent, default false, and passed to every page fragment as an
     * argument.
     */
    private boolean isNavigateToActivityHomeUponFinish = false;
    private static final String MyPREFERENCES = "MyPrefs";
    private String learndatetwo;
    private String testSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cs = this;
        // Keeps the current value (false) as the default when the extra is absent.
        isNavigateToActivityHomeUponFinish = getIntent()
                .getBooleanExtra("navigateToActivityHomeUponFinish", isNavigateToActivityHomeUponFinish);
        TextView textviewConflictStrategies = (TextView) findViewById(R.id.textConflictHeader);
        Typeface tf = Typeface.createFromAsset(getAssets(),
                "helvetica-neue-medium.ttf");
        textviewConflictStrategies.setTypeface(tf);
        textviewConflictStrategies.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        // Stores "CS" under "activity" in the "activity" preferences file.
        SharedPreferences settings = getSharedPreferences("activity", MODE_PRIVATE);
        settings.edit().putString("activity", "CS").apply();
        findViewById(R.id.button_cs_pending_tasks).setOnClickListener(this);
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        findViewById(R.id.button_cs_drawer).setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.viewpager_cs_initial);
        forStoptingTheClickEffect = findViewById(R.id.forStoptingTheClickEffectConflictStrategies);
        // Keeps one page on each side of the current page attached.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.clearDisappearingChildren();
        // ViewPager has no public setter for its scroll duration, so its private mScroller field
        // is replaced. If the field lookup or the assignment fails, the stack trace is printed and
        // the pager scrolls with its own scroller.
        try {
            Field f = ViewPager.class.getDeclaredField("mScroller");
            f.setAccessible(true);
            AccelerateInterpolator sInterpolator = new AccelerateInterpolator();
            scroller = new FixedSpeedScroller(this, sInterpolator);
            scroller.setAnimationDuration(500);
            f.set(mViewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mTitle = getTitle();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.list_slidermenu_cs);
        ArrayList<NavDrawerItem> navDrawerItems = new ArrayList<>();
        // Each module name becomes one drawer entry in course order, so a drawer position equals
        // the module's index in the course details. Any failure, such as a missing course or a
        // malformed entry, is swallowed and keeps only the entries added before it.
        try {
            DatabaseHelper databaseHelper = new DatabaseHelper(this);
            courseBean = databaseHelper.getCourseByName("Conflict Strategies");
            JSONArray courseDetails = courseBean.getCourseDetails();
            if (courseDetails != null) {
                for (int j = 0; j < courseDetails.length(); j++) {
                    JSONObject moduleBean = courseDetails.getJSONObject(j);
                    navDrawerItems.add(new NavDrawerItem(moduleBean.getString("modulename")));
                }
            }
        } catch (Exception ignored) {
        }
        // Uses R.string.app_name as both the open and the close description.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.app_name, R.string.app_name);
        mDrawerList.setOnItemClickListener(new SlideMenuClickListener());
        adapter = new ProgressDrawerAdapter(this, navDrawerItems);
        mDrawerList.setAdapter(adapter);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setHomeButtonEnabled(true);
        }
        SharedPreferences learnpreferencestwo = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        SharedPreferences sharedpreferences = getSharedPreferences("contentLearningDone", Context.MODE_PRIVATE);
        // A "Lesson" value of "CS9" marks the course as finished, and the result screen is started
        // instead of a module. The default " " never matches.
        String resultdone = sharedpreferences.getString("Lesson", " ");
        if (resultdone.equals("CS9")) {
            Intent iResult = new Intent(getApplicationContext(), ActivityResult.class);
            startActivity(iResult);
        } else {
        // Pacing mode, default "Daily". Each branch first stores the current time as
        // "LearnDateTwo" and then compares it with "LearnDateOne" to choose a module.
        testSettings = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE).getString("Test_Settings", "Daily");
        if (testSettings.equalsIgnoreCase("Daily")) {
            // With the pattern "dd/MM/yy HH:mm:ss", the first eight characters are the day, month
            // and two-digit year, which the substring calls below compare.
            learndatetwo = new SimpleDateFormat("dd/MM/yy HH:mm:ss", Locale.ENGLISH).format(new Date());
            SharedPreferences.Editor editorforlearntwo = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE).edit();
            editorforlearntwo.putString("LearnDateTwo", learndatetwo);// stores date in shared prefs when entering the lesson
            editorforlearntwo.apply();
            // apply() updates the in-memory preferences at once, so this read returns the time
            // written just above.
            String savedLearnDateTwo = learnpreferencestwo.getString("LearnDateTwo", null);
            SharedPreferences learndatepreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
            SharedPreferences learnflagpreferences = getSharedPreferences("LearnFlag", MODE_PRIVATE);
            // The all-zero default never matches a real day, so a missing "LearnDateOne" counts as
            // a different day.
            String learndateone = learndatepreferences.getString("LearnDateOne", "00/00/00 00:00:00");
            String flagpr = learnflagpreferences.getString("FlagValue", "no");
            SharedPreferences countPreferences = getSharedPreferences("contentLearningDone", Context.MODE_PRIVATE);
            int countLearnDone = countPreferences.getInt("contentLearningDone", 0);
            SharedPreferences myPrefs = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
            String learnOne = learndateone.substring(0, 8);//checking only the date not the time
            String learnTwo = savedLearnDateTwo.substring(0, 8);

                // With the daily limit off, the module at the completed count opens. For example,
                // a count of 3 opens module 3, the first one not finished.
                if (!AppConstants.DAILY_LIMIT_ENABLED_FOR_INTERACTION) {
                    displayView(countLearnDone);
                } else {
                    // On the same day as "LearnDateOne", the last completed module reopens (count
                    // 3 opens module 2), and a count of 0 opens module 0. On a different day the
                    // module at the count opens (count 3 opens module 3).
                    if (learnTwo.equals(learnOne)) {
                        if (countLearnDone > 0) {
                            Log.i("SEEK101", "last Done Index:" + countLearnDone);

                            // Writes "FlagValue" as "no" into "MyPrefs" before the module opens.
                            SharedPreferences.Editor xp = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE).edit();
                            xp.putString("FlagValue", "no");
                            xp.apply();
                            displayView(countLearnDone - 1);
                        } else if (countLearnDone < 9) {
                            displayView(0);
                        }
                    } else {
                        displayView(countLearnDone);
                    }
                }

        } else if (testSettings.equalsIgnoreCase("Hourly"))
        {
            // Hourly mode measures the whole minutes from "LearnDateOne" to now.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy HH:mm:ss", Locale.ENGLISH);
            Date d1 = null;
            Date d2 = null;
            Date currentdate = new Date();
            learndatetwo = sdf.format(currentdate);
            SharedPreferences.Editor editorforlearntwo = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE).edit();
            editorforlearntwo.putString("LearnDateTwo", learndatetwo);// stores date in shared prefs when entering the lesson
            editorforlearntwo.apply();
            SharedPreferences learndatepreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
            // The default is the time just stored, so without "LearnDateOne" the difference is 0
            // and the within-the-hour branch runs.
            String learndateone = learndatepreferences.getString("LearnDateOne", learndatetwo);
            try {
                d1 = sdf.parse(learndatetwo);
                d2 = sdf.parse(learndateone);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long diff = d1.getTime() - d2.getTime();
            // toMinutes truncates; for example, 61 minutes 59 seconds gives 61.
            long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
            Log.i("SEEK101", "Time:" + diffMinutes);
            SharedPreferences learnflagpreferences = getSharedPreferences("LearnFlag", MODE_PRIVATE);
            String flagpr = learnflagpreferences.getString("FlagValue", "no");
            SharedPreferences countPreferences = getSharedPreferences("contentLearningDone", Context.MODE_PRIVATE);
            int countLearnDone = countPreferences.getInt("contentLearningDone", 0);
            // More than an hour since LearnDateOne opens the next module. Within the hour, the
            // last finished one is reopened. Past the hour with a count of 0, module 0 is opened.
            if (diffMinutes > 60) {
                if (countLearnDone > 0) {
                    SharedPreferences.Editor xp = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE).edit();
                    xp.putString("FlagValue", "no");
                    xp.apply();
                    displayView(countLearnDone);
                } else {
                    displayView(0);
                }
            }
            else {
                // Exactly 60 minutes still counts as within the hour, because the test above is
                // strictly greater than 60. Count 4 reopens module 3.
                if (countLearnDone > 0) {
                    displayView(countLearnDone - 1);
                }
                else {
                    displayView(0);
                }
            }
        }else {
            // Any other mode makes the same same-day comparison as Daily without the AppConstants
            // switch. This local variable hides the field of the same name.
            String learndatetwo = new SimpleDateFormat("dd/MM/yy HH:mm:ss", Locale.ENGLISH).format(new Date());
            SharedPreferences.Editor editorforlearntwo = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE).edit();
            editorforlearntwo.putString("LearnDateTwo", learndatetwo);
            editorforlearntwo.apply();
            learndatetwo = learnpreferencestwo.getString("LearnDateTwo", null);
            SharedPreferences learndatepreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
            SharedPreferences learnflagpreferences = getSharedPreferences("LearnFlag", MODE_PRIVATE);
            // The default is the current time, so without "LearnDateOne" the days match and the
            // last completed module reopens.
            String learndateone = learndatepreferences.getString("LearnDateOne", learndatetwo);
            String flagpr = learnflagpreferences.getString("FlagValue", "no");
            SharedPreferences countPreferences = getSharedPreferences("contentLearningDone", Context.MODE_PRIVATE);
            int countLearnDone = countPreferences.getInt("contentLearningDone", 0);
            SharedPreferences myPrefs = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
            String learnOne = learndateone.substring(0, 8);//checking only the date not the time
            String learnTwo = learndatetwo.substring(0, 8);


            // Same day: count minus one, or module 0 when the count is 0. Different day: the
            // module at the count.
            if (learnTwo.equals(learnOne)) {
                if (countLearnDone > 0) {
                    SharedPreferences.Editor xp = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE).edit();
                    xp.putString("FlagValue", "no");
                    xp.apply();
                    displayView(countLearnDone-1);
                } else if (countLearnDone > 10) {
                    displayView(0);
                } else {
                    displayView(0);
                }
            }
            else {
                displayView(countLearnDone);
            }
        }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((TextView) findViewById(R.id.pendingtasks)).setText(String
                .valueOf(new DatabaseHelper(this).getPendingTaskCount()));
        ConnectionDetector connectionDetector =  new ConnectionDetector(this);
        // Only shows an informational dialog, whose dismiss does nothing; the screen stays usable
        // offline.
        if (!connectionDetector.isConnectingToInternet()) {
            AlertUtility.showDialog(this, "Internet Connection Lost", null, R.drawable.ic_info,
                    new DismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });
        }
        // Sets "enteredLearn" to true the first time; later resumes find it set and write nothing.
        SharedPreferences sharedPreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        if (!sharedPreferences.getBoolean("enteredLearn", false)) {
            SharedPreferences.Editor editorforlearn = sharedPreferences.edit();
            editorforlearn.putBoolean("enteredLearn", true);
            editorforlearn.apply();
        }
    }

    /**
     * Rebuilds the pager for module position, records that position for setOnUpdatedMenu and
     * highlights it in the drawer. It creates one FragmentCSCommon per interaction, each with its
     * "conflict_index", shows only the first and queues the rest. Position 9 loads no
     * interactions, so its pager is empty.
     */
    @SuppressWarnings({"ConstantConditions", "unchecked"})
    private void displayView(int position) {
        Log.i("SEEK101", "position : " + position);


        currentVisibleItemIndex = 0;
        adapter.setSelectedPosition(position);
        displayedModulePosition = position;
        pendingToViewFragments.clear();
        userSeenFragments.clear();
        // The map is static, so clearing it stops page indexes from an earlier module counting as
        // already seen.
        seenFragmentChecks.clear();
        List<List<ConflictStrategy>> interaction;
        String activityName = null;
        if (position == 9) {
            interaction = null;
        } else {
            interaction = null;
            try {
                // An out-of-range position or a missing key is printed and leaves interaction
                // null, which gives an empty pager and a lesson total of 0.
                JSONObject moduleBean = courseBean.getCourseDetails().getJSONObject(position);
                String courseName = courseBean.getCourseName();
                activityName = moduleBean.getString("modulename");
                interaction = DataUtil.getInteractionFromURLData(this, position, courseName, activityName,
                        moduleBean.getJSONArray("moduledtl"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        myPagerAdapter = null;
        // The previous adapter's fragments are cleared before a new adapter replaces it.
        FragmentListPagerAdapter fragmentListPagerAdapter = (FragmentListPagerAdapter) mViewPager.getAdapter();
        if (fragmentListPagerAdapter != null) {
            fragmentListPagerAdapter.clearFragments();
        }
        int index = 0;
        if (interaction != null) {
            for (int i = 0; i < interaction.size(); i++) {
                Bundle args = new Bundle();
                args.putInt("conflict_index", i);
                args.putBoolean("navigateToActivityHomeUponFinish",
                        isNavigateToActivityHomeUponFinish);
                FragmentCSCommon fragment = new FragmentCSCommon();
                fragment.setArguments(args);
                pendingToViewFragments.add(fragment);
                index++;
            }
        }
        // Publishes the page count and lesson name on the shared singleton. An empty or missing
        // module name falls back to "CS" plus the one-based position; for example, position 2
        // gives "CS3".
        ReusableComponents.getInstance().gTotalLessons = index;
        ReusableComponents.getInstance().gLessonName = activityName == null || activityName.isEmpty() ?
                "CS" + (position + 1) : activityName;
        if (pendingToViewFragments.size() > 0) {
            // Moves the first page in so it is visible at once; the others wait for
            // setOnViewPager.
            userSeenFragments.add(pendingToViewFragments.remove(0));
        }
        myPagerAdapter = new FragmentListPagerAdapter(getFragmentManager(), userSeenFragments);

        mViewPager.setAdapter(myPagerAdapter);

    }

    @Override
    public void setTitle(CharSequence title) {
        // Keeps the title in mTitle and shows it on the action bar if one exists.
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
        // Pass any configuration change to the drawer toggls
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Handles drawer taps. Entry 9 opens the result screen only when "Lesson" is "CS9". Any other
     * entry opens only if its position is at most the completed count. Every tap, even a refused
     * one, is stored under "positionConflict".
     */
    private class SlideMenuClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (position == 9) {
                SharedPreferences sharedpreferencess = getSharedPreferences("contentLearningDone", Context.MODE_PRIVATE);
                String resultdone = sharedpreferencess.getString("Lesson", "null");
                if (resultdone.equals("CS9")) {
                    Intent iResult = new Intent(getApplicationContext(), ActivityResult.class);
                    startActivity(iResult);
                } else {
                    AlertUtility.showDialog(ActivityConflictStrategies.this, getResources().getString(R.string.message_complete_interactuion), "", R.drawable.ic_info,
                            new DismissListener() {
                                @Override
                                public void onDismiss() {
                                }
                            });

                }

            } else {
                SharedPreferences sharedpreferences = getSharedPreferences("contentLearningDone", Context.MODE_PRIVATE);
                int x = sharedpreferences.getInt("contentLearningDone", 0);
                    // With a count x of 3, positions 0 to 3 may open; position 4 shows the
                    // "complete the interaction" message.
                    if (position <= x) {
                        SharedPreferences sharedPreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
                        testSettings = sharedPreferences.getString("Test_Settings", "Daily");
                        if (testSettings.equalsIgnoreCase("Daily")) {
                            SharedPreferences myPrefs = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
                            String learndateone = myPrefs.getString("LearnDateOne", "00/00/00 00:00:00");
                            String learndatetwo = myPrefs.getString("LearnDateTwo", "nothing");
                            String learnOne = learndateone.substring(0, 8);//checking only the date not the time
                            String learnTwo = learndatetwo.substring(0, 8);
                            // Because position is at most x here, position greater than x - 1
                            // means position equals x, the next unfinished module. With the limit
                            // on and the same day, it is refused with the "done for the day"
                            // message, and earlier modules still open.
                            if (AppConstants.DAILY_LIMIT_ENABLED_FOR_INTERACTION && learnTwo.equals(learnOne)) {
                                if (position > x - 1) {
                                    AlertUtility.showDialog(ActivityConflictStrategies.this, getResources().getString(R.string.message_you_are_done_for_the_day),
                                            getResources().getString(R.string.message_see_you_tomorrow), R.drawable.ic_info,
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
                        }
                        else if (testSettings.equalsIgnoreCase("Hourly"))
                        {
                            // Hourly mode ignores the stored "LearnDateTwo" and compares the
                            // current time with "LearnDateOne". Under 60 minutes, module x is
                            // refused as in Daily mode; at 60 or more it opens.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy HH:mm:ss", Locale.ENGLISH);
                            Date d1 = null;
                            Date d2 = null;
                            Date currentdate = new Date();
                            learndatetwo = sdf.format(currentdate);
                            SharedPreferences learndatepreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
                            String learndateone = learndatepreferences.getString("LearnDateOne", "00/00/00 00:00:00");
                            try {
                                d1 = sdf.parse(learndatetwo);
                                d2 = sdf.parse(learndateone);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            long diff = d1.getTime() - d2.getTime();
                            long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
                            if (diffMinutes < 60) {
                                if (position > x - 1) {
                                    AlertUtility.showDialog(ActivityConflictStrategies.this, getResources().getString(R.string.message_you_are_done_for_the_day),
                                            getResources().getString(R.string.message_see_you_tomorrow), R.drawable.ic_info,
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
                        AlertUtility.showDialog(ActivityConflictStrategies.this, getResources().getString(R.string.message_complete_interactuion), "", R.drawable.ic_info,
                                new DismissListener() {
                                    @Override
                                    public void onDismiss() {
                                    }
                                });
                    }

            }
            // Runs after every branch above, whatever the outcome of the tap.
            SharedPreferences.Editor positionconf = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit();
            positionconf.putInt("positionConflict", position);
            positionconf.apply();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cs_drawer:
                toggleDrawer();
                break;

            case R.id.button_cs_pending_tasks:
                StartPendingTaskView();
                break;

        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // After the default back handling, ActivityHome is started with FLAG_ACTIVITY_CLEAR_TOP.
        // If ActivityHome is already in the task, this removes the activities above it.
        finish();
        Intent intent = new Intent(getApplicationContext(), ActivityHome.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    /**
     * The drawer is attached to the END edge, so open, close and state checks all use Gravity.END.
     */
    private void toggleDrawer() {
        if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawer(Gravity.END);
        } else {
            mDrawerLayout.openDrawer(Gravity.END);
        }
    }

    // The drawer list has no choice mode, so its checked position cannot tell which module is shown.
    private int displayedModulePosition;

    /**
     * Opens the module after displayedModulePosition through displayView, without the drawer's
     * progress check; after module 2, module 3 opens.
     */
    @Override
    public void setOnUpdatedMenu() {
        // Moves on to the module after the one shown.
        displayView(displayedModulePosition + 1);
    }

    /**
     * Called by a page with its own index. The first call for an index reveals the next queued
     * page and animates to it. A repeat call only animates from that page to index + 1. Both paths
     * block taps on the overlay for about half a second.
     */
    @Override
    public void setOnViewPager(final int index) {
        if (seenFragmentChecks
                .containsKey(index) && seenFragmentChecks.get(index)) {
            forStoptingTheClickEffect.setClickable(true);
            // Waits off the main thread and posts each view change with runOnUiThread, so the
            // pager and scroller are only touched on the UI thread.
            Thread t = new Thread(new Runnable() {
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

                        // 100 ms plus this 400 ms sleep matches the 500 ms animation, after which
                        // the scroller returns to 100 ms and the overlay stops catching taps.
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
            forStoptingTheClickEffect.setClickable(true);
            seenFragmentChecks.put(index, true);
            // When nothing is queued, currentVisibleItemIndex stays the same and the adapter is
            // rebuilt on the unchanged list.
            if (pendingToViewFragments.size() > 0) {
                userSeenFragments.add(pendingToViewFragments.remove(0));
                // For example, revealing a third page makes the list size 3, so the target index
                // is 2.
                currentVisibleItemIndex = userSeenFragments.size() - 1;
            }
            myPagerAdapter = new FragmentListPagerAdapter(getFragmentManager(), userSeenFragments);
            // setAdapter shows the new adapter from its first page, so the pager is first placed
            // on the page before the new one and then animates a single step.
            mViewPager.setAdapter(myPagerAdapter);
            // When the new page is index 1, the condition is false and the pager stays on page 0,
            // which is already the page before it.
            if (currentVisibleItemIndex - 1 > 0) {
                mViewPager.setCurrentItem(currentVisibleItemIndex - 1);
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
                                // Runs 100 ms after the adapter swap and animates to the newly
                                // revealed page over 500 ms.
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
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_conflict_strategies;
    }
}
