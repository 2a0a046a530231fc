/*
 * Soft-reference cache that builds missing or reclaimed values on demand with a caller-supplied
 * ValueBuilder and stores the result.
 */
package net.solradex.lib.cache;

import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.HashMap;

public class SimpleCache<K, T> {
	private final HashMap<K, SoftReference<T>> cache = new HashMap<K, SoftReference<T>>();

	public T get(K key, ValueBuilder<K, T> builder) {
		SoftReference<T> ref = cache.get(key);
		T value = ref != null ? ref.get() : null;
		if (value != null)
			return value;

		// A cleared reference counts as a miss, so the builder runs again and replaces the entry;
		// a null result is stored as well.
		value = builder.build(key);
		cache.put(key, new SoftReference<T>(value));
		return value;

	}

	public int getSize() {
		return cache.size();
	}

	public Collection<SoftReference<T>> getValues() {
		// Returns the map's live view, so changes to the cache show through and references in it
		// may already be cleared.
		return cache.values();
	}

	public void put(K key, T value) {
		cache.put(key, new SoftReference<T>(value));
	}

	public void remove(K key) {
		cache.remove(key);
	}

	public interface ValueBuilder<K, T> {
		T build(K key);
	}
}
