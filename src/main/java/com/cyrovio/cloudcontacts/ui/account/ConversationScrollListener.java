package com.cyrovio.cloudcontacts.ui.account;

import android.view.View;
import android.widget.AbsListView;

/**
 * Hides the new-message button while scrolling and shows it at rest. This does nothing in select
 * mode or search.
 */
class ConversationScrollListener implements AbsListView.OnScrollListener {
    final ConversationListFragment fragment;

    ConversationScrollListener(ConversationListFragment fragment1) {
        this.fragment = fragment1;
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int j, int k) {
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        if (!this.fragment.adapter.isSelectable() && !this.fragment.searching) {
            switch (i) {
                // State 0 is idle; states 1 and 2 are touch scrolling and fling.
                case 0:
                    this.fragment.newMessageButton.startAnimation(this.fragment.showAnimation);
                    this.fragment.newMessageButton.setVisibility(View.VISIBLE);
                    break;
                case 1:
                case 2:
                    // The visibility check stops the hide animation from replaying on every state
                    // change while the button is already gone.
                    if (View.GONE != this.fragment.newMessageButton.getVisibility()) {
                        this.fragment.newMessageButton.startAnimation(this.fragment.hideAnimation);
                        this.fragment.newMessageButton.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }
}
