/*
 * Hides the owner's show-keypad button with a slide-out when the list starts to scroll and slides
 * it back in once scrolling stops, doing nothing while multi-select mode is on.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.view.View;
import android.widget.AbsListView;

class IndexScrollListener2 implements AbsListView.OnScrollListener {
	final DialpadFragment owner;

	IndexScrollListener2(DialpadFragment owner) {
		this.owner = owner;
	}

	public void onScroll(AbsListView view,
			int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(this.owner.multiSelectMode){
			return;
		}
		switch (scrollState) {
		// The slide-in plays on every idle state, even when the button is already visible.
		case SCROLL_STATE_IDLE:
			this.owner.showKeypadButton.startAnimation(this.owner.slideInAnimation);
			this.owner.showKeypadButton.setVisibility(View.VISIBLE);
			return;
		// A touch scroll also hides the keypad, then falls through to the fling case to hide the
		// button.
		case SCROLL_STATE_TOUCH_SCROLL:
			this.owner.setKeypadVisible(false);
		case SCROLL_STATE_FLING:
			// The slide-out only plays when the button is still showing.
			if (View.GONE != this.owner.showKeypadButton.getVisibility()) {
				this.owner.showKeypadButton.startAnimation(this.owner.slideOutAnimation);
				this.owner.showKeypadButton.setVisibility(View.GONE);
			}
			break;
		}
	}

}
