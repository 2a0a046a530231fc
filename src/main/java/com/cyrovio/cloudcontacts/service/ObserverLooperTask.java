/*
 * Turns the thread that runs it into a looper thread and installs an ObserverMessageHandler as
 * service.handler, which the data observers post to.
 */
package com.cyrovio.cloudcontacts.service;

import android.os.Looper;

class ObserverLooperTask implements Runnable {

	ObserverLooperTask(ContactsObserverService service) {
		this.service = service;
	}
	
	final ContactsObserverService service;

	@Override
	public void run() {
		// 为刚刚启动的服务所对应的这个线程做一个循环
		Looper.prepare();
		// 准备好消息接收器，以供使用
		service.handler = new ObserverMessageHandler(this);
		// 开始接收消息
		Looper.loop();
	}

}
