/*
 * Orders Contact objects by their pinyin strings with String.compareTo, so sorting follows
 * character codes and is case-sensitive; a null pinyin on either side throws NullPointerException.
 */
package com.cyrovio.cloudcontacts.ui;

import com._21cn.cloudcontact.sdk.model.Contact;

import java.util.Comparator;

class ContactSortComparator implements Comparator {
    final BaseSelectedContactActivity activity;

    ContactSortComparator(BaseSelectedContactActivity activity) {
        this.activity = activity;
    }

    public int compareContacts(Contact lhs, Contact rhs) {
        String leftPinyin = lhs.getPinyin();
        String rightPinyin = rhs.getPinyin();
        
        return leftPinyin.compareTo(rightPinyin);
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // Casts both arguments to Contact; any other element type throws ClassCastException.
        return compareContacts((Contact)lhs, (Contact)rhs);
    }
}
