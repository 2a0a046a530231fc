/*
 * Mutable holder with no logic. Unlike most models here it is not Serializable, so it cannot go
 * where Java serialization is required. contactId and faceId are boxed, so null marks an unset id,
 * while rawContactId starts at 0.
 */
package com.cyrovio.cloudcontacts.model;

import android.graphics.Bitmap;

/**
 * The contact behind a message address: its id and photo when the number is a contact's, else
 * just the number.
 */
public class Contact {

    private Long contactId;
    private Long faceId;
    /**
     * The Bitmap is stored as given; the holder neither copies nor recycles it.
     */
    private Bitmap face;
    private String name;
    private String phone;
    /**
     * exist starts false and is not derived from contactId, so callers must set it.
     */
    private boolean exist;
    private long rawContactId;

    public Long getContactId() {
        return contactId;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    public Long getFaceId() {
        return faceId;
    }

    public void setFaceId(Long faceId) {
        this.faceId = faceId;
    }

    public Bitmap getFace() {
        return face;
    }

    public void setFace(Bitmap face) {
        this.face = face;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public long getRawContactId() {
        return rawContactId;
    }

    public void setRawContactId(long rawContactId) {
        this.rawContactId = rawContactId;
    }
}
