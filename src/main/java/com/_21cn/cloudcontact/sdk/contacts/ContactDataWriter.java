/*
 * Batch writes to the contacts provider's Data table, plus the custom ringtone column of
 * RawContacts. Inserting, updating and deleting details each collect ContentProviderOperations and
 * pass them to apply, which runs them as one batch on the contacts authority. clearContactData and
 * updateContacts delete by a list of raw contact ids directly. updateContacts keeps photo rows, so
 * details written again by insertContactData do not cost the contact its photo. savePhotoData
 * replaces the photo row by a delete followed by an insert.
 */
package com._21cn.cloudcontact.sdk.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com._21cn.cloudcontact.sdk.model.ContactDetail;
import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com._21cn.cloudcontact.sdk.util.DebugLog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the data rows (name, numbers, emails, addresses, ...), photo and ringtone of raw
 * contacts in the contacts provider. A detail is a data row: its value is DATA1, its type DATA2
 * and its label DATA3, as ContactManager reads them back.
 */
public class ContactDataWriter {
	private static final String TAG = ContactDataWriter.class.getSimpleName();

	/**
	 * Deletes every data row of the given raw contacts.
	 */
	public static void clearContactData(Context context, List<Long> rawIds) {
		// A null or empty list returns early, which also keeps an empty "in ()" out of the
		// selection.
		if (rawIds == null || rawIds.isEmpty()) {
			return;
		}
		context.getContentResolver().delete(Data.CONTENT_URI,
				Data.RAW_CONTACT_ID + " in (" + CommonUtils.toSqlIdList(rawIds) + ")", null);
	}

	public static void deleteData(Context context, List<Long> rawIds) {
		clearContactData(context, rawIds);
	}

	/**
	 * Deletes the data rows of the given raw contacts except their photo, before their details are
	 * written again.
	 */
	public static void updateContacts(Context context, List<Long> rawIds) {
		if (rawIds == null || rawIds.isEmpty()) {
			return;
		}
		// Only the photo mime type is spared; every other row of these raw contacts goes.
		context.getContentResolver().delete(Data.CONTENT_URI,
				Data.RAW_CONTACT_ID + " in (" + CommonUtils.toSqlIdList(rawIds) + ") and " + Data.MIMETYPE + " <> ?",
				new String[] { Photo.CONTENT_ITEM_TYPE });
	}

	/**
	 * Adds the details as data rows of the raw contact.
	 */
	public static void insertContactData(Context context, long rawContactId, List<ContactDetail> details) {
		if (details == null) {
			return;
		}
		// Every detail's raw id is overwritten in place, so the caller's objects hold the new id
		// afterwards.
		for (ContactDetail detail : details) {
			detail.setRawContactId(rawContactId);
		}
		insertContactData(context, details);
	}

	/**
	 * Adds the details as data rows, each to its own raw contact.
	 */
	public static void insertContactData(Context context, List<ContactDetail> details) {
		if (details == null || details.isEmpty()) {
			return;
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (ContactDetail detail : details) {
			// Details with no mime type are skipped without error; the rest still go in the same
			// batch.
			if (detail == null || TextUtils.isEmpty(detail.getMimeType())) {
				continue;
			}
			ContentValues values = toValues(detail);
			// toValues holds only the detail columns; an insert adds the raw contact id and mime
			// type here.
			values.put(Data.RAW_CONTACT_ID, detail.getRawId());
			values.put(Data.MIMETYPE, detail.getMimeType());
			ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValues(values).build());
		}
		apply(context, ops);
	}

	/**
	 * Rewrites the data rows the details came from (their data id).
	 */
	public static void updateContactData(Context context, List<ContactDetail> details) {
		if (details == null || details.isEmpty()) {
			return;
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (ContactDetail detail : details) {
			// Without a data id there is no row to select, so the detail is skipped.
			if (detail == null || TextUtils.isEmpty(detail.getDataId())) {
				continue;
			}
			// Only the detail columns from toValues change; the row keeps its raw contact and mime
			// type.
			ops.add(ContentProviderOperation.newUpdate(Data.CONTENT_URI)
					.withSelection(Data._ID + " = ?", new String[] { detail.getDataId() })
					.withValues(toValues(detail)).build());
		}
		apply(context, ops);
	}

	/**
	 * Deletes the data rows the details came from (their data id).
	 */
	public static void deleteDetails(Context context, List<ContactDetail> details) {
		if (details == null || details.isEmpty()) {
			return;
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (ContactDetail detail : details) {
			if (detail == null || TextUtils.isEmpty(detail.getDataId())) {
				continue;
			}
			ops.add(ContentProviderOperation.newDelete(Data.CONTENT_URI)
					.withSelection(Data._ID + " = ?", new String[] { detail.getDataId() }).build());
		}
		apply(context, ops);
	}

	public static void savePhoto(Context context, Bitmap bitmap, long rawContactId) {
		if (bitmap == null) {
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect on the bytes.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		savePhotoData(context, out.toByteArray(), rawContactId);
	}

	/**
	 * Replaces the raw contact's photo.
	 */
	public static void savePhotoData(Context context, byte[] photo, long rawContactId) {
		if (photo == null) {
			return;
		}
		// Deleting first keeps one photo row per raw contact; the delete and insert are separate
		// calls, so a failed insert leaves the contact with no photo.
		context.getContentResolver().delete(Data.CONTENT_URI,
				Data.RAW_CONTACT_ID + " = ? and " + Data.MIMETYPE + " = ?",
				new String[] { String.valueOf(rawContactId), Photo.CONTENT_ITEM_TYPE });
		ContentValues values = new ContentValues();
		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
		values.put(Photo.PHOTO, photo);
		context.getContentResolver().insert(Data.CONTENT_URI, values);
	}

	public static void saveRingtone(Context context, String rawContactId, String ringtone) {
		ContentValues values = new ContentValues();
		// A null ringtone writes null into the column, which clears the custom ringtone.
		values.put(RawContacts.CUSTOM_RINGTONE, ringtone);
		context.getContentResolver().update(RawContacts.CONTENT_URI, values, RawContacts._ID + " = ?",
				new String[] { rawContactId });
	}

	public static void writeRingtone(Context context, String rawContactId, String ringtone) {
		saveRingtone(context, rawContactId, ringtone);
	}

	public static void setRingtone(Context context, List<Long> rawContactIds, String ringtone) {
		if (rawContactIds == null) {
			return;
		}
		// One provider update per id, not a batch.
		for (Long rawContactId : rawContactIds) {
			saveRingtone(context, String.valueOf(rawContactId), ringtone);
		}
	}

	private static ContentValues toValues(ContactDetail detail) {
		ContentValues values = new ContentValues();
		// DATA1 to DATA3 hold value, type and label for every kind; title and department are added
		// only for organizations, and the postcode only for postal addresses.
		values.put(Data.DATA1, detail.getValue());
		values.put(Data.DATA2, detail.getType());
		values.put(Data.DATA3, detail.getLabel());
		if (Organization.CONTENT_ITEM_TYPE.equals(detail.getMimeType())) {
			values.put(Organization.TITLE, detail.getTitle());
			values.put(Organization.DEPARTMENT, detail.getDepartment());
		} else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(detail.getMimeType())) {
			values.put(StructuredPostal.POSTCODE, detail.getPostcode());
		}
		return values;
	}

	private static void apply(Context context, ArrayList<ContentProviderOperation> ops) {
		// A batch whose details were all skipped makes no provider call.
		if (ops.isEmpty()) {
			return;
		}
		try {
			context.getContentResolver().applyBatch("com.android.contacts", ops);
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logFailure(TAG, e.getMessage());
			// applyBatch's checked exceptions are rethrown unchecked, so callers get a failure and
			// not a quiet partial write.
			throw new IllegalStateException("applyBatch failed", e);
		}
	}
}
