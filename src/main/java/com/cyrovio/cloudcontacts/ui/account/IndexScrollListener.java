/*
 * Reacts to scroll-state changes of the fragment's list while the fragment is not in edit mode.
 * During search it hides the soft keyboard; otherwise it slides the add button out when scrolling
 * starts and back in when scrolling stops. onScroll does nothing.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.widget.IndexView;

class IndexScrollListener implements IndexView.OnIndexScrollListener {

	final ContactListFragment fragment;
	
	IndexScrollListener(ContactListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// In edit mode no scroll state has any effect, so the add button keeps its current
		// visibility.
		if(!fragment.editMode){
			if (fragment.searchMode) {
				ContactsUtils.hideSoftInput(fragment.activity, fragment.searchInput);
			} else {
				// 滚动时隐藏添加按钮，停止滚动后再显示
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					fragment.addButton.startAnimation(fragment.slideInAnim);
					fragment.addButton.setVisibility(View.VISIBLE);

					break;
				case OnScrollListener.SCROLL_STATE_FLING:// 滚动做动作的时候
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					// The slide-out animation runs once per scroll rather than on every state
					// change.
					if (View.GONE != fragment.addButton.getVisibility()) {
						fragment.addButton.startAnimation(fragment.slideOutAnim);
						fragment.addButton.setVisibility(View.GONE);

					}
					break;

				}
			}
		}

	}

}
