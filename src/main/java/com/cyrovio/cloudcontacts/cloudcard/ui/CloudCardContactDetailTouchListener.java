/*
 * Closes an open swipe menu on the detail activity when a touch arrives, and consumes that touch
 * so it does nothing else.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import android.view.MotionEvent;
import android.view.View;

class CloudCardContactDetailTouchListener implements View.OnTouchListener {
	/**
	 * 显式持有外部类的引用
	 */
	final CloudCardContactDetailActivity activity;

	/**
	 * 显式持有外部类对象CloudCardContactDetailActivity(activity)的引用；
	 */
	CloudCardContactDetailTouchListener(CloudCardContactDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (activity.openSwipeMenu != null && activity.openSwipeMenu.isOpen()) {
			// 如果有打开着的条目，就让它关闭并吃掉此事件
			activity.openSwipeMenu.smoothCloseMenu();
			// Clearing the reference lets the next touch pass through with false instead of
			// closing the menu again.
			activity.openSwipeMenu = null;
			return true;
		}
		return false;
	}
}
