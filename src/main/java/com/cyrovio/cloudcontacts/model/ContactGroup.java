/*
 * Holds a list of contact details with a separate total, plus the process-wide default labels that
 * each new ContactDetail copies in its constructor. The total is stored apart from the list:
 * setContacts and any change to the list leave it as it was set.
 */
package com.cyrovio.cloudcontacts.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactGroup implements Serializable {
    static String defaultPhone = null;
    static String defaultName = null;
    static String defaultAddress = null;

    private int total;
    private List<ContactDetail> contacts = null;

    public ContactGroup() {
        contacts = new ArrayList<ContactDetail>();
        total = 0;
    }

    /**
     * Affects only details built afterwards; existing ones keep the labels they already copied.
     */
    public static void setDefaults(String phoneLabel, String name, String addr) {
        defaultPhone = phoneLabel;
        defaultName = name;
        defaultAddress = addr;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setContacts(List<ContactDetail> contacts) {
        this.contacts = contacts;
    }

    public List<ContactDetail> getContacts() {
        return contacts;
    }
}
