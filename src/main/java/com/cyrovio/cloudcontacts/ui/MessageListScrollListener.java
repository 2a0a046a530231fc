/*
 * Hides the soft keyboard for the input field and collapses the options panel as soon as the
 * message list starts moving, by a touch drag or a fling. The idle state and the per-frame scroll
 * callback do nothing.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;
import android.widget.AbsListView;

import com.cyrovio.cloudcontacts.util.ContactsUtils;

class MessageListScrollListener implements AbsListView.OnScrollListener {
    final MessageListActivity activity;

    MessageListScrollListener(MessageListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch (scrollState) {
            // This case has no break, so it runs on into the fling case, which repeats the same
            // steps.
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                ContactsUtils.hideSoftInput(activity.getActivity(), activity.inputEdit);
                if (activity.optionsPanel.getVisibility() == View.VISIBLE) {
                    activity.optionsPanel.setVisibility(View.GONE);
                }
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                ContactsUtils.hideSoftInput(activity.getActivity(), activity.inputEdit);
                if (activity.optionsPanel.getVisibility() == View.VISIBLE) {
                    activity.optionsPanel.setVisibility(View.GONE);
                }
                break;
        }
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
}
