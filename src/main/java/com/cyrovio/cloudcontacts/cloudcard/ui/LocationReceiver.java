/*
 * Takes location broadcasts for the card search, stores the coordinates on the activity and starts
 * the search timer.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

class LocationReceiver extends BroadcastReceiver {
	
	final SearchCloudCardsActivity activity;
	
	LocationReceiver(SearchCloudCardsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Expects a double array extra with latitude at index 0 and longitude at index 1.
		double[] locationInfo = intent.getDoubleArrayExtra("location");
		activity.latitude = locationInfo[0];
		activity.longitude = locationInfo[1];
		// A 0,0 pair counts as a failed fix and only shows a toast.
		if (activity.latitude == 0 && activity.longitude == 0) {
			Toast.makeText(activity, "获取当前经纬度失败，请稍后再试！", Toast.LENGTH_SHORT).show();
		} else {
			activity.searchCount ++;
			// Only odd counts schedule a LocationPollTask, which runs at once and then every 5000
			// ms. The first and third fixes each add a task to the same timer; the second adds
			// none.
			if (activity.searchCount % 2 == 1)
				activity.timer.schedule(new LocationPollTask(this), 0, 5000);
		}
	}

}
