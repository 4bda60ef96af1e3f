/*
 * Serves a list of fragments to a ViewPager by position, and the page count follows the size of
 * that list.
 */
package com.syneno.faceucamera.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentPageAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<Fragment>();
    
    public FragmentPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // Keeps the caller's list reference in place of the empty initial list, so later changes
        // to that list change getCount.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        return getCount() > 0 && position < getCount() ? fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
