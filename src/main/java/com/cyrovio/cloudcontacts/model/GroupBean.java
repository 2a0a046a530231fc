/*
 * Mutable group holder built by one of three chained constructors and changed through setters. The
 * member list starts empty rather than null, so callers can add raw contact ids at once.
 */
package com.cyrovio.cloudcontacts.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A local contact group: row id, title, sync state and version, and the raw contacts in it.
 */
public class GroupBean implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    /**
     * groupId is separate from id, and no constructor sets it, so it stays 0 until setGroupId.
     */
    private long groupId;
    private String uUid;
    private String name;
    private int version;
    private int deleted;
    private int sync;
    private String status;
    private boolean checked;
    /** empty for a group just made, which has no members yet */
    private List<Long> rawContactIdList = new ArrayList<Long>();

    /**
     * Leaves name null and the numeric fields 0.
     */
    public GroupBean() {
    }

    public GroupBean(long id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Sets id and name through the two-argument constructor, then version and deleted; sync,
     * status and groupId keep their defaults.
     */
    public GroupBean(long id, String name, int version, int deleted) {
        this(id, name);
        this.version = version;
        this.deleted = deleted;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getuUid() {
        return uUid;
    }

    public void setuUid(String uUid) {
        this.uUid = uUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Returns the stored list itself, so adding to it changes this group's members.
     */
    public List<Long> getRawContactIdList() {
        return rawContactIdList;
    }

    /**
     * The list is stored as given; passing null makes the getter return null.
     */
    public void setRawContactIdList(List<Long> rawContactIdList) {
        this.rawContactIdList = rawContactIdList;
    }

    /**
     * A call with an int argument picks this overload and widens the value to long, storing the
     * same value setId(long) would.
     */
    public void setId(int id) {
        this.id = id;
    }

}
