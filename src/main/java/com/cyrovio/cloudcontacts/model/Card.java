/*
 * Mutable holder with one accessor pair per field and no checks. Serializing a Card also writes
 * its vCard, so a non-null vCard whose class is not serializable makes writing fail with
 * NotSerializableException.
 */
package com.cyrovio.cloudcontacts.model;

import com._21cn.cab.ab.vcard.VCard;

/**
 * A contact as the cloud address book holds it: its uuid, owner, status and vCard.
 */
public class Card implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String uuid;
    /**
     * userId is a primitive long, so an unset owner reads as 0.
     */
    private long userId;
    private String status;
    private VCard vCard;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public VCard getvCard() {
        return vCard;
    }

    public void setvCard(VCard vCard) {
        this.vCard = vCard;
    }

}
