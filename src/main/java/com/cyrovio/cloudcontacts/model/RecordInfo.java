/*
 * Describes one record: ids for itself, its thread, contact and group, plus a kind, flags, error
 * code, display name, number, label, media type, file path, size, timestamp and duration. Values
 * go in through setters and come back unchanged. None is computed from another, so width and
 * height, for example, are only what the caller stored. The class is Serializable with a fixed
 * version.
 */
package com.cyrovio.cloudcontacts.model;

import java.io.Serializable;

public class RecordInfo implements Serializable {

    /**
     * A fixed serialized version; keeping it lets stored records load after compatible fields are
     * added.
     */
    private static final long serialVersionUID = -6280170545592222373L;
    private int errorCode;
    private int kind;
    /**
     * Stored as given and not interpreted here.
     */
    private int flags;
    /**
     * Each reads 0 when never set.
     */
    private int width;
    private int height;
    private long id;
    private long threadId;
    private long contactId;
    /**
     * Both are longs; this class does not convert or check their units.
     */
    private long timestamp;
    private long duration;
    private long groupId;
    private String displayName;
    private String phoneNumber;
    /** 标签 */
    private String label;
    /** 媒体类型 */
    private String mimeType;
    /** 文件路径 */
    private String path;

    /**
     * Reads 0 when never set, the same as the other ids.
     */
    public long getThreadId() {
        return threadId;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getContactId() {
        return contactId;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getPath() {
        return path;
    }

    public int getKind() {
        return kind;
    }

    public int getFlags() {
        return flags;
    }

    public long getDuration() {
        return duration;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getLabel() {
        return label;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

}
