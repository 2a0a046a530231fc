/*
 * Toggles one row's swipe menu on click, with activity.openSwipeMenu as the single shared record
 * of the open menu.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import android.view.View;

import com.cyrovio.cloudcontacts.widget.SwipeMenuLayout;

/**
 * 滑动菜单左滑点击监听器，用于点击时判断关闭已打开菜单或打开被点击的菜单
 */
class SwipeMenuClickListener implements View.OnClickListener {
	
	final CloudCardContactDetailActivity activity;
	final SwipeMenuLayout layout;
	
	SwipeMenuClickListener(CloudCardContactDetailActivity activity, SwipeMenuLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}
	
	@Override
	public void onClick(View v) {
		/* 
		 * 有菜单打开：在打开的菜单中点击其他菜单直接将原来的关闭
		 * 没有菜单打开：直接打开自己 
		 */
		if (activity.openSwipeMenu != null && activity.openSwipeMenu.isOpen()) {
			// With row A open, a click on row B only closes A, and a second click on B opens it; a
			// click on an open row closes it.
			activity.openSwipeMenu.smoothCloseMenu();
			activity.openSwipeMenu = null;
		} else {
			activity.openSwipeMenu = layout;
			layout.smoothOpenMenu();
		}
	}
}
