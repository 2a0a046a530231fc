/*
 * Reads, writes and deletes device address-book entries through the Android contacts provider. On
 * the write side it turns VCard tags into provider Data rows; on the read side it builds Contact
 * and ContactDetail objects from Data and RawContacts rows. Writes are queued as
 * ContentProviderOperation lists and sent with applyBatch in chunks. New contacts use
 * back-references so that each data row finds the raw contact inserted in the same batch. Many
 * queries and deletes leave out raw contacts whose account type contains sim, uim or one of two
 * messaging-app account identifiers, either through a SQL LIKE clause or by lower-casing the type
 * in Java. Most methods are static; the instance methods reached through getInstance keep no state
 * beyond the singleton itself.
 */
package com._21cn.cloudcontact.sdk.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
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
import com._21cn.cloudcontact.sdk.c.ContactException;
import com._21cn.cloudcontact.sdk.util.ContactNameFormatter;
import com._21cn.cloudcontact.sdk.util.CharUtil;
import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com._21cn.cloudcontact.sdk.util.DebugLog;
import com._21cn.cloudcontact.sdk.util.PinyinMatcher;
import com._21cn.cloudcontact.sdk.model.ContactChange;
import com._21cn.cloudcontact.sdk.model.ContactDetail;
import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.model.Group;
import com._21cn.cloudcontact.sdk.model.RawContact;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.solradex.lib.utils.LogUtil;

/**
 * 此类封装手机通讯录数据的读取和写入操作
 */
public class ContactManager {

    /**
     * Log tag passed to DebugLog.logFailure by the catch blocks that report failures.
     */
    private static final String TAG = ContactManager.class.getSimpleName();

    /**
     * Lazily created by getInstance under the class lock. The constructor is private, so
     * getInstance is the only way to obtain an instance and reach the non-static query methods.
     */
    private static ContactManager instance = null;

    private ContactManager() {

    }

    /**
     * Deletes every RawContacts row, with no selection and whatever the account, and returns the
     * count the provider reports. Unlike deleteRawContacts, it catches nothing, so provider
     * exceptions reach the caller.
     */
    public static int deleteAllRawContacts(Context context) {
        ContentResolver resolver = context.getContentResolver();
        return resolver.delete(RawContacts.CONTENT_URI, null, null);
    }

    /**
     * 删除联系人，isAll为false时保留sim卡、QQ和微信账号下的联系人
     */
    public static int deleteRawContacts(Context context, boolean isAll) {
        ContentResolver resolver = context.getContentResolver();
        int count;
        // The partial path keeps any row whose account type matches one of the four LIKE patterns.
        // SQLite LIKE compares ASCII letters case-insensitively, so mixed-case account types are
        // spared as well. Rows with a null account type are deleted. A failure on this path is
        // logged and reported as a count of 0.
        if (!isAll) {
            try {
                count = context.getContentResolver().delete(
                        RawContacts.CONTENT_URI,
                        " (account_type is null  or (account_type not like '%sim%' and account_type not like '%uim%' and account_type not like '%com.tencent.mobileqq.account%'  and account_type not like '%com.tencent.mm.account%' ))",
                        null);
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.logFailure(TAG, e.getMessage());
                count = 0;
            }
        } else {
            // The isAll path has no try block, so an exception from the provider propagates
            // instead of turning into a count of 0.
            count = resolver.delete(RawContacts.CONTENT_URI, null, null);
        }
        return count;
    }

    /**
     * Inserts an empty RawContacts row and, when displayName is non-empty, a StructuredName Data
     * row that carries the display name and points at the new id. Returns the new raw contact id.
     * It returns -1 when the insert returns null, when the returned URI text is 43 characters or
     * shorter, or when an exception is caught before the id is parsed. The two inserts are
     * separate calls, not one batch. If the name insert fails, the raw contact stays without a
     * name, and its id is still returned because id was assigned first.
     */
    public static long insertRawContact(Context context, String displayName) {
        long id = -1;
        ContentValues values = new ContentValues();
        ContentResolver resolver = context.getContentResolver();
        try {
            // No values are passed, so no account type or account name is set explicitly on the
            // new raw contact.
            Uri uri = resolver.insert(RawContacts.CONTENT_URI, values);
            if (uri != null && uri.toString().length() > 43) {
                id = ContentUris.parseId(uri);
                if (!TextUtils.isEmpty(displayName)) {
                    // values is reused for the Data row, and clearing it first means the row holds
                    // only the three columns put next.
                    values.clear();

                    // The literal column name written here is the same one Data.RAW_CONTACT_ID
                    // names elsewhere.
                    values.put("raw_contact_id", id);
                    values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
                    values.put(StructuredName.DISPLAY_NAME, displayName);
                    resolver.insert(Data.CONTENT_URI, values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logFailure(TAG, e.getMessage());
        }
        return id;
    }

    /**
     * The whole check-and-create step runs under the class monitor, so concurrent first calls
     * still produce a single instance. Every call takes the lock, including calls made after
     * creation.
     */
    public static ContactManager getInstance() {
        synchronized (ContactManager.class) {
            if (instance == null) {
                instance = new ContactManager();
            }
            return instance;
        }
    }

    /**
     * Shared by deleteContactsByIds and deleteContactsBatch to queue one delete per raw contact
     * id. Nothing reaches the provider until the caller runs applyBatch on the returned list.
     */
    public static ArrayList<ContentProviderOperation> addDeleteOperation(
            ArrayList<ContentProviderOperation> operations, long rawContactId) {
        // Deletes by RawContacts _id. The operation is appended to the list passed in, and that
        // same list is returned.
        operations.add(ContentProviderOperation
                .newDelete(ContactsContract.RawContacts.CONTENT_URI)
                .withSelection(
                        ContactsContract.RawContacts._ID + "=?",
                        new String[]{String.valueOf(rawContactId)}).build());
        return operations;
    }

    /**
     * 为已存在的联系人批量写入详细数据
     *
     * @param context           上下文
     * @param changeMap         联系人变更对象列表
     * @param rawIds            与changeMap一一对应的RawContactId
     * @param contactMap        key->RawContactId value->联系人
     * @param contactLocalIdMap key->联系人id value->RawContactId
     * @return 写入的联系人集合，changeMap为空时返回null
     */
    public static List<RawContact> batchUpdateContacts(Context context,
                                                       List<ContactChange> changeMap, List<Long> rawIds,
                                                       Map<Long, RawContact> contactMap,
                                                       Map<String, Long> contactLocalIdMap) {
        // A null or empty changeMap returns null without touching the provider, so callers must
        // handle null as well as an empty list. changeMap and rawIds are read with the same index
        // i, so rawIds must hold at least as many entries as changeMap; rawIds.get(i) supplies the
        // id that every data row of change i is written against.
        if (changeMap != null && changeMap.size() >= 1) {
            // t1 and the later t2 exist only for the timing message logged at the end of the
            // batch.
            long t1 = System.currentTimeMillis();
            LogUtil.e("info", "开始批量的时间：" + t1);
            // Holds one RawContact per processed change, in changeMap order. It is returned even
            // when a later applyBatch throws, so it can list contacts whose queued rows were never
            // sent.
            List<RawContact> detailList = new ArrayList<RawContact>();
            // Called once with the whole rawIds list before any operation is queued. The loop
            // below only adds Data rows and removes nothing itself.
            ContactDataWriter.clearContactData(context, rawIds);
            try {
                // ops is shared across changes and cleared after each applyBatch. count tracks the
                // changes since the last flush, and totalCount sums the operations sent, for the
                // final log message.
                ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                int count = 1;
                int totalCount = 0;
                for (int i = 0; i < changeMap.size(); i++) {
                    ContactChange change = changeMap.get(i);
                    VCard vCard = change.getVCard();
                    long rawContactId = rawIds.get(i);
                    RawContact detail = contactMap.get(rawContactId);
                    // When contactMap has no entry for rawIds.get(i), a new RawContact is created
                    // and stored under change.getRawContactId(), which is the key used for the
                    // put, while the lookup above used the rawIds value.
                    if (detail == null) {
                        detail = new RawContact();
                        detail.setRawContactId(change.getRawContactId());
                        contactMap.put(detail.getRawContactId(), detail);
                    }

                    // State 0, the change's version and an empty message are written onto the
                    // shared RawContact object. contactLocalIdMap maps the change's contact id to
                    // its raw id, and a repeated contact id overwrites the earlier mapping.
                    detail.setState(0);
                    detail.setContactId(change.getContactId());
                    detail.setVersion(change.getVersion());
                    contactLocalIdMap.put(change.getContactId(), change.getRawContactId());
                    detail.setMessage("");

                    detailList.add(detail);
                    // The name row is queued for every change whatever getFullName returns, so
                    // each change adds at least one operation. RAW_CONTACT_ID is the literal
                    // rawIds value, not a back-reference.
                    ContentProviderOperation.Builder builder = ContentProviderOperation
                            .newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValue(ContactsContract.Data.RAW_CONTACT_ID,
                                    rawContactId)
                            .withValue(
                                    ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                            .withValue(
                                    ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                                    vCard.getFullName());
                    ops.add(builder.build());
                    List<BinaryValueTag> soundTags = vCard
                            .getTags(VCardTagName.SOUND.name());
                    if (soundTags != null) {
                        for (BinaryValueTag t : soundTags) {
                        }
                    }
                    List<BinaryValueTag> photoTags = vCard
                            .getTags(VCardTagName.PHOTO.name());
                    if (photoTags != null) {
                        for (BinaryValueTag t : photoTags) {
                            ContentValues values = new ContentValues();
                            // Photo tags whose byte value is null are skipped. The bytes go into
                            // DATA15, the same column that Photo.PHOTO names, which is where
                            // getContact and queryContactMapBySelection read the picture back.
                            if (t.getBytesValue() != null) {
                                values.put(Data.DATA15, t.getBytesValue());
                                ops.add(ContentProviderOperation
                                        .newInsert(
                                                ContactsContract.Data.CONTENT_URI)
                                        .withValue(
                                                ContactsContract.Data.RAW_CONTACT_ID,
                                                rawContactId)
                                        .withValue(
                                                ContactsContract.Data.MIMETYPE,
                                                ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                                        .withValues(values).build());
                            }
                        }
                    }

                    // 处理电话号码列表
                    List<TelTag> phones = vCard.getTags(VCardTagName.TEL.name());
                    if (phones != null) {
                        for (TelTag phone : phones) {
                            // The phone type is the last dot-separated part of the tag's type
                            // name. For example, "X.CELL" splits into [X, CELL] and maps to
                            // TYPE_MOBILE, a name with no dot such as "CELL" splits into just
                            // itself, and "X.PAGER" falls through to TYPE_CUSTOM. The length check
                            // matters for names made only of dots, such as ".", which split into
                            // an empty array; the type then stays empty and becomes TYPE_CUSTOM.
                            String[] items = phone.getTypeTagName()
                                    .split("\\.");
                            String phoneType = "";
                            if (items.length > 0) {
                                phoneType = items[items.length - 1];
                            }
                            int itemType = 0;
                            if ("CELL".equals(phoneType)) {
                                itemType = Phone.TYPE_MOBILE;
                            } else if ("WORK".equals(phoneType)) {
                                itemType = Phone.TYPE_WORK;
                            } else if ("HOME".equals(phoneType)) {
                                itemType = Phone.TYPE_HOME;
                            } else if ("FAX".equals(phoneType)) {
                                // FAX maps only to the work fax type, so this mapping never
                                // produces TYPE_FAX_HOME even though the readers below label that
                                // type.
                                itemType = Phone.TYPE_FAX_WORK;
                            } else if ("OTHER".equals(phoneType)) {
                                itemType = Phone.TYPE_OTHER;
                            } else {
                                itemType = Phone.TYPE_CUSTOM;
                            }
                            // For custom phone types, LABEL stores the whole type name, not just
                            // its last part, so the readers show the full name as the phone label.
                            if (itemType == Phone.TYPE_CUSTOM) {
                                // 如果为自定义类型，则设置data3字段
                                ops.add(ContentProviderOperation
                                        .newInsert(
                                                ContactsContract.Data.CONTENT_URI)
                                        .withValue(
                                                ContactsContract.Data.RAW_CONTACT_ID,
                                                rawContactId)
                                        .withValue(
                                                ContactsContract.Data.MIMETYPE,
                                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                                        .withValue(Phone.NUMBER, phone.getValue())
                                        .withValue(Phone.TYPE, itemType)
                                        .withValue(Phone.LABEL,
                                                phone.getTypeTagName()).build());
                            } else {
                                ops.add(ContentProviderOperation
                                        .newInsert(
                                                ContactsContract.Data.CONTENT_URI)
                                        .withValue(
                                                ContactsContract.Data.RAW_CONTACT_ID,
                                                rawContactId)
                                        .withValue(
                                                ContactsContract.Data.MIMETYPE,
                                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                                        .withValue(Phone.NUMBER, phone.getValue())
                                        .withValue(Phone.TYPE, itemType).build());
                            }
                        }
                    }

                    // 存储地址列表
                    List<AdrTag> adrs = vCard.getTags(VCardTagName.ADR.name());
                    if (adrs != null) {
                        for (AdrTag adr : adrs) {
                            // Address types split on underscores, not dots, and take the last
                            // part. For example, a name ending in "_WORK" gives TYPE_WORK, and any
                            // part other than HOME, WORK or OTHER gives TYPE_CUSTOM.
                            String[] items = adr.getTypeTagName().split("_");
                            String adrType = items[items.length - 1];
                            int itemType = 0;
                            if ("HOME".equals(adrType)) {
                                itemType = StructuredPostal.TYPE_HOME;
                            } else if ("WORK".equals(adrType)) {
                                itemType = StructuredPostal.TYPE_WORK;
                            } else if ("OTHER".equals(adrType)) {
                                itemType = StructuredPostal.TYPE_OTHER;
                            } else {
                                itemType = StructuredPostal.TYPE_CUSTOM;
                            }

                            // 只有当地址类型为自定义时，才设置label
                            if (itemType == StructuredPostal.TYPE_CUSTOM) {
                                // Only getStreetAddress is stored, in FORMATTED_ADDRESS. For
                                // custom types, LABEL carries the full type name, as in the phone
                                // case.
                                ops.add(ContentProviderOperation
                                        .newInsert(
                                                ContactsContract.Data.CONTENT_URI)
                                        .withValue(
                                                ContactsContract.Data.RAW_CONTACT_ID,
                                                rawContactId)
                                        .withValue(
                                                ContactsContract.Data.MIMETYPE,
                                                ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                                        .withValue(StructuredPostal.FORMATTED_ADDRESS,
                                                adr.getStreetAddress())
                                        .withValue(StructuredPostal.TYPE, itemType)
                                        .withValue(StructuredPostal.LABEL,
                                                adr.getTypeTagName()).build());
                            } else {
                                ops.add(ContentProviderOperation
                                        .newInsert(
                                                ContactsContract.Data.CONTENT_URI)
                                        .withValue(
                                                ContactsContract.Data.RAW_CONTACT_ID,
                                                rawContactId)
                                        .withValue(
                                                ContactsContract.Data.MIMETYPE,
                                                ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                                        .withValue(StructuredPostal.FORMATTED_ADDRESS,
                                                adr.getStreetAddress())
                                        .withValue(StructuredPostal.TYPE, itemType)
                                        .build());
                            }
                        }
                    }

                    // 存储电子邮件列表
                    List<RepeatableSingleValueTag> emails = vCard
                            .getTags(VCardTagName.EMAIL.name());
                    if (emails != null) {
                        for (RepeatableSingleValueTag email : emails) {
                            // Email types use the same last-dot-part rule as phones. There is no
                            // HOME branch, so "X.HOME" becomes TYPE_CUSTOM. Unlike phones and
                            // addresses, the custom LABEL stores only that last part, so it would
                            // read HOME rather than the whole name.
                            String[] items = email.getTypeTagName()
                                    .split("\\.");
                            String emailType = "";
                            if (items.length > 0) {
                                emailType = items[items.length - 1];
                            }
                            int itemType = 0;
                            if ("CELL".equals(emailType)) {
                                itemType = Email.TYPE_MOBILE;
                            } else if ("WORK".equals(emailType)) {
                                itemType = Email.TYPE_WORK;
                            } else if ("OTHER".equals(emailType)) {
                                itemType = Email.TYPE_OTHER;
                            } else {
                                itemType = Email.TYPE_CUSTOM;
                            }

                            if (itemType == Email.TYPE_CUSTOM) {
                                ops.add(ContentProviderOperation
                                        .newInsert(
                                                ContactsContract.Data.CONTENT_URI)
                                        .withValue(Email.RAW_CONTACT_ID, rawContactId)
                                        .withValue(Email.MIMETYPE,
                                                Email.CONTENT_ITEM_TYPE)
                                        .withValue(Email.DATA, email.getValue())
                                        .withValue(Email.TYPE, itemType)
                                        .withValue(Email.LABEL, emailType).build());
                            } else {
                                ops.add(ContentProviderOperation
                                        .newInsert(
                                                ContactsContract.Data.CONTENT_URI)
                                        .withValue(Email.RAW_CONTACT_ID, rawContactId)
                                        .withValue(Email.MIMETYPE,
                                                Email.CONTENT_ITEM_TYPE)
                                        .withValue(Email.DATA, email.getValue())
                                        .withValue(Email.TYPE, itemType).build());
                            }
                        }
                    }

                    // ORG rows are built as ContentValues first and queued only after the TITLE
                    // tags are handled, so that each title can be merged into the organization row
                    // at the same position.
                    List<OrgTag> orgs = vCard.getTags(VCardTagName.ORG.name());
                    List<ContentValues> orgContentValues = null;
                    if (orgs != null) {
                        orgContentValues = new ArrayList<ContentValues>();

                        for (OrgTag org : orgs) {
                            // For a type name ending in ROLE, the part before ROLE decides the
                            // type, but only when there are more than two parts. For example,
                            // "X.WORK.ROLE" gives [X, WORK, ROLE] and the type WORK, while
                            // "X.ROLE" keeps ROLE and becomes TYPE_CUSTOM.
                            String[] items = org.getTypeTagName().split("\\.");
                            String orgType = items[items.length - 1];
                            if (orgType.equals("ROLE") && items.length > 2) {
                                orgType = items[items.length - 2];
                            }
                            // 取最后一个部门
                            String dept = "";
                            // The loop keeps the last unit in the list. With an empty unit list,
                            // dept stays "" and no DEPARTMENT column is written.
                            for (String orgValue : org.getUnitList()) {
                                dept = orgValue;
                            }

                            int itemType;
                            if ("WORK".equals(orgType)) {
                                itemType = Organization.TYPE_WORK;
                            } else if ("OTHER".equals(orgType)) {
                                itemType = Organization.TYPE_OTHER;
                            } else {
                                itemType = Organization.TYPE_CUSTOM;
                            }

                            ContentValues tmpValues = new ContentValues();
                            tmpValues.put(Organization.MIMETYPE,
                                    Organization.CONTENT_ITEM_TYPE);

                            tmpValues.put(Organization.COMPANY, org.getOrgName());
                            tmpValues.put(Organization.TYPE, itemType);

                            if (!TextUtils.isEmpty(dept)) {
                                tmpValues.put(Organization.DEPARTMENT, dept);
                            }

                            // For custom organizations, LABEL is the segment chosen above, not the
                            // full type name.
                            if (itemType == Organization.TYPE_CUSTOM) {
                                tmpValues.put(Organization.LABEL, orgType);
                            }
                            orgContentValues.add(tmpValues);
                        }
                    }

                    // Title number i is written into organization row number i. For example, with
                    // 2 ORG tags and 3 titles, the first two titles join those rows and the third
                    // gets a row of its own. A title whose type name's last part is not TITLE
                    // still uses up or creates a row but sets nothing on it.
                    List<SingleValueTag> titles = vCard.getTags(VCardTagName.TITLE
                            .name());
                    if (titles != null) {
                        if (orgContentValues == null) {
                            orgContentValues = new ArrayList<ContentValues>();
                        }
                        for (int titleIndex = 0; titleIndex < titles.size(); titleIndex++) {
                            SingleValueTag title = titles.get(titleIndex);
                            String[] items = title.getTypeTagName().split("\\.");
                            ContentValues tmpValues = null;

                            if (titleIndex < orgContentValues.size()) {
                                tmpValues = orgContentValues.get(titleIndex);
                            } else {
                                // 没有对应公司的职位单独成一条记录
                                tmpValues = new ContentValues();
                                // In this method, the extra row gets only MIMETYPE and no TYPE,
                                // while batchInsertContacts also sets TYPE_CUSTOM on such rows.
                                tmpValues.put(Organization.MIMETYPE,
                                        Organization.CONTENT_ITEM_TYPE);
                                orgContentValues.add(tmpValues);
                            }

                            String titleType = items[items.length - 1];
                            if (titleType.equals("TITLE")) {
                                tmpValues.put(Organization.TITLE, title.getValue());
                            }
                        }
                    }

                    // MIMETYPE travels inside each ContentValues, so only RAW_CONTACT_ID is added
                    // here. A vCard with neither ORG nor TITLE tags leaves orgContentValues null
                    // and queues no organization rows.
                    if (orgContentValues != null && orgContentValues.size() > 0) {
                        for (ContentValues values : orgContentValues) {
                            ops.add(ContentProviderOperation
                                    .newInsert(
                                            ContactsContract.Data.CONTENT_URI)
                                    .withValue(
                                            ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID,
                                            rawContactId).withValues(values).build());
                        }
                    }

                    // 存储NOTE
                    List<RepeatableSingleValueTag> notes = vCard
                            .getTags(VCardTagName.NOTE.name());
                    // Each NOTE tag becomes its own Note row, and each URL tag below becomes its
                    // own Website row, with the tag value stored unchanged.
                    if (notes != null) {
                        for (RepeatableSingleValueTag note : notes) {
                            ops.add(ContentProviderOperation
                                    .newInsert(
                                            ContactsContract.Data.CONTENT_URI)
                                    .withValue(
                                            ContactsContract.Data.RAW_CONTACT_ID,
                                            rawContactId)
                                    .withValue(
                                            ContactsContract.Data.MIMETYPE,
                                            ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
                                    .withValue(Note.NOTE, note.getValue()).build());
                        }
                    }

                    // 存储URL
                    List<RepeatableSingleValueTag> urls = vCard
                            .getTags(VCardTagName.URL.name());
                    if (urls != null) {
                        for (RepeatableSingleValueTag url : urls) {
                            ops.add(ContentProviderOperation
                                    .newInsert(
                                            ContactsContract.Data.CONTENT_URI)
                                    .withValue(
                                            ContactsContract.Data.RAW_CONTACT_ID,
                                            rawContactId)
                                    .withValue(
                                            ContactsContract.Data.MIMETYPE,
                                            ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
                                    .withValue(Website.URL, url.getValue()).build());
                        }
                    }

                    // 存储生日
                    List<DateValueTag> dates = vCard
                            .getTags(VCardTagName.BDAY.name());
                    // A new formatter is made for each BDAY tag. The check skips a null value
                    // because "" + null yields the text "null". The stored start date is the value
                    // formatted as yyyy-MM-dd under the default locale.
                    if (dates != null) {
                        for (DateValueTag date : dates) {
                            SimpleDateFormat fmt = new SimpleDateFormat(
                                    "yyyy-MM-dd", Locale.getDefault());

                            if (!TextUtils.isEmpty("" + date.getValue())
                                    && !"null".equals("" + date.getValue())) {
                                ops.add(ContentProviderOperation
                                        .newInsert(
                                                ContactsContract.Data.CONTENT_URI)
                                        .withValue(
                                                ContactsContract.Data.RAW_CONTACT_ID,
                                                rawContactId)
                                        .withValue(
                                                ContactsContract.Data.MIMETYPE,
                                                ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)
                                        .withValue(
                                                ContactsContract.CommonDataKinds.Event.START_DATE,
                                                fmt.format(date.getValue()))
                                        .withValue(
                                                ContactsContract.CommonDataKinds.Event.TYPE,
                                                Event.TYPE_BIRTHDAY).build());
                            }

                        }
                    }

                    // The IM protocol is the last dot-separated part of the type name. An
                    // unrecognised protocol becomes -1, the same value as Im.PROTOCOL_CUSTOM, and
                    // the part's text goes to CUSTOM_PROTOCOL, which the readers use as the label
                    // for that protocol.
                    List<RepeatableSingleValueTag> impps = vCard
                            .getTags(VCardTagName.IMPP.name());
                    if (impps != null) {
                        for (RepeatableSingleValueTag impp : impps) {
                            String[] items = impp.getTypeTagName()
                                    .split("\\.");
                            String impType = "";
                            if (items.length > 0) {
                                impType = items[items.length - 1];
                            }
                            int imCode = 0;
                            if ("AIM".equals(impType)) {
                                imCode = Im.PROTOCOL_AIM;
                            } else if ("GTALK".equals(impType)) {
                                imCode = Im.PROTOCOL_GOOGLE_TALK;
                            } else if ("ICQ".equals(impType)) {
                                imCode = Im.PROTOCOL_ICQ;
                            } else if ("JABBER".equals(impType)) {
                                imCode = Im.PROTOCOL_JABBER;
                            } else if ("MSN".equals(impType)) {
                                imCode = Im.PROTOCOL_MSN;
                            } else if ("NETMEETING".equals(impType)) {
                                imCode = Im.PROTOCOL_NETMEETING;
                            } else if ("QQ".equals(impType)) {
                                imCode = Im.PROTOCOL_QQ;
                            } else if ("SKYPE".equals(impType)) {
                                imCode = Im.PROTOCOL_SKYPE;
                            } else if ("YAHOO".equals(impType)) {
                                imCode = Im.PROTOCOL_YAHOO;
                            } else {
                                imCode = -1;
                            }

                            if (imCode == -1) {
                                ops.add(ContentProviderOperation
                                        .newInsert(
                                                ContactsContract.Data.CONTENT_URI)
                                        .withValue(
                                                ContactsContract.Data.RAW_CONTACT_ID,
                                                rawContactId)
                                        .withValue(Im.MIMETYPE,
                                                Im.CONTENT_ITEM_TYPE)
                                        .withValue(Im.DATA, impp.getValue())
                                        .withValue(Im.PROTOCOL, imCode)
                                        .withValue(Im.CUSTOM_PROTOCOL, impType)
                                        .build());
                            } else {
                                ops.add(ContentProviderOperation
                                        .newInsert(
                                                ContactsContract.Data.CONTENT_URI)
                                        .withValue(
                                                ContactsContract.Data.RAW_CONTACT_ID,
                                                rawContactId)
                                        .withValue(Im.MIMETYPE,
                                                Im.CONTENT_ITEM_TYPE)
                                        .withValue(Im.DATA, impp.getValue())
                                        .withValue(Im.PROTOCOL, imCode).build());
                            }
                        }
                    }

                    List<ListValueTag> nicknames = vCard.getTags(VCardTagName.NICKNAME
                            .name());
                    // 存储昵称
                    if (nicknames != null) {
                        for (ListValueTag nickname : nicknames) {
                            // Every value in each NICKNAME tag's value set becomes a separate
                            // Nickname row, in the set's iteration order.
                            for (String n : nickname.getValueSet()) {
                                ops.add(ContentProviderOperation
                                        .newInsert(
                                                ContactsContract.Data.CONTENT_URI)
                                        .withValue(
                                                ContactsContract.Data.RAW_CONTACT_ID,
                                                rawContactId)
                                        .withValue(
                                                ContactsContract.Data.MIMETYPE,
                                                ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)
                                        .withValue(Nickname.NAME, n).build());
                            }
                        }
                    }
                    // Same flush rule as in batchInsertContacts: send once more than 20 contacts
                    // are pending and at least 400 operations are queued, and otherwise only on
                    // the last change. Here RAW_CONTACT_ID is a literal id rather than a
                    // back-reference, so the batch boundary does not affect correctness. It only
                    // bounds the size of each applyBatch call.
                    if (count > 20 && ops.size() >= 400) {
                        ContentProviderResult[] result = context
                                .getContentResolver().applyBatch(
                                        ContactsContract.AUTHORITY, ops);
                        // count restarts at 1 and is raised to 2 at the bottom of this pass.
                        // Tracing the counter, the first flush needs at least 21 changes (count
                        // reaches 21 at i = 20), and each later flush needs 20 more changes, as
                        // well as at least 400 queued operations.
                        count = 1;
                        totalCount = totalCount + ops.size();
                        ops.clear();
                    } else if (i == changeMap.size() - 1) {
                        ContentProviderResult[] result = context
                                .getContentResolver().applyBatch(
                                        ContactsContract.AUTHORITY, ops);
                        totalCount = totalCount + ops.size();
                        ops.clear();
                    }
                    count = count + 1;
                }
                long t2 = System.currentTimeMillis();
                LogUtil.e("info", "数据条数目：" + totalCount + "结束批量的时间：" + t2
                        + ",耗费的时间：" + (t2 - t1));
            } catch (Exception e) {
                // An exception from applyBatch or from reading a tag ends the whole loop. Changes
                // after it are not processed, and the batch that was being built is dropped.
                e.printStackTrace();
                DebugLog.logFailure(TAG, e.getMessage());
            }
            return detailList;
        } else {
            return null;
        }

    }

    /**
     * 批量新建联系人并写入详细数据
     *
     * @param context           上下文
     * @param changeMap         联系人变更对象列表
     * @param contactMap        key->RawContactId value->联系人
     * @param contactLocalIdMap key->联系人id value->RawContactId
     * @return 新建的联系人集合，changeMap为空时返回null
     */
    public static List<RawContact> batchInsertContacts(Context context,
                                                       List<ContactChange> changeMap,
                                                       Map<Long, RawContact> contactMap,
                                                       Map<String, Long> contactLocalIdMap) {
        // Stays null when changeMap is null or empty, which is the value returned in that case.
        List<RawContact> contactKPList = null;
        if (changeMap != null && changeMap.size() >= 1) {
            long t1 = System.currentTimeMillis();
            LogUtil.e("info", "开始批量的时间：" + t1);
            ContentProviderResult[] result;
            // Collects the results of every applied batch in order. The RawContacts insert results
            // therefore appear in the same order as the changes, which the mapping step after the
            // loop relies on.
            List<ContentProviderResult> resultList = new ArrayList<ContentProviderResult>();
            contactKPList = new ArrayList<RawContact>();
            try {
                ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                int count = 1;
                int totalCount = 0;
                for (int i = 0; i < changeMap.size(); i++) {
                    ContactChange change = changeMap.get(i);
                    VCard vCard = change.getVCard();
                    // This is the position of this change's RawContacts insert within the current
                    // ops list. A flush happens only after all of a change's operations are
                    // queued, so back-references never cross a batch boundary. For example, if the
                    // first change queues 5 operations (positions 0 to 4), the second change's raw
                    // insert sits at position 5 and its data rows refer to 5; after a flush ops is
                    // cleared and the next change starts again at 0.
                    int rawContactInsertIndex = ops.size();

                    // Account type and name are set to null explicitly, so the new raw contacts
                    // belong to no account.
                    ops.add(ContentProviderOperation
                            .newInsert(ContactsContract.RawContacts.CONTENT_URI)
                            .withValue(RawContacts.ACCOUNT_TYPE, null)
                            .withValue(RawContacts.ACCOUNT_NAME, null).build());

                    // The back-reference takes the id from the result URI of the operation at
                    // rawContactInsertIndex, so the name row attaches to the raw contact created
                    // just above.
                    ops.add(ContentProviderOperation
                            .newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(
                                    ContactsContract.Data.RAW_CONTACT_ID,
                                    rawContactInsertIndex)
                            .withValue(
                                    ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                            .withValue(
                                    ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                                    vCard.getFullName()).build());

                    List<BinaryValueTag> soundTags = vCard
                            .getTags(VCardTagName.SOUND.name());
                    if (soundTags != null) {
                        for (BinaryValueTag t : soundTags) {
                        }
                    }

                    List<BinaryValueTag> photoTags = vCard
                            .getTags(VCardTagName.PHOTO.name());
                    if (photoTags != null) {
                        for (BinaryValueTag t : photoTags) {
                            ContentValues values = new ContentValues();
                            if (t.getBytesValue() != null) {
                                values.put(Data.DATA15, t.getBytesValue());
                                ops.add(ContentProviderOperation
                                        .newInsert(
                                                ContactsContract.Data.CONTENT_URI)
                                        .withValueBackReference(
                                                ContactsContract.Data.RAW_CONTACT_ID,
                                                rawContactInsertIndex)
                                        .withValue(
                                                ContactsContract.Data.MIMETYPE,
                                                ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                                        .withValues(values).build());
                            }
                        }
                    }

                    // 处理电话号码列表
                    List<TelTag> phones = vCard.getTags(VCardTagName.TEL.name());
                    // Type parsing and mapping match batchUpdateContacts exactly; only the source
                    // of RAW_CONTACT_ID differs, a back-reference here instead of a known id.
                    if (phones != null) {
                        for (TelTag phone : phones) {
                            String[] items = phone.getTypeTagName()
                                    .split("\\.");
                            String phoneType = "";
                            if (items.length > 0) {
                                phoneType = items[items.length - 1];
                            }
                            int itemType = 0;
                            if ("CELL".equals(phoneType)) {
                                itemType = Phone.TYPE_MOBILE;
                            } else if ("WORK".equals(phoneType)) {
                                itemType = Phone.TYPE_WORK;
                            } else if ("HOME".equals(phoneType)) {
                                itemType = Phone.TYPE_HOME;
                            } else if ("FAX".equals(phoneType)) {
                                itemType = Phone.TYPE_FAX_WORK;
                            } else if ("OTHER".equals(phoneType)) {
                                itemType = Phone.TYPE_OTHER;
                            } else {
                                itemType = Phone.TYPE_CUSTOM;
                            }
                            if (itemType == Phone.TYPE_CUSTOM) {
                                // 如果为自定义类型，则设置data3字段
                                ops.add(ContentProviderOperation
                                        .newInsert(
                                                ContactsContract.Data.CONTENT_URI)
                                        .withValueBackReference(
                                                ContactsContract.Data.RAW_CONTACT_ID,
                                                rawContactInsertIndex)
                                        .withValue(
                                                ContactsContract.Data.MIMETYPE,
                                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                                        .withValue(Phone.NUMBER, phone.getValue())
                                        .withValue(Phone.TYPE, itemType)
                                        .withValue(Phone.LABEL,
                                                phone.getTypeTagName()).build());
                            } else {
                                ops.add(ContentProviderOperation
                                        .newInsert(
                                                ContactsContract.Data.CONTENT_URI)
                                        .withValueBackReference(
                                                ContactsContract.Data.RAW_CONTACT_ID,
                                                rawContactInsertIndex)
                                        .withValue(
                                                ContactsContract.Data.MIMETYPE,
                                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                                        .withValue(Phone.NUMBER, phone.getValue())
                                        .withValue(Phone.TYPE, itemType).build());
                            }
                        }
                    }

                    // 存储地址列表
                    List<AdrTag> adrs = vCard.getTags(VCardTagName.ADR.name());
                    if (adrs != null) {
                        for (AdrTag adr : adrs) {
                            String[] items = adr.getTypeTagName().split("_");
                            String adrType = items[items.length - 1];
                            int itemType = 0;
                            if ("HOME".equals(adrType)) {
                                itemType = StructuredPostal.TYPE_HOME;
                            } else if ("WORK".equals(adrType)) {
                                itemType = StructuredPostal.TYPE_WORK;
                            } else if ("OTHER".equals(adrType)) {
                                itemType = StructuredPostal.TYPE_OTHER;
                            } else {
                                itemType = StructuredPostal.TYPE_CUSTOM;
                            }
                            // 只有当地址类型为自定义时，才设置label
                            if (itemType == StructuredPostal.TYPE_CUSTOM) {
                                ops.add(ContentProviderOperation
                                        .newInsert(
                                                ContactsContract.Data.CONTENT_URI)
                                        .withValueBackReference(
                                                ContactsContract.Data.RAW_CONTACT_ID,
                                                rawContactInsertIndex)
                                        .withValue(
                                                ContactsContract.Data.MIMETYPE,
                                                ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                                        .withValue(StructuredPostal.FORMATTED_ADDRESS,
                                                adr.getStreetAddress())
                                        .withValue(StructuredPostal.TYPE, itemType)
                                        .withValue(StructuredPostal.LABEL,
                                                adr.getTypeTagName()).build());
                            } else {
                                ops.add(ContentProviderOperation
                                        .newInsert(
                                                ContactsContract.Data.CONTENT_URI)
                                        .withValueBackReference(
                                                ContactsContract.Data.RAW_CONTACT_ID,
                                                rawContactInsertIndex)
                                        .withValue(
                                                ContactsContract.Data.MIMETYPE,
                                                ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                                        .withValue(StructuredPostal.FORMATTED_ADDRESS,
                                                adr.getStreetAddress())
                                        .withValue(StructuredPostal.TYPE, itemType)
                                        .build());
                            }
                        }
                    }

                    // 存储电子邮件列表
                    List<RepeatableSingleValueTag> emails = vCard
                            .getTags(VCardTagName.EMAIL.name());
                    if (emails != null) {
                        for (RepeatableSingleValueTag email : emails) {
                            String[] items = email.getTypeTagName()
                                    .split("\\.");
                            String emailType = "";
                            if (items.length > 0) {
                                emailType = items[items.length - 1];
                            }
                            int itemType = 0;
                            if ("CELL".equals(emailType)) {
                                itemType = Email.TYPE_MOBILE;
                            } else if ("WORK".equals(emailType)) {
                                itemType = Email.TYPE_WORK;
                            } else if ("OTHER".equals(emailType)) {
                                itemType = Email.TYPE_OTHER;
                            } else {
                                itemType = Email.TYPE_CUSTOM;
                            }
                            if (itemType == Email.TYPE_CUSTOM) {
                                ops.add(ContentProviderOperation
                                        .newInsert(
                                                ContactsContract.Data.CONTENT_URI)
                                        .withValueBackReference(
                                                Email.RAW_CONTACT_ID,
                                                rawContactInsertIndex)
                                        .withValue(Email.MIMETYPE,
                                                Email.CONTENT_ITEM_TYPE)
                                        .withValue(Email.DATA, email.getValue())
                                        .withValue(Email.TYPE, itemType)
                                        .withValue(Email.LABEL, emailType).build());
                            } else {
                                ops.add(ContentProviderOperation
                                        .newInsert(
                                                ContactsContract.Data.CONTENT_URI)
                                        .withValueBackReference(
                                                Email.RAW_CONTACT_ID,
                                                rawContactInsertIndex)
                                        .withValue(Email.MIMETYPE,
                                                Email.CONTENT_ITEM_TYPE)
                                        .withValue(Email.DATA, email.getValue())
                                        .withValue(Email.TYPE, itemType).build());
                            }
                        }
                    }

                    List<OrgTag> orgs = vCard.getTags(VCardTagName.ORG.name());
                    List<ContentValues> orgContentValues = null;
                    if (orgs != null) {
                        orgContentValues = new ArrayList<ContentValues>();

                        for (OrgTag org : orgs) {
                            String[] items = org.getTypeTagName().split("\\.");
                            String orgType = items[items.length - 1];
                            if (orgType.equals("ROLE") && items.length > 2) {
                                orgType = items[items.length - 2];
                            }

                            // 取最后一个部门
                            String dept = "";
                            for (String orgValue : org.getUnitList()) {
                                dept = orgValue;
                            }

                            int itemType;

                            if ("WORK".equals(orgType)) {
                                itemType = Organization.TYPE_WORK;
                            } else if ("OTHER".equals(orgType)) {
                                itemType = Organization.TYPE_OTHER;
                            } else {
                                itemType = Organization.TYPE_CUSTOM;
                            }

                            ContentValues tmpValues = new ContentValues();
                            tmpValues.put(Organization.MIMETYPE,
                                    Organization.CONTENT_ITEM_TYPE);

                            tmpValues.put(Organization.COMPANY, org.getOrgName());
                            tmpValues.put(Organization.TYPE, itemType);

                            if (!TextUtils.isEmpty(dept)) {
                                tmpValues.put(Organization.DEPARTMENT, dept);
                            }

                            if (itemType == Organization.TYPE_CUSTOM) {
                                tmpValues.put(Organization.LABEL, orgType);
                            }

                            orgContentValues.add(tmpValues);
                        }
                    }

                    List<SingleValueTag> titles = vCard.getTags(VCardTagName.TITLE
                            .name());
                    if (titles != null) {
                        if (orgContentValues == null) {
                            orgContentValues = new ArrayList<ContentValues>();
                        }

                        for (int titleIndex = 0; titleIndex < titles.size(); titleIndex++) {
                            SingleValueTag title = titles.get(titleIndex);
                            String[] items = title.getTypeTagName().split("\\.");
                            ContentValues tmpValues = null;

                            if (titleIndex < orgContentValues.size()) {
                                tmpValues = orgContentValues.get(titleIndex);
                            } else {
                                // 没有对应公司的职位单独成一条记录
                                tmpValues = new ContentValues();
                                tmpValues.put(Organization.MIMETYPE,
                                        Organization.CONTENT_ITEM_TYPE);
                                // Titles without a matching organization get TYPE_CUSTOM and no
                                // LABEL here, so the readers fall back to their generic custom
                                // label for such rows.
                                tmpValues.put(Organization.TYPE,
                                        Organization.TYPE_CUSTOM);
                                orgContentValues.add(tmpValues);
                            }

                            String titleType = items[items.length - 1];
                            if (titleType.equals("TITLE")) {
                                tmpValues.put(Organization.TITLE, title.getValue());
                            }
                        }
                    }

                    if (orgContentValues != null && orgContentValues.size() > 0) {
                        for (ContentValues values : orgContentValues) {
                            ops.add(ContentProviderOperation
                                    .newInsert(
                                            ContactsContract.Data.CONTENT_URI)
                                    .withValueBackReference(
                                            ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID,
                                            rawContactInsertIndex)
                                    .withValues(values).build());
                        }
                    }

                    // 存储NOTE
                    List<RepeatableSingleValueTag> notes = vCard
                            .getTags(VCardTagName.NOTE.name());
                    if (notes != null) {
                        for (RepeatableSingleValueTag note : notes) {
                            ops.add(ContentProviderOperation
                                    .newInsert(
                                            ContactsContract.Data.CONTENT_URI)
                                    .withValueBackReference(
                                            ContactsContract.Data.RAW_CONTACT_ID,
                                            rawContactInsertIndex)
                                    .withValue(
                                            ContactsContract.Data.MIMETYPE,
                                            ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
                                    .withValue(Note.NOTE, note.getValue()).build());
                        }
                    }

                    // 存储URL
                    List<RepeatableSingleValueTag> urls = vCard
                            .getTags(VCardTagName.URL.name());
                    if (urls != null) {
                        for (RepeatableSingleValueTag url : urls) {
                            ops.add(ContentProviderOperation
                                    .newInsert(
                                            ContactsContract.Data.CONTENT_URI)
                                    .withValueBackReference(
                                            ContactsContract.Data.RAW_CONTACT_ID,
                                            rawContactInsertIndex)
                                    .withValue(
                                            ContactsContract.Data.MIMETYPE,
                                            ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
                                    .withValue(Website.URL, url.getValue()).build());
                        }
                    }

                    // 存储生日
                    List<DateValueTag> dates = vCard
                            .getTags(VCardTagName.BDAY.name());
                    if (dates != null) {
                        for (DateValueTag date : dates) {
                            SimpleDateFormat fmt = new SimpleDateFormat(
                                    "yyyy-MM-dd", Locale.getDefault());
                            if (!TextUtils.isEmpty("" + date.getValue())
                                    && !"null".equals("" + date.getValue())) {
                                ops.add(ContentProviderOperation
                                        .newInsert(
                                                ContactsContract.Data.CONTENT_URI)
                                        .withValueBackReference(
                                                ContactsContract.Data.RAW_CONTACT_ID,
                                                rawContactInsertIndex)
                                        .withValue(
                                                ContactsContract.Data.MIMETYPE,
                                                ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)
                                        .withValue(
                                                ContactsContract.CommonDataKinds.Event.START_DATE,
                                                fmt.format(date.getValue()))
                                        .withValue(
                                                ContactsContract.CommonDataKinds.Event.TYPE,
                                                Event.TYPE_BIRTHDAY).build());
                            }
                        }
                    }
                    // 存储纪念日
                    List<RepeatableSingleValueTag> xdates = vCard
                            .getTags("X-ABDATE");
                    // X-ABDATE dates are written only when creating new contacts.
                    // batchUpdateContacts has no equivalent block.
                    if (xdates != null && !xdates.isEmpty()) {
                        for (RepeatableSingleValueTag xdate : xdates) {
                            if (xdate.getName().equals("X-ABDATE")) {
                                // The TYPE parameter chooses the event type. The literal
                                // anniversary string maps to TYPE_ANNIVERSARY, "OTHER" maps to
                                // TYPE_OTHER, and any other value becomes TYPE_CUSTOM with the
                                // parameter text as its label. If the parameter is missing, the
                                // date is stored as TYPE_CUSTOM without a label.
                                String type = xdate.getOneParam("TYPE");
                                if ("周年纪念日".equals(type)) {
                                    // X-ABDATE values are stored as the tag's raw text, without
                                    // the yyyy-MM-dd formatting applied to BDAY above.
                                    ops.add(ContentProviderOperation
                                            .newInsert(
                                                    ContactsContract.Data.CONTENT_URI)
                                            .withValueBackReference(
                                                    ContactsContract.Data.RAW_CONTACT_ID,
                                                    rawContactInsertIndex)
                                            .withValue(
                                                    ContactsContract.Data.MIMETYPE,
                                                    ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)
                                            .withValue(
                                                    ContactsContract.CommonDataKinds.Event.START_DATE,
                                                    xdate.getValue())
                                            .withValue(
                                                    ContactsContract.CommonDataKinds.Event.TYPE,
                                                    Event.TYPE_ANNIVERSARY).build());
                                } else if ("OTHER".equals(type)) {
                                    ops.add(ContentProviderOperation
                                            .newInsert(
                                                    ContactsContract.Data.CONTENT_URI)
                                            .withValueBackReference(
                                                    ContactsContract.Data.RAW_CONTACT_ID,
                                                    rawContactInsertIndex)
                                            .withValue(
                                                    ContactsContract.Data.MIMETYPE,
                                                    ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)
                                            .withValue(
                                                    ContactsContract.CommonDataKinds.Event.START_DATE,
                                                    xdate.getValue())
                                            .withValue(
                                                    ContactsContract.CommonDataKinds.Event.TYPE,
                                                    Event.TYPE_OTHER).build());
                                } else {
                                    // 自定义纪念日，以TYPE参数作为label
                                    ops.add(ContentProviderOperation
                                            .newInsert(
                                                    ContactsContract.Data.CONTENT_URI)
                                            .withValueBackReference(
                                                    ContactsContract.Data.RAW_CONTACT_ID,
                                                    rawContactInsertIndex)
                                            .withValue(
                                                    ContactsContract.Data.MIMETYPE,
                                                    ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)
                                            .withValue(
                                                    ContactsContract.CommonDataKinds.Event.START_DATE,
                                                    xdate.getValue())
                                            .withValue(
                                                    ContactsContract.CommonDataKinds.Event.LABEL,
                                                    type)
                                            .withValue(
                                                    ContactsContract.CommonDataKinds.Event.TYPE,
                                                    Event.TYPE_CUSTOM).build());
                                }
                            }
                        }
                    }

                    List<RepeatableSingleValueTag> impps = vCard
                            .getTags(VCardTagName.IMPP.name());
                    if (impps != null) {
                        for (RepeatableSingleValueTag impp : impps) {
                            String[] items = impp.getTypeTagName()
                                    .split("\\.");
                            String impType = "";
                            if (items.length > 0) {
                                impType = items[items.length - 1];
                            }
                            int imCode = 0;
                            if ("AIM".equals(impType)) {
                                imCode = Im.PROTOCOL_AIM;
                            } else if ("GTALK".equals(impType)) {
                                imCode = Im.PROTOCOL_GOOGLE_TALK;
                            } else if ("ICQ".equals(impType)) {
                                imCode = Im.PROTOCOL_ICQ;
                            } else if ("JABBER".equals(impType)) {
                                imCode = Im.PROTOCOL_JABBER;
                            } else if ("MSN".equals(impType)) {
                                imCode = Im.PROTOCOL_MSN;
                            } else if ("NETMEETING".equals(impType)) {
                                imCode = Im.PROTOCOL_NETMEETING;
                            } else if ("QQ".equals(impType)) {
                                imCode = Im.PROTOCOL_QQ;
                            } else if ("SKYPE".equals(impType)) {
                                imCode = Im.PROTOCOL_SKYPE;
                            } else if ("YAHOO".equals(impType)) {
                                imCode = Im.PROTOCOL_YAHOO;
                            } else {
                                imCode = -1;
                            }

                            if (imCode == -1) {
                                ops.add(ContentProviderOperation
                                        .newInsert(
                                                ContactsContract.Data.CONTENT_URI)
                                        .withValueBackReference(
                                                ContactsContract.Data.RAW_CONTACT_ID,
                                                rawContactInsertIndex)
                                        .withValue(Im.MIMETYPE,
                                                Im.CONTENT_ITEM_TYPE)
                                        .withValue(Im.DATA, impp.getValue())
                                        .withValue(Im.PROTOCOL, imCode)
                                        .withValue(Im.CUSTOM_PROTOCOL, impType)
                                        .build());
                            } else {
                                ops.add(ContentProviderOperation
                                        .newInsert(
                                                ContactsContract.Data.CONTENT_URI)
                                        .withValueBackReference(
                                                ContactsContract.Data.RAW_CONTACT_ID,
                                                rawContactInsertIndex)
                                        .withValue(Im.MIMETYPE,
                                                Im.CONTENT_ITEM_TYPE)
                                        .withValue(Im.DATA, impp.getValue())
                                        .withValue(Im.PROTOCOL, imCode).build());
                            }
                        }
                    }

                    List<ListValueTag> nicknames = vCard.getTags(VCardTagName.NICKNAME
                            .name());
                    // 存储昵称
                    if (nicknames != null) {
                        for (ListValueTag nickname : nicknames) {
                            for (String n : nickname.getValueSet()) {
                                ops.add(ContentProviderOperation
                                        .newInsert(
                                                ContactsContract.Data.CONTENT_URI)
                                        .withValueBackReference(
                                                ContactsContract.Data.RAW_CONTACT_ID,
                                                rawContactInsertIndex)
                                        .withValue(
                                                ContactsContract.Data.MIMETYPE,
                                                ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)
                                        .withValue(Nickname.NAME, n).build());
                            }
                        }
                    }
                    // Same flush rule and counter as batchUpdateContacts. Each batch's results are
                    // appended to resultList before ops is cleared, so results from earlier
                    // batches survive a later failure.
                    if (count > 20 && ops.size() >= 400) {
                        result = context.getContentResolver().applyBatch(
                                ContactsContract.AUTHORITY, ops);
                        resultList.addAll(Arrays.asList(result));
                        count = 1;
                        totalCount = totalCount + ops.size();
                        ops.clear();
                    } else if (i == changeMap.size() - 1) {
                        result = context.getContentResolver().applyBatch(
                                ContactsContract.AUTHORITY, ops);
                        resultList.addAll(Arrays.asList(result));
                        totalCount = totalCount + ops.size();
                        ops.clear();
                    }
                    count = count + 1;
                }
                long t2 = System.currentTimeMillis();
                LogUtil.e("info",
                        "数据条数目：" + totalCount + "结束批量的时间：" + t2 + ",耗费的时间："
                                + (t2 - t1));
            } catch (Exception e) {
                // After an exception, the method still goes on to map the results that were
                // already collected, so contacts from batches that were sent are returned.
                e.printStackTrace();
                DebugLog.logFailure(TAG, e.getMessage());
            }
            // Flattens the results of every applied batch into one array, in the order the batches
            // were sent.
            result = resultList.toArray(new ContentProviderResult[0]);
            // 按顺序取出新建的RawContact，与changeMap一一对应
            int rawContactIndex = 0;
            // Only RawContacts inserts return URIs that contain the RawContacts content URI text;
            // Data inserts do not. The k-th match therefore pairs with changeMap.get(k). For
            // example, two changes with 3 and 2 operations give results [raw, data, data, raw,
            // data]; the matches at positions 0 and 3 pair with changes 0 and 1.
            for (ContentProviderResult cpr : result) {
                String url = cpr.uri.toString();
                if (!TextUtils.isEmpty(url)
                        && url.contains(RawContacts.CONTENT_URI.toString())) {
                    ContactChange change = changeMap.get(rawContactIndex);
                    long rawContactId = ContentUris.parseId(cpr.uri);
                    String deviceContactId = change.getContactId();
                    // A fresh RawContact is built for each new row. Its version comes from the
                    // change, not from the provider, and its id is the number that parseId takes
                    // from the end of the result URI.
                    RawContact detail = new RawContact();
                    detail.setVersion(change.getVersion());
                    detail.setRawContactId(rawContactId);
                    detail.setState(0);
                    detail.setContactId(deviceContactId);
                    contactKPList.add(detail);
                    // The id maps are filled after the batches, also when one of them threw,
                    // so the contacts of the batches already written are returned and mapped.
                    contactLocalIdMap.put(deviceContactId, rawContactId);
                    contactMap.put(rawContactId, detail);
                    rawContactIndex++;
                }
            }

        }
        return contactKPList;
    }

    /**
     * Builds a RawContacts selection and passes it to queryRawContactList. For the ids 5 and 7
     * with isSearch false, it returns rows 5 and 7 only when they are not flagged deleted. With
     * isSearch true, the OR returns rows 5 and 7 in any deleted state plus every row that is not
     * flagged deleted. In both cases the four account-type patterns are then excluded.
     */
    private List<Contact> queryContactsByIdsWithOperator(Context ctx,
                                                         List<Long> rawContactIds, boolean isSearch) {

        String operator = " and ";
        if (isSearch) {
            operator = " or ";
        }

        String condition = "( _id in " + CommonUtils.toSqlIdList(rawContactIds)
                + operator + "deleted=0 ) and "
                + " (account_type is null  or (account_type not like '%sim%'"
                + " " + " and account_type not like '%uim%' "
                + " and account_type not like '%com.tencent.mobileqq.account%' "
                + " and account_type not like '%com.tencent.mm.account%' ))";

        return queryRawContactList(ctx, condition);
    }

    public static Map<String, Contact> queryContactMapByIds(Context ctx,
                                                            List<Long> rawContactIds) {
        // Runs over the Data table with no account or deleted filter, so the map holds every
        // listed raw id that has at least one Data row, keyed by its raw id as a string.
        return queryContactMapBySelection(ctx, "raw_contact_id in "
                + CommonUtils.toSqlIdList(rawContactIds));
    }

    /**
     * 删除联系人，sim卡、QQ和微信账号下的联系人不删除
     *
     * @param context
     * @param rawContactIds
     */
    public static void deleteContactsByIds(Context context,
                                           long... rawContactIds) {
        // A null array returns at once. An empty array still reaches applyBatch, with an empty
        // operation list.
        if (rawContactIds == null) {
            return;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        // Ids returned by getSimRawContactIds, meaning raw contacts under the four excluded
        // account patterns, are skipped. contains boxes each long to a Long, so the match is by
        // value.
        List<Long> simIds = getSimRawContactIds(context);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rawContactIds.length; i++) {
            long contactId = rawContactIds[i];
            if (simIds.contains(contactId)) {
                // 不删除sim联系人
                continue;
            }
            operations = addDeleteOperation(operations, contactId);
            if (i > 0) {
                sb.append(",");
            }
            sb.append(rawContactIds[i]);

        }
        // All queued deletes go out in one applyBatch call. A failure is logged and not rethrown,
        // so the caller cannot tell whether the deletes happened.
        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY,
                    operations);
        } catch (RemoteException e) {
            e.printStackTrace();
            DebugLog.logFailure(TAG, e.getMessage());

        } catch (OperationApplicationException e) {
            e.printStackTrace();
            DebugLog.logFailure(TAG, e.getMessage());
        }

    }

    /**
     * 判断联系人数据库id对应的联系人是否存在且未被删除
     *
     * @param context
     * @param rawContactId
     * @return
     */
    public static boolean isRawContactExists(Context context, long rawContactId) {
        // Returns true only when a row with this id exists and its deleted flag is 0. A null
        // cursor or any caught exception gives false.
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(RawContacts.CONTENT_URI,
                    new String[]{RawContacts._ID}, RawContacts.DELETED
                            + "=? and " + RawContacts._ID + "=?", new String[]{
                            "0", rawContactId + ""}, null);
            if (cursor == null) {
                return false;
            }
            if (cursor.moveToFirst()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logFailure(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;

    }

    /**
     * 根据联系人数据库id获取联系人表ID
     *
     * @param context
     * @param rawContactId
     * @return
     */
    public static long getContactIdByRawId(Context context, String rawContactId) {
        // Returns the CONTACT_ID of the raw contact with this id, or 0 when no row matches. The
        // deleted flag is not checked.
        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = resolver.query(RawContacts.CONTENT_URI, null,
                RawContacts._ID + "=?", new String[]{rawContactId}, null);
        long contactId = 0;
        if (cursor.moveToNext()) {
            contactId = cursor.getLong(cursor
                    .getColumnIndex(ContactsContract.RawContacts.CONTACT_ID));
        }
        cursor.close();
        return contactId;
    }

    /**
     * 获取所有非sim卡联系人数据库id
     *
     * @param context
     * @return
     */
    public static List<Long> getNonSimRawContactIds(Context context) {
        // Scans every raw contact not flagged deleted. Types are lower-cased with the default
        // locale and checked with substring matches against the same four patterns as the SQL
        // filters. Rows with a null or empty account type are kept. On an exception, the ids
        // gathered so far are returned.
        ContentResolver resovler = context.getContentResolver();

        List<Long> rawConatctIds = new ArrayList<Long>();
        Cursor cursor = null;
        try {
            cursor = resovler.query(RawContacts.CONTENT_URI, new String[]{
                            RawContacts._ID, RawContacts.ACCOUNT_TYPE},
                    RawContacts.DELETED + "=0", null, null);
            if (cursor == null) {
                return rawConatctIds;
            }
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor
                        .getColumnIndex(RawContacts._ID));
                String accountType = cursor.getString(cursor
                        .getColumnIndex(RawContacts.ACCOUNT_TYPE));
                if (!TextUtils.isEmpty(accountType)
                        && (accountType.toLowerCase(Locale.getDefault())
                        .contains("sim")
                        || accountType.toLowerCase(Locale.getDefault())
                        .contains("uim")
                        || accountType.toLowerCase(Locale.getDefault())
                        .contains("com.tencent.mobileqq.account") || accountType
                        .toLowerCase(Locale.getDefault()).contains(
                                "com.tencent.mm.account"))) {
                    // 不包含sim卡联系人
                    continue;
                }
                rawConatctIds.add(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logFailure(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rawConatctIds;
    }

    /**
     * 获取所有sim卡联系人数据库id
     *
     * @param context
     * @return
     */
    public static List<Long> getSimRawContactIds(Context context) {
        // Keeps exactly the rows that getNonSimRawContactIds drops, using the same test. Against
        // the same provider state, the two lists together cover every raw contact not flagged
        // deleted.
        ContentResolver resovler = context.getContentResolver();

        List<Long> rawConatctIds = new ArrayList<Long>();
        Cursor cursor = null;
        try {
            cursor = resovler.query(RawContacts.CONTENT_URI, new String[]{
                            RawContacts._ID, RawContacts.ACCOUNT_TYPE},
                    RawContacts.DELETED + "=0", null, null);
            if (cursor == null) {
                return rawConatctIds;
            }
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor
                        .getColumnIndex(RawContacts._ID));
                String accountType = cursor.getString(cursor
                        .getColumnIndex(RawContacts.ACCOUNT_TYPE));
                if (!TextUtils.isEmpty(accountType)
                        && (accountType.toLowerCase(Locale.getDefault())
                        .contains("sim")
                        || accountType.toLowerCase(Locale.getDefault())
                        .contains("uim")
                        || accountType.toLowerCase(Locale.getDefault())
                        .contains("com.tencent.mobileqq.account") || accountType
                        .toLowerCase(Locale.getDefault()).contains(
                                "com.tencent.mm.account"))) {
                    rawConatctIds.add(id);
                    continue;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logFailure(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rawConatctIds;
    }

    /**
     * 从系统联系人中加载分组数据
     */
    public static List<Contact> loadGroupMemberships(Context context,
                                                     List<Contact> contacts) {

        // Adds group memberships onto the given contacts in place and returns the same list. Each
        // contact's getContactId is parsed as a raw contact id and used to look up its
        // GroupMembership Data rows.
        Cursor cursor = null;
        Map<Long, Contact> resultMap = new HashMap<Long, Contact>();
        final ContentResolver resolver = context.getContentResolver();
        try {

            List<Long> rawIds = new ArrayList<Long>();
            if (contacts != null && contacts.size() > 0) {
                for (Contact con : contacts) {
                    // getContactId must hold a decimal raw id. A non-numeric value throws
                    // NumberFormatException, which the outer catch logs, and the contacts are then
                    // returned without new groups. If two contacts share a raw id, the later one
                    // wins the map slot.
                    long rawId = Long.parseLong(con.getContactId());
                    rawIds.add(rawId);
                    resultMap.put(rawId, con);
                }
            }
            // The selection limits rows to GroupMembership data for the given raw ids, and
            // ordering by raw id groups each contact's rows together.
            String selection = ContactsContract.Data.MIMETYPE
                    + "='"
                    + ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE
                    + "' and " + ContactsContract.Data.RAW_CONTACT_ID
                    + " in " + CommonUtils.toSqlIdList(rawIds);

            cursor = resolver.query(
                    ContactsContract.Data.CONTENT_URI,
                    new String[]{Data.RAW_CONTACT_ID, Data.MIMETYPE,
                            GroupMembership.GROUP_ROW_ID}, selection, null,
                    Data.RAW_CONTACT_ID + " ASC");

            try {
                while (cursor.moveToNext()) {
                    long rawContactId = cursor.getLong(cursor
                            .getColumnIndex(GroupMembership.RAW_CONTACT_ID));
                    final String mimeType = cursor.getString(cursor.getColumnIndex(Data.MIMETYPE));
                    // The group row id is read with getInt and widened to long, and the same value
                    // is used as both groupId and id of the new Group.
                    final long id = cursor.getInt(cursor.getColumnIndex(GroupMembership.GROUP_ROW_ID));
                    Contact contact = resultMap.get(rawContactId);
                    // Rows whose raw id is not in the map are skipped. Groups are appended to any
                    // list the contact already holds, and a list is created the first time a
                    // contact has a membership row.
                    if (contact != null) {
                        List<Group> groups = contact.getGroupList();
                        if (groups == null) {
                            groups = new ArrayList<Group>();
                            contact.setGroupList(groups);
                        }

                        if (mimeType
                                .equals(GroupMembership.CONTENT_ITEM_TYPE)) {
                            Group group = new Group();
                            group.setGroupId(id);
                            group.setId(id);
                            groups.add(group);
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.logFailure(TAG, e.getMessage());
            }

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logFailure(TAG, e.getMessage());
        } finally {
            if (cursor != null)
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        return contacts;
    }

    /**
     * 获取联系人数据库id集合，isAll为true时包含已删除的联系人
     */
    public static List<Long> getRawContactIds(Context context, boolean isAll) {
        // With isAll false, only rows whose deleted flag is 0 are returned. With isAll true, the
        // selection is null and rows flagged deleted are included. On an exception, the ids read
        // so far are returned.
        Cursor cursor = null;
        List<Long> ids = new ArrayList<Long>();
        String selection = null;
        if (!isAll)
            selection = RawContacts.DELETED + "=0";
        try {
            cursor = context.getContentResolver().query(
                    RawContacts.CONTENT_URI, new String[]{RawContacts._ID},
                    selection, null, null);
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(cursor.getColumnIndex(RawContacts._ID)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logFailure(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return ids;

    }

    /**
     * 查询某个联系人的详细信息（包括分组） 根据RawContactId
     *
     * @param context
     * @param rawId
     * @return
     */

    public static Contact getContact(Context context, String rawId) {
        String thisMime = "";// 字段名
        String phoneLabe = "";// 电话类型
        String thisName = "";// 字段值
        List<ContactDetail> accountList = new ArrayList<ContactDetail>();// 详细信息列表
        String groupName = "";// 所属分组
        Contact contact = null;

        // Reads every Data column for one raw id. The Data view also carries raw contact columns
        // such as STARRED and CUSTOM_RINGTONE, which are read on each row and set on the contact
        // again each time. Returns null when the raw id has no Data rows.
        Cursor cursor = context.getContentResolver().query(Data.CONTENT_URI,
                null, Data.RAW_CONTACT_ID + "=?", new String[]{String.valueOf(rawId)}, null);
        try {
            while (cursor.moveToNext()) {
                if (contact == null) {
                    contact = new Contact();
                }

                // thisName and dataId both read DATA1. Every detail created below ends with DATA1
                // as its value, because the common step after the branches sets it again.
                thisName = cursor.getString(cursor.getColumnIndex(Data.DATA1));
                String contactId = cursor.getLong(cursor.getColumnIndex(Data.RAW_CONTACT_ID)) + "";
                String ringtone = cursor
                        .getString(cursor
                                .getColumnIndex(RawContacts.CUSTOM_RINGTONE));
                String dataId = cursor.getString(cursor
                        .getColumnIndex(Data.DATA1));
                String mimeType = cursor
                        .getString(cursor.getColumnIndex(Data.MIMETYPE));
                String data_id1 = "" + cursor.getInt(cursor
                        .getColumnIndex(Data._ID));
                contact.setRingtone(ringtone);
                contact.setContactId(contactId);
                boolean isStarred = cursor.getInt(cursor
                        .getColumnIndex(RawContacts.STARRED)) == 0 ? false
                        : true;
                contact.setStarred(isStarred);
                ContactDetail account_kp = null;

                // Each StructuredName row also sets the contact's name, so if there are several
                // name rows, the last one wins.
                if (mimeType.equals(StructuredName.CONTENT_ITEM_TYPE)) {// 姓名
                    account_kp = new ContactDetail();
                    account_kp.setValue(thisName);
                    contact.setName(thisName);
                } else if (mimeType.equals(Phone.CONTENT_ITEM_TYPE)) {// 号码
                    // Standard phone types map to fixed labels, and any other type keeps the
                    // fallback label set just before the switch. For custom phones, the stored
                    // LABEL is used, and a blank LABEL falls back to the custom label.
                    int type = cursor.getInt(cursor.getColumnIndex(Phone.TYPE));
                    context.getString(Phone.getTypeLabelResource(type));
                    phoneLabe = "其它电话";
                    switch (type) {
                        case Phone.TYPE_MOBILE:
                            phoneLabe = "手机";
                            break;
                        case Phone.TYPE_HOME:
                            phoneLabe = "家庭电话";
                            break;
                        case Phone.TYPE_WORK:
                            phoneLabe = "工作电话";
                            break;
                        case Phone.TYPE_FAX_WORK:
                            phoneLabe = "工作传真";
                            break;
                        case Phone.TYPE_FAX_HOME:
                            phoneLabe = "家庭传真";
                            break;
                        case Phone.TYPE_CUSTOM:
                            String phoneName = cursor.getString(cursor
                                    .getColumnIndex(Phone.LABEL));
                            phoneLabe = (phoneName != null && !TextUtils
                                    .isEmpty(phoneName.trim())) ? phoneName : "自定义";
                            break;
                        default:
                            break;

                    }
                    account_kp = new ContactDetail();
                    // 设置详细页上号码处理
                    if (phoneLabe == null || TextUtils.isEmpty(contact.getMobile())) {
                        contact.setMobile(thisName);
                        contact.setMobileTitle(phoneLabe);
                    }
                    account_kp.setType(type);// 电话类型
                    account_kp.setLabel(phoneLabe);
                } else if (mimeType.equals(Email.CONTENT_ITEM_TYPE)) {// Email
                    account_kp = new ContactDetail();
                    // For custom email types, the label comes from Email.LABEL. A null or empty
                    // label, or an empty mapped label, falls back to the generic mailbox label.
                    // setEmail runs for every email row, so the last one wins.
                    int type = cursor.getInt(cursor.getColumnIndex(Email.TYPE));
                    account_kp.setType(type);
                    thisMime = "邮箱";
                    switch (type) {
                        case Email.TYPE_MOBILE:
                            thisMime = "个人邮箱";
                            break;
                        case Email.TYPE_WORK:
                            thisMime = "工作邮箱";
                            break;
                        case Email.TYPE_OTHER:
                            thisMime = "其它邮箱";
                            break;
                        case Email.TYPE_CUSTOM:
                            String label = cursor.getString(cursor
                                    .getColumnIndex(Email.LABEL));
                            thisMime = label;
                            break;
                        default:
                            thisMime = "其它邮箱";
                            break;
                    }
                    if (TextUtils.isEmpty(thisMime)) {
                        thisMime = "邮箱";
                    }
                    account_kp.setLabel(thisMime);
                    contact.setEmail(thisName);
                } else if (mimeType
                        .equals(StructuredPostal.CONTENT_ITEM_TYPE)) { // 地址
                    account_kp = new ContactDetail();
                    // Address types other than home, work, other and custom leave the label unset.
                    // For custom addresses, a blank stored LABEL falls back to the custom label.
                    int type = cursor.getInt(cursor
                            .getColumnIndex(StructuredPostal.TYPE));
                    account_kp.setType(type);
                    switch (type) {
                        case StructuredPostal.TYPE_HOME:
                            account_kp.setLabel("家庭地址");
                            break;
                        case StructuredPostal.TYPE_WORK:
                            account_kp.setLabel("工作地址");
                            break;
                        case StructuredPostal.TYPE_OTHER:
                            account_kp.setLabel("其它地址");
                            break;
                        case StructuredPostal.TYPE_CUSTOM:
                            String postalName = cursor
                                    .getString(cursor
                                            .getColumnIndex(StructuredPostal.LABEL));
                            postalName = (postalName != null && !TextUtils
                                    .isEmpty(postalName.trim())) ? postalName
                                    : "自定义";
                            account_kp.setLabel(postalName);
                            break;
                    }
                } else if (mimeType.equals(Organization.CONTENT_ITEM_TYPE)) { // 公司
                    account_kp = new ContactDetail();
                    // Title and department are copied only when non-empty. The type picks the
                    // label as in the address case, with blank custom labels falling back.
                    int type = cursor.getInt(cursor
                            .getColumnIndex(Organization.TYPE));
                    account_kp.setType(type);
                    String title = cursor.getString(cursor
                            .getColumnIndex(Organization.TITLE));
                    if (!TextUtils.isEmpty(title))
                        account_kp.setTitle(title);
                    String dpartment = cursor.getString(cursor
                            .getColumnIndex(Organization.DEPARTMENT));
                    if (!TextUtils.isEmpty(dpartment))
                        account_kp.setDepartment(dpartment);
                    switch (type) {
                        case Organization.TYPE_WORK:
                            thisMime = "公司";
                            account_kp.setLabel(thisMime);
                            break;
                        case Organization.TYPE_OTHER:
                            thisMime = "其它工作";
                            account_kp.setLabel(thisMime);
                            break;
                        case Organization.TYPE_CUSTOM:
                            String custom = cursor.getString(cursor
                                    .getColumnIndex(Organization.LABEL));
                            custom = (custom != null && !TextUtils
                                    .isEmpty(custom.trim())) ? custom : "自定义";
                            account_kp.setLabel(custom);
                            break;
                    }
                } else if (mimeType.equals(Photo.CONTENT_ITEM_TYPE)) { // 头像
                    // The photo bytes become the contact's face picture. No ContactDetail is made,
                    // because account_kp stays null for this row type.
                    byte[] data = cursor.getBlob(cursor
                            .getColumnIndex(Photo.PHOTO));
                    contact.setFaceByte(data);
                } else if (mimeType.equals(Im.CONTENT_ITEM_TYPE)) { // 在线聊天
                    account_kp = new ContactDetail();
                    // Known protocols get fixed labels. PROTOCOL_CUSTOM, which is -1 as written by
                    // the batch methods, takes its label from CUSTOM_PROTOCOL, and a blank value
                    // falls back to the custom label.
                    int type = cursor
                            .getInt(cursor.getColumnIndex(Im.PROTOCOL));
                    account_kp.setType(type);
                    switch (type) {
                        case Im.PROTOCOL_AIM:
                            thisMime = "AIM";
                            account_kp.setLabel(thisMime);
                            break;
                        case Im.PROTOCOL_MSN:
                            thisMime = "MSN";
                            account_kp.setLabel(thisMime);
                            break;
                        case Im.PROTOCOL_YAHOO:
                            thisMime = "YAHOO";
                            account_kp.setLabel(thisMime);
                            break;
                        case Im.PROTOCOL_SKYPE:
                            thisMime = "SKYPE";
                            account_kp.setLabel(thisMime);
                            break;
                        case Im.PROTOCOL_QQ:
                            thisMime = "QQ";
                            account_kp.setLabel(thisMime);
                            break;
                        case Im.PROTOCOL_GOOGLE_TALK:
                            thisMime = "GTALK";
                            account_kp.setLabel(thisMime);
                            break;
                        case Im.PROTOCOL_ICQ:
                            thisMime = "ICQ";
                            account_kp.setLabel(thisMime);
                            break;
                        case Im.PROTOCOL_JABBER:
                            thisMime = "JABBER";
                            account_kp.setLabel(thisMime);
                            break;
                        case Im.PROTOCOL_NETMEETING:
                            thisMime = "NETMEETING";
                            account_kp.setLabel(thisMime);
                            break;
                        case Im.PROTOCOL_CUSTOM:
                            thisMime = cursor.getString(cursor.getColumnIndex(Im.CUSTOM_PROTOCOL));
                            thisMime = (thisMime != null && !TextUtils.isEmpty(thisMime.trim())) ? thisMime : "自定义";
                            account_kp.setLabel(thisMime);
                            break;
                    }
                } // 纪念日、生日
                else if (mimeType
                        .equals(CommonDataKinds.Event.CONTENT_ITEM_TYPE)) {
                    account_kp = new ContactDetail();
                    // Only anniversary and birthday events get a label. TYPE_OTHER and TYPE_CUSTOM
                    // events, such as those written for X-ABDATE tags, come back with no label.
                    int type = cursor.getInt(cursor
                            .getColumnIndex(CommonDataKinds.Event.TYPE));
                    account_kp.setType(type);
                    switch (type) {
                        case Event.TYPE_ANNIVERSARY:
                            thisMime = "纪念日";
                            account_kp.setLabel(thisMime);
                            break;
                        case Event.TYPE_BIRTHDAY:

                            thisMime = "生日";
                            account_kp.setLabel(thisMime);
                            break;

                    }
                }
                // 备注
                else if (mimeType.equals(Note.CONTENT_ITEM_TYPE)) {
                    account_kp = new ContactDetail();
                    account_kp.setValue(dataId);
                    account_kp.setLabel("备注");
                } else if (mimeType.equals(Nickname.CONTENT_ITEM_TYPE)) {
                    account_kp = new ContactDetail();
                    // For nickname and website rows, DATA2 is the row's type column, copied into
                    // the detail as its type.
                    int nickType = cursor.getInt(cursor
                            .getColumnIndex(ContactsContract.Data.DATA2));
                    account_kp.setType(nickType);
                    account_kp.setValue(dataId);
                    account_kp.setLabel("昵称");
                }
                // 网址
                else if (mimeType.equals(Website.CONTENT_ITEM_TYPE)) {

                    account_kp = new ContactDetail();
                    int webType = cursor.getInt(cursor
                            .getColumnIndex(ContactsContract.Data.DATA2));
                    account_kp.setType(webType);
                    account_kp.setValue(thisName);
                    account_kp.setLabel("网址");
                } else {
                    account_kp = null;
                }

                // Every recognised row gets its MIME type, its DATA1 value, the raw id and the
                // Data row _id, which is read with getInt and turned into a string.
                if (account_kp != null) {
                    account_kp.setMimeType(mimeType);// 类型
                    account_kp.setValue(thisName);// 值
                    account_kp.setRawContactId(Long.parseLong(contactId));
                    account_kp.setDataId(data_id1);
                    accountList.add(account_kp);
                }
            }
            // Group names are joined with commas and the trailing comma is removed. For example,
            // groups A and B give "A,B," and then "A,B". Group name and list are set only when at
            // least one group is found.
            List<Group> rawGroups = ContactGroupManager.getGroupsForContact(context, Long.parseLong(rawId));
            if (rawGroups.size() > 0 && rawGroups != null) {
                for (int i = 0; i < rawGroups.size(); i++) {
                    groupName += rawGroups.get(i).getGroupName() + ",";
                }
                groupName = groupName.substring(0, groupName.length() - 1);
                // 设置分组
                contact.setGroupName(groupName);
                contact.setGroupList(rawGroups);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logFailure(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The detail list is attached only when at least one Data row produced a contact.
        if (contact != null) {
            contact.setContactDetailList(accountList);
        }
        return contact;
    }

    public static void deleteContactsBatch(Context context, List<Long> rawIds)
            throws ContactException {
        // Deletes in chunks of 32 ids. For example, 70 ids give batches covering 32, 32 and 6 ids,
        // each leaving out ids under the excluded account types. A null or empty list does
        // nothing.
        if (rawIds != null && !rawIds.isEmpty()) {
            List<Long> simIds = getSimRawContactIds(context);

            ArrayList<ContentProviderOperation> contactProviderOperations = new ArrayList<ContentProviderOperation>();
            int size = rawIds.size();
            int pice = 32;
            for (int i = 0; i < size; i = i + pice) {
                try {
                    // The operation list is reused, so it must be cleared before each chunk.
                    // Otherwise earlier deletes would be sent again.
                    contactProviderOperations.clear();
                    int num = i + pice;
                    if (num > size) {
                        num = size;
                    }
                    for (int j = i; j < num; j++) {
                        long contactId = rawIds.get(j);
                        if (simIds.contains(contactId)) {
                            // 不删除sim联系人
                            continue;
                        }
                        addDeleteOperation(contactProviderOperations, contactId);
                    }
                    context.getContentResolver()
                            .applyBatch(ContactsContract.AUTHORITY, contactProviderOperations);
                } catch (RemoteException e) {
                    DebugLog.logFailure(TAG, e.getMessage());
                    e.printStackTrace();
                    // The first failing chunk throws ContactException with a code that tells a
                    // remote failure from an operation failure. Chunks applied before it stay
                    // applied, and later chunks are not attempted.
                    throw new ContactException(66307);
                } catch (OperationApplicationException e) {
                    DebugLog.logFailure(TAG, e.getMessage());
                    e.printStackTrace();
                    throw new ContactException(66308);
                }
            }
        }
    }

    public static Map<String, Contact> queryContactMapBySelection(Context ctx,
                                                                  String selection) {
        Map<String, Contact> contactsMap = new HashMap<String, Contact>();
        Cursor cursor = null;

        ContentResolver resolver = ctx.getContentResolver();
        // The caller's selection is applied unchanged to the Data table, and rows come back
        // ordered by raw id. Raw ids with no Data rows are absent from the result, which is keyed
        // by raw id as a string.
        cursor = resolver.query(Data.CONTENT_URI, null, selection, null,
                Data.RAW_CONTACT_ID + " ASC");

        try {
            while (cursor.moveToNext()) {
                String thisName = cursor.getString(cursor
                        .getColumnIndex(Data.DATA1));
                String rawContactId = "" + cursor.getLong(
                        cursor.getColumnIndex(Data.RAW_CONTACT_ID));
                String ringtone = cursor
                        .getString(cursor
                                .getColumnIndex(RawContacts.CUSTOM_RINGTONE));
                String dataId = cursor.getString(cursor
                        .getColumnIndex(Data.DATA1));
                String mimeType = cursor
                        .getString(cursor.getColumnIndex(Data.MIMETYPE));
                String data_id1 = cursor.getInt(cursor
                        .getColumnIndex(Data._ID))
                        + "";
                Contact contactKP;
                List<ContactDetail> contact_kps;
                // The null checks cover map entries or detail lists that are missing. Each raw id
                // ends with one Contact that holds its own detail list.
                if (contactsMap.containsKey(rawContactId)) {
                    contactKP = contactsMap.get(rawContactId);
                    if (contactKP == null) {
                        contactKP = new Contact();
                        contactsMap.put(rawContactId, contactKP);
                    }
                    contact_kps = contactKP.getContactDetailList();
                    if (contact_kps == null) {
                        contact_kps = new ArrayList<ContactDetail>();
                        contactKP.setContactDetailList(contact_kps);
                    }
                } else {
                    contact_kps = new ArrayList<ContactDetail>();
                    contactKP = new Contact();
                    contactKP.setContactDetailList(contact_kps);
                    contactsMap.put(rawContactId, contactKP);
                }
                contactKP.setRingtone(ringtone);
                contactKP.setContactId(rawContactId);
                boolean starred = cursor.getInt(cursor
                        .getColumnIndex(RawContacts.STARRED)) == 0 ? false
                        : true;
                contactKP.setStarred(starred);
                ContactDetail contact_kp = null;

                if (mimeType.equals(StructuredName.CONTENT_ITEM_TYPE)) {// 姓名

                    contact_kp = new ContactDetail();
                    contact_kp.setValue(thisName);
                    contactKP.setName(thisName);
                } else if (mimeType.equals(Phone.CONTENT_ITEM_TYPE)) {// 号码
                    int type = cursor.getInt(cursor.getColumnIndex(Phone.TYPE));
                    ctx.getString(Phone.getTypeLabelResource(type));
                    String phoneLabe = "其它电话";
                    switch (type) {
                        case Phone.TYPE_MOBILE:
                            phoneLabe = "手机";
                            break;
                        case Phone.TYPE_HOME:
                            phoneLabe = "家庭电话";
                            break;
                        case Phone.TYPE_WORK:
                            phoneLabe = "工作电话";
                            break;
                        case Phone.TYPE_FAX_WORK:
                            phoneLabe = "工作传真";
                            break;
                        case Phone.TYPE_FAX_HOME:
                            phoneLabe = "家庭传真";
                            break;
                        case Phone.TYPE_CUSTOM:
                            String phoneName = cursor.getString(cursor.getColumnIndex(Phone.LABEL));
                            phoneLabe = (phoneName != null && !TextUtils.isEmpty(phoneName.trim())) ? phoneName : "自定义";
                            break;
                        default:
                            break;

                    }
                    contact_kp = new ContactDetail();
                    // 设置详细页上号码处理
                    if (phoneLabe == null || TextUtils.isEmpty(contactKP.getMobile())) {
                        contactKP.setMobile(thisName);
                        contactKP.setMobileTitle(phoneLabe);
                    }
                    contact_kp.setType(type);// 电话类型
                    contact_kp.setLabel(phoneLabe);
                } else if (mimeType.equals(Email.CONTENT_ITEM_TYPE)) {// Email
                    contact_kp = new ContactDetail();
                    int type = cursor.getInt(cursor.getColumnIndex(Email.TYPE));
                    contact_kp.setType(type);
                    String mail = "邮箱";
                    switch (type) {
                        case Email.TYPE_MOBILE:
                            mail = "个人邮箱";
                            break;
                        case Email.TYPE_WORK:
                            mail = "工作邮箱";
                            break;
                        case Email.TYPE_OTHER:
                            mail = "其它邮箱";
                            break;
                        case Email.TYPE_CUSTOM:
                            String label = cursor.getString(cursor
                                    .getColumnIndex(Email.LABEL));
                            mail = label;
                            break;
                        default:
                            mail = "其它邮箱";
                            break;
                    }
                    if (TextUtils.isEmpty(mail)) {
                        mail = "邮箱";
                    }
                    contact_kp.setLabel(mail);
                    contactKP.setEmail(thisName);
                } else if (mimeType
                        .equals(StructuredPostal.CONTENT_ITEM_TYPE)) { // 地址
                    contact_kp = new ContactDetail();
                    int type = cursor.getInt(cursor
                            .getColumnIndex(StructuredPostal.TYPE));
                    contact_kp.setType(type);
                    switch (type) {
                        case StructuredPostal.TYPE_HOME:
                            contact_kp.setLabel("家庭地址");
                            break;
                        case StructuredPostal.TYPE_WORK:
                            contact_kp.setLabel("工作地址");
                            break;
                        case StructuredPostal.TYPE_OTHER:
                            contact_kp.setLabel("其它地址");
                            break;
                        case StructuredPostal.TYPE_CUSTOM:

                            String postalName = cursor
                                    .getString(cursor
                                            .getColumnIndex(StructuredPostal.LABEL));
                            postalName = (postalName != null
                                    && !TextUtils.isEmpty(postalName.trim())) ? postalName
                                    : "自定义";
                            contact_kp.setLabel(postalName);
                            break;
                    }

                } else if (mimeType.equals(Organization.CONTENT_ITEM_TYPE)) { // 公司
                    contact_kp = new ContactDetail();
                    int type = cursor.getInt(cursor
                            .getColumnIndex(Organization.TYPE));
                    contact_kp.setType(type);

                    String title = cursor.getString(cursor
                            .getColumnIndex(Organization.TITLE));
                    if (!TextUtils.isEmpty(title)) {
                        contact_kp.setTitle(title);
                    }
                    String dpartment = cursor.getString(cursor
                            .getColumnIndex(Organization.DEPARTMENT));
                    if (!TextUtils.isEmpty(dpartment)) {
                        contact_kp.setDepartment(dpartment);
                    }
                    switch (type) {
                        case Organization.TYPE_WORK:
                            contact_kp.setLabel("公司");
                            break;
                        case Organization.TYPE_OTHER:
                            // custom is declared in the TYPE_OTHER case and reused in TYPE_CUSTOM.
                            // A switch body is one scope, and the custom case assigns the variable
                            // before reading it.
                            String custom = "其它工作";

                            contact_kp.setLabel(custom);
                            break;
                        case Organization.TYPE_CUSTOM:
                            custom = cursor.getString(cursor
                                    .getColumnIndex(Organization.LABEL));
                            custom = (custom != null
                                    && !TextUtils.isEmpty(custom.trim()) ? custom
                                    : "自定义");
                            contact_kp.setLabel(custom);
                            break;
                    }

                } else if (mimeType.equals(Photo.CONTENT_ITEM_TYPE)) { // 头像
                    byte[] data = cursor.getBlob(cursor
                            .getColumnIndex(Photo.PHOTO));
                    contactKP.setFaceByte(data);

                } else if (mimeType.equals(Im.CONTENT_ITEM_TYPE)) { // 在线聊天
                    contact_kp = new ContactDetail();
                    int type = cursor
                            .getInt(cursor.getColumnIndex(Im.PROTOCOL));
                    contact_kp.setType(type);
                    switch (type) {
                        case Im.PROTOCOL_AIM:
                            contact_kp.setLabel("AIM");
                            break;
                        case Im.PROTOCOL_MSN:
                            contact_kp.setLabel("MSN");
                            break;
                        case Im.PROTOCOL_YAHOO:
                            contact_kp.setLabel("YAHOO");
                            break;
                        case Im.PROTOCOL_SKYPE:
                            contact_kp.setLabel("SKYPE");
                            break;
                        case Im.PROTOCOL_QQ:
                            contact_kp.setLabel("QQ");
                            break;
                        case Im.PROTOCOL_GOOGLE_TALK:
                            contact_kp.setLabel("GTALK");
                            break;
                        case Im.PROTOCOL_ICQ:
                            contact_kp.setLabel("ICQ");
                            break;
                        case Im.PROTOCOL_JABBER:
                            contact_kp.setLabel("JABBER");
                            break;
                        case Im.PROTOCOL_NETMEETING:
                            contact_kp.setLabel("NETMEETING");
                            break;
                        case Im.PROTOCOL_CUSTOM:
                            String thisMime = cursor.getString(cursor
                                    .getColumnIndex(Im.CUSTOM_PROTOCOL));
                            thisMime = (thisMime != null && !TextUtils
                                    .isEmpty(thisMime.trim())) ? thisMime : "自定义";
                            contact_kp.setLabel(thisMime);
                            break;
                    }

                } // 纪念日、生日
                else if (mimeType
                        .equals(CommonDataKinds.Event.CONTENT_ITEM_TYPE)) {
                    contact_kp = new ContactDetail();
                    int type = cursor.getInt(cursor
                            .getColumnIndex(CommonDataKinds.Event.TYPE));
                    contact_kp.setType(type);
                    switch (type) {
                        case Event.TYPE_ANNIVERSARY:
                            contact_kp.setLabel("纪念日");
                            break;
                        case Event.TYPE_BIRTHDAY:
                            contact_kp.setLabel("生日");
                            break;

                    }

                }
                // 备注
                else if (mimeType.equals(Note.CONTENT_ITEM_TYPE)) {
                    contact_kp = new ContactDetail();
                    contact_kp.setValue(dataId);
                    contact_kp.setLabel("备注");
                } else if (mimeType.equals(Nickname.CONTENT_ITEM_TYPE)) {
                    contact_kp = new ContactDetail();
                    int nickType = cursor.getInt(cursor
                            .getColumnIndex(ContactsContract.Data.DATA2));
                    contact_kp.setType(nickType);
                    contact_kp.setValue(dataId);
                    contact_kp.setLabel("昵称");
                }
                // 网址
                else if (mimeType.equals(Website.CONTENT_ITEM_TYPE)) {

                    contact_kp = new ContactDetail();
                    int webType = cursor.getInt(cursor
                            .getColumnIndex(ContactsContract.Data.DATA2));
                    contact_kp.setType(webType);
                    contact_kp.setValue(thisName);
                    contact_kp.setLabel("网址");
                } else {
                    contact_kp = null;
                }
                // Recognised rows get their MIME type, DATA1 value, raw id and Data row _id, and
                // are added to the list owned by that raw id's Contact.
                if (contact_kp != null) {
                    contact_kp.setMimeType(mimeType);
                    contact_kp.setValue(thisName);
                    contact_kp.setRawContactId(Long.parseLong(rawContactId));
                    contact_kp.setDataId(data_id1);
                    contact_kps.add(contact_kp);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logFailure(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactsMap;

    }

    public static void deleteContacts(Context context,
                                      List<Contact> phoneKPsList) throws ContactException {
        if (phoneKPsList != null && !phoneKPsList.isEmpty()) {
            List<Long> ids = new ArrayList<Long>();
            for (int i = 0; i < phoneKPsList.size(); i++) {
                // Each contact id is parsed as a raw id. A non-numeric id throws
                // NumberFormatException before any delete is sent.
                ids.add(Long.parseLong(phoneKPsList.get(i).getContactId()));
            }
            deleteContactsBatch(context, ids);
        }
    }

    public static List<Contact> getSortedContacts(Context context) {

        // Only raw contacts outside the excluded account types that are not flagged deleted are
        // loaded, and only their name, phone and email rows are read.
        List<Long> rawIds = getNonSimRawContactIds(context);

        Map<String, Contact> contactMap = queryContactsWithDetails(context,
                "raw_contact_id in " + CommonUtils.toSqlIdList(rawIds));

        List<Contact> contactDetails = new ArrayList<Contact>(
                contactMap.values());
        for (Contact p : contactDetails) {
            String name = p.getName();
            // The name is formatted, its hyphens are removed and it is lower-cased before
            // capitalizeWords. The index becomes "#" when the result is empty or when
            // CharUtil.isLetter rejects its first character.
            name = ContactNameFormatter.format(name, false);
            name = name.replaceAll("-", "").toLowerCase(Locale.getDefault());

            String sortKey = CommonUtils
                    .capitalizeWords(name);

            // 不以字母开头的联系人归入"#"
            if (TextUtils.isEmpty(sortKey)) {
                sortKey = "#";
            } else if (!CharUtil.isLetter(sortKey.substring(0, 1).toCharArray()[0])) {
                sortKey = "#";
            }

            p.setIndex(sortKey);

            String pname = p.getName();
            // An empty name is replaced with "" before the PinyinMatcher is built. updateIndex
            // then receives the joined pinyin and may change the index set above.
            if (TextUtils.isEmpty(pname)) {
                p.setName("");
            }
            p.pinyinMatcher = new PinyinMatcher(context, p.getName());
            String pinyinJoined = p.pinyinMatcher.getPinyinJoined();
            p.updateIndex(pinyinJoined);
        }
        // The sort uses Contact's own comparison, and the rotation below then acts on whatever
        // order that produces.
        Collections.sort(contactDetails);

        // 将"#"分组的联系人移到末尾
        int contactSize = contactDetails.size();
        // Only "#" contacts at the head of the list are moved, one by one, to the end, and the
        // loop stops at the first other index. For example, [#a, #b, c, d] becomes [c, d, #a, #b].
        // A "#" contact that comes after a non-"#" one stays where it is. The loop runs at most
        // size times, so a list made only of "#" contacts simply cycles once.
        for (int i = 0; i < contactSize; ++i) {
            Contact contactKP = contactDetails.get(0);
            char firstChar = contactKP.getIndex().charAt(0);
            if (firstChar == '#') {
                contactDetails.remove(0);
                contactDetails.add(contactKP);
            } else {
                break;
            }
        }
        return contactDetails;
    }

    private static Map<String, Contact> queryContactsWithDetails(Context ctx,
                                                                 String selection) {

        Map<String, Contact> contactsMap = new HashMap<String, Contact>();
        Cursor cursor = null;

        String rawContactId = null;
        String myselection = null;
        // The projection reads only the raw id, the MIME type, DATA1 and the starred flag, enough
        // for names, phone numbers and emails.
        final String[] projections = new String[]{Data.RAW_CONTACT_ID,
                Data.MIMETYPE, Data.DATA1, RawContacts.STARRED};
        final ContentResolver contentResolver = ctx.getContentResolver();

        // The three MIME alternatives are wrapped in parentheses so that the caller's selection
        // applies to all of them. Without the parentheses, AND would bind tighter than OR and only
        // the name rows would be filtered. With no selection, the bare OR list matches those row
        // types for every raw contact.
        if (!TextUtils.isEmpty(selection)) {
            myselection = selection
                    + " and ( "
                    + ContactsContract.Data.MIMETYPE
                    + " = '"
                    + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                    + "' "
                    + "or "
                    + ContactsContract.Data.MIMETYPE
                    + " = '"
                    + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                    + "' "
                    + "or "
                    + ContactsContract.Data.MIMETYPE
                    + " = '"
                    + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
                    + "' )";
            cursor = contentResolver.query(Data.CONTENT_URI, projections,
                    myselection, null, Data.RAW_CONTACT_ID + " ASC");
        } else {
            myselection = ContactsContract.Data.MIMETYPE
                    + " = '"
                    + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                    + "' "
                    + "or "
                    + ContactsContract.Data.MIMETYPE
                    + " = '"
                    + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                    + "' "
                    + "or "
                    + ContactsContract.Data.MIMETYPE
                    + " = '"
                    + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
                    + "'";
            cursor = contentResolver.query(Data.CONTENT_URI, projections,
                    myselection, null, Data.RAW_CONTACT_ID + " ASC");
        }

        try {
            while (cursor.moveToNext()) {
                String thisName = cursor.getString(cursor
                        .getColumnIndex(Data.DATA1));
                rawContactId = "" + cursor.getLong(cursor
                        .getColumnIndex(Data.RAW_CONTACT_ID));
                String mimeType = cursor
                        .getString(cursor.getColumnIndex(Data.MIMETYPE));
                Contact contactDetail;
                List<ContactDetail> contactDetails;
                if (contactsMap.containsKey(rawContactId)) {
                    contactDetail = contactsMap.get(rawContactId);
                    if (contactDetail == null) {
                        contactDetail = new Contact();
                        contactsMap.put(rawContactId, contactDetail);
                    }
                    contactDetails = contactDetail.getContactDetailList();
                    if (contactDetails == null) {
                        contactDetails = new ArrayList<ContactDetail>();
                        contactDetail.setContactDetailList(contactDetails);
                    }
                } else {
                    contactDetails = new ArrayList<ContactDetail>();
                    contactDetail = new Contact();
                    contactDetail.setContactDetailList(contactDetails);
                    contactsMap.put(rawContactId, contactDetail);
                }
                contactDetail.setContactId(rawContactId);
                boolean starred = cursor.getInt(cursor
                        .getColumnIndex(RawContacts.STARRED)) == 0 ? false
                        : true;
                contactDetail.setStarred(starred);
                ContactDetail contactData;

                if (mimeType.equals(StructuredName.CONTENT_ITEM_TYPE)) {// 姓名

                    contactData = new ContactDetail();
                    contactData.setValue(thisName);
                    contactDetail.setName(thisName);
                } else if (mimeType.equals(Phone.CONTENT_ITEM_TYPE)) {// 号码
                    // Each phone row overwrites the mobile, and each email row overwrites the
                    // email, so the last such row in cursor order wins. No type, label or Data row
                    // id is read in this method.
                    contactData = new ContactDetail();
                    contactDetail.setMobile(thisName);
                } else if (mimeType.equals(Email.CONTENT_ITEM_TYPE)) {// Email
                    contactData = new ContactDetail();
                    contactDetail.setEmail(thisName);
                } else {
                    contactData = null;
                }
                if (contactData != null) {
                    contactData.setMimeType(mimeType);
                    contactData.setValue(thisName);
                    contactData.setRawContactId(Long.parseLong(rawContactId));
                    contactDetails.add(contactData);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logFailure(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactsMap;

    }

    public static Map<String, Contact> getAllContactsMap(Context context) {
        // Loads the full details (every Data row type) for raw contacts outside the excluded
        // account types and not flagged deleted, keyed by raw id string.
        List<Long> rawIds = getNonSimRawContactIds(context);
        return queryContactMapBySelection(context, "raw_contact_id in " + CommonUtils.toSqlIdList(rawIds));
    }

    private Map<Long, Contact> queryRawContactVersions(Context ctx,
                                                       String selection) {
        // Reads id, version and deleted flag for the rows matched by the selection, keyed by id.
        // The ascending sort is lost in the HashMap.
        Map<Long, Contact> contacts = new HashMap<Long, Contact>();

        Cursor cursor = null;
        ContentResolver resolver = ctx.getContentResolver();
        try {
            cursor = resolver.query(RawContacts.CONTENT_URI, new String[]{
                            RawContacts._ID, RawContacts.VERSION,
                            RawContacts.DELETED}, selection, null,
                    RawContacts._ID + " ASC");
            if (cursor == null) {
                return contacts;
            }
            final int idIndex = cursor.getColumnIndex(RawContacts._ID);
            final int versionIndex = cursor
                    .getColumnIndex(RawContacts.VERSION);
            final int deletedIndex = cursor
                    .getColumnIndex(RawContacts.DELETED);
            while (cursor.moveToNext()) {
                Contact cp = new Contact();
                long id = cursor.getLong(idIndex);
                cp.setContactId("" + id);
                cp.setVersion(cursor.getInt(versionIndex));
                cp.setDeleted(cursor.getInt(deletedIndex));
                contacts.put(id, cp);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logFailure(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return contacts;
    }

    private List<Contact> queryRawContactList(Context ctx, String selection) {
        // Same columns as queryRawContactVersions, but returned as a list that keeps the ascending
        // id order from the query.
        List<Contact> kpList = new ArrayList<Contact>();

        Cursor cursor = null;
        ContentResolver resolver = ctx.getContentResolver();
        try {
            cursor = resolver.query(RawContacts.CONTENT_URI, new String[]{
                            RawContacts._ID, RawContacts.VERSION,
                            RawContacts.DELETED}, selection, null,
                    RawContacts._ID + " ASC");
            if (cursor == null) {
                return kpList;
            }
            final int idIndex = cursor.getColumnIndex(RawContacts._ID);
            final int versionIndex = cursor
                    .getColumnIndex(RawContacts.VERSION);
            final int deletedIndex = cursor
                    .getColumnIndex(RawContacts.DELETED);
            while (cursor.moveToNext()) {
                Contact cp = new Contact();
                cp.setContactId(cursor.getLong(idIndex) + "");
                cp.setVersion(cursor.getInt(versionIndex));
                cp.setDeleted(cursor.getInt(deletedIndex));
                kpList.add(cp);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logFailure(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return kpList;
    }

    public static void updateRawContactVersions(Context context,
                                                List<RawContact> changedContacts) {

        Map<Long, RawContact> maps = new HashMap<Long, RawContact>();
        List<Long> contactIds = new ArrayList<Long>();
        for (RawContact c : changedContacts) {
            contactIds.add(c.getRawContactId());
            maps.put(c.getRawContactId(), c);
        }
        // The OR returns every listed id plus every raw contact not flagged deleted. Rows missing
        // from the map are skipped, so only the given contacts are updated in place. A listed id
        // with no row keeps its old version. If an id appears twice in changedContacts, only the
        // last object with that id is updated.
        String selection = RawContacts._ID + " in "
                + CommonUtils.toSqlIdList(contactIds) + " or "
                + RawContacts.DELETED + "=" + 0 + " ";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(RawContacts.CONTENT_URI, new String[]{
                                    RawContacts._ID, RawContacts.VERSION}, selection,
                            null, RawContacts._ID + " ASC");

            if (cursor == null) {
                return;
            }
            int idIndex = cursor.getColumnIndex(RawContacts._ID);
            int versionIndex = cursor.getColumnIndex(RawContacts.VERSION);
            while (cursor.moveToNext()) {
                long id = cursor.getLong(idIndex);
                RawContact c = maps.get(id);
                if (c == null) {
                    continue;
                }
                c.setVersion(cursor.getInt(versionIndex));
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logFailure(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public boolean setStarred(Context context, long rawContactId,
                              boolean starred) {
        boolean success = false;
        Cursor cursor = null;
        ContentResolver cr = context.getContentResolver();
        try {
            ContentValues values = new ContentValues();
            if (starred) {
                values.put(RawContacts.STARRED, 1);
            } else {
                values.put(RawContacts.STARRED, 0);
            }
            // The update targets the single raw contact URI built from the id. The result is true
            // when at least one row changed. Exceptions are swallowed and give false.
            int result = cr.update(
                    ContentUris.withAppendedId(RawContacts.CONTENT_URI,
                            rawContactId), values, null, null);
            if (result > 0) {
                success = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return success;
    }

    public String getDisplayName(Context context, long rawContactId) {
        String name = "";
        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            // For StructuredName rows, DATA1 is the display name. The first matching row's value
            // is returned, and "" is returned when there is no row or an exception is caught. The
            // id is concatenated as a long, so no quoting is needed.
            cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                    new String[]{ContactsContract.Data.DATA1},
                    "raw_contact_id=" + rawContactId + " and mimetype='"
                            + StructuredName.CONTENT_ITEM_TYPE + "'", null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return name;
    }

    /**
     * 获取通讯录中非sim卡联系人的数量
     *
     * @param context
     * @return
     */
    public int countValidContacts(Context context) {
        // Counts raw contacts not flagged deleted, using the same lower-cased substring test as
        // getNonSimRawContactIds. A null cursor gives 0.
        ContentResolver resovler = context.getContentResolver();
        Cursor cursor = resovler.query(RawContacts.CONTENT_URI, new String[]{
                        RawContacts._ID, RawContacts.ACCOUNT_TYPE},
                RawContacts.DELETED + "=0", null, null);
        int result = 0;
        if (cursor == null) {
            return result;
        }
        try {
            while (cursor.moveToNext()) {
                String accountType = cursor.getString(cursor
                        .getColumnIndex(RawContacts.ACCOUNT_TYPE));
                if (!TextUtils.isEmpty(accountType)
                        && (accountType.toLowerCase(Locale.getDefault())
                        .contains("sim")
                        || accountType.toLowerCase(Locale.getDefault())
                        .contains("uim")
                        || accountType.toLowerCase(Locale.getDefault())
                        .contains("com.tencent.mobileqq.account") || accountType
                        .toLowerCase(Locale.getDefault()).contains(
                                "com.tencent.mm.account"))) {
                    // sim联系人
                    continue;
                }
                result++;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return result;
    }

    public Map<Long, Contact> queryContactMapExcludingSim(Context context, List<Long> rawContactIds) {
        // Applies no deleted filter, so listed rows that are flagged deleted are included, with
        // their deleted value recorded in each Contact. The result is keyed by the long raw id.
        String condition = "_id in " + CommonUtils.toSqlIdList(rawContactIds) + " and "
                + " (account_type is null  or (account_type not like '%sim%'" + " "
                + " and account_type not like '%uim%' "
                + " and account_type not like '%com.tencent.mobileqq.account%' "
                + " and account_type not like '%com.tencent.mm.account%' ))";
        return queryRawContactVersions(context, condition);
    }

    public List<Contact> queryContactsExcludingSim(Context context, List<Long> rawContactIds) {
        // Same condition as queryContactMapExcludingSim, but returned as a list in ascending id
        // order.
        String condition = "_id in " + CommonUtils.toSqlIdList(rawContactIds) + " and "
                + " (account_type is null  or (account_type not like '%sim%'" + " "
                + " and account_type not like '%uim%' "
                + " and account_type not like '%com.tencent.mobileqq.account%' "
                + " and account_type not like '%com.tencent.mm.account%' ))";
        return queryRawContactList(context, condition);
    }

    public List<Contact> getAllValidContacts(Context context) {
        // Lists every raw contact not flagged deleted and outside the four excluded account
        // patterns, carrying only id, version and deleted flag.
        String condition = "deleted=0 " + " and "
                + " (account_type is null  or (account_type not like '%sim%'" + " "
                + " and account_type not like '%uim%' "
                + " and account_type not like '%com.tencent.mobileqq.account%' "
                + " and account_type not like '%com.tencent.mm.account%' ))";
        return queryRawContactList(context, condition);
    }

    public List<Contact> queryContactsAnyState(Context context, List<Long> rawIds) {
        // Search form: the listed ids in any deleted state, plus every raw contact not flagged
        // deleted, after the account filter.
        return queryContactsByIdsWithOperator(context, rawIds, true);
    }

    public List<Contact> queryContactsActiveOnly(Context context, List<Long> rawIds) {
        // Strict form: only the listed ids that are not flagged deleted, after the account filter.
        return queryContactsByIdsWithOperator(context, rawIds, false);
    }
}
