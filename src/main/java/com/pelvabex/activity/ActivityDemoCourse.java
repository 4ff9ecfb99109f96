package com.pelvabex.activity;

import android.os.Bundle;

/**
 * The course player for the demo courses ("Demo", "Customer Excellence"). It is the course
 * screen with two differences: every module can be opened in any order, and the drawer ticks the
 * modules listed under the course name in PreferenceHelper, which FragmentCourseLearnCommon fills
 * from "demoCourseCurrentModuleNumber" when a module is finished.
 */
public class ActivityDemoCourse extends Activity_CourseLearn {

    private static ActivityDemoCourse instance;

    public static ActivityDemoCourse getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the course screen builds its drawer, whose rows read the demo list.
        instance = this;
        super.onCreate(savedInstanceState);
    }

    /**
     * "demoCourseModuleNumber" counts from 1; without it the demo opens at its first module.
     */
    @Override
    int getStartModulePosition() {
        int moduleNumber = getIntent().getIntExtra("demoCourseModuleNumber", 1);
        return moduleNumber > 0 ? moduleNumber - 1 : 0;
    }

    @Override
    void onModuleClicked(int position) {
        displayView(position);
    }

    @Override
    void displayView(int position) {
        // FragmentCourseLearnCommon adds this number to the demo list when the module is finished.
        getSharedPreferences("demoCourseCurrentModuleNumber", MODE_PRIVATE).edit()
                .putInt("demoCourseCurrentModuleNumber", position).apply();
        super.displayView(position);
    }

    public void updateAapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Brings back the demo's overview: the module list with its ticks.
     */
    public void showSeekMethodology() {
        updateAapter();
        mDrawerLayout.openDrawer(mDrawerList);
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
