package com.cyrovio.cloudcontacts.utils;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.cyrovio.cloudcontacts.CloudContactsApplication;
import com.cyrovio.cloudcontacts.util.ThreadPools;

import java.util.ArrayList;

/**
 * Character tests of the pinyin matcher, and batches of operations on the contacts provider.
 */
public class MiscUtils {

	private static final String TAG = "MiscUtils";

	public static boolean isAlpha(char ch) {
		return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z');
	}

	public static boolean isAlphaNum(char ch) {
		return isAlpha(ch) || (ch >= '0' && ch <= '9');
	}

	/**
	 * Whether the typed text matches a name's pinyin ("zhang san"): its initials ("zs") or its
	 * joined syllables ("zhangs"); text starting with a digit is matched on the phone keypad.
	 */
	public static boolean matchPinyin(String constraint, String pinyin) {
		if (TextUtils.isEmpty(constraint) || TextUtils.isEmpty(pinyin)) {
			return false;
		}
		String query = constraint.toLowerCase();
		StringBuilder heads = new StringBuilder();
		for (String token : pinyin.split(" ")) {
			if (token.length() > 0) {
				heads.append(token.charAt(0));
			}
		}
		String full = pinyin.replace(" ", "");
		String initials = heads.toString();
		if (Character.isDigit(query.charAt(0))) {
			full = T9keyConverter.convert(full);
			initials = T9keyConverter.convert(initials);
		}
		return full.contains(query) || initials.contains(query);
	}

	/** Applies the batch on the calling thread; false when the provider refused it. */
	public static boolean tryApplyingBatchSync(ArrayList<ContentProviderOperation> ops) {
		if (ops == null || ops.isEmpty()) {
			return true;
		}
		try {
			CloudContactsApplication.getContext().getContentResolver()
					.applyBatch(ContactsContract.AUTHORITY, ops);
			return true;
		} catch (Exception e) {
			LogUtils.e(TAG, "applyBatch failed: " + e);
			return false;
		}
	}

	/** Applies the batch in the background and logs the outcome with the given messages. */
	public static void tryApplyingBatch(final ArrayList<ContentProviderOperation> ops,
			final String failMessage, final String successMessage) {
		ThreadPools.executor.execute(new Runnable() {
			@Override
			public void run() {
				if (tryApplyingBatchSync(ops)) {
					LogUtils.d(TAG, successMessage);
				} else {
					LogUtils.e(TAG, failMessage);
				}
			}
		});
	}
}
