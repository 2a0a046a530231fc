/*
 * Orders Contact objects by pinyin for the new-message screen; compare casts both arguments to
 * Contact.
 */
package com.cyrovio.cloudcontacts.ui;

import com._21cn.cloudcontact.sdk.model.Contact;

import java.util.Comparator;

/**
 * 写信界面联系人比较器
 *
 */
class NewMessageContactComparator implements Comparator {
    final NewMessageActivity activity;

    /**
     * 创建写信界面联系人比较器
     *
     * @param activity 写信界面
     */
    NewMessageContactComparator(NewMessageActivity activity) {
        this.activity = activity;
    }

    /**
     * 按拼音进行比较
     */
    public int compareByKey(Contact lhs, Contact rhs) {
        // String.compareTo orders by character code, so the order is case-sensitive; a null pinyin
        // on either side throws.
        return lhs.getPinyin().compareTo(rhs.getPinyin());
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByKey((Contact) lhs, (Contact) rhs);
    }

}
