/*
 * Converts a parsed VCard into the SDK's Contact model in one static pass. toContact reads each
 * tag kind in turn (sound, photo, phone, address, email, organization, title, note, URL, date
 * events, IM, nickname). For most kinds it maps the last segment of the tag's type name to an
 * Android ContactsContract type constant and a Chinese display label. Each value becomes a
 * ContactDetail in one list, which is attached to the contact at the end. Organization details are
 * also kept in a second list, so that later TITLE tags can be merged into them by position.
 */
package com._21cn.cloudcontact.sdk.util;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.text.TextUtils;

import com._21cn.cab.ab.vcard.VCard;
import com._21cn.cab.ab.vcard.tag.AdrTag;
import com._21cn.cab.ab.vcard.tag.BinaryValueTag;
import com._21cn.cab.ab.vcard.tag.DateValueTag;
import com._21cn.cab.ab.vcard.tag.ListValueTag;
import com._21cn.cab.ab.vcard.tag.OrgTag;
import com._21cn.cab.ab.vcard.tag.RepeatableSingleValueTag;
import com._21cn.cab.ab.vcard.tag.SingleValueTag;
import com._21cn.cab.ab.vcard.tag.TelTag;
import com._21cn.cab.ab.vcard.tag.VCardTagName;
import com._21cn.cloudcontact.sdk.contacts.ContactGroupManager;
import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.model.ContactDetail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @ClassName : VCardParser.java
 * @Description : vcard转换器
 *
 */
public class VCardParser {

    /**
     * Returns null only when vCard is null; otherwise returns a new Contact. The detail list is
     * attached only after every section has run. If any section throws, for example on a null type
     * tag name, the caller still gets a Contact with its name and possibly ringtone, photo and
     * mobile set, but without the detail list from this pass. The context argument is not read
     * here.
     */
    public static Contact toContact(Context mContext, VCard vCard){
        Contact contact = null;
        ContactGroupManager.getInstance();
        try {
            if (vCard != null) {
                contact = new Contact();
                // Collects the details of all sections in the order the sections run; ORG details
                // land here too and are later edited in place by the TITLE section.
                List<ContactDetail> dList = new ArrayList<ContactDetail>();
                contact.setName(vCard.getFullName());

                // Every SOUND tag with a non-empty URI overwrites the ringtone, so the last such
                // tag wins.
                List<BinaryValueTag> bList = vCard.getTags(VCardTagName.SOUND.name());

                if (bList != null) {
                    for (BinaryValueTag mBinaryValueTag : bList) {
                        if (!TextUtils.isEmpty(mBinaryValueTag.getUri())) {
                            contact.setRingtone(mBinaryValueTag.getUri());
                        }
                    }
                }

                List<BinaryValueTag> photoList = vCard.getTags(VCardTagName.PHOTO.name());
                if (photoList != null) {
                    for (BinaryValueTag mBinaryValueTag : photoList) {
                        ContactDetail detail = new ContactDetail();
                        // Each PHOTO tag with bytes overwrites the face bytes, so the last one
                        // wins.
                        if (mBinaryValueTag.getBytesValue() != null) {
                            contact.setFaceByte(mBinaryValueTag.getBytesValue());
                        }
                    }
                }

                List<TelTag> tList = vCard.getTags(VCardTagName.TEL.name());
                if (tList != null) {
                    for (TelTag mTelTag : tList) {
                        String name = "";
                        int type = 0;
                        // The type tag name is split on dots and only its last segment decides the
                        // type, e.g. a name like X.CELL gives sign CELL, which maps to
                        // Phone.TYPE_MOBILE with label 手机. An empty name splits to one empty
                        // element, while a name like "." splits to nothing; the length check
                        // leaves sign empty in that case.
                        String[] typeTagName = mTelTag.getTypeTagName().split("\\.");
                        String sign = "";
                        if (typeTagName.length > 0) {
                            sign = typeTagName[typeTagName.length - 1];
                        }
                        if ("CELL".equals(sign)) {
                            type = Phone.TYPE_MOBILE;
                            name = "手机";
                        } else if ("WORK".equals(sign)) {
                            type = Phone.TYPE_WORK;
                            name = "工作电话";
                        } else if ("HOME".equals(sign)) {
                            type = Phone.TYPE_HOME;
                            name = "家庭电话";
                        } else if ("FAX".equals(sign)) {
                            type = Phone.TYPE_FAX_WORK;
                            name = "工作传真";
                        } else if ("OTHER".equals(sign)) {
                            type = Phone.TYPE_OTHER;
                            name = "自定义";
                        } else if (TextUtils.isEmpty(mTelTag.getTypeTagName())) {
                            name = mTelTag.getTypeTagName();
                        } else {
                            name = "自定义";
                        }
                        // Logs the type, label and raw value of each phone before it is stored.
                        DebugLog.logInfo(">>", "电话 type:" + type + ", name:" + name + ", text:" +
                                mTelTag.getValue());
                        ContactDetail detail = new ContactDetail();
                        detail.setContentCategory(type);
                        detail.setContentMark(name);
                        // phone_v2 is the value of Phone.CONTENT_ITEM_TYPE; the other mimetype
                        // literals below likewise match the ContactsContract item types for their
                        // sections.
                        detail.setMimetype("vnd.android.cursor.item/phone_v2");
                        detail.setContentText(mTelTag.getValue());
                        dList.add(detail);
                        // Each phone overwrites the contact's single mobile and mobile-title
                        // fields, so after the loop they hold the last TEL tag, while every number
                        // still appears in the detail list.
                        contact.setMobile(mTelTag.getValue());
                        contact.setMobileTitle(name);
                    }
                }

                List<AdrTag> aList = vCard.getTags(VCardTagName.ADR.name());
                if (aList != null) {
                    for (AdrTag mAdrTag : aList) {
                        int type = 0;
                        String name = "";
                        // Address type names are split on underscores rather than dots, e.g.
                        // A_WORK gives sign WORK and StructuredPostal.TYPE_WORK. There is no
                        // length check here, so a name that splits to nothing, such as "_", throws
                        // on the index and ends the conversion through the outer catch.
                        String[] typeTagName = mAdrTag.getTypeTagName().split("_");
                        String sign = typeTagName[typeTagName.length - 1];
                        if ("HOME".equals(sign)) {
                            type = StructuredPostal.TYPE_HOME;
                            name = "家庭地址";
                        } else if ("WORK".equals(sign)) {
                            type = StructuredPostal.TYPE_WORK;
                            name = "工作地址";
                        } else if ("OTHER".equals(sign)) {
                            type = StructuredPostal.TYPE_OTHER;
                            name = "其它地址";
                        } else if (TextUtils.isEmpty(mAdrTag.getTypeTagName())) {
                            name = mAdrTag.getTypeTagName();
                        } else {
                            name = "自定义";
                        }
                        ContactDetail detail = new ContactDetail();
                        detail.setContentCategory(type);
                        detail.setContentMark(name);
                        // Only the street part of the address is stored as the detail text.
                        detail.setContentText(mAdrTag.getStreetAddress());
                        detail.setMimetype("vnd.android.cursor.item/postal-address_v2");
                        dList.add(detail);
                    }
                }

                List<RepeatableSingleValueTag> rList = vCard.getTags(VCardTagName.EMAIL.name());
                if (rList != null) {
                    for (RepeatableSingleValueTag mRepeatableSingleValueTag : rList) {
                        int type = 0;
                        String name = "";
                        // Email signs are matched the same way as phones: CELL maps to
                        // Email.TYPE_MOBILE labelled 个人邮箱. HOME has no case of its own, so it
                        // falls through to the label-based branches with type 0.
                        String[] typeTagName = mRepeatableSingleValueTag.getTypeTagName().split("\\.");
                        String sign = "";
                        if (typeTagName.length > 0) {
                            sign = typeTagName[typeTagName.length - 1];
                        }
                        if ("CELL".equals(sign)) {
                            type = Email.TYPE_MOBILE;
                            name = "个人邮箱";
                        } else if ("WORK".equals(sign)) {
                            type = Email.TYPE_WORK;
                            name = "工作邮箱";
                        } else if ("OTHER".equals(sign)) {
                            type = Email.TYPE_OTHER;
                            name = "其它邮箱";
                        } else if (TextUtils.isEmpty(mRepeatableSingleValueTag.getLabel())) {
                            name = mRepeatableSingleValueTag.getLabel();
                        } else {
                            name = "邮箱";
                        }
                        ContactDetail detail = new ContactDetail();
                        detail.setContentCategory(type);
                        detail.setContentMark(name);
                        detail.setContentText(mRepeatableSingleValueTag.getValue());
                        detail.setMimetype("vnd.android.cursor.item/email_v2");
                        dList.add(detail);
                    }
                }

                List<OrgTag> oList = vCard.getTags(VCardTagName.ORG.name());

                // Stays null when the card has no ORG tags; the TITLE section checks for that
                // before pairing.
                List<ContactDetail> organizationlist = null;

                if (oList != null) {
                    organizationlist = new ArrayList<ContactDetail>();
                    for (OrgTag mOrgTag : oList) {
                        int type = 0;
                        String name = "";
                        String[] typeTagName = mOrgTag.getTypeTagName().split("\\.");
                        // Unlike the phone and email sections, there is no length check before
                        // indexing the last segment.
                        String sign = typeTagName[typeTagName.length - 1];
                        // A trailing ROLE segment gives way to the one before it only when there
                        // are at least three segments: X.WORK.ROLE gives WORK, while WORK.ROLE
                        // keeps ROLE and so matches neither WORK nor OTHER.
                        if (sign.equals("ROLE") && typeTagName.length > 2) {
                            sign = typeTagName[typeTagName.length - 2];
                        }
                        // the last unit is used as the department
                        String secondName = "";
                        for (String nsecondName : mOrgTag.getUnitList()) {
                            secondName = nsecondName;
                        }
                        if ("WORK".equals(sign)) {
                            type = Organization.TYPE_WORK;
                            name = "公司";
                        } else if ("OTHER".equals(sign)) {
                            type = Organization.TYPE_OTHER;
                            name = "其它工作";
                        } else if (TextUtils.isEmpty(mOrgTag.getLabel())) {
                            name = mOrgTag.getLabel();
                        } else {
                            name = "自定义";
                        }

                        ContactDetail detail = new ContactDetail();
                        detail.setContentCategory(type);
                        detail.setContentMark(name);
                        detail.setContentText(mOrgTag.getOrgName());
                        detail.setMimetype("vnd.android.cursor.item/organization");
                        // An empty unit list leaves secondName empty, and then no department is
                        // set.
                        if (!TextUtils.isEmpty(secondName)) {
                            detail.setDepartment(secondName);
                        }
                        // The same object goes into both lists, so titles written through
                        // organizationlist also show up in dList.
                        dList.add(detail);
                        organizationlist.add(detail);
                    }
                }


                List<SingleValueTag> tttList = vCard.getTags(VCardTagName.TITLE.name());
                if (tttList != null) {
                    // Index i counts every tag in the TITLE list, including ones whose last
                    // segment is not TITLE, so a skipped tag still uses up an organization slot.
                    int count = tttList.size();
                    for (int i = 0; i < count; i++) {
                        SingleValueTag mTagInterface = tttList.get(i);
                        String labelKey = mTagInterface.getLabel();
                        String[] typeTagName = mTagInterface.getTypeTagName().split("\\.");
                        String sign = typeTagName[typeTagName.length - 1];
                        if (sign.equals("TITLE")) {
                            // titles pair up with organizations by position
                            ContactDetail detail = null;
                            // With two ORG tags and three titles, titles 0 and 1 are merged into
                            // the existing organization details. Title 2 gets a new organization
                            // detail, added to dList, with no company text or category set here.
                            if (organizationlist != null && i < organizationlist.size()) {
                                detail = organizationlist.get(i);
                            } else {
                                detail = new ContactDetail();
                                detail.setMimetype("vnd.android.cursor.item/organization");
                                dList.add(detail);
                            }
                            // The tag's label goes into the other field and its value becomes the
                            // job title.
                            detail.setOther(labelKey);
                            detail.setTitle(mTagInterface.getValue());
                        }
                    }
                }

                List<RepeatableSingleValueTag> mList = vCard.getTags(VCardTagName.NOTE.name());

                if (mList != null) {
                    for (RepeatableSingleValueTag mRepeatableSingleValueTag : mList) {
                        ContactDetail detail = new ContactDetail();
                        // Notes, and URLs below, carry a fixed label and no category.
                        detail.setContentMark("备注");
                        detail.setContentText(mRepeatableSingleValueTag.getValue());
                        detail.setMimetype("vnd.android.cursor.item/note");
                        dList.add(detail);
                    }
                }

                List<RepeatableSingleValueTag> urlList = vCard.getTags(VCardTagName.URL.name());

                if (urlList != null) {
                    for (RepeatableSingleValueTag mRepeatableSingleValueTag : urlList) {
                        ContactDetail detail = new ContactDetail();
                        detail.setContentMark("网址");
                        detail.setContentText(mRepeatableSingleValueTag.getValue());
                        detail.setMimetype("vnd.android.cursor.item/website");
                        dList.add(detail);
                    }
                }

                List<DateValueTag> bbList = vCard.getTags(VCardTagName.BDAY.name());

                if (bbList != null) {
                    for (DateValueTag mSingleValueTag : bbList) {
                        // A new formatter is built for each tag and renders the date as yyyy-MM-dd
                        // in the device's default locale, e.g. 1990-05-01.
                        SimpleDateFormat dateFormat = new SimpleDateFormat(
                                "yyyy-MM-dd", Locale.getDefault());
                        // Concatenating with an empty string turns a null value into the text
                        // "null", so a null value, or one whose text is empty, is skipped without
                        // adding a detail.
                        if (TextUtils.isEmpty(mSingleValueTag.getValue() + "")
                                || "null".equals(mSingleValueTag.getValue() + "")) {

                        } else {
                            int type = 0;
                            String name = "";
                            // Event type names split on underscores like addresses, e.g.
                            // X_ANNIVERSARY gives Event.TYPE_ANNIVERSARY labelled 纪念日, and an
                            // unmatched non-empty sign falls to 自定义 with type 0.
                            String[] typeTagName = mSingleValueTag.getTypeTagName().split("_");
                            String sign = typeTagName[typeTagName.length - 1];
                            if ("BIRTHDAY".equals(sign)) {
                                type = Event.TYPE_BIRTHDAY;
                                name = "生日";
                            } else if ("ANNIVERSARY".equals(sign)) {
                                type = Event.TYPE_ANNIVERSARY;
                                name = "纪念日";
                            } else if ("OTHER".equals(sign)) {
                                type = Event.TYPE_OTHER;
                                name = "其他";
                            } else if (TextUtils.isEmpty(mSingleValueTag.getTypeTagName())) {
                                name = mSingleValueTag.getTypeTagName();
                            } else {
                                name = "自定义";
                            }

                            ContactDetail detail = new ContactDetail();
                            detail.setContentCategory(type);
                            detail.setContentMark(name);
                            detail.setContentText(dateFormat.format(mSingleValueTag.getValue()));

                            detail.setMimetype("vnd.android.cursor.item/contact_event");
                            dList.add(detail);
                        }
                    }
                }

                List<RepeatableSingleValueTag> imList = vCard.getTags(VCardTagName.IMPP.name());
                if (imList != null) {
                    for (RepeatableSingleValueTag mRepeatableSingleValueTag : imList) {
                        int type = 0;
                        String name = "";
                        String[] typeTagName = mRepeatableSingleValueTag.getTypeTagName().split("\\.");
                        String sign = "";
                        if (typeTagName.length > 0) {
                            sign = typeTagName[typeTagName.length - 1];
                        }
                        // IM signs map to Im.PROTOCOL_* constants, so for this mimetype the
                        // category field holds a protocol rather than an Im.TYPE_* value.
                        if ("AIM".equals(sign)) {
                            type = Im.PROTOCOL_AIM;
                            name = "AIM";
                        } else if ("MSN".equals(sign)) {
                            type = Im.PROTOCOL_MSN;
                            name = "MSN";
                        } else if ("YAHOO".equals(sign)) {
                            type = Im.PROTOCOL_YAHOO;
                            name = "YAHOO";
                        } else if ("SKYPE".equals(sign)) {
                            type = Im.PROTOCOL_SKYPE;
                            name = "SKYPE";
                        } else if ("QQ".equals(sign)) {
                            type = Im.PROTOCOL_QQ;
                            name = "QQ";
                        } else if ("GTALK".equals(sign)) {
                            type = Im.PROTOCOL_GOOGLE_TALK;
                            name = "GTALK";
                        } else if ("ICQ".equals(sign)) {
                            type = Im.PROTOCOL_ICQ;
                            name = "ICQ";
                        } else if ("JABBER".equals(sign)) {
                            type = Im.PROTOCOL_JABBER;
                            name = "JABBER";
                        } else if ("NETMEETING".equals(sign)) {
                            type = Im.PROTOCOL_NETMEETING;
                            name = "NETMEETING";
                        } else if ("OTHER".equals(sign)) {
                            // -1 marks a protocol with no built-in constant, used for OTHER and
                            // for every unrecognized sign.
                            type = -1;
                            name = "其它";
                        } else if (TextUtils.isEmpty(mRepeatableSingleValueTag.getTypeTagName())) {
                            type = -1;
                            name = mRepeatableSingleValueTag.getTypeTagName();
                        } else {
                            type = -1;
                            name = "自定义";
                        }

                        ContactDetail detail = new ContactDetail();
                        detail.setContentCategory(type);
                        detail.setContentMark(name);
                        detail.setContentText(mRepeatableSingleValueTag.getValue());
                        detail.setMimetype("vnd.android.cursor.item/im");
                        dList.add(detail);
                    }
                }

                List<ListValueTag> nnList = vCard.getTags(VCardTagName.NICKNAME.name());
                if (nnList != null) {
                    for (ListValueTag mListValueTag : nnList) {
                        // Each non-empty entry in a nickname tag's value set becomes its own
                        // detail; empty entries are dropped.
                        for (String cuonames : mListValueTag.getValueSet()) {
                            if (!TextUtils.isEmpty(cuonames)) {
                                ContactDetail detail = new ContactDetail();
                                detail.setContentMark("昵称");
                                detail.setContentText(cuonames);
                                detail.setMimetype("vnd.android.cursor.item/nickname");
                                dList.add(detail);
                            }
                        }
                    }
                }

                // Attached only here, after all sections have run, so an exception in any section
                // above leaves the contact without this list.
                contact.setContactDetailList(dList);
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, and the method still returns whatever contact
            // was built so far.
            e.printStackTrace();
        }

        return contact;
    }
}
