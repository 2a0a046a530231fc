/*
 * Switches both the tab host and the view pager to the tab this listener was built for. On tab 3
 * it also clears the stored new-function flag and hides that tab's badge, as PageChangeListener
 * does on swipes.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final MainFragmentActivity activity;
    final int tabIndex;

    TabClickListener(MainFragmentActivity activity,int tabIndex){
        this.activity = activity;
        this.tabIndex = tabIndex;
    }

    @Override
    public void onClick(View view) {
        activity.tabHost.setCurrentTab(tabIndex);
        activity.viewPager.setCurrentItem(tabIndex);
        //判断是否第四个页面，如果是做处理
        if (3 == tabIndex && activity.hasNewFunction){
            activity.hasNewFunction = false;
            activity.settings.saveBooleanParam("KEY_IS_HAS_NEW_FUNCTION",activity.hasNewFunction);
            View tabView = activity.tabViews.get(activity.tabNames[3]);
            tabView.setVisibility(View.GONE);
        }
    }
}
