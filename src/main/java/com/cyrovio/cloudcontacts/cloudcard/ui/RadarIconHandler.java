/*
 * Puts the user's round avatar at the centre of the radar view whenever a message arrives, without
 * checking msg.what, then marks the search as done.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import android.os.Handler;
import android.os.Message;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardState;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.FileImageLoader;

import net.solradex.lib.image.ScalingUtil.ScalingLogic;

/**
 *  雷达图标更新handler
 *
 */
class RadarIconHandler extends Handler {
	
	final SearchCloudCardsActivity activity;
	
	RadarIconHandler(SearchCloudCardsActivity activity) {
		this.activity = activity;
	}
	
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		// Each message builds a new loader, sized bigCardSizePx square, with radar_default_icon as
		// its default image.
		FileImageLoader loader = new FileImageLoader(activity, R.drawable.radar_default_icon, activity.bigCardSizePx, activity.bigCardSizePx, true);
		loader.setRoundImages(true);
		loader.display(
				CloudCardState.userIconUrl,
				activity.centerImage, ScalingLogic.FIT);
		// addView throws for a child that already has a parent, so centerImage must be detached
		// before each message.
		activity.cardContainer.addView(activity.centerImage, activity.centerParams);
		activity.searchDone = true;
		DebugLog.logError("RadarSearch", "myIcon.id=" + activity.centerImage.getId());
	}
}
