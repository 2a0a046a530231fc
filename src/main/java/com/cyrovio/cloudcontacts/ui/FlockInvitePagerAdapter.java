/*
 * Serves the invite screen's fragments from activity.fragments to a ViewPager, so the page count
 * follows the list size. As the pager's page listener, it also keeps the tab bar in step with the
 * page being shown.
 */
package com.cyrovio.cloudcontacts.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;

class FlockInvitePagerAdapter extends FragmentPagerAdapter implements
		OnPageChangeListener {

	final FlockInviteActivity activity;

	public FlockInvitePagerAdapter(FlockInviteActivity activity,
			FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return activity.fragments.get(position);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Only pages 0 to 2 select a tab; a higher index leaves the tabs as they are.
	 */
	@Override
	public void onPageSelected(int arg0) {
		if (arg0 == 0) {
			activity.selectTab(0);
		} else if (arg0 == 1) {
			activity.selectTab(1);
		} else if (arg0 == 2) {
			activity.selectTab(2);
		}
	}
}
