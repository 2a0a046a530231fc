package com._21cn.cab.ab.vcard.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * A {@link Map} that stores one or multiple values per key.
 */
@SuppressWarnings("unchecked")
public class MultiValueMap<K, V> implements Serializable, Map<K, Collection<V>> {

	private static final long serialVersionUID = -3912049726180594421L;

	/**
	 * Return a new instance of the {@link MultiValueMap} which is backed with a {@link HashMap} and list {@link ArrayList} to hold multiple values per key.
	 * 
	 * @return A new instance of the {@link MultiValueMap} which is backed with a {@link HashMap} and a {@link ArrayList} list to hold multiple values per key.
	 */
	public static <K, V> MultiValueMap<K, V> newArrayListValueHashMap() {
		// Each factory combines a key map from newMap() with per-key collections from
		// newCollection(). Set-backed variants drop duplicate values under a key; list-backed ones
		// keep them in insertion order.
		return new MultiValueMap<K, V>() {
			private static final long serialVersionUID = 7225630312881353852L;

			@Override
			protected Collection newCollection() {
				return new ArrayList();
			}
		};
	}

	/**
	 * Return a new instance of the {@link MultiValueMap} which is backed with a {@link TreeMap} and list {@link ArrayList} to hold multiple values per key. The
	 * keys are stored in their natural order.
	 * 
	 * @return A new instance of the {@link MultiValueMap} which is backed with a {@link TreeMap} and a {@link ArrayList} list to hold multiple values per key.
	 */
	public static <K, V> MultiValueMap<K, V> newArrayListValueTreeMap() {
		return new MultiValueMap<K, V>() {
			private static final long serialVersionUID = 3297475092070289351L;

			@Override
			protected Collection newCollection() {
				return new ArrayList();
			}

			@Override
			protected Map newMap() {
				return new TreeMap();
			}
		};
	}

	/**
	 * Return a new instance of the {@link MultiValueMap} which is backed with a {@link HashMap} and {@link HashSet} to hold multiple values per key.
	 * 
	 * @return A new instance of the {@link MultiValueMap} which is backed with a {@link HashMap} and {@link HashSet} to hold multiple values per key.
	 */
	public static <K, V> MultiValueMap<K, V> newHashSetValueHashMap() {
		// The base class already uses a HashMap with HashSet values, so no subclass is needed
		// here.
		return new MultiValueMap<K, V>();
	}
	
	/**
	 * Return a new instance of the {@link MultiValueMap} which is backed with a {@link TreeMap} and {@link HashSet} to hold multiple values per key. The
	 * keys are stored in their natural order.
	 * 
	 * @return A new instance of the {@link MultiValueMap} which is backed with a {@link TreeMap} and {@link HashSet} to hold multiple values per key. The
	 * keys are stored in their natural order.
	 */
	public static <K, V> MultiValueMap<K, V> newHashSetValueTreeMap() {
		return new MultiValueMap<K, V>() {
			private static final long serialVersionUID = 4803915204422944330L;

			@Override
			protected Map newMap() {
				return new TreeMap();
			}
		};
	}

	/**
	 * Return a new instance of the {@link MultiValueMap} which is backed with a {@link HashMap} and {@link LinkedList} to hold multiple values per key.
	 * 
	 * @return A new instance of the {@link MultiValueMap} which is backed with a {@link HashMap} and {@link LinkedList} to hold multiple values per key.
	 */
	public static <K, V> MultiValueMap<K, V> newLinkedListValueHashMap() {
		return new MultiValueMap<K, V>() {
			private static final long serialVersionUID = 5254861697900293542L;

			@Override
			protected Collection newCollection() {
				return new LinkedList();
			}
		};
	}

	/**
	 * Return a new instance of the {@link MultiValueMap} which is backed with a {@link TreeMap} and list {@link LinkedList} to hold multiple values per key.
	 * The keys are stored in their natural order.
	 * 
	 * @return A new instance of the {@link MultiValueMap} which is backed with a {@link TreeMap} and a {@link LinkedList} list to hold multiple values per key.
	 */
	public static <K, V> MultiValueMap<K, V> newLinkedListValueTreeMap() {
		return new MultiValueMap<K, V>() {
			private static final long serialVersionUID = 4520474804309523927L;

			@Override
			protected Collection newCollection() {
				return new LinkedList();
			}

			@Override
			protected Map newMap() {
				return new TreeMap();
			}
		};
	}

	/**
	 * Return a new instance of the {@link MultiValueMap} which is backed with a {@link HashMap} and {@link TreeSet} to hold multiple values per key.
	 * 
	 * @return A new instance of the {@link MultiValueMap} which is backed with a {@link HashMap} and {@link TreeSet} to hold multiple values per key.
	 */
	public static <K, V> MultiValueMap<K, V> newTreeSetValueHashMap() {
		return new MultiValueMap<K, V>() {
			private static final long serialVersionUID = 278291649706750491L;

			@Override
			protected Collection newCollection() {
				return new TreeSet();
			}
		};
	}
	
	/**
	 * Return a new instance of the {@link MultiValueMap} which is backed with a {@link TreeMap} and {@link TreeSet} to hold multiple values per key. The
	 * keys are stored in their natural order.
	 * 
	 * @return A new instance of the {@link MultiValueMap} which is backed with a {@link TreeMap} and {@link TreeSet} to hold multiple values per key. The
	 * keys are stored in their natural order.
	 */
	public static <K, V> MultiValueMap<K, V> newTreeSetValueTreeMap() {
		return new MultiValueMap<K, V>() {
			private static final long serialVersionUID = -4995596186744492885L;

			@Override
			protected Collection newCollection() {
				return new TreeSet();
			}

			@Override
			protected Map newMap() {
				return new TreeMap();
			}
		};
	}

	/**
	 * The map used to store key->collection mappings, created by {@link #newMap()}.
	 */
	private Map<K, Collection<V>> map = null;

	/**
	 * Instantiates a new multi value map.
	 */
	public MultiValueMap() {
		// newMap() is called from the constructor, before any subclass fields are initialised.
		// Overrides must therefore build the map without using subclass state, as every factory
		// here does.
		this.map = newMap();
	}

	/**
	 * Gets and returns a collection containing all values.
	 * 
	 * @return the collection
	 */
	public Collection<V> allValues2Collection() {
		// Values are gathered into a fresh newCollection(), so set-backed variants also merge
		// duplicates across keys. For example, {a:[1,2], b:[2]} gives {1,2} with HashSet values,
		// but [1,2,2] with ArrayList values.
		Collection<V> allValues = newCollection();
		for (Collection<V> vSet : map.values()) {
			allValues.addAll(vSet);
		}
		return allValues;

	}

	@Override
	public void clear() {
		this.map.clear();
	}

	/**
	 * Check if contains all values for a given key.
	 * 
	 * @param key
	 *            the key.
	 * @param valueCollection
	 *            A {@link Collection} of values
	 * @return True if it contains all values for a given key.
	 */
	public boolean containsAll(K key, Collection<V> valueCollection) {
		if (!this.map.containsKey(key)) {
			return false;
		}
		return this.map.get(key).containsAll(valueCollection);
	}

	/**
	 * Contains all values.
	 * 
	 * @param key
	 *            the key
	 * @param values
	 *            A var args of values
	 * @return True if it contains all values for a given key.
	 */
	public boolean containsAll(K key, V... values) {
		// With no values given, this only checks that the key is present.
		if (values == null || values.length == 0) {
			return this.map.containsKey(key);
		}
		return containsAll(key, Arrays.asList(values));
	}

	@Override
	public boolean containsKey(Object key) {
		return this.map.containsKey(key);
	}

	@Override
	public boolean containsValue(Object value) {
		for (Collection<V> vSet : this.map.values()) {
			// This skips null collections, which putAll can store as given.
			if ((vSet != null) && !vSet.isEmpty() && vSet.contains(value)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Set<java.util.Map.Entry<K, Collection<V>>> entrySet() {
		return this.map.entrySet();
	}

	@Override
	public boolean equals(Object obj) {
		return this.map.equals(obj);
	}

	@Override
	public Collection<V> get(Object key) {
		return this.map.get(key);
	}

	/**
	 * Return the first value for a given key.
	 * 
	 * @param key
	 *            the key
	 * @return the first value for a given key.
	 */
	public V getFirst(K key) {
		Collection<V> vSet = this.map.get(key);
		// If the key maps to an empty collection, iterator().next() throws NoSuchElementException.
		// For ordered collections, "first" means first in iteration order.
		return vSet != null ? vSet.iterator().next() : null;
	}

	@Override
	public int hashCode() {
		return this.map.hashCode();
	}

	@Override
	public boolean isEmpty() {
		return this.map.isEmpty();
	}

	@Override
	public Set<K> keySet() {
		return this.map.keySet();
	}

	/**
	 * Creates new instance of {@link Collection}, called each time you trying to insert value for a new or non-existing key
	 * 
	 * @return the new instance of {@link Collection}
	 */
	protected Collection<V> newCollection() {
		return new HashSet();
	}

	/**
	 * Creates new instance of {@link Map}, must return instance of {@link Map} class.
	 * 
	 * @return the {@link Map}
	 */
	protected Map<K, Collection<V>> newMap() {
		return new HashMap();
	}

	/* 
	 * If a valuesCollection for that object is already present in the map, the new list of values is added to the previous valuesCollection.
	 * Otherwise a new valuesCollection is inserted into the map.
	 */
	@Override
	public Collection<V> put(K key, Collection<V> values) {
		// Null or empty input adds no key and returns the current collection, or null if there is
		// none.
		if ((values == null) || values.isEmpty()) {
			return this.map.get(key);
		}
		Collection<V> vCollection = this.map.get(key);
		// A key's collection is created on its first non-empty put.
		if (vCollection == null) {
			vCollection = newCollection();
			this.map.put(key, vCollection);
		}
		vCollection.addAll(values);
		// This returns the live merged collection, not the previous value that Map.put returns.
		return vCollection;
	}

	/**
	 * Adds the given values to the collection of the given key.
	 * 
	 * @param key
	 *            the key
	 * @param values
	 *            A variable arguments list of values.
	 * @return the collection.
	 */
	public Collection<V> put(K key, V... values) {
		if (values == null || values.length == 0) {
			return this.map.get(key);
		}
		return put(key, Arrays.asList(values));
	}

	@Override
	public void putAll(Map<? extends K, ? extends Collection<V>> m) {
		if ((m == null) || m.isEmpty()) {
			return;
		}
		// Unlike put, this replaces existing collections instead of merging into them. The given
		// collections are stored as they are, not rebuilt with newCollection().
		this.map.putAll(m);
	}

	@Override
	public Collection<V> remove(Object key) {
		return this.map.remove(key);
	}

	@Override
	public boolean remove(Object key, Object value) {
		Collection<V> vSet = get(key);
		if (vSet == null) {
			return false;
		}
		boolean result = vSet.remove(value);
		// Removing a key's last value removes the key too, so that size() and keySet() do not
		// count it.
		if (vSet.isEmpty()) {
			remove(key);
		}
		return result;
	}

	@Override
	public int size() {
		return this.map.size();
	}	

	/**
	 * Number of values for a given key.
	 * 
	 * @param key
	 *            the key
	 * @return the number of values associated to give key.
	 */
	public int size(K key) {
		Collection<V> values = get(key);
		return values != null ? values.size() : 0;
	}

	@Override
	public String toString() {
		return this.map.toString();
	}	

	/**
	 * Total size of the map. We iterate all lists and sum their sizes.
	 * 
	 * @return the total number of values contained in the map.
	 */
	public int totalSize() {
		int total = 0;
		// This sums the collection size of each key. Keys with an empty collection add zero.
		for (K key : this.keySet()) {
			total += size(key);
		}
		return total;
	}

	@Override
	public Collection<Collection<V>> values() {
		return this.map.values();
	}

}
