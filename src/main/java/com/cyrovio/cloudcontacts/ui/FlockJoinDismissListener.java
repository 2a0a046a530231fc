/*
 * When the join-success dialog closes, this listener broadcasts refresh actions for the
 * joined-flock list and the recommended-flock list, then finishes the FlockSimpleDetailActivity
 * held by the owning FlockJoinTask.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;

class FlockJoinDismissListener implements OnDismissListener {
	
	final FlockJoinTask owner;
	
	FlockJoinDismissListener(final FlockJoinTask owner){
		this.owner=owner;
		
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// 更新界面
		owner.activity.sendBroadcast(new Intent("com.cyrovio.cloudcontacts.action.update.flock.list"));
		owner.activity.sendBroadcast(new Intent("com.cyrovio.cloudcontacts.action.update.recommend.flock.list"));
		owner.activity.finish();
	}
	
}
