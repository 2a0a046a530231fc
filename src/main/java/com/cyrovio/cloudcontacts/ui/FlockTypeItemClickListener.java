/*
 * Handles taps in FlockTypeActivity's list. A tap on a different row marks it selected in the
 * adapter and sets the activity result to that type's id and name. The screen stays open.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.cyrovio.cloudcontacts.flock2.FlockType;

class FlockTypeItemClickListener implements OnItemClickListener {
    final FlockTypeActivity activity;

    FlockTypeItemClickListener(final FlockTypeActivity activity) {
	this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
	    long id) {
	// 点击时会将之前选中的改为未选中,新点击的改为选中
	if (position != this.activity.adapter.getSelectedPosition()) {
	    FlockType flockCategory = (FlockType) parent.getAdapter().getItem(
		    position);
	    this.activity.adapter.setSelectedPosition(position);
	    this.activity.adapter.notifyDataSetChanged();
	    // 将分类信息传回
	    Intent it = new Intent();
	    it.putExtra("flockTypeId", flockCategory.getFlockTypeId());
	    it.putExtra("flockTypeName", flockCategory.getFlockTypeName());
	    this.activity.setResult(Activity.RESULT_OK, it);
	}
    }
}
