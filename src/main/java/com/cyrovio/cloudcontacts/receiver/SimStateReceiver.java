/*
 * Turns SIM_STATE_CHANGED broadcasts into a debounced Handler message. On each broadcast it reads
 * the current state from TelephonyManager, not from the intent. For six of the known states it
 * posts a message whose obj is that state constant. Because each post first cancels any pending
 * message with the same what code, a burst of changes yields one message, one second after the
 * last change.
 */
package com.cyrovio.cloudcontacts.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.cyrovio.cloudcontacts.util.DebugLog;

public class SimStateReceiver extends BroadcastReceiver {
	private static final String TAG = SimStateReceiver.class.getSimpleName();

	private Handler handler;
	/**
	 * Used as the what code for every posted message and as the key for cancelling pending ones.
	 */
	private int messageWhat;

	public SimStateReceiver(Handler handler, int messageWhat) {
		this.handler = handler;
		this.messageWhat = messageWhat;
	}

	/**
	 * Example: if changes arrive at t=0 and t=300 ms, the first message is dropped and only the
	 * second is delivered, at t=1300 ms, carrying the state read at t=300 ms.
	 */
	private void sendDelayedMessage(Object obj) {
		// 先移除，再发送

		handler.removeMessages(messageWhat);

		Message message = handler.obtainMessage();
		message.what = messageWhat;
		message.obj = obj;

		handler.sendMessageDelayed(message, 1000);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("android.intent.action.SIM_STATE_CHANGED")) {
			DebugLog.info("info", "sim state changed");
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The state is queried at receive time, so the delayed message holds the state current
			// when the last broadcast arrived.
			int simState = telephonyManager.getSimState();
			// States not listed here produce no message and leave any pending message in place.
			switch (simState) {
			case TelephonyManager.SIM_STATE_UNKNOWN:
				DebugLog.debug(TAG, "SIM_STATE_UNKNOWN");
				sendDelayedMessage(TelephonyManager.SIM_STATE_UNKNOWN);
				break;
			case TelephonyManager.SIM_STATE_ABSENT:
				DebugLog.debug(TAG, "SIM_STATE_ABSENT");
				sendDelayedMessage(TelephonyManager.SIM_STATE_ABSENT);
				break;
			case TelephonyManager.SIM_STATE_PIN_REQUIRED:
				DebugLog.debug(TAG, "SIM_STATE_PIN_REQUIRED");
				sendDelayedMessage(TelephonyManager.SIM_STATE_PIN_REQUIRED);
				break;
			case TelephonyManager.SIM_STATE_PUK_REQUIRED:
				DebugLog.debug(TAG, "SIM_STATE_PUK_REQUIRED");
				sendDelayedMessage(TelephonyManager.SIM_STATE_PUK_REQUIRED);
				break;
			case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
				DebugLog.debug(TAG, "SIM_STATE_NETWORK_LOCKED");
				sendDelayedMessage(TelephonyManager.SIM_STATE_NETWORK_LOCKED);
				break;
			case TelephonyManager.SIM_STATE_READY:
				DebugLog.debug(TAG, "SIM_STATE_READY");
				sendDelayedMessage(TelephonyManager.SIM_STATE_READY);
				break;
			}
			return;
		}
	}
}
