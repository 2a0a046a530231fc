/*
 * Counts 2000 ms down in 100 ms ticks on message 0 and handles message 1. Message 1 is sent both
 * when the countdown ends and by the merge task. It opens ContactMergerActivity with loadStep only
 * once the countdown is over and loaded is set.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Count down for the splash animation.
 */
class SplashCountdownHandler extends Handler {
	
	final ShadowLoadingActivity activity;
	int countdown = 2000;
	
	SplashCountdownHandler(ShadowLoadingActivity context) {
		this.activity = context;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if(activity.cancelled)
			return;
		int what = msg.what;
		
		switch(what){
		case 0:
			countdown -= 100;
			// Starting from 2000, the 20th tick reaches 0 after about two seconds and sends 1
			// instead of another tick.
			if(countdown > 0) {
				activity.handler.sendEmptyMessageDelayed(0, 100L);
			}else {
				activity.handler.sendEmptyMessage(1);
			}
			break;
		case 1:
			if(countdown <= 0 && activity.loaded) {
				Intent intent = new Intent(activity, ContactMergerActivity.class);
				intent.putExtra("openType", activity.loadStep);
				activity.startActivity(intent);
				activity.finish();
				activity.overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
			break;
		default:
			break;
		}
	}
}
