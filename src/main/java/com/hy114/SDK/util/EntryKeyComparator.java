/*
 * Orders map entries by their String keys in natural lexicographic order, the order signParams
 * needs before joining them.
 */
package com.hy114.SDK.util;

import java.util.Comparator;
import java.util.Map;

final class EntryKeyComparator implements Comparator
{
	@Override
	public final int compare(Object o1, Object o2)
	{
		Map.Entry entry = (Map.Entry)o1;
		Map.Entry entry1 = (Map.Entry)o2;
		return ((String)entry.getKey()).toString().compareTo((String)entry1.getKey());
	}

	EntryKeyComparator()
	{
	}
}
