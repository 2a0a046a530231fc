/*
 * Plain mutable holder: each field is set and read through its own accessor, with no checks or
 * derived values. A summary entry holds other CallLog objects in its four lists, so serializing it
 * writes those entries too. The transient matcher is skipped and is null after deserialization.
 */
package com.cyrovio.cloudcontacts.model;

import java.util.List;
import com.cyrovio.cloudcontacts.utils.PinyinMatcherNew;

/**
 * One call-log entry, or the summary of a number's calls (count, the lists of incoming, outgoing,
 * missed calls), as the call-log screens show it.
 */
public class CallLog implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String phoneNumber;
    private int phoneNumberType;
    /**
     * date is a long stored as given; nothing here converts or checks it.
     */
    private long date;
    private int type;
    /**
     * count starts at 0 and is never derived from the list sizes, so whoever builds the summary
     * must set it.
     */
    private int count;
    /**
     * isDial is an int, not a boolean, so any value can be stored; it starts at 0.
     */
    private int isDial;
    private String location;
    /**
     * mContaseId, contase and contaseSql are separate fields; setting one never changes the
     * others.
     */
    private long mContaseId;
    private boolean contase;
    private boolean contaseSql;
    /**
     * show, like the other booleans, starts false until set.
     */
    private boolean show;
    /**
     * The lists start null, and their getters return the stored list itself, so a caller adding to
     * one changes this entry.
     */
    private List<CallLog> mListCome;
    private List<CallLog> mListEnter;
    private List<CallLog> mListNot;
    private List<CallLog> mListNotContact;

    /** Matcher of the name for the dialpad search; made by the loaders. */
    public transient PinyinMatcherNew matcherNew;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPhoneNumberType(int phoneNumberType) {
        this.phoneNumberType = phoneNumberType;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getIsDial() {
        return isDial;
    }

    public void setIsDial(int isDial) {
        this.isDial = isDial;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public long getmContaseId() {
        return mContaseId;
    }

    public void setmContaseId(long mContaseId) {
        this.mContaseId = mContaseId;
    }

    public boolean isContase() {
        return contase;
    }

    public void setContase(boolean contase) {
        this.contase = contase;
    }

    public boolean isContaseSql() {
        return contaseSql;
    }

    public void setContaseSql(boolean contaseSql) {
        this.contaseSql = contaseSql;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public List<CallLog> getmListCome() {
        return mListCome;
    }

    public void setmListCome(List<CallLog> mListCome) {
        this.mListCome = mListCome;
    }

    public List<CallLog> getmListEnter() {
        return mListEnter;
    }

    public void setmListEnter(List<CallLog> mListEnter) {
        this.mListEnter = mListEnter;
    }

    public List<CallLog> getmListNot() {
        return mListNot;
    }

    public void setmListNot(List<CallLog> mListNot) {
        this.mListNot = mListNot;
    }

    public List<CallLog> getmListNotContact() {
        return mListNotContact;
    }

    public void setmListNotContact(List<CallLog> mListNotContact) {
        this.mListNotContact = mListNotContact;
    }
}
