package com.cyrovio.cloudcontacts.mms;

/**
 * MMS标识接口
 */
public interface MmsMarker {

}
