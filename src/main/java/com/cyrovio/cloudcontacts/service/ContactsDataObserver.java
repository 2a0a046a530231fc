/*
 * Debounces change notifications by cancelling any pending message 0 on the observer service's
 * handler and posting it again two seconds later, so a burst yields one run.
 */
package com.cyrovio.cloudcontacts.service;

import android.database.ContentObserver;
import android.os.Handler;

class ContactsDataObserver extends ContentObserver {

	ContactsDataObserver(ContactsObserverService service,
			Handler handler) {
		super(handler);
		this.contactsService = service;
	}
	
	private final ContactsObserverService contactsService;

	@Override
	public void onChange(boolean selfChange) {

		// 移除0号消息
		contactsService.handler.removeMessages(0);
		// 发送一个0号消息
		contactsService.handler.sendEmptyMessageDelayed(0, 2*1000);
	}

}
