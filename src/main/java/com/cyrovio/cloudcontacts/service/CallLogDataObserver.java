/*
 * Debounces change notifications: each change cancels pending messages 1 and 3 on the observer
 * service's handler and posts each again two seconds later. A burst of changes therefore runs each
 * message once.
 */
package com.cyrovio.cloudcontacts.service;

import android.database.ContentObserver;
import android.os.Handler;

class CallLogDataObserver extends ContentObserver {

	CallLogDataObserver(ContactsObserverService service,
			Handler handler) {
		super(handler);
		this.contactsService = service;
	}

	private final ContactsObserverService contactsService;
	
	@Override
	public void onChange(boolean selfChange) {
		// 移除1号消息
		contactsService.handler.removeMessages(1);
		// 发送一个1号消息
		contactsService.handler.sendEmptyMessageDelayed(1, 2*1000);
		// 移除3号消息
		contactsService.handler.removeMessages(3);
		// 发送一个3号消息
		contactsService.handler.sendEmptyMessageDelayed(3, 2*1000);
	}
}
