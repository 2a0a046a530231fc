package com.hy114.SDK.util;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders map entries by their String keys. The order is case-sensitive, so uppercase sorts before
 * lowercase.
 */
final class EntryKeyComparator implements Comparator
{
	@Override
	public final int compare(Object obj, Object oth)
	{
		Map.Entry entry = (Map.Entry)obj;
		Map.Entry entry1 = (Map.Entry)oth;
		// A non-String key throws ClassCastException.
		return ((String)entry.getKey()).toString().compareTo((String)entry1.getKey());
	}

	EntryKeyComparator()
	{
	}
}
