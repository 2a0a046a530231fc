/*
 * Keeps the main screen's tab host, tab bar and new-function badge in step with the view pager. On
 * each page selection it moves the tab and shows or hides the tab bar per tabVisibility. On page 3
 * it refreshes the fourth fragment and, while the flag is set, clears the new-function flag and
 * badge.
 */
package com.cyrovio.cloudcontacts.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final MainFragmentActivity activity;

    PageChangeListener(MainFragmentActivity activity){
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        activity.tabHost.setCurrentTab(position);

        // tabVisibility needs an entry for every page index, or this lookup throws.
        if (activity.tabVisibility[position]) {
            activity.tabWidget.setVisibility(View.VISIBLE);
        } else {
            activity.tabWidget.setVisibility(View.GONE);
        }
        if (position == 3 && activity.fourthFragment != null) {
            activity.fourthFragment.refresh();
        }
        //判断是否第四个页面，如果是做处理
        if (3 == position && activity.hasNewFunction){
            activity.hasNewFunction = false;
            activity.settings.saveBooleanParam("KEY_IS_HAS_NEW_FUNCTION",activity.hasNewFunction);
            View view = activity.tabViews.get(activity.tabNames[3]);
            view.setVisibility(View.GONE);
        }
    }
}
