package com.cyrovio.cloudcontacts.mms;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The MMS provider's URIs, and the address forms that get normalized before a thread lookup.
 */
public final class MmsContract {

	/**
	 * content://mms
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://mms");

	/**
	 * The pdu table is the provider's root.
	 */
	public static final Uri PDU_URI = CONTENT_URI;

	/**
	 * "Name <addr-spec>"
	 */
	private static final Pattern NAME_ADDR_EMAIL_PATTERN = Pattern.compile("\\s*(\"[^\"]*\"|[^<>\"]+)\\s*<([^<>]+)>\\s*");

	private MmsContract() {
	}

	/**
	 * An e-mail recipient is reduced to its addr-spec before the thread lookup.
	 */
	public static boolean needsNormalization(String address) {
		if (TextUtils.isEmpty(address)) {
			return false;
		}
		Matcher match = Patterns.EMAIL_ADDRESS.matcher(normalizeAddress(address));
		return match.matches();
	}

	/**
	 * "Ann <ann@example.com>" gives "ann@example.com"; any other address is returned as it is.
	 */
	public static String normalizeAddress(String address) {
		// The display name may be quoted, or bare text without quotes or angle brackets.
		// Whitespace around the parts is allowed.
		Matcher match = NAME_ADDR_EMAIL_PATTERN.matcher(address);
		if (match.matches()) {
			return match.group(2);
		}
		return address;
	}
}
