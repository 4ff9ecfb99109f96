/*
 * Serves a two-tab pager: the feedback fragment at position 0 and the nominate fragment at
 * position 1. Tab titles come from the "TABNAMES" array of the JSON passed to the constructor, and
 * the nominate fragment receives its "HEADINGS" array. A missing key is logged and replaced by an
 * empty array.
 */
package com.pelvabex.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelvabex.fragment.FragmentFeedback;
import com.pelvabex.fragment.FragmentNominate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private String pageTitle;
    /**
     * Overwritten by each getItem call; a position other than 0 or 1 returns whatever it last
     * held.
     */
    private Fragment currentFragment;
    private JSONObject json;
    private final Context context;
    private JSONArray tabNames;

    /**
     * A null json throws a NullPointerException here, because only JSONException is caught.
     */
    public TabPagerAdapter(FragmentManager fm, Context applicationContext, JSONObject json) {
        super(fm);
        context = applicationContext;
        this.json = json;
        try {
            // If the key is missing, the exception is only logged and tabNames is left empty.
            tabNames = this.json.getJSONArray("TABNAMES");
        } catch (JSONException e) {
            e.printStackTrace();
            tabNames = new JSONArray();
        }
    }

    @Override
    public int getCount() {
        // Fixed at two regardless of how many names "TABNAMES" holds.
        int numOfTabs = 2;
        return numOfTabs;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // pageTitle is a field, so a failed lookup returns the previous title, or null if none was
        // ever set. An empty tabNames therefore yields null for position 0.
        switch (position) {
            case 0:
                try {
                    pageTitle = tabNames.getString(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    pageTitle = tabNames.getString(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return pageTitle;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // A new fragment is built on every call; FragmentPagerAdapter only calls this when
                // it has no stored fragment for the position.
                currentFragment = createFeedbackFragment();
                break;
            case 1:
                currentFragment = createNominateFragment();
        }
        return currentFragment;

    }

    /**
     * Uses an empty headings array when "HEADINGS" is missing or is not an array.
     */
    private FragmentNominate createNominateFragment() {
        // Headings that are not a JSON array throw JSONException, which leads to the empty
        // fallback.
        JSONArray jsonArray;
        FragmentNominate fragmentNominate = null;
        try {
            jsonArray = json.getJSONArray("HEADINGS");
            fragmentNominate = new FragmentNominate(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            fragmentNominate = new FragmentNominate(new JSONArray());
        }
        return fragmentNominate;
    }

    /**
     * Takes no configuration from json, unlike the nominate tab.
     */
    private FragmentFeedback createFeedbackFragment() {
        return new FragmentFeedback();
    }
}
