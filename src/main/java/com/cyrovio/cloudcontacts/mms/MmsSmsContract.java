package com.cyrovio.cloudcontacts.mms;

import android.net.Uri;

/**
 * The combined SMS/MMS provider's root URI (conversations, pending, threadID).
 */
public final class MmsSmsContract {

	/**
	 * content://mms-sms/
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://mms-sms/");

	/**
	 * The class only holds the URI constant and has no instances.
	 */
	private MmsSmsContract() {
	}
}
