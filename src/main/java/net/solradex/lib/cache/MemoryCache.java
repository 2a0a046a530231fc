/*
 * Maps keys to values held through soft references, so the garbage collector may reclaim values
 * when memory runs low. The backing HashMap is not synchronized.
 */
package net.solradex.lib.cache;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class MemoryCache<K, T> {
	private final HashMap<K, SoftReference<T>> mCache = new HashMap<K, SoftReference<T>>();

	public void clear() {
		try {
			mCache.clear();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public T get(K key) {
		SoftReference<T> ref = mCache.get(key);
		// A reclaimed value reads as null, the same as a key that was never stored.
		return ref != null ? ref.get() : null;
	}

	public void put(K key, T value) {
		mCache.put(key, new SoftReference<T>(value));
	}

	public void remove(K key) {
		try {
			mCache.remove(key);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
}
