/*
 * Turns a contact field's stored type number into the text the type picker shows. Each *_LABELS
 * array lists provider type constants in the same order as its string array resource, so index i
 * of one pairs with index i of the other. resolveLabel picks the pair by mimetype, then searches
 * the type array for the stored value. Reordering either side without the other gives wrong
 * labels.
 */
package com.cyrovio.cloudcontacts.util;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;

import com.cyrovio.cloudcontacts.R;

/**
 * Type values of the contact fields, listed in the order of the type arrays (phone_types,
 * email_types, ...) that the type picker shows, and the label of a stored type.
 */
public class FieldLabelResolver {

	/**
	 * The custom type is at position 0 in every list. For example, Phone.TYPE_MOBILE is at index
	 * 2, so a stored mobile number gets the third string of phone_types.
	 */
	public static final int[] PHONE_LABELS = { Phone.TYPE_CUSTOM, Phone.TYPE_HOME, Phone.TYPE_MOBILE,
			Phone.TYPE_WORK, Phone.TYPE_FAX_WORK, Phone.TYPE_FAX_HOME, Phone.TYPE_PAGER, Phone.TYPE_OTHER };
	public static final int[] EMAIL_LABELS = { Email.TYPE_CUSTOM, Email.TYPE_HOME, Email.TYPE_WORK,
			Email.TYPE_OTHER, Email.TYPE_MOBILE };
	public static final int[] ADDRESS_LABELS = { StructuredPostal.TYPE_CUSTOM, StructuredPostal.TYPE_HOME,
			StructuredPostal.TYPE_WORK, StructuredPostal.TYPE_OTHER };
	public static final int[] WEBSITE_LABELS = { Website.TYPE_CUSTOM, Website.TYPE_HOMEPAGE, Website.TYPE_BLOG,
			Website.TYPE_PROFILE, Website.TYPE_HOME, Website.TYPE_WORK, Website.TYPE_FTP, Website.TYPE_OTHER };
	public static final int[] NICK_LABELS = { Nickname.TYPE_CUSTOM, Nickname.TYPE_DEFAULT,
			Nickname.TYPE_OTHER_NAME, Nickname.TYPE_MAIDEN_NAME, Nickname.TYPE_SHORT_NAME, Nickname.TYPE_INITIALS };
	public static final int[] ORGANIZATION_LABELS = { Organization.TYPE_CUSTOM, Organization.TYPE_WORK,
			Organization.TYPE_OTHER };
	/**
	 * This list holds protocol constants, not type constants, so for IM fields resolveLabel
	 * matches the value passed in against protocols.
	 */
	public static final int[] IM_LABELS = { Im.PROTOCOL_CUSTOM, Im.PROTOCOL_AIM, Im.PROTOCOL_MSN, Im.PROTOCOL_YAHOO,
			Im.PROTOCOL_SKYPE, Im.PROTOCOL_QQ, Im.PROTOCOL_GOOGLE_TALK, Im.PROTOCOL_ICQ, Im.PROTOCOL_JABBER };
	public static final int[] RELATION_LABELS = { Relation.TYPE_CUSTOM, Relation.TYPE_ASSISTANT,
			Relation.TYPE_BROTHER, Relation.TYPE_CHILD, Relation.TYPE_DOMESTIC_PARTNER, Relation.TYPE_FATHER,
			Relation.TYPE_FRIEND, Relation.TYPE_MANAGER, Relation.TYPE_MOTHER, Relation.TYPE_PARENT,
			Relation.TYPE_PARTNER, Relation.TYPE_REFERRED_BY, Relation.TYPE_RELATIVE, Relation.TYPE_SISTER,
			Relation.TYPE_SPOUSE };
	/**
	 * Position, not numeric value, decides the pairing: birthday is last here, so it takes the
	 * last entry of event_types.
	 */
	public static final int[] EVENT_LABELS = { Event.TYPE_CUSTOM, Event.TYPE_ANNIVERSARY, Event.TYPE_OTHER,
			Event.TYPE_BIRTHDAY };

	private final Context context;

	public FieldLabelResolver(Context context) {
		this.context = context;
	}

	/**
	 * The label shown for a stored type of a field of this mimetype; "" when the mimetype has no
	 * type list or the type is not in it.
	 */
	public String resolveLabel(String mimeType, int type) {
		int[] labels;
		int names;
		// Each mimetype is compared by calling equals on the constant, so a null mimetype falls
		// through every branch to the empty result.
		if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
			labels = PHONE_LABELS;
			names = R.array.phone_types;
		} else if (Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
			labels = EMAIL_LABELS;
			names = R.array.email_types;
		} else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimeType)) {
			labels = ADDRESS_LABELS;
			names = R.array.address_types;
		} else if (Website.CONTENT_ITEM_TYPE.equals(mimeType)) {
			labels = WEBSITE_LABELS;
			names = R.array.website_types;
		} else if (Nickname.CONTENT_ITEM_TYPE.equals(mimeType)) {
			labels = NICK_LABELS;
			names = R.array.nick_types;
		} else if (Organization.CONTENT_ITEM_TYPE.equals(mimeType)) {
			labels = ORGANIZATION_LABELS;
			names = R.array.organization_types;
		} else if (Im.CONTENT_ITEM_TYPE.equals(mimeType)) {
			labels = IM_LABELS;
			names = R.array.IM_types;
		} else if (Relation.CONTENT_ITEM_TYPE.equals(mimeType)) {
			labels = RELATION_LABELS;
			names = R.array.relation_types;
		} else if (Event.CONTENT_ITEM_TYPE.equals(mimeType)) {
			labels = EVENT_LABELS;
			names = R.array.event_types;
		} else {
			return "";
		}
		// The string array is read from resources on each call.
		String[] texts = context.getResources().getStringArray(names);
		// Stops at the shorter of the two lists, so a resource with fewer entries than the type
		// array causes no out-of-range read; types past its end resolve to "".
		for (int i = 0; i < labels.length && i < texts.length; i++) {
			// The first match wins. For example, Phone.TYPE_WORK at index 3 returns the fourth
			// phone_types entry. A custom type returns the fixed text at index 0, because only the
			// type number is passed in.
			if (labels[i] == type) return texts[i];
		}
		// Reached for a type the list lacks, e.g. Phone.TYPE_ASSISTANT, which PHONE_LABELS does
		// not contain.
		return "";
	}
}
