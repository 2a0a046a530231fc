/*
 * Mutable holder for one conversation row, with no logic. Each flag and count is set on its own,
 * and nothing keeps related fields such as read and unread in step. read and error have setters
 * but no getters. other and customGroup have getters but no setters, so they stay false unless the
 * object comes from deserialization.
 */
package com.cyrovio.cloudcontacts.model;

/**
 * One conversation of the message list: thread id, recipients and their contact, last message
 * (snippet, date, status), counts and flags.
 */
public class Threads implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * threadId is boxed and null until set; unboxing it into a long then throws
     * NullPointerException.
     */
    private Long threadId;
    /**
     * address is a single string; nothing here splits it into recipients.
     */
    private String address;
    private String name;
    /**
     * rawContactId is primitive and reads 0 until set.
     */
    private long rawContactId;
    /**
     * date is a long stored as given, with no unit conversion here.
     */
    private long date;
    private String snippet;
    private int snippetCs;
    /**
     * messageCount is stored as given; nothing here counts messages.
     */
    private int messageCount;
    /**
     * hasAttachment, status, read and error are ints, not booleans, so any value is stored.
     */
    private int hasAttachment;
    private int status;
    private int read;
    private int error;
    private int type;
    private boolean unread;
    private boolean exist;
    /**
     * groupSend and one are separate flags; nothing here stops both being true.
     */
    private boolean groupSend;
    private boolean one;
    private boolean other;
    private boolean customGroup;


    public Long getThreadId() {
        return threadId;
    }

    public void setThreadId(Long threadId) {
        this.threadId = threadId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getRawContactId() {
        return rawContactId;
    }

    public void setRawContactId(long rawContactId) {
        this.rawContactId = rawContactId;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public int getSnippetCs() {
        return snippetCs;
    }

    public void setSnippetCs(int snippetCs) {
        this.snippetCs = snippetCs;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public int getHasAttachment() {
        return hasAttachment;
    }

    public void setHasAttachment(int hasAttachment) {
        this.hasAttachment = hasAttachment;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public boolean isGroupSend() {
        return groupSend;
    }

    public void setGroupSend(boolean groupSend) {
        this.groupSend = groupSend;
    }

    public boolean isOne() {
        return one;
    }

    public void setOne(boolean one) {
        this.one = one;
    }

    public boolean isOther() {
        return other;
    }

    public boolean isCustomGroup() {
        return customGroup;
    }
}
