package com.cyrovio.cloudcontacts.mms;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Looks threads up in the SMS/MMS provider without creating any.
 */
public final class DataHelper {

	private DataHelper() {
	}

	/**
	 * The thread whose only recipient is this address, or -1 when there is none yet (unlike
	 * ThreadIds.getOrCreateThreadId, no thread is made).
	 */
	public static long getThreadIdByAddressJustInQuery(Context context, String address) {
		if (address == null) {
			return -1;
		}
		// The canonical-addresses lookup matches the stored address exactly, so a "Name
		// <addr-spec>" e-mail is cut down to its addr-spec first.
		if (MmsContract.needsNormalization(address)) {
			address = MmsContract.normalizeAddress(address);
		}
		String recipientId = null;
		Cursor c = context.getContentResolver().query(Uri.withAppendedPath(MmsSmsContract.CONTENT_URI, "canonical-addresses"),
				new String[] { "_id" }, "address = ?", new String[] { address }, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					recipientId = c.getString(0);
				}
			} finally {
				c.close();
			}
		}
		// An address with no canonical entry cannot be a recipient of any thread.
		if (recipientId == null) {
			return -1;
		}
		// The equality test on recipient_ids matches only threads whose whole recipient list is
		// this one id, so group threads that include it are not returned.
		c = context.getContentResolver().query(ThreadIds.CONVERSATIONS_URI.buildUpon().appendQueryParameter("simple", "true").build(),
				new String[] { "_id" }, "recipient_ids = ?", new String[] { recipientId }, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					return c.getLong(0);
				}
			} finally {
				c.close();
			}
		}
		return -1;
	}
}
