/*
 * Reloads the avatar in MyCardDetailActivity from CloudCardState.userIconUrl when the person-icon
 * broadcast arrives.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardState;

import net.solradex.lib.image.ScalingUtil.ScalingLogic;

/**
 * 头像更新广播触发器
 * 
 */
class IconUpdateReceiver extends BroadcastReceiver {

	final MyCardDetailActivity activity;

	IconUpdateReceiver(MyCardDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.updata.person.icon".equals(intent.getAction())) {
			// Refreshes only while analysisCard is null; when one is set the broadcast has no
			// effect.
			if (activity.analysisCard == null) {
				activity.avatarLoader.display(CloudCardState.userIconUrl, activity.avatarView, ScalingLogic.FIT);
			}
		}
	}
}
