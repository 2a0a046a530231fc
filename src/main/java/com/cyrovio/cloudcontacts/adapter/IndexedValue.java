/*
 * Pairs any value with an int index in two public, mutable fields.
 */
package com.cyrovio.cloudcontacts.adapter;

public class IndexedValue {
    public Object value;

    public int index;
}
