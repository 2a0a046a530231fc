/*
 * Click handler that closes FlockTypeActivity, keeping any result the item listener has already
 * set.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;
import android.view.View.OnClickListener;

class FlockTypeCloseListener implements OnClickListener {
    final FlockTypeActivity activity;

    FlockTypeCloseListener(final FlockTypeActivity activity) {
	this.activity = activity;
    }

    @Override
    public void onClick(View v) {
	// 关闭当前页面
	this.activity.finish();
    }
}
