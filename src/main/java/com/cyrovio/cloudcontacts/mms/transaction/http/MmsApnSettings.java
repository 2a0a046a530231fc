package com.cyrovio.cloudcontacts.mms.transaction.http;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.cyrovio.cloudcontacts.util.DebugLog;

/**
 * Where an MMS goes: the MMSC address and the proxy of the MMS APN. Either given as they are
 * (the operator defaults), or read from the current APN of the given name; when that APN is not
 * found the MMSC address stays empty and the caller falls back to the operator defaults.
 */
public class MmsApnSettings {
	private static final String TAG = MmsApnSettings.class.getSimpleName();

	private static final Uri CURRENT_APN_URI = Uri.parse("content://telephony/carriers/current");

	private String mmscUrl;
	private String proxyAddress;
	/**
	 * -1 means no port is known. It is kept when there is no proxy.
	 */
	private int proxyPort = -1;

	public MmsApnSettings(String mmscUrl, String proxyAddress, int proxyPort) {
		// The values are trimmed so stray whitespace does not end up in the URL or the host.
		this.mmscUrl = mmscUrl != null ? mmscUrl.trim() : null;
		this.proxyAddress = proxyAddress != null ? proxyAddress.trim() : null;
		this.proxyPort = proxyPort;
	}

	/**
	 * Reads the mmsc, mmsproxy and mmsport of the current APN named apnName whose type serves MMS.
	 */
	public MmsApnSettings(Context context, String apnName) {
		// With no APN name there is no selection, and every current APN is considered.
		String selection = TextUtils.isEmpty(apnName) ? null : "apn = ?";
		String[] args = TextUtils.isEmpty(apnName) ? null : new String[] { apnName.trim() };
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(CURRENT_APN_URI,
					new String[] { "type", "mmsc", "mmsproxy", "mmsport" }, selection, args, null);
			// The first matching row with a non-empty MMSC wins. Matching rows with an empty MMSC
			// are passed over.
			while (cursor != null && cursor.moveToNext() && TextUtils.isEmpty(mmscUrl)) {
				String type = cursor.getString(0);
				// An empty type or "*" marks an APN that serves every type.
				if (TextUtils.isEmpty(type) || type.contains("*") || type.contains("mms")) {
					mmscUrl = trim(cursor.getString(1));
					proxyAddress = trim(cursor.getString(2));
					// The port is only read when there is a proxy to use it.
					if (!TextUtils.isEmpty(proxyAddress)) {
						String port = cursor.getString(3);
						try {
							proxyPort = Integer.parseInt(port);
						} catch (NumberFormatException e) {
							// A missing or unparsable port (Integer.parseInt throws on null and on
							// text) falls back to 80.
							proxyPort = 80;
						}
					}
				}
			}
		} catch (Exception e) {
			// After a failed query the fields keep what was read so far, so the MMSC may stay
			// empty.
			DebugLog.warn(TAG, "no APN settings: " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private static String trim(String s) {
		return s == null ? null : s.trim();
	}

	public String getMmscUrl() {
		return mmscUrl;
	}

	public String getProxyAddress() {
		return proxyAddress;
	}

	public int getProxyPort() {
		return proxyPort;
	}

	public boolean isProxySet() {
		return !TextUtils.isEmpty(proxyAddress);
	}
}
