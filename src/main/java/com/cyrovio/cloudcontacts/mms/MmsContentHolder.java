/*
 * Marker interface with no members of its own; it extends MmsMarker.
 */
package com.cyrovio.cloudcontacts.mms;

public interface MmsContentHolder extends MmsMarker{
}
