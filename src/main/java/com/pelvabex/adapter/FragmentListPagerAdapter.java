/*
 * Supplies a fixed list of Fragments to a ViewPager through the support v13 FragmentPagerAdapter,
 * with each page position indexing the list directly. clearFragments removes every listed
 * fragment, each in its own committed transaction, then swaps in an empty list and notifies the
 * pager so getCount drops to 0.
 */
package com.pelvabex.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentListPagerAdapter extends android.support.v13.app.FragmentPagerAdapter {

    private List<Fragment> fragments = null;
    private FragmentManager fragmentManager = null;
    private int pageLimit = 2;

    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    public void clearFragments() {
        try {
            if (this.fragments == null || fragmentManager == null) {
                return;
            }
            for (Fragment fragment : this.fragments) {
                fragmentManager.beginTransaction().remove(fragment).commit();
            }
            this.fragments = new ArrayList<>();
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);

    }

}
