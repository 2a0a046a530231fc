/*
 * Debounces change notifications: each change cancels pending messages 2 and 3 on the observer
 * service's handler and posts each again two seconds later, so only the last change in a burst
 * triggers them.
 */
package com.cyrovio.cloudcontacts.service;

import android.database.ContentObserver;
import android.os.Handler;

class SmsDataObserver extends ContentObserver {

	SmsDataObserver(ContactsObserverService service, Handler handler) {
		super(handler);
		this.contactsService = service;
	}

	private final ContactsObserverService contactsService;

	@Override
	public void onChange(boolean selfChange) {
		// 移除2号消息
		contactsService.handler.removeMessages(2);
		// 发送一个2号消息
		contactsService.handler.sendEmptyMessageDelayed(2, 2*1000);
		contactsService.handler.removeMessages(3);
		// 发送一个3号消息
		contactsService.handler.sendEmptyMessageDelayed(3, 2*1000);
	}
}
