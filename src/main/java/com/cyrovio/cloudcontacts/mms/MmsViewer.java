package com.cyrovio.cloudcontacts.mms;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.cyrovio.cloudcontacts.util.DebugLog;
import com.dorvonor.mms.lib.model.MediaModel;
import com.dorvonor.mms.lib.model.SlideModel;
import com.dorvonor.mms.lib.model.SlideshowModel;
import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduPersister;

public class MmsViewer {
	private static final String TAG = MmsViewer.class.getSimpleName();

	/**
	 * 根据电话查询会话ID
	 */
	public static long getThreadId(Context context, String address) {
		// Stays -1 when the address has no canonical entry, no matching conversation exists, or
		// any step throws.
		long tid = -1;
		Cursor cur = null;
		Cursor canonical = null;
		try {
			String sql = buildAddressSelection(address);

			ContentResolver cr = context.getContentResolver();
			Uri caURI = Uri.parse("content://mms-sms/canonical-addresses");

			canonical = cr.query(caURI, null, sql, null, null);
			if (canonical != null && canonical.moveToFirst()) {
				// Get the ID of the first corresponding row in the
				// "canonical-addresses" table
				long cid = canonical.getLong(canonical
						.getColumnIndex(android.provider.BaseColumns._ID));
				// Matches recipient_ids against the single canonical id, so only conversations
				// whose recipient list is exactly that address are found.
				Uri sURI = Uri.parse("content://mms-sms/conversations?simple=true");
				cur = cr.query(sURI, new String[] { android.provider.BaseColumns._ID },
						"recipient_ids=?", new String[] { String.valueOf(cid) }, null);
				if (cur != null && cur.moveToFirst()) {
					tid = cur.getLong(cur.getColumnIndex(android.provider.BaseColumns._ID));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (canonical != null)
				canonical.close();
			if (cur != null)
				cur.close();
		}
		return tid;

	}

	/**
	 * Builds an OR of address = '...' terms covering spaced, unspaced, +86 and ipDialPrefix forms
	 * of the number, each value passed through escapeQuotes. For "13812345678" it yields the plain
	 * number, "138 1234 5678", "+8613812345678" and "+86 13812345678".
	 */
	private static String buildAddressSelection(String address) {
		StringBuffer queryAddress = new StringBuffer();
		String strOR = "' or ";
		queryAddress.append("address").append(" = '").append(escapeQuotes(address))
				.append(strOR);
		String numbers = "";
		String formatAddress = "";
		if (address.contains(" ")) {
			numbers = stripSpaces(address);
			queryAddress.append("address").append(" = '").append(escapeQuotes(numbers))
					.append(strOR);
		} else if (address.length() == 11) {
			formatAddress = address.substring(0, 3) + " " + address.substring(3, 7) + " "
					+ address.substring(7, 11);
			queryAddress.append("address").append(" = '").append(escapeQuotes(formatAddress))
					.append(strOR);
		}

		String pre = "+86";

		if (address.startsWith(pre)) {
			if (address.length() == 14) {
				numbers = address.substring(pre.length(), address.length());
				queryAddress.append("address").append(" = '").append(escapeQuotes(numbers))
						.append(strOR);
				formatAddress = numbers.substring(0, 3) + " " + numbers.substring(3, 7) + " "
						+ numbers.substring(7, 11);
				queryAddress.append("address").append(" = '").append(escapeQuotes(formatAddress))
						.append(strOR);
			}
			// Length 17 fits "+86 138 1234 5678": substring(4) adds "138 1234 5678" and the
			// stripped form minus +86 adds "13812345678"; the spaced check above already added
			// "+8613812345678".
			if (address.length() == 17) {
				numbers = address.substring(pre.length() + 1, address.length());
				queryAddress.append("address").append(" = '").append(escapeQuotes(numbers))
						.append(strOR);
				String pure = stripSpaces(address);
				numbers = pure.substring(pre.length(), pure.length());
				queryAddress.append("address").append(" = '").append(escapeQuotes(numbers))
						.append(strOR);
			}
		} else {
			// Numbers without +86 are also matched with the prefix joined directly and with a
			// space after it.
			numbers = pre + address;
			queryAddress.append("address").append(" = '").append(escapeQuotes(numbers))
					.append(strOR);
			formatAddress = pre + " " + address;
			queryAddress.append("address").append(" = '").append(escapeQuotes(formatAddress))
					.append(strOR);
		}

		String ipDialPrefix = "12593";
		// A 16-character number starting with ipDialPrefix also matches its remaining 11
		// characters.
		if (address.startsWith(ipDialPrefix) && (address.length() == 16)) {
			numbers = address.substring(ipDialPrefix.length(), address.length());
			queryAddress.append("address").append(" = '").append(escapeQuotes(numbers))
					.append(strOR);
		}

		// Every term ends with "' or "; cutting that length minus one keeps the closing quote, so
		// "address = 'x' or " becomes "address = 'x'".
		return queryAddress.substring(0, queryAddress.length() - strOR.length() + 1);
	}

	/**
	 * Removes every space by splitting on it and joining the pieces, e.g. "138 1234 5678" becomes
	 * "13812345678".
	 */
	private static String stripSpaces(String address) {
		String[] arr = address.split(" ");
		StringBuffer sb = new StringBuffer();
		for (int j = 0; j < arr.length; j++) {
			sb.append(arr[j]);
		}
		address = sb.toString();
		return address;
	}

	/** 转义SQL字符串中的单引号 */
	private static String escapeQuotes(String value) {
		return value.replace("'", "''");
	}

	/**
	 * 显示彩信附件
	 * 
	 * @param uri
	 *            content://mms/part/2010
	 */
	private static void showAttachment(Context context, Uri uri, SlideshowModel slideshow, int requestCode) {
		// A null slideshow counts as not simple, so it skips saving parts and goes straight to
		// SlideshowActivity.
		boolean isSimple = slideshow == null ? false : slideshow.isSimple();
		if (isSimple) {
			DebugLog.logError(TAG, "viewMmsMessageAttachment() isSimple = true");
			viewSimpleSlideshow(context, slideshow);
		} else {
			DebugLog.logError(TAG, "viewMmsMessageAttachment() isSimple = false");

			// Parts are written back to uri and the model synced before SlideshowActivity is
			// started with that uri; an MmsException returns without opening anything.
			if (slideshow != null) {
				PduPersister persister = PduPersister.getPduPersister(context);
				final PduBody pb;
				try {
					pb = slideshow.toPduBody();
					persister.updateParts(uri, pb, null);
					slideshow.sync(pb);
				} catch (MmsException e) {
					DebugLog.logError(TAG, "Unable to save message for preview");
					return;
				}
			}

			Intent intent = new Intent(context, SlideshowActivity.class);
			intent.setData(uri);
			DebugLog.logError(TAG, "viewMmsMessageAttachment() isSimple = false uri:" + uri.toString());
			// The result comes back only when requestCode is positive and the context is an
			// Activity; otherwise a plain startActivity is used.
			if (requestCode > 0 && context instanceof Activity) {
				((Activity) context).startActivityForResult(intent, requestCode);
			} else {
				context.startActivity(intent);
			}
		}
	}

	public static void viewSimpleSlideshow(Context context, SlideshowModel slideshow) {
		DebugLog.logError(TAG, "viewSimpleSlideshow()");
		if (!slideshow.isSimple()) {
			throw new IllegalArgumentException(
					"viewSimpleSlideshow() called on a non-simple slideshow");
		}

		// Only the first slide is shown, its image taking priority over its video.
		SlideModel slide = slideshow.get(0);
		MediaModel mediaModel = null;
		if (slide.hasImage()) {
			mediaModel = slide.getImage();
		} else if (slide.hasVideo()) {
			mediaModel = slide.getVideo();
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("SingleItemOnly", true);
		String contentType = null;
		// DRM-protected media report the content type of their DRM object instead of their own.
		if (mediaModel.isDrmProtected()) {
			contentType = mediaModel.getDrmObject().getContentType();
		} else {
			contentType = mediaModel.getContentType();
		}
		intent.setDataAndType(mediaModel.getUri(), contentType);
		DebugLog.logError(TAG, "viewSimpleSlideshow() uri:" + mediaModel.getUri().toString()
				+ ", contentType:" + contentType);
		context.startActivity(intent);
	}

	/**
	 * Throws IllegalStateException on a null slideshow; a non-simple slideshow opens only when uri
	 * is non-null, and showAttachment then gets a null slideshow so its parts are not saved again.
	 */
	public static void viewMmsAttachment(Context context, SlideshowModel slideshow, Uri uri, int requestCode) {
		DebugLog.logError(TAG, "viewMmsMessageAttachment() ");
		if (slideshow == null) {
			throw new IllegalStateException("msg.getSlideshow() == null");
		}

		if (slideshow.isSimple()) {
			DebugLog.logError(TAG, "viewMmsMessageAttachment() slideshow.isSimple()=true");
			viewSimpleSlideshow(context, slideshow);
		} else {
			DebugLog.logError(TAG, "viewMmsMessageAttachment() slideshow.isSimple()=false");
			if (uri != null) {
				showAttachment(context, uri, null, requestCode);
			}
		}
	}
}
