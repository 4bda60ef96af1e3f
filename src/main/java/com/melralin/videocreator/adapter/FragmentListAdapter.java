/*
 * Supplies a fixed list of fragments to a pager, one page per entry in list order; getItem returns
 * null for an index at or past the end.
 */
package com.melralin.videocreator.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentListAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<Fragment>();

    public FragmentListAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The caller's list is kept, not copied, so entries the caller adds later change getCount.
        this.fragments = fragments;
    }


    @Override
    public Fragment getItem(int index) {
        if (getCount() > 0 && index < getCount()) {
            return fragments.get(index);
        }
        return null;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
