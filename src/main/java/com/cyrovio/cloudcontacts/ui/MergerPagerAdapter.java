/*
 * Serves activity.fragments as the ViewPager's pages and, as the page-change listener, mirrors the
 * selected page into the activity's tab selection.
 */
package com.cyrovio.cloudcontacts.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

class MergerPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
	final ContactMergerActivity activity;

	public MergerPagerAdapter(ContactMergerActivity activities, FragmentManager fm) {
		super(fm);
		this.activity = activities;
	}

	@Override
	public int getCount() {
		// Count and items are read from the activity's list on each call, so the pager reflects
		// whatever that list holds at that moment.
		return activity.fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return activity.fragments.get(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	/**
	 * Only pages 0 and 1 are forwarded to selectTab; any other position is ignored.
	 */
	@Override
	public void onPageSelected(int position) {
		// 此方法是page被选中时调用
		if (position == 0) {
			activity.selectTab(0);
		} else if (position == 1) {
			activity.selectTab(1);
		}
	}

}
