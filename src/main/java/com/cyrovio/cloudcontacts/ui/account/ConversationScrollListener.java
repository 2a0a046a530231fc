/*
 * Animates the compose button out when the list starts scrolling and back in when scrolling stops.
 * It leaves the button alone in select and search modes, where setSelectMode and the search
 * handlers set its visibility.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.view.View;
import android.widget.AbsListView;

class ConversationScrollListener implements AbsListView.OnScrollListener {
    final ConversationListFragment fragment;

    ConversationScrollListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // In select or search mode those modes own the button's visibility, so scroll changes are
        // ignored.
        if (!this.fragment.adapter.isSelectable() && !this.fragment.searching) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    this.fragment.newMessageButton.startAnimation(this.fragment.showAnimation);
                    this.fragment.newMessageButton.setVisibility(View.VISIBLE);
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    // Checking for GONE first stops the hide animation from replaying when a touch
                    // scroll turns into a fling.
                    if (View.GONE != this.fragment.newMessageButton.getVisibility()) {
                        this.fragment.newMessageButton.startAnimation(this.fragment.hideAnimation);
                        this.fragment.newMessageButton.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }
}
