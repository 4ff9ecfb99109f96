/*
 * Supplies one LeaderBoardProgressiveFragment page per element of dataArray and, as a page-change
 * listener, scales the carousel pages while the user swipes. getItem creates each fragment with a
 * starting scale of 1.5 for ActivityLeaderBoard.FIRST_PAGE and 0.5 for the others. onPageScrolled
 * shrinks the current page and grows the next one, in step with the scroll offset. It finds page
 * fragments through the tag FragmentPagerAdapter gives them, so the scaling only takes effect if
 * this adapter is also registered as the listener of activity.pager.
 */
package com.pelvabex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.pelvabex.activity.ActivityLeaderBoard;
import com.pelvabex.fragment.LeaderBoardProgressiveFragment;
import com.pelvabex.view.CarouselLinearLayout;
import com.leuwint.seek.R;

import org.json.JSONArray;

public class LeaderBoardPagerAdapter extends android.support.v4.app.FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    private JSONArray dataArray;
    private ActivityLeaderBoard activity;
    /**
     * Scratch value used only while getItem builds a fragment.
     */
    private float currentScale;
    private int boardId;
    private FragmentManager fragmentManager;
    /**
     * Passed unchanged to every fragment that is created.
     */
    float offset;

    public LeaderBoardPagerAdapter(ActivityLeaderBoard activity, FragmentManager fragmentManager, JSONArray dataArray, int boardId, float offset) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.dataArray = dataArray;
        this.boardId = boardId;
        this.offset = offset;
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public Fragment getItem(int i) {
        LeaderBoardProgressiveFragment leaderBoardProgressiveFragment;
        try {
            if (i == ActivityLeaderBoard.FIRST_PAGE) {
                currentScale = 1.5f;
            } else {
                currentScale = 0.5f;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        leaderBoardProgressiveFragment = (LeaderBoardProgressiveFragment) LeaderBoardProgressiveFragment.newInstance(activity, i, currentScale, dataArray, boardId, offset);
        return leaderBoardProgressiveFragment;
    }

    @Override
    public int getCount() {
        // One page per JSON array element, so an empty array shows no pages.
        return dataArray.length();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        try {
            // The last page has no next page to grow, so it is skipped.
            if (position < (getCount() - 1) && positionOffset >= 0.0f && positionOffset <= 1.0f) {
                //get current and next layouts
                CarouselLinearLayout current = getCarouselLayout(position);
                CarouselLinearLayout next = getCarouselLayout(position + 1);

                // shrink the current page as the scroll advances
                float currentRatio = 1.5f - positionOffset * (1.5f - 0.5f);

                // enlarge the next page as the scroll advances
                float nextRatio = 0.5f + positionOffset * (1.5f - 0.5f);

                // The two scales move in opposite directions and always add up to 2.0: an offset
                // of 0.25 gives 1.25 for the current page and 0.75 for the next.
                current.setScaleBoth(currentRatio);
                next.setScaleBoth(nextRatio);
            }
        } catch (Exception e) {
            // If a neighbouring fragment or its view does not exist yet, the lookup throws, and
            // this scroll step is simply not scaled.
            e.printStackTrace();
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {


    }

    private CarouselLinearLayout getCarouselLayout(int position) {
        String tag = getPageTag(position);
        android.support.v4.app.Fragment fragment = fragmentManager.findFragmentByTag(tag);
        com.pelvabex.view.CarouselLinearLayout current = (com.pelvabex.view.CarouselLinearLayout) fragment.getView().findViewById(R.id.carousel_adapter_container);
        return current;
    }

    private String getPageTag(int position) {
        // Matches the "android:switcher:<view id>:<item id>" tag that FragmentPagerAdapter gives
        // the fragments it adds, using the default item id, which equals the position.
        return "android:switcher:" + activity.pager.getId() + ":" + position;
    }

}
