/*
 * Copies shared contact cards and their groups into the Android contacts provider, and keeps the
 * app's own share records in step with what was written. Single cards go through
 * saveContactToGroup and saveRawContact, which use the SDK's ContactManager, ContactGroupManager
 * and ContactDataWriter. Whole groups go through saveGroupContacts and insertContactsBatch, which
 * build ContentProviderOperation batches directly. Both paths resolve the system group from the
 * group's createTime, insert a new group when the lookup fails or the name differs, and then write
 * that group id back into createTime. A card's lastModified serves as its raw contact id when an
 * earlier copy is checked or deleted; the remaining methods each create a SharedContactsDao per
 * call, and some also fill ContactCache2.
 */
package com.cyrovio.cloudcontacts.share;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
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
import android.text.TextUtils;

import com._21cn.cab.ab.vcard.engine.JsonVCardEngine;
import com._21cn.cloudcontact.sdk.util.VCardParser;
import com._21cn.cloudcontact.sdk.contacts.ContactDataWriter;
import com._21cn.cloudcontact.sdk.contacts.ContactGroupManager;
import com._21cn.cloudcontact.sdk.contacts.ContactManager;
import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.model.ContactDetail;
import com._21cn.cloudcontact.sdk.model.Group;
import com.cyrovio.cloudcontacts.CloudContactsApplication;
import com.cyrovio.cloudcontacts.cache.ContactCache2;
import com.cyrovio.cloudcontacts.model.ContactCard2;
import com.cyrovio.cloudcontacts.model.ContactGroup2;
import com.cyrovio.cloudcontacts.model.FileInfo;
import com.cyrovio.cloudcontacts.model.SyncRecord;
import com.cyrovio.cloudcontacts.util.DebugLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Obtained only through getInstance, so one shared saver and its stored Context serve every
 * caller; saveRawContact is the only synchronized method.
 */
public class ContactSaver {
    /**
     * Set lazily by getInstance and never reset, so it lives as long as the class is loaded.
     */
    private static ContactSaver instance = null;

    /**
     * Backs every provider and DAO call here, except the resolver and vCard calls in
     * insertContactsBatch, which use that method's own context parameter.
     */
    private Context context = null;

    /**
     * Private so that getInstance is the only way to create a saver.
     */
    private ContactSaver(Context context) {
        this.context = context;
    }

    /**
     * 创建或修改一个联系人
     * 
     * @param groupId
     *            新创建的群组Id
     * @param card
     *            联系人
     * @param isUpdate
     *            是否修改
     * @return long [生成的联系人Id]
     */
    private synchronized long saveRawContact(long groupId, ContactCard2 card, boolean isUpdate) {
        // flag ends true only when at least one detail is kept and written. Any other outcome,
        // including an exception, turns the returned id into -1 at the end, even if a raw contact
        // was already inserted.
        boolean flag = false;
        long id = -1l;
        try {
            Contact contact = card.getDetail();

            /**
             * 修改时先删除同id的联系人
             */
            if (isUpdate) {
                // With isUpdate, the card's lastModified is taken as the existing raw contact id,
                // and that contact is deleted before a fresh one is inserted, so an update
                // replaces the contact rather than editing it in place.
                ContactManager.deleteContactsByIds(context, new long[] {
                    card.getLastModified()
                });
            }

            // The raw contact's name is the first non-empty value of name, mobile, position and
            // company; when position or company is used, it is also written back as the contact's
            // name. For example, a card with an empty name and mobile and the position "Sales" is
            // inserted as "Sales" and its name becomes "Sales". If all four are empty, nothing is
            // inserted and id stays -1.
            if (!TextUtils.isEmpty(contact.getName())) {
                id = ContactManager.insertRawContact(context, contact.getName());
            } else if (!TextUtils.isEmpty(contact.getMobile())) {
                id = ContactManager.insertRawContact(context, contact.getMobile());
            } else if (TextUtils.isEmpty(contact.getName()) && !TextUtils.isEmpty(card.getPosition())) {
                id = ContactManager.insertRawContact(context, card.getPosition());
                contact.setName(card.getPosition());
            } else if (TextUtils.isEmpty(contact.getMobile()) && !TextUtils.isEmpty(card.getCompany())) {
                id = ContactManager.insertRawContact(context, card.getCompany());
                contact.setName(card.getCompany());
            }
            // With no raw contact this stores "-1" as the contact id, and the block below is
            // skipped.
            contact.setContactId(id + "");
            if (-1l != id) {
                DebugLog.info(">>", "id: " + id + ", bean Id: " + contact.getContactId() + ",name:" + card.getPosition()
                        + ", mobile:" + card.getCompany());
                List<Long> contactIds = new ArrayList<Long>();
                contactIds.add(Long.parseLong(contact.getContactId()));
                List<Long> groupIds = new ArrayList<Long>();
                groupIds.add(groupId);
                // The contact joins the group through the SDK here, in addition to any membership
                // detail written below.
                ContactGroupManager.addContactsToGroups(context, groupIds, contactIds);

                List<ContactDetail> insertList = new ArrayList<ContactDetail>();
                List<ContactDetail> updateList = new ArrayList<ContactDetail>();
                List<ContactDetail> contactDetails = new ArrayList<ContactDetail>();
                ContactDetail memberDetail = null;
                long rId = Long.parseLong(contact.getContactId());
                // Each kept detail gets the new raw id. Details with empty text are dropped; those
                // without a column id are queued for insert and those with one for update. Only
                // the kept details remain on the contact afterwards.
                for (ContactDetail detail : contact.getContactDetailList()) {
                    // The literal is the membership MIME type, and only a membership for this
                    // groupId survives. For groupId 12, a detail with text "12" is kept and one
                    // with "7" is skipped, so memberships of other groups are not copied. A null
                    // content text here throws and ends in the catch, returning -1.
                    if ("vnd.android.cursor.item/group_membership".equals(detail.getMimetype())) {
                        if (detail.getContentText().equals("" + groupId)) {
                            detail.setRawId(rId);
                        } else {
                            continue;
                        }
                        if (TextUtils.isEmpty(detail.getColumnId()) && !TextUtils.isEmpty(detail.getContentText())) {
                            insertList.add(detail);
                            contactDetails.add(detail);
                        } else if (!TextUtils.isEmpty(detail.getContentText())) {
                            updateList.add(detail);
                            contactDetails.add(detail);
                        }
                        continue;
                    } else {
                        detail.setRawId(rId);
                    }
                    memberDetail = detail;
                    if (TextUtils.isEmpty(memberDetail.getColumnId()) && !TextUtils.isEmpty(memberDetail.getContentText())) {
                        insertList.add(memberDetail);
                        contactDetails.add(memberDetail);
                    } else if (!TextUtils.isEmpty(memberDetail.getContentText())) {
                        updateList.add(memberDetail);
                        contactDetails.add(memberDetail);
                    }
                }
                // Inserts are sent before updates, each as a single call, and only when its list
                // is non-empty.
                if (insertList.size() > 0) {
                    ContactDataWriter.insertContactData(context, insertList);
                }
                if (updateList.size() > 0) {
                    ContactDataWriter.updateContactData(context, updateList);
                }
                // The detail list is replaced by the kept details, which now carry the raw id.
                // ArrayList.addAll reports true only when the added collection is non-empty, and
                // that is what sets flag.
                contact.getContactDetailList().clear();
                flag = contact.getContactDetailList().addAll(contactDetails);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any caught exception also leaves flag false, so the caller sees only -1 while the stack
        // trace is printed.
        if (!flag) {
            id = -1l;
        }
        return id;
    }

    /**
     * Lazy singleton: the first Context passed is stored, and the arguments of later calls are
     * ignored.
     */
    public static ContactSaver getInstance(Context context) {
        if (null == instance) {
            instance = new ContactSaver(context);
        }
        return instance;
    }

    /**
     * 向handler发送消息，显示已保存的数目
     * 
     * @param msgType
     *            消息类型
     * @param msgId
     *            已保存的数目
     * @param msgContent
     *            总数
     */
    private void sendProgress(Handler handler, int msgType, int msgId, int msgContent) {
        // The message text shows msgId saved out of msgContent in total, so 3 and 10 give the
        // "(3/10)" form; msgType becomes what, which lets the handler tell these messages apart.
        Message msg = handler.obtainMessage();
        msg.obj = String.format("正在保存联系人（%d/%d）", msgId, msgContent);
        msg.what = msgType;
        msg.sendToTarget();
    }

    /**
     * Parsing and then formatting with the same pattern normalises text the pattern accepts, so a
     * single-digit month or day comes back zero-padded. Text that cannot be parsed from its start
     * is returned unchanged.
     */
    private String formatEventDate(SimpleDateFormat sf, String text) {
        try {
            return sf.format(sf.parse(text));
        } catch (ParseException e) {
            return text;
        }
    }

    /**
     * 填充联系人默认信息项<br/>
     * 若联系人的详细属性表（ContactDetail）中没有任何属性，
     * 则向里面添加姓名，电话和邮箱三个默认属性
     */
    private void ensureDefaultFields(ContactCard2 contactCard2) {
        // Acts only when the card has no details at all; an existing list, even one without a
        // name, is left as it is.
        ContactDetail specialDetail = new ContactDetail();
        List<ContactDetail> details = contactCard2.getDetail().getContactDetailList();
        if (details == null || details.size() == 0) {
            details = new ArrayList<ContactDetail>();
            specialDetail = new ContactDetail();
            specialDetail.setMimetype(StructuredName.CONTENT_ITEM_TYPE);
            // The name entry takes the position, else the company; when both are empty it is still
            // added, with no text.
            if (!TextUtils.isEmpty(contactCard2.getPosition())) {
                specialDetail.setContentText(contactCard2.getPosition());
            } else if (!TextUtils.isEmpty(contactCard2.getCompany())) {
                specialDetail.setContentText(contactCard2.getCompany());
            }
            details.add(specialDetail);
            // The phone entry's number comes from getCompany() and the email entry's address from
            // getPhone(); each is added only when its source is non-empty, and "电话" is set as the
            // phone's mark.
            if (!TextUtils.isEmpty(contactCard2.getCompany())) {
                specialDetail = new ContactDetail();
                specialDetail.setMimetype(Phone.CONTENT_ITEM_TYPE);
                specialDetail.setContentText(contactCard2.getCompany());
                specialDetail.setContentMark("电话");
                details.add(specialDetail);
            }
            if (!TextUtils.isEmpty(contactCard2.getPhone())) {
                specialDetail = new ContactDetail();
                specialDetail.setMimetype(Email.CONTENT_ITEM_TYPE);
                specialDetail.setContentText(contactCard2.getPhone());
                details.add(specialDetail);
            }
            contactCard2.getDetail().setContactDetailList(details);
        }
    }

    /**
     * Resolves or creates the system group, adds a membership detail for it, then saves the card
     * through saveRawContact. The returned raw id, -1 on any failure, is also stored in the card's
     * lastModified.
     */
    public long saveContactToGroup(ContactGroup2 group, ContactCard2 contactCard2, boolean isModified) {
        long contactId = -1l;
        try {
            long groupId = -1l;
            Group oGroup = ContactGroupManager.getGroupWithMembers(context, group.getCreateTime());
            // 如果群组已存在，则向群组里添加联系人；如果不存在，或者重命名，则创建新的群组，再向群组里添加联系人
            if (-1l == oGroup.getId() || !oGroup.getName().equals(group.getName())) {
                groupId = ContentUris.parseId(ContactGroupManager.insertGroup(context, group.getName()));
            } else {
                groupId = oGroup.getId();
            }
            // 联系人所属群组
            ContactDetail isGroupMember = new ContactDetail();
            isGroupMember.setContentText(groupId + "");
            isGroupMember.setMimetype(GroupMembership.CONTENT_ITEM_TYPE);
            // createTime now holds the resolved system group id, so later calls find this group
            // directly.
            group.setCreateTime(groupId);
            List<ContactDetail> details = contactCard2.getDetail().getContactDetailList();
            // With no details, defaults are built here. Membership comes first. A name entry
            // (position, else company) and a phone entry whose text comes from getCompany() are
            // added only when the detail's mobile is set. An email entry whose text comes from
            // getPhone() is added only when the detail's email is set.
            if (details == null || details.size() == 0) {
                details = new ArrayList<ContactDetail>();
                details.add(isGroupMember);
                ContactDetail specialDetail = new ContactDetail();
                if (!TextUtils.isEmpty(contactCard2.getDetail().getMobile())) {
                    specialDetail.setMimetype(StructuredName.CONTENT_ITEM_TYPE);
                    if (!TextUtils.isEmpty(contactCard2.getPosition())) {
                        specialDetail.setContentText(contactCard2.getPosition());
                    } else if (!TextUtils.isEmpty(contactCard2.getCompany())) {
                        specialDetail.setContentText(contactCard2.getCompany());
                    }
                    details.add(specialDetail);
                }
                if (!TextUtils.isEmpty(contactCard2.getDetail().getMobile())) {
                    specialDetail = new ContactDetail();
                    specialDetail.setMimetype(Phone.CONTENT_ITEM_TYPE);
                    specialDetail.setContentText(contactCard2.getCompany());
                    specialDetail.setContentMark("电话");
                    details.add(specialDetail);
                }
                if (!TextUtils.isEmpty(contactCard2.getDetail().getEmail())) {
                    specialDetail = new ContactDetail();
                    specialDetail.setMimetype(Email.CONTENT_ITEM_TYPE);
                    specialDetail.setContentText(contactCard2.getPhone());
                    details.add(specialDetail);
                }
            } else {
                // An existing list just gets the membership appended; saveRawContact keeps it
                // because its text equals groupId.
                details.add(isGroupMember);
            }
            contactCard2.getDetail().setContactDetailList(details);
            // isModified is passed as isUpdate, so a modified card's old raw contact, found
            // through its lastModified, is deleted first.
            contactId = saveRawContact(groupId, contactCard2, isModified);
            contactCard2.setLastModified(contactId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contactId;
    }

    /**
     * Loads the card and its link record and caches it; a null result is returned without touching
     * the cache.
     */
    public ContactCard2 queryContact(String uid, String tag) {
        SharedContactsDao dao = new SharedContactsDao(context);
        ContactCard2 contact = dao.getContact(uid, tag);
        if (contact != null) {
            dao.loadContactLink(contact);
            ContactCache2.getInstance().putContact(contact);
        }
        return contact;
    }

    /**
     * Works like queryContact, but for a contact book keyed by uid and tag, which goes into the
     * group cache.
     */
    public ContactGroup2 queryGroup(String uid, long tag) {
        SharedContactsDao dao = new SharedContactsDao(context);
        ContactGroup2 contact = dao.getContactBook(uid, tag);
        if (contact != null) {
            dao.loadBookLink(contact);
            ContactCache2.getInstance().putGroup(contact);
        }
        return contact;
    }

    public boolean removeGroupMember(long groupId, String tag) {
        SharedContactsDao dao = new SharedContactsDao(context);
        return dao.deleteContactsByBook(groupId, tag);
    }

    /**
     * 将群组里的联系人批量保存到通讯录中
     * 
     * @param msgType
     *            保存联系人时的消息类型
     * @param groupId
     *            群组Id
     * @param intallEntity
     *            群组
     * @return boolean [联系人保存成功]
     */
    public boolean insertContactsBatch(Context context, Handler handler, int msgType, long groupId,
            ContactGroup2 intallEntity) {
        // Runs in two phases: stale raw contacts are deleted in one batch, then each card's
        // inserts are queued and sent in batches. Any exception, from vCard parsing or from
        // applyBatch, ends in the catch and returns false, but batches already applied stay in the
        // provider.
        boolean flag = false;
        try {
            List<ContactCard2> contactCards = intallEntity.getCards();
            final int size = contactCards.size();
            ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

            /**
             * 先删除已创建过且需要重新创建的联系人
             */
            for (ContactCard2 bean : contactCards) {
                // A non-empty search key is parsed as JSON vCard text and converted, replacing the
                // card's detail before the delete check and the inserts read it.
                if (!TextUtils.isEmpty(bean.getSearchKey())) {
                    Contact reContact = VCardParser.toContact(context,
                            JsonVCardEngine.parse(bean.getSearchKey()));
                    bean.setDetail(reContact);
                }
                if (-1 != bean.getLastModified()) {// 该联系人已创建过
                    // A raw contact is deleted only when isNeedToDelete finds that the stored
                    // contact still matches the card. Otherwise the old contact stays, and a new
                    // one is still inserted below.
                    if (isNeedToDelete(bean)) {
                        operationList.add(ContentProviderOperation
                                .newDelete(ContactsContract.RawContacts.CONTENT_URI)
                                .withSelection(ContactsContract.RawContacts._ID + "=?",
                                        new String[] {
                                            String.valueOf(bean.getLastModified())
                                        }).build());
                    }
                }
            }
            // The deletions go out in their own batch, which runs even when the list is empty, and
            // they are committed before any insert is attempted.
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
            operationList.clear();

            // Collects the results of every insert batch in order, which the id assignment loop
            // below relies on.
            List<ContentProviderResult> results = new ArrayList<ContentProviderResult>();
            int times = 0;

            int current = 0;
            for (ContactCard2 contactCard2 : contactCards) {
                // Sent before the card is processed, so the first message shows 0 saved and the
                // last one in this loop shows size - 1.
                sendProgress(handler, msgType, current, contactCards.size());
                ensureDefaultFields(contactCard2);
                // The position of this card's raw contact insert within the current batch. Every
                // data row of the card back-references it, so it must be read before that insert
                // is added.
                int rawContactInsertIndex = operationList.size();
                // With a null account type and name, the raw contact is created without an
                // account.
                operationList.add(ContentProviderOperation
                        .newInsert(ContactsContract.RawContacts.CONTENT_URI)
                        .withValue("account_type", null).withValue("account_name", null).build());

                // The name row always uses getPosition(); the StructuredName detail added by
                // ensureDefaultFields has no branch below and adds no row.
                operationList
                        .add(ContentProviderOperation
                                .newInsert(Data.CONTENT_URI)
                                .withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex)
                                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                                .withValue(StructuredName.DISPLAY_NAME, contactCard2.getPosition()).build());

                List<ContactDetail> detials = contactCard2.getDetail().getContactDetailList();
                // Each detail maps to one data row by MIME type, and a type with no branch, such
                // as name or group membership, adds nothing. The RAW_CONTACT_ID constants of the
                // different kinds all name the same data column, so mixing them in back references
                // makes no difference.
                for (ContactDetail tdetail : detials) {
                    if (Photo.CONTENT_ITEM_TYPE.equals(tdetail.getMimetype())) {
                        ContentValues values = new ContentValues();
                        // data15 is the column that Photo.PHOTO names; the content text is put
                        // there as given.
                        values.put("data15", tdetail.getContentText());
                        operationList.add(ContentProviderOperation
                                .newInsert(Data.CONTENT_URI)
                                .withValueBackReference(Data.RAW_CONTACT_ID, rawContactInsertIndex)
                                .withValue(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE).withValues(values).build());
                    } else
                        if (Phone.CONTENT_ITEM_TYPE.equals(tdetail.getMimetype())) {
                            ContentValues values = new ContentValues();
                            // The label is written only for the custom type, while the type itself
                            // is always written; the postal, email and IM branches follow the same
                            // rule.
                            if (tdetail.getContentCategory() == Phone.TYPE_CUSTOM) {
                                values.put(Phone.LABEL, tdetail.getContentMark());
                            }
                            values.put(Phone.TYPE, tdetail.getContentCategory());
                            operationList.add(ContentProviderOperation
                                    .newInsert(ContactsContract.Data.CONTENT_URI)
                                    .withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex)
                                    .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                                    .withValue(Phone.NUMBER, tdetail.getContentText()).withValues(values).build());
                        } else
                            if (StructuredPostal.CONTENT_ITEM_TYPE.equals(tdetail.getMimetype())) {
                                ContentValues values = new ContentValues();
                                if (tdetail.getContentCategory() == StructuredPostal.TYPE_CUSTOM) {
                                    values.put(StructuredPostal.LABEL, tdetail.getContentMark());
                                }
                                values.put(StructuredPostal.TYPE, tdetail.getContentCategory());
                                operationList.add(ContentProviderOperation
                                        .newInsert(ContactsContract.Data.CONTENT_URI)
                                        .withValueBackReference(StructuredPostal.RAW_CONTACT_ID,
                                                rawContactInsertIndex)
                                        .withValue(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE)
                                        .withValue(StructuredPostal.FORMATTED_ADDRESS, tdetail.getContentText())
                                        .withValues(values).build());
                            } else
                                if (Email.CONTENT_ITEM_TYPE.equals(tdetail.getMimetype())) {
                                    ContentValues values = new ContentValues();
                                    if (tdetail.getContentCategory() == Email.TYPE_CUSTOM) {
                                        values.put(Email.LABEL, tdetail.getContentMark());
                                    }
                                    values.put(Email.TYPE, tdetail.getContentCategory());
                                    operationList.add(ContentProviderOperation
                                            .newInsert(ContactsContract.Data.CONTENT_URI)
                                            .withValueBackReference(Email.RAW_CONTACT_ID, rawContactInsertIndex)
                                            .withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
                                            .withValue(Email.DATA, tdetail.getContentText())
                                            .withValues(values).build());
                                } else
                                    if (Organization.CONTENT_ITEM_TYPE.equals(tdetail.getMimetype())) {
                                        ContentValues values = new ContentValues();
                                        // The organization's label, title and department are each
                                        // set only when non-empty; the company comes from the
                                        // content text and the type from the category.
                                        if (!TextUtils.isEmpty(tdetail.getContentMark())) {
                                            values.put(Organization.LABEL, tdetail.getContentMark());
                                        }
                                        if (!TextUtils.isEmpty(tdetail.getTitle())) {
                                            values.put(Organization.TITLE, tdetail.getTitle());
                                        }
                                        if (!TextUtils.isEmpty(tdetail.getDepartment())) {
                                            values.put(Organization.DEPARTMENT, tdetail.getDepartment());
                                        }
                                        values.put(Organization.TYPE, tdetail.getContentCategory());
                                        operationList.add(ContentProviderOperation
                                                .newInsert(ContactsContract.Data.CONTENT_URI)
                                                .withValueBackReference(Email.RAW_CONTACT_ID, rawContactInsertIndex)
                                                .withValue(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE)
                                                .withValue(Organization.COMPANY, tdetail.getContentText())
                                                .withValues(values).build());
                                    } else
                                        if (Note.CONTENT_ITEM_TYPE.equals(tdetail.getMimetype())) {
                                            // Note, website and nickname rows carry only the
                                            // content text, with no type or label.
                                            operationList
                                                    .add(ContentProviderOperation
                                                            .newInsert(ContactsContract.Data.CONTENT_URI)
                                                            .withValueBackReference(Note.RAW_CONTACT_ID,
                                                                    rawContactInsertIndex)
                                                            .withValue(Data.MIMETYPE, Note.CONTENT_ITEM_TYPE)
                                                            .withValue(Note.NOTE, tdetail.getContentText()).build());
                                        } else
                                            if (Website.CONTENT_ITEM_TYPE.equals(tdetail.getMimetype())) {
                                                operationList
                                                        .add(ContentProviderOperation
                                                                .newInsert(ContactsContract.Data.CONTENT_URI)
                                                                .withValueBackReference(Website.RAW_CONTACT_ID,
                                                                        rawContactInsertIndex)
                                                                .withValue(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE)
                                                                .withValue(Website.URL, tdetail.getContentText())
                                                                .build());
                                            } else
                                                if (Event.CONTENT_ITEM_TYPE.equals(tdetail.getMimetype())) {
                                                    // A new pattern is built for each event detail, and
                                                    // every event row is written as a birthday whatever
                                                    // the detail's category.
                                                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd",
                                                            Locale.getDefault());
                                                    // Appending "" turns a null text into "null", so
                                                    // both checks are needed to skip a missing date.
                                                    // A text that is not "yyyy-MM-dd" is stored as
                                                    // given.
                                                    if (!TextUtils.isEmpty(tdetail.getContentText() + "")
                                                            && !"null".equals(tdetail.getContentText() + ""))
                                                        operationList
                                                                .add(ContentProviderOperation
                                                                        .newInsert(
                                                                                ContactsContract.Data.CONTENT_URI)
                                                                        .withValueBackReference(
                                                                                Event.RAW_CONTACT_ID,
                                                                                rawContactInsertIndex)
                                                                        .withValue(
                                                                                Data.MIMETYPE,
                                                                                Event.CONTENT_ITEM_TYPE)
                                                                        .withValue(
                                                                                Event.START_DATE,
                                                                                formatEventDate(sf, tdetail.getContentText()))
                                                                        .withValue(Event.TYPE, Event.TYPE_BIRTHDAY)
                                                                        .build());
                                                } else
                                                    if (Im.CONTENT_ITEM_TYPE.equals(tdetail.getMimetype())) {
                                                        ContentValues values = new ContentValues();
                                                        if (tdetail.getContentCategory() == Im.PROTOCOL_CUSTOM) {
                                                            values.put(Im.CUSTOM_PROTOCOL, tdetail.getContentMark());
                                                        }
                                                        values.put(Im.PROTOCOL, tdetail.getContentCategory());
                                                        values.put(Im.DATA, tdetail.getContentText());
                                                        operationList
                                                                .add(ContentProviderOperation
                                                                        .newInsert(
                                                                                ContactsContract.Data.CONTENT_URI)
                                                                        .withValueBackReference(Im.RAW_CONTACT_ID,
                                                                                rawContactInsertIndex)
                                                                        .withValue(Data.MIMETYPE, Im.CONTENT_ITEM_TYPE)
                                                                        .withValues(values).build());
                                                    } else
                                                        if (Nickname.CONTENT_ITEM_TYPE.equals(tdetail.getMimetype())) {
                                                            operationList
                                                                    .add(ContentProviderOperation
                                                                            .newInsert(
                                                                                    ContactsContract.Data.CONTENT_URI)
                                                                            .withValueBackReference(Nickname.RAW_CONTACT_ID,
                                                                                    rawContactInsertIndex)
                                                                            .withValue(Data.MIMETYPE,
                                                                                    Nickname.CONTENT_ITEM_TYPE)
                                                                            .withValue(Nickname.NAME,
                                                                                    tdetail.getContentText())
                                                                            .build());
                                                        }
                }

                // Every card ends with a membership row for groupId, whatever membership details
                // it carries.
                operationList
                        .add(ContentProviderOperation
                                .newInsert(Data.CONTENT_URI)
                                .withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex)
                                .withValue(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE)
                                .withValue(GroupMembership.GROUP_ROW_ID, groupId).build());
                DebugLog.info(">>", "rawContactInsertIndex -> " + rawContactInsertIndex);

                // 最后一个联系人或操作数达到上限时提交一批操作
                if (current == size - 1 || rawContactInsertIndex >= 299 || (rawContactInsertIndex + 1) / 300 > times) {
                    // Counts the batches sent so far.
                    times++;
                    DebugLog.info(">>", "batchTimes rawContactInsertIndex -> applayBatch " + times + " -> "
                            + rawContactInsertIndex);
                    ContentProviderResult[] result = context.getContentResolver().applyBatch(
                            ContactsContract.AUTHORITY, operationList);
                    // Clearing restarts positions at zero, which keeps the next batch's back
                    // references inside that batch.
                    operationList.clear();
                    results.addAll(Arrays.asList(result));
                }
                current++;
            }

            current = 0;
            // Each card contributes exactly one raw contact insert, in card order, so raw contact
            // results match cards by position, and data row results are skipped by the URI check.
            // For example, results for raw_contacts/101, three data rows, then raw_contacts/102
            // give the first card 101 and the second card 102.
            for (ContentProviderResult res : results) {
                if (!TextUtils.isEmpty(res.uri.toString())
                        && res.uri.toString().contains(ContactsContract.RawContacts.CONTENT_URI.toString())) {
                    long rawContactId = ContentUris.parseId(res.uri);
                    ContactCard2 contactCard2 = contactCards.get(current);
                    if (current < contactCards.size() && contactCard2 != null) {
                        contactCard2.setLastModified(rawContactId);
                    }
                    current++;
                }
            }
            intallEntity.setSelected(false);
            intallEntity.setCreateTime(intallEntity.getRank());
            for (ContactCard2 card : contactCards) {
                removeGroupMember(intallEntity.getId(), intallEntity.getNote());

                card.setLastModified(intallEntity.getRank());
                card.setChecked(false);
            }

            // Only updateGroupRecord's result becomes the return value; the results of addGroup
            // and renameGroup are ignored.
            ContactSaver.getInstance(context).addGroup(intallEntity);
            ContactSaver.getInstance(context).renameGroup(intallEntity);
            flag = ContactSaver.getInstance(context).updateGroupRecord(intallEntity);

            // The closing message reports the full card count as saved.
            sendProgress(handler, contactCards.size(), contactCards.size(), contactCards.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Resolves the system group the same way as saveContactToGroup, stores its id in createTime,
     * and hands the group to insertContactsBatch with the application context. This lookup sits
     * outside any try block, so its exceptions reach the caller.
     */
    public boolean saveGroupContacts(Handler handler, int msgType, ContactGroup2 intallEntity) {
        boolean flag = false;
        Group oGroup = ContactGroupManager.getGroupWithMembers(context, intallEntity.getCreateTime());
        long groupId = -1l;
        if (-1l == oGroup.getId() || !oGroup.getName().equals(intallEntity.getName())) {
            groupId = ContentUris.parseId(ContactGroupManager.insertGroup(context, intallEntity.getName()));
        } else {
            groupId = oGroup.getId();
        }
        intallEntity.setCreateTime(groupId);
        List<ContactCard2> contactCards = intallEntity.getCards();
        flag = insertContactsBatch(CloudContactsApplication.getInstance(), handler, msgType, groupId, intallEntity);
        return flag;
    }

    /**
     * Marks the card through updateContactIsUpdate, then upserts its link record: an update that
     * returns false is followed by an insert, and the result is true only if the insert's row id
     * is positive. The updateContactIsUpdate result does not affect the return value.
     */
    public boolean saveContact(ContactCard2 contactCard2) {
        boolean flag = true;
        SharedContactsDao dao = new SharedContactsDao(context);
        dao.updateContactIsUpdate(contactCard2);
        new ContactCard2();
        flag = dao.updateContactLink(contactCard2);
        if (!flag) {
            long id = dao.insertContactLink(contactCard2);
            if (id > 0) {
                flag = true;
            } else {
                flag = false;
            }
        }
        return flag;
    }

    public boolean deleteGroup(ContactGroup2 group) {
        SharedContactsDao dao = new SharedContactsDao(context);
        return dao.insertContactBook(group);
    }

    public boolean updateGroup(ContactGroup2 group, ProgressCallback callback) {
        SharedContactsDao dao = new SharedContactsDao(context);
        return dao.insertContactBookWithContacts(group, callback);
    }

    public boolean updateContacts(List<ContactCard2> contacts, ProgressCallback callback) {
        SharedContactsDao dao = new SharedContactsDao(context);
        return dao.insertContacts(contacts, callback);
    }

    public boolean deleteGroupByKey(String constant) {
        SharedContactsDao dao = new SharedContactsDao(context);
        return dao.deleteContactBooksByAccount(constant);
    }

    /**
     * Loads the account's books, then copies createdTime into createTime and type into status for
     * each book that has a link entry under its id; books without one keep their own values. The
     * list is cached only when it is non-null.
     */
    public List<ContactGroup2> loadGroups(String constant) {
        SharedContactsDao dao = new SharedContactsDao(context);
        List<ContactGroup2> list = dao.getContactBooks(constant);
        if (list != null) {
            Map<Long, FileInfo> map = dao.getBookLinks(constant);
            for (ContactGroup2 group : list) {
                if (map.containsKey(group.getId())) {
                    FileInfo info = map.get(group.getId());
                    group.setCreateTime(info.createdTime);
                    group.setStatus(info.type);
                }
            }
            ContactCache2.getInstance().putContacts(list);
        }
        return list;
    }

    public List<ContactCard2> loadGroupContacts(String constant, long bookId) {
        SharedContactsDao dao = new SharedContactsDao(context);
        List<ContactCard2> list = dao.getContacts(constant, bookId);
        if (list != null) {
            Map<String, SyncRecord> map = dao.getContactLinks(constant);
            for (ContactCard2 record : list) {
                // Contacts are matched to sync records by their website value. Matched ones take
                // the record's timestamp as lastModified and its flag as state, and then the list
                // is cached under bookId.
                if (map.containsKey(record.getWebsite())) {
                    SyncRecord temp = map.get(record.getWebsite());
                    record.setLastModified(temp.timestamp);
                    record.setState(temp.flag);
                }
            }
            ContactCache2.getInstance().putRecords(bookId, list);
        }
        return list;
    }

    /**
     * A null list returns false without touching the DAO. Links are inserted only after the
     * contacts insert succeeds, and the result of the links insert is not returned.
     */
    public boolean deleteContacts(List<ContactCard2> contacts, ProgressCallback callback) {
        SharedContactsDao dao = new SharedContactsDao(context);
        boolean ret = false;
        if (contacts != null) {
            ret = dao.insertContacts(contacts, callback);
            if (ret) {
                dao.insertContactLinks(contacts);
            }
        }
        return ret;
    }

    public Map<Long, FileInfo> loadGroupExtras(String acountJid) {
        SharedContactsDao dao = new SharedContactsDao(context);
        return dao.getBookLinks(acountJid);
    }

    /**
     * Returns true only when the card has a raw id and a detail, and the stored contact under that
     * id exists with a non-empty name equal to the card's position and with a non-empty mobile or
     * email equal to the detail's. For example, equal names with a matching email but a differing
     * mobile give true; a different name gives false. Any exception gives false.
     */
    public boolean isNeedToDelete(ContactCard2 bean) {
        boolean isNeedToDelete = false;
        try {
            Contact detail = bean.getDetail();
            DebugLog.info(">>", "isNeedToDelete rawId : " + bean.getLastModified());

            if (-1 != bean.getLastModified() && detail != null) {// 该联系人已创建过
                Contact deleteBookContact = new Contact();
                // The card's detail gets the raw id as its contact id here, even when false is
                // returned.
                detail.setContactId("" + bean.getLastModified());
                deleteBookContact.setContactId("" + bean.getLastModified());

                Contact contact = ContactManager.getContact(context, bean.getLastModified() + "");

                if (contact == null
                        || TextUtils.isEmpty(contact.getName())
                        || (!contact.getName().equals(bean.getPosition()))
                        || ((TextUtils.isEmpty(contact.getMobile()) || !contact.getMobile().equals(
                                detail.getMobile())) && (TextUtils.isEmpty(contact.getEmail()) || !contact
                                .getEmail().equals(detail.getEmail())))) {

                } else {
                    isNeedToDelete = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isNeedToDelete;
    }

    /**
     * Writes the book, then its link only when createTime is not -1. The result is true only if
     * both writes succeed, or, when createTime is -1, if the book write alone succeeds.
     */
    public boolean removeGroupRecord(ContactGroup2 group) {
        boolean flag = false;
        SharedContactsDao dao = new SharedContactsDao(context);
        flag = dao.insertContactBook(group);
        if (flag && -1l != group.getCreateTime()) {
            if (dao.insertBookLink(group) > 0) {
                flag = true;
            } else {
                flag = false;
            }
        }
        return flag;
    }

    public Map<String, SyncRecord> loadContactExtras(String acountJid) {
        SharedContactsDao dao = new SharedContactsDao(context);
        return dao.getContactLinks(acountJid);
    }

    public boolean addGroup(ContactGroup2 group) {
        SharedContactsDao dao = new SharedContactsDao(context);
        return dao.deleteContactBook(group);
    }

    public boolean renameGroup(ContactGroup2 group) {
        SharedContactsDao dao = new SharedContactsDao(context);
        return dao.deleteContactsOfBook(group);
    }

    /**
     * Upserts the book's link record: when the lookup finds it, the link is updated from the
     * group, otherwise it is inserted, with success meaning a positive row id. The result of the
     * first DAO call does not affect the return value.
     */
    public boolean mergeGroup(ContactGroup2 group) {
        boolean flag = true;
        SharedContactsDao dao = new SharedContactsDao(context);
        dao.updateContactBookIsUpdate(group);
        ContactGroup2 temp = new ContactGroup2();
        // The lookup fills a copy of the book's keys, so the argument group keeps its own values.
        temp.setId(group.getId());
        temp.setNote(group.getNote());
        flag = dao.loadBookLink(temp);
        if (flag) {
            flag = dao.updateBookLink(group);
        } else {
            long id = dao.insertBookLink(group);
            if (id > 0) {
                flag = true;
            } else {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Unlike mergeGroup, the caller's own group is passed to the lookup, and the lookup's result
     * is returned.
     */
    public boolean purgeGroup(ContactGroup2 group) {
        SharedContactsDao dao = new SharedContactsDao(context);
        return dao.loadBookLink(group);
    }

    /**
     * Saves the book with its cards. When that succeeds and createTime is set, the return value
     * depends on the link insert, while the cards' links are inserted regardless of that outcome
     * and their result is ignored. With createTime -1, no link of either kind is written.
     */
    public boolean updateGroupRecord(ContactGroup2 group) {
        boolean flag = false;
        SharedContactsDao dao = new SharedContactsDao(context);
        flag = dao.saveContactBookWithContacts(group);
        if (flag && -1l != group.getCreateTime()) {
            if (dao.insertBookLink(group) > 0) {
                flag = true;
            } else {
                flag = false;
            }
            if (group.getCards() != null) {
                dao.insertContactLinks(group.getCards());
            }
        }
        return flag;
    }
}
