package com._21cn.cloudcontact.sdk.model;

/**
 * A contact-group relation change in a sync answer: the contact (linkman) and the group by client
 * id and uuid, what the client asked (clientOper) and what the server did (cloudHandleStatus).
 */
public class GroupRelation {
	private long contactId;
	private String contactUuid;
	private long groupId;
	private String groupUuid;
	/**
	 * Holds what the client asked. cloudStatus holds what the server did.
	 */
	private String operation;
	private String cloudStatus;

	/**
	 * Every field is set only here. The class has no setters, so a relation cannot change after it
	 * is built.
	 */
	public GroupRelation(long contactId, String contactUuid, long groupId, String groupUuid, String operation,
			String cloudStatus) {
		this.contactId = contactId;
		this.contactUuid = contactUuid;
		this.groupId = groupId;
		this.groupUuid = groupUuid;
		this.operation = operation;
		this.cloudStatus = cloudStatus;
	}

	public long getContactId() {
		return contactId;
	}

	public String getContactUuid() {
		return contactUuid;
	}

	public long getGroupId() {
		return groupId;
	}

	public String getGroupUuid() {
		return groupUuid;
	}

	public String getOperation() {
		return operation;
	}

	public String getCloudStatus() {
		return cloudStatus;
	}
}
