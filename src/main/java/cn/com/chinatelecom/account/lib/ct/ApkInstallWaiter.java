package cn.com.chinatelecom.account.lib.ct;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Messenger;

import java.util.concurrent.CountDownLatch;

/**
 * Lets a background caller wait for the login page's answer: the page sends one message to the
 * callback, and awaitResult returns it.
 */
class ApkInstallWaiter {
	private final CountDownLatch latch = new CountDownLatch(1);
	private final HandlerThread thread = new HandlerThread("ApkInstallWaiter");
	private final Messenger messenger;
	private Message result;

	ApkInstallWaiter() {
		thread.start();
		messenger = new Messenger(new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				result = Message.obtain(msg);
				latch.countDown();
			}
		});
	}

	Messenger getCallback() {
		return messenger;
	}

	Message awaitResult() {
		try {
			latch.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		thread.quit();
		return result;
	}
}
