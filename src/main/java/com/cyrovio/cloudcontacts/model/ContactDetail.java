/*
 * Models one contact entry for list and edit screens, and also one data row for sync and backup.
 * Local items are semicolon-separated strings that the index getters split by position: the name
 * is first, the phone second and the email third. The three labels are copied from ContactGroup's
 * static defaults when the object is built, so ContactGroup.setDefaults has to run first or the
 * labels start as null. Setters store references as given, and getItems returns the live list.
 */
package com.cyrovio.cloudcontacts.model;

import android.widget.TextView;

import com._21cn.cloudcontact.sdk.model.Contact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactDetail implements Serializable {

    /** 显示名 */
    private String displayName;
    /** email */
    private String email;
    /** 条目类型 */
    private int contactType = 0;

    /** 联系人项目列表 */
    private List<Contact> sdkItems = null;
    /** 联系人本地项目，每项以分号分隔 */
    private List<String> items = null;

    /** 在联系人列表中的位置 */
    private int position = 0;

    /** 联系方式类型标志 */
    private int flag = 0;

    /**
     * These are per-detail copies; changing one through its setter leaves the shared defaults in
     * ContactGroup untouched.
     */
    private String nameLabel;
    private String phoneLabel;
    private String addressLabel;

    // One data row of a contact (mimetype, category, mark, text), as the sync and backup code
    // reads and writes it.
    private String columnId;
    private int contentCategory;
    private String contentMark;
    private String contentText;
    private String mimetype;
    private String other;
    private long rawId;
    private boolean delete;
    /** the type label view of this detail's row while it is edited */
    private transient TextView text;

    /**
     * Starts with an empty list, so the index getters return "" until items are added.
     */
    public ContactDetail() {
        items = new ArrayList<String>();
        nameLabel = ContactGroup.defaultName;
        phoneLabel = ContactGroup.defaultPhone;
        addressLabel = ContactGroup.defaultAddress;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Keeps the caller's list itself. Passing null makes every index getter return "".
     */
    public void setItems(List<String> items) {
        this.items = items;
    }

    public String getEmail() {
        return email;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getContactType() {
        return contactType;
    }

    /**
     * Stored only; it is never checked against the list it refers to.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void setNameLabel(String nameLabel) {
        this.nameLabel = nameLabel;
    }

    public String getNameLabel() {
        return nameLabel;
    }

    public String getItemName(int idx) {
        if (this.items == null || idx >= this.items.size() || idx < 0) {
            return "";
        }
        String item = this.items.get(idx);
        String[] fields = item.split(";");
        return fields[0];
    }

    public void setPhoneLabel(String phoneLabel) {
        this.phoneLabel = phoneLabel;
    }

    public String getPhoneLabel() {
        return phoneLabel;
    }

    /**
     * Follows the same bounds rule as getItemName. split without a limit drops trailing empty
     * fields, so "Ann;123" gives "123", but "Ann" or "Ann;" leaves a single field and fields[1]
     * throws ArrayIndexOutOfBoundsException.
     */
    public String getItemPhone(int idx) {
        if (this.items == null || idx >= this.items.size() || idx < 0) {
            return "";
        }
        String item = this.items.get(idx);
        String[] fields = item.split(";");
        return fields[1];
    }

    public void setAddressLabel(String addressLabel) {
        this.addressLabel = addressLabel;
    }

    public String getAddressLabel() {
        return addressLabel;
    }

    public String getItemEmail(int idx) {
        if (this.items == null || idx >= this.items.size() || idx < 0) {
            return "";
        }
        String item = this.items.get(idx);
        // A limit of -1 keeps trailing empty fields, which split(";") alone would drop.
        String[] fields = item.split(";", -1);
        // Needs a third field, which may be empty: "Ann;123;" gives "", "Ann;123" throws.
        return fields[2];
    }

    public List<String> getItems() {
        return items;
    }

    public int getPosition() {
        return position;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public int getContentCategory() {
        return contentCategory;
    }

    public void setContentCategory(int contentCategory) {
        this.contentCategory = contentCategory;
    }

    public String getContentMark() {
        return contentMark;
    }

    public void setContentMark(String contentMark) {
        this.contentMark = contentMark;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public String getMimetype() {
        return mimetype;
    }

    public void setMimetype(String mimetype) {
        this.mimetype = mimetype;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setRawId(long rawId) {
        this.rawId = rawId;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public TextView getText() {
        return text;
    }

    public void setText(TextView text) {
        this.text = text;
    }
}
