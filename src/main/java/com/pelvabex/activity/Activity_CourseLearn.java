package com.pelvabex.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvabex.adapter.CourseDrawerAdapter;
import com.pelvabex.adapter.FragmentListPagerAdapter;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.fragment.FragmentCourseLearnCommon;
import com.pelvabex.model.ConflictStrategy;
import com.pelvabex.model.CourseBean;
import com.pelvabex.model.DownloadMediaCacheModel;
import com.pelvabex.model.NavDrawerItem;
import com.pelvabex.request.DismissListener;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.AppConstants;
import com.pelvabex.util.BackgroundAudioPlayer;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.FixedSpeedScroller;
import com.pelvabex.util.ReusableComponents;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Course player for the courses the server sends (extras "courseName", "courseDisplayName",
 * "navigateToActivityHomeUponFinish"). Like the fixed-course players it shows one module at a
 * time: each page of the module is a FragmentCourseLearnCommon in the pager, revealed one by one
 * through setOnViewPager, and the drawer lists the modules with a tick for each one done. Module
 * completion, the submit-module call and the summary screens are the fragment's work.
 */
public class Activity_CourseLearn extends BaseActivity implements View.OnClickListener, FragmentCourseLearnCommon.CourseHostCallbacks {

    private static final String TAG = "Activity_CourseLearn";
    private static final String MyPREFERENCES = "MyPrefs";

    /**
     * The course screen that is open, demo or not. Exercise screens finish it when they leave the
     * course.
     */
    public static Activity currentCourse;
    public static ViewPager mViewPager;
    /**
     * Keyed by page index; emptied by each displayView call.
     */
    public static final HashMap<Integer, Boolean> seenFragmentChecks = new HashMap<Integer, Boolean>();
    public static boolean isVoiceOverMuted = false;
    /**
     * Only a plain course screen; the demo course keeps its own instance.
     */
    private static Activity_CourseLearn instance;

    public CourseBean courseBean;
    /**
     * Index of the page in the module's "moduledtl" array that is shown last.
     */
    public int currentVisibleItemIndex;
    /**
     * Index, in that page's "content" array, of the self-evaluation item the page launches.
     */
    public int selfEvaluationContentIndex;

    String courseName;
    String courseDisplayName;
    private FragmentCourseLearnCommon.CourseKeys courseKeys;
    boolean isNavigateToActivityHomeUponFinish = false;
    private final ArrayList<Fragment> pendingToViewFragments = new ArrayList<Fragment>();
    private final ArrayList<Fragment> userSeenFragments = new ArrayList<Fragment>();
    private FragmentListPagerAdapter myPagerAdapter;
    DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    CourseDrawerAdapter adapter;
    private FixedSpeedScroller scroller;
    private View forStoptingTheClickEffect;
    private TextView txtVoiceOver;
    private LinearLayout llProgressingView;
    private ProgressBar fileDownloadingProgress;

    public static Activity_CourseLearn getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!(this instanceof ActivityDemoCourse)) {
            instance = this;
        }
        currentCourse = this;

        courseName = getIntent().getStringExtra("courseName");
        courseDisplayName = getIntent().getStringExtra("courseDisplayName");
        if (courseDisplayName == null || courseDisplayName.isEmpty()) {
            courseDisplayName = courseName;
        }
        // The flag is handed to every page fragment in displayView.
        isNavigateToActivityHomeUponFinish = getIntent().getBooleanExtra("navigateToActivityHomeUponFinish",
                isNavigateToActivityHomeUponFinish);
        courseKeys = new FragmentCourseLearnCommon.CourseKeys(courseName, courseDisplayName);
        Log.i(TAG, "onCreate: " + courseName);

        TextView txtHeader = (TextView) findViewById(R.id.textCourseLearnHeader);
        txtHeader.setText(courseDisplayName == null ? "" : courseDisplayName.toUpperCase());

        FrameLayout pendingTasksButton = (FrameLayout) findViewById(R.id.button_course_learn_pending_tasks);
        pendingTasksButton.setOnClickListener(this);
        findViewById(R.id.button_course_learn_drawer).setOnClickListener(this);
        txtVoiceOver = (TextView) findViewById(R.id.button_course_learn_voice_over);
        txtVoiceOver.setOnClickListener(this);
        txtVoiceOver.setText(isVoiceOverMuted ? "Voice over off" : "Voice over on");

        mViewPager = (ViewPager) findViewById(R.id.viewpager_course_learn);
        forStoptingTheClickEffect = findViewById(R.id.forStoptingTheClickEffectCourseLearn);
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.clearDisappearingChildren();
        try {
            // Swaps the pager's private scroller so the page animation speed can be set.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            scroller = new FixedSpeedScroller(this, new AccelerateInterpolator());
            scroller.setAnimationDuration(500);
            mScroller.set(mViewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        llProgressingView = (LinearLayout) findViewById(R.id.ll_course_learn_progressing_view);
        fileDownloadingProgress = (ProgressBar) findViewById(R.id.progress_course_learn_file_downloading);
        showCourseMediaProgress();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_course_learn);
        mDrawerList = (ListView) findViewById(R.id.list_slidermenu_course_learn);
        ArrayList<NavDrawerItem> modules = new ArrayList<NavDrawerItem>();
        try {
            // If the course lookup or its JSON fails, the drawer is built with no modules.
            courseBean = new DatabaseHelper(this).getCourseByName(courseName);
            JSONArray jsonModules = courseBean.getCourseDetails();
            for (int i = 0; i < jsonModules.length(); i++) {
                modules.add(new NavDrawerItem(jsonModules.getJSONObject(i).getString("modulename")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDrawerList.setOnItemClickListener(new SlideMenuClickListener());
        adapter = new CourseDrawerAdapter(this, modules, this);
        mDrawerList.setAdapter(adapter);

        displayView(getStartModulePosition());
    }

    /**
     * The module to open: the first one not done. On the day a module was finished the last done
     * one is shown again when the daily limit is on, as in the fixed-course players.
     */
    int getStartModulePosition() {
        int doneCount = getSharedPreferences(getCourseKeyDone(), MODE_PRIVATE).getInt(getCourseKeyDone(), 0);
        int position = doneCount;
        if (AppConstants.DAILY_LIMIT_ENABLED_FOR_INTERACTION && doneCount > 0 && isModuleDoneToday()) {
            position = doneCount - 1;
        }
        if (position > adapter.getCount() - 1) {
            position = adapter.getCount() - 1;
        }
        return position < 0 ? 0 : position;
    }

    /**
     * Compares the "dd/MM/yy" part of now with the date the fragment stored when it finished a
     * module.
     */
    private boolean isModuleDoneToday() {
        String dateNow = new SimpleDateFormat("dd/MM/yy HH:mm:ss").format(new Date());
        String dateOne = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE).getString(getCourseKeyDateOne(), "00/00/00 00:00:00");
        return dateNow.substring(0, 8).equals(dateOne.substring(0, 8));
    }

    /**
     * A module opens when it is done or is the next one; the next one waits for tomorrow under
     * the daily limit.
     */
    void onModuleClicked(int position) {
        int doneCount = getSharedPreferences(getCourseKeyDone(), MODE_PRIVATE).getInt(getCourseKeyDone(), 0);
        if (position <= doneCount) {
            if (AppConstants.DAILY_LIMIT_ENABLED_FOR_INTERACTION && position > doneCount - 1 && isModuleDoneToday()) {
                AlertUtility.showDialog(this, getResources().getString(R.string.message_you_are_done_for_the_day),
                        getResources().getString(R.string.message_see_you_tomorrow), R.drawable.ic_info, new DismissListener() {
                            @Override
                            public void onDismiss() {
                            }
                        });
            } else {
                displayView(position);
            }
        } else {
            AlertUtility.showDialog(this, getResources().getString(R.string.message_complete_interactuion), "", R.drawable.ic_info,
                    new DismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });
        }
        // The tapped position is stored even when a dialog refused it.
        getSharedPreferences(MyPREFERENCES, MODE_PRIVATE).edit().putInt(getCourseKeyPosition(), position).apply();
    }

    /**
     * Rebuilds the pager for one module. Only the first page goes into the adapter; the rest wait
     * in pendingToViewFragments and are added one at a time by setOnViewPager.
     */
    void displayView(int position) {
        currentVisibleItemIndex = 0;
        adapter.setSelectedPosition(position);
        mDrawerList.setItemChecked(position, true);

        // The adapter holds userSeenFragments, so its pages are removed before the list is
        // emptied; a page left in the manager would be shown again for the new module.
        myPagerAdapter = (FragmentListPagerAdapter) mViewPager.getAdapter();
        if (myPagerAdapter != null) {
            myPagerAdapter.clearFragments();
        }
        myPagerAdapter = null;
        pendingToViewFragments.clear();
        userSeenFragments.clear();
        seenFragmentChecks.clear();

        List<List<ConflictStrategy>> interaction = null;
        String moduleName = null;
        int moduleCount = 0;
        try {
            moduleCount = courseBean.getCourseDetails().length();
            JSONObject jobmodule = courseBean.getCourseDetails().getJSONObject(position);
            interaction = DataUtil.getInteractionFromURLData(this, position, courseBean.getCourseName(), (moduleName = jobmodule.getString("modulename")), jobmodule.getJSONArray("moduledtl"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        int len = 0;
        if (interaction != null) {
            len = interaction.size();
            for (int i = 0; i < len; i++) {
                // The fragment reads its page index and page number under this course's keys.
                Bundle b = new Bundle();
                b.putInt(getCourseKeyLearnIndex(), i);
                b.putInt(getCourseKeyPageNumber(), interaction.get(i).size() > 0 ? interaction.get(i).get(0).getPageNumber() : i + 1);
                b.putBoolean("navigateToActivityHomeUponFinish", isNavigateToActivityHomeUponFinish);
                FragmentCourseLearnCommon fragment = new FragmentCourseLearnCommon();
                fragment.setArguments(b);
                pendingToViewFragments.add(fragment);
            }
        }

        ReusableComponents.getInstance().gTotalLessons = len;
        ReusableComponents.getInstance().gLessonName = moduleName;
        ReusableComponents.getInstance().gLessonIndex = position;
        ReusableComponents.getInstance().gTotalModules = moduleCount;
        // Used by the fragment as the index into the course's module array.
        ReusableComponents.getInstance().mMouduleIndex = position;

        if (pendingToViewFragments.size() > 0) {
            userSeenFragments.add(pendingToViewFragments.remove(0));
        }
        myPagerAdapter = new FragmentListPagerAdapter(getFragmentManager(), userSeenFragments);
        mViewPager.setAdapter(myPagerAdapter);
        findCurrentLevel();
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    /**
     * Points selfEvaluationContentIndex at the first self-evaluation item of the visible page, or 0.
     */
    private void findCurrentLevel() {
        selfEvaluationContentIndex = 0;
        try {
            JSONArray content = courseBean.getCourseDetails().getJSONObject(ReusableComponents.getInstance().mMouduleIndex)
                    .getJSONArray("moduledtl").getJSONObject(currentVisibleItemIndex).getJSONArray("content");
            for (int i = 0; i < content.length(); i++) {
                if (DataUtil.M_TYPE_SESTAR.equals(content.getJSONObject(i).optString("type"))) {
                    selfEvaluationContentIndex = i;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the download bar while media of this course is still missing on the device. The
     * download task moves it and hides it when it is done.
     */
    private void showCourseMediaProgress() {
        try {
            DownloadMediaCacheModel media = DataUtil.getDownloadMediaListForNextCourse(this, courseName);
            List<String> files = new ArrayList<String>();
            files.addAll(media.listImageNameForceDownload);
            files.addAll(media.listImageName);
            files.addAll(media.listVideoName);
            files.addAll(media.listAudioName);
            int missing = 0;
            for (String url : files) {
                if (url == null || url.isEmpty() || url.equalsIgnoreCase("null")) {
                    continue;
                }
                String fileName = DataUtil.getFileNameFromUrl(url);
                boolean inResource = DataUtil.getResourceIdFromName(this, fileName, "drawable") > 0
                        || DataUtil.getResourceIdFromName(this, fileName, "raw") > 0;
                if (!inResource && !DataUtil.isFileDownloadedCompletely(this, url)) {
                    missing++;
                }
            }
            fileDownloadingProgress.setMax(files.size());
            fileDownloadingProgress.setProgress(files.size() - missing);
            llProgressingView.setVisibility(missing > 0 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            llProgressingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another course screen may have taken the shared pager while this one was covered.
        mViewPager = (ViewPager) findViewById(R.id.viewpager_course_learn);
        TextView pendingTasks = (TextView) findViewById(R.id.pendingtasks);
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        pendingTasks.setText(databaseHelper.getPendingTaskCount() + "");
        databaseHelper.close();
        // Ticks may have changed while an exercise screen was on top.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        if (currentCourse == this) {
            currentCourse = null;
        }
        if (mViewPager != null && mViewPager == findViewById(R.id.viewpager_course_learn)) {
            mViewPager = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // A course opened to go home when it finishes goes home on back too; otherwise the course
        // list below is shown again.
        if (isNavigateToActivityHomeUponFinish) {
            Intent myIntent = new Intent(Activity_CourseLearn.this, ActivityHome.class);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(myIntent);
        }
    }

    private class SlideMenuClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onModuleClicked(position);
            mDrawerLayout.closeDrawer(mDrawerList);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_course_learn_drawer:
                toggleDrawer();
                break;

            case R.id.button_course_learn_pending_tasks:
                StartPendingTaskView();
                break;

            case R.id.button_course_learn_voice_over:
                isVoiceOverMuted = !isVoiceOverMuted;
                if (isVoiceOverMuted) {
                    BackgroundAudioPlayer.stop();
                }
                txtVoiceOver.setText(isVoiceOverMuted ? "Voice over off" : "Voice over on");
                break;
        }
    }

    private void toggleDrawer() {
        if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
            mDrawerLayout.closeDrawer(mDrawerList);
        } else {
            adapter.notifyDataSetChanged();
            mDrawerLayout.openDrawer(mDrawerList);
        }
    }

    /**
     * Called by the exercise screens once their answer is in, to move the course on from the page
     * that launched them.
     */
    public void changeIndexOfViewPager(int index) {
        setOnViewPager(index);
    }

    public LinearLayout getLlProgressingView() {
        return llProgressingView;
    }

    public ProgressBar getFileDownloadingProgress() {
        return fileDownloadingProgress;
    }

    @Override
    public String getCourseName() {
        return courseName;
    }

    @Override
    public String getCourseDisplayName() {
        return courseDisplayName;
    }

    @Override
    public void setOnUpdatedMenu() {
        // Advances to the module after the one shown.
        int next = mDrawerList.getCheckedItemPosition() + 1;
        if (next < adapter.getCount()) {
            displayView(next);
        }
    }

    @Override
    public void setOnViewPager(final int index) {
        // A page already seen only scrolls one page forward. A new one first reveals the next
        // pending page, then scrolls to it.
        if (seenFragmentChecks.containsKey(index) && seenFragmentChecks.get(index)) {
            forStoptingTheClickEffect.setClickable(true);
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
            seenFragmentChecks.put(index, true);
            if (pendingToViewFragments.size() > 0) {
                userSeenFragments.add(pendingToViewFragments.remove(0));
                currentVisibleItemIndex = userSeenFragments.size() - 1;
                findCurrentLevel();
            }

            myPagerAdapter = new FragmentListPagerAdapter(getFragmentManager(), userSeenFragments);
            mViewPager.setAdapter(myPagerAdapter);
            if (currentVisibleItemIndex - 1 > 0) {
                mViewPager.setCurrentItem(currentVisibleItemIndex - 1);
            }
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
    public String getCourseKeyDateOne() {
        return courseKeys.getCourseKeyDateOne();
    }

    @Override
    public String getCourseKeyDone() {
        return courseKeys.getCourseKeyDone();
    }

    @Override
    public String getCourseKeyPosition() {
        return courseKeys.getCourseKeyPosition();
    }

    @Override
    public String getCourseKeyLearnIndex() {
        return courseKeys.getCourseKeyLearnIndex();
    }

    @Override
    public String getCourseKeyLesson() {
        return courseKeys.getCourseKeyLesson();
    }

    @Override
    public String getCourseKeyContentDone() {
        return courseKeys.getCourseKeyContentDone();
    }

    @Override
    public String getCourseKeyPageNumber() {
        return courseKeys.getCourseKeyPageNumber();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_course_learn;
    }
}
