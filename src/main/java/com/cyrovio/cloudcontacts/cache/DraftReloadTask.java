/*
 * Reloads the draft list under DraftCache.lock, serialising it with single-draft updates.
 */
package com.cyrovio.cloudcontacts.cache;

/**
 * 草稿箱消息重新读取线程
 * 
 */
class DraftReloadTask implements Runnable {

	private final DraftCache cache;

	DraftReloadTask(DraftCache cache) {
		this.cache = cache;
	}

	@Override
	public void run() {
		synchronized (DraftCache.lock) {
			cache.reloadDrafts();
		}
	}
}
