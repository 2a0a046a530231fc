/*
 * Holds one parsed service answer as plain fields with getters and setters. It does no checks or
 * conversion, so each value, including numbers such as count and versionNo, stays the string it
 * was set to, and each list is null until it is set.
 */
package com.cyrovio.cloudcontacts.ui;

import com._21cn.cab.ab.vcard.VCard;
import com._21cn.cloudcontact.sdk.model.GroupRelation;
import com.cyrovio.cloudcontacts.model.Card;
import com.cyrovio.cloudcontacts.model.GroupBean;

import java.util.List;

/**
 * Answer of the address-book backup, restore and sync services (XML, read by
 * ContactXmlPullParser): result code, counts, version, and the contacts, groups and group
 * memberships it carries.
 */
public class ContactResult {

    /**
     * The result code is kept as a string; nothing here parses it.
     */
    private String result;
    private String count;
    private String errorMsg;
    private String versionNo;
    private String versionTime;
    /**
     * Contacts can come both as Card objects and as VCard objects; the two lists are set
     * separately and nothing here keeps them in step.
     */
    private List<Card> cards;
    private List<VCard> vcards;
    private List<GroupBean> groups;
    /**
     * Group memberships are kept in their own list, apart from groups.
     */
    private List<GroupRelation> groupRelations;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public String getVersionTime() {
        return versionTime;
    }

    public void setVersionTime(String versionTime) {
        this.versionTime = versionTime;
    }

    public List<Card> getCards() {
        return cards;
    }

    /**
     * Each setter stores the list it is passed, not a copy, so later changes made by the caller
     * show through the getter.
     */
    public void setCards(List<Card> cards) {
        this.cards = cards;
    }

    public List<VCard> getVcards() {
        return vcards;
    }

    public void setVcards(List<VCard> vcards) {
        this.vcards = vcards;
    }

    public List<GroupBean> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupBean> groups) {
        this.groups = groups;
    }

    public List<GroupRelation> getGroupRelations() {
        return groupRelations;
    }

    public void setGroupRelations(List<GroupRelation> groupRelations) {
        this.groupRelations = groupRelations;
    }
}
