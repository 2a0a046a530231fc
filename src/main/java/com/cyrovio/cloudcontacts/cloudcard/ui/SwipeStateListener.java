/*
 * Keeps activity.openSwipeMenu in step with swipe gestures on one row, so the click, touch and
 * delete listeners all see the same open menu.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import com.cyrovio.cloudcontacts.widget.SwipeMenuLayout;
import com.cyrovio.cloudcontacts.widget.SwipeMenuLayout.OnSwipeListener;

/**
 * 滑动菜单状态监听器，用于保存当前打开的滑动菜单实例
 */
class SwipeStateListener implements OnSwipeListener {
	
	final CloudCardContactDetailActivity activity;
	final SwipeMenuLayout layout;
	
	SwipeStateListener(CloudCardContactDetailActivity activity, SwipeMenuLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	// 用户操作仅允许有一个SwipeMenu打开
	@Override
	public void onSwipeClose() {
		// Clears the shared field on any close, even if it holds another row's layout.
		activity.openSwipeMenu = null;
	}

	@Override
	public void onSwipeOpen() {
		activity.openSwipeMenu = layout;
	}
	
}
