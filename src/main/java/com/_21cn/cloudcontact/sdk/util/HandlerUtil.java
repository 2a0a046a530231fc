/*
 * Every public method funnels into send and fills the arguments it lacks with 0 and null, so the
 * names differ only in which of what, arg1, arg2 and obj the caller supplies. send returns at once
 * when the handler is null, so SDK code can report without checking for a listener.
 */
package com._21cn.cloudcontact.sdk.util;

import android.os.Handler;
import android.os.Message;

/**
 * Posts the SDK's progress, status and result messages to the caller's handler; a null handler
 * gets nothing.
 */
public class HandlerUtil {

	public static void sendMessage(Handler handler, int what) {
		send(handler, what, 0, 0, null);
	}

	public static void sendMessage(Handler handler, int what, int arg1) {
		send(handler, what, arg1, 0, null);
	}

	public static void sendMessage(Handler handler, int what, int arg1, int arg2) {
		send(handler, what, arg1, arg2, null);
	}

	public static void sendEvent(Handler handler, int what) {
		send(handler, what, 0, 0, null);
	}

	public static void sendEventWithArg(Handler handler, int what, int arg1) {
		send(handler, what, arg1, 0, null);
	}

	public static void sendProgress(Handler handler, int what, int arg1, int arg2) {
		send(handler, what, arg1, arg2, null);
	}

	public static void notifyProgress(Handler handler, int what, int arg1, int arg2) {
		send(handler, what, arg1, arg2, null);
	}

	public static void notifyStatus(Handler handler, int what) {
		send(handler, what, 0, 0, null);
	}

	public static void notifyResult(Handler handler, int what, int arg1, Object obj) {
		send(handler, what, arg1, 0, obj);
	}

	private static void send(Handler handler, int what, int arg1, int arg2, Object obj) {
		if (handler == null) {
			return;
		}
		// obtainMessage takes a pooled message aimed at this handler. sendMessage queues it, so
		// the callback runs on the handler's thread, not on the caller's.
		Message msg = handler.obtainMessage(what, arg1, arg2, obj);
		handler.sendMessage(msg);
	}
}
