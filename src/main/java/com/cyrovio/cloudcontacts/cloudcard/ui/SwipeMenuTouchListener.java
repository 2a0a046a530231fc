/*
 * Closes the open swipe menu when the content area is touched.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * CloudCardContactDetailActivity内容区域的触摸监听器，
 * 如果已有菜单被打开，则点击内容区域将其关闭并消费该触摸事件
 * 
 * @see {@link CloudCardContactDetailActivity}
 */
class SwipeMenuTouchListener implements View.OnTouchListener {
	
	final CloudCardContactDetailActivity activity;

	SwipeMenuTouchListener(CloudCardContactDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns true only when a menu was closed, so that touch is swallowed; with no menu open
		// the event goes on to the view's normal handling.
		boolean consumed = false;
		if (activity.openSwipeMenu != null && activity.openSwipeMenu.isOpen()) {
			activity.openSwipeMenu.smoothCloseMenu();
			activity.openSwipeMenu = null;
			consumed = true;
		}
		return consumed;
	
	}
	
}
