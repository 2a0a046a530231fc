/*
 * Background thread that builds ContactListCache.phoneIndex from each contact's phone-number
 * details, keyed by the number after ContactsUtils.normalizePhone. When several contacts share a
 * number, the one later in the list wins. After a non-null list is indexed it broadcasts an action
 * so call-log screens can refresh names.
 */
package com.cyrovio.cloudcontacts.cache;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.model.ContactDetail;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.DebugLog;

import java.util.HashMap;
import java.util.List;

final class PhoneIndexBuilder extends Thread {

    private final List contactList;

    final Context context;

    PhoneIndexBuilder(List contactList, Context context) {
        this.contactList = contactList;
        this.context = context;
    }

    public void run() {
        // Waits for replaceContacts, which starts this thread while holding the same lock, to
        // finish.
        synchronized (ContactListCache.lock) {
            try {
                // The new map is assigned before it is filled, so lookups see it empty until
                // entries are added.
                ContactListCache.phoneIndex = new HashMap<String, Contact>();

                if (contactList != null) {
                    for (int i = 0; i < contactList.size(); i++) {
                        Contact contact = (Contact) contactList.get(i);
                        if (contact != null && contact.getContactDetailList() != null) {
                            for (ContactDetail contactDetail : contact.getContactDetailList()) {
                                String mimeType = contactDetail.getMimetype();
                                // Only Android phone-number data rows are indexed; emails and
                                // other detail types are skipped.
                                if ("vnd.android.cursor.item/phone_v2".equals(mimeType)) {
                                    String phoneNumber = contactDetail.getContentText();
                                    if (!TextUtils.isEmpty(phoneNumber)) {
                                        phoneNumber = ContactsUtils.normalizePhone(phoneNumber);
                                        ContactListCache.phoneIndex.put(phoneNumber, contact);
                                    }
                                }
                            }
                        }
                    }
                    DebugLog.info("info", "初始化后：加载通话记录姓名，map大小为：" + ContactListCache.phoneIndex.size() + "，contacts大小为：" + contactList.size());
                    // Sent only when a list was given; a null list leaves an empty index and no
                    // broadcast.
                    context.sendBroadcast(new Intent("com.cyrovio.cloudcontacts.action.update.calllog.name"));
                }

            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.info("info", e.getMessage());
            }
        }
    }

}
