/*
 * Feeds the main view pager from a fixed list of fragments. It returns list entries by position
 * and the list size as the page count.
 */
package com.cyrovio.cloudcontacts.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

class MainPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;
    final MainFragmentActivity activity;

    public MainPagerAdapter(MainFragmentActivity activity,FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.activity = activity;
        // The list is held by reference, so the caller's later changes to it change what the pager
        // reports.
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
