/*
 * Handles the Delete button of one swipe row: it closes that row's menu, clears
 * activity.openSwipeMenu so the other swipe listeners see no open menu, and passes the row's view
 * to removeDetailRow.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import android.view.View;

import com.cyrovio.cloudcontacts.widget.SwipeMenuLayout;

/**
 * 滑动菜单右侧“删除”按钮的监听器
 */
class DeleteClickListener implements View.OnClickListener {

	final CloudCardContactDetailActivity activity;
	final SwipeMenuLayout layout;
	final View view;

	DeleteClickListener(CloudCardContactDetailActivity activity, SwipeMenuLayout layout, View view) {
		this.activity = activity;
		this.layout = layout;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		layout.smoothCloseMenu();
		activity.openSwipeMenu = null;
		CloudCardContactDetailActivity.removeDetailRow(activity, view);
	}

}
