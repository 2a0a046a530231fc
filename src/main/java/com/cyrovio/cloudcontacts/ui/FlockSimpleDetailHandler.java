/*
 * Shows the name of the flock's type in FlockSimpleDetailActivity's info view once
 * FlockSimpleDetailLoadTask posts the type list as message 230.
 */
package com.cyrovio.cloudcontacts.ui;

import android.os.Handler;
import android.os.Message;

import com.cyrovio.cloudcontacts.flock2.FlockTypeResponse;

class FlockSimpleDetailHandler extends Handler {

	final FlockSimpleDetailActivity activity;
	
	FlockSimpleDetailHandler(final FlockSimpleDetailActivity activity) {
		super();
		this.activity=activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		super.handleMessage(msg);
		switch (msg.what) {
		case 230:
			this.activity.response = (FlockTypeResponse)msg.obj;
			int flockTypeId = this.activity.flock.getFlockType();
			// The flock's type id is used as a list index, so it must be within getFlockTypes().
			// For example, type 2 reads the third entry.
			String strCategoryId = this.activity.response.getFlockTypes().get(flockTypeId).getFlockTypeName();
			this.activity.infoView.setText(strCategoryId);
			break;
			
		default:
			break;
		}
		
	}

	

}
