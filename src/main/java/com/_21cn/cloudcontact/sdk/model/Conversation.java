/*
 * Holds one message thread's row for the conversation list as plain fields that a loader fills
 * through the setters and the list reads through the getters. Several setters write the same field
 * under two names (setAddress and setRecipients, setUnread and setHasUnread, setSingle and
 * setSingleRecipient), so whichever runs last wins. Several getters likewise read one field under
 * another name, such as getAddressName, getContactName, getSendStatus and getRawContactId.
 */
package com._21cn.cloudcontact.sdk.model;

/**
 * A message thread as the conversation list shows it. The recipients are its address (numbers
 * joined by commas); the display name is the matched contact's name.
 */
public class Conversation implements java.io.Serializable {
	private long id;
	private long threadId;
	private String snippet;
	/**
	 * Read back through getSnippetCharset.
	 */
	private int snippetCs;
	private int read;
	private int messageCount;
	private String address;
	private long date;
	private int error;
	/** send status; 5 when a message of the thread failed */
	private int status;
	private int hasAttachment;
	private int type;
	/**
	 * Written by both setUnread and setHasUnread, and read by isUnread.
	 */
	private boolean unread;
	private boolean single;
	private boolean group;
	/**
	 * The matched contact's raw contact id, set by setContactId and read by getRawContactId.
	 */
	private long contactId;
	private boolean hasContact;
	/**
	 * Returned by both getDisplayName and getContactName.
	 */
	private String displayName;
	private int selectState;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getThreadId() {
		return threadId;
	}

	public void setThreadId(long threadId) {
		this.threadId = threadId;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public int getSnippetCharset() {
		return snippetCs;
	}

	public void setSnippetCs(int snippetCs) {
		this.snippetCs = snippetCs;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public int getMessageCount() {
		return messageCount;
	}

	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setRecipients(String recipients) {
		this.address = recipients;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setError(int error) {
		this.error = error;
	}

	/**
	 * Reads the status field, so a value of 5 here marks a thread where a message failed.
	 */
	public int getSendStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getHasAttachment() {
		return hasAttachment;
	}

	public void setHasAttachment(int hasAttachment) {
		this.hasAttachment = hasAttachment;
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

	public void setHasUnread(boolean hasUnread) {
		this.unread = hasUnread;
	}

	public void setSingle(boolean single) {
		this.single = single;
	}

	public void setSingleRecipient(boolean singleRecipient) {
		this.single = singleRecipient;
	}

	public void setGroup(boolean group) {
		this.group = group;
	}

	public long getRawContactId() {
		return contactId;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public void setHasContact(boolean hasContact) {
		this.hasContact = hasContact;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getContactName() {
		return displayName;
	}

	/**
	 * Returns the address field itself, the comma-joined numbers, not a looked-up name.
	 */
	public String getAddressName() {
		return address;
	}

	public int getSelectState() {
		return selectState;
	}
}
