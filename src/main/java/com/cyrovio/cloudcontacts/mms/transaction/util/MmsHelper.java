/*
 * Holds one process-wide helper with the application context and a map from MMS uri to a
 * registered state; retry records an entry and take returns it once, removing it.
 */
package com.cyrovio.cloudcontacts.mms.transaction.util;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * 彩信收发助手：记录等待发送服务处理的彩信（uri 与其状态）
 */
public class MmsHelper {

	private static MmsHelper instance;

	private final Context context;

	private final Map<Uri, Integer> pending = new HashMap<Uri, Integer>();

	private MmsHelper(Context context) {
		this.context = context;
	}

	/** 绑定应用上下文，首次调用时创建助手 */
	public static synchronized void attach(Context context) {
		// Later attach calls are ignored, and getInstance returns null until the first one has
		// run.
		if (instance == null) {
			instance = new MmsHelper(context.getApplicationContext());
		}
	}

	public static MmsHelper getInstance() {
		return instance;
	}

	public Context getContext() {
		return context;
	}

	/** 登记 uri 的彩信等待处理，state 为其下载状态（129：下载中） */
	public synchronized void retry(Uri uri, int state) {
		pending.put(uri, state);
	}

	/** 取出并移除 uri 登记的状态，未登记时为 null */
	public synchronized Integer take(Uri uri) {
		return pending.remove(uri);
	}
}
