package com._21cn.cloudcontact.sdk.model;

/**
 * RawContactBean
 * 
 */
public class RawContact {

	private long id;
	private long rawContactId;
	private String uuid;
	/**
	 * -1 is the value until setVersion is called.
	 */
	private int version = -1;
	private int deleted;
	private int sync;
	private String cloudUid;
	private String cloudTime;
	private String cloudState;
	/** error text of the last write, empty when it went through */
	private String message;

	/** The contact's id on the server (its uuid), under the name the contact writer uses. */
	public void setContactId(String contactId) {
		this.uuid = contactId;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/** The sync state, under the name the contact writer uses. */
	public void setState(int state) {
		this.sync = state;
	}

	/** The comma separated ids of the groups the contact is in, kept in cloudUid. */
	public String getGroupIds() {
		return cloudUid;
	}

	public String getCloudTime() {
		return this.cloudTime;
	}

	public void setCloudTime(String cloudTime) {
		this.cloudTime = cloudTime;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCloudUid() {
		return this.cloudUid;
	}

	public void setCloudUid(String cloudUid) {
		this.cloudUid = cloudUid;
	}

	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}

	public void setRawContactId(long rawContactId) {
		this.rawContactId = rawContactId;
	}

	public long getId() {
		return this.id;
	}

	public void setSync(int sync) {
		this.sync = sync;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public long getRawContactId() {
		return this.rawContactId;
	}

	public void setCloudState(String cloudState) {
		this.cloudState = cloudState;
	}

	public String getUuid() {
		return this.uuid;
	}

	public int getVersion() {
		return this.version;
	}

	public int getDeleted() {
		return this.deleted;
	}

	public int getSync() {
		return this.sync;
	}

	public String getCloudState() {
		return this.cloudState;
	}
	
	/**
	 * Omits the cloud fields (cloudUid, cloudTime, cloudState) from the output.
	 */
	@Override
	public String toString() {
		StringBuffer rawLog = new StringBuffer();
		rawLog.append("_id:").append(id);
		rawLog.append(",raw_contact_id:").append(rawContactId);
		rawLog.append(",uuid:").append(uuid);
		rawLog.append(",version:").append(version);
		rawLog.append(",deleted:").append(deleted);
		rawLog.append(",sync:").append(sync);
		return rawLog.toString();
	}
}
