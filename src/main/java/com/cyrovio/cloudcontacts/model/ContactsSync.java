/*
 * Mutable holder pairing a local raw contact with its cloud identity and sync flags, set and read
 * through plain accessors with no checks. Serializing it also writes the attached Card and that
 * card's vCard.
 */
package com.cyrovio.cloudcontacts.model;

/**
 * Sync state of one local raw contact (table contacts_sync): its cloud uuid, version, deleted and
 * sync flags, group ids, and the card it is sent as.
 */
public class ContactsSync implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * id and rawContactId are separate keys; setting one leaves the other unchanged.
     */
    private long id;
    private long rawContactId;
    private String uuid;
    private int version;
    /**
     * deleted and sync are ints, not booleans, and start at 0; any value is stored.
     */
    private int deleted;
    private int sync;
    /**
     * group_id is a single string; nothing here splits it into separate ids.
     */
    private String group_id;
    /**
     * modifyTime is kept as text and never parsed here.
     */
    private String modifyTime;
    private Card card;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRawContactId() {
        return rawContactId;
    }

    public void setRawContactId(long rawContactId) {
        this.rawContactId = rawContactId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public int getSync() {
        return sync;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public Card getCard() {
        return card;
    }

    public void setCard(Card card) {
        this.card = card;
    }

}
