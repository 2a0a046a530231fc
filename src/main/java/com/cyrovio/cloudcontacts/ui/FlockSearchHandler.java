/*
 * Shows flock lists on FlockSearchActivity. Message 603 carries recommended flocks from
 * FlockSearchTask, and 604 carries keyword results from FlockSearchByTextTask. Both replace the
 * activity's results field, toggle the hint view and refresh the adapter.
 */
package com.cyrovio.cloudcontacts.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cyrovio.cloudcontacts.flock2.FlockListResponse;
import com.cyrovio.cloudcontacts.flock2.SearchFlockResponse;

class FlockSearchHandler extends Handler {

	final FlockSearchActivity activity;
	
	FlockSearchHandler(final FlockSearchActivity activity) {
		super();
		this.activity=activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		super.handleMessage(msg);
		//群推荐信息加载
		if(msg.what==603){
			
			FlockListResponse flockListResponse=(FlockListResponse)msg.obj;
			this.activity.results=flockListResponse.getFlocks();
			// The hint is visible only for an empty list. getFlocks() must not return null,
			// because size() is called on it.
			if(this.activity.results.size()>0){
				this.activity.hintView.setVisibility(View.GONE);
			}else{
				this.activity.hintView.setVisibility(View.VISIBLE);
			}
			// notifyDataSetChanged follows setItems so the list redraws with the new items.
			this.activity.searchAdapter.setItems(this.activity.results);
			this.activity.searchAdapter.notifyDataSetChanged();
			
		}else if(msg.what==604){
			
			SearchFlockResponse flockListResponse=(SearchFlockResponse)msg.obj;
			this.activity.results=flockListResponse.getFlocks();
			if(this.activity.results.size()>0){
				this.activity.hintView.setVisibility(View.GONE);
			}else{
				this.activity.hintView.setVisibility(View.VISIBLE);
			}
			this.activity.searchAdapter.setItems(this.activity.results);
			this.activity.searchAdapter.notifyDataSetChanged();
			
		}
		
	}

	

}
