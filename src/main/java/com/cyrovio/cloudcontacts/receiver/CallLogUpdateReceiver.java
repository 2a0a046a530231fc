/*
 * Turns two call-log update broadcasts into empty messages on a caller-supplied Handler, each
 * action mapped to its own what code given at construction, so the follow-up work runs on the
 * handler's thread. Any other action is ignored.
 */
package com.cyrovio.cloudcontacts.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class CallLogUpdateReceiver extends BroadcastReceiver {

	private Handler handler;
	private int calllogWhat,calllogNameWhat;
	
	/**
	 * With no no-argument constructor, the system cannot create this receiver itself; its owner
	 * must build it with a Handler and register it at runtime.
	 */
	public CallLogUpdateReceiver(Handler handler,int calllogWhat,int calllogNameWhat) {
		super();
		this.handler = handler;
		this.calllogWhat = calllogWhat;
		this.calllogNameWhat = calllogNameWhat;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action.equals("com.cyrovio.cloudcontacts.action.update.calllog")){
			handler.sendEmptyMessage(calllogWhat);
		}else if(action.equals("com.cyrovio.cloudcontacts.action.update.calllog.name")){
			handler.sendEmptyMessage(calllogNameWhat);
		}
	}

}
