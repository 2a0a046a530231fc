package com.cyrovio.cloudcontacts.mms;

import android.provider.BaseColumns;

/**
 * Message (SMS and MMS) table columns.
 */
public interface MessageColumns extends BaseColumns {

}
