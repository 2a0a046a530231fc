package com._21cn.cloudcontact.sdk.model;

/**
 * Sync record of one contact's membership in one group (a row of the relation sync table). The
 * contact is its raw contact id.
 */
public class ContactGroupLink {
	private long id;
	private long contactId;
	private long groupId;
	private int sync;
	private int status;
	private long lastModify;

	public long getId() {
		return id;
	}

	/**
	 * The row id in the relation sync table, not a contact or group id.
	 */
	public void setId(long id) {
		this.id = id;
	}

	public long getContactId() {
		return contactId;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	/**
	 * Same field as contactId, so setContactId and setRawContactId overwrite each other.
	 */
	public long getRawContactId() {
		return contactId;
	}

	public void setRawContactId(long rawContactId) {
		this.contactId = rawContactId;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public int getSync() {
		return sync;
	}

	public void setSync(int sync) {
		this.sync = sync;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getLastModify() {
		return lastModify;
	}

	public void setLastModify(long lastModify) {
		this.lastModify = lastModify;
	}
}
